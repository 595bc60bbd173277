package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface IMANClass: each operation travels through ObjectReference._invoke.
 */
public class IMANClass extends ObjectReference
{
    public void getClassName(byteSeq_tHolder p0) throws ICCTException
    {
        _invoke("getClassName", p0);
    }

    public void getSuperClass(uidValue_uHolder p0) throws ICCTException
    {
        _invoke("getSuperClass", p0);
    }

    public void getSubClasses(uidSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getSubClasses", p0);
    }

    public void getAllDisplayableClassAttributes(stringSeq_tHolder p0, stringSeq_tHolder p1, longSeq_tHolder p2, longSeq_tHolder p3, uidSeq_tHolder p4, uidSeq_tHolder p5, longSeq_tHolder p6, longSeq_tHolder p7) throws ICCTException
    {
        _invoke("getAllDisplayableClassAttributes", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void getAllClassAttributesInfo(stringSeq_tHolder p0, stringSeq_tHolder p1, longSeq_tHolder p2, longSeq_tHolder p3, uidValueSeq_tHolder p4, uidValueSeq_tHolder p5, longSeq_tHolder p6, longSeq_tHolder p7) throws ICCTException
    {
        _invoke("getAllClassAttributesInfo", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void getAttributeInitialValue(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getAttributeInitialValue", p0, p1);
    }

    public void getAttributeBounds(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("getAttributeBounds", p0, p1, p2);
    }

    public void getClassAttributesInfo(byte[][] p0, stringSeq_tHolder p1, stringSeq_tHolder p2, longSeq_tHolder p3, longSeq_tHolder p4, uidValueSeq_tHolder p5, uidValueSeq_tHolder p6, longSeq_tHolder p7, longSeq_tHolder p8) throws ICCTException
    {
        _invoke("getClassAttributesInfo", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void createSubClass(byte[] p0, byteSeq_tHolder p1, IMANClassHolder p2) throws ICCTException
    {
        _invoke("createSubClass", p0, p1, p2);
    }

    public void createSubClassWithAttrs(byte[] p0, byte[][] p1, int[] p2, int[] p3, uidValue_u[] p4, int[] p5, int[] p6, byte[][] p7, byte[][] p8, byte[][] p9, byteSeq_tHolder p10) throws ICCTException
    {
        _invoke("createSubClassWithAttrs", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void addAttribute(byte[] p0, int p1, int p2, uidValue_u p3, int p4, int p5) throws ICCTException
    {
        _invoke("addAttribute", p0, p1, p2, p3, p4, p5);
    }

    public void removeAttribute(byte[] p0) throws ICCTException
    {
        _invoke("removeAttribute", p0);
    }

    public void setAttributeInitialValue(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setAttributeInitialValue", p0, p1);
    }

    public void setAttributeBounds(byte[] p0, stringValue_u p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setAttributeBounds", p0, p1, p2);
    }

    public void setAttributeProperty(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setAttributeProperty", p0, p1);
    }

    public void resetAttributeProperty(byte[] p0, int p1) throws ICCTException
    {
        _invoke("resetAttributeProperty", p0, p1);
    }

    public void setAttributeFlattening(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setAttributeFlattening", p0, p1);
    }

    public void save() throws ICCTException
    {
        _invoke("save");
    }

    public void destroy() throws ICCTException
    {
        _invoke("destroy");
    }

}
