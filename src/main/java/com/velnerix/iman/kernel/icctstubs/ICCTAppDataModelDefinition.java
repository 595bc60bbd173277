/*
 * Client proxy for queries on the application data model; each method passes its operation name
 * and arguments to _invoke and receives its results through holder parameters.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppDataModelDefinition: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppDataModelDefinition extends ICCT
{
    /**
     * Takes no input; the holder receives a UID sequence.
     */
    public void askAllDMSObjects(uidSeq_tHolder aomIn) throws ICCTException
    {
        _invoke("askAllDMSObjects", aomIn);
    }

    public void askDatasettypeRelations(byte[] refTemplateUid, stringSeqValue_uHolder relnTypes) throws ICCTException
    {
        _invoke("askDatasettypeRelations", refTemplateUid, relnTypes);
    }

    /**
     * The search string goes in as a stringValue_u wrapper, while the revision UID goes in as a
     * raw byte array.
     */
    public void askQualifyingDatasetsUnderItemrev(stringValue_u matchStrSearch, byte[] revUid, uidSeqValue_uHolder refRevisions) throws ICCTException
    {
        _invoke("askQualifyingDatasetsUnderItemrev", matchStrSearch, revUid, refRevisions);
    }

    public void askDatasettypeItemtypes(stringValue_u typeNameValue, stringValue_u relnTypeValue, stringSeqValue_uHolder typeListHolder) throws ICCTException
    {
        _invoke("askDatasettypeItemtypes", typeNameValue, relnTypeValue, typeListHolder);
    }

    /**
     * Takes a template UID, an item revision UID and a tag UID; matching datasets come back as a
     * UID sequence in refRevisions.
     */
    public void askRelatedDatasetsUnderItemrev(byte[] refMultiSetTemplateUid, byte[] revUid, byte[] tagUid, uidSeqValue_uHolder refRevisions) throws ICCTException
    {
        _invoke("askRelatedDatasetsUnderItemrev", refMultiSetTemplateUid, revUid, tagUid, refRevisions);
    }

    public void askSupportedNRsUnderDataset(byte[] refUid, uidSeqValue_uHolder out) throws ICCTException
    {
        _invoke("askSupportedNRsUnderDataset", refUid, out);
    }

}
