/*
 * Lets the user build a list of numeric restrictions: a condition chosen in a combo box plus one
 * or two typed values becomes a Condition, whose toString text is shown in a JList. The list model
 * and the conditions vector are kept parallel, row i showing element i, and every add or remove
 * changes both at the same index. Condition names, and whether a condition takes a second value,
 * come from three registry arrays indexed by one condition number. Parse errors are reported
 * according to the owning wizard's number precision, and the stored conditions are read back
 * through getRestrictionCount and getRestrictionMvl.
 */
package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class NumericOptionValuesStepPanel extends AbstractWizard97StepPanel
            implements ActionListener {
    protected Registry      registry;

    protected JList                 list;
    protected DefaultListModel      listModel;

    protected JComboBox             firstCondition;
    protected JTextField            firstValue;

    protected JComboBox             secondCondition;
    protected JTextField            secondValue;

    protected JButton               add;
    protected JButton               remove;

    protected String[]              firstConditionNames;
    protected String[]              secondConditionNames;
    protected String[]              twoPartConditions;

    /**
     * The constructor casts its argument to NewOptionWizard, so it must be one; this panel uses it
     * to read the number precision.
     */
    NewOptionWizard     wizardPanel;
    /**
     * Condition objects in list order; each entry backs the list row at the same index.
     */
    Vector              conditions;

    NumericOptionValuesStepPanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);
        this.wizardPanel = (NewOptionWizard)wizardPanel;
        this.registry    = Registry.getRegistry(this);

        conditions = new Vector();

        create();
    }

    public String getCaption() {
        return registry.getString("numericOptionValues.CAPTION");
    }

    public String getDescription() {
        return registry.getString("numericOptionValues.DESC");
    }

    public void createControls() {
        box.add(new JLabel(registry.getString(
                "numericOptionValues.label.TEXT")));
        box.add(Box.createVerticalStrut(10));

        JLabel restrictionLabel = new JLabel(registry.getString(
                "numericOptionValues.optionRestrictions.TEXT"));
        box.add(restrictionLabel);

        listModel = new DefaultListModel();

        list = new JList(listModel);

        // Single selection because add inserts right after the one selected row and remove deletes
        // it.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(5);

        JScrollPane   pane = new JScrollPane(list);
        pane.setPreferredSize(new Dimension(250, 80));
        pane.setAlignmentX(Component.LEFT_ALIGNMENT);
        box.add(pane);

        box.add(Box.createVerticalStrut(10));

        JLabel addRestrictionLabel = new JLabel(registry.getString(
                "numericOptionValues.addLabel.TEXT"));
        box.add(addRestrictionLabel);

        Box addRestrictionBox = Box.createHorizontalBox();
        addRestrictionBox.setBorder(new EmptyBorder(0, 20, 0, 0));
        addRestrictionBox.setAlignmentX(Component.LEFT_ALIGNMENT);

        Box conditionBox = Box.createVerticalBox();
        conditionBox.setAlignmentX(Component.LEFT_ALIGNMENT);

        // The three arrays share one index: changeRestriction and addRestriction use the first
        // combo's index into twoPartConditions and secondCondition, so those need at least as many
        // entries as firstConditionNames.
        firstConditionNames = registry.getStringArray(
                "numericOptionValues.firstConditions.TEXT");

        secondConditionNames = registry.getStringArray(
                "numericOptionValues.secondConditions.TEXT");

        twoPartConditions = registry.getStringArray(
                "numericOptionValues.twoPartConditions.TEXT");

        firstCondition = new JComboBox(firstConditionNames);
        firstCondition.addActionListener(this);
        // Unbounded width with the preferred height lets the box layout stretch the control across
        // the row without making it taller.
        firstCondition.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                (int)firstCondition.getPreferredSize().getHeight()));
        conditionBox.add(firstCondition);
        conditionBox.add(Box.createVerticalStrut(5));

        secondCondition = new JComboBox(secondConditionNames);
        // Events from secondCondition match no branch in actionPerformed and are ignored; its
        // selection is driven from firstCondition.
        secondCondition.addActionListener(this);
        secondCondition.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                (int)secondCondition.getPreferredSize().getHeight()));
        conditionBox.add(secondCondition);
        addRestrictionBox.add(conditionBox);

        Box valueBox = Box.createVerticalBox();
        valueBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        valueBox.setBorder(new EmptyBorder(5, 5, 5, 5));

        firstValue = new JTextField();
        // Pressing Enter in either value field adds the restriction, the same as clicking add.
        firstValue.addActionListener(this);
        firstValue.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                (int)firstValue.getPreferredSize().getHeight()));
        firstValue.setAlignmentX(Component.LEFT_ALIGNMENT);
        valueBox.add(firstValue);
        valueBox.add(Box.createVerticalStrut(5));

        secondValue = new JTextField();
        secondValue.addActionListener(this);
        secondValue.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                (int)secondValue.getPreferredSize().getHeight()));
        secondValue.setAlignmentX(Component.LEFT_ALIGNMENT);
        valueBox.add(secondValue);
        addRestrictionBox.add(valueBox);

        Box buttonBox = Box.createVerticalBox();
        buttonBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        JLabel tmp1 = new JLabel(
            "  " + registry.getString("numericOptionValues.and.TEXT"));
        buttonBox.add(tmp1);
        buttonBox.add(Box.createVerticalStrut(5));

        add = new JButton(
            "     " + registry.getString("numericOptionValues.add.TEXT") +
            "     ");
        add.addActionListener(this);
        buttonBox.add(add);
        addRestrictionBox.add(buttonBox);

        box.add(addRestrictionBox);

        JLabel removeRestrictionLabel = new JLabel(registry.getString(
                "numericOptionValues.removeLabel.TEXT"));
        box.add(removeRestrictionLabel);

        Box removeRestrictionBox = createIndentedBox();
        removeRestrictionBox.add(Box.createVerticalStrut(5));

        remove = new JButton(
            "   " + registry.getString("numericOptionValues.remove.TEXT") +
            "   ");
        remove.addActionListener(this);
        removeRestrictionBox.add(remove);

        box.add(removeRestrictionBox);

        // Starts on the first condition; the second row is then disabled explicitly, the same
        // state changeRestriction gives a one-value condition, and remove stays off until a row
        // exists.
        firstCondition.setSelectedIndex(0);

        secondCondition.setEnabled(false);
        secondValue.setEnabled(false);
        // Borrowing the button's background makes the disabled field look greyed;
        // changeRestriction restores the text-field background when the field is enabled again.
        secondValue.setBackground(remove.getBackground());

        remove.setEnabled(false);
    }

    /**
     * Dispatches by event source: a condition change updates the second-value controls, add or
     * Enter in a value field adds a row, remove deletes the selected row.
     */
    public void actionPerformed(ActionEvent e) {
        Object    source;

        source = e.getSource();

        if (source == firstCondition)
            changeRestriction();
        else if (source == add ||
                 source == firstValue ||
                 source == secondValue)
            addRestriction();
        else if (source == remove)
            removeRestriction();
        return;
    }

    protected void changeRestriction() {
        int    index;

        index = firstCondition.getSelectedIndex();

        // Keeps the second combo on the same entry as the first so it shows the matching
        // second-part name; it stays disabled in both branches, and only secondValue is toggled.
        secondCondition.setSelectedIndex(index);

        // A twoPartConditions entry equal to "no" in any letter case marks a one-value condition,
        // so the second field is emptied and disabled. For example, with entries {"no", "yes"},
        // index 0 disables secondValue and index 1 enables it.
        if (index == -1 || twoPartConditions[index].equalsIgnoreCase("no")) {
            secondValue.setText("");

            secondCondition.setEnabled(false);
            secondValue.setEnabled(false);
            secondValue.setBackground(remove.getBackground());
        }
        else {
            secondCondition.setEnabled(false);
            secondValue.setEnabled(true);
            secondValue.setBackground(firstValue.getBackground());
        }

        return;
    }

    protected void addRestriction() {
        int               numberPrecision;
        Condition         restriction;
        String            result;
        int               index, i;

        // Precision is used here only to choose the error message when parsing fails.
        numberPrecision = wizardPanel.getNumberPrecision();

        index = firstCondition.getSelectedIndex();

        if (index == -1)
            return;

        restriction = new Condition(this);
        restriction.type = index;
        try {
            // Any NumberFormatException from the set calls lands in the catch below, which reports
            // it and returns before anything is inserted.
            restriction.setFirstValue(firstValue.getText());

            if (isTwoPartCondition(index)) {
                restriction.setSecondValue(secondValue.getText());

                // Two-part values are stored in ascending order: entering 10 and then 2 leaves
                // first = 2 and second = 10.
                if (restriction.first > restriction.second) {
                    float    tmp;

                    tmp = restriction.first;
                    restriction.first = restriction.second;
                    restriction.second = tmp;
                }
            }
        }
        catch (NumberFormatException e) {
            // The message depends on precision: the integer text for TYPE_INTEGER, the real text
            // for anything else.
            if (numberPrecision == NumberPrecisionStepPanel.TYPE_INTEGER) {
                MessageBox.post(
                        registry.getString("wizard.badInteger.TEXT"),
                        registry.getString("wizard.error.CAPTION"),
                        MessageBox.INFORMATION);
            }
            else {
                MessageBox.post(
                        registry.getString("wizard.badReal.TEXT"),
                        registry.getString("wizard.error.CAPTION"),
                        MessageBox.INFORMATION);
            }

            return;
        }

        result = restriction.toString();

        // Duplicates are found by comparing display strings, not Condition objects; on a match
        // nothing is added and focus returns to the condition box.
        for (i = 0; i < listModel.size(); i++) {
            if (((String)listModel.elementAt(i)).equals(result)) {
                MessageBox.post(
                    registry.getString("wizard.valueAlreadyExists.TEXT"),
                    registry.getString("wizard.error.CAPTION"),
                    MessageBox.INFORMATION);
                firstCondition.requestFocus();
                return;
            }
        }

        // The new row goes right after the selected one, or at the end when none is selected: with
        // 3 rows and row 0 selected it lands at index 1; with no selection it lands at index 3.
        index = list.getSelectedIndex();
        if (index == -1)
            index = listModel.size();
        else
            index++;

        listModel.insertElementAt(result, index);
        conditions.insertElementAt(restriction, index);

        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);

        remove.setEnabled(true);

        // Both fields are cleared for the next entry while the chosen condition stays selected.
        firstValue.setText("");
        secondValue.setText("");

        firstCondition.requestFocus();

        return;
    }

    protected void removeRestriction() {
        int             index;

        index = list.getSelectedIndex();

        if (index == -1)
            return;

        // Removed from both collections at the same index to keep them aligned.
        listModel.remove(index);
        conditions.remove(index);

        if (listModel.getSize() == 0)
            remove.setEnabled(false);
        else {
            // Selection moves to the row that took the removed one's place, or back one when the
            // last row was removed: removing index 2 of 3 leaves 2 rows and selects index 1.
            if (index == listModel.getSize())
                index--;

            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }

        return;
    }

    /**
     * Rebuilds each row's text from its Condition when the panel is shown, so the list follows the
     * current toString output; hiding the panel changes nothing. Relies on listModel holding at
     * least as many rows as conditions.
     */
    public void setPanelDisplay(boolean display) {
        int             i;

        if (display) {
            for (i = 0; i < conditions.size(); i++)
                listModel.set(i, conditions.elementAt(i).toString());
        }

        return;
    }

    public int getConditionCount() {
        return firstConditionNames.length;
    }

    public String getFirstConditionName(int condition) {
        return firstConditionNames[condition];
    }

    public String getSecondConditionName(int condition) {
        return secondConditionNames[condition];
    }

    /**
     * True for any entry other than "no" in any letter case, not only for "yes".
     */
    public boolean isTwoPartCondition(int condition) {
        return !(twoPartConditions[condition].equalsIgnoreCase("no"));
    }

    public int getNumberPrecision() {
        return wizardPanel.getNumberPrecision();
    }

    public int getRestrictionCount() {
        return conditions.size();
    }

    /**
     * restrictionNumber must lie between 0 and getRestrictionCount() - 1; the caller's name arrays
     * are passed straight through to Condition.getMvl.
     */
    public String getRestrictionMvl(int restrictionNumber,
                    String[] firstConditions, String[] secondConditions) {
        return ((Condition)conditions.elementAt(restrictionNumber)).
                        getMvl(firstConditions, secondConditions);
    }
}
