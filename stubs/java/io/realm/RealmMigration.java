package io.realm;

// Stand-in for Realm Java (outside code): called when the file's schema version is older than the
// configuration's.
public interface RealmMigration {

    void migrate(Realm realm, long oldVersion, long newVersion);
}
