/*
 * Shows a workflow task's name, instructions and a true, false or unset choice for its condition
 * result, then writes that choice to the task and, for a started task, queues a CompleteOperation
 * to complete it. The constructor builds the widgets through initPanel and then registers the
 * panel for session component events, which closeSignaled removes again. setState turns the task's
 * condition_result and state into the selected radio button and the enabled or hidden controls. It
 * runs after the panel is built, after an embedded operation ends, and when a change event for
 * this task arrives. With a parent dialog the buttons are OK and Cancel and finishing closes the
 * dialog; without one the button reads apply and the panel refreshes in place.
 */
package com.velnerix.iman.workflow.commands.conditiontask;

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
import com.velnerix.util.HorizontalLayout;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The operation-listener interface supplies startOperation and endOperation around a queued
 * completion, the component-event interface supplies processComponentEvents, and the close-signal
 * interface supplies closeSignaled.
 */
public class ConditionTaskPanel extends JPanel
                                implements InterfaceAIFOperationListener,
                                           InterfaceAIFComponentEventListener,
                                           InterfaceSignalOnClose
{
  protected JLabel          icon;
  protected JLabel          taskNameLabel;
  protected JTextField      taskName;   
  protected JLabel          taskInstructionsLabel;
  protected JTextArea       taskInstructions;
  protected JLabel          taskResultLabel;
  protected ButtonGroup     radioGroup;
  protected JRadioButton    rbTrue;  
  protected JRadioButton    rbFalse;
  protected JRadioButton    rbUnset;
  
  /**
   * "4" means no radio item event has fired yet. setState selects a button in code, which fires
   * these item listeners, so the value normally changes once setState has read condition_result.
   */
  protected String          resultToSet = "4";
  protected JButton         okButton; 
  protected JButton         cancelButton; 
  /**
   * Holds a completion only from the moment it is queued until endOperation clears it.
   */
  protected CompleteOperation	  operation;
  
  protected IMANComponentTask task;
    
  protected IMANSession     session; 
  protected Registry        registry;  
  protected AIFDesktop      desktop = null;

  //Flag to indicate if the task is secure		
  protected boolean is_secure_task = false; 
  
  //The parent dialog of the panel
  protected AbstractAIFDialog parent;
	
	//Password label
	protected JLabel userPassword;	
	
	//Used to hold the password string of secure tasks	
	protected JPasswordField passwordTextField;	

    /**
     * Keys looked up in this panel's Registry for the icon, label texts and the refresh
     * operation's message.
     */
    public static final String PERFORM_CONDITION_TASK_ICON_REG_KEY = "performConditionTask.ICON";
    public static final String TASK_NAME_LABEL_REG_KEY = "taskNameLabel";
    public static final String TASK_INSTRUCTIONS_LABEL_REG_KEY = "taskInstructionsLabel";
    public static final String TASK_RESULT_LABEL_REG_KEY = "taskResultLabel";
	public static final String REFRESH_DISPLAY_REG_KEY = "refreshDisplayMessage";    

	/**
	 * aParent is ignored and a null dialog is passed on, so this panel always runs embedded, with
	 * an apply button, no cancel button and in-place refresh.
	 */
	public ConditionTaskPanel( final AIFDesktop	 aDesktop,
                               final JPanel      aParent,
							   final IMANComponentTask aTask )
	{
		this(aDesktop, (AbstractAIFDialog)null,aTask );
	}
	
    public ConditionTaskPanel( final AIFDesktop aDesktop, 
                               final AbstractAIFDialog aParent,  
                               final IMANComponentTask aTask )
    {
      super( new VerticalLayout( 5, 2, 2, 2, 2 ) );
	  this.parent = aParent;
      // The session comes from the task, so aTask must be non-null.
      session = (IMANSession)aTask.getSession();
      registry = Registry.getRegistry( this );
      task = aTask;
      desktop = aDesktop;

      initPanel();
      // Registered only after initPanel, and removed again by detachListeners when closeSignaled
      // is called.
      session.addAIFComponentEventListener( this );
    }

    private void initPanel()
    {
      try
      {

        // Type information is preloaded before the task's properties are read, and any failure is
        // ignored.
        loadRequiredTypes();

        //The panel for the Text Descriptions
        JPanel descriptionTextPanel = new JPanel( new PropertyLayout() );
        JPanel OkCancelButtonPanel  = new JPanel( new ButtonLayout() ); 

        //The condition task icon
        icon = new JLabel( registry.getImageIcon( PERFORM_CONDITION_TASK_ICON_REG_KEY ), SwingConstants.CENTER );

        //The Actual Task Name  
        taskNameLabel = new JLabel( registry.getString( TASK_NAME_LABEL_REG_KEY ));
        String taskNameValue = task.getName();
        taskName = new JTextField( taskNameValue, 20 );
        taskName.setEditable( false );

        //The Actual Task Instructions
        taskInstructionsLabel = new JLabel( registry.getString( TASK_INSTRUCTIONS_LABEL_REG_KEY ));
        taskInstructions = new JTextArea( task.getInstructions(), 6, 50 );
        taskInstructions.setEditable( false );
        taskInstructions.setLineWrap( true );

        //The Actual task result label   
        taskResultLabel = new JLabel( registry.getString( TASK_RESULT_LABEL_REG_KEY ));

        // True,False and Unset radio button section    
        JPanel taskResultAreaPanel = new JPanel( new HorizontalLayout(5,0,5,0,0) );
      
        radioGroup = new ButtonGroup();
        
        rbTrue = new JRadioButton( registry.getString( "true" ) );
        rbTrue.addItemListener( new ItemListener(){
            public void itemStateChanged(ItemEvent e ){
              // Each listener writes its code on any item event without checking whether the event
              // is a selection or a deselection; "1", "0" and "2" match the codes setState reads
              // back.
              resultToSet = "1";
            }
          }
        );
        rbFalse = new JRadioButton( registry.getString( "false" ) );
        rbFalse.addItemListener( new ItemListener(){
            public void itemStateChanged(ItemEvent e ){
              resultToSet = "0";
            }
          }
        );
        rbUnset = new JRadioButton( registry.getString( "unset" ) );
        rbUnset.addItemListener( new ItemListener(){
             public void itemStateChanged(ItemEvent e ){
              resultToSet = "2";
            }
          }
        );

        radioGroup.add( rbTrue );
        radioGroup.add( rbFalse );
        radioGroup.add( rbUnset );
        taskResultAreaPanel.add( "top.bind.left.center", rbTrue );
        taskResultAreaPanel.add( "top.bind.left.center", rbFalse );
        taskResultAreaPanel.add( "top.bind.left.center", rbUnset );
      
        //The Ok and Cancel Buttons
        if ( parent != null )
        {
          okButton = new JButton( registry.getString( "ok" ));
          okButton.setMnemonic( registry.getString( "ok.MNEMONIC" ).charAt(0));
        }
        else
        {
          okButton = new JButton( registry.getString( "apply" ));
          okButton.setMnemonic( registry.getString( "apply.MNEMONIC" ).charAt(0));
        }
        //then get the button click and start the perform operation
        okButton.addActionListener(new ActionListener()
        {
          public void actionPerformed( ActionEvent event )
          {
              startConditionTaskOperation();
          }
        });
        // OK starts disabled and hidden; setState shows it only for a started or pending task
        // whose current user is a valid performer.
        okButton.setEnabled( false );
        okButton.setVisible( false );

        OkCancelButtonPanel.add(okButton);
  
        if (parent != null )
        {
          cancelButton = new JButton(registry.getString( "cancel" ) );
          cancelButton.setMnemonic( registry.getString( "cancel.MNEMONIC" ).charAt(0));

          cancelButton.addActionListener(
            new ActionListener()
            {
              public void actionPerformed( ActionEvent event)
              {
                parent.disposeDialog();
              }
            });
          cancelButton.setEnabled( true );
          cancelButton.setVisible( true );    
          OkCancelButtonPanel.add(cancelButton);
        }

		//CHECK IF IT IS A SECURE TASK
        try
        {
          // If the secure check throws, the task is handled as non-secure and the password field
          // is never created, which is why every use of passwordTextField is guarded by
          // is_secure_task.
          is_secure_task = task.isSecureTask();        
          if (is_secure_task )
          {
            userPassword = new JLabel(registry.getString( "passwordLabel" ));
            passwordTextField = new JPasswordField( 20 )
            {
            // Painting is extended to draw the required-field marker over the normal field.
            public void paint( Graphics g )
            {
                super.paint( g );
                Painter.paintIsRequired( this, g );    
            }
            };
         }      
        }
        catch( final IMANException ee )
        {
          is_secure_task = false;
        }

        //Add the classes to the panel(ConditionTask)
        add("top.nobind.left", icon);      
        add("top.bind", new Separator());

        //Add the classes to the panel where the description fields are found      
        descriptionTextPanel.add("1.1.right.top.preferred.preferred", taskNameLabel);
        descriptionTextPanel.add("1.2.center.center.preferred.preferred", taskName);

        descriptionTextPanel.add("2.1.right.top.preferred.preferred", taskInstructionsLabel);
        descriptionTextPanel.add("2.2.center.center.resizable.resizable", new JScrollPane( taskInstructions ) );
        
        descriptionTextPanel.add("3.1.right.top.preferred.preferred", taskResultLabel );
        descriptionTextPanel.add("3.2.center.center.preferred.preferred", taskResultAreaPanel);
        
		//Add the password label/text if a secure task
        if( is_secure_task )
        {
          descriptionTextPanel.add("4.1.right.top.preferred.preferred", userPassword);
          descriptionTextPanel.add("4.2.center.center.preferred.preferred", passwordTextField);
        }
 
        //Add the button panel, a separator and the description panel, then refresh the state.
        add( "bottom.bind.center.top", OkCancelButtonPanel );
        add( "bottom.bind", new Separator() );
        add("unbound.bind.center.top", descriptionTextPanel);

        // setState selects the radio button matching the stored result, which fires the item
        // listeners and sets resultToSet.
        setState(); 
      }
      catch(Exception e)
      {
        // Any failure while building is reported, but the panel keeps whatever widgets were added
        // before it.
        displayEx(e);
      }       
    }

  private void loadRequiredTypes()
  {
    Object result = null;
    try
    {
      session.getTypeService().initTypeInfoByNames(
        new String[] {
          "EPMTaskTemplate",
          "EPMAcknowledgeTaskTemplate"
        }
      );
    }
    catch( final Exception e )
    {
      // Failures to load the types are ignored.
    }
  }
			
	public void displayEx(Exception e)
	{
		//If we have a parent(Dialog), pass it to the MessageBox to be modal...
		Object message = null;
		
		// The message box is modal, owned by the parent dialog when there is one and otherwise by
		// the current frame.
		if (parent != null)
		{
			message = new MessageBox(parent,e);
      ((MessageBox)message).setModal(true);
		}
		else
		{
			message = new MessageBox(Utilities.getCurrentFrame(), e);
      ((MessageBox)message).setModal(true);
		}
		((MessageBox)message).setVisible(true);
	}
	
    /**
     * Sets the focus to the first component that can get it.
     *
     */
    public void setFocus()
    {        
        // Falls back to Cancel only when a dialog exists; embedded with disabled buttons, nothing
        // gets focus.
        if (rbTrue.isEnabled())
          rbTrue.requestFocus();
        else
          if( (parent != null) )
          {
            cancelButton.requestFocus();
          }                        
    }
	
	public void setState()
    {
		try
		{
			try
			{
			// "0" selects false, "1" selects true, and any other value selects unset. A null value
			// would throw in equals and be reported by the outer catch.
			String condition_result = task.getProperty("condition_result");
			
			if (condition_result.equals("0"))
			  rbFalse.setSelected(true);
            else if (condition_result.equals("1"))
              rbTrue.setSelected(true);
            else
              rbUnset.setSelected(true);
			}
			catch(IMANException ie)
			{
				displayEx(ie);
				// Returning here leaves the enabled state of every control as it was before.
				return;
			}
			
			IMANTaskState taskState = task.getState();
			
			// Only a started or pending task can be edited; any other state disables the choices
			// and hides OK.
			if( ( taskState == IMANTaskState.STARTED ) ||
			    (taskState == IMANTaskState.PENDING ) )
			{
				if ( task.isValidPerformer( ))
				{
					if( is_secure_task)
						passwordTextField.setEnabled( true );
				 
					rbTrue.setEnabled( true );
					rbFalse.setEnabled( true);
					rbUnset.setEnabled( true);
					okButton.setEnabled( true);
					okButton.setVisible( true);
				}
				else      //Not a valid task performer
				{
					if( is_secure_task )
						passwordTextField.setEnabled( false );
							
					rbTrue.setEnabled( false );
					rbFalse.setEnabled( false);
					rbUnset.setEnabled( false);
					// OK is hidden rather than disabled in this branch.
					okButton.setVisible( false);          
				}
			}
			else
			{
				if( is_secure_task )
					  passwordTextField.setEnabled( false );
				
				rbTrue.setEnabled( false );
				rbFalse.setEnabled( false );
				rbUnset.setEnabled( false );
				okButton.setVisible( false);
			}
			
			if (parent != null)
			{
				// Re-enables Cancel after startOperation disabled it while an operation ran.
				cancelButton.setEnabled(true);
			}                       
		}
		catch ( Exception e ) 
		{
			displayEx(e);
			return;
		}
	}

	
	/**
	 * Operation callback at start; disabling OK, and Cancel when present, prevents a second
	 * submission while the completion runs.
	 */
	public void startOperation(String dummyStr)
	{
		if (parent != null)
		{
			cancelButton.setEnabled(false);
		}
		okButton.setEnabled(false);
		revalidate();
		repaint();				
	}
	
	/**
	 * Operation callback at end: removes the panel as listener so a finished operation holds no
	 * reference, then closes the dialog or refreshes the embedded panel.
	 */
	public void endOperation()
	{
		if (operation != null)
		{
			operation.removeOperationListener( (InterfaceAIFOperationListener)this );
			operation = null;
		}
		
		if (parent != null)
		{
	    parent.disposeDialog();
		}
    else
    {
      setState();
      setFocus();
      revalidate();
      repaint();        
    }
	}

  private void startConditionTaskOperation()
  {
    try
    {
      // No choice was ever recorded, so nothing is written and only the dialog closes.
      if (resultToSet.equals("4"))
      {
        if (parent != null)
          parent.disposeDialog();           
        return;
      }

      // The result is stored before deciding on completion, so a pending task or an unset choice
      // still saves condition_result.
      task.setProperty("condition_result", resultToSet);
      
      // Only a started task with true or false is completed. For example, a pending task with "1"
      // just stores "1" and closes, and a started task with "2" stores "2" without completing.
      if (task.getState() == IMANTaskState.STARTED && !resultToSet.equals("2"))
      {
        if( is_secure_task )
            operation = new CompleteOperation(desktop, new IMANComponentTask[] { task }, "", getPassword());
        else
            operation = new CompleteOperation(desktop, new IMANComponentTask[] { task }, "");

        // The listener is added before queuing so that startOperation and endOperation reach this
        // panel.
        operation.addOperationListener((InterfaceAIFOperationListener)this);
      
        session.queueOperation(operation);
      }
      else
      {
        if (parent != null)
          parent.disposeDialog();           
      }
    }
    catch(Exception e)
    {
      displayEx(e);
    }
  }

	/**
     * Returns the password text in the panels text field.
     */ 
	public String getPassword() 
	{
		// Valid only for secure tasks, the only case where passwordTextField exists.
		return new String(passwordTextField.getPassword());
	}
    
    /**
     * The check is deferred to an operation queued on the session, named by the registry refresh
     * message, instead of running while the events are delivered.
     */
    public void processComponentEvents(final AIFComponentEvent[] componentEvents)
	{
        final String refreshMessage = registry.getString(REFRESH_DISPLAY_REG_KEY);
        session.setReadyStatus();
        session.queueOperation(new AbstractAIFOperation(refreshMessage)
        {
            public void executeOperation() throws Exception
			 {
					processComponentEventsRequest(componentEvents);
			 }
        });
	}

	private void processComponentEventsRequest(AIFComponentEvent[] componentEvents)
	{
		try
		{
			Object displayComponent = null;
			if (task != null)
			{				
				//refresh the state if this task has changed
				for (int i=0; i<componentEvents.length; i++)
				{
					InterfaceAIFComponent component = componentEvents[i].getComponent();
					// Only change events on task components are considered, and
					// IMANComponent.equals matches them against this panel's task.
					if (component instanceof IMANComponentTask && componentEvents[i] instanceof AIFComponentChangeEvent)
					{
						if (IMANComponent.equals((IMANComponent)component, task))
						{
							setState();
							revalidate();
							repaint();
							// Returning after the first match refreshes once even if several
							// events name the same task.
							return;
						}
					}
				}
				
			}
		}
		catch(Exception e)
		{
			// Errors here are posted through MessageBox.post and not displayEx, so they are not
			// tied to the parent dialog.
			MessageBox.post(e);
		}
	}
	
	public void closeSignaled()
	{
		detachListeners();
	}

	protected void detachListeners()
	{
		// Undoes the registration made in the constructor, so the session stops sending events to
		// a closed panel.
		session.removeAIFComponentEventListener(this);
	}
}
