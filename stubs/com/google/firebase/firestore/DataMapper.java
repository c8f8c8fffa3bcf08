// Part of the firebase-firestore stand-in (the library is not served here): turns model objects into
// the values Firestore stores and back, as the library's own class mapper does, and holds the value
// rules (equality, ordering, merge) of the in-memory FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Turns model objects, maps, lists and scalars into stored values and back, and applies set() and
 * update() writes to a document's field map. toFirestore flattens enums to names, Dates to
 * Timestamps and other objects into maps of their getters and public fields; fromFirestore walks
 * the target Type and rebuilds models through a no-argument constructor and setters, or fields
 * when no setter matches. setFields merges nested maps for set(), while updateFields follows
 * dotted paths into the map it is given and changes it in place. copyValue makes deep copies of
 * maps and lists, so stored data and returned data never share containers. valuesEqual and
 * compareValues give equality and cross-type ordering for stored values.
 */
final class DataMapper {

    private DataMapper() {
    }

    // ---- model -> stored values

    /**
     * Stored forms: null, String, Boolean, Long (from any integral number), Double, Timestamp
     * (Date becomes one), ArrayList, LinkedHashMap; enums by name; any other object as a map of its
     * getters (getX/isX) and public fields. FieldValue sentinels pass through for the write.
     */
    static Object toFirestore(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Timestamp
                || value instanceof FieldValue) {
            return value;
        }
        // Short and Byte are widened to Long here, and any other Number (BigDecimal, for example)
        // becomes a Double on the next branch; the library's class mapper instead throws for
        // number types other than Integer, Long, Float and Double.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                result.put((String) entry.getKey(), toFirestore(entry.getValue()));
            }
            return result;
        }
        if (value instanceof Collection) {
            List<Object> result = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                result.add(toFirestore(element));
            }
            return result;
        }
        if (value instanceof Object[]) {
            List<Object> result = new ArrayList<>();
            for (Object element : (Object[]) value) {
                result.add(toFirestore(element));
            }
            return result;
        }
        if (value.getClass().isArray() || value instanceof Character) {
            throw new IllegalArgumentException("Could not serialize object. Unsupported type: " + value.getClass().getName());
        }
        return beanToMap(value);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toFirestoreMap(Object data) {
        Object value = toFirestore(data);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: " + data.getClass().getName());
        }
        return (Map<String, Object>) value;
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> result = new LinkedHashMap<>();
        try {
            for (Method method : bean.getClass().getMethods()) {
                String name = method.getName();
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                        || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                String property;
                if (name.startsWith("get") && name.length() > 3) {
                    property = propertyName(name.substring(3));
                } else if (name.startsWith("is") && name.length() > 2
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                    property = propertyName(name.substring(2));
                } else {
                    continue;
                }
                result.put(property, toFirestore(method.invoke(bean)));
            }
            for (Field field : bean.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !result.containsKey(field.getName())) {
                    result.put(field.getName(), toFirestore(field.get(bean)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of class " + bean.getClass().getName(), e);
        }
        return result;
    }

    /**
     * "UserId" -> "userId", "URL" -> "url": the leading capitals are lowered, as the library does.
     */
    private static String propertyName(String rest) {
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    // ---- stored values -> model

    /**
     * Converts a stored value to type: numbers between integral and floating types, Timestamp and
     * Date into each other, lists and maps element by element, maps into model objects through the
     * no-arg constructor and the setters (or fields) named like the keys.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fromFirestore(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            return fromFirestore(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable || type instanceof GenericArrayType) {
            return copyValue(value);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> result = new ArrayList<>();
                for (Object element : expect(value, List.class, type)) {
                    result.add(fromFirestore(element, parameterized.getActualTypeArguments()[0]));
                }
                return result;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> result = new LinkedHashMap<>();
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) expect(value, Map.class, type)).entrySet()) {
                    result.put(entry.getKey(), fromFirestore(entry.getValue(), parameterized.getActualTypeArguments()[1]));
                }
                return result;
            }
            return fromFirestore(value, raw);
        }
        Class<?> clazz = (Class<?>) type;
        if (clazz == Object.class) {
            return copyValue(value);
        }
        if (clazz == String.class) {
            return expect(value, String.class, type);
        }
        if (clazz == Boolean.class || clazz == boolean.class) {
            return expect(value, Boolean.class, type);
        }
        if (clazz == Integer.class || clazz == int.class) {
            Number number = expect(value, Number.class, type);
            if (number.doubleValue() < Integer.MIN_VALUE || number.doubleValue() > Integer.MAX_VALUE) {
                throw new RuntimeException("Numeric value out of 32-bit integer range: " + number);
            }
            return number.intValue();
        }
        if (clazz == Long.class || clazz == long.class) {
            return expect(value, Number.class, type).longValue();
        }
        if (clazz == Double.class || clazz == double.class) {
            return expect(value, Number.class, type).doubleValue();
        }
        if (clazz == Float.class || clazz == float.class) {
            return expect(value, Number.class, type).floatValue();
        }
        if (clazz == Date.class) {
            return value instanceof Date ? value : expect(value, Timestamp.class, type).toDate();
        }
        if (clazz == Timestamp.class) {
            return value instanceof Date ? new Timestamp((Date) value) : expect(value, Timestamp.class, type);
        }
        if (clazz.isEnum()) {
            return Enum.valueOf((Class<Enum>) clazz, expect(value, String.class, type));
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            return copyList(expect(value, List.class, type));
        }
        if (Map.class.isAssignableFrom(clazz)) {
            return copyMap(expect(value, Map.class, type));
        }
        return mapToBean((Map<String, Object>) expect(value, Map.class, type), clazz);
    }

    private static <T> T expect(Object value, Class<T> expected, Type target) {
        if (!expected.isInstance(value)) {
            throw new RuntimeException("Could not deserialize object. Failed to convert value of type "
                    + value.getClass().getName() + " to " + target.getTypeName());
        }
        return expected.cast(value);
    }

    private static Object mapToBean(Map<String, Object> map, Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Method setter = findSetter(clazz, entry.getKey());
                if (setter != null) {
                    Type paramType = setter.getGenericParameterTypes()[0];
                    if (entry.getValue() != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.setAccessible(true);
                        setter.invoke(bean, fromFirestore(entry.getValue(), paramType));
                    }
                    continue;
                }
                Field field = findField(clazz, entry.getKey());
                if (field != null && (entry.getValue() != null || !field.getType().isPrimitive())) {
                    field.setAccessible(true);
                    field.set(bean, fromFirestore(entry.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Could not deserialize object. Class " + clazz.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + clazz.getName(), e);
        }
    }

    private static Method findSetter(Class<?> clazz, String property) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().startsWith("set") && method.getParameterCount() == 1
                        && !Modifier.isStatic(method.getModifiers())
                        && propertyName(method.getName().substring(3)).equals(property)) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Field findField(Class<?> clazz, String property) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getName().equals(property)) {
                    return field;
                }
            }
        }
        return null;
    }

    // ---- writes

    /**
     * set(): without merge the fields replace the document; with merge they are laid over old,
     * nested maps field by field. Sentinels are applied to the value they replace.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> setFields(Map<String, Object> old, Map<String, Object> fields, boolean merge) {
        Map<String, Object> result = merge && old != null ? old : new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof FieldValue) {
                if (((FieldValue) value).isDelete()) {
                    if (!merge) {
                        throw new IllegalArgumentException("Invalid data. FieldValue.delete() can only be used with update() and set() with SetOptions.merge()");
                    }
                    result.remove(key);
                } else {
                    result.put(key, ((FieldValue) value).applyTo(result.get(key)));
                }
            } else if (value instanceof Map) {
                Object oldValue = result.get(key);
                result.put(key, setFields(merge && oldValue instanceof Map ? (Map<String, Object>) oldValue : null,
                        (Map<String, Object>) value, merge));
            } else {
                result.put(key, copyValue(value));
            }
        }
        return result;
    }

    /**
     * update(): each key is a field path ("a.b" reaches into map a); its value replaces what is
     * there, maps included.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> updateFields(Map<String, Object> old, Map<String, Object> fields) {
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            String[] segments = entry.getKey().split("\\.");
            Map<String, Object> parent = old;
            for (int i = 0; i < segments.length - 1; i++) {
                Object child = parent.get(segments[i]);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    parent.put(segments[i], child);
                }
                parent = (Map<String, Object>) child;
            }
            String key = segments[segments.length - 1];
            Object value = entry.getValue();
            if (value instanceof FieldValue) {
                if (((FieldValue) value).isDelete()) {
                    parent.remove(key);
                } else {
                    parent.put(key, ((FieldValue) value).applyTo(parent.get(key)));
                }
            } else if (value instanceof Map) {
                parent.put(key, setFields(null, (Map<String, Object>) value, false));
            } else {
                parent.put(key, copyValue(value));
            }
        }
        return old;
    }

    // ---- reading stored values

    static Object getPath(Map<String, Object> data, String path) {
        Object current = data;
        for (String segment : path.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(segment);
        }
        return current;
    }

    static boolean containsPath(Map<String, Object> data, String path) {
        Object current = data;
        for (String segment : path.split("\\.")) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(segment)) {
                return false;
            }
            current = ((Map<?, ?>) current).get(segment);
        }
        return true;
    }

    /**
     * Deep copy so that callers never share the stored maps and lists.
     */
    static Object copyValue(Object value) {
        if (value instanceof Map) {
            return copyMap((Map<?, ?>) value);
        }
        if (value instanceof List) {
            return copyList((List<?>) value);
        }
        return value;
    }

    static Map<String, Object> copyMap(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put((String) entry.getKey(), copyValue(entry.getValue()));
        }
        return result;
    }

    static List<Object> copyList(List<?> list) {
        List<Object> result = new ArrayList<>();
        for (Object element : list) {
            result.add(copyValue(element));
        }
        return result;
    }

    /**
     * Firestore equality: 1 and 1.0 are equal; maps and lists compare element by element.
     */
    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || b instanceof Double) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        if (a instanceof Map && b instanceof Map) {
            Map<?, ?> ma = (Map<?, ?>) a;
            Map<?, ?> mb = (Map<?, ?>) b;
            if (ma.size() != mb.size()) {
                return false;
            }
            for (Map.Entry<?, ?> entry : ma.entrySet()) {
                if (!mb.containsKey(entry.getKey()) || !valuesEqual(entry.getValue(), mb.get(entry.getKey()))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof List && b instanceof List) {
            List<?> la = (List<?>) a;
            List<?> lb = (List<?>) b;
            if (la.size() != lb.size()) {
                return false;
            }
            for (int i = 0; i < la.size(); i++) {
                if (!valuesEqual(la.get(i), lb.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return Objects.equals(a, b);
    }

    /**
     * Firestore's order across types: null, booleans, numbers, timestamps, strings, arrays, maps.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        int ta = typeOrder(a);
        int tb = typeOrder(b);
        if (ta != tb) {
            return Integer.compare(ta, tb);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        // Two lists, or two maps, fall through to here and rank as equal, unlike Firestore, which
        // orders arrays and maps element by element.
        return 0;
    }

    private static int typeOrder(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof Timestamp) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        } else if (value instanceof List) {
            return 5;
        }
        return 6;
    }
}
