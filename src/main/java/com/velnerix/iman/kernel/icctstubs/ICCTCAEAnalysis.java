/*
 * Sends a single fifteen-argument void operation by name and extends ICCTItem. Eleven arguments go
 * out, and four byteSeq_tHolder outputs come back filled.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEAnalysis: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEAnalysis extends ICCTItem
{
    /**
     * Property names and data go out as separate arrays for each of the two forms. Nothing here
     * checks that a name array and its data array have the same length, and _invoke receives the
     * arguments in exactly this order.
     */
    public void createCAEAnalysis(stringValue_u objectNameValue, stringValue_u objectDescValue, stringValue_u objectTypeValue, stringValue_u objectRevisionValue, stringValue_u analysisTypeNameValue, uidValue_u formUidValue, byte[][] solverInputFormPropertyNameArray, propertyData_u[] solverInputFormPropertyData, uidValue_u uidValue, byte[][] analysisCreateFormPropertyNameArray, propertyData_u[] analysisCreateFormPropertyData, byteSeq_tHolder parentItemUidHolder, byteSeq_tHolder parentItemObjectHolder, byteSeq_tHolder createdItemUidHolder, byteSeq_tHolder createdItemObjectHolder) throws ICCTException
    {
        _invoke("createCAEAnalysis", objectNameValue, objectDescValue, objectTypeValue, objectRevisionValue, analysisTypeNameValue, formUidValue, solverInputFormPropertyNameArray, solverInputFormPropertyData, uidValue, analysisCreateFormPropertyNameArray, analysisCreateFormPropertyData, parentItemUidHolder, parentItemObjectHolder, createdItemUidHolder, createdItemObjectHolder);
    }

}
