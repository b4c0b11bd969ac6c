// Stand-in for Realm's io.realm.RealmQuery (0.8x API): conditions on a model's fields, named as
// the fields are declared, read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    static final int EQUAL = 0;
    static final int NOT_EQUAL = 1;
    static final int GREATER = 2;

    static class Condition {
        final String fieldName;
        final int operator;
        final Object value;

        Condition(String fieldName, int operator, Object value) {
            this.fieldName = fieldName;
            this.operator = operator;
            this.value = value;
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions;

    RealmQuery(Realm realm, Class<E> clazz, List<Condition> conditions) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = conditions;
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return add(fieldName, EQUAL, value);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        return add(fieldName, EQUAL, value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        return add(fieldName, EQUAL, value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, EQUAL, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, int value) {
        return add(fieldName, NOT_EQUAL, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(fieldName, GREATER, value);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm, clazz, new ArrayList<Condition>(conditions));
    }

    // null when no object matches
    public Number min(String fieldName) {
        return extreme(fieldName, -1);
    }

    // null when no object matches
    public Number max(String fieldName) {
        return extreme(fieldName, 1);
    }

    // the smallest (sign -1) or largest (sign 1) value of the field among the matching objects
    private Long extreme(String fieldName, int sign) {
        Field field = field(clazz, fieldName);
        Long extreme = null;
        for (E object : run(realm, clazz, conditions)) {
            // Every value is turned into a long, so a float or double field loses its fraction
            // here, while Realm returns the minimum or maximum of such fields as a floating-point
            // number.
            long value = ((Number) read(field, object)).longValue();
            if (extreme == null || Long.signum(value - extreme) == sign) {
                extreme = value;
            }
        }
        return extreme;
    }

    private RealmQuery<E> add(String fieldName, int operator, Object value) {
        // Only the field's existence is checked here; a value whose type does not fit the field is
        // kept as a condition, unlike Realm, which throws IllegalArgumentException when the query
        // is built.
        field(clazz, fieldName);
        conditions.add(new Condition(fieldName, operator, value));
        return this;
    }

    // the objects of clazz that match all conditions now, in the order they were added
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> run(Realm realm, Class<E> clazz, List<Condition> conditions) {
        Field[] fields = new Field[conditions.size()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = field(clazz, conditions.get(i).fieldName);
        }
        List<E> result = new ArrayList<E>();
        for (RealmObject object : realm.snapshot(clazz)) {
            boolean matches = true;
            for (int i = 0; i < fields.length && matches; i++) {
                matches = matches(conditions.get(i), read(fields[i], object));
            }
            if (matches) {
                result.add((E) object);
            }
        }
        return result;
    }

    private static boolean matches(Condition condition, Object fieldValue) {
        switch (condition.operator) {
            case EQUAL:
                return same(fieldValue, condition.value);
            case NOT_EQUAL:
                return !same(fieldValue, condition.value);
            default:
                return ((Number) fieldValue).longValue() > ((Number) condition.value).longValue();
        }
    }

    private static boolean same(Object fieldValue, Object value) {
        if (fieldValue instanceof Number && value instanceof Number) {
            return ((Number) fieldValue).longValue() == ((Number) value).longValue();
        }
        return value == null ? fieldValue == null : value.equals(fieldValue);
    }

    private static Field field(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName());
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
