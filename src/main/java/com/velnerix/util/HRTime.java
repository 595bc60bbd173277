/*
 * Supplies wall-clock time and process CPU time in milliseconds, from a native library when it
 * loads and from System.currentTimeMillis otherwise. Every public method except
 * systemResolutionInMillis first makes sure initialize has run once. initialize tries the library,
 * records the choice in shared volatile flags and prints the measured resolution.
 */
package com.velnerix.util;

import java.text.DecimalFormat;

public class HRTime
{
    /**
     * Both flags are volatile so the unsynchronized checks see the writes made by initialize,
     * which rechecks under its lock so that concurrent first calls load the library once.
     */
    private static volatile boolean usingExternalLibrary = false;
    private static volatile boolean initialized = false;

    public static long currentTimeMillis()
    {
        if(!initialized)
            initialize();
        // The native value is a fractional millisecond count; rounding it gives the long result.
        if(usingExternalLibrary)
            return Math.round(getTimeInMilliseconds());
        else
            return System.currentTimeMillis();
    }

    public static double milliseconds()
    {
        if(!initialized)
            initialize();
        if(usingExternalLibrary)
            return getTimeInMilliseconds();
        else
            return System.currentTimeMillis();
    }

    public static double resolutionInMillis()
    {
        if(!initialized)
            initialize();
        // Waits for the clock to change twice and returns the last step, skipping the first,
        // partial interval. Example: readings 10, 10, 11, 11, 12 give t2=11 and t1=12, so the
        // result is 1.
        double t1 = milliseconds();
        double t2 = t1;
        for(int i = 0; i < 2; i++)
        {
            t2 = t1;
            while(t1 == t2)
                t1 = milliseconds();
        }

        return t1 - t2;
    }

    public static double systemResolutionInMillis()
    {
        long t1 = System.currentTimeMillis();
        long t2 = t1;
        for(int i = 0; i < 2; i++)
        {
            t2 = t1;
            while(t1 == t2)
                t1 = System.currentTimeMillis();
        }

        return t1 - t2;
    }

    public static long getProcessCPUTime()
    {
        if(!initialized)
            initialize();
        // Without the native library no CPU time is available, and 0 is returned.
        if(usingExternalLibrary)
            return getProcessCPUTimeMilliseconds();
        else
            return 0;
    }

    public static boolean usingHighResTimer()
    {
        if(!initialized)
            initialize();
        return usingExternalLibrary;
    }

    private static native double getTimeInMilliseconds();

    private static native long getProcessCPUTimeMilliseconds();

    private static synchronized void initialize()
    {
        if(initialized)
            return;

        usingExternalLibrary = false;
        try
        {
            System.loadLibrary("jnihrtime");
            // Calling both natives right after loading makes a library that lacks either one fail
            // here, where it is caught below, instead of on later use.
            getTimeInMilliseconds();
            getProcessCPUTimeMilliseconds();
            usingExternalLibrary = true;
            // Set before resolutionInMillis because it calls milliseconds, which would
            // otherwise re-enter initialize.
            initialized = true;
            DecimalFormat df = new DecimalFormat();
            df.setMinimumFractionDigits(0);
            df.setMaximumFractionDigits(5);
            String result = df.format(resolutionInMillis());
            System.out.println("HRTIME: Using high resolution external timing library (" + result + "ms)");
        }
        catch(Throwable t)
        {
            // Any Throwable, such as UnsatisfiedLinkError from loadLibrary, leads to the fallback;
            // initialized is still set before resolutionInMillis for the same re-entry reason.
            initialized = true;
            DecimalFormat df = new DecimalFormat();
            df.setMinimumFractionDigits(0);
            df.setMaximumFractionDigits(5);
            String result = df.format(resolutionInMillis());
            System.out.println("HRTIME: Using low resolution (" + result + "ms) internal timing");
            System.out.println("Reason for not using high res was:");
            System.out.println(t.toString());
            System.out.println(t.getMessage());
        }
    }
}
