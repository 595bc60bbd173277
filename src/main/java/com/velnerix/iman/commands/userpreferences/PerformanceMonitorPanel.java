/*
 * Builds a tabbed Swing preference panel with one check box for each of the 52 monitored events
 * named in ARM_preferences, loads each box's ON/OFF state from the preference service, and on save
 * writes every state back and switches the matching event on or off in the system monitor service.
 * The constructor sets sysAdminFlag, then calls setPerformanceMonitorPanel, then readPreferences.
 * That order matters because the builder reads the flag and readPreferences indexes the check
 * boxes the builder creates. Check box i, ARM_preferences[i] and the number passed to the monitor
 * service share one index, so all three must stay in the same order. The values read at load time
 * are kept in initialPreferences so that savePreferences can pass each new pair to
 * validateSavePreferences alongside them.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

public class PerformanceMonitorPanel extends AbstractPreferencesPanel {

	/**
	* 
	* The following events are saved as preferences: 
	* 
	* 0.  ARM_tcfs_open_close
	* 1.  ARM_tcfs_export_file
	* 2.  ARM_tcfs_import_file 
	* 3.  ARM_idsm_import 
	* 4.  ARM_idsm_version_check 
	* 5.  ARM_datasync_update 
	* 6.  ARM_datasync_object_file
	* 7.  ARM_ods_remote_find 
	* 8.  ARM_ods_publish
	* 9.  ARM_ods_unpublish
	* 10. ARM_archive_operation 
	* 11. ARM_restore_operation 
	* 12. ARM_session_login
	* 13. ARM_session_logout 
	* 14. ARM_expand_object	
	* 15. ARM_create_item
	* 16. ARM_create_itemrev
	* 17. ARM_create_dataset 
	* 18. ARM_import_dataset
	* 19. ARM_export_dataset 
	* 20. ARM_where_used 
	* 21. ARM_where_referenced
	* 22. ARM_search_object 
	* 23. ARM_acquire_license
	* 24. ARM_saveas_item	
	* 25. ARM_open_dataset
	* 26. ARM_display_prop
	* 27. ARM_update_prop 
	* 28. ARM_display_form
	* 29. ARM_update_form 
	* 30. ARM_cut_objects
	* 31. ARM_copy_objects 
	* 32. ARM_paste_objects
	* 33. ARM_checkout_objects 	
	* 34. ARM_checkin_objects
	* 35. ARM_delete_objects 
	* 36. ARM_print_file
	* 37. ARM_load_lov
	* 38. ARM_launch_mynavigator 
	* 39. ARM_expand_bomview
	* 40. ARM_expandbelow_bomview
	* 41. ARM_save_bomview 
	* 42. ARM_bom_compare 
	* 43. ARM_open_inbox		
	* 44. ARM_open_task2track
	* 45. ARM_open_task2perform
	* 46. ARM_initiate_process
	* 47. ARM_perform_signoff	
	* 48. ARM_create_changeitem
	* 49. ARM_display_changeitem	
	* 50. ARM_create_supersedure
	* 51. ARM_display_genealogy			
	*/

	private IMANPreferenceService prefs;
	/**
	 * Scratch pair shared by readPreferences and savePreferences: a fresh two-element array is
	 * assigned for each event, with the preference name at 0 and its value at 1, so pairs already
	 * placed in a vector are never overwritten by the next event.
	 */
	private Object[] node;
	/**
	 * Name/value pairs as read at load time, one per event in index order; created on the first
	 * readPreferences call and appended to on every call, never cleared here, so a second call
	 * adds another 52 pairs after the first 52.
	 */
	private Vector initialPreferences;
	/**
	 * Starts as an empty array so the field is never null; setPerformanceMonitorPanel replaces it
	 * with ARM_NUM_TRANS boxes, and any per-event loop run before that would index past the end of
	 * this empty array.
	 */
	private JCheckBox[] ARMcheckBoxes = new JCheckBox[0];
	/**
	 * One select-all and one clear-all button per tab; each pair touches only the index range of
	 * the check boxes placed on its own tab.
	 */
	private JButton EnableAllGeneralButton, DisableAllGeneralButton,
					EnableAllPseButton, DisableAllPseButton,
					EnableAllWorkflowButton, DisableAllWorkflowButton,
					EnableAllCMButton, DisableAllCMButton,
					EnableAllSAButton, DisableAllSAButton,
					EnableAllMSButton, DisableAllMSButton; 
	/**
	 * True when the session user is a system administrator; setPerformanceMonitorPanel reads it to
	 * decide whether the boxes and buttons are editable, so it must be set before that call.
	 */
	private boolean sysAdminFlag;
										
	/**
	 * Preference names in event-index order; position i names the preference for check box i and
	 * is also the number handed to the monitor service's enable and disable calls in
	 * savePreferences.
	 */
	private static final String[] ARM_preferences = {"ARM_tcfs_open_close", "ARM_tcfs_export_file", "ARM_tcfs_import_file",
			                                         "ARM_idsm_import", "ARM_idsm_version_check", "ARM_datasync_update", "ARM_datasync_object_file",
			                                         "ARM_ods_remote_find", "ARM_ods_publish", "ARM_ods_unpublish", "ARM_archive_operation",
			                                         "ARM_restore_operation", "ARM_session_login", "ARM_session_logout", "ARM_expand_object",
			                                         "ARM_create_item", "ARM_create_itemrev", "ARM_create_dataset", "ARM_import_dataset",
			                                         "ARM_export_dataset", "ARM_where_used", "ARM_where_referenced", "ARM_search_object",
			                                         "ARM_acquire_license", "ARM_saveas_item", "ARM_open_dataset", "ARM_display_prop",
			                                         "ARM_update_prop", "ARM_display_form", "ARM_update_form", "ARM_cut_objects",
			                                         "ARM_copy_objects", "ARM_paste_objects", "ARM_checkout_objects", "ARM_checkin_objects",
			                                         "ARM_delete_objects", "ARM_print_file", "ARM_load_lov", "ARM_launch_mynavigator",
			                                         "ARM_expand_bomview", "ARM_expandbelow_bomview", "ARM_save_bomview", "ARM_bom_compare",
			                                         "ARM_open_inbox", "ARM_open_task2track", "ARM_open_task2perform", "ARM_initiate_process",
			                                         "ARM_perform_signoff", "ARM_create_changeitem", "ARM_display_changeitem",
			                                         "ARM_create_supersedure", "ARM_display_genealogy"};
	
	/**
	 * Bound for every per-event loop; it must equal the length of ARM_preferences (52 entries) or
	 * the loops either skip events or run past that array.
	 */
	private int ARM_NUM_TRANS = 52;

	/**
	 * Both branches run the same build-then-read sequence and differ only in the flag value they
	 * set. Any exception from the admin check, the build or the read is caught below and shown
	 * through MessageBox.post, which can leave the panel only partly built or partly loaded.
	 */
	public PerformanceMonitorPanel(IMANSession session) {
		super(session);
		try {
			if (session.isUserSystemAdmin()) {
				sysAdminFlag = true;
				setPerformanceMonitorPanel();
				readPreferences();
			}
			else
			{
				sysAdminFlag = false;
				setPerformanceMonitorPanel();
				readPreferences();
			}
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
	
	/**
	 * Lays out the six tabs and creates every check box and button, looking up labels, tool tips
	 * and icons by resource key. It fills the check box array by index, places each of the 52
	 * indices on exactly one tab, sets editability from sysAdminFlag and then wires the
	 * select/clear buttons, whose index ranges match that placement.
	 */
	protected void setPerformanceMonitorPanel() {

		setLayout(new BorderLayout());
		JTabbedPane tabbedPane = new JTabbedPane();

		JPanel generalTab = new JPanel(new VerticalLayout(5,2,2,5,5));
		JPanel pseTab = new JPanel(new VerticalLayout(5,2,2,5,5));
		JPanel workflowTab = new JPanel(new VerticalLayout(5,2,2,5,5));
		JPanel cmTab = new JPanel(new VerticalLayout(5,2,2,5,5));
		JPanel saTab = new JPanel(new VerticalLayout(5,2,2,5,5));
		JPanel msTab = new JPanel(new VerticalLayout(5,2,2,5,5));
		
		// Tab positions follow this order of adds: general, PSE, workflow, CM, SA, MS, matching
		// the six panels filled below.
		tabbedPane.add(r.getString("PERFMONITOR.TAB1.TITLE"), generalTab);
		tabbedPane.add(r.getString("PERFMONITOR.TAB2.TITLE"), pseTab);
		tabbedPane.add(r.getString("PERFMONITOR.TAB3.TITLE"), workflowTab);
		tabbedPane.add(r.getString("PERFMONITOR.TAB4.TITLE"), cmTab);
		tabbedPane.add(r.getString("PERFMONITOR.TAB5.TITLE"), saTab);
		tabbedPane.add(r.getString("PERFMONITOR.TAB6.TITLE"), msTab);

		add(BorderLayout.CENTER, tabbedPane);
		
		if (sysAdminFlag)
		{
		}
		else
		{
		}

		// Sized by ARM_NUM_TRANS; every slot from 0 to 51 is filled below, and a slot left empty
		// would cause a NullPointerException in the enable loops further down and in
		// readPreferences.
		ARMcheckBoxes = new JCheckBox[ARM_NUM_TRANS];
		
		// Each box's index equals its preference's position in ARM_preferences, so box 12 pairs
		// with ARM_session_login and box 51 with ARM_display_genealogy; the resource keys for
		// labels and tips do not always follow the preference names, so match them by index, not
		// by name.
		ARMcheckBoxes[0] = new JCheckBox(r.getString("ARMtcfsOpenClose.LABEL"));
		ARMcheckBoxes[0].setToolTipText(r.getString("ARMtcfsOpenClose.TIP"));
		ARMcheckBoxes[1] = new JCheckBox(r.getString("ARMtcfsExportFile.LABEL"));
		ARMcheckBoxes[1].setToolTipText(r.getString("ARMtcfsExportFile.TIP"));
		ARMcheckBoxes[2] = new JCheckBox(r.getString("ARMtcfsImportFile.LABEL"));
		ARMcheckBoxes[2].setToolTipText(r.getString("ARMtcfsImportFile.TIP"));
		ARMcheckBoxes[3] = new JCheckBox(r.getString("ARMidsmImport.LABEL"));
		ARMcheckBoxes[3].setToolTipText(r.getString("ARMidsmImport.TIP"));
		ARMcheckBoxes[4] = new JCheckBox(r.getString("ARMidsmVersion.LABEL"));
		ARMcheckBoxes[4].setToolTipText(r.getString("ARMidsmVersion.TIP"));
		ARMcheckBoxes[5] = new JCheckBox(r.getString("ARMdatasyncUpdate.LABEL"));
		ARMcheckBoxes[5].setToolTipText(r.getString("ARMdatasyncUpdate.TIP"));
		ARMcheckBoxes[6] = new JCheckBox(r.getString("ARMdatasyncObjectFile.LABEL"));
		ARMcheckBoxes[6].setToolTipText(r.getString("ARMidatasyncObjectFile.TIP"));		
		ARMcheckBoxes[7] = new JCheckBox(r.getString("ARModsRemoteFind.LABEL"));
		ARMcheckBoxes[7].setToolTipText(r.getString("ARModsRemoteFind.TIP"));
		ARMcheckBoxes[8] = new JCheckBox(r.getString("ARModsPublish.LABEL"));
		ARMcheckBoxes[8].setToolTipText(r.getString("ARModsPublish.TIP"));
		ARMcheckBoxes[9] = new JCheckBox(r.getString("ARModsUnpublish.LABEL"));
		ARMcheckBoxes[9].setToolTipText(r.getString("ARModsUnpublish.TIP"));
		ARMcheckBoxes[10] = new JCheckBox(r.getString("ARMarchiveOperation.LABEL"));
		ARMcheckBoxes[10].setToolTipText(r.getString("ARMarchiveOperation.TIP"));
		ARMcheckBoxes[11] = new JCheckBox(r.getString("ARMrestoreOperation.LABEL"));
		ARMcheckBoxes[11].setToolTipText(r.getString("ARMrestoreOperation.TIP"));
		ARMcheckBoxes[12] = new JCheckBox(r.getString("ARMtcLogon.LABEL"));
		ARMcheckBoxes[12].setToolTipText(r.getString("ARMtcLogon.TIP"));
		ARMcheckBoxes[13] = new JCheckBox(r.getString("ARMtcLogout.LABEL"));
		ARMcheckBoxes[13].setToolTipText(r.getString("ARMtcLogout.TIP"));
		ARMcheckBoxes[14] = new JCheckBox(r.getString("ARMexpandObject.LABEL"));
		ARMcheckBoxes[14].setToolTipText(r.getString("ARMexpandObject.TIP"));
		ARMcheckBoxes[15] = new JCheckBox(r.getString("ARMcreateItem.LABEL"));
		ARMcheckBoxes[15].setToolTipText(r.getString("ARMcreateItem.TIP"));
		ARMcheckBoxes[16] = new JCheckBox(r.getString("ARMcreateItemRev.LABEL"));
		ARMcheckBoxes[16].setToolTipText(r.getString("ARMcreateItemRev.TIP"));
		ARMcheckBoxes[17] = new JCheckBox(r.getString("ARMcreateDataset.LABEL"));
		ARMcheckBoxes[17].setToolTipText(r.getString("ARMcreateDataset.TIP"));
		ARMcheckBoxes[18] = new JCheckBox(r.getString("ARMimportDataset.LABEL"));
		ARMcheckBoxes[18].setToolTipText(r.getString("ARMimportDataset.TIP"));
		ARMcheckBoxes[19] = new JCheckBox(r.getString("ARMexportDataset.LABEL"));
		ARMcheckBoxes[19].setToolTipText(r.getString("ARMexportDataset.TIP"));
		ARMcheckBoxes[20] = new JCheckBox(r.getString("ARMwhereUsed.LABEL"));
		ARMcheckBoxes[20].setToolTipText(r.getString("ARMwhereUsed.TIP"));
		ARMcheckBoxes[21] = new JCheckBox(r.getString("ARMwhereReferenced.LABEL"));
		ARMcheckBoxes[21].setToolTipText(r.getString("ARMwhereReferenced.TIP"));
		ARMcheckBoxes[22] = new JCheckBox(r.getString("ARMsearchObject.LABEL"));
		ARMcheckBoxes[22].setToolTipText(r.getString("ARMsearchObject.TIP"));
		ARMcheckBoxes[23] = new JCheckBox(r.getString("ARMacquireLicense.LABEL"));
		ARMcheckBoxes[23].setToolTipText(r.getString("ARMacquireLicense.TIP"));
		ARMcheckBoxes[24] = new JCheckBox(r.getString("ARMsaveasItem.LABEL"));
		ARMcheckBoxes[24].setToolTipText(r.getString("ARMsaveasItem.TIP"));
		ARMcheckBoxes[25] = new JCheckBox(r.getString("ARMopenDataset.LABEL"));
		ARMcheckBoxes[25].setToolTipText(r.getString("ARMopenDataset.TIP"));
		ARMcheckBoxes[26] = new JCheckBox(r.getString("ARMdisplayProp.LABEL"));
		ARMcheckBoxes[26].setToolTipText(r.getString("ARMdisplayProp.TIP"));
		ARMcheckBoxes[27] = new JCheckBox(r.getString("ARMupdateProp.LABEL"));
		ARMcheckBoxes[27].setToolTipText(r.getString("ARMupdateProp.TIP"));
		ARMcheckBoxes[28] = new JCheckBox(r.getString("ARMdisplayForm.LABEL"));
		ARMcheckBoxes[28].setToolTipText(r.getString("ARMdisplayForm.TIP"));
		ARMcheckBoxes[29] = new JCheckBox(r.getString("ARMupdateForm.LABEL"));
		ARMcheckBoxes[29].setToolTipText(r.getString("ARMupdateForm.TIP"));
		ARMcheckBoxes[30] = new JCheckBox(r.getString("ARMcutObjects.LABEL"));
		ARMcheckBoxes[30].setToolTipText(r.getString("ARMcutObjects.TIP"));
		ARMcheckBoxes[31] = new JCheckBox(r.getString("ARMcopyObjects.LABEL"));
		ARMcheckBoxes[31].setToolTipText(r.getString("ARMcopyObjects.TIP"));
		ARMcheckBoxes[32] = new JCheckBox(r.getString("ARMpasteObjects.LABEL"));
		ARMcheckBoxes[32].setToolTipText(r.getString("ARMpasteObjects.TIP"));
		ARMcheckBoxes[33] = new JCheckBox(r.getString("ARMcheckoutObjects.LABEL"));
		ARMcheckBoxes[33].setToolTipText(r.getString("ARMcheckoutObjects.TIP"));
		ARMcheckBoxes[34] = new JCheckBox(r.getString("ARMcheckinObjects.LABEL"));
		ARMcheckBoxes[34].setToolTipText(r.getString("ARMcheckinObjects.TIP"));	
		ARMcheckBoxes[35] = new JCheckBox(r.getString("ARMdeleteObjects.LABEL"));
		ARMcheckBoxes[35].setToolTipText(r.getString("ARMdeleteObjects.TIP"));
		ARMcheckBoxes[36] = new JCheckBox(r.getString("ARMprintFile.LABEL"));
		ARMcheckBoxes[36].setToolTipText(r.getString("ARMprintFile.TIP"));
		ARMcheckBoxes[37] = new JCheckBox(r.getString("ARMloadLov.LABEL"));
		ARMcheckBoxes[37].setToolTipText(r.getString("ARMloadLov.TIP"));
		ARMcheckBoxes[38] = new JCheckBox(r.getString("ARMlaunchMynavigator.LABEL"));
		ARMcheckBoxes[38].setToolTipText(r.getString("ARMlaunchMynavigator.TIP"));
		ARMcheckBoxes[39] = new JCheckBox(r.getString("ARMexpandBomview.LABEL"));
		ARMcheckBoxes[39].setToolTipText(r.getString("ARMexpandBomview.TIP"));
		ARMcheckBoxes[40] = new JCheckBox(r.getString("ARMexpandbelowBomview.LABEL"));
		ARMcheckBoxes[40].setToolTipText(r.getString("ARMexpandbelowBomview.TIP"));
		ARMcheckBoxes[41] = new JCheckBox(r.getString("ARMsaveBomview.LABEL"));
		ARMcheckBoxes[41].setToolTipText(r.getString("ARMsaveBomview.TIP"));
		ARMcheckBoxes[42] = new JCheckBox(r.getString("ARMbomCompare.LABEL"));
		ARMcheckBoxes[42].setToolTipText(r.getString("ARMbomCompare.TIP"));
		ARMcheckBoxes[43] = new JCheckBox(r.getString("ARMopenInbox.LABEL"));
		ARMcheckBoxes[43].setToolTipText(r.getString("ARMopenInbox.TIP"));
		ARMcheckBoxes[44] = new JCheckBox(r.getString("ARMopenTask2track.LABEL"));
		ARMcheckBoxes[44].setToolTipText(r.getString("ARMopenTask2Track.TIP"));
		ARMcheckBoxes[45] = new JCheckBox(r.getString("ARMopenTask2perform.LABEL"));
		ARMcheckBoxes[45].setToolTipText(r.getString("ARMopenTask2Perform.TIP"));
		ARMcheckBoxes[46] = new JCheckBox(r.getString("ARMinitiateProcess.LABEL"));
		ARMcheckBoxes[46].setToolTipText(r.getString("ARMinitiateProcess.TIP"));
		ARMcheckBoxes[47] = new JCheckBox(r.getString("ARMperformSignoff.LABEL"));
		ARMcheckBoxes[47].setToolTipText(r.getString("ARMperformSignoff.TIP"));
		ARMcheckBoxes[48] = new JCheckBox(r.getString("ARMcreateChangeitem.LABEL"));
		ARMcheckBoxes[48].setToolTipText(r.getString("ARMcreateCM.TIP"));
		ARMcheckBoxes[49] = new JCheckBox(r.getString("ARMdisplayChangeitem.LABEL"));
		ARMcheckBoxes[49].setToolTipText(r.getString("ARMdisplayCM.TIP"));
		ARMcheckBoxes[50] = new JCheckBox(r.getString("ARMcreateSupersedure.LABEL"));
		ARMcheckBoxes[50].setToolTipText(r.getString("ARMcreateSupersedure.TIP"));
		ARMcheckBoxes[51] = new JCheckBox(r.getString("ARMdisplayGenealogy.LABEL"));
		ARMcheckBoxes[51].setToolTipText(r.getString("ARMdisplayGenealogy.TIP"));																																						
//--------------------------- General Tab ---------------------------------------------------------------- //	
		JPanel generalBoxesPanel = new JPanel(new HorizontalLayout());
		// Events 14 to 38 are split over three columns: 14 to 22 (nine boxes), 23 to 30 (eight)
		// and 31 to 38 (eight).
		JPanel generalColumn1 = new JPanel(new VerticalLayout());
		JPanel generalColumn2 = new JPanel(new VerticalLayout());
		JPanel generalColumn3 = new JPanel(new VerticalLayout());
		generalBoxesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("UITitle.LABEL")));
		// Row constraints start at 2 and rise by one per box within a column; the same sequence is
		// reused in every box group below.
		generalColumn1.add("2.1.left.top.preferred.preferred", ARMcheckBoxes[14]);
		generalColumn1.add("3.1.left.top.preferred.preferred", ARMcheckBoxes[15]);
		generalColumn1.add("4.1.left.top.preferred.preferred", ARMcheckBoxes[16]);
		generalColumn1.add("5.1.left.top.preferred.preferred", ARMcheckBoxes[17]);
		generalColumn1.add("6.1.left.top.preferred.preferred", ARMcheckBoxes[18]);
		generalColumn1.add("7.1.left.top.preferred.preferred", ARMcheckBoxes[19]);
		generalColumn1.add("8.1.left.top.preferred.preferred", ARMcheckBoxes[20]);
		generalColumn1.add("9.1.left.top.preferred.preferred", ARMcheckBoxes[21]);
		generalColumn1.add("10.1.left.top.preferred.preferred", ARMcheckBoxes[22]);
		generalColumn2.add("2.1.left.top.preferred.preferred", ARMcheckBoxes[23]);
		generalColumn2.add("3.1.left.top.preferred.preferred", ARMcheckBoxes[24]);
		generalColumn2.add("4.1.left.top.preferred.preferred", ARMcheckBoxes[25]);
		generalColumn2.add("5.1.left.top.preferred.preferred", ARMcheckBoxes[26]);
		generalColumn2.add("6.1.left.top.preferred.preferred", ARMcheckBoxes[27]);
		generalColumn2.add("7.1.left.top.preferred.preferred", ARMcheckBoxes[28]);
		generalColumn2.add("8.1.left.top.preferred.preferred", ARMcheckBoxes[29]);
		generalColumn2.add("9.1.left.top.preferred.preferred", ARMcheckBoxes[30]);
		generalColumn3.add("2.1.left.top.preferred.preferred", ARMcheckBoxes[31]);
		generalColumn3.add("3.1.left.top.preferred.preferred", ARMcheckBoxes[32]);
		generalColumn3.add("4.1.left.top.preferred.preferred", ARMcheckBoxes[33]);
		generalColumn3.add("5.1.left.top.preferred.preferred", ARMcheckBoxes[34]);
		generalColumn3.add("6.1.left.top.preferred.preferred", ARMcheckBoxes[35]);
		generalColumn3.add("7.1.left.top.preferred.preferred", ARMcheckBoxes[36]);
		generalColumn3.add("8.1.left.top.preferred.preferred", ARMcheckBoxes[37]);
		generalColumn3.add("9.1.left.top.preferred.preferred", ARMcheckBoxes[38]);
		// Columns are added left to right, so indices read down each column and then across.
		generalBoxesPanel.add("left.bind", generalColumn1);
		generalBoxesPanel.add("left.bind", generalColumn2);
		generalBoxesPanel.add("left.bind", generalColumn3);

		// Events 12 and 13 sit in their own titled group on the general tab, yet the general
		// buttons still cover them because their loop starts at 12.
		JPanel serverPanel = new JPanel(new VerticalLayout());
		serverPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("ServerTitle.LABEL")));
		serverPanel.add("2.1.left.top.preferred.preferred", ARMcheckBoxes[12]);
		serverPanel.add("3.1.left.top.preferred.preferred", ARMcheckBoxes[13]);

		// Each tab's button row is built the same way: an icon-only select button and clear button
		// with zero margins.
		JPanel generalButtons = new JPanel(new ButtonLayout());
		EnableAllGeneralButton = new JButton(r.getImageIcon("selectallButton.ICON"));
		EnableAllGeneralButton.setToolTipText(r.getString("EnableAll.TIP"));
		EnableAllGeneralButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		DisableAllGeneralButton = new JButton(r.getImageIcon("clearButton.ICON"));
		DisableAllGeneralButton.setToolTipText(r.getString("DisableAll.TIP"));
		DisableAllGeneralButton.setMargin(new java.awt.Insets(0, 0, 0, 0));	
		generalButtons.add(EnableAllGeneralButton);
		generalButtons.add(DisableAllGeneralButton);
		
		// The general tab stacks the three-column group, the two-box group and the button row, in
		// that order.
		generalTab.add("top.bind.left.top", generalBoxesPanel);
		generalTab.add("top.bind.left.top", serverPanel);
		generalTab.add("top.bind.left.top", generalButtons);
		
