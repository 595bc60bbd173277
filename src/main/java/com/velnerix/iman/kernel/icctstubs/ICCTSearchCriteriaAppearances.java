/*
 * Each method forwards its name string and its arguments, in declared order, to the inherited
 * _invoke. Results return only through the holders the caller passes in.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaAppearances: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaAppearances extends ICCT
{
    /**
     * numSelected and numUnselected are sent as separate ints next to their arrays. Nothing on the
     * client side checks them against the array lengths.
     */
    public void create(byte[] appearanceGroupsUid, int numSelected, byte[][] selectedApplsUids, int numUnselected, byte[][] unselectedApplsUids, byteSeq_tHolder newObject, byteSeq_tHolder type) throws ICCTException
    {
        _invoke("create", appearanceGroupsUid, numSelected, selectedApplsUids, numUnselected, unselectedApplsUids, newObject, type);
    }

    /**
     * A count comes back in an IntHolder, with path nodes and props in two uidSeqValue_uHolder
     * arguments. getUnselectedMEApprPathNodes has the same shape.
     */
    public void getSelectedMEApprPathNodes(byte[] searchCriteriaAppearancesUid, IntHolder pathNodeCount, uidSeqValue_uHolder pathNodes, uidSeqValue_uHolder props) throws ICCTException
    {
        _invoke("getSelectedMEApprPathNodes", searchCriteriaAppearancesUid, pathNodeCount, pathNodes, props);
    }

    public void getUnselectedMEApprPathNodes(byte[] searchCriteriaAppearancesUid, IntHolder pathNodeCount, uidSeqValue_uHolder pathNodes, uidSeqValue_uHolder props) throws ICCTException
    {
        _invoke("getUnselectedMEApprPathNodes", searchCriteriaAppearancesUid, pathNodeCount, pathNodes, props);
    }

}
