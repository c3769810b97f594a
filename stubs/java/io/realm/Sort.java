package io.realm;

// Stand-in for Realm Java (outside code).
public enum Sort {
    ASCENDING, DESCENDING
}