//--------------  PSE Tab ----------------------------------------------------------------- //
		JPanel pseBoxesPanel = new JPanel(new VerticalLayout());
		pseBoxesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("UITitle.LABEL")));
		// The PSE tab holds events 39 to 42, the same range its buttons loop over.
		pseBoxesPanel.add("2.1.left.top.preferred.preferred", ARMcheckBoxes[39]);
		pseBoxesPanel.add("3.1.left.top.preferred.preferred", ARMcheckBoxes[40]);
		pseBoxesPanel.add("4.1.left.top.preferred.preferred", ARMcheckBoxes[41]);
		pseBoxesPanel.add("5.1.left.top.preferred.preferred", ARMcheckBoxes[42]);
					
		JPanel pseButtons = new JPanel(new ButtonLayout());
		EnableAllPseButton = new JButton(r.getImageIcon("selectallButton.ICON"));
		EnableAllPseButton.setToolTipText(r.getString("EnableAll.TIP"));
		EnableAllPseButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		DisableAllPseButton = new JButton(r.getImageIcon("clearButton.ICON"));
		DisableAllPseButton.setToolTipText(r.getString("DisableAll.TIP"));
		DisableAllPseButton.setMargin(new java.awt.Insets(0, 0, 0, 0));	
		pseButtons.add(EnableAllPseButton);
		pseButtons.add(DisableAllPseButton);		
 
		pseTab.add("top.bind.left.top", pseBoxesPanel);
		pseTab.add("top.bind.left.top", pseButtons);
		 
