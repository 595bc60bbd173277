/*
 * Four remote report operations, each handing its operation name and arguments unchanged to the
 * inherited _invoke. None returns a value; results come back through byteSeq_tHolder out
 * parameters, and server failures surface as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReportService: each operation travels through ObjectReference._invoke.
 */
public class ICCTReportService extends ObjectReference
{
    /**
     * Create outTempReport before the call, since the call writes into it rather than returning a
     * value.
     */
    public void generateArrayInputReport(int optionEmployee, stringSeqValue_u[] parameters, byteSeq_tHolder outTempReport) throws ICCTException
    {
        _invoke("generateArrayInputReport", optionEmployee, parameters, outTempReport);
    }

    public void removeTempReport(byte[] fileName) throws ICCTException
    {
        _invoke("removeTempReport", fileName);
    }

    public void generateNoInputReport(int optionImportExportReport, byteSeq_tHolder reportStruct) throws ICCTException
    {
        _invoke("generateNoInputReport", optionImportExportReport, reportStruct);
    }

    public void generateReport(int optionImportExportReport, stringValue_u[] parameters, byteSeq_tHolder reportStruct) throws ICCTException
    {
        _invoke("generateReport", optionImportExportReport, parameters, reportStruct);
    }

}
