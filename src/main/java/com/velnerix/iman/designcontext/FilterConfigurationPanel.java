package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTableModel;
import com.velnerix.iman.common.findwithproperties.FindByTypePanel;
import com.velnerix.iman.common.findwithproperties.IMANAdhocQueryClause;
import com.velnerix.iman.designcontext.contextobject.StructureContextObjectStorageObject;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSearchCriteria;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearances;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearancesType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAttribute;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAttributeType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaBoxZone;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaBoxZoneType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGrouping;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGroupingType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaInClassType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaMappedAttribute;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaMappedAttributeType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaNamedZone;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaNamedZoneType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaPlaneZone;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaPlaneZoneType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaProximity;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaProximityType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaSavedQuery;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaSavedQueryType;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchInClassElement;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.tabbedpane.iTabbedPane;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.SAXParserFactory;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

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

    /**
     * One instance is registered on the selection models of all four tables. It does not look at
     * which table fired, so any change starts the same operations.
     */
    private class BOMLineTableSelectionListener extends MouseAdapter implements ListSelectionListener
    {
        //--------------------------------------------------------------------------------
        // Method      : valueChanged
        // Type        : Method
        // Description : called when the row selection of one of the appearance tables
        //               changes; updates the target components and, if configured,
        //               the PSE selection.
        //--------------------------------------------------------------------------------
        public void valueChanged( ListSelectionEvent event )
        {
            // Swing sends a series of events while a selection is dragged or extended. Only the
            // final one, with valueIsAdjusting false, is acted on.
            if ( event.getValueIsAdjusting() )
            {
                return;
            }

            // if this is a refresh of the list or if the parts in the target table are being selected,
            // do nothing.
            if ( !( screenRefreshed || targetPartSelectionProcessInProgress ) )
            {
                // Skipped while Update refills the tables (screenRefreshed) or while the target
                // part selection is being set, so those selection changes do not restart the
                // operation. The PSE sync below still runs in both cases.
                startSetTargetComponentsOperation( session );
            }

            // Only synch the PSE selection if the preference indicates we should do so.
            if ( app.syncDCPSEPref )
            {
                startPSESelectionOperation( session );
            }
        }
    }

    //--------------------------------------------------------------------------------
    // Method      : initialize
    // Type        : Method
    // Description : Builds the GUI of this panel: the header, the filter options,
    //               the appearance tables, the buttons and their listeners.
    //--------------------------------------------------------------------------------
    protected void initialize()
        throws Exception
    {
        // -----------------
        // Displayed Objects
        // -----------------
        Font f = getFont();

        // designContextRegistry, rdvUtil, session, app and productContextRevisionRuleObject must
        // be set before initialize runs. They are dereferenced without null checks.
        JLabel titleLabel = new JLabel( designContextRegistry.getString( "filterContext.TITLE" ) );
        titleLabel.setFont( new Font( f.getName(), Font.BOLD | Font.ITALIC, f.getSize() + 2 ) );
        itemIDLabel = new JLabel( idLabelStr + " (" + currentRevisionRule + ")" );
        itemIDLabel.setFont( new Font( f.getName(), Font.BOLD | Font.ITALIC, f.getSize() + 2 ) );
        itemIDLabel.setBackground( Color.cyan );
        itemIDLabel.setForeground( Color.red );

        // displayed RevRules
        myWipCheckBox = new JCheckBox( designContextRegistry.getString( "myWipCheckBox.TITLE", "MY WIP" ) );
        groupWipCheckBox = new JCheckBox( designContextRegistry.getString( "groupWipCheckBox.TITLE", "GROUP WIP" ) );
        wipCheckBox = new JCheckBox( designContextRegistry.getString( "wipCheckBox.TITLE", "WIP" ) );
        preciseRuleCheckBox = new JCheckBox( designContextRegistry.getString( "preciseCheckBox.TITLE", "Precise" ) );
        myWipCheckBox.setEnabled( false );
        groupWipCheckBox.setEnabled( false );
        wipCheckBox.setEnabled( false );
        preciseRuleCheckBox.setEnabled( false );
        JPanel checkBoxPanel = new JPanel( new HorizontalLayout() );

        // The keys embed the current rule name; with revisionRule R1 the WIP key is
        // PortalDesignContextWIPRevRule.R1.WIP. "NOT_FOUND" is the default returned for a missing
        // key. A box is enabled and added only when its key exists, and its tooltip shows the
        // mapped rule name.
        String wipRcpRevRuleName = rdvUtil.getPreferenceString( "PortalDesignContextWIPRevRule." + revisionRule + ".WIP", "NOT_FOUND" );
        String myWipRcpRevRuleName = rdvUtil.getPreferenceString( "PortalDesignContextWIPRevRule." + revisionRule + ".MY_WIP", "NOT_FOUND" );
        String groupWipRcpRevRuleName = rdvUtil.getPreferenceString( "PortalDesignContextWIPRevRule." + revisionRule + ".GROUP_WIP", "NOT_FOUND" );
        String preciseRevRuleName = rdvUtil.getPreferenceString( "DesignContextPreciseRevRule." + revisionRule + ".PRECISE", "NOT_FOUND" );

        if ( ( wipRcpRevRuleName != null ) && ( !wipRcpRevRuleName.equals( "NOT_FOUND" ) ) )
        {
            wipCheckBox.setEnabled( true );
            wipCheckBox.setToolTipText( wipRcpRevRuleName );
            checkBoxPanel.add( "right", wipCheckBox );
        }

        if ( ( myWipRcpRevRuleName != null ) && ( !myWipRcpRevRuleName.equals( "NOT_FOUND" ) ) )
        {
            myWipCheckBox.setEnabled( true );
            myWipCheckBox.setToolTipText( myWipRcpRevRuleName );
            checkBoxPanel.add( "right", myWipCheckBox );
        }

        if ( ( groupWipRcpRevRuleName != null ) && ( !groupWipRcpRevRuleName.equals( "NOT_FOUND" ) ) )
        {
            groupWipCheckBox.setEnabled( true );
            groupWipCheckBox.setToolTipText( groupWipRcpRevRuleName );
            checkBoxPanel.add( "right", groupWipCheckBox );
        }

        if ( ( preciseRevRuleName != null ) && ( !preciseRevRuleName.equals( "NOT_FOUND" ) ) )
        {
            preciseRuleCheckBox.setEnabled( true );
            preciseRuleCheckBox.setToolTipText( preciseRevRuleName );
            checkBoxPanel.add( "right", preciseRuleCheckBox );
        }

        JPanel headerPanel = new JPanel( new HorizontalLayout() );
        headerPanel.add( "left.nobind", titleLabel );
        headerPanel.add( "unbound.bind", itemIDLabel );
        headerPanel.add( "right.nobind", checkBoxPanel );

        // -------------------
        // First Option Panel
        // -------------------
        appendCheckBox = new JCheckBox( designContextRegistry.getString( "appendCheckBox.TITLE" ) );

        // precompute valid overlays
        validOverlaysCheckBox = new JCheckBox( designContextRegistry.getString( "validOverlaysLabel.TITLE" ) );
        // Provisional; every branch of the check below either keeps it enabled or disables and
        // deselects it.
        validOverlaysCheckBox.setEnabled( true );

        // perform a quick sanity test for the enablement of the "Calculate Valid Overlays" checkbox
        if ( targetAppearanceBOMLines.size() > 0 )
        {
            // Overlays are offered only for at most this many target appearances (default 20).
            // With 25 targets the box is disabled and no variant options are fetched. A
            // non-numeric value makes the Integer constructor throw NumberFormatException, which
            // propagates out of initialize.
            String sMaxTargetApps = rdvUtil.getPreferenceString( "PortalDesignContextSetVariantRulesMaxTargetAppearances", "20" );

            int iMaxTargetApps = (new Integer( sMaxTargetApps ) ).intValue();

            if ( targetAppearanceBOMLines.size() <= iMaxTargetApps )
            {
                IMANComponentVariantOption[] variantsOptions = null;

                String mySearchUnattachedPrefName   = "PortalDesignContextUseUnconfigurableSearchResults";

                // get the value of my preference
                boolean mySearchUnattachedPrefValue = session.getPreferenceService().isTrue( IMANPreferenceService.IMAN_preference_all, mySearchUnattachedPrefName );

                // display message
                if ( debug )
                    Debug.println( "useUnconfigurableSearchResults=>" + mySearchUnattachedPrefValue + "<" );

                // default to a copy of the original vector
                Vector configurableBOMLines = (Vector)targetAppearanceBOMLines.clone();

                // if set, only the BOMLines rebuilt from the invariant keys are used
                // to calculate the variant options
                if ( mySearchUnattachedPrefValue )
                {
                    Vector rebuildUnconfigurableBOMLines = new Vector();

                    // Snapshot of every target. After the rebuild, removing the lines still
                    // configurable leaves those that could not be configured. It is used only for
                    // debug output.
                    Vector unconfigurableBOMLines = (Vector)targetAppearanceBOMLines.clone();

                    if ( debug )
                    {
                        Debug.println( "" );
                        Debug.println( "app                           = " + app );
                        Debug.println( "targetAppearanceInvariantKeys = " + targetAppearanceInvariantKeys );
                        Debug.println( "configurableBOMLines          = " + configurableBOMLines );
                        Debug.println( "currentBOMWindow              = " + currentBOMWindow );
                        Debug.println( "originalRevisionRule          = " + originalRevisionRule );
                        Debug.println( "rebuildUnconfigurableBOMLines = " + rebuildUnconfigurableBOMLines );
                    }
                    // configurableBOMLines is passed in and compared afterwards. Whatever this
                    // call leaves in it is exactly what the variant options are computed from.
                    app.rebuildBOMLinesfromInvariantStrings(
                        targetAppearanceInvariantKeys,
                        configurableBOMLines,
                        currentBOMWindow,
                        originalRevisionRule,
                        rebuildUnconfigurableBOMLines,
                        "loadContextConfigurationPanelStatus"
                    );

                    // what is left are the BOMLines that could not be configured
                    unconfigurableBOMLines.removeAll( configurableBOMLines );

                    if ( debug )
                    {
                        Debug.println( "" );
                        Debug.println( "removing " + unconfigurableBOMLines.size() + " from the list of target BOMLines for which variable options are calculated:" );
                        Debug.println( "unconfigurableBOMLines        = " + unconfigurableBOMLines );
                        Debug.println( "configurableBOMLines          = " + configurableBOMLines );
                        Debug.println( "targetAppearanceInvariantKeys = " + targetAppearanceInvariantKeys );
                        Debug.println( "" );
                    }
                }

                // The typed, presized array gives an IMANComponentBOMLine[]. An element of any
                // other type makes toArray throw ArrayStoreException.
                variantsOptions = app.getVariantOptions( ((IMANComponentBOMLine[])configurableBOMLines.toArray( new IMANComponentBOMLine[configurableBOMLines.size()] ) ), varRuleBackup );

                int variantCount = ( variantsOptions != null ) ? variantsOptions.length : 0;

                // In mode "0" the limit is the PortalDesignContextSetVariantRulesMaxVariantRules
                // preference (default 6): with 8 options found, the box is disabled. In any other
                // mode variantCount stays equal to the number of options found, so the check below
                // passes whenever at least one option exists.
                String vooMode = rdvUtil.getPreferenceString( "RDV_variant_overlays_mode", "0" );

                if ( vooMode.equals( "0" ) )
                {
                    String sMaxVariantRules = rdvUtil.getPreferenceString( "PortalDesignContextSetVariantRulesMaxVariantRules" , "6");

                    variantCount = (new Integer(sMaxVariantRules)).intValue();
                }

                // needVooVariantRules always matches the enabled state of the overlay box after
                // this block.
                if ( ( variantsOptions != null ) && ( variantsOptions.length != 0 ) && ( variantsOptions.length <= variantCount ) )
                {
                    validOverlaysCheckBox.setEnabled( true );
                    validOverlaysCheckBox.setToolTipText( designContextRegistry.getString( "selectToCalculateOverlayVariants.TIP", "Select to calculate overlay variants" ) );
                    needVooVariantRules = true;
                }
                else
                {
                    needVooVariantRules = false;
                    validOverlaysCheckBox.setEnabled( false );
                    validOverlaysCheckBox.setSelected( false );
                }
            }
            else
            {
                needVooVariantRules = false;
                validOverlaysCheckBox.setEnabled( false );
                validOverlaysCheckBox.setSelected( false );
            }
        }
        else
        {
            needVooVariantRules = false;
            validOverlaysCheckBox.setEnabled( false );
            validOverlaysCheckBox.setSelected( false );
        }

        JPanel optionPanel = new JPanel( new VerticalLayout( 2, 3, 3, 2, 0 ) );
        JLabel proximity;

        if ( productContextRevisionRuleObject.getSearchEngine().isProximitySearchAvailable() )
        {
            String[] proximitySchema;
            proximitySchema = productContextRevisionRuleObject.getSearchEngine().getProximitySchema();

            // The schema must hold at least three entries: accuracy, range, unit. Accuracy must
            // parse as a float and range as an int, or the constructors throw
            // NumberFormatException.
            String proximityFilterAccuracy = proximitySchema[0];
            String proximityFilterRange = proximitySchema[1];
            String proximityUnitOfMeasure = proximitySchema[2];
            proximity = new JLabel( designContextRegistry.getString( "proximityLabel.TITLE" ) );
            JLabel proximityUnitsOfMeasure = new JLabel( proximityUnitOfMeasure );

            proximityComboBox = new JComboBox();
            // Editable, so a value outside the list can be typed. A typed value comes back as a
            // String, while list entries are Double.
            proximityComboBox.setEditable( true );
            proximityComboBox.setPreferredSize( new Dimension( 60, 20 ) );

            proximityFilterAccuracyFloat = ( new Float( proximityFilterAccuracy ) ).floatValue();
            proximityFilterRangeInt = ( new Integer( proximityFilterRange ) ).intValue();
            // The blank first entry means no proximity filter, and Clear All reselects it. A range
            // of r adds r+1 more entries, starting at 0.0.
            proximityComboBox.addItem( "" );

            // now populate list of proximity filters
            for ( int i = 0; i <= proximityFilterRangeInt; i++ )
            {
                // each step is the accuracy divided by sqrt(3), rounded to the nearest 0.25
                scope = i * ( proximityFilterAccuracyFloat / 1.7320508F ) * 4.0F;
                // Scaling by 4, adding 0.5 and truncating with the int cast rounds to the nearest
                // 0.25. Truncation rounds this way only for non-negative values. With accuracy
                // 1.0: i=1 gives 2.309+0.5, truncated to 2, so 0.5. i=2 gives 4.619+0.5, truncated
                // to 5, so 1.25. i=3 gives 1.75.
                scope = scope + 0.5;
                scope = (int)scope / 4.0f;
                proximityComboBox.addItem( new Double( scope ) );
            }

            JPanel comboPanel = new JPanel( new HorizontalLayout( 5, 0, 0, 0, 2 ) );
            comboPanel.add( "left.nobind.left.top", proximityComboBox );
            comboPanel.add( "left.nobind.left.top", proximityUnitsOfMeasure );

            optionPanel.add( "top.bind.left.top", proximity );
            optionPanel.add( "top.bind.left.top", comboPanel );
        }

        optionPanel.add( "top.bind.left.top", validOverlaysCheckBox);
        optionPanel.add( "top.bind.left.top", appendCheckBox );

        // --------------------------------------
        // Attribute Search Panel or Search Panel
        // --------------------------------------
        JPanel attrPanel = null;

        if ( productContextRevisionRuleObject.getSearchEngine().isAttributeSearchAvailable() )
        {
            JLabel attributeFilterLabel = new JLabel( designContextRegistry.getString( "attributeFilterTable.TITLE" ) );
            attrPanel = new JPanel( new VerticalLayout( 4, 5, 5, 3, 3 ) );

            String[] attributeSchema = productContextRevisionRuleObject.getSearchEngine().getAttributeSchema();
            String[] attributeFilterTableHeadings =
            {
                designContextRegistry.getString( "attributeFilterAttributeColumnHeading" ), designContextRegistry.getString( "attributeFilterOperatorColumnHeading" ),
                designContextRegistry.getString( "attributeFilterValueColumnHeading" )
            };

            attributeFilterPanel = new AttributeFilterPanel( this, attributeSchema, attributeFilterTableHeadings );
            // With an empty schema the panel is still shown, but no clause can be added.
            if ( ( attributeSchema == null ) || ( attributeSchema.length == 0 ) )
            {
                attributeFilterPanel.addButton.setEnabled( false );
            }
            attributeFilterPanel.setPreferredSize( new Dimension( 250, 65 ) );

            attrPanel.add( "top.nobind.left.center", attributeFilterLabel );
            attrPanel.add( "unbound", attributeFilterPanel );

            attributeFilterPanel.setBorder( new BevelBorder( BevelBorder.RAISED ) );
        }
        else if ( !productContextRevisionRuleObject.getSearchEngine().isAttributeSearchAvailable() )
        {
            attrPanel = new JPanel( new VerticalLayout( 4, 5, 5, 3, 3 ) );
            iTabbedPane tabbedPane = new iTabbedPane();

            if ( productContextRevisionRuleObject.getSearchEngine().isSavedQuerySearchAvailable() )
            {
                JScrollPane jsp;
                String[] sQueryTypes = {
                    "Item", "ItemRevision"
                };
                searchPanel = new SearchPanel( session, desktop , false, true, false, sQueryTypes );
                // Removing components from a live container needs revalidate and repaint for the
                // layout to drop them.
                searchPanel.getButtonPanel().remove( searchPanel.getRefreshButton() );
                searchPanel.getButtonPanel().remove( searchPanel.getExecutionButton() );
                searchPanel.revalidate();
                searchPanel.repaint();

                searchPanel.setPreferredSize( new Dimension( 250, 175 ) );
                jsp = new JScrollPane( searchPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

                tabbedPane.addTab( designContextRegistry.getString( "savedQueryStr", "Saved Query" ), null, jsp,
                                   designContextRegistry.getString( "savedQueryTipStr", "Saved Query Search" ) );
            }

            if ( productContextRevisionRuleObject.getSearchEngine().isMappedAttributeSearchAvailable() )
            {
                String[] notesMappingAttributeSchema = productContextRevisionRuleObject.getSearchEngine().getMappedAttributeSchema();
                // Each attribute name is followed by its type and length
                String[] expandedMappedAttributeSchema = new String[3 * notesMappingAttributeSchema.length];
                // Each mapped name becomes a triple. Example: {A, B} gives {A, String, 32, B,
                // String, 32}. The mapped schema must not be null here.
                int i = 0;

                for ( int j = 0; j < notesMappingAttributeSchema.length; j++ )
                {
                    expandedMappedAttributeSchema[i++] = notesMappingAttributeSchema[j];
                    expandedMappedAttributeSchema[i++] = "String";
                    expandedMappedAttributeSchema[i++] = "32";
                }

                String[] attributeFilterTableHeadings =
                {
                    designContextRegistry.getString( "attributeFilterAttributeColumnHeading" ), designContextRegistry.getString( "attributeFilterOperatorColumnHeading" ),
                    designContextRegistry.getString( "attributeFilterValueColumnHeading" )
                };

                mappedAttributeSearchPanel = new AttributeFilterPanel( this, expandedMappedAttributeSchema, attributeFilterTableHeadings );
                // The expanded array is never null. It is empty only when there are no mapped
                // attributes, and then no clause can be added.
                if ( ( expandedMappedAttributeSchema == null ) || ( expandedMappedAttributeSchema.length == 0 ) )
                {
                    mappedAttributeSearchPanel.addButton.setEnabled( false );
                }
                mappedAttributeSearchPanel.setPreferredSize( new Dimension( 250, 175 ) );

                tabbedPane.addTab( designContextRegistry.getString( "mappedAttrStr", "Mapped Attributes" ), null, mappedAttributeSearchPanel,
                                   designContextRegistry.getString( "mappedAttrTipStr", "Occurrence Notes Mapping Search" ) );
            }

            if ( productContextRevisionRuleObject.getSearchEngine().isInClassSearchAvailable() )
            {
                fbtPanel = new FindByTypePanel( session, 2, false );
                fbtPanel.setPreferredSize( new Dimension( 250, 175 ) );
                JScrollPane jsp2 = new JScrollPane();
                jsp2.getViewport().add( fbtPanel );
                tabbedPane.addTab( designContextRegistry.getString( "inClassStr", "In Class Attributes" ), null, jsp2,
                                   designContextRegistry.getString( "inClassTipStr", "In Class Attributes Search" ) );
            }

            tabbedPane.setSelectedIndex( 0 );

            attrPanel.add( "unbound", tabbedPane );
        }

        // -------------------
        // Second Option Panel
        // -------------------
        JPanel topLeftPanel = null;

        if ( productContextRevisionRuleObject.getSearchEngine().isZoneSearchAvailable() )
        {
            JLabel zoneFilterLabel = new JLabel( designContextRegistry.getString( "zoneFilterTable.TITLE" ) );

            String[] zoneSchema = productContextRevisionRuleObject.getSearchEngine().getZoneSchema();
            String[] zoneFilterTableHeadings =
            {
                designContextRegistry.getString( "zoneFilterNameColumnHeading" ), designContextRegistry.getString( "zoneFilterOperatorColumnHeading" )
            };

            zoneFilterPanel = new ZoneFilterPanel( this, zoneSchema, zoneFilterTableHeadings );
            zoneFilterPanel.setBorder( new BevelBorder( BevelBorder.RAISED ) );
            // Disable the add button if no valid zone data exists
            if ( ( zoneSchema == null ) || ( zoneSchema.length == 0 ) )
            {
                // The zone panel stays visible; only clause creation is blocked.
                zoneFilterPanel.addButton.setEnabled( false );
            }
            zoneFilterPanel.setPreferredSize( new Dimension( 180, 65 ) );

            topLeftPanel = new JPanel( new VerticalLayout( 4, 5, 5, 3, 3 ) );
            topLeftPanel.add( "top.nobind.left.top", zoneFilterLabel );
            topLeftPanel.add( "unbound", zoneFilterPanel );
        }

        JPanel optionsRowPanel = new JPanel( new HorizontalLayout( 9, 3, 3, 1, 0 ) );
        optionsRowPanel.add( "left.bind.left.center", optionPanel );

        if ( topLeftPanel != null )
        {
            optionsRowPanel.add( "unbound.bind.left.center", topLeftPanel );
        }
        SplitPane splitPaneVertical = new SplitPane( 0 );

        splitPaneVertical.setLeftComponent( optionsRowPanel );

        if ( attrPanel != null )
        {
            splitPaneVertical.setRightComponent( attrPanel );
        }
        splitPaneVertical.setDividerLocation( 0.5 );
        splitPaneVertical.setDividerSize( 5 );

        // --- Panel for the two tables (Top) ----
        JPanel targetAppearancePanel = new JPanel( new HorizontalLayout() );
        targetAppearanceTableLabel = new JLabel();
        targetAppearanceInstallationTableLabel = new JLabel();

        Registry assignRegistry = Registry.getRegistry( "com.velnerix.iman.workflow.commands.assign.assign" );

        JButton clearButton = new JButton( designContextRegistry.getImageIcon( "clearButton.ICON" ) );
        JButton installationClearButton = new JButton( designContextRegistry.getImageIcon( "clearButton.ICON" ) );
        clearButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        clearButton.setFocusPainted( false );
        installationClearButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        installationClearButton.setFocusPainted( false );
        clearButton.setToolTipText( assignRegistry.getString( "clearAll.TOOLTIP" ) );
        installationClearButton.setToolTipText( assignRegistry.getString( "clearAll.TOOLTIP" ) );

        clearButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // The selection state is stored before the vector is emptied. Every clear button
                // and table model listener follows this order.
                storeSelectionStates();

                selectedTargetAppearanceBOMLines.removeAllElements();
                setSelectedTargetBOMLines();
            }
        } );

        installationClearButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                storeSelectionStates();

                selectedTargetAppearanceIABOMLines.removeAllElements();
                setSelectedTargetBOMLines();
            }
        } );

        // Is Installation Assembly selection enabled?

        boolean installationAssembliesSelectable =
            session.getPreferenceService().isTrue
            (
                IMANPreferenceService.IMAN_preference_all,
                "PortalDesignContextSupportInstallationAssemblySelection"
            );

        if ( debug )
            Debug.println( "PortalDesignContextSupportInstallationAssemblySelection=>" + installationAssembliesSelectable + "<" );

        targetAppearancePanel.add( "left.bind", clearButton );

        if ( installationAssembliesSelectable )
        {
            targetAppearancePanel.add( "right.bind", installationClearButton );
        }

        targetAppearancePanel.add( "left.bind", targetAppearanceTableLabel );
        targetAppearancePanel.add( "right.bind", targetAppearanceInstallationTableLabel );

        // The portal preferences take precedence. The generic PSE preferences are used when a
        // portal one is missing or empty. Both lookups must yield a non-null array for the code
        // below.
        String[] columnNames = rdvUtil.getPreferenceStringArray( "PortalPSEColumnsShownPref" );

        if ( columnNames == null || columnNames.length <= 0 )
        {
            columnNames = rdvUtil.getPreferenceStringArray( "PSEColumnsShownPref" );
        }
        String[] _columnWidths = rdvUtil.getPreferenceStringArray( "PortalPSEShownColumnWidthsPref" );

        if ( _columnWidths == null || _columnWidths.length <= 0 )
        {
            _columnWidths = rdvUtil.getPreferenceStringArray( "PSEShownColumnWidthsPref" );
        }
        // Widths are aligned to the names. With 5 names and 3 widths, entries 3 and 4 get "10".
        // Widths beyond the number of names are dropped.
        String[] columnWidths = new String[columnNames.length];

        for ( int i = 0; ( i < columnNames.length ) && ( i < _columnWidths.length ); i++ )
        {
            columnWidths[i] = _columnWidths[i];
        }

        // Starts after the last supplied width, so it does nothing when there are at least as many
        // widths as names.
        for ( int i = _columnWidths.length; i < columnNames.length; i++ )
        {
            columnWidths[i] = "10";
        }

        // Change the column names to create the attribute names (prepending 'BOMLine.')
        int cnLength = columnNames.length;
        // A name without a dot gets the prefix, for example "Name" becomes "BOMLine.Name". A name
        // that already has a dot is kept unchanged.
        for ( int i = 0; i < cnLength; i++ )
        {
            if ( columnNames[i].indexOf( "." ) < 0 )
                columnNames[i] = "BOMLine." + columnNames[i];
        }

        // All four tables share the same column list and width array, so their columns line up.
        targetAppearanceTable = new IMANTable( session, columnNames );
        backgroundAppearanceTable = new IMANTable( session, columnNames );
        targetAppearanceInstallationTable = new IMANTable( session, columnNames );
        backgroundAppearanceInstallationTable = new IMANTable( session, columnNames );
        targetIAs = new Hashtable();
        backgroundIAs = new Hashtable();

        targetAppearanceTable.setColumnWidths( columnWidths );
        backgroundAppearanceTable.setColumnWidths( columnWidths );
        targetAppearanceInstallationTable.setColumnWidths( columnWidths );
        backgroundAppearanceInstallationTable.setColumnWidths( columnWidths );

        JScrollPane targetJsp = new JScrollPane( targetAppearanceTable );
        JScrollPane backgroundJsp = new JScrollPane( backgroundAppearanceTable );
        JScrollPane targetInstallationJsp = new JScrollPane( targetAppearanceInstallationTable );
        JScrollPane backgroundInstallationJsp = new JScrollPane( backgroundAppearanceInstallationTable );

        // these are used only in synching the scroll bars
        final JScrollBar targetSVSB = targetJsp.getVerticalScrollBar();
        final JScrollBar targetIVSB = targetInstallationJsp.getVerticalScrollBar();
        final JScrollBar backgroundSVSB = backgroundJsp.getVerticalScrollBar();
        final JScrollBar backgroundIVSB = backgroundInstallationJsp.getVerticalScrollBar();

        // Installation tables accept row selection only when the preference allows it. Their clear
        // buttons are added under the same condition.
        targetAppearanceInstallationTable.setRowSelectionAllowed( installationAssembliesSelectable );
        backgroundAppearanceInstallationTable.setRowSelectionAllowed( installationAssembliesSelectable );

        SplitPane splitPaneVertical1 = new SplitPane( 0 );

        splitPaneVertical1.setLeftComponent( targetJsp );
        splitPaneVertical1.setRightComponent( targetInstallationJsp );
        splitPaneVertical1.setDividerLocation( 0.5 );
        splitPaneVertical1.setDividerSize( 10 );

        //Panel for the two background tables (Bottom)
        SplitPane splitPaneVertical2 = new SplitPane( 0 );

        splitPaneVertical2.setLeftComponent( backgroundJsp );
        splitPaneVertical2.setRightComponent( backgroundInstallationJsp );
        splitPaneVertical2.setDividerLocation( 0.5 );
        splitPaneVertical2.setDividerSize( 10 );

        JPanel chkBoxPanel = new JPanel( new VerticalLayout() );
        chkBoxPanel.add( "top.bind", targetAppearancePanel );
        chkBoxPanel.add( "unbound.bind", splitPaneVertical1 );

        //SplitPane the main panel vertically
        SplitPane splitPaneHorizontal = new SplitPane( 1 );

        splitPaneHorizontal.setTopComponent( chkBoxPanel );
        splitPaneHorizontal.setBottomComponent( splitPaneVertical2 );
        splitPaneHorizontal.setDividerLocation( 0.5 );
        splitPaneHorizontal.setDividerSize( 10 );

        // --- Background table header (Bottom) ----
        JPanel backgroundAppearancePanel = new JPanel( new HorizontalLayout() );
        backgroundAppearanceTableLabel = new JLabel();
        backgroundAppearanceInstallationTableLabel = new JLabel();
        JButton backgroundClearButton = new JButton( designContextRegistry.getImageIcon( "clearButton.ICON" ) );
        JButton backgroundInstallationClearButton = new JButton( designContextRegistry.getImageIcon( "clearButton.ICON" ) );
        backgroundClearButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        backgroundClearButton.setFocusPainted( false );
        backgroundInstallationClearButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        backgroundInstallationClearButton.setFocusPainted( false );
        backgroundClearButton.setToolTipText( assignRegistry.getString( "clearAll.TOOLTIP" ) );
        backgroundInstallationClearButton.setToolTipText( assignRegistry.getString( "clearAll.TOOLTIP" ) );

        backgroundClearButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                storeSelectionStates();
                selectedBackgroundAppearanceBOMLines.removeAllElements();
                setSelectedBackgroundBOMLines();
            }
        } );

        backgroundInstallationClearButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                storeSelectionStates();

                selectedBackgroundAppearanceIABOMLines.removeAllElements();
                setSelectedBackgroundBOMLines();
            }
        } );

        backgroundAppearancePanel.add( "left.bind", backgroundClearButton );

        if ( installationAssembliesSelectable )
        {
            backgroundAppearancePanel.add( "right.bind", backgroundInstallationClearButton );
        }
        backgroundAppearancePanel.add( "left.bind", backgroundAppearanceTableLabel );
        backgroundAppearancePanel.add( "right.bind", backgroundAppearanceInstallationTableLabel );

        // Panel for the buttons (Middle)
        JPanel buttonPanel = new JPanel( new ButtonLayout() );

        // backButton
        backButton = new JButton( designContextRegistry.getString( "back.TITLE" ) );
        backButton.setToolTipText( designContextRegistry.getString( "back.TIP" ) );

        // clearAllButton
        Registry commonRegistry = Registry.getRegistry( "com.velnerix.aif.common.common" );
        JButton clearAllButton = new JButton( designContextRegistry.getString( "clearButton.TITLE" ) );
        clearAllButton.setToolTipText( commonRegistry.getString( "clearButton.TIP" ) );

        clearAllButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                if ( attributeFilterPanel != null )
                {
                    attributeFilterPanel.stopEditing();
                    attributeFilterPanel.removeAllClauses();
                }

                if ( zoneFilterPanel != null )
                {
                    zoneFilterPanel.stopEditing();
                    zoneFilterPanel.removeAllClauses();
                }

                if ( mappedAttributeSearchPanel != null )
                {
                    mappedAttributeSearchPanel.stopEditing();
                    mappedAttributeSearchPanel.removeAllClauses();
                }

                if ( null != fbtPanel )
                {
                    fbtPanel.clear();
                }

                if ( ( null != searchPanel ) && ( null != searchPanel.getSearchCriteriaPanel() ) )
                {
                    searchPanel.getSearchCriteriaPanel().clear();
                }

                if ( proximityComboBox != null )
                {
                    proximityComboBox.setSelectedItem( "" );
                }

                // All four selection vectors are emptied before either side's tables are
                // refreshed.
                selectedTargetAppearanceBOMLines.removeAllElements();
                selectedTargetAppearanceIABOMLines.removeAllElements();
                selectedBackgroundAppearanceBOMLines.removeAllElements();
                selectedBackgroundAppearanceIABOMLines.removeAllElements();
                setSelectedBackgroundBOMLines();
                setSelectedTargetBOMLines();

                // doClick() unchecks a selected rule box and runs its listener, which reapplies
                // the base revision rule and updates the table. The listeners keep the boxes
                // exclusive, so at most one rule is reapplied here.
                if ( myWipCheckBox.isSelected() )
                {
                    myWipCheckBox.doClick();
                }

                if ( groupWipCheckBox.isSelected() )
                {
                    groupWipCheckBox.doClick();
                }

                if ( wipCheckBox.isSelected() )
                {
                    wipCheckBox.doClick();
                }

                if ( preciseRuleCheckBox.isSelected() )
                {
                    preciseRuleCheckBox.doClick();
                }
            }
        } );

        // mruButton
        if ( null == mruButton )
        {
            mruButton = new DesignContextMRUButton( app );
            mruButton.setMargin( new Insets( 4, 4, 4, 4 ) );

            // Populate the MRU entries only when the MRU button is first created
            populateMRUEntries();
        }

        // updateButton
        updateButton = new JButton( designContextRegistry.getString( "update.TITLE" ) );
        updateButton.setToolTipText( designContextRegistry.getString( "update.TIP" ) );

        buttonPanel.add( clearAllButton );
        buttonPanel.add( backButton );
        buttonPanel.add( updateButton );

        buttonsPanel = new JPanel( new HorizontalLayout() );
        buttonsPanel.add( "unbound.bind.center.center", buttonPanel );

        // --- Main Panel -----
        SplitPane topBottomHorizontalSplitPane = new SplitPane( 1 );
        topBottomHorizontalSplitPane.setTopComponent( splitPaneVertical );
        topBottomHorizontalSplitPane.setBottomComponent( splitPaneHorizontal );
        topBottomHorizontalSplitPane.setDividerLocation( 0.3 );
        topBottomHorizontalSplitPane.setDividerSize( 5 );

        splitPaneVertical.setPreferredSize( new Dimension( 450, 300 ) );

        topPanel = new JPanel( new VerticalLayout() );
        topPanel.add( "top.bind", headerPanel );
        add( "top.bind", topPanel );

        add( "unbound.bind", topBottomHorizontalSplitPane );
        add( "bottom.bind", buttonsPanel );
        add( "bottom.bind", new JSeparator() );
        add( "bottom.bind", backgroundAppearancePanel );

        // Panel Listeners
        validOverlaysCheckBox.addActionListener( new ActionListener()
        {
            //--------------------------------------------------------------------------------
            // Method      : actionPerformed
            // Type        : Method
            // Description : starts the calculation of the valid overlays.
            //--------------------------------------------------------------------------------
            public void actionPerformed( ActionEvent e )
            {
                startValidOverlaysOperation( session );
            }
        } );

        // -------- b/w top two tables

        targetSVSB.addAdjustmentListener( new AdjustmentListener()
        {
            public void adjustmentValueChanged( AdjustmentEvent e )
            {
                // Set while this listener runs. Setting the partner bar's value fires the
                // partner's listener synchronously. That listener sees this flag and does not set
                // this bar back, so the two bars stay in step without bouncing values back and
                // forth.
                EventForTargetAppearanceScrollBar = 1;

                if ( EventForTargetAppearanceInstallationScrollBar == 0 )
                {
                    targetIVSB.setValue( targetSVSB.getValue() );
                }
                EventForTargetAppearanceScrollBar = 0;
            }
        } );

        targetIVSB.addAdjustmentListener( new AdjustmentListener()
        {
            public void adjustmentValueChanged( AdjustmentEvent e )
            {
                // Mirror of the listener above; the two flags together stop the pair from feeding
                // each other.
                EventForTargetAppearanceInstallationScrollBar = 1;

                if ( EventForTargetAppearanceScrollBar == 0 )
                {
                    targetSVSB.setValue( targetIVSB.getValue() );
                }
                EventForTargetAppearanceInstallationScrollBar = 0;
            }
        } );

        // ---------- b/w bottom two tables --------------

        backgroundSVSB.addAdjustmentListener( new AdjustmentListener()
        {
            public void adjustmentValueChanged( AdjustmentEvent e )
            {
                // Same two-flag scheme as the target pair, applied to the background tables.
                EventForBackgroundAppearanceScrollBar = 1;

                if ( EventForBackgroundAppearanceInstallationScrollBar == 0 )
                {
                    backgroundIVSB.setValue( backgroundSVSB.getValue() );
                }
                EventForBackgroundAppearanceScrollBar = 0;
            }
        } );

        backgroundIVSB.addAdjustmentListener( new AdjustmentListener()
        {
            public void adjustmentValueChanged( AdjustmentEvent e )
            {
                EventForBackgroundAppearanceInstallationScrollBar = 1;

                if ( EventForBackgroundAppearanceScrollBar == 0 )
                {
                    backgroundSVSB.setValue( backgroundIVSB.getValue() );
                }
                EventForBackgroundAppearanceInstallationScrollBar = 0;
            }
        } );

        // the selection listener shared by all of the tables
        BOMLineTableSelectionListener lsl = new BOMLineTableSelectionListener();

        targetAppearanceInstallationTable.getSelectionModel().addListSelectionListener( lsl );
        backgroundAppearanceInstallationTable.getSelectionModel().addListSelectionListener( lsl );
        targetAppearanceTable.getSelectionModel().addListSelectionListener( lsl );
        backgroundAppearanceTable.getSelectionModel().addListSelectionListener( lsl );

        // Model change listeners
        targetAppearanceInstallationTable.getModel().addTableModelListener( new TableModelListener()
        {
            //--------------------------------------------------------------------------------
            // Method      : tableChanged
            // Type        : Method
            // Description : called when the model in TargetAppearanceInstallationTable
            //               changes
            //--------------------------------------------------------------------------------
            public void tableChanged( TableModelEvent event )
            {
                // Only UPDATE events are handled. Inserts and deletes leave the selections
                // untouched.
                if ( event.getType() == TableModelEvent.UPDATE )
                {
                    storeSelectionStates();

                    // Arguments in order: the changed table, its partner table, their BOMLine
                    // vectors, then a registry key with fallback text for the failure message.
                    installationAssemblyTableChanged
                        (
                            event,
                            targetAppearanceInstallationTable,
                            targetAppearanceTable,
                            targetAppearanceInstallationBOMLines,
                            targetAppearanceBOMLines,
                            "failedtoAddARowToTargetAppearanceInstallationTable",
                            "Failed to add a row to TargetAppearanceInstallation Table"
                        );

                    setSelectedTargetBOMLines();
                }
            }
        } );

        targetAppearanceTable.getModel().addTableModelListener( new TableModelListener()
        {
            public void tableChanged( TableModelEvent event )
            {
                if ( event.getType() == TableModelEvent.UPDATE )
                {
                    storeSelectionStates();

                    appearanceTableChanged
                        (
                            event,
                            targetAppearanceTable,
                            targetAppearanceInstallationTable,
                            targetAppearanceBOMLines,
                            targetAppearanceInstallationBOMLines,
                            "failedToAddBOMLineToTheTable",
                            "Failed to add BOMLine to TargetAppearanceTable"
                        );

                    setSelectedTargetBOMLines();
                }
            }
        } );

        backgroundAppearanceInstallationTable.getModel().addTableModelListener( new TableModelListener()
        {
            //--------------------------------------------------------------------------------
            // Method      : tableChanged
            // Type        : Method
            // Description : called when the BackgroundAppearanceInstallationTable model changes
            //--------------------------------------------------------------------------------
            public void tableChanged( TableModelEvent event )
            {
                if ( event.getType() == TableModelEvent.UPDATE )
                {
                    storeSelectionStates();

                    installationAssemblyTableChanged
                        (
                            event,
                            backgroundAppearanceInstallationTable,
                            backgroundAppearanceTable,
                            backgroundAppearanceInstallationBOMLines,
                            backgroundAppearanceBOMLines,
                            "failedToAddARowToTheTable",
                            "Failed to add a BOMLine to the table"
                        );

                    setSelectedBackgroundBOMLines();
                }
            }
        } );

        backgroundAppearanceTable.getModel().addTableModelListener( new TableModelListener()
        {
            //--------------------------------------------------------------------------------
            // Method      : tableChanged
            // Type        : Method
            // Description : called when the model for the BackgroundAppearanceTable changes
            //--------------------------------------------------------------------------------
            public void tableChanged( TableModelEvent event )
            {
                if ( event.getType() == TableModelEvent.UPDATE )
                {
                    storeSelectionStates();

                    appearanceTableChanged
                        (
                            event,
                            backgroundAppearanceTable,
                            backgroundAppearanceInstallationTable,
                            backgroundAppearanceBOMLines,
                            backgroundAppearanceInstallationBOMLines,
                            "failedToAddInstallationBOMLineToTheTable",
                            "Failed to add a BOMLine to the table"
                        );

                    setSelectedBackgroundBOMLines();
                }
            }
        } );

        // button listeners
        backButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                backButton.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                // An IMANException thrown here is reported below. The switch to the previous panel
                // still happens afterwards.
                try
                {
                    // On the way back, background results and their invariant keys are dropped,
                    // while targets are kept.
                    if ( backgroundAppearanceBOMLines != null )
                    {
                        backgroundAppearanceBOMLines.removeAllElements();
                        backgroundAppearanceInvariantKeys.removeAllElements();
                    }

                    if ( backgroundAppearanceInstallationBOMLines != null )
                    {
                        backgroundAppearanceInstallationBOMLines.removeAllElements();
                    }

                    currentBOMWindow.getTopBOMLine().pack();

                    // The original rule is restored only when a rule box has replaced it.
                    if ( myWipCheckBox.isSelected() || groupWipCheckBox.isSelected() || wipCheckBox.isSelected() || preciseRuleCheckBox.isSelected() )
                    {
                        startApplyRevisionRuleOperation( session, originalRevisionRule );
                        // Re-selecting the index that is already selected leaves the selection
                        // unchanged. If revRuleComboBox is a JComboBox, the call still fires its
                        // action listeners.
                        previousPanelContextConfigurationPanel.revRuleComboBox.setSelectedIndex( previousPanelContextConfigurationPanel.revRuleComboBox.getSelectedIndex() );
                    }
                }
                catch ( IMANException ex )
                {
                    // No error box is shown when going back from the invalid BOM panel state. The
                    // message is posted with invokeLater, so it opens after this handler returns.
                    if ( !backOnInvalidBOMPanel )
                    {
                        backOnInvalidBOMPanel = false;
                        RDVUtilities.dumpObject( ex );
                        String msgKey = "failedToResetOnBack";
                        String message = designContextRegistry.getString( msgKey, "Failed to reset " + getClass().getName() + " on going back" );
                        String queryName = designContextRegistry.getString( "com.velnerix.iman.designcontext.DesignContextApplication.TITLE" ) + ":" +
                                           designContextRegistry.getString( "filterConfigLabel.TITLE" ) + ( !( debug ) ? "" : "[backButton.addActionListener()]" );

                        SwingUtilities.invokeLater( new MessageBoxPoster( desktop, message, null, queryName, 3 ) );
                    }
                }

                setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                session.setStatus( designContextRegistry.getString( "loadContextConfigurationPanelStatus" ) );

                showContextConfigurationPanel();

                // In the invalid BOM panel state, the previous panel is refreshed after it is
                // shown, and then the flag is cleared.
                if ( backOnInvalidBOMPanel )
                {
                    previousPanelContextConfigurationPanel.updateScreen();
                    backOnInvalidBOMPanel = false;
                }

                backButton.setCursor( Cursor.getDefaultCursor() );
                session.setReadyStatus();
                setCursor( Cursor.getDefaultCursor() );
            }
        } );

        updateButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Set before the query starts so selection changes from the refilled tables do not
                // start the target component operation. This method never clears it.
                screenRefreshed = true;

                // Neither button is re-enabled in this method.
                updateButton.setEnabled( false ); // Do not allow update button click twice
                backButton.setEnabled( false ); // Do not allow Back button click twice

                // Perform table query task
                startQueryAndUpdateTableOperation( session );
            }
        } );

        myWipCheckBox.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent buttonPressed )
            {
                // Marks this box as the one handling the user's click. The doClick() calls below
                // fire the other rule boxes' listeners synchronously. Those listeners see this
                // flag set, skip their bodies and only toggle. So each user click applies exactly
                // one rule and starts one table update.
                myWipCheckBoxIsActive = 1;

                // Entered only for a direct click, not for a toggle caused by another rule box
                // clearing this one. If the click has just unchecked the box, ruleName keeps the
                // base revisionRule, and unchecking reapplies the panel's base rule.
                if ( ( groupWipCheckBoxIsActive == 0 ) && ( wipCheckBoxIsActive == 0 ) && ( preciseCheckBoxIsActive == 0 ) )
                {
                    String ruleName = revisionRule;

                    // clear the other rule check boxes
                    if ( groupWipCheckBox.isSelected() )
                    {
                        groupWipCheckBox.doClick();
                    }

                    if ( wipCheckBox.isSelected() )
                    {
                        wipCheckBox.doClick();
                    }

                    if ( preciseRuleCheckBox.isSelected() )
                    {
                        preciseRuleCheckBox.doClick();
                    }

                    // display the existence of a long-running calculation
                    app.filterConfigurationPanel.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                    // retrieve the revision rule for the MY_WIP checkbox
                    if ( myWipCheckBox.isSelected() )
                    {
                        try
                        {
                            ruleName = rdvUtil.getPreferenceString( "PortalDesignContextWIPRevRule." + revisionRule + ".MY_WIP", null );
                        }
                        catch ( Exception ex )
                        {
                            RDVUtilities.dumpObject( ex );
                            String msgKey = "failedToGetTheNameOfNewRevisionRule";
                            String message = designContextRegistry.getString( msgKey, "Failed to get the Name of New RevisionRule" );
                            String queryName = designContextRegistry.getString( "com.velnerix.iman.designcontext.DesignContextApplication.TITLE" ) + ":" +
                                               designContextRegistry.getString( "filterConfigLabel.TITLE" ) + ( !( debug ) ? "" : "[myWipCheckBox.addActionListener()]" );

                            SwingUtilities.invokeLater( new MessageBoxPoster( desktop, message, null, queryName, 3 ) );
                        }
                    }

                    // Apply the rule found above.
                    if ( ( ruleName == null ) || ( ruleName.length() == 0 ) )
                    {
                    }
                    else
                    {
                        // Reached only with a non-empty name. If the preference lookup threw,
                        // ruleName still holds the base rule, and that rule is applied. The
                        // unattached load starts before the rule is applied, and only when there
                        // are target appearances.
                        if ( targetAppearanceBOMLines.size() > 0 )
                        {
                            startUnattachedBOMLinesLoadOperation( session );
                        }
                        startApplyRevisionRuleNameOperation( session, ruleName );
                    }
                    // Runs whether or not a rule was applied, including when the name was null or
                    // empty.
                    startUpdateTableOperation( session, null );
                }

                // Cleared only after the whole body, including the nested doClick() calls, so none
                // of them can re-enter.
                myWipCheckBoxIsActive = 0;
            }
        } );

        groupWipCheckBox.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent buttonPressed )
            {
                // Same guard as the MY WIP box: toggles caused by another rule box skip the body.
                groupWipCheckBoxIsActive = 1;

                if ( ( myWipCheckBoxIsActive == 0 ) && ( wipCheckBoxIsActive == 0 ) && ( preciseCheckBoxIsActive == 0 ) )
                {
                    String ruleName = revisionRule;

                    // clear the other rule check boxes
                    if ( myWipCheckBox.isSelected() )
                    {
                        myWipCheckBox.doClick();
                    }

                    if ( wipCheckBox.isSelected() )
                    {
                        wipCheckBox.doClick();
                    }

                    if ( preciseRuleCheckBox.isSelected() )
                    {
                        preciseRuleCheckBox.doClick();
                    }

                    // retrieve the revision rule for the GROUP_WIP checkbox
                    if ( groupWipCheckBox.isSelected() )
                    {
                        try
                        {
                            ruleName = rdvUtil.getPreferenceString( "PortalDesignContextWIPRevRule." + revisionRule + ".GROUP_WIP", null );
                        }
                        catch ( Exception ex )
                        {
                            RDVUtilities.dumpObject( ex );

                            // Dump the popup
                            String msgKey = "failedToGetTheNewRevisionRuleNameFromPreferences";
                            String message = designContextRegistry.getString( msgKey, "Failed to get the Name of the RevsionRule" );
                            String queryName = designContextRegistry.getString( "com.velnerix.iman.designcontext.DesignContextApplication.TITLE" ) + ":" +
                                               designContextRegistry.getString( "filterConfigLabel.TITLE" ) + ( !( debug ) ? "" : "[groupWipCheckBox.addActionListener()]" );
                            SwingUtilities.invokeLater( new MessageBoxPoster( desktop, message, null, queryName, 3 ) );
                        }
                    }

                    // Apply the rule found above.
                    if ( ( ruleName == null ) || ruleName.length() == 0 )
                    {
                    }
                    else
                    {
                        if ( targetAppearanceBOMLines.size() > 0 )
                        {
                            startUnattachedBOMLinesLoadOperation( session );
                        }
                        startApplyRevisionRuleNameOperation( session, ruleName );
                    }
                    startUpdateTableOperation( session, null );
                }

                groupWipCheckBoxIsActive = 0;
            }
        } );

        wipCheckBox.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent buttonPressed )
            {
                // Same guard as the MY WIP box: toggles caused by another rule box skip the body.
                wipCheckBoxIsActive = 1;

                if ( ( myWipCheckBoxIsActive == 0 ) && ( groupWipCheckBoxIsActive == 0 ) && ( preciseCheckBoxIsActive == 0 ) )
                {
                    String ruleName = revisionRule;

                    // clear the other rule check boxes
                    if ( groupWipCheckBox.isSelected() )
                    {
                        groupWipCheckBox.doClick();
                    }

                    if ( myWipCheckBox.isSelected() )
                    {
                        myWipCheckBox.doClick();
                    }

                    if ( preciseRuleCheckBox.isSelected() )
                    {
                        preciseRuleCheckBox.doClick();
                    }

                    // retrieve the revision rule for the WIP checkbox
                    if ( wipCheckBox.isSelected() )
                    {
                        try
                        {
                            ruleName = rdvUtil.getPreferenceString( "PortalDesignContextWIPRevRule." + revisionRule + ".WIP", null );
                        }
                        catch ( Exception ex )
                        {
                            RDVUtilities.dumpObject( ex );
                            String msgKey = "failedToGetWIPRevisionRuleName";
                            String message = designContextRegistry.getString( msgKey, "Failed to get the name of the WIP RevisionRule" );
                            String queryName = designContextRegistry.getString( "com.velnerix.iman.designcontext.DesignContextApplication.TITLE" ) + ":" +
                                               designContextRegistry.getString( "filterConfigLabel.TITLE" ) + ( !( debug ) ? "" : "[wipCheckBox.addActionListener()]" );

                            SwingUtilities.invokeLater( new MessageBoxPoster( desktop, message, null, queryName, 3 ) );
                        }
                    }

                    // Apply the rule found above.
                    if ( ( ruleName == null ) || ( ruleName.length() == 0 ) )
                    {
                    }
                    else
                    {
                        if ( targetAppearanceBOMLines.size() > 0 )
                        {
                            startUnattachedBOMLinesLoadOperation( session );
                        }
                        startApplyRevisionRuleNameOperation( session, ruleName );
                    }
                    startUpdateTableOperation( session, null );
                }

                wipCheckBoxIsActive = 0;
            }
        } );

        preciseRuleCheckBox.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent buttonPressed )
            {
                // Same guard as the MY WIP box: toggles caused by another rule box skip the body.
                preciseCheckBoxIsActive = 1;

                if ( ( wipCheckBoxIsActive == 0 ) && ( groupWipCheckBoxIsActive == 0 ) && ( myWipCheckBoxIsActive == 0 ) )
                {
                    String ruleName = revisionRule;

                    // clear the other rule check boxes
                    if ( myWipCheckBox.isSelected() )
                    {
                        myWipCheckBox.doClick();
                    }

                    if ( wipCheckBox.isSelected() )
                    {
                        wipCheckBox.doClick();
                    }

                    if ( groupWipCheckBox.isSelected() )
                    {
                        groupWipCheckBox.doClick();
                    }

                    // retrieve the revision rule for the PRECISE checkbox
                    if ( preciseRuleCheckBox.isSelected() )
                    {
                        try
                        {
                            ruleName = rdvUtil.getPreferenceString( "DesignContextPreciseRevRule." + revisionRule + ".PRECISE", null );
                        }
                        catch ( Exception ex )
                        {
                            RDVUtilities.dumpObject( ex );
                            // Dump the popup
                            String msgKey = "failedToGetTheNewRevisionRuleNameFromPreferences";
                            String message = designContextRegistry.getString( msgKey, "Failed to get the Name of the RevsionRule" );
                            String queryName = designContextRegistry.getString( "com.velnerix.iman.designcontext.DesignContextApplication.TITLE" ) + ":" +
                                               designContextRegistry.getString( "filterConfigLabel.TITLE" ) + ( !( debug ) ? "" : "[preciseRuleCheckBox.addActionListener()]" );
                            SwingUtilities.invokeLater( new MessageBoxPoster( desktop, message, null, queryName, 3 ) );
                        }
                    }

                    // Apply the rule found above.
                    if ( ( ruleName == null ) || ( ruleName.length() == 0 ) )
                    {
                    }
                    else
                    {
                        startUnattachedBOMLinesLoadOperation( session );
                        startApplyRevisionRuleNameOperation( session, ruleName );
                    }
                    startUpdateTableOperation( session, null );
                }

                preciseCheckBoxIsActive = 0;
            }
        } );
    }

  private class ApplyRevisionRuleNameOperation extends AbstractAIFOperation
  {

    String revRule;

    public ApplyRevisionRuleNameOperation(IMANSession session, String revRule)
      {
      super();
      // Assigning through FilterConfigurationPanel.this rebinds the enclosing panel's session
      // field, so building this operation changes the session every later panel method uses, not
      // just this operation's.
      FilterConfigurationPanel.this.session = session;
      this.revRule = revRule;
      }

    public void executeOperation()
      {
      FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      FilterConfigurationPanel.this.session.setStatus(designContextRegistry.getString("startApplyingRevRule") + revRule.toString());
      applyRevisionRule(revRule);
      FilterConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
      FilterConfigurationPanel.this.session.setReadyStatus();
      }
  }

  private class UpdateTableOperation extends AbstractAIFOperation
  {
    PSESearchCriteria criteria;

    public UpdateTableOperation(IMANSession session, PSESearchCriteria criteria)
    {
      super();
      // As in the other operation, this constructor rebinds the enclosing panel's session field to
      // the session passed in.
      FilterConfigurationPanel.this.session = session;
      this.criteria = criteria;
    }

    public void executeOperation()
    {
      FilterConfigurationPanel.this.session.setStatus(designContextRegistry.getString("configuringTargetAndBackgroundAppearancesStatus") + " " + currentRevisionRule);
      FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      updateTables(criteria);
      FilterConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
      FilterConfigurationPanel.this.session.setReadyStatus();
    }
  }

  /**
   * Queues a query and update table operation.
   *
   */
  private final void startQueryAndUpdateTableOperation(IMANSession session)
  {
    // Operations are queued on the session and run later, not during this call.
    session.queueOperation(new QueryAndUpdateTableOperation(session));
  }

  /**
   * Queues a valid overlays operation.
   *
   */
  private final void startValidOverlaysOperation(IMANSession session)
  {
    session.queueOperation(new ValidOverlaysOperation(session));
  }

  /**
   * Queues a table update operation.
   *
   */
  private final void startUpdateTableOperation(IMANSession session, PSESearchCriteria criteria)
  {
    session.queueOperation(new UpdateTableOperation(session, criteria));
  }

  private void updateToolTipTexts(PSESearchCriteria criteria)
  {
    // The flag is cleared only on the non-append path; the append path leaves it set.
    processCriteria = true;
    if (appendCheckBox.isSelected() && filterTabbedPanel.filterTabbedPane.getTabCount() > 1)
    {
      filterTabbedPanel.updateToolTipText(getAppliedFilter(criteria));
    } else{
      // The last tab's tooltip is copied to the current tab before the last tab is overwritten
      // below; swapping these steps would copy the new text instead. Tab 0 is never given the
      // copy.
      int lastTabIndex = filterTabbedPanel.filterTabbedPane.getTabCount() - 1;
      int currentTabIndex = filterTabbedPanel.getCurrentTabIndex();
      if(currentTabIndex != 0){
      String toolTipText = filterTabbedPanel.filterTabbedPane.getTabAt(lastTabIndex).getToolTipText();
      filterTabbedPanel.filterTabbedPane.getTabAt(currentTabIndex).setToolTipText(toolTipText);
      }
      Vector appliedFilter = getAppliedFilter(criteria);
      String toolTip = "";
      // The tooltip is the third element of the applied filter; with fewer than three elements the
      // last tab gets an empty tooltip.
      if (appliedFilter != null && appliedFilter.size() > 2) {
        toolTip += (String)appliedFilter.elementAt(2);
      }

      filterTabbedPanel.filterTabbedPane.getTabAt(lastTabIndex).setToolTipText(toolTip);
      processCriteria = false;
    }
  }

  /**
   * Creates a new filter configuration panel carrying over this panel's
   * target appearances, background keys, criteria and filters.
   *
   */
  protected FilterConfigurationPanel cloneFCP()
  {
    // Set before the new panel is created, so the target lines are already in place when
    // getNewFilterConfigurationPanel runs.
    app.contextConfigurationPanel.selectedPartAppearanceBOMLines = (Vector)targetAppearanceBOMLines.clone();
    FilterConfigurationPanel newFilterConfigurationPanel = app.contextConfigurationPanel.getNewFilterConfigurationPanel(mruButton);
    // Vector.clone is shallow: each panel gets its own list, but the elements themselves are
    // shared.
    newFilterConfigurationPanel.backgroundAppearanceInvariantKeys = (Vector)backgroundAppearanceInvariantKeys.clone();
    newFilterConfigurationPanel.criteriaSCOVector = (Vector)criteriaSCOVector.clone();
    if (validOverlaysCheckBox.isSelected())
    {
      newFilterConfigurationPanel.validOverlaysCheckBox.setSelected(true);
    }
    PSESearchCriteria criteria = null;
    // The most recently applied criteria is the last one in the vector.
    if (criteriaSCOVector != null && criteriaSCOVector.size() > 0)
    {
      criteria = ((SearchCriteriaFilter)criteriaSCOVector.elementAt(criteriaSCOVector.size() - 1)).getCriteria();
      updateFilterScrollPane(newFilterConfigurationPanel, criteria);
    }
    // The update is queued on the new panel, so it fills that panel's tables rather than this
    // one's.
    newFilterConfigurationPanel.startUpdateTableOperation(session, criteria);
    return newFilterConfigurationPanel;
  }

  /**
   * Warns the user that the configuration operation has found a large number of components.
   *
   */
  public static boolean confirmProgress(int size, int length)
    {
    try
      {
      // Loads the registry into the static field, because this static method may run before any
      // panel has set it.
      designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
      // With size 1500 and length 1000 the text reads "<Msg1> (1500) <Msg2> 1000." followed by a
      // new line and <Msg3>.
      String msg = designContextRegistry.getString("NoOfMatchesFoundMsg1") + " (" + size + ") " +
                   designContextRegistry.getString("NoOfMatchesFoundMsg2") + " " +
                   length + "." + "\n" + designContextRegistry.getString("NoOfMatchesFoundMsg3");

      // If the user indicates he/she wants to continue on to post process the components.
      if (ConfirmationDialog.post(designContextRegistry.getString("information"),
                                  msg,
                                  false) != ConfirmationDialog.YES)
        {
        // Only a YES result yields true; any other result declines.
        return false;
        }
      else
        {
        return true;
        }
      }

    catch (Exception ex)
      {
      // Debug unexpected exception.
      RDVUtilities.dumpObject(ex);

      // Alert the user to the failure.
      MessageBox.post(designContextRegistry.getString("failedInConfirmingProgress",
                                                      "Failed to get the Confirmation from ConfirmationDialog"),
                      (designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")) +
                       ":" +
                       designContextRegistry.getString("filterConfigLabel.TITLE") +
                       (debug ? "[confirmProgress()]" : ""),
                      MessageBox.ERROR);
      }

    // Reached only after an exception, which also counts as declining.
    return false;
    }

  /**
   * Starts a revision rule name application operation.
   *
   */

  protected void startApplyRevisionRuleNameOperation(IMANSession session, String revRule)
    {
      session.queueOperation(new ApplyRevisionRuleNameOperation(session, revRule));

    }

  /**
   * Starts unattached components load operation.
   *
   */
  protected void startUnattachedBOMLinesLoadOperation(IMANSession session)
  {

      session.queueOperation(new UnattachedLoadParentsOperation(session));
  }

  /**
   * Queues a "set target components" operation.
   *
   */
  protected void startSetTargetComponentsOperation (IMANSession session)
    {
    SetTargetComponentsOperation opn = new SetTargetComponentsOperation(session);
    // Set before queueing, so the flag is already true when the queued operation runs.
    targetPartSelectionProcessInProgress = true;
    if (debug) {
        Debug.println(this.getClass().getName() + ".startSetTargetComponentsOperation");
        Debug.printStackTrace();
      }
    session.queueOperation(opn);
    }

  protected void updateFilterScrollPane(FilterConfigurationPanel filterConfigurationPanel, PSESearchCriteria criteria)
  {
    // Null criteria leaves the target panel unchanged.
    if(criteria == null)
      return;
    PSESearchParameter pProximitySearchElement = criteria.getProximitySearchParameter();
    PSESearchParameter pAdhocSearchElement = criteria.getSavedQueryParameter();
    PSESearchParameter[] pAttributeSearchElement = criteria.getAttributeSearchParameters();
    PSESearchParameter[] pZoneSearchElements =  criteria.getZoneSearchParameters();
    PSESearchParameter[] pMappedAttributeSearchElement = criteria.getMappedAttributeSearchParameters();
    PSESearchParameter pInClassSearchElements[] = criteria.getInClassSearchParameters();
    int i, ndx, n, imap = 0;
    PSESearchParameter e;
    try {
      if(pAttributeSearchElement != null)
      {
        for(n = 0; n < pAttributeSearchElement.length; n++) {
          // Only parameters with non-empty name, value and operator are copied; a null among them
          // throws and ends the whole copy in the catch below.
          if((pAttributeSearchElement[n].getName()).length() > 0 && (pAttributeSearchElement[n].getValue()).length() > 0 && (pAttributeSearchElement[n].getOperator()).length() >0 ) {

            i = n;
            e = pAttributeSearchElement[i];
            int ndxCol,ndxCol1,ndxCol2;
            // Column indices come from this panel's table but are used on the target panel's
            // table, so both must share the same headings.
            ndxCol = attributeFilterPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                                   "attributeFilterOperatorColumnHeading", "Operator"
                                               ));

            ndxCol1 = attributeFilterPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                                  "attributeFilterAttributeColumnHeading", "Attribute"
                                              ));

            ndxCol2 = attributeFilterPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                                  "attributeFilterValueColumnHeading", "Value"
                                              ));


            // One row is added per copied parameter and values are written to row imap, so the
            // table fills from the top in parameter order.
            filterConfigurationPanel.attributeFilterPanel.processAddRequest();
            String label = e.getName();
            // The display label is the registry entry for name + ".TITLE", falling back to the raw
            // name; a name "abc" looks up "abc.TITLE".
            String titleKey = label + ".TITLE";
            label = designContextRegistry.getString(titleKey, label);
            filterConfigurationPanel.attributeFilterPanel.clauseTable.setValueAt(label, imap, ndxCol1);
            filterConfigurationPanel.attributeFilterPanel.clauseTable.setValueAt(e.getOperator(),imap,ndxCol);
            filterConfigurationPanel.attributeFilterPanel.clauseTable.setValueAt(e.getValue(),imap,ndxCol2);
            imap++;


          }
        }

        imap = 0;
        if(filterConfigurationPanel != null)
        {
          if(filterConfigurationPanel.attributeFilterPanel != null)
          {
            if(filterConfigurationPanel.attributeFilterPanel.clauseTable != null)
            {
              int rowinx=filterConfigurationPanel.attributeFilterPanel.clauseTable.getModel().getRowCount();
              // Only the bottom half of the rows is checked, walking upward so each removal leaves
              // the indices still to be visited unchanged; with 6 rows, rows 5, 4 and 3 are
              // checked.
              for(int ii=rowinx-1 ; ii >= rowinx/2 ; ii--)
              {

                // The condition reduces to the first cell equalling the empty string, so only rows
                // with an empty first cell are removed here; rows whose first cell is null are
                // kept, unlike the mapped and zone tables.
                if(filterConfigurationPanel.attributeFilterPanel.clauseTable.getValueAt(ii,0) != null && (filterConfigurationPanel.attributeFilterPanel.clauseTable.getValueAt(ii,0)==null || filterConfigurationPanel.attributeFilterPanel.clauseTable.getValueAt(ii,0).equals("")))
                     ((DefaultTableModel)filterConfigurationPanel.attributeFilterPanel.clauseTable.getModel()).removeRow(ii);

              }

            }

          }
        }
      }

   if(pMappedAttributeSearchElement != null)
   {
    for(n = 0; n < pMappedAttributeSearchElement.length; n++) {
      if((pMappedAttributeSearchElement[n].getName()).length() > 0 && (pMappedAttributeSearchElement[n].getValue()).length() > 0 && (pMappedAttributeSearchElement[n].getOperator()).length() >0 ) {
        i = n;
        e = pMappedAttributeSearchElement[i];
        int ndxCol,ndxCol1,ndxCol2;
        ndxCol = mappedAttributeSearchPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                               "attributeFilterOperatorColumnHeading", "Operator"
                                           ));

        ndxCol1 = mappedAttributeSearchPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                              "attributeFilterAttributeColumnHeading", "Attribute"
                                          ));

        ndxCol2 = mappedAttributeSearchPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                              "attributeFilterValueColumnHeading", "Value"
                                          ));

        filterConfigurationPanel.mappedAttributeSearchPanel.processAddRequest();
        String label = e.getName();
        String titleKey = label + ".TITLE";
        label = designContextRegistry.getString(titleKey, label);
        filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.setValueAt(label, imap, ndxCol1);
        filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.setValueAt(e.getOperator(),imap,ndxCol);
        filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.setValueAt(e.getValue(),imap,ndxCol2);
        imap++;
      }
    }
    imap = 0;
    int rowinx=filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.getModel().getRowCount();
    for(int ii=rowinx-1 ; ii >= rowinx/2 ; ii--)
    {
     // Here both null and empty first cells cause removal, again over the bottom half only.
     if(filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.getValueAt(ii,0)==null || filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.getValueAt(ii,0).equals(""))
      ((DefaultTableModel)filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.getModel()).removeRow(ii);
    }

  }

  if(pInClassSearchElements != null)
  {
      IMANClass icsClass = null;
    // The class comes from the first in-class parameter only; the rest contribute only their
    // clauses.
    if(pInClassSearchElements[0].getICSClass() != null)
          icsClass = pInClassSearchElements[0].getICSClass();
    Vector vec = new Vector();
    for(i = 0;i< pInClassSearchElements.length ;i++)
    {

        // Parameters without a clause are skipped, so the vector can be shorter than the parameter
        // array.
        if(pInClassSearchElements[i].getAdhocQryClause() != null)
        vec.addElement(pInClassSearchElements[i].getAdhocQryClause());

    }
    filterConfigurationPanel.fbtPanel.setInClassClauseTable(icsClass,vec);

  }

  if(pAdhocSearchElement != null)
  {
    IMANComponentQuery adhocQry = pAdhocSearchElement.getSavedQuery();
    String[] adhocQryClauses = pAdhocSearchElement.getSavedQueryClauses();
    String[] adhocQryClausesValues = pAdhocSearchElement.getSavedQueryClauseValues();


    // The saved query is copied only when the query, its clauses and their values are all present
    // and non-empty.
    if(adhocQry != null && adhocQryClauses != null && adhocQryClauses.length > 0 && adhocQryClausesValues != null && adhocQryClausesValues.length > 0)
    {
      SearchCriteriaPanel tempPanel = new SearchCriteriaPanel(adhocQry,adhocQryClauses,adhocQryClausesValues);
      filterConfigurationPanel.searchPanel.setCriteriaPanel(tempPanel);
    }
  }

  if(pZoneSearchElements != null)
  {
    for(i = 0; i < pZoneSearchElements.length; i++)
    {
      // Null and empty zone names are skipped and add no row.
      if(pZoneSearchElements[i].getName() == null)
        continue;
      if(!pZoneSearchElements[i].getName().toString().equals(""))
      {
        if((pZoneSearchElements[i].getName()).length() > 0) {
          int j = 0;
          int ndxCol,ndxCol1;
          ndxCol = zoneFilterPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                                 "zoneFilterOperatorColumnHeading", "Operator"
                                             ));

          ndxCol1 = zoneFilterPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                                "zoneFilterNameColumnHeading", "Name"
                                            ));
          // A row is added for every non-empty zone name, duplicates included; a duplicate's row
          // is left unfilled and is then removed by the trimming loop below.
          filterConfigurationPanel.zoneFilterPanel.processAddRequest();
          // Skip zones already listed in the table.
          for(int i1 = 0; i1 < filterConfigurationPanel.zoneFilterPanel.clauseTable.getRowCount(); i1++ )
          {
            // Column 0 is compared against every row, the row just added included.
            if(filterConfigurationPanel.zoneFilterPanel.clauseTable.getValueAt(i1,0).toString().equals(pZoneSearchElements[i].getName().toString()))
              j = 1;
          }
          if(j == 0)
          {
          filterConfigurationPanel.zoneFilterPanel.clauseTable.setValueAt(pZoneSearchElements[i].getName(),imap,ndxCol1);
          filterConfigurationPanel.zoneFilterPanel.clauseTable.setValueAt(pZoneSearchElements[i].getOperator(),imap,ndxCol);
          imap++;
          }
        }
      }
    }
    ndx = 0;
    int rowinx=filterConfigurationPanel.zoneFilterPanel.clauseTable.getModel().getRowCount();
    for(int ii=rowinx-1 ; ii >= rowinx/2 ; ii--)
    {

      if(filterConfigurationPanel.zoneFilterPanel.clauseTable.getValueAt(ii,0)==null || filterConfigurationPanel.zoneFilterPanel.clauseTable.getValueAt(ii,0).equals(""))
           ((DefaultTableModel)filterConfigurationPanel.zoneFilterPanel.clauseTable.getModel()).removeRow(ii);
    }
  }
  // The proximity value is selected as an item, so it must equal one of the combo box entries to
  // take effect.
  if(pProximitySearchElement != null)
    filterConfigurationPanel.proximityComboBox.setSelectedItem(pProximitySearchElement.getValue());

  }
  catch(Exception ex)
  {
    // Any exception stops the copy at that point; filter kinds not yet reached are left as they
    // were.
    ex.printStackTrace();
  }


  }

   
    /**
     * Queued operation that applies a revision rule object under a wait cursor and a status
     * message.
     */
    private class ApplyRevisionRuleOperation extends AbstractAIFOperation {
        IMANComponentRevisionRule revRule;

        /**
         * Creates the operation for the given session and revision rule.
         *
         * @param  session - An IMANSession.
         * @param  revRule - an IMANComponentRevisionRule. 
         */
        public ApplyRevisionRuleOperation(IMANSession session, IMANComponentRevisionRule revRule) {
            // Constructing the operation replaces the panel's session with the one passed in, so
            // status text and later queued operations use that session.
            FilterConfigurationPanel.this.session = session;
            this.revRule = revRule;
        }

        /**
         * Method to start the ApplyRevisionRuleOperation.
         * Applies the stored revision rule.
         */
        public void executeOperation() {
        	// The wait cursor is reset below. applyRevisionRule catches its own exceptions, so the
        	// reset is reached after a failure too.
        	FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            FilterConfigurationPanel.this.session.setStatus(designContextRegistry.getString("startApplyingRevRule")
                    + revRule.toString());
            // Calls the overload taking a rule object, which always reconfigures the window and
            // queues the table update.
            applyRevisionRule(revRule);
            FilterConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
            FilterConfigurationPanel.this.session.setReadyStatus();
        }
    }

  
    /**
     * Rebuilds the target and background BOM lines from their invariant keys under the BOM panel's
     * revision rule. It then refreshes the four labels and reports lines that cannot be
     * configured.
     */
    private final void rebuildBOMLines() {
        Vector unconfigurableTargetBOMlineVector = new Vector();
        Vector unconfigurableBackgroundBOMlineVector = new Vector();
        Vector allunconfigurableBOMlineVector = new Vector();

        // Fills targetAppearanceBOMLines and collects the unconfigurable target lines into the
        // local vector.
        app.rebuildBOMLinesfromInvariantStrings(targetAppearanceInvariantKeys,
                targetAppearanceBOMLines,
                currentBOMWindow,
                productContextRevisionRuleObject.getBOMPanel().getRevisionRule(),
                unconfigurableTargetBOMlineVector,
                "matchTargetAppearancesStatus");

        if (debug) {
            Debug.println("rebuildBOMLines(): targetAppearanceInvariantKeys=" + targetAppearanceInvariantKeys + ", size="
                    + targetAppearanceInvariantKeys.size());

            for (int i = 0; i < targetAppearanceInvariantKeys.size(); i++) {
                Debug.println("targetAppearanceInvariantKeys(" + i + ")=" + targetAppearanceInvariantKeys.get(i));
            }

            Debug.println("rebuildBOMLines(): targetAppearanceBOMLines=" + targetAppearanceBOMLines + ", size="
                    + targetAppearanceBOMLines.size());

            for (int i = 0; i < targetAppearanceBOMLines.size(); i++) {
                Debug.println("targetAppearanceBOMLines(" + i + ")=" + targetAppearanceBOMLines.get(i));
            }

            Debug.println("rebuildBOMLines(): currentBOMWindow=" + currentBOMWindow);
            Debug.println("rebuildBOMLines(): RevRule=" + productContextRevisionRuleObject.getBOMPanel().getRevisionRule());
            Debug.println("rebuildBOMLines(): unconfigurableTargetBOMlineVector=" + unconfigurableTargetBOMlineVector
                    + ", size=" + unconfigurableTargetBOMlineVector.size());

            for (int i = 0; i < unconfigurableTargetBOMlineVector.size(); i++) {
                Debug.println("unconfigurableTargetBOMlineVector(" + i + ")=" + unconfigurableTargetBOMlineVector.get(i));
            }
        }

        app.rebuildBOMLinesfromInvariantStrings(backgroundAppearanceInvariantKeys,
                backgroundAppearanceBOMLines,
                currentBOMWindow,
                productContextRevisionRuleObject.getBOMPanel().getRevisionRule(),
                unconfigurableBackgroundBOMlineVector,
                "matchBackgroundAppearancesStatus");

        if (debug) {
            Debug.println("rebuildBOMLines(): backgroundAppearanceInvariantKeys=" + backgroundAppearanceInvariantKeys + ", size="
                    + backgroundAppearanceInvariantKeys.size());

            for (int i = 0; i < backgroundAppearanceInvariantKeys.size(); i++) {
                Debug.println("backgroundAppearanceInvariantKeys(" + i + ")=" + backgroundAppearanceInvariantKeys.get(i));
            }

            Debug.println("rebuildBOMLines(): backgroundAppearanceBOMLines=" + backgroundAppearanceBOMLines + ", size="
                    + backgroundAppearanceBOMLines.size());

            for (int i = 0; i < backgroundAppearanceBOMLines.size(); i++) {
                Debug.println("backgroundAppearanceBOMLines(" + i + ")=" + backgroundAppearanceBOMLines.get(i));
            }

            Debug.println("rebuildBOMLines(): currentBOMWindow=" + currentBOMWindow);
            Debug.println("rebuildBOMLines(): RevRule=" + productContextRevisionRuleObject.getBOMPanel().getRevisionRule());
            Debug.println("rebuildBOMLines(): unconfigurableBackgroundBOMlineVector=" + unconfigurableBackgroundBOMlineVector
                    + ", size=" + unconfigurableBackgroundBOMlineVector.size());

            for (int i = 0; i < unconfigurableBackgroundBOMlineVector.size(); i++) {
                Debug.println("unconfigurableBackgroundBOMlineVector(" + i + ")=" + unconfigurableBackgroundBOMlineVector.get(i));
            }
        }

        String unconfigurableBOMLinesStr = "";
        allunconfigurableBOMlineVector.addAll(unconfigurableTargetBOMlineVector);
        allunconfigurableBOMlineVector.addAll(unconfigurableBackgroundBOMlineVector);

        for (int i = 0; i < allunconfigurableBOMlineVector.size(); i++) {
            Object o = allunconfigurableBOMlineVector.get(i);

            // This vector keeps lines from earlier rebuilds and gains each new line only once.
            // Only applying a revision rule empties it.
            if (!unconfigurableBOMlineVector.contains(o)) {
                unconfigurableBOMlineVector.add(o);
            }
        }

        targetAppearanceTableLabel.setText(getTargetAppearanceTableLabelText());
        targetAppearanceInstallationTableLabel.setText(getTargetAppearanceInstallationTableLabelText());
        backgroundAppearanceTableLabel.setText(getBackgroundAppearanceTableLabelText());
        backgroundAppearanceInstallationTableLabel.setText(getBackgroundAppearanceInstallationTableLabelText());

        boolean prefExistsAndSilent = false;

        try {
            // The message is suppressed only when the preference is explicitly false. A failed
            // lookup leaves the flag false, so the message is shown.
            prefExistsAndSilent =
                    session.getPreferenceService().isFalse(IMANPreferenceService.IMAN_preference_all,
                    "PortalDesignContextPostUnconfigurableBOMLineMessageBox");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (debug) {
            Debug.println("PortalDesignContextPostUnconfigurableBOMLineMessageBox=>" + prefExistsAndSilent + "<");
        }

        if (!prefExistsAndSilent) {
            if (allunconfigurableBOMlineVector.size() > 0) {
                Vector allUnconfigIAs =
                        app.getInstallationAssemblies((IMANComponentBOMLine[]) allunconfigurableBOMlineVector.toArray(new IMANComponentBOMLine[allunconfigurableBOMlineVector.size()]));

                for (int i = 0; i < allunconfigurableBOMlineVector.size(); i++) {
                    Object o;

                    try {
                        // The assembly list may be shorter than the line list or hold nulls. A
                        // blank keeps each line in the text, as "line ( )".
                        o = allUnconfigIAs.elementAt(i);
                    } catch (Exception e) {
                        o = " ";
                    }

                    if (o == null) {
                        o = " ";
                    }

                    // Each unconfigurable line adds one text row of the form "line (assembly)"
                    // ending in a newline.
                    unconfigurableBOMLinesStr =
                            unconfigurableBOMLinesStr + allunconfigurableBOMlineVector.elementAt(i) + " (" + o + ")\n";
                }
            }

            if (allunconfigurableBOMlineVector.size() > 0) {
                StringBuffer msgBuff = new StringBuffer();
                // The count is taken from this rebuild's combined list, which can hold a line
                // twice if it is both a target and a background line.
                msgBuff.append(allunconfigurableBOMlineVector.size());
                msgBuff.append(" ");
                msgBuff.append(designContextRegistry.getString("unConfigurableBOMLinesMsg"));

                final String msgText = msgBuff.toString();
                final String msgShort = unconfigurableBOMLinesStr;
                StringBuffer sb = new StringBuffer();
                sb.append(designContextRegistry.getString(DesignContextApplication.class.getName() + ".TITLE"));
                sb.append(":");
                sb.append(designContextRegistry.getString("filterConfigLabel.TITLE"));

                final String msgTitle = sb.toString();

                // Posted through invokeLater so the dialog is shown on the event dispatch thread,
                // whatever thread rebuilds the lines.
                SwingUtilities.invokeLater(new MessageBoxPoster(desktop, msgText, msgShort, msgTitle, 1));
            }
        }

    }

    
    /**
     * Method for Applying a Revision Rule
     *
     * @param  currentRevisionRule.
     * @return  void
     */
    private final void applyRevisionRule(String currentRevisionRule) {
        try {
            if ((currentRevisionRule != null) && (currentRevisionRule.length() > 0)) {
                // The rule list is fetched once and then kept for the life of the panel, so a rule
                // that is not in this list is never matched by name.
                if (allRevRules == null) {
                    // Get All The Revision Rules List
                    allRevRules = RevisionRuleManager.instance(pseApp).listRules(null);
                }

                for (int i = 0; i < allRevRules.length; i++) {
                    // Rules are matched by their display string, and the first rule whose toString
                    // equals the name wins.
                    if (allRevRules[i].toString().equals(currentRevisionRule)) {
                        // When the matched name equals the current one, the window is not
                        // reconfigured, but the tables are still refreshed below.
                        // this.currentRevisionRule must be non-null here; otherwise the exception
                        // path posts the failure message.
                        if (!this.currentRevisionRule.equals(currentRevisionRule)) {
                            productContextRevisionRuleObject.setRevisionRule(allRevRules[i]);
                            app.filterConfigurationPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            productContextRevisionRuleObject.getBOMPanel().setRevisionRule(allRevRules[i]);
                            currentBOMWindow.setRevisionRule(allRevRules[i]);
                            currentBOMWindow.newIrfWhereConfigured(productItemRevision);
                            this.currentRevisionRule = currentRevisionRule;
                            itemIDLabel.setText(idLabelStr + " (" + this.currentRevisionRule + ")");
                        }

                        unconfigurableBOMlineVector.removeAllElements();
                        // Unlike the other overload, this updates the tables synchronously on the
                        // current thread.
                        updateTables(null);
                        backButton.setEnabled(true);
                        updateButton.setEnabled(true);

                        // The buttons were already enabled above, so returning skips only the
                        // repeat at the end.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            RDVUtilities.dumpObject(e);

            String msgText = designContextRegistry.getString("failedInApplyRevisionRuleMethod", "Failed while applying RevisionRule");
            StringBuffer sb = new StringBuffer();
            sb.append(designContextRegistry.getString(DesignContextApplication.class.getName() + ".TITLE"));
            sb.append(":");
            sb.append(designContextRegistry.getString("filterConfigLabel.TITLE"));
            sb.append((debug) ? ("[" + getClass() + ".applyRevisionRule()]") : "");

            final int msgType = 3;
            final String msgTitle = sb.toString();
            final String msgShort = null;

            SwingUtilities.invokeLater(new MessageBoxPoster(desktop, msgText, msgShort, msgTitle, msgType));
        }

        // Reached for a null or empty name, a name matching no rule, or after a failure. The
        // buttons are re-enabled in every case, but the tables keep their old rows.
        backButton.setEnabled(true);
        updateButton.setEnabled(true);
    }


    /**
     * Method to Start the Apply Revision Rule Operation
     *
     * @param  session - An IMANSession.
     * @param  revRule - An IMANComponentRevisionRule that you want to apply.
     * @return  void
     */
    protected void startApplyRevisionRuleOperation(IMANSession session, IMANComponentRevisionRule revRule) {
        session.queueOperation(new ApplyRevisionRuleOperation(session, revRule));
    }
 
   /**
    * Method to Apply a Revision Rule
    *
    * @param  revRule - An IMANComponentRevisionRule that you want to apply.
    * @return  void
    */
    private final void applyRevisionRule(IMANComponentRevisionRule revRule) {
        try {
            // Every holder of the rule is updated before the window is reconfigured for the
            // product revision. The name and label are recorded only after those steps succeed, so
            // a failure leaves them unchanged.
            productContextRevisionRuleObject.setRevisionRule(revRule);
            productContextRevisionRuleObject.getBOMPanel().setRevisionRule(revRule);
            currentBOMWindow.setRevisionRule(revRule);
            currentBOMWindow.newIrfWhereConfigured(productItemRevision);
            currentRevisionRule = revRule.toString();
            itemIDLabel.setText(idLabelStr + " (" + currentRevisionRule + ")");
            unconfigurableBOMlineVector.removeAllElements();
            // The table update is queued, so the buttons are enabled before the rows are
            // refreshed.
            startUpdateTableOperation(session, null);
            backButton.setEnabled(true);
            updateButton.setEnabled(true);
        } catch (Exception e) {
            RDVUtilities.dumpObject(e);

            String msgText = designContextRegistry.getString("failedInApplyRevisionRuleMethod", "Failed while applying RevisionRule");
            StringBuffer sb = new StringBuffer();
            sb.append(designContextRegistry.getString(DesignContextApplication.class.getName() + ".TITLE"));
            sb.append(":");
            sb.append(designContextRegistry.getString("filterConfigLabel.TITLE"));
            sb.append((debug) ? ("[" + getClass() + ".applyRevisionRule()]") : "");

            final int msgType = 3;
            final String msgTitle = sb.toString();
            final String msgShort = null;
            SwingUtilities.invokeLater(new MessageBoxPoster(desktop, msgText, msgShort, msgTitle, msgType));
            backButton.setEnabled(true);
            updateButton.setEnabled(true);
        }
    }

    /**
     * Shows the previous panel of the wizard, the
     * ContextConfigurationPanel, in place of the filter panel.
     */
    protected void showContextConfigurationPanel() {
       
    	// Drops the filter tabs from the parent before the previous panel is added in their place.
    	parentPanelDesignContextApplicationPanel.remove(filterTabbedPanel);

        DesignContextApplicationMenuBar  applicationMenuBar = (DesignContextApplicationMenuBar)app.getApplicationMenuBar();

// Enable Menu Items Required For Conext Configuration Panel
// Copy Menu Item
        applicationMenuBar.getCopyMenuItem().setEnabled(true);
// Bookmark Menu Item
        applicationMenuBar.getSaveBookmarkMenuItem().setVisible(true);
        applicationMenuBar.getSaveBookmarkMenuItem().setEnabled(false);
// Exprot Configuratred Structure Menu Item
        applicationMenuBar.getExportConfiguredStructureItem().setVisible(false);
        applicationMenuBar.getExportConfiguredStructureItem().setEnabled(false);
// Revision Rule Menu
        applicationMenuBar.getRevRuleMenu().setEnabled(true);
// Clearance Menu
        applicationMenuBar.getClearanceDBMenu().setEnabled(false);
// Occurrences Menu Item
        applicationMenuBar.getOccsCheckBoxMenuItem().setEnabled(true);
// Varaint Menu
        applicationMenuBar.getVariantsCheckBoxMenuItem().setEnabled(true);
        
// SaveAs RDV Context Menu
        if (app.appPanel.scObject == null)
            applicationMenuBar.getSaveAsRDVContextObjectMenuItem().setEnabled(false);
            
// New Menu       
        applicationMenuBar.getFileNewMenu().setEnabled(true);

// Disable additional menu items
        applicationMenuBar.getRemoveMenuItem().setEnabled(false);	
        applicationMenuBar.getReplaceMenuItem().setEnabled(false);	
        applicationMenuBar.getUpdateVCMenuItem().setEnabled(false);
        
// Tool Bar Buttons
        DesignContextApplicationToolBar tb = (DesignContextApplicationToolBar)app.getApplicationToolBar(); 
        tb.getRemoveButton().setEnabled(false);
        tb.getReplaceButton().setEnabled(false);
        tb.getUpdateVarConOnOccsButton().setEnabled(false);      
        tb.getCopyButton().setEnabled(true);
        tb.updateDesignContextToolBar();
        if (previousPanelContextConfigurationPanel != null) {
           // bindPanel is removed and re-added so it sits under the "top" constraint before this
           // panel is put back in the parent.
           previousPanelContextConfigurationPanel.remove(previousPanelContextConfigurationPanel.bindPanel);
           previousPanelContextConfigurationPanel.add("top", previousPanelContextConfigurationPanel.bindPanel);
           parentPanelDesignContextApplicationPanel.add(previousPanelContextConfigurationPanel);
           previousPanelContextConfigurationPanel.nextButton.setEnabled(true);
           // The panel was added to a container that is already laid out, so the layout is
           // recomputed.
           previousPanelContextConfigurationPanel.repaint();
           previousPanelContextConfigurationPanel.revalidate();
        }
        
       // The adhoc button may be absent. When present, it is enabled only if the context panel has
       // a variant rule.
       if ( tb.getAdhocButton()!= null ){
        	if (app.getContextConfigurationPanel().getVariantRule() != null) {
           	 tb.getAdhocButton().setEnabled(true);
         }else {  
               tb.getAdhocButton().setEnabled(false);
        }
       }       
    }
   
   
     /**
     * Method for updating the tables
     */
     protected final void updateTables(PSESearchCriteria criteria) {
        try {
            screenRefreshed = true;

            // propagateUpdates stays false while the rows are rebuilt. It is set back to true at
            // the end, on the early return and after a caught exception alike. screenRefreshed
            // brackets the same span.
            propagateUpdates = false;
            rebuildBOMLines();

            // If any table has not been built yet, the BOM lines are still rebuilt above, but no
            // rows are touched.
            if ((targetAppearanceTable == null) || (backgroundAppearanceTable == null) ||
                    (targetAppearanceInstallationTable == null) || (backgroundAppearanceInstallationTable == null)) {
                screenRefreshed = false;

                propagateUpdates = true;
                return;
            }

            // Sorting by no columns clears the column sorts before the
            // rows are rebuilt.
            ((IMANTableModel) targetAppearanceTable.getModel()).sortByColumns(null);
            ((IMANTableModel) backgroundAppearanceTable.getModel()).sortByColumns(null);
            ((IMANTableModel) targetAppearanceInstallationTable.getModel()).sortByColumns(null);
            ((IMANTableModel) backgroundAppearanceInstallationTable.getModel()).sortByColumns(null);

            // Counters restart from zero because every row is re-added below.
            workPartAppearanceListCount = 0;
            installationAssemblyListCount = 0;

            backgroundAppearanceListCount = 0;

            backgroundAppearanceInstallationAssemblyListCount = 0;

            targetAppearanceTable.removeAllRows();
            targetAppearanceInstallationBOMLines.removeAllElements();
            targetAppearanceInstallationTable.removeAllRows();
            targetIAs.clear();
           
            BOMTreeTable treeTable = productContextRevisionRuleObject.getBOMPanel().getTreeTable();
             
            IMANComponentBOMLine[] targetAppearenceBOMLines = (IMANComponentBOMLine[]) targetAppearanceBOMLines.toArray(new IMANComponentBOMLine[targetAppearanceBOMLines.size()]);
           
            // Tree synchronisation is best effort. Any failure is ignored so the tables are still
            // filled.
            if ( app.syncDCPSEPref ){
            	 try{
                 treeTable.showNodesForLines(targetAppearenceBOMLines, null, true, false);
            	 }catch(Exception ex){}
            }
            
            Vector targetInstallationAssemblies = app.getInstallationAssemblies(targetAppearenceBOMLines);

            for (int i = 0; i < targetAppearanceBOMLines.size(); i++) {           	
                IMANComponentBOMLine workpartAppearance = (IMANComponentBOMLine) targetAppearanceBOMLines.get(i);
                targetAppearanceTable.addRow(workpartAppearance);
                workPartAppearanceListCount++;

                // The installation assembly list is read by index, so it must hold one entry per
                // target appearance in the same order. A null entry becomes an empty row so the
                // two tables stay row-aligned.
                IMANComponentBOMLine installationAssembly = (IMANComponentBOMLine) targetInstallationAssemblies.elementAt(i);
                targetAppearanceInstallationBOMLines.add(installationAssembly);

                if (installationAssembly == null) {
                    targetAppearanceInstallationTable.addEmptyRow();
                } else {
                    // Rows repeat an assembly once per appearance, but the count is of distinct
                    // assemblies: three appearances under one assembly give three rows and a count
                    // of 1.
                    if (!targetIAs.containsKey(installationAssembly)) {
                        installationAssemblyListCount++;
                        targetIAs.put(installationAssembly, installationAssembly);
                    }
                    targetAppearanceInstallationTable.addRow(installationAssembly);
                }
            }
            backgroundAppearanceTable.removeAllRows();
            backgroundAppearanceInstallationBOMLines.removeAllElements();
            backgroundAppearanceInstallationTable.removeAllRows();
            backgroundIAs.clear();
            final IMANComponentBOMLine[] backgroundAppearenceBOMLines = (IMANComponentBOMLine[]) backgroundAppearanceBOMLines.toArray(new IMANComponentBOMLine[backgroundAppearanceBOMLines.size()]);
            
            if ( app.syncDCPSEPref ){
            	 try{
                 treeTable.showNodesForLines(backgroundAppearenceBOMLines, null, true, false);
            	 }catch(Exception ex){}
            }
            
            Vector backgroundInstallationAssemblies = app.getInstallationAssemblies(backgroundAppearenceBOMLines);

            // Background appearances go in with one call, unlike the per-row target loop above.
            backgroundAppearanceTable.addRows(backgroundAppearenceBOMLines);
            
            for (int i = 0; i < backgroundAppearanceBOMLines.size(); i++) {
                IMANComponentBOMLine backgroundAppearance = (IMANComponentBOMLine) backgroundAppearanceBOMLines.get(i);
                backgroundAppearanceListCount++;

                IMANComponentBOMLine installationAssembly =
                        (IMANComponentBOMLine) backgroundInstallationAssemblies.elementAt(i);

                backgroundAppearanceInstallationBOMLines.add(installationAssembly);

                // Null assemblies are still added to the vector, so the installation table gets
                // one row for every background appearance. Only distinct non-null assemblies are
                // counted.
                if ((installationAssembly != null) && !backgroundIAs.containsKey(installationAssembly)) {
                    backgroundAppearanceInstallationAssemblyListCount++;
                    backgroundIAs.put(installationAssembly, installationAssembly);
                }
            }

            final IMANComponentBOMLine[] backgroundInstallBOMLines =
                    (IMANComponentBOMLine[]) backgroundAppearanceInstallationBOMLines.toArray(new IMANComponentBOMLine[backgroundAppearanceInstallationBOMLines.size()]);

            backgroundAppearanceInstallationTable.addRows(backgroundInstallBOMLines);
            targetAppearanceTableLabel.setText(getTargetAppearanceTableLabelText());
            targetAppearanceInstallationTableLabel.setText(getTargetAppearanceInstallationTableLabelText());
            backgroundAppearanceTableLabel.setText(getBackgroundAppearanceTableLabelText());
            backgroundAppearanceInstallationTableLabel.setText(getBackgroundAppearanceInstallationTableLabelText());
            
            // No new target selection operation is started while one is already in progress.
            if(!targetPartSelectionProcessInProgress){ 
                startSetTargetComponentsOperation(session);
            }    
            
            if ( app.syncDCPSEPref ){ 
              startPSESelectionOperation(session);
            }
            app.setMRUState(true);
            // processCriteria is true only for the duration of updateMRUButton.
            processCriteria = true;
            updateMRUButton(criteria);
            processCriteria = false;
            setSelectedTargetBOMLines();
            setSelectedBackgroundBOMLines();
            pseAppClosed = false;
            
        } catch (Exception e) {
            RDVUtilities.dumpObject(e);

            String msgText = designContextRegistry.getString("failedInUpdateTablesMethod", "Failed in UpdateTablesMethod");
            StringBuffer sb = new StringBuffer();
            sb.append(designContextRegistry.getString(DesignContextApplication.class.getName() + ".TITLE"));
            sb.append(":");
            sb.append(designContextRegistry.getString("filterConfigLabel.TITLE"));
            sb.append((debug) ? ("[" + getClass() + ".updateTables()]") : "");

            final int msgType = 3;
            final String msgTitle = sb.toString();
            final String msgShort = null;

            SwingUtilities.invokeLater(new MessageBoxPoster(desktop, msgText, msgShort, msgTitle, msgType));
        }

        // Runs on every path except the early return, which resets the flags itself.
        propagateUpdates = true;
        screenRefreshed = false;
    }

    /**
     * Unlike the background selection, target lines are selected right away in the calling thread,
     * and each table is skipped on its own if its vector is null.
     */
    protected void setSelectedTargetBOMLines()
    {
        if (selectedTargetAppearanceBOMLines != null)
        {
            DesignContextApplication.setSelectedTableLines(targetAppearanceTable, selectedTargetAppearanceBOMLines);
        }
        if (selectedTargetAppearanceIABOMLines != null)
        {
            DesignContextApplication.setSelectedTableLines(targetAppearanceInstallationTable, selectedTargetAppearanceIABOMLines);
        }
    }

    /** Updates the Background Appearance and IA pane tables with the
     * previously selected background lines.  The selections are made in a
     * separate operation that is queued on the session.
     */
    protected void setSelectedBackgroundBOMLines()
    {
        // Both background vectors must be non-null; otherwise neither table is updated.
        if ((selectedBackgroundAppearanceBOMLines != null) && (selectedBackgroundAppearanceIABOMLines != null))
        {
            // Always set the background MRU's into the background data table
            AbstractAIFOperation selset = new AbstractAIFOperation(designContextRegistry.getString("selectingBackgroundLines", "Selecting Background bomlines"))
            {
                public void executeOperation()
                {
                    if (debug)
                    {
                        Debug.println("setSelectedBackgroundBOMLines::Started Set Selected Background operation");
                    }

                    // The wait cursor covers only the two table updates and repaints; the default
                    // cursor is restored before the session is marked ready.
                    FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    DesignContextApplication.setSelectedTableLines(backgroundAppearanceTable, selectedBackgroundAppearanceBOMLines);
                    DesignContextApplication.setSelectedTableLines(backgroundAppearanceInstallationTable, selectedBackgroundAppearanceIABOMLines);
                    backgroundAppearanceTable.repaint();
                    // Repainting the headers as well as the tables keeps them in step with the new
                    // selection.
                    backgroundAppearanceTable.getTableHeader().repaint();
                    backgroundAppearanceInstallationTable.repaint();
                    backgroundAppearanceInstallationTable.getTableHeader().repaint();
                    FilterConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
                    session.setReadyStatus();
                    if (debug)
                    {
                        Debug.println("setSelectedBackgroundBOMLines:: setSelected end");
                    }
                }
            };
            // Queued on the session rather than run here, so the selection is applied after the
            // operations already queued ahead of it.
            session.queueOperation(selset);
        }
    }

    /**
     * Saves just the Target and Background selection states in vectors for
     * use later...such as after a refresh.
     */
    protected void storeSelectionStates()
    {
        // Only the target and background tables are null-checked, but all four tables are read, so
        // the installation tables must exist once these two do.
        if ((targetAppearanceTable != null) && (backgroundAppearanceTable != null))
        {
            int selected[] = targetAppearanceTable.getSelectedRows();
            int iaSelected[] = targetAppearanceInstallationTable.getSelectedRows();
            int bgSelected[] = backgroundAppearanceTable.getSelectedRows();
            int iaBgSelected[] = backgroundAppearanceInstallationTable.getSelectedRows();

            // The vectors are cleared before the check below, so when no row is selected they all
            // end up empty, not stale.
            selectedTargetAppearanceBOMLines.removeAllElements();
            selectedTargetAppearanceIABOMLines.removeAllElements();
            selectedBackgroundAppearanceBOMLines.removeAllElements();
            selectedBackgroundAppearanceIABOMLines.removeAllElements();

            if (selected.length + iaSelected.length + bgSelected.length + iaBgSelected.length > 0)
            {
                for (int i = 0; i < selected.length; i++)
                {
                    // Row indexes are used directly as positions in the BOM line vectors, so table
                    // row order must match vector order.
                    selectedTargetAppearanceBOMLines.addElement(targetAppearanceBOMLines.get(selected[i]));
                }
                for (int i = 0; i < iaSelected.length; i++)
                {
                    selectedTargetAppearanceIABOMLines.addElement(targetAppearanceInstallationBOMLines.get(iaSelected[i]));
                }
                for (int i = 0; i < bgSelected.length; i++)
                {
                    selectedBackgroundAppearanceBOMLines.addElement(backgroundAppearanceBOMLines.get(bgSelected[i]));
                }
                for (int i = 0; i < iaBgSelected.length; i++)
                {
                    selectedBackgroundAppearanceIABOMLines.addElement(backgroundAppearanceInstallationBOMLines.get(iaBgSelected[i]));
                }
            }
        }
    }

    // Forms a vector from the applied filter and adds it to the MRU button
    private void updateMRUButton(PSESearchCriteria pseSearchCriteria)
    {
        Vector v = null;

        if (pseSearchCriteria != null)
        {
            v = getAppliedFilter(pseSearchCriteria);
            // An empty vector, from an unprocessed or failed filter, adds no MRU entry.
            if (v != null && v.size() > 0)
            {
                if (mruButton != null)
                {
                    // This is to purge an MRU entry before a new one is added
                    // if the limit is already reached.
                    if (this.mruButton.getNoOfEntries() >= this.purgeLimitOfMRUButton)
                    {
                        this.mruButton.removeTopMRUComponent();
                    }
                    this.mruButton.insertMRUComponent(v);
                }
            }
        }
    }

    /*
     * Describes the applied filter for the DesignContext MRU.
     */
    private Vector getAppliedFilter(PSESearchCriteria pseSearchCriteria)
    {
        // xmlDocBuilder must be set before this is called. Each call builds a new document, so
        // earlier filters do not share nodes.
        Document xmlDoc = xmlDocBuilder.newDocument();
        Element criteriaElement = xmlDoc.createElement("RDVSearchCriteria");
        String xmlFilterString = null;
        // HTML text for the MRU entry, shown in a small font.
        String mruFilterString = "<html><body><font size=2>";
        String startingString = "";
        Vector components = new Vector();

        try
        {
            PSESearchParameter[] zoneParams = pseSearchCriteria.getZoneSearchParameters();
            PSESearchParameter[] attributeParams = pseSearchCriteria.getAttributeSearchParameters();
            PSESearchParameter[] mappedParams = pseSearchCriteria.getMappedAttributeSearchParameters();
            PSESearchParameter[] classParams = pseSearchCriteria.getInClassSearchParameters();
            PSESearchParameter savedQueryParam = pseSearchCriteria.getSavedQueryParameter();
            PSESearchParameter proximityParam = pseSearchCriteria.getProximitySearchParameter();
            String distance = null;

            if (proximityParam != null)
            {
                distance = proximityParam.getValue();
            }
            if (distance != null && distance.length() > 0)
            {
                Element proximity = xmlDoc.createElement("Proximity");

                proximity.setAttribute("distance", distance);
                criteriaElement.appendChild(proximity);

                // Summary text uses "; " between criteria groups and "," between items of one
                // group. For example, distance 10 and zones Z1 and Z2 with comparator "in" give
                // "10; Z1:in,Z2:in".
                if (0 < startingString.length())
                {
                    startingString += "; ";
                }
                startingString += distance;
                mruFilterString += "<p>Proximity Distance = " + distance + "</p>";
            }

            if (zoneParams != null && zoneParams.length > 0)
            {
                Element zoneCriteria = null;

                for (int i = 0; i < zoneParams.length; i++)
                {
                    // Parameter names are looked up as "<name>.TITLE" in the registry, falling
                    // back to the raw name.
                    String zone = designContextRegistry.getString(zoneParams[i].getName() + ".TITLE", zoneParams[i].getName());
                    String comp = zoneParams[i].getOperator();

                    if (zone != null && zone.length() > 0)
                    {
                        if (null == zoneCriteria)
                        {
                            zoneCriteria = xmlDoc.createElement("ZoneCriteria");
                            criteriaElement.appendChild(zoneCriteria);
                            mruFilterString += "<p>Spatial Zone Criteria:</p>";
                        }
                        Element zoneElement = xmlDoc.createElement("Zone");

                        zoneElement.setAttribute("name", zone);
                        zoneElement.setAttribute("comparator", comp);
                        zoneCriteria.appendChild(zoneElement);

                        if (0 < i)
                        {
                            startingString += ",";
                        }
                        else if (0 < startingString.length())
                        {
                            startingString += "; ";
                        }
                        startingString += zone + ":" + comp;
                        mruFilterString += "<p>" + zone + " " + comp + "</p>";
                    }
                }
            }

            if (attributeParams != null && attributeParams.length > 0)
            {
                Element attrCriteria = null;

                for (int i = 0; i < attributeParams.length; i++)
                {
                    String value = attributeParams[i].getValue();
                    String comp = attributeParams[i].getOperator();
                    String attribute = designContextRegistry.getString(attributeParams[i].getName() + ".TITLE", attributeParams[i].getName());

                    if (attribute != null && attribute.length() > 0)
                    {
                        // Missing or empty values become a single space, so the value attribute
                        // and both display strings always hold some text.
                        if (value == null || value.equals("") || value.equals(" "))
                        {
                            value = " ";
                        }
                        if (null == attrCriteria)
                        {
                            attrCriteria = xmlDoc.createElement("AttributeCriteria");
                            criteriaElement.appendChild(attrCriteria);
                            mruFilterString += "<p>Attribute Criteria:</p>";
                        }
                        Element attrElement = xmlDoc.createElement("Attribute");

                        attrElement.setAttribute("name", attribute);
                        attrElement.setAttribute("comparator", comp);
                        attrElement.setAttribute("value", value);
                        attrCriteria.appendChild(attrElement);

                        if (0 < i)
                        {
                            startingString += ",";
                        }
                        else if (0 < startingString.length())
                        {
                            startingString += "; ";
                        }
                        startingString += attribute + " " + comp + " " + value;
                        mruFilterString += "<p>" + attribute + " " + comp + " " + value + "</p>";
                    }
                }
            }

            if (mappedParams != null && mappedParams.length > 0)
            {
                Element mappedCriteria = null;

                for (int i = 0; i < mappedParams.length; i++)
                {
                    String value = mappedParams[i].getValue();
                    String comp = mappedParams[i].getOperator();
                    String attribute = designContextRegistry.getString(mappedParams[i].getName() + ".TITLE", mappedParams[i].getName());
                    if (attribute != null && attribute.length() > 0)
                    {
                        if (value == null || value.equals("") || value.equals(" "))
                        {
                            value = " ";
                        }

                        if (null == mappedCriteria)
                        {
                            mappedCriteria = xmlDoc.createElement("MappedAttributeCriteria");
                            criteriaElement.appendChild(mappedCriteria);
                            mruFilterString += "<p>Mapped Attribute Criteria:</p>";
                        }
                        Element mappedElement = xmlDoc.createElement("MappedAttribute");

                        mappedElement.setAttribute("name", attribute);
                        mappedElement.setAttribute("comparator", comp);
                        mappedElement.setAttribute("value", value);
                        mappedCriteria.appendChild(mappedElement);

                        if (0 < i)
                        {
                            startingString += ",";
                        }
                        else if (0 < startingString.length())
                        {
                            startingString += "; ";
                        }
                        startingString += attribute + " " + comp + " " + value;
                        mruFilterString += "<p>" + attribute + " " + comp + " " + value + "</p>";
                    }
                }
            }

            if (classParams != null && classParams.length > 0)
            {
                Element classCriteria = null;

                for (int i = 0; i < classParams.length; i++)
                {

                    IMANAdhocQueryClause clause = classParams[i].getAdhocQryClause();
                    IMANClass clazz = classParams[i].getICSClass();

                    String attribute = clause.getAttributeName();
                    String classAttribute = clause.getDisplayName();

                    String value = clause.getValue();
                    String comp = clause.getMathOperator();
                    String operator = clause.getLogicalOperator();

                    if (attribute != null && attribute.length() > 0)
                    {
                        if (value == null || value.equals("") || value.equals(" "))
                        {
                            value = " ";
                        }
                        if (null == classCriteria)
                        {
                            classCriteria = xmlDoc.createElement("InClassCriteria");
                            mruFilterString += "<p>InClass Criteria:</p>";
                        }
                        Element classElement = xmlDoc.createElement("Property");

                        classElement.setAttribute("operator", operator);
                        // The XML stores the class name from getClassName, while the display
                        // strings use the class object's own string form.
                        classElement.setAttribute("class", clazz.getClassName());
                        classElement.setAttribute("attributeType", attribute);
                        classElement.setAttribute("comparator", comp);
                        classElement.setAttribute("value", value);
                        classCriteria.appendChild(classElement);

                        if (0 < i)
                        {
                            startingString += ",";
                        }
                        else if (0 < startingString.length())
                        {
                            startingString += "; ";
                        }
                        startingString += operator + " " + clazz + "." + classAttribute + " " + comp + " " + value;
                        mruFilterString += "<p>" + operator + " " + clazz + "." + classAttribute + " " + comp + " " + value + "</p>";
                    }
                }
                // The in-class element is attached only after the loop and only if some clause was
                // kept, so no empty InClassCriteria element is written.
                if (null != classCriteria)
                {
                    criteriaElement.appendChild(classCriteria);
                }
            }

            if (savedQueryParam != null)
            {
                IMANComponentQuery savedQuery = savedQueryParam.getSavedQuery();
                String[] queryClauses = savedQueryParam.getSavedQueryClauses();
                String[] queryClauseValues = savedQueryParam.getSavedQueryClauseValues();
                Element savedQueryCriteria = xmlDoc.createElement("SavedQueryCriteria");

                savedQueryCriteria.setAttribute("uid", savedQuery.getUid());
                savedQueryCriteria.setAttribute("name", savedQuery.toString());
                criteriaElement.appendChild(savedQueryCriteria);

                if (0 < startingString.length())
                {
                    startingString += "; ";
                }
                startingString += savedQuery + ":";
                mruFilterString += "<p>" + savedQuery + " Criteria:</p>";

                // Values are matched to clauses by index, so the values array must be at least as
                // long as the clause array.
                if (queryClauses != null && queryClauses.length > 0 && queryClauseValues != null && queryClauseValues.length > 0)
                {
                    for (int i = 0; i < queryClauses.length; i++)
                    {
                        if (queryClauses[i] != null && queryClauses[i].length() > 0)
                        {
                            if (queryClauseValues[i] == null || queryClauseValues[i].equals("") || queryClauseValues[i].equals(" "))
                            {
                                queryClauseValues[i] = " ";
                            }

                            Element savedQueryClause = xmlDoc.createElement("Clause");

                            savedQueryClause.setAttribute("name", queryClauses[i]);
                            savedQueryClause.setAttribute("value", queryClauseValues[i]);
                            savedQueryCriteria.appendChild(savedQueryClause);

                            if (0 < i)
                            {
                                startingString += ",";
                            }
                            startingString += queryClauses[i] + ":" + queryClauseValues[i];
                            mruFilterString += "<p>" + queryClauses[i] + ":" + queryClauseValues[i] + "</p>";
                        }
                    }
                }
                // DOM appendChild first detaches a node that is already in the tree, so this
                // leaves one SavedQueryCriteria element, still the last child.
                criteriaElement.appendChild(savedQueryCriteria);
            }

            // Add target BOMLines if there.
            IMANComponentBOMLine[] targetBOMLines = pseSearchCriteria.getTargetBOMLines();
            String targetstr = "";

            if (targetBOMLines != null && targetBOMLines.length > 0)
            {
                targetstr = "<p>Target BOMLines</p>";
                for (int ii = 0; ii < targetBOMLines.length; ii++)
                {
                    // A line whose item cannot be read is skipped, so one failing line drops only
                    // its own entry.
                    try
                    {
                        targetstr += "<p>" + targetBOMLines[ii].getItem() + "</p>";
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            // With no XML declaration and no indenting, the XML string is a single-line
            // RDVSearchCriteria fragment.
            OutputFormat of = new OutputFormat();

            of.setVersion("1.0");
            of.setOmitXMLDeclaration(true);
            of.setIndenting(false);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();

            XMLSerializer ser = new XMLSerializer();

            ser.setOutputFormat(of);
            ser.setOutputByteStream(bs);
            ser.serialize(criteriaElement);
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            xmlFilterString = bs.toString();
            // Target BOM lines appear only in the HTML description, never in the summary text or
            // the XML.
            mruFilterString += targetstr + "</body></html>";
        }
        catch (Exception e)
        {
            // After a failure the method carries on, so the returned entries can hold partial
            // text, a null XML string and unclosed HTML.
            RDVUtilities.dumpObject(e);

            String mess = designContextRegistry.getString("failedWhileApplyingFiltersToMRUButton", "Failed while applying Filters to MRUButton");
            // The method name is added to the dialog title only when debugging is on.
            String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") + (!(debug) ? "" : "[" + this.getClass() + ".getAppliedFilter()]");

            // The message box is posted later on the Swing event thread instead of being shown
            // from inside this method.
            SwingUtilities.invokeLater(new MessageBoxPoster(desktop, mess, null, title, 3));
        }

        // Every entry is added only when processCriteria is set; otherwise an empty vector is
        // returned and updateMRUButton adds nothing to the MRU button.
        if (processCriteria)
        {
            // A preference value that is not a number makes parseInt throw here, outside the try
            // block, so the exception leaves this method.
            String pref = rdvUtil.getPreferenceString(app.getClass().getName() + ".NumberOfMRUEntries", "5");

            if (pref != null)
            {
                this.purgeLimitOfMRUButton = Integer.parseInt(pref);
            }
            // A limit of zero is replaced by 5, so the MRU button always keeps at least one entry.
            if (this.purgeLimitOfMRUButton == 0)
            {
                this.purgeLimitOfMRUButton = 5;
            }

            // The order of these four entries is positional: summary text, XML criteria, HTML
            // description, then the criteria object itself.
            components.add(startingString);
            components.add(xmlFilterString);
            components.add(mruFilterString);
            components.add(pseSearchCriteria);
        }
        return components;
    }
    
	
	/**
	 * Sets the application's target components from the rows selected in the four tables;
	 * with no selected rows all target and background appearances are used.
	 */
	private final void setTargetComponents() 
	{
		long start = 0;
		if ( debug )
		{
			start = System.currentTimeMillis();
			Debug.println( getClass().getName() + ".setTargetComponents start" );
		}
		
		//get the selected rows for each of the tables
		int [] targetAppearanceInstallationTableSelectedRows = targetAppearanceInstallationTable.getSelectedRows();
		int [] backgroundAppearanceInstallationTableSelectedRows = backgroundAppearanceInstallationTable.getSelectedRows();
		
		int [] targetAppearanceBOMLineTableSelectedRows = targetAppearanceTable.getSelectedRows();
		int [] backgroundAppearanceBOMLineTableSelectedRows = backgroundAppearanceTable.getSelectedRows();
		
		int arrayLength = targetAppearanceBOMLineTableSelectedRows.length + backgroundAppearanceBOMLineTableSelectedRows.length +
		                  targetAppearanceInstallationTableSelectedRows.length + backgroundAppearanceInstallationTableSelectedRows.length;
		if ( arrayLength > 0 )
		{
			// Order of the result is target rows, background rows, target installation rows, then
			// background installation rows. Null lines are skipped, so the array can be shorter
			// than arrayLength.
			Vector temporaryTableRowComponents = new Vector( arrayLength );
			for ( int i = 0; i < targetAppearanceBOMLineTableSelectedRows.length; ++i ) 
			{
				// Selected row indices index straight into the backing vectors, so each vector
				// must keep the same order and length as its table's rows.
				IMANComponentBOMLine bomLine = (IMANComponentBOMLine) targetAppearanceBOMLines.get( targetAppearanceBOMLineTableSelectedRows[i] );  
				if ( null != bomLine )
				{
					temporaryTableRowComponents.add( bomLine );
				}
			}

			for ( int i = 0; i < backgroundAppearanceBOMLineTableSelectedRows.length; ++i ) 
			{
				IMANComponentBOMLine bomLine = (IMANComponentBOMLine) backgroundAppearanceBOMLines.get( backgroundAppearanceBOMLineTableSelectedRows[i] );  
				if ( null != bomLine )
				{
					temporaryTableRowComponents.add( bomLine );
				}
			}

			for ( int i = 0; i < targetAppearanceInstallationTableSelectedRows.length; ++i ) 
			{
				IMANComponentBOMLine bomLine = (IMANComponentBOMLine) targetAppearanceInstallationBOMLines.get( targetAppearanceInstallationTableSelectedRows[i] );  
				if ( null != bomLine )
				{
					temporaryTableRowComponents.add( bomLine );
				}
			}

			for ( int i = 0; i < backgroundAppearanceInstallationTableSelectedRows.length; ++i ) 
			{
				IMANComponentBOMLine bomLine = (IMANComponentBOMLine) backgroundAppearanceInstallationBOMLines.get( backgroundAppearanceInstallationTableSelectedRows[i] );  
				if ( null != bomLine )
				{
					temporaryTableRowComponents.add( bomLine );
				}
			}
			
			this.selectedAppearanceBOMLines = (IMANComponentBOMLine[])temporaryTableRowComponents.toArray( new IMANComponentBOMLine[ temporaryTableRowComponents.size() ] );

			//Setting the targetComponents as selected by the user 
			app.setTargetComponents( this.selectedAppearanceBOMLines );
			if ( null != proximityComboBox )
			{
				// Proximity is disabled only when the selection ends up empty, which here can only
				// happen when every selected row maps to a null line.
				if ( null != selectedAppearanceBOMLines && 0 == selectedAppearanceBOMLines.length )
				{
					proximityComboBox.setEnabled( false );
				}
				else
				{
					proximityComboBox.setEnabled( true );
				}
			}
			
			previousPanelContextConfigurationPanel.setRemoveAndReplaceButton( this.selectedAppearanceBOMLines );
		}
		else
		{
			// If no rows are selected, disable the Remove, Replace and Update VC buttons. Also update the Design Context Toolbar
			DesignContextApplicationMenuBar menubBar = (DesignContextApplicationMenuBar)app.getApplicationMenuBar();
			menubBar.getRemoveMenuItem().setEnabled( false );
			menubBar.getReplaceMenuItem().setEnabled( false );
			menubBar.getUpdateVCMenuItem().setEnabled( false );

			DesignContextApplicationToolBar toolBar = (DesignContextApplicationToolBar)app.getApplicationToolBar();
			toolBar.getRemoveButton().setEnabled( false );
			toolBar.getReplaceButton().setEnabled( false );
			toolBar.getUpdateVarConOnOccsButton().setEnabled( false );
			toolBar.updateDesignContextToolBar();
			setTargetComponentsAll();
		}
		// Labels are refreshed after either branch, so they always reflect the current vectors.
		targetAppearanceTableLabel.setText( getTargetAppearanceTableLabelText());
		targetAppearanceInstallationTableLabel.setText( getTargetAppearanceInstallationTableLabelText());
		backgroundAppearanceTableLabel.setText( getBackgroundAppearanceTableLabelText());
		backgroundAppearanceInstallationTableLabel.setText( getBackgroundAppearanceInstallationTableLabelText());

			if ( debug )
			{
				Debug.println( getClass().getName() + ".setTargetComponents end: millis: " + 
					           ( System.currentTimeMillis() - start ));
			}
		}

	
	/**
	 * Uses all target and background appearances as target components.
	 */	
	private final void setTargetComponentsAll()
	{
		// The application gets target plus background lines, while selectedAppearanceBOMLines
		// holds only the target lines. With 3 target and 2 background lines, the application gets
		// 5 and getBOMLines() returns 3.
		IMANComponentBOMLine[] bomLines =
			new IMANComponentBOMLine[targetAppearanceBOMLines.size() + backgroundAppearanceBOMLines.size()];
		
		this.selectedAppearanceBOMLines = new IMANComponentBOMLine[targetAppearanceBOMLines.size()];
		
		int index = 0;
			
		for ( int i = 0; i < targetAppearanceBOMLines.size(); ++i ) 
		{
			this.selectedAppearanceBOMLines[i] = (IMANComponentBOMLine) targetAppearanceBOMLines.get( i );
			bomLines[index++] = (IMANComponentBOMLine) targetAppearanceBOMLines.get( i );
		}
		
		for ( int i = 0; i < backgroundAppearanceBOMLines.size(); ++i ) 
		{
			bomLines[index++] = (IMANComponentBOMLine) backgroundAppearanceBOMLines.get( i );
		}
		
		//Setting the targetComponents to target and background BOMlines
		app.setTargetComponents( bomLines );	
		if ( null != this.proximityComboBox )
		{
			// Proximity depends only on the target lines. With no target lines it is disabled even
			// if background lines exist.
			if ( null != selectedAppearanceBOMLines && 0 == selectedAppearanceBOMLines.length )
			{
				this.proximityComboBox.setEnabled( false );
			}
			else
			{
				this.proximityComboBox.setEnabled( true );
			}
		}
	}

	
	/**
	 * Resets all related potential exposed fields, reloads rows, etc.
	 * @param criteriaVector
	 *        the target appearance BOM lines
	 * @param aPSEApp
	 *        PSE application, or null to look it up or create it
	 */	
	public void resetFilterConfigurationPanel ( Vector criteriaVector,
	                                            PSEApplication aPSEApp )
	{
		try
		{
			if ( targetAppearanceBOMLines != null )
			{

				targetAppearanceBOMLines.removeAllElements();
				targetAppearanceInvariantKeys.removeAllElements();
				
				
			}
			
			if ( targetAppearanceInstallationBOMLines != null )
			{
				targetAppearanceInstallationBOMLines.removeAllElements();
			}

			// This is a shallow copy. Later changes to criteriaVector do not change this list, but
			// both share the same BOM line objects.
			targetAppearanceBOMLines = (Vector) criteriaVector.clone();

			if ( backgroundAppearanceBOMLines != null )
			{
				backgroundAppearanceBOMLines.removeAllElements();
				backgroundAppearanceInvariantKeys.removeAllElements();
			}
			
			if ( backgroundAppearanceInstallationBOMLines != null )
			{
				backgroundAppearanceInstallationBOMLines.removeAllElements();
			}
					
			//Back up the Variant Rule of the BOM window of the selected product context.
			if ( previousPanelContextConfigurationPanel != null )
			{
				productContextRevisionRuleObject = previousPanelContextConfigurationPanel.selectedProductContextRevRuleObject;
				this.currentBOMWindow = productContextRevisionRuleObject.getBOMPanel().getBOMWindow();
				
				try
				{
					// The copy keeps the window's rule as it was before filtering, and it is
					// passed to getVariantOptions below. If fetching it fails, a message is shown
					// and the reset carries on.
					varRuleBackup = null;
					IMANComponentVariantRule windowRule = currentBOMWindow.askVariantRule();
					if ( windowRule != null )
					{
						varRuleBackup = windowRule.copy();
					}
					
					if ( debug && varRuleBackup != null )
					{
						DesignContextApplication.printVariantRule( varRuleBackup );
					}
				}
				catch ( Exception e1 )
				{
					RDVUtilities.dumpObject( e1 );
					
					final String message = designContextRegistry.getString(
						"failedToGetTheVariantRuleAndSaveAsBackUp",
						"Failed to get the VariantRule while resetting ThirdScreen" );
					
					final String dialogTitle =
						  designContextRegistry.getString( "com.velnerix.iman.designcontext.DesignContextApplication.TITLE" )
						+ ":" + 
						designContextRegistry.getString( "filterConfigLabel.TITLE" ) +
						  (!debug ? "" : 
							  ("[" + getClass() + ".resetFilterConfigurationPanel()]"));
												
					// The dialog is posted later on the event thread rather than shown in the
					// middle of the reset.
					SwingUtilities.invokeLater(
						new MessageBoxPoster( desktop, message, null,
							dialogTitle, 3 ) );
				}
			}
			
			IMANComponentBOMLine[] targetBomLines = new IMANComponentBOMLine[criteriaVector.size()];
			targetBomLines = (IMANComponentBOMLine[])criteriaVector.toArray(targetBomLines);
			
			// Keys are taken as parallel to targetBomLines, one per line. Null keys and keys
			// already present are skipped, so the key vector has no duplicates.
			String[] invkeys = rdvUtil.getInvariantKeys( targetBomLines );
			for ( int i = 0; i < targetBomLines.length; ++i )
			{
				if ( null != invkeys[i] && !targetAppearanceInvariantKeys.contains(invkeys[ i ]))
				{
					targetAppearanceInvariantKeys.add( invkeys[i] );
				}
			}
			// Turn off option during a refresh
			variantRuleArray = null;

			if (criteriaVector.size() > 0 )
			{
				String thresholdString = rdvUtil.getPreferenceString(
					"PortalDesignContextSetVariantRulesMaxTargetAppearances", "20" );
				
				// The preference must be numeric. Otherwise the exception lands in the outer catch
				// and the rest of the reset is skipped.
				int threshold = new Integer( thresholdString );

				// Overlay variants are only offered for small target sets. With the default of 20,
				// 25 target lines disable the check box.
				if ( criteriaVector.size() <= threshold )
				{
					final IMANComponentVariantRule variantFilter = null;
					
					IMANComponentVariantOption[] variantOptions =
						app.getVariantOptions( (IMANComponentBOMLine[])targetAppearanceBOMLines.toArray(new IMANComponentBOMLine[ criteriaVector.size() ]), varRuleBackup);
											
					int variantOptionLength = ( variantOptions != null ) ? variantOptions.length : 0;
					
					
					/* 
					 * In overlay mode "0" the maximum number of variant options
					 * is taken from a preference.
					 */ 
					
					String variantOverlayMode = rdvUtil.getPreferenceString( "RDV_variant_overlays_mode", "0" );
	
					// In mode "0" the option count is capped by a preference. In any other mode
					// the limit is the count itself, so only a null or empty option list disables
					// overlays. For example, 7 options with the default cap of 6 disables overlays
					// in mode "0", but not in other modes.
					if ( variantOverlayMode.equals( "0" ))
					{
						thresholdString = rdvUtil.getPreferenceString(
							"PortalDesignContextSetVariantRulesMaxVariantRules", "6" );
						
						variantOptionLength = new Integer( thresholdString );
					}
					
					if ( variantOptions == null || variantOptions.length == 0 || variantOptions.length > variantOptionLength )
					{
						needVooVariantRules = false;
						validOverlaysCheckBox.setEnabled( false );
						validOverlaysCheckBox.setSelected( false );					
					}
					else
					{
						validOverlaysCheckBox.setEnabled( true );
						validOverlaysCheckBox.setToolTipText( designContextRegistry.getString(
							"selectToCalculateOverlayVariants.TIP" , "Select to calculate overlay variants"));
						needVooVariantRules = true;
						
						// After a reset the overlay box is never left selected. It is only enabled
						// when the options fall within the limit.
						if ( validOverlaysCheckBox.isSelected() )
						{
							validOverlaysCheckBox.setSelected( false );
						}
					}
				}
				else
				{
					needVooVariantRules = false;
					validOverlaysCheckBox.setEnabled( false );				
					validOverlaysCheckBox.setSelected( false );
				}

			}			
			else
			{
				needVooVariantRules = false;
				validOverlaysCheckBox.setEnabled( false );				
				validOverlaysCheckBox.setSelected( false );
			}
						
			if ( aPSEApp == null )
			{
				// An already loaded PSE application is reused. Otherwise one is created and
				// registered with the desktop so that later lookups find it.
				if ( desktop.getApplicationManager().isApplicationLoaded( "com.velnerix.iman.pse.PSEApplication" ) )
				{
					pseApp = (PSEApplication) desktop.getApplicationManager().askApplication( "com.velnerix.iman.pse.PSEApplication" );
				}
				else
				{
					pseApp = new PSEApplication( desktop );
					desktop.addApplication( pseApp );
				}
			}
			else
			{
				pseApp = aPSEApp;
			}
	
			//first reset MyWIP, GroupWIP and WIP
			if (myWipCheckBox.isSelected())
			{
				myWipCheckBox.doClick();
			}
			else if (groupWipCheckBox.isSelected())
			{
				groupWipCheckBox.doClick();
			}
			else if ( wipCheckBox.isSelected())
			{
				wipCheckBox.doClick();                
			}
			
            if ( !updateButton.isEnabled() )
            {
            	updateButton.setEnabled( true );
            }
            if ( !backButton.isEnabled() )
            {
            	backButton.setEnabled( true );
            }                     
			// The tables are rebuilt before the proximity preselection, which works on
			// targetBomLines taken from criteriaVector.
			updateTables( null );
			
			//Set the preselected proximity value for the target lines
			app.setPreselectedProximityValue(targetBomLines, proximityFilterRangeInt, proximityFilterAccuracyFloat);

            updateButton.setEnabled( true );

            backButton.setEnabled( true );

            if ( pseAppClosed )
            {
            	pseAppClosed = false;
            }                 

			// criteriaSCOVector must already exist. A null here goes to the outer catch, and the
			// filter panels below are then not cleared.
			criteriaSCOVector.removeAllElements();
			
			// Each filter panel stops editing before its clauses are removed.
			if ( attributeFilterPanel != null )
			{
				attributeFilterPanel.stopEditing();
				attributeFilterPanel.removeAllClauses();
			}

			if ( zoneFilterPanel != null )
			{
				zoneFilterPanel.stopEditing();
				zoneFilterPanel.removeAllClauses();
			}

			if ( mappedAttributeSearchPanel != null )
			{
				mappedAttributeSearchPanel.stopEditing();
				mappedAttributeSearchPanel.removeAllClauses();
			}

			if ( null != fbtPanel )
			{
				fbtPanel.clear();
			}

			if ( null != searchPanel )
			{
				if ( null != searchPanel.getSearchCriteriaPanel() )
				{
					searchPanel.getSearchCriteriaPanel().clear();
				}
			}
		}
		catch (Exception ie)
		{
			// Any failure ends the reset at that step. Steps after it are not run, and the user is
			// told through a posted dialog.
			RDVUtilities.dumpObject( ie );				
			final String message = designContextRegistry.getString(
				"failedInResetFilterConfigurationPanelMethod", "Failed while resetting the Third screen" );
			
			final String dialogTitle =
				  designContextRegistry.getString( "com.velnerix.iman.designcontext.DesignContextApplication.TITLE" )
				+ ":" + 
				designContextRegistry.getString( "filterConfigLabel.TITLE" ) +
				  (!debug ? "" : 
					  ("[" + getClass() + ".resetFilterConfigurationPanel()]"));
												
			SwingUtilities.invokeLater(
				new MessageBoxPoster( desktop, message, null,
					dialogTitle, 3 ) );
		}
	}
	
	
	
	/**
	 * Returns true if any of the WIP check boxes are selected.
	 */		
	protected final boolean isWIPActive()
	{
		return myWipCheckBox.isSelected() 
		    || groupWipCheckBox.isSelected()
		    || wipCheckBox.isSelected();
	}
	
	/**
	 * Returns the selected appearance BOM lines.
	 *
	 * @return  selected appearance BOM lines.
	 **/
	protected final IMANComponentBOMLine [] getBOMLines()
	{
		return selectedAppearanceBOMLines;
	}

	/**
	 * Returns a list of target BOM lines.
	 */	
	protected final IMANComponentBOMLine [] getTargetBOMLines()
	{
		// Returns a new array. Changing it does not affect the panel.
		return (IMANComponentBOMLine[])targetAppearanceBOMLines.toArray( new IMANComponentBOMLine[targetAppearanceBOMLines.size()]);
	}
	
	/**
	 * Returns a list of background BOM lines.
	 */
	protected final IMANComponentBOMLine [] getBackgroundBOMLines()
	{
		return (IMANComponentBOMLine[])backgroundAppearanceBOMLines.toArray( new IMANComponentBOMLine[backgroundAppearanceBOMLines.size()]);
	}

	/**
	 * Returns the vector of background BOM lines.
	 */	
	public Vector getBackGroundBOMLines()
	{
		// Returns the panel's own vector, not a copy, so changes made by a caller change this
		// panel's background list.
		return this.backgroundAppearanceBOMLines;
	}
	
	/**
	 * Returns the vector of background installation BOM lines.
	 */	
	public Vector getBackGroundInstallationBOMLines()
	{
		// Also the live vector, not a copy.
		return this.backgroundAppearanceInstallationBOMLines;
	}
	
	/**
	 * Returns the current BOM window.
	 *
	 * @return  the current BOM window.
	 **/
	protected final IMANComponentBOMWindow getBOMWindow()
	{
		return currentBOMWindow;
	}

	/**
	 * Selects the given proximity value in the proximity combo box, inserting it
	 * at the top if it is not there yet. A value larger than the last entry
	 * shows a message asking for a different proximity.
	 */
	protected void setPreselectedProximityValue ( double value )
	{
		Double doubleValue = new Double( value );
		int numItems = proximityComboBox.getItemCount();

		// The last combo entry must be a Double. A value above it only queues a message. The value
		// is still inserted and selected below.
		if ( value > ((Double)proximityComboBox.getItemAt( numItems - 1 )).doubleValue())
		{
			//show message to choose a different proximity value
			showBiggerProximityMessage( session );
		}

		// Insert current value into the combo box if it's not already there.
		boolean hasbeenFound = false;

		// Every entry of the combo is scanned.
		for ( int i = 0; i < proximityComboBox.getItemCount(); i++ )
		{
			if ( proximityComboBox.getItemAt( i ).equals( doubleValue ))
			{
				hasbeenFound = true;
				break;
			}
		}
		
		if ( hasbeenFound == false )
		{
			// New values go to the top of the list, ahead of the preset ones.
			proximityComboBox.insertItemAt( doubleValue, 0 );
		}

		proximityComboBox.setSelectedItem( doubleValue );

	}


	/**
	 * Copies the MRU list of the MRU button and saves it through the application.
	 *
	 * saveEntriesToMRU
	 */
	protected void saveEntriesToMRU()
	{
		// The entries are copied into a fresh vector, so the saved list does not change if the
		// button's list changes later.
		Vector mruStringCollection = new Vector();
		try
		{
			Vector mruContentVector = mruButton.getMRUList();

			for ( int i = 0; i < mruContentVector.size(); i++ )
			{
				mruStringCollection.add( mruContentVector.elementAt( i ));
			}
		}
		catch ( Exception e )
		{
			// If the list cannot be read, nothing is saved and no message is shown.
			RDVUtilities.dumpObject( e );
			return;
		}
		
		app.saveMRUEntries( mruStringCollection, this, mruButton.getPurgeLimit());
	}

	/**
	 * Reads the stored MRU entries, parses each XML entry into a search criteria
	 * and adds it to the MRU button.
	 */
	private void populateMRUEntries()
	{
		DesignContextMRUObject mruObject = app.readMRUEntries( session, this );

		if ( mruObject == null )
		{
			return;
		}
				
		// The purge limit is set before any entries are added to the button.
		mruButton.setPurgeLimit( mruObject.getPurgeLimit());	
			
		String [] stringEntries = mruObject.getStrings();

		if ( stringEntries == null || stringEntries.length <= 0 )
		{
			return;
		}

		for ( int i = 0; i < stringEntries.length; i++ )
		{
			// Entries are skipped rather than failing the whole load when the factory is missing
			// or an entry is null or empty.
			if ( xmlParserFactory == null || stringEntries[i] == null || stringEntries[i].length() == 0 )
			{
				continue;
			}
				
			try
			{
				// A new reader is made for each entry, so one bad entry cannot leave state behind
				// for the next.
				XMLReader xmlReader =
					xmlParserFactory.newSAXParser().getXMLReader();
				// Do not resolve external entities of stored entries
				xmlReader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				xmlReader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

				XMLSearchCriteriaHandler criteriaHandler = new XMLSearchCriteriaHandler();
				xmlReader.setContentHandler( criteriaHandler );

				StringReader stringReader = new StringReader( stringEntries[i] );
				xmlReader.parse( new InputSource( stringReader ));

				PSESearchCriteria criteria = criteriaHandler.getSearchCriteria();
			
				if ( criteria != null )
				{
					// The flag is true only while this single criteria is added to the button.
					processCriteria = true;
					updateMRUButton( criteria );
					processCriteria = false;
				}
			}
			catch ( Exception e )
			{
				RDVUtilities.dumpObject( e );	
					
				final String message = designContextRegistry.getString(
					"failedWhileUpdatingMRUButton", "Failed While Updating MRUButton" );
					
				// Chars 1 to 3 of the value are compared. With the default "V10" this gives "10"
				// and no dialog is shown, while "V11" would show one. The value must have at least
				// three characters.
				final String internalVersion = designContextRegistry.getString(
					"InternalVersion", "V10" );
				//show MessageBox only for versions other than V10
				if ( !internalVersion.substring( 1,3 ).equals( "10" ) )
				{					
					final String dialogTitle =
						designContextRegistry.getString( "com.velnerix.iman.designcontext.DesignContextApplication.TITLE" )
						+ ":" + 
						designContextRegistry.getString( "filterConfigLabel.TITLE" ) +
						(!debug ? "" : 
							("[" + getClass() + ".populateMRUEntries()]"));
							
					SwingUtilities.invokeLater(
						new MessageBoxPoster( desktop, message, null,
							dialogTitle, 3 ) );
				}
			}
		}
	}


	/**
	 * Queues the refresh screen operation on the session.
	 */
	public void startRefreshScreenOperation ( IMANSession session)
	{
		// The operation is queued on the session rather than run at once, so it runs in the
		// session's order.
		session.queueOperation( new RefreshScreenOperation( session ));
	}
	
	/**
	 * Queues the PSE selection operation on the session.
	 */
	public void startPSESelectionOperation( IMANSession session)
	{
		session.queueOperation( new PSESelectionOperation( session));
	}

	/**
	 * Queues an operation that tells the user to select a different
	 * proximity value.
	 */
	private void showBiggerProximityMessage( IMANSession session)
	{
		// Queued on the session like the other operations, so the message follows the work already
		// queued.
		session.queueOperation( new ShowBiggerProximityMessageOperation( session ));
	}

	/**
	 * Sets the tabbed panel holding the filter panels.
	 * 
	 * setTabbedPaneInformation
	 * 
	 * @param ptp
	 *            the parent tabbed pane
	 */
	public void setTabbedPaneInformation( FilterTabbedPanel ptp)
	{
		this.filterTabbedPanel = ptp;
	}

	public String getCurrentRevisionRule()
	{
		return this.currentRevisionRule;
	}   

	/**
	 * Scroll and Select Target Appearances in tables.
	 * 
	 * @param targetComponents
	 *            array of InterfaceAIFComponent
	 * @throws Exception
	 */
	public void selectComponents( InterfaceAIFComponent [] targetComponents) throws Exception
	{
		java.util.Vector tempSelection = null;

		tempSelection = new Vector();

		// installChildren is read by row index below, so it must hold one entry per row of the
		// table.
		IMANComponentBOMLine [] targetApperanceTableBOMLines = (IMANComponentBOMLine[]) targetAppearanceTable.getRowComponents( 0, targetAppearanceTable
				.getRowCount() - 1 );
		java.util.Vector installChildren = app.getInstallationAssemblies( targetApperanceTableBOMLines );

		for ( int i = 0; i < targetAppearanceTable.getRowCount(); ++i )
		{
			for ( int j = 0; j < targetComponents.length; j++ )
			{
				// A row matches when the item or item revision of the row, or of its installation
				// assembly, equals a requested component. A row matching several components is
				// added once for each match.
				if ( ((IMANComponentBOMLine) targetAppearanceTable.getRowComponent( i )).getItem().equals( (Object) targetComponents[j])
						|| ((IMANComponentBOMLine) targetAppearanceTable.getRowComponent( i )).getItemRevision().equals(
								(Object) targetComponents[j])
						|| ( installChildren.elementAt( i ) != null
							&& ( ((IMANComponentBOMLine) installChildren.elementAt( i )).getItem().equals( (Object) targetComponents[j])
							|| ((IMANComponentBOMLine) installChildren.elementAt( i )).getItemRevision().equals( (Object) targetComponents[j]) ) ) )
				{
					tempSelection.add( (Object) targetAppearanceTable.getRowLine( i ));
				}
			}
		}

		DesignContextApplication.setSelectedTableLines( targetAppearanceTable, tempSelection);
		
		Vector tempSelection1 = new Vector();

		// The background table is matched by the same rules as the target table, using its own
		// installation assemblies.
		IMANComponentBOMLine [] targetApperanceTableBOMLines1 = (IMANComponentBOMLine[]) backgroundAppearanceTable.getRowComponents( 0,
				backgroundAppearanceTable.getRowCount() - 1 );
		java.util.Vector installChildren1 = app.getInstallationAssemblies( targetApperanceTableBOMLines1 );

		for ( int i = 0; i < backgroundAppearanceTable.getRowCount(); ++i )
		{
			for ( int j = 0; j < targetComponents.length; j++ )
			{
				if ( ((IMANComponentBOMLine) backgroundAppearanceTable.getRowComponent( i )).getItem().equals( (Object) targetComponents[j])
						|| ((IMANComponentBOMLine) backgroundAppearanceTable.getRowComponent( i )).getItemRevision().equals(
								(Object) targetComponents[j])
						|| ( installChildren1.elementAt( i ) != null
							&& ( ((IMANComponentBOMLine) installChildren1.elementAt( i )).getItem().equals( (Object) targetComponents[j])
							|| ((IMANComponentBOMLine) installChildren1.elementAt( i )).getItemRevision().equals( (Object) targetComponents[j]) ) ) )
				{
					tempSelection1.add( (Object) backgroundAppearanceTable.getRowLine( i ));
				}
			}
		}

		DesignContextApplication.setSelectedTableLines( backgroundAppearanceTable, tempSelection1);
	}

    private void setInClassParameters(IMANAdhocQueryClause[] manualQueryClause, Vector inClassPSEParams) {
        Vector v3 = new Vector();
        int[] tempNamesArray = null;
        String[] tempValuesArray = null;
        IMANClass tempClassObject = null;
        // A null or empty clause array adds nothing to inClassPSEParams.
        if (manualQueryClause != null && manualQueryClause.length > 0) {
            // get class in which search is done
            tempClassObject = (IMANClass) manualQueryClause[0].getClassObject();
            // Clauses are walked from last to first. AND clauses collect in v3, and the next
            // clause with another operator closes the group: it joins v3, and v3 becomes one
            // PSESearchParameter. For example, with [A(OR), B(AND), C(OR)] the result is [C] and
            // then [B, A]. The names in each group come out in reverse array order.
            for (int p = manualQueryClause.length - 1; p >= 0; p--) {
                IMANAdhocQueryClause queryClause = manualQueryClause[p];
                if (queryClause.getLogicalOperator().equalsIgnoreCase("AND")) {
                    v3.addElement(manualQueryClause[p]);
                } else {
                    v3.addElement(manualQueryClause[p]);
                    if (v3.size() == 1) {
                        IMANAdhocQueryClause emptyClause = (IMANAdhocQueryClause) v3.elementAt(0);
                        tempNamesArray = new int[1];
                        tempValuesArray = new String[1];
                        // The attribute name must be a decimal integer string; otherwise
                        // Integer.parseInt throws NumberFormatException, which this method does
                        // not catch.
                        tempNamesArray[0] = Integer.parseInt(emptyClause.getAttributeName());
                        tempValuesArray[0] = emptyClause.getClauseValue();
                    } else {
                        tempNamesArray = new int[v3.size()];
                        tempValuesArray = new String[v3.size()];
                        for (int j = 0; j < v3.size(); j++) {
                            IMANAdhocQueryClause elementAt = (IMANAdhocQueryClause) v3.elementAt(j);
                            tempNamesArray[j] = Integer.parseInt(elementAt.getAttributeName());
                            tempValuesArray[j] = elementAt.getClauseValue();
                        }
                    }
                    inClassPSEParams.addElement(new PSESearchParameter(tempClassObject, tempNamesArray.length, tempNamesArray,
                            tempValuesArray.length, tempValuesArray));

                    // Clear the temp vector for next cycle
                    v3.removeAllElements();
                }
            }
        }
    }

    private void setInClassAttributes(Vector selectedICSClasses, Vector selectedProperties, Vector allClasses, Vector allAttributes) {
        int classCount = selectedICSClasses.size();
        // An empty class selection clears both in-class arrays to null, whatever properties were
        // chosen.
        if (classCount <= 0) {
            inClassViewNames = null;
            inClassProperties = null;
            return;
        } else {
            inClassViewNames = new PSESearchInClassElement[classCount];
        }

        try {
            for (int j = 0; j < classCount; j++) {
                IMANClass tempClass = (IMANClass) selectedICSClasses.elementAt(j);
                String tempName = tempClass.toString();
                String tempViewName = tempClass.getClassName();
                inClassViewNames[j] = new PSESearchInClassElement(tempName, tempViewName);
            }
        } catch (IMANException e) {
            // The first failing class stops the loop, leaving that entry and the rest null. The
            // error is shown on the event thread and the properties are still set.
            SwingUtilities.invokeLater(new MessageBoxPoster(null, e));
        }
        // The properties are copied into a new array sized to the vector, so later changes to the
        // vector do not reach inClassProperties.
        inClassProperties = new ICSProperty[selectedProperties.size()];
        inClassProperties = (ICSProperty[]) selectedProperties.toArray(inClassProperties);
    }

    public void startSCOEvaluationOperation(IMANSession session) {
        // The flag is set before the operation is queued and is never reset here, so each panel
        // queues at most one evaluation.
        if (!scoEvaluated) {
            scoEvaluated = true;
            SCOEvaluationOperation operation = new SCOEvaluationOperation(session);
            session.queueOperation(operation);
        }
    }

    /**
     * Builds a StructureContextObjectStorageObject from the configured search criteria filters, the selected target and
     * background appearances and the variant rule of the previous panel.
     * @return the storage object, or null if building it failed
     */
    public StructureContextObjectStorageObject getStructureContextObjectContent() {
        StructureContextObjectStorageObject scoStorageObj = null;
        // installation BOM lines are not added to the unselected appearances
        boolean includeInstallationLines = false;
        try {
            IMANComponentSearchCriteriaAppearances searchCriteriaDiffSelStateGroup = null;
            IMANComponentSearchCriteriaAppearances appearancesCriteria = null;
            IMANComponentSearchCriteriaAppearances backgroundAppearancesCriteria = null;
            IMANComponentSearchCriteriaGroupingType searchCriteriaGroupType = (IMANComponentSearchCriteriaGroupingType) session
                    .getTypeComponent("ApprSearchCriteriaGroup");
            IMANComponentSearchCriteriaAttributeType searchCriteriaAttributeType = (IMANComponentSearchCriteriaAttributeType) session
                    .getTypeComponent("ApprSearchCriteriaAttribute");
            IMANComponentSearchCriteriaNamedZoneType searchCriteriaNamedZoneType = (IMANComponentSearchCriteriaNamedZoneType) session
                    .getTypeComponent("ApprSearchCriteriaNamedZone");
            IMANComponentSearchCriteriaBoxZoneType searchCriteriaBoxZoneType = (IMANComponentSearchCriteriaBoxZoneType) session
                    .getTypeComponent("ApprSearchCriteriaBoxZone");
            IMANComponentSearchCriteriaPlaneZoneType searchCriteriaPlaneZoneType = (IMANComponentSearchCriteriaPlaneZoneType) session
                    .getTypeComponent("ApprSearchCriteriaPlaneZone");
            IMANComponentSearchCriteriaProximityType searchCriteriaProximityType = (IMANComponentSearchCriteriaProximityType) session
                    .getTypeComponent("ApprSearchCriteriaProximity");
            IMANComponentSearchCriteriaMappedAttributeType searchCriteriaMappedAttributeType = (IMANComponentSearchCriteriaMappedAttributeType) session
                    .getTypeComponent("ApprSearchCriteriaMapAttr");
            IMANComponentSearchCriteriaSavedQueryType searchCriteriaSavedQueryType = (IMANComponentSearchCriteriaSavedQueryType) session
                    .getTypeComponent("ApprSearchCriteriaSavedQry");
            IMANComponentSearchCriteriaInClassType searchCriteriaInClassType = (IMANComponentSearchCriteriaInClassType) session
                    .getTypeComponent("ApprSearchCriteriaInClass");
            IMANComponentSearchCriteriaAppearancesType searchCriteriaAppearancesType = (IMANComponentSearchCriteriaAppearancesType) session
                    .getTypeComponent("ApprSearchCriteriaSlctState");

            // One grouping slot per filter, filled by index p. A null criteriaSCOVector throws
            // here and the method returns null.
            IMANComponentSearchCriteriaGrouping[] searchCriteriaGroupings = new IMANComponentSearchCriteriaGrouping[criteriaSCOVector
                    .size()];
            if (criteriaSCOVector.size() > 0) {
                for (int p = 0; p < criteriaSCOVector.size(); p++) {
                    SearchCriteriaFilter filter = (SearchCriteriaFilter) criteriaSCOVector.elementAt(p);
                    PSESearchCriteria searchCriteriaData = filter.getCriteria();
                    Vector searchCriteriaClauses = new Vector();

                    PSESearchParameter proximitySearchParameter = searchCriteriaData.getProximitySearchParameter();
                    PSESearchParameter[] attributeSearchParameters = searchCriteriaData.getAttributeSearchParameters();
                    PSESearchParameter[] zoneSearchParameters = searchCriteriaData.getZoneSearchParameters();
                    PSESearchParameter[] scoinClassSearchIdsParameter = searchCriteriaData.getSCOInClassSearchIdsParameters();
                    PSESearchParameter[] mappedAttributeSearchParameters = searchCriteriaData.getMappedAttributeSearchParameters();
                    PSESearchParameter savedQueryParameter = searchCriteriaData.getSavedQueryParameter();
                    if (savedQueryParameter != null) {
                        IMANComponentSearchCriteria searchCriteriaQuery = searchCriteriaSavedQueryType.create(searchCriteriaSavedQueryType,
                                savedQueryParameter.getSavedQuery().toString(), savedQueryParameter.getSavedQueryClauses().length,
                                savedQueryParameter.getSavedQueryClauses(), savedQueryParameter.getSavedQueryClauseValues());
                        searchCriteriaClauses.addElement(searchCriteriaQuery);
                    }
                    if (scoinClassSearchIdsParameter != null && scoinClassSearchIdsParameter.length > 0) {
                        Vector scoInClassChildClauses = new Vector();
                        int searchCriteriaFlag = 0;

                        // 0 ignores case, 2 matches case
                        String ignoreCaseOnSearch = rdvUtil.getPreferenceString("IMAN_ignore_case_on_search", "1");
                        // Only the exact string "1" selects flag 0. Any other preference value
                        // gives flag 2.
                        if (ignoreCaseOnSearch.equals("1")) {
                            searchCriteriaFlag = 0;
                        } else {
                            searchCriteriaFlag = 2;
                        }

                        for (int c = 0; c < scoinClassSearchIdsParameter.length; c++) {
                            IMANClass icsClass = scoinClassSearchIdsParameter[c].getICSClass();
                            int icsClassPropertyCount = scoinClassSearchIdsParameter[c].getNoOfUncts();
                            scoInClassChildClauses.addElement(searchCriteriaInClassType.create(searchCriteriaInClassType, icsClass,
                                    searchCriteriaFlag, icsClassPropertyCount, scoinClassSearchIdsParameter[c].getUncts(),
                                    icsClassPropertyCount, scoinClassSearchIdsParameter[c].getUnctValues()));
                        }
                        IMANComponentSearchCriteriaGrouping scoInClassParentGroupClause = searchCriteriaGroupType.create(searchCriteriaGroupType,
                                scoInClassChildClauses.size(), (IMANComponentSearchCriteria[]) scoInClassChildClauses
                                .toArray(new IMANComponentSearchCriteria[scoInClassChildClauses.size()]), RDVUtilities
                                .getSearchCriteriaTokenValue("OR"));
                        searchCriteriaClauses.addElement(scoInClassParentGroupClause);
                    }
                    if (mappedAttributeSearchParameters != null) {
                        for (int k = 0; k < mappedAttributeSearchParameters.length; k++) {
                            IMANComponentSearchCriteria returnedSearchCriteria = searchCriteriaMappedAttributeType.create(
                                    searchCriteriaMappedAttributeType, mappedAttributeSearchParameters[k].getName(),
                                    mappedAttributeSearchParameters[k].getValue(), RDVUtilities
                                            .getSearchCriteriaTokenValue(mappedAttributeSearchParameters[k].getOperator()));
                            searchCriteriaClauses.addElement(returnedSearchCriteria);
                        }
                    }
                    if (attributeSearchParameters != null) {
                        for (int k = 0; k < attributeSearchParameters.length; ++k) {
                            // A row is used only when name, value and operator are all non-empty;
                            // partly filled rows are skipped silently.
                            if ((attributeSearchParameters[k].getName().length() > 0)
                                    && (attributeSearchParameters[k].getValue().length() > 0)
                                    && (attributeSearchParameters[k].getOperator().length() > 0)) {
                                IMANComponentSearchCriteria returnedSearchCriteria = searchCriteriaAttributeType.create(
                                        searchCriteriaAttributeType, attributeSearchParameters[k].getName(),
                                        attributeSearchParameters[k].getValue(), RDVUtilities
                                                .getSearchCriteriaTokenValue(attributeSearchParameters[k].getOperator()));

                                searchCriteriaClauses.addElement(returnedSearchCriteria);
                            }
                        }
                    }
                    if (zoneSearchParameters != null) {
                        for (int x = 0; x < zoneSearchParameters.length; ++x) {
                            if (zoneSearchParameters[x].getName().length() > 0) {
                                // When saved query search is available, the zone name is resolved
                                // to a persistent component and only RDVBoxZone or RDVPlaneZone
                                // types yield a clause. A null component or any other type adds
                                // nothing.
                                if (productContextRevisionRuleObject.getSearchEngine().isSavedQuerySearchAvailable()) {
                                    IMANComponent persComp = getFormPersistentComponent(zoneSearchParameters[x].getName());
                                    if (persComp != null) {
                                        if (persComp.getType().equalsIgnoreCase("RDVBoxZone")) {
                                            // Box and plane zones map their operator with
                                            // getPSESearchTokenValue, while named zones use
                                            // getSearchCriteriaTokenValue.
                                            IMANComponentSearchCriteria returnedBoxZone = searchCriteriaBoxZoneType.create(
                                                    searchCriteriaBoxZoneType, 12, rdvUtil.getBoxZoneCoordinates(persComp), RDVUtilities
                                                            .getPSESearchTokenValue(zoneSearchParameters[x].getOperator()));
                                            searchCriteriaClauses.addElement(returnedBoxZone);
                                        } else if (persComp.getType().equalsIgnoreCase("RDVPlaneZone")) {
                                            IMANComponentSearchCriteria returnedPlaneZone = searchCriteriaPlaneZoneType.create(
                                                    searchCriteriaPlaneZoneType, 6, rdvUtil.getPlaneZoneCoordinates(persComp), RDVUtilities
                                                            .getPSESearchTokenValue(zoneSearchParameters[x].getOperator()));
                                            searchCriteriaClauses.addElement(returnedPlaneZone);
                                        }
                                    }
                                } else {
                                    IMANComponentSearchCriteria returnedSearchCriteria = searchCriteriaNamedZoneType.create(
                                            searchCriteriaNamedZoneType, zoneSearchParameters[x].getName(), RDVUtilities
                                                    .getSearchCriteriaTokenValue(zoneSearchParameters[x].getOperator()));
                                    searchCriteriaClauses.addElement(returnedSearchCriteria);
                                }
                            }
                        }
                    }
                    /*
                     * Proximity Search creation from Selected Target/Background
                     */
					if (proximitySearchParameter != null && proximitySearchParameter.getValue().length() > 0) {
						IMANComponentMEAppearancePathNode[] selectedTargetAppearanceAPNs = null;
						IMANComponentMEAppearancePathNode[] unSelectedTargetAppearanceAPNs = null;
						IMANComponentMEAppearancePathNode[] selectedBackgroundAppearanceAPNs = null;
						IMANComponentMEAppearancePathNode[] unSelectedBackgroundAppearanceAPNs = null;
						/*
						 * Appearance path nodes stored on the filter take precedence over its BOM line selection
						 */
						if ((filter.getSelectedTargetMEAppPathNodes() != null)
								|| (filter.getSelectedBgMEAppPathNodes() != null)) {
							selectedTargetAppearanceAPNs = filter.getSelectedTargetMEAppPathNodes();
							unSelectedTargetAppearanceAPNs = filter.getUnselectedTargetMEAppPathNodes();
							selectedBackgroundAppearanceAPNs = filter.getSelectedBgMEAppPathNodes();
							unSelectedBackgroundAppearanceAPNs = filter.getUnselectedBgMEAppPathNodes();

							int targetSelectedAPNCount = 0;
							int targetUnselectedAPNCount = 0;
							int bgAPNSelectedCount = 0;
							int bgAPNUnSelectedCount = 0;
							if ((selectedTargetAppearanceAPNs != null) && (selectedTargetAppearanceAPNs.length > 0)) {
								targetSelectedAPNCount = selectedTargetAppearanceAPNs.length;
							}
							if ((unSelectedTargetAppearanceAPNs != null) && (unSelectedTargetAppearanceAPNs.length > 0)) {
								targetUnselectedAPNCount = unSelectedTargetAppearanceAPNs.length;
							}
							appearancesCriteria = new IMANComponentSearchCriteriaAppearances();
                            appearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType,
									targetSelectedAPNCount, selectedTargetAppearanceAPNs, targetUnselectedAPNCount,
                                            unSelectedTargetAppearanceAPNs);
                            if ((selectedBackgroundAppearanceAPNs != null)
										&& (selectedBackgroundAppearanceAPNs.length > 0)) {
									bgAPNSelectedCount = selectedBackgroundAppearanceAPNs.length;
								}
							if ((unSelectedBackgroundAppearanceAPNs != null)
								&& (unSelectedBackgroundAppearanceAPNs.length > 0)) {
									bgAPNUnSelectedCount = unSelectedBackgroundAppearanceAPNs.length;
								}
							backgroundAppearancesCriteria = new IMANComponentSearchCriteriaAppearances();
                            backgroundAppearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType, bgAPNSelectedCount,
									selectedBackgroundAppearanceAPNs, bgAPNUnSelectedCount, unSelectedBackgroundAppearanceAPNs);

						} else {
							/*
							 * No path nodes are stored on the filter, so its target and background BOM lines are used
							 */
							Vector selectedTargetAppearanceBomLines = filter.getSelectedTargetBOMLines();
							Vector unSelectedTargetAppearanceBomLines = filter.getUnselectedTargetBOMLines();
							Vector selectedBackgroundAppearanceBomLines = filter.getSelectedBackgroundBOMLines();

							appearancesCriteria = new IMANComponentSearchCriteriaAppearances();
							// With neither targets nor backgrounds selected, all target BOM lines
							// become selected and none unselected. This happens only if targets
							// exist; otherwise the else branch builds the criterion from empty
							// vectors.
							if ((selectedTargetAppearanceBomLines.size() == 0)
									&& (selectedBackgroundAppearanceBomLines.size() == 0)
									&& (targetAppearanceBOMLines.size() > 0)) {
								/*
								 * Nothing is selected, so all target appearances are used
								 */
								selectedTargetAppearanceAPNs = rdvUtil.getBOMLineApns(targetAppearanceBOMLines);
								appearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType,
										selectedTargetAppearanceAPNs.length, selectedTargetAppearanceAPNs, 0, null);
							} else {
								/*
								 * Use the selected and unselected target appearances
								 */

								selectedTargetAppearanceAPNs = rdvUtil.getBOMLineApns(selectedTargetAppearanceBomLines);
								unSelectedTargetAppearanceAPNs = rdvUtil.getBOMLineApns(unSelectedTargetAppearanceBomLines);

                                appearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType,
										selectedTargetAppearanceAPNs.length, selectedTargetAppearanceAPNs,
                                                unSelectedTargetAppearanceAPNs.length, unSelectedTargetAppearanceAPNs);
							}

							/*
							 * Background appearance selection
							 */
							selectedBackgroundAppearanceAPNs = rdvUtil.getBOMLineApns(selectedBackgroundAppearanceBomLines);
							backgroundAppearancesCriteria = new IMANComponentSearchCriteriaAppearances();
							/*
							 * Get BackgroundAppearance parameter form preference
							 */
							if ((rdvUtil.getPreferenceString("DesignContextPickUpNewBackgroundAppearances", "FALSE"))
									.equals("FALSE")) {
                                backgroundAppearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType,
										selectedBackgroundAppearanceAPNs.length, selectedBackgroundAppearanceAPNs, 0, null);
							} else {
								unSelectedBackgroundAppearanceAPNs = rdvUtil.getBOMLineApns(filter
										.getUnselectedBackgroundBOMLines());
                                backgroundAppearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType,
										selectedBackgroundAppearanceAPNs.length, selectedBackgroundAppearanceAPNs,
                                                unSelectedBackgroundAppearanceAPNs.length, unSelectedBackgroundAppearanceAPNs);
							}
						}

						// The proximity value is parsed as a double. A non-numeric value throws
						// NumberFormatException, which the outer catch turns into a null result.
						IMANComponentSearchCriteria returnedProximitySearch = searchCriteriaProximityType.create(
								searchCriteriaProximityType, (new Double(proximitySearchParameter.getValue())).doubleValue(),
								appearancesCriteria, backgroundAppearancesCriteria);
						searchCriteriaClauses.addElement(returnedProximitySearch);

                    }
                    IMANComponentSearchCriteria[] criteriaArray = (IMANComponentSearchCriteria[]) searchCriteriaClauses.toArray(new IMANComponentSearchCriteria[searchCriteriaClauses
                            .size()]);

                    // All clauses of one filter are joined with AND. A filter that yields no
                    // clauses still gives a group with zero members.
                    IMANComponentSearchCriteriaGrouping returnedSearchCriteriaGrouping = searchCriteriaGroupType.create(
                            searchCriteriaGroupType, criteriaArray.length, criteriaArray, RDVUtilities.getSearchCriteriaTokenValue("AND"));

                    searchCriteriaGroupings[p] = returnedSearchCriteriaGrouping;
                }
            }
            /*
             * _______________________Appearance search Query creation Start________________________________
             */

            storeSelectionStates();

            // The selected list is the selected targets followed by the selected backgrounds, with
            // duplicates between those two kept. The IA lines are appended only if not already
            // present.
            Vector TargetBackgroudAppearanceList = (Vector) selectedTargetAppearanceBOMLines.clone();
            TargetBackgroudAppearanceList.addAll(selectedBackgroundAppearanceBOMLines);
            for (int i = 0; i < selectedTargetAppearanceIABOMLines.size(); i++) {
                Object line = selectedTargetAppearanceIABOMLines.get(i);
                if (!TargetBackgroudAppearanceList.contains(line)) {
                    TargetBackgroudAppearanceList.add(line);
                }
            }
            for (int i = 0; i < selectedBackgroundAppearanceIABOMLines.size(); i++) {
                Object line = selectedBackgroundAppearanceIABOMLines.get(i);
                if (!TargetBackgroudAppearanceList.contains(line)) {
                    TargetBackgroudAppearanceList.add(line);
                }
            }

            Vector allSelectedAndUnselectedBackgroundAppearance = (Vector) targetAppearanceBOMLines.clone();
            allSelectedAndUnselectedBackgroundAppearance.addAll(backgroundAppearanceBOMLines);

            // The flag is part of the loop condition, so the body runs only when installation
            // lines are included.
            for (int i = 0; includeInstallationLines && i < targetAppearanceInstallationBOMLines.size(); i++) {
                Object line = targetAppearanceInstallationBOMLines.get(i);
                if (!allSelectedAndUnselectedBackgroundAppearance.contains(line)) {
                    allSelectedAndUnselectedBackgroundAppearance.add(line);
                }
            }
            for (int i = 0; includeInstallationLines && i < backgroundAppearanceInstallationBOMLines.size(); i++) {
                Object line = backgroundAppearanceInstallationBOMLines.get(i);
                if (!allSelectedAndUnselectedBackgroundAppearance.contains(line)) {
                    allSelectedAndUnselectedBackgroundAppearance.add(line);
                }
            }

            // removeAll drops every occurrence of a selected line, so what is left is the
            // unselected lines from the target and background sets.
            allSelectedAndUnselectedBackgroundAppearance.removeAll(TargetBackgroudAppearanceList);

            // When nothing is selected, the two lists swap, so every target and background line
            // counts as selected and none as unselected. For example, with targets {A,B},
            // background {C} and no selection, the selected list becomes {A,B,C} and the
            // unselected list is empty. With only A selected, the selected list is {A} and the
            // unselected list is {B,C}.
            if (0 == TargetBackgroudAppearanceList.size()) {
                Vector temporaryVector = allSelectedAndUnselectedBackgroundAppearance;
                allSelectedAndUnselectedBackgroundAppearance = TargetBackgroudAppearanceList;
                TargetBackgroudAppearanceList = temporaryVector;
            }

            IMANComponentMEAppearancePathNode[] selectedTargetBackgroundAPNs = rdvUtil.getBOMLineApns(TargetBackgroudAppearanceList);
            IMANComponentMEAppearancePathNode[] unselectedAllTargetBackgroundAPNs = rdvUtil
                    .getBOMLineApns(allSelectedAndUnselectedBackgroundAppearance);

            searchCriteriaDiffSelStateGroup = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType, selectedTargetBackgroundAPNs.length,
                    selectedTargetBackgroundAPNs, unselectedAllTargetBackgroundAPNs.length, unselectedAllTargetBackgroundAPNs);

            /*
             * _______________________Appearance search Query creation End________________________________
             */

            Vector groupingCriteriaSearch = new Vector();
            for (int i = 0; i < searchCriteriaGroupings.length; i++) {
                groupingCriteriaSearch.addElement(searchCriteriaGroupings[i]);
            }

            // The selection-state criterion is always appended, even when there are no filters, so
            // the OR group below has at least one member.
            groupingCriteriaSearch.addElement(searchCriteriaDiffSelStateGroup);

            IMANComponentSearchCriteria[] searchCriteriaComps = (IMANComponentSearchCriteria[]) groupingCriteriaSearch
                    .toArray(new IMANComponentSearchCriteria[groupingCriteriaSearch.size()]);

            // The per-filter groups and the selection-state criterion are joined with OR, so a
            // node qualifies if it matches any one of them.
            IMANComponentSearchCriteriaGrouping searchCriteriaGroup = searchCriteriaGroupType.create(searchCriteriaGroupType,
                    searchCriteriaComps.length, searchCriteriaComps, RDVUtilities.getSearchCriteriaTokenValue("OR"));

            IMANComponentVariantRule variantRule = null;
            // Without a previous panel, the storage object gets a null variant rule.
            if (previousPanelContextConfigurationPanel != null) {
                variantRule = previousPanelContextConfigurationPanel.variantRule;
            }
            // Only the background BOM lines are stored as lines; the search criteria group carries
            // the selection state of targets and backgrounds.
            scoStorageObj = new StructureContextObjectStorageObject(null, null, null, null,
                    (IMANComponentBOMLine[]) backgroundAppearanceBOMLines.toArray(new IMANComponentBOMLine[backgroundAppearanceBOMLines
                            .size()]), searchCriteriaGroup, originalRevisionRule, variantRule);
        } catch (Exception ex) {
            // Any exception, runtime ones included, is printed and turns into a null result, so
            // callers must check for null.
            ex.printStackTrace();
            return null;
        }
        return scoStorageObj;
    }


    // Returns the box or plane zone data file of the top-level GDE line named zoneName, or null.
    private IMANComponent getFormPersistentComponent(String zoneName) {

        IMANComponent subCom = null;

        try {

            if(currentBOMWindow != null) {

                IMANComponentBOMLine[] children = null;
                IMANComponentBOMLine topBOMLine = currentBOMWindow.getTopBOMLine();


                if(topBOMLine != null) {

                    AIFComponentContext[] topLevelLines = topBOMLine.getChildren();
                    if(topLevelLines != null)
                        children = new IMANComponentBOMLine[topLevelLines.length];

                    for( int i = 0; ( topLevelLines != null && i < topLevelLines.length ); i++ )
                        children[i] = (IMANComponentBOMLine) topLevelLines[i].getComponent();
                }

                if(children != null && children.length > 0) {

                    Vector vv = new Vector();

                    // Only GDE lines are checked. If several lines match both the name and a zone
                    // type, the last one wins.
                    for(int i = 0; i < children.length; i++) {
                        if(children[i] instanceof  IMANComponentGDELine) {

                            IMANComponent component = children[i].getRelatedComponent("bl_line_object");
                            IMANComponent dataFileComponent =
                                    component.getReferenceProperty("data_file");

                            vv.add(component.toString());

                            // Type names are compared exactly, so only RDVBoxZone and RDVPlaneZone
                            // data files qualify.
                            if( (dataFileComponent.getType().compareTo("RDVBoxZone") == 0 ||
                                    dataFileComponent.getType().compareTo("RDVPlaneZone") == 0) &&
                                    component.getProperty("object_name").equals(zoneName)) {
                                subCom = dataFileComponent;
                            }
                        }
                    }
                }

            } else
                subCom = null;

        } catch(Exception e) {

           // Any exception from the lookups ends in null instead of reaching the caller.
           subCom = null;
        }

        return subCom;
    }

    /**
     * Returns a new array copied from the backing list, in table order. It is never null and is
     * empty when the list is empty. Every element must be a BOMLine or the cast fails.
     */
    protected final IMANComponentBOMLine[] getAllBackgroundAppearances(){

        IMANComponentBOMLine[] allBackgroundBomlines = new IMANComponentBOMLine [backgroundAppearanceBOMLines.size()];

        if(backgroundAppearanceBOMLines.size() == 0)
            return new IMANComponentBOMLine[0];

        for(int i=0; i < backgroundAppearanceBOMLines.size(); i++){
            allBackgroundBomlines[i] = (IMANComponentBOMLine) backgroundAppearanceBOMLines.get(i);
        }
        return allBackgroundBomlines;
    }


    protected final IMANTable getBackgroundAppearanceTable(){
        return backgroundAppearanceTable;
    }

    protected final IMANTable getBackgroundAppearanceInstallationTable(){
        return backgroundAppearanceInstallationTable;
    }

    protected final IMANTable getTargetAppearanceTable(){
        return targetAppearanceTable;
    }

    /**
     * Returns a new array copied from the backing list, in table order. It is never null and is
     * empty when the list is empty.
     */
    public final IMANComponentBOMLine[] getAllTargetAppearances(){

        IMANComponentBOMLine[] allTargetBomlines = new IMANComponentBOMLine [targetAppearanceBOMLines.size()];

        if(targetAppearanceBOMLines.size() == 0)
            return new IMANComponentBOMLine[0];

        for(int i=0; i < targetAppearanceBOMLines.size(); i++){
            allTargetBomlines[i] = (IMANComponentBOMLine) targetAppearanceBOMLines.get(i);
        }

        return allTargetBomlines;
    }

    /**
     * Returns the target appearances followed by the background appearances.
     */
    protected final IMANComponentBOMLine[] getAllTargetAndBackgroundAppearances() {
        int backgroundLen = 0;
        int targetLen = 0;
        int i = 0;

        if (getAllBackgroundAppearances() != null)
            backgroundLen = getAllBackgroundAppearances().length;

        if (getAllTargetAppearances() != null)
            targetLen = getAllTargetAppearances().length;

        // Targets fill the indices from 0 up to targetLen, and background lines follow. For
        // example, 2 targets and 3 background lines give length 5, with the background at 2..4.
        IMANComponentBOMLine[] allBomlines =new IMANComponentBOMLine [targetLen+backgroundLen];
        
        IMANComponentBOMLine[] allTargetComps = getAllTargetAppearances();
        IMANComponentBOMLine[] allBgComps = getAllBackgroundAppearances();
        int allBomlinesCount = 0;
            
        // copy targetstable contents
        for (i=0; i < targetLen; i++) 
        { 
            allBomlines[i] = allTargetComps[i];
            
        }
        // copy background table contents
        for( ; i < backgroundLen+targetLen; i++) 
        { 
            allBomlines[i] = allBgComps[allBomlinesCount]; 
            allBomlinesCount++;
        }
        return allBomlines;

    }

    /**
     * Returns the selected rows of the target and background tables, targets first. Installation
     * tables are not included. Returns null, not an empty array, when nothing is selected or there
     * is no current panel.
     */
    public IMANComponentBOMLine[] getAllSelectedBomlines(){

        // The selection is read from the current panel of filterTabbedPanel, which need not be
        // this instance.
        FilterConfigurationPanel panel = (FilterConfigurationPanel)
                (filterTabbedPanel.getCurrentFilterConfPanel());

        IMANComponentBOMLine[] relatedBOMLine = null;

        if(panel == null)
            return null;

        if(panel != null)
        {

            if(panel.getBackgroundAppearanceTable().getSelectedRowCount() > 0 ||
                    panel.getTargetAppearanceTable().getSelectedRowCount() > 0)
            {

                // Sized from both selected row counts. For example, 2 selected targets and 1
                // selected background line give length 3, with the background line at index 2.
                relatedBOMLine = new IMANComponentBOMLine[panel.getBackgroundAppearanceTable().getSelectedRowCount() +
                        panel.getTargetAppearanceTable().getSelectedRowCount()];

                int i = 0;
                InterfaceAIFComponent[] comps = panel.getTargetAppearanceTable().getSelectedComponents();
                for( ; (comps != null) && (i < comps.length); i++ )
                    relatedBOMLine[i] = (IMANComponentBOMLine)comps[i];

                // Background selections are placed after the target selections, starting at the
                // index i reached above.
                comps = panel.getBackgroundAppearanceTable().getSelectedComponents();
                for( int k = 0; (comps != null) && ( k < comps.length ); k++ ) {
                    relatedBOMLine[i] = (IMANComponentBOMLine) comps[k];
                    i++;
                }

            }
            else
                relatedBOMLine = null;
        }
        return relatedBOMLine;
    }
	
	/*
         * Returns the selected BOM lines of the current panel, or all of its
         * target and background appearances when nothing is selected.
         */
    public IMANComponentBOMLine[] identifyClearanceDBTargets(){
		
        IMANComponentBOMLine[] clearanceDBTargets = null;
        
        IMANComponentBOMLine[] allSelectedBomlines = null;
	
	    FilterConfigurationPanel panel = (FilterConfigurationPanel)
                            (filterTabbedPanel.getCurrentFilterConfPanel());

        // Returns null when the tabbed panel has no current panel.
        if(panel != null)
        {
            allSelectedBomlines = panel.getAllSelectedBomlines();

            if((allSelectedBomlines != null) && (allSelectedBomlines.length > 0))
            {
                // Copies into a new array, so the result does not share the array returned by
                // getAllSelectedBomlines.
                clearanceDBTargets = new IMANComponentBOMLine[allSelectedBomlines.length];
                for(int k = 0; k < allSelectedBomlines.length; k++)
                {
                    clearanceDBTargets[k] = allSelectedBomlines[k];
                 }
            }
            else
            {
                clearanceDBTargets = panel.getAllTargetAndBackgroundAppearances();
            }
       }

        return clearanceDBTargets;
    }

    /**
     * After the sorted table was reordered, brings both backing lists into the new row order
     * and rebuilds the paired table in the same order.
     */
    private void appearanceTableChanged(TableModelEvent e, IMANTable sortedTable, IMANTable pairedTable,
            Vector sortedLines, Vector pairedLines, String errorKey, String errorDefault) {
        // Runs only for a change that spans several rows of a table with at least two rows, which
        // is how a reorder shows up. Single-row updates are ignored.
        if(propagateUpdates && sortedTable.getRowCount() >= 2 && e.getFirstRow() != e.getLastRow()) {
            // Cleared so that rebuilding the paired table below cannot re-enter these handlers. It
            // is set back to true at the end.
            propagateUpdates = false;

            // new row -> old index in the backing list, -1 if not found
            int[] order = new int[sortedTable.getRowCount()];
            for(int row = 0; row < sortedTable.getRowCount(); row++) {
                order[row] = -1;
                for(int k = 0; k < sortedLines.size(); k++) {
                    // Matching is by reference identity, not equals. A row with no matching entry
                    // keeps -1.
                    if((IMANComponentBOMLine) sortedTable.getRow(row).getComponent()
                            == (IMANComponentBOMLine) sortedLines.elementAt(k)) {
                        order[row] = k;
                        break;
                    }
                }
            }

            // The list is cloned so that entries overwritten in place are still read from the old
            // order. Rows marked -1 leave their slot unchanged.
            Vector sortedClone = (Vector) sortedLines.clone();
            for(int row = 0; row < order.length; row++) {
                if(order[row] != -1)
                    sortedLines.setElementAt(sortedClone.get(order[row]), row);
            }
            // The paired list is reordered with the same mapping, so both lists stay index-aligned
            // with the sorted table.
            Vector pairedClone = (Vector) pairedLines.clone();
            for(int row = 0; row < order.length; row++) {
                if(order[row] != -1)
                    pairedLines.setElementAt(pairedClone.get(order[row]), row);
            }

            // The paired table is emptied and sortColumn is called with a null column before the
            // rows are added back in backing-list order.
            pairedTable.removeAllRows();
            pairedTable.sortColumn(null, true);
            try {
                for(int row = 0; row < order.length; row++) {
                    IMANComponentBOMLine line = null;
                    if(order[row] != -1)
                        line = (IMANComponentBOMLine) pairedLines.get(row);
                    // An unmatched row, or a null entry in the paired list, becomes an empty row,
                    // so the row counts of the two tables stay equal.
                    if(line == null)
                        pairedTable.addEmptyRow();
                    else
                        pairedTable.addRow(line);
                }
            } catch(Exception ex) {
                RDVUtilities.dumpObject(ex);
                String message = designContextRegistry.getString(errorKey, errorDefault);
                String title = (new StringBuffer())
                        .append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
                        .append(":").append(designContextRegistry.getString("filterConfigLabel.TITLE"))
                        .append(!debug ? "" : "[appearanceTableChanged()]").toString();
                // The message box is posted after the current event completes. Severity 3 is
                // passed through to MessageBox.post.
                SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 3));
            }
            // Restored after the rebuild whether it succeeded or an Exception was caught.
            propagateUpdates = true;
        }
    }

    /**
     * Like appearanceTableChanged, but for the installation assembly tables, which may hold
     * empty rows and the same BOMLine more than once.
     */
    private void installationAssemblyTableChanged(TableModelEvent e, IMANTable sortedTable, IMANTable pairedTable,
            Vector sortedLines, Vector pairedLines, String errorKey, String errorDefault) {
        // Same guard as appearanceTableChanged. Empty rows and repeated BOMLines are handled
        // below.
        if(propagateUpdates && sortedTable.getRowCount() >= 2 && e.getFirstRow() != e.getLastRow()) {
            propagateUpdates = false;

            // new row -> old index in the backing list; each old index is used once
            int[] order = new int[sortedTable.getRowCount()];
            for(int row = 0; row < sortedTable.getRowCount(); row++) {
                order[row] = -1;
                // A null row is matched to a null backing entry that no earlier row has taken yet.
                if(sortedTable.getRow(row) != null) {
                    for(int k = 0; k < sortedLines.size(); k++) {
                        if((IMANComponentBOMLine) sortedTable.getRow(row).getComponent()
                                == (IMANComponentBOMLine) sortedLines.elementAt(k)) {
                            boolean alreadyUsed = false;
                            // Scans all earlier rows for each candidate, so the cost grows with
                            // the square of the row count.
                            for(int prev = 0; prev < row; prev++) {
                                if(order[prev] == k) {
                                    alreadyUsed = true;
                                    break;
                                }
                            }
                            if(!alreadyUsed) {
                                order[row] = k;
                                break;
                            }
                        }
                    }
                } else {
                    for(int k = 0; k < sortedLines.size(); k++) {
                        if((IMANComponentBOMLine) sortedLines.get(k) == null) {
                            boolean alreadyUsed = false;
                            for(int prev = 0; prev < row; prev++) {
                                if(order[prev] == k) {
                                    alreadyUsed = true;
                                    break;
                                }
                            }
                            if(!alreadyUsed) {
                                order[row] = k;
                                break;
                            }
                        }
                    }
                }
            }

            // Every entry of order is used as an index here, so each row must have matched a
            // distinct index. Both lists end up as permutations of their old contents.
            Vector pairedClone = (Vector) pairedLines.clone();
            for(int row = 0; row < order.length; row++) {
                pairedLines.setElementAt(pairedClone.get(order[row]), row);
            }
            Vector sortedClone = (Vector) sortedLines.clone();
            for(int row = 0; row < order.length; row++) {
                sortedLines.setElementAt(sortedClone.get(order[row]), row);
            }

            pairedTable.removeAllRows();
            pairedTable.sortColumn(null, true);
            try {
                for(int row = 0; row < order.length; row++) {
                    // Entries are added as they are, including null entries of the paired list.
                    pairedTable.addRow(pairedLines.get(row));
                }
            } catch(Exception ex) {
                RDVUtilities.dumpObject(ex);
                String message = designContextRegistry.getString(errorKey, errorDefault);
                String title = (new StringBuffer())
                        .append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
                        .append(":").append(designContextRegistry.getString("filterConfigLabel.TITLE"))
                        .append(!debug ? "" : "[installationAssemblyTableChanged()]").toString();
                SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 3));
            }
            propagateUpdates = true;
        }
    }

    /**
     * Returns the stored array itself, which may be null.
     */
    public IMANComponentBOMLine[] getEntityHandles() {
        return EntityHandleBomLines;
    }

    public ProductContextRevisionRuleObject getProductContextRevisionRuleObject() {
        return productContextRevisionRuleObject;
    }

    public AttributeFilterPanel getAttributeFilterPanel() {
        return attributeFilterPanel;
    }

    public ZoneFilterPanel getZoneFilterPanel() {
        return zoneFilterPanel;
    }

    public JComboBox getProximityComboBox() {
        return proximityComboBox;
    }

    public IMANComponentBOMWindow getCurrentBOMWindow() {
        return currentBOMWindow;
    }

    /**
     * Produces text such as "12 <label> (3 <selected>), 2 <unconfigured>, 1 <unconfigurable>".
     * Each part in parentheses or after a comma appears only when its count is above 0.
     */
    private String getBackgroundAppearanceTableLabelText() {
        String text = (new StringBuffer()).append(backgroundAppearanceListCount).append(" ")
                .append(designContextRegistry.getString("backgroundPartListLabel.TITLE")).toString();
        int selectedRowCount = backgroundAppearanceTable.getSelectedRowCount();
        if(0 < selectedRowCount) {
            text = (new StringBuffer()).append(text).append(" (").append(selectedRowCount).append(" ")
                    .append(pseRegistry.getString("selectedBomLines")).append(")").toString();
        }
        // Requires productContextRevisionRuleObject and its search engine to be set, since the
        // unconfigured lines are read on every call.
        int unconfiguredCount = productContextRevisionRuleObject.getSearchEngine().getUnconfiguredBOMLines().length;
        if(0 < unconfiguredCount) {
            text = (new StringBuffer()).append(text).append(", ").append(unconfiguredCount).append(" ")
                    .append(designContextRegistry.getString("unConfiguredBOMLinesMsg")).toString();
        }
        if(0 < unconfigurableBOMlineVector.size()) {
            text = (new StringBuffer()).append(text).append(", ").append(unconfigurableBOMlineVector.size()).append(" ")
                    .append(designContextRegistry.getString("unConfigurableBOMLinesMsg")).toString();
        }
        return text;
    }

    private String getBackgroundAppearanceInstallationTableLabelText() {
        String text = (new StringBuffer()).append(backgroundAppearanceInstallationAssemblyListCount).append(" ")
                .append(designContextRegistry.getString("backgroundPartInstallationAssemblyListLabel.TITLE")).toString();
        int selectedRowCount = backgroundAppearanceInstallationTable.getSelectedRowCount();
        if(0 < selectedRowCount) {
            text = (new StringBuffer()).append(text).append(" (").append(selectedRowCount).append(" ")
                    .append(pseRegistry.getString("selectedBomLines")).append(")").toString();
        }
        return text;
    }

    private String getTargetAppearanceTableLabelText() {
        String text = (new StringBuffer()).append(workPartAppearanceListCount).append(" ")
                .append(designContextRegistry.getString("targetPartAppearanceListLabel.TITLE")).toString();
        int selectedRowCount = targetAppearanceTable.getSelectedRowCount();
        if(0 < selectedRowCount) {
            text = (new StringBuffer()).append(text).append(" (").append(selectedRowCount).append(" ")
                    .append(pseRegistry.getString("selectedBomLines")).append(")").toString();
        }
        return text;
    }

    private String getTargetAppearanceInstallationTableLabelText() {
        String text = (new StringBuffer()).append(installationAssemblyListCount).append(" ")
                .append(designContextRegistry.getString("targetPartInstallationAssemblyListLabel.TITLE")).toString();
        int selectedRowCount = targetAppearanceInstallationTable.getSelectedRowCount();
        if(0 < selectedRowCount) {
            text = (new StringBuffer()).append(text).append(" (").append(selectedRowCount).append(" ")
                    .append(pseRegistry.getString("selectedBomLines")).append(")").toString();
        }
        return text;
    }

    /**
     * Posts a message box for a message or an exception.
     */
    private class MessageBoxPoster implements Runnable {
        private Exception ex;
        private AIFDesktop desktop;
        private String message;
        private String details;
        private String title;
        private int severity;

        /** Non-exception constructor.*/
        public MessageBoxPoster(AIFDesktop desktop, String message, String details, String title, int severity) {
            this.desktop=desktop;
            this.message=message;
            this.details=details;
            this.title=title;
            this.severity=severity;
            this.ex=null;
        }
        /** Exception constructor.*/
        public MessageBoxPoster(AIFDesktop desktop, Exception ex) {
            this.desktop=desktop;
            this.message=null;
            this.details=null;
            // The exception path ignores message, details, title and severity, so title is left
            // null here.
            this.severity=-1;
            this.ex=ex;
        }
        /**
         * Picks the MessageBox.post overload according to whether an exception, a desktop and
         * details are present.
         */
        public void run() {
            if (null != ex) {
                if (null != desktop)
                    MessageBox.post(desktop, ex);
                else
                    MessageBox.post(ex);
            } else {
                if (null != desktop) {
                    if (null != details)
                        MessageBox.post(desktop, message, details, title, severity);
                    else
                        MessageBox.post(desktop, message, title, severity);
                } else {
                    if (null != details)
                        MessageBox.post(message, details, title, severity);
                    else
                        MessageBox.post(message, title, severity);
                }
            }
        }
    }

    /**
     * Represents the filter object used for searching, filtering and representing relevancy.
     */
    private class SearchCriteriaFilter {
        /**
         * Starts with an empty criteria object, so getCriteria never returns null before
         * setCriteria.
         */
        private PSESearchCriteria criteria = new PSESearchCriteria();
        /**
         * The Vector setters keep the caller's Vector by reference, while the array setters store
         * a clone.
         */
        private Vector selectedTargetBOMLines;
        private Vector unselectedTargetBOMLines;
        private Vector selectedBackgroundBOMLines;
        private Vector unselectedBackgroundBOMLines;
        /**
         * Each array is null until its setter runs. After that it is never null, because a null
         * argument is stored as an empty array.
         */
        private IMANComponentMEAppearancePathNode[] selectedTargetMEAppPathNodes = null;
        private IMANComponentMEAppearancePathNode[] unselectedTargetMEAppPathNodes = null;
        private IMANComponentMEAppearancePathNode[] selectedBgMEAppPathNodes = null;
        private IMANComponentMEAppearancePathNode[] unselectedBgMEAppPathNodes = null;

        public SearchCriteriaFilter() {
        }

        public void setCriteria(PSESearchCriteria sc) {
            criteria = sc;
        }

        public PSESearchCriteria getCriteria() {
            return criteria;
        }

        /* Selected and unselected workpart BOMLines ... */
        public void setselectedTargetBOMLines(Vector v) {
            selectedTargetBOMLines = v;
        }

        public Vector getSelectedTargetBOMLines() {
            return selectedTargetBOMLines;
        }

        public void setUnselectedTargetBOMLines(Vector v) {
            unselectedTargetBOMLines = v;
        }

        public Vector getUnselectedTargetBOMLines() {
            return unselectedTargetBOMLines;
        }

        /* Selected and unselected background BOMLines */
        public void setselectedBackgroundBOMLines(Vector v) {
            selectedBackgroundBOMLines = v;
        }

        public Vector getSelectedBackgroundBOMLines() {
            return selectedBackgroundBOMLines;
        }

        public void setUnselectedBackgroundBOMLines(Vector v) {
            unselectedBackgroundBOMLines = v;
        }

        public Vector getUnselectedBackgroundBOMLines() {
            return unselectedBackgroundBOMLines;
        }

        /* ME appearance path nodes */
        /* Stored as copies; null is stored as an empty array */
        public void setSelectedTargetMEAppPathNodes(IMANComponentMEAppearancePathNode[] nodes) throws CloneNotSupportedException {
            if (null != nodes) {
                // This is a shallow copy. Later changes to the caller's array are not seen here,
                // but the node objects are shared.
                selectedTargetMEAppPathNodes = nodes.clone();
            } else {
                selectedTargetMEAppPathNodes = new IMANComponentMEAppearancePathNode[0];
            }
        }

        public IMANComponentMEAppearancePathNode[] getSelectedTargetMEAppPathNodes() {
            return selectedTargetMEAppPathNodes;
        }

        public void setUnselectedTargetMEAppPathNodes(IMANComponentMEAppearancePathNode[] nodes) throws CloneNotSupportedException {
            if (null != nodes) {
                unselectedTargetMEAppPathNodes = nodes.clone();
            } else {
                unselectedTargetMEAppPathNodes = new IMANComponentMEAppearancePathNode[0];
            }
        }

        public IMANComponentMEAppearancePathNode[] getUnselectedTargetMEAppPathNodes() {
            return unselectedTargetMEAppPathNodes;
        }

        public void setSelectedBgMEAppPathNodes(IMANComponentMEAppearancePathNode[] nodes) throws CloneNotSupportedException {
            if (null != nodes) {
                selectedBgMEAppPathNodes = nodes.clone();
            } else {
                selectedBgMEAppPathNodes = new IMANComponentMEAppearancePathNode[0];
            }
        }

        public IMANComponentMEAppearancePathNode[] getSelectedBgMEAppPathNodes() {
            return selectedBgMEAppPathNodes;
        }

        public void setUnselectedBgMEAppPathNodes(IMANComponentMEAppearancePathNode[] nodes) throws CloneNotSupportedException {
            if (null != nodes) {
                unselectedBgMEAppPathNodes = nodes.clone();
            } else {
                unselectedBgMEAppPathNodes = new IMANComponentMEAppearancePathNode[0];
            }
        }

        public IMANComponentMEAppearancePathNode[] getUnselectedBgMEAppPathNodes() {
            return unselectedBgMEAppPathNodes;
        }
    }

    /**
     * SCO evaluation operation bound to a session.
     */
    private class SCOEvaluationOperation extends AbstractAIFOperation {
        /**
         * Shadows the session field of the outer panel, so this operation uses the session it was
         * constructed with.
         */
        private IMANSession session;

        public SCOEvaluationOperation(IMANSession session) {
            this.session=session;
        }

		public void executeOperation() {
			FilterConfigurationPanel.this
					.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			session
					.setStatus(designContextRegistry
							.getString(
									"updatingTablesBasedonSCOParameters",
									"Updating Tables based on Structure Context Object parameters.."));
			String loadRDVContextObjectMode = rdvUtil
					.getPreferenceString(
							"DesignContextLoadRDVContextObjectMode",
							"2");

			// Only the value "1" turns add-newly-included mode off. Any other value, including the
			// default "2", turns it on. The mode is re-read on every run.
			if (loadRDVContextObjectMode.equals("1"))
				addNewlyIncludedInstancesMode = false;
			else
				// default value
				addNewlyIncludedInstancesMode = true;

			IMANComponentSearchCriteriaGrouping criteriaGroup = null;

			IMANComponentAppearanceGroup[] backgroundAppearanceGroups = app.scRetrievedContents
					.getBackgroundAppearanceGroups();

			if (backgroundAppearanceGroups != null) {
				// get background appearance group
				IMANComponentAppearanceGroup bgAppearanceGroup = backgroundAppearanceGroups[0];
				// Every early exit must restore the ready status and the default cursor, because
				// the wait cursor was set when the operation began.
				if (bgAppearanceGroup == null) {
					session.setReadyStatus();
					FilterConfigurationPanel.this
							.setCursor(Cursor.getDefaultCursor());
					return;
				}
				// clear the previous selections
				selectedTargetAppearanceBOMLines.clear();
				selectedTargetAppearanceIABOMLines.clear();
				selectedBackgroundAppearanceBOMLines.clear();
				selectedBackgroundAppearanceIABOMLines.clear();

				try {
					// Tables are populated from the SCO before its criteria are read. The target
					// and background line vectors used below depend on this.
					evaluateAndPopulateTablesBasedOnSCO();

					// get the background appearance group criteria
					criteriaGroup = (IMANComponentSearchCriteriaGrouping) bgAppearanceGroup
							.getSearchCriteria();
					// With no criteria on the background group, nothing is applied and the cleared
					// selections stay as they are.
					if (criteriaGroup == null) {
						session.setReadyStatus();
						FilterConfigurationPanel.this
								.setCursor(Cursor.getDefaultCursor());
						return;
					}

					IMANComponent grpSearchCriteria[] = criteriaGroup
							.getSubCriteria();

					// If the sub-criteria array is null, evaluation goes straight to the selection
					// normalisation below.
					if (grpSearchCriteria != null) {
						// More than two sub-criteria means more than one filter was saved, so
						// append mode is switched on.
						if (grpSearchCriteria.length > 2)
							appendCheckBox.setSelected(true);
						IMANComponentQueryType qryType = (IMANComponentQueryType) session
								.getTypeComponent("ImanQuery");
						for (int n = 0; n < grpSearchCriteria.length; n++) {

							SearchCriteriaFilter currFilter = new SearchCriteriaFilter();
							if (grpSearchCriteria[n].getType().equalsIgnoreCase(
									"ApprSearchCriteriaGroup")) {
								PSESearchCriteria searchCriteria = new PSESearchCriteria();
								Vector namedZones = new Vector();
								Vector boxZones = new Vector();
								Vector planeZones = new Vector();
								Vector attributes = new Vector();
								Vector mappedAttributes = new Vector();

								// remove all existing clauses
								if (attributeFilterPanel != null)
									attributeFilterPanel.removeAllClauses();
								if (zoneFilterPanel != null)
									zoneFilterPanel.removeAllClauses();

								IMANComponent searchCriteria_[] = ((IMANComponentSearchCriteriaGrouping) grpSearchCriteria[n])
										.getSubCriteria();
								// Sub-criteria are sorted into buckets by case-insensitive type
								// name. A type that matches none of the names is ignored.
								for (int j = 0; j < searchCriteria_.length; j++) {
									if (searchCriteria_[j].getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaMapAttr"))
										mappedAttributes
												.addElement(searchCriteria_[j]);
									if (searchCriteria_[j]
											.getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaSavedQry")) {
										IMANComponentSearchCriteriaSavedQuery savedCriteria_ = (IMANComponentSearchCriteriaSavedQuery) searchCriteria_[j];
										IMANComponentQuery qry = (IMANComponentQuery) qryType
												.find(savedCriteria_
														.getQueryName());
										String msg = null;
										String title = null;
										// A saved query that can no longer be found is reported
										// and skipped, and evaluation continues without it. The
										// message box is queued with invokeLater so it is shown on
										// the event thread.
										if (qry == null) {
											msg = designContextRegistry
													.getString(
															"scoSavedQueryNotFound",
															"Saved Query search criteria referenced in the StructureContext object is no longer valid. Search engine will proceed with out the Saved Query")
													+ " "
													+ savedCriteria_
															.getQueryName();
											title = designContextRegistry
													.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
													+ ":"
													+ designContextRegistry
															.getString("filterConfigLabel.TITLE");
											SwingUtilities
													.invokeLater(new MessageBoxPoster(
															desktop,
															msg,
															null,
															title,
															3));
										} else {
											searchCriteria
													.setSavedQueryParameter(new PSESearchParameter(
															qry,
															savedCriteria_
																	.getEntries(),
															savedCriteria_
																	.getValues()));
										}
									}
									if (searchCriteria_[j].getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaNamedZone"))
										namedZones.addElement(searchCriteria_[j]);
									if (searchCriteria_[j].getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaBoxZone"))
										boxZones.addElement(searchCriteria_[j]);
									if (searchCriteria_[j].getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaPlaneZone"))
										planeZones
												.addElement(searchCriteria_[j]);
									if (searchCriteria_[j]
											.getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaAttribute"))
										attributes.addElement(searchCriteria_[j]);
									if (searchCriteria_[j]
											.getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaProximity")) {
										// A proximity criterion also carries its own selected and
										// unselected target and background node sets, which are
										// stored on the current filter.
										IMANComponentSearchCriteriaProximity proximity = (IMANComponentSearchCriteriaProximity) searchCriteria_[j];
										// The distance is passed on as text, for example 25
										// becomes "25.0".
										Double dist = new Double(proximity
												.getDistance());
										PSESearchParameter proximitySearchParameters = new PSESearchParameter(
												dist.toString());
										IMANComponentSearchCriteriaAppearances targetAppearance = proximity
												.getTargetAppearance();
										IMANComponentSearchCriteriaAppearances suppAppearance = proximity
												.getBackgroundAppearance();

										currFilter
												.setSelectedTargetMEAppPathNodes(targetAppearance
														.getSelectedMEApprPathNodes());
										currFilter
												.setSelectedBgMEAppPathNodes(suppAppearance
														.getSelectedMEApprPathNodes());

										currFilter
												.setUnselectedTargetMEAppPathNodes(targetAppearance
														.getUnselectedMEApprPathNodes());
										currFilter
												.setUnselectedBgMEAppPathNodes(suppAppearance
														.getUnselectedMEApprPathNodes());

										searchCriteria
												.setProximitySearchParameter(proximitySearchParameters);
									}
								}
								if (namedZones.size() > 0) {
									PSESearchParameter namedZoneSearchParameters[] = new PSESearchParameter[namedZones
											.size()];
									for (int p = 0; p < namedZones.size(); p++) {
										IMANComponentSearchCriteriaNamedZone namedZone = (IMANComponentSearchCriteriaNamedZone) namedZones
												.elementAt(p);
										namedZoneSearchParameters[p] = new PSESearchParameter();
										namedZoneSearchParameters[p]
												.setName(namedZone.getName());
										namedZoneSearchParameters[p]
												.setOperator(RDVUtilities
														.getSearchCriteriaOperatorString(namedZone
																.getZoneComparator()));
									}
									searchCriteria
											.setZoneSearchParameters(namedZoneSearchParameters);
								}
								if (boxZones.size() > 0) {
									PSESearchParameter boxZonesSearchParameters[] = new PSESearchParameter[boxZones
											.size()];
									for (int p = 0; p < boxZones.size(); p++) {
										IMANComponentSearchCriteriaBoxZone boxZone = (IMANComponentSearchCriteriaBoxZone) boxZones
												.elementAt(p);
										boxZonesSearchParameters[p] = new PSESearchParameter();
										// the first 12 box zone coordinates are compared
										double[] bzCoords = boxZone
												.getCoordinates();
										// We are searching for the box zone in
										// the drop down that has exact
										// coordinates as the one that is
										// specified in the SCO.
										int isAdd = 1;
										String bzName = "";
										IMANComponent[] zoneCompComponents = rdvUtil
												.getZoneComponents(currentBOMWindow);
										for (int zc = 0; zc < zoneCompComponents.length; zc++) {
											IMANComponent datasetBOmlineObj = zoneCompComponents[zc]
													.getReferenceProperty("data_file");
											if (datasetBOmlineObj.getType()
													.equalsIgnoreCase(
															"RDVBoxZone")) {
												boolean isExact = true;
												double dObj[] = rdvUtil
														.getBoxZoneCoordinates(datasetBOmlineObj);
												// Box zones match when the first 12 coordinates
												// agree after Math.round, so 10.4 and 9.6 both count
												// as 10 while 10.5 becomes 11. Both arrays need at
												// least 12 entries, and the first matching
												// RDVBoxZone wins.
												for (int bz = 0; bz < 12; bz++) {
													if ((Math.round(bzCoords[bz]) != Math
															.round(dObj[bz]))) {
														isExact = false;
														break;
													}
												}
												if (isExact) {
													bzName = zoneCompComponents[zc]
															.getProperty("object_name");
													break;
												}
											}
										}
										// If no zone dataset matched, the name is still the
										// initial value from 249.
										boxZonesSearchParameters[p].setName(bzName);
										boxZonesSearchParameters[p]
												.setOperator(RDVUtilities
														.getPSESearchTokenString(boxZone
																.getZoneComparator()));
									}
									searchCriteria
											.setZoneSearchParameters(boxZonesSearchParameters);
								}
								if (planeZones.size() > 0) {
									PSESearchParameter planeZonesSearchParameters[] = new PSESearchParameter[planeZones
											.size()];
									for (int p = 0; p < planeZones.size(); p++) {
										IMANComponentSearchCriteriaPlaneZone planeZone = (IMANComponentSearchCriteriaPlaneZone) planeZones
												.elementAt(p);
										planeZonesSearchParameters[p] = new PSESearchParameter();
										// the first 6 plane zone coordinates are compared
										double[] bzCoords = planeZone
												.getCoordinates();
										// We are searching for the plane zone
										// in the drop down that has exact
										// coordinates as the one that is
										// specified in the SCO.
										String bzName = "";
										int isAdd = 1;
										IMANComponent[] zoneCompComponents = rdvUtil
												.getZoneComponents(currentBOMWindow);
										for (int zc = 0; zc < zoneCompComponents.length; zc++) {
											IMANComponent datasetBOmlineObj = zoneCompComponents[zc]
													.getReferenceProperty("data_file");
											if (datasetBOmlineObj.getType()
													.equalsIgnoreCase(
															"RDVPlaneZone")) {
												boolean isExact = true;
												double dObj[] = rdvUtil
														.getPlaneZoneCoordinates(datasetBOmlineObj);
												// Plane zones use the same rounded comparison on the
												// first 6 coordinates. If no RDVPlaneZone matches,
												// the parameter keeps the name set just above.
												for (int bz = 0; bz < 6; bz++) {
													if ((Math.round(bzCoords[bz]) != Math
															.round(dObj[bz]))) {
														isExact = false;
														break;
													}
												}
												if (isExact) {
													bzName = zoneCompComponents[zc]
															.getProperty("object_name");
													break;
												}
											}
										}
										planeZonesSearchParameters[p]
												.setName(bzName);
										planeZonesSearchParameters[p]
												.setOperator(RDVUtilities
														.getPSESearchTokenString(planeZone
																.getZoneComparator()));
									}
									searchCriteria
											.setZoneSearchParameters(planeZonesSearchParameters);
								}
								if (attributes.size() > 0) {
									PSESearchParameter attrSearchParameters[] = new PSESearchParameter[attributes
											.size()];
									for (int p = 0; p < attributes.size(); p++) {
										IMANComponentSearchCriteriaAttribute attribute = (IMANComponentSearchCriteriaAttribute) attributes
												.elementAt(p);
										attrSearchParameters[p] = new PSESearchParameter(
												attribute.getName(),
												RDVUtilities
														.getSearchCriteriaOperatorString(attribute
																.getAttrComparator()),
												attribute.getValue());
									}
									searchCriteria
											.setAttributeSearchParameters(attrSearchParameters);
								}
								if (mappedAttributes.size() > 0) {
									PSESearchParameter attrSearchParameters[] = new PSESearchParameter[mappedAttributes
											.size()];
									for (int p = 0; p < mappedAttributes.size(); p++) {
										IMANComponentSearchCriteriaMappedAttribute attribute = (IMANComponentSearchCriteriaMappedAttribute) mappedAttributes
												.elementAt(p);
										attrSearchParameters[p] = new PSESearchParameter(
												attribute.getName(),
												RDVUtilities
														.getSearchCriteriaOperatorString(attribute
																.getAttrComparator()),
												attribute.getValue());
										// Mapped attributes are built exactly like plain
										// attributes except for this type value.
										attrSearchParameters[p]
												.setType(128);
									}
									searchCriteria
											.setMappedAttributeSearchParameters(attrSearchParameters);
								}
								// Only the group at index length - 2 is written into the filter
								// panel. With 3 sub-criteria, that is index 1.
								if (n == (grpSearchCriteria.length - 2)) {
									// put sco data into filterconfig panel.
									updateFilterScrollPane(
											FilterConfigurationPanel.this,
											searchCriteria);
								}
								// The flag is true only for the duration of this one call.
								processCriteria = true;
								Vector aValue = getAppliedFilter(searchCriteria);
								processCriteria = false;
								if (aValue != null && aValue.size() > 0) {
									// The first group's tooltip goes straight onto the currently
									// selected tab, using the third element of aValue when there
									// is one. Later groups go through updateToolTipText.
									if (n == 0) {
										String toolTiptext = "";
										if (aValue != null && aValue.size() > 2)
											toolTiptext += (String) aValue
													.elementAt(2);
										filterTabbedPanel.filterTabbedPane
												.getCurrentSelectedTab()
												.setToolTipText(toolTiptext);
									} else
										filterTabbedPanel
												.updateToolTipText(aValue);
									// The MRU list is updated only when the applied filter yields
									// a non-empty vector.
									mruButton.insertMRUComponent(aValue);
								}
								// One SearchCriteriaFilter is appended per criteria group, in the
								// order the SCO lists them.
								currFilter.setCriteria(searchCriteria);
								// add currFilter at the end
								criteriaSCOVector.addElement(currFilter);
							}// end of if
							if (grpSearchCriteria[n] instanceof IMANComponentSearchCriteriaAppearances) {
								IMANComponentSearchCriteriaAppearances appearances = (IMANComponentSearchCriteriaAppearances) grpSearchCriteria[n];

								Vector tmpSelectedInvariantKeys = null;
								Vector tmpUnSelectedInvariantKeys = null;
								PSESearchParameter searchParameter = null;

								// Installation-assembly selections are collected only when the
								// target installation table allowed row selection. Otherwise those
								// lines are left out and keep their default selection.
								boolean wasRowSelectionAllowed = targetAppearanceInstallationTable
										.getRowSelectionAllowed();
								// Only if target appearances are set by the
								// user should we go ahead and set the
								// corresponding IA's. Else, we skip them, which
								// means that they will be selected by default
								if (wasRowSelectionAllowed) {
									// get target appearances from the SCO
									IMANComponentMEAppearancePathNode[] targetAppearances = appearances
											.getSelectedMEApprPathNodes();
									// Invariant keys let the saved appearance path nodes be
									// matched to BOM lines in the current window under the current
									// revision rule.
									Vector selectedInvariantKeys = new Vector(
											targetAppearances.length);
									tmpSelectedInvariantKeys = new Vector(
											targetAppearances.length);
									Vector tmpInvariantKeys = new Vector();
									for (int x = 0; x < targetAppearances.length; x++)
										selectedInvariantKeys
												.add(rdvUtil
														.getInvariantKey(targetAppearances[x]));

									// rebuild selected appearances based on
									// invariant strings
									app
											.rebuildBOMLinesfromInvariantStrings(
													selectedInvariantKeys,
													tmpSelectedInvariantKeys,
													currentBOMWindow,
													productContextRevisionRuleObject
															.getBOMPanel()
															.getRevisionRule(),
													tmpInvariantKeys,
													"matchBackgroundAppearancesStatus");

									Object tmpObj;
									for (int x = 0; x < tmpSelectedInvariantKeys.size(); x++) {
										tmpObj = tmpSelectedInvariantKeys
												.get(x);

										// Only installation lines that are not also plain
										// appearance lines go into the IA selections. A line in
										// both lists is left for the plain selection.
										if (targetAppearanceInstallationBOMLines
												.contains(tmpObj)) {
											// skip lines that are already in
											// the multiple selection

											if (!targetAppearanceBOMLines
													.contains(tmpObj)) {
												selectedTargetAppearanceIABOMLines
														.add(tmpObj);
											}

										} else if (backgroundAppearanceInstallationBOMLines
												.contains(tmpObj)) {
											// skip lines that are already in
											// the multiple selection
											if (!backgroundAppearanceBOMLines
													.contains(tmpObj))
												selectedBackgroundAppearanceIABOMLines
														.add(tmpObj);
										}
									}
								}

								// In add-newly-included mode, every target and background line
								// starts selected and only the lines the SCO lists as unselected
								// are removed. Lines added to the structure since the SCO was
								// saved therefore stay selected. In the other mode, only lines the
								// SCO lists as selected are added.
								if (addNewlyIncludedInstancesMode) {
									selectedTargetAppearanceBOMLines
											.addAll(targetAppearanceBOMLines);
									selectedBackgroundAppearanceBOMLines
											.addAll(backgroundAppearanceBOMLines);

									// get unselected BOMLines
									IMANComponentMEAppearancePathNode[] unTargetAppearances = appearances
											.getUnselectedMEApprPathNodes();
									Vector unSelectedInvariantKeys = new Vector(
											unTargetAppearances.length);
									tmpUnSelectedInvariantKeys = new Vector(
											unTargetAppearances.length);
									Vector tmpInvariantKeys = new Vector();

									for (int x = 0; x < unTargetAppearances.length; x++)
										unSelectedInvariantKeys
												.add(rdvUtil
														.getInvariantKey(unTargetAppearances[x]));
									app
											.rebuildBOMLinesfromInvariantStrings(
													unSelectedInvariantKeys,
													tmpUnSelectedInvariantKeys,
													currentBOMWindow,
													productContextRevisionRuleObject
															.getBOMPanel()
															.getRevisionRule(),
													tmpInvariantKeys,
													"matchBackgroundAppearancesStatus");

									// remove unselected part of selected from
									// both target and supporting
									selectedTargetAppearanceBOMLines
											.removeAll(tmpUnSelectedInvariantKeys);
									selectedBackgroundAppearanceBOMLines
											.removeAll(tmpUnSelectedInvariantKeys);

								} else {
									// When row selection was allowed, tmpSelectedInvariantKeys was
									// already rebuilt above and is reused here. Rebuilding only in
									// the other case keeps the loop below from reading a null
									// vector.
									if (!wasRowSelectionAllowed) {
										// get target appearances from the SCO
										IMANComponentMEAppearancePathNode[] targetAppearances = appearances
												.getSelectedMEApprPathNodes();
										Vector selectedInvariantKeys = new Vector(
												targetAppearances.length);
										tmpSelectedInvariantKeys = new Vector(
												targetAppearances.length);
										Vector tmpInvariantKeys = new Vector();
										for (int x = 0; x < targetAppearances.length; x++)
											selectedInvariantKeys
													.add(rdvUtil
															.getInvariantKey(targetAppearances[x]));

										// rebuild selected appearances based on
										// invariant strings
										app
												.rebuildBOMLinesfromInvariantStrings(
														selectedInvariantKeys,
														tmpSelectedInvariantKeys,
														currentBOMWindow,
														productContextRevisionRuleObject
																.getBOMPanel()
																.getRevisionRule(),
														tmpInvariantKeys,
														"matchBackgroundAppearancesStatus");
									}

									Object tmpObj;
									for (int x = 0; x < tmpSelectedInvariantKeys
											.size(); x++) {
										tmpObj = tmpSelectedInvariantKeys
												.get(x);
										// Each rebuilt line goes to the target selection if it is
										// a target line, otherwise to the background selection.
										// Lines in neither list are dropped.
										if (targetAppearanceBOMLines
												.contains(tmpObj)) {
											selectedTargetAppearanceBOMLines
													.add(tmpObj);
										} else if (backgroundAppearanceBOMLines
												.contains(tmpObj))
											selectedBackgroundAppearanceBOMLines
													.add(tmpObj);
									}
								}
							}// end of if
						}// end of for
					}// end of if.. while processing grpSearchCriteria
				}// end of try
				catch (Exception e) {
					// A failure stops evaluating the remaining criteria, but the normalisation
					// below, the table update, and the status and cursor reset still run.
					e.printStackTrace();
				}

				// a selection covering everything is kept as no selection
				if (selectedTargetAppearanceBOMLines.size() == targetAppearanceBOMLines
						.size()
						&& selectedTargetAppearanceIABOMLines.size() == 0
						&& selectedBackgroundAppearanceBOMLines.size() == backgroundAppearanceBOMLines
								.size()
						&& selectedBackgroundAppearanceIABOMLines.size() == 0) {
					selectedTargetAppearanceBOMLines.removeAllElements();
					selectedBackgroundAppearanceBOMLines.removeAllElements();
				}
				// The tables are updated only after the full-selection case has been reduced to an
				// empty selection.
				setSelectedTargetBOMLines();
				setSelectedBackgroundBOMLines();

				session.setReadyStatus();
				FilterConfigurationPanel.this
						.setCursor(Cursor.getDefaultCursor());
			}// end of if
			else {
				session.setReadyStatus();
				FilterConfigurationPanel.this
						.setCursor(Cursor.getDefaultCursor());
			}
		}

        private void evaluateAndPopulateTablesBasedOnSCO() {
            Vector bgPartAppearanceBOMLinesSelectedByUser = new Vector();
            Vector bgBOMLinesToBeRenderred = app.scRetrievedContents.getEvaluatedBgBOMLines();
            if (bgBOMLinesToBeRenderred != null) {
                if (bgBOMLinesToBeRenderred.size() > 0) {
                    //Let's filter out the lines done in Screen 2
                    Vector selectedBgBomLinesInSecondScreen = app.scRetrievedContents.getSelectedBOMLinesInSecondScreen();
                    if (null != selectedBgBomLinesInSecondScreen && selectedBgBomLinesInSecondScreen.size() > 0) {
                        bgPartAppearanceBOMLinesSelectedByUser = new Vector();
                        for (int n = 0; n < bgBOMLinesToBeRenderred.size(); n++) {
                            IMANComponentBOMLine bomLine = (IMANComponentBOMLine) bgBOMLinesToBeRenderred.elementAt(n);
                            // Lines already chosen in the second screen are dropped here; contains
                            // compares with equals.
                            if (selectedBgBomLinesInSecondScreen.contains(bomLine)) continue;
                            bgPartAppearanceBOMLinesSelectedByUser.add(bomLine);
                        }
                        bgBOMLinesToBeRenderred = bgPartAppearanceBOMLinesSelectedByUser;
                    }
                    if (bgBOMLinesToBeRenderred.size() > 0) {
                        try {
                            // Keeps a shallow copy, so later changes to this vector do not touch
                            // the evaluated list.
                            backgroundAppearanceBOMLines = (Vector) bgBOMLinesToBeRenderred.clone();

                            //Lets keep the Invariant Keys
                            String[] invariantKeys = rdvUtil.getInvariantKeys(bgBOMLinesToBeRenderred);
                            for (int n = 0; n < invariantKeys.length; n++) {
                                // Keys collect across runs without duplicates or nulls. They are
                                // only added, never cleared here.
                                if (null != invariantKeys[n] && !backgroundAppearanceInvariantKeys.contains(invariantKeys[n])) backgroundAppearanceInvariantKeys.add(invariantKeys[n]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs even when there are no background lines, so the tables are always refreshed.
            updateTables(null);
        }
    }

    private class ShowBiggerProximityMessageOperation extends AbstractAIFOperation {

        public ShowBiggerProximityMessageOperation(IMANSession session) {
            // Writes the outer panel's session field, which the outer class and its other
            // operations also use.
            FilterConfigurationPanel.this.session = session;
        }

        public void executeOperation() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            String message = designContextRegistry.getString("biggerProximityValueMsg") + scope;
            String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") + ((debug) ? ("[" + getClass() + ".executeOperation()]") : "");
            // Posted with invokeLater so the dialog is built on the event thread, whatever thread
            // runs this operation.
            SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 3));

            setCursor(Cursor.getDefaultCursor());
        }
    }

    private class RefreshScreenOperation extends AbstractAIFOperation {

        /**
         * Unlike the other operations, this one keeps its own session and leaves the panel's field
         * alone.
         */
        private IMANSession session;

        public RefreshScreenOperation(IMANSession imansession) {
            session = imansession;
        }

        public void executeOperation() {
            if (previousPanelContextConfigurationPanel != null) {
                if (!previousPanelContextConfigurationPanel.searchEngineBOMPanelExistsInPSE(false)) {
                    // The flag is set before the click so that the back action can tell it was
                    // triggered by a missing BOM panel.
                    backOnInvalidBOMPanel = true;
                    backButton.doClick();
                } else {
                    previousPanelContextConfigurationPanel.startEndItemEffectivityAdditionSynchronizationOperation(session);
                    // Cloned so that the filtering below leaves the previous panel's list
                    // untouched. The clone is shallow, so the BOM line objects are shared.
                    targetAppearanceBOMLines = (Vector) previousPanelContextConfigurationPanel.partAppearanceBOMLines.clone();

                    try {
                        String[] invariantKeys = rdvUtil.getInvariantKeys(targetAppearanceBOMLines);
                        // Walks backwards so that removing an element never shifts the ones still
                        // to visit. invariantKeys is indexed in step with
                        // targetAppearanceBOMLines. Lines with a null key are kept, and nothing is
                        // removed while targetAppearanceInvariantKeys is empty.
                        for (int i1 = targetAppearanceBOMLines.size() - 1; i1 >= 0; i1--) {
                            if (null != invariantKeys[i1] && targetAppearanceInvariantKeys.size() > 0 && !targetAppearanceInvariantKeys.contains(invariantKeys[i1])) {
                                targetAppearanceBOMLines.remove(i1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Empties the old vector in place, so any other holder of that reference also
                    // sees it empty. Then a copy is put in its place.
                    previousPanelContextConfigurationPanel.selectedPartAppearanceBOMLines.removeAllElements();
                    previousPanelContextConfigurationPanel.selectedPartAppearanceBOMLines = (Vector) targetAppearanceBOMLines.clone();

                    startUpdateTableOperation(session, null);
                }
            }
        }
    }

    private class PSESelectionOperation extends AbstractAIFOperation {

        public PSESelectionOperation(IMANSession session) {
            FilterConfigurationPanel.this.session = session;
        }

        public void executeOperation() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("syncBOMStatus"));

            // Once the PSE application is closed, no tree is synchronised; the user only gets a
            // message.
            if (!pseAppClosed) {
                BOMTreeTable bomTreeTable = productContextRevisionRuleObject.getBOMPanel().getTreeTable();
                // Each early return resets the status and cursor itself. Without that, the wait
                // cursor set above would stay.
                if (null == bomTreeTable) {
                    session.setReadyStatus();
                    setCursor(Cursor.getDefaultCursor());
                    return;
                }
                // Clears the current tree selection first, so only the lines chosen here end up
                // selected.
                bomTreeTable.setSelectionPaths(new TreePath[0]);
                if (targetAppearanceTable == null || backgroundAppearanceTable == null) {
                    session.setReadyStatus();
                    setCursor(Cursor.getDefaultCursor());
                    return;
                }

                //let's determine from where user has deselected the End Items
                boolean userDidntDeselectItAllInSecondScreen = true;

                int[] selectedRowsTapt = targetAppearanceTable.getSelectedRows();
                int[] selectedRowsBapt = backgroundAppearanceTable.getSelectedRows();
                int[] selectedRowsInstalledBOMLinesTAPT = targetAppearanceInstallationTable.getSelectedRows();
                int[] selectedRowsInstalledBOMLinesBAPT = backgroundAppearanceInstallationTable.getSelectedRows();

                // A selection in any one of the four tables switches to adding only the selected
                // rows.
                if (selectedRowsTapt.length != 0 || selectedRowsBapt.length != 0 || selectedRowsInstalledBOMLinesTAPT.length != 0 || selectedRowsInstalledBOMLinesBAPT.length != 0) {
                    userDidntDeselectItAllInSecondScreen = false;
                }

                // With no rows selected, this counts every target and background line. The
                // installation vectors are not included in that case.
                int size = (!userDidntDeselectItAllInSecondScreen) ? (selectedRowsTapt.length + selectedRowsBapt.length + selectedRowsInstalledBOMLinesTAPT.length + selectedRowsInstalledBOMLinesBAPT.length) : (targetAppearanceBOMLines.size() + backgroundAppearanceBOMLines.size());

                final Vector selectedBOMLines = new Vector(size, size);
                if (userDidntDeselectItAllInSecondScreen) {
                    if (targetAppearanceBOMLines.size() > 0) {
                        selectedBOMLines.addAll(targetAppearanceBOMLines);
                    }
                    if (backgroundAppearanceBOMLines.size() > 0) {
                        selectedBOMLines.addAll(backgroundAppearanceBOMLines);
                    }
                } else {
                    // Table row indexes are used directly as indexes into the backing vectors, so
                    // each table's rows must stay in the same order as its vector. Rows are added
                    // last to first.
                    for (int i = selectedRowsTapt.length - 1; i >= 0; i--) {
                        IMANComponentBOMLine bomLine = (IMANComponentBOMLine) targetAppearanceBOMLines.get(selectedRowsTapt[i]);
                        if (null != bomLine) selectedBOMLines.add(bomLine);
                    }
                    for (int i = selectedRowsBapt.length - 1; i >= 0; i--) {
                        IMANComponentBOMLine bomLine = (IMANComponentBOMLine) backgroundAppearanceBOMLines.get(selectedRowsBapt[i]);
                        if (null != bomLine) selectedBOMLines.add(bomLine);
                    }
                    for (int i = selectedRowsInstalledBOMLinesTAPT.length - 1; i >= 0; i--) {
                        IMANComponentBOMLine bomLine = (IMANComponentBOMLine) targetAppearanceInstallationBOMLines.get(selectedRowsInstalledBOMLinesTAPT[i]);
                        if (null != bomLine) selectedBOMLines.add(bomLine);
                    }
                    for (int i = selectedRowsInstalledBOMLinesBAPT.length - 1; i >= 0; i--) {
                        IMANComponentBOMLine bomLine = (IMANComponentBOMLine) backgroundAppearanceInstallationBOMLines.get(selectedRowsInstalledBOMLinesBAPT[i]);
                        if (null != bomLine) selectedBOMLines.add(bomLine);
                    }
                }
                try {
                    // invokeAndWait makes sure the tree selection is done on the event thread, and
                    // finished, before the ready status and default cursor are restored.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            bomTreeTable.addSelectedBOMLines((IMANComponentBOMLine[]) selectedBOMLines.toArray(new IMANComponentBOMLine[selectedBOMLines.size()]));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                String message = designContextRegistry.getString("pseApplicationClosedAndReselectingpreviousOne", "PSEApplication has been closed...Reselecting the last selected combinations.");
                String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE");
                SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 1));
            }
            session.setReadyStatus();
            setCursor(Cursor.getDefaultCursor());
        }
    }


    /**
     * SAX Handler to parse received Search Criteria XML files
     */
    protected class XMLSearchCriteriaHandler extends DefaultHandler {

        private Locator locator;

        private String text;

        private boolean errorsEncountered;

        private List classes;
        private List names;
        private List values;
        private List operators;
        private List comparators;

        private String distance;

        private IMANComponentQuery savedQuery;

        private PSESearchCriteria searchCriteria;

        public PSESearchCriteria getSearchCriteria() {
            return searchCriteria;
        }

        public XMLSearchCriteriaHandler() {
        }


        public void setDocumentLocator( Locator locator ) {
            this.locator = locator;
        }


        public void characters( char[] ch, int start, int length ) throws SAXException {
            // SAX may deliver one text node in several calls, so the pieces are appended rather
            // than replaced.
            text = text + new String( ch, start, length );
        }


        public void startDocument() throws SAXException {
            errorsEncountered = false;
        }


        public void startElement( String namespaceURI, String localName, String qName, Attributes attributes )
                throws SAXException {

            // text holds only the characters seen since the most recent start tag, so endElement
            // logs the trailing text of the element that is closing.
            text = "";

            try {
                if( debug ) {
                    Debug.println( "XMLSearchCriteriaHandler.startElement: namespaceURI=\"" + namespaceURI + "\", "
                            + "localName=\"" + localName + "\", " + "qName=\"" + qName + "\", " + "n_attributes="
                            + attributes.getLength() );
                    for( int i = 0; i < attributes.getLength(); i++ ) {
                        Debug.println( i + ": " + "uri=\"" + attributes.getURI( i ) + "\", " + "localName=\""
                                + attributes.getLocalName( i ) + "\", " + "qName=\"" + attributes.getQName( i ) + "\", "
                                + "type=\"" + attributes.getType( i ) + "\", " + "value=\"" + attributes.getValue( i )
                                + "\"" );
                    }
                }

                // Tests run in order and match by suffix, so a name ending in another tested name
                // must be checked first. "MappedAttributeCriteria" comes before
                // "AttributeCriteria", and "MappedAttribute" before "Attribute", or mapped entries
                // would fall into the plain attribute branches.
                if( qName.endsWith( "RDVSearchCriteria" ) ) {
                    // A new root element clears everything from any earlier document, so this
                    // handler can be reused for another parse.
                    distance = null;
                    savedQuery = null;
                    searchCriteria = null;

                } else if( qName.endsWith( "Proximity" ) ) {
                    // The distance is only stored here. The proximity parameter is built in
                    // endElement once the element closes.
                    distance = attributes.getValue( "distance" );

                } else if( qName.endsWith( "ZoneCriteria" ) ) {
                    // Each criteria element starts fresh lists that its child elements fill. A
                    // child element with no enclosing criteria element finds a null list, and the
                    // exception is reported as a SAXException.
                    names = new Vector();
                    comparators = new Vector();

                } else if( qName.endsWith( "Zone" ) ) {
                    names.add( attributes.getValue( "name" ) );
                    comparators.add( attributes.getValue( "comparator" ) );

                } else if( qName.endsWith( "MappedAttributeCriteria" ) ) {
                    names = new Vector();
                    comparators = new Vector();
                    values = new Vector();

                } else if( qName.endsWith( "AttributeCriteria" ) ) {
                    names = new Vector();
                    comparators = new Vector();
                    values = new Vector();

                } else if( qName.endsWith( "MappedAttribute" ) ) {
                    names.add( attributes.getValue( "name" ) );
                    comparators.add( attributes.getValue( "comparator" ) );
                    values.add( attributes.getValue( "value" ) );

                } else if( qName.endsWith( "Attribute" ) ) {
                    names.add( attributes.getValue( "name" ) );
                    comparators.add( attributes.getValue( "comparator" ) );
                    values.add( attributes.getValue( "value" ) );

                } else if( qName.endsWith( "InClassCriteria" ) ) {
                    classes = new Vector();
                    names = new Vector();
                    values = new Vector();
                    operators = new Vector();
                    comparators = new Vector();

                } else if( qName.endsWith( "Property" ) ) {
                    operators.add( attributes.getValue( "operator" ) );
                    classes.add( attributes.getValue( "class" ) );
                    names.add( attributes.getValue( "attributeType" ) );
                    comparators.add( attributes.getValue( "comparator" ) );
                    values.add( attributes.getValue( "value" ) );

                } else if( qName.endsWith( "SavedQueryCriteria" ) ) {
                    names = new Vector();
                    values = new Vector();
                    // The saved query is resolved from its uid when the element opens. The Clause
                    // children only add name and value pairs to it.
                    savedQuery = (IMANComponentQuery)session.stringToComponent( attributes.getValue( "uid" ) );

                } else if( qName.endsWith( "Clause" ) ) {
                    names.add( attributes.getValue( "name" ) );
                    values.add( attributes.getValue( "value" ) );
                }

            } catch( Exception e ) {
                errorsEncountered = true;

                int columnNumber = locator.getColumnNumber();
                int lineNumber = locator.getLineNumber();
                String pubID = locator.getPublicId();
                String sysID = locator.getSystemId();

                String msg = "Exception in XMLSearchCriteriaHandler.startElement(): " + "line=" + lineNumber + ", "
                        + "column=" + columnNumber + ", " + "publicID=" + pubID + ", " + "systemID=" + sysID;

                if( debug ) Debug.println( msg + ": " + e );

                throw new SAXException( msg, e );
            }
        }


        public void endElement( String namespaceURI, String localName, String qName ) throws SAXException {

            try {
                if( debug ) {
                    Debug.println( "XMLSearchCriteriaHandler.endElement: namespaceURI=\"" + namespaceURI + "\"" + ", "
                            + "localName=\"" + localName + "\"" + ", " + "qName=\"" + qName + "\""
                            + ((null != text) && (0 < text.length()) ? ": \"" + text + "\"" : "") );
                }

                if( qName.endsWith( "Proximity" ) ) {
                    // searchCriteria is created by whichever criteria element closes first. Later
                    // criteria elements add their parameters to that same object.
                    if( null == searchCriteria ) searchCriteria = new PSESearchCriteria();
                    searchCriteria.setProximitySearchParameter( new PSESearchParameter( distance ) );

                } else if( qName.endsWith( "ZoneCriteria" ) ) {
                    PSESearchParameter[] parameters = new PSESearchParameter[names.size()];
                    for( int i = 0; i < names.size(); i++ )
                        parameters[i] = new PSESearchParameter( (String)names.get( i ), (String)comparators.get( i ) );
                    if( null == searchCriteria ) searchCriteria = new PSESearchCriteria();
                    searchCriteria.setZoneSearchParameters( parameters );

                } else if( qName.endsWith( "MappedAttributeCriteria" ) ) {
                    PSESearchParameter[] parameters = new PSESearchParameter[names.size()];
                    for( int i = 0; i < names.size(); i++ ) {
                        parameters[i] = new PSESearchParameter( (String)names.get( i ), (String)comparators.get( i ),
                                (String)values.get( i ) );
                        // Only mapped attribute parameters are given type 128. Plain attribute
                        // criteria keep the constructor's type.
                        parameters[i].setType( 128 );
                    }
                    if( null == searchCriteria ) searchCriteria = new PSESearchCriteria();

                    searchCriteria.setMappedAttributeSearchParameters( parameters );

                } else if( qName.endsWith( "AttributeCriteria" ) ) {
                    PSESearchParameter[] parameters = new PSESearchParameter[names.size()];
                    for( int i = 0; i < names.size(); i++ ) {
                        parameters[i] = new PSESearchParameter( (String)names.get( i ), (String)comparators.get( i ),
                                (String)values.get( i ) );
                    }
                    if( null == searchCriteria ) searchCriteria = new PSESearchCriteria();
                    searchCriteria.setAttributeSearchParameters( parameters );

                } else if( qName.endsWith( "InClassCriteria" ) ) {
                    PSESearchParameter[] parameters = new PSESearchParameter[names.size()];
                    int[] attributeTypes = new int[names.size()];
                    String[] clauseTexts = new String[names.size()];

                    IMANICSClass cls = null;
                    
                    String className = null;
                    
                    for( int i = 0; i < names.size(); i++ ) {
                        className = (String)classes.get( i );
                        // Each Property looks up its own ICS class, so one InClassCriteria may mix
                        // several classes.
                        cls = session.getClassService().getClassManager().getIMANICSClass( className );

                        String operator = (String)operators.get( i );
                        String comparator = (String)comparators.get( i );
                        String value = (String)values.get( i );
                        String attributeName = (String)names.get( i );
                        // the attribute name is the numeric ICS attribute id
                        int attributeType = Integer.parseInt( attributeName );

                        // An empty operator gives no prefix. Operator "AND", comparator "=" and
                        // value "10" give "AND:= 10". Without an operator the text is "= 10".
                        if( 0 < operator.length() ) {
                            clauseTexts[i] = operator + ":";
                        } else {
                            clauseTexts[i] = "";
                        }
                        clauseTexts[i] += comparator + " " + value;

                        attributeTypes[i] = attributeType;

                        ICSProperty property = new ICSProperty( attributeType, value );

                        parameters[i] = new PSESearchParameter( className, property );
                        parameters[i].setICSClass( cls );

                        // The second argument is passed as true, and the returned attribute
                        // supplies the display name and type for the ad hoc clause.
                        IMANAttribute imanAttribute = cls.getIMANAttribute( attributeName, true );
                        IMANAdhocQueryClause clause = new IMANAdhocQueryClause( cls, attributeName, imanAttribute
                                .getAttributeDisplayName(), operator, comparator, value, imanAttribute.getAttributeType() );

                        parameters[i].setAdhocQryClause( clause );
                    }

                    PSESearchParameter[] parameters1 = new PSESearchParameter[1];
                    // The summary parameter takes className and cls from the last Property in the
                    // loop. With no Property elements, both are null and the arrays are empty.
                    parameters1[0] = new PSESearchParameter( className, attributeTypes.length, attributeTypes,
                            clauseTexts.length, clauseTexts );
                    parameters1[0].setICSClass( cls );

                    if( null == searchCriteria ) {
                        searchCriteria = new PSESearchCriteria();
                    }

                    searchCriteria.setInClassSearchParameters( parameters, parameters1 );

                } else if( qName.endsWith( "SavedQueryCriteria" ) ) {
                    String[] queryNames = new String[names.size()];
                    String[] queryValues = new String[names.size()];

                    for( int i = 0; i < names.size(); i++ ) {
                        queryNames[i] = (String)names.get( i );
                        queryValues[i] = (String)values.get( i );
                    }
                    if( null == searchCriteria ) {
                        searchCriteria = new PSESearchCriteria();
                    }

                    searchCriteria.setSavedQueryParameter( new PSESearchParameter( savedQuery, queryNames, queryValues ) );
                }

            } catch( Exception e ) {
                errorsEncountered = true;

                int columnNumber = locator.getColumnNumber();
                int lineNumber = locator.getLineNumber();
                String pubID = locator.getPublicId();
                String sysID = locator.getSystemId();

                String msg = "Exception in xmlParserHandler.endElement(): " + "line=" + lineNumber + ", " + "column="
                        + columnNumber + ", " + "publicID=" + pubID + ", " + "systemID=" + sysID;

                if( debug ) Debug.println( msg + ": " + e );

                // Wrapping carries errorsEncountered, which is always true at this point, and the
                // locator position for the caller.
                throw new xmlParserHandlerException( errorsEncountered, msg, locator, e );
            }
        }


        /**
         * Warnings are only logged and parsing continues. Recoverable errors and fatal errors both
         * stop the parse.
         */
        public void warning( SAXParseException e ) throws SAXException {

            int columnNumber = locator.getColumnNumber();
            int lineNumber = locator.getLineNumber();
            String pubID = locator.getPublicId();
            String sysID = locator.getSystemId();

            String msg = "Warning: " + "line=" + lineNumber + ", " + "column=" + columnNumber + ", " + "publicID="
                    + pubID + ", " + "systemID=" + sysID;

            if( debug ) Debug.println( msg + ": " + e );
        }


        public void error( SAXParseException e ) throws SAXException {
            errorsEncountered = true;

            int columnNumber = locator.getColumnNumber();
            int lineNumber = locator.getLineNumber();
            String pubID = locator.getPublicId();
            String sysID = locator.getSystemId();

            String msg = "Error: " + "line=" + lineNumber + ", " + "column=" + columnNumber + ", " + "publicID=" + pubID
                    + ", " + "systemID=" + sysID;

            if( debug ) Debug.println( msg + ": " + e );

            throw new xmlParserHandlerException( errorsEncountered, msg, locator, e );
        }


        public void fatalError( SAXParseException e ) throws SAXException {
            errorsEncountered = true;

            int columnNumber = locator.getColumnNumber();
            int lineNumber = locator.getLineNumber();
            String pubID = locator.getPublicId();
            String sysID = locator.getSystemId();

            String msg = "Fatal: " + "line=" + lineNumber + ", " + "column=" + columnNumber + ", " + "publicID="
                    + pubID + ", " + "systemID=" + sysID;

            if( debug ) Debug.println( msg + ": " + e );

            throw new xmlParserHandlerException( errorsEncountered, msg, locator, e );
        }


        /**
         * Parse exception that also carries whether errors were encountered
         */
        public class xmlParserHandlerException extends SAXParseException {

            private boolean errorsEncountered;

            public xmlParserHandlerException( boolean errorsEncountered, String message, Locator locator ) {
                super( message, locator );
                this.errorsEncountered = errorsEncountered;
            }


            public xmlParserHandlerException( boolean errorsEncountered, String message, Locator locator, Exception e ) {
                super( message, locator, e );
                this.errorsEncountered = errorsEncountered;
            }


            public xmlParserHandlerException( boolean errorsEncountered, String message, String publicId,
                    String systemId, int lineNumber, int columnNumber ) {
                super( message, publicId, systemId, lineNumber, columnNumber );
                this.errorsEncountered = errorsEncountered;
            }


            public xmlParserHandlerException( boolean errorsEncountered, String message, String publicId,
                    String systemId, int lineNumber, int columnNumber, Exception e ) {
                super( message, publicId, systemId, lineNumber, columnNumber, e );
                this.errorsEncountered = errorsEncountered;
            }


            /**
             * Tells the catcher whether the handler had recorded an error before this exception
             * was thrown.
             */
            public boolean askErrorsEncountered() {
                return errorsEncountered;
            }
        }
    }


    
    /**
     * SetTargetComponentsOperation class
     */
    private class SetTargetComponentsOperation extends AbstractAIFOperation {

        public SetTargetComponentsOperation( IMANSession session ) {
            FilterConfigurationPanel.this.session = session;
        }


        public void executeOperation() {
            // switch cursor to WAIT state
            FilterConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

            int n_targetAppearancesSelected = targetAppearanceTable.getSelectedRowCount();
            int n_targetAppearancesInstallationsSelected = targetAppearanceInstallationTable.getSelectedRowCount();

            int n_backgroundAppearancesSelected = backgroundAppearanceTable.getSelectedRowCount();
            int n_backgroundAppearancesInstallationsSelected = backgroundAppearanceInstallationTable
                    .getSelectedRowCount();

            int nTargets = n_targetAppearancesSelected + n_targetAppearancesInstallationsSelected
                    + n_backgroundAppearancesSelected + n_backgroundAppearancesInstallationsSelected;

            String countStr;

            // With nothing selected, the count covers every row of the target and background
            // appearance tables but not the installation tables. For example, 3 target rows and 2
            // background rows give "5 ".
            if( 0 == nTargets ) {
                countStr = "" + (targetAppearanceTable.getRowCount() + backgroundAppearanceTable.getRowCount()) + " ";
            } else {
                countStr = nTargets + " ";
            }

            String message = countStr + pseRegistry.getString( "selectedBomLines" );
            session.setStatus( message );

            setTargetComponents();

            // The flag is cleared only after setTargetComponents returns, so it stays set for the
            // whole selection pass.
            targetPartSelectionProcessInProgress = false;

            session.setReadyStatus();
            FilterConfigurationPanel.this.setCursor( Cursor.getDefaultCursor() );
        }
    }


    
    /**
     * UnattachedLoadParentsOperation class
     */
    private class UnattachedLoadParentsOperation extends AbstractAIFOperation {

        public UnattachedLoadParentsOperation( IMANSession session ) {
            FilterConfigurationPanel.this.session = session;
        }


        public void executeOperation() {
            // switch cursor to WAIT state
            FilterConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

            session.setStatus(designContextRegistry.getString( "loadingUnattchedBOMLines", "Loading Unattached BOMLines" ) );

            try {
                // Find or create the BOM editor application
                if (pseApp == null)
                {
                	// reuse the loaded PSEApplication, otherwise create and register a new one
                    if (FilterConfigurationPanel.this.app.getDesktop().getApplicationManager().
                            isApplicationLoaded( PSEApplication.class.getName() ))
                    {
                    pseApp = (PSEApplication)FilterConfigurationPanel.this.app.getDesktop().getApplicationManager().
                    		askApplication( PSEApplication.class.getName() );
                	}
                    else
                    {
                        pseApp = new PSEApplication( FilterConfigurationPanel.this.app.getDesktop() );
                        FilterConfigurationPanel.this.app.getDesktop().addApplication( pseApp );
                    }
                }

                // The BOM view is synchronized only when syncDCPSEPref is set. Otherwise this
                // operation only ensures the editor exists.
                if( app.syncDCPSEPref ) {
                    PSEApplicationPanel bomPanel = (PSEApplicationPanel)pseApp.getApplicationPanel();

                    BOMTreeTable treeTable = bomPanel.getCurrentBOMPanel().getTreeTable();
                    InterfaceAIFComponent[] selections = app.getTargetComponents();
                    if( selections != null && selections.length > 0 ) {
                        IMANComponentBOMLine[] bomLines = new IMANComponentBOMLine[selections.length];
                        for( int i = 0; i < selections.length; i++ ) {
                            // Every target component must be a BOM line. Any other type throws
                            // ClassCastException, which the outer catch turns into a message box.
                            bomLines[i] = (IMANComponentBOMLine)selections[i];
                        }
                        try {
                            // A failure to show the lines is ignored, so it neither blocks the
                            // cursor reset nor raises a message box.
                            treeTable.showNodesForLines( bomLines, null, true, false );
                        } catch( Exception e ) {
                        }
                    }
                }

            } catch( Exception e ) {
                // The message box is posted through invokeLater so it is shown on the Swing event
                // thread, not on the operation's thread.
                SwingUtilities.invokeLater( new MessageBoxPoster( app.getDesktop(), e ) );
            }

            // This runs after the try, so the cursor and status are reset whether loading
            // succeeded or not.
            FilterConfigurationPanel.this.setCursor( Cursor.getDefaultCursor() );

            session.setReadyStatus();
        }
    }

    
    /**
     * QueryAndUpdateTableOperation class
     */
    private class QueryAndUpdateTableOperation extends AbstractAIFOperation {

        public QueryAndUpdateTableOperation( IMANSession session ) {
            FilterConfigurationPanel.this.session = session;
        }

        public void executeOperation() {
            // Stays true for the whole operation and is reset on each return path.
            screenRefreshed = true;
            
            //ADD NEW TAB START            
        if(!appendCheckBox.isSelected())
        {
	// maximum number of tabs that can be displayed
	 int maxNumberOfTabs = Integer.parseInt(rdvUtil.getPreferenceString("DesignContextMaximumShownTabs", "5"));
	 
	int numOfTabs = filterTabbedPanel.filterTabbedPane.getTabCount();
    
	// Reaching the limit is enough to refuse. With a limit of 5 and 5 open tabs, no tab is added
	// and no search runs.
	if(numOfTabs >= maxNumberOfTabs)
    {
    	String message = designContextRegistry.getString("maxNumberOfTabsAlloowedExceeded","Failed to Add new Tab. Maximum Number of Tabs Allowed Exceeded.");
    	String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") ;
    	
    	// invokeLater only queues the box on the event dispatch thread, so the cleanup below runs
    	// before the box appears.
    	SwingUtilities.invokeLater
        (
            new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
            message, null, title, 2)
        );

    	// Every early return restores the buttons, cursors, ready status and the screenRefreshed
    	// flag, the same steps as at the end of the method. A new exit path needs all of them.
    	updateButton.setEnabled(true);
    	backButton.setEnabled(true);
    	updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	session.setReadyStatus();
    	screenRefreshed = false;
    	return;
    }
        	
	//  		add new tab + and new FCP
		filterTabbedPanel.addNewTab(cloneFCP());
        } 
	//ADD NEW TAB END
            
            updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Pending cell edits are committed so the table values read below include them.
            if(attributeFilterPanel != null)
            {
                attributeFilterPanel.stopEditing();
            }

            if(zoneFilterPanel != null)
            {
                zoneFilterPanel.stopEditing();
            }
             if(mappedAttributeSearchPanel!=null){
                mappedAttributeSearchPanel.stopEditing();
            }
            
            PSESearchCriteria srchCrit = null;
            String[] attrNames = null;
            String[] attrValues = null;
            String[] operators = null;
            String[] initialAttrNames = new String[0];
            String[] initialAttrValues = new String[0];
            String[] initialOperators = new String[0];

            session.setStatus(designContextRegistry.getString("updateFilterConfigurationPanelStatus"));

            try
            {
                String strProximityValue = null;
    
                if(proximityComboBox != null && proximityComboBox.isEnabled())
                {
                    strProximityValue = proximityComboBox.getSelectedItem().toString();
                }
                // A disabled proximity box is cleared so its old value is neither shown nor read
                // on a later run.
                if(proximityComboBox != null && !proximityComboBox.isEnabled())
                {
                    proximityComboBox.setSelectedItem("");
                }
                if(strProximityValue != null && strProximityValue.length() > 0)
                {
                    try
                    {
                        // Only checks that the text parses as a number. The parsed value is
                        // discarded and the original text goes to the search.
                        Double testInteger = new Double(strProximityValue);
                    }
                    catch(NumberFormatException nfe)
                    {
                  		RDVUtilities.dumpObject(nfe);
                    	String message = designContextRegistry.getString("invalidProxValueProvided",
                            "Please provide a valid value for the proximity field");
                    	String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") + (!debug ? "" : ("[" + this.getClass() + ".Constructor]"));
                    	
                    	SwingUtilities.invokeLater
                        (
                            new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                            message, null, title, 3)
                        );
    	                updateButton.setEnabled(true);
    	                backButton.setEnabled(true);
    					updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    					FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    					session.setReadyStatus();
    					screenRefreshed = false;
    					return;
                    }
                }
    
                int numberOfAttrSearchParams = 0;
                if(attributeFilterPanel != null)
                {
                    numberOfAttrSearchParams = attributeFilterPanel.clauseTable.getRowCount();
                }
                int numberOfZoneParams = 0;
                if(zoneFilterPanel != null)
                {
                    numberOfZoneParams = zoneFilterPanel.clauseTable.getRowCount();
                }
    
                // Reached only when the proximity box is enabled and empty; when it is disabled
                // strProximityValue stays null and the search goes on. With an attribute panel
                // present this aborts with a message. Without one, a single empty attribute
                // parameter is sent.
                if(numberOfAttrSearchParams < 1 && numberOfZoneParams < 1 && strProximityValue != null && strProximityValue.length() < 1)
                {
                    if(attributeFilterPanel != null)
                    {
                    	String message = designContextRegistry.getString("noProximityOrAttributeFilterMsg");
                    	String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                                + ":" + designContextRegistry.getString("filterConfigLabel.TITLE")
                                + (!debug ? "" : ("[" + this.getClass() + ".executeOperation()]"));
                    	
                    	SwingUtilities.invokeLater
                        (
                            new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                            message, null, title, 3)
                        );
    
                        updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        session.setReadyStatus();
                        updateButton.setEnabled(true);
                        backButton.setEnabled(true);
                        screenRefreshed = false;
                        return;
                    }
                    else
                    {
                        // One empty name, value and operator keep attributeParams at length one
                        // when no attribute filter is given.
                        attrNames = new String[1];
                        attrNames[0] = "";
                        attrValues = new String[1];
                        attrValues[0] = "";
                        operators = new String[1];
                        operators[0] = "";
                    }
                }
                else
                {
                    if(numberOfAttrSearchParams > 0)
                    {
                        Vector attrSearchNames = new Vector();
                        Vector attrSearchValues = new Vector();
                        Vector searchOperators = new Vector();
    
                        attributeFilterPanel.getAttributeTableValues(attrSearchNames, attrSearchValues, searchOperators);
    
                        // The table had rows but yielded no names, so the update stops without a
                        // message.
                        if(attrSearchNames == null || attrSearchNames.size() <= 0)
                        {
                            updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            session.setReadyStatus();
                            backButton.setEnabled(true);
                            updateButton.setEnabled(true);
                            screenRefreshed = false;
                            return;
                        }
                        else
                        {
                            attrNames = (String[])(attrSearchNames.toArray(new String[attrSearchNames.size()]));
                            attrValues = (String[])(attrSearchValues.toArray(new String[attrSearchValues.size()]));
                            operators = (String[])(searchOperators.toArray(new String[searchOperators.size()]));
                        }
                    }
                    else
                    {
                        attrNames = new String[1];
                        attrValues = new String[1];
                        operators = new String[1];
                        attrNames[0] = "";
                        attrValues[0] = "";
                        operators[0] = "";
                    }
                }
    
                String[] zoneNames = initialAttrNames;
                String[] zoneValues = initialAttrValues;
    
                if(numberOfZoneParams > 0)
                {
                    Vector zoneSearchNames = new Vector();
                    Vector zoneSearchValues = new Vector();
    
                    zoneFilterPanel.getZoneTableValues(zoneSearchNames, zoneSearchValues);
    
                    // The update stops without a message when the zone values come back empty.
                    if(zoneSearchNames == null || zoneSearchValues.size() <= 0)
                    {
                        updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        session.setReadyStatus();
                        updateButton.setEnabled(true);
                        backButton.setEnabled(true);
                        screenRefreshed = false;
                        return;
                    }
                    else
                    {
                        zoneNames = (String[])(zoneSearchNames.toArray(new String[zoneSearchNames.size()]));
                        zoneValues = (String[])(zoneSearchValues.toArray(new String[zoneSearchValues.size()]));
                    }
                }
                else
                {
                    // With no zone rows, a single empty name and value are sent, as with
                    // attributes.
                    zoneNames = new String[1];
                    zoneValues = new String[1];
                    zoneNames[0] = "";
                    zoneValues[0] = "";
                }

                setTargetComponents();

                PSESearchParameter proximityParam = null;
                if(strProximityValue != null && strProximityValue.length() > 0)
                {
                    proximityParam = new PSESearchParameter(strProximityValue);
                }
                PSESearchParameter[] attributeParams = new PSESearchParameter[attrNames.length];
                PSESearchParameter[] zoneParams = new PSESearchParameter[zoneNames.length];

                for(int ii = 0; ii < attributeParams.length; ii++)
                {
                    // Names, values and operators are read by the same index, so all three arrays
                    // must have the same length.
                    attributeParams[ii] = new PSESearchParameter(attrNames[ii], attrValues[ii], operators[ii]);
                }

                for(int ii = 0; ii < zoneNames.length; ii++)
                {
                    zoneParams[ii] = new PSESearchParameter(zoneNames[ii], zoneValues[ii]);
                }

                srchCrit = new PSESearchCriteria();
                if(proximityParam != null)
                {
                    srchCrit.setProximitySearchParameter(proximityParam);
                }

                // Without append, earlier criteria are dropped and only this run's filter remains.
                // With append, one filter per update accumulates.
                if(criteriaSCOVector.size() > 0 && !appendCheckBox.isSelected())
                {
                    criteriaSCOVector.removeAllElements();
                }

                SearchCriteriaFilter scfilter=new SearchCriteriaFilter();
                if (srchCrit.getProximitySearchParameter()!=null) 
                {
                	// Selection states are stored first so the selected vectors match the tables
                	// at this moment. The copies are shallow clones: later changes to the field
                	// vectors do not alter what the filter holds, but the line objects are shared.
                	storeSelectionStates();
                	Vector targetVec=(Vector) targetAppearanceBOMLines.clone();
                	Vector selTargetVec=(Vector) selectedTargetAppearanceBOMLines.clone();
                	Vector unselTargetLines=new Vector();
                	// Unselected targets are the displayed lines that are not in the selection.
                	for (int zz=0; zz<targetVec.size(); zz++)
                	{
                		if (!selTargetVec.contains(targetVec.elementAt(zz))) 
                		{
                			unselTargetLines.add(targetVec.elementAt(zz));
                		}
                	}

                	scfilter.setselectedTargetBOMLines(selTargetVec);
                	scfilter.setUnselectedTargetBOMLines(unselTargetLines);
                	
                	
                	Vector backVec=(Vector) backgroundAppearanceBOMLines.clone();
                	Vector selBackVec=(Vector) selectedBackgroundAppearanceBOMLines.clone();
                	Vector unselBackLines=new Vector();
                	for (int zz=0; zz<backVec.size(); zz++)
                	{
                		if (!selBackVec.contains(backVec.elementAt(zz))) 
                		{
                			unselBackLines.add(backVec.elementAt(zz));
                		}
                	}

                	
                	scfilter.setselectedBackgroundBOMLines(selBackVec);
                	scfilter.setUnselectedBackgroundBOMLines(unselBackLines);
                	
                	
				}
                
                // saved search panel
                if(searchPanel!= null) {
                      SearchCriteriaPanel  critPanelSaved = searchPanel.getSearchCriteriaPanel();
                      if(critPanelSaved!= null){
                          IMANComponentQuery savedQuery = critPanelSaved.getQuery();
                          Vector<String> namesList = new Vector<String>();
                          Vector<String> valuesList = new Vector<String>();
                          critPanelSaved.getEntryValues(namesList, valuesList);
                          String[] names = namesList.toArray(new String[namesList.size()]);
                          String[] values = valuesList.toArray(new String[valuesList.size()]);
                          // The saved query is attached only when it has entries; otherwise it is
                          // unloaded from the panel.
                          if(names!= null && names.length> 0 && values!= null && values.length>0){
                              srchCrit.setSavedQueryParameter(new PSESearchParameter(savedQuery, names, values));
                          }else{
                        	  searchPanel.unLoadQuery();
                          }
                      }
                }
                // in Class search panel
                if(fbtPanel!= null) {
                    Vector<String> nameVector = new Vector<String>();
                    Vector<String> valueVector = new Vector<String>();
                    fbtPanel.getNamesValues(true, nameVector, valueVector);
                    
                    Vector<String> inclassNamesVector = new Vector<String>();
                    Vector<String> inclassValuesVector = new Vector<String>();
                    
                    Vector<PSESearchParameter> inClassParameterList = new Vector<PSESearchParameter>();
                    IMANAdhocQueryClause[] qry =  fbtPanel.getAdhocQueryClauses();
                    if(qry!=null) {
                    	setInClassParameters(qry, inClassParameterList);
                    }
                    // inClassParameterList is local and filled only by setInClassParameters. When
                    // qry is null this block is skipped, so qry is never read as null below.
                    if(inClassParameterList!= null && inClassParameterList.size()> 0){
                        PSESearchParameter[] inClassAttrArray = inClassParameterList.toArray(new PSESearchParameter[inClassParameterList.size()]);
                		fbtPanel.getInclassSearchCriteria(inclassNamesVector, inclassValuesVector);
                		setInClassAttributes(inclassNamesVector, inclassValuesVector, nameVector, valueVector);
                		
                		String IDofclass="";
                		// All parameters use the class id of the first view name only.
                		if(inClassViewNames!= null && inClassViewNames.length>0 && inClassProperties!= null && inClassProperties.length> 0){
        					IDofclass = inClassViewNames[0].getClassId();
        					
                			PSESearchParameter[] inClassSearchParams = new PSESearchParameter[inClassProperties.length];
                			for(int iest = 0; iest< inClassProperties.length; iest++){
                				// qry is read with the property index, so it must have at least as
                				// many entries as inClassProperties.
                				inClassSearchParams[iest] = new PSESearchParameter(IDofclass, inClassProperties[iest]);
                				if(qry[iest]!= null){
                                    inClassSearchParams[iest].setAdhocQryClause(qry[iest]);
                                    inClassSearchParams[iest].setICSClass((IMANClass)qry[iest].getClassObject());
                				}
                			}
                			
                			srchCrit.setInClassSearchParameters(inClassSearchParams, inClassAttrArray);
                        	
                		}

                    }
                    
                }
                
                // mapped attributes for Business Object search
                
     		   if(mappedAttributeSearchPanel != null)
     		   {
     			    int roww = mappedAttributeSearchPanel.clauseTable.getRowCount();
     			    String[] attributeNames = initialAttrNames;
                    String[] attributeValues = initialAttrValues;
                    String[] attributeOperators = initialOperators;
     			    if(roww > 0)
     			    {
     			        Vector attributeSearchNames = new Vector();
     			        Vector attributeSearchValues = new Vector();
     			        Vector searchOperators = new Vector();
     			        
     			       mappedAttributeSearchPanel.getAttributeTableValues(attributeSearchNames, attributeSearchValues, searchOperators);
     			       
     			      // Unlike the main attribute panel, an empty result here does not stop the
     			      // update. The search simply gets no mapped parameters.
     			      if(attributeSearchNames != null && attributeSearchNames.size() > 0)
     		            {
     		                attributeNames = (String[])(attributeSearchNames.toArray(new String[attributeSearchNames.size()]));
     		                attributeValues = (String[])(attributeSearchValues.toArray(new String[attributeSearchValues.size()]));
     		                attributeOperators = (String[])(searchOperators.toArray(new String[searchOperators.size()]));
     		                PSESearchParameter[] searchAttributes = new PSESearchParameter[attributeNames.length];
     		                for(int ii = 0; ii < searchAttributes.length; ii++)
     		                {
     		                    searchAttributes[ii] = new PSESearchParameter(attributeNames[ii], attributeValues[ii], attributeOperators[ii]);
     		                    searchAttributes[ii].setType(128);
     		                }
     		                srchCrit.setMappedAttributeSearchParameters(searchAttributes);
     		            }
     			    }
     				
    		   }
    		   
                srchCrit.setAttributeSearchParameters(attributeParams);
                srchCrit.setZoneSearchParameters(zoneParams);

                // These target lines are replaced later if the search is switched to the original
                // revision rule.
                srchCrit.setTargetBOMLines(selectedAppearanceBOMLines);
                
                scfilter.setCriteria(srchCrit);
                
                // The filter is added before the count check and the search. It stays in the list
                // even when the user declines or the search throws.
                criteriaSCOVector.add(scfilter);
                
                session.setStatus(designContextRegistry.getString("updateFilterConfigurationPanelStatus","Filtering product structure...") + designContextRegistry.getString("connectServerStatus","Connecting to Search Engine"));

                session.setStatus(designContextRegistry.getString("updateFilterConfigurationPanelStatus") + designContextRegistry.getString("connectServerStatus"));

                boolean useChangedRevisionRule = false;
                IMANComponentRevisionRule changedRevisionRule = null;
               
                try
                {
                    if( currentBOMWindow != null )
                    {
                	if( productContextRevisionRuleObject != null )
                	{
                	    if( productContextRevisionRuleObject.getBOMPanel() != null )
                	    {
                		if( productContextRevisionRuleObject.getBOMPanel().getBOMWindow() != null )
                		{
                		    if( productContextRevisionRuleObject.getBOMPanel().getBOMWindow().getRelatedComponent( "revision_rule" ) != null )
                		    {
                			// Compares object identity, so a different instance of the same rule
                			// also counts as a change and triggers the switch.
                			if( originalRevisionRule != (IMANComponentRevisionRule)productContextRevisionRuleObject.getBOMPanel().getBOMWindow().getRelatedComponent( "revision_rule" ) )
                			{
                			    // The search runs under originalRevisionRule. The window is
                			    // switched back, its lines rebuilt and the targets picked again.
                			    // The user's rule is put back after the search, on cancel, or if
                			    // this switch throws.
                			    useChangedRevisionRule = true;
                			    changedRevisionRule = (IMANComponentRevisionRule)productContextRevisionRuleObject.getBOMPanel().getBOMWindow().getRelatedComponent( "revision_rule" );
                			    
                			    // search with the original revision rule
                			    productContextRevisionRuleObject.setRevisionRule( originalRevisionRule );
                			    productContextRevisionRuleObject.getBOMPanel().getBOMWindow().setRevisionRule(originalRevisionRule);
                			    rebuildBOMLines();
                			    setTargetComponents();
                			    
    		                    srchCrit.setTargetBOMLines(selectedAppearanceBOMLines);

                			}
                		    }
                		}
                	    }
                	}
                    }
                }
                catch( Exception e )
                {
                    // If switching fails, the user's rule is put back and the search goes on with
                    // the target lines already set in the criteria.
                    useChangedRevisionRule = false;
                    if( changedRevisionRule != null )
                    {
                	productContextRevisionRuleObject.setRevisionRule( changedRevisionRule );
                	productContextRevisionRuleObject.getBOMPanel().getBOMWindow().setRevisionRule( changedRevisionRule );
                    }
                }
               
                // Display the user a question whether the search for this amount of results should really be executed
                int count = productContextRevisionRuleObject.getSearchEngine().getSearchCount( srchCrit );
                // Only a count strictly above the limit asks for confirmation. A count equal to
                // the limit runs without asking.
                if( count > maxAppearanceSearchLimit )
                {
                    if( confirmProgress( count, maxAppearanceSearchLimit ) == false )
                    {
                	session.setReadyStatus();
                	updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	backButton.setEnabled(true);
                	updateButton.setEnabled(true);

			// On cancel the user's rule is restored and the lines are rebuilt for it, because the
			// window was switched to the original rule above.
			if( changedRevisionRule != null )
                	{
                	    productContextRevisionRuleObject.setRevisionRule( changedRevisionRule );
                	    productContextRevisionRuleObject.getBOMPanel().getBOMWindow().setRevisionRule( changedRevisionRule );
			    // re-build the bomlines for the restored revision rule
			    rebuildBOMLines();
                	}

                	screenRefreshed = false;
                	return;
                    }
                }
                
                session.setStatus(designContextRegistry.getString("updateFilterConfigurationPanelStatus","Filtering product structure...") +designContextRegistry.getString("executingSearch","Executing Search in Server..."));

                IMANComponentBOMLine[] bomlinesIncludingUnconfigurable  = productContextRevisionRuleObject.getSearchEngine().executeSearch(srchCrit);
                // Keeps the raw engine result, including null entries and lines without a valid
                // uid, before they are filtered out below.
                FilterConfigurationPanel.this.EntityHandleBomLines=bomlinesIncludingUnconfigurable;
                Vector valids = new Vector();
                                                                                                
                // keep only the lines with a valid uid
                for(int i=0;i<bomlinesIncludingUnconfigurable.length;i++ )
                {
                     IMANComponentBOMLine line = bomlinesIncludingUnconfigurable[i];
                    // Null entries and lines whose uid is not valid are dropped. The
                    // unconfigurable lines merged in next are not checked this way.
                    if( (line !=  null) && line.isValidUid() )
                        valids.add( line );
                 }
                                                                                                
                bomlinesIncludingUnconfigurable =  (IMANComponentBOMLine []) valids.toArray(new IMANComponentBOMLine[ valids.size() ]);
                
                // get parameter for using unconfigurable lines to display results
                boolean useUnconfigurableSearchResults = session.getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_all,"PortalDesignContextUseUnconfigurableSearchResults");
                if(debug) Debug.println("useUnconfigurableSearchResults=>"+useUnconfigurableSearchResults+"<");
                if( useUnconfigurableSearchResults == true)
                {
                    IMANComponentBOMLine[] unconfigurableBOMLinesArray = productContextRevisionRuleObject.getSearchEngine().getUnconfigurableBOMLines();
                    // Valid results come first, then the unconfigurable lines. With 3 valid
                    // results and 2 unconfigurable lines the merged array has 5 entries, and the
                    // unconfigurable ones sit at indexes 3 and 4.
                    IMANComponentBOMLine[] bomlinesIncludingUnconfigurableMerged  = new IMANComponentBOMLine[bomlinesIncludingUnconfigurable.length + unconfigurableBOMLinesArray.length];
                    for (int tcount=0;tcount<bomlinesIncludingUnconfigurable.length; tcount++)
                      {
                        bomlinesIncludingUnconfigurableMerged[tcount]=bomlinesIncludingUnconfigurable[tcount];
                        if(debug) Debug.println("bomlinesIncludingUnconfigurable["+tcount+"]=>"+bomlinesIncludingUnconfigurableMerged[tcount]+"<");
                      }
                    for (int tcount=0;tcount<unconfigurableBOMLinesArray.length; tcount++)
                      {
                        bomlinesIncludingUnconfigurableMerged[bomlinesIncludingUnconfigurable.length+tcount]=unconfigurableBOMLinesArray[tcount];
                        if(debug) Debug.println("bomlinesIncludingUnconfigurable["+bomlinesIncludingUnconfigurable.length+"+"+tcount+"]=>"+bomlinesIncludingUnconfigurableMerged[bomlinesIncludingUnconfigurable.length+tcount]+"<");
                      }
                    bomlinesIncludingUnconfigurable=bomlinesIncludingUnconfigurableMerged;
                }
                // collect the result lines; with valid overlays, only lines configured by one of the overlays
                Vector ignoreList = new Vector();
                Vector validOverlayBOMLines = new Vector();
                // Overlays are used only when the checkbox is both enabled and selected and at
                // least one overlay exists. Otherwise every result line is kept, with duplicates
                // removed.
                if((validOverlaysCheckBox.isEnabled() && validOverlaysCheckBox.isSelected()) && 
                   (variantRuleArray != null && variantRuleArray.length > 0))
                {
                    // Both display flags are read once, before any overlay is applied, and are
                    // passed unchanged for every overlay.
                    boolean variantsShown = ((DesignContextApplicationMenuBar)app.getApplicationMenuBar()).getVariantsCheckBoxMenuItem().getState();
                    boolean unconfiguredOccs = productContextRevisionRuleObject.getBOMPanel().getBOMWindow().showsUnconfiguredOccs();

                    // copy array to vector
                    if( bomlinesIncludingUnconfigurable != null && bomlinesIncludingUnconfigurable.length > 0 )
                    {
                        for( int i=0;i<bomlinesIncludingUnconfigurable.length;i++ )
                        {
                            if( ignoreList.contains( bomlinesIncludingUnconfigurable[i] ) == false )
                                ignoreList.addElement( bomlinesIncludingUnconfigurable[i] );
                        }
                    }
                    // Each overlay is applied in turn to the current BOM window, and the window is
                    // refreshed before asking which lines it leaves unconfigured. After the loop
                    // the backed-up rule is applied again, so the window ends with its earlier
                    // variant rule.
                    for(int i = 0; i < variantRuleArray.length; i++)
                    {
                        // apply rule
                        variantRuleArray[i].apply(currentBOMWindow);
                        // refresh current BOMWindow
                        ((IMANComponentBOMWindowType)currentBOMWindow.getTypeComponent()).fireBOMEvents();

                        // get the indexes of the lines not configured by this rule
                        int [] indexArray = DesignContextApplication.getIndexesOfUnconfiguredBOMLines( ignoreList, unconfiguredOccs, variantsShown);
                        int arrayPointer = -1;
                        // Walks indexArray from its last entry while j counts down the ignore
                        // list, so each removal by index leaves the smaller indexes still to be
                        // compared in place. The match only works if indexArray lists the
                        // unconfigured indexes in ascending order.
                        int ignoreIndex = indexArray.length - 1;
                        if (ignoreIndex >= 0)
                            arrayPointer = indexArray[ignoreIndex];

                        for(int j = ignoreList.size() - 1; j >= 0; j--)
                        {
                            // A matching index also steps the pointer to the next lower
                            // unconfigured index. With indexArray empty the pointer stays -1 and
                            // every line moves to the results.
                            if(j == arrayPointer) // not configured, stays in the ignore list
                            {
                                if (--ignoreIndex >= 0)
                                    arrayPointer = indexArray[ignoreIndex];
                            }
                            else
                            {
                                // configured by this rule, move it to the results
                                Object line = ignoreList.get( j );
                                // A line leaves the ignore list on the first overlay that
                                // configures it, so it is added to the results once even if later
                                // overlays would configure it too.
                                if( !validOverlayBOMLines.contains( line ) )
                                {
                                    validOverlayBOMLines.add( line );
                                }

                                ignoreList.remove(j);
                            }
                        }

                        // Once every line is configured by some overlay, the remaining overlays
                        // are not applied at all.
                        if( ignoreList.size() == 0 )
                            break;
                    }

                    // The message is skipped when the ignore list still holds as many lines as the
                    // search returned.
                    if( (ignoreList.size() > 0) && (ignoreList.size() != bomlinesIncludingUnconfigurable.length ))
                    {
                        int msgCount = ignoreList.size();
                        String msgParam = "";
                        for( int i=0;i<ignoreList.size();i++ )
                        {
                            msgParam += "" + ignoreList.elementAt( i ) + "\n";
                        }
                        String message = "" + msgCount + " " + designContextRegistry.getString("bomlinesNotConfiguredWithVariantRuleMsg");
                	String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") ;
                	
                	SwingUtilities.invokeLater
                    (
                        new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                        message, msgParam, title, 1)
                    );
                    }

                    // reset rule
                    varRuleBackup.apply(currentBOMWindow);
                    ((IMANComponentBOMWindowType)currentBOMWindow.getTypeComponent()).fireBOMEvents();
                }
                else
                {
                    if( bomlinesIncludingUnconfigurable != null && bomlinesIncludingUnconfigurable.length > 0 )
                    {
                        for( int i=0;i<bomlinesIncludingUnconfigurable.length;i++ )
                        {
                            if( !validOverlayBOMLines.contains( bomlinesIncludingUnconfigurable[i] ) )
                            {
        			validOverlayBOMLines.addElement( bomlinesIncludingUnconfigurable[i] );
                                if( debug ) Debug.println( "bomlines[" + i + "]=" + bomlinesIncludingUnconfigurable[i]);
                            }
                        }
                    }
                }

                // incremental append
                if(!appendCheckBox.isSelected()){
                    backgroundAppearanceBOMLines.removeAllElements();
                    backgroundAppearanceInvariantKeys.removeAllElements();
                    backgroundAppearanceInstallationBOMLines.removeAllElements();
                }
                
                // invkeys is read by the same index as validOverlayBOMLines, so it must have at
                // least as many entries.
                String[]invkeys = rdvUtil.getInvariantKeys(validOverlayBOMLines);
                
                for(int i = 0; i < validOverlayBOMLines.size(); i++ )
                {
                    IMANComponentBOMLine line = (IMANComponentBOMLine) validOverlayBOMLines.get(i);
                    // if the bomline is not contained in the target/background list, add it
                	if( !backgroundAppearanceBOMLines.contains( line ) && !targetAppearanceBOMLines.contains( line ) )
                    {
                        backgroundAppearanceBOMLines.addElement( line );
                        // Null keys are skipped and a key already present is not added again, so
                        // two lines with the same key leave one entry.
                        if(null!=invkeys[i])
                        {
                        	if(!backgroundAppearanceInvariantKeys.contains(invkeys[i]))
                        	{
                        		backgroundAppearanceInvariantKeys.addElement(invkeys[i]);
                            }
                        }
                	}
                }
                
                IMANComponentBOMLine[] bomlinesUnconf = productContextRevisionRuleObject.getSearchEngine().getUnconfiguredBOMLines();
                IMANComponentBOMLine[] bomlinesUnconfigurable = productContextRevisionRuleObject.getSearchEngine().getUnconfigurableBOMLines();
                // The unconfigurable list is replaced on every run, also in append mode.
                unconfigurableBOMlineVector.removeAllElements();
                for (int i = 0; i < bomlinesUnconfigurable.length; i++) {
                	unconfigurableBOMlineVector.add(bomlinesUnconfigurable[i]);
                }
                
                if(debug) Debug.println("unconfiguredBOMLines="+bomlinesUnconf);
                if(debug) Debug.println("unconfiguredBOMLines.length="+bomlinesUnconf.length);
                if(debug) Debug.println("unconfigurableBOMLines="+bomlinesUnconfigurable);
                if(debug) Debug.println("unconfigurableBOMLines.length="+bomlinesUnconfigurable.length);

                targetAppearanceTableLabel.setText( getTargetAppearanceTableLabelText() );
                targetAppearanceInstallationTableLabel.setText( getTargetAppearanceInstallationTableLabelText() );
                backgroundAppearanceTableLabel.setText( getBackgroundAppearanceTableLabelText() );
                backgroundAppearanceInstallationTableLabel.setText( getBackgroundAppearanceInstallationTableLabelText() );

                //Check if the post of messageboxes are suppressed
                boolean suppressUnconfigurableBOMLineMessageBox = false;
                try
                {                	
                 	// Messages are suppressed only when the preference service reports this
                 	// preference as false. If reading it throws, the messages are posted.
                 	suppressUnconfigurableBOMLineMessageBox = session.getPreferenceService().isFalse(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextPostUnconfigurableBOMLineMessageBox");
                }
                catch(Exception e)
                {
               	 e.printStackTrace();
                }
                if(debug) Debug.println("PortalDesignContextPostUnconfigurableBOMLineMessageBox=>"+suppressUnconfigurableBOMLineMessageBox+"<");
                if(!suppressUnconfigurableBOMLineMessageBox)
                {
                	if( bomlinesUnconf != null && bomlinesUnconf.length > 0 )
                    {
                        // The count includes duplicate lines while the list below names each line
                        // once, so the count can exceed the number of listed lines.
                        int msgCount = bomlinesUnconf.length;
                        // check for duplicates
                        Vector proofedBOMLines = new Vector();
                        String msgParam = "";
                        Vector installationAssembliesVector = app.getInstallationAssemblies(bomlinesUnconf);               
                        for( int i=0;i<bomlinesUnconf.length;i++ )
                        {
                if(debug) Debug.println("unconfiguredBOMLines["+i+"]="+bomlinesUnconf[i]);
                            if( proofedBOMLines.contains( bomlinesUnconf[i] ) == false )
                            {
                                proofedBOMLines.addElement( bomlinesUnconf[i] );
                                Object installationAssembly;
                                try{
                                	// The installation assembly is taken by the line's position in
                                	// bomlinesUnconf. A missing or null entry is shown as a blank.
                                	installationAssembly = installationAssembliesVector.elementAt(i);
                                }catch(Exception e){
                                	/* indexOutOfBounds Exception*/
                                	installationAssembly = " ";
                                }
                                if(installationAssembly == null){
                                	installationAssembly = " ";
                                }
                                msgParam += "" + bomlinesUnconf[ i ] + " (" + installationAssembly + ")" + "\n";
                            }
                        }
                        String message = "" + msgCount + " " + designContextRegistry.getString("unConfiguredBOMLinesMsg");
                        String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") ;                        
                        
                        SwingUtilities.invokeLater
                        (
                            new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                            message, msgParam, title, 1)
                        );
                    }
                     if( bomlinesUnconfigurable != null && bomlinesUnconfigurable.length > 0 )
                     {
                         int msgCount = bomlinesUnconfigurable.length;
                         // check for duplicates
                         Vector proofedBOMLines = new Vector();
                         String msgParam = "";
                         Vector installationAssembliesVector = app.getInstallationAssemblies(bomlinesUnconfigurable);
                         for( int i=0;i<bomlinesUnconfigurable.length;i++ )
                         {
                             if( proofedBOMLines.contains( bomlinesUnconfigurable[i] ) == false )
                             {
                                 proofedBOMLines.addElement( bomlinesUnconfigurable[i] );
                                 Object installationAssembly;
                                 try{
                                 	installationAssembly = installationAssembliesVector.elementAt(i);
                                 }catch(Exception e){
                                 	/* indexOutOfBounds Exception*/
                                 	installationAssembly = " ";
                                 }
                                 if(installationAssembly == null){
                                 	installationAssembly = " ";
                                 }
                                 msgParam += "" + bomlinesUnconfigurable[ i ] + " (" + installationAssembly + ")" + "\n";
                             }
                         }
                        String message = "" + msgCount + " " + designContextRegistry.getString("unConfigurableBOMLinesMsg");
                        String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") ;
                        
                        SwingUtilities.invokeLater
                                (
                                    new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                                    message, msgParam, title, 1)
                                );
                     }
                }
               
                session.setStatus(designContextRegistry.getString("updateFilterConfigurationPanelStatus"));
                // The user's rule is put back before the table update starts, so the update sees
                // the window under that rule.
                if( useChangedRevisionRule && changedRevisionRule != null )
                {
                    productContextRevisionRuleObject.setRevisionRule( changedRevisionRule );
                    productContextRevisionRuleObject.getBOMPanel().getBOMWindow().setRevisionRule(changedRevisionRule);
                    useChangedRevisionRule = false;
                }
                
                startUpdateTableOperation(session, srchCrit);
            }
            catch(Exception e)
            {
            	RDVUtilities.dumpObject(e);
            	String message = designContextRegistry.getString("failedToUpdateTheTableInThirdScreen","Failed to Update the Table");
            	String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") + (!debug ? "" : ("[wipCheckBox.addActionListener()]"));
            	
            	SwingUtilities.invokeLater
                    (
                        new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                        message, null, title, 3)
                    );
            }
            // Runs after success and after a caught failure alike.
            updateToolTipTexts(srchCrit);
            session.setReadyStatus();
            updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            updateButton.setEnabled(true);
            backButton.setEnabled(true);
            
            
            screenRefreshed = false;
        }


    } // used to retrieve variant
                                                  // rules for the
                                                  // ValidOverlaysOperation
                                                  // thread

    /**
     * Background operation that retrieves the variant rules used for the
     * valid overlays, updates the valid overlays option and then applies the
     * current revision rule.
     */
    private class ValidOverlaysOperation extends AbstractAIFOperation
    {
        /**
         * Assigns the panel's own session field, not a field of this operation, so creating the
         * operation replaces the session the whole panel uses afterwards.
         */
        public ValidOverlaysOperation(IMANSession session)
        {
            FilterConfigurationPanel.this.session = session;
        }

        public void executeOperation()
        {
            // First, retrieve the variant rules if they have not already been
            // retrieved.
            FilterConfigurationPanel.this.session.setStatus(designContextRegistry.getString("applyingValidOverlays"));
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            int size = FilterConfigurationPanel.this.targetAppearanceBOMLines.size();
            // Rules are fetched only on the first run after needVooVariantRules is set and only
            // when there are target lines; otherwise variantRuleArray keeps whatever it held
            // before.
            if (needVooVariantRules && size > 0)
            {
                // Starting from null means that an over-limit count or a failed fetch both leave
                // the valid overlays option disabled below.
                variantRuleArray = null; // default to none
                Object answer = null;
                int maxTargetAppearances = 0;
                String maxStringPref = rdvUtil.getPreferenceString(
                        "PortalDesignContextSetVariantRulesMaxTargetAppearances", // $NON-NLS-1$
                        "20"); //$NON-NLS-1$
                // A non-numeric preference throws NumberFormatException here, outside the try
                // below.
                int maxIntPref = (new Integer(maxStringPref)).intValue();

                // With the default limit of 20, a count of 25 target lines skips the fetch, and
                // the tooltip then asks for a higher option setting.
                if (size <= maxIntPref)
                {
                    try
                    {
                        // Every element must be an IMANComponentBOMLine; any other type throws
                        // ArrayStoreException, which the catch below handles.
                        IMANComponentBOMLine[] IMANComponentBOMLines = (IMANComponentBOMLine[]) targetAppearanceBOMLines
                                .toArray(new IMANComponentBOMLine[size]);
                        variantRuleArray = app.getVariantRules(IMANComponentBOMLines);
                        if (debug)
                        {
                            for (int ii = 0; ii < variantRuleArray.length; ++ii)
                            {
                                Debug.println(getClass().getName() + ": VariantRule " + ii + ":"); //$NON-NLS-1$   //$NON-NLS-2$ 
                                DesignContextApplication.printVariantRule(variantRuleArray[ii]);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        RDVUtilities.dumpObject(e);
                        String text = designContextRegistry.getString("failedToGetVariantRulesFromApp", //$NON-NLS-1$
                                "Failed to get the VariantRules from the Application");
                        String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") //$NON-NLS-1$ 
                        + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") //$NON-NLS-1$ //$NON-NLS-2$
                                + (debug ? "[" + getClass() + ".Constructor]" : ""); //$NON-NLS-1$ //$NON-NLS-2$

                        // This runs as a background operation, so the message box is handed to the
                        // Swing event thread.
                        SwingUtilities.invokeLater(new MessageBoxPoster(desktop, text, null, title,
                                JOptionPane.QUESTION_MESSAGE));
                    }
                }
            }
            // Cleared even after a failure or a skipped fetch, so later runs do not retry until
            // the flag is set true again.
            needVooVariantRules = false;
            // Next check whether Valid Overlays are valid for this
            // configuration.
            if (null != variantRuleArray)
            {
                validOverlaysCheckBox.setEnabled(true);
                // For example, three rules give the tooltip "3 variants".
                validOverlaysCheckBox.setToolTipText(""+variantRuleArray.length+" "+designContextRegistry.getString("variant.TIP", "variants"));
            }
            else
            {
                validOverlaysCheckBox.setEnabled(false);
                validOverlaysCheckBox.setToolTipText(designContextRegistry.getString("changeOptionToHigherSetting.TIP",
                        "Change option setting to enable higher limits"));
                // Deselected so that valid overlays do not stay switched on while the option is
                // unavailable.
                validOverlaysCheckBox.setSelected(false);
            }
            // The revision rule is applied only after the valid overlays option has been settled.
            startApplyRevisionRuleNameOperation(session, currentRevisionRule);
            setCursor(Cursor.getDefaultCursor());
            FilterConfigurationPanel.this.session.setReadyStatus();
        }
    }
}
