/*
 * Sends eleven void operations by name, each with its arguments unchanged and in declared order.
 * create, findRefUsageInWindow and getOccTypeFilters return their results through holder
 * arguments, and the other methods return nothing.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOPWindow: each operation travels through ObjectReference._invoke.
 * A BOP window is a BOM window: the BOM window's operations are its too.
 */
public class ICCTBOPWindow extends ICCTBOMWindow
{
    /**
     * create takes no window uid, and its results come back in newComponentUid and
     * newComponentTypeName. Every other method in this class takes a window uid as its first
     * argument.
     */
    public void create(uidValue_u ruleValue, byteSeq_tHolder newComponentUid, byteSeq_tHolder newComponentTypeName) throws ICCTException
    {
        _invoke("create", ruleValue, newComponentUid, newComponentTypeName);
    }

    public void close(byte[] bopWindowUid) throws ICCTException
    {
        _invoke("close", bopWindowUid);
    }

    public void configureProcessBasedonProduct(byte[] bomWindowUid) throws ICCTException
    {
        _invoke("configureProcessBasedonProduct", bomWindowUid);
    }

    /**
     * addReferenceWindow and removeReferenceWindow take the same pair of window uids, but only the
     * add sends the extra stringValue_u.
     */
    public void addReferenceWindow(byte[] bopwinUid, byte[] refWinUid, stringValue_u value) throws ICCTException
    {
        _invoke("addReferenceWindow", bopwinUid, refWinUid, value);
    }

    public void removeReferenceWindow(byte[] bopwinUid, byte[] refwinUid) throws ICCTException
    {
        _invoke("removeReferenceWindow", bopwinUid, refwinUid);
    }

    public void addControlOccType(byte[] bopWindowUid, stringValue_u value) throws ICCTException
    {
        _invoke("addControlOccType", bopWindowUid, value);
    }

    public void removeControlOccType(byte[] bomWindowUid, stringValue_u value) throws ICCTException
    {
        _invoke("removeControlOccType", bomWindowUid, value);
    }

    public void findRefUsageInWindow(byte[] mbopWinUid, byte[] mitemRevUid, uidSeq_tHolder refLine, uidSeq_tHolder ptyKeys) throws ICCTException
    {
        _invoke("findRefUsageInWindow", mbopWinUid, mitemRevUid, refLine, ptyKeys);
    }

    public void showOrHideOccTypeFilters(byte[] bomWindowUid, boolean apply) throws ICCTException
    {
        _invoke("showOrHideOccTypeFilters", bomWindowUid, apply);
    }

    /**
     * filterArr goes next to bomWindowUid, so the byte[][] stays a single argument without a cast,
     * unlike the call in ICCTBOMWorldService.notifyIcesChanged.
     */
    public void setOccTypeFilters(byte[] bomWindowUid, byte[][] filterArr) throws ICCTException
    {
        _invoke("setOccTypeFilters", bomWindowUid, filterArr);
    }

    public void getOccTypeFilters(byte[] bomWindowUid, stringSeq_tHolder occSeqHolder) throws ICCTException
    {
        _invoke("getOccTypeFilters", bomWindowUid, occSeqHolder);
    }

}
