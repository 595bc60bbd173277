/*
 * Edits a variant condition as an ordered list of clauses. The item, option, operator and value
 * fields build one VariantClause, and the buttons append, insert, replace, bracket, move or delete
 * clauses in varCond. After each change the text from varCond.asText() is reloaded into the list
 * through setConditionList. List selection drives valueChanged, which enables or disables the
 * buttons, while the field document listeners enable append, insert and replace. Callers build the
 * panel with an owner, call initialize with a BOM window, then setVarCondition, and read the
 * result back with getVarCondition.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentVariantOptionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.VariantClause;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.kernel.VariantOption;
import com.velnerix.iman.pse.variants.BOMVariantPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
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
import javax.swing.JSplitPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The panel is its own listener for every button and for list selection, so actionPerformed tells
 * the buttons apart by comparing the event source with each button field.
 */
public class VariantConditionPanel extends JPanel 
implements ActionListener,
           ListSelectionListener
{
    protected  Registry            reg;
    protected  MyJList             conditionList;
    /**
     * Replaced by a fresh model in editorPanel, and that later instance is the one bound to
     * conditionList.
     */
    private DefaultListModel listModel = new DefaultListModel();
    protected  JButton             clearBtn;
    protected  JButton             replaceBtn;
    protected  JButton             insertBtn;
    protected  JButton             appendBtn;
    protected  JButton             upBtn;
    protected  JButton             downBtn;
    protected  JButton             groupBtn;
    protected  JButton             removeBtn;
    protected  JButton             copyBtn;
    protected  JRadioButton        andBtn;
    protected  JRadioButton        orBtn;
    protected  PSEComboBox         operatorField;
    protected  PSEComboBox         itemField;
    protected  PSEComboBox         optionField;
    protected  PSEComboBox         valueField;
	/**
	 * Stays null when its construction fails in fieldPanel, which is why setVariantData and
	 * clearCache test it first.
	 */
	private    LinkedOptionCombos  linkedOptionCombos = null;
    /**
     * Owner given to init. It is passed to LinkedOptionCombos, and when it is a BOMVariantPanel,
     * valueChanged also drives that panel's create and modify buttons.
     */
    protected  Component           cursorComponent;
    protected  IMANComponentBOMWindow      bomWindow;
    protected  IMANComponentItemRevision itemRev;
    protected  IMANComponentItemType   itemType;
    protected  IMANComponentVariantOptionType varOptionType;
    protected  ItemRevVariantData      itemRevVarData;
    /**
     * Null until setVarCondition succeeds. Every clause edit in actionPerformed goes through this
     * object.
     */
    protected  VariantCondition        varCond = null;
    /**
     * One string per list row, as last returned by varCond.asText().
     */
    protected  String[]            condList;
    
    Hashtable hashedOptions = new Hashtable();

    /**
     * AndToken and OrToken are join values given to VariantClause and compared with getJoin in the
     * copy branch. GroupMode and UngroupMode are the values valueChanged stores in groupingMode
     * for setConditionList.
     */
    final static int OrToken  = 11;
    final static int AndToken = 10;
    final static int GroupMode   =1;
    final static int UngroupMode =-1;
    /**
     * Set again from the radio buttons on each append, insert or replace.
     */
    int joinToken = AndToken;
    /**
     * Holds whichever grouping mode valueChanged last chose for a multi-row selection that allowed
     * bracketing, and starts at 0.
     */
    int groupingMode = 0;
    /**
     * Read from the registry and used as the group button's text color when pressing it would
     * remove brackets.
     */
    Color groupBtnColor;


    // Relational operator tokens, in the same order as operationStr
    final static int[] operationTokens =
    {
    	5,
        6,
        14,
        13,
        16,
        15
    };

    /**
     * Entry ll labels operationTokens[ll]. The operator combo is filled in this order, so its
     * selected index indexes operationTokens directly.
     */
    String[] operationStr =
	{
		"=",
		"!=",
		"<",
		">",
		"<=",
		">="
    };

	public VariantConditionPanel()
	{
	}

    /**
     * With no variant data given, initialize later creates it from the BOM window's top line
     * revision.
     */
    public VariantConditionPanel(Component owner)
    {
        itemRevVarData = null;
        init(owner);
    }

    /**
     * Supplied variant data is kept by initialize, which only creates new data when this is null.
     */
    public VariantConditionPanel(Component owner, ItemRevVariantData rv)
    {
        itemRevVarData = rv;
        init(owner);
    }

    /**
     * Builds the same two sub-panels inside an inner panel but leaves cursorComponent null.
     * LinkedOptionCombos therefore gets a null owner, and valueChanged skips the BOMVariantPanel
     * updates.
     */
    public VariantConditionPanel(IMANComponentItemRevision itemRev)
	{
    	this.itemRev = itemRev;
		reg         = Registry.getRegistry(this);
		groupBtnColor = reg.getColor("varCondition.GrpBtnClr");
		this.setLayout(new VerticalLayout(3,3,3,3,3));
		JPanel editorPanel = new JPanel(new VerticalLayout(3,3,3,3,3));
		editorPanel.add("unbound", editorPanel());
		editorPanel.add("bottom", fieldPanel());
		editorPanel.add("bottom", new Separator());
		this.add("unbound", editorPanel);		
	}
        
    /**
     * Forwards new data to the linked combos and to the current condition. If the condition
     * rejects it, the error is posted and the field already holds the new data.
     */
    public void setVariantData(ItemRevVariantData data)
    {
        itemRevVarData = data;

        if(linkedOptionCombos != null)
            linkedOptionCombos.setVariantData(itemRevVarData);
        if(varCond != null)
        {
            try
            {
                varCond.setVariantDataContext(itemRevVarData);
            }
            catch(IMANException imane)
            {
                MessageBox.post(imane);
                return;
            }
        }
    }

    /**
     * reg must be set before editorPanel and fieldPanel, because both read icons and tooltips from
     * it. cursorComponent must be set before fieldPanel, which hands it to LinkedOptionCombos.
     */
    private void init(Component owner)
    {
        reg         = Registry.getRegistry(this);
        cursorComponent = owner;
        groupBtnColor   = reg.getColor("varCondition.GrpBtnClr");

        this.setLayout(new VerticalLayout(3,3,3,3,3));

        this.add("unbound", editorPanel());
        this.add("bottom", fieldPanel());
        this.add("bottom", new Separator());        
	}

    /**
     * Builds the clause list with a column of group, up, down and remove buttons. All four start
     * disabled, and valueChanged enables them once rows are selected.
     */
    protected JPanel editorPanel()
    {
        JPanel pPanel = new JPanel(new HorizontalLayout(3,3,3,3,3));

		listModel = new DefaultListModel();
        conditionList = new MyJList();
       	conditionList.setModel(listModel);
        // The monospaced font keeps every character the same width on each row, at the list's
        // current size.
        conditionList.setFont(new Font("Monospaced", Font.PLAIN, conditionList.getFont().getSize()));
        conditionList.addListSelectionListener(this);
        // A double-click on a selected row runs actionPerformed as if copyBtn were pressed, which
        // loads that clause back into the fields.
        conditionList.addMouseListener(new MouseInputAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && !conditionList.isSelectionEmpty())
                {
                    ActionEvent ae = new ActionEvent(copyBtn, 0, "");
                    actionPerformed(ae);
                }
            }

        });
        pPanel.add("unbound.bind.center.center", new JScrollPane(conditionList));

        JPanel bPanel = new JPanel(new ButtonLayout(2,1,2));

        groupBtn = new JButton("(...)");
        groupBtn.setMargin(new Insets(0,0,0,0));
        groupBtn.setToolTipText(reg.getString("varCond.Group.TIP"));
        groupBtn.setEnabled(false);
        groupBtn.addActionListener(this);
        bPanel.add("top", groupBtn);

        upBtn = new BasicArrowButton(BasicArrowButton.NORTH);
        upBtn.setMargin(new Insets(0,0,0,0));
        upBtn.setToolTipText(reg.getString("varCond.Up.TIP"));
        upBtn.setEnabled(false);
        upBtn.addActionListener(this);
        bPanel.add("top", upBtn);

        downBtn = new BasicArrowButton(BasicArrowButton.SOUTH);
        downBtn.setMargin(new Insets(0,0,0,0));
        downBtn.setToolTipText(reg.getString("varCond.Down.TIP"));
        downBtn.setEnabled(false);
        downBtn.addActionListener(this);
        bPanel.add("top", downBtn);

        // Not placed on the panel; used as the event source when a list entry is double-clicked
        copyBtn = new JButton();

        removeBtn = new JButton(reg.getImageIcon("varConditionDelete.ICON"));
        removeBtn.setMargin(new Insets(0,0,0,0));
        removeBtn.setToolTipText(reg.getString("varCond.Remove.TIP"));
        removeBtn.setEnabled(false);
        removeBtn.addActionListener(this);
        bPanel.add("top", removeBtn);

        pPanel.add("right", bPanel);
        return pPanel;
    }

    /**
     * Lays out five rows: AND/OR join, item, option, operator and value. Item, option and value
     * share document listeners that re-check which edit buttons may be enabled.
     */
    protected JPanel fieldPanel()
    {
        JPanel pPanel = new JPanel(new HorizontalLayout(3,3,3,3,3));

        JPanel fld = new JPanel(new PropertyLayout());

        andBtn = new JRadioButton( reg.getString("varCond.AND"), true);
        fld.add("1.1", andBtn);

        orBtn  = new JRadioButton( "OR", false);
        fld.add("1.2", orBtn);

        ButtonGroup bg = new ButtonGroup();
        bg.add(andBtn);
        bg.add(orBtn);

        fld.add("2.1", new JLabel(reg.getString("varCond.Item")));
        itemField = new PSEComboBox();
        itemField.setEditable(true);
        itemField.setColumns(10);
        itemField.setActionCommand("item");
        // Typing in the item text triggers myDocListener, so append, insert and replace follow the
        // field contents.
        itemField.getEventSource().getDocument().addDocumentListener(new myDocListener());
        fld.add("2.2", new StretchedField(itemField));

        fld.add("3.1.left", new JLabel(reg.getString("varCond.Option")));
        optionField = new PSEComboBox();
        optionField.setEditable(true);
        optionField.setColumns(15);
        optionField.removeAllItems();
        optionField.setActionCommand("option");
        optionField.getEventSource().getDocument().addDocumentListener(new myDocListener());
        fld.add("3.2", new StretchedField(optionField));

        fld.add("4.1", new JLabel(reg.getString("varCond.Cond")));
        operatorField = new PSEComboBox();
        operatorField.setEditable(true);
        operatorField.setColumns(2);
        // Both arrays hold six entries, so this loop adds every operator label in token order.
        for(int ii=0;ii<operationTokens.length; ii++)
            operatorField.addItem(operationStr[ii]);
        operatorField.setVisibleRowCount(6);
        // The default operator is "=", at index 0.
        operatorField.setSelectedIndex(0);
        operatorField.setActionCommand("operator");
        fld.add("4.2", operatorField);

        fld.add("5.1", new JLabel(reg.getString("varCond.Value")));
        valueField = new PSEComboBox();
        // The value can only be picked from the list, not typed.
        valueField.setEditable(false);
        valueField.setColumns(15);
        valueField.getEventSource().getDocument().addDocumentListener(new myDocListener());
        fld.add("5.2", new StretchedField(valueField));

        // If the linked combos cannot be built, the error is posted and the fields and action
        // buttons are still laid out, without the linked combos.
        try
		{
            linkedOptionCombos = new LinkedOptionCombos(cursorComponent, itemField, optionField, operatorField, valueField);
        }
        catch(IMANException e)
        {
            MessageBox.post(e);
        }

        pPanel.add("unbound.bind.center.center", fld);

        JPanel bPanel = new JPanel(new ButtonLayout(2,1,2));
        clearBtn = new JButton(reg.getImageIcon("varCond.Clear.ICON"));
        clearBtn.setMargin(new Insets(0,0,0,0));
        clearBtn.setToolTipText(reg.getString("varCond.Clear.TIP"));
        // Clear stays usable at all times, while replace, insert and append wait until every
        // required field is filled.
        clearBtn.setEnabled(true);
        clearBtn.addActionListener(this);
        bPanel.add("top", clearBtn);

        replaceBtn = new JButton(reg.getImageIcon("varCond.Replace.ICON"));
        replaceBtn.setMargin(new Insets(0,0,0,0));
        replaceBtn.setToolTipText(reg.getString("varCond.Replace.TIP"));
        replaceBtn.setEnabled(false);
        replaceBtn.addActionListener(this);
        bPanel.add("top", replaceBtn);

        insertBtn = new JButton(reg.getImageIcon("varCond.Insert.ICON"));
        insertBtn.setMargin(new Insets(0,0,0,0));
        insertBtn.setToolTipText(reg.getString("varCond.Insert.TIP"));
        insertBtn.setEnabled(false);
        insertBtn.addActionListener(this);
        bPanel.add("top", insertBtn);

        appendBtn = new JButton(reg.getImageIcon("varCond.Append.ICON"));
        appendBtn.setMargin(new Insets(0,0,0,0));
        appendBtn.setToolTipText(reg.getString("varCond.Append.TIP"));
        appendBtn.setEnabled(false);
        appendBtn.addActionListener(this);
        bPanel.add("top", appendBtn);

        pPanel.add("right", bPanel);

        return pPanel;
    }

    /**
     * For append, insert and replace, a shared block first resolves the join token, the operator
     * token and the VariantOption, then a branch per button performs the edit. Any exception,
     * including a source that is not a JButton, is posted in a message box.
     */
    public void actionPerformed(ActionEvent ae)
    {
        int ll=-1;

        int opToken      = -1;
        int st           =  0;
        int selIdx       =  -1;

        try
        {
	        JButton src   = (JButton) ae.getSource();	        
	        
	        // The first selected index is the target for insert, replace and copy, while group,
	        // move and delete receive the whole selection array.
	        int[] tmpList = conditionList.getSelectedIndices();
	        if (tmpList.length > 0)
	            selIdx = tmpList[0];
	
	        VariantOption varOption = null;
	
	        if (src == appendBtn || src == insertBtn || src == replaceBtn)
	        {
	            if (andBtn.isSelected())
	                joinToken = AndToken;
	            else
	                joinToken = OrToken;
	
	            // -1 means no entry of the operator list is selected, and the edit stops with an
	            // error.
	            ll = operatorField.getSelectedIndex();
	            if (ll == -1)
	            {
	                MessageBox.post(reg.getString("varCond.ERR.invalidOper"), reg.getString("error"), MessageBox.ERROR);
	                return;
	            }
	
	            // For example, index 3 (">") gives token 13.
	            opToken = operationTokens[ll];
	
	            String   optionValue = optionField.getSelectedItem();
	            String   itemID = itemField.getSelectedItem();
	
	            // When the typed item ID equals the item_id of the revision in itemRevVarData, the
	            // option is looked up in that data. Any other item is searched through the variant
	            // option type in the BOM window.
	            if(itemRevVarData != null && 
	                    itemID.equals(itemRevVarData.itemRev().getItem().getProperty("item_id")))
	            {
	                varOption = itemRevVarData.findOption(optionValue);
	            }
	            else
	                varOption = varOptionType.findOption(optionValue, itemID, bomWindow);
	
	            if (varOption == null)
	            {
	                MessageBox.post(reg.getString("varCond.ERR.invalidOption"), reg.getString("error"), MessageBox.ERROR);
	                return;
	            }
	        }
	
	        if (src == appendBtn)
	        {
	            // An option that does not resolve is reported before this check. A missing field,
	            // by contrast, only stops the edit without a message.
	            if (!allRequiredFields())
	                return;
	
	            // Adds the clause at the end. keepSelection keeps the rows the user had selected.
	            varCond.appendClause(new VariantClause(
	                joinToken,
	                varOption,
	                opToken,
	                valueField.getSelectedItem()));
	
	            condList = varCond.asText();
	            setConditionList(condList, true);
	            // Clearing the value fires the document listener, and the three buttons are then
	            // disabled explicitly so a new clause needs a new value.
	            valueField.setSelectedItem("");
	            appendBtn.setEnabled(false);
	            insertBtn.setEnabled(false);
	            replaceBtn.setEnabled(false);
	            return;
	        }
	
	        if (src == insertBtn)
	        {
	            if (!allRequiredFields())
	                return;
	
	            // Direction 1 shifts each restored index down one row to follow the clause pushed
	            // down by the insert. For example, with row 2 selected the selection becomes row
	            // 3.
	            varCond.insertClause(selIdx, new VariantClause(
	                joinToken,
	                varOption,
	                opToken,
	                valueField.getSelectedItem()));
	
	            condList = varCond.asText();
	            setConditionList(condList, true, 1, 0);
	            valueField.setSelectedItem("");
	            appendBtn.setEnabled(false);
	            insertBtn.setEnabled(false);
	            replaceBtn.setEnabled(false);
	
	            return;
	        }
	
	        if (src == replaceBtn)
	        {
	            if (!allRequiredFields())
	                return;
	
	            varCond.replaceClause(selIdx, new VariantClause(
	                joinToken,
	                varOption,
	                opToken,
	                valueField.getSelectedItem()));
	
	            condList = varCond.asText();
	            setConditionList(condList, true);
	            valueField.setSelectedItem("");
	            appendBtn.setEnabled(false);
	            insertBtn.setEnabled(false);
	            replaceBtn.setEnabled(false);
	            return;
	        }
	
	        // Empties the three text fields and leaves the operator and join choice unchanged.
	        if (src == clearBtn)
	        {
	            itemField.setSelectedItem("");
	            optionField.setSelectedItem("");
	            valueField.setSelectedItem("");
	            appendBtn.setEnabled(false);
	            insertBtn.setEnabled(false);
	            replaceBtn.setEnabled(false);
	            return;
	        }
	
	        if (src == groupBtn)
	        {
	            // groupingMode was set by the last valueChanged. For example, with rows 1 and 2
	            // selected and GroupMode, st is 2 and row 3 is added to the restored selection.
	            varCond.toggleClauseBrackets(tmpList);
	            condList = varCond.asText();
	            setConditionList(condList, true, 0, groupingMode);
	            return;
	        }
	
	        if (src == upBtn)
	        {
	            varCond.moveClausesUp(tmpList);
	            condList = varCond.asText();
	            // Direction -1 moves each restored index up with the moved clauses, so {2,3}
	            // becomes {1,2}.
	            setConditionList(condList, true, -1, 0);
	            return;
	        }
	
	        if (src == downBtn)
	        {
	            varCond.moveClausesDown(tmpList);
	            condList = varCond.asText();
	            setConditionList(condList, true, 1, 0);
	            return;
	        }
	
	        if (src == removeBtn)
	        {
	            // Deleted rows cannot stay selected, so the list is rebuilt without a selection.
	            varCond.deleteClauses(tmpList);
	            condList = varCond.asText();
	            setConditionList(condList, false);
	            return;
	        }
	
	        // Loads the first selected clause into the fields without changing varCond.
	        if (src==copyBtn)
	        {
	            VariantClause  variantClause;
	            VariantOption  variantOption;
	
	            variantClause = varCond.details(selIdx);
	            st = variantClause.getJoin();
	            variantOption = variantClause.getOption();
	            opToken = variantClause.getOperator();
	            String  variantValue = variantClause.getValue();
	            String  variantName = variantOption.askName();
	            String  itemName = variantOption.getItemID();
	
	            itemField.setSelectedItem(itemName);
	            optionField.setSelectedItem(variantName);
	            valueField.setSelectedItem(variantValue);
	
	            // Any join other than OrToken selects AND.
	            if (st == OrToken)
	                orBtn.setSelected(true);
	            else
	                andBtn.setSelected(true);
	
	            // Selects the operator whose token matches the clause. If no token matches, the
	            // operator field keeps its current choice.
	            for(ll=0;ll<operationTokens.length;ll++)
	            {
	                if (operationTokens[ll] == opToken)
	                {
	                    operatorField.setSelectedIndex(ll);
	                    break;
	                }
	            }
	            return;
	        }
	        
	        return;
	        	        
        }
        catch(Exception e)
        {
            MessageBox.post(e);
            return;
        }        
    }

    /**
     * Recomputes button states from the current selection. For example, with 4 rows and {1,3}
     * selected, up is enabled, down is disabled (3 is the last row), replace is disabled (more
     * than one row) and group depends on varCond.
     */
    public void valueChanged(ListSelectionEvent le)
    {
        int len, lid , lf, size;
        size = listModel.getSize();
        int[] tmpList = conditionList.getSelectedIndices();
        len = tmpList.length;
        lid = -1;

        if (cursorComponent instanceof BOMVariantPanel)
        {
            ((BOMVariantPanel) cursorComponent).setCreateButton(false);
            ((BOMVariantPanel) cursorComponent).setModifyButton(false);

            // The owner's create and modify buttons turn on only when the list has rows and the
            // owner reports isRestDefined.
            if (size > 0 && ((BOMVariantPanel) cursorComponent).isRestDefined())
            {
                ((BOMVariantPanel) cursorComponent).setCreateButton(true);
                ((BOMVariantPanel) cursorComponent).setModifyButton(true);
            }
        }

        if (len > 0)
        {
            lid = tmpList[0];
            lf  = tmpList[len - 1];

            insertBtn.setEnabled(allRequiredFields());

            if (len == 1)
            {
                replaceBtn.setEnabled( allRequiredFields() );
                copyBtn.setEnabled( allRequiredFields() );
                groupBtn.setEnabled(false);
            }
            else
            {
                replaceBtn.setEnabled( false );
                copyBtn.setEnabled( false );
                
                try
				{
                    // Adding brackets is checked first, so it wins when both adding and removing
                    // are possible. A black label means add, and the registry color means remove.
                    if(varCond.bracketsCanBeAdded(tmpList))
                    {
                        groupBtn.setEnabled(true);
                        groupBtn.setForeground(Color.black);
                        groupingMode=GroupMode;
                    }
                    else if(varCond.bracketsCanBeRemoved(tmpList))
                    {
                        groupBtn.setEnabled(true);
                        groupBtn.setForeground(groupBtnColor);
                        groupingMode=UngroupMode;
                    }
                    else
                        groupBtn.setEnabled(false);
                }
                catch(Exception e)
                {
                    MessageBox.post(e);
                }
            }

            if (lid == 0)
                upBtn.setEnabled(false);
            else
                upBtn.setEnabled(true);

            if (lf == size - 1)
                downBtn.setEnabled(false);
            else
                downBtn.setEnabled(true);

            removeBtn.setEnabled( true );
        }
        else
        {
            insertBtn.setEnabled( false );
            replaceBtn.setEnabled( false );
            groupBtn.setEnabled( false );
            upBtn.setEnabled( false );
            downBtn.setEnabled( false );
            removeBtn.setEnabled( false );
            copyBtn.setEnabled( false );
        }
    }

    public int lengthConditionList()
    {
        return listModel.getSize();
    }

    /**
     * Item, option and value must each be non-null with some non-whitespace text. The operator is
     * not checked here.
     */
    public boolean allRequiredFields()
    {
        boolean rc = true;

        String strItem   = itemField.getSelectedItem();
        String strOption = optionField.getSelectedItem();
        String strValue  = valueField.getSelectedItem();

        if (strItem == null || strItem.trim().length() == 0)
            return false;

        if (strOption == null || strOption.trim().length() == 0)
            return false;

        if (strValue == null || strValue.trim().length() == 0)
            return false;

        return rc;
    }

    /**
     * Same test as allRequiredFields, applied to the value field alone.
     */
    public boolean isValueFieldSet()
    {
        String strValue  = valueField.getSelectedItem();
        if (strValue == null || strValue.trim().length() == 0)
            return false;

        return true;
    }

    public void setConditionList(String[] list, boolean keepSelection)
    {
        setConditionList(list, keepSelection, 0, 0);
    }

    /**
     * Rebuilds the list from the condition text and, when keepSelection is true, restores the earlier
     * selection. The indices are read before removeAllElements, because clearing the model also
     * clears the selection. direction shifts every restored index, so rows that were moved or
     * pushed down stay selected.
     */
    public void setConditionList(String[] list, boolean keepSelection, int direction, int mode)
    {
        int []  selIdx = null;

        selIdx = conditionList.getSelectedIndices();

        listModel.removeAllElements();
        if (list != null)
        {
            for(int ll=0; ll<list.length; ll++)
            {
            	listModel.addElement(list[ll]);
            }
        }
        
        // The listener is detached so restoring indices does not run valueChanged for each change.
        // The single fireSelectionChanged call afterwards recomputes the button states once.
        conditionList.removeListSelectionListener(this);        
        if (keepSelection)
        {    		
			int st = 0;

			int len = selIdx.length;

			// st is the last selected index, taken before the direction shift.
			if (len > 0)
			    st = selIdx[len - 1];

			// For example, {0,1} with direction 1 becomes {1,2}.
			if(direction != 0)
			    for(int ii=0;ii<selIdx.length;ii++)
			        selIdx[ii]+=direction;

			conditionList.setSelectedIndices(selIdx);

			// GroupMode adds row st+1 to the selection, and UngroupMode removes row st.
			if(mode == GroupMode)
			   conditionList.addSelectionInterval(st+1,st+1);
			else if(mode == UngroupMode)
			   conditionList.removeSelectionInterval(st, st);
        }
        conditionList.addListSelectionListener(this);

        conditionList.fireSelectionChanged(listModel.size()-1);
    }

    /**
     * Returns null until setVarCondition has built a condition.
     */
    public IMANComponent getVarCondition() throws IMANException
    {
        if (varCond == null)
            return null;

        return varCond.toCondition();
    }

    /**
     * A null component creates an empty condition for bomWindow, so initialize should run first.
     * An existing component is loaded with the current variant data. On failure the error is
     * posted and the list is left untouched, and on success the list is rebuilt with no selection.
     */
    public void setVarCondition(IMANComponent conditionComponent)
    {
        try
        {
            if (conditionComponent == null)
            {
                varCond = VariantCondition.create(bomWindow);
                if(itemRevVarData != null)
                    varCond.setVariantDataContext(itemRevVarData);
            }
            else
            {
                varCond = VariantCondition.create(conditionComponent, bomWindow, itemRevVarData);
                appendBtn.setEnabled(false);
                insertBtn.setEnabled(false);
                replaceBtn.setEnabled(false);
            }

            condList = varCond.asText();
        }
        catch(Exception e)
        {
            MessageBox.post(e);
            return;
        }

        setConditionList(condList, false);
    }

    /**
     * Takes the item revision from the top line's bl_revision property and creates variant data
     * only when none was supplied. Any failure is posted and the remaining steps are skipped.
     */
    public void initialize(IMANComponentBOMWindow bomW)
    {
        try
		{
            bomWindow = bomW;
            IMANComponentBOMLine topLine = bomW.getTopBOMLine();
            IMANSession session = (IMANSession) bomW.getSession();
            varOptionType = (IMANComponentVariantOptionType) session.getTypeComponent("Variant");
            itemType = (IMANComponentItemType) session.getTypeComponent("Item");
            itemRev = (IMANComponentItemRevision) topLine.getRelatedComponent("bl_revision");
            if(itemRevVarData == null)
                itemRevVarData = ItemRevVariantData.create(itemRev, bomW);
            linkedOptionCombos.initialize(bomW, itemType, varOptionType, itemRevVarData);
        }
        catch(Exception e)
        {
            MessageBox.post(e);
            return;
        }
    }

    public void clearCache()
    {
        if(linkedOptionCombos != null)
            linkedOptionCombos.clearCache();
    }

    /**
     * Same test as lengthConditionList() > 0.
     */
    public boolean hasExpression()
    {
        return (conditionList.getModel().getSize() > 0);
    }

    public MyJList getConditionList()
    {
        return conditionList;
    }

    protected JButton getClearBtn()
    {
        return clearBtn;
    }

    /**
     * Returns true only for the eight buttons placed on the panel. copyBtn is excluded.
     */
    protected boolean validateActionButton(JButton src)
    {
        if (src != clearBtn && src != replaceBtn && src != insertBtn &&
            src != appendBtn && src != upBtn    && src != downBtn   && src != groupBtn    && src != removeBtn)
            return false;

        return true;
    }

    /**
     * All three document events run the same check. A change of zero length does nothing.
     * Otherwise, complete fields enable append, plus insert and replace when rows are selected,
     * and incomplete fields disable all three.
     */
    public class myDocListener implements DocumentListener
    {
        public void insertUpdate(DocumentEvent e)
        {
            int[] tmpList = conditionList.getSelectedIndices();
            int len = e.getLength();

            if (len > 0)
            {
                if (allRequiredFields())
                {
                    appendBtn.setEnabled(true);
                    if (tmpList.length > 0)
                    {
                        insertBtn.setEnabled(true);
                        replaceBtn.setEnabled(true);
                    }
                }
                else
                {
                    appendBtn.setEnabled(false);
                    insertBtn.setEnabled(false);
                    replaceBtn.setEnabled(false);
                }
            }
        }

        public void changedUpdate(DocumentEvent e)
        {
            insertUpdate(e);
        }

        public void removeUpdate(DocumentEvent e)
        {
            insertUpdate(e);
        }
    }
    
	/**
	 * Pairs a field with an empty filler whose preferred width is 250 minus the field's width. For
	 * example, a field 150 pixels wide gets a 100-pixel filler, so the filled rows line up.
	 */
	class StretchedField extends JSplitPane
	{
	    public StretchedField(Component beg)
	    {
	        super();

	        setDividerSize(2);
	        setBorder(BorderFactory.createEmptyBorder());
	        setLeftComponent(beg);

	        JPanel pPanel = new JPanel();
	        Dimension d = beg.getPreferredSize();
	        pPanel.setPreferredSize(new Dimension(250 - d.width, 10));
	        setRightComponent(pPanel);
	    }
	}

	/**
	 * Exposes the protected fireSelectionValueChanged so setConditionList can notify listeners
	 * once for rows 0 through st, with isAdjusting set to true.
	 */
	class MyJList extends JList
	{
	    public void fireSelectionChanged(int st)
	    {
	        fireSelectionValueChanged(0, st, true);
	    }
	}


}
