/*
 * Builds a reserve dialog that collects a change ID and comments, and turns each chosen component
 * into a reserve operation. The constructors call initializeDialog, which first runs setUpDialog
 * to scan the targets and set the Dataset and SCM flags. Only after that does it build the panel,
 * because the export, overwrite and ClearCase checkboxes exist only when those flags are set.
 * Later, getOperations reads the field values and checkboxes for each component. ExploreDialog
 * reports selection changes back through propertyChange, which replaces the listed components.
 */
package com.velnerix.iman.commands.reserve;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.explore.ExploreDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Implements PropertyChangeListener so that explore can register this dialog on the ExploreDialog
 * it opens.
 */
public class ReserveDialog extends AbstractProgressDialog
    implements PropertyChangeListener
{
    /* - - - - - - - - - - I N S T A N C E   D A T A - - - - - - - - - - - - - - -*/
    private InterfaceAIFComponent[]			  targets;
    private AIFComponentContext[]	          aifComponentContext;
    private IMANComponent[]					  compArray;
    private IMANSession						  session;
    private Frame							  parent;
    /**
     * Set to true by setUpDialog only when it finds a Dataset target, and export and
     * overwriteFiles are created only in that case. Every read of those two checkboxes must
     * therefore be guarded by this flag.
     */
    private boolean							  exportCheckBoxDisplay = false;
	/**
	 * Becomes true when a scanned target's class type is SCMVersionObject. It is reset to false if
	 * the scmReserveOperation cannot be instantiated, and checkoutClearCaseElement exists only
	 * while it stays true.
	 */
	private boolean							  bSCMObject = false;
    private JPanel							  additionalInfoPanel;
    private JCheckBox						  export, overwriteFiles, checkoutClearCaseElement;
    private JTextField						  changeId;
    private JTextArea						  comments;
    /**
     * Rewritten in getOperations for each component: 1 when the export checkbox is shown and
     * selected, otherwise 2.
     */
    private short							  reservationType;
    /**
     * Comes from the IMAN_check_out_dir preference in readPreference. It stays null if that read
     * fails or no Dataset was found.
     */
    private String							  exportPath;
    public static final String				  IMANCHECKOUTDIR             = "IMAN_check_out_dir";
    public static final String IMANCHECKOUTANDEXPORT      = "IMAN_checkout_and_export";
    /**
     * Compared against the IMAN_checkout_and_export preference value to decide whether export
     * starts checked.
     */
    public static final String RESERVE_WITH_NO_EXPORT     = "0";
    public static final String RESERVE_WITH_EXPORT        = "1";
    /**
     * Assigned only in readPreference, which runs only after a Dataset is found. The panel code
     * reads it only under exportCheckBoxDisplay.
     */
    private String checkOutAndExportPreference;

    public ReserveDialog(Frame frame, InterfaceAIFComponent[] targetArray)
    {
        super(frame);
        parent = frame;
        targets = targetArray;
        // Reads targets[0], so a null or empty array fails here before setUpDialog can show its
        // no-selection error. The session of the first target is used for every target.
        session = (IMANSession) targets[0].getSession();
		initializeDialog( targets );
    }


    /**
     * This constructor leaves parent null, so message boxes and the ExploreDialog get no owner
     * frame.
     */
    public ReserveDialog(InterfaceAIFComponent[] targetArray)
    {
        targets = targetArray;
        session = (IMANSession) targets[0].getSession();
		initializeDialog( targets );
    }


	private void initializeDialog( InterfaceAIFComponent[] targets )
	{
        setDialogTitle(r.getString("command.TITLE"));
        setCommandIcon(r.getImageIcon("reserve.ICON"));
        setSuccessIcon(r.getImageIcon("reserve.ICON"));
        setConfirmationText(r.getString("confirmationText"));
        setDisplaySuccessComponents(true);
        setShowParentFlag(false);
		// Must run before the panel is built, because it creates the checkboxes and sets the flags
		// that the code below tests.
		setUpDialog(targets);

        JLabel					commentsLabel = new JLabel(r.getString("comments"));
        JLabel					changeIdLabel = new JLabel(r.getString("changeid"));
		FilterDocument					filterTextDocument1 = new FilterDocument(240, IMANSession.getServerEncodingName( session ));
        comments = new JTextArea(filterTextDocument1, "", 3, 30);
        comments.setLineWrap(true);
        comments.setWrapStyleWord(true);
        JScrollPane				commentsScroller = new JScrollPane();
        commentsScroller.getViewport().add(comments);


        FilterDocument					filteredDoc = new FilterDocument(32, IMANSession.getServerEncodingName( session ));
        changeId = new JTextField(filteredDoc, "", 10);
        changeId.setBorder(new EtchedBorder());


        additionalInfoPanel = getAdditionalInfoPanel();
        additionalInfoPanel.setLayout(new VerticalLayout());

        JPanel					changeIdDisplay = new JPanel(new PropertyLayout());

        changeIdDisplay.add("1.1.right.top.preferred.preferred", changeIdLabel);
        changeIdDisplay.add("1.2.center.top.preferred.preferred", changeId);
        changeIdDisplay.add("2.1.right.top.preferred.preferred", commentsLabel);
        changeIdDisplay.add("2.2.right.top.preferred.preferred", commentsScroller);
        additionalInfoPanel.add("top.bind", changeIdDisplay);

		// The ClearCase checkout row is added only when an SCM target was found and the
		// scmReserveOperation could be created.
		if (bSCMObject)
		{
			JPanel					checkoutClearCaseElementDisplay = new JPanel(new PropertyLayout());
			checkoutClearCaseElementDisplay.add("1.1.right.top.preferred.preferred", checkoutClearCaseElement);
			additionalInfoPanel.add("top.bind", checkoutClearCaseElementDisplay);
		}


        if (exportCheckBoxDisplay == true)
        {
            additionalInfoPanel.add("top.bind", export);
            additionalInfoPanel.add("top.bind", overwriteFiles);
            // Overwrite always starts unchecked. Export starts checked only when the preference
            // equals RESERVE_WITH_EXPORT; any other value, including the "0" default, leaves it
            // unchecked.
            overwriteFiles.setSelected(false);

            if (checkOutAndExportPreference.equals(RESERVE_WITH_EXPORT) == true)
            {
                export.setSelected(true);
            }
            else
            {
                export.setSelected(false);
            }
        }
        // Each target is wrapped in a context that uses itself as both parent and component. If
        // this fails, a modal error is shown, the dialog is flagged not to show, and
        // enableExploreButton is skipped.
        try
        {
            setAdditionalInfoPanel(additionalInfoPanel);
            setConfirmationFlag(true);
            aifComponentContext = new AIFComponentContext[targets.length];
            for (int i = 0; i < targets.length; i++)
            {
                aifComponentContext[i] = new AIFComponentContext(targets[i],
                                                                  targets[i],
                                                                  "context");
            }
            setIMANComponents(aifComponentContext);
        }
        catch (Exception exception)
        {
            MessageBox messageBox = new MessageBox(exception);
            messageBox.setModal(true);
            messageBox.setVisible(true);
            setShowDialogFlag(false);
            return;
        }
        enableExploreButton();
	}


    //--------------------------------------------------------------------------
    //  getExportDatasetFlag   Returns exportDataset flag.
    //--------------------------------------------------------------------------
    public boolean getExportDatasetFlag()
    {
        // Valid only when exportCheckBoxDisplay is true, since export is never created otherwise.
        return export.isSelected();
    }


    //--------------------------------------------------------------------------
    //  getOverwriteFilesFlag   Returns overwriteFiles flag.
    //--------------------------------------------------------------------------
    public boolean getOverwriteFilesFlag()
    {
        // Same precondition as getExportDatasetFlag: overwriteFiles exists only when a Dataset
        // target was found.
        return overwriteFiles.isSelected();
    }

    
	//--------------------------------------------------------------------------
	//	getCheckoutClearCaseElementFlag
	//		Returns checkoutClearCaseElement flag.
	//--------------------------------------------------------------------------
	public boolean getCheckoutClearCaseElementFlag()
	{
		// Valid only while bSCMObject is true, since checkoutClearCaseElement is created only
		// then.
		return checkoutClearCaseElement.isSelected();
	}


    //--------------------------------------------------------------------------
    //  getChangeId   Returns Change ID.
    //--------------------------------------------------------------------------
    public String getChangeId()
    {
        return changeId.getText();
    }


    //--------------------------------------------------------------------------
    //  getComments   Returns comments.
    //--------------------------------------------------------------------------
    public String getComments()
    {
        return comments.getText();
    }


    //--------------------------------------------------------------------------
    //  setUpDialog   Sets up dialog display.
    //--------------------------------------------------------------------------
    private void setUpDialog(InterfaceAIFComponent[] targetArray)
    {
        targets = targetArray;

        // An empty array shows the error but does not return. The loops below then do nothing and
        // no optional checkboxes are created.
        if (targets.length == 0)
        {
            new MessageBox(parent, r.getString("noSelectionError"), "",
                            r.getString("error.TITLE"), MessageBox.ERROR,
                            true).setVisible(true);
        }

        compArray = new IMANComponent[targets.length];
        for (int i = 0; i < targets.length; i++)
        {
            // Targets that are not IMANComponent leave a null slot in compArray.
            if (targets[i] instanceof IMANComponent)
            {
                compArray[i] = (IMANComponent) targets[i];
            }
        }

        if (compArray.length > 0)
        {
            try
            {
                for (int i = 0; i < compArray.length; i++)
                {
                    // The first Dataset ends the scan, so the SCM class check is skipped for that
                    // Dataset and for every target after it. For example, with [SCM object,
                    // Dataset] bSCMObject becomes true, but with [Dataset, SCM object] it stays
                    // false.
                    if (compArray[i].isTypeOf("Dataset"))
                    {
                        export = new JCheckBox(r.getString("export"));
                        overwriteFiles = new JCheckBox(r.getString("overwriteFiles"));
                        exportCheckBoxDisplay = true;
                        readPreference();

                        break;
                    }
                    else
                    {
                        exportCheckBoxDisplay = false;
                    }
                    
					String sClassType = compArray[i].getClassType();				
					if (sClassType.equals( "SCMVersionObject" ) )
					{
						bSCMObject = true;
					}
                }

				if (bSCMObject)
				{
					// Called with no arguments only to test whether the SCM operation can be
					// created; the instance is discarded. A null result turns the SCM option off
					// for the whole dialog.
					AbstractAIFOperation operation = (AbstractAIFOperation)r.newInstanceFor("scmReserveOperation");
					if (operation != null)
					{
						checkoutClearCaseElement = new JCheckBox(r.getString("checkoutClearCaseElement"));			
					}
					else					
					{
						bSCMObject = false;
					}
				}
            }
            catch (Exception exception)
            {
                MessageBox messageBox = new MessageBox(exception);
                messageBox.setModal(true);
                messageBox.setVisible(true);
                setShowDialogFlag(false);
                return;
            }
        }
    }


    //  private void readPreference()
    //    Reads and stores preference values.
    private void readPreference()
    {
        // Default set before the lookup, so if the preference service throws, export stays off.
        // The exception is swallowed and exportPath may stay null.
        checkOutAndExportPreference = RESERVE_WITH_NO_EXPORT;

        try
        {
            IMANPreferenceService preferenceService =
                session.getPreferenceService();
            checkOutAndExportPreference = preferenceService
                .getString(IMANPreferenceService.IMAN_preference_all,
                            IMANCHECKOUTANDEXPORT);
            exportPath = preferenceService
                            .getString(IMANPreferenceService.IMAN_preference_all,
            IMANCHECKOUTDIR);
        }
        catch ( Exception exception )
		{}
    }


    //--------------------------------------------------------------------------
    //  getOperations   Adds the reserve operation for the given component.
    //--------------------------------------------------------------------------
    protected void getOperations(AIFComponentContext selectedComponent)
    {
		// Checked per component, independently of the dialog-level bSCMObject flag. An SCM
		// component therefore always goes to the registry operation, and if that operation cannot
		// be created, nothing is added for this component.
		if (isSCMObject( selectedComponent ))
		{
			AbstractAIFOperation operation =
				(AbstractAIFOperation) r.newInstanceFor(
				"scmReserveOperation",
				new Object[] {session, selectedComponent, this});
			if( operation != null )
				addOperation(operation);
		}
		else
		{
			ReserveOperation operation;
			// Three cases. Export shown and checked gives type 1 with exportPath and the overwrite
			// flag. Export shown but unchecked gives type 2. No Dataset in the selection gives
			// type 2. Type 2 passes no path.
			if (exportCheckBoxDisplay == true)
			{
				if (getExportDatasetFlag())
				{
					reservationType = 1;
					boolean isOverwrite = getOverwriteFilesFlag();
					operation = new ReserveOperation(selectedComponent, getChangeId(),
																									getComments(),
																									reservationType,
																									exportPath, isOverwrite);
				}
				else
				{
					reservationType = 2;
					operation = new ReserveOperation(selectedComponent, getChangeId(),
																									getComments(),
																									reservationType);
				}
			}
			else
			{
				reservationType = 2;
				operation = new ReserveOperation(selectedComponent, getChangeId(),
																								getComments(),
																								reservationType);
			}
			addOperation(operation);
		}
    }


    //--------------------------------------------------------------------------
    //  propertyChange       Updates the components when the explore dialog
    //                       selection changes.
    //  Parameters:         event: property change event triggering event handler
    //  Returns:            void
    //--------------------------------------------------------------------------
    public void propertyChange(PropertyChangeEvent event)
    {
        // Reacts only to the ExploreDialog selection event with a non-null value, which is cast to
        // an AIFComponentContext array.
        if (event.getPropertyName().equals("ExploreDialogSelectionChanged")
                 && event.getNewValue() != null)
        {
            AIFComponentContext[] targetArray =
                (AIFComponentContext[]) event.getNewValue();

            if (targetArray == null)
            {
                return;
            }

            setIMANComponents(targetArray, false);
            // validate and repaint refresh the dialog after its component list changes.
            this.validate();
            this.repaint();
        }
    }


    //--------------------------------------------------------------------------
    //  explore     Launches explore dialog window.
    //  Parameters: None
    //  Returns:    void
    //--------------------------------------------------------------------------
    public void explore()
    {
        // Always seeds the explorer with the contexts built in initializeDialog. propertyChange
        // does not update aifComponentContext, so reopening the explorer shows the original
        // targets, not the last selection.
        ExploreDialog exploreDialog =
            new ExploreDialog(parent, session, aifComponentContext);

        exploreDialog.addPropertyChangeListener(this);
        exploreDialog.setVisible(true);
    }
    
    public boolean isSCMObject(AIFComponentContext aifComponentContext)
    {
        // Returns false on any exception, for example when the component is not an IMANComponent
        // or its class type is null.
        boolean bSCM = false;
        
        try
        {
            IMANComponent component = (IMANComponent)aifComponentContext.getComponent();
        
        	String sClassType = component.getClassType();				
            
			if (sClassType.equals( "SCMVersionObject" ) )
			{
			    bSCM = true;
			}
            
        }        
        catch (Exception x)
        {}
        
        return bSCM;
    }

}
