// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: a no-op (the app only holds it).
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}
