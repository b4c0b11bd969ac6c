// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics: a no-op kit handed to Fabric.with.
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
