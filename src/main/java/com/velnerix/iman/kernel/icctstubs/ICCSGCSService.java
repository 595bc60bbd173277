/*
 * Sends classification operations to the server, grouped by the name prefixes ct_, cpd_ and cp_,
 * plus three search calls. Most of them identify their target by a byte[] uid. Every argument,
 * input or holder, goes to _invoke behind the operation name in declared order, and the int inputs
 * are boxed to Integer inside the varargs. The class declares no fields, and nothing here makes a
 * caller issue these calls in a particular order. Because many inputs are byte[] side by side, a
 * swapped argument still compiles and is caught only by the server, if at all.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSGCSService: each operation travels through ObjectReference._invoke.
 */
public class ICCSGCSService extends ObjectReference
{
    public void ct_ask(uidSeqValue_uHolder namesHolder) throws ICCTException
    {
        // Takes no input, so the whole result arrives in namesHolder as a uid sequence.
        _invoke("ct_ask", namesHolder);
    }

    public void ct_describe(byte[] ctUid, stringValue_uHolder title, stringValue_uHolder name, longValueSeq_tHolder attrIds, stringValueSeq_tHolder attrNames, stringValueSeq_tHolder attrTypes) throws ICCTException
    {
        // Looks up one ctUid and fills six holders. The ids, names and types come back as three
        // separate sequences rather than as one sequence of records.
        _invoke("ct_describe", ctUid, title, name, attrIds, attrNames, attrTypes);
    }

    public void ct_create(byte[] ctName, int[] attributeIDs, byte[][] attrNames, byteSeq_tHolder uidHolder, stringValue_uHolder warnHolder) throws ICCTException
    {
        // Inputs come first and the two holders last. The same name, id array and name array are
        // what ct_set takes after its ctUid.
        _invoke("ct_create", ctName, attributeIDs, attrNames, uidHolder, warnHolder);
    }

    public void ct_set(byte[] ctUid, byte[] ctName, int[] attributeIDs, byte[][] attrNames) throws ICCTException
    {
        // Same inputs as ct_create with the target ctUid in front and no holders, so no data comes
        // back.
        _invoke("ct_set", ctUid, ctName, attributeIDs, attrNames);
    }

    /**
     * ct_remove and ct_update each send only the uid and return no data.
     */
    public void ct_remove(byte[] ctUid) throws ICCTException
    {
        _invoke("ct_remove", ctUid);
    }

    public void ct_update(byte[] ctUid) throws ICCTException
    {
        _invoke("ct_update", ctUid);
    }

    public void ct_where_referenced(byte[] ctUid, stringValueSeq_tHolder classIDHolder, uidSeqValue_uHolder classUIDsHolder, uidSeqValue_uHolder cpdUidsHolder) throws ICCTException
    {
        // One uid in, three holders out: a string sequence and two uid sequences of the same type,
        // whose order is fixed only by position.
        _invoke("ct_where_referenced", ctUid, classIDHolder, classUIDsHolder, cpdUidsHolder);
    }

    public void cpd_ask(byte[] classUid, uidSeqValue_uHolder cpdUidHolder) throws ICCTException
    {
        // Identifies its target by a class uid rather than a ct uid, and returns a uid sequence.
        _invoke("cpd_ask", classUid, cpdUidHolder);
    }

    public void cpd_ask_instances(byte[] cpdUid, uidSeqValue_uHolder cpUidHolder, uidSeqValue_uHolder icoUidHolder) throws ICCTException
    {
        _invoke("cpd_ask_instances", cpdUid, cpUidHolder, icoUidHolder);
    }

    public void cpd_add(byte[] classUidBytes, byte[] ctUidBytes, int cpdIndex, byte[] quantityBytes, byte[] directionBytes, byte[] shapeBytes, int[] attributeIds, byte[][] mappings, byteSeq_tHolder cpdUidHolder) throws ICCTException
    {
        // cpdIndex is the only int input and is boxed to Integer. The byte[][] mappings stays a
        // single varargs element because other arguments surround it.
        _invoke("cpd_add", classUidBytes, ctUidBytes, cpdIndex, quantityBytes, directionBytes, shapeBytes, attributeIds, mappings, cpdUidHolder);
    }

    public void cpd_set(byte[] cpdUid, byte[] classUid, byte[] ctUid, int cpdIndex, byte[] cpQuantity, byte[] direction, byte[] shape, int[] attributeIds, byte[][] attributeMappings) throws ICCTException
    {
        // Mirrors cpd_add with cpdUid in front and the trailing holder removed. classUid and ctUid
        // are both byte[], so swapping them still compiles.
        _invoke("cpd_set", cpdUid, classUid, ctUid, cpdIndex, cpQuantity, direction, shape, attributeIds, attributeMappings);
    }

    public void cpd_describe(byte[] cpdUid, byteSeq_tHolder classUidHolder, byteSeq_tHolder ctUidHolder, IntHolder cpdIndexHolder, stringValue_uHolder quantityHolder, stringValue_uHolder directionHolder, stringValue_uHolder shapeHolder, longValueSeq_tHolder idHolder, stringValueSeq_tHolder mappingHolder) throws ICCTException
    {
        // Fills eight holders whose types line up with cpd_set's inputs after cpdUid: two byte
        // sequences, an int, three strings, an id sequence and a mapping sequence.
        _invoke("cpd_describe", cpdUid, classUidHolder, ctUidHolder, cpdIndexHolder, quantityHolder, directionHolder, shapeHolder, idHolder, mappingHolder);
    }

    public void cpd_remove(byte[] cpdUid) throws ICCTException
    {
        _invoke("cpd_remove", cpdUid);
    }

    public void cpd_update(byte[] cpdUid) throws ICCTException
    {
        _invoke("cpd_update", cpdUid);
    }

    public void cp_ask_cp_of_occ(byte[] cpOcc, byteSeq_tHolder cpUidHolder, byteSeq_tHolder compUidHolder, byteSeq_tHolder cpdUidHolder, byteSeq_tHolder ctUidHolder, IntHolder cpdIndexHolder, IntHolder cpIndexHolder, stringValue_uHolder directionHolder, stringValue_uHolder shapeHolder, longValueSeq_tHolder idHolder, stringValueSeq_tHolder valueHolder) throws ICCTException
    {
        // Takes one byte[] and fills ten holders in a single call, so a caller needing one field
        // still supplies every holder.
        _invoke("cp_ask_cp_of_occ", cpOcc, cpUidHolder, compUidHolder, cpdUidHolder, ctUidHolder, cpdIndexHolder, cpIndexHolder, directionHolder, shapeHolder, idHolder, valueHolder);
    }

    public void search(byte[] condition, uidSeqValue_uHolder cpHolder, uidSeqValue_uHolder icoHolder) throws ICCTException
    {
        // Sends a byte[] condition and returns two uid sequences. The two class_search variants
        // below add a string-sequence holder.
        _invoke("search", condition, cpHolder, icoHolder);
    }

    public void class_search(byte[] condition, uidSeqValue_uHolder cpHolder, uidSeqValue_uHolder icoHolder, stringValueSeq_tHolder classHolder) throws ICCTException
    {
        _invoke("class_search", condition, cpHolder, icoHolder, classHolder);
    }

    public void class_search_by_occ(byte[] condition, uidSeqValue_uHolder cpHolder, uidSeqValue_uHolder icoHolder, stringValueSeq_tHolder classHolder) throws ICCTException
    {
        // Has exactly the signature of class_search and differs only in the operation name string,
        // so the compiler cannot catch a call to the wrong one.
        _invoke("class_search_by_occ", condition, cpHolder, icoHolder, classHolder);
    }

}
