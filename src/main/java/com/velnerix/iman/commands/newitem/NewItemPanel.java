package com.velnerix.iman.commands.newitem;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newalternateid.AlternateIdInfoPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardPanel;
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
* This is the main panel for the new item command.
*
*/

public class NewItemPanel extends AbstractControlWizardPanel {
    public Frame parentFrame;
    public IMANSession session = null;
    public NewItemDialog dialog;
    public ItemTypePanel itemTypePanel;
    public ItemInfoPanel itemInfoPanel;
    public ItemMasterFormPanel itemMasterPanel;
    public ItemRevMasterFormPanel itemRevMasterPanel;
    public NewItemAlternateIdInfoPanel altIdInfoPanel;
    public AdditionalIdInfoPanel additionalAltIdInfoPanel;
    public AdditionalRevInfoPanel additionalAltRevInfoPanel;
    public AssignProjectPanel assignProjectPanel;
    public OpenOptionPanel openOptionPanel;
    public NewItemFinishPanel finishPanel;
    public String selectedItemType = null;
    /**
     * Non-null while a component created during navigation is pending. close() deletes it, and
     * endOperation resets it to null.
     */
    public IMANComponent newComponent = null;
    /**
     * Index 0 feeds the additional id panel and is the only one deleted on cancel. Index 1 feeds
     * the additional rev panel. Null until created, and reset to null after a successful create.
     */
    public IMANComponentIdentifier[] newIds = null;
    public String[] idAutoGenerateTypes = null;
    public boolean createItemSameType = false;
    public String origItemType = null;
    /**
     * True while markPoint can still be rolled back by close() or forgotten by endOperation. Each
     * of those clears it.
     */
    public boolean markpointSet = false;
    /**
     * False keeps the alternate id step label disabled in isPerformable.
     */
    protected boolean contextFlag = true;

    /**
     * Counts steps without the variant panel; getTotalStep adds one in variant mode.
     */
    private static final int TOTAL_STEPS = 9;

    private static final int ITEM_TYPE_STEP = 0;
    private static final int ITEM_INFO_STEP = 1;
    private static final int ITEM_MASTER_FORM_STEP = 2;
    private static final int REV_MASTER_FORM_STEP = 3;
    private static final int ALTID_INFO_STEP = 4;
    private static final int ADDITIONAL_ALTID_INFO_STEP = 5;
    private static final int ADDITIONAL_ALTREV_INFO_STEP = 6;
    private static final int ASSIGN_PROJECT_STEP = 7;
    private static final int OPEN_OPTION_STEP = 8;

    public static final String AUTO_GENERATE_ID = "ITEM_autogenerate_id";
    public static final String VI_SAME_TYPE = "PSECreateVISameType";
    public static final String CI_TOGGLE_ENABLED = "ItemCreationConfigItemFlag";
    /**
     * Selectors for saveForms; any other value saves nothing and still returns true.
     */
    public static int IM_FORM = 0;
    public static int IRM_FORM = 1;
    public int currentStep = 0;
    public boolean additionalIdInfo = false;
    public boolean additionalRevInfo = false;
    /**
     * Null or FALSE returns to the home step after a successful create, while TRUE disposes the
     * dialog.
     */
    protected Boolean closeOnFinish = null;
    public boolean panelLoaded = false;
    public IMANComponentItemType itemType = null;
    public int markPoint = 0;
    public boolean createNewItem = false;

    private boolean showConfigItemToggle = true;
    private boolean expressFlag = false;

    /**
     * Constructor.
     *
     * @param frame the parent frame for this dialog.
     * @param session the session.
     * @param dialog this dialog.
     */

    public NewItemPanel(Frame frame, IMANSession session,
            NewItemDialog dialog) {
        // closeOnFinish defaults to FALSE, so after a successful create the wizard goes home for
        // another item instead of closing.
        this(frame, session, dialog, Boolean.FALSE);
    }

    public NewItemPanel(Frame frame, IMANSession session,
            NewItemDialog dialog, Boolean closeOnFinish) {
        super(Boolean.TRUE);

        //Save variables.
        this.parentFrame = frame;
        this.session = session;
        this.dialog = dialog;
        this.closeOnFinish = closeOnFinish;
        // Express users get the open option and alternate id steps disabled in isPerformable,
        // unless the preference below is exactly "yes" (case-sensitive).
        if( ExpressPreferenceCheck.getInstance().isExpressUser() )
        {
            expressFlag = true;
        }
        
        if(expressFlag)
        {
            try
              {
                String EngineePref_value = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "EngineeringNewItemOptions");
                    if( EngineePref_value != null && EngineePref_value.equals("yes") )
                    {   
                         newItemCheckFlag = false; 
                    }
                    else
                    {
                        newItemCheckFlag = true;
                    }
              }
              catch( Exception ex )
              {
                    // If reading the preference throws, newItemCheckFlag keeps its prior value.
                    ex.printStackTrace();
              }
        }
        

