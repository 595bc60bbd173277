/*
 * Edits a note type in a Swing form: its name, a required description, a default value and,
 * optionally, an attached list of values (LOV) whose entries are edited in a list panel. Two radio
 * buttons switch between a free-text default and list mode, and addLovPanel builds the list panel
 * only once list mode is first needed. loadData fills the form from a server component, and
 * createType or saveType write it back, creating, updating or detaching the LOV as the radio
 * choice and hasLovFlag decide. The add, remove, move and sort helpers all work on valueListModel,
 * whose order is the order saveValueList hands to the LOV, and several list edits also keep the
 * default in step with the entries.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentNoteType;
import com.velnerix.iman.kernel.IMANComponentNoteTypeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.VerticalLayout;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Relies on the superclass for primaryTextField, the resource bundle r, appPanel and the base
 * validateFields and areRequiredFieldsSet checks that this class extends.
 */
public class OccurenceNoteTypePanel extends AbstractTypePanel
{

    private JTextArea descTextArea;
    private JTextField defaultTextField;
    /**
     * LOV referenced by the edited note type, read in loadData and again in saveType; when it is
     * non-null, saveType rewrites its values instead of creating a new LOV.
     */
    private IMANComponentListOfValues currentLov;
    private IMANProperty lov_prop;
    /**
     * valueList, valueListModel and the list buttons stay null until addLovPanel runs, so every
     * handler that touches them is registered inside addLovPanel.
     */
    private JList valueList;
    private DefaultListModel valueListModel;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton addValueButton;
    private JButton removeValueButton;
    private JButton clearValueButton;
    private JButton ascendButton;
    private JButton descendButton;
    private JButton selectDefaultButton;
    private JButton clearDefaultButton;
    private JTextField valueEntryTextField;
    private JLabel valueListLabel;
    private JPanel valueListPanel;
    private JRadioButton but1;
    private JRadioButton but2;
    private JPanel iconPanel;
    /**
     * True only while the last loaded note type had a LOV attached; saveType uses it to tell that
     * the user switched back to the free-text option and the LOV must be detached.
     */
    private boolean hasLovFlag = false;
    /**
     * Direction and order values understood by moveSelection and sortValueList.
     */
    private static final int MOVE_UP = -1;
    private static final int MOVE_DOWN = 1;
    private static final int ASCENDING_ORDER = 1;
    private static final int DESCENDING_ORDER = -1;

