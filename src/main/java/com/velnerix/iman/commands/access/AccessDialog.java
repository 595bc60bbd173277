/*
 * Shows, in a non-modal dialog, which privileges a chosen user, group and role combination holds
 * on one target component. Construction builds the layout and a grid of disabled privilege labels
 * keyed by privilege name, then queues an operation that seeds the combos with the session's own
 * user, group and role. Choosing a user reloads groups, a group reloads roles, and a role queues a
 * check that enables the labels of granted privileges. Session component events keep the user list
 * current and re-run the check, until closing unregisters the dialog.
 */
package com.velnerix.iman.commands.access;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.acl.ACLDialog;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPrivilegeType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.UserList;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.CellLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Picture;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
* Used to show the access information and also creates the ACLDialog.
*
*/
public class AccessDialog extends AbstractAIFDialog implements InterfaceAIFComponentEventListener
{
	/**
	 * Component whose access is checked; its string and type icon also head the dialog.
	 */
	private InterfaceAIFComponent target = null;
	/**
	 * Taken from the target in every constructor; all lookups and queued operations go through it.
	 */
	IMANSession session = null;

	/**
	 * Stays null when the parentless constructor is used; it is only read by getParentWindow.
	 */
	private Window parent = null;

	private JButton closeButton;
	private JButton aclButton;
	private JButton extraButton;

	protected Registry appReg;

	private TitledBorder panelBorder;
	/**
	 * Maps each privilege name to its label; its keys are the exact set of privileges sent to the
	 * access check, so labels and checked names stay in step.
	 */
	private Hashtable privilegeTable;

	private JPanel labelPanel;

	SearchableComboBox userCombo;
	private SearchableComboBox groupCombo;
	private SearchableComboBox roleCombo;

	private JPanel picturePanel;
	private JPanel pictureLabelPanel;

	private IMANAccessControlService accessControlService;

	/**
	 * Each flag records that the full list behind a combo's button is loaded, so later button
	 * presses return at once; a failed load leaves the flag false so the next press retries.
	 */
	boolean isUserIdsLoaded = false;
	private boolean isGroupsLoaded = false;
	private boolean isRolesLoaded = false;

	/**
	 * Cache filled by getUserIds; once non-null it is never fetched again.
	 */
	String[] userIds = null;
	/**
	 * String of the user selected in the user combo; users are found again from it by name through
	 * UserList.
	 */
	String currentUser = null;
	
	/**
	 * The session must be set before initializeDialog, which uses it for status text and listener
	 * registration, and populateDialog needs the combos that initializeDialog creates.
	 */
	public AccessDialog( Frame parent, InterfaceAIFComponent target )
	{
		super( parent, true );
		this.parent = parent;
		this.target = target;
		session = (IMANSession)(this.target.getSession());
		initializeDialog();
		populateDialog();
	}

	public AccessDialog( Dialog parent, InterfaceAIFComponent target )
	{
		super( parent, true );
		this.parent = parent;
		this.target = target;
		session = (IMANSession)(this.target.getSession());
		initializeDialog();
		populateDialog();
	}

