/*
 * Builds a non-modal dialog where the user picks a parent directory, a file name and one or more
 * task templates, then exports those templates through an ExportObjectsOperation run on a
 * background thread. initDialog assembles the panels and listeners, and document listeners on both
 * text fields call validateButtons, which enables OK and Apply only when both fields have text and
 * the template panel reports a selection. OK and Apply record which button fired in okOrApply,
 * then okOrApplyButtonAction checks the file name, appends ".xml" when no extension is given,
 * builds the export operation and starts ExportTemplateDialogOperation. That thread runs the
 * operation through the session and then calls endOperation, which re-enables the buttons and
 * disposes the dialog only after OK with no caught exception.
 */
package com.velnerix.iman.workflow.commands.exporttemplate;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.exportobjects.ExportObjectsOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This dialog exports the selected process templates to a PLM XML file
 * using an ExportObjectsOperation run in a separate thread.
 */
public class ExportTemplateDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener
{
	
	//--------------------------------------------------------------------------
	//                       CONSTANTS
	//--------------------------------------------------------------------------
	protected final String queue = "plmXMLExportQueue";
	protected final String host = "plmXMLExportHost";
	protected final String port = "plmXMLExportPort";
	
	/**
	 * Passed as the format argument to ExportObjectsOperation in okOrApplyButtonAction.
	 */
	protected static final int PLM_XML = 3;
	
	/**
	 * Stored in okOrApply by the button listeners; endOperation disposes the dialog only when the
	 * value is OK_BUTTON_CLICKED.
	 */
	protected static final short OK_BUTTON_CLICKED = 0;
	protected static final short APPLY_BUTTON_CLICKED = 1;
	
	//--------------------------------------------------------------------------
	//                         INSTANCE VARIABLES
	//--------------------------------------------------------------------------
	protected short okOrApply = 0;
	/**
	 * Set only by the two-argument constructor and used as owner of the message boxes and file
	 * chooser; it stays null after the session-only constructor.
	 */
	protected Frame parentFrame;
		
	private IMANSession session = null;
	/**
	 * Refreshed from selTemplatePanel by validateButtons and again in okOrApplyButtonAction just
	 * before the export is built.
	 */
	private InterfaceAIFComponent[] selectedTemps = null;

	//The dialog's current directory
	private String stringExportParentDirectory = null;

	//Components
	private JTextField textParentDirectory;
	private JTextField textDirectory;
	private JLabel labelParentDirectory;
	private JLabel labelFileName;
	private JLabel contOnErrorLabel;
	private JCheckBox contOnErrorCheckBox;
	/**
	 * Built on the event thread in okOrApplyButtonAction and read by
	 * ExportTemplateDialogOperation.run on the worker thread.
	 */
	private AbstractAIFOperation exportOp;
	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;
	private JButton browseButton;
	
	private Registry r;
	
	/**
	 * Holds the last report file fetched by getPreviewReportFile or getCompletionReportFile.
	 */
	private File file = null;
	
	/**
	 * Cleared by the worker thread when the export throws, read by endOperation, then set back to
	 * true there so one failure affects only that run.
	 */
	private boolean okToDismiss = true;
	
	protected String plmXMLExportTemplate = null;
	
	//GUI Containers
	private JPanel parentPanel;
	private JPanel directoryPanel;
	private SelectTemplatesPanel selTemplatePanel;
	private JPanel checkErrorPanel;
	private JPanel buttonPanel;
	
	//--------------------------------------------------------------------------
	//                           CONSTRUCTOR
	//--------------------------------------------------------------------------
	public ExportTemplateDialog(IMANSession session)
	{
		super(false);
		this.session = session;
		
		// initDialog must run after the session is stored, because SelectTemplatesPanel and
		// getAllTemplates both use it.
		initDialog();
	}
	
	public ExportTemplateDialog(Frame parentFrame, IMANSession session)
	{
		super(parentFrame, false);
		this.parentFrame = parentFrame;
		this.session = session;
		
		initDialog();
	}
	
	//--------------------------------------------------------------------------
	//                           PUBLIC METHODS
	//--------------------------------------------------------------------------
	
