package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTaskTemplate: each operation travels through ObjectReference._invoke.
 */
public class ICCTTaskTemplate extends ICCT
{
    public void create(uidValue_u p0, byte[] p1, byte[] p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void createFromTemplate(uidValue_u p0, byte[] p1, byte[] p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("createFromTemplate", p0, p1, p2, p3, p4, p5);
    }

    public void removeTaskTemplate(byte[] p0) throws ICCTException
    {
        _invoke("removeTaskTemplate", p0);
    }

    public void getActionHandlers(byte[] p0, int p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("getActionHandlers", p0, p1, p2, p3);
    }

    public void addActionHandler(byte[] p0, int p1, byte[] p2) throws ICCTException
    {
        _invoke("addActionHandler", p0, p1, p2);
    }

    public void getRules(byte[] p0, int p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("getRules", p0, p1, p2, p3);
    }

    public void addRule(byte[] p0, int p1, byte[] p2) throws ICCTException
    {
        _invoke("addRule", p0, p1, p2);
    }

    public void removeActionHandler(byte[] p0, int p1, byte[] p2, boolean p3) throws ICCTException
    {
        _invoke("removeActionHandler", p0, p1, p2, p3);
    }

    public void removeRuleHandler(byte[] p0, byte[] p1, byte[] p2, boolean p3) throws ICCTException
    {
        _invoke("removeRuleHandler", p0, p1, p2, p3);
    }

    public void removeRule(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeRule", p0, p1);
    }

    public void getHandler(byte[] p0, int p1, int p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("getHandler", p0, p1, p2, p3, p4, p5);
    }

    public void copyTaskTemplate(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("copyTaskTemplate", p0, p1, p2);
    }

    public void extentTemplates(int p0, longValueSeq_tHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("extentTemplates", p0, p1, p2, p3);
    }

    public void extentTaskTemplates(int p0, int p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("extentTaskTemplates", p0, p1, p2, p3);
    }

    public void extentReadyTemplates(boolean p0, longValueSeq_tHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("extentReadyTemplates", p0, p1, p2, p3);
    }

    public void extentModifiableTemplates(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("extentModifiableTemplates", p0, p1);
    }

    public void modifyTemplate(byte[] p0, boolean p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("modifyTemplate", p0, p1, p2, p3);
    }

    public void find(stringValue_u p0, int p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("find", p0, p1, p2, p3);
    }

    public void getRegisteredHandlerNames(int p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getRegisteredHandlerNames", p0, p1);
    }

    public void getAssignedProcesses(stringValue_u p0, stringValue_u p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getAssignedProcesses", p0, p1, p2);
    }

    public void getAssignedProcessesForMultipleObjects(boolean p0, stringValue_u p1, stringValue_u[] p2, int p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("getAssignedProcessesForMultipleObjects", p0, p1, p2, p3, p4, p5);
    }

    public void unlockTemplates(uidSeqValue_u p0) throws ICCTException
    {
        _invoke("unlockTemplates", p0);
    }

    public void purgeObsoleteTemplates() throws ICCTException
    {
        _invoke("purgeObsoleteTemplates");
    }

    public void saveAssignedProcesses(stringValue_u p0, stringValue_u p1, int p2, stringSeqValue_u p3) throws ICCTException
    {
        _invoke("saveAssignedProcesses", p0, p1, p2, p3);
    }

}
