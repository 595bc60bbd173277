/*
 * Builds a Swing panel with three stacked sections for a selected PAD element: an available-parts
 * table filtered by a UPC-FNA combo box, an element description table with add, move-up and
 * move-down buttons and a Consume check box, and a referenced (assigned) parts table. Every
 * constructor stores the model and builds two assignment button panels before calling
 * initComponents, which creates the tables, nests them in split panes and registers listeners.
 * Picking a combo item stores it in mCurrentUpcFna and reloads the available table through
 * populateTableData, except while initUpsFnaComboBox is rebuilding the combo, which it marks with
 * mInUpcFnaCBInit. Row selection in the description table enables or disables the parts remove
 * group, which also holds the up and down buttons.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Also serves as the ActionListener for the three description-table buttons created in
 * initComponents; see actionPerformed for the dispatch.
 */
public class PADElementPartsSubPanel extends AbstractPADElementPartsResourcesPanel implements ActionListener 
{
	/**
	 * Preference names handed to the table constructors in initComponents, naming where each table
	 * reads which columns are shown and their widths.
	 */
	protected static final String PAD_ELEMENT_AVAILABLE_PARTS_COLUMNS_SHOWN_PREF = "PADElementAvailablePartsColumnsShownPref";
	protected static final String PAD_ELEMENT_AVAILABLE_PARTS_COLUMNS_SHOWN_WIDTH_PREF = "PADElementAvailablePartsColumnWidthsPref";
	protected static final String PAD_ELEMENT_ASSIGNED_PARTS_COLUMNS_SHOWN_PREF = "PADElementAssignedPartsColumnsShownPref";
	protected static final String PAD_ELEMENT_ASSIGNED_PARTS_COLUMNS_SHOWN_WIDTH_PREF = "PADElementAssignedPartsColumnWidthsPref";

	/**
	 * Used as both width and height of the preferred scrollable viewport of all three tables, so
	 * their preferred size stays small and the GridBag weights and split panes decide the space
	 * each one gets.
	 */
	protected static final int scrollableViewportSize = 35;
	/**
	 * Registry keys for button icons; the first three are passed to both assignment components'
	 * initComponents, the last three to createBtnWithIcon.
	 */
	protected static final String PAD_USE_ICON = "PAD_Use_Part.ICON";
	protected static final String PAD_USE_WITH_DIALOG_ICON = "PAD_Use_Part_With_Dialog.ICON";
	protected static final String PAD_REMOVE_ICON = "PAD_Remove_Line.ICON";
	protected static final String PAD_ADD_LINE_ICON = "PAD_Add_Line.ICON";
	protected static final String PAD_MOVE_LINE_UP_ICON = "PAD_Move_Line_Up.ICON";
	protected static final String PAD_MOVE_LINE_DOWN_ICON = "PAD_Move_Line_Down.ICON";
	
	protected static final String PAD_ADD_NEW_LINE_TOOLTIP = "Add new line";
	protected static final String PAD_MOVE_UP_TOOLTIP = "Move up";
	protected static final String PAD_MOVE_DOWN_TOOLTIP = "Move down";
	
	private PADElementDescriptionTable mElementDescTable = null;
	private JComboBox mUpcFnaComboBox = null;
	private JCheckBox mConsumeCheckBox = null;
	private JButton mAddDescriptionRowButton = null;
	private JButton mUpDescTblRowButton = null;
	private JButton mDownDescTblRowButton = null;
	/**
	 * True only while initUpsFnaComboBox rebuilds the combo items; removing, adding and selecting
	 * items can fire action events, and the combo listener checks this flag so those events do not
	 * reload the available table.
	 */
	private boolean mInUpcFnaCBInit = false;
	/**
	 * Button panel built by mPartsAssignmentComponent; initComponents places it in column 0 of the
	 * description section's button row.
	 */
	private JPanel mAssignButtonsPartsPanel = null;
	
	/**
	 * Owns the use, use-with-dialog and remove buttons above the description table; its remove
	 * group is also given the up and down buttons in initComponents.
	 */
	protected PADElementPartsAssignmentComponentWithConsumption mPartsAssignmentComponent = null;
	private JScrollPane mScrollPanel = null;
	
	/**
	 * Last value chosen in the UPC-FNA combo; "None" makes populateTableData reset the available
	 * table's filter instead of filtering on a value.
	 */
	private String mCurrentUpcFna = "None";

	public void addNewRows(PADEvent pEvent)
	{
	}
	 
