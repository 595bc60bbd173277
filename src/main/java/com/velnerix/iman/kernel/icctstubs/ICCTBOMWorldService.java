/*
 * Sends six void operations to the server by name, each with its parameters in declared order. The
 * class extends ObjectReference directly, and results come back only through holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOMWorldService: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOMWorldService extends ObjectReference
{
    public void resetFormattedBOMLineTitles() throws ICCTException
    {
        _invoke("resetFormattedBOMLineTitles");
    }

    public void changedAllLines() throws ICCTException
    {
        _invoke("changedAllLines");
    }

    public void getAllBOMWindows(uidSeq_tHolder bomWindowUidsH, byteSeq_tHolder clientIdsH) throws ICCTException
    {
        _invoke("getAllBOMWindows", bomWindowUidsH, clientIdsH);
    }

    public void notifyIcItemRevChanged(byte[] componentUid) throws ICCTException
    {
        _invoke("notifyIcItemRevChanged", componentUid);
    }

    public void notifyIcItemChanged(byte[] componentUid) throws ICCTException
    {
        _invoke("notifyIcItemChanged", componentUid);
    }

    public void notifyIcesChanged(byte[][] uids) throws ICCTException
    {
        // If the byte[][] went alone to an Object... varargs parameter, Java would treat it as the
        // whole argument array and send each uid as a separate argument; the cast keeps it as one
        // argument.
        _invoke("notifyIcesChanged", (Object) uids);
    }

}
