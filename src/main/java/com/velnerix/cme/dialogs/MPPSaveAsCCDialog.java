/*
 * Builds a modal form that collects a name, a description, three structure names and two base-view
 * check boxes, and hands them to an MPPSaveCCOperation queued on the session. The structure names
 * are prefilled from the application's tab labels, and OK and Apply stay disabled until
 * validateEntries sees all four name fields non-empty. startOperation and endOperation are called
 * as operation listener; both move to the event dispatch thread before touching components.
 * endOperation restores the form, clears the name and disposes the dialog after OK. Each button
 * handler also calls endOperation itself right after queueing.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.operations.MPPSaveCCOperation;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class MPPSaveAsCCDialog extends AbstractAIFDialog
                               implements InterfaceAIFOperationListener
{
  private JTextField ccName;
  private JTextArea descriptionText;
  private JTextField productStructureName;
  private JTextField processStructureName;
  private JTextField workareaStructureName;
  private JButton okButton;
  private JButton applyButton;
  private JButton cancelButton;
  
  protected static final short OK_BUTTON_CLICKED    = 0;
  protected static final short APPLY_BUTTON_CLICKED = 1;
  /**
   * Records which button queued the operation; endOperation disposes the dialog only for OK.
   */
  protected short okOrApply = OK_BUTTON_CLICKED;
  protected IMANSession session = null;
  protected AIFDesktop desktop = null;
  protected MPPApplication mppApplication;
  protected Frame parent = null;
  /**
   * The last queued operation; endOperation reads its abort flag.
   */
  protected MPPSaveCCOperation newCCOp = null;
  private Registry reg;
  private JLabel productLabel;
  private JLabel processLabel;
  private JLabel workareaLabel;
  
  /**
   * Passed to the operation as flags; when a structure has no extra assembly view, its check box
   * is forced on and locked.
   */
  private JCheckBox saveProductBase;
  private JCheckBox saveWABase;

/*************************************************************************
 * function Name : MPPSaveAsCCDialog.MPPSaveAsCCDialog()
 * 
 * description : Constructor of the class
 * 
 * parameters : Parent window, Session and Application
 * 
 **************************************************************************/
  public MPPSaveAsCCDialog(Frame parent, IMANSession s, MPPApplication app)
  {
    super(parent, true);
    this.session = s;
    this.parent = parent;
    if ( parent  instanceof AIFDesktop ) 
    {
      this.desktop = (AIFDesktop) parent;
    }
    // mppApplication must be set before initializeDialog, because getAssemblyViewCount and
    // populateFields read it there.
    this.mppApplication = app;    
    initializeDialog() ;
  }
