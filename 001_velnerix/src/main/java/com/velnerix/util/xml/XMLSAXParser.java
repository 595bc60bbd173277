package com.velnerix.util.xml;

import com.velnerix.util.log.Debug;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The base of the project's SAX readers: subclasses override the DefaultHandler callbacks
 * (element names arrive as local names) and call parseURI with a file name or a URI.
 */
public class XMLSAXParser extends DefaultHandler
{
    /** Parses the document; a failure is printed and ends the parse. */
    public void parseURI(String uri)
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            File file = new File(uri);
            factory.newSAXParser().parse(file.exists() ? file.toURI().toString() : uri, this);
        }
        catch (Exception e)
        {
            System.err.println("XMLSAXParser: cannot parse " + uri + ": " + e);
        }
    }

    /** A trace line for the readers, printed when the "xml" debug flag is on. */
    protected void debugOutput(String message)
    {
        Debug.println("xml", message);
    }
}
