package io.realm.internal;

// Stand-in for Realm Java (outside code): its unchecked I/O failure.
public class IOException extends RuntimeException {

    public IOException(String message, Throwable cause) {
        super(message, cause);
    }
}
