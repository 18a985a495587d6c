/*
 * Finds a method by name and parameter types through reflection and makes methods found on the
 * class chain accessible.
 */
package com.solmetix.ringtone.callshow.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * Walks from cls up its superclasses with getDeclaredMethod, so private methods match and the
     * nearest declaration wins. Only when none is found are the interfaces declared directly on
     * cls tried; that loop does not stop early, so the last interface with the method is returned,
     * or null if none has it.
     */
    public static Method findMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        Class<?> search = cls;
        while (search != null) {
            try {
                Method method = search.getDeclaredMethod(methodName, parameterTypes);
                setAccessibleIfNeeded(method, true);
                return method;
            } catch (NoSuchMethodException ex) {
                search = search.getSuperclass();
            }
        }

        Method ret = null;
        Class<?>[] interfaces = cls.getInterfaces();
        for (Class<?> interfaceCls : interfaces) {
            try {
                ret = interfaceCls.getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException nsme) {
            }
        }
        return ret;
    }

    public static void setAccessibleIfNeeded(AccessibleObject accessibleObject, boolean accessible) {
        if (accessibleObject.isAccessible() != accessible) {
            accessibleObject.setAccessible(accessible);
        }
    }
}
