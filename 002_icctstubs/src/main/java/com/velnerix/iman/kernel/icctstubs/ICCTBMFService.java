package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBMFService: each operation travels through ObjectReference._invoke.
 */
public class ICCTBMFService extends ObjectReference
{
    public void getBMOperationsForType(byte[] p0, uidSeqValue_uHolder p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getBMOperationsForType", p0, p1, p2, p3);
    }

    public void getBMOperationsForProperty(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getBMOperationsForProperty", p0, p1, p2, p3, p4);
    }

    public void getExtensionPointsForOperation(byte[] p0, uidSeqValue_uHolder p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3, longSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getExtensionPointsForOperation", p0, p1, p2, p3, p4);
    }

    public void getExtensionPointDetails(byte[] p0, stringValue_uHolder p1, IntHolder p2, BooleanHolder p3, stringValue_uHolder p4, bmfExtensionDescDetailSeq_tHolder p5, BooleanHolder p6) throws ICCTException
    {
        _invoke("getExtensionPointDetails", p0, p1, p2, p3, p4, p5, p6);
    }

    public void removeExtensionFromExtenPnt(byte[] p0, byte[] p1, bmfExtensionDescDetail_s p2) throws ICCTException
    {
        _invoke("removeExtensionFromExtenPnt", p0, p1, p2);
    }

    public void insertExtension(byte[] p0, byte[] p1, bmfExtensionDescDetail_s p2, int p3) throws ICCTException
    {
        _invoke("insertExtension", p0, p1, p2, p3);
    }

    public void updateExtensionPointDesc(byte[] p0, byte[] p1, bmfExtensionDescDetail_s p2) throws ICCTException
    {
        _invoke("updateExtensionPointDesc", p0, p1, p2);
    }

    public void getAvailableExtensForType(byte[] p0, byte[] p1, int p2, uidSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getAvailableExtensForType", p0, p1, p2, p3, p4);
    }

    public void getAvailableExtensForProperty(byte[] p0, byte[] p1, byte[] p2, int p3, uidSeqValue_uHolder p4, stringSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("getAvailableExtensForProperty", p0, p1, p2, p3, p4, p5);
    }

    public void deleteExtension(byte[] p0) throws ICCTException
    {
        _invoke("deleteExtension", p0);
    }

    public void getExtensionDetails(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2, IntHolder p3, BooleanHolder p4, stringSeqValue_uHolder p5, stringSeqValue_uHolder p6) throws ICCTException
    {
        _invoke("getExtensionDetails", p0, p1, p2, p3, p4, p5, p6);
    }

    public void createExtension(byte[] p0, byte[] p1, int p2, stringSeqValue_u p3, stringSeqValue_u p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("createExtension", p0, p1, p2, p3, p4, p5);
    }

    public void getAllExtensions(int p0, uidSeqValue_uHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getAllExtensions", p0, p1, p2);
    }

    public void updateExtensionDetails(byte[] p0, byte[] p1, byte[] p2, int p3, stringSeqValue_u p4, stringSeqValue_u p5) throws ICCTException
    {
        _invoke("updateExtensionDetails", p0, p1, p2, p3, p4, p5);
    }

    public void createBMOperationsForType(byte[] p0, byte[] p1, int p2, bmfExtensionDescDetail_s[] p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createBMOperationsForType", p0, p1, p2, p3, p4);
    }

    public void createBMOperationsForProperty(byte[] p0, byte[] p1, byte[] p2, int p3, bmfExtensionDescDetail_s[] p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("createBMOperationsForProperty", p0, p1, p2, p3, p4, p5);
    }

    public void deleteBMOperation(byte[] p0) throws ICCTException
    {
        _invoke("deleteBMOperation", p0);
    }

    public void getDescsOwners(byte[] p0, byte[] p1, byte[] p2, int p3, bmfExtensionDescDetail_s[] p4, stringSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("getDescsOwners", p0, p1, p2, p3, p4, p5);
    }

    public void getOverriddenSubTypes(byte[] p0, byte[] p1, byte[] p2, int p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getOverriddenSubTypes", p0, p1, p2, p3, p4);
    }

}
