/*
 * Wraps a remote archive and restore stub so callers can work with IMANComponent objects instead
 * of raw server data. Each public method turns components into uid strings and encodes those uids
 * and any other strings into bytes with the session's server encoding. It then calls the stub and
 * turns any returned uid sequences back into components through the component manager. initialize
 * must run before anything else to set the session, component manager and stub; sessionSuspended
 * drops the stub and sessionResumed fetches it again under KEY. Failures from the stub or from
 * encoding are rethrown as IMANException, and after archive or restore the affected components and
 * their whole child trees are cleared and notified.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.icctstubs.ICCTArchiveRestoreService;
import com.velnerix.iman.kernel.icctstubs.ICCTArchiveRestoreServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.io.UnsupportedEncodingException;

/**
 * This class is a wrapper class provided to have an interface to the archive
 * restore service java stub that user can conveniently interact with.
 * IMANArchiveRestoreService instance has been pefined for a particular session.
 * All interaction between host and client passes through the archive restore
 * service. User need to have an explicit instance of this class in order to use
 * the services madle available by this class.
 */
public class IMANArchiveRestoreService implements InterfaceIMANService
{
    /**
     * Set by initialize and read by nearly every method for its server encoding name, so
     * initialize must run before any service method is used.
     */
    private IMANSession             session                  = null;

    /**
     * The remote stub that every service call goes through. initialize and sessionResumed assign
     * it, and sessionSuspended sets it back to null.
     */
    private ICCTArchiveRestoreService archiverestoreServiceStub = null;

    /**
     * Taken from the session in initialize. It turns returned uids into components in
     * getPendingRequests, markForRestore and getArchiveFileDetails; the query and rules-based
     * methods ask the session for its manager instead.
     */
    private IMANComponentManager    componentManager       = null;

    /**
     * Service name that sessionResumed uses to get the stub again. initialize uses its own
     * serviceName argument rather than this key, so the two lookups match only when the caller
     * passes this same value.
     */
    static final String             KEY                    = "ARCHIVE_RESTORE_SERVICE";

    /**
     * Int constants that defines differents types of activity.
     */
    public static final int ARCHIVE = 1;
    /**
     * These values are passed unchanged to the server by getPendingRequests. No check here limits
     * requestType to 1 or 2.
     */
    public static final int RESTORE = 2;
    
    /**
     * Overwritten by rulesBasedMarkForRestore and rulesBasedMarkForArchive with the last BOM line
     * they replace in the input array. It keeps its previous value when a call sees no BOM line.
     */
    public IMANComponentBOMLine     bomLineComp            = null;
    
    

    /**
     * Returns an array of IMANComponent object that represents all pending
     * requests. If the argument is ARCHIVE, the method returns an
     * array of currently active archive requests. If the argument is RESTORE,
     * the method returns an array of currently active restore requests.
     * 
     * @param requestType Argument either to return restore request or archive
     *            requests.
     * @return Component[] -An array of IMANComponent Object.
     * @throws IMANException indicates failues.
     */
    public IMANComponent[] getPendingRequests(int requestType)
        throws IMANException
    {
        // Output holders that the stub fills. Both sequences are decoded with the server encoding
        // and passed together to getIMANComponents, which builds the returned components from the
        // pair.
        uidSeqValue_uHolder allUids = new uidSeqValue_uHolder();

        uidSeqValue_uHolder objectUids = new uidSeqValue_uHolder();

        // Tracing is guarded by assertActive so that no Journal calls are made when journaling is
        // off. Each public method frames its work with this same start, parameters and end
        // sequence.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.getPendingRequests");
            Journal.parameterIn(requestType);
            Journal.endParameter();
        }

