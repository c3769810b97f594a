package io.realm;

// Stand-in for Realm Java (outside code): the base of the stored beans. It holds no fields, so Gson
// stores only the bean's own.
public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.borrar(this);
    }
}
