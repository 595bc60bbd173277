package com.velnerix.aif;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AIFPortalLogin extends javax.swing.JDialog
{

  private Registry registry = null;

  private javax.swing.JTextField usernameTextField;

  private javax.swing.JPasswordField passwordTextField;

  public AIFPortalLogin()
  {
    this(null);
  }

  public AIFPortalLogin(String title)
  {
    initialize(title);
 
    this.pack();
    this.validate();
    this.setPositionAndSize();
  }

  /**
   * Method name: initialize
   * Method description:
   *              Builds the dialog content: header, separator,
   *              login fields and buttons.  The passed in title
   *              is not used.
   *    
   *    
   * Method parameters:
   *     -> title of the option panel
   * Method returns:
   *     void
   */  
  private void initialize(String title)
  {

    registry = Registry.getRegistry(this);
    
    this.getContentPane().setLayout(new java.awt.BorderLayout());
    
    javax.swing.JPanel mainPanel = new javax.swing.JPanel(new VerticalLayout(5, 5, 5, 5, 5));
    mainPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
    mainPanel.add("top", this.getHeaderPanel());
    mainPanel.add("top", new Separator());
    mainPanel.add("unbound", this.getLoginPanel());
    mainPanel.add("bottom", this.getButtonPanel());
    
    getContentPane().add("Center", mainPanel);
  }

  /**
   * Method name: setPositionAndSize
   * Method description:
   *     Centers the dialog on the screen.
   *
   * @precondition The dialog is fully inflated and "packed".
   * @postcondition The dialog is centered in the middle of the 
   *                desktop screen.
   */  
  private void setPositionAndSize()
  {
    UIUtilities.centerToScreen(this);
  }

  
  /**
   * Method name: getheaderPanel
   * Method description:
   *        Construct and populate with content the header panel.
   *        This call sets up the header title and status icon.
   *     
   *    
   * Method parameters:
   *     none
   * Method returns:
   *     -> JPanel filled out as the header of the panel.
   */
  private JPanel getHeaderPanel()
  {
      /* Create frame header */
      JPanel                      headerPanel             = new JPanel(new HorizontalLayout(10, 10, 10, 2, 2));
      String                      headerTitle             = registry.getString("loginHeader.TITLE",
                                                                               "iMAN Portal Authentication");
      JLabel                      headerLabel             = new JLabel(headerTitle,
                                                                       SwingConstants.LEFT);
      java.awt.Font               headerFont              = Utilities.validateFont(registry.getString("HeaderFont.NAME"),
                                                                  java.awt.Font.PLAIN,
                                                                  registry.getInt("HeaderFont.SIZE",
                                                                  18),
                                                                  headerTitle);
      if (headerFont != null)
      {
          headerLabel.setFont(headerFont);
      }

      headerLabel.setForeground(java.awt.SystemColor.activeCaptionText);
      JLabel                      statusLabel             = new JLabel(registry.getImageIcon("serverState.IDLE"));
          headerPanel.add("unbound", headerLabel);
          headerPanel.add("right",   statusLabel);
          headerPanel.setForeground(java.awt.SystemColor.activeCaptionText);
          headerPanel.setBackground(java.awt.SystemColor.controlShadow);

      return headerPanel;    
  }
  /**
   * Method name: getLoginPanel
   * Method description:
   *     This constructs a property layout panel that displays
   *     the username and password textfields, and their labels.
   *    
   *    
   * Method parameters:
   *     none
   * Method returns:
   *     The panel displaying the login information.
   */  
  protected javax.swing.JPanel getLoginPanel()
  { 
      JPanel loginPanel = new JPanel(new PropertyLayout(10,10,80,80,30,30));
      loginPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Please login"));

    	  usernameTextField = new javax.swing.JTextField(10);
      passwordTextField = new javax.swing.JPasswordField(10);

      loginPanel.add("1.1.right.top", new javax.swing.JLabel("Username:"));
      loginPanel.add("1.2",           usernameTextField);
    
      loginPanel.add("2.1.right.top", new javax.swing.JLabel("Password:"));
      loginPanel.add("2.2",           passwordTextField);

      return loginPanel;    
  }
  
  
  /**
   * Method name: getButtonPanel
   * Method description:
   *        Builds the button panel: a button row with the 'Login'
   *     and 'Cancel' buttons, both of which hide the dialog,
   *     followed by a separator, in a vertical layout.
   *    
   *    
   * Method parameters:
   *     none
   * Method returns:
   *     -> JPanel filled out as the button panel, with content.
   */
  private JPanel getButtonPanel()
  {
      JPanel                      dialogButtonPanel       = new JPanel(new VerticalLayout(5, 5, 5, 2, 2));
      JPanel                      inputButtonPanel        = new JPanel(new ButtonLayout());
      JButton                     okButton                = new JButton("Login");

      okButton.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(java.awt.event.ActionEvent ae)
          {
              AIFPortalLogin.this.hide();
          }
      }
      );

      JButton                     cancelButton            = new JButton("Cancel");
    
      cancelButton.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(java.awt.event.ActionEvent ae)
          {
              AIFPortalLogin.this.clearFields();
              AIFPortalLogin.this.hide();
          }
      }
      );

      inputButtonPanel.add(okButton);
      inputButtonPanel.add(cancelButton);

      dialogButtonPanel.add("bottom", inputButtonPanel);
      dialogButtonPanel.add("bottom", new Separator());
      
      return dialogButtonPanel;
  } 

  /**
   * Clears the fields from the panel
   */
  protected void clearFields()
  {
    this.usernameTextField.setText("");
    this.passwordTextField.setText("");
  }

  /**
   * Method name: getUserName
   * Method description:
   *        Get the username from the field and return it to the calling method.
   *    
   *    
   * Method parameters:
   *     none
   * Method returns:
   *     a string representation of the contents of the username field
   */
  public String getUserName( )
  {
    return this.usernameTextField.getText( );
  }

  /**
   * Method name: getPassword
   * Method description:
   *        Get the password from the field and return it to the calling method.
   *    
   *    
   * Method parameters:
   *     none
   * Method returns:
   *     a string representation of the contents of the password field
   */
  public String getPassword( )
  {
    return new String(this.passwordTextField.getPassword());
  }
 
}
