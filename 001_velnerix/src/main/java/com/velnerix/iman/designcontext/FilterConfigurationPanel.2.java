package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.findwithproperties.FindByTypePanel;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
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
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Filter step of the design context: revision rule check boxes, proximity, zone and attribute
 * filters, and paired appearance and installation tables for target and background BOMLines.
 * initialize() builds the GUI and wires its listeners.
 */
public class FilterConfigurationPanel extends JPanel implements InterfaceDesignContext
{
    // Instance Variables
    // --------------------
    private static Registry designContextRegistry;

    private AIFDesktop desktop;
    protected IMANSession session;
    private RDVUtilities rdvUtil = null;
    protected ContextConfigurationPanel previousPanelContextConfigurationPanel;
    private ProductContextRevisionRuleObject productContextRevisionRuleObject;
    private JLabel itemIDLabel;
    protected String idLabelStr;

    // Buttons for filtering
    private JCheckBox myWipCheckBox;
    private JCheckBox groupWipCheckBox;
    private JCheckBox wipCheckBox;
    private JCheckBox preciseRuleCheckBox;
    /**
     * Re-entry flags for the rule check boxes: 1 only while the matching box's action listener is
     * running.
     */
    private int myWipCheckBoxIsActive = 0;
    private int groupWipCheckBoxIsActive = 0;
    private int wipCheckBoxIsActive = 0;
    private int preciseCheckBoxIsActive = 0;

    // Filtering Options
    // ------------------------------
    private JComboBox proximityComboBox;
    private JCheckBox validOverlaysCheckBox;
    private JCheckBox appendCheckBox;

    private ZoneFilterPanel zoneFilterPanel;
    private AttributeFilterPanel attributeFilterPanel;
    private AttributeFilterPanel mappedAttributeSearchPanel;

    // Table panels
    // -------------
    private JLabel targetAppearanceTableLabel;
    private JLabel targetAppearanceInstallationTableLabel;
    private JLabel backgroundAppearanceTableLabel;
    private JLabel backgroundAppearanceInstallationTableLabel;
    private IMANTable targetAppearanceTable;
    private IMANTable targetAppearanceInstallationTable;
    Hashtable targetIAs;

    protected IMANTable backgroundAppearanceTable;
    protected IMANTable backgroundAppearanceInstallationTable;

    private Hashtable backgroundIAs;

    // Action Buttons
    // --------------
    protected JButton backButton;
    private JButton updateButton;
    protected DesignContextMRUButton mruButton = null;
    protected JPanel buttonsPanel = null;

    // Common Instance Variables
    // -------------------------
    private IMANComponentBOMWindow currentBOMWindow = null;
    private Vector selectedTargetAppearanceBOMLines = new Vector();
    private Vector selectedBackgroundAppearanceBOMLines = new Vector();

    private Vector selectedTargetAppearanceIABOMLines =
            new Vector();
    private Vector selectedBackgroundAppearanceIABOMLines = new Vector();

    private String revisionRule;
    protected String currentRevisionRule;
    protected IMANComponentRevisionRule originalRevisionRule;

    protected Vector targetAppearanceBOMLines = new Vector();
    private Vector targetAppearanceInstallationBOMLines = new Vector();
    protected Vector backgroundAppearanceBOMLines = new Vector();
    private Vector backgroundAppearanceInstallationBOMLines = new Vector();

    private Vector targetAppearanceInvariantKeys = new Vector();
    private Vector backgroundAppearanceInvariantKeys = new Vector();

    /**
     * Re-entry flags for the scroll bar sync: 1 only while the matching bar's adjustment listener
     * is running.
     */
    private int EventForTargetAppearanceScrollBar = 0;
    private int EventForTargetAppearanceInstallationScrollBar = 0;
    private int EventForBackgroundAppearanceScrollBar = 0;
    private int EventForBackgroundAppearanceInstallationScrollBar = 0;

    // Variant Options
    // ---------------
    private IMANComponentVariantRule varRuleBackup;

    // Proximity Search parameters
    // ---------------------------
    private int proximityFilterRangeInt;
    private float proximityFilterAccuracyFloat;
    private double scope;

    // debug flag
    private static boolean debug;

    protected DesignContextApplication app;

    protected JPanel topPanel;

    private boolean backOnInvalidBOMPanel;

    /**
     * Defaults to true. initialize clears it whenever the overlay box ends up disabled.
     */
    protected boolean needVooVariantRules = true;

    protected SearchPanel                            searchPanel      = null;
    protected FindByTypePanel                        fbtPanel         = null;

    /**
     * Set by the Update button before the table refill. The selection listener then skips starting
     * the target component operation.
     */
    private boolean screenRefreshed = false;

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
                boolean mySearchUnattachedPrefValue = session.getPreferenceService().isTrue( 0, mySearchUnattachedPrefName );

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
                0,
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

}
