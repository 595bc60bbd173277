/*
 * Forwards structure-map revision operations to a remote server object, extending the CAE item
 * revision proxy and passing each operation name and its arguments to the inherited _invoke. Most
 * operations come in get/set pairs keyed by a revision identifier: getters fill a holder, and
 * setters send the new value. validateStructureMap returns both a text result and a validity flag
 * from one call.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStructureMapItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTStructureMapItemRevision extends ICCTCAEItemRevision
{
    public void getDomain(byte[] underQuestionUid, byteSeq_tHolder domain) throws ICCTException
    {
        _invoke("getDomain", underQuestionUid, domain);
    }

    public void setDomain(byte[] underQuestionUid, stringValue_u value) throws ICCTException
    {
        _invoke("setDomain", underQuestionUid, value);
    }

    /**
     * The date comes back as bytes in the holder; this method does not parse it.
     */
    public void getLastValidationDate(byte[] underQuestionUid, byteSeq_tHolder lastValidationDate) throws ICCTException
    {
        _invoke("getLastValidationDate", underQuestionUid, lastValidationDate);
    }

    /**
     * No value is sent, only the identifier, so the date to record is not chosen by the caller.
     */
    public void setLastValidationDate(byte[] underQuestionUid) throws ICCTException
    {
        _invoke("setLastValidationDate", underQuestionUid);
    }

    public void getRuleNames(byte[] stuctureMapItemRevisionUid, stringSeq_tHolder ruleNames) throws ICCTException
    {
        _invoke("getRuleNames", stuctureMapItemRevisionUid, ruleNames);
    }

    /**
     * count travels as its own argument and is not computed here from ruleNames.length, so the
     * caller supplies both.
     */
    public void setRuleNames(byte[] underQuestionUid, int count, byte[][] ruleNames) throws ICCTException
    {
        _invoke("setRuleNames", underQuestionUid, count, ruleNames);
    }

    public void getSchemaVersion(byte[] underQuestionUid, byteSeq_tHolder schemaVersion) throws ICCTException
    {
        _invoke("getSchemaVersion", underQuestionUid, schemaVersion);
    }

    public void setSchemaVersion(byte[] underQuestionUid, stringValue_u value) throws ICCTException
    {
        _invoke("setSchemaVersion", underQuestionUid, value);
    }

    /**
     * Two results, a text result and a validity flag, arrive together in the holders after one
     * call.
     */
    public void validateStructureMap(byte[] itemRevUid, stringValue_uHolder stringValue, BooleanHolder isValid) throws ICCTException
    {
        _invoke("validateStructureMap", itemRevUid, stringValue, isValid);
    }

}
