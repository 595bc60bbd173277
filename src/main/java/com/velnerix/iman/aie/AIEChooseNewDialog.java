package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
  *Class : AIEChooseNewDialog
  *Function: Used to choose between "Starting New" or "Editing an Existing" encapsulation
  */

public class AIEChooseNewDialog extends AbstractAIFDialog {

  /**
   * These are filled from the resource registry, which must happen before initializeDialog reads
   * them.
   */
  private String titleText    = null;
  private String headerText   = null;
  private String newEncapText = null;
  private String oldEncapText = null;
  private String okText = null;
  private String cancelText = null;
  private ImageIcon openConnectionIcon = null;
  /**
   * This stays false unless OK is pressed, so Cancel or closing the window both read as not OK.
   */
  private boolean  okToProceed  = false;
  /**
   * This is only updated when OK is pressed. After Cancel it keeps its default of true, so callers
   * should check isOK() first.
   */
  private boolean  startNew = true;

  /**
   * Constructor
   *
   * @param f  Parent frame.
   */
  public AIEChooseNewDialog(Frame f) {

    // The dialog is modal and made visible at the end of initializeDialog. Because of that, the
    // constructor does not return until the dialog closes, and the getters then hold the user's
    // choice.
    super(f, true); // Modal dialog

	// Initialize globals from resource files
    initializeRegistryStuff();
    
    // Initialize dialog
    initializeDialog();
  }
  
  private void initializeRegistryStuff() {
    // which registry
    Registry reg = Registry.getRegistry("com.velnerix.iman.aie.aie");

    // initialize variables from resource file
    titleText = reg.getString("chooseNew.TITLE");

    headerText = reg.getString("chooseNewHeader.TEXT");

	newEncapText = reg.getString("chooseNewNewEncap.TEXT");
	
	oldEncapText = reg.getString("chooseNewOldEncap.TEXT");

    okText = reg.getString("ok.TEXT");

    cancelText = reg.getString("cancel.TEXT");

    openConnectionIcon = reg.getImageIcon("openConnection.ICON");
  }
  
  private void initializeDialog() {
    // Set title
    setTitle(titleText);

    // Create dialog layout and add to content pane
    JPanel vl = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    this.getContentPane().add(vl);

    // Create and add icon
    JLabel icon = new JLabel(" ", openConnectionIcon, JLabel.LEFT);
    
	// These are final so the OK listener can read the selection.
	final JRadioButton newEncapButton = new JRadioButton(newEncapText, true);
	final JRadioButton oldEncapButton = new JRadioButton(oldEncapText, false);
    
    // The group makes the two choices mutually exclusive, with "new" selected first.
    ButtonGroup bg = new ButtonGroup();
    bg.add(newEncapButton);
    bg.add(oldEncapButton);
    
    JPanel bp = new JPanel(new GridLayout(0,1));
    
  	bp.add("top.bind", newEncapButton);
  	bp.add("top.bind", oldEncapButton);

    // Create OK and Cancel buttons
    JPanel p = new JPanel(new ButtonLayout());
    JButton okButton = new JButton(okText);
    okButton.setBorder(BorderFactory.createRaisedBevelBorder());
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {

        // Remember the chosen option
        startNew = newEncapButton.isSelected();

        // Notify caller of ok status
        okToProceed = true;

        // Dispose of dialog
        disposeDialog();
      }
    });

    JButton cancelButton = new JButton(cancelText);
    cancelButton.setBorder(BorderFactory.createRaisedBevelBorder());
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {

        // Notify caller of cancel state
        okToProceed = false;

        // Dispose of dialog
        disposeDialog();
      }
    });

    // Add buttons to top panel
    p.add(okButton);
    p.add(cancelButton);
    
    // Add icon to top panel
    vl.add("top.bind.left", icon);
    
    // Add separator to top panel
    vl.add("top.bind", new Separator());
    
    // Add header
    vl.add("top.nobind", new MLabel(headerText));
    
    // Add separator to top panel
    vl.add("top.bind", new Separator());
    
    // Add the rest
    vl.add("top.nobind", bp);
    vl.add("top.bind", new Separator());
    vl.add("bottom.bind.center.top", p);

    // Pack dialog and center to screen
    pack();
    centerToScreen(1.5,1.0);
    
    // Set default button
    okButton.requestFocus();
    // This must be the last step. On a modal dialog it blocks until the dialog is disposed.
    setVisible(true);
  }
  
  /**
   * Query for startNew (whether the user wishes to start a new encapsulation)
   *
   * @return startNew.  User wants to start a new one.
   */
  public boolean isStartNew() {
    // Only meaningful once the constructor has returned and isOK() is true.
    return startNew;
  }

  /**
   * Query for okToProceed
   * (cancel button does not set this to true)
   *
   * @return okToProceed.  User clicked OK button
   */
  public boolean isOK() {
    return okToProceed;
  }
}
