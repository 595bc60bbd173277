/*
 * Proxies form operations: creating and cloning forms, reading and writing their properties, and
 * managing form types and their definition info. Every method hands a literal operation name and
 * its arguments, in parameter order, to the inherited _invoke; results come back only through
 * holder arguments, and ICCTGDE builds on this class by extending it.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTForm: each operation travels through ObjectReference._invoke.
 */
public class ICCTForm extends ICCT
{
    /**
     * postAfterCreate is sent as a flag; createdClassName and uidString receive the results.
     */
    public void create(byte[] boName, stringValue_u valA, byte[] description, boolean postAfterCreate, byteSeq_tHolder createdClassName, byteSeq_tHolder uidString) throws ICCTException
    {
        _invoke("create", boName, valA, description, postAfterCreate, createdClassName, uidString);
    }

    /**
     * Fills seven output holders in one round trip, from the form title down to minimum view
     * levels; only the form uid is input.
     */
    public void getAllFormProperties(byte[] imanCompFormUid, byteSeq_tHolder formTitle, stringSeqValue_uHolder propertyNames, stringValueSeq_tHolder displayNames, propertyDataSeq_tHolder propertyData, stringValueSeq_tHolder listOfValuesUids, uidSeqValue_uHolder refValues, longSeq_tHolder minimumViewLevels) throws ICCTException
    {
        _invoke("getAllFormProperties", imanCompFormUid, formTitle, propertyNames, displayNames, propertyData, listOfValuesUids, refValues, minimumViewLevels);
    }

    public void saveAs(byte[] formToCloneUid, stringValue_u valA, byteSeq_tHolder newUidStr) throws ICCTException
    {
        _invoke("saveAs", formToCloneUid, valA, newUidStr);
    }

    /**
     * Like getAllFormProperties but limited to the names in propertyNames, and without the title
     * and name outputs.
     */
    public void getFormProperties(byte[] formCmpUid, byte[][] propertyNames, stringValueSeq_tHolder displayNames, propertyDataSeq_tHolder propertyData, stringValueSeq_tHolder listOfValueUids, uidSeqValue_uHolder refValues, longSeq_tHolder minimumViewLevels) throws ICCTException
    {
        _invoke("getFormProperties", formCmpUid, propertyNames, displayNames, propertyData, listOfValueUids, refValues, minimumViewLevels);
    }

    /**
     * Single-property read: the list-of-values uid and the property data come back in separate
     * holders.
     */
    public void getIMANFormProperty(byte[] componentUid, byte[] propertyName, stringValue_uHolder listOfValueUids, propertyData_uHolder formPropData) throws ICCTException
    {
        _invoke("getIMANFormProperty", componentUid, propertyName, listOfValueUids, formPropData);
    }

    /**
     * Here listOfValueUids is an output even though the call sets a property.
     */
    public void setIMANFormProperty(byte[] componentUid, byte[] propName, propertyData_u formPropData, stringValue_uHolder listOfValueUids) throws ICCTException
    {
        _invoke("setIMANFormProperty", componentUid, propName, formPropData, listOfValueUids);
    }

    public void setFormProperty(byte[] formCmpUid, byte[] name, propertyData_u propertyData) throws ICCTException
    {
        _invoke("setFormProperty", formCmpUid, name, propertyData);
    }

    /**
     * itemNames and propertyData go out as two separate arrays exactly as given.
     */
    public void setFormProperties(byte[] formCmpUid, byte[][] itemNames, propertyData_u[] propertyData) throws ICCTException
    {
        _invoke("setFormProperties", formCmpUid, itemNames, propertyData);
    }

    /**
     * The new class name and uid both arrive through holders.
     */
    public void createType(byte[] formTypeUid, stringValue_u displayFileName, stringValue_u definitionClassName, byteSeq_tHolder newClassName, byteSeq_tHolder newUidStr) throws ICCTException
    {
        _invoke("createType", formTypeUid, displayFileName, definitionClassName, newClassName, newUidStr);
    }

    public void removeType(byte[] imanCompFormTypeUid) throws ICCTException
    {
        _invoke("removeType", imanCompFormTypeUid);
    }

    /**
     * Reads the two definition values that setFormDefinitionInfo writes, one holder each.
     */
    public void getFormDefinitionInfo(byte[] imanCompFormTypeUid, stringValue_uHolder displayFileName, stringValue_uHolder definitionClassName) throws ICCTException
    {
        _invoke("getFormDefinitionInfo", imanCompFormTypeUid, displayFileName, definitionClassName);
    }

    public void setFormDefinitionInfo(byte[] uid, stringValue_u displayFileName, stringValue_u definitionClassName) throws ICCTException
    {
        _invoke("setFormDefinitionInfo", uid, displayFileName, definitionClassName);
    }

    /**
     * Sends only displayFileName, one of the two values setFormDefinitionInfo sends together.
     */
    public void setDisplayFileName(byte[] uid, stringValue_u displayFileName) throws ICCTException
    {
        _invoke("setDisplayFileName", uid, displayFileName);
    }

    /**
     * Sends only definitionClassName, the other value setFormDefinitionInfo carries.
     */
    public void setDefClassName(byte[] uid, stringValue_u definitionClassName) throws ICCTException
    {
        _invoke("setDefClassName", uid, definitionClassName);
    }

    /**
     * All descriptors return in one propertyDescriptorSeq_t holder.
     */
    public void getAllFormPropertyDescriptors(byte[] uid, propertyDescriptorSeq_tHolder formPropertyDescriptorSeqHolder) throws ICCTException
    {
        _invoke("getAllFormPropertyDescriptors", uid, formPropertyDescriptorSeqHolder);
    }

    /**
     * Input and output are both stringValue_u here, not byte arrays.
     */
    public void getItemMasterFormType(stringValue_u formTypeUid, stringValue_uHolder itemTypeUid) throws ICCTException
    {
        _invoke("getItemMasterFormType", formTypeUid, itemTypeUid);
    }

    /**
     * Same shape as getItemMasterFormType; only the operation name differs.
     */
    public void getItemRevMasterFormType(stringValue_u formTypeUid, stringValue_uHolder itemTypeUid) throws ICCTException
    {
        _invoke("getItemRevMasterFormType", formTypeUid, itemTypeUid);
    }

}
