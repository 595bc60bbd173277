/*
 * Configures an assembly and opens it in the tool registered as the default for "VMU". run takes
 * the first two items sent to the application panel and picks a path based on the current panel.
 * It either passes the context panel's variant rule to the RDV service, or first gathers entity
 * handles through a QPL count and filter search (getEntityHandlesFromQPL, getSearchCountFromQPL,
 * getEntityHandles). The server path returned is copied locally by transferFile, turned into a
 * binary launch file and handed to the tool through LaunchVVISelection. A Swing timer calls
 * checkStatus while run works, sharing the vviFilegenerated flag; getEntityHandlesFromQPL needs
 * rdvUtil, which run creates before calling it.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.designcontext.ContextConfigurationPanel;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.DesignContextApplicationPanel;
import com.velnerix.iman.designcontext.FilterConfigurationPanel;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.designcontext.QPLJTSearchEngine;
import com.velnerix.iman.designcontext.QPLSearchEngine;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.interop.kernel.InterfaceInteropDataGenerator;
import com.velnerix.iman.interop.kernel.InteropSessionManager;
import com.velnerix.iman.kernel.FmsFileCacheProxy;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.search.InterfacePSESearchEngine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Keeps its per-run state in fields (session, chosen panels and rule, launch file and timer),
 * which run, the timer callback and the inner launch class all read.
 */
public class AdhocConfiguratorAction extends AbstractAIFAction implements InterfaceDesignContext {
    Registry appReg = null;
    IMANSession iman_session = null;
    Hashtable invalidSelectionMessages = null;
    Vector invalidSelections = null;
    Vector validSelections = null;
    private DesignContextApplication app;
    private AIFDesktop desktop; // stored in init()
    private ContextConfigurationPanel secondScreen = null;
    private FilterConfigurationPanel thirdScreen = null;
    private IMANComponent variantRule = null;
    private RDVUtilities rdvUtil = null;
    /**
     * Static, so the limit read from the preference in getEntityHandlesFromQPL is shared by every
     * instance of this action; it stays 0 until that method first runs.
     */
    private static int maxAppearanceSearchLimit;
    private static final String QUICKLAUNCH_INTEROP = "Interop";
    /**
     * Set only after the tool launch succeeds; checkStatus reads it on each timer tick and, once
     * it is true, resets the status and stops the timer.
     */
    private boolean vviFilegenerated = false;
    protected Timer validateTimer = null;
    /**
     * Timer period in milliseconds for the status polling started in run.
     */
    private int timerDelay = 375;
    /**
     * Written by run and by the LaunchVVISelection constructor; generateInteropData reads the path
     * from here when the tool asks for its data.
     */
    private File vviLaunchFile = null;

    /**
     * The cast requires app to be a DesignContextApplication; any other application type fails
     * here with a ClassCastException before init runs.
     */
    public AdhocConfiguratorAction(AbstractAIFApplication app, Frame parent, String label) {
        super(app, parent, label);
        this.app = (DesignContextApplication) app;
        init();
    }

    public AdhocConfiguratorAction(AbstractAIFUIApplication app, String label) {
        super(app, label);
        this.app = (DesignContextApplication) app;
        init();
    }

    /**
     * The registry must load first because the logging level is read from it, with interop_warn as
     * the fallback value; the session comes from the application passed to the superclass
     * constructor.
     */
    private void init() {
        // LOAD MESSAGES
        appReg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");

        // START LOGGING
        InteropSessionManager.startLogging(appReg.getString("LOGLEVEL", "interop_warn"));

        // GET REFERENCE TO SESSION
        iman_session = (IMANSession) application.getSession();

        // GET REFERENCE TO DESKTOP
        desktop = this.app.getDesktop();
    }

    // ADHOC APPLICATION GOT STARTED OR PLACE ACTION INVOKED

