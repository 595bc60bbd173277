package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.findwithproperties.FindByTypePanel;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.search.PSESearchInClassElement;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;

/**
 * Filter step that follows ContextConfigurationPanel. It registers itself as the application's
 * filterConfigurationPanel, both when constructed and each time it is shown.
 */
public class FilterConfigurationPanel extends JPanel implements InterfaceDesignContext
{
	/**
	 * Both registries are static and reassigned by every constructor, so all panels share the most
	 * recent lookup.
	 */
	private static Registry designContextRegistry = null;
	private static Registry pseRegistry = null;

	protected IMANSession session;
	private AIFDesktop desktop;

	private RDVUtilities rdvUtil = null;

	// PSEApplication reference holder
	private PSEApplication pseApp;

	// Parent panel holder
	private DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;
        
	// The previous panel to this panel
        protected ContextConfigurationPanel previousPanelContextConfigurationPanel;

	// Top-product ProductContextRevisionRuleObject holder
	private ProductContextRevisionRuleObject productContextRevisionRuleObject;

	// Label associated with the top-product's Item ID
	private JLabel itemIDLabel;

	protected String idLabelStr;

	// Checkbox that shows "My Variant Rules Only".
	private JCheckBox myWipCheckBox;
	// Checkbox that shows "My Group Variant Rules Only".
	private JCheckBox groupWipCheckBox;
	// Checkbox that shows "Process & System Variant Rules Only".
	private JCheckBox wipCheckBox;
	// Checkbox that controls the precise rule methodology
	private JCheckBox preciseRuleCheckBox;
	// Valid states for the variant rules checkboxes.
	private int myWipCheckBoxIsActive = 0;
	private int groupWipCheckBoxIsActive = 0;
	private int wipCheckBoxIsActive = 0;
	private int preciseCheckBoxIsActive = 0;
	// ComboBox that shows varied list of proximity for ranged/fine tuned filtering
	private JComboBox proximityComboBox;
	// CheckBox for filtering "in overlays" objects
	private JCheckBox validOverlaysCheckBox;
	// CheckBox for appending the newly aquired objects to the original BOMLines
	private JCheckBox appendCheckBox;
	// Panel for filtering by Zone relationship
	private ZoneFilterPanel zoneFilterPanel;
	// Panel for filtering by Attribute relationship
	private AttributeFilterPanel attributeFilterPanel;
	// Panel for filtering by mapped Attribute relationship
	private AttributeFilterPanel mappedAttributeSearchPanel;

	private JLabel targetAppearanceTableLabel;
	private JLabel targetAppearanceInstallationTableLabel;

	private JLabel backgroundAppearanceTableLabel;
	private JLabel backgroundAppearanceInstallationTableLabel;

	// Loaded WorkPartAppearance count
	private int workPartAppearanceListCount;
	// Loaded InstallationAssembly count
	private int installationAssemblyListCount;
	// Loaded BackgroundAppearance count
	private int backgroundAppearanceListCount;
	// Loaded backgroundAppearance InstallationAssembly count
	private int backgroundAppearanceInstallationAssemblyListCount;

	// Table object to hold Appearances scope under the root
	private IMANTable targetAppearanceTable;
	// Table object to hold Appearances scope under the immediate Installation Assembly
	// (for assemblies only)
	private IMANTable targetAppearanceInstallationTable;

	Hashtable targetIAs;

	// Table object to hold background Appearances
	protected IMANTable backgroundAppearanceTable;
	// Table object to hold background Appearances under Installation Assemblies
	protected IMANTable backgroundAppearanceInstallationTable;

	private Hashtable backgroundIAs;
	protected JButton backButton;
	private JButton updateButton;
	// MRU holder for Configuration
	protected DesignContextMRUButton mruButton = null;
	// Panel holding the buttons
	protected JPanel buttonsPanel = null;
	private SAXParserFactory xmlParserFactory = null;
	private DocumentBuilder xmlDocBuilder = null;

