/*
 * Runs the client side of an Item type against the server. It creates Items with optional item and
 * revision forms, finds Items by ID, and lists configured, latest, in-process, released, working
 * and next-level revisions or Items. It also revises Items, hands out new Item and revision IDs,
 * tests recursive deletion and ID validity, and answers VI and generic queries. Most methods
 * follow one pattern: journal the inputs when journaling is active, encode strings and uids with
 * the server encoding, call the ICCTItem stub with holders for outputs, wrap any failure in
 * IMANException, and resolve the returned uids through the component manager. getNewID and
 * getNewRev store their last answer in instance fields, so isNewIDModifiable or isNewRevModifiable
 * must follow on the same instance with the same seed object and returned text. Revision type
 * names are cached in a static table that all instances share.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTItem;
import com.velnerix.iman.kernel.icctstubs.ICCTItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTItemHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.util.Hashtable;
import java.util.Vector;

/**
 * IMANComponentItemType represents an Item type on the server.
 * <p/>
 * Item type component contains operations pertaining to Item
 * and document objects. Invalid and improper use of the operations can have
 * undesirable effect on data.
 */
public class IMANComponentItemType extends IMANComponentType {
    //ITEM
    //next newID members
    private IMANComponentItem newItemSeed = null;
    /**
     * Item ID text from the latest successful getNewID call, decoded with the server encoding.
     * isNewIDModifiable compares its argument to it with equals. It stays null until the first
     * success, so any check made before then throws.
     */
    private String newItemIDLastReturned = null;
    /**
     * Modifiable flag the server gave with newItemIDLastReturned. It is only returned when both
     * the seed object and the ID text match that call.
     */
    private boolean newItemIDCanBeModified = false;

    //REV
    private IMANComponentItem newRevSeed = null;
    /**
     * Revision ID text from the latest successful getNewRev call. It is null before the first
     * call, which makes isNewRevModifiable throw until getNewRev has succeeded once.
     */
    private String newRevLastReturned = null;
    /**
     * Modifiable flag for newRevLastReturned. It is only returned when the Item passed in is the
     * very object stored as newRevSeed.
     */
    private boolean newRevCanBeModified = false;

    //cache of revision types acquired from server
    //keyed by Item type name
    private static final Hashtable revTypesCache = new Hashtable();

    /**
     * Creates an IMANComponentItemType object.
     * This object encapsulates a type of Items.
     */
    public IMANComponentItemType() {
    }

    /**
     * Creates an Item of this type having the specified <I>itemID</I>, <I>revision</I>,
     * <I>itemName</I> and <I>itemDescription</I>. The specified <I>component</I> is passed to the
     * server along with the new Item. No item or revision forms are used.
     */
    public IMANComponentItem create(String itemID,
                                    String revision,
                                    String itemType,
                                    String itemName,
                                    String itemDescription,
                                    IMANComponent component) throws IMANException {
        // Both forms are passed as null. createItem then sends zero-length property name and data
        // arrays and leaves both form uid unions unset.
        return create(itemID, revision, itemType, itemName, itemDescription, component, null, null);
    }

    /**
     * Creates an Item of this type having the specified <I>itemID</I>, <I>revision</I>,
     * <I>itemName</I>, <I>itemDescription</I> and <I>component</I>.
     * <br>The form objects, <I>itemForm</I> and <I>revisionForm</I>, are passed
     * to the server together with the names and values of their properties.
     * <p>The parameters <I>itemForm</I> and <I>revisionForm</I> can be specified as null. In such case,
     * no form properties are passed.</p>
     */
    public IMANComponentItem create(String itemID,
                                    String revision,
                                    String itemType,
                                    String itemName,
                                    String itemDescription,
                                    IMANComponent component,
                                    IMANComponentForm itemForm,
                                    IMANComponentForm revisionForm) throws IMANException {
        // The type is this component's; the server names the revision after the item.
        return createItem(itemID, itemName, itemDescription, revision, null, component, itemForm, revisionForm);
    }

    /**
     * Builds the whole request for the server's create call. Each form's properties become an
     * array of encoded names beside an array of property data. The context component and both
     * forms become uid unions, and the description and revision name become optional string
     * unions. Once the stub fills the output holders, the new Item is resolved from outItemUID,
     * gets a change event, and is returned. Encoding failures and stub failures alike come back as
     * IMANException, journaled when journaling is active.
     */
    private IMANComponentItem createItem(String itemID,
                                    String itemName,
                                    String itemDescription,
                                    String revision,
                                    String revisionName,
                                    IMANComponent component,
                                    IMANComponentForm itemForm,
                                    IMANComponentForm revisionForm) throws IMANException {
        // Only the scalar arguments and the context component are journaled. The two forms are
        // not.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.create");
            Journal.parameterIn(itemID);
            Journal.parameterIn(itemName);
            Journal.parameterIn(itemDescription);
            Journal.parameterIn(revision);
            Journal.parameterIn(revisionName);
            Journal.parameterIn(component);
            Journal.endParameter();
        }

        //ITEM

        //convert IMANProperties to propertyDataArray
        propertyData_u[] itemPropertyData = null;
        // These defaults describe the case with no item form: zero names and zero data entries.
        // Both branches below assign the arrays again before they are sent.
        byte[][] itemPropertyNames = new byte[0][0];
        IMANProperty[] itemProperties = null;
        String[] itemTrulyNames = new String[0];
        // A form whose getFormIMANProperties returns three properties gets a names array and a
        // data array of length three each, so index i of both can describe the same property. A
        // form that returns null keeps zero names and gets a zero-length data array.
        if (itemForm != null) {
            itemProperties = itemForm.getFormIMANProperties();
            if (itemProperties != null) {
                itemTrulyNames = new String[itemProperties.length];
                itemPropertyData = new propertyData_u[itemProperties.length];
            }
            else {
                itemPropertyData = new propertyData_u[0];
            }
            // breakIMANProperties fills the two arrays allocated above in place. The names are
            // only encoded after it returns, so this order must be kept.
            breakIMANProperties(itemProperties, itemTrulyNames, itemPropertyData);
            try {
                // The property names are converted into one byte sequence each, using the server
                // encoding name. The count and order match itemTrulyNames.
                itemPropertyNames = SequenceHelper.toByteSequenceArray(itemTrulyNames, getServerEncodingName());
            } catch (java.io.UnsupportedEncodingException wUEE) {
                // An unknown encoding name is wrapped in IMANException, journaled and rethrown
                // before any server call is made.
                IMANException unsupportedEncodingEx = new IMANException(wUEE);
                if (Journal.assertActive())
                    Journal.printStackTrace(unsupportedEncodingEx);
                throw unsupportedEncodingEx;
            }
        }
        else {
            // With no item form, empty arrays are sent rather than null.
            itemPropertyData = new propertyData_u[0];
            itemPropertyNames = new byte[0][0];
        }


