/*
 * Builds a two-tab Swing preferences panel for CAE analysis, simulation, batch meshing, results
 * and mapping settings, with the second tab disabled for users who are not system administrators.
 * The constructor builds the widgets first. readPreferences then loads each stored value into its
 * control and records the name and value in the inherited initialPreferences. updatePanels then
 * decides which simulation controls are enabled or visible. Listeners on the analysis tool box,
 * the simulation radio button, the external-template check box and the folder field rerun
 * updatePanels or processTemplates as the user edits. savePreferences turns the controls back into
 * name and value arrays in the inherited vectorToSave and returns it.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.cae.CAEUtilities;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.DirectoryChooser;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class AnalysisPanel extends AbstractPreferencesPanel{

	/**
	 * Reassigned from the session by each read helper and by savePreferences before use;
	 * getPreferenceSetting reads through it, so the constructor must set it before
	 * setPropertyPanel runs.
	 */
	protected IMANPreferenceService   prefs;

	// Constants for preferences (for CAE user site parameters)
	protected static final String CAE_analysis_view_type                = "CAE_analysis_view_type";
	/**
	 * Read as a string list to fill the general tool box and two admin boxes, and also read as a
	 * single string in readPreferences to pick the selection of availableAnalysisToolsBox.
	 */
	protected static final String CAE_analysis_tools                    = "CAE_analysis_tools";
	protected static final String CAE_available_analysis_view_types     = "CAE_available_analysis_view_types";
	protected static final String CAE_available_batch_meshing_sizes     = "CAE_available_batch_meshing_sizes";
	protected static final String CAE_backup_results_dir                = "CAE_backup_results_dir";
	protected static final String CAE_batch_meshing_tools               = "CAE_batch_meshing_tools";
	protected static final String CAE_batch_meshing_size                = "CAE_batch_meshing_size";
	protected static final String CAE_batch_meshing_root_dir            = "CAE_batch_meshing_root_dir";
	protected static final String CAE_default_analysis_tool             = "CAE_default_analysis_tool";
	protected static final String CAE_default_batch_meshing_tool        = "CAE_default_batch_meshing_tool";
	protected static final String CAE_default_site_analysis_tool        = "CAE_default_site_analysis_tool";
	protected static final String CAE_master_results_dir                = "CAE_master_results_dir";
	protected static final String CAE_internal_templates_box            = "CAE_internal_template_box";
	protected static final String CAE_use_external_template             = "CAE_use_external_template";
	/**
	 * Saved by savePreferences as the text of one of two resource labels, not as true or false;
	 * readPreferences records its stored value without showing it in any control.
	 */
	protected static final String CAE_current_application              = "CAE_current_application";
	protected static final String CAE_confirm_settings                  = "CAE_confirm_settings";
	protected static final String CAE_external_template                 = "CAE_external_template";
	protected static final String CAE_analysis_button                   = "CAE_analysis_button";
	protected static final String CAE_simulation_button                 = "CAE_simulation_button";
	protected static final String CAE_confirm_box                       = "CAE_confirm_box";
	protected static final String CAE_internal_template                 = "CAE_internal_template";
	protected static final String CAE_work_procedure_attribute          = "CAE_work_procedure_attribute";
	protected static final String CAE_part_identifier_attribute         = "CAE_part_identifier_attribute";
	/**
	 * Holds the template folder shown in internalTemplateFolderText; savePreferences compares the
	 * field against the stored value to decide whether the template choice can be saved.
	 */
	protected static final String CAE_available_simulation_folder       = "CAE_available_simulation_folder";

	/**
	 * Scratch reference for the pair or triple being recorded. Every helper allocates a fresh
	 * array before adding it, because the vectors keep the reference; filling one shared array
	 * would make all entries hold the last name and value.
	 */
	protected Object []               node;
	// Panel Components
	protected JComboBox               defaultAnalysisToolBox;
	protected JComboBox               defaultSimulationToolBox;
	protected JComboBox               analysisViewTypeBox;
	protected JComboBox               availableAnalysisToolsBox;
	protected JComboBox               availableSimulationToolsBox;
	protected JComboBox               defaultSiteAnalysisToolBox;
	protected JComboBox               defaultBatchMeshingToolBox;
	protected JComboBox               batchMeshingSizesBox;
	/**
	 * Filled only by processTemplates from the folder in internalTemplateFolderText, never from a
	 * preference list; readPreferences then selects the stored template among those entries.
	 */
	protected JComboBox               templatesBox;

	protected JTextField              batchMeshingDirectory;
	protected JTextField              resultsManagerRootDirectory;

	protected JTextField              externalTemplateFileText;
	protected JTextField              internalTemplateFolderText;
	protected JTextField              workProcedureAttributeText;
	protected JTextField              partIdentifierAttributeText;
	protected JTextField              filterBVRImportText;
	protected JTextField              filterBVRExportText;

	protected JCheckBox               externalTemplatesBtn;
	/**
	 * Starts checked, so a missing CAE_confirm_settings value leaves confirmation on.
	 */
	protected JCheckBox               confirmOnLaunch;

	/**
	 * The two buttons share a ButtonGroup, so at most one is selected; both start unselected and
	 * readPreferences selects one only when its stored value is "true".
	 */
	protected JRadioButton            typesEncButton;
	protected JRadioButton            typesSimButton;

	protected JLabel                  analysisTemplates;
	protected JLabel                  externalTemplateFileLabel;
	protected JLabel                  defaultSimulationToolLabel;
	protected JLabel                  internalTemplateFolderLabel;
	protected JLabel                  defaultAnalysisToolLabel;
	protected JButton                 externalTemplates;
	protected JButton                 filterBVRImportButton;
	protected JButton                 filterBVRExportButton;

	/**
	 * Must be set before setPropertyPanel runs, since that method disables the admin tab when this
	 * is false.
	 */
	protected boolean                 sysAdminFlag = false;

	/**
	 * Stays null until setPropertyPanel runs; updatePanels shows or hides it, so updatePanels must
	 * not be called earlier.
	 */
	protected JPanel                  simulationPrefPanel = null;

	/**
	 * Kept so the listeners and helpers can reach the preference, text and CAE services after
	 * construction.
	 */
	IMANSession session = null;

	public AnalysisPanel(IMANSession session)
	{
		super(session);

		// The order matters: the preference service and admin flag feed setPropertyPanel, the
		// widgets must exist before readPreferences fills them, and updatePanels runs last so
		// enablement follows the loaded radio and check box states.
		this.session = session;
		try
		{
			prefs = this.session.getPreferenceService();
			sysAdminFlag = session.isUserSystemAdmin();

			setPropertyPanel();
			readPreferences();

			updatePanels();
		}
		catch (Exception e)
		{
			// Any failure is shown to the user and leaves the panel only partly built or filled;
			// there is no retry.
			MessageBox.post(e);
		}
	}



	// Set up content pane
	protected void setPropertyPanel()
	{
		setLayout(new BorderLayout());

		JTabbedPane tpane = new JTabbedPane();

		JPanel generalTabPanel = new JPanel( new VerticalLayout( 5, 2, 2, 5, 5 ) );
		JPanel adminTabPanel = new JPanel( new VerticalLayout( 5, 2, 2, 5, 5 ) );

		// Tab index 0 is the general tab and index 1 the admin tab; the disabling below depends on
		// this order.
		tpane.add(r.getString( "generalUI.TAB1.TITLE" ), generalTabPanel );
		tpane.add(r.getString( "generalUI.TAB3.TITLE" ), adminTabPanel );

		this.add(BorderLayout.CENTER, tpane);

		// The administrator tab is only available to system administrators
		if( sysAdminFlag == false ) tpane.setEnabledAt(1, false);

		new JPanel(new VerticalLayout()).setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
		                                                            r.getString("displayName.LABEL")));

		// Create components of the panel.
		// Create panels

		//
		// General tab
		JPanel generalPanel = new JPanel( new VerticalLayout(5,2,2,2,2));

		// Administrator  tab
		JPanel adminPanel = new JPanel( new VerticalLayout(5,2,2,2,2));

		//*****************************************************************
		// Analysis Panel
		//*****************************************************************

		JPanel analysisPanel = new JPanel(new VerticalLayout(5,2,2,5,5));
		analysisPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
		                                         r.getString("analysisPanel.LABEL")));

		JPanel currentToolPanel = new JPanel( new HorizontalLayout() );
		defaultAnalysisToolLabel = new JLabel(r.getString("currentTool.LABEL"));
		// Starting from an empty array means a failed read still yields an empty combo box instead
		// of passing null to the JComboBox constructor.
		String [] analysisTools = new String[0];
		try
		{
			analysisTools = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, CAE_analysis_tools);
		}
		catch(com.velnerix.iman.kernel.IMANException imanE)
		{
			MessageBox.post(imanE);
		}

		// This box must exist before processTemplates runs below, because
		// getCurrentSimulationFolder takes the tool name from its selection; with an empty tool
		// list the selection is null and a null name is passed on.
		defaultAnalysisToolBox = new JComboBox(analysisTools);
		currentToolPanel.add("left.nobind.left.top", defaultAnalysisToolLabel);
		currentToolPanel.add("left.nobind.left.top", defaultAnalysisToolBox);

		analysisPanel.add("left.nobind.left.top", currentToolPanel);

		generalPanel.add("top.bind.left.top", analysisPanel);

		//*****************************************************************
		// Simulation Panel
		//*****************************************************************
		JPanel simulationPanel = new JPanel(new VerticalLayout(5,2,2,5,5));
		JLabel temp = new JLabel(r.getString("simulationPanel.LABEL"));

		analysisTemplates = new JLabel(r.getString("templates.LABEL"));

		JPanel tempLayer = new JPanel( new HorizontalLayout() );

		templatesBox = new JComboBox();

		// Runs while internalTemplateFolderText is still null, so getCurrentSimulationFolder falls
		// back to the folder preference of the selected tool, and the box is filled from that
		// folder.
		processTemplates();

		internalTemplateFolderLabel = new JLabel( r.getString("internalTemplatesFolder.LABEL" ) );

		internalTemplateFolderText = new JTextField(20);
		// Now that the field exists, getCurrentSimulationFolder returns the field's own text
		// whenever a tool is selected, so the folder preference is shown here only when no tool
		// name is available.
		internalTemplateFolderText.setText( getCurrentSimulationFolder() );
		// Reload the templates when the folder text is confirmed
		internalTemplateFolderText.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// updatePanels first settles enablement, then processTemplates reloads
				// templatesBox from the folder now typed in this field.
				updatePanels();
				processTemplates();
			}
		});

		tempLayer.add("left.nobind.left.top", internalTemplateFolderLabel);
		tempLayer.add("left.nobind.left.top", internalTemplateFolderText);

		tempLayer.add("left.nobind.left.top", analysisTemplates);

		tempLayer.add("left.nobind.left.top", templatesBox);

		JPanel tempExternal = new JPanel( new HorizontalLayout() );

		externalTemplatesBtn = new JCheckBox("", false);

		externalTemplateFileLabel = new JLabel(r.getString("externalTemplate.LABEL"));

		externalTemplateFileText = new JTextField(20);

		externalTemplates = new JButton(r.getImageIcon( "browseButton.ICON" ));
		externalTemplates.setFocusPainted(false);
		externalTemplates.setMargin(new Insets(0,0,0,0));

		tempExternal.add("left.nobind.left.top", externalTemplatesBtn);
		tempExternal.add("left.nobind.left.top", externalTemplateFileLabel);
		tempExternal.add("left.nobind.left.top", externalTemplateFileText);
		tempExternal.add("left.nobind.left.top", externalTemplates);

		// Mirrors the simulation branch of updatePanels: checked enables the external file field
		// and browse button and disables the internal folder and template list, unchecked does the
		// reverse. It does not look at the radio buttons, so the constructor's final updatePanels
		// call is what disables these controls again when analysis mode is stored.
		externalTemplatesBtn.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				if( ie.getStateChange() == ItemEvent.SELECTED ) {
					analysisTemplates.setEnabled(false);
					templatesBox.setEnabled(false);
					externalTemplateFileText.setEnabled(true);
					externalTemplates.setEnabled(true);
					internalTemplateFolderLabel.setEnabled(false);
					internalTemplateFolderText.setEnabled(false);
				} else {
					analysisTemplates.setEnabled(true);
					templatesBox.setEnabled(true);
					externalTemplateFileText.setEnabled(false);
					externalTemplates.setEnabled(false);
					internalTemplateFolderLabel.setEnabled(true);
					internalTemplateFolderText.setEnabled(true);
					// Unchecking refreshes the folder field; while a tool is selected this puts
					// back the field's current text.
					internalTemplateFolderText.setText( getCurrentSimulationFolder() );
				}
			}
		});

		externalTemplates.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle( r.getString( "simulationTemplates.TITLE" ) );
				fc.setApproveButtonText( r.getString( "ok" ) );

				// A null parent opens the dialog without an owner window; any result other than
				// APPROVE_OPTION leaves the field as it was.
				int returnVal = fc.showOpenDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					String directoryPath = fc.getSelectedFile().getPath();
					if (directoryPath != null)
					{
						externalTemplateFileText.setText(directoryPath);
					}
				}
			}
		});

		simulationPanel.add("left.nobind.left.top", temp);
		simulationPanel.add("left.nobind.left.top", tempLayer);
		simulationPanel.add("left.nobind.left.top", tempExternal);

		simulationPrefPanel = new JPanel(new VerticalLayout(5,2,2,5,5));
		JPanel prefPanel = new JPanel(new HorizontalLayout());
		simulationPrefPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
		                                               r.getString("simulationPanel.LABEL")));
		simulationPrefPanel.add("left.nobind.left.top", prefPanel);
		// This titled panel holds the template rows on the general tab and is the container that
		// updatePanels shows or hides.
		simulationPrefPanel.add("left.nobind.left.top", tempLayer);
		simulationPrefPanel.add("left.nobind.left.top", tempExternal);

		generalPanel.add("top.bind.left.top", simulationPrefPanel);

		//*****************************************************************
		// Batch Meshing Panel
		//*****************************************************************
		JLabel batchMeshingLabel = new JLabel(r.getString("batchMeshingDirectory.LABEL"));

		batchMeshingDirectory = new JTextField(20);

		JButton browse = new JButton(r.getImageIcon( "browseButton.ICON" ));
		browse.setFocusPainted(false);
		browse.setMargin(new Insets(0,0,0,0));
		browse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				DirectoryChooser dc = new DirectoryChooser();
				dc.setDialogTitle(r.getString("batchMeshingDirectory.TITLE") );
				dc.setApproveButtonText(r.getString("ok"));

				// A null result leaves the field unchanged; a chosen directory is stored as an
				// absolute path.
				File dir = dc.showDialog( null, null );
				if (dir != null)
				{
					String directoryPath = dir.getAbsolutePath();
					if (directoryPath != null)
					{
						batchMeshingDirectory.setText(directoryPath);
					}
				}
			} // actionPerformed
		});

		JPanel pan = new JPanel(new HorizontalLayout());
		pan.add("left.nobind.center.center", batchMeshingLabel);
		pan.add("right.nobind.center.center", browse);
		pan.add("unbound.bind.center.center", batchMeshingDirectory);

		JPanel batchMeshingPanel = new JPanel(new VerticalLayout(5,2,2,5,5));
		batchMeshingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
		                                             r.getString("batchMeshingPanel.LABEL")));
		batchMeshingPanel.add("left.nobind.left.top", pan);

		generalPanel.add("top.bind.left.top", batchMeshingPanel);

		//*****************************************************************
		// CAE Results Manager Root Directory Panel
		//*****************************************************************
		JLabel resultsManagerLabel = new JLabel(r.getString("resultsManagerRootDirectory.LABEL"));

		resultsManagerRootDirectory = new JTextField(20);

		JButton browseRM = new JButton(r.getImageIcon( "browseButton.ICON" ));
		browseRM.setFocusPainted(false);
		browseRM.setMargin(new Insets(0,0,0,0));
		browseRM.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				DirectoryChooser dc = new DirectoryChooser();
				dc.setDialogTitle(r.getString("resultsManagerRootDirectory.TITLE"));
				dc.setApproveButtonText(r.getString("ok"));

				// Same flow as the batch meshing browse button, writing into the results root
				// field instead.
				File dir = dc.showDialog( null, null );
				if (dir != null)
				{
					String directoryPath = dir.getAbsolutePath();
				if (directoryPath != null)
					{
						resultsManagerRootDirectory.setText(directoryPath);
					}
				}
			} // actionPerformed
		});

		JPanel batchMeshingPanel2 = new JPanel(new HorizontalLayout());
		batchMeshingPanel2.add("left.nobind.center.center", resultsManagerLabel);
		batchMeshingPanel2.add("right.nobind.center.center", browseRM);
		batchMeshingPanel2.add("unbound.bind.center.center", resultsManagerRootDirectory);

		JPanel resultsPanel = new JPanel(new VerticalLayout(5,2,2,5,5));
		resultsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
		                                        r.getString("resultsPanel.LABEL")));
		resultsPanel.add("left.nobind.left.top", batchMeshingPanel2);

		generalPanel.add("top.bind.left.top", resultsPanel);

		//*****************************************************************
		// Current Application Panel
		//*****************************************************************
		JPanel currentApplicationPanel = new JPanel(new VerticalLayout(5,2,2,5,5));
		JPanel currentTypesPanel = new JPanel(new HorizontalLayout());
		currentApplicationPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
		                                                   r.getString("otherPanel.LABEL")));

		JLabel currentTypesLabel = new JLabel(r.getString("currentApplication.LABEL"));

		typesEncButton = new JRadioButton(r.getString("analysisPanel.LABEL"));
		typesSimButton = new JRadioButton(r.getString("simulationPanel.LABEL"));

		// Grouping makes selecting one button deselect the other, which fires item events on both.
		ButtonGroup typesGroup = new ButtonGroup();
		typesGroup.add(typesEncButton);
		typesGroup.add(typesSimButton);
		confirmOnLaunch = new JCheckBox(r.getString("confirmSettings.LABEL"), true);

		// Only this button needs a listener: selecting either button changes this one's state, so
		// every switch of mode reaches updatePanels.
		typesSimButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				updatePanels();
			}
		} );

		// Also fires when readPreferences selects a stored tool that differs from the current
		// selection, since the listener is added before that call.
		defaultAnalysisToolBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; this check runs the update once per change.
				if( ie.getStateChange() == ItemEvent.SELECTED ) {
					updatePanels();
					String toolName = getCurrentSimulationTool();
					if( toolName == null || toolName.length() <= 0 ) {
						// Selecting the analysis button deselects the simulation one in the group,
						// which fires its listener and runs updatePanels again, hiding the
						// simulation panel; disabling the button keeps simulation mode out of
						// reach for a tool without a simulation tool.
						typesEncButton.setSelected( true );
						typesSimButton.setEnabled( false );
					} // if
				} // if
			} // itemStateChanged
		} ); // new ItemListener

		currentTypesPanel.add("left.nobind.left.top", currentTypesLabel);
		currentTypesPanel.add("left.nobind.left.top", typesEncButton);
		currentTypesPanel.add("left.nobind.left.top", typesSimButton);

		currentApplicationPanel.add("left.nobind.left.top", currentTypesPanel);
		currentApplicationPanel.add("left.nobind.left.top", confirmOnLaunch);

		generalPanel.add("top.bind.left.top", currentApplicationPanel);

		//*****************************************************************
		//*                     ADMINISTRATOR TAB ADDITION                *
		//*****************************************************************
		//*****************************************************************
		//*                ANALYSIS PANEL - ADMIN TAB ADDITION            *
		//*****************************************************************
		JPanel analysisViewTypePanelAdmin   = new JPanel(new HorizontalLayout());

		JLabel analysisViewTypeLabelAdmin  = new JLabel(r.getString("analysisViewType.LABEL"));
		String [] analysisViewTypes = new String[0];
		try
		{
			// Each admin box reads its list the same way: a failed read is shown and leaves that
			// box empty.
			analysisViewTypes = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, CAE_available_analysis_view_types);
		}
		catch(com.velnerix.iman.kernel.IMANException imanE)
		{
			MessageBox.post(imanE);
		}
		analysisViewTypeBox = new JComboBox(analysisViewTypes);
		analysisViewTypePanelAdmin.add("left.nobind.right.top", analysisViewTypeLabelAdmin);
		analysisViewTypePanelAdmin.add("left.nobind.left.top", analysisViewTypeBox);

		adminPanel.add("unbound.bind.left.top", analysisViewTypePanelAdmin);

		//********************* Available Analysis Tools Panel Admin **********************
		JPanel availableAnalysisToolsPanelAdmin  = new JPanel(new HorizontalLayout());

		JLabel availableAnalysisToolsLabelAdmin = new JLabel(r.getString("availableAnalysisTools.LABEL"));
		String [] analysisTools2 = new String[0];
		try
		{
			analysisTools2 = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, CAE_analysis_tools);
		}
		catch(com.velnerix.iman.kernel.IMANException imanE)
		{
			MessageBox.post(imanE);
		}
		availableAnalysisToolsBox = new JComboBox(analysisTools2);
		availableAnalysisToolsPanelAdmin.add("left.nobind.right.top", availableAnalysisToolsLabelAdmin);
		availableAnalysisToolsPanelAdmin.add("left.nobind.left.top", availableAnalysisToolsBox);

		adminPanel.add("unbound.bind.left.top", availableAnalysisToolsPanelAdmin);

		//********************* Default Analysis Tool Panel Admin **********************
		JPanel defaultSiteAnalysisToolPanelAdmin    = new JPanel(new HorizontalLayout());

		JLabel defaultSiteAnalysisToolLabelAdmin   = new JLabel(r.getString("defaultSiteAnalysisTool.LABEL"));
		String [] analysisTools3 = new String[0];
		try
		{
			analysisTools3 = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, CAE_analysis_tools);
		}
		catch(com.velnerix.iman.kernel.IMANException imanE)
		{
			MessageBox.post(imanE);
		}
		defaultSiteAnalysisToolBox = new JComboBox(analysisTools3);
		defaultSiteAnalysisToolPanelAdmin.add("left.nobind.right.top", defaultSiteAnalysisToolLabelAdmin);
		defaultSiteAnalysisToolPanelAdmin.add("left.nobind.left.top", defaultSiteAnalysisToolBox);

		adminPanel.add("unbound.bind.left.top", defaultSiteAnalysisToolPanelAdmin);

		//*****************************************************************
		//*          BATCH MESHING PANEL - ADMIN TAB ADDITION             *
		//*****************************************************************
		//********************* Default Batch Meshing Tool Panel Admin **********************
		JPanel defaultBatchMeshingToolPanelAdmin = new JPanel(new HorizontalLayout());

		JLabel defaultBatchMeshingToolLabelAdmin  = new JLabel(r.getString("defaultBatchMeshingTool.LABEL"));
		String [] batchMeshingTools = new String[0];
		try
		{
			batchMeshingTools = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, CAE_batch_meshing_tools);
		}
		catch(com.velnerix.iman.kernel.IMANException imanE)
		{
			MessageBox.post(imanE);
		}
		defaultBatchMeshingToolBox = new JComboBox(batchMeshingTools);
		defaultBatchMeshingToolPanelAdmin.add("left.nobind.right.top", defaultBatchMeshingToolLabelAdmin);
		defaultBatchMeshingToolPanelAdmin.add("left.nobind.left.top", defaultBatchMeshingToolBox);

		adminPanel.add("unbound.bind.left.top", defaultBatchMeshingToolPanelAdmin);

		//********************* Batch Meshing Sizes Panel Admin **********************
		JPanel batchMeshingSizesPanelAdmin = new JPanel(new HorizontalLayout());

		JLabel batchMeshingSizesLabelAdmin = new JLabel(r.getString("batchMeshingSizes.LABEL"));
		String [] batchMeshingSizes = new String[0];
		try
		{
			batchMeshingSizes = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, CAE_available_batch_meshing_sizes);
		}
		catch(com.velnerix.iman.kernel.IMANException imanE)
		{
			MessageBox.post(imanE);
		}
		batchMeshingSizesBox = new JComboBox(batchMeshingSizes);
		batchMeshingSizesPanelAdmin.add("left.nobind.right.top", batchMeshingSizesLabelAdmin);
		batchMeshingSizesPanelAdmin.add("left.nobind.left.top", batchMeshingSizesBox);

		adminPanel.add("unbound.bind.left.top", batchMeshingSizesPanelAdmin);

		//*****************************************************************
		//*              FILTERBVR PANEL - ADMIN TAB ADDITION             *
		//*****************************************************************

		//********************* File Box for filterBVR import/export  **********************
		JPanel filterBVRImportPanelAdmin = new JPanel(new HorizontalLayout());
		filterBVRImportPanelAdmin.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
		                                                     r.getString("filterBVRPanel.LABEL")));

		filterBVRImportText = new JTextField(20);

		filterBVRImportButton = new JButton(r.getString("filterBVRImport.LABEL"));
		filterBVRImportButton.setFocusPainted(false);
		filterBVRImportButton.setMargin(new Insets(0,0,0,0));
		filterBVRImportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)
			{
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle( r.getString("filterBVRImport.TITLE"));
				fc.setApproveButtonText(r.getString("ok"));

				int returnVal = fc.showOpenDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					String filePath = fc.getSelectedFile().getPath();
					if (filePath != null)
					{
						filterBVRImportText.setText(filePath);
						try {
							// Loads the mapping from the chosen file through the session's CAE
							// service; success shows an information message, any exception is
							// shown instead, and the path stays in the text field either way.
							session.getCAEService().readMapping( filePath );
							MessageBox.post( r.getString("filterBVRImportMsg.LABEL"), r.getString("filterBVRImport.LABEL"), MessageBox.INFORMATION );
						} catch (Exception e) {
							MessageBox.post( e );
						}
					}
				}
			}
		});

		filterBVRExportText = new JTextField(20);

		filterBVRExportButton = new JButton(r.getString("filterBVRExport.LABEL"));
		filterBVRExportButton.setFocusPainted(false);
		filterBVRExportButton.setMargin(new Insets(0,0,0,0));
		filterBVRExportButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle(r.getString("filterBVRExport.TITLE"));
				fc.setApproveButtonText(r.getString("ok"));

				// The export also picks its file through an open dialog before the path is passed
				// to writeMapping.
				int returnval = fc.showOpenDialog(null);
				if (returnval == JFileChooser.APPROVE_OPTION)
				{
					String filePath = fc.getSelectedFile().getPath();
					if (filePath != null)
					{
						filterBVRExportText.setText(filePath);
						try {
							session.getCAEService().writeMapping( filePath );
							MessageBox.post( r.getString("filterBVRExportMsg.LABEL"), r.getString("filterBVRExport.LABEL"), MessageBox.INFORMATION );
						} catch (Exception e) {
							MessageBox.post(e);
						}
					}
				}
			}
		});

		filterBVRImportPanelAdmin.add("left.nobind.left.top", filterBVRImportButton);
		filterBVRImportPanelAdmin.add("left.nobind.right.top", filterBVRExportButton);

		adminPanel.add("bottom.bind.left.top", filterBVRImportPanelAdmin);

		// The inner panels are placed in the tab panels only at the end, after every row is built.
		generalTabPanel.add("top.bind.left.top", generalPanel);
		adminTabPanel.add("top.bind.left.top", adminPanel);
	}

	/**
	 * Each call reads one stored value, applies it to a control when it is non-empty and adds a
	 * (name, value) pair to initialPreferences, so this method must run after setPropertyPanel has
	 * built every control.
	 */
	public void readPreferences()
	{
		// When this changes the selection, the tool box listener runs updatePanels while the
		// remaining values are still unloaded.
		getPreferenceAndSetJComboBox(CAE_default_analysis_tool, defaultAnalysisToolBox);
		getPreferenceAndSetJComboBox(CAE_analysis_view_type, analysisViewTypeBox);
		// The whole CAE_analysis_tools value is read as one string here; if it matches no list
		// entry the box keeps its first item.
		getPreferenceAndSetJComboBox(CAE_analysis_tools, availableAnalysisToolsBox);
		getPreferenceAndSetJComboBox(CAE_default_site_analysis_tool, defaultSiteAnalysisToolBox);
		getPreferenceAndSetJComboBox(CAE_default_batch_meshing_tool, defaultBatchMeshingToolBox);
		getPreferenceAndSetJComboBox(CAE_batch_meshing_size, batchMeshingSizesBox);
		getPreferenceAndSetJTextField(CAE_batch_meshing_root_dir, batchMeshingDirectory);
		getPreferenceAndSetJTextField(CAE_master_results_dir, resultsManagerRootDirectory);
		// The stored folder is read first and templatesBox is reloaded from it. A non-editable
		// JComboBox selects only values in its list, so a stored template missing from that folder
		// leaves the first entry selected.
		getPreferenceAndSetJTextField(CAE_available_simulation_folder, internalTemplateFolderText);
		processTemplates();
		getPreferenceAndSetJComboBox(CAE_internal_template, templatesBox);
		getPreferenceAndSetJTextField(CAE_external_template, externalTemplateFileText);
		getPreferenceAndSetJCheckBox(CAE_confirm_settings, confirmOnLaunch);
		// When a stored "true" checks this box, its item listener enables the external controls
		// even if analysis mode is stored; the constructor's later updatePanels call settles that.
		getPreferenceAndSetJCheckBox(CAE_use_external_template, externalTemplatesBtn);
		// Only a stored "true" selects a button; with neither stored as "true" both stay
		// unselected and the panel starts in analysis mode with the simulation panel hidden.
		getPreferenceAndSetJRadioButton(CAE_analysis_button, typesEncButton);
		getPreferenceAndSetJRadioButton(CAE_simulation_button, typesSimButton);
		// Called only for the entry it adds to initialPreferences; no control shows the current
		// application and the returned text is not used here.
		getPreferenceAndSetText(CAE_current_application);
	}

	/**
	 * A null or empty value leaves the box's current selection, which is the first item of a
	 * freshly built non-empty box. The pair is recorded even when the value is null.
	 */
	private void getPreferenceAndSetJComboBox(String preferenceName, JComboBox box)
	{
		try
		{
			prefs = session.getPreferenceService();
			String value = getPreferenceSetting(0, preferenceName, false);
			// On a non-editable box, a value not in the list leaves the selection unchanged.
			if (value != null && value.length()> 0)
				box.setSelectedItem(value);
			node = new Object[2];
			node[0] = preferenceName;
			node[1] = value;
			initialPreferences.addElement(node);
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}
	}

	private void getPreferenceAndSetJTextField(String preferenceName, JTextField text)
	{
		try
		{
			prefs = session.getPreferenceService();
			// The raw value passes through CAEUtilities.validPreference before it is applied and
			// recorded, unlike in the combo box and button helpers.
			String value = CAEUtilities.validPreference( getPreferenceSetting(0, preferenceName, false) );
			if (value != null && value.length()> 0)
				text.setText(value);
			node = new Object[2];
			node[0] = preferenceName;
			node[1] = value;
			initialPreferences.addElement(node);
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}
	}

	/**
	 * Same as the text field helper, but returns the value, or null when it is empty or the read
	 * fails.
	 */
	private String getPreferenceAndSetText(String preferenceName)
	{
		String text = null;
		try
		{
			prefs = session.getPreferenceService();
			String value = CAEUtilities.validPreference( getPreferenceSetting(0, preferenceName, false) );
			if (value != null && value.length()> 0)
				text = value;
			node = new Object[2];
			node[0] = preferenceName;
			node[1] = value;
			initialPreferences.addElement(node);
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}

		return text;
	}

	/**
	 * Only the exact, case-sensitive string "true" checks the box; any other non-empty value, such
	 * as "TRUE" or "1", unchecks it, and a missing value keeps its initial state.
	 */
	private void getPreferenceAndSetJCheckBox(String preferenceName, JCheckBox button)
	{
		try
		{
			prefs = session.getPreferenceService();

			String value = getPreferenceSetting(0, preferenceName, false);

			if (value != null && value.length()> 0)
			{
				if (value.equals("true"))
				{
					button.setSelected(true);
				}
				else
				{
					button.setSelected(false);
				}
			}
			node = new Object[2];
			node[0] = preferenceName;
			node[1] = value;
			initialPreferences.addElement(node);
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}
	}

	/**
	 * Works like the check box helper, but on a grouped radio button setting false has no effect,
	 * because a Swing ButtonGroup does not deselect a button directly; the selection follows
	 * whichever button has "true".
	 */
	private void getPreferenceAndSetJRadioButton(String preferenceName, JRadioButton button)
	{
		try
		{
			prefs = session.getPreferenceService();

			String value = getPreferenceSetting(0, preferenceName, false);

			if (value != null && value.length()> 0)
			{
				if (value.equals("true"))
				{
					button.setSelected(true);
				}
				else
				{
					button.setSelected(false);
				}
			}
			node = new Object[2];
			node[0] = preferenceName;
			node[1] = value;
			initialPreferences.addElement(node);
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}
	}

	/**
	 * Reads one preference through prefs at the given location and, if requested, translates it
	 * through the session's text service; every call in this class passes false. If the
	 * translation is null or empty the raw value is returned instead, and a failed read returns
	 * null after the error is shown.
	 */
	private String getPreferenceSetting(int location, String name, boolean requestTranslation)
	{
		String preferenceValue = null;
	    String prefValue = null;
		try
		{
			prefValue = prefs.getString(location, name);
			if (requestTranslation)
				preferenceValue = session.getTextService().getTextValue(prefValue);
			else
				preferenceValue = prefValue;
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}
		// Fall back to the untranslated value
		if ( (preferenceValue == null) || (preferenceValue.length() == 0) ) {
			preferenceValue = prefValue;
		}

		// Every call, including those from savePreferences and the simulation lookups, adds a pair
		// with the raw value to initialPreferences, so each read helper above records its
		// preference twice.
		node = new Object[2];
		node[0] = name;
		node[1] = prefValue;
		initialPreferences.addElement(node);
		return preferenceValue;
	}

	/**
	 * Returns an empty panel laid out with PropertyLayout; nothing is added to it here.
	 */
	protected JPanel getAuditSubPanel()
	{
		JPanel fields = new JPanel(new PropertyLayout(5, 5, 10, 10, 10, 10));

		return fields;
	}


	/**
	 * Builds the save list in a fixed order. Combo boxes are always added, while text fields,
	 * radio buttons and check boxes are added only when validateSavePreferences accepts them
	 * against initialPreferences. Template settings are saved only in simulation mode.
	 */
	public Vector savePreferences()
	{
		savePreferenceComboBox(CAE_default_analysis_tool, defaultAnalysisToolBox);

		// In analysis mode the external template path, the internal template and the use-external
		// flag are not saved at all.
		if( typesSimButton.isSelected() ) {
			// A checked and enabled external box saves only the external path; otherwise the
			// internal template choice is considered.
			if( externalTemplatesBtn.isEnabled() && externalTemplatesBtn.isSelected() )
				savePreferenceTextField(CAE_external_template, externalTemplateFileText);
			else {
				// Reload the templates if the folder changed, otherwise save the selected template
				try
				{
					prefs = session.getPreferenceService();

					// Reading the stored folder here also adds another entry to
					// initialPreferences.
					String origSimFolder = getPreferenceSetting(0, CAE_available_simulation_folder, false);

					if (origSimFolder != null && origSimFolder.length()> 0) {
						// Example: a stored folder "Templates" and a field holding "templates"
						// compare equal, so the selected template is saved; a field of "Other"
						// reloads templatesBox from that folder and saves no template this time.
						// An empty stored folder saves no template.
						if( internalTemplateFolderText.getText().compareToIgnoreCase( origSimFolder ) != 0 ) {
							processTemplates();
						} else
							savePreferenceComboBox( CAE_internal_template, templatesBox);
					} // if
				}
				catch (IMANException e)
				{
				} // catch
			} // else
			// Saved whenever simulation mode is selected, whichever branch ran above.
			savePreferenceCheckBox(CAE_use_external_template, externalTemplatesBtn);
		} // if
		savePreferenceComboBox(CAE_analysis_view_type, analysisViewTypeBox);
		savePreferenceComboBox(CAE_analysis_tools, availableAnalysisToolsBox);
		// These two entries carry a third element, the integer 4, which the plain combo saves
		// lack.
		savePreferenceComboBox(CAE_default_site_analysis_tool, defaultSiteAnalysisToolBox, 4);
		savePreferenceComboBox(CAE_default_batch_meshing_tool, defaultBatchMeshingToolBox, 4);
		savePreferenceComboBox(CAE_batch_meshing_size, batchMeshingSizesBox);
		savePreferenceTextField(CAE_batch_meshing_root_dir, batchMeshingDirectory);
		savePreferenceTextField(CAE_master_results_dir, resultsManagerRootDirectory);

		savePreferenceRadioButton(CAE_analysis_button, typesEncButton);
		// The current application is saved as the display text of a label, for example the
		// analysis panel label when the analysis button is selected; with neither button selected
		// the simulation label is saved.
		if (typesEncButton.isSelected())
			savePreferenceText(CAE_current_application, r.getString("analysisPanel.LABEL"));
		else
			savePreferenceText(CAE_current_application, r.getString("simulationPanel.LABEL"));

		savePreferenceRadioButton(CAE_simulation_button, typesSimButton);
		savePreferenceCheckBox(CAE_confirm_settings, confirmOnLaunch);
		// The folder field is saved last and in both modes, so a folder typed in analysis mode is
		// still stored.
		savePreferenceTextField(CAE_available_simulation_folder, internalTemplateFolderText);

		return this.vectorToSave;
	}

	/**
	 * The selected item is stored as is, so an empty box saves a null value; no comparison with
	 * initialPreferences is made.
	 */
	private void savePreferenceComboBox(String name, JComboBox box)
	{
		node = new Object[2];
		node[0] = name;
		node[1] = box.getSelectedItem();
		vectorToSave.addElement(node);
	}

	/**
	 * Same as the two-element form, plus the given integer boxed as the third element.
	 */
	private void savePreferenceComboBox(String name, JComboBox box, int Int)
	{
		node = new Object[3];
		node[0] = name;
		node[1] = box.getSelectedItem();
		node[2] = new Integer(Int);
		vectorToSave.addElement(node);
	}

	private void savePreferenceTextField(String name, JTextField text)
	{

		node = new Object[2];
		node[0] = name;
		node[1] = text.getText();
		// Added only when validateSavePreferences accepts the pair against the values recorded at
		// read time.
		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);
	}

	private void savePreferenceText(String name, String text)
	{

		node = new Object[2];
		node[0] = name;
		node[1] = text;
		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);
	}

	private void savePreferenceRadioButton(String name, JRadioButton button)
	{

		node = new Object[2];
		node[0] = name;
		// Buttons are saved as the strings "true" and "false", matching what the read helpers test
		// for.
		if( button.isSelected() ) node[1] = "true";
		else node[1] = "false";
		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);
	}

	private void savePreferenceCheckBox(String name, JCheckBox button)
	{

		node = new Object[2];
		node[0] = name;
		if( button.isSelected() ) node[1] = "true";
		else node[1] = "false";
		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);
	}

	/**
	 * Simulation mode shows the template panel and enables either the external file controls or
	 * the internal folder and template list, following the external check box. Any other state
	 * hides the panel, disables every template control, and enables the simulation button only
	 * when the selected tool has a simulation tool.
	 */
	protected void updatePanels() {

		if( typesSimButton.isSelected() ) {
			externalTemplatesBtn.setEnabled(true);
			externalTemplateFileLabel.setEnabled(true);
			simulationPrefPanel.setVisible(true);

			if( externalTemplatesBtn.isSelected() ) {
				analysisTemplates.setEnabled(false);
				templatesBox.setEnabled(false);
				externalTemplateFileText.setEnabled(true);
				externalTemplates.setEnabled(true);
				internalTemplateFolderLabel.setEnabled(false);
				internalTemplateFolderText.setEnabled(false);
			} else {
				analysisTemplates.setEnabled(true);
				templatesBox.setEnabled(true);
				externalTemplateFileText.setEnabled(false);
				externalTemplates.setEnabled(false);
				internalTemplateFolderLabel.setEnabled(true);
				internalTemplateFolderText.setEnabled(true);
				// With a tool selected, getCurrentSimulationFolder returns this field's own text,
				// so this changes the field only when no tool name is available.
				internalTemplateFolderText.setText( getCurrentSimulationFolder() );
			}

		} else { // if
			analysisTemplates.setEnabled(false);
			externalTemplates.setEnabled(false);
			templatesBox.setEnabled(false);
			externalTemplateFileLabel.setEnabled(false);
			externalTemplateFileText.setEnabled(false);
			externalTemplatesBtn.setEnabled(false);
			internalTemplateFolderLabel.setEnabled(false);
			internalTemplateFolderText.setEnabled(false);
			simulationPrefPanel.setVisible(false);
			// This check runs only outside simulation mode, so the simulation button is not
			// disabled here while it is selected.
			String toolName = getCurrentSimulationTool();
			if( toolName == null || toolName.length() <= 0 )
				typesSimButton.setEnabled( false );
			else
				typesSimButton.setEnabled( true );
		} // else
	} // updatePanels


	/**
	 * Takes the tool name from the analysis tool box, or from the stored default when the box is
	 * not built yet, and maps it through CAEUtilities.getAvailableSimulationToolPreference;
	 * callers treat a null or empty result as no simulation tool.
	 */
	protected String getCurrentSimulationTool() {
		Object dAT = null;
		String toolName = null;
		if( defaultAnalysisToolBox != null ) {
			dAT = defaultAnalysisToolBox.getSelectedItem();
			toolName = ( dAT != null ) ? dAT.toString() : null;
		} else
			toolName = getPreferenceSetting(0, CAE_default_analysis_tool, false);
		return CAEUtilities.getAvailableSimulationToolPreference( toolName, session );
	} // getCurrentSimulationTool

	// Uses the folder text if set, otherwise the folder preference of the default analysis tool
	protected String getCurrentSimulationFolder() {
		Object dAT = null;
		String toolName = null;
		String folderName = null;
		if( defaultAnalysisToolBox != null ) {
			dAT = defaultAnalysisToolBox.getSelectedItem();
			toolName = ( dAT != null ) ? dAT.toString() : null;
		} else
			toolName = getPreferenceSetting(0, CAE_default_analysis_tool, false);
		// The field's text wins whenever a tool name is present and the field exists, even when
		// that text is empty.
		if( toolName != null && toolName.length() > 0 ) {
			if( internalTemplateFolderText != null && internalTemplateFolderText.getText() != null )
				folderName = internalTemplateFolderText.getText();
		}
		// Reached before the field is built or when no tool name is available; the folder then
		// comes from the tool's folder preference, with a null tool name passed on as is.
		if( folderName == null )
			return CAEUtilities.getAvailableSimulationFolderPreference( toolName, session );
		return folderName;
	} // getCurrentSimulationFolder


	// LOAD ANALYSIS TEMPLATES WITHIN PANEL
	protected String[] getInternalTemplateFolderContents() {
		// The local named toolName holds a folder name; a null or empty folder returns null
		// without calling the CAE service.
		String[] strArray = null;
		String toolName = getCurrentSimulationFolder();
		if( toolName != null && toolName.length() > 0 ) {
			try {
				strArray = session.getCAEService().getInternalTemplateNames( toolName );
			} catch(Exception se) {
				MessageBox.post(se);
				strArray = new String[0];
			} // catch
		} // if
		return strArray;
	} // getInternalTemplateFolderContents

	/**
	 * Replaces the box contents only when a list comes back. A null result, from no folder, keeps
	 * the old entries; an empty array, also returned after a service exception, clears the box.
	 */
	private void processTemplates() {
		String[] names = getInternalTemplateFolderContents();
		if( names != null ) {
			// After the refill the first name becomes the selected item, so an earlier choice is
			// lost unless readPreferences or the user selects it again.
			templatesBox.removeAllItems();
			for( int i=0; i<names.length; i++ )
				templatesBox.addItem( names[i]);
		}
	} // processTemplates

}
