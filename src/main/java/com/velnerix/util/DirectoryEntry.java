package com.velnerix.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
    Class for simple directory scanning.
    This extends File, and files and directories are kept in vectors.

    Example usage:
    <XMP>
    DirectoryEntry fDir = new DirectoryEntry(dirname);
    fDir.setFoldCase(true);     // sort ignoring case
    fDir.scanFiles(DirectoryEntry.SORT_BY_NAME_DESCENDING);
    String[] fileNames = fDir.getFileNames();
    String[] dirNames = fDir.getDirectoryNames();
    for (int i=0;i<fileNames.length;i++)
    	System.out.println("file: " + fileNames[i]);
    for (int j=0;j<dirNames.length;j++)
    	System.out.println("dir: " + dirNames[j]);

    </XMP>
*/

public class DirectoryEntry extends File
{
    //---- constants --------------------------------
    /**
	Flag parameter for scanFiles method which indicates no sort order

	@see #scanFiles
    */
    public static final int NO_SORT = 0;

    /**
	Flag parameter for scanFiles method which indicates an ascending sort
	ordering on file name.

	@see #scanFiles
    */
    public static final int SORT_BY_NAME_ASCENDING = 1;

    /**
	Flag parameter for scanFiles method which indicates a descending sort
	ordering on file names.

	@see #scanFiles
    */
    public static final int SORT_BY_NAME_DESCENDING = 2;

    /**
	Flag parameter for scanFiles method which indicates an ascending sort
	ordering on file date-time.

	@see #scanFiles
    */
    public static final int SORT_BY_DATE_ASCENDING = 3;

    /**
	Flag parameter for scanFiles method which indicates a descending sort
	ordering on file date-time.

	@see #scanFiles
    */
    public static final int SORT_BY_DATE_DESCENDING = 4;

    /**
	Flag parameter for scanFiles method which indicates an ascending sort
	ordering on the file size

	@see #scanFiles
    */
    public static final int SORT_BY_SIZE_ASCENDING = 5;

    /**
	Flag parameter for scanFiles method which indicates a descending sort
	ordering on the file size

	@see #scanFiles
    */
    public static final int SORT_BY_SIZE_DESCENDING = 6;

    //---- instance vars ------------------------------------
    private boolean		debug = false;
    /**
     * Null until a scan. files holds File objects and directories holds DirectoryEntry objects.
     */
    private Vector		files;
    private Vector		directories;
    private FilenameFilter	filter;
    /**
     * Set when the path does not exist at construction or when a scan throws; it is never cleared.
     */
    private boolean		anError = false;
    private boolean		foldCase = false;

    //---- constructors ----------------------------------------
    /**
	 * Create an entry corresponding to a file or directory.
	 *
	 * @param path file or directory
	 */
    public DirectoryEntry(String path)
    {
        this(path, (FilenameFilter)null, false);
    }

    /**
	 * Create an entry corresponding to a file or directory with a filter.
	 *
	 * @param path file or directory
	 * @param filter see java.io.File.list()
	 */
    public DirectoryEntry(String path, FilenameFilter filter)
    {
        this(path, filter, false);
    }

    /**
	 * Create an entry corresponding to a file or directory
	 * with a filter and debugging logging.
	 *
	 * @param path file or directory
	 * @param filter see java.io.File.list()
	 * @param debug whether to debug
	 */
    public DirectoryEntry(String path, FilenameFilter filter, boolean debug)
    {
        super(path);

	this.debug = debug;

	// Existence is checked only once, so a path created later still reports an error.
	if (!this.exists()) {
	    anError = true;
	}

	this.filter = filter;
    }

    /**
	 * Output diagnostic information if debugging.
	 * @param msg message
	 */
    void dbg(String msg)
    {
	if (this.debug) {
	    System.out.println(this.getClass().getName() +": "+msg);
	    System.out.flush();
	}
    }

