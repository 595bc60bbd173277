package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDatasetDefinition: each operation travels through ObjectReference._invoke.
 */
public class ICCTDatasetDefinition extends ICCT
{
    public void create(byte[] p0, byte[] p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void askNamedReferences(byte[] p0, stringSeqValue_uHolder p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("askNamedReferences", p0, p1, p2, p3);
    }

    public void addNamedReferences(byte[] p0, byte[][] p1, byte[][] p2, byte[][] p3) throws ICCTException
    {
        _invoke("addNamedReferences", p0, p1, p2, p3);
    }

    public void removeNamedReferences(byte[] p0, byte[][] p1, byte[][] p2, byte[][] p3) throws ICCTException
    {
        _invoke("removeNamedReferences", p0, p1, p2, p3);
    }

    public void getTools(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getTools", p0, p1, p2);
    }

    public void getDefaultTool(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("getDefaultTool", p0, p1, p2);
    }

    public void getToolMimeType(uidValue_u p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getToolMimeType", p0, p1);
    }

    public void getToolInputSwitches(byte[] p0, byte[] p1, int p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getToolInputSwitches", p0, p1, p2, p3);
    }

    public void setOperationPreAction(byte[] p0, byte[] p1, int p2, byte[] p3) throws ICCTException
    {
        _invoke("setOperationPreAction", p0, p1, p2, p3);
    }

    public void removeOperationPreAction(byte[] p0, byte[] p1, int p2) throws ICCTException
    {
        _invoke("removeOperationPreAction", p0, p1, p2);
    }

    public void getOperationPreAction(byte[] p0, byte[] p1, int p2, uidValue_uHolder p3, uidValue_uHolder p4) throws ICCTException
    {
        _invoke("getOperationPreAction", p0, p1, p2, p3, p4);
    }

    public void setPreActionParameters(byte[] p0, byte[] p1, int p2, byte[][] p3) throws ICCTException
    {
        _invoke("setPreActionParameters", p0, p1, p2, p3);
    }

    public void removePreActionParameters(byte[] p0, byte[] p1, int p2, byte[][] p3) throws ICCTException
    {
        _invoke("removePreActionParameters", p0, p1, p2, p3);
    }

    public void getPreActionParameters(byte[] p0, byte[] p1, int p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getPreActionParameters", p0, p1, p2, p3);
    }

    public void setOperationPostAction(byte[] p0, byte[] p1, int p2, byte[] p3) throws ICCTException
    {
        _invoke("setOperationPostAction", p0, p1, p2, p3);
    }

    public void removeOperationPostAction(byte[] p0, byte[] p1, int p2) throws ICCTException
    {
        _invoke("removeOperationPostAction", p0, p1, p2);
    }

    public void getOperationPostAction(byte[] p0, byte[] p1, int p2, uidValue_uHolder p3, uidValue_uHolder p4) throws ICCTException
    {
        _invoke("getOperationPostAction", p0, p1, p2, p3, p4);
    }

    public void setPostActionParameters(byte[] p0, byte[] p1, int p2, byte[][] p3) throws ICCTException
    {
        _invoke("setPostActionParameters", p0, p1, p2, p3);
    }

    public void removePostActionParameters(byte[] p0, byte[] p1, int p2, byte[][] p3) throws ICCTException
    {
        _invoke("removePostActionParameters", p0, p1, p2, p3);
    }

    public void getPostActionParameters(byte[] p0, byte[] p1, int p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getPostActionParameters", p0, p1, p2, p3);
    }

    public void setDatasetTypeName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setDatasetTypeName", p0, p1);
    }

    public void setDatasetTypeDesc(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setDatasetTypeDesc", p0, p1);
    }

    public void addTools(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("addTools", p0, p1);
    }

    public void removeTools(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeTools", p0, p1);
    }

    public void setDefaultTool(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setDefaultTool", p0, p1);
    }

    public void addToolOperationRef(byte[] p0, byte[] p1, int p2, byte[] p3, stringSeqValue_u p4, int p5) throws ICCTException
    {
        _invoke("addToolOperationRef", p0, p1, p2, p3, p4, p5);
    }

    public void getToolOperationRefs(byte[] p0, byte[] p1, int p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4, longSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("getToolOperationRefs", p0, p1, p2, p3, p4, p5);
    }

    public void removeToolOperationRef(byte[] p0, byte[] p1, int p2, byte[] p3) throws ICCTException
    {
        _invoke("removeToolOperationRef", p0, p1, p2, p3);
    }

    public void removeToolOperationParam(byte[] p0, byte[] p1, int p2, byte[] p3) throws ICCTException
    {
        _invoke("removeToolOperationParam", p0, p1, p2, p3);
    }

    public void getToolsForNamedRef(byte[] p0, byte[] p1, int p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getToolsForNamedRef", p0, p1, p2, p3, p4);
    }

}