        //Get the preference values.
        getPreferenceSettings();
        // getPreferenceSettings must run first, because loadPanels passes showConfigItemToggle to
        // the ItemTypePanel constructor.
        loadControlPanels();

    } //Constructor.
    
    /**
     * expressFlag is never set in this constructor, so the express step disabling in isPerformable
     * does not apply to panels built this way.
     */
    public NewItemPanel(Frame frame, IMANSession session,
        NewItemDialog dialog, Boolean closeOnFinish, boolean reviseCheckBoolean) {
        super(Boolean.TRUE);

       
        //Save variables.
        this.parentFrame = frame;
        this.session = session;
        this.dialog = dialog;
        
  
       
        try
              {
                // Compared case-insensitively. "no" forces reviseCheckBoolean to true, while
                // "yes", any other value or no value keeps the argument. If the read throws,
                // reviseCheckBoolean is not assigned here.
                String EngineeReviseItemPref_value = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "EngineeringReviseItemOptions");
                if( EngineeReviseItemPref_value != null && EngineeReviseItemPref_value.equalsIgnoreCase("yes") )
                {
                	this.reviseCheckBoolean = reviseCheckBoolean;
                }
                else if( EngineeReviseItemPref_value != null && EngineeReviseItemPref_value.equalsIgnoreCase("no") )
                {
                	this.reviseCheckBoolean=true;                            	
                }
                else
                {
                    this.reviseCheckBoolean = reviseCheckBoolean;
                }
               }
              catch( Exception ex )
              {
                    ex.printStackTrace();
              }
      
        this.closeOnFinish = closeOnFinish;

        //Get the preference values.
        getPreferenceSettings();
        loadControlPanels(); 
    } //Constructor.

    /**
     * Load wizard control panels.  This method is overridden here to
     * add a queue operation to do the actual loading.
     */

    public void loadControlPanels() {
        if (Debug.isOn("NewItem")) {
            System.out.println("NewItemPanel::loadControlPanels()");
        }

        //Get the resource bundle.
        Registry resources = Registry.getRegistry(this);

        //Enqueue operation to load control panels.
        session.queueOperation(new AbstractAIFOperation(
                resources.getString("loadingPanels")) {
            // Runs as a queued session operation with the wait cursor shown for its duration.
            // Until it has run, stepPanels may be empty.
            public void executeOperation() {
                //Show wait cursor.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                //Load the panels.
                NewItemPanel.super.loadControlPanels();

                //Restore normal cursor.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } //executeOperation
        });

    } //loadControlPanels

    /**
     * Load wizard panels.  This method is called from the super class.
     */

    public void loadPanels() {
        if (Debug.isOn("NewItem")) {
            System.out.println("NewItemPanel::loadPanels()");
        }

        // The add order below must match the step constants. Each panel's list index is what the
        // get...Step methods return, so reordering or inserting a panel breaks every cast on
        // stepPanels.get.
        if (stepPanels == null) {
            stepPanels = new ArrayList<>();
        }

        // In variant mode the variant configuration panel takes index 0, which shifts every later
        // panel by one.
        if( dialog.viDialog != null){
            stepPanels.add(new VariantItemConfigPanel(this, dialog.viDialog));
        }

        itemTypePanel = new ItemTypePanel(parentFrame, session,
                this, showConfigItemToggle);
        stepPanels.add(itemTypePanel);

        itemInfoPanel = new ItemInfoPanel(parentFrame, session, this);
        stepPanels.add(itemInfoPanel);

        itemMasterPanel = new ItemMasterFormPanel(parentFrame, session,
                this);
        stepPanels.add(itemMasterPanel);

        itemRevMasterPanel = new ItemRevMasterFormPanel(parentFrame,
                session, this);
        stepPanels.add(itemRevMasterPanel);

        altIdInfoPanel = new NewItemAlternateIdInfoPanel(parentFrame,
                session, this);
        stepPanels.add(altIdInfoPanel);

        additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame,
                session, this);
        stepPanels.add(additionalAltIdInfoPanel);

        additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame,
                session, this);
        stepPanels.add(additionalAltRevInfoPanel);

        assignProjectPanel = new AssignProjectPanel(parentFrame, session, this);
        stepPanels.add(assignProjectPanel);

        openOptionPanel = new OpenOptionPanel(parentFrame, session, this);
        stepPanels.add(openOptionPanel);

        // The finish panel is not added to stepPanels. It only replaces the content panel in
        // loadFinishPanel, so it has no step index or control label.
        finishPanel = new NewItemFinishPanel(parentFrame, session, this);

        //Add list selection listener.
        ((ItemTypePanel) stepPanels.get(getItemTypeStep())).typeListBox.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Get currently selected type.
                String type = ((ItemTypePanel) stepPanels.get(getItemTypeStep())).getSelectedType();

                //Don't process if type has not changed.
                if (selectedItemType != null && selectedItemType.equals(type)) {
                    // Reselecting the same type returns early, so id and rev text already typed is
                    // not cleared.
                    return;
                }

                //Save selected type.
                selectedItemType = type;

                //Clear form values.
                if (itemInfoPanel != null) {
                    // A type change invalidates any entered id and rev, so both are cleared.
                    itemInfoPanel.idTextField.setText("");
                    itemInfoPanel.revTextField.setText("");
                }

                //Update dialog icon.
                dialog.dialogIcon.setText(selectedItemType);

                //Item type has changed.
                itemTypeSelected();

                return;
            } //valueChanged
        });

        //Add mouse listener.
        ((ItemTypePanel) stepPanels.get(getItemTypeStep())).typeListBox.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                //Double clicked.  Goto next step.
                if (e.getClickCount() == 2) {
                    next();
                }
            } //mouseClicked
        });

        //Add item listener.
        altIdInfoPanel.typeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                //Get selected type.
                String type = getIdType();

                //Get panel information.
                try {
                    // Any exception is printed. The flags keep whatever was assigned before it
                    // was thrown.
                    additionalIdInfo = ((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).isThereAdditionalIdInfo(type);
                    boolean required = ((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).isRequired();

                    //Set panel as required.
                    if (getControlLabel(getAdditionalAltIdInfoStep()) != null) {
                        ((WizardControlLabel) controlLabels.get(getAdditionalAltIdInfoStep())).setRequired(required);
                    }

                    // The rev lookup uses the id type with "Rev" appended, e.g. type "Abc" looks
                    // up "AbcRev".
                    additionalRevInfo = ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).isThereAdditionalRevInfo(type + "Rev");
                    required = ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).isRequired();

                    //Set panel as required.
                    if (getControlLabel(getAdditionalAltRevInfoStep()) != null) {
                        ((WizardControlLabel) controlLabels.get(getAdditionalAltRevInfoStep())).setRequired(required);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            } //itemStateChanged
            });

    } //loadPanels


    /**
     * Load user preferences.
     */

    public  void getPreferenceSettings() {
        //Get the current user session.
        IMANPreferenceService prefService = null;
        // Without a preference service every setting keeps its default: no autogenerate types,
        // config item toggle shown, createItemSameType false.
        try {
            prefService = session.getPreferenceService();
        }catch (IMANException ex) {
            return;
        }
        Object prefValue = null;

        //Check if id is manually typed in or system is autogenerated.
        try {
            this.idAutoGenerateTypes = prefService.getStringArray(
                    IMANPreferenceService.IMAN_preference_site, AUTO_GENERATE_ID);
        } catch (IMANException ex) {
        }

        //decide whether or not to show the config item option on the type panel
        this.showConfigItemToggle = !prefService.isFalse(IMANPreferenceService.IMAN_preference_site, CI_TOGGLE_ENABLED);

        // Read only in variant mode; otherwise createItemSameType stays false.
        if( dialog.viDialog != null)
            this.createItemSameType = prefService.isTrue(IMANPreferenceService.IMAN_preference_site,VI_SAME_TYPE );
    } //getPreferenceSettings

    /**
     * Called by the super loadControlPanels method after the panels are
     * loaded.
     */

    public void afterLoadControlPanels() {
        if (Debug.isOn("NewItem")) {
            System.out.println("NewItemPanel::afterLoadControlPanels()");
        }

        //Set openOnCreateFlag to false when in classify mode.
        if (getClassifyFlag()) {
            setOpenOnCreateFlag(false);
        }

        //Disable panels that cannot be accessed at this point.
        for (int i = getItemTypeStep() + 1; i < getTotalStep(); i++) {
            if (getControlLabel(i) != null) {
                getControlLabel(i).setEnabled(false);
            }
        }

        //Get the last type used.
        if ( createItemSameType )
        {
            try {
                // The new item takes the variant's item type, and the type step is locked so it
                // cannot be changed.
                origItemType = dialog.viDialog.getBOMLine().getItem().getType();
                ((ItemTypePanel) stepPanels.get(getItemTypeStep())).setSelectedItemType(origItemType);
                if (getControlLabel(getItemTypeStep()) != null) {
                    getControlLabel(getItemTypeStep()).setEnabled(false);
                }
            } catch (IMANException ex) {
                if (Debug.isOn("NewItem")) {
                    ex.printStackTrace();
                }
            }
        } else {
            try {
                // Otherwise the last used type is restored from the TypePanel cookie. A missing or
                // empty value leaves the list as it is, and any error is ignored.
                Cookie cookie = Cookie.getCookie("TypePanel",
                        true);
                String type = cookie.getString("LATEST_TYPE" +
                        ".Item");
                cookie.close();
                if ((type != null) && (type.length() > 0)) {
                    ((ItemTypePanel) stepPanels.get(getItemTypeStep())
                    ).setSelectedItemType(type);
                }
            } catch (Exception ex) {
                if (Debug.isOn("NewItem")) {
                    ex.printStackTrace();
                }
            }
        }

        return;
    } //afterLoadControlPanels

    /**
     * This method is called from the wizard controls before it loads
     * the passed panel number.
     *
     * @param panelNumber the panel number to set.
     * @return true, to load the panel, false, otherwise.
     */

    public boolean beforeSetPanel(int panelNumber) {
        //If panel has not changed, then return true.
        if (step == panelNumber) {
            return true;
        }

        //If going from the current form, save the form.
        if (step == getItemMasterFormStep()) {
            if (!saveForms(IM_FORM)) {
                return false;
            }
        }
        if (step == getItemRevMasterFormStep()) {
            if (!saveForms(IRM_FORM)) {
                return false;
            }
        }

        //Save alternate id information when leaving the last alternate id panel.
        if (!((NewItemAlternateIdInfoPanel)
                stepPanels.get(getAltIdInfoStep())).isRequired(getItemType())
                        && isLastPanelForAltId() && (getContext() != null)) {

                            // This save runs only when the type does not require alternate ids and
                            // a context is chosen. A failed save the user declines returns false
                            // and blocks the move.
                            if (!saveAltIds()) {
                                return false;
                            }
                        }

        //If new component has not been created, then create new component.
        if ((newComponent == null) &&
                ((panelNumber == getAltIdInfoStep()) ||
                (panelNumber == getAdditionalAltIdInfoStep()) ||
                (panelNumber == getAdditionalAltRevInfoStep()))) {
            // The alternate id panels need an existing component, so it is created on first entry
            // to any of them and reused on later visits.
            if (!createNewComponent()) {
                return false;
            }
        }

        //Load item master form.
        if (panelNumber == getItemMasterFormStep()) {
            ((ItemMasterFormPanel) stepPanels.get(getItemMasterFormStep()
            )).loadFormPanel();
        }

        //Load item rev master form.
        if (panelNumber == getItemRevMasterFormStep()) {
            ((ItemRevMasterFormPanel) stepPanels.get(
                    getItemRevMasterFormStep()
            )).loadFormPanel();
        }

        //If ids have not been created, then create ids.
        if ((newIds == null) &&
                ((panelNumber == getAdditionalAltIdInfoStep()) ||
                (panelNumber == getAdditionalAltRevInfoStep()))) {
            // Ids are created only for the two additional panels, which read newIds[0] (id panel)
            // and newIds[1] (rev panel) below.
            if (!createNewIds()) {
                return false;
            }
        }

        //Load context combo box.
        if (panelNumber == getAltIdInfoStep() &&
                !((NewItemAlternateIdInfoPanel)
                stepPanels.get(panelNumber)).loadContexts()) {
            // With no loadable context, contextFlag marks the alt id step unusable, and
            // isPerformable then keeps its label disabled.
            contextFlag = false;
            validateNextButton(panelNumber);
            return false;
        }

        //Load additional alternate id information panel.
        if (panelNumber == getAdditionalAltIdInfoStep()) {
            ((AdditionalIdInfoPanel) stepPanels.get(panelNumber)).loadPanel(
                    newIds[0]);
        }

        //Load additional alternate rev information panel.
        if (panelNumber == getAdditionalAltRevInfoStep()) {
            ((AdditionalRevInfoPanel) stepPanels.get(panelNumber)).loadPanel(
                    newIds[1]);
        }

        return true;
    } //beforeSetPanel

    /**
     * This method is called from the wizard controls after it loads
     * the passed panel number.
     *
     * @param panelNumber the panel number being set.
     */

    public void afterSetPanel(int panelNumber) {
        /*
         * After item info panel is set, set component id text field the active
         * component.
         */
        if (panelNumber == getItemInfoStep()) {
            final ItemInfoPanel itemInfoP = (ItemInfoPanel)
                    stepPanels.get(panelNumber);
            itemInfoP.idTextField.requestFocus();
            // Ids already present are kept, so auto assignment runs only when the id or rev is
            // empty.
            if (!getItemId().equals("") && !getItemRev().equals("")) {
                return;
            }
            if (idAutoGenerateTypes != null &&
                    idAutoGenerateTypes.length > 0) {
                for (int i = 0; i < idAutoGenerateTypes.length; i++) {
                    if (selectedItemType.equals(idAutoGenerateTypes[i])) {
                        itemInfoP.getAssignedIds();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                itemInfoP.nameTextField.requestFocus();
                            }
                        });
                        break;
                    }
                }
            }
        }

        /*
         * Mark the alternate id panel as loaded.
         */
        if (panelNumber == getAltIdInfoStep()) {
            ((NewItemAlternateIdInfoPanel)
                    stepPanels.get(panelNumber)).setLoadedFlag(true);
        }

        return;
    } //afterSetPanel

    /**
     * This method is invoked when an item type is selected.
     */

    public void itemTypeSelected() {
        if (Debug.isOn("NewItem")) {
            System.out.println(
                    "NewItemPanel::itemTypeSelected():type=" + selectedItemType
            );
        }

        //Get the resource bundle.
        Registry resources = Registry.getRegistry(this);

        //Enqueue operation to update panels.
        session.queueOperation(new AbstractAIFOperation(
                resources.getString("updatingPanels")) {
            // panelLoaded is false while the update runs and becomes true only at the end, so it
            // stays false if the update throws part way.
            public void executeOperation() {
                //Panel has not been loaded yet.
                panelLoaded = false;

                //Show wait cursor.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                //Enable/disable item info step.
                getControlLabel(getItemInfoStep()).setEnabled(selectedItemType !=
                        null);

                //Enable/disable open option step.
                getControlLabel(getOpenOptionStep()).setEnabled(selectedItemType
                        != null);

                //Load the item master form.
                ItemMasterFormPanel imfp =
                        (ItemMasterFormPanel) stepPanels.get(getItemMasterFormStep()
                );
                // Each form panel is reset before its required state is recomputed for the new
                // type.
                imfp.resetItemMasterFormPanel();
                ((WizardControlLabel) controlLabels.get(
                        getItemMasterFormStep())).setRequired(imfp.isRequired(
                        selectedItemType));

                //Load the item rev master form.
                ItemRevMasterFormPanel irmfp =
                        (ItemRevMasterFormPanel) stepPanels.get(getItemRevMasterFormStep()
                );
                irmfp.resetItemRevMasterFormPanel();
                ((WizardControlLabel) controlLabels.get(
                        getItemRevMasterFormStep())).setRequired(irmfp.isRequired(
                        selectedItemType));

                //Determine if alternate id panel should be required.
                boolean required =
                        ((NewItemAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()
                )).isRequired(selectedItemType);

                //Set panel as required.
                ((WizardControlLabel) controlLabels.get(
                        getAltIdInfoStep())).setRequired(required);

                //Enable/disable alternate id panel step.
                if (!required) {
                    // A non-required alt id step is disabled only when the type has no contexts
                    // and the NoAltIdRule cookie exists. For a required step, the label's enabled
                    // state and contextFlag are left unchanged.
                    boolean usePref = Cookie.exists(
                            "NoAltIdRule", true);

                    //Check if there are contexts available for the selected type.
                    try {
                        IMANComponentType imanType =
                                session.getTypeComponent(selectedItemType);
                        IMANComponentIdContext[] contexts =
                                ((NewItemAlternateIdInfoPanel)
                                stepPanels.get(getAltIdInfoStep()
                                )).getContextList(imanType);
                        if ((contexts == null || contexts.length == 0) &&
                                usePref) {
                            getControlLabel(getAltIdInfoStep()).setEnabled(false);
                            contextFlag = false;
                        } else {
                            getControlLabel(getAltIdInfoStep()).setEnabled(true);
                            contextFlag = true;
                        }
                    } catch (IMANException ex) {
                        // On error the alt id step keeps its previous enabled state and
                        // contextFlag.
                        if (Debug.isOn("NewItem")) {
                            Debug.printStackTrace(ex);
                        }
                    }
                }

                //Update item info panel.
                if (selectedItemType != null) {
                    ((ItemInfoPanel) stepPanels.get(getItemInfoStep()
                    )).itemTypeSelected();
                }

                //Enable/disable assign project panel step.
                getControlLabel(getAssignProjectStep()).setEnabled(
                        selectedItemType != null);

                //Panel has been loaded.
                panelLoaded = true;

                //Restore normal cursor.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } //executeOperation
        });

        return;
    } //itemTypeSelected

    /**
     * Process control label clicked event.
     *
     * @param goTo the requested step panel.
     */

    public void controlLinkClicked(int goTo) {
        /*
         * Handle the click later on the event dispatch thread.
         */
        final int page = goTo;
        // Deferred to the event dispatch thread, so the step change runs after the current event
        // has been handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                NewItemPanel.super.controlLinkClicked(page);
            }
        });

        return;

    } //controlLinkClicked        

    /**
     * Finish method will call run command class and then load finish panel
     * and start wizard controls animation.
     */

    public void finish() {
        if (Debug.isOn("NewItem")) {
            System.out.println("NewItemPanel::finish()");
        }

        // Once a component exists its id and rev fields are locked, so validation is only needed
        // before creation.
        if (newComponent == null) {
            //Validate the item id and rev.
            if (!((ItemInfoPanel) stepPanels.get(getItemInfoStep()
            )).validateId()) {
                setPanel(getItemInfoStep());
                return;
            }
        }

        //Save open on create selections.
        ((OpenOptionPanel) stepPanels.get(getOpenOptionStep()
        )).saveSetting();

        //Save last type used selection.
        ((ItemTypePanel) stepPanels.get(getItemTypeStep())).saveItemType();

        // Remembered before the content is replaced. endOperation uses it to choose the step after
        // a failed operation.
        currentStep = step;

        //If the step control is leaving the current tabbed panel then save the panel.
        if (step == getItemMasterFormStep()) {
            // Saved here because finish does not go through beforeSetPanel, which saves forms only
            // on a step change.
            if (!saveForms(IM_FORM)) {
                return;
            }
        }
        if (step == getItemRevMasterFormStep()) {
            if (!saveForms(IRM_FORM)) {
                return;
            }
        }

        //Load wait panel.
        loadFinishPanel();

        //Start operation.
        dialog.startCommandOperation();

        return;
    } //finish

    /**
     * Load finish panel.
     */

    public void loadFinishPanel() {
        //Get the resource bundle.
        Registry resources = Registry.getRegistry(this);

        //Set up steps.
        ArrayList<String> list = new ArrayList<String>();

        //If creating a new component, then include validate step.
        if (newComponent == null) {
            // Example of the step labels: with a component already created, no alternate id, no
            // project and no open, the list is populatingTheForm then pastingNewItem, 2 steps. A
            // fresh item with every option gives 7.
            list.add(resources.getString("checkingIds"));
            list.add(resources.getString("creatingNewComponent"));
        }

        list.add(resources.getString("populatingTheForm"));

        if (toCreateAlternateId()) {
            list.add(resources.getString("creatingAlteranteIds"));
        }

        list.add(resources.getString("pastingNewItem"));

        if (getProjectSelected()) {
            list.add(resources.getString("assigningProjects"));
        }

        if (getOpenOnCreateFlag() || getClassifyFlag()) {
            list.add(resources.getString("openingNewComponent"));
        }

        String[] steps = new String[list.size()];
        steps = list.toArray(steps);

        finishPanel.setSteps(steps);

        //Move to finish panel.
        contentPanel.removeAll();
        contentPanel.add("unbound.bind.left.top", finishPanel);
        validate();
        repaint();

        return;
    } //loadFinishPanel

    /**
     * Close this panel and all its dialogs.
     */

    public void close() {

        //Close dialog.
        if (dialog != null) {
            //If new component has been created, then delete it.
            try {
                // A component created during navigation but never finished is deleted along with
                // newIds[0], then the markpoint is rolled back. Errors are reported, but the
                // dialog is still disposed.
                if (newComponent != null) {
                    if (Debug.isOn("NewItem")) {
                        System.out.println(
                                "NewItemPanel::close(): delete the new item."
                        );
                    }

                    if (newIds != null) {
                        newIds[0].delete();
                    }
                    newComponent.delete();
                }
                if (markpointSet && itemType != null) {
                    itemType.rollToMarkpoint(markPoint);
                    markpointSet = false;
                }
            } catch (IMANException ex) {
                if (Debug.isOn("NewItem")) {
                    ex.printStackTrace();
                }

                MessageBox.post(parentFrame, ex);
            }

            //Hide dialog and dispose it.
            dialog.disposeDialog();
        }

        //Close panel. 
        super.close();

        return;
    } //close

    /**
     * Create new component based upon user input.  This function will fail
     * if the item id and rev cannot be validated or the component cannot
     * be created.
     *
     * @return true, on success, false, otherwise.
     */

    public boolean createNewComponent() {
        //Check item ID.
        if (!((ItemInfoPanel) stepPanels.get(getItemInfoStep()
        )).validateId()) {
            ((ItemInfoPanel) stepPanels.get(getItemInfoStep()
            )).idTextField.requestFocus();
            return false;
        }

        //Get the resource bundle.
        Registry resources = Registry.getRegistry(this);

        //Display busy indicator.
        session.setStatus(
                resources.getString("creatingNewComponent") + "...");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        NewItemOperation operation = null;
        try {
            itemType = (IMANComponentItemType) session.getTypeComponent(getItemType());
            // True only when find returns no item for the entered id.
            createNewItem = itemType.find(getItemId()) == null;
            
            operation =
                    (NewItemOperation) resources.newInstanceFor("newItemOperation",
                    new Object[]{dialog});
            operation.checkItemIdAndRev();

            if (itemType != null) {
                // The markpoint is placed after the id and rev checks but before the component is
                // created. That lets close() roll the creation back, and a failed check leaves no
                // markpoint to undo.
                this.markPoint = itemType.placeMarkpoint();
                this.markpointSet = true;
            }

            operation.createComponent(null);
            newComponent = operation.getNewComponent();

            //Item info panel
            ItemInfoPanel iip = (ItemInfoPanel) stepPanels.get(getItemInfoStep()
            );
            // Lock the id, rev, name and type inputs once the component exists, so they cannot be
            // changed away from what was created.
            iip.idTextField.setEnabled(false);
            iip.revTextField.setEnabled(false);
            iip.getNameField().setEnabled(false);

            //Item type panel
            Object typePanel = stepPanels.get(getItemTypeStep());
            if (typePanel != null && typePanel instanceof ItemTypePanel) {
                ItemTypePanel itp = (ItemTypePanel) typePanel;
                itp.typeListBox.setEnabled(false);

                if (itp.configItemSelectionEnabled) {
                    itp.configurationItem.setEnabled(false);
                }
            }

        } catch (Exception ex) {
            // The operation posts the server errors of its id check and creation itself.
            if (operation == null || !(ex instanceof IMANException))
                MessageBox.post(parentFrame, ex);
            if (Debug.isOn("NewItem")) {
                ex.printStackTrace();
            }
            return false;
        } finally {
            session.setReadyStatus();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        return true;
    } //createNewComponent 

    /**
     * Writes the item master or item revision master form attributes through a fresh
     * NewItemOperation. On failure the user is asked whether to continue. A response of 1 returns
     * true, letting navigation proceed despite the failed save, and any other response returns
     * false.
     */
    public boolean saveForms(int masterFormType)
    {
        Registry  resources = Registry.getRegistry(this);
        try
        {
            NewItemOperation operation = (NewItemOperation) resources.newInstanceFor("newItemOperation",
                        new Object[]{
                        dialog
                    });
            if( masterFormType == IM_FORM )
            {
                operation.setItemMasterFormAttrs();
            }
            else
            if( masterFormType == IRM_FORM )
            {
                operation.setItemRevMasterFormAttrs();
            }
            
            return true;

        }
        catch( Exception ex )
        {
            if (Debug.isOn("NewItem")) {
                ex.printStackTrace();
            }     
            
            //Post confirmation dialog to allow user to continue on to next page.
                        
            String msg = (ex instanceof IMANException) ? ((IMANException)ex).getDetailsMessage() : ex.getMessage();
            int response = ConfirmationDialog.post( (JFrame)parentFrame,
                                      resources.getString("saveFormConfirm.TITLE"),
                                      resources.getString("saveFormConfirm.MSG"),
                                      msg,
                                      null);
            
            if( response == ConfirmationDialog.NO )
            {  
                return true;
            }    
        }    
        return false;
    }
    /**
     * Create new alternate ids if necessary.
     *
     * @return true, on success, false, otherwise.
     */

    public boolean saveAltIds() {
        //Get the resource bundle.
        Registry resources = Registry.getRegistry(this);
        try
        {
            NewItemOperation operation = (NewItemOperation) resources.newInstanceFor("newItemOperation",
                        new Object[]{
                        dialog
                    });
            // Ids are created only once, after which the context and type choices are locked.
            // Their values are saved on every call.
            if( newIds == null )
            {                        
                operation.createNewIds();
                newIds = operation.getNewIds();

                AlternateIdInfoPanel aip = (AlternateIdInfoPanel)
                    stepPanels.get(getAltIdInfoStep());
                aip.contextComboBox.setEnabled(false);
                aip.typeComboBox.setEnabled(false);
            }
            operation.setAndSaveAltIds();
        }
        catch( Exception ex )   
        {
            if (Debug.isOn("NewItem")) {
                ex.printStackTrace();
            }     
            
            //Post confirmation dialog to allow user to continue on to next page.
                        
            String msg = (ex instanceof IMANException) ? ((IMANException)ex).getDetailsMessage() : ex.getMessage();
            int response = ConfirmationDialog.post( (JFrame)parentFrame,
                                      resources.getString("saveAltIdConfirm.TITLE"),
                                      resources.getString("saveAltIdConfirm.MSG"),
                                      msg,
                                      null);
            
            // Continuing past a failure discards the alternate id. loadedFlag is cleared, so
            // toCreateAlternateId stops asking for one unless it is required, and newIds[0] is
            // deleted with any error ignored.
            if( response == ConfirmationDialog.NO )
            {   
                ((NewItemAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()
                ))
                .setLoadedFlag(false);
                try
                {
                    
                    if( newIds != null )
                    {                    
                        newIds[0].delete();
                        newIds = null;
                    }
                }
                catch( IMANException e )
                {
                }

                return true;
            }
            else
            {
                // Declining returns the user to the alt id panel and refuses the move.
                setPanel(getAltIdInfoStep());
                return false;
            }      
        }
        return true;
    } //saveAltIds

    /**
     * Create new alternate ids.
     *
     * @return true, on success, false, otherwise.
     */

    public boolean createNewIds() {
        //If ids have been created, then return.
        if (newIds != null) {
            // Ids are created once per component. After that the context and type combo boxes are
            // locked so they cannot change.
            return true;
        }

        //Get the resource bundle.
        Registry resources = Registry.getRegistry(this);

        //Create new ids.
        try {
            NewItemOperation operation =
                    (NewItemOperation) resources.newInstanceFor("newItemOperation",
                    new Object[]{
                        dialog
                    });
            operation.createNewIds();
            newIds = operation.getNewIds();
            AlternateIdInfoPanel aip = (AlternateIdInfoPanel)
                    stepPanels.get(getAltIdInfoStep());
            aip.contextComboBox.setEnabled(false);
            aip.typeComboBox.setEnabled(false);
        } catch (Exception ex) {
            MessageBox.post(parentFrame, ex);
            if (Debug.isOn("NewItem")) {
                ex.printStackTrace();
            }
            return false;
        }

        return true;
    } //createNewIds

    /**
     * Determines if the panel is performable and enables or disables
     * the step labels according to the completed fields.
     *
     * @return true, if all the required fields are complete false,
     * otherwise.
     */

    public boolean isPerformable() {
        //Is the super panel performable?
        boolean ref = super.isPerformable();

        //Is the item info panel performable? Avoid missing panels.
        boolean item = false;
        // Only super.isPerformable decides the result. The rest of this method only enables or
        // disables step labels, and the size checks cover calls made before the panels have
        // loaded.
        if ((getItemInfoStep() < stepPanels.size()) &&
            (stepPanels.get(getItemInfoStep()) != null)) 
        {
            item = ((ItemInfoPanel)
                    stepPanels.get(getItemInfoStep())).isPerformable();

            //Enable/disable alternate id panel.
            if (getControlLabel(getAltIdInfoStep()) != null) {
                // The alt id step needs completed item info and a usable context.
                getControlLabel(getAltIdInfoStep()).setEnabled(item && 
                        contextFlag);
            }

            //Enable/disable item master form panel.
            if (getControlLabel(getItemMasterFormStep()) != null) {
                getControlLabel(getItemMasterFormStep()).setEnabled(item);
            }

            //Enable/disable item rev master form panel.
            if (getControlLabel(getItemRevMasterFormStep()) != null) {
                getControlLabel(getItemRevMasterFormStep()).setEnabled(item);
            }
        }

        //Is the alternate id panel performable? Avoid missing panels.
        if ((getAltIdInfoStep() < stepPanels.size()) &&
            (stepPanels.get(getAltIdInfoStep()) != null)) 
        {
            boolean altId = ((NewItemAlternateIdInfoPanel)
                    stepPanels.get(getAltIdInfoStep())).isPerformable();

            //Enable/disable additional id info panel.
            if (additionalIdInfo) {
                if (getControlLabel(getAdditionalAltIdInfoStep()) != null) {
                    getControlLabel(getAdditionalAltIdInfoStep()).setEnabled(altId &&
                            item);
                }
            } else {
                if (getControlLabel(getAdditionalAltIdInfoStep()) != null) {
                    getControlLabel(
                            getAdditionalAltIdInfoStep()).setEnabled(false);
                }
            }

            //Enable/disable additional rev info panel.
            if (additionalRevInfo) {
                if (getControlLabel(getAdditionalAltRevInfoStep()) != null) {
                    getControlLabel(getAdditionalAltRevInfoStep()).setEnabled(altId &&
                            item);
                }
            } else {
                if (getControlLabel(getAdditionalAltRevInfoStep()) != null) {
                    getControlLabel(
                            getAdditionalAltRevInfoStep()).setEnabled(false);
                }
            }
        }
        
        // Express users: disable the open option and alternate id steps.
        
        if( expressFlag && newItemCheckFlag )
        {
            // This runs after the enabling above, so for express users these two steps end up
            // disabled on every call.
            if( stepPanels.size() > getOpenOptionStep() && 
                stepPanels.get(getOpenOptionStep()) != null &&
                stepPanels.get(getOpenOptionStep()) instanceof OpenOptionPanel &&
                getControlLabel(getOpenOptionStep())!=null )
            {
                getControlLabel(getOpenOptionStep()).setEnabled( false );
            }
            if( stepPanels.size() > getAltIdInfoStep() && 
                stepPanels.get(getAltIdInfoStep()) != null &&
                stepPanels.get(getAltIdInfoStep()) instanceof NewItemAlternateIdInfoPanel &&
                getControlLabel(getAltIdInfoStep())!=null )
            {
                getControlLabel(getAltIdInfoStep()).setEnabled( false );
            }
        }
        
        //Return the status of the panel.
        return ref;
    } //isPerformable

    /**
     * Start wizard control animation and stops isPerformable timer.
     *
     * @param commandName the name of the command starting.
     */

    public void startOperation(String commandName) {
        if (Debug.isOn("NewItem")) {
            System.out.println("NewItemPanel::startOperation()");
        }

        //Disable validation timer.
        validateTimer.stop();

        //Set cursor to busy.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        //Disable buttons.
        backButton.setEnabled(false);
        nextButton.setEnabled(false);
        finishButton.setEnabled(false);
        homeButton.setEnabled(false);
        closeButton.setEnabled(false);

        validate();
    } //startOperation

    /**
     * Clears the panel values and set focus to the id text field.
     */

    public void endOperation() {
        if (Debug.isOn("NewItem")) {
            System.out.println("NewItemPanel::endOperation()");
        }

        //Enable validation timer.
        validateTimer.start();

        //Enable close button.
        closeButton.setEnabled(true);

        //Get panels.
        ItemInfoPanel iip = (ItemInfoPanel) stepPanels.get(getItemInfoStep()
        );
        ItemTypePanel itp = (ItemTypePanel) stepPanels.get(getItemTypeStep()
        );
        NewItemAlternateIdInfoPanel aip = (NewItemAlternateIdInfoPanel)
                stepPanels.get(getAltIdInfoStep());

        //If the operation did not succeed, give control back to the user.
        if (dialog.operation == null ||
                !dialog.operation.getSuccessFlag()) {
            // On failure the ids the operation created are kept, so createNewIds reuses them on
            // the next attempt. Back and home are re-enabled, and the alt id combo boxes stay
            // locked.
            if (dialog.operation != null) {
                newIds = dialog.operation.getNewIds();
            }
            homeButton.setEnabled(true);
            backButton.setEnabled(true);
            
           
            //Set focus to id text field.
            iip.idTextField.requestFocus();

            //Update alternate id combo boxes.
            aip.contextComboBox.setEnabled(false);
            aip.typeComboBox.setEnabled(false);
            // step becomes one past the step recorded in finish.
            step = currentStep + 1;
        } else {
            //Item type panel
            itp.typeListBox.setEnabled(true);

            // On success every input is unlocked and cleared so another item can be created.
            if (itp.configItemSelectionEnabled) {
                itp.configurationItem.setSelected(false);
                itp.configurationItem.setEnabled(true);
            }

            //Item info panel
            iip.idTextField.setEnabled(true);
            iip.revTextField.setEnabled(true);
            iip.getNameField().setEnabled(true);
            //Clear form values after creating item.
            iip.idTextField.setText("");
            iip.revTextField.setText("");
            iip.idTextField.setEditable(true);
            iip.revTextField.setEditable(true);

            //Clear alternate id values.
            aip.idTextField.setText("");
            aip.revTextField.setText("");
            aip.nameTextField.setText("");

            //Update alternate id combo boxes.
            aip.contextComboBox.setEnabled(true);
            aip.typeComboBox.setEnabled(true);

            //Alternate Id panel loaded flag.
            aip.setLoadedFlag(false);

            //Reset item master form style sheet panel.
            ((ItemMasterFormPanel) stepPanels.get(getItemMasterFormStep())
            ).setItemMasterForm(null);

            //Reset item rev master form style sheet panel.
            ((ItemRevMasterFormPanel) stepPanels.get(
                    getItemRevMasterFormStep())).setItemRevMasterForm(null);

            //Reset first panel of alternate item ids.
            ((AdditionalIdInfoPanel) stepPanels.get(
                    getAdditionalAltIdInfoStep())).setLoadedFlag(false);

            //Reset second panel of alternate item rev ids.
            ((AdditionalRevInfoPanel) stepPanels.get(
                    getAdditionalAltRevInfoStep())).setLoadedFlag(false);
            
            // Dropped so the next item gets fresh ids.
            newIds =null;

            //If wizard is being used in a dialog, then close dialog.
            if (closeOnFinish != null && closeOnFinish.booleanValue()) {
                dialog.disposeDialog();
                super.close();
            } else {
                home();
            }
        }

        //Clean up component if not being used.  newComponent should be NULL
        //unless operation fails.
        try {
            if (newComponent == null && dialog.operation != null) {
                newComponent = dialog.operation.getNewComponent();
                if (newComponent != null && itemType == null) {
                    itemType = (IMANComponentItemType) session.getTypeComponent(
                            getItemType());
                }
            }

            // Forgetting the markpoint keeps the result of the finished operation. Together with
            // clearing newComponent below, a later close() then neither rolls back nor deletes
            // anything.
            if (markpointSet && itemType != null) {
                itemType.forgetMarkpoint(this.markPoint);
                markpointSet = false;
            }

        } catch (IMANException ex) {
            if (Debug.isOn("NewItem")) {
                ex.printStackTrace();
            }

            MessageBox.post(parentFrame, ex);
        }

        this.newComponent = null;

        //Restore normal cursor.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        return;
    } //endOperation

    /**
     * Check is the current panel is the last panel to allow user to input
     * additional alternate id information.
     *
     * @return true, if last panel, false, otherwise.
     */

    public boolean isLastPanelForAltId() {
        //If not one of the three panels related to alternate ids than return false.
        if (step != getAltIdInfoStep() &&
                step != getAdditionalAltIdInfoStep() &&
                step != getAdditionalAltRevInfoStep()) {
            return false;
        }

        //If alternate id panel was never opened, then return false.
        if (!((NewItemAlternateIdInfoPanel)
                stepPanels.get(getAltIdInfoStep())).loadedFlag) {
            return false;
        }

        //If current step is last panel, then return true.
        if (step == getAdditionalAltRevInfoStep()) {
            // The additional rev info panel is always the last of the three alternate id panels.
            return true;
        }

        //If current panel is additional alt id info and additional alt rev info is enabled, return false.
        if (step == getAdditionalAltIdInfoStep()) {
            if ((getControlLabel(getAdditionalAltRevInfoStep()) != null) &&
                    getControlLabel(getAdditionalAltRevInfoStep()).isEnabled()) {
                return false;
            }
        }

        //If current panel is alt id info and either of the two other panels is enabled, then return false.
        if (step == getAltIdInfoStep()) {
            if ((getControlLabel(getAdditionalAltIdInfoStep()) != null) &&
                    getControlLabel(getAdditionalAltIdInfoStep()).isEnabled()) {
                return false;
            }
            if ((getControlLabel(getAdditionalAltRevInfoStep()) != null) &&
                    getControlLabel(getAdditionalAltRevInfoStep()).isEnabled()) {
                return false;
            }
        }

        // Reached when no later alternate id panel is enabled.
        return true;
    } //isLastPanelForAltId

    /**
     * Check if user should create alternate id information based upon input fields.
     *
     * @return true, if creating alternate id, false, otherwise.
     */

    public boolean toCreateAlternateId() {
        //If no context is selected, then return.
        if (getContext() == null) {
            // Without a context no alternate id is created, even for a type that requires one.
            return false;
        }

        NewItemAlternateIdInfoPanel aiip = (NewItemAlternateIdInfoPanel)
                stepPanels.get(getAltIdInfoStep());

        //If alternate id panel is required, then create ids.
        if (aiip.isRequired(selectedItemType)) {
            return true;
        }

        //If alternate id panel was loaded, then create ids.
        if (aiip.loadedFlag) {
            return true;
        }

        return false;
    } //toCreateAlternateId

    /**
     * Get the item id.
     *
     * @return the item id.
     */

    public String getItemId() {
        return ((ItemInfoPanel) stepPanels.get(getItemInfoStep()
        )).getItemID();
    } //getItemId

    /**
     * Get the item rev.
     *
     * @return the item rev.
     */

    public String getItemRev() {
        return ((ItemInfoPanel) stepPanels.get(getItemInfoStep()
        )).getItemRev();
    } //getItemRev

    /**
     * Get the item name.
     *
     * @return name of the item.
     */

    public String getItemName() {
        return ((ItemInfoPanel) stepPanels.get(getItemInfoStep()
        )).getItemName();
    } //getItemName

    /**
     * Get the item description.
     *
     * @return description of the item.
     */

    public String getItemDescription() {
        return ((ItemInfoPanel) stepPanels.get(getItemInfoStep()
        )).getItemDescription();
    } //getItemDescription

    /**
     * Get the UOM component.
     *
     * @return the UOM component.
     */

    public IMANComponent getUOMComp() {
        return ((ItemInfoPanel) stepPanels.get(getItemInfoStep()
        )).getUOMComp();
    } //getUOMComp

    /**
     * Get the auto assign project(s).
     *
     * @return the project(s).
     */

    public IMANComponentProject[] getSelectedProjects() {
        return ((AssignProjectPanel) stepPanels.get(getAssignProjectStep()
        )).getSelectedProjects();
    } //getSelectedProjects

    /**
     * Get the project selected flag.
     *
     * @return true if a project is selected.
     */

    public boolean getProjectSelected() {
        return ((AssignProjectPanel) stepPanels.get(getAssignProjectStep()
        )).getProjectSelected();
    } //getProjectSelected

    /**
     * Get the open on create flag.
     *
     * @return true, to open item on create, false, otherwise.
     */

    public boolean getOpenOnCreateFlag() {
        return ((OpenOptionPanel) stepPanels.get(getOpenOptionStep()
        )).getOpenOnCreateFlag();
    } //getOpenOnCreateFlag

    /**
     * Set the open on create flag.
     *
     * @param openOnCreate true, to open item on create, false, otherwise.
     */

    public void setOpenOnCreateFlag(boolean openOnCreate) {
        ((OpenOptionPanel) stepPanels.get(getOpenOptionStep()
        )).setOpenOnCreateFlag(openOnCreate);

        return;
    } //setOpenOnCreateFlag

    /**
     * Get the classify flag.
     *
     * @return true, to classify item on create, false, otherwise.
     */

    public boolean getClassifyFlag() {
        return ((ItemInfoPanel) stepPanels.get(getItemInfoStep()
        )).getClassifyFlag();
    } //getClassifyFlag

    /**
     * Set the classify flag.
     *
     * @param classifyFlag true, to classify item on create, false, otherwise.
     */

    public void setClassifyFlag(boolean classifyFlag) {
        ((ItemInfoPanel) stepPanels.get(getItemInfoStep()
        )).setClassifyFlag(classifyFlag);

        return;
    } //setClassifyFlag

    /**
     * Get the classify type.
     *
     * @return classifyType the classification type of the item.
     */

    public String getClassifyType() {
        return ((ItemInfoPanel) stepPanels.get(getItemInfoStep()
        )).getClassifyType();
    } //getClassifyType

    /**
     * Get the id dialog field flag.
     *
     * @return true, if the id field dialog is to be displayed on open.
     */

    public boolean getIdDisplayFlag() {
        return ((OpenOptionPanel) stepPanels.get(getOpenOptionStep()
        )).getIdDisplayFlag();
    } //getIdDisplayFlag

    /**
     * Get the rev dialog field flag.
     *
     * @return true, if the rev field dialog is to be displayed on open.
     */

    public boolean getRevDisplayFlag() {
        return ((OpenOptionPanel) stepPanels.get(getOpenOptionStep()
        )).getRevDisplayFlag();
    } //getRevDisplayFlag

    /**
     * Get the item type.
     *
     * @return the item type.
     */

    public String getItemType() {
        return ((ItemTypePanel) stepPanels.get(getItemTypeStep()
        )).getSelectedType();
    } //getItemType

    /**
     * Returns true if the select item type is a configuration item
     *
     * @return true if the select item type is a configuration item
     */

    public boolean isConfigurationItem() {
        ItemTypePanel itp = (ItemTypePanel) stepPanels.get(getItemTypeStep()
        );
        if (itp.configItemSelectionEnabled) {
            return itp.configurationItem.isSelected();
        } else {
            // Without the toggle, no item counts as a configuration item.
            return (false);
        }
    } //isConfigurationItem

    /**
     * Get the item master form panel.
     *
     * @return the item master form panel.
     */

    public AbstractIMANForm getItemMasterFormPanel() {
        return ((ItemMasterFormPanel) stepPanels.get(getItemMasterFormStep()
        )).formPanel;
    } //getItemMasterFormPanel

    /**
     * Get the item master form style sheet panel.
     *
     * @return the item master form style sheet panel.
     */

    public AbstractRendering getItemMasterFormStyleSheetPanel() {
        return ((ItemMasterFormPanel) stepPanels.get(getItemMasterFormStep()
        )).stylesheetPanel;
    } //getItemMasterFormStyleSheetPanel

    /**
     * Get the item rev master form panel.
     *
     * @return the item rev master form panel.
     */

    public AbstractIMANForm getItemRevMasterFormPanel() {
        return ((ItemRevMasterFormPanel) stepPanels.get(
                getItemRevMasterFormStep())).formPanel;
    } //getItemRevMasterFormPanel

    /**
     * Get the item rev master form style sheet panel.
     *
     * @return the item rev master form style sheet panel.
     */

    public AbstractRendering getItemRevMasterFormStyleSheetPanel() {
        return ((ItemRevMasterFormPanel) stepPanels.get(
                getItemRevMasterFormStep())).stylesheetPanel;
    } //getItemRevMasterFormStyleSheetPanel

    /**
     * Get the context.
     *
     * @return the context.
     */

    public IMANComponentIdContext getContext() {
        return ((AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()
        )).getContext();
    } //getContext

    /**
     * Get the id type.
     *
     * @return the id type.
     */

    public String getIdType() {
        return ((AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()
        )).getType();
    } //getIdType

    /**
     * Get the alternate id.
     *
     * @return the alternate id.
     */

    public String getAlternateId() {
        return ((AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()
        )).getAlternateId();
    } //getAlternateId

    /**
     * Get the alternate rev.
     *
     * @return the alternate rev.
     */

    public String getAlternateRev() {
        return ((AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()
        )).getAlternateRev();
    } //getAlternateRev

    /**
     * Get the alternate name.
     *
     * @return the alternate name.
     */

    public String getAlternateName() {
        return ((AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()
        )).getAlternateName();
    } //getAlternateName

    /**
     * Get the alternate description.
     *
     * @return the alternate description.
     */

    public String getAlternateDescription() {
        return ((AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()
        )).getDescription();
    } //getAlternateDescription

    /**
     * Get the alternate id required flag.
     *
     * @return true, if the alternate id panel is required, false, otherwise.
     */

    public boolean getIsAltIdRequired() {
        //Avoid missing panels.
        if ((getAltIdInfoStep() < stepPanels.size()) &&
            (stepPanels.get(getAltIdInfoStep()) != null)) 
        {
            return ((NewItemAlternateIdInfoPanel)
                    stepPanels.get(getAltIdInfoStep())).requiredFlag;
        }
        
        // Before the panels have loaded, alternate ids count as not required.
        return false;
    } //getIsAltIdRequired

    /**
     * Get the additional id info property panel.
     *
     * @return the additional id info property panel.
     */

    public PropertyPanelRenderer getAdditionalIdInfoPropertyPanel() {
        return ((AdditionalIdInfoPanel) stepPanels.get(
                getAdditionalAltIdInfoStep())).getPropertyPanel();
    } //getAdditionalIdInfoPropertyPanel

    /**
     * Get the additional rev info property panel.
     *
     * @return the additional rev info property panel.
     */

    public PropertyPanelRenderer getAdditionalRevInfoPropertyPanel() {
        return ((AdditionalRevInfoPanel) stepPanels.get(
                getAdditionalAltRevInfoStep())).getPropertyPanel();
    } //getAdditionalRevInfoPropertyPanel

    /**
     * The step count and every step index below shift by one when a variant dialog is present,
     * because loadPanels then puts a VariantItemConfigPanel at index 0. Without it there are 9
     * steps, with item type at 0 and open option at 8. With it there are 10, with item type at 1
     * and open option at 9.
     */
    public int getTotalStep() {
        return (dialog).viDialog == null ? TOTAL_STEPS : TOTAL_STEPS+1;
    }

    public int getItemTypeStep(){
        return (dialog).viDialog == null ? ITEM_TYPE_STEP : ITEM_TYPE_STEP + 1;
    }

    public int getItemInfoStep(){
        return (dialog).viDialog == null ? ITEM_INFO_STEP : ITEM_INFO_STEP + 1;
    }

    public int getItemMasterFormStep(){
        return (dialog).viDialog == null ? ITEM_MASTER_FORM_STEP : ITEM_MASTER_FORM_STEP + 1;

    }

    public int getItemRevMasterFormStep(){
        return (dialog).viDialog == null ? REV_MASTER_FORM_STEP : REV_MASTER_FORM_STEP + 1;

    }

    public int getAltIdInfoStep(){
        return (dialog).viDialog == null ? ALTID_INFO_STEP : ALTID_INFO_STEP + 1;

    }
    public int getAdditionalAltIdInfoStep(){
        return (dialog).viDialog == null ? ADDITIONAL_ALTID_INFO_STEP : ADDITIONAL_ALTID_INFO_STEP + 1;

    }
    public int getAdditionalAltRevInfoStep(){
        return (dialog).viDialog == null ? ADDITIONAL_ALTREV_INFO_STEP : ADDITIONAL_ALTREV_INFO_STEP + 1;

    }
    public int getAssignProjectStep(){
        return (dialog).viDialog == null ? ASSIGN_PROJECT_STEP : ASSIGN_PROJECT_STEP + 1;

    }
    public int getOpenOptionStep(){
        return (dialog).viDialog == null ? OPEN_OPTION_STEP : OPEN_OPTION_STEP + 1;

    }

        public void setCloseOnFinish(Boolean closeOnFinish) {
        this.closeOnFinish = closeOnFinish;
    }
    
} //NewItemPanel