	/**
	 * mModel must be set before initComponents because initComponents reads the session from it,
	 * and both button panels must exist first because initComponents places them in its layouts;
	 * mAssignmentComponent is an inherited field.
	 */
	public PADElementPartsSubPanel(AbstractBOMLineViewerApplication app,
			String nodeName, 
			IMANComponentBOMWindow topBOMWindow,
			PADElementPartsSubPanelModel model)
	{
		super(app, nodeName, topBOMWindow);
		// Store the PADElementPartsSubPanelModel passed to the sub-panelas data
		mModel = model;
		
		//add parts component consumption buttons		
		mPartsAssignmentComponent = new PADElementPartsAssignmentComponentWithConsumption(this);
		mAssignButtonsPartsPanel =  mPartsAssignmentComponent.initComponents(PADElementPartsSubPanel.PAD_USE_ICON, 
										PADElementPartsSubPanel.PAD_USE_WITH_DIALOG_ICON,
										PADElementPartsSubPanel.PAD_REMOVE_ICON);
		mAssignButtonsPanel = mAssignmentComponent.initComponents(PADElementPartsSubPanel.PAD_USE_ICON, 
				PADElementPartsSubPanel.PAD_USE_WITH_DIALOG_ICON, 
				PADElementPartsSubPanel.PAD_REMOVE_ICON);
		
		initComponents();
		// Set after initComponents; getDefaultAssignmentOccurrenceType returns this value.
		mDefaultAssignmentOccurrenceType = "MEConsumed";
	}
	
	/*
	 * The BOM tree table argument is not used.
	 */
	public PADElementPartsSubPanel(AbstractBOMLineViewerApplication app,
			BOMTreeTable bomTreeTbl,
			String nodeName, 
			IMANComponentBOMWindow topBOMWindow,
			PADElementPartsSubPanelModel model)
	{
		super(app, nodeName, topBOMWindow);
		// Store the PADElementPartsSubPanelModel passed to the sub-panelas data
		mModel = model;
		
		//add parts component consumption buttons		
		mPartsAssignmentComponent = new PADElementPartsAssignmentComponentWithConsumption(this);
		mAssignButtonsPartsPanel =  mPartsAssignmentComponent.initComponents(PADElementPartsSubPanel.PAD_USE_ICON, 
										PADElementPartsSubPanel.PAD_USE_WITH_DIALOG_ICON,
										PADElementPartsSubPanel.PAD_REMOVE_ICON);
		mAssignButtonsPanel = mAssignmentComponent.initComponents(PADElementPartsSubPanel.PAD_USE_ICON, 
				PADElementPartsSubPanel.PAD_USE_WITH_DIALOG_ICON, 
				PADElementPartsSubPanel.PAD_REMOVE_ICON);
		
		initComponents();
		mDefaultAssignmentOccurrenceType = "MEConsumed";
	}

	/**
	 * Uses the superclass layout constructor; the remaining steps match the other constructors.
	 */
	public PADElementPartsSubPanel(LayoutManager layout,
			PADElementPartsSubPanelModel model)
	{
		super(layout);
		// Store the PADElementPartsSubPanelModel passed to the sub-panelas data
		mModel = model;
		
		//add parts component consumption buttons		
		mPartsAssignmentComponent = new PADElementPartsAssignmentComponentWithConsumption(this);
		mAssignButtonsPartsPanel =  mPartsAssignmentComponent.initComponents(PADElementPartsSubPanel.PAD_USE_ICON, 
										PADElementPartsSubPanel.PAD_USE_WITH_DIALOG_ICON,
										PADElementPartsSubPanel.PAD_REMOVE_ICON);
		mAssignButtonsPanel = mAssignmentComponent.initComponents(PADElementPartsSubPanel.PAD_USE_ICON, 
				PADElementPartsSubPanel.PAD_USE_WITH_DIALOG_ICON, 
				PADElementPartsSubPanel.PAD_REMOVE_ICON);
		
		initComponents();
		mDefaultAssignmentOccurrenceType = "MEConsumed";
	}
	
    /**
     * Returns the component that should be used as the subject 
     * of all commands executed within this panel. 
     * 
     * @param pContext  The current AIFComponentContext.
     */
	public InterfaceAIFComponent getSubjectComponent(AIFComponentContext pContext) 
	{
		return pContext.getComponent();
	}
	
	public String getDefaultAssignmentOccurrenceType() 
	{
		return mDefaultAssignmentOccurrenceType; 
	}
	
    /**
     * Notification of the PAD panel root change event; does nothing here.
     * 
     * @param pContext  The current AIFComponentContext that lists which PAD is being edited.
     */
	public void processMainPanelRootChange(AIFComponentContext pContext)
	{
	}