	// RDVSearchCriteria block for the PSE Search Context
	public static final String XML_RDV_SEARCH_CRITERIA_TAG = "RDVSearchCriteria";
	public static final String XML_RDV_PROXIMITY_TAG = "Proximity";
	public static final String XML_RDV_DISTANCE_ATTR = "distance";
	public static final String XML_RDV_ZONE_CRITERIA_TAG = "ZoneCriteria";
	public static final String XML_RDV_ZONE_TAG = "Zone";
	public static final String XML_RDV_ZONENAME_ATTR = "name";
	public static final String XML_RDV_ZONECOMPARATOR_ATTR = "comparator";
	public static final String XML_RDV_ATTR_CRITERIA_TAG = "AttributeCriteria";
	public static final String XML_RDV_ATTR_TAG = "Attribute";
	public static final String XML_RDV_ATTRNAME_ATTR = "name";
	public static final String XML_RDV_ATTRCOMPARATOR_ATTR = "comparator";
	public static final String XML_RDV_ATTRVALUE_ATTR = "value";
	public static final String XML_RDV_SAVEDQUERY_CRITERIA_TAG = "SavedQueryCriteria";
	public static final String XML_RDV_SAVEDQUERY_CLAUSE_TAG = "Clause";
	public static final String XML_RDV_SAVEDQUERYNAME_ATTR = "name";
	public static final String XML_RDV_SAVEDQUERYUID_ATTR = "uid";
	public static final String XML_RDV_SAVEDQUERYKEY_ATTR = "name";
	public static final String XML_RDV_SAVEDQUERYVALUE_ATTR = "value";
	public static final String XML_RDV_MAPPEDATTR_CRITERIA_TAG = "MappedAttributeCriteria";
	public static final String XML_RDV_MAPPEDATTR_TAG = "MappedAttribute";
	public static final String XML_RDV_MAPPEDATTRNAME_ATTR = "name";
	public static final String XML_RDV_MAPPEDATTRCOMPARATOR_ATTR = "comparator";
	public static final String XML_RDV_MAPPEDATTRVALUE_ATTR = "value";
	public static final String XML_RDV_INCLASS_CRITERIA_TAG = "InClassCriteria";
	public static final String XML_RDV_INCLASS_PROPERTY_TAG = "Property";
	public static final String XML_RDV_INCLASSOPERATOR_ATTR = "operator";
	public static final String XML_RDV_INCLASSCLASS_ATTR = "class";
	public static final String XML_RDV_INCLASSATTRTYPE_ATTR = "attributeType";
	public static final String XML_RDV_INCLASSCOMPARATOR_ATTR = "comparator";
	public static final String XML_RDV_INCLASSVALUE_ATTR = "value";

	// Variable holding current object's BOM window
	private IMANComponentBOMWindow currentBOMWindow = null;
	// Variable holding the top-product's Item Revision
	private IMANComponentItemRevision productItemRevision = null;
	// Array holding the list of revision rules to be loaded from the server
	protected IMANComponentRevisionRule[] allRevRules = null;

	private IMANComponentBOMLine[] selectedAppearanceBOMLines;

	// Vector that usually stores only the currently selected Appearances
	private Vector selectedTargetAppearanceBOMLines = new Vector();
	// Vector that usually stores only the currently selected backgroundAppearances
	private Vector selectedBackgroundAppearanceBOMLines = new Vector();

	// Vector that stores only the currently selected Appearances, as found under each selected
	// Installation Assembly
	private Vector selectedTargetAppearanceIABOMLines = new Vector();
	// Vector that stores only the currently selected backgroundAppearances, as found under each
	// selected Installation Assembly
	private Vector selectedBackgroundAppearanceIABOMLines = new Vector();

	// Variable to hold the current string representation of the revision rule
	private String revisionRule;
	// Variable to hold the string representation of the initial revision rule
	protected String currentRevisionRule;

	// Variable to hold a reference to the current object's revision rule, as set in the
	// productContextRevisionRuleObject.
	protected IMANComponentRevisionRule originalRevisionRule;

	// List of target Appearances on the top-level of the hierarchy
	protected Vector targetAppearanceBOMLines = new Vector();
	// List of target Appearances found under each particular Installation Assembly
	private Vector targetAppearanceInstallationBOMLines = new Vector();
	// List of background Appearances
	protected Vector backgroundAppearanceBOMLines = new Vector();
	// List of background Appearances found under each particular Installation Assembly
	private Vector backgroundAppearanceInstallationBOMLines = new Vector();

