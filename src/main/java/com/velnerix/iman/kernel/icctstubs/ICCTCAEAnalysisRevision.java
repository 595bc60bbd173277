/*
 * Sends three void operations by name and extends ICCTCAEItemRevision. Only create returns values,
 * through two byteSeq_tHolder outputs.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEAnalysisRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEAnalysisRevision extends ICCTCAEItemRevision
{
    public void create(stringValue_u objectNameValue, stringValue_u objectDescValue, byteSeq_tHolder parentItemUidHolder, byteSeq_tHolder newRevisionUidHolder) throws ICCTException
    {
        _invoke("create", objectNameValue, objectDescValue, parentItemUidHolder, newRevisionUidHolder);
    }

    /**
     * setAttributes sends four stringValue_u fields for the object named by revObjectUid and
     * returns nothing.
     */
    public void setAttributes(byte[] revObjectUid, stringValue_u objectNameValue, stringValue_u objectDescValue, stringValue_u analysisTextValue, stringValue_u itemTextValue) throws ICCTException
    {
        _invoke("setAttributes", revObjectUid, objectNameValue, objectDescValue, analysisTextValue, itemTextValue);
    }

    /**
     * utf8Array and propertyData are sent side by side, like the form property arrays in
     * ICCTCAEAnalysis.createCAEAnalysis, and nothing here checks their lengths against each other.
     */
    public void createAttachSolverParamForm(stringValue_u formTypeNameValue, stringValue_u formNameValue, stringValue_u formDescriptionValue, uidValue_u solverParamFormUidValue, byte[][] utf8Array, propertyData_u[] propertyData) throws ICCTException
    {
        _invoke("createAttachSolverParamForm", formTypeNameValue, formNameValue, formDescriptionValue, solverParamFormUidValue, utf8Array, propertyData);
    }

}
