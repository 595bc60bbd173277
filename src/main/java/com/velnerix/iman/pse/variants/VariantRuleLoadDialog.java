package com.velnerix.iman.pse.variants;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANComponentVariantRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.InterfacePSEValid;
import com.velnerix.iman.pse.common.InterfaceSortDataModel;
import com.velnerix.iman.pse.common.PSEItemPanel;
import com.velnerix.iman.pse.common.SortModel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog for picking a saved variant rule. Callers read the result through getSelectedVarRule(),
 * which is null after Cancel or closing the window, and through isOverrideLoadingVarRule().
 */
public class VariantRuleLoadDialog extends AbstractAIFDialog implements InterfacePSEValid, ActionListener, ListSelectionListener, FocusListener {
	
	private JButton okBtn, cancelBtn;
	private JRadioButton overrideBtn;
	private JRadioButton updateBtn;
	private JTextField ruleField;
	private PSEItemPanel itemPanel;
	private IMANComponentBOMWindow bomWindow;
	private IMANComponentItemRevision itemRev;
	private IMANComponentVariantRuleType varRuleType;

	//diag response
	private IMANComponent selectedVarRule = null;
	
	//variant rules data
	private SavedVarRule[] savedVarRules;	// Holds list of variant rules.
	private SortModel sortModel;
	private JTable savedVarRuleTextTable; // Displays the configuration parameters for the selected variant rule.
	private Hashtable hashedSavedVarRulesText; // Holds the configuration parameters of all variant rules.

	// Contains the names of the variant rules.
	private JList savedVarRuleList = new JList(new DefaultListModel());
	
	private LocalTableModel loadDataModel;
	private String[] columnNames = {"Item", "Option", "Description", "Value"};

	private boolean overrideLoad = true;
	
	private Registry reg;
	private Timer timer = null;
	private static final int SELECTIONDELAY = 333;
	
	/**
	 * This is a Dialog for loading Variant Rules.
	 * @param frame the parent application frame
	 * @param varRuleComp the IMANComponentVariantRule
	 * @param itemRev the item revision to load any stored variant rules from.
	 * @param bWindowLine the bomwindow line comp in the tree table model
	 */
	public VariantRuleLoadDialog(Frame frame, IMANComponentVariantRule varRuleComp, IMANComponentItemRevision itemRev, IMANComponentBOMWindow bWindowLine) {
		super(frame);
		this.itemRev = itemRev;
		bomWindow = bWindowLine;
		try {
			// varRuleType is needed later to list rules and fetch their text. If this call throws,
			// createDialog() never runs and the dialog has no content.
			varRuleType = (IMANComponentVariantRuleType) varRuleComp.getTypeComponent();
			createDialog();
			if (itemRev != null) {
				itemPanel.setItem(itemRev.getItem());
				itemPanel.setItemRev(itemRev);
			}
            // Closing the window clears the selection, so the caller sees the same null result as
            // after Cancel.
            addWindowListener(new WindowAdapter() {
                       public void windowClosing(WindowEvent e) {
                    	selectedVarRule = null;
                        super.windowClosing(e);
                }
            });
		} catch (IMANException e){
			MessageBox.post(e);
		}
	}