/*************************************************************************
 * function Name : MPPSaveAsCCDialog.initializeDialog()
 * 
 * description : This module creates the dialog and display it.
 * 
 * parameters :
 *  
 **************************************************************************/
  private void initializeDialog()
  {
    reg = Registry.getRegistry(this);
    setTitle(reg.getString("newCC.TITLE"));
    JPanel contentPanel = new JPanel( new VerticalLayout(5,2,2,2,2) );
    getContentPane().add(contentPanel);
    JPanel buttonPanel = new JPanel(new ButtonLayout());
    JPanel propertyPanel = new JPanel(new PropertyLayout());
    JPanel productAndAlernatePanel = new JPanel(new PropertyLayout());
    JPanel baseViewsPanel = new JPanel(new VerticalLayout());
    JLabel ccLabel = new JLabel(reg.getImageIcon("newCC.ICON"));
    JLabel nameLabel= new JLabel(reg.getString("ccName"));
    productLabel = new JLabel(reg.getString("productStructureName"));
    processLabel = new JLabel(reg.getString("processStructureName"));
    workareaLabel = new JLabel(reg.getString("workareaStructureName"));
    // One listener shared by the four name fields: key releases recheck the buttons, and typed
    // keys cap the text length.
    KeyAdapter keyListener = new KeyAdapter(){
        public void keyReleased(KeyEvent e){
          validateEntries();
        };
        public void keyTyped(KeyEvent e)
        {
          JTextField textField = (JTextField)e.getSource();
          String text          = textField.getText();
          int MAX_CHARACTERS   = 32;
          // Once a field holds 32 or more characters, a typed key cuts it back to the first 31 and
          // beeps; for example, 32 characters become 31.
          if (text.length() >= MAX_CHARACTERS)
          {
            textField.setText(text.substring(0,MAX_CHARACTERS - 1));
            Toolkit.getDefaultToolkit().beep();
          }
        }
      };
    // Each required name field paints Painter's required mark after its normal paint.
    ccName = new JTextField( 15 ){
      public void paint(Graphics g)
      {
        super.paint(g);
        Painter.paintIsRequired( this, g );
      }
    };    
    ccName.addKeyListener(keyListener);              
    
    productStructureName = new JTextField( 15 ) {
      public void paint(Graphics g)
      {
        super.paint(g);
        Painter.paintIsRequired( this, g );
      }
    };
    productStructureName.addKeyListener(keyListener);              
    
    processStructureName = new JTextField( 15 ){
      public void paint(Graphics g)
      {
        super.paint(g);
        Painter.paintIsRequired( this, g );
      }
    };    
    processStructureName.addKeyListener(keyListener);              
    
    workareaStructureName = new JTextField( 15 ){
      public void paint(Graphics g)
      {
        super.paint(g);
        Painter.paintIsRequired( this, g );
      }
    };    
    workareaStructureName.addKeyListener(keyListener);              
    
    JLabel descLabel = new JLabel(reg.getString("description"));
    // The description is three rows by thirty columns, wrapping at word boundaries;
    // validateEntries does not check it, so it may stay empty.
    descriptionText = new JTextArea(3,30);
    descriptionText.setLineWrap( true );
    descriptionText.setWrapStyleWord( true );
    descriptionText.addKeyListener(new KeyAdapter(){
      public void keyTyped(KeyEvent e)
      {
        JTextArea textArea = (JTextArea)e.getSource();
        String text        = textArea.getText();
        int MAX_CHARACTERS = 240;
        // The description is capped the same way at 240: a typed key on 240 or more characters
        // cuts the text to 239.
        if (text.length() >= MAX_CHARACTERS)
        {
          textArea.setText(text.substring(0,MAX_CHARACTERS - 1));
          Toolkit.getDefaultToolkit().beep();
        }
      }
    });
    JScrollPane descScroll = new JScrollPane();
    descScroll.getViewport().add(descriptionText);
    saveProductBase = new JCheckBox(reg.getString("productStructureName"));
    // Example: with no appearance-group tab past index 0 under "Product", the count is 0, so
    // saving the product base view is forced on and cannot be unchecked.
    if (getAssemblyViewCount("Product") < 1){
      saveProductBase.setSelected(true);
      saveProductBase.setEnabled(false);
    }
    saveWABase = new JCheckBox(reg.getString("workareaStructureName"));
    if (getAssemblyViewCount("WorkArea") < 1){
      saveWABase.setSelected(true);
      saveWABase.setEnabled(false);
    }

    okButton = new JButton(reg.getString("ok"));
    okButton.setMnemonic(reg.getString("ok.MNEMONIC").charAt(0));
    // OK and Apply start disabled because the name field starts empty; only validateEntries
    // enables them.
    okButton.setEnabled( false );
    okButton.addActionListener( new ActionListener() {
      public void actionPerformed (ActionEvent event) {
        okOrApply = OK_BUTTON_CLICKED;
        startCreateOperation();
        // Called here on the event thread, endOperation runs at once, so the form is reset (and
        // after OK the dialog disposed) right after queueing, without waiting for the operation's
        // own endOperation call.
        endOperation();                  
      }
    } );
    
    applyButton = new JButton(reg.getString("apply"));
    applyButton.setMnemonic(reg.getString("apply.MNEMONIC").charAt(0));
    applyButton.setEnabled( false );
    applyButton.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        okOrApply = APPLY_BUTTON_CLICKED;
        startCreateOperation();
        endOperation();
      }
    } );
    
    cancelButton = new JButton(reg.getString("cancel"));
    cancelButton.setMnemonic(reg.getString("cancel.MNEMONIC").charAt(0));
    // Cancel disposes the dialog without queueing anything.
    cancelButton.addActionListener( new IC_DisposeActionListener() );
    
    buttonPanel.add (okButton);
    buttonPanel.add (applyButton);
    buttonPanel.add (cancelButton);
    
    propertyPanel.setBorder(new TitledBorder( BorderFactory.createEtchedBorder(), 
                                   reg.getString("ccInfo") ));
    propertyPanel.add("1.1.right.top", nameLabel);
    propertyPanel.add("1.2.center.center.resizable", ccName);
    propertyPanel.add("2.1.right.top", descLabel);
    propertyPanel.add("2.2.center.center.resizable.resizable", descScroll);
    productAndAlernatePanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), 
                                                         reg.getString("structInfo") ));
        
    productAndAlernatePanel.add( "1.1.right.top", productLabel );
    productAndAlernatePanel.add( "1.2.center.center.resizable.resizable", productStructureName );
    productAndAlernatePanel.add( "2.1.right.top", processLabel );
    productAndAlernatePanel.add( "2.2.center.center.resizable.resizable", processStructureName );
    productAndAlernatePanel.add( "3.1.right.top", workareaLabel );
    productAndAlernatePanel.add( "3.2.center.center.resizable.resizable", workareaStructureName );
    
    baseViewsPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), 
                                                reg.getString("saveBaseViews") ) );
    baseViewsPanel.add("top", saveProductBase);
    baseViewsPanel.add("top.bind", saveWABase);
    
    contentPanel.add("top.nobind.left", ccLabel);    
    contentPanel.add("top.bind", new Separator());    
    contentPanel.add("unbound.bind.center.top", propertyPanel);
    contentPanel.add("bottom.bind.center.top", buttonPanel);
    contentPanel.add("bottom.bind", new Separator());
    contentPanel.add("bottom.bind.center.top", baseViewsPanel);
    contentPanel.add("bottom.bind.center.top", productAndAlernatePanel);
    
    pack() ;
    centerToScreen();   
    // Prefilling the three structure names means only the name must be typed before OK and Apply
    // enable.
    populateFields();
    ccName.requestFocus();
  }//end of initialize dialog
