/*
 * Lets the user pick one of the given connections and the folder its imports go into, then stores
 * that choice through a server call. The combo box lists each connection's name and preselects the
 * one passed to the second constructor. Every change of selection reloads the folder from that
 * connection's import_folder reference, and the paste button can replace the folder with a single
 * folder taken from the clipboard. The dialog is built and shown from within the constructor. OK
 * records the selected connection, calls the user service with it and the folder, and sets the
 * flag read by isOK(), while Cancel only clears that flag.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANUserService;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AIEImportDataDialog extends AbstractAIFDialog {
	private Frame parent = null;
	private String titleText = null;
	private String selectAConnectionText = null;
	private String importFolderText = null;
	private String okText = null;
	private String cancelText = null;
	private String warningTitle = null;
	private String clipboardEmptyText = null;
	private String cannotPasteText = null;
	private String pasteMultipleText = null;
	private ImageIcon openConnectionIcon = null;
	private ImageIcon pasteAsIcon = null;
	/**
	 * Parallel to the combo box entries: the selected index is used directly as an index into this
	 * array.
	 */
	private IMANComponentConnection[] connectionComponents;
	/**
	 * Set by the second constructor to choose the initial combo entry, then overwritten by OK with
	 * the connection selected at that moment.
	 */
	private IMANComponentConnection selectedConnection = null;
	/**
	 * Holds the folder loaded from the selected connection or pasted from the clipboard, whichever
	 * happened last; it is null when the connection has none.
	 */
	private IMANComponentFolder importFolder = null;
	private boolean okToProceed = false;
	private IMANSession session;
	private JPanel parentPanel;
	private JPanel connNamePanel;
	private JLabel inputLabel1;
	private JPanel optionsPanel;
	private JComboBox inputField1;
	private JLabel opLeft4;
	private JTextField opRight4;
	private JButton opPaste4;

	// Constructor.
	public AIEImportDataDialog(Frame parent, IMANComponentConnection[] connComps, IMANSession session) {
		super(parent, true);
		this.parent = parent;
		this.connectionComponents = connComps;
		this.session = session;

		// Initialize registry translatable strings and icons.
		initializeRegistryStuff();

		// Initialize the dialog.
		initializeDialog();
	}

	// Constructor with a component connection
	public AIEImportDataDialog(Frame parent, IMANComponentConnection[] connComps, IMANSession session, IMANComponentConnection connComp) {
		super(parent, true);
		this.parent = parent;
		this.connectionComponents = connComps;
		this.session = session;
		this.selectedConnection = connComp;

		// Initialize registry translatable strings and icons.
		initializeRegistryStuff();

		// Initialize the dialog.
		initializeDialog();
	}

	/**
	 * Reloads importFolder and its displayed name from the connection at the combo's selected
	 * index, which discards any pasted folder. If reading the reference throws, the error is
	 * posted and the previous folder stays.
	 */
	private void initializePreferences() {
		try {
			// The folder is read from the connection the combo box selects, so
			// connectionComponents must be non-empty.
			importFolder = (IMANComponentFolder) connectionComponents[inputField1.getSelectedIndex()].getReferenceProperty("import_folder");

			opRight4.setEditable(true);
			if (importFolder != null) {
				opRight4.setText(importFolder.getStringProperty("object_name"));
			} else {
				// Shown when the selected connection has no import folder.
				opRight4.setText(" ");
			}
			opRight4.setEditable(false);

		} catch (IMANException ex) {
			MessageBox.post(parent, ex);
		}
	}

	private void initializeRegistryStuff() {
		// create registry object
		Registry rbundle = Registry.getRegistry("com.velnerix.iman.aie.aie");

		// translatable strings
		titleText = rbundle.getString("importData.TITLE");
		selectAConnectionText = rbundle.getString("importDataSelectAConnection.TEXT");
		importFolderText = rbundle.getString("importDataImportFolder.TEXT");
		okText = rbundle.getString("ok.TEXT");
		cancelText = rbundle.getString("cancel.TEXT");

		// icons
		openConnectionIcon = rbundle.getImageIcon("openConnection.ICON");
		pasteAsIcon = rbundle.getImageIcon("pasteAs.ICON");

		// message box titles
		warningTitle = rbundle.getString("warning.TITLE");

		// message strings
		clipboardEmptyText = rbundle.getString("clipboardEmpty");
		cannotPasteText = rbundle.getString("cannotPaste");
		pasteMultipleText = rbundle.getString("pasteMultiple");
	}

	private void initializeDialog() {
		setTitle(titleText);

		// Create the main panel, using a Vertical orientation.
		parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(parentPanel);

		// connection panel component
		connNamePanel = new JPanel(new PropertyLayout());
		inputLabel1 = new JLabel(selectAConnectionText);
		inputLabel1.setForeground(Color.black);
		Vector connNames = new Vector();
		try {
			// If reading a name throws, the loop stops there and the combo box lists only the
			// names read so far.
			for (int i = 0; i < connectionComponents.length; i++) {
				connNames.addElement(connectionComponents[i].getProperty("name"));
			}
		} catch (Exception ex) {
			MessageBox.post(parent, ex);
		}
		// Defaults to the first entry when no connection was passed or none matches; with
		// duplicate names the last match wins. For example, names {"A","B","B"} and a selected
		// connection named B give index 2.
		int indx = 0;
		String connName = "";
		if (selectedConnection != null) {
			try {
				connName = selectedConnection.getStringProperty("name");
			} catch (Exception ex) {
				MessageBox.post(parent, ex);
			}
		}
		String[] tmpString = new String[connNames.size()];
		for (int i = 0; i < connNames.size(); i++) {
			tmpString[i] = connNames.elementAt(i).toString();
			if (tmpString[i].equals(connName)) {
				indx = i;
			}
		}
		inputField1 = new JComboBox(tmpString);
		// Set before the listener below is attached, so it triggers no reload; the explicit
		// initializePreferences call fills in the folder instead.
		inputField1.setSelectedIndex(indx);
		inputField1.setBackground(Color.white);
		connNamePanel.add("1.1.right.top.preferred.preferred", inputLabel1);
		connNamePanel.add("1.2.center.center.preferred.preferred", inputField1);

		// properties panel
		optionsPanel = new JPanel(new PropertyLayout());
		opLeft4 = new JLabel(importFolderText);
		opRight4 = new JTextField(20);
		opRight4.setEditable(false);
		opPaste4 = new JButton(pasteAsIcon);
		opPaste4.setMargin(new Insets(0, 0, 0, 0));
		opPaste4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null result means the clipboard held no single folder; the user has already
				// been warned, and the current folder is kept.
				IMANComponentFolder pastedFolder = pasteFolderInfo();
				if (pastedFolder != null) {
					importFolder = pastedFolder;
					try {
						opRight4.setEditable(true);
						opRight4.setText(importFolder.getStringProperty("object_name"));
						opRight4.setEditable(false);
					} catch (Exception ex) {
						MessageBox.post(parent, ex);
					}
				}
			}
		});
		// Must run after opRight4 exists, since it writes the folder name there.
		initializePreferences();
		inputField1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				initializePreferences();
			}
		});
		optionsPanel.add("1.1.right.top.preferred.preferred", opLeft4);
		optionsPanel.add("1.2.left.top.preferred.preferred", opRight4);
		optionsPanel.add("1.3.left.top.preferred.preferred", opPaste4);

		// buttons
		JLabel imageLabel = new JLabel(" ", openConnectionIcon, SwingConstants.LEFT);
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		JButton okButton = new JButton(okText);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Read from the combo box now, so a connection passed to the constructor is
				// replaced by whatever is selected.
				selectedConnection = connectionComponents[inputField1.getSelectedIndex()];
				try {
					IMANUserService userService = session.getUserService();
					Object[] inputs = new Object[] { selectedConnection, importFolder };
					// Sends the connection and the folder, which may be null, to the server; a
					// failure is posted and the dialog still closes with okToProceed true.
					userService.call("AIE_us_cm_set_import_folder", inputs);
				} catch (Exception ex) {
					MessageBox.post(parent, ex);
				}
				okToProceed = true;
				disposeDialog();
			}
		});
		JButton cancelButton = new JButton(cancelText);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okToProceed = false;
				disposeDialog();
			}
		});

		// position all panels within the parentPanel
		parentPanel.add("top.bind.left", imageLabel);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("top.bind.center", connNamePanel);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("top.bind.center", optionsPanel);
		parentPanel.add("top.bind", new Separator());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		parentPanel.add("bottom.bind.center.top", buttonPanel);

		// size, layout and center dialog
		pack();
		centerToScreen(1.5, 1.0);
		// Shown last, after packing and centering, from inside the constructor.
		setVisible(true);
	}

	/* Function to get a single folder from the clipboard. */
	private IMANComponentFolder pasteFolderInfo() {
		// Get data from the clipboard, return null if the clipboard is empty.
		IMANComponentFolder folderComp = null;
		// Returns a folder only when exactly one clipboard item is a folder, and other kinds of
		// item are ignored. So a clipboard with one folder and two other items yields that folder,
		// while no folders or several folders each post a warning and return null.
		Vector selectedObjects_folders = new Vector();
		Vector clipboardObjects = getClipboardObjects();
		if (clipboardObjects == null) {
			return null;
		}
		for (int i = 0; i < clipboardObjects.size(); i++) {
			if (clipboardObjects.elementAt(i) instanceof IMANComponentFolder) {
				selectedObjects_folders.addElement(clipboardObjects.elementAt(i));
			}
		}
		if (selectedObjects_folders.size() == 0) {
			MessageBox.post(parent, cannotPasteText, warningTitle, MessageBox.WARNING);
			return null;
		}
		if (selectedObjects_folders.size() > 1) {
			MessageBox.post(parent, pasteMultipleText, warningTitle, MessageBox.WARNING);
			return null;
		}
		if (selectedObjects_folders != null) {
			folderComp = (IMANComponentFolder) selectedObjects_folders.elementAt(0);
		}
		return folderComp;
	}

	/**
	 * Each failure path posts its own message before returning null, so callers only need to check
	 * for null. The contents are requested with a DataFlavor whose representation class is Vector,
	 * and an exception from getTransferData, such as when that flavor is not offered, is posted
	 * and gives null.
	 */
	private Vector getClipboardObjects() {
		// Get data from the clipboard, send warning and return null if the clipboard is empty.
		Transferable content = AIFPortal.getClipboard().getContents(this);
		if (content == null) {
			MessageBox.post(parent, clipboardEmptyText, warningTitle, MessageBox.WARNING);
			return null;
		}

		// Read the object vector from the transferable data.
		Vector clipboardObjects = new Vector();
		try {
			Class vectorClazz = Class.forName("java.util.Vector");
			DataFlavor vectorFlavor = new DataFlavor(vectorClazz, "AIF Vector");
			clipboardObjects = (Vector) content.getTransferData(vectorFlavor);
		} catch (Exception ex) {
			MessageBox.post(parent, ex);
			return null;
		}

		// Check that there were items in the clipboard, send warning and return null if the clipboard is empty.
		if (clipboardObjects == null || clipboardObjects.size() == 0) {
			MessageBox.post(parent, clipboardEmptyText, warningTitle, MessageBox.WARNING);
			return null;
		}

		return clipboardObjects;
	}

	// Function to return the selected component connection
	public IMANComponentConnection getSelectedConnection() {
		// Reflects the combo box only after OK; otherwise it is the connection passed in, or null.
		return selectedConnection;
	}

	// Function to return the selected import folder
	public IMANComponentFolder getImportFolder() {
		// May hold a pasted folder that was never sent to the server if the dialog was cancelled.
		return importFolder;
	}

	// function to return the user's choice
	public boolean isOK() {
		// True only after OK, even if the server call in the OK handler failed.
		return okToProceed;
	}
}
