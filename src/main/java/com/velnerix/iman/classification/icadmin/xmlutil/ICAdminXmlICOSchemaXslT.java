package com.velnerix.iman.classification.icadmin.xmlutil;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * This class creates the instance schema file by transforming an
 * exported class XML file with an XSL file.
 */

public class ICAdminXmlICOSchemaXslT
{

    /**
     * Class constructor.
     */
    public ICAdminXmlICOSchemaXslT(String classId, String xmlFile, IMANSession session)
    {
        m_classId = classId;
        m_xmlFile = xmlFile;
        m_session = session;
        // setup resource bundle.
        m_appReg = Registry.getRegistry(this);
    }

    /**
     * Obtain the instance XML schema file.
     */
    public String createInstanceXsd(String parentDirPath) throws Exception
    {
        Debug.println(DEBUG_FLG, "ICAdminXmlICOSchemaXslT:  createInstanceXsd( " + parentDirPath + " )");

        // If IMAN_DATA cannot be read, nothing is transferred, the XSL and in-class XSD stay null,
        // and the check below returns null.
        String rootDir = getIMANData();
        if (rootDir != null)
        {
            //get xsl file
            getInstanceSchemaXslFile(rootDir);

            //get initial schema file
            getInClassXsdFile(rootDir);
        }

        //get file path and name
        getInstanceSchemaFilespec(m_classId, parentDirPath);

        // Any missing input ends here with null, before a schema is written and before cleanFiles
        // runs.
        if ((m_classId == null) || (m_xslFile == null) || (m_xmlFile == null) || (m_inClassXsdFile == null) ||
            (m_outSchFile == null))
        {
            if (m_xslFile != null)
                new File(m_xslFile).delete();
            return null;
        }

        //transform xsl
        boolean result;
        try
        {
            result = transformXsl(m_classId, m_outSchFile);
        }
        finally
        {
            //clean: remove the transferred xsl file
            cleanFiles(parentDirPath);
        }

        if (result == true)
            return m_outSchFile;
        else
            return null;
    }

    /**
     * Transform the XML file with the xsl file into the output schema file.
     */
    public boolean transformXsl(
            String classId,
            String outFile
            ) throws Exception
    {
        Debug.println(DEBUG_FLG, "ICAdminXmlICOSchemaXslT:  transformXsl( " + classId + ", " + outFile + " )");

        if ((classId == null) || (m_xslFile == null) || (m_xmlFile == null) || (outFile == null) ||
            (m_inClassXsdFile == null))
            return false;

        try
        {
            //get xsl structure
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer(new StreamSource(m_xslFile));
            // The class id reaches the stylesheet as a parameter whose name comes from the
            // registry.
            transformer.setParameter(m_appReg.getString("icaXmlICOSchemaFile.CLASSID"), classId);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // The class XML is parsed namespace-aware and with DTD validation on.
            dbf.setValidating(true);
            Document doc = dbf.newDocumentBuilder().parse(new InputSource(m_xmlFile));

            //get output stream
            FileOutputStream outputstream = new FileOutputStream(outFile);
            try
            {
                //transform the document
                DOMSource domsource = new DOMSource(doc);
                transformer.transform(domsource, new StreamResult(outputstream));
            }
            finally
            {
                //close
                outputstream.close();
            }
        }
        catch (TransformerException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Every exception is printed and rethrown unchanged. false is returned only for
            // missing inputs.
            throw e;
        }

        return true;
    }

    /**
     * Transfer the xsl file from the root directory into the
     * directory of the XML file.
     */
    public void getInstanceSchemaXslFile(String rootDir) throws IMANException
    {
        Debug.println(DEBUG_FLG, "ICAdminXmlICOSchemaXslT:  getInstanceSchemaXslFile( " + rootDir + " )");

        // The XSL file is copied into the directory of the class XML. A null result means the
        // transfer failed.
        m_xslFile = transferFile(rootDir, m_appReg.getString("icaXmlICOSchemaXslFile.NAME"));
    }

    /**
     * Transfer the initial schema file from the root directory into the
     * directory of the XML file.
     */
    private void getInClassXsdFile(String rootDir) throws IMANException
    {
        Debug.println(DEBUG_FLG, "ICAdminXmlICOSchemaXslT:  getInClassXsdFile( " + rootDir + " )");

        m_inClassXsdFile = transferFile(rootDir, m_appReg.getString("icaXmlInClassXsdFile.NAME"));
    }

