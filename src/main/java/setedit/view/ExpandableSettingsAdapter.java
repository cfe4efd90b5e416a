package setedit.view;

/**
 * Setting rows of the expandable table, shown as the shortcut rows are. Nothing fills it yet.
 */
public class ExpandableSettingsAdapter extends ShortcutListAdapter {
}
