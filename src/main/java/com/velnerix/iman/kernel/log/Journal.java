/*
 * Records a trace of calls into a log file in the temp or home directory, optionally echoed to the
 * console, through static methods that share one writer and one set of static state.
 * initializeJournalling opens the file and writes a header. After that, callers bracket each
 * traced call with startMethod, then any parameterIn or parameterArrayIn calls, then endParameter,
 * an optional returnValue or returnValueArray, and endMethod. Each open call keeps a StringBuffer
 * in printLineVector at the index indentLevel, and nesting deepens the indentation of the written
 * lines. Only one thread's call chain is traced at a time: other threads block in startMethod
 * until the outermost endMethod, or printStackTrace with reset, releases them. println, print and
 * the printStackTrace methods write free text while journalling is active.
 */
package com.velnerix.iman.kernel.log;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.InterfaceExceptionStack;
import com.velnerix.util.Registry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

/**
 * <b>Journal</b> is a utility class for keeping a log file of Application
 * Interface activities.
 */
public final class Journal {

    // Reports whether journalling is on, as initializeJournalling and (de)activateJournalling set it.
    public static boolean assertActive() {
        return journallingActive;
    }

    /**
     * Picks the directory, builds a file name, opens the writer and writes the header, and only
     * then marks journalling active. Any failure while opening or writing the header closes the
     * writer, clears the file name and active flag, and is rethrown as IMANException. A failed
     * call therefore leaves journalling off, and activateJournalling cannot resume it.
     */
    public static void initializeJournalling(String logFilePrefix) throws IMANException {
        File logDir = null;
        String logDirName = "";
        String logFileFullpath = "";

        // Try and use the tmp dir first, then try the user.home directory
        if ((new File(System.getProperty("java.io.tmpdir"))).isDirectory()) {
            logDirName = System.getProperty("java.io.tmpdir");
        }
        // The empty check catches the case where the tmp directory failed the isDirectory test
        // above.
        if (logDirName == null || logDirName.length() == 0) {
            System.err
                .println("Journalling Error: Unable to obtain valid directory with java.io.tmpdir, will try user.home!");
            if ((new File(System.getProperty("user.home"))).isDirectory()) {
                logDirName = System.getProperty("user.home");
            }

            if (logDirName == null || logDirName.length() == 0) {
                System.err.println("Journalling Error: Unable to obtain valid directory with user.home!");
                System.err.println("                   Unable to retrieve directory path for journal file!");
                // Neither directory exists, so no file can be opened; the caller gets an
                // IMANException and no journal state has changed.
                throw new IMANException(
                    "Journalling Error: Unable to obtain valid directory with java.io.tmpdir or user.home!");
            }
        }

        // Adds the separator only when it is missing: "/tmp" becomes "/tmp/", while "/tmp/" is
        // used as it is.
        if (!logDirName.endsWith(System.getProperty("file.separator"))) {
            logDirName += System.getProperty("file.separator");
        }

        // The millisecond timestamp gives each run its own file: prefix "app" in "/tmp/" gives
        // "/tmp/app_<millis>.log".
        logFileFullpath = logDirName + logFilePrefix + "_" + System.currentTimeMillis() + ".log";
        journalFilename = logFileFullpath;

        System.out.println("Journal Log File Name: " + journalFilename);

        try {

            journalFile = new File(journalFilename);
            // The true argument makes the PrintWriter flush on every println, so journal lines
            // reach the file even if closeJournal never runs; text from print calls stays buffered
            // until the next println or flush.
            journalWriter = new PrintWriter(new BufferedWriter(new FileWriter(journalFile)), true);
            // The header is written before the active flag is set, and an exception thrown while
            // writing it falls into the catch below.
            writeJournalHeader();
            // Holds one StringBuffer per open traced call, starting with room for 100 and growing
            // by 50.
            printLineVector = new Vector(100, 50);
            journallingActive = true;
            // classObj is the Journal class itself, whose monitor the static synchronized methods
            // hold; startMethod waits on it, and endMethod and the reset path notify through it.
            classObj = Class.forName("com.velnerix.iman.kernel.log.Journal");
        }
        catch (Exception exd) {
            System.err.println("Journalling Error: Unable to create journal file!");
            // Closes a writer that was opened before the failure, such as when the header write
            // threw.
            if (journalWriter != null) {
                journalWriter.close();
            }
            journalFilename = null;
            journallingActive = false;
            throw new IMANException("Journalling Error: Unable to create journal file!");
        }
    }

    /**
     * Resumes output after deactivateJournalling. It does nothing when journalling is already on,
     * or when there is no open file: journalFilename is null before a successful
     * initializeJournalling and after closeJournal.
     */
    public static void activateJournalling() {

        if (journalFilename == null || journallingActive) {
            return;
        }
        journallingActive = true;
        // Writes straight to the writer, without the indentation that println would add.
        journalWriter.println("*** RESUME JOURNALLING ***");
        journalWriter.println("");
        System.out.println("*** RESUME JOURNALLING ***");
    }

    /**
     * Pauses output without closing the file; the traced state in printLineVector and indentLevel
     * is left as it is.
     */
    public static void deactivateJournalling() {
        if (!journallingActive) {
            return;
        }
        journallingActive = false;
        // The flag is already cleared, so the marker must go straight to the writer: println would
        // now return without writing anything.
        journalWriter.println("");
        journalWriter.println("*** STOP JOURNALLING ***");
        System.out.println("*** STOP JOURNALLING ***");
    }