	// The list of invariant keys of the target-selected Appearances
	private Vector targetAppearanceInvariantKeys = new Vector();
	// The list of invariant keys of the background Appearances
	private Vector backgroundAppearanceInvariantKeys = new Vector();

	private Vector unconfigurableBOMlineVector = new Vector();

	// Variables that indicate which scrollbar has been moved last
	private int EventForTargetAppearanceScrollBar = 0;
	private int EventForTargetAppearanceInstallationScrollBar = 0;
	private int EventForBackgroundAppearanceScrollBar = 0;
	private int EventForBackgroundAppearanceInstallationScrollBar = 0;

	// Control if updates to tables propogate to the selectedWorkPart Vectors
	private boolean propagateUpdates = false;

	private IMANComponentVariantRule varRuleBackup;
	private IMANComponentVariantRule[] variantRuleArray;
	private int proximityFilterRangeInt;
	private float proximityFilterAccuracyFloat;
	private double scope;
	// Global appearance search cap limit
	private static int maxAppearanceSearchLimit;

	private boolean pseAppClosed = false;
	protected DesignContextApplication app;

	private int purgeLimitOfMRUButton;

	protected JPanel topPanel;
	private static boolean debug;

	private boolean backOnInvalidBOMPanel = false;

	// Indicates whether to need Variant Rules Owning Object and Variant Rule Name
	protected boolean needVooVariantRules = true;

	protected FilterTabbedPanel filterTabbedPanel;
	protected SearchPanel searchPanel = null;
	protected FindByTypePanel fbtPanel = null;

	protected PSESearchInClassElement[] inClassViewNames = null;
	protected ICSProperty[] inClassProperties = null;
	public Vector criteriaSCOVector;

	private boolean processCriteria = false;
	private boolean addNewlyIncludedInstancesMode = false;
	private boolean screenRefreshed = false;
	private boolean targetPartSelectionProcessInProgress = false;
	private boolean scoEvaluated = false;
	private IMANComponentBOMLine[] EntityHandleBomLines;
	private IMANComponentVariantRule setVaraintRule;

