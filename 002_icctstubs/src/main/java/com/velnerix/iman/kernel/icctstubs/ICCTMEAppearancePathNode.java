package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearancePathNode: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearancePathNode extends ICCT
{
    public void getMEAppearancePathNodeFromAppearance(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getMEAppearancePathNodeFromAppearance", p0, p1, p2);
    }

    public void getMEAppearancePathNodeFromBOMLine(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getMEAppearancePathNodeFromBOMLine", p0, p1, p2);
    }

    public void findOrCreatePathNodeFromAppearance(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("findOrCreatePathNodeFromAppearance", p0, p1, p2);
    }

    public void findOrCreatePathNodeFromBOMLine(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("findOrCreatePathNodeFromBOMLine", p0, p1, p2);
    }

    public void updatePathNodeFromBOMLine(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("updatePathNodeFromBOMLine", p0, p1, p2);
    }

    public void getConfiguredAppearance(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getConfiguredAppearance", p0, p1, p2, p3);
    }

    public void getPathNodeItem(byte[] p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getPathNodeItem", p0, p1, p2, p3);
    }

    public void getPathNodeParentHierarchy(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2, uidValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("getPathNodeParentHierarchy", p0, p1, p2, p3);
    }

    public void acctabilityCheck(byte[][] p0, byte[][] p1, short p2, uidValue_u p3, uidValue_u p4, uidSeq_tHolder p5, uidSeq_tHolder p6, uidSeq_tHolder p7, uidSeq_tHolder p8) throws ICCTException
    {
        _invoke("acctabilityCheck", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void clearAcctabilityCheck(byte[][] p0) throws ICCTException
    {
        _invoke("clearAcctabilityCheck", (Object) p0);
    }

    public void processBalancing(uidValue_u p0, byte[][] p1, uidValue_u p2, byte[][] p3, stringValue_u p4, stringValue_u p5, short p6, uidValue_u p7, uidValue_u p8, byteSeq_tHolder p9, byteSeq_tHolder p10) throws ICCTException
    {
        _invoke("processBalancing", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void getLineFromSourceOrTarget(byte[] p0, byte[] p1, BooleanHolder p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("getLineFromSourceOrTarget", p0, p1, p2, p3, p4);
    }

}
