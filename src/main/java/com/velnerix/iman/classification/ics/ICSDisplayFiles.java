package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.util.Vector;

/**
 *  Collects the files of datasets that are to be displayed
 */
public class ICSDisplayFiles {

    private IMANSession m_session;
    private ICSDatasetFile[] m_displayFiles;
    /**
     * Both lists are static and shared by every instance. The first instance built with a session
     * loads them from preferences, and later instances keep those values.
     */
    private static String[] m_listedDocuments = null;
    private static String[] m_searchOrder = null;
    private int m_indexOfShownFile;


    /**
     *  Constructor for the ICSDisplayFiles object
     *
     *@param  session the session
     */
    public ICSDisplayFiles(IMANSession session) {
        m_session = session;
        m_displayFiles = new ICSDatasetFile[0];

        // getListedDocuments returns the default list if the preference lookup throws.
        if (m_listedDocuments == null) {
            m_listedDocuments = getListedDocuments();
        }

        if (m_searchOrder == null) {
            m_searchOrder = getInitialSearchOrder();
        }

    }

    /**
     *  Constructor for the ICSDisplayFiles object
     *
     *@param  dispFiles the files to copy
     */
    public ICSDisplayFiles(ICSDatasetFile[] dispFiles) {

        // Only the array of references is copied, not the ICSDatasetFile objects. This constructor
        // leaves the session null and loads neither static list.
        m_displayFiles = new ICSDatasetFile[dispFiles.length];
        System.arraycopy(dispFiles, 0, m_displayFiles, 0, dispFiles.length);

    }

    /**
     *  Gets the searchOrder attribute of the ICSDisplayFiles object
     *
     *@return    The searchOrder value
     */
    public String[] getSearchOrder() {
        return m_searchOrder;
    }

    /**
     *  Gets the numberofFiles attribute of the ICSDisplayFiles object
     *
     *@return    The numberofFiles value
     */
    public int getNumberofFiles() {
        return m_displayFiles.length;
    }

    /**
     *  Gets the displayFile attribute of the ICSDisplayFiles object
     *
     *@param  index index of the file
     *@return       The displayFile value
     */
    public ICSDatasetFile getDisplayFile(int index) {

        ICSDatasetFile object = null;

        // An index at or past the end returns null instead of throwing.
        if (index < m_displayFiles.length) {

            object = m_displayFiles[index];

        }

        return object;

    }

    /**
     *  Gets the last display file with the given named reference
     *
     *@param  docType named reference
     *@return         The displayFile value
     */
    public ICSDatasetFile getDisplayFile(String docType) {

        ICSDatasetFile object = null;

        // The loop does not stop at the first match, so the last entry with that named reference
        // wins.
        for (int i = 0; i < m_displayFiles.length; i++) {

            if (m_displayFiles[i].getNamedReference().equals(docType)) {
                object = m_displayFiles[i];
            }

        }

        return object;

    }

    /**
     *  Sets the indexOfShownFile attribute of the ICSDisplayFiles object
     *
     *@param  indx The new indexOfShownFile value
     */
    public void setIndexOfShownFile(int indx) {

        m_indexOfShownFile = indx;

    }

    /**
     *  Gets the indexOfShownFile attribute of the ICSDisplayFiles object
     *
     *@return    The indexOfShownFile value
     */
    public int getIndexOfShownFile() {

        return m_indexOfShownFile;

    }

    /**
     *  Gets the length attribute of the ICSDisplayFiles object
     *
     *@return    The length value
     */
    public int getLength() {

        return m_displayFiles.length;

    }

    /**
     *  Adds the file if its named reference is a listed document type
     *
     *@param  displayFile The file to be added
     */
    public void addDisplayFile(ICSDatasetFile displayFile) {

        String type = displayFile.getNamedReference();

        // Files whose named reference is not a listed type are dropped without notice. Each add
        // copies the whole array to grow it by one.
        for (int i = 0; i < m_listedDocuments.length; i++) {

            if (m_listedDocuments[i].equals(type)) {

                ICSDatasetFile[] temp = new ICSDatasetFile[m_displayFiles.length + 1];

                System.arraycopy(m_displayFiles, 0, temp, 0, m_displayFiles.length);

                temp[m_displayFiles.length] = displayFile;

                m_displayFiles = temp;

            }
        }
    }

