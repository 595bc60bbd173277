package com.velnerix.iman.common.table;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.common.AIFTable;
import com.velnerix.aif.common.AIFTableLine;
import com.velnerix.aif.common.AIFTableModel;
import com.velnerix.aif.common.QueryCondition;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The FilterConditionEditor is used to set up a set of
 * conditions on an {@link com.velnerix.aif.common.AIFTable}.
 *
 * @see com.velnerix.aif.common.AIFTable
 *
 */
public class FilterConditionEditor extends AbstractAIFDialog
{
    /**
     * Cookie key under which the last conditions accepted with OK are stored and from which they
     * are read back when the dialog opens without conditions.
     */
    public static String LATEST_AUTO_FILTER = "AutoFilterLatest";

    /**
     * the list of current filtering conditions
     */
    protected JList filteringData;

    /**
     * the model the list is using for edit operations
     */
    protected DefaultListModel listModel;

    /**
     * stored in an instance variable to allow setting of
     * .. enable state
     */
    protected JButton okButton;

    /**
     * changes the conditions to conditions that are the
     * complement of the current conditions
     */
    protected JToggleButton negativeButton;

    /**
     * chooses the operator to use that should be placed
     * between each condition statement
     */
    protected JComboBox logicOp;

    /**
     * list of values from the table
     * - editable to permit the user to set a condition that has
     * .. a value that is not in the table
     */
    protected JComboBox valueCombo;

    /**
     * add a filtering criteria
     */
    protected JButton addButton;

    /**
     * remove a filtering criteria
     */
    protected JButton removeButton;

    /**
     * clear all filtering criteria
     */
    protected JButton clearButton;

    /**
     * the table this filter editor will set conditions on
     */
    protected AIFTable filteringTable;


    /**
     * creates the filter condition editor. If propertyIdentifier is null,
     * the first column of the table is used. The conditions shown are
     * the last ones used on the table.
     * 
     * @param table the table to which this filter
     * .. condition is derived
     * @param propertyIdentifier the property used to compose the filter condition editor. 
     * .. Can be null 
     * @throws NullPointerException when table is null
     */
    public FilterConditionEditor(AIFTable table, AIFIdentifier propertyIdentifier)
    {
        // The parent frame is looked up from the table, so a null table fails here before any GUI
        // is built.
        this(getComponentParentFrame(table), table, propertyIdentifier, null);
    }


    /**
     * displays the filter condition editor that is used to set filter condition
     * on <I>table</I>.
     * 
     * @param table the table to which this filter condition editor
     * .. is derived
     * @param conditions the conditions one wants the filter condition editor to display.
     * .. Can be null
     * @throws NullPointerException when table is null
     */
    public FilterConditionEditor(AIFTable table, QueryCondition[] conditions)
    {
        this(getComponentParentFrame(table), table, null, conditions);

    }


    /**
     * displays the filter condition editor that is used to set filter condition
     * on <I>table</I>.
     * 
     * @param table the table to which this filter condition editor
     * .. is derived
     * @param propertyIdentifier the property used to compose the filter condition editor. 
     * .. Can be null 
     * @param conditions the conditions one wants the filter condition editor to display.
     * .. Can be null
     * @throws NullPointerException when table is null
     */
    public FilterConditionEditor(AIFTable table,
                                 AIFIdentifier propertyIdentifier,
                                 QueryCondition[] conditions)
    {
        this(getComponentParentFrame(table), table, propertyIdentifier, conditions);

    }


