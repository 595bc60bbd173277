package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTOccurrenceNotesFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTOccurrenceNotesFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTOccurrenceNotesHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTOccurrenceNotesSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
