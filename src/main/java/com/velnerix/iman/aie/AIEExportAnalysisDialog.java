package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *	Analysis dialog for exporting an operation to IMAN.
 *	Displays the analysis steps as various items are validated.
 */

public class AIEExportAnalysisDialog extends AbstractAIFDialog {
	// Components
	private Frame parent = null;
	// Registry stuff
	private String titleText = null;
	private String connectionNameText = null;
	private String dummyConnectionText = null;
	private String analyzingConnectionDirectoryText = null;
	private String analyzingIMANDatabaseText = null;
	private String okText = null;
	private String cancelText = null;
	private ImageIcon openConnectionIcon = null;
	private ImageIcon smallSuccessIcon = null;
	private ImageIcon smallInProgressIcon = null;
	private ImageIcon smallErrorIcon = null;
	private ImageIcon smallWarningIcon = null;
	private ImageIcon defaultBlankIcon = null;
	private String errorTitle = null;
	private String warningTitle = null;
	private IMANComponentConnection connectionComponent = null;
	private JLabel msgRight1;
	private JLabel msgRight2;
	private JButton okButton;
	private JButton cancelButton;
	private JPanel datasetPanel;
	private Vector buttonObjects;
	private boolean okSelected = false;
	private volatile boolean notCancelled = true;

	private static final int NAME = 0;
	private static final int STATUS = 1;
	private static final int NODE_SIZE = 2;
	/**
	 * The modal dialog is shown from its own thread, because setVisible blocks. That leaves the
	 * caller free to push progress updates while the dialog is open.
	 */
	private Thread t;

	/**
	 * Typical constructor for the Export Analysis Dialog.
	 * 
	 * @param frame  Frame Parent of the dialog
	 * @param connectionComponent  IMANComponentConnection Connection whose
	 *                             name is shown on the dialog
	 */
	public AIEExportAnalysisDialog(Frame frame, IMANComponentConnection connectionComponent) {
		super(frame, true);
		this.parent = frame;
		t = new Thread(this);
		this.connectionComponent = connectionComponent;
		initializeRegistryStuff();
		initializeDialog();
		// The thread starts only after the components are built, so the update methods never meet
		// unset labels or buttons.
		t.start();
	}

	private void initializeRegistryStuff() {
		Registry registry = Registry.getRegistry("com.velnerix.iman.aie.aie");
		titleText = registry.getString("exportAnalysis.TITLE");
		connectionNameText = registry.getString("connectionName.TEXT");
		dummyConnectionText = registry.getString("dummyConnection.TEXT");
		analyzingConnectionDirectoryText = registry.getString("analyzingConnectionDirectory.TEXT");
		analyzingIMANDatabaseText = registry.getString("analyzingIMANDatabase.TEXT");
		okText = registry.getString("ok.TEXT");
		cancelText = registry.getString("cancel.TEXT");
		openConnectionIcon = registry.getImageIcon("openConnection.ICON");
		smallSuccessIcon = registry.getImageIcon("smallSuccess.ICON");
		smallInProgressIcon = registry.getImageIcon("smallInProgress.ICON");
		smallErrorIcon = registry.getImageIcon("smallError.ICON");
		smallWarningIcon = registry.getImageIcon("smallWarning.ICON");
		errorTitle = registry.getString("error.TITLE");
		warningTitle = registry.getString("warning.TITLE");
	}

