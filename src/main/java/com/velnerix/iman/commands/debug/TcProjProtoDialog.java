/*
 * Builds a Swing dialog for choosing a job, an owner, resources, a deadline, a process name, a
 * remote site and a process template, and sends them to the remote site to create a workflow
 * process there. The constructor first loads application registry keys into appGuidsEng, and it
 * builds and initializes the interface only if at least one key was found. Each panel builder
 * assigns the fields that the listeners and verifyInput read later. So constructDialog must run
 * before any event arrives. Send runs actionPerformed, then verifyInput, processData, sendData and
 * startWorkflowProcess, while choosing a site calls wkfGetTemplates to fill the template combo. A
 * pink background marks an empty required field, and the listeners switch a field back to
 * noReqColor once it is filled.
 */
package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.commands.newobjectlink.GetRegistryInfo;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commands.newproxylink.NewProxyLinkOperation;
import com.velnerix.iman.commands.newproxylink.TCIntegrationApacheSOAPClient;
import com.velnerix.iman.commands.newproxylink.XMLParameterContainer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentProcessType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.DateButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog is its own listener for every button, combo box, list and key source it creates, and
 * each handler dispatches by comparing the event source with the stored component fields.
 */
public class TcProjProtoDialog extends AbstractAIFDialog implements ActionListener, KeyListener, ListSelectionListener {
	
	/**
	 * Supplies the button icons and the error message strings looked up by key in the SOAP
	 * methods.
	 */
	private Registry registry = Registry.getRegistry(this);
	private IMANSession session;
	
	// input layout variables
	private Dimension labelLen;	
	/**
	 * Pixel width given to every field label through labelLen, so the input column lines up.
	 */
	private double labelW = 115.0;
	private int titleSeparatorH = 10;
	/**
	 * Fixed preferred height of the resource scroll pane; its width comes from the list's
	 * preferred width.
	 */
	private double resourceH = 55.0;
	private double messageLabelH = 15.0;
	/**
	 * Fixed preferred height of the message area's scroll pane.
	 */
	private double messageH = 80.0;
	
	// component declaration
	private JComboBox  groupCombo, roleCombo, userCombo, wkfTemplateCombo, appGuidsCombol; 
	private JButton sendButton, clearButton, dismissButton, addResourcesButton, addOwnerButton, removeButton;
	private DateButton deadlineButton;
	private Date deadlineDate;
	private JTextField processNameText;
	private IMANComponentGroupType groupType; 
	/**
	 * Set only when a concrete group, not the star entry, is chosen; the role handler reads it to
	 * list that group's users.
	 */
	private IMANComponentGroup selectedGoup=null;
	/**
	 * Type extents loaded once while the panels are built; each stays an empty array if its lookup
	 * throws.
	 */
	private IMANComponent [] allGroups, allRoles;
	private IMANComponentGroup currentGroup;
	private IMANComponentRole currentRole;
	private IMANComponentUser currentUser;
	private JList resourceList, processPoolList, tcProjObjList, taskInitiatedList;
	private JLabel processOwnerText;
	private IMANComponentUser processOwner;
	private JScrollPane resourceScroll, messageScroll;
	private JTextArea messageBox;
	/**
	 * Backing data for resourceList; the add handler rejects duplicates and keeps resourceCount
	 * equal to its size.
	 */
	private Vector resourceListVector = new Vector();
	/**
	 * Registry keys that pass the filter in getappGuidsEng; it is filled before construction and
	 * becomes the site combo's items.
	 */
	private Vector appGuidsEng = new Vector();
	private Color reqColor = new Color(255, 204, 255); // + pink color for a "required" field
	/**
	 * Captured from the group combo's initial background in getGroupPanel and used wherever a
	 * required field is marked as filled.
	 */
	private Color noReqColor; 					// + default color for an "optional" field
	/**
	 * Sentinel item appended to the group combo; choosing it lists every role, and then every user
	 * of every group of the chosen role.
	 */
	private String star = "*";
	private JLabel resourceCountText;
	/**
	 * Mirrors resourceListVector.size() for the count label and the sent-message log.
	 */
	private int	resourceCount = 0;
	/**
	 * Incremented once per send attempt, including failed ones, to number the blocks in the
	 * message area.
	 */
	private int procsSent  = 0;
	/**
	 * Jobs with a root task start in the pool; after a send, the selected job moves to
	 * tcProjObjVector and the job found by the new process name goes into taskInitiatedVector.
	 */
	private Vector processPoolVector= new Vector(), taskInitiatedVector= new Vector(), tcProjObjVector= new Vector();
	private Frame frame;
	/**
	 * Static, so the registry entries are loaded at most once and shared by every dialog instance.
	 */
	private static HashMap appRegEntries = null; // application registry entries
	/**
	 * Passed unchanged to each SOAP client's setTimeout.
	 */
	protected int clientTimeOut = -1;
	/**
	 * Replaced on each startWorkflowProcess call; the proxy it creates is read from newProxies[0].
	 */
	private NewProxyLinkOperation newProxy; 
	
	/*
	 * Sets up window to input data prior to sending to TcProject
	 */
	public TcProjProtoDialog(Frame frame, IMANSession session)
	{
		super(frame, "TcProject Integration Prototype", false);
		this.frame= frame;
		this.session = session;
		
		// get TcEng entries from Application Registry
		getappGuidsEng();
		
		// layout the dialog if entries found
		if (appGuidsEng.size()>0) {
			// The order matters because initializeDialog reads combos that constructDialog
			// creates; when the branch is skipped, none of the component fields are assigned.
			constructDialog();
		
			//Set default group, role, user, etc.
			initializeDialog();
		}
		else {
			// With no site entries the dialog gets no content, so the user only sees this error.
			MessageBox.post("Failed to obtain TcEng entries from Applciation Registry", "Error", MessageBox.ERROR);
		}
	}
	
	/**
	 * DialogPanel layout
	 */
	private void constructDialog()
	{
		// Set desired width for textfield labels
	 	labelLen = new JLabel().getPreferredSize();
	 	// Only the width is replaced; the height stays at an empty JLabel's preferred height, so
	 	// every label is labelW wide and one text line high.
	 	labelLen.setSize(labelW,labelLen.getHeight());	
		
		// Dialog title
		JLabel 	titleText = new JLabel("TcProject Integration Emulator Prototype", JLabel.CENTER);
		titleText.setFont(new Font("SansSerif", Font.BOLD, 14));
		
		//	Title panel
		JPanel  titlePanel = new JPanel(new BorderLayout());
		titlePanel.add(titleText, BorderLayout.NORTH);
		titlePanel.add(addSeparator(), BorderLayout.SOUTH);
		
		//	Input panel
		JPanel inputPanel = new JPanel();
		inputPanel.setLayout(new VerticalLayout(5, 10, 10, 10, 10));
	
		// The order of the panels fixes their top-to-bottom order; getGroupPanel also captures
		// noReqColor before any listener can use it.
		inputPanel.add("left", getGroupPanel());
		inputPanel.add("left", getRolePanel());
		inputPanel.add("left",getUserPanel());	
		inputPanel.add("left", getAddOwnerOrResourcesPanel());
		inputPanel.add("left", addSeparator());			    
		inputPanel.add("left", getOwnerPanel());   
		inputPanel.add("left", getResourcesPanel());
        inputPanel.add("left", getRemoveResourcesPanel());
		inputPanel.add("left", addSeparator());
		inputPanel.add("left", getDeadlinePanel());
   		inputPanel.add("left", getProcessNamePanel());
   		inputPanel.add("left",getAppGuidsPanel());
   		inputPanel.add("left", getWkfTemplatePanel());
   		inputPanel.add("left", addSeparator2());
   		    		
   		// The input rows keep their preferred height at the top, and the message panel takes
   		// whatever height is left below them.
   		JPanel tempInputPanel = new JPanel(new BorderLayout());
   		tempInputPanel.add(inputPanel,BorderLayout.NORTH);
   		tempInputPanel.add(getMessagePanel(),BorderLayout.CENTER);
	  
   		// Dialog panels
   		JPanel dialogPanel = new JPanel(new BorderLayout());
   		dialogPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
   		dialogPanel.add(titlePanel, BorderLayout.NORTH);
   		// The input column sits on the east side, and the three job lists in the center take the
   		// remaining width.
   		dialogPanel.add(tempInputPanel, BorderLayout.EAST);
   		dialogPanel.add(getProcessesPanel(), BorderLayout.CENTER);
		dialogPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		
		// Add panel to center of frame
		getContentPane().add(dialogPanel);	
		// Closing the window disposes it, the same as the Dismiss button.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		// pack sizes the window from the preferred sizes above, and centering needs that size, so
		// the order matters.
		pack();
		centerToScreen();
		validate();
	}
	
