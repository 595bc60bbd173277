/*
 * Collects a name and an optional description for a new form of the FormPanel's form type, then
 * queues a NewFormOperation on the session with the panel's current component as its paste target.
 * The dialog listens to the operation it creates. startOperation swaps OK and Cancel for a
 * disabled Stop button and locks the fields, and endOperation restores them and closes the dialog
 * when the operation reports success. Stopping always goes through the Stop button, clicked by the
 * user, by the window close box, or by propertyChange when an "iMAN Stop Operation" event arrives.
 * Its handler requests the abort, shows a warning, notifies this dialog's own property listeners
 * and closes.
 */
package com.velnerix.cme.common.cmeform;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newform.NewFormOperation;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * This is the dialog to create  new forms.
 * It collects the Form Name and Optional Description for the new form.
 * Operation specific methods are passed to and from the appopriate classes
 *
 */
public class CreateFormDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, PropertyChangeListener
{
	private JButton okButton;
	private JButton cancelButton;
	private JButton stopButton;
	private JTextArea formDescription;
	private JTextField formName;

	private IMANSession session = null;
	private Frame parent = null;
	private InterfaceAIFComponent[] pasteTargets = null;
	private AIFDesktop desktop = null;
	/**
	 * Stays null until OK is pressed, so the Stop handler and getNewFormOperation can see null
	 * before any operation exists.
	 */
	private NewFormOperation newFormOp = null;
	private Registry r = Registry.getRegistry(this);
	/**
	 * Created in initializeDialog; it carries the stop event that fireStopOperation sends to
	 * listeners registered through addPropertyChangeListener.
	 */
	private PropertyChangeSupport propertySupport;
	private String theFormType;
	private FormPanel theFormPanel;
	private boolean openAfterCreate;

	/**
	 *  The constructor
	 *	@param theFormPanel the form panel the dialog is created from
	 *	@param openAfterCreate whether the new form is opened after it is created
	 */
	public CreateFormDialog( FormPanel theFormPanel, boolean openAfterCreate)
	{
		super(theFormPanel.getApplication().getDesktop(), true);
		this.desktop = theFormPanel.getApplication().getDesktop();
		this.parent = theFormPanel.getApplication().getDesktop();
		this.theFormType = theFormPanel.getFormType();
		// The operation takes its paste targets as an array, so the panel's current component is
		// wrapped in a one-element array, and the session is taken from that same component.
		InterfaceAIFComponent[] theComps = new InterfaceAIFComponent[1];
		theComps[0] = theFormPanel.getCurrentComponent();
		this.pasteTargets = theComps;
		this.session = (IMANSession)theComps[0].getSession();
		this.theFormPanel = theFormPanel;
		this.openAfterCreate = openAfterCreate;
		initializeDialog();
	}

