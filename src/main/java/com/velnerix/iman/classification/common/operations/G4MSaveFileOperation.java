package com.velnerix.iman.classification.common.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.log.Debug;

/**
 * Operation responsible for associating a file to a named reference in a dataset.
 */
public class G4MSaveFileOperation extends AbstractAIFOperation {

    IMANComponentDataset m_dataset;
    String[] m_filePathNames;
    String[] m_fileTypes;
    String[] m_fileSubTypes;
    String[] m_namedRefs;


    /**
     * Creates a new operation for saving the given named reference.
     * @param clsService the classification service used to find the file format
     * @param dataset the dataset which the file is to be saved to
     * @param filePathName the full name of the file to be saved
     * @param namedRef the name of the reference associated with the file in the dataset
     */
    public G4MSaveFileOperation(IMANClassificationService clsService, IMANComponentDataset dataset,
        String filePathName, String namedRef) throws IMANException {

        m_dataset = dataset;

        // setFiles() takes parallel arrays. Each array holds exactly one element, so index 0 of
        // every array describes the same file.
        m_filePathNames = new String[1];
        m_namedRefs = new String[1];
        m_fileTypes = new String[1];
        m_fileSubTypes = new String[1];

        m_filePathNames[0] = filePathName;
        m_namedRefs[0] = namedRef;
        // The file format is looked up when the operation is constructed. A failing lookup throws
        // from the constructor, before the operation can run.
        m_fileTypes[0] = clsService.getFileFormat(m_dataset, namedRef);
        m_fileSubTypes[0] = "Plain";
        setStartMessage("Save File "+filePathName+" ...");
    }

    public void executeOperation() throws IMANException {
        try {
            Debug.println("G4M", "G4MSaveFileOperation.executeOperation() "+m_filePathNames[0]+" "+m_fileTypes[0]+
                " "+m_fileSubTypes[0]+" "+m_namedRefs[0]);
            // Only IMANException is caught here. Runtime exceptions from setFiles() still
            // propagate to the caller.
            m_dataset.setFiles(m_filePathNames, m_fileTypes, m_fileSubTypes, m_namedRefs);
        } catch (IMANException ime) {
            // errors are passed on to the caller
            throw ime;
        }
    }
}
