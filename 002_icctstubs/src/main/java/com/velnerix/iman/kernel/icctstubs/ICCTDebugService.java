package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDebugService: each operation travels through ObjectReference._invoke.
 */
public class ICCTDebugService extends ObjectReference
{
    public void askMemoryStatistics(stringSeqValue_uHolder p0, longSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("askMemoryStatistics", p0, p1);
    }

    public void omPrintObject(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("omPrintObject", p0, p1);
    }

    public void uidToTag(String p0, IntHolder p1) throws ICCTException
    {
        _invoke("uidToTag", p0, p1);
    }

    public void dumpByClass() throws ICCTException
    {
        _invoke("dumpByClass");
    }

    public void isEnabled(String p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isEnabled", p0, p1);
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

    public void askCatchingIfail(IntHolder p0) throws ICCTException
    {
        _invoke("askCatchingIfail", p0);
    }

    public void catchThisIfail(int p0) throws ICCTException
    {
        _invoke("catchThisIfail", p0);
    }

    public void dumpFile(int p0, int p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("dumpFile", p0, p1, p2);
    }

    public void getSqlSwitches(BooleanHolder p0, BooleanHolder p1, BooleanHolder p2, BooleanHolder p3, BooleanHolder p4) throws ICCTException
    {
        _invoke("getSqlSwitches", p0, p1, p2, p3, p4);
    }

    public void setSqlSwitches(boolean p0, boolean p1, boolean p2, boolean p3, boolean p4) throws ICCTException
    {
        _invoke("setSqlSwitches", p0, p1, p2, p3, p4);
    }

    public void sqlProfileAndReset() throws ICCTException
    {
        _invoke("sqlProfileAndReset");
    }

    public void sqlProfileReportAndReset(String p0, IntHolder p1, IntHolder p2, IntHolder p3, DoubleHolder p4, DoubleHolder p5, DoubleHolder p6) throws ICCTException
    {
        _invoke("sqlProfileReportAndReset", p0, p1, p2, p3, p4, p5, p6);
    }

    public void corbaProfileControl(int p0) throws ICCTException
    {
        _invoke("corbaProfileControl", p0);
    }

    public void ipa(boolean p0) throws ICCTException
    {
        _invoke("ipa", p0);
    }

    public void SMTracking(int p0, int p1) throws ICCTException
    {
        _invoke("SMTracking", p0, p1);
    }

    public void journalComment(String p0) throws ICCTException
    {
        _invoke("journalComment", p0);
    }

    public void getServerLogFilenames(byteSeq_tHolder p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getServerLogFilenames", p0, p1);
    }

}
