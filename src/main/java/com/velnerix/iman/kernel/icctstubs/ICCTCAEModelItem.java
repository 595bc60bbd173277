/*
 * Forwards three operations to the remote ICCTCAEModelItem interface by handing _invoke the
 * operation name as a string, followed by every argument in declaration order. Each method returns
 * void, so results come back only through holder arguments that the caller reads after the call.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEModelItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEModelItem extends ICCTItem
{
    /**
     * The four byteSeq_tHolder arguments at the end carry the outputs; every argument before them
     * is an input.
     */
    public void createCAEModelItem(stringValue_u soid, stringValue_u sname, stringValue_u srid, stringValue_u srevName, stringValue_u sdesc, uidValue_u sitemuid, byte[][] bname, propertyData_u[] propertyDatas, uidValue_u srevuid, byte[][] uids, propertyData_u[] secondPropertyDatas, byteSeq_tHolder theitem, byteSeq_tHolder foundItem, byteSeq_tHolder therevision, byteSeq_tHolder foundRevision) throws ICCTException
    {
        _invoke("createCAEModelItem", soid, sname, srid, srevName, sdesc, sitemuid, bname, propertyDatas, srevuid, uids, secondPropertyDatas, theitem, foundItem, therevision, foundRevision);
    }

    /**
     * id is the only input; document and foundItem are both outputs.
     */
    public void find(byte[] id, uidValue_uHolder document, uidValue_uHolder foundItem) throws ICCTException
    {
        _invoke("find", id, document, foundItem);
    }

    /**
     * Takes no holder, so nothing comes back to the caller except an ICCTException.
     */
    public void executeBatchMeshing(stringValue_u nitemid, stringValue_u nrevid, stringValue_u ncreateopts, int seqnum, byte[][] nstorageModel, byte[][] ndataSet, byte[][] nAttributes, byte[][] nidmutable, byte[][] ngeometryAccel, byte[][] nprocessId, byte[][] noccName, byte[][] nisNamed, boolean deleteAssm) throws ICCTException
    {
        _invoke("executeBatchMeshing", nitemid, nrevid, ncreateopts, seqnum, nstorageModel, ndataSet, nAttributes, nidmutable, ngeometryAccel, nprocessId, noccName, nisNamed, deleteAssm);
    }

}
