/*
 * Backs an ExpandableListView with a list of header strings and a map from each header to its
 * child strings. A group position indexes the header list, and a child position indexes the list
 * stored under that header's text. Counts, items and ids all go through that two-step lookup.
 * getGroupView and getChildView inflate a row layout only when no recycled view is passed in, then
 * set the row's single TextView. Both collections are stored as given, not copied, so later
 * changes the caller makes to them are what the adapter reads.
 */
package com.ixsarex.skvsj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Shows each header as a group row and the texts listed under it as its child rows.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to fetch the layout inflater when a row has to be built from scratch.
     */
    private Context _context;
    private List<String> _listDataHeader;
    /**
     * Every header in _listDataHeader needs a key here. getChildrenCount and getChild call
     * size()/get() on the looked-up list, so a missing key throws NullPointerException. Two equal
     * headers share one child list.
     */
    private HashMap<String, List<String>> _listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public int getGroupCount() {
        return _listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: headers ["A","B"] with "B" mapped to ["x","y","z"] gives getChildrenCount(1) =
        // 3.
        return _listDataChild.get(_listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds returns false: after the header list
     * changes, the same id can name a different group.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids restart at 0 in every group, so they identify a child only together with its group
     * position.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already holds the right layout, so only its text is replaced. A new row
        // is inflated only when the list has none to reuse.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent ignores the root layout params declared in list_group.
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }
        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        txtListChild.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    /**
     * Returning true lets child rows receive click and selection events.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
