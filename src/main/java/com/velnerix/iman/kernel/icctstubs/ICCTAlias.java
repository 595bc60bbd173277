/*
 * Forwards alias operations to the server through _invoke and returns results only through holder
 * arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAlias: each operation travels through ObjectReference._invoke.
 */
public class ICCTAlias extends ICCT
{
    /**
     * The new alias's UID and type come back as byte sequences in the two holders.
     */
    public void create(byte[] aliasType, byteSeq_tHolder uidHldr, byteSeq_tHolder stubTySHdr) throws ICCTException
    {
        _invoke("create", aliasType, uidHldr, stubTySHdr);
    }

    /**
     * getCreateProperties and getViewerProperties each fill three sequences for an alias type: the
     * property names, plus a displayable flag and a read-only flag.
     */
    public void getCreateProperties(byte[] aliasType, stringSeq_tHolder propNames, booleanSeq_tHolder displayables, booleanSeq_tHolder readOnlys) throws ICCTException
    {
        _invoke("getCreateProperties", aliasType, propNames, displayables, readOnlys);
    }

    public void getViewerProperties(byte[] aliasType, stringSeq_tHolder propNames, booleanSeq_tHolder displayables, booleanSeq_tHolder readOnlys) throws ICCTException
    {
        _invoke("getViewerProperties", aliasType, propNames, displayables, readOnlys);
    }

    public void setOwners(byte[] aliasUid, byte[][] parentUids) throws ICCTException
    {
        _invoke("setOwners", aliasUid, parentUids);
    }

}
