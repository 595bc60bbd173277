package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTServer: each operation travels through ObjectReference._invoke.
 */
public class ICCTServer extends ObjectReference
{
    public ICCTServer()
    {
    }

    public ICCTServer(InterfaceClientSession session)
    {
        super(session);
    }

    public String getServerID() throws ICCTException
    {
        return _invoke(String.class, "getServerID");
    }

    public void getServerPlatformName(StringHolder p0) throws ICCTException
    {
        _invoke("getServerPlatformName", p0);
    }

    public void getServerEncodingName(StringHolder p0) throws ICCTException
    {
        _invoke("getServerEncodingName", p0);
    }

    public void setMode(stringValue_u p0) throws ICCTException
    {
        _invoke("setMode", p0);
    }

    public ICCTSession createSession() throws ICCTException
    {
        return _invoke(ICCTSession.class, "createSession");
    }

    public void getServerVersion(stringValue_u p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getServerVersion", p0, p1);
    }

    public void shutdown() throws ICCTException
    {
        _invoke("shutdown");
    }

}
