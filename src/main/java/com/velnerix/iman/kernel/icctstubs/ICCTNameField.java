/*
 * Each method forwards a fixed operation name and its arguments, in parameter order, to _invoke
 * and returns nothing directly, so results reach the caller only through holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNameField: each operation travels through ObjectReference._invoke.
 */
public class ICCTNameField extends ICCT
{
    public void attachProperty(byte[] uid, stringValue_u typeValue, stringValue_u propValue, int fieldCase) throws ICCTException
    {
        _invoke("attachProperty", uid, typeValue, propValue, fieldCase);
    }

    public void detachProperty(byte[] nameRuleUid, stringValue_u typeValue, stringValue_u propValue) throws ICCTException
    {
        _invoke("detachProperty", nameRuleUid, typeValue, propValue);
    }

    /**
     * Unlike attachProperty and detachProperty, this takes no uid: it identifies its target by
     * typeValue and propValue alone and reports uidNameOut, nameValueOut and fieldCase through
     * holders the caller passes in and reads after the call.
     */
    public void askAttachedRule(stringValue_u typeValue, stringValue_u propValue, byteSeq_tHolder uidNameOut, byteSeq_tHolder nameValueOut, IntHolder fieldCase) throws ICCTException
    {
        _invoke("askAttachedRule", typeValue, propValue, uidNameOut, nameValueOut, fieldCase);
    }

    /**
     * Also keyed only by typeValue and propValue; it sends just the new fieldCase int.
     */
    public void modifyCase(stringValue_u typeValue, stringValue_u propValue, int fieldCase) throws ICCTException
    {
        _invoke("modifyCase", typeValue, propValue, fieldCase);
    }

}
