/*
 * Searches the appearances stored for one item revision and maps the hits back to BOM lines of a
 * structure window. A constructor binds the engine to an AppearanceStorageObject and session
 * services, and the window with its variant rule comes from the caller or is built from the
 * revision's structure revisions. executeSearch and getSearchCount turn PSESearchCriteria into one
 * or more appearance search results and intersect their appearance UIDs; executeSearch then has
 * the RDV service split matching lines into configured, unconfigured and not-configurable sets.
 * getZoneSchema must run before a zone search, because it caches the zone forms that the search
 * resolves into plane normals and offsets.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIApplicationManager;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearance;
import com.velnerix.iman.kernel.IMANComponentAppearanceAttrDefinitionType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSearchResult;
import com.velnerix.iman.kernel.IMANComponentSearchResultType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANRDVService;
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
 * Keeps state between calls: the window and rules, the line sets left by the last executeSearch,
 * cached mapped-attribute names and zone forms, and the proximity backup that mergeSearchResults
 * consumes once. registry, desktop and debug are static, so every instance sees the values set by
 * the most recently run constructor.
 */
public class AppearanceSearchEngine implements InterfacePSESearchEngine, InterfaceDesignContext {
    private AbstractAIFApplication application;

    /**
     * Source of the item, revision, rules and update date. The rule and supports methods throw an
     * IMANException when it is null; the other accessors read it directly.
     */
    private AppearanceStorageObject currentappearanceStorageObject;
    /**
     * Three strings built on the first getProximitySchema call and reused afterwards; zoneSchema
     * instead is rebuilt on each getZoneSchema call that finds zone lines.
     */
    private String[] proximitySchema;
    private String[] zoneSchema;
    /**
     * Structure window searched and mapped against; null after the first constructor until
     * storeBOMWindowInformation or setBOMWindow supplies one.
     */
    private IMANComponentBOMWindow bomWindow;
    /**
     * The window's own variant rule object, loaded with the storage object's stored variant rule
     * whenever a window is stored or a search is built.
     */
    private IMANComponentVariantRule variantRule;

    /**
     * Set from the Debug channels in each constructor; gates the BOM event timing output and the
     * method-name suffix on error dialog titles.
     */
    private static boolean debug = false;
    private static Registry registry;

    private IMANSession session;
    /**
     * Separator used to join several values given for the same saved-query clause; reread from
     * preferenceForCompoundSearchDelimiter on every getFormattedAttrs call, defaulting to a comma.
     */
    private String delimiterForCompoundSearch;
    private String preferenceForCompoundSearchDelimiter = "WSOM_find_list_separator";
    /**
     * Lines the last search or storeUnconfigurableBOMLinesInformation found impossible to
     * revision-configure; null until one of them runs, and returned as is by
     * getUnconfigurableBOMLines.
     */
    private IMANComponentBOMLine[] unconfigurableBOMLines;

    /**
     * Unconfigured lines from the last executeSearch, filled by the RDV service; executeSearch
     * empties it first, so a search with no results reports no unconfigured lines from an earlier
     * one.
     */
    private Vector unconfiguredBOMLinesVector;
    private IMANPreferenceService prefService;
    /**
     * Revision rule the engine reports and compares in supports; taken from the storage object, or
     * from the window's revision_rule relation when a window is handed in.
     */
    private IMANComponentRevisionRule storedRevisionRule;
    /**
     * Original PSE display settings recorded by changePSESettingsToShowAllUnconfiguredState so
     * changePSESettingsBackToOriginalState can restore them;
     * storeVariantRuleUnconfiguredBOMLinesInformation also consults them before dropping a line.
     */
    private boolean pseBOMWindowShowsUnconfiguredByDate = false;
    private boolean pseBOMWindowShowsUnconfiguredVariants = false;
    /**
     * Static parent for the error dialogs of the static and query-lookup methods; only the first
     * constructor assigns it.
     */
    private static AIFDesktop desktop;
    /**
     * Cache for getMappedAttributeNames; once set, even to an empty array, the server is not asked
     * again.
     */
    private String[] definedMappedAttributes;
    private String preferenceForIgnoreCaseSearch = "IMAN_ignore_case_on_search";
    /**
     * Value of the ignore-case preference read once at construction; only the exact string "1"
     * adds the case-insensitive marker to mapped-attribute values.
     */
    private String preferenceStrValForIgnoreCase;
    /**
     * Zone form components collected by getZoneSchema without duplicates and never cleared;
     * createSearchResultParadigms can only resolve a zone name already held here.
     */
    private Vector zoneElements = new Vector();
    /**
     * Proximity result and target appearances from the latest search build; mergeSearchResults
     * appends the target UIDs to the first result it reads and then nulls both fields, so they are
     * used once.
     */
    private IMANComponentSearchResult backUpSearchResultWithProximity;
    private IMANComponentAppearance[] backUpTargetAppearances;

    private RDVUtilities rdvUtil;
    /**
     * Item query found by determineDefaultItemSavedQuery and cached; stays null while the lookup
     * fails, so later searches retry it.
     */
    private IMANComponentQuery defaultItemSavedQuery = null;
    /**
     * Clause name substituted for item_id attributes; replaced by the text-server translation the
     * first time determineDefaultItemSavedQuery runs its lookup.
     */
    private String itemIDQueryEntry = "Item ID";
    private IMANComponentBOMWindowType bomWindowType = null;
    private IMANRDVService rdvService = null;

    /**
     * Debug-only timing: start of the current fireBOMEvents call and the running total across all
     * searches of this instance.
     */
    long bomEventprocessingMillisStart = 0;
    long bomEventprocessingMillisTotal = 0;

    /**
     * Binds the engine to a storage object without a window; the window comes later through the
     * protected storeBOMWindowInformation or setBOMWindow. A null storage object throws an
     * IMANException whose stack starts with the two appended lines.
     */
    protected AppearanceSearchEngine(AppearanceStorageObject appearanceStorageObject) throws IMANException {
        if (appearanceStorageObject == null) {
            IMANException iae = new IMANException("Can't instantiate a Search Engine.");
            String[] appends = {
                "AppearanceSearchEngine: Constructor", "No Appearance Storage found. Please see your System Administrator."
            };
            throw getNewIMANException(iae, appends);
        }
        // registry and desktop are static, so constructing another engine replaces them for every
        // existing instance.
        registry = appearanceStorageObject.getApp().getRegistry();
        desktop = appearanceStorageObject.getApp().getDesktop();

        // The registry's PSESearchEngineDebug level turns on Debug channels with its sign ignored:
        // 3 enables warn, info and debug, 2 warn and info, 1 warn only; 0 or any other value
        // leaves the channels as they are.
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
        case 0:
        default:
            break;
        }
        // debug is read back from Debug rather than derived from the level, so channels switched
        // on elsewhere also count.
        debug = Debug.isOn("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");

        session = (IMANSession) appearanceStorageObject.getApp().getSession();
        rdvUtil = new RDVUtilities(appearanceStorageObject.getApp(), session);
        rdvService = session.getRDVService();
        bomWindowType = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        prefService = session.getPreferenceService();
        // getPreferenceString needs session and prefService, so this read must stay after those
        // assignments; a missing preference is written back as "0".
        preferenceStrValForIgnoreCase = getPreferenceString(preferenceForIgnoreCaseSearch, "0");

        application = appearanceStorageObject.getApp();

