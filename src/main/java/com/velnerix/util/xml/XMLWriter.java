/*
 * Serializes a DOM node into a file through an identity Transformer from the JAXP
 * TransformerFactory. The constructor opens the file at once, print writes the node with the
 * chosen encoding and indentation and then flushes, and close releases the file. The stream stays
 * open between prints, so a second print appends another document to the same file.
 */
package com.velnerix.util.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes a DOM document to a file in the given encoding (UTF-8 by default), indented when
 * asked.
 */
public class XMLWriter
{
    private final OutputStream out;
    private final String encoding;
    private final boolean indent;

    public XMLWriter(String fileName, boolean indent) throws IOException
    {
        this(fileName, "UTF-8", indent);
    }

    public XMLWriter(String fileName, String encoding, boolean indent) throws IOException
    {
        this.out = new FileOutputStream(fileName);
        // A null encoding becomes UTF-8, so print never sets a null ENCODING property.
        this.encoding = encoding == null ? "UTF-8" : encoding;
        this.indent = indent;
    }

    public void print(Node document) throws Exception
    {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, encoding);
        t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
        t.transform(new DOMSource(document), new StreamResult(out));
        out.flush();
    }

    public void close() throws IOException
    {
        out.close();
    }
}