    /**
     * Null before a successful initializeJournalling and after closeJournal.
     */
    public static String getJournalFilename() {
        return journalFilename;
    }

    /**
     * Echoing applies to println, print and the stack-trace methods. It can be switched
     * independently of journalling, but it takes effect only while journalling is active.
     */
    public static void turnOnConsoleEchoing() {
        displayOnConsole = true;
    }

    public static void turnOffConsoleEchoing() {
        displayOnConsole = false;
    }

    public static boolean assertConsoleDisplayActive() {
        return displayOnConsole;
    }

    /**
     * Writes the note and the current thread as two lines. Output goes to the file only, without
     * indentation; this method ignores console echoing and is not synchronized.
     */
    public static void printCurrentThread(String note) {

        if (!journallingActive) {
            return;
        }

        String noteMsg = note + System.getProperty("line.separator");
        // Thread.toString gives the thread's name, priority and thread group.
        String threadMsg = "    Current Thread is [" + Thread.currentThread().toString() + "]";
        String toPrint = noteMsg + threadMsg;

        journalWriter.println(toPrint);
    }

    /**
     * Logs the current call stack even though no exception has occurred.
     */
    public static void printStackTrace() {

        if (!journallingActive) {
            return;
        }

        String noexcepMsg = "JOURNAL: NOT AN EXCEPTION, JUST A STACK TRACE";
        try {
            // The new Exception records the calling thread's stack when it is created; throwing
            // and catching it just hands it to the block below, so the first frame of the trace is
            // this method.
            throw new Exception(noexcepMsg);
        }
        catch (Exception exj) {

            // in case both log file and console print have *not* been
            // activated, we simply exit the method, nothing has
            // been notified of a stack trace dump request.

            if (assertActive()) {

                // These lines go through println, so they are indented at the current level and
                // are also echoed when echoing is on.
                println(noexcepMsg);
                println("*** BEGIN STACK TRACE ***");
                // The trace lines are written directly to the writer, so, unlike the marker lines
                // around them, they carry no indentation.
                exj.printStackTrace(journalWriter);
                println("*** END STACK TRACE *** ");
                journalWriter.flush();
            }
            // Console output is decided separately from the file output above, so with echoing on
            // the console gets this block as well.
            if (assertConsoleDisplayActive()) {
                System.out.println(noexcepMsg);
                System.out.println("*** BEGIN STACK TRACE ***");
                exj.printStackTrace();
                System.out.println("*** END STACK TRACE *** ");
                System.out.flush();
            }
        }
    }

    /**
     * Works like printStackTrace() but appends the note to the header line; a null or empty note
     * gives the plain header. For example, the note "save" yields "JOURNAL: NOT AN EXCEPTION, JUST
     * A STACK TRACE: save".
     */
    public static void printStackTrace(String note) {

        if (!journallingActive) {
            return;
        }

        String noexcepMsg = null;
        if (note == null || note.equals("")) {
            noexcepMsg = "JOURNAL: NOT AN EXCEPTION, JUST A STACK TRACE";
        }
        else {
            noexcepMsg = "JOURNAL: NOT AN EXCEPTION, JUST A STACK TRACE: " + note;
        }

        try {
            throw new Exception(noexcepMsg);
        }
        catch (Exception exj) {

            // in case both log file and console print have *not* been
            // activated, we simply exit the method, nothing has
            // been notified of a stack trace dump request.

            if (assertActive()) {

                println(noexcepMsg);
                println("*** BEGIN STACK TRACE ***");
                exj.printStackTrace(journalWriter);
                println("*** END STACK TRACE *** ");
                journalWriter.flush();
            }
            if (assertConsoleDisplayActive()) {
                System.out.println(noexcepMsg);
                System.out.println("*** BEGIN STACK TRACE ***");
                exj.printStackTrace();
                System.out.println("*** END STACK TRACE *** ");
                System.out.flush();
            }
        }
    }

