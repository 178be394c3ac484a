/*
 * Static wrapper around the "LOCKSCREEN" preferences file for boolean, int and string settings.
 * init must be called with a Context first; until then the setters do nothing. Each getter writes
 * its default (false, true, 0 or "") when the key is missing and then reads it back, so a first
 * read also persists the default. Writes use commit, which saves synchronously before returning.
 */
package com.zenratia.incommingcalllock.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * Shared by every method and replaced on each init call, so the most recent Context's
     * preferences are used.
     */
    private static SharedPreferences mPref;
    private static final String NAME = "LOCKSCREEN";
    public static final String SELECTED = "selected";

    public static void init(Context context) {
        mPref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setBoolean(String key, boolean value) {
        if (key != null) {
            if (mPref != null) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean(key, value);
                editor.commit();
            }
        }
    }

    /**
     * For example, a first get("enable") stores false under "enable" and returns false; later
     * calls return whatever setBoolean last saved.
     */
    public static boolean get(String key) {
        if (mPref == null || !mPref.contains(key)) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.putBoolean(key, false);
            edit.commit();
        }
        return mPref.getBoolean(key, false);
    }
    /**
     * Same as get except a missing key is stored and returned as true.
     */
    public static boolean getDefaultTrue(String key) {
        if (mPref == null || !mPref.contains(key)) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.putBoolean(key, true);
            edit.commit();
        }
        return mPref.getBoolean(key, true);
    }

    /**
     * Writes the same way as setBoolean; PhoneReceiver reads the "contacts" key back through
     * getAllContact.
     */
    public static void setAllContact(String key, boolean value) {
        if (key != null) {
            if (mPref != null) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean(key, value);
                editor.commit();
            }
        }
    }

    public static boolean getAllContact(String key) {

        if (mPref == null || !mPref.contains(key)) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.putBoolean(key, false);

            edit.commit();
        }

        return mPref.getBoolean(key, false);

    }





    public static void setInt(String key, int value) {
        if (key != null) {
            if (mPref != null) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putInt(key, value);
                editor.commit();
            }
        }
    }

    /**
     * A missing key is stored as 0 and 0 is returned.
     */
    public static int getInt(String key) {
        if (mPref == null || !mPref.contains(key)) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.putInt(key, 0);
            edit.commit();
        }
        return mPref.getInt(key, 0);
    }

    public static void setPassword(String key, String value) {
        if (key != null) {
            if (mPref != null) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(key, value);
                editor.commit();
            }
        }
    }

    /**
     * A missing key is stored as an empty string, which is also what is returned; values come from
     * setPassword.
     */
    public static String getPassword(String key) {

        if (mPref == null || !mPref.contains(key)) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.putString(key, "");
            edit.commit();
        }

        return mPref.getString(key, "");

    }


}