// ------------------------------- Workflow Tab ----------------------------------------------------------------- //
		JPanel workflowBoxesPanel = new JPanel(new VerticalLayout());
		workflowBoxesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("UITitle.LABEL")));
		// The workflow tab holds events 43 to 47.
		workflowBoxesPanel.add("2.1.left.top.preferred.preferred", ARMcheckBoxes[43]);
		workflowBoxesPanel.add("3.1.left.top.preferred.preferred", ARMcheckBoxes[44]);
		workflowBoxesPanel.add("4.1.left.top.preferred.preferred", ARMcheckBoxes[45]);
		workflowBoxesPanel.add("5.1.left.top.preferred.preferred", ARMcheckBoxes[46]);
		workflowBoxesPanel.add("6.1.left.top.preferred.preferred", ARMcheckBoxes[47]);
							
		JPanel workflowButtons = new JPanel(new ButtonLayout());
		EnableAllWorkflowButton = new JButton(r.getImageIcon("selectallButton.ICON"));
		EnableAllWorkflowButton.setToolTipText(r.getString("EnableAll.TIP"));
		EnableAllWorkflowButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		DisableAllWorkflowButton = new JButton(r.getImageIcon("clearButton.ICON"));
		DisableAllWorkflowButton.setToolTipText(r.getString("DisableAll.TIP"));
		DisableAllWorkflowButton.setMargin(new java.awt.Insets(0, 0, 0, 0));	
		workflowButtons.add(EnableAllWorkflowButton);
		workflowButtons.add(DisableAllWorkflowButton);
		 
		workflowTab.add("top.bind.left.top", workflowBoxesPanel);
		workflowTab.add("top.bind.left.top", workflowButtons);
		
