/*
 * Pairs a text resource id and an icon resource id with an Activity class, so an entry's label,
 * image and target Activity travel together.
 */
package com.selravan.plus360home.beans;

import android.app.Activity;

public class NavigationItem {
    private int textResourceId;
    private int iconResourceId;
    /**
     * Typed as an Activity subclass, so only Activity classes fit here. The two ids are plain ints
     * and are not checked.
     */
    private Class<? extends Activity> navigationClass;

    public NavigationItem(int textResourceId, int iconResourceId, Class<? extends Activity> navigationClass) {
        this.textResourceId = textResourceId;
        this.iconResourceId = iconResourceId;
        this.navigationClass = navigationClass;
    }

    public int getTextResourceId() {
        return textResourceId;
    }

    public void setTextResourceId(int textResourceId) {
        this.textResourceId = textResourceId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public Class<? extends Activity> getNavigationClass() {
        return navigationClass;
    }

    public void setNavigationClass(Class<? extends Activity> navigationClass) {
        this.navigationClass = navigationClass;
    }
}
