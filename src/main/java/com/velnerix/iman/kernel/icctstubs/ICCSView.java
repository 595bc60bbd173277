/*
 * Sends view operations to the server, identifying classes and views by byte[] ids, on top of the
 * header operations inherited from ICCSHeader. create, load, saveAs and rename reuse operation
 * names also used by ICCSDictionary, but take byte[] ids where that class takes int. Every method
 * is void, returns results through holders and forwards its arguments in declared order.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSView: each operation travels through ObjectReference._invoke.
 */
public class ICCSView extends ICCSHeader
{
    public void getICSAdminClass(ICCSClassHolder viewIcsClass) throws ICCTException
    {
        // Returns the class proxy in an ICCSClassHolder, the same holder type that
        // ICCSService.newICCSClass fills.
        _invoke("getICSAdminClass", viewIcsClass);
    }

    public void create(byte[] classId, byte[] viewId) throws ICCTException
    {
        _invoke("create", classId, viewId);
    }

    public void load(byte[] clsUid, byte[] viwId) throws ICCTException
    {
        _invoke("load", clsUid, viwId);
    }

    public void askAdminView(ICSAdminViewHeader_sHolder header, IntHolder accessFlags, stringSeq_tHolder shareList, pftMappingId_tHolder pftMappingId, icsadminviewattrSeqHolder attributes) throws ICCTException
    {
        // Fills five holders. The header holder carries ICSAdminViewHeader_s, the type setValues
        // takes as its first input.
        _invoke("askAdminView", header, accessFlags, shareList, pftMappingId, attributes);
    }

    public void loadPFTMappings(pftMappingNSeq_tHolder pftMappings) throws ICCTException
    {
        _invoke("loadPFTMappings", pftMappings);
    }

    public void setValues(ICSAdminViewHeader_s encoding, byte[][] uids, byte[] uid, ICSAdminViewAttr_s[] values) throws ICCTException
    {
        // The byte[][] uids stays one varargs element because other arguments follow it.
        _invoke("setValues", encoding, uids, uid, values);
    }

    public void setPFTMappings(pftMappingW_t[] pFTMappings) throws ICCTException
    {
        // The (Object) cast keeps the pftMappingW_t[] as one argument. Without it, the array would
        // itself become the varargs array and each mapping would be sent separately.
        _invoke("setPFTMappings", (Object) pFTMappings);
    }

    public void saveAs(byte[] newClassId, byte[] newViewId) throws ICCTException
    {
        _invoke("saveAs", newClassId, newViewId);
    }

    public void rename(byte[] newViewId) throws ICCTException
    {
        _invoke("rename", newViewId);
    }

    public void move(byte[] newClassId) throws ICCTException
    {
        // Takes only a class id, unlike saveAs, which sends both a class id and a view id.
        _invoke("move", newClassId);
    }

    public void askViewUid(byte[] icsClassUid, byteSeq_tHolder viewUid) throws ICCTException
    {
        _invoke("askViewUid", icsClassUid, viewUid);
    }

    public void ICS_integer_descriptor(byte[] attributeId, int descrLevel, IntHolder attributeDescr) throws ICCTException
    {
        // attributeId is a byte[] here, descrLevel is boxed to Integer, and the result returns
        // through an IntHolder.
        _invoke("ICS_integer_descriptor", attributeId, descrLevel, attributeDescr);
    }

}
