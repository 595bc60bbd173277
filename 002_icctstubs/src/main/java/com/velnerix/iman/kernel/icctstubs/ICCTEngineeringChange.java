package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEngineeringChange: each operation travels through ObjectReference._invoke.
 */
public class ICCTEngineeringChange extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, byte[] p3, stringValue_u p4, byteSeq_tHolder p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void setECdescription(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setECdescription", p0, p1);
    }

    public void getECdescription(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getECdescription", p0, p1);
    }

    public void setECType(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setECType", p0, p1);
    }

    public void clearAllFolders(byte[] p0) throws ICCTException
    {
        _invoke("clearAllFolders", p0);
    }

    public void getECType(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getECType", p0, p1);
    }

    public void attachRelatedItems(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("attachRelatedItems", p0, p1, p2);
    }

    public void isAffectedItem(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isAffectedItem", p0, p1, p2);
    }

    public void isProblemItem(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isProblemItem", p0, p1, p2);
    }

    public void setProblemOfAffected(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("setProblemOfAffected", p0, p1, p2);
    }

    public void getProblemOfAffected(byte[] p0, byte[] p1, uidValue_uHolder p2, uidValue_uHolder p3) throws ICCTException
    {
        _invoke("getProblemOfAffected", p0, p1, p2, p3);
    }

    public void isProblemRelnSet(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isProblemRelnSet", p0, p1, p2);
    }

    public void removeRelatedItems(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("removeRelatedItems", p0, p1, p2);
    }

    public void saveBomChanges(byte[] p0, byte[] p1, uidValue_u p2) throws ICCTException
    {
        _invoke("saveBomChanges", p0, p1, p2);
    }

    public void getBomChanges(byte[] p0, byte[] p1, short p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getBomChanges", p0, p1, p2, p3, p4);
    }

    public void getContents(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getContents", p0, p1, p2, p3);
    }

    public void find(byte[] p0, byte[] p1, uidValue_uHolder p2, uidValue_uHolder p3) throws ICCTException
    {
        _invoke("find", p0, p1, p2, p3);
    }

    public void findByType(byte[] p0, byte[] p1, byte[] p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("findByType", p0, p1, p2, p3, p4);
    }

    public void getECFolderNames(stringSeq_tHolder p0) throws ICCTException
    {
        _invoke("getECFolderNames", p0);
    }

    public void revise(byte[] p0, byte[] p1, byte[] p2, stringValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("revise", p0, p1, p2, p3, p4, p5);
    }

    public void askPrevBvr(byte[] p0, byte[] p1, uidValue_uHolder p2, uidValue_uHolder p3) throws ICCTException
    {
        _invoke("askPrevBvr", p0, p1, p2, p3);
    }

    public void getRevisionRules(byte[] p0, byte[] p1, uidValue_uHolder p2, uidValue_uHolder p3, uidValue_uHolder p4) throws ICCTException
    {
        _invoke("getRevisionRules", p0, p1, p2, p3, p4);
    }

    public void getFormRelation(byteSeq_tHolder p0) throws ICCTException
    {
        _invoke("getFormRelation", p0);
    }

    public void findAssociatedEC(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("findAssociatedEC", p0, p1, p2);
    }

    public void getInitialAffectedRevs(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getInitialAffectedRevs", p0, p1, p2);
    }

    public void getFurtherAffectedRevs(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getFurtherAffectedRevs", p0, p1, p2);
    }

    public void getDynamicBomChanges(byte[] p0, byte[] p1, IntHolder p2, longSeq_tHolder p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("getDynamicBomChanges", p0, p1, p2, p3, p4, p5);
    }

    public void initialRenderingDetails(byte[] p0, byte[] p1, uidValue_u p2, IntHolder p3, longSeq_tHolder p4, uidSeqValue_uHolder p5, uidSeqValue_uHolder p6, uidSeqValue_uHolder p7, uidSeqValue_uHolder p8) throws ICCTException
    {
        _invoke("initialRenderingDetails", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void refreshRenderingDetails(byte[] p0, byte[] p1, byte[] p2, boolean p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5, uidSeqValue_uHolder p6, uidSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("refreshRenderingDetails", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void getProcessName(byte[] p0, byte[][] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getProcessName", p0, p1, p2);
    }

    public void setECReleaseStatus(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setECReleaseStatus", p0, p1);
    }

    public void createECSnapshot(byte[] p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createECSnapshot", p0, p1, p2, p3);
    }

    public void openECSnapshot(byte[] p0, stringValue_u p1, stringValue_uHolder p2, stringValue_uHolder p3) throws ICCTException
    {
        _invoke("openECSnapshot", p0, p1, p2, p3);
    }

}
