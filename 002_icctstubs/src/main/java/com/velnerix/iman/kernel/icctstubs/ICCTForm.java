package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTForm: each operation travels through ObjectReference._invoke.
 */
public class ICCTForm extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, byte[] p2, boolean p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void getAllFormProperties(byte[] p0, byteSeq_tHolder p1, stringSeqValue_uHolder p2, stringValueSeq_tHolder p3, propertyDataSeq_tHolder p4, stringValueSeq_tHolder p5, uidSeqValue_uHolder p6, longSeq_tHolder p7) throws ICCTException
    {
        _invoke("getAllFormProperties", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void saveAs(byte[] p0, stringValue_u p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("saveAs", p0, p1, p2);
    }

    public void getFormProperties(byte[] p0, byte[][] p1, stringValueSeq_tHolder p2, propertyDataSeq_tHolder p3, stringValueSeq_tHolder p4, uidSeqValue_uHolder p5, longSeq_tHolder p6) throws ICCTException
    {
        _invoke("getFormProperties", p0, p1, p2, p3, p4, p5, p6);
    }

    public void getIMANFormProperty(byte[] p0, byte[] p1, stringValue_uHolder p2, propertyData_uHolder p3) throws ICCTException
    {
        _invoke("getIMANFormProperty", p0, p1, p2, p3);
    }

    public void setIMANFormProperty(byte[] p0, byte[] p1, propertyData_u p2, stringValue_uHolder p3) throws ICCTException
    {
        _invoke("setIMANFormProperty", p0, p1, p2, p3);
    }

    public void setFormProperty(byte[] p0, byte[] p1, propertyData_u p2) throws ICCTException
    {
        _invoke("setFormProperty", p0, p1, p2);
    }

    public void setFormProperties(byte[] p0, byte[][] p1, propertyData_u[] p2) throws ICCTException
    {
        _invoke("setFormProperties", p0, p1, p2);
    }

    public void createType(byte[] p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createType", p0, p1, p2, p3, p4);
    }

    public void removeType(byte[] p0) throws ICCTException
    {
        _invoke("removeType", p0);
    }

    public void getFormDefinitionInfo(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("getFormDefinitionInfo", p0, p1, p2);
    }

    public void setFormDefinitionInfo(byte[] p0, stringValue_u p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setFormDefinitionInfo", p0, p1, p2);
    }

    public void setDisplayFileName(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setDisplayFileName", p0, p1);
    }

    public void setDefClassName(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setDefClassName", p0, p1);
    }

    public void getAllFormPropertyDescriptors(byte[] p0, propertyDescriptorSeq_tHolder p1) throws ICCTException
    {
        _invoke("getAllFormPropertyDescriptors", p0, p1);
    }

    public void getItemMasterFormType(stringValue_u p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getItemMasterFormType", p0, p1);
    }

    public void getItemRevMasterFormType(stringValue_u p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getItemRevMasterFormType", p0, p1);
    }

}
