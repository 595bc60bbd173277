/*
 * Forwards administrative operations to a remote object: each method hands its operation name and
 * its arguments, in declared order, to the inherited _invoke and returns nothing itself. Results
 * come back only through the holder arguments, whose value fields the call fills, and any failure
 * surfaces as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSAdmin: each operation travels through ObjectReference._invoke.
 */
public class ICCSAdmin extends ObjectReference
{
    public void search(ICSProperty_s[] strippedSearch, IntHolder nCursor) throws ICCTException
    {
        // The array needs no cast here because a second argument follows it, so it stays a single
        // argument to _invoke; the cursor value arrives in nCursor.value.
        _invoke("search", strippedSearch, nCursor);
    }

    public void read(int position) throws ICCTException
    {
        _invoke("read", position);
    }

    public void edit() throws ICCTException
    {
        _invoke("edit");
    }

    public void save() throws ICCTException
    {
        _invoke("save");
    }

    public void remove() throws ICCTException
    {
        _invoke("remove");
    }

    public void cancel() throws ICCTException
    {
        _invoke("cancel");
    }

    public void askAvailableSites(stringSeqValue_uHolder availableSites) throws ICCTException
    {
        _invoke("askAvailableSites", availableSites);
    }

    public void transferOwnership() throws ICCTException
    {
        _invoke("transferOwnership");
    }

    public void askStatusProperty(byte[] status, ICSProperty_s iCSProperty, icspropSeqHolder statusProperty) throws ICCTException
    {
        _invoke("askStatusProperty", status, iCSProperty, statusProperty);
    }

    public void checkPrivileges(byte[][] request, booleanSeq_tHolder privileges) throws ICCTException
    {
        _invoke("checkPrivileges", request, privileges);
    }

    public void removeRemote() throws ICCTException
    {
        _invoke("removeRemote");
    }

}
