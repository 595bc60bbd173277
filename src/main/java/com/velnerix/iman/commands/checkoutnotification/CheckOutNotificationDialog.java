/*
 * Shows and edits the list of users who are notified when a checked-out target is checked in. When
 * the dialog is built, it queues a load that fills the list from the session's reservation service
 * and keeps that result in notificationList as the baseline. The Add button adds the session's own
 * user. Double-clicking or Remove clears the whole list. OK and Apply queue a
 * CheckOutNotificationOperation that gets the current list and the baseline. As the operation's
 * listener, the dialog swaps its buttons for Stop while the operation runs, and on Apply it saves
 * the submitted list as the new baseline.
 */
package com.velnerix.iman.commands.checkoutnotification;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Provides a UI for modification of the notification list.
 * Users can be added to and removed from the notification
  * list originally created by <code>CheckOutNotificationCommand</code>.
 */
public class CheckOutNotificationDialog extends AbstractAIFDialog 
                                        implements InterfaceAIFOperationListener, 
										PropertyChangeListener
{	private InterfaceAIFComponent target = null;
    /**
     * The most recently queued update. Stop sets its abort flag, and endOperation detaches this
     * dialog from it as a listener.
     */
    private CheckOutNotificationOperation op;
	private IMANSession session = null;
    private JButton okButton;
    private JButton applyButton;
	private JButton cancelButton;
	private JButton stopButton;
	private JButton addButton;
	private JButton removeButton;
	private Registry appReg;
    private JList userList;
	private DefaultListModel listModel;
    /**
     * okOrApply records which button started the running update, so endOperation can either close
     * the dialog or keep it open.
     */
    protected final static short OK_BUTTON_CLICKED = 0;
    protected final static short APPLY_BUTTON_CLICKED = 1;
    protected short okOrApply = OK_BUTTON_CLICKED;
	/**
	 * The users loaded from the reservation service, later replaced by each list saved with Apply.
	 * getOriginalList returns it as the baseline that the operation compares against.
	 */
	protected IMANComponent[] notificationList;
	protected IMANComponentUser newUser;
	/**
	 * Rebuilt on each call to getUsersFromList and returned from it.
	 */
	protected IMANComponent[] allUsers;


    /**
     * Creates a CheckOutNotificationDialog object.
     * 
     * @param frame the frame from which this dialog is opened
     * @param target the target component for this operation
     */
    public CheckOutNotificationDialog(Frame frame, InterfaceAIFComponent target)
	{
		super(frame,true);
		this.target = target;
		// The cast requires the target's session to be an IMANSession. session must be set before
		// initializeDialog, because that method queues the load on it.
		session = (IMANSession)this.target.getSession();
        initializeDialog();
    }	   
    
    /**
     * Creates a CheckOutNotificationDialog object.
     *
     * @param target the target component for this operation
     */
    public CheckOutNotificationDialog(InterfaceAIFComponent target)
	{
		super(true);
		this.target = target;
		session = (IMANSession)this.target.getSession();
		initializeDialog();
    }    
    

    public void initializeDialog()
    {        
		appReg = Registry.getRegistry(this);
        setTitle(appReg.getString("command.TITLE"));
        
        JPanel mainPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
        getContentPane().add(mainPanel);
		
		JPanel panelA = new JPanel(new HorizontalLayout());//lists
		JPanel panelB = new JPanel(new VerticalLayout());//buttons
		JPanel panelC = new JPanel(new ButtonLayout());//ok - cancel
		JPanel panelD = new JPanel(new HorizontalLayout());//top
		JPanel panelE = new JPanel(new PropertyLayout());//target
	
		
		JLabel iconLabel = new JLabel(appReg.getImageIcon("checkOutNotification.ICON"),JLabel.CENTER);
		// For a configuration line, the underlying component replaces the target, so the label,
		// icon, load and updates all use it. If the lookup fails, an error is shown and the line
		// itself stays the target.
		if (target instanceof IMANComponentMECfgLine)
		{
			try
			{
			 	target = ((IMANComponentMECfgLine)target).getUnderlyingComponent();
			}
			catch (IMANException e)
			{
				MessageBox messageBox = new MessageBox(e);
				messageBox.setModal(true);
				messageBox.setVisible(true);
			}
		}
		String targetName= target.toString();
		JLabel targetLabel = new JLabel(targetName);	
		ImageIcon typeIcon = null;
		typeIcon = IMANTypeRenderer.getIcon(target, false);
		JLabel targetIconLabel = new JLabel(typeIcon);

		// Every add and clear goes through listModel, and the JList shows its contents.
		listModel = new DefaultListModel();
		userList = new JList(listModel);
		MouseAdapter listMouseListener = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
		  	{
			   // A double-click anywhere in the list clears all entries, not just the clicked one.
			   // It then enables OK, Apply and Add, so the change can be submitted and the user
			   // can be added back.
			   if (e.getClickCount() == 2)
			   {
			    	removeUserFromList();
					okButton.setEnabled(true);
					applyButton.setEnabled(true);
					addButton.setEnabled(true);
					
			   }
		  	}
     	};
		userList.addMouseListener(listMouseListener);
        JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(userList);
		
		
		
        // OK and Apply start disabled. Only an add or a clear enables them, and the load disables
        // them again, so an unchanged list is never submitted.
        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // okOrApply is set before the update is queued so endOperation knows to close.
                    // The dialog is disposed first, and the queued operation keeps its own target
                    // and both lists.
                    okOrApply = OK_BUTTON_CLICKED;
					disposeDialog();
                    startNotificationOperation();
                }
            }
          );
          
        applyButton = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Apply leaves the dialog open, and endOperation then saves the submitted list
                    // as the new baseline.
                    okOrApply = APPLY_BUTTON_CLICKED;
					startNotificationOperation();
                }
            }
          );          
        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new IC_DisposeActionListener());
		// Stop stays hidden until startOperation shows it in place of OK, Apply and Cancel.
		stopButton = new JButton(appReg.getString("stop"));
		stopButton.setVisible(false);
		stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
		stopButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// op is still null until OK or Apply has queued an update.
					if (null != op)
					{
						op.setAbortRequested(true);
					}
				}
			}
			);
        // disallows disposal of dialog by X-box, makes Cancel button useful
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent we)
                {
                   	disposeDialog();
                }
            });

		
		// Add inserts only the session's logged-in user. It is then disabled so the button cannot
		// repeat the add, and addUserToList also rejects duplicates.
		addButton = new JButton(appReg.getImageIcon("add.ICON"));
		addButton.setMargin(new Insets(0,0,0,0));
		addButton.setToolTipText(appReg.getString("add.TIP"));
		addButton.setEnabled(true);
		addButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					try
					{
						IMANComponentUser newUser = session.getUser();
						addUserToList(newUser);
						addButton.setEnabled(false);
						removeButton.setEnabled(true);
						okButton.setEnabled(true);
						applyButton.setEnabled(true);

					}
					catch (Exception e)
					{
		    			MessageBox messageBox = new MessageBox(e);
		    			messageBox.setModal(true);
		    			messageBox.setVisible(true);
			    	}

										
				}
			});

		// Remove starts disabled. The load enables it only when it finds entries.
		removeButton = new JButton(appReg.getImageIcon("remove.ICON"));
		removeButton.setEnabled(false);
		removeButton.setMargin(new Insets(0,0,0,0));
		removeButton.setToolTipText(appReg.getString("remove.TIP"));
		removeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
				
				removeUserFromList();
				okButton.setEnabled(true);
				applyButton.setEnabled(true);
				addButton.setEnabled(true);
				removeButton.setEnabled(false);
				
				
				}
					
			});

		panelC.add(okButton);
		panelC.add(applyButton);
		panelC.add(cancelButton);
		panelC.add(stopButton);

		panelB.add("top.nobind.center.center", addButton );
		panelB.add("top.nobind.center.center", removeButton );
		 
		panelA.add("unbound.nobind.center.center", scrollPane); 
		panelA.add("right.nobind.center.center", panelB);
				
		panelD.add("left.nobind.left.center", iconLabel);
		panelE.add ("1.1.right.center.preferred.preferred", targetIconLabel);
		panelE.add ("1.2.right.center.preferred.preferred", targetLabel);		


        mainPanel.add("top.nobind.left", panelD);
        mainPanel.add("top.bind",new Separator());
		mainPanel.add("top.nobind.left", panelE);
        mainPanel.add("unbound.bind", panelA);
     	mainPanel.add("bottom.bind.center.top", panelC);
        mainPanel.add("bottom.bind", new Separator());//button list
        
 		// Queues the load of the current list. The wait cursor set there is restored when the load
 		// finishes, whether it succeeds or fails.
 		startLoadUsersInNotificationListOperation();
		pack();
		centerToScreen(1.0, 0.7);
    }
    
    
    /**
     * Queues the operation that updates the notification list.
     * 
     */
    public void startNotificationOperation()
    {
        // getUsersFromList gives null for an empty list and getOriginalList gives null when there
        // is no baseline. If the new list is null and a baseline exists, the operation removes
        // every user in the baseline.
        op = new CheckOutNotificationOperation(
                                            target,
											getUsersFromList(),
											getOriginalList());
        // The listener is added before queueing, so startOperation and endOperation are called
        // back on this dialog.
        op.addOperationListener(this);
        session.queueOperation(op);

    }


    /**
     * Starts the operation, called by the operation provider.
     * 
     * @param name the identifying string of the operation that is starting
     */
    public void startOperation(String name)
    {
		appReg = Registry.getRegistry(this);
		session.setStatus(appReg.getString("updatingList"));
		// While the update runs, Stop is the only button shown.
		okButton.setVisible(false);
		applyButton.setVisible(false);
		cancelButton.setVisible(false);
		stopButton.setVisible(true);
		stopButton.requestFocus();
		validate();
    }

    /**
     * Ends the operation, called by the operation provider.
     * 
     */
    public void endOperation()
    {
        appReg = Registry.getRegistry(this);
        session.setStatus(appReg.getString("ready"));
        stopButton.setVisible(false);
        okButton.setVisible(true);
        applyButton.setVisible(true);
        cancelButton.setVisible(true);
		validate();
		// The listener is detached so this finished operation no longer calls back into the
		// dialog. A later OK or Apply creates a fresh operation.
		op.removeOperationListener(this);
        if(okOrApply == OK_BUTTON_CLICKED)
        {
            disposeDialog();
        }
        else
        {
            // A later Apply compares against the list just saved, not the one first loaded.
            notificationList = getUsersFromList();
        }
    
    }

    /**
     * Runs this dialog.
     * 
     */
    public void run()
    {
        this.setVisible(true);
    }
    
    /**
     * Adds the user to the list unless it is already present.
     */
    public void addUserToList(IMANComponentUser newUser)
    {
        // contains compares with each element's equals, so a user already in the list gets a
        // warning and is not added again.
        if (listModel.contains(newUser))
		{
            MessageBox messageBox = new MessageBox(appReg.getString("userAlreadyPresent"), 
                                    appReg.getString("error.TITLE"),
                                    MessageBox.WARNING);
			messageBox.setModal(true);
			messageBox.setVisible(true);
            
		}
		else
		{
			listModel.addElement(newUser);	    
		}
        
	}
        
    /**
     * Clears the user list.
     */
    public void removeUserFromList()
    {
    	// Clears every entry at once, and the check skips an already empty list.
    	if (userList.getModel().getSize() != 0)
        {
			listModel.clear();  	
            userList.repaint();
            userList.validate();
            removeButton.setEnabled(false);
			if (listModel.isEmpty())
			{
				removeButton.setEnabled(false);
			}
			
        }	
    }

	/**
	 * Returns null for an empty list. Otherwise it finds each entry again as a User through its
	 * user_id property, so two entries give an array of two users. If the lookup fails, an error
	 * is shown and that slot keeps the element taken from the list.
	 */
	public IMANComponent[] getUsersFromList()
	{
		IMANComponent[] newNotificationList = null;
		int listModelSize = listModel.size();
		if (listModelSize ==0)
		{
			return newNotificationList;
		}
		else
		{
			allUsers =new IMANComponent[listModelSize];  
			for (int i=0; i< listModelSize; i++)	
			{
				try
				{
				allUsers[i] = (IMANComponent)userList.getModel().getElementAt(i);
			    
				//massage data from list for adding/removing
				
				IMANProperty up = allUsers[i].getIMANProperty("user_id");
				// The User type component is fetched again for each entry before find is called
				// with the user_id display value.
				IMANComponentUserType uType = (IMANComponentUserType)session.getTypeComponent("User");  
				allUsers[i] = uType.find(up.getUIFValue());
				
				}
				catch (Exception e)
				{
					MessageBox messageBox = new MessageBox(e);
					messageBox.setModal(true);
					messageBox.setVisible(true);
				}
			}
			
		}
		return allUsers;
	}

	public IMANComponent[] getOriginalList()
	{
		IMANComponent[] originalList = null;
		// notificationList stays null until the load operation has set it. Null or a length of 0
		// maps to null, matching getUsersFromList.
		if (notificationList == null || notificationList.length == 0)
		{
			return originalList;
		}
		else
		{
			return notificationList;
		}	
	}

   /**
     * Adds a newly selected user to the list.
     */
    public void propertyChange(PropertyChangeEvent autoEvent)
    {
        // Only the "NewUserSelected" event is handled. Its new value must be an IMANComponentUser,
        // and it passes through the same duplicate check as Add.
        if (autoEvent.getPropertyName().equals("NewUserSelected"))
        {
            newUser = (IMANComponentUser)autoEvent.getNewValue();
            // Add the new user  to list
            addUserToList(newUser);
            
        }
    }
    
    
    
	/**
	 * The cursor is set on the dialog and on every nested component, because each child keeps its
	 * own cursor.
	 */
	private void startLoadUsersInNotificationListOperation()
	{
   		 // Show wait cursor for this dialog and its children.
        setComponentCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), this);
		String name = appReg.getString("updatingList");
		// The load runs on the session's operation queue. The wait cursor set above is restored
		// when the load ends.
		session.queueOperation(new AbstractAIFOperation(name)
	    {
            public void executeOperation()
            {
                try
                {
                    Registry appReg = Registry.getRegistry(this);
                    session.setStatus(appReg.getString("loadingUsers"));
                    IMANReservationService reservationService=session.getReservationService();  
                    // This result becomes the baseline that getOriginalList hands to later
                    // updates.
                    notificationList = reservationService.getNotificationList((IMANComponent)target);  
                    
                    if (notificationList.length != 0)
                    {
                        for (int i=0; i < notificationList.length; i++)
                        {
                            Object newElement = new Object();
                            newElement = notificationList[i];
                            listModel.addElement(newElement);
                            // Once any user has been loaded, Add stays disabled until the list is
                            // cleared.
                            addButton.setEnabled(false);
                            
                        }
                    }
                    
                    session.setReadyStatus();
                    // Right after the load nothing has changed yet, so OK and Apply stay disabled.
                    okButton.setEnabled(false);
                    applyButton.setEnabled(false);
                    if (listModel.isEmpty())
					{
						removeButton.setEnabled(false);
					}
					else
					{
						removeButton.setEnabled(true);
					}	
                    
                } 
                catch (IMANException ie)
                {
                    MessageBox messageBox = new MessageBox(ie);
                    messageBox.setModal(true);
                    messageBox.setVisible(true);
                }
                finally
                {
                    // Restore cursor.
                    setComponentCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR), CheckOutNotificationDialog.this);
                }
                
            }
        });
     
	}
	
    /**
     * Sets cursor for the component.
     */
    private void setComponentCursor(Cursor cursor, Component component)
    {
         // Sets the cursor on this component, then recurses through each child container down to
         // the leaf components.
         component.setCursor(cursor);
         if (component instanceof Container)
         {
             Component[] components = ((Container)component).getComponents();
             for (int i=0; i < components.length; i++)
                 setComponentCursor(cursor, components[i]);
         }
    }    
       
}
