package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNoteFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTNoteFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTNoteHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTNoteSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
