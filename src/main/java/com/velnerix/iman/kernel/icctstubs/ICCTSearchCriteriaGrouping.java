/*
 * Each method forwards its name string and its arguments, in declared order, to the inherited
 * _invoke. Outputs return only through holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaGrouping: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaGrouping extends ICCT
{
    /**
     * nNoCriterias is sent as its own int beside secondUids. Nothing on the client side checks it
     * against the array length, and the two ids come back through byteSeq_tHolder arguments.
     */
    public void create(byte[] mastercUid, int nNoCriterias, byte[][] secondUids, int operator, byteSeq_tHolder byteseqTholder, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("create", mastercUid, nNoCriterias, secondUids, operator, byteseqTholder, uids);
    }

    /**
     * The grouping operator comes back as an int in the IntHolder.
     */
    public void getSearchCriteriaOperator(byte[] searchcriteriagroupingUid, IntHolder intholder) throws ICCTException
    {
        _invoke("getSearchCriteriaOperator", searchcriteriagroupingUid, intholder);
    }

    /**
     * An int comes back in the IntHolder, followed by two uidSeqValue_uHolder results, which the
     * call fills together.
     */
    public void getSubCriteria(byte[] searchcriteriagroupingUid, IntHolder intholder, uidSeqValue_uHolder uidseqvalueholder, uidSeqValue_uHolder uidSeqValue) throws ICCTException
    {
        _invoke("getSubCriteria", searchcriteriagroupingUid, intholder, uidseqvalueholder, uidSeqValue);
    }

}
