/*
 * A Swing panel that edits the contents of one list-of-values component. It offers three views: a
 * value/description table with add, remove, move and clear buttons; lower and upper limit fields
 * for range lists; and a filter view that picks a based-on list and splits its values into shown
 * and hidden. A hierarchy tab is also available. setLOVComponent loads a component into the
 * widgets, setType chooses which view is visible, and saveValue writes the widgets back to a
 * component. The fields readOnly, lovComp and propPanel (which supplies the value type and class
 * name) drive editors and button states through validateButtons. The constructor registers the
 * panel for session create/delete events, which keep the based-on combo box current, and
 * closeSignaled unregisters it.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTableModel;
import com.velnerix.iman.common.ListDataRenderer;
import com.velnerix.iman.common.pomclasstree.POMClassSelectionButton;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.common.table.DefaultRenderer;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.DateButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.UniversalCellEditor;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements InterfaceSignalOnClose so closeSignaled can detach the session listener, and
 * InterfaceAIFComponentEventListener so created or deleted lists reach processComponentEvents.
 */
public class LOVValuePanel extends JPanel implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener
{
    protected JPanel basedOnPanel ;
    protected JPanel tablePanel ;
	protected JPanel rangePanel;
    protected IMANTable valueTable;
    protected ListDataRenderer valueList;
    protected LOVHierarchyPanel hierarchyPanel;
    protected JComboBox lovBox;
    protected JButton infoButton;
    protected JLabel nameLable;
	protected JCheckBox directDependencyCheckbox;
    protected JButton addButton;
    protected JButton removeButton;
    protected JButton clearButton;
    protected JButton upButton;
    protected JButton downButton;
    protected POMClassSelectionButton classSelectionButton;
    protected JButton fetchButton;
	/**
	 * Must be non-null before construction ends, because the constructor calls isAddEnabled, and
	 * that method dereferences it; the cell editor, class button and fetch operation also read the
	 * value type from it.
	 */
	protected LOVPropertyPanel propPanel = null;  
	protected iTextField lowerLimitTextField ;
	protected iTextField upperLimitTextField ;
	protected DateButton lowerLimitDateButton ;
	protected DateButton upperLimitDateButton ;
	protected JTabbedPane tab;
	protected JPanel valueTabPanel;
	/**
	 * When true, setRangeType does nothing and the values panel stays outside the tabbed pane.
	 */
	protected boolean bShowValuePanelOnly = false;

    protected Registry r ;
    /**
     * Read by the table's cell editability, by every button-enable rule and by the hierarchy tab
     * listener, so changing it should go through setReadOnly to refresh the buttons.
     */
    protected boolean readOnly = false;
    protected IMANSession session;
    /**
     * Component last passed to setLOVComponent; saveValue falls back to it when given null, and
     * updateFilterList reads its saved based-on list and shown/hidden split.
     */
    protected IMANComponentListOfValues lovComp;
	/**
	 * Cached lazily: the first use fills it through the assignment inside the conditional, and
	 * later uses reuse it.
	 */
	static Class objectClass;
    /**
     * Defaults to Object; when setValueClass makes it Character or char, column 0 edits are
     * converted to Character in setValueAt.
     */
    protected Class  valueClass = objectClass == null ? 
        objectClass = classForName("java.lang.Object") : objectClass;
	/**
	 * Filled on first use inside setValueAt, in the same lazy way as objectClass.
	 */
	static Class characterClass;
    /**
     * Builds the full panel first, then moves the values panel in or out of the tabbed pane
     * according to sValueOnly.
     */
    public LOVValuePanel(IMANSession session, boolean sValueOnly, LOVPropertyPanel pp)
    {
		this(session, pp);
		this.setShowValuePanelOnly(sValueOnly);
	 }

