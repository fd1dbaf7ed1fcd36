/*
 * Wraps either a Class or an instance. call and get return new wrappers around their results, so
 * chains like on(obj).field(name).get().unwrap() work one step at a time. field returns a copy
 * carrying the found Field, and get then reads it on the same target. Members are searched from
 * the held type up through its superclasses, and setAccessible opens private ones.
 */
package com.lantavan.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Small reflection wrapper: holds a class (static access) or an object, calls methods matched by
 * name and argument types (private ones included) and reads fields. Failures throw
 * ReflectException.
 */
public class Reflect {
    private final Object object;
    private final boolean isClass;
    private Field field;

    private Reflect(Object object, boolean isClass) {
        this.object = object;
        this.isClass = isClass;
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz, true);
    }

    public static Reflect on(String className) {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static Reflect on(Object object) {
        return new Reflect(object, false);
    }

    private Class<?> type() {
        // A class wrapper answers for the held Class itself, and an object wrapper for its
        // object's runtime class.
        return isClass ? (Class<?>) object : object.getClass();
    }

    public Reflect call(String name, Object... args) {
        for (Class<?> c = type(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // The first method whose name and arguments match is invoked, searching from the
                // most derived class upward, so a subclass override wins over the superclass
                // version.
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    try {
                        // Static methods get a null target. An instance method needs a wrapper
                        // made with on(Object), since the Class held by on(Class) is not an
                        // instance of it.
                        Object target = Modifier.isStatic(method.getModifiers()) ? null : object;
                        // invoke returns Object, so the result is always wrapped by on(Object),
                        // even when it is a Class.
                        return on(accessible(method).invoke(target, args));
                    } catch (Exception e) {
                        throw new ReflectException(e);
                    }
                }
            }
        }
        throw new ReflectException("no method " + name + " on " + type().getName());
    }

    public Reflect field(String name) {
        for (Class<?> c = type(); c != null; c = c.getSuperclass()) {
            try {
                // A fresh wrapper leaves this one unchanged, so the same base can pick several
                // fields.
                Reflect reflect = new Reflect(object, isClass);
                reflect.field = accessible(c.getDeclaredField(name));
                return reflect;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new ReflectException("no field " + name + " on " + type().getName());
    }

    public Reflect get() {
        if (field == null) {
            throw new ReflectException("no field chosen");
        }
        try {
            return on(field.get(Modifier.isStatic(field.getModifiers()) ? null : object));
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T unwrap() {
        return (T) object;
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        member.setAccessible(true);
        return member;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any reference parameter but no primitive one. Other arguments
            // are checked against the wrapper type, so an Integer fits int but not long.
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        // void is the only primitive left at this point.
        return Void.class;
    }
}
