/*
 * Lets the user pick a product context and a revision rule, opens or reuses the matching structure
 * in the PSEApplication, and lists the resulting work-part appearance lines beside their
 * installation assemblies in two tables. Combo-box listeners queue session operations that run
 * updateScreen, then updateBOM, then updateTables along with the line rebuild and
 * unconfigured-line checks. BOM events only set flags, which are acted on at once or when the
 * panel is shown again. partAppearanceBOMLines and partAppearanceInstallationBOMLines stay
 * index-aligned with each other and with the table rows, and propagateUpdates keeps listeners from
 * re-entering while either is rebuilt. The Next operation hands the selection to a
 * FilterConfigurationPanel, and the choices are cached as preferences.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFApplicationCloseEvent;
import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTableModel;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentEvent;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.contextobject.StructureContextObjectStorageObject;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearances;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearancesType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAttribute;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAttributeType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGrouping;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGroupingType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaSavedQuery;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaSavedQueryType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANComponentVariantRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.actions.VariantRuleAction;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.TreePath;

/**
 * Registers as an open listener on the PSEApplication to learn when a structure has been opened
 * there, and as a close listener on the desktop to notice that application closing. It also
 * registers as a BOM event listener on the BOMWindow type, so it receives variant-rule,
 * revision-rule, add-child and window-closed events, which processBOMEvents reduces to flags.
 */
public class ContextConfigurationPanel extends JPanel implements InterfaceDesignContext,ApplicationOpenComponentListener, AIFApplicationCloseListener, BOMEventListener {
	private Registry designContextRegistry;
    private Registry pseRegistry;
	/**
	 * Created in the constructor; several later methods recreate it when it is null before using
	 * it, so code that reads preferences or invariant keys never depends on initialize having run
	 * first.
	 */
	private RDVUtilities rdvUtil = null;
	private boolean debug;
	
    private JComboBox productContextComboBox;
	/**
	 * Product contexts in combo order, offset by one: combo index i (i ≥ 1) maps to
	 * productContextArray[i-1], because combo index 0 is always the blank entry added in
	 * initialize.
	 */
	private ProductContext[] productContextArray;
	private ProductContext currentProductContext = null;
	private JLabel itemIDLabel;
	protected JComboBox revRuleComboBox;
	private JButton varRuleLoadButton;
    private JLabel workPartAppearanceListLabel;
    private JLabel installationAssemblyListLabel;
	
    /**
     * Counts shown in the header labels. The part count is the number of rows added to the part
     * table, while the assembly count covers distinct non-null assemblies only, so it can be lower
     * than the assembly table's row count.
     */
    private int workPartAppearanceListCount;
    private int installationAssemblyListCount;
    private JButton backButton;
    /**
     * Re-entry guards for the two scroll-bar listeners. While one listener copies its value to the
     * other bar, its flag is 1, so the other listener's event does not copy the value back and
     * start an endless exchange.
     */
    private int eventForPartAppearanceScrollBar = 0;
    private int eventForPartAppearanceInstallationScrollBar = 0;
	
	/**
	 * Shared guard: while it is false, the combo-box and table-model listeners ignore events. This
	 * way, emptying, refilling or reordering combos and tables in code does not queue new
	 * operations or trigger a second reorder.
	 */
	private boolean propagateUpdates = true;

	private AIFDesktop desktop;
	/**
	 * Set by applicationClosed and cleared by updateTables and when PSE reports an opened
	 * component. The companion message flag makes searchEngineBOMPanelExistsInPSE post its closing
	 * notice only once per closing.
	 */
	private boolean pseApplicationClosed;
	private boolean pseApplicationClosedMessageDisplayed;
	/**
	 * Session string of the applied variant rule component, set by updateBOM and written to
	 * preferences by saveEntriesToMRU. Null means there is nothing to save, so the previously
	 * stored value stays.
	 */
	private String variantComponentString;
	private boolean populatedApplicationFromCache = false;
	/**
	 * Option values the user set on the window, as "name::value" strings, with a blank value
	 * stored as a single space. Filled in updateBOM and written to preferences by
	 * saveEntriesToMRU.
	 */
	private String[] optionValuesArrayToBeSavedToMRU = new String[0];
	
	private IMANPreferenceService prefService = null;
	/**
	 * Cached option values read by populateApplicationFromCache. updateBOM applies them once and
	 * then replaces the array with an empty one, so later updates do not reapply them.
	 */
	private String[] optionValuesArrayFromMRU;

	/**
	 * Session string of the revision rule chosen in updateScreen. It is the empty string when the
	 * blank entry is selected, and is then saved as empty by saveEntriesToMRU.
	 */
	private String revRuleCompStringToBeSavedToMRU;
	protected JPanel bindPanel;
	protected JButton nextButton;
	/**
	 * Variant rule carried between updateBOM calls. It is taken from the window after a dialog or
	 * a pasted rule, or re-applied to a newly selected window so the user's options follow the
	 * context.
	 */
	protected IMANComponentVariantRule variantRule = null;
	/**
	 * Set by processBOMEvents when the selected window's variant rule changes, so the next
	 * updateBOM adopts the window's rule instead of overwriting it with the carried one; updateBOM
	 * clears it.
	 */
	protected boolean fromVariantRuleDialog = false;

    // The operations store the given session in the panel's own session field.
    private class RebuildBOMLinesOperation extends AbstractAIFOperation{
        public RebuildBOMLinesOperation(IMANSession session) {
            ContextConfigurationPanel.this.session = session;
        }

        public void executeOperation() {
        	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("matchTargetAppearancesStatus","Configuring target appearances..."));
            // Appearance-type search engines rebuild from the UIDs of appearance path nodes
            // (useInvariantKeys false). Any other engine reuses the invariant keys collected while
            // the part list was filled.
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
        	// Clearing the finish flag first ends any automatic finish chain, and it also lets the
        	// revision combo listener react again, since that listener ignores events while the
        	// flag is set.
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
        	// No status text is set here because updateScreen sets and resets its own status
        	// message.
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
	/**
	 * Work-part appearance lines in table row order. The table-model listeners reorder this vector
	 * whenever the table is sorted, so row i always shows element i and code can index it with
	 * selected row numbers.
	 */
	protected Vector partAppearanceBOMLines = new Vector();
	protected IMANTable partAppearanceTable;
	/**
	 * Selections captured by SetTargetOperation and NextButtonOperation. The assembly selection
	 * holds each assembly line once, even when several selected rows show the same assembly.
	 */
	protected Vector selectedPartAppearanceBOMLines = new Vector();
	protected Vector selectedIABOMLines = new Vector();
	/**
	 * Parallel to partAppearanceBOMLines: element i is the installation assembly of part line i,
	 * or null for none, and a null shows as an empty row so row positions still match.
	 */
	protected Vector partAppearanceInstallationBOMLines = new Vector();
	protected IMANTable partAppearanceInstallationTable;
 	/**
 	 * Used as a set of distinct installation assemblies (each key maps to itself), only to count
 	 * them for the header label.
 	 */
 	Hashtable targetIAs;
	protected DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;
	protected ContextDefinitionPanel previousPanelContextDefinitionPanel;
	protected FilterConfigurationPanel nextPanelFilterConfigurationPanel;
	/**
	 * Copied from the constructor or reset arguments. It is passed to the revision rule object's
	 * line search and used as the work-part search criteria.
	 */
	protected String[] workPartIds = null;
	/**
	 * Revision rule objects of the current product context. Combo index i (i ≥ 1) of
	 * revRuleComboBox maps to element i-1, because index 0 is the blank entry.
	 */
	protected ProductContextRevisionRuleObject[] currentProductContextRevRuleObjs;
	protected ProductContextRevisionRuleObject selectedProductContextRevRuleObject = null;
	protected FilterTabbedPanel tabbedFilterConfigurationPanel = null;
	private IMANSession session;
	/**
	 * Chosen by SCOBasedSelectionOperation from the load-mode preference. When it is true,
	 * selected rows are the complement of the rows matched against the object's unselected path
	 * nodes.
	 */
	private boolean addNewlyIncludedInstancesMode = false;
	/**
	 * Map invariant key strings to appearance path nodes from a structure context object, and to
	 * listed part lines. A key found in both tables decides which row SCOBasedSelectionOperation
	 * selects.
	 */
	private Hashtable invariantKeyToMEApprPathNodeTable = new Hashtable();
	private Hashtable invariantKeyToBOMLineTable = new Hashtable();
    /**
     * Raised by updateBOM just before it sets the BOM panel's revision rule, so processBOMEvents
     * consumes the resulting event instead of marking the BOM as changed.
     */
    private boolean ignoreNextRevisionRuleChangeEvent = false;
    /**
     * In-progress flags read by processBOMEvents and ancestorAdded, so that events fired during an
     * update do not start another updateScreen.
     */
    private boolean updateScreenInProgress = false;
    private boolean updateBOMInProgress = false;
    /**
     * Invariant keys of the lines already in partAppearanceBOMLines. A line whose key is present
     * is skipped, which removes duplicates, and rebuildBOMLines uses the same list as its keys.
     */
    private Vector bomLinesToInvariantKeyVector = new Vector();
    /**
     * Set by an external revision-rule change or by PSE closing; ancestorAdded handles it the next
     * time this panel is attached and then clears it.
     */
    protected boolean bomChanged = false;
    private boolean bomWindowVarRuleChanged = false;
    private boolean bomLineAdded = false;
    /**
     * Set when the selected context's window was closed or lost its top revision. ancestorAdded
     * then drops the context's BOM panel and reselects the revision rule to open the structure
     * afresh.
     */
    private boolean windowDirty = false;
    /**
     * Applied variant rule component read from the window after a variant-rule change;
     * getVariantRule returns it.
     */
    private IMANComponent appliedVariantRule = null;
    /**
     * Set with fromVariantRuleDialog in processBOMEvents. It makes updateBOM re-read the window's
     * variant rule and applied rule component once, then clear it.
     */
    private boolean bomWindowVariantRuleModified = false;
	
	public ContextConfigurationPanel(DesignContextApplication designContextApp,DesignContextApplicationPanel parentPanelDesignContextApplicationPanel, ContextDefinitionPanel previousPanelContextDefinitionPanel,String[] curWorkPartIds, Vector prodContexts) {
		super(new VerticalLayout(5,5,5,5,5));

		this.designContextApp = designContextApp;
		// Registers on the application before initialize runs, so other panels and queued
		// operations can reach this panel through designContextApp.contextConfigurationPanel.
		this.designContextApp.contextConfigurationPanel = this;
        this.designContextRegistry=this.designContextApp.getRegistry();
		rdvUtil = new RDVUtilities(this.designContextApp, (IMANSession) this.designContextApp.getSession());
        // The registry integer picks which debug channels to turn on. ±3 adds Info and Debug, ±2
        // adds Info, and ±1 turns on only the Error, base and Warn channels; any other value
        // leaves the Debug settings as they were.
        switch(designContextRegistry.getInt("designContextDebug",0)){
        case  3:
        case -3: Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");break;
        case  2:
        case -2: Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");break;
        case  1:
        case -1: Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");break;
        default : break;
        }
        // debug controls the extra class and method tags added to error titles and the stack
        // traces printed when target operations start.
        this.debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
        this.session = (IMANSession)this.designContextApp.getSession();    		
		this.parentPanelDesignContextApplicationPanel = parentPanelDesignContextApplicationPanel;
		this.previousPanelContextDefinitionPanel = previousPanelContextDefinitionPanel;
		this.desktop = this.designContextApp.getDesktop();
		this.invariantKeyToMEApprPathNodeTable.clear();
		this.invariantKeyToBOMLineTable.clear();
		// Work part IDs are copied element by element; a null argument leaves workPartIds null,
		// which is passed on as the search input.
		if(curWorkPartIds!=null){
			this.workPartIds = new String[curWorkPartIds.length];
			for(int i = 0; i < curWorkPartIds.length;i++){
				this.workPartIds[i] = curWorkPartIds[i];
			}
		}
		
		// If reading preferences or building the widgets fails, an error is posted and the
		// constructor returns early. The combo boxes then stay unfilled and the close listener is
		// not registered.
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
			                         MessageBox.ERROR);
			this.setCursor(Cursor.getDefaultCursor());
			return;
		}
		// Entries are appended after the blank entry added in initialize, so combo entry i+1 is
		// productContexts[i].
		ProductContext[] productContexts = (ProductContext[]) prodContexts.toArray(new ProductContext[prodContexts.size()]);
		this.productContextArray = productContexts;
		
		for (int i = 0; i < productContexts.length; i++) {
			this.productContextComboBox.addItem(productContexts[i].toString());
		}
		
		// May select a cached product context. Through the combo listener, that fills the revision
		// rules and queues updateScreen before the constructor finishes.
		this.populateApplicationFromCache();
		
        // With no cached choice and a single product context, index 1 (its only real entry) is
        // selected unless a valid structure context object is loaded. With several contexts, the
        // revision combo stays disabled until the user picks one.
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
        
        // A valid structure context object overrides the cache: its product item revision selects
        // the matching product context, and the revision combo is enabled for the rule.
        if (designContextApp.appPanel.scoIsValid) {
			IMANComponentItemRevision scoProductItemRevision = designContextApp.scRetrievedContents.getProductItemRevision();
			if (scoProductItemRevision != null) {
				setProductContext(this.previousPanelContextDefinitionPanel.productContextPanel.getProductContextIdentifierForItemRevision(scoProductItemRevision));
			}
			revRuleComboBox.setEnabled(true);
        }
		
        // The ad-hoc button stays disabled in this step; showFilterConfigurationPanel or updateBOM
        // enable it again when a dataset exists.
        DesignContextApplicationToolBar toolBar = (DesignContextApplicationToolBar)this.designContextApp.getApplicationToolBar();
        if (toolBar.getAdhocButton() != null) {
        	toolBar.getAdhocButton().setEnabled(false);
        }
        
        // Lets applicationClosed learn when the PSEApplication closes, so the panel can drop its
        // reference and return from the filter step.
        this.desktop.addCloseListener(this);
        
        setCursor(Cursor.getDefaultCursor());