	/**
	* Initialize dialog with current settings from session
	*/
	private void initializeDialog()
	{	
		// Selects the session's current group, role and user in turn. Each selection fires
		// actionPerformed, which refills the next combo, so this order is needed.
		int selectedIndex = 0;
		// The group combo always holds at least the appended star item, so this branch always
		// runs; if the group extent failed, index 0 selects the star.
		if (groupCombo.getItemCount() >= 1)
		{
	    	// A failed session lookup leaves currentGroup null, so nothing matches and index 0 is
	    	// used.
	    	try { currentGroup = session.getCurrentGroup(); }
		    catch (IMANException e) {}		
		    for (int i = 0; i < groupCombo.getItemCount(); i++) 
		    {
		     	// Matching uses reference identity, not equals, so it depends on the session
		     	// returning the same component objects that the extent returned.
		     	if (groupCombo.getItemAt(i) == currentGroup) 
		     	{
			      	selectedIndex = i;
			      	break;
		     	}
		    }	    	
		} 
		else 
		{
	    	selectedIndex = -1;
		}
		// Selecting a group fires the group handler, which fills roleCombo and selects its first
		// role, which in turn fills userCombo.
		groupCombo.setSelectedIndex(selectedIndex);
	  	  
		selectedIndex = 0;
		if (roleCombo.getItemCount() >= 1) 
		{
	    	try 
	    	{
	    		currentRole = session.getCurrentRole();
	    	}
	    	catch (IMANException e) {}

	    	for (int i = 0; i < roleCombo.getItemCount(); i++) 
		    {
	      		// If the current role is not in the group's roles, index 0 stays, and the role
	      		// handler has already filled the users for that role.
	      		if (roleCombo.getItemAt(i) == currentRole) 
	      		{
		      		selectedIndex = i;
		      		break;
	      		}
	    	}
	  	} 
	  	else 
	  	{
	  		selectedIndex = -1;
	  	}
	    roleCombo.setSelectedIndex(selectedIndex);
	    
	  	selectedIndex = 0;
	  	if (userCombo.getItemCount() >= 1) 
	  	{
	    	try 
	    	{
	    		currentUser = session.getUser();
	    	}
	    	catch (IMANException e) {}

	    	for (int i = 0; i < userCombo.getItemCount(); i++) 
	    	{
	      		if (userCombo.getItemAt(i) == currentUser) 
	      		{
	        		selectedIndex = i;
	        		break;
	      		}
	    	}
	  	} 
	  	else 
	  	{
	     	selectedIndex = -1;
	  	}
	  	// Selecting the user does not change the owner, because the dialog's listener has no
	  	// branch for userCombo.
	  	userCombo.setSelectedIndex(selectedIndex);
		
	    // Set processOwner
	    if (userCombo.getItemCount() > 0) 
	    {
			if (userCombo.getSelectedIndex() > -1) 
			{
	  			processOwner = (IMANComponentUser)userCombo.getSelectedItem();
	  			processOwnerText.setText(processOwner.toString());
			} 
			else 
			{
	  			processOwner = (IMANComponentUser)userCombo.getItemAt(0);
	  			processOwnerText.setText(processOwner.toString());
			}
	    }	    		
	}
	
	private JPanel getUserPanel()
	{
		JPanel userPanel;
		JLabel userActionLabel = new JLabel("User: ");
		userActionLabel.setPreferredSize(labelLen);		
	
		// Starts empty and disabled; the group handler enables it and the role handler fills it.
		userCombo = new JComboBox();
		userCombo.setSelectedIndex(-1);
		userCombo.addActionListener(this);
		userCombo.setEnabled(false);
		
		userPanel = new JPanel(new BorderLayout());
		userPanel.add(userActionLabel, BorderLayout.WEST);
		userPanel.add(userCombo, BorderLayout.CENTER);
		
		return userPanel;
	}

	private JPanel getGroupPanel()
	{
		JPanel groupPanel;
		// Stays an empty array if the Group type lookup or its extent throws, which leaves the
		// combo with only the star entry.
		allGroups = new IMANComponent[0];
		try
		{
			groupType = (IMANComponentGroupType)session.getTypeComponent("Group");
			allGroups = groupType.extent();
		}
		catch (IMANException e){}
		
		JLabel groupActionLabel = new JLabel("Group: ");
		groupActionLabel.setPreferredSize(labelLen);
		
		// The combo is built from the extent, and the star is appended last, so the group indexes
		// match allGroups.
		groupCombo = new JComboBox(allGroups);
		// Read here before any pink is applied, so it holds the look-and-feel default for combo
		// boxes.
		noReqColor = groupCombo.getBackground(); // default background, used once a required field is filled
		groupCombo.addItem(star);
		// Starts with nothing selected; initializeDialog makes the first real selection.
		groupCombo.setSelectedIndex(-1);
		groupCombo.addActionListener(this);
		
		groupPanel = new JPanel(new BorderLayout());
		groupPanel.add(groupActionLabel, BorderLayout.WEST);
		groupPanel.add(groupCombo, BorderLayout.CENTER);
		
		return groupPanel;
	}
	
	private JPanel getRolePanel()
	{
		JPanel rolePanel;
		allRoles = new IMANComponent[0];
		try 
		{	
			// These roles are used only when the star group is chosen; a concrete group supplies
			// its own roles.
			allRoles = ((IMANComponentRoleType) session.getTypeComponent("Role")).extent();
		} 
		catch (IMANException e) {}  
		
		JLabel roleActionLabel = new JLabel("Role: ");
		roleActionLabel.setPreferredSize(labelLen);
		
		// Starts empty and disabled until the group handler fills and enables it.
		roleCombo = new JComboBox();
		roleCombo.setSelectedIndex(-1);
		roleCombo.setEnabled(false);
		roleCombo.addActionListener(this);
		
		rolePanel = new JPanel(new BorderLayout());
		rolePanel.add(roleActionLabel, BorderLayout.WEST);
		rolePanel.add(roleCombo, BorderLayout.CENTER);
		
		return rolePanel;
	}
	
