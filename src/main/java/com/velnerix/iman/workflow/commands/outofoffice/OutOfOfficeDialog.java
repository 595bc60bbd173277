package com.velnerix.iman.workflow.commands.outofoffice;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.OrgComboPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentResourcePoolType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.UserList;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DateButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * <b>Purpose:</b>
 * <p>
 * This class implements the major functionality behind the <i>Out of Office</i> dialog.
 * It provides a panel of comboboxes that allow the current <i>User</i> to
 * specify a feature for their <i>User</i> object.  With this feature, the <i>User</i>
 * can specify that they will be "Out Of Their Office" for a specific set of time intervals.  
 * The user is also given the opportunity to pick another user to fill in for them during
 * this time period.
 * </p>
 */
public class OutOfOfficeDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener
								{

	//Registry keys which refer to labels, text strings and mnemonics
	private static final String COMMAND_TITLE_REG_KEY      = "command.TITLE";
	private static final String OK_BUTTON_REG_KEY          = "ok.BUTTON";
	private static final String CANCEL_BUTTON_REG_KEY      = "cancel.BUTTON";
	private static final String APPLY_BUTTON_REG_KEY       = "apply.BUTTON";
	private static final String RESET_BUTTON_REG_KEY       = "reset.BUTTON";
	private static final String FROM_DATE_REG_KEY          = "from.LABEL";
	private static final String TO_DATE_REG_KEY            = "to.LABEL";
	private static final String ADMIN_TITLE_REG_KEY        = "admin.TITLE";
	private static final String USERS_TITLE_REG_KEY 		= "users.TITLE";
	private static final String DATE_TITLE_REG_KEY 		= "date.TITLE";
	private static final String INVALID_GROUPMEMBER_MSG_REG_KEY = "invalidGroupMember";

    //Attributes that control or display instance data
	private JButton okButton;
	private JButton applyButton;
	private JButton resetButton;
	private JButton cancelButton;

	private JPanel buttonPanel;

	private TitledBorder adminTitleBorder;
	private TitledBorder dateTitleBorder;
	private TitledBorder userTitleBorder;
 
    private DateButton fromDate; //Option to set the "From Date"
	private DateButton toDate;   //Option to set the "Through Date"
	private Date today;

	//The parent Frame for this dialog
	protected Frame parent = null;

	protected IMANComponentTask task = null;

	//The combobox panel for the Out Of Office Operation
	protected OutOfOfficeOperation comboAdminPanel = null;

	//The combo panel for selecting the delegated user
	protected OrgComboPanel comboUserPanel = null;

	//The session under which this operation runs
	protected IMANSession session = null;

	private IMANComponentGroup currentGroup = null;
	private IMANComponentRole currentRole = null;

	//desktop instance to pass to messagebox
	private AIFDesktop desktop = null;

	//The user whose out of office settings are edited
	private IMANComponentUser user = null;

	// Used to remember the base registry where keys are found
	private Registry base;

	// Set when the last save of the settings completed
	private boolean settingsSaved = false;
   
	/**
	 * Constructs an <code>OutOfOfficeDialog</code> object, using the arguments specified.
	 * @param session the session to associate with this dialog
	 * @param parent the parent frame of this dialog
	 */
	public OutOfOfficeDialog(IMANSession session, Frame parent)
	{
		// The second argument makes the dialog modal.
		super(parent, true);

		this.session = session;
		this.parent = parent;

		initializeDialog();
 
	}
	
	/**
	 * Constructs an <code>OutOfOfficeDialog</code> object, using the arguments specified.
	 * @param session the session to associate with this dialog
	 */
	public OutOfOfficeDialog(IMANSession session)
	{
		super(true);

		this.session = session;
 
		initializeDialog();
 
	}

	public void run()
	{

		// Pack runs before centering so the final size is used.
		pack();

		validate();

		centerToScreen(1.25, 1.00);

		if (okButton != null)
			okButton.requestFocus();

		// The dialog is modal, so this call returns only after it closes.
		setVisible(true);
 
	}
    
    
    /**
     * Sets the user settings to an empty state to reflect that no
     * user is out of office
     *
     * @param source 0 when called from the reset button, 1 when called
     *               while initializing the dialog
     */
    private void resetUserSettings(int source)
    {
    	
    	// The buttons are cleared first, so they show empty even if the server update below fails.
    	fromDate.setDate((Date)null);
    	toDate.setDate((Date)null);
    	
    	try{
	    	// Only the reset button run by an admin clears the user picked in the admin panel.
	    	// Initialization always clears the logged-in user. The result is kept in the user
	    	// field.
	    	if (session.isUserSystemAdmin() && source == 0){
	    		//The user is a system admin and the source was the reset button
	    		user = comboAdminPanel.getSelectedUser();
	    	}else{
	    		//Either the user is not an admin or the source was initialize dialog
	    		user = session.getUser();
	    	}
	    	
	        IMANComponent component = user.getRelatedComponent("userinbox");
	        IMANProperty prop1, prop2;
	        prop1 = component.getIMANProperty("start_date");
	    	prop2 = component.getIMANProperty("end_date");
	    	// Failures while clearing the dates or refreshing the delegate combos are swallowed,
	    	// so the delegate link below is still removed.
	    	try{
	    		prop1.setDateValue(null);
	    		prop2.setDateValue(null);
				// The proposed delegate is the first other user in the group and role captured
				// when the dialog opened.
				IMANComponentUser defaultUser = getDefaultUser(currentGroup, currentRole, user);
				comboUserPanel.updateCombos(currentGroup, currentRole, defaultUser, null, null, false);
	    	}catch (Exception ex){
	    	
	    	}
	    	/*
	    	 * Remove the reverse pointer on the user object for their delegatee
	    	 */
	        component = user.getRelatedComponent("inbox_delegate");
	        // A null value means there is no delegate. Links of other kinds are left in place.
	        if( component!=null )
	        {
	            if( component instanceof IMANComponentResourcePool )
	            	user.remove("inbox_delegate", component);
	            else if( component instanceof IMANComponentGroupMember )
	            {
	                IMANComponentGroupMember gm = (IMANComponentGroupMember)component;
	                user.remove("inbox_delegate", gm);
	            }
	        }
	        
        }catch(Exception e)
	    {
	        // Error boxes are modal only when a parent frame exists.
	        MessageBox messageBox = null;
	        if (parent != null)
	        {
	            messageBox = new MessageBox(parent, e);
	            messageBox.setModal(true);
	        }
	        else
	        {
	            messageBox = new MessageBox(e);
	        }

	        messageBox.setVisible(true);
	    }
    		
    }

    /**
     * Apply the current settings to the user object.
     *  
     */
	private void applySettings()
	{
	    session.setStatus("Saving user settings... ");
	    settingsSaved = false;
		try
	    {	
		    // Admins save for the user picked in the admin panel. If none is picked, a message is
		    // posted and nothing is saved.
		    if(session.isUserSystemAdmin()){
		    	user = comboAdminPanel.getSelectedUser();
		    	if (comboAdminPanel.getSelectedUser() == null){
		    		//if no user was entered
					MessageBox.post(parent,base.getString("resourcePool.MESSAGE"),base.getString("resourcePool.MESSAGE"),MessageBox.INFORMATION);
					session.setReadyStatus();
					return;
		    	}
		    }else{
		    	user = session.getUser();
		    }

		    // This starts as true and only the checks below clear it. While it stays true, nothing
		    // is saved and the out-of-range message is posted.
		    boolean overlap = true; //flag that is set to true if there is overlap in the
		    					//date intervals specified for a an outofoffice interval
		    					//for the user
	    	IMANComponentUser selectedUser = comboUserPanel.getSelectedUser();
		  
			// With no delegate chosen, the dates are not checked against anyone.
			if (selectedUser == null){
			    //The user specifed no delegate for themselves and so we do
	    		//not care about the start / end dates.
	    		overlap = false; 
			}else{
				//The user specified a delegate for themselves and so we 
	            //care about the start / end dates
		        IMANComponent component = selectedUser.getRelatedComponent("userinbox");
		        IMANProperty prop1, prop2;
		        prop1 = component.getIMANProperty("start_date");
		    	prop2 = component.getIMANProperty("end_date");
    			// The delegate has no start date, or none is given here, so any interval is accepted.
    			if (prop1.getDateValue() == null || fromDate.getDate() == null){
    				//The selected delegate has no outofoffice start date, or the
    				//user gives none, and so we can accept any interval
    				overlap = false;
	        	}else if (prop2.getDateValue() == null){
	        		//The selected delegate has an outofoffice start date but
    				//has no outofoffice end date.  Therefore there is no overlap
	        		//only if the delegatees start date occurs after our interval
    				if (prop1.getDateValue().compareTo(fromDate.getDate()) > 0 &&
    					toDate.getDate() != null &&
    					prop1.getDateValue().compareTo(toDate.getDate()) > 0){
    					overlap = false;
    				}
    			}else{
	    			//The selected delegate has a out of office start date and
    				//a out of office end date.  There is no overlap if their
	        		//interval starts after ours or ends before ours
    				if (prop1.getDateValue().compareTo(fromDate.getDate()) > 0 &&
    					toDate.getDate() != null &&
    					prop1.getDateValue().compareTo(toDate.getDate()) > 0){
    					overlap = false;
    				}else if (prop2.getDateValue().compareTo(fromDate.getDate()) < 0 &&
    					(toDate.getDate() == null || prop2.getDateValue().compareTo(toDate.getDate()) < 0)){
    					overlap = false;
    				}
    								   				
    			}
			}
			if (overlap == false){
				
				//Update the users inbox with the specified start / end dates
		        IMANComponent component = user.getRelatedComponent("userinbox");
		        IMANProperty prop1, prop2;
		        prop1 = component.getIMANProperty("start_date");
		    	prop2 = component.getIMANProperty("end_date");
		    	
				IMANComponentUser delegateUser_ = comboUserPanel.getSelectedUser();
			    	
			    //If there is currently an inbox delegate for the user,
			    //scrub the reverse pointer that the inbox delegate has
			    //on their inbox delegates collection
				IMANComponent inboxDelegate = user.getRelatedComponent("inbox_delegate");
				if (inboxDelegate != null){
					IMANComponentGroupMember ci;
					
					if (inboxDelegate instanceof com.velnerix.iman.kernel.IMANComponentResourcePool){
				    	//Old delegate was a resource pool
						user.remove("inbox_delegate", inboxDelegate);
					}else if (inboxDelegate instanceof com.velnerix.iman.kernel.IMANComponentGroupMember){
						//Old delegate was a group member
		                ci = (com.velnerix.iman.kernel.IMANComponentGroupMember)inboxDelegate;
						user.remove("inbox_delegate", ci);
					}
				}
				
			    // With no delegate user, the link points to the resource pool of the group and
			    // role chosen in the delegate panel.
			    if (delegateUser_ == null){
			    	//The user did not specify a delegate so
			    	//associate a reference back to the generic resource pool
			    	//in the assigned group/role for delegation
			    	IMANComponent pComp = session.getTypeComponent("ResourcePool");
			  	  	IMANComponentResourcePoolType myRP = (IMANComponentResourcePoolType)pComp;
	 		  	  	IMANComponentResourcePool resourcePool = myRP.get(comboUserPanel.getSelectedGroup(), comboUserPanel.getSelectedRole(), false);
	 		  	  	user.add("inbox_delegate", resourcePool);
			    }else{
			    	//The user specified a delegate for themself so 
			    	//associate a reference back to the group member
			    	//of the delegate user in the assigned group / role.
					IMANComponent memberType = session.getTypeComponent("GroupMember");
					IMANComponentGroupMemberType MT = (IMANComponentGroupMemberType) memberType;
					// Only the first group member returned for the chosen user, group and role is
					// used.
					com.velnerix.iman.kernel.IMANComponentGroupMember[] memberArray = MT.getGroupMembers(comboUserPanel.getSelectedUser(), comboUserPanel.getSelectedGroup(), comboUserPanel.getSelectedRole()); 
					IMANComponentGroupMember member = memberArray.length > 0 ? memberArray[0] : null;
					// The old delegate link has already been removed here and the dates are not
					// yet written. The thrown exception is caught below and shown a second time.
					if (member == null){
						String messageStr = base.getString(INVALID_GROUPMEMBER_MSG_REG_KEY);
						if (desktop != null)
						{
							MessageBox messageBox = new MessageBox(desktop, messageStr, null, base.getString("error.TITLE"),
								   MessageBox.ERROR, true);
							messageBox.setVisible(true);
						}
						else
						{
							System.err.println(messageStr);
						}
						throw new IMANException(base.getString(INVALID_GROUPMEMBER_MSG_REG_KEY));
					}
					user.add("inbox_delegate", member);
			    }
				
				// The dates are written only after the delegate link. A failed write is passed on
				// to the error box below. A null button value clears the stored date.
				java.util.Date startDate = fromDate.getDate();
				prop1.setDateValue(startDate);
					
				java.util.Date endDate = toDate.getDate();
				prop2.setDateValue(endDate);
				settingsSaved = true;
				
			}else{
				// On overlap, neither the delegate nor the dates are changed.
				MessageBox.post(parent,base.getString("datesOutOfRange.MESSAGE"),base.getString("datesOutOfRange.TITLE"),MessageBox.INFORMATION);
			}
			
		}
	    catch(Exception e)
	    {
	        MessageBox messageBox = null;
	        if (parent != null)
	        {
	            messageBox = new MessageBox(parent, e);
	            messageBox.setModal(true);
	        }
	        else
	        {
	            messageBox = new MessageBox(e);
	        }

	        messageBox.setVisible(true);
	    }
	    
	    //We are through processing the buttons
	    session.setReadyStatus();

	}
  
    /**
     * Updates the delegate combo panel and the date buttons so that they show the
     * out of office settings of the <i>User</i> selected in the admin combo panel.
     * This method is called from <i>processUserChanges()</i> of the admin combo panel.
     */
    public void updateUserSetting()
    {
    	
	    try{
	    	// With no admin panel or no user picked, only the date buttons are cleared.
	    	if (comboAdminPanel!=null && comboAdminPanel.getSelectedUser() != null){
		    IMANComponentGroup group = null;
	    	IMANComponentRole role = null;		    	
	    	IMANComponent deleType = session.getTypeComponent("GroupMember");
	    	IMANComponentGroupMemberType GMType = (IMANComponentGroupMemberType) deleType;
	    	IMANComponentGroupMember groupMember = null;
	    	IMANComponentUser myUser = null;
	
			IMANComponent oldDelegate = comboAdminPanel.getSelectedUser().getRelatedComponent("inbox_delegate");
			// An empty string form is treated like no delegate. The delegate panel then shows the
			// another user from the first group and role found for the picked user, or null group
			// and role if none is found.
			if(oldDelegate  == null || oldDelegate.toString().length()== 0){
				//not representing another user
				//Get the associated GroupMember objects for the selected user and
				//and from this object determine the user and group represented
				//by this GroupMember object
				IMANComponentGroupMember groupMembers[] = GMType.findByUser(comboAdminPanel.getSelectedUser());
				if ((groupMembers != null) && (groupMembers.length > 0)){
		 			  				//Found 1 or more GroupMember objects
		 			  				//linked with the user
		    	 			  		group = groupMembers[0].getGroup();
		 				  	  		role = groupMembers[0].getRole();
		 			  	}
				comboUserPanel.updateCombos(group, role, getDefaultUser(group, role, comboAdminPanel.getSelectedUser()), null, null, false);
			}else{
				// A resource pool gives only a group and role, so the user combo is left empty.
				// Other delegate kinds leave all three null.
				if (oldDelegate instanceof com.velnerix.iman.kernel.IMANComponentResourcePool){
			    	//Old delegate was a resource pool
					group = (IMANComponentGroup)(oldDelegate.getReferenceProperty("group"));
					role = (IMANComponentRole)(oldDelegate.getReferenceProperty("role"));
				}else if (oldDelegate instanceof com.velnerix.iman.kernel.IMANComponentGroupMember){
					//Old delegate was a group member
	                groupMember = (com.velnerix.iman.kernel.IMANComponentGroupMember)oldDelegate;
					myUser = (groupMember.getUser());
					group = (groupMember.getGroup());
		            role = (groupMember.getRole());
				}
				comboUserPanel.updateCombos(group, role, myUser, null, null, false);
			}
	        IMANComponent component = comboAdminPanel.getSelectedUser().getRelatedComponent("userinbox");
	        IMANProperty prop1, prop2;
	        prop1 = component.getIMANProperty("start_date");
	    	prop2 = component.getIMANProperty("end_date");
	    	// When the start date is null, both buttons are cleared whatever the end date holds.
	    	if (prop1.getDateValue() == null){
	    		fromDate.setDate((Date)null);
	    		toDate.setDate((Date)null);
	    	}else{
	    		fromDate.setDate(prop1.getDateValue());
	    		toDate.setDate(prop2.getDateValue());
	    	}
    	}else{
    		fromDate.setDate((Date)null);
    		toDate.setDate((Date)null);
    	}
		
	}
	catch(Exception e)
	{
		MessageBox messageBox = null;
		if (parent != null)
		{
			messageBox = new MessageBox(parent, e);
			messageBox.setModal(true);
		}
		else
		{
			messageBox = new MessageBox(e);
		}

		messageBox.setVisible(true);
	}

}
    
     
	//---------------------------------------------------------------------
	// PRIVATE instance methods
	
	/**
	* Initialize layout for the dialog.
	*/
	private void initializeDialog()
	{

		//Get the Registry for this class
		base = Registry.getRegistry(this);

		setTitle(base.getString(COMMAND_TITLE_REG_KEY));
		
		//Set the Application that we are working on,
		//in the Status bar
		session.setStatus(base.getString("initialize"));
 
        getContentPane().setLayout(new VerticalLayout());
    
        //Declare a subclass of the DateButton to
        //change the title to ""
        class MyDateButton extends DateButton{
        	
        	public MyDateButton(){
        		super();
        	}
        	
        	public void postUp(){
				super.postUp();
			   	this.setPopupTitle("");
				this.tearoff();
        	}
        	
        }
        
        // create the two date buttons
        fromDate = new MyDateButton();
	    toDate = new MyDateButton();
	    
	    //Set the preferred size of the two date buttons
	    //so that they are large enough to show the full
	    //date text
    	Dimension dim = new Dimension(fromDate.getPreferredSize());
    	// Only the width is fixed; the height stays at the preferred height.
    	dim.width = 160;
    	fromDate.setPreferredSize(dim);
    	toDate.setPreferredSize(dim);
	    	
	    // Captured once; the stored interval is judged against this instant.
	    today = new Date();
        
        //Create combo panels for selecting users and admin people
		try
		{
			
			IMANComponent userInbox = null; 
			IMANProperty prop1 = null;
			IMANProperty prop2 = null;
			
			// The dialog always opens on the logged-in user, even for admins.
			user = session.getUser();
			
			//Obtain the organizational session information from the session
		    Vector v = session.getUserSessionInformation();
		    // Element 0 of the session info is cast as the group and element 1 as the role.
		    currentGroup = (IMANComponentGroup)v.elementAt(0);
		    currentRole = (IMANComponentRole)v.elementAt(1);
		    IMANComponentGroup group = currentGroup;
		    IMANComponentRole role = currentRole;
			
	        //Find the related IMANComponents
	        userInbox = user.getRelatedComponent("userinbox");
	        
	        //Get the property objects for start date and end date
	        prop1 = userInbox.getIMANProperty("start_date");
	    	prop2 = userInbox.getIMANProperty("end_date");
	    	
	    	//Here we set the date buttons consistent with the dates that 
	    	//were obtained.
	    	if (prop1.getDateValue() == null){
	    		//The user has no existing out of office interval
	    		fromDate.setDate((Date)null);
	    		toDate.setDate((Date)null);
	    	}else{
	    		//The user has an existing out of office interval
	    		if (today.after(prop1.getDateValue()) == true){
	    			//The current date falls into an existing out of office interval
	    			if(prop2.getDateValue() == null){
	    				//The user has an open ended out of office interval and so we
	    				//will leave the end date button null value
	    				fromDate.setDate(prop1.getDateValue());	//populate the From Date with the existing start date
	    				toDate.setDate((Date)null);	//Set the To Date to the null Date value
	    			}else if (today.after(prop2.getDateValue()) == true){
	    				//The users outofoffice interval ended in the past, and so it is
	    				//invalid and we must wipe out all existing ooo settings
	    				resetUserSettings(1);
	    			}else{
	    				//The user has an existing out of office interval and so we will
	    				//populate the dates with the values of the interval
	    				fromDate.setDate(prop1.getDateValue());	//populate the From Date with the existing start date
	    				toDate.setDate(prop2.getDateValue());	//populate the To Date with the existing end date
	    			}
	    								
	    		}else{
	    			//User has a start date in the future
	    			//Set the dates to the value obtained for them from 
	    			//their user object
	    			fromDate.setDate(prop1.getDateValue());	//populate the From Date with the existing start date
	    			toDate.setDate(prop2.getDateValue());	//populate the To Date with the existing end date
				}
	    	}
	    	
			
	   		IMANComponent inboxDelegate = user.getRelatedComponent("inbox_delegate");
	   		IMANComponentUser myUser = null;
	   		IMANComponentGroup delegateGroup = null;
	   		IMANComponentRole delegateRole = null;
	   		
			// An empty string form is treated like no delegate, and another user from the current
			// group and role is proposed.
			if ((inboxDelegate  == null)||(inboxDelegate.toString().length()== 0)){
				//not representing another user, so propose a default user
				//from the current group and role
				myUser = getDefaultUser(currentGroup, currentRole, user);
				delegateGroup = group;
				delegateRole = role;
			}else{
				// A resource pool delegate leaves the user null; only its group and role are
				// shown.
				if (inboxDelegate instanceof com.velnerix.iman.kernel.IMANComponentResourcePool){
					//Old delegate was a resource pool
					//Take the referenced Group and Role from the 
				 	//generic resource pool component
					IMANComponent resourcePool = inboxDelegate;
				 	delegateGroup = (IMANComponentGroup)(resourcePool.getReferenceProperty("group"));
					delegateRole = (IMANComponentRole)(resourcePool.getReferenceProperty("role"));
				}else if (inboxDelegate instanceof com.velnerix.iman.kernel.IMANComponentGroupMember){
					//Old delegate was a group member
				    //From the GroupMember object determine the user, group
		            //and role represented by it
					IMANComponentGroupMember groupMember = (com.velnerix.iman.kernel.IMANComponentGroupMember)inboxDelegate;
					myUser = (groupMember.getUser());
			     	delegateGroup = groupMember.getGroup();
	 			  	delegateRole = groupMember.getRole();
				}
			}
		   
			//Pass organizational parameters to the combo panel as well
			comboUserPanel = new OrgComboPanel(session, delegateGroup, delegateRole, myUser); 
			comboUserPanel.setComboSize(160);
			userTitleBorder = new TitledBorder(BorderFactory.createEtchedBorder(), base.getString(USERS_TITLE_REG_KEY));
			comboUserPanel.setBorder(userTitleBorder);

			//Pass organizational parameters to the combo panel for the System Administrator
			comboAdminPanel = new OutOfOfficeOperation(session, group, role, user);
			comboAdminPanel.setComboSize(160);
			adminTitleBorder = new TitledBorder(BorderFactory.createEtchedBorder(), base.getString(ADMIN_TITLE_REG_KEY));
			comboAdminPanel.setBorder(adminTitleBorder);

		}
		catch(Exception e)
		{
			MessageBox rr = null;

			if (parent != null)
			{
				rr = new MessageBox(parent, e);
				rr.setModal(true);
			}
			else
			{
				rr = new MessageBox(e);
			}

			rr.setVisible(true);
			// Any failure above is shown and initialization stops here, before the buttons and
			// panels are added.
			return;
		}

		JPanel bottomPanel = new JPanel(new HorizontalLayout(5, 10, 10, 10, 10));
		buttonPanel = new JPanel(new ButtonLayout());
		JPanel pleft = new JPanel(new PropertyLayout());
		JPanel pright = new JPanel(new PropertyLayout());

		//Create a date info panel for the date settings
		dateTitleBorder = new TitledBorder(BorderFactory.createEtchedBorder(), base.getString(DATE_TITLE_REG_KEY));
		pright.setBorder(dateTitleBorder);
		
		pright.add("1.1.right.top", new JLabel(base.getString(FROM_DATE_REG_KEY)));
		fromDate.setSuggestedVerticalAlignment(SwingConstants.TOP);
		fromDate.setSize(160, 60);
		pright.add("1.2", fromDate);
		pright.add("2.1.right.top", new JLabel(base.getString(TO_DATE_REG_KEY)));
		toDate.setSuggestedVerticalAlignment(SwingConstants.TOP);
		pright.add("2.2", toDate);

		pleft.add("1.1.right.top", pright);
		pleft.add("1.2", comboUserPanel);
		
		//Create the buttons panel
		
		//OK button
		okButton = new JButton(base.getString(OK_BUTTON_REG_KEY));
		// The mnemonic is the first character of the label string, with the given letter used as
		// the registry default.
		okButton.setMnemonic(base.getString(OK_BUTTON_REG_KEY, "O").charAt(0));
 
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				//	Set the Application that we are working on,
				//			in the Status bar
				session.setStatus(base.getString("saving"));
									
				//	Call the apply function to save the
				//			settings specified.
				applySettings();
				
				//	dispose of the dialog window once the settings are saved
				if (settingsSaved)
					disposeDialog(); 
				
				session.setReadyStatus();

			}
		});

		//Apply button
		applyButton = new JButton(base.getString(APPLY_BUTTON_REG_KEY));
		applyButton.setMnemonic(base.getString(APPLY_BUTTON_REG_KEY, "A").charAt(0));

		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				//Call the apply function to save the
				//settings specified.
				applySettings();
			}
		});

		//Reset button
		resetButton = new JButton(base.getString(RESET_BUTTON_REG_KEY));
		resetButton.setMnemonic(base.getString(RESET_BUTTON_REG_KEY, "R").charAt(0));

		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				//	Reset the settings specified to empty values to
				//  indicate that there is no
				//	outofoffice information specified for the user.
				resetUserSettings(0);		 
				
			}
		});
		//Cancel button
		cancelButton = new JButton(base.getString(CANCEL_BUTTON_REG_KEY));
		cancelButton.setMnemonic(base.getString(CANCEL_BUTTON_REG_KEY, "C").charAt(0));

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				disposeDialog();
			}
		});
	    
	    //Add the buttons to the button panel
		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(resetButton);
		buttonPanel.add(cancelButton);
 
        //Add the comboPanels and the panel with the date settings
       
		//Show the Combo Panels to admin users so that they can
		//manage out-of office status of any user in the system
		//If the user does not have administration privileges,
		//then do not show the admin combo box on the dialog.
		try
		{
		    // The admin panel is shown only to system admins. A failed admin check is treated as
		    // non-admin.
		    if (session.isUserSystemAdmin())
		    {
		        getContentPane().add("top.bind", comboAdminPanel);
		    }
		}
		catch (Exception ex)
		{
		    ; // Do nothing
		}
		
		   
		//Add the two combo boxes for selecting users
	
		getContentPane().add("top.bind.right.bottom", pleft);
		
		//Add the buttons to the bottom of the dialog
		getContentPane().add("bottom", buttonPanel);
		getContentPane().add("bottom", new Separator());
    
	    //Add a footer panel in the dialog
		getContentPane().add("unbound", bottomPanel);

		//Set the Application that we are working on,
		//in the Status bar
		session.setReadyStatus();

	}
    
    
