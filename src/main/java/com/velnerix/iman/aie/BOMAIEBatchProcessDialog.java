/*
 * Shows a dialog that collects a date and time, a server, an e-mail notification choice and, on
 * Windows only, a user name with a confirmed password for a batch run. Display strings are loaded
 * from the registry first. initializeDialog then builds the panels, reads the server list from the
 * session's preference service and shows the dialog. The OK handler validates the input, splits
 * the date button's string into date and time, sets the success flag and disposes the dialog.
 * Cancel clears that flag and disposes it. Callers read the outcome through succeeded and the
 * getters, which return whatever the handlers last stored or the controls' current state.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DateButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class BOMAIEBatchProcessDialog extends AbstractAIFDialog
{
    /**
     * Kept so a preference-read failure can be reported against the owning frame.
     */
    private Frame parent = null;
    private IMANSession session = null;
    /**
     * Set only by the Cancel handler.
     */
    private boolean operationCancelled = false;
    /**
     * Becomes true only after every OK check passes; Cancel sets it false, and succeeded returns
     * it.
     */
    private boolean okToProceed = false;

    private String titleText = null;
    private String okText = null;
    private String cancelText = null;
    private String serverLabel = null;
	private String userNameLabel = null;
	private String passwordLabel = null;
	private String confirmLabel = null;
    private String localUNandPWrequiredText = null;
 	private String pwConfirmationRequiredText = null;
 	private String pleaseTryAgainText = null;
   	private String dateTip = null;
    private String headerTitle = null;
    private String eNotify = null;
    private String dateAndTimeReqTitle = null;
    private String dateAndTimeReqText = null;

    /**
     * Date part of the date button's string, everything before the first space. Inside the OK
     * handler a local of the same name hides it, so the assignment there qualifies it with
     * BOMAIEBatchProcessDialog.this.
     */
    private String dateString = null;

    /**
     * Time part, from the first space to the end, so it keeps the leading space: a button string
     * "d1 t1" gives date "d1" and time " t1".
     */
    private String timeString = null;
    final DateButton date_button = new DateButton();
    private String userString = null;
    private String passwordString = null;
 	private String confirmString = null;
    private JLabel server_label = null;
	private JLabel username_label = null;
	private JLabel password_label = null;
	private JLabel confirm_label = null;
    private JComboBox serverComboBox;
    private JTextField userNameBox;
	private JPasswordField passwordBox;
	private JPasswordField confirmBox;
	private JCheckBox emailNotify;

    protected ActionListener buttonListener = null;

    public BOMAIEBatchProcessDialog(Frame parent, IMANSession session)
    {
        super(parent, true);
        this.parent = parent;
        this.session = session;
        // Strings must be loaded before initializeDialog, which uses them for the title, labels
        // and messages.
        initializeRegistryStuff();
        initializeDialog();
    }

    private void initializeRegistryStuff()
    {
        Registry registry = Registry.getRegistry("com.velnerix.iman.aie.aie");
        titleText = registry.getString("batchProcess.TITLE");
        okText = registry.getString("ok.TEXT");
        cancelText = registry.getString("cancel.TEXT");
        serverLabel = registry.getString("server.LABEL");
        dateTip = registry.getString("date.TIP");
        headerTitle = registry.getString("headerTitle");
        eNotify = registry.getString("emailNotify.LABEL");
        dateAndTimeReqTitle = registry.getString("dateAndTimeReq.TITLE");
        dateAndTimeReqText = registry.getString("dateAndTimeReq.TEXT");
        userNameLabel = registry.getString("batchUserName.TEXT");
    	passwordLabel = registry.getString("batchPassword.TEXT");
		confirmLabel = registry.getString("batchConfirmPW.TEXT");
        localUNandPWrequiredText = registry.getString("batchUNandPW.TEXT");
        pwConfirmationRequiredText = registry.getString("batchPWrequired.TEXT");
        pleaseTryAgainText = registry.getString("batchTryAgain.TEXT");

    }

    private void initializeDialog()
    {
    	// A lowercased os.name starting with "windows" or "nt" turns on both the login panel and
    	// the credential checks in the OK handler.
    	final String osName = System.getProperty("os.name").toLowerCase();
        final boolean windowsPlatform = osName.startsWith("windows") || osName.startsWith("nt");

        setTitle(titleText);


        JPanel panel = new JPanel(new VerticalLayout(5,2,2,2,2));
        panel.add("top", new Header());
        panel.setOpaque(false);
        getContentPane().add(panel);

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        JButton okButton = new JButton(okText);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aEvt)
            {
				// Null when no date has been chosen; that case is checked below, after the
				// credential checks.
				String dateString = date_button.getDateString();
				userString = userNameBox.getText();
				// getPassword yields a char array, turned into a String so it can be compared with
				// equals.
				passwordString = new String(passwordBox.getPassword());
				confirmString = new String(confirmBox.getPassword());

                // Credential checks run on Windows only and in this order: user or password empty,
                // then confirmation empty, then mismatch; each posts a warning and returns,
                // leaving the dialog open.
                if (windowsPlatform)
				{
					if(userString.equals("") || passwordString.equals("") )
					{
						// user and password values are required
						MessageBox.post(localUNandPWrequiredText, pleaseTryAgainText, MessageBox.WARNING);
						return;
					}
					else if(confirmString.equals(""))
					{
						// the password must be confirmed
						MessageBox.post(pwConfirmationRequiredText, pleaseTryAgainText, MessageBox.WARNING);
						return;
					}
					else if(!passwordString.equals(confirmString))
					{
						// On a mismatch both password fields are cleared so the user retypes both.
						passwordBox.setText("");
						confirmBox.setText("");
						// password and confirmation must match
						MessageBox.post(pwConfirmationRequiredText, pleaseTryAgainText, MessageBox.WARNING);
						return;
					}
				}

                // Applies on every platform; a missing date keeps the dialog open.
                if ( dateString == null )
                {
                   MessageBox.post(dateAndTimeReqText, dateAndTimeReqTitle, MessageBox.WARNING);
                   return;
                }
                // Splits at the first space; the example on timeString shows the result.
                BOMAIEBatchProcessDialog.this.dateString = dateString.substring(0,dateString.indexOf(" "));
                timeString = dateString.substring(dateString.indexOf(" "),dateString.length());
                if ( BOMAIEBatchProcessDialog.this.dateString == null )
                {
                    MessageBox.post(dateAndTimeReqText, dateAndTimeReqTitle, MessageBox.WARNING);
                    return;
                }
                if ( timeString == null )
                {
                    MessageBox.post(dateAndTimeReqText, dateAndTimeReqTitle, MessageBox.WARNING);
                    return;
                }
                if (!operationCancelled)
                {

                }
                // Reached only after all checks; the flag is set before disposing so succeeded
                // reports true.
                okToProceed = true;
                disposeDialog();
            }
        });

        JButton cancelButton = new JButton(cancelText);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Disposes without any validation and makes succeeded return false.
                okToProceed = false;
                operationCancelled = true;
                disposeDialog();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

 //prompt panel
        JPanel promptPanel = new JPanel(new PropertyLayout(5,15,10,0,15,0));

        //date panel
        date_button.setSecondEnabled(false);
        date_button.setToolTipText(dateTip);
        // An empty label fills the label cell beside the date button.
        promptPanel.add("1.1.left.bottom", new JLabel(""));
        promptPanel.add("1.2.left.bottom", date_button);



 //server list panel
        server_label = new JLabel(serverLabel);
        serverComboBox = new JComboBox();
        String[] serverArray = null;
        // Add servers to the list box
        try
        {
           // Reads the multi-valued "AIE_batch_servers" preference at the IMAN_preference_all
           // scope.
           serverArray = session.getPreferenceService().
		   getStringArray( IMANPreferenceService.IMAN_preference_all, "AIE_batch_servers");
           if(serverArray != null && serverArray.length > 0)
           {
			   // The blank first entry means the combo starts with "" selected, so getServer
			   // returns "" unless the user picks a server.
			   serverComboBox.addItem("");
               for(int i = 0; i < serverArray.length; i++)
               {
                   serverComboBox.addItem(serverArray[i]);
               }
           }
           else
           {
               // With no configured servers a single placeholder is shown and the combo is
               // disabled, so getServer returns that placeholder text.
               serverComboBox.addItem("No Servers Found");
			   serverComboBox.setEnabled(false);
           }
       }
       catch(IMANException ie)
       {
           // On a preference error the exception is shown and the method returns before the
           // remaining panels are added and before pack and setVisible run.
           MessageBox errorMessageBox = new MessageBox(parent, ie);
           errorMessageBox.setModal(true);
           errorMessageBox.setVisible(true);
		   return;
       }
		serverComboBox.addKeyListener(new KeyListener()
		{
				public void keyPressed(KeyEvent e)
				{
					if(e.getKeyCode() == KeyEvent.VK_ENTER)
					{
					}
				}

				public void keyReleased(KeyEvent e)
				{
				}

				public void keyTyped(KeyEvent e)
				{
				}
			});
        promptPanel.add("2.1.left.bottom", server_label);
        promptPanel.add("2.2.left.bottom", serverComboBox);
        // Fixed preferred size of 314 by 100 for the date and server panel.
        promptPanel.setPreferredSize( new Dimension(314,100) );

