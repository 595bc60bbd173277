package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSite: each operation travels through ObjectReference._invoke.
 */
public class ICCTSite extends ICCT
{
    public void create(byte[] p0, int p1, stringValue_u p2, boolean p3, boolean p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void findSiteByID(int p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("findSiteByID", p0, p1, p2);
    }

    public void extentODSSites(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("extentODSSites", p0, p1);
    }

    public void getSiteInfo(byte[] p0, byteSeq_tHolder p1, IntHolder p2) throws ICCTException
    {
        _invoke("getSiteInfo", p0, p1, p2);
    }

    public void getAllSiteInfo(stringSeqValue_uHolder p0, longValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getAllSiteInfo", p0, p1);
    }

    public void setSiteName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setSiteName", p0, p1);
    }

    public void setSiteNode(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setSiteNode", p0, p1);
    }

    public void setSiteOds(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setSiteOds", p0, p1);
    }

    public void setSiteHub(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setSiteHub", p0, p1);
    }

    public void askSearchableSites(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5, uidSeqValue_uHolder p6, uidSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("askSearchableSites", p0, p1, p2, p3, p4, p5, p6, p7);
    }

}
