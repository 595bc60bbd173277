/*
 * Runs a report from a NewReportDialog's choices on the session's operation queue and presents the
 * result. When the dialog says the criteria changed, executeOperation reruns the design's query
 * into an XML file and records that file's path in a cookie; otherwise it reuses the path already
 * recorded there. The XML then goes to one of three outputs: an Excel workbook built by an
 * external office-automation shell, an HTML page made with transformXML, or an in-app table and
 * print dialog when no formatter is chosen. Excel and HTML results can be saved as a new dataset
 * through a second queued operation, which then opens it and pastes it into the dialog's paste
 * targets.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.explorer.common.DisplayDataTable;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentReportDesign;
import com.velnerix.iman.kernel.IMANComponentReportDesignType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class NewReportOperation extends AbstractAIFOperation  
	implements PropertyChangeListener 
{	
	private IMANSession session       = null;
	/**
	 * Frame that owns the print dialog, also passed as the desktop to the open and paste commands.
	 */
	private Frame parent              = null;
	private NewReportDialog dialog    = null;
	/**
	 * Shared by all instances; holds the XML document parsed by the most recent transformXML call.
	 */
	private static Document document  = null;

	/**
	 * Relays property events received in propertyChange to this operation's own listeners.
	 */
	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	private Registry reg = null;

	/**
	 * Components the created dataset is pasted into; taken from the dialog.
	 */
	private InterfaceAIFComponent[] pasteTargets = null;
	
	/**
	 * Creates a new report operation object with the dialog and session
	 * specified.  The parent frame of the specified dialog is used.
	 *
	 * @param dialog    New report dialog associated with this operation.
	 * @param session   The session of this parent frame.
	 */
	public NewReportOperation(NewReportDialog dialog, IMANSession session) 
	{
		this.session = session;
		this.dialog  = dialog;
		// The operation reports to the frame that owns the dialog.
		this.parent  = dialog == null ? null : (Frame) dialog.getParent();
		this.reg = Registry.getRegistry(this);

		this.pasteTargets = dialog.pasteTargets;
	}

	/**
	 * Creates a new report operation object with the dialog and session
	 * specified.  The parent frame of the specified dialog is used or the
	 * parent frame can be specified as well.  If a null parent frame is 
	 * passed in, the parent frame of the specified dialog is used.
	 *
	 * @param parent    Frame where operation results are displayed.
	 * @param dialog    New report dialog associated with this operation.
	 * @param session   The session of this parent frame.
	 */
	public NewReportOperation(Frame parent, NewReportDialog dialog, 
							  IMANSession session) 
	{
		// A frame passed in takes precedence over the dialog's owner.
		this.parent = parent;

		if (this.parent == null) {			
			this.parent = dialog == null ? null : (Frame) dialog.getParent();
		}

		this.session = session;
		this.dialog = dialog;
		this.reg = Registry.getRegistry(this);
		this.pasteTargets = dialog == null ? null : dialog.pasteTargets;
	}

	/**
	 * Executes this operation.
	 */
	public void executeOperation() 
	{
		// The cookie keeps the generated XML path between runs, so an unchanged criteria set skips
		// the query.
		Cookie cookie = Cookie.getCookie("NewReportOperation", true);
		Registry reg = Registry.getRegistry(this);
		// True means the query must run again before formatting.
		boolean criteriaChanged = dialog.getCriteriaModifyFlag();		
		IMANComponentReportDesignType reportType = null;

		session.setStatus(reg.getString("creatingReport.MESSAGE"));

		if (criteriaChanged) {
			Vector neV = new Vector();
			Vector veV = new Vector();
	
			// get the name/value pairs
			SearchCriteriaPanel criteriaPanel = 
				dialog.getCriteriaPanel();
			// Fills the two vectors in parallel: the name at each index pairs with the value at
			// the same index.
			criteriaPanel.getEntryValues(neV, veV);

			String[] queryNames = (String[]) neV.toArray(new String[neV.size()]);
			String[] queryValues = (String[]) veV.toArray(new String[veV.size()]);	
	
			// retrieve the design
			try {
				IMANComponentReportDesign design = dialog.getSelectedDesign();
				reportType = (IMANComponentReportDesignType) 
					session.getTypeComponent("ReportDesign");
				IMANComponentQuery query = design.getQuery();

				IMANComponent[] limitList = null;
				// An explicit limit list replaces the object count and confirmation below.
				if (criteriaPanel != null) {
					criteriaPanel.populateComponents();
					limitList = criteriaPanel.getLimitList();					
				}

				if (limitList == null || limitList.length <= 0) {
					boolean isByBOM = false;
					String queryFlag = 
						query.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);
					// BOM-driven queries skip the count and confirmation and go straight to report
					// generation.
					if (queryFlag.equals(IMANComponentQuery.QRY_RUN_BY_BOM_REP)) 
						isByBOM = true;

					if (! isByBOM) {
						// Counts matches for the same name/value pairs that generateReport will
						// use.
						int objectCount = query.count(queryNames, queryValues);
						if (objectCount == 0) {
							MessageBox.post(reg.getString("noObjectFound.MESSAGE"), 
											reg.getString("report.TITLE"),
											MessageBox.INFORMATION);
							session.setReadyStatus();
							return;
						}

						boolean report = false;
						
						// The message shows the object count twice, once before each registry
						// message.
						int ret = JOptionPane.showConfirmDialog(null, 
							objectCount + " " + reg.getString("objectFound.MESSAGE") + 
							" " + objectCount + " " +
							reg.getString("moreRowsInReport.MESSAGE"), "alert",
							JOptionPane.YES_NO_OPTION);

						// Only No cancels. Closing the confirmation returns -1 and generation
						// continues.
						if (ret == JOptionPane.NO_OPTION) {
							session.setReadyStatus();
							return;	
						}
					}
				}			

				// The returned file's absolute path is stored so the formatting step below, and
				// later runs, can find it.
				File xmlFile = design.generateReport(queryNames, queryValues,
													 limitList);
				cookie.setString("XMLFILE.ReportDesign", xmlFile.getAbsolutePath());		
			}
			catch (IMANException e) {
				MessageBox.post(e);
				session.setReadyStatus();
				return; 
			}
		}

		// Reached both after a fresh query and on a rerun with unchanged criteria, so the path
		// always comes from the cookie.
		File xmlFile = new File(cookie.getString("XMLFILE.ReportDesign"));

		// A null formatter selects the in-app table display instead of Excel or HTML output.
		IMANComponentDataset formatter = dialog.getSelectedFormatter();		

		try {
			if (formatter != null) {

				int fmrType = dialog.getSelectedFormatterType();
				if (fmrType == 2) { // excel

					// reportType is only set when the query ran above, so it is looked up here
					// otherwise.
					if (reportType == null) {
						reportType = (IMANComponentReportDesignType)
							session.getTypeComponent("ReportDesign");
					}
					File xslFile = reportType.getDefaultXSLFile();
					// Uses the first XLT file of the selected formatter as the workbook template.
					File xltFile = dialog.getSelectedFormatter().getFiles("XLT")[0];
					String curDateTime = null;
					String outputFile = null;
					String[] args = null;

					if (! dialog.createDataset()) {

						// Four slots for the xml, xsl, xlt and first-cell arguments only.
						args = new String[4];
					}
					else {
						Date date = new Date();
						curDateTime  = Long.toString(date.getTime());
						// "/tmp" is passed as the fallback export directory. With user u1 and time
						// 1700000000000 the output becomes /tmp/report_u1_1700000000000.xls on a
						// system using "/" as separator.
						String tcExportDir = Registry.getRegistry("com.velnerix.iman.kernel.kernel").getString("IMANExportDir", "/tmp");
						String userName = session.getUserName();
						String fileSep = System.getProperty("file.separator");
						String outputFN = "report_" + userName + "_" + curDateTime + ".xls";
						String outputFP = tcExportDir + fileSep + outputFN;
						String excelVis = "-excelVisible=false";
						outputFile = outputFP;

						// Two more slots for the output file and an invisible Excel run, so the
						// workbook is written to disk for importing.
						args = new String[6];
						args[4] = "-outFile=" + outputFile;
						args[5] = excelVis;
					}

					String xmlArg = "-xmlFile=" + xmlFile.getPath();
					String xslArg = "-xslFile=" + xslFile.getPath(); 
					String xltArg = "-xltFile=" + xltFile.getPath();
					String excPos = "-firstCell=" + dialog.getExcelPos();

					args[0] = xmlArg;
					args[1] = xslArg;
					args[2] = xltArg;
					args[3] = excPos;						

					AIFShell shell = new AIFShell("");
					if ( (args != null) && (args.length > 0) ) {
						shell.setCommand(args);
					}
					
					shell.setMimeType("application/tcofficeauto"); 
					shell.start(); 
										
					// Polls every 500 ms until the shell process ends, so the output file is
					// complete before the dataset is created; an interrupt just resumes polling.
					while (shell.isAlive()) {
						try {
							Thread.sleep(500);
						}
						catch (InterruptedException ie) {}
					}

					if (dialog.createDataset()) {
						createReportDatasetOperation(outputFile, "MSExcel", "excel");
					}
				}
				else if (fmrType == 1) { // html
					// The formatter's first file serves as the XSL stylesheet.
					File output  = transformXML(xmlFile, formatter.getImanFiles()
												[0].getFile(null).getPath());

					// Null output means the transform failed and the error was already shown.
					if (output != null) {
						if (dialog.createDataset()) {
							createReportDatasetOperation(output.getPath(),
														 "HTML", "HTML");
						}	
						else {
							String[] args = new String[1];
							args[0] = output.getPath();
							AIFShell shell = new AIFShell("");
							// Without a dataset, the HTML file is handed to the shell to open by
							// its text/html MIME type.
							shell.setCommand(args);
							shell.setMimeType("text/html");
							shell.start();
						}
					}					
				}
			}
			else {
				// Builds the table from the report XML: clear, load, then columns before rows.
				DisplayDataTable table = new DisplayDataTable(session);
				table.clear();
				table.removeAll();
				table.readPffXMLUtil(xmlFile);
				table.createColumns();
				table.createRows();

				ReportPrintDialog reportWriterDialog =
					new ReportPrintDialog(parent, table, xmlFile);
				// The print dialog runs on its own thread so this operation can finish and reset
				// the status.
				new Thread(reportWriterDialog).start();
			}
		}
		catch (IMANException e) {
			MessageBox.post(e);	
		}

		// Reached after every output branch and after an IMANException in formatting.
		session.setReadyStatus();
	}	

	/**
	 * Parses the XML, applies the XSL at xslPath, and writes the result to a temporary .htm file.
	 * Errors are shown in a modal box. It returns null when the temporary file could not be
	 * created or when parsing or transforming fails.
	 */
	public static File transformXML(File xmlFile, String xslPath){
		
		DocumentBuilderFactory factory = 
			DocumentBuilderFactory.newInstance();
		// Namespace awareness lets namespace-qualified names in the report XML match the
		// stylesheet.
		factory.setNamespaceAware (true);

		// do not resolve external entities in the report XML
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException pce) {
			// parser does not support these features; keep its defaults
		}
		
		File output = null;

		try {
			File xslFile = new File(xslPath);
			// The temporary file is created before parsing, and is deleted when parsing or
			// transforming fails.
			output = File.createTempFile("report", ".htm");
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The parsed document is kept in the static field after this method returns.
			document = builder.parse (xmlFile);
			// A new transformer is compiled from the stylesheet on every call.
			Transformer transformer = TransformerFactory.newInstance().
				newTransformer (new StreamSource(xslFile));
			transformer.transform(new DOMSource(document), 
								  new StreamResult(output));
		}
		catch (Exception e) {
			// The stack trace is printed only when ReportWriter debugging is on; the message box
			// appears in every case.
			if (Debug.isOn("ReportWriter")) {
				e.printStackTrace();
			}
	
			MessageBox mb =
				new MessageBox(Utilities.getCurrentFrame(), e);
			mb.setModal(true);
			mb.setVisible(true);

			if (output != null) {
				output.delete();
				output = null;
			}
		}
		
		return output;
	}

	public void propertyChange(PropertyChangeEvent event) 
	{
		String propName = event.getPropertyName();
		// A stop request sets the inherited abort flag; every event, stop or not, is then
		// forwarded to this operation's listeners.
		if (propName.equals("iMAN Stop Operation")) {
			abortRequested = true;
		}

		propertySupport.firePropertyChange(event);
	}	

	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		propertySupport.addPropertyChangeListener(listener);			
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
		propertySupport.removePropertyChangeListener(listener);		
	}

	/**
	 * Queues dataset creation as a separate operation, so it runs after this one on the session
	 * queue; filename, datasettype and namedref are final for use inside it.
	 */
	protected void createReportDatasetOperation(final String filename, 
												final String datasettype,
												final String namedref)
	{		
		session.queueOperation(new AbstractAIFOperation(reg.getString("createDataset.MESSAGE")) {					
				public void executeOperation() {

					try {						
						IMANComponentDatasetType type = (IMANComponentDatasetType)
							session.getTypeComponent(datasettype);
						IMANComponentDataset dataset =
							type.create(dialog.getDatasetName(), "", null, null,
										datasettype, "");

						// With an empty or null filename the dataset is created with no file
						// attached, then neither opened nor pasted.
						if (filename != null && filename.length() > 0) {
							session.setStatus(reg.getString("importingFile.MESSAGE"));

							String[] files = new String[] {filename};
							NamedReferenceContext[] namedContext =
								dataset.getDatasetDefinitionComponent().getNamedReferenceContexts();
							// BINARY is used when the dataset definition has no named reference
							// contexts; otherwise the first context's format is taken.
							String format = "BINARY";
							if (namedContext != null) {
								format = namedContext[0].getFileFormat();
							}

							// One file, imported as Plain under the given named reference.
							dataset.setFiles(files, 
											 new String[] {format}, 
											 new String[] {"Plain"},
											 new String[] {namedref});

							if (dataset != null) {
								try {
									OpenCommand opCmd = (OpenCommand)
										reg.newInstanceForEx("openCommand",
															 new Object[] {(AIFDesktop) parent,
																		   dataset });
									// Opens the new dataset, then pastes it into the paste
									// targets; an exception in either step is shown and does not
									// affect the dataset already created.
									opCmd.executeModeless();

									Registry actionRegistry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
									AbstractAIFCommand pasteCmd = (AbstractAIFCommand)
										actionRegistry.newInstanceForEx("pasteCommand",
																		new Object[] {
																			new IMANComponent[] {dataset},
																			pasteTargets,
																			parent});
									pasteCmd.executeModeless();
								} catch (Exception e) {
									MessageBox.post(e);
								}
							}
						}
					}
					catch (IMANException ie) {
						MessageBox.post(ie);
					}
				}
			});
	}
}
