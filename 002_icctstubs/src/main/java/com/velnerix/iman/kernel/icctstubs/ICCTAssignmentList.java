package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAssignmentList: each operation travels through ObjectReference._invoke.
 */
public class ICCTAssignmentList extends ICCT
{
    public void create(byte[] p0, stringSeqValue_u p1, byte[] p2, resourceListInfo_s[] p3, boolean p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void modify(byte[] p0, byte[] p1, stringSeqValue_u p2, resourceListInfo_s[] p3, boolean p4) throws ICCTException
    {
        _invoke("modify", p0, p1, p2, p3, p4);
    }

    public void getDetails(byte[] p0, resourceListInfoSeq_tHolder p1) throws ICCTException
    {
        _invoke("getDetails", p0, p1);
    }

    public void getProcessTemplate(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getProcessTemplate", p0, p1, p2);
    }

    public void findListByResource(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("findListByResource", p0, p1, p2);
    }

    public void replaceResource(byte[][] p0, byte[] p1, uidValue_u p2) throws ICCTException
    {
        _invoke("replaceResource", p0, p1, p2);
    }

}
