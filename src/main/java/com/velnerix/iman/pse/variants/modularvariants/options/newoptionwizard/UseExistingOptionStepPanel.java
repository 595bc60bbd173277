/*
 * Searches the session for Items whose name matches the entered module name and collects each
 * match's visible options into optionList. The list is sorted and shown in a read-only
 * three-column table. The search runs as an operation queued on the session, and it disables the
 * inputs while it runs. Table rows are added in optionList order, so the getSelected accessors use
 * the selected row as an index into optionList. When nothing matches, a placeholder row is shown
 * while optionList stays empty, and both the selection listener and validateEntries keep Next
 * disabled in that case.
 */
package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Wizard step for choosing an existing option of a module found by name.
 */
public class UseExistingOptionStepPanel
	extends AbstractWizard97StepPanel
	implements ActionListener {
	protected Registry registry;
	protected JTextField moduleName;
	protected JTable table;
	protected JButton searchNow;
	protected NewOptionWizard wizardPanel;
	protected ExistingTableModel model;
	protected ArrayList optionList;
	protected String[] typeNames;
	
	UseExistingOptionStepPanel(AbstractWizardPanel wizardPanel) {
		super(wizardPanel);
		// The cast throws ClassCastException unless the wizard passed in is a NewOptionWizard,
		// whose session, window and Next button this step uses.
		this.wizardPanel = (NewOptionWizard)wizardPanel;
		registry = Registry.getRegistry(this);
		optionList = new ArrayList();
		// Type names are loaded before create() and are indexed by an option's value type to fill
		// the Type column.
		typeNames = registry.getStringArray("useGlobalOptionType.typeNames.TEXT");
		create();
	}
	
	public String getCaption() {
		return registry.getString("useExistingOptionType.CAPTION");
	}
	
	public String getDescription() {
		return registry.getString("useExistingOptionType.DESC");
	}
	
	public void createControls() {
		JLabel instructions = new JLabel(registry.getString("useExistingOptionType.label.TEXT"));
		box.add(instructions);
		box.add(createVerticalStrut());
		
		Box indentBox = createIndentedBox();
		box.add(indentBox);
		
		JLabel modNameLabel = new JLabel(registry.getString("useExistingOptionType.moduleName.TEXT"));
		indentBox.add(modNameLabel);
		Box bigLine = Box.createHorizontalBox();
		indentBox.add(bigLine);
		bigLine.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		moduleName = new JTextField();
		moduleName.setMaximumSize(new Dimension(Integer.MAX_VALUE, (int)moduleName.getPreferredSize().getHeight()));
		moduleName.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Pressing Enter in the module name field starts a search, just as the Search Now button
		// does.
		moduleName.addActionListener(this);
		bigLine.add(moduleName);
		
		searchNow = new JButton(new StringBuffer().append("   ").append(registry.getString("useExistingOptionType.searchNow.TEXT")).append("   ").toString());
		searchNow.addActionListener(this);
		bigLine.add(searchNow);
		
		box.add(createVerticalStrut());
		indentBox = createIndentedBox();
		box.add(indentBox);
		
		JLabel matches = new JLabel(registry.getString("useExistingOptionType.matchingOptions.TEXT"));
		indentBox.add(matches);
		
		model = new ExistingTableModel();
		model.addColumn(registry.getString("useGlobalOptionType.module.TEXT"));
		model.addColumn(registry.getString("useGlobalOptionType.option.TEXT"));
		model.addColumn(registry.getString("useGlobalOptionType.type.TEXT"));
		
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent lse) {
					// Intermediate events during a drag are ignored; only the final selection
					// updates the Next button.
					if (lse.getValueIsAdjusting()) {
						return;
					}
					ListSelectionModel lsm = (ListSelectionModel)lse.getSource();
					boolean enabled = true;
					// Next is enabled only when a row is selected and real options exist, so
					// selecting the placeholder row leaves it disabled.
					if (lsm.getMinSelectionIndex() == -1 || optionList.size() == 0)
						enabled = false;
					
					wizardPanel.getNextButton().setEnabled(enabled);
				}
			}
		);
		JScrollPane scroller = new JScrollPane(table);
		scroller.setAlignmentX(Component.LEFT_ALIGNMENT);
		indentBox.add(scroller);
		// The viewport takes the table's background so the empty area below the rows matches the
		// table.
		scroller.getViewport().setBackground(table.getBackground());
		
		box.add(createVerticalStrut());
	}
	
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == searchNow || ae.getSource() == moduleName) {
			try {
				// populateTable only queues the search, so this catch covers failures while
				// queuing, such as a null session; errors during the search are handled inside the
				// operation.
				populateTable();
			} catch (Exception e) {
				MessageBox.post(e);
			}
		}
	}
	
	/**
	* Queue an operation that finds the modules matching the entered name and lists their visible options.
	*/
	public void populateTable() throws NullPointerException {
		AbstractAIFOperation op = new AbstractAIFOperation() {
				public void executeOperation() {
					// The model and optionList are cleared together so that row i keeps matching
					// list entry i.
					model.setNumRows(0);
					optionList.clear();
					moduleName.setEnabled(false);
					searchNow.setEnabled(false);
					table.setEnabled(false);
					
					try {
						IMANSession session = (IMANSession)wizardPanel.getSession();
						IMANComponentBOMWindow window = wizardPanel.getWindow();
						// A missing session or window is turned into a NullPointerException that
						// is caught below, so the search is skipped but the placeholder row is
						// still shown and the controls are re-enabled.
						if ((session == null) || (window == null))
							throw new NullPointerException();
						IMANClassService classService =
							((IMANSession)wizardPanel.getSession()).getClassService();
						IMANVariantService variantService = session.getVariantService();
						// Queries class Item, with the text typed in the module name field as the
						// object_name criterion.
						IMANComponent[] itemRevs = classService.findByClassMulti("Item",
							new String[] {"object_name", "item_id"},
							new String[] {UseExistingOptionStepPanel.this.moduleName.getText(),
						""});
						if (itemRevs.length > 0) {
							for (int i = 0; i < itemRevs.length; i++) {
								addModuleOptionsToList(itemRevs[i], variantService, window);
							}
						}
					} catch (IMANException e) {
						// After an error, any options collected before it are still sorted and
						// listed.
						MessageBox.post(e);
					} catch (NullPointerException e) { // didn't have session or window, do nothing
					}
					
					// The sort uses OptionLine.compareTo, ordering by real module name and then
					// option name, ignoring case.
					Collections.sort(optionList);
					
					for (int i = 0; i < optionList.size(); i++) {
						OptionLine ov = (OptionLine)optionList.get(i);
						// Because the model was cleared, useRow always equals i, which keeps the
						// rows aligned with optionList.
						model.addRow((Object[])null);
						int useRow = model.getRowCount() - 1;
						model.setValueAt(ov.getDisplayModuleName(), useRow, 0);
						model.setValueAt(ov.getDisplayOptionName(), useRow, 1);
						int valType = ov.getValueType();
						// A value type outside the typeNames range leaves the Type cell blank
						// instead of throwing.
						if (valType >= 0 && valType < typeNames.length) {
							model.setValueAt(typeNames[valType], useRow, 2);
						}
					}
					
					// The placeholder row has no entry in optionList, so the size checks elsewhere
					// keep it from being chosen.
					if (model.getRowCount() == 0) {
						model.addRow((Object[])null);
						model.setValueAt("(No matches found)", 0, 0);
						model.setValueAt("", 0, 1);
						model.setValueAt("", 0, 2);
					}
					
					// The inputs are re-enabled after the search finishes or after an IMAN or
					// null-pointer error is caught.
					moduleName.setEnabled(true);
					searchNow.setEnabled(true);
					table.setEnabled(true);
				}
			};
		wizardPanel.getSession().queueOperation(op);
	}
	
	/**
	* add this module's options to the list structure.
	*/
	protected void addModuleOptionsToList(IMANComponent module, IMANVariantService variantService,
		IMANComponentBOMWindow window) {
		try {
			// Options are listed within the wizard's BOM window by the module's item_id and come
			// back as integer ids, which describeOption resolves one at a time.
			int[] options =
				variantService.listModuleOptions(window, module.getProperty("item_id"));
			for (int i = 0; i < options.length; i++) {
				try {
				IMANVariantService.OveOption opt =
					variantService.describeOption(options[i]);
				// Options whose visibility is not 0 are skipped and never reach the table.
				if (opt.visibility != 0)
					continue;
				
				// The display name comes from object_string; if it is null, OptionLine falls back
				// to the option's own module name.
				String modName = module.getProperty("object_string");
				optionList.add(new OptionLine(modName, variantService, opt, options[i]));
				} catch (Exception e) {
					// an option that cannot be read is left out; the rest are still listed
				}
			}
		} catch (Exception e) {
			// options that cannot be read are left out
		}
	}
	
	public void validateEntries() {
		// This only ever disables Next; the selection listener is what enables it again.
		if ((table.getSelectionModel().getMinSelectionIndex() == -1) || (optionList.size() == 0)) {
			wizardPanel.getNextButton().setEnabled(false);
		}
	}
	
	public int getSelectedOptionValueType() {
		if (table.getSelectedRow() == -1)
			return 0;
		
		// With no selection these accessors return 0 or null; otherwise the selected row indexes
		// optionList directly.
		OptionLine line = (OptionLine)optionList.get(table.getSelectedRow());
		return line.getValueType();
	}
	
	/**
	 * Returns 0 when no row is selected, or when the option has no allowed-values data.
	 */
	public int getSelectedOptionAllowedValueStringCount() {
		if (table.getSelectedRow() == -1)
			return 0;
		OptionLine line = (OptionLine)optionList.get(table.getSelectedRow());
		return line.getAllowedValueStringCount();
	}
	
	public String getSelectedOptionAllowedValueString(int which) {
		if (table.getSelectedRow() == -1)
			return null;
		OptionLine line = (OptionLine)optionList.get(table.getSelectedRow());
		return line.getAllowedValueString(which);
	}
	
	public String getSelectedOptionDefaultValueString() {
		if (table.getSelectedRow() == -1)
			return null;
		OptionLine line = (OptionLine)optionList.get(table.getSelectedRow());
		return line.getDefaultValueString();
	}
	
	/**
	 * The base names come from the option itself, while the displayed module name may be the
	 * item's object_string.
	 */
	public String getSelectedBaseModuleName() {
		if (table.getSelectedRow() == -1)
			return null;
		OptionLine line = (OptionLine)optionList.get(table.getSelectedRow());
		return line.getRealModuleName();
	}
	
	public String getSelectedBaseOptionName() {
		if (table.getSelectedRow() == -1)
			return null;
		OptionLine line = (OptionLine)optionList.get(table.getSelectedRow());
		return line.getRealOptionName();
	}
	
	static class ExistingTableModel extends DefaultTableModel {
		public ExistingTableModel() {
			super();
		}
		
		/**
		 Make the cells uneditable
		 */
		public boolean isCellEditable(int row, int col) { // all cells are non editable
			return false;
		}
	}
	
	/**
	 * Pairs the names shown in the table with the option details loaded through
	 * UseGlobalOptionStepPanel.OveGlobalOption.
	 */
	static class OptionLine implements Comparable {
		protected String moduleName, optionName;
		protected UseGlobalOptionStepPanel.OveGlobalOption oveOption;
		
		OptionLine(String moduleName, IMANVariantService variantService, IMANVariantService.OveOption opt, int id) {
			this.moduleName = moduleName;
			oveOption = new UseGlobalOptionStepPanel.OveGlobalOption(variantService, opt, id);
			if (this.moduleName == null)
				this.moduleName = oveOption.getModuleName();
			optionName = oveOption.getOptionName();
		}
		
		public String getDisplayModuleName() {
			return moduleName;
		}
		
		public String getDisplayOptionName() {
			return optionName;
		}
		
		public int getValueType() {
			return oveOption.getValueType();
		}
		
		public int getAllowedValueStringCount() {
			UseGlobalOptionStepPanel.AllowedValsAndDefault avd = oveOption.getAllowedValsAndDefault();
			if (avd == null) {
				return 0;
			}
			return avd.getAllowedValueStringCount();
		}
		
		public String getAllowedValueString(int which) {
			UseGlobalOptionStepPanel.AllowedValsAndDefault avd = oveOption.getAllowedValsAndDefault();
			if (avd == null) {
				return null;
			}
			return avd.getAllowedValueString(which);
		}
		
		public String getDefaultValueString() {
			UseGlobalOptionStepPanel.AllowedValsAndDefault avd = oveOption.getAllowedValsAndDefault();
			if (avd == null) {
				return null;
			}
			return avd.getDefaultValueString();
		}
		
		public String getRealModuleName() {
			return oveOption.getModuleName();
		}
		
		public String getRealOptionName() {
			return oveOption.getOptionName();
		}
		
		/**
		 * Orders by real module name, then by option name, ignoring case; for example "Engine"/"b"
		 * sorts before "engine"/"C". Because the table shows the display module name, that column
		 * may not look sorted.
		 */
		public int compareTo(Object obj) {
			OptionLine ovl = (OptionLine)obj;
			int comp = getRealModuleName().compareToIgnoreCase(ovl.getRealModuleName());
			if (comp == 0)
				comp = optionName.compareToIgnoreCase(ovl.optionName);
			return comp;
		}
	}
}