	/**
	 *  Creates the dialog objects and adds them to the screen. Sets up the
	 *  JButton Listeners
	 *
	 */
	private void initializeDialog()
	{
		propertySupport = new PropertyChangeSupport(this);
		setTitle(r.getString("create.new.form.TITLE"));

		JPanel myPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		this.getContentPane().add(myPanel);

		JPanel propPanel = new JPanel(new PropertyLayout());
		JPanel buttonPanel = new JPanel(new ButtonLayout());

		JLabel iconLabel = new JLabel(r.getImageIcon("form.ICON"),
			SwingConstants.CENTER);
		JLabel formDescLabel =
			new JLabel(r.getString("create.form.dialog.DESCRIPTION"));

		formDescription = new JTextArea(3,30);
		formDescription.setLineWrap(true);
		formDescription.setWrapStyleWord(true);
		formDescription.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				JTextArea theField = (JTextArea)e.getSource();
				String fName = theField.getText();
				// Caps the description: a text of 241 characters is cut back to its first 239, and
				// the user hears a beep.
				if (fName.length()>240)
				{
					theField.setText(fName.substring(0,239));
					Toolkit.getDefaultToolkit().beep();
				}
			}
		});	

		JLabel formNameLabel = new JLabel(r.getString("create.form.dialog.NAME"));
		// Paints the field normally, then lets Painter draw the required-field marker over it.
		formName = new JTextField(20)
		 {
		  public void paint(Graphics g)
		  {
		   super.paint(g);
		   Painter.paintIsRequired(this, g);
		  }
		 };
		
		formName.setBorder(new EtchedBorder());
		formName.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e2)
			{
				// Recomputed on every key release, so OK is enabled only while the name has at
				// least one character, including after deletions; OK starts disabled for the same
				// reason.
				if (formName.getText().length()>0) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}					
			}
			public void keyTyped(KeyEvent e)
			{
				JTextField theField = (JTextField)e.getSource();
				String fName = theField.getText();
				// Same cap for the name: a 21-character name is cut to its first 19 characters,
				// with a beep.
				if (fName.length()>20)
				{
					theField.setText(fName.substring(0,19));
					Toolkit.getDefaultToolkit().beep();
				}
			}
		});	
		
		JScrollPane formDescScroll = new JScrollPane();
		formDescScroll.getViewport().add(formDescription);

		okButton = new JButton(r.getString("ok"));
		okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
		okButton.setEnabled(false);		
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				startCreateOperation();
			}
		});

		cancelButton = new JButton(r.getString("cancel"));
		cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel tells the panel that no new form is coming before the dialog closes.
				theFormPanel.setIsNewForm(false);
				disposeDialog();
			}
		});

		stopButton = new JButton(r.getString("stop"));
		stopButton.setVisible(false);
		stopButton.setMnemonic(r.getString("stop.MNEMONIC").charAt(0));
		stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				theFormPanel.setIsNewForm(false);
				// newFormOp is null if Stop runs before OK created an operation, so the abort flag
				// is set only when there is an operation to stop.
				if (newFormOp != null)
				{
					newFormOp.setAbortRequested(true);
				}
				stopButton.setText(r.getString("create.new.form.ABORTING"));
				stopButton.setEnabled(false);
				formName.setEnabled(false);
				formDescription.setEnabled(false);
				MessageBox mb = new MessageBox(parent,
					r.getString("create.new.form.ABORTED"),
					r.getString("create.new.form.ABORTED.TITLE"),
					MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				// Runs after the modal warning is dismissed, so property listeners hear of the
				// stop only once the user has acknowledged it.
				fireStopOperation();
				disposeDialog();
			}
		});

		// The close box does nothing by itself; windowClosing sends it through Stop while an
		// operation is running, and through Cancel otherwise, so either path resets the panel's
		// new-form flag.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				if (stopButton.isVisible())
				{
					stopButton.doClick();
				}
				else
				{
					cancelButton.doClick();
				}
			}
		});

		// build the panel
		myPanel.add("top.nobind.left", iconLabel);
		myPanel.add("top.bind", new Separator());
		propPanel.add("1.1.right.top.preferred.preferred", formNameLabel);
		propPanel.add("1.2.center.center.preferred.preferred", formName);
		propPanel.add("2.1.right.top.preferred.preferred", formDescLabel);
		propPanel.add("2.2.center.center.resizable.resizable", formDescScroll);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(stopButton);
		myPanel.add("unbound.bind.center.top", propPanel);
		myPanel.add("bottom.bind.center.top", buttonPanel);
		myPanel.add("bottom.bind", new Separator());
	
		pack();
		centerToScreen(1.5, 1);
		formName.requestFocus();
	}

		
		
	/**
	 *  Starts the New Form Operation
	 */
	private void startCreateOperation()
	{
		// Reads the name and description as they are when OK is pressed. The dialog registers for
		// both operation callbacks and property changes before queueing, so it receives the start,
		// end and stop events.
		newFormOp = new NewFormOperation(session, desktop, getFormName(),
			getFormDescription(), theFormType, openAfterCreate, pasteTargets);
		newFormOp.addOperationListener(this);
		newFormOp.addPropertyChangeListener(this);
		session.queueOperation(newFormOp);
	}

	/**
	 *  Returns the name of the forms
	 *	@return String: the name of the forms
	 */
	public String getFormName()
	{
		return (formName.getText());
	}
	
	/**
	 *  Returns the NewFormOperation associated with this dialog
	 *	@return com.velnerix.iman.commands.newform.NewFormOperation
	 */
	public NewFormOperation getNewFormOperation()
	{
		return (this.newFormOp);
	}
		

	/**
	 *  Returns the value of the optional description for new forms
	 *	@return String: the value of the optional description for new forms
	 */
	public String getFormDescription()
	{
		return (formDescription.getText());
	}

	public void run()
	{
		// Shows the dialog; no form is created until OK is pressed.
		setVisible(true);
	}

	/**
	 *  Implementation of Operation Listener. Required.
	 */
	public void startOperation(String name)
	{
		// Called when the queued operation starts. Stop is shown but disabled, so the user cannot
		// stop the operation directly; propertyChange enables and clicks it when a stop event
		// arrives.
		okButton.setVisible(false);
		cancelButton.setVisible(false);
		stopButton.setVisible(true);
		stopButton.setEnabled(false);
		stopButton.requestFocus();
		formName.setEnabled(false);
		formDescription.setEnabled(false);
		this.validate();
	}

	/**
	 *  Implementation of Operation Listener. Required.
	 */
	public void endOperation()
	{
		newFormOp.removeOperationListener(this);
		// After an abort, the stop handler has already disposed the dialog, so the controls are
		// restored only for an operation that ran to its end. On success the dialog closes; on
		// failure it stays open with the name selected, so the user can edit it and press OK
		// again.
		if (!newFormOp.isAbortRequested())
		{
			stopButton.setVisible(false);
			okButton.setVisible(true);
			cancelButton.setVisible(true);
			formName.setEnabled(true);
			formDescription.setEnabled(true);
			formName.requestFocus();
			formName.selectAll();
			this.validate();
			boolean success = newFormOp.getSuccessFlag();
			if (success)
			{
				disposeDialog();
			}
		}
	}

	/**
	 *  Cancels in progress operations.
	 */
	 public void fireStopOperation() {
		// PropertyChangeSupport still delivers an event whose old and new values are both null, so
		// this always reaches the registered listeners.
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}        
	
	/**
	 *  PropertyChangeEvent handler. Catches the stop operation request
	 */
	public void propertyChange(PropertyChangeEvent pe) {
		String propertyName = pe.getPropertyName();
		// Any other property name from the operation is ignored.
		if (propertyName.equals("iMAN Stop Operation")) {
			// The click is queued on the event thread, so the stop handler and its modal message box do not
			// run inside the property-change call.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The stop button is disabled while the operation runs,
					// so enable it before clicking it.
					stopButton.setEnabled(true);
					stopButton.doClick();
					
				}
			});
		}
 
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertySupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertySupport.removePropertyChangeListener(l);
	}
}
