/*
 * Builds QPL search engines for the design-context application from the build records that the
 * session's RDV service returns. The constructor fetches those records once, checks the error
 * header, and turns each six-field record into one or more QPLBuildObjects. A record gains extra
 * objects for each further revision rule linked through a matching ListOfValues. The other methods
 * then match item ids, revision ids and rule names against that array to list searchable items or
 * revisions, or to create QPLJTSearchEngine instances. Every public method wraps any failure
 * through QPLJTSearchEngine.getNewIMANException together with a two-line info array naming the
 * method.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.search.AbstractPSESearchEngineFactory;
import com.velnerix.iman.pse.search.InterfacePSESearchEngine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Date;
import java.util.Vector;

/**
 * Factory for producing a QPLJTSearchEngine
 *
 * @see com.velnerix.iman.pse.search.AbstractPSESearchEngineFactory
 */
public class QPLJTSearchEngineFactory extends AbstractPSESearchEngineFactory
        implements InterfaceDesignContext {
    /**
     * Host application; supplies the registry, the session used for RDV and type lookups, and the
     * desktop for message boxes and PSE lookup, and is handed to every QPLBuildObject.
     */
    private AbstractAIFUIApplication application;
    /**
     * Cache of distinct items filled on the first getSearchableItems call that reaches the loop
     * and reused afterwards; it is never rebuilt, because qplBuildObjects does not change after
     * construction.
     */
    private IMANComponentItem[] itemsForBuilds;
    /**
     * Holds the result of the latest getSearchableItemRevisions call only; each call replaces it.
     */
    private IMANComponentItemRevision[] itemRevsForBuilds;
    /**
     * Set once at the end of the constructor and left null when the RDV service reports no builds,
     * so each lookup method must cope with null.
     */
    private QPLBuildObject[] qplBuildObjects;
    /**
     * Gates the extra Info/Debug logging and the class-name suffix added to the warning title.
     */
    private boolean debug;
    /**
     * Source of the debug level and of the localized message strings; getString(key, default)
     * falls back to the given default.
     */
    private Registry registry;

    /**
     * Creates a new QPLJTSearchEngineFactory.
     *
     * @param app a working AbstractAIFUIApplication
     *
     * @throws Exception if anything goes wrong.
     */
    public QPLJTSearchEngineFactory(AbstractAIFUIApplication app)
                             throws Exception {
        // Every exception raised below, including the IMANException thrown for a service error,
        // ends in the catch at the bottom and is rethrown wrapped.
        try {
            PSEApplication pseApp = null;
            application = app;
            registry = app.getRegistry();

            // Maps the registry level to Debug channels: 3 or -3 turns on Warn, Info and Debug; 2
            // or -2 turns on Warn and Info; 1 or -1 turns on Warn only; any other value leaves the
            // channels as they are.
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

            debug = Debug.isOn("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");

            // The returned array is laid out as [error code, message count, count message lines,
            // build strings...]; the offsets below depend on that order.
            String[] vec = ((IMANSession) application.getSession()).getRDVService().getQPLBuilds();

            int errorCode = Integer.parseInt(vec[0]);
            int messageCount = Integer.parseInt(vec[1]);
            String message = "Unknown error in getQPLBuilds IMANRDVService";
            // An error code at or past the end of errorStrings is reduced to index 0, so the
            // registry lookup below cannot step outside the array.
            int errorIndex = (errorCode < errorStrings.length) ? errorCode : 0;

            // Joins the message lines with newlines; for example, a count of 2 with lines "a" and
            // "b" gives "a\nb", and a count of 0 keeps the default text.
            if (messageCount > 0) {
                message = vec[2];

                for (int i = 1; i < messageCount; i++) {
                    message = message + "\n" + (vec[2 + i]);
                }
            }

            // Index 7 is handled as a warning only: the message box is posted and construction
            // goes on with the builds that follow.
            if ((messageCount >= 0) && (errorIndex == 7)) {
                message = (registry.getString(errorStrings[errorIndex],
                                              errorStrings[errorIndex])) +
                          "\ngetQPLBuilds(): \n" + message;

                // Title is the application title and the qplError title joined by a colon; in
                // debug mode the class name is appended for tracing.
                MessageBox.post(application.getDesktop(), message,
                                registry.getString(
                                        "com.velnerix." +
                                        "iman.designcontext." +
                                        "DesignContextApplication." +
                                        "TITLE") + ":" +
                                registry.getString("qplError.TITLE") +
                                ((!debug) ?
                                 "" :
                                 ("[" + (getClass()) + ".Constructor]")),
                                MessageBox.WARNING);
            } else if ((messageCount > 0) || (errorIndex != 0)) {
                // Any other nonzero index, or any message at all with index 0, aborts
                // construction; for example, code "3" with count "2" throws the errorStrings[3]
                // text, then "getQPLBuilds():", then "a\nb".
                message = (registry.getString(errorStrings[errorIndex],
                                              errorStrings[errorIndex])) +
                          "\ngetQPLBuilds(): \n" + message;

                // Thrown inside the try, so the catch below wraps it again before the caller sees
                // it.
                throw new IMANException(message);
            }

            // Copies everything after the header and messages; for example, header "0","0"
            // followed by 13 strings gives a 13-element array.
            String[] qplBuildStrings = new String[vec.length -
                                                  (2 + messageCount)];

            for (int i = 2 + messageCount; i < vec.length; i++) {
                qplBuildStrings[i - (2 + messageCount)] = vec[i];
            }

            // The first build string is read as a marker; "0", or no strings at all, ends
            // construction with qplBuildObjects still null.
            if ((qplBuildStrings == null) || (qplBuildStrings.length == 0) ||
                    qplBuildStrings[0].equals("0")) {
                // no QPL builds were found; nothing to do...
                return;
            }

            // locate or create the PSE application used for revision rules
            if (pseApp == null) {
                // Reuses a PSE application the desktop has already loaded; otherwise one is
                // created and registered, because RevisionRuleManager.instance needs one to list
                // the revision rules.
                if (application.getDesktop().getApplicationManager()
                                       .isApplicationLoaded("com." +
                                                            "velnerix." +
                                                            "iman.pse." +
                                                            "PSEApplication")) {
                    pseApp = (PSEApplication) application.getDesktop()
                                                         .getApplicationManager()
                                                         .askApplication(
                                                                 "com." +
                                                                 "velnerix." +
                                                                 "iman.pse." +
                                                                 "PSEApplication");
                } else {
                    pseApp = new PSEApplication(application.getDesktop());
                    application.getDesktop().addApplication(pseApp);
                }
            }

            if (debug) {
                // Dumps every raw entry of the service array, header included, with its index.
                Debug.printlnUp("PSESearchEngine_Info",
                                "QPLJTSearchEngineFactory constructor: IMANRDVService getQPLBuilds returned " +
                                vec.length + " indexes:");

                for (int i = 0; i < vec.length; i++) {
                    Debug.println("PSESearchEngine_Debug",
                                  "[" + i + "] = " + vec[i]);
                }
            }

            // Rules are listed once here and shared by every QPLBuildObject built from the
            // records.
            qplBuildObjects = buildQPLBuildObjects(qplBuildStrings,
                                                   RevisionRuleManager.instance(pseApp)
                                                                      .listRules(null));
        } catch (Exception e) {
            // First entry names the failing method, second carries the original exception text;
            // both go with the cause to getNewIMANException.
            String[] info = new String[] {
                    "QPLJTSearchEngineFactory: " + "Constructor",
                    "Exception in Constructor: " + e.toString()
                };
            throw QPLJTSearchEngine.getNewIMANException(e, info);
        }
    }

    // processes the string array returned from IMANRDVService.getQPLBuilds()
    // into 1 or more QPLBuildObjects, given the current set of QPL build
    // mappings.
    private QPLBuildObject[] buildQPLBuildObjects(
            String[] qplBuildData,
            IMANComponentRevisionRule[] rules)
                                       throws IMANException {
        // Element 0 of qplBuildData is skipped, and record r occupies indexes 6r+1 through 6r+6;
        // for 13 strings the loop runs at i = 0 and i = 6 and stops at 12, reading two records.
        final int NUM_BUILD_ATTS = 6;
        int i;
        int j;
        int k;
        // Initial capacity is one object per record, e.g. (13 - 1) / 6 = 2; the increment of 1
        // lets it grow for the extra rule objects.
        Vector vec = new Vector((qplBuildData.length - 1) / NUM_BUILD_ATTS, 1);

        for (i = 0; i < (qplBuildData.length - 1); i += NUM_BUILD_ATTS) {
            // create and add a QPLBuildObject
            try {
                // Base object for the record, carrying the rule name found at offset 5.
                vec.add(new QPLBuildObject(application, qplBuildData[i + 1],
                                           qplBuildData[i + 2],
                                           qplBuildData[i + 3],
                                           qplBuildData[i + 4],
                                           qplBuildData[i + 5],
                                           qplBuildData[i + 6], rules));

                // The record's offset-5 value is also used as a ListOfValues name, to find further
                // revision rules that belong to the same build.
                IMANComponentListOfValuesType lovType = null;
                IMANComponentListOfValues[] tmpLovs = null;
                lovType = (IMANComponentListOfValuesType) ((IMANSession) application.getSession()).getTypeComponent("ListOfValues");

                if (lovType != null) {
                    // Without a ListOfValues type component, tmpLovs stays null and only the base
                    // object is kept.
                    tmpLovs = lovType.find(qplBuildData[i + 5]);
                }

                if (tmpLovs != null) {
                    if (debug) {
                        Debug.printlnUp("PSESearchEngine_Info",
                                        (getClass().getName()) +
                                        ": found " + tmpLovs.length + " LOVs:");
                    }

                    for (j = 0; j < tmpLovs.length; j++) {
                        if (debug) {
                            Debug.printlnUp("PSESearchEngine_Info",
                                            (getClass().getName()) +
                                            ": type=" +
                                            tmpLovs[j].getType());
                        }

                        // Only lists of this type are read as holding revision-rule tags; other
                        // types are skipped.
                        if (tmpLovs[j].getType()
                                      .equals("ListOfValuesTagRDVSearchRevRule")) {
                            // look for a related revision rule that
                            // maps directly to this build
                            ListOfValuesInfo lovInfo = tmpLovs[j].getListOfValues();

                            if (lovInfo != null) {
                                IMANComponent[] tagLovs = lovInfo.getTagListOfValues();

                                if (debug) {
                                    Debug.printlnUp("PSESearchEngine_Info",
                                                    (getClass().getName()) +
                                                    ": found " +
                                                    tagLovs.length +
                                                    " rules:");
                                }

                                // Each tag that is a revision rule and differs by name from the
                                // record's own rule yields another object with the same five other
                                // fields; non-rule tags leave nextRule null and are skipped.
                                for (k = 0; k < tagLovs.length; k++) {
                                    String nextRule = null;

                                    if (tagLovs[k] instanceof IMANComponentRevisionRule) {
                                        nextRule = (tagLovs[k]).toString();
                                    }

                                    if (debug) {
                                        Debug.printlnUp("PSESearchEngine_Info",
                                                        (getClass().getName()) +
                                                        ": rule " + k +
                                                        ": " +
                                                        nextRule);
                                    }

                                    // Comparing with offset 5 keeps the record's own rule from
                                    // being added a second time.
                                    if ((nextRule != null) &&
                                            !nextRule.equals(qplBuildData[i +
                                                     5])) {
                                        vec.add(new QPLBuildObject(application,
                                                                   qplBuildData[i +
                                                                            1],
                                                                   qplBuildData[i +
                                                                            2],
                                                                   qplBuildData[i +
                                                                            3],
                                                                   qplBuildData[i +
                                                                            4],
                                                                   nextRule,
                                                                   qplBuildData[i +
                                                                            6],
                                                                   rules));
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Failure on one record only drops what was not yet added, so a base object added
                // before the failing LOV lookup stays, and the loop moves on to the next record.
                RDVUtilities.dumpObject(e);
                // continue
            }
        }

        // Only when no object at all was built does the method fail, listing every record in the
        // message.
        if (vec.size() == 0) {
            // One header slot plus one per record; for 13 strings, (13 + 5) / 6 = 3 slots: the
            // header and two records.
            String[] errors = new String[(qplBuildData.length + 5) /
                                         NUM_BUILD_ATTS];
            errors[0] = getClass() + ": " + "None of the " +
                        (qplBuildData.length / NUM_BUILD_ATTS) +
                        " QPL builds are valid!";

            for (i = 0; i < qplBuildData.length - 1; i += NUM_BUILD_ATTS) {
                // Each line shows record fields 3 and 4 as "x/y" followed by field 5 in
                // parentheses, for record index i / 6 + 1.
                errors[((i / NUM_BUILD_ATTS) + 1)] = qplBuildData[3 + i] +
                                                     "/" + qplBuildData[4 + i] +
                                                     " (" +
                                                     qplBuildData[5 + i] + ")";
            }

            throw new IMANException(errors);
        }

        // Order follows the records, each base object followed by its derived rule objects.
        return ((QPLBuildObject[]) vec.toArray(new QPLBuildObject[vec.size()]));
    }

    /**
     * Gets the items for which searchable revisions will be found.  This is the
     * first step in the creation of a PSESearchEngine.
     *
     * @return an IMANComponentItem[] containing 0 .. n IMANComponentItems; 0
     *         indicates that there are no QPL builds for the given
     *         application.
     *
     * @throws IMANException if no searchable items are found
     */
    public IMANComponentItem[] getSearchableItems() throws IMANException {
        // Note that the empty-result IMANException thrown below is also caught here and replaced
        // by the generic "Exception in getSearchableItems." wrapper.
        try {
            // No builds means an empty array rather than an error, as the javadoc describes.
            if ((qplBuildObjects == null) || (qplBuildObjects.length < 1)) {
                return new IMANComponentItem[0];
            }

            // Built once from the QPLBuildObjects' items, skipping null items and items already
            // collected (Vector.contains uses equals), so several builds of one item give one
            // entry.
            if (itemsForBuilds == null) {
                Vector vec = new Vector();
                IMANComponentItem item = null;

                // turn each qplBuildObject[i].itemID into an
                // IMANComponentItem and add it to the vec...
                for (int i = 0; i < qplBuildObjects.length; i++) {
                    item = qplBuildObjects[i].getItem();

                    if ((item != null) && !(vec.contains(item))) {
                        vec.addElement(item);
                    }
                }

                itemsForBuilds = new IMANComponentItem[vec.size()];

                for (int j = 0; j < vec.size(); j++) {
                    itemsForBuilds[j] = (IMANComponentItem) vec.elementAt(j);
                }
            }

            // Reached only when builds exist but none resolved to an item.
            if (itemsForBuilds.length == 0) {
                throw new IMANException(registry.getString("noSearchableItemsFound",
                                                           "No searchable Items found."));
            }

            return itemsForBuilds;
        } catch (Exception e) {
            IMANException ie = new IMANException("Exception in " +
                                                 "getSearchableItems.");
            String[] info = new String[] {
                    "QPLJTSearchEngineFactory: " +
                    "getSearchableItems",
                    "Exception in getSearchableItems: " + e.toString()
                };
            // The original exception text survives only in the info array, not as the cause.
            throw QPLJTSearchEngine.getNewIMANException(ie, info);
        }
    }

    /**
     * Retrieves the searchable Revisions for a given Item.
     *
     * @param item the Item for which searchable revisions will be found
     *
     * @return an IMANComponentItemRevision[] containing the searchable
     *         IMANComponentItemRevisions; empty if there are no QPL builds.
     *
     * @throws IMANException if no searchable revisions are found
     *
     * @see com.velnerix.iman.pse.search.AbstractPSESearchEngineFactory#getSearchableItemRevisions(com.velnerix.iman.kernel.IMANComponentItem)
     */
    public IMANComponentItemRevision[] getSearchableItemRevisions(
            IMANComponentItem item)
                           throws IMANException {
        // Unlike getSearchableItems, nothing is cached here: the revision list is read and
        // filtered on every call.
        try {
            if ((qplBuildObjects == null) || (qplBuildObjects.length < 1)) {
                return new IMANComponentItemRevision[0];
            }

            // 1. ensure that we support Revisions for this Item (there must
            //    be QPLBuildObjects with the Revisions of this item)
            // 2. make sure not to return any non-searchable Revisions
            IMANComponent[] revisions = item.getRelatedComponents("revision_list");
            IMANComponentItemRevision revision = null;
            Vector vec = new Vector();
            int i;
            int j;
            String revString = null;
            String itemId = null;

            for (i = 0; i < revisions.length; i++) {
                revision = (IMANComponentItemRevision) revisions[i];
                revString = revision.getProperty("item_revision_id");
                itemId = ((revision.getItem()).getProperty("item_id"));

                // A revision is kept when some build matches both its item_revision_id and its
                // item's item_id; several matching builds still add it only once.
                for (j = 0; j < qplBuildObjects.length; j++) {
                    if (qplBuildObjects[j].getRevisionID().equals(revString) &&
                            qplBuildObjects[j].getItemID().equals(itemId)) {
                        // add to the vector if not already present
                        if (!(vec.contains(revision))) {
                            vec.addElement(revision);
                        }
                    }
                }
            }

            itemRevsForBuilds = new IMANComponentItemRevision[vec.size()];

            for (i = 0; i < vec.size(); i++) {
                itemRevsForBuilds[i] = (IMANComponentItemRevision) vec.elementAt(i);
            }

            // An empty result is an error here, and the message appends the item's text to the
            // registry or default string.
            if (itemRevsForBuilds.length == 0) {
                throw new IMANException(registry.getString("noSearchableItemsFound",
                                                           "No searchable Item Revisions found for the Item ") +
                                        item);
            }

            return itemRevsForBuilds;
        } catch (Exception e) {
            IMANException ie = new IMANException("Exception in " +
                                                 "getSearchableItemRevisions.");
            String[] info = new String[] {
                    "QPLJTSearchEngineFactory: " +
                    "getSearchableItemRevisions(item)",
                    "Exception in getSearchableItemRevisions: " + e.toString()
                };
            // Callers always get the generic wrapper, whatever the original exception was.
            throw QPLJTSearchEngine.getNewIMANException(ie, info);
        }
    }

    /**
     * Returns a PSESearchEngine for the latest QPL build of the given item.
     *
     * @param item the Item for which a PSESearchEngine will be built
     *
     * @return a PSESearchEngine
     *
     * @throws IMANException if there are no QPLBuilds for this item
     */
    public InterfacePSESearchEngine getPSESearchEngine(IMANComponentItem item)
                                                throws IMANException {
        try {
            // If the constructor returned early, qplBuildObjects is null, the loop below throws
            // NullPointerException, and the catch wraps it.
            String itemID = item.getProperty("item_id");
            InterfacePSESearchEngine engine = null;
            Vector vec = new Vector();

            // Gathers every build object for the item, including derived rule objects, whatever
            // their revision or rule.
            for (int i = 0; i < qplBuildObjects.length; i++) {
                if (qplBuildObjects[i].getItemID().equals(itemID)) {
                    vec.add(qplBuildObjects[i]);
                }
            }

            if (vec.size() == 0) {
                throw new IMANException(registry.getString("noQPLBuildsFoundForItem",
                                                           "No QPLBuilds found for this Item. PSESearchEngine may not be instantiated"));
            }

            // returns the latest QPLObject for this Item...
            QPLBuildObject[] QPLJTObjects = new QPLBuildObject[vec.size()];

            for (int i = 0; i < vec.size(); i++) {
                QPLJTObjects[i] = (QPLBuildObject) vec.elementAt(i);
            }

            // The size check above means the array is never empty, so the null test below only
            // guards the helper's contract.
            QPLBuildObject latestQPLBuildObject = getLatestQPLBuildObject(QPLJTObjects);

            if (latestQPLBuildObject == null) {
                throw new IMANException(registry.getString("noQPLBuildsFoundForItem",
                                                           "No QPLBuilds found for this Item. PSESearchEngine may not be instantiated"));
            }

            // Engine is built from the single chosen build, without a BOM window.
            engine = new QPLJTSearchEngine(latestQPLBuildObject);

            return engine;
        } catch (Exception e) {
            IMANException ie = new IMANException("Exception in " +
                                                 "getPSESearchEngine.");
            String[] info = new String[] {
                    "QPLJTSearchEngineFactory: " +
                    "getPSESearchEngine(item)",
                    "Exception in getPSESearchEngine: " + e.toString()
                };
            throw QPLJTSearchEngine.getNewIMANException(ie, info);
        }
    }

    // finds the most recent QPLBuildObject in the given array...
    private QPLBuildObject getLatestQPLBuildObject(
            QPLBuildObject[] qplBuildArray) {
        // Returns null only for an empty array.
        QPLBuildObject latestQPLBuildObject = null;

        if (qplBuildArray.length > 0) {
            latestQPLBuildObject = qplBuildArray[0];

            Date latestDate = qplBuildArray[0].getBuildDate();

            for (int i = 1; i < qplBuildArray.length; i++) {
                // Strict comparison keeps the earlier entry on a tie; for dates d1 < d2 = d3 the
                // result is the second object, and the third is ignored.
                if (qplBuildArray[i].getBuildDate().compareTo(latestDate) > 0) {
                    latestDate = qplBuildArray[i].getBuildDate();
                    latestQPLBuildObject = qplBuildArray[i];
                }
            }
        }

        return latestQPLBuildObject;
    }

    /**
     * Retrieves the PSESearchEngine for a given Item based on the provided
     * IMANComponentRevisionRule.
     *
     * @param item the Item for which the engine will be built
     * @param revRule the RevisionRule with which to configure the
     *        PSESearchEngine's StructureService expand filter
     *
     * @return a PSESearchEngine
     *
     * @throws IMANException if a search engine cannot be built.
     */
    public InterfacePSESearchEngine getPSESearchEngine(IMANComponentItem item,
                                                       IMANComponentRevisionRule revRule)
                                                throws IMANException {
        // Same null-array case as the single-item variant: a null qplBuildObjects throws inside
        // the loop and is wrapped.
        try {
            String itemID = item.getProperty("item_id");
            // Rules are matched by their display string, the same form used for the names taken
            // from the ListOfValues tags.
            String ruleName = revRule.toString();
            QPLJTSearchEngine QPLJTEngine = null;

            // The loop does not stop at a match, so an engine is created for each match and the
            // last one is returned.
            for (int i = 0; i < qplBuildObjects.length; i++) {
                if ((qplBuildObjects[i].getItemID()).equals(itemID) &&
                        (qplBuildObjects[i].getRevisionRule()).equals(ruleName)) {
                    QPLJTEngine = new QPLJTSearchEngine(qplBuildObjects[i]);
                }
            }

            // Thrown when no build has both the item_id and the rule name.
            if (QPLJTEngine == null) {
                throw new IMANException(registry.getString("qplSearchEngineCouldNotBeInstantiatedForItemAndRevisionRule",
                                                           "Could not instantiate any Search Engine. Search Criteria failed " +
                                                           "for Item and Revision Rule combination."));
            }

            return QPLJTEngine;
        } catch (Exception e) {
            IMANException ie = new IMANException("Exception in " +
                                                 "getPSESearchEngine.");
            String[] info = new String[] {
                    "QPLJTSearchEngineFactory: " +
                    "getPSESearchEngine(IMANComponentItem item," +
                    " IMANComponentRevisionRule revRule)",
                    "Exception in getPSESearchEngine: " + e.toString()
                };
            throw QPLJTSearchEngine.getNewIMANException(ie, info);
        }
    }

    /**
     * Retrieves the PSESearchEngine for a given ItemRevision based on the
     * provided IMANComponentRevisionRule.
     *
     * @param itemRev the ItemRevision for which a search engine will be built
     * @param revRule the RevisionRule to be associated with the returned
     *        PSESearchEngine's StructureService expand filter
     *
     * @return a PSESearchEngine suitable for searching the given ItemRevision
     *
     * @throws IMANException if a search engine cannot be built.
     */
    public InterfacePSESearchEngine getPSESearchEngine(
            IMANComponentItemRevision itemRev, IMANComponentRevisionRule revRule)
                                                throws IMANException {
        // Matching needs all three of item_id, item_revision_id and rule name to agree with one
        // build object.
        try {
            String itemID = (itemRev.getItem()).getProperty("item_id");
            String revString = itemRev.getProperty("item_revision_id");
            String ruleName = revRule.toString();
            QPLJTSearchEngine QPLJTEngine = null;

            // The item id, the revision id string and the rule name are compared here, and the
            // last match is the one returned.
            for (int i = 0; i < qplBuildObjects.length; i++) {
                if ((qplBuildObjects[i].getItemID()).equals(itemID) &&
                        (qplBuildObjects[i].getRevisionID()).equals(revString) &&
                        (qplBuildObjects[i].getRevisionRule()).equals(ruleName)) {
                    QPLJTEngine = new QPLJTSearchEngine(qplBuildObjects[i]);
                }
            }

            // Reached when no build matched all three values.
            if (QPLJTEngine == null) {
                throw new IMANException(registry.getString("searchEngineCouldNotBeInstantiatedForItemRevisionAndRevisionRule",
                                                           "Could not instantiate any Search Engine. Search Criteria failed " +
                                                           "for ItemRevision and RevisionRule combination."));
            }

            return QPLJTEngine;
        } catch (Exception e) {
            IMANException ie = new IMANException("Exception in " +
                                                 "getPSESearchEngine(IMANComponentItemRevision itemRev, " +
                                                 "IMANComponentRevisionRule revRule).");
            String[] info = new String[] {
                    "QPLJTSearchEngineFactory: " + "getPSESearchEngine",
                    "Exception in getPSESearchEngine: " + e.toString()
                };
            throw QPLJTSearchEngine.getNewIMANException(ie, info);
        }
    }

    /**
     * Gets the PSESearchEngine for a given BOMLine.
     *
     * @param bomLine the BOMLine for which the PSESearchEngine will be built
     *
     * @return the PSESearchEngine for the BOMLine
     *
     * @throws IMANException if a QPLBuildObject could not be found.
     */
    public InterfacePSESearchEngine getPSESearchEngine(
            IMANComponentBOMLine bomLine)
                          throws IMANException {
        // Item, revision and rule are all taken from the BOM line, the rule through the window's
        // revision_rule relation.
        try {
            String itemID = bomLine.getItem().getProperty("item_id");
            String revString = (bomLine.getItemRevision()).getProperty("item_revision_id");
            String ruleName = ((IMANComponentRevisionRule) bomLine.window()
                                                                  .getRelatedComponent("revision_rule")).toString();
            InterfacePSESearchEngine engine = null;

            // Returns on the first match, in contrast to the itemRev variant; the BOM window goes
            // to the engine as well.
            for (int i = 0; i < qplBuildObjects.length; i++) {
                if ((qplBuildObjects[i].getItemID()).equals(itemID) &&
                        (qplBuildObjects[i].getRevisionID()).equals(revString) &&
                        (qplBuildObjects[i].getRevisionRule()).equals(ruleName)) {
                    return new QPLJTSearchEngine(qplBuildObjects[i],
                                                 bomLine.window());
                }
            }

            // Reached only when no build matched, in which case engine is still null and the error
            // is thrown.
            if (engine == null) {
                throw new IMANException(registry.getString("searchEngineCouldNotBeInstantiatedForBOMLine",
                                                           "Could not instantiate any Search Engine. Search Criteria failed " +
                                                           "for BOMLine."));
            }

            return engine;
        } catch (Exception e) {
            IMANException ie = new IMANException("Exception in " +
                                                 "getPSESearchEngine.");
            String[] info = new String[] {
                    "QPLJTSearchEngineFactory: " +
                    "getPSESearchEngine(bomline)",
                    "Exception in getPSESearchEngine: " + e.toString()
                };
            throw QPLJTSearchEngine.getNewIMANException(ie, info);
        }
    }

    /**
     * Retrieves all PSESearchEngines for a given Item, one for each QPL build
     * of that Item.
     *
     * @param item the Item for which the engines will be built
     *
     * @return a PSESearchEngine[] array, empty if no QPL build matches.
     *
     * @throws IMANException if the engines cannot be built.
     */
    public InterfacePSESearchEngine[] getPSESearchEngines(IMANComponentItem item)
                                                   throws IMANException {
        // Returns an empty array rather than failing when there are no builds, and also when
        // nothing matches.
        try {
            if (qplBuildObjects == null) {
                return new QPLJTSearchEngine[0];
            }
            String itemID = item.getProperty("item_id");
            Vector vec = new Vector();

            // One engine per matching build object, so derived rule objects of the same build each
            // give a separate engine.
            for (int i = 0; i < qplBuildObjects.length; i++) {
                if ((qplBuildObjects[i].getItemID()).equals(itemID)) {
                    vec.add(new QPLJTSearchEngine(qplBuildObjects[i]));
                }
            }

            // return an array of QPLJTSearchEngines regardless of result...
            return ((QPLJTSearchEngine[]) vec.toArray(new QPLJTSearchEngine[vec.size()]));
        } catch (Exception e) {
            IMANException ie = new IMANException("Exception in " +
                                                 "getPSESearchEngine.");
            String[] info = new String[] {
                    "QPLJTSearchEngineFactory: " +
                    "getPSESearchEngines(" + item + ")",
                    "Exception in getPSESearchEngines: " + e
                };
            throw QPLJTSearchEngine.getNewIMANException(ie, info);
        }
    }

    /**
     * Retrieves all PSESearchEngines for a given ItemRevision, one for each
     * QPL build of that Item and revision.
     *
     * @param itemRevision the ItemRevision for which the engines will be built
     *
     * @return a PSESearchEngine[] array, empty if no QPL build matches.
     *
     * @throws IMANException if the engines cannot be built.
     */
    public InterfacePSESearchEngine[] getPSESearchEngines(
            IMANComponentItemRevision itemRevision)
                                    throws IMANException {
        // Same empty-array behaviour as the item variant, but the match also requires the
        // item_revision_id.
        try {
            if (qplBuildObjects == null) {
                return new QPLJTSearchEngine[0];
            }
            String itemID = (itemRevision.getItem()).getProperty("item_id");
            String revString = itemRevision.getProperty("item_revision_id");
            Vector vec = new Vector();

            // Each build object with the same item_id and item_revision_id gets its own engine,
            // whatever its revision rule.
            for (int i = 0; i < qplBuildObjects.length; i++) {
                if ((qplBuildObjects[i].getItemID()).equals(itemID) &&
                        (qplBuildObjects[i].getRevisionID()).equals(revString)) {
                    vec.add(new QPLJTSearchEngine(qplBuildObjects[i]));
                }
            }

            // return an array of QPLJTSearchEngines regardless of result...
            return ((QPLJTSearchEngine[]) vec.toArray(new QPLJTSearchEngine[vec.size()]));
        } catch (Exception e) {
            // As in the other methods, the original error appears only in the info array handed to
            // getNewIMANException.
            IMANException ie = new IMANException("Exception in " +
                                                 "getPSESearchEngines.");
            String[] info = new String[] {
                    "QPLJTSearchEngineFactory: " +
                    "getPSESearchEngines(" + itemRevision + ")",
                    "Exception in getPSESearchEngines: " + e
                };
            throw QPLJTSearchEngine.getNewIMANException(ie, info);
        }
    }
}