	/**
	 * Leaves parent null, so getParentWindow returns null for dialogs built this way.
	 */
	public AccessDialog( InterfaceAIFComponent target )
	{
		super( true );
		this.target = target;
		session = (IMANSession)(this.target.getSession());
		initializeDialog();
		populateDialog();
	}
	private void initializeDialog()
	{
		appReg = Registry.getRegistry(this);
		// Overrides the modal flag passed to the superclass constructor, so the dialog never
		// blocks its owner.
		setModal(false); 
		session.setStatus( appReg.getString("loadingAccessDialog") );
		setTitle( appReg.getString("command.TITLE") );

		picturePanel = new JPanel(new VerticalLayout());
		labelPanel   = new JPanel(new PropertyLayout( 20, 2, 2, 2, 2, 2 ));
		pictureLabelPanel  = new JPanel(new HorizontalLayout());
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		JPanel aclButtonPanel = new JPanel(new HorizontalLayout());
		JPanel accessPanel = buildPrivilegePanel();
		JPanel extraButtonPanel = new JPanel(new HorizontalLayout());

		JPanel mainPanel   = new JPanel(new VerticalLayout(2,2,2,2,2));
		getContentPane().add( mainPanel );

		JLabel userLabel = new JLabel(appReg.getString("userID"));
		JLabel groupLabel = new JLabel(appReg.getString("group"));
		JLabel roleLabel = new JLabel(appReg.getString("role"));

		userCombo = new SearchableComboBox();
		groupCombo= new SearchableComboBox();
		roleCombo = new SearchableComboBox();

		// The first press queues an operation that fetches every user ID, swaps it in as the
		// combo's model and reselects the user already shown; once the flag is set, the operation
		// returns immediately.
		userCombo.getButton().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				final AbstractAIFOperation op = new AbstractAIFOperation(appReg.getString("loadingUserIds"))
				{
					public void executeOperation()
					{
						if(isUserIdsLoaded)
							return;
						userCombo.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						userIds = getUserIds();
						DefaultComboBoxModel model = new DefaultComboBoxModel(userIds);
						userCombo.setModel(model);
						userCombo.setSelectedItem(currentUser);

						// invokeLater defers showPopup to the Swing event thread, after the new
						// model is in place.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								userCombo.showPopup();
							}
						});