        //REV

        //convert IMANProperties to propertyDataArray
        propertyData_u[] revisionPropertyData = null;
        // Same conversion as for the item form, applied to the revision form's properties.
        byte[][] revisionPropertyNames = new byte[0][0];
        IMANProperty[] revisionProperties = null;
        String[] revisionTrulyNames = new String[0];
        if (revisionForm != null) {
            revisionProperties = revisionForm.getFormIMANProperties();
            if (revisionProperties != null) {
                revisionTrulyNames = new String[revisionProperties.length];
                revisionPropertyData = new propertyData_u[revisionProperties.length];
            }
            else {
                revisionPropertyData = new propertyData_u[0];
            }
            // The revision arrays are filled by the same helper, in the same order as for the item
            // form.
            breakIMANProperties(revisionProperties, revisionTrulyNames, revisionPropertyData);
            try {
                revisionPropertyNames = SequenceHelper.toByteSequenceArray(revisionTrulyNames, getServerEncodingName());
            } catch (java.io.UnsupportedEncodingException wUEE) {
                IMANException unsupportedEncodingEx = new IMANException(wUEE);
                if (Journal.assertActive())
                    Journal.printStackTrace(unsupportedEncodingEx);
                throw unsupportedEncodingEx;
            }
        }
        else {
            // With no revision form, empty revision arrays are sent, as in the item case.
            revisionPropertyData = new propertyData_u[0];
            revisionPropertyNames = new byte[0][0];
        }

        // The stub fills these output holders. outItemUID is the one resolved into the returned
        // Item after the call.
        byteSeq_tHolder outItemUID = new byteSeq_tHolder();
        byteSeq_tHolder outRevisionUID = new byteSeq_tHolder();

        //build uidValue_u from component and form
        uidValue_u componentUID = new uidValue_u();
        try {
            // The context uid is only set when the component is non-null, its uid is not the
            // NULLUID reference, and the uid is non-empty. In every other case componentUID stays
            // in its default, unset state.
            if (component != null &&
                    component.getUid() != IMANComponent.NULLUID &&
                    component.getUid().length() > 0)
                componentUID.uid_value(
                        component.getUid().getBytes(getServerEncodingName()));
        } catch (java.io.UnsupportedEncodingException wUEE) {
            IMANException unsupportedEncodingEx = new IMANException(wUEE);
            if (Journal.assertActive())
                Journal.printStackTrace(unsupportedEncodingEx);
            throw unsupportedEncodingEx;
        }

        // The item form's uid follows the same rule, so without an item form both its uid and its
        // property arrays go out empty.
        uidValue_u itemForm_uidValue = new uidValue_u();
        try {
            if (itemForm != null &&
                    itemForm.getUid() != IMANComponent.NULLUID &&
                    itemForm.getUid().length() > 0)
                itemForm_uidValue.uid_value(
                        itemForm.getUid().getBytes(getServerEncodingName()));
        } catch (java.io.UnsupportedEncodingException wUEE) {
            IMANException unsupportedEncodingEx = new IMANException(wUEE);
            if (Journal.assertActive())
                Journal.printStackTrace(unsupportedEncodingEx);
            throw unsupportedEncodingEx;
        }

        // Same rule for the revision form's uid.
        uidValue_u revisionForm_uidValue = new uidValue_u();
        try {
            if (revisionForm != null &&
                    revisionForm.getUid() != IMANComponent.NULLUID &&
                    revisionForm.getUid().length() > 0)
                revisionForm_uidValue.uid_value(
                        revisionForm.getUid().getBytes(getServerEncodingName()));
        } catch (java.io.UnsupportedEncodingException wUEE) {
            IMANException unsupportedEncodingEx = new IMANException(wUEE);
            if (Journal.assertActive())
                Journal.printStackTrace(unsupportedEncodingEx);
            throw unsupportedEncodingEx;
        }

        // The generic stub from getStub is cast to ICCTItem. Every server call in this class goes
        // through that interface.
        ICCTItem stub = (ICCTItem) (getStub());

        // Monitor 15 is the only monitor this class uses. start and stop are called only when
        // is_enabled reports it enabled, and a fresh SystemMonitorInfo stands in otherwise.
        int monitorId = 15;
        SystemMonitorInfo monitorInfo = new SystemMonitorInfo();
        IMANSystemMonitorService imanSystemMonitorService = session.getIMANSystemMonitorService();
        boolean isEnabled = imanSystemMonitorService.is_enabled(monitorId);

        if (isEnabled) {
            // start returns the info object whose handle, info size, metric count, metric types,
            // string and values are later handed back to stop.
            monitorInfo = imanSystemMonitorService.start(monitorId);
        }

