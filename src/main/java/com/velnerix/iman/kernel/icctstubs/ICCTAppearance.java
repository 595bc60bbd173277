/*
 * Both lookups pass union-wrapped criteria and uid-sequence holders straight to the inherited
 * _invoke, under the operation names find and findAppearances.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearance: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearance extends ICCT
{
    /**
     * Six criteria unions come before the two holders, typeHolder then uidHolder. Only each
     * argument's position tells them apart on the call, so keep the order when editing.
     */
    public void find(uidValue_u uidValue, uidValue_u secondUidValue, stringSeqValue_u stringSeqValue, stringSeqValue_u secondStringSeqValue, stringSeqValue_u thirdStringSeqValue, stringSeqValue_u fourthStringSeqValue, uidSeq_tHolder typeHolder, uidSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("find", uidValue, secondUidValue, stringSeqValue, secondStringSeqValue, thirdStringSeqValue, fourthStringSeqValue, typeHolder, uidHolder);
    }

    public void findAppearances(uidValue_u uidValue, uidValue_u secondUidValue, uidValue_u thirdUidValue, uidValue_u fourthUidValue, uidSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("findAppearances", uidValue, secondUidValue, thirdUidValue, fourthUidValue, uidHolder);
    }

}
