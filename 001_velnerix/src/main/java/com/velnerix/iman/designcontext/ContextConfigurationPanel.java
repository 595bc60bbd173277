package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Second step of the design context flow, between ContextDefinitionPanel and
 * FilterConfigurationPanel. It picks a product context and revision rule, and it listens for BOM
 * events and for the desktop closing.
 */
public class ContextConfigurationPanel extends JPanel implements InterfaceDesignContext,ApplicationOpenComponentListener, AIFApplicationCloseListener, BOMEventListener {
	private Registry designContextRegistry;
    private Registry pseRegistry;
	private RDVUtilities rdvUtil = null;
	private boolean debug;
	
    private JComboBox productContextComboBox;
	private ProductContext[] productContextArray;
	private ProductContext currentProductContext = null;
	private JLabel itemIDLabel;
	protected JComboBox revRuleComboBox;
	private JButton varRuleLoadButton;
    private JLabel workPartAppearanceListLabel;
    private JLabel installationAssemblyListLabel;
	
    private int workPartAppearanceListCount;
    private int installationAssemblyListCount;
    private JButton backButton;
    private int eventForPartAppearanceScrollBar = 0;
    private int eventForPartAppearanceInstallationScrollBar = 0;
	
	private boolean propagateUpdates = true;

	private AIFDesktop desktop;
	private boolean pseApplicationClosed;
	private boolean pseApplicationClosedMessageDisplayed;
	private String variantComponentString;
	private boolean populatedApplicationFromCache = false;
	private String[] optionValuesArrayToBeSavedToMRU = new String[0];
	
	private IMANPreferenceService prefService = null;
	private String[] optionValuesArrayFromMRU;

	private String revRuleCompStringToBeSavedToMRU;
	protected JPanel bindPanel;
	protected JButton nextButton;
	protected IMANComponentVariantRule variantRule = null;
	protected boolean fromVariantRuleDialog = false;

    // The operations store the given session in the panel's own session field.
    private class RebuildBOMLinesOperation extends AbstractAIFOperation{
        public RebuildBOMLinesOperation(IMANSession session) {
            ContextConfigurationPanel.this.session = session;
        }

