package com.velnerix.iman.commands.login;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceServerConnection;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.header.HeaderPanel;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Dialog for user to logon to a session
 */
public class LoginDialog extends AbstractAIFDialog
{
	/** reference to the current session */
	private final IMANSession session;

    // components on this dialog
	private JButton loginButton;
	private JButton cancelButton;
	private JTextField userNameTextField;
	private JPasswordField passwordTextField;
	private JTextField groupTextField;
	private JTextField roleTextField;
	private ServerComboBox serverComboBox;
    
	/** current status */
	private volatile int status;
	
	/** registry reference for this class */
	private Registry r;

	/** the background image */
	private ImageIcon backgroundImage;

	/** allows preset login to be reused */
	private boolean autologinsAllowed = false;

	
	// Available statuses
	private static int USER_INPUT = 0;
	/**
	 * The status field starts at USER_INPUT because an int field defaults to 0. dispose() sets
	 * DISPOSED, which ends the button monitor thread.
	 */
	private static int LOGGING_IN = 1;
	private static int DISPOSED	  = 2;

	/**
	 * Only created when the "autologin" debug flag is on; otherwise it stays null.
	 */
	private Timer loginTimer; 
	
	
	/**
	 * Constructs a Login Dialog with the specified Frame as the owner and 
	 * a valid <code>IMANSession</code>
	 * @param parent the Frame to be the owner of this dialog
	 * @param session the session that is being logged into
	 */
	public LoginDialog(Frame parent, IMANSession session)
	{
		// Handle super
		super(parent, true);
		
		// Retain a reference to our session
		this.session = session;
		
		// Initialize
		initialize();
	}

	
	/**
	 * Constructs a Login Dialog using the specified session
	 * @param session the session that is being logged into
	 */
	public LoginDialog(IMANSession session)
	{
		// Handle super
		super(true);
		
		// Retain a reference to our session
		this.session = session;
		
		// Initialize
		initialize();
	}

	
	/**
	 * Disposes this dialog and sets its status to DISPOSED
	 */
	public void dispose()
	{
		// Dispose
		super.dispose();
		
		// Set the status to DISPOSED
		status = DISPOSED;
	}


	/**
	 * Overriden get preferred size to base the size on the background image
	 * @return Dimension with the correct dimension of the backgroundImage
	 */
	public Dimension getPreferredSize()
	{
		// Return the size of the background
		return new Dimension(	backgroundImage.getIconWidth(),
								backgroundImage.getIconHeight ());
	}

	
	/**
	 * Set initial focus on the password text field if the user name text field
	 * has a non-zero length
	 */
	public void addNotify()
	{
		// Handle super implementation
		super.addNotify();

		// Handle initial focus
		if (userNameTextField.getText().length() > 0)
			passwordTextField.requestFocus();
	}
	

