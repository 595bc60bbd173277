package com.velnerix.iman.kernel;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.kernel.InterfaceAIFComponentOpen;
import com.velnerix.iman.common.CheckTcAEGMOLicense;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Instancer;
import com.velnerix.util.InterfaceShellListener;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * A dataset from the IMAN database.<br>
 * <br>
 * Datasets represent a set of related files in the database.  Files in a dataset are organized
 * by the 'named reference' of one file that uniquely identifies it from other files in the dataset.
 * In this way related files in the dataset may be extracted from the database as an aggregate.
 */
public class IMANComponentDataset
        extends IMANComponent
        implements InterfaceAIFComponentOpen {
    /**
     * Unknown dataset action, use this when there is no action.
     *
     * @see #open(IMANComponent, String, String)
     * @see #prepareToolForLaunching(IMANComponent, String, boolean,
     * String, int, int)
     */
    public static final int ACTION_UNKNOWN = 0;

    /**
     * Create dataset action.
     *
     * @see #open(IMANComponent, String, String)
     * @see #prepareToolForLaunching(IMANComponent, String, boolean,
     * String, int, int)
     */
    public static final int ACTION_CREATE = 1;

    /**
     * Print dataset action.
     *
     * @see #print()
     * @see #prepareToolForLaunching(IMANComponent, String, boolean,
     * String, int, int)
     */
    public static final int ACTION_PRINT = 2;

    /**
     * Open dataset action.
     *
     * @see #open()
     * @see #prepareToolForLaunching(IMANComponent, String, boolean,
     * String, int, int)
     */
    public static final int ACTION_OPEN = 3;

    /**
     * Open dataset using action.
     *
     * @see #prepareToolForLaunching(IMANComponent, String, boolean,
     * String, int, int)
     */
    public static final int ACTION_OPEN_USING = 4;

    /**
     * The "save as" action on a dataset.
     *
     * @see #saveAs(String)
     */
    public static final int ACTION_SAVE_AS = 5;

    /**
     * Destroy a dataset,
     * i.e. remove a dataset and its files from the database.
     */
    public static final int ACTION_DESTROY = 6;

    /**
     * Purge a dataset, i.e. permanently remove all previous revisions of a
     * dataset from the database.
     *
     * @see #purge()
     */
    public static final int ACTION_PURGE = 7;

    /**
     * Create a dataset, taking data from disk in the workspace.
     *
     * @see #open(IMANComponent, String, String)
     * @see #prepareToolForLaunching(IMANComponent, String, boolean,
     * String, int, int)
     */
    public static final int ACTION_IMPORT = 8;

    /**
     * Print dataset using action.
     *
     * @see #print()
     * @see #prepareToolForLaunching(IMANComponent, String, boolean,
     * String, int, int)
     */
    public static final int ACTION_PRINT_USING = 9;

    /**
     * Show more menu items.
     */
    public static final int ACTION_MORE = 10;

    /**
     * Import data from disk in the workspace into an existing dataset.
     *
     * @see #open(IMANComponent, String, String)
     * @see #prepareToolForLaunching(IMANComponent, String, boolean,
     * String, int, int)
     */
    public static final int ACTION_IMPORT_TO_EXISTING = 11;

    /**
     * Send dataset action.
     *
     * @see #prepareToolForLaunching(IMANComponent, String, boolean,
     * String, int, int)
     */
    public static final int ACTION_SEND = 12;

    /**
     * Entries are indexed by the ACTION_ constant values, so position N must name the constant
     * whose value is N. A new action needs its name appended here at the matching index, otherwise
     * getAction reports the wrong name or falls back to ACTION_UNKNOWN.
     */
    private static String[] actionString = {"ACTION_UNKNOWN",
        "ACTION_CREATE",
        "ACTION_PRINT",
        "ACTION_OPEN",
        "ACTION_OPEN_USING",
        "ACTION_SAVE_AS",
        "ACTION_DESTROY",
        "ACTION_PURGE",
        "ACTION_IMPORT",
        "ACTION_PRINT_USING",
        "ACTION_MORE",
        "ACTION_IMPORT_TO_EXISTING",
        "ACTION_SEND"};

    /**
     * The suffix of preference IMANDatasetDefinitionName.ACTION_OBJECT
     */
    public static final String ACTION_OBJECT_SUFFIX = ".ACTION_OBJECT";

    /**
     * Dataset is not checked out by the user.
     */
    public static final int NOT_CHECKED_OUT = 0;

    /**
     * Dataset is short term check out by the user.
     */
    public static final int SHORT_TERM_CHECKED_OUT = 1;

    /**
     * Dataset is long term check out by the user.
     */
    public static final int LONG_TERM_CHECKED_OUT = 2;

    // Current working directory for IMANComponentDataset components.
    // Indicate the current working directory to which ImanFiles
    // that belong to an IMANComponentDataset are exported.
    private static String reqDir = null;


    /**
     * Cached by getDatasetDefinitionComponent. A null lookup result is not cached, so the lookup
     * runs again on the next call.
     */
    private IMANComponentDatasetDefinition dsDefinitionComp = null;


    /**
     * Cached on first use by prepareToolForLaunching and buildInputParams and never refreshed for
     * this instance.
     */
    private NamedReferenceContext[] dsNamedRefs = null;
    /**
     * Working list for the command built in toolStartUp. It is cleared at the start of each call.
     */
    private ArrayList paramArrayList = new ArrayList();

    /**
     * This is a static flag shared by every dataset instance. See setUploadingFlag.
     */
    private static boolean uploadingDataset = false;

    // Used to launch TC Office
    private String url = null;
    /**
     * Used only together with url when launching TC Office.
     */
    private String jid = null;

    /**
     * Get the pathname of the working directory on the host machine.
     *
     * @return the pathname of the working directory on the host machine.
     */
    public String getWorkingDir()
            throws IMANException {
        // The directory name is unique per user, open shell count and millisecond. Example: export
        // dir "/tmp", user "u1", 2 shells, time 1234 gives "/tmp/iman_u1_2_1234".
        long time = new Date().getTime();
        Registry keyRegistry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
        // "/tmp" is used when the kernel registry has no IMANExportDir entry.
        String exportDir = keyRegistry.getString("IMANExportDir", "/tmp");

        IMANSession imanSession = getIMANSession();
        String user = imanSession.getUserName();
        int jobIndex = imanSession.getAEShellManager().size();
        String exportSubDir = new StringBuffer().append("iman_").append(user).append("_").append(jobIndex).append("_").append(time).toString();
        String sessionDir = new StringBuffer().append(exportDir).append(File.separator).append(exportSubDir).toString();
        File dir = new File(sessionDir);
        // An existing path, which another user may have made, is an error rather than reused.
        // mkdir creates only the last level, so the export directory itself must already exist.
        if (!dir.mkdir()) {
            Registry registry = getSession().getRegistry();
            throw new IMANException(new StringBuffer().append(registry.getString("createDirFailed")).append(" ").append(sessionDir).append("\n\n").append(registry.getString("checkIMANExportDir")).toString());
        }

        // The working directory is stored in a static field, so this call changes it for every
        // dataset instance.
        setCurrentWorkingDir(sessionDir);

        return sessionDir;
    }

    /**
     * Remove a working directory containing files belonging to this
     * dataset.
     *
     * @param dirName the absolute name of the working directory to be
     *                removed.
     */
    public void removeWorkingDir(String dirName) throws IMANException {
        // dirName must name an existing directory, because list() is used without a null check.
        // Only direct children are deleted, and the return values of delete are not checked. A
        // subdirectory that is not empty, and therefore the directory itself, can remain.
        File workDir = new File(dirName);
        String[] fileList = workDir.list();

        for (int i = 0, n = fileList.length; i < n; i++) {
            File file = new File(workDir, fileList[i]);
            try {
                file.delete();
            } catch (SecurityException e) {
                throw new IMANException(e);
            }
        }
        workDir.delete();
    }

    /**
     * Get all components referenced in a named reference.
     * <p>
     * Multiple components may be referenced in the same named reference,
     * <code>namedRefString</code> is used to identify the named reference.
     *
     * @return a list of the components referenced in <code>namedRefString</code>.
     * @param namedRefString the name of a named reference.
     */
    public IMANComponent[] getNamedRefComponents(String namedRefString)
            throws IMANException {
        // The delegating methods assume componentType is an IMANComponentDatasetType. Any other
        // type fails with a ClassCastException.
        return ((IMANComponentDatasetType) componentType).getNamedRefComponents(this, namedRefString);
    }

    /**
     * Get the highest revision id among revision objects in the dataset.
     *
     * @return the highest revision id among revision objects in the dataset.
     */
    public int getHighestRevision()
            throws IMANException {
        return ((IMANComponentDatasetType) componentType).getHighestRevision(this);
    }

    /**
     * Retrieve all files of a dataset that belong to the named reference,
     * <code>namedReference</code>.
     *
     * @param namedReference a named reference in the dataset.
     * @return the local pathname of the exported files.
     * @see #saveAs(String)
     * @see #getWorkingDir()
     */
    public File[] getFiles(String namedReference)
            throws IMANException {
        return ((IMANComponentDatasetType) componentType).getFiles(this, namedReference);
    }

    /**
     * Retrieve files that belong to the named reference
     * <code>namedReference</code>, and that match a file filter string.
     *
     * @param namedReference named reference in the dataset.
     * @param fileFilter     a string that specifies a range of files to match
     * @return list of files match file filter inside named reference.
     * @see #getFile(String, String, String)
     */
    public File[] getFiles(String namedReference, String fileFilter)
            throws IMANException {
        return ((IMANComponentDatasetType) componentType).getFiles(this, namedReference, fileFilter);
    }

    /**
     * Exports a particular file associated to a given named reference.
     *
     * @param namedReference the named reference of the file.
     * @param fileDefinition the name of the file to export.
     * @param exportDir      the directory to export the file to.
     * @return the File object of the exported file.
     */
    public File getFile(String namedReference, String fileDefinition, String exportDir)
            throws IMANException, IOException {
        return ((IMANComponentDatasetType) componentType).getFile(this, namedReference, fileDefinition, exportDir);
    }

    /**
     * Replace files of the dataset with the given files.
     *
     * @param file         the files to replace with.
     * @param exportDirs   the directories the files were exported to.
     * @param namedRefs    the named references of the files.
     * @param fileForms    the file formats of the files.
     */
    void replaceFiles(File[] file, String[] exportDirs, String[] namedRefs, String[] fileForms)
            throws IMANException {
        ((IMANComponentDatasetType) componentType).replaceFiles(this, file, exportDirs, namedRefs, fileForms);
    }

    /**
     * Create a new revision of the dataset.
     *
     * @return the revised dataset.
     */
    public IMANComponentDataset revise()
            throws IMANException {
        // Journal entries bracket the call only while journaling is active. If the type call
        // throws, no end entry is written.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.revise");
            Journal.endParameter();
        }
        IMANComponentDataset revisedDataset = ((IMANComponentDatasetType) componentType).revise(this);

        if (Journal.assertActive()) {
            Journal.returnValue("revisedDataset", revisedDataset);
            Journal.endMethod();
        }
        return revisedDataset;
    }

    /**
     * Return dataset revision with the highest revison.
     *
     * @return the dataset revision with the highest revision <code>revision_id</code>.
     */
    public IMANComponentDataset latest() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.latest");
            Journal.endParameter();
        }
        IMANComponentDataset latestDataset = ((IMANComponentDatasetType) componentType).latest(this);

        if (Journal.assertActive()) {
            Journal.returnValue("latestDataset", latestDataset);
            Journal.endMethod();
        }
        return latestDataset;
    }

    /**
     * Update the files of the dataset.
     *
     * @param namedRefList  array of named references.
     * @param fileFormList  array of file format names.
     * @param filenameList  localized absolute path names on the local machine from
     *                      which files are imported into a dataset.
     * @param refFilenameList array of referenced array names.
     * @see IMANComponentDatasetDefinition
     */
    public void setFiles(String[] namedRefList, String[] fileFormList,
                         String[] filenameList, String[] refFilenameList)
            throws IMANException {
        ((IMANComponentDatasetType) componentType).setFiles(this, namedRefList,
                fileFormList,
                filenameList,
                refFilenameList);
    }

    /**
     * Update dataset with new files for the given named references
     * and file formats.
     *
     * @param namedRefList   string array of dataset's named reference.
     * @param fileFormList   string array of file format.
     * @param targetList     string array of original file name.
     * @param referenceList  string array of file names that will reference original file name.
     * @param flags          how to handle update the file that reference to the original
     *                       file.
     * @see IMANComponentDataset#saveAs(String name, String type, String revision)
     */
    public void setFiles(String[] namedRefList, String[] fileFormList, String[] targetList,
                         String[] referenceList, int flags)
            throws IMANException {
        ((IMANComponentDatasetType) componentType).setFiles(this, namedRefList, fileFormList,
                targetList, referenceList, flags);
    }

    /**
     * Creates a dataset object containing files to be saved.
     *
     * @param name          name of the dataset.
     * @param type          type of the dataset.
     * @param revision      the revision of dataset.
     * @param namedRefsList array contains names of named reference.
     * @param fileList      array contains file names of file to be saved.
     */
    public IMANComponentDataset setFiles(String name, String type, String revision,
                                         String[] namedRefsList, String[] fileList)
            throws IMANException {
        return ((IMANComponentDatasetType) componentType).setFiles(name, type, revision,
                namedRefsList, fileList);
    }

    /**
     * Update dataset with new files for the given named references.
     *
     * @param namedRefList  string array of dataset's named reference.
     * @param fileList      string array of file names.
     */
    public void setFiles(String[] namedRefList, String[] fileList)
            throws IMANException {
        ((IMANComponentDatasetType) componentType).setFiles(this, namedRefList, fileList);
    }

    /**
     * Add a component as a named reference for the dataset.
     *
     * @param imanComponent    the component to add to the named reference.
     * @param namedRefString the name of the named reference.
     */
    public void addNamedReference(IMANComponent imanComponent, String namedRefString)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.addNamedReference");
            Journal.parameterIn(imanComponent);
            Journal.parameterIn(namedRefString);
            Journal.endParameter();
        }
        ((IMANComponentDatasetType) componentType).addNamedReference(this, imanComponent, namedRefString);


        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Removes all entries in the named reference, <code>namedRefString</code>.
     *
     * @param namedRefString the name of the named reference.
     */
    public void removeNamedReference(String namedRefString)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.removeNamedReference");
            Journal.parameterIn(namedRefString);
            Journal.endParameter();
        }
        ((IMANComponentDatasetType) componentType).removeNamedReference(this, namedRefString);
        // Listeners are notified after the removal so views can refresh. addNamedReference sends
        // no such event.
        fireComponentChangeEvent();

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Removes given files from the given named references.
     *
     * @param namedRefList an array of named references in the dataset.
     * @param fileNameList an array of file names.
     */
    public void removeFiles(String[] namedRefList, String[] fileNameList)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.removeFiles");
            Journal.parameterIn(namedRefList);
            Journal.parameterIn(fileNameList);
            Journal.endParameter();
        }
        ((IMANComponentDatasetType) componentType).removeFiles(this, namedRefList, fileNameList);
        fireComponentChangeEvent();

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Removes files in the named reference, <code>namedRef</code>.
     *
     * @param namedRef  name of the named reference in the dataset.
     */
    public void removeFiles(String namedRef) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.removeFiles");
            Journal.parameterIn(namedRef);
            Journal.endParameter();
        }
        ((IMANComponentDatasetType) componentType).removeFiles(this, namedRef);
        fireComponentChangeEvent();

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Find all versions of the dataset object.
     *
     * @return all versions of a dataset.
     */
    public IMANComponentDataset[] getAllVersions()
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.getAllVersions");
            Journal.endParameter();
        }
        IMANComponentDataset[] allVersions = ((IMANComponentDatasetType) componentType).getAllVersions(this);


        if (Journal.assertActive()) {
            Journal.returnValue("allVersions", allVersions);
            Journal.endMethod();
        }
        return allVersions;
    }

    /**
     * Identify the primary files of the dataset for a tool and action.
     *
     * @param tool   the tool.
     * @param action encapsulation action.
     * @return array of primary file names.
     */
    public String[] getPrimaryFileNames(IMANComponent tool, int action)
            throws IMANException {
        return ((IMANComponentDatasetType) componentType).getPrimaryFileNames(this, tool, action);
    }

    /**
     * Find primary file name of the dataset.
     * <code>getAIEPrimaryFileNames</code> is the same as
     * <code>getPrimaryFileNames(IMANComponent tool, int action)</code>
     *
     * @param tool specify the tool to use
     * @param action perfromed action
     * @return primary file name
     */
    public String[] getAIEPrimaryFileNames(IMANComponent tool, int action)
            throws IMANException {
        // This delegates to the same type method as getPrimaryFileNames, so both always return the
        // same result.
        return ((IMANComponentDatasetType) componentType).getPrimaryFileNames(this, tool, action);
    }

    /**
     * Return the filenames in the dataset that belong to a named reference.
     *
     * @param namedReference  name reference.
     * @return An array that identifies file names belong to given named reference,<code>namedReference</code>.
     * @see IMANComponentDataset#getPrimaryFileNames(IMANComponent, int)
     */
    public String[] getFileNames(String namedReference) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.getFileNames");
            Journal.parameterIn(namedReference);
            Journal.endParameter();
        }

        String[] result = ((IMANComponentDatasetType) componentType).getFileNames(this, namedReference);

        if (Journal.assertActive()) {
            Journal.returnValue("fileNames", result);
            Journal.endMethod();
        }
        return result;
    }

    /**
     * Print the files of the dataset using the default tool.  The default
     * working directory is used.
     *
     * @see IMANComponentDataset#prepareToolForLaunching
     */
    public void print()
            throws IMANException, IOException {
        String dirName = getWorkingDir();
        setCurrentWorkingDir(dirName);
        IMANComponent tool = null;
        boolean userDefinedDir = false;

        // getWorkingDir throws when anything already has that name, so the directory test holds
        // here.
        boolean exists = (new File(dirName)).isDirectory();

        if (exists) {
            prepareToolForLaunching(tool,
                    dirName,
                    userDefinedDir,
                    null,
                    ACTION_PRINT,
                    NOT_CHECKED_OUT);
        } else {
            Registry registry = getIMANSession().getRegistry();
            throw new IMANException(new StringBuffer().append(registry.getString("createDirFailed")).append(" ").append(dirName).toString());
        }
    }

    /**
     * Print a dataset with the given tool.<p>
     * Write files of a dataset to disk in the subdirectory <code>subdir</code>,
     * then print them using the chosen tool.
     * If no subdirectory is given, the working directory is used.
     *
     * @param ptool      selected tool to carry out this operation.
     * @param subdir     subdirectory to write files to for this operation.
     * @param datasetRef named reference of the file to print.
     * @param tgtFile    name of the file to print.
     * @see IMANComponentDataset#prepareToolForLaunching
     * @see AIFShell
     * @see AEShell
     */
    public void print(IMANComponent ptool, String subdir, String datasetRef,
                      String tgtFile)
            throws IMANException, IOException {
        // A subdirectory given by the caller is marked user-defined. When none is given, a fresh
        // working directory is made.
        boolean userDefinedDir = true;
        if (subdir == null) {
            subdir = getWorkingDir();
            userDefinedDir = false;
        }

        boolean exists = (new File(subdir)).isDirectory();
        if (exists) {
            prepareToolForLaunching(ptool,
                    subdir,
                    userDefinedDir,
                    getFile(datasetRef, tgtFile, subdir).getPath(),
                    ACTION_PRINT,
                    NOT_CHECKED_OUT);
        } else {
            Registry registry = getIMANSession().getRegistry();
            throw new IMANException(new StringBuffer().append(registry.getString("createDirFailed")).append(" ").append(subdir).toString());
        }
    }

    /**
     * Open a dataset, determining tool from preference.
     *
     * @see IMANComponentDataset#prepareToolForLaunching
     */
    public void open()
            throws IMANException, IOException {
        if (Debug.isOn("Dataset")) {
            Debug.println(new StringBuffer().append("==> ").append(getClass().getName()).append(".open() [").append(toString()).append("], type [").append(getType()).append("], url [").append(url).append("]").toString());
        }

        // Launch paths are tried in this order: advanced encapsulation, then TC Office when a url
        // was set with setUrlJid, then the tool-based open. Each later path runs only if the
        // earlier ones did not open the dataset.
        boolean opened = IMANComponentEncapsulation.openAdvancedEncapsulation(this);
        if (!opened && url != null) {
            if (Debug.isOn("Dataset")) {
                Debug.println(" startTcOffice...");
            }
            opened = startTcOffice();
        }

        if (!opened) {
            if (Debug.isOn("Dataset")) {
                Debug.println(" normal open...");
            }
            // Use the default selected tool to operate on the dataset
            boolean reservationFlag = false;

            // The preference must be defined, because its value is dereferenced without a null
            // check. Any value other than "OFF" (ignoring case) allows reservation.
            String autoCheckout = session.getPreferenceService().getString(
                    IMANPreferenceService.IMAN_preference_user,
                    "IMAN_Auto_Checkout");

            if (Debug.isOn("Dataset")) {
                Debug.println(new StringBuffer().append("IMAN_Auto_Checkout [").append(autoCheckout).append("]").toString());
            }

            // don't reserve the dataset when IMAN_Auto_Checkout is "OFF"
            if (!autoCheckout.equalsIgnoreCase("OFF")) {
                // The dataset is reserved only when the user may modify it, so read-only users can
                // still open it.
                reservationFlag = okToModify();
            }

            open(reservationFlag);
        }
    }

    /**
     * Open a dataset, it determines the tool use preference.
     *
     * @param force_reserve_flag a flag that indicates whether the dataset object
     *                           will be reserved or not.
     * @see IMANComponentDataset#prepareToolForLaunching
     * @see IMANComponentDataset#reserveDataset()
     */
    public void open(boolean force_reserve_flag)
            throws IMANException, IOException {
        if (Debug.isOn("Dataset")) {
            Debug.println(new StringBuffer().append(getClass().getName()).append(".open(reserveFlag [").append(force_reserve_flag).append("]) [").append(toString()).append("], type [").append(getType()).append("]").toString());
        }
        // checkedoutState stays NOT_CHECKED_OUT unless a reservation is made here. The catch below
        // then cancels only a short-term reservation made by this call. A long-term one the user
        // already held is left alone.
        int checkedoutState = NOT_CHECKED_OUT;
        try {
            if (force_reserve_flag) {
                checkedoutState = reserveDataset();
            }

            String dirName = getWorkingDir();
            setCurrentWorkingDir(dirName);

            // tool and targetFile are not known until the tool is resolved
            IMANComponent tool = null;
            boolean userDefinedDir = false;

            if (Debug.isOn("Dataset")) {
                Debug.println(new StringBuffer().append("  checkedOutState ").append(checkedoutState).append(", workdir [").append(dirName).append("]").toString());
            }

            boolean exists = (new File(dirName)).isDirectory();
            if (exists) {
                prepareToolForLaunching(tool,
                        dirName,
                        userDefinedDir,
                        null,
                        ACTION_OPEN,
                        checkedoutState);
            } else {
                IMANSession simanSession = getIMANSession();

                if (force_reserve_flag && checkedoutState == SHORT_TERM_CHECKED_OUT) {
                    simanSession.getReservationService().cancelReservation(this);
                    checkedoutState = NOT_CHECKED_OUT;
                }

                String registryName = "createDirFailed";
                Registry registry = simanSession.getRegistry();
                throw new IMANException(new StringBuffer().append(registry.getString(registryName)).append(" ").append(dirName).toString());
            }
        } catch (IMANException exp) {
            if (force_reserve_flag && checkedoutState == SHORT_TERM_CHECKED_OUT) {
                getIMANSession().getReservationService().cancelReservation(this);
            }
            throw exp;
        }
    }

    /**
     * Set the url and jid used to launch TC Office for this dataset.
     *
     * @param imanUrl The url
     * @param imanJid the jid
     */
    public void setUrlJid(String imanUrl, String imanJid) {
        url = imanUrl;
        jid = imanJid;
    }

    /**
     * Launch TC Office with the url and jid as command line options.
     *
     * @return true if TC Office was started, false if no url is set.
     */
    private boolean startTcOffice() {
        if (url == null) {
            return false;
        }

        // The jid argument is added only when jid is set. Example: url "u" alone gives {"-url=u"}.
        // Adding jid "j" gives {"-url=u", "-jid=j"}.
        String[] args = new String[jid == null ? 1 : 2];
        args[0] = new StringBuffer().append("-url=").append(url).toString();
        if (jid != null) {
            args[1] = new StringBuffer().append("-jid=").append(jid).toString();
        }
        AIFShell aifShell = new AIFShell("");
        aifShell.setCommand(args);
        aifShell.setAction("O");
        aifShell.start();
        // Returning true means open() takes no further launch path, even though the shell's
        // outcome is not known here.
        return true;
    }

    /**
     * Reserve a dataset on open if it is not already reserved.
     *
     * @return checkedoutState an integer value to indicate the
     *         dataset's state after the reservation request is submited.
     * @see IMANReservationService#reserve
     */
    int reserveDataset()
            throws IMANException {
        if (Debug.isOn("Dataset")) {
            Debug.println(new StringBuffer().append(getClass().getName()).append(".reserveDataset():  name [").append(toString()).append("], type [").append(getType()).append("]").toString());
        }
        int checkedoutState = NOT_CHECKED_OUT;
        IMANSession session = getIMANSession();
        IMANReservationService reservationService = session.getReservationService();
        try {
            boolean isReserved = reservationService.isReserved(this);
            if (!isReserved) {
                // A reservation is made only if there is none yet. An existing reservation is
                // accepted only when it belongs to the current user, and the result then reports a
                // long-term check-out.
                reservationService.reserve(this, "", "", (short) 5);
                checkedoutState = SHORT_TERM_CHECKED_OUT;
            } else {

                IMANComponentUser user =
                        (IMANComponentUser) reservationService.getReservation(this).getRelatedComponent("user_object");
                String uid = user.getUserId();

                String currentUserId = session.getUser().getUserId();
                if (!currentUserId.equals(uid)) {
                    String errorMsgKey = "failedToOpen";
                    Registry registry = session.getRegistry();
                    // The message names the user id that holds the reservation.
                    throw new IMANException(new StringBuffer().append(registry.getString(errorMsgKey)).append(" ").append(uid).toString());
                }
                checkedoutState = LONG_TERM_CHECKED_OUT;

            }
        } catch (IMANException exp) {
            throw exp;
        }

        return checkedoutState;
    }

    /**
     * Used to prepare dataset and tool so that the tool can
     * be executed using AIFShell.<br>
     * It determines the tool, writes files of the dataset to local disk, and calls
     * launchingTool.
     * <ul>
     * <li>If the dataset has no files to export, a file of length zero is created
     * when the tool allows the export
     * <li>If the dataset definition does not know a tool for the chosen action,
     * this operation terminates without running a tool
     * </ul>
     *
     * @param tool      selected tool to carry out this operation.
     * @param subdir    subdirectory to write files to for this operation.
     * @param clearFlag whether the directory was given by the user.
     * @param defFormat name of the primary file, passed by caller, it is
     *                  used to identify the file to launch.
     * @param action    a constant value which can be one of following:
     *                  ACTION_OPEN
     *                  ACTION_PRINT
     *                  ACTION_OPEN_USING
     *                  ACTION_PRINT_USING
     * @param reservedFlag the check-out state of the dataset.
     * @see AEShell
     */
    void prepareToolForLaunching(IMANComponent tool,
                                 String subdir,
                                 boolean clearFlag,
                                 String defFormat,
                                 int action,
                                 int reservedFlag)
            throws IOException, IMANException {

        if (Debug.isOn("Dataset")) {
            Debug.println(new StringBuffer().append(getClass().getName()).append(".prepareToolForLaunching():  name [").append(toString()).append("], type [").append(getType()).append("]").toString());
            Debug.println(new StringBuffer().append(" selectedTool [").append(tool).append("], workdir [").append(subdir).append("]").append(", userDefinedDir [").append(clearFlag).append("], primaryFileName [").append(defFormat).append("]").append(", action [").append(getAction(action)).append("], reservedState [").append(reservedFlag).append("]").toString());
        }

        IMANComponentDataset selectedDataset = this;

        int approval = 1;
        File[] exportedFiles = null;
        IMANComponentDatasetDefinition definitionComp = getDatasetDefinitionComponent();

        IMANComponentDatasetType datasetType = (IMANComponentDatasetType) componentType;
        IMANSession session = getIMANSession();
        IMANPreferenceService preferenceService = session.getPreferenceService();

        String typeName = componentType.getTypeName();
        String strippedType = typeName;

        if (tool == null) {
            try {
                // The preference key embeds the dataset type name. Example: type "Text" gives
                // "IMAN_Text_Tool". An unset or empty preference, or a name that is not a known
                // Tool, falls back to the dataset type's default tool.
                String preferenceKey = new StringBuffer().append("IMAN_").append(strippedType).append("_Tool").toString();
                String defaultTool = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, preferenceKey);
                if (Debug.isOn("Dataset")) {
                    Debug.println(new StringBuffer().append("use preference [").append(preferenceKey).append("] to find default tool [").append(defaultTool).append("]").toString());
                }
                if (defaultTool != null
                        && defaultTool.length() > 0) {

                    String toolTypeName = "Tool";
                    TypeInfo typeInfo = session.getTypeComponent(toolTypeName).getImanTypes(toolTypeName, false);

                    IMANComponent preferredTool = null;
                    if (typeInfo != null) {
                        preferredTool = typeInfo.getTypeComponentFromName(defaultTool);
                    }

                    if (preferredTool != null) {
                        tool = preferredTool;
                    }
                }

                if (tool == null) {
                    tool = datasetType.getDefaultTool(this);
                    if (Debug.isOn("Dataset")) {
                        Debug.println(new StringBuffer().append("use default tool [").append(tool).append("]").toString());
                    }
                }

            } catch (IMANException iexp) {
                Debug.printStackTrace("Dataset", iexp);
                throw iexp;
            } catch (Exception exp) {
                // Any other failure during tool lookup is wrapped, so callers only ever see
                // IMANException from this step.
                throw new IMANException(exp);
            }
        }

        // If there are no valid tools for this action, then there is nothing
        // more to do.
        if (tool == null) {
            if (Debug.isOn("Dataset")) {
                Debug.println(new StringBuffer().append("prepareToolForLaunching(): Could not find a valid tool of dataset [").append(this).append("], give up").toString());
            }
            return;
        }


        // Example: type "Text" with tool "Editor" gives "IMAN_Text_Editor_searchBy". A non-empty
        // value is handed to the shell.
        String preferenceKey = new StringBuffer().append("IMAN_").append(strippedType).append("_").append(tool.toString()).append("_searchBy").toString();
        String searchBy = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, preferenceKey);
        NamedReferenceContext[] namedRefs = definitionComp.getNamedReferenceContexts();

        if (Debug.isOn("Dataset")) {
            int refCount = (namedRefs == null) ? 0 : namedRefs.length;
            Debug.println(new StringBuffer().append("prepareToolForLaunching(): searchKey [").append(preferenceKey).append("] value [").append(searchBy).append("], ").append(refCount).append(" namedReferences").toString());
        }


        if (namedRefs == null || namedRefs.length < 1) {
            if (Debug.isOn("Dataset")) {
                Debug.println(new StringBuffer().append("prepareToolForLaunching(): Could not find namedReferences of dataset [").append(this).append("], give up").toString());
            }
            return;
        }

        NamedReferenceContext refContext = null;
        try {

            // Resolve the named reference context for the primary file
            if (defFormat == null) {
                refContext = ((IMANComponentDatasetType) componentType).getPrimaryNamedRefInfo(this, tool, action);
                if (Debug.isOn("Dataset")) {
                    Debug.println(new StringBuffer().append("prepareToolForLaunching(): NamedReferenceContext [").append(refContext).append("]").toString());
                }

            } else {

                ToolOperationInfo[] toolData = getDatasetDefinitionComponent().
                        getToolOperationRefs((IMANComponentTool) tool, action);
                if (Debug.isOn("Dataset")) {
                    int toolcount = (toolData == null) ? 0 : toolData.length;
                    Debug.println(new StringBuffer().append("prepareToolForLaunching(): ").append(toolcount).append(" ToolOperationInfo").toString());
                }

                if (toolData == null || toolData.length == 0) {
                    Debug.println("Dataset", "Found no ToolOperationInfo, throw exception");

                    Registry registry = Registry.getRegistry(this);
                    String errMsgKey = "noNamedReference";
                    throw new IMANException(registry.getString(errMsgKey));
                }

                if (this.dsNamedRefs == null) {
                    this.dsNamedRefs = getDatasetDefinitionComponent().
                            getNamedReferenceContexts();
                }

                // check suffix first
                // if no suffix then the template must match any file
                String exactSuffix = null;
                int dmatch = -1;

                // The suffix keeps the dot. Example: "part.txt" gives ".txt", and ".cshrc" gives
                // ".cshrc". A name without a dot leaves exactSuffix null, and then only the
                // wildcard templates "*", ".*" and "*.*" count as a match.
                int sdot = defFormat.lastIndexOf(".");
                if (sdot > -1) {
                    exactSuffix = defFormat.substring(sdot);
                }

                // Find a match on the ToolOperationInfo to know if file export
                // is allowed or not.
                for (int ii = 0; ii < toolData.length && dmatch == -1; ii++) {
                    // Only tool operations that allow export (non-zero verdict) are considered.
                    // The outer loop stops at the first one that yields a match.
                    if (toolData[ii].getExportVerdict() != 0) {
                        String refName = toolData[ii].getReference();

                        // find this namedref in the list of all namedrefs
                        // once found then see if its file template ends with
                        // the extension of the primary file name.
                        for (int jj = 0; jj < dsNamedRefs.length; jj++) {
                            // The inner loop stops at the first definition entry with the same
                            // reference name, whether or not its template matched. Later entries
                            // with that name are never examined.
                            if (dsNamedRefs[jj].getNamedReference().equals(refName)) {
                                String fileTpl = dsNamedRefs[jj].getFileTemplate();

                                if (exactSuffix != null) {
                                    if (fileTpl.endsWith(exactSuffix)) {
                                        dmatch = jj;
                                    }
                                    break;
                                } else {   // treat any name reference as the file reference
                                    if (fileTpl.equals("*")
                                            || fileTpl.equals(".*")
                                            || fileTpl.equals("*.*")) {
                                        dmatch = jj;
                                    }
                                    break; // always drop out of loop
                                }
                            }
                        }
                    }
                }

                // If a match was made then we found a valid nameref/suffix
                if (dmatch > -1) {
                    // The tool's site_classification property becomes the MIME type of the new
                    // context.
                    String contextPath = tool.getProperty("site_classification");
                    refContext = new NamedReferenceContext(dsNamedRefs[dmatch].getNamedReference(),
                            dsNamedRefs[dmatch].getFileFormat(),
                            exactSuffix,
                            defFormat,
                            contextPath);

                    if (Debug.isOn("dataset")) {
                        Debug.println(new StringBuffer().append("could not match reference, use mimetype [").append(contextPath).append("] of selectedtool [").append(tool).append("], NamedReferenceContext [").append(refContext).append("]").toString());
                    }
                }

            }

        } catch (IMANException exp) {
            // A failure while resolving the primary context is only logged. The launch continues
            // with the tool operations checked below.
            Debug.printStackTrace("Dataset", exp);
        }

        // Determine the users access to the data first - using the tool and action
        // Then if exported have the exported files detemined
        ToolOperationInfo[] toolData = null;

        toolData = definitionComp.getToolOperationRefs((IMANComponentTool) tool, action);
        if (Debug.isOn("dataset")) {
            int toolcount = (toolData == null) ? 0 : toolData.length;
            Debug.println(new StringBuffer().append("Got ").append(toolcount).append(" ToolOperationInfo for selectedTool[").append(tool).append("]").toString());
        }
        if (toolData == null || toolData.length < 1) {
            if (Debug.isOn("dataset")) {
                Debug.println(new StringBuffer().append("prepareToolForLaunching(): Could not find ToolOperationInfo of dataset [").append(this).append("], give up").toString());
            }
            return;
        }


        IMANComponentDatasetContext files =
                datasetType.getFiles(this, tool, action, subdir);
        if (Debug.isOn("dataset")) {
            Debug.println(new StringBuffer().append("IMANComponentDatasetContext [").append(files).append("]").toString());
        }

        int primaryFileIsNew = 0;

        // in print and print Using, if opening an empty dataset,
        // remove subdir unless it is user-defined, and return.
        exportedFiles = files.getFiles();
        // An empty print or print-using export has nothing to send. No shell is created, and the
        // working directory is deleted unless the caller supplied it.
        if (((action == ACTION_PRINT)
                || (action == ACTION_PRINT_USING))
                && exportedFiles.length == 0) {

            if (!clearFlag) {
                removeWorkingDir(subdir);
            }
            return;
        }

        // The primary named reference is resolved here for the selected tool and action when no
        // context was found above.
        // When that gives no named reference, the first reference of the dataset definition is
        // used. The earlier "give up" check guarantees at least one exists.
        if (refContext == null) {
            refContext = datasetType.getPrimaryNamedRefInfo(this, tool, action);
        }
        if (Debug.isOn("dataset")) {
            Debug.println(new StringBuffer().append("DatasetType [").append(datasetType).append("] getPrimaryNamedRefInfo() for tool [").append(tool).append("] action ").append(getAction(action)).append(" returns [").append(refContext).append("]").toString());
        }
        if (refContext == null
                || refContext.getNamedReference() == null) {
            refContext = namedRefs[0];
            if (Debug.isOn("dataset")) {
                Debug.println(new StringBuffer().append("    default to use the first namedref [").append(refContext).append("]").toString());
            }
        }

        String fileToExport = refContext.getFileName();
        String namedRefString = refContext.getNamedReference();
        String fileFormat = refContext.getMimeType();

        // When the named-reference context carries no MIME type, the tool's MIME type from the
        // dataset definition is used instead.
        if (fileFormat == null) {
            fileFormat = definitionComp.getToolMimeType(tool);
            if (Debug.isOn("dataset")) {
                Debug.println(new StringBuffer().append("get tool_mimetype [").append(fileFormat).append("] from datasettype [").append(definitionComp).append("] for selectedtool [").append(tool).append("]").toString());
            }
        }
        File fileToLaunch = null;

        // If we have files to launch use the first one
        if (exportedFiles == null
                || exportedFiles.length <= 0) {
            // If there are no exported files we probably have an empty dataset
            // In this case create an empty file by that nameref name if allowed

            int efluct = 0;
            for (efluct = 0; efluct < toolData.length; efluct++) {
                if (tool == toolData[efluct].getTool()
                        && refContext.getNamedReference().equalsIgnoreCase(toolData[efluct].getReference())) {
                    if (toolData[efluct].getExportVerdict() > 0) {
                        approval = 1;
                    } else {
                        approval = 0;
                    }
                    break;
                }
            }
            // if we fell out of the loop then no approval was made
            if (!(efluct < toolData.length)) {
                return;
            }


            if (approval == 0) {  // i.e. 0 is don't export
                fileToLaunch = null;
                primaryFileIsNew = 0;
            } else {
                if (fileToExport == null) {
                    fileToExport = this.getProperty("object_name");
                }
                // The empty placeholder takes the primary file name, or the dataset's object_name
                // when the context gives none. An existing file of that name in subdir is
                // truncated to zero length.
                fileToLaunch = new File(subdir, fileToExport);
                FileOutputStream os = new FileOutputStream(fileToLaunch);   // Create empty file
                os.close();
                primaryFileIsNew = 1;
                if (Debug.isOn("dataset")) {
                    Debug.println(new StringBuffer().append("create fileToLaunch [").append(fileToLaunch).append("] since no existing files to export").toString());
                }
            }
        } else {

            if (defFormat != null) {
                // Use the exported file matching the requested primary file
                for (int fluct = 0; fluct < exportedFiles.length; fluct++) {
                    if (exportedFiles[fluct].getName().equalsIgnoreCase(defFormat)) {
                        fileToLaunch = exportedFiles[fluct];
                        break;
                    }
                }
            }

            // A requested primary file is looked up by bare file name, ignoring case. Without a
            // match, the first exported file is used, in whatever order the type returned them.
            if (fileToLaunch == null) {  // Just use first exported file
                fileToLaunch = exportedFiles[0];
            }
            approval = 1;
            if (Debug.isOn("dataset")) {
                Debug.println(new StringBuffer().append("Got fileToLaunch [").append(fileToLaunch).append("] from ").append(exportedFiles.length).append(" exportedFiles").toString());
            }
        }

        String exportedFullPathname = null;
        // if the file is not exported to local machine
        // save the file full path template in order to set MIME based on
        // the template files

        if (approval == 1) {     // i.e. 0 is don't export
            exportedFullPathname = fileToLaunch.getPath();
        } else {
            if (subdir == null && fileToExport == null) {
                exportedFullPathname = null; // no export here
            } else if (subdir == null) {
                exportedFullPathname = fileToExport;
            } else if (fileToExport == null) {
                exportedFullPathname = subdir;
            } else {
                exportedFullPathname = new StringBuffer().append(subdir).append(File.separator).append(fileToExport).toString();
            }
            exportedFiles = null;
        }

        AEShell aeShell = new AEShell(files, subdir, clearFlag, action);
        aeShell.setExportedFiles(exportedFiles);

        // Set up original revision dataset on shell
        IMANComponentDataset[] imanObjects = datasetType.getAllVersions(this);
        // The first entry returned by getAllVersions is passed to the shell as the revision-0
        // dataset. The list must therefore not be empty.
        IMANComponentDataset rev0DS = imanObjects[0];

        aeShell.setSelectedDataset(selectedDataset);
        aeShell.setRev0DS(rev0DS);
        aeShell.setSelectedFileName(exportedFullPathname);
        aeShell.setSelectedMimeType(fileFormat);
        aeShell.setSelectedNamedRef(namedRefString);
        aeShell.setReserveOption(reservedFlag);
        aeShell.setSelectedTool(tool);
        if (searchBy != null
                && searchBy.length() > 0) {
            aeShell.setSearchBy(searchBy);
        }
        // The shell is registered with the manager before launching, so the manager's size, and
        // with it the job index in later working-directory names, includes this shell.
        // launchingTool removes the shell again if an action object vetoes the launch.
        session.getAEShellManager().addShell(aeShell);
        if (primaryFileIsNew == 1) {
            // This is recorded only for a placeholder created above. The shell can then tell
            // whether the new empty file was later written.
            aeShell.setNewFileCreatedTime(fileToLaunch);
        }
        if (Debug.isOn("dataset")) {
            Debug.println(new StringBuffer().append("prepareToolForLaunching(): calling launchingTool()").toString());
        }

        launchingTool(aeShell, action);

        return;
    }

    /**
     * Launch a tool using a particular action.  The registry entries
     * IMANDatasetDefinitionName.ACTION_OBJECT name the actions that preprocess
     * the launch; if the dataset definition defines a pre-action tool for the
     * selected tool, the pre-action is launched, otherwise the tool is started.
     *
     * @param aeShell           the shell holding the tool operation information.
     * @param selectedOperation encapsulation action.
     * @see IMANComponentDataset#prepareToolForLaunching
     * @see AliasOpenAction
     */
    void launchingTool(AEShell aeShell, int selectedOperation)
            throws IMANException {

        String datasetType = getType();
        Registry encapsulationClasses = Registry.getRegistry(this);

        if (Debug.isOn("dataset")) {
            Debug.println(new StringBuffer().append("launchingTool(): AEShell [").append(aeShell).append("], action ").append(getAction(selectedOperation)).append(" for dataset [").append(this.toString()).append("]").toString());
        }

        String applKey = null;

        // test if default tool selected, then use the application key

        IMANComponentDatasetType type = (IMANComponentDatasetType) componentType;
        IMANComponent selectedTool = aeShell.askSelectedTool();
        IMANComponent defaultTool = type.getDefaultTool(this);

        // The application registry key is used only when the selected tool is the dataset's
        // default tool, compared by toString(). Any other tool uses the dataset type name as the
        // key prefix.
        if (selectedTool.toString().equals(defaultTool.toString())) {
            applKey = getApplRegKey(datasetType);
        }
        String actObjpref = null;

        if (applKey != null) {
            // Example keys are "CAE.ACTION_OBJECT" when the application key applies, otherwise
            // "<dataset type>.ACTION_OBJECT". If neither is registered, "<IMAN
            // class>.ACTION_OBJECT" is tried next.
            actObjpref = new StringBuffer().append(applKey).append(ACTION_OBJECT_SUFFIX).toString();
        } else {
            actObjpref = new StringBuffer().append(datasetType).append(ACTION_OBJECT_SUFFIX).toString();
        }

        String[] actionObj = encapsulationClasses.getStringArray(actObjpref, null,
                null);

        // If no users special action allowed try kernel default
        if (actionObj == null) {
            actionObj = encapsulationClasses.getStringArray(getIMANClass().toString() + ACTION_OBJECT_SUFFIX, null,
                    null);
        }

        if (actionObj != null) {
            int actionObjNum = actionObj.length;
            for (int i_aectobj = 0; i_aectobj < actionObjNum; i_aectobj++) {
                InterfaceDatasetAction object = (InterfaceDatasetAction)
                        Instancer.newInstance(actionObj[i_aectobj]);
                if (object != null) {
                    // The result of preProcess controls the launch. A negative value unregisters
                    // the shell and abandons the launch. Zero skips the remaining action objects
                    // but still launches. A positive value goes on to the next action object.
                    int result = object.preProcess(this, aeShell,
                            selectedOperation);
                    if (result < 0) {
                        // remove the shell, not go further
                        getIMANSession().getAEShellManager().removeShell(aeShell);
                        return;
                    }
                    if (result == 0) {
                        // don't process further actions
                        i_aectobj = actionObjNum;
                    }
                }
            }
        }

        // query the selected tool again after the actions have run
        selectedTool = aeShell.askSelectedTool();
        IMANComponent preActionTool = getDatasetDefinitionComponent().getPreAction(selectedTool, selectedOperation);
        String preActionMimetype = null;

        if (preActionTool != null) {
            preActionMimetype = getDatasetDefinitionComponent().getToolMimeType(preActionTool);
        }

        // restart launching process from preAction tool
        if ((preActionTool != null) &&
                (preActionMimetype != null) && preActionMimetype.length() > 0) {
            String strAIE = aeShell.askSelectedFileName();

            String[] actionPropName = getDatasetDefinitionComponent().getPreActionParameters(selectedTool, selectedOperation);
            String ref_name = aeShell.askSelectedNamedRef();

            String[] preCommand =
                    buildInputParams(strAIE, actionPropName, ref_name, selectedOperation);
            PreActionShell postCloseShell = new PreActionShell(aeShell, selectedOperation);

            AIFShell aifShell = new AIFShell("");
            if (preCommand != null
                    && preCommand.length > 0) {
                aifShell.setCommand(preCommand);
            }

            aifShell.setMimeType(preActionMimetype);
            aifShell.registerListener(postCloseShell);
            if (selectedOperation == ACTION_OPEN
                    || selectedOperation == ACTION_OPEN_USING) {
                // Open actions run the shell with "O" and print actions with "P". Other actions
                // set no shell action.
                aifShell.setAction("O");
            } else if (selectedOperation == ACTION_PRINT
                    || selectedOperation == ACTION_PRINT_USING) {
                aifShell.setAction("P");
            }

            String preferenceKey = new StringBuffer().append("IMAN_").append(componentType.getTypeName()).append("_").append(preActionTool.toString()).append("_searchBy").toString();
            IMANPreferenceService preferenceService = getIMANSession().getPreferenceService();
            String searchBy = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,
                    preferenceKey);

            if (Debug.isOn("dataset,tool")) {
                Debug.println(new StringBuffer().append("Preference [").append(preferenceKey).append("] value [").append(searchBy).append("]").toString());
            }

            if (searchBy != null
                    && searchBy.length() > 0) {
                aifShell.setSearchBy(searchBy);
            }

            aifShell.start();

        } else {
            toolStartUp(aeShell, selectedOperation);
        }
    }

    /**
     * Starts the external application using the <code>AIFShell</code> class.<br>
     * For open actions it builds the command line from the tool's input switches,
     * adding CAE and Alias specific arguments where needed, and starts one shell.
     * For print actions it starts one shell per exported file.
     *
     * @param aeShell the shell holding the tool operation information.
     * @param action  valid operations are ACTION_OPEN, ACTION_OPEN_USING,
     *                ACTION_PRINT, ACTION_PRINT_USING
     * @see AIFShell
     */
    void toolStartUp(AEShell aeShell, int action)
            throws IMANException {
        File[] files = null;
        String primaryField = null;
        String namedRefName = null;
        String mimetype = null;
        InterfaceShellListener listener = null;

        IMANComponent selectedTool = aeShell.askSelectedTool();
        files = aeShell.askExportedFiles();
        primaryField = aeShell.askSelectedFileName();
        namedRefName = aeShell.askSelectedNamedRef();
        mimetype = aeShell.askSelectedMimeType();

        String searchBy = aeShell.askSearchBy();

        Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");


        IMANComponentDatasetDefinition definitionComp = getDatasetDefinitionComponent();
        String[] argString = definitionComp.getToolInputSwitches(selectedTool, action);
        String plType = getType();

        // paramArrayList is an instance field shared by every launch of this dataset. It is
        // cleared so arguments from an earlier launch are not repeated.
        paramArrayList.clear();
        if (Debug.isOn("tool,dataset")) {
            if (argString != null) {
                Debug.print("  input switches: ");
                for (int xx = 0; xx < argString.length; xx++) {
                    Debug.print(new StringBuffer().append(argString[xx]).append(" ").toString());
                }
                Debug.println("");
            }
        }

        if (action == ACTION_OPEN
                || action == ACTION_OPEN_USING) {

            String toolName = selectedTool.toString();
            String appKey = getApplRegKey(plType);
            // For CAE dataset types the command begins with "Generic_Encapsulation" and the
            // working directory, before the tool's own switches. For the MeshingTool its
            // pre-action runs first.
            if (appKey != null && (appKey.equals("CAE"))) {
                try {
                    String workingDirectory = getCurrentWorkingDir();

                    if (toolName.equalsIgnoreCase("MeshingTool")) {
                        launchPreAction(aeShell);
                    }

                    paramArrayList.add("Generic_Encapsulation");

                    paramArrayList.add(workingDirectory);


                } catch (IMANException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IMANException(e);
                }
            }

            // The Alias project tool requires the license check to pass. On failure a message is
            // posted and no shell is started.
            if (toolName.equals(registry.getString("AliasProjectDatasetTool"))) {
                boolean hasGMLicense;
                CheckTcAEGMOLicense tempGML = new CheckTcAEGMOLicense(session);
                hasGMLicense = tempGML.checkGMOLicense();
                if (!hasGMLicense) {
                    String text = registry.getString("noGMLicense");
                    String title = registry.getString("NoGMLicense.TITLE");
                    MessageBox.post(text, title, MessageBox.ERROR);
                    return;
                }

                try {
                    launchPreAction(aeShell);

                    // The converted file path is read from AliasOpenAction after the pre-action
                    // has run. It is passed as "-e <AliasEncapArgs>=<path>" ahead of the tool
                    // switches.
                    String convertedFile = AliasOpenAction.ouputXMLFilePath;
                    String formedFileString = null;
                    String strFileKey = registry.getString("AliasEncapArgs");
                    if (convertedFile != null) {
                        formedFileString = new StringBuffer().append(strFileKey).append("=").append(AliasOpenAction.ouputXMLFilePath).toString();
                    }

                    paramArrayList.add("-e");
                    paramArrayList.add(formedFileString);
                } catch (IMANException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IMANException(e);
                }
            }

            // Switch-derived arguments always come after any CAE or Alias arguments added above.
            String[] tmpCommand = buildInputParams(primaryField, argString, namedRefName, action);
            int tcLength = tmpCommand.length;
            for (int i = 0; i < tcLength; i++) {
                String param = tmpCommand[i];
                paramArrayList.add(param);
            }

            String[] command1 = (String[]) paramArrayList.toArray(new String[0]);

            AIFShell aifShell = new AIFShell("");

            try {
                if (Debug.isOn("runner")) {
                    aifShell.setVerbose();
                    if (Debug.isOn("tool,dataset")) {
                        if (command1 != null) {
                            Debug.print("AIFShell command: ");
                            for (int xx = 0; xx < command1.length; xx++) {
                                Debug.print(new StringBuffer().append(command1[xx]).append(" ").toString());
                            }
                            Debug.println("");
                        }
                    }
                }

            } catch (Exception exp) {
                Debug.printStackTrace(exp);
            }

            if (command1 != null
                    && command1.length > 0) {
                aifShell.setCommand(command1);
            }

            if (mimetype != null && mimetype.length() > 0) {
                aifShell.setMimeType(mimetype);
            }
            aifShell.registerListener(aeShell);
            aifShell.setAction("O");
            if (listener != null) {
                aifShell.registerListener(listener);
            } else {
                aifShell.registerListener(aeShell);
            }
            aifShell.setAction("O");
            if (searchBy != null && searchBy.length() > 0) {
                aifShell.setSearchBy(searchBy);
            }
            if (Debug.isOn("tool,dataset")) {
                Debug.println(new StringBuffer().append("Starting AIFShell [").append(aifShell).append("]").toString());
            }

            aifShell.start();

        } else if (action == ACTION_PRINT || action == ACTION_PRINT_USING) {

            // exportedFiles is null when the tool operation did not allow export, and then nothing
            // is printed.
            if (files != null) {
                String[] command1 = null;
                AIFShell aifShell = null;
                int cnt = 0;
                int max = files.length;

                for (int i = 0; i < max; i++) {


                    command1 = buildInputParams(files[i].getPath(), argString, namedRefName, action);
                    aifShell = new AIFShell("");

                    if (command1 != null && command1.length > 0) {
                        aifShell.setCommand(command1);
                    }

                    if (mimetype != null && mimetype.length() > 0) {
                        aifShell.setMimeType(mimetype);
                    }


                    aifShell.setAction("P");

                    cnt++;
                    // One shell is started per exported file, but only the last one reports back
                    // to the AEShell. The AEShell therefore gets a single notification for the
                    // whole print job.
                    if (cnt == max) {
                        aifShell.registerListener(aeShell);
                    }

                    aifShell.start();
                }
            }
        }
    }

    /**
     * Launches the pre-action registered for the selected tool under the
     * registry key <code>toolName.PREACTION</code>, if any.
     *
     * @param aeShell the shell holding the tool operation information.
     */
    void launchPreAction(AEShell aeShell)
            throws Exception {
        Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");


        IMANComponent selectedToolComp = aeShell.askSelectedTool();
        String toolName = selectedToolComp.toString();
        String aeProperty = "PREACTION";

        // The registry key is "<tool name>.PREACTION", for example "MeshingTool.PREACTION". No
        // entry means there is no pre-action and nothing happens.
        String startUpAENamespace = new StringBuffer().append(toolName).append(".").append(aeProperty).toString();


        String selectedToolName = registry.getString(startUpAENamespace, null);

        if (Debug.isOn("tool,dataset")) {
            Debug.println(new StringBuffer().append("launchPreAction() with selectedToolName [").append(selectedToolName).append("]").toString());
        }

        if (selectedToolName != null) {
            try {
                // The pre-action class is built with the AEShell as its constructor argument.
                // Failures are printed and rethrown to the caller.
                AbstractDatasetOpenPreAction preAction = (AbstractDatasetOpenPreAction) Instancer.newInstanceEx(selectedToolName, aeShell);
                preAction.startPreAction();
            } catch (Exception e) {
                System.out.println(e.getMessage());
                Debug.printStackTrace(e);
                throw e;
            }
        }
    }

    /**
     * Construct commands for <code>AIFShell</code> used to launch external
     * application.<br>
     * Symbols used in the tool's input switches include the following:
     * <ul>
     * <li>$OBJECT_TAG: The object string of the current dataset
     * <li>$OBJECT: The current dataset's object name
     * <li>$USER: The IMAN user id
     * <li>$GROUP: The group full name
     * <li>$ACCESS: The access privileges granted to the user in regard to the
     * current dataset
     * <li>$ACTION: IMAN action, e.g., "open" or "print"
     * <li>$NAMEDREF: The target file for the first match of <code>ref_name</code>,
     * afterwards an exported file matching the template of the named reference
     * </ul>
     * Other switches are passed as they are.
     *
     * @param target_file the name of the file to open.
     * @param argumentString the input switches of the tool.
     * @param ref_name the named reference of the target file.
     * @param action the action.
     * @return the arguments built from the input switches.
     * @see AIFShell
     */
    String[] buildInputParams(String target_file,
                              String[] argumentString,
                              String ref_name,
                              int action) {
        String temp_string = null;
        boolean firstAIEfile = true;

        String current_filename = null;
        String target_obj = null;
        File subDir = null;
        File currentAIF;
        String exportedFiles[] = null;

        Vector commandVector = new Vector();

        String targetTemplate = null;

        currentAIF = new File(target_file);
        subDir = currentAIF.getParentFile();
        if (subDir != null && subDir.isDirectory() && subDir.exists()) {
            // File names are taken from the directory of the target file, which is where the
            // dataset was exported. They are the candidates for later named-reference switches.
            exportedFiles = subDir.list();
            target_obj = subDir.getName();
        }

        if (target_file == null) {
            current_filename = null;
        } else {
            current_filename = currentAIF.getName();
        }

        if (Debug.isOn("tool,dataset")) {
            Debug.print(new StringBuffer().append("==> buildInputParams(inputFileName [").append(target_file).append("], ref_name [").append(ref_name).append("], action ").append(action).append(") ").toString());
            if (argumentString != null) {
                for (int j = 0; j < argumentString.length; j++) {
                    Debug.println(new StringBuffer().append("\t").append(argumentString[j]).append(" ").toString());
                }
                Debug.println("");

                Debug.println(new StringBuffer().append("\tinputFile [").append(current_filename).append("], currExportDir [").append(subDir).append("] has ").append(exportedFiles == null ? 0 : exportedFiles.length).append(" exported files").toString());
                for (int ii = 0; ii < exportedFiles.length; ii++) {
                    Debug.println(new StringBuffer().append("\t").append(exportedFiles[ii]).append(" ").toString());
                }
                Debug.println("");
            }
        }

        if (argumentString != null && argumentString.length > 0) {
            try {
                int max = argumentString.length;

                for (int i = 0; i < max; i++) {
                    if (Debug.isOn("tool,dataset")) {
                        Debug.println(new StringBuffer().append("==> Processing [").append(argumentString[i]).append("]").toString());
                    }
                    if (argumentString[i].equals("$OBJECT_TAG")) {
                        temp_string = getObjectString();
                        commandVector.addElement(temp_string);
                    } else if (argumentString[i].equals("$OBJECT")) {
                        temp_string = this.getProperty("object_name");
                        commandVector.addElement(temp_string);
                    } else if (argumentString[i].equals("$USER")) {
                        temp_string = getIMANSession().getUser().getUserId();
                        commandVector.addElement(temp_string);
                    } else if (argumentString[i].equals("$GROUP")) {
                        temp_string = getIMANSession().getGroup().getFullName();
                        commandVector.addElement(temp_string);
                    } else if (argumentString[i].equals("$ACCESS")) {
                        Registry appReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                        String rkey = "";
                        // Both defaults are used only when the kernel registry lacks the key.
                        // Write access is granted when okToModify() holds, read access otherwise.
                        if (okToModify()) {
                            rkey = "WRITE_ACCESS";
                            temp_string = appReg.getString(rkey, "W_ONLY");
                        } else {
                            rkey = "READ_ACCESS";
                            temp_string = appReg.getString(rkey, "R_ONLY");
                        }
                        commandVector.addElement(temp_string);
                    } else if (argumentString[i].equals("$ACTION")) {
                        // For any action other than the four open and print actions, $ACTION
                        // contributes no argument.
                        if (action == ACTION_OPEN) {
                            temp_string = "open";
                            commandVector.addElement(temp_string);

                        } else if (action == ACTION_OPEN_USING) {
                            temp_string = "openusing";
                            commandVector.addElement(temp_string);

                        } else if (action == ACTION_PRINT) {
                            temp_string = "print";
                            commandVector.addElement(temp_string);

                        } else if (action == ACTION_PRINT_USING) {
                            temp_string = "printusing";
                            commandVector.addElement(temp_string);
                        }
                    } else if (argumentString[i].startsWith("$"))// process named references
                    {
                        // Named-reference switches take the form "$<named reference>". Until the
                        // first switch whose name equals ref_name is found, such switches add
                        // nothing. The matching switch becomes target_file. Every later one is
                        // resolved against the exported files in the target's directory instead.
                        // Example: switches {"-f", "$Text", "$Text"} with ref_name "Text" and
                        // target "/w/a.txt" give "-f", "/w/a.txt" and then another exported file
                        // ending in the Text template, if there is one.
                        temp_string = argumentString[i].substring(1);       // skip $ symbol
                        if (firstAIEfile) {
                            if (temp_string.compareTo(ref_name) == 0) // for target file
                            {
                                temp_string = target_file;
                                commandVector.addElement(temp_string);
                                firstAIEfile = false;
                                if (Debug.isOn("tool,dataset")) {
                                    Debug.println(new StringBuffer().append("  Matched ref name [").append(ref_name).append("] with [").append(argumentString[i]).append("]").toString());
                                }
                            }
                        } else {
                            if (exportedFiles != null && exportedFiles.length > 0) {
                                // Find the supported named references on the dataset object
                                // Try to get them only once.
                                if (this.dsNamedRefs == null) {
                                    this.dsNamedRefs = getDatasetDefinitionComponent().
                                            getNamedReferenceContexts();
                                }

                                int dmatch = -1;
                                targetTemplate = null;

                                // Find this current namedReference and set targetTemplate
                                // to point to this current namedReferences file extension
                                for (int jj = 0; jj < dsNamedRefs.length; jj++) {
                                    if (temp_string.compareTo(dsNamedRefs[jj].getNamedReference()) == 0) {
                                        dmatch = jj;
                                        targetTemplate = dsNamedRefs[dmatch].getFileTemplate();
                                        if (Debug.isOn("tool,dataset")) {
                                            Debug.println(new StringBuffer().append("NameRef [").append(dsNamedRefs[dmatch].getNamedReference()).append("] template [").append(targetTemplate).append("]").toString());
                                        }

                                        // strip a leading * from the file template
                                        if (targetTemplate != null && targetTemplate.startsWith("*")) {
                                            // Only a single leading "*" is removed, so a template
                                            // of "*.txt" becomes ".txt" and is then matched as a
                                            // file-name suffix. A template of "*" becomes empty,
                                            // and the length check below makes it match nothing.
                                            targetTemplate = targetTemplate.substring(1);
                                        }
                                        break;
                                    }
                                }

                                if (targetTemplate != null
                                        && targetTemplate.length() != 0) {

                                    // See if any found file names match this file extension
                                    for (int k = 0; k < exportedFiles.length; k++) {
                                        // Skip this filename if it is what we already use for
                                        // the current argument
                                        if (current_filename.equals(exportedFiles[k])) {
                                            if (Debug.isOn("tool,dataset")) {
                                                Debug.println(new StringBuffer().append("  Skipped file [").append(exportedFiles[k]).append("]").toString());
                                            }
                                            // The file already passed as the current argument is
                                            // not offered twice. The first other exported file
                                            // whose name ends with the template is taken, and at
                                            // most one file is added per switch.
                                            continue;
                                        }

                                        // Does this file end in the namereference name
                                        if (exportedFiles[k].endsWith(targetTemplate)) {
                                            if (Debug.isOn("tool,dataset")) {
                                                Debug.println(new StringBuffer().append("Matched filename [").append(exportedFiles[k]).append("] with template [").append(targetTemplate).append("]").toString());
                                            }

                                            if (target_obj == null) {
                                                temp_string = target_obj.concat(exportedFiles[k]);
                                            } else {
                                                temp_string = exportedFiles[k];
                                            }
                                            commandVector.addElement(temp_string);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {

                        // Switches without a leading "$" are passed through unchanged.
                        temp_string = argumentString[i];
                        commandVector.addElement(temp_string);
                    }
                }
            } catch (IMANException iexp) {
            }
        }
        String[] aieCommand = new String[commandVector.size()];

        commandVector.toArray(aieCommand);
        if (Debug.isOn("tool,dataset")) {
            if (aieCommand != null) {
                Debug.print("buildInputParams() returns: ");
                for (int xx = 0; xx < aieCommand.length; xx++) {
                    Debug.print(new StringBuffer().append(aieCommand[xx]).append(" ").toString());
                }
                Debug.println("");
            }
        }

        return aieCommand;
    }


    /**
     * Open a dataset using the tool specified by <code>selectedTool</code>.
     *
     * @param selectedTool the tool selected by the user to carry out the operation.
     * @param subdir       the name of the subdirectory to write files to for this operation.
     * @param primaryFile  filename of the primary AIE.
     */
    public void open(IMANComponent selectedTool,
                     String subdir,
                     String primaryFile)
            throws IMANException, IOException {
        // The dataset is reserved only when the user may modify it.
        open (selectedTool, subdir, primaryFile, okToModify());
    }

    /**
     * Open a dataset using the tool specified by <code>selectedTool</code>.
     *
     * @param selectedTool the tool selected by the user to carry out the operation.
     * @param subdir       the name of the subdirectory to write files to for this operation.
     * @param primaryFile  filename of the primary AIE.
     * @param reserveFlag  whether the dataset is reserved.
     */
    public void open(IMANComponent selectedTool,
                     String subdir,
                     String primaryFile,
                     boolean reserveFlag)
            throws IMANException, IOException {
        // The reservation is taken before the directory is checked. It is cancelled here only when
        // the directory is missing. A failure inside prepareToolForLaunching leaves it in place.
        int checkedoutState = NOT_CHECKED_OUT;
        if (reserveFlag) {
            try {
                checkedoutState = reserveDataset();
            } catch (IMANException exp) {
                throw exp;
            }
        }
        // A directory supplied by the caller is flagged as user-defined. Otherwise a fresh working
        // directory is created.
        boolean userDefinedDir = true;
        if (subdir == null) {
            subdir = getWorkingDir();
            userDefinedDir = false;
        }

        boolean exists = (new File(subdir)).isDirectory();
        if (exists) {
            prepareToolForLaunching(selectedTool,
                                    subdir,
                                    userDefinedDir,
                                    primaryFile,
                                    ACTION_OPEN_USING,
                                    checkedoutState);
        } else {
            IMANSession simanSession = getIMANSession();

            if(reserveFlag && checkedoutState == SHORT_TERM_CHECKED_OUT) {
                try {
                    simanSession.getReservationService().cancelReservation(this);
                } catch (IMANException exp) {
                    throw exp;
                }
            }


            String registryName = "createDirFailed";
            Registry registry = simanSession.getRegistry();
            String errMsg = new StringBuffer().append(registry.getString(registryName)).append(" ").append(subdir).toString();
            throw new IMANException(errMsg);
        }
    }

    /**
     * Purges a dataset from the IMAN database.
     */
    public void purge()
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.purge");
            Journal.endParameter();
        }
        ((IMANComponentDatasetType) componentType).purge(this);
        fireComponentChangeEvent();

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Creates a copy of the dataset with a new name.
     *
     * @param name new name of the dataset.
     * @return imanObject an IMANComponentDataset object.
     */
    public IMANComponentDataset saveAs(String name)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.saveAs");
            Journal.parameterIn(name);
            Journal.endParameter();
        }
        IMANComponentDataset saveAsDataset =
                ((IMANComponentDatasetType) componentType).saveAs(this, name);

        if (Journal.assertActive()) {
            Journal.returnValue("saveAsDataset", saveAsDataset);
            Journal.endMethod();
        }
        return saveAsDataset;
    }

    /**
     * Creates a copy of the dataset with a new name, type and revision.
     *
     * @param name     the name of the new dataset to create.
     * @param type     the type of the new dataset to create.
     * @param revision the dataset revision of the new dataset.
     */

    public IMANComponentDataset saveAs(String name,
                                       String type,
                                       String revision)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.saveAs");
            Journal.parameterIn(name);
            Journal.parameterIn(type);
            Journal.parameterIn(revision);
            Journal.endParameter();
        }
        IMANComponentDataset saveAsDataset = ((IMANComponentDatasetType) componentType).saveAs(this,
                name, type, revision);

        if (Journal.assertActive()) {
            Journal.returnValue("saveAsDataset", saveAsDataset);
            Journal.endMethod();
        }
        return saveAsDataset;
    }

    /**
     * Creates a new dataset from a given version of this dataset.
     *
     * @param name        the name of the new dataset to create.
     * @param type        the type of the new dataset to create.
     * @param revision    the dataset revision of the new dataset.
     * @param version_num the version number of the source version.
     * @see IMANComponentDatasetType#saveVersionAs
     */
    public IMANComponentDataset saveVersionAs(String name, String type, String revision, int version_num) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentDataset.saveVersionAs");
            Journal.parameterIn(name);
            Journal.parameterIn(type);
            Journal.parameterIn(revision);
            Journal.parameterIn(version_num);
            Journal.endParameter();
        }
        IMANComponentDataset dataset = ((IMANComponentDatasetType) componentType).saveVersionAs(this, version_num,
                name, type, revision);

        if (Journal.assertActive()) {
            Journal.returnValue("saveVersionAs", dataset);
            Journal.endMethod();
        }
        return dataset;
    }

    /**
     * Return all components of the "ref_list" relation of the dataset.
     */
    public IMANComponent[] getNamedReferences()
            throws IMANException {
        return getRelatedComponents("ref_list");
    }

    /**
     * Retrieve ImanFile components from the dataset.<br>
     * Of the components related to this dataset, only those of type
     * "ImanFile" are kept.
     *
     * @return list of imanfile object related to this dataset.
     */
    public IMANComponentImanFile[] getImanFiles()
            throws IMANException {
        int size = 0;
        IMANComponent unknownComponents[] = getRelatedList().toIMANComponentArray();
        size = unknownComponents.length;

        Vector vector = new Vector();

        for (int i = 0; i < size; i++) {
            // Imanfile objects are determined based on their object type.
            IMANComponent known = unknownComponents[i];
            String knownType = known.getType();
            // Files are picked by their type name, ignoring case, not by class.
            if (knownType.equalsIgnoreCase("ImanFile")) {
                vector.addElement(known);
            }
        }
        IMANComponentImanFile[] result = new IMANComponentImanFile[vector.size()];
        vector.toArray(result);
        return result;
    }

    /**
     * Retrieve the components related to the dataset, excluding tools, files,
     * the dataset definition, users, groups, sites and revision anchors.
     *
     * @return an array of database objects
     */
    public IMANComponent[] getNonImanFileObjects()
            throws IMANException {
        int size = 0;
        IMANComponent unknownComponents[] = getRelatedList().toIMANComponentArray();
        size = unknownComponents.length;

        Vector vector = new Vector();

        for (int i = 0; i < size; i++) {
            IMANComponent known = unknownComponents[i];
            // Null entries and the excluded classes are skipped. RevisionAnchor entries are
            // recognized by type name only.
            if (known == null) {
                continue;
            }

            if (known instanceof IMANComponentTool) {
                continue;
            }

            if (known instanceof IMANComponentImanFile) {
                continue;
            }

            if (known instanceof IMANComponentDatasetDefinition) {
                continue;
            }

            if (known instanceof IMANComponentUser) {
                continue;
            }

            if (known instanceof IMANComponentGroup) {
                continue;
            }

            if (known instanceof IMANComponentSite) {
                continue;
            }

            String knownType = known.getType();

            if (knownType.equalsIgnoreCase("RevisionAnchor")) {
                continue;
            }

            vector.addElement(known);
        }


        IMANComponent[] result = new IMANComponent[vector.size()];
        vector.toArray(result);
        return result;
    }

    /**
     * A dataset is always reported as a container.
     */
    public boolean isContainer() {
        return true;
    }

    /**
     * More than one version always qualifies. With exactly one tool, the dataset qualifies only if
     * that tool opens more than one primary file. With no tools or several tools it always
     * qualifies.
     */
    public boolean isSuitableForOpenAs() throws IMANException {

        IMANComponentDataset[] versionedDatasets = getAllVersions();
        if (versionedDatasets != null
                && versionedDatasets.length > 1) {
            return true;
        }

        // With a single tool, only suitable if there is more than one primary file
        IMANComponentDatasetDefinition def = getDatasetDefinitionComponent();

        IMANComponent[] toollist = def.getTools();
        if (toollist != null
                && toollist.length == 1) {
            String[] files = getPrimaryFileNames(toollist[0], IMANComponentDataset.ACTION_OPEN);
            if (files == null
                    || files.length <= 1) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Returns the dataset definition component for this dataset,
     * looking it up once by the type name and caching it.
     *
     * @return the IMANComponentDatasetDefinition for this dataset object.
     */
    public IMANComponentDatasetDefinition getDatasetDefinitionComponent()
            throws IMANException {
        // The definition is looked up by the dataset's type name through the "DatasetType" type
        // component.
        if (dsDefinitionComp == null) {
            String typeName = componentType.getTypeName();
            IMANComponentDatasetDefinitionType datasetDefinitionType =
                    (IMANComponentDatasetDefinitionType)
                            session.getTypeComponent("DatasetType");

            dsDefinitionComp = datasetDefinitionType.find(typeName);

        }

        return dsDefinitionComp;
    }

    /**
     * Indicates that the dataset is an upload from the desktop.
     *
     * @param isUploadingDataset true or false.
     */
    public void setUploadingFlag(boolean isUploadingDataset) {
        // uploadingDataset is static, so the flag is shared by all dataset instances rather than
        // held per dataset.
        uploadingDataset = isUploadingDataset;
    }

    /**
     * Returns the uploading flag.
     *
     * @return true if a dataset is being uploaded, otherwise <code>false</code>.
     */
    public boolean askUploadingFlag() {
        return uploadingDataset;
    }

    /**
     * Set the tool to be used to open the dataset when the user presses the "open" button.
     */
    public void setDefaultTool(IMANComponent defaultTool)
            throws IMANException {
        // A null tool is ignored. A tool equal to the current "tool_used" reference causes no
        // update. Otherwise the new default tool is set by its object_name.
        if (defaultTool == null) {
            return;
        }

        IMANComponent currDefaultTool = getIMANProperty("tool_used").getReferenceValue();
        if (currDefaultTool != null && currDefaultTool.equals(defaultTool)) {
            return;
        }

        String defaultToolName = defaultTool.getProperty("object_name");
        IMANComponentDatasetType datasetType = (IMANComponentDatasetType) getTypeComponent();
        datasetType.setDefaultTool(this, defaultToolName);
    }

    /**
     * Returns the tool to use when the user presses the "open" button.
     *
     * @return the default tool of the dataset.
     * @see IMANComponentDatasetType#getDefaultTool
     */
    public IMANComponent getDefaultTool()
            throws IMANException {
        IMANComponentDatasetType datasetType = (IMANComponentDatasetType) getTypeComponent();
        return datasetType.getDefaultTool(this);
    }

    /**
     * Returns "CAE" only when "CAE" appears in IMAN_encapsulation_application_key and datasetType
     * exactly matches an entry of CAE_analysis_tools. Otherwise it returns null. Both preferences
     * must exist, because their arrays are read without null checks.
     */
    public String getApplRegKey(String datasetType)
            throws IMANException {
        String appKey = null;
        IMANPreferenceService pserv = session.getPreferenceService();

        String[] appRegistryList = pserv.getStringArray(
                IMANPreferenceService.IMAN_preference_all,
                "IMAN_encapsulation_application_key");
        for (int x = 0; x < appRegistryList.length; x++) {

            // The dataset type belongs to CAE if it is listed among the CAE analysis tools
            if (appRegistryList[x].equals("CAE")) {
                String[] caeFileList =
                        pserv.getStringArray(IMANPreferenceService.IMAN_preference_all, "CAE_analysis_tools");
                for (int i = 0; i < caeFileList.length; i++) {
                    if (datasetType.equals(caeFileList[i])) {
                        appKey = "CAE";
                        break;
                    }
                }
            }
        }
        return appKey;
    }

    /**
     * Set the directory where IMANFiles are exported
     * on local disk.
     *
     * @param dirName dir name.
     */
    public void setCurrentWorkingDir(String dirName) {
        // reqDir is static, so the last directory set by any dataset is what getCurrentWorkingDir
        // returns for all of them.
        reqDir = dirName;
    }


    /**
     * Returns current working directory where IMANFiles
     * are exported onto local disk.
     */
    public String getCurrentWorkingDir() {
        return reqDir;
    }

    /**
     * Returns the string corresponding to
     * a specified action.
     */
    public static String getAction(int action) {
        // Example: getAction(12) gives "ACTION_SEND", while getAction(13) or getAction(-1) gives
        // "ACTION_UNKNOWN".
        if (action >= 0 && action < actionString.length) {
            return actionString[action];
        }
        return actionString[0];
    }
}