// ------------------------------- CM Tab --------------------------------------------------------------------------//		
		JPanel cmBoxesPanel = new JPanel(new VerticalLayout());
		cmBoxesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("UITitle.LABEL")));
		// The CM tab holds events 48 to 51, the last four indices.
		cmBoxesPanel.add("2.1.left.top.preferred.preferred", ARMcheckBoxes[48]);
		cmBoxesPanel.add("3.1.left.top.preferred.preferred", ARMcheckBoxes[49]);
		cmBoxesPanel.add("4.1.left.top.preferred.preferred", ARMcheckBoxes[50]);
		cmBoxesPanel.add("5.1.left.top.preferred.preferred", ARMcheckBoxes[51]);
						
		JPanel cmButtons = new JPanel(new ButtonLayout());
		EnableAllCMButton = new JButton(r.getImageIcon("selectallButton.ICON"));
		EnableAllCMButton.setToolTipText(r.getString("EnableAll.TIP"));
		EnableAllCMButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		DisableAllCMButton = new JButton(r.getImageIcon("clearButton.ICON"));
		DisableAllCMButton.setToolTipText(r.getString("DisableAll.TIP"));
		DisableAllCMButton.setMargin(new java.awt.Insets(0, 0, 0, 0));	
		cmButtons.add(EnableAllCMButton);
		cmButtons.add(DisableAllCMButton);
		cmTab.add("top.bind.left.top", cmBoxesPanel);
		cmTab.add("top.bind.left.top", cmButtons);		
 
