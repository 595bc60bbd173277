package com.velnerix.iman.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.InterfaceCommandUI;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
  * Abstract extension from AbstractAIFDialog
  */
public abstract class AbstractIMANCommandDialog extends AbstractAIFDialog implements InterfaceCommandUI {
	/**
	   * The <code>JPanel</code> in which all of the UI components are placed into. This
	   * <code>JPanel</code> is the only <code>JPanel</code> that is directly
	   * added to the contents of this class.
	   */
	public  JPanel parentPanel;
	/**
	   * The <code>JPanel</code> in which all of the main UI components are
	   * placed into. This <code>JPanel</code> is directly created by the sub-class
	   * and then it is added to the contents of this class. The main data and UI
	   * components are placed into this <code>JPanel</code>.
	   */
	public  JPanel mainPanel;
	/**
	   * The <code>JPanel</code> which all of the buttons are placed into. This
	   * <code>JPanel</code> is directly added to the contents of this class.
	   * With a default set-up, this <code>JPanel</code> will have three buttons.
	   */
	public  JPanel buttonPanel;

	public JButton okButton = null;
	public JButton applyButton = null;
	public JButton cancelButton = null;
	public JButton closeButton = null;

	public JLabel dialogIcon = null;

	public AIFDesktop desktop;
	public Frame parentFrame;

	/**
	   * Indicate that the OK button was pressed.
	   */
	public static final short OK_BUTTON_CLICKED = 0;
	/**
	   * Indicate that the Apply button was pressed.
	   */
	public static final short APPLY_BUTTON_CLICKED = 1;
	/**
	   * Which of the OK or Apply buttons started the operation.
	   */
	public short okOrApply = OK_BUTTON_CLICKED;

	/**
	   * Publish PropertyChange events.
	   */
	public PropertyChangeSupport propertySupport;

	public Timer validateTimer = null;
	private int timerDelay = 375;

  /**
    * Sets up the basics of the dialog.
    */
    public AbstractIMANCommandDialog(Frame parent, AbstractAIFCommand command) {
        // Defaults to a modal dialog.
        this(parent,command,new Boolean(true));
    }

	/**
	   * Sets up the basics of the dialog.
	   */
	public AbstractIMANCommandDialog(Frame parent, AbstractAIFCommand command, Boolean isModal) {
		super(parent, isModal.booleanValue());

		parentFrame = parent;
		// desktop stays null unless the parent frame is an AIFDesktop, and getApplication() then
		// returns null.
		if(parentFrame instanceof AIFDesktop) {
			desktop = (AIFDesktop) parentFrame;
		}
	}

