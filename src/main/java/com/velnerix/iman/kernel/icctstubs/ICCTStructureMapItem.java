/*
 * Forwards structure-map item operations to a remote server object, extending the CAE item proxy
 * and passing each operation name and its arguments to the inherited _invoke. Creation and lookup
 * return identifiers through holders, and the execute and generate calls return text output
 * through stringValue_u holders. Argument order is sent exactly as declared, and the class keeps
 * no state.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStructureMapItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTStructureMapItem extends ICCTCAEItem
{
    /**
     * All sixteen arguments go positionally: item fields first, then item form and properties,
     * then revision form and properties, and finally four byteSeq_t holders for the returned
     * identifiers, so swapping any two parameters changes what the server receives.
     */
    public void createStructureMapItem(stringValue_u id, stringValue_u name, stringValue_u type, stringValue_u revId, stringValue_u desc, stringValue_u revDesc, uidValue_u iform, byte[][] iformByteArray, propertyData_u[] itemProps, uidValue_u rform, byte[][] rformByteArray, propertyData_u[] revProps, byteSeq_tHolder uids, byteSeq_tHolder uid, byteSeq_tHolder rev, byteSeq_tHolder revUid) throws ICCTException
    {
        _invoke("createStructureMapItem", id, name, type, revId, desc, revDesc, iform, iformByteArray, itemProps, rform, rformByteArray, revProps, uids, uid, rev, revUid);
    }

    /**
     * Given an id, the document and the found item come back through two uidValue_u holders.
     */
    public void find(byte[] id, uidValue_uHolder document, uidValue_uHolder foundItem) throws ICCTException
    {
        _invoke("find", id, document, foundItem);
    }

    /**
     * Object, identifier and text output all come back from one round trip.
     */
    public void executeStructureMap(uidValue_u itemRevUidValue, uidValue_u contextValue, byteSeq_tHolder objectHolder, byteSeq_tHolder uidHolder, stringValue_uHolder output) throws ICCTException
    {
        _invoke("executeStructureMap", itemRevUidValue, contextValue, objectHolder, uidHolder, output);
    }

    public void generateNodeXML(uidValue_u itemRevUidValue, stringValue_uHolder output) throws ICCTException
    {
        _invoke("generateNodeXML", itemRevUidValue, output);
    }

    /**
     * Same shape as executeStructureMap, but the second input is a string of arguments instead of
     * a context identifier.
     */
    public void executeDataMap(uidValue_u itemRevUidValue, stringValue_u argumentsValue, byteSeq_tHolder objectHolder, byteSeq_tHolder uidHolder, stringValue_uHolder output) throws ICCTException
    {
        _invoke("executeDataMap", itemRevUidValue, argumentsValue, objectHolder, uidHolder, output);
    }

}
