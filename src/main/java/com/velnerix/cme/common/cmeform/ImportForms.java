/*
 * Reads a comma-separated text file chosen in a file chooser into a DefaultTableModel: the first
 * non-blank line gives the column names and each later non-blank line becomes one row. processing
 * records the chooser's directory on the panel, rejects missing or empty files with a message box,
 * then picks a reader. If the file contains both marker lines, only the lines between the first
 * begin marker and the next end marker are read; otherwise the whole file is read. getTableModel
 * returns null until a header line has been read.
 */
package com.velnerix.cme.common.cmeform;

import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

public class ImportForms
{
	private FormPanel theFormPanel;
	private JFileChooser theFileChooser;
	private Registry r;
	private DefaultTableModel tableModel = null;

	public ImportForms (FormPanel theFormPanel, JFileChooser theFileChooser)
	{
		r = Registry.getRegistry(this);
		this.theFormPanel = theFormPanel;
		this.theFileChooser = theFileChooser;
	}

	public void processing()
	{
		try
		{
			// The panel's import directory is updated only when the chooser has moved elsewhere.
			if (!(theFileChooser.getCurrentDirectory().equals(
				theFormPanel.getCurrentImportDir())))
			{
				theFormPanel.setCurrentImportDir(theFileChooser.getCurrentDirectory());
			}
			// Only the selected file's name is kept and joined to the stored directory, which
			// after the update above matches the chooser's directory.
			File theFile = new File(theFormPanel.getCurrentImportDir(),
				theFileChooser.getSelectedFile().getName());

			if (!theFile.exists())
			{
				MessageBox.post(theFileChooser.getSelectedFile().getName() + " - " +
					r.getString("import.file.not.exist"), r.getString("import.message.title"),
					0);
				return;
			}
			else if (theFile.length() <= 0)
			{
				MessageBox.post(theFileChooser.getSelectedFile().getName() + " - " +
					r.getString("import.file.empty"), r.getString("import.message.title"),
					0);
				return;
			}

			// The marker check reads the whole file once, and the chosen reader then opens it
			// again.
			if (fileFormatWithComments(theFile))
			{
				importDataWithComments(theFile);
			}
			else
			{
				importDataWithoutComments(theFile);
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception in importForm!");	
		}
	}

	public DefaultTableModel getTableModel()
	{
		return(tableModel);
	}	

	private boolean fileFormatWithComments(File theFile)
	{
		boolean hasBeginMarker = false;
		boolean hasEndMarker = false;

		try
		{
			FileReader fr = new FileReader(theFile);
			BufferedReader br = new BufferedReader(fr);				

			String line = br.readLine();
			while (line != null)
			{
				if (line.indexOf("[CMEForm BEGIN]") >= 0)
				{
					hasBeginMarker = true;
				}
				else if (line.indexOf("[CMEForm END]") >= 0)
				{
					hasEndMarker = true;
				}
				line = br.readLine();
			}
			br.close();
			fr.close();
		}
		catch (Exception e)
		{
			System.out.println("Exception in importForm - check file format!");
		}

		// Both markers must appear somewhere, in any order. A line containing both counts only as
		// a begin marker because of the else-if.
		return((hasBeginMarker && hasEndMarker) ? true : false);
	}

	private void importDataWithComments(File theFile)
	{
		FileReader fr = null;
		try
		{
			fr = new FileReader(theFile);
			BufferedReader br = new BufferedReader(fr);				
			String line = "";
			String cellText;
			int row = 0;
			int pos = 0;

			line = br.readLine();
			// Skips up to the begin marker; the line after it is treated as the header.
			while (line != null && line.indexOf("[CMEForm BEGIN]") < 0)
			{
				line = br.readLine();
			}
			line = br.readLine();
			while (line != null && line.indexOf("[CMEForm END]") < 0)
			{
				// Blank lines are skipped and do not count toward the row number, so the header is
				// the first non-blank line.
				if (!(line.equals("")))
				{
					cellText = "";
					pos = 0;					
					
					if (row == 0)
					{
						Vector colNames = new Vector();
						// Plain split with no quoting: each comma ends a cell, and the text after
						// the last comma is added after the loop, so "a,,b" gives "a", "", "b" and
						// "a," gives "a", "".
						for (int i = 0; i < line.length(); i++)
						{
							if (line.charAt(i) != ',')
							{
								cellText = cellText + line.charAt(i);
							}
							else
							{
								colNames.addElement(cellText);
								cellText = "";
								pos++; 
							}
						}
						colNames.addElement(cellText);
						// A fresh model with no rows replaces any model from an earlier call.
						tableModel = new DefaultTableModel(colNames, 0);	
					}
					else
					{
						Vector rowData = new Vector();
						for (int i = 0; i < line.length(); i++)
						{
							if (line.charAt(i) != ',')
							{
								cellText = cellText + line.charAt(i);
							}
							else
							{
								rowData.addElement(cellText);
								cellText = "";
								pos++; 
							}
						}
						rowData.addElement(cellText);
						tableModel.addRow(rowData);
					}
					row++;
				}
				line = br.readLine();
			}
				
			br.close();
			fr.close();
		}
		catch (Exception e)
		{
			System.out.println("Exception in importForm - importData!");
		}
		finally
		{
			// The reader is closed here too, so it is released even when parsing fails part way.
			if (fr != null)
			{
				try
				{
					fr.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	private void importDataWithoutComments(File theFile)
	{
		try
		{
			FileReader fr = new FileReader(theFile);
			BufferedReader br = new BufferedReader(fr);				
			String line = "";
			String cellText;
			int row = 0;
			int pos = 0;

			// Same parsing as the marker-based reader, but applied to every line of the file.
			line = br.readLine();
			while (line != null)
			{
				if (!(line.equals("")))
				{
					cellText = "";
					pos = 0;					
					
					if (row == 0)
					{
						Vector colNames = new Vector();
						for (int i = 0; i < line.length(); i++)
						{
							if (line.charAt(i) != ',')
							{
								cellText = cellText + line.charAt(i);
							}
							else
							{
								colNames.addElement(cellText);
								cellText = "";
								pos++; 
							}
						}
						colNames.addElement(cellText);
						tableModel = new DefaultTableModel(colNames, 0);	
					}
					else
					{
						Vector rowData = new Vector();
						for (int i = 0; i < line.length(); i++)
						{
							if (line.charAt(i) != ',')
							{
								cellText = cellText + line.charAt(i);
							}
							else
							{
								rowData.addElement(cellText);
								cellText = "";
								pos++; 
							}
						}
						rowData.addElement(cellText);
						tableModel.addRow(rowData);
					}
					row++;
				}
				line = br.readLine();
			}
				
			br.close();
			fr.close();
		}
		catch (Exception e)
		{
			System.out.println("Exception in importForm - importData!");
		}
	}
}