        public void executeOperation() {
        	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("matchTargetAppearancesStatus","Configuring target appearances..."));
            // selectedProductContextRevRuleObject must be set before this operation runs. An
            // appearance-based search engine gets false and any other engine gets true.
            if (selectedProductContextRevRuleObject.getSearchEngine() instanceof AppearanceSearchEngine) {
            	rebuildBOMLines(false);
            } else {
            	rebuildBOMLines(true);
            }
            session.setReadyStatus();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private class BackButtonOperation extends AbstractAIFOperation{
        public BackButtonOperation(IMANSession session) {
            ContextConfigurationPanel.this.session = session;
        }

        public void executeOperation() {
        	// Clears the application panel's finish-in-progress flag before going back to the
        	// context definition panel.
        	designContextApp.appPanel.finishOperationInProgress = false;
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("loadContextDefinitionPanelStatus","Loading Context Definition Panel..."));       
            showContextDefinitionPanel();
            session.setReadyStatus();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private class UpdateScreenOperation extends AbstractAIFOperation {
        public UpdateScreenOperation(IMANSession session) {
            ContextConfigurationPanel.this.session = session;
        }

        public void executeOperation() {
        	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            updateScreen();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private class UpdateTableOperation extends AbstractAIFOperation {
        public UpdateTableOperation(IMANSession session) {
            ContextConfigurationPanel.this.session = session;
        }

        public void executeOperation() {
        	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("configuringWorkPartAppearancesStatus","Applying revision rule and variant rule to configure WorkPart appearances..."));
            updateTables();
            session.setReadyStatus();
            setCursor(Cursor.getDefaultCursor());
        }
    }
    
	private DesignContextApplication designContextApp;
	protected BOMPanel bomPanel;
	protected PSEApplication pseApplication = null;
	protected Vector partAppearanceBOMLines = new Vector();
	protected IMANTable partAppearanceTable;
	protected Vector selectedPartAppearanceBOMLines = new Vector();
	protected Vector selectedIABOMLines = new Vector();
	protected Vector partAppearanceInstallationBOMLines = new Vector();
	protected IMANTable partAppearanceInstallationTable;
 	Hashtable targetIAs;
	protected DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;
	protected ContextDefinitionPanel previousPanelContextDefinitionPanel;
	protected FilterConfigurationPanel nextPanelFilterConfigurationPanel;
	protected String[] workPartIds = null;
	protected ProductContextRevisionRuleObject[] currentProductContextRevRuleObjs;
	protected ProductContextRevisionRuleObject selectedProductContextRevRuleObject = null;
	protected FilterTabbedPanel tabbedFilterConfigurationPanel = null;
	private IMANSession session;
	private boolean addNewlyIncludedInstancesMode = false;
	private Hashtable invariantKeyToMEApprPathNodeTable = new Hashtable();
	private Hashtable invariantKeyToBOMLineTable = new Hashtable();
    private boolean ignoreNextRevisionRuleChangeEvent = false;
    private boolean updateScreenInProgress = false;
    private boolean updateBOMInProgress = false;
    private Vector bomLinesToInvariantKeyVector = new Vector();
    protected boolean bomChanged = false;
    private boolean bomWindowVarRuleChanged = false;
    private boolean bomLineAdded = false;
    private boolean windowDirty = false;
    private IMANComponent appliedVariantRule = null;
    private boolean bomWindowVariantRuleModified = false;
	
	public ContextConfigurationPanel(DesignContextApplication designContextApp,DesignContextApplicationPanel parentPanelDesignContextApplicationPanel, ContextDefinitionPanel previousPanelContextDefinitionPanel,String[] curWorkPartIds, Vector prodContexts) {
		super(new VerticalLayout(5,5,5,5,5));

		this.designContextApp = designContextApp;
		this.designContextApp.contextConfigurationPanel = this;
        this.designContextRegistry=this.designContextApp.getRegistry();
		rdvUtil = new RDVUtilities(this.designContextApp, (IMANSession) this.designContextApp.getSession());
        // Levels 3, 2 and 1 switch on five, four and three DesignContext channels; the sign is
        // ignored. Any other value, including the default 0, leaves the Debug state unchanged.
        switch(designContextRegistry.getInt("designContextDebug",0)){
        case  3:
        case -3: Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");break;
        case  2:
        case -2: Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");break;
        case  1:
        case -1: Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");break;
        default : break;
        }
        this.debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
        this.session = (IMANSession)this.designContextApp.getSession();    		
		this.parentPanelDesignContextApplicationPanel = parentPanelDesignContextApplicationPanel;
		this.previousPanelContextDefinitionPanel = previousPanelContextDefinitionPanel;
		this.desktop = this.designContextApp.getDesktop();
		this.invariantKeyToMEApprPathNodeTable.clear();
		this.invariantKeyToBOMLineTable.clear();
		// Copying keeps later changes to the caller's array out of this panel. A null argument
		// leaves workPartIds null.
		if(curWorkPartIds!=null){
			this.workPartIds = new String[curWorkPartIds.length];
			for(int i = 0; i < curWorkPartIds.length;i++){
				this.workPartIds[i] = curWorkPartIds[i];
			}
		}
		
		// If the preference service or initialize() fails, the constructor shows an error and
		// returns early. The combo box is then left unfilled, the cache is not read, and no close
		// listener is registered.
		try {
			this.prefService = this.session.getPreferenceService();
			initialize();
		} catch(Exception exc) {
			String bundle[] = {"ContextConfigurationPanel: Constructor: ","ContextConfigurationPanel construction failed:"};
			RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(exc,bundle));
			String dialogMessage = designContextRegistry.getString("contextConfigurationPanelConstructionFailed",
			"ContextConfigurationPanel construction failed:");

			MessageBox.post(this.desktop,dialogMessage,
			          designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
			                         "DesignContext Application") + ":" +
			          						 designContextRegistry.getString("cntxtConfigLabel.TITLE","Context Configuration") +
			                         (debug ? "[" + this.getClass() + ".Constructor]" : ""),
			                         3);
			this.setCursor(Cursor.getDefaultCursor());
			return;
		}
		// prodContexts must not be null and may hold only ProductContext elements, or toArray
		// throws. The combo box items follow the same order as productContextArray.
		ProductContext[] productContexts = (ProductContext[]) prodContexts.toArray(new ProductContext[prodContexts.size()]);
		this.productContextArray = productContexts;
		
		for (int i = 0; i < productContexts.length; i++) {
			this.productContextComboBox.addItem(productContexts[i].toString());
		}
		
		// The cache is read before the defaults are applied. The defaults below run only when
		// nothing was restored from it.
		this.populateApplicationFromCache();
		
        if (!populatedApplicationFromCache) {
	        //set default first product context as root
	        if (productContexts.length == 1) {
	        	if (!this.parentPanelDesignContextApplicationPanel.scoIsValid) {
	            	this.productContextComboBox.setSelectedIndex(1);
	        	}
	        } else {
	        	if (!this.parentPanelDesignContextApplicationPanel.scoIsValid) {
	        		this.revRuleComboBox.setEnabled(false);
	        	}
		    }
        }
        
        // A valid sco runs after the cache and the defaults, so it overrides both. It always
        // re-enables the revision rule combo, but it sets the product context only when the sco
        // carries a product item revision.
        if (designContextApp.appPanel.scoIsValid) {
			IMANComponentItemRevision scoProductItemRevision = designContextApp.scRetrievedContents.getProductItemRevision();
			if (scoProductItemRevision != null) {
				setProductContext(this.previousPanelContextDefinitionPanel.productContextPanel.getProductContextIdentifierForItemRevision(scoProductItemRevision));
			}
			revRuleComboBox.setEnabled(true);
        }
		
        // The cast requires the application toolbar to be a DesignContextApplicationToolBar. The
        // adhoc button is optional and is disabled only if present.
        DesignContextApplicationToolBar toolBar = (DesignContextApplicationToolBar)this.designContextApp.getApplicationToolBar();
        if (toolBar.getAdhocButton() != null) {
        	toolBar.getAdhocButton().setEnabled(false);
        }
        
        this.desktop.addCloseListener(this);
        
        setCursor(Cursor.getDefaultCursor());

        // These flags are reset only on a successful build, after the close listener has been
        // added.
        this.pseApplicationClosed = false;
        this.pseApplicationClosedMessageDisplayed = false;
	}

