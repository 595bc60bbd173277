package com.velnerix.iman.classification.common.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.kernel.IMANClassificationService;

/**
 * Operation responsible for exporting classes.
 */
public class G4MExportClassesOperation extends AbstractAIFOperation {

    /**
     * The context.
     */
    private AbstractG4MContext m_context;

    /**
     * The xml file name.
     */
    private String m_fileName;

    /**
     * The class ids.
     */
    private String[] m_classIds;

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
     * Creates a new export classes operation for the specified properties.
     * @param context the context
     * @param classIds entry IDs of classes to be exported
     */
    public G4MExportClassesOperation(AbstractG4MContext context,
            String[] classIds) {
        // No setter has to be called before execution. An unset file name or config is passed to
        // the service as null, and unset options as 0.
        m_context = context;
        m_classIds = classIds;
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
        // executeOperation() assigns this field, so this returns null until the operation has run.
        return m_exportedFileNames;
    }

    /**
     * Runs the export classes operation.
     * @throws Exception
     */
    public void executeOperation() throws Exception {
        IMANClassificationService service
            = m_context.getClassificationService();
        // The export uses whatever values the setters held when the operation ran, not when it was
        // created.
        m_exportedFileNames = service.xmlExportClasses(m_fileName, m_classIds, m_config, m_options);
    }
}
