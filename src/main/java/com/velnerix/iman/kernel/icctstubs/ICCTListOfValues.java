/*
 * Passes list-of-values operations to the inherited _invoke, each under its own name with
 * parameters in declared order. Most calls take the list's UID first as lovUid, but create, find,
 * copy and detachProperty do not. Edits send only inputs, while queries fill holder arguments that
 * the caller provides. Any failure is raised as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTListOfValues: each operation travels through ObjectReference._invoke.
 */
public class ICCTListOfValues extends ICCT
{
    /**
     * usage is a short here and in copy but an int in setUsage, so a value that setUsage accepts
     * may not fit this call.
     */
    public void create(byte[] name, stringValue_u description, stringValue_u classification, int valueType, short usage, stringValue_u lowerRange, stringValue_u upperRange, uidValue_u attachedTo, boolean attachedToBool, int[] attachedIDs, byteSeq_tHolder uidOut, byteSeq_tHolder typeOut) throws ICCTException
    {
        _invoke("create", name, description, classification, valueType, usage, lowerRange, upperRange, attachedTo, attachedToBool, attachedIDs, uidOut, typeOut);
    }

    public void find(byte[] name, uidSeqValue_uHolder uids, uidSeqValue_uHolder components) throws ICCTException
    {
        _invoke("find", name, uids, components);
    }

    /**
     * cacheListOfValues is sent as a plain boolean, and searchListOfValuesInfo takes the same flag
     * and the same kind of lovDataInfoSeq_tHolder output.
     */
    public void getListOfValuesInfo(byte[] lovUid, boolean cacheListOfValues, lovDataInfoSeq_tHolder lovDataSeq) throws ICCTException
    {
        _invoke("getListOfValuesInfo", lovUid, cacheListOfValues, lovDataSeq);
    }

    public void attachProperty(byte[] lovUid, byte[] type, byte[] property) throws ICCTException
    {
        _invoke("attachProperty", lovUid, type, property);
    }

    /**
     * Identifies the attachment by type and property alone, with no lovUid, unlike attachProperty
     * and detachProperties.
     */
    public void detachProperty(byte[] type, byte[] property) throws ICCTException
    {
        _invoke("detachProperty", type, property);
    }

    public void addValues(byte[] lovUid, lovData_u[] values) throws ICCTException
    {
        _invoke("addValues", lovUid, values);
    }

    /**
     * This one call fills seven holders: two IntHolders, three stringSeqValue_uHolders and two
     * byteSeq_tHolders.
     */
    public void getMappedAttrnamesandQuery(byte[] lovUid, IntHolder externalLengthH, IntHolder lengthH, stringSeqValue_uHolder attrNameSeqH, stringSeqValue_uHolder queryNameSeqH, byteSeq_tHolder uidH, byteSeq_tHolder typeH, stringSeqValue_uHolder typeNameSeqH) throws ICCTException
    {
        _invoke("getMappedAttrnamesandQuery", lovUid, externalLengthH, lengthH, attrNameSeqH, queryNameSeqH, uidH, typeH, typeNameSeqH);
    }

    /**
     * putIndex is an int position sent with the values, and addValues and removeValues have the
     * same shape without it.
     */
    public void insertValues(byte[] lovUid, int putIndex, lovData_u[] values) throws ICCTException
    {
        _invoke("insertValues", lovUid, putIndex, values);
    }

    public void removeValues(byte[] lovUid, lovData_u[] values) throws ICCTException
    {
        _invoke("removeValues", lovUid, values);
    }

    public void setLowerRange(byte[] lovUid, lovData_u lovDataU) throws ICCTException
    {
        _invoke("setLowerRange", lovUid, lovDataU);
    }

    public void setUpperRange(byte[] lovUid, lovData_u lovDataU) throws ICCTException
    {
        _invoke("setUpperRange", lovUid, lovDataU);
    }

    public void setUsage(byte[] lovUid, int usage) throws ICCTException
    {
        _invoke("setUsage", lovUid, usage);
    }

    public void askLovLength(byte[] lovUid, IntHolder lengthIntHolder) throws ICCTException
    {
        _invoke("askLovLength", lovUid, lengthIntHolder);
    }

    public void setName(byte[] lovUid, byte[] name) throws ICCTException
    {
        _invoke("setName", lovUid, name);
    }

    public void setDescription(byte[] lovUid, byte[] description) throws ICCTException
    {
        _invoke("setDescription", lovUid, description);
    }

    /**
     * The source list's lovUid comes fourth here, after name, description and usage, not first as
     * in most calls of this class.
     */
    public void copy(byte[] name, stringValue_u description, short usage, byte[] lovUid, byteSeq_tHolder uidOut, byteSeq_tHolder typeOut) throws ICCTException
    {
        _invoke("copy", name, description, usage, lovUid, uidOut, typeOut);
    }

    /**
     * No length check between indexesIn and filterUIDs happens on this side, and both arrays go to
     * _invoke as given.
     */
    public void setLOVFilters(byte[] lovUid, int[] indexesIn, byte[][] filterUIDs) throws ICCTException
    {
        _invoke("setLOVFilters", lovUid, indexesIn, filterUIDs);
    }

    /**
     * typesIn, propsIn, levelsIn, parentsIn and idsIn pass through unchanged, and nothing here
     * checks that their lengths agree.
     */
    public void setAttachedProperties(byte[] lovUid, byte[][] typesIn, byte[][] propsIn, int[] levelsIn, int[] parentsIn, boolean[] idsIn) throws ICCTException
    {
        _invoke("setAttachedProperties", lovUid, typesIn, propsIn, levelsIn, parentsIn, idsIn);
    }

    public void detachProperties(byte[] lovUid, byte[][] typeNames, byte[][] propertyNames) throws ICCTException
    {
        _invoke("detachProperties", lovUid, typeNames, propertyNames);
    }

    public void setValueDescriptions(byte[] lovUid, stringValue_u[] descriptions) throws ICCTException
    {
        _invoke("setValueDescriptions", lovUid, descriptions);
    }

    /**
     * invert is a plain boolean sent with basedOnLov and indexesIn.
     */
    public void setBasedOnLovShownIndexes(byte[] lovUid, uidValue_u basedOnLov, boolean invert, int[] indexesIn) throws ICCTException
    {
        _invoke("setBasedOnLovShownIndexes", lovUid, basedOnLov, invert, indexesIn);
    }

    public void setValueClassifications(byte[] lovUid, stringValue_u className, byte[][] classNameLovUids, int[] classNameIndexes) throws ICCTException
    {
        _invoke("setValueClassifications", lovUid, className, classNameLovUids, classNameIndexes);
    }

    /**
     * lowerOp and upperOp are ints sent beside their lovData_u bounds, and lovDataSeq is the only
     * output.
     */
    public void searchListOfValuesInfo(byte[] lovUid, uidValue_u basedOnLov, int lowerOp, lovData_u lowerValue, int upperOp, lovData_u upperValue, boolean cacheListOfValues, lovDataInfoSeq_tHolder lovDataSeq) throws ICCTException
    {
        _invoke("searchListOfValuesInfo", lovUid, basedOnLov, lowerOp, lowerValue, upperOp, upperValue, cacheListOfValues, lovDataSeq);
    }

    public void deleteValueFilter(byte[] lovUid, byte[] lovFilterUid) throws ICCTException
    {
        _invoke("deleteValueFilter", lovUid, lovFilterUid);
    }

}
