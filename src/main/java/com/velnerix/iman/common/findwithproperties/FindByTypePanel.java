/*
 * A Swing panel for building search clauses in a four-column table: logic operator, property,
 * relation operator and value. A popup button picks a type or a classification class; choosing one
 * loads that owner's filtered, sorted property list into the property column's combo editor and
 * appends a first row. Each owner's list is cached in two parallel vectors, and selecting a row
 * switches the combo back to that row's owner. Choosing a property installs either a plain text
 * editor or a list-of-values button editor on the value column. Public methods read the rows out
 * as query text, clause objects, name/value vectors or class criteria, and takeSnapshot and cancel
 * save and restore them. The add, remove, clear and move buttons re-run validateButtons and
 * validateFirstColumn so that row 0 keeps a blank operator.
 */
package com.velnerix.iman.common.findwithproperties;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.common.IMANTypeSelectionButton;
import com.velnerix.iman.common.lov.LOVDialog;
import com.velnerix.iman.common.pomclasstree.POMClassSelectionButton;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class FindByTypePanel extends JPanel {
	private IMANSession session;
	private AbstractAIFUIApplication app = null;
	
	private DefaultTableModel clauseTableModel;
	private JTable clauseTable;
	private JButton upButton;
	private JButton downButton;
	private JButton addButton;
	private JButton removeButton;
	private JButton clearButton;
	
	/**
	 * Replaced on every call to setUpLovTextEditor; it belongs to whichever list-of-values editor
	 * is currently installed on column 3.
	 */
	private LOVDialog lovDialog;
    /**
     * The shared plain text editor for column 3, put back whenever the chosen property has no list
     * of values.
     */
    private DefaultCellEditor textEditor;
    
    // Dict data
    private TypeProperty[] compProps = null;
    /**
     * The current type or class; while it is null the add button is disabled.
     */
    private Object compType = null;
    private JComboBox combPropertyEditor;
    private JLabel messageText;
    private AbstractPopupButton selectButton;

    private Registry reg;

    /**
     * Parallel caches: the owner at index j of compTypeVector has its property array at index j of
     * compPropsVector. Lookups compare owners by reference (!=), not with equals.
     */
    private Vector compPropsVector = new Vector();
    private Vector compTypeVector = new Vector();
    /**
     * When true, the select button stays enabled even after rows exist (see validateButtons).
     */
    private boolean multiClassAttrs = true;
    /**
     * Passed to the type selection button; the value 2 switches to the class selection button and
     * counts every row that has a property as accepted, whether or not it is complete.
     */
    private int addICSClass = 0;
    /**
     * Bit mask; a class attribute is skipped when its descriptor bits share any bit with it, so 0
     * keeps every attribute.
     */
    private int filterTokens = 0;
    /**
     * Snapshot written by takeSnapshot and replayed by cancel; the five vectors hold one entry per
     * captured row, in row order.
     */
    private int prevSelRow          = 0;
    private Vector prevTypes         = new Vector();
    private Vector prevBooleans      = new Vector();
    private Vector prevTypeProps    = new Vector();
    private Vector prevMathOps       = new Vector();
    private Vector prevValues        = new Vector();

    /**
     * Column 0 offers these two objects; validateFirstColumn compares cell values to them by
     * reference.
     */
    public static final String AND  = "AND";
    public static final String OR   = "OR";
    public static final String EQUAL                = "=";
    public static final String NOT_EQUAL            = "!=";
    public static final String GREATER_THAN         = ">";
    public static final String GREATER_OR_EQUAL     = ">=";
    public static final String LESS_THAN            = "<";
    public static final String LESS_OR_EQUAL        = "<=";
    public static final String INCLUDE              = "Contains";	

    /**
     * Delegates with filterTokens 0, so no class attribute is dropped by the descriptor mask.
     */
    public FindByTypePanel(IMANSession session, int addICSClass, boolean multiClassAttrs) {
        this(session, addICSClass, multiClassAttrs, 0);
    }
     
    /**
     * The registry and the mode fields must be set before constructPanel, which reads labels,
     * addICSClass and filterTokens while it builds the widgets.
     */
    public FindByTypePanel(IMANSession session, 
                           int addICSClass, boolean multiClassAttrs, int filterTokens){
        super();
        reg = Registry.getRegistry(this);
        this.session = session;
        this.addICSClass = addICSClass;
        this.multiClassAttrs = multiClassAttrs;
        this.filterTokens = filterTokens;
        constructPanel();
    }
	
	/**
	 * Builds in dependency order: model and table, per-column editors (column 1's combo is
	 * captured as combPropertyEditor), the buttons, then the select button. The final
	 * validateButtons call touches all of them.
	 */
	private void constructPanel() {
		String headers[] = { reg.getString("tableHeaderLogicOp", ""), 
                             reg.getString("tableHeaderProperty", ""),
                             reg.getString("tableHeaderRelationOp", ""),
                             reg.getString("tableHeaderValue", "") };
		// make sure there is no empty string
		for(int i=0; i< headers.length; i++)
			if (headers[i] == null || headers[i].length() <= 0)
					headers[i] =  " ";
			
		// Columns 0 and 1 are editable except the top operator cell. Columns 2 and 3 open only
		// when the row's property has a non-empty internal name, so a row that holds a bare class
		// (empty name) keeps its operator and value fixed.
		clauseTableModel = 
                new DefaultTableModel(headers, 0) {
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    // the top row in Logic Operator column is not editable.
                    if( columnIndex == 0 && rowIndex == 0 )  
                        return false;   
                    else if( columnIndex == 0 || columnIndex == 1)   
                        return true;
                    
                    // Relation Operator and Value cells are not editable
                    // when the property has no name.
                    if(((TypeProperty) 
                        clauseTableModel.getValueAt(rowIndex, 1)).getPropName(false).equals(""))
                        return false;
                    else
                        return true;
                    } 
                };
        
		clauseTable = new JTable(clauseTableModel);
		
		// Multiple intervals let move and remove act on several separate blocks of rows at once.
		clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		clauseTable.setPreferredScrollableViewportSize(new Dimension(350,150));
		JScrollPane jsp = new JScrollPane(clauseTable);
		
		ListSelectionModel rowSM = clauseTable.getSelectionModel();
		// Only the lowest selected row drives the resync of the owner type and the value editor.
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				if (!lsm.isSelectionEmpty()) {
					int selectedRow = lsm.getMinSelectionIndex();
					clauseTableSelectedCallback(selectedRow);
					validateButtons(false);
				}
			}
		});
		
		// Reacts to a newly chosen property by switching column 3 between the list-of-values
		// editor and the plain text editor.
		clauseTableModel.addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				int col = e.getColumn();		//property column
				int firstRow = e.getFirstRow();
				int lastRow = e.getLastRow();
				int type = e.getType();
		
				if (type == TableModelEvent.UPDATE && col == 1) {
					// Row inserts and removals fire INSERT or DELETE events, and multi-row updates
					// are ignored, so only a single property cell edit gets here.
					if(firstRow != lastRow) return;
					TypeProperty tp = (TypeProperty)clauseTableModel.getValueAt(firstRow, 1);
					if (tp == null) return;
					IMANComponentListOfValues lov = null;
					if (tp != null)
						lov = tp.getLOV();
					if (lov != null)
						setUpLovTextEditor(clauseTable, lov);
					else {
						// No list of values: if a list-of-values editor from an earlier property
						// is still installed, restore the shared text editor.
						TableColumn column = clauseTable.getColumnModel().getColumn(3);
						if(column.getCellEditor() instanceof LOVTextEditor)
							column.setCellEditor(textEditor);
					}
		
					validateButtons(false);
				}
			}
		});
		
		// Set up logic operator cell editors and renderers
		Object[] operators = { AND, OR };
		setColumnEditor(clauseTable.getColumnModel().getColumn(0), operators, reg.getString("logicOpColumn.TIP"));
		
		// Set up component property cell editors and renderers, the elements in 
		// this column can not be validated when this GUI being constructed.  
		setColumnEditor(clauseTable.getColumnModel().getColumn(1), null, reg.getString("propertyColumn.TIP"));
		// setColumnEditor was given no items, so this combo starts empty;
		// reloadComponentPropCombox fills it once an owner is chosen.
		combPropertyEditor = 
                (JComboBox)((DefaultCellEditor)clauseTable.getColumnModel().getColumn(1).
                                               getCellEditor()).getComponent();
		
		// Set up relation operator cell editors and renderers
		Object[] mathOperators = {  EQUAL, 
                                    NOT_EQUAL, 
                                    GREATER_THAN, 
                                    GREATER_OR_EQUAL, 
                                    LESS_THAN, 
                                    LESS_OR_EQUAL };
		setColumnEditor(clauseTable.getColumnModel().getColumn(2), mathOperators, reg.getString("relationOpColumn.TIP"));
		
		// Set up value cell editors and renderers
		// The value column is editable and has cell editors
		JTextField textField = new JTextField();
		// A single click starts editing, matching the combo columns.
		textEditor = new DefaultCellEditor(textField);
		textEditor.setClickCountToStart(1);
		TableColumn column = clauseTable.getColumnModel().getColumn(3);
		column.setCellEditor(textEditor);
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(reg.getString("valueColumn.TIP"));
		column.setCellRenderer(renderer);
	
		// set up column and header sizes
		clauseTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		clauseTable.getColumnModel().getColumn(1).setPreferredWidth(150);
		clauseTable.getColumnModel().getColumn(2).setPreferredWidth(20);
		clauseTable.getColumnModel().getColumn(3).setPreferredWidth(100);
		clauseTable.getTableHeader().setReorderingAllowed(false);
		// Runs after the preferred widths are set; it then adjusts minimum widths and fits columns
		// 1 and 3 to their headers.
		initColumnSizes(clauseTable);
		
		upButton = createButton(reg.getImageIcon("upButton.ICON"), reg.getString("upButton.TIP"));
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				processMoveRequest(-1);
			}
		});
		downButton = createButton(reg.getImageIcon("downButton.ICON"), reg.getString("downButton.TIP"));
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				processMoveRequest(1);
			}
		} );
		removeButton = createButton(reg.getImageIcon("removeButton.ICON"), reg.getString("removeButton.TIP"));
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				processRemoveRequest();
			}
		} );
		clearButton = createButton(reg.getImageIcon("clearButton.ICON"), reg.getString("clearButton.TIP"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				clear();
			}
		} );
		addButton = createButton(reg.getImageIcon("addButton.ICON"), reg.getString("addButton.TIP"));
		addButton.addActionListener(new ActionListener() {
		// stopEditing first commits any open edit, so the cell value is not lost when insertRow
		// shifts rows. insertClause(0) then adds compProps[0] after the selected row.
		public void actionPerformed(ActionEvent actionevent) {
			stopEditing();
			insertClause(0);
			validateButtons(false);
			}
		});
		
		// Add, remove and clear stack at the top of the side strip; down and up sit at the bottom.
		JPanel addRemoveButtonPanel = new JPanel(new VerticalLayout(2,2,2,22,2));
		addRemoveButtonPanel.add("top", addButton);
		addRemoveButtonPanel.add("top", removeButton);
		addRemoveButtonPanel.add("top", clearButton);
		addRemoveButtonPanel.add("bottom", downButton);
		addRemoveButtonPanel.add("bottom", upButton);
		 
        messageText = new JLabel(reg.getString("findWithPropertyDefaultMessage"));
        messageText.setBorder(BorderFactory.createLoweredBevelBorder());
		 
        JPanel compHeaderPanel = new JPanel(new VerticalLayout());
        compHeaderPanel.add("top", new Separator());
        JPanel temp = new JPanel(new HorizontalLayout());
        JLabel typeLabel;
        // Mode 2 shows a class-search label, otherwise a type-search label; the second argument is
        // the fallback text.
        if (addICSClass == 2) {
            typeLabel = new JLabel(reg.getString("inCLASSSearchButton.NAME","Search in-CLASS Class"));
        } else {
    	    typeLabel = new JLabel(reg.getString("typeSearchButton.NAME","Search Type"));
        }
        temp.add("left.nobind", typeLabel);
        // Must run before the button is added below; it builds one of four button variants
        // depending on addICSClass and app.
        createSelectButton();
        temp.add("left.nobind", selectButton);
        compHeaderPanel.add("top.nobind.left", temp);
        compHeaderPanel.add("bottom.bind", new Separator());
        
        setLayout(new BorderLayout());
        // do not need message text for now.
         
        add(compHeaderPanel, BorderLayout.NORTH);

		add(jsp, BorderLayout.CENTER);
		add(addRemoveButtonPanel, BorderLayout.EAST);

		Border absoluteEtchedBorder = new TitledBorder(BorderFactory.createEtchedBorder());
		setBorder(absoluteEtchedBorder);
        // compType is still null here, so this leaves the add button disabled until an owner is
        // chosen.
        validateButtons(false);
	}
	
	/**
	 * Columns 0 and 2 only get small minimum widths; columns 1 and 3 are sized to fit.
	 */
	private void initColumnSizes(JTable table)
	{
		TableColumn column = null;
	
		for (int i = 0; i < 4; i++) {
			column = table.getColumnModel().getColumn(i);
		
			if( i == 0)
				column.setMinWidth(3);
			else if( i == 2)
				column.setMinWidth(2);
			else{
				column.sizeWidthToFit();
			}
		}
	}   
	
	/**
	 * Keeps the property combo in step with the selected row. If the row's property belongs to
	 * another cached owner, that owner becomes current, its list is reloaded and the row's value
	 * is restored. Example: rows from types A and B exist and compType is A; selecting a B row
	 * loads B's cached list. An owner missing from the cache changes nothing.
	 */
	private void clauseTableSelectedCallback(int row) {
        // set the component combobox to contain the component type 
        // of the selected property directly under some circumstances.
        TypeProperty tp = (TypeProperty)clauseTableModel.getValueAt(row,1);
        
    	Object objType = null;
    	if(tp == null)
    		objType = getSelectedType();
    	else
    		objType = tp.getComponentType();
		
        if (objType != null && objType != compType) {
			int cnt = compTypeVector.size();
			int j = 0;
			// Reference search over the cached owners; j equal to cnt means the owner was never
			// loaded.
			while (j<cnt && compTypeVector.elementAt(j)!= objType) {
				j++;
			}
			
			if (j<cnt) {
    			setSelectedType(objType);
				compType = objType;
				compProps = (TypeProperty[])compPropsVector.elementAt(j);
				reloadComponentPropCombox();
				// After the combo was emptied and refilled, the row's property is written back and
				// reselected in the combo.
				clauseTableModel.setValueAt(tp,row,1);
                combPropertyEditor.setSelectedItem(tp);
			}
		}
        
        // Same value-editor choice as the model listener, so selecting an existing row also gets
        // the matching editor.
        IMANComponentListOfValues lov = null;
        if (tp != null)
    		lov = tp.getLOV();
        if (lov != null)
            setUpLovTextEditor(clauseTable, lov);
        else {
            TableColumn column = clauseTable.getColumnModel().getColumn(3);
            if(column.getCellEditor() instanceof LOVTextEditor)
                column.setCellEditor(textEditor);
        }
    }
    
    /**
     * Every variant overrides beforePopupWindowGoesDown: on a non-null pick it shows the item's
     * text and passes it to setSelectedObject, then always calls setReadyMessage.
     */
    private void createSelectButton()
    {
		if (addICSClass == 2) {
			if (app != null)
				selectButton = new POMClassSelectionButton((IMANSession)app.getSession(), app) {
					public void beforePopupWindowGoesDown() {
						IMANClass selectedClass = getSelectedClass();
						if(selectedClass != null){
							setText(selectedClass.toString());
							validate();
							repaint();
							FindByTypePanel.this.setSelectedObject(selectedClass);
						}
						setReadyMessage();
					}
				};
			else
				selectButton = new POMClassSelectionButton(session) {
					public void beforePopupWindowGoesDown() {
						IMANClass selectedClass = getSelectedClass();
						if(selectedClass != null){
							setText(selectedClass.toString());
							validate();
							repaint();
							FindByTypePanel.this.setSelectedObject(selectedClass);
						}
						setReadyMessage();
					}
				};
            ((POMClassSelectionButton)selectButton).setAddICSClassMode(2);
		}
		else {
			if (app != null)
				selectButton = new IMANTypeSelectionButton((IMANSession)app.getSession(), app, addICSClass) {
					public void beforePopupWindowGoesDown() {
						Object selectedType = getSelectedType();
						if(selectedType != null){
							setText(selectedType.toString());
							validate();
							repaint();
							setFindTextField(null);
							FindByTypePanel.this.setSelectedObject(selectedType);
						}
						setReadyMessage();
					}
				};
			else
				selectButton = new IMANTypeSelectionButton(session, addICSClass) {
					public void beforePopupWindowGoesDown() {
						Object selectedType = getSelectedType();
						if(selectedType != null){
							setText(selectedType.toString());
							validate();
							repaint();
							setFindTextField(null);
							FindByTypePanel.this.setSelectedObject(selectedType);
						}
						setReadyMessage();
					}
				};
		}	
    }
    
	/**
	 * Makes typeOrClass current, reusing the cached list or building one; anything that is not an
	 * IMANComponentType is treated as an IMANICSClass. It then reloads the combo and appends a row
	 * with the first property, using OR when rows already exist. Example: after picking type A,
	 * picking type B adds a B row joined by OR.
	 */
	private void setSelectedObject(Object typeOrClass) {
		int j = 0;
		int cnt = compTypeVector.size();
		while (j<cnt && compTypeVector.elementAt(j)!= typeOrClass) {
			j++;
		}
		if (j < cnt) {
			compType = typeOrClass;
			compProps = (TypeProperty[])compPropsVector.elementAt(j);
		} else {
            if   (typeOrClass instanceof IMANComponentType) {
                setComponentType((IMANComponentType)typeOrClass);
            }
            else {
                setComponentClass((IMANICSClass)typeOrClass);
            }
		}

		// The open edit is committed before the combo items are replaced.
		stopEditing();
        reloadComponentPropCombox();
        addClause(0, true);
		validateButtons(false);
		
	}
	
	/**
	 * Two passes over the descriptors, counting then filling. Displayable descriptors whose type
	 * is not 9, 10, 11, 13 or 14 are kept. A type-14 descriptor named IMAN_master_form or
	 * IMAN_master_form_rev is remembered instead, and the properties of the matching master type
	 * are appended to the list.
	 */
	private void setComponentType(IMANComponentType componentType) {
		compType = componentType;
		compTypeVector.addElement(compType);
		IMANPropertyDescriptor propDesc[] = componentType.getPropertyDescriptors();
		int propCnt = 0;
        IMANPropertyDescriptor formColProp = null; 
		for (int j = 0; j < propDesc.length; j++) {
			if (propDesc[j].isDisplayable()) {
                int type = propDesc[j].getType();
            	if (type != 9  &&
                	type != 10 &&
                	type != 11 &&
                	type != 13 &&
                	type != 14) {
                    propCnt++;
            	} else {
                    if (type == 14 &&
                        ( propDesc[j].getName().equals("IMAN_master_form") || 
                          propDesc[j].getName().equals("IMAN_master_form_rev")) ) {
                        // If both names are present, the later descriptor wins.
                        formColProp = propDesc[j]; 
                    }
                }
            }
		}

        TypeProperty[] mForm = null;
        // The master type is looked up by name; each of its properties carries formColProp as
        // referencer. On an exception a message box is shown, mForm stays null and no extra
        // properties are counted.
        if (formColProp != null) {
            try {
                if (formColProp.getName().equals("IMAN_master_form")) {
                    mForm = referencedCompProps((session.getTypeService().getTypeComponent("Item Master")),
                                                new TypeProperty(formColProp)); 
                    propCnt += mForm.length;
                } else if (formColProp.getName().equals("IMAN_master_form_rev")) {
                    mForm = referencedCompProps((session.getTypeService().getTypeComponent("ItemRevision Master")), 
                                                new TypeProperty(formColProp));
                    propCnt += mForm.length;
                }
            } catch (IMANException imex) {
                (new MessageBox(imex)).setVisible(true);    
            }
        }

		// propCnt matches exactly the number of items added below, so toArray writes into this
		// very array, which is already cached in compPropsVector.
		compProps = new TypeProperty[propCnt];
		compPropsVector.addElement(compProps);
		ArrayList propList = new ArrayList(propCnt);
		for (int j = 0; j < propDesc.length; j++) {
			if (propDesc[j].isDisplayable()) {
                int type = propDesc[j].getType();         
            	if (type != 9  &&
                	type != 10 &&
                	type != 11 &&
                	type != 13 &&
                	type != 14
	                ){
                    propList.add(new TypeProperty(propDesc[j]));
            	}
			} 
		}
        
        if (mForm != null) {
            for (int j = 0; j < mForm.length; j++) {
                propList.add(mForm[j]);
            }
        }
		// Sorted case-insensitively by display text (TypeProperty.compareTo), e.g. "Item.name"
		// before "Item.Owner".
		Collections.sort(propList);
        propList.toArray(compProps);
	}

    /**
     * Applies the same type filter as setComponentType, with the same count-then-fill passes. Type
     * 14 is excluded here too, so a referenced property never leads into a further referenced
     * type.
     */
    private TypeProperty[] referencedCompProps(IMANComponentType compType, TypeProperty referencer) {
        IMANPropertyDescriptor[] propDesc = compType.getPropertyDescriptors();
        int propCnt = 0;
        for (int j=0; j < propDesc.length; j++) {
            if (propDesc[j].isDisplayable()) {
                int type = propDesc[j].getType();  
                if (type != 9  &&
                    type != 10 &&
                    type != 11 &&
                    type != 14 &&
                    type != 13
                    ) {
                    propCnt++;
                }
            }
        }
        TypeProperty[] rval = new TypeProperty[propCnt]; 
        int indx = 0;
        for (int j = 0; j < propDesc.length; j++) {
            if (propDesc[j].isDisplayable()) {
                int type = propDesc[j].getType(); 
                if (type != 9  &&
                    type != 10 &&
                    type != 11 &&
                    type != 14 &&
                    type != 13
                ){
                    rval[indx++] = new TypeProperty(propDesc[j], referencer);
                }
            } 
        }
        return rval;
    }
    
	/**
	 * Keeps attributes whose type is not 2009, 2010 or 2011 and whose descriptor bits share none
	 * with filterTokens. The class itself is added as an extra entry with an empty property name.
	 * With no attributes, or none kept, the list holds only the class entry.
	 */
	private void setComponentClass(IMANICSClass icsClass) {
		try {
            compType = icsClass;
			compTypeVector.addElement(compType);
			IMANAttribute attDesc[] = icsClass.getAllIMANAttributes();
			if (attDesc == null) {
				compProps = new TypeProperty[1];
				compProps[0] = new TypeProperty(icsClass);
				compPropsVector.addElement(compProps);
				return;
			}
			int propCnt = 0;
			for (int j = 0; j < attDesc.length; j++) {
            	int type = attDesc[j].getAttributeType();
            	if (type != 2009 &&
                	type != 2010 &&
                	type != 2011 &&
					0 == (attDesc[j].getAttributeDescriptors() & filterTokens)) {
                	propCnt++;
				}
			}
			
			// No attribute passed the filter, so the list is just the bare class entry.
			if (propCnt == 0) {
				compProps = new TypeProperty[1];
				compProps[0] = new TypeProperty(icsClass);
				compPropsVector.addElement(compProps);
				return;
			}
			// One slot more than the kept attributes, for the bare class entry; the exact size
			// lets toArray fill this cached array.
			compProps = new TypeProperty[propCnt+1];
			compPropsVector.addElement(compProps);
			ArrayList propList = new ArrayList(propCnt+1);
			propList.add(new TypeProperty(icsClass));
			for (int j = 0; j < attDesc.length; j++) {
            	int type = attDesc[j].getAttributeType();
            	if (type != 2009 &&
                	type != 2010 &&
                	type != 2011 &&
					0 == (attDesc[j].getAttributeDescriptors() & filterTokens)) {
					propList.add(new TypeProperty(attDesc[j]));
				}
			}
			Collections.sort(propList);
			propList.toArray(compProps);
		}
		catch (IMANException e) {
			// Drops the cache entry added above and trims compPropsVector to the same length, so
			// both vectors stay aligned. The class-only list is used but not cached.
			compTypeVector.removeElementAt(compTypeVector.size() - 1);
			compPropsVector.setSize(compTypeVector.size());
			compProps = new TypeProperty[1];
			compProps[0] = new TypeProperty(icsClass);
		}
	}
		
	/**
	 * Selection is cleared first so the selection listener does not run against rows being
	 * deleted. Editing is stopped so an open editor cannot write into a removed row. Rows go
	 * bottom-up so the remaining indices stay valid.
	 */
	public void removeAllClauses() {
		int rc = clauseTableModel.getRowCount();
		ListSelectionModel lsm = clauseTable.getSelectionModel();

		if(lsm != null && !lsm.isSelectionEmpty()){
			lsm.clearSelection() ;
		}
		if(rc > 0)
			stopEditing();
		for(int i=rc-1; i>=0;i--){
			clauseTableModel.removeRow(i);
		}
		validateButtons(false);
	}
	
	/**
	 * Uses every row, complete or not, and takes the type name from row 0's property. The operator
	 * of row 0 is skipped. Example with two rows: SELECT qid FROM Item WHERE "name" = "${Name = }"
	 * OR "desc" != "${Desc = }".
	 */
	public String getQueryClauses() {
			int rc = clauseTableModel.getRowCount();
			if(rc == 0)  return "";
			String result = null;
			
			TypeProperty tProp = (TypeProperty)clauseTableModel.getValueAt(0,1);
			String typeName = tProp.getTypeName(false);
			result = "SELECT qid FROM " + typeName + " WHERE";

			for(int i = 0; i< rc; i++) {
				String logicOp = (String)clauseTableModel.getValueAt(i, 0);
				TypeProperty prop = (TypeProperty)clauseTableModel.getValueAt(i, 1);
				String relation = (String)clauseTableModel.getValueAt(i, 2);
				
				if(i != 0)
					result += " "+ logicOp;
				
				result += " \"" + prop.getPropName(false)+"\" " + relation + " \"${"+prop.getPropName(true)+" = }\"";
			}
		return result;
	}
	
	/**
	 * A row is complete when it has a property and non-empty relation and value. A non-empty logic
	 * operator is also needed unless isNull is true; callers pass true for the first accepted row,
	 * whose operator is "".
	 */
	private boolean isCompleted(int row, boolean isNull)
	{
			String logicOp = (String)clauseTableModel.getValueAt(row, 0);
			TypeProperty tP = (TypeProperty)clauseTableModel.getValueAt(row, 1);
			String relation = (String)clauseTableModel.getValueAt(row, 2);
			String value    = (String)clauseTableModel.getValueAt(row, 3);

			if((isNull || (logicOp != null && !logicOp.equals("") )) &&
		        tP != null && 
				relation != null && !relation.equals("") &&
				value != null && !value.equals(""))
				return true;
			else
				return false;
	}
	
	/**
	 * takeSnapshot runs first; it also stops editing, so typed values are committed. Rows without
	 * a property are skipped. Master-form properties are attributed to their referencer's owner
	 * type. Returns null when nothing qualifies.
	 */
	public IMANAdhocQueryClause[] getAdhocQueryClauses()
	{
		takeSnapshot();
			
		int rc = clauseTableModel.getRowCount();
		if(rc == 0) return null;
		boolean isFirstRow = true;
		Vector vec = new Vector();
		for(int i = 0; i< rc; i++) {
			TypeProperty tP = (TypeProperty)clauseTableModel.getValueAt(i,1);
			if (tP == null) continue;
			if (addICSClass == 2 ||  
				isCompleted(i,isFirstRow))
			{
				Object clauseType = null;
				TypeProperty referencer = tP.askReferencer();
				if (referencer == null) {
					clauseType = tP.getComponentType();
				} else {
					clauseType = referencer.getComponentType(); 
				}
				vec.add(new IMANAdhocQueryClause(clauseType, tP.getPropName(false), tP.getPropName(true),
				(String)clauseTableModel.getValueAt(i, 0), (String)clauseTableModel.getValueAt(i, 2),
				(String)clauseTableModel.getValueAt(i, 3), 0));
				// The exemption moves on: if the first row is incomplete, the next complete row is
				// the one excused from the operator check.
				isFirstRow = false;
			}
		}
		if(vec.size() > 0)
			return (IMANAdhocQueryClause[])vec.toArray(new IMANAdhocQueryClause[vec.size()]);
		return null;

	}
	
	/**
	 * Captures the rows that the readers accept, using the same completeness rule, so cancel
	 * restores exactly what was last read out.
	 */
	private void takeSnapshot()
	{
		prevTypes.clear();
		prevBooleans.clear();
		prevTypeProps.clear();
		prevMathOps.clear();
		prevValues.clear();	

		// -1 when nothing is selected; cancel reselects only an index within the restored rows.
		prevSelRow = clauseTable.getSelectedRow();
		boolean isFirstRow = true;
		int rc = clauseTableModel.getRowCount();
		// Called after the row count is read but before any cells are read, so the committed value
		// is what gets captured.
		stopEditing();	

		for(int i = 0; i < rc; i++) {
			if (addICSClass == 2 ||  
				isCompleted(i, isFirstRow)){
				TypeProperty tP = (TypeProperty)clauseTableModel.getValueAt(i, 1);
				if(tP != null) {
					Object clauseType = null;
					TypeProperty referencer = tP.askReferencer();
					if (referencer == null) {
						clauseType = tP.getComponentType();
					} else {
						clauseType = referencer.getComponentType(); 
					}
					prevTypes.addElement(clauseType);
					prevBooleans.addElement(clauseTableModel.getValueAt(i, 0));
					prevTypeProps.addElement(tP);
					prevMathOps.addElement(clauseTableModel.getValueAt(i, 2));
					prevValues.addElement(clauseTableModel.getValueAt(i, 3));
					isFirstRow = false;
				}
			}
		}
		
	}
	
	/**
	 * Walks the accepted rows in the order getNamesValues produces them and keeps a running
	 * position. The row at position count receives values[count] only when names[count] equals its
	 * display name. Example: names [Name, Desc], values [a, b] fill the first accepted Name row
	 * with a and the next accepted row with b if it is Desc.
	 */
	public void updateValues(Vector names, Vector values)
	{
		int rc = clauseTableModel.getRowCount();
		if(rc == 0)	return;
		int count = 0;
		boolean isFirstRow = true;
		
		for(int i = 0; i< rc; i++){
          	if (addICSClass == 2 ||  
                isCompleted(i,isFirstRow))
			{
				TypeProperty tp = (TypeProperty)(clauseTableModel.getValueAt(i,1));
				if(tp == null) continue;
				String name = tp.getPropName(true);
				if(name.length() == 0 || name.equals(""))
				  continue;
				if(count < values.size() &&	name.equals(names.elementAt(count)))
				{
					clauseTableModel.setValueAt( values.elementAt(count), i, 3) ;
				}
				// The position advances even on a mismatch, so names and values must line up with
				// the accepted rows one to one.
				count ++;
				isFirstRow = false;
			}
		}
	}
	
	public void clearValues(){
		int rc = clauseTableModel.getRowCount();
		if(rc == 0)	return;
		
		for(int i = 0; i< rc; i++){
			clauseTableModel.setValueAt("", i, 3) ;	
		}	
	}
	
	/**
	 * Groups consecutive accepted rows by owner and numbers each group, then removes every row of
	 * group index. Example: owners A, A, B, B, A form groups 0, 0, 1, 1, 2; index 1 removes both B
	 * rows and stops at the final A.
	 */
	public void removeICSClassQuery(int index)
	{
		int rc = clauseTableModel.getRowCount();
		if(rc == 0) return;
		boolean isFirstRow = true;
		Object lastComp = null;
		int count  = -1;
		
		for(int i = 0; i< rc; i++){
			if (addICSClass != 2 &&  
				!isCompleted(i, isFirstRow)) continue;
					TypeProperty tP = (TypeProperty)clauseTableModel.getValueAt(i, 1);
					if (tP == null) continue;
					Object comp = null;
					TypeProperty referencer = tP.askReferencer();
					if (referencer == null) {
						comp = tP.getComponentType();
					} else {
						comp = referencer.getComponentType(); 
					}
						
					if(comp != lastComp){
						lastComp = comp;
						count ++;
					}
					isFirstRow = false;
					
					if(count == index)
					{
						clauseTableModel.removeRow(i);
						// The next row has shifted into position i, so i is stepped back to visit
						// it.
						rc--;
						i--;
					}
					else if(count > index) {
						break;
					}
				}

	}
	
	/**
	 * The starting owner name comes from the first complete row, or from row 0 in mode 2. For each
	 * accepted row it builds a label and an "op:relation value" string. Short form uses display
	 * names and puts the operator before the label; long form uses internal names and puts the
	 * operator in the value string. Example (long): Item.name = x, then AND desc = y gives names
	 * ["Item.name", "desc"] and values ["= x", "AND:= y"].
	 */
	public void getNamesValues(boolean isShort, Vector names, Vector values) {
		int rc = clauseTableModel.getRowCount();
		if(rc == 0)	return;
		stopEditing();   
		TypeProperty tP = null;
		boolean isFirstRow = true;
        if (addICSClass != 2) { 
        	for(int i = 0; i< rc; i++){
                if (isCompleted(i, isFirstRow) &&
                    isFirstRow) {
                    tP = (TypeProperty)clauseTableModel.getValueAt(i, 1);
                    break;
    		    } 
            }   
        } else {
            tP = (TypeProperty)clauseTableModel.getValueAt(0, 1);
        }
        if (tP == null) return;
		
		String typeName  = "";
		TypeProperty referencer = tP.askReferencer();
		if (referencer == null) {
			typeName = tP.getTypeName(isShort);
		} else {
			typeName = referencer.getTypeName(isShort);
		}

		String fieldSeperater = "";
		String value = null;
		String newTypeName = null;
		String btw = null;
		String valID = null;
		isFirstRow = true;
		
		for(int i = 0; i < rc; i++){
			if (addICSClass == 2 ||  
				isCompleted(i, isFirstRow)) {
			tP = (TypeProperty)clauseTableModel.getValueAt(i, 1);
			referencer = tP.askReferencer();
			if (referencer == null) {
				newTypeName = tP.getTypeName(isShort);
			} else {
			     newTypeName = referencer.getTypeName(isShort); 
			}
			
			String logicOp = (String)clauseTableModel.getValueAt(i, 0);
			if(isShort && !logicOp.equals("")){
				// Row 0's operator is "", so it gets no prefix.
				fieldSeperater = logicOp + " ";
			}
			else{
				fieldSeperater = "";
			}
				
			// The owner is repeated only on the first row or when it changes; consecutive rows of
			// the same owner show just the property.
			if(!isFirstRow && typeName.equals(newTypeName))
			{
				if (referencer == null) {
					String fieldName = tP.getPropName(isShort);
					if (fieldName.length() == 0 || fieldName.equals(""))
						value = fieldSeperater + newTypeName;			  
					else
				  		value = fieldSeperater + fieldName;
				} else {
					// A master-form property appears as form:FormType.prop under its referencer's
					// owner.
					value = fieldSeperater + referencer.getPropName(isShort) + ":"
							+ tP.getTypeName(isShort) + "." + tP.getPropName(isShort);
				}	 
						
			}
			else{
				if (referencer == null) {
					String fieldName = tP.getPropName(isShort);
					if (fieldName.length() == 0 || fieldName.equals(""))
						value = fieldSeperater + newTypeName;		  					
					else
						value = fieldSeperater + newTypeName + "." + fieldName;
				} else {
					value = fieldSeperater + referencer.getTypeName(isShort) + "."
							+ referencer.getPropName(isShort) + ":"
							+ tP.getTypeName(isShort) + "." + tP.getPropName(isShort);
				}
			  typeName = newTypeName;
			}
			isFirstRow = false;
			
			// Only the long form puts the operator into the value, as "AND:" or "OR:".
			if(!isShort && logicOp != null && !logicOp.equals("")){
				btw = logicOp + ":";
			}
			else{
				btw = "";
			} 	
			valID = btw + (String)clauseTableModel.getValueAt(i, 2) + " " +  
				(String)clauseTableModel.getValueAt(i, 3);

			names.addElement( value);
			values.addElement( valID);
			}
		}
	}
	
	/**
	 * vc collects the distinct classes in row order; vs gets one ICSProperty per row that has an
	 * attribute and a value. The attribute's internal name goes through Integer.parseInt, so it
	 * must be decimal text or a NumberFormatException follows. With no rows in mode 2, the chosen
	 * class alone is returned.
	 */
	public void getInclassSearchCriteria(Vector vc, Vector vs){
		takeSnapshot();
		vc.clear();
		vs.clear();
		int rc = clauseTableModel.getRowCount();
		// With no rows, the chosen class alone is the criterion.
		if(rc == 0 && addICSClass == 2 && compType != null) {
			vc.addElement(compType);
			return;
		}
		
		for(int i = 0; i < rc; i++){
			TypeProperty tp = (TypeProperty)clauseTableModel.getValueAt(i,1);
			IMANClass icsClass = tp.getICSClass();
			String propName = tp.getPropName(false);
			if(propName != null && !propName.equals("")){
				String value = (String)clauseTableModel.getValueAt(i,3);
				if(value == null || value.equals("")) continue;	
				if(!vc.contains(icsClass)){
					vc.addElement(icsClass);
				}
				String valStr =  (String)clauseTableModel.getValueAt(i, 2) + " " +  value ;
				ICSProperty key = new ICSProperty( Integer.parseInt(propName), valStr);
				vs.addElement(key);
			}		
			else if(!vc.contains(icsClass)){		
				vc.addElement(icsClass);				
			}
		}
	}
	
	/**
	 * Selecting the class appends row 0. For each further clause the add button is clicked, which
	 * inserts a row after the selection and selects it, so clause i lands in row i. Each clause is
	 * matched to a property by display name, ignoring case.
	 */
	public void setInClassClauseTable(IMANClass icsClass, Vector vs){
        if (icsClass != null) {
            setSelectedType(icsClass); 
            setSelectedObject(icsClass);
        }
		clauseTable.removeAll();
		for(int i=0; i<vs.size(); i++){
			IMANAdhocQueryClause query = (IMANAdhocQueryClause)vs.elementAt(i);
			if(i != 0)
				addButton.doClick();
			if(compProps != null){
					
				for(int j=0; j<compProps.length; j++) {
					String propName = compProps[j].getPropName(true);
					if(propName.equalsIgnoreCase(query.getDisplayName())) {
						if(i != 0)
							clauseTableModel.setValueAt(query.getLogicalOperator(), i, 0);
						clauseTableModel.setValueAt(compProps[j], i, 1);
						clauseTableModel.setValueAt(query.getMathOperator(), i, 2);
						clauseTableModel.setValueAt(query.getValue(), i, 3);
					}
				}
			}
		}
		
	}
	
	 /**
	  * True only when every row holds a bare class (empty property name); an empty table gives
	  * false.
	  */
	 private boolean classQuery(){
        int rc = clauseTableModel.getRowCount();
        if(rc == 0)  return false;
        boolean support = true;
        
        for(int i = 0; i< rc; i++) {
            Object cellValue = clauseTableModel.getValueAt(i, 1); 
            if(cellValue != null) {
                if(cellValue instanceof TypeProperty) {
                    TypeProperty tp = (TypeProperty)cellValue;
                    if(!tp.getPropName(false).equals("")){
                        support = false;
                        break;
                    }
                }
            }
        }
        return support;
    }
    
	/**
	 * Remove needs a selection; every call here passes false for isNull. Up needs the row above
	 * the first selection to have the same owner as it, and down needs the row below the last
	 * selection to have the same owner, so moves never mix one owner's rows into another's.
	 */
	private void validateButtons(boolean isNull)
	{
		boolean add  = !isNull && (clauseTable.getSelectedRowCount() > 0);
		addButton.setEnabled(compType != null);
		removeButton.setEnabled(add);
		
		ListSelectionModel lsm = clauseTable.getSelectionModel();
		int index = lsm.getMinSelectionIndex();
		boolean enableForThisButton  = false;
		if(index > 0) {
			TypeProperty tP = (TypeProperty)clauseTableModel.getValueAt(index - 1, 1);
			TypeProperty selectedProp = (TypeProperty)clauseTableModel.getValueAt(index, 1);
			if(tP.getComponentType() == selectedProp.getComponentType()){
				enableForThisButton = true;
			}
		}
		upButton.setEnabled(add  && index > 0 && enableForThisButton);
	
		index = lsm.getMaxSelectionIndex();
		enableForThisButton  = false;
		if(index >= 0  && index < clauseTable.getRowCount()-1){
			TypeProperty tP = (TypeProperty)clauseTableModel.getValueAt(index, 1);
			TypeProperty nextProp = (TypeProperty)clauseTableModel.getValueAt(index + 1, 1);
			if(tP.getComponentType() == nextProp.getComponentType()){
				enableForThisButton = true;
			}
		}
		downButton.setEnabled(add && index < clauseTable.getRowCount()-1 && 
                              enableForThisButton);
        int rc = clauseTableModel.getRowCount();
        // The select button may pick another owner when the table is empty, when multiClassAttrs
        // is set, or when all rows are bare classes.
        selectButton.setEnabled(rc == 0 || multiClassAttrs || classQuery());  
        validate();
        repaint();
	}
	
	/**
	 * A null compProps leaves the current combo items in place.
	 */
	private void reloadComponentPropCombox(){
		if(compProps != null) {
			int size = compProps.length;
			combPropertyEditor.removeAllItems();
			for(int i=0; i<size; i++)
			{
				combPropertyEditor.addItem(compProps[i]);
			}
			combPropertyEditor.validate();
		}
	}  

	/**
	 * Installs a single-click combo editor showing up to 10 rows and a tooltip renderer. The
	 * header tooltip is set only when the column already has a DefaultTableCellRenderer as its
	 * header renderer.
	 */
	private void setColumnEditor(TableColumn column, Object[] items, String tip)
	{
		JComboBox comboBox = null;
		if(items != null)
			comboBox = new JComboBox(items);
		else
			comboBox = new JComboBox();
			
		comboBox.setMaximumRowCount(10);
		DefaultCellEditor dce = new DefaultCellEditor(comboBox);
		dce.setClickCountToStart(1);
		column.setCellEditor(dce);
        
        //Renderer
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(tip);
		column.setCellRenderer(renderer);
		
            //Header Renderer
		TableCellRenderer tc = column.getHeaderRenderer();
		if (tc instanceof DefaultTableCellRenderer)
		((DefaultTableCellRenderer)tc).setToolTipText(reg.getString("choice.TIP"));
	}

	/**
	 * Move the selected clauses one level up or down.
	 */
	private void processMoveRequest(int direction)
	{
		// Selected rows are split into contiguous blocks; e.g. selection [1, 2, 5] gives blocks
		// 1–2 and 5–5. A block already at the edge in the move direction stays put.
		// validateFirstColumn then blanks the operator of whatever row ended up first.
		ListSelectionModel lsm = clauseTable.getSelectionModel();
		if(lsm.isSelectionEmpty()){
			return;
		}
		int rc = clauseTableModel.getRowCount() ;
		int[] selectRows = clauseTable.getSelectedRows();
		
		int select = selectRows.length;
		if(select <= 0) return;
		stopEditing();
		
		Vector topIndex = new Vector();
		topIndex.add(new Integer(selectRows[0]));
		Vector bottomIndex = new Vector();
		
		for(int i=1; i<select; i++){
			if(selectRows[i] -1 != selectRows[i-1]){
				topIndex.add(new Integer(selectRows[i]));
				bottomIndex.add(new Integer(selectRows[i-1]));
			}
		}
		bottomIndex.add(new Integer(selectRows[select-1]));
		int count = topIndex.size();
		if(direction == -1) {
			for(int i=0; i<count; i++){
				int start = ((Integer)topIndex.elementAt(i)).intValue();
				int end  = ((Integer)bottomIndex.elementAt(i)).intValue();
				int nIndex = start - 1;
				if(nIndex < 0 )
					continue;
				else{
					lsm.removeSelectionInterval(start , end );
					for(int j=start; j<=end; j++ ) {
						// Each step swaps row j with the row above; repeated from start to end,
						// the block rises one place and the displaced row drops below it.
						clauseTableModel.moveRow(j, j, j-1);
					}
					// The block's new span is start-1 to end-1; e.g. 3–4 becomes 2–3.
					lsm.addSelectionInterval( nIndex, end -1);
					clauseTable.scrollRectToVisible(clauseTable.getCellRect(nIndex, 0, true));
				}
			}
		}
		else{
			// Blocks are moved bottom-first, so a lower block has already moved before the block
			// above it shifts down.
			for(int i=count-1; i>=0; i--){
				int start = ((Integer)topIndex.elementAt(i)).intValue();
				int end  = ((Integer)bottomIndex.elementAt(i)).intValue();
				int nIndex = start + 1;
				// A block whose last row is already the table's last row does not move.
				if(end + 1 < rc) {
					lsm.removeSelectionInterval(start , end );
					for(int j=end; j>=start; j-- ) {
						clauseTableModel.moveRow(j, j, j+1);
					}
					lsm.addSelectionInterval(nIndex, end + 1);
					clauseTable.scrollRectToVisible(clauseTable.getCellRect(end + 1, 0, true));
				}
			}
		}
		validateFirstColumn();
		validateButtons(false);
	}
	
	/**
	 * Remove the selected clauses from the clause table.
	 */
	private void processRemoveRequest()
	{
		// Rows are removed bottom-up so earlier indices stay valid. The old bottom index is then
		// reselected, clamped to the last row; e.g. removing rows 3–4 of five leaves three rows
		// and selects row 2.
		ListSelectionModel lsm = clauseTable.getSelectionModel();
		if(lsm.isSelectionEmpty()){
			return;
		}
			
		stopEditing();
		int top = lsm.getMinSelectionIndex();
		int bottom = lsm.getMaxSelectionIndex();
			
		for(int i=bottom; i>=top; i--){
			if(lsm.isSelectedIndex(i)){
				clauseTableModel.removeRow(i);
			}
		}
		int currentSelectIndex = bottom;
		int rc = clauseTableModel.getRowCount();
		if(currentSelectIndex >= rc)
			currentSelectIndex = rc -1 ; 
		if(currentSelectIndex >= 0 && currentSelectIndex < rc) {
			lsm.setSelectionInterval(currentSelectIndex, currentSelectIndex);
			clauseTable.scrollRectToVisible(clauseTable.getCellRect(currentSelectIndex, 0, true));
		}
        // Blanks the operator of a row that became row 0 after the removal.
        validateFirstColumn();
		validateButtons(false);
	}
	
	/**
	 * Cell editor whose component is a button. Its value is the field string, seeded from the cell
	 * when editing starts and replaced when the dialog reports NewLOVValueSelected. Clicking the
	 * button ends editing, which writes string back to the cell.
	 */
	private class LOVTextEditor extends DefaultCellEditor implements PropertyChangeListener {
		String string;
        
        public LOVTextEditor ( JButton button ) {
            super ( new JTextField() );
            setClickCountToStart ( 1 );
            // Replaces the text field that DefaultCellEditor was built with, so the table shows
            // the button.
            editorComponent = button;
            button.addActionListener(new ActionListener() {
                public void actionPerformed( ActionEvent e)
                {
                    fireEditingStopped();
                }
            });
        }
        protected void fireEditingStopped(){
            super.fireEditingStopped();
        }

        public Object getCellEditorValue() {
            return string;
        }
        /**
         * The cell must hold a String; it becomes both the button label and the starting value.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            ((JButton)editorComponent).setText(value.toString());
            string = (String)value;
            return editorComponent;
        }
        /**
         * A null new value clears string, so a null is written to the cell.
         */
        public void propertyChange(PropertyChangeEvent event) {
            if (event.getPropertyName().equals("NewLOVValueSelected")) {
                if (event.getNewValue() != null)
                    string = ( event.getNewValue()).toString();
                else
                    string = null;
            }
        }
    }
	
    /**
     * Builds a new button, editor and dialog on each call. Because this runs on every property
     * choice and row selection that has a list of values, the dialog always matches the current
     * property.
     */
    private void setUpLovTextEditor(JTable table, IMANComponentListOfValues lov) {
        JButton btn = new JButton("");
        btn.setBackground(Color.white);
        btn.setBorderPainted(false);
        btn.setMargin ( new Insets(0,0,0,0) );
        LOVTextEditor lovEditor = new LOVTextEditor(btn);
        table.getColumnModel().getColumn(3).setCellEditor(lovEditor);
        lovDialog = new LOVDialog(lov);
        lovDialog.addPropertyChangeListener ( lovEditor );
		btn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionevent) 
		    {
				lovDialog.setLocationRelativeTo(btn);
                lovDialog.show();
            } 
		});		
    }
	
	/**
	 * Adds a new row(query clause) into the requirements table
	 */
	private void addClause(int propIdx, boolean noBoolean) {
		// Appends a row: "" when the table is empty, otherwise OR if noBoolean else AND. It uses
		// compProps[propIdx], =, and an empty value, then selects the row and focuses the property
		// combo.
		Object row[] = new Object[4];
		
		if(clauseTableModel.getRowCount() == 0)
			row[0] = ""; //for the first boolean 
		else if(noBoolean)
			row[0] = OR;
		else
			row[0] = AND;
		row[1] = (compProps == null || propIdx < 0) ? null : compProps[propIdx];
		row[2] = EQUAL;
		row[3] = "";
		clauseTableModel.addRow(row);	
		
		ListSelectionModel lm = clauseTable.getSelectionModel();
		int newAdd = clauseTable.getRowCount() -1;
		lm.setSelectionInterval(newAdd, newAdd);
		clauseTable.scrollRectToVisible(clauseTable.getCellRect(newAdd, 0, true));
		((DefaultCellEditor)clauseTable.getColumnModel().getColumn(1).
                            getCellEditor()).getComponent().requestFocus();
	}
    
	/**
	 * Inserts a new row(query clause) into the requirements table
	 */
    private void insertClause(int index)
	{
        // Inserts right after the selected row, or at the end when nothing is selected; e.g. with
        // row 1 of 3 selected the new row becomes row 2. The operator is AND unless the table is
        // empty.
        int newAdd = clauseTable.getSelectedRow(); 
		Object row[] = new Object[4];
		if(clauseTableModel.getRowCount() == 0)
			row[0] = "";
		else
			row[0] = AND;
		row[1] = ( compProps == null || index < 0 ) ? null : compProps[index];
		row[2] = EQUAL;
		row[3] = "";
		
		int inx;
            
		if ( newAdd == -1 ) {
			inx = clauseTable.getRowCount();
			if ( inx <= 0 )
				row[0] = "";
			clauseTableModel.insertRow(inx, row);
		}
		else{
			inx = newAdd + 1;
			clauseTableModel.insertRow( inx, row  );
		}
		clauseTable.getSelectionModel().setSelectionInterval(inx, inx );
		clauseTable.scrollRectToVisible(clauseTable.getCellRect(inx, 0, true));
		((DefaultCellEditor)clauseTable.getColumnModel().getColumn(1).
                            getCellEditor()).getComponent().requestFocus();
	}

	/**
	 * Creates a button.
	 */
    private JButton createButton(ImageIcon imageicon, String msg) 
    {
        // Icon-only button with no margin or focus ring; the message becomes its tooltip.
        JButton jbutton = new JButton(imageicon);

        jbutton.setMargin(new Insets(0, 0, 0, 0));
        jbutton.setFocusPainted(false);
        jbutton.setEnabled(true);
        jbutton.setToolTipText(msg);
        return jbutton;
    }
	
	private void validateFirstColumn()
    {
			// Row 0 always gets "". Later rows keep their operator only if it is the AND or OR
			// constant itself (reference test), so a "" moved down from row 0 becomes AND.
			int rc = clauseTableModel.getRowCount();
            for(int i=0; i<rc; i++){
				if(i == 0) {
					clauseTableModel.setValueAt("", i, 0);
				} else {
					Object logicalOp = clauseTableModel.getValueAt(i,0);
					if(logicalOp != AND && logicalOp != OR) {
						clauseTableModel.setValueAt( AND, i, 0);
					}
				}
			}
     }
    
	/**
	 * Stop the cell editing  
	 */
	private void stopEditing() 
    {
		// Commits any in-progress edit so the model holds what the user typed before rows are read
		// or shifted.
		TableCellEditor cellEditor = clauseTable.getCellEditor();
		if(cellEditor != null)
			cellEditor.stopCellEditing();
    }

	/*
	 *
	 * Cleaning up the requirements table and properties combo box
	 */
	public void clear(){
		// Resets the picker, the current owner and both caches, then the rows; the snapshot taken
		// by takeSnapshot is kept for cancel.
		setSelectedType(null);
		compType = null;
		compProps = null;			
		compTypeVector.clear();				
		compPropsVector.clear();
		removeAllClauses();
	}
	
	/*
	 * Recover to the previous status.
	 */
	public void cancel(){
		// compType is cleared before removeAllClauses, so its validateButtons call disables the
		// add button. The rows are rebuilt from the snapshot, with row 0's operator forced to "".
		compType = null;
		removeAllClauses();
		int size = prevTypeProps.size();
		if (size <=0) return;
		// One array serves every row because DefaultTableModel.addRow copies its elements into a
		// new row vector.
		Object[] row = new Object[4];
		for (int i=0; i< size; i++) {
			if (i == 0) {
				row[0] = "";
			} else {
				row[0] = prevBooleans.elementAt(i);
			}
			row[1] = prevTypeProps.elementAt(i);
			row[2] = prevMathOps.elementAt(i);
			row[3] = prevValues.elementAt(i);
			clauseTableModel.addRow(row);
		}
        if (prevSelRow >= 0 && prevSelRow < clauseTableModel.getRowCount()) {
		    clauseTable.getSelectionModel().setSelectionInterval(prevSelRow,prevSelRow);
		    clauseTable.scrollRectToVisible(clauseTable.getCellRect(prevSelRow, 0, true)) ;
        }
	}
	
	/**
	 * Each clause is matched to a property of its class (treated as an IMANICSClass) through
	 * findTypeProperty, which also makes that class current. Clauses with no match are skipped.
	 * Row 0 then gets a blank operator and is selected.
	 */
	public void loadAdhocQueryClauses( IMANAdhocQueryClause[] clauses ) {
        clear();
        if ( clauses == null )
            return;
        TypeProperty tp = null;
		for(int i=0; i<clauses.length; i++){
			tp = findTypeProperty((IMANICSClass)clauses[i].getClassObject(), clauses[i].getAttributeName());
			if (tp == null) continue;
                        
			Object[] objs = new Object[4];
			objs[0] = clauses[i].getLogicalOperator();
			objs[1] = tp;
			objs[2] = clauses[i].getMathOperator();
			objs[3] = clauses[i].getValue();
			// Even if a clause carries an operator, the first row added gets "".
			if(clauseTableModel.getRowCount() == 0) objs[0] = "";
			clauseTableModel.insertRow(clauseTableModel.getRowCount(), objs) ;
		}
		if(clauseTableModel.getRowCount() >0){
			clauseTable.getSelectionModel().setSelectionInterval(0, 0);
			clauseTable.scrollRectToVisible(clauseTable.getCellRect(0, 0, true));
			((DefaultCellEditor)clauseTable.getColumnModel().getColumn(3).
					getCellEditor()).getComponent().requestFocus();
		}
	}
    
    /**
     * Uses the same cache-or-build step as setSelectedObject, then returns the first property
     * whose internal name equals displayName. An empty displayName matches the bare class entry.
     * Returns null when nothing matches.
     */
    private TypeProperty findTypeProperty(Object classObj, String displayName)
    {
		Object obj = classObj;
		int j = 0;
		int cnt = compTypeVector.size();
		while (j < cnt && compTypeVector.elementAt(j)!= obj) {
			j++;
		}
		if (j<cnt) {
			compType = obj;
			compProps = (TypeProperty[])compPropsVector.elementAt(j);
		} else {
			if(obj instanceof IMANComponentType) {
				setComponentType((IMANComponentType)obj);
			} else {
				setComponentClass((IMANICSClass)obj);
			}
		}

		TypeProperty tp = null;
		for(int i=0; i<compProps.length; i++){
			String property = compProps[i].getPropName(false);
			if(displayName.equals(property) || 
					((displayName.length() == 0 || displayName.equals("")) &&
					(property.length() == 0 || property.equals(""))))
			{
				tp = compProps[i];
				break;
			}
		}

        return tp;
    }   
	
    /**
     * Delegates to whichever of the two button kinds createSelectButton built.
     */
    public Object getSelectedType() {
        if (selectButton instanceof POMClassSelectionButton) {
            return ((POMClassSelectionButton)selectButton).getSelectedClass();
        } else {
            return ((IMANTypeSelectionButton)selectButton).getSelectedType();
        }
    }

    public void setSelectedType(Object type) {
        if (selectButton instanceof POMClassSelectionButton) {
			((POMClassSelectionButton)selectButton).setSelectedClass(type);
		} else {
            ((IMANTypeSelectionButton)selectButton).setSelectedType(type);
		}
    }
	
	/**
	 * Wraps one of three things: a property descriptor, a class attribute or a bare class.
	 * referencer is set for master-form properties. Its toString is what the combo and the table
	 * show.
	 */
	private class TypeProperty implements Comparable 
	{
		Object obj;
		TypeProperty referencer;
            
		public TypeProperty(Object obj) {
			referencer = null;
            this.obj = obj;
        }
        
        public TypeProperty(Object obj, TypeProperty referencer) {
            this.referencer = referencer;
            this.obj = obj;
        }

		/**
		 * Examples of the text: "Type.Prop"; "Type.Form.Prop" for a master-form property;
		 * "Class.Attr" (the attribute name when there is no display name); "Class" for a bare
		 * class.
		 */
		public String toString() {
			
			if(obj instanceof IMANPropertyDescriptor) {
			    IMANPropertyDescriptor prop = (IMANPropertyDescriptor)obj;
                IMANComponentType compType = null; 
                if (referencer == null) {
                    compType = prop.getTypeComponent();
                    return compType.getTypeName() + "." +
                        prop.getDisplayName();
                } else {
                    IMANPropertyDescriptor refProp = (IMANPropertyDescriptor)(referencer.obj);   
                    compType = refProp.getTypeComponent();
                    return compType.getTypeName() + "." + 
                           refProp.getDisplayName() + "." + 
                           prop.getDisplayName(); 
                }
			}
            else if (obj instanceof IMANAttribute) {
				IMANAttribute Attribute = (IMANAttribute)obj;
				IMANClass attrClass = Attribute.getAttributeClass();
				String Attri = Attribute.getAttributeDisplayName();
				if (Attri == null) {
					Attri = Attribute.getAttributeName();
				}
				return attrClass.toString() + "." + Attri;
			} 
            else if(obj instanceof IMANICSClass)
			{
				IMANICSClass icsClass = (IMANICSClass)obj;
				return icsClass.toString();	
			} 
            else
			return "";
		}

		/**
		 * A bare class, or any other object, yields "", which the panel treats as a row without a
		 * property.
		 */
		public String getPropName(boolean isDisplay) 
		{
			if(obj instanceof IMANPropertyDescriptor) 
			{
				IMANPropertyDescriptor prop = (IMANPropertyDescriptor)obj;
				if(isDisplay)
					return prop.getDisplayName();
				return prop.getName();
			}else if (obj instanceof IMANAttribute){
				IMANAttribute Attribute = (IMANAttribute)obj;
				if(isDisplay) {
					String Attri = Attribute.getAttributeDisplayName();
					if (Attri==null)
						Attri = Attribute.getAttributeName();
					return Attri;
				} else
					return Attribute.getAttributeName();
			}
			return "";
		}
    
		/**
		 * Class names are wrapped in angle brackets; the long form uses getClassName and the short
		 * form toString. An IMANException gives null.
		 */
		public String getTypeName(boolean isShort){
			try {
				if(obj instanceof IMANPropertyDescriptor) 
				{
					IMANComponentType compType = ((IMANPropertyDescriptor)obj).getTypeComponent();
					if(!isShort) return compType.getTypeName();
					else return compType.toString();
				} 

                IMANICSClass iclass=null;
				if (obj instanceof IMANAttribute){
					iclass = (IMANICSClass)((IMANAttribute)obj).getAttributeClass();
				} else {
					iclass = (IMANICSClass)obj;
				}
				if (!isShort)
					return "<"+iclass.getClassName()+">";
				return "<"+iclass.toString()+">";
			} catch (IMANException ex) {
				return null;				
			}
		}

		/**
		 * Only property descriptors can have a list of values; attributes and classes give null.
		 */
		public IMANComponentListOfValues getLOV() {
			IMANComponentListOfValues lov = null;
			if (obj instanceof IMANPropertyDescriptor) {
				lov = ((IMANPropertyDescriptor)obj).getLOV();
			}
			return lov;
		}

        /**
         * The owner used for grouping and for the move checks: the descriptor's type, the
         * attribute's class, or the class itself.
         */
        public Object getComponentType() {
			if(obj instanceof IMANPropertyDescriptor) 
			{
                return ((IMANPropertyDescriptor)obj).getTypeComponent();
            } 
            if (obj instanceof IMANAttribute){
                return ((IMANAttribute)obj).getAttributeClass();
            }
            if (obj instanceof IMANClass)
                return obj;
            else
                return null;
        }	

		public IMANClass getICSClass() 
		{
			if (obj instanceof IMANAttribute)
				return ((IMANAttribute)obj).getAttributeClass();
			if (obj instanceof IMANClass)
				return (IMANClass)obj;				
			return null;
		}
        
        /**
         * Orders entries by display text, ignoring case.
         */
        public int compareTo(Object o) 
        {
			TypeProperty tp = (TypeProperty)o;
            return toString().toLowerCase().compareTo(tp.toString().toLowerCase());
        }

        public TypeProperty askReferencer()   {
            return referencer; 
        }
	}
}