    /**
     * Logs a caught exception and, when reset is true, also discards the whole traced call state.
     * For an InterfaceExceptionStack, each stacked error's code, severity and message is listed
     * before the Java stack trace. A null exception or an inactive journal returns without any
     * output.
     */
    public static void printStackTrace(Exception where, boolean reset) {

        if (where == null || !journallingActive) {
            return;
        }
        // This pointer line goes to the console whenever journalling is active, even with echoing
        // off.
        System.out.println("??? EXCEPTION THROWN----  See " + getJournalFilename() + "  for details");

        println("??? EXCEPTION THROWN:");

        if (where instanceof InterfaceExceptionStack) {
            String[] errStk;
            int[] errCodes;
            int[] errSe;
            int stkDepth = 0;

            InterfaceExceptionStack eStack = (InterfaceExceptionStack)where;

            // The three arrays are read in parallel: entry i of each describes the same error. The
            // loop length comes from the message array, so the code and severity arrays need at
            // least as many entries.
            errStk = eStack.getErrorStack();
            errCodes = eStack.getErrorCodes();
            errSe = eStack.getErrorSeverities();
            stkDepth = errStk.length;

            for (int i = 0; i < stkDepth; i++) {
                // The file shows only the raw severity number; the console block below adds a
                // label to it.
                println("--> Error code [" + errCodes[i] + "], severity [" + errSe[i] + "]");
                println("      error message [" + errStk[i] + "]");
            }

        }

        println("*** BEGIN STACK TRACE ***");
        where.printStackTrace(journalWriter);
        println("*** END STACK TRACE ***");
        journalWriter.flush();

        if (assertConsoleDisplayActive()) {
            System.out.println("??? EXCEPTION THROWN:");

            if (where instanceof InterfaceExceptionStack) {
                String[] errStk;
                int[] errCodes;
                int[] errSe;
                int stkDepth = 0;
                String outStr = null;

                InterfaceExceptionStack eStack = (InterfaceExceptionStack)where;

                errStk = eStack.getErrorStack();
                errCodes = eStack.getErrorCodes();
                errSe = eStack.getErrorSeverities();
                stkDepth = errStk.length;

                for (int i = 0; i < stkDepth; i++) {
                    // Maps a severity to a label for the console only: 1 is Information, 2
                    // Warning, 3 Error, 4 User-Error, 100 (protect-mark), and any other value ???.
                    // Severity 3 with code 42 prints "--> Error code [42], severity [3-Error]".
                    outStr = (errSe[i] == 1) ? "Information" : (errSe[i] == 2) ? "Warning" : (errSe[i] == 3) ? "Error" : (errSe[i] == 4) ? "User-Error" : (errSe[i] == 100) ? "(protect-mark)" : "???";
                    System.out.println("--> Error code [" + errCodes[i] + "], severity [" + errSe[i] + "-" + outStr + "]");
                    System.out.println("      error message [" + errStk[i] + "]");
                }

            }

            // The no-argument printStackTrace below writes to System.err, while these markers go
            // to System.out.
            System.out.println("*** BEGIN STACK TRACE ***");
            where.printStackTrace();
            System.out.println("*** END STACK TRACE ***");
            System.out.flush();
        }

        // Reset abandons every open traced call. An exception that skips the endMethod calls would
        // otherwise leave readyToJournal false, which blocks other threads in startMethod, and
        // would leave stale buffers in printLineVector.
        if (reset) {
            // This method is not synchronized, so it takes classObj's monitor itself.
            synchronized (classObj) {
            if (indentLevel > 0) {
                indentLevel = 0;
            }
            readyToJournal = true;
            currentThread = null;
            // The buffers are discarded without being written, so any call line that endParameter
            // has not yet written is lost.
            printLineVector.removeAllElements();
            // Wakes the threads waiting in startMethod; they recheck readyToJournal, which is now
            // true.
            classObj.notifyAll();
            }
        }

    }

    /**
     * The default form always resets the traced call state.
     */
    public static void printStackTrace(Exception where) {
        printStackTrace(where, true);
    }

    /**
     * Opens a traced call: appends a buffer holding "methodName(" to printLineVector, marks a
     * chain as in progress and records the owning thread if none is set. A thread other than the
     * owner waits until the chain ends; the owner itself, nesting deeper, proceeds at once.
     */
    public static synchronized void startMethod(String methodName) {

        if (!journallingActive) {
            return;
        }

        // Another thread owns the current call chain: wait until it is finished
        if (!readyToJournal) {
            // The owner, or a chain with no recorded owner, continues without waiting.
            if ((currentThread == null) || (Thread.currentThread() == currentThread)) {
                ; // Nothing to do
            }
            else {
                while (!readyToJournal) {
                    try {
                        // classObj is Journal.class, the monitor this static synchronized method
                        // already holds, so wait releases it and lets the owner's endMethod run
                        // and notify.
                        classObj.wait();
                    }
                    catch (InterruptedException ex) {
                        // An interrupt is swallowed, and the loop waits again until readyToJournal
                        // is true.
                        ; // Nothing to do
                    }
                }
            }
        }

        StringBuffer printLine = new StringBuffer();
        printLine.append(methodName + "(");
        // The buffer is appended at the end of the vector. It lands at index indentLevel when
        // every enclosing call has run endParameter, which is where parameterIn and endParameter
        // look for it.
        printLineVector.add(printLine);
        readyToJournal = false;
        // Only the first startMethod of a chain sets the owner; nested calls keep it.
        if (currentThread == null) {
            currentThread = Thread.currentThread();
        }
    }

