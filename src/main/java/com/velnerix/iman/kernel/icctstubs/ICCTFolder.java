/*
 * Proxies folder operations, each sending a literal operation name and its arguments to the
 * inherited _invoke; ICCTEnvelope extends this class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFolder: each operation travels through ObjectReference._invoke.
 */
public class ICCTFolder extends ICCT
{
    /**
     * Both the new uid and the new reference come back through holders.
     */
    public void create(byte[] name, stringValue_u messageValue, byte[] containerUID, byteSeq_tHolder newObjectUidHolder, byteSeq_tHolder newObjectRefHolder) throws ICCTException
    {
        _invoke("create", name, messageValue, containerUID, newObjectUidHolder, newObjectRefHolder);
    }

    public void saveAs(byte[] basisFolderUid, stringValue_u nameValue, byteSeq_tHolder outUIDHolder) throws ICCTException
    {
        _invoke("saveAs", basisFolderUid, nameValue, outUIDHolder);
    }

    /**
     * The four move methods share one signature, a target and its parts, and differ only in the
     * operation name sent.
     */
    public void moveUp(byte[] target, byte[][] parts) throws ICCTException
    {
        _invoke("moveUp", target, parts);
    }

    public void moveDown(byte[] target, byte[][] parts) throws ICCTException
    {
        _invoke("moveDown", target, parts);
    }

    public void moveTop(byte[] target, byte[][] parts) throws ICCTException
    {
        _invoke("moveTop", target, parts);
    }

    public void moveBottom(byte[] target, byte[][] parts) throws ICCTException
    {
        _invoke("moveBottom", target, parts);
    }

}
