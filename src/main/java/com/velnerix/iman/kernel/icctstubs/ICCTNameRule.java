/*
 * Remote operations on rules addressed by a uid byte array: create or find one, delete it, and
 * read or change its patterns, autogen flag, init and max values. Every method hands a literal
 * operation name and its arguments to _invoke in parameter order and returns nothing, so outputs
 * arrive in holders. create and find fill the typeUid and uid holders; every other method takes a
 * ruleUid byte array as its first argument.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNameRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTNameRule extends ICCT
{
    public void create(byte[] ruleName, stringValue_u[] patternValues, boolean autoGen, byte[] initArray, byte[] maxArray, byteSeq_tHolder typeUid, byteSeq_tHolder uid) throws ICCTException
    {
        _invoke("create", ruleName, patternValues, autoGen, initArray, maxArray, typeUid, uid);
    }

    public void find(byte[] ruleName, byteSeq_tHolder typeUid, byteSeq_tHolder uid) throws ICCTException
    {
        _invoke("find", ruleName, typeUid, uid);
    }

    public void deleteRule(byte[] ruleUid) throws ICCTException
    {
        _invoke("deleteRule", ruleUid);
    }

    public void getRuleName(byte[] ruleUid, stringValue_uHolder ruleNameValue) throws ICCTException
    {
        _invoke("getRuleName", ruleUid, ruleNameValue);
    }

    /**
     * The call fills both the count IntHolder and the patterns holder, so the caller gets the
     * number of patterns separately from the sequence.
     */
    public void getPatterns(byte[] ruleUid, IntHolder count, stringSeqValue_uHolder patterns) throws ICCTException
    {
        _invoke("getPatterns", ruleUid, count, patterns);
    }

    /**
     * The index is sent as given; nothing here checks its range.
     */
    public void insertPattern(byte[] ruleUid, int index, byte[] pattern) throws ICCTException
    {
        _invoke("insertPattern", ruleUid, index, pattern);
    }

    /**
     * Selects the pattern to remove by its bytes rather than by position; modifyPattern below does
     * the same with oldPattern.
     */
    public void removePattern(byte[] ruleUid, byte[] pattern) throws ICCTException
    {
        _invoke("removePattern", ruleUid, pattern);
    }

    public void modifyPattern(byte[] ruleUid, byte[] oldPattern, byte[] newPattern) throws ICCTException
    {
        _invoke("modifyPattern", ruleUid, oldPattern, newPattern);
    }

    public void setAutogen(byte[] ruleUid, boolean autogen) throws ICCTException
    {
        _invoke("setAutogen", ruleUid, autogen);
    }

    /**
     * The getters for init and max return a stringValue_uHolder, while setInit and setMax below
     * take raw byte arrays.
     */
    public void getInit(byte[] ruleUid, stringValue_uHolder initValue) throws ICCTException
    {
        _invoke("getInit", ruleUid, initValue);
    }

    public void getAutogen(byte[] ruleUid, BooleanHolder autogenHolder) throws ICCTException
    {
        _invoke("getAutogen", ruleUid, autogenHolder);
    }

    public void getMax(byte[] ruleUid, stringValue_uHolder maxValue) throws ICCTException
    {
        _invoke("getMax", ruleUid, maxValue);
    }

    public void setInit(byte[] ruleUid, byte[] init) throws ICCTException
    {
        _invoke("setInit", ruleUid, init);
    }

    public void setMax(byte[] ruleUid, byte[] max) throws ICCTException
    {
        _invoke("setMax", ruleUid, max);
    }

}
