package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class displays a SaveAs dialog box.
 */
@SuppressWarnings("serial")
public class AbstractSaveAsDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, ActionListener
{
    protected JButton okButton;
    protected JButton applyButton;
    protected JButton cancelButton;
    protected JCheckBox openOnCreate;
    protected JCheckBox classifyOnCreate;
    protected String oldName = "";
    protected String oldDesc = "";
    protected JTextField nameField;
    protected JTextArea descArea;
    protected boolean bOpenOnCreate;
    protected boolean bClassifyOnCreate;
    protected InterfaceAIFComponent target = null;
    protected Frame parent;
    protected AIFDesktop desktop = null;
    protected IMANSession session = null;
    private SaveAsOperation operation;
    protected Registry r = null;
    private boolean okClicked = false;
    private String openOnCreatePref;
    protected static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
    protected static final String OPENONCREATE_ON = "1";
    protected static final String OPENONCREATE_OFF = "0";
    // Preference to see if items or item revisions should be automatically
    // classified once they are saved as - what kind of object is chosen
    protected static final String ICS_CLASSIFY_NEW = "ICS_classify_new";
    protected static final String ITEM = "ITEM";
    protected static final String ITEMREVISION = "ITEMREVISION";
    // object to have properties set and/or to classify
    protected IMANComponent componentToClassify = null;
    // Preference value reflecting if an item or item revision should be
    // classified when it is added to the database.
    private String classifyOnCreatePref;
    protected String classificationPreference = "";
    protected boolean classifyItemRequested = false;
    protected boolean classifyItemRevisionRequested = false;
    // Preference to determine whether classification dialog should be
    // used upon save as to compress steps.
    protected static final String CLASSIFYAFTERCREATEPREFERENCE = "ICS_classify_immediately";
    protected static final String CLASSIFYONCREATE_ON = "1";
    protected static final String CLASSIFYONCREATE_OFF = "0";
    // Panel that subclasses can fill with additional custom properties
    protected JPanel additionalPanel = null;
    protected JPanel propertyPanel = null;


    /**
     *  Constructor for the AbstractSaveAsDialog object.
     *
     * @param  parent  The object's parent component.
     * @param  target  The object being saved.
     */
    public AbstractSaveAsDialog(Frame parent, InterfaceAIFComponent target)
    {
        this( parent, target, null );
    }


    /**
     *  Constructor for the AbstractSaveAsDialog object.
     *
     * @param  parent   The object's parent component.
     * @param  target   The object being saved.
     * @param  keyBase  The key base.
     */
    public AbstractSaveAsDialog(Frame parent, InterfaceAIFComponent target, String keyBase)
    {
        super( parent, true );
        // The parent must be an AIFDesktop, or this cast throws ClassCastException.
        desktop = (AIFDesktop) parent;

        this.target = target;
        // The target's session must be an IMANSession.
        session = (IMANSession) target.getSession();
        r = Registry.getRegistry( this );
        String strTitle = null;

        if ( keyBase != null )
        {
            // The title is looked up in three steps: keyBase.TITLE, then "saveAs" plus the target
            // type, then "saveAs" plus the class type name. Only the last lookup has no default,
            // so that key must exist.
            strTitle = r.getString( keyBase + "." + "TITLE", null );
        }

        if ( strTitle == null )
        {
            strTitle = r.getString( "saveAs" + target.getType() + "." + "TITLE", null );
        }

        if ( strTitle == null )
        {
            // Example: an Item of a type with no key of its own falls back to "saveAsItem.TITLE".
            strTitle = r.getString( "saveAs" + getClassTypeName( target ) + "." + "TITLE" );
        }

        setTitle( strTitle );
        // Must run after session and r are set, because building the dialog reads preferences and
        // registry strings.
        initializeDialog();
    }


    /**
     *  This method creates the dialog.
     *
     */
    public AbstractSaveAsDialog(java.awt.Frame parent, AIFDesktop desktop, InterfaceAIFComponent target, String stringKey)
    {
        super( parent, true );
        this.target = target;
        session = (IMANSession) target.getSession();
        this.desktop = desktop;
        r = Registry.getRegistry( this );

        // Unlike the other constructor, there is no fallback here, so the chosen key must exist in
        // the registry.
        if ( stringKey != null )
        {
            setTitle( r.getString( stringKey + "." + "TITLE" ) );
        }
        else
        {
            setTitle( r.getString( "saveAs" + target.getType() + "." + "TITLE" ) );
        }

        initializeDialog();
    }


