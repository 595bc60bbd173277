/*
 * Each method passes its name string and its arguments, in declared order, to the inherited
 * _invoke. Results arrive only in caller-supplied holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaBoxZone: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaBoxZone extends ICCT
{
    /**
     * The int attribute, the doubleValue_u array and the int operator go out unchanged. Two ids
     * come back through byteSeq_tHolder arguments.
     */
    public void create(byte[] javaUid, int attribute, doubleValue_u[] dVU, int operator, byteSeq_tHolder byteseqTholder, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("create", javaUid, attribute, dVU, operator, byteseqTholder, uids);
    }

    /**
     * An int comes back in the IntHolder and a double sequence in the doubleSeqValue_uHolder.
     */
    public void getCoordinates(byte[] searchcriteriaboxUid, IntHolder intholder, doubleSeqValue_uHolder doubleseqholder) throws ICCTException
    {
        _invoke("getCoordinates", searchcriteriaboxUid, intholder, doubleseqholder);
    }

    /**
     * The zone comparator returns as an int through the IntHolder.
     */
    public void getZoneComparator(byte[] searchcriteriaboxUid, IntHolder intholder) throws ICCTException
    {
        _invoke("getZoneComparator", searchcriteriaboxUid, intholder);
    }

}
