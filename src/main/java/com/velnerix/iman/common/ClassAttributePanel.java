/*
 * Shows and edits a class's attribute definitions in a twelve-column Swing table, with add and
 * delete buttons beside it. setClass fills rows from an IMANClass, setAttributes fills them from
 * AttributeInfo objects, and getAttributes turns the rows back into AttributeInfo objects, packing
 * the yes/no and access columns into a descriptor bit mask. validateFields checks the rows before
 * they are read, and getStringArrayAttr turns AttributeInfo objects into shell command lines. The
 * type and access cells hold Registry display strings, and every conversion compares against those
 * strings, so the registry text acts as the stored value. Per-column editors, renderers, a tooltip
 * header and editability rules are installed once, in constructTable.
 */
package com.velnerix.iman.common;

import com.velnerix.iman.common.pomclasstree.POMClassSelectionDialog;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ClassAttributePanel extends JPanel
{
	protected IMANSession    session        = null;
	protected Frame          parentFrame;
	/**
	 * Registry for this panel. Headers, tooltips, icons and type and access names all come from
	 * it, and the table cells are compared against its strings when they are read back.
	 */
	protected Registry       r; 
	/**
	 * When set, isCellEditable refuses every cell, the add and delete buttons are hidden, and the
	 * type, access and class editors are never installed.
	 */
	protected boolean        readOnlyFlag   = false;
	public JButton          addButton;
	public JButton          deleteButton;
	protected DefaultTableModel  dataModel;
	protected JTable             attributeTable;
	protected boolean            lovLoaded = false;

	/**
	 * Static and shared by all instances: each constructor call reloads the yes and no icons into
	 * it, and getIcon reads from it for the flag columns.
	 */
	protected static final ImageIcon[] images       = new ImageIcon[2];
	protected static final String      YES          = "yes";
	protected static final String	   NO           = "no";

	/**
	 * Model column indexes. getColumnNames, setToolTips, setColumnWidth, setClass and addAttribute
	 * all build their data in this order, so a new column has to be added in each of them.
	 */
	protected static final int NAME_COLUMN_NUM        = 0;
	protected static final int TYPE_COLUMN_NUM        = 1;
	protected static final int SIZE_COLUMN_NUM        = 2;
	protected static final int CLASS_COLUMN_NUM       = 3;
	protected static final int INIVALUE_COLUMN_NUM    = 4;
	protected static final int LOWERBOUND_COLUMN_NUM  = 5;
	protected static final int UPPERBOUND_COLUMN_NUM  = 6;
	protected static final int NULL_COLUMN_NUM        = 7;
	protected static final int UNIQUE_COLUMN_NUM      = 8;
	protected static final int CANDIDATE_COLUMN_NUM   = 9;
	protected static final int ERROR_COLUMN_NUM       = 10;
	protected static final int ACCESS_COLUMN_NUM      = 11;
	protected static final int Total_Column_Num       = 12;

	public static final  int NAME                  = 0;
	public static final  int TYPE                  = 1;
	public static final  int STRING_SIZE           = 2;
	public static final  int REFERENCE_CLASS       = 3;
	public static final  int INITIAL_VALUE         = 4;
	public static final  int LOWER_BOUND           = 5;
	public static final  int UPPER_BOUND           = 6;
	public static final  int ARRAY_INDICATOR       = 7;
	public static final  int DESCRIPTOR            = 8;

	/**
	 * Class chooser for the reference-class column. It is created on the first button click and
	 * then reused, keeping the OK listener bound on that first click.
	 */
	protected POMClassSelectionDialog dlg          = null;
	
	public ClassAttributePanel(IMANSession session, Frame parent)
	{

		this(session, parent, false);
	}

	/**
	 * The registry must be set before constructTable, because building the table reads headers,
	 * tooltips and type names from it.
	 */
	public ClassAttributePanel(IMANSession session, Frame parent, boolean readOnly)
	{
		this.session = session;
		parentFrame  = parent;
		readOnlyFlag = readOnly;
		r = Registry.getRegistry(this);

		images[0] = r.getImageIcon("yes.ICON");
		images[1] = r.getImageIcon("no.ICON");

		// Builds the model, table, editors and header. The selection listener installed here
		// refers to deleteButton only when it fires, and deleteButton is created below.
		constructTable();

		JScrollPane scrollPane = new JScrollPane(attributeTable);

		addButton = new JButton(
					r.getImageIcon("addButton.ICON") );
		addButton.setMargin(new Insets(0,0,0,0));

		deleteButton = new JButton(
					r.getImageIcon("removeButton.ICON") );
		deleteButton.setMargin(new Insets(0,0,0,0));
		// Stays disabled until the table's selection listener sees a selected row.
		deleteButton.setEnabled(false);

		JPanel buttons = new JPanel(new VerticalLayout());
		buttons.add("top.nobind.center.center",addButton);
		buttons.add("top.nobind.center.center",deleteButton);

		setLayout(new HorizontalLayout());
		add("right.nobind.center.top", buttons);
		add("unbound.bind.center.top", scrollPane);

		addButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addAttribute();
			}
		});

		deleteButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Guards against an empty table. removeAttribute itself only removes a row when
				// one is selected.
				if (attributeTable.getRowCount() > 0)
				   removeAttribute();
			}
		});

		// An editable panel starts with one blank row. This has to run after deleteButton exists,
		// because selecting the new row fires the listener that enables it.
		if (readOnly)
		{
			addButton.setVisible(false);
			deleteButton.setVisible(false);
		}
		else
			addAttribute();
	}

	/**
	 * Replaces the table contents with one row per attribute of imanC. A null class, or one with
	 * no attributes, leaves the table empty.
	 */
	public void setClass(IMANClass imanC)
	{
		clearAttributeTable();

		if (imanC == null)
			return;

		try
		{
			IMANAttribute[] curSelAttributes = imanC.getIMANAttributes();
			if ( curSelAttributes == null || curSelAttributes.length == 0 )
				return;

			String[]        bounds;

			for (int i = 0; i < curSelAttributes.length; i++)
			{
				// The row is filled strictly in column order with add(index, value). Each index
				// equals the current vector size, so no gaps are left.
				Vector rowVector = new Vector(Total_Column_Num);

				rowVector.add(NAME_COLUMN_NUM,
						curSelAttributes[i].getAttributeName());
				int type = curSelAttributes[i].getAttributeType();
				String typeStr = getAtrributeTypeName(type,
							curSelAttributes[i].isArray());
				rowVector.add(TYPE_COLUMN_NUM, typeStr);

				// 2008 is the id that getAtrributeTypeName maps to the string type. Only that type
				// gets a numeric size cell; other types get an empty string.
				if (type == 2008)
				{
					rowVector.add(SIZE_COLUMN_NUM,
						new Integer(
					curSelAttributes[i].getAttributeMaxStringLength() ));
				}
				else
					rowVector.add(SIZE_COLUMN_NUM, "");

				rowVector.add(CLASS_COLUMN_NUM,
					curSelAttributes[i].getAttributeReferencedClass());

				if (curSelAttributes[i].hasInitialValue())
				   rowVector.add(INIVALUE_COLUMN_NUM,
					curSelAttributes[i].getAttributeInitialValue());
				else
				   rowVector.add(INIVALUE_COLUMN_NUM, "");

				// bounds is reset for every attribute so that a previous row's bounds are not
				// reused. It is fetched at most once per row and shared between the lower and
				// upper cells.
				bounds = null;
				if (curSelAttributes[i].hasLowerBound())
				{
					bounds = curSelAttributes[i].getAttributeBounds();
					// Element 0 of the bounds array goes to the lower-bound column and element 1
					// to the upper-bound column.
					rowVector.add(LOWERBOUND_COLUMN_NUM, bounds[0]);
				}
				else
				   rowVector.add(LOWERBOUND_COLUMN_NUM, "");

				if (curSelAttributes[i].hasUpperBound())
				{
					if (bounds == null)
						bounds = curSelAttributes[i].getAttributeBounds();
					rowVector.add(UPPERBOUND_COLUMN_NUM, bounds[1]);
				}
				else
					rowVector.add(UPPERBOUND_COLUMN_NUM, "");

				rowVector.add(NULL_COLUMN_NUM, 
				  ((curSelAttributes[i].isNullValid()) ? YES : NO));
				rowVector.add(UNIQUE_COLUMN_NUM, 
				  ((curSelAttributes[i].isUnique()) ? YES : NO));
				rowVector.add(CANDIDATE_COLUMN_NUM, 
				  ((curSelAttributes[i].isCandidateKey()) ? YES : NO));
				rowVector.add(ERROR_COLUMN_NUM,
				  ((curSelAttributes[i].isIgnoreExportErrors()) ? YES : NO)); 

				boolean read = curSelAttributes[i].isPublicRead();
				boolean write = curSelAttributes[i].isPublicWrite();

				// Three access strings cover the four read/write combinations. Write without read
				// falls into the last branch and shows as noReadNoWrite.
				if (read && write)
                	rowVector.add(ACCESS_COLUMN_NUM, r.getString("readWrite"));
				else if (read && !write)
                	rowVector.add(ACCESS_COLUMN_NUM, r.getString("readNoWrite"));
				else
                	rowVector.add(ACCESS_COLUMN_NUM, r.getString("noReadNoWrite"));

				dataModel.addRow(rowVector);
			}
		}
		catch (IMANException ime)
		{
			// An exception stops the loop. Rows added before the failing attribute stay in the
			// table.
			ime.printStackTrace();
		}
	}

	public void setTableViewportSize(int width, int height)
	{
		attributeTable.setPreferredScrollableViewportSize(
								new Dimension(width, height));
	}

	/**
	 * Reads every row into an AttributeInfo: the type text becomes a type id, array types give an
	 * array indicator of -1, and flag and access cells become descriptor bits.
	 */
	public AttributeInfo[] getAttributes()
	{
		AttributeInfo[]     attributes = null;

		// Commit any pending cell edit so the latest values are read.
		TableCellEditor editor = attributeTable.getCellEditor();

		// Ends any active edit first, so a value still being typed into a cell is included.
		if (editor != null)
			editor.stopCellEditing();

		int numOfRows = attributeTable.getRowCount();
		// An empty table gives null rather than an empty array.
		if ( numOfRows == 0 )
			return attributes;

		attributes = new AttributeInfo[numOfRows];

		for ( int idx = 0; idx < numOfRows; idx++ )
		{
			attributes[idx] = new AttributeInfo();

		 	String name   = attributeTable.getValueAt(idx, NAME_COLUMN_NUM).toString();
		 	String type   = attributeTable.getValueAt(idx, TYPE_COLUMN_NUM).toString();
			short  typeID = getAtrributeTypeNumber(type);
		 	String sSize  = attributeTable.getValueAt(idx,
										SIZE_COLUMN_NUM).toString();
			int size = 0;
			// An empty size gives 0. A non-numeric size such as "abc" falls back to 32, and "64"
			// gives 64.
			if (!sSize.equals(""))
			{
				Integer Isize;

				try
				{
					Isize = new Integer(sSize);
				}
				catch (NumberFormatException nfe)
				{
					Isize = new Integer(32);
				}
				size = Isize.intValue();
			}

		 	Object refObject = attributeTable.getValueAt(idx, CLASS_COLUMN_NUM);

			IMANClass refClass = null;
			// Only an IMANClass cell counts as a referenced class. A null cell, or an empty string
			// left by a type change, gives null.
			if (refObject instanceof IMANClass)
			{
				refClass = (IMANClass)refObject;
			}

			int      arrayInd;

			// -1 marks an array type and 1 a single value. setAttributes and getStringArrayAttr
			// test for -1.
			if (isArray(type))
				arrayInd = -1;
			else
				arrayInd = 1;

		 	// isArray here holds the nulls-allowed column, which is turned into bit 0x40 below.
		 	Object  isArray     = attributeTable.getValueAt(idx, NULL_COLUMN_NUM);
		 	Object  isUnique    = attributeTable.getValueAt(idx, UNIQUE_COLUMN_NUM);
		 	String  access      = (String)attributeTable.getValueAt(idx, ACCESS_COLUMN_NUM);
            Object  isCandidate = attributeTable.getValueAt(idx, CANDIDATE_COLUMN_NUM);
            Object  isIgnoreErr = attributeTable.getValueAt(idx, ERROR_COLUMN_NUM);

                 
		 	String  iniValue    = (String) attributeTable.getValueAt(idx, INIVALUE_COLUMN_NUM);
		 	String  lowerBounds = (String) attributeTable.getValueAt(idx, LOWERBOUND_COLUMN_NUM);
		 	String  upperBounds = (String) attributeTable.getValueAt(idx, UPPERBOUND_COLUMN_NUM);

		 	// Worked example: nulls allowed yes, unique no, read and write access, initial "5", no
		 	// lower bound and upper "10" give 0x40 | 0x100 | 0x200 | 0x1 | 0x4 = 0x345.
		 	int     descriptor  = 0;		

		 	if (isArray.toString().equals(YES))
		 	{
		 		descriptor |= 0x00000040;
		 	}

		 	if (isUnique.toString().equals(YES))
		 	{
		 		descriptor |= 0x00000020;
		 	}

            if (isCandidate.toString().equals(YES))
            {
                descriptor |= 0x00000800;
            }

            if (isIgnoreErr.toString().equals(YES))
            {
                descriptor |= 0x00004000;
            }
                
		 	// The access text is matched against the same registry strings the access combo shows.
		 	// A string that matches neither adds no access bits, which is what noReadNoWrite gives
		 	// too.
		 	if (access.equals(r.getString("readWrite")))
		 	{
		 		descriptor |= 0x00000100;
		 		descriptor |= 0x00000200;
		 	}
		 	else if (access.equals(r.getString("readNoWrite")))
		 	{
		 		descriptor |= 0x00000100;
		 	}

		 	// Bits 0x1, 0x2 and 0x4 only record that an initial value, lower bound or upper bound
		 	// was entered. The values themselves are passed separately through the setters.
		 	if (!(iniValue.equals("")))
		 	{
		 		descriptor |= 0x00000001;
		 	}

		 	if (!(lowerBounds.equals("")))
		 	{
		 		descriptor |= 0x00000002;
	    	}

		 	if (!(upperBounds.equals("")))
		 	{
		 		descriptor |= 0x00000004;
		 	}

			attributes[idx].setAttributeName(name);
			attributes[idx].setAttributeType(typeID);
			attributes[idx].setAttributeSize(size);
			attributes[idx].setReferencedClass(refClass);
			attributes[idx].setInitialValue(iniValue);
			attributes[idx].setLowerBound(lowerBounds);
			attributes[idx].setUpperBound(upperBounds);
			attributes[idx].setArrayIndicator(arrayInd);
			attributes[idx].setAttributeDescriptor(descriptor);
		}

		return attributes;
	}

	/**
	 * Checks every row and gathers one message line per failed rule. A dialog is posted only when
	 * something failed and bIssueWarnings is true; the result is returned either way.
	 */
	public boolean validateFields(boolean bIssueWarnings)
	{
		boolean valid = true;
		String  errorMsg = "";
		
		int numOfRows = attributeTable.getRowCount();
		// An empty table passes without ending any active cell edit.
		if ( numOfRows == 0 )
			return true;

		// Commit any pending cell edit so the latest values are checked.
		TableCellEditor editor = attributeTable.getCellEditor();

		if (editor != null)
			editor.stopCellEditing();

		Integer StringSize = new Integer(0);

		for ( int idx = 0; idx < numOfRows; idx++ )
		{
		 	String name   = attributeTable.getValueAt(idx, NAME_COLUMN_NUM).toString();

            if (name.equals(""))
			{
				valid = false;
				errorMsg += "\n" + r.getString("attributeNoName");
			}
			else
			{
	 			// The first character must be a letter or an underscore, so "2part" fails while
	 			// "_part" and "part2" pass.
	 			char ch = name.charAt(0);
    			if (ch != '_' && ! Character.isLetter(ch))
				{	
					valid = false;
					errorMsg += "\n" + r.getString("attributeNoName");
				}
				if (valid)
				{
					// Every character, including the first again, must be a letter, digit or
					// underscore. The loop runs only while no error has been recorded so far.
					for (int i = 0; i < name.length(); i++)
					{	
						ch = name.charAt(i);
						if (!Character.isLetterOrDigit(ch) && ch != '_' )
    	    			{
							valid = false;
							errorMsg += "\n" + r.getString("attributeNoName");
        	        		break;
            			}
					}
				}
			}

		 	String   type        = (String) attributeTable.getValueAt(idx, TYPE_COLUMN_NUM);

			if (type.equals(r.getString("string")) ||
				type.equals(r.getString("stringArray")))
			{
				boolean is_valid = true;

				// String.valueOf accepts both the Integer that setClass stores and the String the
				// editors store. A size of "0", "-5" or "" fails, and "32" passes.
				Integer tmpInt = parseToInteger(String.valueOf(attributeTable.getValueAt(idx, SIZE_COLUMN_NUM)));

				if (tmpInt == null)
					is_valid = false;
				else if (tmpInt.intValue() <= 0)
					is_valid = false;

				if (is_valid == false)
				{
					errorMsg += "\n" + r.getString("attributeNoStringSize");
					valid = false;
				}
			}

			// Typed references need an actual IMANClass in the class cell. The null put in by
			// addAttribute, and the empty string put in by a type change, both fail.
			if (type.equals(r.getString("typedReference")) ||
				type.equals(r.getString("typedReferenceArray")))
			{
				boolean is_valid = true;
				Object refObject = attributeTable.getValueAt(idx, CLASS_COLUMN_NUM);

				if (refObject == null)
					is_valid = false;
				else if (!(refObject instanceof IMANClass))
					is_valid = false;

				if (is_valid == false)
				{
					errorMsg += "\n" + r.getString("attributeNoRefClass");
					valid = false;
				}
			}

		 	String   iniValue    = (String) attributeTable.getValueAt(idx, INIVALUE_COLUMN_NUM);
		 	String   lowerBounds = (String) attributeTable.getValueAt(idx, LOWERBOUND_COLUMN_NUM);
		 	String   upperBounds = (String) attributeTable.getValueAt(idx, UPPERBOUND_COLUMN_NUM);

			// Check to see if char attribute contains more than one character
			// for the initial value.

			if ((type.equals(r.getString("char")) ||
				 type.equals(r.getString("charArray"))) &&
					iniValue.length() > 1)
			{
				valid = false;
				errorMsg += "\n" + r.getString("attributeInvalidChar");
			}

			// Each non-empty initial or bound value must parse as an int. Empty cells are skipped,
			// so an int attribute with no values passes.
			if (type.equals(r.getString("int")) ||
				type.equals(r.getString("intArray")))
			{
				boolean is_valid = true;

				if (iniValue.length() > 0)
					if (parseToInteger(iniValue) == null)
						is_valid = false;

				if (lowerBounds.length() > 0)
					if (parseToInteger(lowerBounds) == null)
						is_valid = false;

				if (upperBounds.length() > 0)
					if (parseToInteger(upperBounds) == null)
						is_valid = false;

				if (is_valid == false)
				{
		    		errorMsg += "\n" + r.getString("attributeInvalidInt");
					valid = false;
				}
			}

			// Uses short range, so "40000" fails because it exceeds 32767, while "-100" passes.
			if (type.equals(r.getString("short")) ||
				type.equals(r.getString("shortArray")))
			{
				boolean is_valid = true;

				if (iniValue.length() > 0)
					if (parseToShort(iniValue) == null)
						is_valid = false;

				if (lowerBounds.length() > 0)
					if (parseToShort(lowerBounds) == null)
						is_valid = false;

				if (upperBounds.length() > 0)
					if (parseToShort(upperBounds) == null)
						is_valid = false;

				if (is_valid == false)
				{
		    		errorMsg += "\n" + r.getString("attributeInvalidShort");
					valid = false;
				}
			}

			// The float and double checks use the Float and Double constructors, which also accept
			// forms such as "1e3".
			if (type.equals(r.getString("float")) ||
				type.equals(r.getString("floatArray")))
			{
				boolean is_valid = true;

				if (iniValue.length() > 0)
					if (parseToFloat(iniValue) == null)
						is_valid = false;

				if (lowerBounds.length() > 0)
					if (parseToFloat(lowerBounds) == null)
						is_valid = false;

				if (upperBounds.length() > 0)
					if (parseToFloat(upperBounds) == null)
						is_valid = false;

				if (is_valid == false)
				{
					errorMsg += "\n" + r.getString("attributeInvalidFloat");
					valid = false;
				}
			}

			if (type.equals(r.getString("double")) ||
				type.equals(r.getString("doubleArray")))
			{
				boolean is_valid = true;

				if (iniValue.length() > 0)
					if (parseToDouble(iniValue) == null)
						is_valid = false;

				if (lowerBounds.length() > 0)
					if (parseToDouble(lowerBounds) == null)
						is_valid = false;

				if (upperBounds.length() > 0)
					if (parseToDouble(upperBounds) == null)
						is_valid = false;

				if (is_valid == false)
				{
		    		errorMsg += "\n" + r.getString("attributeInvalidDouble");
					valid = false;
				}
			}
		}

		// The registry message comes first, followed by the gathered lines, each starting on a new
		// line. Two failures in one row add two lines.
		if (!valid && bIssueWarnings)
		{
			MessageBox.post(parentFrame,
							r.getString("attributeInvalidFields.MESSAGE") +
								errorMsg,
							r.getString("attributeInvalidFields.TITLE"),
							MessageBox.ERROR);
		}

		return valid;
	}

	/**
	 * Sets each column's preferred width to a character count times an average glyph width for the
	 * table font.
	 */
	public void setColumnWidth()
	{
		DefaultTableColumnModel tcm =
				(DefaultTableColumnModel)attributeTable.getColumnModel();

		// In JTable, all columns are actually just TableColumn
		// So, we must be able to directly assign their
		// preferred widths with setPreferredWidth();

		// So first get table font and the FontMetrics of
		// the font.
		Font ft = attributeTable.getFont();
		FontMetrics fm = attributeTable.getFontMetrics(ft);

		// Worked example: if 'W' is 11 pixels and 'a' is 7, fontMid is 9. The name column then
		// gets 72 pixels, type 135, access 90, and each flag or value column 36.
		int fontMid = (fm.charWidth('W') + fm.charWidth('a') ) / 2;

		int inc;
		int sz = tcm.getColumnCount();

		int[] cols = new int[sz];

		cols[NAME_COLUMN_NUM]       = 8;

		cols[TYPE_COLUMN_NUM]       = 15;

	 	// Columns from size up to the last get 4 characters each. Access is listed in that range
	 	// too and is overwritten with 10 on the next statement.
	 	for (int i = SIZE_COLUMN_NUM; i < Total_Column_Num; i++)
        	cols[i] = 4;

		cols[ACCESS_COLUMN_NUM]      = 10;
			
		for (int i = 0; i < sz; i++)
		{
			inc = fontMid * cols[i];
			tcm.getColumn(i).setPreferredWidth(inc);
		}
	}

	/**
	 * Rows are removed from the last index down, so each removal leaves the indexes still to be
	 * removed unchanged.
	 */
	public void clearAttributeTable()
	{
		int counter =  dataModel.getRowCount();
		if (counter > 0) 
		{
			for (int i = counter-1; i >= 0; i--)
			{
				dataModel.removeRow(i);
			}
		}
	}

	public JTable getAttributeTable()
	{
		return attributeTable;
	}

	/**
	 * Builds the model from the registry headers, then a JTable whose editability depends on each
	 * row's type text, then renderers, the tooltip header, widths and the selection listener.
	 */
	protected void constructTable()
	{
		// init model
		Vector columnNames = getColumnNames();

		dataModel = new DefaultTableModel(columnNames, 0);

		// Called by JTable for every cell before editing. The decision uses the type text
		// currently in the same row, so changing the type opens or locks the other cells at once.
		attributeTable = new JTable(dataModel)
		{
            public boolean isCellEditable(int row, int col)
            {
				if (readOnlyFlag)
					return false;

				boolean isEnabled = true;

				String type = (String)getValueAt(row, TYPE_COLUMN_NUM);

				// Size is editable only for string and string-array types, matching the size check
				// in validateFields.
				if (col == SIZE_COLUMN_NUM)
				{
					if (!(type.equals(r.getString("string"))) &&
				  		!(type.equals(r.getString("stringArray"))))
				  	{
				  		isEnabled = false;
				  	}
				}

				if (col == CLASS_COLUMN_NUM)
				{
					if (!(type.equals(r.getString("typedReference"))) &&
				  		!(type.equals(r.getString("typedReferenceArray"))))
				  	{
						isEnabled = false;
				  	}
				}

				// Bounds stay open for the scalar double, float, int and short names. Any other
				// name is locked only if its text contains "Array" at position 2 or later, so this
				// depends on the registry spelling.
				if (col == LOWERBOUND_COLUMN_NUM      ||
					col == UPPERBOUND_COLUMN_NUM)
				{
					if (!(type.equals(r.getString("double")))  &&
				  		!(type.equals(r.getString("float")))   &&
				  		!(type.equals(r.getString("int")))     &&
				  		!(type.equals(r.getString("short"))))
				  	{
						// only array types are locked here
						if (type.indexOf("Array") > 1)
				  		{
			 				isEnabled = false;
						}
				  	}
				}

				// Initial values are locked for reference types, notes, and any type whose text
				// contains "Array" at position 2 or later, so no array type takes an initial
				// value.
				if (col == INIVALUE_COLUMN_NUM)
				{
					if ((type.equals(r.getString("typedReference"))) ||
				  		(type.equals(r.getString("typedReferenceArray"))) ||
				  		(type.equals(r.getString("untypedReference"))) ||
				  		(type.equals(r.getString("untypedReferenceArray"))) ||
				  		(type.equals(r.getString("externalReference"))) ||
				  		(type.equals(r.getString("externalReferenceArray"))) ||
				  		(type.equals(r.getString("note"))) ||
		        		(type.indexOf("Array")) > 1 )
					{
			 			isEnabled = false;
					}
				}

				return isEnabled;
            }
        };

        // Manage how the various columns of data will be displayed or rendered
		setColumnsRender();

		// Replaces the default header with a ToolTipHeader over the same column model, so
		// per-column tips work.
		setToolTips();

		setColumnWidth();

		// Autoresize is off so the widths set just above are kept and the table scrolls sideways
		// instead of squeezing columns.
		attributeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		attributeTable.getTableHeader().setReorderingAllowed(false);
		// Single selection matches removeAttribute, which removes only the one selected row.
		attributeTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		attributeTable.getSelectionModel().addListSelectionListener(
								new ListSelectionListener()
								{
									public void valueChanged( ListSelectionEvent e )
									{
				                        // Enables delete only while a row is selected, so clearing
				                        // the selection or emptying the table disables it again.
				                        if ( attributeTable.getRowCount() != 0 && 
											attributeTable.getSelectedRowCount()  != 0 &&
					                        attributeTable.getSelectedRow() >= 0 )
				                        {
				                            deleteButton.setEnabled( true );
				                        }
				                        else
				                        {
			    	                        deleteButton.setEnabled( false );
				                        }
									}
								});
	}

	/**
	 * Selects a row and scrolls it into view. Out-of-range indexes, including -1 on an empty
	 * table, are ignored.
	 */
	protected void setSelectedRow(int row)
	{
	 	int   numRows = attributeTable.getRowCount();

		if (row < 0 || row >= numRows)
		   return;

		attributeTable.setRowSelectionInterval( row, row );
		Rectangle rect = attributeTable.getCellRect( row, 0, true );
	 	attributeTable.scrollRectToVisible( rect );
		attributeTable.validate();
		attributeTable.repaint();
	}

	/**
	 * Installs editors and renderers. The name and yes/no columns get them even in read-only mode;
	 * the type, access and class editors are installed only when editing is allowed.
	 */
	private void setColumnsRender()
	{

	 	// One yes/no combo is shared by the four flag editors. A shared component works because
	 	// only one cell is edited at a time.
	 	JComboBox  exportBox = new JComboBox();
		exportBox.addItem(YES);
		exportBox.addItem(NO);

		ComboBoxRenderer boxRenderer = new ComboBoxRenderer();
		// Set the renderer's preferred size
		boxRenderer.setPreferredSize(new Dimension(15, 15));

		// Set up the editor for the yes and no combos used by the
		// nulls allowed, unique, candidate key and ignore error columns

		exportBox.setRenderer(boxRenderer);
		exportBox.setMaximumRowCount(2);

		TableRender renderer = new TableRender();
		if (!readOnlyFlag)
			renderer.setToolTipText(r.getString("attriubteKeyCombo.TIP"));

		JCheckBox  temp = null;

		JTextField tf = new JTextField();
		// The name editor's document is given letters, digits and underscore as accepted
		// characters and digits as unaccepted first characters, the same rule validateFields
		// checks for names.
		FilterDocument fd = new FilterDocument(27);

		fd.setAcceptedChars("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_");
		fd.setUnacceptedBeginChars("0123456789");

		tf.setDocument(fd);

		TableColumn kKeyNameColumn = attributeTable.getColumnModel().getColumn(0);
		DefaultCellEditor nameEditor = new DefaultCellEditor(tf);
		nameEditor.setClickCountToStart(1);
		kKeyNameColumn.setCellEditor(nameEditor);

		// Column 7 is NULL_COLUMN_NUM, and 8, 9 and 10 below are the unique, candidate and
		// ignore-error columns.
		TableColumn kArrayColumn = attributeTable.getColumnModel().getColumn(7);
		kArrayColumn.setCellRenderer(renderer);

		DefaultCellEditor kArrayEditor = new DefaultCellEditor(exportBox);
		// Two clicks are needed to open the flag combos; a single click only selects the row.
		kArrayEditor.setClickCountToStart(2);
		kArrayColumn.setCellEditor(kArrayEditor);

		kArrayEditor.addCellEditorListener(
			new CellEditorListener()
			{
				// Nulls allowed and unique exclude each other
				public void editingCanceled(ChangeEvent e)
				{
				}

				// After a nulls-allowed edit, if unique is yes then nulls allowed is forced back
				// to no. Choosing yes for nulls on a unique row therefore leaves no.
				public void editingStopped(ChangeEvent e)
				{
		    		int curSelRow = attributeTable.getSelectedRow();

					String tempStr1 = attributeTable.getValueAt(curSelRow, UNIQUE_COLUMN_NUM).toString();

					if (tempStr1.equals(YES))
					{
						attributeTable.setValueAt(NO, curSelRow,
											 NULL_COLUMN_NUM);
					}
				}
			});

		TableColumn kUniqueColumn = attributeTable.getColumnModel().getColumn(8);
		kUniqueColumn.setCellRenderer(renderer);

		DefaultCellEditor kUniqueEditor = new DefaultCellEditor(exportBox);
		kUniqueEditor.setClickCountToStart(2);
		kUniqueColumn.setCellEditor(kUniqueEditor);

		kUniqueEditor.addCellEditorListener(
			new CellEditorListener()
			{
				// Nulls allowed and unique exclude each other
				public void editingCanceled(ChangeEvent e)
				{
				}

				// After a unique edit, if nulls allowed is yes then unique is forced to no. Here
				// nulls allowed wins, whereas on the nulls column unique wins.
				public void editingStopped(ChangeEvent e)
				{
		    		int curSelRow = attributeTable.getSelectedRow();

					String tempStr1 = attributeTable.getValueAt(curSelRow, NULL_COLUMN_NUM).toString();

					if (tempStr1.equals(YES))
					{
						attributeTable.setValueAt(NO, curSelRow,
											 UNIQUE_COLUMN_NUM);
					}
				}
			});


		// The candidate-key and ignore-errors columns get the same yes/no renderer and editor,
		// with no cross-column rule.
		for (int i = 9; i <= 10; i++)
		{
			TableColumn column1 = attributeTable.getColumnModel().getColumn(i);
			column1.setCellRenderer(renderer);

			DefaultCellEditor editor = new DefaultCellEditor(exportBox);
			editor.setClickCountToStart(2);
			column1.setCellEditor(editor);
		}

		if (!readOnlyFlag)
		{
			setUpRendererForAttributeType();
			setUpRendererForAccess();
			setUpRendererForPOMClass();
		}
	}

	/**
	 * The type combo lists the registry type names. The chosen text is what isCellEditable,
	 * validateFields and getAtrributeTypeNumber later compare against.
	 */
	private void setUpRendererForAttributeType()
	{
		JComboBox typeBox = new JComboBox();
		typeBox.addItem(r.getString("char"));
		typeBox.addItem(r.getString("charArray"));
		typeBox.addItem(r.getString("date"));
		typeBox.addItem(r.getString("dateArray"));
		typeBox.addItem(r.getString("double"));
		typeBox.addItem(r.getString("doubleArray"));
		typeBox.addItem(r.getString("float"));
		typeBox.addItem(r.getString("floatArray"));
		typeBox.addItem(r.getString("int"));
		typeBox.addItem(r.getString("intArray"));
		typeBox.addItem(r.getString("logical"));
		typeBox.addItem(r.getString("logicalArray"));
		typeBox.addItem(r.getString("short"));
		typeBox.addItem(r.getString("shortArray"));
		typeBox.addItem(r.getString("string"));
		typeBox.addItem(r.getString("stringArray"));
		typeBox.addItem(r.getString("typedReference"));
		typeBox.addItem(r.getString("typedReferenceArray"));
		typeBox.addItem(r.getString("untypedReference"));
		typeBox.addItem(r.getString("untypedReferenceArray"));
		typeBox.addItem(r.getString("externalReference"));
		typeBox.addItem(r.getString("externalReferenceArray"));
		typeBox.addItem(r.getString("note"));

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		if (!readOnlyFlag)
			renderer.setToolTipText(r.getString("changeAttributeType.TIP"));
 
		TableColumn kTypeColumn = attributeTable.getColumnModel().getColumn(1);
		kTypeColumn.setCellRenderer(renderer);

		// Five visible rows, so the twenty-three type entries scroll in the popup.
		typeBox.setMaximumRowCount(5);
		DefaultCellEditor typeEditor = new DefaultCellEditor(typeBox);
		typeEditor.setClickCountToStart(2);
		kTypeColumn.setCellEditor(typeEditor);
		typeEditor.addCellEditorListener(
			new CellEditorListener()
			{
				public void editingCanceled(ChangeEvent e)
				{
				}

				// After the user picks a new type, clear the size, class
				// and bound columns that don't apply to it; a string type
				// with no size gets a default size of 32.
				public void editingStopped(ChangeEvent e)
				{
		    		// The listener works on the selected row, which single selection keeps equal
		    		// to the row that was just edited.
		    		int curSelRow = attributeTable.getSelectedRow();

					String typeStr = (String)attributeTable.getValueAt(curSelRow,
								TYPE_COLUMN_NUM);

			        if (typeStr != null && typeStr.length() > 0)
			        {
						// if changing to the string type, initial the size with 32
						if (typeStr.equals(r.getString("string")) ||
						    typeStr.equals(r.getString("stringArray")))
						{
			            	// Example: switching a row from char to string, with an empty size,
			            	// puts "32" in the size cell. A size already present is kept.
			            	String size =
										(String)attributeTable.getValueAt(
											curSelRow,SIZE_COLUMN_NUM);
					        if (size.length() == 0) 
					        {
								attributeTable.setValueAt("32",
													curSelRow, SIZE_COLUMN_NUM);
							}
						}	
						else
							attributeTable.setValueAt("", curSelRow, SIZE_COLUMN_NUM);

						// only typed references keep a reference class
						if (!(typeStr.equals(r.getString("typedReference")) ||
						    typeStr.equals(r.getString("typedReferenceArray"))))
							attributeTable.setValueAt("", curSelRow, CLASS_COLUMN_NUM);

						// only double, float, int and short keep their bounds
						if (!(typeStr.equals(r.getString("double")) ||
						    typeStr.equals(r.getString("doubleArray")) ||
						    typeStr.equals(r.getString("float")) ||
						    typeStr.equals(r.getString("floatArray")) ||
						    typeStr.equals(r.getString("int")) ||
						    typeStr.equals(r.getString("intArray")) ||
						    typeStr.equals(r.getString("short")) ||
						    typeStr.equals(r.getString("shortArray"))))
						{
							attributeTable.setValueAt("", curSelRow, LOWERBOUND_COLUMN_NUM);
							attributeTable.setValueAt("", curSelRow, UPPERBOUND_COLUMN_NUM);
						}
					}
				}
			});
	}

	/**
	 * Offers the three access strings that getAttributes and setClass match exactly.
	 */
	private void setUpRendererForAccess()
	{
		JComboBox accessBox = new JComboBox();
		accessBox.addItem(r.getString("readWrite"));
		accessBox.addItem(r.getString("readNoWrite"));
		accessBox.addItem(r.getString("noReadNoWrite"));

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		if (!readOnlyFlag)
			renderer.setToolTipText(r.getString("changeAttributeAccess.TIP"));
 
		TableColumn kAccessColumn = attributeTable.getColumnModel().getColumn(11);
		kAccessColumn.setCellRenderer(renderer);

		accessBox.setMaximumRowCount(3);
		DefaultCellEditor accessEditor = new DefaultCellEditor(accessBox);
		accessEditor.setClickCountToStart(2);
		kAccessColumn.setCellEditor(accessEditor);
	}

	/**
	 * The reference-class column is edited with a button showing the current class. Clicking it
	 * opens the class chooser, and the chosen class becomes the cell value.
	 */
	private void setUpRendererForPOMClass()
	{
		TableColumn refColumn = attributeTable.getColumnModel().getColumn(3);

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		attributeTable.setDefaultRenderer(IMANClass.class, renderer);
		JButton classButton = new JButton("");
		classButton.setMargin(new Insets(0,0,0,0));

		// Final so the dialog's OK listener below can store the chosen class into this editor.
		final ClassButtonEditor buttonEditor = new ClassButtonEditor(classButton);

		refColumn.setCellEditor(buttonEditor);

	    classButton.addActionListener(new ActionListener()
 		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog is built on the first click, with the parent frame as owner when one
				// exists. Later clicks only show it again.
				if (dlg == null)
				{
					if (parentFrame != null)
						dlg = new POMClassSelectionDialog(parentFrame,session);
					else
						dlg = new POMClassSelectionDialog(session);

					ActionListener ac = new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// Stores the selection in the editor. The cell itself is updated when
							// editing stops, and getCellEditorValue then returns this class.
							IMANClass myclass = dlg.getSelectedClass();
							buttonEditor.setCellEditorValue(myclass);
			
						}
					};

					dlg.setOkActionListener(ac);
				}
				dlg.setVisible(true);
			}
		});
	}

	/**
	 * Header names in model column order. The vector size sets the table's column count, which
	 * setColumnWidth and setToolTips rely on.
	 */
	private Vector getColumnNames()
	{
		Vector columns = new Vector(Total_Column_Num);
		columns.add( NAME_COLUMN_NUM,       r.getString("attributeName.HEADER"));
		columns.add( TYPE_COLUMN_NUM,       r.getString("attributeType.HEADER"));
		columns.add( SIZE_COLUMN_NUM,       r.getString("attributeSize.HEADER"));
		columns.add( CLASS_COLUMN_NUM,      r.getString("attributeClass.HEADER"));
		columns.add( INIVALUE_COLUMN_NUM,   r.getString("attributeIniValue.HEADER"));
		columns.add( LOWERBOUND_COLUMN_NUM, r.getString("attributeLowerBound.HEADER"));
		columns.add( UPPERBOUND_COLUMN_NUM, r.getString("attributeUpperBound.HEADER"));
		columns.add( NULL_COLUMN_NUM,       r.getString("attributeNullAllowed.HEADER"));
		columns.add( UNIQUE_COLUMN_NUM,     r.getString("attributeIsUnique.HEADER"));
		columns.add( CANDIDATE_COLUMN_NUM,  r.getString("attributeCandidateKey.HEADER"));
		columns.add( ERROR_COLUMN_NUM,      r.getString("attributeIgnoreErrors.HEADER"));
		columns.add( ACCESS_COLUMN_NUM,     r.getString("attributeAccess.HEADER"));
		return columns;
	}

	/**
	 * Tips are indexed by model column, matching ToolTipHeader, which converts the view index
	 * before looking up the tip.
	 */
	private void setToolTips()
	{
		String  headers[] = new String[12];

        headers[NAME_COLUMN_NUM]       = r.getString("attributeName.TIP");
        headers[TYPE_COLUMN_NUM]       = r.getString("attributeType.TIP");
        headers[SIZE_COLUMN_NUM]       = r.getString("attributeSize.TIP");
        headers[CLASS_COLUMN_NUM]      = r.getString("attributeReferenceClass.TIP");
        headers[INIVALUE_COLUMN_NUM]   = r.getString("attributeIniValue.TIP");
        headers[LOWERBOUND_COLUMN_NUM] = r.getString("attributeLowerBound.TIP");
        headers[UPPERBOUND_COLUMN_NUM] = r.getString("attributeUpperBound.TIP");
        headers[NULL_COLUMN_NUM]       = r.getString("attributeNullsAllowed.TIP");
        headers[UNIQUE_COLUMN_NUM]     = r.getString("attributeUnique.TIP");
        headers[CANDIDATE_COLUMN_NUM]  = r.getString("attributeCandidateKey.TIP");
        headers[ERROR_COLUMN_NUM]      = r.getString("attributeIgnoreError.TIP");
        headers[ACCESS_COLUMN_NUM]     = r.getString("attributeAccess.TIP");

		ToolTipHeader keyTableHeader = new ToolTipHeader(attributeTable.getColumnModel());
		keyTableHeader.setToolTipStrings(headers);
		
		attributeTable.setTableHeader(keyTableHeader);
	}

	/**
	 * Appends a row with defaults: empty name, char type, nulls allowed yes, other flags no, read
	 * and write access. The new row is then selected.
	 */
	public void addAttribute()
	{
		Vector columni = new Vector(Total_Column_Num);

		columni.add(0, "");
		columni.add(1, r.getString("char"));
		columni.add(2, "");
		columni.add(3, new IMANClass());
		columni.add(4, "");
		columni.add(5, "");
		columni.add(6, "");
		columni.add(7, YES);
		columni.add(8, NO);
		columni.add(9, NO);
		columni.add(10, NO);
		columni.add(11, r.getString("readWrite"));

		dataModel.addRow(columni);
			
		int row = attributeTable.getRowCount() - 1;
		setSelectedRow(row);   // set the new added attribute to be selected
		// The placeholder IMANClass is replaced with null, so a new row has no reference class
		// until one is picked.
		attributeTable.setValueAt(null, row, CLASS_COLUMN_NUM);

	}

	/**
	 * Ends any active edit, removes the selected row, then selects the row that moved into its
	 * place, or the new last row. Example: with five rows, removing index 4 selects index 3.
	 */
	public void removeAttribute()
	{
		// Commit any pending cell edit before removing the row.
		TableCellEditor editor = attributeTable.getCellEditor();

		if (editor != null)
			editor.stopCellEditing();

		int selRow = attributeTable.getSelectedRow();
		if ( selRow >= 0 )
		{
			dataModel.removeRow( selRow );
		}

		int selectRow = selRow;
		if ( selectRow >= attributeTable.getRowCount())
		   selectRow = selRow - 1;

		// When no rows remain, selectRow is -1 and delete is disabled directly.
		if ( selectRow >= 0 )
	    	attributeTable.setRowSelectionInterval( selectRow, selectRow );
		else
			deleteButton.setEnabled(false);

		attributeTable.validate();
	}

	/**
	 * Maps the yes and no strings to their icons for the renderers. Any other text gives null, so
	 * the caller shows it as text.
	 */
	private ImageIcon getIcon( String val )
	{
		if ( val.equals(YES) )
			return images[0];
		else if ( val.equals(NO) )
			return images[1];
		else
			return null;
	}

	/**
	 * Reverse of getAtrributeTypeName: array and scalar names give the same id. Unrecognized text
	 * gives 2012, the same id as note.
	 */
	private short getAtrributeTypeNumber( String type )
	{
		// Returns an IMAN type variable 
		if (type.equals(r.getString("char")) ||
			type.equals(r.getString("charArray")))
			return 2001;
		else
		if (type.equals(r.getString("date")) ||
			type.equals(r.getString("dateArray")))
			return 2002;
		else
		if (type.equals(r.getString("double")) ||
			type.equals(r.getString("doubleArray")))
			return 2003;
		else
		if (type.equals(r.getString("float")) ||
			type.equals(r.getString("floatArray")))
			return 2004;
        else
		if (type.equals(r.getString("int")) ||
			type.equals(r.getString("intArray")))
			return 2005;
		else
		if (type.equals(r.getString("logical")) ||
			type.equals(r.getString("logicalArray")))
			return 2006;
		else
		if (type.equals(r.getString("short")) ||
			type.equals(r.getString("shortArray")))
			return 2007;
		else
		if (type.equals(r.getString("string")) ||
			type.equals(r.getString("stringArray")))
			return 2008;
		else
		if (type.equals(r.getString("longString")) ||
			type.equals(r.getString("longStringArray")))
			return 2013;
		else
		if (type.equals(r.getString("typedReference")) ||
			type.equals(r.getString("typedReferenceArray")))
			return 2009;
		else
		if (type.equals(r.getString("untypedReference")) ||
			type.equals(r.getString("untypedReferenceArray")))
			return 2010;
		else
		if (type.equals(r.getString("externalReference")) ||
			type.equals(r.getString("externalReferenceArray")))
			return 2011;
		else
		if (type.equals(r.getString("note")))
			return 2012;
		else
			return 2012;
	}

	/**
	 * Appends one row per AttributeInfo through addAttribute and overwrites its cells. Values go
	 * to row ind, which is the row just added only when the table was empty before the call.
	 */
	public void setAttributes(AttributeInfo[] myattributes)
	{
		if (myattributes == null)
			return;

		int len = myattributes.length;

		if (len == 0)
			return;

		for (int ind = 0; ind < len; ind++)
		{
			addAttribute();
			AttributeInfo tmpAI = myattributes[ind];
			String tmpName = tmpAI.getAttributeName().toString();
			// The type name is looked up as a scalar and turned into its array name when the array
			// indicator is -1.
			String tmpType = getAtrributeTypeName(tmpAI.getAttributeType(), false);
			String tmpSize = (new Integer(tmpAI.getAttributeSize())).toString();
			IMANClass tmpRef = tmpAI.getReferencedClass();
			if (tmpAI.getArrayIndicator() == -1)
			{
				tmpType = getTypeArrayStringName(tmpType);
			}

			String tmpIni = tmpAI.getInitialValue();
			String tmpLow = tmpAI.getLowerBound();
			String tmpUp  = tmpAI.getUpperBound();
		 	int     descriptor  = tmpAI.getAttributeDescriptor();		
		 	// Bits 0x100 and 0x200 decode to the same three access strings that getAttributes
		 	// encodes.
		 	int     read        = descriptor & 0x00000100;
		 	int     write       = descriptor & 0x00000200;
			String  access      = "";
			if (read > 0)
			{
				if (write > 0)
					access = r.getString("readWrite");
				else
					access = r.getString("readNoWrite");
			}
			else
				access = r.getString("noReadNoWrite");
			int     nullAllow   = descriptor & 0x00000040;
			int     unique      = descriptor & 0x00000020;
            int     candidate   = descriptor & 0x00000800;
            int     ignore_err  = descriptor & 0x00004000;

			attributeTable.setValueAt(tmpName, ind, NAME_COLUMN_NUM);
			attributeTable.setValueAt(tmpType, ind, TYPE_COLUMN_NUM);
			attributeTable.setValueAt(tmpSize, ind, SIZE_COLUMN_NUM);
			attributeTable.setValueAt(tmpRef, ind, CLASS_COLUMN_NUM);
			attributeTable.setValueAt(tmpIni, ind, INIVALUE_COLUMN_NUM);
			attributeTable.setValueAt(tmpLow, ind, LOWERBOUND_COLUMN_NUM);
			attributeTable.setValueAt(tmpUp, ind, UPPERBOUND_COLUMN_NUM);
			// Nulls allowed is set from its bit. The other flag columns are only switched to yes
			// here; a clear bit leaves the no that addAttribute put in the row.
			attributeTable.setValueAt((nullAllow > 0) ? YES : NO, ind, NULL_COLUMN_NUM);
			if (unique > 0)
				attributeTable.setValueAt(YES, ind, UNIQUE_COLUMN_NUM);
			if (candidate > 0)
				attributeTable.setValueAt(YES, ind, CANDIDATE_COLUMN_NUM);
			if (ignore_err > 0)
				attributeTable.setValueAt(YES, ind, ERROR_COLUMN_NUM);

			attributeTable.setValueAt(access, ind, ACCESS_COLUMN_NUM);
		}
	}


	/**
	 * Builds one shell command line per attribute, ending with an append redirection to defFile.
	 * Attributes with initial or bound values get a second echo line. The result is null for null
	 * input or an empty array.
	 */
	public Vector getStringArrayAttr(AttributeInfo[] myattributes, String classNm, String defFile )
	{
		Vector attrsVect = new Vector();
		boolean bWindos = false;

		// On Windows, the > and < in bound values are escaped with a caret instead of a backslash,
		// because the two command shells use different escape characters.
		String osName = System.getProperty("os.name");
		if (osName.toLowerCase().startsWith("win"))
			bWindos = true;
		
		if (myattributes == null || classNm == null)
			return null;

		String tmpStr = "";

		int len = myattributes.length;

		if (len == 0)
			return null;

		for (int ind = 0; ind < len; ind++)
		{
			AttributeInfo tmpAI = myattributes[ind];
			String tmpName = tmpAI.getAttributeName();
			// The type name comes from getSBTypeName. getTypeArrayStringName returns its input
			// unchanged unless it equals one of the registry base names.
			String tmpType = getSBTypeName(tmpAI.getAttributeType());
			int    tmpSize = tmpAI.getAttributeSize();
			IMANClass tmpRef = tmpAI.getReferencedClass();
			int tmpArray = tmpAI.getArrayIndicator();
			if (tmpArray == -1)
			{
				tmpType = getTypeArrayStringName(tmpType);
			}

		 	int descriptor  = tmpAI.getAttributeDescriptor();		
		 	int read        = descriptor & 0x00000100;
		 	int write       = descriptor & 0x00000200;
		 	int nullAllow   = descriptor & 0x00000040;
		 	int unique      = descriptor & 0x00000020;
            int candidate   = descriptor & 0x00000800;
            int ignore_err  = descriptor & 0x00004000;

			// Attributes with a referenced class are written as a reference line naming that
			// class. The others are written as a define line with type and size.
			if (tmpRef != null)
			{
				tmpStr = "reference" + " " + classNm + " ";
				tmpStr = tmpStr.concat(tmpName + " ");
				tmpStr = tmpStr.concat(tmpRef + " ");
			}
			else
			{
				tmpStr = "define" + " " + classNm + " ";
				tmpStr = tmpStr.concat(tmpName + " ");
				tmpStr = tmpStr.concat(tmpType + " ");
		

				if (tmpSize > 0)
		   			tmpStr = tmpStr.concat((new Integer(tmpSize)).toString() + " ");
			}

			// Worked example: define line for weight in Part, double, no array, descriptor 0x345,
			// initial "5", upper "10", defFile out.def, not Windows. Result: "define Part weight
			// POM_double -rwn >>out.def", then a newline, then "echo set Part weight =5 \<10 ".
			if (tmpArray == -1 || read > 0|| write > 0||
                nullAllow > 0 || unique > 0|| candidate > 0|| ignore_err > 0 )
				tmpStr = tmpStr.concat("-");

			// The array marker A is followed by a space, so the letter flags that follow come
			// after that space.
			if (tmpArray == -1)
				tmpStr = tmpStr.concat("A ");

			if (read > 0)
				tmpStr = tmpStr.concat("r");

			if (write > 0)
				tmpStr = tmpStr.concat("w");

			if (nullAllow > 0)
				tmpStr = tmpStr.concat("n");

			if (unique > 0)
				tmpStr = tmpStr.concat("u");

            if (candidate > 0)
                tmpStr = tmpStr.concat("k");

            if (ignore_err > 0)
                tmpStr = tmpStr.concat("i");

            tmpStr = tmpStr.concat(" >>" + defFile);

			String tmpIni = tmpAI.getInitialValue();
			String tmpLow = tmpAI.getLowerBound();
			String tmpUp  = tmpAI.getUpperBound();

			// The echo line is started once if any of the three values is present. Each present
			// value then appends its own token.
			if ((tmpIni != null && ! tmpIni.equalsIgnoreCase("")) ||
				(tmpLow != null && ! tmpLow.equalsIgnoreCase("")) ||
			    (tmpUp != null && ! tmpUp.equalsIgnoreCase("")))
				tmpStr = tmpStr.concat("\necho set " + classNm + " " + tmpName + " ");

			if (tmpIni != null && !tmpIni.equalsIgnoreCase(""))
				tmpStr = tmpStr.concat("=" + tmpIni + " ");

			if (tmpLow != null && !tmpLow.equalsIgnoreCase(""))
			{
				if (bWindos)
					tmpStr = tmpStr.concat("^>" + tmpLow + " ");
				else 
					tmpStr = tmpStr.concat("\\>" + tmpLow + " ");
			}

			if (tmpUp != null && !tmpUp.equalsIgnoreCase(""))
			{
				if (bWindos)
					tmpStr = tmpStr.concat("^<" + tmpUp + " ");
				else 
					tmpStr = tmpStr.concat("\\<" + tmpUp + " ");
			}

			attrsVect.addElement(tmpStr);
		}

		return attrsVect;
	}

	/**
	 * Maps type ids to POM type names for the command lines. Any id outside the listed ones gives
	 * POM_note.
	 */
	private String getSBTypeName(int attType)
	{
		if (attType == 2001) 
			return "POM_char";
		else if (attType == 2002)
			return "POM_date";
		else if (attType == 2003)
			return "POM_double";
		else if (attType == 2004)
			return "POM_float";
		else if (attType == 2005)
			return "POM_int";
		else if (attType == 2006)
			return "POM_logical";
		else if (attType == 2007)
			return "POM_short";
		else if (attType == 2008)
			return "POM_string";
		else if (attType == 2013)
			return "POM_long_string";
		else if (attType == 2009)
			return "POM_typed_reference";
		else if (attType == 2010)
			return "POM_untyped_reference";
		else if (attType == 2011)
			return "POM_external_reference";
		else
			return "POM_note";
	}

	/**
	 * Maps a registry base type name to its array name. Names that match none of the listed ones
	 * come back unchanged.
	 */
	private String getTypeArrayStringName(String typeStr)
	{
		// from a base type (non array type) get the array string type
		if (typeStr.equals(r.getString("char")))
			return r.getString("charArray");
		else
		if (typeStr.equals(r.getString("date")))
			return r.getString("dateArray");
		else
		if (typeStr.equals(r.getString("double")))
			return r.getString("doubleArray");
		else
		if (typeStr.equals(r.getString("float")))
			return r.getString("floatArray");
		else
		if (typeStr.equals(r.getString("int")))
			return r.getString("intArray");
		else
		if (typeStr.equals(r.getString("logical")))
			return r.getString("logicalArray");
		else
		if (typeStr.equals(r.getString("short")))
			return r.getString("shortArray");
		else
		if (typeStr.equals(r.getString("string")))
			return r.getString("stringArray");
		else
		if (typeStr.equals(r.getString("longString")))
			return r.getString("longStringArray");
		else
		if (typeStr.equals(r.getString("typedReference")))
			return r.getString("typedReferenceArray");
		else
		if (typeStr.equals(r.getString("untypedReference")))
			return r.getString("untypedReferenceArray");
		else
		if (typeStr.equals(r.getString("externalReference")))
			return r.getString("externalReferenceArray");
		else
			// notes have no array type, so they are returned unchanged
			return typeStr;

	}

	/**
	 * Maps a type id and array flag to the registry display name. For 2012 the flag is ignored,
	 * and unknown ids give a fixed message text instead of a registry string.
	 */
	private String getAtrributeTypeName(int typeID, boolean isArray)
	{
		// Returns an readable name for the atrribute type
		String typeStr = "";

		switch (typeID)
		{
			case 2001:
				if (isArray)
					typeStr = r.getString("charArray");
				else
					typeStr = r.getString("char");
				break;

			case 2002:
				if (isArray)
					typeStr = r.getString("dateArray");
				else
					typeStr = r.getString("date");
				break;

			case 2003:
				if (isArray)
					typeStr = r.getString("doubleArray");
				else
					typeStr = r.getString("double");
				break;

			case 2004:
				if (isArray)
					typeStr = r.getString("floatArray");
				else
					typeStr = r.getString("float");
				break;

			case 2005:
				if (isArray)
					typeStr = r.getString("intArray");
				else
					typeStr = r.getString("int");
				break;

			case 2006:
				if (isArray)
					typeStr = r.getString("logicalArray");
				else
					typeStr = r.getString("logical");
				break;

			case 2007:
				if (isArray)
					typeStr = r.getString("shortArray");
				else
					typeStr = r.getString("short");
				break;

			case 2008:
				if (isArray)
					typeStr = r.getString("stringArray");
				else
					typeStr = r.getString("string");
				break;

			case 2013:
				if (isArray)
					typeStr = r.getString("longStringArray");
				else
					typeStr = r.getString("longString");
				break;

			case 2009:
				if (isArray)
					typeStr = r.getString("typedReferenceArray");
				else
					typeStr = r.getString("typedReference");
				break;

			case 2010:
				if (isArray)
					typeStr = r.getString("untypedReferenceArray");
				else
					typeStr = r.getString("untypedReference");
				break;

			case 2011:
				if (isArray)
					typeStr = r.getString("externalReferenceArray");
				else
					typeStr = r.getString("externalReference");
				break;

			case 2012:
					typeStr = r.getString("note");
				break;
	
			default:
				typeStr = "Garbage type number in getAtrributeTypeName";
		}
		return typeStr;
	}

	/**
	 * The array names that getAttributes tests to set the array indicator to -1. note has no array
	 * name, so it is never counted as an array.
	 */
	private boolean isArray(String type)
	{
		// true if the type name is one of the array types
		return (type.equals(r.getString("charArray"))            ||
				type.equals(r.getString("dateArray"))            ||
				type.equals(r.getString("doubleArray"))          ||
				type.equals(r.getString("shortArray"))           ||
				type.equals(r.getString("floatArray"))           ||
				type.equals(r.getString("intArray"))             ||
				type.equals(r.getString("logicalArray"))         ||
				type.equals(r.getString("stringArray"))          ||
				type.equals(r.getString("longStringArray"))      ||
				type.equals(r.getString("typedReferenceArray"))  ||
				type.equals(r.getString("untypedReferenceArray"))||
				type.equals(r.getString("externalReferenceArray")));
	}

	/**
	 * Returns null when the text does not parse. validateFields treats null as invalid, which
	 * covers text with spaces or decimal points such as "1.5".
	 */
	private Integer parseToInteger(String value)
	{
		Integer ret_value = null;

		try
		{
			ret_value = new Integer(value);
		}
		catch (NumberFormatException nfe)
		{
		}
		return ret_value;
	}

	/**
	 * Short parsing also rejects values outside -32768 to 32767.
	 */
	private Short parseToShort(String value)
	{
		Short ret_value = null;

		try
		{
			ret_value = new Short(value); 
		}
		catch (NumberFormatException nfe)
		{
		}
		return ret_value;
	}

	private Float parseToFloat(String value)
	{
		Float ret_value = null;

		try
		{
			ret_value = new Float(value);
		}
		catch (NumberFormatException nfe)
		{
		}
		return ret_value;
	}

	private Double parseToDouble(String value)
	{
		Double ret_value = null;

		try
		{
			ret_value = new Double(value);
		}
		catch (NumberFormatException nfe)
		{
		}
		return ret_value;
	}

	/**
	 * Table header that shows a per-column tip taken from an array indexed by model column.
	 */
	private class ToolTipHeader extends JTableHeader
	{
		String[] toolTips;

		public ToolTipHeader(TableColumnModel model)
		{
			super(model);
		}

		public String getToolTipText(MouseEvent event)
		{
			// Locate the column under the Event
			Point p = event.getPoint();
			// columnAtPoint gives -1 outside any column. The array lookup then throws, which is
			// caught below.
			int index = columnAtPoint(p);
			int realIndex = getTable().convertColumnIndexToModel(index);

			String tipStr = "";
			try
			{
				tipStr = toolTips[realIndex];
			}
			catch (NullPointerException n)
			{
	            tipStr = "";
			}
			catch (ArrayIndexOutOfBoundsException a)
			{
	            tipStr = "";
	        }

			// When there is no tip string (null array, out-of-range index or empty entry), the
			// default header tooltip is used.
			if (tipStr.length() < 1)
				tipStr = super.getToolTipText(event);	
			return tipStr;
		}

		public void setToolTipStrings(String[] tiptexts)
		{
			toolTips = tiptexts;
		}
	}

	/**
	 * Renderer for the four yes/no columns. It shows the yes or no icon when the cell text matches
	 * and plain text otherwise, and follows the table's selection colours.
	 */
	private class TableRender extends JLabel implements TableCellRenderer 
	{
	    public TableRender() 
		{
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		public Component getTableCellRendererComponent
		(
			JTable		table, 
			Object		value,
			boolean		isSelected,
			boolean		hasFocus,
			int			row,
			int			column)
		{
			if (isSelected)
			{ 
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
				setOpaque(true);
			}
			else
			{
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
	
			// Null cells render as empty text, so an unset flag cell shows blank.
			if (value == null)
			    setText("");

	        else if (value instanceof ImageIcon)
	            setIcon((ImageIcon)value);

	        else if (value instanceof String) 
			{
	            ImageIcon icon = ClassAttributePanel.this.getIcon((String)value);

	            if (icon != null)
					setIcon(icon);
		        else
                    setText( value.toString() );
	        }
			else
				setText( value.toString() );

			return this;
	    } 
	}

	/**
	 * Editor for the class column: the button it is given replaces the checkbox as the editor
	 * component, and pressing it stops editing. The value given to the table is currentClass.
	 */
	private class ClassButtonEditor extends DefaultCellEditor
	{
		IMANClass     currentClass = null;

		public ClassButtonEditor(JButton button)
		{
			// DefaultCellEditor can only be built with a text field, checkbox or combo, so a
			// throwaway checkbox is passed and then swapped for the button.
			super(new JCheckBox());
			editorComponent = button;
			this.setClickCountToStart(2);
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					fireEditingStopped();
				}
			});
		}

		protected void fireEditingStopped()
		{
			super.fireEditingStopped();
		}

		/**
		 * Returns the class last set by the chooser or taken from the cell. Null clears the cell's
		 * class.
		 */
		public Object getCellEditorValue()
		{
			return currentClass;
		}

		public void setCellEditorValue(IMANClass myclass)
		{
			currentClass = myclass;
		}
	
		//Implement the one method defined by TableCellEditor.
		public Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected, int row, int col)
		{
			// Starts from the cell's current class, so stopping without choosing keeps the old
			// value. Any non-class value, such as "", becomes null.
			if (value instanceof IMANClass)
				currentClass = (IMANClass) value;
			else
				currentClass = null;

			String tempStr;

			if (value != null)
				tempStr = value.toString();
			else
				tempStr = "";

			((JButton)editorComponent).setText(tempStr);
			return editorComponent;
		 }
	}
  
	/**
	 * List renderer for the shared yes/no combo, using the same icon lookup as the table renderer.
	 */
	private class ComboBoxRenderer extends JLabel implements ListCellRenderer
	{
		public ComboBoxRenderer()
		{
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		public Component getListCellRendererComponent(
											JList list,
											Object value,
											int index,
											boolean isSelected,
											boolean cellHasFocus)
		{
			if (isSelected)
			{
                setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
                setOpaque(true);
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

			if (value instanceof ImageIcon)
				setIcon((ImageIcon)value);

            else if (value instanceof String)
            {
                ImageIcon icon = ClassAttributePanel.this.getIcon((String)value);

                if (icon != null)
                    setIcon(icon);
                else
		            setText( value.toString() );
            }
			else
				setText( value.toString());

            return this;
		}

		/**
		 * Fills the label's preferred-size area, set to 15 by 15 in setColumnsRender, with green
		 * before the normal label painting draws over it.
		 */
		public void paint(Graphics g) 
		{
			Color r = Color.green;
			Dimension size = this.getPreferredSize();
			g.setColor(r);
			g.fillRect(0, 0, size.width, size.height);
			super.paint(g);        
		}
    }
}
