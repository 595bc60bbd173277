/*
 * Sends envelope operations to the server, each method handing its literal operation name and its
 * arguments, in parameter order, to the inherited _invoke and returning nothing.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEnvelope (a folder that is mailed): each operation travels through ObjectReference._invoke.
 */
public class ICCTEnvelope extends ICCTFolder
{
    public void addAttachments(byte[] target, byte[][] parts) throws ICCTException
    {
        _invoke("addAttachments", target, parts);
    }

    public void removeAttachments(byte[] target, byte[][] parts) throws ICCTException
    {
        _invoke("removeAttachments", target, parts);
    }

    public void addReceivers(byte[] target, byte[][] parts) throws ICCTException
    {
        _invoke("addReceivers", target, parts);
    }

    /**
     * Both arrays go out unchanged; no length check ties external to names here.
     */
    public void addExternalReceivers(byte[] envelopeUid, boolean[] external, byte[][] names) throws ICCTException
    {
        _invoke("addExternalReceivers", envelopeUid, external, names);
    }

    /**
     * No holder is passed, so the only feedback from sending is a thrown ICCTException.
     */
    public void send(byte[] envelopeUid) throws ICCTException
    {
        _invoke("send", envelopeUid);
    }

}
