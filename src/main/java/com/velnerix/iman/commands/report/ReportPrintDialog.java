/*
 * Print dialog for a report table that adds a button to save the report's XML file under a name
 * the user picks. The file chooser is shared by all instances and starts in the folder stored
 * under XMLExport.DIR, which each save updates. The checked table properties are kept in a
 * ReportPrintDialog cookie: validateOptions opens it once and restores the checks, and
 * saveSettingToCookie writes changes and closes it, so it depends on validateOptions having run
 * first.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.iman.commands.print.PropertyTablePrintDialog;
import com.velnerix.iman.explorer.common.DisplayDataTable;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;

public class ReportPrintDialog extends PropertyTablePrintDialog
{
	private JButton saveXMLButton;
        private File theXMLFile;
        private static Cookie appCookie;
        /**
         * Static, so it is built by the first dialog and then reused with its filter and last
         * folder.
         */
        private static JFileChooser fileChooser = null;

	public ReportPrintDialog(Frame owner, DisplayDataTable table,
                File xmlFile)
	{
		super(owner, table, null);

		Registry r = Registry.getRegistry(this);
		setTitle(r.getString("reportPrintDialog.TITLE"));

                saveXMLButton = new JButton(
                        r.getImageIcon("saveXMLButton.ICON"));
		saveXMLButton.setMargin(new Insets(0, 0, 0, 0));
		saveXMLButton.setFocusPainted(false);
		saveXMLButton.setToolTipText(r.getString(
			"saveXMLButton.TIP"));
		saveXMLButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveXMLFile();
			}
		});
		viewerPanel.buttonPanel.add("Right",
			saveXMLButton);
                theXMLFile = xmlFile;
                XMLFilter xmlFilter = new  XMLFilter();
                if(fileChooser == null){
                        fileChooser = new JFileChooser(Utilities.getCookie("filechooser", "XMLExport.DIR", true));
                        fileChooser.setFileFilter(xmlFilter);
		}
        }
        private void saveXMLFile()
        {
                 // Show dialog box asking for file name                
                File pdfFile = new File("default_report.xml");
		// Every save starts with default_report.xml as the proposed name.
		fileChooser.setSelectedFile(pdfFile);
                String name = "";
		if(fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION){
                        File file = fileChooser.getSelectedFile();
			name = fileChooser.getSelectedFile().getName();
			String path = file.getParent();
			File newfile = null;
                        String xmlExt = ".xml";
                        // The extension is added only when the name contains no .xml anywhere; for
                        // example report becomes report.xml, while report.xml.bak is kept as
                        // typed.
                        if(name.indexOf(xmlExt) == -1)
                                newfile = new File (path, 
                                        name + xmlExt);
                        else
                                newfile = file;
                        // The target folder is stored under XMLExport.DIR, the value a newly
                        // created chooser starts in.
                        Utilities.setCookie("filechooser", true, "XMLExport.DIR", newfile.getParent());
                               
			// Save the file to the new location
			final File absoluteFile = newfile.getAbsoluteFile();
                        try {
                                // A failed copy is shown in a message box; the folder cookie has
                                // already been updated by then.
                                copyFile(theXMLFile, absoluteFile);
                        } catch (Exception e) {
				MessageBox.post(e);
			}
                }                
        }
        private void copyFile(final File in, final File out) throws FileNotFoundException, IOException
        {
		FileInputStream fis  = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(in);
			fos = new FileOutputStream(out);

			// Copies in 4096-byte blocks, writing only the i bytes each read returned, until read
			// gives -1 at end of file.
			byte[] buf = new byte[4096];
			int i = 0;
			while ((i = fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
		} finally {
			// Both streams are closed even if the copy fails, and errors on close are ignored.
			if (fis != null) try { fis.close(); } catch ( IOException ex ) { }
			if (fos != null) try { fos.close(); } catch ( IOException ex ) { }
		}
        }
	protected void saveSettingToCookie()
	{
		String currentProp[], cProp[];
		super.saveSettingToCookie();

		currentProp = appCookie.getStringArray("tablePrintingProperties");
		cProp = tableSettings.getCheckedElementNames();

		// The cookie is written only when the checked names differ from the stored ones; no
		// checked names removes the key.
		if (! Utilities.isEqual(currentProp, cProp)) {
			if (cProp == null)
				appCookie.removeKey("tablePrintingProperties");
			else
				appCookie.setStringArray("tablePrintingProperties", cProp);
		}

		try {
			appCookie.close();
		} catch (Exception e) {
			/* do nothing */
		}
	}

	protected void validateOptions(boolean paramHasPaper)
	{
		super.validateOptions(paramHasPaper);

		if (appCookie == null)
			appCookie = Cookie.getCookie("ReportPrintDialog", true);

		String[] checkedProp = appCookie.getStringArray("tablePrintingProperties");
		// A stored empty array or a missing key leaves the superclass's checks as they are.
		if (checkedProp != null && checkedProp.length > 0)
			tableSettings.setCheckedElements(checkedProp);
	}
}