    //---- class methods -----------------------------------
    /**
	 *  Sets the case folding attribute
	 *  when sorting these files and directories by name.
	 *  If the case folding attribute is true
	 *  then the files and directories lists
	 *  will be sorted without case sensitivity,
	 *  but file names retrieved through the getter methods
	 *  will retain their original case.
	 *  The default is not to fold case.
	 *
	 *  @param fold whether to fold case when sorting
	 */
    public void setFoldCase(boolean fold) {
	foldCase = fold;
    }

    /**
	 *  Set the file name filter for this entry.
	 *
	 *  @param filter - see java.io.File.list
	 */
    public void setFilter(FilenameFilter filter) {
	this.filter = filter;
    }

    /**
	 *  Scan the files in the directory list and sort as specified.
	 *  the sortOrder value determines the ordering of the entries
	 *  in the directories and files lists.
	 *
	 *  @param sortOrder how to sort the lists
	 */
    public void scanFiles(int sortOrder)
    {
        try {
	    // Get list of files

	    String[] fileList = null;
	    // list returns null when this is not a readable directory. The resulting exception is
	    // caught below, which sets anError and leaves both vectors as they were before the scan.
	    if (filter != null) {
		fileList = this.list(filter);
	    } else {
		fileList = this.list();
	    }

	    // setup the vectors

	    files = new Vector(fileList.length);
	    directories = new Vector(fileList.length);

	    File aFileName = null;

	    for (int i=0; i<fileList.length; i++) {
		aFileName = null;
		// Avoids a doubled separator when the path already ends in one, as a root directory does.
		if (this.getAbsolutePath().endsWith(this.separator)) {
		    aFileName = new File(this.getAbsolutePath()+fileList[i]);
		} else {
		    aFileName = new File(this.getAbsolutePath()+this.separator+fileList[i]);
		}
		if (aFileName.isDirectory()) {
		    // Each subdirectory gets a new entry without this entry's filter or debug flag, and it
		    // is not scanned.
		    this.addToVector(directories, new DirectoryEntry(aFileName.getAbsolutePath()), sortOrder);
		} else {
		    this.addToVector(files, aFileName, sortOrder);
		}
	    }
        } catch (Exception e) {
		// A failure partway through leaves the vectors partly filled.
		this.anError= true;
	}
    }

    /**
     * Scans the files in the directory list and checks to see
     * if any files exist in the directory (returned by hasFiles()).
     * The directory list is filled, unsorted; the file list is not
     * filled, so getFiles() returns null or an empty vector.
     *
     * @see	#hasFiles	whether or not the directories conatins files
     */
    public void scanHasFiles()
    {
        try {
	    // Get list of files

	    String[] fileList = null;
	    if (filter != null) {
		fileList = this.list(filter);
	    } else {
		fileList = this.list();
	    }

	    // setup the vectors

	    files = null;
	    // Only directories are collected here; files stays null unless a non-directory entry
	    // exists.
	    directories = new Vector(fileList.length);

	    File aFileName = null;

	    for (int i=0; i<fileList.length; i++) {
		aFileName = null;
		if (this.getAbsolutePath().endsWith(this.separator)) {
		    aFileName = new File(this.getAbsolutePath()+fileList[i]);
		} else {
		    aFileName = new File(this.getAbsolutePath()+this.separator+fileList[i]);
		}
		if (aFileName.isDirectory()) {
		    this.addToVector(directories, new DirectoryEntry(aFileName.getAbsolutePath()), NO_SORT);
		} else if (files==null) {
		    // This empty vector only marks that a file was seen; the file itself is not stored.
		    files = new Vector();
		}
	    }
        } catch (Exception e) {
		this.anError= true;
	}
    }

    /**
     * Indicates whether file entries were found.
     * This is useful in case where only a check
     * was made whether the directory has files or not
     * (see scanHasFiles()).
     *
     * @return  whether or not the directories conatins files
     */
    public boolean hasFiles()
    {
	// After scanFiles this is true even for a directory with no files, since files is then an
	// empty vector.
	return files != null;
    }

    /**
	 * Dtermines whether an error occured while reading
	 * the directory or file.
	 *
	 * @return whether or not there was an error in building directory information
	 */
    public boolean errorOccurred()
    {
	return anError;
    }

    /**
	 * Gets all the directories in the directory.
	 *
	 * @return Vector of DirectoryEntry objects
	 */
    public Vector getDirectories()
    {
	return directories;
    }

