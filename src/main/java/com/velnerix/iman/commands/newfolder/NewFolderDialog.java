package com.velnerix.iman.commands.newfolder;

import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * The <code>NewFolderDialog</code> is used to obtain input from the user
 * to create a new iMAN workspace folder.
 */
public class NewFolderDialog extends AbstractIMANCommandDialog
         implements InterfaceAIFOperationListener, PropertyChangeListener
{
  /**
   * The <code>JPanel</code> that contains the folder entry fields
   * and the open on create check box.
   */
  public JPanel inputPanel;

  /**
   * The <code>JPanel</code> that contains the fields for the folder name
   * and description
   */
  public JPanel folderInputPanel;

  /**
   * The <code>JLabel</code> for the folder name
   */
  public JLabel folderNameLabel;

  /**
   * The <code>iTextField</code> for the folder name
   */
  public iTextField folderNameTextField;

  /**
   * The <code>JLabel</code> for the folder description
   */
  public JLabel folderDescLabel;

  /**
   * The <code>iTextArea</code> for the folder description
   */
  public iTextArea folderDescTextArea;

  /**
   * The <code>JScrollPane</code> for the description text area
   */
  public JScrollPane folderDescScrollPane;

  /**
   * The folder types panel
   */
  public TypesPanel folderTypesPanel;

  /**
   * The <code>JCheckBox</code> that specifies whether or not to open the new
   * folder.
   */
  public JCheckBox openOnCreateCheckBox;

  /**
   * The <code>JButton</code> used to stop a folder creation operation
   */
  public JButton stopButton;

  /**
   * The <code>IMANSession</code> that is executing the command that created
   * this dialog
   */
  public IMANSession session = null;

  /**
   * Use <code>pasteTargets</code> to pass the InterfaceAIFComponent from the <code>NewFolderCommand</code>
   * to the <code>NewFolderOperation</code>.
   */
  public InterfaceAIFComponent[] pasteTargets = null;

  /**
   * The <code>NewFolderOperation</code> that is performing the operation
   */
  public NewFolderOperation newFolderOp = null;

  /** The openOnCreateFlag user preference */
  private static final String OPENAFTERCREATEPREF = "OpenAfterCreatePref";

  /** OpenAfter Create setting to open on create */
  private static final String OPENONCREATE_ON = "1";

  /** OpenAfter Create setting to NOT open on create */
  private static final String OPENONCREATE_OFF = "0";

  /** Previous initial object_name property value  */
  private static String prevObjectNameInitValue = "";
  
  /** Previous initial object_desc property value  */
  private static String prevObjectDescInitValue = "";  

  /**
   * Create a NewFolderDialog.
   *
   * @param   source        the <code>NewFolderCommand</code> that created this
   *                        dialog
   */
  public NewFolderDialog(NewFolderCommand source)
  {
    // The frame and command come from the source. session and pasteTargets are copied before
    // initUI, because initUI uses session for the encoding, the types panel and the preference
    // lookup.
    super(source.parentFrame, source);
    this.session = source.session;
    this.pasteTargets = source.targetArray;
    initUI();
  }


  /**
   * Initialize the User Interface for the dialog.
   */
  public void initUI()
  {
    // Initialize the user interface
    super.initUI();
    // Obtain the resource bundle
    Registry registry = Registry. getRegistry(this);

    // Perform initialization
    propertySupport = new PropertyChangeSupport(this);
    setTitle(registry.getString("command.TITLE"));
    mainPanel.setLayout(new HorizontalLayout());
    inputPanel = new JPanel(new VerticalLayout());
    folderInputPanel = new JPanel(new PropertyLayout());

    dialogIcon.setIcon(registry.getImageIcon("newFolder.ICON"));

    // Folder Name Label
    folderNameLabel = new JLabel(registry. getString("name"));

    //Folder Name entry field
    String encodingName = IMANSession.getServerEncodingName(session);
    // The name is capped at 32 by the document and displayed 20 columns wide. The server encoding
    // is passed so the document filters input against it.
    FilterDocument objectNameDocument = new FilterDocument(32,encodingName);
    folderNameTextField = new iTextField(objectNameDocument, "", 20,
        32, true, inputPanel);
    folderNameTextField.setBorder(new EtchedBorder());

    // Folder Description Label
    folderDescLabel = new JLabel(registry. getString("description"));

    // Folder Description entry field
    FilterDocument objectDescDocument = new FilterDocument(240, encodingName);
    // The description is capped at 240 and shown in 3 rows by 30 columns.
    folderDescTextArea = new iTextArea(objectDescDocument, "", 3, 30, inputPanel);
    // Wrapping at word boundaries keeps long descriptions inside the 30 columns, so the scroll
    // pane only has to scroll vertically.
    folderDescTextArea.setLineWrap(true);
    folderDescTextArea.setWrapStyleWord(true);
    folderDescScrollPane = new JScrollPane(folderDescTextArea);

    // Folder Types panel
    folderTypesPanel = new TypesPanel(session, "Folder")
    {
      // The normal panel is painted first, then the required-field marker is drawn over it.
      public void paint(Graphics g)
      {
        super.paint(g);
        Painter.paintIsRequired(this, g);
      }
    };
    folderTypesPanel.addActionListener( new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            // The order matters: initValues[0] is read as the name and initValues[1] as the
            // description.
            String [] objectPropNames = {"object_name", "object_desc"};
            // false means no exception is thrown when no type is selected yet.
            String[] initValues = PropRuleInfo.checkInitValuePropertyRule( session,
            NewFolderDialog.this.getFolderType(false), objectPropNames);
            
            // only set the initial object name and description if the field is empty
            // or still holds the initial value of the previously selected type
            if ( (  NewFolderDialog.this.getFolderName().equals("") ||  NewFolderDialog.this.getFolderName().equals(prevObjectNameInitValue)
                   ) &&   initValues[0] != null)
            {
               NewFolderDialog.this.folderNameTextField.setText(initValues[0] );
               // The previous values are static, so all dialogs share them. Remembering the last
               // applied value lets a later type change replace it without overwriting text the
               // user typed. Example: type A sets the name to "X". On switching to type B, the
               // field is replaced only if it still reads "X" or is empty.
               prevObjectNameInitValue = initValues[0];
            }
                 
            // Same rule for the description: an empty field or the previous type's initial value
            // is replaced, and edited text is kept.
            if (   (NewFolderDialog.this.getFolderDescription().equals("") || NewFolderDialog.this.getFolderDescription().equals(prevObjectDescInitValue)
                   ) && initValues[1] != null)
            {
              NewFolderDialog.this.folderDescTextArea.setText(initValues[1]);
              prevObjectDescInitValue = initValues[1];
            }
        }
    });    
    // Open on create check box
    openOnCreateCheckBox =
      new JCheckBox(registry.getString("openOnCreate"));

    // Starts false, so any failure below leaves the box unchecked.
    boolean openOnCreateSetting = false;
    try
    {
      // Only the value "1", compared ignoring case, checks the box. Any exception thrown while
      // reading or comparing leaves it false.
      openOnCreateSetting = session.getPreferenceService().
                          getString(IMANPreferenceService.IMAN_preference_all,
                                    OPENAFTERCREATEPREF).equalsIgnoreCase(OPENONCREATE_ON);
    }
    catch(Exception exception)
    {
      // Default to false (don't open) if unable to retrieve the user
      // preference.  The default is already false so the exception
      // is ignored here.
    }

    openOnCreateCheckBox.setSelected(openOnCreateSetting);

    // stop button
    stopButton = new JButton(registry.getString("stop"));
    // Kept hidden until startOperation shows it.
    stopButton.setVisible(false);
    // The mnemonic is the first character of the registry string, so that string must not be
    // empty.
    stopButton.setMnemonic(registry.getString("stop.MNEMONIC").charAt(0));
    stopButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        stopPressed();
      }
    });

    // Assemble the input panel
    folderInputPanel.add("1.1.right.top.preferred.preferred", folderNameLabel);
    folderInputPanel.add("1.2.center.center.preferred.preferred", folderNameTextField);
    folderInputPanel.add("2.1.right.top.preferred.preferred", folderDescLabel);
    folderInputPanel.add("2.2.center.center.preferred.preferred", folderDescScrollPane);
    inputPanel.add("unbound.bind.center.top", folderInputPanel);
    inputPanel.add("bottom.nobind.right", openOnCreateCheckBox);

    // Add the stop button to the button panel
    buttonPanel.add(stopButton);

  // Assemble the command dialog
    mainPanel.add("unbound.bind.left.top", inputPanel);
    mainPanel.add("left.bind.center.center", folderTypesPanel);

    // Pack the dialog and center it on the desktop
    pack();

    // center the dialog on the screen
    centerToScreen(1.00, 0.75);

    // Place the focus in the name entry field
    folderNameTextField.requestFocus();
  }


  /**
   * Stop the startOperation.
   */
  public void stopPressed()
  {
    // This can run before any operation exists; then it only shuts the dialog. The abort flag is
    // set first so endOperation skips restoring a disposed dialog.
    Registry registry = Registry.getRegistry(this);

    // If we have a NewFolderOperation, set it to abort
    if (newFolderOp != null)
    newFolderOp.setAbortRequested(true);

    // Disable the stop button
    stopButton.setText(registry.getString("aborting"));
    stopButton.setEnabled(false);

    // Grey out the input fields
    folderNameTextField.setEnabled(false);
    folderDescTextArea.setEnabled(false);
    folderTypesPanel.setEnabled(false);
    openOnCreateCheckBox.setEnabled(false);

    // Display the Aborted message box
    MessageBox.post(parentFrame, registry.getString("aborted"),
                    registry.getString("aborted.TITLE"), MessageBox.WARNING);

    // Notify the NewFolderCommand to abort the NewFolderOperation
    fireStopOperation();
  
    // Dispose the dialog
    disposeDialog();
  }


  /**
   * Override okPressed to save the Open on Create setting
   */
  public void okPressed()
  {
    // The preference is written on every OK press, before the superclass handles it.
    saveOpenOnCreateSetting();
    super.okPressed();
  }


  /**
   * Override applyPressed to save the Open on Create setting
   */
  public void applyPressed()
  {
    // As with OK, the preference is written on every Apply press.
    saveOpenOnCreateSetting();
    super.applyPressed();
  }


  /**
   * Test dialog inputs to determine if it is ok to apply the dialog.
   *
   * @return    True, if the "Ok" and "Apply" buttons should be made permissible
   */
  public boolean isPerformable()
  {
    // If the name field is not empty and a type is selected, then enable the "Apply" button
    boolean enable = false;
    // Any non-empty name counts, including whitespace only. Passing false avoids an exception when
    // no type is selected. Requiring a type matters because the operation constructor reads it
    // with true.
    if (folderNameTextField.getText().length() > 0 &&
        folderTypesPanel.getSelectedType(false) != null)
      enable = true;

    return enable;
  }


  /**
   * Indicate whether the "Close" button should be displayed.
   *
   * @return    True, if the "Close" button should be displayed
   */
  public boolean showCloseButton()
  {
    // This dialog never shows a Close button.
    return false;
  }


  /**
   * Create the <code>NewFolderOperation</code> for the dialog input and
   * queue it to the session.
   */
  public void startCommandOperation()
  {
    // Create a new folder operation to do the work
    newFolderOp =
      (NewFolderOperation)Registry.getRegistry(this)
                                  .newInstanceFor("newFolderOperation", new Object[]{this});
    // The dialog registers for start and end notifications of the operation.
    newFolderOp.addOperationListener(this);
    // Stop events that the operation relays, for example from its paste command, arrive in
    // propertyChange below.
    newFolderOp.addPropertyChangeListener((PropertyChangeListener)this);

    // Queue the new folder operation to the session
    session.queueOperation(newFolderOp);
  }


  /**
   * Called on the UI thread to update dialog to account for operation startup.
   * Listeners are guaranteed to receive this event on the UI thread.
   */
  public void startOperation(String commandName)
  {
    // Call the super class
    super.startOperation(commandName);

    // Enable the stop button
    stopButton.setVisible(true);
    // The button is focused so a keypress can stop the running operation.
    stopButton.setEnabled(true);
    stopButton.requestFocus();

    // Disable the entry fields
    folderNameTextField.setEnabled(false);
    folderDescTextArea.setEnabled(false);
    folderTypesPanel.setEnabled(false);
    openOnCreateCheckBox.setEnabled(false);

    // validate lays the button panel out again after the stop button becomes visible.
    validate();
  }


  /**
   * Called on the UI thread to update dialog to account for operation completion.
   * Listeners are guaranteed to receive this event on the UI thread.
   */
  public void endOperation()
  {
    // Call the super class
    super.endOperation();

    // Remove the listener
    newFolderOp.removeOperationListener((InterfaceAIFOperationListener)this);

    // If the operation has not been aborted, update the UI to the
    // pre-operation state.  If the operation has been aborted, no
    // updates are needed here since the dialog has already been disposed
    // or will be shortly.
    if (!newFolderOp.isAbortRequested())
    {
      // Hide the stop button and enable the input fields
      stopButton.setVisible(false);
      // This restores the state from before startOperation, so the user can create another folder.
      folderNameTextField.setEnabled(true);
      folderDescTextArea.setEnabled(true);
      folderTypesPanel.setEnabled(true);
      openOnCreateCheckBox.setEnabled(true);

      // Place the focus on the name fields and select it so it is easy to type a new name
      folderNameTextField.requestFocus();
      // Selecting the whole name means the next typed name replaces it.
      folderNameTextField.selectAll();

      // Force a layout
      validate();

      // Dispose the dialog if [Ok] was pressed and the folder was created
      if (okOrApply == 0 && newFolderOp.getSuccessFlag())
      {
        disposeDialog();
      }
    }
  }


  /**
   * Save the Open on Create setting to the user's preferences
   */
  public void saveOpenOnCreateSetting()
  {
    // Save the open after create setting to the preferences.
    // If an exception is thrown just ignore it.
    try
    {
      // These are the same "1"/"0" values read in initUI.
      String openOnCreateSetting = openOnCreateCheckBox.isSelected() ?
                                   OPENONCREATE_ON : OPENONCREATE_OFF;
      // Failures are ignored. Scope 0 matches the read in initUI.
      session.getPreferenceService().setString(
        IMANPreferenceService.IMAN_preference_all,
        OPENAFTERCREATEPREF, openOnCreateSetting);
    }
    catch(Exception exception)
    {
      // Don't annoy the user with an unnecessary dialog
    }

  }


  /**
   * Fire the stop operation PropertyChangeEvent to the listeners of this
   * dialog, such as the NewFolderCommand, so that the running operation
   * can be aborted.
   */
  public void fireStopOperation()
  {
    // With null old and new values the event always fires.
    propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
  }


  /**
   * This method receives a PropertyChangeEvent from a
   * NewFolderOperation when a stop has been requested.
   * It then presses the Stop button of this dialog later on the
   * event thread.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("iMAN Stop Operation"))
    {
      // The stop button is pressed programmatically, queued on the event thread.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // Enable and press the stop button
          stopButton.setEnabled(true);
          // A disabled button does not fire on doClick, so it is enabled first to make stopPressed
          // run.
          stopButton.doClick();
        }

      });
    }
  }


  /**
   * Get the folder name
   *
   * @return   The folder name as a <code>String</code>
   */
  public String getFolderName()
  {
    return folderNameTextField.getText();
  }


  /**
   * Get the folder description
   *
   * @return   The folder description as a <code>String</code>
   */
  public String getFolderDescription()
  {
    return folderDescTextArea.getText();
  }


  /**
   * Get the selected folder type
   *
   * @param exceptionFlag
   *          If true then an Exception will be thrown if no selection
   * @return   The selected folder type as a <code>String</code>
   */
  public String getFolderType(boolean exceptionFlag)
  {
    // When exceptionFlag is true, the panel throws if no type is selected.
    return folderTypesPanel.getSelectedType(exceptionFlag);
  }


  /**
   * Get the openOnCreate flag
   *
   * @return   The openOnCreate flag as a <code>boolean</code>
   */
  public boolean getOpenOnCreateFlag()
  {
    return openOnCreateCheckBox.isSelected();
  }
}
