/*
 * Proxies the remote creation of a CAE load item. Its one method passes every argument, including
 * the load curve, the load-set info and two forms with their ids and properties, in order to
 * _invoke as "createCAELoadItem".
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAELoadItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAELoadItem extends ICCTItem
{
    /**
     * The method returns void, so the new item's uid and the owning uid come back only through
     * newItemUidHolder and owningUidHolder.
     */
    public void createCAELoadItem(stringValue_u appNameValue, stringValue_u compNameValue, stringValue_u serialnoValue, stringValue_u nameValue, stringValue_u descriptionValue, uidValue_u uidTheItemValue, stringValue_u loadTypeValue, stringValue_u loadInputMethodValue, byte[][] loadCurve, stringValue_u[] xyzLoadSetInfo, stringValue_u propertyStringValue, uidValue_u xyzMapFormUidValue, byte[][] xyzMapFormIds, propertyData_u[] xyzMapFormProps, uidValue_u xyzLoadMapFormUidValue, byte[][] xyzLoadMapFormIds, propertyData_u[] xyzLoadMapFormProps, byteSeq_tHolder newItemUidHolder, byteSeq_tHolder owningUidHolder) throws ICCTException
    {
        // _invoke takes the arguments by position, so their order here must match the declaration.
        _invoke("createCAELoadItem", appNameValue, compNameValue, serialnoValue, nameValue, descriptionValue, uidTheItemValue, loadTypeValue, loadInputMethodValue, loadCurve, xyzLoadSetInfo, propertyStringValue, xyzMapFormUidValue, xyzMapFormIds, xyzMapFormProps, xyzLoadMapFormUidValue, xyzLoadMapFormIds, xyzLoadMapFormProps, newItemUidHolder, owningUidHolder);
    }

}
