package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAssignmentListFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAssignmentListFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTAssignmentListHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTAssignmentListSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