	private JPanel getAddOwnerOrResourcesPanel() 
	{
		JPanel tempPanel;
		JLabel addTitle = new JLabel("Add / Set:     ");
		addTitle.setPreferredSize(labelLen);		
	
		// Both buttons take the user currently selected in userCombo; Add Resource appends it and
		// Set Owner replaces the owner.
		addResourcesButton = new JButton("Add Resource", registry.getImageIcon("add.ICON")); 	
		addResourcesButton.setMargin(new Insets(2,20,2,20));
		addResourcesButton.addActionListener(this);
		
		addOwnerButton = new JButton("Set Owner"); 
		addOwnerButton.setMargin(new Insets(2,20,2,20));
		addOwnerButton.addActionListener(this);
		
		tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(addResourcesButton, BorderLayout.WEST);
		tempPanel.add(addOwnerButton, BorderLayout.EAST);
		tempPanel.setBorder(BorderFactory.createEmptyBorder(4,2,0,2));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(addTitle, BorderLayout.WEST);
		panel.add(tempPanel, BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel getOwnerPanel()
	{
		JPanel ownerPanel;
		JLabel ownerTitle = new JLabel("Owner: ");
		ownerTitle.setPreferredSize(labelLen);
	
		// The owner can only be set through the Set Owner button; the key listener warns the user
		// when keys are pressed while it is empty.
		processOwnerText = new JLabel();
		processOwnerText.addKeyListener(this);
		processOwnerText.setBackground(reqColor);
		
		ownerPanel = new JPanel(new BorderLayout());
		ownerPanel.add(ownerTitle, BorderLayout.WEST);
		ownerPanel.add(processOwnerText, BorderLayout.CENTER);
		
		return ownerPanel;	
	}
	
	private JPanel getProcessesPanel()
	{
		// grab the jobs from the database
		IMANComponentProcess process = null;
		// getJobs returns null when the Job type is missing or the lookup throws; the loop guard
		// makes that an empty pool.
		IMANComponent[] cmps = null;
		try
		{ 			   
		 	cmps = getJobs();
		 	for (int i = 0; (cmps != null) && (i < cmps.length); i++) 
		 	{
		 		process = (IMANComponentProcess)cmps[i];
		 		// Only jobs with a root task enter the pool, because processData attaches the new
		 		// proxy to that task.
		 		if (process.getRootTask() != null)
		 		{
		 	   		processPoolVector.addElement(cmps[i]);					
			 	}
			} 
		} 
		catch (IMANException e)
		{
			// Prints the exception's errorStrings field without a line break and keeps any jobs
			// collected so far.
			System.out.print(e.errorStrings);
		}
		
		// Potential PM Components Panel	
		JPanel processPoolPanel;
		JLabel poolActionLabel = new JLabel("Potential Pseudo-TcProject Objects");	
		
		processPoolList = new JList();
		// processData indexes processPoolVector with the list's selected index, so the list must
		// always show exactly this vector. Every change is followed by setListData.
		processPoolList.setListData(processPoolVector);
		
		// Make sure there is an item selected
 		if (processPoolList.getModel().getSize() > 0) 
 		{
   			 // The first job is preselected. An empty pool is shown pink, since verifyInput needs
   			 // a selection.
   			 processPoolList.setSelectedIndex(0);
 		} 
 		else 
 		{
   			 processPoolList.setBackground(reqColor); // pink color for a required field
 		}

 		// The listener is added after the initial selection, so that selection does not change the
 		// background through valueChanged.
 		processPoolList.addListSelectionListener(this);
		processPoolList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
		//create scrollable pane
  		JScrollPane poolPane = new JScrollPane(processPoolList);	
		
  		processPoolPanel = new JPanel(new BorderLayout());
		processPoolPanel.add(poolActionLabel, BorderLayout.NORTH);
		processPoolPanel.add(poolPane, BorderLayout.CENTER);
	
		// Added TcProject Components - empty initially
		JPanel tcProjObjPanel;
		JLabel tcProjObjLabel = new JLabel("Pseudo-TcProject Objects");

		tcProjObjList = new JList();
		tcProjObjList.setListData(tcProjObjVector);
		// The second list only displays jobs already used for a send; it is disabled so it cannot
		// be selected.
		tcProjObjList.setEnabled(false);

		//create scrollable pane
  		JScrollPane tcProjObjPane = new JScrollPane(tcProjObjList);	
		
  		// layout
  		JPanel tempLabelPanel = new JPanel();
  		tempLabelPanel.setLayout(new BoxLayout(tempLabelPanel, BoxLayout.Y_AXIS));
  		tempLabelPanel.add(Box.createVerticalStrut(10));
  		tempLabelPanel.add(tcProjObjLabel);
		
  		tcProjObjPanel = new JPanel(new BorderLayout());
		tcProjObjPanel.add(tempLabelPanel, BorderLayout.NORTH);
		tcProjObjPanel.add(tcProjObjPane, BorderLayout.CENTER);
		 
		// TASK-INITIATED Processes
		JPanel taskInitiatedPanel;
		JLabel taskInitiatedLabel = new JLabel("Task-Initiated Processes");

		taskInitiatedList = new JList();
		taskInitiatedList.setListData(taskInitiatedVector);
		// The third list is also display-only and is filled by processData with the job found by
		// the new process name.
		taskInitiatedList.setEnabled(false);

		//create scrollable pane
  		JScrollPane taskInitiatedPane = new JScrollPane(taskInitiatedList);	
		
  		// layout
  		JPanel taskInitiatedTempPanel = new JPanel();
  		taskInitiatedTempPanel.setLayout(new BoxLayout(taskInitiatedTempPanel, BoxLayout.Y_AXIS));
  		taskInitiatedTempPanel.add(Box.createVerticalStrut(10));
  		taskInitiatedTempPanel.add(taskInitiatedLabel);
		
  		taskInitiatedPanel = new JPanel(new BorderLayout());
		taskInitiatedPanel.add(taskInitiatedTempPanel, BorderLayout.NORTH);
		taskInitiatedPanel.add(taskInitiatedPane, BorderLayout.CENTER);
		
		// Process Panels Layout	
		JPanel processesTopPanel = new JPanel(new GridLayout(3,1));
		processesTopPanel.add(processPoolPanel);
		processesTopPanel.add(tcProjObjPanel);
		processesTopPanel.add(taskInitiatedPanel);
		
		JPanel processesTempPanel = new JPanel(new BorderLayout());
		processesTempPanel.add(processesTopPanel, BorderLayout.CENTER);
		processesTempPanel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));	
		
		// Add panels side by side with vertical separator
		JPanel tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(addVSeparator(),BorderLayout.EAST);
		tempPanel.add(processesTempPanel, BorderLayout.CENTER);
		
		return tempPanel;
	}
	
	private JPanel getResourcesPanel()
	{
		JPanel resourcePanel;
		JLabel resourceActionLabel = new JLabel("Resources: ");
		resourceActionLabel.setPreferredSize(labelLen);		
	
		resourceList = new JList();
		//	add a pink background; but remove when at least one resource has been added
		resourceList.setBackground(reqColor);
		//create scrollable pane
  		resourceScroll = new JScrollPane(resourceList);
  		// Only the height is fixed; the width comes from the empty list's preferred size and then
  		// from the layout.
  		Dimension tempLen = resourceList.getPreferredSize();
  		tempLen.setSize(tempLen.getWidth(),resourceH);
  		resourceScroll.setPreferredSize(tempLen);
	
  		resourcePanel = new JPanel(new BorderLayout());
		resourcePanel.add(resourceActionLabel, BorderLayout.WEST);
		resourcePanel.add(resourceScroll, BorderLayout.CENTER);
		resourcePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		return resourcePanel;
	}
	
	private JPanel getRemoveResourcesPanel()
	{
		JPanel resourceActionPanel;
		JLabel removeLabel = new JLabel("Resource Info: ");
		removeLabel.setPreferredSize(labelLen);		
		
		removeButton = new JButton("Remove selected Resources", registry.getImageIcon("remove.ICON"));
		removeButton.setMargin(new Insets(2,20,2,20));
		removeButton.addActionListener(this);
		
		resourceActionPanel = new JPanel(new BorderLayout());
		resourceActionPanel.add(removeLabel, BorderLayout.WEST);

		JPanel removeButtonPanel = new JPanel(new BorderLayout());
		removeButtonPanel.add(removeButton, BorderLayout.WEST);
		resourceActionPanel.add(removeButtonPanel, BorderLayout.CENTER);

  		JPanel resourceCountPanel = new JPanel();

  		JLabel countLabel = new JLabel("Resource Count: ");
  		// Shows resourceCount, which is 0 at build time; the add, remove and clear handlers update
  		// it.
  		resourceCountText = new JLabel(String.valueOf(resourceCount));
  		resourceCountPanel.add(countLabel);
  		resourceCountPanel.add(resourceCountText);
		
		JPanel tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(resourceActionPanel, BorderLayout.WEST);
		tempPanel.add(resourceCountPanel, BorderLayout.EAST);

		return tempPanel;	
	}
	
