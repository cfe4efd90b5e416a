/*
 * Holds one cursor column index, which SortedCursor.sort reads through the package-private field.
 */
package data.cursor;

/**
 * Names a cursor column by its index.
 */
public class CursorColumns {

    final int index;

    private CursorColumns(int index) {
        this.index = index;
    }

    public static CursorColumns forIndex(int index) {
        return new CursorColumns(index);
    }
}