        // Both PSE flags start false; a PSE opened later resets them again in
        // StartOpenedComponentOperation.
        this.pseApplicationClosed = false;
        this.pseApplicationClosedMessageDisplayed = false;
	}

    /**
     * Every start method queues its operation on the session instead of running it directly, so
     * the operations run in the order they were queued. For example, updateBOM queues the table
     * refill before the rebuild and the unconfigured-line check.
     */
    protected void startUpdateScreenOperation(IMANSession session) {
    	session.queueOperation(new UpdateScreenOperation(session));
    }
    
    public void startNextButtonOperation(IMANSession session) {
        session.queueOperation(new NextButtonOperation(session));
    }
    
    /**
     * Queues only when the syncDCPSEPref flag is on, so selections are mirrored into the PSE tree
     * only when synchronisation is enabled. Rebuilding lines below uses the same gate.
     */
    public void startPSESelectionOperation(IMANSession session) {
    	if(this.designContextApp.syncDCPSEPref)
    		session.queueOperation(new PSESelectionOperation(session));
   }
    
    private void startRebuildBOMLinesOperation(IMANSession session) {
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

    /**
     * Renders revision rule entries with explicit blue and white colouring, and copies the
     * selected entry's full text into the list's tooltip so long rule names cut off by the combo
     * width can still be read.
     */
    private class ComboBoxCellRenderer extends JLabel implements ListCellRenderer {

        public ComboBoxCellRenderer() {
            setOpaque(true);
        }
        public Component getListCellRendererComponent(JList list, 
                Object value,
                int i,
                boolean isSelected,
                boolean cellHasFocus) {
			final JList theList = list;
			// The list has to be registered with the shared ToolTipManager for its tooltip text to
			// appear at all.
			ToolTipManager.sharedInstance().registerComponent(theList);
            if (value != null && value.toString().length()>0) {
                setText(value.toString());
                setBackground(isSelected ? Color.blue : Color.white);
                setForeground(isSelected ? Color.white : Color.black);
				if(isSelected)
					list.setToolTipText(value.toString());
            } else {
                // A blank or null entry renders as one space so the row keeps its normal height;
                // selecting it clears the list tooltip.
                setText(" ");
				if(isSelected)
	                list.setToolTipText(null);
            }
            return this;
        }
    }

    /**
     * Builds the widgets in order: product context row, revision rule row with the variant rule
     * button, header with clear buttons, the two tables in a split pane, and the Back/Next
     * buttons. It then attaches every listener and finally registers this panel for BOM events on
     * the BOMWindow type. Throws on failure so the constructor can report it.
     */
    private void initialize() throws Exception {

        JLabel configLabel = new JLabel(designContextRegistry.getString("configureContext.TITLE", 
                "Configure Work Part Context"));
        Font l1Font = configLabel.getFont();
        configLabel.setFont(new Font(l1Font.getName(), 
            Font.BOLD + Font.ITALIC, l1Font.getSize() + 2));

        /*----------------------------------------------------
    	  Create the product context label, combo box, and item id label
    	 ----------------------------------------------------*/
        JLabel productContextLabel = new JLabel(designContextRegistry.getString("productContext.TITLE", 
                "Select Product Context"));
        productContextComboBox = new JComboBox();
        // Index 0 is always blank; selecting it makes the product listener disable the revision
        // rule combo.
        productContextComboBox.addItem("");

        itemIDLabel = new JLabel("");
        Font itemLabelFont = itemIDLabel.getFont();
        itemIDLabel.setFont(new Font(itemLabelFont.getName(), 
            Font.BOLD + Font.ITALIC, itemLabelFont.getSize() + 2));
        itemIDLabel.setBackground(Color.cyan);
        itemIDLabel.setForeground(Color.red);
        itemIDLabel.setPreferredSize(new Dimension(500,25));

        JPanel itemIDPanel = new JPanel(new PropertyLayout());
    	itemIDPanel.add("1.1", productContextLabel);
    	itemIDPanel.add("1.2", productContextComboBox);
    	itemIDPanel.add("1.3", itemIDLabel);

        /*----------------------------------------------------
    	  Create the revision rule label, combo box, and variant rule load button.
    	 ----------------------------------------------------*/

        JLabel revRuleLabel = new JLabel(designContextRegistry.getString("revisionRule.TITLE", 
                "Select Revision Rule"));
        revRuleComboBox = new JComboBox();
        revRuleComboBox.setRenderer(new ComboBoxCellRenderer());
        revRuleComboBox.setPreferredSize(new Dimension(400,25));
        // Blank entry 0 stands for no rule; updateScreen subtracts one from the selected index to
        // find the rule object, so blank becomes -1.
        revRuleComboBox.addItem("");

        varRuleLoadButton = new JButton(designContextRegistry.getString("varRule.TITLE", 
                "Select Variant Rule"));
        varRuleLoadButton.setPreferredSize(new Dimension(200, 25));
        // Stays disabled until updateTables has listed lines, because the variant rule action
        // needs a PSEApplication to act on.
        varRuleLoadButton.setEnabled(false);

        JPanel revRulePanel = new JPanel(new HorizontalLayout());                              

    	revRulePanel.add("left.nobind", revRuleLabel);
    	revRulePanel.add("left.bind",   revRuleComboBox);
        revRulePanel.add("right.nobind.right.center", varRuleLoadButton);

        /*----------------------------------------------------
    	  create the "Part Appearance" and "Installation Assembly" labels.
    	 ----------------------------------------------------*/

        workPartAppearanceListCount = 0;
        installationAssemblyListCount = 0;
        // Labels start as "0 Part Appearances" and "0 Installation Assemblies"; updateTables and
        // the selection methods rewrite them with real counts.
        workPartAppearanceListLabel = new JLabel(new StringBuffer().append(workPartAppearanceListCount)
                .append(" ").append(designContextRegistry.getString("workPartAppearanceListLabel.TITLE", 
                "Part Appearances")).toString());
        installationAssemblyListLabel = new JLabel(new StringBuffer()
                .append(installationAssemblyListCount).append(" ")
                .append(designContextRegistry.getString("installationAssemblyListLabel.TITLE", 
                "Installation Assemblies")).toString());

        /*----------------------------------------------------
    	  Create the clear buttons
    	 ----------------------------------------------------*/
        Registry reg = Registry.getRegistry("com.velnerix.iman.workflow.commands.assign.assign");
		JButton clearWPAButton = new JButton(designContextRegistry.getImageIcon("clearButton.ICON"));
		JButton clearIAButton = new JButton(designContextRegistry.getImageIcon("clearButton.ICON"));
        clearWPAButton.setMargin(new Insets(0,0,0,0));
        clearWPAButton.setFocusPainted(false);
        clearIAButton.setMargin(new Insets(0,0,0,0));
        clearIAButton.setFocusPainted(false);
        clearWPAButton.setToolTipText(reg.getString("clearAll.TOOLTIP"));
        clearIAButton.setToolTipText(reg.getString("clearAll.TOOLTIP"));
        // Clearing empties the stored selection and re-applies it. That deselects every row and
        // refreshes the header count without touching the listed lines.
        clearWPAButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				selectedPartAppearanceBOMLines.removeAllElements();
				setSelectedPartAppearanceBOMLines();
			}
		});
        clearIAButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				selectedIABOMLines.removeAllElements();
				setSelectedInstallationBOMLines();
			}
		});

        /*----------------------------------------------------
    	  Determine if the "Install Assembly Selection preference is available
    	 ----------------------------------------------------*/
		boolean iaSelectionCapabilityPref  = session.getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_all,"PortalDesignContextSupportInstallationAssemblySelection");
		if (debug) {
			Debug.println("PortalDesignContextSupportInstallationAssemblySelection=>"+iaSelectionCapabilityPref+"<");
		}

        /*----------------------------------------------------
    	  Set the header for the List definition panels
    	 ----------------------------------------------------*/
        JPanel partAppearanceHeader = new JPanel(new HorizontalLayout());
        partAppearanceHeader.add("left.bind", clearWPAButton);
        if( iaSelectionCapabilityPref == true )
        	partAppearanceHeader.add("right.bind", clearIAButton);
        partAppearanceHeader.add("left.bind",  workPartAppearanceListLabel);
        partAppearanceHeader.add("right.bind", installationAssemblyListLabel);


        /*----------------------------------------------------
          P R E F E R E N C E   C O L U M N   C O N T R O L
    	 ----------------------------------------------------*/
    	if (rdvUtil == null) {
    	    rdvUtil = new RDVUtilities(this.designContextApp, 
    	                               (IMANSession)this.designContextApp.getSession());
    	}

    	// Column names come from the portal preference and fall back to the general PSE preference
    	// when it is missing or empty; widths use the same fallback.
    	String[] columns = rdvUtil.getPreferenceStringArray("PortalPSEColumnsShownPref");

		if ( columns == null || columns.length <= 0 )
			columns = rdvUtil.getPreferenceStringArray("PSEColumnsShownPref");


        String[] widths = rdvUtil.getPreferenceStringArray("PortalPSEShownColumnWidthsPref");


		if ( widths == null || widths.length <= 0 )
			widths = rdvUtil.getPreferenceStringArray("PSEShownColumnWidthsPref");

        // Widths are matched to columns by position, and columns beyond the width list default to
        // "10". For example, four columns with widths {"20","15"} give {"20","15","10","10"}.
        String[] colwidths = new String[columns.length];

		for (int col = 0;col<columns.length;col++)
		{
			if ( col < widths.length )
				colwidths[col] = widths[col];
			else
				colwidths[col] = "10";
		}

        int numcolumns = columns.length;
    	String qualifiedName;
    	for (int col = 0; col < numcolumns; col++)
        {
    	   	// Unqualified names get the BOMLine type prefix, so "bl_item" becomes
    	   	// "BOMLine.bl_item"; names that already contain a dot are kept as they are.
    	   	if (columns[col].indexOf(".") < 0)
        	{
    	   		qualifiedName = "BOMLine" +"."+ columns[col];
                columns[col] = qualifiedName;
        	}
        }

        /*----------------------------------------------------
    	  Create the part appearance and installation assembly tables
    	 ----------------------------------------------------*/
        partAppearanceTable = new IMANTable(session, columns);
        partAppearanceTable.setColumnWidths(colwidths);

        partAppearanceInstallationTable = new IMANTable(session, columns);
        targetIAs = new Hashtable();
        /*----------------------------------------------------
    	  set the selectable mode if the preference is available
    	 ----------------------------------------------------*/
        partAppearanceInstallationTable.setRowSelectionAllowed(iaSelectionCapabilityPref);
        partAppearanceInstallationTable.setColumnWidths(colwidths);


        JScrollPane partAppearancePanel = new JScrollPane(partAppearanceTable);

        JScrollPane installationAssemblyPanel = new JScrollPane(partAppearanceInstallationTable);

        SplitPane bomTreeSplitPane = new SplitPane(0);
        bomTreeSplitPane.setLeftComponent(partAppearancePanel);
        bomTreeSplitPane.setRightComponent(installationAssemblyPanel);
        // The divider starts halfway, giving both tables equal width.
        bomTreeSplitPane.setDividerLocation(.5);
        bomTreeSplitPane.setDividerSize(10);  

        /*----------------------------------------------------
    	  create the back and next buttons
    	 ----------------------------------------------------*/
        backButton = new JButton(designContextRegistry.getString("back.TITLE", 
                "Back"));
        backButton.setToolTipText(designContextRegistry.getString("back.TIP", 
                "Go to the previous panel"));

        nextButton = new JButton(designContextRegistry.getString("next.TITLE", 
                "Next"));
        // Next stays disabled until updateTables finishes successfully, so the filter step never
        // starts from an unfilled list.
        nextButton.setEnabled(false);
        nextButton.setToolTipText(designContextRegistry.getString("next.TIP", 
                "Go to the next panel"));

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);

        /*----------------------------------------------------
    	  Create the panel to hold the context definition objects
    	 ----------------------------------------------------*/
        bindPanel = new JPanel(new VerticalLayout());

        bindPanel.add("top.nobind.left", configLabel); 
        bindPanel.add("top.nobind.left",  itemIDPanel);
        bindPanel.add("top.bind",        new JSeparator()); 
        bindPanel.add("top.bind",        revRulePanel);
        bindPanel.add("top",             new Separator()); 
        bindPanel.add("top",             partAppearanceHeader);

        add("top", bindPanel);
        add("unbound.bind", bomTreeSplitPane);
        add("bottom.bind", buttonPanel);
        add("bottom.bind",  new Separator());                                    

        /*----------------------------------------------------
    	  Add action listeners to the to the controls
    	 ----------------------------------------------------*/

        // The product context combo box action to populate the context configuration screen with those
    	// context options which are related to the selected product context

        productContextComboBox.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Called before the guard check, so even product selections made in code while
                // propagateUpdates is false reach it.
                designContextApp.setMRUState(true);

                if (propagateUpdates)
                {
                    // -1 means nothing is selected, as happens while removeAllItems empties the
                    // combo.
                    int selectedProductContext = productContextComboBox.getSelectedIndex();
                    if (selectedProductContext == -1)
                        return;
                    // The guard is dropped while the revision combo is emptied and refilled, so
                    // the revision listener ignores those changes. updateScreen is queued
                    // explicitly below instead of through a revision event.
                    propagateUpdates = false;
                    revRuleComboBox.removeAllItems();
                    revRuleComboBox.addItem("");

                    // If a product context was selected, enable and fill the revision rule combo box.
                    if (selectedProductContext > 0)
                    {
                    	// Combo index is offset by the blank entry: for example, index 2 selects
                    	// productContextArray[1].
                    	currentProductContext = productContextArray[selectedProductContext-1];
                    	revRuleComboBox.setEnabled(true);
                    	populateRevisionRuleComboBox();
                    }
                    else
                    	revRuleComboBox.setEnabled(false);

                    // Next and the variant rule button stay disabled until the queued updateScreen
                    // chain reaches updateTables.
                    nextButton.setEnabled(false);
                    varRuleLoadButton.setEnabled(false);

                    startUpdateScreenOperation(session);
                    propagateUpdates = true;
                }
            }
        });


        // The revision combo box action to populate and load the context configuration screen with those
    	// revision rule and variant rule options which are related to the selected revision rule

        revRuleComboBox.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ignored while a finish operation is running, so reselections made in code during
                // the structure context chain do not restart the update.
                if(propagateUpdates && !designContextApp.appPanel.finishOperationInProgress)
                {
					// With a valid structure context object, choosing a rule whose text does not
					// contain the saved rule's text asks the user to invalidate the object. If the
					// user declines, the first entry containing the saved text is selected again
					// and processing stops.
					if( parentPanelDesignContextApplicationPanel.scoIsValid == true ) {
						String selectedRRule = (String)revRuleComboBox.getSelectedItem();
						String savedRRule = parentPanelDesignContextApplicationPanel.pastedOrSentRevisionRule.toString();
						if ( selectedRRule.indexOf(savedRRule) == -1 ) {
							if ( parentPanelDesignContextApplicationPanel.confirmSCOInvalid() == false ){
								for (int i=0; i<revRuleComboBox.getItemCount(); i++) {
									String t = (String)(revRuleComboBox.getItemAt(i));
									if ( t.indexOf(savedRRule) != -1 ) {
										revRuleComboBox.setSelectedIndex(i);
										break;
									}
								}
								return;
							}
						}
					}
					nextButton.setEnabled(false);
                    varRuleLoadButton.setEnabled(false);

                    startUpdateScreenOperation(session);
                    // Stores the chosen index on the product context; populateRevisionRuleComboBox
                    // reads it back when this product context is selected again.
                    currentProductContext.setSelectedRevisionRuleIndex(revRuleComboBox.getSelectedIndex());
                }
            }
        });

        // Load a variant rule, but only once a revision rule has been selected.

        varRuleLoadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // The blank entry has no rule, so the button does nothing until a real rule is
                // chosen.
                if (revRuleComboBox.getSelectedItem().equals(""))
                    return;

                varRuleLoadButtonActionPerformed(e);
            }
        });

        /*----------------------------------------------------
    	  Synchronize the scroll bar or the two BOM and Installation 
    	  Assembly Panels.
    	 ----------------------------------------------------*/

        JScrollBar partAppearanceVerticalScrollBar = partAppearancePanel.getVerticalScrollBar();
        JScrollBar partAppearanceInstallationVerticalScrollBar = installationAssemblyPanel.getVerticalScrollBar();

        // Keep the two vertical scroll bars in step
        partAppearanceVerticalScrollBar.addAdjustmentListener(
                new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent e)
                    {
                        // The flag is raised before setting the other bar, so that bar's listener
                        // sees it and does not set this bar back; one drag moves both bars once.
                        eventForPartAppearanceScrollBar=1;
                        if(eventForPartAppearanceInstallationScrollBar==0)
                        {
                            partAppearanceInstallationVerticalScrollBar.setValue(partAppearanceVerticalScrollBar.getValue());
                        }
                        eventForPartAppearanceScrollBar=0;
                    }
                });


        partAppearanceInstallationVerticalScrollBar.addAdjustmentListener(
                new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent e)
                    {
                        // Mirror of the guard above for drags on the assembly table's bar.
                        eventForPartAppearanceInstallationScrollBar=1;
                        if(eventForPartAppearanceScrollBar==0)
                        {
                            partAppearanceVerticalScrollBar.setValue(partAppearanceInstallationVerticalScrollBar.getValue());
                        }
                        eventForPartAppearanceInstallationScrollBar=0;
                    }
                });

        /*----------------------------------------------------
    	  listeners for the back and next buttons
    	 ----------------------------------------------------*/

        backButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                startBackButtonOperation(session);
            }
        });

        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                nextButton.setEnabled(false);
                startNextButtonOperation(session);
            }
        });

        // Synchronize the list order of the root and contextual tables
        partAppearanceTable.getModel().addTableModelListener(
                new TableModelListener(){
                    // Runs on multi-row changes to the part table, such as a sort reordering every
                    // row. It then reorders both vectors and rebuilds the assembly table in the
                    // new order.
                    public void tableChanged(TableModelEvent e)
                    {
                        IMANTable rootTable = partAppearanceTable;
                        IMANTable contextTable = partAppearanceInstallationTable;
                        Vector rootList = partAppearanceBOMLines;
                        // Single-row events (first row equals last) and tables with fewer than two
                        // rows are ignored, because only a reorder of several rows needs
                        // re-alignment.
                        if(propagateUpdates && rootTable.getRowCount() >= 2 
                                && e.getFirstRow() != e.getLastRow() )
                        {
                            propagateUpdates = false;
                            int[] idx = new int[rootTable.getRowCount()];
                            for(int j = 0; j < rootTable.getRowCount(); j++)
                            {
                                for (int i = 0; i <rootList.size(); i++ )
                                {
                                    if ((IMANComponentBOMLine)(rootTable.getRow(j).getComponent()) == (IMANComponentBOMLine)rootList.elementAt(i))
                                    {
                                        idx[j] = i;
                                        break;
                                    }
                                }
                            }
                            // Values are read from a clone so the in-place setElementAt writes do
                            // not overwrite elements that still have to be moved.
                            Vector tmpVec = (Vector)partAppearanceBOMLines.clone();

                            for(int i = 0; i < idx.length; i++ )
                            {
                                Object line = tmpVec.get(idx[i]);
                                partAppearanceBOMLines.setElementAt(line, i);
                            }
                            // The assembly vector is permuted with the same idx, so row i in both
                            // tables still belongs to the same part line.
                            tmpVec = (Vector)partAppearanceInstallationBOMLines.clone();
                            for(int i = 0; i < idx.length; i++ )
                            {
                                Object line = tmpVec.get(idx[i]);
                                partAppearanceInstallationBOMLines.setElementAt(line, i);
                            }

                            // Need to reorder the child table to match it's parent
                            contextTable.removeAllRows();
                            contextTable.sortColumn(null,true);
                            try
                            {
                                // Rows are added back in the new vector order, and a null assembly
                                // gets an empty row so positions still line up with the part
                                // table.
                                for(int i = 0; i < idx.length; i++)
                                {
                                    IMANComponentBOMLine installationLine = (IMANComponentBOMLine)partAppearanceInstallationBOMLines.get(i);
                                    if( installationLine == null )
                                        contextTable.addEmptyRow();
                                    else
                                        contextTable.addRow(installationLine);
                                }
                            }
                            catch (Exception ex)
                            {
                                String[] msgArray = { 
                                		"ContextConfigurationPanel: partAppearanceTable.getModel().addTableModelListener ",
                                		"Failed while adding the BOMLines to Installaiton assembly table" };
                            	RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(ex,msgArray));
                            	String msgText = designContextRegistry.getString("failedWhileAddingBOMLinesToInstallationAssembly",
                                        "Failed while adding the BOMLines to Installaiton assembly table");
                                String msgTitle = 
                                	new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
                                    "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtConfigLabel.TITLE", 
                                    "Context Configuration")).append((debug ? "[partAppearanceTable.getModel().addTableModelListener()]":"")).toString();	
                                MessageBox.post(desktop, msgText, msgTitle, MessageBox.ERROR);
                                
                            }
                            // The guard is restored before the stored selections are re-applied,
                            // because removing and re-adding rows lost their selection.
                            propagateUpdates = true;
                            setSelectedPartAppearanceBOMLines();
                            setSelectedInstallationBOMLines();
                        }
                    }
                });

        // Synchronize the list order of the contextual and root tables
        partAppearanceInstallationTable.getModel().addTableModelListener(
                new TableModelListener(){
                    public void tableChanged(TableModelEvent e)
                    {
                        // Mirror of the listener above for sorts of the assembly table: the
                        // assembly vector is the reference and the part table is rebuilt in its
                        // order.
                        IMANTable rootTable = partAppearanceInstallationTable;
                        IMANTable contextTable = partAppearanceTable ;
                        Vector rootVector = partAppearanceInstallationBOMLines;
                        Vector contextVector = partAppearanceBOMLines;

                        if(propagateUpdates && rootTable.getRowCount() >= 2 
                                && e.getFirstRow() != e.getLastRow() )
                        {
                            propagateUpdates = false;
                            int[] idx = new int[rootTable.getRowCount()];
                            for(int j = 0; j < rootTable.getRowCount(); j++)
                            {
                                // A null row is an empty row for a missing assembly; it is matched
                                // with the next unused null element of the vector.
                                if( rootTable.getRow(j) != null )
                                {
                                    for (int i = 0; i <rootVector.size(); i++ )
                                    {
                                    	if ((IMANComponentBOMLine)(rootTable.getRow(j).getComponent()) == (IMANComponentBOMLine)rootVector.elementAt(i))
										{
											//check if this was already processed back in the table 
                                            boolean exists = false;
                                            // One assembly can serve several part lines, so the
                                            // same line or null can appear more than once.
                                            // Positions already claimed by an earlier row are
                                            // skipped, so each row gets a distinct position; for
                                            // example, vector [A, A, B] shown as B, A, A gives idx
                                            // {2,0,1}.
                                            for( int k = 0; k < j; k++ )
                                            {
                                            	if( idx[k] == i )
                                            	{
                                                    exists = true;
                                                    break;
                                                }
                                            }
                                            if( exists == false )
                                            {
                                            	idx[j] = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                                else //Check for null too to make sure correct element is found
                                {
                                    for (int i = 0; i <rootVector.size(); i++ )
                                    {
                                    	if (rootVector.get(i) == null )
										{
											//check if this was already processed back in the table 
                                            boolean exists = false;
                                            for( int k = 0; k < j; k++ )
                                            {
                                            	if( idx[k] == i )
                                            	{
                                                    exists = true;
                                                    break;
                                                }
                                            }
                                            if( exists == false )
                                            {
                                            	idx[j] = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Both vectors are permuted with idx, from clones, exactly as in the
                            // part-table listener.
                            Vector tmpVec = (Vector)partAppearanceInstallationBOMLines.clone();
                            for(int i = 0; i < idx.length; i++ )
                            {
                                Object line = tmpVec.get(idx[i]);
                                partAppearanceInstallationBOMLines.setElementAt(line, i);
                            }

                            tmpVec = (Vector)partAppearanceBOMLines.clone();
                            for(int i = 0; i < idx.length; i++ )
                            {
                                Object line = tmpVec.get(idx[i]);
                                partAppearanceBOMLines.setElementAt(line, i);
                            }

                            // Need to reorder the child table to match it's parent
                            contextTable.removeAllRows();
                            contextTable.sortColumn(null,true);
                            try
                            {
                                // Part rows are re-added in the newly permuted vector order.
                                for(int i = 0; i < idx.length; i++)
                                    contextTable.addRow(contextVector.get(i));
                            }
                            catch (Exception ex)
                            {
                                String[] msgArray = { 
                                		"ContextConfigurationPanel: partAppearanceInstallationTable.getModel().addTableModelListener ",
                                		"Failed while adding the BOMLines to part appearance table" };
                            	RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(ex,msgArray));
                            	String msgText = designContextRegistry.getString("failedWhileAddingBOMLinesToPartAppearanceTable",
                                        "Failed while adding the BOMLines to part appearance table");
                                String msgTitle = 
                            		new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
                                "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtConfigLabel.TITLE", 
                                "Context Configuration")).append((debug ? "[partAppearanceInstallationTable.getModel().addTableModelListener()]":"")).toString();	
                                MessageBox.post(desktop, msgText, msgTitle, MessageBox.ERROR);
                            }
                            propagateUpdates = true;
                        }
                    }
                });


        partAppearanceTable.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                // Stop processing if we are in the midst of an adjustment
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // SetTargetOperation is queued before PSESelectionOperation, so the PSE mirror
                // runs with the selection vectors already captured from the tables.
                startSetTargetOperation(session);
                startPSESelectionOperation(session);

            }
        });

        partAppearanceInstallationTable.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                // Stop processing if we are in the midst of an adjustment
                if (e.getValueIsAdjusting()) {
                    return;
                }

                startSetTargetOperation(session);
                startPSESelectionOperation(session);

            }
        });


        /* 
    	  Refresh the panel's contents when it is attached to its parent.
         */
        this.addAncestorListener(new AncestorListener() {

            public void ancestorRemoved(AncestorEvent event)
            {
                // do nothing.
            }

        	@Override
            public void ancestorAdded(AncestorEvent event)
            {
        		// Showing this panel again, for example after Back from the filter step, makes it
        		// the current panel and handles BOM changes that happened while it was hidden.
        		designContextApp.setCurrentPanel(ContextConfigurationPanel.this);

        		// A dirty window drops the context's BOM panel and reselects the same revision
        		// entry. Reselecting fires the combo listener even for an unchanged index, which
        		// queues updateScreen and reopens the structure.
        		if( windowDirty == true )
        		{
        			selectedProductContextRevRuleObject.setBOMPanel(null);
        			revRuleComboBox.setSelectedIndex(revRuleComboBox.getSelectedIndex());
        			windowDirty = false;
        		}
        		else if (bomChanged){
                    // When no updateScreen is running and the context's panel is no longer in PSE,
                    // the rule is reselected to rebuild from scratch. Otherwise, effectivity is
                    // synchronised, lines are rebuilt and unconfigured lines are checked on the
                    // existing panel. Passing true lets a never-opened PSE count as existing.
                    if(!updateScreenInProgress){
                        if( searchEngineBOMPanelExistsInPSE(true) == false )
                            revRuleComboBox.setSelectedIndex(revRuleComboBox.getSelectedIndex());
                        else{
                            startEndItemEffectivityAdditionSynchronizationOperation(session);
                            startRebuildBOMLinesOperation(session);
                            startShowUnconfiguredItemsAction(session);
                        }
                    } else {
                        startEndItemEffectivityAdditionSynchronizationOperation(session);
                        startRebuildBOMLinesOperation(session);
                        startShowUnconfiguredItemsAction(session);
                    }
        			designContextApp.getCurrentPanel().repaint();
        			designContextApp.getCurrentPanel().revalidate();
        			// bomChanged is cleared after the work is queued, so the next attach does
        			// nothing unless a new change arrives.
        			bomChanged = false;
        		}
            }

            public void ancestorMoved(AncestorEvent event)
            {
                // do nothing
            }
        });

   	((IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow")).addBOMEventListener(this);
    }
    
    
    //~ Methods...............................................................

    protected void setSelectedPartAppearanceBOMLines()
    {
        // Maps each stored selected line to its current position in partAppearanceBOMLines and
        // selects those rows, then refreshes the header count. An empty selection passes an empty
        // array, which clears the rows; a line no longer listed maps to -1.
        int[] rowsToSelect = new int[0];
        if (null != selectedPartAppearanceBOMLines &&
            0 < selectedPartAppearanceBOMLines.size())
        {
            rowsToSelect = new int[selectedPartAppearanceBOMLines.size()];
            for (int i = 0; i < selectedPartAppearanceBOMLines.size(); i++)
            {
                rowsToSelect[i] = partAppearanceBOMLines.indexOf(selectedPartAppearanceBOMLines.get(i));
            }
        }
        
        DesignContextApplication.setSelectedTableLinesSorted(partAppearanceTable, rowsToSelect);
        workPartAppearanceListLabel.setText(getWorkPartAppearanceListLabelText());
    }

    protected void setSelectedInstallationBOMLines()
    {
        // Same as the part version but for assemblies. indexOf returns the first matching row, so
        // an assembly shared by several part lines re-selects only its first row.
        int[] rowsToSelect = new int[0];
        if (null != selectedIABOMLines &&
            0 < selectedIABOMLines.size())
        {
            rowsToSelect = new int[selectedIABOMLines.size()];
            for (int i = 0; i < selectedIABOMLines.size(); i++)
            {
                rowsToSelect[i] = partAppearanceInstallationBOMLines.indexOf(selectedIABOMLines.get(i));
            }
        }
        
        DesignContextApplication.setSelectedTableLinesSorted(partAppearanceInstallationTable, rowsToSelect);
        installationAssemblyListLabel.setText(getInstallationAssemblyListLabelText());
    }

    /**
     * Queues a SetTargetOperation. In debug mode it also prints a stack trace showing which
     * listener or caller asked for it.
     */
    public void startSetTargetOperation(IMANSession session)
    {
        SetTargetOperation setTargetOperation = new SetTargetOperation(session);

        if (debug)
        {
            Debug.println(getClass().getName() + ".startSetTargetComponentsOperation");
            Debug.printStackTrace();
        }

        session.queueOperation(setTargetOperation);
    }

    /**
     * Enables Remove and Update Variant Configuration only when no target is the window's top line
     * and no target's item is a product item; Replace also needs exactly one target. The top line
     * comes from the first target's window. Any exception, including an empty array, is printed
     * and leaves the controls unchanged.
     */
    protected void setRemoveAndReplaceButton(IMANComponentBOMLine[] targetComponents)
    {
        int length = targetComponents.length;
        try
        {
            IMANComponentItem item = null; 
            IMANComponentBOMLine topBOMLine = targetComponents[0].window().getTopBOMLine();
            // Stays true only while no target equals the top line; the first match sets it false
            // and stops the search.
            boolean topLineEqualsTargetLine = true;
            boolean productFree = true;
            boolean singleSelect = (length == 1);

            DesignContextApplicationToolBar designContextToolBar=(DesignContextApplicationToolBar)designContextApp.getApplicationToolBar();
            DesignContextApplicationMenuBar designContextMenuBar=(DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar();

            for (int i = 0; i < length ; i++)
            {
                if(topBOMLine.equals(targetComponents[i]))
                {
                    topLineEqualsTargetLine = false;
                    break;
                }
            }

            Hashtable htItems = new Hashtable();

            // populate htItems with the unique items of this list of bomlines
            String[][] uids = IMANComponentType.getPropertiesSet(targetComponents, new String[] {"bl_item"});

            // One batch property call gives each target's item key, so getItem runs once per
            // distinct item rather than once per line. For example, five lines of two items make
            // two getItem calls.
            for (int i = 0; i < length ; i++)
            {
                if (!htItems.containsKey(uids[i][0]))
                {
                    item = targetComponents[i].getItem();
                    htItems.put(uids[i][0],item);
                }
            }
        
            // now check the htItems to see what type they are
            for (Iterator it=htItems.values().iterator(); it.hasNext(); )
            {
                item = (IMANComponentItem)it.next();
                // A single product item among the targets is enough to block removal and variant
                // updates.
                if(IMANUtilities.isProductItem(item))
                {
                    productFree = false;
                    break;
                }
            }
            
            // Both conditions are needed for Remove; for example, a single non-top line of a
            // product item still disables it.
            if(productFree&&topLineEqualsTargetLine)
            {
                designContextToolBar.getRemoveButton().setEnabled(true);
                designContextMenuBar.getRemoveMenuItem().setEnabled(true);
                designContextToolBar.getUpdateVarConOnOccsButton().setEnabled(true);
                designContextMenuBar.getUpdateVCMenuItem().setEnabled(true);
            }
            else
            {
                designContextToolBar.getRemoveButton().setEnabled(false);
                designContextMenuBar.getRemoveMenuItem().setEnabled(false);
                designContextToolBar.getUpdateVarConOnOccsButton().setEnabled(false);
                designContextMenuBar.getUpdateVCMenuItem().setEnabled(false);
            }

            // Replace is enabled for exactly one selected non-top line, whether or not its item is
            // a product item.
            if(topLineEqualsTargetLine&&singleSelect)
            {
                designContextToolBar.getReplaceButton().setEnabled(true);
                designContextMenuBar.getReplaceMenuItem().setEnabled(true);
            }
            else
            {
                designContextToolBar.getReplaceButton().setEnabled(false);
                designContextMenuBar.getReplaceMenuItem().setEnabled(false);
            }

            designContextToolBar.updateDesignContextToolBar();
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
    }

    /**
     * Appends one entry per revision rule object of the current product context after the blank
     * entry, then selects the index remembered on that context. If none is remembered (-1), it
     * selects the first rule equal to the pasted or sent rule. The product listener calls it with
     * propagateUpdates false, so the selection queues no update by itself.
     */
    protected void populateRevisionRuleComboBox()
    {
        currentProductContextRevRuleObjs = currentProductContext.getProductContextRevisionRuleObjects();
        IMANComponentRevisionRule inputRevRule = parentPanelDesignContextApplicationPanel.getPastedOrSentRevisionRule();
        int selectedIndex=currentProductContext.getSelectedRevisionRuleIndex();
        for(int i=0;i<currentProductContextRevRuleObjs.length;i++)
        {
            String theRR=currentProductContextRevRuleObjs[i].toString();
            if(selectedIndex==-1&&inputRevRule!=null)
            {
                if(inputRevRule.equals(currentProductContextRevRuleObjs[i].getRevisionRule()))
                {
                    // The +1 accounts for the blank entry. Once set, selectedIndex is no longer
                    // -1, so the first matching rule wins.
                    selectedIndex=i+1;
                }
            }
            revRuleComboBox.addItem(theRR);
        }
        
        // With no remembered index and no matching rule, no selection is made here and the combo
        // keeps its current entry.
        if(selectedIndex>=0)
        {
        	revRuleComboBox.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Rebuilds both tables from partAppearanceBOMLines. It unsorts them, adds every part line,
     * asks the application for each line's installation assembly, fills the assembly table in
     * step, then refreshes counts, buttons and stored selections. propagateUpdates is false
     * throughout, so the table-model listeners do not reorder. Afterwards it queues the PSE mirror
     * and, with a valid structure context object, the selection based on that object.
     */
    protected void updateTables()
    {
        propagateUpdates = false;
        partAppearanceInstallationBOMLines.removeAllElements();
        try
        {
            ((IMANTableModel)partAppearanceTable.getModel()).sortByColumns(null); // unsort the list
            ((IMANTableModel)partAppearanceInstallationTable.getModel()).sortByColumns(null);
            
            workPartAppearanceListCount = 0;
            installationAssemblyListCount = 0;
            partAppearanceTable.removeAllRows();
            partAppearanceInstallationTable.removeAllRows();
            // Cleared together with the counts so assemblies are counted afresh for the new list.
            targetIAs.clear();

            for(int i=0;i<partAppearanceBOMLines.size();i++)
            {
                workPartAppearanceListCount += 1;
                partAppearanceTable.addRow(partAppearanceBOMLines.get(i));
            }
            
            //Synchronize BOM panel of PSE Application Panel with DCP application
            BOMTreeTable treeTable = selectedProductContextRevRuleObject.getBOMPanel().getTreeTable();
            
            //Convert Vector to Array
            IMANComponentBOMLine[] partBOMLineArray = new IMANComponentBOMLine[partAppearanceBOMLines.size()];
            for(int i=0;i<partBOMLineArray.length;i++)
            {
                partBOMLineArray[i] = (IMANComponentBOMLine)partAppearanceBOMLines.get(i);
                if (designContextApp.syncDCPSEPref)
                {
                }
            }
            
            if (designContextApp.syncDCPSEPref)
            {
                try
                {
                    treeTable.showNodesForLines(partBOMLineArray, null, true, false);
                }
                catch (Exception exception)
                {
                }
            }
            
            
            // Targets start as every listed part line; SetTargetOperation narrows them once rows
            // are selected.
            designContextApp.setTargetComponents(partBOMLineArray);

            if (partAppearanceBOMLines.size() > 0)
            {
                // Entries go into the assembly vector and table in the order returned, so assembly
                // row i pairs with part row i only when the returned Vector has one entry per part
                // line in the same order.
                Vector iaLines = designContextApp.getInstallationAssemblies((IMANComponentBOMLine[])
                                 partAppearanceBOMLines.toArray(new IMANComponentBOMLine[partAppearanceBOMLines.size()]));

                if (iaLines != null && iaLines.size() > 0)
                {                    
                    for (int i = 0; i < iaLines.size(); i++)
                    {
                         IMANComponentBOMLine ia = (IMANComponentBOMLine)iaLines.elementAt(i);
                         
                        partAppearanceInstallationBOMLines.add(ia);
                            
                        // a missing installation assembly gets an empty row
                        if (null == ia)
                        {
                            partAppearanceInstallationTable.addEmptyRow();
                        }
                        else
                        {
                            // Each distinct assembly is counted once; for example, assemblies [A,
                            // null, A, B] give four rows and a count of 2.
                            if (!targetIAs.containsKey(ia))
                            {
                                installationAssemblyListCount += 1;
                                targetIAs.put(ia, ia);
                            }
                            partAppearanceInstallationTable.addRow(ia);
                        }
                        
                    }                     
                }              
            }
            
            workPartAppearanceListLabel.setText(workPartAppearanceListCount + " " + designContextRegistry.getString("workPartAppearanceListLabel.TITLE", "Part Appearances"));
			installationAssemblyListLabel.setText(installationAssemblyListCount + " " + designContextRegistry.getString("installationAssemblyListLabel.TITLE", "Installation Assemblies"));

			// Navigation and the variant rule button are enabled only after a successful fill, and
			// the PSE-closed flag is cleared because lines now come from an open structure.
			nextButton.setEnabled(true);
			backButton.setEnabled(true);
			varRuleLoadButton.setEnabled(true);
			pseApplicationClosed = false;
			setSelectedPartAppearanceBOMLines();
			setSelectedInstallationBOMLines();
		}
		catch (Exception x)
		{
			// Any failure posts an error and leaves the buttons as they were, while the guard
			// below is still restored so listeners work again.
			String exceptionID = "ContextConfigurationPanel: updateTables() ";
			String exceptionAction = "Failed while adding the BOMLines to table";
			RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(x,new String[] {exceptionID,exceptionAction}));
			String mbUpdTblFailed = designContextRegistry.getString("failedWhileUpdatingTable","Failed while adding the BOMLines to table");
			String mbTitleUpdTblFailed =     designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE","DesignContext Application") +
									     ":" + designContextRegistry.getString("cntxtConfigLabel.TITLE","Context Configuration") +
									     (debug ? ("[" + getClass() + ".updateTables()]") : "");
			MessageBox.post(desktop,mbUpdTblFailed,mbTitleUpdTblFailed,MessageBox.ERROR);
		}

        propagateUpdates = true;

        // Queued after the guard is back on; the PSE mirror is still gated by the synchronisation
        // flag inside startPSESelectionOperation.
        startPSESelectionOperation(session);
        if (null != parentPanelDesignContextApplicationPanel.scObject &&
            parentPanelDesignContextApplicationPanel.scoIsValid)
        {
            startSCOBasedSelectionOperation(session);
        }
    }

    /**
     * Swaps the wizard content for the filter step. It removes every child of the parent panel,
     * wraps nextPanelFilterConfigurationPanel in a new FilterTabbedPanel, and sets the menus and
     * toolbar for that step. nextPanelFilterConfigurationPanel must already be set, as
     * NextButtonOperation does before calling this.
     */
    protected void showFilterConfigurationPanel()
    {
        // remove Context Definition Panel
        if (parentPanelDesignContextApplicationPanel.getComponentCount() > 0)
        {
            // Children are removed from last to first, so each removal does not shift the indexes
            // still to be visited.
            for (int i = parentPanelDesignContextApplicationPanel.getComponentCount() - 1; i >= 0; i--)
            {
                parentPanelDesignContextApplicationPanel.remove(parentPanelDesignContextApplicationPanel.getComponent(i));
            }
        }

        // add filter configuration panel by using TabbedPanel
        tabbedFilterConfigurationPanel = new FilterTabbedPanel(designContextApp, nextPanelFilterConfigurationPanel, this);
        nextPanelFilterConfigurationPanel.setTabbedPaneInformation(tabbedFilterConfigurationPanel);
        
        parentPanelDesignContextApplicationPanel.add(tabbedFilterConfigurationPanel);

        // update toolbar
        DesignContextApplicationMenuBar designContextMenuBar = (DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar();
        designContextMenuBar.getCopyMenuItem().setEnabled(true);
        designContextMenuBar.getSaveBookmarkMenuItem().setVisible(true);
        designContextMenuBar.getSaveBookmarkMenuItem().setEnabled(true);
        designContextMenuBar.getClearanceDBMenu().setEnabled(true);
        if (null != designContextMenuBar.getExportConfiguredStructureItem())
        {
            designContextMenuBar.getExportConfiguredStructureItem().setVisible(true);
            designContextMenuBar.getExportConfiguredStructureItem().setEnabled(true);
        }
        if (null != designContextMenuBar.getOpenInUGMenuItem())
        {
            designContextMenuBar.getOpenInUGMenuItem().setVisible(true);
            designContextMenuBar.getOpenInUGMenuItem().setEnabled(true);
        }
        if (null != designContextMenuBar.getOpenInPVMenuItem())
        {
            designContextMenuBar.getOpenInPVMenuItem().setVisible(true);
            designContextMenuBar.getOpenInPVMenuItem().setEnabled(true);
        }
        if (null != designContextMenuBar.getOpenInVMUMenuItem())
        {
            designContextMenuBar.getOpenInVMUMenuItem().setVisible(true);
            designContextMenuBar.getOpenInVMUMenuItem().setEnabled(true);
        }
        // The save-as-context-object item is disabled when no structure context object exists;
        // otherwise its current state is left as it is.
        if (null != designContextMenuBar.getSaveAsRDVContextObjectMenuItem())
        {
            if(designContextApp.appPanel.scObject == null)
            {
                designContextMenuBar.getSaveAsRDVContextObjectMenuItem().setEnabled(false);
            }
        }
        designContextMenuBar.getRevRuleMenu().setEnabled(false);
        designContextMenuBar.getCopyMenuItem().setEnabled(true);
        designContextMenuBar.getOccsCheckBoxMenuItem().setEnabled(false);
        designContextMenuBar.getVariantsCheckBoxMenuItem().setEnabled(false);
        designContextMenuBar.getFileNewMenu().setEnabled(false);
        designContextMenuBar.getRemoveMenuItem().setEnabled(false);
        designContextMenuBar.getReplaceMenuItem().setEnabled(false);
        designContextMenuBar.getUpdateVCMenuItem().setEnabled(false);

        DesignContextApplicationToolBar designContextToolBar = (DesignContextApplicationToolBar)designContextApp.getApplicationToolBar();
        designContextToolBar.getCopyButton().setEnabled(true);
        designContextToolBar.getPasteButton().setVisible(true);
        designContextToolBar.getPasteButton().setEnabled(false);
        if (null != designContextToolBar.getUGButton())
        {
            designContextToolBar.getUGButton().setVisible(true);
        }
        if (null != designContextToolBar.getPVButton())
        {
            designContextToolBar.getPVButton().setVisible(true);
        }
        if (null != designContextToolBar.getVMUButton())
        {
            designContextToolBar.getVMUButton().setVisible(true);
        }
        if (null != designContextToolBar.getPSEButton())
        {
            designContextToolBar.getPSEButton().setVisible(true);
        }
        if (null != designContextToolBar.getSyncWithPSEButton())
        {
            designContextToolBar.getSyncWithPSEButton().setVisible(true);
        }
        if (null != designContextToolBar.getIdeasButton())
        {
            designContextToolBar.getIdeasButton().setVisible(true);
        }
        // The ad-hoc button is enabled only when the parent panel found a dataset.
        if (null != designContextToolBar.getAdhocButton() && parentPanelDesignContextApplicationPanel.isFoundDataset())
        {
            designContextToolBar.getAdhocButton().setEnabled(true);
        }
        if (null != designContextToolBar.getSyncWithPSEButton())
        {
            designContextToolBar.getSyncWithPSEButton().setVisible(true);
        }
        designContextToolBar.getRemoveButton().setEnabled(false);
        designContextToolBar.getReplaceButton().setEnabled(false);
        designContextToolBar.getUpdateVarConOnOccsButton().setEnabled(false);
        designContextToolBar.updateDesignContextToolBar();

        // revalidate and repaint
        nextPanelFilterConfigurationPanel.needVooVariantRules = true;
        Dimension d = nextPanelFilterConfigurationPanel.getSize();
        int height = (int)d.getHeight();
        int width = (int)d.getWidth() + 5;
        nextPanelFilterConfigurationPanel.setSize(new Dimension(width, height + 5));
        nextPanelFilterConfigurationPanel.repaint();
        nextPanelFilterConfigurationPanel.revalidate();
    }

    /**
     * Returns to the first wizard step: replaces this panel with the context definition panel and
     * re-adds that panel's caption at the top, removing it first so it is not added twice. It then
     * disables or hides the controls that only apply to later steps.
     */
    protected void showContextDefinitionPanel()
    {
        // Only this panel is removed here; the filter step's tabbed panel is not on screen at this
        // point because Back is only offered in this step.
        parentPanelDesignContextApplicationPanel.remove(this);
        previousPanelContextDefinitionPanel.remove(previousPanelContextDefinitionPanel.captionLabel);
        previousPanelContextDefinitionPanel.add("top.nobind.left", previousPanelContextDefinitionPanel.captionLabel);
        parentPanelDesignContextApplicationPanel.add(previousPanelContextDefinitionPanel);
        previousPanelContextDefinitionPanel.repaint();
        //Re-define status of toolbar and menubar Buttons/MenuItems
        DesignContextApplicationMenuBar designContextMenuBar = (DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar();
        designContextMenuBar.getCopyMenuItem().setEnabled(false);
        designContextMenuBar.getpasteMenuItem().setEnabled(true);
        designContextMenuBar.getRevRuleMenu().setEnabled(false);
        designContextMenuBar.getClearanceDBMenu().setEnabled(false);
        designContextMenuBar.getOccsCheckBoxMenuItem().setEnabled(false);
        designContextMenuBar.getVariantsCheckBoxMenuItem().setEnabled(false);
        designContextMenuBar.getUnattachedLinesMenuItem().setEnabled(false);
        if (null != designContextMenuBar.getOpenInUGMenuItem())
        {
            designContextMenuBar.getOpenInUGMenuItem().setEnabled(false);
        }
        if (null != designContextMenuBar.getOpenInPVMenuItem())
        {
            designContextMenuBar.getOpenInPVMenuItem().setEnabled(false);
        }
        if (null != designContextMenuBar.getExportConfiguredStructureItem())
        {
            designContextMenuBar.getExportConfiguredStructureItem().setVisible(false);
            designContextMenuBar.getExportConfiguredStructureItem().setEnabled(false);
        }
        if (null != designContextMenuBar.getOpenInVMUMenuItem())
        {
            designContextMenuBar.getOpenInVMUMenuItem().setEnabled(false);
        }
        if (null != designContextMenuBar.getSaveAsRDVContextObjectMenuItem())
        {
            if(designContextApp.appPanel.scObject == null)
            {
                designContextMenuBar.getSaveAsRDVContextObjectMenuItem().setEnabled(false);
            }
        }
        designContextMenuBar.getFileNewMenu().setEnabled(false);
        designContextMenuBar.getRemoveMenuItem().setEnabled(false);
        designContextMenuBar.getReplaceMenuItem().setEnabled(false);
        designContextMenuBar.getUpdateVCMenuItem().setEnabled(false);


        DesignContextApplicationToolBar designContextToolBar = (DesignContextApplicationToolBar)designContextApp.getApplicationToolBar();
        designContextToolBar.getCopyButton().setEnabled(false);
        designContextToolBar.getPasteButton().setEnabled(true);
        if (null != designContextToolBar.getUGButton())
        {
            designContextToolBar.getUGButton().setVisible(false);
        }
        if (null != designContextToolBar.getPVButton())
        {
            designContextToolBar.getPVButton().setVisible(false);
        }
        if (null != designContextToolBar.getVMUButton())
        {
            designContextToolBar.getVMUButton().setVisible(false);
        }
        if (null != designContextToolBar.getSyncWithPSEButton())
        {
            designContextToolBar.getSyncWithPSEButton().setVisible(false);
        }
        if (null != designContextToolBar.getPSEButton())
        {
            designContextToolBar.getPSEButton().setVisible(false);
        }
        if (null != designContextToolBar.getIdeasButton())
        {
            designContextToolBar.getIdeasButton().setVisible(false);
        }
        designContextToolBar.getRemoveButton().setEnabled(false);
        designContextToolBar.getReplaceButton().setEnabled(false);
        designContextToolBar.getUpdateVarConOnOccsButton().setEnabled(false);
        designContextToolBar.updateDesignContextToolBar();
        if (null != designContextToolBar.getAdhocButton())
        {
            designContextToolBar.getAdhocButton().setVisible(false);
        }
        
        previousPanelContextDefinitionPanel.repaint();
    }

    /**
     * Runs the PSE variant rule action against the held pseApplication. A later variant-rule
     * change on the current window arrives as a BOM event, which processBOMEvents handles. Any
     * failure is dumped and posted as an error.
     */
    private void varRuleLoadButtonActionPerformed(ActionEvent actionevent) {
        try {
            VariantRuleAction pseVariantRuleAction = new VariantRuleAction(pseApplication, "VariantRuleAction");
            pseVariantRuleAction.run();
        } catch (Exception exception) {
            RDVUtilities.dumpObject(exception);
            String message = designContextRegistry.getString("failedInGettingVariantRuleDialog",
                    "Failed In getting Variant Rule Dialog");            
            MessageBox.post(
                    desktop,
                    message,
                    (new StringBuffer()).append(
                        designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE","DesignContext Application")).append(":").append(
                        designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration")).append(
                        (!debug) ? "" : "[varRuleLoadButtonActionPerformed()]").toString(), MessageBox.ERROR);
        }
    }

    /**
     * <p>
     * Method <code>updateBOM</code> updates the BOM tree, after the particular
     * search and revision Rule are applied.
     * </p>
     * <p>
     * In this method the <code>BOMWindow</code> in the
     * <code>DesignContextApplication</code> is updated with the new values of
     * the Rules selection.
     * Eventually the BOMWindow tree gets updated with the new values.
     * </p>
     *
     */
    public synchronized void updateBOM() {
        // Read by processBOMEvents, so variant-rule events caused by this method's own changes do
        // not start another updateScreen. Every exit path, including the early return and the
        // catch, clears it again.
        updateBOMInProgress=true;
        try {

            PSEApplicationPanel pseApplicationPanel =
                    (PSEApplicationPanel) pseApplication.getApplicationPanel();

            String UNSET_VALUE_TEXT =
                    rdvUtil.getTextServerString("k_variant_unset", "Unset");
            String UNSET_DERIVE_VALUE_TEXT =
                    rdvUtil.getTextServerString("k_variant_unset_derivable",
                           "Unset (potentially derived)");

            // Uses the context's stored BOM panel and brings it to the front in PSE. With none
            // stored, it adopts PSE's current panel and records it on the context for later calls.
            bomPanel = selectedProductContextRevRuleObject.getBOMPanel();

            if (pseApplicationPanel != null && bomPanel != null) {

                if (!pseApplicationPanel.getCurrentBOMPanel().equals(bomPanel)) {
                    pseApplicationPanel.selectBOM(bomPanel);
                }

            } else if (pseApplicationPanel != null && bomPanel == null) {

                bomPanel =
                        pseApplicationPanel.getCurrentBOMPanel();
                selectedProductContextRevRuleObject.setBOMPanel(bomPanel);
            }

            // Raised just before setRevisionRule, so the revision-rule event it causes is consumed
            // in processBOMEvents instead of marking the BOM changed.
            ignoreNextRevisionRuleChangeEvent = true;
            bomPanel.setRevisionRule(selectedProductContextRevRuleObject.getRevisionRule());

            IMANComponentBOMWindow bomWindow =
                    bomPanel.getBOMWindow();

            // Without a window there is nothing to search, so the method stops without listing any
            // lines.
            if (bomWindow == null) {
                updateBOMInProgress=false;
                return;
            }
                        
            // After a variant-rule change on the window, re-reads the window's rule and its
            // applied rule component. A non-null applied rule enables the ad-hoc button when a
            // dataset exists.
            if(bomWindowVariantRuleModified) {
                DesignContextApplicationToolBar dcToolBar=(DesignContextApplicationToolBar)designContextApp.getApplicationToolBar();
                variantRule= bomWindow.askVariantRule();
                BooleanHolder usePrecise= new BooleanHolder();
                appliedVariantRule=variantRule.askVRule(usePrecise);
                
                if(dcToolBar.getAdhocButton()!=null && appliedVariantRule!=null) {
                    if(parentPanelDesignContextApplicationPanel.isFoundDataset()) {//no dataset then disable adhoc
                        dcToolBar.getAdhocButton().setEnabled(true);
                    }
                }
                bomWindowVariantRuleModified=false;

            }

            // Variant rule precedence: a pasted or sent rule is applied once and then cleared.
            // Otherwise, a rule just edited on the window is adopted as it is. Otherwise, the
            // carried variantRule is re-applied to this window, unless PSE was closed.
            IMANComponent vrcomponent=parentPanelDesignContextApplicationPanel.getPastedOrSentVariantRule();
            if(vrcomponent!=null) {
               
                IMANComponentVariantRule vVrule=bomWindow.askVariantRule();
                
                if(vVrule!=null) {
                    vVrule.applyFullVRule(vrcomponent);
                    parentPanelDesignContextApplicationPanel.setPastedOrSentVariantRule(null);
                    variantRule=bomWindow.askVariantRule();
                }
            }
            else if(fromVariantRuleDialog) {
                variantRule = bomWindow.askVariantRule();
                fromVariantRuleDialog = false;
            } else if (variantRule != null && !pseApplicationClosed) {

                // The carried rule is applied, then differences are copied option by option. For
                // each option present in both rules, an unset carried value clears the window's
                // option unless it is also unset there, and a differing value overwrites it; for
                // example, carried Colour=Red over window Colour=Blue sets Red.
                variantRule.apply(bomWindow);
                IMANComponentVariantRule vRuleObjectFromBOMWindow =
                        bomWindow.askVariantRule();
                // carry over only the options whose value differs from the BOM window's rule
                IMANComponentVariantRule.OptionCompleteData[] optionsCompleteData =
                        variantRule.getCompleteOptionsData();
                IMANComponentVariantRule.OptionCompleteData[] optionsCompleteDataFromBOMWindow =
                        vRuleObjectFromBOMWindow.getCompleteOptionsData();

                // The window's options are keyed by name, so options missing on either side are
                // simply skipped.
                Hashtable completeOptionsDataHashTable =
                        new Hashtable(optionsCompleteDataFromBOMWindow.length);
                for (int i = 0; i < optionsCompleteDataFromBOMWindow.length; i++) {
                    completeOptionsDataHashTable.put(optionsCompleteDataFromBOMWindow[i].optionName,
                            optionsCompleteDataFromBOMWindow[i]);
                }

                for (int j = 0; j < optionsCompleteData.length; j++) {
                    IMANComponentVariantRule.OptionCompleteData optionCompleteData =
                            (IMANComponentVariantRule.OptionCompleteData) completeOptionsDataHashTable.get(optionsCompleteData[j].optionName);

                    if (optionCompleteData != null) {

                        if (optionsCompleteData[j].howSet.equals(UNSET_VALUE_TEXT)
                                || optionsCompleteData[j].howSet.equals(UNSET_DERIVE_VALUE_TEXT)) {

                            if (optionCompleteData.howSet.equals(UNSET_VALUE_TEXT)
                                    || optionCompleteData.howSet.equals(UNSET_DERIVE_VALUE_TEXT)) {
                                continue;
                            }

                            vRuleObjectFromBOMWindow.unsetOptionValue(optionCompleteData.option);
                        } else {

                            if (!optionCompleteData.value.equals(optionsCompleteData[j].value)) {
                                vRuleObjectFromBOMWindow.setOptionValue(optionCompleteData.option,
                                        optionsCompleteData[j].value);
                            }
                        }
                    }
                }
            }

            // apply the option values restored from the MRU
            if (optionValuesArrayFromMRU != null) {
                if (optionValuesArrayFromMRU.length > 0) {
                    IMANComponentVariantRule initialRuleObjectFromBOMWindow =
                            bomWindow.askVariantRule();
                    if (initialRuleObjectFromBOMWindow != null) {
                        IMANComponentVariantRule.OptionCompleteData[] initialOptionsCompleteData =
                                initialRuleObjectFromBOMWindow.getCompleteOptionsData();

                        Hashtable compDataHashTable =
                                new Hashtable(initialOptionsCompleteData.length);
                        for (int i = 0; i < initialOptionsCompleteData.length; i++) {
                            compDataHashTable.put(initialOptionsCompleteData[i].optionName,
                                    initialOptionsCompleteData[i]);
                        }

                        Vector v1 = new Vector();
                        Vector v2 = new Vector();
                        // Each cached entry is "name::value". StringTokenizer treats every ':' as
                        // a delimiter and skips empty tokens, so "Colour::Red" yields Colour and
                        // Red, and "Colour" alone gets the value " ".
                        for (int k = 0; k < optionValuesArrayFromMRU.length; k++) {
                            StringTokenizer st =
                                    new StringTokenizer(optionValuesArrayFromMRU[k], "::");
                            if (st.hasMoreElements()) {
                                v1.addElement(st.nextElement());
                                if (st.hasMoreElements()) {
                                    v2.addElement(st.nextElement());
                                } else {
                                    v2.addElement(" ");
                                }

                            }
                        }
                        String[] optionsArray = (String[]) v1.toArray(new String[v1.size()]);
                        String[] optionValuesArray =
                                (String[]) v2.toArray(new String[v2.size()]);
                        // The loop stops at the first null or empty option name. A blank value
                        // unsets the option; any other value is set only if it is among the option
                        // revision's allowed values, so values that are not allowed are skipped
                        // without notice.
                        for (int l = 0; l < optionsArray.length && optionsArray[l] != null
                                && optionsArray[l].length() > 0; l++) {

                                IMANComponentVariantRule.OptionCompleteData optionCompleteData =
                                        (IMANComponentVariantRule.OptionCompleteData) compDataHashTable.get(optionsArray[l]);

                                if (optionCompleteData != null) {
                                    if (optionValuesArray[l].equals(" ") || optionValuesArray[l].equals("")) {
                                        initialRuleObjectFromBOMWindow.unsetOptionValue(optionCompleteData.option);
                                        continue;
                                    }

                                    IMANComponentVariantRuleType variantRuleType =
                                            (IMANComponentVariantRuleType) initialRuleObjectFromBOMWindow.getTypeComponent();
                                    String[] allowedValuesArray =
                                            variantRuleType.listOptionRevValues(optionCompleteData.optionRev);

                                    boolean isAllowed = false;
                                    for (int j = 0; j < allowedValuesArray.length; j++) {
                                        if (allowedValuesArray[j].equals(optionValuesArray[l])) {
                                            isAllowed = true;
                                            break;
                                        }
                                    }

                                    if (isAllowed) {
                                        initialRuleObjectFromBOMWindow.setOptionValue(optionCompleteData.option,
                                                optionValuesArray[l]);
                                    }

                                }

                        }

                        initialRuleObjectFromBOMWindow.apply(bomWindow);
                    }

                }
                // Replaced by an empty array after one use, so cached options are not applied
                // again on later updates.
                optionValuesArrayFromMRU = new String[0];
            }

            /*
             * collect the option values set by the user, to be saved to the
             * MRU view.
             */
            IMANComponentVariantRule updatedRuleObjectFromBOMWindow =
                    bomWindow.askVariantRule();

            IMANComponent variantComponent = null;

            // Records what is now on the window for saveEntriesToMRU: the applied rule component
            // as a session string, and each option whose howSet starts with "Set by User" as
            // "name::value", with a blank value stored as one space.
            if (updatedRuleObjectFromBOMWindow != null) {

                variantComponent =
                        updatedRuleObjectFromBOMWindow.askVRule(new BooleanHolder());//update the variant combination
                if (variantComponent == null) {
                    variantComponentString = null;
                } else {

                    variantComponentString = session.componentToString(variantComponent);
                }

                IMANComponentVariantRule.OptionCompleteData[] modifiedOptionsCompleteData =
                        updatedRuleObjectFromBOMWindow.getCompleteOptionsData();
                if (modifiedOptionsCompleteData != null) {
                    if (modifiedOptionsCompleteData.length > 0) {
                        Vector optionValueVector = new Vector();
                        for (int j = 0; j < modifiedOptionsCompleteData.length; j++) {
                            String optionString = "";
                            if (modifiedOptionsCompleteData[j].howSet.startsWith("Set by User")) {
                                String optionName = modifiedOptionsCompleteData[j].optionName;
                                String optionValue =
                                    modifiedOptionsCompleteData[j].value;
                                if (optionValue == null || optionValue.equals("") || optionValue.equals(" ")) {
                                    optionValue = " ";
                                }
                                optionString = optionName + "::" + optionValue;
                                optionValueVector.add(optionString);

                            }

                        }

                        // With no user-set options, the saved array becomes empty. If the window
                        // reports no options at all, the previously recorded array is kept.
                        if (optionValueVector != null && optionValueVector.size() > 0) {
                            optionValuesArrayToBeSavedToMRU =
                                    (String[]) optionValueVector.toArray(new String[optionValueVector.size()]);
                        } else {
                            optionValuesArrayToBeSavedToMRU = new String[0];
                        }
                        optionValueVector.removeAllElements();
                    }

                }
            }

            // end of code for getting option values List

            selectedProductContextRevRuleObject.getSearchEngine().setBOMWindow(bomWindow);


            IMANComponentBOMLine[] allBOMLines = null;
            IMANComponentBOMLine[] unConfigurableBOMLines = null;
            IMANComponentBOMLine[] unConfiguredBOMLines = null;

            // With a valid structure context object, lines come from evaluating that object
            // against the window; the evaluation is done once and cached in scRetrievedContents.
            // If evaluation throws, the revision rule object's own search is used instead. Without
            // such an object, that search is always used.
            if (designContextApp.appPanel.scObject != null
                    && designContextApp.appPanel.scoIsValid) {
                Vector evalBOMLinesVector = new Vector();
                Vector evalUnconfiguredBOMLinesVector = new Vector();
                Vector evalUnconfigurableBOMLinesVector = new Vector();
                
                
                Vector evalBgBOMLinesVector = new Vector();
                Vector evalUnconfiguredBgBOMLinesVector = new Vector();
                Vector evalUnconfigurableBgBOMLinesVector = new Vector();
                
                if(!designContextApp.scRetrievedContents.isPopulated()) {
                    //only apply the context if not done previously
                    if ((bomPanel.getBOMWindow() != null) && (selectedProductContextRevRuleObject.getRevisionRule() != null)) {
                        // A preference value of "1" selects evaluation option 2, and anything
                        // else, including the default "2", selects 6.
                        int calcOpt = 6;
                        if(rdvUtil.getPreferenceString("DesignContextLoadRDVContextObjectMode", "2").equalsIgnoreCase("1")) {
                            calcOpt = 2;
                        } else {
                            calcOpt = 6;
                        }
                        try {
                            session.getRDVService().evaluateStructureContextObject(designContextApp.appPanel.scObject, calcOpt,
                                bomPanel.getBOMWindow(), evalBOMLinesVector, evalUnconfiguredBOMLinesVector, evalUnconfigurableBOMLinesVector,                           
                                evalBgBOMLinesVector, evalUnconfiguredBgBOMLinesVector, evalUnconfigurableBgBOMLinesVector);
                            designContextApp.scRetrievedContents.setEvaluatedTargetBOMLines(evalBOMLinesVector);
                            designContextApp.scRetrievedContents.setEvaluatedUnconfigurableTargetBOMLines(evalUnconfigurableBOMLinesVector);
                            designContextApp.scRetrievedContents.setEvaluatedUnconfiguredTargetBOMLines(evalUnconfiguredBOMLinesVector);
                            
                            designContextApp.scRetrievedContents.setEvaluatedBgBOMLines(evalBgBOMLinesVector);
                            designContextApp.scRetrievedContents.setEvaluatedUnconfigurableBgBOMLines(evalUnconfigurableBgBOMLinesVector);
                            designContextApp.scRetrievedContents.setEvaluatedUnconfiguredBgBOMLines(evalUnconfiguredBgBOMLinesVector);
                        } catch (Exception ex) {
                            // Fallback after a failed evaluation: setting these arrays stops the
                            // conversion below from overwriting them with the empty evaluation
                            // vectors.
                            allBOMLines = selectedProductContextRevRuleObject.getBOMLines(workPartIds);
                            unConfigurableBOMLines = selectedProductContextRevRuleObject.getUnConfigurableBOMLineArray();
                            unConfiguredBOMLines = selectedProductContextRevRuleObject.getUnConfiguredBOMLineArray();
                        }
                    } 
                } else {
                    //read evaluated contents from DC app scRetrievedContents
                    evalBOMLinesVector = designContextApp.scRetrievedContents.getEvaluatedTargetBOMLines();
                    evalUnconfigurableBOMLinesVector = designContextApp.scRetrievedContents.getEvaluatedUnconfigurableTargetBOMLines();
                    evalUnconfiguredBOMLinesVector = designContextApp.scRetrievedContents.getEvaluatedUnconfiguredTargetBOMLines();
                    
                }
                // All three arrays null means the evaluation path was taken. If evaluation was
                // skipped because the window or rule was null, the vectors are empty and no lines
                // are listed.
                if (allBOMLines == null && unConfigurableBOMLines == null && unConfiguredBOMLines == null) {
                    allBOMLines = (IMANComponentBOMLine[]) evalBOMLinesVector.toArray(new IMANComponentBOMLine[evalBOMLinesVector.size()]);                
                    unConfigurableBOMLines = (IMANComponentBOMLine[]) evalUnconfigurableBOMLinesVector.toArray(new IMANComponentBOMLine[evalUnconfigurableBOMLinesVector.size()]);                
                    unConfiguredBOMLines = (IMANComponentBOMLine[]) evalUnconfiguredBOMLinesVector.toArray(new IMANComponentBOMLine[evalUnconfiguredBOMLinesVector.size()]);
                }

                // The work part IDs become the context's search criteria, which
                // getStructureContextObjectContent later reads back.
                selectedProductContextRevRuleObject.setWorkPartSearchCriteria(workPartIds);
            } else {
                allBOMLines =
                        selectedProductContextRevRuleObject.getBOMLines(workPartIds);
                unConfigurableBOMLines =
                        selectedProductContextRevRuleObject.getUnConfigurableBOMLineArray();
                unConfiguredBOMLines =
                        selectedProductContextRevRuleObject.getUnConfiguredBOMLineArray();
            }

            if (rdvUtil == null) {
                rdvUtil = new RDVUtilities(designContextApp, session);
            }

            // Appends only lines that have a non-null invariant key not seen before, so repeated
            // lines collapse to one. updateScreen clears the vector and keys beforehand, so
            // normally this starts from an empty list.
            if (allBOMLines != null && allBOMLines.length > 0) {
                String invKeyStrs[] = rdvUtil.getInvariantKeys(allBOMLines);
                for (int i = 0; i < allBOMLines.length; i++) {
                    if (null != invKeyStrs[i]) {
                        if (!bomLinesToInvariantKeyVector.contains(invKeyStrs[i])) {
                            partAppearanceBOMLines.add(allBOMLines[i]);
                            bomLinesToInvariantKeyVector.add(invKeyStrs[i]);
                        }                    
                    }
                }
                
            }

            // Unconfigurable lines are listed once each in an information box; the count in its
            // heading is the raw array length, repeats included.
            if (unConfigurableBOMLines != null) {
                if (unConfigurableBOMLines.length > 0) {
                    Vector tempVector = new Vector();
                    
                    String text = "";
                    String msgStr = ""; //to get Messages displayed in the messageBox
                    for (int i = 0; i < unConfigurableBOMLines.length; i++) {
                        
                        if(!tempVector.contains(unConfigurableBOMLines[i])) {
                            tempVector.addElement(unConfigurableBOMLines[i]);
                            text =
                                    String.valueOf(unConfigurableBOMLines[i]);
                            msgStr = msgStr + text + "\n";
                        }
                    }
                    MessageBox.post(
                            desktop,
                            (new StringBuffer()).append(
                            unConfigurableBOMLines.length).append(" ").append(
                            designContextRegistry.getString("unConfigurableBOMLinesMsg",
                                "BOMLines are not configureable...")).toString(),
                            msgStr,
                            (new StringBuffer()).append(
                            designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                "DesignContext Application")).append(":").append(
                            designContextRegistry.getString("cntxtConfigLabel.TITLE",
                                "Context Configuration")).toString(),
                            MessageBox.INFORMATION);

                }
            }


            if (unConfiguredBOMLines != null) {
                if (unConfiguredBOMLines.length > 0) {
                    Vector tempVector = new Vector();
                    
                    String text = "";
                    String msgStr = ""; //to get Messages displayed in the messageBox
                    for (int i = 0; i < unConfiguredBOMLines.length; i++) {
                        
                        if(!tempVector.contains(unConfiguredBOMLines[i])) {
                            tempVector.addElement(unConfiguredBOMLines[i]);
                            text =
                                    String.valueOf(unConfiguredBOMLines[i]);
                            msgStr = msgStr + text + "\n";
                        }
                    }
                    MessageBox.post(
                            desktop,
                            (new StringBuffer()).append(
                            unConfiguredBOMLines.length).append(" ").append(
                            designContextRegistry.getString("unConfiguredBOMLinesMsg",
                                "BOMLines are not configured...")).toString(), msgStr,
                            (new StringBuffer()).append(
                            designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                "DesignContext Application")).append(":").append(
                            designContextRegistry.getString("cntxtConfigLabel.TITLE",
                                "Context Configuration")).toString(),
                            MessageBox.INFORMATION);
                }
            }
            // Queued in this order: refill the tables, rebuild lines against the window when
            // synchronisation is on, then re-check unconfigured lines.
            startUpdateTableOperation(session);
            startRebuildBOMLinesOperation(session);
            startShowUnconfiguredItemsAction(session);

            session.setReadyStatus();
            setCursor(Cursor.getDefaultCursor());
        } catch (Exception exception) {

            String strArray[] = new String[1];
            strArray[0] = "ContextConfigurationPanel: updateBOM() ";
            exception =DesignContextApplication.getNewIMANException(exception, strArray);
            RDVUtilities.dumpObject(exception);
            String message = designContextRegistry.getString("errorWhileUpdatingBOMWindow",
                    "Error While Updating The BOMWindow");
            MessageBox.post(
                    desktop,
                    message,
                    (new StringBuffer()).append(
                        designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                        "DesignContext Application")).append(":").append(
                        designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration")).append(
                        (!debug) ? "" : (new StringBuffer()).append("[").append(
                        getClass()).append(".updateBOM]").toString()).toString(),
                    MessageBox.ERROR);
            // On failure only Back is re-enabled, so the user can return while Next stays
            // disabled.
            this.backButton.setEnabled(true);
        }
        updateBOMInProgress=false;
    }
		
	/**
	 * Runs updateBOM with a wait cursor. updateScreen queues it when the context already has a BOM
	 * panel, and StartOpenedComponentOperation queues it once PSE reports opening the context's
	 * item revision.
	 */
	private class UpdateBOMOperation extends AbstractAIFOperation
	{
		public UpdateBOMOperation(IMANSession session)
		{
			ContextConfigurationPanel.this.session = session;
		}
		public void executeOperation()
		{
			ContextConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ContextConfigurationPanel.this.updateBOM();
			ContextConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Starts configuration for the selected revision rule. It clears both tables, both vectors and
	 * the invariant keys, resolves the rule object, and makes sure a PSEApplication exists and
	 * reports opened components. With no BOM panel it opens the revision in PSE, and listing
	 * continues from openedComponent; otherwise it queues updateBOM. It is synchronized like
	 * updateBOM, so the two never run together.
	 */
	protected synchronized void updateScreen() {
		try {
			// Read by processBOMEvents and ancestorAdded to avoid starting another update while
			// this one runs; every exit clears it.
			updateScreenInProgress = true;
			
			session.setStatus(designContextRegistry.getString("configuringWorkPartAppearancesStatus","Applying revision rule and variant rule to configure WorkPart appearances..."));
	
			// remove all table lines from partAppearance table
			partAppearanceBOMLines.removeAllElements();
			partAppearanceTable.removeAllRows();
			
			partAppearanceInstallationBOMLines.removeAllElements();
			partAppearanceInstallationTable.removeAllRows();
			
			targetIAs.clear();
	
			bomLinesToInvariantKeyVector.removeAllElements();
				
			// get selected index of revision rule (the first entry is blank)
			int selectedIndex = revRuleComboBox.getSelectedIndex() - 1;
			
			// The blank entry gives -1 and goes to the branch that only clears the saved rule and
			// re-enables Back.
			if (selectedIndex >= 0) {
				try {
					// Passing false makes a PSE that was never opened count as having no panel. A
					// missing panel then resets the context below, so the structure is opened
					// again.
					selectedProductContextRevRuleObject = currentProductContextRevRuleObjs[selectedIndex];
				
					// check whether BomPanel exists in PSE
					if (!searchEngineBOMPanelExistsInPSE(false)) {
						// if not, drop the BOM panel and restore the revision rule
						selectedProductContextRevRuleObject.setBOMPanel(null);
												
						// The context forgets its panel and restores its original revision rule,
						// and the carried variant rule state is dropped, so the reopened structure
						// starts clean.
						selectedProductContextRevRuleObject.restoreRevisionRule();
													
						// clear variant rule, component string, dialog values
						variantRule = null;
						variantComponentString = null;
						fromVariantRuleDialog = false;
							
					}
					
					// Back is disabled while lines are built; updateTables, the error paths or the
					// blank branch enable it again.
					backButton.setEnabled(false);
					
					IMANComponentRevisionRule revRule = selectedProductContextRevRuleObject.getRevisionRule();
					if (revRule != null)
						revRuleCompStringToBeSavedToMRU = session.componentToString(revRule);
							
					desktop = designContextApp.getDesktop();
	
					// if PSEApplication is already loaded in AIF, reuse it
					if (desktop.getApplicationManager().isApplicationLoaded("com.velnerix.iman.pse.PSEApplication")) {
						// Reuses a loaded PSEApplication and registers as its open listener only
						// when it differs from the instance already held, so the listener is not
						// added twice to the same application.
						if ( (pseApplication == null) || 
								!pseApplication.equals(desktop.getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication")) ){
							// register as an ApplicationOpenComponentListener
							pseApplication = (PSEApplication) desktop.getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication");
							pseApplication.addApplicationOpenListener(this);
						}
					} else {
						// create an instance of PSEApplication
						pseApplication = new PSEApplication(desktop);
												
						// add it to the Application Manager
						desktop.addApplication(pseApplication);
						
						// attach an ApplicationOpenComponentListener
						pseApplication.addApplicationOpenListener(this);
					}
					// The label-text methods read pseRegistry, so it has to be set before any
					// selection refreshes the header labels.
					pseRegistry = Registry.getRegistry(pseApplication);
	
					// check whether the selected context already has a BOM panel
					boolean showBOM = (selectedProductContextRevRuleObject.getBOMPanel()==null);
					
					// reuse a BOM panel already opened for another context with the same item revision
					if (showBOM) {
						// A BOM panel already opened for another context with the same item
						// revision is shared instead of opening the structure again. Once one is
						// found, the outer loop stops.
						for (int i=0; i<productContextArray.length; i++) {
							ProductContextRevisionRuleObject[] productContextRevRuleObjs = 
								productContextArray[i].getProductContextRevisionRuleObjects();
							
							if (showBOM) {
								for (int j=0; j<productContextRevRuleObjs.length; j++) {
									if (productContextRevRuleObjs[j].getItemRevision().equals(selectedProductContextRevRuleObject.getItemRevision())) {
										if (productContextRevRuleObjs[j].getBOMPanel() != null) {
											selectedProductContextRevRuleObject.setBOMPanel(productContextRevRuleObjs[j].getBOMPanel());
											showBOM = false;
											break;
										}
									}
								}
							} else
								break;
						}
					}
						
					// show the item revision with the search engine's last update time
					IMANComponentItemRevision productRev = selectedProductContextRevRuleObject.getItemRevision();
					
					DateFormat lastUpdateFormatter = 
						new SimpleDateFormat ("dd-MMM-yyyy HH:mm", Locale.getDefault());
					// The label shows the product revision followed, in brackets, by the search
					// engine's last update time formatted in the default locale.
					String lastUpdateString = lastUpdateFormatter.format(selectedProductContextRevRuleObject.getSearchEngine().lastUpdate());
					
					if (null != lastUpdateString && lastUpdateString.length() > 1)
						itemIDLabel.setText(productRev+" ["+lastUpdateString+"]");
					else
						itemIDLabel.setText(productRev+" [ ]");
						
					// Only without any usable BOM panel is the structure opened in PSE; otherwise
					// updateBOM runs on the existing panel.
					if (showBOM) {
						// open the structure revision whose BOM view matches the preferred view type
						IMANComponent[] components = (productRev).getRelatedComponents("structure_revisions");
						
						IMANComponent toOpen = null;
						
						// The view type to look for comes from a preference named by another
						// preference. PSESearchEngineBOMViewTypePreference names it (default
						// IMAN_UG_View_Type), and its value (default "view") is compared with each
						// structure revision's bom_view view_type.
						String prefName = rdvUtil.getPreferenceString("PSESearchEngineBOMViewTypePreference", "IMAN_UG_View_Type");

						String defaultPrefVal = rdvUtil.getPreferenceString(prefName, "view");
						
						for (int i=0; i<components.length; i++) {
							IMANComponent comp = components[i];
							
							String viewType = comp.getRelatedComponent("bom_view").getProperty("view_type");
							if (viewType.equals(defaultPrefVal)) {
								toOpen = comp;
								break;
							}
						}
						
						// The first matching structure revision is opened, or the item revision
						// itself when none matches. Listing then continues when openedComponent
						// reports the open.
						if (null != toOpen) {
							pseApplication.open(toOpen);
						} else {
							pseApplication.open(productRev);				
						}
						
					} else {
						// The context already has a panel, so updateBOM is queued directly on it.
						UpdateBOMOperation updateBOM = new UpdateBOMOperation(session);
						session.queueOperation(updateBOM);
					}
					
					// reset flag
					if (windowDirty)
						windowDirty = false;
					
				} catch (Exception e) {
					// Clears the in-progress flag and re-enables Back, so the user can leave after
					// a failure.
					updateScreenInProgress = false;
					String methodName = "ContextConfigurationPanel: updateScreen() failed";
					RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {methodName} ));
					String title = designContextRegistry.getString("errorInUpdatingScreen", "Error In Updating Screen"); 
					MessageBox.post(desktop,title, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
							"DesignContext Application")+":"+designContextRegistry.getString("cntxtConfigLabel.TITLE", 
							"Context Configuration")+(debug ? "["+this.getClass()+".updateScreen()]" : ""), MessageBox.ERROR);
					backButton.setEnabled(true);
				}
			} else {
				// blank revision rule selected: clear the MRU revision rule and allow going back
				revRuleCompStringToBeSavedToMRU = "";
				backButton.setEnabled(true);
			}

			session.setReadyStatus();
			setCursor(Cursor.getDefaultCursor());
			
		} catch (Exception exc) {
			// Any other failure only clears the flag; status and cursor may stay as they were.
			updateScreenInProgress = false;
		}
		
		updateScreenInProgress = false;

	}
	
	/**
	 * Stores the product context name, revision rule string, variant rule string and user-set
	 * option values as preferences, under keys built from this class name.
	 * populateApplicationFromCache reads the same keys. Null values are skipped, so older stored
	 * values remain, and failures are only dumped.
	 */
	protected void saveEntriesToMRU() {
		try{
			// cache entry values for subsequent re-use
			String entry1 = "";
			String entry2 ="";
			String entry3 ="";
			String entry4 ="";

			String productContextEntryKey = this.getClass().getName()+"."+
			"ProductContextMRUEntryKey";
			String revRuleEntryKey = this.getClass().getName()+"."+
			"RevisionRuleMRUEntryKey";
			String originalVariantRuleEntryKey = this.getClass().getName()+"."+
			"VariantRuleMRUEntryKey";
			String originalVariantRuleOptionsKey = this.getClass().getName()+"."+
			"VariantOptionsMRUEntryKey";

			String selectedItem = (String)productContextComboBox.getSelectedItem();

			// Nothing at all is saved when the product combo has no selection; the blank entry is
			// still a non-null selection and is saved as it is.
			if (null != selectedItem) {
				prefService.setString(IMANPreferenceService.IMAN_preference_all, productContextEntryKey, selectedItem);

				if (revRuleCompStringToBeSavedToMRU != null)
					prefService.setString(IMANPreferenceService.IMAN_preference_all, revRuleEntryKey, revRuleCompStringToBeSavedToMRU);

				if (null != variantComponentString)
					prefService.setString(IMANPreferenceService.IMAN_preference_all, originalVariantRuleEntryKey, variantComponentString);

				if (null != optionValuesArrayToBeSavedToMRU)
					prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, originalVariantRuleOptionsKey, optionValuesArrayToBeSavedToMRU);			
			}
		}
		catch (Exception exc) {
			RDVUtilities.dumpObject(exc);
		}
		
	}
	
	/**
	 * The listener callback only queues the work, so it runs in order with the panel's other
	 * queued operations.
	 */
	public void openedComponent(ApplicationOpenComponentEvent evt) {
		startOpenedComponentOperation(session, evt);
	}

	private void startOpenedComponentOperation(IMANSession sess, final ApplicationOpenComponentEvent evt)  {
			sess.queueOperation(new StartOpenedComponentOperation(sess,evt));
	}
	
	/**
	 * Only a closing PSEApplication matters. The reference is dropped and, unless the whole
	 * desktop is exiting, the panel returns from the filter step and marks the BOM as changed.
	 */
	public void applicationClosed(AIFApplicationCloseEvent evt) {
		if (debug) Debug.println("applicationClosed( "+evt+"): desktop.desktopIsExiting() = "+desktop.desktopIsExiting());
		
		if (evt.getApplication() instanceof PSEApplication) {
			pseApplicationClosed = true;
			pseApplication = null;
			
			if (!desktop.desktopIsExiting())
				resetPSEApplicationClosed();
		}
		
	}
	
	/**
	 * Arms the flag that makes searchEngineBOMPanelExistsInPSE post its closing message once. If
	 * the filter step is showing, this panel is put back and the filter panels are dropped.
	 * bomChanged makes ancestorAdded rebuild when this panel is attached next.
	 */
	protected void resetPSEApplicationClosed() {
		// PSE was closed: return to the context configuration panel
		if (designContextApp != null) {
			pseApplicationClosedMessageDisplayed = true;
			
			// check if filter is currently selected. if so, revert back to configure context panel
			if (designContextApp.getCurrentPanel() instanceof FilterConfigurationPanel) {
				parentPanelDesignContextApplicationPanel.remove(designContextApp.filterConfigurationPanel.filterTabbedPanel);
				parentPanelDesignContextApplicationPanel.add(designContextApp.contextConfigurationPanel);
				parentPanelDesignContextApplicationPanel.repaint();
				parentPanelDesignContextApplicationPanel.revalidate();
				nextPanelFilterConfigurationPanel = null;
				designContextApp.filterConfigurationPanel = null;
			}
			
			// mark the BOM as changed
			bomChanged = true;
		}
		
	}
	
	/**
	 * Prepares the panel for reuse with new work part IDs and product contexts. It clears tables,
	 * vectors, selections, labels and combos with propagateUpdates false, refills the product
	 * combo, and then turns updates back on before selecting a context, so that selection drives
	 * the usual update chain.
	 */
	protected void resetContextConfigurationPanel(String[] workPartIds, Vector productContexts) {
		propagateUpdates = false;
		
		workPartAppearanceListCount = 0;
		installationAssemblyListCount = 0;

		// close/remove any existing
		partAppearanceTable.removeAllRows();
		if (partAppearanceBOMLines!=null) partAppearanceBOMLines.removeAllElements();
		
		partAppearanceInstallationTable.removeAllRows();
		if (partAppearanceInstallationBOMLines!=null) partAppearanceInstallationBOMLines.removeAllElements();
		
		workPartAppearanceListLabel.setText(workPartAppearanceListCount+" "+
				designContextRegistry.getString("workPartAppearanceListLabel.TITLE", "Part Appearances"));
		installationAssemblyListLabel.setText(installationAssemblyListCount+" "+
				designContextRegistry.getString("installationAssemblyListLabel.TITLE", "Installation Assemblies"));
		
		if (selectedPartAppearanceBOMLines!=null) selectedPartAppearanceBOMLines.removeAllElements();
		if (selectedIABOMLines!=null) selectedIABOMLines.removeAllElements();
		
		if (workPartIds != null) {
			this.workPartIds = new String[workPartIds.length];
			for (int i=0; i<workPartIds.length; i++)
				this.workPartIds[i] = workPartIds[i];
		}
		
		revRuleComboBox.removeAllItems();
		revRuleComboBox.setEnabled(false);
		
		// clear the title
		itemIDLabel.setText("");
		
		// refresh product contexts; removeAllItems() clears all selections
		productContextComboBox.removeAllItems();
		productContextComboBox.addItem("");
		
		// Position of the previously current product context in the refilled combo, matched by
		// name and offset by the blank entry; 0 means it was not found. For example, if it is now
		// the second context, rr_index is 2.
		int rr_index = 0;
		
		// fill the combo box, remembering the position of the current product context
		productContextArray = new ProductContext[productContexts.size()];
		for (int i=0; i<productContextArray.length; i++) {
			productContextArray[i] = (ProductContext)productContexts.get(i);
			productContextComboBox.addItem(productContextArray[i].toString());
			if ( (currentProductContext != null) && currentProductContext.toString().equals(productContextArray[i].toString()) )
				rr_index = i+1;
		}
		
		// A valid structure context object wins: its product revision selects the matching context
		// and the revision combo is enabled.
		if (designContextApp.appPanel.scoIsValid) {
			propagateUpdates = true;
			
			IMANComponentItemRevision targetItemRev= designContextApp.scRetrievedContents.getProductItemRevision();
			if (targetItemRev != null) {
				// select the product context of the retrieved item revision
				String contextIdentifier = previousPanelContextDefinitionPanel.productContextPanel.getProductContextIdentifierForItemRevision(targetItemRev);
				setProductContext(contextIdentifier);
				
				revRuleComboBox.setEnabled(true);
			}

		} else {
			// Otherwise the previous context is reselected, or the only context when there is
			// exactly one; any other case leaves the blank entry.
			propagateUpdates = true;
						
			// restore previous selection if possible
			if (rr_index != 0)
				productContextComboBox.setSelectedIndex(rr_index);
			else if (productContextArray.length == 1)
				productContextComboBox.setSelectedIndex(1);
		}
	
        
        // The invariant key tables and key list are cleared so structure-context matching and
        // duplicate filtering start empty for the new contexts.
        invariantKeyToMEApprPathNodeTable.clear();
        invariantKeyToBOMLineTable.clear();
        bomLinesToInvariantKeyVector.removeAllElements();
	}
	
	
	/**
	 * Restores cached choices. A cached revision rule, or variant rule with its option values, is
	 * installed as the pasted-or-sent rule only when none was pasted or sent. The cached product
	 * context is selected if it still exists and no valid structure context object is loaded.
	 * Selecting it fires the combo listener, which fills the revision rules and queues
	 * updateScreen.
	 */
	private void populateApplicationFromCache() {
		try{
			String entry1 = null;

			String appName = this.getClass().getName();
			
			String productContextEntryKey =
				appName +
				".ProductContextMRUEntryKey";
			
			entry1 = prefService.getString(IMANPreferenceService.IMAN_preference_all,productContextEntryKey);
						
			// A pasted or sent revision rule takes priority; the cached one is only converted back
			// from its string when none was given.
			if (parentPanelDesignContextApplicationPanel.getPastedOrSentRevisionRule() == null) {
				String systemRevRuleString= 
					prefService.getString(IMANPreferenceService.IMAN_preference_all,
							this.getClass().getName()+
							"."+
							"RevisionRuleMRUEntryKey");
				
				if (systemRevRuleString != null && systemRevRuleString.length() > 0) {
					IMANComponentRevisionRule rev = 
						(IMANComponentRevisionRule) session.stringToComponent(systemRevRuleString);
					parentPanelDesignContextApplicationPanel.setPastedOrSentRevisionRule(rev);
				}
					
			}
			
			if (parentPanelDesignContextApplicationPanel.getPastedOrSentVariantRule() == null) {
				String systemVarRuleString= 
					prefService.getString(IMANPreferenceService.IMAN_preference_all,
							this.getClass().getName()+
							"."+
							"VariantRuleMRUEntryKey");
				
				if (systemVarRuleString != null && systemVarRuleString.length() > 0) {
					IMANComponent varRule = 
						(IMANComponent) session.stringToComponent(systemVarRuleString);
					if (varRule != null)
						parentPanelDesignContextApplicationPanel.setPastedOrSentVariantRule(varRule);
				}
				
				// Option values are loaded only in this branch, so they never mix with a variant
				// rule that was pasted or sent.
				optionValuesArrayFromMRU =  prefService.getStringArray(IMANPreferenceService.IMAN_preference_all,
						this.getClass().getName()+
						"."+
						"VariantOptionsMRUEntryKey");
			}

			// The cached name must still match one of the offered contexts exactly; otherwise
			// nothing is selected and the constructor's defaults apply.
			if ((entry1 != null) && !parentPanelDesignContextApplicationPanel.scoIsValid) {
				for (int i=0; i<productContextArray.length; i++) {
					if (productContextArray[i].toString().equals(entry1)) {
						// This flag stops the constructor from applying its single-context default
						// selection on top of the cached one.
						populatedApplicationFromCache = true;
						
						propagateUpdates = true;
						
						// setting of selected item will trigger updates
						productContextComboBox.setSelectedItem(entry1);
						
						return;
					} 
				}
			}
		}
		catch (Exception exc) {
			RDVUtilities.dumpObject(exc);
		}
		
	}
	
	public void startShowUnconfiguredItemsAction(IMANSession session) {
		session.queueOperation(new ShowUnconfiguredItemsAction(session));
	}
	
	public void startShowUnconfiguredOccsAction(IMANSession session) {
		session.queueOperation(new ShowUnconfiguredOccsAction(session));
				
	}
	
	/**
	 * Selects the rows of the part appearance table whose item or item revision matches one of the given components.
	 * @param targets The components to select in the Design Context Application Panel.
	 * @see InterfaceDesignContext
	 */
	public void selectComponents(InterfaceAIFComponent[] targets) throws Exception {
		// A row is added once for every target whose item or item revision matches that row's part
		// line or its installation assembly. The rows are then selected through the
		// sorted-selection helper.
		Vector rows = new Vector();
		// Components are read for rows 0 through rowCount-1, so both arrays are indexed by table
		// row.
		IMANComponentBOMLine[] targetComps = (IMANComponentBOMLine []) partAppearanceTable.getRowComponents(0, partAppearanceTable.getRowCount()-1);
		IMANComponentBOMLine[] iaTargetComps = (IMANComponentBOMLine []) partAppearanceInstallationTable.getRowComponents(0, partAppearanceTable.getRowCount()-1);
		
		int rowCount = partAppearanceTable.getRowCount();
		for (int i=0; i<rowCount; i++) {
			for (int j=0; j<targets.length; j++) {
				if (targetComps[i].getItem().equals(targets[j]) || targetComps[i].getItemRevision().equals(targets[j]) ||
						iaTargetComps[i].getItem().equals(targets[j]) || iaTargetComps[i].getItemRevision().equals(targets[j]) )
					rows.add(new Integer(i));
			}
		}	
		
		int[] selectedRows = new int[rows.size()];
		for (int i=0; i<selectedRows.length; i++)
			selectedRows[i] = (Integer)rows.get(i);
		
		DesignContextApplication.setSelectedTableLinesSorted(partAppearanceTable, selectedRows);
	}

	/**
	 * Reduces a batch of BOM events to flags, then acts on them. Depending on the flags it swaps
	 * panels, runs updateScreen immediately, or re-mirrors the selection into PSE.
	 */
	public void processBOMEvents(final AIFComponentEvent aifcomponentevent[])
	{

		// These two flags are reset per batch; windowDirty and bomChanged persist until
		// ancestorAdded or updateScreen handles them.
		bomWindowVarRuleChanged = false;
		bomLineAdded = false;
		
		// Events are scanned from last to first, so a break stops at the last qualifying event in
		// the batch and earlier events are not examined.
		for (int eventNumber = aifcomponentevent.length - 1; eventNumber >= 0; eventNumber--)
		{
			if (!(aifcomponentevent[eventNumber] instanceof AIFComponentPropertyChangeEvent))
			{
					// A closed window counts only when a context is selected. If the context's
					// panel or window is missing, or its top line has no item revision or fails to
					// report one, the window is marked dirty. If it was already dirty, the scan
					// stops.
					if ((aifcomponentevent[eventNumber] instanceof BOMEvent.BOMWindowClosedEvent) && (aifcomponentevent[eventNumber].getComponent() instanceof IMANComponentBOMWindow) && selectedProductContextRevRuleObject != null)
					{
						IMANComponentBOMWindow bw = (IMANComponentBOMWindow) aifcomponentevent[eventNumber].getComponent();
						if (windowDirty)
							break;
						if (selectedProductContextRevRuleObject.getBOMPanel() != null)
						{
							IMANComponentBOMWindow bomWindowFromContextBOMPanel = null;
							bomWindowFromContextBOMPanel = selectedProductContextRevRuleObject.getBOMPanel().getBOMWindow();
							if (bomWindowFromContextBOMPanel != null)
							{
								try
								{
									if (bomWindowFromContextBOMPanel.getTopBOMLine().getItemRevision() == null)
										windowDirty = true;
								}
								catch (Exception e)
								{
									windowDirty = true;
								}
							}
							else
								windowDirty = true;
						}
						else
							windowDirty = true;
					}

				// Only a variant-rule change on the selected context's window sets the flag; a
				// change on any other window clears it again.
				if ((aifcomponentevent[eventNumber] instanceof BOMEvent.BOMVariantRuleChangeEvent) && (aifcomponentevent[eventNumber].getComponent() instanceof IMANComponentBOMWindow))
				{
					if (null != aifcomponentevent[eventNumber])
					{
						IMANComponentBOMWindow anIMANComponentBOMWindow = (IMANComponentBOMWindow) aifcomponentevent[eventNumber].getComponent();
						if (null != selectedProductContextRevRuleObject)
						{
							BOMPanel currentBOMPanel = selectedProductContextRevRuleObject.getBOMPanel();
							if (null != currentBOMPanel)
							{
								if (anIMANComponentBOMWindow.equals(currentBOMPanel.getBOMWindow()))
								{
									if (debug)
										Debug.println("Same BOMWindow: Variant Rule changed");
									bomWindowVarRuleChanged = true;
								}
								else
								{
									if (debug)
										Debug.println("Different BOMWindow: Variant Rule changed");
									bomWindowVarRuleChanged = false;
								}
							}
							else
							{
								if (debug)
									Debug.println((new StringBuffer()).append(getClass()).append("processBOMEvents()").append(": currentBOMPanel is a null object").toString());
							}
						}
						else
						{
							if (debug)
								Debug.println((new StringBuffer()).append(getClass()).append("processBOMEvents()").append(": selectedProductContextRevRuleObject is a null object").toString());
						}
					}
					else
					{
						if (debug)
							Debug.println((new StringBuffer()).append(getClass()).append("processBOMEvents()").append(": event ").append(eventNumber).append(" is a null object").toString());
					}
				}
				// A revision-rule change caused by updateBOM's own setRevisionRule consumes the
				// ignore flag; any other change marks the BOM changed for ancestorAdded. Either
				// way the scan stops here.
				if (aifcomponentevent[eventNumber] instanceof BOMEvent.BOMRevisionRuleChangeEvent)
				{
					if (!ignoreNextRevisionRuleChangeEvent) 
					{
						bomChanged = true;
						break;
					}
					ignoreNextRevisionRuleChangeEvent = false;
					break;
				}
				// A child added to any BOM line ends the scan and triggers re-mirroring the
				// selection below.
				if ((aifcomponentevent[eventNumber] instanceof AIFComponentAddChildEvent) && (aifcomponentevent[eventNumber].getComponent() instanceof IMANComponentBOMLine))
				{
					bomLineAdded = true;
					break;
				}
			}
		}
		// A dirty window while the filter step shows puts this panel back and discards the filter
		// panel, including the one stored on the context, so Next builds a new one.
		if (windowDirty)
		{
			if (designContextApp.getCurrentPanel().equals(designContextApp.filterConfigurationPanel))
			{
				parentPanelDesignContextApplicationPanel.remove((designContextApp.filterConfigurationPanel).filterTabbedPanel);
				parentPanelDesignContextApplicationPanel.add(designContextApp.contextConfigurationPanel);
				parentPanelDesignContextApplicationPanel.repaint();
				parentPanelDesignContextApplicationPanel.revalidate();
				nextPanelFilterConfigurationPanel = null;
				designContextApp.filterConfigurationPanel = null;
				selectedProductContextRevRuleObject.setFilterConfigurationPanel(null);
			}
		}

		// Records the change for updateBOM, which then adopts the window's rule instead of
		// overwriting it. If no update is running and synchronisation is on, updateScreen runs
		// immediately on this thread.
		if (bomWindowVarRuleChanged)
		{
			bomWindowVariantRuleModified = true;
			fromVariantRuleDialog = true;
			
			if (!(updateBOMInProgress || updateScreenInProgress))
			{
				if(  designContextApp.syncDCPSEPref ==true ){
				try
				{
					// The in-progress flags are raised before updateScreen() so that events fired
					// during the update do not start a second one.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					bomWindowVarRuleChanged = false;
					updateScreenInProgress = true;
					updateBOMInProgress = true;
					updateScreen();
					// updateScreen clears its own flag on exit; the updateBOM flag raised above is
					// cleared here.
					updateBOMInProgress = false;
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				catch (Exception e)
				{
					RDVUtilities.dumpObject(e);
					String message = designContextRegistry.getString("failedToApplyVariantRuleOnApplyBtnClick", "Failed to apply VariantRule to the BOMWindow");
					MessageBox.post(desktop, message, (new StringBuffer()).append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")).append(":").append(designContextRegistry.getString("dsnCntxtVarRuleDialogLabel.TITLE")).append(!debug ? "" : "[DesignContextVRuleWindowListener.windowClosing()]").toString(), MessageBox.ERROR);
				}
				}
			}
		}

		// A new child line re-mirrors the current selection into whichever step panel is showing,
		// when synchronisation is on.
		if (bomLineAdded && designContextApp.syncDCPSEPref==true) 
		{
			JPanel currentPanel = designContextApp.getCurrentPanel();
			if (currentPanel != null)
			{
				if (currentPanel == designContextApp.contextConfigurationPanel)
				{
					startPSESelectionOperation(session);
				}
				else
					if (currentPanel == designContextApp.filterConfigurationPanel)
					{
						designContextApp.filterConfigurationPanel.startPSESelectionOperation(session);
					}
			}
			bomLineAdded = false;
		}
	}

	/**
	 * Reports whether the selected context's BOM panel is usable in PSE. If the held
	 * PSEApplication is still the registered one, the context's panel is selected there, and true
	 * means it became current; with no stored panel and bomPanelExists true, PSE's current panel
	 * is adopted. After PSE closed, it returns false. If PSE was never held and not closed, it
	 * returns the argument.
	 */
	protected synchronized boolean searchEngineBOMPanelExistsInPSE(boolean bomPanelExists)
	{
		boolean searchEngineBOMPanelExistsInPSE = false;
		PSEApplicationPanel pseAppPanel = null;

		if (pseApplication != null && pseApplication.equals(desktop.getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication")))
		{
			// Still Open
			pseAppPanel = (PSEApplicationPanel) pseApplication.getApplicationPanel();
		}
		else
			if (pseApplicationClosed)
			{
				// Closed!!
				if (pseApplicationClosedMessageDisplayed)
				{
					pseApplicationClosedMessageDisplayed = false;

					String message = designContextRegistry.getString("pseApplicationHasBeenClosed", "PSEApplication has been closed...Reselecting the last selected combinations..");
	            	
					MessageBox.post(desktop, message, (new StringBuffer()).append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration")).toString(),
							MessageBox.INFORMATION);

					// invalidate the SCO
					if (parentPanelDesignContextApplicationPanel.scoIsValid)
					{
						// Invalidating the object also disables Finish on the definition panel,
						// since the current context no longer matches it.
						parentPanelDesignContextApplicationPanel.scoIsValid = false;
						previousPanelContextDefinitionPanel.finishButton.setEnabled(false);

						String scoMessage = designContextRegistry.getString("scoInvalidated", "The StructureContextObject is now invalid as the present context \nis outside the scope of the pasted StructureContextObject");
		            	
						MessageBox.post(desktop, scoMessage, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application"), MessageBox.INFORMATION);
					}

				}
			}
			else
			{
				// Not opened yet.
				searchEngineBOMPanelExistsInPSE = bomPanelExists;
			}

		// This part only runs when PSE is still open; in the other two cases no panel is selected
		// or adopted.
		if (pseAppPanel != null && selectedProductContextRevRuleObject != null)
		{
		    BOMPanel searchEngineBOMPanel = selectedProductContextRevRuleObject.getBOMPanel();
		    if (searchEngineBOMPanel != null)
		    {
		        pseAppPanel.selectBOM(searchEngineBOMPanel);

		        if (searchEngineBOMPanel.equals(pseAppPanel.getCurrentBOMPanel()))
		                searchEngineBOMPanelExistsInPSE = true;
		    }
		    else
		    {
		            if (bomPanelExists)
		            {
		                selectedProductContextRevRuleObject.setBOMPanel(pseAppPanel.getCurrentBOMPanel());
		                searchEngineBOMPanelExistsInPSE = true;
		            }                    
		    }
		}

		return searchEngineBOMPanelExistsInPSE;
	}

	/**
	 * Builds a filter panel from the current selection, context object, label text and
	 * PSEApplication, tied to the given MRU button, and links it to the existing tabbed panel. It
	 * is not stored on the context.
	 */
	public FilterConfigurationPanel getNewFilterConfigurationPanel(DesignContextMRUButton referenceButton)
	{
		FilterConfigurationPanel panel = new FilterConfigurationPanel(
				designContextApp, parentPanelDesignContextApplicationPanel, this,
				selectedPartAppearanceBOMLines, selectedProductContextRevRuleObject,
				itemIDLabel.getText(), pseApplication, referenceButton);
		panel.setTabbedPaneInformation(tabbedFilterConfigurationPanel);
		return panel;
	}

	public void startSCOBasedSelectionOperation(IMANSession session) 
    {
        session.queueOperation(new SCOBasedSelectionOperation(session));
    }

	/**
	 * Builds a structure context object from the current state: product revision, revision rule,
	 * variant rule (null when it has no options), and a criteria tree. The tree groups the
	 * work-part search criteria with the split between selected and unselected appearances.
	 * Returns an object without criteria or lines when there are no search criteria, and null on
	 * any exception.
	 */
	public StructureContextObjectStorageObject getStructureContextObjectContent()
	{
		// Queues a SetTargetOperation so targets and selections are refreshed from the tables.
		startSetTargetOperation(session);
		StructureContextObjectStorageObject sco = null;

		try {
		    IMANComponentVariantRule variantRule = validateVariantRule(selectedProductContextRevRuleObject.getSearchEngine().getBOMWindow());

		    int numCriteria = 0;
			// search parameters
			IMANComponentSearchCriteriaAttribute[] searchCriteriaTextArray = null;
			IMANComponentSearchCriteriaSavedQuery[] searchCriteriaQueryArray = null;            
			// Text search creates one attribute criterion per search parameter from its name,
			// value and operator token. Saved-query search creates one saved-query criterion per
			// parameter, using the item lookup query whose name comes from a preference.
			if (!selectedProductContextRevRuleObject.getSearchEngine().isSavedQuerySearchAvailable()) //Text Search 
			{
				IMANComponentSearchCriteriaAttributeType saTypeCo = (IMANComponentSearchCriteriaAttributeType) session.getTypeComponent("ApprSearchCriteriaAttribute");
				
				if(selectedProductContextRevRuleObject.getWorkPartSearchCriteria()!=null)
				{
					PSESearchParameter[] searchParms = selectedProductContextRevRuleObject.getWorkPartSearchCriteria().getAttributeSearchParameters();
	    
					searchCriteriaTextArray = new IMANComponentSearchCriteriaAttribute[searchParms.length];

					for (int i = 0; i < searchParms.length; i++) {
						searchCriteriaTextArray[i] = saTypeCo.create(
								saTypeCo,
								searchParms[i].getName(),
								searchParms[i].getValue(),
								RDVUtilities
										.getSearchCriteriaTokenValue(searchParms[i]
												.getOperator()));
					}
				}
			}
			else //Named Query
			{
				IMANComponentSearchCriteriaSavedQueryType ssqTypeCo = (IMANComponentSearchCriteriaSavedQueryType) session.getTypeComponent("ApprSearchCriteriaSavedQry");
				
				if(selectedProductContextRevRuleObject.getWorkPartSearchCriteria()!=null)
				{
					PSESearchParameter[] searchParms = selectedProductContextRevRuleObject.getWorkPartSearchCriteria().getAttributeSearchParameters();

					searchCriteriaQueryArray = new IMANComponentSearchCriteriaSavedQuery[searchParms.length];
	    
					String queryNames[] = new String[searchParms.length]; 
					String queryValues[] = new String[searchParms.length];
	                    
					for (int i = 0; i < searchParms.length; i++) {
						queryNames[i] = searchParms[i].getName();
						queryValues[i] = searchParms[i].getValue();

						String ItemIDNameQueryName = rdvUtil.getPreferenceString("DesignContext_ItemID_Query_lookup_string", "k_find_item_name");
                            	
						searchCriteriaQueryArray[i] = ssqTypeCo.create(
								ssqTypeCo,
								rdvUtil.getTextServerString(ItemIDNameQueryName,	"Item..."),
								1,
								new String[]{ queryNames[i] },
								new String[]{ queryValues[i]});
	                            	                        	  
					}                                       
				}
			}

			if (searchCriteriaTextArray != null && searchCriteriaTextArray.length > 0)
			{
				numCriteria = searchCriteriaTextArray.length;
			}
			else
			if (searchCriteriaQueryArray != null && searchCriteriaQueryArray.length > 0) 
			{
					numCriteria = searchCriteriaQueryArray.length;
			}

			IMANComponentSearchCriteriaGrouping partSideOfCriteria = null;

			// Without criteria, only the revision, rules and variant rule are stored; no lines and
			// no criteria tree.
			if (numCriteria == 0) {
				sco = new StructureContextObjectStorageObject(null, selectedProductContextRevRuleObject.getItemRevision(), null, null, null, null, selectedProductContextRevRuleObject.getRevisionRule(), variantRule);
				return sco;
			}

			IMANComponent[] searchCriteria = new IMANComponent[numCriteria];
    		 
			if(!selectedProductContextRevRuleObject.getSearchEngine().isSavedQuerySearchAvailable())
			{
	    		for(int i=0;i<searchCriteriaTextArray.length;i++)
	    		{
	    			searchCriteria[i] = searchCriteriaTextArray[i];
	    		}
			}
			else
			{
				for(int i=0;i<searchCriteriaQueryArray.length;i++)
	    		{
					searchCriteria[i] = searchCriteriaQueryArray[i];
	    		}
			}
        
			IMANComponentSearchCriteriaGroupingType groupTypeCo = (IMANComponentSearchCriteriaGroupingType) session.getTypeComponent("ApprSearchCriteriaGroup");
			// Part-side criteria are OR-grouped, and that group is OR-grouped again with the
			// appearance selection state to form the root.
			partSideOfCriteria = groupTypeCo.create(
					groupTypeCo,
					searchCriteria.length,
					searchCriteria,
					RDVUtilities.getSearchCriteriaTokenValue("OR"));
                    
			// search appearances
			IMANComponentMEAppearancePathNode[] targetApnArray = new IMANComponentMEAppearancePathNode[] {};
                    
			// source
			IMANComponentBOMLine[] sourceBOMLineArray = (IMANComponentBOMLine[]) partAppearanceBOMLines.toArray(new IMANComponentBOMLine[partAppearanceBOMLines.size()]);
			IMANComponentMEAppearancePathNode[] sourceApnArray
			= new IMANComponentMEAppearancePathNode[]{};
                    
			Vector bomLinesToUse = null;
			Vector unselectedBOMLinesToUse = new Vector();
			// With no selection, every listed line is the source and the target set is empty. With
			// a selection, the selected lines are the source and all other listed lines the
			// target; for example, five lines with two selected give two source lines and three
			// target lines before conversion to path nodes.
			if (selectedPartAppearanceBOMLines.size()==0) {
				bomLinesToUse = partAppearanceBOMLines;
			}
			else {
				bomLinesToUse = selectedPartAppearanceBOMLines;
						
				// determine the unselected BOMLines
				for (int i=0; i<partAppearanceBOMLines.size(); i++) {
					if (!selectedPartAppearanceBOMLines.contains(partAppearanceBOMLines.elementAt(i))) {
						unselectedBOMLinesToUse.add(partAppearanceBOMLines.elementAt(i));
					}
				}
			}
			// Source and target lines are converted to appearance path nodes, which the
			// selection-state criterion stores instead of lines.
			sourceApnArray = rdvUtil.getBOMLineApns(bomLinesToUse);
			targetApnArray = rdvUtil.getBOMLineApns(unselectedBOMLinesToUse);
                    
			IMANComponentSearchCriteriaAppearances selectionAppearances = null;
			IMANComponentSearchCriteriaAppearancesType appTypeCo = (IMANComponentSearchCriteriaAppearancesType) session.getTypeComponent("ApprSearchCriteriaSlctState");
                    
			selectionAppearances = appTypeCo.create(
					appTypeCo,
					sourceApnArray.length,
					sourceApnArray,
					targetApnArray.length,
					targetApnArray);

			IMANComponent[] symbolicObjectArray = new IMANComponent[2];
			symbolicObjectArray[0] = partSideOfCriteria;
			symbolicObjectArray[1] = selectionAppearances;
                    
			IMANComponentSearchCriteriaGrouping rootObject = groupTypeCo.create(
					groupTypeCo,
					symbolicObjectArray.length,
					symbolicObjectArray,
					RDVUtilities.getSearchCriteriaTokenValue("OR"));

			// SCO
			sco = new StructureContextObjectStorageObject(
					null,
					selectedProductContextRevRuleObject.getItemRevision(),
					sourceBOMLineArray,
					rootObject,
					null,
					null,
					selectedProductContextRevRuleObject.getRevisionRule(),
                            variantRule);

		} catch (Exception e) {
			sco = null;
			e.printStackTrace();
		}
		return sco;
	}

    /**
     * Returns the window's variant rule only when it has at least one option. A null window, or a
     * rule with a null or empty options array, gives null, so a context without variant options
     * stores no rule.
     */
    private IMANComponentVariantRule validateVariantRule(IMANComponentBOMWindow bomWindow)
            throws Exception 
    {
            if (bomWindow == null) return null;

        IMANComponentVariantRule variantRule = bomWindow.askVariantRule();

            IMANComponentVariantRule.OptionCompleteData[] optionsData = variantRule.getCompleteOptionsData();
            if (optionsData == null || optionsData.length <= 0) 
            {
                    return null;
            }
            else
                    return variantRule;
    }

	/**
	 * Returns the applied rule component that updateBOM read after the last variant-rule change,
	 * or null before any change.
	 */
	public IMANComponent getVariantRule() {
		return appliedVariantRule;
	}

	/**
	 * Returns the array itself, not a copy, in combo order offset by the blank entry.
	 */
	public ProductContextRevisionRuleObject[] getcurrentProductContextRevRuleObjs() {
		return this.currentProductContextRevRuleObjs;
	}

	/**
	 * Selects the entry whose name equals the given string, which fires the product listener; an
	 * unknown name leaves the selection as it is.
	 */
	protected void setProductContext(String prodContextToSet) {
		for (int prodContextIdx = 0; prodContextIdx < productContextArray.length; prodContextIdx++) {
			if (productContextArray[prodContextIdx].toString().equals(prodContextToSet)) {
				productContextComboBox.setSelectedItem(prodContextToSet);
				break;
			}
		}
	}

	/**
	 * Selects the first entry whose rule equals the given one, skipping blank entry 0 and mapping
	 * index i to currentProductContextRevRuleObjs[i-1], which fires the revision listener. The
	 * combo must have been filled from the current rule objects for the mapping to hold.
	 */
	protected void setRevisionRule(IMANComponentRevisionRule revRuleToSet) {

		revRuleComboBox.setEnabled(true);
		int numRevRuleItems = revRuleComboBox.getItemCount();
		int revRuleIdx;

		if (numRevRuleItems > 0) {
			for (revRuleIdx = 0; revRuleIdx < numRevRuleItems; revRuleIdx++) {
				if (revRuleIdx > 0 && currentProductContextRevRuleObjs[revRuleIdx - 1].getRevisionRule().equals(revRuleToSet)) {
					revRuleComboBox.setSelectedIndex(revRuleIdx);
					break;
				}
			}
		}
	}

	/**
	 * Resolves the listed lines again against the current window and refreshes the tables only
	 * when the set of lines changed. Does nothing when no keys or no lines are listed.
	 */
	private final void rebuildBOMLines(boolean useInvariantKeys) {
		Vector bomLines = new Vector();

		if (bomLinesToInvariantKeyVector.size() > 0 && partAppearanceBOMLines.size() > 0) {

			Vector previousBOMLines = new Vector();
			Vector invariantKeyVector = new Vector();

			// Keys are either the stored invariant keys or, for appearance search, the UIDs of the
			// appearance path nodes found or created for each listed line.
			if (useInvariantKeys) {
				invariantKeyVector = bomLinesToInvariantKeyVector;
			} else {
				IMANComponentMEAppearancePathNode newMEApn = null;
				IMANComponentMEAppearancePathNodeType APNTypeCo;

				try {
					APNTypeCo =	 (IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode");
					for (int idx=0 ; idx<partAppearanceBOMLines.size() ; idx++) {
						newMEApn = APNTypeCo.findOrCreateMEAppearancePathNode(	(IMANComponentBOMLine)partAppearanceBOMLines.elementAt(idx));
						if (newMEApn == null) {
							throw new Exception();
						}                                                           
						invariantKeyVector.addElement(newMEApn.getUid());
					}
				} catch (Exception e) {
					// If any line has no path node, or the lookup throws, the partial UIDs are
					// dropped and the stored invariant keys are used instead.
					invariantKeyVector.removeAllElements();
					invariantKeyVector = bomLinesToInvariantKeyVector;
				}
			}
                    
			// previousBOMLines is read below as the lines resolved from the keys in this window
			// and rule; it is compared with, and may replace, the current list.
			designContextApp.rebuildBOMLinesfromInvariantStrings(invariantKeyVector, previousBOMLines, bomPanel.getBOMWindow(), bomPanel.getRevisionRule(), bomLines, "matchTargetAppearancesStatus");

			try {
                                
				boolean refreshTree = false;
                                
				if ((previousBOMLines == null) || (partAppearanceBOMLines == null)) {
					refreshTree = true;
				}
				//vector Comparison 
				else {
					// A refresh happens when sizes differ or any non-null resolved line is not
					// currently listed. For example, same size with one line replaced refreshes,
					// while the same lines in another order do not.
					if (previousBOMLines.size() == partAppearanceBOMLines.size()) {
						for (int index = 0 ; index < previousBOMLines.size() ; index++) {
							if ((previousBOMLines.elementAt(index) != null)) {
								if  (!partAppearanceBOMLines.contains(previousBOMLines.elementAt(index))) {
									refreshTree = true;
									break; 
								}
							}
						}
					}
					else {
						refreshTree = true;
					}                             
				}
                             
				if (refreshTree) {
					partAppearanceBOMLines.removeAllElements();
					// The list is replaced by a copy of the resolved lines, then updateTables
					// redraws both tables and queues the PSE mirror again.
					partAppearanceBOMLines = (Vector)previousBOMLines.clone();
					updateTables();                       
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
  
	public BOMPanel getBOMPanel() {
		 
		return bomPanel;
	}
	
	/**
	 * Get the array of IMANComponentBOMLines objects selected in the Part Appearances table.
	 * 
	 * @return the array of IMANComponentBOMLines objects selected in the Part Appearances table.
	 */
	public IMANComponentBOMLine[] getSelectedPartAppearanceBOMLines() {
	    
	    // Returns null, not an empty array, when no selection is stored.
	    IMANComponentBOMLine[] selectedPartAppearanceBOMLineObjects = null;
	    if (selectedPartAppearanceBOMLines != null && selectedPartAppearanceBOMLines.size() > 0) {
	        selectedPartAppearanceBOMLineObjects = 
	            (IMANComponentBOMLine[]) selectedPartAppearanceBOMLines.toArray(new IMANComponentBOMLine[selectedPartAppearanceBOMLines.size()]);
	    }
	    return selectedPartAppearanceBOMLineObjects;
	}
	
	/**
	 * Re-evaluate the context configuration by re-selecting the current revision rule.
	 */
	public void reEvaluateContextConfigurationPanel() {
		
		//Just re-select the revision rule to re invoke the revision rule selection listener
		revRuleComboBox.setSelectedIndex(revRuleComboBox.getSelectedIndex());
	}
	
	/**
	 * Get the text for the label describing the Work Part Appearance List.
	 * 
	 * @return String The localized text to describe the Work Part Appearance List.
	 */
	private String getWorkPartAppearanceListLabelText() {
	    
        // For example, 12 listed lines with 3 rows selected give "12 Part Appearances (3 "
        // followed by the PSE registry's selected-lines text and ")". With nothing selected, the
        // bracket is left out. Needs pseRegistry, which updateScreen sets.
        String labelText = "" + workPartAppearanceListCount + " " +
                   designContextRegistry.getString("workPartAppearanceListLabel.TITLE", "Part Appearances");
        
        int numSelected = partAppearanceTable.getSelectedRowCount();
        if (0 < numSelected) {           
            labelText += " (" + numSelected + " " + pseRegistry.getString("selectedBomLines") + ")";
        }				
        return labelText;
	}
	
	/**
	 * Get the text for the label describing the Installation Assembly List.
	 * 
	 * @return String The localized text to describe the Installation Assembly List.
	 */
	private String getInstallationAssemblyListLabelText() {
	    
        // Here the first number counts distinct assemblies, while the bracketed number counts
        // selected rows, so a shared assembly selected twice counts twice in the bracket.
        String labelText = "" + installationAssemblyListCount + " " +
                   designContextRegistry.getString("installationAssemblyListLabel.TITLE", "Installation Assemblies");
        
        int numSelected = partAppearanceInstallationTable.getSelectedRowCount();
        if (0 < numSelected) {           
            labelText += " (" + numSelected + " " + pseRegistry.getString("selectedBomLines") + ")";
        }				
        return labelText;
	}
	
	/**
	 * This operation will run in the background and update the table selection according to the
	 * structure context object parameters
	 */
	private class SCOBasedSelectionOperation extends AbstractAIFOperation {

	    /**
	     * This operation keeps its own session reference instead of writing the panel's session
	     * field.
	     */
	    private IMANSession session;
	    public SCOBasedSelectionOperation(IMANSession session) {
	        
	        super();
	        this.session = session;
	    }
	    
		/**
		 * Selects part table rows to match a loaded structure context object. It stops early if
		 * the object has no configuration context, its revision rule is not the current one, or no
		 * target or background appearance group exists. Otherwise it maps invariant keys of the
		 * object's path nodes and of the listed lines, selects rows with matching keys, and
		 * records them. If a finish is still in progress, it continues with Next.
		 */
		public void executeOperation() {
			
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			session.setStatus(designContextRegistry.getString("updatingTablesBasedonSCOParameters", "Updating Tables based on Structure Context Object parameters.."));

			try {
			    //Checking whether the current revision rule matches with that present in the scObject. 
			    //If not, do not perform the selection.
			    if(parentPanelDesignContextApplicationPanel != null && 
			       parentPanelDesignContextApplicationPanel.scObject != null) {
			        
				    // Every early exit restores status and cursor. It clears
				    // finishOperationInProgress only when there are no background appearance
				    // groups, which also lets the revision combo listener react again.
				    IMANComponent confObject = parentPanelDesignContextApplicationPanel.scObject.getReferenceProperty("configuration_context");
				    if(confObject == null) { //if no value found(blank value) then do not perform selection..
				        session.setReadyStatus();
			            setCursor(Cursor.getDefaultCursor());
			            if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
			                if(designContextApp.appPanel.finishOperationInProgress) {
			                    designContextApp.appPanel.finishOperationInProgress = false;
			                }
			            }
			            return;
			        }
				    IMANComponent revRuleObject = ((IMANComponentConfigurationContext)confObject).getReferenceProperty("revision_rule");
				    IMANComponentRevisionRule currRevRule = selectedProductContextRevRuleObject.getRevisionRule();
				    
				    // Compared by reference, so the object's rule must be the very component the
				    // current context holds, not merely an equal one.
				    if(revRuleObject != null && (IMANComponentRevisionRule)revRuleObject != currRevRule) {
				        session.setReadyStatus();
			            setCursor(Cursor.getDefaultCursor());
                		if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
                    		if(designContextApp.appPanel.finishOperationInProgress) {
                        		designContextApp.appPanel.finishOperationInProgress = false;
                    		}
                		}
				        return; //return directly if the current Revision Rule differs from the Revision Rule value present in the sc object
			        }
			    }
			} catch(Exception exp) {
			    // An exception in these checks is printed and selection still continues below.
			    if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
                	if(designContextApp.appPanel.finishOperationInProgress) {
                    	designContextApp.appPanel.finishOperationInProgress = false;
                	}
            	}
			    exp.printStackTrace();
			}
			
			//get any target appearance group configured in the structure context object
			IMANComponentAppearanceGroup targetAppearanceGroup = null;
	        // Only the first target group is used, and a null first entry stops. Without target
	        // groups, the first background group must be non-null for the operation to go on.
	        if(designContextApp.scRetrievedContents.getTargetAppearanceGroups() != null && designContextApp.scRetrievedContents.getTargetAppearanceGroups().length > 0) {
	            targetAppearanceGroup = designContextApp.scRetrievedContents.getTargetAppearanceGroups()[0];
	            if(targetAppearanceGroup == null) { //no target appearance group found in the context object..
	                session.setReadyStatus();
	                setCursor(Cursor.getDefaultCursor());
	                if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
	                    if(designContextApp.appPanel.finishOperationInProgress) {
	                        designContextApp.appPanel.finishOperationInProgress = false;
	                    }
	                }
	                return;
	            }
	        } else { //no target appearance groups are configured, check for the background ones
	            IMANComponentAppearanceGroup backgroundAppearanceGroup = null;
	            if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() != null && designContextApp.scRetrievedContents.getBackgroundAppearanceGroups().length > 0) {
	                backgroundAppearanceGroup = designContextApp.scRetrievedContents.getBackgroundAppearanceGroups()[0];
	            } 
	            
	            if(backgroundAppearanceGroup == null) {
	                //no background appearance group found either, hence return
	                session.setReadyStatus();
	                setCursor(Cursor.getDefaultCursor());
	                if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
	                    if(designContextApp.appPanel.finishOperationInProgress) {
	                        designContextApp.appPanel.finishOperationInProgress = false;
	                    }
	                }
	                return;
	            }
	        }
	        Vector selectedBOMLines = new Vector();
	        //get the rdv context object loading preference
	        String lRdvVersionString = rdvUtil.getPreferenceString("DesignContextLoadRDVContextObjectMode", "2");
	        if(lRdvVersionString.equals("1")) {
	            addNewlyIncludedInstancesMode = false;
	        } else {
	            //add all the newly included instances to the earlier selected ones
	            addNewlyIncludedInstancesMode = true;
	        }
	        //The case where target appearance group is found
	        try {
	                IMANComponentSearchCriteriaGrouping targetAppearSearchCrit = null;
	                if(targetAppearanceGroup != null)  {
	                    targetAppearSearchCrit = (IMANComponentSearchCriteriaGrouping)targetAppearanceGroup.getSearchCriteria();
	                	if(targetAppearSearchCrit == null) { //no direct search criteria is found on the target appearance group
	                	    session.setReadyStatus();
			                setCursor(Cursor.getDefaultCursor());
			                if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
			                    if(designContextApp.appPanel.finishOperationInProgress) {
			                        designContextApp.appPanel.finishOperationInProgress = false;
			                    }
			                }
	                	    return;
	                	}
	                	if (rdvUtil == null)
				        {
					      rdvUtil = new RDVUtilities(designContextApp, session);
				        }
	                	    	 
	   	                // Only subcriteria of type ApprSearchCriteriaSlctState take part; a node
	   	                // already present as a value in the key table is not added again.
	   	                IMANComponent[] unGroupedSearchCriteria = targetAppearSearchCrit.getSubCriteria();
	                    for(int cnt=0; cnt < unGroupedSearchCriteria.length; cnt++) {
	                        if(unGroupedSearchCriteria[cnt].getType().equalsIgnoreCase("ApprSearchCriteriaSlctState")) {
	                            if(!addNewlyIncludedInstancesMode) { //Use the entire list of RDV entries - ignoring any earlier selected entries
	                                IMANComponentMEAppearancePathNode[] selectedAppearancePathNodes = 
	                                    ((IMANComponentSearchCriteriaAppearances)unGroupedSearchCriteria[cnt]).getSelectedMEApprPathNodes();	                            
									String[] invariantKeys = rdvUtil.getInvariantKeys(selectedAppearancePathNodes);
									for (int i=0; i<selectedAppearancePathNodes.length; i++)
									{
										if (!invariantKeyToMEApprPathNodeTable.containsValue(selectedAppearancePathNodes[i]))
										{
											invariantKeyToMEApprPathNodeTable.put(invariantKeys[i], selectedAppearancePathNodes[i]);
										}
									}
                                } else { //Add to the entire list of RDV entries - the earlier selected entries as well..
									IMANComponentMEAppearancePathNode[] selectedAppearancePathNodes = 
                                    ((IMANComponentSearchCriteriaAppearances)unGroupedSearchCriteria[cnt]).getUnselectedMEApprPathNodes();	                            
									String[] invariantKeys = rdvUtil.getInvariantKeys(selectedAppearancePathNodes);
									for (int i=0; i<selectedAppearancePathNodes.length; i++)
									{
										if (!invariantKeyToMEApprPathNodeTable.containsValue(selectedAppearancePathNodes[i]))
										{
											rdvUtil.getInvariantKey(selectedAppearancePathNodes[i]);
											invariantKeyToMEApprPathNodeTable.put(invariantKeys[i], selectedAppearancePathNodes[i]);
										}
									}
                                }
							// Get all the bomlines which can be selected...
							selectedBOMLines = partAppearanceBOMLines;                      

							// selectedBOMLines now refers to partAppearanceBOMLines itself, not a
							// copy; key i below belongs to line i.
							IMANComponentBOMLine[] selBOMLines = (IMANComponentBOMLine[])selectedBOMLines.toArray
																	(new IMANComponentBOMLine[selectedBOMLines.size()]);
							String[] invariantKeys = rdvUtil.getInvariantKeys(selBOMLines);
							for (int i=0; i<selectedBOMLines.size(); i++)
							{
								if (!invariantKeyToBOMLineTable.containsValue(selectedBOMLines.get(i)))
								{
									invariantKeyToBOMLineTable.put(invariantKeys[i], selectedBOMLines.get(i));
								}									
							}
	                        }
	                    } 
                    
	                } 	
	        } catch(Exception exp) {
	            if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
                    if(designContextApp.appPanel.finishOperationInProgress) {
                        designContextApp.appPanel.finishOperationInProgress = false;
                    }
                }
	            exp.printStackTrace();
	        }	                  

			// Lines whose key appears in both tables are matched. In mode 1 the matched rows are
			// selected. In the other mode the matches belong to unselected nodes, so every
			// unmatched row is selected; for example, rows 0 to 4 with matches at rows 1 and 3
			// select rows 0, 2 and 4.
			Enumeration e = invariantKeyToMEApprPathNodeTable.keys();
			int counter = 0;
			int supplement = 0;
			// Sized to the node table and pre-filled with -1, so unused slots match no row index.
			int[] indexes = new int[invariantKeyToMEApprPathNodeTable.size()];
			Arrays.fill(indexes, -1);
			Vector indices = new Vector();
            Vector selectedLines = new Vector();
			while (e.hasMoreElements())
			{
				String invKey = (String)e.nextElement();
				if (invariantKeyToBOMLineTable.containsKey(invKey))
				{
					IMANComponentBOMLine bl = (IMANComponentBOMLine)invariantKeyToBOMLineTable.get(invKey);
					int index = selectedBOMLines.indexOf(bl);					
					if(!addNewlyIncludedInstancesMode) {
					    indices.addElement(new Integer(index));
					    selectedLines.addElement(bl);
					} else {
					    indexes[supplement++] = index;
					}
				}				
			}
			
			// Each row index is compared with every recorded match, so the cost grows with rows
			// times matched nodes.
			if(addNewlyIncludedInstancesMode) {
				//get all the remaining lines which needs to be selected
				for(int cnt = 0; cnt < selectedBOMLines.size(); cnt++) {
	                boolean matched = false;
	                for(int cnt1= 0; cnt1 < indexes.length; cnt1++) {
	                    if(cnt == indexes[cnt1]) {
	                        matched = true;
	                        break;
	                    }
	                }
	                if(!matched) {
	                    indices.addElement(new Integer(cnt));      
                        selectedLines.addElement(partAppearanceBOMLines.elementAt(cnt));  
	                }
	            }
			}
			// Recorded so NextButtonOperation can check whether the user later changed this
			// selection.
			designContextApp.scRetrievedContents.setSelectedBOMLinesInSecondScreen(selectedLines);
			int[] indices1 = new int[indices.size()];
			for(int cnt=0; cnt < indices1.length; cnt++){
				indices1[cnt]=((Integer)indices.get(cnt)).intValue();
				}
			// Rows are selected by vector position, which equals the row position while the table
			// follows vector order, as the table-model listeners ensure.
			DesignContextApplication.setSelectedTableLines(partAppearanceTable, indices1);

			if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
                if(designContextApp.appPanel.finishOperationInProgress) {
                    designContextApp.appPanel.finishOperationInProgress = false;
                }
            }
				
			//If a finish operation is still in progress, continue with the next step
			if(designContextApp.appPanel.finishOperationInProgress) {
			    // An automatic finish moves on to the Next step only once this selection exists.
			    startNextButtonOperation(session);
			} 
			
	        session.setReadyStatus();
	        setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * The following class updates the tables for unconfigured occurrences
	 */
	private class ShowUnconfiguredOccsAction extends AbstractAIFOperation {

	    /**
	     * Keeps its own session reference, like the other operations that do not write the panel's
	     * field.
	     */
	    private IMANSession 	session;
	    public ShowUnconfiguredOccsAction(IMANSession session) {
	        
	        super();
	        this.session = session;
	    }
	    
	    /**
	     * Syncs the show-unconfigured check box items with the window and PSE. It then walks the
	     * context's unconfigured lines from last to first: lines at the reported indexes are
	     * removed from the list, and all others are added if missing. Removed lines are reported
	     * and the tables refilled when anything changed. Exceptions end it without a message.
	     */
	    public void executeOperation() {
	        
	        try {
	            
	            if (selectedProductContextRevRuleObject == null)
	                return;
	            
	            boolean modified = false;
	            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            session.setStatus(designContextRegistry.getString("updatingTablesForUnconfOccs", "Updating Tables for unconfigured occurrences..."));
	            boolean selected = false;
	            boolean occsShown = selectedProductContextRevRuleObject.getBOMPanel().getBOMWindow().showsUnconfiguredOccs();
	            if(pseApplication != null) {
	                selected = pseApplication.getMenuItem("showUnconfiguredItemsAction").isSelected();
	    		}
	            // The menu check boxes follow the window and PSE state, not the other way round;
	            // the PSE state counts as false when no PSEApplication is held.
	            boolean varSelected = ((DesignContextApplicationMenuBar)(designContextApp.getApplicationMenuBar())).getVariantsCheckBoxMenuItem().getState();
				boolean occSelected = ((DesignContextApplicationMenuBar)(designContextApp.getApplicationMenuBar())).getOccsCheckBoxMenuItem().getState();	                
	            if(selected != varSelected) {
	                ((DesignContextApplicationMenuBar)(designContextApp.getApplicationMenuBar())).getVariantsCheckBoxMenuItem().setState(selected);
	                varSelected = selected;
	            }
	            if(occsShown != occSelected) {
	                ((DesignContextApplicationMenuBar)(designContextApp.getApplicationMenuBar())).getOccsCheckBoxMenuItem().setState(occsShown);
	                occSelected = occsShown;
	            }
	            IMANComponentBOMLine[] unConfigBomLines = selectedProductContextRevRuleObject.getUnConfiguredBOMLineArray();		            
                Vector allUnConfiguredBOMLines = new Vector();
                int	counter = 0;
                // The index array is consumed from its end while the lines are walked from their
                // end, so it must be ascending. For example, indexes {1,3} over four lines: i=3
                // removes, i=2 adds, i=1 removes, i=0 adds.
                int[] rowsToBeRemoved = DesignContextApplication.getIndexesOfUnconfiguredBOMLines(unConfigBomLines, occSelected, varSelected);				
                int itemIndex = -1;
				counter = rowsToBeRemoved.length;
                -- counter;
                if (counter >= 0)
                    itemIndex = rowsToBeRemoved[counter];
                for (int index = unConfigBomLines.length - 1; index >= 0; index -- ) {
        			if (index == itemIndex) {//then remove this item
        				-- counter;
        				if (counter >= 0)
        					itemIndex = rowsToBeRemoved[counter];
        				if (partAppearanceBOMLines.contains(unConfigBomLines[index])) {
                            partAppearanceBOMLines.removeElement(unConfigBomLines[index]);
                            allUnConfiguredBOMLines.add(unConfigBomLines[index]);
                            modified = true;
                        }
        			} else if (!partAppearanceBOMLines.contains(unConfigBomLines[index])) {
		                partAppearanceBOMLines.add(unConfigBomLines[index]);
		                modified = true;					            
		            }
	            }
	            // The message lists only removed lines, while additions alone refill the tables
	            // silently.
	            if( modified == true) {
	                IMANComponentBOMLine[] postMessageBOMLines = (IMANComponentBOMLine[])allUnConfiguredBOMLines.toArray(new IMANComponentBOMLine[allUnConfiguredBOMLines.size()]);
	                if(postMessageBOMLines != null && postMessageBOMLines.length > 0) {
	                    String messageToPost = "";
		                for (int i=0; i<postMessageBOMLines.length; i++ ) {
		                    messageToPost = messageToPost + postMessageBOMLines[i] + "\n";
		                }	                    
		                MessageBox.post(desktop, "" + postMessageBOMLines.length + " " + designContextRegistry.getString("unConfiguredBOMLinesMsg", "BOMLines are not configured..."),
		                                         		messageToPost, (designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")) + ":" + designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration"), MessageBox.INFORMATION);
	                }
	                //update again the tables if there are newly configured entries
					startUpdateTableOperation(session);
 					modified = false;   
	            }
 					
	            session.setReadyStatus();
	            setCursor(Cursor.getDefaultCursor());
	        } 
	        catch (Exception exp) {
	            return;
	        }
	    }
 		
	}
    
    
    /**
     * Moves the wizard to the filter step with the lines chosen in this step.
     */
    private class NextButtonOperation extends AbstractAIFOperation
    {
        /**
         * @param session IMANSession
         */
        public NextButtonOperation(IMANSession session)
        {
            ContextConfigurationPanel.this.session = session;   // object variable
        }
        
        /**
         * Clears finishOperationInProgress and blocks an empty table unless the preference allows
         * it. It then captures the selected part lines (all lines when none are selected) and
         * confirms with the user if a valid structure context object's recorded selection no
         * longer matches. Finally it reuses or creates the filter panel and shows it.
         */
        public void executeOperation()
        {
            setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
            session.setStatus(designContextRegistry.getString("loadFilterConfigurationPanelStatus", "Loading Filter Configuration Panel..."));
            // Cleared here so later steps do not keep chaining automatically;
            // SCOBasedSelectionOperation calls this operation while the flag is still set.
            designContextApp.appPanel.finishOperationInProgress = false;
            
            
            //  The PortalDesignContextAllowNoWorkParts preference decides whether the user may continue
            //  when the configuration has no WorkPart appearances.  By default an error dialog is shown
            //  and the user can NOT continue.
            if ( rdvUtil.getPreferenceString("PortalDesignContextAllowNoWorkParts", "0").equals("0") )
            {
                if ( partAppearanceTable.getRowCount() == 0 )
                {
                    String msg = designContextRegistry.getString("noWorkPartAppearancesMsg", "Unable to proceed. Configuration contains no WorkPart appearances.");
                    MessageBox.post(desktop, msg, (designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application") + ":" + designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration")) + (!debug ? "" : "[" + getClass() + ".executeOperation()]"), MessageBox.ERROR);
                    setCursor( Cursor.getDefaultCursor() );
                    return;
                }
            }
            
            
            
            //  Populate the selectedPartAppearanceBOMLines Vector with only those selected in the
            //  Part Appearance JTable.  If none are selected assume the entire list.
            
            selectedPartAppearanceBOMLines.removeAllElements();
            // Selected row numbers index partAppearanceBOMLines directly, because the vector
            // follows the table's row order.
            int rowCount = partAppearanceTable.getSelectedRowCount();
            
            if ( rowCount == 0 )
                selectedPartAppearanceBOMLines.addAll(partAppearanceBOMLines);
            else
            {
                int[] rowIndices = partAppearanceTable.getSelectedRows();
                for ( int i=0 ; i<rowCount ; i++ )
                {
                    int rowIndex = rowIndices[i];
                    selectedPartAppearanceBOMLines.add(partAppearanceBOMLines.get(rowIndex));
                }
            }
            
            
            //  Check if the selections that the SCO was previously set to match with the current selections
            if ( parentPanelDesignContextApplicationPanel.scObject != null
                    && parentPanelDesignContextApplicationPanel.scoIsValid )
            {
                boolean scoInvalid = false;
                
                Vector selectedBOMLinesInSecondScreen = designContextApp.scRetrievedContents.getSelectedBOMLinesInSecondScreen();
                if ( selectedBOMLinesInSecondScreen != null && selectedBOMLinesInSecondScreen.size() > 0 )
                {
                    
                    // Matching ignores order: sizes must be equal and every current line must be
                    // in the recorded set. For example, recorded {A,B} and current {B,A} match,
                    // while current {A} does not.
                    if ( selectedBOMLinesInSecondScreen.size() != selectedPartAppearanceBOMLines.size() )
                        scoInvalid = true;
                    
                    if ( !scoInvalid )
                    {
                        for ( int i=0 ; i<selectedPartAppearanceBOMLines.size() ; i++ )
                        {
                            if ( !selectedBOMLinesInSecondScreen.contains(selectedPartAppearanceBOMLines.elementAt(i)) )
                            {
                                scoInvalid = true;
                                break;  // break out of for loop.
                            }
                        }
                    }
                    
                    //  Ask the user whether to continue although the SCO no longer matches.
                    if ( scoInvalid )
                    {
                        boolean continuing = parentPanelDesignContextApplicationPanel.confirmSCOInvalid();
                        if ( !continuing ) return;
                    }
                }
            }
            
            
            //  Reset the existing FilterConfigurationPanel of the selected configuration, unless the
            //  preference forces a new one, none exists yet or the SCO is valid; then instantiate a new one.
            nextPanelFilterConfigurationPanel = selectedProductContextRevRuleObject.getFilterConfigurationPanel();
            // Reuse is allowed only when isFalse reports this preference as false. Without that,
            // or with no panel yet, or with a valid structure context object, a new panel is
            // created and stored on the context.
            boolean alwaysResetFilterConfigurationPanel = !prefService.isFalse(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextAlwaysResetFilterConfigurationPanel");
            if ( alwaysResetFilterConfigurationPanel == false && nextPanelFilterConfigurationPanel != null && !parentPanelDesignContextApplicationPanel.scoIsValid)
            {
                nextPanelFilterConfigurationPanel.resetFilterConfigurationPanel(selectedPartAppearanceBOMLines, pseApplication);
                
                nextPanelFilterConfigurationPanel.remove(nextPanelFilterConfigurationPanel.topPanel);
                
                nextPanelFilterConfigurationPanel.add("top.bind", nextPanelFilterConfigurationPanel.topPanel);
            }
            else
            {
                // The new panel receives the selection vector itself, so later changes to
                // selectedPartAppearanceBOMLines in this panel are visible to it.
                nextPanelFilterConfigurationPanel = new FilterConfigurationPanel(
                                                            designContextApp,
                                                            parentPanelDesignContextApplicationPanel,
                                                            ContextConfigurationPanel.this,
                                                            selectedPartAppearanceBOMLines,
                                                            selectedProductContextRevRuleObject,
                                                            itemIDLabel.getText(),
                                                            pseApplication,
                                                            null);
                selectedProductContextRevRuleObject.setFilterConfigurationPanel(nextPanelFilterConfigurationPanel);
            }
            
            // With a valid structure context object, the application's filter panel evaluates the
            // object before the step is shown.
            if ( designContextApp.appPanel.scObject != null && parentPanelDesignContextApplicationPanel.scoIsValid )
            {
                designContextApp.filterConfigurationPanel.startSCOEvaluationOperation(session);
            }
            
            
            //  Display the next FilterConfigurationPanel
            showFilterConfigurationPanel();
            
            setCursor( Cursor.getDefaultCursor() );
            session.setReadyStatus();
        }
        
    }
    
    
    private class SetTargetOperation extends AbstractAIFOperation
    {
        /**
         * Keeps its own session reference and does not write the panel's session field.
         */
        private IMANSession session;
        
        /**
         * @param session IMANSession
         */
        public SetTargetOperation(IMANSession session)
        {
            this.session = session;
        }
        
        /**
         * Copies the rows selected in both tables into selectedPartAppearanceBOMLines and
         * selectedIABOMLines, keeping assemblies once and skipping nulls. Targets become the
         * assemblies followed by part lines not already included, and the Remove and Replace
         * controls are updated. With no selection, targets are all listed part lines and those
         * controls are disabled.
         */
        public void executeOperation()
        {
            setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
            
            int[] installationTableSelectedRows = null;
            int[] bomTableSelectedRows = partAppearanceTable.getSelectedRows();

            installationTableSelectedRows = partAppearanceInstallationTable.getSelectedRows();
            int selected = bomTableSelectedRows.length + installationTableSelectedRows.length;
            
            String selectedText;
            // The status shows the combined selected row count, or the listed part count when
            // nothing is selected.
            if ( 0 == selected )
            {
                selectedText = workPartAppearanceListCount + " ";
            }
            else
            {
                selectedText = selected + " ";
            }
            String text = selectedText + pseRegistry.getString("selectedBomLines");
            session.setStatus(text);
            
            selectedPartAppearanceBOMLines.removeAllElements();
            selectedIABOMLines.removeAllElements();
            
            if ( selected > 0 )
            {
                for (int i = 0 ; i < bomTableSelectedRows.length ; i++)
                {
                    // Row numbers index the vectors directly, which relies on both tables
                    // following vector order.
                    selectedPartAppearanceBOMLines.add(partAppearanceBOMLines.get(bomTableSelectedRows[i]));
                }
                
                for (int i = 0 ; i < installationTableSelectedRows.length ; i++)
                {
                    Object installationLine = partAppearanceInstallationBOMLines.get(installationTableSelectedRows[i]);
                    if ( null != installationLine && !selectedIABOMLines.contains(installationLine) )
                    {
                        selectedIABOMLines.add(installationLine);
                    }
                }
                
                //  First populate the allSelectedBOMLines vector with the selected IA BOMLines
                //  and then add the selected WorkPart appearance BOMLines that are not yet in it.
                
                Vector allSelectedBOMLines = (Vector)selectedIABOMLines.clone();
                // Part lines are appended from last to first. For example, assemblies [X] with
                // part lines [A, X, B] give targets [X, B, A].
                for ( int i = selectedPartAppearanceBOMLines.size()-1 ; i >= 0 ; i-- )
                {
                    Object o = selectedPartAppearanceBOMLines.get(i);
                    if ( !allSelectedBOMLines.contains(o) )
                        allSelectedBOMLines.add(o);
                }
                
                IMANComponentBOMLine[] targetOccs = (IMANComponentBOMLine[])allSelectedBOMLines.toArray(new IMANComponentBOMLine[allSelectedBOMLines.size()]);
                designContextApp.setTargetComponents(targetOccs);
                
                setRemoveAndReplaceButton(targetOccs);
            }
            else if (partAppearanceTable.getRowCount() > 0)
            {
                // Reached only when nothing is selected and the part table has rows; an empty
                // table leaves the previous targets as they are.
                IMANComponentBOMLine[] targetOccs = (IMANComponentBOMLine[])partAppearanceBOMLines.toArray( new IMANComponentBOMLine[partAppearanceBOMLines.size()] );
                designContextApp.setTargetComponents(targetOccs);

                //  With nothing selected, disable the Remove, Replace and Update Variant Configuration
                //  menu items and tool bar buttons.
                DesignContextApplicationMenuBar menuBar = (DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar();
                menuBar.getRemoveMenuItem().setEnabled(false);
                menuBar.getReplaceMenuItem().setEnabled(false);
                menuBar.getUpdateVCMenuItem().setEnabled(false);
                DesignContextApplicationToolBar tb =  (DesignContextApplicationToolBar)designContextApp.getApplicationToolBar();
                tb.getRemoveButton().setEnabled(false);
                tb.getReplaceButton().setEnabled(false);
                tb.getUpdateVarConOnOccsButton().setEnabled(false);
                tb.updateDesignContextToolBar();
            }
            
            installationAssemblyListLabel.setText(getInstallationAssemblyListLabelText());
            workPartAppearanceListLabel.setText(getWorkPartAppearanceListLabelText());
            
            session.setReadyStatus();
            setCursor( Cursor.getDefaultCursor() );
        }
        
    }
    
    
    /**
     * Handles a component opened in PSE and continues the configuration started by updateScreen.
     */
    private class StartOpenedComponentOperation extends AbstractAIFOperation
    {
        private ApplicationOpenComponentEvent event;
        
        /**
         * @param session IMANSession
         * @param event ApplicationOpenComponentEvent
         */
        public StartOpenedComponentOperation(IMANSession session, ApplicationOpenComponentEvent event)
        {
            ContextConfigurationPanel.this.session = session;   // object variable
            this.event = event;
        }
        
        /**
         * Clears both PSE-closed flags. If the opened window's top line is the selected context's
         * item revision, it queues updateBOM; structures opened for anything else are ignored.
         * IMAN exceptions are dumped.
         */
        public void executeOperation()
        {
            if ( event.getSource() instanceof PSEApplication )
            {
                
                pseApplicationClosed = false;
                pseApplicationClosedMessageDisplayed = false;
                
                try
                {
                    BOMPanel bomPanel = ((PSEApplication)event.getSource()).getBOMPanel();
                    
                    if ( bomPanel != null )
                    {
                        IMANComponentBOMWindow bomWindow = bomPanel.getBOMWindow();
                        
                        if ( bomWindow != null )
                        {
                            
                            //  Update the BOM when the top BOMLine is the selected context's ItemRevision.
                            IMANComponentBOMLine topBOMLine = bomWindow.getTopBOMLine();
                            if ( topBOMLine != null )
                            {
                                // Compared with equals against the context's item revision, so
                                // opening another revision of the same item does not start an
                                // update.
                                if ( topBOMLine.getItemRevision().equals(selectedProductContextRevRuleObject.getItemRevision()) )
                                {
                                    UpdateBOMOperation ubOperation = new UpdateBOMOperation(session);
                                    session.queueOperation(ubOperation);
                                }
                            }
                        }
                    }
                }
                catch (IMANException ie)
                {
                    RDVUtilities.dumpObject(ie);
                }
            }
        }
        
    }
    
    
    /**
     * Reconciles the part list with the lines that stay unconfigured under the current
     * show-unconfigured settings.
     */
    private class ShowUnconfiguredItemsAction extends AbstractAIFOperation
    {
        
        private IMANSession session;
        
        /**
         * @param session IMANSession
         */
        public ShowUnconfiguredItemsAction(IMANSession session)
        {
            this.session = session;
        }
        
        /**
         * Performs the same list reconciliation as ShowUnconfiguredOccsAction. Adding lines also
         * sets boolPostMsg here, so additions alone refill the tables. The information box is
         * posted only when something was removed. Any exception is dumped, and the status and
         * cursor are reset.
         */
        public void executeOperation()
        {
            try
            {
                if ( selectedProductContextRevRuleObject == null )
                {
                    //  Nothing to update until a ProductContextRevisionRuleObject is selected.
                    return;
                }
                
                boolean boolPostMsg = false;
                
                
                
                setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
                session.setStatus(designContextRegistry.getString("updatingTablesForUnconfVariants", "Updating Tables for unconfigured variants..."));
                
                boolean boolShowUnConfiguredOccs = false;
                boolean boolShowUnConfiguredVars = false;
                
                boolean boolShowUnConfiguredItems = false;
                
                // The occurrence setting is read from the context's window and the variant setting
                // from the PSE menu item; both drive the index lookup below.
                boolShowUnConfiguredOccs = selectedProductContextRevRuleObject.getBOMPanel().getBOMWindow().showsUnconfiguredOccs();
                if ( pseApplication != null )
                {
                    boolShowUnConfiguredVars = pseApplication.getMenuItem("showUnconfiguredItemsAction").isSelected();
                }
                
                JCheckBoxMenuItem menuItem = ((DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar()).getVariantsCheckBoxMenuItem();
                boolShowUnConfiguredItems = menuItem.getState();
                
                menuItem = ((DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar()).getOccsCheckBoxMenuItem();
                boolean boolOldShowUnConfiguredOccs = menuItem.getState();
                
                //  Sync up the menu items and the underlying BOM
                if ( boolShowUnConfiguredVars != boolShowUnConfiguredItems )
                {
                    menuItem = ((DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar()).getVariantsCheckBoxMenuItem();
                    menuItem.setState(boolShowUnConfiguredVars);
                    boolShowUnConfiguredItems = boolShowUnConfiguredVars;
                }
                if ( boolShowUnConfiguredOccs != boolOldShowUnConfiguredOccs )
                {
                    menuItem = ((DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar()).getOccsCheckBoxMenuItem();
                    menuItem.setState(boolShowUnConfiguredOccs);
                    boolOldShowUnConfiguredOccs = boolShowUnConfiguredOccs;
                }
                
                IMANComponentBOMLine[] allUnConfiguredBOMLineArray = selectedProductContextRevRuleObject.getUnConfiguredBOMLineArray();
                
                Vector unConfiguredOccVector = new Vector();
                
                //  Indexes of the lines that stay unconfigured; they are walked from the last one
                //  back, in step with the array.
                int[] unConfIndexes = DesignContextApplication.getIndexesOfUnconfiguredBOMLines(allUnConfiguredBOMLineArray, boolShowUnConfiguredOccs, boolShowUnConfiguredVars);
                // j is the next index to remove, taken from the end of unConfIndexes. When k goes
                // below zero, j keeps its last value, which the descending i never reaches again.
                int j = -1;
                int k = unConfIndexes.length;
                if ( --k >= 0 )
                {
                    j = unConfIndexes[k];
                }
                
                
                for ( int i = allUnConfiguredBOMLineArray.length-1 ; i >= 0 ; i-- )
                {
                    if ( i == j )
                    {
                        if ( --k >= 0 )
                        {
                            j = unConfIndexes[k];
                        }
                        boolean boolRemoved = partAppearanceBOMLines.contains(allUnConfiguredBOMLineArray[i]);
                        
                        if ( boolRemoved )
                        {
                            boolPostMsg = true;
                            
                            partAppearanceBOMLines.removeElement(allUnConfiguredBOMLineArray[i]);
                            unConfiguredOccVector.add(allUnConfiguredBOMLineArray[i]);
                        }
                    }
                    else
                    {
                        if ( !partAppearanceBOMLines.contains(allUnConfiguredBOMLineArray[i]) )
                        {
                            partAppearanceBOMLines.add(allUnConfiguredBOMLineArray[i]);
                            boolPostMsg = true;
                        }
                    }
                }
                
                
                // Set for removals and for additions; only removals are collected for the message.
                if ( boolPostMsg )
                {
                    IMANComponentBOMLine[] unConfiguredBOMLineArray = (IMANComponentBOMLine[])unConfiguredOccVector.toArray( new IMANComponentBOMLine[unConfiguredOccVector.size()] );
                    
                    if ( unConfiguredBOMLineArray != null && unConfiguredBOMLineArray.length > 0 )
                    {
                        String info = "";
                        for ( int i = 0 ; i < unConfiguredBOMLineArray.length ; i++ )
                            info = info + unConfiguredBOMLineArray[i] + "\n";
                        
                        String string = designContextRegistry.getString("unConfiguredBOMLinesMsg", "BOMLines are not configured...");
                        MessageBox.post(desktop, unConfiguredBOMLineArray.length + " " + string, info, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application") + ":" + designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration"), MessageBox.INFORMATION);
                    }
                    
                    startUpdateTableOperation(session);

                }
                
                session.setReadyStatus();
                setCursor( Cursor.getDefaultCursor() );
            }
            catch (Exception exception)
            {
                // Any exception is dumped and ends the operation after the ready status and
                // default cursor are restored.
                RDVUtilities.dumpObject(exception);
                session.setReadyStatus();
                setCursor( Cursor.getDefaultCursor() );
                return;
            }
            
        }
        
    }

	
	
	/***EndItemEffectivityAdditionSynchronizationOperation**start***/
	private class EndItemEffectivityAdditionSynchronizationOperation extends AbstractAIFOperation {
		/**
		 * Stores the given session in the panel's field, as the other panel-level operations do.
		 */
		public EndItemEffectivityAdditionSynchronizationOperation(IMANSession session) {
			// save params
			ContextConfigurationPanel.this.session = session;
		}
		/**
		 * Reconciles a revision-rule change made in PSE. The panel's rule and the context's stored
		 * rule are compared by name, with the modified-rule suffix forced onto both. Equal names
		 * mean the same rule was modified: if it now differs from the stored rule strings, the new
		 * rule is adopted and the lines are searched again. Different names restore the stored
		 * rule.
		 */
		public void executeOperation() {
			try {
				if ((ContextConfigurationPanel.this.selectedProductContextRevRuleObject == null)
					|| (ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMPanel() == null)){
					return;
				}
				if ( ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMPanel().getBOMWindow() == null) {
					return;
				}
				IMANComponentRevisionRule newRule =
					ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMPanel().getRevisionRule();
				IMANComponentRevisionRule modifiedRule = ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getRevisionRule();
				Registry rulesKeysReg = Registry.getRegistry("com.velnerix.iman.pse.revisionrules.revisionrules");
				if (rulesKeysReg == null) {
					rulesKeysReg = ContextConfigurationPanel.this.designContextRegistry;
				}
				
				// get the rule names to compare them
				String newRuleStr = newRule.toString();
				String modifiedStr = modifiedRule.toString();
				// For example, with suffix " (Modified)", "Latest Working" and "Latest Working
				// (Modified)" both become "Latest Working (Modified)" and compare equal.
				String modifiedOptionStr = ContextConfigurationPanel.this.rdvUtil.getTextServerString("k_revrule_modified_rule", " (Modified)");
				
				// ensure rule string has (Modified) already appended to it
				if (!newRuleStr.endsWith(modifiedOptionStr)) {
					newRuleStr += modifiedOptionStr;
				}
				if (!modifiedStr.endsWith(modifiedOptionStr)) {
					modifiedStr += modifiedOptionStr;
				}
				// if the rules are the same, then the effectivity was changed:	
				if ( newRuleStr.equals(modifiedStr) ) {
					
					
					// The current panel is kept and re-recorded on the context and the panel
					// field, so later updates use the same window.
					BOMPanel newBOMPanel = ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMPanel();
					
					
	
					// apply only if the rule differs from the stored rule strings
					if ( DesignContextApplication.areRevisionRulesEqual(newRule, ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getRevisionRuleStrings()) == false ) {
						
						// The new rule is set on the search engine's window and stored on the
						// context, so the next comparison treats it as current.
						ContextConfigurationPanel.this.selectedProductContextRevRuleObject
							.getSearchEngine().getBOMWindow().setRevisionRule(newRule);
						ContextConfigurationPanel.this.selectedProductContextRevRuleObject.setRevisionRule(newRule);
						ContextConfigurationPanel.this.selectedProductContextRevRuleObject.setBOMPanel(newBOMPanel);
						ContextConfigurationPanel.this.bomPanel = newBOMPanel;
	
						// show wait cursor
						ContextConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
	
						ContextConfigurationPanel.this.session.setStatus(ContextConfigurationPanel.this.designContextRegistry.getString("syncEffectivityChangesFromPSE", "Synchronizing Display with PSE Changes for Effectivity Item..."));
	
						// clear out the vector
						ContextConfigurationPanel.this.partAppearanceBOMLines.removeAllElements();
						// The lists are cleared together with the invariant keys, so the search
						// below is not filtered against keys of the old lines.
						ContextConfigurationPanel.this.partAppearanceInstallationBOMLines.removeAllElements();
						ContextConfigurationPanel.this.bomLinesToInvariantKeyVector.removeAllElements();
	
						// find all PartAppearance BOMLines in selected PSE 
						// and create a vector with them
						IMANComponentBOMLine[] bomLines = null;
	
						// Lines are searched again with the work part IDs, and duplicates are
						// collapsed by invariant key exactly as in updateBOM.
						bomLines = 
							ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMLines(ContextConfigurationPanel.this.workPartIds);
						if(ContextConfigurationPanel.this.rdvUtil == null) {
							ContextConfigurationPanel.this.rdvUtil = new RDVUtilities(ContextConfigurationPanel.this.designContextApp, ContextConfigurationPanel.this.session);
						}
						if (bomLines != null) {
							String invariantKeys[] = ContextConfigurationPanel.this.rdvUtil.getInvariantKeys(bomLines);
							for(int j=0; j<bomLines.length; j++)
							{
								
									if(null != invariantKeys[j])
									{
										if(!ContextConfigurationPanel.this.bomLinesToInvariantKeyVector.contains(invariantKeys[j])) {
											ContextConfigurationPanel.this.partAppearanceBOMLines.add(bomLines[j]);
											ContextConfigurationPanel.this.bomLinesToInvariantKeyVector.add(invariantKeys[j]);
										}
									}
								
							}
						}
	
						// warn the user about non-configurable bomlines
						IMANComponentBOMLine[] unConfigurableBOMLines = ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getUnConfigurableBOMLineArray();
						// Unconfigurable and unconfigured lines are each listed once in an
						// information box; the heading count is the raw array length.
						if ((unConfigurableBOMLines != null) && (unConfigurableBOMLines.length > 0)) {
							
							Vector processed = new Vector();
							String msg = "";
							
							for (int j=0; j<unConfigurableBOMLines.length; j++) {
								if (!processed.contains(unConfigurableBOMLines[j]) ) {
									processed.addElement(unConfigurableBOMLines[j]);
								msg += unConfigurableBOMLines[j]+"\n";
								}
							}
							
							
							MessageBox.post(desktop,
									unConfigurableBOMLines.length 
									+ " "
									+  designContextRegistry.getString("unConfigurableBOMLinesMsg", "BOMLines are not configureable..."),
									msg,
									designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")+":"+ designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration"), MessageBox.INFORMATION);
							
						}
	
						// warn the user about unconfigured bomlines
						IMANComponentBOMLine[] unConfiguredBOMLines = ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getUnConfiguredBOMLineArray();
						if ((unConfiguredBOMLines != null) && (unConfiguredBOMLines.length > 0)) {
						
							Vector processed = new Vector();
							String msg = "";
							
							for (int j=0; j<unConfiguredBOMLines.length; j++) {
								if (!processed.contains(unConfiguredBOMLines[j]) ) {
									processed.addElement(unConfiguredBOMLines[j]);
								msg += unConfiguredBOMLines[j]+"\n";
								}
							}
							
							
							MessageBox.post(desktop,
									unConfiguredBOMLines.length 
									+ " "
									+  designContextRegistry.getString("unConfiguredBOMLinesMsg", "BOMLines are not configured..."),
									msg,
									designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")+":"+ designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration"), MessageBox.INFORMATION);
							
						}
	
						
	
							// Only the table refill is queued; the status and cursor set above are
							// reset by that operation.
							ContextConfigurationPanel.this.startUpdateTableOperation(ContextConfigurationPanel.this.session);
						
					}
				} else {
					// otherwise restore the stored revision rule
					ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMPanel().setRevisionRule(modifiedRule);
					// The stored rule is put back on both the panel and the search engine's
					// window, undoing the PSE change for this context.
					ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getSearchEngine().getBOMWindow().setRevisionRule(modifiedRule);
					ContextConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
					ContextConfigurationPanel.this.session.setReadyStatus();
				}
			} catch (Exception ex) {
				// Errors are dumped and posted; the cursor and status may stay as they were.
				RDVUtilities.dumpObject(ex);
				String errorMsgKey =designContextRegistry.getString("errorInExecuteOperation", "Error In ExecuteOperation");
				String detailLabel =
					designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")+":"+ designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration") + (ContextConfigurationPanel.this.debug ? ( "[" + getClass() + ".executeOperation()]" ) :
					(  ""  ));
				MessageBox.post(desktop, errorMsgKey, detailLabel, MessageBox.ERROR);
			}
		}
	}
	/***EndItemEffectivityAdditionSynchronizationOperation**end***/

	

	/***PSESelectionOperation**start***/
	/**
	 * Operation that selects the relevant bomlines in the PSE tree
	 */
	private class PSESelectionOperation extends AbstractAIFOperation
	{
		/**
		 * Stores the given session in the panel's field before running.
		 */
		public PSESelectionOperation(IMANSession session)
		{
			// save params
			ContextConfigurationPanel.this.session = session;
		}

		/**
		 * Mirrors the current selection into bomPanel's PSE tree. It clears the tree selection,
		 * then selects the selected part lines followed by the selected assemblies, or all listed
		 * part lines when nothing is selected. Does nothing when bomPanel is null, and returns
		 * early when it has no tree.
		 */
		public void executeOperation()
		{
			// set cursor to be a wait cursor
			ContextConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

			// show message
			ContextConfigurationPanel.this.session.setStatus(ContextConfigurationPanel.this.designContextRegistry.getString("loadContextConfigurationPanelStatus", "Loading Context Configuration Panel...") );
			try {
				if(ContextConfigurationPanel.this.bomPanel != null) {
					if(ContextConfigurationPanel.this.bomPanel.getTreeTable() == null) {
						ContextConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
						return;
					}
					// The tree selection is cleared first, so lines deselected in the tables are
					// also deselected in PSE.
					ContextConfigurationPanel.this.bomPanel.getTreeTable().setSelectionPaths(new TreePath[0] );
	
					IMANComponentBOMLine[] bomLines = null;
	
					// find all of selected bomlines
					int vectorSize = ContextConfigurationPanel.this.selectedPartAppearanceBOMLines.size()
							+ ContextConfigurationPanel.this.selectedIABOMLines.size();
	
					// For example, two selected part lines and one selected assembly give a
					// three-element array: the two part lines, then the assembly.
					if (vectorSize == 0) {
						bomLines = (IMANComponentBOMLine[]) 
							ContextConfigurationPanel.this.partAppearanceBOMLines.toArray( new IMANComponentBOMLine[partAppearanceBOMLines.size()] );
					} else {
						bomLines = new IMANComponentBOMLine[vectorSize];
						for (int i=0; i<selectedPartAppearanceBOMLines.size(); i++) {
							bomLines[i] = (IMANComponentBOMLine) ContextConfigurationPanel.this.selectedPartAppearanceBOMLines.get(i);
						}
						for (int i=0; i<selectedIABOMLines.size(); i++) {
							bomLines[selectedPartAppearanceBOMLines.size()+i] = 
									(IMANComponentBOMLine) ContextConfigurationPanel.this.selectedIABOMLines.get(i);
						}
					}
	
					final IMANComponentBOMLine[] selectedBOMLines = bomLines;
					try {
						// invokeAndWait applies the tree selection on the Swing event thread and
						// waits, so the status is reset only after the tree has been updated.
						SwingUtilities.invokeAndWait( new Runnable() {
							public void run() {
								ContextConfigurationPanel.this.bomPanel.getTreeTable().addSelectedBOMLines( selectedBOMLines );
							}
						} );
					} catch ( Exception ex ) {
						ex.printStackTrace();
					}
				}
			} catch ( Exception ex) {
				RDVUtilities.dumpObject(ex);
				String errorMsgKey =designContextRegistry.getString("failedToGetTheBOMPanel", "Failed to get the BOMPanel or RevisionRule");

				String detailLabel =
					designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")+":"+ designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration") + (ContextConfigurationPanel.this.debug ? ( "[" + getClass() + ".executeOperation()]" ) : (  ""  ));
				MessageBox.post(ContextConfigurationPanel.this.desktop, errorMsgKey, detailLabel, MessageBox.ERROR);
			}

			ContextConfigurationPanel.this.session.setReadyStatus();
			// set cursor to be a default cursor
			ContextConfigurationPanel.this.setCursor(Cursor.getDefaultCursor() );
		}
	}
}
