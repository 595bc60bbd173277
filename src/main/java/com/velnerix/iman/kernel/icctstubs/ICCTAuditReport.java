/*
 * Forwards audit-report operations to _invoke by name, with all parameters in declared order.
 * Query results come back through holders. getAuditData takes the same arguments as
 * getDesignAuditData, plus biUid after ruleUid.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAuditReport: each operation travels through ObjectReference._invoke.
 */
public class ICCTAuditReport extends ICCT
{
    public void getDesignAuditData(int option, byte[][] uidsB, byte[] ruleUid, IntHolder rdvDatamapInfo, rdvAuditDataSeq_tHolder rdvInfoHolder, byteSeq_tHolder budRevUidHolder, byteSeq_tHolder ruleUidHolder) throws ICCTException
    {
        _invoke("getDesignAuditData", option, uidsB, ruleUid, rdvDatamapInfo, rdvInfoHolder, budRevUidHolder, ruleUidHolder);
    }

    /**
     * Because biUid sits fourth, every later holder is one position further along than in
     * getDesignAuditData.
     */
    public void getAuditData(int option, byte[][] uidsB, byte[] ruleUid, uidValue_u biUid, IntHolder rdvDatamapInfo, rdvAuditDataSeq_tHolder auditdataInfoHolder, byteSeq_tHolder budRevUidHolder, byteSeq_tHolder ruleUidHolder) throws ICCTException
    {
        _invoke("getAuditData", option, uidsB, ruleUid, biUid, rdvDatamapInfo, auditdataInfoHolder, budRevUidHolder, ruleUidHolder);
    }

    public void clear(byte[] uid) throws ICCTException
    {
        _invoke("clear", uid);
    }

    public void closeTargetWindow(byte[] uid) throws ICCTException
    {
        _invoke("closeTargetWindow", uid);
    }

}
