package com.velnerix.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * This class provides methods for use when debugging.
 */

public class DebugUtilities {


    /**
     * Print the time interval from some time to present.
     * 
     * @param theMessage
     *            The message header.
     * @param theBeginTime
     *            The starting time.
     */
    public static void printTimeInterval(String theMessage, long theBeginTime) {
        // Elapsed milliseconds on the same clock as the begin time, so the caller should also take
        // that time from System.currentTimeMillis().
        long aTimeInterval = System.currentTimeMillis() - theBeginTime;
        System.out.println(theMessage + getFormatedTime(aTimeInterval));
    }

    /**
     * Format a number of milliseconds as hours, minutes and seconds.
     *
     * @param theTimeMillis
     *            The number of milliseconds that passed.
     */
    public static String getFormatedTime(long theTimeMillis) {
        long aMillis         = theTimeMillis;
        // Splits the input into whole seconds and leftover milliseconds; e.g. 3725042 gives 3725
        // seconds and 42 ms.
        long aSeconds        = aMillis / 1000;
        long aMilliSeconds   = aMillis - aSeconds * 1000;
        String anMsTime = "" + aMilliSeconds;
        // Pads the millisecond part to three digits so 42 ms reads ".042" and not ".42"; this
        // assumes a non-negative input.
        if (aMilliSeconds < 10) {
          anMsTime = "00" + aMilliSeconds;
        } else if (aMilliSeconds < 100) {
          anMsTime = "0" + aMilliSeconds;
        }

        // Continuing the example, 3725 seconds becomes 62 minutes and 5 seconds, then 1 hour and 2
        // minutes.
        long aMins = aSeconds / 60;
        aSeconds = aSeconds % 60;
        long aHours = aMins / 60;
        aMins = aMins % 60;

        // Hours and minutes are left out when zero, but seconds are always shown: 3725042 gives "
        // 1 hours 2 minutes 5.042 seconds." and 42 gives " 0.042 seconds."
        return " " +
            (aHours > 0 ? aHours + " hours " : "") +
            (aMins > 0 ? aMins + " minutes " : "") +
            aSeconds + "." + anMsTime + " seconds.";
    }


    /**
     * Print the time required to perform a method.
     * 
     * @param theInstance
     *            The instance posessing the method.
     * @param theMethodName
     *            The name of the method to profile.
     * @param theParameters
     *            The method parameters.
     */
    public Object recordMethodTime(Object theInstance, String theMethodName,
            Object[] theParameters) {
        // Holds the invocation result; a failed invocation is passed to the caller as an exception.
        Object anObject = null;

        try {
            // Only the invocation is timed, and the time is printed only when it completes without
            // an exception.
            long aBegin = System.currentTimeMillis();
            anObject = Utilities.invokeMethod(theInstance, theMethodName, theParameters);
            System.out.println(theMethodName + " :" +
                getFormatedTime(System.currentTimeMillis() - aBegin) + ".");
        } catch (Exception AnException) {
            // Any exception is printed and then passed to the caller wrapped in a RuntimeException.
            AnException.printStackTrace();
            throw new RuntimeException(AnException);
        }

        return anObject;
    }


    /**
     * Print the time required to perform a method.
     * 
     * @param theInstance
     *            The instance posessing the method.
     * @param theMethodName
     *            The name of the method to profile.
     * @param theClasses
     *            The types of the method parameters.
     * @param theParameters
     *            The method parameters.
     */
    public Object recordMethodTime(Object theInstance, String theMethodName,
            Class[] theClasses, Object[] theParameters) {
        Object anObject = null;

        try {
            // Same timing and exception handling as the overload without parameter types.
            long aBegin = System.currentTimeMillis();
            anObject = Utilities.invokeMethod(theInstance, theMethodName, theClasses, theParameters);
            System.out.println(theMethodName + " :" +
                getFormatedTime(System.currentTimeMillis() - aBegin) + ".");
        } catch (Exception anException) {
            anException.printStackTrace();
            throw new RuntimeException(anException);
        }

        return anObject;
    }

 
    /**
    * Print the values of an int array.
    * 
    * @param theMethod Text describing the component of the calling method that called this method
    * @param theArrayList The int array to print
    */
    public static void printArray(String theMethod, int[] theArrayList){
        // Defaults to inline output, as do the other two-argument overloads.
        printArray(theMethod, theArrayList, true);
    }  

 
    /**
    * Print the values of a double array.
    * 
    * @param theMethod Text describing the component of the calling method that called this method
    * @param theArrayList The double array to print
    */
    public static void printArray(String theMethod, double[] theArrayList){
        printArray(theMethod, theArrayList, true);
    }  
    
    /**
     * Print the values of a char array.
     * 
     * @param theMethod
     *            Text describing the component of the calling method that
     *            called this method
     * @param theArrayList
     *            The array to print
     */
    public static void printArray(String theMethod, char[] theArrayList) {
        printArray(theMethod, theArrayList, true);
    }