/*************************************************************************
 * function Name : MPPSaveAsCCDialog.getAssemblyViewCount()
 * 
 * description : This module returns the number of Assembly Views.
 * 
 * parameters :
 *  
 **************************************************************************/
  private int getAssemblyViewCount(String tabName){
    // A missing tab controller or tab list counts as zero views.
    InterfaceTabController itc = mppApplication.getAssemblyViewTabController(tabName);
    if (itc == null) {
      return 0;
    }
    Object[] tabComponentList = itc.getAllTabs();
    if (tabComponentList == null){
      return  0;
    }
    int assemblyViewCount = 0;

    for (int i=0; i<tabComponentList.length; i++){
      Object obj = tabComponentList[i];
      if (obj instanceof IMANComponentAppearanceGroup){ 
        // Tab index 0 is skipped. Example: appearance groups at indexes 0 and 2 plus a non-group
        // tab at 1 give a count of 1.
        if(itc.indexForTab(obj) > 0){
          assemblyViewCount++;
        }
      }
    }
    return assemblyViewCount;
  }
/*************************************************************************
 * function Name : MPPSaveAsCCDialog.populateFields()
 * 
 * description : This module set the Product, Process and Work Area Structure
 *               Name.
 * parameters :
 *  
 **************************************************************************/
  private void populateFields(){
    // This local registry shadows the field and is the application's own registry, which holds the
    // tab labels.
    Registry reg = Registry.getRegistry(mppApplication);

    productStructureName.setText(reg.getString("Product.TABLABEL"));
    processStructureName.setText(reg.getString("Process.TABLABEL"));
    workareaStructureName.setText(reg.getString("WorkArea.TABLABEL"));
  }
