/*
 * Forwards operations on a server-side application object to the inherited _invoke, covering
 * searches, instance editing, property access and PFT mapping queries. Each method passes a fixed
 * operation name and then its parameters in declared order, with ints and booleans boxed on the
 * way. Values flow back only through holder arguments, read from their value fields after return,
 * and any server failure arrives as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSApplicationObject: each operation travels through ObjectReference._invoke.
 */
public class ICCSApplicationObject extends ObjectReference
{
    public void searchById(byte[] icoId, uidValue_u cid, int mode, IntHolder nresult, stringSeqValue_uHolder uid, stringSeqValue_uHolder revid, uidSeqValue_uHolder cidH, uidSeqValue_uHolder vid) throws ICCTException
    {
        // The five holders come last, in the same order as in searchByAttributes; cidH takes the
        // position that searchByAttributes gives its cid holder.
        _invoke("searchById", icoId, cid, mode, nresult, uid, revid, cidH, vid);
    }

    public void searchByAttributes(byte[] classId, ICSProperty_s[] icsProps, int mode, IntHolder nresult, stringSeqValue_uHolder uid, stringSeqValue_uHolder revid, uidSeqValue_uHolder cid, uidSeqValue_uHolder vid) throws ICCTException
    {
        _invoke("searchByAttributes", classId, icsProps, mode, nresult, uid, revid, cid, vid);
    }

    public void newInstance(byte[] instanceId, uidValue_u cid) throws ICCTException
    {
        _invoke("newInstance", instanceId, cid);
    }

    public void editInstance() throws ICCTException
    {
        // No arguments are sent, so the operation can act only on the object this reference
        // denotes.
        _invoke("editInstance");
    }

    public void saveInstance() throws ICCTException
    {
        _invoke("saveInstance");
    }

    public void deleteInstance() throws ICCTException
    {
        _invoke("deleteInstance");
    }

    public void cancelInstance() throws ICCTException
    {
        _invoke("cancelInstance");
    }

    public void initialize(int initClear) throws ICCTException
    {
        _invoke("initialize", initClear);
    }

    public void describeViewProperties(byte[] classuid, byte[] viewid, longSeqValue_uHolder props, stringSeqValue_uHolder names) throws ICCTException
    {
        _invoke("describeViewProperties", classuid, viewid, props, names);
    }

    public void setPropertyVal(int prop, byte[] formView) throws ICCTException
    {
        _invoke("setPropertyVal", prop, formView);
    }

    public void askProperty(uidValue_u ref, int id, ICSProperty_sHolder prop) throws ICCTException
    {
        _invoke("askProperty", ref, id, prop);
    }

    public void askProperties(int number, icspropSeqHolder prop) throws ICCTException
    {
        _invoke("askProperties", number, prop);
    }

    public void askPFTMappings(pftMappingIdSeq_tHolder holderpftIds, BooleanHolder holderTclEvaluation) throws ICCTException
    {
        _invoke("askPFTMappings", holderpftIds, holderTclEvaluation);
    }

    public void evaluateTclScript() throws ICCTException
    {
        _invoke("evaluateTclScript");
    }

    public void savePFTMember(byte[] pfId, boolean remove, boolean setProperty) throws ICCTException
    {
        _invoke("savePFTMember", pfId, remove, setProperty);
    }

    public void loadProperties(byte[] componentUID, byte[] viewId, icspropSeqHolder propertyValues, icspropSeqHolder instancePropValues) throws ICCTException
    {
        _invoke("loadProperties", componentUID, viewId, propertyValues, instancePropValues);
    }

    public void askPropertyValue(int propertyID, ICSProperty_sHolder value) throws ICCTException
    {
        _invoke("askPropertyValue", propertyID, value);
    }

    public void setAllPropertyValues(ICSProperty_s[] iprops) throws ICCTException
    {
        // The cast to Object keeps iprops a single argument: a reference array passed alone to a
        // variable-arity Object parameter would be spread into its elements, so the call would
        // carry one argument per property and an empty array would carry none.
        _invoke("setAllPropertyValues", (Object) iprops);
    }

    public void askPftMappingId(pftMappingIdValue_uHolder value) throws ICCTException
    {
        _invoke("askPftMappingId", value);
    }

    public void askView(byte[] classificationObjectId, ICSViewHeader_sHolder viewHeader, icsviewattrSeqHolder viewAttribute) throws ICCTException
    {
        _invoke("askView", classificationObjectId, viewHeader, viewAttribute);
    }

}
