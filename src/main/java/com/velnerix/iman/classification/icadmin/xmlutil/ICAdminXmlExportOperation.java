/*
 * Exports classification objects to an XML file through the session's classification service and
 * can also derive an instance schema file. The constructor only stores the parameters, and
 * executeOperation does all the work. The option bits choose the steps: 0x100 first exports the
 * class into a temporary file, and 0x200 turns a class file into an XSD next to the output. The
 * resulting schema path stays readable afterwards through getInstanceXsdFileName.
 */
package com.velnerix.iman.classification.icadmin.xmlutil;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.io.File;

/**
 * This is an operation for exporting Catalog/Form XML files.
 */
public class ICAdminXmlExportOperation extends AbstractAIFOperation
{
    /**
     * Constructor.
     *
     */
    public ICAdminXmlExportOperation(
            IMANSession session,
            String outFileName,
            int expObjType,
            String expObjId,
            int nSelObjTypes,
            int nExpOptions)
    {
        m_session = session;
        this.outFileName = outFileName;
        this.expObjType = expObjType;
        this.expObjId = expObjId;
        this.nSelObjTypes = nSelObjTypes;
        this.nExpOptions = nExpOptions;
    }

    /*----------------------------------------------------------------------
     * Execute the operation.
     */
    public void executeOperation() throws Exception
    {
        // The registry is loaded here, so exportTempClassXmlFile can build its error message only
        // after executeOperation has started.
        m_registry = Registry.getRegistry(this);
        IMANClassificationService service = m_session.getClassificationService();

        // Type 32 exports a single class through xmlExportClasses and skips the temp-file and
        // schema steps entirely.
        if (expObjType == 32)
        {
            // this exports class and all inherited attributes with enhanced info
            String[] classIds = {expObjId};
            service.xmlExportClasses(outFileName, classIds, null, nExpOptions);
        }
        else
        {
            // Chooses which class file feeds schema creation. For example, options 0x300 export a
            // temp class file and build the schema from it. Type 4 without 0x100 reuses the output
            // file. Other types without 0x100 leave it null, so no schema is made.
            boolean isTempFileUsed = false;
            String tmpClassFileName = null;
            // export option 0x100
            if ((nExpOptions & 0x100) != 0 )
            {
                // need class info to do that, use temp file that exports the class object
                tmpClassFileName = exportTempClassXmlFile(service);
                isTempFileUsed = true;
            }
            else if (expObjType == 4)
            {
                tmpClassFileName = outFileName;
            }

            try
            {
                // The main export runs before schema creation because, for type 4, the schema is
                // read from this same output file.
                service.xmlExport(outFileName, expObjType, expObjId, nSelObjTypes, nExpOptions);

                // export option 0x200: create the instance schema file
                if ((nExpOptions & 0x200) != 0)
                {
                    if (tmpClassFileName != null)
                        createInstanceSchemaFile(tmpClassFileName);
                }
            }
            finally
            {
                // Removes the temp file even when the export or the schema step throws. It is only
                // removed when 0x100 created it, so the user's output file is kept.
                if (isTempFileUsed)
                {
                    // delete the temp file
                    File tmpClassFile = new File(tmpClassFileName);
                    tmpClassFile.delete();
                }
            }
        }
    }

    private String exportTempClassXmlFile(IMANClassificationService service) throws IMANException
    {
        try
        {
            File outFile = new File(outFileName);
            File tmpFile = null;
            // The temp file goes in the output file's directory, so it sits beside the final
            // export.
            tmpFile = File.createTempFile(ICAdminXmlUtil.TEMP_FILE_PREFIX_STRING, ICAdminXmlUtil.TEMP_FILE_SUFFIX_STRING,
                    outFile.getParentFile()); // File.createTempFile(prefix, suffix, directory);
            if ( tmpFile == null)
            {
                throw new IMANException(m_registry.getString("icaXmlExportErrNoTempFile") + outFile.getParent());
            }
            String tmpFileName = tmpFile.getAbsolutePath();
            // Exports the same object id as type 4 into the temp file, with fixed selection and
            // option values.
            service.xmlExport(tmpFileName, 4, expObjId, 3, 32);
            return tmpFileName;
        }
        catch (Exception e)
        {
            // Every failure, including the IMANException thrown above, is wrapped in a new
            // IMANException.
            throw new IMANException(e);
        }
    }

    private boolean createInstanceSchemaFile(String tmpClassFileName) throws Exception
    {
        ICAdminXmlICOSchemaXslT util = null;
        try
        {
            util = new ICAdminXmlICOSchemaXslT(expObjId, tmpClassFileName, m_session);
            // The schema is written to the output file's parent directory, and its path is kept
            // for getInstanceXsdFileName.
            String schemaFilespec = util.createInstanceXsd(new File(outFileName).getParent());
            outXsdFileName = schemaFilespec;
            return (outXsdFileName != null);
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public String getInstanceXsdFileName()
    {
        // Stays null unless createInstanceSchemaFile ran and produced a path.
        return outXsdFileName;
    }

    public void setDesktop(AIFDesktop desktop)
    {
        m_desktop = desktop;
    }

    //----------------------- Protected Member Data -----------------------------

    protected IMANSession m_session = null;
    protected AIFDesktop m_desktop = null;
    protected Registry m_registry;

    //----------------------- Private Member Data -----------------------------

    private String outFileName;
    private int expObjType;
    private String expObjId;
    private int nSelObjTypes;
    private int nExpOptions;
    private String outXsdFileName;
}