    public void run() {
        try {
            // Cleared at the start of each run so a flag left by a previous successful launch does
            // not make the new timer stop on its first tick.
            vviFilegenerated = false;
            IMANComponentBOMWindow bomWindow = null;
            String prunedPlmxmlPath = null;
            IMANComponent qplVariantRule = null;
            // The session is re-read from the application on each run instead of relying on the
            // one captured by init.
            this.iman_session = (IMANSession) this.application.getSession();

            // Every 375 ms the Swing timer calls checkStatus on the event thread, which keeps
            // re-posting the processing message until vviFilegenerated is set. Each early exit
            // below stops the timer explicitly, while a successful launch leaves that to the next
            // tick.
            validateTimer = new javax.swing.Timer(timerDelay, new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    checkStatus(iman_session);
                }
            });
            // The processing message is posted at once; the timer then keeps re-posting it until
            // the run ends.
            this.iman_session.setStatus(appReg.getString("ProcessingStartForPrunedFile"));

            validateTimer.start();
            // Passed as the entity-handle argument in the context-panel case; the same text coming
            // back as the path is treated as no file by the check further down.
            String nullMarker = new String("NULL");

            /******** Invoke for Pruned Plmxml Files *******/
            Vector AdhocSentItems = ((DesignContextApplicationPanel) this.app.getApplicationPanel())
                                                            .AdhocSentItems();

            // configuring the first assembly
            if (AdhocSentItems.size() > 1) {
                // At least two sent items are needed. Element 0 is used as the target and element
                // 1 as the reference, both here and later when the launch file is built.
                IMANComponent target = (IMANComponent) AdhocSentItems.elementAt(0); // the Assembly
                IMANComponent ref = (IMANComponent) AdhocSentItems.elementAt(1);

                // The current panel picks the strategy. The context configuration screen supplies
                // a variant rule directly, and the filter configuration screen goes through a QPL
                // search. Any other panel leaves the path null, so the status later reports that
                // no file was generated.
                if (this.app.getCurrentPanel() == this.app.getContextConfigurationPanel()) {
                    secondScreen = (ContextConfigurationPanel) this.app.getCurrentPanel();
                    variantRule = secondScreen.getVariantRule();
                    bomWindow = secondScreen.getBOMPanel().getBOMWindow();

                    // Without a variant rule the context branch cannot proceed, so the user is
                    // asked to set one and the timer is stopped before returning.
                    if (variantRule == null) {
                        String msg = appReg.getString("SetVariantRule");
                        MessageBox.post(desktop, msg,
                                            this.appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
                                                                                                    "DesignContext Application") + 
                                            ":" + this.appReg.getString("LaunchAdhocAction.TITLE"), 
                                            MessageBox.ERROR);
                        validateTimer.stop();
                        return;
                    }

                    prunedPlmxmlPath = iman_session.getRDVService()
                                                    .generatePrunedPlmxml(target, ref, bomWindow, variantRule,
                                                                                                nullMarker);
                } else if (this.app.getCurrentPanel() == this.app.getFilterConfigurationPanel()) {
                    // QPL PART HERE
                    thirdScreen = (FilterConfigurationPanel) this.app.getCurrentPanel();
                    String[] bookmarkEntityHandles = null;

                    // Created here because getEntityHandlesFromQPL reads the match-limit
                    // preference through rdvUtil; calling that method before this line would fail
                    // on a null reference.
                    rdvUtil = new RDVUtilities(this.app, (IMANSession) this.app.getSession());

                    // If the variant rule can't be read, the status is reset and the timer
                    // stopped, but the QPL branch still continues with a null rule.
                    try {
                        qplVariantRule = this.app.getContextConfigurationPanel().getVariantRule();
                    } catch (Exception e) {
                        iman_session.setReadyStatus();
                        validateTimer.stop();
                    }

                    bomWindow = this.thirdScreen.getCurrentBOMWindow();

                    // Returns the raw filter result, including its status header. It is null when
                    // the count was zero, was too large and declined, or failed; getEntityHandles
                    // strips the header.
                    String[] results = getEntityHandlesFromQPL(this.thirdScreen);

                    if (results != null && results.length > 0) {
                        bookmarkEntityHandles = getEntityHandles(results);
                    }

                    StringBuffer sb = new StringBuffer();

                    // With no handles, for example after the user declined a large result, the run
                    // ends without a message after stopping the timer.
                    if (bookmarkEntityHandles != null && bookmarkEntityHandles.length > 0) {
                        String entityUid = "";

                        // Joins the handles with commas and no trailing separator, e.g.
                        // {"h1","h2","h3"} becomes "h1,h2,h3".
                        for (int eCount = 0; eCount < bookmarkEntityHandles.length; eCount++) {
                            sb.append(bookmarkEntityHandles[eCount].toString());

                            if (eCount < bookmarkEntityHandles.length - 1) {
                                sb.append(",");
                            }
                        }

                        entityUid = sb.toString();

                        // A service failure here is reported with the exception itself and ends
                        // the run after resetting the status and stopping the timer.
                        try {
                            prunedPlmxmlPath = iman_session.getRDVService()
                                                            .generatePrunedPlmxml(target, ref, bomWindow, 
                                                                                                        qplVariantRule, 
                                                                                                        entityUid);
                        } catch (Exception e) {
                            this.iman_session.setReadyStatus();
                            validateTimer.stop();
                            e.printStackTrace();
                            MessageBox.post(parent, e);

                            return;
                        }
                    } else {
                        validateTimer.stop();

                        return;
                    }
                }

