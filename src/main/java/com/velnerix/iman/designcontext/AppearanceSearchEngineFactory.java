/*
 * Collects the session's active appearance roots into AppearanceStorageObject entries once, at
 * construction, and then answers PSE search-engine requests from that array. The constructor
 * queries every AppearanceRoot and keeps the roots that are active, have at least one appearance
 * and resolve to a configured item revision under their config context's revision rule. It also
 * counts roots it could not read, makes sure a PSEApplication is loaded and posts at most one
 * warning. The lookup methods filter the stored array by item id, revision id and revision rule
 * text and wrap each match in an AppearanceSearchEngine. Every public method turns any failure
 * into an IMANException built by AppearanceSearchEngine.getNewIMANException with a two-entry
 * context array.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceRoot;
import com.velnerix.iman.kernel.IMANComponentAppearanceRootType;
import com.velnerix.iman.kernel.IMANComponentAppearanceTrackedItemInfo;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.search.AbstractPSESearchEngineFactory;
import com.velnerix.iman.pse.search.InterfacePSESearchEngine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Vector;

public class AppearanceSearchEngineFactory extends AbstractPSESearchEngineFactory implements InterfaceDesignContext {

    /**
     * Built on the first call to getSearchableItems and reused on later calls, so items found in
     * the constructor are deduplicated only once.
     */
    private IMANComponentItem[] itemsForBuilds;
    /**
     * Rebuilt on every call to getSearchableItemRevisions for whichever item was asked last; it is
     * not a cache across items.
     */
    private IMANComponentItemRevision[] itemRevsForBuilds;
    /**
     * Filled only by the constructor and never changed afterwards; it stays null when no
     * AppearanceRoot type or no roots were found, which is why the list methods test it for null
     * before use.
     */
    private AppearanceStorageObject[] appearanceStorageObjects;
    private boolean debug;
    private Registry registry;
    /**
     * Counts roots that gave no configured revision, plus roots whose IMANException carried error
     * code 2010; a nonzero value picks the first of the three warnings posted at the end of the
     * constructor.
     */
    private int countUnredableComponent;
    /**
     * Set when a root yields no configured item revision; it only decides the warning if
     * countUnredableComponent is zero.
     */
    private boolean probableUnReadComponent;
    /**
     * Lowest-priority warning flag, set by non-IMAN exceptions or by an IMANException while the
     * unreadable count is still zero.
     */
    private boolean genericErrorMsg;
    private AIFDesktop desktop;

    /**
     * The application must be a DesignContextApplication, because the desktop is taken through
     * that cast; a failing cast is caught below and rethrown as the wrapped IMANException.
     */
    public AppearanceSearchEngineFactory(AbstractAIFUIApplication application) throws Exception {
        super();
        try {
            countUnredableComponent = 0;
            probableUnReadComponent = false;
            genericErrorMsg = false;
            desktop = ((DesignContextApplication) application).getDesktop();
            PSEApplication pseApplication = null;
            registry = application.getRegistry();
            // Registry value 1, 2 or 3 (or its negative) switches on the Warn channel, then Warn
            // plus Info, then all three channels; any other value leaves the debug settings
            // untouched.
            switch (registry.getInt("PSESearchEngineDebug", 0)) {
                case -1:
                case 1:
                    Debug.on("PSESearchEngine_Warn");
                    break;
                case -2:
                case 2:
                    Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info");
                    break;
                case -3:
                case 3:
                    Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
                    break;
                default:
                    break;
            }

            debug = Debug.isOn("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
            IMANComponentAppearanceRootType appearanceTypeComp = (IMANComponentAppearanceRootType) ((IMANSession) application.getSession()).getTypeComponent("AppearanceRoot");
            IMANComponentAppearanceRoot[] appearanceComps = null;

            if (appearanceTypeComp != null) {
                // All three criteria are null, so this asks for every appearance root;
                // refreshThese then reloads their properties in one call before they are read
                // below.
                appearanceComps = appearanceTypeComp.find(null, null, null);
                if ((appearanceComps != null) && (appearanceComps.length > 0)) {
                    IMANComponentType.refreshThese(appearanceComps);

                    Vector appearanceObjects = new Vector();
                    for (int i = 0; i < appearanceComps.length; i++) {
                        // Each root has its own try, so one unreadable root only adjusts the error
                        // flags and the loop carries on with the rest.
                        try {
                            // Decide if this is an Apperance that we really want to use the results from
                            if ((appearanceComps[i].getLogicalProperty("is_active")) && (0 < appearanceComps[i].getIntProperty("num_appearances"))) {
                                // Get all the pieces and parts that we need to build up an appearance object
                                IMANComponentAppearanceTrackedItemInfo itemInfo = (IMANComponentAppearanceTrackedItemInfo) appearanceComps[i].getRelatedComponent("tracked_item_info");
                                IMANComponent configContext = appearanceComps[i].getRelatedComponent("config_context");
                                // A config context without a revision rule yields null here, and
                                // the null check below then skips the configured-revision lookup.
                                IMANComponentRevisionRule revisionRule = (IMANComponentRevisionRule) configContext.getRelatedComponent("revision_rule");
                                IMANComponentItem rootItem = (IMANComponentItem) itemInfo.getRelatedComponent("tracked_item");
                                IMANComponentItemRevision rootItemRev = null;

                                // Without both a tracked item and a rule no revision can be
                                // configured, and the root counts as unreadable in the else
                                // branch.
                                if ((null != rootItem) && (null != revisionRule)) {
                                    rootItemRev = rootItem.getConfiguredItemRevision(revisionRule);
                                }
                                // Test to see if we were able to get back an ItemRevion for this appearace
                                if (rootItemRev != null) {
                                    appearanceObjects.add(new AppearanceStorageObject(application, appearanceComps[i], rootItem, rootItemRev, revisionRule, null));
                                } else {
                                    probableUnReadComponent = true;
                                    countUnredableComponent++;
                                }
                            }
                        } catch (IMANException e) {
                            // Both flags are reset on every IMANException, so a later exception
                            // clears what earlier roots set. Error code 2010 adds one to the count
                            // at most once per root, even if the code appears twice in the array.
                            probableUnReadComponent = false;
                            genericErrorMsg = false;
                            int[] errorCodes = e.getErrorCodes();
                            for (int loop = 0; loop < errorCodes.length; loop++) {
                                if (2010 == errorCodes[loop]) {
                                    countUnredableComponent++;
                                    break;
                                }
                            }
                            // The count is cumulative over all roots so far, so the generic flag
                            // is set only when no root has yet been counted as unreadable.
                            if (0 == countUnredableComponent) {
                                genericErrorMsg = true;
                            }
                        } catch (Exception ex) {
                            genericErrorMsg = true;
                        }
                    }
                    // Converts the accepted roots to the typed array that every lookup method
                    // filters; roots that failed or were inactive are absent.
                    appearanceStorageObjects = (AppearanceStorageObject[]) appearanceObjects.toArray(new AppearanceStorageObject[appearanceObjects.size()]);
                }
            }

            // If for some reason We have no PSE Application install one now.
            if (pseApplication == null)
            {
                // pseApplication is set to null a few lines above, so this block always runs. It
                // reuses a PSEApplication already loaded on the desktop, or else creates one and
                // registers it.
                if (application.getDesktop().getApplicationManager().isApplicationLoaded("com.velnerix.iman.pse.PSEApplication")) {
                    pseApplication = (PSEApplication) application.getDesktop().getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication");
                } else {
                    pseApplication = new PSEApplication(application.getDesktop());
                    application.getDesktop().addApplication(pseApplication);
                }
            }

            // Debug dump of every root, accepted or not. Each lookup has its own try, so a failing
            // property replaces only its own segment of the line with the exception text.
            if (debug && appearanceComps != null) {
                Debug.printlnUp("PSESearchEngine_Debug", "AppearanceSearchEngineFactory constructor: Appearance Extent returned " + appearanceComps.length + " Appearance roots.");
                for (int i = 0; i < appearanceComps.length; i++) {
                    String appearanceString = "";
                    String configString = "";
                    String windowString = "";
                    Object appearanceItem = null;
                    try {
                        appearanceItem = appearanceComps[i].getRelatedComponent("tracked_item_info").getRelatedComponent("tracked_item");
                    } catch (Exception e) {
                        appearanceItem = e;
                    }
                    try {
                        windowString += appearanceComps[i].getRelatedComponent("tracked_item_info").getRelatedComponent("bom_view").getRelatedComponent("view_type");
                    } catch (Exception e) {
                        windowString += e;
                    }
                    try {
                        appearanceString += ", active=" + appearanceComps[i].getProperty("is_active");
                        appearanceString += ", spatial=" + appearanceComps[i].getProperty("has_spatial_data");
                        appearanceString += ", #appr=" + appearanceComps[i].getProperty("num_appearances");
                        appearanceString += ", preRel=" + appearanceComps[i].getProperty("is_for_pre_release");
                        appearanceString += ", OK=" + appearanceComps[i].getProperty("ok_date");
                        appearanceString += ", checked=" + appearanceComps[i].getProperty("last_check_date");
                        appearanceString += ", created=" + appearanceComps[i].getProperty("creation_date");
                        appearanceString += ", fixed=" + appearanceComps[i].getProperty("last_fix_date");
                        appearanceString += ", UpdChgPkg=";
                        IMANComponent chgPkg = appearanceComps[i].getRelatedComponent("last_aucp");
                        if (null != chgPkg) {
                            appearanceString += chgPkg.getUid() + "(" + chgPkg.getClassType() + ")";
                        }

                    } catch (Exception e) {
                        appearanceString += e;
                    }
                    try {
                        IMANComponent config = appearanceComps[i].getRelatedComponent("config_context");
                        configString += config.getRelatedComponent("revision_rule");
                        configString += " (mode=" + config.getProperty("config_mode");
                        configString += ", hasPrecise=" + config.getProperty("has_precise") + ")";
                    } catch (Exception e) {
                        configString += e;
                    }

                    Debug.println("PSESearchEngine_Debug", "[" + i + "] = " + appearanceItem + "(" + windowString + ")" + "[" + configString + "]" + appearanceString);
                }
            }
        } catch (Exception e) {
            // Any failure during construction, including the cast of the application, is rethrown
            // as an IMANException with this context; the warning dialogs below are then never
            // shown.
            String[] ediInfo = new String[2];
            ediInfo[0] = "AppearanceSearchEngineFactory: Constructor";
            ediInfo[1] = "Exception in Constructor: " + e.toString();

            throw AppearanceSearchEngine.getNewIMANException(e, ediInfo);
        }

        // Only one warning is posted, chosen in this order: unreadable count, then probable
        // unreadable, then generic error.
        if (countUnredableComponent != 0) {
            String errMsg = null;

            //Now retrive the string associated with unReadableProductItemsFound from products Context Panel Registry file..
            Registry panelRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
            // The count is prefixed to the registry text, so three unreadable roots give "3 "
            // followed by the unReadableProductItemsFoundMsg string.
            errMsg = countUnredableComponent + " " + panelRegistry.getString("unReadableProductItemsFoundMsg");

            MessageBox.post(desktop, errMsg,
                    (registry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + registry.getString("productContextPanelLabel.TITLE") + (debug ? "[productItemTabbedPane.addMouseListener]" : "")),
                    MessageBox.WARNING);
        } else if (probableUnReadComponent) {
            String errMsg = null;

            //Now retrive the string associated with probableUnReadableProductItems from products Context Panel Registry file..
            errMsg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext").getString("probableUnReadableProductItems");
            MessageBox.post(desktop, errMsg,
                    (registry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + registry.getString("productContextPanelLabel.TITLE") + (debug ? "[productItemTabbedPane.addMouseListener]" : "")),
                    MessageBox.WARNING);
        } else if (genericErrorMsg) {
            String errMsg = null;

            //Now retrive the string associated with genericErrorMsg from products Context Panel Registry file..
            errMsg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext").getString("genericErrorMsg");
            MessageBox.post(desktop, errMsg,
                    (registry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + registry.getString("productContextPanelLabel.TITLE") + (debug ? "[productItemTabbedPane.addMouseListener]" : "")),
                    MessageBox.WARNING);
        }
    }

    /**
     * Returns each distinct tracked item once, in the order its first storage object appears. With
     * no storage objects it returns an empty array instead of throwing.
     */
    public IMANComponentItem[] getSearchableItems() throws IMANException {
        try {
            if (appearanceStorageObjects == null || appearanceStorageObjects.length < 1) {
                return new IMANComponentItem[0];
            }
            if (itemsForBuilds == null) {
                Vector itemsVec = new Vector();
                IMANComponentItem item = null;

                for (int i = 0; i < appearanceStorageObjects.length; i++) {
                    item = appearanceStorageObjects[i].getItem();
                    // contains relies on the items' equals, so two storage objects tracking the
                    // same item add it only once; for example, roots for items X, Y, X give [X,
                    // Y].
                    if (item != null && !itemsVec.contains(item)) {
                        itemsVec.addElement(item);
                    }
                }
                itemsForBuilds = new IMANComponentItem[itemsVec.size()];

                for (int j = 0; j < itemsVec.size(); j++) {
                    itemsForBuilds[j] = (IMANComponentItem) itemsVec.elementAt(j);
                }
            }
            if (itemsForBuilds.length == 0) {
                // This throw is inside the try, so the caller receives the generic "Exception in
                // getSearchableItems." and the registry text only appears in the context array.
                throw new IMANException(registry.getString("noSearchableItemsFound", "No searchable Items found."));
            }
            return itemsForBuilds;
        } catch (Exception e) {
            IMANException imanexception = new IMANException("Exception in getSearchableItems.");

            String[] ediInfo = new String[2];
            ediInfo[0] = "AppearanceSearchEngineFactory: getSearchableItems";
            ediInfo[1] = "Exception in getSearchableItems: " + e.toString();

            throw AppearanceSearchEngine.getNewIMANException(imanexception, ediInfo);
        }
    }

    /**
     * Keeps the item's revisions whose item id and revision id strings both match some storage
     * object. For example, an item whose revision_list holds A, B, C, with storage objects for B
     * and C, gives [B, C] in revision_list order.
     */
    public IMANComponentItemRevision[] getSearchableItemRevisions(IMANComponentItem item) throws IMANException {
        try {
            if (appearanceStorageObjects == null || appearanceStorageObjects.length < 1) {
                return new IMANComponentItemRevision[0];
            }
            // Walks the item's own revision list rather than the storage objects, so the result
            // order follows the list and not the order in which the roots were found.
            IMANComponent comps[] = item.getRelatedComponents("revision_list");
            Vector revVec = new Vector();
            IMANComponentItemRevision imancomponentitemrevision = null;
            String revSeq = "";
            for (int i = 0; i < comps.length; i++) {

                imancomponentitemrevision = (IMANComponentItemRevision) comps[i];
                revSeq = imancomponentitemrevision.getProperty("item_revision_id");
                String itemID = imancomponentitemrevision.getItem().getProperty("item_id");
                for (int cnt = 0; cnt < appearanceStorageObjects.length; cnt++) {
                    // The contains check stops a revision from being added twice when several
                    // roots, for example with different revision rules, share the same item and
                    // revision id.
                    if (appearanceStorageObjects[cnt].getRevisionID().equals(revSeq) && appearanceStorageObjects[cnt].getItemID().equals(itemID) && !revVec.contains(imancomponentitemrevision)) {
                        revVec.addElement(imancomponentitemrevision);
                    }
                }
            }
            itemRevsForBuilds = new IMANComponentItemRevision[revVec.size()];
            for (int j = 0; j < revVec.size(); j++) {
                itemRevsForBuilds[j] = (IMANComponentItemRevision) revVec.elementAt(j);
            }
            if (itemRevsForBuilds.length == 0) {
                // The message is the registry value plus the item's string form. Like every other
                // throw here, it ends up only inside the context of the wrapped exception.
                throw new IMANException(registry.getString("noSearchableItemsFound", "No searchable Item Revisions found for the Item ") + item);
            }
            return itemRevsForBuilds;
        } catch (Exception e) {
            IMANException imanexception = new IMANException("Exception in getSearchableItemRevisions.");

            String[] ediInfo = new String[2];
            ediInfo[0] = "AppearanceSearchEngineFactory: getSearchableItemRevisions(item)";
            ediInfo[1] = "Exception in getSearchableItemRevisions: " + e.toString();

            throw AppearanceSearchEngine.getNewIMANException(imanexception, ediInfo);
        }

    }

    /**
     * Collects every storage object for the item id and passes them to
     * getLatestAppearanceStorageObject, so the returned engine is tied to whichever entry that
     * helper selects.
     */
    public InterfacePSESearchEngine getPSESearchEngine(IMANComponentItem item) throws IMANException {
        try {
            String itemID = item.getProperty("item_id");
            Vector builds = new Vector();

            for (int i = 0; i < appearanceStorageObjects.length; i++) {
                if (appearanceStorageObjects[i].getItemID().equals(itemID)) {
                    builds.add(appearanceStorageObjects[i]);
                }
            }
            if (builds.size() == 0) {
                throw new IMANException(registry.getString("noQPLBuildsFoundForItem", "No QPLBuilds found for this Item. PSESearchEngine may not be instantiated"));
            }
            AppearanceStorageObject[] selBuilds = new AppearanceStorageObject[builds.size()];
            for (int j = 0; j < builds.size(); j++) {
                selBuilds[j] = (AppearanceStorageObject) builds.elementAt(j);
            }
            // The null check after this call is reached only if the helper returns null; for the
            // non-empty array built above, it returns its first element.
            AppearanceStorageObject selappearanceStorageObject = this.getLatestAppearanceStorageObject(selBuilds);
            if (selappearanceStorageObject == null) {
                throw new IMANException(registry.getString("noQPLBuildsFoundForItem", "No QPLBuilds found for this Item. PSESearchEngine may not be instantiated"));
            }
            return new AppearanceSearchEngine(selappearanceStorageObject);
        } catch (Exception e) {
            IMANException imanexception = new IMANException("Exception in getPSESearchEngine.");

            String[] ediInfo = new String[2];
            ediInfo[0] = "AppearanceSearchEngineFactory: getPSESearchEngine(item)";
            ediInfo[1] = "Exception in getPSESearchEngine: " + e.toString();

            throw AppearanceSearchEngine.getNewIMANException(imanexception, ediInfo);
        }
    }

    /**
     * Returns element 0, which is the first matching root in the order the constructor stored
     * them; an empty array would throw here, but the caller never passes one.
     */
    private AppearanceStorageObject getLatestAppearanceStorageObject(AppearanceStorageObject[] itemAppearanceStorageObject) {
        return itemAppearanceStorageObject[0];
    }

    /**
     * Rule matching compares toString text, so two distinct rule objects with the same display
     * text count as the same rule. Each match builds a new engine and the last match is returned.
     */
    public InterfacePSESearchEngine getPSESearchEngine(IMANComponentItem item, IMANComponentRevisionRule revRule) throws IMANException {
        try {
            String itemID = item.getProperty("item_id");
            String revRuleName = revRule.toString();
            AppearanceSearchEngine pse = null;

            for (int i = 0; i < appearanceStorageObjects.length; i++) {
                if (appearanceStorageObjects[i].getItemID().equals(itemID) && appearanceStorageObjects[i].getRevisionRule().toString().equals(revRuleName)) {
                    pse = new AppearanceSearchEngine(appearanceStorageObjects[i]);
                }
            }
            if (pse == null) {
                throw new IMANException(registry.getString("AppearanceSearchEngineCouldNotBeInstantiatedForItemAndRevisionRule", "Could not instantiate any Search Engine. Search Criteria failed for Item and Revision Rule combination."));
            }
            return pse;
        } catch (Exception e) {
            IMANException imanexception = new IMANException("Exception in getPSESearchEngine.");

            String[] ediInfo = new String[2];
            ediInfo[0] = "AppearanceSearchEngineFactory: getPSESearchEngine(IMANComponentItem item, IMANComponentRevisionRule revRule)";
            ediInfo[1] = "Exception in getPSESearchEngine: " + e.toString();

            throw AppearanceSearchEngine.getNewIMANException(imanexception, ediInfo);
        }
    }

    /**
     * Matches on item id, revision id and rule text. As above, the last match wins.
     */
    public InterfacePSESearchEngine getPSESearchEngine(IMANComponentItemRevision itemRev, IMANComponentRevisionRule revRule) throws IMANException {
        try {
            String itemID = itemRev.getItem().getProperty("item_id");
            String itemRevSeq = itemRev.getProperty("item_revision_id");
            String revRuleName = revRule.toString();
            AppearanceSearchEngine pse = null;

            for (int i = 0; i < appearanceStorageObjects.length; i++) {

                if (appearanceStorageObjects[i].getItemID().equals(itemID) && appearanceStorageObjects[i].getRevisionID().equals(itemRevSeq) && appearanceStorageObjects[i].getRevisionRule().toString().equals(revRuleName)) {
                    pse = new AppearanceSearchEngine(appearanceStorageObjects[i]);
                }
            }
            if (pse == null) {
                throw new IMANException(registry.getString("searchEngineCouldNotBeInstantiatedForItemRevisionAndRevisionRule", "Could not instantiate any Search Engine. Search Criteria failed for ItemRevision and RevisionRule combination."));
            }
            return pse;

        } catch (Exception e) {
            IMANException imanexception = new IMANException("Exception in getPSESearchEngine(IMANComponentItemRevision itemRev, IMANComponentRevisionRule revRule).");

            String[] ediInfo = new String[2];
            ediInfo[0] = "AppearanceSearchEngineFactory: getPSESearchEngine";
            ediInfo[1] = "Exception in getPSESearchEngine: " + e.toString();

            throw AppearanceSearchEngine.getNewIMANException(imanexception, ediInfo);
        }
    }

    /**
     * Item, revision and revision rule all come from the BOM line and its window. Unlike the two
     * methods above, the first match returns at once, and the engine also receives the line's
     * window.
     */
    public InterfacePSESearchEngine getPSESearchEngine(IMANComponentBOMLine bomline) throws IMANException {
        try {
            String itemID = bomline.getItem().getProperty("item_id");
            String revSeq = bomline.getItemRevision().getProperty("item_revision_id");
            // The rule is read from the BOM window rather than passed in, so the same line shown
            // in windows with different rules can map to different storage objects.
            IMANComponentRevisionRule revRule = (IMANComponentRevisionRule) bomline.window().getRelatedComponent("revision_rule");
            String revRuleName = revRule.toString();
            AppearanceSearchEngine pse = null;

            for (int i = 0; i < appearanceStorageObjects.length; i++) {
                if (appearanceStorageObjects[i].getItemID().equals(itemID) && appearanceStorageObjects[i].getRevisionID().equals(revSeq) && appearanceStorageObjects[i].getRevisionRule().toString().equals(revRuleName)) {
                    return new AppearanceSearchEngine(appearanceStorageObjects[i], bomline.window());
                }
            }
            // pse is never assigned in this method, so reaching this point always means no storage
            // object matched, and the exception is thrown.
            if (pse == null) {
                throw new IMANException(registry.getString("searchEngineCouldNotBeInstantiatedForBOMLine", "Could not instantiate any Search Engine. Search Criteria failed for BOMLine."));
            }
            return pse;
        } catch (Exception e) {
            IMANException imanexception = new IMANException("Exception in getPSESearchEngine.");

            String[] ediInfo = new String[2];
            ediInfo[0] = "AppearanceSearchEngineFactory: getPSESearchEngine(bomline)";
            ediInfo[1] = "Exception in getPSESearchEngine: " + e.toString();

            throw AppearanceSearchEngine.getNewIMANException(imanexception, ediInfo);
        }

    }

    /**
     * Builds one engine per storage object for the item id, across all revisions and rules. It
     * returns an empty array rather than throwing when nothing matches or the stored array is
     * null.
     */
    public InterfacePSESearchEngine[] getPSESearchEngines(IMANComponentItem item) throws IMANException
    {
        try
        {
            String itemID = item.getProperty("item_id");
            Vector vec = new Vector();
            // The null test sits in the loop condition, so a factory built without appearance
            // roots loops zero times.
            for(int i1 = 0; appearanceStorageObjects != null && i1 < appearanceStorageObjects.length; i1++)
            {
                if(appearanceStorageObjects[i1].getItemID().equals(itemID))
                    vec.add(new AppearanceSearchEngine(appearanceStorageObjects[i1]));
            }

            return (AppearanceSearchEngine[])vec.toArray(new AppearanceSearchEngine[vec.size()]);
        }
        catch(Exception ex)
        {
            IMANException exc = new IMANException("Exception in getPSESearchEngine.");
            String as[] = new String[2];
            as[0] = "AppearanceSearchEngineFactory: getPSESearchEngines(" + item + ")";
            as[1] = "Exception in getPSESearchEngines: " + ex;
            throw AppearanceSearchEngine.getNewIMANException(exc, as);
        }
    }

    /**
     * Same as the item variant, but each match must also have the revision's id, so each revision
     * rule under that revision contributes its own engine.
     */
    public InterfacePSESearchEngine[] getPSESearchEngines(IMANComponentItemRevision revision) throws IMANException
    {
        try
        {
            IMANComponentItem item = revision.getItem();
            String itemID = item.getProperty("item_id");
            String revSeq = revision.getProperty("item_revision_id");
            Vector vec = new Vector();
            for(int i1 = 0; appearanceStorageObjects != null && i1 < appearanceStorageObjects.length; i1++)
                if(appearanceStorageObjects[i1].getItemID().equals(itemID) && appearanceStorageObjects[i1].getRevisionID().equals(revSeq))
                    vec.add(new AppearanceSearchEngine(appearanceStorageObjects[i1]));

            return (AppearanceSearchEngine[])vec.toArray(new AppearanceSearchEngine[vec.size()]);
        }
        catch(Exception ex)
        {
            IMANException exc = new IMANException("Exception in getPSESearchEngines.");
            String as[] = new String[2];
            as[0] = "AppearanceSearchEngineFactory: getPSESearchEngines(" + revision + ")";
            as[1] = "Exception in getPSESearchEngines: " + ex;
            throw AppearanceSearchEngine.getNewIMANException(exc, as);
        }
    }
}
