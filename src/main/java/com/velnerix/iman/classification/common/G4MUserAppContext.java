/*
 * Opens components in the classification application, first asking through a modal dialog whether
 * to save, discard or abort when unsaved changes exist. openComponent returns false for anything
 * that is not an IMANComponent. When a save is required it shows the dialog later on the Swing
 * event queue; otherwise it calls openAfterSave directly. In the dialog, "save" queues a save
 * operation whose listener opens the component only if no exception was reported, "discard" opens
 * at once, and "abort" does nothing. The context also enables image browsing on the class viewer
 * whichever of tree and viewer is set second, and turns node events into view changes.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.classification.common.commands.G4MSaveCommand;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.classification.common.operations.G4MOpenOperation;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.log.Debug;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Rectangle2D;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class G4MUserAppContext extends AbstractG4MContext
{
    /**
     * Created on first open and then reused for every later direct open; setComponent retargets it
     * each time. Queued opens get their own operation.
     */
    private G4MOpenOperation m_openOperation = null;
    
    
    public G4MUserAppContext( AbstractG4MApplication application, String appName ) throws Exception
    {
        super( application, appName );
    }
    
    
    public G4MUserAppContext( AbstractAIFUIApplication application, String appName ) throws Exception
    {
        super( application, appName );
    }
    
    
    /**
     * Builds the dialog on first use and reuses it afterwards; action rewrites its texts and
     * selection every time, so nothing from an earlier prompt carries over.
     */
    protected void showSaveChangesDialog( final IMANComponent component )
    {
        if( null == m_saveChangesDialog )
        {
            m_saveChangesDialog = new SaveChangesDialog();
        }
        m_saveChangesDialog.action( component );
    }
    
    
    protected SaveChangesDialog m_saveChangesDialog;
    
    
    /**
     * setTree and setG4MClassViewer each enable browsing only when the other half is already set,
     * so the two setters can be called in either order.
     */
    public void setTree( G4MTree tree )
    {
        super.setTree( tree );
        if( null != tree && null != getG4MClassViewer() )
        {
            getG4MClassViewer().enableBrowseImages( tree );
        }
    }
    
    
    public void setG4MClassViewer( G4MClassViewer viewer )
    {
        super.setG4MClassViewer( viewer );
        if( null != viewer && null != getTree() )
        {
            viewer.enableBrowseImages( getTree() );
        }
    }
    
    
    /**
     * Modal dialog, because the third super argument is true, owned by the application desktop.
     * The window close button is disabled, so the only way out is Continue.
     */
    class SaveChangesDialog extends JDialog
    {
        JTextArea    m_message;
        JRadioButton m_saveOption;
        JRadioButton m_discardOption;
        JRadioButton m_abortOpenOption;
        ButtonGroup  m_buttonGroup;
        
        IMANComponent       m_component;
        
        SaveChangesDialog()
        {
            super
            ( 
                getApplication().getDesktop(), 
                m_registry.getString("confirmOpenComponent.TITLE","!!!confirmOpenComponent.TITLE"),
                true
            );
            
            setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
            
            m_buttonGroup   = new ButtonGroup();

            m_message = new JTextArea("");
            m_message.setLineWrap( true );
            m_message.setWrapStyleWord( true );
            m_message.setFont( new JLabel().getFont() );
            m_message.setEditable( false );
            m_message.setBackground( new JLabel().getBackground() );

            // The save and discard labels depend on the mode, so they start empty and are filled
            // in by action.
            m_saveOption        = new JRadioButton("");
            m_discardOption     = new JRadioButton("");
            m_abortOpenOption  = new JRadioButton
                (
                    m_registry.getString("confirmOpenComponent.abortOpenComponent","!!!confirmOpenComponent.abortOpenComponent")
                );

            // The group keeps exactly one option selected. Leaving abort selected makes askUser
            // return without opening anything.
            m_buttonGroup.add( m_saveOption         );
            m_buttonGroup.add( m_discardOption      );
            m_buttonGroup.add( m_abortOpenOption   );

            JButton okButton = new JButton
                (
                    m_registry.getString( "Continue", "!!!Continue" )
                );
            
            okButton.addActionListener
                    (
                        new java.awt.event.ActionListener()
                        {
                            public void actionPerformed
                            (
                                java.awt.event.ActionEvent event
                            )
                            {
                                // Disposes through the outer field, which holds this dialog once
                                // showSaveChangesDialog has created it. This ends the blocking
                                // show in askUser.
                                m_saveChangesDialog.dispose();
                            }
                        }
                    );
            
            JPanel pane = new JPanel( new GridBagLayout() );
            pane.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );
            GridBagConstraints constraints = new GridBagConstraints();
            // REMAINDER puts each added component on its own row.
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            
            constraints.anchor = GridBagConstraints.WEST;
            
            pane.add( m_message, constraints );
            pane.add( Box.createVerticalStrut( 5 ), constraints );
            
            pane.add( m_saveOption, constraints );
            pane.add( m_discardOption, constraints );
            pane.add( m_abortOpenOption, constraints );
            
            pane.add( Box.createVerticalStrut( 5 ), constraints );

            // Only the button is centred; all earlier rows keep the WEST anchor set above.
            constraints.anchor = GridBagConstraints.CENTER;            
            pane.add( okButton, constraints );

            setContentPane( pane );
        }
        
        void action( IMANComponent component )
        {
            m_component         = component;
            // mode 8 means a new instance is being edited
            boolean editNewInstance = (8 == G4MUserAppContext.this.getMode( ));
            
            String messageText;
            if( editNewInstance )
            {
                messageText = m_registry.getString( "confirmOpenComponent.editingNewInstance"  , "!!!confirmOpenComponent.editingNewInstance");
            } else
            {
                messageText = m_registry.getString( "confirmOpenComponent.editingInstance"  , "!!!confirmOpenComponent.editingInstance");
            }
            
            m_message.setText( messageText );
            Rectangle2D frameBounds = 
                m_message.getFontMetrics
                (
                    m_message.getFont()
                ).getStringBounds( m_message.getText(), m_message.getGraphics() );
            
            m_message.getUI().getRootView( m_message ).getView( 0 ).setSize
            (
                (float)(Math.sqrt( 16*frameBounds.getWidth()*frameBounds.getHeight()/4 )),
                1
            );
            
            String saveMessage = editNewInstance
                               ? m_registry.getString( "confirmOpenComponent.saveNewInstance" , "!!!confirmOpenComponent.saveNewInstance" )
                               : m_registry.getString( "confirmOpenComponent.saveInstance"    , "!!!confirmOpenComponent.saveInstance" );
            m_saveOption.setText( saveMessage );
            
            String discardMessage = editNewInstance
                                  ? m_registry.getString( "confirmOpenComponent.deleteInstance"  , "!!!confirmOpenComponent.deleteInstance" )
                                  : m_registry.getString( "confirmOpenComponent.discardChanges"  , "!!!confirmOpenComponent.discardChanges" );
            m_discardOption.setText( discardMessage );
            
            // Save is preselected on each prompt, so pressing Continue without changing anything
            // saves.
            m_buttonGroup.setSelected( m_saveOption.getModel( ), true );           
            
            pack( );
            UIUtilities.centerToScreen( this );
            
            // Blocks here until Continue disposes the modal dialog, then reads the choice.
            askUser( );
        }
        
        
        /**
         * Must run after show returns, because the selected button is only final once the modal
         * dialog has closed.
         */
        public void askUser( )
        {
            show( );
            
            if( m_buttonGroup.isSelected( m_saveOption.getModel( ) ) )
            {
                // The save runs as an operation queued on the session. The result is handled in
                // endOperation rather than here, because the queued work finishes after askUser
                // has returned.
                AbstractAIFOperation operation = new AbstractAIFOperation( )
                {
                    public void executeOperation( )
                    {
                        new G4MSaveCommand
                            (
                                G4MUserAppContext.this,
                                "g4mSave"
                            ).executeCommand( );
                    }
                };
                
                operation.addOperationListener
                (
                    new InterfaceAIFOperationExecutionListener( )
                    {
                        public void startOperation( String startString )
                        {
                        }
                        
                        
                        // Stays null unless exceptionThrown reports a failure; endOperation uses
                        // it to choose between reporting an error and opening the component.
                        Exception m_exception;
                        
                        public void exceptionThrown( Exception anException )
                        {
                            m_exception = anException;
                        }
                        
                        
                        public void endOperation( )
                        {
                            if( null != m_exception )
                            {
                                // On a failed save the error is posted through the Swing event
                                // queue and the component is not opened.
                                SwingUtilities.invokeLater
                                (
                                    new Runnable( )
                                    {
                                        public void run( )
                                        {
                                            MessageBox.post
                                            (
                                                SaveChangesDialog.this.getOwner( ),
                                                m_registry.getString( "confirmOpenComponent.saveException"  , "!!!confirmOpenComponent.saveException" ),
                                                m_exception,
                                                "",
                                                MessageBox.ERROR,
                                                true
                                            );
                                        }
                                    }
                                );
                            } else
                            {
                                // alwaysDefer true makes openAfterSave run the shared open
                                // operation directly inside this callback instead of queuing a
                                // second operation.
                                openAfterSave( m_component, true );
                            }                            
                        }
                    }
                );
                G4MUserAppContext.this.getSession( ).queueOperation( operation );
            } else if( m_buttonGroup.isSelected( m_discardOption.getModel( ) ) )
            {
                // Opens without saving; false sends openAfterSave down the queued path.
                openAfterSave( m_component, false );
            }
        }
    }
    
    
    /**
     * Despite the parameter's name, true runs the shared m_openOperation immediately and returns
     * true on success or false on an exception. False queues a fresh G4MOpenOperation and returns
     * false, because the outcome is not yet known. The shared operation is retargeted to
     * theComponent in both cases.
     */
    protected boolean openAfterSave( InterfaceAIFComponent theComponent, boolean alwaysDefer )
    {
        if( m_openOperation == null )
        {
            m_openOperation = new G4MOpenOperation
                ( 
                    this,
                    m_registry.getString("g4mOpenOperation.MESSAGE") 
                );
        }
        m_openOperation.setComponent( theComponent );
        
        if( alwaysDefer )
        {
            try
            {
                m_openOperation.executeOperation( );
            } catch( Exception e )
            {
                // The failure is reported in a message box and not rethrown; the false result is
                // the caller's only signal.
                MessageBox.post( "performOperation", ""+e, "G4MUserAppContext.openComponent()", MessageBox.ERROR);
                return false;
            }
        } else
        {
            m_imanSession.queueOperation( new G4MOpenOperation( this, theComponent, m_registry.getString("g4mOpenOperation.MESSAGE") ) );
            return false;
        }
        
        return true;
    }
    
    
    public boolean openComponent( InterfaceAIFComponent theComponent, boolean alwaysDefer )
    {
        // Inputs of any other type fall through to false with no action taken.
        if( theComponent instanceof IMANComponent )
        {
            final IMANComponent component = (IMANComponent)theComponent;
            if( isSaveRequired() )
            {
                // The dialog is shown later on the event queue and this call returns false at
                // once; the actual open happens later from the choice made in the dialog.
                SwingUtilities.invokeLater
                (
                    new Runnable( )
                    {
                        public void run( )
                        {
                            showSaveChangesDialog( component );
                        }
                    } 
                );
            } else
            {
                return openAfterSave( component, alwaysDefer );
            }
        }
        
        return false;
    }
    
    public boolean openComponent( InterfaceAIFComponent theComponent )
    {
    	// Passes false, so the open is queued rather than run directly.
    	return openComponent(theComponent,false);
    }
    
    
    public void invokeCommand( String commandName, String nodeId )
    {
    }
    
    
    public void nodeClicked( String nodeType, String nodeId )
    {
        Debug.println( "G4M", "G4MUserAppContext.nodeClicked( "+nodeType+", "+nodeId+" )" );
    }
    
    /**
     * Switches the "Base" view to the selected node. Failures are shown in a message box instead
     * of being thrown to the caller.
     */
    public void nodeSelected( String nodeType, String nodeId )
    {
        Debug.println( "G4M", "G4MUserAppContext.nodeSelected( "+nodeType+", "+nodeId+" )" );
        
        try
        {
            setView( "Base", nodeId );
        } catch( Exception e )
        {
            MessageBox.post ( "setView", ""+e, "G4MUserAppContext.nodeSelected()", MessageBox.ERROR );
        }
    }
    
    /**
     * Commands are matched by exact string; anything other than "Add Image" or "Select" is
     * ignored. Only IMANException is caught, so other runtime errors still propagate.
     */
    public void nodeCommand( String command, String nodeType, String viewId )
    {
        try
        {
            if( command.equals( "Add Image" ) )
            {
                addImage( viewId, nodeType );
            } else if( command.equals("Select") )
            {
                setView( "Base", viewId );
            }
            
        } catch( IMANException e )
        {
            MessageBox.post
                (
                    "nodeCommand("+command+","+nodeType+","+viewId+" )",
                    ""+e,
                    "G4MUserAppContext",
                    MessageBox.ERROR
                );

        }
    }
    
    /**
     * Returns the view ID of the "Form" view, or null when the ICS application has no such view.
     */
    public String getViewId()
    {
        String viewId = null;
        
        ICSView v = m_icsApp.getView( "Form" );
        if( v != null )
        {
            viewId = v.getViewID();
        }
        
        return viewId;
    }
    
    public InterfaceActiveObject getInterfaceActiveObject( )
    {
        return m_icsApp.getICSBaseObject();
    }

    public String getInstanceId()
    {
        return m_icsApp.getInstanceId();
    }

    public String getClassifiedObjectUid()
    {
        return m_icsApp.getClassifiedObjectUid();
    }

    /**
     * Does the same "Form" view lookup as getViewId and returns its view ID, or null when that
     * view is absent.
     */
    public String getHierarchyImageName()
    {
        String viewId = null;
        
        ICSView v = m_icsApp.getView( "Form" );
        if( v != null )
        {
            viewId = v.getViewID();
        }
        
        return viewId;
    }
    
    
    /**
     * Takes the form from the current data pane, so it reflects whatever pane the context holds at
     * the time of the call.
     */
    public G4MForm getMainForm( )
    {
        return getDataPane( ).getMainForm( );
    }    

}
