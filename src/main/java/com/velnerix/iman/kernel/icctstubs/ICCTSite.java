/*
 * Forwards site operations to a remote server object: each method passes its operation name and
 * arguments, in declared order, to the inherited _invoke. Setters send a site identifier plus one
 * new value, and queries return their answers through holder arguments filled by the call. The
 * class keeps no state, so calls are independent of each other, and a failed call surfaces as
 * ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSite: each operation travels through ObjectReference._invoke.
 */
public class ICCTSite extends ICCT
{
    /**
     * The two boolean flags are sent as given, and the new site's identifier and key both come
     * back through byteSeq_t holders.
     */
    public void create(byte[] name, int id, stringValue_u connectStringValue, boolean markAsObjectDirectoryServer, boolean markAsHub, byteSeq_tHolder uid, byteSeq_tHolder uidKey) throws ICCTException
    {
        _invoke("create", name, id, connectStringValue, markAsObjectDirectoryServer, markAsHub, uid, uidKey);
    }

    /**
     * Looks up a site by its integer id; the answer arrives through two uidValue_u holders rather
     * than as a return value.
     */
    public void findSiteByID(int id, uidValue_uHolder uid, uidValue_uHolder uidKey) throws ICCTException
    {
        _invoke("findSiteByID", id, uid, uidKey);
    }

    public void extentODSSites(uidSeqValue_uHolder uidSeq, uidSeqValue_uHolder uidKeySeq) throws ICCTException
    {
        _invoke("extentODSSites", uidSeq, uidKeySeq);
    }

    /**
     * Name and numeric site id come back through separate holders from one round trip.
     */
    public void getSiteInfo(byte[] siteUid, byteSeq_tHolder name, IntHolder siteID) throws ICCTException
    {
        _invoke("getSiteInfo", siteUid, name, siteID);
    }

    /**
     * Returns parallel sequences of names and ids through two holders; this method does no pairing
     * or checking of their lengths.
     */
    public void getAllSiteInfo(stringSeqValue_uHolder nameSeq, longValueSeq_tHolder siteIDSeq) throws ICCTException
    {
        _invoke("getAllSiteInfo", nameSeq, siteIDSeq);
    }

    public void setSiteName(byte[] siteUid, byte[] siteName) throws ICCTException
    {
        _invoke("setSiteName", siteUid, siteName);
    }

    public void setSiteNode(byte[] siteUid, stringValue_u node) throws ICCTException
    {
        _invoke("setSiteNode", siteUid, node);
    }

    public void setSiteOds(byte[] siteUid, boolean siteOds) throws ICCTException
    {
        _invoke("setSiteOds", siteUid, siteOds);
    }

    public void setSiteHub(byte[] siteUid, boolean siteHub) throws ICCTException
    {
        _invoke("setSiteHub", siteUid, siteHub);
    }

    /**
     * All eight holders are filled by a single remote call, and their order here is the order sent
     * to the server, so reordering parameters changes which result lands where.
     */
    public void askSearchableSites(uidSeqValue_uHolder uidSeq, uidSeqValue_uHolder uidKeySeq, uidSeqValue_uHolder uidSeqValue, uidSeqValue_uHolder secondUidSeqValue, uidSeqValue_uHolder thirdUidSeqValue, uidSeqValue_uHolder fourthUidSeqValue, uidSeqValue_uHolder fifthUidSeqValue, uidSeqValue_uHolder sixthUidSeqValue) throws ICCTException
    {
        _invoke("askSearchableSites", uidSeq, uidKeySeq, uidSeqValue, secondUidSeqValue, thirdUidSeqValue, fourthUidSeqValue, fifthUidSeqValue, sixthUidSeqValue);
    }

}
