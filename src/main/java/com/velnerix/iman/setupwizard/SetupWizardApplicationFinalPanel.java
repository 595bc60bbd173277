/*
 * Runs the last step of a setup wizard: it shows which records will be created, and when the Yes
 * button is pressed it queues a session operation that creates a volume, roles, groups,
 * role-to-group links, persons and users from the choices held by the wizard's other panels.
 * Showing the panel calls processGroupRoles, which looks up each selected group and role and fills
 * the shared lists, map and flags that decide which rows are visible and which steps startProcess
 * later runs. startProcess runs the steps in a fixed order, marks each row's status icon in
 * progress and then success or error, and collects server error text in one string per step.
 * Clicking a finished status icon shows that step's collected text; hiding the panel clears that
 * text, the lists and the icons.
 */
package com.velnerix.iman.setupwizard;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANComponentVolumeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class SetupWizardApplicationFinalPanel extends AbstractWizardStepPanel
{
	// Empty message marker; compared by reference to detect "no errors recorded"
	private static final String BLANK = "";

	private SetupWizardApplicationMainPanel mainPanel;
	private JButton yesButton;
	private JCheckBox createPersonCheckBox;
	private JLabel personStatus;
	private JCheckBox createRoleCheckBox;
	private JLabel roleStatus;
	private JCheckBox createVolumeCheckBox;	
	private JLabel volumeStatus;
	private JCheckBox createGroupCheckBox;
	private JLabel groupStatus;
	private JCheckBox addRoleToGroupCheckBox;
	private JLabel addRoleToGroupStatus;
	private JCheckBox createUserCheckBox;
	private JLabel userStatus;
	/**
	 * Each of these six strings collects the error text of one step; it stays the BLANK instance
	 * until something is appended, and both startProcess and the click handler test it by
	 * reference to choose between success and error.
	 */
	private String volumeErrorMessages = BLANK;
	private String userErrorMessages = BLANK;
	private String groupErrorMessages = BLANK;
	private String addRoleErrorMessages = BLANK;
	private String roleErrorMessages = BLANK;
	private String personErrorMessages = BLANK;

	private IMANSession session;
	private AIFDesktop desktop;
	/**
	 * Type components used to find and create records; the group and role types are loaded once in
	 * processGroupRoles, while the user and person types are fetched again on every run of
	 * startProcess.
	 */
	private IMANComponentRoleType roleType = null;
	private IMANComponentGroupType groupType = null;
	private IMANComponentUserType userType = null;
	private IMANComponentPersonType personType = null;
	/**
	 * Registry that supplies every label, message and icon by key.
	 */
	private Registry r;

	/**
	 * Filled by processGroupRoles: names of groups and roles whose lookup found nothing, and for
	 * each group name the Vector of roles still to attach; each of the three flags below is true
	 * when its collection is non-empty.
	 */
	private Vector groupsToCreate = null;
	private Vector rolesToCreate = null;
	private Hashtable addRolesToGroup = null;
	private boolean createNewRole = false;
	private boolean createNewGroup = false;
	private boolean addRoleToGroup = false;
	
	/**
	 * Set by createVolume and read by createGroups, so groups created in the same run are given
	 * this volume's string form.
	 */
	private IMANComponentVolume volume = null;

	private JPanel processPanel;
	/**
	 * Group/role separator read from the group-role panel; it is also reused in the status text
	 * built by addRolesToGroup.
	 */
	private String separator;

	
	public SetupWizardApplicationFinalPanel(SetupWizardApplicationMainPanel parent)
	{
		super(parent);
		this.r = Registry.getRegistry(this);
		this.mainPanel = parent;
		// The collections are created here once and only cleared afterwards, so processGroupRoles
		// and setPanelDisplay can rely on them never being null.
		groupsToCreate = new Vector();
		rolesToCreate = new Vector();
		addRolesToGroup = new Hashtable();
		initializePanel();
	}
	
	
	private void initializePanel()
	{
		JPanel internalPanel1 = new JPanel(new VerticalLayout(30, 10, 10, 5, 5));
		yesButton = new JButton(r.getString("yes"));
		yesButton.setEnabled(false);
		JLabel confirmLabel = new JLabel(r.getString("confirmCreateAll"));
		JPanel tmpPanel = new JPanel(new HorizontalLayout());
		tmpPanel.add("left.bind.left.center", confirmLabel);
		tmpPanel.add("left.nobind.left.center", this.yesButton);
		// Volume, role, group and add-role rows start hidden and are shown by setPanelDisplay only
		// when that step will run; the person and user rows are visible from the start.
		this.createVolumeCheckBox = new JCheckBox(r.getString("creatingVolume"));
		createVolumeCheckBox.setEnabled(false);
		createVolumeCheckBox.setVisible(false);
		volumeStatus = new JLabel(BlankIcon.icon16x16);
		createRoleCheckBox = new JCheckBox(r.getString("creatingRole"));
		createRoleCheckBox.setEnabled(false);
		createRoleCheckBox.setVisible(false);
		roleStatus = new JLabel(BlankIcon.icon16x16);
		createGroupCheckBox = new JCheckBox(r.getString("creatingGroup"));
		createGroupCheckBox.setEnabled(false);
		createGroupCheckBox.setVisible(false);
		groupStatus = new JLabel(BlankIcon.icon16x16);
		addRoleToGroupCheckBox = new JCheckBox(r.getString("addRoleToGroup"));
		addRoleToGroupCheckBox.setEnabled(false);
		addRoleToGroupCheckBox.setVisible(false);
		addRoleToGroupStatus = new JLabel(BlankIcon.icon16x16);
		this.createPersonCheckBox = new JCheckBox(r.getString("creatingPerson"));
		createPersonCheckBox.setEnabled(false);
		createPersonCheckBox.setVisible(true);
		personStatus = new JLabel(BlankIcon.icon16x16);
		this.createUserCheckBox = new JCheckBox(r.getString("creatingUser"));
		createUserCheckBox.setEnabled(false);
		createUserCheckBox.setVisible(true);
		userStatus = new JLabel(BlankIcon.icon16x16);
		
		// Rows follow the order in which startProcess runs the steps: volume, role, group,
		// add-role, person, user.
		processPanel = new JPanel(new PropertyLayout(5, 20, 5, 5, 20, 20));
		processPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		processPanel.add("1.1.left.top.resizable.resizable", createVolumeCheckBox);
		processPanel.add("1.2.right.center.resizable.resizable", volumeStatus);
		processPanel.add("2.1.left.top.resizable.resizable", createRoleCheckBox);
		processPanel.add("2.2.right.center.resizable.resizable", roleStatus);
		processPanel.add("3.1.left.top.resizable.resizable", createGroupCheckBox);
		processPanel.add("3.2.right.center.resizable.resizable", groupStatus);
		processPanel.add("4.1.left.top.resizable.resizable", addRoleToGroupCheckBox);
		processPanel.add("4.2.right.center.resizable.resizable", addRoleToGroupStatus);
		processPanel.add("5.1.left.top.resizable.resizable", createPersonCheckBox);
		processPanel.add("5.2.right.center.resizable.resizable", personStatus);
		processPanel.add("6.1.top.resizable.resizable", createUserCheckBox);
		processPanel.add("6.2.right.center.resizable.resizable", userStatus);

		JPanel rightPanel = new JPanel(new VerticalLayout());
		rightPanel.add("top.bind.left.center", tmpPanel);
		rightPanel.add("top.bind.left.center", processPanel);

		JPanel tmpPanel1 = new JPanel(new HorizontalLayout());
		tmpPanel1.add("left.bind.left.center",
			new JLabel(r.getOverlayImageIcon(
			"stepBackground.ICON", "finish32.ICON",
			ImageUtilities.TOP)));
		tmpPanel1.add("unbound.nobind.center.center", rightPanel);
		internalPanel1.add("top.nobind.left.center",
			new JLabel(this.r.getString("setupFinalHeader"),
			this.r.getImageIcon("setupWizard.ICON"), SwingConstants.CENTER));
		internalPanel1.add("top.bind", new Separator());
		internalPanel1.add("top.nobind.left.center", tmpPanel1);
		add("left.nobind.left.center", internalPanel1);
		
		yesButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The work runs as a session operation rather than directly in the listener;
				// startProcess disables this button and the wizard's navigation buttons while it
				// runs.
				ProcessInputs process = new ProcessInputs(
					r.getString("processingInputs.MESSAGE"));
				session.queueOperation(process);
			}
		});
		
		// One listener serves all six status labels; it picks that step's error text and its
		// success or error message by comparing the event source with each label.
		MouseAdapter mouseAdapter = new MouseAdapter() 
		{	public void mouseClicked(MouseEvent e)
			{
				JLabel label = (JLabel) e.getSource();
				String message = null;
				String title = null;
				String errorMessage = null;
				// Type 3 is kept when the step recorded errors; each success branch switches to 1
				// and drops the detail text.
				int messageType = 3;

				if (label == volumeStatus)
				{
					errorMessage = volumeErrorMessages;
					if (errorMessage != BLANK)
						message = r.getString("volumeErrorMessage");
					else
					{	
						message = r.getString("volumeSuccessMessage");
						errorMessage = null;
						messageType = 1;
					}
					title = r.getString("setupMessage");
				}
				else if (label == roleStatus)
				{
					errorMessage = roleErrorMessages;
					if (errorMessage != BLANK)
						message = r.getString("roleErrorMessage");
					else
					{	
						message = r.getString("roleSuccessMessage");
						errorMessage = null;
						messageType = 1;
					}
					title = r.getString("setupMessage");
				}
				else if (label == groupStatus)
				{
					errorMessage = groupErrorMessages;
					if (errorMessage != BLANK)
						message = r.getString("groupErrorMessage");
					else
					{	
						message = r.getString("groupSuccessMessage");
						errorMessage = null;
						messageType = 1;
					}
					title = r.getString("setupMessage");
				}
				else if (label == addRoleToGroupStatus)
				{
					errorMessage = addRoleErrorMessages;
					if (errorMessage != BLANK)
						message = r.getString("addRoleErrorMessage");
					else
					{	
						message = r.getString("addRoleSuccessMessage");
						errorMessage = null;
						messageType = 1;
					}
					title = r.getString("setupMessage");
				}
				else if (label == personStatus)
				{
					errorMessage = personErrorMessages;
					if (errorMessage != BLANK)
						message = r.getString("personErrorMessage");
					else
					{	
						message = r.getString("personSuccessMessage");
						errorMessage = null;
						messageType = 1;
					}
					title = r.getString("setupMessage");
				}
				else if (label == userStatus)
				{
					errorMessage = userErrorMessages;
					if (errorMessage != BLANK)
						message = r.getString("userErrorMessage");
					else
					{	
						message = r.getString("userSuccessMessage");
						errorMessage = null;
						messageType = 1;
					}
					title = r.getString("setupMessage");
				}
				// The status icons must be ImageIcons here; clicks are ignored while the icon is
				// marked InProgress or described as Blank, so a dialog opens only for rows whose
				// step has ended and had its description reset to BLANK.
				String iconDescription = ((ImageIcon) label.getIcon()).getDescription();	
				if (iconDescription.equals("InProgress") || iconDescription.equals("Blank"))
					return;
					
				if (errorMessage != null)
				{
					// Strips one leading newline, which createPerson puts before each of its
					// notes, and one trailing newline, which updateErrorMessage puts after each
					// entry; a text of newline, A, newline, B, newline reaches the dialog as A,
					// newline, B.
					if (errorMessage.startsWith("\n"))
						errorMessage = errorMessage.substring(1, errorMessage.length());
					if (errorMessage.endsWith("\n"))
						errorMessage = errorMessage.substring(0, errorMessage.length()-1);
				}
				MessageBox.post(message, errorMessage, title, messageType);	
			}
		};
		
		volumeStatus.addMouseListener(mouseAdapter);
		roleStatus.addMouseListener(mouseAdapter);
		groupStatus.addMouseListener(mouseAdapter);
		addRoleToGroupStatus.addMouseListener(mouseAdapter);
		personStatus.addMouseListener(mouseAdapter);
		userStatus.addMouseListener(mouseAdapter);
	}
	
	
	/**
	 * With true, fetches the session and desktop lazily, recomputes what must be created and shows
	 * the matching rows; with false, clears all results of an earlier run so a later visit starts
	 * fresh. In both cases the Yes button follows the argument.
	 */
	public void setPanelDisplay(boolean disp)
	{
		if (disp)
		{
			if (session == null)
				session = (IMANSession) mainPanel.getApplication().getSession();
			if (desktop == null)
				desktop = mainPanel.getApplication().getDesktop();
			// The desktop shows busy while processGroupRoles does its server lookups and is set
			// idle afterwards.
			desktop.setBusy(r.getString("processingGroupRoles"));
	
			processGroupRoles();
			
			desktop.setIdle();
			session.setReadyStatus();
			
			// The volume row follows the choice made on the branch panel; the other three rows
			// follow the flags just recomputed.
			if (((SetupWizardApplicationBranchPanel) mainPanel.getPanel((short) 4)).isVolumeCreate())
				createVolumeCheckBox.setVisible(true);
			else
				createVolumeCheckBox.setVisible(false);
			if (createNewRole)
				createRoleCheckBox.setVisible(true);
			else
				createRoleCheckBox.setVisible(false);
			if (createNewGroup)
				createGroupCheckBox.setVisible(true);
			else
				createGroupCheckBox.setVisible(false);
			if (addRoleToGroup)
				addRoleToGroupCheckBox.setVisible(true);
			else
				addRoleToGroupCheckBox.setVisible(false);
		}
		else
		{
			// Resetting to the BLANK instance itself, not just to some empty string, matters
			// because success is detected by reference.
			volumeErrorMessages = BLANK;
			roleErrorMessages = BLANK;
			groupErrorMessages = BLANK;
			addRoleErrorMessages = BLANK;
			personErrorMessages = BLANK;
			userErrorMessages = BLANK;
			rolesToCreate.clear();
			groupsToCreate.clear();
			addRolesToGroup.clear();
			
			Icon icon = BlankIcon.icon16x16;
			volumeStatus.setIcon(icon);
			roleStatus.setIcon(icon);
			groupStatus.setIcon(icon);
			addRoleToGroupStatus.setIcon(icon);
			personStatus.setIcon(icon);
			userStatus.setIcon(icon);
		}
		yesButton.setEnabled(disp);
	}	
	
	
	/**
	 * Each time the panel is added to a container the navigation is reset: Home and Back on, Next
	 * and Finish off, and every step checkbox unchecked.
	 */
	public void addNotify()
	{
		super.addNotify();
		setButtons();
	}

	private void setButtons()
	{
		wizardPanel.getHomeButton().setEnabled(true);
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getNextButton().setEnabled(false);
		wizardPanel.getFinishButton().setEnabled(false);
		createPersonCheckBox.setSelected(false);
		createRoleCheckBox.setSelected(false);
		createVolumeCheckBox.setSelected(false);
		createGroupCheckBox.setSelected(false);
		addRoleToGroupCheckBox.setSelected(false);
		createUserCheckBox.setSelected(false);
	}
	
	/**
	 * Runs on the session's operation queue through ProcessInputs. Steps go in dependency order:
	 * the volume first because createGroups passes it to each new group, roles and groups before
	 * addRolesToGroup looks them up, and users last because createUser finds their group and role.
	 * A failing step marks its row as an error but does not stop later steps; success becomes
	 * false if any step fails.
	 */
	private void startProcess()
	{
		boolean success = true;
		yesButton.setEnabled(false);
		wizardPanel.getBackButton().setEnabled(false);
		wizardPanel.getHomeButton().setEnabled(false);
		wizardPanel.getNextButton().setEnabled(false);
		wizardPanel.getFinishButton().setEnabled(false);

		if (((SetupWizardApplicationBranchPanel) mainPanel.getPanel((short) 4)).isVolumeCreate())
		{
			createVolumeCheckBox.setSelected(true);
			volumeStatus.setIcon(r.getImageIcon("defaultInprogress.ICON"));
			((ImageIcon) volumeStatus.getIcon()).setDescription("InProgress");
			if (createVolume())
			{
				volumeStatus.setIcon(r.getImageIcon("defaultSuccess.ICON"));
				volumeStatus.setToolTipText(r.getString("volumeSuccessMessage"));
			}
			else
			{
				success = false;
				volumeStatus.setIcon(r.getImageIcon("defaultError.ICON"));
				volumeStatus.setToolTipText(r.getString("volumeErrorMessage"));
			}
			((ImageIcon) volumeStatus.getIcon()).setDescription(BLANK);
			session.setReadyStatus();
		}
		
		if (createNewRole)
		{
			createRoleCheckBox.setSelected(true);
			roleStatus.setIcon(r.getImageIcon("defaultInprogress.ICON"));
			((ImageIcon) roleStatus.getIcon()).setDescription("InProgress");
			if (createRoles())
			{
				roleStatus.setIcon(r.getImageIcon("defaultSuccess.ICON"));
				roleStatus.setToolTipText(r.getString("roleSuccessMessage"));
			}
			else
			{
				success = false;
				roleStatus.setIcon(r.getImageIcon("defaultError.ICON"));
				roleStatus.setToolTipText(r.getString("roleErrorMessage"));
			}
			((ImageIcon) roleStatus.getIcon()).setDescription(BLANK);
			session.setReadyStatus();
		}

		if (createNewGroup)
		{
			createGroupCheckBox.setSelected(true);
			groupStatus.setIcon(r.getImageIcon("defaultInprogress.ICON"));
			((ImageIcon) groupStatus.getIcon()).setDescription("InProgress");
			if (createGroups())
			{
				groupStatus.setIcon(r.getImageIcon("defaultSuccess.ICON"));
				groupStatus.setToolTipText(r.getString("groupSuccessMessage"));
			}
			else
			{
				success = false;
				groupStatus.setIcon(r.getImageIcon("defaultError.ICON"));
				groupStatus.setToolTipText(r.getString("groupErrorMessage"));
			}
			((ImageIcon) groupStatus.getIcon()).setDescription(BLANK);
			session.setReadyStatus();
		}

		if (addRoleToGroup)
		{
			addRoleToGroupCheckBox.setSelected(true);
			addRoleToGroupStatus.setIcon(r.getImageIcon("defaultInprogress.ICON"));
			((ImageIcon) addRoleToGroupStatus.getIcon()).setDescription("InProgress");
			if (addRolesToGroup())
			{
				addRoleToGroupStatus.setIcon(r.getImageIcon("defaultSuccess.ICON"));
				addRoleToGroupStatus.setToolTipText(r.getString("addRoleSuccessMessage"));
			}
			else
			{
				success = false;
				addRoleToGroupStatus.setIcon(r.getImageIcon("defaultError.ICON"));
				addRoleToGroupStatus.setToolTipText(r.getString("addRoleErrorMessage"));
			}
			((ImageIcon) addRoleToGroupStatus.getIcon()).setDescription(BLANK);
			session.setReadyStatus();
		}

		// If the user or person type cannot be loaded, bypass skips the whole person and user loop
		// and both rows end in error with the server text.
		boolean bypass = false;
		try
		{
			userType = (IMANComponentUserType) session.getTypeComponent("User");
			personType = (IMANComponentPersonType) session.getTypeComponent("Person");
		}
		catch (IMANException e)
		{
			bypass = true;
			success = false;
			personErrorMessages = updateErrorMessage(personErrorMessages, e);
			userErrorMessages = updateErrorMessage(userErrorMessages, e);
		}
		
		if (!bypass)
		{
			// Each table row is a Vector: element 0 is the user id, element 1 is the person-info
			// Vector whose first element is the person name, and the last element is the
			// group-role string.
			Vector vContents = ((SetupWizardApplicationUserGroupPanel) 
				mainPanel.getPanel((short) 6)).getTableContents();

			createUserCheckBox.setSelected(true);
			createPersonCheckBox.setSelected(true);
			for (int i=0; i<vContents.size(); i++)
			{
				Vector vElements = (Vector) vContents.elementAt(i);
				Vector vPersonInfo = (Vector) vElements.elementAt(1);
				String name = (String) vPersonInfo.firstElement();
				String userId = (String) vElements.firstElement();
				String groupRole = (String) vElements.lastElement();
	
				String status = r.getString("creatingPerson") + " " + name;
				session.setStatus(status);
				
				personStatus.setIcon(r.getImageIcon("defaultInprogress.ICON"));
				((ImageIcon) personStatus.getIcon()).setDescription("InProgress");
				// createPerson and createUser return nothing; their failures show only as text
				// added to personErrorMessages and userErrorMessages, which are checked after the
				// loop.
				createPerson(name, vPersonInfo);		
				session.setReadyStatus();

				status = r.getString("creatingUser") + " " + userId;
				session.setStatus(status);

				userStatus.setIcon(r.getImageIcon("defaultInprogress.ICON"));
				((ImageIcon) userStatus.getIcon()).setDescription("InProgress");
				createUser(userId, groupRole, name);
			}
			session.setReadyStatus();
		}
		// The person and user rows each get one verdict for the whole table: any text collected
		// for any row, including an already-exists note, turns the row to error.
		if (!bypass && personErrorMessages == BLANK)
		{
			personStatus.setIcon(r.getImageIcon("defaultSuccess.ICON"));
			personStatus.setToolTipText(r.getString("personSuccessMessage"));
		}
		else
		{
			success = false;
			personStatus.setIcon(r.getImageIcon("defaultError.ICON"));
			personStatus.setToolTipText(r.getString("personErrorMessage"));
		}
		((ImageIcon) personStatus.getIcon()).setDescription(BLANK);
		if (!bypass && userErrorMessages == BLANK)
		{
			userStatus.setIcon(r.getImageIcon("defaultSuccess.ICON"));
			userStatus.setToolTipText(r.getString("userSuccessMessage"));
		}
		else
		{
			success = false;
			userStatus.setIcon(r.getImageIcon("defaultError.ICON"));
			userStatus.setToolTipText(r.getString("userErrorMessage"));
		}
		((ImageIcon) userStatus.getIcon()).setDescription(BLANK);
		// Yes and Back stay disabled after a run; only Next and Home are enabled again.
		wizardPanel.getNextButton().setEnabled(true);
		wizardPanel.getHomeButton().setEnabled(true);
		
		if (success)
			MessageBox.post(r.getString("setupSuccess.MESSAGE"),
				r.getString("setupMessage"), MessageBox.INFORMATION);
		else
			MessageBox.post(r.getString("setupFailed.MESSAGE"),
				r.getString("setupMessage"), MessageBox.INFORMATION);
	}
	
	/**
	 * Reads the name, node and paths from the volume panel and creates the volume, keeping it in
	 * volume for createGroups; on IMANException it records the server text and returns false.
	 */
	private boolean createVolume()
	{
		boolean success = true;
		SetupWizardApplicationVolumePanel volumePanel = (SetupWizardApplicationVolumePanel)
				mainPanel.getPanel((short) 5);
		
		try
		{
			IMANComponentVolumeType volumeType = 
				(IMANComponentVolumeType) session.getTypeComponent("ImanVolume");
			String volumeName = volumePanel.getVolumeName();
			String node = volumePanel.getNodeName();
			String[] pathNames = volumePanel.getPathNames();
	
			String status = r.getString("creatingVolume") + " " + volumeName;
			session.setStatus(status);			
	
			// NT maps to 0 and Unix to 2; if the panel reports neither, 0 is used.
			int machineType = 0;
			if (volumePanel.isMachineTypeNT())
				machineType = 0;
			else if (volumePanel.isMachineTypeUnix())
				machineType = 2;
			
			volume = volumeType.create(volumeName, node, pathNames, machineType);
		}
		catch (IMANException e)
		{
			success = false;
			volumeErrorMessages = updateErrorMessage(volumeErrorMessages, e);
		}
		return success;
	}

	/**
	 * Tries every name in rolesToCreate even after a failure, so one bad name does not block the
	 * rest; the result is false if any creation threw.
	 */
	private boolean createRoles()
	{
		boolean success = true;
		for (int i=0; i<rolesToCreate.size(); i++)
		{			
			String roleName = (String) rolesToCreate.elementAt(i);
			String status = r.getString("creatingRole") + " " + roleName;
			session.setStatus(status);
			try
			{
				roleType.create(roleName);				
			}
			catch (IMANException e)
			{
				roleErrorMessages = updateErrorMessage(roleErrorMessages, e);
				success = false;
			}
		}		
		return success;
	}
	
	/**
	 * Same pattern as createRoles over groupsToCreate; vol stays null while this panel has not
	 * created a volume.
	 */
	private boolean createGroups()
	{
		boolean success = true;
		String vol = null;
		if (volume != null)
			vol = volume.toString();
		for (int i=0; i<groupsToCreate.size(); i++)
		{
			String groupName = (String) groupsToCreate.elementAt(i);
			String status = r.getString("creatingGroup") + " " + groupName;
			session.setStatus(status);			
			try
			{
				groupType.create(groupName, "", false, vol, null, BLANK);
			}
			catch (IMANException e)
			{
				groupErrorMessages = updateErrorMessage(groupErrorMessages, e);
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * Walks the map's key and value enumerations side by side, pairing each group name with the
	 * Vector of role names built for it. Each group is locked, given its roles, saved and
	 * unlocked; on failure the error is recorded, the lock is released if it was taken, and the
	 * next group is still processed.
	 */
	private boolean addRolesToGroup()
	{
		boolean success = true;
		Enumeration theGroups = addRolesToGroup.keys();
		Enumeration theRoles = addRolesToGroup.elements();
		while (theGroups != null && theGroups.hasMoreElements() && 
			theRoles != null && theRoles.hasMoreElements())
		{
			Vector roles = (Vector) theRoles.nextElement();
			String groupName = (String) theGroups.nextElement();
			boolean locked = false;
			IMANComponentGroup group = null;
			
			try
			{
				group = groupType.find(groupName);
				group.lock();
				locked = true;
				for (int i=0; i<roles.size(); i++)
				{
					String roleName = (String) roles.elementAt(i);
					String status = r.getString("addRoleToGroup") + "-" + groupName + 
						separator + roleName;
					session.setStatus(status);
					group.addRole(roleType.find(roleName));
				}
				group.save();
				group.unlock();
			}
			catch (IMANException e)
			{
				success = false;
				addRoleErrorMessages = updateErrorMessage(addRoleErrorMessages, e);
				// locked is set only after lock() returns, so unlock is attempted only for a group
				// this method locked; an unlock failure is ignored so the first error stays the
				// one reported.
				if (locked)
				{
					try
					{
						group.unlock();
					}
					catch (IMANException ue) {}
				}
			}
		}			
		return success;
	}
	
	/**
	 * An exception from find is taken as not found. An existing person is left unchanged and an
	 * already-exists note is added to personErrorMessages instead, which later marks the person
	 * row as failed. personInfo needs at least eleven elements: index 0 is the name and indexes 1
	 * to 10 go to the ten PA fields.
	 */
	private void createPerson(String name, Vector personInfo)
	{
		IMANComponentPerson person = null;
		
		try
		{
			person = personType.find(name);
			personErrorMessages += ('\n' + name + " " + r.getString("alreadyExists"));
		}
		catch (IMANException e)
		{
			person = null;
		}
		if (person == null)
		{
			try
			{
				IMANComponentPerson iPerson = personType.create(name);
				iPerson.setPA1((String) personInfo.elementAt(1));
				iPerson.setPA2((String) personInfo.elementAt(2));
				iPerson.setPA3((String) personInfo.elementAt(3));
				iPerson.setPA4((String) personInfo.elementAt(4));
				iPerson.setPA5((String) personInfo.elementAt(5));
				iPerson.setPA6((String) personInfo.elementAt(6));
				iPerson.setPA7((String) personInfo.elementAt(7));
				iPerson.setPA8((String) personInfo.elementAt(8));
				iPerson.setPA9((String) personInfo.elementAt(9));
				iPerson.setPA10((String) personInfo.elementAt(10));
			}
			catch (IMANException e)
			{
				personErrorMessages = updateErrorMessage(personErrorMessages, e);
			}
		}
	}
	
	/**
	 * Splits groupRole on any character of separator: the first token is the group, and a role is
	 * taken only if exactly one token remains. With separator "/", "eng/lead" gives group eng and
	 * role lead, while "eng/lead/x" gives no role. The user is created only when the group was
	 * found and find raised no error for the id; userId is passed for three of the create
	 * arguments.
	 */
	private void createUser(String userId, String groupRole, String name)
	{
		separator = ((SetupWizardApplicationGroupRolePanel) mainPanel.getPanel(
			(short) 3)).getSeparator();
		StringTokenizer st = new StringTokenizer(groupRole, separator);
		String groupName = st.nextToken();
		String roleName = null;
		if (st.countTokens() == 1)
			roleName = st.nextToken();

		IMANComponentGroup group = null;
		try 
		{
			group = groupType.find(groupName);
    	}
		catch (IMANException imane)
		{
			userErrorMessages = userErrorMessages + r.getString("userErrorMessage") + ' ' +
				userId + " - ";
			userErrorMessages = updateErrorMessage(userErrorMessages, imane);
		}
		
		IMANComponentRole role = null;
		if ((roleName != null) && (roleName.length() > 0))
	    {
			try 
			{
				role = roleType.find(roleName);
	    	}
			catch(IMANException imane)
			{
				userErrorMessages = userErrorMessages + r.getString("userErrorMessage") + ' ' +
					userId + " - ";
				userErrorMessages = updateErrorMessage(userErrorMessages, imane);
			}
	    }
		
		IMANComponentUser user = null;
		try 
		{
			user = userType.find(userId);
			// An existing user is noted in userErrorMessages, so the user row ends in error even
			// though no server call failed.
			userErrorMessages = userErrorMessages + userId + " " + r.getString("alreadyExists") + '\n';
		}
		catch(IMANException imane){}

		if ((user == null) && (group != null))
		{
			try
			{
				userType.create(userId, name, userId, userId, group, role, null);
			}
			catch (IMANException e)
			{
				userErrorMessages = updateErrorMessage(userErrorMessages, e);
			}
		}
	}
	
	/**
	 * Rebuilds the plan from scratch each time the panel is shown. A group or role whose find
	 * throws is queued for creation once. A role is queued for its group unless that group exists
	 * and already lists a role with a matching role_name; roles for groups still to be created are
	 * always queued, so addRolesToGroup can attach them after createGroups.
	 */
	private void processGroupRoles()
	{
		groupsToCreate.clear();
		rolesToCreate.clear();
		createNewGroup = false;
		createNewRole = false;
		addRoleToGroup = false;
		addRolesToGroup.clear();
		
		SetupWizardApplicationGroupRolePanel gPanel = (SetupWizardApplicationGroupRolePanel) mainPanel.getPanel(
			(short) 3);
		separator = gPanel.getSeparator();
		Object[] gRoles = gPanel.getSelectedGroupRoles();
		
		if (groupType == null)
		{
			try
			{
				groupType = (IMANComponentGroupType) session.getTypeComponent("Group");
			}
			catch (IMANException e)
			{
				MessageBox.post(desktop, e);
			}
		}
		if (roleType == null)
		{
			try
			{
				roleType = (IMANComponentRoleType) session.getTypeComponent("Role");

			}
			catch (IMANException e)
			{
				MessageBox.post(desktop, e);
			}
		}
		
	    // If either type component could not be loaded, the error has already been shown and the
	    // plan stays empty with all three flags false.
	    if (groupType == null || roleType == null)
	    	return;
	    for(int i=0; i<gRoles.length; i++)
	    {
	    	String grComb = (String) gRoles[i];
	    	StringTokenizer st = new StringTokenizer(grComb, separator);
	    	String groupName = st.nextToken();
	    	IMANComponentGroup group = null;
	    	try 
			{
	    		group = groupType.find(groupName);
	    	}
			catch (IMANException imane){}
			if (group == null)
			{
				if (!groupsToCreate.contains(groupName))
					groupsToCreate.add(groupName);
			}
	    	String roleName = null;
	    	IMANComponentRole role = null;
	    	if (st.countTokens() == 1)
	    	{
	    		roleName = st.nextToken();
				try 
				{
					role = roleType.find(roleName);				
				}
				catch(IMANException imane){}
				if (role == null)
				{
					if (!rolesToCreate.contains(roleName))
						rolesToCreate.add(roleName);
				}
	        }
			boolean alreadyAdded = false;
			if (group != null && roleName != null)
			{
				try
				{
					// Errors while reading the group's roles are ignored, leaving alreadyAdded
					// false so the role is queued anyway.
					IMANComponentRole[] roles = group.getRoles();
					for (int k=0; k<roles.length; k++)
					{
						if (roleName.equals(roles[k].getProperty("role_name")))
						{
							alreadyAdded = true;
							break;
						}
					}
				}
				catch (IMANException e){}
			}
			if (!alreadyAdded)
			{
				if (roleName != null)
				{
					if (!addRolesToGroup.containsKey(groupName))
					{
						Vector v = new Vector();
						v.add(roleName);
						addRolesToGroup.put(groupName, v);
					}
					else
					{
						Vector v = (Vector) addRolesToGroup.get(groupName);
						v.add(roleName);
						addRolesToGroup.put(groupName, v);
					}
				}
			}
	    }
	    if (!groupsToCreate.isEmpty())
	    	createNewGroup = true;
	    if (!rolesToCreate.isEmpty())
	    	createNewRole = true;
	    if (!addRolesToGroup.isEmpty())
	    	addRoleToGroup = true;
	}
	
	
	/**
	 * Appends one line per severity entry, each taken from the error stack and followed by a
	 * newline: a stack of A and B turns an empty text into A newline B newline. It reads as many
	 * stack entries as getErrorSeverities returns, and a null exception leaves the text unchanged.
	 */
	private String updateErrorMessage(String errorMessage, IMANException e)
	{
		String newErrorMessage = errorMessage;
		if (e != null)
		{
			String[] errorMessages = e.getErrorStack();
			int[] severity = e.getErrorSeverities();	
			for (int i=0; i<severity.length; i++)
				newErrorMessage += (errorMessages[i] + '\n');
		}
		return newErrorMessage;		
	}
	
	/**
	 * Operation queued by the Yes button; its only work is startProcess.
	 */
	private class ProcessInputs extends AbstractAIFOperation
	{			
		public ProcessInputs(String s)
		{
			super(s);
		}

		public void executeOperation()
		{
			startProcess();
		}
	}

}