    /**
     * Notification of the PAD panel selection change event; does nothing here.
     * 
     * @param pContexts  The AIFComponentContexts of the PAD Elements selected in the treetable.
     */
	public void processMainPanelSelectionChange(AIFComponentContext[] pContexts)
	{
	}

	public void updateOnVisibilityChange(AIFComponentContext pNewSelection, AIFComponentContext[] pElementSelections, boolean pIsVisible) 
	{
	}

	public void refreshAttribute(PADEvent pEvent) 
	{
	}

	/**
	 * Empties all three tables; the UPC-FNA combo items and mCurrentUpcFna are left as they are.
	 */
	public void clear() 
	{
		// Clear the table
		mAvailableTable.clear();
		mAssignedTable.clear();
		mElementDescTable.clearDescTable();
	}

	/**
	 * Refreshes the available table
	 */
	protected void refreshAvailableTable(IMANComponent pTopNode)
	{
		// Clear the existing table
		mAvailableTable.clear();

		// Populate its data
		populateTableData(pTopNode , this.mAvailableTable);
	}
	
	/**
	 * Clears the description rows, then hands the new root to the description table so it can
	 * rebuild its own rows.
	 */
	protected void refreshDescriptionTable(IMANComponent pTopNode)
	{
		// Clear the existing table
		mElementDescTable.clearDescTable();
		mElementDescTable.initComponents(pTopNode);
	}
	
	/**
	 * The cast holds because every constructor stores a PADElementPartsSubPanelModel in mModel; a
	 * model of another type there would throw ClassCastException.
	 */
	protected IMANComponent getSelectedElement()
	{
		return ((PADElementPartsSubPanelModel)mModel).getCurrentElementComponent(); 
	}
	
	protected IMANComponent getSelectedPAD()
	{
		return ((PADElementPartsSubPanelModel)mModel).getCurrentPADComponent(); 
	}
	
	
	/**
	 * Refreshes the assigned table
	 */
	protected void refreshAssignedTable(IMANComponent pTopNode)
	{
		// Clear the existing table
		mAssignedTable.clear();
		// Populate its data
		populateTableData(pTopNode,  this.mAssignedTable);
	}
	
	//
	//					Utility methods
	//

	public void addRowToDescTabl(IMANComponent pSelectedChild)
	{
		mElementDescTable.addDescriptionRow(pSelectedChild);
	}
	
	public void deleteSelectedRowsFromDescTabl()
	{
		mElementDescTable.deleteDescriptionRows();
	}
	
	/**
	 * Both dimensions are derived from the icon height: a 16-pixel icon gives a preferred size of
	 * 28 wide by 26 high.
	 */
	private JButton createBtnWithIcon(String pIconName, Registry pRegistry)
	{
		JButton btn = new JButton();
				
		ImageIcon  icon = pRegistry.getImageIcon(pIconName);
        btn.setIcon(icon);
       
        int btnH = icon.getIconHeight() + 10;
        int btnW = icon.getIconHeight() + 12;
        
        btn.setPreferredSize(new Dimension(btnW, btnH));
        
        return btn; 
	}
	
	
	
