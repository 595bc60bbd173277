package com.velnerix.util.xml;

import com.velnerix.util.log.Debug;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The base of the project's SAX readers: subclasses override the DefaultHandler callbacks
 * (element names arrive as local names) and call parseURI with a file name or a URI.
 * debugOutput writes a trace while the debug flag "XMLSAXParser" is on.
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

    /** Writes msg as it is (no line end is added) while the debug flag XMLSAXParser is on. */
    protected void debugOutput(String msg)
    {
        if (Debug.isOn("XMLSAXParser"))
            Debug.print(msg);
    }
}
