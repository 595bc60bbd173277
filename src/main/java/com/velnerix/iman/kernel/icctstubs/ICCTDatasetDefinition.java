/*
 * Forwards dataset-definition operations to the server. Each method passes its operation name and
 * its arguments, in declaration order, to _invoke and returns void, so results come back only
 * through holders or as ICCTException. The definition is addressed by componentUid. Named
 * references, tools, tool operations, and pre- and post-actions are changed by set, add and remove
 * calls and read back by matching get calls. Pre- and post-action calls are keyed by componentUid,
 * toolSubTypeUid and nameRefIndex. Tool-operation calls are keyed by componentUid, toolUid and
 * refIndex.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDatasetDefinition: each operation travels through ObjectReference._invoke.
 */
public class ICCTDatasetDefinition extends ICCT
{
    /**
     * name and targetType are raw bytes and the description is a stringValue_u. The new uid and
     * type fill holderuid and holdertype.
     */
    public void create(byte[] name, byte[] targetType, stringValue_u vvdisDesc, byteSeq_tHolder holderuid, byteSeq_tHolder holdertype) throws ICCTException
    {
        _invoke("create", name, targetType, vvdisDesc, holderuid, holdertype);
    }

    /**
     * Looks a definition up by name and fills the same pair of holders that create fills.
     */
    public void find(byte[] name, uidValue_uHolder holderuid, uidValue_uHolder holdertype) throws ICCTException
    {
        _invoke("find", name, holderuid, holdertype);
    }

    /**
     * Returns three string sequences: names, files and formats.
     */
    public void askNamedReferences(byte[] componentUid, stringSeqValue_uHolder namesList, stringSeqValue_uHolder filesList, stringSeqValue_uHolder formats) throws ICCTException
    {
        _invoke("askNamedReferences", componentUid, namesList, filesList, formats);
    }

    /**
     * The three lists are sent as separate arrays with no length check here. removeNamedReferences
     * below uses the same layout.
     */
    public void addNamedReferences(byte[] componentUid, byte[][] namesList, byte[][] filesList, byte[][] formatsList) throws ICCTException
    {
        _invoke("addNamedReferences", componentUid, namesList, filesList, formatsList);
    }

    public void removeNamedReferences(byte[] componentUid, byte[][] namesList, byte[][] filesList, byte[][] formatsList) throws ICCTException
    {
        _invoke("removeNamedReferences", componentUid, namesList, filesList, formatsList);
    }

    /**
     * Fills matching uid and type sequences. getToolsForNamedRef narrows this to one named
     * reference.
     */
    public void getTools(byte[] componentUid, uidSeqValue_uHolder listUid, uidSeqValue_uHolder listType) throws ICCTException
    {
        _invoke("getTools", componentUid, listUid, listType);
    }

    /**
     * Returns one tool uid and type, while setDefaultTool below sends a single tool uid.
     */
    public void getDefaultTool(byte[] componentUid, uidValue_uHolder holderuid, uidValue_uHolder holdertype) throws ICCTException
    {
        _invoke("getDefaultTool", componentUid, holderuid, holdertype);
    }

    /**
     * Takes a uidValue_u instead of componentUid and fills a single string holder.
     */
    public void getToolMimeType(uidValue_u stubu, stringValue_uHolder newFileHolder) throws ICCTException
    {
        _invoke("getToolMimeType", stubu, newFileHolder);
    }

    /**
     * Keyed by the same triple as the pre- and post-action calls.
     */
    public void getToolInputSwitches(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, stringSeqValue_uHolder toolInputSwitches) throws ICCTException
    {
        _invoke("getToolInputSwitches", componentUid, toolSubTypeUid, nameRefIndex, toolInputSwitches);
    }

    /**
     * Sends preActionSubTypeUid as the action to attach to that triple.
     */
    public void setOperationPreAction(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, byte[] preActionSubTypeUid) throws ICCTException
    {
        _invoke("setOperationPreAction", componentUid, toolSubTypeUid, nameRefIndex, preActionSubTypeUid);
    }

    /**
     * Removes by the triple alone, with no action uid.
     */
    public void removeOperationPreAction(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex) throws ICCTException
    {
        _invoke("removeOperationPreAction", componentUid, toolSubTypeUid, nameRefIndex);
    }

    /**
     * Fills uid and type holders for the action attached to that triple.
     */
    public void getOperationPreAction(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, uidValue_uHolder holderuid, uidValue_uHolder holdertype) throws ICCTException
    {
        _invoke("getOperationPreAction", componentUid, toolSubTypeUid, nameRefIndex, holderuid, holdertype);
    }

    /**
     * set and remove send parameter arrays for the triple; the get call reads them back as
     * strings.
     */
    public void setPreActionParameters(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, byte[][] parameters) throws ICCTException
    {
        _invoke("setPreActionParameters", componentUid, toolSubTypeUid, nameRefIndex, parameters);
    }

