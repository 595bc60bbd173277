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

    /** Traces a step of the parse when the reader's debug flag (its class name) is on. */
    protected void debugOutput(String message)
    {
        String name = getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        if (Debug.isOn(name))
        {
            Debug.println(name + " :: " + message);
        }
    }
}