    /**
     * creates the GUI
     *
     * @throws NullPointerException when table == null
     */
    private FilterConditionEditor(Frame parent,
                                  AIFTable table,
                                  AIFIdentifier propertyIdentifier,
                                  QueryCondition[] conditions)
    {
        // Modal dialog, so showing it blocks the caller until it is hidden or disposed.
        super(parent, true);

        Registry registry = Registry.getRegistry("com.velnerix.iman.common.table.table");
        filteringTable = table;
        setTitle(registry.getString("filterConditionEditor.TITLE"));

        JPanel p = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
        getContentPane().add(p);

        listModel = new DefaultListModel();
        filteringData = new JList(listModel);
        filteringData.setVisibleRowCount(10);
        filteringData.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        filteringData.setCellRenderer(new DefaultListCellRenderer()
        {
                                          /**
                                           * overrides default to change the representation
                                           * .. condition object
                                           *
                                           */
                                          public Component getListCellRendererComponent(JList list,
                                                                                        Object value,
                                                                                        int index,
                                                                                        boolean isSelected,
                                                                                        boolean cellHasFocus)
                                          {
                                              super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                                              // The ALL entry is not a QueryCondition; it is shown
                                              // as plain text, and the cast below would fail on
                                              // it.
                                              if (value.toString().equals(IMANTable.ALL))
                                              {
                                                  return this;
                                              }

                                              QueryCondition qc = (QueryCondition) value;
                                              String text = qc.toString(filteringTable.getPropertyIdentifier(qc.getPropertyName()));
                                              // The first row uses toString2 and a prefix. Both
                                              // prefixes, "     !{ " and eight spaces, are 8
                                              // characters wide, so the row text lines up whether
                                              // or not negation is on.
                                              if (index == 0)
                                              {
                                                  text = new StringBuffer().append((negativeButton.isSelected() ? "     !{ " : "        ")).append(qc.toString2(
                                                      filteringTable.getPropertyIdentifier(qc.getPropertyName()))).toString();
                                              }
                                              // The last row gets the closing " }" when negated.
                                              // With a single row, the same row gets both the
                                              // opening and the closing brace.
                                              if (index == (list.getModel().getSize() - 1))
                                              {
                                                  QueryCondition x = (QueryCondition) listModel.lastElement();
                                                  if (negativeButton.isSelected())
                                                  {
                                                      text = new StringBuffer().append(text).append(" }").toString();
                                                  }
                                              }

                                              setText(text);
                                              return this;
                                          }
                                      }
        );

        addButton = new JButton(registry.getImageIcon("add.ICON"));
        removeButton = new JButton(registry.getImageIcon("remove.ICON"));

        // disable remove button so operation that use the
        // filteringData can be used to enable the removeButton
        removeButton.setEnabled(false);
        filteringData.addListSelectionListener(new ListSelectionListener()
                                               {
                                                   public void valueChanged(ListSelectionEvent lse)
                                                   {
                                                       // Remove is only usable while a row is selected.
                                                       removeButton.setEnabled(!filteringData.isSelectionEmpty());
                                                   }
                                               }
        );

        String ops[] = new String[2];
        ops[0] = "AND";
        ops[1] = "OR";
        logicOp = new JComboBox(ops);
        // disable logicOp comboBox -- no rows in JList yet
        logicOp.setEnabled(listModel.isEmpty() ? false : true);

        JComboBox idCombo = new JComboBox(filteringTable.getSearchableProperties());
        String[] mathOps = new String[7];
        mathOps[0] = "==";
        mathOps[1] = "=";
        mathOps[2] = "!=";
        mathOps[3] = ">";
        mathOps[4] = ">=";
        mathOps[5] = "<";
        mathOps[6] = "<=";
        final JComboBox mathOp = new JComboBox(mathOps);

        valueCombo = new JComboBox();
        valueCombo.setEditable(true);

        // With no property given, the first column is the default. With no columns, it stays null
        // and setFilteringValues leaves the value box empty.
        if (propertyIdentifier == null)
        {
            if ((filteringTable != null) && (filteringTable.getColumnCount() > 0))
            {
                propertyIdentifier = filteringTable.getColumnIdentifier(0);
            }
        }
        idCombo.setSelectedItem(propertyIdentifier);
        // Called directly because the listener that refills the values is only attached below.
        setFilteringValues(propertyIdentifier);

        // filter box needs refilling when a new column
        // .. is selected
        idCombo.addActionListener(new ActionListener()
                                  {
                                      public void actionPerformed(ActionEvent ae)
                                      {
                                          setFilteringValues((AIFIdentifier) idCombo.getSelectedItem());
                                      }
                                  }
        );


        JPanel conditionPanel = new JPanel(new HorizontalLayout(7, 2, 2, 2, 2));
        // added a bit of room (8 pixels) for the
        // .. comboBoxes
        Dimension d = logicOp.getPreferredSize();
        // logicOp and mathOp each get 8 extra pixels of preferred width.
        d.width += 8;
        logicOp.setPreferredSize(d);
        d = mathOp.getPreferredSize();
        d.width += 8;
        mathOp.setPreferredSize(d);

        conditionPanel.add("left", logicOp);
        conditionPanel.add("left", idCombo);
        conditionPanel.add("left", mathOp);
        conditionPanel.add("left", valueCombo);
        conditionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                                  registry.getString("composeCondition.TITLE")));


        // One shared zero Insets makes the add, remove, clear and negate buttons as small as
        // possible.
        Insets insets = new Insets(0, 0, 0, 0); // use 0 insets to make the button as small as possible

        // add button only needs a tooltip and can be added
        addButton.setToolTipText(registry.getString("add.TIP"));
        addButton.setMargin(insets);
        addButton.addActionListener(new ActionListener()
                                    {
                                        public void actionPerformed(ActionEvent ae)
                                        {
                                            // The first condition's operator encodes negation:
                                            // "OR" when the negate toggle is on, "AND" otherwise.
                                            // Later rows take the operator chosen in logicOp.
                                            // setCondition and the OK handler rely on this same
                                            // rule.
                                            String operator = listModel.isEmpty() ? (negativeButton.isSelected() ? "OR" : "AND") : (String) logicOp.getSelectedItem();
                                            QueryCondition qc = new QueryCondition(operator,
                                                                                   ((AIFIdentifier) idCombo.getSelectedItem()).getColumnId().toString().trim(),
                                                                                   (String) mathOp.getSelectedItem(),
                                                                                   (String) valueCombo.getSelectedItem());
                                            listModel.addElement(qc);

                                            // Selecting the new row scrolls to it and, through the
                                            // selection listener, enables the remove button.
                                            filteringData.setSelectedValue(qc, true);
                                            validateButtons();
                                        }
                                    }
        );

        conditionPanel.add("right", addButton);

        // remove button needs a tooltip, custom margins and
        // .. and ActionListener
        removeButton.setToolTipText(registry.getString("remove.TIP"));
        removeButton.setMargin(insets);
        removeButton.addActionListener(new ActionListener()
                                       {
                                           public void actionPerformed(ActionEvent ae)
                                           {
                                               Utilities.deleteRows(filteringData, null, true);
                                               // Resync the buttons, because deleting rows may
                                               // empty the list or the selection.
                                               validateButtons();
                                           }
                                       }
        );

        clearButton = new JButton(registry.getImageIcon("clearButton.ICON"));
        clearButton.setEnabled(false);
        clearButton.setToolTipText(registry.getString("clear.TIP"));
        clearButton.setMargin(insets);
        clearButton.addActionListener(new ActionListener()
                                      {
                                          public void actionPerformed(ActionEvent ae)
                                          {
                                              // Clearing leaves the negate toggle as it is. Only
                                              // the row-dependent buttons change.
                                              listModel.clear();
                                              validateButtons();
                                          }
                                      }
        );


        negativeButton = new JToggleButton("!{..}");
        negativeButton.setToolTipText(registry.getString("negative.TIP"));
        negativeButton.setMargin(insets);

        // disabled until the buttons are validated
        negativeButton.setEnabled(false);
        negativeButton.setSelected(false);
        negativeButton.addActionListener(new ActionListener()
                                         {
                                             public void actionPerformed(ActionEvent ae)
                                             {
                                                 // Only a repaint is needed. The renderer reads the
                                                 // toggle state each time it draws the first and last
                                                 // rows.
                                                 filteringData.revalidate();
                                                 filteringData.repaint();
                                             }
                                         }
        );

        JPanel buttonPanel = new JPanel(new VerticalLayout());
        buttonPanel.add("top", removeButton);
        buttonPanel.add("top", clearButton);
        buttonPanel.add("top", new Separator());
        buttonPanel.add("top", negativeButton);
        JPanel listPanel = new JPanel(new HorizontalLayout());
        listPanel.add("right.bind", buttonPanel);
        listPanel.add("unbound", new JScrollPane(filteringData));

        // This cast requires the combo's editor to be a BasicComboBoxEditor whose component is a
        // JTextField, as with the default Swing editor. Any other editor throws ClassCastException
        // here.
        JTextField field = (JTextField) ((BasicComboBoxEditor) valueCombo.getEditor()).getEditorComponent();
        field.addActionListener(new ActionListener()
                                {
                                    /**
                                     * responds to the return key being pressed after typing
                                     * .. an entry in the value combo box
                                     */
                                    public void actionPerformed(ActionEvent ae)
                                    {
                                        // Pressing Enter adds the typed text, not the selected
                                        // item, and always uses "AND" for the first row. The OK
                                        // handler later rewrites that first operator from the
                                        // toggle anyway.
                                        QueryCondition qc = new QueryCondition((listModel.isEmpty() ? "AND" : (String) logicOp.getSelectedItem()),
                                                                               ((AIFIdentifier) idCombo.getSelectedItem()).getColumnId().toString().trim(),
                                                                               (String) mathOp.getSelectedItem(),
                                                                               field.getText());
                                        listModel.addElement(qc);
                                        validateButtons();
                                    }
                                }
        );

        okButton = new JButton(registry.getString("ok"));
        okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener()
                                   {
                                       public void actionPerformed(ActionEvent ae)
                                       {
                                           // Hidden first and disposed at the end, whatever the
                                           // table type and whether or not conditions exist.
                                           setVisible(false);
                                           // ok button selected
                                           if (filteringTable instanceof IMANTable)
                                           {
                                               Cookie c = ((IMANTable) filteringTable).getCookie();
                                               QueryCondition[] cc = getConditions();
                                               boolean isNegative = false;
                                               // Negation counts only while the toggle is enabled,
                                               // not merely selected.
                                               if (negativeButton.isEnabled())
                                               {
                                                   if (negativeButton.isSelected())
                                                   {
                                                       isNegative = true;
                                                   }
                                               }

                                               // cc is null when the list is empty, and cc[0] is
                                               // null when the only entry is ALL. In both cases
                                               // nothing is saved and performActionAfterOk is not
                                               // called.
                                               if (cc != null && cc[0] != null)
                                               {                                                  
                                                   // Rewrite the first operator from the toggle. This
                                                   // is the value setCondition reads to restore the
                                                   // negate state.
                                                   cc[0].setLogicOperator(isNegative ? "OR" : "AND");
                                                   // The ";." separator must match the one used when
                                                   // the cookie is parsed at dialog creation.
                                                   String ccs = Utilities.getStringForArray(cc, ";.");
                                                   // store the conditions under a new dated key
                                                   // .. only if no key holds this value yet
                                                   if (c.getValueKey(ccs) == null)
                                                   {
                                                       c.setString(IMANTable.FILTER_CONDITION, new Date(), ccs);
                                                   }
                                                   // save the last used condition as a cookie
                                                   c.setString(LATEST_AUTO_FILTER, ccs);
                                                   try
                                                   {
                                                       // Failures while closing the cookie are ignored. The
                                                       // dialog still closes and performActionAfterOk still
                                                       // runs.
                                                       c.close();
                                                   }
                                                   catch (Exception e)
                                                   {
                                                       /* do nothing */
                                                   }
                                                   performActionAfterOk(cc);
                                               } // end if valid conditions selected
                                           }  // end if filteringTable is IMANTable
                                           disposeDialog();
                                       }
                                   }
        );


        JButton cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
        // Cancel never reaches the cookie writes, which happen only in the OK handler.
        cancelButton.addActionListener(new IC_DisposeActionListener());

        JPanel oklayout = new JPanel(new ButtonLayout());
        oklayout.add(okButton);
        oklayout.add(cancelButton);

        p.add("top.nobind.left", new JLabel(registry.getImageIcon("autoFilter.ICON")));
        p.add("top.bind", new Separator());
        p.add("top.bind", conditionPanel);
        p.add("unbound", listPanel);
        p.add("bottom.bind.center.top", oklayout);
        p.add("bottom.bind", new Separator()); // put a sep off the bottom

        // With no conditions given, the last accepted ones are restored from the cookie when the
        // table is an IMANTable. Other tables start with an empty list.
        if(conditions==null && filteringTable instanceof IMANTable)
        {
            // get and parse cookie string
            conditions = QueryCondition.parseConditions(((IMANTable) filteringTable).getCookie().getStringArray(LATEST_AUTO_FILTER, ";."));
            
        }
        // Must run after every button exists, since it sets the negate toggle and calls
        // validateButtons.
        setCondition(conditions);
        pack();
        centerToScreen();
    }


    /**
     * override to execute some action after Ok is pressed
     *
     * @param qc list of user-selected conditions
     */
    protected void performActionAfterOk(QueryCondition[] qc)
    {
    }


    /**
     * fills the value combo box with the distinct values
     * of the given column to permit easy searching for one entry
     */
    public void setFilteringValues(AIFIdentifier currentId)
    {
        // A null identifier leaves the current values untouched. Any other call clears them first.
        if (currentId == null)
        {
            return;
        }

        String propertyName = currentId.getColumnId().toString().trim();
        AIFTableModel tableModel = (AIFTableModel) filteringTable.getModel();
        valueCombo.removeAllItems();

        Vector allData = tableModel.getAllData();
        // An empty table leaves the value box empty, but still editable for a typed value.
        if (allData.isEmpty())
        {
            return;
        }

        // The HashSet removes duplicates: column values A, B, A give the entries A, B.
        HashSet hs = new HashSet();
        int sz = allData.size();
        for (int i = 0; i < sz; i++)
        {
            AIFTableLine tl = (AIFTableLine) allData.elementAt(i);
            Object o = tl.getProperty(propertyName);
            hs.add(o);
        }

        if (hs.isEmpty())
        {
            return;
        }

        Object[] os = hs.toArray();
        // Sorted so the distinct values appear in order in the combo.
        ArraySorter.sort(os);
        valueCombo.setModel(new DefaultComboBoxModel(os));
    }


    /**
     * retrieves the conditions known to the filter dialog
     *
     * @return array of conditions stored
     */
    protected QueryCondition[] getConditions()
    {
        int sz = listModel.getSize();
        // An empty list returns null rather than an empty array. The OK handler tests for null.
        if (sz == 0)
        {
            return null;
        }

        // The ALL marker alone is reported as a one-element array holding null, which setCondition
        // accepts back as "no conditions".
        if ((sz == 1) && (listModel.getElementAt(0) == IMANTable.ALL))
        {
            return new QueryCondition[1];
        }

        Vector expectedInstances = new Vector();
        for (int i = 0; i < sz; i++)
        {
            Object o = listModel.getElementAt(i);
            // Non-QueryCondition entries, such as ALL mixed with real conditions, are dropped.
            if (o instanceof QueryCondition)
            {
                expectedInstances.add(o);
            }
        }

        return (QueryCondition[]) expectedInstances.toArray(new QueryCondition[expectedInstances.size()]);
    }


    /**
     * Replaces the list with copies of the given conditions and restores the negate toggle from
     * the first condition. A null array, or a single null element, just empties the list.
     */
    public void setCondition(QueryCondition[] conditions)
    {
        listModel.removeAllElements();
        if (conditions == null)
        {
            validateButtons();

            return;
        }

        if (conditions.length == 1 && conditions[0] == null)
        {
            validateButtons();

            return;
        }

        boolean isBooleanNegative = false;

        QueryCondition qc = conditions[0];

        // "OR" on the first condition marks the whole set as negated, matching how the add and OK
        // handlers write it.
        if (qc.getLogicOperator().equals("OR"))
        {
            isBooleanNegative = true;
        } // end set special condition

        negativeButton.setSelected(isBooleanNegative);

        for (int i = 0; i < conditions.length; i++)
        {
            // Clones are added, so editing rows in the dialog does not change the caller's
            // condition objects.
            listModel.addElement(conditions[i].clone());
        }

        // Selecting the first row enables the remove button.
        filteringData.setSelectedIndex(0);

        validateButtons();
    }


    /**
     * simple routine designed to keep button enable/disable
     * .. states consistent with pane state
     */
    protected void validateButtons()
    {
        // After the first call the negate toggle stays enabled even with no rows. The OK handler
        // then treats a selected toggle as negation.
        removeButton.setEnabled(!filteringData.isSelectionEmpty());
        clearButton.setEnabled(!listModel.isEmpty());
        negativeButton.setEnabled(true);
        logicOp.setEnabled(!listModel.isEmpty());
        okButton.setEnabled(!listModel.isEmpty());
    }


}
