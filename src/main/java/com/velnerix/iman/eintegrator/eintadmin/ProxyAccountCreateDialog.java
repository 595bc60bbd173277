/*
 * Shows a modal dialog that asks for an external username and password and creates a proxy account
 * on the external data source selected in the shared DataSourceTree. OK stays disabled until the
 * username field holds text. Pressing OK disables both buttons and queues an operation on the
 * session that calls doAdd. doAdd disposes the dialog and queues a second operation. That
 * operation adds the account with the current accountType, looks it up by username and adds it to
 * the tree.
 */
package com.velnerix.iman.eintegrator.eintadmin;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANException;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog for defining a new Proxy Account
 */
public class ProxyAccountCreateDialog
	extends
		AbstractAIFDialog
	implements
		ActionListener
{
	private IMANSession session = null;
	private JButton okButton;
	private JButton cancelButton;
	private Registry reg;

	private JRadioButton proxyButton;
	private JRadioButton imanButton;
	private JRadioButton promptButton;

	private DataSourceTree tree;

	private JTextField usernameText;
	private JPasswordField passwordText;

	/**
	 * Stays 0 unless actionPerformed sets it. The value is read only in doAdd's queued operation.
	 */
	private int accountType = 0;

	ProxyAccountCreateDialog(
		Frame f,
		IMANSession session,
		DataSourceTree tree)
	{
		super(f, true);

		this.session = session;
		this.tree = tree;
		reg = Registry.getRegistry(this);

		initializeDialog();
	}

	private void initializeDialog()
	{
		//
		//main panel
		//
		setTitle(reg.getString("createProxy.TITLE", "Create New Proxy Account"));
		getContentPane().setLayout(
			new VerticalLayout(5, 2, 2, 2, 2));

		getContentPane().add("top.bind", new Separator());

		//
		//create button panel with OK and Cancel buttons
		//
		JPanel panel =
			new JPanel(
				new ButtonLayout());
		okButton = new JButton(reg.getString("okButtonLabel", "Ok"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Disabling both buttons before queuing keeps a second click from queuing another
				// add while the dialog is still open.
				okButton.setEnabled(false);
				cancelButton.setEnabled(false);
				session.queueOperation(new AbstractAIFOperation()
				{
					public void executeOperation()
					{
						doAdd();
					}
				});
			}
		});

		cancelButton = new JButton(reg.getString("cancelButtonLabel", "Cancel"));

		cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

		panel.add(okButton);
		// OK starts disabled; the key listener on the username field enables it.
		okButton.setEnabled(false);
		panel.add(cancelButton);
		getContentPane().add("bottom.bind.center.top", panel);
		getContentPane().add("bottom.bind", new Separator());

		//
		// form panel
		//
		JPanel formPanel = new JPanel(new PropertyLayout());
		JLabel usernameLabel =
			new JLabel(
				reg.getString("usernameTextLabel", "External Username:"));
		JLabel passwordLabel =
			new JLabel(
				reg.getString("passwordTextLabel", "External Password:"));

		usernameText = new JTextField(25)
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				// Draws the required-field mark on top of the normal field painting.
				Painter.paintIsRequired(this, g);
			}
		};
		usernameText.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				// Checked on each key release. Typing "a" enables OK, and deleting back to empty
				// disables it again. The password may stay empty.
				if (((JTextField)e.getSource()).getText().length() > 0)
					okButton.setEnabled(true);
				else
					okButton.setEnabled(false);
			}
		});

		passwordText = new JPasswordField(25);

		formPanel.add("1.1", usernameLabel);
		formPanel.add("1.2", usernameText);
		formPanel.add("2.1", passwordLabel);
		formPanel.add("2.2", passwordText);

		getContentPane().add("unbound.bind.center.top", formPanel);

		this.pack();
		centerToScreen();
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		
		// Maps the event source to an account type: proxy gives 0, IMAN gives 1, prompt gives 2
		// and any other source gives 10.
		if(source == proxyButton)
			accountType = 0;
		else if(source == imanButton)
			accountType = 1;
		else if(source == promptButton)
			accountType = 2;
		else
			accountType = 10;
	}

	public void run()
	{
		setVisible(true);
	}

	private void doAdd()
	{
		// The dialog is disposed before the add runs. The text fields are still read afterwards in
		// the queued operation.
		disposeDialog();

		session.queueOperation(
			new AbstractAIFOperation(
				reg.getString("createProxy.MESSAGE", "Creating Proxy Account"))
		{
			public void executeOperation()
			{
				try
				{
					// Requires the tree's last selected node to be an IMANTreeNode wrapping an
					// IMANComponentExternalDataSource. Only IMANException is caught below, so any
					// other selection fails outside that handler.
					IMANComponentExternalDataSource compExtDS =
						(IMANComponentExternalDataSource)((IMANTreeNode)tree.getLastSelectedPathComponent())
							.getComponent();
					compExtDS.addProxyAccount(
						usernameText.getText(),
						new String(passwordText.getPassword()),
						accountType);
					
					// Looks the new account up by the same username to get the component that the
					// tree node needs.
					IMANComponent component = compExtDS.findProxyAccount(usernameText.getText());
					
					tree.addNode(component);
				}
				catch (IMANException e)
				{
					// Failures from adding, finding or inserting the node are shown in a message
					// box. By then the dialog is already closed.
					MessageBox.post(e);
				}

			}

		});
	}
}