	 /**
	  * initialize each of the panels components 
	  */
	protected void initComponents() 
 	{	
		try
		{
		    // Get the preference service
		    IMANSession lImanSession = mModel.getSession();
		    lImanSession.getPreferenceService();
	        
	        // PAD Required Parts section
			JLabel lUpcFnaLabel = new JLabel("UPC-FNA:"); 
			String lConsumeString = "Consume";
			// The combo starts with only "None"; real values are loaded later by
			// initUpsFnaComboBox.
			String[]  lUpcFnaArr = {"None"};
			
			mUpcFnaComboBox = new JComboBox(lUpcFnaArr);
			// The initial selection is made before the listener is attached, so construction does
			// not trigger a reload of the still-empty available table.
			mUpcFnaComboBox.setSelectedIndex(0);
			mUpcFnaComboBox.addActionListener(new PADElementPartsSubPanelUpcFnaComboBListener());
			
			mConsumeCheckBox = new JCheckBox(lConsumeString);
			mConsumeCheckBox.setPreferredSize(new Dimension(10,10));
			mConsumeCheckBox.addActionListener(new PADElementPartsSubPanelConsumeCheckBListener());
			// The check box starts ticked, so isConsumptionWasChosen returns true until the user
			// unticks it.
			mConsumeCheckBox.setSelected(true);
		    
			// set the properties names to be used for column sorting for the available parts table
			mAvailableTable = new PADAvailablePartsTable(lImanSession,
					  					PAD_ELEMENT_AVAILABLE_PARTS_COLUMNS_SHOWN_PREF, 
										PAD_ELEMENT_AVAILABLE_PARTS_COLUMNS_SHOWN_WIDTH_PREF,
										null, // sort order property is not initialized
										"PADAvailableTypesPref", true, this);
	
			// Built with the same argument shape as the available table but with false as the last
			// flag and no panel reference.
			mAssignedTable = new PADTable(lImanSession,
										PAD_ELEMENT_ASSIGNED_PARTS_COLUMNS_SHOWN_PREF, 
										PAD_ELEMENT_ASSIGNED_PARTS_COLUMNS_SHOWN_WIDTH_PREF,
										null, // sort order property is not initialized
										"PADElementAssignedPartsTypesPref", false);
			 
		    // Size each of the tables
		    mAvailableTable.setPreferredScrollableViewportSize(new Dimension(scrollableViewportSize, scrollableViewportSize));
		    mAssignedTable.setPreferredScrollableViewportSize(new Dimension(scrollableViewportSize, scrollableViewportSize));
		    
		    mAvailableTable.setColumnSelectionAllowed(false);
		    mAvailableTable.setRowSelectionAllowed(true);
		    mAssignedTable.setColumnSelectionAllowed(false);
		    mAssignedTable.setRowSelectionAllowed(true);
		    
		    // Disable editing
		    mAvailableTable.setEditable(false);
		    // Only these two tables are made read-only here; the description table keeps whatever
		    // editability it has itself.
		    mAssignedTable.setEditable(false);
		    
		    JScrollPane scrollAvPaneP = new JScrollPane(mAvailableTable);
		    JScrollPane scrollAdPaneP = new JScrollPane(mAssignedTable);
		    
		    // PAD Element Description section
		    mElementDescTable = new PADElementDescriptionTable((com.velnerix.iman.kernel.IMANSession)getApplication().getSession());
		    JScrollPane scrollAvPaneE = new JScrollPane(mElementDescTable);
		    
		    mElementDescTable.setPreferredScrollableViewportSize(new Dimension(scrollableViewportSize, scrollableViewportSize));
		    mElementDescTable.setColumnSelectionAllowed(false);
		    mElementDescTable.setRowSelectionAllowed(true);
		    
		    // Each scroll pane keeps its existing border, with a gray line drawn around it.
		    scrollAvPaneP.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), scrollAvPaneP.getBorder()));
		    scrollAvPaneE.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), scrollAvPaneE.getBorder()));
		    scrollAdPaneP.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), scrollAdPaneP.getBorder()));
		    
		    // One GridBagLayout is shared by the three section panels; setConstraints stores a
		    // copy per component, so reusing lGridBagConstraints is fine, but any field not reset
		    // carries over to the next component.
		    GridBagLayout lGridBagLayout1 = new GridBagLayout();		
			JPanel jPanelAvail = new JPanel(lGridBagLayout1);
		    GridBagConstraints lGridBagConstraints = new GridBagConstraints();
		    
		    // make panel for upcfna compo and label
		    JPanel headerPanel = new JPanel();
		    headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		    headerPanel.add(lUpcFnaLabel);
		    headerPanel.add(mUpcFnaComboBox);
		    
		    lGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		    lGridBagConstraints.gridx = 0; 
		    lGridBagConstraints.gridy = 0; 
		    // Header row weighty 0.1 against 0.9 for the table row splits spare vertical space
		    // 1:9; the header keeps the default fill NONE since fill is set to BOTH only
		    // afterwards.
		    lGridBagConstraints.weighty = 0.1; 
		    lGridBagLayout1.setConstraints(headerPanel, lGridBagConstraints);
		    jPanelAvail.add(headerPanel);
			
		    lGridBagConstraints.gridx = 0; 
		    lGridBagConstraints.gridy = 1; 
		    lGridBagConstraints.fill = GridBagConstraints.BOTH;
		    lGridBagConstraints.weightx = 1.0;
		    lGridBagConstraints.weighty = 0.9;
		    lGridBagLayout1.setConstraints(scrollAvPaneP, lGridBagConstraints);
		    jPanelAvail.add(scrollAvPaneP);
			
		    jPanelAvail.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0), 
													BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 5, 5, 5)), 
													"PAD Required Parts:")) );
			
		    // Put the panels together 
		    JPanel jPanelDesc = new JPanel(lGridBagLayout1);
			
		    // Button row layout, columns 0 to 4: parts assignment buttons, add, up, down, then the
		    // Consume check box. Only column 4 has weightx 1.0, so it takes all spare width and
		    // FIRST_LINE_END pushes the check box to the right edge.
		    JPanel descButtPanel = new JPanel(new GridBagLayout());
	        GridBagConstraints descButtPanel_lGridBagConstraints = new GridBagConstraints();
		    descButtPanel_lGridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
	        descButtPanel_lGridBagConstraints.fill = GridBagConstraints.BOTH;
		    descButtPanel_lGridBagConstraints.gridx = 0; 
		    descButtPanel_lGridBagConstraints.gridy = 0; 
		    descButtPanel_lGridBagConstraints.weighty = 0.0; 
		    descButtPanel_lGridBagConstraints.weightx = 0.0;
		    descButtPanel_lGridBagConstraints.gridheight = 1;
		    descButtPanel_lGridBagConstraints.gridwidth = 1;
		    descButtPanel.add(this.mAssignButtonsPartsPanel, descButtPanel_lGridBagConstraints);        
			
		    // add my set of buttons
		    Registry lRegistry = getRegistry();
		    mAddDescriptionRowButton = createBtnWithIcon(PAD_ADD_LINE_ICON, lRegistry);
		    mAddDescriptionRowButton.setToolTipText(PAD_ADD_NEW_LINE_TOOLTIP);
		    
		    mUpDescTblRowButton = createBtnWithIcon(PAD_MOVE_LINE_UP_ICON, lRegistry);
		    mUpDescTblRowButton.setToolTipText(PAD_MOVE_UP_TOOLTIP);
		    
		    mDownDescTblRowButton = createBtnWithIcon(PAD_MOVE_LINE_DOWN_ICON, lRegistry);
		    mDownDescTblRowButton.setToolTipText(PAD_MOVE_DOWN_TOOLTIP);
	            
		    descButtPanel_lGridBagConstraints.gridx = 1; 
		    descButtPanel_lGridBagConstraints.gridy = 0; 
		    descButtPanel_lGridBagConstraints.weighty = 0.0; 
		    descButtPanel_lGridBagConstraints.weightx = 0.0;
		    descButtPanel_lGridBagConstraints.gridheight = 1;
		    descButtPanel_lGridBagConstraints.gridwidth = 1;
		    descButtPanel.add(mAddDescriptionRowButton, descButtPanel_lGridBagConstraints);
	        
		    descButtPanel_lGridBagConstraints.gridx = 2; 
		    descButtPanel_lGridBagConstraints.gridy = 0; 
		    descButtPanel_lGridBagConstraints.weighty = 0.0; 
		    descButtPanel_lGridBagConstraints.weightx = 0.0;
		    descButtPanel_lGridBagConstraints.gridheight = 1;
		    descButtPanel_lGridBagConstraints.gridwidth = 1;
		    descButtPanel.add(mUpDescTblRowButton, descButtPanel_lGridBagConstraints);
		    
		    descButtPanel_lGridBagConstraints.gridx = 3; 
		    descButtPanel_lGridBagConstraints.gridy = 0; 
		    descButtPanel_lGridBagConstraints.weighty = 0.0; 
		    descButtPanel_lGridBagConstraints.weightx = 0.0;
		    descButtPanel_lGridBagConstraints.gridheight = 1;
		    descButtPanel_lGridBagConstraints.gridwidth = 1;
		    descButtPanel.add(mDownDescTblRowButton, descButtPanel_lGridBagConstraints);
		    
		    descButtPanel_lGridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END; 
		    descButtPanel_lGridBagConstraints.gridx = 4; 
		    descButtPanel_lGridBagConstraints.gridy = 0; 
		    descButtPanel_lGridBagConstraints.weighty = 0.0; 
		    descButtPanel_lGridBagConstraints.weightx = 1.0;
		    descButtPanel_lGridBagConstraints.gridheight = 1;
		    descButtPanel_lGridBagConstraints.gridwidth = 1;
		    // Set last, so only the check box gets the 5-pixel left gap.
		    descButtPanel_lGridBagConstraints.insets = new Insets(0, 5, 0, 0);
		    descButtPanel.add(this.mConsumeCheckBox, descButtPanel_lGridBagConstraints);
	        	        
		    // Button row weighty 0.1 against 1.0 for the description table gives the row about 9
		    // percent of spare height (0.1 / 1.1).
		    lGridBagConstraints.anchor = GridBagConstraints.NORTH;
		    lGridBagConstraints.gridx = 0; 
		    lGridBagConstraints.gridy = 0; 
		    lGridBagConstraints.gridheight = 1;
		    lGridBagConstraints.gridwidth = 1;
		    lGridBagConstraints.fill = GridBagConstraints.BOTH;
		    lGridBagConstraints.weightx = 1.0;
		    lGridBagConstraints.weighty = 0.1;
		    lGridBagLayout1.setConstraints(descButtPanel, lGridBagConstraints);
			
		    lGridBagConstraints.anchor = GridBagConstraints.SOUTH;
		    lGridBagConstraints.gridx = 0; 
		    lGridBagConstraints.gridy = 1; 
		    lGridBagConstraints.fill = GridBagConstraints.BOTH;
		    lGridBagConstraints.gridheight = 1;
		    lGridBagConstraints.gridwidth = 1;
		    lGridBagConstraints.weightx = 1.0;
		    lGridBagConstraints.weighty = 1.0;
		    lGridBagLayout1.setConstraints(scrollAvPaneE, lGridBagConstraints);
			
		    jPanelDesc.add(descButtPanel);
		    jPanelDesc.add(scrollAvPaneE);
			
		    jPanelDesc.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0), 
													BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 5, 5, 5)), 
													"Element Description:")) );
	
		    // PAD Assigned Parts section
		    // Put the panels together 
		    JPanel jPanelAdded = new JPanel(lGridBagLayout1);
			
		    // Same shape as the description section, but weights 0.1 and 0.9 give a 1:9 split
		    // between the base assignment buttons and the referenced parts table.
		    lGridBagConstraints.anchor = GridBagConstraints.NORTH;
		    lGridBagConstraints.gridx = 0; 
		    lGridBagConstraints.gridy = 0; 
		    lGridBagConstraints.gridheight = 1;
		    lGridBagConstraints.gridwidth = 1;
		    lGridBagConstraints.fill = GridBagConstraints.BOTH;
		    lGridBagConstraints.weightx = 1.0;
		    lGridBagConstraints.weighty = 0.1;
		    lGridBagLayout1.setConstraints(mAssignButtonsPanel, lGridBagConstraints);
			
		    lGridBagConstraints.anchor = GridBagConstraints.SOUTH;
		    lGridBagConstraints.gridx = 0; 
		    lGridBagConstraints.gridy = 1; 
		    lGridBagConstraints.fill = GridBagConstraints.BOTH;
		    lGridBagConstraints.gridheight = 1;
		    lGridBagConstraints.gridwidth = 1;
		    lGridBagConstraints.weightx = 1.0;
		    lGridBagConstraints.weighty = 0.9;
		    lGridBagLayout1.setConstraints(scrollAdPaneP, lGridBagConstraints);
			
		    jPanelAdded.add(mAssignButtonsPanel);
		    jPanelAdded.add(scrollAdPaneP);
			
			
		    jPanelAdded.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0), 
													BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 5, 5, 5)), 
													"Referenced Parts:")) );
			
		    // run through the splitters to get it to look right
		    JSplitPane splitterRight = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		    splitterRight.setTopComponent(jPanelDesc);
		    splitterRight.setBottomComponent(jPanelAdded);
	
		    JSplitPane splitterTop = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		    splitterTop.setTopComponent(jPanelAvail);
		    splitterTop.setBottomComponent(splitterRight);
	
		    // Set the scroll pane in the Panel
		    mScrollPanel = new JScrollPane(splitterTop);
		    this.add(mScrollPanel);
			// A pixel offset from the top of the outer splitter, set after the scroll pane is
			// added so it is applied to the displayed split.
			splitterTop.setDividerLocation(250);
		    // Register listeners
		    mAvailableTable.getSelectionModel().addListSelectionListener(this.new PADElementPartsResourcesSubPanelAvailableListerner());
		    mAssignedTable.getSelectionModel().addListSelectionListener(this.new PADElementPartsResourcesSubPanelAssignedListerner());
		    mElementDescTable.getSelectionModel().addListSelectionListener(this.new PADElementPartsDescTblListerner());
		    
		    // Register buttons 
	        mAddDescriptionRowButton.addActionListener(this);
	        mUpDescTblRowButton.addActionListener(this);
	        mDownDescTblRowButton.addActionListener(this);
	        
	        // Register the available and assigned tables for BOM events
		    ((IMANComponentBOMWindowType)lImanSession.getTypeComponent("BOMWindow")).addBOMEventListener(mAvailableTable);
		    ((IMANComponentBOMWindowType)lImanSession.getTypeComponent("BOMWindow")).addBOMEventListener(mAssignedTable);
		    
		    // Register the available table for ME events
		    ((IMANComponentCfgAttachmentWindowType)lImanSession.getTypeComponent("CfgAttachmentWindow")).addMEEventListener(mAvailableTable);
		    
		    // All assignment and remove groups start disabled; selection listeners and
		    // enableAdditionalButtonsGroup turn them back on.
		    mPartsAssignmentComponent.disableAssignmentGroup();	// Disable add buttons
		    mAssignmentComponent.disableAssignmentGroup();
		    mAssignmentComponent.disableRemoveGroup();
	        
	     	// add components to button menus
	     	mPartsAssignmentComponent.addToRemoveGroup(mUpDescTblRowButton);
	     	mPartsAssignmentComponent.addToRemoveGroup(mDownDescTblRowButton);
        	mPartsAssignmentComponent.disableRemoveGroup();	// Disable remove buttons
			
		}catch(IMANException e)
		{
			e.printStackTrace();
			MessageBox.post(theApp.getDesktop(),e);
		}
			
	}
	
	
	/**
	 * Populates the specified passed table based on the input passed rootNode assumed to be 
	 * either part or element revision.
	 * @param pRootNode - Root component the table data is loaded from.
	 * @param pTable - Table to populate.
	 */
	protected void populateTableData(IMANComponent pRootNode, PADTable pTable)
	{
		try
		{
			// Check if the table passed is the PAD Available Parts table
			if (pTable.equals(this.mAvailableTable))
			{
				// Apply the current UPC-FNA selection as a filter, or reset it for "None"
				if (mCurrentUpcFna.equals("None"))
					pTable.resetUpcFnaFilter();
				else
					pTable.setUpcFnaFilter(new String[]{mCurrentUpcFna});
			}
				
			// Load the table
			pTable.setRootForDataLoad(pRootNode);
			IMANComponent[] lTableData = pTable.getTableData();
				
			// Check if the table passed is the PAD Available Parts table
			if (pTable.equals(this.mAvailableTable))
			{
				// The filter is turned off while processTableRows runs and turned back on only if
				// it was on before.
				boolean lIsFilterEnabled = false;

				if (this.mAvailableTable.isFilterEnabled())
				{
					this.mAvailableTable.disableFilter();
					lIsFilterEnabled = true;
				}
	
				// Process the rows to correct for released parts where more than one version of the part exists
				pTable.processTableRows(pTable.getTableData(), true);
				
				if (lIsFilterEnabled)
					this.mAvailableTable.enableFilter();
			}
			
			// Load the actual table
			pTable.addRows(lTableData);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(theApp.getDesktop(),e);
		}	
	}
	
	/**
	 * Reads the Consume check box directly; no separate state is kept for it.
	 */
	protected boolean isConsumptionWasChosen() 
	{
		return mConsumeCheckBox.isSelected();
	}
	
	 /**
	  * Rebuilds the UPC-FNA combo from the available rows under pRootNode. It reads the rows with
	  * the filter off, so the list covers all parts and not only those matching the current
	  * filter. The previous selection is kept if its value still occurs, otherwise "None" is
	  * chosen. The available table is not reloaded here, so its rows reflect the previous filter
	  * until refreshAvailableTable runs.
	  */
	 public void  initUpsFnaComboBox(IMANComponent pRootNode) 
	 {
		this.mInUpcFnaCBInit = true;
		
		IMANComponent[] lTableData = null;
		boolean lFilterWasEnabled = false;
		
		// Changes the available table's root as a side effect; populateTableData sets the root
		// again on its next load.
		this.mAvailableTable.setRootForDataLoad(pRootNode);

		// Get the table rows
		if (mAvailableTable.isFilterEnabled())
		{
			mAvailableTable.disableFilter();	
			lFilterWasEnabled = true;
		}
		
		lTableData = this.mAvailableTable.getTableData();
		
		if (lFilterWasEnabled)
			mAvailableTable.enableFilter();

	    // Process each row to obtain the upc and fna 
	    // values.
		Set lUniqueUpcFnaSet = new HashSet();
	    IMANComponent lSelectedChild = null;
	    String lSelUpcFnaItem = null;
	    
	    // Captured before removeAllItems so the old choice can be restored afterwards.
	    if ( mUpcFnaComboBox.getItemCount() != 0)
	       lSelUpcFnaItem = (String)mUpcFnaComboBox.getSelectedItem();
		
	    for ( int i = 0; lTableData != null && i < lTableData.length; i++ )
	    {
	    	// Access each part component and obtain the upcFna string from it
			lSelectedChild = lTableData[ i ];
	        
			String lUpcFna = PADUtil.getUpcFna(lSelectedChild);
			
			// Null and blank values are skipped, and the set keeps one copy of each value.
			if (lUpcFna != null && !lUpcFna.trim().equals("") && !lUniqueUpcFnaSet.contains(lUpcFna))
				lUniqueUpcFnaSet.add(lUpcFna);
	    }
		
		mUpcFnaComboBox.removeAllItems();
		//No UPC-FNA will also be featured in the list.
		mUpcFnaComboBox.addItem("None");
		
	    // Items follow HashSet iteration order, so the list is not sorted.
	    for ( int i=0 ;i< (lUniqueUpcFnaSet.size()) ;i++)
	    	mUpcFnaComboBox.addItem(lUniqueUpcFnaSet.toArray()[i]);
	    
	    // Example: old choice "A" with new values {A, B} reselects "A"; old choice "C" with only
	    // {A, B} selects "None". "None" itself normally is not in the set and so falls to index 0,
	    // which is "None" again.
	    if (lUniqueUpcFnaSet.contains(lSelUpcFnaItem))
			this.mUpcFnaComboBox.getModel().setSelectedItem(lSelUpcFnaItem);
	    else
	   		this.mUpcFnaComboBox.setSelectedIndex(0);			
	    
		// Cleared only after the final selection, so the selection events above update
		// mCurrentUpcFna without reloading the table.
		this.mInUpcFnaCBInit = false;
	}
		
	///EVENT LISTENERAS SECTION
	public class PADElementPartsDescTblListerner implements ListSelectionListener
	{
		/**
		 * This method is called whenever the value of the description table
		 * selection changes.
		 */
		public void valueChanged(ListSelectionEvent e) 
		{
			try
			{
				// Ignore intermediate adjusting events
				if(!e.getValueIsAdjusting())
				{
					// Any selected row enables remove, up and down together, since all three are
					// in the parts remove group.
					if(mElementDescTable.getSelectedRowCount()>0)
					{
						// Enable the remove button
						mPartsAssignmentComponent.enableRemoveGroup();
					}
					else
						mPartsAssignmentComponent.disableRemoveGroup();
				}
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
				MessageBox.post(theApp.getDesktop(),exc);
			}
			
		}
	}
    
	private class PADElementPartsSubPanelConsumeCheckBListener implements ActionListener
	{
	    /**
	     * This method is called whenever the consume check box is toggled.
	     */
		public void actionPerformed(ActionEvent event) 
		{
			boolean lConsume = ((JCheckBox)event.getSource()).isSelected();
			
			if (lConsume)
			{
			}
		}	
	}
	

	
	private class PADElementPartsSubPanelUpcFnaComboBListener implements ActionListener
	{
	    /**
	     * This method is called whenever an item in the UPC-FNA combo box is selected.
	     */
		public void actionPerformed(ActionEvent event) 
		{
			JComboBox lComboBox = (JComboBox)event.getSource();
			
			// Stored even during the combo rebuild, so mCurrentUpcFna ends on whatever item the
			// rebuild selects.
			mCurrentUpcFna = (String)lComboBox.getSelectedItem();
			if ( !mInUpcFnaCBInit)
				refreshAvailableTable(getSelectedPAD());
			
		}	
	}
	
	

	/**
	 * Source identity picks the operation on the description table; events from any other source
	 * are ignored.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource() == mAddDescriptionRowButton)
		{
			this.mElementDescTable.addNewRow();
		}
		else if (e.getSource() == mUpDescTblRowButton)
		{
			this.mElementDescTable.upCurrentRow();
		}
		else if (e.getSource() == mDownDescTblRowButton)
		{
			this.mElementDescTable.downCurrentRow();
		}
	}
	
	/**
	 * Toggles only the parts assignment group above the description table; the base
	 * mAssignmentComponent buttons are not affected.
	 */
	protected void enableAdditionalButtonsGroup()
	{
		mPartsAssignmentComponent.enableAssignmentGroup(); 	// Enable the assignment buttons
	}
	
	protected void disableAdditionalButtonsGroup()
	{
		mPartsAssignmentComponent.disableAssignmentGroup(); 	// Disable the assignment buttons
	}

	/**
	 * Counts rows of the description table, not of the available or referenced parts tables.
	 */
	public int getRowCount() 
	{
		return mElementDescTable.getRowCount();
	}
	
	
}
