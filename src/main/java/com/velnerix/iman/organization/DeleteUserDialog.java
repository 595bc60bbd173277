/*
 * A modal dialog that shows a user's ID, default group and person, and then deletes that user,
 * optionally handing ownership to another user. Both constructors store the target, the owning
 * UserPanel and the target's session, then call initializePanel to build the widgets. The
 * change-owner checkbox enables or disables the new-owner label and LOV button together. The
 * Delete button queues an operation that reads the chosen new owner, calls deleteUser on the
 * target, clears the panel and disposes the dialog. Errors are reported in a message box posted to
 * the Swing event thread.
 */
package com.velnerix.iman.organization;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

final class DeleteUserDialog extends AbstractAIFDialog {

    private IMANComponentUser  target;
    private JCheckBox          changeOwner;
    /**
     * Taken from the target's session in both constructors; used to queue the delete operation and
     * to look up the User type.
     */
    private IMANSession        session = null;
    private JLabel             newOwnerLabel;
    /**
     * Stays null when the frameless constructor is used, which makes error reporting fall back to
     * MessageBox.post without a parent.
     */
    private Frame              parentFrame = null;
    private LOVPopupButton     userLOVPopupButton;
    private JButton            deleteButton;
    private UserPanel          userPanel;

    public DeleteUserDialog(Frame parentFrame, IMANComponentUser target, UserPanel userp) {
    	super( parentFrame, true );
    	this.parentFrame = parentFrame;
        this.target = target;
        this.userPanel = userp;
        this.session = (IMANSession) target.getSession();
        initializePanel( );
    }

    /**
     * Same as the frame constructor but leaves parentFrame null.
     */
    public DeleteUserDialog(IMANComponentUser target, UserPanel userp) {
    	super( true );
        this.target = target;
        this.userPanel = userp;
        this.session = (IMANSession) target.getSession();
        initializePanel( );
        
    }

    /**
     * Builds all widgets and lays them out; both constructors call it once, and the change-owner
     * fields start disabled until the checkbox is ticked.
     */
    public void initializePanel() {
        Registry	rg = Registry.getRegistry( this );
        setTitle( rg.getString( "deleteUserDialog.TITLE" ) );
        
        
        //The main panel for the dialog
        JPanel dialogPanel = new JPanel( new VerticalLayout(5,2,2,2,2) );
        getContentPane().add( dialogPanel);

        JPanel userInfoPanel = new JPanel( new PropertyLayout( ) );
        JPanel buttonPanel = new JPanel( new ButtonLayout( ) );
        JPanel changeOwnerPanel = new JPanel( new HorizontalLayout( ) );
        
        //--------------------------------------------------------------
        // Initialize fields
        //--------------------------------------------------------------

        // Change Owner Components
        newOwnerLabel = new JLabel( rg.getString( "newOwner.TITLE" ) );
        // Disabled here so that it matches the initial unchecked state of the checkbox.
        newOwnerLabel.setEnabled( false );
        changeOwner = new JCheckBox( rg.getString( "changeOwner.TITLE" ) );
        changeOwner.addActionListener( new ActionListener( ) {
            public void actionPerformed( ActionEvent e ) {
                enableChangeOwnerFields( changeOwner.isSelected( ) );
            }
        } );

		// User info panel
		JLabel user = new JLabel("");
		JLabel group = new JLabel("");
		JLabel person = new JLabel("");
		IMANComponentListOfValues lov = null;
		// If any property read fails, the exception is swallowed, the three labels stay empty and
		// lov stays null.
		try	{
			String[] propNames = { "user_id", "default_group", "person" };
			// Values come back in the order of propNames, so index 0 is user_id, 1 is
			// default_group and 2 is person.
			String[] propertiesStr = target.getProperties(propNames);
			user = new JLabel(propertiesStr[0]);
			group = new JLabel(propertiesStr[1], rg.getImageIcon("group.ICON"),
				JLabel.CENTER);
			person = new JLabel(propertiesStr[2], rg.getImageIcon("person.ICON"),
				JLabel.CENTER);

			// Get the LOV for the user_id in order to create user lov button
			lov = target.getIMANProperty("user_id").getLOV();
		}
		catch(Exception ex) { }

        //User Info Panel
        userInfoPanel.setBorder( new TitledBorder( rg.getString( "userInfo.LABEL" ) ) );
		// PropertyLayout constraints start with row.column, so "2.1" is the group caption and
		// "2.2" its value.
		userInfoPanel.add( "1.1.center.center.preferred.preferred",
			new JLabel( rg.getString( "userIDLabel" ) ) );
		userInfoPanel.add( "1.2.center.center.preferred.preferred", user );
		userInfoPanel.add( "2.1.center.center.preferred.preferred",
			new JLabel( rg.getString( "groupLabel" ) ) );
		userInfoPanel.add( "2.2.center.center.preferred.preferred", group );
		userInfoPanel.add( "3.1.center.center.preferred.preferred",
			new JLabel( rg.getString( "personLabel" ) ) );
		userInfoPanel.add( "3.2.center.center.preferred.preferred", person );

		//--------------------------------------------------------------
		// Construct the layout
		//--------------------------------------------------------------
        // New Owner Panel
		userLOVPopupButton = new LOVPopupButton( lov, null );
		// Built from lov even when the property read failed and lov is null.
		userLOVPopupButton.setEnabled( false );
		changeOwnerPanel.add( "left.nobind.center.center", newOwnerLabel );
		changeOwnerPanel.add( "left.nobind.center.center",
			userLOVPopupButton );

		// Create buttons
		 deleteButton = new JButton( rg.getString( "deleteButton.LABEL" ) );
		// Uses the first character of the registry string as the keyboard mnemonic.
		deleteButton.setMnemonic( rg.getString( "deleteButton.MNEMONIC" ).charAt(0) );
		deleteButton.addActionListener( new ActionListener( ) {
			public void actionPerformed( ActionEvent e ) {
				deleteUser( );
			}
		} );
		JButton cancelButton = new JButton( rg.getString( "cancelButton.LABEL" ) );
		cancelButton.setMnemonic( rg.getString( "cancelButton.MNEMONIC" ).charAt(0) );
		cancelButton.addActionListener( new IC_DisposeActionListener() );
		buttonPanel.add( deleteButton );
		buttonPanel.add( cancelButton );


		ImageIcon typeIcon = IMANTypeRenderer.getIcon(target, false);

		// Dialog panel
		dialogPanel.add( "top.nobind.left", new JLabel( target.toString( ), typeIcon, JLabel.CENTER ) );
        // Header, user info and buttons are stacked from the top, with the change-owner row and
        // checkbox added from the bottom.
        dialogPanel.add("top.bind", new Separator());
        dialogPanel.add("unbound.bind.left.center", userInfoPanel );
        dialogPanel.add("bottom.nobind.center.top", buttonPanel );
        dialogPanel.add("bottom.bind", new Separator());
        dialogPanel.add("bottom.nobind.left.center", changeOwnerPanel );
        dialogPanel.add("bottom.nobind.left.center", changeOwner );
        dialogPanel.add("bottom.bind", new Separator());

        pack( );
        centerToScreen( 1.8, 1.0 );
    }

