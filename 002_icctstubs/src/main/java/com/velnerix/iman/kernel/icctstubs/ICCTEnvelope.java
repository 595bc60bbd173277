package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEnvelope (a folder that is mailed): each operation travels through ObjectReference._invoke.
 */
public class ICCTEnvelope extends ICCTFolder
{
    public void addAttachments(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("addAttachments", p0, p1);
    }

    public void removeAttachments(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeAttachments", p0, p1);
    }

    public void addReceivers(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("addReceivers", p0, p1);
    }

    public void addExternalReceivers(byte[] p0, boolean[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("addExternalReceivers", p0, p1, p2);
    }

    public void send(byte[] p0) throws ICCTException
    {
        _invoke("send", p0);
    }

}
