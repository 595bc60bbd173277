package com.velnerix.iman.classification.common.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;

import java.io.File;

/**
 * Exports the given objects to a PLMXML file through the session's PIE service.
 */
public class G4MExportPLMXMLOperation extends AbstractAIFOperation {

    /**
     * The context.
     */
    private AbstractG4MContext m_context;

    /**
     * The xml file name.
     */
    private String m_fileName;

    /**
     * The uids of the objects to export.
     */
    private String[] m_uids;


    /**
     * The config.
     */
    private String m_config;

    /**
     * Creates a new PLMXML export operation for the specified properties.
     * @param context the context
     * @param uids uids of the objects to be exported
     */
    public G4MExportPLMXMLOperation(AbstractG4MContext context,
            String[] uids) {
        m_context = context;
        m_uids = uids;
    }

    /**
     * Sets the name of the xml file path to which the file should be exported.
     * @param name full path name
     */
    public void setFileName(String name) {
        m_fileName = name;
    }

    /**
     * Sets the config.
     * @param config the configuration Id
     */
    public void setConfig(String config) {
        m_config = config;
    }

    /**
     * Runs the PLMXML export operation.
     * @throws Exception
     */
    public void executeOperation() throws Exception {
        IMANSession session = m_context.getSession();
        IMANPIEService pieService = session.getPIEService();
        // The service takes the directory and file name separately. For example,
        // "/tmp/out/cls.xml" gives "/tmp/out" and "cls.xml". A bare name yields a null directory.
        // m_fileName must be set, because new File(null) throws a NullPointerException.
        File f = new File(m_fileName);
        String dirName = f.getParent();
        String fileName = f.getName();
        pieService.exportObjectsToPLMXML(m_config, dirName, fileName, "", m_uids);
    }

}
