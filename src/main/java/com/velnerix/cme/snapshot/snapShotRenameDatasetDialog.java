/*
 * Shows a modal dialog for editing the object_name and object_desc properties of one dataset. The
 * constructor builds the form, fills both fields from the dataset's current values, and wires key
 * listeners that enable OK and mark which field changed; run packs the dialog and shows it. OK
 * calls changeTheDset, which writes back only the marked properties. On success the dialog closes;
 * on failure it stays open with OK disabled. checkTextSize is shared by both fields to hold typed
 * text under a length cap.
 */
package com.velnerix.cme.snapshot;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

public class snapShotRenameDatasetDialog extends AbstractAIFDialog {

  JPanel menuPane = new JPanel( new ButtonLayout() );
  JButton cancelButton = null;
  JButton okButton = null;
  JButton stopButton = null;
  JTextField nameInput = null;
  JTextArea descInput = null;
  /**
   * These are the caps used by checkTextSize. Because it truncates to charMax - 1, the name keeps
   * at most 21 characters and the description 239. nameLen also sets the column width of both
   * inputs.
   */
  private int nameLen = 22;
  private int descLen = 240;
  /**
   * Set on any typed key and read by changeTheDset, so only fields the user touched are written
   * back.
   */
  private boolean nameChange = false;
  private boolean descChange = false;
  private IMANComponentDataset dset = null;
  Registry registry = null;

