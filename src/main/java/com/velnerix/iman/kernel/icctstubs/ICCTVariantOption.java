/*
 * Forwards five variant-option queries to the server. Each method passes its own name as a string,
 * and its arguments in declared order, to the inherited _invoke. Results come back only through
 * holder arguments, which the caller supplies and reads after the call. Four of the five calls
 * pair an option or item uid with a window uid.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantOption: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantOption extends ICCT
{
    public void listValues(byte[] optionUid, byte[] windowUid, stringSeqValue_uHolder iccResultHolder) throws ICCTException
    {
        _invoke("listValues", optionUid, windowUid, iccResultHolder);
    }

    /**
     * No window is passed here; two byte sequences and two string values are filled.
     */
    public void askOptionData(byte[] optionUid, byteSeq_tHolder iccResultTagSeq, byteSeq_tHolder iccResultClassSeq, stringValue_uHolder iccResultName, stringValue_uHolder iccResultDescription) throws ICCTException
    {
        _invoke("askOptionData", optionUid, iccResultTagSeq, iccResultClassSeq, iccResultName, iccResultDescription);
    }

    /**
     * Looks up by name and value wrappers rather than by uid; the match returns as two byte
     * sequences.
     */
    public void findOption(stringValue_u iccInputOptionName, stringValue_u iccInputOptionValue, byte[] windowUid, byteSeq_tHolder iccResultTagOption, byteSeq_tHolder iccResultClassOption) throws ICCTException
    {
        _invoke("findOption", iccInputOptionName, iccInputOptionValue, windowUid, iccResultTagOption, iccResultClassOption);
    }

    public void findItems(stringValue_u iccInputOptionName, byte[] windowUid, uidSeq_tHolder iccResultTagSeq, uidSeq_tHolder iccResultClassSeq) throws ICCTException
    {
        _invoke("findItems", iccInputOptionName, windowUid, iccResultTagSeq, iccResultClassSeq);
    }

    public void findOptionsInItem(byte[] owningItemUid, byte[] windowUid, uidSeq_tHolder iccResultTagSeq, uidSeq_tHolder iccResultClassSeq) throws ICCTException
    {
        _invoke("findOptionsInItem", owningItemUid, windowUid, iccResultTagSeq, iccResultClassSeq);
    }

}
