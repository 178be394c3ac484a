/*
 * Turns touches into an ordered list of grid cells and reports progress through OnPatternListener.
 * A press clears the old pattern. Each down or move event then adds the cell under the finger if
 * that cell is new and the finger is near its centre. Lifting the finger hands a copy of the list
 * to the listener. The list and the selected matrix are kept in step, and onDraw paints from both,
 * plus the last touch point.
 */
package com.zenratia.incommingcalllock.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots that the finger joins into a pattern. Selected dots and their path are blue
 * in Correct mode; in Wrong mode every dot is red until the next pattern starts.
 */
public class PatternView extends View {

    /**
     * The layout math splits the view into SIZE rows and columns, and the row * 3 + column
     * encoding in PatternUtils relies on this being 3.
     */
    private static final int SIZE = 3;
    private static final int COLOR_DOT = Color.rgb(158, 158, 158);
    private static final int COLOR_CORRECT = Color.rgb(30, 136, 229);
    private static final int COLOR_WRONG = Color.rgb(229, 57, 53);

    /**
     * Cells in joining order; selected mirrors them so that each cell is added at most once.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    /**
     * True between a down and the matching up or cancel; while it is set, onDraw draws a line from
     * the last cell to the finger.
     */
    private boolean drawing;
    private float touchX, touchY;

    public PatternView(Context context) {
        super(context);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Resets the list and the matrix but leaves the display mode as it is.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so the event is not consumed.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing comes first, so a listener sees onPatternCleared before onPatternStart
                // on every new stroke.
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A stroke that never reached a dot is dropped without a callback. Listeners get a
                // copy of the list, not the view's own.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A cancelled gesture discards the partial pattern without reporting it.
                clearPattern();
                break;
            default:
                // Other actions, such as a second pointer, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Adds the cell under the finger once it comes within reach of the cell's dot.
     */
    private void addCellAt(MotionEvent event) {
        float cellWidth = getWidth() / (float) SIZE;
        float cellHeight = getHeight() / (float) SIZE;
        // Truncation picks the cell: a width of 300 gives cellWidth 100, so x = 250 is column 2.
        // An x of -0.5 truncates to column 0, but the distance check below rejects it (dx =
        // -50.5).
        int column = (int) (touchX / cellWidth);
        int row = (int) (touchY / cellHeight);
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE || selected[row][column]) {
            return;
        }
        float dx = touchX - (column + 0.5f) * cellWidth;
        float dy = touchY - (row + 0.5f) * cellHeight;
        // Reach is 35% of the smaller cell side. With 100 px cells, the dot at (150, 50) accepts
        // touches up to 35 px away, so crossing a cell's corner, about 70 px from its dot, selects
        // nothing.
        float reach = Math.min(cellWidth, cellHeight) * 0.35f;
        if (dx * dx + dy * dy > reach * reach) {
            return;
        }
        selected[row][column] = true;
        pattern.add(new Cell(row, column));
        if (listener != null) {
            // Both overloads fire for each new cell, each with its own copy.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
            listener.onPatternCellAdded(new ArrayList<>(pattern), event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) SIZE;
        float cellHeight = getHeight() / (float) SIZE;
        float radius = Math.min(cellWidth, cellHeight) * 0.12f;
        // The path and, in Wrong mode, every dot use this one colour.
        int pathColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        paint.setStyle(Paint.Style.STROKE);
        // For 100 px cells the dots have a 12 px radius and the lines are 6 px wide.
        paint.setStrokeWidth(radius / 2);
        paint.setColor(pathColor);
        // Lines are drawn before the dots so the filled circles cover the line ends.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine((last.column + 0.5f) * cellWidth, (last.row + 0.5f) * cellHeight, touchX, touchY, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                paint.setColor(selected[row][column] || displayMode == DisplayMode.Wrong ? pathColor : COLOR_DOT);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, paint);
            }
        }
    }

    /**
     * One dot of the grid.
     */
    public static class Cell {
        final int row;
        final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternCellAdded(List<Cell> pattern, MotionEvent event);

        /**
         * Fired on finger up, and never with an empty pattern.
         */
        void onPatternDetected(List<Cell> pattern);
    }
}
