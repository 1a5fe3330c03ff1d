package compat;

import java.lang.reflect.Method;

/** The members ActionTask kind 3 uses, so that it compiles; nothing in the app runs that branch. */
public final class ReflectiveCache {
    public static Method primaryMethod;
    public static Method fallbackMethod;
}
