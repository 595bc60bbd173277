/*
 * Forwards PLM XML export and import to a remote service through the inherited _invoke. exportXML
 * sends object UIDs, a dataset name and a stringValue_u and fills one failures holder; importXML
 * sends two stringValue_u values and a target UID and fills three holders, the last an IntHolder.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTCMPlmXml: each operation travels through ObjectReference._invoke.
 */
public class ICCTTCMPlmXml extends ICCT
{
    public void exportXML(byte[][] objects, byte[] exportDatasetName, stringValue_u stringValue, byteSeq_tHolder exportFailures) throws ICCTException
    {
        _invoke("exportXML", objects, exportDatasetName, stringValue, exportFailures);
    }

    public void importXML(stringValue_u tcmplmXmlFilenameV, stringValue_u dataSetNameV, byte[] targetItemRevisionUid, byteSeq_tHolder tcmplmXmlComponentsO, uidSeq_tHolder fixupViewO, IntHolder importActionO) throws ICCTException
    {
        _invoke("importXML", tcmplmXmlFilenameV, dataSetNameV, targetItemRevisionUid, tcmplmXmlComponentsO, fixupViewO, importActionO);
    }

}
