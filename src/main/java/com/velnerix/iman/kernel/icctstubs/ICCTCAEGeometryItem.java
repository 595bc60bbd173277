/*
 * Proxies two remote operations on CAE geometry items: creating an item together with its
 * revision, and finding one by id. Both forward their arguments in order to the inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEGeometryItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEGeometryItem extends ICCTItem
{
    /**
     * Four holders come back filled: the created item uid, the item property values, the created
     * revision uid and the revision property values.
     */
    public void createCAEGeometryItem(stringValue_u idV, stringValue_u nameV, stringValue_u safety, stringValue_u descV, stringValue_u originatorV, uidValue_u itemTypeV, byte[][] itemPropNameBytes, propertyData_u[] itemPropValuePropsData, uidValue_u revV, byte[][] revPropNameBytes, propertyData_u[] revPropValuePropsData, byteSeq_tHolder createdItemUid, byteSeq_tHolder itemPropValues, byteSeq_tHolder createdRevisionUid, byteSeq_tHolder revPropValues) throws ICCTException
    {
        _invoke("createCAEGeometryItem", idV, nameV, safety, descV, originatorV, itemTypeV, itemPropNameBytes, itemPropValuePropsData, revV, revPropNameBytes, revPropValuePropsData, createdItemUid, itemPropValues, createdRevisionUid, revPropValues);
    }

    /**
     * Both results come back through the uidValue_uHolder arguments, document and foundItem, which
     * the server fills.
     */
    public void find(byte[] id, uidValue_uHolder document, uidValue_uHolder foundItem) throws ICCTException
    {
        _invoke("find", id, document, foundItem);
    }

}