    /**
     * Builds every widget and listener. It ends by selecting the first based-on list, setting
     * initial button states and registering with the session when there is one.
     */
    public LOVValuePanel(IMANSession session, LOVPropertyPanel pp)
    {
        super(new VerticalLayout());
        this.session = session ;
		propPanel = pp ;
        basedOnPanel = new JPanel(new HorizontalLayout());
        // Registry keyed on this panel; every label, tooltip and icon key below is looked up in
        // it.
        r = Registry.getRegistry(this);
        lovBox = new JComboBox(IMANComponentListOfValuesType.getNoFilterComponents(session));
        infoButton = UIUtilities.createButton("", r.getImageIcon("referenceInfo.ICON"),  "");
        // Does nothing unless the combo selection is a list component; otherwise it builds an info
        // dialog and runs it on its own thread.
        infoButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    Object selectedLov = lovBox.getSelectedItem();
                    if (selectedLov instanceof IMANComponentListOfValues)
                    {
						Frame parent = UIUtilities.getParentFrame(basedOnPanel);
                        LOVInfoDialog dialog = new LOVInfoDialog(
                                parent, 
                                AbstractAIFUIApplication.getCurrentApplication(basedOnPanel),
                                (IMANComponentListOfValues)selectedLov);
                        new Thread(dialog).start();

                    }
                }
            });
        nameLable = new JLabel("  ");
        // Hidden until setFilterPanelSelectable(false) swaps it in for the combo box;
        // setLOVComponent fills it with the loaded component's name.
        nameLable.setVisible(false);
		directDependencyCheckbox = new JCheckBox(r.getString("directDependencyCheckbox"), true);
		// Button states are refreshed on every toggle, because the shown/hidden lists are
		// read-only while the box is checked; the filter lists are refreshed only when it becomes
		// checked.
		directDependencyCheckbox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
				validateButtons();
                if (directDependencyCheckbox.isSelected()) {
                	updateFilterList();
                }
            }
        });
        basedOnPanel.add("left", new JLabel(r.getString("basedOnLOV")));
        basedOnPanel.add("left", lovBox);
        basedOnPanel.add("left", infoButton);
        basedOnPanel.add("unbound", nameLable);
		basedOnPanel.add("right", directDependencyCheckbox);
        String[] columnKeys = new String[]{"value", "description"};
        String[] columnTitles = new String[]{r.getString("valueName"), r.getString("descriptionName")};

        // Every cell is editable unless the panel is read-only; setValueAt converts and checks
        // column 0 before storing.
        valueTable = new IMANTable(columnKeys, columnTitles)
            { 
				public boolean isCellEditable(int row, int column)
                {
                    return !readOnly;
                }
                public void setValueAt(Object value, int row, int column) {
					if (column == 0) {
						// Only the first character is kept, so "abc" is stored as 'a'. A null or
						// empty entry throws, which posts a warning and discards the edit.
						if (valueClass.equals(characterClass == null ?
						characterClass = classForName("java.lang.Character") : characterClass) ||
						valueClass.equals(char.class)) {
							try {
								String val = value.toString();
								value = new Character(val.charAt(0));
							} catch (Exception e) {
								MessageBox.post(UIUtilities.getParentFrame(valueTable),
									"Not valid value in row " + row, "Invalid Value", 
									MessageBox.WARNING);
								return;
							}
						}
					}	
					// Only rows above the edited row are compared, and only non-empty String
					// values. With "A" and "B" in rows 0 and 1, typing "A" in row 2 warns about
					// row 3, reselects that cell and stores nothing.
					if (column == 0) {
						for (int i=0; i<row; i++){
							Object valCol = valueTable.getValueAt(i, 0);
							if (value != null && valCol != null && value instanceof String
									 && value.toString().length() > 0) {
								boolean bdp = value.equals(valCol);
								if (bdp) {
									MessageBox.post(UIUtilities.getParentFrame(valueTable),
										value + " entered in row " + (row+1) + " is a duplicated value, and can not be set", 
										"Duplicated Value", MessageBox.WARNING);
									valueTable.setEditingRow(row);
									valueTable.setEditingColumn(0);
									return;
								}
							}
						}
					}
					super.setValueAt(value, row, column);
				}
            };
        valueTable.setSession(session);
        // The editor kind is chosen each time editing starts, from propPanel's current value type;
        // tag and any unlisted types both get a text editor.
        valueTable.getColumnModel().getColumn(0).setCellEditor(new UniversalCellEditor(){
                protected int getValueType(JTable table, Object value, int row, int column)
                {
                    short valueType = propPanel.getValueType();
					if (valueType == IMANComponentListOfValues.LOV_date_c) {
						return UniversalCellEditor.DATE;
					} else {
					if (valueType == IMANComponentListOfValues.LOV_char_c) {
						return UniversalCellEditor.CHAR;
					} else {
                    if (valueType == IMANComponentListOfValues.LOV_double_c) {
                        return UniversalCellEditor.DOUBLE;
                    } else {
                    if (valueType == IMANComponentListOfValues.LOV_integer_c) {
						return UniversalCellEditor.INTEGER;
                    } else {
                    if (valueType == IMANComponentListOfValues.LOV_tag_c) {
						return UniversalCellEditor.TEXT;
                    } else {
						return UniversalCellEditor.TEXT;
					}}}}}
                }
            });
        valueTable.getColumnModel().getColumn(1).setCellEditor(new UniversalCellEditor());
		valueTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Tab moves to the next cell; MyKeyListener adds a new row when Tab is typed in the last
		// cell.
		valueTable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke("TAB"),
                "selectNextColumnCell");
		valueTable.addKeyListener(new MyKeyListener(valueTable));
		
        addButton = UIUtilities.createButton("", r.getImageIcon("add.ICON"), r.getString("addValue.TIP"), !readOnly);
        addButton.setEnabled(isAddEnabled() && !readOnly);
		addButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    // Pending cell edits are committed first, so they are not lost when the new
                    // row is added. The new empty row is then selected.
                    UIUtilities.stopTableEditing(valueTable);
                    valueTable.addRow(new String[]{"", ""});
					int row = valueTable.getRowCount()-1;
					valueTable.setSelected(row);
                }
            });
        removeButton = UIUtilities.createButton("", r.getImageIcon("remove.ICON"), r.getString("removeValue.TIP"), false);
        removeButton.setEnabled(false);
            removeButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    Utilities.deleteRows(valueTable, null, true);
                }
            });
        upButton = UIUtilities.createButton("", r.getImageIcon("up.ICON"), r.getString("upValue.TIP"), false);
		upButton.setEnabled(false);
		upButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    // The up button passes -2 to Utilities.move and the down button passes -1. The
                    // selection listener asks Utilities.canMove with the same codes, so each
                    // button is enabled only when its move is possible.
                    Utilities.move(valueTable, null, -2, true);
                    valueTable.sortColumns(null);
                }
            });
        downButton = UIUtilities.createButton("", r.getImageIcon("down.ICON"), r.getString("downValue.TIP"), false);
        downButton.setEnabled(false);
		downButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    Utilities.move(valueTable, null, -1, true);
                    valueTable.sortColumns(null);
                }
            });
		clearButton = UIUtilities.createButton("", r.getImageIcon("clear.ICON"), r.getString("clearLOV.TIP"), !readOnly);
		clearButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    valueTable.clear();
                }
            });

    // Repeats the rules of validateButtons on each selection change, except that the up button
    // here does not also require isAddEnabled.
    valueTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e)
            {
                addButton.setEnabled(isAddEnabled() && !readOnly);
                boolean bChecked = valueTable.getSelectedRowCount() > 0 ;
                removeButton.setEnabled(!readOnly && bChecked && isAddEnabled());
                upButton.setEnabled(!readOnly && bChecked && 
                    Utilities.canMove(valueTable.getRowCount(), 
                                              valueTable.getSelectedRows(), -2));
                downButton.setEnabled(!readOnly && bChecked && 
                    Utilities.canMove(valueTable.getRowCount(), 
                                              valueTable.getSelectedRows(), -1));
				clearButton.setEnabled(!readOnly && valueTable.getRowCount() > 0);	                              
            }
        });
        JPanel buttonPanel = new JPanel(new VerticalLayout());
        buttonPanel.add("top", addButton);
        buttonPanel.add("top", removeButton);
        buttonPanel.add("top", upButton);
        buttonPanel.add("top", downButton);
		buttonPanel.add("top", clearButton);
        classSelectionButton = new POMClassSelectionButton(session, true){
				// Before the chooser opens, its attribute filter is set to the panel's value type,
				// or to -1 for tag lists.
				public void postUp() {
				       short valueType = propPanel.getValueType();
					   int attrType = valueType == IMANComponentListOfValues.LOV_tag_c ? 
					   		-1 : 
							valueType;
					   setShowAttributeType(attrType);           			
					   super.postUp();
				}
			};
        classSelectionButton.setMargin(new Insets(2, 2, 2, 2));
        classSelectionButton.setFocusPainted(false);

        fetchButton = UIUtilities.createButton("", r.getImageIcon("loadValues.ICON"), r.getString("loadValues.TIP"));
		fetchButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    startFetchOperation();
                }
            });
        JPanel selectionPanel = new JPanel(new HorizontalLayout());
        selectionPanel.add("left", classSelectionButton);
        selectionPanel.add("left", fetchButton);
        JPanel tablePanelWrapper = new JPanel(new HorizontalLayout());
        tablePanelWrapper.add("unbound", new JScrollPane(valueTable));
        tablePanelWrapper.add("right.bind.center.top", buttonPanel);

        tablePanel = new JPanel(new VerticalLayout());
        tablePanel.add("unbound.bind", tablePanelWrapper);
        tablePanel.add("bottom", selectionPanel);

        // Two-list widget: the left list holds shown values and the right holds hidden ones.
        // saveValue and getShownValues read the left list.
        valueList = new ListDataRenderer(r.getString("shownValue"), r.getString("hiddenValue"));
		rangePanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
		JPanel lowerLimitPanel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
		lowerLimitTextField = new iTextField(20);
		lowerLimitDateButton = new DateButton(){
			public void beforePopupWindowGoesDown(){
			}
		};
		lowerLimitDateButton.setVisible(false);
		lowerLimitPanel.add("left.nobind.right.center", new JLabel(r.getString("lowerLimit")));
		lowerLimitPanel.add("left.nobind.left.center", lowerLimitTextField);
		lowerLimitPanel.add("left.nobind.left.center", lowerLimitDateButton);
		JPanel upperLimitPanel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
		upperLimitTextField = new iTextField(20);
		upperLimitDateButton = new DateButton(){
			public void beforePopupWindowGoesDown(){
			}
		};
		upperLimitDateButton.setVisible(false);
		upperLimitPanel.add("left.nobind.right.center", new JLabel(r.getString("upperLimit")));
		upperLimitPanel.add("left.nobind.left.center", upperLimitTextField);
		upperLimitPanel.add("left.nobind.left.center", upperLimitDateButton);
		
		rangePanel.add("top.nobind.left.top", lowerLimitPanel);
		rangePanel.add("top.nobind.left.top", upperLimitPanel);
		// Holds the table, the shown/hidden lists and the range fields together; setType decides
		// which of them is visible. At first only the table is shown.
		valueTabPanel = new JPanel(new VerticalLayout());
		valueTabPanel.add("unbound", tablePanel);
		valueTabPanel.add("unbound", valueList);
		valueTabPanel.add("top.bind", rangePanel);
		valueList.setVisible(false);
		rangePanel.setVisible(false);

        hierarchyPanel = new LOVHierarchyPanel(session, false);
		         tab = new JTabbedPane(JTabbedPane.TOP){
			protected void paintComponent(Graphics g){
				super.paintComponent(g);
			}
		};
        tab.addTab(r.getString("values"), valueTabPanel);
        tab.addTab(r.getString("hierarchy"), hierarchyPanel);
		// The tree is rebuilt later on the event thread, only when the hierarchy tab is selected and the
		// panel is editable. It uses the current column 0 contents, so unsaved table edits feed
		// the tree.
		tab.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						if (!readOnly && hierarchyPanel == tab.getSelectedComponent()) {
							Vector values = new Vector();
							valueTable.getColumnObjects(0, values);
							hierarchyPanel.updateTree(
								propPanel.getLOVNName(), 
								propPanel.getValueType((String)null), 
								values.toArray());
						}
					}
				});
			}
		});
        this.add("top.bind.left.top", basedOnPanel);
        this.add("unbound", tab);
        // The refresh is deferred with invokeLater, so it runs after the current combo event has
        // finished.
        lovBox.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e)
                    {
						SwingUtilities.invokeLater(new Runnable(){
							public void run(){
                        		updateFilterList();
							}
						});
                    }
                });
        lovBox.setSelectedIndex(0);
        validateButtons();
        // Paired with closeSignaled, which removes this listener again.
        if (session != null)
            session.addAIFComponentEventListener(this);
 	}

	/**
	 * When the combo selection equals the loaded component's based-on list, and the checkbox
	 * matches that component's all-shown flag, the saved shown/hidden split is restored. Otherwise
	 * every value of the selected list goes to the shown side and the hidden side is cleared.
	 * Exceptions are swallowed, leaving the defaults in place.
	 */
	private void updateFilterList()
	{
		Object selectedLov = lovBox.getSelectedItem();
		if (selectedLov instanceof IMANComponentListOfValues)
		{
			boolean bAllShown = true;
			// Treated as checked if the checkbox has not been built yet.
			boolean b = directDependencyCheckbox == null ? 
				true : directDependencyCheckbox.isSelected();
			IMANComponentListOfValues lov = (IMANComponentListOfValues)selectedLov;
			IMANComponentListOfValues opd = null;
			ListOfValuesInfo lovInfo = null;
			try {
				opd = lovComp != null ? 
					lovComp.getBasedOnLov() : null;
				lovInfo = lov.getListOfValues();
				// With no component loaded, the all-shown flag defaults to true, matching the
				// checkbox's initial state.
				bAllShown = lovComp != null ?
					lovComp.getAllShownFlag() : true;
			} catch (Exception e){}
			Object[] leftValues = null;
			Object[] rightValues = null;
			if (b == bAllShown && opd!= null && Utilities.isEqual(lov, opd))
			{
				try{
					Object[] leftRightValues = lovComp.getShownHiddenValues();
					leftValues = (Object[])leftRightValues[0];
					rightValues = (Object[])leftRightValues[1];
				} catch (Exception e){}
			} else {
				leftValues = lovInfo == null ? null : lovInfo.getListOfValues();
			}
			valueList.setLeftValues(leftValues);
			valueList.setRightValues(rightValues);
			if (lovInfo != null)
				valueList.setValueRenderer(lovInfo.getValueTable());
		}
			
	}
	/**
	 * Passing null resets the class to Object, which turns off the Character conversion in
	 * setValueAt.
	 */
	public void setValueClass(Class valClass) {
		if (valClass == null) {
			valueClass = objectClass == null ? 
        		objectClass = classForName("java.lang.Object") : objectClass;
		} else {
			valueClass = valClass;
		}
	}
	/**
	 * Shows either the based-on combo with its info button or the name label. Whatever b is, it
	 * also forces values-only mode and the filter view.
	 */
	public void setFilterPanelSelectable(boolean b) {
		lovBox.setVisible(b);
		infoButton.setVisible(b);
        nameLable.setVisible(!b);
		this.setShowValuePanelOnly(true);
		this.setType(LOVPropertyPanel.LOV_FILTER);
	}
	
	/**
	 * Returns the chosen class as text, or null when the button is missing or nothing is selected;
	 * the fetch operation needs this value to be non-blank.
	 */
	protected String getClassName() {
		
			String className = null;
			if (classSelectionButton != null)
			{
				IMANClass cls = classSelectionButton.getSelectedClass();
				if (cls != null)
				{
					className = cls.toString();					
				}
			}
			return className; 
		}
	/**
	 * Same as getClassName, but for the chosen attribute.
	 */
	protected String getAttributeName()
	{
			String attrName = null;
			if (classSelectionButton != null)
			{
				IMANAttribute attr = classSelectionButton.getSelectedAttribute();
				if (attr != null)
				{
					attrName = attr.toString();					
				}
			}
			return attrName; 
		}
	/**
	 * Empties the table, the class choice, the limits and the hierarchy tree, then recomputes the
	 * filter lists against the current lovComp.
	 */
	public void clearPanel() {
		valueTable.clear();
		classSelectionButton.clearSelection();
		upperLimitTextField.setText("");
		lowerLimitTextField.setText("");
		hierarchyPanel.updateTree("", (short)0, null);
		updateFilterList();
	}
	
	/**
	 * The component is stored before clearPanel runs, so updateFilterList sees the new one. A null
	 * component only clears the hierarchy and returns, without refreshing the buttons.
	 */
	public void setLOVComponent(IMANComponentListOfValues lovComp)
    {
        this.lovComp = lovComp;
		clearPanel();
        if (lovComp == null)
        {
            hierarchyPanel.setLovComponent(null);
            return ;
        }
        Object[] values = null;
        String[] descriptions = null;
        Object previousValue = null;
        Object presentValue = null;
		// This local shadows the valueTable field, which is why the table is reached through
		// this.valueTable further down.
		Hashtable valueTable = null;
		short lovType = 0;
        try{
            lovType = lovComp.getListOfValuesType();
			ListOfValuesInfo lovInfo = lovComp.getListOfValues();
			if (lovInfo != null)
			{
				values = lovInfo.getListOfValues();
				descriptions = lovInfo.getDescriptions();
				valueTable = lovInfo.getValueTable();
			}
			// The class and attribute choice is restored only when both entries come back and the
			// class name is non-blank; otherwise the selection is cleared.
			String[] result = lovComp.getProperties(new String[]{"lov_reference_class", "lov_reference_attr"});
			if (result != null && result.length == 2 && result[0] != null && result[0].trim().length() >= 1)
				classSelectionButton.setSelections(result);
			else
				classSelectionButton.setSelections(null);
        }
        catch (IMANException e)
        {
            // On a lookup failure the error is shown and loading stops, with the panel left
            // cleared.
            MessageBox.post(Utilities.getParentFrame(this), e);
            return;
        }
        nameLable.setText(lovComp.toString());
		int length = values == null ? 0 : values.length;  
		if (lovComp != null && lovComp.isRangeType())
		{
			// Range values hold the lower limit first and the upper second, so values {1, 10} fill
			// the fields with "1" and "10". A single value sets only the lower limit. Date lists
			// fill the date buttons instead of the text fields.
			if (length > 0) {
				if (lovType == IMANComponentListOfValues.LOV_date_c) {
					lowerLimitDateButton.setDate((Date)values[0]);
					if (length > 1) {
						upperLimitDateButton.setDate((Date)values[1]);
					}
				} else {
					if (values[0] != null) {
						lowerLimitTextField.setText(values[0].toString());
						if (length > 1) {
							upperLimitTextField.setText(values[1].toString());
						}
					}
				}
			}
		} else {
			// A hidden based-on panel means the table view is in use, so the values are loaded row
			// by row; a missing description becomes "".
			if (!basedOnPanel.isVisible())
			{
				if (lovType == IMANComponentListOfValues.LOV_tag_c) {
					try {
						// Type 10 values are components, so each is shown through its property
						// named by lov_reference_attr. On a failure the components themselves are shown.
						String propName = lovComp.getStringProperty("lov_reference_attr");
						IMANComponent[] comps = new IMANComponent[length];
						String[] attrNames = new String[]{propName};
						for (int i=0; i<length; i++)
							comps[i] = (IMANComponent)values[i];
						IMANProperty[][] props = IMANComponentType.getIMANPropertiesSet(comps, attrNames);
						for (int i=0; i<length; i++) {
							Object[] row = new Object[2];
							// Column 0 holds the property object, not the component; saveValue
							// converts it back through getIMANComponent before saving.
							row[0] = props[i][0];
							if (descriptions!= null && i<descriptions.length)
								row[1] = descriptions[i];
							else
								row[1] = "";
							this.valueTable.addRow(row);
						}
					} catch (Exception e) {
						// Rows from a partial load are dropped before the raw components are
						// listed.
						this.valueTable.clear();
						for (int i=0; i<length; i++)
							this.valueTable.addRow(new Object[]{values[i],
								descriptions != null && i<descriptions.length ? descriptions[i] : ""});
						MessageBox.post(Utilities.getParentFrame(this), e);
					}
				} else {
					for (int i=0; i<length; i++) {
						Object[] row = new Object[2];
						row[0] = values[i];
						if (descriptions!= null && i<descriptions.length)
							row[1] = descriptions[i];
						else
							row[1] = "";
						this.valueTable.addRow(row);
					}
				}
				new DefaultRenderer().setTextTable(valueTable);
				this.valueTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultRenderer());
				hierarchyPanel.setLovComponent(lovComp);
			} else{
				// In the filter view no rows are loaded. The checkbox and the combo selection are
				// restored from the component, and clearPanel has already refreshed the filter
				// lists against it.
				if (basedOnPanel.isVisible()){
					boolean bAllShown = true;	
					IMANComponentListOfValues opd = null;
					try {
						if (this.lovComp != null) {
							bAllShown = this.lovComp.getAllShownFlag();
							opd = this.lovComp.getBasedOnLov();
						}
					} catch (Exception e) {}        				
				    directDependencyCheckbox.setSelected(bAllShown);        				
				    if (opd != null)
						lovBox.setSelectedItem(opd);
					hierarchyPanel.setLovComponent(lovComp);
				}
			}
		}
        // Runs on every path that loaded the component, so the button states match the new rows.
        validateButtons();
    }

	/**
	 * A component can have only one parent, so adding valueTabPanel here takes it out of the
	 * tabbed pane. The false branch puts it back as the first tab.
	 */
	public void setShowValuePanelOnly(boolean b) {
		bShowValuePanelOnly = b;
		if (b) {
			this.remove(tab);
			this.add("unbound", valueTabPanel);
		} else {
			tab.insertTab(r.getString("values"), null, valueTabPanel, null, 0);
			this.add("unbound", tab);
		}
	}
	/**
	 * Range lists drop the tabs and show the values panel alone. Otherwise both tabs are rebuilt
	 * if the values tab had been taken out, which leaves fewer than two tabs.
	 */
	public void setRangeType(boolean b) {
		if (bShowValuePanelOnly)
			return;
		if (b) {
			this.remove(tab);			
			this.add("unbound", valueTabPanel);
		} else {
			if (tab != null && tab.getTabCount() < 2) {	
				tab.removeAll();	
				tab.addTab(r.getString("values"), valueTabPanel);			
				tab.addTab(r.getString("hierarchy"), hierarchyPanel);			
			}	
			this.add("unbound", tab);
		}
	}
	
	/**
	 * LOV_FILTER shows the based-on row and the shown/hidden lists. RANGE_TYPE shows the range
	 * panel with text fields, and RANGE_DATE shows it with date buttons. Any other type shows the
	 * table. For RANGE_DATE, both the list and the table are hidden, so the range panel becomes
	 * visible with only its date buttons.
	 */
	public void setType(int t) {
		basedOnPanel.setVisible(t == LOVPropertyPanel.LOV_FILTER);
		valueList.setVisible(t == LOVPropertyPanel.LOV_FILTER);
		tablePanel.setVisible(t != LOVPropertyPanel.LOV_FILTER &&
						   t != LOVPropertyPanel.RANGE_TYPE &&
						   t != LOVPropertyPanel.RANGE_DATE);
		rangePanel.setVisible(!valueList.isVisible() && !tablePanel.isVisible());
		lowerLimitTextField.setVisible(t == LOVPropertyPanel.RANGE_TYPE);
		upperLimitTextField.setVisible(t == LOVPropertyPanel.RANGE_TYPE);
		lowerLimitDateButton.setVisible(t == LOVPropertyPanel.RANGE_DATE);
		upperLimitDateButton.setVisible(t == LOVPropertyPanel.RANGE_DATE);
		this.revalidate();
		this.repaint();
	}
