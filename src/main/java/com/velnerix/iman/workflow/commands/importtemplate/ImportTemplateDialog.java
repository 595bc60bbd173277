package com.velnerix.iman.workflow.commands.importtemplate;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.commands.importobjects.ImportObjectsOperation;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * ImportTemplateDialog This class creates the dialog for importing XML task template, and imports template.
 * The dialog has a file name row with a browse button, the option check boxes
 * and the OK, Apply and Cancel buttons.
 * 
 */
public class ImportTemplateDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener {
	protected final String queue = "plmXMLImportQueue";
	protected final String host = "plmXMLImportHost";
	protected final String port = "plmXMLImportPort";
	/**
	 * Format code handed to ImportObjectsOperation for every import started from this dialog.
	 */
	protected static final int PLM_XML_FORMAT = 3;
	protected static final short OK_BUTTON_CLICKED = 0;
	protected static final short APPLY_BUTTON_CLICKED = 1;
	/**
	 * Set by OK or Apply just before each import. endOperation reads it to decide whether the
	 * dialog closes.
	 */
	protected short okOrApply = OK_BUTTON_CLICKED;
	protected Frame parentFrame; // parent window frame
	private IMANSession session = null;
	private String stringImportParentDirectory = null;
	// for the properties panel
	private JTextField textParentDirectory;
	// for the labels panel
	private JLabel labelParentDirectory;
	private JLabel contOnErrorLabel;
	private JCheckBox contOnErrorCheckBox;
	private JLabel overwriteLabel;
	private JCheckBox overwriteCheckBox;
	private AbstractAIFOperation importOp;
	// for the button panel
	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;
	private JButton browseButton;
	private Registry r;
	private File file = null;
	/**
	 * Cleared when the import thread catches an exception, so a failed OK run keeps the dialog
	 * open. endOperation sets it back to true after every run.
	 */
	private boolean okToDismiss = true;
	protected String plmXMLImportTemplate = null;
	// for the dialog layout
	private JPanel parentPanel;
	private JPanel directoryPanel;
	private JPanel checkErrorPanel;
	private JPanel buttonPanel;


	/**
	 * parentFrame stays null here, so the file chooser and the error box open without an owner
	 * frame.
	 */
	public ImportTemplateDialog(IMANSession session) {
		super(false); // make it non-modal
		this.session = session;
		initDialog();
	}

	/**
	 * constructor that will accept a parent frame;
	 * @param parentFrame Frame
	 * @param session IMANSession
	 */
	public ImportTemplateDialog(Frame parentFrame,IMANSession session) {
		super(parentFrame, false); // make it non-modal
		this.parentFrame = parentFrame;
		this.session = session;
		initDialog();
	}


