package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSService: each operation travels through ObjectReference._invoke.
 */
public class ICCSService extends ObjectReference
{
    public void newICCSApplication(byte[] p0, ICCSApplicationObjectHolder p1) throws ICCTException
    {
        _invoke("newICCSApplication", p0, p1);
    }

    public void freeICCSApplication(ICCSApplicationObject p0) throws ICCTException
    {
        _invoke("freeICCSApplication", p0);
    }

    public void newICCSGCSService(ICCSGCSServiceHolder p0) throws ICCTException
    {
        _invoke("newICCSGCSService", p0);
    }

    public void newICCSClass(ICCSClassHolder p0) throws ICCTException
    {
        _invoke("newICCSClass", p0);
    }

    public void freeICCSClass(ICCSClass p0) throws ICCTException
    {
        _invoke("freeICCSClass", p0);
    }

    public void newICCSView(ICCSViewHolder p0) throws ICCTException
    {
        _invoke("newICCSView", p0);
    }

    public void freeICCSView(ICCSView p0) throws ICCTException
    {
        _invoke("freeICCSView", p0);
    }

    public void newICCSDictionary(ICCSDictionaryHolder p0) throws ICCTException
    {
        _invoke("newICCSDictionary", p0);
    }

    public void freeICCSDictionary(ICCSDictionary p0) throws ICCTException
    {
        _invoke("freeICCSDictionary", p0);
    }

    public void newICCSKeyLov(ICCSKeyLovHolder p0) throws ICCTException
    {
        _invoke("newICCSKeyLov", p0);
    }

    public void freeICCSKeyLov(ICCSKeyLov p0) throws ICCTException
    {
        _invoke("freeICCSKeyLov", p0);
    }

    public void searchICOs(byte[] p0, ICSProperty_s[] p1, int p2, IntHolder p3, stringSeqValue_uHolder p4, stringSeqValue_uHolder p5, uidSeqValue_uHolder p6, uidSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("searchICOs", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void loadICOs(byte[][] p0, byte[] p1, icoSeqHolder p2, longSeq_tHolder p3) throws ICCTException
    {
        _invoke("loadICOs", p0, p1, p2, p3);
    }

    public void moveICOs(byte[][] p0, byte[] p1, longSeqValue_uHolder p2, stringSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("moveICOs", p0, p1, p2, p3, p4);
    }

    public void askProblemAttributesBeforeICOMove(byte[] p0, byte[][] p1, icspropSeqSeq_tHolder p2) throws ICCTException
    {
        _invoke("askProblemAttributesBeforeICOMove", p0, p1, p2);
    }

    public void searchClass(byte[] p0, int p1, stringSeq_tHolder p2) throws ICCTException
    {
        _invoke("searchClass", p0, p1, p2);
    }

    public void searchHeaderObject(byte[] p0, int p1, stringSeq_tHolder p2) throws ICCTException
    {
        _invoke("searchHeaderObject", p0, p1, p2);
    }

    public void askChildren(byte[] p0, int p1, int p2, icschildrenSeqHolder p3, BooleanHolder p4) throws ICCTException
    {
        _invoke("askChildren", p0, p1, p2, p3, p4);
    }

    public void askParent(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askParent", p0, p1);
    }

    public void describeNode(byte[] p0, int p1, ICSChildren_sHolder p2) throws ICCTException
    {
        _invoke("describeNode", p0, p1, p2);
    }

    public void getPopupDefinition(int p0, stringSeq_tHolder p1, stringSeq_tHolder p2) throws ICCTException
    {
        _invoke("getPopupDefinition", p0, p1, p2);
    }

    public void icsFormatValue(int p0, int p1, byte[] p2, byte[] p3, byte[] p4, stringValue_uHolder p5) throws ICCTException
    {
        _invoke("icsFormatValue", p0, p1, p2, p3, p4, p5);
    }

    public void isObjectClassified(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isObjectClassified", p0, p1);
    }

    public void isObjectClassifiable(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isObjectClassifiable", p0, p1);
    }

    public void askClassificationObjects(byte[] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("askClassificationObjects", p0, p1);
    }

    public void askActualClassifiedObject(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("askActualClassifiedObject", p0, p1);
    }

    public void getImageReferenceNames(byte[] p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("getImageReferenceNames", p0, p1);
    }

    public void askNodeUid(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("askNodeUid", p0, p1);
    }

    public void classifyNode(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("classifyNode", p0, p1);
    }

    public void removeNodeClassification(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeNodeClassification", p0, p1);
    }

    public void isNodeClassified(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isNodeClassified", p0, p1);
    }

    public void askDatasetForNode(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("askDatasetForNode", p0, p1);
    }

    public void icsAskFormatExampleStrings(int[] p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("icsAskFormatExampleStrings", p0, p1);
    }

    public void askRootRules(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("askRootRules", p0, p1, p2, p3);
    }

    public void refreshAccessControl() throws ICCTException
    {
        _invoke("refreshAccessControl");
    }

    public void checkAccessControl() throws ICCTException
    {
        _invoke("checkAccessControl");
    }

    public void removeChildlessRules(byte[][] p0) throws ICCTException
    {
        _invoke("removeChildlessRules", (Object) p0);
    }

    public void askRootRule(byte[] p0, byte[] p1, boolean p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("askRootRule", p0, p1, p2, p3, p4);
    }

    public void askChildrenRules(byte[] p0, byte[] p1, boolean p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("askChildrenRules", p0, p1, p2, p3, p4);
    }

    public void xmlImport(byte[] p0, byte[] p1, int p2, boolean p3, boolean p4) throws ICCTException
    {
        _invoke("xmlImport", p0, p1, p2, p3, p4);
    }

    public void xmlExport(byteSeq_tHolder p0, int p1, byte[] p2, int p3, int p4) throws ICCTException
    {
        _invoke("xmlExport", p0, p1, p2, p3, p4);
    }

    public void xmlExportICOs(byte[][] p0, stringValue_u p1, int p2, stringValue_u p3, stringSeqValue_uHolder p4, stringSeqValue_uHolder p5, stringSeqValue_uHolder p6) throws ICCTException
    {
        _invoke("xmlExportICOs", p0, p1, p2, p3, p4, p5, p6);
    }

    public void xmlExportClasses(byte[][] p0, stringValue_u p1, int p2, stringValue_u p3, stringSeqValue_uHolder p4, stringSeqValue_uHolder p5, stringSeqValue_uHolder p6) throws ICCTException
    {
        _invoke("xmlExportClasses", p0, p1, p2, p3, p4, p5, p6);
    }

    public void askTclDefaultSettings(IntHolder p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("askTclDefaultSettings", p0, p1);
    }

    public void createWSO4ICO(byte[] p0, longSeqValue_u p1, stringSeqValue_u p2, int p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createWSO4ICO", p0, p1, p2, p3, p4);
    }

    public void findValues(int[] p0, byte[][] p1, int p2, int p3, stringSeqValue_uHolder p4, longSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("findValues", p0, p1, p2, p3, p4, p5);
    }

    public void classExists(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("classExists", p0, p1);
    }

    public void createUniqueClassId(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("createUniqueClassId", p0, p1);
    }

}
