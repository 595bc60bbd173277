package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTaskTemplateFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTTaskTemplateFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTTaskTemplateHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTTaskTemplateSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
