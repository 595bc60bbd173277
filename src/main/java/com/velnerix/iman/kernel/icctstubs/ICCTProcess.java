/*
 * Forwards process operations to the server through the inherited _invoke, sending the arguments
 * in parameter order. Outputs return only through holders. Nothing here tracks the lock state of a
 * template, so any order the server requires between lockProcessTemplate, saveProcessTemplate and
 * unlockProcessTemplate is up to the caller.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTProcess: each operation travels through ObjectReference._invoke.
 */
public class ICCTProcess extends ICCT
{
    /**
     * targetAttachmentTypes and targetUids are separate arrays sent as given, and nothing here
     * checks that their lengths match.
     */
    public void create(byte[] processName, byte[] processDesc, byte[] taskTemplateUid, int[] targetAttachmentTypes, byte[][] targetUids, byteSeq_tHolder processUid, byteSeq_tHolder processVid) throws ICCTException
    {
        _invoke("create", processName, processDesc, taskTemplateUid, targetAttachmentTypes, targetUids, processUid, processVid);
    }

    /**
     * createWithPAL takes the same arguments as create, plus a resourceListInfo_s array placed
     * before the two output holders.
     */
    public void createWithPAL(byte[] processName, byte[] processDesc, byte[] taskTemplateUid, int[] targetAttachmentTypes, byte[][] targetUids, resourceListInfo_s[] listInfo, byteSeq_tHolder processUid, byteSeq_tHolder processVid) throws ICCTException
    {
        _invoke("createWithPAL", processName, processDesc, taskTemplateUid, targetAttachmentTypes, targetUids, listInfo, processUid, processVid);
    }

    public void performAction(byte[] targetUid, int action, byte[] comment) throws ICCTException
    {
        _invoke("performAction", targetUid, action, comment);
    }

    /**
     * Two uids come back through holders, named for the new template and the old one.
     */
    public void lockProcessTemplate(byte[] targetUid, byteSeq_tHolder newProcTemplUid, byteSeq_tHolder oldPrecTemplUid) throws ICCTException
    {
        _invoke("lockProcessTemplate", targetUid, newProcTemplUid, oldPrecTemplUid);
    }

    public void saveProcessTemplate(byte[] targetUid) throws ICCTException
    {
        _invoke("saveProcessTemplate", targetUid);
    }

    public void unlockProcessTemplate(byte[] targetUid) throws ICCTException
    {
        _invoke("unlockProcessTemplate", targetUid);
    }

    public void assignAllTasks(byte[] targetUid, resourceListInfo_s[] listInfo) throws ICCTException
    {
        _invoke("assignAllTasks", targetUid, listInfo);
    }

    public void generateSignoffReport(byte[] targetUid, stringValue_uHolder reportFileUIDHolder, stringValue_uHolder reportNameHolder) throws ICCTException
    {
        _invoke("generateSignoffReport", targetUid, reportFileUIDHolder, reportNameHolder);
    }

}
