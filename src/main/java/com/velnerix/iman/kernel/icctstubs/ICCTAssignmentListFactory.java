package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAssignmentListFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAssignmentListFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAssignmentListHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAssignmentListSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
