/*
 * Each equalTo call removes the non-matching objects from the list the query was built with, so
 * chained conditions narrow it together; findAll copies what is left, and findFirst returns its
 * first element or null.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

// Stand-in for Realm Java (outside code): filters a snapshot of one class's stored objects by the
// values of the bean's declared fields.
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clase;
    private final List<E> objetos;

    RealmQuery(Class<E> clase, List<E> objetos) {
        this.clase = clase;
        this.objetos = objetos;
    }

    public RealmQuery<E> equalTo(String nombre, Object valor) {
        Field f = campo(clase, nombre);
        Class<?> tipo = f.getType() == boolean.class ? Boolean.class : f.getType();
        boolean numerico = tipo.isPrimitive() || Number.class.isAssignableFrom(tipo);
        if (valor != null && (numerico ? !(valor instanceof Number) : !tipo.isInstance(valor)))
            throw new IllegalArgumentException("Field '" + nombre + "' is not of the type of " + valor);
        objetos.removeIf(o -> !iguales(valor(f, o), valor));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clase, objetos);
    }

    public E findFirst() {
        return objetos.isEmpty() ? null : objetos.get(0);
    }

    private static boolean iguales(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    static Field campo(Class<?> clase, String nombre) {
        try {
            Field f = clase.getDeclaredField(nombre);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid query: field '" + nombre + "' not found in class '"
                    + clase.getSimpleName() + "'.", e);
        }
    }

    static Object valor(Field f, Object objeto) {
        try {
            return f.get(objeto);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
