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

    public void getAllBOMWindows(uidSeq_tHolder p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getAllBOMWindows", p0, p1);
    }

    public void notifyIcItemRevChanged(byte[] p0) throws ICCTException
    {
        _invoke("notifyIcItemRevChanged", p0);
    }

    public void notifyIcItemChanged(byte[] p0) throws ICCTException
    {
        _invoke("notifyIcItemChanged", p0);
    }

    public void notifyIcesChanged(byte[][] p0) throws ICCTException
    {
        _invoke("notifyIcesChanged", (Object) p0);
    }

}
