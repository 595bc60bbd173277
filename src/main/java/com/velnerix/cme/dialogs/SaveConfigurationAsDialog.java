/*
 * Collects a name, description, type and paste choice, then saves the viewer's configuration as a
 * new ConfigurationContext by queuing a SaveConfigurationOperation on the session. The dialog
 * registers as both operation listener and property listener on that operation; startOperation
 * locks the inputs and shows Stop while it runs, and endOperation unlocks them and may close the
 * dialog. The shared saveConfigOp field links these steps, so startCommandOperation must run
 * before endOperation. Stop, pressed directly or triggered by a stop property event, flags the
 * operation to abort, warns the user, fires a stop event and disposes the dialog.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.common.InterfaceConfigurationContextViewer;
import com.velnerix.cme.operations.SaveConfigurationOperation;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.Frame;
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
import javax.swing.border.EtchedBorder;

/**
 An AbstractIMANCommandDialog for saving a configuration as a new ConfigurationContext.
 */

public class SaveConfigurationAsDialog extends AbstractIMANCommandDialog
                                       implements InterfaceAIFOperationListener,
                                                  PropertyChangeListener
{
    /**
     * Dialog for saving the viewer's configuration as a new ConfigurationContext with a name,
     * description and type.
     */
    public IMANSession session;

    /**
     * Supplies the configured component that decides whether pasting is allowed, and is handed to
     * the save operation.
     */
    protected InterfaceConfigurationContextViewer     configViewer;
    /**
     * Replaced by each save; stopPressed and endOperation both act on the most recent one.
     */
    protected SaveConfigurationOperation saveConfigOp                  = null;
    protected iTextField                 nameTextField;
    protected iTextArea                  descTextArea;
    protected JScrollPane                descScrollPane;
    protected TypesPanel                 typesPanel;
    protected JButton                    stopButton;
    protected JCheckBox                  pasteCheckBox;

    public SaveConfigurationAsDialog( Frame     frame,
                                      IMANSession session,
                                      AbstractAIFCommand               command,
                                      InterfaceConfigurationContextViewer configViewer )
    {
        // session and configViewer are set before initUI because it reads both; configViewer must
        // be non-null there.
        super ( frame, command );
        this.session = session;
        this.configViewer = configViewer;
        initUI();
    }

    /**
     * Lays out the name and description in a property grid on the left, the types panel on the
     * right, and the paste checkbox below, and adds a hidden Stop button to the button row.
     */
    public void initUI()
    {
        // The base dialog's setup runs first; the code below then adds to its mainPanel,
        // dialogIcon and buttonPanel.
        super.initUI();

        Registry registry = Registry.getRegistry( this );

        // Created before any stop event can be fired through firePropertyChange.
        propertySupport   = new PropertyChangeSupport( this );

        setTitle( registry.getString("newConfig.TITLE") );
        mainPanel.setLayout( new HorizontalLayout() );

        JPanel panel = new JPanel( new VerticalLayout() );
        JPanel configPanel = new JPanel( new PropertyLayout() );

        dialogIcon.setIcon( registry.getImageIcon( "newConfig.ICON" ) );
        JLabel nameLabel = new JLabel( registry.getString("name"));
        // Both filtered documents below use this encoding, so their length limits follow the
        // server's character set.
        String encoding = IMANSession.getServerEncodingName(session);
        // The name is capped at 32 and the description at 240, filtered with the server's
        // encoding.
        FilterDocument doc = new FilterDocument( 32, encoding );
        nameTextField = new iTextField(doc, "", 20, 32, true, configPanel);
        nameTextField.setBorder( new EtchedBorder() );

        JLabel descLabel = new JLabel( registry.getString("description") );
        FilterDocument doc2 = new FilterDocument( 240, encoding );
        descTextArea = new iTextArea(doc2, "", 3, 30, configPanel);
        descTextArea.setLineWrap( true );
        descTextArea.setWrapStyleWord( true );
        descScrollPane = new JScrollPane( descTextArea );

        // Its selected type gates isPerformable and is passed to the save operation.
        typesPanel = new TypesPanel( session, "ConfigurationContext" )
        {
            // Adds the required-field marker over the normal painting.
            public void paint( Graphics g )
            {
                super.paint( g );
                Painter.paintIsRequired( this, g );
            }
        };

        pasteCheckBox = new JCheckBox( registry.getString("pasteToConfigured") );
        // Pasting is on by default, but only while a configured component exists.
        pasteCheckBox.setSelected( true );
        // Pasting needs a configured component; endOperation applies the same rule again.
        if ( configViewer.getConfiguredComponent() == null )
            pasteCheckBox.setEnabled(false);
        
        
        stopButton = new JButton ( registry.getString("stop") );
        // Stays hidden until startOperation shows it; endOperation hides it again unless an abort
        // was requested.
        stopButton.setVisible( false );
        // The MNEMONIC string must be non-empty, or charAt(0) throws.
        stopButton.setMnemonic( registry.getString("stop.MNEMONIC").charAt(0) );
        stopButton.addActionListener( new ActionListener()
                                      {
                                          public void actionPerformed( ActionEvent e )
                                          {
                                              stopPressed();
                                          }
                                      } );

        configPanel.add( "1.1.right.top.preferred.preferred", nameLabel );
        configPanel.add( "1.2.center.center.preferred.preferred", nameTextField );
        configPanel.add( "2.1.right.top.preferred.preferred", descLabel );
        configPanel.add( "2.2.center.center.preferred.preferred", descScrollPane );
        panel.add( "unbound.bind.center.top", configPanel );
        panel.add ( "bottom.nobind.right", pasteCheckBox );

        // Stop shares the row with the base dialog's own buttons.
        buttonPanel.add( stopButton );

        mainPanel.add( "unbound.bind.left.top", panel );
        mainPanel.add( "left.bind.center.center", typesPanel );

        pack();
        centerToScreen( 1.0, 0.75 );

        nameTextField.requestFocus();
    }

    /**
     * The abort flag is set on the operation first, before the controls are locked, the warning is
     * posted, the stop event is fired and the dialog is disposed.
     */
    public void stopPressed()
    {
        Registry r = Registry.getRegistry(this);
        // saveConfigOp is null if Stop is pressed before any save has started.
        if ( saveConfigOp != null )
            saveConfigOp.setAbortRequested( true );
        stopButton.setText( r.getString("aborting") );
        stopButton.setEnabled( false );
        nameTextField.setEnabled( false );
        descTextArea.setEnabled( false );
        typesPanel.setEnabled( false );
        pasteCheckBox.setEnabled( false );

        MessageBox.post( parentFrame, r.getString("aborted"), r.getString("aborted.TITLE"),
                         MessageBox.WARNING );
        fireStopOperation();
        disposeDialog();
    }

    /**
     * OK/Apply is enabled only with a non-empty name and a selected type.
     */
    public boolean isPerformable()
    {
        // For example, the name "Cfg1" with no type selected gives false, and an empty name gives
        // false whatever type is chosen.
        boolean performFlag = false;
        if ( ( nameTextField.getText().length() > 0 ) &&
             ( typesPanel.getSelectedType( false ) != null ))
            performFlag = true;
        return performFlag;
    }

    /**
     * Returning false tells the base dialog to leave out its Close button.
     */
    public boolean showCloseButton()
    {
        return false;
    }

    /**
     * Reads the current field values once; edits made after queuing do not reach the operation.
     */
    public void startCommandOperation()
    {
        // With no viewer, nothing is queued.
        if ( configViewer == null )
            return;

        saveConfigOp = new SaveConfigurationOperation( desktop,
                                                       configViewer,
                                                       nameTextField.getText(),
                                                       descTextArea.getText(),
                                                       typesPanel.getSelectedType( true ),
                                                       pasteCheckBox.isSelected());
        // Registers for end-of-operation and property events; endOperation removes only the
        // operation listener.
        saveConfigOp.addOperationListener( this );
        saveConfigOp.addPropertyChangeListener( this );

        // The save runs later from the queue, and the operation reports its start and end through
        // startOperation and endOperation.
        session.queueOperation( saveConfigOp );
    }

    /**
     * Locks all inputs while a save runs, so the values cannot change under it, and moves focus to
     * Stop.
     */
    public void startOperation( String commandName )
    {
        super.startOperation( commandName );
        stopButton.setVisible( true );
        stopButton.setEnabled( true );
        stopButton.requestFocus();
        nameTextField.setEnabled( false );
        descTextArea.setEnabled( false );
        typesPanel.setEnabled( false );
        pasteCheckBox.setEnabled( false );
        // Re-lays out the dialog now that Stop is visible.
        validate();
    }

    /**
     * Unlocks the dialog after each save, unless it was aborted.
     */
    public void endOperation()
    {
        super.endOperation();
        // Each save registers the listener anew in startCommandOperation, so the finished
        // operation is detached here.
        saveConfigOp.removeOperationListener( this );

        // After an abort the controls stay disabled, because stopPressed has already disposed the
        // dialog.
        if ( !saveConfigOp.isAbortRequested() )
        {
            stopButton.setVisible( false );
            nameTextField.setEnabled( true );
            descTextArea.setEnabled( true );
            typesPanel.setEnabled( true );
            // Uses the same rule as initUI: pasting is enabled only with a configured component.
            pasteCheckBox.setEnabled ( configViewer.getConfiguredComponent() != null );
            nameTextField.requestFocus();
            // The previous name is selected, so typing for a second save replaces it.
            nameTextField.selectAll();
            validate();

            // The dialog closes only when okOrApply is 0 and the save succeeded; otherwise it
            // stays open for another save.
            if ( ( okOrApply == 0 ) && saveConfigOp.getSuccessFlag() )
                disposeDialog();

        }
    }

    /**
     * Notifies this dialog's property listeners that the user stopped the save.
     */
    public void fireStopOperation()
    {
        // Both values are null, which still fires, because only equal non-null values are
        // suppressed.
        firePropertyChange( "iMAN Stop Operation", null, null );
    }

    /**
     * Handles only the stop event from the operation; any other property name is ignored.
     */
    public void propertyChange( PropertyChangeEvent e )
    {
        // stopPressed disables the Stop button, so it is re-enabled before doClick can run
        // stopPressed again.
        if ( e.getPropertyName().equals( "iMAN Stop Operation" ) )
        {
            (new Thread()
            {
                // The click runs stopPressed through the button's listener, so a stop raised
                // elsewhere ends exactly as if the user had pressed Stop.
                public void run()
                {
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            }).start();
        }
    }
}
