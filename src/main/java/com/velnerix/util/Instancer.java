package com.velnerix.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates objects from class names. The constructor is chosen by the run-time classes of the
 * arguments: a parameter accepts its own type, any subclass or implementation of it, a null for
 * a non-primitive type, and the wrapper of a primitive type. The newInstance forms return null
 * on any failure; the newInstanceEx forms throw.
 */
public class Instancer
{
    public static Object newInstance(String className)
    {
        try
        {
            return newInstanceEx(className);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static Object newInstance(String className, Object arg)
    {
        return newInstance(className, new Object[] { arg });
    }

    public static Object newInstance(String className, Object[] args)
    {
        try
        {
            return newInstanceEx(className, args);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static Object newInstanceEx(String className)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        Class clazz = Class.forName(className.trim());
        try
        {
            return clazz.getConstructor(new Class[0]).newInstance(new Object[0]);
        }
        catch (NoSuchMethodException e)
        {
            throw new InstantiationException(className + " has no public constructor without arguments");
        }
        catch (InvocationTargetException e)
        {
            InstantiationException ie = new InstantiationException(className + ": " + e.getTargetException());
            ie.initCause(e.getTargetException());
            throw ie;
        }
    }

    public static Object newInstanceEx(String className, Object arg)
        throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
               IllegalAccessException, InvocationTargetException
    {
        return newInstanceEx(className, new Object[] { arg });
    }

    public static Object newInstanceEx(String className, Object[] args)
        throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
               IllegalAccessException, InvocationTargetException
    {
        if (args == null)
            args = new Object[0];
        Class clazz = Class.forName(className.trim());
        Constructor ctor = findConstructor(clazz, args);
        if (ctor == null)
            throw new NoSuchMethodException(className + ": no constructor for " + describe(args));
        return ctor.newInstance(args);
    }

    /**
     * The public constructor whose parameters accept args; of several, the most specific one
     * (each of its parameter types fits the other's), as the compiler would choose.
     */
    private static Constructor findConstructor(Class clazz, Object[] args)
    {
        Constructor[] ctors = clazz.getConstructors();
        Constructor found = null;
        for (int i = 0; i < ctors.length; i++)
        {
            Class[] types = ctors[i].getParameterTypes();
            if (types.length != args.length)
                continue;
            boolean ok = true;
            for (int j = 0; j < types.length && ok; j++)
                ok = accepts(types[j], args[j]);
            if (ok && (found == null || moreSpecific(types, found.getParameterTypes(), args)))
                found = ctors[i];
        }
        return found;
    }

    /** Judged on the arguments given: a null fits any non-primitive type alike. */
    private static boolean moreSpecific(Class[] a, Class[] b, Object[] args)
    {
        for (int i = 0; i < a.length; i++)
            if (args[i] != null && !b[i].isAssignableFrom(a[i]))
                return false;
        return true;
    }

    private static boolean accepts(Class type, Object arg)
    {
        if (arg == null)
            return !type.isPrimitive();
        if (type.isPrimitive())
            type = wrapper(type);
        return type.isInstance(arg);
    }

    private static Class wrapper(Class type)
    {
        if (type == Integer.TYPE) return Integer.class;
        if (type == Boolean.TYPE) return Boolean.class;
        if (type == Long.TYPE) return Long.class;
        if (type == Double.TYPE) return Double.class;
        if (type == Float.TYPE) return Float.class;
        if (type == Short.TYPE) return Short.class;
        if (type == Byte.TYPE) return Byte.class;
        if (type == Character.TYPE) return Character.class;
        return Void.class;
    }

    private static String describe(Object[] args)
    {
        StringBuffer sb = new StringBuffer("(");
        for (int i = 0; i < args.length; i++)
        {
            if (i > 0) sb.append(", ");
            sb.append(args[i] == null ? "null" : args[i].getClass().getName());
        }
        return sb.append(")").toString();
    }
}
