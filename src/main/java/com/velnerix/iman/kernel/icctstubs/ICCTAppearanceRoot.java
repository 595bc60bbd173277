/*
 * Three operations forward their arguments in order to the inherited _invoke. create and find
 * return uids only through their holder arguments, and destroyEverything takes a single uid.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceRoot: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceRoot extends ICCT
{
    public void create(byte[] tiInfoUid, byte[] configContextUid, byteSeq_tHolder uidHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        _invoke("create", tiInfoUid, configContextUid, uidHolder, typeHolder);
    }

    /**
     * Unlike create, the three inputs here are uidValue_u unions rather than raw byte arrays.
     */
    public void find(uidValue_u imanItemUnion, uidValue_u imanBOMViewUnion, uidValue_u configContextUnion, uidSeq_tHolder appRootUidsHolder, uidSeq_tHolder appRootClassUidsHolder) throws ICCTException
    {
        _invoke("find", imanItemUnion, imanBOMViewUnion, configContextUnion, appRootUidsHolder, appRootClassUidsHolder);
    }

    public void destroyEverything(byte[] appRootUid) throws ICCTException
    {
        _invoke("destroyEverything", appRootUid);
    }

}
