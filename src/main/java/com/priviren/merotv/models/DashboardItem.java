/*
 * Fixed row data read back by getters. Nothing here changes a field after construction, and the id
 * is stored but never returned.
 */
package com.priviren.merotv.models;

/**
 * A menu row of the dashboard pages: title, subtitle and icon.
 */
public class DashboardItem {

    private int id;
    private String title;
    private String subtitle;
    /**
     * An int handed in and returned unchanged by getIconRes for the row's icon.
     */
    private int iconRes;

    public DashboardItem(int id, String title, String subtitle, int iconRes) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }
}
