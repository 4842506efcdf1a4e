package com.prirato.strategy.base.device2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils {

    /**
     * Gets a field value from the object by reflection.
     *
     * @param target    the target object.
     * @param fieldName the name of the field to get the value of.
     * @return the value of the field.
     * @throws NoSuchFieldException if the field cannot be found.
     * @throws IllegalAccessException if the field is inaccessible.
     */
    public static Object getField(Object target, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        // Only fields declared on the runtime class itself are found; inherited fields throw
        // NoSuchFieldException.
        Assertions.assertNotNull(target);
        Assertions.assertNotEmpty(fieldName);

        Field field = target.getClass().getDeclaredField(fieldName);
        // The previous accessibility flag is saved so the finally block puts the Field back the
        // way it was, even when get throws.
        boolean oldAccessibility = field.isAccessible();
        try {
            if (!oldAccessibility) {
                field.setAccessible(true);
            }
            return field.get(target);
        } finally {
            field.setAccessible(oldAccessibility);
        }
    }

    /**
     * Invokes a method on the target object with the supplied arguments.
     *
     * @param target the target object.
     * @param methodName the name of the method to invoke.
     * @param argTypes parameter class of args.
     * @param args the method arguments.
     * @return the method's return value, or {@code null} if the return value is void.
     * @throws InvocationTargetException if the method being invoked throws an exception.
     * @throws NoSuchMethodException if the method cannot be found.
     * @throws IllegalAccessException if the method is inaccessible.
     */
    public static Object invokeMethod(
            Object target, String methodName, Class<?>[] argTypes, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Assertions.assertNotNull(target);
        Assertions.assertNotEmpty(methodName);

        // Looks only at methods declared directly on the runtime class, matching argTypes exactly;
        // inherited methods are not found.
        Method method = target.getClass().getDeclaredMethod(methodName, argTypes);
        // As in getField, accessibility is restored after the call whether invoke returns or
        // throws.
        boolean oldAccessibility = method.isAccessible();
        try {
            if (!oldAccessibility) {
                method.setAccessible(true);
            }
            return method.invoke(target, args);
        } finally {
            method.setAccessible(oldAccessibility);
        }
    }

}