                // A null path and the literal text NULL from the service both mean no file was
                // produced; a null path also results when the current panel was neither
                // configuration screen.
                if ((prunedPlmxmlPath != null) && (!prunedPlmxmlPath.equals("NULL"))) {
                    /* Now transferring the plmxml file from Server */
                    File vviPlmxmlFile = new File("");
                    String vviPlmxmlFilePath = "";

                    // Any transfer failure is reported as no configured components for the rule in
                    // use, naming the QPL rule when one was read and otherwise the context panel's
                    // rule.
                    try {
                        vviPlmxmlFile = transferFile(prunedPlmxmlPath);
                        vviPlmxmlFilePath = vviPlmxmlFile.getPath();
                    } catch (Exception e) {
                        this.iman_session.setReadyStatus();

                        String message = new StringBuffer().append(appReg.getString("NoConfiguredCompsForSVR"))
                                                                        .append(":")
                                                                        .append(qplVariantRule != null ? qplVariantRule : variantRule).toString();
                        MessageBox.post(desktop, message,
                                            this.appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
                                                                                                "DesignContext Application") + 
                                            ":" +
                                            this.appReg.getString("LaunchAdhocAction.TITLE"), MessageBox.ERROR);
                        validateTimer.stop();

                        return;
                    }

                    // generate the VMU launch file from the plmxml
                    try {
                        // Produces a binary VMU launch file from the downloaded PLMXML. On failure
                        // the timer stops, the status shows the failure and the run ends without
                        // launching.
                        vviLaunchFile = iman_session.getInteropService()
                                                        .generateVMUFileFromPlmxml((IMANComponent) AdhocSentItems.elementAt(1), 
                                                                                                                bomWindow, 
                                                                                                                vviPlmxmlFilePath, 
                                                                                                                QUICKLAUNCH_INTEROP, 
                                                                                                                "binary");
                    } catch (Exception e) {
                        // On this failure only the status bar shows the message; no dialog is
                        // posted.
                        String msg = this.appReg.getString("failedToStartVMUApplication");
                        this.iman_session.setStatus(msg);
                        validateTimer.stop();

                        return;
                    }

