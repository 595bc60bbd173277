package com.velnerix.iman.classification.icadmin.xmlutil;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class reads the instance schema file name from the
 * schema location attribute of an instance XML file.
 *
 */

public class ICAdminXmlICOSchema
{

    /**
     * This method uses xerces parser, obtains Document object from
     * the XML file
     */
    Document getXmlDocument(String inFile)
    {

        DOMParser parser = new DOMParser();
        try
        {
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // With external general and parameter entities off, the parser does not fetch or
            // expand outside content while reading the file.
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.parse(inFile);
        }
        catch (Exception e)
        {
            // Parse failures are only printed. The null return makes getSchemaFileName throw its
            // parse error.
            e.printStackTrace();
            return null;
        }
        return parser.getDocument();
    }

    // The usual reasons for errors returned by the above functions are,
    // 1. The specified file is not in the local directory (or in the CLASSPATH than needs to be set)
    // 2. The file is not a valid XML file (e.g., the file may be empty)

    /**
     * This method obtains the a particular attribute value from a specified node
     */
    String getAttributeforNode(Node node, String attributeName)
    {
        NamedNodeMap listofatttr = node.getAttributes();
        Node att2 = null;
        // Names are compared exactly as written, namespace prefix included. The first match wins,
        // and null means the attribute is absent.
        for (int i = 0; i < listofatttr.getLength() ; i++)
        {
            att2 = listofatttr.item(i);
            if (((Attr) att2).getName().equals(attributeName))
                return (((Attr) att2).getValue());
        }
        return null;
    }

    /**
     * This method returns schema file name
     */
    String getSchemaFileName(String xmlDocumentPath) throws IMANException
    {

        // The result stays null, with no error, when the root element is not the instance element.
        String schemaFileName = null;
        Document xmlDoc = getXmlDocument(xmlDocumentPath);
        if (xmlDoc != null)
        {
            Element xmlDocElement = xmlDoc.getDocumentElement();
            if (xmlDocElement != null)
            {
                System.out.println("xmlDocElement getNodeName " + xmlDocElement.getNodeName());
                /* Only the instance root element carries the schema location */
                if (xmlDocElement.getNodeName().equals(appReg.getString("icaXmlICOinClassInstanceElement.NAME")))
                {
                    String schemaLocationValue = getAttributeforNode(
                            xmlDocElement, appReg.getString("icaXmlICOSchemaLocationAttribute.NAME"));
                    File xmlFile = new File(xmlDocumentPath);
                    schemaFileName = getSchemaFileNameFromSchemaLocation(schemaLocationValue, xmlFile.getParent());
                }
            }
            else
                throw new IMANException(appReg.getString("icaXmlExportErrParse"));
        }
        else
            throw new IMANException(appReg.getString("icaXmlExportErrParse"));

        return schemaFileName;
    }

    // get the schema file from the xsi:schemaLocation attribute ICO tag
    private String getSchemaFileNameFromSchemaLocation(String schemaLocationValue, String instanceParentDirPath) throws IMANException
    {
        String fileName = null;
        String schemaFile = null;
        if (schemaLocationValue == null)
            throw new IMANException(appReg.getString("icaXmlImportErrGetSchema"));
        // With exactly two tokens the second one is the file, e.g. "ns a.xsd" gives "a.xsd". One
        // token, or three or more, keeps the whole value.
        StringTokenizer tkn = new StringTokenizer(schemaLocationValue, SPACE_STRING);
        if ( tkn.countTokens() == 2)
        {
            // skipping namespace token
            tkn.nextToken();
            schemaFile = tkn.nextToken();
        }
        else
        {
            schemaFile = schemaLocationValue;
        }
        if (schemaFile == null)
            throw new IMANException(appReg.getString("icaXmlImportErrGetSchema"));
        // The in-class schema name returns null, the same result as a root element that is not an
        // instance.
        if (schemaFile.equals(appReg.getString("icaXmlInClassXsdFile.NAME")))
            return null;

        // we do not support any file separators; instead we assume schema file is in the same directory.
        if ((schemaFile.indexOf(File.separatorChar)) != -1)
        {
            throw new IMANException(appReg.getString("icaXmlImportErrSchemaLoc"));
        }
        // The file must exist beside the instance XML. The bare name is returned, not the full
        // path.
        File schFile = new File(schemaFile);
        File checkFile = new File(instanceParentDirPath, schemaFile);
        if (!checkFile.exists())
        {
            throw new IMANException(appReg.getString("icaXmlImportErrNoInstanceSchemaFile") + schemaFile);
        }

        return schemaFile;
    }


    //------------------------------ Private Member Data --------------------------

    Registry appReg = Registry.getRegistry(this);

    private static final String SPACE_STRING = " ";

}
