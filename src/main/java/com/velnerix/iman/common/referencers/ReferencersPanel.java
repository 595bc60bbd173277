package com.velnerix.iman.common.referencers;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.FindingList;
import com.velnerix.aif.common.FindingPanel;
import com.velnerix.aif.common.InterfaceFinding;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.commands.print.StructurePrintDialog;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANComponentUINode;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.common.referencers.printwizard.RefsPrintWizardDialog;
import com.velnerix.iman.kernel.AvailableRelationInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.AbstractUINode;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ComponentPrinter;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.GraphPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.WildcardStringMatcher;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.iPopupMenu;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 *  Panel showing the where used / where referenced graph of a component.
 *
 */
public class ReferencersPanel extends JPanel
                                        implements
                                        MouseListener,
                                        InterfaceAIFComponentEventListener,
                                        InterfaceFinding, InterfaceSignalOnClose {

    /**
     * Values equal the item indexes of depthComboBox (one level, all levels, top level), because
     * depth is assigned from getSelectedIndex.
     */
    private static  int ONE_LEVEL  = 0;
    private static  int ALL_LEVELS = 1;
    private static  int TOP_LEVEL  = 2;

    /**
     * Held by functionMode and passed to ReferencerUINode.setType.
     */
    public static final int WHERE_REFERENCED_USER = 1;
    public static final int WHERE_REFERENCED_POM  = 2;
    public static final int WHERE_USED            = 3;
    // Where Used Filter option (ALL LEVELS / TOP LEVEL)
    private static  int WU_FILTER_ALL_LEVELS = 0;
    /**
     * Both values equal the item indexes of wuFilterLevelsComboBox, and the index is saved to the
     * cookie unchanged.
     */
    private static  int WU_FILTER_TOP_LEVEL  = 1;

    protected ReferencerUINode rootNode;
    protected SplitPane topSplitPane;
    protected SplitPane bottomSplitPane;
    protected IMANViewerPanel viewPanel = null;
    protected IMANTable propertyTable = null;
    protected FindingPanel findingPanel;
    private GraphPanel nodePanel;
    private JComboBox depthComboBox;
    private JComboBox functionComboBox;
    private iComboBox revisionRuleComboBox;
    private iComboBox wuPropComboBox;

    private iComboBox filterTypeComboBox;
    private iComboBox filterRelationComboBox;

    protected MRUButton mruButton = null;
    private OpenByNameButton openByNameButton = null;

    private  iPopupMenu applicationPopupMenu;
    private JCheckBoxMenuItem whereUsedCheckBox;
    private JCheckBoxMenuItem whereReferencedUserCheckBox;
    private JCheckBoxMenuItem whereReferencedPOMCheckBox;
    // Where Used filter type option
    private final JCheckBox wuTypeFilterCheckBox = new JCheckBox();
    private final JCheckBox wuIncSubTypesCheckBox = new JCheckBox();
    private JPanel          wuRulePanel;
    private JPanel          wuPropPanel;
    private JPanel          whereReferencedPanel;
    private JPanel          wuTypeFilterPanel;
    private iComboBox       wuTypeFilterComboBox;
    private iComboBox       wuFilterLevelsComboBox;
    private JLabel          wuTypeFilterLabel1;
    private JLabel          wuTypeFilterLabel2;
    private JLabel          wuTypeFilterLabel3;

    private int             depth;
    // Where Used filter type option
    private boolean         wuTypeFilterEnabled;
    private boolean         wuFilterIncludeSubtypes;
    private String          wuFilterType;
    private int             wuFilterLevels;


    private IMANSession session;


    /**
     * Parallel to revisionRuleComboBox. Element i is the rule for entry i, with null for the fixed
     * entries at the start.
     */
    private Vector revisionRuleVector;
    /**
     * 0 for the first rule entry, 1 for precise, 2 for a configured rule taken from
     * selectedRevisionRule or from the PSE window.
     */
    private short  selectedRevisionRuleFlag;
    private boolean selectedRuleFromPSE;
    private IMANComponent selectedRevisionRule;

    /**
     * Written by the load operations on the session thread and polled by the combo loaders.
     */
    private boolean objectTypesLoaded;
    private boolean objectRelationsLoaded;
    /**
     * -1 from setRoot until the following setup call, and before the first setup in the
     * constructor.
     */
    private int functionMode = -1;

    private Color whereUsedColor;
    private Color whereReferencedColor;
    protected AbstractAIFUIApplication theApp;
    private PSEApplication pseApp;

    /**
     * Listeners are held without duplicates and are notified from a copy.
     */
    protected Vector listeners = new Vector();

    private JButton wizardButton;
     public static final int REVERSEHORIZONTAL_LAYOUT = 0;
    public static final int VERTICAL_LAYOUT          = 1;
    public static final int TREELOOK_LAYOUT          = 2;

    public static final String WHERE_REF_POM_PREFERENCE =  "WhereReferencePOMPref";
    public static final String WHERE_REF_POM_ON         =  "1";
    public static final String WHERE_REF_POM_OFF        =  "0";

    /**
     * Toggled by PrintSettingsButton. The print button passes the opposite value as the text flag.
     */
    private boolean isGraphicReport = true;

    private String  whereRefPref;

    // the index chosen from the revision rule combo box
    private int selectedRuleIndex;

    /**
     * Suffix of the per-type cookie key for the default function, read in setRoot.
     */
    public final static String FUNCTION_MODE = ".FUNCTION";

    public static final String WU_PROPERTY         = "WHERE_USED.DISPLAY_PROPERTY";

    public static final String WU_TYPE_FILTER_ENABLED            = "WHERE_USED.TYPE_FILTER_ENABLED";
    public static final String WU_FILTER_TYPE                    = "WHERE_USED.FILTER_TYPE";
    public static final String WU_FILTER_LEVELS                  = "WHERE_USED.FILTER_LEVELS";
    public static final String WU_FILTER_INC_SUBTYPES            = "WU_FILTER_INC_SUBTYPES";


    /**
     * Read from the "portal" registry with default false. When false, the filter widgets are never
     * placed in the panel.
     */
    private boolean enableWRFilter;  // enable type/relation filter in Where Referenced/Where Referenced(POM)

    private boolean whereReferencedPOMOnly = false;

    // The property shown on where used nodes
    private String wuProperty;
    // The most recent display property in use
    private String displayProperty;

    /**
     * Registered with the PSE BOM panel for "revisionRuleUpdate" only when the application is a
     * PSEApplication. It collapses the tree only while the where-used rule comes from PSE, since
     * other choices do not depend on the PSE window.
     */
    private RevisionRuleUpdateHandler revisionRuleUpdateHandler = new RevisionRuleUpdateHandler();

    /**
     * Creates the panel.
     */
    public ReferencersPanel(AbstractAIFUIApplication app, boolean filter,
    		            boolean showMRU, boolean showObjectName,
    		            boolean showProperties) {
    	this(app, filter, showMRU, showObjectName, showProperties, false);
    }


    /**
     * Creates the panel, optionally restricted to Where Referenced (POM).
     */
    public ReferencersPanel(AbstractAIFUIApplication app, boolean filter,
                                                   boolean showMRU, boolean showObjectName,
                                                   boolean showProperties, boolean isPOMOnly) {
        // Field setup order matters here: session is used by the preference read and the combo
        // loaders, and theApp and pseApp decide the PSE entry in the rule list.
        super(new BorderLayout());
        // be sure to initialize this variable before it is used
        session = (IMANSession)app.getSession();
        rootNode = null;
        depth = ONE_LEVEL;
        // 0 = All
        selectedRuleIndex = 0;

        Registry registry = Registry.getRegistry(this);
        whereUsedColor = registry.getColor("whereUserColor", Color.blue);
        whereReferencedColor = registry.getColor("whereReferencedColor", Color.red);
        revisionRuleVector = new Vector();
        selectedRevisionRuleFlag = 0;
        selectedRuleFromPSE = false;
        selectedRevisionRule = null;
        theApp = app;
        if (theApp instanceof PSEApplication)
        {
            pseApp = (PSEApplication)theApp;
        }

        JPanel pane = new JPanel(new BorderLayout());
        whereReferencedPOMOnly = isPOMOnly;
        // whereReferencedPOMOnly is assigned just above because getWhereReferencePOMPreference
        // reads it. In POM-only mode the result is always WHERE_REF_POM_ON.
        whereRefPref = getWhereReferencePOMPreference(session);

        JPanel controlPanel = new JPanel( new VerticalLayout(2,2,2,2,2) );

        JPanel panel = new JPanel(new HorizontalLayout(2,2,2,2,2));

        functionComboBox = new JComboBox();
        // Item order is where used 0, where referenced (user) 1, POM 2, and the listener and the
        // setup methods rely on it. In POM-only mode the POM entry is the only item, at index 0.
        if (isPOMOnly == false) {
            functionComboBox.addItem(registry.getString("whereUsed"));
            functionComboBox.addItem(registry.getString("whereReferencedUser"));
        }

        // Add the WRPOM menu item to the function menu if
        // the preference is on or if isPOMOnly is true
        if (isPOMOnly || whereRefPref.equals(WHERE_REF_POM_ON)) {
            functionComboBox.addItem(registry.getString("whereReferencedPOM"));
        }

        functionComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Also fired when a setup method reselects the combo, not only by the user.
                int newFunctionIndex = functionComboBox.getSelectedIndex();
                // Only save the user's choice while the panel shows just one component.
                if (nodePanel.getPanel().getComponentCount() == 1) {
                    // Save the user's default function choice for the
                    // current object type
                    Cookie cookie = Cookie.getCookie("ReferencerDefaults", true);
                    // The saved value is the raw combo index, keyed by the root's type; setRoot
                    // reads it back.
                    cookie.setString(rootNode.getIMANComponent().getType()+FUNCTION_MODE, newFunctionIndex);
                    try {
                        cookie.close();
                    } catch (Exception ex) {}
                }

                // Record the current function mode
                int oldFunctionMode = functionMode;

                // The setup methods call functionComboBox.setSelectedIndex before they update
                // functionMode, so this listener sees the mode still in effect. A value of -1
                // means setRoot or the constructor has just reset it and a setup method is already
                // running, so no setup or refresh happens here.
                if (functionMode != -1) {
                    // Invoke the correct setup
                    if (whereReferencedPOMOnly) {
                        setupWhereReferencedPOM();
                    } else {
                        if (newFunctionIndex == 0) {
                            setupWhereUsed();
                        } else if (newFunctionIndex == 1) {
                            setupWhereReferencedUser();
                        } else {
                            setupWhereReferencedPOM();
                        }
                    }
                }

                if (rootNode != null) {
                    // Get the currently selected node
                    Vector selection = rootNode.getSelectedNodes();

                    ReferencerUINode selectedNode;
                    if (selection != null && selection.size() > 0) {
                        selectedNode = (ReferencerUINode)selection.firstElement();
                    } else {
                        // Nothing is selected, get the root;
                        selectedNode = rootNode;
                    }

                    if (functionMode != -1) {
                         // After the setup call above, functionMode holds the new mode. The
                         // selected node is rebuilt only when the mode really changed.
                         if (functionMode != oldFunctionMode) {
                            // Refresh the selected node if it is an expanded parent
                            if (selectedNode.isParent()) {
                                 selectedNode.removeLimb();
                                  // Refresh.
                                nodePanel.updateDisplay();

                                // Reset the tooltip
                                selectedNode.setToolTipText(null);
                            }

                            // Refresh the selected node, forcing an update
                            ReferencersPanel.this.doubleClick(selectedNode);
                        }
                    }
                 }
             } // end actionPerformed()
        });



        revisionRuleComboBox = new iComboBox() {
            public void loadSelectionItems() {
                LoadRevisionRuleOperation lrro = new LoadRevisionRuleOperation(-1, null);
                ReferencersPanel.this.session.queueOperationAndWait(lrro);
            }
        };

        // Handle a new revision rule selection
        revisionRuleComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // ignore any calls caused by the combo box populating itself
                int index = revisionRuleComboBox.getSelectedIndex();
                // removeAllItems in LoadRevisionRulesThread leaves the combo with no selection
                // while it refills.
                if (index < 0) {
                    return;
                }
                 // get the currently selected node (assume only one is selected)
                ReferencerUINode selectedNode = null;
                Vector selection = null;
                // Save the most recent index (add this to support doubleClick upone change revision rule)
                int preIndex = selectedRuleIndex;
                // This is a new selection
                selectedRuleIndex = revisionRuleComboBox.getSelectedIndex();
                selectedRuleFromPSE = false;
                selectedRevisionRule = null;

                // Combo index maps to rule flag: 0 gives flag 0, 1 gives flag 1 (precise), and
                // anything higher gives flag 2 (configured). With a PSE application, index 2 means
                // "take the PSE window's rule". Every later index, or index 2 without PSE, is a
                // fetched rule.
                if (selectedRuleIndex <= 1) {
                    if (selectedRuleIndex == 1) {
                        // Precise end item
                        selectedRevisionRuleFlag = 1;
                    } else {
                        // Unit end item
                        selectedRevisionRuleFlag = 0;
                    }
               } else {
                    // Configured
                    selectedRevisionRuleFlag = 2;

                    // If this is the third selection, the one to use the rule in PSE
                    if (pseApp != null && selectedRuleIndex == 2) {
                        selectedRuleFromPSE = true;
                    } else {
                        // it is a fetched rule, get it from the vector held
                        // earlier
                        selectedRevisionRule = (IMANComponent) revisionRuleVector.elementAt(selectedRuleIndex);
                    }
                }

                if (rootNode != null) {
                    selection = rootNode.getSelectedNodes();
                    if (selection != null && selection.size() > 0) {
                        selectedNode = (ReferencerUINode)selection.firstElement();
                    } else {
                        selectedNode = rootNode;
                    }
                     // If there has been a change, update the visible tree
                    if (preIndex != selectedRuleIndex) {
                        // Reselecting the same entry does not rebuild the tree.
                        if (selectedNode.isParent()) {
                            selectedNode.removeLimb();
                            // Refresh.
                            nodePanel.updateDisplay();

                            // Reset the tooltip
                            selectedNode.setToolTipText(null);
                        }

                        // Refresh the selected node only
                         ReferencersPanel.this.doubleClick(selectedNode);
                    }
                }
            }
        });

        // Build a the iComboBox for where used property selection
        wuPropComboBox = new iComboBox() {
            public void loadSelectionItems() {
                try {
                    removeAllItems();
                    // Load up the properties from the ItemRevision object
                    IMANPropertyDescriptor[] pds =
                            session.getTypeComponent("ItemRevision").
                                    getDisplayablePropertyDescriptors();

                    ArraySorter.sort(pds);
                    addItems(pds);
                    // Reselect the current property after the full list replaces the single seeded
                    // entry.
                    if (wuProperty != null) {
                        IMANPropertyDescriptor pd =
                                session.getTypeComponent("ItemRevision").
                                        getPropertyDescriptor(wuProperty);
                        if (pd != null) {
                            setSelectedItem(pd);
                        }
                    }
                } catch (Exception ex) {
                    MessageBox.post(ex);
                }
            }
        };
        wuPropComboBox.setAutoCompleteSuggestive(false);

        // Restore the where-used property from the cookie, with object_string as the default.
        wuProperty
                = Cookie.getCookie("ReferencerDefaults", true).getString(
                        WU_PROPERTY);
        if (wuProperty == null) {
            wuProperty = "object_string";
        }


        // Put the display property into the combo box or else
        // the display will show all properties in the field.
        IMANPropertyDescriptor pd2 = null;
        try {
            pd2 = session.getTypeComponent("ItemRevision").
            getPropertyDescriptor(wuProperty);
        } catch (IMANException imae) {}
        // Falls back to object_string if the saved property is unknown; lookup errors are ignored.
        // If both fail, the combo starts empty.
        if (pd2 == null) {
            try {
                pd2 = session.getTypeComponent("ItemRevision").
                getPropertyDescriptor("object_string");
            } catch (IMANException imae) {}
        }
        if (pd2 != null) {
            wuPropComboBox.addItem(pd2);
            wuPropComboBox.setSelectedItem(pd2);
        }

        // Add the action handler for the property combobox:
        wuPropComboBox.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                IMANPropertyDescriptor pd = (IMANPropertyDescriptor)wuPropComboBox.getSelectedItem();
                if (pd != null) {
                    wuProperty = pd.getName();
                    // Save it to the cookie
                    if (wuProperty.compareTo(displayProperty) != 0) {
                        // Persist and relabel all nodes only when the choice differs from the
                        // property now shown.
                        Cookie cookie = Cookie.getCookie("ReferencerDefaults", true);
                        cookie.setString(WU_PROPERTY, wuProperty);
                        try {
                            cookie.close();
                        } catch (Exception ex) {}

                        //set display property on all nodes
                        if (rootNode != null) {
                            rootNode.setDisplayPropertyOnAllNodes(wuProperty);
                        }
                    }
                    // Keeps the value used for nodes created later in step with the combo.
                    displayProperty = wuProperty;
                }
            }
        });

        
        enableWRFilter = Registry.getRegistry("portal").getBoolean("enableWRFilter",false);

        // Build where referenced type filter combo box
        filterTypeComboBox = new iComboBox() {
            // Multi-select; the chosen type names are passed to whereReferencedByTypeRelation.
            public void loadSelectionItems() {
                LoadAllTypesOperation latio = new LoadAllTypesOperation();
                ReferencersPanel.this.session.queueOperation(latio);
                try {
                    // Blocks the calling thread, polling every 500 ms, until LoadAllTypesOperation
                    // on the session queue sets objectTypesLoaded. That operation sets it to true
                    // even when loading fails.
                    while (objectTypesLoaded == false) {
                        Thread.sleep(500);
                    }
                } catch (Exception ex) {}
            }
        };

        filterTypeComboBox.setMultipleSelect(true);
        filterTypeComboBox.setMaximumRowCount(10);
        filterTypeComboBox.setAutoCompleteSuggestive(false);

        //Build the combo box for where referenced relation filter
       filterRelationComboBox = new iComboBox() {
            public void loadSelectionItems() {
                LoadAllRelationsOperation larop = new LoadAllRelationsOperation();
                ReferencersPanel.this.session.queueOperation(larop);
                try {
                    // Waits the same way for LoadAllRelationsOperation. That operation sets
                    // objectRelationsLoaded to true only when a root exists.
                    while (objectRelationsLoaded == false) {
                        Thread.sleep(500);
                    }
                } catch (Exception ex) {}
            }
        };

        filterRelationComboBox.setMultipleSelect(true);
        filterRelationComboBox.setMaximumRowCount(10);
        filterRelationComboBox.setAutoCompleteSuggestive(false);
        // rootNode is always null in the constructor. Relations depend on the selected node's
        // type, so the combo stays disabled until setRoot enables it.
        if (rootNode == null) {
            filterRelationComboBox.setEnabled(false);
        }

        // Build panel with rule picker, label:
        wuRulePanel = new JPanel(new HorizontalLayout(2,2,0,0,0));
        wuRulePanel.add("left.nobind", new JLabel(registry.getString("whereUsedRule")));
        wuRulePanel.add("left.nobind", revisionRuleComboBox);

        //Build the displayed property panel
        wuPropPanel = new JPanel(new HorizontalLayout(2,0,0,0,0));
        wuPropPanel.add("right.nobind", wuPropComboBox);
        JLabel propLabel = new JLabel(registry.getString("displayedPropertyLabel"));

        wuPropPanel.add("right.nobind", propLabel);

        // Add the tip to it
        wuPropComboBox.setToolTipText(
            registry.getString("displayedProperty.TIP"));
        propLabel.setToolTipText(registry.getString("displayedProperty.TIP"));

        //Build where referenced Panel contains filter options
        whereReferencedPanel = new JPanel(new HorizontalLayout(2,0,0,0,0));
        // Filter widgets are added right to left in the order the layout needs.
        if (enableWRFilter) {
	        whereReferencedPanel.add("right.nobind", filterRelationComboBox);
	        whereReferencedPanel.add("right.nobind", new JLabel(registry.getString("whereReferencedRelationFilter")));
	        whereReferencedPanel.add("right.nobind", new JLabel(" "));
	        whereReferencedPanel.add("right.nobind", filterTypeComboBox);
	        whereReferencedPanel.add("right.nobind", new JLabel(registry.getString("whereReferencedTypeFilter")));
	
        }    
        // Add the function selection menu
        panel.add("left.nobind",new JLabel(registry.getString("where")));
        panel.add("left.nobind",functionComboBox);
        
        
        // Add the right hand side choices on the options line, where used,
        // displayed property, where referenced filter
        panel.add("left.nobind",wuRulePanel);
        panel.add("right.nobind",wuPropPanel);
        if (enableWRFilter) {
            panel.add("right.nobind",whereReferencedPanel);
        }



        // Add the node panel
        ReferencersReverseHorizontalNodeLayout nodeLayout = new ReferencersReverseHorizontalNodeLayout();
        // The default layout gets the same colours that setLayoutManager applies to later layouts.
        nodeLayout.setWhereUsedColor(whereUsedColor);
        nodeLayout.setWhereReferencedColor(whereReferencedColor);
        nodePanel = new GraphPanel(nodeLayout);
        nodePanel.setMinimumSize(new Dimension(0, 0));

        // Give me notifications when things get deleted.
        if (session != null) {
            // Removed again in closeSignaled.
            session.addAIFComponentEventListener(this);
        }
        
        // Add mouselistener to nodePanel
        nodePanel.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent mEvent) {
                // Exact match: only a right-button release with no modifier keys opens the menu.
                if (mEvent.getModifiers() == InputEvent.BUTTON3_MASK)
                    applicationPopupMenu.show(nodePanel, mEvent.getX(), mEvent.getY());
                }
        });
        // Add the where used PropertyOption Panel
        wuTypeFilterPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));

        // Add the type filter enable checkbox.
        wuTypeFilterPanel.add("left.nobind", wuTypeFilterCheckBox);

        wuTypeFilterLabel1 = new JLabel(registry.getString("filterLabel"));
        wuTypeFilterPanel.add("left.nobind", wuTypeFilterLabel1);

        wuTypeFilterComboBox = new iComboBox() {
            // Retrieves all the known Item types
            public void loadSelectionItems() {
                removeAllItems();
                try {
                    IMANComponentType[] types = session.getTypeService().getTypes("Item");
                    for (int ii = 0; ii < types.length; ii++) {
                        addItem(types[ii].getTypeName());
                    }
                    // Select the selected item
                    if (wuFilterType != null) {
                        setSelectedItem(wuFilterType);
                    }
                } catch (IMANException ex) {
                    MessageBox.post(ex);
                }
            }
        };

        // Restore the filter type from the cookie, defaulting to Item.
        wuFilterType = Cookie.getCookie("ReferencerDefaults", true).getString(
                WU_FILTER_TYPE);
        // Restore the filter type with "Item" as the default, and seed the combo with it until the
        // full type list loads.
        if (wuFilterType == null) {
            wuFilterType = "Item";
        }

        wuTypeFilterComboBox.addItem(wuFilterType);
        wuTypeFilterComboBox.setSelectedItem(wuFilterType);

        // Add the action handler for the filter type combobox:
        wuTypeFilterComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String type = (String)wuTypeFilterComboBox.getSelectedItem();

                // Only a real change collapses the tree and rewrites the cookie.
                if (type != null && type.compareTo(wuFilterType) != 0) {
                    wuFilterType = type;
                    // Drops the selected node's children so the next expansion uses the new
                    // filter.
                    collapse();
                    // Save it to the cookie
                    Cookie cookie = Cookie.getCookie("ReferencerDefaults", true);
                    cookie.setString(WU_FILTER_TYPE, wuFilterType);
                    try {
                        cookie.close();
                    } catch (Exception ex) {}
                }
            }
        });

        // Add the combo box widget to the panel
        wuTypeFilterPanel.add("left.nobind", wuTypeFilterComboBox);

        // filterAtLabel
        wuTypeFilterLabel2 = new JLabel(registry.getString("atLabel"));
        wuTypeFilterPanel.add("left.nobind", wuTypeFilterLabel2);

        // Build the filter levels combobox
        wuFilterLevelsComboBox = new iComboBox();
        wuFilterLevelsComboBox.addItem(registry.getString("allLevels"));
        wuFilterLevelsComboBox.addItem(registry.getString("topLevel"));
        wuFilterLevels = Cookie.getCookie("ReferencerDefaults", true).
            getNumber(WU_FILTER_LEVELS, WU_FILTER_ALL_LEVELS);
        // The saved value is used directly as the combo index.
        wuFilterLevelsComboBox.setSelectedIndex(wuFilterLevels);

        wuFilterLevelsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (wuFilterLevelsComboBox.getSelectedIndex() != wuFilterLevels) {
                    wuFilterLevels = wuFilterLevelsComboBox.getSelectedIndex();
                    collapse();

                    // Save it to the cookie
                    Cookie cookie = Cookie.getCookie("ReferencerDefaults", true);
                    cookie.setString(WU_FILTER_LEVELS, wuFilterLevels);
                    try {
                        cookie.close();
                    } catch (Exception ex) {}
                }
            }
        });
        wuTypeFilterPanel.add("left.nobind", wuFilterLevelsComboBox);

        // Add the INCLUDE SUBTYPES Checkbox and Field to the panel
        wuTypeFilterPanel.add("left.nobind", wuIncSubTypesCheckBox);
        wuTypeFilterLabel3 = new JLabel(registry.getString("includeSubtypesLabel"));
        wuTypeFilterPanel.add("left.nobind", wuTypeFilterLabel3);

        wuFilterIncludeSubtypes = Cookie.getCookie("ReferencerDefaults", true).
            getBooleanTrue(WU_FILTER_INC_SUBTYPES);

        // Saved below as "true" or "false".
        wuIncSubTypesCheckBox.setSelected(wuFilterIncludeSubtypes);
        wuIncSubTypesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (wuIncSubTypesCheckBox.isSelected() != wuFilterIncludeSubtypes) {
                    wuFilterIncludeSubtypes = wuIncSubTypesCheckBox.isSelected();
                    collapse();

                    // Save it to the cookie
                    Cookie cookie = Cookie.getCookie("ReferencerDefaults", true);
                    cookie.setString(WU_FILTER_INC_SUBTYPES, wuFilterIncludeSubtypes + "");
                    try {
                        cookie.close();
                    } catch (Exception ex) {
                        // Ignore
                    }
                }
            }
        });

        // Initialize from the cookie.  Subsequent changes will
        // pick up the state of the checkbox.
        wuTypeFilterEnabled = Cookie.getCookie("ReferencerDefaults", true).
            getBooleanTrue(WU_TYPE_FILTER_ENABLED);
        // The labels, type combo, level combo and subtype box are enabled only while the filter
        // checkbox is on. The listener below toggles the same set.
        wuTypeFilterCheckBox.setSelected(wuTypeFilterEnabled);
        wuTypeFilterLabel1.setEnabled(wuTypeFilterEnabled);
        wuTypeFilterLabel2.setEnabled(wuTypeFilterEnabled);
        wuTypeFilterLabel3.setEnabled(wuTypeFilterEnabled);
        wuTypeFilterComboBox.setEnabled(wuTypeFilterEnabled);
        wuFilterLevelsComboBox.setEnabled(wuTypeFilterEnabled);
        wuIncSubTypesCheckBox.setEnabled(wuTypeFilterEnabled);

        wuTypeFilterCheckBox.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                // Only a real change collapses the tree and is saved.
                if (wuTypeFilterCheckBox.isSelected() != wuTypeFilterEnabled) {
                    wuTypeFilterEnabled = wuTypeFilterCheckBox.isSelected();
                    wuTypeFilterLabel1.setEnabled(wuTypeFilterEnabled);
                    wuTypeFilterLabel2.setEnabled(wuTypeFilterEnabled);
                    wuTypeFilterLabel3.setEnabled(wuTypeFilterEnabled);
                    wuTypeFilterComboBox.setEnabled(wuTypeFilterEnabled);
                    wuFilterLevelsComboBox.setEnabled(wuTypeFilterEnabled);
                    wuIncSubTypesCheckBox.setEnabled(wuTypeFilterEnabled);
                    collapse();

                    // Save it to the cookie
                    Cookie cookie = Cookie.getCookie("ReferencerDefaults", true);
                    cookie.setString(WU_TYPE_FILTER_ENABLED, wuTypeFilterEnabled + "");
                    try {
                        cookie.close();
                    } catch (Exception ex) {
                        // Ignore
                    }
                }
            }
        });

        // Add the option panels to the multi panel.
        controlPanel.add("left.bind", panel);
        controlPanel.add("left.bind", wuTypeFilterPanel);

        // Add the find panel (without clear)
        JPanel panel2 = new JPanel(new HorizontalLayout(2,2,2,2,2));
        panel2.setMinimumSize(new Dimension(0,0));

        // Add the depth combo box
        depthComboBox = new JComboBox();
        // Item order must match ONE_LEVEL, ALL_LEVELS and TOP_LEVEL.
        depthComboBox.addItem(registry.getString("oneLevel"));
        depthComboBox.addItem(registry.getString("allLevels"));
        depthComboBox.addItem(registry.getString("topLevel"));
        depthComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int newDepth = depthComboBox.getSelectedIndex();
                int oldDepth = depth;
                depth        = newDepth;

                // Nothing is done without a root or when the depth is unchanged.
                if (rootNode != null && depth != oldDepth) {
                    // get the currently selected node (assume only one is selected)
                    ReferencerUINode selectedNode = null;
                    Vector selection = null;

                    // Type and relation filters are read only by whereReferencedOneLevel in user
                    // mode. Any other depth therefore clears and disables them, with a notice when
                    // a filter had been set.
                    if ((filterTypeComboBox.getSelectedItemCount() > 0) ||
                        (filterRelationComboBox.getSelectedItemCount() > 0)) {

                        if (newDepth == ReferencersPanel.ONE_LEVEL) {
                            filterTypeComboBox.setEnabled(true);
                            filterRelationComboBox.setEnabled(true);
                        } else {
                            filterTypeComboBox.setSelectedItem(null);
                            filterTypeComboBox.setEnabled(false);
                            filterRelationComboBox.setSelectedItem(null);
                            filterRelationComboBox.setEnabled(false);

                            // Found a filter.  Pop-up message
                            JFrame f = (JFrame)SwingUtilities.getRoot(ReferencersPanel.this);

                            com.velnerix.util.Registry registry =
                                com.velnerix.util.Registry.getRegistry(this);

                            com.velnerix.util.MessageBox.post(
                                    f,
                                    registry.getString("clearFilter.MESSAGE"),
                                    registry.getString("clearFilter.TITLE") ,
                                    MessageBox.INFORMATION,
                                    "clear_reference_filter");
                        }
                    } else {
                        if (newDepth == ReferencersPanel.ONE_LEVEL) {
                            filterTypeComboBox.setEnabled(true);
                            filterRelationComboBox.setEnabled(true);
                        } else {
                            filterTypeComboBox.setEnabled(false);
                            filterRelationComboBox.setEnabled(false);
                        }
                    }

                    selectedNode = null;
                    selection = rootNode.getSelectedNodes();
                    if (selection != null && selection.size() > 0) {
                        selectedNode = (ReferencerUINode)selection.firstElement();
                    } else {
                        selectedNode = rootNode;
                    }

                    // Refresh the selected node.
                    if (selectedNode.isParent()) {
                        // Drop the old children so the node is expanded again at the new depth.
                        selectedNode.removeLimb();

                        // Refresh.
                        nodePanel.updateDisplay();

                        // Reset the tooltip
                        selectedNode.setToolTipText(null);
                    }

                    // Refresh
                    ReferencersPanel.this.doubleClick(selectedNode);
                }
            }
        });

        // Add the wizard print button
        wizardButton = new JButton(registry.getImageIcon("report.ICON"));
        wizardButton.setMargin(new Insets(0,0,0,0));
        wizardButton.setToolTipText(registry.getString("reportWizard"));

        wizardButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Shows a notice instead of the wizard when nothing is open.
                    if (rootNode != null) {
                        IMANComponent revRule = null;

                        if (pseApp != null) {
                            try {
                                // The PSE window's rule is always passed when PSE is present,
                                // whatever the rule combo shows. Lookup errors are reported, and
                                // the wizard then opens without a rule.
                                revRule = pseApp.getBOMWindow().getReferenceProperty("revision_rule");
                            } catch (IMANException je) {
                                MessageBox.post(je);
                            }
                        }
                        // Invoke the wizard print dialog
                        (new RefsPrintWizardDialog(theApp.getDesktop(),
                                                   rootNode.getIMANComponent(),
                                                   functionMode,
                                                   depth,
                                                   whereRefPref,
                                                   selectedRuleIndex,
                                                   revRule,
                                                   wuProperty,
                                                   wuTypeFilterEnabled ? wuFilterType : "",
                                                   (wuFilterLevels == WU_FILTER_ALL_LEVELS ? true : false),
                                                   wuFilterIncludeSubtypes,
                                                   whereReferencedPOMOnly)).setVisible(true);
                          } else {
                            com.velnerix.util.Registry registry =
                                com.velnerix.util.Registry.getRegistry(this);
                            com.velnerix.util.MessageBox.post(
                                theApp.getDesktop(),
                                registry.getString("noObjectSelect.MESSAGE"),
                                registry.getString("noObjectSelect.TITLE") ,
                                MessageBox.WARNING);
                        }
                }
            });

        // The MRU and open-by-name buttons exist only when requested, and later code checks them
        // for null.
        if (showMRU) {
            mruButton = new MRUButton(theApp);
            mruButton.setSuggestedVerticalAlignment(1);
        }

        if (showObjectName) {
            openByNameButton = new OpenByNameButton(theApp, "ItemRevision", new String[] {"object_name", "item_revision_id"});
            openByNameButton.setSuggestedVerticalAlignment(1);
        }

        // Add a print button to the right of the screen
        JButton printButton = new JButton(registry.getImageIcon("print.ICON"));
        printButton.setToolTipText(registry.getString("print.TIP"));
        printButton.setMargin(new Insets(0,0,0,0));
        printButton.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                // print's first argument means text report, so the graphic setting is inverted
                // here.
                print(!isGraphicReport, null);
            }
        });

        // Add a print settings button to the right of the screen
        PrintSettingsButton printSettingsButton = new PrintSettingsButton(registry.getString("printType.TITLE"));
        printSettingsButton.setToolTipText(registry.getString("printType.TIP"));
        printSettingsButton.setSuggestedHorizontalAlignment(2);
        printSettingsButton.setSuggestedVerticalAlignment(1);



        // Create and add the find panel
        findingPanel = new FindingPanel(this, session, false);
        // Turn off the 'clear' function
        findingPanel.getClearButton().setVisible(false);

        // Add the components to the tool bar
        panel2.add("right.bind", depthComboBox);
        panel2.add("right.bind", new JLabel("      " + registry.getString("depth")));
        panel2.add("left.nobind", findingPanel);
        if (openByNameButton != null) {
            panel2.add("left.nobind", openByNameButton);
        }

        if (mruButton != null) {
            panel2.add("left.nobind", mruButton);
        }
        // Add the wizard button to the find panel
        panel2.add("left.bind", wizardButton);

        // The viewer and property table exist only with showProperties. singleClick and setRoot
        // test bottomSplitPane before using them.
        if (showProperties) {
            bottomSplitPane = new SplitPane(0);
            bottomSplitPane.setMinimumSize(new Dimension(0,0));
            viewPanel = new IMANViewerPanel((AbstractIMANApplication) theApp);
            propertyTable = new IMANTable((IMANSession) theApp.getSession(), "ReferenceColumnShow", "ReferenceColumnWidths");
            bottomSplitPane.setLeftComponent(viewPanel);
            bottomSplitPane.setRightComponent(propertyTable.getThreshHoldManagerPanel());
        }
        // Create the topSplitPane holding the node panel and the viewer
        topSplitPane = new SplitPane(1);
        topSplitPane.setTopComponent(nodePanel);
        if (bottomSplitPane != null) {
            topSplitPane.setBottomComponent(bottomSplitPane);
        }
        // Starts with the divider at 1.0.
        topSplitPane.setDividerLocation(1.0);

        pane.add("North",controlPanel);
        pane.add("Center",topSplitPane);
        pane.add("South",panel2);

        add("Center",pane);
        setMinimumSize(new Dimension(0,0));

        // setup popup menu for this nodePanel
        whereReferencedUserCheckBox = new JCheckBoxMenuItem(registry.getString("whereReferencedUser"));
        whereReferencedUserCheckBox.setForeground(whereReferencedColor);
        whereReferencedUserCheckBox.addMouseListener(
            new MouseAdapter() {
                public void mouseReleased(MouseEvent mEvent) {
                    // WHERE REFERENCED operation can only work with one select node at a time
                    Vector selectedNodes = (rootNode == null) ? null : rootNode.getSelectedNodes();

                    // These functions run on one node only. A multiple selection is refused with a
                    // warning.
                    if (selectedNodes != null && selectedNodes.size() > 1) {
                        Registry registry = Registry.getRegistry(this);
                        MessageBox.post(AbstractAIFDialog.getComponentParentFrame(ReferencersPanel.this),
                                        registry.getString("multipleSelectionError"), registry.getString("warning.TITLE"),
                                        MessageBox.WARNING);
                        // Re-check the entry of the mode still in effect, since the group may
                        // already show the clicked entry as checked.
                        if (functionMode == WHERE_REFERENCED_USER) {
                            whereReferencedUserCheckBox.setSelected(true);
                        } else if (functionMode == WHERE_USED) {
                            whereUsedCheckBox.setSelected(true);
                        } else if (functionMode == WHERE_REFERENCED_POM) {
                            whereReferencedPOMCheckBox.setSelected(true);
                        }
                    } else {
                        setupWhereReferencedUser();
                    }
                }
            });

        whereReferencedPOMCheckBox = new JCheckBoxMenuItem(registry.getString("whereReferencedPOM"));
        whereReferencedPOMCheckBox.setForeground(whereReferencedColor);
        whereReferencedPOMCheckBox.addMouseListener(
            new MouseAdapter() {
                public void mouseReleased(MouseEvent mEvent) {
                    // WHERE REFERENCED (POM) operation can only work with one select node at a time
                    Vector selectedNodes = (rootNode == null) ? null : rootNode.getSelectedNodes();

                    if (selectedNodes != null && selectedNodes.size() > 1) {
                        Registry registry = Registry.getRegistry(this);
                        MessageBox.post(AbstractAIFDialog.getComponentParentFrame(ReferencersPanel.this),
                                        registry.getString("multipleSelectionError"), registry.getString("warning.TITLE"),
                                        MessageBox.WARNING);
                        if (functionMode == WHERE_REFERENCED_USER) {
                            whereReferencedUserCheckBox.setSelected(true);
                        } else if (functionMode == WHERE_USED) {
                            whereUsedCheckBox.setSelected(true);
                        } else if (functionMode == WHERE_REFERENCED_POM) {
                            whereReferencedPOMCheckBox.setSelected(true);
                        }
                    } else {
                        setupWhereReferencedPOM();
                    }

                }
            });

        whereUsedCheckBox = new JCheckBoxMenuItem(registry.getString("whereUsed"));
        whereUsedCheckBox.setForeground(whereUsedColor);
        whereUsedCheckBox.addMouseListener(
            new MouseAdapter() {
                public void mouseReleased(MouseEvent mEvent) {

                    Vector selectedNodes = (rootNode == null) ? null : rootNode.getSelectedNodes();

                    if (selectedNodes != null && selectedNodes.size() > 1) {
                        Registry registry = Registry.getRegistry(this);
                        MessageBox.post(AbstractAIFDialog.getComponentParentFrame(ReferencersPanel.this),
                                        registry.getString("multipleSelectionError"), registry.getString("warning.TITLE"),
                                        MessageBox.WARNING);
                        if (functionMode == WHERE_REFERENCED_USER) {
                            whereReferencedUserCheckBox.setSelected(true);
                        } else if (functionMode == WHERE_USED) {
                            whereUsedCheckBox.setSelected(true);
                        } else if (functionMode == WHERE_REFERENCED_POM) {
                            whereReferencedPOMCheckBox.setSelected(true);
                        }
                    } else {
                        setupWhereUsed();
                    }
                }
            });

        // Grouping all checkbox
        ButtonGroup function = new ButtonGroup();
        // The group keeps only one function entry checked at a time.
        function.add(whereReferencedUserCheckBox);
        function.add(whereReferencedPOMCheckBox);
        function.add(whereUsedCheckBox);

        applicationPopupMenu = new iPopupMenu();
        applicationPopupMenu.add(new JLabel(registry.getString("popupLabel")));
        applicationPopupMenu.addSeparator();
        applicationPopupMenu.add(whereUsedCheckBox);
        applicationPopupMenu.add(whereReferencedUserCheckBox);

        // Add the popup menu for WRPOM if the preference is enabled or
        // if isPOMOnly is true
        if (whereRefPref.equals(WHERE_REF_POM_ON)) {
            // whereRefPref is always WHERE_REF_POM_ON when isPOMOnly is true, so this single test
            // covers both cases named above.
            applicationPopupMenu.add(whereReferencedPOMCheckBox);
        }

        applicationPopupMenu.addSeparator();

        JMenu subMenu = new JMenu(registry.getString("print"));
        applicationPopupMenu.add(subMenu);

        // Add the menu items to the Print submenu.
        JMenuItem textType = new JMenuItem(registry.getString("textType"));
        textType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                print(true, null);
            }
        });
        JMenuItem graphicsType = new JMenuItem(registry.getString("graphicType"));
        graphicsType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                print(false, null);
            }
        });
        subMenu.add(textType);
        subMenu.add(graphicsType);

        // Use a white background for the node panel
        nodePanel.getPanel().setBackground(Color.white);

        // Setup the default function
        setupWhereUsed();

        // Lets the tree follow rule changes made in the PSE window.
        if (pseApp != null) {
            pseApp.getBOMPanel().addPropertyChangeListener("revisionRuleUpdate", revisionRuleUpdateHandler);
        }
    }

    /**
     * Returns the selected item context objects if the table is visible
     *  and non are selected, otherwise returns the contexts from the displayed
     *  node(s)
     */
    public AIFComponentContext[] getTargetContexts()
    {

        AIFComponentContext[] contextObjects = null;

        // Selected table rows take priority over node selection. The result is null when there is
        // no root or no selection.
        if (propertyTable != null && propertyTable.isVisible())
        {
            contextObjects = propertyTable.getSelectedContextObjects();

            // if there are selected items, return them, otherwise
            // return the node selections
            if (contextObjects != null && contextObjects.length > 0)
            {
                return contextObjects;
            }
        }

        // get the currently selected nodes
        Vector selection = null;

        if (rootNode != null) {
            selection = rootNode.getSelectedNodes();
            if (selection != null && selection.size() > 0) {
                ReferencerUINode referencers_node;
                contextObjects = new AIFComponentContext[selection.size()];
                for  (int i = 0; i < selection.size(); i++) {
                    referencers_node = (ReferencerUINode)selection.elementAt(i);
                    IMANComponent targetComp = referencers_node.getIMANComponent();
                    // Each context wraps only the node's component, with null parent and context.
                    contextObjects[i] =
                    new AIFComponentContext(null, targetComp, null);
                }
            }
        }

        // return the node selection
        return contextObjects;
    }
    /**
     * Returns the contexts of all displayed nodes.
     */
    public AIFComponentContext[] getAllContexts()
    {

        AIFComponentContext[] contextObjects = null;

        // get all the nodes
        Vector selection = null;

        // Returns null when no root is set or the root reports no nodes.
        if (rootNode != null) {
            selection = rootNode.getAllNodes();
            if (selection != null && selection.size() > 0) {
                ReferencerUINode referencers_node;
                contextObjects = new AIFComponentContext[selection.size()];
                for  (int i = 0; i < selection.size(); i++) {
                    referencers_node = (ReferencerUINode)selection.elementAt(i);
                    IMANComponent targetComp = referencers_node.getIMANComponent();
                    contextObjects[i] =
                    new AIFComponentContext(null, targetComp, null);
                }
            }else {
                // no nodes.
                contextObjects = null;
            }
        }

        return contextObjects;
    }

    /**
     * Expects a root to be set.
     */
    public void clearSelection() {
        rootNode.clearSelection();
    }
    public Color getWhereReferencedColor() {
        return whereReferencedColor;
    }
    public Color getWhereUsedColor() {
        return whereUsedColor;
    }
    /**
     * Returns the node panel.
     */
    public GraphPanel getNodePanel() {
        return nodePanel;
    }

    public void close() {
    }
    /**
     * Undoes the session listener registration made in the constructor.
     */
    public void closeSignaled() {
        AbstractAIFSession session = theApp.getSession();
        if (session != null) {
            session.removeAIFComponentEventListener(this);
        }
        if (pseApp != null) {
            pseApp.getBOMPanel().removePropertyChangeListener("revisionRuleUpdate", revisionRuleUpdateHandler);
        }
    }


    /**
     * Any type other than the two named ones gets the tree-look layout. Each new layout object
     * needs the colours set again.
     */
    public void setLayoutManager(int type) {
        if (type == REVERSEHORIZONTAL_LAYOUT) {
                    ReferencersReverseHorizontalNodeLayout nodeLayout = new ReferencersReverseHorizontalNodeLayout();
                    nodeLayout.setWhereUsedColor(whereUsedColor);
                    nodeLayout.setWhereReferencedColor(whereReferencedColor);

            nodePanel.setGraphLayout(nodeLayout);
        } else if (type == VERTICAL_LAYOUT) {
                    ReferencersVerticalNodeLayout vertLayout = new ReferencersVerticalNodeLayout();
                    vertLayout.setWhereUsedColor(whereUsedColor);
                    vertLayout.setWhereReferencedColor(whereReferencedColor);
            nodePanel.setGraphLayout(vertLayout);
        } else {
                    ReferencersTreeLookNodeLayout treelookLayout = new ReferencersTreeLookNodeLayout();
                    treelookLayout.setWhereUsedColor(whereUsedColor);
                    treelookLayout.setWhereReferencedColor(whereReferencedColor);
            nodePanel.setGraphLayout(treelookLayout);
        }
        nodePanel.updateDisplay();
    }

    /**
    * Update the user interface to show that the specified components
    * have been deleted or changed.
    * @param evts the component events
    */
    public void processComponentEvents(AIFComponentEvent[] evts) {
        // Nothing is shown, so there is nothing to update.
        if (rootNode == null) {
            return;
        }

        // get the currently selected nodes
        Vector selection = rootNode.getSelectedNodes();

        // Handle deleted objects
        for (int i = 0; i < evts.length; i++) {
            if (evts[i] instanceof AIFComponentDeleteEvent) {
                // traverse(null, INWARD) yields the first node and traverse(node, INWARD) the
                // next, with null at the end.
                ReferencerUINode selectedNode = (ReferencerUINode) rootNode. traverse(null,
                                              AbstractUINode.INWARD);
                while (selectedNode != null) {
                    IMANComponent curr = selectedNode.getIMANComponent();

                    if (evts[i].getComponent() == curr) {
                        // Matching is by object identity. After the tree changes, the walk
                        // restarts from the root, so a deleted component that appears several
                        // times is handled on later passes.
                        ReferencerUINode tmpNode = (ReferencerUINode) selectedNode.parent;

                        // Delete the node.
                        if (tmpNode != null) {
                            selectedNode.removeLimb();
                            selectedNode.removeNode();
                            // start the traverse all over again to avoid
                            // phantom nodes
                            selectedNode = (ReferencerUINode) rootNode.traverse(null,
                                                          AbstractUINode.INWARD);
                        } else {
                            // I was the root.
                            nodePanel.setRoot(null);
                            // A deleted root empties the graph and ends the walk for this event.
                            selectedNode = null;
                        }

                        // clear the property table, and viewer since the item has been deleted
                        if (propertyTable != null)
                        {
                            propertyTable.clear();
                        }

                        if (viewPanel != null)
                        {
                            viewPanel.setComponent(null);
                        }

                        // Refresh
                        nodePanel.updateDisplay();
                    } else {
                        // Keep traversing.
                        selectedNode = (ReferencerUINode) rootNode.traverse(selectedNode,
                                                      AbstractUINode.INWARD);
                    }
                }
            }  else if (evts[i] instanceof AIFComponentChangeEvent) {
                // Change events only rename nodes that are currently selected.
                for (int j = 0; selection != null && j < selection.size(); j++) {
                    ReferencerUINode refUINode = (ReferencerUINode)selection.elementAt(j);
                    IMANComponent    refComp = refUINode.getIMANComponent();
                    if (evts[i].getComponent() == refComp) {
                        // Update the text in the node.
                        String text = refComp.toString();
                        refUINode.setText(text);
                    }
                }
                // Refresh the root if the the current function mode is Where Referenced
                // or Where Referenced POM
                if ((functionMode == WHERE_REFERENCED_USER) ||
                    ((functionMode == WHERE_REFERENCED_POM) && (rootNode != null))) {
                    // A changed root may have gained or lost referencers, so in the
                    // where-referenced modes its expanded children are dropped and fetched again.
                    // Where Used views are not refreshed here.
                    if (evts[i].getComponent() == rootNode.getIMANComponent()) {
                        if (rootNode.isParent()) {
                            rootNode.removeLimb();

                            // Refresh.
                            nodePanel.updateDisplay();

                            // The root is no longer a parent at this point, so doubleClick starts
                            // a new expansion rather than collapsing.
                            doubleClick(rootNode);
                        }
                    }
                }
            }
        }

        validate();
        repaint();
    }

    public void mousePressed(MouseEvent mEvent) {
       // The source is a ReferencerUINode, since only nodes register this panel as mouse listener.
       ReferencerUINode node = (ReferencerUINode)mEvent.getSource();
       Vector selection = rootNode.getSelectedNodes();

       // The relation list holds the relations of one type: that of the selected node, or the
       // root. Clicking a node of another type empties the list and clears the flag, so the next
       // open of the relation combo reloads it for the new type.
       if (objectRelationsLoaded == true) {
           String type = node.getIMANComponent().getType();
           if (selection != null && selection.size() > 0) {
               ReferencerUINode singleNode = (ReferencerUINode) selection.firstElement();
               if (singleNode != node && !type.equals(singleNode.getIMANComponent().getType())) {
                   filterRelationComboBox.removeAllItems();
                   objectRelationsLoaded = false;
               }
           } else {
              if (node != rootNode && !type.equals(rootNode.getIMANComponent().getType())) {
                filterRelationComboBox.removeAllItems();
                objectRelationsLoaded = false;
              }
           }

       }

        // A double click expands or collapses the node; a single click loads its properties.
        if (mEvent.getClickCount() > 1) {
            doubleClick(node);
        } else {
            singleClick(node);
        }

        // Ctrl toggles one node, Shift extends a run, and a plain click selects just this node.
        if (mEvent.isControlDown()) {
            node.setSelect(!node.isSelected());
            nodePanel.repaint();
        } else if (mEvent.isShiftDown()) {
            // Shift-click selects a run along the prev/next chain. The backward walk finds the
            // nearest selected node before the clicked one. If there is none, the run starts at
            // the clicked node and reaches forward to the next selected node instead. Example: in
            // the chain A B C D with B selected, shift-clicking D selects B, C and D. With C
            // selected, shift-clicking A selects A, B and C.
            AbstractUINode pfirst = null;
            AbstractUINode first = null,  last = null;
            boolean traverse;

            // Find the selected node before the starting node.
            node.setSelect(true);
            traverse = true;
            pfirst = node.prev;
            while (traverse) {
                if (pfirst == null) {
                    pfirst = node;
                    traverse = false;
                } else if (pfirst.isSelected()) {
                    traverse = false;
                } else {
                    pfirst = pfirst.prev;
                }
            }

            // Set the node to start at;
            traverse = true;
            while (traverse && pfirst != null) {
                if (pfirst.isSelected()) {
                    traverse = false;
                } else {
                    pfirst = pfirst.next;
                }
            }
            if (pfirst != null) {
                first = pfirst.next;
            } else {
                first = null;
            }
            if (pfirst == node) {
                // Find the next selected node after the starting node.
                traverse = true;
                while (traverse && first != null) {
                    if (first.isSelected()) {
                        traverse = false;
                    } else {
                        first = first.next;
                    }
                }
            } else {
                first = node;
            }

            // The run always goes from last to first along next. With no selected node after the
            // clicked one, first is null, so nothing beyond the clicked node is added.
            last = pfirst;

            // Select the nodes inbetween.
            traverse = (last != null) && (first != null);
            while (traverse) {
                last.setSelect(true);
                if (last == first) {
                    traverse = false;
                } else {
                    last = last.next;
                }
            }
            nodePanel.repaint();
        } else {
            node.clearSelection();
            // A double click leaves the node unselected here.
            if (mEvent.getClickCount() == 1) {
                node.setSelect(true);
            }
            nodePanel.repaint();
        }
        // Sent for every click, including Ctrl and Shift clicks.
        fireSelectReferencerNode(new SelectReferencerNodeEvent(node));
    }


    public void mouseClicked(MouseEvent mEvent) {}


    public void mouseReleased(MouseEvent mEvent) {}


    public void mouseExited(MouseEvent mEvent) {}


    public void mouseEntered(MouseEvent mEvent) {}


    /**
     * Opens the specified component.
     * @param comp the component to show
     */
    public void setComponent(IMANComponent comp) {
        // The open runs later as a session operation, which calls setRoot.
        startOpenOperation(comp);
    }


    /**
     * Open the specified component.
     */
    public void startOpenOperation(IMANComponent comp) {
        Registry registry = Registry.getRegistry(this);

        try {
            AbstractAIFSession session = theApp.getSession( );
            session.queueOperation(new OpenSessionOperation(session,
                                                            registry.getString("opening"),
                                                            comp));
        } catch (Exception e) {
            MessageBox.post(theApp.getDesktop(),
                            e.toString(),
                            registry.getString("exception"),
                            MessageBox.ERROR);
        }
    }

    /**
     *  Set the Root to the specified component
     */
    public void setRoot(IMANComponent comp) {
        // This should not occur
        if (comp == null) {
            // A null component empties the graph but leaves rootNode unchanged.
            nodePanel.setRoot(null);
            return;
        }

        // Insert the component into the MRU list
        if (mruButton != null && mruButton.isVisible()) {
            // Recorded in the MRU list only while the button is visible.
            mruButton.insertMRUComponent(comp);
            mruButton.saveMRUEntries();
        }


        // Save the old root's type, if one exists
        IMANComponent oldRoot = null;

        // The previous root is kept to compare types for the relation list.
        if (rootNode != null) {
            oldRoot = rootNode.getIMANComponent();
        }

        // Set the root
        rootNode = new ReferencerUINode(comp, displayProperty);

        // Reset the function mode
        functionMode = -1;

        // Set the node panel root
        nodePanel.setRoot(rootNode);

        // Enable the relation filter
        filterRelationComboBox.setEnabled(true);

        // Refresh the node panel display
        nodePanel.updateDisplay();

        // If the old type and new types are different.  Clear out the combo box
        if (oldRoot != null && comp != oldRoot &&
            !comp.getType().equals(oldRoot.getType())) {
            // The relation list belonged to the old root's type, so it is emptied and marked for
            // reloading.
            filterRelationComboBox.removeAllItems();
            objectRelationsLoaded = false;
        }

        // Listen to actions on the root
        rootNode.addMouseListener(this);
        // The property table and viewer are refreshed only while the split pane is visible;
        // failures are reported.
        if (bottomSplitPane != null && bottomSplitPane.isVisible())
        {
            try
            {
                propertyTable.clear();
                propertyTable.addRow(comp);
                viewPanel.setComponent(comp);
            } catch (Exception e)
            {
                MessageBox.post(e);
            }
        }
        // When this runs from setRoot, functionMode is -1. The setup call therefore reselects the
        // function combo without its listener rebuilding any node.
        if (whereReferencedPOMOnly) {
            setupWhereReferencedPOM();
        } else {
        // Get the default function
        int function =
            Cookie.getCookie("ReferencerDefaults", true).
                getNumber(comp.getType()+FUNCTION_MODE, -1);

        // The saved default is stored per component type under "<type>.FUNCTION", for example
        // "ItemRevision.FUNCTION", and holds a function combo index. -1 means nothing is saved.
        // Only index 0 opens Where Used; any other saved index opens Where Referenced (user).
        if (function == -1) {
            if (whereReferencedPOMOnly) {
              setupWhereReferencedPOM();
            } else
            if (comp.isWhereUsedValid()) {
                // Default to where used.
                setupWhereUsed();
            } else {
                // Where used is not valid for this component
                setupWhereReferencedUser();
            }
        } else {
            // POM-only mode was already handled above, so this branch and the one at the -1 case
            // only take effect through the setup calls that follow.
            if (whereReferencedPOMOnly) {
              setupWhereReferencedPOM();
            } else

            if (function == 0) {
            //Default to where used.
                setupWhereUsed();
            } else {
                // Default to where Referenced
                setupWhereReferencedUser();
            }
        }
        }
    }


    /**
     * Updates the current revision rule setting of the Where Used operation.
     * @param revisionRule  the revision rule to use.  Can be null if none selected.
     * @param ruleType      0 for none, 1 for precise, 2 for a configured rule
     */
    public void setCurrentRevisionRule(IMANComponent revisionRule, short ruleType)
    {

        // remember this revisionRule so it can be processed later

        selectedRevisionRule = revisionRule;
        // The combo listener recomputes the flag and rule from the chosen index once an entry is
        // selected, replacing these values.
        selectedRevisionRuleFlag = ruleType;

        // pick the corresponding index or rule name in the combo box

        int index = -1;
        String rule = null;
        // Types 0 and 1 select fixed entries by index. Type 2 selects by the rule's string, and a
        // null rule selects nothing.
        if (ruleType == 0)
        {
            // Unit
            index = 0;
        }
        else if (ruleType == 1)
        {
            // Precise
            index = 1;
        }
        else if (revisionRule != null)
        {
            rule = revisionRule.toString();
        }

        // load the combo box if it hasn't been loaded yet
        if (revisionRuleComboBox.getItemCount() == 0)
        {

            // Queue the loading of the revision rule combobox
            LoadRevisionRuleOperation lrro =
                new LoadRevisionRuleOperation(index, rule);
            session.queueOperation(lrro);

        }
        else
        {
            // When the combo is already filled, selection happens now and fires its listener.
            // Otherwise the load operation selects the entry afterwards.
            if (index >= 0)
            {
                revisionRuleComboBox.setSelectedIndex(index);
            }
            else if (rule != null)
            {
                revisionRuleComboBox.setSelectedItem(rule);
            }
        }

    }

    /**
     * Add the specified listener to the list of listeners..
     */
    public synchronized void addSelectReferencerNodeListener(SelectReferencerNodeListener l) {
        // Duplicate registrations are ignored.
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }


    /**
     * Remove the specified listener from the list of listeners.
     */
    public synchronized void removeSelectReferencerNodeListener(SelectReferencerNodeListener l) {
        if (listeners.contains(l)) {
            listeners.removeElement(l);
        }
    }


    /**
     * Called when the user has confirmed the selected object from the
     * finding list.
     */
    public void objectFound(Object object) {
        // Selecting the found node also notifies listeners and loads its properties.
        if (object instanceof AbstractUINode) {
            AbstractUINode node = (AbstractUINode) object;

            // Scroll to the node.
            scrollToNode(node);

            // Select the node.
            setNodeSelected(node, true);
        }
    }


    /**
     * Produce a list of objects that match the specified string.
     */
    public FindingList finding(String text) {

        // Matching is case-insensitive: both pattern and node text are lowercased. A null pattern
        // becomes an empty string. With no root, the list is empty.
        WildcardStringMatcher matcher = new WildcardStringMatcher((text == null) ? "" : text.toLowerCase());
        FindingList list = new FindingList( );
        AbstractUINode node = rootNode;

        while (node != null) {
            String objText = node.getText( ).toLowerCase( );

            if(objText!=null && matcher.match(objText)) {
                list.add(node);
            }
            node = this.rootNode.traverse(node, AbstractUINode.INWARD);
        }
        return (list);
    }


    /**
     * Set the selection state of the specified node.
     */
    private void setNodeSelected(AbstractUINode node, boolean select) {
        // Unselect everything.
        node.clearSelection();

        // Select the specified node.
        node.setSelect(select);

        // Selecting notifies listeners and, for referencer nodes, loads the properties as a single
        // click would.
        if (select) {
            fireSelectReferencerNode(new SelectReferencerNodeEvent(node));
            if(node instanceof com.velnerix.iman.common.referencers.ReferencerUINode)
                singleClick((ReferencerUINode)node);
        }

        // Refresh
        nodePanel.updateDisplay();
    }


    /**
     * Scroll to the specified node in the node panel.
     */
    private void scrollToNode(AbstractUINode node) {
        // Scroll.
        Rectangle r = node.getBounds();
        nodePanel.scrollRectToVisible(r);
    }


    /**
     * Send the specified event to the all listeners.
     */
    private void fireSelectReferencerNode(SelectReferencerNodeEvent event) {
        Vector vector = null;

        // Iterating a copy lets listeners add or remove listeners during dispatch.
        vector = (Vector) listeners.clone( );
        for (int i = 0; i < vector.size( ); i++) {
            ((SelectReferencerNodeListener) vector.elementAt(i)).processSelectReferencerNode(event);
        }
    }




    // Support methods.


    /**
     * Configure the panel for Where Referenced.
     */

    private void setupWhereReferencedUser() {
        // Configure the function buttons.
        whereReferencedPanel.setVisible(true);
        // Shows the where-referenced filters and hides every where-used control.
        wuRulePanel.setVisible(false);
        wuPropPanel.setVisible(false);
        wuTypeFilterPanel.setVisible(false);
        whereReferencedUserCheckBox.setSelected(true);
        revisionRuleComboBox.setEnabled(false);
        depthComboBox.setEnabled(true);

        // Reselect the combo before updating functionMode so its listener still sees the previous
        // mode.
        if (functionMode != WHERE_REFERENCED_USER) {
            functionComboBox.setSelectedIndex(1);
        }

        // Reset the function mode
        functionMode = WHERE_REFERENCED_USER;
        // whereReferencedPanel is placed in the layout only when enableWRFilter is set, so it may
        // have no parent.
        if (whereReferencedPanel.getParent() != null) {
            whereReferencedPanel.getParent().validate();
            whereReferencedPanel.getParent().repaint();
        }
        // Where Referenced nodes carry no display property; the where-used property only applies
        // in setupWhereUsed.
        displayProperty = null;
    }

    /**
     * Configure the panel for Where Referenced POM.
     */
    private void setupWhereReferencedPOM() {
        // Configure the function buttons.
        revisionRuleComboBox.setEnabled(false);
        depthComboBox.setEnabled(true);
        whereReferencedPanel.setVisible(true);
        wuRulePanel.setVisible(false);
        wuPropPanel.setVisible(false);
        wuTypeFilterPanel.setVisible(false);
        whereReferencedPOMCheckBox.setSelected(true);
        // Same order as in setupWhereReferencedUser.
        if (functionMode != WHERE_REFERENCED_POM) {
           // In POM-only mode the function combo holds just the POM entry, at index 0.
           int selectPOM = (whereReferencedPOMOnly) ? 0 : 2;
           functionComboBox.setSelectedIndex(selectPOM);
        }

        // Reset the function mode
        functionMode = WHERE_REFERENCED_POM;
        if (whereReferencedPanel.getParent() != null) {
            whereReferencedPanel.getParent().validate();
            whereReferencedPanel.getParent().repaint();
        }
        displayProperty = null;
    }

    /**
     * Configure the panel for Where Used.
     */
    private void setupWhereUsed() {
        whereUsedCheckBox.setSelected(true);
        revisionRuleComboBox.setEnabled(true);
        depthComboBox.setEnabled(true);
        whereReferencedPanel.setVisible(false);
        wuRulePanel.setVisible(true);
        wuPropPanel.setVisible(true);
        wuTypeFilterPanel.setVisible(true);
        // Same order as in the where-referenced setup methods.
        if (functionMode != WHERE_USED) {
            functionComboBox.setSelectedIndex(0);
        }

        // Reset the function mode
        functionMode = WHERE_USED;
        // wuRulePanel is always added in the constructor, so its parent exists here.
        wuRulePanel.getParent().validate();
        wuRulePanel.getParent().repaint();
        // Nodes created from now on by the where-used walks show this property.
        displayProperty = wuProperty;
    }
    // This methods gets the current preference setting
    // of WHERE_REF_POM_PREFERENCE
    // The default is off
    private String getWhereReferencePOMPreference(IMANSession imanSession) {
        String voString  = WHERE_REF_POM_OFF;
        // POM-only panels always act as if the preference were on. Read errors give
        // WHERE_REF_POM_OFF.
        if (whereReferencedPOMOnly) {
            voString = WHERE_REF_POM_ON;
        }
        else {
	        try {        
	             voString = imanSession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,WHERE_REF_POM_PREFERENCE);
	        } catch (IMANException me) {
	              voString  = WHERE_REF_POM_OFF;
	        }
        }
        return voString;
    }       



    /**
     * Invoke Where Referenced.
     * @param   selectedNode    The node on which to start.
     * @param   operation       The running operation.
     */
    private void performWhereReferenced(ReferencerUINode selectedNode,
                                        AbstractAIFOperation operation) {
        Registry registry = Registry.getRegistry(this);

        // Dispatches on depth and runs on the session operation thread.
        if (selectedNode == null) {
            MessageBox.post(registry.getString("targetNull.MESSAGE"),
                            registry.getString("targetNull.TITLE"),
                            MessageBox.WARNING);
        } else {
            try {
                if (depth == ONE_LEVEL) {
                    // Where Referenced One Level
                    whereReferencedOneLevel(selectedNode, operation);
                } else if (depth == ALL_LEVELS) {
                    //Where Referenced All Levels
                    whereReferencedAllLevels(selectedNode.getIMANComponent(),
                                             new Vector(), selectedNode,
                                             operation);
                } else {
                   // Where Referenced TOP Level
                    whereReferencedTopLevel(selectedNode.getIMANComponent(),
                                             new Vector(), selectedNode,
                                             operation);
                }

                // Tells the user when the walk stopped because of an abort request.
                if (operation.isAbortRequested()) {
                    MessageBox.post(registry.getString("operationAborted.MESSAGE"),
                                    registry.getString("operationAborted.TITLE"),
                                    MessageBox.INFORMATION);
                }
           } catch (Exception e) {
                MessageBox.post(e.toString(),
                                registry.getString("exception"),
                                MessageBox.ERROR);
            }
        }
    }


    /**
     * Perform where referenced functionality for a single level.
     * Display objects that reference the specified node.
     */
    private void whereReferencedOneLevel(ReferencerUINode selectedNode,
                                         AbstractAIFOperation operation)
            throws Exception {
        int cyclicFlag = 0;
        Registry registry = Registry.getRegistry(this);
        ReferencerUINode[] nodes =rootNode.findNodes(selectedNode.getIMANComponent());

        if (nodes != null) {
            for (int i = 0 ; i < nodes.length ; i++) {
                        // getType() holds the functionMode the node was expanded with, set through
                        // setNodeToolTip or the all-levels walk. If another
                        // node for this component is already expanded in a different mode, the
                        // user is asked first, and a NO answer cancels the expansion.
                        if((nodes[i].getNumberOfChildren() > 0) && (nodes[i].getType() != WHERE_USED)) {
                                 cyclicFlag = ConfirmationDialog.post((JFrame)Utilities.getCurrentFrame(),
                                                                      registry.getString("cyclicRefFound.TITLE"),
                                                                      registry.getString("cyclicRefFound.MESSAGE"),
                                                                      false,
                                                                      "ReferencersCyclicConfirmation");

                                        if (cyclicFlag == ConfirmationDialog.NO){
                                                return;
                                        }
                    }
            }
        }

        // get the imancomponent for the selectedNode
        IMANComponent selectedComponent = selectedNode.getIMANComponent( );
        AIFComponentContext[] refs = null;

        // Filters apply only in user mode. POM mode always uses whereReferenced(false).
        if (functionMode == WHERE_REFERENCED_USER) {
            if ((filterTypeComboBox.getSelectedItemCount() > 0) ||
                (filterRelationComboBox.getSelectedItemCount() > 0)) {
                Object[] objs = filterTypeComboBox.getSelectedItems();
                String[] types = null;

                if (objs != null) {
                    types = new String[objs.length];
                    for (int i = 0; i < objs.length; i++) {
                        types[i] = objs[i].toString();
                    }
                }

                objs = filterRelationComboBox.getSelectedItems();
                String[] relations = null;
                if (objs != null) {
                    relations = new String[objs.length];
                    for (int i = 0; i < objs.length; i++) {
                        relations[i] = objs[i].toString();
                    }
                }

                refs = selectedComponent.whereReferencedByTypeRelation(relations, types);
            } else {
                refs = selectedComponent.whereReferenced(true);
            }
        } else {
            refs = selectedComponent.whereReferenced(false);
        }

         if ((refs == null) || (refs.length == 0)) {
            MessageBox.post(registry.getString("noReferencingObjectsFound.MESSAGE"),
                            registry.getString("noObjectsFound.TITLE"),
                            MessageBox.WARNING);
            return;
        }

        // Process the operations.
        for (int i = 0; i < refs.length; i++) {
            if (operation != null && !operation.isAbortRequested()) {
                // A self-reference is reported, not added as a child.
                if (((IMANComponent) refs[i].getComponent()) ==
                     selectedComponent) {
                    // Circular reference to itself found.
                    StringBuffer msg = new StringBuffer(
                    selectedComponent.getType() + " ");
                    msg.append(selectedComponent.toString() + " ");
                    msg.append(registry.getString("circularRefToItself.MESSAGE"));

                    MessageBox.post(msg.toString(),
                                    registry.getString("circularRefFound.TITLE"),
                                    MessageBox.INFORMATION);
                } else {
                    // Create the node.
                    ReferencerUINode node = new ReferencerUINode((IMANComponent) refs[i].getComponent());
                    node.addMouseListener(this);
                    node.insertNode(selectedNode);
                    // Add tooltip text to the reference
                    String refTip = (String) refs[i].getContext();
                    // The reference context is used as a string tooltip.
                    node.setToolTipText(refTip);
                }
            }
        }
    }


    /**
     * Perform where referenced functionality to all levels.
     * Display objects that reference the specified node.
     */
    private void whereReferencedAllLevels(IMANComponent component,
                                          Vector visitedComponents,
                                          ReferencerUINode parentNode,
                                          AbstractAIFOperation operation)
            throws Exception {
        // Double check to see if the user hit stop.
        if (operation != null && operation.isAbortRequested()) {
            // Checked at every level so an abort request stops the recursion early.
            return;
        }

        // Get the referencing objects.
        AIFComponentContext[] refs = null;
        if (functionMode == WHERE_REFERENCED_USER) {
            refs = component.whereReferenced(true);
        } else {
            refs = component.whereReferenced(false);
        }

        // Records the mode on the parent for the cyclic checks.
        parentNode.setType(functionMode);

        // Add all available children.
        if(refs == null) {
            // A null result is treated as no referencers.
            refs = new AIFComponentContext[0];
        }
        for (int i = 0; i < refs.length; i++) {
            IMANComponent childComponent = (IMANComponent) refs[i].getComponent();

            // Add the node to the parent.

            boolean nodeFound = false;

            // Check whether the component was already visited.
            for (int k = 0; k < visitedComponents.size() && !nodeFound;
                 k++) {
                // visitedComponents is shared by the whole recursion. A component met again still
                // gets a node but is not expanded a second time, which ends cycles. The starting
                // component is not in the list at first. So when A and B reference each other,
                // expanding A shows B, then A under it, then B as an unexpanded leaf.
                if (childComponent == (IMANComponent) visitedComponents.elementAt(k)) {
                    nodeFound = true;
                }
            }

            if (operation != null && !operation.isAbortRequested()) {
                // Create the node.
                ReferencerUINode node = new ReferencerUINode(childComponent);
                node.addMouseListener(this);
                node.insertNode(parentNode);
                // Sets the parent's mode and tooltip; children get an empty tooltip.
                setNodeToolTip(parentNode);
                node.setToolTipText("");

                if (!nodeFound) {
                    // Mark the child component as visited.
                    visitedComponents.addElement(childComponent);

                    // Recursively continue the search.
                    whereReferencedAllLevels(childComponent,
                                             visitedComponents,
                                             node,
                                             operation);
                }
            }
        }
    }



    /**
     * Perform where referenced functionality to the top level.
     * Display objects that reference the specified node.
     */
    private void whereReferencedTopLevel(IMANComponent component,
                                         Vector visitedComponents,
                                         ReferencerUINode parentNode,
                                         AbstractAIFOperation operation)
            throws Exception {
        // Double check to see if the user hit stop.
        if (operation != null && operation.isAbortRequested()) {
            return;
        }

        // Get the referencing objects.
        AIFComponentContext[] refs = null;
        if (functionMode == WHERE_REFERENCED_USER) {
            refs = component.whereReferenced(true);
        } else {
            refs = component.whereReferenced(false);
        }

        // Add all available children.
        if(refs == null) {
            refs = new AIFComponentContext[0];
        }
        for (int i = 0; i < refs.length; i++) {
            IMANComponent childComponent = (IMANComponent) refs[i].getComponent();

            // Add the node to the parent.
            boolean nodeFound = false;

            // Check whether the component was already visited.
            for (int k = 0; k < visitedComponents.size() && !nodeFound; k++) {
                if (childComponent == (IMANComponent) visitedComponents.elementAt(k)) {
                    nodeFound = true;
                }
            }

            // Each component is recursed into at most once, so each top-level object is added at
            // most once. Already visited components add nothing here.
            if (!nodeFound) {
                // Mark the child component as visited.
                visitedComponents.addElement(childComponent);

                // An abort request stops further recursion but keeps components already marked
                // visited.
                if (operation != null && !operation.isAbortRequested()) {
                  // Recursively continue the search.
                  whereReferencedTopLevel(childComponent,
                                          visitedComponents,
                                          parentNode,
                                          operation);
                  }
            }
        } // for

        // A component without referencing objects is a top level one

        if (refs.length == 0 && component != parentNode.getIMANComponent()) {
            // Only components with no referencers become nodes, all attached directly to
            // parentNode, so the result is a flat list of top-level objects. The starting
            // component is never added as its own child.
            ReferencerUINode node = new ReferencerUINode(component);
            node.addMouseListener(this);
            node.insertNode(parentNode);
            setNodeToolTip(parentNode);
            node.setToolTipText("");
        }
    }
    /**
     * Invoke Where Used.
     * @param   selectedNode    The node on which to start.
     * @param   operation       The running operation.
     */
    private void performWhereUsed(final ReferencerUINode selectedNode,
                                  AbstractAIFOperation operation) {
        final Registry registry = Registry.getRegistry(this);

        if (selectedNode == null)
        {
            // Each message box is posted from its own thread so that this session operation does
            // not wait on it.
            Thread mbThread = new Thread(new Runnable () {
                public void run () {
                    MessageBox.post(AbstractAIFDialog.getComponentParentFrame(ReferencersPanel.this),
                                    registry.getString("targetNull.MESSAGE"),
                                    registry.getString("targetNull.TITLE"),
                                    MessageBox.WARNING);
                }
            });
            mbThread.start();
        }
        else {
            try {
                // Dispatches on depth. Each walk gets a fresh visited list.
                if (depth == ONE_LEVEL) {
                    // Where Used One Level
                    whereUsedOneLevel(selectedNode, operation);
                } else if (depth == ALL_LEVELS) {
                    //Where Used All Levels
                    whereUsedAllLevels(selectedNode.getIMANComponent(),
                                       new Vector(), selectedNode,
                                       operation);
                } else {
                   // Where Used TOP Level
                    whereUsedTopLevel(selectedNode.getIMANComponent(),
                                             new Vector(), selectedNode,
                                             operation);
                }

                if (operation.isAbortRequested()) {
                    Thread thread =
                    new Thread(new Runnable () {
                      public void run () {
                          MessageBox.post(
                              AbstractAIFDialog.getComponentParentFrame(
                              ReferencersPanel.this),
                              registry.getString("operationAborted.MESSAGE"),
                              registry.getString("operationAborted.TITLE"),
                              MessageBox.INFORMATION);
                      }
                    });
                    thread.start();
                } else {
                    if (wuTypeFilterEnabled) {
                        // Prune the tree if the filter applies to the top
                        // level only.
                        if (wuFilterLevels == WU_FILTER_TOP_LEVEL) {
                            // One-level expansion already filters inline whatever the level
                            // setting. The all-levels and top-level walks filter inline only with
                            // WU_FILTER_ALL_LEVELS, so with WU_FILTER_TOP_LEVEL the finished tree
                            // is pruned here instead.
                            if (depth != ONE_LEVEL) {
                                pruneTreeByItemType(selectedNode);
                            }
                        }
                    }

                    // If nothing is left, warn the user
                    if (selectedNode.child == null) {
                        Thread mbThread = new Thread(new Runnable () {
                            public void run () {
                                MessageBox.post(
                                AbstractAIFDialog.getComponentParentFrame(ReferencersPanel.this),
                                registry.getString("noUsedObjectsFound.MESSAGE"),
                                registry.getString("noObjectsFound.TITLE"),
                                MessageBox.WARNING);
                                }
                            });
                         mbThread.start();
                    }
                }
           } catch (final Exception e) {
                Thread mbThread = new Thread(new Runnable () {
                    public void run () {
                        MessageBox.post(
                            AbstractAIFDialog.getComponentParentFrame(ReferencersPanel.this),
                            e.toString(),
                            registry.getString("exception"),
                            MessageBox.ERROR);
                        }});
                 mbThread.start();
            }
        }
    }

    /**
     * Prune the tree by item type, this invoked when the type
     * filter is enabled and the display level is set to top level
     */
    private void pruneTreeByItemType(ReferencerUINode typeNode) {
        // Start with the current prev node
        ReferencerUINode prevNode = null;
        // Traverse using the OUTWARD operation to walk out the
        // leaf nodes
        ReferencerUINode currNode =
            (ReferencerUINode)typeNode.traverse(null, AbstractUINode.OUTWARD);

        // Walks the subtree in OUTWARD order and removes leaf item revisions whose Item does not
        // match the filter. The walk stops when the traversal returns typeNode itself or null.
        while (currNode != null && currNode != typeNode) {
            if (currNode.getNumberOfChildren() == 0) {
                IMANComponent comp = currNode.getIMANComponent();
                // Test if the object is an ItemRevision
                if (comp instanceof IMANComponentItemRevision) {
                    if (!wuTypeMatch(
                            (IMANComponentItemRevision) comp)) {
                        currNode.removeNode();
                        // After a removal, the walk resumes from the node visited just before it.
                        // If the removed node was the first one visited, the walk restarts from
                        // the beginning.
                        if (prevNode == null) {
                            // Just removed the first node.  Restart from the
                            // top of the list.
                            currNode =
                                    (ReferencerUINode)typeNode.traverse(null,
                                    AbstractUINode.OUTWARD);
                            continue;
                        }
                        // Go back one node
                        currNode = prevNode;
                        continue;
                    }
                }
            }
            prevNode = currNode;
            currNode =
                    (ReferencerUINode)typeNode.traverse(prevNode, AbstractUINode.OUTWARD);
        }
    }

    /**
     * Perform where used functionality for a single level.
     * Display objects that use the specified node.
     */
    private void whereUsedOneLevel(ReferencerUINode selectedNode,
                                   AbstractAIFOperation operation)
            throws Exception {
        int cyclicFlag = 0;
        Registry registry = Registry.getRegistry(this);
        ReferencerUINode[] nodes =rootNode.findNodes(selectedNode.getIMANComponent());

        if (nodes != null) {
            for (int i = 0 ; i < nodes.length ; i++) {
                        // The Where Used counterpart: only nodes already expanded with WHERE_USED
                        // count as a repeat here.
                        if((nodes[i].getNumberOfChildren() > 0) && (nodes[i].getType() == WHERE_USED)) {
                                 cyclicFlag = ConfirmationDialog.post((JFrame)Utilities.getCurrentFrame(),
                                                                      registry.getString("cyclicRefFound.TITLE"),
                                                                      registry.getString("cyclicRefFound.MESSAGE"),
                                                                      false,
                                                                      "ReferencersCyclicConfirmation");

                                        if (cyclicFlag == ConfirmationDialog.NO) {
                                                return;
                                        }
                        }
            }
        }
        IMANComponent selectedComponent =
            selectedNode.getIMANComponent( );
        // A rule is passed only for flag 2; see revRuleForWhereUsed.
        IMANComponent[] whereUsedComponents =
            selectedComponent.whereUsed(selectedRevisionRuleFlag, revRuleForWhereUsed());

        // Process the operations.
        for (int i = 0; whereUsedComponents != null &&
                        i < whereUsedComponents.length; i++) {
            if (operation != null && !operation.isAbortRequested()) {
                // If the type filter is enabled, bypass adding non-matching types
                if (wuTypeFilterEnabled) {
                    // bypass any revision objects that are not what the user wants
                    if (whereUsedComponents[i] instanceof IMANComponentItemRevision) {
                        // At one level the type filter applies whether the level setting is all
                        // levels or top level.
                        if (!wuTypeMatch((IMANComponentItemRevision) whereUsedComponents[i])) {
                            continue;
                        }
                    }
                }
                // Create the node.
                ReferencerUINode node = new ReferencerUINode(whereUsedComponents[i], displayProperty);
                node.addMouseListener(this);
                node.insertNode(selectedNode);
            }
        }

    }


    /**
     * Perform where used functionality to all levels.
     * Display objects that use the specified node.
     */
    private void whereUsedAllLevels(IMANComponent component,
                                    Vector visitedComponents,
                                    ReferencerUINode parentNode,
                                    AbstractAIFOperation operation)
            throws Exception {
        // Double check to see if the user hit stop.
        if (operation != null && operation.isAbortRequested()) {
            return;
        }

        // Get the using objects.
        IMANComponent[] whereUsedComponents =
            component.whereUsed(selectedRevisionRuleFlag, revRuleForWhereUsed());

        // Records the mode on the parent for the cyclic checks.
        parentNode.setType(functionMode);

        // Add all available children.
        if(whereUsedComponents == null) {
            whereUsedComponents = new IMANComponent[0];
        }
        for (int i = 0; i < whereUsedComponents.length; i++) {
            IMANComponent childComponent = whereUsedComponents[i];

            boolean nodeFound = false;

            // If the type filter is enabled and the item filter level is ALL,
            // bypass adding non-matching types
            if (wuTypeFilterEnabled) {
                // ItemRevision/Item filter is active and set to ALL, bypass
                // any revision objects that are not what the user wants
                if (wuFilterLevels == WU_FILTER_ALL_LEVELS) {
                    // Only item revisions are tested; any other component type always stays in the
                    // tree.
                    if (childComponent instanceof IMANComponentItemRevision) {
                        if (!wuTypeMatch((IMANComponentItemRevision) childComponent)) {
                            continue;
                        }
                    }
                }
            }
            // Check whether the component was already visited.
            for (int k = 0;
                 k < visitedComponents.size() && !nodeFound; k++) {
                // Same cycle rule as the Where Referenced walk: a repeat is shown but not
                // expanded. The empty starting list means the start component may appear once more
                // below itself.
                if (childComponent == (IMANComponent) visitedComponents.elementAt(k)) {
                    nodeFound = true;
                }
            }

            if (operation != null && !operation.isAbortRequested()) {
                // Create the node.
                ReferencerUINode node = new ReferencerUINode(childComponent, displayProperty);
                node.addMouseListener(this);
                node.insertNode(parentNode);
                setNodeToolTip(parentNode);
                if (!nodeFound) {
                    // Mark the child component as visited.
                    visitedComponents.addElement(childComponent);

                    // Recursively continue the search.
                    try {
                        // An IMANException from a deeper level is reported and the walk goes on
                        // with the remaining siblings. Other exceptions propagate to
                        // performWhereUsed.
                        whereUsedAllLevels(childComponent,
                            visitedComponents,
                            node,
                            operation);
                    } catch (IMANException e){
                        Registry registry = Registry.getRegistry(this);
                        MessageBox.post(e.toString(),
                                        registry.getString("exception"),
                                        MessageBox.ERROR);
                    }
                }
            }
        }
    }



    /**
     * Perform where used functionality to the top level.
     * Display objects that use the specified node.
     */
    private void whereUsedTopLevel(IMANComponent component,
                                   Vector visitedComponents,
                                   ReferencerUINode parentNode,
                                   AbstractAIFOperation operation)
            throws Exception {
        // Double check to see if the user hit stop.
        if (operation != null && operation.isAbortRequested()) {
            return;
        }

        // Get the using objects.
        IMANComponent[] whereUsedComponents =
            component.whereUsed(selectedRevisionRuleFlag, revRuleForWhereUsed());

        // Add all available children.
        if(whereUsedComponents == null) {
            whereUsedComponents = new IMANComponent[0];
        }
        for (int i = 0; i < whereUsedComponents.length; i++) {
            boolean nodeFound = false;

            IMANComponent childComponent = whereUsedComponents[i];
            // If the type filter is enabled and the item filter level is ALL,
            // bypass adding non-matching types
            if (wuTypeFilterEnabled) {
                // ItemRevision/Item filter is active and set to ALL, bypass
                // any revision objects that are not what the user wants
                if (wuFilterLevels == WU_FILTER_ALL_LEVELS) {
                    if (childComponent instanceof IMANComponentItemRevision) {
                        if (!wuTypeMatch((IMANComponentItemRevision) childComponent)) {
                            continue;
                        }
                    }
                }
            }

            // Check whether the component was already visited.
            for (int k = 0; k < visitedComponents.size() && !nodeFound;
                 k++) {
                if (childComponent ==
                    (IMANComponent) visitedComponents.elementAt(k)) {
                    nodeFound = true;

                }
            }

            if (!nodeFound) {
                // Mark the child component as visited.
                visitedComponents.addElement(childComponent);

                if (operation != null && !operation.isAbortRequested()) {

                    // Recursively continue the search.
                    try {
                        whereUsedTopLevel(childComponent,
                            visitedComponents,
                            parentNode,
                            operation);
                     } catch (IMANException e)
                     {
                         // Add the child that could not be searched further.
                          ReferencerUINode node = new ReferencerUINode(childComponent, displayProperty);
                          node.addMouseListener(this);
                          node.insertNode(parentNode);
                          setNodeToolTip(parentNode);
                          Registry registry = Registry.getRegistry(this);
                          MessageBox.post(e.toString(),
                                          registry.getString("exception"),
                                          MessageBox.ERROR);
                      }
                }
            }
        }

        // A component without using objects is a top level one

        if (whereUsedComponents.length == 0 && component != parentNode.getIMANComponent()) {
            // Only components with no users are added, all directly under parentNode. The starting
            // component is never listed under itself.
            ReferencerUINode node = new ReferencerUINode(component, displayProperty);
            node.addMouseListener(this);
            node.insertNode(parentNode);
            setNodeToolTip(parentNode);
        }
    }

    /**
     * Open the parentNode retrieving the where used below it.
     */
    private void startWhereUsedOperation(ReferencerUINode parentNode) {
        Registry registry = Registry.getRegistry(this);
        try {
            AbstractAIFSession session = theApp.getSession( );
            // A node with an expansion already queued is not queued again. The flag is cleared
            // when the session operation finishes.
            if(parentNode.getOperationFlag()) {
                return;
            }
            parentNode.setOperationFlag(true);
            session.queueOperation(new WhereUsedSessionOperation(session,
                                                                 registry.getString("performWhereUsed") +
                                                                 " " +
                                                                 parentNode.getText( ),
                                                                 parentNode));

        } catch (Exception e) {
            MessageBox.post(e.toString(),
                            registry.getString("exception"),
                            MessageBox.ERROR);
        }
    }



    /**
     * Open the parentNode retrieving the where referenced below it.
     * @param   parentNode  The node which needs the where referenced populated underneath.
     */
    private void startWhereReferencedOperation(ReferencerUINode parentNode) {
        Registry registry = Registry.getRegistry(this);
        AbstractAIFSession session = theApp.getSession( );
        // Same guard as startWhereUsedOperation.
        if(parentNode.getOperationFlag()) {
            return;
        }
        parentNode.setOperationFlag(true);
        session.queueOperation(new WhereReferencedSessionOperation(session,
                                                                   registry.getString("performWhereReferenced") +
                                                                   " " +
                                                                   parentNode.getText( ),
                                                                   parentNode));
    }

    /**
     * Load the properties of the selected nodes.
     * @param   parentNode  The node that was selected.
     */
    private void startComponentSelectionOperation(ReferencerUINode parentNode) {
        Registry registry = Registry.getRegistry(this);
        AbstractAIFSession session = theApp.getSession();

        // Queued only when the property pane exists; see singleClick.
        session.queueOperation(new ComponentSelectionSessionOperation(session,
                                                                      registry.getString("loadingProperties") +
                                                                      " " +
                                                                      parentNode.getText(),
                                                                      parentNode));
    }


    /**
     * This method loads revision rules from the given session into the
     * Revision Rule Combo Box.
     *
     *
     */
    private void loadRevisionRules(IMANSession imanSession,
                                   Registry registry,
                                   int indexToSelect,
                                   String ruleToSelect) {
        // Get a list of revision rules
        IMANComponent[] revRules = null;
        try {
            // Show a loading entry while the rules are fetched
            SwingUtilities.invokeAndWait(new Runnable() {
                // Shows a loading entry while the rules are fetched on this thread.
                public void run() {
                    Registry registry = Registry.getRegistry(this);
                    revisionRuleComboBox.addItem(
                        registry.getString("loadingRevRules"));   // Loading revision rules
                    revisionRuleComboBox.hideSelections();
                }
            });
            revRules =
                    imanSession.getTypeService().getTypeComponent(
                    "RevisionRule").extent();

        } catch (Exception ex) {
            MessageBox.post(ex);
        }

        // The combo is filled on the event dispatch thread: directly when already on it, otherwise
        // by waiting for it. A failed fetch leaves revRules null, so only the fixed entries are
        // added.
        if (SwingUtilities.isEventDispatchThread())
        {
            // clear and load revision rules
            LoadRevisionRulesThread lrrt = new LoadRevisionRulesThread(revRules, indexToSelect, ruleToSelect);
            lrrt.run();
        }
        else
        {
            try {
                SwingUtilities.invokeAndWait(new LoadRevisionRulesThread(revRules, indexToSelect, ruleToSelect));
            } catch (Exception ex) {}

        }
    } // end loadRevisionRules()

    private void doubleClick(ReferencerUINode node) {
        // Toggles: an expanded node collapses, otherwise it expands in the current mode.
        if (node.isParent()) {
            node.removeLimb();

            // Refresh.
            nodePanel.updateDisplay();

            // Reset the tooltip
            node.setToolTipText(null);
        } else if (functionMode == WHERE_USED) {
            // Where Used is refused for components that do not support it.
            if(!node.getIMANComponent().isWhereUsedValid()) {
                Registry registry = Registry.getRegistry(this);
                MessageBox.post(registry.getString("noWhereUsed.MESSAGE"),
                                registry.getString("noWhereUsed.TITLE"),
                                MessageBox.ERROR);
                return;
            }
            // The pending tooltip is set before the operation is queued.
            setNodeToolTip(node);
            startWhereUsedOperation(node);
        } else {
            setNodeToolTip(node);
            // Perform where referenced on the desired node.
            startWhereReferencedOperation(node);
        }
    }

    /**
     * Method that sets the tip on the nodes whose expansion is
     * pending.
     */

    private void setNodeToolTip(ReferencerUINode parentNode) {
        String tipText = "";
        Registry registry = Registry.getRegistry(this);

        // Also records the mode on the node, which the cyclic checks read.
        parentNode.setType(functionMode);
        //
        // Set the tool tip text for the operation being performed
        //
        if (functionMode == WHERE_USED) {
            // In Where Used, the rule-specific tips take priority over the depth tips.
            if (selectedRevisionRuleFlag == 2) {
                tipText = registry.getString("whereUsedConfigured.TIP");
            } else if (selectedRevisionRuleFlag == 1) {
                tipText = registry.getString("whereUsedPrecise.TIP");
            } else if (depth == ALL_LEVELS) {
                tipText = registry.getString("whereUsedAll.TIP");
            }else if (depth == TOP_LEVEL) {
                tipText = registry.getString("whereUsedTopLevel.TIP");
            }else {
                tipText = registry.getString("whereUsedOneLevel.TIP");
            }
            parentNode.setToolTipText(tipText);
        } else { // where referenced
            if (depth == ALL_LEVELS) {
                tipText = registry.getString("whereReferencedAll.TIP");
            } else if(depth == TOP_LEVEL) {
                tipText = registry.getString("whereReferencedTopLevel.TIP");
            }else {
                tipText = registry.getString("whereReferencedOneLevel.TIP");
            }
            parentNode.setToolTipText(tipText);
        }
    }


    /**
     * Properties load only when the viewer and table exist.
     */
    private void singleClick(ReferencerUINode node) {
        if (bottomSplitPane != null) {
            startComponentSelectionOperation(node);
        }
    }
    /**
     * Returns the button of the given combo box, or null.
     */
    protected JButton getComboBoxButton(JComboBox cb) {
        // Returns the first JButton child of the combo, or null if there is none.
        JButton button = null;
        int componentCount = cb.getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            if (cb.getComponent(i) instanceof JButton) {
                button = (JButton) cb.getComponent(i);
                break;
            }
        }
        return (button);
    }

    /**
     * Report function
     */
    public void print(boolean reportType, Frame parent) {
        // Nothing is printed without a root.
        if (rootNode == null) {
            return;
        }
        final boolean isText = reportType;
        final Frame parentFrame = parent;
        Registry registry = Registry.getRegistry(this);
        final String title = registry.getString("printTitle" ) + " "
            + rootNode.getIMANComponent(  );
        // A graphic report prints the node panel directly. A text report opens
        // StructurePrintDialog on its own thread.
        if(!isText) {
            // Invoke the print utility.
            ComponentPrinter.print(nodePanel.getPanel(), title );
        } else{
            Thread thread = new Thread(new Runnable () {
                public void run () {
                    StructurePrintDialog printDialog =
                        new StructurePrintDialog(parentFrame,
                            rootNode,
                            1000000000,
                            title);
                    printDialog.setVisible(true);
                   }});
                   thread.start();
            }
      }

    /**
     * Used for text reporting, performs the necessary text manipulation to build
     * a suitable output.
     */
    protected void getWhereReferenceText(AbstractUINode root, String offset,
                                         StringBuffer output) {
        // Only component nodes are written, but all children are still visited. Indent grows by
        // six spaces per level: the root at 0, a child at 6, a grandchild at 12.
        if (root instanceof IMANComponentUINode) {
            output.append(offset +
                ((IMANComponentUINode) root).getIMANComponent(  ) + "\n");
        }

        for (AbstractUINode child = root.child;
        child != null; child = child.next) {
            getWhereReferenceText(child, offset + "      ", output);
        }
    }

    /**
     * Collapse an opened node.
     */
    private void collapse() {
        // Does nothing without a root; acts on the first selected node, or the root when nothing is
        // selected.
        if (rootNode == null) {
            return;
        }
        ReferencerUINode selectedNode = null;
        Vector selection = rootNode.getSelectedNodes();

        if (selection != null && selection.size() > 0) {
            selectedNode = (ReferencerUINode)selection.firstElement();
         } else {
            selectedNode = rootNode;
        }

        if (selectedNode.isParent()) {
             selectedNode.removeLimb();

            // Refresh
            nodePanel.updateDisplay();

            // Reset the tooltip
            selectedNode.setToolTipText(null);
        }
    }

   /**
    * To find a precise revision rule for where used operation
    *
    * @return null unless a configured rule is selected; then the PSE window
    *         revision rule or the selected saved rule
    */
    private IMANComponent revRuleForWhereUsed() {
        // Only flag 2 carries a rule. A failed PSE lookup is reported and yields null.
        if (selectedRevisionRuleFlag == 2) {
            if (selectedRuleFromPSE) {
                // Look up revision rule in PSE window
                try {
                    return (pseApp.getBOMWindow().getReferenceProperty("revision_rule"));
                } catch (IMANException ex) {
                    MessageBox.post(ex);
                }
            } else {
                return selectedRevisionRule;
            }      // if (selectedRuleFromPSE)
        }          // if (selectedRevisionRuleFlag
        return null;
    }
    /**
     * Check whether the Item of the revision matches the filter type.
     * If subtypes are included, subtypes of the filter type match too;
     * otherwise the type must match exactly.
     *
     * @return  true    if the type matches the filter.
     *          false   if the type does not match the filter.
     */
    private boolean wuTypeMatch(IMANComponentItemRevision comp) {
        // Compares the type of the revision's Item, not of the revision. Lookup errors count as no
        // match.
        try {
            IMANComponentItem item = comp.getItem();

            if (wuFilterIncludeSubtypes) {
                IMANComponentType tcTest = item.getTypeComponent();

                // Return if the type is the same or a subtype
                // of the filter.
                return (tcTest.isTypeOf(wuFilterType));
            }

            // Match must be exact.
            return (wuFilterType.compareTo(item.getType()) == 0);
        } catch (IMANException imae) {}
        return (false);
    }


    /**
     * Fills the revision rule combo box.
     */
    private class LoadRevisionRulesThread implements Runnable
    {

        // new rev rules to put in the combo box

        private IMANComponent[] revRules = null;

        // whether or not to select an item.  -1 means no selection

        private int selectedIndex;
        private String selectedRevRule;

        /**
         * Built on the loading thread and run on the event dispatch thread by loadRevisionRules.
         */
        public LoadRevisionRulesThread (IMANComponent[] rules, int index, String selectedRule)
        {
            revRules = rules;
            selectedIndex = index;
            selectedRevRule = selectedRule;
        }
        public void run()
        {
            // clear the combo box, and vector to get ready for the new picks
            revisionRuleComboBox.removeAllItems();
            // Combo and vector are cleared and refilled together so their indexes stay aligned.
            revisionRuleVector.removeAllElements();

            // Use all
            Registry registry = Registry.getRegistry(this);

            // Fixed entries come first: all, precise, then the PSE entry only when PSE is present.
            revisionRuleComboBox.addItem(registry.getString("all"));
            revisionRuleVector.addElement(null);

            // Use precise
            revisionRuleComboBox.addItem(registry.getString("precise"));
            revisionRuleVector.addElement(null);

            // Use rule from PSE
            if (pseApp != null)
            {
                revisionRuleComboBox.addItem(registry.getString("fromPse"));
                revisionRuleVector.addElement(null);
            }

            if (revRules != null)
            {

                int ruleCount = revRules.length;

                for (int i = 0; i < ruleCount; i++) {
                    revisionRuleComboBox.addItem(revRules[i].toString());
                    revisionRuleVector.addElement(revRules[i]);
                }
            }

            // select the requested entry
            if (selectedIndex >= 0)
            {
                // An index takes priority over a rule name. Selecting an entry fires the combo
                // listener.
                revisionRuleComboBox.setSelectedIndex(selectedIndex);
            }
            else if (selectedRevRule != null)
            {
                revisionRuleComboBox.setSelectedItem(selectedRevRule);
            }
        }
    } // end LoadRevisionRulesThread()
    //////////////////////////////////////////////////////////////
    // Session Operation Object
    //////////////////////////////////////////////////////////////

    /**
     * Loads the revision rule combo box and selects the given
     * index or rule.
     *
     */
    private class LoadRevisionRuleOperation extends AbstractAIFOperation
    {
        private int selectedIndex;
        private String selectedRevRule;

        public LoadRevisionRuleOperation (int index, String rule)
        {
            selectedIndex = index;
            selectedRevRule = rule;
        }
        public void executeOperation()
        {
            Registry registry = Registry.getRegistry(this);
            session.setStatus(registry.getString("loadingRevRules"));
            // Status text is shown only while the rules load.
            loadRevisionRules(session, registry, selectedIndex, selectedRevRule);
            session.setStatus(null);
        }
    }

    /**
     * This class provides a session operation that opens a component
     * as the root of the panel.
     *
     */
    private class OpenSessionOperation extends AbstractAIFOperation {
        private AbstractAIFSession session = null;
        private IMANComponent comp;

        public OpenSessionOperation(AbstractAIFSession session, String  operation, IMANComponent component) {
            super(operation);
            this.session = session;
            comp = component;
        }

        /**
         * Opens the component that the line stands for, not the line itself.
         */
        public void executeOperation() {
            Registry registry = Registry.getRegistry(this);

            // The referencer does not support BL Lines, so the
            // line object is displayed instead.
            if (comp instanceof IMANComponentGDELine) {
                // A GDE line opens its bl_line_object when there is one; errors keep the line.
                IMANComponentGDELine glayLine = (IMANComponentGDELine) comp;
                try {
                    IMANComponent blObject =
                            glayLine.getRelatedComponent("bl_line_object");
                    if (blObject != null) {
                        comp = blObject;
                    }
                } catch (Exception e) {
                    if (Debug.isOn("exception,traceback")) {
                        Debug.printStackTrace(e);
                    }
                }
            } else if (comp instanceof IMANComponentBOMLine) {
                IMANComponentBOMLine bomLine = (IMANComponentBOMLine) comp;
                try {
                    IMANComponentItemRevision rev =
                            bomLine.getItemRevision();
                    // A BOM line opens its revision, or its Item when it has no revision. Errors
                    // keep the line.
                    if (rev == null) {
                        // try to get the Item
                        IMANComponentItem item = bomLine.getItem();
                        if (item != null) {
                            comp = item;
                        }
                    } else {
                        // use the revision
                        comp = rev;

                        // Update also the revision rule.
                        // Retrieve the revision rule from the BOMWindow.
                        IMANComponent revRule =
                                bomLine.window().getReferenceProperty(
                                        "revision_rule");
                        // Opening a revision from a BOM line also adopts that window's revision
                        // rule as the configured rule.
                        setCurrentRevisionRule(revRule,
                                (short) 2);
                    }
                } catch (Exception e) {
                    // If we get an exception, just load up the BOMLine
                    Debug.println("exception",
                            "ReferencesPanel.OpenSessionOperation: "
                                    + "exception caught"
                                    + " - " + e.getMessage());
                }

            }

            if (comp != null) {
                session.setStatus(registry.getString("opening") + " " + comp.toString( ) + "...");
            }

            // Open the new object.
            try {
                // A null component reaches setRoot and empties the graph.
                setRoot(comp);
            } catch (Exception e) {
                Debug.println( "exception",
                        "ReferencesPanel.OpenSessionOperation: "
                                + "ReferencersPanel.this.setRoot() "
                                + "throws exception" + " - " + e.getMessage());
            }

            // All done.
            session.setStatus(null);
        }
    }


    /**
     * Popup button to choose the print report type.
     */
    private class PrintSettingsButton extends AbstractPopupButton {
        public PrintSettingsButton(String key) {
            super(key);

            setMargin(new Insets(3, 3, 3, 3));
        }

        public void initPopupWindow() {

            Registry registry = Registry.getRegistry(this);

            // The radio buttons reflect the current report type each time the popup is built.
            JRadioButton graphic = new JRadioButton(registry.getString("graphicType"), isGraphicReport);
            graphic.addActionListener(
                    new ActionListener () {
                        public void actionPerformed(ActionEvent ev) {
                            isGraphicReport = true;
                        }});
            JRadioButton text = new JRadioButton(registry.getString("textType"), !isGraphicReport);
            text.addActionListener(
                    new ActionListener () {
                        public void actionPerformed(ActionEvent ev) {
                            isGraphicReport = false;
                        }});

            // Grouping all checkbox
            ButtonGroup reportMode = new ButtonGroup();
            reportMode.add(graphic);
            reportMode.add(text);

            JPanel panel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
            panel.setBorder(BorderFactory.createEtchedBorder());
            panel.add("top", graphic);
            panel.add("top", text);

            getPanel().add("Center", panel);
        }

    }


    /**
     * Support for the ComponentSelection operation.
     */
    private class ComponentSelectionSessionOperation extends AbstractAIFOperation {
        private AbstractAIFSession session = null;

        public ComponentSelectionSessionOperation(AbstractAIFSession session,
            String  operation, ReferencerUINode parent) {
            super(operation);

            this.session = session;
        }

        public void executeOperation() {
            nodePanel.validate();
            nodePanel.repaint();

            // Reset the object component table, and viewer if they are visible.
            AIFComponentContext[] contextObjects = null;
            // Table rows are added later on the event dispatch thread from contexts read at that
            // time. The viewer shows the first context now.
            contextObjects = getTargetContexts();

            propertyTable.clear();
            try {
                SwingUtilities.invokeLater(
                    new Runnable() {
                    public void run() {
                    AIFComponentContext[] contextObjects = getTargetContexts();

                    try {
                        propertyTable.addRows(contextObjects);
                    } catch (Exception ex)
                    {}
                    }
                });
            } catch (Exception ex)
            {}

            SwingUtilities.invokeLater(
                new Runnable() {
                public void run() {
                    propertyTable.validate();
                    propertyTable.repaint();
                }
            });

            if (contextObjects != null && contextObjects.length > 0) {
                viewPanel.setComponent(contextObjects[0].getComponent());
            } else {
                viewPanel.setComponent(null);
            }

            session.setStatus(null);
        }
    }


    /**
     * This class provides a session operation for loading all type
     * names into the type filter.
     *
     */
    private class LoadAllTypesOperation extends AbstractAIFOperation {
        public LoadAllTypesOperation() {
        }

        public void executeOperation() {
            Registry registry = Registry.getRegistry(this);

            session.setStatus(registry.getString("loadingObjectTypes"));
            // The flag goes back to true even when loading fails, so a waiting loader always
            // returns.
            objectTypesLoaded = false;
            try {
               String[] types = session.getTypeService().getTypeNames();
               if (types != null) {
                   for (int i = 0; i < types.length; i++) {
                       filterTypeComboBox.addItem(types[i]);
                    }
                }
           } catch (Exception ex) {}

            objectTypesLoaded = true;
            session.setStatus(null);
        }
    }


        /**
     * This class provides a session operation for loading the available
     * relations of the selected node into the relation filter.
     *
     */
    private class LoadAllRelationsOperation extends AbstractAIFOperation {
        public LoadAllRelationsOperation() {
        }

        public void executeOperation() {
            Registry registry = Registry.getRegistry(this);

            session.setStatus(registry.getString("loadingRelations"));
            objectRelationsLoaded = false;
            try {
                // Relations come from the type of the selected node, or the root.
                if (rootNode != null) {
                    AvailableRelationInfo[] rels = null;
                    Vector selection = rootNode.getSelectedNodes();

                    ReferencerUINode selectedNode = null;
                    if (selection != null && selection.size() > 0) {
                        selectedNode = (ReferencerUINode)selection.firstElement();
                    } else {
                        selectedNode = rootNode;
                    }

                    rels = selectedNode.getIMANComponent()
                    .getTypeComponent().getAvailableRelation();

                    ArraySorter.sort(rels);

                    if (rels != null) {
                        for (int i = 0; i < rels.length; i++) {
                            filterRelationComboBox.addItem(
                                (Object) rels[i].getDisplayRelNames(), (Object) rels[i].getOrigRelNames());
                        }
                    }
                }
            } catch (Exception ex) {ex.printStackTrace();}

            // Without a root the flag stays false.
            if (rootNode != null) {
                objectRelationsLoaded = true;
            }
            session.setStatus(null);
        }
    }


    /**
     * Session operation performing Where Referenced on a node.
     */
    private class WhereReferencedSessionOperation extends AbstractAIFOperation {
        private AbstractAIFSession session;
        ReferencerUINode parent = null;

        public WhereReferencedSessionOperation(AbstractAIFSession session,
                                               String  operation,
                                               ReferencerUINode parent) {
            super(operation);
            this.session = session;
            this.parent  = parent;
        }


        public void executeOperation() {
            Registry registry = Registry.getRegistry(this);

            // The flag is reset after the walk so the node can be expanded again.
            performWhereReferenced(parent, this);

            // Refresh the node panel display
            nodePanel.updateDisplay();

            if (isAbortRequested()) {
                session.setStatus(registry.getString("operationAborted.MESSAGE"));
            } else {
                session.setStatus(null);
            }
            parent.setOperationFlag(false);
        }
    }


    /**
     * Session operation performing Where Used on a node.
     */
    private class WhereUsedSessionOperation extends AbstractAIFOperation {
        private AbstractAIFSession session;
        ReferencerUINode parent = null;

        public WhereUsedSessionOperation(AbstractAIFSession session,
                                         String  operation,
                                         ReferencerUINode parent) {
            super(operation);
            this.session = session;
            this.parent  = parent;
        }


        public void executeOperation() {
            Registry registry = Registry.getRegistry(this);

            performWhereUsed(parent, this);

            // Refresh the node panel display
            nodePanel.updateDisplay();

            if (isAbortRequested()) {
                session.setStatus(registry.getString("operationAborted.MESSAGE"));
            } else {
                session.setStatus(null);
            }
            // Same reset as in WhereReferencedSessionOperation.
            parent.setOperationFlag(false);
        }
    }


    /**
     * Listens for revision rule changes in the PSE window and collapses
     * the tree when the where used rule is taken from PSE.
     */
    private class RevisionRuleUpdateHandler implements PropertyChangeListener
    {
        /**
         * This method listens to any change in the revision rules selections
         * in PSE application
         *
         * @param e  property change event
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            // if the where used rule setting is from PSE, then collapse tree

            if (selectedRuleFromPSE)
            {

                // collapse it
                collapse();
            }

        }
    }
} // EOF
