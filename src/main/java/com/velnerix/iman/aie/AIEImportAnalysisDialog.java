/*
 * Shows the progress of an import analysis for one connection and collects the files whose
 * analysis succeeded. The constructor builds the layout and then starts a thread whose run() shows
 * the dialog, so the caller can keep driving it. setAnalyzingIMANDatabase() marks the first step
 * done, and displayFileAnalysis() then lists the files and sets a success or error icon on each
 * one from its result string. OK becomes enabled once the last file is marked, and pressing it
 * copies the successful names into the array read through getSuccessfulFiles() and isOK(). Cancel
 * clears a flag that the step methods return, and join() waits for the display thread to end.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class AIEImportAnalysisDialog extends AbstractAIFDialog {
	private String titleText = null;
	private String analyzingConnectionDirectoryText = null;
	private String analyzingIMANDatabaseText = null;
	private String noFilesImportedText = null;
	private String connectionNameText = null;
	private String dummyConnectionText = null;
	private String okText = null;
	private String cancelText = null;
	private ImageIcon openConnectionIcon = null;
	private ImageIcon smallSuccessIcon = null;
	private ImageIcon smallInProgressIcon = null;
	private ImageIcon smallErrorIcon = null;
	private ImageIcon smallWarningIcon = null;
	private Icon defaultBlankIcon = null;
	private String errorTitle = null;
	private String warningTitle = null;
	private String informationTitle = null;

	private IMANComponentConnection connectionComponent = null;
	/**
	 * Names passed to displayFiles; fileDone copies the entry at a file's index into okFiles, so
	 * this array must stay aligned with buttonObjects.
	 */
	private String[] fileComponents = null;
	private JLabel msgRight1;
	private JLabel msgRight2;
	private JButton okButton;
	private JButton cancelButton;
	private JPanel datasetPanel;
	/**
	 * One Object[] per listed file, holding the name at NAME and its status button at STATUS, in
	 * display order.
	 */
	private Vector buttonObjects;
	private Vector okFiles;
	/**
	 * Filled only when OK is pressed; it stays null otherwise.
	 */
	private String[] successfulFiles = null;
	private boolean okPushed = false;
	/**
	 * Written by the Cancel listener and read by the step methods, which are called from the
	 * caller's thread; volatile makes the write visible across threads.
	 */
	private volatile boolean notCancelled = true;
	private static final int NAME = 0;
	private static final int STATUS = 1;
	private static final int NODE_SIZE = 2;
	private Frame parent = null;
	private Thread thread;

	public AIEImportAnalysisDialog(Frame parent, IMANComponentConnection conn) {
		super(parent, true);
		this.parent = parent;
		// The thread runs run(), which shows the dialog; it is started only at the end of the
		// constructor, so the dialog is not shown before its components are built.
		thread = new Thread(this);

		// Save reference to the connection component.
		connectionComponent = conn;

		// Initialize registry translatable strings and icons.
		initializeRegistryStuff();

		// Initialize the dialog.
		initializeDialog();

		thread.start();
	}

	private void initializeRegistryStuff() {
		// create registry object
		Registry rbundle = Registry.getRegistry("com.velnerix.iman.aie.aie");

		// translatable strings
		titleText = rbundle.getString("importAnalysis.TITLE");
		analyzingConnectionDirectoryText = rbundle.getString("analyzingConnectionDirectory.TEXT");
		analyzingIMANDatabaseText = rbundle.getString("analyzingIMANDatabase.TEXT");
		connectionNameText = rbundle.getString("connectionName.TEXT");
		dummyConnectionText = rbundle.getString("dummyConnection.TEXT");
		noFilesImportedText = rbundle.getString("noFilesImported.TEXT");
		okText = rbundle.getString("ok.TEXT");
		cancelText = rbundle.getString("cancel.TEXT");

		// icons
		openConnectionIcon = rbundle.getImageIcon("openConnection.ICON");
		smallSuccessIcon = rbundle.getImageIcon("smallSuccess.ICON");
		smallInProgressIcon = rbundle.getImageIcon("smallInProgress.ICON");
		smallErrorIcon = rbundle.getImageIcon("smallError.ICON");
		smallWarningIcon = rbundle.getImageIcon("smallWarning.ICON");
		defaultBlankIcon = BlankIcon.icon16x16;

		// message box titles
		errorTitle = rbundle.getString("error.TITLE");
		warningTitle = rbundle.getString("warning.TITLE");
		informationTitle = rbundle.getString("information.TITLE");
	}

	private void initializeDialog() {
		setTitle(titleText);

		buttonObjects = new Vector();
		okFiles = new Vector();

		// Create the main panel, using a Vertical orientation.
		JPanel parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(parentPanel);

		// connection panel component
		JPanel connNamePanel = new JPanel(new PropertyLayout());
		JLabel inputLabel1 = new JLabel(analyzingConnectionDirectoryText);
		// The first step, reading the connection directory, starts already marked successful; the
		// second step stays blank until setAnalyzingIMANDatabase.
		msgRight1 = new JLabel(smallSuccessIcon);
		JLabel msgLeft2 = new JLabel(analyzingIMANDatabaseText);
		msgRight2 = new JLabel(defaultBlankIcon);
		connNamePanel.add("1.1.left.top.preferred.preferred", inputLabel1);
		connNamePanel.add("1.2.right.top.preferred.preferred", msgRight1);
		connNamePanel.add("2.1.left.top.preferred.preferred", msgLeft2);
		connNamePanel.add("2.2.right.top.preferred.preferred", msgRight2);

		datasetPanel = new JPanel(new VerticalLayout(0));
		datasetPanel.setBackground(Color.white);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(360, 90));
		scrollPane.setAutoscrolls(false);
		scrollPane.getViewport().add(datasetPanel);

		// Falls back to the registry text if reading the connection name throws; the error is
		// posted but the dialog is still built.
		String dummyConnection = dummyConnectionText;
		try {
			dummyConnection = connectionComponent.getProperty("name");
		} catch (Exception ex) {
			MessageBox.post(parent, ex);
		}
		// For a connection named Plant, the label reads the connectionNameText string followed by
		// "Plant" in double quotes.
		JLabel imageLabel = new JLabel("" + connectionNameText + "\"" + dummyConnection + "\"", openConnectionIcon, SwingConstants.LEFT);

		// buttons
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		okButton = new JButton(okText);
		// Stays disabled until fileDone handles the last index, so a partial result cannot be
		// accepted.
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies okFiles into an array, converting each entry to a String, before the
				// dialog is disposed.
				successfulFiles = new String[okFiles.size()];
				for (int i = 0; i < okFiles.size(); i++) {
					successfulFiles[i] = okFiles.elementAt(i).toString();
				}
				okPushed = true;
				disposeDialog();
			}
		});
		cancelButton = new JButton(cancelText);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// From now on each step method returns false, which tells the caller to stop.
				notCancelled = false;
				disposeDialog();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// position all panels within the parentPanel
		parentPanel.add("top.bind.left", imageLabel);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("top.bind.center", connNamePanel);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("bottom.bind", new Separator());
		parentPanel.add("bottom.bind.center.top", buttonPanel);
		parentPanel.add("unbound.bind.center", scrollPane);

		// size, layout all components
		pack();

		// position dialog on screen
		centerToScreen(1.5, 1.0);
	}

	/**
	 * Joins the lines with newline separators; for example {"disk full", "retry"} gives "disk
	 * full\nretry". A null array gives null and an empty one gives an empty string.
	 */
	private String makeButtonString(String[] message) {
		if (message == null) {
			return null;
		} else {
			StringBuffer errorMsg = new StringBuffer();
			for (int ii = 0; ii < message.length; ii++) {
				if (ii > 0) {
					errorMsg.append("\n");
				}
				errorMsg.append(message[ii].toString());
			}
			return errorMsg.toString();
		}
	}

	/**
	 * Replaces the list rows with one row per name, each a label plus a borderless white icon
	 * button that starts blank, and records the row in buttonObjects at the same index as its
	 * name. It also marks the database step successful and keeps namesInput for fileDone.
	 */
	private boolean displayFiles(String[] namesInput) {
		JButton statusButton = null;
		String name;
		datasetPanel.removeAll();
		for (int ii = 0; ii < namesInput.length; ii++) {
			name = namesInput[ii].toString();
			JLabel fileImageLabel = new JLabel(name);

			// Error/success label
			statusButton = new JButton(defaultBlankIcon);
			statusButton.setBorderPainted(false);
			statusButton.setFocusPainted(false);
			statusButton.setBackground(Color.white);
			statusButton.setMargin(new Insets(0, 0, 0, 0));

			JPanel node = new JPanel();
			node.setLayout(new HorizontalLayout(5, 2, 2, 2, 2));
			node.add("left.bind.left", fileImageLabel);
			node.add("right.bind.center.center", statusButton);
			node.setBackground(Color.white);
			datasetPanel.add("top", node);

			// Indexed by NAME and STATUS, so fileInProgress and fileDone find a file's button by
			// its position.
			Object[] tmpArray = { name, statusButton };
			buttonObjects.addElement(tmpArray);
		}

		msgRight2.setIcon(smallSuccessIcon);
		fileComponents = namesInput;
		validate();
		repaint();
		return notCancelled;
	}

	private boolean fileInProgress(int indx) {
		JButton fileLabel = (JButton) ((Object[]) buttonObjects.elementAt(indx))[STATUS];
		// Asks the enclosing scroll pane to bring the top 25 pixels of this button into view, so
		// the row being worked on stays visible as the list grows.
		fileLabel.scrollRectToVisible(new Rectangle(0, 0, 0, 25));
		fileLabel.setIcon(smallInProgressIcon);
		validate();
		repaint();
		return notCancelled;
	}

	/**
	 * Sets the final icon for the file at indx. An error wins over a warning, and only a file with
	 * neither is added to okFiles. Errors and warnings keep their joined text as the tooltip, and
	 * clicking the icon posts that text in a message box of the matching kind.
	 */
	private boolean fileDone(int indx, final String[] errMsg, final String[] warnMsg) {
		JButton fileLabel = (JButton) ((Object[]) buttonObjects.elementAt(indx))[STATUS];

		// Show an error or warning on the button, else mark the file as successful.
		if (errMsg != null) {
			final String errorMsg = makeButtonString(errMsg);
			fileLabel.setIcon(smallErrorIcon);
			fileLabel.setToolTipText(errorMsg.toString());
			fileLabel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JButton button = (JButton) e.getSource();
					MessageBox.post(parent, button.getToolTipText(), errorTitle, MessageBox.ERROR);
				}
			});
		} else if (warnMsg != null) {
			final String warningMsg = makeButtonString(warnMsg);
			fileLabel.setIcon(smallWarningIcon);
			fileLabel.setToolTipText(warningMsg.toString());

			// create pop-up window on warning button click
			fileLabel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JButton button = (JButton) e.getSource();
					MessageBox.post(parent, button.getToolTipText(), warningTitle, MessageBox.WARNING);
				}
			});
		} else {
			fileLabel.setIcon(smallSuccessIcon);
			okFiles.addElement(fileComponents[indx]);
		}

		// If last file has completed
		if (indx == buttonObjects.size() - 1) {
			cancelButton.setFocusPainted(false);
			okButton.setEnabled(true);
			okButton.setFocusPainted(true);
		}

		// revalidate component geometry, paint object
		validate();
		repaint();
		return notCancelled;
	}

	/**
	 * Marks the directory step done and the database step in progress; returns false once Cancel
	 * has been pressed.
	 */
	public boolean setAnalyzingIMANDatabase() {
		msgRight1.setIcon(smallSuccessIcon);
		msgRight2.setIcon(smallInProgressIcon);
		validate();
		repaint();
		return notCancelled;
	}

	/**
	 * fileResults is read at the same index as fileNames, so it must be at least as long and hold
	 * no nulls. "OK" marks success, and any other string is shown as that file's error. The loop
	 * ignores the step methods' return values and runs through every file.
	 */
	public void displayFileAnalysis(final String[] fileNames, final String[] fileResults) {
		final int fileNamesLength = fileNames.length;

		// If no files were done, tell user and return.
		if (fileNamesLength == 0) {
			msgRight2.setIcon(smallSuccessIcon);
			MessageBox.post(parent, noFilesImportedText, informationTitle, MessageBox.INFORMATION);
			// Clicking Cancel clears notCancelled and disposes the dialog, so an empty import ends
			// with isOK() false and getSuccessfulFiles() null.
			cancelButton.doClick();
			return;
		}

		// display file names in component
		displayFiles(fileNames);

		// show each file's status icon; an error result becomes the button's tooltip
		for (int ii = 0; ii < fileNamesLength; ii++) {
			fileInProgress(ii);

			// if okay
			String fResult = fileResults[ii];
			if (fResult.equals("OK")) {
				fileDone(ii, null, null);
			}
			// if error message
			else {
				fileDone(ii, new String[] { fResult }, null);
			}
		}
	}

	public String[] getSuccessfulFiles() {
		return successfulFiles;
	}

	public boolean isOK() {
		return okPushed;
	}

	/**
	 * Blocks until the display thread's run() returns; if the wait is interrupted, the dialog is
	 * treated as cancelled.
	 */
	public void join() {
		try {
			thread.join();
		} catch (Exception ex) {
			notCancelled = false;
			MessageBox.post(parent, ex);
		}
	}

	/**
	 * Runs on the thread started in the constructor, so the dialog is shown off the caller's
	 * thread.
	 */
	public void run() {
		setVisible(true);
	}
}