        try {
            // Optional text travels as a union. A null description or revision name leaves its
            // union unset instead of sending an empty byte array. The public create path always
            // passes a null revision name.
            stringValue_u itemDesc = new stringValue_u();
            if (itemDescription != null) itemDesc.string_value(itemDescription.getBytes(getServerEncodingName()));
            stringValue_u revisionNm = new stringValue_u();
            if (revisionName != null) revisionNm.string_value(revisionName.getBytes(getServerEncodingName()));
            // itemID, itemName and revision are encoded directly, so each must be non-null. A null
            // one throws inside this try and goes through the failure branch below.
            stub.create(itemID.getBytes(getServerEncodingName()),
                    itemName.getBytes(getServerEncodingName()),
                    itemDesc,
                    revision.getBytes(getServerEncodingName()),
                    revisionNm,
                    componentUID,
                    itemForm_uidValue,
                    itemPropertyNames,
                    itemPropertyData,
                    revisionForm_uidValue,
                    revisionPropertyNames,
                    revisionPropertyData,
                    outItemUID,
                    outRevisionUID);

            // On success the first metric value is set to 0 and the item ID is written into the
            // monitor string. stop is then called with status 0.
            if (isEnabled) {
                monitorInfo.getMetricvalues()[0].numericid32(0);
                monitorInfo.getString32().string_value(itemID.getBytes(getServerEncodingName()));
                imanSystemMonitorService.stop(monitorId,
                        monitorInfo.getHandle(),
                        0, //Success = 0, Failure = 1
                        monitorInfo.getInfosize(),
                        monitorInfo.getMetriccount(),
                        monitorInfo.getMetrictypes(),
                        monitorInfo.getString32(),
                        monitorInfo.getMetricvalues());
            }
        } catch (Exception wException) {
            // Any exception from the stub or from encoding inside the try is wrapped. With
            // monitoring on, the first error code of the wrapped exception becomes the first
            // metric value and stop is called with status 1, so a started monitor is also stopped
            // on failure.
            IMANException ite = new IMANException(wException);
            if (isEnabled) {
                monitorInfo.getMetricvalues()[0].numericid32(ite.errorCodes[0]);
                imanSystemMonitorService.stop(monitorId,
                        monitorInfo.getHandle(),
                        1, //Success = 0, Failure = 1
                        monitorInfo.getInfosize(),
                        monitorInfo.getMetriccount(),
                        monitorInfo.getMetrictypes(),
                        monitorInfo.getString32(),
                        monitorInfo.getMetricvalues());
            }
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
        // The new Item is resolved from its uid through the component manager; the second holder
        // is the type uid, left empty so that the manager asks the server for the item's type.
        IMANComponentItem component_Item = (IMANComponentItem) (getIMANComponentManager().getIMANComponent(outItemUID, new byteSeq_tHolder(new byte[0])));

        // The event is fired on the instance the component manager resolved, after creation has
        // succeeded, so listeners are told about the new Item.
        component_Item.fireComponentChangeEvent();

        if (Journal.assertActive()) {
            Journal.returnValue("Created Item", component_Item);
            Journal.endMethod();
        }
        return component_Item;
    }

    /**
     * Finds the Item having the specified <code>itemID</code>.
     */
    public IMANComponentItem find(String itemID) throws IMANException {

        // Journals the search ID when journaling is active.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.find");
            Journal.parameterIn(itemID);
            Journal.endParameter();
        }

        // The server fills both uid holders for the given ID. The pair is then passed unchanged to
        // the component manager, which returns the component.
        uidValue_uHolder outItemUid = new uidValue_uHolder();
        uidValue_uHolder outRevUid = new uidValue_uHolder();

        ICCTItem stub = (ICCTItem) (getStub());

        try {
            // The ID is encoded with the server encoding. A null itemID throws inside the try and
            // is wrapped as IMANException.
            stub.find(itemID.getBytes(getServerEncodingName()),
                    outItemUid,
                    outRevUid);
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
        // The component resolved from the returned pair is cast to IMANComponentItem.
        IMANComponentItem component_Item = (IMANComponentItem) (getIMANComponentManager().getIMANComponent(outItemUid, outRevUid));

        if (Journal.assertActive()) {
            Journal.returnValue("Found Item", component_Item);
            Journal.endMethod();
        }
        return component_Item;
    }