	private void initializeDialog() {
		setTitle(titleText);
		buttonObjects = new Vector();
		JPanel jp = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(jp);
		// upper portion of the dialog
		JPanel upperPanel = new JPanel(new PropertyLayout());
		JLabel msgLeft1 = new JLabel(analyzingConnectionDirectoryText);
		msgRight1 = new JLabel(smallInProgressIcon);
		JLabel msgLeft2 = new JLabel(analyzingIMANDatabaseText);
		msgRight2 = new JLabel(defaultBlankIcon);
		upperPanel.add("1.1.left.top.preferred.preferred", msgLeft1);
		upperPanel.add("1.2.right.top.preferred.preferred", msgRight1);
		upperPanel.add("2.1.left.top.preferred.preferred", msgLeft2);
		upperPanel.add("2.2.right.top.preferred.preferred", msgRight2);
		// middle portion of the dialog
		datasetPanel = new JPanel(new VerticalLayout(0));
		datasetPanel.setBackground(Color.white);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(360, 90));
		scrollPane.setAutoscrolls(false);
		scrollPane.getViewport().add(datasetPanel);
		// information portion of the dialog
		String name = dummyConnectionText;
		try {
			name = connectionComponent.getProperty("name");
		} catch (Exception ex) {
			MessageBox.post(parent, ex);
		}
		JLabel label = new JLabel(connectionNameText + "\"" + name + "\"", openConnectionIcon, JLabel.LEFT);
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		okButton = new JButton(okText);
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okSelected = true;
				disposeDialog();
			}
		});
		cancelButton = new JButton(cancelText);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notCancelled = false;
				disposeDialog();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// Assemble the parts on the dialog
		jp.add("top.bind.left", label);
		jp.add("top.bind", new Separator());
		jp.add("top.bind.center", upperPanel);
		jp.add("top.bind", new Separator());
		jp.add("top.bind.center", scrollPane);
		jp.add("top.bind", new Separator());
		jp.add("bottom.bind.center.top", buttonPanel);
		pack();
		centerToScreen(1.5, 1.0);
	}

	/**
	 * Joins entries with newlines, so {"a","b"} gives "a\nb". A null array gives null and an empty
	 * array gives "".
	 */
	private String makeButtonString(String[] list) {

		if (list == null)
			return null;

		String buttonString = "";

		for (int i = 0; i < list.length; i++) {
			if (i != 0) {
				buttonString = buttonString + "\n";
			}
			buttonString = buttonString + list[i].toString();
		}
		return buttonString;
	}

	/**
	 * Support an operation that updates the dialog once an analysis begins
	 * against an IMAN database.
	 * 
	 * @return boolean Informs of cancellation
	 */
	public boolean setAnalyzingIMANDatabase() {
		msgRight1.setIcon(smallSuccessIcon);
		msgRight2.setIcon(smallInProgressIcon);
		this.validate();
		repaint();
		// Returns false once Cancel has been pressed, so the caller can stop the analysis. Every
		// update method returns this same flag.
		return notCancelled;
	}

	/**
	 * Adds an array of Datasets onto the dialog.
	 * 
	 * @param datasets  IMANComponentDataset[] The datasets that will be validated
	 *                  Displays these along with a button to show their
	 *                  validation status
	 * 
	 * @return boolean Cancellation status
	 */
	public boolean displayDatasets(IMANComponentDataset[] datasets) {
		Object[] buttonObject = null;
		String name = null;
		datasetPanel.removeAll();
		for (int i = 0; i < datasets.length; i++) {
			name = null;
			try {
				name = (datasets[i]).getStringProperty("object_name");
			} catch (Exception ex) {
				MessageBox.post(parent, ex);
			}
			JLabel dataset = new JLabel(name);
			JButton jb = new JButton(defaultBlankIcon);
			jb.setBorderPainted(false);
			jb.setFocusPainted(false);
			jb.setBackground(Color.white);
			jb.setMargin(new Insets(0, 0, 0, 0));
			JPanel panel = new JPanel();
			panel.setLayout(new HorizontalLayout(5, 2, 2, 2, 2));
			panel.add("left.bind.left", dataset);
			panel.add("right.bind.center.center", jb);
			panel.setBackground(Color.white);
			datasetPanel.add("top", panel);
			// Each entry is an Object[2] indexed by NAME and STATUS. The index passed to
			// datasetInProgress and datasetDone is the entry's position in buttonObjects.
			buttonObject = new Object[2];
			buttonObject[NAME] = name;
			buttonObject[STATUS] = jb;
			buttonObjects.addElement(buttonObject);
		}
		msgRight2.setIcon(smallSuccessIcon);
		this.validate();
		repaint();
		return notCancelled;

	}

	/**
	 * Method displays a dataset which is in progress.
	 *
	 * @param i  int Index of the dataset vector
	 * 
	 * @return boolean Informs of cancellation
	 */
	public boolean datasetInProgress(int i) {
		JButton jb = (JButton) ((Object[]) buttonObjects.elementAt(i))[STATUS];
		// The rectangle is relative to the button, so this scrolls the pane until the button's top
		// 25 pixels are visible.
		jb.scrollRectToVisible(new Rectangle(0, 0, 0, 25));
		jb.setIcon(smallInProgressIcon);
		this.validate();
		repaint();
		return notCancelled;
	}

	/**
	 * Marks a dataset as done.
	 * <p>
	 * This method updates the selected dataset's status button to show
	 * completion or an error or warning status.
	 *
	 * @param i  integer Index in the datasets vector
	 * @param errors  String[] List of errors from object associated with index
	 * @param warnings  String[] List of warnings from object associated with
	 *                  index
	 * 
	 * @return boolean Informs of cancellation
	 */
	public boolean datasetDone(int i, String[] errors, String[] warnings) {
		JButton jb = (JButton) ((Object[]) buttonObjects.elementAt(i))[STATUS];
		// Errors take precedence over warnings. The tooltip holds the joined list, and clicking
		// the button posts that same text in a message box.
		if (errors != null && errors.length > 0) {
			String fullList = makeButtonString(errors);
			jb.setIcon(smallErrorIcon);
			jb.setToolTipText(fullList.toString());
			jb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JButton jb = (JButton) (e.getSource());
					MessageBox.post(parent, jb.getToolTipText(), errorTitle, MessageBox.ERROR);
				}
			});
		} else if (warnings != null && warnings.length > 0) {
			String fullList = makeButtonString(warnings);
			jb.setIcon(smallWarningIcon);
			jb.setToolTipText(fullList.toString());
			jb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JButton jb = (JButton) (e.getSource());
					MessageBox.post(parent, jb.getToolTipText(), warningTitle, MessageBox.WARNING);
				}
			});
		} else {
			jb.setIcon(smallSuccessIcon);
		}
		this.validate();
		// OK stays disabled until the entry at the last index is reported done, whatever the state
		// of earlier entries.
		if (i == buttonObjects.size() - 1) {
			okButton.setEnabled(true);
			okButton.requestFocus();
		}
		repaint();
		return notCancelled;
	}

	public boolean isOK() {
		return okSelected;
	}

	/**
	 * Waits for the dialog to close. An interruption or any other failure here counts as a
	 * cancellation.
	 */
	public void join() {
		try {
			t.join();

		} catch (Exception e) {
			notCancelled = false;
			MessageBox.post(parent, e);
		}
	}

	/**
	 * This blocks until OK or Cancel disposes the dialog.
	 */
	public void run() {
		setVisible(true);
	}
}
