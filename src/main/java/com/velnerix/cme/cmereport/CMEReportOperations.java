/*
 * Runs one report action for a CMEReportPanel, chosen by the action code given to the constructor:
 * generate, export, refresh with a stylesheet, save into a dataset, or view a saved dataset.
 * executeOperation marks the desktop busy, shows a status message, dispatches to the matching
 * method and then sets the ready status. All these actions work on the panel's output directory:
 * generating cleans it and writes XML and HTML, export copies its files to another place, save
 * uploads them into a dataset attached to the current BOM line's item revision, and view downloads
 * a saved dataset's files back into it. Errors are mostly printed or shown in message boxes rather
 * than thrown. Property-change events from the paste command are relayed to this operation's own
 * listeners, and a stop event sets the abort flag.
 */
package com.velnerix.cme.cmereport;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

public class CMEReportOperations extends AbstractAIFOperation
	implements PropertyChangeListener
{
	/**
	 * Action codes tested in executeOperation; any other value runs no action and only sets the
	 * busy and ready status.
	 */
	public static final int GENERATE = 0;
	public static final int EXPORT = 1;
	public static final int REFRESH = 2;
	public static final int SAVE = 3;
	public static final int VIEW = 4;
	
	/**
	 * Chunk size for the streams and read buffer in copyFile, also passed to dataset.setFiles.
	 */
	private final int BUFFER_SIZE = 512;
	
	protected IMANSession session = null;
	protected AIFDesktop desktop = null;
	
	private CMEReportPanel reportPanel;
	
	private int action;
	private Registry registry;
	private PropertyChangeSupport propertySupport;
	
	/**
	 *  Constructor
	 *
	 *@param  CMEReportPanel  reportPanel
	 *@param  int             actionType
	 */
	public CMEReportOperations(CMEReportPanel reportPanel, int actionType)
	{
		this.reportPanel = reportPanel;
		// The session comes from the panel's application; executeOperation and saveReport fetch it
		// again into locals.
		session = (IMANSession) this.reportPanel.getApplication().getSession();
		registry = Registry.getRegistry(this);
		action = actionType;
		propertySupport = new PropertyChangeSupport(this);
	}
	
	/**
	 *  Generate Report.
	 */
	public void generateReport()
	{
		// clean output dir
		reportPanel.cleanOutputDirExcept("");
		// generate xml
		reportPanel.generateXML();
		// generate html
		reportPanel.applyXSL(reportPanel.getHtmlLocation());
		// load html
		reportPanel.setReportURL(reportPanel.getHtmlLocation());
	}
	
	/**
	 *  Apply XSL stylesheet to already generated report.
	 */
	public void applyStylesheet()
	{
		URL xslUrl = null;
		File xslFile = null;
		String xslname = reportPanel.getXslLocation();
		
		// try to to get stylesheet
		try
		{
			// The stylesheet must be found both as a resource relative to this class and as a file
			// on disk at the same name; a null resource skips the whole refresh without a message.
			xslUrl = getClass().getResource(xslname);
		}
		catch (Exception exception)
		{
			xslUrl = null;
			MessageBox errMsg =
				new MessageBox(registry.getString("stylesheet.not.available"), "",
				0);
			errMsg.setVisible(true);
		}
		
		// make sure stylesheet is available
		if (xslUrl != null)
		{
			xslFile = new File(xslname);
			
			// apply stylesheet (if report is there)
			if (reportPanel.getReportAvailable() && xslFile.exists())
			{
				// Only applyXSL runs here, not generateXML, so the XML from the last generation
				// has to stay in the output directory.
				reportPanel.cleanOutputDirExcept(".xml");
				reportPanel.applyXSL(reportPanel.getHtmlLocation());
				reportPanel.setReportURL(reportPanel.getHtmlLocation());
			}
			else if (xslFile.exists() == false)
			{
				MessageBox errMsg =
					new MessageBox(registry.getString("stylesheet.not.available"), "",
					0);
				errMsg.setVisible(true);
			}
			else
			{
				MessageBox errMsg =
					new MessageBox(registry.getString("report.not.generated"), "",
					0);
				errMsg.setVisible(true);
			}
		}
	}
	
	/**
	 *  Export Report.
	 */
	public void exportReport()
	{
		try
		{
			// ask if you want to override report if viewing a report
			if (reportPanel.getViewingSavedReport())
			{
				// The dialog sets the panel's export-file-name flag; when it ends up false the
				// export stops here.
				new CMEReportOverrideDialog(reportPanel,
					registry.getString("export.report.override.TITLE"),
					registry.getString("export.report.override.dialog.description")).run();
				
				if (!reportPanel.getExportFileNameOk())
					return;
			}
			
			String exportFullPath = reportPanel.getExportFilePath();
			String exportPath = "";
			String htmlTarget = "";
			
			// An empty export path means nothing is generated or copied.
			if (exportFullPath.equals("") == false)
			{
				File xmlf = new File(reportPanel.getXmlLocation());
				
				// The report is regenerated first when none is available or its XML file is gone,
				// so there is always something to copy.
				if ((reportPanel.getReportAvailable() == false)	|| (xmlf.exists() == false))
					generateReport();
				
				exportPath = reportPanel.getDirFromPath(exportFullPath);
				htmlTarget = exportPath
					+ reportPanel.getFilePrefix(exportFullPath) + ".html";
				
				// Each entry of the output directory is copied under its own name into the export
				// directory, except index.html, which is written to htmlTarget; a missing output
				// directory makes listFiles return null and the resulting exception is printed.
				File[] filesExportDir = new File(reportPanel.getOutputDir()).listFiles();
				for (int i = 0; i < filesExportDir.length; i++)
				{
					// copy the html file rename to be whatever the user wants
					if (filesExportDir[i].getName().equals("index.html"))
						copyFile(filesExportDir[i], new File(htmlTarget));
					else
						copyFile(filesExportDir[i], new File(exportPath, filesExportDir[i].getName()));
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 *  Save Report Files.
	 */
	public void saveReport()
	{
		// A stylesheet whose display name starts with PAD or PSD marks a PAD report, whose dataset
		// is named after the first .pdf in the output directory without its extension, for example
		// PAD_1234.pdf gives PAD_1234.
		String xslname =
			reportPanel.getFunctionPanel().getStylesheetDisplayName(
				reportPanel.getStylesheetSelectedIndex());
		boolean isPADReport =
			((xslname != null) && (xslname
				.startsWith("PAD") || xslname.startsWith("PSD")))
				? true
				: false;
		
		if (isPADReport)
		{
			String reportName = recalculatePADReportName(".pdf");
			
			if (reportName != null)
				xslname = getFileWithNoSuffix(reportName);
		}
		
		try
		{
			// make sure a report is available
			if (reportPanel.getReportAvailable())
			{
				int i, j;// incremental iterators
				String relationType = "";
				
				IMANComponentDataset dataset = null;
				IMANComponentCfgAttachmentLine cfgBvr = null;
				
				// A non-null line means a report dataset for this name already exists and is
				// overwritten; null means a new dataset is created and pasted.
				cfgBvr = reportPanel.getReportDatasetAttLine(xslname);
				
				// When the window has an incr_change_rev reference, an existing dataset is taken
				// from cfgBvr.change() and the override prompt is skipped; without it the user is
				// asked before overwriting.
				IMANComponent rev = reportPanel.getCurrentBOMLine().window()
					.getReferenceProperty("incr_change_rev");
				
				// ask if you want to override report if viewing a report
				
				if ((reportPanel.getViewingSavedReport()) &&
					(cfgBvr != null))
				{
					// A report opened from a saved dataset that already exists is never saved
					// back; the user is only told so.
					MessageBox
						mb =
						new MessageBox(
							registry.getString(
								"report.already.saved.dialog.description"),
							"",
							MessageBox.INFORMATION);
					mb.setVisible(true);
					return;
				}
				else if ((cfgBvr != null) && (rev == null))
				{
					new CMEReportOverrideDialog(reportPanel, registry
						.getString("save.report.override.TITLE"), registry
						.getString("save.report.override.dialog.description"))
						.run();
					
					if (!reportPanel.getExportFileNameOk())
						return;
				}
				
				// decide if should save or overwrite
				
				if (cfgBvr == null)
				{
					// Both branches create the dataset the same way and differ only in the
					// relation: PAD reports use TC_PADReport, others the preference value, or when
					// it is empty the relation the attachment top line prefers for this dataset.
					if (isPADReport)
					{
						dataset =
							reportPanel.createDataset(
								xslname,
								"CME_Report");
						setDatasetFilesFromDirectory(dataset);
						relationType = "TC_PADReport";
					}
					else
					{
						dataset =
							reportPanel.createDataset(
								xslname,
								"CME_Report");
						setDatasetFilesFromDirectory(dataset);
						IMANComponentCfgAttachmentLine cfgLine =
							reportPanel.getAttachmentTopLine();
						relationType =
							session.getPreferenceService().getString(
								IMANPreferenceService.IMAN_preference_all,
								"ItemRevision_CME_Report_default_relation");
						if (relationType.equals(""))
							relationType =
								cfgLine.getPreferredPasteRelation(dataset);
					}
					
					IMANComponent mo[] =
						{
						dataset };
					InterfaceAIFComponent targ[] =
						{
						reportPanel.getCurrentBOMLine().getItemRevision() };
					// The paste attaches the new dataset to the current BOM line's item revision.
					PasteCommand paste =
						new PasteCommand(
							mo,
							targ,
							relationType,
							reportPanel.getApplication().getDesktop());
					paste.setFailBackFlag(true);
					// Lets stop events from the paste set abortRequested and reach this
					// operation's listeners.
					paste.addPropertyChangeListener(this);

					IMANSession session = (IMANSession) reportPanel.getApplication().getSession();
					// The session operation is suspended while the modal paste runs, and the
					// finally block resumes it even when the paste throws.
					session.suspendOperation(this);
					
					try
					{
						paste.executeModal();
					}
					finally
					{
						session.resumeOperation(this);
					}
					
				}
				else
				{
					
					// clear existing dataset
					if (rev != null)
					{
						dataset =
							(IMANComponentDataset) cfgBvr.change();
					}
					else
					{
						dataset =
							(IMANComponentDataset) cfgBvr.getUnderlyingComponent();
					}
					// Every file in every named reference is removed before the upload, so files
					// left over from an older report do not remain; each file's type is its
					// reference name, so two files under one reference get that name twice.
					String[] refNames =
						dataset.getDatasetDefinitionComponent().getNamedReferences();
					
					for (i = 0; i < refNames.length; i++)
					{
						String[] fileNames = dataset.getFileNames(refNames[i]);
						String[] fileTypes = new String[fileNames.length];
						
						for (j = 0; j < fileNames.length; j++)
							fileTypes[j] = refNames[i];
						dataset.removeFiles(fileNames, fileTypes);
					}
					
					setDatasetFilesFromDirectory(dataset);
				}
			}
			else
			{
				MessageBox errMsg =
					new MessageBox(registry.getString("report.not.generated"), "",
					MessageBox.INFORMATION);
				errMsg.setVisible(true);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * Returns the first name in the output directory ending with reportExtension, or null when
	 * none matches or the listing fails; File.list gives no fixed order, so with several matches
	 * any one may be chosen.
	 */
	private String recalculatePADReportName(String reportExtension)
	{
		String[] files;
		String result = null;
		
		try
		{
			files = new File(reportPanel.getOutputDir()).list();
			
			for (int i = 0; (result == null) && (i < files.length); i++)
				if (files[i].endsWith(reportExtension))
					result = files[i];
		}
		catch (Exception e)
		{
		}
		
		return result;
	}
	
	/**
	 * @param    fileName              Full file path + extension
	 *
	 * @return   A copy of the full path without the extension (if it has an extension)
	 */
	private String getFileWithNoSuffix(String fileName)
	{
		String result = fileName;
		int pos;
		
		if (result != null)
		{
			pos = result.lastIndexOf('.');
			
			// pos > 0 keeps a name that only starts with a dot whole, for example .pdf, while
			// a.b.pdf becomes a.b.
			if (pos > 0)
				result = result.substring(0, pos);
		}
		
		return result;
	}
	
	/**
	 *  Save the Dataset Files from the output directory into an iMan dataset!
	 *
	 *@param  IMANComponentDataset  dataset
	 */
	private void setDatasetFilesFromDirectory(IMANComponentDataset dataset)
	{
		try
		{
			File[] filesExportDir = new File(reportPanel.getOutputDir()).listFiles();
			
			int nFiles = 0;
			
			// Two passes: the first counts regular files to size the arrays, the second fills
			// them, so subdirectories are skipped in both.
			for (int i = 0; i < filesExportDir.length; i++)
				if (filesExportDir[i].isFile())
					nFiles++;
			
			String[] fileNames = new String[nFiles];
			String[] fileTypes = new String[nFiles];
			String[] namedReferenceFlags = new String[nFiles];
			String[] uses = new String[nFiles];
			int idx = 0;
			
			for (int i = 0; i < filesExportDir.length; i++)
				if (filesExportDir[i].isFile())
				{
					fileNames[idx] = filesExportDir[i].getAbsolutePath();
					namedReferenceFlags[idx] = "Plain";
					
					// The file named like the HTML location is stored as Primary TEXT and every
					// other file as Secondary BINARY; with index.html as the HTML location,
					// index.html is primary and data.xml secondary.
					if (filesExportDir[i].getName().equals(
						(new File(reportPanel.getHtmlLocation())).getName()))
					{
						uses[idx] = "Primary";
						fileTypes[idx] = "TEXT";
					}
					else
					{
						uses[idx] = "Secondary";
						fileTypes[idx] = "BINARY";
					}
					
					idx++;
				}
			
			// save relevant html and xml files to IMAN
			dataset.setFiles(fileNames, fileTypes, namedReferenceFlags, uses,
				BUFFER_SIZE);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 *  View Report.
	 */
	public void viewReport()
	{
		try
		{
			// set the BOM line based on selection
			reportPanel.setBOMLine();
			
			String xslnameint =
				reportPanel.getFunctionPanel().getStylesheetDisplayName(
					reportPanel.getStylesheetSelectedIndex());
			String viewfile = "";
			IMANComponentDataset dataset = null;
			
			dataset = reportPanel.getReportDataset(xslnameint);
			
			// make sure a report is available
			if (dataset != null)
			{
				// clear output folder
				reportPanel.cleanOutputDirExcept("");
				File primFiles[] = null;
				// Primary files are downloaded into the cleared output directory, and the first
				// one's path becomes the report URL; an empty result raises an index exception
				// that the catch below prints.
				primFiles =
					dataset.getFiles("Primary", reportPanel.getOutputDir());
				
				String primaryFileName = primFiles[0].getAbsolutePath();
				
				dataset.getFiles("Secondary", reportPanel.getOutputDir());
				
				// Marks the report as a saved one, which makes export ask first and save refuse.
				reportPanel.setViewingSavedReport(true);
				reportPanel.setReportAvailable(true);
				reportPanel.setReportURL(primaryFileName);
			}
			else
			{
				MessageBox errMsg =
					new MessageBox(registry.getString("report.not.saved"), "",
					MessageBox.INFORMATION);
				errMsg.setVisible(true);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 *  copyFile - Utility method to copy an 
	 *             original to a destination file.
	 *             Used only for export Files.
	 *
	 *@param  origionalFile
	 *@param  destFile
	 */
	private void copyFile(File origionalFile, File destFile)
	{
		FileInputStream sourceFile = null;
		FileOutputStream destinationFile = null;
		try
		{
			sourceFile = new FileInputStream(origionalFile);
			BufferedInputStream source = new BufferedInputStream(sourceFile, BUFFER_SIZE);
			
			destinationFile = new FileOutputStream(destFile);
			BufferedOutputStream destination =
			new BufferedOutputStream(destinationFile, BUFFER_SIZE);
			
			byte[] buffer = new byte[BUFFER_SIZE];
			int n = 0;
			
			// read returns -1 only at end of file; each chunk writes just the n bytes actually
			// read.
			while ((n = source.read(buffer, 0, BUFFER_SIZE)) != -1)
				destination.write(buffer, 0, n);
			
			// The flush has to come before the raw output stream is closed, otherwise bytes still
			// in the buffer would be lost.
			destination.flush();
			sourceFile.close();
			source.close();
			destinationFile.close();
			destination.close();
		}
		catch (Exception exception)
		{
			// Errors are printed and not rethrown, so exportReport goes on with the next file.
			exception.printStackTrace();
		}
		finally
		{
			// Closes the raw streams again when an exception skipped the closes above; failures
			// here are ignored.
			try { if (sourceFile != null) sourceFile.close(); } catch (Exception e) {}
			try { if (destinationFile != null) destinationFile.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 *  executeOperation - Run the selected action to
	 *                     generate, refresh, save, export
	 *                     or view the report.
	 *
	 *@exception  Exception
	 */
	public void executeOperation()
		throws Exception
	{
		registry = Registry.getRegistry(this);
		
		IMANSession session = (IMANSession) reportPanel.getApplication().getSession();
		
		// The desktop stays busy while the action runs; setReadyStatus below ends the status
		// message.
		reportPanel.getApplication().getDesktop().setBusy();
		
		if (action == GENERATE)
		{
			session.setStatus(registry.getString("creating.report"));
			generateReport();
		}
		else if (action == EXPORT)
		{
			session.setStatus(registry.getString("exporting.report"));
			exportReport();
		}
		else if (action == REFRESH)
		{
			session.setStatus(registry.getString("refreshing.report"));
			applyStylesheet();
		}
		else if (action == SAVE)
		{
			session.setStatus(registry.getString("saving.report"));
			saveReport();
		}
		else if (action == VIEW)
		{
			session.setStatus(registry.getString("view.report"));
			viewReport();
		}
		
		session.setReadyStatus();
	}
	
	public void propertyChange(PropertyChangeEvent property) {
		
		// A stop request from the paste command sets the inherited abort flag; every event,
		// including that one, is then passed on to this operation's listeners.
		if (property.getPropertyName().equals("iMAN Stop Operation"))
			abortRequested = true;
		
		
		propertySupport.firePropertyChange(property);
		
	}
	
	
	/**
	 * Listeners added here receive the events relayed from the paste command in saveReport.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		
		propertySupport.addPropertyChangeListener(listener);
		
	}
	
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		
		propertySupport.removePropertyChangeListener(listener);
		
	}
	
}
