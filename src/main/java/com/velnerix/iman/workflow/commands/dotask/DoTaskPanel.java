/*
 * Shows one workflow task's name and instructions, a done check box, an OK or apply button and,
 * for secure tasks, a password field, and completes the task through a queued CompleteOperation.
 * The panel listens to the session for component events and to its own operation.
 * startDoTaskOperation queues the operation, startOperation disables the buttons, and endOperation
 * either closes the owning dialog or calls setState again. setState maps the task's state and the
 * user's performer rights onto which controls are enabled. A change event for the same task also
 * re-runs setState, through a queued operation. closeSignaled removes the session listener added
 * by the constructor.
 */
package com.velnerix.iman.workflow.commands.dotask;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.workflow.commands.complete.CompleteOperation;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DoTaskPanel extends JPanel implements InterfaceAIFOperationListener, InterfaceAIFComponentEventListener, InterfaceSignalOnClose 
{
    private JTextField taskName;
    private JTextArea taskInstructions;
    private JCheckBox doneBox;
    private JButton okButton, cancelButton;

    private CompleteOperation operation;
    private IMANComponentTask task;

    private IMANSession session;
    private Registry registry;
    private AIFDesktop desktop = null;

    /**
     * Stays false if asking the task throws. When true, passwordTextField exists, and setState and
     * startDoTaskOperation check this flag before they touch it.
     */
    private boolean is_secure_task = false;

    /**
     * Null when the panel sits outside a dialog. This choice decides the OK or apply label,
     * whether a cancel button exists, and whether finishing disposes the dialog or refreshes the
     * panel.
     */
    protected AbstractAIFDialog parent;
    protected JLabel userPassword;
    protected JPasswordField passwordTextField;
    
    
    public static final String PERFORM_DO_TASK_ICON_REG_KEY = "performDoTask.ICON";
    public static final String TASK_NAME_LABEL_REG_KEY = "taskNameLabel";
    public static final String TASK_INSTRUCTIONS_LABEL_REG_KEY = "taskInstructionsLabel";
    public static final String DONE_BOX_LABEL_REG_KEY = "doneLabel";
    public static final String REFRESH_DISPLAY_REG_KEY = "refreshDisplayMessage";

    /**
     Create a new panel for the Do Task panel without a parent dialog.
     @param parentPane  The parent panel for the Do Task panel/command pair.
     @param task   The task to do.
     */
    public DoTaskPanel(AIFDesktop desktop, JPanel parentPane, IMANComponentTask task) 
    {
	// A null dialog gives the apply label, no cancel button, and an in-place refresh once the
	// operation ends.
	this(desktop, (AbstractAIFDialog)null, task);
    }

    /**
     Create a new panel for the Do Task panel,
     @param parentDialog  The parent dialog for the Do Task panel/command pair.
     @param task   The task to do.
     */
    public DoTaskPanel(AIFDesktop desktop, AbstractAIFDialog parentDialog, IMANComponentTask task) 
    {
        super(new VerticalLayout(5, 2, 2, 2, 2));

        this.parent = parentDialog;
	// The session is taken from the task, so the task must be non-null here.
	this.session = (IMANSession)task.getSession();
	this.registry = Registry.getRegistry(this);
	this.task = task;
	this.desktop = desktop;
	initPanel();
	// The listener is added after the panel is built and stays registered until detachListeners
	// runs, which closeSignaled does.
	session.addAIFComponentEventListener(this);
    }

    /**
     * Initializes the panel.
     */
    private void initPanel() 
    {
	try {
	    // Load required types.
	    loadRequiredTypes();

	    JPanel bigPanel = new JPanel(new PropertyLayout());
	    JPanel buttonPanel = new JPanel(new ButtonLayout());

	    JLabel taskIcon = new JLabel(registry.getImageIcon(PERFORM_DO_TASK_ICON_REG_KEY), JLabel.CENTER);
	    JLabel name = new JLabel(registry.getString(TASK_NAME_LABEL_REG_KEY));

	    String txt = task.getName();

	    taskName = new JTextField(txt, 20);
	    taskName.setEditable(false);
	    JLabel instructions = new JLabel(registry.getString(TASK_INSTRUCTIONS_LABEL_REG_KEY));

	    txt = task.getInstructions();
	    taskInstructions = new JTextArea(txt, 6, 50);
	    taskInstructions.setEditable(false);
	    taskInstructions.setLineWrap(true);
	    taskInstructions.setWrapStyleWord(true);
	    JLabel doneLabel = new JLabel(registry.getString(DONE_BOX_LABEL_REG_KEY));

	    // The checked and unchecked images, with greyscale copies shown while the box is disabled,
	    // replace the default check box look.
	    ImageIcon checked = registry.getUnionImageIcon("checked.ICON", "finish.ICON", getBackground());
	    ImageIcon unChecked = registry.getUnionImageIcon("unChecked.ICON", "finish.ICON", getBackground());
	    doneBox = new JCheckBox(unChecked);
	    doneBox.setSelectedIcon(checked);
	    doneBox.setDisabledSelectedIcon(ImageUtilities.createGrayscaleImageIcon(checked));
	    doneBox.setDisabledIcon(ImageUtilities.createGrayscaleImageIcon(unChecked));
	    doneBox.setSelected(false);
	    
	    // In a dialog the button reads OK. Embedded without one it reads apply, and endOperation
	    // then refreshes the panel instead of closing anything.
	    if (parent != null) 
            {
		okButton = new JButton(registry.getString("ok"));
		okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
	    }
	    else 
	    {
		okButton = new JButton(registry.getString("apply"));
		okButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
	    }
		okButton.addActionListener(new ActionListener() 
		       {
		           public void actionPerformed(ActionEvent e) 
		           {
			     startDoTaskOperation();
		           }
		       }
			);
	    // The button starts hidden and disabled; setState shows and enables it only for a started
	    // task the user may perform.
	    okButton.setEnabled(false);
            okButton.setVisible(false);
	    buttonPanel.add(okButton);
	    // A cancel button is created only with a dialog, since all it does is dispose that dialog.
	    if (parent != null) 
	    {
		cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new ActionListener() 
		      {
		          public void actionPerformed(ActionEvent e) 
		          {
			      parent.disposeDialog();
		          }
		      }
			);
		cancelButton.setEnabled(true);
                 cancelButton.setVisible(true);
		buttonPanel.add(cancelButton);
	    }
	    


	    // A failure reading the secure flag is caught here, so the rest of the panel still builds,
	    // only without a password row.
	    try 
	    {
		is_secure_task = task.isSecureTask();

		if (is_secure_task) 
	        {
		    userPassword = new JLabel(registry.getString("passwordLabel"));
		    // The field paints itself normally, then adds the required-field marker on top.
		    passwordTextField = new JPasswordField(20) 
				{
       		  		  public void paint(Graphics g) 
			          {
		      		      super.paint(g);
                	 		  Painter.paintIsRequired(this, g);
		   		      }
				   };

		}
	    } catch (IMANException e) 
	    {
		// Use default setting (not secure) if an exception
		// is thrown when getting if this is a secure task.
	    }

	    add("top.nobind.left", taskIcon);
	    add("top.bind", new Separator());
	    bigPanel.add("1.1.right.top.preferred.preferred", name);
	    bigPanel.add("1.2.center.center.preferred.preferred", taskName);
	    bigPanel.add("2.1.right.top.preferred.preferred", instructions);
	    JScrollPane scrollPane = new JScrollPane(taskInstructions);
	    // Of the panel's parts, only the instructions scroll pane gets resizable constraints.
	    bigPanel.add("2.2.center.center.resizable.resizable", scrollPane);
	    bigPanel.add("3.1.right.top.preferred.preferred", doneLabel);
	    bigPanel.add("3.2.center.center.preferred.preferred", doneBox);

	    
	    // The password label and field are added only when the secure branch above created them.
	    if (is_secure_task) 
            {
             	bigPanel.add("4.1.right.top.preferred.preferred", userPassword);
             	bigPanel.add("4.2.center.center.preferred.preferred", passwordTextField);
            }
	    add("bottom.bind.center.top", buttonPanel);
	    add("bottom.bind", new Separator());
	    add("unbound.bind.center.top", bigPanel);
	    // setState runs last, once every control it touches exists.
	    setState();	    
	}
	catch (Exception e) 
	{
	    displayEx(e);
	}
    }

    /**
     * Display an exception on top of the dialog or the current frame if no
     * dialog exists.
     * @param e The exception to display
     */
    public void displayEx(Exception e) 
    {
	MessageBox msgBox = null;

	if (parent != null) 
        {
	    msgBox = new MessageBox(parent, e);
	    msgBox.setModal(true);
	}
	else 
	{
	    // Without a dialog, the message box is owned by whatever frame Utilities reports as
	    // current.
	    msgBox = new MessageBox(Utilities.getCurrentFrame(), e);
	    msgBox.setModal(true);
	}

	msgBox.setVisible(true);
    }

    /**
     * Set the focus to the done box, or to the cancel button if the
     * done box is disabled.
     */
    public void setFocus() 
    {
	// cancelButton exists only with a dialog, so without one a disabled box leaves focus where it
	// was.
	if (doneBox.isEnabled()) 
	    doneBox.requestFocus();
	else if (parent != null) 
	    cancelButton.requestFocus();
    }

    /**
     * Set the state of the panel which is about to be displayed.
     */
    public void setState() 
    {
	try 
	{
	    // Example: a STARTED task whose user is a valid performer gets a cleared, enabled box and
	    // a visible, enabled OK. A COMPLETED task gets a disabled, ticked box and a hidden OK. Any
	    // other state gets a disabled, cleared box.
	    IMANTaskState state = task.getState();
	    if (state == IMANTaskState.STARTED) 
	    {
		doneBox.setSelected(false);
		if (task.isValidPerformer()) 
		{
		    if (is_secure_task) 
		    {
			passwordTextField.setEnabled(true);
		    }
		    doneBox.setEnabled(true);
		    okButton.setEnabled(true);
                    okButton.setVisible(true);
                    
		}
		else 
		{
		    if (is_secure_task) 
			passwordTextField.setEnabled(false);
		    doneBox.setEnabled(false);
		    okButton.setVisible(false);
		}
	    }
	    else 
	    {
		if (is_secure_task) 
		    passwordTextField.setEnabled(false);
		doneBox.setEnabled(false);
		okButton.setVisible(false);
		if (state == IMANTaskState.COMPLETED) 
		{
		    doneBox.setSelected(true);
		}
		else 
		{
		    doneBox.setSelected(false);
		}
	    }
	    
	    
	    // Cancel is re-enabled here, which reverses the disabling done in startOperation.
	    if (parent != null)
	    cancelButton.setEnabled(true);
	}
	catch (Exception e) 
	{
	    displayEx(e);
	}
    }

    /**
     * Load types needed by the Do Task Panel.
     */
    private void loadRequiredTypes() 
    {
	try 
	{
	    // Type information for these two type names is set up before building; any failure is
	    // ignored and the panel still builds.
	    session.getTypeService()
		.initTypeInfoByNames(new String[] {"EPMDoTaskTemplate", 
						   "EPMBRHandler"});
	}
	catch (Exception e) 
	{
	}
    }

    /**
     * Disable the buttons while the operation runs.
     */
    public void startOperation(String commandName) 
    {
	if (parent != null)
	cancelButton.setEnabled(false);
	okButton.setEnabled(false);

	// The panel is revalidated and repainted so the disabled buttons show at once.
	revalidate();
	repaint();
    }

    /**
     * Handle the completion of an operation: dispose the dialog, or
     * refresh the panel if there is no dialog.
     */
    public void endOperation() 
    {
	// The listener is detached and the reference cleared, so the finished operation no longer has
	// this panel as a listener and a later click builds a fresh one.
	if (operation != null) 
	{
	    operation.removeOperationListener(this);
	    operation = null;
	}
	
	// In a dialog, finishing closes it. Embedded, the panel reads the task state again so the box
	// and buttons match it.
	if (parent != null)
	parent.disposeDialog();
	else 
	{
	    setState();
	    setFocus();
	    revalidate();
	    repaint();
	}
    }

    private void startDoTaskOperation() 
    {
	// An unticked box completes nothing: OK just closes the dialog, and apply does nothing.
	if (doneBox.isSelected()) 
	{
	    try 
	    {
		// Secure tasks pass the typed password as a fourth argument. Both forms pass the task
		// alone in a one-element array and an empty string.
		if (is_secure_task) 
		{
		    String password = getPassword();
		    operation = new CompleteOperation(  desktop,
			    				new IMANComponentTask[] {task}, 
							"",
							password);
		} 
                else 
		{
		    operation = new CompleteOperation( desktop, 
                                                       new IMANComponentTask[] {task}, 
                                                       "");
		}
		// The panel listens before the operation is queued, so startOperation and endOperation
		// reach it.
		operation.addOperationListener(this);
		session.queueOperation(operation);
	    }
	    catch (Exception e) 
	    {
		displayEx(e);
	    }
	}
	else 
	{
	    if (parent != null)
	    parent.disposeDialog();
	}
    }

    public String getPassword() 
    {
	char [] value = passwordTextField.getPassword();
	// The field hands back a char array, which is turned into a String for CompleteOperation.
	return new String(value);
    }


    /**
     * Processes component events.
     */
    public void processComponentEvents(final AIFComponentEvent[] componentEvents) 
    {
	String operationDesc = registry.getString(REFRESH_DISPLAY_REG_KEY);

	// Handling is put off: the session status is reset, then the matching runs later as a queued
	// operation labelled with the refresh message.
	session.setReadyStatus();
	AbstractAIFOperation operation = 
	    new AbstractAIFOperation(operationDesc) {
		public void executeOperation() throws Exception {
		    processComponentEventsRequest(componentEvents);
		}
	    };
	session.queueOperation(operation);
    }

    /**
     * Refreshes the panel when one of the events is a change of the task.
     */
    private void processComponentEventsRequest(AIFComponentEvent[] componentEvents) 
    {
	try 
	{
	    InterfaceAIFComponent target = null;
	    // With no task there is nothing to match the events against.
	    if (task == null) 
		return;
	    int maxEvents = componentEvents.length;
	    for (int i = 0; i < maxEvents; i++) 
	    {
		target = componentEvents[i].getComponent();
		// Only change events for a task equal to this panel's task count. The first match
		// refreshes and stops, so several such events in one batch cause one refresh.
		if (target instanceof IMANComponentTask &&
		    componentEvents[i] instanceof AIFComponentChangeEvent && 
		    IMANComponent.equals((IMANComponent)target, (IMANComponent)task)) 
		{
		    setState();
		    revalidate();
		    repaint();
		    break;
		}
	    }
	}
	catch (Exception e) 
	{
	    MessageBox.post(e);
	}

    }

    /**
     * Perform all of the functions to clean up this panel for disposal.
     */
    public void closeSignaled() 
    {
        // Removes the session listener added in the constructor, so component events stop reaching
        // a closed panel.
        detachListeners();
    }
    
    /**
     * Detach panel listeners.
     */
    protected void detachListeners()
    {
        session.removeAIFComponentEventListener(this);
    }
}
