/*
 * Forwards five operations to the remote ICCTCAEResultItem interface by passing the operation name
 * and every argument, in declaration order, to _invoke. Inputs arrive as stringValue_u, uidValue_u
 * or byte arrays, and results come back only through the holder arguments, which the caller reads
 * once the call has returned.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEResultItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEResultItem extends ICCTItem
{
    /**
     * The two attribute-name arrays pair with the two propertyData_u arrays, one pair for the item
     * form and one for the revision form; the last four holders are outputs.
     */
    public void createCAEResultItem(stringValue_u itemIdSv, stringValue_u nameSv, stringValue_u revIdSv, stringValue_u nameRevSv, stringValue_u descriptionSv, uidValue_u itemFormSv, byte[][] formAttrNamesBytes, propertyData_u[] iformValues, uidValue_u revisionFormSv, byte[][] ritformAttrNamesBytes, propertyData_u[] ritformValues, byteSeq_tHolder itemHolder, byteSeq_tHolder itemUidHolder, byteSeq_tHolder revisionHolder, byteSeq_tHolder revisionUidHolder) throws ICCTException
    {
        _invoke("createCAEResultItem", itemIdSv, nameSv, revIdSv, nameRevSv, descriptionSv, itemFormSv, formAttrNamesBytes, iformValues, revisionFormSv, ritformAttrNamesBytes, ritformValues, itemHolder, itemUidHolder, revisionHolder, revisionUidHolder);
    }

    public void find(byte[] id, uidValue_uHolder document, uidValue_uHolder foundItem) throws ICCTException
    {
        _invoke("find", id, document, foundItem);
    }

    /**
     * Both uidValue_u arguments are inputs; the two byte holders and errorCodesSv are filled by
     * the call.
     */
    public void executeStructureMap(uidValue_u caerevUidSv, uidValue_u aemeticsNameUidSv, byteSeq_tHolder capTagHolder, byteSeq_tHolder capRevTagHolder, stringValue_uHolder errorCodesSv) throws ICCTException
    {
        _invoke("executeStructureMap", caerevUidSv, aemeticsNameUidSv, capTagHolder, capRevTagHolder, errorCodesSv);
    }

    /**
     * captagUidSv is the input and xmlcaptagSv receives the resulting text.
     */
    public void generateNodeXML(uidValue_u captagUidSv, stringValue_uHolder xmlcaptagSv) throws ICCTException
    {
        _invoke("generateNodeXML", captagUidSv, xmlcaptagSv);
    }

    /**
     * Same outputs as executeStructureMap, with one uid input instead of two.
     */
    public void executeDataMap(uidValue_u caerevUidSv, byteSeq_tHolder capTagHolder, byteSeq_tHolder capRevTagHolder, stringValue_uHolder errorCodesSv) throws ICCTException
    {
        _invoke("executeDataMap", caerevUidSv, capTagHolder, capRevTagHolder, errorCodesSv);
    }

}