    /**
     * Returns the configured item revision of the specified <I>item</I>
     * with respect to the given view context component.
     */
    IMANComponentItemRevision getConfiguredItemRevision(IMANComponentItem item, IMANComponent component) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getConfiguredItemRevision");
            Journal.parameterIn(item);
            Journal.parameterIn(component);
            Journal.endParameter();
        }
        // The outputs come back as byte sequences in these holders. They are resolved together
        // after the call.
        byteSeq_tHolder outItemUid = new byteSeq_tHolder();
        byteSeq_tHolder outRevUid = new byteSeq_tHolder();
        ICCTItem stub = (ICCTItem) (getStub());

        // A null context component, or one without a usable uid, is sent as an unset uid union,
        // under the same rule createItem uses.
        uidValue_u componentUID = new uidValue_u();
        try {
            if (component != null &&
                    component.getUid() != IMANComponent.NULLUID &&
                    component.getUid().length() > 0)
                componentUID.uid_value(
                        component.getUid().getBytes(getServerEncodingName()));
        } catch (java.io.UnsupportedEncodingException wUEE) {
            IMANException unsupportedEncodingEx = new IMANException(wUEE);
            if (Journal.assertActive())
                Journal.printStackTrace(unsupportedEncodingEx);
            throw unsupportedEncodingEx;
        }

        try {
            // item must be non-null with a uid. Its encoded uid goes to the server together with
            // the context union.
            stub.getConfiguredItemRevision(item.getUid().getBytes(getServerEncodingName()),
                    componentUID,
                    outItemUid,
                    outRevUid);
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }

        // The returned item and revision uids are resolved as one pair and cast to a revision.
        IMANComponentItemRevision configuredRevision = (IMANComponentItemRevision) (getIMANComponentManager().getIMANComponent(outItemUid, outRevUid));

        if (Journal.assertActive()) {
            Journal.returnValue("Configured ItemRevision", configuredRevision);
            Journal.endMethod();
        }
        return configuredRevision;
    }

    /**
     * Returns the list of all in-process item revisions for the specified <I>item</I>.
     */
    IMANComponentItemRevision[] getInProcessItemRevisions(IMANComponentItem item) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getInProcessItemRevisions");
            Journal.parameterIn(item);
            Journal.endParameter();
        }

        // The server answers with two uid sequences in these holders. Both are handed to
        // componentVector together.
        uidSeqValue_uHolder outRevs = new uidSeqValue_uHolder();
        uidSeqValue_uHolder outItemRevs = new uidSeqValue_uHolder();

        ICCTItem stub = (ICCTItem) (getStub());

        try {
            stub.getInProcessItemRevisions(item.getUid().getBytes(getServerEncodingName()),
                    outRevs,
                    outItemRevs);
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }

        // componentVector builds the list of components from the two returned sequences.
        Vector result = componentVector(outRevs, outItemRevs);

        // The typed array is sized from the Vector, so toArray fills it in place. No matching
        // revisions give a zero-length array, not null.
        IMANComponentItemRevision inProcRevisions[] = new IMANComponentItemRevision[result.size()];

        result.toArray(inProcRevisions);

        if (Journal.assertActive()) {
            Journal.returnValue("InProcess ItemRevisions", inProcRevisions);
            Journal.endMethod();
        }
        return inProcRevisions;
    }

    /**
     * Returns the latest item revision of the specified <I>item</I>.
     */
    IMANComponentItemRevision getLatestItemRevision(IMANComponentItem item) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getLatestItemRevision");
            Journal.parameterIn(item);
            Journal.endParameter();
        }

        // One revision is expected, so single byte-sequence holders are used instead of sequences,
        // as in find.
        byteSeq_tHolder outItemUid = new byteSeq_tHolder();
        byteSeq_tHolder outRevUid = new byteSeq_tHolder();

        ICCTItem stub = (ICCTItem) (getStub());

        try {
            stub.getLatestItemRevision(item.getUid().getBytes(getServerEncodingName()),
                    outItemUid,
                    outRevUid);
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }

        // The returned pair is resolved and cast to a revision, as in getConfiguredItemRevision.
        IMANComponentItemRevision component_ItemRevision = (IMANComponentItemRevision) (getIMANComponentManager().getIMANComponent(outItemUid, outRevUid));

        if (Journal.assertActive()) {
            Journal.returnValue("Latest ItemRevision", component_ItemRevision);
            Journal.endMethod();
        }
        return component_ItemRevision;
    }

    /**
     * Returns the list of all released item revisions for the specified <I>item</I>.
     */
    IMANComponentItemRevision[] getReleasedItemRevisions(IMANComponentItem item) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getReleasedItemRevisions");
            Journal.parameterIn(item);
            Journal.endParameter();
        }

        // Same two-sequence output as getInProcessItemRevisions. Only the server operation
        // differs.
        uidSeqValue_uHolder outRevs = new uidSeqValue_uHolder();
        uidSeqValue_uHolder outItemRevs = new uidSeqValue_uHolder();

        ICCTItem stub = (ICCTItem) (getStub());

        try {
            stub.getReleasedItemRevisions(item.getUid().getBytes(getServerEncodingName()),
                    outRevs,
                    outItemRevs);
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }

        Vector result = componentVector(outRevs, outItemRevs);

        // Sized from the result, so an Item with no released revisions yields an empty array.
        IMANComponentItemRevision releasedRevisions[] = new IMANComponentItemRevision[result.size()];

        result.toArray(releasedRevisions);

        if (Journal.assertActive()) {
            Journal.returnValue("Released ItemRevisions", releasedRevisions);
            Journal.endMethod();
        }
        return releasedRevisions;
    }

    /**
     * Returns the list of all working item revisions for the specified <I>item</I>.
     */
    IMANComponentItemRevision[] getWorkingItemRevisions(IMANComponentItem item) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getWorkingItemRevisions");
            Journal.parameterIn(item);
            Journal.endParameter();
        }

        // Same shape again, this time for working revisions.
        uidSeqValue_uHolder outRevs = new uidSeqValue_uHolder();
        uidSeqValue_uHolder outItemRevs = new uidSeqValue_uHolder();

        ICCTItem stub = (ICCTItem) (getStub());

        try {
            stub.getWorkingItemRevisions(item.getUid().getBytes(getServerEncodingName()),
                    outRevs,
                    outItemRevs);
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }

        Vector result = componentVector(outRevs, outItemRevs);

        // An Item with no working revisions gives a zero-length array.
        IMANComponentItemRevision workingRevisions[] = new IMANComponentItemRevision[result.size()];

        result.toArray(workingRevisions);

        if (Journal.assertActive()) {
            Journal.returnValue("Working ItemRevisions", workingRevisions);
            Journal.endMethod();
        }
        return workingRevisions;
    }

    /**
     * Gets a new Item Id from the server.
     * The seed object is set to null. The recommended way is to call
     * {@link #getNewID(IMANComponentItem) getNewID(object)} with a
     * valid <I>newItemSeed</I>.
     * <p/>
     * Whether the returned Id may be modified can afterwards be checked
     * with {@link #isNewIDModifiable(String)}.
     */
    public String getNewID() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getNewID");
            Journal.endParameter();
        }
        // Passing null sends an unset seed uid and stores null as the seed. Afterwards only
        // isNewIDModifiable(String), which also passes null, can match. Example: if getNewID()
        // returns "A", isNewIDModifiable("A") returns the stored flag, while
        // isNewIDModifiable("B") throws.
        String newID = getNewID(null);
        if (Journal.assertActive()) {
            Journal.returnValue("New ID", newID);
            Journal.endMethod();
        }
        return newID;
    }

    /**
     * Gets a new Item Id for the Item with
     * itemSeed data provided with this method.
     * See {@link #getNewID()}.
     */
    public String getNewID(IMANComponentItem newItemSeed) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getNewID");
            Journal.parameterIn(newItemSeed);
            Journal.endParameter();
        }
        ICCTItem stub = (ICCTItem) (getStub());
        // The seed's uid is sent only when the seed is non-null, its uid is not NULLUID and the
        // uid is non-empty. Otherwise the union stays unset.
        uidValue_u itemCompUID = new uidValue_u();
        try {
            if (newItemSeed != null &&
                    newItemSeed.getUid() != IMANComponent.NULLUID &&
                    newItemSeed.getUid().length() > 0)
                itemCompUID.uid_value(
                        newItemSeed.getUid().getBytes(getServerEncodingName()));
        } catch (java.io.UnsupportedEncodingException wUEE) {
            IMANException unsupportedEncodingEx = new IMANException(wUEE);
            if (Journal.assertActive())
                Journal.printStackTrace(unsupportedEncodingEx);
            throw unsupportedEncodingEx;
        }
        BooleanHolder outModifiable = new BooleanHolder();
        byteSeq_tHolder outItemReturn = new byteSeq_tHolder();
        try {
            // Besides the seed union, this component's own uid is sent. The server answers through
            // outModifiable and outItemReturn.
            stub.getNewItemId(itemCompUID,
                    getUid().getBytes(getServerEncodingName()),
                    outModifiable,
                    outItemReturn);

            // The three fields change only after the stub returns. A failed call leaves the
            // previous seed, ID and flag in place for a later isNewIDModifiable.
            this.newItemSeed = newItemSeed;
            this.newItemIDLastReturned =
                    SequenceHelper.toString(outItemReturn.value,
                            getServerEncodingName());
            this.newItemIDCanBeModified = outModifiable.value;

            if (Journal.assertActive()) {
                Journal.returnValue("New ID", outItemReturn.value);
                Journal.endMethod();
            }
            // The bytes are decoded again with the same encoding, so the returned text equals
            // newItemIDLastReturned.
            return SequenceHelper.toString(
                    outItemReturn.value,
                    getServerEncodingName());
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
    }

    /**
     * Returns the modifiability of the passed in newID, that is, just
     * checks with the previously computed new ID. This method
     * <I>must</I> be called after the above mentioned getNewID()
     * method.
     */

    public boolean isNewIDModifiable(String newID) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.isNewIDModifiable");
            Journal.parameterIn(newID);
            Journal.endParameter();
        }
        // A null seed is used here, so this overload only matches a result from getNewID() or
        // getNewID(null).
        boolean verdict = isNewIDModifiable(null, newID);
        if (Journal.assertActive()) {
            Journal.returnValue("Verdict", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Returns the modifiability of the passed in newID for the Item
     * with itemSeed data provided with this method.
     */
    public boolean isNewIDModifiable(IMANComponentItem newItemSeed,
                                     String newID) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.isNewIDModifiable");
            Journal.parameterIn(newItemSeed);
            Journal.parameterIn(newID);
            Journal.endParameter();
        }
        // The seed is compared by reference, so the caller must pass the very object given to
        // getNewID. newID is compared with equals and must be non-null. Example: after
        // getNewID(item) returns "000123", isNewIDModifiable(item, "000123") returns the stored
        // flag. Another object for the same Item, or "000124", falls through to the exception.
        if (newItemSeed == this.newItemSeed
                && newID.equals(newItemIDLastReturned)) {
            boolean verdict = newItemIDCanBeModified;
            if (Journal.assertActive()) {
                Journal.returnValue("Verdict", verdict);
                Journal.endMethod();
            }
            return verdict;
        }
        // The error text is looked up in the session registry under this key, with a built-in
        // string passed alongside it.
        throw new IMANException(
                session.getRegistry().getString(
                        "callNewIDBeforeisNewIDModifiable",
                        "Call getNewID before calling isNewIDModifiable!"
                )
        );
    }

    //Item stuff completes

    //Rev stuff below

    /**
     * Gets an available Item Revision id for the item <I>newRevSeed</I>
     * from the server.
     * Whether the returned id may be modified can afterwards be checked
     * with {@link #isNewRevModifiable(IMANComponentItem, String)}.
     */
    public String getNewRev(IMANComponentItem newRevSeed) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getNewRev");
            Journal.parameterIn(newRevSeed);
            Journal.endParameter();
        }
        ICCTItem stub = (ICCTItem) (getStub());
        // Same seed rule as getNewID. A null seed leaves the union unset.
        uidValue_u itemCompUID = new uidValue_u();
        try {
            if (newRevSeed != null &&
                    newRevSeed.getUid() != IMANComponent.NULLUID &&
                    newRevSeed.getUid().length() > 0)
                itemCompUID.uid_value(
                        newRevSeed.getUid().getBytes(getServerEncodingName()));
        } catch (java.io.UnsupportedEncodingException wUEE) {
            IMANException unsupportedEncodingEx = new IMANException(wUEE);
            if (Journal.assertActive())
                Journal.printStackTrace(unsupportedEncodingEx);
            throw unsupportedEncodingEx;
        }
        BooleanHolder outModifiable = new BooleanHolder();
        byteSeq_tHolder outItemReturn = new byteSeq_tHolder();
        try {
            // Same request shape as getNewItemId, but for a revision ID. The seed, text and flag
            // are stored only after the call succeeds.
            stub.getNewRevisionId(itemCompUID,
                    getUid().getBytes(getServerEncodingName()),
                    outModifiable,
                    outItemReturn);

            this.newRevSeed = newRevSeed;
            this.newRevLastReturned =
                    SequenceHelper.toString(outItemReturn.value,
                            getServerEncodingName());
            this.newRevCanBeModified = outModifiable.value;

            if (Journal.assertActive()) {
                Journal.returnValue("New Rev", this.newRevLastReturned);
                Journal.endMethod();
            }
            // The stored decoded text is returned directly, so it is the same string
            // isNewRevModifiable later compares.
            return this.newRevLastReturned;

        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
    }

    /**
     * Asks the server for the Items one level below item. The two returned uid sequences are
     * turned into components by componentVector, then copied into an IMANComponentItem array of
     * the same size. No results give a zero-length array.
     */
    public IMANComponentItem[] getNextLevelItems(IMANComponentItem item) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getNextLevelItems");
            Journal.parameterIn(item);
            Journal.endParameter();
        }
        ICCTItem stub = (ICCTItem) (getStub());


        uidSeqValue_uHolder reservationObjects = new uidSeqValue_uHolder();
        uidSeqValue_uHolder reservationObjectsIR = new uidSeqValue_uHolder();

        try {
            // item must be non-null. Its uid is encoded with the server encoding before the call.
            stub.getNextLevelItems(item.getUid().getBytes(getServerEncodingName()), reservationObjects, reservationObjectsIR);
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }

        Vector result = componentVector(reservationObjects, reservationObjectsIR);

        // The array length equals the Vector size, so toArray fills it without allocating a new
        // one.
        IMANComponentItem components[] = new IMANComponentItem[result.size()];

        result.toArray(components);

        if (Journal.assertActive()) {
            Journal.returnValue("Next level Items", components);
            Journal.endMethod();
        }
        return (components);
    }

    /**
     * Tests whether each of the specified components in the
     * <I>OKRecursiveDeleteItems</I> parameter can be recursively deleted.
     * If the test is successful, the method returns a verdict value.
     * If the test is not successful, an error  is returned,
     * and the method does <I>NOT</I> return a verdict value.
     * See {@link IMANComponentItem}.
     */
    public IMANComponentItem.RecursiveDeleteVerdict okForRecursiveDelete(IMANComponentItem item, IMANComponentItem[] OKRecursiveDeleteItems) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.okForRecursiveDelete");
            Journal.parameterIn(item);
            Journal.parameterIn(OKRecursiveDeleteItems);
            Journal.endParameter();
        }
        ICCTItem stub = (ICCTItem) (getStub());

        // Each candidate's uid is collected in order. The array must be non-null and hold no null
        // elements, since getUid is called on each one. An empty array sends an empty sequence.
        String[] okDeleteItems = new String[OKRecursiveDeleteItems.length];
        for (int i = 0; i < OKRecursiveDeleteItems.length; ++i)
        {
            okDeleteItems[i] = OKRecursiveDeleteItems[i].getUid();
        }

        BooleanHolder outStatus = new BooleanHolder();
        stringValue_uHolder outMessage = new stringValue_uHolder();
        stringValue_u message = new stringValue_u();
        // verdict starts false and verdictMessage null. Both are replaced only after the stub
        // returns.
        boolean verdict = false;
        String verdictMessage = null;

        try {
            // The candidate uids are converted to byte sequences in the same order as
            // OKRecursiveDeleteItems.
            stub.okForRecursiveDelete(item.getUid().getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(okDeleteItems, getServerEncodingName()), outStatus, outMessage);
            message = outMessage.value;

            verdict = outStatus.value;

            // The message union is decoded only when its discriminator says a string is present.
            // Otherwise the verdict carries a null message.
            if (message.discriminator()) {
                verdictMessage = SequenceHelper.toString(message.string_value(), getServerEncodingName());
            }

        } catch (Exception wException) {
            // Any failure, including an encoding error, is thrown instead, so a failed test never
            // produces a verdict object.
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
        IMANComponentItem.RecursiveDeleteVerdict retDelVerdict = new IMANComponentItem.RecursiveDeleteVerdict(verdict, verdictMessage);

        if (Journal.assertActive()) {
            Journal.returnValue("Verdict: ", retDelVerdict.verdict());
            // The reason is journaled only for a negative verdict, where a message is expected.
            if (!retDelVerdict.verdict()) Journal.returnValue("Reason: ", retDelVerdict.msg());
            Journal.endMethod();
        }
        return retDelVerdict;
    }

    /**
     * Returns the verdict of the passed in newRevID, that is, just
     * checks with the previously computed new Rev.
     * <br>
     */
    public boolean isNewRevModifiable(IMANComponentItem Item, String newRevID) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.isNewRevModifiable");
            Journal.parameterIn(Item);
            Journal.parameterIn(newRevID);
            Journal.endParameter();
        }
        // Item is compared by reference and newRevID with equals, so newRevID must be non-null.
        // Before any getNewRev call, newRevLastReturned is null, the equals test fails, and the
        // method throws even when Item is null.
        if (Item == newRevSeed && newRevID.equals(this.newRevLastReturned)) {
            boolean verdict = this.newRevCanBeModified;
            if (Journal.assertActive()) {
                Journal.returnValue("Verdict", verdict);
                Journal.endMethod();
            }
            return verdict;
        }
        // The error text comes from the session registry key, with the given string passed
        // alongside it.
        throw new IMANException(
                session.getRegistry().getString(
                        "callNewRevBeforeisNewRevModifiable",
                        "Call getNewRev before calling isNewRevModifiable!"
                )
        );
    }

    /**
     * @undocumented
     */
    IMANComponentItemRevision revise(IMANComponentItem item,
                                     String newRevID,
                                     String newRevName,
                                     String newRevDesc) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.revise");
            Journal.parameterIn(item);
            Journal.parameterIn(newRevID);
            Journal.parameterIn(newRevName);
            Journal.parameterIn(newRevDesc);
            Journal.endParameter();
        }
        byteSeq_tHolder outItemUid = new byteSeq_tHolder();
        byteSeq_tHolder outRevUid = new byteSeq_tHolder();
        ICCTItem stub = (ICCTItem) (getStub());
        try {
            stringValue_u Desc = new stringValue_u();
            // A null description leaves its union unset. newRevID and newRevName are encoded
            // directly and must be non-null, and a null one is wrapped as IMANException.
            if (newRevDesc != null) Desc.string_value(newRevDesc.getBytes(getServerEncodingName()));
            stub.revise(item.getUid().getBytes(getServerEncodingName()),
                    newRevID.getBytes(getServerEncodingName()),
                    newRevName.getBytes(getServerEncodingName()),
                    Desc,
                    outItemUid,
                    outRevUid);
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
        // After a successful revise, the item is refreshed before its change event fires, so
        // listeners are notified after the refresh. The new revision is resolved only after that.
        item.refresh();
        item.fireComponentChangeEvent();
        IMANComponentItemRevision revision =
                (IMANComponentItemRevision) (getIMANComponentManager().getIMANComponent(outItemUid, outRevUid));

        if (Journal.assertActive()) {
            Journal.returnValue("Revised Item", revision);
            Journal.endMethod();
        }
        return revision;
    }

    /**
     * @undocumented
     */
    public boolean isNeverUsedRelation(IMANComponentItem objA, IMANComponentItem objB) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.isNeverUsedRelation");
            Journal.parameterIn(objA);
            Journal.parameterIn(objB);
            Journal.endParameter();
        }
        ICCTItem stub = (ICCTItem) (getStub());
        BooleanHolder isNeverUsed = new BooleanHolder();
        try {
            // Both uids are encoded and sent in argument order, objA first. Both objects must be
            // non-null.
            stub.isNeverUsedRelation(objA.getUid().getBytes(getServerEncodingName()), objB.getUid().getBytes(getServerEncodingName()), isNeverUsed);

            // Journaling happens inside the try, so it is skipped when the call fails.
            if (Journal.assertActive()) {
                Journal.returnValue("Is Never Used ", isNeverUsed.value);
                Journal.endMethod();
            }
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }

        // The holder's value is read after the try, which is only reached after a successful call.
        return isNeverUsed.value;
    }

    /**
     * @undocumented
     */
    public ItemValidationInfo validateId(String itemID, String itemType, String userEnteredDesc) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.validateId");
            Journal.parameterIn(itemID);
            Journal.parameterIn(itemType);
            Journal.parameterIn(userEnteredDesc);
            Journal.endParameter();
        }
        ICCTItem stub = (ICCTItem) (getStub());

        stringValue_uHolder idStatus = new stringValue_uHolder(), nameStatus = new stringValue_uHolder(); //status messages from server
        stringValue_u idStatusMsg = new stringValue_u(), nameStatusMsg = new stringValue_u(); //inputs, then the returned status messages

        //convert to strings for returning
        String idCompleteStatusMsg = null, nameCompleteStatusMsg = null;

        // Receives an integer from the server. It becomes the third field of ItemValidationInfo
        // and is journaled as the modification status.
        IntHolder wHolder = new IntHolder();

        try {
            //Convert our std strings to byte[]...
            //Must check for null before conversion
            if (itemID != null)
                idStatusMsg.string_value(itemID.getBytes(getServerEncodingName()));
            // A null itemID or description leaves its union unset. itemType is encoded directly
            // and must be non-null.
            if (userEnteredDesc != null)
                nameStatusMsg.string_value(userEnteredDesc.getBytes(getServerEncodingName()));

            stub.validateId(idStatusMsg,
                    itemType.getBytes(getServerEncodingName()),
                    nameStatusMsg,
                    idStatus,
                    nameStatus,
                    wHolder);

            //convert the returned values
            idStatusMsg = idStatus.value;
            // The input unions are replaced by the server's status outputs, so from here on these
            // variables hold answers, not inputs.
            nameStatusMsg = nameStatus.value;

            //get the returned status messages
            if (idStatusMsg.discriminator()) {
                // Each status is decoded only if present. An absent one stays null in the returned
                // ItemValidationInfo.
                idCompleteStatusMsg = SequenceHelper.toString(idStatusMsg.string_value(), getServerEncodingName());
            }
            if (nameStatusMsg.discriminator()) {
                nameCompleteStatusMsg = SequenceHelper.toString(nameStatusMsg.string_value(), getServerEncodingName());
            }

            // The object is built inside the try, so an encoding failure while decoding a status
            // is wrapped like a stub failure.
            ItemValidationInfo validationInfo = new ItemValidationInfo(idCompleteStatusMsg,
                    nameCompleteStatusMsg,
                    wHolder.value);

            if (Journal.assertActive()) {
                Journal.returnValue("Modification Status: ", wHolder.value);
                Journal.endMethod();
            }

            return validationInfo;
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }

    }

    /**
     * Returns the flag to indicate if the item is a VI or not.
     */
    public boolean isVi(IMANComponentItem item) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.isVi");
            Journal.parameterIn(item);
        }
        ICCTItem stub = (ICCTItem) (getStub());
        BooleanHolder value = new BooleanHolder();
        try {
            // The item's encoded uid is sent, and the answer comes back through the BooleanHolder.
            stub.isVi(item.getUid().getBytes(getServerEncodingName()), value);
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
        if (Journal.assertActive()) {
            Journal.returnValue("Is VI: ", value.value);
            Journal.endMethod();
        }
        return (value.value);
    }

    /**
     * If the item is a VI, returns the option set associated with that VI.
     */
    public IMANComponent getSos(IMANComponentItem item) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getSos");
            Journal.parameterIn(item);
        }

        ICCTItem stub = (ICCTItem) (getStub());
        byteSeq_tHolder outOptionSet = new byteSeq_tHolder();
        IMANComponent option_Set = null;

        try {
            // The stub returns the option set as a byte-sequence uid in outOptionSet.
            stub.getSos(item.getUid().getBytes(getServerEncodingName()), outOptionSet);
            option_Set = null;
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }

        try {
            // The uid is decoded with the server encoding and resolved through the single-argument
            // getIMANComponent. An encoding failure here is wrapped but not journaled.
            option_Set = getIMANComponentManager()
                            .getIMANComponent(
                                    SequenceHelper.toString(outOptionSet.value,
                                            getServerEncodingName())
                            );
        } catch (java.io.UnsupportedEncodingException wUEE) {
            throw new IMANException(wUEE);
        }

        if (Journal.assertActive()) {
            Journal.returnValue("Stored option set: ", option_Set);
            Journal.endMethod();
        }
        return option_Set;
    }

    /**
     * Returns the generic component associated with the specified item.
     */
    public IMANComponentItemRevision getGenericComponent(IMANComponentItem item) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getGenericComponent");
            Journal.parameterIn(item);
        }

        ICCTItem stub = (ICCTItem) (getStub());
        byteSeq_tHolder outGeneric = new byteSeq_tHolder();
        IMANComponentItemRevision generic_Component = null;

        try {
            // The generic component comes back as a byte-sequence uid.
            stub.getGenericComponent(item.getUid().getBytes(getServerEncodingName()), outGeneric);
            generic_Component = null;
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
        try {

            // The decoded uid is resolved and cast to IMANComponentItemRevision.
            generic_Component = (IMANComponentItemRevision)
                    (getIMANComponentManager()
                            .getIMANComponent(
                                    SequenceHelper.toString(outGeneric.value, getServerEncodingName())
                            ));
        } catch (java.io.UnsupportedEncodingException wUEE) {
            throw new IMANException(wUEE);
        }

        if (Journal.assertActive()) {
            Journal.returnValue("Generic component: ", generic_Component);
            Journal.endMethod();
        }

        return generic_Component;
    }

    /**
     * Returns the flag to indicate if the item is linked to a generic or not.
     */
    public boolean isLinkedToGeneric(IMANComponentItem item) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.isLinkedToGeneric");
            Journal.parameterIn(item);
        }
        ICCTItem stub = (ICCTItem) (getStub());
        BooleanHolder value = new BooleanHolder();
        try {
            // Same shape as isVi. The item's encoded uid goes out and a boolean comes back in the
            // holder.
            stub.isLinkedToGeneric(item.getUid().getBytes(getServerEncodingName()), value);
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
        if (Journal.assertActive()) {
            Journal.returnValue("Is linked: ", value.value);
            Journal.endMethod();
        }
        return (value.value);
    }

    /**
     * The passed model object is unlinked from the associated generic.
     */
    public void unlinkFromGeneric(IMANComponentItem item) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.unlinkFromGeneric");
            Journal.parameterIn(item);
        }
        ICCTItem stub = (ICCTItem) (getStub());
        try {
            // Only the item's uid is sent. Nothing is read back, and success ends the journal
            // entry.
            stub.unlinkFromGeneric(item.getUid().getBytes(getServerEncodingName()));
        } catch (Exception wException) {
            IMANException ite = new IMANException(wException);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Returns the revision type name for a given item type name.
     * Results are cached per item type name.
     *
     * @param itemTypeName the name of the Item type.
     */
    public String getRevisionTypeName(String itemTypeName) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.getRevisionTypeName");
            Journal.parameterIn(itemTypeName);
            Journal.endParameter();
        }
        // revTypesCache is static, so a name fetched through any instance is served to every later
        // caller in the JVM. This class only ever adds entries. A hit returns without contacting
        // the server.
        if (revTypesCache.containsKey(itemTypeName)) {
            String cachedTypeName = (String) revTypesCache.get(itemTypeName);
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
            return cachedTypeName;
        }
        // The type name goes to the server as a string union, and the answer comes back in a union
        // holder.
        stringValue_u typeName = new stringValue_u();

        stringValue_uHolder revTypeName = new stringValue_uHolder();
        String typeNameString = "";
        try {
            if (itemTypeName != null)
                typeName.string_value(itemTypeName.getBytes(getServerEncodingName()));
            ICCTItem stub = (ICCTItem) (getStub());
            stub.getItemRevisionType(typeName, revTypeName);

            // The returned union's string is decoded with the server encoding before it is cached.
            typeNameString = SequenceHelper
                    .toString(revTypeName.value.string_value(), getServerEncodingName());

            // The entry is written only after the call and the decoding succeed. A failure leaves
            // no entry, so the next call asks the server again.
            revTypesCache.put(itemTypeName, typeNameString);

        }
        catch (java.lang.Exception e) {
            IMANException ite = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return (typeNameString);
    }

    /**
     * For a given set of criteria, returns the list of matching VIs.
     * The returned list is a list of items. The search is done
     * with respect to the ItemRevision <I>view</I>.
     *
     * @param view ItemRevision providing the search context.
     * @param searchSpace The list of the IMANComponentItem objects on which the VI search is performed.
     * @param searchId The sequence of VI ids to be searched.
     * @param searchVoff Specifies the offsets to be searched.
     * @param searchVlen Specifies the lengths to be searched.
     * @param searchLocation The sequence of VI location strings to be searched.
     * @param searchRevision The sequence of revIds to be searched.
     * @undocumented
     */
    public IMANComponentItem[] findVis(IMANComponentItemRevision view,
                                       IMANComponentItem[] searchSpace,
                                       String[] searchId,
                                       int[] searchVoff,
                                       int[] searchVlen,
                                       String[] searchLocation,
                                       String[] searchRevision)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemType.findVis");
            Journal.parameterIn(view);
            Journal.parameterIn(searchSpace);
            Journal.parameterIn(searchId);
            Journal.parameterIn(searchVoff);
            Journal.parameterIn(searchVlen);
            Journal.parameterIn(searchLocation);
            Journal.parameterIn(searchRevision);
        }

        ICCTItem stub = (ICCTItem) (getStub());
        // The search-space uids are collected in order. Every element must be non-null.
        String searchSpaceUids[] = new String[searchSpace.length];
        for (int i = 0; i < searchSpace.length; ++i) {
            searchSpaceUids[i] = searchSpace[i].getUid();
        }
        uidSeq_tHolder resultspace;
        resultspace = new uidSeq_tHolder();

        try {
            // searchVoff and searchVlen go as int arrays unchanged. The view uid and the four
            // string arrays are converted to byte sequences with the server encoding.
            stub.findVis(view.getUid().getBytes(getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(searchSpaceUids, getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(searchId, getServerEncodingName()),
                    searchVoff,
                    searchVlen,
                    SequenceHelper.toByteSequenceArray(searchLocation, getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(searchRevision, getServerEncodingName()),
                    resultspace);

        } catch (Exception e) {
            IMANException ite = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ite);
            throw ite;
        }

        // The result array is sized to the number of uids the server returned, so no matches give
        // an empty array.
        IMANComponentItem[] matchingVis = new IMANComponentItem[resultspace.value.length];

        for (int i = 0; i < matchingVis.length; ++i) {
            try {
                // Each uid is decoded and resolved on its own, then cast to IMANComponentItem. An
                // encoding failure aborts the whole result.
                matchingVis[i] = (IMANComponentItem)
                        (getIMANComponentManager().getIMANComponent(
                                SequenceHelper.toString(resultspace.value[i],
                                        getServerEncodingName())));
            } catch (java.io.UnsupportedEncodingException wUEE) {
                throw new IMANException(wUEE);
            }
        }

        if (Journal.assertActive()) {
            Journal.returnValue("Matching VIs: ", matchingVis);
            Journal.endMethod();
        }
        return matchingVis;
    }

    /**
     * Rebuilds componentTypeStub for this type. It takes the session's component factory for this
     * uid, obtains the factory stub bound to the current session stub through getFactoryStub2, and
     * asks that stub for the component with this uid, which arrives in an ICCTItemHolder. Any
     * exception along the way is wrapped in IMANException without journaling.
     */
    void reinitialize() throws IMANException {

        // Traces only when the session_suspension debug flag is on.
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTItem Stub");

        try {
            ICCTItemHolder holder =
                    new ICCTItemHolder();

            ICCTItemFactory itemType =
                    (ICCTItemFactory) ((IMANComponentTypeFactory) (session.getComponentFactory(uid))).getFactoryStub2(session.getSessionStub());

            // The uid is encoded with the encoding name that getIMANSession reports.
            itemType.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            // The field is replaced only after getComponent succeeds. A failure leaves the
            // previous stub in place.
            componentTypeStub = holder.value;
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }
}
