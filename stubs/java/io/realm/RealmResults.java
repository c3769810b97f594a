package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

// Stand-in for Realm Java (outside code): a query's result, a snapshot list of the stored objects.
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Class<E> clase;

    RealmResults(Class<E> clase, Collection<E> objetos) {
        super(objetos);
        this.clase = clase;
    }

    public RealmResults<E> sort(String campo) {
        return sort(campo, Sort.ASCENDING);
    }

    // A stable sort, so sorting by "hora" and then by "fecha" orders by fecha, then hora.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String campo, Sort orden) {
        final Field f = RealmQuery.campo(clase, campo);
        Comparator<E> c = Comparator.comparing(o -> (Comparable) RealmQuery.valor(f, o),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        RealmResults<E> ordenados = new RealmResults<>(clase, this);
        ordenados.sort(orden == Sort.ASCENDING ? c : c.reversed());
        return ordenados;
    }
}