// ---------------------------- SA Tab -----------------------------------------//		
		JPanel saBoxesPanel = new JPanel(new VerticalLayout());
		saBoxesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("ServerTitle.LABEL")));
		// The SA tab holds a split range, 0 to 2 plus 10 and 11, because 3 to 9 are placed on the
		// MS tab; its buttons therefore have to name both parts.
		saBoxesPanel.add("2.1.left.top.preferred.preferred", ARMcheckBoxes[0]);
		saBoxesPanel.add("3.1.left.top.preferred.preferred", ARMcheckBoxes[1]);
		saBoxesPanel.add("4.1.left.top.preferred.preferred", ARMcheckBoxes[2]);
		saBoxesPanel.add("5.1.left.top.preferred.preferred", ARMcheckBoxes[10]);
		saBoxesPanel.add("6.1.left.top.preferred.preferred", ARMcheckBoxes[11]);
						
		JPanel saButtons = new JPanel(new ButtonLayout());
		EnableAllSAButton = new JButton(r.getImageIcon("selectallButton.ICON"));
		EnableAllSAButton.setToolTipText(r.getString("EnableAll.TIP"));
		EnableAllSAButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		DisableAllSAButton = new JButton(r.getImageIcon("clearButton.ICON"));
		DisableAllSAButton.setToolTipText(r.getString("DisableAll.TIP"));
		DisableAllSAButton.setMargin(new java.awt.Insets(0, 0, 0, 0));	
		saButtons.add(EnableAllSAButton);
		saButtons.add(DisableAllSAButton);
		saTab.add("top.bind.left.top", saBoxesPanel);
		saTab.add("top.bind.left.top", saButtons);		
 
