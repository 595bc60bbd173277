/*
 * Server-side debugging, profiling and logging controls, reached by name: each method hands its
 * arguments to _invoke in declared order under a fixed operation name. Every method returns void,
 * so anything sent back arrives only through the Holder parameters, which the caller supplies and
 * reads after the call returns. The class keeps no client state, so it imposes no order on its
 * calls. Each method declares ICCTException, the only checked exception a caller must handle.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDebugService: each operation travels through ObjectReference._invoke.
 */
public class ICCTDebugService extends ObjectReference
{
    /**
     * Both result sequences come from a single invocation, and the proxy does not check that their
     * lengths agree.
     */
    public void askMemoryStatistics(stringSeqValue_uHolder classArrayHolder, longSeqValue_uHolder qtyArrayHolder) throws ICCTException
    {
        _invoke("askMemoryStatistics", classArrayHolder, qtyArrayHolder);
    }

    public void omPrintObject(byte[] uidByte, stringSeqValue_uHolder dumpLinesHolder) throws ICCTException
    {
        _invoke("omPrintObject", uidByte, dumpLinesHolder);
    }

    /**
     * Unlike the other operations here, the uid travels as a String rather than a byte array, and
     * the result is an int placed in tagHolder.
     */
    public void uidToTag(String uid, IntHolder tagHolder) throws ICCTException
    {
        _invoke("uidToTag", uid, tagHolder);
    }

    /**
     * No-argument operations like this one send only the operation name. With no holder and a void
     * return, a caller learns nothing except whether an exception was thrown.
     */
    public void dumpByClass() throws ICCTException
    {
        _invoke("dumpByClass");
    }

    public void isEnabled(String text, BooleanHolder ansHolder) throws ICCTException
    {
        _invoke("isEnabled", text, ansHolder);
    }

    public void rereadPreferences() throws ICCTException
    {
        _invoke("rereadPreferences");
    }

    public void dumpPreferences() throws ICCTException
    {
        _invoke("dumpPreferences");
    }

    public void dumpCollections() throws ICCTException
    {
        _invoke("dumpCollections");
    }

    /**
     * This class keeps no flag recording whether startSMLogging ran, so it never checks that
     * reportSMLogging follows it.
     */
    public void startSMLogging() throws ICCTException
    {
        _invoke("startSMLogging");
    }

    public void reportSMLogging() throws ICCTException
    {
        _invoke("reportSMLogging");
    }

    public void startIPA() throws ICCTException
    {
        _invoke("startIPA");
    }

    public void stopIPA() throws ICCTException
    {
        _invoke("stopIPA");
    }

    public void startBMFdebug() throws ICCTException
    {
        _invoke("startBMFdebug");
    }

    public void stopBMFdebug() throws ICCTException
    {
        _invoke("stopBMFdebug");
    }

    /**
     * askCatchingIfail reads an int back through ifailHolder and catchThisIfail sends one. The
     * client stores neither value between calls.
     */
    public void askCatchingIfail(IntHolder ifailHolder) throws ICCTException
    {
        _invoke("askCatchingIfail", ifailHolder);
    }

    public void catchThisIfail(int ifail) throws ICCTException
    {
        _invoke("catchThisIfail", ifail);
    }

    /**
     * what and number are sent as raw ints with no meaning or range check attached here. The
     * output arrives as text lines in linesHolder.
     */
    public void dumpFile(int what, int number, stringSeqValue_uHolder linesHolder) throws ICCTException
    {
        _invoke("dumpFile", what, number, linesHolder);
    }

    /**
     * The five holders are positional. _invoke receives them in the same order as the parameters
     * of setSqlSwitches below, so a read-then-write round trip must keep that order or a flag
     * lands on the wrong switch.
     */
    public void getSqlSwitches(BooleanHolder holderSql, BooleanHolder holderCall, BooleanHolder holderLob, BooleanHolder holderLobNocache, BooleanHolder holderObfusc) throws ICCTException
    {
        _invoke("getSqlSwitches", holderSql, holderCall, holderLob, holderLobNocache, holderObfusc);
    }

    public void setSqlSwitches(boolean sql, boolean call, boolean lob, boolean lobNocache, boolean obfusc) throws ICCTException
    {
        _invoke("setSqlSwitches", sql, call, lob, lobNocache, obfusc);
    }

    public void sqlProfileAndReset() throws ICCTException
    {
        _invoke("sqlProfileAndReset");
    }

    /**
     * text is the only input. Three int holders and three double holders are all filled by this
     * one invocation.
     */
    public void sqlProfileReportAndReset(String text, IntHolder nCalls, IntHolder nRows, IntHolder nErrors, DoubleHolder totTime, DoubleHolder cpuTime, DoubleHolder svrCpu) throws ICCTException
    {
        _invoke("sqlProfileReportAndReset", text, nCalls, nRows, nErrors, totTime, cpuTime, svrCpu);
    }

    public void corbaProfileControl(int what) throws ICCTException
    {
        _invoke("corbaProfileControl", what);
    }

    public void ipa(boolean enable) throws ICCTException
    {
        _invoke("ipa", enable);
    }

    /**
     * Both values are int, so swapping modId and reasonCode still compiles and sends them swapped.
     */
    public void SMTracking(int modId, int reasonCode) throws ICCTException
    {
        _invoke("SMTracking", modId, reasonCode);
    }

    public void journalComment(String comment) throws ICCTException
    {
        _invoke("journalComment", comment);
    }

    /**
     * The file names come back as raw bytes, so any conversion to a String, and its charset, is
     * left to the caller.
     */
    public void getServerLogFilenames(byteSeq_tHolder debugFn, byteSeq_tHolder corbaFn) throws ICCTException
    {
        _invoke("getServerLogFilenames", debugFn, corbaFn);
    }

}