    /**
     * Merges classId and parentDirPath with specified prefix and extension
     * to make the destination schema file path.
     */
    public void getInstanceSchemaFilespec(String classId, String parentDirPath)
    {
        Debug.println(DEBUG_FLG, "ICAdminXmlICOSchemaXslT:  getInstanceSchemaFilespec( " + classId + ", " +
                      parentDirPath + " )");

        // Missing prefix or extension entries default to empty, e.g. prefix "p_", id "abc" and
        // extension ".xsd" give parentDirPath/p_abc.xsd.
        String prefix = m_appReg.getString("icaXmlICOSchemaFile.PREFIX", "");
        String tempStr = prefix + classId;
        String fileName = tempStr + m_appReg.getString("icaXmlICOSchemaFile.EXTN", "");

        File schFile = new File(parentDirPath, fileName);
        m_outSchFile = schFile.getAbsolutePath();
    }

    /**
     * get the IMAN Data environemt variable string
     * @return the IMAN Data value, or null
     * @exception IMANException error getting env value
     */
    private String getIMANData() throws IMANException
    {
        Debug.println(DEBUG_FLG, "ICAdminXmlICOSchemaXslT:  getIMANData()");

        Object response = null;
        // IMAN_DATA is read through the session's user service. A non-String response would fail
        // the cast.
        response = m_session.getUserService().call(IMAN_ENV_USR_SRV, new Object[] {IMAN_DATA_ENV});
        if (response != null)
            return (String) response;
        else
            return null;
    }

    /**
     * @param rootDir the fs location of the file to transfer.
     * @return the transferred file name - Null means unsuccessful tranfer.
     * @exception IMANException
     */
    private String transferFile(String rootDir, String fileName) throws IMANException
    {
        Debug.println(DEBUG_FLG, "ICAdminXmlICOSchemaXslT:  transferFile( " + rootDir + ", " + fileName + " )");

        // Without the class XML path there is no target directory, so nothing is transferred.
        if (m_xmlFile == null)
            return null;

        //get temporary file location
        File f = new File(m_xmlFile);
        String tmpPath = f.getParent();

        // The file is fetched as TEXT into the class XML's directory under its own name. A null or
        // missing result counts as a failed transfer.
        File file = m_session.getFileTransferService().getFile(rootDir, fileName, tmpPath, fileName, "TEXT", false);
        if ((file == null) || (file.exists() == false))
            return null;
        else
            return file.getAbsolutePath();
    }

    /**
     * Clean the xsl file temporarily extracted from iman database.
     * The output schema file is not deleted.
     */
    public void cleanFiles(String parentDirPath)
    {
        Debug.println(DEBUG_FLG, "ICAdminXmlICOSchemaXslT:  cleanFiles( " + parentDirPath + " )");

        // Only the transferred XSL file is removed. The generated schema file stays.
        if (m_xslFile != null)
        {
            File f2Delete = new File(m_xslFile);
            f2Delete.delete();
        }

        // m_inClassXsdFile is non-null here because createInstanceXsd returns early when it is
        // null.
        File inClass = new File(m_inClassXsdFile);
        File parent = new File(parentDirPath);
        if (!(inClass.getParentFile()).equals(parent))
        {
            moveInClassXsdToSchemafileLocation();
        }
    }

    /**
     * Build the path of the schema file in the instance schema location.
     */
    private void moveInClassXsdToSchemafileLocation()
    {
        File schFile = new File(m_outSchFile);
        File classXsd = new File(schFile.getParent(), m_appReg.getString("icaXmlICOXsdFile.NAME"));   // get instance parent dir from schema location
    }

    /*----------------------------- Private Member Data ------------------------*/
    private static final String IMAN_DATA_ENV = "IMAN_DATA";
    private static final String IMAN_ENV_USR_SRV = "get_env_value";

    private String m_classId;
    private String m_xslFile;
    private String m_inClassXsdFile;
    private String m_outSchFile;
    private String m_xmlFile;
    protected Registry m_appReg;
    private IMANSession m_session;

    private static final String DEBUG_FLG = "ICA";
}
