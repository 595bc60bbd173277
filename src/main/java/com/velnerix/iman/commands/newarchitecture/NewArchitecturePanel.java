/*
 * Drives a step-by-step wizard that creates an architecture or, when the generic flag is set, a
 * generic object, reusing the new-item wizard's form, alternate id, project and open-option pages.
 * loadPanels fills stepPanels in a fixed order, and every getXxxStep method recomputes a page's
 * index from constants, shifted by whether a variant config dialog exists and whether the select
 * page is present, so that order and those getters must change together. Navigation goes through
 * beforeSetPanel, which saves forms, creates the component on the first move to an alternate id
 * page, creates ids and loads pages, while isPerformable enables step labels as fields fill in.
 * State such as newComponent, newIds, selectedItemType, contextFlag and the additional info flags
 * is inherited and read across these methods.
 */
package com.velnerix.iman.commands.newarchitecture;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newalternateid.AlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemTypePanel;
import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.commands.newitem.VariantItemConfigPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  NewArchitecturePanel class is used to create new item panel. 
 * 
 * To Turn Debugging on:
 * 
 * Debug.on("NewArchitecture");
 * 
 *  
 */
public class NewArchitecturePanel extends NewItemPanel 
{
    /**
     * Number of pages in the layout that has the select page but no variant config page;
     * getTotalStep adds one when a variant config dialog exists and subtracts one when the select
     * page is left out.
     */
    private static final int TOTAL_STEPS = 11;

    /**
     * Positions in that same layout, counted after the item type page; each getter below applies
     * both offsets, except getSelectedArchBreakdownInfoStep, which applies only the variant offset
     * because its page exists only when both flags hold.
     */
    private static final int SELECT_ARCH_BREAKDOWN_INFO_STEP = 1;    
    private static final int ITEM_INFO_STEP = 2;
    private static final int BD_CONSTRAINTS_INFO_STEP = 3;    
    private static final int ITEM_MASTER_FORM_STEP = 4;
    private static final int REV_MASTER_FORM_STEP = 5;
    private static final int ALTID_INFO_STEP = 6;
    private static final int ADDITIONAL_ALTID_INFO_STEP = 7;
    private static final int ADDITIONAL_ALTREV_INFO_STEP = 8;
    private static final int ASSIGN_PROJECT_STEP = 9;
    private static final int OPEN_OPTION_STEP = 10;

    /**
     * Kept as the architecture dialog type so its pasteTargets, viDialog, desktop and application
     * fields can be read; assigned only after the super constructor call.
     */
    public NewArchitectureDialog dialog;

    public ArchitectureInfoPanel archInfoPanel;

    public BreakdownConstraintsInfoPanel archConstraintsInfoPanel;

    /** Panel used to select Architecture/Breakdown/Generic  */
    public SelectArchitectureBreakdownInfoPanel selectArchBdInfoPanel;
    /**
     * Paste targets taken from the dialog at construction and returned as is by getTargetArray.
     */
    private InterfaceAIFComponent[] targetArr;
    /**
     * When both flags are set, the select page is inserted and the minus-one offset drops out of
     * every step getter; isGeneric alone also picks the generic creation operation and the
     * based-on-architecture default, and isBreakDownElement alone stops isPerformable from gating
     * the constraints label.
     */
    private boolean isBreakDownElement = false;
    private boolean isGeneric = false;

    /**
     * Constructor of the panel
     * @param frame
     * @param session
     * @param dialog
     * @param theBreakDownElement
     * @param theGeneric
     */
    public NewArchitecturePanel(Frame frame, IMANSession session, NewArchitectureDialog dialog, Boolean theBreakDownElement, Boolean theGeneric)
    {
        super(frame, session, dialog);
        this.targetArr = dialog.pasteTargets;
        // The Boolean arguments are unboxed here, so a null argument throws NullPointerException.
        isBreakDownElement = theBreakDownElement;
        isGeneric = theGeneric;
        this.dialog = dialog;
    }

