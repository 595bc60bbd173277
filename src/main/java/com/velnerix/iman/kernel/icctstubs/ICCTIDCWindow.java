/*
 * Client stub for IDC window operations; each method forwards its operation name and arguments to
 * the inherited _invoke. Every call except create takes the window uid first. Results come back
 * through holder pairs: byteSeq_tHolder from create and setWindowTopLine, and uidSeq_tHolder from
 * the find calls and getRoots.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIDCWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTIDCWindow extends ICCT
{
    public void create(stringValue_u component, byteSeq_tHolder uidHolder, byteSeq_tHolder valueHolder) throws ICCTException
    {
        _invoke("create", component, uidHolder, valueHolder);
    }

    public void setWindowTopLine(byte[] idcWindowUid, stringValue_u alternateAliasFile, byte[] componentUid, byteSeq_tHolder uidHolder, byteSeq_tHolder valueHolder) throws ICCTException
    {
        _invoke("setWindowTopLine", idcWindowUid, alternateAliasFile, componentUid, uidHolder, valueHolder);
    }

    public void close(byte[] idcWindowUid) throws ICCTException
    {
        // close declares no holder, so an ICCTException is the only feedback this method can give.
        _invoke("close", idcWindowUid);
    }

    public void findLinesWithAbsOccORAPN(byte[] idcWindowUid, boolean idOnly, byte[] componentUid, uidSeq_tHolder uidHolder, uidSeq_tHolder valueHolder) throws ICCTException
    {
        // idOnly is sent as a plain boolean between the window uid and the component uid.
        _invoke("findLinesWithAbsOccORAPN", idcWindowUid, idOnly, componentUid, uidHolder, valueHolder);
    }

    public void findLinesWithAbsOccID(byte[] idcWindowUid, stringValue_u absOccIdStringValue, uidSeq_tHolder uidHolder, uidSeq_tHolder valueHolder) throws ICCTException
    {
        _invoke("findLinesWithAbsOccID", idcWindowUid, absOccIdStringValue, uidHolder, valueHolder);
    }

    public void changeTopLine(byte[] idcWindowUid, byte[] idcLineUid) throws ICCTException
    {
        // Takes a line uid, whereas setWindowTopLine takes a component uid.
        _invoke("changeTopLine", idcWindowUid, idcLineUid);
    }

    public void getRoots(byte[] idcWindowUid, uidSeq_tHolder uidHolder, uidSeq_tHolder valueHolder) throws ICCTException
    {
        _invoke("getRoots", idcWindowUid, uidHolder, valueHolder);
    }

}