    /**
	 * Gets all the files in the directory.
	 *
	 * @return Vector of File objects
	 */
    public Vector getFiles()
    {
	return files;
    }

    /**
	 * Turns off the filter for this entry.
	 * (see java.io.File.list)
	 */
    public void setNoFilter(){
	filter = null;
    }

    /**
	 * Gets the file names only (not subdirectories) in directory.
	 *
	 * @return files	files only (not subdirectories)
	 */
    public String[] getFileNames(){
	// Throws NullPointerException before any scan or after scanHasFiles found no files. The names
	// returned are absolute paths.
	String[] names = new String[files.size()];

	for (int i=0; i<files.size(); i++) {
	    names[i] = ((File)files.elementAt(i)).getAbsolutePath();
	}
	return names;
    }

    /**
	 * Gets the directories names only (not files) in directory.
	 *
	 * @return directories	subdirectories only (not files)
	 */
    public String[] getDirectoryNames(){
	String[] names = new String[directories.size()];

	for (int i=0; i<directories.size(); i++) {
	    names[i] = ((DirectoryEntry)directories.elementAt(i)).getAbsolutePath();
	}
	return names;
    }

    /**
    Adds the specified file to the end of the files vector
    and sorts as specified.
    @param v file list
    @param newFile new file name to add
    @param sortOrder whether to apply a sort to the files list
    */
    private void addToVector(Vector v, File newFile, int sortOrder){

        final int ZERO = 0;
	boolean added = false;

	int i = ZERO;
	int currentSize = v.size();

	// An empty vector or NO_SORT just appends the file.
	if ((currentSize!=ZERO) && (sortOrder != NO_SORT)) {

	    // Insertion sort: the new file goes before the first element it strictly precedes, and
	    // ties go after existing equal elements, keeping scan order. E.g. adding b to ascending
	    // names [a, c] inserts it at index 1.
	    for (i=0; i<currentSize; i++) {
		File currentFile = (File)v.elementAt(i);
		switch (sortOrder) {
		    case SORT_BY_NAME_ASCENDING:
			String newName = newFile.getName();
			String currentName = currentFile.getName();
			// Names are lowercased only for the comparison; the stored File objects keep their
			// original case.
			if (foldCase) {
			    currentName = currentName.toLowerCase();
			    newName = newName.toLowerCase();
			}
			if (newName.compareTo(currentName)<0) {
			    v.insertElementAt(newFile,i);
			    added = true;
			}
			break;
		    case SORT_BY_NAME_DESCENDING:
			newName = newFile.getName();
			currentName = currentFile.getName();
			if (foldCase) {
			    currentName = currentName.toLowerCase();
			    newName = newName.toLowerCase();
			}
			if (newName.compareTo(currentName)>0) {
			    v.insertElementAt(newFile,i);
			    added = true;
			}
			break;
		    case SORT_BY_DATE_ASCENDING:
			if (newFile.lastModified()<currentFile.lastModified()){
			    v.insertElementAt(newFile,i);
			    added = true;
			}
			break;
		    case SORT_BY_DATE_DESCENDING:
			if (newFile.lastModified()>currentFile.lastModified()){
			    v.insertElementAt(newFile,i);
			    added = true;
			}
			break;
		    case SORT_BY_SIZE_ASCENDING:
			if (newFile.length()<currentFile.length()){
			    v.insertElementAt(newFile,i);
			    added = true;
			}
			break;
		    case SORT_BY_SIZE_DESCENDING:
			if (newFile.length()>currentFile.length()){
			    v.insertElementAt(newFile,i);
			    added = true;
			}
			break;
		}
		// The loop must stop after inserting, because the insertion shifts the elements and the
		// loop bound was taken before it.
		if (added) {
		    dbg("Added file " + newFile.getName());
		    break;
		}
	    }
	    // No element ranks after the new file, so it belongs at the end.
	    if (!added){
		v.addElement(newFile);
	    }
        } else {
	    v.addElement(newFile);
	    dbg("Added file " + newFile.getName());
	}
    }
}
