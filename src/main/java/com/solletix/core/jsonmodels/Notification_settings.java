package com.solletix.core.jsonmodels;

/** Whether the store sends push notifications to a device (for the account in use). */
public class Notification_settings {

    private boolean enabled;

    public Notification_settings(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
