package app.camera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** A flash switch reached by reflection; nothing looks the service up, so `service` stays null. */
public final class FlashlightControl {
    public static Object service;
    public static Method setFlashMethod;

    public static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
            return null;
        }
    }
}
