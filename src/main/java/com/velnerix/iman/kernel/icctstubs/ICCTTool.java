/*
 * Sends tool-component operations through _invoke. create fills two byteSeq_tHolder outputs, and
 * every other method names the target component by its uid bytes and forwards one new value.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTool: each operation travels through ObjectReference._invoke.
 */
public class ICCTTool extends ICCT
{
    /**
     * parentId, revId, name and type go to _invoke in this order, which it receives by position;
     * the two holders come last and receive the results.
     */
    public void create(byte[] parentId, byte[] revId, byte[] name, byte[] type, byteSeq_tHolder newIdHolder, byteSeq_tHolder relatedRevHolder) throws ICCTException
    {
        _invoke("create", parentId, revId, name, type, newIdHolder, relatedRevHolder);
    }

    public void setName(byte[] compUid, byte[] newName) throws ICCTException
    {
        _invoke("setName", compUid, newName);
    }

    /**
     * Description, classification, vendor name and revision travel as stringValue_u wrappers,
     * while name, formats, release date and symbol travel as raw byte arrays.
     */
    public void setDescription(byte[] compUid, stringValue_u newsDescription) throws ICCTException
    {
        _invoke("setDescription", compUid, newsDescription);
    }

    public void setClassification(byte[] compUid, stringValue_u newsClassification) throws ICCTException
    {
        _invoke("setClassification", compUid, newsClassification);
    }

    public void setVendorName(byte[] compUid, stringValue_u newsVendorName) throws ICCTException
    {
        _invoke("setVendorName", compUid, newsVendorName);
    }

    /**
     * Each add-prefixed call carries a single format, so several formats need one _invoke each.
     */
    public void addInputFormat(byte[] compUid, byte[] format) throws ICCTException
    {
        _invoke("addInputFormat", compUid, format);
    }

    public void addOutputFormat(byte[] compUid, byte[] format) throws ICCTException
    {
        _invoke("addOutputFormat", compUid, format);
    }

    public void setRevision(byte[] compUid, stringValue_u newsRevision) throws ICCTException
    {
        _invoke("setRevision", compUid, newsRevision);
    }

    public void setReleaseDate(byte[] compUid, byte[] releaseDate) throws ICCTException
    {
        _invoke("setReleaseDate", compUid, releaseDate);
    }

    public void setSymbol(byte[] compUid, byte[] newSymbol) throws ICCTException
    {
        _invoke("setSymbol", compUid, newSymbol);
    }

}
