/*
 * Forwards four dataset-related operations to the remote ICCTCAEResultData interface, each passing
 * its operation name and then its arguments in order to _invoke. None of the methods takes a
 * holder, so no value is returned to the caller and failure shows up only as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEResultData: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEResultData extends ICCT
{
    public void create(byte[] datasetUid, byte[] format, stringValue_u sname, stringValue_u sdesc, stringValue_u sorigFile, boolean external, stringSeqValue_u skeys) throws ICCTException
    {
        _invoke("create", datasetUid, format, sname, sdesc, sorigFile, external, skeys);
    }

    /**
     * save is a boolean forwarded unchanged along with both uids.
     */
    public void remove(byte[] datasetUid, byte[] resultdatumUid, boolean save) throws ICCTException
    {
        _invoke("remove", datasetUid, resultdatumUid, save);
    }

    /**
     * remove is a plain boolean flag sent with the uid.
     */
    public void importFiles(byte[] resultdatumUid, boolean remove) throws ICCTException
    {
        _invoke("importFiles", resultdatumUid, remove);
    }

    public void setStringAttr(byte[] datasetUid, byte[] uid, byte[] attrName, stringValue_u sattrValue, boolean external) throws ICCTException
    {
        _invoke("setStringAttr", datasetUid, uid, attrName, sattrValue, external);
    }

}