	private JPanel getDeadlinePanel()
	{
		JPanel deadlinePanel;
		JLabel deadlinePromptLabel = new JLabel("Deadline: ");
		deadlinePromptLabel.setPreferredSize(labelLen);
		
		// deadlineDate is still null here, so the button starts with no date, and the field is
		// pink until the button fires an action.
		deadlineButton = new DateButton(deadlineDate);
		deadlineButton.addActionListener(this);
		deadlineButton.setBackground(reqColor);
		
		deadlinePanel = new JPanel(new BorderLayout());
		deadlinePanel.add(deadlinePromptLabel, BorderLayout.WEST);
		JPanel deadlineButtonPanel = new JPanel(new BorderLayout());
		deadlineButtonPanel.add(deadlineButton, BorderLayout.WEST);
		deadlinePanel.add(deadlineButtonPanel, BorderLayout.CENTER);
		
		return deadlinePanel;
	}
	
	private JPanel getProcessNamePanel() 
	{
		JPanel processNamePanel;
		JLabel processNameLabel = new JLabel("Process Name: ");
		processNameLabel.setPreferredSize(labelLen);	
		
		// Forty columns of preferred width; keyTyped and keyReleased toggle its pink background.
		processNameText = new JTextField(40);
		processNameText.addKeyListener(this);
		processNameText.setBackground(reqColor);

		processNamePanel = new JPanel(new BorderLayout());
		processNamePanel.add(processNameLabel, BorderLayout.WEST);
		processNamePanel.add(processNameText, BorderLayout.CENTER);

		return processNamePanel;		
	}
	
	private JPanel getAppGuidsPanel() 
	{
		JPanel panel;
		JLabel appGuidsLabel = new JLabel("TcEngineering Site: ");
		appGuidsLabel.setPreferredSize(labelLen);
		
		// The combo shows the filtered registry keys. Starting with no selection forces the user
		// to pick one, and picking one loads that site's templates.
		appGuidsCombol = new JComboBox(appGuidsEng);
		appGuidsCombol.setSelectedIndex(-1);

		appGuidsCombol.setBackground(reqColor);  // pink if it is required to select an entry
		appGuidsCombol.addActionListener(this);

		panel = new JPanel(new BorderLayout());
		panel.add(appGuidsLabel, BorderLayout.WEST);
		panel.add(appGuidsCombol, BorderLayout.CENTER);
		return panel;
	}
	
	private JPanel getWkfTemplatePanel()  
	{
		JPanel panel;
		JLabel wkfTemplateLabel = new JLabel("Process Template: ");
		wkfTemplateLabel.setPreferredSize(labelLen);
	
		// Starts empty and disabled; choosing a site fills it through wkfGetTemplates.
		wkfTemplateCombo = new JComboBox();
 
		panel = new JPanel(new BorderLayout());
		panel.add(wkfTemplateLabel, BorderLayout.WEST);
		panel.add(wkfTemplateCombo, BorderLayout.CENTER);
		
		// Events from this combo reach actionPerformed, but no branch matches them, so changing
		// the template has no side effect.
		wkfTemplateCombo.addActionListener(this);
		
		wkfTemplateCombo.setSelectedIndex(-1);
		wkfTemplateCombo.setEnabled(false);
   		return panel;
	}
		 
	private JPanel getMessagePanel()
	{
		JPanel messagePanel;
		JLabel messageLabel = new JLabel("Messages");
		Dimension tempLen = messageLabel.getPreferredSize();
	  	// The label height is fixed at messageLabelH and its width is kept from its text.
	  	tempLen.setSize(tempLen.getWidth(),messageLabelH);
		messageLabel.setPreferredSize(tempLen);
	
		messageBox = new JTextArea();
		messageScroll = new JScrollPane(messageBox);
  		// The text area's preferred width with a fixed messageH height sizes the scroll pane; the
  		// text area itself grows as messages are appended.
  		tempLen = messageBox.getPreferredSize();
  		tempLen.setSize(tempLen.getWidth(),messageH);
  		messageScroll.setPreferredSize(tempLen);
		
		messagePanel = new JPanel(new BorderLayout());
		messagePanel.add(messageLabel, BorderLayout.NORTH);
		messagePanel.add(messageScroll, BorderLayout.CENTER);
		
		return messagePanel;
	}
	
	private JPanel getButtonPanel()
	{
		//Buttons
		sendButton = new JButton(" Send ");
		clearButton = new JButton(" Clear ");
		dismissButton = new JButton("Dismiss");
		
		dismissButton.addActionListener(this);
		clearButton.addActionListener(this);
		sendButton.addActionListener(this);
		
		JPanel buttonTempPanel = new JPanel();
		buttonTempPanel.add(sendButton);
		buttonTempPanel.add(clearButton);
		buttonTempPanel.add(dismissButton);
	
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// A full separator with space above and below divides the buttons from the panels above.
		buttonPanel.add(addSeparator(), BorderLayout.NORTH);
  		buttonPanel.add(buttonTempPanel, BorderLayout.SOUTH);
  		
		return buttonPanel;		
	}
	
	/*
	 * Verifies input panel entries and returns an error message else empty string
	 * @return String error message
	 */
	private String verifyInput()
	{
		// Checks every required field and collects every missing one, so one dialog can name them
		// all.
		boolean proceed = true;
		// For example, if only the owner and the name are missing, the result is this header
		// followed by " - Owner\n - Process Name\n".
		String error = "The following required fields are missing:\n";
		
		if (processOwnerText.getText().equals("")) 
		{
	  		error += " - Owner\n";
	  		proceed = false;
		}
	
		if (resourceListVector.size() < 1) 
		{
	  		error += " - Resources\n";
	  		proceed = false;
		}
	
		// deadlineDate is set only by the deadline button's action and cleared by Clear, so a date
		// shown on the button without that action still counts as missing.
		if ((deadlineDate == null) || (deadlineDate.toString().equals(""))) 
		{
	  		error += " - Deadline\n";
	  		proceed = false;
		}

		if (processNameText.getText().equals("")) 
		{
	  		error += " - Process Name\n";
	  		proceed = false;
		}

		// The index is -1 until a site is chosen, and again after Clear.
		if (appGuidsCombol.getSelectedIndex() == -1) 
		{
	  		error += " - TcEngineering Site\n";
	  		proceed = false;
		}
	
		// The index stays -1 until a site's templates load; a failed load leaves the combo empty.
		if (wkfTemplateCombo.getSelectedIndex() == -1) 
		{
	  		error += " - Process Template\n";
	  		proceed = false;
		}
	
		if (processPoolList.getSelectedIndex() == -1) 
		{
	  		error += " - Process Pool selection\n";
	  		proceed = false;
   		}
	
		// An empty string is the success signal; the send handler compares against "" to decide
		// whether to proceed.
		if (proceed) 
		{
	  		error = "";
		}
		return error;
	}
	
	/*
	 * Get all the Jobs from the database.
	 * @return IMANComponent[] 
	 */
	private IMANComponent[] getJobs()
	{
		IMANComponent[] cmps = null;
		try
		{ 			   
			// Returns the full extent of the Job type, or null when the type is missing or the
			// lookup throws.
			IMANComponentProcessType pt = (IMANComponentProcessType)session.getTypeComponent("Job");
			if (pt != null) 
			{
				cmps = pt.extent();
			}
		} 
		catch (IMANException e){}
		return cmps;
	}
	
