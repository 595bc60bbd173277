/*
 * Forwards supercedure operations to a remote service through the inherited _invoke, each method
 * passing a fixed operation name and its arguments in declaration order. Keys go in as byte[] UIDs
 * of a supercedure, line, change or bvr, and results come back only through holders, most often an
 * iid and tid pair. Lookups, yes-or-no tests, creation, editing of the add and cancel lists and
 * deletion are separate calls, and the class keeps no state between them.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSupercedure: each operation travels through ObjectReference._invoke.
 */
public class ICCTSupercedure extends ICCT
{
    /**
     * Fills an iid and tid pair of byteSeq_tHolder, the same holder types that find, create,
     * getEC, getFirstSupercedure, getSupercedureForWU and getProblemBvr take.
     */
    public void getAffectedBvr(byte[] supercedureUid, byteSeq_tHolder iid, byteSeq_tHolder tid) throws ICCTException
    {
        _invoke("getAffectedBvr", supercedureUid, iid, tid);
    }

    /**
     * The getBom and getBomLine methods fill uidSeqValue_uHolder pairs instead, so a caller moving
     * between getAffectedBvr and these must change holder types.
     */
    public void getBomAdds(byte[] supercedureUid, uidSeqValue_uHolder iid, uidSeqValue_uHolder tid) throws ICCTException
    {
        _invoke("getBomAdds", supercedureUid, iid, tid);
    }

    public void getBomLineAdds(byte[] supercedureUid, uidSeqValue_uHolder iid, uidSeqValue_uHolder tid) throws ICCTException
    {
        _invoke("getBomLineAdds", supercedureUid, iid, tid);
    }

    public void getBomLineCancels(byte[] supercedureUid, uidSeqValue_uHolder iid, uidSeqValue_uHolder tid) throws ICCTException
    {
        _invoke("getBomLineCancels", supercedureUid, iid, tid);
    }

    public void getBomCancels(byte[] supercedureUid, uidSeqValue_uHolder iid, uidSeqValue_uHolder tid) throws ICCTException
    {
        _invoke("getBomCancels", supercedureUid, iid, tid);
    }

    /**
     * isTransfer, isAdd and isCancel answer through a BooleanHolder; isAdd and isCancel also send
     * a line UID after the supercedure UID.
     */
    public void isTransfer(byte[] supercedureUid, BooleanHolder isTransfer) throws ICCTException
    {
        _invoke("isTransfer", supercedureUid, isTransfer);
    }

    public void isAdd(byte[] supercedureUid, byte[] lineUid, BooleanHolder isAdd) throws ICCTException
    {
        _invoke("isAdd", supercedureUid, lineUid, isAdd);
    }

    public void isCancel(byte[] supercedureUid, byte[] lineUid, BooleanHolder isCancel) throws ICCTException
    {
        _invoke("isCancel", supercedureUid, lineUid, isCancel);
    }

    /**
     * findAll and find differ in key and result: findAll takes a bvrUid and fills
     * uidSeqValue_uHolder, find takes a changeUid and fills byteSeq_tHolder.
     */
    public void findAll(byte[] bvrUid, uidSeqValue_uHolder iid, uidSeqValue_uHolder tid) throws ICCTException
    {
        _invoke("findAll", bvrUid, iid, tid);
    }

    public void find(byte[] changeUid, byteSeq_tHolder iid, byteSeq_tHolder tid) throws ICCTException
    {
        _invoke("find", changeUid, iid, tid);
    }

    /**
     * Sends the macros flag and the addIds and cancelIds arrays as given, without checking either
     * array, and gets iid and tid back in the holders.
     */
    public void create(byte[] bvrUid, boolean macros, byte[][] addIds, byte[][] cancelIds, byteSeq_tHolder iid, byteSeq_tHolder tid) throws ICCTException
    {
        _invoke("create", bvrUid, macros, addIds, cancelIds, iid, tid);
    }

    /**
     * appendAdd, removeAdd, appendCancel and removeCancel each send the supercedure UID then one
     * change UID and return nothing.
     */
    public void appendAdd(byte[] supercedureUid, byte[] changeUid) throws ICCTException
    {
        _invoke("appendAdd", supercedureUid, changeUid);
    }

    public void removeAdd(byte[] supercedureUid, byte[] changeUid) throws ICCTException
    {
        _invoke("removeAdd", supercedureUid, changeUid);
    }

    public void appendCancel(byte[] supercedureUid, byte[] changeUid) throws ICCTException
    {
        _invoke("appendCancel", supercedureUid, changeUid);
    }

    public void removeCancel(byte[] supercedureUid, byte[] changeUid) throws ICCTException
    {
        _invoke("removeCancel", supercedureUid, changeUid);
    }

    public void deleteSupercedure(byte[] supercedureUid) throws ICCTException
    {
        _invoke("deleteSupercedure", supercedureUid);
    }

    public void getEC(byte[] supercedureUid, byteSeq_tHolder iid, byteSeq_tHolder tid) throws ICCTException
    {
        _invoke("getEC", supercedureUid, iid, tid);
    }

    public void getFirstSupercedure(byte[] lineUid, byteSeq_tHolder iid, byteSeq_tHolder tid) throws ICCTException
    {
        _invoke("getFirstSupercedure", lineUid, iid, tid);
    }

    /**
     * Same inputs as getFirstSupercedure with a bvrUid added after the line UID.
     */
    public void getSupercedureForWU(byte[] lineUid, byte[] bvrUid, byteSeq_tHolder iid, byteSeq_tHolder tid) throws ICCTException
    {
        _invoke("getSupercedureForWU", lineUid, bvrUid, iid, tid);
    }

    public void getProblemBvr(byte[] changeUid, byteSeq_tHolder iid, byteSeq_tHolder tid) throws ICCTException
    {
        _invoke("getProblemBvr", changeUid, iid, tid);
    }

    public void getCancelSupercedures(byte[] changeUid, uidSeqValue_uHolder iid, uidSeqValue_uHolder tid) throws ICCTException
    {
        _invoke("getCancelSupercedures", changeUid, iid, tid);
    }

    public void getAddSupercedures(byte[] changeUid, uidSeqValue_uHolder iid, uidSeqValue_uHolder tid) throws ICCTException
    {
        _invoke("getAddSupercedures", changeUid, iid, tid);
    }

    /**
     * Names and values come back in two separate stringValueSeq_tHolder holders.
     */
    public void getWatchBoxProperties(byte[] componentUid, stringValueSeq_tHolder names, stringValueSeq_tHolder values) throws ICCTException
    {
        _invoke("getWatchBoxProperties", componentUid, names, values);
    }

    /**
     * Unlike the rest of the class, the four holders are ordered add iids, cancel iids, add tids,
     * cancel tids rather than as iid-tid pairs, so callers binding them by position must follow
     * this order; getPureAddsCancelsForWU keeps it too.
     */
    public void getPureAddsCancels(byte[] lineUid, uidSeqValue_uHolder addIids, uidSeqValue_uHolder cancelIids, uidSeqValue_uHolder addTids, uidSeqValue_uHolder cancelTids) throws ICCTException
    {
        _invoke("getPureAddsCancels", lineUid, addIids, cancelIids, addTids, cancelTids);
    }

    public void getPureAddsCancelsForWU(byte[] lineUid, byte[] bvrUid, uidSeqValue_uHolder addIids, uidSeqValue_uHolder cancelIids, uidSeqValue_uHolder addTids, uidSeqValue_uHolder cancelTids) throws ICCTException
    {
        _invoke("getPureAddsCancelsForWU", lineUid, bvrUid, addIids, cancelIids, addTids, cancelTids);
    }

}