                    // The tool runs through the interop session for the default VMU tool, which
                    // gets the launch file path from LaunchVVISelection. After the success
                    // message, vviFilegenerated is set so the next timer tick restores the ready
                    // status and stops the timer.
                    try {
                        // launch VMU tool
                        InteropSessionManager isManager = InteropSessionManager
                                                        .getSessionManager(iman_session);

                        isManager.getSession(isManager.getDefaultTool("VMU"))
                                                        .interoperate(new LaunchVVISelection(vviLaunchFile));
                        MessageBox.post(desktop,
                                            this.appReg.getString("AssemblySuccessfullyConfigured"),
                                            this.appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
                                                                                                    "DesignContext Application") + 
                                            ":" +
                                            this.appReg.getString("LaunchAdhocAction.TITLE"), MessageBox.INFORMATION);
                        vviFilegenerated = true;
                        this.iman_session.setReadyStatus();
                    } catch (IMANException e) {
                        String msg = this.appReg.getString("failedToStartVMUApplication");
                        Debug.println("interop_warn", "ERROR: " + msg);
                        Debug.printStackTrace("interop_warn", e);
                        MessageBox.post(parent, msg, e.getError(), 
                                            this.appReg.getString("failedToStartVMUApplication"), 
                                            MessageBox.ERROR, false);
                        this.iman_session.setStatus(msg);
                        validateTimer.stop();
                    } catch (IOException e) {
                        String msg = e.getMessage();
                        Debug.println("interop_warn", "ERROR: " + msg);
                        Debug.printStackTrace("interop_warn", e);
                        MessageBox.post(parent, msg, e, this.appReg.getString("startFailed.TITLE"), 
                                            MessageBox.ERROR);
                        this.iman_session.setReadyStatus();
                        validateTimer.stop();
                    }
                } else {
                    // Stopping the timer keeps checkStatus from replacing this status with the
                    // processing message on its next tick.
                    this.iman_session.setStatus("Unable to generate the Pruned plmxml file");
                    validateTimer.stop();
                }
            } else {
                // Fewer than two sent items reach this branch, and the user is asked to send
                // proper data.
                String msg = appReg.getString("SendProperDataset");
                MessageBox.post(desktop, msg,
                                    this.appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
                                                                                            "DesignContext Application") + 
                                    ":" + this.appReg.getString("LaunchAdhocAction.TITLE"), 
                                    MessageBox.ERROR);
                validateTimer.stop();

                return;
            }
        } catch (Exception e) {
            // Any other exception ends the run here. Stopping the timer matters, because otherwise
            // checkStatus would keep replacing the ready status with the processing message every
            // 375 ms.
            this.iman_session.setReadyStatus();
            validateTimer.stop();
            e.printStackTrace();
            MessageBox.post(parent, e);
        }
    }

    /**
     * This method will call the QPLSearchEngine and return the count of BookmarkStrings
     * .
     * @param buildString
     * @param proximity
     * @param logicalOperator
     * @param attrList
     * @param operator
     * @param attrValue
     * @param zoneList
     * @param zoneValue
     * @param searchPath
     * @return the count, or -1 on failure
     */
    public int getSearchCountFromQPL(String buildString, String proximity, String logicalOperator, 
                                                            String[] attrList, String[] operator, 
                                                            String[] attrValue, String[] zoneList, 
                                                            String[] zoneValue, String[] searchPath) {
        // The reply is read as index 0 an error code, index 1 the number of message lines, then
        // those lines from index 2, and the count at index 3 plus the number of lines; e.g.
        // {"0","0","x","42"} returns 42.
        try {
            String[] rawData = iman_session.getRDVService()
                                            .executeQPLSearchCount(buildString, proximity, logicalOperator, 
                                                                                        attrList, operator, 
                                                                                        attrValue, zoneList, 
                                                                                        zoneValue, searchPath);
            int errorNumber = Integer.parseInt(rawData[0]);

            int totalLines = Integer.parseInt(rawData[1]);
            int errorCount = 0;
            String errorData = "Unknown error in executeQPLFilter";

            // A code at or past the length of errorStrings is replaced by 0, so the lookup
            // errorStrings[errorCount] below stays within the array.
            if (errorNumber < errorStrings.length) {
                errorCount = errorNumber;
            } else {
                errorCount = 0;
            }

            // error if the first two lines says something is not right
            // or if there is an error message returned
            if ((totalLines > 0)) {
                // Message lines are joined with newlines into errorData. Each line that contains a
                // known marker overrides the code with getErrorIndicator's value, so the last
                // marked line wins.
                errorData = rawData[2];

                if (getErrorIndicator(rawData[2]) > 0) {
                    errorCount = getErrorIndicator(rawData[2]);
                }

                for (int i = 1; i < totalLines; i++) {
                    errorData += ("\n" + rawData[2 + i]);

                    if (getErrorIndicator(rawData[2 + i]) > 0) {
                        errorCount = getErrorIndicator(rawData[2 + i]);
                    }
                }
            }

            // Any message line or any nonzero code counts as failure. The user sees the mapped
            // message, and the thrown exception is caught below, so the method returns -1 and the
            // caller's count dispatch takes none of its branches.
            if (((totalLines > 0)) || (errorCount != 0)) {
                IMANException iex = new IMANException(
                                        "Error in getting count of BookMark Strings from the QPL Server.");

                String[] errDatas = { registry.getString(errorStrings[errorCount], 
                                                                                    errorStrings[errorCount]), 
                                        "QPLSearchEngine: getSearchCount() \n" + errorData
                                    };

                MessageBox.post(desktop, registry.getString(errorStrings[errorCount], 
                                                                                errorStrings[errorCount]), 
                                    registry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") +
                                    ":" + registry.getString("qplError.TITLE") + 
                                    "[.getSearchCount()]", MessageBox.ERROR);
                throw iex;
            }

            // the total count follows the error lines
            return Integer.parseInt(rawData[3 + totalLines]);
        } catch (Exception ex) {
            // Parse errors, a reply too short for the indexes used, and the failure exception
            // above all end here with -1.
            return -1;
        }
    }

    /**
     * This method will call the QPLSearchEngine and return the bookmarkStrings.
     * @param activePanel
     * @return the raw QPL filter result
     */
    public String[] getEntityHandlesFromQPL(FilterConfigurationPanel activePanel) throws IMANException {
        int count = 0;
        String[] bookmarkStrings = null;
        // The panel searched is the application's current one, cast to FilterConfigurationPanel.
        FilterConfigurationPanel panel = (FilterConfigurationPanel) app.getCurrentPanel();
        String buildString = null;
        boolean jtSearchFlage = false;

        // The build string comes from the search engine held by the product context's revision
        // rule object. A QPLJTSearchEngine also switches the search path to invariant keys further
        // down, and any other engine leaves the build string null.
        if (panel.getProductContextRevisionRuleObject() != null) {
            InterfacePSESearchEngine psesearchEngine = panel.getProductContextRevisionRuleObject()
                                                                        .getSearchEngine();

            if ((null != psesearchEngine) && psesearchEngine instanceof QPLSearchEngine) {
                buildString = ((QPLSearchEngine) psesearchEngine).getCurrentBuildObjectBuildString();
            } else if ((null != psesearchEngine) &&
                        psesearchEngine instanceof QPLJTSearchEngine) {
                jtSearchFlage = true;
                buildString = ((QPLJTSearchEngine) psesearchEngine).getCurrentBuildObjectBuildString();
            }
        }

        String bookMarkStrings = new String();
        IMANComponentBOMLine[] targetAppearances = panel.getAllTargetAppearances();

        // Builds a comma list of bookmark strings, one per target appearance; an appearance whose
        // lookup throws is printed and left out. The trailing comma is harmless because
        // String.split drops trailing empty strings, e.g. "a,b," splits into {"a","b"}.
        for (int eCount = 0; eCount < targetAppearances.length; eCount++) {
            try {
                bookMarkStrings += app.getBookMarkStringFromBOMLine(targetAppearances[eCount]) + ",";
            } catch (IMANException e) {
                e.printStackTrace();
            }
        }

        Vector attrList = new Vector();
        Vector operator = new Vector();
        Vector attrValue = new Vector();
        panel.getAttributeFilterPanel().getAttributeTableValues(attrList, operator, attrValue);

        Vector zoneList = new Vector();
        Vector zoneValue = new Vector();
        panel.getZoneFilterPanel().getZoneTableValues(zoneList, zoneValue);

        Vector resultVector = null;
        String[] searchPath = bookMarkStrings.split(",");

        // Keeps at least one path element, an empty string, so the server always receives a
        // non-empty path array.
        if ((searchPath == null) || (searchPath.length < 1)) {
            searchPath = new String[1];
            searchPath[0] = "";
        }

        String bookMarkLogicalOperator = "AND";

        if (targetAppearances == null) {
            bookMarkLogicalOperator = "OR";
        }

        // Sized from the vectors up front; the branches below replace them with filled or
        // placeholder arrays.
        String proximityValue = "";
        String[] attrListArray = new String[attrList.size()];
        String[] operatorArray = new String[attrList.size()];
        String[] attrValueArray = new String[attrList.size()];
        String[] zoneListArray = new String[zoneList.size()];
        String[] zoneValueArray = new String[zoneList.size()];

        // The proximity value stays empty unless the combo box exists and has a selection.
        if ((panel.getProximityComboBox() != null) &&
                (panel.getProximityComboBox().getSelectedItem() != null)) {
            proximityValue = panel.getProximityComboBox().getSelectedItem().toString();
        }

        if ((attrList != null) && (attrList.size() > 0)) {
            // conversion from vector to String[]
            attrListArray = (String[]) attrList.toArray(new String[attrList.size()]);
            operatorArray = (String[]) operator.toArray(new String[operator.size()]);
            attrValueArray = (String[]) attrValue.toArray(new String[attrValue.size()]);
        } else {
            //this is mandatory filter so that search criteria wont be null
            attrListArray = new String[1];
            operatorArray = new String[1];
            attrValueArray = new String[1];
            attrListArray[0] = "";
            operatorArray[0] = "";
            attrValueArray[0] = "";
        }

        // Unlike the attribute arrays, the zone arrays stay zero-length when the zone table is
        // empty.
        if ((zoneList != null) && (zoneValue.size() > 0)) {
            // conversion from vector to String[]
            zoneListArray = (String[]) zoneList.toArray(new String[zoneList.size()]);
            zoneValueArray = (String[]) zoneValue.toArray(new String[zoneValue.size()]);
        }

        // For a JT engine the bookmark path is replaced by one invariant key per target
        // appearance, in the same order. Any failure is rethrown as an IMANException that carries
        // only the message.
        if (jtSearchFlage) {
            try {
                IMANComponentBOMLine[] selectedComponents = panel.getAllTargetAppearances();
                searchPath = new String[selectedComponents.length];

                for (int i = 0; i < selectedComponents.length; i++) {
                    searchPath[i] = ((QPLJTSearchEngine) panel.getProductContextRevisionRuleObject()
                                                        .getSearchEngine()).getInvariantKey(selectedComponents[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new IMANException(e.getMessage());
            }
        }

        // call for getting Count from QPL Server
        int totalSearchCount = getSearchCountFromQPL(buildString, proximityValue, 
                                                                            bookMarkLogicalOperator, 
                                                                            attrListArray, operatorArray, 
                                                                            attrValueArray, zoneListArray, 
                                                                            zoneValueArray, searchPath);

        /* Matching BOMLines limit defined in Preference */
        String prefVal = rdvUtil.getPreferenceString("PortalDesignContextMaxMatchingBOMLines", 
                                         "300");

        // A bad value falls back to 300, and the range check then forces 300 for anything outside
        // 1 to 65536; e.g. "0" and "70000" both become 300, while "500" is kept.
        if (prefVal != null) {
            try {
                maxAppearanceSearchLimit = new Integer(prefVal).intValue();
            } catch (Exception ex) {
                maxAppearanceSearchLimit = 300;
            }
        }

        if ((maxAppearanceSearchLimit < 1) || (maxAppearanceSearchLimit > 65536)) {
            maxAppearanceSearchLimit = 300;
        }

        // given search count is 0 give warning and exit
        if (totalSearchCount == 0) {
            // A zero count posts the registry message, resets the status and returns null, since
            // bookmarkStrings has not been assigned yet.
            MessageBox.post(desktop, appReg.getString("noProximityOrAttributeFilterMsg"),
                                appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
                                                                                "DesignContext Application") + 
                                ":" +
                                appReg.getString("LaunchAdhocAction.TITLE"), MessageBox.ERROR);
            iman_session.setStatus("Ready");

            return bookmarkStrings;
        } else if ((totalSearchCount != 0) && (totalSearchCount > maxAppearanceSearchLimit)) {
            // Above the limit the user decides through confirmProgress: declining returns null and
            // accepting runs the full filter anyway. E.g. with the default limit of 300, 450
            // matches prompt the user, while 120 matches are filtered directly.
            boolean continueFilterating = 
                //perform the variant filter & show vector to the user
                FilterConfigurationPanel.confirmProgress(totalSearchCount, maxAppearanceSearchLimit);

            if (!continueFilterating) {
                iman_session.setStatus("Ready");

                return bookmarkStrings;
            } else {
                bookmarkStrings = iman_session.getRDVService()
                                                .executeQPLFilter(buildString, proximityValue, 
                                                                                    bookMarkLogicalOperator, 
                                                                                    attrListArray, 
                                                                                    operatorArray, 
                                                                                    attrValueArray, 
                                                                                    zoneListArray, 
                                                                                    zoneValueArray, 
                                                                                    searchPath);
            }
        } else if (totalSearchCount > 0) {
            //perform the variant filter & show vector to the user
            bookmarkStrings = iman_session.getRDVService()
                                            .executeQPLFilter(buildString, proximityValue, 
                                                                                bookMarkLogicalOperator, 
                                                                                attrListArray, 
                                                                                operatorArray, 
                                                                                attrValueArray, 
                                                                                zoneListArray, 
                                                                                zoneValueArray, 
                                                                                searchPath);

            return bookmarkStrings;
        }

        // Reached with null after a failed count of -1, and with the filter result after an
        // accepted large search.
        return bookmarkStrings;
    }

    /**
     * Runs on each timer tick. Stopping the timer here is what ends polling after a successful
     * launch, because run does not stop it on that path.
     */
    private void checkStatus(IMANSession session) {
        if (!vviFilegenerated) {
            session.setStatus("Processing started for getting the pruned plmxml file");
        } else {
            session.setReadyStatus();
            validateTimer.stop();
        }
    }

    /**
     * Maps known failure text to an error index: connection failure gives 1, a bad bookmark 10 and
     * a failed SQL statement 9, otherwise 0. When several markers appear, the order of the checks
     * makes the connection marker win, then the bad bookmark.
     */
    private int getErrorIndicator(String rawErrorMessage) {
        if (rawErrorMessage.lastIndexOf("DSNCTXT_connectToQPLServer") > 1) {
            return 1;
        }

        if (rawErrorMessage.lastIndexOf("Bad bookmark:") > 1) {
            return 10;
        }
        if (rawErrorMessage.lastIndexOf("SQL stmt failed") > 1) {
            return 9;
        }

        return 0;
    }

    /**
     * Strips the status header from the raw QPL filter result and returns the entity handles.
     * @param rawData
     * @return the entity handles
     */
    public String[] getEntityHandles(String[] rawData) {
        // Reads the same header layout as getSearchCountFromQPL, but here a failure only posts a
        // message and the handles are still extracted afterwards.
        int errorCount = Integer.parseInt(rawData[0]);
        int totalLines = Integer.parseInt(rawData[1]);
        String errorData = "Unknown error in executeQPLFilter";

        if (errorCount < errorStrings.length) {
            // errorCount is mapped to error indicator
        } else {
            errorCount = 0;
        }

        // error if the first two lines says something is not right
        // or if there is an error message returned
        if (totalLines > 0) {
            errorData = rawData[2];

            if (getErrorIndicator(rawData[2]) > 0) {
                errorCount = getErrorIndicator(rawData[2]);
            }

            for (int i = 1; i < totalLines; i++) {
                errorData += ("\n" + rawData[2 + i]);

                if (getErrorIndicator(rawData[2 + i]) > 0) {
                    errorCount = getErrorIndicator(rawData[2 + i]);
                }
            }
        }

        if ((totalLines > 0) || (errorCount != 0)) {
            String[] errDatas = { registry.getString(errorStrings[errorCount], 
                                                                                errorStrings[errorCount]), 
                                    "QPLSearchEngine: getBookMarkStringsFromQPLServer() \n" + errorData
                                };

            MessageBox.post(desktop, this.appReg.getString(errorStrings[errorCount], 
                                                                                errorStrings[errorCount]), 
                                this.appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") +
                                ":" + this.appReg.getString("qplError.TITLE") + 
                                "[.getBookMarkStringsFromQPLServer()]", MessageBox.ERROR);
        }

        // Handles start at index 3 plus totalLines; e.g. a 7-entry reply with one message line
        // yields entries 4 to 6, three handles. A reply shorter than that start index makes the
        // array size negative and throws, which run's outer handler reports.
        String[] strippedBookMarkStrings = new String[rawData.length - (3 + totalLines)];

        // 3 + totalLines -> is the starting index for the bookmarkStrings
        for (int i = 3 + totalLines; i < rawData.length; i++) {
            strippedBookMarkStrings[i - (3 + totalLines)] = rawData[i];
        }

        return strippedBookMarkStrings;
    }

    /**
     * transfers a file from server to client.
     * @param filePathOfServerFile
     * @return File
     */
    public File transferFile(String filePathOfServerFile) throws Exception {
        // The server path's parent directory and file name are passed separately to the file
        // transfer service.
        File file = new File(filePathOfServerFile);
        String description = "Pruned";
        String ticket = file.getName();
        String localDirPath = file.getParent();
        String targetDirPath = FmsFileCacheProxy.getTransientRootDir();
        String targetFileName = null;
        boolean overwriteIf = true;
        String decompressFlag = "binary";

        File clientFile = null;

        try {
            // createTempFile reserves a unique name in the transient root directory, made of
            // Pruned, generated characters and .plmxml. The transfer then writes into that name
            // with overwrite on, and the File the service returns is the result.
            clientFile = File.createTempFile(description, ".plmxml", new File(targetDirPath));
            targetFileName = clientFile.getName();
            clientFile = iman_session.getFileTransferService()
                                        .getFile(localDirPath, ticket, targetDirPath, targetFileName, 
                                                                        decompressFlag, overwriteIf);
        } catch (Exception e) {
            throw e;
        }

        return clientFile;
    }

    /**
     * Supplies the interop session with the launch file path. The constructor stores the file in
     * the outer field, so the path sent is whatever vviLaunchFile holds when generateInteropData
     * is called.
     */
    private class LaunchVVISelection implements InterfaceInteropDataGenerator {
        public LaunchVVISelection(File file) {
            vviLaunchFile = file;
        }

        public StringBuffer generateInteropData(IMANInteropService interopService, int format) throws IMANException {
            // Returns the absolute path of the launch file whatever format is requested.
            return new StringBuffer(vviLaunchFile.getAbsolutePath());
        }
    }
}
