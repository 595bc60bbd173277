package com.velnerix.cme.cmereport;

import com.eai.visweb.components.PrimaryViewer;

import java.applet.Applet;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import symantec.itools.lang.Context;

/**
 * Base applet for report viewers. It resolves the directory of the page that loaded the applet.
 */
public class CMEReportBaseViewerApplet extends Applet {

    public void init() {

		// Hands this applet to the itools Context when the applet starts.
		Context.setApplet( this);
	}

    /**
     * This method returns with a string that represents the directory
     * from which this applet's document has been loaded.
     * The return path always ends in the file separator
     * character (/ or <code>\</code>)
     *
     * Throws MalformedURLException as a result of making local URL.
     */
    protected String getDirectoryFromPath() throws MalformedURLException {
        String thisURIStr = getDocumentBase().toString();
        String dirURIStr = null;
        URL documentBase = null;
        String fileSeparator = getFileSeparator( thisURIStr);

        // get index of last separator=location of last slash.
        int slashLocation = getLastFileSeparatorIndex( thisURIStr);

        if( thisURIStr.startsWith( "file:")) {
            // get rid of trailing *.HTML file name.

            documentBase = new URL(thisURIStr.substring( 0, slashLocation));

            // remove base file URI info
            dirURIStr = new String( documentBase.getPath() + fileSeparator);

            // remove leading slash on path in windows.
            int colonIndex = dirURIStr.indexOf( ":");
            // A colon past index 0 is taken to mean a drive letter; the one character before the
            // colon is kept.
            if( colonIndex > 0) {
                // filename contains a colon, so it's a Windows path.
                if( dirURIStr.startsWith( "/") || dirURIStr.startsWith( "\\")) {
                    // also starts with slash, so take it off
                    // what I do is just keep one character before the colon
                    // and go to the end of the string.
                    dirURIStr = new String( dirURIStr.substring( colonIndex - 1));
                }
            }

        } else {
            dirURIStr = new String( thisURIStr.substring( 0, slashLocation) + fileSeparator);
        }

        return dirURIStr;
    } // end getDirectoryFromPath

	/**
	 * This is a utility method that returns the index of the last
	 * file separator character ( / or \ )
	 */
	private int getLastFileSeparatorIndex( String fileNameStr) {
		// Returns -1 when no separator is found after index 0. A separator at index 0 by itself
		// counts as none.
		int lastIndex = 0;
		int stringLength = fileNameStr.length();
		for( int i = 0; i < stringLength; i++) {
				// test for slash or backslash
			if( ( fileNameStr.charAt( i) == '/') ||
				( fileNameStr.charAt( i) == '\\')) {
				lastIndex = i; // loop till last slash found
			}
		}
			// if no file name found put -1 in it to indicate no
			// file matches
		if( lastIndex == 0) {
			lastIndex = -1;
		}
		return lastIndex;
	} // end getLastFileSeparatorIndex


	/**
	 * This is a utility method that returns first slash character
	 * used so we know the correct file separator.
	 */
	private String getFileSeparator( String fileNameStr) {
		// Returns the first slash or backslash as a one-character string, or null when the string
		// has neither.
		int firstSlashLocation = 0;
		int i = -1;
		String sepString = null;
		int stringLength = fileNameStr.length();

			// go through string looking for first location of / or \
		for( i = 0; i < stringLength; i++) {
			if( ( fileNameStr.charAt( i) == '/') ||
				( fileNameStr.charAt( i) == '\\')) {
				firstSlashLocation = i;
				sepString =	
					new Character(fileNameStr.charAt(i)).toString();
				return sepString;
			}
		}

			// if no file name found put -1 in it to indicate no
			// file matches
		if( firstSlashLocation == 0) {
			firstSlashLocation = -1;
		}

		return null;
	} // end getFileSeparator




    public void destroy() {
        // destroy while holding the viewer's applet mutex
        synchronized( PrimaryViewer.appletMutex) {
            super.destroy();

            System.gc();
        }
    }



    /////////////////////////////////////////////////////////////////////
    // DEBUG Methods
    /////////////////////////////////////////////////////////////////////
    String pullCharsFromString( String srcStr,
    String pullThisString,
    String replacementString) {

        StringBuffer returnString = new StringBuffer( srcStr);
        int pullLength = pullThisString.length();
        int foundIndex = -1;

        // Replaces from the end of the buffer until no match is left. Example: ("a%20b%20c",
        // "%20", " ") gives "a b c".
        while( ( foundIndex = returnString.lastIndexOf( pullThisString)) != -1) {
            returnString.replace( foundIndex,
            ( foundIndex + pullLength),
            replacementString);
        }

        return returnString.toString();
    } // end pullCharsFromString

    /**
     * Test to see if can load a file and print info about it.
     * <code>pathStr</code> is a file path.
     */
    void tryFile( String pathStr) {

        // Prints only whether the path can be read and whether it is a normal file; nothing is
        // opened.
        File fileTest = new File( pathStr.toString());

        System.out.println("------------" +
        " Trying " +
        pathStr +
        " --------------------");

        // check read access
        if( fileTest.canRead()) {
            System.out.println("canRead true");
        } else {
            System.out.println("canRead false");

        }   // end if( fileTest.canRead())

        // is it a normal file
        if( fileTest.isFile()) {
            System.out.println("isFile true");
        } else {
            System.out.println("isFile false");
        }   // end if( fileTest.isFile()

        System.out.println( "--------------------------------");
    } // end tryFile
} // end class CMEReportBaseViewerApplet
