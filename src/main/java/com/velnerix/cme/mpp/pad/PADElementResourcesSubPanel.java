/*
 * Swing panel that lists the available resources above the assigned resources for a process
 * element, with the assignment buttons between them. Each constructor stores the model and builds
 * the buttons through mAssignmentComponent. It then calls initComponents, which needs the model's
 * session to create both PADTables and registers them for BOM window events; MEResource is set as
 * the default occurrence type last. Refreshing either table clears it before reloading it from a
 * given root. The selected element is read from the model rather than tracked here, and the
 * main-panel selection, root and visibility callbacks do nothing in this class.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class PADElementResourcesSubPanel extends AbstractPADElementPartsResourcesPanel
{
	// preference names for the table columns shown and column widths
	protected static final String PAD_ELEMENT_AVAILABLE_RESOURCES_COLUMNS_SHOWN_PREF = "PADElementAvailableResourcesColumnsShownPref";
	protected static final String PAD_ELEMENT_AVAILABLE_RESOURCES_COLUMNS_SHOWN_WIDTH_PREF = "PADElementAvailableResourcesColumnWidthsPref";
	protected static final String PAD_ELEMENT_ASSIGNED_PARTS_COLUMNS_SHOWN_PREF = "PADElementAssignedPartsColumnsShownPref";
	protected static final String PAD_ELEMENT_ASSIGNED_PARTS_COLUMNS_SHOWN_WIDTH_PREF = "PADElementAssignedPartsColumnWidthsPref";
	protected static final String PAD_ELEMENT_ASSIGNED_RESOURCES_COLUMNS_SHOWN_PREF = "PADElementAssignedResourcesColumnsShownPref";
	protected static final String PAD_ELEMENT_ASSIGNED_RESOURCES_COLUMNS_SHOWN_WIDTH_PREF = "PADElementAssignedResourcesColumnWidthsPref";

	// keys of the icons used by the assignment buttons
	protected static final String PAD_USE_ICON = "PAD_Use_Resource.ICON";
	protected static final String PAD_USE_WITH_DIALOG_ICON  = "PAD_Use_Resource_With_Dialog.ICON";
	protected static final String PAD_REMOVE_ICON = "PAD_Remove_Line.ICON";

	/**
	 * Used for both the width and the height of each table's preferred viewport, so each table
	 * asks for only 50 by 50 pixels. Their real size comes from the split pane and the grid-bag
	 * weights.
	 */
	protected static final int scrollableViewportSize = 50 ;

	// ---------------------------------------------------------------
	public PADElementResourcesSubPanel(AbstractBOMLineViewerApplication app, String defaultLabel,
			IMANComponentBOMWindow mTopWindow, PADElementResourcesSubPanelModel mSubPanelModel)
	// ---------------------------------------------------------------
	{
		super(app, defaultLabel, mTopWindow);

		// The model must be assigned before initComponents, which reads the session from it; a
		// null model would throw a NullPointerException, which the IMANException handler there
		// does not catch.
		this.mModel = mSubPanelModel;
		
		// The buttons panel is built first because initComponents places it above the assigned
		// table.
		mAssignButtonsPanel = mAssignmentComponent.initComponents(PAD_USE_ICON, PAD_USE_WITH_DIALOG_ICON, PAD_REMOVE_ICON);
		initComponents();
		// Every constructor ends by making MEResource the occurrence type reported by
		// getDefaultAssignmentOccurrenceType.
		mDefaultAssignmentOccurrenceType = "MEResource";
	}

	// ---------------------------------------------------------------
	public PADElementResourcesSubPanel( AbstractBOMLineViewerApplication app,
			BOMTreeTable table, String defaultLabel,
			IMANComponentBOMWindow mTopWindow, PADElementResourcesSubPanelModel mSubPanelModel )
	// ---------------------------------------------------------------
	{
		super( app, defaultLabel, mTopWindow );

		this.mModel = mSubPanelModel;
		
		// Same order as the first constructor: model, then buttons, then layout, then occurrence
		// type.
		mAssignButtonsPanel = mAssignmentComponent.initComponents(PAD_USE_ICON, PAD_USE_WITH_DIALOG_ICON, PAD_REMOVE_ICON);
		initComponents();
		mDefaultAssignmentOccurrenceType = "MEResource";
	}

	// ---------------------------------------------------------------
	PADElementResourcesSubPanel(LayoutManager layout, PADElementResourcesSubPanelModel padElementResourcesSubPanelModel) 
	// ---------------------------------------------------------------
	{
		// Only a layout goes to the parent, so no application or BOM window is passed up; the
		// session still comes from the model.
		super(layout);
		
		this.mModel = padElementResourcesSubPanelModel;
		
		mAssignButtonsPanel = mAssignmentComponent.initComponents(PAD_USE_ICON, PAD_USE_WITH_DIALOG_ICON, PAD_REMOVE_ICON);
		initComponents();
		mDefaultAssignmentOccurrenceType = "MEResource";
	}

	// ---------------------------------------------------------------
	public String getDefaultAssignmentOccurrenceType()
	// ---------------------------------------------------------------
	{
		return mDefaultAssignmentOccurrenceType;
	}

	// ---------------------------------------------------------------
	public InterfaceAIFComponent getSubjectComponent(AIFComponentContext context)
	// ---------------------------------------------------------------
	{
		// Returns the context's own component without mapping it to another object.
		return context.getComponent();
	}

	// ---------------------------------------------------------------
	public void processMainPanelRootChange(AIFComponentContext context)
	// ---------------------------------------------------------------
	{
	}

	/**
	 * Selection changes are not handled by the panel; getSelectedElement asks the model instead.
	 */
	public void processMainPanelSelectionChange(AIFComponentContext[] mainWindowRoot)
	{
	}

	
	// ---------------------------------------------------------------
	protected IMANComponent getSelectedElement()
	// ---------------------------------------------------------------
	{
		// The cast relies on mModel being the PADElementResourcesSubPanelModel that every
		// constructor stores.
		return ((PADElementResourcesSubPanelModel)mModel).getCurrentElementComponent();
	}

	// ---------------------------------------------------------------
	public void updateOnVisibilityChange(AIFComponentContext mainWindowRoot,
			AIFComponentContext[] assyRoots, boolean currentVisible)
	// ---------------------------------------------------------------
	{
	}

	// ---------------------------------------------------------------
	public void refreshAttribute(PADEvent event)
	// ---------------------------------------------------------------
	{
	}

	// ---------------------------------------------------------------
	protected void refreshAvailableTable(IMANComponent root)
	// ---------------------------------------------------------------
	{
		// Clearing first keeps rows from an earlier root out of the reloaded available table.
		mAvailableTable.clear();
		populateTableData(root, mAvailableTable);
	}

	// ---------------------------------------------------------------
	protected void refreshAssignedTable(IMANComponent root)
	// ---------------------------------------------------------------
	{
		// Same clear-then-load order as the available table, so the assigned list holds only rows
		// for the new root.
		mAssignedTable.clear();
		populateTableData(root, mAssignedTable);
	}

	// ---------------------------------------------------------------
	protected void initUpsFnaComboBox(IMANComponent component)
	// ---------------------------------------------------------------
	{
	}

	// ---------------------------------------------------------------
	protected void refreshDescriptionTable(IMANComponent component)
	// ---------------------------------------------------------------
	{
	}

	// ------------------------------------------------------------------------------
	protected void initComponents()
	// ------------------------------------------------------------------------------
	{
		try
		{
			// The session comes from the model, which is why every constructor assigns mModel
			// before calling this method.
			IMANSession session = mModel.getSession();
			session.getPreferenceService();
			
			// Each table takes a column preference, a width preference and a type preference. The
			// available and assigned tables differ in those names and in the final flag.
			mAvailableTable = new PADTable(session, PAD_ELEMENT_AVAILABLE_RESOURCES_COLUMNS_SHOWN_PREF,
				PAD_ELEMENT_AVAILABLE_RESOURCES_COLUMNS_SHOWN_WIDTH_PREF,
				null, "PADAvailableResourcesTypesPref", true);
			
			mAssignedTable = new PADTable(session, PAD_ELEMENT_ASSIGNED_RESOURCES_COLUMNS_SHOWN_PREF,
				PAD_ELEMENT_ASSIGNED_RESOURCES_COLUMNS_SHOWN_WIDTH_PREF,
				null, "PADElementAssignedResourcesTypesPref", false);
			
			mAvailableTable.setPreferredScrollableViewportSize( new Dimension( scrollableViewportSize, scrollableViewportSize));
			mAssignedTable.setPreferredScrollableViewportSize( new Dimension( scrollableViewportSize, scrollableViewportSize) );
			 	
			// Both tables allow whole-row selection only, with no column selection and no cell
			// editing.
			mAvailableTable.setColumnSelectionAllowed(false);
			mAvailableTable.setRowSelectionAllowed(true);
			
			mAssignedTable.setColumnSelectionAllowed(false);
			mAssignedTable.setRowSelectionAllowed(true);
			
			mAvailableTable.setEditable(false);
			mAssignedTable.setEditable(false);
			
			JScrollPane availablePartsScrollPane = new JScrollPane(mAvailableTable);
			// A 1x1 grid makes the single split pane added below fill the whole panel.
			this.setLayout(new GridLayout(1, 1));
			// One constraints object serves both children. GridBagLayout.setConstraints stores a
			// copy, so changing the fields for the assigned table does not alter the buttons
			// panel.
			GridBagConstraints constraints = new GridBagConstraints();
		 
			availablePartsScrollPane.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,0,5,0),
				BorderFactory.createTitledBorder( BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(0,5,5,5)) ,"Available Resources")));
			
			
			GridBagLayout gridBagLayout = new GridBagLayout(); 
			JPanel assignedResourcesPanel = new JPanel(gridBagLayout);
			assignedResourcesPanel.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,0,10,0),
					BorderFactory.createTitledBorder( BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
							BorderFactory.createEmptyBorder(0,5,5,5)) ,"Assigned Resources")));
			
			 
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.weightx = 1.0d;
			constraints.weighty = .1d;  // Take up 10% of the space
			gridBagLayout.setConstraints(mAssignButtonsPanel, constraints);
			assignedResourcesPanel.add(mAssignButtonsPanel);

			
			JScrollPane assignedPartsScrollPane = new JScrollPane(mAssignedTable);
			// Wraps the panel's existing border in a gray line instead of replacing it.
			setBorder( BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), getBorder()));
			 
			constraints.anchor = GridBagConstraints.SOUTH;
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.weightx = 1.0d;
			constraints.weighty = .9d;  // Take up 90% of the space
			gridBagLayout.setConstraints(assignedPartsScrollPane, constraints);
			assignedResourcesPanel.add(assignedPartsScrollPane);

			// Available resources go on top; the assigned panel, with the buttons and the table,
			// goes below.
			JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			splitPane.setTopComponent(availablePartsScrollPane);
			splitPane.setBottomComponent(assignedResourcesPanel);
			this.add(splitPane);
			// The divider is placed 250 pixels from the top once the split pane is in this panel.
			splitPane.setDividerLocation(250);

			// Listen for selection changes in both tables
			mAvailableTable.getSelectionModel().addListSelectionListener( new PADElementPartsResourcesSubPanelAvailableListerner()  );
			mAssignedTable.getSelectionModel().addListSelectionListener( new PADElementPartsResourcesSubPanelAssignedListerner() );
			
			// The BOMWindow type component is cast to its window-type class so both tables can be
			// registered for its BOM events.
			IMANComponentBOMWindowType type = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");  //$NON-NLS-1$
			type.addBOMEventListener(mAvailableTable);
			type.addBOMEventListener(mAssignedTable);
	
			// Both the assign group and the remove group of buttons start disabled.
			mAssignmentComponent.disableAssignmentGroup();
			mAssignmentComponent.disableRemoveGroup();
			
		}
		catch( IMANException e )
		{
			e.printStackTrace();
			// Errors are printed and shown on the application desktop. Setup stops at the failing
			// step, so later parts such as the split pane or the listeners may never be created.
			MessageBox.post( theApp.getDesktop(), e );
		}
	}

}
