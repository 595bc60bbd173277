/*
 * Builds a wizard step where the user types text values and collects them in an ordered list,
 * which other wizard code reads back through getValueCount and getValue. Typing a value and
 * pressing Add or Enter inserts it after the current selection, or at the end if nothing is
 * selected. Empty and duplicate entries are refused with a message. Remove deletes the selected
 * entry and is enabled only while the list holds at least one value.
 */
package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Wizard step for entering the values of a text option.
 */
public class TextOptionValuesStepPanel
	extends AbstractWizard97StepPanel
	implements ActionListener {
	protected Registry registry;
	protected JList list;
	protected DefaultListModel listModel;
	protected JTextField newText;
	protected JButton add, remove;
	
	TextOptionValuesStepPanel(AbstractWizardPanel wizardPanel) {
		super(wizardPanel);
		// The registry is assigned before create() because createControls reads every label string
		// from it.
		registry = Registry.getRegistry(this);
		create();
	}
	
	public String getCaption() {
		return registry.getString("textOptionValues.CAPTION");
	}
	
	public String getDescription() {
		return registry.getString("textOptionValues.DESC");
	}
	
	public void createControls() {
		JLabel instructions = new JLabel(registry.getString("textOptionValues.label.TEXT"));
		box.add(instructions);
		box.add(Box.createVerticalStrut(10));
		
		JLabel lbl = new JLabel(registry.getString("textOptionValues.optionValues.TEXT"));
		box.add(lbl);
		listModel = new DefaultListModel();
		list = new JList(listModel);
		// Single selection gives one index that serves as both the insertion point for Add and the
		// target for Remove.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(5);
		JScrollPane scroller = new JScrollPane(list);
		scroller.setPreferredSize(new Dimension(250, 80));
		scroller.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(scroller);
		
		box.add(Box.createVerticalStrut(10));
		box.add(new JLabel(registry.getString("textOptionValues.addLabel.TEXT")));
		Box bigLine = Box.createHorizontalBox();
		bigLine.setBorder(new EmptyBorder(5, 20, 5, 0));
		bigLine.setAlignmentX(Component.LEFT_ALIGNMENT);
		newText = new JTextField();
		// The height is capped at the preferred height so the horizontal box cannot stretch the
		// field vertically, while the width may grow to fill the line.
		newText.setMaximumSize(new Dimension(Integer.MAX_VALUE, (int)newText.getPreferredSize().getHeight()));
		newText.setAlignmentX(Component.LEFT_ALIGNMENT);
		// A JTextField fires an action event on Enter, so pressing Enter adds the value just as
		// the Add button does.
		newText.addActionListener(this);
		bigLine.add(newText);
		bigLine.add(Box.createHorizontalStrut(5));
		add = new JButton(new StringBuffer().append("     ").append(registry.getString("textOptionValues.add.TEXT")).append("     ").toString());
		add.addActionListener(this);
		bigLine.add(add);
		box.add(bigLine);
		box.add(new JLabel(registry.getString("textOptionValues.removeLabel.TEXT")));
		Box indentBox = createIndentedBox();
		indentBox.add(Box.createVerticalStrut(5));
		remove = new JButton(new StringBuffer().append("   ").append(registry.getString("textOptionValues.remove.TEXT")).append("   ").toString());
		remove.addActionListener(this);
		indentBox.add(remove);
		box.add(indentBox);
		
		// The list starts empty, so there is nothing to remove until the first value is added.
		remove.setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source == add || source == newText) {
			String newTextString = newText.getText();
			// Only the empty string is refused; text made only of spaces is accepted as a value.
			if (newTextString.length() == 0) {
				MessageBox.post(registry.getString("wizard.needValue.TEXT"), registry.getString("wizard.error.CAPTION"), MessageBox.INFORMATION);
				newText.requestFocus();
				return;
			} else { // check for already there
				// The comparison uses equals, so values differing only in case, such as "Red" and
				// "red", are both accepted.
				for (int i = 0; i < listModel.size(); i++) {
					String existingVal = (String)listModel.elementAt(i);
					if (existingVal.equals(newTextString)) {
						MessageBox.post(registry.getString("wizard.valueAlreadyExists.TEXT"), registry.getString("wizard.error.CAPTION"), MessageBox.INFORMATION);
						newText.requestFocus();
						return;
					}
				}
			}
			// Example: with 3 values and index 1 selected, the new value goes to index 2; with no
			// selection it goes to index 3, the end.
			int selectedInd = list.getSelectedIndex();
			if (selectedInd == -1) {
				selectedInd = listModel.size();
			} else {
				selectedInd++;
			}
			listModel.insertElementAt(newTextString, selectedInd);
			list.setSelectedIndex(selectedInd);
			list.ensureIndexIsVisible(selectedInd);
			remove.setEnabled(true);
			newText.setText("");
			newText.requestFocus();
		} else if (source == remove) {
			int nowSelectedInd = list.getSelectedIndex();
			if (nowSelectedInd == -1)
				return;
			
			listModel.remove(nowSelectedInd);
			
			int size = listModel.getSize();
			if (size == 0) { // nothing left to remove
				remove.setEnabled(false);
				
			} else { //good case, one or more items
				// The selection stays at the same index so the next value moves into place;
				// removing index 3 of 4 leaves size 3, so the selection steps back to index 2.
				if (nowSelectedInd == listModel.getSize()) { // just removed the last one
					nowSelectedInd--;
				}
				
				list.setSelectedIndex(nowSelectedInd);
				list.ensureIndexIsVisible(nowSelectedInd);
			}
		}
	}
	
	public int getValueCount() {
		return listModel.getSize();
	}
	
	/**
	 * The index must lie between 0 and getValueCount() - 1; otherwise DefaultListModel throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getValue(int which) {
		return (String)listModel.getElementAt(which);
	}
}