  public snapShotRenameDatasetDialog( AbstractBOMLineViewerApplication imanApp,
                                      IMANComponentDataset d) throws Exception {
    super( imanApp.getDesktop(), false);
    dset = d;
  	registry = Registry.getRegistry(this);
    setTitle( registry.getString("snapShotRenameDialog.title"));
  	setModal( true);

    // Capping the maximum at the preferred size keeps the vertical BoxLayout from stretching the
    // button row.
    JPanel buttonPane = new JPanel( new ButtonLayout() ) {
      public Dimension getMaximumSize() {
        return getPreferredSize();
      }
    };
    // Create OK, Cancel, and Stop buttons.
    okButton = new JButton(registry.getString("ok"));
    okButton.setMnemonic( registry.getString("ok.MNEMONIC").charAt(0));
    okButton.setToolTipText( 
        registry.getString("snapShotDialog.okToolTip"));
    // OK starts disabled and is enabled only by a key typed in either field.
    okButton.setEnabled( false);
    okButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent ae) {
        // When the write fails, the dialog stays open and OK is disabled again, so the user must
        // type before retrying.
        if ( changeTheDset())
          disposeDialog();
        else
          okButton.setEnabled( false);
      }
    });
    cancelButton = new JButton(registry.getString("cancel"));
    cancelButton.setMnemonic( registry.getString("cancel.MNEMONIC").charAt(0));
    cancelButton.setToolTipText( 
        registry.getString("snapShotDialog.cancelToolTip"));
    cancelButton.addActionListener( new IC_DisposeActionListener());
    stopButton = new JButton(registry.getString("stop"));
    // Created hidden; its handler shows a modal warning, then calls fireStopOperation and closes
    // the dialog.
    stopButton.setVisible( false);
    stopButton.setMnemonic( registry.getString("stop.MNEMONIC").charAt(0));
    stopButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent actionevent)
      {
        stopButton.setText( registry.getString("aborting"));
        stopButton.setEnabled( false);
        MessageBox mb = new MessageBox( registry.getString("aborted"),
					registry.getString( "aborted.TITLE"),
					 MessageBox.WARNING);
        mb.setModal( true);
        mb.setVisible( true);
        fireStopOperation();
        disposeDialog();
      }
    });
    menuPane.setLayout( new BoxLayout(menuPane, BoxLayout.Y_AXIS));
    // Add name label and text input.
    JLabel nameLabel = new JLabel( 
      registry.getString("snapShotRenameDialog.nameLabel"),
      JLabel.LEFT);
    nameInput = new JTextField( nameLen) {
      public void paint( Graphics graphics) {
        super.paint(graphics);
        Painter.paintIsRequired( this, graphics );
      }
    };
    nameInput.setBorder( new EtchedBorder());
    // Runs for every typed key, including keys that change nothing, so OK and nameChange are set
    // even then; the length check comes after.
    nameInput.addKeyListener( new KeyAdapter() {
      public void keyTyped( KeyEvent evt) {
        okButton.setEnabled( true);
        nameChange = true;
        checkTextSize( evt, nameLen, false);
      }
    });
    JPanel nameObjAndField = new JPanel();
    nameObjAndField.setLayout( new BoxLayout(nameObjAndField, BoxLayout.X_AXIS));
    nameObjAndField.add( nameLabel);
    nameObjAndField.add(Box.createRigidArea( new Dimension(5,0)));
    nameObjAndField.add( nameInput);
    menuPane.add( nameObjAndField);
    menuPane.add( Box.createRigidArea( new Dimension(0,5)));
    // A missing property leaves the field text null, while a read error falls back to an empty
    // string.
    String oldName = null;
    try {
      IMANProperty oName = dset.getIMANProperty( "object_name");
      if ( oName != null )
        oldName = oName.getStringValue();
    }
    catch( Exception e ) {
      Debug.println( e.toString());
      Debug.printStackTrace( e);
      oldName = "";
    }

    nameInput.setText(oldName);
    // Add desc label and text input.
    JLabel descLabel = new JLabel( 
      registry.getString("snapShotRenameDialog.descLabel"),
      JLabel.LEFT);
    descInput = new JTextArea( 5, nameLen);
    descInput.setEditable( true);
    
    JScrollPane descScrollPane = 
        new JScrollPane( descInput, 
                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                         JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    JPanel descObjAndField = new JPanel();
    descObjAndField.setLayout( new BoxLayout(descObjAndField, BoxLayout.X_AXIS));
    descObjAndField.add( descLabel);
    descObjAndField.add(Box.createRigidArea( new Dimension(5,0)));
    descObjAndField.add( descScrollPane);
    menuPane.add( descObjAndField);
    menuPane.add( Box.createRigidArea( new Dimension(0,5)));
    String oldDesc = null;
    try {
      IMANProperty oDesc = dset.getIMANProperty( "object_desc");
      if ( oDesc != null )
        oldDesc = oDesc.getStringValue();
    }
    catch( Exception e ) {
      Debug.println( e.toString());
      Debug.printStackTrace( e);
      oldDesc = "";
    }

    descInput.setText( oldDesc);
    // Works like the name listener, but passes the description cap and isDescInput true, so Enter
    // at the limit is blocked like any other key.
    descInput.addKeyListener( new KeyAdapter() {
      public void keyTyped( KeyEvent evt) {
        okButton.setEnabled( true);
        descChange = true;
        checkTextSize( evt, descLen, true);
      }
    });
    // Add the buttons across the bottom of the dialog.
    buttonPane.add( okButton);
    buttonPane.add( cancelButton);
    menuPane.add( buttonPane);
    // Define the various-sized spaces between the components.
	int panelWidth = registry.getInt( "snapShotRenameDialog.panelWidth", 250);
	int panelHeight = registry.getInt( "snapShotRenameDialog.panelHeight", 125);
    Dimension size = new Dimension( panelWidth, panelHeight);
    menuPane.setPreferredSize( size);
    menuPane.setMinimumSize( size);
    Dimension minimum = new Dimension( 0,1);
    Dimension preferred = new Dimension(0,3);
    Dimension maximum = new Dimension( 0,6);
    // Adds a flexible vertical gap of 1 to 6 pixels, preferring 3, below the button row.
    menuPane.add( new Box.Filler( minimum, preferred, maximum));
    // Set up the content pane.
    getContentPane().add( menuPane );
    getContentPane().setSize( size);
  }
  /**
   * Returns true only when every marked property was written. Any exception, including a null
   * property from the lookup, posts the matching error box and returns false. The name is written
   * before the description, so if the description fails, the new name is already set.
   */
  private boolean changeTheDset() {
    try {
      if ( nameChange == true ) {
         IMANProperty newName = dset.getIMANProperty( "object_name");
         newName.setStringValue( nameInput.getText());
         dset.setIMANProperty( newName);
      }
    }
    catch( Exception e ) {
      MessageBox.post( registry.getString( "snapShotBadDsetNameErr"),
		       registry.getString( "snapShotBadDsetName"),
                       MessageBox.ERROR );
      return false;
    }
    try {
      if ( descChange == true ) {
         IMANProperty newDesc = dset.getIMANProperty( "object_desc");
         newDesc.setStringValue( descInput.getText());
         dset.setIMANProperty( newDesc);
      }
    }
    catch( Exception e ) {
      MessageBox.post( registry.getString( "snapShotBadDsetDescErr"),
		       registry.getString( "snapShotBadDsetDesc"),
                       MessageBox.ERROR );
      return false;
    }
    return true;
  }
	public void closeSignaled() 
	{
	}
	/**
	 * Caps the reported maximum at the preferred size.
	 */
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
  	private void fireStopOperation()
  	{                                                                       
  	}

  /**
   * Packs first so sizes are known, paints the panel at once, and asks for focus on the name field
   * before showing the dialog that the constructor made modal.
   */
  public void run() {
      pack();
      Dimension size = menuPane.getPreferredSize();
      Rectangle rect = new Rectangle( size );
      menuPane.paintImmediately( rect);
      nameInput.requestFocus();
      setVisible(true);
  }
    /**
     * Keys typed below the limit pass untouched. For example, with charMax 22 a 20-character name
     * returns at once because 21 < 22, while at 21 characters the checks below run.
     */
    private void checkTextSize( KeyEvent evt, int charMax, boolean isDescInput ) {

      JTextComponent source = (JTextComponent) evt.getSource();
      char c = evt.getKeyChar ();
      int ln = source.getText().length();
      String tx = source.getText();

      if (ln + 1 < charMax) return;

      // these keys are acceptable
      if(c==KeyEvent.VK_BACK_SPACE || c==KeyEvent.VK_DELETE
         || c==KeyEvent.VK_TAB || evt.isActionKey()) {
        return;
      }
      // In the name field, Enter at the limit appends a newline to the text instead of being
      // blocked.
      if((c==KeyEvent.VK_ENTER) && !isDescInput) {
        source.setText( tx + "\n");
        return;
      }
      // Any other key at the limit cuts the text to charMax - 1 characters, consumes the event so
      // the character is not inserted, and beeps. Text that is already longer, such as pasted
      // text, is cut on the next key.
      String subStr = tx.substring(0,charMax - 1);
      source.setText( subStr );
      evt.setSource(source);
      evt.consume();
      Toolkit.getDefaultToolkit().beep();
      return;
    }
}
