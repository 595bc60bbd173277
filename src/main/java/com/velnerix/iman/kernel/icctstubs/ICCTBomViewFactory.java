package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBomViewFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTBomViewFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTBomViewHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTBomViewSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
