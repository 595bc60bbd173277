/*
 * Server-level calls are forwarded to the ObjectReference base class by fixed operation names.
 * getServerID and createSession use the typed _invoke form that returns a value, and the others
 * return results through holders or return nothing. createSession is the only method here that
 * yields an ICCTSession, the proxy that carries the per-session operations.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTServer: each operation travels through ObjectReference._invoke.
 */
public class ICCTServer extends ObjectReference
{
    /**
     * The no-argument constructor sets no session, while the other hands its session to the
     * ObjectReference constructor.
     */
    public ICCTServer()
    {
    }

    public ICCTServer(InterfaceClientSession session)
    {
        super(session);
    }

    /**
     * The String.class argument selects the typed _invoke form, whose result is returned directly.
     */
    public String getServerID() throws ICCTException
    {
        return _invoke(String.class, "getServerID");
    }

    /**
     * The platform and encoding names come back in StringHolder objects, not as return values.
     */
    public void getServerPlatformName(StringHolder platformNameHolder) throws ICCTException
    {
        _invoke("getServerPlatformName", platformNameHolder);
    }

    public void getServerEncodingName(StringHolder svrEncoding) throws ICCTException
    {
        _invoke("getServerEncodingName", svrEncoding);
    }

    public void setMode(stringValue_u mode) throws ICCTException
    {
        _invoke("setMode", mode);
    }

    public ICCTSession createSession() throws ICCTException
    {
        return _invoke(ICCTSession.class, "createSession");
    }

    public void getServerVersion(stringValue_u maVer, stringValue_uHolder vers) throws ICCTException
    {
        _invoke("getServerVersion", maVer, vers);
    }

    /**
     * shutdown sends no arguments, and this proxy keeps no state, so nothing local changes after
     * the call.
     */
    public void shutdown() throws ICCTException
    {
        _invoke("shutdown");
    }

}
