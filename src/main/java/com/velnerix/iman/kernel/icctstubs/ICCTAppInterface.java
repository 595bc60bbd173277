/*
 * Each method forwards its arguments in declared order to the inherited _invoke, with the
 * operation name as a string literal, and checks or transforms nothing locally. Holder arguments
 * are passed as objects, so whatever the call stores in them is visible to the caller once the
 * method returns without ICCTException. Eight of the ten operations take ifModUid as their first
 * argument; create and getPortfolioChildPages do not.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppInterface: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppInterface extends ICCT
{
    public void create(stringValue_u userName, stringValue_u systemDesc, stringValue_u systemName, byteSeq_tHolder baseUid, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("create", userName, systemDesc, systemName, baseUid, uids);
    }

    /**
     * eDeleteFlag is sent unchanged as a short, and no allowed range for it is checked here.
     */
    public void setTransferMode(byte[] ifModUid, byte[] uid, short eDeleteFlag) throws ICCTException
    {
        _invoke("setTransferMode", ifModUid, uid, eDeleteFlag);
    }

    /**
     * The two booleans go in this order, thumbnail then enabled; swapping them at a call site
     * would still compile, so check the order.
     */
    public void exportObjects(byte[] ifModUid, byte[][] aTopUids, boolean thumbnail, boolean enabled) throws ICCTException
    {
        _invoke("exportObjects", ifModUid, aTopUids, thumbnail, enabled);
    }

    public void createSyncRequest(byte[] ifModUid, stringValue_u requestName, stringValue_u requestDescription, byteSeq_tHolder request) throws ICCTException
    {
        _invoke("createSyncRequest", ifModUid, requestName, requestDescription, request);
    }

    /**
     * This differs from createSyncRequest only by the extra requestType string before the request
     * holder.
     */
    public void createPublishRequest(byte[] ifModUid, stringValue_u requestName, stringValue_u requestDescription, stringValue_u requestType, byteSeq_tHolder request) throws ICCTException
    {
        _invoke("createPublishRequest", ifModUid, requestName, requestDescription, requestType, request);
    }

    public void deleteRequest(byte[] ifModUid, byte[] requestObjUid) throws ICCTException
    {
        _invoke("deleteRequest", ifModUid, requestObjUid);
    }

    public void refreshImportCache(byte[] ifModUid) throws ICCTException
    {
        _invoke("refreshImportCache", ifModUid);
    }

    public void generatePortfolio(byte[] ifModUid, byte[][] aTopUids, stringValue_u port, byte[] appearanceUid, boolean embedReferences) throws ICCTException
    {
        _invoke("generatePortfolio", ifModUid, aTopUids, port, appearanceUid, embedReferences);
    }

    public void updatePortfolio(byte[] ifModUid, byte[] portfolioUid, boolean preserve) throws ICCTException
    {
        _invoke("updatePortfolio", ifModUid, portfolioUid, preserve);
    }

    public void getPortfolioChildPages(byte[] folderUid, byte[] portfolioUid, uidSeq_tHolder portfolioChildPages) throws ICCTException
    {
        _invoke("getPortfolioChildPages", folderUid, portfolioUid, portfolioChildPages);
    }

}