// ---------------------------- MS Tab -----------------------------------------------------------// 
		JPanel msBoxesPanel = new JPanel(new VerticalLayout());
		msBoxesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("ServerTitle.LABEL")));
		// The MS tab holds events 3 to 9, the gap between the SA tab's two parts.
		msBoxesPanel.add("2.1.left.top.preferred.preferred", ARMcheckBoxes[3]);
		msBoxesPanel.add("3.1.left.top.preferred.preferred", ARMcheckBoxes[4]);
		msBoxesPanel.add("4.1.left.top.preferred.preferred", ARMcheckBoxes[5]);
		msBoxesPanel.add("5.1.left.top.preferred.preferred", ARMcheckBoxes[6]);
		msBoxesPanel.add("6.1.left.top.preferred.preferred", ARMcheckBoxes[7]);
		msBoxesPanel.add("7.1.left.top.preferred.preferred", ARMcheckBoxes[8]);
		msBoxesPanel.add("8.1.left.top.preferred.preferred", ARMcheckBoxes[9]);
							
		JPanel msButtons = new JPanel(new ButtonLayout());
		EnableAllMSButton = new JButton(r.getImageIcon("selectallButton.ICON"));
		EnableAllMSButton.setToolTipText(r.getString("EnableAll.TIP"));
		EnableAllMSButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		DisableAllMSButton = new JButton(r.getImageIcon("clearButton.ICON"));
		DisableAllMSButton.setToolTipText(r.getString("DisableAll.TIP"));
		DisableAllMSButton.setMargin(new java.awt.Insets(0, 0, 0, 0));	
		msButtons.add(EnableAllMSButton);
		msButtons.add(DisableAllMSButton);
		
		msTab.add("top.bind.left.top", msBoxesPanel);
		msTab.add("top.bind.left.top", msButtons);			
		
		// Only system administrators may change the settings
		if (!sysAdminFlag)
		{
			// Non-administrators still see the loaded values but cannot change them: every box and
			// all twelve buttons are disabled.
			for (int i = 0; i < ARM_NUM_TRANS; i++)	{
				ARMcheckBoxes[i].setEnabled(false);
			}
			EnableAllGeneralButton.setEnabled(false);
			EnableAllPseButton.setEnabled(false);
			EnableAllWorkflowButton.setEnabled(false);
			EnableAllCMButton.setEnabled(false);
			EnableAllSAButton.setEnabled(false);
			EnableAllMSButton.setEnabled(false);
			DisableAllGeneralButton.setEnabled(false);
			DisableAllPseButton.setEnabled(false);
			DisableAllWorkflowButton.setEnabled(false);
			DisableAllCMButton.setEnabled(false);
			DisableAllSAButton.setEnabled(false);
			DisableAllMSButton.setEnabled(false);
		}
		else
		{
			// Administrators get every box and all twelve buttons enabled.
			for (int i = 0; i < ARM_NUM_TRANS; i++)	{
				ARMcheckBoxes[i].setEnabled(true);
			}
			EnableAllGeneralButton.setEnabled(true);
			EnableAllPseButton.setEnabled(true);
			EnableAllWorkflowButton.setEnabled(true);
			EnableAllCMButton.setEnabled(true);
			EnableAllSAButton.setEnabled(true);
			EnableAllMSButton.setEnabled(true);
			DisableAllGeneralButton.setEnabled(true);
			DisableAllPseButton.setEnabled(true);
			DisableAllWorkflowButton.setEnabled(true);
			DisableAllCMButton.setEnabled(true);
			DisableAllSAButton.setEnabled(true);
			DisableAllMSButton.setEnabled(true);			
		}
		