/*************************************************************************
 * function Name : MPPSaveAsCCDialog.startCreateOperation()
 * 
 * description : This module Starts the create Operation.
 * parameters :
 *  
 **************************************************************************/
  private void startCreateOperation()
  {
      // Without an application, nothing is queued and newCCOp keeps its earlier value.
      if( mppApplication== null ){
        return;
      }
    
    // Each field's current text and both check box states are read once here; later edits do not
    // reach the queued operation.
    newCCOp = new MPPSaveCCOperation( session, 
                                      desktop, 
                                      mppApplication, 
                                      ccName.getText(),
                                      descriptionText.getText(),
                                      productStructureName.getText(),
                                      processStructureName.getText(),
                                      workareaStructureName.getText(),
                                      saveProductBase.isSelected(),
                                      saveWABase.isSelected());
    // Registering makes the session call startOperation and endOperation on this dialog.
    newCCOp.addOperationListener( this );
    session.queueOperation( newCCOp );
  }//end of startCreateOperation;
/*************************************************************************
 * function Name : MPPSaveAsCCDialog.startOperation()
 * 
 * description : This is called to start operation.
 * parameters :
 *  
 **************************************************************************/
  public void startOperation( final String commandLabel )
  {
    // The operation's thread calls this; the fields are laid out on the dispatch thread (off it, validate
    // and OK's endOperation each held a lock the other waited for).
    if( !SwingUtilities.isEventDispatchThread() )
    {
      SwingUtilities.invokeLater( new Runnable() {
        public void run() { startOperation( commandLabel ); }
      } );
      return;
    }
    // The wait cursor stays until endOperation resets it.
    setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

    okButton.setVisible( false );
    applyButton.setVisible( false );
    cancelButton.setVisible( false );

    // The four name fields are disabled so they cannot change while the operation runs.
    ccName.setEnabled( false );
    productStructureName.setEnabled( false );
    processStructureName.setEnabled( false );
    workareaStructureName.setEnabled( false );

    validate();
  }
/*************************************************************************
 * function Name : MPPSaveAsCCDialog.endOperation()
 * 
 * description : This Method is called after the Operation is Terminated.
 * parameters :
 *  
 **************************************************************************/
  public void endOperation()
  {
    // The same hop as in startOperation: when called off the dispatch thread, the real work is
    // posted there and this call returns.
    if( !SwingUtilities.isEventDispatchThread() )
    {
      SwingUtilities.invokeLater( new Runnable() {
        public void run() { endOperation(); }
      } );
      return;
    }
    // On an abort, the form is not restored, but the cursor and the session's ready status are
    // still reset below.
    if( !newCCOp.isAbortRequested() )
    {
      okButton.setVisible( true );
      applyButton.setVisible( true );
      cancelButton.setVisible( true );

      ccName.setEnabled( true );
      // Clearing the name makes validateEntries below disable OK and Apply until a new name is
      // typed; the structure names are kept.
      ccName.setText( "" );
      ccName.requestFocus();
      ccName.selectAll();

      productStructureName.setEnabled( true );

      processStructureName.setEnabled( true );

      workareaStructureName.setEnabled( true );

      validate();
      validateEntries();

      // After OK, the dialog is disposed whenever the operation was not aborted.
      if( okOrApply == OK_BUTTON_CLICKED )
      {
        disposeDialog();
      }
    }
    setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    // The session is set back to ready in every case, aborted or not.
    session.setReadyStatus();
  }
/*************************************************************************
 * function Name : MPPSaveAsCCDialog.validateEntries()
 * 
 * description : Enables OK and Apply only when all names are filled in.
 * parameters :
 *  
 **************************************************************************/
  private void validateEntries()
  {
    int ccNameLen = ccName.getText().length();
    int prodLen = productStructureName.getText().length();
    int procLen = processStructureName.getText().length();
    int waLen = workareaStructureName.getText().length();

    // Example: name "CC1" with the three prefilled structure names enables both buttons; emptying
    // any one of the four disables both.
    boolean showButtons = (ccNameLen > 0) && 
                          (prodLen > 0) && (procLen > 0) && (waLen > 0);
     okButton.setEnabled(showButtons);
     applyButton.setEnabled(showButtons);
    } 
/*************************************************************************
 * function Name : MPPSaveAsCCDialog.run()
 * 
 * description : Sets the dialog to visible.
 * parameters :
 *  
 **************************************************************************/
  public void run()
  {
    // Shows the dialog; the constructor has already built and centered it.
    setVisible(true);
  }
}
