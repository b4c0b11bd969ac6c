// Stand-in for Realm's io.realm.exceptions.RealmMigrationNeededException (0.8x API):
// thrown when a stored schema does not match the model (only the generated proxy names it).
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    private final String path;

    public RealmMigrationNeededException(String path, String detailMessage) {
        super(detailMessage);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
