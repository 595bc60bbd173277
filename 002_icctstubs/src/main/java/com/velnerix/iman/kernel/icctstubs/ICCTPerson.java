package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPerson: each operation travels through ObjectReference._invoke.
 */
public class ICCTPerson extends ICCT
{
    public void create(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void getPersonNames(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getPersonNames", p0);
    }

    public void getMappedPersonAttrList(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getMappedPersonAttrList", p0);
    }

    public void getPersonAndIconIdList(stringSeqValue_uHolder p0, longSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getPersonAndIconIdList", p0, p1);
    }

    public void setPersonName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setPersonName", p0, p1);
    }

    public void setPA1(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setPA1", p0, p1);
    }

    public void setPA2(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setPA2", p0, p1);
    }

    public void setPA3(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setPA3", p0, p1);
    }

    public void setPA4(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setPA4", p0, p1);
    }

    public void setPA5(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setPA5", p0, p1);
    }

    public void setPA6(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setPA6", p0, p1);
    }

    public void setPA7(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setPA7", p0, p1);
    }

    public void setPA8(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setPA8", p0, p1);
    }

    public void setPA9(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setPA9", p0, p1);
    }

    public void setPA10(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setPA10", p0, p1);
    }

}
