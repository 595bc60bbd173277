/*
 * Adds assembly-window operations to the ones inherited from ICCTMECfgWindow. Each method forwards
 * a literal operation name and its arguments to _invoke and returns nothing. Results come back
 * only through holder parameters, so callers must allocate them before the call.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAssemblyWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAssemblyWindow extends ICCTMECfgWindow
{
    public void createAssyWindow(uidValue_u revisionRuleUidObjectValueU, uidValue_u srcWindowUidObjectValueU, byteSeq_tHolder nominalObjUidObjectValueUHolder, byteSeq_tHolder nominalObjUidNodeValueUHolder) throws ICCTException
    {
        _invoke("createAssyWindow", revisionRuleUidObjectValueU, srcWindowUidObjectValueU, nominalObjUidObjectValueUHolder, nominalObjUidNodeValueUHolder);
    }

    /**
     * The boolean is boxed when it is passed on as an Object; this call has no holder, so nothing
     * comes back apart from a possible ICCTException.
     */
    public void showVariantUnconfigured(byte[] winUid, boolean showUnconfirged) throws ICCTException
    {
        _invoke("showVariantUnconfigured", winUid, showUnconfirged);
    }

    /**
     * Two uid values and a boolean come first, then two uidSeq_tHolder objects, in the order
     * _invoke receives them.
     */
    public void findLinesForAPNorAbsOcc(uidValue_u nominalObjUidObjectValue, uidValue_u nominalObjUidNodeValue, boolean loadAllSubcs, uidSeq_tHolder returnedObjectValueUUIDArrayHolder, uidSeq_tHolder nominalObjectValueUUIDArrayHolder) throws ICCTException
    {
        _invoke("findLinesForAPNorAbsOcc", nominalObjUidObjectValue, nominalObjUidNodeValue, loadAllSubcs, returnedObjectValueUUIDArrayHolder, nominalObjectValueUUIDArrayHolder);
    }

    /**
     * The AbsOccID is sent as a stringValue_u rather than as a uid.
     */
    public void loadAllObjectsToWindowForAbsOccID(uidValue_u nominalObjUidObjectValue, stringValue_u absoccidValue, uidSeq_tHolder returnedObjectValueUUIDArrayHolder, uidSeq_tHolder nominalObjectValueUUIDArrayHolder) throws ICCTException
    {
        _invoke("loadAllObjectsToWindowForAbsOccID", nominalObjUidObjectValue, absoccidValue, returnedObjectValueUUIDArrayHolder, nominalObjectValueUUIDArrayHolder);
    }

}
