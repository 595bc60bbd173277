package com.velnerix.iman.caese.commands.newcaeitem;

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
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardPanel;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * This is the panel used to create a CAE Item
 * It tracks all of the panels created for this wizard.
 * This is also used to run the operation.
 */

public class NewCAEItemPanel extends AbstractControlWizardPanel
{
  public Frame   parentFrame;                  // main application frame
  public IMANSession session = null;                  // actual session
  public NewCAEItemDialog   dialog;                 //  dialog for this panel
  
  // Panels displayed in wizard control for new/existing item
  public CAEItemTypesPanel itemTypePanel;             // panel for selecting item type
  public CAEItemInfoPanel  itemInfoPanel;             // item info panel (id, name, description)  for new item

  // Item master form panels
  public SolverParamPanel solverParamPanel;           // solver parameter panel
  
  public CAEItemMasterFormPanel itemMasterPanel;      // item master form panel (properties)
  public CAEItemRevMasterFormPanel itemRevMasterPanel;
  
  // DatasetReference form panels
  public CAEDatasetPanel datasetPanel;                // dataset panel
  
  // CAEReferences references for an Item.
  public CAEReferencesPanel referencesPanel;         // referenced components to this item
  
  // DerivativeCADReferences references for an CAEGeo.
  public DerivativeCADRefPanel derCADRefPanel;         // referenced components to this CAEGeo
  
  // SourceReps references for an Item.
  
  public SourceRepRefPanel srcRepRefPanel;         // referenced components to this item
  
  // ModelReferenceSystemReferences references for an CAEAnalysis.
  public CAEModelReferencePanel modelRefPanel;         // referenced components to this CAEAnalysis
  
  // ResultOfReferenceSystemReferences references for an CAEAnalysis.
  public CAEResultReferencePanel resRefPanel;         // referenced components to this CAEAnalysis
   // Assign Project
  public CAEAssignProjectPanel assignProjectPanel;
  
  // Open Option
  public CAEOpenOptionPanel openOptionPanel;          // open option panel
  
  public CAEItemFinishPanel finishPanel;           // finish panel 

  /**
   * Null until a type is picked in the tree; several methods call equalsIgnoreCase on it and rely
   * on a surrounding catch.
   */
  public  String selectedItemType=null;               // selected Item type

  public IMANComponent newComponent = null;          // New IMAN component that was created.
  public IMANComponentIdentifier[]   newIds = null;             // New IMAN alternate ids that was created.
  public String[] idAutoGenerateTypes = null;  // item types that autogenerate ids
  public boolean createItemSameType = false;
  
  public String origItemType = null;                  // original item type
  public boolean markpointSet = false;                // if the markpoint has been set
  public CAEItemAlternateIdInfoPanel altIdInfoPanel; // alternate id info panel
  public AdditionalIdInfoPanel additionalAltIdInfoPanel; // additional ID info panel
  public AdditionalRevInfoPanel additionalAltRevInfoPanel;  // additional REV info panel.
  
  protected boolean contextFlag = true;               // false when there are no alternate id contexts

  /**
   * Step numbers are indexes into stepPanels, so they must follow the order in which loadPanels
   * adds the panels, from 0 to 15. TOTAL_STEPS equals that count of 16, and finishPanel is never
   * added to the list.
   */
  private final static int TOTAL_STEPS = 16;
  private final static int ITEM_TYPE_STEP = 0;
  private final static int ITEM_INFO_STEP = 1;
  private final static int SOLVER_PARAM_STEP = 2;
  private final static int ITEM_MASTER_FORM_STEP = 3;
  private final static int REV_MASTER_FORM_STEP = 4;
  private final static int ALTID_INFO_STEP = 5;
  private final static int ADDITIONAL_ALTID_INFO_STEP = 6;
  private final static int ADDITIONAL_ALTREV_INFO_STEP = 7;
  private final static int DEFINE_DATA_STEP = 8;
  private final static int REFERENCES_STEP = 9;
  private final static int DER_CAD_REFERENCES_STEP = 10;
  private final static int SOURCE_REP_REFERENCES_STEP = 11;
  private final static int MODEL_REP_REFERENCES_STEP = 12;
  private final static int RESULT_REP_REFERENCES_STEP = 13 ;  
  private final static int ASSIGN_PROJECT_STEP = 14 ;
  private final static int OPEN_OPTION_STEP = 15;
  
  public static final String AUTO_GENERATE_ID = "ITEM_autogenerate_id";
  public static int IM_FORM = 0 ;
  public static int IRM_FORM = 1;
  
  
  /** current step is the step since last finish */
  public int      currentStep                  = 0;
  public int      previousStep                 = 0;
  public boolean  additionalIdInfo             = false;

  public boolean additionalRevInfo = false;

  protected Boolean closeOnFinish=null;   // flag for whether the panel should close when
                                          // the operation is done.
  public boolean  panelLoaded=false;      // flag for whether the panel has been loaded before
  public IMANComponentItemType  itemType =null;      // item type
  public int markPoint=0;
  public boolean createNewCAEItem=false;
    // mouse		   listeners to save
	protected MouseListener[] mouselisteners;

	public static final String EXISTING_APPLICATION_USAGE = "CAE_enable_ase_application";
  /**
   * Create a new ItemPanel.
   */
  public NewCAEItemPanel(Frame frame, IMANSession aSession, NewCAEItemDialog aDialog)
  {
     // Defaults closeOnFinish to false, so a successful create returns to the home panel instead
     // of closing.
     this( frame, aSession, aDialog, new Boolean(false) );
  }
  /**
   * Create a new ItemPanel.
   */
  public NewCAEItemPanel(Frame frame, IMANSession aSession, NewCAEItemDialog aDialog, Boolean closeFlag)
  {
    super( new Boolean(true) );
    parentFrame = frame;
    session = aSession;
    dialog  = aDialog;
    closeOnFinish = closeFlag;
    
    // Preferences are read before panel loading is queued, so auto-generation settings exist when
    // the info step first shows.
    getPreferenceSettings();

    // Call up the panels
    loadControlPanels();
  }