        currentappearanceStorageObject = appearanceStorageObject;
        // Here the revision rule comes from the storage object; the window-taking constructor
        // takes it from the window instead.
        storedRevisionRule = appearanceStorageObject.getRevisionRule();
    }

    /**
     * Same setup as the first constructor except desktop is left as it is, and the given window is
     * stored at once together with its revision rule and variant rule.
     */
    protected AppearanceSearchEngine(AppearanceStorageObject appearanceStorageObject,
                IMANComponentBOMWindow bomWindow) throws IMANException {
        if (appearanceStorageObject == null) {
            IMANException iae = new IMANException("Can't instantiate a Search Engine.");
            String[] appends = {
                "AppearanceSearchEngine: Constructor", "No Appearance Storage found. Please see your System Administrator."
            };
            throw getNewIMANException(iae, appends);
        }

        registry = appearanceStorageObject.getApp().getRegistry();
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
        case 0:
        default:
            break;
        }
        debug = Debug.isOn("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");

        session = (IMANSession) appearanceStorageObject.getApp().getSession();
        rdvUtil = new RDVUtilities(appearanceStorageObject.getApp(), session);
        rdvService = session.getRDVService();
        bomWindowType = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        prefService = session.getPreferenceService();
        preferenceStrValForIgnoreCase = getPreferenceString(preferenceForIgnoreCaseSearch, "0");

        application = appearanceStorageObject.getApp();

        currentappearanceStorageObject = appearanceStorageObject;
        // Must run last: the private overload reads currentappearanceStorageObject for the stored
        // variant rule, assigned just before.
        storeBOMWindowInformation(bomWindow);
    }

    /**
     * Builds a window for the storage object's item revision when none is held, then loads the
     * stored variant rule into the window's rule and fills storedRevisionRule if still unset. Any
     * failure is rethrown as an IMANException with two context lines prepended.
     */
    protected void storeBOMWindowInformation(AppearanceStorageObject appearanceStorageObject) throws IMANException {
        try {
            if (bomWindow == null) {
                IMANComponent orgBvr = null;
                IMANComponent orgBV = null;
                IMANComponent item_rev = appearanceStorageObject.getItemRevision();

                // Now lets get structure revisions
                IMANComponent[] strRevs = item_rev.getRelatedComponents("structure_revisions");

                // preferred BOM view type
                String bomViewTypestr = getPreferenceString("PSESearchEngineBOMViewTypePreference",
                            "IMAN_UG_View_Type");

                // Two-step lookup: the preference PSESearchEngineBOMViewTypePreference names
                // another preference, default IMAN_UG_View_Type, and that one holds the view type,
                // default "view". A missing preference at either step is written back with its
                // default.
                String viewType = getPreferenceString(bomViewTypestr, "view");

                // Picks the first structure revision whose bom_view has the wanted view_type.
                for (int i = 0; i < strRevs.length; i++) {
                    if (strRevs[i].getRelatedComponent("bom_view").getProperty("view_type").equals(viewType)) {
                        orgBvr = strRevs[i];

                        break;
                    }
                }

                // No view type matched: fall back to the first structure revision, used as a view
                // or as a view revision depending on its class name; any other class leaves both
                // null.
                if (orgBvr == null) {
                    IMANClass itemRevClass = strRevs[0].getIMANClass();

                    if (itemRevClass.getClassName().equals("PSBOMView")) {
                        orgBV = strRevs[0];
                    } else if (itemRevClass.getClassName().equals("PSBOMViewRevision")) {
                        orgBvr = strRevs[0];
                    }
                } else {
                    orgBV = orgBvr.getRelatedComponent("bom_view");
                }

                // Nothing usable was found: return without a window, which also skips the variant
                // rule step below, so variantRule keeps its previous value.
                if ((orgBV == null) && (orgBvr == null)) {
                    return;
                }

                // The new window uses the storage object's revision rule and is topped by the item
                // revision with the chosen view or view revision.
                bomWindow = bomWindowType.create(appearanceStorageObject.getRevisionRule());
                bomWindow.setWindowTopLine(null, appearanceStorageObject.getItemRevision(), orgBV, orgBvr);
            }

            IMANComponentVariantRule storedVariantRule = currentappearanceStorageObject.getVariantRule();

            // variantRule becomes the window's own rule object, carrying the stored rule's
            // settings when one exists.
            variantRule = bomWindow.askVariantRule();
            if (storedVariantRule != null) {
                variantRule.applyFullVRule(storedVariantRule);
            }

            if (storedRevisionRule == null) {
                storedRevisionRule = appearanceStorageObject.getRevisionRule();
            }
        } catch (Exception ex) {
            String expt = "AppearanceSearchEngine: storeBOMWindowInformation().";
            String[] expts = new String[] {
                    expt, "Unable to store BOMWindow information from AppearanceStorageObject."
                };
            throw getNewIMANException(ex, expts);
        }
    }

    /**
     * Stores a caller's window and takes the revision rule from its revision_rule relation,
     * replacing any rule from the storage object; the window's variant rule then receives the
     * stored variant rule.
     */
    private void storeBOMWindowInformation(IMANComponentBOMWindow bomWindow) throws IMANException {
        try {
            this.bomWindow = bomWindow;
            storedRevisionRule = (IMANComponentRevisionRule) bomWindow.getRelatedComponent("revision_rule");
            
            IMANComponentVariantRule storedVariantRule = currentappearanceStorageObject.getVariantRule();

            variantRule = bomWindow.askVariantRule();
            if (storedVariantRule != null) {
                variantRule.applyFullVRule(storedVariantRule);
            }
        } catch (Exception ex) {
            String expt = "AppearanceSearchEngine: storeBOMWindowInformation() ";
            String[] expts = new String[] {
                    expt, "Unable to store BOMWindow information from BOMWindow."
                };
            throw getNewIMANException(ex, expts);
        }
    }

    /**
     * Public window swap: a null window is ignored and any exception is swallowed, so if the rule
     * lookup or copy fails the new window stays stored anyway. Unlike the private overload,
     * storedRevisionRule is not updated here.
     */
    public void setBOMWindow(IMANComponentBOMWindow bomWindow) {
        try {
            if (bomWindow != null) {
                this.bomWindow = bomWindow;

                IMANComponentVariantRule storedVariantRule = currentappearanceStorageObject.getVariantRule();

                variantRule = bomWindow.askVariantRule();
                if (storedVariantRule != null) {
                    variantRule.applyFullVRule(storedVariantRule);
                }
            }
        } catch (Exception ex) {
        }
    }

    public IMANComponentBOMWindow getBOMWindow() {
        return bomWindow;
    }

    /**
     * Returns a one-element array holding storedRevisionRule; the storage check is the only
     * failure path.
     */
    public IMANComponentRevisionRule[] getRevisionRules() throws IMANException {
        IMANException ex;

        if (currentappearanceStorageObject == null) {
            ex = new IMANException("Problem in getting Revision Rules.");

            String[] appends = new String[] {
                    "AppearanceSearchEngine: getRevisionRules().",
                    "No AppearanceStorageObject found. Can't get the Revision Rules."
                };
            throw getNewIMANException(ex, appends);
        }
        return new IMANComponentRevisionRule[] {
                   storedRevisionRule
               };
    }

    public IMANComponentVariantRule getVariantRule() throws IMANException {
        IMANException ex;

        if (currentappearanceStorageObject == null) {
            ex = new IMANException("Problem in getting Variant Rule.");

            String[] appends = new String[] {
                    "AppearanceSearchEngine: getVariantRule().",
                    "No AppearanceStorageObject found. Can't get the Variant Rule."
                };

            throw getNewIMANException(ex, appends);
        }
        return variantRule;
    }

    /**
     * Each supports overload throws when no storage object is bound, then compares by equals
     * against what the engine holds: the stored revision rule, the window's variant rule, or the
     * storage object's item revision.
     */
    public boolean supports(IMANComponentRevisionRule rule) throws IMANException {
        IMANException ex;

        if (currentappearanceStorageObject == null) {
            ex = new IMANException("Problem in finding supported Revision Rules.");

            String[] appends = new String[] {
                    "AppearanceSearchEngine: supports()",
                    "No AppearanceStorageObject found. Can't get the Revision Rules."
                };

            throw getNewIMANException(ex, appends);
        }
        if ((storedRevisionRule.equals(rule))) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supports(IMANComponentVariantRule vRule) throws IMANException {
        IMANException ex;

        if (currentappearanceStorageObject == null) {
            ex = new IMANException("Problem in finding supported Variant Rule.");

            String[] appends = new String[] {
                    "AppearanceSearchEngine: supports()",
                    "No AppearanceStorageObject found. Can't get the supported Variant Rules."
                };

            throw getNewIMANException(ex, appends);
        }
        if ((variantRule.equals(vRule))) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supports(IMANComponentItemRevision itemRev) throws IMANException {
        IMANException ex;

        if (currentappearanceStorageObject == null) {
            ex = new IMANException("Problem in finding supported Item Revisions.");

            String[] appends = new String[] {
                    "AppearanceSearchEngine: supports()",
                    "No AppearanceStorageObject found. Can't get the supported Item Revisions."
                };

            throw getNewIMANException(ex, appends);
        }
        if (currentappearanceStorageObject.getItemRevision().equals(itemRev)) {
            return true;
        } else {
            return false;
        }
    }

    public Date lastUpdate() {
        return currentappearanceStorageObject.getUpdatedDate();
    }

    public IMANComponentItem getSearchableItem() {
        return currentappearanceStorageObject.getItem();
    }

    public IMANComponentItemRevision getSearchableItemRevision() {
        return currentappearanceStorageObject.getItemRevision();
    }

    /**
     * Proximity search depends on the appearance root's has_spatial_data flag; any failure reading
     * it, including a null root, reports false.
     */
    public boolean isProximitySearchAvailable() {
        try {
            return currentappearanceStorageObject.getAppearanceRoot().getLogicalProperty("has_spatial_data");
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Class, zone and saved-query search are always offered and free attribute search never;
     * getAttributeSchema returns null to match.
     */
    public boolean isInClassSearchAvailable() {
        return true;
    }

    public boolean isZoneSearchAvailable() {
        return true;
    }

    public boolean isAttributeSearchAvailable() {
        return false;
    }

    /**
     * Available when the server defines at least one appearance attribute; getMappedAttributeNames
     * returns an array on every path, so the length check is enough.
     */
    public boolean isMappedAttributeSearchAvailable() {
        String[] names = getMappedAttributeNames();

        return (names.length > 0);
    }

    public boolean isSavedQuerySearchAvailable() {
        return true;
    }

    public String[] getAttributeSchema() {
        return null;
    }

    /**
     * Returns the names, or null instead of an empty array when none are defined.
     */
    public String[] getMappedAttributeSchema() {
        String[] names = getMappedAttributeNames();

        if ((names != null && names.length > 0)) {
            return names;
        }
        return null;
    }

    /**
     * Built once: a fixed default distance string, a second value "10", and the unit. The unit is
     * "mm" only when getUnitScale returns exactly 0.001 at that first call; the default scale of 1
     * or any other value gives "inch".
     */
    public String[] getProximitySchema() {
        if (proximitySchema == null || proximitySchema.length < 1) {
            proximitySchema = new String[3];
            proximitySchema[0] = "17.320508075688772";
            proximitySchema[1] = "10";

            if (getUnitScale() == 0.001) {
                proximitySchema[2] = "mm";
            } else {
                proximitySchema[2] = "inch";
            }
        }
        return proximitySchema;
    }

    /**
     * Lists zones among the top line's direct children as a flat name/type list, e.g. a saved box
     * zone Z1 and plane zone P2 give ["Z1", "BZONE", "P2", "PZONE"]. Only GDE lines whose form
     * type is RDVBoxZoneFormType or RDVPlaneZoneFormType count, and each such form is added to
     * zoneElements for later searches. Without a window or children the previous schema is kept,
     * or an empty array returned.
     */
    public String[] getZoneSchema() throws IMANException {
        if (bomWindow != null) {
            IMANComponentBOMLine[] topBOMLns = null;
            IMANComponentBOMLine topBOMLine = bomWindow.getTopBOMLine();

            if (topBOMLine != null) {
                AIFComponentContext[] childLns = topBOMLine.getChildren();

                if (childLns != null) {
                    topBOMLns = new IMANComponentBOMLine[childLns.length];
                }
                // Copies the children into a typed array; a null child list leaves topBOMLns null
                // and the schema unchanged.
                for (int i = 0; childLns != null && i < childLns.length; i++) {
                    topBOMLns[i] = (IMANComponentBOMLine) childLns[i].getComponent();
                }
            }

            if (topBOMLns != null && topBOMLns.length > 0) {
                Vector zoneSchTmp = new Vector();

                for (int i = 0; i < topBOMLns.length; i++) {
                    if (topBOMLns[i] instanceof IMANComponentGDELine) {
                        IMANComponent comp = topBOMLns[i].getRelatedComponent("bl_line_object");
                        String gdeFormType = comp.getType();

                        // Form type names are compared ignoring case.
                        if (gdeFormType.equalsIgnoreCase("RDVBoxZoneFormType") ||
                                gdeFormType.equalsIgnoreCase("RDVPlaneZoneFormType")) {
                            // Cached even when unsaved, but only saved zones reach the returned
                            // schema.
                            if (!zoneElements.contains(comp)) {
                                zoneElements.add(comp);
                            }

                            IMANComponent rel = comp.getReferenceProperty("data_file");

                            // A zone form without a data_file has not been saved; a warning dialog
                            // is posted for each such zone on every call, and the zone is left out
                            // of the schema.
                            if (rel == null) {
                                String unsavedZoneMess = registry.getString("unsavedZoneObject",
                                            "Zone(s) in the current assembly have not been saved.\n" +
                                            "Please save and try again.");

                                MessageBox.post(((AbstractAIFUIApplication) application).getDesktop(),
                                    unsavedZoneMess,
                                    new StringBuffer().append(registry
                                                .getString(
                                                    "com.velnerix.iman.designcontext.contextobject.DesignContextApplication.TITLE",
                                                    "DesignContext Application")).append(":").append(registry
                                            .getString("appSearchEngine", "AppearanceSearchEngine")).toString(),
                                    MessageBox.WARNING);
                            } else {
                                zoneSchTmp.add(comp.toString());
                                // Type tag taken from the data file: RDVPlaneZone gives PZONE,
                                // while RDVBoxZone and any other type give BZONE.
                                if ((rel.getType()).compareTo("RDVBoxZone") == 0) {
                                    zoneSchTmp.add("BZONE");
                                } else if ((rel.getType()).compareTo("RDVPlaneZone") == 0) {
                                    zoneSchTmp.add("PZONE");
                                } else {
                                    zoneSchTmp.add("BZONE");
                                }
                            }
                        }
                    }
                }
                // Replaces the cached schema even when empty, so zones no longer present drop out
                // of the list.
                zoneSchema = (String[]) zoneSchTmp.toArray(new String[zoneSchTmp.size()]);
            }
        }

        if (zoneSchema == null || zoneSchema.length < 1) {
            zoneSchema = new String[0];
        }
        return zoneSchema;
    }

    /**
     * Counts the UIDs common to every search result the criteria produce, without mapping to BOM
     * lines; zero when no result is built. It builds the same results as executeSearch, including
     * firing BOM events and consuming any proximity backup.
     */
    public int getSearchCount(PSESearchCriteria searchCriteria) throws IMANException {
        IMANComponentSearchResult[] resultParadigms = createSearchResultParadigms(searchCriteria);
        Hashtable resultsHash = new Hashtable();

        if (resultParadigms != null && resultParadigms.length > 0) {
            resultsHash = mergeSearchResults(resultParadigms);
        }
        return resultsHash.size();
    }

    /**
     * Runs the search and returns only the lines the RDV service could configure. Unconfigured
     * lines land in unconfiguredBOMLinesVector and unconfigurable ones in unconfigurableBOMLines,
     * read afterwards through their getters. With no result built an empty array comes back and
     * unconfigurableBOMLines keeps its earlier value; only the unconfigured vector is cleared.
     */
    public IMANComponentBOMLine[] executeSearch(PSESearchCriteria searchCriteria) throws IMANException {
        if (unconfiguredBOMLinesVector != null) {
            unconfiguredBOMLinesVector.removeAllElements();
        }

        IMANComponentSearchResult[] resultParadigms = createSearchResultParadigms(searchCriteria);

        Hashtable resultsHash = new Hashtable();

        if (resultParadigms != null && resultParadigms.length > 0) {
            Hashtable mergedResults = mergeSearchResults(resultParadigms);
            // The keys of the merged table are appearance UIDs, in Hashtable order rather than
            // result order.
            String[] intersectionKeys = (String[]) mergedResults.keySet().toArray(new String[mergedResults.size()]);

            Vector configurableBLs = new Vector();
            Vector notConfigurableBLs = new Vector();

            unconfiguredBOMLinesVector = new Vector();

            // The service fills the three vectors passed in, using the window and the stored
            // revision rule; the registry string is passed as the progress message.
            rdvService.mapSearchResultsToBOMLines(intersectionKeys,
                registry.getString("matchingBookmarkStringsToBOMLines",
                    "Matching search result to BOMLines in the BOMWindow."), bomWindow, storedRevisionRule,
                configurableBLs, unconfiguredBOMLinesVector, notConfigurableBLs);

            unconfigurableBOMLines =
                        (IMANComponentBOMLine[]) notConfigurableBLs.toArray(new IMANComponentBOMLine[notConfigurableBLs
                                .size()]);

            return (IMANComponentBOMLine[]) configurableBLs.toArray(new IMANComponentBOMLine[configurableBLs
                            .size()]);
        }

        return new IMANComponentBOMLine[0];
    }

    /**
     * Intersects the appearance UIDs of all results. The first result with any UIDs seeds the
     * working set; each later one keeps only UIDs also in the set. E.g. A={a,b,c} then B={b,c,d}
     * gives {b,c}; a later non-empty result sharing none of them empties the set for good. A
     * single result returns all its UIDs. A result that throws is printed and skipped.
     */
    private Hashtable mergeSearchResults(IMANComponentSearchResult[] searchResults) {
        Hashtable mergedResults = new Hashtable();
        Hashtable intersectionWorkerHash = new Hashtable();
        boolean firstPass = true;

        for (int i = 0; i < searchResults.length; i++) {
            try {
                IMANComponentAppearance[] results = searchResults[i].askAllAppearances();
                if (null == results) {
                    results = new IMANComponentAppearance[0];
                }

                // Absent backup appearances count as zero so the array sizes below stay valid.
                if (null == backUpTargetAppearances) {
                    backUpTargetAppearances = new IMANComponentAppearance[0];
                }

                int resultsLength = results.length;
                int backupSearchResultWithProximityLength = backUpTargetAppearances.length;

                // Target appearances are appended only while the proximity result is also set.
                if (null == backUpSearchResultWithProximity) {
                    backupSearchResultWithProximityLength = 0;
                }

                String[] allResultsUids = new String[resultsLength + backupSearchResultWithProximityLength];

                for (int n = 0; n < resultsLength; n++) {
                    allResultsUids[n] = results[n].getUid();
                }
                // Target UIDs follow the result's own UIDs; e.g. 3 hits plus 2 targets give a
                // 5-entry array.
                for (int n = 0; n < backupSearchResultWithProximityLength; n++) {
                    allResultsUids[n + results.length] = backUpTargetAppearances[n].getUid();
                }

                // Cleared after the first result read, so the targets are merged into that one
                // result only; the next search must set them again.
                backUpTargetAppearances = null;
                backUpSearchResultWithProximity = null;

                // A result with no UIDs is passed over entirely: it neither seeds nor narrows the
                // set, and firstPass stays true for the next one.
                if (allResultsUids != null && allResultsUids.length > 0) {
                    for (int j = 0; j < allResultsUids.length; j++) {
                        // On the first pass each UID is stored once; later passes copy into
                        // mergedResults only UIDs already in the working set.
                        if (firstPass) {
                            if (!intersectionWorkerHash.containsKey(allResultsUids[j])) {
                                intersectionWorkerHash.put(allResultsUids[j], allResultsUids[j]);
                            }
                        } else if (intersectionWorkerHash.containsKey(allResultsUids[j])) {
                            mergedResults.put(allResultsUids[j], allResultsUids[j]);
                        }
                    }

                    if (firstPass) {
                        firstPass = false;
                    } else {
                        // The survivors become the new working set; with none left the set is
                        // cleared and can't grow again.
                        if (mergedResults.size() > 0) {
                            intersectionWorkerHash = (Hashtable) mergedResults.clone();
                            mergedResults.clear();
                        } else {
                            intersectionWorkerHash.clear();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Returns a copy keyed and valued by UID; callers count or list its keys.
        return (Hashtable) intersectionWorkerHash.clone();
    }

    /**
     * Builds one search result for the non-zone criteria and one per zone, all run against a
     * temporary window on the main window's view revision. Pending BOM events are fired and the
     * design context panel and RDV service are detached as BOM event listeners while results are
     * created; a finally block re-attaches them even if building fails. Returns null when no
     * result was created.
     */
    private IMANComponentSearchResult[] createSearchResultParadigms(PSESearchCriteria searchCriteria)
                                                             throws IMANException {
        ContextConfigurationPanel contextConfigurationPanel = null;
        // The design context panel is found only when DesignContextApplication is loaded in the
        // current desktop; otherwise no panel listener is touched.
        AIFUIApplicationManager appmgr = session.getCurrentDestkop().getApplicationManager();

        if (appmgr.isApplicationLoaded("com.velnerix.iman.designcontext.DesignContextApplication")) {
            AbstractAIFUIApplication designApp =
                        appmgr.askApplication("com.velnerix.iman.designcontext.DesignContextApplication");

            if ((null != designApp) && (designApp instanceof DesignContextApplication)) {
                contextConfigurationPanel = ((DesignContextApplication) designApp).getContextConfigurationPanel();
            }
        }
        try {
            if (debug) {
                bomEventprocessingMillisStart = System.currentTimeMillis();
            }
            // Delivers events already queued before the listeners are detached; a failure is
            // printed and the search goes on.
            bomWindowType.fireBOMEvents();
        } catch (Exception cantFireBomEvents) {
            cantFireBomEvents.printStackTrace();
        } finally {
            if (debug) {
                long timeSpentWhileFiringBOMEvents = System.currentTimeMillis() - bomEventprocessingMillisStart;
                bomEventprocessingMillisTotal += timeSpentWhileFiringBOMEvents;
                Debug.println(getClass() + ": spent " + timeSpentWhileFiringBOMEvents +
                    " ms in bomWindowType.fireBOMEvents(), Total time for BOMEvent processing: "
                        + bomEventprocessingMillisTotal + " ms");
            }
        }
        // Detached until the closing finally block, so they receive no events fired during the
        // build, including those of the second fireBOMEvents below.
        if (null != contextConfigurationPanel) {
            bomWindowType.removeBOMEventListener(contextConfigurationPanel);
        }
        if (null != rdvService) {
            bomWindowType.removeBOMEventListener(rdvService);
        }
        Vector resultParadigms = new Vector();
        try {
        // Drops any proximity backup left by an earlier build that was never merged.
        backUpSearchResultWithProximity = null;
        backUpTargetAppearances = null;

        IMANComponentSearchResultType resultType = (IMANComponentSearchResultType) session
                    .getTypeComponent("AppearancesSearchResult");

        String[] savedQueryClauses = null;
        String[] savedQueryValues = null;
        String[] mappedAttributes = null;
        Object[] attributeList = null;
        String[] mappedAttrValues = null;
        String[] inClassIDs = null;
        ICSProperty[] properties = null;
        IMANComponentQuery savedQuery = null;
        String[] namesArray = null;

        // Each criteria group is optional; a null or empty group leaves its arrays null, and the
        // result type receives them as is.
        PSESearchParameter[] savedAttributes = searchCriteria.getAttributeSearchParameters();
        PSESearchParameter savedQueryValue = searchCriteria.getSavedQueryParameter();
        PSESearchParameter[] mappedAttributeValues = searchCriteria.getMappedAttributeSearchParameters();
        PSESearchParameter[] inClassValues = searchCriteria.getInClassSearchParameters();
        PSESearchParameter[] zoneAttributes = searchCriteria.getZoneSearchParameters();
        String[] zoneAttributeValues = new String[0];
        String[] zoneAttributeOperators = new String[0];

        Vector zoneInfoObjects = new Vector();

        // Extract zone informations as Strings
        if (zoneAttributes != null) {
            // Zone names are matched against zoneElements by toString, so getZoneSchema must have
            // run and cached the zone first; an unknown name adds no zone.
            zoneAttributeValues = new String[zoneAttributes.length];
            zoneAttributeOperators = new String[zoneAttributes.length];

            for (int i = 0; i < zoneAttributes.length; i++) {
                zoneAttributeValues[i] = zoneAttributes[i].getName();
                zoneAttributeOperators[i] = zoneAttributes[i].getOperator();

                //search zone data for this name
                for (int ix = 0; ix < zoneElements.size(); ix++) {
                    if (((IMANComponent) zoneElements.get(ix)).toString().equals(zoneAttributeValues[i])) {
                        IMANComponent boxZone = ((IMANComponent) zoneElements.get(ix)).getReferenceProperty("data_file");

                        // A box zone yields 12 numbers: the base corner, then three edge vectors,
                        // each as x, y, z.
                        if (boxZone.getType().equals("RDVBoxZone")) {
                            double[] zoneBoxCoordinates = new double[12];
                            String zoneType = null;

                            // Property strings are parsed as doubles; a non-numeric value throws
                            // NumberFormatException out of the search, though the finally block
                            // still re-attaches the listeners.
                            zoneBoxCoordinates[0] = (new Double(boxZone.getProperty("base_coord_x"))).doubleValue();
                            zoneBoxCoordinates[1] = (new Double(boxZone.getProperty("base_coord_y"))).doubleValue();
                            zoneBoxCoordinates[2] = (new Double(boxZone.getProperty("base_coord_z"))).doubleValue();
                            zoneBoxCoordinates[3] = (new Double(boxZone.getProperty("vector1_x"))).doubleValue();
                            zoneBoxCoordinates[4] = (new Double(boxZone.getProperty("vector1_y"))).doubleValue();
                            zoneBoxCoordinates[5] = (new Double(boxZone.getProperty("vector1_z"))).doubleValue();
                            zoneBoxCoordinates[6] = (new Double(boxZone.getProperty("vector2_x"))).doubleValue();
                            zoneBoxCoordinates[7] = (new Double(boxZone.getProperty("vector2_y"))).doubleValue();
                            zoneBoxCoordinates[8] = (new Double(boxZone.getProperty("vector2_z"))).doubleValue();
                            zoneBoxCoordinates[9] = (new Double(boxZone.getProperty("vector3_x"))).doubleValue();
                            zoneBoxCoordinates[10] = (new Double(boxZone.getProperty("vector3_y"))).doubleValue();
                            zoneBoxCoordinates[11] = (new Double(boxZone.getProperty("vector3_z"))).doubleValue();

                            ZoneInfoObject zoneInfoObject = processBoxZoneCoordinates(zoneBoxCoordinates);

                            // The operator word, such as Within or Outside, becomes the integer
                            // code from getPSESearchTokenValue; an unknown word gives 0.
                            zoneInfoObject.setOperator(getPSESearchTokenValue(zoneAttributeOperators[i]));
                            zoneInfoObjects.add(zoneInfoObject);
                        } else if (boxZone.getType().equals("RDVPlaneZone")) {
                            double[] planeZoneCoordinates = new double[6];
                            String zoneType = null;

                            planeZoneCoordinates[0] = (new Double(boxZone.getProperty("base_coord_x"))).doubleValue();
                            planeZoneCoordinates[1] = (new Double(boxZone.getProperty("base_coord_y"))).doubleValue();
                            planeZoneCoordinates[2] = (new Double(boxZone.getProperty("base_coord_z"))).doubleValue();
                            planeZoneCoordinates[3] =
                                        (new Double(boxZone.getProperty("normal_vector_x"))).doubleValue();
                            planeZoneCoordinates[4] =
                                        (new Double(boxZone.getProperty("normal_vector_y"))).doubleValue();
                            planeZoneCoordinates[5] =
                                        (new Double(boxZone.getProperty("normal_vector_z"))).doubleValue();

                            ZoneInfoObject zoneInfoObject = processPlaneZoneCoordinates(planeZoneCoordinates);

                            zoneInfoObject.setOperator(getPSESearchTokenValue(zoneAttributeOperators[i]));
                            zoneInfoObjects.add(zoneInfoObject);
                        }
                    }
                }
            }
        }

        // Get Proximty information as Strings from the proximity object
        double proximityDistance =
                    (null != searchCriteria.getProximitySearchParameter() &&
                     null != searchCriteria.getProximitySearchParameter().getValue() &&
                     !searchCriteria.getProximitySearchParameter().getValue().equals(""))
                    ? Double.parseDouble(searchCriteria.getProximitySearchParameter().getValue())
                    : (double) -1;

        // A null or empty proximity value gives -1, meaning no proximity search; otherwise the
        // distance is multiplied by the unit scale, a non-positive scale counting as 1. E.g. "10"
        // with scale 0.001 becomes 0.01. A non-numeric value throws NumberFormatException.
        if (proximityDistance != -1) {
            double scale = getUnitScale();

            if (scale <= 0) {
                scale = 1;
            }
            proximityDistance *= scale;
        }

        // get target BOMLines/appearances for proximity search
        IMANComponentBOMLine[] targetBOMLines;

        // With a distance, the target lines' product appearances are kept so mergeSearchResults
        // can add their UIDs to the first result.
        if (proximityDistance > -1) {
            targetBOMLines = searchCriteria.getTargetBOMLines();
            backUpTargetAppearances = new IMANComponentAppearance[targetBOMLines.length];
            for (int i = 0; i < backUpTargetAppearances.length; i++) {
                backUpTargetAppearances[i] = targetBOMLines[i].getProductAppearance();
            }
        } else {
            targetBOMLines = null;
            backUpTargetAppearances = null;
        }

        // An explicit saved query wins; attribute parameters are used only without one, turned
        // into clauses for the default item query.
        if (savedQueryValue != null) {
            savedQuery = savedQueryValue.getSavedQuery();
            savedQueryClauses = savedQueryValue.getSavedQueryClauses();
            savedQueryValues = savedQueryValue.getSavedQueryClauseValues();
        } else if (savedAttributes != null && savedAttributes.length > 0) {
            // construct the clauses
            String[] nameArray = new String[savedAttributes.length];
            String[] valueArray = new String[savedAttributes.length];

            // Looks up and caches the default query and the translated Item ID clause name before
            // item_id is mapped.
            determineDefaultItemSavedQuery();
            // E.g. (item_id, 100) becomes clause name itemIDQueryEntry with value 100; other names
            // pass through unchanged.
            for (int i = 0; i < savedAttributes.length; i++) {
                // item_id is mapped to the query's Item ID entry
                if (savedAttributes[i].getName().equals("item_id")) {
                    nameArray[i] = itemIDQueryEntry;
                } else {
                    nameArray[i] = savedAttributes[i].getName();
                }
                valueArray[i] = savedAttributes[i].getValue();
            }

            Vector names = new Vector();
            Vector values = new Vector();

            // Repeated names are merged into one clause, their values joined by the
            // compound-search separator.
            if (nameArray != null && valueArray != null && nameArray.length > 0 && valueArray.length > 0) {
                getFormattedAttrs(nameArray, valueArray, names, values);
            }

            savedQueryClauses = (String[]) names.toArray(new String[names.size()]);
            savedQueryValues = (String[]) values.toArray(new String[values.size()]);

            // The default query is needed only when at least one clause exists; its absence then
            // aborts the search with an IMANException.
            if (savedQueryClauses != null && savedQueryValues != null && savedQueryClauses.length > 0 &&
                    savedQueryValues.length > 0) {
                savedQuery = defaultItemSavedQuery;
                if (null == savedQuery) {
                    throw new IMANException(
                        "Cannot find query as specified in preference \"DesignContext_ItemID_Query_lookup_string\"");
                }
            }
        }

        // Each mapped attribute value is prefixed with its operator token, e.g. LT and 5 give
        // "__ATTR_LT__ 5", or "__ATTR_CASE_INSENSITIVE__ __ATTR_LT__ 5" when the ignore-case
        // preference is "1".
        if (mappedAttributeValues != null && mappedAttributeValues.length > 0) {
            mappedAttributes = new String[mappedAttributeValues.length];

            String[] operatorArray = new String[mappedAttributeValues.length];

            mappedAttrValues = new String[mappedAttributeValues.length];

            for (int i = 0; i < mappedAttributeValues.length; i++) {
                mappedAttributes[i] = mappedAttributeValues[i].getName();
                operatorArray[i] = mappedAttributeValues[i].getOperator();
                String q_op_exp = getPrependStrEquivalentOfOperator(operatorArray[i]);

                if (preferenceStrValForIgnoreCase.equals("1")) {
                    mappedAttrValues[i] = "__ATTR_CASE_INSENSITIVE__ " + q_op_exp + " " +
                        mappedAttributeValues[i].getValue();
                } else {
                    mappedAttrValues[i] = q_op_exp + " " + mappedAttributeValues[i].getValue();
                }
            }
        }

        // Class IDs and properties stay index-aligned, one pair per parameter.
        if (inClassValues != null && inClassValues.length > 0) {
            inClassIDs = new String[inClassValues.length];
            properties = new ICSProperty[inClassValues.length];
            for (int i = 0; i < inClassValues.length; i++) {
                inClassIDs[i] = inClassValues[i].getICSClassID();
                properties[i] = inClassValues[i].getICSProperty();
            }
        }

        // get for includeSubComponent option
        boolean overrideSearch =
                    getPreferenceString("DesignContextIncludeSubComponentsForSpatialSearch", "TRUE")
                          .equalsIgnoreCase("TRUE");

        // getZone details
        int nOfZones = zoneInfoObjects.size();

        // Zero-filled placeholders sized for 6 planes of 3 components and 6 offsets, with operator
        // 0, passed by the non-zone search.
        double[] zoneBoxNormalVectors = new double[3 * 6];
        double[] planeDisplacementVector = new double[6];
        int iOperator = 0;
        IMANComponentBOMWindow tmpWnd = null;

        // separate window on the BVR of the current BOMWindow
        tmpWnd =
                ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create(currentappearanceStorageObject
                        .getRevisionRule());
        // The temporary window has the storage object's revision rule and only the main window's
        // view revision as top line; it is closed once all results exist.
        tmpWnd.setWindowTopLine(null, null, null, bomWindow.askBvr());
        IMANComponentVariantRule vRule = currentappearanceStorageObject.getVariantRule();

        // variantRule is taken again from the main window and reloaded with the stored rule on
        // each build.
        variantRule = bomWindow.askVariantRule();
        if (vRule != null) {
            variantRule.applyFullVRule(vRule);
        }

        // The non-zone result is built when some attribute, class or query criterion is set and no
        // zone is chosen, or whenever proximity targets exist; with zones present, those criteria
        // travel inside each zone result instead.
        if ((((null != mappedAttributes || null != mappedAttrValues || null != inClassIDs || null != properties ||
                    null != savedQuery)) && nOfZones == 0) || null != targetBOMLines) {
            IMANComponentSearchResult searchResult = resultType.createWithZoneInformation(null,
                    currentappearanceStorageObject.getRevisionRule(), tmpWnd, mappedAttributes, mappedAttrValues,
                    inClassIDs, properties, savedQuery, savedQueryClauses, savedQueryValues, targetBOMLines,
                    proximityDistance, null, zoneBoxNormalVectors, planeDisplacementVector, iOperator,
                    overrideSearch);

            resultParadigms.add(searchResult);
            // Marks the proximity result so mergeSearchResults appends the target appearances.
            if (null != targetBOMLines) {
                backUpSearchResultWithProximity = searchResult;
            }
        }

        // One result per zone, each with its own normals, scaled offsets and operator; the results
        // are intersected later, so an appearance must be in every zone result to survive.
        if (nOfZones > 0) {
            double scale = getUnitScale();

            if (scale <= 0) {
                scale = 1;
            }

            for (int i = 0; i < nOfZones; i++) {
                ZoneInfoObject zoneInfoObject = (ZoneInfoObject) zoneInfoObjects.get(i);

                zoneBoxNormalVectors = zoneInfoObject.getPlaneNormalVectors();
                planeDisplacementVector = zoneInfoObject.getPlaneDisplacementVector();
                // Offsets are lengths and are scaled in place in the zone object's array; normals
                // are unit vectors and stay unscaled.
                for (int j = 0; j < planeDisplacementVector.length; j++) {
                    planeDisplacementVector[j] *= scale;
                }
                iOperator = zoneInfoObject.getOperator();

                IMANComponentSearchResult searchResult = resultType.createWithZoneInformation(null,
                        currentappearanceStorageObject.getRevisionRule(), tmpWnd, mappedAttributes, mappedAttrValues,
                        inClassIDs, properties, savedQuery, savedQueryClauses, savedQueryValues, null, (double) -1,
                        null, zoneBoxNormalVectors, planeDisplacementVector, iOperator, overrideSearch);

                resultParadigms.add(searchResult);
            }
        }

        // The separate window is only needed while the results are created.
        try {
            // Closing failures are printed and ignored.
            tmpWnd.close();
        } catch (Exception cantCloseWindow) {
            cantCloseWindow.printStackTrace();
        }

        // Fire the pending BOMEvents, then add the BOMEvent listeners again
        try {
            if (debug) {
                bomEventprocessingMillisStart = System.currentTimeMillis();
            }
            // Fires the events raised during the build while the two listeners are still detached.
            bomWindowType.fireBOMEvents();
        } catch (Exception cantFireBomEvents) {
            cantFireBomEvents.printStackTrace();
        } finally {
            if (debug) {
                long timeSpentWhileFiringBOMEvents = System.currentTimeMillis() - bomEventprocessingMillisStart;
                bomEventprocessingMillisTotal += timeSpentWhileFiringBOMEvents;
                Debug.println(getClass() + ": spent " + timeSpentWhileFiringBOMEvents +
                    " ms in bomWindowType.fireBOMEvents(), Total time for BOMEvent processing: "
                        + bomEventprocessingMillisTotal + " ms");
            }
        }
        } finally {
        // Runs on success and failure alike, restoring the listeners detached above.
        if (null != contextConfigurationPanel) {
            bomWindowType.addBOMEventListener(contextConfigurationPanel);
        }
        if (null != rdvService) {
            bomWindowType.addBOMEventListener(rdvService);
        }
        }

        // null rather than an empty array when nothing was built; both callers check for it.
        if (resultParadigms.size() > 0) {
            return (IMANComponentSearchResult[]) resultParadigms
                    .toArray(new IMANComponentSearchResult[resultParadigms.size()]);
        } else {
            return null;
        }
    }

    /**
     * Records whether the window already shows unconfigured occurrences and whether the PSE
     * showUnconfiguredItemsAction menu item is selected, then switches on whichever is off. Must
     * run before changePSESettingsBackToOriginalState, which reads the recorded flags. All
     * failures are swallowed.
     */
    private void changePSESettingsToShowAllUnconfiguredState() {
        try {
            pseBOMWindowShowsUnconfiguredByDate = bomWindow.showsUnconfiguredOccs();

            PSEApplication pseApp = null;

            if (application instanceof AbstractAIFUIApplication) {
                pseApp = (PSEApplication) ((AbstractAIFUIApplication) application).getDesktop()
                                                                                  .getApplicationManager()
                                                                                  .askApplication("com.velnerix.iman.pse.PSEApplication");
                if (pseApp != null) {
                    pseBOMWindowShowsUnconfiguredVariants = pseApp.getMenuItem("showUnconfiguredItemsAction")
                                                                  .isSelected();
                }
            }

            if (!pseBOMWindowShowsUnconfiguredByDate) {
                bomWindow.showUnconfiguredOccs(true);
            }

            // The menu item is toggled by a simulated click, followed by a window change event.
            if (!pseBOMWindowShowsUnconfiguredVariants && (pseApp != null)) {
                pseApp.getMenuItem("showUnconfiguredItemsAction").doClick();
                bomWindow.fireChangeEvent();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Undoes only what the previous method switched on: the occurrence setting goes back to false,
     * and the menu item is clicked again to toggle it off.
     */
    private void changePSESettingsBackToOriginalState() {
        try {
            if (!pseBOMWindowShowsUnconfiguredByDate) {
                bomWindow.showUnconfiguredOccs(pseBOMWindowShowsUnconfiguredByDate);
            }
            if (!pseBOMWindowShowsUnconfiguredVariants) {
                // lets simulate clicking on pse menu item
                PSEApplication pseApp = null;

                if (application instanceof AbstractAIFUIApplication) {
                    pseApp = (PSEApplication) ((AbstractAIFUIApplication) application).getDesktop()
                                                                                      .getApplicationManager()
                                                                                      .askApplication("com.velnerix.iman.pse.PSEApplication");

                    if (pseApp != null) {
                        pseApp.getMenuItem("showUnconfiguredItemsAction").doClick();
                        bomWindow.fireChangeEvent();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Moves every line that can't be revision-configured from the caller's vector into
     * unconfigurableBOMLines, so the vector keeps only configurable lines. A null or empty vector
     * yields an empty array.
     */
    protected void storeUnconfigurableBOMLinesInformation(Vector lines) {
        if (lines == null || lines.isEmpty()) {
            unconfigurableBOMLines = new IMANComponentBOMLine[0];

            return;
        }
        Vector notConfigurableBLs = new Vector();

        for (int i = 0; i < lines.size(); i++) {
            try {
                if (bomLineIsNotRevisionConfigurable((IMANComponentBOMLine) lines.elementAt(i))) {
                    IMANComponentBOMLine bomLine = (IMANComponentBOMLine) lines.elementAt(i);

                    notConfigurableBLs.add(bomLine);
                    // remove drops the first equal element, and i is stepped back so the element
                    // that slid into this slot is checked next.
                    lines.remove(bomLine);
                    i--;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        unconfigurableBOMLines = (IMANComponentBOMLine[]) notConfigurableBLs.toArray(new IMANComponentBOMLine[notConfigurableBLs
                        .size()]);
    }

    /**
     * Walks the lines from the end, recording lines unconfigured by date or by variant in
     * unconfiguredBOMLinesVector without duplicates, and removing them from the caller's vector
     * when the PSE was not already showing that kind. A failure is dumped and ends the walk.
     */
    private void storeVariantRuleUnconfiguredBOMLinesInformation(Vector lines) {
        if (lines == null || lines.size() < 1) {
            return;
        }

        try {
            // Two index lists from DesignContextApplication with the flags swapped between calls;
            // the code treats the first as by-date and the second as by-variant.
            int[] indexes1 = DesignContextApplication.getIndexesOfUnconfiguredBOMLines(lines, false, true);
            int[] indexes2 = DesignContextApplication.getIndexesOfUnconfiguredBOMLines(lines, true, false);
            int currentIndexByDate = -1;
            int currentIndexByVar = -1;
            // Both lists are read from their last entry downward while k descends, so matching
            // relies on each list being in ascending order.
            int i = indexes1.length - 1;
            int j = indexes2.length - 1;

            if (i >= 0) {
                currentIndexByDate = indexes1[i];
            }
            if (j >= 0) {
                currentIndexByVar = indexes2[j];
            }
            // walk backwards, both index lists are consumed from their ends
            for (int k = lines.size() - 1; k >= 0; k--) {
                // Only indexes named in one of the lists are processed; removing from the high end
                // first keeps the lower indexes still to come valid.
                if (k != currentIndexByDate && k != currentIndexByVar) {
                    continue;
                }

                boolean isByDate = (k == currentIndexByDate);
                boolean isByVar = (k == currentIndexByVar);
                Object bomLine = lines.get(k);

                if (isByDate) {
                    i--;
                    if (i >= 0) {
                        currentIndexByDate = indexes1[i];
                    }

                    // A line in both lists is handled twice; the contains checks stop a second
                    // removal and a duplicate entry.
                    if (!pseBOMWindowShowsUnconfiguredByDate && lines.contains(bomLine)) {
                        lines.remove(bomLine);
                    }
                    if (unconfiguredBOMLinesVector == null) {
                        unconfiguredBOMLinesVector = new Vector();
                    }
                    if (!unconfiguredBOMLinesVector.contains(bomLine)) {
                        unconfiguredBOMLinesVector.add(bomLine);
                    }
                }

                if (isByVar) {
                    j--;
                    if (j >= 0) {
                        currentIndexByVar = indexes2[j];
                    }

                    if (!pseBOMWindowShowsUnconfiguredVariants && lines.contains(bomLine)) {
                        lines.remove(bomLine);
                    }
                    if (unconfiguredBOMLinesVector == null) {
                        unconfiguredBOMLinesVector = new Vector();
                    }
                    if (!unconfiguredBOMLinesVector.contains(bomLine)) {
                        unconfiguredBOMLinesVector.add(bomLine);
                    }
                }
            }
        } catch (Exception ex) {
            RDVUtilities.dumpObject(ex);
        }
    }

    /**
     * May be null before any search has set it, unlike getUnconfiguredBOMLines, which falls back
     * to an empty array.
     */
    public IMANComponentBOMLine[] getUnconfigurableBOMLines() {
        return unconfigurableBOMLines;
    }

    /**
     * Copies the vector into a typed array; null or empty gives a zero-length array.
     */
    public IMANComponentBOMLine[] getUnconfiguredBOMLines() {
        IMANComponentBOMLine[] unconfiguredBOMLines = null;

        if (unconfiguredBOMLinesVector == null || unconfiguredBOMLinesVector.isEmpty()) {
            unconfiguredBOMLines = new IMANComponentBOMLine[0];
        } else {
            unconfiguredBOMLines = new IMANComponentBOMLine[unconfiguredBOMLinesVector.size()];

            for (int i = 0; i < unconfiguredBOMLines.length; i++) {
                unconfiguredBOMLines[i] = (IMANComponentBOMLine) unconfiguredBOMLinesVector.get(i);
            }
        }
        return unconfiguredBOMLines;
    }

    public Object[] getUnmatchedObjects() {
        return null;
    }

    /**
     * A null line or a line without item revision counts as not configurable. If reading the
     * revision throws, an error dialog is posted on the static desktop and the line counts as
     * configurable.
     */
    static final boolean bomLineIsNotRevisionConfigurable(IMANComponentBOMLine bomLine) {
        if (bomLine == null) {
            return true;
        }
        try {
            if (bomLine.getItemRevision() == null) {
                return true;
            }
        } catch (Exception ex) {
            RDVUtilities.dumpObject(ex);
            String mess = registry.getString("failedToGetItemRevFromBOMLiene", "Failed to get ItemRevision from BOMLine");

            MessageBox.post(desktop, mess,
                new StringBuffer().append(registry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
                                  .append(":").append(registry.getString("appSearchEngine", "AppearanceSearchEngine"))
                                  .append(debug ? "[.bomLineIsNotRevisionConfigurable()]" : "").toString(),
                MessageBox.ERROR);
            return false;
        }
        return false;
    }

    /**
     * Builds a new exception whose stack lists moreErrorStack first, then the cause's own error
     * stack, or its toString for other exceptions. E.g. appends [A, B] on an IMANException with
     * stack [X] give [A, B, X].
     */
    protected static IMANException getNewIMANException(Exception exp, String[] moreErrorStack) {
        String[] errStk = new String[1];

        errStk[0] = exp.toString();
        if (exp instanceof IMANException) {
            errStk = ((IMANException) exp).getErrorStack();
        }

        int len1 = errStk.length;
        int len2 = moreErrorStack.length;
        int len = len1 + len2;
        String[] newStack = new String[len];

        for (int i = 0; i < len2; i++) {
            newStack[i] = moreErrorStack[i];
        }
        for (int i = len2; i < len; i++) {
            newStack[i] = errStk[i - len2];
        }
        return new IMANException(newStack);
    }

    /**
     * True only when both sides have the same number of entries and each entry's toString equals
     * the string at the same position, as produced by getRevisionRuleEntryStrings. A null rule,
     * null or empty array, or any failure gives false.
     */
    public static boolean areRevisionRulesEqual(IMANComponentRevisionRule rule, String[] revRuleEntries) {
        boolean isEqual = false;

        if (rule == null || revRuleEntries == null || revRuleEntries.length < 1) {
            return isEqual;
        }
        try {
            RevisionRuleEntry[] entries = rule.getEntries();

            isEqual = (entries.length == revRuleEntries.length);
            for (int i = 0; i < entries.length && isEqual; i++) {
                isEqual = entries[i].toString().equals(revRuleEntries[i]);
            }
        } catch (Exception ex) {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * Turns each rule entry into its toString form, in order; no entries, a null rule or any
     * failure gives null.
     */
    public String[] getRevisionRuleEntryStrings(IMANComponentRevisionRule rule) {
        try {
            RevisionRuleEntry[] entries = rule.getEntries();

            if (entries != null && entries.length > 0) {
                String[] entryStrings = new String[entries.length];

                for (int i = 0; i < entries.length; i++) {
                    entryStrings[i] = entries[i].toString();
                }
                return entryStrings;
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Runs the lookup only while no query is cached. The translated Item ID text becomes
     * itemIDQueryEntry; the preference DesignContext_ItemID_Query_lookup_string, default
     * k_find_item_name, names a text-server key whose translation, default "Item...", is the query
     * name to find. A failed find posts an error dialog and leaves the cache null.
     */
    private void determineDefaultItemSavedQuery() {
        if (null == defaultItemSavedQuery) {
            try {
                String searchOption = rdvUtil.getTextServerString("ItemID", "Item ID");
                itemIDQueryEntry = searchOption;

                IMANComponentQueryType qType = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
                String queryKey = rdvUtil.getPreferenceString("DesignContext_ItemID_Query_lookup_string",
                            "k_find_item_name");
                String realQueryName = rdvUtil.getTextServerString(queryKey, "Item...");

                defaultItemSavedQuery = (IMANComponentQuery) qType.find(realQueryName);

                if (null == defaultItemSavedQuery) {
                    String mess = "Cannot find query specified by preference \"DesignContext_ItemID_Query_lookup_string\": " +
                                queryKey + " ==> " + realQueryName;
                    IMANException iex = new IMANException(mess);

                    RDVUtilities.dumpObject(iex);
                    MessageBox.post(desktop, mess,
                        new StringBuffer().append(registry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
                                          .append(":").append(registry.getString("appSearchEngine",
                                                "AppearanceSearchEngine"))
                                          .append(debug ? "[.determineDefaultItemSavedQuery()]" : "").toString(),
                        MessageBox.ERROR);
                }
            } catch (IMANException iex) {
                RDVUtilities.dumpObject(iex);
                // An IMANException during lookup also leaves the cache null, so the caller reports
                // the absent query.
                defaultItemSavedQuery = null;
            }
        }
    }

    /**
     * Reads a preference across all scopes. A lookup failure or an empty value returns
     * defaultValue and also stores it as a user preference, so the next read finds it. prefService
     * is fetched lazily if unset; if that fails the default is returned without writing.
     */
    protected String getPreferenceString(String prefName, String defaultValue) {
        String prefStrVal = null;

        if (prefService == null) {
            try {
                prefService = session.getPreferenceService();
            } catch (Exception ex) {
                return defaultValue;
            }
        }

        IMANException ime = null;

        try {
            prefStrVal = prefService.getString(IMANPreferenceService.IMAN_preference_all, prefName);
        } catch (Exception ex) {
            setPreference(session, prefName, defaultValue);

            return defaultValue;
        }
        if (prefStrVal == null || prefStrVal.length() == 0) {
            setPreference(session, prefName, defaultValue);

            return defaultValue;
        }

        return prefStrVal;
    }

    /**
     * Writes a user-scope string; a null session does nothing and an IMANException is dropped.
     */
    public static void setPreference(IMANSession session, String prefName, String prefValue) {
        try {
            if (session != null) {
                IMANPreferenceService prefService = session.getPreferenceService();

                prefService.setString(IMANPreferenceService.IMAN_preference_user, prefName, prefValue);
            }
        } catch (IMANException ime) {
            return;
        }
    }

    /**
     * Groups values by clause name: e.g. names [Item ID, Item ID, Name] with values [100, 200, x]
     * and a comma separator give Item ID → "100,200" and Name → x. Empty names are skipped. Output
     * order is Hashtable enumeration order, but names and values stay paired.
     */
    private void getFormattedAttrs(String[] nameArray, String[] valueArray, Vector names, Vector values) {
        delimiterForCompoundSearch = getPreferenceString(preferenceForCompoundSearchDelimiter, ",");

        if (delimiterForCompoundSearch == null || delimiterForCompoundSearch.length() < 1) {
            setPreference(session, preferenceForCompoundSearchDelimiter, ",");
            delimiterForCompoundSearch = getPreferenceString(preferenceForCompoundSearchDelimiter, ",");
        }

        Hashtable seenValues = new Hashtable();

        for (int i = 0; i < nameArray.length; i++) {
            // Names must be non-null; an empty name drops its value.
            if (nameArray[i].length() < 1) {
                continue;
            }

            if (!seenValues.containsKey(nameArray[i])) {
                seenValues.put(nameArray[i], valueArray[i]);
            } else {
                String newValue = (String) seenValues.get(nameArray[i]) + delimiterForCompoundSearch + valueArray[i];

                seenValues.put(nameArray[i], newValue);
            }
        }

        Enumeration en = seenValues.keys();

        while ((en != null && en.hasMoreElements())) {
            Object elem = en.nextElement();

            names.add(elem);
            values.add(seenValues.get(elem));
        }
    }

    /**
     * Fetches the defined appearance attribute names once; a null answer or an IMANException
     * caches an empty array, so callers get an array.
     */
    private String[] getMappedAttributeNames() {
        if (definedMappedAttributes != null) {
            return definedMappedAttributes;
        } else {
            try {
                IMANComponentAppearanceAttrDefinitionType appAttrDefType =
                            (IMANComponentAppearanceAttrDefinitionType) session.getTypeComponent("AppearanceAttrDefinition");

                String[] appAttrs = appAttrDefType.askNames();

                if (appAttrs == null) {
                    definedMappedAttributes = new String[0];
                } else {
                    definedMappedAttributes = appAttrs;
                }
            } catch (IMANException ime) {
                definedMappedAttributes = new String[0];
            }
        }
        return definedMappedAttributes;
    }

    /**
     * Maps a comparison word, ignoring case, to the prefix token sent with mapped attribute
     * values; the spellings matched are "NOT NULL" with a space and "NOT_LIKE" with an underscore.
     * Any other word gives the EQ token.
     */
    private String getPrependStrEquivalentOfOperator(String operation) {
        if (operation.equalsIgnoreCase("EQ")) {
            return "__ATTR_EQ__";
        }
        if (operation.equalsIgnoreCase("NE")) {
            return "__ATTR_NE__";
        }
        if (operation.equalsIgnoreCase("LT")) {
            return "__ATTR_LT__";
        }
        if (operation.equalsIgnoreCase("GT")) {
            return "__ATTR_GT__";
        }
        if (operation.equalsIgnoreCase("LE")) {
            return "__ATTR_LE__";
        }
        if (operation.equalsIgnoreCase("GE")) {
            return "__ATTR_GE__";
        }
        if (operation.equalsIgnoreCase("LIKE")) {
            return "__ATTR_LIKE__";
        }
        if (operation.equalsIgnoreCase("NOT NULL")) {
            return "__ATTR_NOT_NULL__";
        }
        if (operation.equalsIgnoreCase("NOT_LIKE")) {
            return "__ATTR_NOT_LIKE__";
        }
        if (operation.equalsIgnoreCase("NULL")) {
            return "__ATTR_NULL__";
        }

        // default to EQ
        return "__ATTR_EQ__";
    }

    /**
     * @param zoneCoordinates  x,y,z coordinates of the point and vector
     * @return ZoneInfoObject zoneObject to be used by PSESearchEngine
     */
    protected ZoneInfoObject processPlaneZoneCoordinates(double[] zoneCoordinates) {
        // Turns a point and normal into one plane: the normal is scaled to unit length and the
        // offset is d = -(n·p). E.g. point (0,0,5) with normal (0,0,2) gives n = (0,0,1) and d =
        // -5. Null or empty input returns null; the input must hold at least six values.
        ZoneInfoObject zoneInfoObj = null;

        if (zoneCoordinates != null && zoneCoordinates.length > 0) {
            double[] point = new double[3];
            double[] normalVector1 = new double[3];
            double[][] normalVector = null;
            double[] displacementVector1 = new double[1];

            //set point
            point[0] = zoneCoordinates[0];
            point[1] = zoneCoordinates[1];
            point[2] = zoneCoordinates[2];

            //set for the vector
            normalVector1[0] = zoneCoordinates[3];
            normalVector1[1] = zoneCoordinates[4];
            normalVector1[2] = zoneCoordinates[5];

            //process normalize the vectors
            normalVector1 = normalizeVector(normalVector1);

            //process and get the displacement Vector
            normalVector = new double[1][];
            normalVector[0] = normalVector1;
            double displacement1 = -1 * (point[0] * normalVector1[0]) + (-1 * (point[1] * normalVector1[1])) +
                        (-1 * (point[2] * normalVector1[2]));

            displacementVector1[0] = displacement1;
            zoneInfoObj = new ZoneInfoObject(normalVector, displacementVector1);
        }
        return zoneInfoObj;
    }

    /**
     * @param zoneCoordinates  x,y,z coordinates of the points and vectors
     * @return ZoneInfoObject zoneObject to be used by PSESearchEngine
     */
    protected ZoneInfoObject processBoxZoneCoordinates(double[] zoneCoordinates) {
        // Turns a base corner and three edge vectors into six bounding planes, each a unit normal
        // plus offset d = -(n·p). Three planes pass through the base corner and three through the
        // opposite corner, base plus all three edges. Null or empty input returns null; at least
        // twelve values are needed.
        ZoneInfoObject zoneInfoObject = null;

        if (zoneCoordinates != null && zoneCoordinates.length > 0) {
            double[] vector1 = new double[3];
            double[] vector2 = new double[3];
            double[] vector3 = new double[3];
            double[] point = new double[3];
            double[] lastPoint = new double[3];

            //set for point, the start vertex of the box zone
            point[0] = zoneCoordinates[0];
            point[1] = zoneCoordinates[1];
            point[2] = zoneCoordinates[2];

            //set for vector1
            vector1[0] = zoneCoordinates[3];
            vector1[1] = zoneCoordinates[4];
            vector1[2] = zoneCoordinates[5];

            //assign the last vertex
            lastPoint[0] = point[0] + vector1[0];
            lastPoint[1] = point[1] + vector1[1];
            lastPoint[2] = point[2] + vector1[2];

            //set for vector2
            vector2[0] = zoneCoordinates[6];
            vector2[1] = zoneCoordinates[7];
            vector2[2] = zoneCoordinates[8];

            //assign the last vertex
            lastPoint[0] = lastPoint[0] + vector2[0];
            lastPoint[1] = lastPoint[1] + vector2[1];
            lastPoint[2] = lastPoint[2] + vector2[2];

            //set for vector3
            vector3[0] = zoneCoordinates[9];
            vector3[1] = zoneCoordinates[10];
            vector3[2] = zoneCoordinates[11];

            //assign the last vertex that will be used in calculating the normal vectors
            lastPoint[0] = lastPoint[0] + vector3[0];
            lastPoint[1] = lastPoint[1] + vector3[1];
            lastPoint[2] = lastPoint[2] + vector3[2];

            // Now process the normalized vector of 6 planes for displacements
            double[] normalizedVector1 = normalizeVector(vector1);
            double[] normalizedVector2 = normalizeVector(vector2);
            double[] normalizedVector3 = normalizeVector(vector3);
            // Each cross product of two unit edges gives a face normal, and swapping the operands
            // flips it for the opposite face. E.g. edges along x, y, z give 2o = (-1,0,0), 1o =
            // (0,-1,0), 3a = (0,0,-1), with 2a, 1a, 3o their negations.
            double[] normalVector1o = getCrossProduct(normalizedVector1, normalizedVector3);
            double[] normalVector1a = getCrossProduct(normalizedVector3, normalizedVector1);
            double[] normalVector2o = getCrossProduct(normalizedVector3, normalizedVector2);
            double[] normalVector2a = getCrossProduct(normalizedVector2, normalizedVector3);
            double[] normalVector3o = getCrossProduct(normalizedVector1, normalizedVector2);
            double[] normalVector3a = getCrossProduct(normalizedVector2, normalizedVector1);

            //set Normal vectors
            double[] normalDiplacementV1 = new double[1];
            double[] normalDiplacementV2 = new double[1];
            double[] normalDiplacementV3 = new double[1];
            double[] normalDiplacementV4 = new double[1];
            double[] normalDiplacementV5 = new double[1];
            double[] normalDiplacementV6 = new double[1];
            double[][] normalVector =
                        {
                            new double[3], new double[3], new double[3], new double[3], new double[3], new double[3]
                        };

            // get the planar displacment vectors for the points
            normalDiplacementV1[0] = -1 * (point[0] * normalVector2o[0]) + (-1 * (point[1] * normalVector2o[1])) +
                        (-1 * (point[2] * normalVector2o[2]));
            normalDiplacementV2[0] = -1 * (point[0] * normalVector1o[0]) + (-1 * (point[1] * normalVector1o[1])) +
                        (-1 * (point[2] * normalVector1o[2]));
            normalDiplacementV3[0] = -1 * (point[0] * normalVector3a[0]) + (-1 * (point[1] * normalVector3a[1])) +
                        (-1 * (point[2] * normalVector3a[2]));
            normalDiplacementV4[0] = -1 * (lastPoint[0] * normalVector1a[0]) + (-1 * (lastPoint[1] * normalVector1a[1])) +
                        (-1 * (lastPoint[2] * normalVector1a[2]));
            normalDiplacementV5[0] = -1 * (lastPoint[0] * normalVector2a[0]) + (-1 * (lastPoint[1] * normalVector2a[1])) +
                        (-1 * (lastPoint[2] * normalVector2a[2]));
            normalDiplacementV6[0] = -1 * (lastPoint[0] * normalVector3o[0]) + (-1 * (lastPoint[1] * normalVector3o[1])) +
                        (-1 * (lastPoint[2] * normalVector3o[2]));

            // V5 precedes V4 so each offset sits at the same index as its normal in normalVector
            // below: 2o, 1o, 3a, 2a, 1a, 3o.
            double[][] planeDisplacementVector =
            {
                normalDiplacementV1, normalDiplacementV2, normalDiplacementV3, normalDiplacementV5, normalDiplacementV4,
                normalDiplacementV6
            };

            normalVector[0] = normalVector2o;
            normalVector[1] = normalVector1o;
            normalVector[2] = normalVector3a;
            normalVector[3] = normalVector2a;
            normalVector[4] = normalVector1a;
            normalVector[5] = normalVector3o;

            // Flattens the one-element arrays into the six offsets ZoneInfoObject expects.
            double[] dplc = new double[6];

            for (int i = 0; i < dplc.length; i++) {
                dplc[i] = planeDisplacementVector[i][0];
            }
            zoneInfoObject = new ZoneInfoObject(normalVector, dplc);
        }
        return zoneInfoObject;
    }

    /**
     * Returns the crossproduct of two array of double values
     *
     * @param normalVector2 first vector
     * @param normalVector3 second vector
     * @return double[]
     */
    private double[] getCrossProduct(double[] normalVector2, double[] normalVector3) {
        // Computes a × b in right-handed order; the result is perpendicular to both inputs, and
        // swapping them negates it.
        double[] returnVector = new double[3];

        returnVector[0] = (normalVector2[1] * normalVector3[2] - (normalVector2[2] * normalVector3[1]));
        returnVector[1] = (normalVector2[2] * normalVector3[0] - (normalVector2[0] * normalVector3[2]));
        returnVector[2] = (normalVector2[0] * normalVector3[1] - (normalVector2[1] * normalVector3[0]));
        return returnVector;
    }

    /**
     * Scale is 1 unless the PSE application is found with a viewable tree table, in which case its
     * assembly units value is returned; callers treat a non-positive value as 1.
     */
    private double getUnitScale() {
        double scale = 1;
        PSEApplication pseApp = null;

        if (application instanceof AbstractAIFUIApplication) {
            pseApp = (PSEApplication) ((AbstractAIFUIApplication) application).getDesktop().getApplicationManager()
                                                                              .askApplication("com.velnerix.iman.pse.PSEApplication");
            if ((pseApp != null) && (pseApp.getViewableTreeTable() != null)) {
                scale = pseApp.getViewableTreeTable().getAssemblyUnits();
            }
        }
        return scale;
    }

    /**
     * Returns the normalized vector of any non-zero vector
     *
     * @param vectorToBeNormalized vector with three components
     * @return double[]
     */
    private double[] normalizeVector(double[] vectorToBeNormalized) {
        double[] returnVector = null;
        // Divides each component by the Euclidean length; a zero vector divides by zero and, under
        // Java double arithmetic, yields NaN components.
        double magnitude = Math.sqrt(vectorToBeNormalized[0] * vectorToBeNormalized[0] +
                    vectorToBeNormalized[1] * vectorToBeNormalized[1] + vectorToBeNormalized[2] *
                    vectorToBeNormalized[2]);

        returnVector = new double[3];
        returnVector[0] = vectorToBeNormalized[0] / magnitude;
        returnVector[1] = vectorToBeNormalized[1] / magnitude;
        returnVector[2] = vectorToBeNormalized[2] / magnitude;
        return returnVector;
    }

    /**
     * Holds the plane normals, displacements and operator of a zone
     * used by the search.
     */
    protected class ZoneInfoObject {
        /**
         * zoneType is set only through the three-argument constructor or setZoneType; the search
         * build reads only normals, offsets and operator.
         */
        private String zoneType = "";
        private double[] planeNormalVectors = new double[0];
        private double[] planeDisplacementVector = new double[0];
        /**
         * -1 until setOperator assigns the code from getPSESearchTokenValue.
         */
        private int operator = -1;

        /**
         * Copies the given arrays into fixed-size storage, so the caller's arrays are not kept.
         */
        public ZoneInfoObject(double[][] planeNormalVector, double[] planeDisplacementVector) {
            setPlaneNormalVectors(planeNormalVector);
            setPlaneDisplacementVectors(planeDisplacementVector);
        }

        public ZoneInfoObject(double[][] planeNormalVector, double[] planeDisplacementVector, String type) {
            this(planeNormalVector, planeDisplacementVector);
            setZoneType(type);
        }

        public void setZoneType(String type) {
            zoneType = type;
        }

        public String getZoneType() {
            return zoneType;
        }

        public void setOperator(int op) {
            operator = op;
        }

        public int getOperator() {
            return operator;
        }

        /**
         * Flattens up to six normals into 18 doubles, three per row, zero-padding unused rows; a
         * single plane fills entries 0 to 2. Each row needs at least three entries, and more than
         * six rows overflow the array.
         */
        public void setPlaneNormalVectors(double[][] pNormalVectors) {
            planeNormalVectors = new double[3 * 6];

            for (int i = 0; i < (3 * 6); i++) {
                planeNormalVectors[i] = 0.0;
            }

            for (int i = 0; i < pNormalVectors.length; i++) {
                for (int j = 0; j < 3; j++) {
                    planeNormalVectors[(3 * i) + j] = pNormalVectors[i][j];
                }
            }
        }

        /**
         * Returns the internal array itself; createSearchResultParadigms passes it straight to the
         * search.
         */
        public double[] getPlaneNormalVectors() {
            return planeNormalVectors;
        }

        /**
         * Up to six offsets, padded with zeros; more than six overflow. The getter returns this
         * internal array, which the search scales in place.
         */
        public void setPlaneDisplacementVectors(double[] planeDisplacementVectors) {
            planeDisplacementVector = new double[6];

            for (int i = 0; i < 6; i++) {
                planeDisplacementVector[i] = 0.0;
            }

            for (int i = 0; i < planeDisplacementVectors.length; i++) {
                planeDisplacementVector[i] = planeDisplacementVectors[i];
            }
        }

        public double[] getPlaneDisplacementVector() {
            return this.planeDisplacementVector;
        }
    }

    /**
     * Maps a zone operator word, case-sensitively, to its integer code: Within 1, Outside 2,
     * Interferes 3, Above 4, Below 5, Intersects 6; anything else gives 0. The token must not be
     * null.
     */
    public static int getPSESearchTokenValue(String token) {
        int returnValue = 0;

        if (token.equals("Above")) {
            returnValue = 4;
        }
        if (token.equals("Below")) {
            returnValue = 5;
        }
        if (token.equals("Intersects")) {
            returnValue = 6;
        }
        if (token.equals("Outside")) {
            returnValue = 2;
        }
        if (token.equals("Within")) {
            returnValue = 1;
        }
        if (token.equals("Interferes")) {
            returnValue = 3;
        }

        return returnValue;
    }
}