    /**
     *  Called when the save operation starts.
     *
     * @param  operationName  The name of the operation.
     */
    public void startOperation(String operationName)
    {
        // Disabled while the operation runs, so OK or Apply cannot replace operation before it
        // ends.
        okButton.setEnabled( false );
        applyButton.setEnabled( false );
        cancelButton.setEnabled( false );
        // if the preference has changed, make it permanent
        setOpenOnCreatePreference();
        // The preference is written only when an operation starts, so toggling the box and then
        // cancelling leaves it unchanged.
        validate();
    }


    /**
     *  This method executes after an object has been saved.
     */
    public void endOperation()
    {
        okButton.setEnabled( true );
        applyButton.setEnabled( true );
        cancelButton.setEnabled( true );
        validate();

        // if the operation was OK
        if ( okClicked )
        {
            // Only OK closes the dialog; after Apply it stays open for another save.
            disposeDialog();
            // Classification is skipped when there is no operation or it was aborted.
            if (bClassifyOnCreate && (operation != null) && (!operation.isAbortRequested()))
            {
                try
                {
                    // When revisions are to be classified but the object is an item, its latest
                    // revision is sent instead. Nothing in this class assigns componentToClassify.
                    if (classifyItemRevisionRequested && componentToClassify instanceof IMANComponentItem)
                    {
                        IMANComponentItem item = (IMANComponentItem)componentToClassify;
                        desktop.sendToApplication(item.getLatestItemRevision(),
                                                  "com.velnerix.iman.classification.icm.ICMApplication");
                    }
                    else
                    {
                        desktop.sendToApplication(componentToClassify,
                                                  "com.velnerix.iman.classification.icm.ICMApplication");
                    }
                }
                catch( IMANException ie )
                {
                    // A failed hand-off to classification is reported, and the dialog stays
                    // disposed.
                    MessageBox mb = new MessageBox(parent, ie );
                    mb.setModal( true );
                    mb.setVisible( true );
                }
            }
        }
    }


    /**
     *  This method executes when the user clicks OK or Apply.
     */
    public void startSaveOperation()
    {
        // The listener is added before queueing, so startOperation and endOperation are not
        // missed. operation is set only by the OK and Apply handlers.
        operation.addOperationListener( this );
        session.queueOperation( operation );
    }


    /**
     *  Hook for subclasses to perform the save as.
     */
    public void saveComponentAs()
    {
    }


    /**
     *  Shows the dialog.
     *
     */
    public void run()
    {
        setVisible(true);
    }


    /**
     * Method that should be overridden to build and return a JPanel containing the GUI components specific
     * to the object being saved. This method should be overridden to change the default implementation.
     */
    protected JPanel buildSavePanel()
    {
        // This is called from the constructor through initializeDialog. An override runs before
        // the subclass's own field initializers do.
        return new JPanel();
    }

    /**
     * This method returns true if the passed in string has a length > 0 after trimming.
     *
     * @param  text  The string to test.
     */
    protected boolean isValidString(String text)
    {
        // Example: "  " gives false, and " a " gives true.
        boolean valid = false;
        text = text.trim();
        if (text != null && text.length() > 0)
        {
            valid = true;
        }
        return valid;
    }


    /**
     *  This method handles saving an item or item revision.
     */
    protected void pasteAndCreate( InterfaceAIFComponent assemblyParent )
    {
        IMANComponent[] arrAssemblyChildren = new IMANComponent[ 1 ];
        // The component must be an IMANComponent, or this cast throws ClassCastException.
        arrAssemblyChildren[ 0 ] = (IMANComponent) assemblyParent;
        Object idContext = null;

        try
        {
            // Item revisions are not pasted; only other components go through the paste command.
            if ( !(assemblyParent instanceof IMANComponentItemRevision) )
            {
                PasteCommand command = (PasteCommand) r.newInstanceForEx( "pasteCommand",
                        new Object[] { arrAssemblyChildren,
                        idContext,
                        desktop } );

                // The fail-back flag is set before the paste command runs.
                command.setFailBackFlag( true );
                // suspend the save operation while the paste runs
                session.suspendOperation( operation );
                try
                {
                    command.executeModal();
                }
                finally
                {
                    // Resumed once the modal paste returns.
                    session.resumeOperation( operation );
                }
            }

            // Opening applies to revisions as well, and it does not block the dialog.
            if ( bOpenOnCreate )
            {
                OpenCommand cmdOpen = (OpenCommand) r.newInstanceForEx( "openCommand",
                        new Object[] { desktop , assemblyParent} );

                cmdOpen.executeModeless();
            }
        }
        catch( Exception e )
        {
            // A failure in pasting or opening is posted to the user and not rethrown.
            MessageBox.post( parent , e);
        }
    }

