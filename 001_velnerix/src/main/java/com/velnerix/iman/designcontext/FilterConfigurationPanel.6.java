package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.findwithproperties.FindByTypePanel;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FilterConfigurationPanel
	extends JPanel
	implements InterfaceDesignContext
{
	/**
	 * Registry of the Design Context strings
	 */
	private static Registry designContextRegistry;

	/**
	 * Handle to the AIFDesktop
	 */
	private AIFDesktop desktop;
	
	/**
	 * IMAN Session
	 */
	protected IMANSession session;
	
	/**
	 * Reference to the RDVUtil class
	 */
	private RDVUtilities rdvUtil = null;
	
	/**
	 * Reference to the PSE Application
	 */
	private PSEApplication pseApp;
	
	/**
	 * Handle to the Design-Context Application
	 */
	protected DesignContextApplication app;
	
	/**
	 * Boolean to indicate if overlay variant rules are needed
	 */
	protected boolean needVooVariantRules = true;
	
	/**
	 * Reference to the previous ContextConfigurationPanel
	 */
	protected ContextConfigurationPanel previousPanelContextConfigurationPanel;	

	/**
	 * Reference to the selected product context revison rule object on the Context Configuration Panel
	 */
	private ProductContextRevisionRuleObject productContextRevisionRuleObject;
	
	/**
	 * Handle to MY WIP check box
	 */
    private JCheckBox myWipCheckBox;        // MyWIP Checkbox.
	
	/**
	 * Handle to GROUP WIP check box
	 */
    private JCheckBox groupWipCheckBox;     // GroupWIP Checkbox.
	
	/**
	 * Handle to WIP check box
	 */
    private JCheckBox wipCheckBox;          // WIP Checkbox.
    
	/**
	 * ComboBox of proximity values
	 */
	private JComboBox proximityComboBox;

	/**
	 * Checkbox about determining overlay variant rules
	 */    
	private JCheckBox validOverlaysCheckBox;    
	
	/**
	 * Zone-based filter panel (Visual)
	 */
	private ZoneFilterPanel zoneFilterPanel;
	
	/**
	 * Attribute-based filter panel (Visual)
	 */	
	private AttributeFilterPanel attributeFilterPanel;
	
	/** 
	 * Mapped Attribute-based filter panel (Visual) 
	 */	
    private AttributeFilterPanel mappedAttributeSearchPanel;
    
	/**
	 * Displayed label describing the target appearances table
	 */
	private JLabel targetAppearanceTableLabel;
	
	/**
	 * Displayed label describing the installation assemblies for the target appearances table
	 */
	private JLabel targetAppearanceInstallationTableLabel;
	
	/**
	 * Displayed label describing the background appearances table
	 */
	private JLabel backgroundAppearanceTableLabel;	
	
	/**
	 * Displayed label describing the installation assemblies for the background appearances table
	 */
	private JLabel backgroundAppearanceInstallationTableLabel;	

	/**
	 * Table containing all the target component appearances.
	 */
	private IMANTable targetAppearanceTable;
	
	/**
	 * Table containing the installation assemblies linked to target component appearances.
	 */
	private IMANTable targetAppearanceInstallationTable;

	/**
	 * Table containing the background component appearances.
	 */
	protected IMANTable backgroundAppearanceTable;
	
	/**
	 * Table containing the installation assemblies linked to background component appearances.
	 */
	protected IMANTable backgroundAppearanceInstallationTable;
	
	/**
	 * Button representing going back to prior screen
	 */
	protected JButton backButton;	
	
	/**
	 * Update button
	 */
	private JButton updateButton;		
	
	/**
	 * Button representing MRU (Most Recently Used) Query
	 */
	protected DesignContextMRUButton mruButton = null;

	/**
	 * XML Factory
	 */
	private SAXParserFactory xmlParserFactory = null;
	
	/**
	 * The BOM window of the selected product context.
	 */
	private IMANComponentBOMWindow currentBOMWindow = null;	

	/**
	 * Selected BOM lines i.e. appearances used as target components.
	 */
	private IMANComponentBOMLine[] selectedAppearanceBOMLines;
	
	/**
	 * Current revision rule
	 */
	protected String currentRevisionRule;
	
	/**
	 * Vector (of IMANComponentBOMLine) containing all target appearances.
	 */
	protected Vector targetAppearanceBOMLines = new Vector();
	
	/**
	 * Vector (of IMANComponentBOMLine) containing the installation
	 * assemblies linked to target component appearances "targetAppearanceBOMLines" 
	 */
	private Vector targetAppearanceInstallationBOMLines = new Vector();
	
	/**
	 * Vector (of IMANComponentBOMLine) containing all background appearances.
	 */
	protected Vector backgroundAppearanceBOMLines = new Vector();
	
	/**
	 * Vector (of IMANComponentBOMLine) containing the installation
	 * assemblies linked to background component appearances "backgroundAppearanceBOMLines" 
	 */	
	private Vector backgroundAppearanceInstallationBOMLines = new Vector();
		
	/**
	 * Vector (of Strings) containing the invariant keys for the
	 * "targetAppearanceBOMLines" vector.
	 */
	private Vector targetAppearanceInvariantKeys = new Vector();
	
	/**
	 * Vector (of Strings) containing the invariant keys for the
	 * "backgroundAppearanceBOMLines" vector.
	 */
	private Vector backgroundAppearanceInvariantKeys = new Vector();	
	
	/**
	 * Backup copy of the variant rule of the current BOM window.
	 */
	private IMANComponentVariantRule varRuleBackup;
	
	/**
	 * Variant Rule Array
	 */
	private IMANComponentVariantRule[] variantRuleArray;
	
	/**
	 * Proximity filter range.
	 */
	private int proximityFilterRangeInt;
	
	/**
	 * Proximity filter accuracy.
	 */	
	private float proximityFilterAccuracyFloat;
	
	/**
	 * Boolean field used to indicate if PSE was re-launched again 
	 * after being closed and opened. 
	 */	
	private boolean pseAppClosed = false;	
	
	/**
	 * Whether debug information is printed.
	 */
	private static boolean debug;

	/**
	 * Tabbed panel holding the filter panels
	 */
	protected FilterTabbedPanel filterTabbedPanel;

	/**
	 * Search panel
	 */
	protected SearchPanel searchPanel = null;

	/**
	 * Find by type panel
	 */
	protected FindByTypePanel fbtPanel = null;

	/**
	 * Vector of PSE search criteria
	 */
	public Vector criteriaSCOVector;

	/**
	 * Set while a parsed MRU search criteria is being processed.
	 */
	private boolean processCriteria = false;
    
	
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
					varRuleBackup = currentBOMWindow.askVariantRule().copy();
					
					if ( debug )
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

		// The scan relies on an empty-string entry somewhere in the combo to end it.
		for ( int i = 0; !(proximityComboBox.getItemAt( i )).equals( "" ) ; i++ )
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
						|| ((IMANComponentBOMLine) installChildren.elementAt( i )).getItem().equals( (Object) targetComponents[j])
						|| ((IMANComponentBOMLine) installChildren.elementAt( i )).getItemRevision().equals( (Object) targetComponents[j]) )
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
						|| ((IMANComponentBOMLine) installChildren1.elementAt( i )).getItem().equals( (Object) targetComponents[j])
						|| ((IMANComponentBOMLine) installChildren1.elementAt( i )).getItemRevision().equals( (Object) targetComponents[j]) )
				{
					tempSelection1.add( (Object) backgroundAppearanceTable.getRowLine( i ));
				}
			}
		}

		DesignContextApplication.setSelectedTableLines( backgroundAppearanceTable, tempSelection1);
	}   
}
