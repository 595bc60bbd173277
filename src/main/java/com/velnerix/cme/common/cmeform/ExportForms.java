package com.velnerix.cme.common.cmeform;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JTable;

/**
 * This is used to export the forms shown in the form panel's table to a
*  comma delimeted file.
 */
public class ExportForms
{
	private Registry r = Registry.getRegistry(this);
	private FormPanel theFormPanel;
	private JFileChooser theFileChooser;
	private JTable theTable;
	private boolean exportWithComments;

	/**
	 *  The Constructor
 	 *  @param theFormPanel - the UI the method was launched from
 	 *  @param theFileChooser - the file browser
	 */
	
	public ExportForms( FormPanel theFormPanel, JFileChooser theFileChooser)
	{
		this.theFormPanel = theFormPanel;
		this.theFileChooser = theFileChooser;
		this.theTable = this.theFormPanel.getFormTable();
		// Comment lines are written only when the registry value is exactly "true"; any other
		// value turns them off.
		this.exportWithComments = this.r.getString("export.with.comments").equals("true");
	}

	/**
	 *  The method first checks to ensure that there are rows in the UI,
	 *  and then builds the exports filename and then passes control to exportData()
	 */
	public void processing()
	{
		if (theFormPanel.getFormsCount() == 0) {
			return;
		}
		try {
			if (!theFileChooser.getCurrentDirectory().equals(theFormPanel.getCurrentExportDir())) {
				theFormPanel.setCurrentExportDir(theFileChooser.getCurrentDirectory());
			}
			// Reset before the check, so a refusal from an earlier export does not block this one.
			// Only the overwrite dialog can turn it false.
			theFormPanel.setFileNameOk(true);
			File outputFile = new File(theFormPanel.getCurrentExportDir(), theFileChooser.getSelectedFile().getName());
			if (outputFile.exists()) {
				ExportFileNameOverrideDialog theDialog = new ExportFileNameOverrideDialog(theFormPanel);
				// Relies on the dialog blocking until answered, because the answer is read right
				// after.
				theDialog.run();
			}
			if (theFormPanel.getFileNameOk()) {
				exportData(outputFile);
			}
		} catch (Exception ex) {
			// Any failure, such as no selected file, ends the export with only a console message.
			System.out.println("Exception in exportForm!");
		}		

	}

	/**
	 *  This method performs the actual writing to the file.  It writes a line for each of the rows in the Table (UI),
	 *  ordered by the sorting mechanism if the user had sorted the data.  For each row, this method writes the Name 
	 *  and description and then the value found on each column.  Columns with no data write nothing.
	 */
	
	private void exportData( File outputFile)
	{
		BufferedWriter out = null;
		try {
			FileWriter fw = new FileWriter( outputFile );
			out = new BufferedWriter(fw);
			if (exportWithComments) {
				IMANSession session = (IMANSession)theFormPanel.getApplication().getSession();
				out.write("Created by: "+session.getUser());
                out.newLine();			
				out.write("[CMEForm BEGIN]");
				out.newLine();
			}
			// Header row: the form type, the description heading, then each table column name.
			out.write(theFormPanel.getFormType()+","+r.getString("export.form.description")+",");
			for (int i = 0; i<theTable.getColumnCount(); i++) {
				out.write(theTable.getColumnName(i));
				if (i!=theTable.getColumnCount()-1) {
					out.write(",");
				}
			}
			out.newLine();
			for (int i = 0; i<theTable.getRowCount(); i++) {
				// Row i is in table view order and j is the matching form index on the shown page.
				// For example, if the sort puts form 3 first, row 0 gets form 3's name and
				// description.
				int j = theFormPanel.getSortMappingIndeces()[i];
				String formName = theFormPanel.getFormNamesArray()[j];
				String formDesc = theFormPanel.getFormSorted(i).getProperty("object_desc");
				out.write(formName+","+formDesc+",");
				for (int k = 0; k<theTable.getColumnCount(); k++) {
					// A null cell writes an empty field, so every row keeps the same number of
					// commas.
					if (theTable.getValueAt(i, k)!=null) {
						out.write(theTable.getValueAt(i, k).toString());
					}
					if (k!=theTable.getColumnCount()-1) {
						out.write(",");
					}
				}
				out.newLine();
			}
			if (exportWithComments) {
				// The closing marker is written without a trailing newline.
				out.write("[CMEForm END]");
			}
			out.close();
		} catch (Exception ex) {
			System.out.println("Exception in exportForm - exportData!");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

}
