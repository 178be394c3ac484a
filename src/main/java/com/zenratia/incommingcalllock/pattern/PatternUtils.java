package com.zenratia.incommingcalllock.pattern;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * A pattern is stored as one digit per cell, row * 3 + column, in drawing order: "0124" is the
 * top row then the centre.
 */
public class PatternUtils {

    public static String patternToString(List<PatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternView.Cell cell : pattern) {
            builder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return builder.toString();
    }

    public static List<PatternView.Cell> stringToPattern(String string) {
        List<PatternView.Cell> pattern = new ArrayList<>();
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - '0';
            pattern.add(new PatternView.Cell(index / 3, index % 3));
        }
        return pattern;
    }

    /**
     * The SHA-1 of the pattern's string form, as lower-case hex.
     */
    public static String patternToSha1(List<PatternView.Cell> pattern) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1")
                    .digest(patternToString(pattern).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