    /**
     * Closes the argument list of the call at indentLevel and writes it, indented by the current
     * level. It then frees the slot and raises the level, so nested calls and the return line go
     * one level further in. For example, "save( 'a', 5," becomes "save( 'a', 5 )", and with no
     * parameters "save(" becomes "save()".
     */
    public static synchronized void endParameter() {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        // Each parameter leaves a trailing comma; the last one is turned into a space before the
        // closing parenthesis.
        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }
        printLine.append(")");
        printIndentString();
        journalWriter.println(printLine);
        journalWriter.flush();
        // The slot is set to null rather than removed, which keeps the indexes of deeper calls
        // aligned; if the slot is still null at endMethod, "returns [ void ]" is printed.
        printLineVector.set(indentLevel, null);
        indentLevel++;
    }

    /**
     * Writes the return line of the innermost open call and removes its slot. The level is lowered
     * first, so the return line gets the same indentation as its call line. Example: the outer
     * call is written at level 0 and the inner one at level 1. The inner returnValue fills slot 1;
     * the inner endMethod drops to level 1, prints that slot with two spaces and removes it. The
     * outer endMethod drops to 0, finds slot 0 null and prints "returns [ void ]".
     */
    public static synchronized void endMethod() {

        // An endMethod with no open call is ignored.
        if (!journallingActive || printLineVector.isEmpty()) {
            return;
        }

        if (indentLevel > 0) {
            indentLevel--;
        }
        printIndentString();
        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (printLine == null) {
            journalWriter.println("returns [ void ]");
        }
        else {
            journalWriter.println(printLine);
        }
        journalWriter.flush();
        printLine = null;
        printLineVector.remove(indentLevel);

        // Back at level 0 the chain is over: ownership is cleared and the threads waiting in
        // startMethod are woken.
        if (indentLevel == 0) {
            readyToJournal = true;
            currentThread = null;
            // Journal.class is already held by this static synchronized method, so this reentrant
            // block only meets notifyAll's need to own the monitor.
            synchronized (classObj) {
                classObj.notifyAll();
            }
        }

    }

    /**
     * Appends the component's key, or NULL, to the buffer of the call at indentLevel. Like every
     * parameterIn and parameterArrayIn, it must come between startMethod and endParameter: after
     * endParameter the slot is null or missing, and the append throws.
     */
    public static synchronized void parameterIn(IMANComponent param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null) {
            printLine.append(" NULL,");
        }
        else {
            printLine.append(" " + param.getKey() + ",");
        }
    }

    /**
     * Each array overload here delegates to the parameterArrayIn for the same element type.
     */
    public static void parameterIn(IMANComponent[] param) {
        parameterArrayIn(param);
    }

    /**
     * Strings are quoted, so "abc" appends " 'abc',", while null appends an unquoted NULL.
     */
    public static synchronized void parameterIn(String param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null) {
            printLine.append(" NULL,");
        }
        else {
            printLine.append(" '" + param + "',");
        }
    }

    public static void parameterIn(String[] param) {
        parameterArrayIn(param);
    }

    /**
     * Components are logged by key, as in the IMANComponent overload; anything else is quoted,
     * using its toString.
     */
    public static synchronized void parameterIn(Object param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null) {
            printLine.append(" NULL,");
        }
        else if (param instanceof IMANComponent) {
            printLine.append(" " + ((IMANComponent)param).getKey() + ",");

        }
        else {
            printLine.append(" '" + param + "',");
        }
    }

    public static void parameterIn(Object[] param) {
        parameterArrayIn(param);
    }

    /**
     * Copies the Vector's elements into an array and logs it as an Object[]; the nested
     * synchronized call reenters the monitor this method already holds. An empty Vector logs NULL,
     * the same as a null one.
     */
    public static synchronized void parameterIn(Vector param) {

        if (!journallingActive) {
            return;
        }

        if (param == null) {
            StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
            printLine.append(" NULL,");
        }
        else {
            Object elem[] = new Object[param.size()];
            for (int i = 0; i < param.size(); i++) {
                elem[i] = param.elementAt(i);
            }
            parameterArrayIn(elem);
        }
    }

    /**
     * Primitive overloads append the value's String.valueOf text unquoted, so true appends "
     * true,".
     */
    public static synchronized void parameterIn(boolean param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        printLine.append(" " + String.valueOf(param) + ",");
    }

    public static void parameterIn(boolean[] param) {
        parameterArrayIn(param);
    }

    public static synchronized void parameterIn(short param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        printLine.append(" " + String.valueOf(param) + ",");
    }

    public static void parameterIn(short[] param) {
        parameterArrayIn(param);
    }

    public static synchronized void parameterIn(char param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        printLine.append(" " + String.valueOf(param) + ",");
    }

    public static void parameterIn(char[] param) {
        parameterArrayIn(param);
    }

    public static synchronized void parameterIn(double param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        printLine.append(" " + String.valueOf(param) + ",");
    }

    public static void parameterIn(double[] param) {
        parameterArrayIn(param);
    }

    public static synchronized void parameterIn(float param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        printLine.append(" " + String.valueOf(param) + ",");
    }

    public static void parameterIn(float[] param) {
        parameterArrayIn(param);
    }

    /**
     * A plain int is logged in hexadecimal: 255 appears as ff and -1 as ffffffff. Use
     * parameterIn(int, true) for decimal.
     */
    public static void parameterIn(int param) {
        Journal.parameterIn(param, false);
    }

    public static void parameterIn(int[] param) {
        Journal.parameterArrayIn(param, false);
    }

    /**
     * decimal selects String.valueOf; otherwise Integer.toHexString is used, which shows a
     * negative number as its 32-bit two's complement.
     */
    public static synchronized void parameterIn(int param, boolean decimal) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (decimal) {
            printLine.append(" " + String.valueOf(param) + ",");
        }
        else {
            printLine.append(" " + Integer.toHexString(param) + ",");
        }
    }

    public static void parameterIn(int[] param, boolean decimal) {
        parameterArrayIn(param, decimal);
    }

    /**
     * Longs, unlike ints, are always logged in decimal.
     */
    public static synchronized void parameterIn(long param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        printLine.append(" " + String.valueOf(param) + ",");
    }

    public static void parameterIn(long[] param) {
        parameterArrayIn(param);
    }

    /**
     * Appends the elements in braces, and an empty array logs NULL just as a null one does. For
     * example, keys k1 and k2 give " { k1, k2 }," once the last comma is turned into a space.
     */
    public static synchronized void parameterArrayIn(IMANComponent[] param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null || param.length == 0) {
            printLine.append(" NULL,");
            return;
        }

        printLine.append(" {");
        for (int index = 0; index < param.length; index++) {
            if (param[index] == null) {
                printLine.append(" NULL,");
            }
            else {
                printLine.append(" " + param[index].getKey() + ",");
            }
        }

        // Replaces the last element's comma, so the list closes as " ... }," and leaves a trailing
        // comma for endParameter to trim.
        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("},");
    }

    /**
     * Null elements are written as the quoted text 'NULL', unlike the unquoted NULL used for a
     * null array.
     */
    public static synchronized void parameterArrayIn(String[] param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null || param.length == 0) {
            printLine.append(" NULL,");
            return;
        }

        printLine.append(" {");
        for (int index = 0; index < param.length; index++) {
            if (param[index] == null) {
                printLine.append(" 'NULL',");
            }
            else {
                printLine.append(" '" + param[index] + "',");
            }
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("},");
    }

    /**
     * Elements are not quoted here, unlike in parameterIn(Object): a component shows its key, any
     * other object its toString, and a null element the lowercase word null.
     */
    public static synchronized void parameterArrayIn(Object[] param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null || param.length == 0) {
            printLine.append(" NULL,");
            return;
        }

        printLine.append(" {");
        for (int index = 0; index < param.length; index++) {
            if (param[index] == null) {
                printLine.append(" null,");
            }
            else if (param[index] instanceof IMANComponent) {
                printLine.append(" " + ((IMANComponent)param[index]).getKey() + ",");
            }
            else {
                printLine.append(" " + param[index] + ",");
            }
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("},");
    }

    /**
     * Primitive arrays list String.valueOf of each element; a null or empty array logs NULL.
     */
    public static synchronized void parameterArrayIn(boolean[] param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null || param.length == 0) {
            printLine.append(" NULL,");
            return;
        }

        printLine.append(" {");
        for (int index = 0; index < param.length; index++) {
            printLine.append(" " + String.valueOf(param[index]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("},");
    }

    public static synchronized void parameterArrayIn(short[] param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null || param.length == 0) {
            printLine.append(" NULL,");
            return;
        }

        printLine.append(" {");
        for (int index = 0; index < param.length; index++) {
            printLine.append(" " + String.valueOf(param[index]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("},");
    }

    public static synchronized void parameterArrayIn(char[] param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null || param.length == 0) {
            printLine.append(" NULL,");
            return;
        }

        printLine.append(" {");
        for (int index = 0; index < param.length; index++) {
            printLine.append(" " + String.valueOf(param[index]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("},");
    }

    public static synchronized void parameterArrayIn(double[] param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null || param.length == 0) {
            printLine.append(" NULL,");
            return;
        }

        printLine.append(" {");
        for (int index = 0; index < param.length; index++) {
            printLine.append(" " + String.valueOf(param[index]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("},");
    }

    public static synchronized void parameterArrayIn(float[] param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null || param.length == 0) {
            printLine.append(" NULL,");
            return;
        }

        printLine.append(" {");
        for (int index = 0; index < param.length; index++) {
            printLine.append(" " + String.valueOf(param[index]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("},");
    }

    /**
     * Defaults int arrays to hexadecimal, as parameterIn(int) does.
     */
    public static void parameterArrayIn(int[] param) {
        parameterArrayIn(param, false);
    }

    /**
     * For example, {10, 255} logs " { a, ff }," by default and " { 10, 255 }," with decimal true.
     */
    public static synchronized void parameterArrayIn(int[] param, boolean decimal) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null || param.length == 0) {
            printLine.append(" NULL,");
            return;
        }

        printLine.append(" {");
        if (decimal) {
            for (int index = 0; index < param.length; index++) {
                printLine.append(" " + String.valueOf(param[index]) + ",");

            }
        }
        else {
            for (int index = 0; index < param.length; index++) {
                printLine.append(" " + Integer.toHexString(param[index]) + ",");
            }
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("},");
    }

    /**
     * Long elements are always logged in decimal.
     */
    public static synchronized void parameterArrayIn(long[] param) {

        if (!journallingActive) {
            return;
        }

        StringBuffer printLine = (StringBuffer)printLineVector.elementAt(indentLevel);
        if (param == null || param.length == 0) {
            printLine.append(" NULL,");
            return;
        }

        printLine.append(" {");
        for (int index = 0; index < param.length; index++) {
            printLine.append(" " + String.valueOf(param[index]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("},");
    }

    /**
     * Stores the return line for the call now returning, which endMethod writes. At level 0 it
     * appends a new buffer and raises the level to 1; otherwise it overwrites slot indentLevel -
     * 1, the one endParameter nulled for that call. A null resultName records nothing, so
     * endMethod then prints "returns [ void ]".
     */
    public static synchronized void returnValue(String resultName, IMANComponent result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        if (result == null) {
            printLine.append("returns " + resultName + " = [ NULL ]");
        }
        else {
            // For example, a result with key k9 named "item" gives "returns item = [ k9 ]".
            printLine.append("returns " + resultName + " = [ " + result.getKey() + " ]");
        }

    }

    public static void returnValue(String resultName, IMANComponent[] result) {
        returnValueArray(resultName, result);
    }

    /**
     * Uses the same slot handling as above; the string is placed unquoted between the brackets.
     */
    public static synchronized void returnValue(String resultName, String result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        if (result == null) {
            printLine.append("returns " + resultName + " = [ NULL ]");
        }
        else {
            printLine.append("returns " + resultName + " = [ " + result + " ]");
        }
    }

    public static void returnValue(String resultName, String[] result) {
        returnValueArray(resultName, result);
    }

    /**
     * Components are shown by key, other objects by their toString.
     */
    public static synchronized void returnValue(String resultName, Object result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        if (result == null) {
            printLine.append("returns " + resultName + " = [ NULL] ");
        }
        else if (result instanceof IMANComponent) {
            printLine.append("returns " + resultName + " = [ " + ((IMANComponent)result).getKey() + " ]");
        }
        else {
            printLine.append("returns " + resultName + " = [ " + result + " ]");
        }
    }

    public static void returnValue(String resultName, Object[] result) {
        returnValueArray(resultName, result);
    }

    /**
     * The primitive overloads from here on follow the same slot handling and write String.valueOf
     * of the result.
     */
    public static synchronized void returnValue(String resultName, boolean result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + " = [ " + String.valueOf(result) + " ]");
    }

    public static void returnValue(String resultName, boolean[] result) {
        returnValueArray(resultName, result);
    }

    public static synchronized void returnValue(String resultName, short result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + " = [ " + String.valueOf(result) + " ]");
    }

    public static void returnValue(String resultName, short[] result) {
        returnValueArray(resultName, result);
    }

    public static synchronized void returnValue(String resultName, char result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + " = [ " + String.valueOf(result) + " ]");
    }

    public static void returnValue(String resultName, char[] result) {
        returnValueArray(resultName, result);
    }

    public static synchronized void returnValue(String resultName, double result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + " = [ " + String.valueOf(result) + " ]");
    }

    public static void returnValue(String resultName, double[] result) {
        returnValueArray(resultName, result);
    }

    public static synchronized void returnValue(String resultName, float result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + " = [ " + String.valueOf(result) + " ]");
    }

    public static void returnValue(String resultName, float[] result) {
        returnValueArray(resultName, result);
    }

    /**
     * A plain int return is shown in hexadecimal, so 16 appears as "[ 10 ]".
     */
    public static void returnValue(String resultName, int result) {
        returnValue(resultName, result, false);
    }

    public static void returnValue(String resultName, int[] result) {
        returnValueArray(resultName, result, false);
    }

    /**
     * decimal selects String.valueOf; otherwise Integer.toHexString is used.
     */
    public static synchronized void returnValue(String resultName, int result, boolean decimal) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        if (decimal) {
            printLine.append("returns " + resultName + " = [ " + String.valueOf(result) + " ]");
        }
        else {
            printLine.append("returns " + resultName + " = [ " + Integer.toHexString(result) + " ]");
        }
    }

    public static void returnValue(String resultName, int[] result, boolean decimal) {
        returnValueArray(resultName, result, decimal);
    }

    /**
     * A null Vector stores "returns name = [ NULL ]". Otherwise its elements are copied into an
     * array, and returnValueArray stores a new buffer in the same slot in the "name[]" form,
     * replacing the buffer created here.
     */
    public static synchronized void returnValue(String resultName, Vector result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        if (result == null) {
            printLine.append("returns " + resultName + " = [ NULL ]");
        }
        else {
            Object elem[] = new Object[result.size()];
            for (int i = 0; i < result.size(); i++) {
                elem[i] = result.elementAt(i);
            }
            returnValueArray(resultName, elem);
        }
    }

    /**
     * Long return values are always shown in decimal.
     */
    public static synchronized void returnValue(String resultName, long result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + " = [ " + String.valueOf(result) + " ]");
    }

    public static void returnValue(String resultName, long[] result) {
        returnValueArray(resultName, result);
    }

    /**
     * Stores "returns name[] = [ ... ]" in the same slot that returnValue uses; an empty array
     * gives "[ NULL ]", just as a null one does. For example, keys k1 and k2 give "returns r[] = [
     * k1, k2 ]".
     */
    public static synchronized void returnValueArray(String resultName, IMANComponent[] result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + "[] = [");
        if (result == null || result.length == 0) {
            printLine.append(" NULL ]");
            // Returns early, because the NULL text already closes the bracket.
            return;
        }

        for (int i = 0; i < result.length; i++) {
            if (result[i] == null) {
                printLine.append(" null,");
            }
            else {
                printLine.append(" " + result[i].getKey() + ",");
            }
        }

        // The last comma becomes the space before the closing bracket.
        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("]");
    }

    /**
     * Strings are quoted, and null elements appear as the quoted text 'null'.
     */
    public static synchronized void returnValueArray(String resultName, String[] result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + "[] = [");
        if (result == null || result.length == 0) {
            printLine.append(" NULL ]");
            return;
        }

        for (int i = 0; i < result.length; i++) {
            if (result[i] == null) {
                printLine.append(" 'null',");
            }
            else {
                printLine.append(" '" + result[i] + "',");
            }
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("]");
    }

    /**
     * Components are shown by key, other objects by their unquoted toString, and null elements as
     * null.
     */
    public static synchronized void returnValueArray(String resultName, Object[] result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + "[] = [");
        if (result == null || result.length == 0) {
            printLine.append(" NULL ]");
            return;
        }

        for (int i = 0; i < result.length; i++) {
            if (result[i] == null) {
                printLine.append(" null,");
            }
            else if (result[i] instanceof IMANComponent) {
                printLine.append(" " + ((IMANComponent)result[i]).getKey() + ",");
            }
            else {
                printLine.append(" " + result[i] + ",");
            }
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("]");
    }

    /**
     * Primitive arrays list String.valueOf of each element, using the same slot handling.
     */
    public static synchronized void returnValueArray(String resultName, boolean[] result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + "[] = [");
        if (result == null || result.length == 0) {
            printLine.append(" NULL ]");
            return;
        }

        for (int i = 0; i < result.length; i++) {
            printLine.append(" " + String.valueOf(result[i]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("]");
    }

    public static synchronized void returnValueArray(String resultName, short[] result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + "[] = [");
        if (result == null || result.length == 0) {
            printLine.append(" NULL ]");
            return;
        }

        for (int i = 0; i < result.length; i++) {
            printLine.append(" " + String.valueOf(result[i]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("]");
    }

    public static synchronized void returnValueArray(String resultName, char[] result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + "[] = [");
        if (result == null || result.length == 0) {
            printLine.append(" NULL ]");
            return;
        }

        for (int i = 0; i < result.length; i++) {
            printLine.append(" " + String.valueOf(result[i]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("]");
    }

    public static synchronized void returnValueArray(String resultName, double[] result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + "[] = [");
        if (result == null || result.length == 0) {
            printLine.append(" NULL ]");
            return;
        }

        for (int i = 0; i < result.length; i++) {
            printLine.append(" " + String.valueOf(result[i]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("]");
    }

    public static synchronized void returnValueArray(String resultName, float[] result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + "[] = [");
        if (result == null || result.length == 0) {
            printLine.append(" NULL ]");
            return;
        }

        for (int i = 0; i < result.length; i++) {
            printLine.append(" " + String.valueOf(result[i]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("]");
    }

    /**
     * Defaults int arrays to hexadecimal, as returnValue(String, int) does.
     */
    public static void returnValueArray(String resultName, int[] result) {
        returnValueArray(resultName, result, false);
    }

    /**
     * For example, {10, 255} gives "[ a, ff ]" by default and "[ 10, 255 ]" with decimal true.
     */
    public static synchronized void returnValueArray(String resultName, int[] result, boolean decimal) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + "[] = [");
        if (result == null || result.length == 0) {
            printLine.append(" NULL ]");
            return;
        }

        if (decimal) {
            for (int i = 0; i < result.length; i++) {
                printLine.append(" " + String.valueOf(result[i]) + ",");
            }
        }
        else {
            for (int i = 0; i < result.length; i++) {
                printLine.append(" " + Integer.toHexString(result[i]) + ",");
            }
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("]");
    }

    /**
     * Long elements are always shown in decimal.
     */
    public static synchronized void returnValueArray(String resultName, long[] result) {

        if (!journallingActive || resultName == null) {
            return;
        }

        StringBuffer printLine = new StringBuffer();
        if (indentLevel == 0) {
            printLineVector.add(printLine);
            indentLevel = 1;
        }
        else {
            printLineVector.set(indentLevel - 1, printLine);
        }

        printLine.append("returns " + resultName + "[] = [");
        if (result == null || result.length == 0) {
            printLine.append(" NULL ]");
            return;
        }

        for (int i = 0; i < result.length; i++) {
            printLine.append(" " + String.valueOf(result[i]) + ",");
        }

        if (printLine.charAt(printLine.length() - 1) == ',') {
            printLine.setCharAt(printLine.length() - 1, ' ');
        }

        printLine.append("]");

    }

    /**
     * Writes one line to the file, indented two spaces per indentLevel so free text lines up with
     * the traced calls; the console copy, written when echoing is on, is not indented. Nothing is
     * written while journalling is inactive.
     */
    public static void println(String printMsg) {
        if (!assertActive()) {
            return;
        }
        printIndentString();
        journalWriter.println(printMsg);
        if (assertConsoleDisplayActive()) {
            System.out.println(printMsg);
        }
    }

    /**
     * The other println overloads behave the same way for their argument type.
     */
    public static void println(Object printObj) {
        if (!assertActive()) {
            return;
        }
        printIndentString();
        journalWriter.println(printObj);
        if (assertConsoleDisplayActive()) {
            System.out.println(printObj);
        }
    }

    public static void println(int printInt) {
        if (!assertActive()) {
            return;
        }
        printIndentString();
        journalWriter.println(printInt);
        if (assertConsoleDisplayActive()) {
            System.out.println(printInt);
        }
    }

    public static void println(char printChar) {
        if (!assertActive()) {
            return;
        }
        printIndentString();
        journalWriter.println(printChar);
        if (assertConsoleDisplayActive()) {
            System.out.println(printChar);
        }
    }

    /**
     * A char array is printed as its characters, not as an array reference, in both the file and
     * the console.
     */
    public static void println(char[] printCharAr) {
        if (!assertActive()) {
            return;
        }
        printIndentString();
        journalWriter.println(printCharAr);
        if (assertConsoleDisplayActive()) {
            System.out.println(printCharAr);
        }
    }

    public static void println(boolean printBool) {
        if (!assertActive()) {
            return;
        }
        printIndentString();
        journalWriter.println(printBool);
        if (assertConsoleDisplayActive()) {
            System.out.println(printBool);
        }
    }

    public static void println(long printLong) {
        if (!assertActive()) {
            return;
        }
        printIndentString();
        journalWriter.println(printLong);
        if (assertConsoleDisplayActive()) {
            System.out.println(printLong);
        }
    }

    public static void println(float printFloat) {
        if (!assertActive()) {
            return;
        }
        printIndentString();
        journalWriter.println(printFloat);
        if (assertConsoleDisplayActive()) {
            System.out.println(printFloat);
        }
    }

    public static void println(double printDouble) {
        if (!assertActive()) {
            return;
        }
        printIndentString();
        journalWriter.println(printDouble);
        if (assertConsoleDisplayActive()) {
            System.out.println(printDouble);
        }
    }

    /**
     * Writes to the file without indentation or a line end, so several calls can build one line,
     * which is flushed at the next println. The console copy still goes through
     * System.out.println, so on the console each call appears as a separate line.
     */
    public static void print(String printMsg) {
        if (!assertActive()) {
            return;
        }
        journalWriter.print(printMsg);
        if (assertConsoleDisplayActive()) {
            System.out.println(printMsg);
        }
    }

    /**
     * The other print overloads follow the same pattern for their argument type.
     */
    public static void print(Object printObj) {
        if (!assertActive()) {
            return;
        }
        journalWriter.print(printObj);
        if (assertConsoleDisplayActive()) {
            System.out.println(printObj);
        }
    }

    public static void print(int printInt) {
        if (!assertActive()) {
            return;
        }
        journalWriter.print(printInt);
        if (assertConsoleDisplayActive()) {
            System.out.println(printInt);
        }
    }

    public static void print(char printChar) {
        if (!assertActive()) {
            return;
        }
        journalWriter.print(printChar);
        if (assertConsoleDisplayActive()) {
            System.out.println(printChar);
        }
    }

    /**
     * A char array is printed as its characters in both outputs.
     */
    public static void print(char[] printCharAr) {
        if (!assertActive()) {
            return;
        }
        journalWriter.print(printCharAr);
        if (assertConsoleDisplayActive()) {
            System.out.println(printCharAr);
        }
    }

    public static void print(boolean printBool) {
        if (!assertActive()) {
            return;
        }
        journalWriter.print(printBool);
        if (assertConsoleDisplayActive()) {
            System.out.println(printBool);
        }
    }

    public static void print(long printLong) {
        if (!assertActive()) {
            return;
        }
        journalWriter.print(printLong);
        if (assertConsoleDisplayActive()) {
            System.out.println(printLong);
        }
    }

    public static void print(float printFloat) {
        if (!assertActive()) {
            return;
        }
        journalWriter.print(printFloat);
        if (assertConsoleDisplayActive()) {
            System.out.println(printFloat);
        }
    }

    public static void print(double printDouble) {
        if (!assertActive()) {
            return;
        }
        journalWriter.print(printDouble);
        if (assertConsoleDisplayActive()) {
            System.out.println(printDouble);
        }
    }

    /**
     * Flushes and closes the writer and turns journalling off for good: with journalFilename
     * cleared, activateJournalling no longer resumes, and only a new initializeJournalling opens a
     * file again. The closing marker and the console pointer to the file are written only when
     * echoing is on.
     */
    public static void closeJournal() {
        if (journalWriter != null) {
            if (assertConsoleDisplayActive()) {
                System.out.println("\n\nPlease see the following log file for details:\n      "
                    + getJournalFilename());
                journalWriter.println("\n\nEND of " + getJournalFilename());
            }
            journalWriter.flush();
            journalWriter.close();
        }
        journalFilename = null;
        journallingActive = false;
    }

    /**
     * Writes a banner with the version read from the "com.velnerix.aif.aif" registry, the
     * creation time and all system properties. An exception from the registry lookup reaches
     * initializeJournalling's catch and fails initialization.
     */
    private static void writeJournalHeader() {
        // The registry lookup runs before anything is written, so if it throws, the file holds no
        // header at all.
        String TcEVersion = Registry.getRegistry("com.velnerix.aif.aif").getString(
            "InternalVersion");

        journalWriter.println("****************************************************************");
        journalWriter.println("");
        journalWriter.println("                 Teamcenter Engineering " + TcEVersion + " Journal");
        journalWriter.println("           Created On: " + (new Date()).toString());
        journalWriter.println("");
        journalWriter.println("****************************************************************");
        journalWriter.println(" Current System Properties: ");
        journalWriter.println("");

        try {
            // Lists every system property as a key=value line, and Properties.list shortens values
            // longer than 40 characters; a failure here is ignored, so the header still finishes.
            System.getProperties().list(journalWriter);
        }
        catch (Exception x) {
        }

        journalWriter.println("");
        journalWriter.println("****************************************************************");
        journalWriter.println("");
        journalWriter.println("");
    }

    /**
     * Writes indentStep once per level using print, so the following println continues the same
     * line; level 3 gives six spaces and level 0 writes nothing.
     */
    private static void printIndentString() {
        if (indentLevel > 0) {
            StringBuffer printIndent = new StringBuffer();
            for (int n = 0; n < indentLevel; n++) {
                printIndent.append(indentStep);
            }
            journalWriter.print(printIndent);
        }
    }

    /**
     * Gates all output; it is set only after a successful initialization and is cleared by
     * deactivateJournalling and closeJournal.
     */
    private static boolean journallingActive = false;
    /**
     * Non-null from a successful initialization until closeJournal; activateJournalling depends on
     * it.
     */
    private static String journalFilename = null;
    /**
     * Shared by all methods; it is opened so that it flushes on each println.
     */
    private static java.io.PrintWriter journalWriter = null;
    private static java.io.File journalFile = null;
    /**
     * The console echo switch, which is off by default.
     */
    private static boolean displayOnConsole = false;

    /**
     * Depth of the current traced chain, that is, how many open calls have passed endParameter; it
     * indexes printLineVector and sets the indentation.
     */
    private static int indentLevel = 0;
    private static final String indentStep = "  ";
    /**
     * False while a traced chain is in progress; threads other than the owner wait in startMethod
     * until it is true again.
     */
    private static boolean readyToJournal = true;
    /**
     * One slot per open call: it holds the pending call text until endParameter, and then null or
     * a stored return line until endMethod removes it.
     */
    private static java.util.Vector printLineVector = null;
    /**
     * The thread that began the current chain, or null when no chain is in progress.
     */
    private static Thread currentThread = null;
    /**
     * Journal's own Class object, used as the wait and notify monitor; only a successful
     * initialization sets it.
     */
    private static Class classObj = null;

}
