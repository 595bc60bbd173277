/*
 * Runs product structure searches for a QPL build object and returns the matching BOM lines of a
 * bound BOM window. The proximity, attribute and zone criteria and the keys of any target lines go
 * to the RDV service, which answers with invariant key strings. A key is the path of occurrence
 * strings from a line up to its window's top line, so it links server results and lines in both
 * directions. Key-to-line pairs are cached in mapping tables, which are rebuilt when the window's
 * revision rule entries or top line change. executeSearch makes sure a window exists, turns on
 * display of lines unconfigured by date and by variant so mapping can reach them, and restores the
 * user's settings before it returns. Lines the user's settings would hide are moved into a
 * separate unconfigured list, and the three schema lists are fetched from the server on first use.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.search.InterfacePSESearchEngine;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Server replies share one layout: element 0 is a numeric return code, element 1 a count n of
 * error lines, elements 2 to n+1 the error text, then payload. A return code at or above
 * errorStrings.length counts as zero. Any error line, or a nonzero index, turns the reply into an
 * exception whose first message is the registry text for errorStrings at that index, falling back
 * to the key itself.
 */
public class QPLJTSearchEngine implements InterfacePSESearchEngine, InterfaceDesignContext {
    /** Registry */
    private static Registry               registry;

    /** IMANSession */
    private IMANSession                   session;

    /** Debug flag */
    private static boolean                debug;

    /** Store the current BuildObject  for this session. */
    private QPLBuildObject                currentBuildObject;

    /** The Schema for attributes as returned by QPL. */
    private String[]                      attributeSchema;

    /** The Schema for proximities as returned by QPL. */
    private String[]                      proximitySchema;

    /** The Schema for zones as returned by QPL. */
    private String[]                      zoneSchema;

    /** BOMWindow. */
    private IMANComponentBOMWindow        bomWindow;

    /** The Variant Rule in the BOMWindow. */
    private IMANComponentVariantRule      variantRule;

    /** The top line of the BOM Window that the search engine is bound to. */
    private IMANComponentBOMLine          bomTopLine;

    /** Reference to the bookmark Hashtable in the search engine. */
    private Hashtable                     bomLineToInvariantKeyMappingTable;

    /** Reference to the bookmark Hashtable in the search engine. */
    private Hashtable                     invariantKeyToBOMLineMappingTable;

    /** All the bomlines which would configure out */
    private IMANComponentBOMLine[]        unconfigurableBOMLines;

    /** All the bomlines which would configure out based on the current BOM Window state */
    private Vector                        unconfiguredBOMLinesVector;

    /** Preference service */
    private IMANPreferenceService         prefService;

    /** Stored revision rule, which may not be the initial saved rule of the object. */
    private IMANComponentRevisionRule     storedRevisionRule;

    /** Store the string rep of the entry strings as returned from the server to avoid asking the server constantly. */
    private String[]                      revisionRuleEntryStrings;

    /** Application at the time the searchEngine was created. */
    private AbstractAIFApplication        application;

    /** Stored BOMWindow.showsUnconfiguredOccs */
    private boolean                       pseBOMWindowShowsUnconfiguredByDate                   = false;

    /** Stored selection state of the PSE showUnconfiguredItems menu item */
    private boolean                       pseBOMWindowShowsUnconfiguredVariants                 = false;

    /** Store a flag to indicate whether the bomWindow information was refreshed during executeSearch. */
    private boolean                       bomWindowInformationStored                            = false;

    /** Desktop for displaying the error messages. */
    private static AIFDesktop             desktop;