    /**
     * This method returns a TextField with a FilterDocument.  The NumberTextField cannot be used if
     * there is going to be text data in the field, just numeric data.
     * @param strData: Contains the field's data value
     * @param iColumns: indicates the size in columns of the field
     * @param iMaxLength: indicates the maximum number of characters the field will hold
     * @param bIsReq: true if it's a required field false if not
     */
    public JTextField createTextField (String strData, int iColumns, int iMaxLength, boolean bIsReq)
    {
        final int nDEFAULT_SIZE = 10;
        JTextField txtReturnField = null;

        // Example: createTextField(null, 0, 32, true) gives an empty required field, 10 columns
        // wide, holding at most 32 characters.
        if( iColumns <= 0 )
        {
            iColumns = nDEFAULT_SIZE;
        }

        if (strData == null)
        {
            strData = "";
        }

        //build the document filter and text field
        FilterDocument TheDoc = new FilterDocument( iMaxLength, IMANSession.getServerEncodingName(session) );

        // A required field paints its marker on every repaint.
        if (bIsReq)
        {
            //the class extended here is an anonymous class that overrides
            //the paint method to paint the required marker
            txtReturnField = new JTextField( TheDoc, strData, iColumns )
            {
                public void paint( Graphics g )
                {
                    // Normal painting comes first, so the marker is drawn on top.
                    super.paint( g );
                    Painter.paintIsRequired( this, g );
                }
            };
        }
        else
        {
            txtReturnField = new JTextField( TheDoc, strData, iColumns );
        }

        return txtReturnField;
    }

    /**
     *  Builds the components of the dialog.
     */
    private void initializeDialog()
    {
        JLabel newItemImage = new JLabel( r.getImageIcon( "saveAs.ICON" ), SwingConstants.LEFT );
        JPanel oButtonPanel;
        JPanel oRadioButtonPanel;
        JPanel contentPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );
        getContentPane().add( contentPanel );
        oButtonPanel = new JPanel( new ButtonLayout() );
        oRadioButtonPanel = new JPanel( new ButtonLayout( 1,3,10) );
        openOnCreate = new JCheckBox( r.getString( "openOnCreate" ) );
        classifyOnCreate = new JCheckBox( r.getString( "classifyOnCreate" ) );
        // actionPerformed keeps bOpenOnCreate in step with the open checkbox.
        openOnCreate.addActionListener( this );
        classifyOnCreate.addActionListener( this );

        try
        {
            IMANPreferenceService preferenceService = session.getPreferenceService();
            openOnCreatePref = preferenceService.getString( IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE );

            // Any value other than "0", for example "1" or "yes", counts as on.
            if( openOnCreatePref.equals( OPENONCREATE_OFF ) )
            {
                bOpenOnCreate = false;
            }
            else
            {
                bOpenOnCreate = true;
            }

            openOnCreate.setSelected( bOpenOnCreate );

            // Read the classification preference.
            String classification = preferenceService.getString( IMANPreferenceService.IMAN_preference_all, ICS_CLASSIFY_NEW ).toUpperCase();
            // The value is upper-cased, so "item" and "Item" both match. Any other value turns
            // classification off.
            classifyItemRequested = classification.equals(ITEM);
            classifyItemRevisionRequested = classification.equals(ITEMREVISION);

            // If the user has requested classification, and this dialog is
            // for an item or item revision being saved as, then classification
            // requested option should be available.
            if( classifyItemRequested || classifyItemRevisionRequested )
            {
                // Classification is offered only by the item and item-revision dialogs.
                if ( (this instanceof SaveItemAsDialog) || (this instanceof SaveItemRevAsDialog ) )
                {
                    // if items are to be classified, the item revision
                    // save as doesn't offer classification
                    if ((classifyItemRequested && (this instanceof SaveItemRevAsDialog))) 
                    {
                        classifyOnCreate.setVisible(false);
                        bClassifyOnCreate = false;
                    }
                    else
                    {
                        // See if the user should be bypassed on their object type choice
                        // when automatically classifying items and item revisions.
                        classifyOnCreatePref = preferenceService.getString( IMANPreferenceService.IMAN_preference_all, CLASSIFYAFTERCREATEPREFERENCE );
    
                        // classifyOnCreatePref is read only on this branch.
                        if( classifyOnCreatePref.equals( CLASSIFYONCREATE_OFF ) )
                        {
                            classifyOnCreate.setVisible(true);
                            bClassifyOnCreate = false;
                        }
                        else
                        {
                            classifyOnCreate.setVisible(true);
                            bClassifyOnCreate = true;
                            // setSelected fires no action event, so bOpenOnCreate keeps its
                            // preference value until the user clicks the box.
                            openOnCreate.setSelected( false );
                        }
                    }
                }
                else
                {
                    classifyOnCreate.setVisible(false);
                    bClassifyOnCreate = false;
                }
            }
            else
            {
                classifyOnCreate.setVisible( false );
                bClassifyOnCreate = false;
            }
            
            // The checkbox state mirrors bClassifyOnCreate on every branch above.
            classifyOnCreate.setSelected( bClassifyOnCreate );
        }
        catch( IMANException iEx )
        {
            // If reading a preference fails, both flags keep their values so far and the dialog is
            // still built.
            MessageBox.post(parent, iEx);
        }