    /**
     * Print the values of a boolean array.
     * 
     * @param theMethod
     *            Text describing the component of the calling method that
     *            called this method
     * @param theArrayList
     *            the array to print
     */
    public static void printArray(String theMethod, boolean[] theArrayList) {
        printArray(theMethod, theArrayList, true);
    }

    /**
     * Print the values of an Object array.
     * 
     * @param theMethod
     *            Text describing the component of the calling method that
     *            called this method
     * @param theArrayList
     *            The array to print
     */
    public static void printArray(String theMethod, Object[] theArrayList) {
        printArray(theMethod, theArrayList, true);
    }

    /**
     * Print the values of an int array.
     * 
     * @param theMethod
     *            A text describing the component of the method that generated
     *            the call to print the values of the array
     * @param theArrayList
     *            The int array to print
     * @param theInlineFlag
     *            Flag to indicate if values should be printed inline
     */
    public static void printArray(String theMethod, int[] theArrayList,
            boolean theInlineFlag) {
        // A null array and an empty array both print only the "no values" line, without the header
        // text.
        if ((theArrayList != null) && (theArrayList.length != 0)) {
            int n = theArrayList.length;

            // Print the component.
            if (theInlineFlag) {
                System.out.print(theMethod + ": ");
            } else {
                // The header is printed without a line break here, so the first element line
                // continues on the header's line.
                System.out.print(theMethod);
            }

            for (int i = 0; i < n; i++) {
                if (theInlineFlag) {
                    // Values are separated by ", " with a single trailing space after the last
                    // one; e.g. {1, 2, 3} prints "name: 1, 2, 3 ".
                    System.out.print(theArrayList[i]
                            + ((i != n - 1) ? ", " : " "));
                } else {
                    System.out.println("\tElement " + i + " is: "
                            + theArrayList[i]);
                }
            }
            // println of "\n" ends the line and then adds one blank line.
            if (theInlineFlag)
                System.out.println("\n");

        } else {
            System.out.println("There's no values in array.");
        }
    } 

    /**
     * Print the values of a double array.
     * 
     * @param theMethod
     *            A text describing the component of the method that generated
     *            the call to print the values of the array
     * @param theArrayList
     *            The double array to print
     * @param theInlineFlag
     *            Flag to indicate if values should be printed inline
     */
    public static void printArray(String theMethod, double[] theArrayList,
            boolean theInlineFlag) {
        if ((theArrayList != null) && (theArrayList.length != 0)) {
            int n = theArrayList.length;

            // Print the component.
            if (theInlineFlag) {
                System.out.print(theMethod + ": ");
            } else {
                System.out.print(theMethod);
            }

            for (int i = 0; i < n; i++) {
                if (theInlineFlag) {
                    System.out.print(theArrayList[i]
                            + ((i != n - 1) ? ", " : " "));
                } else {
                    System.out.println("\tElement " + i + " is: "
                            + theArrayList[i]);
                }
            }
            if (theInlineFlag)
                System.out.println("\n");

        } else {
            System.out.println("There's no values in array.");
        }
    } 
    
    /**
     * Print the values of a char array.
     * 
     * @param theMethod
     *            A text describing the component of the method that generated
     *            the call to print the values of the array
     * @param theArrayList
     *            The char array to print
     * @param theInlineFlag
     *            Flag to indicate if values should be printed inline
     */
    public static void printArray(String theMethod, char[] theArrayList,
            boolean theInlineFlag) {
        if ((theArrayList != null) && (theArrayList.length != 0)) {
            int n = theArrayList.length;

            // Print the component.
            if (theInlineFlag) {
                System.out.print(theMethod + ": ");
            } else {
                System.out.print(theMethod);
            }

            for (int i = 0; i < n; i++) {
                if (theInlineFlag) {
                    // A char plus a String concatenates, so each element prints as its character
                    // and not as its numeric code.
                    System.out.print(theArrayList[i]
                            + ((i != n - 1) ? ", " : " "));
                } else {
                    System.out.println("\tElement " + i + " is: "
                            + theArrayList[i]);
                }
            }
            if (theInlineFlag)
                System.out.println("\n");

        } else {
            System.out.println("There's no values in array.");
        }
    } 
    