	private void processData()
	{
		IMANComponentProcess process = null;
		IMANComponentTask task = null;
		String taskName = null;
		String ownerName = "<empty>";
		
		// This index is valid for processPoolVector because the pool list always shows that
		// vector.
		int selectedIndex = processPoolList.getSelectedIndex();	 
		if (selectedIndex > -1) 
		{
			try 
			{
				// get process and root task info
				process = (IMANComponentProcess)processPoolVector.elementAt(selectedIndex);
				// Any session failure here leaves task or taskName null, and the check below then
				// stops the send.
				task = process.getRootTask();            
				taskName = process.getName();
				ownerName = session.componentToString(task).substring(0,14);
			} 
			catch (IMANException e){}   
	 	}
	 
		// This also covers the case where nothing is selected, because task then stays null.
		if (task == null || taskName == null)
		{
			MessageBox.post("Failed to read the selected job", "Error", MessageBox.ERROR);
			return;
		}
		//UI
		String selectedAppGuid = (String)appGuidsCombol.getSelectedItem();
		String selectedWkfTemplate = (String)wkfTemplateCombo.getSelectedItem();
		String processName = processNameText.getText();
	  
		//Make the web service call
		sendData(process, task, taskName, selectedAppGuid, selectedWkfTemplate, processName, dateFormat(deadlineButton.getDate()), processOwner, resourceListVector);
	   
		// add task-inited Process; remove from pool; update tcProjObj List
		IMANComponent[] cmps = getJobs();
			
		// find out appropriate process		
		for (int i=0; (cmps != null) && (i < cmps.length); i++) 
		{		   
			// Only the first job with a matching name is taken; if none matches, all three lists
			// stay as they were.
			if (processName.equals(((IMANComponentProcess)cmps[i]).getName())) 
		   {
		   		taskInitiatedVector.addElement(cmps[i]);		   
		   		taskInitiatedList.setListData(taskInitiatedVector);
		   		// The selected job leaves the pool and is recorded among the used jobs, and the
		   		// job found by name is listed as task-initiated.
		   		processPoolVector.removeElement(process);
		   		processPoolList.setListData(processPoolVector);
		   		tcProjObjVector.addElement(process);
		   		tcProjObjList.setListData(tcProjObjVector);
		   		break;
		   	}
	  				
		}
	}
	
    /**
	 *  Sends the data to the remote workflow process creation web service and logs the result.
	 */
	private void sendData(IMANComponent tcProj, IMANComponent task, String taskName, String selectedAppGuid, String selectedWkfTemplate, 
  						 String processName, String deadline, IMANComponentUser processOwner, Vector resourceListVector)
  	{
	   // Increase process count
    	procsSent++;
    
    	// gather up all resources into one single string
    	String resourcesText = "";
    	Enumeration e = resourceListVector.elements();
    	int count = 0;
    	IMANComponentUser u;
    
    	// Joins the user names with ", " and leaves none after the last. For three users A, B and
    	// C, count 0 and 1 are below size - 1 = 2 and add a separator, and count 2 does not,
    	// giving "A, B, C".
    	while(e.hasMoreElements())
		{
			u = (IMANComponentUser)e.nextElement();
	    	resourcesText += u.toString();
	    	if (count++ < resourceListVector.size() - 1) 
	    	{
	      		resourcesText += ", ";
	    	}	
    	}
    	String errorRetVal = "Success";
    	IMANComponentUser processOwnerTmp = processOwner; 

		// call the remote appliation to created the process
		try { 				
		// The returned "Success <uid>" string is discarded. Any exception is shown to the user and
		// changes the logged response to a failure text.
		startWorkflowProcess(tcProj, task, taskName, selectedAppGuid, selectedWkfTemplate, processName, resourceListVector, processOwnerTmp.getUserId(), deadline);
		} 
	 	catch (Exception ex) {
			MessageBox.post(ex);
			errorRetVal = "Process creation failed"; 
	 	}	
	 	
 		// Appends a numbered summary of the request and its outcome to the message area; the
 		// resource count comes from resourceCount.
 		String message = "--- [" +String.valueOf(procsSent) +"]" + " Sending data to TcEng --------------\n" 
		 		 + " TcProject UID: " + tcProj.toString() +"\n"
				 + " TcEng Site: " + selectedAppGuid + "\n"
				 + " Process Template: " + selectedWkfTemplate + "\n"
				 + " Process Name: " + processName  + "\n"
				 + " Deadline: " + deadline + "\n"
				 + " Owner: " + processOwner.toString() + "\n"	 		
	 		 + " Resources (" + resourceCount + "): " + resourcesText + "\n"
				 + "Response >>> " + errorRetVal + "\n";

		// Display message with success  
     	displayMessage(message);
  	}
	
