/*
 * Feeds package options to a spinner. Each position maps to a PackageOption, and the item id is
 * that option's own id. Each row shows the option's title parsed as HTML on a transparent
 * background, and a row view is inflated only when no recycled view is supplied.
 */
package com.priviren.merotv.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.models.PackageInfo;

import java.util.List;

public class PackageSpinnerAdapter extends BaseAdapter {

    private List<PackageInfo.PackageOption> packages;

    public PackageSpinnerAdapter(List<PackageInfo.PackageOption> packages) {
        this.packages = packages;
    }

    public PackageInfo.PackageOption getPackage(int position) {
        return packages.get(position);
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return getPackage(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the option's id rather than the position, so a selection by id refers to the
        // package itself.
        return packages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when one is passed in, but the text view is still looked up on
        // every call.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_package_spinner, parent, false);

        TextView text = (TextView) convertView.findViewById(R.id.tv_title);
        // The transparent background is set on every call, so recycled rows keep it too.
        text.setBackgroundColor(parent.getContext()
                .getResources().getColor(android.R.color.transparent));
        // Parsed with the framework's Html.fromHtml directly, unlike the other adapters, which use
        // HtmlUtil.
        text.setText(Html.fromHtml(packages.get(position).getTitle()));

        return convertView;
    }
}
