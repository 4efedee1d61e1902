/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), written for this project.
 * It is not the real library: it sends nothing anywhere and only has what this app uses.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }
}
