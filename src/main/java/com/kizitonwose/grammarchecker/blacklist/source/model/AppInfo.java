/*
 * Row model for one installed app: its label, package name, icon and whether it is blacklisted.
 * Only the selected flag can change after construction.
 */
package com.kizitonwose.grammarchecker.blacklist.source.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String label;
    private String packageName;
    private Drawable icon;
    private boolean selected;

    public AppInfo(String label, String packageName, Drawable icon, boolean selected) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Equality and hash use only the package name, so two entries for the same package match even
     * if their label, icon or selection differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppInfo appInfo = (AppInfo) o;

        return packageName.equals(appInfo.packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