	/**
	  * Initializes the UI components of this dialog. Standard buttons, such as
	  * "OK", "Apply", and "Cancel" are placed into the UI along with the
	  * <code>JLabel</code> that contains the dialog icon.
	  */
	public void initUI() {
		Registry registry = Registry.getRegistry(this);

		parentPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
		getContentPane().add(parentPanel);

		mainPanel = new JPanel();

		buttonPanel = new JPanel(new ButtonLayout());

		dialogIcon = new JLabel();

		okButton = new JButton(registry.getString("ok"));
		// Each registry mnemonic entry must hold at least one character, since only its first
		// character is used.
		okButton.setMnemonic(registry.getString ("ok.MNEMONIC").charAt (0));
		// OK and Apply start disabled. Only the validation timer or a direct setPerformable() call
		// enables them.
		okButton.setEnabled(false);
		okButton.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				okPressed();
			}
		});
		applyButton = new JButton(registry.getString("apply"));
		applyButton.setMnemonic(registry.getString ("apply.MNEMONIC").charAt (0));
		applyButton.setEnabled(false);
		applyButton.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				applyPressed();
			}
		});
		cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic(registry.getString ("cancel.MNEMONIC").charAt (0));
		cancelButton.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				cancelPressed();
			}
		});
		closeButton = new JButton(registry.getString("close"));
		closeButton.setMnemonic(registry.getString ("close.MNEMONIC").charAt (0));
		closeButton.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				closePressed();
			}
		});
		// The window close box does nothing on its own. It is routed through
		// windowClosingPressed(), which clicks Cancel, so closing the window and pressing Cancel
		// take the same path.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener (new WindowAdapter () {
			public void windowClosing (WindowEvent event) {
				windowClosingPressed();
			}
		});
		// showCloseButton() is called twice in this method. It must give the same answer both
		// times, or the visible buttons and the validation timer will not match.
		if(showCloseButton()) {
			buttonPanel.add(closeButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(applyButton);
			buttonPanel.add(cancelButton);
		}

		// These constraint strings for VerticalLayout place the icon and a separator at the top,
		// let mainPanel take the unbound middle space, and put the buttons above a final separator
		// at the bottom.
		parentPanel.add("top.nobind.left",dialogIcon);
		parentPanel.add("top.bind",new Separator());
		parentPanel.add("unbound.bind.left.top",mainPanel);
		parentPanel.add("bottom.bind.center.top",buttonPanel);
		parentPanel.add("bottom.bind",new Separator());

		// The timer exists only in OK/Apply/Cancel mode. In Close mode validateTimer stays null,
		// so startTimer(), stopTimer() and setTimerDelay() only store or skip.
		if(!showCloseButton()) {
			validateTimer = new Timer(timerDelay, new ActionListener() {
				// Runs on the Swing event thread every timerDelay ms, 375 by default, so
				// isPerformable() is polled about 2.7 times a second.
				public void actionPerformed(ActionEvent e) { setPerformable(isPerformable());
				}
			});
			validateTimer.start();
		}
	}

	/**
	  * Restarts the validation timer if it was disabled by stopTimer()
	  * or startOperation()
	  */
	public void startTimer() {
		if (validateTimer != null && !validateTimer.isRunning()) {
			validateTimer.start();
		}
	}

	/**
	  * Stops the validation timer temporarily.
	  */
	public void stopTimer() {
		if (validateTimer != null && validateTimer.isRunning()) {
			validateTimer.stop();
		}
	}

	/**
	   * Override method from the <code>Runnable</code> interface. The default
	   * implementation makes this <code>JDialog</code> visible. This method may be
	   * overridden if neccessary.
	   */
	public void run() {
		setVisible(true);
	}

	/**
	   * Releases the dialog and stops the validation timer.
	   */
	public void dispose() {
		// The timer must be stopped here. Otherwise it keeps firing setPerformable() against the
		// disposed dialog.
		super.dispose();

		if(validateTimer != null) {
			validateTimer.stop();
		}
	}

	/**
	   * Called by the <code>actionPerformed()</code> method when the "OK" button
	   * is clicked.
	   */
	public void okPressed() {
		// okOrApply is set before startCommandOperation() so the subclass can tell which button
		// started it.
		okOrApply = OK_BUTTON_CLICKED;
		startCommandOperation();
	}

	/**
	   * An internal method that will run when the "Apply" button is pressed. It
	   * should not be called directly by the sub-class.
	   */
	public void applyPressed() {
		okOrApply = APPLY_BUTTON_CLICKED;
		startCommandOperation();
	}

	/**
	   * This method calls disposeDialog to close the dialog.
	   */
	public void cancelPressed() {
		disposeDialog();
	}

	/**
	   * This method calls the dispose to close the dialog.
	   */
	public void closePressed() {
		disposeDialog();
	}

	/**
	   * This method calls the cancel button to dispose the dialog.
	   */
	public void windowClosingPressed() {
		// cancelButton is created even in Close mode, so this always has a target once initUI()
		// has run. Calling it before initUI() throws a NullPointerException.
		cancelButton.doClick();
	}

	/**
	  * Stops the validation timer and hides the buttons while an operation
	  * is running.
	  */
	public void startOperation(String cmdID) {
		if(validateTimer != null) {
			validateTimer.stop();
		}

		// Close is not hidden here. In OK/Apply mode the three hidden buttons are the only ones in
		// the panel.
		okButton.setVisible(false);
		applyButton.setVisible(false);
		cancelButton.setVisible(false);
	}

	/**
	  * Restarts the validation timer and shows the buttons again.
	  */
	public void endOperation() {
		// This is meant to pair with startOperation(). It restarts polling, so the enabled state
		// is recomputed on the next tick.
		if(validateTimer != null) {
			validateTimer.start();
		}

		okButton.setVisible(true);
		applyButton.setVisible(true);
		cancelButton.setVisible(true);
	}

	/**
	   * Finds the AbstractAIFApplication associated to this dialog.
	   */
	public AbstractAIFApplication getApplication() {
		if(desktop != null) {
			return desktop.getCurrentApplication();
		}

		return null;
	}

	/**
	  * Change listener convience method.
	  */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// This class never creates propertySupport. Listeners are silently dropped until a
		// subclass assigns it.
		if (propertySupport != null) {
			propertySupport.addPropertyChangeListener (l);
		}
	}

	/**
	  * Porperty change listener convience method.
	  */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (propertySupport != null) {
			propertySupport.removePropertyChangeListener (l);
		}
	}

	/**
	  * Sets the enabled flag of the ok and apply buttons.
	  */
	public void setPerformable(boolean performable) {
		// Requires initUI() to have run, because both buttons are created there.
		okButton.setEnabled(performable);
		applyButton.setEnabled(performable);
	}

	/** Gets timerDelay instance variable. */
	public int getTimerDelay() { return timerDelay; }

	/** 
	  * Sets timerDelay instance variable.
	  * @param timerDelay New value for the timer delay (in ms)
	  */
	public void setTimerDelay(int timerDelay) { 
		this.timerDelay = timerDelay;

		// Before initUI() the new delay is only stored, and it is picked up when the timer is
		// created.
		if (validateTimer != null) {
			validateTimer.setDelay(timerDelay);
		}
	}

	/**
	   * This method is fired when the user presses the "OK" or "Apply" button.
	   * The operation may be performed on original thread, but this is not
	   * reccomended. The operation should be placed into a operation and then
	   * `queued using a command queue.
	   * ie.
	   * <BR><tt>public void startOperation() {</tt><BR>
	   * <tt>AbstractAIFCommand command = new AbstractAIFCommand("Doing Stuff") {</tt><BR>
	   * <tt>public void executeCommand() {</tt><BR>
	   * <tt>//do some work</tt><BR>
	   * <tt>}</tt><BR>
	   * <tt>}</tt><BR>
	   * <tt>}</tt><BR>
	   * <tt>CommandQueue queue = CommandQueue.getCommandQueue(null);</tt><BR>
	   * <tt>queue.enqueue(command);</tt><BR>
	   * <tt>}</tt><BR>
	   * <BR>
	   *
	   * OR
	   *
	   * <tt>public void startOperation() {</tt><BR>
	   * <tt>AbstractAIFOperation operation = new AbstractAIFOperation() {</tt><BR>
	   * <tt>public void executeOperation() {</tt><BR>
	   * <tt>//do some work</tt><BR>
	   * <tt>}</tt><BR>
	   * <tt>}</tt><BR>
	   * <tt>KernelService kernel = getKernelService();</tt><BR>
	   * <tt>kernel.queueOperation(operation, name);</tt><BR>
	   * <tt>}<BR>
	   */
	public abstract void startCommandOperation();

	/**
	   * This method is used to determine if the close button should be used on
	   * the dialog verses the Ok, Apply, and Cancel buttons.
	   */
	public abstract boolean showCloseButton ();
}