	/**
	 * Method that build components
	 */
	private void initDialog() {
		int cols = 32;
		final JFileChooser fileDlg;        
		// Must be loaded first, because every title, label, icon and mnemonic below is read from
		// this registry.
		r = Registry.getRegistry(this);
		plmXMLImportTemplate = r.getString("plmXMLImport.MSG");
		this.setTitle(r.getString("IMPORTPLMXML.TITLE"));
		parentPanel = new JPanel(new VerticalLayout(7, 4, 4, 4, 4));
		getContentPane().add(parentPanel);

		directoryPanel = new JPanel(new PropertyLayout());
		checkErrorPanel = new JPanel(new PropertyLayout());
		buttonPanel = new JPanel(new ButtonLayout());

		// create Parent Directory Labels and Text
		labelParentDirectory = new JLabel(r.getString("importFileName"));
		textParentDirectory = new JTextField(cols);

		// The start directory comes from the shared "filechooser" cookie. A null or empty cookie
		// falls back to the JVM working directory.
		stringImportParentDirectory = Utilities.getCookie("filechooser",
		        "ImportExportObject.DIR", true);
		if (stringImportParentDirectory == null
		        || stringImportParentDirectory.length() == 0) {
			stringImportParentDirectory = System.getProperty("user.dir");
		}

		textParentDirectory.setText(stringImportParentDirectory);
		// Rechecks OK and Apply on each typed key, so they follow what is typed rather than only
		// browse results.
		textParentDirectory.addKeyListener(new KeyAdapter() {
			@Override
            public void keyTyped(KeyEvent event) {
				validateButtons();
			}
		});

		// The chooser opens at the same cookie directory. A null cookie gives JFileChooser's
		// default directory.
		fileDlg = new JFileChooser(Utilities.getCookie("filechooser",
		        "ImportExportObject.DIR", true));
        
		ImportObjectsFileFilter filter = new ImportObjectsFileFilter(r
		        .getString("fileChooserPLMXMLFileFilterExtensions"), r
		        .getString("fileChooserPLMXMLFileFilterDescription"));
        
		fileDlg.addChoosableFileFilter(filter);
		// Makes the PLM XML filter the active choice rather than only a listed one.
		fileDlg.setFileFilter(filter);
        
		fileDlg.setApproveButtonText(r.getString("fileChooserConfirmButton"));
		fileDlg.setDialogTitle(r.getString("fileChooser.TITLE"));
		fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// Set import file dir to current dir
		if (fileDlg.getCurrentDirectory() != null) {
			// Replaces the text set above with the chooser's resolved directory. The field starts
			// with a directory, not a file, so OK and Apply stay disabled.
			String directoryPath = fileDlg.getCurrentDirectory().toString();
			textParentDirectory.setText(directoryPath);
		}

		browseButton = new JButton(r.getImageIcon("browse.ICON"));
		browseButton.setToolTipText(r.getString("browse.TIP"));
		browseButton.setMargin(new Insets(0, 0, 0, 0));
		browseButton.setMnemonic(r.getString("browse.MNEMONIC").charAt(0));

		browseButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent event) {
				String text = textParentDirectory.getText();
				// The chooser reopens at whatever the field holds. When that is a file,
				// JFileChooser opens in its parent directory.
				fileDlg.setCurrentDirectory(new File(text));
				// Cancelling leaves the field and the cookie unchanged.
				if (fileDlg.showOpenDialog(parentFrame) == JFileChooser.CANCEL_OPTION) {
					return;
				}
				File selectedFile = fileDlg.getSelectedFile();
				if (selectedFile != null) {
					// The chosen file's directory is saved before the read check. An unreadable
					// pick still becomes the next start directory.
					Utilities.setCookie("filechooser", true,
					        "ImportExportObject.DIR", selectedFile.getParent());
					fileDlg.setCurrentDirectory(selectedFile.getAbsoluteFile());
					// An unreadable file is refused with an error box. The field keeps its
					// previous text and the buttons are not rechecked.
					if (!selectedFile.canRead()) {
						MessageBox
						        .post(
						        parentFrame,
						                r.getString("selectionNoReadAccess")
						                        + " " + selectedFile.getPath(),
						                "Error", MessageBox.ERROR);
						return;
					}

					textParentDirectory.setText(selectedFile.getAbsolutePath());

					// enable OK and Apply for the newly chosen file
					validateButtons();
				}
			}
		});

		// Enter in the field opens the chooser rather than starting an import.
		textParentDirectory.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent event) {
				browseButton.doClick();
			}
		});

		directoryPanel.add("1.1.right.center", labelParentDirectory);
		directoryPanel.add("1.2.left.center.resizable.resizable",
		        textParentDirectory);
		directoryPanel.add("1.3.right.center", browseButton);

		// Build the check boxes for continuing on error and for overwriting
		// existing objects
		contOnErrorLabel = new JLabel(r.getString("contOnError"));
		contOnErrorLabel.setEnabled(true);
		contOnErrorCheckBox = new JCheckBox();
		contOnErrorCheckBox.setEnabled(true);

		overwriteLabel = new JLabel(r.getString("overwrite"));
		overwriteLabel.setEnabled(true);
		overwriteCheckBox = new JCheckBox();
		overwriteCheckBox.setEnabled(true);
		overwriteCheckBox.setSelected(false);

		checkErrorPanel.add("1.1.right.center", contOnErrorCheckBox);
		// adding this jlabel just to add a filler between the checkbox and
		// label;
		checkErrorPanel.add("1.2.left.center", new JLabel(""));
		checkErrorPanel.add("1.3.left.center", contOnErrorLabel);
		checkErrorPanel.add("2.1.right.center", overwriteCheckBox);
		checkErrorPanel.add("2.2.left.center", new JLabel(""));
		checkErrorPanel.add("2.3.left.center", overwriteLabel);

		okButton = new JButton(r.getString("ok"));
		// OK and Apply stay disabled until validateButtons accepts the field text.
		okButton.setEnabled(false);
		okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
		okButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent event) {
				// Records which button started the run, so endOperation knows whether to close the
				// dialog.
				okOrApply = OK_BUTTON_CLICKED;
				okOrApplyButtonAction();
			}
		});

		applyButton = new JButton(r.getString("apply"));
		applyButton.setEnabled(false);
		applyButton.setMnemonic(r.getString("apply.MNEMONIC").charAt(0));
		applyButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent event) {
				okOrApply = APPLY_BUTTON_CLICKED;
				okOrApplyButtonAction();
			}
		});

		cancelButton = new JButton(r.getString("cancel"));
		cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new IC_DisposeActionListener());

		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);

		JLabel importObjs = new JLabel(r.getImageIcon("importObjects.ICON"),
		        JLabel.CENTER);

		parentPanel.add("top.nobind.left", importObjs);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("top.bind.right", directoryPanel);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("unbound.bind.left", checkErrorPanel);
		parentPanel.add("bottom.bind", buttonPanel);
		parentPanel.add("bottom.bind", new Separator());
	}

	/**
	 * getImportingFileName This method returns the file to import
	 * 
	 * @return String
	 */
	public String getImportingFileName() {
		// Trimmed, so leading and trailing spaces never reach the import operation.
		return textParentDirectory.getText().trim();
	}

	/**
	 * okOrApplyButtonAction This method performs the actual import of the file
	 */
	private void okOrApplyButtonAction() {

		String importingFileName = getImportingFileName();

		if (importingFileName != null) {
			String importType;
			// The overwrite box only chooses which import type string is passed to the operation.
			if (overwriteCheckBox.isSelected()) {
				importType = "workflow_template_overwrite";
			} else {
				importType = "workflow_template_import";
			}
			// The operation is only built here. It runs on the worker thread started below, not on
			// the caller's thread.
			importOp = new ImportObjectsOperation(session, importingFileName,
			        PLM_XML_FORMAT, importType, true,
			        r.getString("importStatusMsg"), null);

			new ImportTemplateDialogOperation().start();
		}
	}

	/**
	 * Returns the import/export report file, or null if it cannot be obtained.
	 */
	public File getPreviewReportFile() {
		try {
			// Any exception is logged under "epm" and returns null. A successful lookup also
			// stores the file in the shared field.
			file = session.getReportService().importExportReport();
	    } catch (Exception e) {
			Debug.printStackTrace("epm", e);
			return null;
		}
		return file;
	}

	/**
	 * Returns the import/export report file, or null if it cannot be obtained.
	 */
	public File getCompletionReportFile() {
		try {
			// Same lookup and result as getPreviewReportFile.
			file = session.getReportService().importExportReport();
		} catch (Exception e) {
			Debug.printStackTrace("epm", e);
			return null;
		}
		return file;
	}

	/**
	 * startOperation This method displays the status message
	 * 
	 * @param status
	 *            String
	 */
	public void startOperation(String status) {
		session.setStatus(status);
		// All three buttons are disabled, so neither a second import nor Cancel can start while
		// one runs.
		okButton.setEnabled(false);
		applyButton.setEnabled(false);
		cancelButton.setEnabled(false);
		validate();
	}

	/**
	 * endOperation This method dispose the current window depending on ok or
	 * apply button selected
	 */
	public void endOperation() {
		// Called by the worker thread after success or failure. OK and Apply come back enabled
		// whatever the field now holds.
		okButton.setEnabled(true);
		applyButton.setEnabled(true);
		cancelButton.setEnabled(true);
		validate();
		session.setReadyStatus();

		// Only a successful OK run closes the dialog. Apply, and any failed run, keep it open for
		// another import.
		if (okOrApply == OK_BUTTON_CLICKED && okToDismiss) {
			disposeDialog();
		}
		// Reset so the next run starts out assuming success.
		okToDismiss = true;
	}

	/**
	 * validateButtons This method validates buttons by make it enabling or
	 * disabling
	 */
	public void validateButtons() {
		boolean enable = false;
		String importFile = getImportingParentDirectory();
		// Needs ".XML" anywhere in the upper-cased text, not only at the end. "c:/t/a.xml" and
		// "a.xml.bak" both enable the buttons; a bare directory path does not.
		if (importFile != "" && importFile.toUpperCase().lastIndexOf(".XML") >= 0) {
			enable = true;
		}

		okButton.setEnabled(enable);
		applyButton.setEnabled(enable);
	}

	/**
	 * getImportingParentDirectory This method returns the text of the file name field
	 * 
	 * @return String
	 */
	public String getImportingParentDirectory() {
		// Same trimmed text as getImportingFileName.
		return textParentDirectory.getText().trim();
	}

	/**
	 * setImportingParentDirectory This method sets the text of the file name field
	 * 
	 * @param importingParentDirectory
	 *            String
	 */
	public void setImportingParentDirectory(String importingParentDirectory) {
		textParentDirectory.setText(importingParentDirectory);
	}

	/**
	 * getOKButton This method returns the okbutton
	 * 
	 * @return JButton
	 */
	public JButton getOKButton() {
		return okButton;
	}

	/**
	 * getApplyButton This method returns applyButton
	 * 
	 * @return JButton
	 */
	public JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * This class is an extension of the javax.swing.filechooser.FileFilter class
	 */
	private class ImportObjectsFileFilter extends FileFilter {

		/**
		 * Keys are lower-cased extensions. Only the keys are looked up, and the stored value is
		 * this filter.
		 */
		private Hashtable filters = null;
		private String description = null;
		private String fullDescription = null;
		private boolean useExtensionsInDescription = true;

		/**
		 * Creates a file filter with no extensions.
		 * 
		 * @see #addExtension
		 */
		public ImportObjectsFileFilter() {
			this.filters = new Hashtable();
		}

		/**
		 * Creates a file filter that accepts files with the given extension. Example: new ImportObjectsFileFilter("xml")
		 * 
		 * @see #addExtension
		 */
		public ImportObjectsFileFilter(String extension) {
			this(extension, null);
		}

		/**
		 * Creates a file filter that accepts the given file type. Example: new ImportObjectsFileFilter("xml", "XML Files")
		 * 
		 * @see #addExtension
		 */
		public ImportObjectsFileFilter(String extension, String description) {
			this();
			if (extension != null) addExtension(extension);
			if (description != null) setDescription(description);
		}

		/**
		 * Creates a file filter from the given string array.
		 * 
		 * @see #addExtension
		 */
		public ImportObjectsFileFilter(String[] filters) {
			this(filters, null);
		}

		/**
		 * Creates a file filter from the given string array and description.
		 * 
		 * @see #addExtension
		 */
		public ImportObjectsFileFilter(String[] filters, String description) {
			this();
			for (int i = 0; i < filters.length; i++) {
				// add filters one by one
				addExtension(filters[i]);
			}
			if (description != null) setDescription(description);
		}

		public boolean accept(File file) {
			if (file != null) {
				// Directories always pass, so the user can still move through folders.
				if (file.isDirectory()) return true;
				String extension = getExtension(file);
				// Case-insensitive, because getExtension lower-cases and addExtension stores lower
				// case: "A.XML" matches "xml".
				if (extension != null && filters.get(getExtension(file)) != null) return true;
			}
			return false;
		}

		public String getExtension(File file) {
			if (file != null) {
				String filename = file.getName();
				// "a.XML" gives "xml". ".xml" has its dot at 0 and "a." has nothing after the dot;
				// both give null and are rejected.
				int dotPos = filename.lastIndexOf('.');
				if (dotPos > 0 && dotPos < filename.length() - 1) return filename.substring(dotPos + 1).toLowerCase();
			}
			return null;
		}

		/**
		 * Adds a filetype extension to filter against, stored in lower case.
		 */
		public void addExtension(String extension) {
			if (this.filters == null) {
				this.filters = new Hashtable(5);
			}
			// Adding an existing extension again just replaces its entry. The cached description
			// is dropped so it is rebuilt.
			this.filters.put(extension.toLowerCase(), this);
			this.fullDescription = null;
		}

		/**
		 * Returns the human readable description of this filter, optionally followed by the extension list.
		 */
		public String getDescription() {
			// Built once and cached until an extension, the description or the list flag changes.
			if (this.fullDescription == null) {
				if (this.description == null || isExtensionListInDescription()) {
					// "XML Files" with extension "xml" gives "XML Files (.xml)"; with no
					// description it gives "(.xml)". Hashtable key order is unspecified, so
					// several extensions may be listed in any order.
					this.fullDescription = (this.description == null) ? "("
							: this.description + " (";
					// build the description from the extension list
					Enumeration extensions = this.filters.keys();
					if (extensions != null) {
						fullDescription += "." + (String) extensions.nextElement();
						while (extensions.hasMoreElements()) {
							fullDescription += ", " + (String) extensions.nextElement();
						}
					}
					this.fullDescription += ")";
				} else {
					this.fullDescription = this.description;
				}
			}
			return this.fullDescription;
		}

		/**
		 * Sets the human readable description of this filter.
		 * 
		 * @see #setExtensionListInDescription
		 */
		public void setDescription(String description) {
			this.description = description;
			this.fullDescription = null;
		}

		/**
		 * Determines whether the extension list should show up in the human readable description.
		 * 
		 * Only relevant if a description was provided in the constructor or using setDescription();
		 */
		public void setExtensionListInDescription(boolean b) {
			useExtensionsInDescription = b;
			fullDescription = null;
		}

		/**
		 * Returns whether the extension list should show up in the human readable description.
		 * 
		 * Only relevant if a description was provided in the constructor or using setDescription();
		 */
		public boolean isExtensionListInDescription() {
			return useExtensionsInDescription;
		}
	}

	/**
	 * Runs the import off the caller's thread. endOperation follows whether the import succeeds or
	 * fails.
	 */
	private class ImportTemplateDialogOperation extends Thread {
		public ImportTemplateDialogOperation() {
			 
		}

		@Override
		public void run() {
			try {
				session.setStatus(r.getString("importStatusMsg"));
				// Keeps the current cursor so it can be restored after the wait cursor.
				Cursor _cursor = ImportTemplateDialog.this.getCursor();
				Cursor c = new Cursor(Cursor.WAIT_CURSOR);
				ImportTemplateDialog.this.setCursor(c);
				session.performOperation(importOp);
				ImportTemplateDialog.this.setCursor(_cursor);
			}catch (Exception _e) {
				// Any failure keeps the dialog open, even after OK.
				okToDismiss = false;
			}
			endOperation();
		}
	}



}