    /**
     * Queued operations run later through the session, so the screen is not updated by the time
     * this returns.
     */
    protected void startUpdateScreenOperation(IMANSession session) {
    	session.queueOperation(new UpdateScreenOperation(session));
    }
    
    public void startNextButtonOperation(IMANSession session) {
        session.queueOperation(new NextButtonOperation(session));
    }
    
    public void startPSESelectionOperation(IMANSession session) {
    	// The operation is queued only when syncDCPSEPref is set; otherwise the call does nothing.
    	if(this.designContextApp.syncDCPSEPref)
    		session.queueOperation(new PSESelectionOperation(session));
   }
    
    private void startRebuildBOMLinesOperation(IMANSession session) {
    	// As with PSE selection, no rebuild is queued unless syncDCPSEPref is set.
    	if(this.designContextApp.syncDCPSEPref)
    		session.queueOperation(new RebuildBOMLinesOperation(session));
    }
    
    public void startEndItemEffectivityAdditionSynchronizationOperation(IMANSession session) {
        session.queueOperation(new EndItemEffectivityAdditionSynchronizationOperation(session));
    }

    protected void startBackButtonOperation(IMANSession session) {
        session.queueOperation(new BackButtonOperation(session));
    }

    private void startUpdateTableOperation(IMANSession session) {
        session.queueOperation(new UpdateTableOperation(session));
    }
}
