/*
 * Four server operations cover component status and renaming, dataset export and BOM resequencing,
 * each passing its arguments in declared order. Only bomPackAndResequence returns data, through
 * two uidValue_u holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEXPRService: each operation travels through ObjectReference._invoke.
 */
public class ICCTEXPRService extends ObjectReference
{
    public void setStatus(byte[] componentUid, byte[] status) throws ICCTException
    {
        _invoke("setStatus", componentUid, status);
    }

    public void itemRename(byte[] componentUid, byte[] uid) throws ICCTException
    {
        _invoke("itemRename", componentUid, uid);
    }

    public void exportDatasets(byte[] uid, byte[] secondUid, byte[] thirdUid, byte[] fourthUid, byte[] fifthUid) throws ICCTException
    {
        _invoke("exportDatasets", uid, secondUid, thirdUid, fourthUid, fifthUid);
    }

    /**
     * numberChildren travels separately from imanComponents, and startSeqNo and increment are sent
     * as given. The proxy neither checks the count against the array length nor computes any
     * sequence numbers itself.
     */
    public void bomPackAndResequence(byte[] parentUid, int numberChildren, uidValue_u[] imanComponents, int startSeqNo, int increment, uidValue_uHolder childLineUidValue, uidValue_uHolder parentLineUidValue) throws ICCTException
    {
        _invoke("bomPackAndResequence", parentUid, numberChildren, imanComponents, startSeqNo, increment, childLineUidValue, parentLineUidValue);
    }

}
