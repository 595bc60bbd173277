/*
 * Forwards ICCTImanGrm operations to the server through the inherited _invoke, sending each
 * operation name with its arguments in declared order. Every method is void, so found uids,
 * errors, cardinalities, constraint bits and rules come back in holders the caller creates before
 * the call.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanGrm: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanGrm extends ICCT
{
    /**
     * Takes the primary type, the secondary uids, a relation tag, two cardinalities and a bitwise
     * value, all but the uids as plain ints, and splits the resulting uids between a new holder
     * and an updated holder.
     */
    public void createRule(byte[] uidPrimType, byte[][] stringSecondaryUids, uidValue_u uidValue, int relationTag, int primaryCardinality, int secondaryCardinality, int bitwiseConstraints, uidSeqValue_uHolder newUidsHolder, uidSeqValue_uHolder updateUidsHolder) throws ICCTException
    {
        _invoke("createRule", uidPrimType, stringSecondaryUids, uidValue, relationTag, primaryCardinality, secondaryCardinality, bitwiseConstraints, newUidsHolder, updateUidsHolder);
    }

    /**
     * The search criteria are four int flags that follow three uid values, and the matches and
     * errors return in two separate uid sequence holders.
     */
    public void findRule(uidValue_u primTypeStubHolder, uidValue_u secTypeStubHolder, uidValue_u relationStubHolder, int changeability, int attachability, int detachability, int multiplicity, uidSeqValue_uHolder foundHolder, uidSeqValue_uHolder errorHolder) throws ICCTException
    {
        _invoke("findRule", primTypeStubHolder, secTypeStubHolder, relationStubHolder, changeability, attachability, detachability, multiplicity, foundHolder, errorHolder);
    }

    public void destroyRule(byte[] grmUidStubHolder) throws ICCTException
    {
        _invoke("destroyRule", grmUidStubHolder);
    }

    /**
     * findConstraint and matchConstraint have identical signatures and differ only in the
     * operation name they send, so swapping the two strings would call the other operation.
     */
    public void findConstraint(uidValue_u primTypeStubHolder, uidValue_u secTypeStubHolder, uidValue_u relationStubHolder, int level, IntHolder primaryCardHolder, IntHolder secondaryCardHolder, IntHolder bitwiseConstraintsHolder, uidValue_uHolder rule) throws ICCTException
    {
        _invoke("findConstraint", primTypeStubHolder, secTypeStubHolder, relationStubHolder, level, primaryCardHolder, secondaryCardHolder, bitwiseConstraintsHolder, rule);
    }

    public void matchConstraint(uidValue_u primTypeStubHolder, uidValue_u secTypeStubHolder, uidValue_u relationStubHolder, int level, IntHolder primaryCardHolder, IntHolder secondaryCardHolder, IntHolder bitwiseConstraintsHolder, uidValue_uHolder rule) throws ICCTException
    {
        _invoke("matchConstraint", primTypeStubHolder, secTypeStubHolder, relationStubHolder, level, primaryCardHolder, secondaryCardHolder, bitwiseConstraintsHolder, rule);
    }

    public void findRedundancy(uidValue_u primTypeStubHolder, uidValue_u secTypeStubHolder, uidValue_u relationStubHolder, int level, uidSeqValue_uHolder foundHolder, uidSeqValue_uHolder errorHolder) throws ICCTException
    {
        _invoke("findRedundancy", primTypeStubHolder, secTypeStubHolder, relationStubHolder, level, foundHolder, errorHolder);
    }

}
