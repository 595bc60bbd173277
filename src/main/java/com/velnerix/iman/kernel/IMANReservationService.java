package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTReservationService;
import com.velnerix.iman.kernel.icctstubs.ICCTReservationServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.booleanSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.longValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.Hashtable;

/**
 * An <code>IMANReservationService</code> object provides methods for exclusively
 * reserving a set of objects in iMAN. It also provides methods for retrieving
 * information about current and past reservations.
 */
public class IMANReservationService implements InterfaceIMANService {

    /** Properties whose values might be updated by the reservation service. */
    protected final String[] updatingProperties = {
        "checked_out",
        "checked_out_user",
        "checked_out_date",
        "checked_out_change_id"
    };

    /** The <code>IMANSession</code> associated with this service. */
    private IMANSession session = null;

    /**
     * The <code>ICCTReservationService</code> stub used to invoke server-side
     * reservation service methods.
     */
    private ICCTReservationService reservationServiceStub = null;

    /** The reservation action object. */
    private DefaultReservationAction reservationActionObject = null;

    /** The <code>IMANComponentManager</code> of the associated session. */
    private IMANComponentManager componentManager = null;

    /**
     * The reservation type identifier. Indicates that files are to be exported
     * to the client machine when reserving files. This is given as the
     * <code>type</code> argument when the {@link #reserve(IMANComponent, String, String, short, String)}
     * or {@link #reserve(IMANComponent, String, String, short, String, boolean)}
     * method is used.
     */
    public static final short RES_EXPORT_FILE = 1;

    /**
     * The reservation type identifier. Indicates that an exclusive (i.e. standard)
     * reservation is to be performed. This is given as the
     * <code>type</code> argument when a <code>reserve</code> method is used.
     */
    public static final short RES_EXCLUSIVE_RESERVE = 2;

    /**
     * The reservation type identifier for a short term reservation.
     * This is given as the <code>type</code> argument when a <code>reserve</code>
     * method is used.
     */
    public static final short RES_SHORT_TERM_RESERVE = 5;

    /**
     * The<code>IMANRegistry</code> key identifying the service.
     */
    final static String KEY = "RESERVATION_SERVICE";

    /**
     * The preference for controlling of the deletion of files during check in operation.
     * If this is set to 1, then the system will remove the identified files upon 
     * check in. By default the value will be 0.
     */
	public static final String  remove_file_Key = "IMAN_remove_file_on_check_in";

    /**
     * The suffix to be added to the service key to obtain the registry
     * key identifying the action object associated with the service.
     */
    final static String ACTION_OBJECT_SUFFIX = ".ACTION_OBJECT";

