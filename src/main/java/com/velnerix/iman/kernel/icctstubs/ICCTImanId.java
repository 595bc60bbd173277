/*
 * Forwards ICCTImanId operations to the server through the inherited _invoke, sending the
 * operation name and the arguments in declared order. Results arrive in the IntHolder or string
 * holders the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanId: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanId extends ICCT
{
    /**
     * Creation fills two byte holders and does not return a proxy.
     */
    public void create(int idSchemeType, byteSeq_tHolder iuiUid, byteSeq_tHolder iuiClassname) throws ICCTException
    {
        _invoke("create", idSchemeType, iuiUid, iuiClassname);
    }

    /**
     * maxCount is a plain int, while the sequence name and the initial value travel as byte
     * arrays.
     */
    public void addSequence(byte[] idUid, byte[] sequenceName, byte[] initialValue, int maxCount) throws ICCTException
    {
        _invoke("addSequence", idUid, sequenceName, initialValue, maxCount);
    }

    public void numberOfSequences(byte[] idUid, IntHolder rint) throws ICCTException
    {
        _invoke("numberOfSequences", idUid, rint);
    }

    public void getNextValue(byte[] idUid, stringValue_uHolder rval) throws ICCTException
    {
        _invoke("getNextValue", idUid, rval);
    }

    public void getSucceedingValue(byte[] idUid, byte[] value, stringValue_uHolder rval) throws ICCTException
    {
        _invoke("getSucceedingValue", idUid, value, rval);
    }

    public void getInitialValue(byte[] idUid, stringValue_uHolder rval) throws ICCTException
    {
        _invoke("getInitialValue", idUid, rval);
    }

    /**
     * index is forwarded with no check here, and three holders receive the results.
     */
    public void askSequence(byte[] idUid, int index, stringValue_uHolder rdig, stringValue_uHolder rstart, IntHolder rtype) throws ICCTException
    {
        _invoke("askSequence", idUid, index, rdig, rstart, rtype);
    }

    public void clearAll(byte[] idUid) throws ICCTException
    {
        _invoke("clearAll", idUid);
    }

    /**
     * dig is forwarded as a plain int with no local validation.
     */
    public void setDig(byte[] idUid, int dig) throws ICCTException
    {
        _invoke("setDig", idUid, dig);
    }

}