	//-------------------------------------------------------------------------
	// delete - delete the user from the database.
	//-------------------------------------------------------------------------
    private void deleteUser() {
        final Registry rg = Registry.getRegistry( this );
        // The delete runs as a queued session operation, and its message combines the registry
        // text with the target's name.
        session.queueOperation(
    		new AbstractAIFOperation( (rg.getString( "delete.MESSAGE" ) + target.toString())) {
            	public void executeOperation() {

                // The wait cursor is reset on each exit path: the empty-name return, success and
                // IMANException.
                DeleteUserDialog.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                String         user       = null;
                IMANComponentUser  newUser    = null;

                try {
                	// Get the name of the new user
                	if ( changeOwner.isSelected( ) ) {
                		// A value picked from the LOV takes precedence over whatever text was
                		// typed into the button.
                		Object lovValue = userLOVPopupButton.getValue( );

                		if ( lovValue != null ) {
							user = lovValue.toString( );
						}
						else {
							user = userLOVPopupButton.getText( );
						}

						// An empty new-owner name only shows a warning and returns, so nothing is
						// deleted and the dialog stays open for another try.
						if(user.equals("")) {
							final Registry mrg = Registry.getRegistry( this );
							// Message boxes are posted with invokeLater so that they are created
							// on the Swing event thread.
							SwingUtilities.invokeLater( new Runnable(){
								public void run() {
									MessageBox.post( parentFrame,
										mrg.getString("noNewUser.MESSAGE"),
										mrg.getString("noNewUser.TITLE"),
										MessageBox.WARNING );
								}
							});
							DeleteUserDialog.this.setCursor( Cursor.getPredefinedCursor(
								Cursor.DEFAULT_CURSOR ) );
							return;
						}

						// new user
						IMANComponentUserType uType =
							(IMANComponentUserType)session.getTypeComponent( "User" );

						// Resolves the entered name to a user component through the session's User
						// type.
						newUser = uType.find(user);

						// Get the user's default group
						IMANComponentGroup newGroup = (IMANComponentGroup)
							newUser.getIMANProperty("default_group").getReferenceValue();

						// The new owner and that owner's default group are passed to the delete,
						// so the transfer target comes from the chosen user, not from the deleted
						// one.
						target.deleteUser( newUser, newGroup );
                	}
                	else {
						// With the checkbox cleared, the delete is called without any new owner or
						// group.
						target.deleteUser( null, null );
                	}

                    DeleteUserDialog.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );

                    DeleteUserDialog.this.setVisible( false );
                    // Clears the panel's displayed component, because the user it showed has just
                    // been deleted.
                    userPanel.setComponent( null );

                    DeleteUserDialog.this.disposeDialog( );


                } catch (IMANException e) {
                    // A final copy is needed so that the anonymous Runnable classes below can
                    // capture the exception.
                    final IMANException e2 = e;
                    DeleteUserDialog.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					// The parentFrame value picks the MessageBox.post overload, so the error box
					// has a parent frame only when one was given.
					if (parentFrame == null) {
						SwingUtilities.invokeLater( new Runnable(){
							public void run() {
								MessageBox.post( e2 );
							}
						});
					}
					else {
						SwingUtilities.invokeLater( new Runnable(){
							public void run() {
								MessageBox.post( parentFrame, e2 );
							}
						});
					}
                }
            }
        });
    }
    
    //-------------------------------------------------------------------------
    // enableChangeOwnerFields - disable or enable the fields used to change
    // the owner for the delete
    //-------------------------------------------------------------------------
    private void enableChangeOwnerFields(boolean select) {
		// Keeps the label and LOV button in step with the checkbox: both enabled when it is ticked
		// and both disabled when it is cleared.
		if (select) {
			newOwnerLabel.setEnabled( true );
			userLOVPopupButton.setEnabled( true );
		}
		else {
			newOwnerLabel.setEnabled( false );
			userLOVPopupButton.setEnabled( false );
		}
	}

}
