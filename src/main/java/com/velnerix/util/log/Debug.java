package com.velnerix.util.log;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Flag-driven debug output, the sibling of {@link Timing}.
 * <p>
 * <code>on(), isOn(), off()</code> manage a set of enabled debug flags; each takes a
 * comma-separated list. <code>on()</code> with no flag enables every flag. <code>isOn(flags)</code>
 * is true when debugging is on for all flags or for any one of the listed flags.
 * The print methods write to System.out: the plain <code>println(msg)</code> only while some
 * debugging is on, <code>println(flag, msg)</code> only while that flag is on.
 */
public class Debug
{
    private static HashSet onModules = new HashSet();
    /** Lets isOn skip the set lookup while nothing is enabled. */
    private static boolean anyOn = false;
    /** Set by on() with no flag: every flag counts as on. */
    private static boolean allOn = false;
    /** Prefix every line with the class, method and line of its caller. */
    private static boolean fileInfo = false;
    private static boolean console = false;
    private static HashSet loadedUids = new HashSet();
    private static HashSet deletedUids = new HashSet();

    public static synchronized void on()
    {
        allOn = true;
        anyOn = true;
    }

    public static synchronized void on(String flags)
    {
        StringTokenizer toks = new StringTokenizer(flags, ",");
        while (toks.hasMoreTokens())
        {
            String flag = toks.nextToken().trim();
            if (flag.length() > 0)
            {
                onModules.add(flag);
                anyOn = true;
            }
        }
    }

    public static synchronized void off()
    {
        allOn = false;
        onModules.clear();
        anyOn = false;
    }

    public static synchronized void off(String flags)
    {
        StringTokenizer toks = new StringTokenizer(flags, ",");
        while (toks.hasMoreTokens())
            onModules.remove(toks.nextToken().trim());
        anyOn = allOn || onModules.size() > 0;
    }

    /** True while any debugging is on. */
    public static boolean isOn()
    {
        return anyOn;
    }

    /** True while debugging is on for all flags or for one of the comma-separated flags. */
    public static boolean isOn(String flags)
    {
        if (console && flags != null && ("," + flags + ",").indexOf(",console,") >= 0)
            return true;
        if (!anyOn || flags == null)
            return false;
        if (allOn)
            return true;
        synchronized (Debug.class)
        {
            if (flags.indexOf(',') < 0)
                return onModules.contains(flags.trim());
            StringTokenizer toks = new StringTokenizer(flags, ",");
            while (toks.hasMoreTokens())
                if (onModules.contains(toks.nextToken().trim()))
                    return true;
        }
        return false;
    }

    public static boolean isOff()
    {
        return !isOn();
    }

    public static boolean isOff(String flags)
    {
        return !isOn(flags);
    }

    /**
     * Sets the "console" flag that callers test with isOn("console"); it does not turn the
     * other output on.
     */
    public static void consoleOn()
    {
        console = true;
    }

    public static void consoleOff()
    {
        console = false;
    }

    public static void fileInfoOn()
    {
        fileInfo = true;
    }

    /** Prints the enabled flags. */
    public static synchronized void listModules()
    {
        PrintStream out = System.out;
        out.println("Debug: " + (allOn ? "all flags on" : anyOn ? "flags on:" : "off"));
        for (Iterator it = new TreeSet(onModules).iterator(); it.hasNext();)
            out.println("Debug:   " + it.next());
    }

    /** Records the uid of a component created from the server; a uid loaded twice is reported. */
    public static synchronized void addToLoadedUids(String uid)
    {
        if (!loadedUids.add(uid))
            println("Debug: uid loaded again: " + uid);
        if (deletedUids.contains(uid))
            println("Debug: deleted uid loaded again: " + uid);
    }

    /** Records the uid of a deleted component; a deleted uid loaded again is reported. */
    public static synchronized void addToDeletedUids(String uid, String type)
    {
        deletedUids.add(uid);
        println("Debug: deleted " + type + " " + uid);
    }

    public static void println(String msg)
    {
        if (anyOn)
            write(msg, true, 0);
    }

    public static void println(StringBuffer msg)
    {
        println(String.valueOf(msg));
    }

    public static void println(int value)
    {
        println(String.valueOf(value));
    }

    public static void println(String flags, String msg)
    {
        if (isOn(flags))
            write(msg, true, 0);
    }

    /** Prints msg with the caller found levelsUp frames above the caller of this method. */
    public static void println(int levelsUp, String msg)
    {
        if (anyOn)
            write(caller(levelsUp) + msg, true, 0);
    }

    public static void println(String msg, Exception e)
    {
        if (anyOn)
        {
            write(msg, true, 0);
            printStackTrace(e);
        }
    }

    /** Prints msg with the method that called the caller of this method. */
    public static void printlnUp(String msg)
    {
        if (anyOn)
            write(caller(1) + msg, true, 0);
    }

    public static void printlnUp(String flags, String msg)
    {
        if (isOn(flags))
            write(caller(1) + msg, true, 0);
    }

    public static void print(String msg)
    {
        if (anyOn)
            write(msg, false, 0);
    }

    public static void print(String flags, String msg)
    {
        if (isOn(flags))
            write(msg, false, 0);
    }

    /** Prints the current stack. */
    public static void printStackTrace()
    {
        if (anyOn)
            new Throwable("Debug stack").printStackTrace(System.out);
    }

    /** Prints msg with the stack that led to this call. */
    public static void printStackTrace(String msg)
    {
        if (anyOn)
            new Throwable(msg).printStackTrace(System.out);
    }

    public static void printStackTrace(String flags, String msg)
    {
        if (isOn(flags))
            new Throwable(msg).printStackTrace(System.out);
    }

    public static void printStackTrace(Throwable e)
    {
        if (anyOn && e != null)
            e.printStackTrace(System.out);
    }

    public static void printStackTrace(String flags, Throwable e)
    {
        if (isOn(flags) && e != null)
            e.printStackTrace(System.out);
    }

    private static void write(String msg, boolean newLine, int depth)
    {
        if (fileInfo)
            msg = caller(depth) + msg;
        if (newLine)
            System.out.println(msg);
        else
            System.out.print(msg);
    }

    /** "Class.method(File:line): " of the frame levelsUp above the caller of the public method. */
    private static String caller(int levelsUp)
    {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int i = 0;
        while (i < stack.length && stack[i].getClassName().equals(Debug.class.getName()))
            i++;
        i += levelsUp;
        if (i >= stack.length)
            return "";
        StackTraceElement e = stack[i];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + "): ";
    }
}
