/*
 * Modal dialog that collects a name and description and queues a CreateAssemblyTreeOperation for a
 * BOP line on the session. OK and Apply both build the operation in startCreateOperation and
 * register the dialog as its operation listener and property change listener. The session then
 * calls startOperation, which swaps the buttons for a Stop button and locks the inputs, and later
 * endOperation, which restores them. Stop requests an abort, shows a warning, fires a stop
 * property change to the dialog's own listeners and disposes the dialog. A stop property change
 * coming from the operation also presses Stop.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.operations.CreateAssemblyTreeOperation;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class CreateAssemblyTreeDialog extends AbstractAIFDialog implements
		InterfaceAIFOperationListener, PropertyChangeListener {

	private JTextField appName;
	private JTextArea appDescription;

	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;
	private JButton stopButton;
	private JCheckBox createOnProcess;

	protected static final short OK_BUTTON_CLICKED = 0;
	protected static final short APPLY_BUTTON_CLICKED = 1;
	/**
	 * Records which button started the current operation; endOperation reads it to decide whether
	 * the dialog closes.
	 */
	protected short okOrApply = OK_BUTTON_CLICKED;

	protected IMANSession session = null;
	protected IMANComponentBOPLine bopLineTarget = null;
	protected AIFDesktop desktop = null;

	protected Frame parent = null;

	/**
	 * Null until OK or Apply is first pressed; each press replaces it with a new operation, and
	 * endOperation uses it without a null check.
	 */
	protected CreateAssemblyTreeOperation newAppOp = null;

	protected IMANPreferenceService prefService;
	protected static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";

	protected Registry appReg;

	private PropertyChangeSupport propertySupport;

	public CreateAssemblyTreeDialog(Frame parent, IMANComponentBOPLine bopLineTarget) {

		super(parent, true);
		// The target must be non-null, since the session is taken from it.
		session = (IMANSession) bopLineTarget.getSession();
		this.bopLineTarget = bopLineTarget;
		this.parent = parent;

		// When the parent is not an AIFDesktop, desktop stays null and is passed to the operation
		// as null.
		if (parent instanceof AIFDesktop)
			desktop = (AIFDesktop) parent;

		appReg = Registry.getRegistry(this);
		setTitle(appReg.getString("createAssemblyTree.TITLE"));

		JLabel createAppLabel = new JLabel(appReg.getImageIcon("createAssemblyTree.ICON"), SwingConstants.CENTER);
		initializeDialog(createAppLabel);

	}

	private void initializeDialog(JLabel AVLabel) {

		propertySupport = new PropertyChangeSupport(this);

		JPanel mainPanel = new JPanel(new VerticalLayout(3, 2, 2, 2, 2));
		getContentPane().add(mainPanel);

		JPanel entryPanel = new JPanel(new PropertyLayout());
		JPanel buttonPanel = new JPanel(new ButtonLayout());

		// AV Name
		JLabel nameLabel = new JLabel(appReg.getString("createAssemblyTreeName"));
		appName = new JTextField(20) {

			public void paint(Graphics g) {
				super.paint(g);
				// Draws the required-field marker over the normal painting.
				Painter.paintIsRequired(this, g);
			}

		};
		appName.setBorder(new EtchedBorder());
		appName.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				// Runs on release rather than on typing so that the text already includes the new
				// character when the OK button state is recomputed.
				validateEntries();
			}

			public void keyTyped(KeyEvent e) {
				// Key listeners run before Swing inserts the typed character, so trimming 32
				// characters down to 31 lets the insertion bring it back to 32. Pasted text does
				// not pass through this listener.
				JTextField tf = (JTextField) e.getSource();
				String text = tf.getText();
				int limit = 32;
				if (text.length() >= limit) {
					tf.setText(text.substring(0, limit - 1));
					java.awt.Toolkit.getDefaultToolkit().beep();
				}
			}

		});

		// Description
		JLabel descLabel = new JLabel(appReg.getString("createAssemblyTreeDescription"));
		appDescription = new JTextArea(3, 30);
		appDescription.setLineWrap(true);
		appDescription.setWrapStyleWord(true);
		appDescription.addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				JTextArea tf = (JTextArea) e.getSource();
				String text = tf.getText();
				int limit = 240;
				// Same trimming as the name field with a limit of 240: at 240 characters the text
				// is cut to 239 and the typed key restores 240.
				if (text.length() >= limit) {
					tf.setText(text.substring(0, limit - 1));
					java.awt.Toolkit.getDefaultToolkit().beep();
				}
			}

		});
		JScrollPane descScrollPane = new JScrollPane();

		descScrollPane.getViewport().add(appDescription);

		// create on process check box
		createOnProcess = new JCheckBox(appReg.getString("createOnProcess"));
		// Left unchecked, getCreateOnOperationFlag returns true.
		createOnProcess.setSelected(false);

		// Ok button
		okButton = new JButton(appReg.getString("ok"));
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		// Stays disabled until validateEntries sees a non-empty name.
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {

				okOrApply = OK_BUTTON_CLICKED;
				startCreateOperation();

			}
		});

		// Apply button
		applyButton = new JButton(appReg.getString("apply"));
		applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
		// validateEntries never enables Apply, so it stays disabled.
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {

				okOrApply = APPLY_BUTTON_CLICKED;
				startCreateOperation();

			}
		});

		// Cancel button
		cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

		stopButton = new JButton(appReg.getString("stop"));
		stopButton.setVisible(false);
		stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
		stopButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Stop can also be pressed through propertyChange, so an operation may not exist
				// yet.
				if (newAppOp != null)
					newAppOp.setAbortRequested(true);

				stopButton.setText(appReg.getString("aborting"));
				stopButton.setEnabled(false);
				appName.setEnabled(false);
				appDescription.setEnabled(false);

				// The modal box blocks here until dismissed; only then are listeners notified and
				// the dialog disposed.
				MessageBox msgBox = new MessageBox(parent, appReg.getString("aborted"), appReg
						.getString("aborted.TITLE"), MessageBox.WARNING);
				msgBox.setModal(true);
				msgBox.setVisible(true);

				fireStopOperation();
				disposeDialog();
			}
		});

		// Closing the window is routed through the listener below so that a running operation is
		// stopped instead of simply closed.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new java.awt.event.WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				// While an operation runs Stop is visible but disabled, and doClick on a disabled
				// button fires no action, so closing the window then has no effect.
				if (stopButton.isVisible())
					stopButton.doClick();
				else
					cancelButton.doClick();
			}
		});

		// Layout stuff
		entryPanel.add("1.1.right.top", nameLabel);
		entryPanel.add("1.2", appName);
		entryPanel.add("2.1.right.top", descLabel);
		entryPanel.add("2.2.center.center.resizable.resizable", descScrollPane);

		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(stopButton);

		JPanel centerPanel = new JPanel(new HorizontalLayout());
		centerPanel.add("unbound.bind.left.top", entryPanel);

		mainPanel.add("top.nobind.left", AVLabel);
		mainPanel.add("top.bind", new Separator());
		mainPanel.add("unbound.bind.left.top", centerPanel);
		mainPanel.add("bottom.bind.center.top", buttonPanel);
		mainPanel.add("bottom.bind", new Separator());
		mainPanel.add("bottom.nobind.right", createOnProcess);

		pack();
		centerToScreen();
		appName.requestFocus();

	}

	private void startCreateOperation() {

		// The checkbox is passed inverted: checking it sends false to the operation.
		newAppOp = new CreateAssemblyTreeOperation(session, desktop, "AppearanceGroup", getAVName(),
				getAVDescription(), bopLineTarget, getCreateOnOperationFlag());
		newAppOp.addOperationListener(this);
		newAppOp.addPropertyChangeListener(this);
		// The operation is only queued here; startOperation and endOperation arrive later through
		// the listener registration above.
		session.queueOperation(newAppOp);
	}

	public void startOperation(String s) {

		okButton.setVisible(false);
		applyButton.setVisible(false);
		cancelButton.setVisible(false);

		stopButton.setVisible(true);
		// Stop stays disabled while the operation runs; propertyChange is the only code path that
		// re-enables it.
		stopButton.setEnabled(false);
		stopButton.requestFocus();

		appName.setEnabled(false);
		appDescription.setEnabled(false);
		createOnProcess.setEnabled(false);

		validate();

	}

	public void endOperation() {

		// Only the operation listener is removed; the dialog stays registered for the operation's
		// property changes.
		newAppOp.removeOperationListener(this);

		// After an abort nothing is restored, because the Stop handler has already disposed the
		// dialog.
		if (!newAppOp.isAbortRequested()) {

			stopButton.setVisible(false);
			okButton.setVisible(true);
			// Apply stays hidden after the first run, so later runs can only be started with OK.
			applyButton.setVisible(false);
			cancelButton.setVisible(true);

			appName.setEnabled(true);
			appDescription.setEnabled(true);
			appName.requestFocus();
			appName.selectAll();

			validate();

			// Apply keeps the dialog open for another entry; OK closes it only when the operation
			// reports success, leaving it open on failure.
			if (okOrApply == OK_BUTTON_CLICKED)
				if (newAppOp.getSuccessFlag())
					disposeDialog();
		}
	}

	public void fireStopOperation() {
		// PropertyChangeSupport still fires when both old and new values are null, so listeners
		// always receive this event.
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}

	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getPropertyName().equals("iMAN Stop Operation")) {
			// The stop click runs synchronously, including a modal message box and dispose, so it
			// is queued on the event thread rather than blocking whoever fired the event.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					stopButton.setEnabled(true);
					stopButton.doClick();
				}
			});
		}
	}

	public boolean getCreateOnOperationFlag() {
		// Returns true when the checkbox is unchecked, the default.
		return !(createOnProcess.isSelected());
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}

	public String getAVName() {
		return appName.getText();
	}

	public String getAVDescription() {
		return appDescription.getText();
	}

	protected void validateEntries() {

		// Any non-empty text counts, including whitespace only.
		if (appName.getText().length() > 0) {
			okButton.setEnabled(true);
			applyButton.setEnabled(false);
		} else {
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
		}

	}

	@Override
	public void run() {
		// The dialog is modal, so this call blocks until it is disposed.
		setVisible(true);

	}
}
