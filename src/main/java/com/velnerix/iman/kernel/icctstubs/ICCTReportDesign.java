/*
 * Client stub for report-design operations. Each method sends a fixed operation name and its
 * arguments, in declared order, through _invoke and returns void, so results come back only in
 * holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReportDesign: each operation travels through ObjectReference._invoke.
 */
public class ICCTReportDesign extends ICCT
{
    public void create(byte[] name, stringValue_u valuesDesc, byte[] queryUid, uidValue_u valuesPff, uidSeqValue_u valuesDs, byteSeq_tHolder outType, byteSeq_tHolder outUid) throws ICCTException
    {
        _invoke("create", name, valuesDesc, queryUid, valuesPff, valuesDs, outType, outUid);
    }

    public void find(byte[] reportName, uidValue_uHolder returnedType, uidValue_uHolder returnedUid) throws ICCTException
    {
        _invoke("find", reportName, returnedType, returnedUid);
    }

    /**
     * Takes no input; filePath is the only argument, and it is a holder.
     */
    public void getDefaultXSLFile(byteSeq_tHolder filePath) throws ICCTException
    {
        _invoke("getDefaultXSLFile", filePath);
    }

    /**
     * parameterNames and parameterValuses are separate arrays forwarded as given, with no length
     * check here; reportTicket receives the output.
     */
    public void generate_report(byte[] reportDesignUid, byte[][] parameterNames, stringValue_u[] parameterValuses, uidSeqValue_u inputs, byteSeq_tHolder reportTicket) throws ICCTException
    {
        _invoke("generate_report", reportDesignUid, parameterNames, parameterValuses, inputs, reportTicket);
    }

}
