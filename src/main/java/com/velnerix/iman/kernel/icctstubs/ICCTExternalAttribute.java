/*
 * Creates and looks up external attribute records on the server by forwarding each call, with its
 * literal operation name, to the inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTExternalAttribute: each operation travels through ObjectReference._invoke.
 */
public class ICCTExternalAttribute extends ICCT
{
    public void create(byte[] name, byte[] attrName, byte[] tableName, int datatype, int length, byteSeq_tHolder uidHolder, byteSeq_tHolder tagHolder) throws ICCTException
    {
        _invoke("create", name, attrName, tableName, datatype, length, uidHolder, tagHolder);
    }

    /**
     * Unlike create, outputs arrive in uidValue_u holders rather than byteSeq_t holders.
     */
    public void find(byte[] name, byte[] attrName, byte[] tableName, uidValue_uHolder uidHolder, uidValue_uHolder tagHolder) throws ICCTException
    {
        _invoke("find", name, attrName, tableName, uidHolder, tagHolder);
    }

}
