package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppDataModelDefinition: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppDataModelDefinition extends ICCT
{
    public void askAllDMSObjects(uidSeq_tHolder p0) throws ICCTException
    {
        _invoke("askAllDMSObjects", p0);
    }

    public void askDatasettypeRelations(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("askDatasettypeRelations", p0, p1);
    }

    public void askQualifyingDatasetsUnderItemrev(stringValue_u p0, byte[] p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("askQualifyingDatasetsUnderItemrev", p0, p1, p2);
    }

    public void askDatasettypeItemtypes(stringValue_u p0, stringValue_u p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("askDatasettypeItemtypes", p0, p1, p2);
    }

    public void askRelatedDatasetsUnderItemrev(byte[] p0, byte[] p1, byte[] p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("askRelatedDatasetsUnderItemrev", p0, p1, p2, p3);
    }

    public void askSupportedNRsUnderDataset(byte[] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("askSupportedNRsUnderDataset", p0, p1);
    }

}
