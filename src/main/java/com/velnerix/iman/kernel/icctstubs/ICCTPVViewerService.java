/*
 * Sends viewer-related requests to a remote object by naming each operation and passing its
 * arguments, in declared order, to the inherited _invoke. Results return only through holder
 * arguments, and failures surface as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPVViewerService: each operation travels through ObjectReference._invoke.
 */
public class ICCTPVViewerService extends ObjectReference
{
    /**
     * Nine arguments in fixed order; propNames and propValues are separate arrays, and three
     * holders return identifiers, a class type and window bytes.
     */
    public void loadPSESession(stringValue_u value, uidValue_u revRule, uidValue_u currentWnd, stringValue_u viewType, stringValue_u[] propNames, stringValue_u[] propValues, uidValueSeq_tHolder uids, byteSeq_tHolder classTypeUid, byteSeq_tHolder wndUid) throws ICCTException
    {
        _invoke("loadPSESession", value, revRule, currentWnd, viewType, propNames, propValues, uids, classTypeUid, wndUid);
    }

    public void getRevisionRuleXMLFromUid(byte[] ruleUid, stringValue_uHolder value) throws ICCTException
    {
        _invoke("getRevisionRuleXMLFromUid", ruleUid, value);
    }

    public void getRevisionRuleUidFromXML(stringValue_u value, byteSeq_tHolder classType, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("getRevisionRuleUidFromXML", value, classType, uids);
    }

    public void savePvDataset(stringValue_u stringValue, uidValue_u uidInterfaceValue, uidValue_u uidValue, uidValue_u secondUidValue, uidSeqValue_u uidSeqValue, stringValue_u[] stringInterfaceValue, stringValue_u secondStringValue, stringValue_u thirdStringValue, stringValue_u[] stringValues, byteSeq_tHolder classType, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("savePvDataset", stringValue, uidInterfaceValue, uidValue, secondUidValue, uidSeqValue, stringInterfaceValue, secondStringValue, thirdStringValue, stringValues, classType, uids);
    }

    /**
     * Two outputs are filled together: an int level and a provided flag.
     */
    public void getLicLevel(stringValue_u featureString, IntHolder level, BooleanHolder provided) throws ICCTException
    {
        _invoke("getLicLevel", featureString, level, provided);
    }

}