// Select-all for the general tab: the bound 39 is exclusive, so indices 12 to 38 (27 boxes) are
// selected, covering the server group and all three columns.
EnableAllGeneralButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 12; i < 39; i++)	{
					ARMcheckBoxes[i].setSelected(true);
				}
			}
			}	
		);

// Clears the same 12 to 38 range; each select/clear pair must keep identical bounds, and those
// bounds must follow the tab placement above if boxes are moved.
DisableAllGeneralButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 12; i < 39; i++)	{
					ARMcheckBoxes[i].setSelected(false);
				}
			}
			}	
		);

// Bound 43 is exclusive, so indices 39 to 42 are selected.
EnableAllPseButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 39; i < 43; i++)	{
					ARMcheckBoxes[i].setSelected(true);
				}
			}
			}	
		);

// Clears 39 to 42, the same range as the PSE select button.
DisableAllPseButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 39; i < 43; i++)	{
					ARMcheckBoxes[i].setSelected(false);
				}
			}
			}	
		);

// Selects 43 to 47; bound 48 is exclusive.
EnableAllWorkflowButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 43; i < 48; i++)	{
					ARMcheckBoxes[i].setSelected(true);
				}
			}
			}	
		);

// Clears 43 to 47, the same range as the workflow select button.
DisableAllWorkflowButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 43; i < 48; i++)	{
					ARMcheckBoxes[i].setSelected(false);
				}
			}
			}	
		);