	/*
	 *  Asks the remote TcEngineering site to create a workflow process and
	 *  attaches a proxy of the new process to the given task.
	 *  @param  tcProj           component whose UID is sent as the original UID
	 *  @param  task             task the proxy is attached to
	 *  @param  taskName         name of the selected process
	 *  @param  selectedAppGuid  application GUID of the remote site
	 *  @param  selectedWkfTemplate  process template name
	 *  @param  processName      name of the new process, also used as "object_name" of the proxy
	 *  @param  resourceListVector   resources
	 *  @param  processOwner     user id of the process owner
	 *  @param  deadline         deadline as yyyy-MM-dd
	 *  @return "Success " followed by the UID of the new proxy
	 *  @throws Exception
	 */
    public String startWorkflowProcess(IMANComponent tcProj, IMANComponent task, String taskName, String selectedAppGuid, String selectedWkfTemplate, 
			String processName, Vector resourceListVector, String processOwner, String deadline) throws Exception
	{    
		// This local registry shadows the field of the same name for the rest of the method.
		Registry registry = Registry.getRegistry(this);
		XMLParameterContainer[] newWorkflowProcessMsg = null;
		String  retVal = "", newProxyUid = "";
		// A fixed-length prefix of the component's string form is sent as the originalUid
		// parameter.
		String tcProjUid = session.componentToString(tcProj).substring(0,14);
		
		try {
			 
			IMANComponent[] selectedComponentArray = new IMANComponent[1];
			selectedComponentArray[0] = tcProj;
		   
			// The operation is built around the single chosen job and creates the proxy after the
			// remote call succeeds.
			newProxy = new NewProxyLinkOperation(session, frame, selectedAppGuid, "", selectedComponentArray);
		   						   	
			String key = NewProxyLinkOperation.getNewAuthenticationKey( frame, session );
			// Turns the site's application GUID into the endpoint address; a malformed result is
			// reported below with the registry message and the URL.
			String remoteAppUrl = NewProxyLinkOperation.getRemoteAppUrl(selectedAppGuid);
		   
			URL targetAddress = null;
			try 
			{
			  	targetAddress = new URL(remoteAppUrl);
			} 
			catch(MalformedURLException badUrlEx)
			{
				throw new Exception( registry.getString("appUrlInvalid") + "\nURL="+remoteAppUrl);
			}	
		  
			// Nine named parameters in a fixed order make up the create-process message; the
			// resource list is the only compound entry.
			newWorkflowProcessMsg = new XMLParameterContainer[9];
		  	   
			newWorkflowProcessMsg[0] = new XMLParameterContainer();
			newWorkflowProcessMsg[0].setKey("key");
			newWorkflowProcessMsg[0].setValue(key);
			newWorkflowProcessMsg[0].setType("String");			 		

			newWorkflowProcessMsg[1] = new XMLParameterContainer();
			newWorkflowProcessMsg[1].setKey("originalUid");
			newWorkflowProcessMsg[1].setValue(tcProjUid);
			newWorkflowProcessMsg[1].setType("String");
		    
			newWorkflowProcessMsg[2] = new XMLParameterContainer();
			newWorkflowProcessMsg[2].setKey("appGuid");
			newWorkflowProcessMsg[2].setValue(NewProxyLinkOperation.localAppGuid);
			newWorkflowProcessMsg[2].setType("String");		 			
		  			 		  
			newWorkflowProcessMsg[3] = new XMLParameterContainer();
			newWorkflowProcessMsg[3].setKey("taskName");
			newWorkflowProcessMsg[3].setValue(taskName);
			newWorkflowProcessMsg[3].setType("String"); 		
			
			newWorkflowProcessMsg[4] = new XMLParameterContainer();
			newWorkflowProcessMsg[4].setKey("templateName");
			newWorkflowProcessMsg[4].setValue(selectedWkfTemplate);
			newWorkflowProcessMsg[4].setType("String");
	
			newWorkflowProcessMsg[5] = new XMLParameterContainer();
			newWorkflowProcessMsg[5].setKey("processName");
			newWorkflowProcessMsg[5].setValue(processName);
			newWorkflowProcessMsg[5].setType("String");
   
			// Reads users from the JList model rather than from the resourceListVector argument;
			// the two hold the same users because the list is refreshed with setListData after
			// every change.
			XMLParameterContainer[] subParameter = new XMLParameterContainer[resourceList.getModel().getSize()];
			for(int j = 0; j < resourceList.getModel().getSize(); j++) 
			{
			  	subParameter[j] = new XMLParameterContainer();
			  	subParameter[j].setKey("Resource");
			  	IMANComponentUser userObj = (IMANComponentUser)resourceList.getModel().getElementAt(j);
			  	subParameter[j].setValue(userObj.getUserId() );
			  	System.out.println("userid "+userObj.getUserId());
			  	subParameter[j].setType("String");
			}
			
			newWorkflowProcessMsg[6] = new XMLParameterContainer();
  			newWorkflowProcessMsg[6].setKey("resourceList");
  			// A compound parameter carries one "Resource" sub-parameter per user id, in list
  			// order.
  			newWorkflowProcessMsg[6].setType("compound");
  			newWorkflowProcessMsg[6].setSubParameters(subParameter);

  			newWorkflowProcessMsg[7] = new XMLParameterContainer();
  			newWorkflowProcessMsg[7].setKey("processOwner");
  			newWorkflowProcessMsg[7].setValue(processOwner);
  			newWorkflowProcessMsg[7].setType("String");
	
  			newWorkflowProcessMsg[8] = new XMLParameterContainer();
  			newWorkflowProcessMsg[8].setKey("deadline");
  			newWorkflowProcessMsg[8].setValue(deadline);
  			// Only the deadline is typed "Date"; its value is the yyyy-MM-dd string built by
  			// dateFormat.
  			newWorkflowProcessMsg[8].setType("Date");
	
  			IMANComponentUser user = session.getUser();

  			// The client connects as the session's current user, with an empty string as its third
  			// argument.
  			TCIntegrationApacheSOAPClient client = new TCIntegrationApacheSOAPClient(targetAddress, user.getUserId() , "");
		  			 			
			// set the socket timeout 
  			client.setTimeout(clientTimeOut);

  			XMLParameterContainer[] soapRetVal = null;
  			// call the remote method
  			soapRetVal = client.processIntegrationMessage("wkfCreateProcess", newWorkflowProcessMsg);
		    		      	  
  			if(soapRetVal == null) 
  			{
  				throw new Exception( registry.getString("soapRetValIsNull")+"\nURL=" + remoteAppUrl);
  			}

  			// Element 0 of the reply holds the status, compared with "Success" ignoring case;
  			// element 1 holds the UID of the process created remotely.
  			String remoteMethodStatus = soapRetVal[0].getValue();
  			if(!remoteMethodStatus.equalsIgnoreCase("Success")) 
  			{
  				throw new Exception( "Create Process failed remotely" + "\nURL=" + remoteAppUrl + "\n" + remoteMethodStatus );
  			}
			
  			// create the proxy from the returned UID; it is then attached to the task
			newProxyUid = soapRetVal[1].getValue();
			
			newProxy.setObjUid(newProxyUid);
			
			// The UID set above drives proxy creation; the first created proxy is renamed and
			// attached below.
			newProxy.createProxies(NewProxyLinkOperation.PRJ_WKF_TYPE);
			
			// update the proxy
			// set the name to what the user entered
  			String [][] chgProp = new String [1][2];
  			// The proxy's object_name is set to the process name the user entered.
  			chgProp[0][0] = "object_name";
  			chgProp[0][1] = processName;
  			newProxy.newProxies[0].updateProxy(chgProp); 
  			
  			// attach the proxy to specified role
  			IMANComponent [] proxy = new IMANComponent[1];
  			proxy[0] = newProxy.newProxies[0];
			
  			// Attaches the proxy to the job's root task through the project_task_attachments
  			// relation.
  			task.setRelated("project_task_attachments", proxy);
  		   	
  			System.out.println( "Created the proxy " + newProxyUid + " named " + task.toString());
		 		   
  		} 
  		catch (Exception e) 
  		{
  			// Every failure, including the ones thrown inside the try block, is wrapped once more
  			// with this prefix, and the original exception's text is kept in the message.
  			throw new Exception( "Create Process Failed" + "\n" + e);
  		}
			
		// Reached only on success, so the result always starts with "Success ".
		retVal = "Success " + newProxyUid;
		
		return retVal;
	 }	
	
	/**
 	 * Get the templates available from the specified TcEngineering site
 	 * @param remoteAppUrl String application GUID of the TcEngineering site.
 	 * @return Vector of template strings
 	 */
	public Vector wkfGetTemplates(String remoteAppUrl) throws Exception
	{
		// Builds a three-parameter request, calls wkfGetTemplates on the chosen site, and returns
		// the template names that follow the status.
		Vector retVal = new Vector();
		
		Registry registry = Registry.getRegistry(this);

		XMLParameterContainer[] newWorkflowProcessMsg = null;
		String  retTmp = "";
		try 
		{
			String key = NewProxyLinkOperation.getNewAuthenticationKey( frame, session );
			// The argument is an application GUID, which is turned into the endpoint URL here.
			java.lang.String remoteSite = NewProxyLinkOperation.getRemoteAppUrl(remoteAppUrl);
				
			URL targetAddress = null;
			try 
			{
				targetAddress = new URL(remoteSite);
			}
			catch(MalformedURLException badUrlEx) 
			{
				throw new Exception( registry.getString("appUrlInvalid")+"\nURL="+remoteSite);
			}	
		  	
			// Parameters 1 and 2 both carry the "appGuid" key with the local GUID as value.
			newWorkflowProcessMsg = new XMLParameterContainer[3];
	
			newWorkflowProcessMsg[0] = new XMLParameterContainer();
			newWorkflowProcessMsg[0].setKey("key");
			newWorkflowProcessMsg[0].setValue(key);
			newWorkflowProcessMsg[0].setType("String");
		  
			newWorkflowProcessMsg[1] = new XMLParameterContainer();
			newWorkflowProcessMsg[1].setKey("appGuid");
			newWorkflowProcessMsg[1].setValue(NewProxyLinkOperation.localAppGuid);
			newWorkflowProcessMsg[1].setType("String");
			
			newWorkflowProcessMsg[2] = new XMLParameterContainer();
			newWorkflowProcessMsg[2].setKey("appGuid");
			newWorkflowProcessMsg[2].setValue(NewProxyLinkOperation.localAppGuid);
			newWorkflowProcessMsg[2].setType("String");
		
			IMANComponentUser user = session.getUser();
			TCIntegrationApacheSOAPClient client = new TCIntegrationApacheSOAPClient(targetAddress, user.getUserId(), "");
			client.setTimeout(clientTimeOut);	
			XMLParameterContainer[] soapRetVal = null;

			// call the remote method
			soapRetVal = client.processIntegrationMessage("wkfGetTemplates", newWorkflowProcessMsg);

			if(soapRetVal == null) 
			{
				throw new Exception( registry.getString("soapRetValIsNull")+"\nURL=" + remoteSite);
			}

			// A reply whose status is not "Success", ignoring case, is thrown as a failure that
			// includes the remote status text.
			String remoteMethodStatus = soapRetVal[0].getValue();
			if(!remoteMethodStatus.equalsIgnoreCase("Success")) {
				throw new Exception( registry.getString("wkfGetTemplatesFailedRemotely") + "\nURL=" + remoteSite + "\n"+  remoteMethodStatus );
			}

			// loop through the remote target types
			for( int i = 0; i < soapRetVal.length-1; i++){
				retVal.add(soapRetVal[i+1].getValue());
			}
		} 
		catch (Exception ex) 
		{
			// All failures are rethrown with a registry message prefix; the site handler only
			// reports a generic error.
			throw new Exception( registry.getString("wkfGetTemplatesFailed") + "\n" + ex);
		}

		return retVal;
	}