    public OccurenceNoteTypePanel(TypesApplicationPanel typesPanel)
    {
        super(typesPanel);
        iconPanel = createPanel("NoteType.ICON", null);
        String serverEncodingName = IMANSession.getServerEncodingName(getSession());
        primaryTextField = createTextField(serverEncodingName, 20, 32, true, true);
        descTextArea = createTextArea(serverEncodingName, 3, 30, 240, true);
        // Paints the scroll pane normally, then draws the required-field marker over it so the
        // description shows as mandatory, matching areRequiredFieldsSet.
        JScrollPane dText = new JScrollPane(descTextArea)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        // Default value field; it is disabled whenever list mode is on, because the default is
        // then picked from the list with selectDefault.
        defaultTextField = createTextField(null, 20, 32, false, false);
        iconPanel.add("1.1.right.center", new JLabel(r.getString("noteTypeName")));
        iconPanel.add("1.2.left.center", primaryTextField);
        iconPanel.add("2.1.right.top", new JLabel(r.getString("noteDescription")));
        iconPanel.add("2.2.left.center", dText);
        iconPanel.add("3.1.right.center", new JLabel(r.getString("attachLov")));
        JPanel radioPanel = new JPanel(new FlowLayout());
        ButtonGroup group = new ButtonGroup();
        but1 = new JRadioButton(r.getString("radioButton_left"));
        // Switches to list mode; setSelected does not fire action listeners, so this only runs on
        // a user click, and loadData repeats the same steps itself.
        but1.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                if(((JRadioButton)event.getSource()).isSelected())
                {
                    defaultTextField.setEnabled(false);
                    // The list panel is built lazily the first time list mode is chosen.
                    if(valueListPanel == null)
                        addLovPanel();
                    valueListLabel.setVisible(true);
                    valueListPanel.setVisible(true);
                    // A default that is not one of the list entries is dropped, e.g. default "red"
                    // with entries "blue" and "green" gets cleared.
                    boolean found = false;
                    for(int i = 0; i < valueListModel.size(); i++)
                        if(getDefaultValue().equals(valueListModel.getElementAt(i).toString()))
                        {
                            found = true;
                            break;
                        }

                    if(!found)
                        clearDefault();
                }
            }
        });
        updateUI();
        but2 = new JRadioButton(r.getString("radioButton_right"));
        but2.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                if(((JRadioButton)event.getSource()).isSelected())
                {
                    // The list panel exists only if a LOV was loaded or list mode was chosen
                    // earlier, so there may be nothing to hide.
                    if(hasLovFlag || valueListPanel != null)
                    {
                        valueListLabel.setVisible(false);
                        valueListPanel.setVisible(false);
                    }
                    defaultTextField.setEnabled(true);
                }
            }
        });
        updateUI();
        // Free text is the starting mode; because setSelected fires no action event, the default
        // field's enabled state comes from validateFields below.
        but2.setSelected(true);
        radioPanel.add(but1);
        radioPanel.add(but2);
        group.add(but1);
        group.add(but2);
        iconPanel.add("3.2.left.center", radioPanel);
        iconPanel.add("4.1.right.center", new JLabel(r.getString("defaultNoteTypeVal")));
        iconPanel.add("4.2.left.center", defaultTextField);
        if(but1.isSelected())
        {
            valueListPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
            addLovPanel();
            iconPanel.add("bottom", valueListPanel);
        }
        // Applies the read-only state to the description and default fields.
        validateFields();
    }

    private String getDescription()
    {
        return descTextArea.getText();
    }

    private String getDefaultValue()
    {
        return defaultTextField.getText();
    }

    protected boolean validateFields()
    {
        // In read-only mode the description and default fields are disabled; otherwise the
        // description is enabled and the default only while the list option is not selected.
        boolean readOnly = appPanel.getReadOnlyFlag();
        descTextArea.setEnabled(!readOnly);
        defaultTextField.setEnabled(!readOnly && !but1.isSelected());
        return super.validateFields();
    }

    /**
     * The description is required in addition to whatever the superclass checks.
     */
    protected boolean areRequiredFieldsSet()
    {
        return super.areRequiredFieldsSet() && descTextArea.getText().length() > 0;
    }

    protected void loadData(IMANComponent component)
        throws IMANException
    {
        // Refreshes first so the properties read below reflect the server's current state.
        component.refresh();
        String name = component.getProperty("name");
        primaryTextField.setText(name);
        String description = component.getProperty("desc");
        descTextArea.setText(description);
        String defaultValue = component.getProperty("default_value");
        defaultTextField.setText(defaultValue);
        // The reference property is read separately from the string properties because the LOV is
        // a component, not text.
        lov_prop = component.getIMANProperty("lov");
        if(lov_prop != null)
            currentLov = (IMANComponentListOfValues)lov_prop.getReferenceValue();
        if(currentLov != null)
        {
            hasLovFlag = true;
            // With a LOV attached, the default can only be chosen from the list.
            defaultTextField.setEnabled(false);
            // This fires no action listener, so the panel setup and default check done by but1's
            // handler are repeated inline.
            but1.setSelected(true);
            if(valueListPanel != null)
                valueListPanel.setVisible(true);
            else
                addLovPanel();
            // Replaces any entries left from a previous load with the LOV's display values in
            // their stored order.
            valueListModel.removeAllElements();
            String displayValues[] = currentLov.getListOfValues().getLOVDisplayValues();
            if(displayValues != null)
            {
                for(int i = 0; i < displayValues.length; i++)
                    valueListModel.addElement(displayValues[i]);

            }
            // Same default check as the list-mode handler: a default that is not among the loaded
            // values is cleared.
            boolean found = false;
            for(int j = 0; j < valueListModel.size(); j++)
                if(getDefaultValue().equals(valueListModel.getElementAt(j).toString()))
                {
                    found = true;
                    break;
                }

            if(!found)
                clearDefault();
        } else
        {
            // Without a LOV, any list left over from an earlier load is emptied and hidden so it
            // cannot be saved onto this type.
            hasLovFlag = false;
            but2.setSelected(true);
            if(valueListPanel != null)
            {
                valueListModel.removeAllElements();
                valueListPanel.setVisible(false);
            }
        }
        updateUI();
        validateFields();
    }

    /**
     * Builds the list panel with its entry list, buttons and entry field, adds it to row 5 of
     * iconPanel and wires every handler; each call creates new components and a new empty model.
     */
    private void addLovPanel()
    {
        valueListPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        JPanel leftPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        moveUpButton = new JButton(r.getImageIcon("moveValueUp.ICON"));
        moveUpButton.setMargin(new Insets(0, 0, 0, 0));
        moveUpButton.setToolTipText(r.getString("moveValueUp.TIP"));
        moveUpButton.setEnabled(true);
        moveDownButton = new JButton(r.getImageIcon("moveValueDown.ICON"));
        moveDownButton.setMargin(new Insets(0, 0, 0, 0));
        moveDownButton.setToolTipText(r.getString("moveValueDown.TIP"));
        moveDownButton.setEnabled(true);
        addValueButton = new JButton(r.getImageIcon("addValue.ICON"));
        addValueButton.setMargin(new Insets(0, 0, 0, 0));
        addValueButton.setToolTipText(r.getString("addValue.TIP"));
        // Add starts disabled; the key listener enables it once the entry field holds text.
        addValueButton.setEnabled(false);
        removeValueButton = new JButton(r.getImageIcon("removeValue.ICON"));
        removeValueButton.setMargin(new Insets(0, 0, 0, 0));
        removeValueButton.setToolTipText(r.getString("removeValue.TIP"));
        removeValueButton.setEnabled(true);
        clearValueButton = new JButton(r.getImageIcon("clearValues.ICON"));
        clearValueButton.setMargin(new Insets(0, 0, 0, 0));
        clearValueButton.setToolTipText(r.getString("clearValues.TIP"));
        clearValueButton.setEnabled(true);
        ascendButton = new JButton(r.getImageIcon("ascendingSort.ICON"));
        ascendButton.setMargin(new Insets(0, 0, 0, 0));
        ascendButton.setToolTipText(r.getString("ascendingSort.TIP"));
        ascendButton.setEnabled(true);
        descendButton = new JButton(r.getImageIcon("descendingSort.ICON"));
        descendButton.setMargin(new Insets(0, 0, 0, 0));
        descendButton.setToolTipText(r.getString("descendingSort.TIP"));
        descendButton.setEnabled(true);
        selectDefaultButton = new JButton(r.getImageIcon("defaultValue.ICON"));
        selectDefaultButton.setMargin(new Insets(0, 0, 0, 0));
        selectDefaultButton.setToolTipText(r.getString("selectDefault.TIP"));
        selectDefaultButton.setEnabled(true);
        clearDefaultButton = new JButton(r.getImageIcon("eraser.ICON"));
        clearDefaultButton.setMargin(new Insets(0, 0, 0, 0));
        clearDefaultButton.setToolTipText(r.getString("clearDefault.TIP"));
        clearDefaultButton.setEnabled(true);
        valueEntryTextField = new JTextField(15);
        leftPanel.add("left", moveUpButton);
        leftPanel.add("left", moveDownButton);
        leftPanel.add("left", addValueButton);
        leftPanel.add("left", removeValueButton);
        leftPanel.add("left", clearValueButton);
        leftPanel.add("left", ascendButton);
        leftPanel.add("left", descendButton);
        leftPanel.add("right", clearDefaultButton);
        leftPanel.add("right", selectDefaultButton);
        leftPanel.add("right", valueEntryTextField);
        leftPanel.add("right", new JLabel("Value"));
        valueListModel = new DefaultListModel();
        // Entries are only added through the entry field, never edited in place.
        valueList = createList(valueListModel, false);
        // A selection may have gaps;
        // moveSelection and the remove buttons handle that.
        valueList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        valueListPanel.add("unbound", new JScrollPane(valueList));
        valueListPanel.add("bottom", leftPanel);
        valueListLabel = new JLabel(r.getString("hasAltValues"));
        iconPanel.add("5.1.right.top", valueListLabel);
        iconPanel.add("5.2.left.center", valueListPanel);
        updateUI();
        selectDefaultButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                selectDefault();
            }
        });
        clearDefaultButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                clearDefault();
            }
        });
        moveUpButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                moveSelection(-1);
            }
        });
        moveDownButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                moveSelection(1);
            }
        });
        // The null check does not reject empty text; the key listener keeps the button disabled
        // while the field is empty, and contains rejects repeats, so adding "red" twice leaves one
        // "red".
        addValueButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                String text = valueEntryTextField.getText();
                if(text != null && !valueListModel.contains(text))
                    valueListModel.addElement(text);
                setValueListButtons();
                validateFields();
                valueEntryTextField.requestFocus();
                valueEntryTextField.selectAll();
            }
        });
        // removeElement drops the first equal entry, which is enough because the add handler keeps
        // entries unique.
        removeValueButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                Object selectedValues[] = valueList.getSelectedValues();
                if(selectedValues == null || selectedValues.length == 0)
                    return;
                for(int i = 0; i < selectedValues.length; i++)
                    valueListModel.removeElement(selectedValues[i]);

                setValueListButtons();
                validateFields();
            }
        });
        // Clearing all entries also clears the default, since no entry is left for it to match.
        clearValueButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                valueListModel.removeAllElements();
                clearDefault();
                setValueListButtons();
                validateFields();
            }
        });
        ascendButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                sortValueList(1);
            }
        });
        descendButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                sortValueList(-1);
            }
        });
        // Enables Add only while the entry field is non-empty, checked after every key release.
        valueEntryTextField.addKeyListener(new KeyAdapter()
        {

            public void keyReleased(KeyEvent event)
            {
                JTextField source = (JTextField)event.getSource();
                addValueButton.setEnabled(source.getText().length() > 0);
            }
        });
        addValueButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                String text = valueEntryTextField.getText();
                if(text != null && !valueListModel.contains(text))
                    valueListModel.addElement(text);
                setValueListButtons();
                validateFields();
                valueEntryTextField.requestFocus();
                valueEntryTextField.selectAll();
            }
        });
        removeValueButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                Object selectedValues[] = valueList.getSelectedValues();
                if(selectedValues == null || selectedValues.length == 0)
                    return;
                for(int i = 0; i < selectedValues.length; i++)
                    valueListModel.removeElement(selectedValues[i]);

                // After a removal the default is cleared if it named a removed entry, e.g.
                // removing "red" while the default is "red".
                boolean found = false;
                for(int j = 0; j < valueListModel.size(); j++)
                    if(getDefaultValue().equals(valueListModel.getElementAt(j).toString()))
                    {
                        found = true;
                        break;
                    }

                if(!found)
                    clearDefault();
                setValueListButtons();
                validateFields();
            }
        });
        clearValueButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                valueListModel.removeAllElements();
                setValueListButtons();
                validateFields();
            }
        });
        ascendButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                sortValueList(1);
            }
        });
        descendButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                sortValueList(-1);
            }
        });
        valueEntryTextField.addKeyListener(new KeyAdapter()
        {

            public void keyReleased(KeyEvent event)
            {
                JTextField source = (JTextField)event.getSource();
                addValueButton.setEnabled(source.getText().length() > 0);
            }
        });
        // Pressing Enter in the entry field clicks Add; doClick on a disabled button fires
        // nothing, so Enter with an empty field adds nothing.
        valueEntryTextField.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                addValueButton.doClick();
                valueEntryTextField.selectAll();
            }
        });
    }

    /**
     * Creates the note type first, because createLov names the LOV after the saved note type's
     * name.
     */
    protected IMANComponent createType()
        throws IMANException
    {
        IMANComponentNoteTypeType noteTypeType = (IMANComponentNoteTypeType)getSession().getTypeComponent("NoteType");
        IMANComponentNoteType noteType = noteTypeType.create(getName(), getDescription());
        // The finally block releases the lock even when setting the default or saving throws.
        noteType.lock();
        try
        {
            noteType.setProperty("default_value", getDefaultValue());
            noteType.save();
        }
        finally
        {
            noteType.unlock();
        }
        // A LOV is created only in list mode; in free-text mode the default text alone is stored.
        if(but1.isSelected())
            createLov(noteType);
        return noteType;
    }

    /**
     * Creates a new LOV named after the note type, fills it from the list and attaches it through
     * the "lov" reference.
     */
    private void createLov(IMANComponentNoteType noteType)
        throws IMANException
    {
        Object unused = null;
        IMANComponentListOfValuesType lovType = (IMANComponentListOfValuesType)getSession().getTypeComponent("ListOfValues");
        String lovName = noteType.getProperty("name");
        String lovDescription = "LOV for a NoteType";
        String emptyValue = "";
        int lovKind = 8;
        int lovMode = 1;
        IMANComponentListOfValues lov = lovType.create(lovName, lovDescription, emptyValue, (short)lovKind, (short)lovMode, null, null);
        // isNew is true, so saveValueList skips reading existing values from the LOV it just
        // created.
        saveValueList(lov, (short)lovMode, (short)lovKind, true);
        noteType.setReferenceProperty("lov", lov);
    }

    /**
     * Copies the on-screen entries into lov in list order, so moves and sorts made in the panel
     * decide the stored order; for a new LOV with no entries, addValues is never called.
     */
    private void saveValueList(IMANComponentListOfValues lov, short lovMode, short lovKind, boolean isNew)
        throws IMANException
    {
        // An existing LOV that already holds values is emptied when the list is empty
        boolean hadValues = false;
        // Existing values are only read for an LOV that was already on the server.
        if(!isNew)
        {
            ListOfValuesInfo lovInfo = lov.getListOfValues();
            if(lovInfo != null)
            {
                Object existingValues[] = lovInfo.getListOfValues();
                if(existingValues != null && existingValues.length > 0)
                    hadValues = true;
            }
        }
        // The model may hold entries added, moved or sorted since the last load; they are passed
        // in this exact order.
        Object values[] = valueListModel.toArray();
        if(values != null && values.length != 0)
        {
            int count = values.length;
            Vector vector = new Vector(count);
            for(int i = 0; i < count; i++)
                vector.addElement(values[i]);

            lov.addValues(vector);
        } else
        if(hadValues)
            lov.addValues(new Vector());
    }

    /**
     * With several rows selected, getSelectedValue returns the one with the lowest index, so that
     * entry becomes the default.
     */
    private void selectDefault()
    {
        if(!valueList.isSelectionEmpty())
        {
            Object selected = valueList.getSelectedValue();
            defaultTextField.setText(selected.toString());
        }
    }

    /**
     * Writes a single space, which matches no list entry unless an entry is exactly one space.
     */
    private void clearDefault()
    {
        defaultTextField.setText(" ");
    }

    /**
     * Moves every selected entry one step in direction while keeping gaps in the selection;
     * entries already packed against the end they are moving toward stay put, and the selection
     * follows the moved entries.
     */
    private void moveSelection(int direction)
    {
        if(valueList.isSelectionEmpty())
            return;
        int minIndex = valueList.getMinSelectionIndex();
        int maxIndex = valueList.getMaxSelectionIndex();
        int size = valueListModel.size();
        int selected[] = valueList.getSelectedIndices();
        int newSelection[] = new int[selected.length];
        int count = 0;
        // Moving up walks from the lowest to the highest selected index, so each entry moves into
        // a slot already processed or unselected.
        if(direction == -1)
        {
            for(int index = minIndex; index <= maxIndex; index++)
            {
                int target = index + direction;
                boolean isSelected = false;
                for(int m = 0; m < selected.length; m++)
                {
                    if(selected[m] != index)
                        continue;
                    isSelected = true;
                    break;
                }

                if(isSelected)
                {
                    // count is the number of selected entries handled so far; an entry moves only
                    // if it is below that packed top block, e.g. in a,b,c,d with rows 0 and 2
                    // selected, row 0 stays, c moves to row 1, giving a,c,b,d with rows 0 and 1
                    // selected.
                    if(index > count)
                    {
                        Object value = valueListModel.elementAt(index);
                        valueListModel.removeElementAt(index);
                        valueListModel.insertElementAt(value, target);
                        newSelection[count++] = target;
                    } else
                    {
                        newSelection[count++] = index;
                    }
                }
            }

        } else
        {
            // Moving down mirrors this, walking from the highest selected index down.
            for(int index = maxIndex; index >= minIndex; index--)
            {
                int target = index + direction;
                boolean isSelected = false;
                for(int m = 0; m < selected.length; m++)
                {
                    if(selected[m] != index)
                        continue;
                    isSelected = true;
                    break;
                }

                if(isSelected)
                {
                    // An entry moves only if it is above the block packed at the bottom, e.g. in
                    // a,b,c,d with rows 1 and 3 selected, d stays and b moves to row 2, giving
                    // a,c,b,d with rows 2 and 3 selected.
                    if(index < size - 1 - count)
                    {
                        Object value = valueListModel.elementAt(index);
                        valueListModel.removeElementAt(index);
                        valueListModel.insertElementAt(value, target);
                        newSelection[count++] = target;
                    } else
                    {
                        newSelection[count++] = index;
                    }
                }
            }

        }
        // Reselects the entries at their new positions so repeated clicks keep moving the same
        // group.
        valueList.setSelectedIndices(newSelection);
    }

    /**
     * Sorts the entries in place with an exchange sort, ascending for 1 and descending for -1,
     * then rebuilds the model in the new order.
     */
    private void sortValueList(int order)
    {
        Object values[] = valueListModel.toArray();
        if(values == null)
            return;
        int length = values.length;
        if(length == 0)
            return;
        for(int outer = 0; outer < length; outer++)
        {
            for(int inner = outer + 1; inner < length; inner++)
            {
                // String.compareTo is case-sensitive and compares by character code, so ascending
                // order puts "A" before "a" before "b".
                int cmp = ((String)values[outer]).compareTo((String)values[inner]);
                boolean swap = false;
                if(order == 1 && cmp > 0)
                    swap = true;
                else
                if(order == -1 && cmp < 0)
                    swap = true;
                if(swap)
                {
                    Object tmp = values[outer];
                    values[outer] = values[inner];
                    values[inner] = tmp;
                }
            }

        }

        // Rebuilding the model is what shows the new order in valueList.
        valueListModel.removeAllElements();
        for(int idx = 0; idx < length; idx++)
            valueListModel.addElement(values[idx]);

    }

    /**
     * Move and sort need at least two entries, remove and clear need at least one; the Add and
     * default buttons are not touched here.
     */
    private void setValueListButtons()
    {
        if(valueListModel.isEmpty())
        {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            removeValueButton.setEnabled(false);
            clearValueButton.setEnabled(false);
            ascendButton.setEnabled(false);
            descendButton.setEnabled(false);
        } else
        {
            if(valueListModel.size() > 1)
            {
                moveUpButton.setEnabled(true);
                moveDownButton.setEnabled(true);
                ascendButton.setEnabled(true);
                descendButton.setEnabled(true);
            } else
            {
                moveUpButton.setEnabled(false);
                moveDownButton.setEnabled(false);
                ascendButton.setEnabled(false);
                descendButton.setEnabled(false);
            }
            removeValueButton.setEnabled(true);
            clearValueButton.setEnabled(true);
        }
    }

    /**
     * Writes the form back to an existing note type: it first detaches the LOV if the user left
     * list mode, then saves name, description and default under a lock, then updates or creates
     * the LOV.
     */
    protected void saveType(IMANComponent component)
        throws IMANException
    {
        if(component instanceof IMANComponentNoteType)
        {
            IMANComponentNoteType noteType = (IMANComponentNoteType)component;
            // Both conditions together mean a LOV was loaded but the free-text option is now
            // chosen.
            if(but2.isSelected() && hasLovFlag)
            {
                int answer = ConfirmationDialog.post("Confirm Detachment", r.getString("confirmLovDetachMsg"));
                // An answer of NO returns before anything is written, so the name, description and
                // default are also left unchanged.
                if(answer == ConfirmationDialog.NO)
                    return;
                // The LOV is read again from the component before the reference is cleared.
                IMANProperty lovProperty = noteType.getIMANProperty("lov");
                if(lovProperty != null)
                    currentLov = (IMANComponentListOfValues)lovProperty.getReferenceValue();
                noteType.setReferenceProperty("lov", null);
            }
            try
            {
                // If any step in this block throws, the catch below unlocks and rethrows the same
                // exception.
                noteType.lock();
                noteType.setInfo(getName(), getDescription());
                noteType.setProperty("default_value", getDefaultValue());
                noteType.save();
                noteType.unlock();
                // currentLov is re-read from the just-saved component before deciding whether to
                // update an existing LOV or create one.
                lov_prop = noteType.getIMANProperty("lov");
                if(lov_prop != null)
                    currentLov = (IMANComponentListOfValues)lov_prop.getReferenceValue();
                String lovName = noteType.getProperty("name");
                String lovDescription = "LOV for a NoteType";
                String emptyValue = "";
                int lovKind = 8;
                int lovMode = 1;
                String optionalArg1 = null;
                String optionalArg2 = null;
                // An existing LOV gets its values rewritten from the list; otherwise a new one is
                // created only in list mode, in the same way as createLov.
                if(currentLov != null)
                {
                    saveValueList(currentLov, (short)lovMode, (short)lovKind, false);
                } else
                if(but1.isSelected())
                {
                    IMANComponentListOfValuesType lovType = (IMANComponentListOfValuesType)getSession().getTypeComponent("ListOfValues");
                    IMANComponentListOfValues lov = lovType.create(lovName, lovDescription, emptyValue, (short)lovKind, (short)lovMode, optionalArg1, optionalArg2);
                    saveValueList(lov, (short)lovMode, (short)lovKind, true);
                    noteType.setReferenceProperty("lov", lov);
                }
            }
            catch(IMANException e)
            {
                // Releases the lock on failure so the note type is not left locked, then rethrows
                // for the caller to report.
                noteType.unlock();
                throw e;
            }
        }
    }

    /**
     * Detaches the LOV before removing the note type; this method does not remove the LOV
     * component itself.
     */
    protected void deleteType(IMANComponent component)
        throws IMANException
    {
        if(component instanceof IMANComponentNoteType)
        {
            IMANComponentNoteType noteType = (IMANComponentNoteType)component;
            noteType.setReferenceProperty("lov", null);
            noteType.remove();
        }
    }
}
