/*
 * Five operations each forward their arguments in order to the inherited _invoke. The holder
 * arguments (byteSeq_tHolder, uidSeqValue_uHolder, stringValue_uHolder and stringSeqValue_uHolder)
 * are objects the call can fill for the caller to read afterward.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceAttrDefinition: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceAttrDefinition extends ICCT
{
    public void create(stringValue_u createName, byteSeq_tHolder uidBSHolder, byteSeq_tHolder refUidBSHolder) throws ICCTException
    {
        _invoke("create", createName, uidBSHolder, refUidBSHolder);
    }

    /**
     * list takes no inputs, only the two holders.
     */
    public void list(uidSeqValue_uHolder uidHolder, uidSeqValue_uHolder refUidHolder) throws ICCTException
    {
        _invoke("list", uidHolder, refUidHolder);
    }

    public void askName(byte[] appearanceAttrDefinitionUid, stringValue_uHolder nameHolder) throws ICCTException
    {
        _invoke("askName", appearanceAttrDefinitionUid, nameHolder);
    }

    public void askNames(stringSeqValue_uHolder nameHolder) throws ICCTException
    {
        _invoke("askNames", nameHolder);
    }

    /**
     * This takes a uid only; apart from a possible ICCTException, nothing comes back.
     */
    public void deleteInstances(byte[] appearanceAttrDefinitionUid) throws ICCTException
    {
        _invoke("deleteInstances", appearanceAttrDefinitionUid);
    }

}
