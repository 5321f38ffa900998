/*
 * Stand-in for the maker's runtime library (candle.kjr.util): calls by name (reflection).
 * Written from the callers in this project.
 */
package candle.kjr.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Calls methods and constructors named by strings, and reads values by dotted paths. A class
 * without the named method gives null; other failures come as unchecked exceptions
 * (IllegalArgumentException, or what the called code threw).
 */
public final class Interpreter
{
    private Interpreter()
    {
    }

    /** Calls the no-argument method of the target (static when the target is null). */
    public static Object invokeMethod(String className, String methodName, Object target)
    {
        return invokeMethod(className, methodName, null, null, target);
    }

    /** Calls the method with the arguments, their types taken from the arguments. */
    public static Object invokeMethod(String className, String methodName, Object[] args, Object target)
    {
        return invokeMethod(className, methodName, args, null, target);
    }

    /**
     * Calls the method of the class with the arguments (types given, or taken from the
     * arguments when null) on the target, static when the target is null; a null method name
     * calls the constructor.
     */
    public static Object invokeMethod(String className, String methodName, Object[] args, Class[] types, Object target)
    {
        Object[] a = args == null ? new Object[0] : args;
        try {
            Class cls = Class.forName(className);
            if (methodName == null) {
                Constructor[] cs = cls.getConstructors();
                for (int i = 0; i < cs.length; i++) {
                    if (fits(cs[i].getParameterTypes(), a, types)) {
                        return cs[i].newInstance(a);
                    }
                }
                throw new IllegalArgumentException("no constructor of " + className + " fits the arguments");
            }
            Method[] ms = cls.getMethods();
            for (int i = 0; i < ms.length; i++) {
                if (ms[i].getName().equals(methodName) && fits(ms[i].getParameterTypes(), a, types)) {
                    return ms[i].invoke(target, a);
                }
            }
            return null;
        }
        catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalArgumentException(className + "." + methodName + ": " + cause, cause);
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(className + "." + methodName + ": " + e, e);
        }
    }

    private static boolean fits(Class[] params, Object[] args, Class[] types)
    {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Class want = wrap(params[i]);
            if (types != null && types.length == params.length && types[i] != null) {
                if (!params[i].equals(types[i]) && !want.isAssignableFrom(wrap(types[i]))) {
                    return false;
                }
            }
            else if (args[i] == null ? params[i].isPrimitive() : !want.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class wrap(Class c)
    {
        if (!c.isPrimitive()) {
            return c;
        }
        return c == int.class ? Integer.class : c == boolean.class ? Boolean.class : c == long.class ? Long.class
            : c == double.class ? Double.class : c == float.class ? Float.class : c == char.class ? Character.class
            : c == short.class ? Short.class : c == byte.class ? Byte.class : Void.class;
    }

    /**
     * The value at a dotted path: each name is read from the value so far (a map entry, a
     * getProperty(name), a getter, a no-argument method or a field). Without a context the
     * path starts with a class name and goes on with its static members.
     */
    public static Object getValue(String path, Object context)
    {
        String[] names = path.split("\\.");
        Object value = context;
        Class cls = context == null ? null : context.getClass();
        int i = 0;
        if (context == null) {
            for (int n = names.length; n > 0 && cls == null; n--) {
                try {
                    cls = Class.forName(String.join(".", java.util.Arrays.copyOfRange(names, 0, n)));
                    i = n;
                }
                catch (ClassNotFoundException e) {
                    // try a shorter prefix
                }
            }
            if (cls == null) {
                throw new IllegalArgumentException("no class in path " + path);
            }
        }
        for (; i < names.length; i++) {
            value = member(cls, value, names[i]);
            if (value == null) {
                return null;
            }
            cls = value.getClass();
        }
        return value;
    }

    private static Object member(Class cls, Object target, String name)
    {
        try {
            if (target instanceof Map) {
                return ((Map) target).get(name);
            }
            String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            String[] tries = { "get" + cap, "is" + cap, name };
            for (int t = 0; t < tries.length; t++) {
                try {
                    return cls.getMethod(tries[t]).invoke(target);
                }
                catch (NoSuchMethodException e) {
                    // try the next form
                }
            }
            if (target != null) {
                try {
                    return cls.getMethod("getProperty", String.class).invoke(target, name);
                }
                catch (NoSuchMethodException e) {
                    // no properties
                }
            }
            Field f = cls.getField(name);
            return f.get(target);
        }
        catch (InvocationTargetException e) {
            throw new IllegalArgumentException(name + ": " + e.getCause(), e.getCause());
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no member " + name + " in " + cls.getName(), e);
        }
    }
}