	public FilterConfigurationPanel(DesignContextApplication app,
			DesignContextApplicationPanel parentPanelDesignContextApplicationPanel,
			ContextConfigurationPanel previousPanelContextConfigurationPanel, Vector vector,
			ProductContextRevisionRuleObject productContextRevisionRuleObject, String idLabelStr, PSEApplication pseApp,
			DesignContextMRUButton mruButton)
	{
		super(new VerticalLayout(5, 5, 5, 5, 5));
		this.app = app;
		rdvUtil = new RDVUtilities(this.app, (IMANSession) this.app.getSession());
		this.parentPanelDesignContextApplicationPanel = parentPanelDesignContextApplicationPanel;
		this.previousPanelContextConfigurationPanel = previousPanelContextConfigurationPanel;
		// A clone keeps later changes to the target list out of the caller's vector. With null the
		// list stays empty and no BOM lines are preselected.
		if (vector != null)
		{
			targetAppearanceBOMLines = (Vector) vector.clone();
		}
		this.productContextRevisionRuleObject = productContextRevisionRuleObject;
		this.idLabelStr = idLabelStr;
		criteriaSCOVector = new Vector();
		this.mruButton = mruButton;
		try
		{
			xmlParserFactory = SAXParserFactory.newInstance();
		}
		catch (Exception e)
		{
			// Fall back to the Xerces SAX parser factory, restoring the previous setting afterwards
			String previousFactory = System.setProperty("javax.xml.parsers.SAXParserFactory",
					"org.apache.xerces.jaxp.SAXParserFactoryImpl");
			xmlParserFactory = SAXParserFactory.newInstance();
			// With no earlier setting, the Xerces factory property stays set for the whole JVM.
			if (previousFactory != null)
			{
				System.setProperty("javax.xml.parsers.SAXParserFactory", previousFactory);
			}
		}
		if (null != xmlParserFactory)
		{
			// Parsers from this factory do not validate documents.
			xmlParserFactory.setValidating(false);
		}
		try
		{
			// On failure xmlDocBuilder stays null and construction goes on.
			xmlDocBuilder = DocumentBuilderFactoryImpl.newInstance().newDocumentBuilder();
		}
		catch (Exception e)
		{
			RDVUtilities.dumpObject(e);
		}
		this.app.filterConfigurationPanel = this;
		designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
		pseRegistry = Registry.getRegistry(pseApp);
		// The sign of the level is ignored. 3 enables up to Debug, 2 up to Info and 1 up to Warn.
		// Any other value leaves the Debug categories as they are.
		switch (designContextRegistry.getInt("designContextDebug", 0))
		{
			case -3:
			case 3:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
				break;
			case -2:
			case 2:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
				break;
			case -1:
			case 1:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
				break;
			default:
				break;
		}
		// debug is static, so the panel constructed last decides it for every instance.
		debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
		backOnInvalidBOMPanel = false;
		propagateUpdates = false;
		session = (IMANSession) this.app.getSession();
		desktop = this.app.getDesktop();
		// The limit must end up within 1..65536. A missing preference gives "300", an unparsable
		// one gives 40, and an out-of-range one is reset below, e.g. "0" or "70000" become 40 and
		// "500" stays 500.
		String preferenceString = rdvUtil.getPreferenceString("PortalDesignContextMaxMatchingBOMLines", "300");
		if (preferenceString != null)
		{
			try
			{
				maxAppearanceSearchLimit = new Integer(preferenceString);
			}
			catch (Exception e)
			{
				maxAppearanceSearchLimit = 40;
			}
		}
		// When the preference string is null the static keeps the value from an earlier panel. On
		// the first construction that value is 0, which this check turns into 40.
		if (maxAppearanceSearchLimit < 1 || maxAppearanceSearchLimit > 65536)
		{
			maxAppearanceSearchLimit = 40;
		}
		currentBOMWindow = this.productContextRevisionRuleObject.getBOMPanel().getBOMWindow();
		originalRevisionRule = this.productContextRevisionRuleObject.getRevisionRule();
		revisionRule = originalRevisionRule.toString();
		// currentRevisionRule keeps the full name, including any modified suffix. Only
		// revisionRule is stripped below, so this assignment must stay before the stripping.
		currentRevisionRule = revisionRule;
		if (Registry.getRegistry("com.velnerix.iman.pse.revisionrules.revisionrules") == null)
		{
			Registry designContextRegistry = FilterConfigurationPanel.designContextRegistry;
		}
		// Strip the "modified" suffix from the revision rule name
		String modifiedSuffix = rdvUtil.getTextServerString("k_revrule_modified_rule", " (Modified)");
		// With the default suffix, "Latest Working (Modified)" becomes "Latest Working". A name
		// without the suffix is left unchanged.
		if (revisionRule.endsWith(modifiedSuffix))
		{
			revisionRule = revisionRule.substring(0, revisionRule.length() - modifiedSuffix.length());
		}
		productItemRevision = this.productContextRevisionRuleObject.getItemRevision();
		// Array snapshot of the initial targets, reused for tree selection, invariant keys and the
		// proximity preselection at the end.
		int size = targetAppearanceBOMLines.size();
		IMANComponentBOMLine[] targetAppearanceBOMLineArray = (IMANComponentBOMLine[]) targetAppearanceBOMLines
				.toArray(new IMANComponentBOMLine[size]);
		if (this.app.syncDCPSEPref)
		{
			try
			{
				// invokeAndWait blocks until the selection is applied on the event thread. Called
				// from the event thread it throws an Error, which this catch does not handle, so
				// with syncDCPSEPref set the constructor must run off that thread.
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						FilterConfigurationPanel.this.productContextRevisionRuleObject.getBOMPanel().getTreeTable()
								.addSelectedBOMLines(targetAppearanceBOMLineArray);
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			// The loop reads size entries, so the returned array must have at least that many.
			// Null keys and duplicates are skipped. On an exception the key list stays partial and
			// construction continues.
			String[] invariantKeys = rdvUtil.getInvariantKeys(targetAppearanceBOMLineArray);
			for (int i = 0; i < size; i++)
			{
				if (null != invariantKeys[i] && !targetAppearanceInvariantKeys.contains(invariantKeys[i]))
				{
					targetAppearanceInvariantKeys.add(invariantKeys[i]);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// Without a variant rule on the window, varRuleBackup stays null.
			if (currentBOMWindow.askVariantRule() != null)
			{
				varRuleBackup = currentBOMWindow.askVariantRule().copy();
				if (debug)
				{
					DesignContextApplication.printVariantRule(varRuleBackup);
				}
			}
		}
		catch (Exception e)
		{
			RDVUtilities.dumpObject(e);
			String message = designContextRegistry.getString("failedTogetVariantRuleForBackup",
					"Failed to get VariantRule for backup");
			String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
					+ ":" + designContextRegistry.getString("filterConfigLabel.TITLE")
					+ (!debug ? "" : "[" + getClass() + ".Constructor]");
			// The message is posted later on the event thread and does not stop construction.
			SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 3));
		}
		variantRuleArray = null;
		try
		{
			// With no PSE application passed in, an already loaded one is reused. Otherwise a new
			// one is created and added to the desktop.
			if (pseApp == null)
			{
				if (desktop.getApplicationManager().isApplicationLoaded("com.velnerix.iman.pse.PSEApplication"))
				{
					this.pseApp = (PSEApplication) desktop.getApplicationManager()
							.askApplication("com.velnerix.iman.pse.PSEApplication");
				}
				else
				{
					this.pseApp = new PSEApplication(desktop);
					desktop.addApplication(this.pseApp);
				}
			}
			else
			{
				this.pseApp = pseApp;
			}
		}
		catch (Exception e)
		{
			RDVUtilities.dumpObject(e);
			String message = designContextRegistry.getString("failedToInitializePSEApplication",
					"Failed to initialize PSE Application");
			String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
					+ ":" + designContextRegistry.getString("filterConfigLabel.TITLE")
					+ (!debug ? "" : "[" + getClass() + ".Constructor]");
			SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 3));
		}
		try
		{
			// The tables are filled once with no argument. If this fails, a message is posted but
			// the panel is still built and returned.
			initialize();
			updateTables(null);
		}
		catch (Exception e)
		{
			RDVUtilities.dumpObject(e);
			String message = designContextRegistry.getString("failedToInitializeThirdScreen",
					"Failed To Initialize Third Screen");
			String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
					+ ":" + designContextRegistry.getString("filterConfigLabel.TITLE")
					+ (!debug ? "" : "[" + getClass() + ".Constructor]");
			SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 3));
		}
		addAncestorListener(new AncestorListener()
		{
			public void ancestorRemoved(AncestorEvent event)
			{
			}

			// Runs each time the panel is shown. It makes this panel current and refreshes only
			// when the previous panel reports a BOM change.
			public void ancestorAdded(AncestorEvent event)
			{
				FilterConfigurationPanel.this.app.setCurrentPanel(FilterConfigurationPanel.this);
				FilterConfigurationPanel.this.app.filterConfigurationPanel = FilterConfigurationPanel.this;
				if (evaluateBOMChange())
				{
					storeSelectionStates();
					// The refresh starts at most once per panel instance, while selection states
					// are stored on every reported change.
					if (!screenRefreshed)
					{
						screenRefreshed = true;
						startRefreshScreenOperation(session);
					}
				}
			}

			public void ancestorMoved(AncestorEvent event)
			{
			}
		});
		// Turned on only after the initial table fill, so updates during construction do not reach
		// the selected-appearance vectors.
		propagateUpdates = true;
		this.app.setPreselectedProximityValue(targetAppearanceBOMLineArray, proximityFilterRangeInt,
				proximityFilterAccuracyFloat);
	}

	// Returns whether the BOM changed on the previous panel, and clears that flag
	private boolean evaluateBOMChange()
	{
		// The flag is consumed here, so a second call returns false until the previous panel sets
		// it again.
		boolean bomChanged = previousPanelContextConfigurationPanel.bomChanged;
		if (bomChanged)
		{
			previousPanelContextConfigurationPanel.bomChanged = false;
		}
		return bomChanged;
	}
}