    public void removePreActionParameters(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, byte[][] parameters) throws ICCTException
    {
        _invoke("removePreActionParameters", componentUid, toolSubTypeUid, nameRefIndex, parameters);
    }

    public void getPreActionParameters(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, stringSeqValue_uHolder preActionParameters) throws ICCTException
    {
        _invoke("getPreActionParameters", componentUid, toolSubTypeUid, nameRefIndex, preActionParameters);
    }

    /**
     * Despite the parameter name preActionSubTypeUid, the value goes out under the
     * setOperationPostAction operation.
     */
    public void setOperationPostAction(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, byte[] preActionSubTypeUid) throws ICCTException
    {
        _invoke("setOperationPostAction", componentUid, toolSubTypeUid, nameRefIndex, preActionSubTypeUid);
    }

    /**
     * Post-action counterparts of the pre-action calls, with identical argument shapes.
     */
    public void removeOperationPostAction(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex) throws ICCTException
    {
        _invoke("removeOperationPostAction", componentUid, toolSubTypeUid, nameRefIndex);
    }

    public void getOperationPostAction(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, uidValue_uHolder holderuid, uidValue_uHolder holdertype) throws ICCTException
    {
        _invoke("getOperationPostAction", componentUid, toolSubTypeUid, nameRefIndex, holderuid, holdertype);
    }

    public void setPostActionParameters(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, byte[][] parameters) throws ICCTException
    {
        _invoke("setPostActionParameters", componentUid, toolSubTypeUid, nameRefIndex, parameters);
    }

    public void removePostActionParameters(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, byte[][] parameters) throws ICCTException
    {
        _invoke("removePostActionParameters", componentUid, toolSubTypeUid, nameRefIndex, parameters);
    }

    public void getPostActionParameters(byte[] componentUid, byte[] toolSubTypeUid, int nameRefIndex, stringSeqValue_uHolder postActionParameters) throws ICCTException
    {
        _invoke("getPostActionParameters", componentUid, toolSubTypeUid, nameRefIndex, postActionParameters);
    }

    /**
     * Renames the type with raw bytes, while setDatasetTypeDesc sends the description as a
     * stringValue_u.
     */
    public void setDatasetTypeName(byte[] componentUid, byte[] datasetName) throws ICCTException
    {
        _invoke("setDatasetTypeName", componentUid, datasetName);
    }

    public void setDatasetTypeDesc(byte[] componentUid, stringValue_u vvdisDesc) throws ICCTException
    {
        _invoke("setDatasetTypeDesc", componentUid, vvdisDesc);
    }

    /**
     * addTools and removeTools send whole uid arrays in one call.
     */
    public void addTools(byte[] componentUid, byte[][] uids) throws ICCTException
    {
        _invoke("addTools", componentUid, uids);
    }

    public void removeTools(byte[] componentUid, byte[][] uids) throws ICCTException
    {
        _invoke("removeTools", componentUid, uids);
    }

    public void setDefaultTool(byte[] componentUid, byte[] newToolUid) throws ICCTException
    {
        _invoke("setDefaultTool", componentUid, newToolUid);
    }

    /**
     * params is a stringSeqValue_u input and mode is an int. The operation name is sent as raw
     * bytes.
     */
    public void addToolOperationRef(byte[] componentUid, byte[] toolUid, int refIndex, byte[] nonNullOperationName, stringSeqValue_u params, int mode) throws ICCTException
    {
        _invoke("addToolOperationRef", componentUid, toolUid, refIndex, nonNullOperationName, params, mode);
    }

    /**
     * Returns operations, parameter sequences and modes as three sequences; modes come back in a
     * longSeqValue_uHolder.
     */
    public void getToolOperationRefs(byte[] componentUid, byte[] toolUid, int refIndex, stringSeqValue_uHolder operationsList, stringSeqValue_uHolder paramsSeqList, longSeqValue_uHolder modesList) throws ICCTException
    {
        _invoke("getToolOperationRefs", componentUid, toolUid, refIndex, operationsList, paramsSeqList, modesList);
    }

    /**
     * Removes one operation by name, while removeToolOperationParam removes one parameter by name
     * under the same key.
     */
    public void removeToolOperationRef(byte[] componentUid, byte[] toolUid, int refIndex, byte[] operationName) throws ICCTException
    {
        _invoke("removeToolOperationRef", componentUid, toolUid, refIndex, operationName);
    }

    public void removeToolOperationParam(byte[] componentUid, byte[] toolUid, int refIndex, byte[] parameterName) throws ICCTException
    {
        _invoke("removeToolOperationParam", componentUid, toolUid, refIndex, parameterName);
    }

    /**
     * Like getTools, but it is limited to the named reference and its index.
     */
    public void getToolsForNamedRef(byte[] componentUid, byte[] namesRef, int nameRefIndex, uidSeqValue_uHolder listUid, uidSeqValue_uHolder listType) throws ICCTException
    {
        _invoke("getToolsForNamedRef", componentUid, namesRef, nameRefIndex, listUid, listType);
    }

}
