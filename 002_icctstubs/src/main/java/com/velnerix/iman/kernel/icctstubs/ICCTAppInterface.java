package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppInterface: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppInterface extends ICCT
{
    public void create(stringValue_u p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

    public void setTransferMode(byte[] p0, byte[] p1, short p2) throws ICCTException
    {
        _invoke("setTransferMode", p0, p1, p2);
    }

    public void exportObjects(byte[] p0, byte[][] p1, boolean p2, boolean p3) throws ICCTException
    {
        _invoke("exportObjects", p0, p1, p2, p3);
    }

    public void createSyncRequest(byte[] p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createSyncRequest", p0, p1, p2, p3);
    }

    public void createPublishRequest(byte[] p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createPublishRequest", p0, p1, p2, p3, p4);
    }

    public void deleteRequest(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("deleteRequest", p0, p1);
    }

    public void refreshImportCache(byte[] p0) throws ICCTException
    {
        _invoke("refreshImportCache", p0);
    }

    public void generatePortfolio(byte[] p0, byte[][] p1, stringValue_u p2, byte[] p3, boolean p4) throws ICCTException
    {
        _invoke("generatePortfolio", p0, p1, p2, p3, p4);
    }

    public void updatePortfolio(byte[] p0, byte[] p1, boolean p2) throws ICCTException
    {
        _invoke("updatePortfolio", p0, p1, p2);
    }

    public void getPortfolioChildPages(byte[] p0, byte[] p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("getPortfolioChildPages", p0, p1, p2);
    }

}