    /**
     * Load all the panels required in New Item wizard.
     */
    public void loadPanels()
    {
        if (Debug.isOn("NewArchitecture"))
        {
            System.out.println("NewArchitecturePanel::loadPanels()");
        }

        // The list is created only if absent, so pages are appended after any already there; the
        // add order below is what the step getters assume.
        if (stepPanels == null)
        {
            stepPanels = new ArrayList<>();
        }

        // The variant config page comes first when present, which is the plus-one offset in every
        // step getter.
        if (dialog != null && dialog.viDialog != null)
        {
            stepPanels.add(new VariantItemConfigPanel(this, dialog.viDialog));
        }

        itemTypePanel = new ArchitectureTypePanel(parentFrame, session, this);
        stepPanels.add(itemTypePanel);
        
        // create select Architecture/breakdown/Generic Object panel
        selectArchBdInfoPanel = new SelectArchitectureBreakdownInfoPanel(parentFrame, session, this, isBreakDownElement, isGeneric); 
        // The select page is constructed in every case but added only when both flags hold;
        // otherwise every later index shifts down by one.
        if (isGeneric && isBreakDownElement)
        {
            stepPanels.add(selectArchBdInfoPanel);
        }

        archInfoPanel = new ArchitectureInfoPanel(parentFrame, session, this, isBreakDownElement, isGeneric);

        stepPanels.add(archInfoPanel);
        // create breakdown contraints step 
        archConstraintsInfoPanel =  new BreakdownConstraintsInfoPanel(parentFrame, session, this, isBreakDownElement, isGeneric);
        stepPanels.add(archConstraintsInfoPanel);
        // load the default breakdown contraints preference values
        try {
            // All six preferences are read, but they are applied only when the default-settings
            // preference is true, and the based-on-architecture box only for generic objects. Any
            // exception is printed and loading continues with the boxes as constructed.
            IMANPreferenceService prefServ = session.getPreferenceService();
            boolean defaultSettings = prefServ.isTrue(IMANPreferenceService.IMAN_preference_all, "Architecture_Breakdown_Default_Settings");
            boolean archSharedNVEs = prefServ.isTrue(IMANPreferenceService.IMAN_preference_all, "Architecture_Shared_NVES");
            boolean archOverlapingNVEs = prefServ.isTrue(IMANPreferenceService.IMAN_preference_all, "Architecture_Overlapping_NVES");
            boolean archFullBreakdown = prefServ.isTrue(IMANPreferenceService.IMAN_preference_all, "Architecture_Full_Breakdown");
            boolean archHierarchicalVariability = prefServ.isTrue(IMANPreferenceService.IMAN_preference_all, "Architecture_Enforce_Hierarchical_Variability");
            boolean arcBasedOnExisting = prefServ.isTrue(IMANPreferenceService.IMAN_preference_all, "Generic_Basedon_Existing_Architecture");
            if (defaultSettings)
            {
                archConstraintsInfoPanel.sharedNVEsCheckBox.setSelected(archSharedNVEs);
                archConstraintsInfoPanel.overlapNVEsCheckBox.setSelected(archOverlapingNVEs);
                archConstraintsInfoPanel.fullBdCheckBox.setSelected(archFullBreakdown);
                archConstraintsInfoPanel.herarchicalVarCheckBox.setSelected(archHierarchicalVariability);
                if(isGeneric){
                    archConstraintsInfoPanel.basedOnArchCheckBox.setSelected(arcBasedOnExisting);
                }
            }
        }                
        catch (Exception e){
            e.printStackTrace();
        }
        
        itemMasterPanel = new ItemMasterFormPanel(parentFrame, session, this);
        stepPanels.add(itemMasterPanel);

        itemRevMasterPanel = new ItemRevMasterFormPanel(parentFrame, session, this);
        stepPanels.add(itemRevMasterPanel);

        altIdInfoPanel = new NewItemAlternateIdInfoPanel(parentFrame, session, this);
        stepPanels.add(altIdInfoPanel);
        
        additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame, session, this);
        stepPanels.add(additionalAltIdInfoPanel);
        
        additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame, session, this);
        stepPanels.add(additionalAltRevInfoPanel);

        assignProjectPanel = new AssignProjectPanel(parentFrame, session, this);
        stepPanels.add(assignProjectPanel);
        

        openOptionPanel = new OpenOptionPanel(parentFrame, session, this);
        stepPanels.add(openOptionPanel);

        // The finish panel is created but not added to stepPanels, so it takes no step index.
        finishPanel = new NewItemFinishPanel(parentFrame, session, this);

        ((ArchitectureTypePanel) stepPanels.get(getItemTypeStep())).typeListBox.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent event)
            {
                // Each selection change copies the chosen type into selectedItemType and calls
                // itemTypeSelected, which queues a refresh of the page labels for that type.
                ArchitectureTypePanel atp = (ArchitectureTypePanel) stepPanels.get(getItemTypeStep());
                selectedItemType = atp.getSelectedType();
                itemTypeSelected();
            }
        });
        
        ((ArchitectureTypePanel) stepPanels.get(getItemTypeStep())).typeListBox.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt) 
            {
                // A double click on a type moves on to the next page.
                if (evt.getClickCount() == 2)
                {
                    next();
                }
            }
        });

        altIdInfoPanel.typeComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                // When the alternate id type changes, the additional id page is asked whether that
                // type has extra info, and the additional rev page the same for the type with
                // "Rev" appended, so a type "Foo" is checked as "FooRev"; the answers go to
                // additionalIdInfo and additionalRevInfo for isPerformable.
                String typeValue = getIdType();
                // Any exception is discarded, leaving the flags and labels with whatever was set
                // before it was thrown.
                try
                {   
                    additionalIdInfo = ((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).isThereAdditionalIdInfo(typeValue);
                    boolean isRequired =  ((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).isRequired();
                    if (getControlLabel(getAdditionalAltIdInfoStep()) != null)
                    {
                        ((WizardControlLabel) controlLabels.get(getAdditionalAltIdInfoStep())).
                                                                    setRequired(isRequired);
                    }
                    additionalRevInfo = ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).isThereAdditionalRevInfo(typeValue + "Rev");
                    isRequired =  ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).isRequired();
                    if (getControlLabel(getAdditionalAltRevInfoStep()) != null)
                    {
                        ((WizardControlLabel) controlLabels.get(getAdditionalAltRevInfoStep())).
                                                                    setRequired(isRequired);
                    }

                }
                catch (Exception e)
                {

                }
            }
        });

    }

    /**
     * Creates the architecture or generic object after id validation and a user confirmation, then
     * locks the id, revision, name and generic component id fields and the type list. Returns
     * false, leaving the wizard on its page, when validation fails, the user answers no, or the
     * operation throws.
     */
    public boolean createNewComponent()
    {
        // An invalid id puts focus back in the id field and nothing is created.
        if (!((ItemInfoPanel) stepPanels.get(getItemInfoStep())).validateId())
        {
            ((ItemInfoPanel) stepPanels.get(getItemInfoStep())).idTextField.requestFocus();
            return false;
        }
        
        Registry registry = Registry.getRegistry(this);
        int response = ConfirmationDialog.post((JFrame)parentFrame, 
                                               registry.getString("createArchConfirm.TITLE"),
                                               registry.getString("createArchConfirm.MSG"));
        if (response == ConfirmationDialog.NO)
        {
            return false;
        }
        // Status text and wait cursor set here are reset in the finally block on every path that
        // follows.
        session.setStatus(registry.getString("creatingNewArchitecture","Creating new Architecture") + "...");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            // The operation is built by registry key with the dialog as its argument; both kinds
            // check the id and revision before creating, and the result goes into newComponent,
            // which beforeSetPanel and finish test so the object is created only once.
            if (!isGeneric){
                NewArchitectureOperation op = (NewArchitectureOperation) registry.newInstanceFor("newArchitectureOperation", new Object[] { dialog });
                op.checkItemIdAndRev();
                op.createComponent(null);
                newComponent = op.getNewComponent();
            }
            else{
                NewGenericObjectOperation op = (NewGenericObjectOperation) registry.newInstanceFor("newGenericObjectArchitectureOperation", new Object[] { dialog });
                op.checkItemIdAndRev();
                op.createComponent(null);
                newComponent = op.getNewComponent();
            }

            // disable the item info fields in the GUI
            ArchitectureInfoPanel iip = (ArchitectureInfoPanel)stepPanels.get(getItemInfoStep());
            // The page at the item info index is the architecture info page, because loadPanels
            // adds it at that position.
            iip.idTextField.setEnabled(false);
            iip.revTextField.setEnabled(false);
            iip.getNameField().setEnabled(false);
            iip.getGenCompIDTextField().setEnabled(false);
            
            Object typeInfoPanel = stepPanels.get(getItemTypeStep());
            // The type list is locked only if the page at the type index is the architecture type
            // page.
            if(typeInfoPanel != null && typeInfoPanel instanceof ArchitectureTypePanel)
            {
                ((ArchitectureTypePanel) typeInfoPanel).typeListBox.setEnabled(false);
            }
            
        }
        catch (Exception e)
        {
            // A failure returns false so the wizard stays where it is. The stack trace is printed
            // only under the "NewItem" debug key, not "NewArchitecture". With a desktop, the
            // operation has already posted the server errors of its id check and creation.
            if (!(e instanceof IMANException) || dialog.desktop == null)
                MessageBox.post(parentFrame, e);
            if (Debug.isOn("NewItem"))
            {
                e.printStackTrace();
            }
            return false;
        }
        finally
        {
            session.setReadyStatus();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        
        return true;
    }

    /**
     * Called when Wizard's finish operation is invoked. It sets the finish
     * command operation if needed.
     */
    public void finish()
    {
        if (Debug.isOn("NewArchitecture"))
        {
            System.out.println("NewArchitecturePanel::finish()");
        }
        // The id is validated only when nothing has been created yet; an invalid id returns to the
        // item info page and the finish is abandoned.
        if (newComponent == null)
        {
            if (!((ItemInfoPanel) stepPanels.get(getItemInfoStep())).validateId())
            {
                setPanel(getItemInfoStep());
                return;
            }
        }

        ((OpenOptionPanel) stepPanels.get(getOpenOptionStep())).saveSetting();
        // Save the selected item type.
        ((ArchitectureTypePanel) stepPanels.get(getItemTypeStep())).saveItemType();

        // Open options and the chosen type are saved above, before the finish panel is loaded and
        // the dialog starts its command operation.
        currentStep = step;

        loadFinishPanel();
        
        dialog.startCommandOperation();
    }

    /**
     * After the superclass ends the operation, re-enables the generic component id field that
     * createNewComponent disables; the id, revision and name fields are not touched here.
     */
    public void endOperation(){
        super.endOperation();
        archInfoPanel.getGenCompIDTextField().setEnabled(true);
    }
    
    public InterfaceAIFComponent[] getTargetArray()
    {
        return targetArr;
    }

    /**
     * Checks for Architecture/Generic Object tree node selected <br>
     * Checks if mandatory fields in Item and Item Revision Panel are
     * filled before moving onto the next step (Alternate Id or Assign Project)
     * 
     * @return If form panel if performable or not
     */
    public boolean isPerformable()
    {
        // The returned value is the superclass result unchanged; the rest of the method only
        // enables or disables step labels as a side effect.
        boolean enable = super.isPerformable();

        boolean itemInfoPerformable = false;

        // check for breakdown / Architecture/ Generic Object selected
        if ((isGeneric && isBreakDownElement) && (getItemTypeStep() < stepPanels.size()) && stepPanels.get(getItemTypeStep()) != null)
        {
            boolean archBdTypeSelected = ((ItemTypePanel) stepPanels.get(getItemTypeStep())).isPerformable();
            if (getControlLabel(getSelectedArchBreakdownInfoStep()) != null)
                getControlLabel(getSelectedArchBreakdownInfoStep()).setEnabled(archBdTypeSelected);
        }


        if (getItemInfoStep() < stepPanels.size() && stepPanels.get(getItemInfoStep()) != null)
        {
            itemInfoPerformable = ((ItemInfoPanel) stepPanels.get(getItemInfoStep())).isPerformable();
            // For breakdown elements the constraints label is left as it is; otherwise it follows
            // the item info page. The alternate id label also needs contextFlag, which
            // beforeSetPanel clears when contexts fail to load.
            if(!isBreakDownElement && getControlLabel(getBreakdownConstraintsInfoStep()) != null)
                getControlLabel(getBreakdownConstraintsInfoStep()).setEnabled(itemInfoPerformable);
            if (getControlLabel(getAltIdInfoStep()) != null)
                getControlLabel(getAltIdInfoStep()).setEnabled(itemInfoPerformable && contextFlag);
            if (getControlLabel(getItemMasterFormStep()) != null)
                getControlLabel(getItemMasterFormStep()).setEnabled(itemInfoPerformable);
            if (getControlLabel(getItemRevMasterFormStep()) != null)
                getControlLabel(getItemRevMasterFormStep()).setEnabled(itemInfoPerformable);

        }
        if (getAltIdInfoStep() < stepPanels.size() && stepPanels.get(getAltIdInfoStep()) != null)
        {
            boolean altIdPerformable = ((NewItemAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep())).isPerformable();
            // Additional id and rev labels are enabled only when the type listener found extra
            // info for the chosen id type and both the alternate id and item info pages are
            // performable; otherwise they are disabled.
            if (additionalIdInfo)
            {
                if (getControlLabel(getAdditionalAltIdInfoStep()) != null)
                    getControlLabel(getAdditionalAltIdInfoStep()).setEnabled(altIdPerformable && itemInfoPerformable);
            }
            else
            {
                if (getControlLabel(getAdditionalAltIdInfoStep()) != null)
                    getControlLabel(getAdditionalAltIdInfoStep()).setEnabled(false);
            }
            if (additionalRevInfo)
            {
                if (getControlLabel(getAdditionalAltRevInfoStep()) != null)
                    getControlLabel(getAdditionalAltRevInfoStep()).setEnabled(altIdPerformable && itemInfoPerformable);
            }
            else 
            {
                if (getControlLabel(getAdditionalAltRevInfoStep()) != null)
                    getControlLabel(getAdditionalAltRevInfoStep()).setEnabled(false);
            }
        }
        return enable;
    }

    /**
     * Disables every label after the type page, so later pages open only once isPerformable and
     * itemTypeSelected enable them, then reselects the type last stored in the cookie.
     */
    public void afterLoadControlPanels()
    {
        if (Debug.isOn("NewItem"))
        {
            System.out.println("NewItemPanel::afterLoadControlPanels()");
        }
        
        for (int step = getItemTypeStep()+1; step < getTotalStep(); step++)
        {
            if (getControlLabel(step) != null) {
                getControlLabel(step).setEnabled(false);
            }
        }
        
        try
        {
            // A missing or empty stored type leaves the list as it is; cookie errors are printed
            // only under the NewItem debug key.
            Cookie cookie = Cookie.getCookie("TypePanel", true);
            String latestType = cookie.getString("LATEST_TYPE.Item");
            cookie.close();
            if (latestType != null && latestType.length() > 0)
            {
                ((ItemTypePanel) stepPanels.get(getItemTypeStep())).setSelectedItemType(latestType);
            }
        }
        catch (Exception e)
        {
            if (Debug.isOn("NewItem"))
            {
                e.printStackTrace();
            }
        }
    }

    public boolean beforeSetPanel(int panelIndex)
    {
        // Returning false keeps the wizard on the current page; reselecting the current page skips
        // all saving and loading.
        if (step == panelIndex)
        {
            return true;
        }
        // save forms if needed.....
        if (step == getItemMasterFormStep())
        {
            // Leaving a form page saves that form first, and a failed save blocks the move.
            if (!saveForms(IM_FORM))
                return false;
        }
        

        if (step == getItemRevMasterFormStep())
        {
            if (!saveForms(IRM_FORM))
                return false;
        }
        
        // Optional alternate ids are saved when leaving the last alternate id page the user will
        // see; when saveAltIds returns false it has already moved back to the alternate id page.
        if (!((NewItemAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep())).isRequired(getItemType()) && isLastPanelForAltId())
        {
            if (!saveAltIds())
                return false;
        }

        // The component is created on the first move to any of the three alternate id pages, and a
        // failure blocks the move.
        if (newComponent == null && (panelIndex == getAltIdInfoStep() || panelIndex == getAdditionalAltIdInfoStep() ||
                panelIndex == getAdditionalAltRevInfoStep()) )
        {
            if (!createNewComponent())
                return false;
        }

        // load form panels if needed...
        if (panelIndex == getItemMasterFormStep())
        {
            ((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).loadFormPanel();
        }
        if (panelIndex == getItemRevMasterFormStep())
        {
            ((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).loadFormPanel();
        }
        
            
        // Ids are created before either additional page is entered, because those pages are loaded
        // with newIds entries below.
        if (newIds == null && (panelIndex == getAdditionalAltIdInfoStep() || panelIndex == getAdditionalAltRevInfoStep()) )
        {
            if (!createNewIds())
                return false;
        }

        if (panelIndex == getAltIdInfoStep())
        {
            // If contexts fail to load, alternate id assignment is switched off through
            // contextFlag, the Next button is revalidated, and the move is refused.
            if (!((NewItemAlternateIdInfoPanel)stepPanels.get(panelIndex)).loadContexts())
            {
                contextFlag = false; //alternate id allotments are disabled
                validateNextButton(panelIndex);
                return false;
            }
        }

        // The additional id page is loaded with the first entry of newIds and the rev page with
        // the second.
        if (panelIndex == getAdditionalAltIdInfoStep()) {
            ((AdditionalIdInfoPanel)stepPanels.get(panelIndex)).loadPanel(newIds[0]);
        }
        if (panelIndex == getAdditionalAltRevInfoStep()) {
            ((AdditionalRevInfoPanel)stepPanels.get(panelIndex)).loadPanel(newIds[1]);
        }
        return true;
    }

    public void afterSetPanel(int panelIndex)
    {
        if (panelIndex == getItemInfoStep())
        {
            final ItemInfoPanel itemInfoP = (ItemInfoPanel)stepPanels.get(panelIndex);
            itemInfoP.idTextField.requestFocus();
            // On the item info page with an empty id or revision, ids are fetched automatically
            // when the selected type is listed in idAutoGenerateTypes, and focus then goes to the
            // name field.
            if (getItemId().equals("") || getItemRev().equals(""))
            {
                if (idAutoGenerateTypes != null && idAutoGenerateTypes.length > 0)
                {
                    for(int i = 0; i < idAutoGenerateTypes.length; i++)
                    {
                        if (selectedItemType.equals(idAutoGenerateTypes[i]))
                        {
                            itemInfoP.getAssignedIds();
                            // The name field focus is deferred with invokeLater so it is requested
                            // after the current event, including the id field request above, has
                            // been processed.
                            SwingUtilities.invokeLater(new Runnable(){
                                public void run()
                                {
                                    itemInfoP.nameTextField.requestFocus();
                                }    
                            });
                            break;
                        }
                    }
                }  
            }      
        }
        // Marks the alternate id page as visited; isLastPanelForAltId and toCreateAlternateId read
        // this flag.
        if(panelIndex == getAltIdInfoStep())
        {
            ((NewItemAlternateIdInfoPanel)stepPanels.get(panelIndex)).setLoadedFlag(true);
        }
    }

    public void itemTypeSelected()
    {
        if (Debug.isOn("NewItem"))
        {
            System.out.println("NewItemPanel::itemTypeSelected():type=" + selectedItemType);
        }
        Registry registry = Registry.getRegistry(this);
        // The label refresh runs as an operation queued on the session, not directly in the
        // listener, and panelLoaded is false while it runs.
        session.queueOperation(new AbstractAIFOperation(registry.getString("updatingPanels"))
        {
            public void executeOperation()
            {
                panelLoaded = false;
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Item info, open option and assign project labels are enabled only when a type is
                // selected; the form and alternate id labels are marked required according to that
                // type.
                getControlLabel(getItemInfoStep()).setEnabled(selectedItemType != null);
                getControlLabel(getOpenOptionStep()).setEnabled(selectedItemType != null);
                ItemMasterFormPanel imfp = (ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep());
                ((WizardControlLabel)controlLabels.get(getItemMasterFormStep())).setRequired(
                                                                      imfp.isRequired(selectedItemType));

                ItemRevMasterFormPanel irmfp = (ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep());                
                ((WizardControlLabel)controlLabels.get(getItemRevMasterFormStep())).setRequired(
                                                                       irmfp.isRequired(selectedItemType));
                                                                       
                boolean isRequired = ((NewItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).
                                        isRequired(selectedItemType);
                ((WizardControlLabel)controlLabels.get(getAltIdInfoStep())).setRequired(isRequired);
                
                if (selectedItemType != null)
                {
                    ((ItemInfoPanel)stepPanels.get(getItemInfoStep())).itemTypeSelected();
                }
                getControlLabel(getAssignProjectStep()).setEnabled(selectedItemType != null);
                panelLoaded = true;
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    /**
     * Creates ids on the first call and locks the context and type boxes so the id type cannot
     * change once ids exist, then saves the alternate ids and returns true.
     */
    public boolean saveAltIds(){
        Registry registry = Registry.getRegistry(this);
        try
        {
            NewItemOperation op = (NewItemOperation) registry.newInstanceFor("newItemOperation", new Object[] { dialog });
            if (newIds == null)
            {
                op.createNewIds();
                newIds = op.getNewIds();
                AlternateIdInfoPanel aip = (AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep());
                aip.contextComboBox.setEnabled(false);
                aip.typeComboBox.setEnabled(false);
            }
            op.setAndSaveAltIds();
            return true;
        }
        catch (Exception e)
        {
            if (Debug.isOn("NewItem"))
            {
                e.printStackTrace();
            }
            // The details shown are the detail message for an IMANException, otherwise the
            // exception message.
            String details = "";
            if(e instanceof IMANException)
            {
                details = ((IMANException)e).getDetailsMessage();
            }
            else
            {
                details = e.getMessage();
            }
            int response = ConfirmationDialog.post((JFrame)parentFrame, 
                                                   registry.getString("saveAltIdConfirm.TITLE"),
                                                   registry.getString("saveAltIdConfirm.MSG"),
                                                   details, null);
            
            // A no answer drops the alternate ids: the visited flag is cleared, the first created
            // id is deleted with errors ignored, newIds is cleared and true lets navigation go on.
            // Any other answer returns to the alternate id page and refuses the move.
            if (response == ConfirmationDialog.NO)
            {
                //Cancel Button was selected, so continue business as normal
                ((NewItemAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep())).
                        setLoadedFlag(false);
                if (newIds != null)
                {
                    try
                    {
                        newIds[0].delete();
                    }
                    catch (IMANException me)
                    {
                        //Do nothing
                    }
                    newIds = null;
                }
                return true;
            }
            //User did not want to cancel so return to alternate id panel
            setPanel(getAltIdInfoStep());
            return false;
        }
    }

    public boolean createNewIds()
    {     
        // Returns true at once when ids already exist, so moving between the additional pages
        // creates them only once; a failure posts the error and returns false.
        if (newIds != null)
        {
            return true;
        }
        
        Registry registry = Registry.getRegistry(this);
        try
        {
            NewItemOperation op = (NewItemOperation) registry.newInstanceFor("newItemOperation", new Object[] { dialog });
            op.createNewIds();
            newIds = op.getNewIds();
            AlternateIdInfoPanel aip = (AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep());
            aip.contextComboBox.setEnabled(false);
            aip.typeComboBox.setEnabled(false);
            return true;
        }
        catch (Exception e)
        {
            MessageBox.post(parentFrame, e);
            
            if (Debug.isOn("NewItem"))
            {
                e.printStackTrace();
            }
            return false;
        }
    }
    
    public boolean isLastPanelForAltId()
    {
        // Returns true only on a visited alternate id page after which no further alternate id
        // page is enabled. For example, on the alternate id page with the additional id label
        // disabled but the rev label enabled it returns false, while on the rev page it is true
        // once the alternate id page was visited.
        if (step != getAltIdInfoStep() && step != getAdditionalAltIdInfoStep() &&
            step != getAdditionalAltRevInfoStep())
        {
            return false;
        }
        
        if (!((NewItemAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep())).loadedFlag) 
        {
            return false;
        } 
        
        if (step == getAdditionalAltRevInfoStep())
        {
            //last panel only if additional rev info is shown
            return true;
        }
        
        if (step == getAdditionalAltIdInfoStep() && getControlLabel(getAdditionalAltRevInfoStep()) != null &&
            getControlLabel(getAdditionalAltRevInfoStep()).isEnabled())
        {
            return false;
        }
        
        if (step == getAltIdInfoStep())
        {
            if (getControlLabel(getAdditionalAltIdInfoStep()) != null && 
                getControlLabel(getAdditionalAltIdInfoStep()).isEnabled())
            {
                return false;
            }
            if (getControlLabel(getAdditionalAltRevInfoStep()) != null && 
                getControlLabel(getAdditionalAltRevInfoStep()).isEnabled())
            {
                return false;
            }
            
        }
        return true;
    }

    public boolean toCreateAlternateId()
    {
        // True when the selected type requires an alternate id or the user has opened the
        // alternate id page.
        NewItemAlternateIdInfoPanel aip = (NewItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep());
        if (aip.isRequired(selectedItemType))
        {
            return true;
        }
        //user visited this step
        if (aip.loadedFlag)
        {
            return true;
        }
        return false;
    }
  
    public IMANComponentProject[] getSelectedProjects()
    {
        return ((AssignProjectPanel) stepPanels.get(getAssignProjectStep())).getSelectedProjects();
    }

    public boolean getProjectSelected()
    {
        return ((AssignProjectPanel) stepPanels.get(getAssignProjectStep())).getProjectSelected();
    }
    
    public boolean getOpenOnCreateFlag()
    {
        return ((OpenOptionPanel) stepPanels.get(getOpenOptionStep())).getOpenOnCreateFlag();
    }
    
    public void setOpenOnCreateFlag(boolean value)
    {
        ((OpenOptionPanel) stepPanels.get(getOpenOptionStep())).setOpenOnCreateFlag(value);
    }
    
    public boolean getIdDisplayFlag()
    {
        return ((OpenOptionPanel) stepPanels.get(getOpenOptionStep())).getIdDisplayFlag();
    }
    
    public boolean getRevDisplayFlag()
    {
        return ((OpenOptionPanel) stepPanels.get(getOpenOptionStep())).getRevDisplayFlag();
    }

    public AbstractIMANForm getItemMasterFormPanel()
    {
        return ((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).formPanel;
    }

    public AbstractIMANForm getItemRevMasterFormPanel()
    {
        return ((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).formPanel;
    }

    public IMANComponentIdContext getContext()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getContext();
    }

    public String getIdType()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getType();
    }

    public String getAlternateId()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getAlternateId();
    }

    public String getAlternateRev()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getAlternateRev();
    }

    public String getAlternateName()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getAlternateName();
    }
    
    public String getAlternateDescription()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getDescription();
    }
    
    public boolean getIsAltIdRequired()
    {
        // Returns false while the page list does not yet reach the alternate id index.
        if (getAltIdInfoStep() < stepPanels.size() && stepPanels.get(getAltIdInfoStep()) != null)
        {
            return ((NewItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).requiredFlag;
        }
        return false;
     }
     
     public PropertyPanelRenderer getAdditionalIdInfoPropertyPanel()
     {
         return ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).
                                                                        getPropertyPanel();
     }
     
     public PropertyPanelRenderer getAdditionalRevInfoPropertyPanel()
     {
         return ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).
                                                                            getPropertyPanel();
     }

     public int getTotalStep()
     {
        // With no variant dialog and no select page this is 11 - 1 = 10, matching the ten pages
        // loadPanels adds; with a variant dialog and the select page it is 11 + 1 - 0 = 12.
        return ((dialog.viDialog == null)? TOTAL_STEPS: TOTAL_STEPS+1) -
                         ((isGeneric && isBreakDownElement)?0:1);
     }
     
    public int getItemInfoStep()
    {
        // With no variant dialog and no select page this is 2 - 1 = 1, the index right after the
        // type page, which loadPanels adds first.
        return ((dialog.viDialog == null)? ITEM_INFO_STEP: ITEM_INFO_STEP+1) -
            ((isGeneric && isBreakDownElement)?0:1);
    }

    public int getItemMasterFormStep()
    {
        return ((dialog.viDialog == null)? ITEM_MASTER_FORM_STEP: ITEM_MASTER_FORM_STEP+1) -
                            ((isGeneric && isBreakDownElement)?0:1);
    }

    public int getItemRevMasterFormStep()
    {
        return ((dialog.viDialog == null)? REV_MASTER_FORM_STEP: REV_MASTER_FORM_STEP+1) -
                            ((isGeneric && isBreakDownElement)?0:1);
    }

    public int getAltIdInfoStep()
    {
        return ((dialog.viDialog == null)? ALTID_INFO_STEP: ALTID_INFO_STEP+1) -
                ((isGeneric && isBreakDownElement)?0:1);
    }

    public int getAdditionalAltIdInfoStep()
    {
        return ((dialog.viDialog == null)? ADDITIONAL_ALTID_INFO_STEP: ADDITIONAL_ALTID_INFO_STEP+1) -
                     ((isGeneric && isBreakDownElement)?0:1);
    }

    public int getAdditionalAltRevInfoStep()
    {
        return ((dialog.viDialog == null)? ADDITIONAL_ALTREV_INFO_STEP: ADDITIONAL_ALTREV_INFO_STEP+1) -
                     ((isGeneric && isBreakDownElement)?0:1);
    }

    public int getAssignProjectStep()
    {
        return ((dialog.viDialog == null)? ASSIGN_PROJECT_STEP: ASSIGN_PROJECT_STEP+1) -
                     ((isGeneric && isBreakDownElement)?0:1);
    }

    public int getOpenOptionStep()
    {
        // With no variant dialog and no select page this is 10 - 1 = 9, the last index of the
        // ten-page list.
        return ((dialog.viDialog == null)? OPEN_OPTION_STEP: OPEN_OPTION_STEP+1) -
                     ((isGeneric && isBreakDownElement)?0:1);
    }
    
    // add a new Arch Breakdowncontraints step
    public int getBreakdownConstraintsInfoStep()
    {        
        return ((dialog.viDialog == null)? BD_CONSTRAINTS_INFO_STEP: BD_CONSTRAINTS_INFO_STEP+1) -
                     ((isGeneric && isBreakDownElement)?0:1);
    }
    
    // add Arch Breakdown / Generic Object select architecture step
    public int getSelectedArchBreakdownInfoStep()
    {
        // Index 1, or 2 with a variant dialog; there is no minus-one because this page exists only
        // when both flags hold.
        return (dialog.viDialog == null)? SELECT_ARCH_BREAKDOWN_INFO_STEP: SELECT_ARCH_BREAKDOWN_INFO_STEP+1;
    }
    
    public IMANComponent getSelectedBreakdownFromArchModPanel() {
        // The dialog's application panel must be an architecture modeler panel or the cast throws
        // ClassCastException; the result is the component selected in its product tree.
        ArchitectureModelerApplicationPanel pnl = (ArchitectureModelerApplicationPanel)dialog.application.getApplicationPanel();
        return pnl.getProductTree().getSelectedIMANComponent();
    }
}
