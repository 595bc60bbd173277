package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSAdmin: each operation travels through ObjectReference._invoke.
 */
public class ICCSAdmin extends ObjectReference
{
    public void search(ICSProperty_s[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("search", p0, p1);
    }

    public void read(int p0) throws ICCTException
    {
        _invoke("read", p0);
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

    public void askAvailableSites(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("askAvailableSites", p0);
    }

    public void transferOwnership() throws ICCTException
    {
        _invoke("transferOwnership");
    }

    public void askStatusProperty(byte[] p0, ICSProperty_s p1, icspropSeqHolder p2) throws ICCTException
    {
        _invoke("askStatusProperty", p0, p1, p2);
    }

    public void checkPrivileges(byte[][] p0, booleanSeq_tHolder p1) throws ICCTException
    {
        _invoke("checkPrivileges", p0, p1);
    }

    public void removeRemote() throws ICCTException
    {
        _invoke("removeRemote");
    }

}
