package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPreferenceService: each operation travels through ObjectReference._invoke.
 */
public class ICCTPreferenceService extends ObjectReference
{
    public void getStringValues(int p0, byte[] p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getStringValues", p0, p1, p2);
    }

    public void askAllPreferences(preferenceObjectSeq_tHolder p0, preferenceObjectSeqValue_uHolder p1, preferenceObjectSeqValue_uHolder p2, preferenceObjectSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("askAllPreferences", p0, p1, p2, p3);
    }

    public void getMultipleStringValues(int[] p0, byte[][] p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getMultipleStringValues", p0, p1, p2);
    }

    public void setStringValues(int p0, byte[] p1, stringValue_u[] p2) throws ICCTException
    {
        _invoke("setStringValues", p0, p1, p2);
    }

    public void removeEntry(int p0, byte[] p1) throws ICCTException
    {
        _invoke("removeEntry", p0, p1);
    }

    public void getMultipleValues(int[] p0, byte[][] p1, stringValueSeqSeq_tHolder p2) throws ICCTException
    {
        _invoke("getMultipleValues", p0, p1, p2);
    }

    public void setMultipleValues(int[] p0, byte[][] p1, stringValue_u[][] p2) throws ICCTException
    {
        _invoke("setMultipleValues", p0, p1, p2);
    }

    public void createPreference(int p0, preferenceObject_s p1) throws ICCTException
    {
        _invoke("createPreference", p0, p1);
    }

    public void exportScopedPreferences(int p0, byte[] p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("exportScopedPreferences", p0, p1, p2);
    }

    public void exportPreferences(stringSeqValue_u p0, longSeqValue_u p1, byte[] p2, stringValue_uHolder p3) throws ICCTException
    {
        _invoke("exportPreferences", p0, p1, p2, p3);
    }

    public void getNewFile(byteSeq_tHolder p0) throws ICCTException
    {
        _invoke("getNewFile", p0);
    }

    public void importPreferencesXML(int p0, byte[] p1, int p2, boolean p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("importPreferencesXML", p0, p1, p2, p3, p4);
    }

    public void importPreferences(int p0, preferenceObject_s[] p1, int p2, boolean p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("importPreferences", p0, p1, p2, p3, p4);
    }

    public void importDryRun(int p0, byte[] p1, preferenceObjectSeqValue_uHolder p2, preferenceObjectSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("importDryRun", p0, p1, p2, p3);
    }

    public void refresh() throws ICCTException
    {
        _invoke("refresh");
    }

    public void askDeltas(int p0, preferenceObjectSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("askDeltas", p0, p1);
    }

    public void modifyPreference(int p0, preferenceObject_s p1) throws ICCTException
    {
        _invoke("modifyPreference", p0, p1);
    }

}