	/**
	 * Lays out and shows this dialogue
	 */
	public void run()
	{
		// Pack and layout this
		pack();
        validate();
		
		// Pop up in the center of the screen
		centerToScreen ();
		
		// Set resizable to false
        setResizable(false);

		// Show the dialogue
		setVisible(true);
	}

    
	/**
	 * Creates the UI for this dialogue and lays out each of the inner 
	 * components with the proper constraints
	 */
	private final void initialize()
    {	
       // Retain the registry bundle for later reference
		r = Registry.getRegistry("com.velnerix.iman.commands.login.login");

		// Retain the command registry for easy image reference
		Registry commandRegistry = Registry.getRegistry(this);

		// A LAUNCH_EXPRESS system property equal to "true" in any letter case selects the Express
		// background, header layout and login panel colour.
		boolean runningExpress = false;
		String sprop = System.getProperty("LAUNCH_EXPRESS");
		if (sprop != null && sprop.equalsIgnoreCase("true"))
			runningExpress = true;
		
		// Handle whether or not we're running Express
		if (runningExpress)
		{
			backgroundImage = commandRegistry.getImageIcon("expressbackground.ICON");
		}
		else
		{
			backgroundImage = commandRegistry.getImageIcon("background.ICON");
		}
		
		// Autologins are allowed only when the server directory is not used and enableAutologin is
		// set, and both default to false. When allowed, the required markers are not painted, the
		// cookie user, group and role are neither loaded nor saved, and login is enabled as soon
		// as the server list is READY.
		boolean useServerDirectory = commandRegistry.getBoolean("useServerDirectory", false);
		boolean enableAutologin = commandRegistry.getBoolean("enableAutologin", false);
		if (!useServerDirectory && enableAutologin)
		{
			setAutologinsAllowedVerdict(true);
		}
		
        setBackground(Color.white);
		// Closing the window then goes through the overridden dispose(), so the monitor thread
		// stops on close as well as on cancel or success.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        // Create the root panels
        JPanel rootPanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
        rootPanel.setOpaque(false);
		JPanel headerPanel;
		if (runningExpress)
		{
			headerPanel = new JPanel(new HorizontalLayout(10, 10, 15, 185, 10));
		}
		else
		{
			headerPanel = new JPanel(new HorizontalLayout(10, 10, 15, 80, 10));
		}
        headerPanel.setOpaque(false);
        JPanel loginPanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
        if (runningExpress)
        	loginPanel.setBackground(new Color(159, 181, 254));
        else
        	loginPanel.setOpaque(false);
        JPanel insidePanel = new JPanel(new PropertyLayout(2, 4, 10, 10, 10, 10));
        insidePanel.setOpaque(false);
        
        // Create header component
        HeaderPanel headerComponent = new HeaderPanel();
		headerComponent.setHeaderVisible (false);
		headerComponent.setCloseable (false);
		headerComponent.setContents (loginPanel);
		headerComponent.setColorScheme (HeaderPanel.GREY);
		headerComponent.setStyle (HeaderPanel.HORIZONTALGRADIENT);
		
        // Labels
        JLabel userLabel = new JLabel(r.getString("userLabel"));
        JLabel passwordLabel = new JLabel(r.getString("passwordLabel"));
        JLabel groupLabel = new JLabel(r.getString("groupLabel"));
        JLabel roleLabel = new JLabel( r.getString("roleLabel"));
        JLabel serverLabel = new JLabel(r.getString("serverLabel"));
        
        // text fields
        userNameTextField = new JTextField(20) {
			public void paint(Graphics g)
			{
				super.paint(g);
				// Painted after super.paint so the required marker overlays the field; it is
				// suppressed when autologins are allowed because a user name is then not needed.
				if (!getAutologinsAllowedVerdict())
				{
					Painter.paintIsRequired (this, g);
				}
			}
        };
		userNameTextField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Enter in the user name only advances to the password and never submits.
				passwordTextField.requestFocus();
			}
		});
		userNameTextField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				userNameTextField.selectAll();
			}
			public void focusLost(FocusEvent e)
			{
			}
		});
        passwordTextField = new JPasswordField(15) {
			public void paint(Graphics g)
			{
				super.paint(g);
				if (!getAutologinsAllowedVerdict())
				{
					Painter.paintIsRequired (this, g);
				}
			}
        };
		passwordTextField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Enter submits only when login is currently possible; otherwise focus moves on to
				// the next field.
				if (buttonsAvailable())
				{
					loginButton.doClick();
				}
				else
				{	
					groupTextField.requestFocus();
				}
			}
		});
		passwordTextField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				// Turns click focus back on for the user name, which initialize turns off when a
				// saved name was loaded, so the user can click back into it once past the
				// password.
				userNameTextField.setRequestFocusEnabled (true);
				passwordTextField.selectAll();
			}
			public void focusLost(FocusEvent e)
			{
			}
		});
        groupTextField = new JTextField(20);
		groupTextField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (buttonsAvailable())
				{
					loginButton.doClick();
				}
				else
				{	
					roleTextField.requestFocus();
				}
			}
		});
		groupTextField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				groupTextField.selectAll();
			}
			public void focusLost(FocusEvent e)
			{
			}
		});
        roleTextField = new JTextField(20);
		roleTextField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Role is the last field, so Enter here either submits or does nothing.
				if (buttonsAvailable())
				{
					loginButton.doClick();
				}
			}
		});
		roleTextField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				roleTextField.selectAll();
			}
			public void focusLost(FocusEvent e)
			{
			}
		});
        
        insidePanel.add("1.1.left.top.preferred.preferred", userLabel);
        insidePanel.add("1.2.center.center.preferred.preferred", userNameTextField);

		JButton clearButton = new JButton (r.getImageIcon("clear.ICON"));
		clearButton.setMargin (new Insets (0, 0, 0, 0));
		clearButton.setOpaque (false);
		clearButton.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent ae)
			{
				clear();
			}
		});
		insidePanel.add("1.3.center.center.preferred.preferred", clearButton);
		// Keeps the clear button out of the focus cycle; clear() itself moves focus to the user
		// name.
		clearButton.setFocusable (false);
		
        insidePanel.add("2.1.left.top.preferred.preferred", passwordLabel);
        insidePanel.add("2.2.center.center.preferred.preferred", passwordTextField);
        insidePanel.add("3.1.left.top.preferred.preferred", groupLabel);
        insidePanel.add("3.2.center.center.preferred.preferred", groupTextField);
        insidePanel.add("4.1.left.top.preferred.preferred", roleLabel);
        insidePanel.add("4.2.center.center.preferred.preferred", roleTextField);
        insidePanel.add("5.1.left.top.resizable", serverLabel);

        serverComboBox = new ServerComboBox(session);
        serverComboBox.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent ke)
			{
			}
			
			public void keyPressed(KeyEvent ke)
			{
				// doClick on a disabled button fires no action, so Enter here cannot log in before
				// the fields are ready.
				if (ke.getKeyCode() == KeyEvent.VK_ENTER)
				{
					loginButton.doClick();
				}
			}
			
			public void keyReleased(KeyEvent ke)
			{
			}
		});
        insidePanel.add("5.2.center.center.preferred.preferred", serverComboBox);
        
        // Button Panel
        JPanel buttonPanel = new JPanel(new ButtonLayout(1, 3, 8));
        buttonPanel.setOpaque(false);
        
        // Create and add the buttons
        loginButton = new JButton(r.getString("login"), r.getImageIcon("login.ICON"));
        loginButton.setMargin(new Insets(1, 1, 1, 1));
        // Starts disabled; the monitor thread enables it once buttonsAvailable() first reports
        // true.
        loginButton.setEnabled(false);
        loginButton.setOpaque(false);
		loginButton.addActionListener(new ActionListener()
		{
			public void actionPerformed (ActionEvent ae) 
			{
				login();
			}
		});
		loginButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent ke)
			{
				if (ke.getKeyCode() == KeyEvent.VK_ENTER)
				{
					loginButton.doClick();
				}
			}
		});
        buttonPanel.add(loginButton);
        
        cancelButton = new JButton(r.getString("cancel"), r.getImageIcon("cancel.ICON"));
        cancelButton.setMargin (new Insets (1, 1, 1, 1));
		cancelButton.setOpaque (false);
		cancelButton.addActionListener (new AbstractAIFDialog.IC_DisposeActionListener ());
		cancelButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent ke)
			{
				if (ke.getKeyCode() == KeyEvent.VK_ENTER)
				{
					cancelButton.doClick();
				}
			}
		});
        buttonPanel.add(cancelButton);
        
        // Put the panels together
		headerPanel.add ("right.nobind.right.top", headerComponent);
		JPanel headerPanel2 = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
		headerPanel2.add("top.nobind.center.center", headerPanel);
		headerPanel2.setOpaque(false);
		rootPanel.add ("unbound.nobind.right.top", headerPanel2);
		loginPanel.add ("unbound", insidePanel);
        loginPanel.add ("bottom", buttonPanel);
		loginPanel.add ("bottom", new Separator ());

		JPanel content = new JPanel (new VerticalLayout (2, 0, 0, 0, 0))
		{
			public void paint (Graphics g)
			{
				Dimension size = getSize ();
				// Stretches the background to the full panel before the children paint, which is
				// why the inner panels are made non-opaque.
				g.drawImage (backgroundImage.getImage (), 0, 0, size.width, size.height, this);
				super.paint (g);
			}
		};
		content.add ("unbound", rootPanel);
		content.setOpaque(false);

		// Add border
		content.setBorder (BorderFactory.createLineBorder (Color.blue));

		// Set our content panel
		setContentPane(content);
        
		// Constantly monitor button status
		new Thread (new Runnable ()
		{
			public void run ()
			{
				// AIFPortal.remoteServerName takes precedence over the portal cookie. Any failure
				// while reading keeps this default, so no server is preselected.
				String serverName = "";

				// try to get the value from the Cookie
				try
				{
					// If remote server name set, use it
					if (AIFPortal.remoteServerName != null)
					{
						// Use remote server name
						serverName = AIFPortal.remoteServerName;
					}
					else
					{
						// Get the Server name from cookie
						Cookie cookie = Cookie.getCookie ("portal", true);
						serverName = cookie.getString ("servername");
						cookie.close ();
					}
				}
				catch (Exception e)
				{
					// oops -- we did not get it
				}

				// Tracks the previous state so that enabling and server preselection happen only
				// on a change from unavailable to available, not every second. Without it, the
				// user's own server choice would be overwritten.
				boolean wasAvailable = false;
				
				// While we are not yet disposed
				while (status != DISPOSED)
				{
					// Check the availabilty of the buttons
					boolean available = buttonsAvailable();
					
					// Check if these buttons are now available and were not 
					// previously available
					if (available && !wasAvailable)
					{
						// Enable the buttons
						loginButton.setEnabled(true);
						cancelButton.setEnabled(true);

						// try to select the cookied selection
						int ic = serverComboBox.getItemCount();
						for (int i = 0; i < ic; i++)
						{
							if (serverComboBox.getItemAt(i).toString().equals(serverName))
							{
								serverComboBox.setSelectedIndex(i);
								break;
							}
						}
					}
					else if (!available && wasAvailable)
					{
						// Only login is disabled; cancel stays usable.
						loginButton.setEnabled(false);
					}
					wasAvailable = buttonsAvailable();
					
					// Wait for a moment
					try
					{
						// Polling interval: after the user types a name, login may take up to
						// about a second to become enabled.
						Thread.sleep(1000);
					} catch (Exception e) { }
				}
			}
		}).start();	

		// Load our previous params
		loadPreviousParameters();
		
		// Keep focus off a user name that was already loaded
		if (userNameTextField.getText ().length () > 0) 
		{
			// Stops a click from putting focus on a prefilled user name; addNotify sends initial
			// focus to the password instead.
			userNameTextField.setRequestFocusEnabled (false);
		}		

		if (Debug.isOn ("autologin"))
		{
			loginTimer = new Timer(300, new ActionListener () {
				public void actionPerformed (ActionEvent ae) {
					// Waits until login is possible and the user is not editing the name, then
					// clicks once and stops the timer so it never fires twice.
					if (loginButton.isEnabled() && !userNameTextField.isFocusOwner())
					{
						String name = userNameTextField.getText ();
						if (name != null && name.equals ("infodba"))
						{
							passwordTextField.setText ("infodba");
						}
						loginButton.doClick ();
						loginTimer.stop ();
					}
						
				}});
			loginTimer.start ();
		}
    }

	protected final boolean getAutologinsAllowedVerdict ()
	{
		return autologinsAllowed;
	}
	
	protected final void setAutologinsAllowedVerdict (boolean value)
	{
		autologinsAllowed = value;
	}
	
	
	/**
	 * Fires up a LoginThread to handle the attempt
	 */
	private final void login()
	{
		// Save our login parameters
		saveLoginParameters();
		
		// Create and start a LoginThread
		new LoginThread().start();
		
		// Disable our input vehicles
		loginButton.setEnabled(false);
		// Inputs stay disabled while the LoginThread runs; the thread re-enables them only when
		// the operation throws.
		userNameTextField.setEnabled (false);
		passwordTextField.setEnabled (false);
		groupTextField.setEnabled (false);
		roleTextField.setEnabled (false);
	}


	/**
	 * Clears the user name, password, group and role text fields
	 */
	private final void clear()
	{
		// The server selection is left unchanged.
		userNameTextField.setText(new String());
		passwordTextField.setText(new String());
		groupTextField.setText(new String());
		roleTextField.setText(new String());
		userNameTextField.requestFocus();
	}


	/**
	 * Returns the status of the buttons (ready or not)
	 * @return boolean value as to the status
	 */
	private final boolean buttonsAvailable()
	{
		// The return value
		boolean retValue = false;

		// With autologins allowed, a READY server list is enough, regardless of status or user
		// name.
		if (getAutologinsAllowedVerdict()  && serverComboBox.getStatus() == ServerComboBox.READY)
		{
			return true;
		}
		
		// Switch on the status
		if (status == USER_INPUT)
		{
			// Depending on the text in the user name text field and server
			retValue =  userNameTextField.getText().length() > 0 &&
						serverComboBox.getItemCount() > 0 &&
						serverComboBox.getStatus() == ServerComboBox.READY;
		}
		else if (status == LOGGING_IN)
		{
		}

		// Return the appropriate enable flag
		return retValue;
	}


	/**
	 * Attempt to load our default user name, group and role
	 */
	private final void loadPreviousParameters()
	{   
		try 
		{ 
			// The cookie is read only when autologins are not allowed; any failure leaves the
			// fields as they are.
			if (!getAutologinsAllowedVerdict())
			{
				Cookie cookie = Cookie.getCookie ("portal", true);
				userNameTextField.setText (cookie.getString ("username"));
				groupTextField.setText (cookie.getString ("groupname"));
				roleTextField.setText (cookie.getString ("rolename"));
				cookie.close ();
			}
		}
        catch (Exception e) {}
	}


	/**
	 * Save our login parameters directly to a cookie
	 */
	private final void saveLoginParameters()
	{
		try
		{
            Cookie cookie = Cookie.getCookie("portal", true);
			// User, group and role are stored only when autologins are not allowed. The server
			// name is always stored, and the password never is.
			if (!getAutologinsAllowedVerdict())
			{
				cookie.setString("username", userNameTextField.getText ());
				cookie.setString("groupname", groupTextField.getText ());
				cookie.setString("rolename", roleTextField.getText ());
			}
			cookie.setString("servername", serverComboBox.getSelectedServer().getName());
            cookie.close();
		}
		catch (Exception e) { }
	}


	/**
	 * This class handles the login in a separate thread to avoid locking 
	 * the AWT thread
	 */
	private final class LoginThread extends Thread
	{
		/**
		 * Does the actual user name and password evaluation and then proceeds 
		 * according to success or failure
		 */
		public void run()
		{
			// retain the server selected in the dialogue
			InterfaceServerConnection serverInfo = serverComboBox.getSelectedServer();
			
			// Create an LoginOperation
			LoginOperation loginOperation = new LoginOperation(
															session,
															userNameTextField.getText(),
															new String(passwordTextField.getPassword ()),
												    		groupTextField.getText(),
															roleTextField.getText(),
															serverInfo);
			
			session.setReadyStatus ();

			// The result is checked through isLoggedIn below, after both the success and the
			// failure path.
			try
			{
				// Execute our login operation
				session.performOperation (loginOperation);
				
			}
			catch (Exception e)
			{
				// enable our inputs
				loginButton.setEnabled(true);
				cancelButton.setEnabled(true);
				userNameTextField.setEnabled (true);
				passwordTextField.setEnabled (true);
				groupTextField.setEnabled (true);
				roleTextField.setEnabled (true);
				
				// Give our password field focus
				passwordTextField.requestFocus();
				
				// display authentication exception...
				MessageBox.post (e);
			}
            
            // if we are logged in... go ahead and close
			if (session.isLoggedIn())
			{
				// The dialog closes only on an actual login; otherwise it stays open.
				disposeDialog ();
			}
		}
	}

	
	/**
	 * A fixed 25 by 35 header that paints a dark grey to white top-to-bottom gradient, a
	 * right-aligned login icon and a white title.
	 */
	protected final class Header extends JComponent
	{
		/** the login icon for display on the header */
		private final ImageIcon login;

		public Header ()
		{
			login = Registry.getRegistry (this).getImageIcon ("login.ICON");
		}
		
		/**
		 * Implements the <code>getPreferredSize</code> method to describe our 
		 * preferred size as a fixed 25 by 35 dimension
		 */
		public Dimension getPreferredSize()
		{
			Dimension newSize = new Dimension (0 ,0);
			newSize.width = 25;
			newSize.height = 35;
			return newSize;
		}
		
		
		/**
		 * Overriden paint method to paint the background gradient, the login
		 * icon and the header title
		 * @param g the graphic content of this component
		 */
		public void paint (Graphics g)
		{
			// Handle super
			super.paint (g);
			
			// Get the primary and highlight colors for this
            final Color color1 = Color.darkGray;
            final Color color2 = Color.white;
            
            // Retain the 2D graphics reference for easy access
            Graphics2D g2 = (Graphics2D) g;
            
            // Get our dimensions
			Dimension size = getSize ();
			
			 // Set the paint - a top to bottom gradient
            g2.setPaint(new GradientPaint(size.width / 2, 0, color1,
										  size.width/2, size.height - 1, color2));

			// Fill up the background
            g2.fillRect(0, 0, size.width, size.height);
            
            // Figure out where to place the login image
            int iX = size.width - 1 - login.getIconWidth();
            // The icon's right edge sits 1 px inside the right border. For example, width 25 and a
            // 16 px icon give iX = 25 - 1 - 16 = 8.
            g2.drawImage(login.getImage(), iX, 1, this);

			// Set the text position
			int tx = 5;
			// The baseline is 12 px above the bottom; at the preferred height of 35 that is y =
			// 23.
			int ty = size.height - 12;
            
            // Set the text color to white
            g2.setColor(Color.white);
            
            // Retain the current font and change it to a plain 14 point font
            Font oldFont = getFont();
            // Keeps the current font family but forces a plain 14 point style.
            Font newFont = new Font(oldFont.getName(), Font.PLAIN, 14);
            g2.setFont(newFont);
                    
            // Draw the string in the appropriate location
            g2.drawString((r.getString("headerTitle")+ " " + r.getString("MarketVersion")), tx, ty);
		}
	}
}