    /**
     * Print the values of a boolean array.
     * 
     * @param theMethod
     *            A text describing the component of the method that generated
     *            the call to print the values of the array
     * @param theArrayList
     *            the boolean array to print
     * @param theInlineFlag
     *            Flag to indicate if values should be printed inline
     */
    public static void printArray(String theMethod, boolean[] theArrayList,
            boolean theInlineFlag) {
        if ((theArrayList != null) && (theArrayList.length != 0)) {
            int n = theArrayList.length;

            // Print the component.
            if (theInlineFlag) {
                System.out.print(theMethod + ": ");
            } else {
                // Unlike the int, double and char variants, the header ends its own line here.
                System.out.println(theMethod);
            }

            for (int i = 0; i < n; i++) {
                if (theInlineFlag) {
                    System.out.print(theArrayList[i]
                            + ((i != n - 1) ? ", " : " "));
                } else {
                    System.out.println("\tElement " + i + " is: "
                            + theArrayList[i]);
                }
            }
            if (theInlineFlag)
                System.out.println("\n");

        } else {
            System.out.println("There's no values in array.");
        }
    } 

    /**
     * Print the values of a array.
     * 
     * @param theMethod
     *            A text describing the component of the method that generated
     *            the call to print the values of the array
     * @param theArrayList
     *            the Object array to print
     * @param theInlineFlag
     *            Flag to indicate if values should be printed inline
     */
    public static void printArray(String theMethod, Object[] theArrayList,
            boolean theInlineFlag) {
        if ((theArrayList != null) && (theArrayList.length != 0)) {
            int n = theArrayList.length;

            // Print the component.
            if (theInlineFlag) {
                System.out.print(theMethod + ": ");
            } else {
                System.out.println(theMethod);
            }

            for (int i = 0; i < n; i++) {
                if (theInlineFlag) {
                    // Elements print through string conversion, so a null element shows as "null".
                    System.out.print(theArrayList[i]
                            + ((i != n - 1) ? ", " : " "));
                } else {
                    System.out.println("\tElement " + i + " is: "
                            + theArrayList[i]);
                }
            }
            if (theInlineFlag)
                System.out.println("\n");

        } else {
            System.out.println("There's no values in array.");
        }
    } 

    /**
     * Print the values of a Vector.
     * 
     * @param theMethod
     *            A text describing the component of the method that generated
     *            the call to print the values of the array
     * @param theVector
     *            the vector to print
     */
    public static void printVector(String theMethod, Vector theVector) {
        printVector(theMethod, theVector, true);
    } 
    /**
     * Print the values of a Vector.
     * 
     * @param theMethod
     *            A text describing the component of the method that generated
     *            the call to print the values of the array
     * @param theVector
     *            the vector to print
     * @param theInlineFlag
     *            Flag to indicate if values should be printed inline
     */
    public static void printVector(String theMethod, Vector theVector,
            boolean theInlineFlag) {
        // Same format as printArray; the empty message also says "array".
        if ((theVector != null) && (theVector.size() != 0)) {
            int n = theVector.size();

            // Print the component.
            if (theInlineFlag) {
                System.out.print(theMethod + ": ");
            } else {
                System.out.println(theMethod);
            }

            for (int i = 0; i < n; i++) {
                if (theInlineFlag) {
                    System.out.print(theVector.elementAt(i)
                            + ((i != n - 1) ? ", " : " "));
                } else {
                    System.out.println("\tElement " + i + " is: "
                            + theVector.elementAt(i));
                }
            }
            if (theInlineFlag)
                System.out.println("\n");

        } else {
            System.out.println("There's no values in array.");
        }
    } 
 
    /**
     * Print the trace to the point of generating the call to print the trace,
     * using a default message.
     */
    public static void printTrace() {
        // A null message selects the default header.
        printTrace(null); 
    } 
    
    /**
     * Print the trace to the point of generating the call to print the trace.
     * 
     * @param theMessage
     *            The message to display above the trace information
     */
    public static void printTrace(String theMessage) {
        String aMessage = "Code calling trace ............... ";

        // A blank or whitespace-only message also falls back to the default header.
        if ((theMessage != null) && (theMessage.trim().length() != 0))
            aMessage = theMessage;

        // Created only to capture the current call stack; it is never thrown.
        Exception e = new Exception();
        StringWriter exceptionWriter = new StringWriter();
        // Written into a buffer so the leading lines can be replaced before printing.
        e.printStackTrace(new PrintWriter(exceptionWriter));
        StringBuffer exceptionContents = exceptionWriter.getBuffer();
        // Replace everything up to the end of the last printTrace frame with the message.
        int anIndex = exceptionContents.toString().lastIndexOf("printTrace");
        // The last match is the outermost printTrace frame, so the frames of both overloads and
        // the "java.lang.Exception" line are dropped. A caller frame whose text contains
        // printTrace is dropped too. Position 0 cannot match because the first line is the
        // exception name, and if nothing matches, the full trace is printed.
        if (anIndex > 0) {
            anIndex = exceptionContents.toString().indexOf('\n', anIndex);
            // The replacement stops before the line break, so the message sits on its own line
            // above the caller's frame.
            if (anIndex > 0)
                exceptionContents.replace(0, anIndex, aMessage);
        }
        // This goes to System.err, while the rest of this class prints to System.out, so the two
        // outputs may interleave out of order.
        System.err.println(exceptionContents);
    }

}
