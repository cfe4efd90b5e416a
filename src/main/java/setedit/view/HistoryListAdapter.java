package setedit.view;

/**
 * Setting rows of the history table, shown as the shortcut rows are. Nothing fills it yet.
 */
public class HistoryListAdapter extends ShortcutListAdapter {
}
