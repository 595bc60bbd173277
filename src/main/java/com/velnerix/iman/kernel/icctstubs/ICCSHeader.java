/*
 * Sends header-level mapping, member and graphics operations to the server, each as an operation
 * name followed by its arguments in declared order. Outputs come back through holders. ICCSView
 * extends this class, so view proxies carry these operations too. The two boolean inputs, in
 * importPFTAndCreateMapping and createIcosForAllPFTMembers, are boxed to Boolean inside the
 * varargs.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSHeader: each operation travels through ObjectReference._invoke.
 */
public class ICCSHeader extends ICCSAdmin
{
    public void createPFTMapping(byte[] moduleNameB, pftMappingN_tHolder pftMappingN) throws ICCTException
    {
        _invoke("createPFTMapping", moduleNameB, pftMappingN);
    }

    public void importPFTAndCreateMapping(byte[] pftFileOnHost, stringValue_u pftMappingName, boolean useForSubClasses, pftMappingN_tHolder pftMappingNT) throws ICCTException
    {
        // pftMappingName is a stringValue_u wrapper, while the file path comes as a raw byte[].
        _invoke("importPFTAndCreateMapping", pftFileOnHost, pftMappingName, useForSubClasses, pftMappingNT);
    }

    public void createIcosForAllPFTMembers(byte[] pftId, boolean enabled, byteSeq_tHolder classIds, byteSeq_tHolder errStack) throws ICCTException
    {
        // classIds and errStack are both byteSeq_tHolder, so passing them in swapped order
        // compiles without complaint.
        _invoke("createIcosForAllPFTMembers", pftId, enabled, classIds, errStack);
    }

    public void connectExistingIcosToPFT(byte[] pftId, byteSeq_tHolder errStack) throws ICCTException
    {
        _invoke("connectExistingIcosToPFT", pftId, errStack);
    }

    public void listGraphicsInformation(iccsGraphicsInformationNodeSeq_tHolder graphicsInformation) throws ICCTException
    {
        _invoke("listGraphicsInformation", graphicsInformation);
    }

    public void refreshPFTColumns(byte[] pftUid, pftColumnDescriptorSeq_tHolder pftColumnDescriptorSeq) throws ICCTException
    {
        // Takes a uid and returns a column descriptor sequence. validatePFTMapping below takes the
        // same uid but returns only an error holder.
        _invoke("refreshPFTColumns", pftUid, pftColumnDescriptorSeq);
    }

    public void validatePFTMapping(byte[] pftUid, byteSeq_tHolder errorStack) throws ICCTException
    {
        _invoke("validatePFTMapping", pftUid, errorStack);
    }

}
