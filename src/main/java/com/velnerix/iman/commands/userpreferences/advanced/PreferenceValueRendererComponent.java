/*
 * Shows one preference's values as a Swing list and, when the panel is modifiable, lets the user
 * add, modify, remove, reorder and sort them. Callers read the result back with getValues.
 * loadPreferenceObject copies the type, name and context values from a PreferenceObject into
 * fields and the list model. initUI builds the widgets once, from the constructor's type and
 * modifiable flag, and wires their listeners. The list selection sets which buttons are enabled
 * and copies the first selected value into the input widget, a text field or a date button chosen
 * by preference type, so that editing reuses that widget; all edits change only the list model.
 */
package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PreferenceObject;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * PreferenceValueRenderer component containing array value of selected preferences as list, also
 * contains add, modify and remove buttons to change value of the preferences. Uses a date button or a
 * text field for inputting a preference value, depending on the preference type.
 */
public class PreferenceValueRendererComponent
        extends JPanel
{
    /**
     * Needed to build the text field's FilterDocument from the server encoding name, so it must be
     * non-null when that field is created.
     */
    protected IMANSession session = null;
    protected String preferenceName = null;
    /**
     * Compared against IMANPreferenceService type constants: the date type selects DateButton
     * input, the logical type disables sorting, and any other value uses the text field.
     */
    protected int preferenceType = 0;
    protected boolean isArray = true;
    /**
     * Read by initUI to choose between the list-only layout and the editing layout, and later by
     * setAscSortButton.
     */
    protected boolean isModifiable = true;

    // containment list components
    protected JList list;
    protected JScrollPane listScrollPane;
    /**
     * Holds the values as strings and is the single store that getValues and every edit method
     * work on.
     */
    protected DefaultListModel listModel;
    protected JButton addButton;
    protected JButton removeButton;
    protected JButton upButton;
    protected JButton downButton;
    protected JButton ascSortButton;
    protected JButton modifyButton;
    protected JPanel listButtonPanel;

    protected JPanel addValuePanel;
    /**
     * Created only in the modifiable layout for non-date types, so it can stay null; each method
     * that reads it outside its own listeners checks for null first.
     */
    protected iTextField addValueTextField = null;
    protected FilterDocument document = null;
    /**
     * Created only in the modifiable layout when the type is the date type; otherwise it stays
     * null.
     */
    protected DateButton dateButton = null;
    protected JRadioButton trueButton;
    protected JRadioButton falseButton;

    /**
     * Null until loadPreferenceObject receives an object; while it is null, loadArrayValue just
     * empties the list.
     */
    private PreferenceObject preferenceObject = null;
    /**
     * Starts as true, but the main constructor sets it to false before initUI, so every widget
     * built there is non-opaque.
     */
    private boolean opacity = true;

    /**
     * Create the component
     * 
     * @param session
     */
    public PreferenceValueRendererComponent(IMANSession session)
    {
        // Delegates with type 0, isArray false and modifiable true, so the editing layout with its
        // buttons is built.
        this(session, 0, false, true);
    }

    /**
     * Create a component with modifiable list.
     * 
     * @param isModifiable
     */
    public PreferenceValueRendererComponent(IMANSession session, int preferenceType, boolean isArray, boolean isModifiable)
    {
        preferenceName = "";

        this.isArray = isArray;
        this.preferenceType = preferenceType;
        this.isModifiable = isModifiable;
        this.session = session;
        // Must be set before initUI, which reads it for every setOpaque call.
        opacity = false;
        initUI();
    }

    /**
     * Initialize ui components
     */
    protected void initUI()
    {
        setOpaque(opacity);
        setLayout(new VerticalLayout());

        // Supplies the icons and tooltip strings for the buttons built below.
        Registry registry = Registry.getRegistry(this);

        listModel = new DefaultListModel();
        // Each hovered row gets its tooltip from getListToolTip rather than from one fixed string;
        // registering the list with ToolTipManager is what makes Swing ask for it.
        list = new JList(listModel)
        {
            public String getToolTipText(MouseEvent event)
            {
                return getListToolTip(event);
            }
        };
        ToolTipManager.sharedInstance().registerComponent(list);
        listScrollPane = new JScrollPane(list);
        listScrollPane.setOpaque(opacity);
        listScrollPane.setPreferredSize(new Dimension(250, 60));

        addButton = new JButton(registry.getImageIcon("addButton.ICON"));
        addButton.setFocusPainted(false);
        addButton.setOpaque(opacity);
        addButton.setMargin(new Insets(0, 0, 0, 0));
        // All buttons start disabled; the selection, key and focus listeners and setAscSortButton
        // enable them later.
        addButton.setEnabled(false);
        addButton.setToolTipText(registry.getString("addValue.TOOLTIP"));

        modifyButton = new JButton(registry.getImageIcon("modifyButton.ICON"));
        modifyButton.setFocusPainted(false);
        modifyButton.setOpaque(opacity);
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        modifyButton.setEnabled(false);
        modifyButton.setToolTipText(registry.getString("modifyValue.TOOLTIP"));

        removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
        removeButton.setFocusPainted(false);
        removeButton.setOpaque(opacity);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setEnabled(false);
        removeButton.setToolTipText(registry.getString("remove.TOOLTIP"));

        upButton = new JButton(registry.getImageIcon("upButton.ICON"));
        upButton.setFocusPainted(false);
        upButton.setOpaque(opacity);
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.setEnabled(false);
        upButton.setToolTipText(registry.getString("moveUp.TOOLTIP"));

        downButton = new JButton(registry.getImageIcon("downButton.ICON"));
        downButton.setFocusPainted(false);
        downButton.setOpaque(opacity);
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setEnabled(false);
        downButton.setToolTipText(registry.getString("moveDown.TOOLTIP"));

        ascSortButton = new JButton(registry.getImageIcon("sort.ICON"));
        ascSortButton.setFocusPainted(false);
        ascSortButton.setOpaque(opacity);
        ascSortButton.setMargin(new Insets(0, 0, 0, 0));
        ascSortButton.setEnabled(false);
        ascSortButton.setToolTipText(registry.getString("sortValue.TOOLTIP"));

        // In the list-only layout only the scroll pane is added; the buttons are still built and
        // wired but never placed, and addValuePanel and the input widgets stay null.
        if (!isModifiable)
        {
            add("unbound.bind.left.top", listScrollPane);
        }
        else
        {
            listButtonPanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
            listButtonPanel.setOpaque(opacity);
            listButtonPanel.add("top.nobind.left.top", removeButton);
            listButtonPanel.add("top.nobind.left.top", upButton);
            listButtonPanel.add("top.nobind.left.top", downButton);
            listButtonPanel.add("bottom.nobind.left.top", ascSortButton);

            JPanel listPanel = new JPanel(new HorizontalLayout());
            listPanel.setOpaque(opacity);
            listPanel.add("unbound.bind.left.top", listScrollPane);
            listPanel.add("right.bind.left.top", listButtonPanel);

            addValuePanel = new JPanel(new HorizontalLayout());
            addValuePanel.setOpaque(opacity);
            // addValuePanel must exist before this call because the method adds the input widget
            // to it, ahead of the modify and add buttons.
            addPreferenceTypeComponent(preferenceType);
            addValuePanel.add("right.nobind.left.top", modifyButton);
            addValuePanel.add("right.nobind.left.top", addButton);

            add("unbound.bind.left.top", listPanel);
            add("bottom.bind.left.top", addValuePanel);
        }

        // Load current preference value
        loadArrayValue();

        list.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Remove, up and down need at least one selected row.
                int[] selectedIndices = list.getSelectedIndices();
                boolean enabled = false;

                if (selectedIndices != null && selectedIndices.length > 0)
                {
                    enabled = true;
                }

                removeButton.setEnabled(enabled);
                upButton.setEnabled(enabled);
                downButton.setEnabled(enabled);

                // If item is null or empty string, then disable add/modify buttons
                Object[] itemArray = list.getSelectedValues();
                // For example, selecting a row that holds the single-space placeholder from
                // loadArrayValue disables both add and modify, even though remove stays enabled.
                for (int index = 0; itemArray != null && index < itemArray.length; index++)
                {
                    String value = (String) itemArray[index];
                    if (value == null || value.trim().length() <= 0)
                    {
                        enabled = false;
                        break;
                    }
                }

                addButton.setEnabled(enabled);
                modifyButton.setEnabled(enabled);

                // Copies the first selected value into the input widget so the user can edit it
                // and press modify.
                updateEditField();
            }
        });

        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                addValue();
            }
        });

        modifyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                modifyValue();
            }
        });

        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                removeValue();

                // Removing rows can change the selection, so the remove button's state is read
                // again here.
                int[] selectedIndices = list.getSelectedIndices();
                if (selectedIndices != null && selectedIndices.length > 0)
                {
                    removeButton.setEnabled(true);
                }
                else
                {
                    removeButton.setEnabled(false);
                }
            }
        });

        ascSortButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                sortValue();
            }
        });

        upButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The up button passes -2 and the down button passes -1 to moveValue; how these
                // values move rows is decided by Utilities.move.
                moveValue(-2);
            }
        });

        downButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                moveValue(-1);
            }
        });
    }

    /**
     * Add the input component matching the current preference type to the add value panel.
     * 
     * @param newPreferenceType
     */
    private void addPreferenceTypeComponent(int newPreferenceType)
    {

        // Returns early only when both input widgets already exist and the type is unchanged; if
        // only one widget exists, the method runs again and re-adds it.
        if (addValueTextField != null && dateButton != null && newPreferenceType == preferenceType)
        {
            return;
        }

        // The switch reads the preferenceType field, not the parameter, so the field must be set
        // first; the parameter only feeds the early-return test.
        switch (preferenceType)
        {
            case IMANPreferenceService.PREF_preference_date:
            {

                if (dateButton == null)
                {
                    // The date button is created once and then reused; a text field already on the
                    // panel is removed so that only one input shows.
                    dateButton = new DateButton();
                    dateButton.setOpaque(opacity);
                }
                if (addValueTextField != null)
                {
                    addValuePanel.remove(addValueTextField);
                }
                addValuePanel.add("unbound.bind.left.top", dateButton);
                break;
            }
            default:
            {
                if (addValueTextField == null)
                {
                    // The text field's document is built from the session's server encoding name,
                    // so session must be non-null on this path.
                    document = new FilterDocument(32, session.getServerEncodingName());
                    addValueTextField = new iTextField(document, "", 15);
                    addValueTextField.setOpaque(opacity);

                    addValueTextField.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            // Enter adds a new value when nothing is selected; otherwise it
                            // replaces the selected value and moves focus back to the list.
                            if (list.isSelectionEmpty())
                            {
                                addButton.doClick();
                            }
                            else
                            {
                                modifyButton.doClick();
                                list.requestFocus();
                            }
                        }
                    });

                    // Add needs non-blank text, and modify needs a selected row as well; typing
                    // "abc" with no selection enables add only, and clearing the text disables
                    // both.
                    addValueTextField.addKeyListener(new KeyAdapter()
                    {
                        public void keyReleased(KeyEvent event)
                        {
                            int[] selectedIndices = list.getSelectedIndices();
                            boolean isSelected = (selectedIndices != null && selectedIndices.length > 0);
                            if (addValueTextField.getText().trim().length() > 0)
                            {
                                addButton.setEnabled(true);
                                modifyButton.setEnabled(isSelected);
                            }
                            else
                            {
                                addButton.setEnabled(false);
                                modifyButton.setEnabled(false);
                            }
                        }
                    });

                    // Applies the key rule again on focus, so the buttons match text that
                    // updateEditField filled in while the field was unfocused.
                    addValueTextField.addFocusListener(new FocusAdapter()
                    {
                        public void focusGained(FocusEvent event)
                        {
                            int[] selectedIndices = list.getSelectedIndices();
                            boolean isSelected = (selectedIndices != null && selectedIndices.length > 0);
                            if (addValueTextField.getText().trim().length() > 0)
                            {
                                addButton.setEnabled(true);
                                modifyButton.setEnabled(isSelected);
                            }
                            else
                            {
                                addButton.setEnabled(false);
                                modifyButton.setEnabled(false);
                            }
                        }
                    });
                }
                if (dateButton != null)
                {
                    addValuePanel.remove(dateButton);
                }
                addValuePanel.add("unbound.bind.left.top", addValueTextField);
                break;
            }
        }
    }

    public JComponent getPreferenceTypeComponent()
    {
        // Can return null when the input widget for this type was never created, as in the
        // list-only layout.
        if (preferenceType == IMANPreferenceService.PREF_preference_date)
        {
            return dateButton;
        }
        else
        {
            return addValueTextField;
        }
    }

    /**
     * Load preferences values from preferenceObject
     * 
     * @param preferenceObject
     */
    public void loadPreferenceObject(PreferenceObject preferenceObject)
    {

        // A null object resets the type, array flag and name, empties the list and clears
        // whichever input widget exists; the modifiable flag is left unchanged.
        if (preferenceObject == null)
        {
            this.preferenceObject = null;
            preferenceType = 0;
            isArray = false;
            preferenceName = "";
            listModel.removeAllElements();

            if (dateButton != null)
            {
                dateButton.setDate((Date) null);
            }

            if (addValueTextField != null)
            {
                addValueTextField.setText("");
            }
        }
        else
        {
            this.preferenceObject = preferenceObject;

            // Disable modification for preferences of scope 4
            if (this.preferenceObject.getPreferenceScope() == 4)
            {
                // setModifiable only stores the flag, and nothing in this method sets it back to
                // true, so later objects of other scopes keep it false.
                setModifiable(false);
            }

            // Type, array flag and name are updated, but the input widget is not rebuilt, so the
            // date button or text field chosen in initUI stays in place.
            preferenceType = preferenceObject.getPreferenceType();
            isArray = preferenceObject.isArray();
            preferenceName = preferenceObject.getPreferenceName();

            loadArrayValue();
        }

        // The list contents may have changed size, so the panel is laid out again and repainted.
        validate();
        repaint();
    }

    /**
     * Return the tooltip text used by the list
     * 
     * @param event
     * @return
     */
    protected String getListToolTip(MouseEvent event)
    {
        // For a point below the last row, locationToIndex returns the nearest row; it returns -1
        // only when the list is empty.
        int index = list.locationToIndex(event.getPoint());

        if (index == -1)
        {
            return null;
        }
        String value = list.getModel().getElementAt(index).toString();

        // Wrap tooltip so that long tooltips can appear on multiple lines
        String toolTipText = "";
        // A value over 80 characters is cut into 80-character pieces joined by newlines; a
        // 200-character value becomes pieces 0-80, 80-160 and 160-200, and the last piece gets no
        // trailing newline. A value of exactly 80 characters stays whole.
        if (value.length() > 80)
        {
            for (int i = 0; i < value.length(); i = i + 80)
            {
                if (i + 80 < value.length())
                {

                    toolTipText = toolTipText + value.substring(i, i + 80) + "\n";
                }
                else
                {
                    toolTipText = toolTipText + value.substring(i);
                }
            }
        }
        else
        {
            toolTipText = value;
        }

        return Utilities.getToolTipHTML(toolTipText, 0);
    }

    /**
     * Add a new value to the list
     */
    protected void addValue()
    {
        // Only the text field is read here; for the date type the value comes from
        // dateButton.getDateString() instead.
        String myStr = "";
        try
        {
            if (addValueTextField != null)
            {
                myStr = addValueTextField.getText().trim();
            }
            // For non-date types, blank text adds nothing; no duplicate check is made, so the same
            // value can be added twice.
            if ((preferenceType == IMANPreferenceService.PREF_preference_date && dateButton != null) || (myStr != null && myStr.length() > 0))
            {
                switch (preferenceType)
                {
                    case IMANPreferenceService.PREF_preference_date:
                    {
                        String dateStr = dateButton.getDateString();
                        listModel.addElement(dateStr);
                        break;
                    }
                    default:
                    {
                        listModel.addElement(myStr);
                        break;
                    }
                }
            }
        }
        catch (Exception exception)
        {
            // A failure is printed as a stack trace when the prefsindb debug flag is on, and is
            // always shown to the user in a message box over the enclosing frame.
            if (Debug.isOn("prefsindb"))
            {
                Debug.printStackTrace(exception);
            }
            MessageBox.post(getParentFrame(this), exception);
        }

        // Selecting the text lets the next typed value replace it.
        if (addValueTextField != null && addValueTextField.isVisible())
        {
            addValueTextField.selectAll();
        }

        // Enable/disable ascSortButton depending on elements in list
        setAscSortButton();
    }

    /**
     * Modify an existing value in the list
     */
    protected void modifyValue()
    {
        // Nothing to modify without a selection
        int index = list.getSelectedIndex();
        // getSelectedIndex gives the lowest selected index, so with several rows selected only
        // that first row is replaced.
        if (index < 0)
        {
            return;
        }

        String myStr = "";
        if (addValueTextField != null)
        {
            myStr = addValueTextField.getText().trim();
        }
        try
        {
            if ((preferenceType == IMANPreferenceService.PREF_preference_date && dateButton != null) || (myStr != null && myStr.length() > 0))
            {
                switch (preferenceType)
                {
                    case IMANPreferenceService.PREF_preference_date:
                    {
                        String dateStr = dateButton.getDateString();
                        // Removing and then inserting at the same index keeps the row's position;
                        // the row is then selected again so it stays the target of the next edit.
                        listModel.remove(index);
                        listModel.insertElementAt(dateStr, index);
                        list.setSelectedIndex(index);
                        break;
                    }
                    default:
                    {
                        listModel.remove(index);
                        listModel.insertElementAt(myStr, index);
                        list.setSelectedIndex(index);
                        break;
                    }
                }
            }
        }
        catch (Exception exception)
        {
            if (Debug.isOn("prefsindb"))
            {
                Debug.printStackTrace(exception);
            }
            MessageBox.post(getParentFrame(this), exception);
        }

        if (addValueTextField != null && addValueTextField.isVisible())
        {
            addValueTextField.selectAll();
        }

        // Enable/disable ascSortButton depending on elements in list
        setAscSortButton();
    }

    /**
     * Remove an existing value in the list
     */
    protected void removeValue()
    {
        int[] selectedIndices = list.getSelectedIndices();
        if (selectedIndices == null || selectedIndices.length == 0)
        {
            return;
        }

        // Sort so that elements are deleted bottom up and the remaining indices stay valid
        Arrays.sort(selectedIndices);
        // With rows 1 and 3 selected, row 3 is removed first and then row 1; in ascending order
        // the old row 3 would already have moved to index 2.
        for (int index = selectedIndices.length - 1; index >= 0; index--)
        {
            listModel.removeElementAt(selectedIndices[index]);
        }

        // Enable/disable ascSortButton depending on elements in list
        setAscSortButton();

        // The selection is read again after the removal; modify is disabled together with remove,
        // up and down when nothing stays selected, but the add button is left as it was.
        selectedIndices = list.getSelectedIndices();
        boolean enabled = (selectedIndices != null && selectedIndices.length > 0);
        removeButton.setEnabled(enabled);
        upButton.setEnabled(enabled);
        downButton.setEnabled(enabled);
        modifyButton.setEnabled(enabled);

        // Force repaint of the list to remove elements
        list.invalidate();
        list.doLayout();
        list.repaint();
    }

    /**
     * Update the textfield with list selected item, used to make modification of list element via text field.
     */
    protected void updateEditField()
    {
        // getSelectedValue returns the first selected value, or null when nothing is selected, and
        // null clears the input.
        Object selectedItem = list.getSelectedValue();
        switch (preferenceType)
        {
            case IMANPreferenceService.PREF_preference_date:
            {
                if (dateButton == null)
                {
                    break;
                }
                if (selectedItem == null)
                {
                    dateButton.setText("");
                }
                else
                {
                    // The date button gets the row's text as it stands rather than a parsed Date.
                    dateButton.setText(selectedItem.toString());
                }
                break;
            }
            default:
            {
                if (addValueTextField == null)
                {
                    break;
                }
                if (selectedItem == null)
                {
                    addValueTextField.setText("");
                }
                else
                {
                    addValueTextField.setText(selectedItem.toString());
                }
                break;
            }
        }
    }

    /**
     * Set the sort button to enabled if list has more than one element
     */
    protected void setAscSortButton()
    {

        // Does nothing in the list-only layout, so there the sort button keeps its initial
        // disabled state.
        if (isModifiable && ascSortButton != null)
        {
            // Sorting is never enabled for preference type 1
            if (preferenceType == IMANPreferenceService.PREF_preference_logical)
            {
                ascSortButton.setEnabled(false);
            }
            else if (listModel.size() > 1)
            {
                // At least two rows are needed, since sorting a single row changes nothing.
                ascSortButton.setEnabled(true);
            }
            else
            {
                ascSortButton.setEnabled(false);
            }
        }
    }

    /**
     * Sort the list alphabetically
     */
    protected void sortValue()
    {
        // Copy all elements for sorting
        Object[] elements = listModel.toArray();

        // Retrieve all elements display strings
        String[] elementStrings = new String[elements.length];
        // Each element's toString is its sort key; the model holds strings, so each key is the
        // value itself.
        for (int i = 0; i < elements.length; i++)
        {
            elementStrings[i] = elements[i].toString();
        }

        // ArraySorter.sortByIndex reorders elements using the parallel key array, and the model is
        // then rebuilt from elements in that order.
        ArraySorter.sortByIndex(elements, elementStrings, true);

        // Now populate the list model with our sorted elements
        listModel.removeAllElements();
        for (int i = 0; i < elements.length; i++)
        {
            listModel.addElement(elements[i]);
        }
        // The row count is unchanged by sorting, so setAscSortButton is not called here.
        list.revalidate();
        list.repaint();
    }

    /**
     * Load Array Preference value
     */
    private void loadArrayValue()
    {
        if (preferenceObject != null)
        {
            // Values are read for one fixed context name, before the list is cleared and refilled
            // from them.
            String[] values = preferenceObject.getContextValues("Teamcenter");

            // The list is cleared first, so it stays empty when no context values come back.
            listModel.removeAllElements();
            // When no values come back, setAscSortButton is skipped, so the sort button keeps its
            // earlier state.
            if (values != null && values.length > 0)
            {
                for (int i = 0; i < values.length; i++)
                {
                    // A null or empty entry becomes a single space, so each entry keeps its own
                    // row and position; the selection listener treats such rows as blank.
                    if (values[i] != null && (values[i].length() > 0))
                    {
                        listModel.addElement(values[i]);
                    }
                    else
                    {
                        listModel.addElement(" ");
                    }
                }

                // Enable/disable ascSortButton depending on elements in list
                setAscSortButton();
            }
        }
        else
        {
            // With no object loaded the list is just emptied; initUI takes this path before any
            // object is set.
            listModel.removeAllElements();
        }

        validate();
        repaint();
    }

    /**
     * Move the selected values up or down in the list
     * 
     * @param newIndex
     */
    private void moveValue(int newIndex)
    {
        if (list.isSelectionEmpty())
        {
            return;
        }
        int[] selectedIndex = list.getSelectedIndices();

        // The list, the selected indices and the value from the up or down button are handed to
        // Utilities.move, which performs the move.
        Utilities.move(list, selectedIndex, newIndex, true);
    }

    /**
     * Get the parent Frame of this component.
     */
    public Frame getParentFrame(JComponent comp)
    {
        Frame parentFrame = null;
        Component cmp = comp;

        // Walks up the parent chain and returns the first Frame found, or null when the component
        // is not inside a Frame.
        while (cmp != null && !(cmp instanceof Frame))
        {
            cmp = cmp.getParent();
            if (cmp instanceof Frame)
            {
                parentFrame = (Frame) cmp;
            }
        }
        return parentFrame;
    }

    /**
     * Set if componet can be modified
     * 
     * @param isModifiable
     */
    public void setModifiable(boolean isModifiable)
    {
        // Only stores the flag, which setAscSortButton reads; the buttons and input that initUI
        // already laid out are not added or removed.
        this.isModifiable = isModifiable;
    }

    /**
     * Set the number of rows visible in the component
     * 
     * @param visibleRowCount
     */
    public void setVisibleRowCount(int visibleRowCount)
    {
        list.setVisibleRowCount(visibleRowCount);
    }

    /**
     * Return the contents of this component as Objects.
     */
    public Object[] getValues()
    {
        // Returns a new array of the model's current rows in display order, including any
        // single-space placeholders.
        return listModel.toArray();
    }

    /**
     * Return the list component
     * 
     * @return
     */
    public JList getListComp()
    {
        // Callers get the live list, so any change they make to it acts directly on this panel.
        return list;
    }
}