	/**
	 * This method enables the ok and apply buttons if the directory text and
	 * selected templates are not blank.
	 *
	 * @return     Nothing
	 */
	public void validateButtons()
	{
		// Document length counts every character, so a field holding only spaces passes here;
		// getExportingFileName trims later, and okOrApplyButtonAction then reports the empty name.
		int parentDirLength = textParentDirectory.getDocument().getLength();
		int dirLength = textDirectory.getDocument().getLength();
		selectedTemps = selTemplatePanel.getSelectedTemplates();
		
		// A null selection from the panel keeps both buttons disabled even when both fields have
		// text.
		if( parentDirLength!=0 && dirLength!=0 && selectedTemps!=null  ) {
			okButton.setEnabled(true);
			applyButton.setEnabled(true);
		}
		else {
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
		}
	}
	
	/**
	 * This method initializies the ExportTemplateDialog.
	 *
	 * @return     Nothing
	 */
	private void initDialog()
	{
		// Every title, label, mnemonic and icon in the dialog is read from this registry.
		r = Registry.getRegistry(this);
		plmXMLExportTemplate = r.getString("plmXMLExport.MSG");
		
		// Shared width, in columns, for the directory and file name fields.
		final int columns = 32;
		
		//Set the dialog title
		setTitle(r.getString("ExportPLMXML.TITLE"));
		
		//Create parent container
		parentPanel = new JPanel(new VerticalLayout(7, 4, 4, 4, 4));
		getContentPane().add(parentPanel);
		
		//Create sub panels
		directoryPanel = new JPanel(new PropertyLayout());
		selTemplatePanel = new SelectTemplatesPanel(this, session);
		checkErrorPanel = new JPanel(new HorizontalLayout());
		buttonPanel = new JPanel(new ButtonLayout());
		
		//Create components
		labelParentDirectory = new JLabel(r.getString("exportDirectory"));
		textParentDirectory = new JTextField(columns);
		// Starts from the directory stored under the same cookie key the browse listener writes,
		// so a directory picked once is offered again; an absent or empty value falls back to the
		// JVM working directory.
		stringExportParentDirectory = Utilities.getCookie("filechooser",
				"ImportExportObject.DIR", true);
		if (stringExportParentDirectory == null ||
			stringExportParentDirectory.length() == 0)
		{
			stringExportParentDirectory = System.getProperty("user.dir");
		}
		
		textParentDirectory.setText(stringExportParentDirectory);
		// Typing or deleting re-runs validateButtons; changedUpdate is left empty since Swing
		// fires it for attribute changes, not text edits.
		textParentDirectory.getDocument().addDocumentListener(new DocumentListener()
		{
			//Listeners
			public void insertUpdate(DocumentEvent e) { validateButtons(); }
			public void removeUpdate(DocumentEvent e) { validateButtons(); }
			public void changedUpdate(DocumentEvent e) { }
		});
		
		//Create file dialog
		final JFileChooser fileDlg = new JFileChooser(stringExportParentDirectory);
		// Only a directory is chosen here; the file name comes from the separate text field.
		fileDlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileDlg.setMultiSelectionEnabled(false);
		fileDlg.setApproveButtonText(r.getString("fileChooserConfirmButton"));
		fileDlg.setDialogTitle(r.getString("fileChooser.TITLE"));
		
		//Create Browse button
		browseButton = new JButton(r.getImageIcon("browse.ICON"));
		browseButton.setToolTipText(r.getString("browse.TIP"));
		browseButton.setMargin(new Insets(0, 0, 0, 0));
		browseButton.setMnemonic(r.getString("browse.MNEMONIC").charAt(0));
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				//Change the file dialog's directory to the one currently in
				//the parent directory text box.
				String dirName = textParentDirectory.getText();
				// The chooser opens at whatever path is currently typed, not only at the starting
				// directory.
				fileDlg.setCurrentDirectory(new File(dirName));
				
				int fileDlgReturnVal = fileDlg.showOpenDialog(parentFrame);
				// Any return other than cancel or error, in practice APPROVE_OPTION, takes the
				// chosen directory.
				if(fileDlgReturnVal!=JFileChooser.CANCEL_OPTION &&
				   fileDlgReturnVal!=JFileChooser.ERROR_OPTION) {
					stringExportParentDirectory =
							fileDlg.getSelectedFile().getAbsolutePath();
					// setText fires the document listener, so the buttons are re-validated against
					// the new directory.
					textParentDirectory.setText(stringExportParentDirectory);
					
					//Store the directory for later.
					Utilities.setCookie("filechooser", true, "ImportExportObject.DIR",
							stringExportParentDirectory);
				}
			}
		});
		
		//If user presses [enter] while in parent directory text field
		//browse button will be "clicked"
		textParentDirectory.addActionListener(new ActionListener() {
			// Pressing Enter runs the browse listener through doClick instead of submitting the
			// export.
			public void actionPerformed(ActionEvent e) { browseButton.doClick(); }
		});
		
		labelFileName = new JLabel(r.getString("exportFileName"));
		FontMetrics fm = labelFileName.getFontMetrics(labelFileName.getFont());
		
		if(fm.stringWidth(r.getString("exportFileName")) >
		   fm.stringWidth(r.getString("exportFileName"))) {
			Dimension dim = new JLabel(r.getString("exportFileName")).getPreferredSize();
			labelFileName.setPreferredSize(dim);
		}
		
		//Create panel for holding labelFileName
		JPanel labelFileNamePanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
		labelFileNamePanel.add("left.nobind", labelFileName);
		
		textDirectory = new JTextField(columns);
		textDirectory.getDocument().addDocumentListener(new DocumentListener()
		{
			//Listeners
			public void insertUpdate(DocumentEvent e) { validateButtons(); }
			public void removeUpdate(DocumentEvent e) { validateButtons(); }
			public void changedUpdate(DocumentEvent e) { }
		});
		
		//Create an initial filename
		if(selectedTemps!=null && selectedTemps[0]!=null)
		{
			IMANComponent comp = (IMANComponent)selectedTemps[0];
			try {
				String fileName = comp.getProperty("object_string");
				//Replace disallowed characters with '_'
				fileName = fileName.replace('/', '_');
				fileName = fileName.replace( '\\', '_' );
				
				textDirectory.setText(fileName);
			} catch (IMANException ex) {
				Debug.printStackTrace("epm", ex);
				MessageBox.post(parentFrame, ex);
				// If the property read throws, the error is shown and initDialog returns here,
				// before the directory layout, check box, template panel and buttons below are
				// built.
				return;
			}
		}
		
		//Layout the directoryPanel
		directoryPanel.add("1.1.right.center", labelParentDirectory);
		directoryPanel.add("1.2.left.center.resizable.resizable", textParentDirectory);
		directoryPanel.add("1.3.right.center", browseButton);
		directoryPanel.add("2.1.right.center.resizable.resizable", labelFileNamePanel);
		directoryPanel.add("2.2.left.center.resizable.resizable", textDirectory);
		directoryPanel.add("2.3.left.center", new JLabel(""));
		
		//Create continueOnError components
		contOnErrorLabel = new JLabel(r.getString("contOnError"));
		contOnErrorLabel.setEnabled(true);
		contOnErrorCheckBox = new JCheckBox();
		contOnErrorCheckBox.setEnabled(true);
		
		//Layout the continueOnError components
		checkErrorPanel.add("left.bind.left.top", contOnErrorCheckBox);
		checkErrorPanel.add("left.nobind.center.center", new JLabel(""));
		checkErrorPanel.add("left.bind.left.top", contOnErrorLabel);
		
		//Create choose objects panel
		IMANComponentTaskTemplate[] allTemplates = getAllTemplates();
		selTemplatePanel = new SelectTemplatesPanel(this, session);
		selTemplatePanel.loadPossibleTemplates(allTemplates);
		
		//Create buttons and attach listeners
		okButton = new JButton(r.getString("ok"));
		// Both action buttons start disabled; only validateButtons turns them on.
		okButton.setEnabled(false);
		okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
		
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event) {
				// okOrApply is written before the export starts so that endOperation, running
				// later on the worker thread, knows whether to close the dialog.
				okOrApply = OK_BUTTON_CLICKED;
				okOrApplyButtonAction();
			}
		});
		
		
		applyButton = new JButton(r.getString("apply"));
		applyButton.setEnabled(false);
		applyButton.setMnemonic(r.getString("apply.MNEMONIC").charAt(0));
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event) {
				okOrApply = APPLY_BUTTON_CLICKED;
				okOrApplyButtonAction();
			}
		});
		
		cancelButton = new JButton(r.getString("cancel"));
		cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new IC_DisposeActionListener());
		
		//Layout the buttonPanel
		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		
		//Create the head label, with image, and center alignmnet
		JLabel headLabel = new JLabel(r.getImageIcon("exportObjects.ICON"),
									  JLabel.CENTER);
		
		//Layout the parentPanel
		parentPanel.add("top.nobind.left", headLabel);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("top.bind.right", directoryPanel);
		parentPanel.add("top.bind.left", selTemplatePanel);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("unbound.bind.left", checkErrorPanel);
		parentPanel.add("bottom.bind", buttonPanel);
		parentPanel.add("bottom.bind", new Separator());
		
	}
	
	/**
	 * This method returns the fileName entered in the textDirectory.
	 *
	 * @return     The user's directory name.
	 */
	public String getExportingFileName()
	{
		return (textDirectory.getText()).trim();
	}
	
	/**
	 * This method invokes the ExportObjectsOperation from a separate
	 * ExportTemplateDialogOperation thread. After the ExportObjectsOperation
	 * is done, the ExportTemplateDialog's endOperation method
	 * will be invoked.
	 *
	 * @return     Nothing
	 */
	private void okOrApplyButtonAction()
	{
		// bErrFound gates each later check, so only the first problem with the name is reported
		// and no export starts after an error.
		boolean bErrFound = false;
		String exportParentDirectory = getExportingParentDirectory();
		
		String exportFileName = getExportingFileName();
		
		// The checks below read this copy, while the ".xml" suffix is added to exportFileName,
		// which is what the export receives.
		String stringExportTemplateDirectoryPath = exportFileName;
		
		String tempMode = "workflow_template_mode";
		
		
		//The file name extension, if any
		String dialogTitle = null;
		
		int iIdx1 = -1;
		int iIdx2 = -1;
		
		if(stringExportTemplateDirectoryPath!=null) {
			if(stringExportTemplateDirectoryPath.length()==0) {
				String errMsg = r.getString("emptyFileName.MSG");
				String errTitle = r.getString("emptyFileName.TITLE");
				MessageBox.post(parentFrame, errMsg, errTitle,
						MessageBox.ERROR);
				bErrFound = true;
			}
			
			if(bErrFound==false) {
				// A name containing either slash is rejected, so the file name cannot name a
				// subdirectory of the chosen parent directory.
				iIdx1 = stringExportTemplateDirectoryPath.indexOf('/');
				iIdx2 = stringExportTemplateDirectoryPath.indexOf('\\');
				if(iIdx1>=0 || iIdx2>=0) {
					String errMsg = r.getString("invalidFileName.MSG");
					String errTitle = r.getString("invalidFileName.TITLE");
					MessageBox.post(parentFrame, errMsg, errTitle,
							MessageBox.ERROR);
					bErrFound = true;
				}
			}
			
			if(bErrFound==false)
			{
				//Find last '.' character
				int iIdx = stringExportTemplateDirectoryPath.lastIndexOf('.');
				
				//If iIdx>0 and less than length-1
				if(iIdx>0 && iIdx<stringExportTemplateDirectoryPath.length()-1)
					dialogTitle = stringExportTemplateDirectoryPath.substring(
							iIdx + 1).toLowerCase();
				
				if(dialogTitle==null) {
					//Concatenate ".xml" extension if none given
					exportFileName = exportFileName + ".xml";
				}
			}

		}
		else {
			String errMsg = r.getString("emptyFileName.MSG");
			String errTitle = r.getString("emptyFileName.TITLE");
			MessageBox.post(parentFrame, errMsg, errTitle,
					MessageBox.ERROR);
			bErrFound = true;
		}
		
		if(bErrFound == false)
		{
			// The selection is read again at click time, since it may have changed after the last
			// validateButtons call.
			selectedTemps = selTemplatePanel.getSelectedTemplates();
			if(selectedTemps!=null && selectedTemps[0]!=null )
			{
				exportOp = new ExportObjectsOperation( selectedTemps,
					PLM_XML, exportParentDirectory, exportFileName,
					null, r.getString("exportStatusMsg"), tempMode, "", true);
			}
			
			// The export runs on its own thread so the event thread is not blocked while the
			// session performs it.
			ExportTemplateDialogOperation exportDialogOp = new ExportTemplateDialogOperation();
			exportDialogOp.start();
		}
	}
	
	public File getPreviewReportFile()
	{
		// Both report getters make the same importExportReport call; any exception is logged under
		// "epm" and null is returned, leaving file unchanged.
		try {
			file = session.getReportService().importExportReport();
			return file;
		}
		catch (Exception e) {
			Debug.printStackTrace("epm", e);
			return null;
		}
	}
	
	public File getCompletionReportFile()
	{
		try {
			file = session.getReportService().importExportReport();
			return file;
		}
		catch (Exception e) {
			Debug.printStackTrace("epm", e);
			return null;
		}
	}
	
	//Implementation of InterfaceAIFOperationListener Methods
	
	/**
	 * This method disables the ok, apply, and cancel buttons when the
	 * ExportObjectsOperation is beginning.
	 *
	 * @return     Nothing
	 */
	public void startOperation(String status)
	{
		// Cancel is disabled along with OK and Apply, so the dialog cannot be dismissed through
		// its buttons while the export runs.
		session.setStatus(status);
		
		okButton.setEnabled(false);
		applyButton.setEnabled(false);
		cancelButton.setEnabled(false);
		validate();
	}
	
	/**
	 * This method enables the ok, apply, and cancel buttons when the
	 * ExportObjectsOperation is done. If the user has clicked the ok button
	 * and the export succeeded, the AbstractAIFDialog's disposeDialog method
	 * is called to terminate the ExportTemplateDialog.
	 *
	 * @return     Nothing
	 */
	public void endOperation()
	{
		okButton.setEnabled(true);
		applyButton.setEnabled(true);
		cancelButton.setEnabled(true);
		validate();
		
		session.setReadyStatus();
		
		// Apply always leaves the dialog open for another export; OK closes it only when the
		// worker thread caught no exception.
		if (okOrApply == OK_BUTTON_CLICKED && okToDismiss) {
			disposeDialog();
		}
		
		//Reset this flag after each invocation
		okToDismiss = true;
	}
	
	//--------------------------------------------------------------------------
	//                       PUBLIC ACCESSORS (GET/SET)
	//--------------------------------------------------------------------------
	
	public String getExportingParentDirectory()
	{
		// Trimmed, so leading or trailing spaces in the field never reach the export path.
		return (textParentDirectory.getText()).trim();
	}
	
	public void setExportingParentDirectory(String parentDirectory)
	{
		textParentDirectory.setText(parentDirectory);
	}
	
	public JButton getOKButton()
	{
		return okButton;
	}
	
	public JButton getApplyButton()
	{
		return applyButton;
	}
	
	//--------------------------------------------------------------------------
	//                       PROTECTED METHODS
	//--------------------------------------------------------------------------
	protected Vector getAllRootTaskTemplates(int extent)
	{
		IMANComponentTaskTemplate[] alltemplates = null;
		IMANComponentTaskTemplateType templateType = null;
		Vector rootTemplateVec = null;
		try {
			//Get the root task template
			templateType = (IMANComponentTaskTemplateType)session.getTypeComponent("EPMTaskTemplate");
			if (templateType != null) {
				alltemplates = templateType.extentTemplates(extent);
			}
			else {
				return null;
			}
			
			int nsize = 0;
			if (alltemplates!=null && (nsize=alltemplates.length) >= 1) {
				rootTemplateVec = new Vector(nsize);
				
				for (int i = 0; i < nsize; i++) {
					IMANComponentTaskTemplate oneTemplate = alltemplates[i];
					if (oneTemplate.getStage()==2) {
						rootTemplateVec.addElement(oneTemplate.getRoot());
					}
				}
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			Object[] itemArray = null;
			MessageBox msgBox = null;
			// With an owner frame the error box is made modal, so this call waits for the user
			// before returning null.
			if (parentFrame != null) {
				msgBox = new MessageBox(parentFrame, e);
				msgBox.setModal(true);
			} else {
				msgBox = new MessageBox(e);
			}
			msgBox.setVisible(true);
			return null;
		}
		
		//Sort the vector
		if (rootTemplateVec!=null) {
			// The sorted array is copied back into the same Vector, so callers receive the
			// ArraySorter order.
			Object[] sortedTemplates = ArraySorter.sort(rootTemplateVec);
			rootTemplateVec.clear();
			for (int i = 0; i < sortedTemplates.length; i++) {
				rootTemplateVec.addElement(sortedTemplates[i]);
			}
		}
		
		return rootTemplateVec;
	}
	
	/**
	 * Merges the sorted roots from extent 0, which the loop comments call folder templates,
	 * followed by those from extent 1, which they call PLM templates. The array is sized by both
	 * counts and null entries are skipped, so with 3 and 2 roots of which one is null the array
	 * has length 5 and its last slot stays null. It returns null only when both lookups return
	 * null or something throws.
	 */
	public IMANComponentTaskTemplate[] getAllTemplates()
	{
		IMANComponentTaskTemplate[] alltemplates = null;
		IMANComponentTaskTemplateType templateType = null;
		Vector rootFolderTemplateVec = null;
		Vector rootPLMTemplateVec = null;
		int jCount = 0;
		try {
			rootFolderTemplateVec = getAllRootTaskTemplates(0);
			rootPLMTemplateVec = getAllRootTaskTemplates(1);
			// One null Vector alone is treated as zero entries by the size expressions below.
			if (rootFolderTemplateVec==null && rootPLMTemplateVec==null) {
				return null;
			}
			
			alltemplates =
				new IMANComponentTaskTemplate[ (rootFolderTemplateVec!=null ? rootFolderTemplateVec.size() : 0
						) + (rootPLMTemplateVec!=null ? rootPLMTemplateVec.size() : 0) ];
			
			//Add FOLDER templates to an array
			int nsize = (rootFolderTemplateVec!=null ? rootFolderTemplateVec.size() : 0);
			// jCount is shared by both loops, so the second group fills slots right after the
			// first group's non-null entries.
			for (int i = 0; i < nsize; i++) {
				if (rootFolderTemplateVec.elementAt(i) != null) {
					alltemplates[jCount] =
						(IMANComponentTaskTemplate)rootFolderTemplateVec.elementAt(i);
					jCount++;
				}
			}
			
			//Add PLM templates to an array
			nsize = (rootPLMTemplateVec!=null ? rootPLMTemplateVec.size() : 0);
			for (int i = 0; i < nsize; i++) {
				if (rootPLMTemplateVec.elementAt(i) != null) {
					alltemplates[jCount] =
						(IMANComponentTaskTemplate)rootPLMTemplateVec.elementAt(i);
					jCount++;
				}
			}
		}
		catch (Exception e) {
			Object[] itemArray = null;
			MessageBox msgBox = null;
			if (parentFrame != null) {
				msgBox = new MessageBox(parentFrame, e);
				msgBox.setModal(true);
			} else {
				msgBox = new MessageBox(e);
			}
			msgBox.setVisible(true);
			return null;
		}
		
		return alltemplates;
	}
	
	//--------------------------------------------------------------------------
	//                      PRIVATE INNER CLASSES
	//--------------------------------------------------------------------------
	
	/**
	 * The ExportTemplateDialogOperation is used to export a process template
	 * asynchronously from the UI thread.
	 */
	private class ExportTemplateDialogOperation extends Thread
	{
		public ExportTemplateDialogOperation()
		{
			
		}
		
		/**
		 * Performs the export operation and then ends the dialog's operation.
		 *
		 * @return     Nothing
		 */
		public void run()
		{
			try {
				// Any exception is caught here and not rethrown; its only effect is that
				// okToDismiss becomes false.
				session.performOperation(exportOp);
			}
			catch (Exception e) {
				//We must force the ExportTemplateDialogOperation not to dismiss
				//incase of an error.
				okToDismiss = false;
			}
			// Runs after both success and failure, on this worker thread rather than the event
			// thread, so the buttons are always re-enabled.
			endOperation();
		}
	}
	
}
