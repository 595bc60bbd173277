/*
 * Provides a popup form for defining or editing one extension parameter, kept as a colon-separated
 * line in a list on the ExtensionDetailsPanel given through setExtDetailedPanel. initPopupWindow
 * builds the form once, and later openings only refresh which fields are enabled. updateParamUI
 * splits the panel's selected line into the name field, type combo, mandatory toggle and
 * suggestion radio buttons. processParamApply joins the form back into a line and either adds it
 * or replaces the selected entry, depending on the update flag. enableTextFields and
 * validateApplyButtons keep the LOV and query fields and the Apply button consistent with the
 * current selections.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.BMFExtension;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

class ExtensionArgumentDefPopupButton extends AbstractPopupButton {
	/**
	 * Guards the one-time construction in initializeParamDefUI, so components and listeners are
	 * added only on the first opening.
	 */
	private boolean isFirstTimeParamPop = true;
	private Registry reg = Registry.getRegistry(this);
	iTextField pDNameField = new iTextField(15);
	JComboBox pDTypeCombo = new JComboBox(BMFExtension
			.getAllParamTypesAsString());
	JRadioButton pDisParamMandatory = new JRadioButton();
	JRadioButton pDNoneButton = new JRadioButton(
			reg.getString("EXT.paramNone"));
	JRadioButton pDLovButton = new JRadioButton(reg.getString("EXT.lov"));
	JRadioButton pDQryButton = new JRadioButton(reg
			.getString("EXT.query"));
	JTextField pDLovField = new JTextField(15);
	JTextField pDQryField = new JTextField(15);
	JButton applyParamDefButton = new JButton(reg.getString("applyButton.TITLE"));
	private ExtensionDetailsPanel extDetailedPanel = null;
	/**
	 * False makes Apply append a new line to the panel's list; true makes it replace the selected
	 * entry and makes postUp reload the form from that entry.
	 */
	private boolean updateFlag;
	/**
	 * A single instance is registered on all three suggestion radio buttons, so any change of
	 * choice re-runs enableTextFields.
	 */
	private ComboBoxListener comboRadioListener = new ComboBoxListener();

	ExtensionArgumentDefPopupButton(String text) {
		super(text);
	}

	ExtensionArgumentDefPopupButton(ImageIcon icon) {
		super(icon);
	}

	/**
	 * Reads the line the details panel has selected, for example "count:Integer:M:LOV:myList", and
	 * fills the form: name count, type Integer, mandatory ticked, LOV chosen with myList in the
	 * LOV field. Returns silently when no panel is set or nothing is selected.
	 */
	private void updateParamUI() throws Exception {
		if (extDetailedPanel == null) {
			return;
		}

		String paramLine = extDetailedPanel.getParamListSelectedString();
		if (paramLine == null) {
			return;
		}

		boolean syntaxOK = true;
		boolean isLOV = false;
		boolean isQuery = false;

		String paramName = null;
		String paramType = null;
		String paramMan = null;

		String lovstring = null;
		String querystring = null;

		boolean isMandatory = false;

		if (paramLine != null) {
			// The line must hold at least name, type and mandatory flag, and a fourth field must
			// be followed by a fifth, or the array reads fail.
			String paramvalues[] = paramLine.split(":");

			int argCount = paramvalues.length;
			paramName = paramvalues[0];
			paramType = paramvalues[1];
			paramMan = paramvalues[2];
			// Only an exact "M" counts as mandatory; any other value, such as "O", leaves the
			// toggle cleared.
			if(paramMan.compareTo("M")==0)
				isMandatory = true;

			if(argCount > 3){
				
				
				if(paramvalues[3].compareTo("LOV") == 0){
					if(paramvalues[4] != null){
						isLOV = true;
						lovstring = paramvalues[4];
					}
				}
				
				if(paramvalues[3].compareTo("QUERY") == 0){
					if(paramvalues[4] != null){
						isQuery = true;
						querystring = paramvalues[4];
					}
				}
				
				
				if(paramName == null || paramType == null){
					syntaxOK = false;
				}
				

				if (!syntaxOK) {
					throw new Exception(reg.getString("EXT.argsyntaxBad"));
				}
			}
			pDNameField.setText(paramName);
			pDTypeCombo.setSelectedItem(paramType);
			pDisParamMandatory.setSelected(isMandatory);
			if(isLOV){
				pDLovButton.setSelected(isLOV);
				pDLovField.setText(lovstring);
			}
			if(isQuery){
				pDQryButton.setSelected(isQuery);
				pDQryField.setText(querystring);
			}
			// A line without an LOV or QUERY suffix falls back to None, which also makes
			// enableTextFields clear both suggestion fields.
			if(!isLOV && !isQuery){
				pDNoneButton.setSelected(true);
			}
			enableTextFields();
		}

	}

	public void initPopupWindow() {
		setTearoffModality(true);
		initializeParamDefUI();

	}

	/**
	 * On later openings the built form is reused as is, so only the enable states of the text
	 * fields and the Apply button are refreshed.
	 */
	void initializeParamDefUI() {
		if (isFirstTimeParamPop == false) {
			enableTextFields();
			validateApplyButtons();
			return;
		}
		
		// Sets the default type before updateParamUI runs, so a loaded line can still override it.
		pDTypeCombo.setSelectedItem("String");
		
		JPanel cont = getPanel();
		cont.setPreferredSize(new Dimension(250, 300));
		// Create the action panel.
		JPanel mainPanel = new JPanel(true);
		mainPanel.setLayout(new VerticalLayout());

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new ButtonLayout(ButtonLayout.HORIZONTAL));
		buttonPanel.add(applyParamDefButton);

		JPanel dataPanel = new JPanel(new PropertyLayout());
		JLabel pDNameLabel = new JLabel(reg.getString("EXT.paramName"));
		JLabel pDTypeLabel = new JLabel(reg.getString("EXT.Type"));

		pDNameField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateApplyButtons();
			}
		});

		JPanel suggestPanel = new JPanel(new PropertyLayout());
		ButtonGroup suggestGroup = new ButtonGroup();
		pDNoneButton.setSelected(true);
		JLabel suggestListLabel = new JLabel(reg.getString("EXT.suggList"));
		
		suggestGroup.add(pDNoneButton);
		suggestGroup.add(pDLovButton);
		suggestGroup.add(pDQryButton);
		
		JLabel mandParamLabel = new JLabel(reg.getString("EXT.paramMan"));
		pDisParamMandatory.setToolTipText(reg.getString("EXT.checkMan"));

		JPanel suggRadioBtnPanel = new JPanel(new HorizontalLayout(1));
		suggRadioBtnPanel.add("left", pDNoneButton);
		suggRadioBtnPanel.add("left", pDLovButton);
		suggRadioBtnPanel.add("left", pDQryButton);
		
		JLabel pDLovLabel = new JLabel(reg.getString("EXT.lovName"));
		JLabel pDQryLabel = new JLabel(reg.getString("EXT.queryName"));

		suggestPanel.add("1.1.left.center.resizable", suggestListLabel);
		suggestPanel.add("1.2.right.center.resizable", suggRadioBtnPanel);
		suggestPanel.add("2.1.left.center.resizable", pDLovLabel);
		suggestPanel.add("2.2.right.center.resizable", pDLovField);
		suggestPanel.add("3.1.left.center.resizable", pDQryLabel);
		suggestPanel.add("3.2.right.center.resizable", pDQryField);
		
		suggestPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(reg
						.getString("EXT.suggValules")), BorderFactory
						.createEmptyBorder(1, 1, 1, 1)));

		
		JPanel paramdefPanel = new JPanel(new PropertyLayout());
		paramdefPanel.add("1.1.left.center.resizable", pDNameLabel);
		paramdefPanel.add("1.2.left.center.resizable", pDNameField);
		paramdefPanel.add("2.1.left.center.resizable", pDTypeLabel);
		paramdefPanel.add("2.2.left.center.resizable", pDTypeCombo);
		paramdefPanel.add("3.1.right.center.resizable", mandParamLabel);
		paramdefPanel.add("3.2.right.center.resizable", pDisParamMandatory);
		
		
		dataPanel.add("1.1.left.center.resizable",paramdefPanel);
		dataPanel.add("2.1.left.unbound", suggestPanel);

		JScrollPane scP = new JScrollPane(dataPanel);
		mainPanel.add("unbound.bind.center", scP);
		mainPanel.add("bottom.bind.center", buttonPanel);
		
		cont.add("Center", mainPanel);
		
		pDNoneButton.setActionCommand("None");
		pDNoneButton.addActionListener(comboRadioListener);
		pDLovButton.setActionCommand("LOV");
		pDLovButton.addActionListener(comboRadioListener);
		pDQryButton.setActionCommand("QUERY");
		pDQryButton.addActionListener(comboRadioListener);
		

		setPopupTitle(reg.getString("EXT.parmDetails"));

		setTearoffModality(true);
		// A malformed line only prints its trace, so the popup still opens with the defaults.
		try {
			updateParamUI();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cleared before the Apply listener is added; because construction never repeats, that
		// listener is registered exactly once and each click applies a single time.
		isFirstTimeParamPop = false;
		applyParamDefButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				processParamApply();
			}
		});
		enableTextFields();
		validateApplyButtons();

	}

	/**
	 * Returns 1 and shows a message when the name is empty, otherwise 0. Example: name size, type
	 * String, not mandatory, Query chosen with q1 gives "size:String:O:QUERY:q1". A selected LOV
	 * or Query whose field is empty adds no suffix. setExtDetailedPanel must have been called
	 * before a non-empty name is applied.
	 */
	protected int processParamApply() {
		
		String pDMand = "O";
		String lovString = null;
		String qryString = null;
		// the name is required
		if (pDNameField.getText().length() < 1) {
			MessageBox.post(reg.getString("EXT.nameNull"), reg
					.getString("EXT.nameNull"), MessageBox.INFORMATION);
			return 1;
		}
		
		if(pDisParamMandatory.isSelected())
			pDMand = "M";
		// The radio buttons share one ButtonGroup, so at most one of the LOV and QUERY suffixes is
		// ever appended.
		if(pDLovButton.isSelected() && pDLovField.getText().length() > 0){
			lovString = new StringBuffer("LOV:").append(pDLovField.getText()).toString();
		}
			
		if(pDQryButton.isSelected() && pDQryField.getText().length() > 0){
			qryString = new StringBuffer("QUERY:").append(pDQryField.getText()).toString();
		}
		
		String paramLine = 
				new StringBuffer(pDNameField.getText()).append(":").
				append(pDTypeCombo.getSelectedItem().toString()).append(":").
				append(pDMand).toString();
		
		if(lovString != null)
			paramLine =  new StringBuffer(paramLine).append(":").
			append(lovString).toString();
		if(qryString != null)
			paramLine =  new StringBuffer(paramLine).append(":").
			append(qryString).toString();
			
		if (updateFlag == false) {
			extDetailedPanel.addElementToParamListModel(paramLine);
		} else {
			extDetailedPanel.modElementToParamListModel(paramLine);
		}
		
		return 0;

	}

	
	public void setExtDetailedPanel(ExtensionDetailsPanel extDetailedPanel) {
		this.extDetailedPanel = extDetailedPanel;
	}

	/**
	 * While the flag is set, every later Apply modifies and every postUp reloads.
	 */
	public void setUpdate(boolean update, int index) {
		updateFlag = update;

	}
	
	/**
	 * Reloads the selected entry only in update mode, so opening for a new parameter keeps what
	 * the form last held.
	 */
	public void postUp() {
		super.postUp();
		if (updateFlag == true) {
			try {
				updateParamUI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tearoff();
	}
	
	class ComboBoxListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			enableTextFields();

		}
	}
	
	/**
	 * Enables only the field that matches the chosen radio button and empties the other; None
	 * empties both, so a stale value is never written out by processParamApply.
	 */
	private void enableTextFields(){
		if(pDNoneButton.isSelected() == true){
			pDLovField.setEnabled(false);
			pDQryField.setEnabled(false);
			pDLovField.setText("");
			pDQryField.setText("");
		}
		if(pDLovButton.isSelected() == true){
			pDLovField.setEnabled(true);
			pDQryField.setEnabled(false);
			pDQryField.setText("");
		}
		if(pDQryButton.isSelected() == true){
			pDLovField.setEnabled(false);
			pDQryField.setEnabled(true);
			pDLovField.setText("");
		}
	}
	
	

	/**
	 * Uses the trimmed name, so a name of only spaces keeps Apply disabled; it runs on every key
	 * release in the name field.
	 */
	private void validateApplyButtons() {
		if (pDNameField.getText().trim().length() > 0) {
			applyParamDefButton.setEnabled(true);
		} else {
			applyParamDefButton.setEnabled(false);
		}
	}

}
