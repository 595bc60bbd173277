/*
 * Proxies GDE type and instance operations on top of the form proxy it extends, each method
 * forwarding its literal operation name and arguments to the inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGDE: each operation travels through ObjectReference._invoke.
 */
public class ICCTGDE extends ICCTForm
{
    /**
     * classType is sent as a plain int, roles as an array of byte arrays.
     */
    public void createGDEType(byte[] type, stringValue_u desc, int classType, byte[][] roles, byteSeq_tHolder uidHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        _invoke("createGDEType", type, desc, classType, roles, uidHolder, typeHolder);
    }

    public void removeGDEType(byte[] gdeUid) throws ICCTException
    {
        _invoke("removeGDEType", gdeUid);
    }

    public void createGDE(byte[] type, stringValue_u desc, byte[] dataString, byteSeq_tHolder uidHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        _invoke("createGDE", type, desc, dataString, uidHolder, typeHolder);
    }

    /**
     * Takes only outputs: two sequence holders filled by the call.
     */
    public void getGDETypes(uidSeqValue_uHolder uidHolder, uidSeqValue_uHolder numHolder) throws ICCTException
    {
        _invoke("getGDETypes", uidHolder, numHolder);
    }

}