        try {
            // requestType goes to the server as is, so ARCHIVE (1) asks for archive requests and
            // RESTORE (2) for restore requests. Any other int is left for the server to judge.
            archiverestoreServiceStub.getPendingRequests(
                requestType,
                allUids,
                objectUids);
        } catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            // Stub failures and any other exception from the call are both wrapped as
            // IMANException after an optional stack trace, so this call surfaces only that checked
            // type.
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } 
        // Null only until the conversion below succeeds; a failed conversion throws before this
        // value is ever returned.
        IMANComponent[] pendingRequests = null;

        try {
            // This conversion sits outside the first try. An unsupported encoding here is
            // therefore wrapped without a journal stack trace, and the trace is left without its
            // end call.
            pendingRequests = componentManager.getIMANComponents(
                SequenceHelper.toUidArray(
                    allUids.value,
                    session.getServerEncodingName()),
                SequenceHelper.toUidArray(
                    objectUids.value,
                    session.getServerEncodingName()));
        } catch (UnsupportedEncodingException e2) {
            throw new IMANException(e2);
        }

        if (Journal.assertActive()) {
            Journal.returnValueArray("pendingRequests", pendingRequests);
            Journal.endMethod();
        }

        return pendingRequests;
    }

    /**
     * Modify the object set associated with a pending archive request. If the
     * input object set is <b>null </b> nothing is done.
     * 
     * @param archiveRequest an IMANComponent object which represent a request
     * @param objectComponents an array of IMANComponent Object
     * @param activityDescription a string describing archive activity details
     * @throws IMANException indicates failues.
     */
    public void modifyPendingArchiveRequest(
        IMANComponent archiveRequest,
        IMANComponent[] objectComponents,
        String activityDescription)
        throws IMANException
    {
        String[] objectUids = null;

        int index = 0;

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.modifyPendingArchiveRequest");
            Journal.parameterIn(archiveRequest);
            Journal.parameterArrayIn(objectComponents);
            Journal.parameterIn(activityDescription);
            Journal.endParameter();
        }

        // A null set returns quietly after closing the trace. An empty array is not caught here
        // and goes to the server as an empty sequence.
        if (objectComponents == null) {
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
            return; // should check if we have to throw exception
        }

        // One uid slot per input component, in input order. For example, three components give a
        // three-element array whose indices line up with the input.
        int count = objectComponents.length;

        objectUids = new String[count];

        // A null element throws NullPointerException at getUid. This happens outside the try
        // below, so that exception reaches the caller unwrapped.
        for (; index < count; index++) {
            objectUids[index] = objectComponents[index].getUid();
        }

        try {
            // The request uid, the object uids and the description are all encoded with the server
            // encoding. A null request or description throws inside the try, so it is wrapped as
            // IMANException.
            archiverestoreServiceStub.modifyPendingArchiveRequest(
                archiveRequest.getUid().getBytes(
                    session.getServerEncodingName()),
                SequenceHelper.toByteSequenceArray(
                    objectUids,
                    session.getServerEncodingName()),
                activityDescription.getBytes(session.getServerEncodingName()));

            // refresh runs only after the server accepted the change, so the local request is
            // reloaded with the new object set. If refresh fails, that failure is wrapped the same
            // way as a server failure.
            archiveRequest.refresh();
        } catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    }

    /**
     * Modify the object set associated with a pending restore request. If the
     * input object set is <b>null </b> nothing is done.
     * 
     * @param restoreRequest an IMANComponent object which represent a request
     * @param objectComponents an array of IMANComponent Object
     * @throws IMANException indicates failures
     */
    public void modifyPendingRestoreRequest(
        IMANComponent restoreRequest,
        IMANComponent[] objectComponents)
        throws IMANException
    {
        String[] objectUids = null;

        int index = 0;

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.modifyPendingRestoreRequest");
            Journal.parameterIn(restoreRequest);
            Journal.parameterArrayIn(objectComponents);
            Journal.endParameter();
        }

        // Same null rule as modifyPendingArchiveRequest: nothing is sent and no exception is
        // raised.
        if (objectComponents == null) {
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
            return; // should check if we have to throw exception
        }

        int count = objectComponents.length;

        objectUids = new String[count];

        // Builds the uid list exactly as the archive variant does, so a null element again fails
        // before the try.
        for (; index < count; index++) {
            objectUids[index] = objectComponents[index].getUid();
        }

        try {
            // Unlike the archive variant, only the request uid and the object uids are sent, with
            // no activity description.
            archiverestoreServiceStub.modifyPendingRestoreRequest(
                restoreRequest.getUid().getBytes(
                    session.getServerEncodingName()),
                SequenceHelper.toByteSequenceArray(
                    objectUids,
                    session.getServerEncodingName()));

            // Reloads the request only after a successful server call; a failed call leaves the
            // local request untouched.
            restoreRequest.refresh();
        } catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Delete the specified archive or restore request component.
     * 
     * @param requestComponent request component
     * @throws IMANException indicates failues.
     */
    public void deletePendingRequest(IMANComponent requestComponent)
        throws IMANException
    {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.deletePendingRequest");
            Journal.parameterIn(requestComponent);
            Journal.endParameter();
        }

        try {
            // Only the request's uid is sent. A null requestComponent throws inside the try and
            // surfaces as IMANException.
            archiverestoreServiceStub.deletePendingRequest(
                requestComponent.getUid().getBytes(
                    session.getServerEncodingName()));
        } catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }

        // The delete event fires only after the server call returned without exception, so
        // listeners are not told of a deletion the server rejected.
        requestComponent.fireComponentDeleteEvent();

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Archive the given object components.
     * 
     * @param fileWrapperName filewrapper name
     * @param archiveComment comment accompanying archive
     * @param volume Name of volume where the archive is stored
     * @param poolname name of pool where the archive is stored
     * @param objectComponents an array of IMANComponent Object
     * @throws IMANException indicates failues.
     */
    public void archive(
        String fileWrapperName,
        String archiveComment,
        String volume,
        String poolname,
        IMANComponent[] objectComponents)
        throws IMANException
    {
        String[] objectUids = null;

        int index = 0;

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.archive");
            Journal.parameterIn(fileWrapperName);
            Journal.parameterIn(archiveComment);
            Journal.parameterIn(volume);
            Journal.parameterIn(poolname);
            Journal.parameterArrayIn(objectComponents);
            Journal.endParameter();
        }

        // A null set ends the trace and returns without contacting the server; an empty array is
        // still sent.
        if (objectComponents == null) {
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
            return; // should check if we have to throw exception
        }

        int count = objectComponents.length;

        objectUids = new String[count];

        for (; index < count; index++) {
            objectUids[index] = objectComponents[index].getUid();
        }
        // Read inside the try so that a lookup failure is wrapped like the rest. This one value
        // encodes all four strings and the uid list.
        String encoding ="";
        try {
            encoding = session.getServerEncodingName();

            // Each of the four strings is encoded before the call. A null among them throws
            // NullPointerException inside the try, which the last catch wraps as IMANException
            // without a journal trace.
            archiverestoreServiceStub.archive(
                fileWrapperName.getBytes(encoding),
                archiveComment.getBytes(encoding),
                volume.getBytes(encoding), poolname.getBytes(encoding),
                SequenceHelper
                .toByteSequenceArray(objectUids, encoding));

            // now we should update the components' status

            for (int i = 0; i < objectComponents.length; i++) {

                // clear the cache and fire event
                // there is no point in asking user to call clearcache()
                // for individual components as user dont know what object
                // are actually archived.

                objectComponents[i].clearCache();

                // Fired after clearCache, so a listener that reads the component does not get the
                // values cached before the archive.
                objectComponents[i].fireComponentChangeEvent();

                // Walks every descendant of the component as well, so child objects that the
                // server archived with it also drop their cached state.
                refreshChildren(objectComponents[i]);
            }
        } catch (ICCTException e) {
            // Stub and encoding failures are journaled before being rethrown. Any other exception,
            // including one from the refresh loop, is wrapped without a trace.
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (UnsupportedEncodingException e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e2) {
            throw new IMANException(e2);
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Restore the given object components from given filewrapper.
     * 
     * @param fileWrapperName filewrapper name
     * @param objectComponents an array of IMANComponent Object
     * @throws IMANException indicates failues.
     */
    public void restore(
        String fileWrapperName,
        IMANComponent[] objectComponents)
        throws IMANException
    {
        String[] objectUids = null;

        int index = 0;

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.restore");
            Journal.parameterIn(fileWrapperName);
            Journal.parameterArrayIn(objectComponents);
            Journal.endParameter();
        }

        // Same null rule as archive: a null set sends nothing and raises nothing.
        if (objectComponents == null) {
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
            return; // should check if we have to throw exception
        }

        int count = objectComponents.length;

        objectUids = new String[count];

        for (; index < count; index++) {
            objectUids[index] = objectComponents[index].getUid();
        }

        // Assigned inside the try so that a failed encoding lookup is wrapped as IMANException.
        String encoding = "";

        try {
            encoding = session.getServerEncodingName();

            // Only the filewrapper name and the object uids are sent. A null fileWrapperName
            // throws inside the try and is wrapped without a trace.
            archiverestoreServiceStub.restore(
                fileWrapperName.getBytes(encoding),
                SequenceHelper.toByteSequenceArray(
                    objectUids,
                    session.getServerEncodingName()));

            // Same refresh as in archive: each input component and all its descendants have their
            // caches cleared and change events fired.
            for (int i = 0; i < objectComponents.length; i++) {

                // clear the cache and fire event
                // there is no point in asking user to call clearcache()
                // for individual components as user dont know what object
                // are actually restored.

                objectComponents[i].clearCache();

                objectComponents[i].fireComponentChangeEvent();

                refreshChildren(objectComponents[i]);
            }
        } catch (ICCTException e) {
            // The catches mirror archive: stub and encoding failures are traced, and any other
            // exception is wrapped without a trace.
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (UnsupportedEncodingException e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e2) {
            throw new IMANException(e2);
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Creates a restore request for the given archived object components.
     * 
     * @param objectComponents an array of IMANComponent Object
     * @return IMANComponent[] - the restore request components the server created.
     * @throws IMANException indicates failues.
     */
    public IMANComponent[] markForRestore(IMANComponent[] objectComponents)
        throws IMANException
    {
        // Receives the uids of the restore requests the server creates. The length of that
        // sequence, not the input's, decides how many components are returned.
        uidSeqValue_uHolder uidseqHolder = new uidSeqValue_uHolder();

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.markForRestore");
            Journal.parameterArrayIn(objectComponents);
            Journal.endParameter();
        }

        // There is no null guard here. A null array throws NullPointerException before the server
        // is called, and a null element does the same at getUid.
        String[] objectUids = new String[objectComponents.length];

        for (int index = 0; index < objectComponents.length; index++) {
            objectUids[index] = objectComponents[index].getUid();
        }

        String[] comps = null;

        try {
            // The call and the decoding of its result share one try, so every failure here,
            // whether from the stub or the encoding, is journaled and wrapped.
            archiverestoreServiceStub.markForRestore(
                SequenceHelper.toByteSequenceArray(
                    objectUids,
                    session.getServerEncodingName()),
                uidseqHolder);
            comps = SequenceHelper.toUidArray(uidseqHolder.value,
                session.getServerEncodingName());
        } catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }

        // Sized by the server's answer. For example, if three objects come back as one request
        // uid, this array has a single element.
        IMANComponent[] requests = new IMANComponent[comps.length];

        for (int i = 0; i < comps.length; i++) {
            // Each returned uid is resolved through the component manager kept from initialize.
            requests[i] = componentManager.getIMANComponent(comps[i]);

            // The pending request trees add a request when it is announced as created.
            requests[i].fireComponentCreateEvent();
        }

        if (Journal.assertActive()) {
            Journal.returnValueArray("restoreRequestComponents", requests);
            Journal.endMethod();
        }

        return requests;
    }

    /**
     * The archive details of the given archived object components: [0] the medium kind ("Tape"
     * or a disk), [1] the tape label or the logical device, [2] the archive file name, [3] the
     * archive comments.
     * 
     * @param objectComponents an array of IMANComponent Object
     * @return String[] - the details, null when the server knows none.
     * @throws IMANException indicates failues.
     */
    public String[] getRestoreRequestDetails(IMANComponent[] objectComponents)
        throws IMANException
    {
        // Filled by the stub; toStringArray reads this holder directly and decodes each entry.
        stringValueSeq_tHolder detailsHolder = new stringValueSeq_tHolder();

        String[] details = null;

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.getRestoreRequestDetails");
            Journal.parameterArrayIn(objectComponents);
            Journal.endParameter();
        }

        // As in markForRestore, the array and its elements are read without a null check.
        String[] objectUids = new String[objectComponents.length];

        for (int index = 0; index < objectComponents.length; index++) {
            objectUids[index] = objectComponents[index].getUid();
        }

        try {
            // Only the object uids are sent; the server returns the details as a string sequence
            // in detailsHolder.
            archiverestoreServiceStub.getRestoreRequestDetails(
                SequenceHelper.toByteSequenceArray(
                    objectUids,
                    session.getServerEncodingName()),
                detailsHolder);
            details = SequenceHelper.toStringArray(
                detailsHolder,
                session.getServerEncodingName());
        } catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }

        // An empty array is folded into null, so callers need to test only for null and never for
        // a zero length.
        if (details != null && details.length == 0) {
            details = null;
        }

        if (Journal.assertActive()) {
            Journal.returnValueArray("restoreRequestDetails", details);
            Journal.endMethod();
        }

        return details;
    }

    /**
     * @param requestComponent request component
     * @return String[] - String array returns Tcf file names.
     * @throws IMANException indicates failues.
     */
    public String[] askFileNames(IMANComponent requestComponent)
        throws IMANException
    {
        String[] fileNames = null;

        stringValueSeq_tHolder fileNamesSeqHolder = new stringValueSeq_tHolder();

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.askFileNames");
            Journal.parameterIn(requestComponent);
            Journal.endParameter();
        }

        try {
            // Sends the request uid and receives a string sequence, decoded entry by entry with
            // the server encoding.
            archiverestoreServiceStub.askFileNames(requestComponent.getUid()
                .getBytes(session.getServerEncodingName()), fileNamesSeqHolder);
            // Unlike getRestoreRequestDetails, an empty result is returned as is and not turned
            // into null.
            fileNames = SequenceHelper.toStringArray(
                fileNamesSeqHolder,
                session.getServerEncodingName());
        } catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }
        if (Journal.assertActive()) {
            Journal.returnValueArray("fileNames", fileNames);
            Journal.endMethod();
        }

        return fileNames;
    }

    /**
     * @return String - Content of message.
     * @throws IMANException indicates failues.
     */
    public String getRemoteTcfsMessage() throws IMANException
    {
        stringValue_uHolder messageHolder = new stringValue_uHolder();

        // The stub also fills this status. This method ignores it, while getRemoteTcfsMode makes
        // the same call and returns the status instead.
        IntHolder statusHolder = new IntHolder();

        // Stays empty when the server's union carries no string, so the method then returns an
        // empty string rather than null.
        String messageContent = "";

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.getRemoteTcfsMessage");
            Journal.endParameter();
        }

        try {
            archiverestoreServiceStub.getRemoteTcfsMessage(
                statusHolder,
                messageHolder);

            // The discriminator check comes first, so string_value is read only when the union
            // actually holds a string.
            if (messageHolder.value.is_string_value())
                messageContent = new String(
                    messageHolder.value.string_value(),
                    session.getServerEncodingName());

        } catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("message", messageContent);
            Journal.endMethod();
        }

        return messageContent;
    }

    /**
     * @return int - Mode of operation.
     * @throws IMANException indicates failues.
     */
    public int getRemoteTcfsMode() throws IMANException
    {
        stringValue_uHolder messageHolder = new stringValue_uHolder();

        IntHolder statusHolder = new IntHolder();

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.getRemoteTcfsMode");
            Journal.endParameter();
        }

        try {
            // Calls the same remote operation as getRemoteTcfsMessage. The message is discarded
            // and only the int status is kept, so each call costs one full server round trip.
            archiverestoreServiceStub.getRemoteTcfsMessage(
                statusHolder,
                messageHolder);
        } catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("mode", statusHolder);
            Journal.endMethod();
        }

        // The raw status int from the server, returned without any mapping to named modes.
        return statusHolder.value;
    }

    /**
     * Restore the given object components from accessible filewrapper.
     * 
     * @param restoreRequestComponent object component
     * @throws IMANException indicates failues.
     */
    public void recover(IMANComponent restoreRequestComponent)
        throws IMANException
    {
        // Overwritten with the session's encoding inside the try before it is used for encoding.
        String encoding = IMANComponent.NULLUID;

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.recover");
            Journal.parameterIn(restoreRequestComponent);
            Journal.endParameter();
        }

        // A null request returns without a call, matching the null checks in archive and restore.
        if (restoreRequestComponent == null) {
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
            return; // should check if we have to throw exception
        }

        String objectUids = restoreRequestComponent.getUid();

        try {
            encoding = session.getServerEncodingName();

            // Only the request's uid is sent. No cache clearing or events follow, so listeners are
            // not told about anything this call changes.
            archiverestoreServiceStub.recover(objectUids.getBytes(encoding));
        } catch (ICCTException e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (UnsupportedEncodingException e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e2) {
            // Exceptions other than stub and encoding failures are wrapped without a journal
            // trace.
            throw new IMANException(e2);
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Method executes the Rules based restore qry.
     * 
     * @param criteriaObject component.
     * @param attributeNames attribute names.
     * @param attributeTypes attribute types.
     * @param attributevalues attribute values.
     * @return query result components
     * @throws IMANException indicates failues.
     */
    public IMANComponent[] rulesBasedRestoreQry(
        IMANComponentQuery criteriaObject,
        String[] attributeNames,
        String[] attributeTypes,
        int[] attributevalues)
        throws IMANException
    {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.rulesBasedexecute");
            Journal.parameterIn(criteriaObject);
            Journal.parameterArrayIn(attributeNames);
            Journal.parameterArrayIn(attributeTypes);
            Journal.parameterArrayIn(attributevalues);
            Journal.endParameter();
        }

        // One holder for the returned uids and three input holders that the conversions below fill
        // from the attribute arrays.
        uidSeqValue_uHolder resultComponents = new uidSeqValue_uHolder();

        stringValueSeq_tHolder attributeTypeHolder = new stringValueSeq_tHolder();

        stringValueSeq_tHolder attributeNameHolder = new stringValueSeq_tHolder();

        longValueSeq_tHolder attributeValueseqHolder = new longValueSeq_tHolder();

        // Converts the string arrays to holder type object.
        try {
            // These conversions fill the name, type and value holders. A failure here is wrapped
            // without a journal trace and before the server is contacted.
            SequenceHelper.setStringArray(
                attributeNameHolder,
                attributeNames,
                session.getServerEncodingName());
            SequenceHelper.setStringArray(
                attributeTypeHolder,
                attributeTypes,
                session.getServerEncodingName());
            // The int values are placed into a longValueSeq_tHolder, which is the type the stub
            // expects for the values argument.
            SequenceHelper.setIntArray(attributeValueseqHolder, attributevalues);
        } catch (Exception e) {
            throw new IMANException(e);
        }

        try {
            // criteriaObject is sent by its uid. Names go as a freshly encoded byte sequence,
            // while types and values come from the holders filled above, so names and types must
            // be the same length as the values for them to line up.
            archiverestoreServiceStub.rulesBasedRestoreQry(
                criteriaObject.getUid().getBytes(
                    session.getServerEncodingName()),
                SequenceHelper.toByteSequenceArray(
                    attributeNames,
                    session.getServerEncodingName()),
                attributeTypeHolder.value,
                attributeValueseqHolder.value,
                resultComponents);

        } catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            // Here the original exception is traced, not the wrapper, and then wrapped for the
            // caller.
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        } catch (Exception e1) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e1);
            }
            throw new IMANException(e1);
        }

        String[] compUids;
        try {
            compUids = SequenceHelper.toUidArray(
                resultComponents.value,
                session.getServerEncodingName());
        } catch (UnsupportedEncodingException e2) {
            throw new IMANException(e2);
        }

        // One component per returned uid, kept in server order; an empty result gives an empty
        // array, not null.
        IMANComponent[] resultComponentsList = new IMANComponent[compUids.length];

        for (int i = 0; i < compUids.length; i++) {

            // Looks up the session's component manager on each step rather than using the
            // componentManager field.
            resultComponentsList[i] = (session.getIMANComponentManager()
                .getIMANComponent(compUids[i]));
        }

        if (Journal.assertActive()) {
            Journal.returnValueArray("QueryResults", resultComponentsList);
            Journal.endMethod();
        }

        return resultComponentsList;
    }

    /**
     * Method executes the Rules based archive qry.
     * 
     * @param criteriaObject component.
     * @param attributeNames attribute names.
     * @param attributeTypes attribute types.
     * @param attributevalues attribute values.
     * @return query result components
     * @throws IMANException indicates failues.
     */
    public IMANComponent[] rulesBasedArchiveQry(
        IMANComponentQuery criteriaObject,
        String[] attributeNames,
        String[] attributeTypes,
        int[] attributevalues)
        throws IMANException
    {

        // Follows the same flow as rulesBasedRestoreQry; only the stub operation it calls differs.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.rulesBasedexecute");
            Journal.parameterIn(criteriaObject);

            Journal.parameterArrayIn(attributeNames);
            Journal.parameterArrayIn(attributeTypes);
            Journal.parameterArrayIn(attributevalues);
            Journal.endParameter();
        }

        uidSeqValue_uHolder resultComponents = new uidSeqValue_uHolder();

        stringValueSeq_tHolder attributeTypeHolder = new stringValueSeq_tHolder();

        stringValueSeq_tHolder attributeNameHolder = new stringValueSeq_tHolder();

        longValueSeq_tHolder attributeValueseqHolder = new longValueSeq_tHolder();

        // Converts the string arrays to holder type object.
        try {
            // Fills the name, type and value holders; any conversion failure is wrapped without a
            // trace.
            SequenceHelper.setStringArray(
                attributeNameHolder,
                attributeNames,
                session.getServerEncodingName());
            SequenceHelper.setStringArray(
                attributeTypeHolder,
                attributeTypes,
                session.getServerEncodingName());
            SequenceHelper.setIntArray(attributeValueseqHolder, attributevalues);
        } catch (Exception e) {
            throw new IMANException(e);
        }

        try {
            // Sends the criteria uid, the encoded names and the type and value holders, and
            // receives the matching uids in resultComponents.
            archiverestoreServiceStub.rulesBasedArchiveQry(
                criteriaObject.getUid().getBytes(
                    session.getServerEncodingName()),
                SequenceHelper.toByteSequenceArray(
                    attributeNames,
                    session.getServerEncodingName()),
                attributeTypeHolder.value,
                attributeValueseqHolder.value,
                resultComponents);

        } catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        } catch (Exception e1) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e1);
            }
            throw new IMANException(e1);
        }

        String[] compUids;
        try {
            // Decoding failures of the returned uids are wrapped without a journal trace.
            compUids = SequenceHelper.toUidArray(
                resultComponents.value,
                session.getServerEncodingName());
        } catch (UnsupportedEncodingException e2) {
            throw new IMANException(e2);
        }

        // One component per returned uid, in server order; an empty result gives an empty array.
        IMANComponent[] resultComponentsList = new IMANComponent[compUids.length];

        for (int i = 0; i < compUids.length; i++) {

            resultComponentsList[i] = (session.getIMANComponentManager()
                .getIMANComponent(compUids[i]));
        }

        if (Journal.assertActive()) {
            Journal.returnValueArray("QueryResults", resultComponentsList);
            Journal.endMethod();
        }

        return resultComponentsList;
    }

    /**
     * Method executes the Rules based Restore request creation.
     * 
     * @param componentsTobeRestored objects/specified object to be restored
     * @return IMANComponent[] - List of restore request revision components.
     * @throws IMANException indicates failues.
     */
    public IMANComponent[] rulesBasedMarkForRestore(IMANComponent[] componentsTobeRestored)
        throws IMANException
    {
        uidSeqValue_uHolder uidseqHolder = new uidSeqValue_uHolder();

        String[] Uids = null;
        
         int index = 0;
        

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.rulesBasedMarkForRestore");
            Journal.parameterArrayIn(componentsTobeRestored);
            Journal.endParameter();
        }

        // A null array returns null, not an empty array, after the trace records a null return.
        if (componentsTobeRestored == null) 
        {
            if (Journal.assertActive()) 
            {
                Journal.returnValue("restoreRequestComponent", (IMANComponent) null);
                Journal.endMethod();
            }
            return null; 
        }

        int count = componentsTobeRestored.length;

        Uids = new String[count];

        // BOM lines are swapped for their item revisions in the caller's own array, which stays
        // changed after return. For example, [revA, bomLineB] becomes [revA, revision of B], and
        // bomLineComp is left holding bomLineB.
        for (; index < count; index++) {
            if (componentsTobeRestored[index] instanceof IMANComponentBOMLine) {
                bomLineComp = (IMANComponentBOMLine) componentsTobeRestored[index];
                componentsTobeRestored[index] = bomLineComp.getItemRevision();
            }
            // The uid is read after any swap, so a revision's uid goes to the server and never a
            // BOM line's.
            Uids[index] = componentsTobeRestored[index].getUid();
        }


        try
        {
            // Every failure from the encoding or the stub is journaled and wrapped.
            archiverestoreServiceStub.rulesBasedMarkForRestore(
                    SequenceHelper.toByteSequenceArray(Uids,session.getServerEncodingName()),
                    uidseqHolder);
        }
        catch(Exception e)
        {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }

        String comps[];

        try {
            // Decoding failures of the returned uids are wrapped without a journal trace.
            comps = SequenceHelper.toUidArray(uidseqHolder.value,
                session.getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }

        IMANComponent[] componentsList = new IMANComponent[comps.length];

        for (int i = 0; i < comps.length; i++) {
            componentsList[i] = (session.getIMANComponentManager()
                .getIMANComponent(comps[i]));

            // A create event fires for each new request, as in markForRestore, so listeners can
            // add it when it is announced.
            componentsList[i].fireComponentCreateEvent();
        }
        if (Journal.assertActive()) {
            Journal.returnValueArray("restoreRequestComponents", componentsList);
            Journal.endMethod();
        }
        return componentsList;
    }

    /**
     * Method executes the Rules based Archive request creation.
     * 
     * @param componentsTobeArchived objects/specified object to be archive
     * @param activityDescription description
     * @return IMANComponent[] - List of Archive request revision components.
     * @throws IMANException indicates failues.
     */
   public IMANComponent[] rulesBasedMarkForArchive(IMANComponent[] componentsTobeArchived, String activityDescription)
     throws IMANException
    {
        uidSeqValue_uHolder uidseqHolder = new uidSeqValue_uHolder();
        String[] Uids = null;
        
         int index = 0;
        

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.rulesBasedMarkForArchive");
            Journal.parameterArrayIn(componentsTobeArchived);
            Journal.parameterIn(activityDescription);
            Journal.endParameter();
        }

        // A null array returns null after the trace records a null return, and nothing is sent.
        if (componentsTobeArchived == null) 
        {
            
            if (Journal.assertActive()) 
            {
                Journal.returnValue("archiveRequestComponent", (IMANComponent) null);
                Journal.endMethod();
            }
            return null; // should check if we have to throw exception
        }

        int count = componentsTobeArchived.length;

        Uids = new String[count];

        // The same in-place swap as rulesBasedMarkForRestore: BOM lines in the caller's array
        // become their item revisions, and bomLineComp keeps the last one seen.
        for (; index < count; index++) {
            if (componentsTobeArchived[index] instanceof IMANComponentBOMLine) {
                bomLineComp = (IMANComponentBOMLine) componentsTobeArchived[index];
                componentsTobeArchived[index] = bomLineComp.getItemRevision();
            }
            Uids[index] = componentsTobeArchived[index].getUid();
        }


        try
        {
            // The activity description is encoded with the same server encoding. A null
            // description throws inside the try and is wrapped as IMANException.
            archiverestoreServiceStub.rulesBasedMarkForArchive(
                    SequenceHelper.toByteSequenceArray(Uids,session.getServerEncodingName()),
                    activityDescription.getBytes(session.getServerEncodingName()),uidseqHolder);
        }
        catch(Exception e)
        {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        }

        String comps[];

        try {
            // Decoding failures of the returned uids are wrapped without a journal trace.
            comps = SequenceHelper.toUidArray(uidseqHolder.value,
                session.getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }

        IMANComponent[] componentsList = new IMANComponent[comps.length];

        // Each returned uid becomes a component that fires a create event, giving one request
        // component per uid in server order.
        for (int i = 0; i < comps.length; i++) {
            componentsList[i] = (session.getIMANComponentManager()
                .getIMANComponent(comps[i]));

            componentsList[i].fireComponentCreateEvent();
        }
        if (Journal.assertActive()) {
            Journal.returnValueArray("archiveRequestComponents", componentsList);
            Journal.endMethod();
        }
        return componentsList;
    }

    /**
     * @param fileName String - file name(Tcf name)
     * @throws IMANException indicates failues.
     */
    public ArchiveFileDetails getArchiveFileDetails(String fileName)
        throws IMANException
    {
        ArchiveFileDetails archiveFileDetails = null;

        stringValue_uHolder fileNameHolder = new stringValue_uHolder();

        stringValue_uHolder volNameHolder = new stringValue_uHolder();

        stringValue_uHolder comment1Holder = new stringValue_uHolder();

        stringValue_uHolder comment2Holder = new stringValue_uHolder();

        stringValue_uHolder comment3Holder = new stringValue_uHolder();

        stringValue_uHolder accessiblePathHolder = new stringValue_uHolder();

        // Two uid sequence holders that the component manager reads together to build contentList.
        uidSeq_tHolder uidSeq = new uidSeq_tHolder();

        uidSeq_tHolder othersuidSeq = new uidSeq_tHolder();

        // These stay null unless the server marks the matching union as holding a value.
        String comment1 = null;

        String comment2 = null;

        String comment3 = null;

        String volName = null;

        String accessiblePath = null;

        IMANComponent[] contentList = null;

        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.getArchiveFileDetails");
            Journal.parameterIn(fileName);
            Journal.endParameter();
        }

        try {
            // One remote call fills all eight output holders from the encoded file name.
            archiverestoreServiceStub.getArchiveFileInfo(
                fileName.getBytes(session.getServerEncodingName()),
                fileNameHolder,
                comment1Holder,
                comment2Holder,
                comment3Holder,
                volNameHolder,
                accessiblePathHolder,
                uidSeq,
                othersuidSeq);
        } catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } catch (Exception e1) {
            IMANException exception = new IMANException(e1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(exception);
            }
            throw exception;
        } 

        // Each optional field is a union, and when its discriminator is false that value stays
        // null in the returned details. As in the rest of this class, these strings are decoded
        // with the session's server encoding.
        if (comment1Holder.value.discriminator()) {
            comment1 = decodeServerString(comment1Holder.value.string_value());
        }

        if (comment2Holder.value.discriminator()) {
            comment2 = decodeServerString(comment2Holder.value.string_value());
        }

        if (comment3Holder.value.discriminator()) {
            comment3 = decodeServerString(comment3Holder.value.string_value());
        }

        // The file name and accessible path are decoded without a discriminator check, unlike the
        // three comments and the volume name.
        String fileNameString = decodeServerString(fileNameHolder.value.string_value());

        if (volNameHolder.value.discriminator()) {
            volName = decodeServerString(volNameHolder.value.string_value());
        }

        accessiblePath = decodeServerString(accessiblePathHolder.value.string_value());

        // Unlike the other methods, the holders are passed here instead of decoded uid strings.
        contentList = componentManager.getIMANComponents(uidSeq, othersuidSeq);

        // The comments and volume name may be null here, while the file name and path are set
        // whenever their decoding succeeded.
        archiveFileDetails = new ArchiveFileDetails(
            fileNameString,
            comment1,
            comment2,
            comment3,
            volName,
            accessiblePath,
            contentList);

        if (Journal.assertActive()) {
            Journal.returnValue("ArchiveFileDetails", archiveFileDetails);
            Journal.endMethod();
        }

        return archiveFileDetails;
    }

    /**
     * Must run before any service method. It stores the session and its component manager, then
     * gets the stub: it reuses the session's cached stub for serviceName when there is one and
     * otherwise asks the session stub for the service by name.
     */
    public void initialize(IMANSession session, String serviceName)
        throws IMANException
    {
        this.session = session;
        this.componentManager = this.session.getIMANComponentManager();

        // get the cached service stub
        ObjectReference archiverestoreStub = this.session.getCachedServiceStub(serviceName);

        if (archiverestoreStub != null) {
            // A cached reference is narrowed together with the session, while a fresh reference
            // below is narrowed from the holder value alone.
            this.archiverestoreServiceStub = ICCTArchiveRestoreServiceHelper.narrow(
                this.session,
                archiverestoreStub);
        }
        else {
            // Only the fresh lookup is inside a try, and its failure is wrapped without a journal
            // trace; this method does no Journal tracing.
            try {
                ObjectReferenceHolder newArchiveRestoreServiceHolder = new ObjectReferenceHolder();
                this.session.getSessionStub().getService(
                    serviceName,
                    newArchiveRestoreServiceHolder);
                this.archiverestoreServiceStub = ICCTArchiveRestoreServiceHelper.narrow(newArchiveRestoreServiceHolder.value);
            } catch (Exception e) {
                throw new IMANException(e);
            }
        }
    }

    /**
     * Decodes bytes received from the server with the session's server encoding.
     */
    private String decodeServerString(byte[] bytes)
        throws IMANException
    {
        // Looks up the encoding on every call, so decoding follows the session's current server
        // encoding. An unknown encoding becomes IMANException.
        try {
            return new String(bytes, session.getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
    }

    private void refreshChildren(IMANComponent component)
        throws IMANException
    {
        // Depth-first: each component is cleared and notified before its children, and the method
        // then recurses into each child, so an archive or restore reaches every descendant. A null
        // component ends that branch, and each child's component is cast to IMANComponent.
        if (component != null) {
            component.clearCache();
            component.fireComponentChangeEvent();
            AIFComponentContext[] children = component.getChildren();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    refreshChildren((IMANComponent) children[i].getComponent());
                }
            }
        }
    }

    /**
     * Always reports that the session may be suspended, because the stub can be dropped by
     * sessionSuspended and fetched again by sessionResumed.
     */
    public boolean isSessionSuspendable() {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.isSessionSuspendable");
            Journal.endParameter();
        }

        if (Journal.assertActive()) {
            Journal.returnValue("verdict", true);
            Journal.endMethod();
        }

        return true;
    }

    /**
     * Nothing is done before suspension; the stub is released in sessionSuspended.
     */
    public void sessionBeingSuspended() {
    }

    /**
     * Gets the stub again the same way initialize does, but always under KEY. Every failure,
     * including the lookup, becomes IMANException, and the trace end is reached only on success.
     */
    public void sessionResumed() throws Exception {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.sessionResumed");
            Journal.endParameter();
        }

        try {
            // get the cached service stub
            ObjectReference archiverestoreStub = session.getCachedServiceStub(KEY);

            // A cached stub for KEY is reused and narrowed with the session; otherwise a new
            // reference is requested from the session stub.
            if (archiverestoreStub != null) {
                archiverestoreServiceStub = ICCTArchiveRestoreServiceHelper.narrow(
                    session,
                    archiverestoreStub);
            }
            else {
                ObjectReferenceHolder newArchiveRestoreServiceHolder = new ObjectReferenceHolder();
                session.getSessionStub().getService(
                    KEY,
                    newArchiveRestoreServiceHolder);
                archiverestoreServiceStub = ICCTArchiveRestoreServiceHelper.narrow(newArchiveRestoreServiceHolder.value);
            }
        } catch (Exception e) {
            throw new IMANException(e);
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    public void sessionSuspended() throws Exception {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANArchiveRestoreService.sessionSuspended");
            Journal.endParameter();
        }

        // The session and component manager are kept, but the stub is null until sessionResumed
        // runs, so service methods must not be called in between.
        archiverestoreServiceStub = null;

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }


}
