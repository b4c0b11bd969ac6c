// Stand-in for Realm's io.realm.RealmConfiguration (0.8x API): names the file of a Realm,
// "default.realm" in the app's files dir.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final File realmFile;
    private final boolean deleteRealmIfMigrationNeeded;

    /**
     * Always uses default.realm, unlike the library's Builder, whose name() picks another file
     * name and is missing from this stub.
     */
    private RealmConfiguration(Builder builder) {
        realmFile = new File(builder.folder, DEFAULT_REALM_NAME);
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    public String getPath() {
        return realmFile.getAbsolutePath();
    }

    File getRealmFile() {
        return realmFile;
    }

    boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private final File folder;
        private boolean deleteRealmIfMigrationNeeded;

        public Builder(Context context) {
            folder = context.getFilesDir();
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
