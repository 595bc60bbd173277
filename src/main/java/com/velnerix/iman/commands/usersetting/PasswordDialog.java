/*
 * Runs a modal dialog that changes the current user's password through three password fields and
 * OK and Cancel buttons. The constructor fetches the user from the session up front, lays out the
 * fields, and makes Enter in the verification field click OK. OK compares the new password with
 * the verification. On a mismatch it shows an error, clears all three fields and leaves the dialog
 * open. On a match it calls changePassword with the new and old passwords, reports success or the
 * exception, and then closes the dialog either way.
 */
package com.velnerix.iman.commands.usersetting;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Password dialog for IMAN client.
 * <BR>
 * This is a fixed GUI layout dialog to change user password.
 */
public class PasswordDialog extends AbstractAIFDialog
{
	private IMANSession session;
	private Frame parent;
	private JButton okButton;
	private JPasswordField textOldPassword;
	private JPasswordField textNewPassword;
	private JPasswordField textVerification;
	private IMANComponentUser user;
	/**
	 * Holds the failure from getUser so the OK handler can show it instead of calling
	 * changePassword on a null user.
	 */
	private Exception userError;
	private Registry r;

	// Construct
	public PasswordDialog( Frame parent, AbstractAIFSession session )
	{
		// The true argument makes the dialog modal.
		super( parent, true );

		this.session = (IMANSession) session;
		this.r = Registry.getRegistry( this );
		this.parent = parent;

		// If the user cannot be fetched the error is printed and kept for OK, and user stays null;
		// the dialog is still built.
		try
		{
			user = this.session.getUser();
		}
		catch (Exception e)
		{
			userError = e;
			e.printStackTrace();
		}

		setTitle( r.getString( "password.TITLE" ) );

		JPanel contentPanel = new JPanel( new VerticalLayout( 5, 5, 5, 5, 5 ) );
		getContentPane().add( contentPanel );

		// 3 password fields panel
		JPanel passwordPanel = new JPanel( new PropertyLayout() );

		JLabel labelOldPassword = new JLabel( r.getString( "oldPassword" ) );
		textOldPassword = new JPasswordField( 15 );

		JLabel labelNewPassword = new JLabel( r.getString( "newPassword" ) );
		textNewPassword = new JPasswordField( 15 );

		JLabel labelVerification = new JLabel( r.getString( "verification" ) );
		textVerification = new JPasswordField( 15 );

		// okButton is assigned further down, but this listener only runs after construction
		// finishes, when the field is set.
		textVerification.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				okButton.doClick();
			}
		} );

		passwordPanel.add( "1.1.right.top.preferred.preferred", labelOldPassword );
		passwordPanel.add( "1.2.left.top.preferred.preferred", textOldPassword );
		passwordPanel.add( "2.1.right.top.preferred.preferred", labelNewPassword );
		passwordPanel.add( "2.2.left.top.preferred.preferred", textNewPassword );
		passwordPanel.add( "3.1.right.top.preferred.preferred", labelVerification );
		passwordPanel.add( "3.2.left.top.preferred.preferred", textVerification );

		okButton = new JButton( r.getString( "ok" ) );
		okButton.setMnemonic( r.getString( "ok.MNEMONIC" ).charAt(0) );
		okButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				// Both fields are read fresh on every click, so edits made after an earlier
				// mismatch are used.
				String newpas = new String( textNewPassword.getPassword() );
				String verifpas = new String( textVerification.getPassword() );

				// Check if new password matches the verification
				if ( newpas == null || !newpas.equals( verifpas ) )
				{
					// Password error
					MessageBox msg = new MessageBox(
						parent, r.getString( "wrongPassword" ),
						r.getString( "wrongPassword.TITLE" ), MessageBox.ERROR );
					msg.setModal( true );
					msg.setVisible( true );
					// All three fields are cleared, including the old password, so the user
					// re-enters everything after a mismatch.
					textOldPassword.setText( "" );
					textNewPassword.setText( "" );
					textVerification.setText( "" );
				}
				else
				{
					String oldpassword = new String( textOldPassword.getPassword() );
					try
					{
						// Rethrowing the stored getUser failure sends it to the same catch block,
						// so the user sees that exception in the message box.
						if ( user == null && userError != null )
						{
							throw userError;
						}
						// The new password is passed first and the old one second.
						user.changePassword( newpas, oldpassword );
						MessageBox.post(
							parent, r.getString( "passwordChanged.MESSAGE" ),
							r.getString( "passwordChanged.TITLE" ),
							MessageBox.INFORMATION );
					}
					catch ( Exception ee )
					{
						MessageBox msg = new MessageBox( ee );
						msg.setModal( true );
						msg.setVisible( true );
					}

					// The dialog closes after both success and failure of changePassword, so a
					// rejected old password means reopening the dialog.
					disposeDialog();
				}
			}
		} );

		JButton cancelButton = new JButton( r.getString( "cancel" ) );
		cancelButton.setMnemonic( r.getString( "cancel.MNEMONIC" ).charAt(0) );
		cancelButton.addActionListener( new IC_DisposeActionListener() );

		JPanel buttonPanel = new JPanel( new ButtonLayout() );
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );

		// Icon, password panel and buttons, divided by separators
		contentPanel.add( "top.nobind.left.center", new JLabel( r.getImageIcon( "password.ICON" ) ) );
		contentPanel.add( "top.bind", new Separator() );
		contentPanel.add( "top.nobind.left.center", passwordPanel );
		contentPanel.add( "bottom.bind.center.top", buttonPanel );
		contentPanel.add( "bottom.bind.center.top", new Separator() );

		pack();
		centerToScreen( 1.25, 1.0 );
	}

	/**
	 * Start dialog.
	 */
	public void run()
	{
		// Because the dialog is modal, setVisible blocks the caller until the dialog is closed.
		this.setVisible( true );
	}
}
