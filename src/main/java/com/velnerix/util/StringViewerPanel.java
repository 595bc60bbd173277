package com.velnerix.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//------------------------------------------------------------

/**
 * Class StringViewerPanel provides a panel which
 * displays an array of strings or a text file. The panel also
 * contains controls to save and print the viewed text.
 *
 */

//------------------------------------------------------------

public class StringViewerPanel extends JPanel 
{
	private JTextArea textArea = null;
	
	private JFileChooser fileChooser = null;
	
	
	/**
	 * Creates a StringViewerPanel displaying the given strings.
	 *
	 * @param string		The lines to display
	 */
	public StringViewerPanel (final String[] string) 
	{
		// initializePanel must run first, because it creates textArea, which loadTextArea writes
		// into.
		initializePanel();
		loadTextArea (string);
	}
	/**
	 * Creates a StringViewerPanel displaying the given file.
	 *
	 * @param file		The file to display
	 */
	public StringViewerPanel (final File file) 
	{
		initializePanel();
		loadTextArea(file);
	}
	/**
	 * Clears the contents of the panel
	 */
	public void clear()
	{
		textArea.setText("");
	}
	/**
	 * Loads the panel with the contents of a file
	 */
	public void load(final File file)
	{
		loadTextArea(file);
	}
	/**
	 * Loads the panel with another array of strings
	 */
	public void load(final String[] string)
	{
		loadTextArea(string);
	}
	/**
	 * Returns the contents of the text area as a single string
	 */
	public String getTextString()
	{
		return textArea.getText(); 
	}
	
	
	private void initializePanel() 
	{
		fileChooser = new JFileChooser();
		setLayout (new BorderLayout (5,5));
		
		// make text area
		// set line pad
		textArea = new JTextArea();
		textArea.setMargin (new Insets (3,3,3,3));
		JScrollPane textScrollPane = new JScrollPane (textArea);
		textArea.setMinimumSize (new Dimension (150,200));
		textScrollPane.setMinimumSize (new Dimension (150,200));
		
		// add the proper buttons
		JPanel buttonPanel = new JPanel (new HorizontalLayout());
		
		// The save and print buttons take their icons and tooltips from the registry looked up for
		// this panel.
		Registry registry = Registry.getRegistry (this);
		
		JButton saveButton = new JButton (registry.getImageIcon ("viewer.SAVEICON"));
		saveButton.setMargin (new Insets (0, 0, 0, 0));
		saveButton.setToolTipText (registry.getString ("viewer.SAVETIP"));
		saveButton.addActionListener (new ActionListener() {
			public void actionPerformed (final ActionEvent theEvent) {
				save();
			}
		});
		
		JButton printButton = new JButton (registry.getImageIcon ("viewer.PRINTICON"));
		printButton.setMargin (new Insets (0, 0, 0, 0));
		printButton.setToolTipText (registry.getString ("viewer.PRINTTIP"));		
		printButton.addActionListener (new ActionListener() {
			public void actionPerformed (final ActionEvent theEvent) {
				TextPrinter.print(getTextString());
			}
		});
		
		// Both buttons use the same constraint string, so they are added to the right side of the
		// button panel in this order.
		buttonPanel.add ("right.bind.center.center", saveButton);
		buttonPanel.add ("right.bind.center.center", printButton);
		
		// lay out components
		add ("South", buttonPanel);
		add ("Center", textScrollPane);
		
	}
	private void loadTextArea (final String[] strings) 
	{
		StringBuffer textBuffer = new StringBuffer();
        
		// Each string gets a trailing newline, so {"a","b"} shows as "a\nb\n". An empty array
		// clears the text.
		for (int i=0; i<strings.length; i++) 
		{
			textBuffer.append (strings[i]);
			textBuffer.append ('\n');
		}
		textArea.setText (textBuffer.toString());
	}
	private void loadTextArea(final File file)
	{
		try
		{
			// The file's contents replace whatever the text area held. Read errors are shown in a
			// modal box rather than thrown.
			FileReader reader = new FileReader(file);
			try
			{
				textArea.read(reader, null);
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception e)
		{
			MessageBox messageBox = new MessageBox(e);
			messageBox.setModal(true);
			messageBox.setVisible(true);
		}
	}
	
	private void save() 
	{
		int answer;
		
		//use file chooser
		answer = fileChooser.showSaveDialog (null);
			
		if (answer == JFileChooser.APPROVE_OPTION)
		{
			// An existing file of that name is overwritten without asking.
			File file = (fileChooser.getSelectedFile().getAbsoluteFile());
			
			try
			{
				FileWriter fw = new FileWriter(file);
				try
				{
					textArea.write(fw);	
					fw.flush();
				}
				finally
				{
					fw.close();
				}
				
			}
			catch (Exception e)
			{
				MessageBox.post(e);
			}
		}
	}	
}
