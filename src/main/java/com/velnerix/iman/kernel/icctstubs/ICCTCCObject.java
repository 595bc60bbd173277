/*
 * Forwards create and saveAs to the remote ICCTCCObject interface, each sending its operation name
 * and arguments in order to _invoke and returning results through byteSeq_tHolder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCCObject: each operation travels through ObjectReference._invoke.
 */
public class ICCTCCObject extends ICCT
{
    /**
     * The three stringValue_u arguments are inputs; objectTagHolder and uidHolder are outputs.
     */
    public void create(stringValue_u primaryPropValueSv, stringValue_u secondaryPropValueSv, stringValue_u parentRelationshipTagSv, byteSeq_tHolder objectTagHolder, byteSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("create", primaryPropValueSv, secondaryPropValueSv, parentRelationshipTagSv, objectTagHolder, uidHolder);
    }

    public void saveAs(byte[] imancomcapobjUid, stringValue_u nameSv, stringValue_u revIdSv, byteSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("saveAs", imancomcapobjUid, nameSv, revIdSv, uidHolder);
    }

}
