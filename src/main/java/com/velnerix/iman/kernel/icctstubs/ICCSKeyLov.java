/*
 * Sends list-of-values operations keyed by byte[] identifiers to the server. Each method forwards
 * its name and arguments to _invoke and keeps no local state. As an ICCSAdmin subclass, the proxy
 * also carries that class's operations.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSKeyLov: each operation travels through ObjectReference._invoke.
 */
public class ICCSKeyLov extends ICCSAdmin
{
    public void create(byte[] inLovId) throws ICCTException
    {
        _invoke("create", inLovId);
    }

    public void load(byte[] inInteropId) throws ICCTException
    {
        _invoke("load", inInteropId);
    }

    public void loadValues(byteSeq_tHolder pomIdH, stringValue_uHolder idH, stringValue_uHolder lovNameH, IntHolder countH, stringSeqValue_uHolder sharedSitesH, IntHolder lovFlagsH, IntHolder sharedSitesAlH, stringSeqValue_uHolder keysH, stringSeqValue_uHolder lovValuesH, stringValue_uHolder owningSiteH) throws ICCTException
    {
        // Takes no inputs, only ten holders. storeValues accepts fewer values than this returns:
        // an id, a name, int flags and three string sequences.
        _invoke("loadValues", pomIdH, idH, lovNameH, countH, sharedSitesH, lovFlagsH, sharedSitesAlH, keysH, lovValuesH, owningSiteH);
    }

    public void storeValues(byte[] id, byte[] name, int flags, stringSeqValue_u keyValueSeq, stringSeqValue_u valueSeq, stringSeqValue_u stringSeqValue) throws ICCTException
    {
        _invoke("storeValues", id, name, flags, keyValueSeq, valueSeq, stringSeqValue);
    }

}
