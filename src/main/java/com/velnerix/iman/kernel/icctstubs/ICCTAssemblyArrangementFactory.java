package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAssemblyArrangementFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAssemblyArrangementFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAssemblyArrangementHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAssemblyArrangementSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
