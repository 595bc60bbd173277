/*
 * Forwards incremental change element operations to the server through the inherited _invoke.
 * Arguments are sent in declared order, and outputs come back in holders the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIncrementalChangeElement: each operation travels through ObjectReference._invoke.
 */
public class ICCTIncrementalChangeElement extends ICCT
{
    /**
     * Takes three uid values, a string and an int flag word, and the new id and class come back in
     * two holders.
     */
    public void create(uidValue_u parentIn, uidValue_u componentIn, uidValue_u predecessorIn, stringValue_u lineNumberStringValue, int iceFlags, byteSeq_tHolder idOut, byteSeq_tHolder classOut) throws ICCTException
    {
        _invoke("create", parentIn, componentIn, predecessorIn, lineNumberStringValue, iceFlags, idOut, classOut);
    }

    public void find(byte[] compOutUid, uidSeqValue_uHolder idOut, uidSeqValue_uHolder classOut) throws ICCTException
    {
        _invoke("find", compOutUid, idOut, classOut);
    }

    /**
     * Fills five holders in one call.
     */
    public void getParentAndChildComponents(byte[] componentUid, byteSeq_tHolder parentID, byteSeq_tHolder childID, byteSeq_tHolder parentClassName, byteSeq_tHolder childClassName, stringValue_uHolder predecessorListString) throws ICCTException
    {
        _invoke("getParentAndChildComponents", componentUid, parentID, childID, parentClassName, childClassName, predecessorListString);
    }

    /**
     * Has no holder: the whole-line uid array and the non-whole-line uid are inputs only.
     */
    public void splitIncrementalChange(byte[] incrementalChangeUid, byte[][] wholeLineUIDs, byte[] nonWholeLineUid) throws ICCTException
    {
        _invoke("splitIncrementalChange", incrementalChangeUid, wholeLineUIDs, nonWholeLineUid);
    }

}
