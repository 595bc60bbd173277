/*
 * Renders a PDF by running an XSL stylesheet over an XML file, with the transformer's SAX output
 * feeding an Apache FOP Driver that writes to the output file. The stylesheet is looked up as a
 * classpath resource. Before rendering, registerFonts points FOP's configuration at the
 * stylesheet's directory and loads userconfig.xml from there. CreatePDF returns the same
 * single-space string on success and on failure, and reports errors only to stderr. Static helpers
 * drop repeated tokens from delimited strings.
 */
package com.velnerix.cme.cmereport;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.Options;
import org.apache.fop.configuration.Configuration;

public class CMEReportPADPDFExtension
{
    /**
     * Every exit of CreatePDF returns this object, so callers cannot tell success from failure by
     * the result.
     */
    protected String nullString = new String(" ");

	public Object CreatePDF( String theArgXMLFullPath, String theArgXSLFullPath, String theArgOutputPDFPath )
	{
        FileOutputStream fileOutputStream = null;

		// DIAGNOSTIC:
		System.out.println( "CMEReportPADPDFExtension.CreatePDF()   -=-   START" );
		System.out.println( "xmlFilename: " + theArgXMLFullPath );
		System.out.println( "xslFilename: " + theArgXSLFullPath );
		System.out.println( "pdfFilename: " + theArgOutputPDFPath );

        // Only the stylesheet is resolved through the class loader; the XML and output PDF paths
        // are used as ordinary file paths.
        URL theXSLurl = CMEReportPADPDFExtension.class.getClassLoader().getResource( theArgXSLFullPath );
        if ( theXSLurl == null )
        {
            System.err.println( "Exception in CreatePDF(): stylesheet not found: " + theArgXSLFullPath );
            return nullString;
        }

		// DIAGNOSTIC:
		System.out.println("xslURL.getFile(): " + theXSLurl.getFile() );

        // get our FOP options (from the decoded path, as the URL's file part keeps escapes such as %20):
        String theXSLPath = theXSLurl.getFile();
        // File(URI) throws for non-file URIs, such as resources inside a jar; the exception is
        // swallowed and the raw getFile() string is kept.
        try { theXSLPath = new File( theXSLurl.toURI() ).getPath(); } catch ( Exception theException ) {}
        registerFonts( theXSLPath );

        Driver theDriver = new Driver();
        theDriver.setLogger(new ConsoleLogger(3));
        theDriver.setRenderer(1);

		// set up the output stream:
		try
		{
			// If the output file cannot be opened, the method returns before any transformation,
			// so nothing is written.
			fileOutputStream = new FileOutputStream( theArgOutputPDFPath );
			theDriver.setOutputStream( fileOutputStream );
		}
		catch( Exception theException )
		{
			System.err.println( "Exception in CreatePDF() -> setOutputStream(): " + theException );
			return nullString;
		}

        // The Driver's content handler receives the transformer's SAX events directly, so the
        // formatting objects are rendered without an intermediate file.
        SAXResult saxResult = new SAXResult( theDriver.getContentHandler() );
        StreamSource streamSource = new StreamSource( theArgXMLFullPath );

		try
        {
            // The stylesheet is passed as a URL system ID, so relative includes or imports inside
            // it resolve against its own location.
            StreamSource xslStreamSource = new StreamSource( theXSLurl.toString() );

            // set up the transformer:
            TransformerFactory transformFactory = TransformerFactory.newInstance();
            Transformer transformer = transformFactory.newTransformer( xslStreamSource );
		    
			// initiate the transformation:
		    transformer.transform( streamSource, saxResult );

			// reset the driver after rendering
	    	theDriver.reset();

        }
        catch (Exception theException)
        {
            // Transformation errors are only logged; the stream is still closed below, and any
            // partly written PDF stays on disk.
            System.err.println( "Exception in CreatePDF() -> Transformer: " + theException );
        }

		if ( fileOutputStream != null )
		{
			try
			{
				fileOutputStream.close();
			}
			catch( Exception theException )
			{
				System.err.println( "Exception in CreatePDF() -> fileOutputStream.close(): " + theException );

			}
		}

		// DIAGNOSTIC:
		System.out.println( "CMEReportPADPDFExtension.CreatePDF()   -=-   END" );

		return nullString;
	}

    private void registerFonts( String theArgPath )
    {
        String theBasePath = ( new File( theArgPath ) ).getParent();

		try
		{
			// baseDir is set to the stylesheet's folder so that FOP resolves relative references
			// against it.
			Configuration.put( "baseDir", theBasePath );
            String theOptionsPath = new File( theBasePath, "userconfig.xml" ).getPath();
			// Building Options from userconfig.xml loads that file into FOP's configuration; the
			// object itself is not kept.
			Options theOptions = new Options( new File( theOptionsPath ) );
		}
		catch ( Exception theException )
		{
			System.err.println( "Exception in CreatePDF() -> registerFonts: " + theException );
		}

    }

    public String getFilePath(String pFileName)
	{
		// Returns the resource's URL string when the class loader finds the name, otherwise the
		// name unchanged.
		URL fileURL = CMEReportPADPDFExtension.class.getClassLoader().getResource( pFileName );

		String theFileName = pFileName;
		if ( fileURL != null )
		{
			theFileName = fileURL.toString();
		}

		return theFileName;
    }

    /**
     * Keeps the first occurrence of each token in order, e.g. "a,b,a,c" with "," gives "a,b,c".
     * Empty tokens are skipped, so "a,,b" gives "a,b", and empty input gives "". Each character of
     * delim acts as a separator, but the output is joined with the whole delim string.
     */
    public static String removeRepetition(String _keys, String delim)
    {
        String valuesNew = "";
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(_keys, delim, false);
        int numKeys = tokenizer.countTokens();
        java.util.Set set = new java.util.HashSet(numKeys+1);
        while (tokenizer.hasMoreTokens())
        {
          String key = tokenizer.nextToken();
          if (set.contains(key))
          {
            continue;
          }
          else
          {
            valuesNew = valuesNew + key + delim;
            set.add(key);
          }
        }
        if (valuesNew.endsWith(delim))
        {
          // Strips the trailing delimiter added after the last kept token.
          valuesNew = valuesNew.substring(0, valuesNew.lastIndexOf(delim));
        }
        return valuesNew;
    }

    /**
     * Walks keys and values in step and keeps the value at each key's first occurrence, e.g. keys
     * "k1,k2,k1" with values "x,y,z" gives "x,y". values must have at least as many tokens as
     * keys, or nextToken throws NoSuchElementException.
     */
    public static String removeRepetition2(String _values, String _keys, String delim)
    {
      String valuesNew = "";
      java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(_keys, delim, false);
      java.util.StringTokenizer tokenizer2 = new java.util.StringTokenizer(_values, delim, false);
      int numKeys = tokenizer.countTokens();
      java.util.Set set = new java.util.HashSet(numKeys+1);
      while (tokenizer.hasMoreTokens())
      {
        String key = tokenizer.nextToken();
        String value = tokenizer2.nextToken();
        if (set.contains(key))
        {
          continue;
        }
        else
        {
          set.add(key);
          valuesNew = valuesNew + value + delim;
        }
      }
      if (valuesNew.endsWith(delim))
      {
        // Strips the trailing delimiter added after the last kept value.
        valuesNew = valuesNew.substring(0, valuesNew.lastIndexOf(delim));
      }
      return valuesNew;
    }
}