/**
 * 
 * @param lov IMANComponentListOfValues to change. If it set to null, LOVValuePanel will
 * update lovComp setup in setLOVComponent() method.
 * @throws java.lang.Exception
 */
	public void saveValue(IMANComponentListOfValues lov) throws Exception {
		// Commits any cell still being edited, so its value is included in the save.
		UIUtilities.stopTableEditing(valueTable);
		if (lov == null) {
			lov = this.lovComp;
		}
		// Silently does nothing when no component is given or loaded, or when the component
		// refuses modification.
		if (lov == null || !lov.okToModify()) {
			return;
		}
		short lovType = lov.getListOfValuesType();
		int lovUse = lov.getListOfValuesUsage();
		// Limits are parsed by list type: integer, double, first character, or plain text. Input
		// such as "5" and "x" for an integer list throws, posts the conversion error and saves
		// neither bound. A null date skips only that bound.
		if (lovUse == IMANComponentListOfValues.LOV_Ranges_c) {
			Object lowerBound = null;
			Object upperBound = null;
			if (lovType == IMANComponentListOfValues.LOV_date_c) {
				lowerBound = lowerLimitDateButton.getDate();
				upperBound = upperLimitDateButton.getDate();
			} else {
				String lowerText = lowerLimitTextField.getText();
				String upperText = upperLimitTextField.getText();
				try {
					if (lovType == IMANComponentListOfValues.LOV_integer_c) {
						lowerBound = new Integer(lowerText);
						upperBound = new Integer(upperText);
					} else {
						if (lovType == IMANComponentListOfValues.LOV_double_c) {
							lowerBound = new Double(lowerText);
							upperBound = new Double(upperText);
						} else {
							if (lovType == IMANComponentListOfValues.LOV_char_c) {
								lowerBound = new Character(lowerText.charAt(0));
								upperBound = new Character(upperText.charAt(0));
							} else {
								lowerBound = lowerText;
								upperBound = upperText;
							}
						}
					}
				} catch (Exception e) {
					MessageBox.post(UIUtilities.getParentFrame(this), r.getString("cannotConvert"), null, r.getString("error.TITLE"), MessageBox.ERROR, true);
					return;
				}
			}
			if (lowerBound != null)
				lov.setLowerRange(lowerBound);
			if (upperBound != null)
				lov.setUpperRange(upperBound);
		} else {
			// Table view: column 0 and column 1 are read as parallel vectors. Every removal is
			// applied to both, so each description stays at its value's index.
			if (!this.basedOnPanel.isVisible()) {
				Vector values = new Vector();
				valueTable.getColumnObjects(0, values);
				Vector descriptions = new Vector();
				valueTable.getColumnObjects(1, descriptions);
				int len = values.size();
	
				for (int i=0; i<len; i++) {
					
					// An entry that is exactly one space is rejected with a warning. Stepping i
					// and len back re-checks the element that moved into the freed slot.
					if (values.elementAt(i) != null && values.elementAt(i).toString().equals(" ")) {
						MessageBox.post(
							UIUtilities.getParentFrame(this),
							r.getString("invalidNullValue"),
							r.getString("warning.TITLE"),
							MessageBox.WARNING);
						values.removeElementAt(i);
						descriptions.removeElementAt(i);
						i--;
						len--;
					}
				}
				// Only non-empty String values are compared, as in setValueAt. When a later equal
				// value is found, it and its description are removed, and the search goes on for further copies.
				for (int i=0; i<len; i++) {
					Object o1 = values.elementAt(i);
					for (int j=i+1; j<len; j++) {
						Object o2 = values.elementAt(j);
						boolean bdp = o1 != null && o2 != null &&
								o1 instanceof String && o1.toString().length() > 0 && o1.equals(o2);
						if (bdp) {
							MessageBox.post(
								UIUtilities.getParentFrame(this),
								o1 + " " +r.getString("duplicatedValue"),
								r.getString("warning.TITLE"),
								MessageBox.WARNING);
							values.removeElementAt(j);
							descriptions.removeElementAt(j);
							len--;
							j--;
						}
					}
				}
				
				// Rows loaded from a tag list hold property objects, so each is swapped for its
				// owning component before saving.
				if (lovType == IMANComponentListOfValues.LOV_tag_c) {
					for (int i=0; i<values.size(); i++) {
						Object value = values.elementAt(i);
						if (value instanceof IMANProperty)
						{
							IMANComponent iComp = ((IMANProperty)value).getIMANComponent();
							values.setElementAt(iComp, i);
						}
					}
				}
				
		    	lov.addValues(values);
				lov.setValueDescriptions((String[])descriptions.toArray(
					new String[descriptions.size()]));
			} else {
				// Filter view: with the checkbox selected, null indexes are passed along with the
				// flag. Otherwise the positions of the left-list values within the selected list
				// are saved.
				if (basedOnPanel.isVisible()) {
					Object selectedLov = lovBox.getSelectedItem();
		            if (selectedLov instanceof IMANComponentListOfValues) {
						IMANComponentListOfValues opd = (IMANComponentListOfValues)selectedLov;
						boolean b = directDependencyCheckbox.isSelected();
        				int[] indexes = null;
						if (!b) {
							Object[] sValues = valueList.getLeftValues();
							indexes = opd.getListOfValues().getValuesIndices(sValues);
						}
						lov.setBasedOnLovShownIndexes(opd, b, indexes);
					}
				}
			}
			// The hierarchy is saved in both the table and filter views, but only while its tab is
			// visible; range lists never reach this.
			if (hierarchyPanel.isVisible())
				hierarchyPanel.saveValues(lov);
		}
	}
	/**
	 * Casts the combo selection, so an empty combo gives null.
	 */
	public IMANComponentListOfValues getBasedOnLOV() {
		return (IMANComponentListOfValues)lovBox.getSelectedItem();
	}
	public Object[] getShownValues() {
		return valueList.getLeftValues();
	}
	/**
	 * Returns null when no based-on list is selected, or when looking up the indices fails.
	 */
	public int[] getShownValuesIndices() {
		IMANComponentListOfValues opd = this.getBasedOnLOV();
		int[] indexes = null;
		if (opd != null) {
        	try {
				indexes = opd.getListOfValues().getValuesIndices(this.getShownValues());
			} catch (Exception e) {
			}
		}
		return indexes;
	}

    /**
     * True when propPanel reports no class name, or one of the five names listed below; any other
     * name disables adding and removing rows. For example, "ListOfValuesString" gives true, and
     * any unlisted name gives false.
     */
    public boolean isAddEnabled()
    {
			
        boolean b = true;
        String val = "";
        String cName = propPanel.getLOVType();
        if (cName != null) {
            if (cName.compareTo("ListOfValuesString") == 0) {
                b = true;
            } else {
                if (cName.compareTo("ListOfValuesInteger") == 0) {
                   b = true;
                } else {
                    if (cName.compareTo("ListOfValuesChar") == 0) {
                       b = true;
                    } else {
                    	if (cName.compareTo("ListOfValuesDate") == 0) {
                   	    	b = true;
                   	 	} else {
                    		if (cName.compareTo("ListOfValuesDouble") == 0) {
                   	    		b = true;
                			} else {
								b = false;
							}
						}
					} 
				}
			}
		} else {
			b = true;
		}
		
       return b;
    }
	
	public boolean isDirectDependency() {
		return directDependencyCheckbox.isSelected();
	}
    /**
     * Also passes the flag to the hierarchy panel, then refreshes all enable states.
     */
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
        hierarchyPanel.setReadOnly(readOnly);
		validateButtons();
    }

	/**
	 * The shown/hidden lists are read-only while the panel is read-only, or while the
	 * direct-dependency box is checked.
	 */
	public void validateButtons(){
		classSelectionButton.setEnabled(!readOnly);
        fetchButton.setEnabled(!readOnly);
		boolean bVal = !readOnly ;
        lovBox.setEnabled(bVal);
        directDependencyCheckbox.setEnabled(bVal);
        valueList.setReadOnly(readOnly || directDependencyCheckbox.isSelected());
		lowerLimitTextField.setEnabled(bVal);
		upperLimitTextField.setEnabled(bVal);
		lowerLimitDateButton.setEnabled(bVal);
		upperLimitDateButton.setEnabled(bVal);
        addButton.setEnabled(isAddEnabled() && !readOnly);
        boolean bChecked = valueTable.getSelectedRowCount() > 0 ;
        removeButton.setEnabled(isAddEnabled() && !readOnly && bChecked);
        upButton.setEnabled(isAddEnabled() && !readOnly && bChecked && 
                Utilities.canMove(valueTable.getRowCount(), 
                                          valueTable.getSelectedRows(), -2));
        downButton.setEnabled(!readOnly && bChecked && 
            Utilities.canMove(valueTable.getRowCount(), 
                                      valueTable.getSelectedRows(), -1));
		clearButton.setEnabled(!readOnly && valueTable.getRowCount() > 0);                                        
	}


    /**
     * Queued on the session rather than run inline. It does nothing unless both a class and an
     * attribute are chosen. The table is cleared only after the lookup has found at least one
     * instance.
     */
    private void startFetchOperation()
    {
        AbstractAIFOperation operation = new AbstractAIFOperation(r.getString("fetchingValues")){
                public void executeOperation()
                {
                    String className = getClassName();
                    String attrName = getAttributeName();
                    if (className != null && className.trim().length() >= 1 && (
                        attrName != null && attrName.trim().length() >= 1))
                    {
                        Object value = null;
                        IMANComponent[] comps = null;
                        try
                        {
                            // The "*" argument is passed as the match pattern for the attribute
                            // value, and a lookup error ends the operation.
                            comps = session.getClassService().findByClass(className, attrName, "*");
                        }
                        catch (IMANException e)
                        {
                            MessageBox.post(Utilities.getParentFrame(LOVValuePanel.this), e);
                            return;
                        }
                        if (comps == null || comps.length == 0){
							
                            MessageBox.post(Utilities.getParentFrame(LOVValuePanel.this), r.getString("noComponentsToFetch"), r.getString("information.TITLE"), MessageBox.INFORMATION);
							return;
						}
						valueTable.clear();
                        int length = comps.length;
						try{
							short valueType = propPanel.getValueType((String)null);
                        for (int i=0; i<length; i++)
                        {
                            IMANProperty prop = comps[i].getIMANProperty(attrName);
                            if (prop == null)
                                continue;
							// A value is taken only when its property type, reduced modulo 2000,
							// equals the list's value type; tag lists accept any property and
							// store the property object itself.
							if (prop.getPropertyType() % 2000 == valueType
							|| valueType == IMANComponentListOfValues.LOV_tag_c) {
	                            Object[] row = new Object[]{null, ""};
	                            switch(valueType )
	                            {
	                            case IMANComponentListOfValues.LOV_char_c:
	                                row[0] = new Character(prop.getCharValue());
	                                break ;
	                            case IMANComponentListOfValues.LOV_date_c:
	                                row[0] = prop.getDateValue();
	                                break;
	                            case IMANComponentListOfValues.LOV_double_c:
	                                row[0] = new Double(prop.getDoubleValue());
	                                break;
	                            case IMANComponentListOfValues.LOV_integer_c:
	                                row[0] = new Integer(prop.getIntValue());
	                                break;
	                            case IMANComponentListOfValues.LOV_string_c:
	                                row[0] = prop.getStringValue();
	                                break;
	                            case IMANComponentListOfValues.LOV_tag_c:
	                                row[0] = prop;
	                                break;
	                            default:
	                                // Value types not listed in the switch produce no row.
	                                row = null;
	                            }
	                            if (row != null)
	                                valueTable.addRow(row);
	                        }}
						} catch (IMANException ee) {
							// A failure part way through keeps the rows already added.
							MessageBox.post(UIUtilities.getParentFrame(LOVValuePanel.this), ee);
						}
                    }

                }
            };
        session.queueOperation(operation);
    }

    /**
     * A created list is appended to the combo box unless it is a filter-type list; a deleted list
     * is removed, and any error during removal is ignored. The model cast holds because JComboBox
     * builds a DefaultComboBoxModel from the array or Vector it is given.
     */
    public void processComponentEvents(AIFComponentEvent[] events)
    {
        for (int n=0; n<events.length; n++)
        {
            if (events[n] instanceof AIFComponentCreateEvent)
            {
                if (events[n].getComponent() instanceof IMANComponentListOfValues)
                {
                    IMANComponentListOfValues lov = (IMANComponentListOfValues)events[n].getComponent();
                    if (!lov.isFilterType())
                        ((DefaultComboBoxModel)lovBox.getModel()).addElement(lov);
                }
            }
            else if (events[n] instanceof AIFComponentDeleteEvent)
            {
                if (events[n].getComponent() instanceof IMANComponentListOfValues)
                {
                    try
                    {
                        lovBox.removeItem(events[n].getComponent());
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
    }

    /**
     * Undoes the registration made in the constructor.
     */
    public void closeSignaled()
    {
        if (session != null)
            session.removeAIFComponentEventListener(this);
    }



    /**
     * Shows one list component in two tabs: a read-only property panel and a referencers panel.
     * The constructor builds both tabs and loads the component into each.
     */
    protected class LOVInfoDialog extends AbstractAIFDialog
    {
      IMANComponentListOfValues lovComp;
      public LOVInfoDialog(java.awt.Frame parent, AbstractAIFUIApplication app, IMANComponentListOfValues lovComp)
      {
          super(parent);
          this.lovComp = lovComp;
          LOVPropertyPanel propertyPanel = new LOVPropertyPanel((IMANSession)lovComp.getSession(), null, false);
          propertyPanel.setButtonPanelVisible(false);
          propertyPanel.setReadOnly(true);
          ReferencersPanel referencersPanel = new ReferencersPanel(app, false, false, false, false, true);
          JTabbedPane tab = new JTabbedPane(JTabbedPane.TOP);
          // Tab names and icons come from a shared registry found by name, not from this panel's
          // registry.
          Registry r = Registry.getRegistry("com.velnerix.iman.explorer.common.common");
          tab.addTab(r.getString("propertiesTab"), r.getImageIcon("propertiesTab.ICON"), propertyPanel);
          tab.addTab(r.getString("referencersTab"), r.getImageIcon("referencersTab.ICON"), referencersPanel);
          JPanel mainPanel = (JPanel)this.getContentPane();
          mainPanel.setLayout(new VerticalLayout());
          mainPanel.add("bottom", this.getButtonPanel(true));
          mainPanel.add("bottom", new com.velnerix.util.Separator());
          mainPanel.add("unbound", tab);
          referencersPanel.setComponent(lovComp);
          propertyPanel.setLOVComponent(lovComp);
        }
    }


	/**
	 * When Tab is typed, editing starts on the selected cell. If that cell is the last column of
	 * the last row, an empty row is appended and selected. With three rows and two columns,
	 * editing cell (2,1) adds row 3.
	 */
	class	MyKeyListener implements KeyListener {
		IMANTable table =  null;
		MyKeyListener (IMANTable _table) {
			table = _table;
		}
		public void keyPressed(KeyEvent e) {
		}
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() == '\t') {
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();
				table.editCellAt(row, col);
				if (isLastCell()) {
					((IMANTableModel)table.getModel()).addRow(new String[]{"", ""});
					row = table.getRowCount()-1;
					table.setSelected(row);
				}
			}
		}
		public void keyReleased(KeyEvent e) {
		}
		
		/**
		 * Compares the editing cell, not the selected one, so it is true only after editCellAt has
		 * started editing the bottom-right cell.
		 */
		public boolean isLastCell(){
			int rowCount = table.getRowCount();
			int colCount = table.getColumnCount();			
			int row = table.getEditingRow();
			int col = table.getEditingColumn();
			return (rowCount == row + 1) && (colCount == col + 1);
		}
	}

    /**
     * Turns a missing class into a NoClassDefFoundError that keeps the original exception as its
     * cause.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