    /**
	 * Append text to the current messages
	 */
	private void displayMessage(String text)
	{
	 	// No line break is added, so callers end each message with one; sendData's block ends with
	 	// "\n".
	 	messageBox.append(text);
	}

	/**
	 * These methods simply add separator panels.
	 */
	private JPanel addSeparator() 
	{
		// Adds a horizontal rule with titleSeparatorH pixels of space above and below, used
		// between groups of rows.
		JPanel tempPanel = new JPanel();
		tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));
		tempPanel.add(Box.createVerticalStrut(titleSeparatorH));
		tempPanel.add(new JSeparator());
		tempPanel.add(Box.createVerticalStrut(titleSeparatorH));
		return tempPanel;
	}

	/**
	 * Vertical separator, laid out along BoxLayout.X_AXIS.
	 */
	private JPanel addVSeparator() 
	{
		JPanel separatorPanel = new JPanel();
		separatorPanel.setLayout(new BoxLayout(separatorPanel, BoxLayout.X_AXIS));
		// Vertical struts along an X axis add height, not width; the horizontal space around the
		// rule comes from the 24-pixel side borders.
		int separatorV = 5;
		separatorPanel.add(Box.createVerticalStrut(separatorV));
		separatorPanel.add(new JSeparator(SwingConstants.VERTICAL));
		separatorPanel.add(Box.createVerticalStrut(separatorV));
		
		separatorPanel.setBorder(BorderFactory.createEmptyBorder(12,24,12,24));
		return separatorPanel;
	}
	
	/**
	 * Adds space only above the rule, closing the input column directly above the message panel.
	 */
	private JPanel addSeparator2()
	{
		JPanel separatorPanel2 = new JPanel();
		separatorPanel2.setLayout(new BoxLayout(separatorPanel2, BoxLayout.Y_AXIS));
		separatorPanel2.add(Box.createVerticalStrut(titleSeparatorH));
		separatorPanel2.add(new JSeparator());
		return separatorPanel2;
	}
	
	/*
	 * ActionListenerInterface
	 * 
	 **/
	public void actionPerformed(ActionEvent e)
	{
		// Each branch compares the source with a stored component, so the component fields must be
		// assigned before events arrive.
		Object object = e.getSource();
		if (object == null)
		{	 
			return;
		}
		
		if (object == addOwnerButton)
		{
			// Obtain the user
			Object userTmp = userCombo.getSelectedItem();
  			if (userTmp == null) 
  			{
    			JOptionPane.showMessageDialog(this, "Please select a user before addin an Owner.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
    			return;
  			} 
  			processOwner = (IMANComponentUser)userTmp;
  			processOwnerText.setText(processOwner.toString()); 
  			processOwnerText.setBackground(noReqColor);
		}
		else if (object == addResourcesButton)
		{
			// Obtain the user
			Object userTmp = userCombo.getSelectedItem();
  			if ( userTmp == null) 
  			{
    			JOptionPane.showMessageDialog(this, "Please select a user before adding a Resource.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
    			return;
  			}
  			
  			IMANComponentUser user = (IMANComponentUser)userTmp;
  			
			// Check for duplicate entries
  			if (resourceListVector.contains(user)) 
  			{
    			JOptionPane.showMessageDialog(this, "The Resource \"" + user.toString() + "\" already exists on the list and will not be added.", "Resource Exists", JOptionPane.WARNING_MESSAGE);
    			return;
  			}	
  			resourceListVector.add(user); //vector
  			resourceList.setListData(resourceListVector); //JList
  			resourceList.setBackground(noReqColor); // remove pink color for a required field
  	
  			// Update resource count string
  			resourceCountText.setText(String.valueOf(++resourceCount));		
		}
		else if (object == removeButton)
		{
			// Check if the list is empty. If so, show a dialog and quit.
  			if (resourceList.getModel().getSize() < 1) 
  			{
    			JOptionPane.showMessageDialog(this, "Currently there are no resources to be removed.", "Nothing to Remove", JOptionPane.WARNING_MESSAGE);
    			return;
  			}
  	
  			// Obain the selected resources and remove them
  			// Vector first, then JList.
  			if (resourceList.getSelectedIndex() < 0) 
  			{
    			JOptionPane.showMessageDialog(this, "Please select Users to be removed.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
    			return;
  			}

  			int[] selectedIndieces = resourceList.getSelectedIndices();

  			// Remove from the indeces from the bottom up.
  			for(int i = selectedIndieces.length - 1; i > -1; i--) 
  			{
    			resourceListVector.removeElementAt(selectedIndieces[i]); //vector
    			resourceCount--;
  			}
  			resourceList.setListData(resourceListVector); //JList
  			resourceCountText.setText(String.valueOf(resourceCount));
  			// reset list background to pink if empty
  			if(resourceList.getModel().getSize() < 1) 
  			{
    			resourceList.setBackground(reqColor); // pink color for a required field
  			}	
		}
		else if (object == sendButton)
		{
			// Check if sufficient data was entered. If not, show dialog and quit.
  			String check = verifyInput();
  			if (!check.equals("")) 
  			{
    			JOptionPane.showMessageDialog(this, check, "Missing Data", JOptionPane.WARNING_MESSAGE);
    			return;
  			}	
  			processData();	
		}
		else if (object == clearButton)
		{
			// Not much to do here. Just empty out the fields with their defaults.
  			processPoolList.clearSelection();
  			resourceListVector.clear();
  			resourceList.setListData(resourceListVector);
  			resourceList.setBackground(reqColor); // set pink color for a required field
  			resourceCount = 0;
  			resourceCountText.setText("0");
  			deadlineDate = null;
  			// The cast selects the Date overload of setDate for the null argument.
  			deadlineButton.setDate((Date) null);
  			deadlineButton.setBackground(reqColor);
  			processNameText.setText("");
  			processNameText.setBackground(reqColor);
  			// This fires the site handler, which empties the template combo and returns early
  			// because the index is negative.
  			appGuidsCombol.setSelectedIndex(-1);
  			appGuidsCombol.setBackground(reqColor);
  			wkfTemplateCombo.setSelectedIndex(-1);
  			wkfTemplateCombo.setEnabled(false);
  			messageBox.setText("");               
		}   	
		else if (object == dismissButton)
		{
			// disposeDialog is inherited from the dialog base class and closes the window.
			disposeDialog();
		}
		else if (object == groupCombo)
		{
			Object object2 = groupCombo.getSelectedItem();
    		// A null selection occurs while the combo is being emptied or cleared, and nothing
    		// needs to be rebuilt then.
    		if( object2 == null) 
    		{
     			return;
    		}

    		if( roleCombo.getItemCount() > 0) 
    		{
      			// Emptying the role combo fires the role handler with a null selection, which
      			// returns at once.
      			roleCombo.removeAllItems();
    		}
    
    		if( userCombo.getItemCount() > 0) 
    		{
      			userCombo.removeAllItems();
    		}

    		// The star entry lists every role loaded at build time; a concrete group lists only
    		// its own roles.
    		if(object2.toString().equals(star)) 
    		{
    			// build the role list
    			for (int i = 0; i < allRoles.length; i++) 
    			{ 
    				roleCombo.addItem(allRoles[i]);
    			}
    		} 
    		else 
    		{
	      		try 
	      		{
			        selectedGoup = (IMANComponentGroup)object2;
		        
			        // This local array shadows the allRoles field, which keeps the full role
			        // extent for the star case.
			        IMANComponentRole[] allRoles = selectedGoup.getRoles();

			        // build the role combo
			        for(int i = 0; i < allRoles.length; i++) 
			        {
			          	roleCombo.addItem(allRoles[i]);
			        }
	      		}
	      		catch(IMANException ex){}
    		} 
			
			roleCombo.setEnabled(true);
			userCombo.setEnabled(true);
			
			// set to the first
			if(roleCombo.getItemCount()>0)
			{
				// Selecting the first role fires the role handler, which fills the users; an empty
				// role combo leaves the users empty.
				roleCombo.setSelectedIndex(0);
			}
		
		}
		else if (object == roleCombo)
		{
			 // Check for null because this box can be empty initially
		   Object object2 = roleCombo.getSelectedItem();
		   // The role combo fires with a null selection while it is being emptied, so the handler
		   // returns.
		   if( object2 == null) 
		   {
		     return;
		   }
		
		   if( userCombo.getItemCount() > 0) 
		   {
		     	userCombo.removeAllItems();
		   }
		   
		   try 
		   {
			   // With the star group, users come from every group that holds the chosen role; a
			   // user found in several such groups is added once per group.
			   if( groupCombo.getSelectedItem().toString().equals(star)) 
			   {			   	  
				  IMANComponentGroup[] groups = null;
				  IMANComponentRole r = (IMANComponentRole)object2;
				  groups = r.getAllGroups();   		      
				  // Build the user list
				  for (int i = 0; i < groups.length; i++) 
				  {
					 IMANComponentUser[] ownedBy = r.getUsers(groups[i]);
					 for (int j = 0; j < ownedBy.length; j++) 
					 {
			   			userCombo.addItem(ownedBy[j]); 
				 	 }
			   }	   
			   }
			   else 
			   {		   	
				  //	for selected group   		      
				  IMANComponentRole r = (IMANComponentRole)object2;
				  // selectedGoup was set by the group handler when the current concrete group was
				  // chosen.
				  IMANComponentUser[] ownedBy = r.getUsers(selectedGoup);
				  
				  // Build the user list
				  for (int i = 0; i < ownedBy.length; i++) 
				  {
					 userCombo.addItem(ownedBy[i]); 
			   	 }
			   }
			
				// set to the first
				if(userCombo.getItemCount()>0)
				{
					// Preselects the first user, so Add Resource and Set Owner have a default
					// choice.
					userCombo.setSelectedIndex(0);
				}
			
		   }
		   catch (IMANException ex){ MessageBox.post(ex); }
		  
		}
		else if (object == appGuidsCombol)
		{
			// Old templates are removed first, so a failed load or a cleared site leaves no stale
			// choices.
			wkfTemplateCombo.removeAllItems();
			
			int selectedIndex=appGuidsCombol.getSelectedIndex();
			// nothing to load when the selection has been cleared
			if (selectedIndex < 0)
			{
				return;
			}
			String item = (String)appGuidsCombol.getItemAt(selectedIndex);

			Vector response = null;
			try
			{
				response = wkfGetTemplates(item);
				// An empty template list is treated like a failed call, so the combo stays
				// disabled and verifyInput keeps reporting it as missing.
				if(response.size() == 0) 
				{
					throw new Exception();
				}
			} 
			catch (Exception ex) 
			{
				MessageBox.post("Failed getting templates", "Error", MessageBox.ERROR);
				return;
			}
			 
			// update the combo list with valid send options
			 for (int i = 0; i < response.size(); i++) 
			 {
				wkfTemplateCombo.addItem(response.elementAt(i));
			 }
			 
			// enable the combo and initialize
			wkfTemplateCombo.setEnabled(true);			
			// Selects the first template, which satisfies the template check in verifyInput.
			wkfTemplateCombo.setSelectedIndex(0);
			
			// reset background
			appGuidsCombol.setBackground(noReqColor);
		}
		else if (object == deadlineButton)
		{
			// Records the current time only as a sign that the deadline was set; the value sent
			// comes from deadlineButton.getDate() in processData.
			deadlineDate = new Date();
			
			// reset background
			deadlineButton.setBackground(noReqColor);			
		}
	}
	
	/*
	 * ListSelectionListenerInterface
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Only the pool list registers this listener; its background turns pink whenever its
		// selection becomes empty, for example after Clear.
		if(e.getSource() == processPoolList) 
		{
      		if(processPoolList.getSelectedIndex() > -1) 
      		{
        		processPoolList.setBackground(noReqColor); // remove pink color for a required field
      		} 
      		else 
      		{
        		processPoolList.setBackground(reqColor); // pink color for a required field
      		}
    	}	
	}

	/*
	 * KeyListenerInterface
	 */
	public void keyTyped(KeyEvent ev) 
	{
		// Any typed character clears the pink background; keyReleased turns it pink again if the
		// field is empty.
		if(ev.getSource() == processNameText) 
		{
      		processNameText.setBackground(noReqColor); // remove pink color for a required field
    	}
	}

	/**
	 * Runs for both components that register this listener, so while the owner is unset, a key
	 * pressed in the process name field also shows this warning.
	 */
	public void keyPressed(KeyEvent ev)
	{
		// Tell user the proper way of populating processOwnerText field
    	if( processOwnerText.getText().equals("") ) 
    	{
      		String ownerText = processOwnerText.getText();
      		processOwnerText.setText(ownerText);
      		JOptionPane.showMessageDialog(this, "Please use the \"Set Owner\" button to populate the Owner field.", "Use \"Set Owner\"", JOptionPane.WARNING_MESSAGE);
    	}
	}

	public void keyReleased(KeyEvent ev)
	{
		Object object = ev.getSource();
		if (object == processNameText)
	  	{
      		// Restores the pink background once the field has been emptied, for example by
      		// deleting the last character.
      		if(processNameText.getText().equals("")) 
      		{
        		processNameText.setBackground(reqColor); // pink color for a required field
      		}
    	}
    	else if (object == processOwnerText)
    	{
      		// Keeps the owner label's background consistent with whether it holds a name.
      		if(processOwnerText.getText().equals("")) 
      		{
        		processOwnerText.setBackground(reqColor); // pink color for a required field
      		} 
      		else 
      		{
        		processOwnerText.setBackground(noReqColor); // remove pink color for a required field
      		}
    	}
	}
	
	/*
	 * Intialize the TcEng application registry entries
	 */
	public void getappGuidsEng() 
	{	
		// Loads the registry only on the first call for the class. GetRegistryInfo fills
		// NewObjectLinkCommand.appEntries, which is then cached here.
		if(appRegEntries == null) 
		{
	  		new GetRegistryInfo(frame, true).startLoadingAppRegInfo();
	  		appRegEntries = NewObjectLinkCommand.appEntries;
	  		if(appRegEntries == null)
	  		{
	  			// With no entries, appGuidsEng stays empty, and the constructor then shows the
	  			// error instead of building the dialog.
	  			return;
	  		}
		}
		Set keys = appRegEntries.keySet();
		NewObjectLinkCommand.AppEntry app;
		Object key;
    	Iterator it = keys.iterator();
    	
    	while(it.hasNext()) 
    	{
  			key = it.next();
			app = (NewObjectLinkCommand.AppEntry)appRegEntries.get(key);
			// Keeps only entries whose appName starts with a fixed product prefix; the entry's
			// key, not its name, becomes a site choice.
			if(!app.appName.startsWith("Teamcenter Engineering"))
			{
				continue;
			}
			// HashMap iteration order is unspecified, so the order of sites in the combo follows
			// the map, not insertion order.
			appGuidsEng.add(key);
		}
	}
	
	/*
	 * Used to format date with proper pattern (yyyy-MM-dd).
	 */
	private String dateFormat(Date date)
	{
		// A new formatter is created per call. The pattern pads month and day to two digits, so
		// month 3, day 5 is written as "-03-05" after the four-digit year.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);       
	}
	
}
