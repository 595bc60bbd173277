/*
 * Shows a list of components by ID and description and runs, for each one, the operations a
 * subclass supplies. It marks each row with a status icon as it goes. displayComponents builds one
 * Object[5] row per component plus a matching panel row. setVisible then starts processing on a
 * background thread by itself, unless confirmation is required, in which case the Yes button
 * starts it. startProcess walks the row indexes and calls execute for each; execute fills
 * m_operations through the abstract getOperations and runs them under the session, either directly
 * or by queueing them and waiting. Stop only raises a flag, which is checked before each
 * component.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public abstract class AbstractICAProgressDialog extends AbstractAIFDialog {
	protected IMANSession m_session;

	protected Registry m_registry;

	/**
	 * One Object[5] per displayed row, addressed with the COMPONENTID..PANELINDEX constants; it is
	 * rebuilt by displayComponents.
	 */
	protected Vector m_components;

	/**
	 * Holds the operations getOperations adds for the component being executed; runOperations sets
	 * it to null when it finishes or throws.
	 */
	protected Vector m_operations;

	/**
	 * Passed to setVisible by run; even false goes through setVisible, so auto-start can still
	 * happen with the dialog hidden.
	 */
	protected boolean m_showDialog = true;

	/**
	 * Set by displayComponents; until it is true, setVisible will not auto-start.
	 */
	protected boolean m_dialogConstructionComplete = false;

	/**
	 * When false, the panel of each successful row is hidden; when true, the row stays and gets
	 * the success icon.
	 */
	protected boolean m_displaySuccessComponents = false;

	/** Thread running the dialog box. */
	protected Thread m_dialogThread;

	/**
	 * Makes the auto-start in setVisible happen at most once.
	 */
	protected boolean m_operationStarted = false;

	/**
	 * Set by the Stop button and read by startProcess before each component and by
	 * successfulCompletion.
	 */
	protected boolean m_abortOperation;

	/**
	 * Set by setConfirmationFlag; when true, setVisible does not auto-start and processing waits
	 * for Yes.
	 */
	protected boolean m_confirmationRequired;

	protected ImageIcon m_componentIcon;

	protected ImageIcon m_successIcon;

	protected ImageIcon m_errorIcon;

	protected ImageIcon m_inprogressIcon;

	protected ImageIcon m_warningIcon;

	protected ImageIcon m_infoIcon;

	protected JPanel m_infoPanel;

	protected JLabel m_commandIconLabel;

	protected MLabel m_confirmationLabel;

	protected JButton m_yesButton;

	protected JButton m_noButton;

	protected JButton m_stopButton;

	protected JButton m_cancelButton;

	/**
	 * Slot indexes into a row array of m_components.
	 */
	protected static final int COMPONENTID = 0;

	protected static final int DESCRIPTION = 1;

	protected static final int STATUSBUTTON = 2;

	protected static final int EXCEPTION = 3;

	protected static final int PANELINDEX = 4;

	/**
	 * Status codes for setRowStatus; FAILURE and any code not listed below get the error icon.
	 */
	protected static final int INPROGRESS = 1;

	protected static final int SUCCESS = 2;

	protected static final int FAILURE = 3;

	protected static final int WARNING = 4;

	protected static final int INFO = 5;

	/**
	 * The registry and session are read before initialize runs, since initialize looks up strings
	 * and icons in the registry.
	 */
	public AbstractICAProgressDialog(ICAHierarchyContext context, JFrame parent) {
		super(parent);
		m_registry = context.getContext().getRegistry();
		m_session = context.getContext().getSession();
		initialize();
	}

	/**
	 * Performs initialization.
	 */
	protected void initialize() {

		// The same gap value is passed to every position of the vertical layouts below; the outer
		// layout doubles the first one.
		int pad = 2;
		m_components = new Vector();

		ImageIcon icn = m_registry.getImageIcon("ica.progressDialog.defaultCommand.ICON");
		m_commandIconLabel = new JLabel(icn);
		m_abortOperation = false;
		m_confirmationLabel = new MLabel("...");
		m_confirmationLabel.setTextAlignment(0);

		// Create scroll panel
		JScrollPane sp = new JScrollPane();
		m_infoPanel = new JPanel(new VerticalLayout(pad, pad, pad, pad, pad));
		sp.getViewport().add(m_infoPanel);

		// Create yes button
		m_yesButton = new JButton(m_registry.getString("yes"));

		// Yes and No stay hidden until setConfirmationFlag(true).
		m_yesButton.setVisible(false);

		// The mnemonic is the first character of the registry string.
		m_yesButton.setMnemonic(m_registry.getString("yes.MNEMONIC").charAt(0));

		m_yesButton.requestFocus();
		m_yesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Yes runs every row through startOperation on a new thread.
				startOperation();
			}
		});

		// Create no button
		m_noButton = new JButton(m_registry.getString("no"));

		m_noButton.setVisible(false);

		m_noButton.setMnemonic(m_registry.getString("no.MNEMONIC").charAt(0));

		m_noButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// No closes the dialog without running anything.
				setVisible(false);
				dispose();
			}
		});

		// Create stop button
		m_stopButton = new JButton(m_registry.getString("stop"));

		m_stopButton.setVisible(false);

		m_stopButton.setMnemonic(m_registry.getString("stop.MNEMONIC").charAt(0));

		m_stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Stop does not interrupt the component in progress; that one finishes, and
				// startProcess skips the rest.
				m_stopButton.setText(m_registry.getString("aborting"));
				m_abortOperation = true;
			}
		});

		// Create cancel button
		m_cancelButton = new JButton(m_registry.getString("cancel"));

		m_cancelButton.setVisible(false);

		m_cancelButton.setMnemonic(m_registry.getString("cancel.MNEMONIC").charAt(0));

		m_cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
				dispose();
			}
		});

		// Closing the window is routed through the listener below instead of hiding the dialog
		// directly.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Stop a running operation, otherwise cancel
				if (m_stopButton.isVisible())
					m_stopButton.doClick();
				else
					m_cancelButton.doClick();
			}
		});

		// Button panel
		JPanel bp = new JPanel(new ButtonLayout());
		bp.add(m_yesButton);
		bp.add(m_noButton);
		bp.add(m_cancelButton);
		bp.add(m_stopButton);

		m_componentIcon = m_registry.getImageIcon("ica.progressDialog.defaultCommand.ICON");

		m_errorIcon = m_registry.getImageIcon("ica.progressDialog.defaultError.ICON");

		m_successIcon = m_registry.getImageIcon("ica.progressDialog.defaultSuccess.ICON");

		m_inprogressIcon = m_registry.getImageIcon("ica.progressDialog.defaultInprogress.ICON");

		m_warningIcon = m_registry.getImageIcon("ica.progressDialog.defaultWarning.ICON");

		m_infoIcon = m_registry.getImageIcon("ica.progressDialog.defaultInfo.ICON");

		// panel
		JPanel outermost = new JPanel(new VerticalLayout(2 * pad, pad, pad, pad, pad));
		outermost.add("top.nobind.left", m_commandIconLabel);
		outermost.add("top.bind", new Separator());
		outermost.add("top.bind.left.top", m_confirmationLabel);
		outermost.add("unbound.bind.center.top", sp);
		outermost.add("bottom.bind.center.top", bp);

		// Fill dialog
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(outermost, BorderLayout.CENTER);
	}

	/**
	 * Populate the dialog with the components to process.
	 * 
	 * @param componentIds
	 *            component IDs of components being processed.
	 * @param descriptions
	 *            descriptions of the components.
	 */
	public void displayComponents(final String[] componentIds, final String[] descriptions) {
		// Rows and panel children are both cleared, so the panel index stored in each row matches
		// its child position in m_infoPanel. descriptions must be at least as long as
		// componentIds.
		if (m_components == null)
			m_components = new Vector();
		else
			m_components.removeAllElements();
		m_infoPanel.removeAll();
		int len = componentIds.length;
		int pad = 5;

		for (int i = 0; i < len; i++) {
			Object[] item = new Object[5];
			item[0] = componentIds[i];
			item[1] = descriptions[i];
			// A null exception slot means no failure; successfulCompletion treats any non-null
			// slot as an error.
			item[3] = null;

			JPanel jp = new JPanel();
			jp.setLayout(new HorizontalLayout(pad));
			JLabel lbl = new JLabel(componentIds[i] + " " + descriptions[i], m_componentIcon, JLabel.CENTER);
			jp.add("left.bind.left", lbl);

			// The status button starts with the command icon; setRowStatus swaps the icon and
			// handleException adds a click action.
			ImageIcon icn = m_registry.getImageIcon("ica.progressDialog.defaultCommand.ICON");
			JButton btn = new JButton(icn);
			btn.setBorderPainted(false);
			btn.setFocusPainted(false);
			btn.setMargin(new Insets(0, 0, 0, 0));
			jp.add("right.bind.center.center", btn);
			item[2] = btn;
			// The panel index equals the row index because m_infoPanel was emptied and rows are
			// added in order.
			item[4] = new Integer(i);

			m_infoPanel.add("top", jp);
			m_components.addElement(item);
		}
		// Lets the next setVisible call auto-start processing.
		m_dialogConstructionComplete = true;
	} // end of displayComponents

	/**
	 * Invoke populated operations.
	 */
	public void startOperation() {
		// Execute operations at background thread.
		Thread thread = new Thread() {
			// Processes every row, in order, off the caller's thread; with 3 rows the list is
			// {0,1,2} and the dialog closes on success.
			public void run() {
				try {
					int[] iList = new int[m_components.size()];
					for (int i = 0; i < m_components.size(); i++)
						iList[i] = i;
					startProcess(iList, true);
				} catch (Exception ex) {
					// Any exception escaping startProcess is shown in a modal message box.
					MessageBox mb = new MessageBox(ex);
					mb.setModal(true);
					mb.setVisible(true);
				}
			}
		};
		thread.start();
	}

	/**
	 * Invoke the specified operation.
	 */
	public void startProcess(int[] components, boolean closeOnSuccess) {
		// If preAction returns false, nothing runs and no button changes.
		if (!preAction())
			return;

		Component pnl = null;
		boolean opFailed;
		// Yes and No give way to Stop while the run is in progress.
		m_yesButton.setVisible(false);
		m_noButton.setVisible(false);
		m_stopButton.setVisible(true);
		validate();
		repaint();
		// startExecute is called once before the first component; endExecute is called after the
		// result message.
		startExecute();
		for (int i = 0; i < components.length; i++) {
			opFailed = false;

			if (m_abortOperation == false) {
				setRowStatus(components[i], INPROGRESS);
				try {
					// execute throws on the first failing operation, so the remaining operations
					// of that component are skipped.
					execute(getComponentIdAt(components[i]));

				} catch (Exception ex) {
					opFailed = true;
					// Shows the failure on the row first, then records the exception so
					// successfulCompletion reports errors.
					handleException(ex, components[i]);

					setNodeException(components[i], ex);
				}

				// A successful row is hidden when successes are not displayed.
				if (m_displaySuccessComponents == false && opFailed == false) {
					pnl = m_infoPanel.getComponent(getPanelIndex(components[i]));
					pnl.setVisible(false);
					m_infoPanel.validate();
				} else if (opFailed == false) {
					int index = components[i];
					// Listeners left by an earlier failure are removed and the exception is
					// cleared, so a row that now succeeds no longer opens the old error.
					JButton btn = getButton(index);
					btn.setToolTipText(null);
					ActionListener[] listeners = btn.getActionListeners();
					if (listeners != null) {
						for (int k = 0; k < listeners.length; k++)
							btn.removeActionListener(listeners[k]);
					}
					setNodeException(index, null);
					setRowStatus(index, SUCCESS);
				}
			} else {
				// After an abort, each remaining entry is overwritten with m_components.size(), an
				// index past the last row; successfulCompletion returns false on abort before
				// reading any entry. Example: 4 rows, Stop pressed during row 1, so entries 2 and
				// 3 become 4. This writes into the caller's array.
				components[i] = m_components.size(); // terminate list to remaining items
				m_cancelButton.setVisible(true);
				m_stopButton.setVisible(false);
			}
		}

		m_stopButton.setVisible(false);
		m_cancelButton.setVisible(true);
		validate();

		// Success requires no abort and no row in the list holding an exception.
		if (successfulCompletion(components)) {
			if (closeOnSuccess) {
				// The dialog is hidden at once and disposed later on the event thread after a 100
				// ms pause; the success message is posted over the parent frame instead.
				setVisible(false);

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setVisible(false);
						dispose();
					}
				});
			}
			MessageBox.post(getParentFrame(this), m_registry.getString("progress.successfulCompletion.TEXT", "!!!Successful completion"), getTitle(),
					MessageBox.INFORMATION);
		} else
			MessageBox.post(this, m_registry.getString("progress.completedWithErrors.TEXT", "!!!Completed with errors"), getTitle(),
					MessageBox.INFORMATION);

		endExecute();

	}

	/**
	 * Run the operations for the given component.
	 * 
	 * @param componentId
	 *            component to collect and run operations for.
	 * @exception Exception
	 *                when an operation throws an exception
	 */
	public void execute(String componentId) throws Exception {
		// A fresh vector per call, so getOperations adds only this component's operations.
		m_operations = new Vector();

		getOperations(componentId);

		runOperations(m_session);
	}

	/**
	 * Run the operations in m_operations.
	 * 
	 * @param session
	 *            Session under which an operation should be queued or performed.
	 * @exception Exception
	 *                when an operation throws an exception
	 */
	private void runOperations(AbstractAIFSession session) throws Exception {
		for (int i = 0; i < m_operations.size(); i++) {
			AbstractAIFOperation op = (AbstractAIFOperation) m_operations.elementAt(i);
			// If the session reports the recorded dialog thread as its operation thread, the
			// operation is performed directly; otherwise it is queued and this thread blocks until
			// it ends.
			if (session.isOperationThread(m_dialogThread)) {
				session.performOperation(op);
			} else {
				final MyOperationWaiter waiter = new MyOperationWaiter();

				// The listener is attached before queueing, so endOperation cannot be missed.
				op.addOperationListener(waiter);

				session.queueOperation(op);

				waiter.waitUntilRun();

				// The first reported exception clears m_operations and stops the remaining
				// operations of this component.
				Exception e = waiter.getException();
				if (e != null) {
					m_operations = null;
					throw e;
				}
			}
		}
		m_operations = null;
	}

	/**
	 * The componentId argument is a row index into m_components; the row is scrolled into view
	 * before its icon changes.
	 */
	protected void setRowStatus(int componentId, int status) {
		int index = getPanelIndex(componentId);
		Rectangle bounded = m_infoPanel.getComponent(index).getBounds();
		m_infoPanel.scrollRectToVisible(bounded);

		JButton btn = getButton(componentId);

		if (status == INPROGRESS)
			btn.setIcon(m_inprogressIcon);
		else if (status == SUCCESS)
			btn.setIcon(m_successIcon);
		else if (status == WARNING)
			btn.setIcon(m_warningIcon);
		else if (status == INFO)
			btn.setIcon(m_infoIcon);
		else
			// failure
			btn.setIcon(m_errorIcon);
		validate();
	}

	protected boolean successfulCompletion(int[] components) {
		boolean success = true;
		if (!m_abortOperation) {
			for (int i = 0; i < components.length; i++) {
				Object[] node = (Object[]) m_components.elementAt(components[i]);
				if (node[3] != null) {
					success = false;
					break;
				}
			}
		} else
			success = false;

		return success;
	}

	/**
	 * Called before executing command on first component.
	 */
	public void startExecute() {
	}

	/**
	 * Called after executing command on last component.
	 */
	public void endExecute() {
	}

	/**
	 * Called before command is executed on components.
	 */
	protected boolean preAction() {
		return true;
	}

	/**
	 * Also changes the label icon used by later displayComponents calls; existing rows keep their
	 * icons.
	 */
	public void setCommandIcon(ImageIcon newIcon) {
		m_componentIcon = newIcon;
		m_commandIconLabel.setIcon(newIcon);
	}

	/**
	 * Affects only rows created by later displayComponents calls.
	 */
	public void setComponentIcon(ImageIcon newIcon) {
		m_componentIcon = newIcon;
	}

	public void setConfirmationText(String msg) {
		m_confirmationLabel.setText(msg);
	}

	/**
	 * If set true, displays yes and no buttons, otherwise displays stop button.
	 * 
	 * @param confirmationFlag
	 *            true if confirmation is required, false otherwise.
	 */
	public void setConfirmationFlag(boolean confirmationFlag) {
		// Confirmation mode shows Yes and No and blocks auto-start; otherwise only Stop is shown.
		if (confirmationFlag) {
			m_confirmationRequired = true;
			m_yesButton.setVisible(true);
			m_yesButton.requestFocus();
			m_noButton.setVisible(true);
			m_stopButton.setVisible(false);
			m_cancelButton.setVisible(false);
		} else {
			m_confirmationRequired = false;
			m_yesButton.setVisible(false);
			m_noButton.setVisible(false);
			m_stopButton.setVisible(true);
			m_stopButton.requestFocus();
			m_cancelButton.setVisible(false);
		}
	}

	public void setSuccessIcon(ImageIcon newIcon) {
		m_successIcon = newIcon;
	}

	/**
	 * Set exception thrown while attempting to perform the command on the indexed component.
	 * 
	 * @param componentIndex
	 *            index of the component to set exception.
	 * @param ex
	 *            exception.
	 */
	protected void setNodeException(int componentIndex, Exception ex) {
		// Passing null clears a recorded failure.
		Object[] item = (Object[]) m_components.elementAt(componentIndex);
		item[3] = ex;
	}

	/**
	 * Get component ID at the specified index.
	 */
	protected String getComponentIdAt(int componentIndex) {
		Object[] item = (Object[]) m_components.elementAt(componentIndex);
		return (String) item[0];
	}

	/**
	 * Get button for the specified component.
	 */
	protected JButton getButton(int componentIndex) {
		Object[] item = (Object[]) m_components.elementAt(componentIndex);
		return (JButton) item[2];
	}

	/**
	 * Get panel index for the specified component.
	 */
	protected int getPanelIndex(int componentIndex) {
		Object[] item = (Object[]) m_components.elementAt(componentIndex);
		// The panel index is stored as an Integer and read back through its string form.
		return new Integer(item[4].toString()).intValue();
	}

	/**
	 * Records the dialog thread when shown and starts the operation unless confirmation is required.
	 */
	public void setVisible(boolean visible) {
		// The showing thread is recorded for the operation-thread check in runOperations.
		if (visible)
			m_dialogThread = Thread.currentThread();
		// Auto-start happens at most once, and only after displayComponents and without
		// confirmation. The check ignores visible, so a setVisible(false) call can also start it.
		if (m_operationStarted == false && m_confirmationRequired == false && m_dialogConstructionComplete) {
			// The flag is set before starting, so the nested setVisible calls later in the run
			// cannot start a second time.
			m_operationStarted = true;
			startOperation();
		}
		super.setVisible(visible);
	}

	/**
	 * Position and display dialog.
	 */
	public void run() {
		// Sizes and centers the dialog before the show flag is applied.
		pack();
		validate();
		centerToScreen(1.5, 1.0, 0.4);
		setVisible(m_showDialog);
	}

	public void setShowDialogFlag(boolean show) {
		m_showDialog = show;
	}

	/**
	 * Handle exceptions by showing the exception in the status button's tooltip and on click.
	 */
	protected void handleException(final Exception ex, final int index) {
		// The tooltip holds the error text; clicking the button posts it with the exception in an
		// error box.
		JButton btn = getButton(index);
		btn.setToolTipText(ex.toString());
		setRowStatus(index, FAILURE);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JButton btn = (JButton) evt.getSource();
				MessageBox.post(AbstractICAProgressDialog.this, btn.getToolTipText(), ex, m_registry.getString("error"), MessageBox.ERROR);
			}
		});
	}

	/**
	 * The method for adding operations to be executed.
	 */
	public abstract void getOperations(String componentId);

	/**
	 * Blocks the queueing thread until the session signals endOperation, and keeps any exception
	 * reported for the operation.
	 */
	private static class MyOperationWaiter implements InterfaceAIFOperationExecutionListener {
		private boolean hasRun = false;
		private Exception exception;

		/**
		 * Interrupts are swallowed and the wait resumes; it returns at once if endOperation
		 * already ran, and the inner loop re-checks the flag after each wakeup.
		 */
		synchronized void waitUntilRun() {
			while (true) {
				try {
					while (!hasRun) {
						wait();
					}
					return;
				} catch (InterruptedException e) {
				}
			}
		}

		public void startOperation(String commandName) {
		}

		public synchronized void endOperation() {
			hasRun = true;
			notify();
		}

		/**
		 * Stored for runOperations to read after waitUntilRun returns.
		 */
		public void exceptionThrown(Exception e) {
			exception = e;
		}

		Exception getException() {
			return exception;
		}

	}

}
