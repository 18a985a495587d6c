package com.velbeno.utility.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reads, writes and calls members that are not public, searching the class and its supertypes. */
public final class ReflectUtils {
  private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException ignored) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException(name);
  }

  private static Method findMethod(Class<?> type, String name, Object[] args) throws NoSuchMethodException {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
          m.setAccessible(true);
          return m;
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

  @SuppressWarnings("unchecked")
  public static <T> T getField(Object target, String name) {
    try {
      return (T) findField(target.getClass(), name).get(target);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  public static Object readField(Object target, String name) {
    return getField(target, name);
  }

  public static void setField(Object target, String name, Object value) {
    try {
      findField(target.getClass(), name).set(target, value);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  public static void writeField(Object target, String name, Object value) {
    setField(target, name, value);
  }

  @SuppressWarnings("unchecked")
  public static <T> T callMethod(Object target, String name, Object[] args) {
    try {
      return (T) findMethod(target.getClass(), name, args).invoke(target, args);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  /** Null when the class or method is absent on this device (its caller probes a vendor class). */
  @SuppressWarnings("unchecked")
  public static <T> T callStaticMethod(String className, String name, Object[] args) {
    try {
      return (T) findMethod(Class.forName(className), name, args).invoke(null, args);
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }
}
