/*
 * Forwards person operations to the server. Each method sends its operation name and its
 * arguments, in parameter order, to the inherited _invoke and returns nothing. Any result
 * therefore arrives in the holder arguments, and a failure surfaces as ICCTException. The methods
 * keep no state of their own, so each call stands alone.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPerson: each operation travels through ObjectReference._invoke.
 */
public class ICCTPerson extends ICCT
{
    /**
     * Only the name bytes are sent; uid and key are outputs that hold data only after the call
     * returns.
     */
    public void create(byte[] name, byteSeq_tHolder uid, byteSeq_tHolder key) throws ICCTException
    {
        _invoke("create", name, uid, key);
    }

    /**
     * find returns its two results through uidValue_uHolder holders rather than the
     * byteSeq_tHolder pair that create uses.
     */
    public void find(byte[] person, uidValue_uHolder uid, uidValue_uHolder key) throws ICCTException
    {
        _invoke("find", person, uid, key);
    }

    public void getPersonNames(stringSeqValue_uHolder personNameVector) throws ICCTException
    {
        _invoke("getPersonNames", personNameVector);
    }

    public void getMappedPersonAttrList(stringSeqValue_uHolder personAttrSeq) throws ICCTException
    {
        _invoke("getMappedPersonAttrList", personAttrSeq);
    }

    /**
     * A single round trip fills both holders, so the two sequences come from the same server call.
     */
    public void getPersonAndIconIdList(stringSeqValue_uHolder personSeq, longSeqValue_uHolder iconIdList) throws ICCTException
    {
        _invoke("getPersonAndIconIdList", personSeq, iconIdList);
    }

    public void setPersonName(byte[] personUid, byte[] name) throws ICCTException
    {
        _invoke("setPersonName", personUid, name);
    }

    /**
     * setPA1 through setPA10 differ only in the operation name string they send. That string, not
     * the Java method name, selects the server operation, so the two must be kept matching when
     * editing.
     */
    public void setPA1(byte[] personUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setPA1", personUid, stringValue);
    }

    public void setPA2(byte[] personUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setPA2", personUid, stringValue);
    }

    public void setPA3(byte[] personUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setPA3", personUid, stringValue);
    }

    public void setPA4(byte[] personUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setPA4", personUid, stringValue);
    }

    public void setPA5(byte[] personUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setPA5", personUid, stringValue);
    }

    public void setPA6(byte[] personUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setPA6", personUid, stringValue);
    }

    public void setPA7(byte[] personUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setPA7", personUid, stringValue);
    }

    public void setPA8(byte[] personUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setPA8", personUid, stringValue);
    }

    public void setPA9(byte[] personUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setPA9", personUid, stringValue);
    }

    public void setPA10(byte[] personUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setPA10", personUid, stringValue);
    }

}
