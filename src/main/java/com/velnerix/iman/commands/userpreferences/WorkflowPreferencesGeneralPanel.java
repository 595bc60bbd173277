/*
 * Shows a Swing preferences panel for the default workflow view and an advanced paste switch. The
 * constructor has setPropertyPanel build the widgets before readPreferences fills them from the
 * session's preference service. readPreferences records each loaded key and value as a two-element
 * array in initialPreferences. savePreferences builds matching arrays from the current widget
 * state and adds each to vectorToSave only when validateSavePreferences accepts it against those
 * recorded pairs.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * User preference panel for "iMANager" such as default view
 * in the workflow panel.
 */
public class WorkflowPreferencesGeneralPanel extends AbstractPreferencesPanel {	
	private IMANPreferenceService prefs;
	private static final String WORKFLOW_DEFAULT_WORKFLOW_VIEW = "IMANVIEWER_default_workflow_view";
	private static String WORKFLOW_ADVANCED_PASTE = "WORKFLOW_advanced_paste";
	private JRadioButton taskViewButton, processViewButton;
        private JCheckBox aPasteCheckbox;	
	private Object[] node;
	/**
	 * Constructs a WorkflowPreferencesGeneralPanel.
	 * @param session the current session with iMAN.
	 */
	public WorkflowPreferencesGeneralPanel(IMANSession session) {
		super(session);
		// setPropertyPanel must run first because readPreferences selects the buttons and checkbox
		// it creates; swapping these calls would hit null fields.
		setPropertyPanel();
		readPreferences();
	}
	
	/**
	 * Collects the changed settings that are to be saved.
	 * @return  Vector of preferences to save
	 */
	public Vector savePreferences() {		
		// If neither radio button is selected, for example because the stored view was neither
		// "task" nor "process", both slots stay null and that null pair still goes to
		// validateSavePreferences.
		Object[] viewPrefs = new Object[2];
		if (taskViewButton.isSelected()) {
			viewPrefs[0] = WORKFLOW_DEFAULT_WORKFLOW_VIEW;
			viewPrefs[1] = "task";
		} else if (processViewButton.isSelected()){
			viewPrefs[0] = WORKFLOW_DEFAULT_WORKFLOW_VIEW;
			viewPrefs[1] = "process";
		}
					
		 if (validateSavePreferences(initialPreferences, viewPrefs)) {
		 	vectorToSave.addElement(viewPrefs);
		 }
		 
		 Object[] advancedPastePrefs = new Object[2];
                 advancedPastePrefs[0]  = WORKFLOW_ADVANCED_PASTE;
		 // The value is always "ON" or "OFF", so a stored value other than "ON" shows as unchecked
		 // and is later offered for saving as "OFF".
		 if (aPasteCheckbox.isSelected()) {
		    advancedPastePrefs[1] = "ON";   
                 }else{
                    advancedPastePrefs[1] = "OFF";   
                 }
               
                 if (validateSavePreferences(initialPreferences, advancedPastePrefs)) {
                     vectorToSave.addElement(advancedPastePrefs);
                 }
		return vectorToSave;	
	}
	
	/**
	 * Reads the preferences file and sets the panel to reflect
	 * the current settings.
	 */
	public void readPreferences() {		
		try {
			// The vector is only created when null, so a second call appends two more pairs after
			// the ones already recorded instead of replacing them.
			if (initialPreferences == null) {
				initialPreferences = new Vector();
			}
			prefs = session.getPreferenceService();
			
			String viewSaved = prefs.getString(IMANPreferenceService.IMAN_preference_all, WORKFLOW_DEFAULT_WORKFLOW_VIEW);
			// A stored value other than "task" or "process" leaves both radio buttons as they
			// were, yet that raw value is still recorded below as the initial value.
			if (viewSaved.equals("task")) {
				taskViewButton.setSelected(true);
			} else if (viewSaved.equals("process")) {
				processViewButton.setSelected(true);
			}			
			node = new Object[2];
			node[0] = WORKFLOW_DEFAULT_WORKFLOW_VIEW;
			node[1] = viewSaved;
			initialPreferences.addElement(node);			
			String advancedPaste = prefs.getString(IMANPreferenceService.IMAN_preference_all, WORKFLOW_ADVANCED_PASTE);			
			if (advancedPaste.equals("ON")) {
				aPasteCheckbox.setSelected(true);
			}			
			node = new Object[2];
			node[0] = WORKFLOW_ADVANCED_PASTE;
			node[1] = advancedPaste;
			initialPreferences.addElement(node);
		} catch (IMANException e) {
			if (Debug.isOn("exception,preference")) {
				Debug.println("Caught exception in WorkflowPreferencesGeneralPanel.readPreferences()");
				Debug.printStackTrace("exception", e);	
			}
			// If a read fails partway, the error is shown in a modal message box and any key not
			// yet read has no entry in initialPreferences.
			MessageBox mb = new MessageBox(e);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}
		
	/**
	 * Method used to set up the property panel.
	 */
	protected void setPropertyPanel() {		
		setLayout(new VerticalLayout(5, 10, 10, 10, 10));			
		JPanel viewTypePanel = new JPanel(new HorizontalLayout());
		viewTypePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				r.getString("workflowGeneralDefaultView.LABEL")));
		// Only the two view buttons join the group, which makes them mutually exclusive; the paste
		// checkbox toggles on its own.
		ButtonGroup viewTypeButtons = new ButtonGroup();
		taskViewButton = new JRadioButton(r.getString("workflowGeneralTaskView"));
		taskViewButton.setActionCommand(r.getString("workflowGeneralTaskView"));
		processViewButton = new JRadioButton(r.getString("workflowGeneralProcessView"));
		processViewButton.setActionCommand(r.getString("workflowGeneralProcessView"));
                aPasteCheckbox = new JCheckBox(r.getString("showAdvancePasteInNewProcess"));
		viewTypeButtons.add(taskViewButton);
		viewTypeButtons.add(processViewButton);		
		viewTypePanel.add("left.nobind.left.top", taskViewButton);
		viewTypePanel.add("left.nobind.left.top", processViewButton);
		add("top.bind.left.top",viewTypePanel);
                add("top.nobind.left.top", aPasteCheckbox);
	}
	
}
