/*
 * Creates a new CAE item of type CAEModel, CAEGeometry, CAEAnalysis, CAEResult or StructureMap,
 * then completes it in a fixed order. That order is id validation and creation, datasets,
 * relations to other CAE items, master and solver forms, projects, alternate ids, structure map
 * defaults, paste, and finally opening. A constructor copies the input from a NewCAEItemDialog or
 * a NewCAEItemCommand into fields, and later steps also read further input straight from the
 * dialog's panels. The steps share newComp, itemId, revId and successFlag, and the id and revision
 * may be replaced during validation before any other step uses them. Property changes from the
 * paste commands it starts come back through propertyChange, which records a stop request and
 * re-fires each event to this operation's own listeners.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.mainPanels.AnalysisPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.CAEGeometryRevMasterForm;
import com.velnerix.iman.form.CAEResultRevMasterForm;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisType;
import com.velnerix.iman.kernel.IMANComponentCAEGeometryItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEGeometryItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEGeometryItemType;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemType;
import com.velnerix.iman.kernel.IMANComponentCAEResultItem;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.progress.ProgressIndicator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * Runs as an AIF operation and also acts as a property change listener for the paste commands it
 * starts, so a stop from a modal paste can end the run early.
 */
public class NewCAEItemOperation extends AbstractAIFOperation
        implements PropertyChangeListener {

    ////////////////////////////////////////////////////////////////////////////

    protected String itemName = null;

    /**
     * Item id used for creation, for lookups of the new revision by id and for relations;
     * checkItemIdAndRev may replace it with the id proposed by validation before anything is
     * created.
     */
    protected String itemId = null;

    /**
     * Revision id paired with itemId in every lookup; replaced together with itemId when
     * validation proposes other ids.
     */
    protected String revId = null;

    protected String itemDesc = null;

    /**
     * Type name compared case-insensitively in each step to pick its branch; a name other than the
     * five handled types creates nothing in createComponent.
     */
    protected String itemType = null;

    protected String itemDomain = null;

    /**
     *  Flag indicating whether to open new item upon creation.
     */
    protected boolean openOnCreateFlag = false;

    /**
     *  <code>InterfaceAIFComponent[]</code> to paste new item into.
     */
    protected InterfaceAIFComponent[] pasteTargets = null;

    /**
     *  New <code>IMANComponent</code>.
     */
    protected IMANComponent newComp = null;

    /** iMAN Session for new item operation */
    protected IMANSession session = null;

    /** iRPS desktop for new item operation */
    protected AIFDesktop desktop = null;
    /**
     * Created by every constructor; the listener methods at the end of the class forward to it, so
     * it exists before any listener can be added.
     */
    public PropertyChangeSupport propertySupport;

    /**
     * Starts true and is cleared by several failing steps; the dialog reads it through
     * getSuccessFlag to report the outcome.
     */
    public boolean successFlag = true;

    /**
     * Set only by the dialog constructor; each setNextStep call in executeOperation checks it for
     * null first, so command-driven runs advance no progress.
     */
    public ProgressIndicator processIndicator = null;

    /**
     * Set only by the dialog constructor and null on the other two paths.
     */
    public NewCAEItemDialog dialog = null;

    /**
     * Set only by the command constructor; pasteNewComponent reads the paste targets from it
     * before trying the dialog.
     */
    public NewCAEItemCommand cmd = null;
    /**
     * Alternate identifiers, with the item's id at index 0 and the revision's id at index 1 as
     * setAndSaveAltIds and operationForAlternateIds use them; it may come from the wizard,
     * otherwise createNewIds fills it.
     */
    public IMANComponentIdentifier[] newIds;

    ////////////////////////////////////////////////////////////////////////////

    protected IMANComponentProject[] projects = null;

    /** Lazily loaded BOMLineNode class. */
    static Class bomLineNodeClass;

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Initializes for the operation where new item dialog panel is used
     * to collect user input.
     *
     * @param dialog The NewCAEItemDialog used to set input values.
     */
    public NewCAEItemOperation (NewCAEItemDialog dialog) {

        this.dialog = dialog;
        session = dialog.session;
        desktop = dialog.desktop;
        itemName = dialog.getItemName();
        itemId = dialog.getItemId();
        revId = dialog.getItemRev();
        itemDesc = dialog.getItemDescription();
        itemType = dialog.getItemType();
        openOnCreateFlag = dialog.getOpenOnCreateFlag();

        // A failure reading the targets is shown to the user but construction goes on with
        // pasteTargets null; pasteNewComponent reads the targets again before pasting.
        try {
            pasteTargets = dialog.getTargets();
        } catch (Exception e) {
            MessageBox.post(e);
        }

        // A component the wizard has already made is reused, and executeOperation then skips both
        // id validation and creation.
        if ((dialog.wizardPanel.newComponent) != null) {
            newComp = dialog.wizardPanel.newComponent;
        }

        // Ids the wizard may already have created; setAndSaveAltIds creates new ones only when
        // this is null.
        newIds = dialog.wizardPanel.newIds;
        projects = dialog.getSelectedProjects();
        // The progress indicator belongs to the wizard's finish panel, and executeOperation
        // advances it once per finished step.
        processIndicator = dialog.wizardPanel.finishPanel.pi;
        propertySupport = new PropertyChangeSupport(this);
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Initializes for the operation where new item command is used
     * to collect user input.
     *
     * @param cmd The NewCAEItemCommand used to set input values.
     */
    public NewCAEItemOperation (NewCAEItemCommand cmd) {
        this.cmd = cmd;
        session = cmd.session;
        // No desktop exists on this path; with desktop null, checkItemIdAndRev prints validation
        // errors instead of posting them.
        desktop = null;

        try {
            pasteTargets = cmd.getTargets();
        } catch (Exception e) {
            MessageBox.post(e);
        }

        // Only these values come from the command; openOnCreateFlag, newComp, newIds and projects
        // keep their defaults, so on this path executeOperation creates the item, assigns no
        // projects and never calls openNewComponent.
        itemName = cmd.itemName;
        itemId = cmd.itemId;
        revId = cmd.itemRevId;
        itemDesc = cmd.itemDesc;
        itemType = cmd.itemType;
        propertySupport = new PropertyChangeSupport(this);
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Creates the operation without any input source.
     */
    public NewCAEItemOperation () {
        // Only the listener support is set here; every input field keeps its default value.
        propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Returns success flag. Used by the dialog to display appropiate message
     * to the user about the status of item creation.
     *
     * @return successFlag
     *
     */
    public boolean getSuccessFlag () {
        return successFlag;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns new IMANComponent.
     *
     * @return newComp.
     */
    public IMANComponent getNewComponent () {
        return newComp;
    }

    ////////////////////////////////////////////////////////////////////////////
    public IMANComponentIdentifier[] getNewIds () {
        return newIds;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Executes the operation.
     *
     * @exception  Exception  if anything went wrong
     */
    public void executeOperation ()
            throws Exception {

        // Validation runs before creation so that the id and revision it may replace are the ones
        // used to create the item and to find the revision in every later step.
        if (newComp == null) {
            checkItemIdAndRev();

            if (processIndicator != null) {
                processIndicator.setNextStep();
            }

            try {
                // An IMANException from creation clears successFlag and is rethrown, ending the
                // run before datasets, relations or paste.
                createComponent((Object) null);
            } catch (IMANException iex) {
                MessageBox.post(desktop, iex);
                successFlag = false;
                throw iex;
            }
        }
        
        // Datasets and relations are handled by finding the new revision through itemId and revId,
        // not through newComp, so they rely on the ids fixed by the steps above.
        createAttachDatasets();


        if (processIndicator != null) {
            processIndicator.setNextStep();
        }

        setRelations();


        if (processIndicator != null) {
            processIndicator.setNextStep();
        }
        
        setFormAttrs();

        if (processIndicator != null) {
            processIndicator.setNextStep();
        }

        // Project assignment and its progress step happen only when projects were selected, so the
        // number of progress steps depends on the input.
        if (projects != null && projects.length > 0) {
            assignToProjects();

            if (processIndicator != null) {
                processIndicator.setNextStep();
            }
        }

        // Alternate ids are handled only on the dialog path, and only when the dialog asks for
        // them.
        if (dialog != null && dialog.toCreateAlternateId()) {
            operationForAlternateIds();
            if (processIndicator != null) {
                processIndicator.setNextStep();
            }
        }
        // Structure map defaults are set before the paste; setSMProperties does nothing for other
        // item types.
        setSMProperties();
        pasteNewComponent();

        if (processIndicator != null) {
            processIndicator.setNextStep();
        }


        // abortRequested is set by propertyChange when a paste command reports a stop; the new
        // item is then not opened, the ready status is not restored and the abort message is shown
        // instead.
        if (!abortRequested) {

            // newInCAESE runs first and may open the item inside the current CAESE or SMB
            // application; only when it returns false and open on create was chosen does the
            // generic open command run.
            if (!newInCAESE() && openOnCreateFlag) {
                openNewComponent();
            } else {
                session.setReadyStatus();
            }
        } else {
            session.setStatus(Registry.getRegistry(this).getString("abort"));
        }
        
        if (processIndicator != null) {
            processIndicator.setNextStep();
        }

    }

    
    /**
     * For StructureMap items it sets the last validation date when a CAEStructureMap dataset has
     * no xml named reference, and sets the first value of the StructureMap Domains list as domain
     * when the revision has none; errors at each stage are printed and the later stages still run.
     */
    private void setSMProperties () {
		if (itemType.equalsIgnoreCase("StructureMap")) {
			// The revision comes from the type component of newComp, not from a lookup by id.
			IMANComponentStructureMapItemRevision rev = ((IMANComponentStructureMapItemType) newComp.getTypeComponent())
					.getItemRevision();
			IMANComponentStructureMapItemRevisionType revType = (IMANComponentStructureMapItemRevisionType) rev
					.getTypeComponent();
			AIFComponentContext[] comps = null;
			try {
				comps = rev.getChildren();
			} catch (IMANException e) {
				e.printStackTrace();
			}

			if (comps != null) {
				for (int i = 0; i < comps.length; i++) {

					InterfaceAIFComponent comp = comps[i]
							.getComponent();
					String type = comp.getType();

					if (comp instanceof IMANComponentDataset
							&& type.equals("CAEStructureMap")) {
						try {
							IMANComponent[] xmlFileComps = ((IMANComponentDataset) comp)
									.getNamedRefComponents("xml");
							// Only a CAEStructureMap dataset with an empty xml reference list gets
							// the last validation date written to the revision.
							if (xmlFileComps.length == 0) {
								revType.setLastValidationDate(rev);
							}

						} catch (IMANException iex) {
							iex.printStackTrace();
						}

					}
				}
			}

			// get the domain

			String domain = null;
			try {
				domain = revType.getDomain(rev);
			} catch (IMANException ie) {
				ie.printStackTrace();
			}

			// A null domain or one made only of spaces counts as missing; for example "  " trims
			// to length 0 and gets the default.
			if (domain == null || domain.trim().length() == 0) {
				IMANComponentListOfValues lov = IMANComponentListOfValuesType
						.findLOVByName(session, "StructureMap Domains");
				ListOfValuesInfo valInfo = null;
				try {
					valInfo = lov.getListOfValues();
				} catch (IMANException e) {
					e.printStackTrace();
				}

				if (valInfo != null) {
					String[] listOfValues = valInfo.getStringListOfValues();
					String defaultDomain = null;
					// With an empty list of values no default exists and the domain stays unset.
					if (listOfValues.length > 0) {
						defaultDomain = listOfValues[0];

						try {
							revType.setDomain(defaultDomain, rev);
						} catch (IMANException e) {
							e.printStackTrace();
						}

					}

				}

			}

		}
	}
    
    /**
     * Checks validity of itemId and revId entered by user in new item dialog.
     *
     * @exception  IMANException If ITK call returns a fail code or
     *            no new itemId available to generate.
     *
     */
    public void checkItemIdAndRev ()
            throws IMANException {

        if (Debug.isOn("NewCAEItem")) {
            System.out.println("NewCAEItemOperation::checkItemIdAndRev()");
        }

        String message;
        Registry registry = Registry.getRegistry(this);
        message = registry.getString("checkingIds") + "...";
        session.setStatus(message);

        try {
            IMANComponentItemType iType = (IMANComponentItemType) session
                    .getTypeComponent(itemType);
            // validateId returns a status together with proposed ids; the branches below decide
            // whether itemId and revId are replaced before creation.
            ItemValidationInfo ivi = iType.validateId(itemId, revId, itemType);

            // OVERRIDDEN_ITEM_ID adopts the modified ids without asking. INVALID_ITEM_ID rejects the
            // ids. MODIFIED_ITEM_ID asks the user. Any other status keeps the ids as entered.
            if (ivi.getModificationStatus() == ItemValidationInfo.OVERRIDDEN_ITEM_ID) {
                itemId = ivi.getModifiedItemId();
                revId = ivi.getModifiedItemRevId();
            } else if (ivi.getModificationStatus() == ItemValidationInfo.INVALID_ITEM_ID) {
                message = registry.getString("invalidID.MESSAGE");
                throw new IMANException(message);
            } else if (ivi.getModificationStatus() == ItemValidationInfo.MODIFIED_ITEM_ID) {
                message = registry.getString("modifiedID.TITLE");
                String message2 = registry.getString("modifiedID.MESSAGE");
                // For example, entering 000123/A when validation proposes 000124/B asks "000123/A
                // <modifiedID.MESSAGE> 000124/B?".
                String fullMessage = itemId + "/" + revId + " "
                        + message2 + " " + ivi.getModifiedItemId() + "/"
                        + ivi.getModifiedItemRevId() + '?';
                int confirmationResult = ConfirmationDialog.post(desktop,
                        message, fullMessage, true);

                // Answer YES takes the proposed ids and answer NO keeps the entered ones. Any other
                // answer aborts with cancelModifiedID.MESSAGE.
                if (confirmationResult == ConfirmationDialog.YES) {
                    itemId = ivi.getModifiedItemId();
                    revId = ivi.getModifiedItemRevId();
                } else if (confirmationResult != ConfirmationDialog.NO) {
                    message = registry.getString("cancelModifiedID.MESSAGE");
                    throw new IMANException(message);
                }
            }
        } catch (IMANException iex) {
            // Every failure here, including the two raised above, is reported once, clears
            // successFlag and is rethrown so executeOperation stops before creation.
            if (desktop != null) {
                MessageBox.post(desktop, iex);
            } else {
                iex.printStackTrace();
            }

            successFlag = false;
            throw iex;
        }
    }

    /**
     * Creates new CAE item component in iTK process using new dialog data
     * or item name, type, id and description
     * from new item command.
     *
     * @exception  Exception  if anything went wrong
     */
    public void createComponent (Object arg)
            throws Exception {

        if (Debug.isOn("NewCAEItem")) {
            System.out.println("NewCAEItemOperation::createComponent()");
        }

        String message;
        Registry registry = Registry.getRegistry(this);
        message = registry.getString("creatingNewComponent") + " "
                + itemName + " ...";
        session.setStatus(message);

        try {
            // The item master form comes from the dialog's panel; the revision master form comes
            // from the form panel if there is one, else from the style sheet panel's component,
            // else it is null.
            AbstractIMANForm imForm = dialog.getItemMasterFormPanel();
            IMANComponentForm imFormComp = null;

            if (imForm != null) {
                imFormComp = imForm.getFormComponent();
            }

            AbstractIMANForm irmForm = dialog.getItemRevMasterFormPanel();
            AbstractRendering irmStyleSheet = dialog.getItemRevMasterFormStyleSheetPanel();

            IMANComponentForm irmFormComp = null;

            if (irmForm != null) {
                irmFormComp = irmForm.getFormComponent();
            } else if (irmStyleSheet != null) {
                irmFormComp = (IMANComponentForm) irmStyleSheet.getComponent();
            }

            // Each type has its own create call with a different argument order: CAEModel passes
            // null fourth and itemDesc fifth, CAEGeometry passes itemDesc fourth and null fifth,
            // and CAEAnalysis passes revId second and itemType third.
            if (itemType.equalsIgnoreCase("CAEModel")) {
                IMANComponentCAEModelItemType modelItemType = (IMANComponentCAEModelItemType) session.getTypeComponent(itemType);
                newComp = modelItemType.create(itemId, itemName, revId, null,
                        itemDesc, imFormComp, irmFormComp);

                if (newComp != null && itemType.equalsIgnoreCase("CAEModel")) {
                    IMANComponentCAEModelItemRevisionType mirt = null;
                    IMANComponentCAEModelItemRevision mir = null;
                    // The new revision is taken from the item type object that just ran create,
                    // not looked up by id.
                    mir = modelItemType.getItemRevision();
                    AbstractIMANForm revMasterForm = null;
                    
	            //setting stylesheet attributes
	            	try {
		                // Solver name and analysis types from the wizard's revision master panel
		                // are written to the revision; any exception in this block is caught
		                // without a message and leaves creation counted as successful.
		                mirt = (IMANComponentCAEModelItemRevisionType) session.getTypeComponent("CAEModelRevision");
		                String solverName = dialog.wizardPanel.itemRevMasterPanel.getSolverName(); 
		                String[] solverCase = dialog.wizardPanel.itemRevMasterPanel.getAnalysisType();
		                if(mirt != null) {
		                	revMasterForm = dialog.getItemRevMasterFormPanel();
		                	mirt.setAttrbiutes(solverName,solverCase, mir);
		                }		              
	            	} catch(Exception ex) {
	            		 
	            	}
	            //end of code for stylehseet attributes
                }
            } else if (itemType.equalsIgnoreCase("CAEGeometry")) {
                IMANComponentCAEGeometryItemType geomItemType = (IMANComponentCAEGeometryItemType) session.getTypeComponent(itemType);
                newComp = geomItemType.create(itemId, itemName, revId, itemDesc, null,
                        imFormComp, irmFormComp);

                if (newComp != null && itemType.equalsIgnoreCase("CAEGeometry")) {
                    IMANComponentCAEGeometryItemRevisionType girt = null;
                    IMANComponentCAEGeometryItemRevision gir = null;
                    gir = geomItemType.getItemRevision();
                    AbstractIMANForm revMasterForm = null;
                    
	            //setting stylesheet attributes
	            	try {
		                // The revision type is fetched by its fixed name, and the attributes below
		                // are set only when it exists.
		                girt = (IMANComponentCAEGeometryItemRevisionType) session.getTypeComponent("CAEGeometryRevision");                		              
		                
		                if(girt != null) {
		                	revMasterForm = dialog.getItemRevMasterFormPanel();
		                	// The revision master panel is cast to CAEGeometryRevMasterForm to
		                	// read the preprocessor and analysis type; a panel of another class or
		                	// a null panel ends in the catch below and these attributes are not
		                	// set.
		                	girt.setAttributes(((CAEGeometryRevMasterForm)revMasterForm).getPreProcessor(),((CAEGeometryRevMasterForm)revMasterForm).getAnalysisType(),gir);
		                }		                
	            	} catch(Exception ex) {
	            		 
	            	}
	            //end of code for stylehseet attributes
                }
            } else if (itemType.equalsIgnoreCase("CAEAnalysis")) {
                IMANComponentCAEAnalysisType analysisType = (IMANComponentCAEAnalysisType) session.getTypeComponent(itemType);
                newComp = analysisType.create(itemId, revId, itemType, itemName, itemDesc,
                        imFormComp, irmFormComp);

                if (newComp != null && itemType.equalsIgnoreCase("CAEAnalysis")) {
                    IMANComponentCAEAnalysisRevisionType airt = null;
                    IMANComponentCAEAnalysisRevision air = null;
                    air = analysisType.getItemRevision();

                    try {
                        // The solver parameter form is created and attached before the revision's
                        // attributes are set, both inside the same catch.
                        airt = (IMANComponentCAEAnalysisRevisionType) session.getTypeComponent("CAEAnalysisRevision");

                        if (airt != null) {
                            attachSolverForm(airt);
                        }
                        
                      //setting stylesheet attributes
                        String solverName = dialog.wizardPanel.itemRevMasterPanel.getSolverNameAnalysis(); 
		                String solverCase = dialog.wizardPanel.itemRevMasterPanel.getAnalysisTypeAnalysis();
		                String solutionType = dialog.wizardPanel.itemRevMasterPanel.getSolutionType();
		                String solutionStep = dialog.wizardPanel.itemRevMasterPanel.getSolutionStep();
		                // Null solver case, solution type and solution step become empty strings
		                // before being passed on; a null solver name is passed as it is.
		                if(solverCase == null)
		                	solverCase = "";
		                if(solutionType == null)
		                	solutionType = "";
                        if(solutionStep == null)
		                	solutionStep = "";
		                
		                if(airt != null) {		                	
		                	airt.setAttributes(solverName,solverCase,solutionType,solutionStep,air);
		                }
                        //end of code for stylehseet attributes
                    } catch (Exception ieex) {
                    }
                }
            } else if (itemType.equalsIgnoreCase("CAEResult")) {
                IMANComponentCAEResultItemType resultItemType = (IMANComponentCAEResultItemType) session.getTypeComponent(itemType);

                newComp = resultItemType.create(itemId, itemName, revId, null,
                        itemDesc, imFormComp, irmFormComp);

                if (newComp != null && itemType.equalsIgnoreCase("CAEResult")) {
                    IMANComponentCAEResultItemRevisionType rirt = null;
                    IMANComponentCAEResultItemRevision rir = null;
                    rir = resultItemType.getItemRevision();
                    AbstractIMANForm revMasterForm = null;
                    
	            //setting stylesheet attributes
	            	try {
		                rirt = (IMANComponentCAEResultItemRevisionType) session.getTypeComponent("CAEResultRevision");                		              
		                if(rirt != null) {
		                	revMasterForm = dialog.getItemRevMasterFormPanel();
		                	// The panel is cast to CAEResultRevMasterForm for solver and analysis
		                	// type, with the same catch-all behaviour as the other types.
		                	rirt.setAttrbiutes(((CAEResultRevMasterForm)revMasterForm).getSolver(),((CAEResultRevMasterForm)revMasterForm).getAnalysisType(),rir);
		                }
	            	} catch(Exception ex) {
	            		 
	            	}
	            //end of code for stylehseet attributes
                }
            } else if (itemType.equalsIgnoreCase("StructureMap")) {

				IMANComponentStructureMapItemType smType = (IMANComponentStructureMapItemType) session
						.getTypeComponent(itemType);
				// The domain is not part of the creation; a blank domain is filled later by
				// setSMProperties.
				newComp = smType.create(itemId, itemName, itemType, revId,
						itemDesc, itemDesc, imFormComp, irmFormComp);

			}
        } catch (IMANException iex) {
            // Only IMANException is caught here; it is posted, clears successFlag and is rethrown
            // to executeOperation, while other exceptions pass through without a message.
            MessageBox.post(desktop, iex);

            successFlag = false;

            throw iex;
        }
    }

    /**
     * Creates the solver parameter form of the analysis revision.
     */
    public void attachSolverForm(IMANComponentCAEAnalysisRevisionType airt) {
    	// Uses the form of the dialog's solver parameter panel when present, otherwise null,
    	// together with the solver form type name from the dialog; an IMANException from the
    	// create call is caught without any message.
    	if(airt != null) {
    		AbstractIMANForm solverParamForm = dialog.getSolverParamPanel();
    		String solverParamTypeName = dialog.getSolverFormTypeName();
    		IMANComponentForm solverParamFormComp = null;
            if (solverParamForm != null) {
                solverParamFormComp = solverParamForm.getFormComponent();
            }
            try {
            	airt.createAttachSolverParamForm(itemId,revId,solverParamTypeName, solverParamFormComp);
                
            } catch (IMANException imanEx) {
            	
            }
    	}
    }
    
    /**
     * Creates the datasets entered in the dataset panel and attaches them
     * to the new revision.
     * Executes a different ITK function for each supported item type
     */
    public void createAttachDatasets()  {
    	

	    //get names, tools used and dataset types
	    String[] dsNames = dialog.getDialogPanel().datasetPanel.getDatasetNames();
	    // These arrays are all handed together to createAttachDatasets; dsTypes also drives the
	    // choice of relation below through the parallel dsTypesNeeded array.
	    String[] dsDescs = dialog.getDialogPanel().datasetPanel.getDatasetDescriptions();
	    String[] dsTypes = dialog.getDialogPanel().datasetPanel.getDatasetTypes();
	    String[] dsTools = dialog.getDialogPanel().datasetPanel.getToolsUsed();
	    int[] numRefs = dialog.getDialogPanel().datasetPanel.getNumRefsForEachDataset();
	    String[] filesToImport = dialog.getDialogPanel().datasetPanel.getfilesToImport();
	    
	  //get the dataset type to relation mapping configured in the preference settings
	    String[] datasetTypesBefMap = null;
		try {
			// Read with IMAN_preference_all; any failure leaves the mapping null, and every
			// dataset then gets IMAN_specification.
			datasetTypesBefMap = session.getPreferenceService().getStringArray(
					IMANPreferenceService.IMAN_preference_all,
					"CAEDataset_relation_mapping");
		} catch (Exception e) {

		}
	    //each entry has the form datasetType:relation
		int mapCount = datasetTypesBefMap == null ? 0 : datasetTypesBefMap.length;
		// An entry that does not split into exactly two parts leaves null slots that never match;
		// for example "A:R" maps type A to relation R, while "A" or "A:R:X" is skipped.
		String[] mappedDataTypes= new String[mapCount];
		String[] mappedRelnTypes= new String[mapCount];
		if (datasetTypesBefMap != null) {
			for (int i = 0; i < datasetTypesBefMap.length; i++) {

				String[] tempStrArr = null;
				tempStrArr = datasetTypesBefMap[i].split(":");
				if (tempStrArr.length == 2) {
					mappedDataTypes[i] = tempStrArr[0];
					mappedRelnTypes[i] = tempStrArr[1];
				}

			}
		}

		String[] dsTypesNeeded = new String[dsTypes.length];

		// pick the relation for each dataset type, falling back to the
		// default relation for types without a mapping
		for (int j = 0; j < dsTypes.length; j++) {
			// The first matching entry wins when a dataset type appears more than once in the
			// preference.
			boolean mapped = false;
			for (int i = 0; i < mappedDataTypes.length; i++) {
				if (dsTypes[j].equals(mappedDataTypes[i])) {
					// for the dataset types that are mapped
					dsTypesNeeded[j] = mappedRelnTypes[i];
					mapped = true;
					break;
				}
			}
			if (!mapped) {
				// for all other dataset types
				dsTypesNeeded[j] = "IMAN_specification";
			}
		}

	    // Null file and named reference lists become empty arrays before the call.
	    if (filesToImport == null) {
	        filesToImport = new String[0];
	    }

	    String[] namedRefs = dialog.getDialogPanel().datasetPanel.getNamedReferences();

	    if (namedRefs == null) {
	        namedRefs = new String[0];
	    }

	    // An empty array is passed in the same argument position for every item type.
	    String[] emptyStringArr = new String[0];

	    // Each branch fetches the revision type by fixed name, finds the new revision by itemId
	    // and revId and attaches the datasets; an IMANException is posted but neither stops
	    // executeOperation nor changes successFlag.
	    if (itemType.equalsIgnoreCase("CAEModel")) {
	        IMANComponentCAEModelItemRevisionType mirt = null;
	        IMANComponentCAEModelItemRevision mir = null;

	        try {
	            mirt = (IMANComponentCAEModelItemRevisionType) session.getTypeComponent("CAEModelRevision");

	            if (mirt != null) {
	                mir = (IMANComponentCAEModelItemRevision) mirt.findRevision(itemId,revId);
	                mirt.createAttachDatasets(dsNames, dsDescs, dsTypes, dsTools, dsTypesNeeded, numRefs,
	                					filesToImport, namedRefs, emptyStringArr, mir);
	            }
	        } catch (IMANException imanEx) {
	            MessageBox.post(desktop, imanEx);
	        }
	    } else if (itemType.equalsIgnoreCase("CAEGeometry")) {
	        IMANComponentCAEGeometryItemRevisionType girt = null;
	        IMANComponentCAEGeometryItemRevision gir = null;

	        try {
	            girt = (IMANComponentCAEGeometryItemRevisionType) session.getTypeComponent("CAEGeometryRevision");

	            if (girt != null) {
	            	gir = (IMANComponentCAEGeometryItemRevision) girt.findRevision(itemId, revId);
	                girt.createAttachDatasets(dsNames, dsDescs, dsTypes, dsTools, dsTypesNeeded, numRefs,
	                        filesToImport, namedRefs, emptyStringArr, gir);
	            }
	        } catch (IMANException imanEx) {
	            MessageBox.post(desktop, imanEx);
	        }
	    } else if (itemType.equalsIgnoreCase("CAEAnalysis")) {
	        IMANComponentCAEAnalysisRevisionType airt = null;
	        IMANComponentCAEAnalysisRevision air = null;

	        try {
	            airt = (IMANComponentCAEAnalysisRevisionType) session.getTypeComponent("CAEAnalysisRevision");

	            if (airt != null) {
	            	air = (IMANComponentCAEAnalysisRevision) airt.findRevision(itemId,revId);
	                airt.createAttachDatasets(dsNames, dsDescs, dsTypes, dsTools, dsTypesNeeded, numRefs,
	                        filesToImport, namedRefs, emptyStringArr, air);
	            }
	        } catch (IMANException imanEx) {
	            MessageBox.post(desktop, imanEx);
	        }
	    } else if (itemType.equalsIgnoreCase("CAEResult")) {
	        IMANComponentCAEResultItemRevision rir = null;
	        IMANComponentCAEResultItemRevisionType rirt = null;

	        try {
	            rirt = (IMANComponentCAEResultItemRevisionType) session.getTypeComponent("CAEResultRevision");

	            if (rirt != null) {
	            	rir = (IMANComponentCAEResultItemRevision) rirt.findRevision(itemId, revId);
	                rirt.createAttachDatasets(dsNames, dsDescs, dsTypes, dsTools, dsTypesNeeded, numRefs,
	                		filesToImport, namedRefs, emptyStringArr, rir);
	            }
	        } catch (IMANException imanEx) {
	            MessageBox.post(desktop, imanEx);
	        }
	    } else if (itemType.equalsIgnoreCase("StructureMap")) {
	       
            IMANComponentStructureMapItemRevisionType streamRirt = null;
            IMANComponentStructureMapItemRevision streamRir = null;
            try {
                streamRirt =  (IMANComponentStructureMapItemRevisionType)session.getTypeComponent
                                        ("StructureMapRevision");
                if(streamRirt != null) {
                    streamRir = (IMANComponentStructureMapItemRevision)streamRirt.findRevision(itemId,revId);
                    streamRirt.createAttachDatasets(dsNames,dsDescs,dsTypes,
                            dsTools,dsTypesNeeded,numRefs,filesToImport,namedRefs,emptyStringArr,streamRir);
                }
            }
            catch(IMANException imanEx) {
            MessageBox.post(desktop, imanEx);
        }
	        
	    }
	}

    /**
     * Sets relation between the source object and all ACG items that
     * were selected as a reference to the source object.
     */
    public void setRelations() {
	    // pointers to the corresponding relation type
	    int derRelRef = 0;
	    int srcRelRef = 0;
	    int modelRelRef = 0;
	    int resRelRef = 0;

	    // Number of acg items for which relations were defined
	    int derACGItems = 0;
	    int srcACGItems = 0;
	    int modelACGItems = 0;
	    int resACGItems = 0;

	    // pointers to the relation names and counts
	    int relationCount = 0;
	    int relPtrCount = 0;
	    int itemPtrCount = 0;

	    // Find the number of items for each relation type.
	    derACGItems = dialog.getDialogPanel().derCADRefPanel.noOfRefs();
	    // Each reference panel reports how many items the user picked for its relation kind.
	    srcACGItems = dialog.getDialogPanel().srcRepRefPanel.noOfRefs();
	    modelACGItems = dialog.getDialogPanel().modelRefPanel.noOfRefs();
	    resACGItems = dialog.getDialogPanel().resRefPanel.noOfRefs();

	    if (derACGItems > 0) {
	    	// relPtrCount counts the relation kinds that have at least one item, and sizes
	    	// relation and count so each used kind gets one slot in the order Target, Source,
	    	// Defining, Results.
	    	relPtrCount++;
	    }

	    if (srcACGItems > 0) {
	    	relPtrCount++;
	    }
	    
	    if (modelACGItems > 0) {
	    	relPtrCount++;
	    }

	    if (resACGItems > 0) {
	    	relPtrCount++;
	    }
	    
	    // Derived CAD and source references fill the primary arrays, model and result references
	    // the secondary ones; for example 2 derived, 1 source, 0 model and 3 result refs give
	    // relation {TC_CAE_Target, TC_CAE_Source, TC_CAE_Results}, count {2, 1, 3}, 3 primary and
	    // 3 secondary slots.
	    int arPtrCount = derACGItems + srcACGItems;
	    int mrPtrCount = modelACGItems + resACGItems;
	    // Initialize arrays to be passed into the setRelations ITK call
	    int[] count = new int[relPtrCount];
	    String[] relation = new String[relPtrCount];
	    String[] primaryObjects = new String[arPtrCount];
	    String[] primaryRevisions = new String[arPtrCount];
	    String[] secondaryObjects = new String[mrPtrCount];
	    String[] secondaryRevisions = new String[mrPtrCount];

	    if (derACGItems > 0) {
	        relation[relationCount] = "TC_CAE_Target";
	        count[relationCount] = derACGItems;

	        // The id and revision arrays of a panel are read together, index i giving one
	        // referenced revision.
	        String[] derItemIds = dialog.getDialogPanel().derCADRefPanel.getDerItemIds();
			String[] derItemRevs = dialog.getDialogPanel().derCADRefPanel.getDerItemRevs();

	        for (int i = 0; i < derACGItems; i++) {
	        	primaryObjects[itemPtrCount] = derItemIds[i];
	            primaryRevisions[itemPtrCount] = derItemRevs[i];
	        	// itemPtrCount keeps running across the Target and Source blocks so the source
	        	// items follow the derived ones in the primary arrays.
	        	itemPtrCount++;
	        }

	        relationCount++;
	    }

	    if (srcACGItems > 0) {
	        relation[relationCount] = "TC_CAE_Source";
	        count[relationCount] = srcACGItems;

	        String[] srcItemIds = dialog.getDialogPanel().srcRepRefPanel.getSrcItemIds();
			String[] srcItemRevs = dialog.getDialogPanel().srcRepRefPanel.getSrcItemRevs();

	        for (int i = 0; i < srcACGItems; i++) {
	        	primaryObjects[itemPtrCount] = srcItemIds[i];
	        	primaryRevisions[itemPtrCount] = srcItemRevs[i];
	        	itemPtrCount++;
	        }

	        relationCount++;
	    }
	    // itemPtrCount restarts at zero because the secondary arrays are filled from their own
	    // start.
	    itemPtrCount = 0;
	    if (modelACGItems > 0) {
	        relation[relationCount] = "TC_CAE_Defining";
	        count[relationCount] = modelACGItems;

	        String[] modelItemIds = dialog.getDialogPanel().modelRefPanel.getModelItemIds();
			String[] modelItemRevs = dialog.getDialogPanel().modelRefPanel.getModelItemRevs();

	        for (int i = 0; i < modelACGItems; i++) {
	        	secondaryObjects[itemPtrCount] = modelItemIds[i];
	        	secondaryRevisions[itemPtrCount] = modelItemRevs[i];
	        	itemPtrCount++;
	        }

	        relationCount++;
	    }

	    if (resACGItems > 0) {
	        relation[relationCount] = "TC_CAE_Results";
	        count[relationCount] = resACGItems;

	        String[] resItemIds = dialog.getDialogPanel().resRefPanel.getResItemIds();
			String[] resItemRevs = dialog.getDialogPanel().resRefPanel.getResItemRevs();

	        for (int i = 0; i < resACGItems; i++) {
	        	secondaryObjects[itemPtrCount] = resItemIds[i];
	        	secondaryRevisions[itemPtrCount] = resItemRevs[i];
	        	itemPtrCount++;
	        }

	        relationCount++;
	    }
	   

	   
	    // Model, geometry and result items send the full relation and count arrays with the
	    // primary lists, analysis items with the secondary lists; no call is made when the
	    // matching list is empty.
	    if (itemType.equalsIgnoreCase("CAEModel")) {
	        IMANComponentCAEModelItemRevisionType mirt = null;
	        try {
	            mirt =
	                (IMANComponentCAEModelItemRevisionType) session.getTypeComponent("CAEModelRevision");

	            if (arPtrCount > 0) { //There are primary relations to establish
	            	try {
	                    mirt.setRelations(itemId, revId, relation, count, primaryObjects, primaryRevisions);
	                    System.out.println("The number of references to be created is : "+arPtrCount);
	                    
	            	} catch (IMANException iex) {
	            		MessageBox.post(desktop, iex);
	            		successFlag = true;
	            	}
	            }           
	        } catch (IMANException iex) { //Error on finding Model Revision Type
	            MessageBox.post(desktop, iex);
	            // A failure to look up the revision type is posted and clears successFlag.
	            successFlag = false; 
	        }
	    }
	    if (itemType.equalsIgnoreCase("CAEGeometry")) {
	        IMANComponentCAEGeometryItemRevisionType girt = null;
	        try {
	            girt =
	                (IMANComponentCAEGeometryItemRevisionType) session.getTypeComponent("CAEGeometryRevision");

	            if (arPtrCount > 0) { //There are primary relations to establish
	            	try {
	                    girt.setRelations(itemId, revId, relation, count, primaryObjects, primaryRevisions);
	            	} catch (IMANException iex) {
	            		MessageBox.post(desktop, iex);
	            		successFlag = true;
	            	}
	            }
	        } catch (IMANException iex) { //Error on finding Geometry Revision Type
	            MessageBox.post(desktop, iex);
	            successFlag = false;
	        }
	    }
	    if (itemType.equalsIgnoreCase("CAEAnalysis")) {
	        IMANComponentCAEAnalysisRevisionType air = null;
	        try {
	            air =
	                (IMANComponentCAEAnalysisRevisionType) session.getTypeComponent("CAEAnalysisRevision");

	            // Only the secondary lists, built from model and result references, are sent for
	            // analysis items.
	            if (mrPtrCount > 0) { //There are secondary relations to establish
	            	try {
	                    air.setRelations(itemId, revId, relation, count, secondaryObjects,secondaryRevisions);
	                
	            	} catch (IMANException iex) {
	            		MessageBox.post(desktop, iex);
	            		successFlag = true;
	            	}
	            }
	        } catch (IMANException iex) {
	            MessageBox.post(desktop, iex);
	            successFlag = false;
	        }
	    }
	    if (itemType.equalsIgnoreCase("CAEResult")) {
	        IMANComponentCAEResultItemRevisionType rirt = null;
	        try {
	            rirt =
	                (IMANComponentCAEResultItemRevisionType) session.getTypeComponent("CAEResultRevision");

	            if (arPtrCount > 0) { //There are primary relations to establish
	            	try {
	                    rirt.setRelations(itemId, revId, relation, count, primaryObjects,primaryRevisions);
	                    System.out.println("The number of references to be created is : "+arPtrCount);
	                    
	            	} catch (IMANException iex) {
	            		MessageBox.post(desktop, iex);
	            		successFlag = true;
	            	}
	            }
	        } catch (IMANException iex) {
	            MessageBox.post(desktop, iex);
	            successFlag = false;
	        }
	    }
	    
	}

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Pastes new item into target object data.
     *
     * @exception  Exception  if anything went wrong
     */
    public void pasteNewComponent ()
            throws Exception {

        if (Debug.isOn("NewCAEItem")) {
            System.out.println("NewCAEItemOperation::pasteNewComponent()");
        }

        Registry registry = Registry.getRegistry(this);

        String message = registry.getString("pastingNewCAEItem") + " "
                + itemName + " ...";
        session.setStatus(message);

        InterfaceAIFComponent[] sourceObjects = new IMANComponent[1]; // the paste command takes IMANComponent[] objects
        sourceObjects[0] = newComp;

        // The targets are read again here from the command first, else from the dialog, replacing
        // whatever the constructor captured.
        if (cmd != null) {
            pasteTargets = cmd.getTargets();
        } else if (dialog != null) {
            pasteTargets = dialog.getTargets();
        }

        PasteCommand pasteCmd = null;

        // A single target that is a pseudo folder owned by an EngChange Revision receives the
        // latest revision of the new item; pasteTargets is then cleared so the general paste below
        // runs without targets.
        if (pasteTargets != null && pasteTargets.length == 1
                && (pasteTargets[0] instanceof IMANComponentPseudoFolder)
                && ((IMANComponentPseudoFolder) pasteTargets[0]).getOwningComponent() instanceof IMANComponentItemRevision
                && ((IMANComponentPseudoFolder) pasteTargets[0]).getOwningComponent().getType().equals("EngChange Revision")) {
            InterfaceAIFComponent[] wsos = new InterfaceAIFComponent[1];
            wsos[0] = (InterfaceAIFComponent) (((IMANComponentItem) newComp).getLatestItemRevision());

            pasteCmd =
                    (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[]{wsos,pasteTargets,desktop});
            pasteCmd.setFailBackFlag(true);
            pasteCmd.addPropertyChangeListener(this);
            // The operation is suspended while the modal paste runs and resumed after it; the
            // paste's property changes reach propertyChange and may set abortRequested.
            session.suspendOperation(this);
            pasteCmd.executeModal();
            session.resumeOperation(this);

            pasteTargets = null;
        }

        AbstractAIFApplication app = desktop.getCurrentApplication();

        // In the CAESE application a new result item is pasted without targets and then linked to
        // the root of the active panel's tree as its TC_CAE_Results reference.
        if (itemType.equalsIgnoreCase("CAEResult") && app instanceof CAESEApplication) {
            pasteCmd =
                    (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[]{sourceObjects,null,desktop});
            pasteCmd.setFailBackFlag(true);
            pasteCmd.addPropertyChangeListener(this);
            session.suspendOperation(this);
            pasteCmd.executeModal();
            session.resumeOperation(this);

            AttachmentsTreeTable table = (AttachmentsTreeTable) ((CAESEApplication) app).getActivePanel().getTreeTable();
            IMANComponentCfgAttachmentLine parent = table.getRoot();

            // With no root line the method returns right after the paste and no relation is set.
            if (parent == null) {
                return;
            }

            IMANComponentCAEAnalysisRevisionType airt = (IMANComponentCAEAnalysisRevisionType)
                                                        session.getTypeComponent
                                                        ("CAEAnalysisRevision");
            String parent_item_id = parent.getUnderlyingComponent().getProperty("item_id");
            String parent_rev_id = parent.getUnderlyingComponent().getProperty("item_revision_id");
            String relationTypeAsked = "TC_CAE_Results";
            // getSecondaryRelations writes the number of existing TC_CAE_Results relations of the
            // parent into num_rels as text; the two lists passed in are not read afterwards.
            StringBuffer num_rels = new StringBuffer(32);

            airt.getSecondaryRelations(parent_item_id,parent_rev_id,"TC_CAE_Results",num_rels,
                                       new ArrayList<String>(),new ArrayList<String>());

            airt =
                (IMANComponentCAEAnalysisRevisionType) session.getTypeComponent("CAEAnalysisRevision");

            String[] relationType = new String[1];
            relationType[0] = "TC_CAE_Results";

            // One relation kind with a count of 1, pointing at the new item's id and revision.
            int[] val = new int[1];
            val[0] = 1;

            String[] secondaryItemId = new String[1];
            secondaryItemId[0] = itemId;

            String[] secondaryItemRev = new String[1];
            secondaryItemRev[0] = revId;

            // An empty count string counts as none; for example "2" asks whether to replace, while
            // "" or "0" sets the relation directly and refreshes the panel.
            if (!num_rels.toString().equalsIgnoreCase("") && Integer.parseInt(num_rels.toString()) > 0) {
                int result =
                        ConfirmationDialog.post(desktop, "Duplicate Results Reference",
                                                "Results ref already exists.  Do you want to replace it?", false);

                // YES replaces the reference: every TC_CAE_Results relation on the parent is
                // deleted, then one is set to the new item. NO leaves the parent unchanged.
                // Any other result also changes nothing and the method continues.
                if (result == ConfirmationDialog.YES) {
                    airt.deleteRelations(parent_item_id,parent_rev_id,relationTypeAsked);
                    airt.setRelations(parent_item_id,parent_rev_id,relationType,val,secondaryItemId,secondaryItemRev);

                    ((CAESEApplication) app).getActivePanel().refresh();
                } else if (result == ConfirmationDialog.NO) {return;}
            } else {
                airt.setRelations(parent_item_id,parent_rev_id,relationType,val,secondaryItemId,secondaryItemRev);
                ((CAESEApplication) app).getActivePanel().refresh();
            }
        } else if (itemType.equalsIgnoreCase("StructureMap") && app instanceof SMBApplication) {
            // In the SMB application a new StructureMap is pasted without targets and then opened
            // in that application.
            pasteCmd =
                    (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[]{sourceObjects,null,desktop});

            pasteCmd.setFailBackFlag(true);
            pasteCmd.addPropertyChangeListener(this);
            session.suspendOperation(this);
            pasteCmd.executeModal();
            session.resumeOperation(this);
            if (itemType.equalsIgnoreCase("StructureMap") && app instanceof SMBApplication) {
				((SMBApplication)app).open(newComp);
			}
            
        } else {
            // Every other case pastes newComp into pasteTargets, which is null after the EngChange
            // branch; an active CAESE analysis panel is refreshed afterwards.
            pasteCmd =
                    (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[]{sourceObjects,pasteTargets,desktop});

            pasteCmd.setFailBackFlag(true);
            pasteCmd.addPropertyChangeListener(this);
            session.suspendOperation(this);
            pasteCmd.executeModal();
            session.resumeOperation(this);

            if (app instanceof CAESEApplication
                    && ((CAESEApplication) app).getActivePanel() instanceof AnalysisPanel) {
                ((CAESEApplication) app).getActivePanel().refresh();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Sets item master FormAttributes using data entered into item master form.
     * Sets item rev master form attributes.
     *
     * @exception  Exception   if anything went wrong.
     */
    public void setFormAttrs ()
            throws Exception {

        if (Debug.isOn("NewCAEItem")) {
            System.out.println("NewCAEItemOperation::setFormAttrs()");
        }

        // The item master form is saved before the revision master form, and the solver form is
        // saved only for CAEAnalysis items.
        setItemMasterFormAttrs();

        setItemRevMasterFormAttrs();

        if (itemType.equalsIgnoreCase("CAEAnalysis")) {
            setSolverFormAttrs();
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Sets item master form attributes using data entered into item master form.
     *
     * @exception  Exception  if anything went wrong.
     */
    public void setItemMasterFormAttrs ()
            throws Exception {

        // Without a dialog there is no form panel, so this returns at once on the command and
        // no-argument paths.
        if (dialog == null) {
            return;
        }

        AbstractIMANForm itemMasterPanel = dialog.getItemMasterFormPanel();

        if (itemMasterPanel != null) {
            if (Debug.isOn("NewCAEItem")) {
                System.out
                        .println("NewCAEItemOperation::setIMFormAttrs(): save item master form.");
            }

            itemMasterPanel.saveForm();
        }
    }

    //////////////////////////////////////////////////////////////////////////////

    /**
     * Sets item rev master form attributes using data entered
     * into item rev master form and stylesheet.
     *
     * @exception  Exception   if anything went wrong
     */
    public void setItemRevMasterFormAttrs ()
            throws Exception {

        if (dialog == null) {
            return;
        }

        AbstractIMANForm itemRevMasterPanel = dialog.getItemRevMasterFormPanel();

        AbstractRendering itemRevMasterStyleSheetPanel = dialog.getItemRevMasterFormStyleSheetPanel();

        // The revision master form panel takes precedence, and the style sheet rendering is saved
        // only when no form panel exists, the same choice createComponent made.
        if (itemRevMasterPanel != null) {
            if (Debug.isOn("NewCAEItem")) {
                System.out
                        .println("NewCAEItemOperation::setIRMFormAttrs(): save item rev master form.");
            }

            itemRevMasterPanel.saveForm();
        } else if (itemRevMasterStyleSheetPanel != null) {
            if (Debug.isOn("NewItem")) {
                System.out
                        .println("NewCAEItemOperation::setIRMFormAttrs(): save item rev master form style sheet.");
            }

            itemRevMasterStyleSheetPanel.saveRendering();
        }
    }

    /**
     * Saves the solver parameter form, if present.
     *
     * @exception  Exception   if anything went wrong
     */
    public void setSolverFormAttrs ()
            throws Exception {

        if (dialog == null) {
            return;
        }

        // Saves the solver parameter form only when the dialog shows one.
        AbstractIMANForm solverParamPanel = dialog.getSolverParamPanel();

        if (solverParamPanel != null) {
            if (Debug.isOn("NewCAEItem")) {
                System.out
                        .println("NewCAEItemOperation::setIRMFormAttrs(): save item rev master form.");
            }

            solverParamPanel.saveForm();
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Assigns the new component to the projects entered by user
     * in the dialogPanel of new item dialog.
     *
     * @exception  Exception   if anything went wrong
     */
    public void assignToProjects ()
            throws Exception {

        if (Debug.isOn("NewCAEItem")) {
            System.out.println("NewCAEItemOperation::assignToProjects()");
        }

        try {
            // The same check as in executeOperation, so a direct call with no projects does
            // nothing.
            if (projects != null && projects.length > 0) {
                IMANComponentProjectType pType = (IMANComponentProjectType) session.getTypeComponent("TC_Project");
                // A failure clears successFlag, is posted and rethrown, ending executeOperation
                // before alternate ids and paste.
                pType.assignToProjects(projects, newComp);
            }
        } catch (IMANException iex) {
            successFlag = false;
            MessageBox.post(desktop, iex);
            throw iex;
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Opens new item in desktop if user selected Create & Open option in the
     * new item dialog.
     *
     * @exception  Exception   If anything goes wrong.
     */
    public void openNewComponent ()
            throws Exception {

        if (Debug.isOn("NewCAEItem")) {
            System.out.println("NewCAEItemOperation::openNewComponent()");
        }

        // The open command is built from the open command registry with the desktop and newComp
        // and runs modeless, so this operation does not wait for it.
        Registry openReg = Registry
                .getRegistry("com.velnerix.iman.commands.open.open");
        OpenCommand openCommand = (OpenCommand) openReg.newInstanceForEx(
                "openCommand", new Object[]{desktop,newComp});

        openCommand.executeModeless();
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns true if new item has been opened in the CAESE or
     * SMB application, false otherwise.
     *
     * @return True if new item was opened in the current application.
     */
    public boolean newInCAESE () {

        // The answer depends on the current application and, in CAESE, on its active panel.
        AbstractAIFUIApplication app = desktop.getCurrentApplication();
        if (app instanceof CAESEApplication) {
        	
            try {
            	CAESEApplication caeseApp = (CAESEApplication) app;
            	AbstractHolderPanel comp = caeseApp.getActivePanel();
            	
            	if (comp instanceof ModelPanel) {
                    // The dialog's clear context choice is used first, then the command's; without
                    // either it stays false.
                    boolean clearContext = false;

                    if (dialog != null) {
                        clearContext = dialog.getClearContext();
                    } else if (cmd != null) {
                        clearContext = cmd.getClearContext();
                    }

                    // open in the model panel if it is empty or a clear context was requested
                    if (comp.getTreeTable().getAllNodes(
                            ((bomLineNodeClass == null) ?
                                    (bomLineNodeClass = loadClass("com.velnerix.iman.pse.common.BOMLineNode")) :
                                bomLineNodeClass
                    )).length == 0 || clearContext) {
                        // Reached when the tree holds no BOMLineNode nodes, with the class loaded
                        // on first use and cached in bomLineNodeClass, or when clear context was
                        // asked; the panel's open result is returned.
                        return caeseApp.getActivePanel().open(newComp);
                    }
                }
            	// In an analysis panel a result item is not opened here and false hands the
            	// decision back to executeOperation; any other item is opened by the application
            	// and its result returned.
            	if (comp instanceof AnalysisPanel) {
            		if(newComp instanceof IMANComponentCAEResultItem)
            			return false;
                    return caeseApp.open(newComp);
                }
	                
                	// Reached only for panels that did not return above; when no targets were
                	// given, the panel's current selection is stored in pasteTargets.
                	if (pasteTargets == null || pasteTargets.length == 0) {
                        pasteTargets = comp.getSelected();                		
                	}
            } catch (Exception e) {
                // Any exception while opening is posted as a failToOpen error, and the method goes
                // on to return false.
                Registry registry = Registry.getRegistry(this);
                String message = registry.getString("failToOpen") + " "
                        + newComp.toString();
                MessageBox.post(desktop, message, null, registry.getString("error.TITLE"),
                        MessageBox.ERROR, true);
            }
        }
        // In the SMB application the result of its open call is returned; every other application
        // gives false.
        if (app instanceof SMBApplication) {
            try {
            	SMBApplication smbApp = (SMBApplication)app;
            	return smbApp.open(newComp);
            	
            }
            catch (Exception e) {
                Registry registry = Registry.getRegistry(this);
                String message = registry.getString("failToOpen") + " "
                        + newComp.toString();
                MessageBox.post(desktop, message, null, registry.getString("error.TITLE"),
                        MessageBox.ERROR, true);
            }
        	
        }
        else {return false;}

        return false;
    }

    public void propertyChange (PropertyChangeEvent changeEvent) {
        // The stop event sets abortRequested, which executeOperation checks after pasting; every
        // event, that one included, is passed on to this operation's listeners.
        if (changeEvent.getPropertyName().equals("iMAN Stop Operation")) {
            abortRequested = true;
        }

        this.propertySupport.firePropertyChange(changeEvent);
    }

    public void addPropertyChangeListener (PropertyChangeListener listener) {
        this.propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener (PropertyChangeListener listener) {
        this.propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Creates the altenate ids for the item
     */
    public void createNewIds ()
            throws IMANException {
        if (Debug.isOn("NewItem")) {
            System.out.println("NewItemOperation::createNewIds()");
        }

        // Works whether newComp is an item or a revision: the latest revision is taken from an
        // item, the owning item from a revision.
        IMANComponentIdentifierType idType =
                (IMANComponentIdentifierType) session.getTypeService().getTypeComponent("Identifier");
        IMANComponentItem item;
        IMANComponentItemRevision itemRev;

        if (newComp instanceof IMANComponentItem) {
            item = (IMANComponentItem) newComp;
            itemRev = item.getLatestItemRevision();
        } else {
            itemRev = (IMANComponentItemRevision) newComp;
            item = itemRev.getItem();
        }

        // Id type and context come from the dialog; the returned array replaces newIds and is used
        // with the item id at index 0 and the revision id at index 1.
        this.newIds = idType.createAltIdentifier(dialog.getIdType(),item,itemRev,dialog.getContext());
    }

    /**
     * Set and save the alternate ids panel if present
     */
    public void operationForAlternateIds ()
            throws Exception {
        // Ids are set and saved first, then each one in newIds is unlocked.
        try {
            setAndSaveAltIds();
            for (int i = 0; i < this.newIds.length;i++){
                newIds[i].unlock();
            }
        } catch (IMANException iEx) {

            // On failure the alternate id panel decides whether alternate ids are required for
            // this item type; if so successFlag is cleared and the exception rethrown after the
            // message, otherwise the item id at index 0 is deleted and the method returns.
            int i = dialog.wizardPanel.getAltIdInfoStep();
            CAEItemAlternateIdInfoPanel aiiPnl = (CAEItemAlternateIdInfoPanel) dialog.wizardPanel.stepPanels.get(i);
            boolean errorRequired = aiiPnl.isRequired(this.itemType);

            if (errorRequired) {successFlag = false;}

            Registry registry = Registry.getRegistry(this);
            MessageBox.post(registry.getString("failToCreateAltId"),iEx,registry.getString("error.TITLE"),MessageBox.ERROR);

            if (Debug.isOn("NewItem")) {iEx.printStackTrace();}

            if (errorRequired) {throw iEx;}
            else if (this.newIds != null){
                newIds[0].delete();
            }

            return;
        }

        IMANComponentItem item;
        IMANComponentItemRevision itemRev;

        if (newComp instanceof IMANComponentItem) {
            item = (IMANComponentItem) newComp;
            itemRev = item.getLatestItemRevision();
        } else {
            itemRev = (IMANComponentItemRevision) newComp;
            item = itemRev.getItem();
        }

        // Each display flag makes the item or revision show its alternate id by default, the item
        // using index 0 and the revision index 1.
        if (dialog.getIdDisplayFlag()) {
            item.setReferenceProperty("id_dispdefault", newIds[0]);
        }
        if (dialog.getRevDisplayFlag()) {
            itemRev.setReferenceProperty("id_dispdefault", newIds[1]);
        }
    }

    /**
     * Save the properties of the alternate ids panel to the ids
     */
    public void setAndSaveAltIds ()
            throws Exception {
        if (Debug.isOn("NewItem")) {
            System.out.println("NewItemOperation::setAndSaveAltIds()");
        }
        // Ids are created only when the wizard did not already supply them.
        if(this.newIds == null) this.createNewIds();
        //set the altIdInfo panel to the id
        int i = dialog.wizardPanel.getAltIdInfoStep();
        CAEItemAlternateIdInfoPanel aiiPnl = (CAEItemAlternateIdInfoPanel) dialog.wizardPanel.stepPanels.get(i);
        // The same panel writes both ids, with 0 for the item id and 1 for the revision id; each
        // id also gets its additional panel's properties before it is saved.
        aiiPnl.saveProperties(this.newIds[0],0);

           //set the additional info panel
        i = dialog.wizardPanel.getAdditionalAltIdInfoStep();
        AdditionalIdInfoPanel extraIdPnl = (AdditionalIdInfoPanel)dialog.wizardPanel.stepPanels.get(i);
        extraIdPnl.saveAdditionalProperty(this.newIds[0]);
        this.newIds[0].save();

            //set the altIdInfo panel to the rev id
        aiiPnl.saveProperties(this.newIds[1],1);

            //set the additional info panel
        i = dialog.wizardPanel.getAdditionalAltRevInfoStep();
        AdditionalRevInfoPanel extraRevPnl = (AdditionalRevInfoPanel)dialog.wizardPanel.stepPanels.get(i);
        extraRevPnl.saveAdditionalProperty(this.newIds[1]);
        this.newIds[1].save();
    }

    static Class loadClass (String className) {
        // A missing class becomes a NoClassDefFoundError with the original as cause, and any
        // Throwable is then rethrown unchecked through rethrow.
        try {
            try {
                return Class.forName(className);
            } catch (java.lang.ClassNotFoundException ex) {
                throw(NoClassDefFoundError) new NoClassDefFoundError()
                        .initCause(ex);
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Throws the given Throwable unchanged; the unchecked cast to T lets checked exceptions leave
     * loadClass, which declares none, and the RuntimeException return type only lets callers write
     * throw rethrow(...).
     */
    private static final <T extends Throwable> RuntimeException rethrow (Throwable ex)
            throws T {
        throw(T) ex;
    }
}
