/*
 * Supplies an ExpandableListView for the navigation drawer, in which each Category is a group and
 * the Pages in its items list are that group's children. Group and child views reuse convertView
 * and keep their looked-up views in a holder stored as the view's tag, so a row is inflated only
 * when there is no view to recycle. Group rows pick an icon from the exact category name and
 * switch their arrow according to the expanded state the list passes in.
 */
package com.priviren.merotv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.models.Category;
import com.priviren.merotv.models.Page;

import java.util.List;

public class DrawerExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Category> groups;

    public DrawerExpandableAdapter(Context context, List<Category> groups) {
        this.context = context;
        this.groups = groups;
    }

    public Category getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    public Page getChildItem(int groupPosition, int childPosition) {
        // Each element of a group's items is cast to Page, so any other element type throws
        // ClassCastException here.
        return (Page) groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come from each Page's own id. Because hasStableIds returns false, the list is told
        // not to treat these ids as stable.
        return ((Page) groups.get(groupPosition).getItems().get(childPosition)).getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        View view;

        // A null convertView means there is nothing to recycle, so the row is inflated and its
        // holder is stored as the tag. Otherwise the holder is read back from the recycled view's
        // tag.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_drawer_child, parent, false);
            childViewHolder.titleView = (TextView) view.findViewById(R.id.tv_child_title);

            view.setTag(childViewHolder);
        } else {
            view = convertView;
            childViewHolder = (ChildViewHolder) view.getTag();
        }

        Page page = getChildItem(groupPosition, childPosition);
        childViewHolder.titleView.setText(page.getTitle());

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        View view;

        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.row_drawer_group, parent, false);

            groupViewHolder.titleView = (TextView) view.findViewById(R.id.tv_group_title);
            groupViewHolder.indicatorView = (ImageView) view.findViewById(R.id.iv_indicator);
            groupViewHolder.iconView = (ImageView) view.findViewById(R.id.iv_icon);

            view.setTag(groupViewHolder);
        } else {
            view = convertView;
            groupViewHolder = (GroupViewHolder) view.getTag();
        }

        Category category = getGroupItem(groupPosition);
        groupViewHolder.titleView.setText(category.getName());

        // The name is matched exactly and with case: "Services" and "About Us" get their own icons
        // and any other name gets the logo. A null name makes this switch throw
        // NullPointerException.
        switch (category.getName()) {
            case "Services":
                groupViewHolder.iconView.setImageResource(R.drawable.ic_service);
                break;

            case "About Us":
                groupViewHolder.iconView.setImageResource(R.drawable.ic_about_us);
                break;

            default:
                groupViewHolder.iconView.setImageResource(R.drawable.ic_logo);
        }

        // The arrow is set on every call, because a recycled view may come from a group in the
        // opposite state.
        if (isExpanded) {
            groupViewHolder.indicatorView.setImageResource(R.drawable.ic_expand_up_24dp);
        } else {
            groupViewHolder.indicatorView.setImageResource(R.drawable.ic_expand_down_24dp);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every page row is selectable, so the list delivers child clicks for all of them.
        return true;
    }

    /**
     * Views of a group row, stored as that row's tag.
     */
    private class GroupViewHolder {
        private TextView titleView;
        private ImageView indicatorView;
        private ImageView iconView;
    }

    private class ChildViewHolder {
        private TextView titleView;
    }
}