    /**
     *  Adds the cached files of the listed named references of the dataset
     *
     *@param  dataset The dataset whose files are to be added
     */
    public void addDisplayFiles(IMANComponentDataset dataset) {

        try {
            String[] refTypes = ICSFileHelper.getNamedReferences(dataset) ;
            // Null means the ref_names property is absent or could not be read, and nothing is
            // added.
            if (refTypes == null) {
                return;
            }
            for (int i = 0; i < refTypes.length; i++) {

                for (int j = 0; j < m_listedDocuments.length; j++) {
                    if (m_listedDocuments[j].equals(refTypes[i])) {
                        String[] fileNames = dataset.getFileNames(refTypes[i]);

                        for (int k = 0; k < fileNames.length; k++) {
                            // assembly top files are skipped
                            if (!fileNames[k].equals("TopOfAssembly.jt") && !fileNames[k].endsWith("_A.prt")) {

                                // The file is exported only when no cached copy exists, unless the
                                // registry turns the cache off.
                                File exportedFile =  ICSFileHelper.getCachedFile( dataset, fileNames[k], refTypes[i]) ;

                                ICSDatasetFile ICSFile = new ICSDatasetFile(exportedFile, dataset, null, refTypes[i], fileNames[k]);

                                // Duplicates are detected by cached path, so a file reached twice
                                // is added only once.
                                if (!containsFile(ICSFile)) {
                                    addDisplayFile(ICSFile);
                                }

                            }

                        }
                    }
                }

            }
        } catch (IMANException ime) {
            // A failure part-way through keeps any files already added.
            Debug.println("ICSDisplayFiles.addDisplayFiles() throws " + ime);
        }
    }

    /**
     *  Checks whether a file with the same path is already contained
     *
     *@param  file the file to look for
     *@return      true if already contained
     */
    private boolean containsFile(ICSDatasetFile file) {

        boolean alreadyContains = false;

        for (int i = 0; i < m_displayFiles.length; i++) {
            // Entries without a file, such as delegated ones, never count as duplicates.
            if (m_displayFiles[i].getFile() != null) {
                if (m_displayFiles[i].getFile().getPath().compareTo(file.getFile().getPath()) == 0) {
                    alreadyContains = true;
                }
            }
        }

        return alreadyContains;
    }

    /**
     *  Gets the listedDocuments attribute of the ICSDisplayFiles object
     *
     *@return    The listedDocuments value
     */
    private String[] getListedDocuments() {

        String[] documentTypes = null;

        // The order of this list is the display order that sortFilesAsListed applies.
        String[] defaultArray = new String[]{"BOMAssembly", "JTAssembly", "JTPART", "Image", "Markup", "3DModel", "3DMarkup", "JPEG", "Graphics-Interface", "Shaded-Image", "Common-Graphics-Meta", "Direct-Model-Data", "UGPART", "HTML", "word", "excel", "PDF"};

        try {

            // defaultArray is used when the preference has no value or the call throws.
            documentTypes = m_session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "ICS_presented_instance_documents", defaultArray);

        } catch (IMANException ime) {
            Debug.println("ICSDisplayFiles.getListedDocuments() throws " + ime);
            documentTypes = defaultArray;
        }

        return documentTypes;
    }

    /**
     *  Gets the initialSearchOrder attribute of the ICSDisplayFiles object
     *
     *@return    The initialSearchOrder value
     */
    private String[] getInitialSearchOrder() {

        String[] documentTypes = null;

        // This order is only stored and handed out by getSearchOrder. This class does not
        // otherwise use it.
        String[] defaultArray = new String[]{"JTPART", "Image", "Markup", "3DModel", "3DMarkup", "JPEG", "Graphics-Interface", "Shaded-Image", "Common-Graphics-Meta", "Direct-Model-Data", "UGPART", "word"};

        try {
            documentTypes = m_session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "ICS_default_instance_document", defaultArray);

        } catch (IMANException ime) {
            Debug.println("ICSDisplayFiles.getInitialSearchOrder() throws " + ime);
        }

        return documentTypes;
    }

    /**
     *  Gets the displayFileTypes attribute of the ICSDisplayFiles object
     *
     *@return    The displayFileTypes value
     */
    public String[] getDisplayFileTypes() {

        String[] fileTypes = new String[m_displayFiles.length];

        for (int i = 0; i < m_displayFiles.length; i++) {

            // A null entry leaves a null at the same position in the returned array.
            if (m_displayFiles[i] != null) {
                fileTypes[i] = m_displayFiles[i].getNamedReference();
            }
        }

        return fileTypes;

    }

    /**
     *  Sorts the display files in the order of the listed documents and
     *  keeps the shown file index pointing at the same file
     */
    public void sortFilesAsListed() {

        // Files are regrouped by listed type, keeping their original order within a type, and
        // files of unlisted types are dropped. Example: listed [JTPART, Image], files [Image a,
        // JTPART b, Image c], shown index 0 (a). The result is [b, a, c] and the shown index
        // becomes 1.
        int counter = 0;
        boolean isSet = false;

        Vector fileList = new Vector();

        for (int j = 0; j < m_listedDocuments.length; j++) {

            for (int k = 0; k < m_displayFiles.length; k++) {

                if (m_displayFiles[k].getNamedReference().compareTo(m_listedDocuments[j]) == 0) {

                    fileList.add(m_displayFiles[k]);

                    // Once the index has been rewritten it could equal a later k, and isSet stops
                    // it from moving again. If the shown file's type is not listed, the index is
                    // left unchanged.
                    if (m_indexOfShownFile == k && (!isSet)) {

                        isSet = true;

                        m_indexOfShownFile = counter;
                    }

                    counter++;
                }

            }
        }

        ICSDatasetFile[] files = new ICSDatasetFile[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
            files[i] = (ICSDatasetFile) fileList.elementAt(i);
        }

        m_displayFiles = files;

    }
}