// notify check box
	emailNotify = new JCheckBox( eNotify );

// user name and password panel
	JPanel loginPanel = new JPanel(new PropertyLayout(5,15,10,0,15,0));
	// The login fields are created on every platform, even where the login panel is never added,
	// so the OK handler can read them anywhere; off Windows they stay empty.
	userNameBox = new JTextField(15);
	passwordBox = new JPasswordField(24);
	confirmBox = new JPasswordField(24);

	username_label = new JLabel(userNameLabel);
	password_label = new JLabel(passwordLabel);
	confirm_label = new JLabel(confirmLabel);

	loginPanel.add("1.1.left.bottom", username_label);
	loginPanel.add("1.2.left.bottom", userNameBox);
	loginPanel.add("2.1.left.bottom", password_label);
	loginPanel.add("2.2.left.bottom", passwordBox);
	loginPanel.add("3.1.left.bottom", confirm_label);
	loginPanel.add("3.2.left.bottom", confirmBox);

	// create the main panel with prompt on top and buttons on bottom
		panel.add("top.bind", promptPanel);
		// add the login panel if running on Windows
		if (windowsPlatform)
		{
			panel.add("top.bind", new Separator());
			panel.add("top.bind", loginPanel);
		}
		// add the email notify checkbox
		panel.add("top.bind", new Separator());
		panel.add("top.bind", emailNotify);
        panel.add("top.bind", new Separator());
		panel.add("bottom.bind.center.top", buttonPanel );

        // pack sizes the dialog to its contents before it is centred; setVisible comes last, after
        // layout and the focus request.
        pack();
        centerToScreen();
        validate();
        okButton.requestFocus();
        setVisible(true);
    }

    /**
     * True only if OK passed validation and Cancel was not pressed afterwards.
     */
    public boolean succeeded()
    {
        return okToProceed;
    }

    /**
     * Includes the leading space from the split; null until OK succeeds.
     */
    public String getTime()
    {
       return timeString;
    }

    public String getDate()
    {
       return dateString;
    }

    /**
     * Reads the check box's current state rather than a stored copy.
     */
    public boolean emailNotificationRequested()
    {
       return emailNotify.isSelected();
    }

    public String getServer()
    {
       // Returns the text of the currently selected item, which may be "" or the placeholder
       // described above.
       return serverComboBox.getSelectedItem().toString();
    }

    public String getUser()
    {
       // On non-Windows platforms this is the text of a field that is never shown.
       return userString;
    }

    public String getPassword()
    {
       return passwordString;
    }


    /**
     * Title strip: a vertical gradient from dark gray at the top to white at the bottom, with
     * headerTitle drawn over it in white 14-point plain text.
     */
    private class Header extends JComponent
    {
        ImageIcon batch = null;

        public Header()
        {
            Registry reg = Registry.getRegistry(this);
            batch = reg.getImageIcon("batch.ICON");
        }

        /**
         * Fixed preference of 25 by 35 pixels.
         */
        public Dimension getPreferredSize()
        {
            Dimension prefSize = new Dimension(0,0);
            prefSize.width = 25;
            prefSize.height = 35;
            return prefSize;
        }

        public void paint(Graphics g)
        {
            super.paint(g);

            Color startColor = Color.darkGray;
            Color endColor = Color.white;

            Graphics2D g2 = (Graphics2D)g;

            Dimension csize = getSize();

            // Both gradient points share the centre x, so the colour changes only vertically, from
            // row 0 to the last row.
            GradientPaint gp = new GradientPaint(
                csize.width/2, 0f, startColor,
                csize.width/2, csize.height-1, endColor);

            g2.setPaint(gp);
            g2.fillRect(0, 0, csize.width, csize.height);

            int x = 5;
            // Baseline 12 pixels above the bottom edge: at the preferred height of 35 the text
            // sits at y = 23.
            int y = csize.height-12;

            g2.setColor(Color.white);
            Font f = this.getFont();
            // Keeps the component font's family but forces plain style and size 14.
            f = new Font(f.getName(), Font.PLAIN, 14);
            g2.setFont(f);

			g2.drawString(headerTitle, x, y);

        }
    }
}