        okButton = new JButton( r.getString( "ok" ) );
        okButton.setMnemonic( r.getString( "ok" + ".MNEMONIC" ).charAt( 0 ) );
        okButton.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            // A new operation is made on every click. With okClicked set,
                            // endOperation closes the dialog.
                            okClicked = true;
                            operation = new SaveAsOperation( AbstractSaveAsDialog.this, session );
                            startSaveOperation();
                        }
                    }
                                );
        applyButton = new JButton( r.getString( "apply" ) );
        applyButton.setMnemonic( r.getString( "apply" + ".MNEMONIC" ).charAt( 0 ) );
        applyButton.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        // Apply leaves okClicked false, so the dialog stays open after the save.
                        okClicked = false;
                        operation = new SaveAsOperation( AbstractSaveAsDialog.this, session );
                        startSaveOperation();
                    }
                }
                                     );
        cancelButton = new JButton( r.getString( "cancel" ) );
        cancelButton.setMnemonic( r.getString( "cancel" + ".MNEMONIC" ).charAt( 0 ) );
        cancelButton.addActionListener( new IC_DisposeActionListener() );
        oButtonPanel.add( okButton );
        oButtonPanel.add( applyButton );
        oButtonPanel.add( cancelButton );
        oRadioButtonPanel.add( classifyOnCreate );
        oRadioButtonPanel.add( openOnCreate );
        contentPanel.add( "top.nobind.left", newItemImage );
        contentPanel.add( "top.bind", new Separator() );
        contentPanel.add( "unbound.bind", buildSavePanel() );
        contentPanel.add( "bottom.bind.center.top", oButtonPanel );
        contentPanel.add( "bottom.nobind.right", oRadioButtonPanel );
        contentPanel.add( "bottom.bind", new Separator() );
      //Allows rendering class to provide property panel additions
        JPanel localPanel = getAdditionalPanel();
        if( localPanel != null )
        {
             contentPanel.add( "bottom.bind", localPanel );
        }
        // pack runs after every component is added, so the size fits them all.
        pack();
        centerToScreen();
    }

    protected JPanel getAdditionalPanel ()
    {
        // The panel is created once, and every later call returns that same panel.
        if( additionalPanel == null )
        {
            additionalPanel = new JPanel();
        }
   	    return additionalPanel;
    }

    protected JPanel getPropertyPanel()
    {
        if( propertyPanel == null )
        {
            // The panel is created lazily, with a PropertyLayout, and reused afterwards.
            propertyPanel = new JPanel( new PropertyLayout() );
        }
        return propertyPanel;
    }


    /**
     *  Stores the open-on-create choice in the preferences if it changed.
     */
    protected void setOpenOnCreatePreference()
    {
        // current true , pref on false  = anything but 0
        // current false, pref on true   = anything but 1

        try
        {
            // The preference is written only when the box disagrees with the value read at open.
            // Example: with "yes" stored and the box unchecked, nothing is written, because only
            // "0" and "1" are compared.
            IMANPreferenceService preferenceService = session.getPreferenceService();

            // if OpenOnCreate is CHECKED, and the pref is OFF,
            // then turn the pref ON
            if( bOpenOnCreate && openOnCreatePref.equals( OPENONCREATE_OFF ) )
            {
                preferenceService.setString( IMANPreferenceService.IMAN_preference_all,
                                             OPENAFTERCREATEPREFERENCE,
                                             OPENONCREATE_ON );
            }
            // else the user doesn't want to open
            // when the the object is being created
            else if( !bOpenOnCreate && openOnCreatePref.equals( OPENONCREATE_ON ) )
            {
                preferenceService.setString( IMANPreferenceService.IMAN_preference_all,
                                             OPENAFTERCREATEPREFERENCE,
                                             OPENONCREATE_OFF );
            }
        }
        catch( IMANException e )
        {
            MessageBox.post( parent, e );
        }
    }

    // Sets the preference indicating whether a newly saved as object
    // should be classified immediately.
    protected void setClassifyOnCreatePreference()
    {
        // current true , pref on false  = anything but 0
        // current false, pref on true   = anything but 1

        try
        {
            // Same rule as for open-on-create: only a stored "0" or "1" that disagrees with the
            // flag gets rewritten.
            IMANPreferenceService preferenceService = session.getPreferenceService();

            // if ClassifyOnCreate is CHECKED, and the pref is OFF,
            // then turn the pref ON
            if( bClassifyOnCreate && classifyOnCreatePref.equals( CLASSIFYONCREATE_OFF ) )
            {
                preferenceService.setString( IMANPreferenceService.IMAN_preference_all,
                                             CLASSIFYAFTERCREATEPREFERENCE,
                                             CLASSIFYONCREATE_ON );
            }
            // else the user doesn't want to classify
            // when the the object is being created
            else if( !bClassifyOnCreate && classifyOnCreatePref.equals( CLASSIFYONCREATE_ON ) )
            {
                preferenceService.setString( IMANPreferenceService.IMAN_preference_all,
                                             CLASSIFYAFTERCREATEPREFERENCE,
                                             CLASSIFYONCREATE_OFF );
            }
        }
        catch( IMANException e )
        {
            MessageBox.post( parent, e );
        }
    }


    /**
     * Method that returns the object's class type.
     *
     * @param component The Object to retrieve the type of.
     */
    protected String getClassTypeName (InterfaceAIFComponent component)
    {
        // Gives "" for non-IMAN components, for unmatched types, or when a type check throws. The
        // title lookup then asks for "saveAs.TITLE".
        String type = "";
        IMANComponent imanComp = null;
        if (component instanceof IMANComponent)
        {
            imanComp = (IMANComponent)component;
        }

        try
        {
            if (imanComp == null)
            {
                type = "";
            }
            else
            {
                // The first match wins, so reordering changes the result for a component that
                // passes more than one check.
                if (imanComp.isTypeOf("Folder"))
                {
                    type = "Folder";
                }
                else if (imanComp.isTypeOf("EngChange"))
                {
                    type = "EngChange";
                }
                else if (imanComp.isTypeOf("EngChange Revision"))
                {
                    // The type name queried has a space, but the key part returned has none.
                    type = "EngChangeRevision";
                }
                else if (imanComp.isTypeOf("Item"))
                {
                    type = "Item";
                }
                else if (imanComp.isTypeOf("ItemRevision"))
                {
                    type = "ItemRevision";
                }
                else if (imanComp.isTypeOf("BOMLine"))
                {
                    type = "BOMLine";
                }
                else if (imanComp.isTypeOf("PSBOMViewRevision"))
                {
                    type = "PSBOMViewRevision";
                }
                else if (imanComp.isTypeOf("Form"))
                {
                    type = "Form";
                }
                else if (imanComp.isTypeOf("Dataset"))
                {
                    type = "Dataset";
                }
            }
        }
        catch (Exception e)
        {
            // skip
        }
        return type;
    }

    /**
     *  This method executed when a check box is clicked.
     * @param actionevent  The action event.
     */
    public void actionPerformed( ActionEvent actionevent )
    {
        // The open and classify checkboxes are tracked here.
        if( actionevent.getSource() == openOnCreate )
        {
            bOpenOnCreate = openOnCreate.isSelected();
        }
        else if( actionevent.getSource() == classifyOnCreate )
        {
            bClassifyOnCreate = classifyOnCreate.isSelected();
        }
    }
}
