package com.velnerix.iman.classification.common.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.kernel.IMANClassificationService;

/**
 * Operation responsible for exporting ICOs.
 */
public class G4MExportICOsOperation extends AbstractAIFOperation {

    /**
     * The context.
     */
    private AbstractG4MContext m_context;

    /**
     * The xml file name.
     */
    private String m_fileName;

    /**
     * The ico uids.
     */
    private String[] m_icoUids;

    /**
     * The options.
     */
    private int m_options;

    /**
     * The config.
     */
    private String m_config;

    /**
     * The names of successfully exported file.
     */
    String[] m_exportedFileNames;

    /**
     * Creates a new export ICOs operation for the specified properties.
     * @param context the context
     * @param icoUids physical Ids list of ICOs to be exported
     */
    public G4MExportICOsOperation(AbstractG4MContext context,
            String[] icoUids) {
        m_context = context;
        m_icoUids = icoUids;
    }

    /**
     * Sets the name of the xml file path to which the file should be exported.
     * @param name full path name
     */
    public void setFileName(String name) {
        m_fileName = name;
    }

    /**
     * Sets the export options.
     * @param options classes data export options
     */
    public void setOptions(int options) {
        m_options = options;
    }

    /**
     * Sets the config.
     * @param config the configuration Id
     */
    public void setConfig(String config) {
        m_config = config;
    }

    /**
     * Returns the names of successfully exported files.
     * @return names of successfully exported files
     */
    public String[] getFileNames() {
        // This is null until executeOperation() has completed successfully.
        return m_exportedFileNames;
    }

    /**
     * Runs the export ICOs operation.
     * @throws Exception
     */
    public void executeOperation() throws Exception {
        IMANClassificationService service
            = m_context.getClassificationService();
        // The result is cleared before the export. If the service call throws, getFileNames() then
        // returns null rather than the names from an earlier run.
        m_exportedFileNames = null;
        // The service takes the values the setters held at run time. Unset strings are passed as
        // null and unset options as 0.
        m_exportedFileNames = service.xmlExportICOs(m_fileName, m_icoUids,
            m_config, m_options);
    }
}
