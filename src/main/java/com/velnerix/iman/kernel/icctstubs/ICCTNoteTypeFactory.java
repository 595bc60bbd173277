package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNoteTypeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTNoteTypeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTNoteTypeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTNoteTypeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
