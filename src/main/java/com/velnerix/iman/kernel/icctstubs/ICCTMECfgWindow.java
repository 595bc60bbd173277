/*
 * Offers the window-level client calls that ICCTMEAssemblyWindow inherits. Each method forwards a
 * literal operation name and its arguments to _invoke and returns nothing. Results come back only
 * through holder parameters, and every method except getBulletinBoardEvents identifies its window
 * by an explicit uid argument.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMECfgWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTMECfgWindow extends ICCT
{
    public void createTopLine(uidValue_u windowUid, uidValue_u compUid, byteSeq_tHolder cfgUid, byteSeq_tHolder topUid) throws ICCTException
    {
        _invoke("createTopLine", windowUid, compUid, cfgUid, topUid);
    }

    /**
     * This takes only the window uid and has no holder, so the caller gets nothing back except a
     * possible exception; unpackAll below has the same shape.
     */
    public void packAll(uidValue_u windowUid) throws ICCTException
    {
        _invoke("packAll", windowUid);
    }

    public void unpackAll(uidValue_u windowUid) throws ICCTException
    {
        _invoke("unpackAll", windowUid);
    }

    /**
     * The argument list matches createTopLine, but a different operation name is sent.
     */
    public void loadObjectToWindow(uidValue_u windowUid, uidValue_u compUid, byteSeq_tHolder cfgUid, byteSeq_tHolder topUid) throws ICCTException
    {
        _invoke("loadObjectToWindow", windowUid, compUid, cfgUid, topUid);
    }

    public void loadAllObjectsToWindow(uidValue_u windowUid, uidValue_u compUid, uidSeq_tHolder compUids, uidSeq_tHolder parentUids) throws ICCTException
    {
        _invoke("loadAllObjectsToWindow", windowUid, compUid, compUids, parentUids);
    }

    /**
     * effType is an int that is boxed when passed on; this class defines no values for it.
     */
    public void setEffectivity(uidValue_u windowUid, stringValue_u dateVal, int effType, uidValue_u unitUid) throws ICCTException
    {
        _invoke("setEffectivity", windowUid, dateVal, effType, unitUid);
    }

    /**
     * Every argument here is a holder, so the call sends no inputs beyond the operation name.
     */
    public void getBulletinBoardEvents(longSeq_tHolder eventTypeHolder, uidSeq_tHolder linesHolder, uidSeq_tHolder parentLinesHolder) throws ICCTException
    {
        _invoke("getBulletinBoardEvents", eventTypeHolder, linesHolder, parentLinesHolder);
    }

    public void closeWindow(uidValue_u winUid) throws ICCTException
    {
        _invoke("closeWindow", winUid);
    }

    /**
     * The boolean is boxed when passed on, and no holder is given, so no data comes back.
     */
    public void showUnconfiguredChanges(byte[] uid, boolean buffered) throws ICCTException
    {
        _invoke("showUnconfiguredChanges", uid, buffered);
    }

}