// Selects 48 to 51; the bound 52 equals ARM_NUM_TRANS.
EnableAllCMButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 48; i < 52; i++)	{
					ARMcheckBoxes[i].setSelected(true);
				}
			}
			}	
		);

DisableAllCMButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 48; i < 52; i++)	{
					ARMcheckBoxes[i].setSelected(false);
				}
			}
			}	
		);

// The loop covers 0 to 2 and the two extra calls cover 10 and 11, matching the SA tab's split
// placement.
EnableAllSAButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 0; i < 3; i++)	{
					ARMcheckBoxes[i].setSelected(true);
				}
				ARMcheckBoxes[10].setSelected(true);
				ARMcheckBoxes[11].setSelected(true);
			}
			}	
		);

// Clears the same five boxes as the SA select button: 0 to 2, then 10 and 11.
DisableAllSAButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 0; i < 3; i++)	{
					ARMcheckBoxes[i].setSelected(false);
				}
				ARMcheckBoxes[10].setSelected(false);
				ARMcheckBoxes[11].setSelected(false);
			}
			}	
		);

// Selects 3 to 9; the bound 10 is exclusive, so box 10, which belongs to the SA tab, is left
// alone.
EnableAllMSButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 3; i < 10; i++)	{
					ARMcheckBoxes[i].setSelected(true);
				}
			}
			}	
		);

DisableAllMSButton.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = 3; i < 10; i++)	{
					ARMcheckBoxes[i].setSelected(false);
				}
			}
			}	
		);		
}

	/**
	 * Reads each event's stored value, selects its box only when the value is exactly "ON", and
	 * records the name with the raw value in initialPreferences. It needs the boxes built by
	 * setPerformanceMonitorPanel; before that the array has length 0 and the first index fails.
	 * Only IMANException is handled here; other exceptions reach the caller.
	 */
	public void readPreferences() {
		try {
			if (initialPreferences == null) {
				initialPreferences = new Vector();
			}
			// The preference service is fetched from the session on each call and kept in prefs.
			prefs = session.getPreferenceService();
			String value = "";
			for (int i = 0; i < ARM_NUM_TRANS; i++) {
				// Every lookup uses the IMAN_preference_all scope constant, keyed by the name at
				// the same index as the box.
				value = prefs.getString(IMANPreferenceService.IMAN_preference_all, ARM_preferences[i]);	
				// The comparison is exact and case sensitive, so "OFF", "on" or any other value
				// leaves the box cleared.
				if (value.equals("ON")) { 
					ARMcheckBoxes[i].setSelected(true);
				}
				else { 
					ARMcheckBoxes[i].setSelected(false);
				}
				// A new array per event keeps each stored pair separate; the raw value is stored,
				// not the box state, so a value such as "on" is kept as read even though its box
				// shows cleared.
				node = new Object[2];
				node[0] = ARM_preferences[i];
				node[1] = value;
				initialPreferences.addElement(node);
			}
		} catch (IMANException iex) {
			// The error is shown in a modal message box; boxes from the failing index on are left
			// as they were, and initialPreferences holds only the pairs added before the failure.
			MessageBox messageBox = new MessageBox(iex);
			messageBox.setModal(true);
			messageBox.setVisible(true);
		}
	}
	
	/**
	*
	* Stores each event as "ON" or "OFF", switches it on or off in the
	* system monitor service and returns the changed preferences.
	*/ 
	public Vector savePreferences() {
		
		// A directly constructed service is the fallback: if the session lookup below throws, the
		// exception is dropped and this instance receives the enable and disable calls.
		IMANSystemMonitorService SysmonServ = new IMANSystemMonitorService();
		try
		{
			SysmonServ = session.getIMANSystemMonitorService();
		}
		catch(Exception e)
		{
			
		}
		
		// Every event is written on each save, changed or not: the box state becomes "ON" or
		// "OFF", and the service is told to enable or disable event i, where i is the position in
		// ARM_preferences.
		for (int i = 0; i < ARM_NUM_TRANS; i++) {
			node = new Object[2];
			if (ARMcheckBoxes[i].isSelected()) {
				node[0] = ARM_preferences[i];
				node[1] = "ON";
				
				try
				{
					// A failure to enable one event is dropped and the loop goes on, so the pair
					// is still offered for saving with "ON".
					SysmonServ.enable(i);
				}
				catch(Exception e)
				{
					
				}
			}
			else {
				node[0] = ARM_preferences[i];
				node[1] = "OFF";
				
				try
				{
					// A failure to disable one event is dropped the same way, and the pair is
					// still offered with "OFF".
					SysmonServ.disable(i);
				}
				catch(Exception e)
				{
					
				}
			}
			// Whether the pair is kept is decided by validateSavePreferences from the initial
			// pairs and this one; vectorToSave is neither created nor cleared in this method, so
			// accepted pairs are appended to whatever it already holds.
			if (validateSavePreferences(initialPreferences, node)) {
				vectorToSave.addElement(node);
			}
		}
		// Returns the vectorToSave field itself, so the caller and this panel share the same
		// vector.
		return vectorToSave;
	}
}
