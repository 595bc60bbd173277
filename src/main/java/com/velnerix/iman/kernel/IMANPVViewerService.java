/*
 * Wraps a remote viewer-service stub: each call turns Java strings and component UIDs into
 * byte-encoded union and sequence values using the session's server encoding, calls the stub, and
 * turns the returned class-type and UID bytes back into components through the session's component
 * manager. initialize must run before any other call, because it stores the session and obtains
 * the stub. sessionSuspended drops the stub, and sessionResumed fetches it again under KEY.
 * loadPSESession keeps the returned BOM lines in a field that getBOMLines reads later. License
 * lookups share a static preferred feature string and cache their levels per instance.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPVViewerService;
import com.velnerix.iman.kernel.icctstubs.ICCTPVViewerServiceHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;

public class IMANPVViewerService implements InterfaceIMANService {

    /**
     * The session under which this service is suspended or used.
     */
    private IMANSession session = null;

    /**
     * Null marker used by pvCreateDataset as the single secondary UID when no secondary files are
     * given.
     */
    public static final String NULLUID = null;

    /**
     * Null until initialize or sessionResumed runs, and null again after sessionSuspended, so
     * every remote call needs one of those to have run first.
     */
    private ICCTPVViewerService pvviewerServiceStub = null;

    /**
     * Service key used by sessionResumed; initialize uses whatever key its caller passes instead.
     */
    static final String KEY = "PVVIEWER_SERVICE";

    /**
     * BOM lines from the most recent loadPSESession. Null before any load and when the server
     * returns no usable UID; getBOMLines hands out this same array.
     */
    IMANComponent[] components = null;

    /**
     * Levels are distinct bits (0, 1, 2, 4, 8), so a returned level can be tested with a bitwise
     * AND against any one of them.
     */
    public static final int VIS_VIEW_NO_LEVEL = 0;

    public static final int VIS_VIEW_BASE_LEVEL = 0x1;

    public static final int VIS_VIEW_STD_LEVEL = 0x2;

    public static final int VIS_VIEW_PRO_LEVEL = 0x4;

    public static final int VIS_VIEW_MOCKUP_LEVEL = 0x8;

    /**
     * Feature strings produced by getPreferFeatureString from the registry preference and matched
     * back to levels by getPreferLicenseLevel.
     */
    public static final String VIS_VIEW_BASE = "visview_base";

    public static final String VIS_VIEW_STD = "visview_std";

    public static final String VIS_VIEW_PRO = "visview_pro";

    public static final String VIS_VIEW_MOCKUP = "visview_mockup";

    /**
     * Static, so every instance shares it; the first instance to resolve a known preference fixes
     * it for all the others.
     */
    private static String prefLicenseString = null;

    /**
     * -1 means not yet computed; getPreferLicenseLevel stores a value of 0 or more and returns it
     * on later calls.
     */
    private int prefLicLevel = -1;

    /**
     * Holds the level that getPVModuleLevel returns once isLicenseLevelSet is true.
     */
    private int pvLicenseLevel = 0;

    private boolean isLicenseLevelSet = false;

    public IMANComponentBOMWindow loadPSESession(String sessionName, IMANComponentRevisionRule rule, String viewName, String[] filterNames,
                                                 String[] filterValues, IMANComponentBOMWindow bomwindow) throws IMANException {
        // These three holders are out-parameters filled by the stub: the BOM line UIDs, and the
        // class type and UID of the resulting window.
        uidValueSeq_tHolder uids = new uidValueSeq_tHolder();
        byteSeq_tHolder classTypeUid = new byteSeq_tHolder();
        byteSeq_tHolder wndUid = new byteSeq_tHolder();
        stringValue_u value;
        stringValue_u viewType;
        uidValue_u rev_rule;
        uidValue_u currentWnd;

        value = new stringValue_u();
        viewType = new stringValue_u();
        rev_rule = new uidValue_u();
        currentWnd = new uidValue_u();

        try {
            // With no window, currentWnd keeps the union's default value and is sent that way.
            if (bomwindow != null) {
                currentWnd.uid_value(bomwindow.getUid().getBytes(session.getServerEncodingName()));
            }
            // Null strings become empty before encoding, because calling getBytes on null would
            // fail inside the try and surface as an IMANException.
            if (sessionName == null) {
                sessionName = "";
            }
            value.string_value(sessionName.getBytes(session.getServerEncodingName()));
            if (rule != null) {
                rev_rule.uid_value(rule.getUid().getBytes(session.getServerEncodingName()));
            }
            if (viewName == null) {
                viewName = "";
            }
            viewType.string_value(viewName.getBytes(session.getServerEncodingName()));
            // Null filter arrays become one empty string, so each sequence sent to the stub has at
            // least one entry.
            if (filterNames == null) {
                filterNames = new String[] { "" };
            }
            if (filterValues == null) {
                filterValues = new String[] { "" };
            }
            stringValueSeq_tHolder propNames = new stringValueSeq_tHolder();
            stringValueSeq_tHolder propValues = new stringValueSeq_tHolder();
            SequenceHelper.setStringArray(propNames, filterNames, session.getServerEncodingName());
            SequenceHelper.setStringArray(propValues, filterValues, session.getServerEncodingName());

            pvviewerServiceStub.loadPSESession(value, rev_rule, currentWnd, viewType, propNames.value, propValues.value, uids, classTypeUid,
                                               wndUid);
            // Cleared before conversion, so if toUidArray or the component lookup throws,
            // getBOMLines returns null rather than an older result.
            components = null;
            String[] bomlineUids = SequenceHelper.toUidArray(uids, session.getServerEncodingName());
            // An empty first UID counts as no lines; for example, a reply of [""] leaves
            // components null.
            if (bomlineUids.length > 0 && bomlineUids[0].length() > 0) {
                components = session.getIMANComponentManager().getAccessibleComponents(bomlineUids, null);
            } else {
                components = null;
            }
        } catch (Exception e) {
            throw new IMANException(e);
        }
        // The window is resolved outside the try from the out-holders, so an error in this lookup
        // is not wrapped in IMANException.
        return (IMANComponentBOMWindow) session.getIMANComponentManager().getIMANComponent(classTypeUid, wndUid);
    }

    public StringBuffer getRevisionRuleXMLFromTag(IMANComponentRevisionRule rule) throws IMANException {
        // Alias that delegates unchanged.
        return getRevisionRuleXML(rule);
    }

    /**
     * Returns the XML description of the given revision rule.
     */
    public StringBuffer getRevisionRuleXML(IMANComponentRevisionRule rule) throws IMANException {
        // Out-parameter the stub fills with a string-or-other union.
        stringValue_uHolder value = new stringValue_uHolder();
        String strtmp = "";
        StringBuffer buffer;
        try {
            pvviewerServiceStub.getRevisionRuleXMLFromUid(rule.getUid().getBytes(session.getServerEncodingName()), value);

            // If the union does not carry a string value, strtmp stays "" and the caller gets an
            // empty buffer.
            if (value.value.is_string_value()) {
                strtmp = SequenceHelper.toString(value.value.string_value(), session.getServerEncodingName());
            }

            buffer = new StringBuffer(strtmp);
        } catch (Exception exc) {
            throw new IMANException(exc);
        }
        return buffer;
    }

    public IMANComponentRevisionRule getRevisionRuleTagFromXML(StringBuffer ruleXML) throws IMANException {
        // Alias that delegates unchanged.
        return getRevisionRuleFromXML(ruleXML);
    }

    public IMANComponentRevisionRule getRevisionRuleFromXML(StringBuffer ruleXML) throws IMANException {
        stringValue_u value;
        // Out-parameters filled with the class type and UID of the rule the server resolves from
        // the XML.
        byteSeq_tHolder classType = new byteSeq_tHolder();
        byteSeq_tHolder uids = new byteSeq_tHolder();
        value = new stringValue_u();
        try {
            // A null buffer is sent as an empty string rather than failing on toString.
            if (ruleXML == null) {
                ruleXML = new StringBuffer();
            }
            value.string_value(ruleXML.toString().getBytes(session.getServerEncodingName()));
            pvviewerServiceStub.getRevisionRuleUidFromXML(value, classType, uids);
        } catch (Exception e) {
            throw new IMANException(e);
        }
        return (IMANComponentRevisionRule) session.getIMANComponentManager().getIMANComponent(classType, uids);
    }

    /**
     * Encodes the dataset inputs, asks the stub to save them, and resolves the returned class type
     * and UID into a dataset component.
     */
    public IMANComponentDataset pvCreateDataset(String InterfaceCmpntPVDescr, IMANComponentDataset unitDataset, IMANComponentDataset unitInput,
                                                IMANComponentImanFile pvPrimary, IMANComponentImanFile[] pvSecondary, String[] interfaceName,
                                                String description, String objectType, String[] propnames) throws IMANException {

        byteSeq_tHolder classType = new byteSeq_tHolder();
        byteSeq_tHolder uids = new byteSeq_tHolder();
        stringValue_u stringValue1;
        stringValue_u stringValue2;
        stringValue_u stringValue3;

        stringValue1 = new stringValue_u();
        stringValue2 = new stringValue_u();
        stringValue3 = new stringValue_u();

        try {

            uidValue_u uidInterfaceValue1 = new uidValue_u();
            uidValue_u uidInterfaceValue2 = new uidValue_u();
            uidValue_u uidInterfaceValue3 = new uidValue_u();
            // Each null component argument leaves its UID union at the default value instead of
            // failing on getUid.
            if (unitDataset != null) {
                uidInterfaceValue1.uid_value(unitDataset.getUid().getBytes(session.getServerEncodingName()));
            }
            if (unitInput != null) {
                uidInterfaceValue2.uid_value(unitInput.getUid().getBytes(session.getServerEncodingName()));
            }
            if (pvPrimary != null) {
                uidInterfaceValue3.uid_value(pvPrimary.getUid().getBytes(session.getServerEncodingName()));
            }

            String[] pvSecondaryUid = null;
            // A null or empty secondary array becomes the single entry NULLUID, so the converted
            // sequence is never empty.
            if (pvSecondary == null || pvSecondary.length == 0) {
                pvSecondaryUid = new String[] { NULLUID };
            } else {
                pvSecondaryUid = new String[pvSecondary.length];
                for (int i = 0; i < pvSecondary.length; i++) {
                    pvSecondaryUid[i] = pvSecondary[i].getUid();
                }
            }
            uidSeqValue_u uidInterfaceValue4 = new uidSeqValue_u();
            // The union starts at its default branch and stays there when pvSecondary is null; an
            // empty array still sets a sequence, built from the one NULLUID entry.
            uidInterfaceValue4.__default();
            if (pvSecondary != null) {
                uidInterfaceValue4.seqValue(SequenceHelper.toByteSequenceArray(pvSecondaryUid, session.getServerEncodingName()));
            }

            // Null text arguments become "" before encoding, as in loadPSESession.
            if (InterfaceCmpntPVDescr == null) {
                InterfaceCmpntPVDescr = "";
            }
            stringValue1.string_value(InterfaceCmpntPVDescr.getBytes(session.getServerEncodingName()));

            if (description == null) {
                description = "";
            }
            stringValue2.string_value(description.getBytes(session.getServerEncodingName()));
            if (objectType == null) {
                objectType = "";
            }
            stringValue3.string_value(objectType.getBytes(session.getServerEncodingName()));
            // Null name arrays become one empty string, so the string sequences always have an
            // entry.
            if (interfaceName == null) {
                interfaceName = new String[] { "" };
            }
            if (propnames == null) {
                propnames = new String[] { "" };
            }
            stringValueSeq_tHolder stringInterfaceValue5 = new stringValueSeq_tHolder();
            stringValueSeq_tHolder stringInterfaceValue6 = new stringValueSeq_tHolder();
            SequenceHelper.setStringArray(stringInterfaceValue5, interfaceName, session.getServerEncodingName());
            SequenceHelper.setStringArray(stringInterfaceValue6, propnames, session.getServerEncodingName());
            pvviewerServiceStub.savePvDataset(stringValue1, uidInterfaceValue1, uidInterfaceValue2, uidInterfaceValue3, uidInterfaceValue4,
                                              stringInterfaceValue5.value, stringValue2, stringValue3, stringInterfaceValue6.value, classType, uids);
        } catch (Exception e) {
            throw new IMANException(e);
        }

        // Resolved outside the try from the holders filled by savePvDataset.
        return (IMANComponentDataset) session.getIMANComponentManager().getIMANComponent(classType, uids);
    }

    public void initialize(IMANSession session, String key) throws IMANException {
        // Stored before the stub lookup, because both branches below go through this session.
        this.session = session;

        // A stub cached by the session under this key is reused; only when there is none is the
        // service requested from the session stub. The cached branch sits outside the try, so its
        // exceptions are not wrapped.
        ObjectReference srvStub = this.session.getCachedServiceStub(key);
        if (srvStub != null) {
            pvviewerServiceStub = ICCTPVViewerServiceHelper.narrow(this.session, srvStub);
        } else {
            try {
                ObjectReferenceHolder objRef = new ObjectReferenceHolder();
                this.session.getSessionStub().getService(key, objRef);
                pvviewerServiceStub = ICCTPVViewerServiceHelper.narrow(objRef.value);
            } catch (Exception e) {
                throw new IMANException(e);
            }
        }
    }

    public IMANComponent[] getBOMLines() {
        return components;
    }

    public boolean isSessionSuspendable() {
        // Always true; suspension is handled by clearing the stub in sessionSuspended and
        // rebuilding it in sessionResumed.
        return true;
    }

    /**
     * Resumes a previously suspended service for the new session instance.
     * 
     * @throws Exception
     *             all methods.
     */
    public void sessionResumed() throws Exception {
        try {
            // Repeats the initialize lookup with the fixed KEY, relying on the session field that
            // was kept when the stub was cleared.
            ObjectReference srvStub = session.getCachedServiceStub(KEY);
            if (srvStub != null) {
                pvviewerServiceStub = ICCTPVViewerServiceHelper.narrow(session, srvStub);
            } else {
                ObjectReferenceHolder objRef = new ObjectReferenceHolder();
                session.getSessionStub().getService(KEY, objRef);
                pvviewerServiceStub = ICCTPVViewerServiceHelper.narrow(objRef.value);
            }
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Get the PortalViewer Module's level: May include Base, Standard, Professional, Mockup.
     * The level is requested once for the preferred feature and then cached.
     */
    public final int getPVModuleLevel() {
        if (isLicenseLevelSet) {
            return pvLicenseLevel;
        } else {
            // Defaults to no level, so a failed lookup below leaves 0.
            pvLicenseLevel = VIS_VIEW_NO_LEVEL;

            prefLicenseString = getPreferFeatureString();
            try {
                pvLicenseLevel = getPVModuleLicenseLevel(prefLicenseString);
            } catch (IMANException ex) {
                // The failure is only printed. isLicenseLevelSet is still set below, so the 0
                // level is cached and later calls never retry.
                ex.printStackTrace();
            }
            isLicenseLevelSet = true;
        }
        return pvLicenseLevel;
    }

    /**
     * Maps the preferred feature string to its level bit; for example, a registry value of
     * "Professional" gives "visview_pro" and then 0x4.
     */
    public final int getPreferLicenseLevel() {
        if (prefLicLevel >= 0) {
            return prefLicLevel;
        }

        // The static string may already have been filled by another instance or by
        // getPVModuleLevel.
        if (prefLicenseString == null) {
            prefLicenseString = getPreferFeatureString();
        }
        if (prefLicenseString.equals(VIS_VIEW_MOCKUP)) {
            prefLicLevel = VIS_VIEW_MOCKUP_LEVEL;
        } else if (prefLicenseString.equals(VIS_VIEW_PRO)) {
            prefLicLevel = VIS_VIEW_PRO_LEVEL;
        } else if (prefLicenseString.equals(VIS_VIEW_STD)) {
            prefLicLevel = VIS_VIEW_STD_LEVEL;
        } else if (prefLicenseString.equals(VIS_VIEW_BASE)) {
            prefLicLevel = VIS_VIEW_BASE_LEVEL;
        } else {
            prefLicLevel = VIS_VIEW_NO_LEVEL;
        }

        return prefLicLevel;
    }

    /*
     * return the Level: 0:VIS_VIEW_NO_LEVEL 0x1:VIS_VIEW_BASE_LEVEL 0x2:VIS_VIEW_STD_LEVEL 0x4:VIS_VIEW_PRO_LEVEL
     * 0x8:VIS_VIEW_MOCKUP_LEVEL this method will find the current license level. The parameter sFeatureString is one of: "visview_base", "visview_std",
     * "visview_pro", "visview_mockup"
     */
    public final int getPVModuleLicenseLevel(String sFeatureString) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPVViewerService.getPVModuleLicenseLevel");
            Journal.parameterIn(sFeatureString);
            Journal.endParameter();
        }

        boolean bResult = false;
        BooleanHolder bProvided = new BooleanHolder();
        IntHolder iLevel = new IntHolder();
        stringValue_u featureString = new stringValue_u();

        // Null is sent as an empty feature string, so the check below is always true.
        if (sFeatureString == null) {
            sFeatureString = "";
        }
        try {
            if (sFeatureString != null) {
                featureString.string_value(sFeatureString.getBytes(session.getServerEncodingName()));
                // iLevel and bProvided are out-parameters. The level the server reports is
                // returned whether or not the license was provided; a false flag only prints a
                // message.
                pvviewerServiceStub.getLicLevel(featureString, iLevel, bProvided);
                bResult = bProvided.value;
                if (!bResult) {
                    System.out.println("Can not get a License, set to prefer level");
                }
            }
        } catch (Exception e) {
            // Logged to the journal only when it is active, then rethrown to the caller.
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("getPVModuleLicenseLevel", bProvided.value);
            Journal.returnValue("getPVModuleLicenseLevel", iLevel.value);

            Journal.endMethod();
        }
        return iLevel.value;
    }

    private final String getPreferFeatureString() {
        if (prefLicenseString != null) {
            return prefLicenseString;
        } else {
            // Reads the preference, defaulting to "Base" when it is not set; only the four exact
            // spellings are recognised.
            String sPrefLevel = Registry.getRegistry(this).getString("PortalViewer_License_Level", "Base");
            if (sPrefLevel.equals("Mockup")) {
                prefLicenseString = VIS_VIEW_MOCKUP;
            } else if (sPrefLevel.equals("Professional")) {
                prefLicenseString = VIS_VIEW_PRO;
            } else if (sPrefLevel.equals("Standard")) {
                prefLicenseString = VIS_VIEW_STD;
            } else if (sPrefLevel.equals("Base")) {
                prefLicenseString = VIS_VIEW_BASE;
            } else {
                // unknown preference values fall back to base without being cached
                return VIS_VIEW_BASE;
            }
            // The chosen string is cached in the shared static field, so later calls skip the
            // registry.
            return prefLicenseString;
        }
    }

    /**
     * Suspends the service for later resumption.
     * <p>
     * It is up to the subclass to implement and to release any CORBA stub or any stub dependent object. Otherwise deserialization would not be feasible
     * because of invalid stub object.
     * 
     */
    public void sessionSuspended() throws Exception {
        // Releases the stub before suspension; sessionResumed must run before any remote call is
        // made again.
        pvviewerServiceStub = null;
    }

    /**
     * Notifies the service that it is being suspended.
     * <p>
     * Can be used to dispose or cleanup non-serializable objects prior to suspension.
     * <p>
     */
    public void sessionBeingSuspended() {
        // nothing to do.
    }
}
