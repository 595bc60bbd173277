package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTListOfValues: each operation travels through ObjectReference._invoke.
 */
public class ICCTListOfValues extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, stringValue_u p2, int p3, short p4, stringValue_u p5, stringValue_u p6, uidValue_u p7, boolean p8, int[] p9, byteSeq_tHolder p10, byteSeq_tHolder p11) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
    }

    public void find(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void getListOfValuesInfo(byte[] p0, boolean p1, lovDataInfoSeq_tHolder p2) throws ICCTException
    {
        _invoke("getListOfValuesInfo", p0, p1, p2);
    }

    public void attachProperty(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("attachProperty", p0, p1, p2);
    }

    public void detachProperty(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("detachProperty", p0, p1);
    }

    public void addValues(byte[] p0, lovData_u[] p1) throws ICCTException
    {
        _invoke("addValues", p0, p1);
    }

    public void getMappedAttrnamesandQuery(byte[] p0, IntHolder p1, IntHolder p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4, byteSeq_tHolder p5, byteSeq_tHolder p6, stringSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("getMappedAttrnamesandQuery", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void insertValues(byte[] p0, int p1, lovData_u[] p2) throws ICCTException
    {
        _invoke("insertValues", p0, p1, p2);
    }

    public void removeValues(byte[] p0, lovData_u[] p1) throws ICCTException
    {
        _invoke("removeValues", p0, p1);
    }

    public void setLowerRange(byte[] p0, lovData_u p1) throws ICCTException
    {
        _invoke("setLowerRange", p0, p1);
    }

    public void setUpperRange(byte[] p0, lovData_u p1) throws ICCTException
    {
        _invoke("setUpperRange", p0, p1);
    }

    public void setUsage(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setUsage", p0, p1);
    }

    public void askLovLength(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("askLovLength", p0, p1);
    }

    public void setName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

    public void setDescription(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setDescription", p0, p1);
    }

    public void copy(byte[] p0, stringValue_u p1, short p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("copy", p0, p1, p2, p3, p4, p5);
    }

    public void setLOVFilters(byte[] p0, int[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("setLOVFilters", p0, p1, p2);
    }

    public void setAttachedProperties(byte[] p0, byte[][] p1, byte[][] p2, int[] p3, int[] p4, boolean[] p5) throws ICCTException
    {
        _invoke("setAttachedProperties", p0, p1, p2, p3, p4, p5);
    }

    public void detachProperties(byte[] p0, byte[][] p1, byte[][] p2) throws ICCTException
    {
        _invoke("detachProperties", p0, p1, p2);
    }

    public void setValueDescriptions(byte[] p0, stringValue_u[] p1) throws ICCTException
    {
        _invoke("setValueDescriptions", p0, p1);
    }

    public void setBasedOnLovShownIndexes(byte[] p0, uidValue_u p1, boolean p2, int[] p3) throws ICCTException
    {
        _invoke("setBasedOnLovShownIndexes", p0, p1, p2, p3);
    }

    public void setValueClassifications(byte[] p0, stringValue_u p1, byte[][] p2, int[] p3) throws ICCTException
    {
        _invoke("setValueClassifications", p0, p1, p2, p3);
    }

    public void searchListOfValuesInfo(byte[] p0, uidValue_u p1, int p2, lovData_u p3, int p4, lovData_u p5, boolean p6, lovDataInfoSeq_tHolder p7) throws ICCTException
    {
        _invoke("searchListOfValuesInfo", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void deleteValueFilter(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("deleteValueFilter", p0, p1);
    }

}
