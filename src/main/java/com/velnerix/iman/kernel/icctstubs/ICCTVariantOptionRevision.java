package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantOptionRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantOptionRevision extends ICCT
{
    public void listValues(byte[] imancomponentvariantoptionrevisionUid, byte[] bomwindowUid, stringSeqValue_uHolder sequenceHolder) throws ICCTException
    {
        _invoke("listValues", imancomponentvariantoptionrevisionUid, bomwindowUid, sequenceHolder);
    }

}