    /**
     * Reserves a component. The text arguments are empty.
     * Same as calling {@link #reserve(IMANComponent, String, String, short)}
     * with empty note, reason, and a type of {@link #RES_EXCLUSIVE_RESERVE}.
     *
     * @param  component the component to reserve.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the reservation operation
     * cannot be performed.
     */
    public void reserve(IMANComponent component)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.reserve");
            Journal.parameterIn(component);
            Journal.endParameter();
        }
        // Empty note and reason, with an exclusive reservation and no file export.
        reserve(component, "", "", RES_EXCLUSIVE_RESERVE);
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Reserves an array of components. The text arguments are empty.
     * Same as calling {@link #reserve(IMANComponent, String, String, short)}
     * with empty note, reason, and a type of {@link #RES_EXCLUSIVE_RESERVE}.
     *
     * @param  components the array of components to reserve.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public void reserve(IMANComponent[] components)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.reserve");
            Journal.parameterIn(components);
            Journal.endParameter();
        }
        reserve(components, "", "", RES_EXCLUSIVE_RESERVE);
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Reserves a component.
     *
     * @param component the component to reserve.
     * @param note optional notes to be attached to the reservation.
     * @param reason the reason for making the reservation.
     * @param type the reservation type. See {@link #RES_EXCLUSIVE_RESERVE} and
     * {@link #RES_EXPORT_FILE}.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public void reserve(IMANComponent component, String note, String reason, short type)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.reserve");
            Journal.parameterIn(component);
            Journal.parameterIn(note);
            Journal.parameterIn(reason);
            Journal.parameterIn(type);
            Journal.endParameter();
        }

        // The single component is wrapped so that it goes through the batch path with its
        // pre-action, post action and cache update.
        IMANComponent[] components = new IMANComponent[1];
        components[0] = component;
        reserve(components, note, reason, type);

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Reserves an array of components.
     *
     * @param components the array of components  to reserve.
     * @param note optional notes to be attached to the reservation.
     * @param reason the reason for making the reservation.
     * @param type the reservation type. See {@link #RES_EXCLUSIVE_RESERVE} and
     * {@link #RES_EXPORT_FILE}.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public void reserve(IMANComponent[] components, String note, String reason, short type)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.reserve");
            Journal.parameterIn(components);
            Journal.parameterIn(note);
            Journal.parameterIn(reason);
            Journal.parameterIn(type);
            Journal.endParameter();
        }
        String[] uids = new String[components.length];

        //
        // Check if reservation action object exists
        //
        DefaultReservationAction reservationActionObject = getReservationActionObject();

        // Every pre-action runs before any server call. A veto on any component aborts the whole
        // batch, so nothing is reserved. Pre-actions that already ran for earlier components get
        // no post action.
        for (int i = 0; i < components.length; i++) {
            if (reservationActionObject != null)
                if (!reservationActionObject.reservePreAction(components[i], note, reason, type, new StringBuffer())) {
                    // endMethod is called before each early return so that journal start and end
                    // calls stay paired.
                    if (Journal.assertActive())
                        Journal.endMethod();
                    return;
                }
            uids[i] = components[i].getUid();
        }
        try {
            // A null note or reason leaves its union without a string value instead of sending an
            // empty string. Text is encoded in the server's encoding.
            stringValue_u note_val = new stringValue_u();
            if (note != null)
                note_val.string_value(note.getBytes(session.getServerEncodingName()));

            stringValue_u reason_val = new stringValue_u();
            if (reason != null)
                reason_val.string_value(reason.getBytes(session.getServerEncodingName()));

            // All uids go to the server in one call, so the batch succeeds or fails as a whole on
            // the client side. A failure is wrapped in IMANException and skips the post actions
            // and the cache update.
            reservationServiceStub.reserve(SequenceHelper.toByteSequenceArray(uids, session.getServerEncodingName()), note_val, reason_val, type);

        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }

        // Post actions run only after the server call has succeeded, one per component in array
        // order.
        for (int i = 0; i < components.length; i++)
            if (reservationActionObject != null)
                reservationActionObject.reservePostAction(components[i], note, reason, type, "");

        // updating cached components
        updateComponents(components);

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Reserves a component - exports the component's files to the specified directory.
     * If <code>exportDir</code> is specified as <code>null</code> then the path is
     * obtained from the registry. An attempt to overwrite an existing file will
     * result in the overwrite of that file.
     * In other words, the behaviour is the same as calling
     * {@link #reserve(IMANComponent, String, String, short, String, boolean)}
     * with an argument of <code>true</code> for the boolean parameter <code>checkOverwrite</code>.
     *
     * @param component the component to reserve.
     * @param note optional notes.
     * @param reason the reason for making the reservation.
     * @param type the reservation type. See {@link #RES_EXCLUSIVE_RESERVE} and
     * {@link #RES_EXPORT_FILE}.
     * @param exportDir path of the directory where the files will be exported.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public void reserve(IMANComponent component, String note, String reason, short type, String exportDir)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.reserve");
            Journal.parameterIn(component);
            Journal.parameterIn(note);
            Journal.parameterIn(reason);
            Journal.parameterIn(type);
            Journal.parameterIn(exportDir);
            Journal.endParameter();
        }
        reserve(component, note, reason, type, exportDir, true);

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Reserves a component - exports the component's files to the specified directory.
     * If <code>exportDir</code> is specified as <code>null</code> or empty then the path is
     * obtained from the registry.
     * If <code>checkOverwrite</code> is <code>true</code>, then an attempt
     * to overwrite an existing file will result in the overwrite of that file.
     *
     * @param component the component to reserve.
     * @param note optional notes.
     * @param reason the reason for making the reservation.
     * @param type the reservation type. See {@link #RES_EXCLUSIVE_RESERVE} and
     * {@link #RES_EXPORT_FILE}.
     * @param exportDir path of the directory where the files will be exported.
     * @param checkOverwrite if <code>true</code> the overwriting of existing files is enabled.
     *
     * @throws com.velnerix.iman.kernel.IMANException if, for example, an attempt is made 
     * to overwrite an existing file and at the same time the argument for the boolean 
		 * parameter is <code>false</code>. Another reason for failure could be if the 
		 * operation cannot be performed.
     */
    public void reserve(IMANComponent component, String note, String reason,
                        short type, String exportDir, boolean checkOverwrite)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.reserve");
            Journal.parameterIn(component);
            Journal.parameterIn(note);
            Journal.parameterIn(reason);
            Journal.parameterIn(type);
            Journal.parameterIn(exportDir);
            Journal.parameterIn(checkOverwrite);
            Journal.endParameter();
        }

        IMANComponent[] components = new IMANComponent[1];
        components[0] = component;
        boolean bPreActionStatus = true;

        DefaultReservationAction reservationActionObject = getReservationActionObject();
        try {
            // File export applies only to datasets reserved with RES_EXPORT_FILE. Every other
            // component or type goes to the plain reservation in the else branch.
            if (component instanceof IMANComponentDataset &&
                type == RES_EXPORT_FILE) {
                String[] fileNames = null;
                IMANComponentDatasetType typeComponent = (IMANComponentDatasetType) component.getTypeComponent();
                IMANComponentDatasetContext exportContext = null;
                Registry registry = Registry.getRegistry(this);

                String imanFilePath = null;
                // A null or empty exportDir falls back to the registry entry IMANExportDir.
                if (exportDir != null && exportDir.length() != 0)
                    imanFilePath = exportDir;
                else
                    // get defaut path from registry
                    imanFilePath = registry.getString("IMANExportDir");
                boolean bCanCheckOverwriting = true;

                StringBuffer imanFilePathSB = new StringBuffer(imanFilePath);

                // The action object gets the resolved path in a buffer. Only the buffer's length
                // is read back afterwards. Any other change to the path is not used, and
                // imanFilePath keeps the value resolved above.
                if (reservationActionObject != null)
                    bPreActionStatus = reservationActionObject.reservePreAction(component, note, reason, type, imanFilePathSB);

                if (!bPreActionStatus) {
                    if (Journal.assertActive())
                        Journal.endMethod();
                    return;
                } else {
                    // An emptied buffer sends the call into the plain-reservation branch below. In
                    // that branch no files are exported and no overwrite check is made.
                    if (imanFilePathSB.length() == 0) // if no valid path set in pre action,  use default paths and do not check the files exists
                        bCanCheckOverwriting = false;
                }

                if (bCanCheckOverwriting) {
                    // When checkOverwrite is false, every target file is checked before anything
                    // is exported. The first existing file aborts with the overwriteFileError
                    // message followed by its absolute path. When checkOverwrite is true, existing
                    // files are overwritten without a check.
                    if (!checkOverwrite) {
                        // checking overwriting of files before export
                        fileNames = typeComponent.getFileNames((IMANComponentDataset) component, "");
                        for (int i = 0; i < fileNames.length; i++) {
                            // The target path is the directory, then File.separator, then the
                            // name. For example, "/tmp/exp" and "a.txt" give "/tmp/exp/a.txt" on a
                            // system whose separator is '/'.
                            String strFilePath = imanFilePath.concat(File.separator);
                            strFilePath = strFilePath.concat(fileNames[i]);

                            File path = new File(strFilePath);

                            boolean fileExists = false;

                            if (path.exists())
                                fileExists = true;

                            if (fileExists) {
                                String strMessage = component.getSession().getRegistry().getString("overwriteFileError");
                                strMessage += ": " + path.getAbsolutePath();
                                IMANException nException = new IMANException(strMessage);
                                if (Journal.assertActive())
                                    Journal.printStackTrace(nException);
                                // This IMANException is itself caught by the catch below and
                                // wrapped in another IMANException.
                                throw nException;
                            }
                        }
                    }

                    // getting the component's files
                    exportContext = typeComponent.getExportFiles((IMANComponentDataset) component, imanFilePath);
                    // The local host name is stored with the reservation together with the export
                    // path.
                    String hostName = InetAddress.getLocalHost().getHostName();
                    // contents of exportContext are necessary for unreserve
                    int len = 0;
                    File[] files = exportContext.getFiles();
                    // When the export context returns no file array, no server reservation call is
                    // made at all. The post action and refresh below still run.
                    if (files != null) {
                        len = files.length;
                        // Times are read after the export so that unreserve can tell which files
                        // were edited since then. files and fileUids are indexed alike.
                        long[] fileTimes = new long[len];
                        String[] fileNames2 = new String[len];
                        String[] fileUids = exportContext.getFileUids();
                        for (int i = 0; i < len; i++) {
                            fileTimes[i] = files[i].lastModified();
                        }
                        String[] componentUids = {component.getUid()};
                        // A single dataset uid is reserved together with all of its file uids and
                        // times in one exportReserve call.
                        reserve(componentUids, note, reason, hostName, imanFilePath, fileUids, fileTimes);
                    }
                } else {
                    // In this branch the pre-action is consulted a second time, with an empty
                    // buffer. The array reserve called next consults it once more per component.
                    if (reservationActionObject != null)
                        if (!reservationActionObject.reservePreAction(component, note, reason, type, new StringBuffer())) {
                            if (Journal.assertActive())
                                Journal.endMethod();
                            return;
                        }
                    reserve(components, note, reason, type);
                }
            } else {
                // The pre-action runs here and again inside the array reserve. An action object
                // that counts calls or shows dialogs sees it twice for one reservation.
                if (reservationActionObject != null)
                    if (!reservationActionObject.reservePreAction(component, note, reason, type, new StringBuffer())) {
                        if (Journal.assertActive())
                            Journal.endMethod();
                        return;
                    }
                reserve(components, note, reason, type);
            }
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;

        }



        // The post action receives the exportDir argument as given, which may be null or empty,
        // not the path resolved from the registry or the action object.
        if (reservationActionObject != null)
            reservationActionObject.reservePostAction(component, note, reason, type, exportDir);

        // refreshing just the object associated
        component.refresh();

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Reserves an array of components - exports the components' files to the specified directory.
     * If <code>exportDir</code> is specified as <code>null</code> then the path is
     * obtained from the registry. An attempt to overwrite an existing file will
     * result in the overwrite of that file.
     * In other words, the behaviour is the same as calling
     * {@link #reserve(IMANComponent[], String, String, short, String, boolean)}
     * with an argument of <code>true</code> for the boolean parameter <code>checkOverwrite</code>.
     *
     * @param components an array of components to reserve.
     * @param note optional notes.
     * @param reason the reason for making the reservation.
     * @param type the reservation type. See {@link #RES_EXCLUSIVE_RESERVE} and
     * {@link #RES_EXPORT_FILE}.
     * @param exportDir path of the directory where the files will be exported.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public void reserve(IMANComponent[] components, String note, String reason,
                        short type, String exportDir)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.reserve");
            Journal.parameterIn(components);
            Journal.parameterIn(note);
            Journal.parameterIn(reason);
            Journal.parameterIn(type);
            Journal.parameterIn(exportDir);
            Journal.endParameter();
        }
        reserve(components, note, reason, type, exportDir, true);
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Reserves an array of component - exports the components' files to the specified directory.
     * If <code>exportDir</code> is specified as <code>null</code> or empty then the path is
     * obtained from the registry.
     * If <code>checkOverwrite</code> is <code>true</code>, then an attempt
     * to overwrite an existing file will result in the overwrite of that file.
     *
     * @param components array of components to reserve.
     * @param note optional notes.
     * @param reason the reason for making the reservation.
     * @param type the reservation type. See {@link #RES_EXCLUSIVE_RESERVE} and
     * {@link #RES_EXPORT_FILE}.
     * @param exportDir path of the directory where the files will be exported.
     * @param checkOverwrite if <code>true</code> the overwriting of existing files is enabled.
     *
     * @throws com.velnerix.iman.kernel.IMANException if, for example, an attempt is made 
     * to overwrite an existing file and at the same time the argument for the boolean 
     * parameter is <code>false</code>. Another reason for failure could be if the 
     * operation cannot be performed.
     *
     */
    public void reserve(IMANComponent[] components, String note, String reason, short type,
                        String exportDir, boolean checkOverwrite)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.reserve");
            Journal.parameterIn(components);
            Journal.parameterIn(note);
            Journal.parameterIn(reason);
            Journal.parameterIn(type);
            Journal.parameterIn(exportDir);
            Journal.parameterIn(checkOverwrite);
            Journal.endParameter();
        }
        // Export reservations go one component at a time. A failure on a later component leaves
        // the earlier ones reserved, with their files exported. Other types go to the server as
        // one batch.
        if (type == RES_EXPORT_FILE) {
            for (int i = 0; i < components.length; i++) {
                reserve(components[i], note, reason, type, exportDir, checkOverwrite);
            }
        } else {
            reserve(components, note, reason, type);
        }
        // Each component is refreshed after either branch, including those the export path has
        // already refreshed.
        for (int i = 0; i < components.length; i++) {
            components[i].refresh();
        }
        if (Journal.assertActive())
            Journal.endMethod();
    }
    
    /**
     * Unreserves a component and replaces the exported files (in case they
     * were exported on reservation).
     *
     * @param component the component for unreserving.
     *
     * @throws com.velnerix.iman.kernel.IMANException
     * if the reservation is not valid for the current session user
     * (i.e. if the reservation was done by another user) or if the operation
     * can not be performed.
     *
     */
    public void unreserve(IMANComponent component)
        throws IMANException {
        // A plain unreserve never forces the release of another user's reservation.
        unreserve(component, false);
    }

	/**
     * Unreserves a component.
     * 
     *
     * @param component the component for unreserving.
     * @param force if <code>true</code> and the reservation is not valid for
     * the current session user, then the reservation is attempted to be released.
	 *
     * @throws com.velnerix.iman.kernel.IMANException
	 * if the reservation is not valid for the current session user
	 * (i.e. if the reservation was done by another user) or if the operation
	 * can not be performed.
     *
     */
public void unreserve(IMANComponent component, boolean force)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.unreserve");
            Journal.parameterIn(component);
            Journal.endParameter();
        }
        String[] uids = new String[1];
        uids[0] = component.getUid();

        String exportDir = "";
        boolean hasName = true;
        boolean bPreActionStatus = false;
        DefaultReservationAction reservationActionObject = getReservationActionObject();
        try {
            if (component instanceof IMANComponentDataset) {
                String[] fileNames = null;
                String[] fileUids = null;
                String[] fileDescriptions = null;
                int[] times = null;
                stringValue_uHolder exportDirHolder = new stringValue_uHolder();
                stringSeqValue_uHolder fileNamesHolder = new stringSeqValue_uHolder();
                stringSeqValue_uHolder fileUidsHolder = new stringSeqValue_uHolder();
                stringSeqValue_uHolder fileDescriptionsHolder = new stringSeqValue_uHolder();
                longSeqValue_uHolder timesHolder = new longSeqValue_uHolder();

                // The export info must be fetched before unreserving, because that is where the
                // directory, names, uids and recorded times come from. Non-dataset components skip
                // this query.
                reservationServiceStub.getExportFilesInfo(component.getUid().getBytes(session.getServerEncodingName()),
                                                          exportDirHolder,
                                                          fileNamesHolder,
                                                          fileUidsHolder,
                                                          fileDescriptionsHolder,
                                                          timesHolder);
                fileNames = SequenceHelper.toStringArray(fileNamesHolder, session.getServerEncodingName());
                fileUids =  SequenceHelper.toStringArray(fileUidsHolder, session.getServerEncodingName());
                fileDescriptions = SequenceHelper.toStringArray(fileDescriptionsHolder, session.getServerEncodingName());
                // If the server gives no string value, exportDir stays "" and that empty string is
                // what the action object receives.
                if (exportDirHolder.value.is_string_value())
                    exportDir = SequenceHelper.toString(exportDirHolder.value.string_value(), session.getServerEncodingName());
                if (timesHolder.value.is_seqValue())
                    times = timesHolder.value.seqValue();

                // The pre-action runs after the server has returned the export info but before any
                // local file is checked. A veto here leaves both the server state and the local
                // files untouched.
                if (reservationActionObject != null) {
                    bPreActionStatus = true;
                    if (!reservationActionObject.unreservePreAction(component, exportDir)) {
                        if (Journal.assertActive())
                            Journal.endMethod();
                        return;
                    }
                }
                // sets new fileNames after checking files timestamp
                int count = 0;
                String[] fileNames2 = null;
                String[] fileUids2 = null;
                String[] fileDescriptions2 = null;
                // When the server lists no files, the compaction arrays stay null. count stays 0,
                // so the copy loop below never touches them.
                if (fileNames.length > 0) {
                    fileNames2 = new String[fileNames.length];
                    fileUids2 = new String[fileNames.length];
                    fileDescriptions2 = new String[fileNames.length];
                    for (int i = 0; i < fileNames.length; i++) {
                        // exportDir is still the empty string when the server returned no string
                        // value. The file is then resolved against the default parent that
                        // java.io.File uses for an empty parent path.
                        File fi = new File(exportDir, fileNames[i]);
                        // A missing exported file aborts the whole unreserve before setExportFiles
                        // runs. The exception is caught below and wrapped in a new IMANException.
                        if (!fi.exists()) {
                            IMANException nException = new IMANException(fi.getPath() + " No such file");
                            throw nException;
                        }
                        // The stored export time is the file's lastModified value cast to int, the
                        // same truncation made when the reservation was created, so both sides
                        // must be cast the same way. For example, a lastModified of 4294967301 ms
                        // (2^32 + 5) becomes 5. Only files whose truncated time differs from the
                        // recorded one are treated as modified and passed on below; unchanged
                        // files are left out.
                        if ((int) fi.lastModified() != times[i]) {
                            fileNames2[count] = fileNames[i];
                            fileUids2[count] = fileUids[i];
                            fileDescriptions2[count] = fileDescriptions[i];
                            count++;
                        }
                    }
                }
                // This shrinks the modified-file arrays to exactly count entries. setExportFiles
                // receives only the changed files, with names, uids and descriptions kept at
                // matching indices.
                String[] fileNames3 = new String[count];
                String[] fileUids3 = new String[count];
                String[] fileDescriptions3 = new String[count];
                for (int i = 0; i < count; i++) {
                    fileNames3[i] = fileNames2[i];
                    fileUids3[i] = fileUids2[i];
                    fileDescriptions3[i] = fileDescriptions2[i];
                }

                IMANComponentDatasetType typeComponent = (IMANComponentDatasetType) component.getTypeComponent();
                // force is passed through to setExportFiles. For datasets this is the only place
                // the flag reaches.
                typeComponent.setExportFiles((IMANComponentDataset) component, exportDir, fileNames3, fileUids3, fileDescriptions3, force);

				boolean removeFile=true;
				
				// If the component has no session, removeFile keeps its initial true and the
				// exported files are deleted.
				IMANSession currentSession = (IMANSession) component.getSession();
				if(currentSession != null ){
					try{
						// Only the value "1" (any case) enables deletion. A null value or any
						// other string disables it. A failure reading the preference propagates
						// and aborts the unreserve after setExportFiles has already run.
						String removeFileValue=currentSession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,remove_file_Key);
						if(removeFileValue==null)
							removeFile =false;
						else if(removeFileValue.equalsIgnoreCase("1"))
							removeFile =true;
						else
							removeFile =false;
					}catch(IMANException e){
						throw e;
					}
				}
				
				// Deletion runs only after setExportFiles, so the modified files have been handed
				// over before they are removed. Every originally exported name is deleted, not
				// only the modified ones.
				if(removeFile){
                    //delete all original files
                    for (int i = 0; i < fileNames.length && removeFile; i++) {
                        File fi = new File(exportDir, fileNames[i]);
                        fi.delete();
                    }
                }
                    // Setting the uid to NULLUID makes the check below skip the generic unreserve
                    // call for datasets. For a dataset, setExportFiles above is the last server
                    // step this method takes.
                    uids[0] = IMANComponent.NULLUID;
            }

        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }

        // This is a reference comparison. It only matches because the exact NULLUID constant was
        // assigned above. An empty uid is skipped too, but the cache update and post action below
        // still run.
        if (uids[0] != IMANComponent.NULLUID)
            if (uids[0].length() > 0) {
                // bPreActionStatus is set only when the dataset branch has already consulted the
                // action object. This keeps unreservePreAction to at most one call per unreserve.
                if (!bPreActionStatus && reservationActionObject != null)
                    if (!reservationActionObject.unreservePreAction(component, exportDir)) {
                        if (Journal.assertActive())
                            Journal.endMethod();
                        return;
                    }
                unreserve(uids, force);
            }

        // updating cached components
        IMANComponent[] components = new IMANComponent[1];
        components[0] = component;
        updateComponents(components);

        if (reservationActionObject != null)
            reservationActionObject.unreservePostAction(component, exportDir);

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Unreserves an array of components and replaces the exported files (in case they
     * were exported on reservation).
     *
     * @param components array of components for unreserving.
     *
     * @throws com.velnerix.iman.kernel.IMANException
     * if the reservations are not valid for the current session user
     * (i.e. if the reservations were done by other user) or if the operation
     * can not be performed.
     *
     */
    public void unreserve(IMANComponent[] components) 
   	 throws IMANException {
    	// The array form is likewise never forced.
    	this.unreserve(components, false);
    }

	/**
	 * Unreserves an array of components.
     *
	 * @param components array of components for unreserving.
	 * @param force if <code>true</code> and any of the reservations are not valid for
	 * the current session user, then the reservations are attempted to be released.
     *
	 * @throws com.velnerix.iman.kernel.IMANException
	 * if the reservations are not valid for the current session user
	 * (i.e. if the reservations were done by other user) or if the operation
	 * can not be performed.
     *
	 */
public void unreserve(IMANComponent[] components, boolean force)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.unreserve");
            Journal.parameterIn(components);
            Journal.endParameter();
        }
        String[] uids = new String[components.length];
        int count = 0;
        // Datasets go through the single-component unreserve so that their exported files are
        // reconciled. All other uids are collected and released in one server call.
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof IMANComponentDataset) unreserve(components[i], force);
            else {
                uids[count++] = components[i].getUid();
            }
        }
        // The server call is skipped when there are no non-dataset components. When there are
        // some, only the first count entries of uids are filled.
        if (count > 0) {
            String[] filledUids = new String[count];
            System.arraycopy(uids, 0, filledUids, 0, count);
            unreserve(filledUids, force);
        }
        // Dataset caches were already updated inside the single-component call. They are cleared
        // and reloaded again here together with the rest.
        updateComponents(components);
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Cancels the reservation for a component.
     *
     * @param component the component whose reservation is cancelled.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public void cancelReservation(IMANComponent component)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.cancelReservation");
            Journal.parameterIn(component);
            Journal.endParameter();
        }

        String[] uids = new String[1];
        uids[0] = component.getUid();

        DefaultReservationAction reservationActionObject = getReservationActionObject();

        // A veto returns before any server call, so the reservation and the exported files stay as
        // they are.
        if (reservationActionObject != null)
            if (!reservationActionObject.cancelReservationPreAction(component)) {
                if (Journal.assertActive())
                    Journal.endMethod();
                return;
            }
        cancelReservation(uids);

        // updating cached components
        IMANComponent[] components = new IMANComponent[1];
        components[0] = component;
        updateComponents(components);

        if (reservationActionObject != null)
            reservationActionObject.cancelReservationPostAction(component);

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Cancels the reservation for an array of components.
     *
     * @param components array of components whose reservations are cancelled.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public void cancelReservation(IMANComponent[] components)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.cancelReservation");
            Journal.parameterIn(components);
            Journal.endParameter();
        }
        String[] uids = new String[components.length];

        DefaultReservationAction reservationActionObject = getReservationActionObject();

        // Every pre-action must agree before anything is cancelled. A veto on any component
        // cancels nothing.
        for (int i = 0; i < components.length; i++) {
            if (reservationActionObject != null)
                if (!reservationActionObject.cancelReservationPreAction(components[i])) {
                    if (Journal.assertActive())
                        Journal.endMethod();
                    return;
                }
            uids[i] = components[i].getUid();
        }
        // This is the uid-based cancel, which also removes exported files when the preference
        // allows it.
        cancelReservation(uids);

        // updating cached components
        updateComponents(components);

        // Post actions run only after cancellation and the cache update have succeeded.
        for (int i = 0; i < components.length; i++)
            if (reservationActionObject != null)
                reservationActionObject.cancelReservationPostAction(components[i]);

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Determines if a component is reserved.
     *
     * @param component the component to determine whether it is reserved.
     *
     * @return <code>boolean</code> value indicating whether the component is
     * reserved.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public boolean isReserved(IMANComponent component)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.isReserved");
            Journal.parameterIn(component);
            Journal.endParameter();
        }
        String[] uids = new String[1];
        uids[0] = component.getUid();
        boolean[] return_val = isReserved(uids);
        // The server is expected to return one entry per uid. The only entry is the answer for
        // this component.
        boolean verdict = return_val[0];
        if (Journal.assertActive()) {
            Journal.returnValue("isReserved", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Determines whether some components in an array of <code>IMANComponent</code>
     * objects are reserved.
     *
     * @param components array of components to determine whether they are reserved.
     *
     * @return array of <code>boolean</code> values indicating whether the componets
     * are reserved.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public boolean[] isReserved(IMANComponent[] components)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.isReserved");
            Journal.parameterIn(components);
            Journal.endParameter();
        }
        String[] uids = new String[components.length];
        for (int i = 0; i < components.length; i++) {
            uids[i] = components[i].getUid();
        }
        boolean[] verdict = isReserved(uids);
        if (Journal.assertActive()) {
            Journal.returnValue("isReserved", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Transfers all reservations associated to a component to another component.
     *
     * @param  from the component with the reservation to be transferred.
     * @param  to the component receiving the reservation.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public void transferReservation(IMANComponent from, IMANComponent to)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.transferReservation");
            Journal.parameterIn(from);
            Journal.parameterIn(to);
            Journal.endParameter();
        }

        String[] uids = new String[1];
        uids[0] = from.getUid();
        String touid = to.getUid();
        IMANComponent[] from_arr = new IMANComponent[1];

        DefaultReservationAction reservationActionObject = getReservationActionObject();
        // from_arr is filled only when an action object exists. The same array is passed to the
        // post action.
        if (reservationActionObject != null) {
            from_arr[0] = from;
            if (!reservationActionObject.transferReservationPreAction(from_arr, to)) {
                if (Journal.assertActive())
                    Journal.endMethod();
                return;
            }
        }

        transferReservation(uids, touid);

        // updating cached components
        updateComponents(new IMANComponent[]{from});

        // Only the source component's cache is updated. The receiving component is not reloaded.
        if (reservationActionObject != null)
            reservationActionObject.transferReservationPostAction(from_arr, to);

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Transfers all reservations associated to an array of components to a
     * component.
     *
     * @param  from array of components with reservations to be transferred.
     * @param  to the component receiving the reservations.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public void transferReservation(IMANComponent[] from, IMANComponent to)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.transferReservation");
            Journal.parameterIn(from);
            Journal.parameterIn(to);
            Journal.endParameter();
        }

        String[] uids = new String[from.length];
        String touid = to.getUid();

        DefaultReservationAction reservationActionObject = getReservationActionObject();
        if (reservationActionObject != null)
            if (!reservationActionObject.transferReservationPreAction(from, to)) {
                if (Journal.assertActive())
                    Journal.endMethod();
                return;
            }

        for (int i = 0; i < from.length; i++) {
            uids[i] = from[i].getUid();
        }
        transferReservation(uids, touid);

        // updating cached components
        updateComponents(from);

        if (reservationActionObject != null)
            reservationActionObject.transferReservationPostAction(from, to);

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Adds a component to the copy to list of a component.
     *
     * @param component the component for modification of its notification
     * list (adding a new entry in the list).
     * @param toNotify the component to be added in notification list.
     *
     * @throws com.velnerix.iman.kernel.IMANException  if the operation can
     * not be performed.
     */
    public void addToNotifyList(IMANComponent component, IMANComponent toNotify)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.addToNotifyList");
            Journal.parameterIn(component);
            Journal.parameterIn(toNotify);
            Journal.endParameter();
        }

        DefaultReservationAction reservationActionObject = getReservationActionObject();

        if (reservationActionObject != null)
            if (!reservationActionObject.notificationPreAction(component, toNotify, true)) {
                if (Journal.assertActive())
                    Journal.endMethod();
                return;
            }

        addToNotifyList(component.getUid(), toNotify.getUid());

        // refreshing just the object associated
        component.refresh();

        if (reservationActionObject != null)
            reservationActionObject.notificationPostAction(component, toNotify, true);

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Removes a component from the copy to list of a component.
     *
     * @param  component the component for modification of its notification
     * list (removing an entry from the list).
     * @param  notToNotify the component to be removed from notification list.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public void removeFromNotifyList(IMANComponent component, IMANComponent notToNotify)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.removeFromNotifyList");
            Journal.parameterIn(component);
            Journal.parameterIn(notToNotify);
            Journal.endParameter();
        }

        DefaultReservationAction reservationActionObject = getReservationActionObject();

        if (reservationActionObject != null)
            if (!reservationActionObject.notificationPreAction(component, notToNotify, false)) {
                if (Journal.assertActive())
                    Journal.endMethod();
                return;
            }

        removeFromNotifyList(component.getUid(), notToNotify.getUid());

        // refreshing just the object associated
        component.refresh();

        if (reservationActionObject != null)
            reservationActionObject.notificationPostAction(component, notToNotify, false);

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Lists all the reserved objects and the users that made the reservations.
     *
     * @return array of <code>IMANComponent</code> objects, each representing
     * the reservation object for a reserved component.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public IMANComponent[] getAllReserved()
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getAllReserved");
            Journal.endParameter();
        }
        // NULLUID is passed as the user uid. getAllReserved relies on the server treating it as no
        // user filter.
        IMANComponent[] verdict = getReserved(IMANComponent.NULLUID);
        if (Journal.assertActive()) {
            Journal.returnValue("AllReserved", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Lists the object reserved by a specified user (component) and the user
     * (component), itself.
     *
     * @param  user <code>IMANComponent</code>instance representing the user
     * for which reserved components list is issued.
     *
     * @return array of <code>IMANComponent</code> objects, each representing the
     * reservation object for a reserved component.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public IMANComponent[] getReserved(IMANComponent user)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getReserved");
            Journal.parameterIn(user);
            Journal.endParameter();
        }
        IMANComponent[] verdict = getReserved(user.getUid());
        if (Journal.assertActive()) {
            Journal.returnValue("Reserved", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Gets the instance of the <code>IMANProperty</code> associated to a given
     * property for a reservation object.
     *
     * @param  reserver <code>IMANComponent</code> representing the reservation
     * object.
     * @param  propName <code>String</code> representing the name of the property
     * to be retrieved.
     *
     * @return <code>IMANProperty</code> instance defining the property.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public IMANProperty getReservationProperty(IMANComponent reserver, String propName)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getReservationProperty");
            Journal.parameterIn(reserver);
            Journal.parameterIn(propName);
            Journal.endParameter();
        }
        IMANProperty verdict = getReservation(reserver).getIMANProperty(propName);
        if (Journal.assertActive()) {
            Journal.returnValue("ReservationProperty", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Gets the instance of the <code>IMANProperty</code> associated to given
     * properties for a reservation object.
     *
     * @param  reserver <code>IMANComponent</code> representing the reservation
     * object.
     * @param  propArray array of <code>String</code> defining the name of the
     * properties to be retrieved.
     *
     * @return array of <code>IMANProperty</code> instances defining the required
     * properties.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public IMANProperty[] getReservationProperties(IMANComponent reserver, String[] propArray)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getReservationProperties");
            Journal.parameterIn(reserver);
            Journal.parameterIn(propArray);
            Journal.endParameter();
        }
        IMANProperty[] verdict = getReservation(reserver).getIMANProperties(propArray);
        if (Journal.assertActive()) {
            Journal.returnValue("ReservationProperties", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Gets all properties defined for a reservation object.
     *
     * @param  reserver <code>IMANComponent</code> representing the reservation
     * object.
     *
     * @return <code>Hashtable</code> containing <code>IMANProperty</code> instances
     * defining the properties.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public Hashtable getAllReservationProperties(IMANComponent reserver)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getAllReservationProperties");
            Journal.parameterIn(reserver);
            Journal.endParameter();
        }
        Hashtable verdict = getReservation(reserver).getProperties();
        if (Journal.assertActive()) {
            Journal.returnValue("AllReservationProperties", verdict);
            Journal.endMethod();
        }
        return verdict;
    }


    /**
     * Lists the notification (copy to) list on a reservation object.
     *
     * @param   reserver <code>IMANComponent</code> representing the reservation
     * object.
     *
     * @return array of <code>IMANComponent</code> objects, each representing a
     * notification list entry.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public IMANComponent[] getNotificationList(IMANComponent reserver)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getNotificationList");
            Journal.parameterIn(reserver);
            Journal.endParameter();
        }
        IMANComponent[] verdict = getNotificationList(reserver.getUid());
        if (Journal.assertActive()) {
            Journal.returnValue("NotificationList", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Gets the history of the check out state changes for a component.
     *
     * @param   component <code>IMANComponent</code> representing the object for which the
     * check out history should be retrieved.
     *
     * @return <code>String</code> array with history entries.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public String[] getCheckOutHistory(IMANComponent component) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getCheckOutHistory");
            Journal.parameterIn(component);
            Journal.endParameter();
        }
        String[] verdict = getCheckOutHistory(component.getUid());
        if (Journal.assertActive()) {
            Journal.returnValue("CheckOutHistory", verdict);
            Journal.endMethod();
        }
        return verdict;
    }


    /**
     * Initializes the service with specified session. This method is called by the
     * framework. It is not up to application to call this method.
     *
     * @see com.velnerix.iman.kernel.InterfaceIMANService#initialize(IMANSession, String)
     */
    public void initialize(IMANSession session, String sessionKey)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.initialize");
            Journal.parameterIn(session);
            Journal.parameterIn(sessionKey);
            Journal.endParameter();
        }
        ObjectReference ref;
        this.session = session;

        //
        // Get Reservation service stub
        //
        ref = this.session.getCachedServiceStub(sessionKey);
        // A stub already cached by the session is reused. Otherwise the session stub is asked for
        // the service registered under sessionKey.
        if (ref != null) {
            reservationServiceStub = ICCTReservationServiceHelper.narrow(this.session, ref);
        } else {
            try {
                ObjectReferenceHolder holder = new ObjectReferenceHolder();
                this.session.getSessionStub().getService(sessionKey, holder);
                reservationServiceStub = ICCTReservationServiceHelper.narrow(holder.value);
            } catch (Exception e) {
                IMANException ie = new IMANException(e);
                if (Journal.assertActive())
                    Journal.printStackTrace(ie);
                throw ie;
            }
        }
        // The component manager is taken from the session once and used to turn returned uids into
        // components.
        componentManager = this.session.getIMANComponentManager();
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Main method for information exporting, used by other methods of this class.
     *
     * @param touids array of uids of the components to be reserved.
     * @param note the note.
     * @param reason the reason for reservation.
     * @param prevhost the host name of the client machine.
     * @param exportpath the export path used during export.
     * @param uids array of uids of the files to be exported.
     * @param dates array of modification dates of the files to be exported.
     */
    private void reserve(String[] touids, String note, String reason,
                         String prevhost, String exportpath, String[] uids, long[] dates)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.reserve");
            Journal.parameterIn(touids);
            Journal.parameterIn(note);
            Journal.parameterIn(reason);
            Journal.parameterIn(prevhost);
            Journal.parameterIn(exportpath);
            Journal.parameterIn(uids);
            Journal.parameterIn(dates);
            Journal.endParameter();
        }

        try {

            // A null argument leaves its union unset instead of sending an empty string. Every
            // string is encoded in the server's encoding.
            stringValue_u note_val = new stringValue_u();
            if (note != null)
                note_val.string_value(note.getBytes(session.getServerEncodingName()));

            stringValue_u reason_val = new stringValue_u();
            if (reason != null)
                reason_val.string_value(reason.getBytes(session.getServerEncodingName()));

            stringValue_u prevhost_val = new stringValue_u();
            if (prevhost != null)
                prevhost_val.string_value(prevhost.getBytes(session.getServerEncodingName()));

            stringValue_u exportpath_val = new stringValue_u();
            if (exportpath != null)
                exportpath_val.string_value(exportpath.getBytes(session.getServerEncodingName()));

            // One date is sent per exported file uid, in the same order as uids.
            longValue_u[] dates_val = new longValue_u[dates.length];
            for (int i = 0; i < dates.length; i++) {
                dates_val[i] = new longValue_u();
                // The file times are sent truncated to int. The unreserve path compares against
                // (int) lastModified(), so changing the cast here without changing it there would
                // mark every file as modified.
                dates_val[i].long_value((int) dates[i]);
            }
            reservationServiceStub.exportReserve(SequenceHelper.toByteSequenceArray(touids, session.getServerEncodingName()),
                                                 note_val,
                                                 reason_val,
                                                 prevhost_val,
                                                 exportpath_val,
                                                 SequenceHelper.toByteSequenceArray(uids, session.getServerEncodingName()),
                                                 dates_val);
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Unreserves an array of components.
     * @param uids array of object uids for unreserving.
     * @throws com.velnerix.iman.kernel.IMANException
     */
    void unreserve(String[] uids)
        throws IMANException {
			// Without force, only reservations valid for the session user are released.
			this.unreserve(uids, false);
		}

	/**
	 * Unreserves an array of components.
	 * @param uids array of object uids for unreserving.
	 * @param force if <code>true</code> and any of the reservations are not valid for
	 * the current session user, then the reservations are attempted to be released.
     * 
	 * @throws com.velnerix.iman.kernel.IMANException
	 * if the reservations are not valid for the current session user
	 * (i.e. if the reservations were done by other user) or if the operation
	 * can not be performed.
     *
	 */
	void unreserve(String[] uids, boolean force)
 	       throws IMANException {

                if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.unreserve");
            Journal.parameterIn(uids);
            Journal.endParameter();
        }
        try {
                   
	        // force lets the server try to release reservations held by another user. When force
	        // is false such a release fails and is wrapped in IMANException.
	        reservationServiceStub.unReserve(SequenceHelper.toByteSequenceArray(uids, session.getServerEncodingName()),force);
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * cancels the reservation for an array of components.
     * @param uids array of component object uids.
     * @throws com.velnerix.iman.kernel.IMANException
     */
    private void cancelReservation(String[] uids)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.cancelReservation");
            Journal.parameterIn(uids);
            Journal.endParameter();
        }
        boolean[] return_val = null;

        String[] exportDir = null;
        String[][] fileNamesLst = null;
        try {
            // Export info is gathered for every uid before cancelling, because after cancellation
            // the server no longer reports it.
            exportDir = new String[uids.length];
            fileNamesLst = new String[uids.length][];
            for (int i = 0; uids != null && i < uids.length; i++) {
                stringValue_uHolder exportDirHolder = new stringValue_uHolder();
                stringSeqValue_uHolder fileNamesHolder = new stringSeqValue_uHolder();
                stringSeqValue_uHolder fileUidsHolder = new stringSeqValue_uHolder();
                stringSeqValue_uHolder fileDescriptionsHolder = new stringSeqValue_uHolder();
                longSeqValue_uHolder timesHolder = new longSeqValue_uHolder();
                reservationServiceStub.getExportFilesInfo(uids[i].getBytes(session.getServerEncodingName()),
                                                          exportDirHolder,
                                                          fileNamesHolder,
                                                          fileUidsHolder,
                                                          fileDescriptionsHolder,
                                                          timesHolder);
                fileNamesLst[i] = SequenceHelper.toStringArray(fileNamesHolder, session.getServerEncodingName());
                if (exportDirHolder.value.is_string_value())
                    exportDir[i] = SequenceHelper.toString(exportDirHolder.value.string_value(), session.getServerEncodingName());

            }
        } catch (Exception e) {
            // Any failure while gathering export info discards all of it. The cancel still goes
            // ahead, but no local files are removed.
            exportDir = null;
            fileNamesLst = null;
        }

        try {
            // One server call cancels every uid. Local files are removed only after it succeeds.
            reservationServiceStub.cancelReservation(SequenceHelper.toByteSequenceArray(uids, session.getServerEncodingName()));

            for (int i = 0; exportDir != null && uids != null && i < uids.length; i++) {
                if (exportDir[i] != null && exportDir[i].length() > 0 && fileNamesLst[i] != null) {
                    removeFiles(exportDir[i], fileNamesLst[i]);
                }
            }

        } catch (Exception e) {
            // removing exported files of components that are no longer reserved
            if (exportDir != null) {
                // After a failed cancel, the server is asked which uids are no longer reserved.
                // Only the files of those uids are removed, and then the original failure is
                // rethrown.
                boolean[] isReserved = isReserved(uids);
                for (int i = 0; isReserved != null && i < isReserved.length; i++) {
                    if (!isReserved[i]) {
                        if (exportDir[i] != null && exportDir[i].length() > 0 && fileNamesLst[i] != null) {
                            removeFiles(exportDir[i], fileNamesLst[i]);
                        }
                    }
                }
            }
            // The cancel failure is wrapped and rethrown even when some files were removed above.
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Determines whether an array of components is reserved.
     * @param uids array of object uids.
     * @return boolean array of boolean values indicating whther a component is reserved.
     * @throws com.velnerix.iman.kernel.IMANException
     */
    private boolean[] isReserved(String[] uids)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.isReserved");
            Journal.parameterIn(uids);
            Journal.endParameter();
        }
        booleanSeq_tHolder return_val = new booleanSeq_tHolder();
        boolean[] verdict = null;
        try {
            reservationServiceStub.isReserved(SequenceHelper.toByteSequenceArray(uids, session.getServerEncodingName()),
                                              return_val);
            verdict = return_val.value;
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.returnValue("isReserved", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Transfers the reservation for an array of components to a single component.
     * @param from array of object uids.
     * @param to object uid.
     * @throws com.velnerix.iman.kernel.IMANException
     */
    private void transferReservation(String[] from, String to)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.transferReservation");
            Journal.parameterIn(from);
            Journal.parameterIn(to);
            Journal.endParameter();
        }
        try {
            reservationServiceStub.transferReservation(SequenceHelper.toByteSequenceArray(from, session.getServerEncodingName()),
                                                       to.getBytes(session.getServerEncodingName()));
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Adds a component to the copy to list.
     * @param  user uid of the user whose notify list to modify.
     * @param  entry uid of the object to be added to the copy to list.
     * @throws com.velnerix.iman.kernel.IMANException
     */
    private void addToNotifyList(String user, String entry)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.addToNotifyList");
            Journal.parameterIn(user);
            Journal.parameterIn(entry);
            Journal.endParameter();
        }
        try {
            reservationServiceStub.addToNotifyList(user.getBytes(session.getServerEncodingName()),
                                                   entry.getBytes(session.getServerEncodingName()));
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Removes a component from the copy to list.
     * @param  user uid of the user whose notify list to modify.
     * @param  entry uid of the object to be removed from the copy to list.
     * @throws com.velnerix.iman.kernel.IMANException
     */
    private void removeFromNotifyList(String user, String entry)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.removeFromNotifyList");
            Journal.parameterIn(user);
            Journal.parameterIn(entry);
            Journal.endParameter();
        }
        try {
            reservationServiceStub.removeFromNotifyList(user.getBytes(session.getServerEncodingName()),
                                                        entry.getBytes(session.getServerEncodingName()));
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Gets the objects reserved by a component.
     * @param user uid of the user object reserving the components.
     * @return array of IMANComponents, each representing a reserved object.
     * @throws com.velnerix.iman.kernel.IMANException
     */
    private IMANComponent[] getReserved(String user)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getReserved");
            Journal.parameterIn(user);
            Journal.endParameter();
        }
        uidSeqValue_uHolder return_val = new uidSeqValue_uHolder();
        uidSeqValue_uHolder return_val1 = new uidSeqValue_uHolder();
        try {
            reservationServiceStub.getReserved(user.getBytes(session.getServerEncodingName()), return_val, return_val1);
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        IMANComponent[] verdict =null;
        try{
         // The two returned sequences are passed in order as the two arrays of getIMANComponents,
         // so they must have the same length.
         verdict = componentManager.getIMANComponents(SequenceHelper.toUidArray(return_val.value, session.getServerEncodingName()),
                                                              SequenceHelper.toUidArray(return_val1.value, session.getServerEncodingName()));
        }
        catch(UnsupportedEncodingException e) {
        	throw new IMANException(e);
        }
        if (Journal.assertActive()) {
            Journal.returnValue("Reserved", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Gets the reservation object associated to a reserved object.
     * @param reservedObject IMANComponent representing the reserved object for which reservation object is to be retrieved.
     * @return IMANComponent representing the reservation object corresponding to the reserved one.
     * @throws com.velnerix.iman.kernel.IMANException
     */
    public IMANComponent getReservation(IMANComponent reservedObject)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getReservation");
            Journal.parameterIn(reservedObject);
            Journal.endParameter();
        }
        uidValue_uHolder return_val = new uidValue_uHolder();
        uidValue_uHolder return_val1 = new uidValue_uHolder();
        try {
            reservationServiceStub.getReservation(reservedObject.getUid().getBytes(session.getServerEncodingName()),
                                                  return_val,
                                                  return_val1);
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        // Both holders from the server are passed straight to the component manager to build the
        // reservation object.
        IMANComponent verdict = componentManager.getIMANComponent(return_val, return_val1);
        if (Journal.assertActive()) {
            Journal.returnValue("Reservation", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Gets the notification list  of an object.
     * @param  user uid of the object for which the notification list is to be retrieved.
     * @return array of IMANComponent representing the objects in the notify list.
     * @throws com.velnerix.iman.kernel.IMANException
     */
    private IMANComponent[] getNotificationList(String user)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getNotificationList");
            Journal.parameterIn(user);
            Journal.endParameter();
        }

        uidSeqValue_uHolder return_val = new uidSeqValue_uHolder();
        String[] types = null, uids = null;
        try {
            // The notification list comes back as uids only. Every type entry below is set to
            // NULLUID.
            reservationServiceStub.getNotificationList(user.getBytes(session.getServerEncodingName()), return_val);
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        try {
        uids = SequenceHelper.toUidArray(return_val.value, session.getServerEncodingName());
        } catch(UnsupportedEncodingException e) {
        	throw new IMANException(e);
        }
        // A null uid array from the conversion gives a null result, not an empty array.
        if (uids == null) return null;
        types = new String[uids.length];
        for (int i = 0; i < uids.length; i++) {
            types[i] = IMANComponent.NULLUID;
        }
        IMANComponent[] verdict = componentManager.getIMANComponents(uids, types);
        if (Journal.assertActive()) {
            Journal.returnValue("NotificationList", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Gets the checkout history for an object.
     * @param user uid of the object for which the checkout history is to be retrieved.
     * @return array of Strings each representing an entry in the checkout history list.
     * @throws com.velnerix.iman.kernel.IMANException
     */
    private String[] getCheckOutHistory(String user) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.getCheckOutHistory");
            Journal.parameterIn(user);
            Journal.endParameter();
        }

        stringSeqValue_uHolder return_val = new stringSeqValue_uHolder();
        String[] verdict = null;
        try {
            reservationServiceStub.getCheckOutHistory(user.getBytes(session.getServerEncodingName()), return_val);
            verdict = SequenceHelper.toStringArray(return_val, session.getServerEncodingName());
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.returnValue("CheckOutHistory", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /** Method called to obtain instance of action object
     * @return reserve action object to be extended.
     */
    private DefaultReservationAction getReservationActionObject() {
        // The action object is created lazily, on first use, from the registry. It is cached only
        // when creation produced an object, so a missing entry is looked up again on every call.
        if (reservationActionObject != null)
            return reservationActionObject;

        DefaultReservationAction action = null;
        Registry registry = null;

        registry = Registry.getRegistry(this);
        // The registry key is KEY plus ACTION_OBJECT_SUFFIX, that is
        // "RESERVATION_SERVICE.ACTION_OBJECT". The named class must be a DefaultReservationAction
        // or the cast fails.
        String className = registry.getString(KEY + ACTION_OBJECT_SUFFIX, null);
        if (className != null)
            action = (DefaultReservationAction) Instancer.newInstance(className);
        if (action != null)
            reservationActionObject = action;
        return action;
    }

    /**
     * Returns <code>true</code> if a session suspension request should be granted.
     * @return <code>true</code>.
     */
    public boolean isSessionSuspendable() {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.isSessionSuspendable");
            Journal.endParameter();
        }
        // Suspension is always granted. The stub is dropped on suspend and fetched again on
        // resume.
        if (Journal.assertActive()) {
            Journal.returnValue("verdict", true);
            Journal.endMethod();
        }
        return true;
    }

    /**
     * Initializes the stub after the session is resumed.
     *
     * @throws Exception when an {@link IMANException} occurs.
     */
    public void sessionResumed() throws Exception {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.sessionResumed");
            Journal.endParameter();
        }

        try {
            // On resume the stub is looked up under KEY, not under the sessionKey passed to
            // initialize. The two agree only when the framework used KEY when it initialized this
            // service.
            ObjectReference ref = session.getCachedServiceStub(KEY);
            if (ref != null)
                reservationServiceStub = ICCTReservationServiceHelper.narrow(this.session, ref);
            else {
                ObjectReferenceHolder holder = new ObjectReferenceHolder();
                session.getSessionStub().getService(KEY, holder);
                reservationServiceStub = ICCTReservationServiceHelper.narrow(holder.value);
            }
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Sets the local stub to null when the session is suspended.
     *
     * @throws Exception if an attempt to perform the defined operation fails.
     */
    public void sessionSuspended() throws Exception {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.sessionSuspended");
            Journal.endParameter();
        }
        // Until sessionResumed runs again, every server call made through this service fails.
        // Calls inside a try block surface as IMANException.
        reservationServiceStub = null;
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * A callback method invoked before the session is suspended. This
     * implementation does nothing.
     */
    public void sessionBeingSuspended(){
    }

    /**
     * Deletes the given files from a directory if the site preference
     * {@link #remove_file_Key} is set to 1.
     */
    private void removeFiles(String dirPath, String[] fileNames)
        throws IMANException {
		boolean removeFile=true;
				
		// If the session is null, removeFile keeps its initial true and the files are deleted.
		IMANSession currentSession = session;
		if(currentSession != null ){
			try{
				// Same preference rule as in unreserve: only "1", in any case, enables deletion,
				// and a null value or any other string disables it.
				String removeFileValue=currentSession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,remove_file_Key);
				if(removeFileValue==null)
					removeFile =false;
				else if(removeFileValue.equalsIgnoreCase("1"))
					removeFile =true;
				else
					removeFile =false;
			}catch(IMANException e){
					throw e;
			}
		}
		if(removeFile){
            //delete all original files
            for (int i = 0; fileNames != null && i < fileNames.length; i++) {
                File fi = new File(dirPath, fileNames[i]);
                // Only existing regular files are deleted. Missing names and directories are
                // skipped.
                if (fi != null && fi.isFile() && fi.exists()) {
                    fi.delete();
                }
            }
        }
    }

    /**
     * Determines if a component is replica reservation.
     *
     * @param component the component to determine whether it is replica reservation.
     *
     * @return <code>boolean</code> value indicating whether the component has replica reservation.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public boolean isReservedReplica(IMANComponent component)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.isReservedReplica");
            Journal.parameterIn(component);
            Journal.endParameter();
        }
        String[] uids = new String[1];
        uids[0] = component.getUid();
        boolean[] return_val = isReservedReplica(uids);
        // As in isReserved, the server returns one entry per uid and the first is this
        // component's.
        boolean verdict = return_val[0];
        if (Journal.assertActive()) {
            Journal.returnValue("isReservedReplica", verdict);
            Journal.endMethod();
        }
        return verdict;
    }
    
    /**
     * Determines whether some components in an array of <code>IMANComponent</code>
     * objects are reserved replica.
     *
     * @param components array of components to determine whether they are replica reservation.
     *
     * @return array of <code>boolean</code> values indicating whether the components
     * are reserved with replica.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    public boolean[] isReservedReplica(IMANComponent[] components)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.isReservedReplica");
            Journal.parameterIn(components);
            Journal.endParameter();
        }
        String[] uids = new String[components.length];
        for (int i = 0; i < components.length; i++) {
            uids[i] = components[i].getUid();
        }
        boolean[] verdict = isReservedReplica(uids);
        if (Journal.assertActive()) {
            Journal.returnValue("isReservedReplica", verdict);
            Journal.endMethod();
        }
        return verdict;
    }
    
    /**
     * Determines whether some components in an array of UIDs
     * are reserved replica.
     *
     * @param uids array of component uids to determine whether they are replica reservation.
     *
     * @return array of <code>boolean</code> values indicating whether the components
     * are reserved with replica.
     *
     * @throws com.velnerix.iman.kernel.IMANException if the operation can
     * not be performed.
     */
    private boolean[] isReservedReplica(String[] uids)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANReservationService.isReservedReplica");
            Journal.parameterIn(uids);
            Journal.endParameter();
        }
        booleanSeq_tHolder return_val = new booleanSeq_tHolder();
        boolean[] verdict = null;
        try {
            reservationServiceStub.isReservedReplica(SequenceHelper.toByteSequenceArray(uids, session.getServerEncodingName()),
                                              return_val);
            verdict = return_val.value;
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.returnValue("isReservedReplica", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * The order matters. Cached values of the reservation properties are cleared, then reloaded as
     * one set, and only then are listeners notified, so they read the new values. A null array
     * skips clearing and notification.
     */
    private void updateComponents(IMANComponent[] components){
        //
        // Clearing properties which might have changed and THEN may be recached.
        //
        if (components != null) {
            for (int i = 0; i < components.length; i++) {
                components[i].clearCache(updatingProperties);
            }
        }

        //
        // Caching properties again
        //
        IMANComponentType.cachePropertiesSet(components,updatingProperties);

		//
        // Firing property change event to listeners
        //
        if (components != null) {
            for (int i = 0; i < components.length; i++) {
                components[i].firePropertyChangeEvent(updatingProperties);
            }
        }
    }
}
