/*
 * Shows a text file's contents in a scrolling text area, replacing whatever the panel held before.
 * Lines are rejoined with "\n", so original line endings are normalized and a trailing newline is
 * dropped.
 */
package com.velnerix.util.viewer;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextViewer extends AbstractViewPanel
{
	public TextViewer (ViewerPanel viewerPanel)
	{
		super(viewerPanel);
		setLayout(new BorderLayout());
	}
	/**
	 * object must be a File. Otherwise the cast throws before removeAll, the error is printed, and
	 * the previous content stays in place.
	 */
	public void setComponent(Object object)
	{	
		File file;
		FileReader fReader = null;
	    	BufferedReader bReader = null;
		StringBuffer buffer = null;
		String line = "";
		String nl = "\n";
		int i = 0;
		try
		{
			file = (File)object;
			removeAll();
			fReader = new FileReader(file);
			bReader = new BufferedReader(fReader);
	  		while ((line = bReader.readLine()) != null)
			{
				if(buffer == null)
					buffer = new StringBuffer(line);
				else
				{
					buffer.append(nl);
					buffer.append(line);
				}
				i++;
			}
			bReader.close();
			// an empty file leaves the buffer unset
	        	add(BorderLayout.CENTER, new JScrollPane(new JTextArea(buffer == null ? "" : new String(buffer))));
		}
		catch(Exception e)
		{
			System.out.println("Text Viewer setComponent() " + e.toString());
		}
		finally
		{
			try
			{
				// Closing the BufferedReader also closes the FileReader it wraps, so fReader is
				// closed directly only when the BufferedReader was never created.
				if (bReader != null)
					bReader.close();
				else if (fReader != null)
					fReader.close();
			}
			catch(Exception e)
			{
			}
		}
	}
}
