package compat;

import java.lang.reflect.Method;

/** Compile-only: the members ActionTask kind 3 uses; no job reaches that branch. */
public final class ReflectiveCache {
    public static Method primaryMethod;
    public static Method fallbackMethod;
}
