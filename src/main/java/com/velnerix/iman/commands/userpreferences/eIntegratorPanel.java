package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel to hold the content of the Integration options tab.  
 * The radio buttons declare whether persistent or proxy
 * objects should be used.
 */
public class eIntegratorPanel extends AbstractPreferencesPanel {
	private static final String PROXY_OBJECT = "EINT_storage_type";
	private static final String UPDATE_ON_SAVE = "EINT_update_on_save";
	private static final String IMPORT_SELECTED = "EINT_import_selected_rows";
	private static final String CREATE_NEW_FORMS = "EINT_create_new_forms";
	private static final String COPY_TO_CLIPBOARD = "EINT_copy_to_clipboard";
	private static final String MAX_NUM_ROWS = "EINT_max_num_rows";
	private IMANPreferenceService prefService;
	private JRadioButton persistentRB, runtimeRB;
	private JCheckBox updateOnSaveCB, processAllCB, newObjectCB, copyCB;
	private JTextField loadLimitTextField;
	/**
	 * These hold the last values read, or the defaults before any read. savePreferences writes
	 * only settings whose widget state differs from them.
	 */
	private boolean persistentFlag = false, updateOnSaveFlag = false, processAllFlag = false,
	        newObjectFlag = true, copyToClipboardFlag = true;
	private String loadLimitValue = "30";
	/**
	 * Constructs a panel for the Intergration options.
	 * @param session The IMANSession object.
	 */
	public eIntegratorPanel(IMANSession session) {
		super(session);
		// setPropertyPanel seeds the widgets from the default flags. readPreferences then
		// overwrites both the flags and the widgets, so this order is required.
		setPropertyPanel();
		readPreferences();
	}
	/**
	 * Method used to create the property panel for the 
	 * Integration options.
	 */
	protected void setPropertyPanel() {
		setLayout(new BorderLayout());
		// proxy object groups
		String rbLabel = r.getString("persistentButton.TITLE", "Persistent Object");
		persistentRB = new JRadioButton(rbLabel, persistentFlag);
		persistentRB.setToolTipText(r.getString("persistentButton.TIP"));
		rbLabel = r.getString("runtimeButton.TITLE", "Proxy Object");
		runtimeRB = new JRadioButton(rbLabel, ! persistentFlag);
		runtimeRB.setToolTipText(r.getString("runtimeButton.TIP"));
		ButtonGroup bg = new ButtonGroup();
		bg.add(persistentRB);
		bg.add(runtimeRB);
		JPanel proxyPanel = new JPanel(new BorderLayout());
		proxyPanel.add("Center", persistentRB);
		proxyPanel.add("South", runtimeRB);
		proxyPanel.setBorder(BorderFactory.createEtchedBorder());
		String caption = r.getString("updateOnSaveOption.TITLE", "Update on Save");
		updateOnSaveCB = new JCheckBox(caption, updateOnSaveFlag);
		updateOnSaveCB.setToolTipText(r.getString("updateOnSaveOption.TIP"));
		// map group
		JPanel mapPanel = new JPanel(new VerticalLayout());
		mapPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
			r.getString("objectMappingOptions.LABEL", "Object Mapping Options")));
		mapPanel.add("top", proxyPanel);
		mapPanel.add("top", updateOnSaveCB);
		// import group
		JPanel importPanel = new JPanel(new VerticalLayout());
		importPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
			r.getString("importOptions.LABEL", "Import Options")));
		processAllCB = new JCheckBox(r.getString("procesAllRowsButton.TITLE", "Import All Rows"),
			processAllFlag);
		processAllCB.setMargin(new Insets(0, 0, 0, 0));
		processAllCB.setFocusPainted(false);
		processAllCB.setToolTipText(r.getString("processAllRowsButton.TIP"));
		importPanel.add("top", processAllCB);
		importPanel.add("top", new Separator());
		newObjectCB = new JCheckBox(r.getString("createNewFormsButton.TITLE", "Create New Forms"),
			newObjectFlag);
		newObjectCB.setMargin(new Insets(0, 0, 0, 0));
		newObjectCB.setFocusPainted(false);
		newObjectCB.setToolTipText(r.getString("createNewFormsButton.TIP"));
		importPanel.add("top", newObjectCB);
		importPanel.add("top", new Separator());
		copyCB = new JCheckBox(r.getString("copyToClipboardButton.TITLE", "Copy To Clipboard"),
			copyToClipboardFlag);
		copyCB.setMargin(new Insets(0, 0, 0, 0));
		copyCB.setFocusPainted(false);
		copyCB.setToolTipText(r.getString("copyToClipboardButton.TIP"));
		importPanel.add("top", copyCB);
		// The argument sets the display width in columns. It does not limit how many characters
		// can be typed.
		loadLimitTextField = new JTextField(3);
		loadLimitTextField.setToolTipText(r.getString("loadLimit.TIP"));
		JPanel limitPanel = new JPanel(new HorizontalLayout());
		limitPanel.add("left.nobind", new JLabel(r.getString("loadLimit.TITLE")));
		limitPanel.add("left.nobind", loadLimitTextField);
		limitPanel.setBorder(BorderFactory.createEmptyBorder());
		importPanel.add("top", new Separator());
		importPanel.add("top", limitPanel);
		// combine panels
		JPanel holdingPanel = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
		holdingPanel.add("top.bind.left.top", mapPanel);
		holdingPanel.add("top.bind.left.top", importPanel);
		add("Center", holdingPanel);
	}
	/**
	 * Method used to initially set the preference panels elements
	 * according to the session's preference file.
	 */
	public void readPreferences() {
		try {
			prefService = session.getPreferenceService();
			String prefValue = "";
			// proxy/persistent object option
			prefValue = prefService.getString(IMANPreferenceService.IMAN_preference_site, PROXY_OBJECT);
			if (prefValue.equals("0")) {	// persistent object
				persistentFlag = true;
			} else if (prefValue.equals("1")) {	// proxy object
				persistentFlag = false;
			}
			persistentRB.setSelected(persistentFlag);
			runtimeRB.setSelected(! persistentFlag);
			// update on save option
			prefValue = prefService.getString(IMANPreferenceService.IMAN_preference_site, UPDATE_ON_SAVE);
			if (prefValue.equals("0")) {
				updateOnSaveFlag = false;				
			} else if (prefValue.equals("1")) {
				updateOnSaveFlag = true;
			}
			updateOnSaveCB.setSelected(updateOnSaveFlag);
			// import selected rows option
			prefValue = prefService.getString(IMANPreferenceService.IMAN_preference_site, IMPORT_SELECTED);
			// This mapping is inverted: "0" means import all rows, so the checkbox is checked.
			if (prefValue.equals("0")) {	// process all rows, checked is process all
				processAllFlag = true;				
			} else if (prefValue.equals("1")) {	// process selected rows, unchecked is process selected
				processAllFlag = false;
			}
			processAllCB.setSelected(processAllFlag);
			// create new forms option
			prefValue = prefService.getString(IMANPreferenceService.IMAN_preference_site, CREATE_NEW_FORMS);
			if (prefValue.equals("0")) {	// do not create new
				newObjectFlag = false;				
			} else if (prefValue.equals("1")) {	// create new
				newObjectFlag = true;
			}
			newObjectCB.setSelected(newObjectFlag);
			// copy to clipboard option
			prefValue = prefService.getString(IMANPreferenceService.IMAN_preference_site, COPY_TO_CLIPBOARD);
			if (prefValue.equals("0")) {	// do not copy to clipboard
				copyToClipboardFlag = false;				
			} else if (prefValue.equals("1")) {	// copy to clipboard, checked is copy to clipboard
				copyToClipboardFlag = true;
			}
			copyCB.setSelected(copyToClipboardFlag);
			// maximum number of lines option
			loadLimitValue = prefService.getString(IMANPreferenceService.IMAN_preference_site, MAX_NUM_ROWS);
			// An empty or null value falls back to "30" for both the field and the comparison
			// value.
			if (loadLimitValue == null || loadLimitValue.length() <= 0) {
				loadLimitValue = "30";
			}
			loadLimitTextField.setText(loadLimitValue);
		} catch (IMANException e) {
			// Flags read before the failure keep their new values. The rest keep their earlier
			// ones.
			com.velnerix.util.MessageBox.post(e);
		}
	}
	/**
	 * This method is used to save the preferences selected in
	 * this panel.
	 */
	public Vector savePreferences() {
		// Cleared first so that rows from an earlier call are not sent again.
		vectorToSave.clear();
		String prefValue = "";
		// proxy/persistent object option
		if (persistentFlag != persistentRB.isSelected()) {
			// Here "0" means persistent, which mirrors the mapping in readPreferences.
			if (persistentRB.isSelected()) {
				prefValue = "0";
			} else {
				prefValue = "1";
			}
			Object[] prefRow = new Object[3];
			prefRow[0] = PROXY_OBJECT;
			prefRow[1] = prefValue;
			// Each row is {key, value, scope}, and the scope matches the one used for reading.
			prefRow[2] = new Integer(4);
			vectorToSave.addElement(prefRow);
		}
		// update on save option
		if (updateOnSaveFlag != updateOnSaveCB.isSelected()) {
			if (updateOnSaveCB.isSelected()) {
				prefValue = "1";	
			} else {
				prefValue = "0";
			}
			Object[] prefRow = new Object[3];
			prefRow[0] = UPDATE_ON_SAVE;
			prefRow[1] = prefValue;
			prefRow[2] = new Integer(4);
			vectorToSave.addElement(prefRow);
		}
		// import selected rows option
		if (processAllFlag != processAllCB.isSelected()) {
			// Inverted as in readPreferences: checked is written as "0".
			if (processAllCB.isSelected()) {	// process all is checked, write 0
				prefValue = "0";	
			} else {	// process all is unchecked, write 1
				prefValue = "1";
			}
			Object[] prefRow = new Object[3];
			prefRow[0] = IMPORT_SELECTED;
			prefRow[1] = prefValue;
			prefRow[2] = new Integer(4);
			vectorToSave.addElement(prefRow);
		}
		// create new forms option
		if (newObjectFlag != newObjectCB.isSelected()) {
			if (newObjectCB.isSelected()) {	// create new forms is checked, write 1 
				prefValue = "1";	
			} else {	// create new forms is unchecked, write 0
				prefValue = "0";
			}
			Object[] prefRow = new Object[3];
			prefRow[0] = CREATE_NEW_FORMS;
			prefRow[1] = prefValue;
			prefRow[2] = new Integer(4);
			vectorToSave.addElement(prefRow);
		}
		// copy to clipboard option
		if (copyToClipboardFlag != copyCB.isSelected()) {
			if (copyCB.isSelected()) {	// copy to clipboard is checked, write 1 
				prefValue = "1";	
			} else {	// copy to clipboard is unchecked, write 0
				prefValue = "0";
			}
			Object[] prefRow = new Object[3];
			prefRow[0] = COPY_TO_CLIPBOARD;
			prefRow[1] = prefValue;
			prefRow[2] = new Integer(4);
			vectorToSave.addElement(prefRow);
		}
		// maximum number of lines option
		prefValue = loadLimitTextField.getText();
		// The text is compared verbatim with no numeric check. For example, "30 " differs from
		// "30" and is saved. An empty field is saved as empty and reads back as "30".
		if (! loadLimitValue.equals(prefValue)) {
			Object[] prefRow = new Object[3];
			prefRow[0] = MAX_NUM_ROWS;
			prefRow[1] = prefValue;
			prefRow[2] = new Integer(4);
			vectorToSave.addElement(prefRow);
		}
		return vectorToSave;
	}
	/**
	 * Method called after savePreferences method is called.
 	 * Reloads the settings in the panel when the preferences were saved.
	 *
	 * @param savedPreferences a boolean indicating whether or not the preference were saved.
	 */

	public void afterSavePreferences(boolean savedPreferences) {
		// Re-reading resyncs the flags with what was stored. With stale flags, checking a box,
		// saving, and then unchecking it would match the old false flag, so no row would be
		// written and the stored "1" would remain.
		if (savedPreferences) {
			readPreferences();
		}
	}
}
