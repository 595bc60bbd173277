/*
 * Remote operations on named variant expressions: one create call and get/set pairs for code,
 * description, two variables, an opCode and a set of literals. Each method passes a literal
 * operation name and its arguments, in parameter order, to _invoke and returns nothing, so every
 * read comes back through a holder. The uid parameter that each getter and setter takes first
 * carries several different names, but in each method it is a byte array sent as given.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNamedVariantExpression: each operation travels through ObjectReference._invoke.
 */
public class ICCTNamedVariantExpression extends ICCT
{
    /**
     * Sends all eight arguments in one call, including the int opCode; the only results are the
     * sciUid and sciType holders.
     */
    public void create(stringValue_u stringValue, stringValue_u secondStringValue, byte[] variableOneUid, byte[] variableTwoUid, int opCode, stringValue_u thirdStringValue, byteSeq_tHolder sciUid, byteSeq_tHolder sciType) throws ICCTException
    {
        _invoke("create", stringValue, secondStringValue, variableOneUid, variableTwoUid, opCode, thirdStringValue, sciUid, sciType);
    }

    public void getCode(byte[] namedVariantExpressionComponentUid, stringValue_uHolder code) throws ICCTException
    {
        _invoke("getCode", namedVariantExpressionComponentUid, code);
    }

    public void setCode(byte[] sciCompUid, stringValue_u code) throws ICCTException
    {
        _invoke("setCode", sciCompUid, code);
    }

    public void getDescription(byte[] terUid, stringValue_uHolder description) throws ICCTException
    {
        _invoke("getDescription", terUid, description);
    }

    public void setDescription(byte[] terUid, stringValue_u description) throws ICCTException
    {
        _invoke("setDescription", terUid, description);
    }

    /**
     * Fills two byteSeq_tHolder outputs, uids and secondUids, while setVariableOne takes a single
     * uid; getVariableTwo follows the same pattern.
     */
    public void getVariableOne(byte[] namedVariantExpressionComponentUid, byteSeq_tHolder uids, byteSeq_tHolder secondUids) throws ICCTException
    {
        _invoke("getVariableOne", namedVariantExpressionComponentUid, uids, secondUids);
    }

    public void setVariableOne(byte[] sciUid, byte[] uid) throws ICCTException
    {
        _invoke("setVariableOne", sciUid, uid);
    }

    public void getVariableTwo(byte[] namedVariantExpressionComponentUid, byteSeq_tHolder uids, byteSeq_tHolder secondUids) throws ICCTException
    {
        _invoke("getVariableTwo", namedVariantExpressionComponentUid, uids, secondUids);
    }

    public void setVariableTwo(byte[] sciUid, byte[] uid) throws ICCTException
    {
        _invoke("setVariableTwo", sciUid, uid);
    }

    /**
     * The opCode comes back in an IntHolder, matching the plain int that setOpCode and create
     * send.
     */
    public void getOpCode(byte[] namedVariantExpressionComponentUid, IntHolder opCode) throws ICCTException
    {
        _invoke("getOpCode", namedVariantExpressionComponentUid, opCode);
    }

    public void setOpCode(byte[] sciCompUid, int opCode) throws ICCTException
    {
        _invoke("setOpCode", sciCompUid, opCode);
    }

    /**
     * Reports exprSize in an IntHolder and two uidValueSeq_tHolder sequences, varUid and typeUid.
     */
    public void getLiterals(byte[] namedVariantExpressionComponentUid, IntHolder exprSize, uidValueSeq_tHolder varUid, uidValueSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("getLiterals", namedVariantExpressionComponentUid, exprSize, varUid, typeUid);
    }

    /**
     * number travels separately from the uid array, and no check here ties it to uid.length.
     */
    public void setLiterals(byte[] namedVariantExpressionComponentUid, int number, uidValue_u[] uid) throws ICCTException
    {
        _invoke("setLiterals", namedVariantExpressionComponentUid, number, uid);
    }

}