						isUserIdsLoaded = true;
						userCombo.setCursor(Cursor.getDefaultCursor());
					}
				};
				session.queueOperation(op);
			}
		});

		// Unlike the user button, this looks up the current user's component directly in the
		// listener and lets updateGroupCombo queue the slow part with the popup shown.
		groupCombo.getButton().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if(isGroupsLoaded)
					return;
				groupCombo.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				IMANComponentUser userComp = null;
				try
				{
					userComp = UserList.getUser( session, currentUser );
					updateGroupCombo( userComp,  true );
					// The flag is set as soon as the load is queued; updateGroupCombo sets it
					// again when the groups arrive.
					isGroupsLoaded = true;
				}
				catch( Exception ignore )
				{    }

				groupCombo.setCursor(Cursor.getDefaultCursor());
			}
		});

		// Resolves the selected group by name through the "Group" type; if no group is found
		// nothing loads and the flag stays false.
		roleCombo.getButton().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if(isRolesLoaded)
					return;
				roleCombo.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try
				{
					IMANComponentGroup grp = null;
					// toString lets both a group component from a loaded list and the plain name
					// string placed by populateDialog be looked up by name.
					String grpName = groupCombo.getSelectedItem().toString();

					IMANComponentGroupType grpType = (IMANComponentGroupType)session.getTypeComponent("Group");
					if( grpType != null )
						grp = grpType.find( grpName );

					if( grp != null )
					{
						updateRoleCombo( grp, true );
						isRolesLoaded = true;
					}
				}
				catch( Exception ignore )
				{    }
				roleCombo.setCursor(Cursor.getDefaultCursor());
			}
		});

		labelPanel.add( "1.1.right.center.preferred.preferred", userLabel );
		labelPanel.add( "1.2.left.center", userCombo );

		labelPanel.add( "2.1.right.center.preferred.preferred", groupLabel );
		labelPanel.add( "2.2.left.center", groupCombo );

		labelPanel.add( "3.1.right.center.preferred.preferred", roleLabel );
		labelPanel.add( "3.2.left.center", roleCombo );

		Picture picture = new Picture( appReg.getImageIcon("image.ICON") );
		picturePanel.add( "unbound.bind.center.center", picture );

		pictureLabelPanel.add( "left.bind.left.center", picturePanel );
		pictureLabelPanel.add( "left.nobind.center.center"  , labelPanel );

		ImageIcon icon = IMANTypeRenderer.getIcon( target, false );
		// Header label shows the target's string with the icon of its type.
		aclButtonPanel.add( "left.bind.center.top", new JLabel( target.toString(), icon, SwingConstants.CENTER ) );

		JLabel modelessLabel   = new JLabel( appReg.getImageIcon("modeless.ICON") );
		modelessLabel.setToolTipText( appReg.getString("modeless.TOOLTIP") );
		aclButtonPanel.add( "right", modelessLabel );

		ImageIcon extraIcon = appReg.getImageIcon("information.ICON");
		Insets margin = new Insets(1,1,1,1);
		extraButton = new JButton(extraIcon);
		extraButton.setMargin(margin);
		extraButton.setToolTipText( appReg.getString("extraProtection.TIP") );
		// Opens ExtraProtectionDialog with this dialog as its owner; any failure to build or show
		// it is ignored.
		extraButton.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				try
				{
					ExtraProtectionDialog epDialog = new ExtraProtectionDialog(AccessDialog.this);
					epDialog.setVisible( true );
				}
				catch( Exception ignore )
				{   }
			}
		});
		extraButtonPanel.add( "left", extraButton );

		aclButton = new JButton( appReg.getImageIcon("accessControl.ICON") );
		aclButton.setMargin( margin );
		aclButton.setToolTipText( appReg.getString("accessControl.TIP") );
		aclButton.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				// The ACL dialog is built inside a queued operation for the same target, then
				// started on its own thread through its Runnable.
				final AbstractAIFOperation op = new AbstractAIFOperation(appReg.getString("loadingACLDialog"))
				{
					public void executeOperation() throws Exception
					{
						ACLDialog aclDialog = new ACLDialog(Utilities.getCurrentFrame(), target);
						Thread aclThread = new Thread((Runnable)aclDialog);
						aclThread.start();
					}
				};
				session.queueOperation(op);

			}
		});
		extraButtonPanel.add( "left", aclButton );

		closeButton = new JButton(appReg.getString("close"));
		closeButton.setMnemonic( appReg.getString("close.MNEMONIC").charAt(0) );
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				// Unregistering before disposal stops the session from delivering events to a
				// disposed dialog.
				session.removeAIFComponentEventListener( AccessDialog.this );
				disposeDialog();
			}
		});
		buttonPanel.add( closeButton );

		// The window close box is routed through closeButton.doClick, so both ways of closing
		// unregister the listener.
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent evt )
			{  closeButton.doClick();  }
		});

		mainPanel.add( "top", aclButtonPanel );
		mainPanel.add( "top.bind", new Separator() );
		mainPanel.add( "top.nobind.left.center", pictureLabelPanel );
		mainPanel.add( "top.bind.left.center", accessPanel );
		mainPanel.add( "top.nobind.right.bottom", extraButtonPanel );
		mainPanel.add( "bottom.bind.center.top", buttonPanel );
		mainPanel.add( "bottom.bind", new Separator() );

		pack();
		centerToScreen( 0.85, 0.75 );
		// Registered only after every component exists, because processComponentEvents writes to
		// the user combo.
		session.addAIFComponentEventListener( this );
		session.setReadyStatus();
	}

	/**
	 * Lays out one disabled label per privilege, with the first constraint index advancing after
	 * every end labels. For 14 privileges: sqrt is about 3.74, end becomes 4, the fraction is
	 * non-zero so end = (int)(14/4)+1 = 4, giving groups of 4, 4, 4 and 2. For 9: sqrt is exactly
	 * 3, so end stays 3. For 10: end starts at 3, then becomes (int)(10/3)+1 = 4.
	 */
	private JPanel buildPrivilegePanel()
	{
		int privilegeGridYCnt = 14;

		int gap2x = 5, gap2y = 5;
		int gap3x = 5, gap3y = 5;
		int gap4x = 5;
		JPanel privilegePanel = new JPanel(new CellLayout( gap2x, privilegeGridYCnt,
													gap2y, gap3x,
													gap3y, gap4x));
		panelBorder = new TitledBorder(BorderFactory.createEtchedBorder(),
		appReg.getString("accessName") + " " );
		privilegePanel.setBorder(panelBorder);

		// Created before the try, so a failed load still leaves an empty table, and
		// getPrivilegeNamesFromTable then returns null.
		privilegeTable = new Hashtable();
		try
		{
			IMANComponentPrivilegeType privilegeType = (IMANComponentPrivilegeType)session.getTypeComponent("AM_privileges");
			IMANComponent privilegeArray[] = privilegeType.extent();

			int length = privilegeArray.length;
			double len = (double)length;
			double sq = Math.sqrt(len);

			int end = (int)(sq + .5);
			if( (sq-Math.floor(sq)) > 0 )
			{
				int xx = (int)(len/end);
				end = xx+1;
			}
			int x = 1;
			int y = 1;
			accessControlService = session.getIMANAccessControlService();
			// The loop below runs over privilegeArray's length, so this names array must be at
			// least that long; labels are placed in sorted name order.
			String privilegeNames[] = accessControlService.getPrivilegeNames( privilegeArray );

			ArraySorter.sort( privilegeNames );
			for( int i=0; i<length; i++ )
			{
				// Title and icon come from registry keys built from the privilege name; every
				// label starts disabled until a check enables it.
				JLabel label = new JLabel( appReg.getString(privilegeNames[i]+".TITLE"),
										  appReg.getImageIcon(privilegeNames[i]+".ICON"),
										  SwingConstants.CENTER );
				label.setEnabled(false);
				privilegeTable.put( privilegeNames[i], label );
				privilegePanel.add( x+"."+y+".left.center", label );
				y++;
				if( y > end )
				{
					x++;
					y = 1;
				}
			}
		}
		catch( Exception ignore )
		{   }
		return privilegePanel;
	}

	private void populateDialog()
	{
		// Seeds each combo with the session's own user, group and role strings, runs the first
		// check, then attaches the selection listeners, so seeding the combos cannot trigger the
		// reload chain.
		AbstractAIFOperation op = new AbstractAIFOperation()
		{
			public void executeOperation()
			{
				session.setStatus( appReg.getString("loadingAccessDialog") );

				IMANComponentUser userComp = null;
				IMANComponentGroup grpComp = null;
				IMANComponentRole roleComp = null;

				try
				{
					userComp = session.getUser();
					grpComp  = session.getGroup();
					roleComp = session.getRole();
					currentUser = userComp.toString();
					userCombo.addItem( currentUser );
					String userGroup = grpComp.toString();
					groupCombo.addItem( userGroup );
					String userRole = roleComp.toString();
					roleCombo.addItem( userRole );

					displayACLInformation();
				}
				catch( Exception ignore )
				{    }

				// A new user updates currentUser and reloads that user's groups without a popup.
				userCombo.addActionListener(new ActionListener()
				{
					public void actionPerformed( ActionEvent evt )
					{
						try
						{
							currentUser = userCombo.getSelectedItem().toString();
							IMANComponentUser userComp = UserList.getUser( session, currentUser );
							updateGroupCombo(userComp, false);
						}
						catch( Exception ignore )
						{   }
					}
				});

				// Only a group component from a loaded list triggers a role reload; a plain string
				// passes null, and updateRoleCombo then does nothing.
				groupCombo.addActionListener(new ActionListener()
				{
					public void actionPerformed( ActionEvent evt )
					{
						Object selected = groupCombo.getSelectedItem();
						IMANComponentGroup grp = null;
						if( selected instanceof IMANComponentGroup )
							grp = (IMANComponentGroup)selected;

						updateRoleCombo( grp, false );
					}
				});
				// Any role selection re-runs the privilege check for the current combination.
				roleCombo.addActionListener(new ActionListener()
				{
					public void actionPerformed( ActionEvent evt )
					{
						displayACLInformation();
					}
				});

				session.setReadyStatus();
			}
		};
		session.queueOperation(op);
	}
	/**
	 * Resolves each combo's selection to a component: the user by name through UserList, the group
	 * and role either directly or by name through their type. An exception leaves the remaining
	 * accessors null, yet the check is still queued; with a null user it only re-enables the
	 * buttons.
	 */
	private void displayACLInformation()
	{
		IMANComponentUser   user = null;
		IMANComponentGroup   grp = null;
		IMANComponentRole   role = null;
		try
		{
			String userName = userCombo.getSelectedItem().toString();
			user = UserList.getUser( session, userName );
			Object selected = groupCombo.getSelectedItem();
			if( selected instanceof IMANComponentGroup )
				grp = (IMANComponentGroup)selected;
			else
			{
				IMANComponentGroupType grpType = (IMANComponentGroupType)session.getTypeComponent("Group");
				if( grpType != null )
					grp = grpType.find( selected.toString() );
			}
			
			selected = roleCombo.getSelectedItem();
			if( selected instanceof IMANComponentRole )
				role = (IMANComponentRole)selected;
			else
			{
				IMANComponentRoleType roleType = (IMANComponentRoleType)session.getTypeComponent("Role");
				if( roleType != null )
					role = roleType.find( selected.toString() );
			}
		}
		catch( Exception ignore )
		{   }
		DisplayACLInformationOperation op = new DisplayACLInformationOperation(user, grp, role);
		session.queueOperation(op);
	}
	/**
	 * Returns null for an empty table, otherwise the keys sorted; the check's result array is read
	 * at the same indexes as this array.
	 */
	public String[] getPrivilegeNamesFromTable()
	{
		Enumeration enumeration = privilegeTable.keys();
		int size = privilegeTable.size();
		String privilegeNames[] = null;
		if( size == 0 )
			return privilegeNames;
		int i=0;
		privilegeNames = new String[size];
		while( enumeration.hasMoreElements() )
		{
			privilegeNames[i++] = (String)enumeration.nextElement();
		}
		ArraySorter.sort( privilegeNames );
		return privilegeNames;
	}
	/**
	 * Captures one user, group and role combination and applies the result of its privilege check
	 * to the labels.
	 */
	private class DisplayACLInformationOperation extends AbstractAIFOperation
	{
		private IMANComponentUser user = null;
		private IMANComponentGroup grp = null;
		private IMANComponentRole role = null;
		private String groupRoleName = null;

		public DisplayACLInformationOperation( IMANComponentUser user,
											   IMANComponentGroup grp,
											   IMANComponentRole role )
		{   this( null, user, grp, role );	}
		
		public DisplayACLInformationOperation( String operationDesc,
											   IMANComponentUser user,
											   IMANComponentGroup grp,
											   IMANComponentRole role )
		{
			super(operationDesc);
			this.user = user;
			this.grp = grp;
			this.role = role;
			// Label shown in the border and start message; a null accessor shows as "?", so user U
			// with no group and role R gives "U - ?/R".
			groupRoleName = (this.user == null ? "?" : this.user.toString())
					  + " - " + (this.grp==null ? "?" : grp.toString())
							  +  "/" + (this.role==null ? "?" : this.role.toString()); 
			// A start message is built from registry text and the label only when the description
			// has left none.
			if( getStartMessage() == null )
				setStartMessage( appReg.getString("getACLInfo")+" "+groupRoleName );
		}

		public void executeOperation() throws Exception
		{
			// Buttons stay disabled while the check runs; if the check throws, the exception is
			// rethrown before the re-enabling lines at the end, so they stay disabled.
			aclButton.setEnabled( false );
			extraButton.setEnabled( false );

			if( user != null )
			{
				panelBorder.setTitle( appReg.getString("accessName") + " " + groupRoleName );
				// The group or role slot may be null when its selection could not be resolved.
				IMANComponent accessors[]  = { user, grp, role };
				String privilegeNames[] = getPrivilegeNamesFromTable();

				boolean isAccessible[] = null;
				if( accessControlService == null )
					accessControlService = session.getIMANAccessControlService();
				try
				{
					isAccessible = accessControlService.checkAccessorsPrivileges( accessors, 
																				  (IMANComponent)target, privilegeNames );
				}
				catch( Exception ignore )
				{
					validate();
					repaint();
					aclButton.setEnabled( false );
					extraButton.setEnabled( false );
					ignore.printStackTrace();
					throw ignore;
				}
				int len = privilegeNames.length;
				JLabel label = null;
				for( int m = 0; m < len; m++ )
				{
					label = (JLabel)privilegeTable.get( privilegeNames[m] );
					// A label is enabled when its privilege is granted, and its tooltip key ends
					// in ".true.TIP" or ".false.TIP" accordingly.
					label.setEnabled( isAccessible[m] );
					String privTip = appReg.getString(privilegeNames[m]+"."+isAccessible[m]+".TIP");
					label.setToolTipText( privTip );
				} // end m for
			}

			validate();
			repaint();
			aclButton.setEnabled( true );
			extraButton.setEnabled( true );
		}
	}
	/**
	 * Keeps the user combo in step with user deletions, creations and changes, and re-runs the
	 * check when an event concerns the target itself or the current user. Both tests compare
	 * references, not values.
	 */
	public void processComponentEvents( AIFComponentEvent[] events )
	{
		IMANComponent comp = null;
		for( int i=0; i<events.length; i++ )
		{
			comp = (IMANComponent)events[i].getComponent();
			boolean isCurrentUser = false;
			if( comp != null )
			{
				if( comp instanceof IMANComponentUser )
				{
					if( events[i] instanceof AIFComponentDeleteEvent )
					{
						try
						{
							if( comp == UserList.getUser( session, currentUser ) )
								isCurrentUser = true;
						}
						catch( Exception ignore )
						{   }
						// Removal matches the deleted user's string; currentUser itself is left
						// unchanged.
						userCombo.removeItem( comp.toString() );
					}
					else if( events[i] instanceof AIFComponentCreateEvent )
					{
						// New users are added to the list and the list is re-sorted.
						userCombo.addItem( comp.toString() );
						userCombo.sort();
					}
					else if( events[i] instanceof AIFComponentChangeEvent )
					{
						try
						{
							if( comp == UserList.getUser( session, currentUser ) )
								isCurrentUser = true;
						}
						catch( Exception ignore )
						{   }
						// On a change of the current user, the old entry is replaced with the
						// component's new string and reselected.
						if( isCurrentUser )
						{
							userCombo.removeItem( currentUser );
							currentUser = comp.toString();
							userCombo.addItem( currentUser );
							userCombo.sort();
							userCombo.setSelectedItem( currentUser );
						}
					}
				} //end if( comp inst of User )
			}

			if( comp == target || isCurrentUser )
				displayACLInformation();
		}
	}
	/**
	 * Queues a load of the user's groups, sorted, with the user's default_group reference
	 * selected. A null user makes the operation return without changes, though its message still
	 * shows the word null.
	 */
	private void updateGroupCombo(final IMANComponentUser userComp, final boolean showPopup) throws IMANException
	{
		AbstractAIFOperation op = new AbstractAIFOperation( appReg.getString("loadingGroups")+" "+userComp+" ...")
		{
			public void executeOperation() throws Exception
			{
				if( userComp == null )
					return;
				IMANComponentGroup groups[] = userComp.getGroups();

				ArraySorter.sort( groups );

				DefaultComboBoxModel model = new DefaultComboBoxModel(groups);
				groupCombo.setModel( model );

				IMANComponentGroup defGroup = (IMANComponentGroup)userComp.getIMANProperty( "default_group" ).getReferenceValue();
				groupCombo.setSelectedItem( defGroup );

				// Setting the flag here also covers loads started by selecting a user, so the
				// group button then skips reloading.
				isGroupsLoaded = true;
				//showPopup
				if( !showPopup )
					return;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						groupCombo.showPopup();
					}
				});

			}
		};
		session.queueOperation(op);
	}
	/**
	 * Queues a load of the selected user's roles in the given group, headed by a blank entry, with
	 * the group's default role selected. It returns early on a null group or when no user can be
	 * resolved.
	 */
	private void updateRoleCombo(final IMANComponentGroup grp, final boolean showPopup)
	{
		AbstractAIFOperation op = new AbstractAIFOperation( appReg.getString("loadingRoles")+" "+grp+" ...")
		{
			public void executeOperation() throws Exception
			{
				if( grp == null )
					return;
				IMANComponentUser userComp = null;
				// The selection can be a component or a name string, either from the loaded ID
				// list or seeded by populateDialog, so both forms are resolved.
				Object userObj = userCombo.getSelectedItem();
				if( userObj instanceof IMANComponentUser )
					userComp = (IMANComponentUser)userObj;
				else if( userObj instanceof String )
				{
					String userName = userObj.toString();
					userComp = UserList.getUser( session, userName );
				}

				if( userComp == null )
					return;
				IMANComponentRole roles[] = userComp.getRoles( grp);
			
				ArraySorter.sort( roles );

				DefaultComboBoxModel model = null;
				// A null roles result yields a model holding only the blank entry.
				if( roles == null )
					model = new DefaultComboBoxModel();
				else
					model = new DefaultComboBoxModel(roles);

				model.insertElementAt(" ", 0 );
				roleCombo.setModel(model);
				roleCombo.setSelectedItem( grp.getDefaultRole() );

				isRolesLoaded = true;

				//showPopup
				if( !showPopup )
					return;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						roleCombo.showPopup();
					}
				});
			}
		};
		session.queueOperation(op);
	}
	/**
	 * With a null user, returns every group of the "Group" type, sorted; otherwise returns the
	 * distinct non-null groups of the user's group memberships, sorted. A null membership list or
	 * any exception gives null.
	 */
	public IMANComponent[] getGroups(IMANComponentUser user)
	{
		IMANComponent groups[] = null;		
		try
		{
			if( user == null )
			{
				IMANComponentGroupType groupType = (IMANComponentGroupType)session.getTypeComponent("Group");
				groups = groupType.extent();
				ArraySorter.sort( groups );
				return groups;
			}

			IMANComponentGroupMember groupMembers[] = user.getGroupMembers(); 
			if( groupMembers == null )
				return null;
			int gCnt = groupMembers.length;

			Vector<IMANComponentGroup> groupVector = new Vector<IMANComponentGroup>();
			IMANComponentGroup group = null;
			for( int i=0; i<gCnt; i++ )
			{
				group = groupMembers[i].getGroup();
				// Deduplicates, so a user with two memberships in one group yields that group
				// once.
				if( group!=null && !groupVector.contains(group))
					groupVector.add(group);
			}
			IMANComponentGroup g[] = new IMANComponentGroup[groupVector.size()];
			g = groupVector.toArray(g);
			ArraySorter.sort( g );
			return g;
		}
		catch( Exception ignore )
		{
		}
		return null;
	}
	
	/**
	 * Fetches user IDs matching the session's wildcard character, formatted and sorted; on failure
	 * userIds stays null, so the next call tries again.
	 */
	public String[] getUserIds()
	{
		if( userIds == null )
		{
			try
			{
				IMANComponentUserType userType = (IMANComponentUserType)session.getTypeComponent("User");
				UserList list = userType.getUserListByUser( session.getPreferenceService().getWildCardCharacter() );
				userIds = list.getFormattedList();
				ArraySorter.sort( userIds );
			}
			catch( Exception ignore )
			{   }
		}
		return userIds;
	}
	public String getCurrentUser()
	{   return currentUser; }
	/**
	 * Reports only whether the full user ID list is loaded, not the group or role lists.
	 */
	public boolean getLoadedStatus()
	{   return isUserIdsLoaded; }
	public IMANSession getSession()
	{   return session; }
	public Window getParentWindow()
	{   return parent;   }
	public InterfaceAIFComponent getTargetObject()
	{    return target;   }
}
