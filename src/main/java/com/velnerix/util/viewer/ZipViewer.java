/*
 * Lists the entries of a zip file as plain text in a scrolling text area. setComponent opens the
 * target file, writes a heading and then each entry's name on its own line, and replaces the
 * area's text; any failure is printed to standard output and leaves the previous text in place.
 */
package com.velnerix.util.viewer;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipFile;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Simple text viewer for listing zip file's contents.
 */
public class ZipViewer extends AbstractViewPanel
{
	private JTextArea textArea;

	
	public ZipViewer( ViewerPanel viewer )
	{
		super( viewer );
		setLayout( new BorderLayout() );
		textArea = new JTextArea();
		add( BorderLayout.CENTER, new JScrollPane(textArea) );
	}


	public void setComponent(Object target)
	{
		try {
			// A target that is not a File throws here and is caught below.
			File zipFile = (File)target;
			ZipFile zip = new ZipFile( zipFile );
			try {
			Enumeration e = zip.entries();

			StringBuffer buffer = new StringBuffer();
			buffer.append("\n");
			buffer.append("Contents of " + zipFile.getName() + "\n");
			buffer.append("-----------------------------------------------------\n");
			
			while (e.hasMoreElements()) {
				buffer.append( e.nextElement().toString() );
				buffer.append( "\n" );
			}

			textArea.setText( new String(buffer) );
			}
			finally {
				// The file is closed even when reading the entries fails.
				zip.close();
			}
		}
		catch( Exception ex ) {
			System.out.println( "ZipViewer setComponent() - " + ex.toString() );
		}
	}


}
