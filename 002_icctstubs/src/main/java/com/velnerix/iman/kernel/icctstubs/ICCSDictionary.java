package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSDictionary: each operation travels through ObjectReference._invoke.
 */
public class ICCSDictionary extends ICCSAdmin
{
    public void getFreeId(IntHolder p0) throws ICCTException
    {
        _invoke("getFreeId", p0);
    }

    public void create(int p0) throws ICCTException
    {
        _invoke("create", p0);
    }

    public void load(int p0) throws ICCTException
    {
        _invoke("load", p0);
    }

    public void askDefinition(ICSAttr_sHolder p0, IntHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("askDefinition", p0, p1, p2);
    }

    public void setDefinition(ICSAttr_s p0, int p1, stringSeqValue_u p2) throws ICCTException
    {
        _invoke("setDefinition", p0, p1, p2);
    }

    public void saveAs(int p0) throws ICCTException
    {
        _invoke("saveAs", p0);
    }

    public void rename(int p0) throws ICCTException
    {
        _invoke("rename", p0);
    }

}
