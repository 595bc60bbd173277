/*
 * Proxies the remote creation of a CAE connection item by forwarding every argument, in order, to
 * _invoke as "createCAEConnItem".
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEConnItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEConnItem extends ICCTItem
{
    /**
     * tagHolder and typeHolder are the only outputs, and the server fills them.
     */
    public void createCAEConnItem(stringValue_u nameU, stringValue_u idU, stringValue_u revisionU, stringValue_u typeU, stringValue_u noteU, uidValue_u folderU, uidValue_u connitemformU, byte[][] connformkeysbytes, propertyData_u[] connformproperty, uidValue_u connitemrevformU, byte[][] connitemrevformkeysbytes, propertyData_u[] connitemrevformproperty, byteSeq_tHolder tagHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        // _invoke takes the arguments by position, so their order must stay as declared.
        _invoke("createCAEConnItem", nameU, idU, revisionU, typeU, noteU, folderU, connitemformU, connformkeysbytes, connformproperty, connitemrevformU, connitemrevformkeysbytes, connitemrevformproperty, tagHolder, typeHolder);
    }

}
