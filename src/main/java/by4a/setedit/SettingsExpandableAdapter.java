/*
 * Copies the three name-to-value maps of a SettingsStore into entry arrays and shows them as up to
 * three expandable groups titled System, Secure and Global, in that order. A scope whose map is
 * null gets no group, and later groups move up to take its position. getGroup and groupTitle count
 * positions the same way, so they must change together. Child rows are inflated and filled through
 * SettingRowViews.
 */
package by4a.setedit;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import by4a.setedit.more.R;
import setedit.view.SettingRowViews;

import java.util.Map;

public class SettingsExpandableAdapter implements ExpandableListAdapter {

    /**
     * Null means the System group is left out; otherwise it holds the rows in the map's iteration
     * order at construction.
     */
    public Map.Entry<String, String>[] systemEntries;

    public Map.Entry<String, String>[] secureEntries;

    public Map.Entry<String, String>[] globalEntries;

    public SettingsExpandableAdapter(SettingsStore instance) {
        // The arrays are taken once here, so keys put into the store afterwards are not added.
        systemEntries = instance.systemValues == null ? null : toEntryArray(instance.systemValues);
        secureEntries = instance.secureValues == null ? null : toEntryArray(instance.secureValues);
        globalEntries = instance.globalValues == null ? null : toEntryArray(instance.globalValues);
    }

    private String groupTitle(int groupPosition){
        // Starts at -1 and pre-increments once per present group. With System null, Secure is
        // position 0 and Global is 1, and any position past the last group gives null.
        int i = -1;
        if (systemEntries != null) {
            if (groupPosition==++i) return "System";
        }
        if (secureEntries != null) {
            if (groupPosition==++i) return "Secure";
        }
        if (globalEntries != null) {
            if (groupPosition==++i) return "Global";
        }
        return null;
    }

    public static Map.Entry<String, String>[] toEntryArray(Map<String, String> map) {
        // Sizing the array to the map lets toArray fill it in place.
        return map.entrySet().toArray(new Map.Entry[map.size()]);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        // One group per non-null array, so the count ranges from 0 to 3.
        return (systemEntries == null ? 0 : 1) + (secureEntries == null ? 0 : 1) + (globalEntries == null ? 0 : 1);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Map.Entry<String, String>[] group = getGroup(groupPosition);
        // An unknown group position counts as having no children.
        return group == null ? 0 : group.length;
    }

    @Override
    public Map.Entry<String, String>[] getGroup(int groupPosition) {
        int i;
        if (systemEntries != null) {
            if (groupPosition == (i = 0)) {
                return systemEntries;
            }
        } else {
            // With System absent the counter starts at -1, so the next present group takes
            // position 0, matching groupTitle.
            i = -1;
        }
        if (secureEntries != null) {
            if (groupPosition == ++i) {
                return secureEntries;
            }
        }
        if (globalEntries != null) {
            if (groupPosition == ++i) {
                return globalEntries;
            }
        }
        return null;
    }

    @Override
    public Map.Entry<String, String> getChild(int groupPosition, int childPosition) {
        Map.Entry<String, String>[] group = getGroup(groupPosition);
        // childPosition is not checked; one outside the array throws
        // ArrayIndexOutOfBoundsException.
        return group == null ? null : group[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Puts the group in bit 16 and above and leaves the low 16 bits for child ids. For
        // example, group 2 gives 131072.
        return groupPosition << 16;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv;
        // A recycled title view is reused only if it is a TextView; anything else is replaced by a
        // newly inflated one.
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_spinner, parent, false);
            tv = (TextView) convertView;
        }
        tv.setText(groupTitle(groupPosition));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view that is not an ItemLayout is dropped and a new row is inflated.
        if (!(convertView instanceof ItemLayout)) {
            convertView = SettingRowViews.inflateRow(parent.getContext(), parent);
        }
        Map.Entry<String, String> entry = getChild(groupPosition, childPosition);
        // The entry is not null-checked, so groupPosition must be one that getGroup recognises.
        SettingRowViews.bindRow(convertView, entry.getKey(), entry.getValue());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // The top bit marks a child, so no child shares a group's id. For example, group 1 child 5
        // gives that bit | 65536 | 5. Ids stay distinct while childPosition is below 65536.
        return Long.MIN_VALUE | groupId | childId;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        // Group ids already carry the group in the high bits and lack the child bit, so they pass
        // through unchanged.
        return groupId;
    }
}