    /**
     * Constructor.
     * 
     * @param buildObject
     * @exception IMANException
     */
    protected QPLJTSearchEngine(QPLBuildObject buildObject) throws IMANException {
        // The registry value PSESearchEngineDebug picks the debug channels: 3 or -3 turns on warn,
        // info and debug, 2 or -2 warn and info, 1 or -1 warn only. Any other value leaves Debug
        // as it is.
        if (buildObject != null) {
            // registry and desktop are static, so each newly built engine replaces the values that
            // every instance uses for messages and dialogs.
            registry = buildObject.getApp().getRegistry();
            desktop = buildObject.getApp().getDesktop();
            switch (registry.getInt("PSESearchEngineDebug", 0)) {
            case 3:
            case -3:
                Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
                break;
            case 2:
            case -2:
                Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info");
                break;
            case 1:
            case -1:
                Debug.on("PSESearchEngine_Warn");
                break;
            }
        }
        else {
            // A null build object fails at once. getNewIMANException puts the two messages ahead
            // of this exception's own stack, so the thrown stack reads context first and cause
            // last.
            IMANException iMANException = new IMANException("Can't instantiate a Search Engine.");
            iMANException = getNewIMANException(iMANException, new String[] { "QPLJTSearchEngine: Constructor",
                    "No QPL Cache found. Please see your System Administrator." });
            throw iMANException;
        }
        // debug is static too and follows the shared Debug state; it only decides whether dialog
        // titles get a method tag and whether raw replies are logged.
        debug = Debug.isOn("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
        session = (IMANSession) buildObject.getApp().getSession();
        prefService = session.getPreferenceService();
        application = buildObject.getApp();
        currentBuildObject = buildObject;
        // Null tables make validateHashTableInformation build fresh ones on the first search.
        bomLineToInvariantKeyMappingTable = null;
        invariantKeyToBOMLineMappingTable = null;
        // storeBOMWindowInformation(QPLBuildObject) fills storedRevisionRule only while it is
        // still null, so the rule stored here is the one kept when the window is created later.
        storedRevisionRule = buildObject.getRevisionRuleObject();
        // False means the BOM window is created on the first executeSearch rather than here.
        bomWindowInformationStored = false;
    }

    /**
     * Constructor.
     * 
     * @param buildObject
     * @param bomWindow
     * @exception IMANException
     */
    protected QPLJTSearchEngine(QPLBuildObject buildObject, IMANComponentBOMWindow bomWindow) throws IMANException {
        // Same debug channel selection as the other constructor; this one leaves the static
        // desktop as an earlier engine set it.
        if (buildObject != null) {
            registry = buildObject.getApp().getRegistry();
            switch (registry.getInt("PSESearchEngineDebug", 0)) {
            case 3:
            case -3:
                Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
                break;
            case 2:
            case -2:
                Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info");
                break;
            case 1:
            case -1:
                Debug.on("PSESearchEngine_Warn");
                break;
            }
        }
        else {
            IMANException iMANException = new IMANException("Can't instantiate a Search Engine.");
            iMANException = getNewIMANException(iMANException, new String[] { "QPLJTSearchEngine: Constructor",
                    "No QPL Cache found. Please see your System Administrator." });
            throw iMANException;
        }
        debug = Debug.isOn("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
        // prefService is not set here; getPreferenceString fetches it from the session on first
        // use.
        session = (IMANSession) buildObject.getApp().getSession();
        application = buildObject.getApp();
        currentBuildObject = buildObject;
        // The given window is adopted at once, with its revision rule and the build object's
        // variant rule, so executeSearch never creates a window for this engine.
        storeBOMWindowInformation(bomWindow);
        bomWindowInformationStored = true;
        bomLineToInvariantKeyMappingTable = null;
        invariantKeyToBOMLineMappingTable = null;
    }

    /**
     * storeBOMWindowInformation
     * 
     * @param qplBuildObject
     * @exception IMANException
     */
    private void storeBOMWindowInformation(QPLBuildObject qplBuildObject) throws IMANException {
        try {
            // An existing bomWindow, for example one given through setBOMWindow, is kept, and only
            // its top line and rules are refreshed below.
            if (null == bomWindow) {
                IMANComponent bomView = null;
                IMANComponent bomViewRevision = null;
                IMANComponent[] viewRevisions = qplBuildObject.getItemRevision().getRelatedComponents("structure_revisions");
                // The two preference lookups are nested. PSESearchEngineBOMViewTypePreference
                // names the preference to read, with IMAN_UG_View_Type as default, and that
                // preference gives the wanted view type, with "view" as default.
                String prefViewTypeName = getPreferenceString( //
                        getPreferenceString("PSESearchEngineBOMViewTypePreference", "IMAN_UG_View_Type"),
                        "view");
                // The first structure revision whose bom_view has that view_type wins; later
                // matches are ignored.
                for (int i = 0; i < viewRevisions.length; i++) {
                    IMANComponent revisionBomView = viewRevisions[i].getRelatedComponent("bom_view");
                    String viewType = revisionBomView.getProperty("view_type");
                    if (viewType.equals(prefViewTypeName)) {
                        bomViewRevision = viewRevisions[i];
                        break;
                    }
                }
                // With no match, the first related component is used as a view or as a view
                // revision according to its class name. An empty list makes viewRevisions[0]
                // throw, and the catch wraps that into the IMANException.
                if (null == bomViewRevision) {
                    IMANClass revisedClass = (viewRevisions[0]).getIMANClass();
                    if (revisedClass.getClassName().equals("PSBOMView")) {
                        bomView = viewRevisions[0];
                    }
                    else if (revisedClass.getClassName().equals("PSBOMViewRevision")) {
                        bomViewRevision = viewRevisions[0];
                    }
                }
                else {
                    bomView = bomViewRevision.getRelatedComponent("bom_view");
                }
                // The window is created with the build object's revision rule, and its top line is
                // set from the view or view revision found here.
                if (bomView != null || bomViewRevision != null) {
                    bomWindow = ((IMANComponentBOMWindowType) session
                            .getTypeComponent("BOMWindow")).create(qplBuildObject.getRevisionRuleObject());
                    bomWindow.setWindowTopLine(qplBuildObject.getItem(), qplBuildObject.getItemRevision(), bomView, bomViewRevision);
                }
                else {
                    // When the first component has neither class name, nothing is stored and
                    // bomWindow stays null.
                    return;
                }
            }
            // bomTopLine is the reference that validateHashTableInformation compares the window's
            // top line against.
            bomTopLine = bomWindow.getTopBOMLine();
            IMANComponent tempVariantRule = currentBuildObject.getVariantRule();
            // The window's own variant rule object is kept, and the build object's rule is applied
            // over it in full, so the window is configured like the build.
            variantRule = bomWindow.askVariantRule();
            if (tempVariantRule != null) {
                variantRule.applyFullVRule(tempVariantRule);
            }
            // A rule already stored by the constructor or by validateHashTableInformation is kept.
            if (storedRevisionRule == null) {
                storedRevisionRule = qplBuildObject.getRevisionRuleObject();
            }
            // The entry strings are cached so that validateHashTableInformation can compare rules
            // without asking the server again.
            revisionRuleEntryStrings = getRevisionRuleEntryStrings(storedRevisionRule);
        }
        catch (Exception e) {
            // Any failure, runtime ones included, is rethrown as one IMANException with these two
            // messages on top.
            IMANException iMANException = getNewIMANException(e, new String[] {
                    "QPLJTSearchEngine: storeBOMWindowInformation().",
                    "Unable to store BOMWindow information from QPLBuildObject." });
            throw iMANException;
        }
    }

    /**
     * storeBOMWindowInformation
     * 
     * @param pseBOMWindow
     * @exception IMANException
     */
    private void storeBOMWindowInformation(IMANComponentBOMWindow pseBOMWindow) throws IMANException {
        try {
            // Unlike the build-object overload, the rule here always comes from the given window's
            // revision_rule relation and replaces any stored rule.
            bomWindow = pseBOMWindow;
            storedRevisionRule = (IMANComponentRevisionRule) bomWindow.getRelatedComponent("revision_rule");
            revisionRuleEntryStrings = getRevisionRuleEntryStrings(storedRevisionRule);
            bomTopLine = bomWindow.getTopBOMLine();
            IMANComponent tempVariantRule = currentBuildObject.getVariantRule();
            variantRule = bomWindow.askVariantRule();
            if (tempVariantRule != null) {
                variantRule.applyFullVRule(tempVariantRule);
            }
        }
        catch (Exception e) {
            IMANException iMANException = getNewIMANException(e, new String[] {
                    "QPLJTSearchEngine: storeBOMWindowInformation() ", "Unable to store BOMWindow information from BOMWindow." });
            throw iMANException;
        }
    }

    /**
     * storeSchemaInformation
     * 
     * @param buildString
     * @exception IMANException
     */
    private void storeSchemaInformation(String buildString) throws IMANException {
        int i;
        // Schema payload starts right after the n error lines: three counts m1, m2 and m3, then m1
        // proximity names, m2 attribute names and m3 zone names.
        String[] qplSchema = session.getRDVService().getQPLSchema(buildString);
        // Check for strings of the form qplSchema[0]= nnn and qplSchema[1]= m 
        int returnCode = Integer.parseInt(qplSchema[0]);
        // retcount is the n of the shared reply layout.
        int retcount = Integer.parseInt(qplSchema[1]);
        String errorString = "Unknown error in storeSchemaInformation";
        // For the schema reply only the return code sets errorIndex; the text of the error lines
        // does not change it.
        int errorIndex = returnCode < errorStrings.length ? returnCode : 0;
        // The error lines are joined with newlines into the text added to the exception.
        if (retcount > 0) {
            errorString = qplSchema[2];
            for (i = 1; i < retcount; i++) {
                errorString = errorString + "\n" + qplSchema[2 + i];
            } // for
        }
        // Success needs both no error lines and an index of zero, so error lines alone make the
        // call fail even with return code 0.
        if (retcount <= 0 && errorIndex == 0) {
            // Example: the reply {"0","0","2","1","0","p1","p2","a1"} gives strId
            // {"2","1","0","p1","p2","a1"}, so proximitySchema is {p1,p2}, attributeSchema is {a1}
            // and zoneSchema is empty.
            String strId[] = new String[qplSchema.length - (2 + retcount)];
            for (int j = 2 + retcount; j < qplSchema.length; j++) {
                strId[j - (2 + retcount)] = qplSchema[j];
            }
            try {
                // Missing or non-numeric counts, or fewer names than the counts claim, throw
                // inside this try and are wrapped as a schema error.
                int m1 = new Integer(strId[0]).intValue();
                int m2 = new Integer(strId[1]).intValue();
                int m3 = new Integer(strId[2]).intValue();
                proximitySchema = new String[m1];
                for (i = 0; i < m1; i++) {
                    proximitySchema[i] = strId[i + 3];
                } // for
                attributeSchema = new String[m2];
                for (i = 0; i < m2; i++) {
                    attributeSchema[i] = strId[i + 3 + m1];
                } // for
                zoneSchema = new String[m3];
                for (i = 0; i < m3; i++) {
                    zoneSchema[i] = strId[i + 3 + m1 + m2];
                } // for 
            }
            catch (Exception e) {
                IMANException iMANException = getNewIMANException(e, new String[] {
                        "QPLJTSearchEngine: storeSchemaInformation()", "Unable to get the QPL Schema. " });
                throw iMANException;
            }
        }
        else {
            IMANException iMANException = new IMANException("Error in getting QPL Schema.");
            iMANException = getNewIMANException(iMANException,
                    new String[] { registry.getString(errorStrings[errorIndex], errorStrings[errorIndex]),
                            "QPLJTSearchEngine: storeSchemaInformation() \n" + errorString });
            throw iMANException;
        }
    }

    /**
     * setBOMWindow
     * 
     * @param bomWindow
     */
    public void setBOMWindow(IMANComponentBOMWindow bomWindow) {
        // Failures are swallowed. Since bomWindow is assigned first, a window whose top line or
        // variant rule cannot be read leaves bomWindow replaced while bomTopLine and variantRule
        // still come from the old window.
        try {
            if (null != bomWindow) {
                // storedRevisionRule is not touched here. The next search checks this window's
                // rule against the cached entry strings in validateHashTableInformation.
                this.bomWindow = bomWindow;
                bomTopLine = this.bomWindow.getTopBOMLine();
                IMANComponent tempVariantRule = currentBuildObject.getVariantRule();
                variantRule = this.bomWindow.askVariantRule();
                if (tempVariantRule != null) {
                    variantRule.applyFullVRule(tempVariantRule);
                }
            }
            else {
                // A null window only clears bomTopLine; bomWindow keeps the previous window.
                bomTopLine = null;
            }
        }
        catch (Exception e) {
            return;
        }
    }

    /**
     * getBomWindow
     * 
     * @return
     */
    public IMANComponentBOMWindow getBOMWindow() {
        return bomWindow;
    }

    /**
     * Returns the revision rules that can be used to query a given bom window for this search engine. Always returns the rule stored
     * by the search engine.
     * 
     * @return the revisionRules
     * @exception IMANException
     *                This exception is thrown if there is no build object.
     */
    public IMANComponentRevisionRule[] getRevisionRules() throws IMANException {
        // Only the presence of a build object is checked. The returned array always holds exactly
        // one element, the stored rule.
        if (currentBuildObject == null) {
            IMANException iMANException = new IMANException("Problem in getting Revision Rules.");
            iMANException = getNewIMANException(iMANException, new String[] {
                    "QPLJTSearchEngine: getRevisionRules().", "No QPLBuildObject found. Can't get the Revision Rules." });
            throw iMANException;
        }
        return new IMANComponentRevisionRule[] { storedRevisionRule };
    }

    /**
     * Returns the appropriate variant rules that can be used to query a given bom window for this search engine.
     * 
     * @return the variant rule
     * @exception IMANException
     *                This exception is thrown if there is no build object.
     */
    public IMANComponentVariantRule getVariantRule() throws IMANException {
        if (currentBuildObject == null) {
            IMANException iMANException = new IMANException("Problem in getting Variant Rule.");
            iMANException = getNewIMANException(iMANException, new String[] { "QPLJTSearchEngine: getVariantRule().",
                    "No QPLBuildObject found. Can't get the Variant Rule." });
            throw iMANException;
        }
        // Only the storeBOMWindowInformation overloads and setBOMWindow assign variantRule, so it
        // stays null until window information has been stored.
        return variantRule;
    }

    /**
     * supports
     * 
     * @param irr
     * @return
     */
    public boolean supports(IMANComponentRevisionRule irr) throws IMANException {
        boolean ruleSupported = false;
        if (currentBuildObject == null) {
            IMANException iMANException = new IMANException("Problem in finding supported Revision Rules.");
            iMANException = getNewIMANException(iMANException, new String[] { "QPLJTSearchEngine: supports()",
                    "No QPLBuildObject found. Can't get the Revision Rules." });
            throw iMANException;
        }
        // Equality here is decided by the stored rule's equals, not by comparing entries as
        // areRevisionRulesEqual does.
        if (storedRevisionRule.equals(irr)) {
            ruleSupported = true;
        }
        return ruleSupported;
    }

    /**
     * supports
     * 
     * @param ivr
     * @return
     */
    public boolean supports(IMANComponentVariantRule ivr) throws IMANException {
        if (currentBuildObject == null) {
            IMANException iMANException = new IMANException("Problem in finding supported Variant Rule.");
            iMANException = getNewIMANException(iMANException, new String[] { "QPLJTSearchEngine: supports()",
                    "No QPLBuildObject found. Can't get the supported Variant Rules." });
            throw iMANException;
        }
        return (variantRule.equals(ivr)) ? true : false;
    }

    /**
     * supports
     * 
     * @param iir
     * @return
     */
    public boolean supports(IMANComponentItemRevision iir) throws IMANException {
        if (currentBuildObject == null) {
            IMANException iMANException = new IMANException("Problem in finding supported Item Revisions.");
            iMANException = getNewIMANException(iMANException, new String[] { "QPLJTSearchEngine: supports()",
                    "No QPLBuildObject found. Can't get the supported Item Revisions." });
            throw iMANException;
        }
        // Only the build object's own item revision is supported.
        return (currentBuildObject.getItemRevision().equals(iir)) ? true : false;
    }

    /**
     * The build date of the current build object.
     * 
     * @return
     */
    public Date lastUpdate() {
        // Reports the build object's build date, not the time of the last search.
        return currentBuildObject.getBuildDate();
    }

    /**
     * Returns the appropriate item for this search engine
     * 
     * @return
     */
    public IMANComponentItem getSearchableItem() {
        return currentBuildObject.getItem();
    }

    /**
     * Returns the appropriate item revision for this search engine
     * 
     * @return
     */
    public IMANComponentItemRevision getSearchableItemRevision() {
        return currentBuildObject.getItemRevision();
    }

    /**
     * If this is a Proximity notation search engine then this returns true.
     * 
     * @return
     */
    public boolean isProximitySearchAvailable() {
        // The proximity, in-class, zone and attribute checks return a fixed true. Saved-query and
        // mapped-attribute searches return a fixed false, and getMappedAttributeSchema matches
        // that with an empty array.
        return true;
    }

    /**
     * If this is an in-class search engine then this returns true.
     * 
     * @return
     */
    public boolean isInClassSearchAvailable() {
        return true;
    }

    /**
     * If this is a Zone search engine then this returns true.
     * 
     * @return
     */
    public boolean isZoneSearchAvailable() {
        return true;
    }

    /**
     * If this is an attribute search engine then this returns true.
     * 
     * @return
     */
    public boolean isAttributeSearchAvailable() {
        return true;
    }

    /**
     * If this is a saved query search engine then this returns true.
     * 
     * @return
     */
    public boolean isSavedQuerySearchAvailable() {
        return false;
    }

    /**
     * If this is a mapped attribute search engine then this returns true.
     * 
     * @return
     */
    public boolean isMappedAttributeSearchAvailable() {
        return false;
    }

    /**
     * getAttributeSchema
     * 
     * @return
     */
    public String[] getAttributeSchema() throws IMANException {
        if (null == attributeSchema || attributeSchema.length < 1) {
            // The three schema getters share one lazy fill: storeSchemaInformation sets all three
            // arrays at once, so a list the server reports as empty makes each call to its getter
            // ask the server again.
            storeSchemaInformation(currentBuildObject.getBuildString());
        }
        return attributeSchema;
    }

    /**
     * getMappedAttributeSchema
     * 
     * @return
     */
    public String[] getMappedAttributeSchema() {
        return new String[0];
    }

    /**
     * getProximitySchema
     * 
     * @return
     */
    public String[] getProximitySchema() throws IMANException {
        if (null == proximitySchema || proximitySchema.length < 1) {
            // Same lazy fill as getAttributeSchema.
            storeSchemaInformation(currentBuildObject.getBuildString());
        }
        return proximitySchema;
    }

    /**
     * getZoneSchema
     * 
     * @return
     */
    public String[] getZoneSchema() throws IMANException {
        if (null == zoneSchema || zoneSchema.length < 1) {
            // Same lazy fill as getAttributeSchema; a build with no zones queries the server on
            // each call.
            storeSchemaInformation(currentBuildObject.getBuildString());
        }
        return zoneSchema;
    }

    /**
     * getSearchCount
     * 
     * @param searchCriteria
     * @return
     */
    public int getSearchCount(PSESearchCriteria searchCriteria) throws IMANException {
        int retCode;
        // Count replies use the shared layout. Each error line may also override the index:
        // getErrorIndicator scans every line, and the last line carrying a known marker decides
        // errorIndex.
        String[] results = getSearchCountStrings(searchCriteria);
        // Check for strings of the form results[0]= nnn and results [1] = m ...
        int returnCode = Integer.parseInt(results[0]);
        int retcount = Integer.parseInt(results[1]);
        // errorIndex starts from the return code and is replaced only by a positive marker index.
        String errorString = "Unknown error in executeQPLFilter";
        int errorIndex = returnCode < errorStrings.length ? returnCode : 0;
        if (retcount > 0) {
            errorString = results[2];
            errorIndex = getErrorIndicator(results[2]) > 0 ? getErrorIndicator(results[2]) : errorIndex;
            for (int i = 1; i < retcount; i++) {
                errorString = errorString + "\n" + results[2 + i];
                errorIndex = getErrorIndicator(results[2 + i]) > 0 ? getErrorIndicator(results[2 + i]) : errorIndex;
            } // for
        }
        if (retcount <= 0 && errorIndex == 0) {
            // The count sits at 3 + n, so the element at 2 + n is skipped. For example
            // {"0","0","x","42"} returns 42.
            retCode = Integer.parseInt(results[3 + retcount]);
            return retCode;
        }
        else {
            IMANException iMANException = new IMANException(
                    "Error in getting count of BookMark Strings from the QPL Server.");
            iMANException = getNewIMANException(iMANException,
                    new String[] { registry.getString(errorStrings[errorIndex], errorStrings[errorIndex]),
                            "QPLJTSearchEngine: getSearchCount() \n" + errorString });
            // The error is shown in a dialog and also thrown. The dialog title gets the method
            // name only when debug is on.
            MessageBox.post(desktop, registry.getString(errorStrings[errorIndex], errorStrings[errorIndex]), registry
                    .getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                    + ":" + registry.getString("qplError.TITLE") + (debug ? "[.getSearchCount()]" : ""),
                    MessageBox.ERROR);
            throw iMANException;
        }
    }

    /**
     * getInvariantKeysFromQPLServer in the search engine specific to the search criteria.
     * 
     * @param searchCriteria
     * @return distinct invariant keys
     */
    public String[] getInvariantKeysFromQPLServer(PSESearchCriteria searchCriteria) throws IMANException {
        String[] strId;
        int i;
        String[] results = getSearchResultStrings(searchCriteria);
        // With debug on, the whole raw reply is logged one element per line before any parsing.
        if (debug) {
            Debug.printlnUp("PSESearchEngine_Info", "UserService executeQPLFilter returned " + results.length
                    + " matches:");
            for (i = 0; i < results.length; i++) {
                Debug.println("PSESearchEngine_Debug", "[" + i + "] = " + results[i]);
            }
        }
        // Check for strings of the form results[0]= nnn and results [1] = m ...
        int returnCode = Integer.parseInt(results[0]);
        int retcount = Integer.parseInt(results[1]);
        String errorString = "Unknown error in executeQPLFilter";
        int errorIndex = returnCode < errorStrings.length ? returnCode : 0;
        if (retcount > 0) {
            errorString = results[2];
            errorIndex = getErrorIndicator(results[2]) > 0 ? getErrorIndicator(results[2]) : errorIndex;
            for (i = 1; i < retcount; i++) {
                errorString = errorString + "\n" + results[2 + i];
                errorIndex = getErrorIndicator(results[2 + i]) > 0 ? getErrorIndicator(results[2 + i]) : errorIndex;
            } // for
        }
        if (retcount <= 0 && errorIndex == 0) {
            // Keys start at 3 + n, as the count does. Example: {"0","0","x","/a","/b","/a"} yields
            // {/a,/b,/a} before duplicates are removed.
            strId = new String[results.length - (3 + retcount)];
            for (int j = 3 + retcount; j < results.length; j++) {
                strId[j - (3 + retcount)] = results[j];
            }
            return filterOutDuplicateInvariantKeys(strId);
        }
        else {
            IMANException iMANException = new IMANException(
                    "Error in getting Invariant Keys Strings from the QPL Server.");
            iMANException = getNewIMANException(iMANException,
                    new String[] { registry.getString(errorStrings[errorIndex], errorStrings[errorIndex]),
                            "QPLJTSearchEngine: getInvariantKeysFromQPLServer() \n" + errorString });
            MessageBox.post(desktop, registry.getString(errorStrings[errorIndex], errorStrings[errorIndex]), registry
                    .getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                    + ":"
                    + registry.getString("qplError.TITLE")
                    + (debug ? "[.getInvariantKeysFromQPLServer()]" : ""), MessageBox.ERROR);
            throw iMANException;
        }
    }

    /**
     * get the search count results from the QPL Server.
     * 
     * @param searchCriteria
     * @return raw result strings from the QPL Server
     */
    private String[] getSearchCountStrings(PSESearchCriteria searchCriteria) throws IMANException {
        String connector;
        String proximityValue;
        String[] results;
        PSESearchParameter[] zoneParams;
        PSESearchParameter[] attrParams;
        PSESearchParameter proxParam;
        Object boms[];
        IMANComponentBOMLine[] bomLines;
        int i;
        proxParam = searchCriteria.getProximitySearchParameter();
        attrParams = searchCriteria.getAttributeSearchParameters();
        zoneParams = searchCriteria.getZoneSearchParameters();
        bomLines = searchCriteria.getTargetBOMLines();
        // Walk these search parameters setting up the array elements, do this
        // per call to execute search, as the mapping to bom lines 
        // can change by user interaction between calls.
        String[] attrNames = new String[attrParams.length];
        String[] attrOperators = new String[attrParams.length];
        String[] attrValues = new String[attrParams.length];
        for (i = 0; i < attrParams.length; i++) {
            // item_id is mapped to DB_PART_NO.
            if (attrParams[i].getName().equals("item_id")) {
                attrNames[i] = "DB_PART_NO";
            }
            else {
                attrNames[i] = attrParams[i].getName();
            }
            attrOperators[i] = attrParams[i].getOperator();
            attrValues[i] = attrParams[i].getValue();
        }
        String[] zoneNames = new String[0];
        String[] zoneOperators = new String[0];
        // Null zone parameters become empty name and operator arrays.
        if (zoneParams != null) {
            zoneNames = new String[zoneParams.length];
            zoneOperators = new String[zoneParams.length];
            for (i = 0; i < zoneParams.length; i++) {
                zoneNames[i] = zoneParams[i].getName();
                zoneOperators[i] = zoneParams[i].getOperator();
            }
        }
        // Get from the criteria, or treat as empty.
        proximityValue = "";
        if (null != proxParam) {
            proximityValue = proxParam.getValue();
        }
        boms = null;
        // No target lines means a search of the whole structure: one empty key, the OR connector,
        // and fresh empty mapping tables, which drops every key-to-line pair cached so far.
        if (null == bomLines) {
            boms = new String[1];
            boms[0] = "";
            invariantKeyToBOMLineMappingTable = new Hashtable();
            bomLineToInvariantKeyMappingTable = new Hashtable();
        }
        else {
            if (bomLines.length > 0) {
                boms = new String[bomLines.length];
                for (i = 0; i < bomLines.length; i++) {
                    // Each target line is sent as its invariant key from getInvariantKey.
                    boms[i] = getInvariantKey(bomLines[i]);
                }
                if (boms == null || boms.length < 1) {
                    boms = new String[1];
                    boms[0] = "";
                } // if
            }
            else {
                boms = new String[1];
                boms[0] = ""; // criteria.targetBOMLines is valid not null but zero length, so be the same as standard shell syntax
            } // else
        } // else
        // Any non-null target array, empty or not, uses AND.
        connector = "AND";
        if (null == bomLines) {
            connector = "OR";
        }
        // boms always holds a String[] by this point, so the cast succeeds.
        results = session.getRDVService().executeQPLSearchCount(currentBuildObject.getBuildString(), proximityValue,
                connector, attrNames, attrOperators, attrValues, zoneNames, zoneOperators, (String[]) boms);
        return results;
    }

    /**
     * get the search results from the QPL Server.
     * 
     * @param searchCriteria
     * @return raw result strings from the QPL Server
     */
    private String[] getSearchResultStrings(PSESearchCriteria searchCriteria) throws IMANException {
        // Builds exactly the same arguments as getSearchCountStrings but calls executeQPLFilter,
        // which returns keys instead of a count. Any change to how arguments are built has to be
        // made in both methods.
        String connector;
        String proximityValue;
        String[] results;
        PSESearchParameter[] zoneParams;
        PSESearchParameter[] attrParams;
        PSESearchParameter proxParam;
        Object boms[];
        IMANComponentBOMLine[] bomLines;
        int i;
        proxParam = searchCriteria.getProximitySearchParameter();
        attrParams = searchCriteria.getAttributeSearchParameters();
        zoneParams = searchCriteria.getZoneSearchParameters();
        bomLines = searchCriteria.getTargetBOMLines();
        // Walk these search parameters setting up the array elements, do this
        // per call to execute search, as the mapping to bom lines 
        // can change by user interaction between calls.
        String[] attrNames = new String[attrParams.length];
        String[] attrOperators = new String[attrParams.length];
        String[] attrValues = new String[attrParams.length];
        for (i = 0; i < attrParams.length; i++) {
            // item_id is mapped to DB_PART_NO.
            if (attrParams[i].getName().equals("item_id")) {
                attrNames[i] = "DB_PART_NO";
            }
            else {
                attrNames[i] = attrParams[i].getName();
            }
            attrOperators[i] = attrParams[i].getOperator();
            attrValues[i] = attrParams[i].getValue();
        }
        String[] zoneNames = new String[0];
        String[] zoneOperators = new String[0];
        if (zoneParams != null) {
            zoneNames = new String[zoneParams.length];
            zoneOperators = new String[zoneParams.length];
            for (i = 0; i < zoneParams.length; i++) {
                zoneNames[i] = zoneParams[i].getName();
                zoneOperators[i] = zoneParams[i].getOperator();
            }
        }
        // Get from the criteria, or treat as empty.
        proximityValue = "";
        if (null != proxParam) {
            proximityValue = proxParam.getValue();
        }
        boms = null;
        if (null == bomLines) {
            boms = new String[1];
            boms[0] = "";
            // As in the count path, a search without targets resets both mapping tables. This runs
            // after executeSearch has called validateHashTableInformation, so every returned key
            // is then treated as new.
            invariantKeyToBOMLineMappingTable = new Hashtable();
            bomLineToInvariantKeyMappingTable = new Hashtable();
        }
        else {
            if (bomLines.length > 0) {
                boms = new String[bomLines.length];
                for (i = 0; i < bomLines.length; i++) {
                    boms[i] = getInvariantKey(bomLines[i]);
                }
                if (boms == null || boms.length < 1) {
                    boms = new String[1];
                    boms[0] = "";
                } // if
            }
            else {
                boms = new String[1];
                boms[0] = ""; // criteria.targetBOMLines is valid not null but zero length, so be the same as standard shell syntax
            } // else
        } // else
        connector = "AND";
        if (null == bomLines) {
            connector = "OR";
        }
        results = session.getRDVService().executeQPLFilter(currentBuildObject.getBuildString(), proximityValue,
                connector, attrNames, attrOperators, attrValues, zoneNames, zoneOperators, (String[]) boms);
        return results;
    }

    /**
     * Specific error codes are at the end of the result string.
     * 
     * @param errorString
     * @return
     */
    private int getErrorIndicator(String errorString) {
        // A marker counts only when it starts at index 2 or later, so a line that begins with the
        // marker gives 0. The returned numbers are indexes into errorStrings.
        if (errorString.lastIndexOf("DSNCTXT_connectToQPLServer") > 1) {
            return 1;
        }
        else if (errorString.lastIndexOf("Bad bookmark:") > 1) {
            return 10;
        }
        else if (errorString.lastIndexOf("SQL stmt failed") > 1) {
            return 9;
        }
        else {
            return 0;
        }
    }

    private String[] filterOutDuplicateInvariantKeys(String[] keys) {
        // Each key is stored as its own value, so duplicates collapse; for example {/a,/b,/a}
        // gives two keys. The output order follows the Hashtable's enumeration, written from the
        // end of the array, and not the server's order.
        Hashtable filteredKeys = new Hashtable(keys.length);
        for (int i = 0; i < keys.length; i++) {
            filteredKeys.put(keys[i], keys[i]);
        }
        String[] filteredKeyValues = new String[filteredKeys.size()];
        Enumeration enumeration = filteredKeys.elements();
        for (int i = filteredKeyValues.length - 1; i >= 0; i--) {
            filteredKeyValues[i] = (String) enumeration.nextElement();
        }
        return filteredKeyValues;
    }

    /**
     * Perform a search and return the results as an array of IMANComponentBOMLine objects.
     * 
     * @param criteria
     *            The criteria to use while filtering.
     */
    public IMANComponentBOMLine[] executeSearch(PSESearchCriteria criteria) throws IMANException {
        // Engines built by the one-argument constructor create their BOM window here on the first
        // search; later searches reuse it.
        if (!bomWindowInformationStored) {
            storeBOMWindowInformation(currentBuildObject);
            bomWindowInformationStored = true;
        }
        // Unconfigured lines are switched on once the window is known so the key mapping can reach
        // lines the current rules would hide. Every normal return below restores the user's
        // settings.
        changePSESettingsToShowAllUnconfiguredState();
        String[] invariantKeysArray;
        Vector vectorOfMatchedBOMLines;
        Vector vectorOfMappedBOMLines;
        Vector vectorOfUnconfigurableBOMLines;
        IMANComponentBOMLine[] bomLinesArray = null;
        IMANComponentBOMLine[] searchedBOMLines;
        int i;
        // Only the first target line's window is compared with the bound window.
        if (null != criteria.getTargetBOMLines() 
        		&& criteria.getTargetBOMLines().length > 0 
        		&& criteria.getTargetBOMLines()[0].window() != bomWindow) {
            Object[] causeStack = criteria.getTargetBOMLines();
            String[] errorStack = new String[causeStack.length + 1];
            // The exception stack is this message followed by the text of each target line.
            // Settings are restored before the throw because the restore at the end of the method
            // is not reached.
            errorStack[0] = "Invalid BOM window for target appearance BOMLines";
            for (i = 0; i < causeStack.length; i++) {
                errorStack[i + 1] = ((IMANComponentBOMLine) (causeStack[i])).toString();
            }
            changePSESettingsBackToOriginalState();
            throw new IMANException(errorStack);
        }
        try {
            IMANComponentBOMLine topLine = bomWindow.getTopBOMLine();
            // Resets the cached key-to-line tables when the window's rule entries or top line no
            // longer match the cached ones.
            validateHashTableInformation(topLine);
            StringBuffer status = new StringBuffer(registry
                    .getString("matchingInvariantKeysToBOMLines", "Matching Invariant Keys to BOMLines in the BOMWindow."));
            // Returns the matching keys without duplicates. A server error posts a dialog and
            // throws, which the catch below handles.
            invariantKeysArray = getInvariantKeysFromQPLServer(criteria);
            vectorOfMatchedBOMLines = new Vector();
            vectorOfMappedBOMLines = new Vector();
            vectorOfUnconfigurableBOMLines = new Vector();
            String[] strId;
            // map invariant keys that have no bomline mapping yet to bomlines
            if ((strId = getNewInvariantKeys(invariantKeysArray, vectorOfMatchedBOMLines)) != null && strId.length > 0) {
                // Only keys without a cached line go to mapSearchResultsToBOMLines, and their
                // lines land in vectorOfMappedBOMLines. Lines for cached keys were already put
                // into vectorOfMatchedBOMLines by getNewInvariantKeys.
                matchInvariantKeysToBOMWindow(strId, status.toString(), getBOMWindow(), getBOMWindow().getRelatedComponent(
                        "revision_rule"), vectorOfMappedBOMLines, unconfiguredBOMLinesVector,
                        vectorOfUnconfigurableBOMLines);
            }
        }
        catch (IMANException e) {
            // Both checked and runtime failures restore the user's display settings before
            // propagating.
            changePSESettingsBackToOriginalState();
            throw e;
        }
        catch (RuntimeException e) {
            changePSESettingsBackToOriginalState();
            throw e;
        }
        // Unmatched objects from the mapping are kept for getUnconfigurableBOMLines.
        storeUnconfigurableBOMLinesInformation(vectorOfUnconfigurableBOMLines);
        // The unconfigured list covers this search only. It is cleared here and refilled from the
        // matched and mapped lines, and the same calls may remove those lines from the two
        // vectors.
        unconfiguredBOMLinesVector = null;
        storeVariantRuleUnconfiguredBOMLinesInformation(vectorOfMatchedBOMLines);
        storeVariantRuleUnconfiguredBOMLinesInformation(vectorOfMappedBOMLines);
        // The size check runs after that filtering, so a search whose hits are all hidden by the
        // user's settings returns an empty array.
        if (vectorOfMatchedBOMLines == null
                || vectorOfMappedBOMLines == null
                || (vectorOfMatchedBOMLines.size() + vectorOfMappedBOMLines.size()) == 0) {
            bomLinesArray = new IMANComponentBOMLine[0];
            changePSESettingsBackToOriginalState();
            return bomLinesArray;
        }
        else {
            int arrayIndex = 0;
            // Result order puts lines of already cached keys first, then the newly mapped lines;
            // arrayIndex carries on from the first loop.
            bomLinesArray = new IMANComponentBOMLine[vectorOfMatchedBOMLines.size()
                    + vectorOfMappedBOMLines.size()];
            searchedBOMLines = new IMANComponentBOMLine[vectorOfMatchedBOMLines.size()];
            for (i = 0; i < vectorOfMatchedBOMLines.size(); i++, arrayIndex++) {
                bomLinesArray[i] = (IMANComponentBOMLine) vectorOfMatchedBOMLines.elementAt(i);
                searchedBOMLines[i] = (IMANComponentBOMLine) vectorOfMatchedBOMLines.elementAt(i);
            }
            for (i = 0; i < vectorOfMappedBOMLines.size(); i++, arrayIndex++) {
                bomLinesArray[arrayIndex] = (IMANComponentBOMLine) vectorOfMappedBOMLines.elementAt(i);
            }
        }
        changePSESettingsBackToOriginalState();
        return bomLinesArray;
    }

    /**
     * Records the user's two display settings before forcing both on.
     * changePSESettingsBackToOriginalState reads these fields, so each call here has to be
     * followed by exactly one restore.
     */
    private void changePSESettingsToShowAllUnconfiguredState() {
        try {
            pseBOMWindowShowsUnconfiguredByDate = bomWindow.showsUnconfiguredOccs();
            PSEApplication psApp = null;
            // The menu item state is read only when the application is a UI application and PSE is
            // running. Otherwise the variant flag keeps its previous value, which is false in a
            // new engine.
            if (application instanceof AbstractAIFUIApplication) {
                psApp = (PSEApplication) ((AbstractAIFUIApplication) application).getDesktop()
                        .getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication");
                if (null != psApp) {
                    pseBOMWindowShowsUnconfiguredVariants = psApp.getMenuItem("showUnconfiguredItemsAction")
                            .isSelected();
                }
            }
            if (!pseBOMWindowShowsUnconfiguredByDate) {
                bomWindow.showUnconfiguredOccs(true);
            }
            if (!pseBOMWindowShowsUnconfiguredVariants) {
                if (null != psApp) {
                    // doClick toggles the menu item, which is why it is clicked only when it was
                    // off. The change event lets the window show the lines that have just become
                    // visible.
                    psApp.getMenuItem("showUnconfiguredItemsAction").doClick();
                    bomWindow.fireChangeEvent();
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Undoes only what the change step switched on: date display goes back to false, and the menu
     * item is clicked again to toggle it off. Any failure is ignored.
     */
    private void changePSESettingsBackToOriginalState() {
        try {
            if (!pseBOMWindowShowsUnconfiguredByDate) {
                bomWindow.showUnconfiguredOccs(pseBOMWindowShowsUnconfiguredByDate);
            }
            // Toggle the showUnconfiguredItems menu item back if it was switched on for the search.
            if (!pseBOMWindowShowsUnconfiguredVariants) {
                PSEApplication psApp = null;
                if (application instanceof AbstractAIFUIApplication) {
                    psApp = (PSEApplication) ((AbstractAIFUIApplication) application).getDesktop()
                            .getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication");
                    if (null != psApp) {
                        psApp.getMenuItem("showUnconfiguredItemsAction").doClick();
                        bomWindow.fireChangeEvent();
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Stores the bomlines of the vector as the unconfigurable bomlines.
     * 
     * @param v
     *            the unconfigurable bomlines, may be null
     */
    private void storeUnconfigurableBOMLinesInformation(Vector v) {
        // Null or empty input stores an empty array, not null.
        if (v == null || v.size() == 0) {
            unconfigurableBOMLines = new IMANComponentBOMLine[0];
            return;
        }
        unconfigurableBOMLines = new IMANComponentBOMLine[v.size()];
        for (int i = 0; i < unconfigurableBOMLines.length; i++) {
            unconfigurableBOMLines[i] = (IMANComponentBOMLine) v.elementAt(i);
        }
    }

    /**
     * Stores a vector as the reference to the unconfigure /unconfigured components based on the current state of the PSE BOM Window and
     * also stores seperately vector objects based on revision rule and variant rule.
     * 
     * @param v -
     *            all bomlinesConfigured
     */
    private void storeVariantRuleUnconfiguredBOMLinesInformation(Vector v) {
        // A null or empty vector leaves unconfiguredBOMLinesVector unchanged.
        if (v != null && v.size() >= 1) {
            try {
                // One index list is requested per reason and kept in dateIndexArray and
                // variantRuleIndexArray.
                int[] dateIndexArray = DesignContextApplication.getIndexesOfUnconfiguredBOMLines(v, false, true);
                int[] variantRuleIndexArray = DesignContextApplication.getIndexesOfUnconfiguredBOMLines(v, true, false);
                int iVariantUnconfigured = -1;
                int iDateUnconfigured = -1;
                int j = dateIndexArray.length;
                int k = variantRuleIndexArray.length;
                // The predecrement leaves j and k at the entry just read, so later steps continue
                // backwards from there.
                if (--j >= 0) {
                    iDateUnconfigured = dateIndexArray[j];
                }
                if (--k >= 0) {
                    iVariantUnconfigured = variantRuleIndexArray[k];
                }
                // The loop runs from the end of v while j and k step backwards, so it reaches
                // every listed index only if each list is ascending. Removing from the back keeps
                // lower indexes pointing at the same lines. Example: v=[A,B,C] with date {0,2} and
                // variant {2}: C is handled for both reasons, B is skipped, and A is handled for
                // date only.
                for (int i = v.size() - 1; i >= 0; i--) {
                    if (i == iDateUnconfigured || i == iVariantUnconfigured) {
                        boolean isUnconfiguredByDate = i == iDateUnconfigured;
                        boolean isUnconfiguredByVariant = i == iVariantUnconfigured;
                        Object bomLine = v.get(i);
                        if (isUnconfiguredByDate) {
                            if (--j >= 0) {
                                iDateUnconfigured = dateIndexArray[j];
                            }
                            // A line is dropped from the result only when the user had that kind
                            // of unconfigured display off, but it is recorded as unconfigured
                            // either way.
                            if (!pseBOMWindowShowsUnconfiguredByDate && v.contains(bomLine)) {
                                v.remove(bomLine);
                            }
                            if (unconfiguredBOMLinesVector == null) {
                                unconfiguredBOMLinesVector = new Vector();
                            }
                            if (!unconfiguredBOMLinesVector.contains(bomLine)) {
                                unconfiguredBOMLinesVector.add(bomLine);
                            }
                        }
                        if (isUnconfiguredByVariant) {
                            if (--k >= 0) {
                                iVariantUnconfigured = variantRuleIndexArray[k];
                            }
                            if (!pseBOMWindowShowsUnconfiguredVariants && v.contains(bomLine)) {
                                v.remove(bomLine);
                            }
                            if (unconfiguredBOMLinesVector == null) {
                                unconfiguredBOMLinesVector = new Vector();
                            }
                            if (!unconfiguredBOMLinesVector.contains(bomLine)) {
                                unconfiguredBOMLinesVector.add(bomLine);
                            }
                        } // if unconfiguredByVariant
                    } // if target mark
                } // for 
            } // try
            catch (Exception e) {
                // A failure is dumped and ends the loop, leaving v and the unconfigured list
                // partly processed.
                RDVUtilities.dumpObject(e);
                return;
            }
        } // if not null
    }

    /**
     * Resets the invariant key mapping tables and the stored revision rule when the tables are missing or when the revision rule or the
     * top line of the given line's bomwindow differs from the stored ones.
     * 
     * @param topLine
     * @exception IMANException
     */
    private void validateHashTableInformation(IMANComponentBOMLine topLine) throws IMANException {
        // The rule and top line come from topLine's own window, which executeSearch takes from
        // bomWindow.
        IMANComponentBOMWindow window = topLine.window();
        IMANComponentRevisionRule revisionRule = (IMANComponentRevisionRule) window.getRelatedComponent("revision_rule");
        IMANComponentBOMLine tempTopLine = window.getTopBOMLine();
        // Missing tables: start fresh and adopt the window's rule without comparing.
        if (invariantKeyToBOMLineMappingTable == null || bomLineToInvariantKeyMappingTable == null) {
            invariantKeyToBOMLineMappingTable = new Hashtable();
            bomLineToInvariantKeyMappingTable = new Hashtable();
            if (this.unconfiguredBOMLinesVector != null && this.unconfiguredBOMLinesVector.size() > 0) {
                this.unconfiguredBOMLinesVector.removeAllElements();
            }
            if (this.unconfigurableBOMLines != null && this.unconfigurableBOMLines.length > 0) {
                this.unconfigurableBOMLines = null;
            }
            this.storedRevisionRule = revisionRule;
            this.revisionRuleEntryStrings = getRevisionRuleEntryStrings(this.storedRevisionRule);
            return;
        }
        // A changed rule, compared by entry strings, or a different top line drops every cached
        // key-to-line pair and the unconfigured lists. areRevisionRulesEqual returns false for an
        // empty cached list, so a rule without entries causes a reset on every search.
        if (!areRevisionRulesEqual(revisionRule, this.revisionRuleEntryStrings) || !tempTopLine.equals(bomTopLine)) {
            invariantKeyToBOMLineMappingTable = new Hashtable();
            bomLineToInvariantKeyMappingTable = new Hashtable();
            if (this.unconfiguredBOMLinesVector != null && this.unconfiguredBOMLinesVector.size() > 0) {
                this.unconfiguredBOMLinesVector.removeAllElements();
            }
            if (this.unconfigurableBOMLines != null && this.unconfigurableBOMLines.length > 0) {
                this.unconfigurableBOMLines = null;
            }
            this.storedRevisionRule = revisionRule;
            this.revisionRuleEntryStrings = getRevisionRuleEntryStrings(this.storedRevisionRule);
        }
    }

    /**
     * getUnconfigurableBOMLines
     * 
     * @return
     */
    public IMANComponentBOMLine[] getUnconfigurableBOMLines() {
        // Returned as stored: an empty array after a search with no such lines, or null before any
        // search or after a cache reset.
        return unconfigurableBOMLines;
    }

    /**
     * Returns the unconfigured bomlines found by the last search.
     * 
     * @return
     */
    public IMANComponentBOMLine[] getUnconfiguredBOMLines() {
        // Copies the list from the last search into an array; null or empty gives a zero-length
        // array.
        if (unconfiguredBOMLinesVector == null || unconfiguredBOMLinesVector.size() == 0) {
            return new IMANComponentBOMLine[0];
        }
        IMANComponentBOMLine[] bomLineArray = new IMANComponentBOMLine[unconfiguredBOMLinesVector.size()];
        for (int i = 0; i < bomLineArray.length; i++) {
            bomLineArray[i] = (IMANComponentBOMLine) unconfiguredBOMLinesVector.get(i);
        }
        return bomLineArray;
    }

    /**
     * getUnmatchedObjects
     * 
     * @return
     */
    public Object[] getUnmatchedObjects() {
        // Always empty, because executeSearch passes its unmatched-objects vector to the
        // unconfigurable store instead.
        return new Object[0];
    }

    /**
     * Returns the keys that have no bomline in the mapping table; bomlines already mapped are added to the given vector.
     * 
     * @param strId
     * @param vectorOfMatchedBOMLines
     * @return
     */
    private String[] getNewInvariantKeys(String[] strId, Vector vectorOfMatchedBOMLines) {
        // Example: keys {/a,/b} with /a cached to line L adds L to vectorOfMatchedBOMLines, only
        // once even if several keys map to it, and returns {/b}.
        Vector newInvariantKeys = new Vector();
        for (int i = 0; i < strId.length; i++) {
            if (invariantKeyToBOMLineMappingTable.get(strId[i]) == null) {
                newInvariantKeys.add(strId[i]);
            }
            else {
                if (!vectorOfMatchedBOMLines.contains(invariantKeyToBOMLineMappingTable.get(strId[i]))) {
                    vectorOfMatchedBOMLines.add(invariantKeyToBOMLineMappingTable.get(strId[i]));
                }
            }
        }
        String[] newInvariantKeysArray = new String[newInvariantKeys.size()];
        for (int i = 0; i < newInvariantKeysArray.length; i++) {
            newInvariantKeysArray[i] = (String) newInvariantKeys.get(i);
        }
        return newInvariantKeysArray;
    }

    /**
     * updateInvariantKeyToBOMLineTable
     * 
     * @param bookmarkKey
     * @param bomLine
     */
    protected void updateInvariantKeyToBOMLineTable(String bookmarkKey, IMANComponentBOMLine bomLine) {
        // Keeps one line per key: an unknown key is added, and a key already seen with a different
        // line is moved to the new line.
        if (invariantKeyToBOMLineMappingTable.get(bookmarkKey) == null) {
            invariantKeyToBOMLineMappingTable.put(bookmarkKey, bomLine);
        }
        else {
            if (!invariantKeyToBOMLineMappingTable.get(bookmarkKey).equals(bomLine)) {
                // Remove it so that there is only a one to one mapping.
                invariantKeyToBOMLineMappingTable.remove(bookmarkKey);
                invariantKeyToBOMLineMappingTable.put(bookmarkKey, bomLine);
            }
        }
    }

    /**
     * getNewIMANException a RDV like method to get two error stacks as one.
     * 
     * @param causeE
     * @param messageStrings
     * @return
     */
    protected static IMANException getNewIMANException(Exception causeE, String[] messageStrings) {
        // A cause that is not an IMANException contributes one entry, its toString; an
        // IMANException contributes its whole error stack. Example: two messages over a one-entry
        // cause give {message0, message1, cause}.
        String[] causeStack = new String[] { causeE.toString() };
        if (causeE instanceof IMANException) {
            causeStack = ((IMANException) causeE).getErrorStack();
        }
        int i;
        int causeStackLength = causeStack.length;
        int messageStringsLength = messageStrings.length;
        int totalLength = causeStackLength + messageStringsLength;
        String[] errorStack = new String[totalLength];
        for (i = 0; i < messageStringsLength; i++) {
            errorStack[i] = messageStrings[i];
        }
        for (i = messageStringsLength; i < totalLength; i++) {
            errorStack[i] = causeStack[i - messageStringsLength];
        }
        return new IMANException(errorStack);
    }

    /**
     * Get a string preference.
     * 
     * @param preferenceName
     *            Name of the desired preference
     * @param defaultValue
     *            Value to use if preference can't be obtained
     * @return String preference value or defaultValue if preference can't be obtained
     */
    protected String getPreferenceString(String preferenceName, String defaultValue) {
        // prefService is fetched lazily because the two-argument constructor never sets it. Any
        // failure, or a null or empty value, yields defaultValue.
        String string = null;
        if (prefService == null) {
            try {
                prefService = session.getPreferenceService();
            }
            catch (Exception e) {
                return defaultValue;
            }
        }
        try {
            string = prefService.getString(IMANPreferenceService.IMAN_preference_all, preferenceName);
        }
        catch (Exception e) {
            return defaultValue;
        }
        if (string != null && string.length() != 0) {
            return string;
        }
        return defaultValue;
    }

    /**
     * areRevisionRulesEqual
     * 
     * @param aimanRevisionRule
     * @param revisionRuleEntryStrings
     * @return
     */
    public static boolean areRevisionRulesEqual(IMANComponentRevisionRule aimanRevisionRule, String[] revisionRuleEntryStrings) {
        // A null rule, a null list or an empty list gives false. Otherwise rules match when they
        // have the same number of entries and each entry's toString equals the cached string at
        // the same position, so order matters; any exception gives false.
        if (null == aimanRevisionRule || null == revisionRuleEntryStrings || revisionRuleEntryStrings.length < 1) {
            return false;
        }
        try {
            RevisionRuleEntry[] entries = aimanRevisionRule.getEntries();
            boolean b = entries.length == revisionRuleEntryStrings.length;
            for (int i = 0; i < entries.length && b; i++) {
                b = entries[i].toString().equals(revisionRuleEntryStrings[i]);
            }
            return b;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * getRevisionRuleEntryStrings - cache these so as not to query the database repeatedly.
     * 
     * @param revisionRuleObject
     * @return
     */
    public String[] getRevisionRuleEntryStrings(IMANComponentRevisionRule revisionRuleObject) {
        String[] entryStringArray = null;
        try {
            // A null rule or a failing getEntries gives an empty array instead of throwing, and
            // areRevisionRulesEqual never treats an empty array as equal.
            RevisionRuleEntry[] entries = revisionRuleObject.getEntries();
            if (null == entries || entries.length <= 0) {
                return new String[0];
            }
            entryStringArray = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                entryStringArray[i] = entries[i].toString();
            }
        }
        catch (Exception e) {
            return new String[0];
        }
        return entryStringArray;
    }

    /**
     * getInvariantKey
     * 
     * @param bomLine
     * @return
     */
    public final String getInvariantKey(IMANComponentBOMLine bomLine) {
        // Example: line C whose occurrence text is ABCDEFGHIJKLMNOP, under line S with occurrence
        // text X1, under top line T, gives //X1/ABCDEFGHIJKLMN. The top line itself gives "/".
        String invariantKey = "";
        try {
            IMANComponentBOMLine topLine = bomLine.window().getTopBOMLine();
            // Build the key from the occurrences up to the top line, each cut to 14 characters.
            while (bomLine != null && !bomLine.equals(topLine)) {
                IMANComponent bomLineOcc = bomLine.getRelatedComponent("bl_occurrence");
                // A line with no occurrence adds nothing to the path.
                if (null != bomLineOcc) {
                    String itemId = session.componentToString(bomLineOcc);
                    itemId = itemId.length() > 14 ? itemId.substring(0, 14) : itemId;
                    // Prepending while walking up keeps the path ordered from the top down.
                    invariantKey = "/" + itemId + invariantKey;
                }
                bomLine = bomLine.parent();
            }
            invariantKey = "/" + invariantKey;
        }
        catch (Exception e) {
            // On failure a dialog is posted and the key built so far is returned, without the
            // final leading slash if the walk did not finish.
            RDVUtilities.dumpObject(e);
            MessageBox.post(desktop, registry.getString("failedWhileGettingInvariantKeyOfABOMLine",
                    "Failed while getting an invariant Key of the BOMLine"), registry
                    .getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                    + ":"
                    + registry.getString("filterConfigLabel.TITLE")
                    + (debug ? "[" + getClass() + ".getInvariantKey()]" : ""), MessageBox.ERROR);
        }
        return invariantKey;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Returns null, not an empty string, when there is no build object or its build string is
        // empty.
        String rtnString = null;
        if (currentBuildObject != null) {
            rtnString = currentBuildObject.getBuildString();
            if (rtnString == null || rtnString.length() <= 0) {
                rtnString = null;
            }
        }
        return rtnString;
    }

    /**
     * matchInvariantKeysToBOMWindow.
     * 
     * @param arrayOfKeys
     * @param statusText
     * @param bomWindowObject
     * @param revisionRuleObject
     * @param vectorOfAppearances
     * @param vectorOfUnconfiguredAppearances
     * @param vectorOfUnmatchedObjects
     */
    protected final void matchInvariantKeysToBOMWindow(String[] arrayOfKeys, String statusText,
            IMANComponentBOMWindow bomWindowObject, Object revisionRuleObject, Vector vectorOfAppearances,
            Vector vectorOfUnconfiguredAppearances, Vector vectorOfUnmatchedObjects) {
        // With no keys the caller's vectors are left untouched.
        if (null == arrayOfKeys || arrayOfKeys.length == 0) {
            return;
        }
        try {
            IMANComponentBOMWindow defaultRevBomWindow = bomWindowObject;
            IMANComponentRevisionRule revRule = (IMANComponentRevisionRule) revisionRuleObject;
            // The caller's vectors are emptied first, so each call reports only this mapping.
            if (vectorOfAppearances != null) {
                vectorOfAppearances.removeAllElements();
            }
            if (vectorOfUnconfiguredAppearances != null) {
                vectorOfUnconfiguredAppearances.removeAllElements();
            }
            if (vectorOfUnmatchedObjects != null) {
                vectorOfUnmatchedObjects.removeAllElements();
            }
            // A single key "/" is the top line's own key from getInvariantKey, so it is answered
            // without asking the server.
            if (arrayOfKeys[0].equals("/") && arrayOfKeys.length == 1) {
                vectorOfAppearances.add(defaultRevBomWindow.getTopBOMLine());
                return;
            }
            // Unconfigured lines go into the engine's unconfiguredBOMLinesVector field, the same
            // object executeSearch passes in as vectorOfUnconfiguredAppearances.
            session.getRDVService().mapSearchResultsToBOMLines(arrayOfKeys, statusText, defaultRevBomWindow, revRule,
                    vectorOfAppearances, unconfiguredBOMLinesVector, vectorOfUnmatchedObjects);
        }
        catch (IMANException e) {
            // Only IMAN failures are caught and shown in a dialog. The caller then gets whatever
            // lines were collected before the failure, possibly none, instead of an exception.
            RDVUtilities.dumpObject(e);
            MessageBox.post(desktop, registry.getString("failedWhileMatchingBOMLinesForCurrentRevRule",
                    "Failed while matching BOMLines for the RevisionRule"), registry
                    .getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                    + ":"
                    + registry.getString("filterConfigLabel.TITLE")
                    + (debug ? "[" + getClass() + ".matchBOMLinesForCurrentRevisionRule()]" : ""), MessageBox.ERROR);
        }
    }

    /**
     * getCurrentBuildObjectBuildString
     * 
     * @return build string
     */
    public String getCurrentBuildObjectBuildString() {
        // Unlike toString, an empty build string is returned as it is; the result is null only
        // when there is no build object.
        String buildString = null;
        if (null != currentBuildObject) {
            buildString = currentBuildObject.getBuildString();
        }
        return buildString;
    }
}
