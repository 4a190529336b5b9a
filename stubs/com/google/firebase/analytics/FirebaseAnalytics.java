package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Analytics, a remote analytics service that can't be had here. It keeps the
 * events it is given (name and parameters) instead of sending them.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<Bundle> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(params == null ? new Bundle() : params);
        event.putString("event_name", name);
        loggedEvents.add(event);
    }

    public List<Bundle> getLoggedEvents() {
        return loggedEvents;
    }
}
