/*
 * Client proxy for preference operations that extends ObjectReference directly rather than ICCT,
 * unlike the component proxies. Each method hands its operation name and its arguments, in
 * parameter order, to _invoke. Outputs come back only through holder parameters, and errors arrive
 * as ICCTException. No state is kept here, so each call stands on its own.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPreferenceService: each operation travels through ObjectReference._invoke.
 */
public class ICCTPreferenceService extends ObjectReference
{
    public void getStringValues(int preScope, byte[] preName, stringSeqValue_uHolder seqValHolder) throws ICCTException
    {
        _invoke("getStringValues", preScope, preName, seqValHolder);
    }

    /**
     * Nothing is sent but the operation name. One call fills four holders: one plain sequence
     * holder and three sequence-value holders.
     */
    public void askAllPreferences(preferenceObjectSeq_tHolder seqHolder, preferenceObjectSeqValue_uHolder gSeqHolder, preferenceObjectSeqValue_uHolder rSeqHolder, preferenceObjectSeqValue_uHolder uSeqHolder) throws ICCTException
    {
        _invoke("askAllPreferences", seqHolder, gSeqHolder, rSeqHolder, uSeqHolder);
    }

    /**
     * The arrays are sent as given. Nothing here checks that preScopes and preNames have equal
     * length.
     */
    public void getMultipleStringValues(int[] preScopes, byte[][] preNames, stringValueSeq_tHolder ofh) throws ICCTException
    {
        _invoke("getMultipleStringValues", preScopes, preNames, ofh);
    }

    public void setStringValues(int preScope, byte[] preName, stringValue_u[] stringValues) throws ICCTException
    {
        _invoke("setStringValues", preScope, preName, stringValues);
    }

    public void removeEntry(int preScope, byte[] preName) throws ICCTException
    {
        _invoke("removeEntry", preScope, preName);
    }

    public void getMultipleValues(int[] scope, byte[][] names, stringValueSeqSeq_tHolder ofh) throws ICCTException
    {
        _invoke("getMultipleValues", scope, names, ofh);
    }

    /**
     * The last argument is named ofh, like the output holders, but it is a plain stringValue_u[][]
     * input and not a holder.
     */
    public void setMultipleValues(int[] scope, byte[][] names, stringValue_u[][] ofh) throws ICCTException
    {
        _invoke("setMultipleValues", scope, names, ofh);
    }

    public void createPreference(int preferenceScope, preferenceObject_s prefObj) throws ICCTException
    {
        _invoke("createPreference", preferenceScope, prefObj);
    }

    public void exportScopedPreferences(int preferenceScope, byte[] expFileName, stringValue_uHolder ofh) throws ICCTException
    {
        _invoke("exportScopedPreferences", preferenceScope, expFileName, ofh);
    }

    public void exportPreferences(stringSeqValue_u stringSeqVal, longSeqValue_u scopeSeqVal, byte[] expFileName, stringValue_uHolder ofh) throws ICCTException
    {
        _invoke("exportPreferences", stringSeqVal, scopeSeqVal, expFileName, ofh);
    }

    /**
     * The only argument is an output holder that receives bytes; apart from the operation name,
     * nothing is sent.
     */
    public void getNewFile(byteSeq_tHolder ofh) throws ICCTException
    {
        _invoke("getNewFile", ofh);
    }

    /**
     * importPreferencesXML and importPreferences share actionType, importMode and isLogGenRequired
     * but differ in their source: a byte array here, a preferenceObject_s array in the next
     * method. Both return text through a stringValue_u holder.
     */
    public void importPreferencesXML(int actionType, byte[] ticket, int importMode, boolean isLogGenRequired, stringValue_uHolder olHolder) throws ICCTException
    {
        _invoke("importPreferencesXML", actionType, ticket, importMode, isLogGenRequired, olHolder);
    }

    public void importPreferences(int actionType, preferenceObject_s[] preferences, int importMode, boolean isLogGenRequired, stringValue_uHolder logHolder) throws ICCTException
    {
        _invoke("importPreferences", actionType, preferences, importMode, isLogGenRequired, logHolder);
    }

    public void importDryRun(int actionType, byte[] ticket, preferenceObjectSeqValue_uHolder preObjHolder, preferenceObjectSeqValue_uHolder preferenceObjectSeqValue) throws ICCTException
    {
        _invoke("importDryRun", actionType, ticket, preObjHolder, preferenceObjectSeqValue);
    }

    /**
     * refresh sends only its operation name and returns nothing.
     */
    public void refresh() throws ICCTException
    {
        _invoke("refresh");
    }

    public void askDeltas(int scope, preferenceObjectSeqValue_uHolder ofh) throws ICCTException
    {
        _invoke("askDeltas", scope, ofh);
    }

    public void modifyPreference(int preferenceScope, preferenceObject_s prefObjectS) throws ICCTException
    {
        _invoke("modifyPreference", preferenceScope, prefObjectS);
    }

}