	/**
	 * Creates the components within the dialog.
	 */
	public void createDialog() {
		reg = Registry.getRegistry(this);
		this.setTitle(reg.getString("varRuleLoad.title"));

		hashedSavedVarRulesText = new Hashtable();

		loadDataModel = new LocalTableModel();
		loadDataModel.setColumnIdentifiers(columnNames);

		// This panel holds the varRule ID textfield and the OpenByNameButton.

    this.getContentPane().setLayout(new VerticalLayout(5, 5, 5, 5, 5));    
		JPanel rulePanel = new JPanel(new HorizontalLayout());

		ruleField = new JTextField(30);
		ruleField.setEnabled(false);
		rulePanel.add("left", ruleField);

		// bomWindow must be non-null here; its session drives both the search button and the item
		// panel.
		OpenByNameButton varRuleButton = new OpenByNameButton(bomWindow.getIMANSession(), "VariantRule", "object_name");
		varRuleButton.setSuggestedVerticalAlignment(2);
		varRuleButton.setSuggestedHorizontalAlignment(SwingConstants.LEFT);

		rulePanel.add("left", varRuleButton);

		varRuleButton.addSelectComponentListener(new SelectComponentListener() {
			public void processSelectComponent(SelectComponentEvent e) {
				// A rule chosen by name takes precedence. Clearing the list selection restarts the
				// timer, but the timer then finds index -1 and leaves this choice alone.
				selectedVarRule = (IMANComponent) e.getComponent();
				try {
					getDetails(selectedVarRule.getProperty("object_name"), selectedVarRule);
					savedVarRuleList.clearSelection();
				}
				catch (Exception exp) {
					MessageBox.post(exp);
				}
			}
		});

		itemPanel = new PSEItemPanel(bomWindow.getIMANSession(), reg.getString("varRuleLoad.search"), false, true);
		itemPanel.setCallback(this);

		getContentPane().add("top", itemPanel);
		getContentPane().add("top", rulePanel);

		// Debounces list selection. Details are fetched only once the selection has stayed
		// unchanged for SELECTIONDELAY ms, so stepping through rows with the arrow keys does not
		// query every rule. The list index is used directly on savedVarRules, which relies on the
		// list being filled in array order.
		timer = new Timer(SELECTIONDELAY, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    int current = savedVarRuleList.getSelectedIndex();
			    if(current != -1) {
		            String theName = (String)savedVarRuleList.getSelectedValue();
		            selectedVarRule = savedVarRules[current].theComponent;
		            getDetails(theName, selectedVarRule);
			    }
			}
		});
		
		// One-shot. Each selection change restarts the countdown rather than queueing another
		// fetch.
		timer.setRepeats(false);

		// Add panel for list of saved variant rules.
		savedVarRuleList.setVisibleRowCount(4);
		savedVarRuleList.addListSelectionListener(this);
		// Handles selection of single elements only.
		savedVarRuleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The model is new and empty at this point, so this never selects anything. The list is
		// filled later by validCallback().
		if(savedVarRuleList.getModel().getSize() > 0)
			savedVarRuleList.setSelectedIndex(0);
		JScrollPane scroller = new JScrollPane(savedVarRuleList);
		getContentPane().add("unbound", scroller);

		// Add panel to display the configuration parameters for the selected variant rule.
                savedVarRuleTextTable = new JTable();
		savedVarRuleTextTable.setModel(loadDataModel);
		JScrollPane scroller2 = new JScrollPane(savedVarRuleTextTable);
		// A preferred width of 0 leaves the width to the layout and fixes only the height at 100.
		scroller2.setPreferredSize(new Dimension(0, 100));
		getContentPane().add("unbound", scroller2);

		// Activate sort model on the table.
        sortModel = new SortModel(this, savedVarRuleTextTable, 0);
        // Must be set before the table first paints, because LocalTableModel.getValueAt
        // dereferences sortModel.
        loadDataModel.setSortModel(sortModel);

		JPanel varRuleLoadTypePanel = new JPanel(new HorizontalLayout());
		varRuleLoadTypePanel.add("left", new JLabel(reg.getString("varRuleLoad.Type")));
		overrideBtn = new JRadioButton(reg.getString("varRuleLoad.Override"), true);
		varRuleLoadTypePanel.add("left", overrideBtn);
		updateBtn = new JRadioButton(reg.getString("varRuleLoad.Update"), false);
		varRuleLoadTypePanel.add("left", updateBtn);
		ButtonGroup rdGroup = new ButtonGroup();
		rdGroup.add(overrideBtn);
		rdGroup.add(updateBtn);

		// Button panel.
		JPanel okCancelPanel = new JPanel();
		okCancelPanel.setLayout(new ButtonLayout());

		okBtn = new JButton(reg.getString("ok"));
		okBtn.setActionCommand("ok");
		okBtn.setEnabled(true);
		okBtn.addActionListener(this);
		okCancelPanel.add(okBtn);
		cancelBtn = new JButton(reg.getString("cancel"));
		cancelBtn.setActionCommand("cancel");
		cancelBtn.setEnabled(true);
		cancelBtn.addActionListener(this);
		okCancelPanel.add(cancelBtn);
		
		JPanel superPanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
		superPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		superPanel.add("bottom", okCancelPanel);
		getContentPane().add("bottom", superPanel);
		getContentPane().add("bottom", varRuleLoadTypePanel);
		this.addFocusListener(this);
	}
	
	/**
	 * Prefers the revision currently shown in the item panel. Falls back to the constructor's
	 * revision while the panel does not yet exist.
	 */
	private IMANComponentItemRevision getCurrentRevision(){
		if (itemPanel != null)
			itemRev = itemPanel.getItemRev();

		return itemRev;
	}

	/**
	 * Loads all the saved variant rules in the itemRevision and populates the list.
	 */
	private void loadSavedRules(){
		try {
			// Fill the list with the variant rule IDs
			IMANComponentItemRevision itemRev = getCurrentRevision();
			if (itemRev != null){
				IMANComponent[] varRules = varRuleType.listVRules(itemRev);
				savedVarRules = new SavedVarRule[varRules.length];

				for(int i = 0; i < varRules.length; i++) {
					savedVarRules[i] = new SavedVarRule();
					savedVarRules[i].theComponent = varRules[i];
					savedVarRules[i].theName = savedVarRules[i].theComponent.getProperty("object_name");
				}
				// Sorting by name keeps list row i and savedVarRules[i] aligned, since the list is
				// then filled in the same order. The ordering is String.compareTo, which is
				// case-sensitive.
				Arrays.sort(savedVarRules);
				for (int i = 0; i < savedVarRules.length; i++)
					((DefaultListModel)savedVarRuleList.getModel()).addElement(savedVarRules[i].theName);
			}
		} catch (Exception e){
			MessageBox.post(e);
		}
	}

	/**
	 * Remove any records from the list and the table.
	 */
	private void removeRows(){
		((DefaultListModel)savedVarRuleList.getModel()).removeAllElements();
		// Clears the visible state and the selection. The text cache is kept.
		selectedVarRule = null;
		loadDataModel.setRowCount(0);
		ruleField.setText("");
	}

	/**
	 * Called by the item panel once a valid item is entered. The list is rebuilt for the newly
	 * chosen revision.
	 */
	public void validCallback() {
		removeRows();
		loadSavedRules();
		okBtn.setEnabled(true);
		cancelBtn.setEnabled(true);
		getRootPane().setDefaultButton(okBtn);
		okBtn.requestFocus();
	}

	/**
	 * With an invalid item only Cancel is usable, so it becomes the Enter-key default.
	 */
	public void invalidCallback() {
		okBtn.setEnabled(false);
		cancelBtn.setEnabled(true);
		getRootPane().setDefaultButton(cancelBtn);
	}

	/**
	 * Gets the IMANComponentVariantRule that was selected.
	 */
	public IMANComponent getSelectedVarRule() {
		return selectedVarRule;
	}

	/**
	 * Are we over-riding the config using the saved config?
	 */
	public boolean isOverrideLoadingVarRule() {
		return overrideLoad;
	}

	public void focusGained(FocusEvent event) {
		savedVarRuleList.requestFocus();
	}

	public void focusLost(FocusEvent event) {
		// Do nothing.
	}

	/**
	 * Performs the corresponding action when a button is pressed.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		boolean pending = timer.isRunning();
		timer.stop();

		if (cmd.equals("ok")) {
			int current = savedVarRuleList.getSelectedIndex();
			if (pending && current != -1)
				selectedVarRule = savedVarRules[current].theComponent;
			// The load mode is read only on OK. After Cancel it keeps its previous value, which
			// starts as true.
			overrideLoad = overrideBtn.isSelected();
		} else if (cmd.equals("cancel")) {
			selectedVarRule = null;
		}

		// Both buttons close the dialog. The result is whatever the fields hold at this moment.
		disposeDialog();
	}
	
	/**
	 * Updates the description table with the currently selected saved variant rule.
	 */
	public void getDetails(String selName, IMANComponent savedRuleComp){
		IMANComponentVariantRuleType.VRuleText vRuleText = null;

		// The table is cleared first. If the fetch below fails, it stays empty and the method
		// returns before ruleField is updated.
		loadDataModel.setNumRows(0);

		// Rule text is cached per component for the dialog's lifetime, so reselecting a rule, even
		// after the revision changes, does not query again.
		if (hashedSavedVarRulesText.containsKey(savedRuleComp))
			vRuleText = (IMANComponentVariantRuleType.VRuleText) hashedSavedVarRulesText.get(savedRuleComp);
		else {
			try {
				vRuleText = varRuleType.askVRuleText(savedRuleComp, bomWindow);
			} catch (Exception ie) {
				MessageBox.post(ie);
				return;
			}
			hashedSavedVarRulesText.put(savedRuleComp, vRuleText);
		}

		// items, options, descriptions and values are parallel arrays. items.length sets the row
		// count.
		for (int i = 0; i < vRuleText.items.length; i++)
			loadDataModel.insertRow(i, new String[]{vRuleText.items[i], vRuleText.options[i],
					vRuleText.descriptions[i], vRuleText.values[i]});
		ruleField.setText(selName);
		loadDataModel.fireTableDataChanged();
	}

	/**
	 * When you select a new variant rule, update the description table accordingly.
	 */
	public void valueChanged(ListSelectionEvent event) {
		// Restarting on every change means only the last selection in a quick burst is loaded.
		timer.restart();
	}

	/**
	 *  Displays the dialog.
	 */
	public void run() {
		this.pack();
		this.validate();
		centerToScreen();
		savedVarRuleList.requestFocus();
		this.setVisible(true);
		savedVarRuleList.requestFocus();
		
	}

	/**
	 * This class is used to transfer data between the IMANComponentVariantRule and the list item.
	 * It also helps to perform ordering.
	 */
	private class SavedVarRule implements Comparable {

		protected IMANComponent theComponent;
		protected String theName;

		/**
		 * Compares the names of two SavedVarRule data objects.
		 * @param t  an SavedVarRule data object
		 * @return integer
		 */
		public int compareTo(Object t) {
			String theOtherName = ((SavedVarRule)t).theName;
			return theName.compareTo(theOtherName);
		}
	}

	/**
	 * Read-only table model whose rows are seen through the sort model. getValueAt maps a view row
	 * to the stored row. getCompareValueAt reads stored rows directly, so the sorter compares raw
	 * data.
	 */
	class LocalTableModel extends DefaultTableModel implements InterfaceSortDataModel {
        SortModel sortModel;	
		public LocalTableModel() {
		      super();
		}
	    public boolean isCellEditable(final int row, final int column) {		     
	            return false; 	    	 
	    }
	    public void setSortModel(SortModel model) {
	        sortModel = model;		
	    }		
	    public Object getValueAt(int arg0, int arg1) {
	        return super.getValueAt(sortModel.getModelRow(arg0), arg1);
	    }		
	    public Object getCompareValueAt(int row, int column) {
	        return super.getValueAt(row, column);
	    }
	}
}