/**
 * This is a specialized subclass of the OrgComboPanel used by system administrators
 * to select the <i>User</i> whose out of office settings are edited.  A change of the
 * selected user refreshes the settings shown in the dialog.
 */
	private class OutOfOfficeOperation  extends OrgComboPanel
   	{
    
    	/**
    	  * Creates a Combo Panel with the starting values for <i>Group</i>, <i>Role</i>
    	  * and <i>User</i> given.
    	  *
    	  * @param	session the IMan session being used by the operation
    	  * @param	initialGroup The starting Group specified for the <i>Group</i> combolist
    	  * @param	initialRole The starting Role specified for the <i>Role</i> combolist
    	  * @param	initialUser The starting IMANComponentUser to be specified in the <i>User</i> combolist
    	  * @param	currentGroup the current Group
    	  * @param	currentRole the current Role
    	  */
    	public OutOfOfficeOperation(IMANSession session, IMANComponentGroup initialGroup,
                 						IMANComponentRole initialRole, IMANComponentUser initialUser,
                 						IMANComponentGroup currentGroup, IMANComponentRole currentRole)
    	{
    	
        	super(session, initialGroup, initialRole, initialUser, currentGroup, currentRole);
        	// Keeps the dialog's edited user in step with the panel's starting user.
        	OutOfOfficeDialog.this.user = initialUser;
    	

    	}

    	/**
   	 	 * Creates a Combo Panel with the starting values for <i>Group</i>, <i>Role</i>
   	 	 * and <i>User</i> given.
   	 	 *
   	 	 * @param	session the IMan session being used by the operation
   	 	 * @param	group The starting Group specified for the <i>Group</i> combolist
   	 	 * @param	role The starting Role specified for the <i>Role</i> combolist
   	 	 * @param	user The starting IMANComponentUser to be specified in the <i>User</i> combolist
   	 	 */
    	public OutOfOfficeOperation(IMANSession session, IMANComponentGroup group,
                 						IMANComponentRole role, IMANComponentUser user)
    	{
    	
        	super(session, group, role, user);
        	OutOfOfficeDialog.this.user = user;
    	
     
    	}
    
      
        /**
         * Called when the admin panel's user changes. It reloads the delegate panel and dates from
         * the stored settings of that user.
         */
        public void processUserChanges()
        {
            
		    updateUserSetting();
		}
   	}
	//--------------------------------------------------
	
	/**
	 * Called to indicate that the requested <code>InterfaceAIFOperation</code> has started.
	 *
	 * @param   startingOperationString  <code>String</code> message indicating what to do while it's running
	 * @see   InterfaceAIFOperationListener
	 */
	public void startOperation(String startingOperationString)
	{
		//Nothing to do when an operation starts
	}

	//--------------------------------------------------

	/**
	 * Called when the <code>InterfaceAIFOperation</code> is completed.
	 * Disposes of the dialog.
	 *
	 * @see   InterfaceAIFOperationListener
	 */
	public void endOperation()
	{
		//Dispose of the dialog window
		disposeDialog();
	}
    
    /** 
     * Get a default user different from the given user.
     *  
     *  @param group the user group
     *  @param role the user's role
     *  @param user the different user
     */
    private IMANComponentUser getDefaultUser (IMANComponentGroup group, IMANComponentRole role, IMANComponentUser user)
    {
        IMANComponentUser defaultUser = null;
        try
        {
            // The "*" patterns stay in place when the group or role is null.
            String idPattern = "*";
            String groupPattern = "*";
            String rolePattern = "*";
            String username = null;
            IMANComponent component = session.getTypeComponent("User");
			IMANComponentUserType userType = (IMANComponentUserType)component;
		
			// With no User type component, null is returned.
			if (userType == null)
				return defaultUser;
	 		
            if (role != null)
				rolePattern = role.toString();
			if (group != null)
				groupPattern = group.toString();
				
			UserList userList = userType.getUserList(idPattern, groupPattern, rolePattern);
			
			if (userList!=null) {
			   	String [] userIds = userList.getUserIds();
			   	
			   	username = user.getUserId();
			   	// The first non-null id that differs from the given user's id is chosen. null is
			   	// returned if none differs, or after an error is shown. The given user must be
			   	// non-null whenever a list comes back.
			   	for (int i=0; i<userIds.length; i++){
			   	    if (userIds[i] != null && !userIds[i].equals(username)){
			   	        defaultUser = userList.getUserComponentAtIndex(i);
			   	        break;
			   	    }
			   	}
			}
        }
        catch (Exception e)
        {
			MessageBox messageBox = null;
			
			if (parent != null)
	        {
	            messageBox = new MessageBox(parent, e);
	            messageBox.setModal(true);
	        }
	        else
	        {
	            messageBox = new MessageBox(e);
	        }

	        messageBox.setVisible(true);
        }
        
        return defaultUser;
    }

}