    /** load the different control panels */
    public void loadControlPanels()
    {
        if (Debug.isOn("NewCAEItem")) System.out.println("NewCAEItemPanel::loadControlPanels()");
        
        Registry r = Registry.getRegistry(this);
        
        // Panel loading is queued as a session operation, with the wait cursor shown only while it
        // runs.
        session.queueOperation(new AbstractAIFOperation(r.getString("loadingPanels")){
			public void executeOperation(){
				 setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				 NewCAEItemPanel.super.loadControlPanels();
				 setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
        
    }


  /** load the different control panels */
  public void loadPanels()
  {
    if (Debug.isOn("NewCAEItem")) System.out.println("NewCAEItemPanel::loadPanels()");
    
    if(stepPanels == null)stepPanels = new ArrayList();

    // Item type panel     
    itemTypePanel = new CAEItemTypesPanel(parentFrame, session, this);
    stepPanels.add(itemTypePanel);
    
    // Item info panel
    itemInfoPanel = new CAEItemInfoPanel(parentFrame, session, this);
    stepPanels.add(itemInfoPanel);
    
    // Item object dependent panels
    solverParamPanel = new SolverParamPanel(parentFrame, session,this);
    stepPanels.add(solverParamPanel);    
     
    itemMasterPanel = new CAEItemMasterFormPanel(parentFrame, session, this);
    stepPanels.add(itemMasterPanel);
    
    itemRevMasterPanel = new CAEItemRevMasterFormPanel(parentFrame, session, this);
    stepPanels.add(itemRevMasterPanel);
    
    altIdInfoPanel = new CAEItemAlternateIdInfoPanel(parentFrame, session, this);
    stepPanels.add(altIdInfoPanel);
    
    additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame,session,this);
    stepPanels.add(additionalAltIdInfoPanel );
 
    additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame,session,this);
    stepPanels.add(additionalAltRevInfoPanel );

    datasetPanel = new CAEDatasetPanel(parentFrame, session, this );
    stepPanels.add(datasetPanel);
  
    referencesPanel = new CAEReferencesPanel(parentFrame, session, this );
    stepPanels.add(referencesPanel);
    
    derCADRefPanel = new DerivativeCADRefPanel(parentFrame, session, this );
    stepPanels.add(derCADRefPanel);

 
    srcRepRefPanel = new SourceRepRefPanel(parentFrame, session, this );
    stepPanels.add(srcRepRefPanel); 
    
    modelRefPanel = new CAEModelReferencePanel(parentFrame, session, this );
    stepPanels.add(modelRefPanel);
    
    resRefPanel = new CAEResultReferencePanel(parentFrame, session, this );
    stepPanels.add(resRefPanel);
    
    assignProjectPanel = new CAEAssignProjectPanel( parentFrame, session, this );
    stepPanels.add(assignProjectPanel);
    
    
    openOptionPanel = new CAEOpenOptionPanel( parentFrame, session, this );
    stepPanels.add(openOptionPanel);
    
    // Finish Panel
    finishPanel = new CAEItemFinishPanel(parentFrame, session,this);
  
    // Add the listener for the type tree panel so we can get information.
    ((CAEItemTypesPanel)stepPanels.get(getItemTypeStep())).typesTree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
    	String thisitem =  ((CAEItemTypesPanel)stepPanels.get(getItemTypeStep())).getItemType();
    	
        // Picking the same type again returns here, so the id, rev and type-dependent form panels
        // are not reset.
        if((selectedItemType != null) && 
             (selectedItemType.equals(thisitem)))  return;
        try  // to catch initialization mess
        {
          // Set before the label changes below, which branch on it.
          selectedItemType = thisitem;         
          
          // dataset panel label depends on the type
          if(selectedItemType.equalsIgnoreCase("CAEGeometry")){
        	  srcRepRefPanel.addButton.setEnabled(true);  
              datasetPanel.solverLabel.setText("Pre-Processor :"); 
        	}else if (selectedItemType.equalsIgnoreCase("StructureMap")) {
        		datasetPanel.solverLabel.setText(""); 
        	}else{
        	   srcRepRefPanel.addButton.setEnabled(false);
               datasetPanel.solverLabel.setText("Solver :"); 
        	}
                              	
          // Clean up old values.
          if(itemInfoPanel != null)
          {
            itemInfoPanel.idTextField.setText("");
            itemInfoPanel.revTextField.setText("");
          }           
          dialog.dialogIcon.setText(selectedItemType);          
          itemTypeSelected();
        }
        catch(Exception ex)
        {
        }
      }
    });

    // The combo box for additional ids needs to have an
    // item listener on it so panels get added as the selected
    // item gets changed.
    altIdInfoPanel.typeComboBox.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          // The revision check below uses this id type with "Rev" appended.
          String type = getIdType();
          try
          {
            // Check the additional id information.
            additionalIdInfo =
              ((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).
                isThereAdditionalIdInfo(type);
          
            boolean required =((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).
                  isRequired(); 
  
            WizardControlLabel cl = getControlLabel(getAdditionalAltIdInfoStep());
            if (cl != null)
               ((WizardControlLabel)controlLabels.get(getAdditionalAltIdInfoStep())).setRequired( required );
     
            // Check the additional revision information.
            additionalRevInfo = ( (AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).
              isThereAdditionalRevInfo(type+"Rev");
  
             required =( (AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).
                  isRequired(); 
  
            WizardControlLabel cl1 = getControlLabel(getAdditionalAltRevInfoStep());
            if (cl1 != null)
              ((WizardControlLabel)controlLabels.get(getAdditionalAltRevInfoStep())).setRequired( required );
          }
          catch (Exception ex) { MessageBox.post(parentFrame, ex); }
          }
      });
  }
  
  
  /** fill in preference values for idAutoGenerateTypes
   * 
   */
  public void getPreferenceSettings(){
	  Object test = null;
	  IMANPreferenceService prefservice ;
	  
	  try {
		prefservice = session.getPreferenceService();
	} catch (IMANException e) {		
		// Without a preference service, no type auto-generates ids.
		return;
	}
	
	// get item types that should autogenerate ids
	try{
		// On any failure idAutoGenerateTypes stays null, and afterSetPanel then never
		// auto-generates ids.
		idAutoGenerateTypes = prefservice.getStringArray(IMANPreferenceService.IMAN_preference_site, AUTO_GENERATE_ID);
	}catch (IMANException ex){
	}
  }
  
  /** do any last minute setting of GUI values */
  public void afterLoadControlPanels()
  {
	if (Debug.isOn("NewCAEItem")) System.out.println("NewCAEItemPanel::afterLoadControlPanels()");
	 
	// disable all controls till item type is selected
	for(int i = getItemTypeStep() + 1; i < getTotalStep(); i++)
	{
	   // Every step after the type step stays disabled until a type is chosen; itemTypeSelected
	   // and isPerformable enable them.
	   if(getControlLabel(i) != null) getControlLabel(i).setEnabled(false);
	}
	
	// These steps start hidden and are shown per type as the user moves through the wizard.
	getControlLabel(getSolverParamStep()).setVisible(false);
	getControlLabel(getReferencesStep()).setVisible(false);
	getControlLabel(getDerCADRefStep()).setVisible(false);
	getControlLabel(getSrcRepRefStep()).setVisible(false);
	getControlLabel(getModelRefStep()).setVisible(false);
	getControlLabel(getResRefStep()).setVisible(false);
	 
  }

  /**
   * Verify that we can go to a different panel.
   * @param theStep to check
   * @return true if valid... false if new step is not allowed.
   */
  public boolean beforeSetPanel(int theStep)
  {
	  boolean dataOK = true;
    // Re-selecting the current step is always allowed and skips every save and check below.
    if(step == theStep) return true;
    // Leaving a master form step saves it first; a refused save keeps the user on that form.
    if ((step == getItemMasterFormStep()) && ( !saveForms ( IM_FORM )) )
       return false;

    if ((step == getItemRevMasterFormStep()) && ( !saveForms ( IRM_FORM )) )
       return false;

    
    // save any alternate ids that were not required
    if(!((CAEItemAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep())).isRequired(getItemType())
    	&& isLastPanelForAltId() && (getContext() != null) ) {
    	// Non-required alternate ids are saved only when leaving the last enabled alternate-id
    	// panel with a context chosen; a refused save blocks the move.
    	if ( (!saveAltIds()) )
    		return false;
    }
    
    // Check to see if there is at least an item some place that we can
    // create against.
    if((newComponent == null) && 
        ((theStep == getAltIdInfoStep()) || 
         (theStep == getAdditionalAltIdInfoStep()) ||
         (theStep == getAdditionalAltRevInfoStep()) )
      )
    {
      //Check to see if we can create a new component
      boolean createdNewItem = createNewComponent();
      // Entering any alternate-id step first creates the item, because the ids are attached to it.
      // If creation fails, the move is refused.
      if (!createdNewItem)
        return false;
    }  
    
    if ( theStep == getSolverParamStep() ) {
    	int selected = 0;
    	 if((solverParamPanel.getSolver() != null))
   		   selected = 1;
    	 
    	 getControlLabel(getDatasetStep()).setEnabled(selected == 1);
    	 getControlLabel(getReferencesStep()).setEnabled(selected == 1);  
    	 
    	 getControlLabel(getDerCADRefStep()).setEnabled(false);
    	 getControlLabel(getDerCADRefStep()).setVisible(false);
    	 getControlLabel(getSrcRepRefStep()).setEnabled(false);
    	 getControlLabel(getSrcRepRefStep()).setVisible(false);
    	 
    	 getControlLabel(getModelRefStep()).setEnabled(false);
    	 getControlLabel(getModelRefStep()).setVisible(false);
    	 getControlLabel(getResRefStep()).setEnabled(false);
    	 getControlLabel(getResRefStep()).setVisible(false);    	 
    }
    if ( theStep == getItemMasterFormStep() ) {
      ((CAEItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).loadFormPanel();
      
      getControlLabel(getDerCADRefStep()).setEnabled(false);
 	  getControlLabel(getDerCADRefStep()).setVisible(false);
 	  getControlLabel(getSrcRepRefStep()).setEnabled(false);
 	  getControlLabel(getSrcRepRefStep()).setVisible(false);
 	  
 	  getControlLabel(getModelRefStep()).setEnabled(false);
 	  getControlLabel(getModelRefStep()).setVisible(false);
 	  getControlLabel(getResRefStep()).setEnabled(false);
 	  getControlLabel(getResRefStep()).setVisible(false);    	 
    }
    if ( theStep == getItemRevMasterFormStep() ) {
    	 ((CAEItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).loadFormPanel();
    	  getControlLabel(getDerCADRefStep()).setEnabled(false);
     	  getControlLabel(getDerCADRefStep()).setVisible(false);
     	  getControlLabel(getSrcRepRefStep()).setEnabled(false);
     	  getControlLabel(getSrcRepRefStep()).setVisible(false);
     	  
     	  getControlLabel(getModelRefStep()).setEnabled(false);
     	  getControlLabel(getModelRefStep()).setVisible(false);
     	  getControlLabel(getResRefStep()).setEnabled(false);
     	  getControlLabel(getResRefStep()).setVisible(false);    	  
    }
    if ( theStep == getDatasetStep() ) {
    	 getControlLabel(getDerCADRefStep()).setEnabled(false);
     	 getControlLabel(getDerCADRefStep()).setVisible(false);
     	 getControlLabel(getSrcRepRefStep()).setEnabled(false);
     	 getControlLabel(getSrcRepRefStep()).setVisible(false);
     	  
     	 getControlLabel(getModelRefStep()).setEnabled(false);
     	 getControlLabel(getModelRefStep()).setVisible(false);
     	 getControlLabel(getResRefStep()).setEnabled(false);
     	 getControlLabel(getResRefStep()).setVisible(false);   
    }
    if ( theStep == getReferencesStep() ) {
    	if ( selectedItemType.equalsIgnoreCase("CAEAnalysis") ) {
    		getControlLabel(getModelRefStep()).setEnabled(true);
    		getControlLabel(getModelRefStep()).setVisible(true);
    		getControlLabel(getResRefStep()).setEnabled(true);
    		getControlLabel(getResRefStep()).setVisible(true);
    	} else {
    		getControlLabel(getDerCADRefStep()).setVisible(true);
    		getControlLabel(getDerCADRefStep()).setEnabled(true);
    		getControlLabel(getSrcRepRefStep()).setVisible(true);
    		getControlLabel(getSrcRepRefStep()).setEnabled(true);
    	}
    }
    
    // validate the reference panel
    if ( step == getSrcRepRefStep()) {
    	// The reference panels are validated only when leaving them. dataOK gates the label reset
    	// for the project step and the final result.
    	dataOK = ((SourceRepRefPanel)stepPanels.get(getSrcRepRefStep())).validateData();
    }
	
    if ( step == getDerCADRefStep()) {
    	dataOK = ((DerivativeCADRefPanel)stepPanels.get(getDerCADRefStep())).validateData();
    }
    if ( step == getModelRefStep()) {
    	dataOK = ((CAEModelReferencePanel)stepPanels.get(getModelRefStep())).validateData();
    }
    
    if ( step == getResRefStep()) {
    	dataOK = ((CAEResultReferencePanel)stepPanels.get(getResRefStep())).validateData();
    }
    
    if (  dataOK && (theStep == getAssignProjectStep()) ) {
	  getControlLabel(getDerCADRefStep()).setEnabled(false);
 	  getControlLabel(getDerCADRefStep()).setVisible(false);
 	  getControlLabel(getSrcRepRefStep()).setEnabled(false);
 	  getControlLabel(getSrcRepRefStep()).setVisible(false);
 	  
 	  getControlLabel(getModelRefStep()).setEnabled(false);
 	  getControlLabel(getModelRefStep()).setVisible(false);
 	  getControlLabel(getResRefStep()).setEnabled(false);
 	  getControlLabel(getResRefStep()).setVisible(false);
 	  
    }
    
    // Ids are created once before either additional-info step is shown; those steps read newIds[0]
    // and newIds[1].
    if((newIds == null) && 
        ((theStep == getAdditionalAltIdInfoStep()) ||
         (theStep == getAdditionalAltRevInfoStep())))
    {
      //Create a new id for this component.
      if ( (!createNewIds()) )
        return false;
    }
    if (theStep == getAltIdInfoStep() ) {
      //Check to see if there are contexts to which we may save a new secondary a id.
      if ( (! ((CAEItemAlternateIdInfoPanel)stepPanels.get( theStep )).loadContexts() ) )
      {
        // With no context to save to, contextFlag stays false so isPerformable keeps the step's
        // label disabled, and the move is refused.
        contextFlag = false;
        validateNextButton(theStep);
        return false;
      }
    }
    // Index 0 holds the id and index 1 holds the revision id; compare loadPanel(newIds[1]) below.
    if (theStep == getAdditionalAltIdInfoStep()) {
       ((AdditionalIdInfoPanel)stepPanels.get(theStep)).loadPanel( newIds[0]);
    }
    if (theStep == getAdditionalAltRevInfoStep()) {
       ((AdditionalRevInfoPanel)stepPanels.get(theStep)).loadPanel(newIds[1]);
    }
    // Leaving item info for anything except the type step requires valid item info, whatever the
    // checks above decided.
    if ((step == getItemInfoStep()) && (theStep != getItemTypeStep()) )
    {
      return ((CAEItemInfoPanel)stepPanels.get(getItemInfoStep())).isPerformable();
    }

    return dataOK;
  }

  /**
   * After the step panel has been set, do anything we need.
   *
   * @param theStep  the current step to set the panel for
   */
  public void afterSetPanel(int theStep)
  {
    if (theStep == getItemInfoStep()){
    	  final CAEItemInfoPanel itemInfoP = (CAEItemInfoPanel)stepPanels.get(theStep);
     	  itemInfoP.idTextField.requestFocus();
    	if(( !getItemId().equals("") ) && ( !getItemRev().equals(""))  )
        	return;
    	// autogenerate if required
		 if ((idAutoGenerateTypes != null)
				&& (idAutoGenerateTypes.length > 0)) {
			 for (int i = 0; i < idAutoGenerateTypes.length; i++) {
				// A case-sensitive match against the preference list, while type checks elsewhere
				// ignore case.
				if (selectedItemType.equals(idAutoGenerateTypes[i])) {	
					itemInfoP.getAssignedIds();
		    		// Deferred so the name field gets focus after the id field request above has
		    		// been handled.
		    		SwingUtilities.invokeLater(new Runnable(){
		    			public void run() {
		    				itemInfoP.nameTextField.requestFocus();
		    			}
		    		});
					break;
				}
			}
		} 
    }
    if(theStep == getAltIdInfoStep()){
      // let the panel know the field has been lodade so it won't go and load it.
      ((CAEItemAlternateIdInfoPanel)stepPanels.get(theStep)).setLoadedFlag(true);
    }
    if ( theStep == getSolverParamStep()) {
    }
    
    if ( theStep == getItemRevMasterFormStep() ) {
    	if ( selectedItemType.equalsIgnoreCase("CAEAnalysis") ) {

	    try{
	    	// Only the analysis type copies the chosen solver into the revision form; panel errors
	    	// are ignored.
	    	if (( solverParamPanel.getSolver()  != null  ) ) {
    		
	    	    	itemRevMasterPanel.setSolverName( solverParamPanel.getSolver() );
	    	}
	    	itemRevMasterPanel.setVersionName();
	     }catch (Exception ex) {
		 	      // do nothing since the panels may not have been loadede
		 	}
    	}
       
    }

    if ( theStep == getDatasetStep() ) {
    	
    	if ( selectedItemType.equalsIgnoreCase("CAEAnalysis") ) {
	    		datasetPanel.solverFieldLabel.setText ( itemRevMasterPanel.getSolverNameAnalysis() );
	    }
	    else if ( selectedItemType.equalsIgnoreCase("CAEGeometry") ) {
	    		datasetPanel.solverFieldLabel.setText ( itemRevMasterPanel.getPreProcessorName() );
	    } else if ( selectedItemType.equalsIgnoreCase("CAEResult") ) {
	    		datasetPanel.solverFieldLabel.setText ( itemRevMasterPanel.getSolverNameResult() );
	    } else {
	    	datasetPanel.solverFieldLabel.setText ( itemRevMasterPanel.getSolverName() );
	    }
	    // An empty dataset name defaults to id/rev, for example "000123/A".
	    if ( datasetPanel.getName().equalsIgnoreCase("") ) {
	    	String defaultName = itemInfoPanel.getItemID()+"/"+ itemInfoPanel.getItemRev();
	    	datasetPanel.setDefaultName( defaultName );
	    }
    }
    	
    // the references step itself is skipped in the direction of travel
    if(theStep == getReferencesStep()) {
    	// The references step is skipped in whichever direction the user is travelling. Arriving
    	// from step 8 sets previousStep to 10 and calls next(). Arriving from steps 10 to 13 sets
    	// previousStep to 8 and calls back(). Arriving from step 14 or higher falls into the else
    	// branch and also moves forward.
    	if ( previousStep >= getReferencesStep() && previousStep < getAssignProjectStep() ) {
	    	if ( previousStep > getReferencesStep() && previousStep < getAssignProjectStep() ) {
	    	  previousStep = theStep - 1;
	    	  back();
	    	  return;
    	    }
    	} else {
    		previousStep = theStep + 1;
    	    next();
    	    return;
    	}
    }
    // Runs only when no skip happened; the skip branches set previousStep themselves before
    // moving.
    previousStep = theStep;

  }

  /**
   * Called after making a selected item type
   */
  public void itemTypeSelected()
  {
    if (Debug.isOn("NewCAEItem")) System.out.println("NewCAEItemPanel::itemTypeSelected():type=" + selectedItemType);

   // panels with dependent info on the type
   
    itemMasterPanel = new CAEItemMasterFormPanel(parentFrame, session, this);
    // Form panels depend on the type, so they are rebuilt and replace the entries at their fixed
    // indexes.
    stepPanels.set(getItemMasterFormStep(), itemMasterPanel );
    
    itemRevMasterPanel = new CAEItemRevMasterFormPanel(parentFrame, session, this);
    stepPanels.set(getItemRevMasterFormStep(), itemRevMasterPanel );

    Registry r = Registry.getRegistry(this);
    // Label updates run as a queued operation; panelLoaded stays false until the operation
    // completes.
    session.queueOperation( new AbstractAIFOperation(r.getString("updatingPanels")){			  
		public void executeOperation(){
			panelLoaded=false;
		    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    
		 // Enable panels for which there is an item type selected
		    // and disable the ones for which there is no item type selected
		    getControlLabel( getItemInfoStep() ).setEnabled( selectedItemType != null );
		    getControlLabel( getAssignProjectStep() ).setEnabled( selectedItemType != null );
			getControlLabel( getOpenOptionStep() ).setEnabled( selectedItemType != null );
		    
		    boolean required = ((CAEItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep() )).isRequired( selectedItemType);
		    
		    
		    ((WizardControlLabel)controlLabels.get(getAltIdInfoStep() ) ).setRequired( required );
		    
		    // set alternate Id panel permissions
		    if(!required)
		    {
		      // The alternate-id step is disabled only when the type has no contexts and the
		      // NoAltIdRule cookie exists.
		      boolean isNoneContext = Cookie.exists("NoAltIdRule", true);
		      try
		      {
		        IMANComponentType typ = session.getTypeComponent( selectedItemType );
		        IMANComponentIdContext [] contextList = ((CAEItemAlternateIdInfoPanel)stepPanels.
		            get( getAltIdInfoStep() )).getContextList(typ);
		        
		        // Get the list of valid ID contexts for the selected component type.
		        if ( ((contextList == null) || (contextList.length == 0)) && isNoneContext)
		        {
		          // Disable the panel
		          // NO Alternate ID Contexts for this component.
		          getControlLabel(getAltIdInfoStep()).setEnabled( false );
		          contextFlag = false;
		        }
		        else
		        {
		          getControlLabel(getAltIdInfoStep()).setEnabled( true );
		          contextFlag = true;
		        }
		      }
		      catch (IMANException e)
		      {
		        if (Debug.isOn("NewItem")) Debug.printStackTrace( e );
		      }
		    }

              // Only if we have a selected type.
		    if( selectedItemType != null )
		    {
		      // get required flags for item and revision master forms
		      CAEItemMasterFormPanel im = ((CAEItemMasterFormPanel) stepPanels.get(getItemMasterFormStep() ));
		      required = im.isRequired( selectedItemType );    
		      WizardControlLabel wizardCL =(WizardControlLabel)controlLabels.get(getItemMasterFormStep() );
		      wizardCL.setRequired( required );
		      CAEItemRevMasterFormPanel irm = ((CAEItemRevMasterFormPanel) stepPanels.get(getItemRevMasterFormStep() ));
		     
		      required = irm.isRequired( selectedItemType );
		      wizardCL =(WizardControlLabel)controlLabels.get(getItemRevMasterFormStep() );
		      wizardCL.setRequired( required );
		      
		      ((CAEItemInfoPanel)stepPanels.get(getItemInfoStep())).itemTypeSelected();
		
		    }

		    // The result type has no solver, references or dataset steps at this point.
		    if ( selectedItemType.equalsIgnoreCase("CAEResult")  ) {
		      getControlLabel(getSolverParamStep() ).setVisible( false ); 
		      getControlLabel(getSolverParamStep() ).setEnabled( false );
		      getControlLabel(getReferencesStep() ).setVisible( false ); 
		      getControlLabel(getReferencesStep() ).setEnabled( false );
		      getControlLabel(getDatasetStep() ).setEnabled( false );
		    }else if ( selectedItemType.equalsIgnoreCase("CAEAnalysis")  ) {
		      	  Registry r = Registry.getRegistry(this);
		      	  getControlLabel(getSolverParamStep() ).setVisible( true );        	 
 		      	  getControlLabel(getDatasetStep() ).setEnabled( false );
 		      	   try { 		      	
 		      		if ( session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,NewCAEItemPanel.EXISTING_APPLICATION_USAGE).equalsIgnoreCase("true") ) {
 		      	      MessageBox.post( r.getString("applicationMismatchError"),
  			              			   r.getString("applicationMismatchError.TITLE"),
  			              			   MessageBox.WARNING); 
 		      		  // When the preference is "true", a message is shown and the operation
 		      		  // returns before panelLoaded is set back to true and before the reference
 		      		  // labels below are reset.
 		      		  NewCAEItemPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
 		      		  return;
	      		   }	
 		      	   } catch (Exception ex) {
 		      		 
  		      	   }      	  
          	} else {
			   	getControlLabel(getSolverParamStep() ).setVisible( false ); 
			   	getControlLabel(getSolverParamStep() ).setEnabled( false ); 
			   	getControlLabel(getDatasetStep() ).setEnabled( false );
			   	getControlLabel(getReferencesStep() ).setEnabled( false );
			}
		      
	         getControlLabel(getReferencesStep() ).setEnabled( false );
	         getControlLabel(getReferencesStep() ).setVisible( false );
	         
	         getControlLabel(getDerCADRefStep() ).setEnabled( false );
        	 getControlLabel(getDerCADRefStep() ).setVisible( false );
        	 getControlLabel(getSrcRepRefStep() ).setEnabled( false );
        	 getControlLabel(getSrcRepRefStep() ).setVisible( false );
        	 
        	 getControlLabel(getModelRefStep() ).setEnabled( false );
        	 getControlLabel(getModelRefStep() ).setVisible( false );
        	 getControlLabel(getResRefStep() ).setEnabled( false );
        	 getControlLabel(getResRefStep() ).setVisible( false ); 
	     	 
		    panelLoaded=true;  
		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	});
    
  }

  /**
   * Method from control panel
   * @param   - The step we want to go to.
   */
  public void controlLinkClicked(final int goTo)
  {
	 // Deferred to the event queue, so the link click finishes before navigation starts.
	 SwingUtilities.invokeLater(new Runnable(){
		 public void run() {
			 NewCAEItemPanel.super.controlLinkClicked(goTo);
		 }
	 });
  }

  /**
   * Validates the current panels and runs the finish operation
   */
  public void finish()
  {
	    if (Debug.isOn("NewCAEItem")) System.out.println("NewCAEItemPanel::finish()");
	    // The id is validated only when no item has been created yet; an existing item already
	    // passed that check.
	    if (( newComponent == null) && (!((CAEItemInfoPanel)stepPanels.get(getItemInfoStep())).validateId() ) )
	    {
	    	setPanel(getItemInfoStep());
	      return;
	    }
	    
	    // The reference panels are checked only when finishing from them; any other step was
	    // checked when it was left.
	    if ( (step == getDerCADRefStep())   && ( !derCADRefPanel.validateData() ) )
	    {
	    	setPanel(getDerCADRefStep());
		      return;
		}
	    if ( (step == getSrcRepRefStep())   && ( !srcRepRefPanel.validateData() ) )
	    {
	    	setPanel(getSrcRepRefStep());
		      return;
		}
	    
	    if ( (step == getModelRefStep())   && ( !modelRefPanel.validateData() ) )
	    {
	    	setPanel(getModelRefStep());
		      return;
		}
	    
	    if ( (step == getResRefStep())   && ( !resRefPanel.validateData() ) )
	    {
	    	setPanel(getResRefStep());
		      return;
		}
	    
 	    
	    ((CAEOpenOptionPanel)stepPanels.get(getOpenOptionStep())).saveSetting();
	    // save the current step, needed for successful revise operation.  
	    currentStep = step;
	    
	    // The finish panel replaces the wizard content before the forms on the current step are
	    // saved.
	    loadFinishPanel();
	    
	    // save the forms.
	    if ( step == getItemMasterFormStep() ) {
	    	if ( !saveForms( IM_FORM ) ) {
	    		setPanel(getItemMasterFormStep());
	    		return;
	    	}
	    }
	    if ( step == getItemRevMasterFormStep() ) {
	    	if ( !saveForms( IRM_FORM ) ) {
	    		setPanel(getItemRevMasterFormStep());
	    		return;
	    	}
	    }
	    
	    // The mouse listeners are restored after the operation starts so the type tree responds on
	    // the next run.
	    dialog.startCommandOperation();
		// enable mouse listeners
		CAEItemTypesPanel panel = (CAEItemTypesPanel)stepPanels.get(getItemTypeStep());
		if ( mouselisteners != null ) {
	         for ( int i=0;i<mouselisteners.length;i++) {
	        	 panel.typesTree.addMouseListener(mouselisteners[i]);
	         }
	         mouselisteners = null;
	   	}
  }

  /**
   * Load the panel so user can see what operations we are running
   */
  public void loadFinishPanel()
  {
    Registry r  = Registry.getRegistry(this);
    
    ArrayList steps = new ArrayList();

    // do we need to create a new component
    if ( newComponent == null ) {
      // The id check and creation steps are listed only when no item exists yet.
      steps.add( r.getString("checkingIds") );    
      steps.add( r.getString("creatingNewCAEComponent") );
    }

    // populate the form steps are fixed
    steps.add( r.getString("populatingTheForm") );
      
    if ( toCreateAlternateId() ) {
        steps.add( r.getString("creatingAlteranteIds") );
    }
    
    if ( getAttachedDataset() ) {
    	steps.add( r.getString("attachingDataset") );
    }
    
    if ( toCreateRelation() ) {
    	steps.add( r.getString("creatingRelations") );
    }
   
    // paste the new item    
    steps.add( r.getString("pastingNewCAEItem") );
    
    if ( getProjectSelected() ) {
    	steps.add( r.getString("assigningProjects") );
    }
    
    if ( getOpenOnCreateFlag() ) {
    	steps.add( r.getString("openingNewCAEComponent") );
    }
 
    String[] theSteps = new String[0];
    theSteps = (String[]) steps.toArray(theSteps);

    finishPanel.setSteps(theSteps);

    // replace the content with the finish panel
    contentPanel.removeAll();
    contentPanel.add("unbound.bind.left.top", finishPanel);
    
    validate();
    repaint();
  }

 /**
  * If in the process of creating a revision, we are canceling
  * we need to remove any components that may have been created during
  * this creation process.  So if the newComponent field is not null, then
  * we need to try and delete it.
  */
  public void close()
  {
    if (dialog != null)
    {
      try
      {
        // Cancelling removes what this wizard created: the first alternate id, then the item.
        // After that it rolls back to the markpoint.
        if (newComponent != null)
        {
          if (Debug.isOn("NewCAEItem"))
            System.out.println("NewCAEItemPanel::close(): delete the new cae item.");

          // If there are new alternate ids, then delete them up.
          if (newIds != null)
            newIds[0].delete();//Only first one. 

          newComponent.delete();
        }
        
        // Rollback happens only if a markpoint was placed and not yet forgotten by endOperation.
        if (markpointSet && (itemType != null))
        {
          itemType.rollToMarkpoint(markPoint);
          markpointSet = false;
        }
      }
      catch (IMANException e)
      {
        if (Debug.isOn("NewCAEItem")) e.printStackTrace();

        MessageBox.post(parentFrame, e);
      }

      dialog.setVisible(false);
      dialog.dispose();
    }
    
    super.close();
  }

  /** Create a new IMAN Component based on the item type and name*/
  public boolean createNewComponent()
  {
	CAEItemInfoPanel itemInfoP = ((CAEItemInfoPanel)stepPanels.get(getItemInfoStep()));          
	if ( !itemInfoP.validateId() ) {
		((CAEItemInfoPanel)stepPanels.get(getItemInfoStep())).idTextField.requestFocus();
		return false;	
	}
    Registry r  = Registry.getRegistry(this);
	session.setStatus(r.getString("creatingNewCAEComponent")+"...");
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {   	  	     
      itemType = (IMANComponentItemType) session.getTypeComponent( getItemType() );
      // True when no item with this id exists yet for the type.
      createNewCAEItem = (itemType.find( getItemId() ) == null);
      NewCAEItemOperation operation = (NewCAEItemOperation)r.newInstanceFor("newCAEItemOperation", new Object[] { dialog });
      
      // Validate the id and rev
      operation.checkItemIdAndRev();      
      if (null != itemType)
      {
        // The markpoint is placed before the component is created, so close() can roll the
        // creation back by cancelling.
        markPoint = itemType.placeMarkpoint();
        markpointSet = true;
      }     
      // Creates the generic IMANComponent
      operation.createComponent(null);
      
      //Get the new component.
      newComponent = operation.getNewComponent();
      
      // Now that we have an actual item, we can't change the id, name, etc.
      CAEItemInfoPanel itemInfoPanel = (CAEItemInfoPanel)stepPanels.get(getItemInfoStep());
      // The created item fixes id, rev and name, so their fields are locked until endOperation
      // resets them after success.
      itemInfoPanel.idTextField.setEnabled(false);
      itemInfoPanel.revTextField.setEnabled(false);
      itemInfoPanel.getNameField().setEnabled(false);

      Object stepPanel = stepPanels.get(getItemTypeStep());
	  if ( (stepPanel != null) && (stepPanel instanceof CAEItemTypesPanel)  ) {
		  // disable mouse listeners        
         CAEItemTypesPanel panel = (CAEItemTypesPanel)stepPanel;
         // The tree's mouse listeners are removed so the item type cannot change once the item
         // exists. They are stored so finish() can add them back.
         mouselisteners = panel.typesTree.getMouseListeners();
         for ( int i=0;i<mouselisteners.length;i++) {
        	 panel.typesTree.removeMouseListener(mouselisteners[i]);
         }
      } 
    }
    catch (Exception e)
    {
      // Any failure, including a failed id/rev check, refuses the move; the finally block still
      // restores status and cursor.
      if (Debug.isOn("NewCAEItem")) e.printStackTrace();
      return false;
    }
    finally
    {
      session.setReadyStatus();
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    return true;
  }
  
  /** save item master / item Rev Master form  */
  public boolean   saveForms ( int type) {
	  
      Registry r  = Registry.getRegistry(this);
	  try
	  {   	  	
		  // A new operation object is built for each save and reads its values from the dialog.
		  NewCAEItemOperation operation = (NewCAEItemOperation)r.newInstanceFor("newCAEItemOperation", new Object[] { dialog });
		  if ( type == IM_FORM ) { 
			  operation.setItemMasterFormAttrs( );
		  }
		  else if ( type == IRM_FORM ) {
			  operation.setItemRevMasterFormAttrs();		  
		  }
		  // Saving the revision form also refreshes the analysis selection on its panel.
		  if ( type == IRM_FORM ) {
			  itemRevMasterPanel.updateFormSelectionAnalysis();		  
		  }
		 }    
	 	 catch (Exception e)
	 	 {
	 		 if (Debug.isOn("NewCAEItem")) e.printStackTrace();
			    String detailsmsg;
			    if (e instanceof IMANException)
			    {
			      detailsmsg = ((IMANException) e).getDetailsMessage();
			    }
			    else
			    {
			      detailsmsg = e.getMessage();
			    }
	 		 
			    int answer = ConfirmationDialog.post((JFrame)parentFrame,
			                 r.getString("saveFormConfirm.TITLE"),
			                 r.getString("saveFormConfirm.MSG"),
			                 detailsmsg, null);
	 		    // Answer NO accepts the failure and lets navigation continue; any other answer
	 		    // keeps the user on the form.
	 		    if (answer == ConfirmationDialog.NO)
	            {
	 		    	return true;
	            }
	            else
	            { 
	              // need to go back to item form or item Rev Master Form
	              return false;
	            }
	 	      
	 	 }
	 
	  return true;
  }
  
  public boolean isPerformable()
  {
    // Only super's result is returned; everything below just updates step labels as a side effect.
    boolean performable = super.isPerformable();

    // Set items based on selections in other areas.
    boolean enable = false;
    
    if ( (getItemInfoStep() < stepPanels.size()) && (stepPanels.get(getItemInfoStep()) != null) ) {
    	enable = (( CAEItemInfoPanel ) stepPanels.get(getItemInfoStep() )).isPerformable();
    	
    	if ( getControlLabel(getItemMasterFormStep() ) != null )
    	   getControlLabel(getItemMasterFormStep() ).setEnabled( enable );
    	if ( getControlLabel(getItemRevMasterFormStep() ) != null )
     	   getControlLabel(getItemRevMasterFormStep() ).setEnabled( enable );
    	if ( getControlLabel(getAltIdInfoStep() ) != null )
     	   getControlLabel(getAltIdInfoStep() ).setEnabled( enable && contextFlag);
    	if ( getControlLabel(getSolverParamStep() ) != null )
      	   getControlLabel(getSolverParamStep() ).setEnabled( enable);
    	if ( getControlLabel(getDatasetStep() ) != null )
      	   getControlLabel(getDatasetStep() ).setEnabled( enable);

    	if ( getControlLabel(getReferencesStep() ) != null )
      	   getControlLabel(getReferencesStep() ).setVisible( enable);
    	
     	
    	
    	// Geometry and model types skip the solver step and go straight to dataset and references.
    	if (enable && ( ( selectedItemType.equalsIgnoreCase("CAEGeometry") ) || (selectedItemType.equalsIgnoreCase("CAEModel")) )) {
    				
    		getControlLabel(getSolverParamStep() ).setEnabled( false );   		   		
    		getControlLabel(getDatasetStep() ).setEnabled( true );
    		getControlLabel(getReferencesStep() ).setEnabled( true );
    	}
    	else if ( enable && selectedItemType.equalsIgnoreCase("CAEAnalysis") ) {
    				
    		getControlLabel(getSolverParamStep() ).setEnabled( enable);
    		
    	}
    	else if ( enable && selectedItemType.equalsIgnoreCase("CAEResult")  ) {
    		getControlLabel(getSolverParamStep() ).setEnabled( false); 
      		getControlLabel(getDatasetStep() ).setEnabled( false );
      		getControlLabel(getReferencesStep() ).setVisible( false );
    	} else if ( enable && selectedItemType.equalsIgnoreCase("StructureMap") ) {
 			getControlLabel(getSolverParamStep() ).setEnabled( false);
    		getControlLabel(getDatasetStep() ).setEnabled( true );
    		getControlLabel(getReferencesStep() ).setVisible( false );
    	}
    	
    	
    }
    
    if ( (getAltIdInfoStep() < stepPanels.size()) && (stepPanels.get(getAltIdInfoStep()) != null) ) {
    	
    	boolean altEnable = (( CAEItemAlternateIdInfoPanel ) stepPanels.get(getAltIdInfoStep() )).isPerformable();
    	
    	// The additional-info steps are enabled only when both the alternate-id panel and the item
    	// info are performable.
    	if(additionalIdInfo)
       	{
    		if ( getControlLabel(getAdditionalAltIdInfoStep() ) != null )
         	   getControlLabel(getAdditionalAltIdInfoStep() ).setEnabled( altEnable && enable );
       	}
       	else
       	{
       		if ( getControlLabel(getAdditionalAltIdInfoStep() ) != null )
      	      getControlLabel(getAdditionalAltIdInfoStep() ).setEnabled( false);
       	}
       	if(additionalRevInfo)
       	{
       		if ( getControlLabel(getAdditionalAltRevInfoStep() ) != null )
       	       getControlLabel(getAdditionalAltRevInfoStep() ).setEnabled(  altEnable && enable);
       	}
       	else
       	{
       		if ( getControlLabel(getAdditionalAltRevInfoStep() ) != null )
       	       getControlLabel(getAdditionalAltRevInfoStep() ).setEnabled(  false );
       	}
    	
    }
    
    boolean cond = false;
    
    if ( (getItemRevMasterFormStep() < stepPanels.size()) && (stepPanels.get(getItemRevMasterFormStep()) != null) ) {
       	
    	try {
    	  if ( selectedItemType.equalsIgnoreCase("CAEResult")) {
    		if ( itemRevMasterPanel.itemRevMasterForm != null ) {
	    	    String type = itemRevMasterPanel.getAnalysisTypeName();
	    	    cond = (type != null );
	    		getControlLabel(getDatasetStep() ).setEnabled( cond );
    		}
      	  } else if ( selectedItemType.equalsIgnoreCase("CAEAnalysis")){
      		String name   = solverParamPanel.getSolver(); 
      		// For analysis, dataset and references open once a solver is chosen, the analysis
      		// solver name is non-empty, or the solver was changed.
      		cond = ( (name!=null) || ( (itemRevMasterPanel.getSolverNameAnalysis() != null) && (!itemRevMasterPanel.getSolverNameAnalysis().equalsIgnoreCase("") ))
      				  || itemRevMasterPanel.getSolverChangedStatus());
      				
      		getControlLabel(getDatasetStep() ).setEnabled( cond );
      		getControlLabel(getReferencesStep() ).setEnabled( cond );
      		if ( !cond ) {
      		   getControlLabel(getModelRefStep() ).setVisible( cond );
      		   getControlLabel(getResRefStep() ).setVisible( cond );
      		}
      	  }

    	} catch (Exception ex)
    	{
    	}
    	
    }
    
   
    
    return performable;
  }
  
  public void setPerformable ( boolean status ) {
	  
	try {
        // For StructureMap the status argument is ignored, and Finish depends only on the dataset
        // table. Any exception, such as no type chosen yet, leaves the button unchanged.
        if (selectedItemType.equalsIgnoreCase("StructureMap"))
        {
        	if ( ((getItemInfoStep() < stepPanels.size()) && (stepPanels.get(getItemInfoStep()) != null)) 
        		|| ((getItemMasterFormStep() < stepPanels.size()) && (stepPanels.get(getItemMasterFormStep()) != null))
        		|| ((getItemRevMasterFormStep() < stepPanels.size()) && (stepPanels.get(getItemRevMasterFormStep()) != null))
        		|| ((getDatasetStep() < stepPanels.size()) && (stepPanels.get(getDatasetStep()) != null))) {
        		
        		// enable finish button only if we have list of data in datalist table
        		if ( datasetPanel.datasetListTable.getRowCount() >= 1 ) {
        			// At least one dataset row is required.
        			finishButton.setEnabled(true);
        		} else {
        			finishButton.setEnabled(false);
        		}
        	} 
        }
        else {
        	finishButton.setEnabled(status);
        }
	 } catch (Exception ex) {
		 
 	}
  }
  /**
   * Called when an operation is started
   * @param status to update at start
   */
  public void startOperation(String status)
  {
    if (Debug.isOn("NewCAEItem")) System.out.println("NewCAEItemPanel::startOperation()");
    // stop the validation timer since we are just looping
    validateTimer.stop();
    // All buttons stay disabled while the operation runs; endOperation re-enables only Close and,
    // on failure, Home and Back.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Clear the buttons.
    this.backButton.setEnabled(false);
    this.nextButton.setEnabled(false);
    this.finishButton.setEnabled(false);
    this.homeButton.setEnabled(false);
    this.closeButton.setEnabled(false);
    this.validate();
  }


  /**
   * Called when an operation is complete.
   */
  public void endOperation() {
    if (Debug.isOn("NewCAEItem")) System.out.println("NewCAEItemPanel::endOperation()");
    // Restart the timer.
    validateTimer.start();
    // Set the widget back.
    this.closeButton.setEnabled(true);
    
    // Set the Fields enabled again.
    CAEItemInfoPanel itemInfoPanel = (CAEItemInfoPanel) stepPanels.
        get(getItemInfoStep());
    CAEItemAlternateIdInfoPanel altIdInfoPanelLoc = (CAEItemAlternateIdInfoPanel)
        stepPanels.get(getAltIdInfoStep());

    
    // Success resets every panel so the next item starts fresh.
    if ( (dialog.operation != null) && (dialog.operation.getSuccessFlag()) ){
      // reset all the fields for making new items
   	    itemInfoPanel.idTextField.setEnabled(true);
        itemInfoPanel.revTextField.setEnabled(true);
        itemInfoPanel.getNameField().setEnabled(true);
        
        itemInfoPanel.idTextField.setText("");
        itemInfoPanel.revTextField.setText("");
        itemInfoPanel.idTextField.setEditable(true);
        itemInfoPanel.revTextField.setEditable(true);
        
        altIdInfoPanelLoc.idTextField.setText("");
        altIdInfoPanelLoc.revTextField.setText("");
        altIdInfoPanelLoc.nameTextField.setText("");
        altIdInfoPanelLoc.contextComboBox.setEnabled( true );
        altIdInfoPanelLoc.typeComboBox.setEnabled( true );
        altIdInfoPanelLoc.setLoadedFlag(false);
        
        
  
        ((CAEItemMasterFormPanel)stepPanels.get(getItemMasterFormStep() )).setItemMasterForm( null );
        ((CAEItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep() )).setItemRevMasterForm( null );
        ((SolverParamPanel)stepPanels.get(getSolverParamStep() )).solverComboBox.setSelectedIndex(0);
        CAEDatasetPanel ds = (CAEDatasetPanel)stepPanels.get(getDatasetStep() );
        ds.solverFieldLabel.setText("");
        ds.nameField.setText("");
        ds.clear();
        // Each reference table is cleared and then given one empty row.
        Object[] emptyList = new Object[] {};
        DerivativeCADRefPanel drptopref = ( DerivativeCADRefPanel) stepPanels.get(getDerCADRefStep());
        drptopref.clear();
        drptopref.model.addRow(emptyList);
        SourceRepRefPanel srptopref = ( SourceRepRefPanel) stepPanels.get(getSrcRepRefStep());
        srptopref.clear();
        srptopref.model.addRow(emptyList);      
        CAEModelReferencePanel modelptopref = ( CAEModelReferencePanel)stepPanels.get(getModelRefStep());
        modelptopref.clear();
        modelptopref.model.addRow(emptyList);
        CAEResultReferencePanel refRefpopref = ( CAEResultReferencePanel)stepPanels.get(getResRefStep());
        refRefpopref.clear();
        refRefpopref.model.addRow(emptyList);
      
        // these are separate fields on the additional ID and Rev panels.
  
        ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep() )).setLoadedFlag(false);
        ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep() )).setLoadedFlag(false);
        
        // Cleared so the next item creates its own ids.
        this.newIds = null;
       
        // Go to the home panel unless the dialog should close on finish.
        if( (closeOnFinish == null) ||
            (closeOnFinish.booleanValue() == false) )
        {
          // closeOnFinish null counts as false.
          home();
        }
        else
        {
          dialog.setVisible(false);
          dialog.dispose();
          super.close();
        }
    }
    else
    {
    	// On failure, keep the ids the operation produced and lock their context and type. The
    	// step is set one past the step saved in finish, so the wizard resumes where it was.
    	newIds = dialog.operation.getNewIds();
   	    this.homeButton.setEnabled(true);
   	  super.backButton.setEnabled(true);
        itemInfoPanel.idTextField.requestFocus();
        // Keep the old secondary revision values.
        altIdInfoPanelLoc.contextComboBox.setEnabled( false );
        altIdInfoPanelLoc.typeComboBox.setEnabled( false );
        // Keep the current step the same
        step = currentStep+1;
    }

    // Make sure we clear the new component references.
    try
    {
      // Resolves itemType only so the markpoint below can be released; newComponent is cleared
      // again at the end of this method.
      if (newComponent == null){
         newComponent = dialog.operation.getNewComponent();
         if (newComponent != null && itemType == null){
            itemType =
              
              (IMANComponentItemType) session.getTypeComponent( getItemType() );
         }
      }
      
      // Remove part markpoint
      if (markpointSet && (itemType != null))
      {
        // The operation has finished, so the markpoint is forgotten here, not rolled back. Only
        // close() rolls back to it.
        itemType.forgetMarkpoint(this.markPoint);
        markpointSet = false;
      }
    }
    catch (IMANException e)
    {
      if (Debug.isOn("NewCAEItem")) e.printStackTrace();

      MessageBox.post(parentFrame, e);
    }
    // Always cleared, even after a failed create, so a later close() does not delete an item that
    // the finished operation owns.
    newComponent = null;
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }


  /**
   * Get the item id for the new component.
   */
  public String getItemId()
  {
    return ((CAEItemInfoPanel)stepPanels.get(getItemInfoStep())).getItemID();
  }


  /**
   * Get the revision of the new component.
   */
  public String getItemRev()
  {
    return ((CAEItemInfoPanel)stepPanels.get(getItemInfoStep())).getItemRev();
  }

  /**
   * Get the name of the new component.
   */
  public String getItemName()
  {
    return ((CAEItemInfoPanel)stepPanels.get(getItemInfoStep())).getItemName();
  }

  /**
   * Get the description of the new component.
   */
  public String getItemDescription()
  {
    return ((CAEItemInfoPanel)stepPanels.get(getItemInfoStep())).getItemDescription();
  }

  /** Get Selected Projects from project panel in the wizard */
  public IMANComponentProject[] getSelectedProjects() {
	  return ((CAEAssignProjectPanel)stepPanels.get(getAssignProjectStep())).getSelectedProjects( );
  }
	/** Whether any project has been selected */
  public boolean getProjectSelected(){
	 return ((CAEAssignProjectPanel)stepPanels.get(getAssignProjectStep())).getProjectSelected();
  }
  /**
   * Get selection state for opening the new component
   */
  public  boolean getOpenOnCreateFlag()
  {
   return ((CAEOpenOptionPanel)stepPanels.get(getOpenOptionStep())).getOpenOnCreateFlag();
  }
  
  public void setOpenOnCreateFlag(boolean openOnCreate)
  {
	  ((CAEOpenOptionPanel)stepPanels.get(getOpenOptionStep())).setOpenOnCreateFlag( openOnCreate );
  }
  /**
   * Get selection state for setting id display mode for item revision update process
   */
  public  boolean getIdDisplayFlag()
  {
   return ((CAEOpenOptionPanel)stepPanels.get(getOpenOptionStep())).getIdDisplayFlag();
   	  }
  
  /**
   * Get selection state for setting rev display mode for item revision update process
   */
  public  boolean getRevDisplayFlag()
  {
   return ((CAEOpenOptionPanel)stepPanels.get(getOpenOptionStep())).getRevDisplayFlag();
  }
  /**
   * Get Dataset attach option
   */
  public  boolean getAttachedDataset()
  {
	  String [] datasetNames = ((CAEDatasetPanel)stepPanels.get(getDatasetStep())).getDatasetNames(  );
	  String [] datasetTypes = ((CAEDatasetPanel)stepPanels.get(getDatasetStep())).getDatasetTypes(  );
	  // A dataset is attached only when both names and types are present.
	  if ( ( datasetNames.length > 0 ) && ( datasetTypes.length > 0 ) ) return true;
	  return false;
  }  
  /**
   * Method to find if there are any references to be created.
   */
  public boolean toCreateRelation() {
	  // Relations are skipped only when all four reference panels hold no references.
	  if (  (derCADRefPanel.noOfRefs() <= 0) && ( srcRepRefPanel.noOfRefs() <= 0) &&
		      (modelRefPanel.noOfRefs()  <= 0 )     && (resRefPanel.noOfRefs()  <= 0 ) ) return false;
	  return true;
  }
  /**
   * Get the selected item type.
   */
  public String getItemType()
  {
    return ((CAEItemTypesPanel)stepPanels.get(this.getItemTypeStep())).getItemType();
  }
  
  public AbstractIMANForm getItemMasterFormPanel() {
	  return ((CAEItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).formPanel;
  }
  
  public AbstractIMANForm getItemRevMasterFormPanel() {
	 // Each type has its own revision form; unknown types use the generic one.
	 if ( selectedItemType.equalsIgnoreCase("CAEAnalysis") ) {
		 return ((CAEItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).formAnalysisPanel;
	 } else if ( selectedItemType.equalsIgnoreCase("CAEResult") ) {
		  return ((CAEItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).formResultsPanel;   
	 } else if ( selectedItemType.equalsIgnoreCase("CAEGeometry") ) {
		  return ((CAEItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).formGeomPanel;
	 } else if ( selectedItemType.equalsIgnoreCase("StructureMap") ) {
		 return ((CAEItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).formStructureMapPanel;
	 } else {
		 return ((CAEItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).formPanel;
	 }
  }
  public AbstractRendering getItemRevMasterFormStyleSheetPanel() {
	  return ((CAEItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).stylesheetPanel;
  }
  
  public AbstractIMANForm getSolverParamPanel(){
	  return ((SolverParamPanel)stepPanels.get(getSolverParamStep())).formPanel;
  }
  
  public String getSolverFormTypeName(){
	  return ((SolverParamPanel)stepPanels.get(getSolverParamStep())).solverFormType;
  }

  
  /** 
   * getTotalStep
   * @return The total number of steps in this panel.
   */
  public int getTotalStep(){return TOTAL_STEPS;}
  public int getItemTypeStep(){return ITEM_TYPE_STEP;}
  public int getItemInfoStep(){return ITEM_INFO_STEP;}
  public int getSolverParamStep(){return SOLVER_PARAM_STEP;}
  public int getItemMasterFormStep(){return ITEM_MASTER_FORM_STEP;}
  public int getItemRevMasterFormStep(){return REV_MASTER_FORM_STEP;}
  public int getDatasetStep(){return DEFINE_DATA_STEP;}
  public int getReferencesStep(){return REFERENCES_STEP;}  // References Panel
  public int getDerCADRefStep(){return DER_CAD_REFERENCES_STEP;}  
  public int getSrcRepRefStep(){return SOURCE_REP_REFERENCES_STEP;}
  public int getModelRefStep(){return MODEL_REP_REFERENCES_STEP;}  
  public int getResRefStep(){return RESULT_REP_REFERENCES_STEP;}
  
  public int getAssignProjectStep(){return ASSIGN_PROJECT_STEP;}  
  public int getOpenOptionStep(){return OPEN_OPTION_STEP;}
 
 /** 
   *
   * Set the closeOnFinish Flag.
   * This flag indicates whether or not the dialog should
   * close when finished or should move to the home panel.
   */
  public void setCloseOnFinish(Boolean aFlag)
  {
    closeOnFinish = aFlag;
  }


  // Alternate id stuff being stored in here.
  public void next()
  {
    super.next();
  }
  public int getAltIdInfoStep(){return ALTID_INFO_STEP;}
  public int getAdditionalAltIdInfoStep(){return ADDITIONAL_ALTID_INFO_STEP;}
  public int getAdditionalAltRevInfoStep(){return ADDITIONAL_ALTREV_INFO_STEP;}

  public IMANComponentIdContext getContext(){
    return
      ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getContext();
  }
  public String getIdType(){
    return
      ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getType();
  }

  public String getAlternateId(){
    return
      ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getAlternateId();
  }
  public String getAlternateRev(){
    return
      ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getAlternateRev();
  }
  public String getAlternateName(){
    return
      ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getAlternateName();
  }
  public String getAlternateDescription(){
    return
      ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getDescription();
  }
  /**
   * Whether an alternate id is required for the selected type
   */
  public boolean getIsAltIdRequired()
  {
    // False before the alternate-id panel exists.
    if ( (getAltIdInfoStep() < stepPanels.size()) && (stepPanels.get(getAltIdInfoStep()) != null) ) {
    	return ((CAEItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).requiredFlag;
    }
    return false;   
  }
  
  public PropertyPanelRenderer getAdditionalIdInfoPropertyPanel(){
    return ((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).getPropertyPanel();
  }

  public PropertyPanelRenderer getAdditionalRevInfoPropertyPanel(){
    return ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).getPropertyPanel();
  }
  /**
	 * Checks if current step and loaded flag in alternate id panel is true.
	 * @return boolean (current step and loaded flag in alternate id panel
	 *         is true)
	 */
   public boolean isLastPanelForAltId(){
	
	// if we are not on an alternate ID panel, we need to get out.
	if ((step != getAltIdInfoStep())&&  (step != getAdditionalAltIdInfoStep()) && (step != getAdditionalAltRevInfoStep()))
	  return false;
	  
	// if the alternate ID panel has not been loaded, we need to get out.
	if(!((CAEItemAlternateIdInfoPanel) stepPanels.get( getAltIdInfoStep()) ).loadedFlag)
	  return false;
	
	// if we are on the last panel...
    if(step == getAdditionalAltRevInfoStep())
      return true;
    
    // if we are on the ID panel, and there is no next one
    // the control label may be null here.
    if(step == getAdditionalAltIdInfoStep())
    {
      // From the id panel, an enabled revision panel still follows, so this is not the last one.
      if(((getControlLabel(getAdditionalAltRevInfoStep()) != null)) && 
    	  getControlLabel( getAdditionalAltRevInfoStep() ).isEnabled())
        return false;
    }

    // if we are on the ID panel, and there is no next one
    if(step == getAltIdInfoStep())
    {      
      if( ((getControlLabel(getAdditionalAltIdInfoStep()) != null) ) && 
            			  getControlLabel(getAdditionalAltIdInfoStep()).isEnabled())	  
        return false;
      if(((getControlLabel(getAdditionalAltRevInfoStep()) != null)) && 
    	getControlLabel(getAdditionalAltRevInfoStep()).isEnabled())	  
        return false;
    }
    // The alt-id panel with neither additional step enabled counts as last.
    return true;
  }

    public boolean toCreateAlternateId()
    {
      // Without a chosen context, no alternate id is created, even if one is required.
      if(getContext() == null) return false;
      CAEItemAlternateIdInfoPanel altIdP = ((CAEItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep()));
      
      // Created when the type requires it or the user opened the alternate-id panel.
      if(altIdP.isRequired(selectedItemType)) return true;
      if(altIdP.loadedFlag) return true;
      
      return false;
     }
    
    /**
     * Save the additional alternate id information.
     */
    public boolean saveAltIds()
    {
      Registry r  = Registry.getRegistry(this);
      try
      {
        NewCAEItemOperation operation = (NewCAEItemOperation)r.newInstanceFor("newCAEItemOperation", new Object[] { dialog});
        // Ids are created only once; later calls just save values onto them.
        if (newIds == null)
        {
          operation.createNewIds();
          newIds = operation.getNewIds();
  
          // Keep the new secondary revision values.
          AlternateIdInfoPanel altIdInfoPanelLoc = (AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep());
  
          altIdInfoPanelLoc.contextComboBox.setEnabled( false );
          altIdInfoPanelLoc.typeComboBox.setEnabled( false);
        }
        
        operation.setAndSaveAltIds();
      }
      catch (Exception e)
      {
        if (Debug.isOn("NewItem")) e.printStackTrace();
        String detailsmsg;
        if (e instanceof IMANException)
        {
          detailsmsg = ((IMANException) e).getDetailsMessage();
        }
        else
        {
          detailsmsg = e.getMessage();
        }
        
        int answer = ConfirmationDialog.post((JFrame)parentFrame,
                     r.getString("saveAltIdConfirm.TITLE"),
                     r.getString("saveAltIdConfirm.MSG"),
                     detailsmsg, null);
        // Answer NO drops the alternate id: the panel is marked unloaded and the first id is
        // deleted before continuing. Any other answer returns the user to the alternate-id panel.
        if (answer == ConfirmationDialog.NO)
        {
          ((CAEItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).setLoadedFlag(false);
          
          if (newIds != null) {
            try {newIds[0].delete();} catch (IMANException ex) {} //Only first one.
            newIds = null;
          }
          
          return true;
        }
        else
        {
          setPanel(getAltIdInfoStep());
          return false;
        }
      }
      return true;
    }
    
    
    /**
     * Create a new id for the new component, which is owned by the selected
     * new component idcontext.
     */
    public boolean createNewIds()
    {
      // Safe to call repeatedly; existing ids are kept.
      if (newIds != null)
        return true;
      Registry r  = Registry.getRegistry(this);
      try
      {
        NewCAEItemOperation operation = (NewCAEItemOperation)r.newInstanceFor("newCAEItemOperation", new Object[] { dialog });
        operation.createNewIds();
  
        newIds = operation.getNewIds();
  
        // Keep the new secondary revision values.
        AlternateIdInfoPanel altIdInfoPanelLoc = (AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep());
        // After creation the ids belong to the chosen context and type, so both combos are locked.
        altIdInfoPanelLoc.contextComboBox.setEnabled( false );
        altIdInfoPanelLoc.typeComboBox.setEnabled( false );
      }
      catch (Exception e)
      {
        MessageBox.post(parentFrame, e);

        if (Debug.isOn("NewItem")) e.printStackTrace();

        return false;
      }
      return true;
    }
    
}
