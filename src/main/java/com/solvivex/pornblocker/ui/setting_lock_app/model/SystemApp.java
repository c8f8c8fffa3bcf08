package com.solvivex.pornblocker.ui.setting_lock_app.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as a row of the app-lock lists. disableSwitch marks rows the user may not
 * change (popular browsers and future apps locked by a setting).
 */
public class SystemApp {
    private String packageName;
    private String name;
    private boolean selected;
    private Drawable icon;
    private boolean disableSwitch;

    public SystemApp(String packageName, String name, boolean selected, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.selected = selected;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isDisableSwitch() {
        return disableSwitch;
    }

    public void setDisableSwitch(boolean disableSwitch) {
        this.disableSwitch = disableSwitch;
    }
}
