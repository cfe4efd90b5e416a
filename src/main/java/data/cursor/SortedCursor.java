/*
 * Presents the rows of a wrapped cursor through a permutation array. setCursor must run first: it
 * fills rows with the identity order, sort then reorders that array by one column's strings, and
 * every move turns a shown position into a wrapped row. Column reads go straight to the wrapped
 * cursor at the row the last move left it on. Closing closes both cursors.
 */
package data.cursor;

import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows the rows of a wrapped cursor in another order. Content observers go to the wrapped
 * cursor, so a change in its provider reaches them.
 */
public class SortedCursor extends AbstractCursor {

    private Cursor cursor;

    /**
     * rows[i] is the wrapped row shown at position i; the values are boxed so Arrays.sort can take
     * a Comparator.
     */
    private Integer[] rows;

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        // The count is read once, so rows added to the wrapped cursor later are not shown until
        // setCursor runs again.
        rows = new Integer[cursor.getCount()];
        for (int ii = 0; ii < rows.length; ii++) {
            rows[ii] = ii;
        }
    }

    /**
     * Orders the rows by the strings of one column.
     */
    public void sort(CursorColumns column, final Comparator<String> comparator) {
        // Each key is read once, by wrapped row, so the comparator below indexes an array instead
        // of moving the cursor.
        final String[] keys = new String[rows.length];
        for (int ii = 0; ii < rows.length; ii++) {
            cursor.moveToPosition(ii);
            keys[ii] = cursor.getString(column.index);
        }
        // Arrays.sort on objects is stable, so equal keys keep the provider's order; with a
        // case-insensitive comparator, keys b, A, c give rows [1, 0, 2].
        Arrays.sort(rows, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return comparator.compare(keys[a], keys[b]);
            }
        });
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // With rows [1, 0, 2], shown position 0 moves the wrapped cursor to its row 1.
        return cursor.moveToPosition(rows[newPosition]);
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public String getString(int column) {
        return cursor.getString(column);
    }

    @Override
    public short getShort(int column) {
        return cursor.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return cursor.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return cursor.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return cursor.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return cursor.getDouble(column);
    }

    @Override
    public boolean isNull(int column) {
        return cursor.isNull(column);
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        cursor.registerContentObserver(observer);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        cursor.unregisterContentObserver(observer);
    }

    @Override
    public void close() {
        super.close();
        cursor.close();
    }
}
