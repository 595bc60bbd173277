package com.velnerix.iman.designcontext;

import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Filter panel whose rows are attribute, operator and value clauses; attributeStrings is laid out
 * in triples with the name first and the type second.
 */
public class AttributeFilterPanel extends FilterPanel
{
	private int rowNumber;	// current row over, -1 if not over
	private int colNumber; // current column over, -1 if not over
	private int rowLastNumber;	// last row over
	private int colLastNumber; // last column over
	private JComboBox intOperatorsComboBox;
	private JComboBox strOperatorsComboBox;
	private DefaultCellEditor intOperatorsEditor = null;
	private DefaultCellEditor strOperatorsEditor = null;
	private Vector strOperatorsVector = null;
	private Vector intOperatorsVector = null;
	private RDVUtilities rdvUtil = null;

	private boolean debug;

	public AttributeFilterPanel(FilterConfigurationPanel thisFilterPanel, String buttonStrings[], String attributeStrings[])
	{
		super(thisFilterPanel, buttonStrings, attributeStrings);
		DesignContextApplication app = thisFilterPanel.app;
		rdvUtil = new RDVUtilities(app, (IMANSession)app.getSession());

		// set up debugging
		int debugLevel = appReg.getInt("designContextDebug", 0);
		// The sign of the level is ignored; each higher level switches on one more channel, and
		// any other value leaves Debug as it was.
		switch(debugLevel)
		{
			case 3:
			case -3:
			   Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,"
				 + "DesignContext_Debug");
			   break;

			case 2:
			case -2:
			   Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
			   break;

			case 1:
			case -1:
			   Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
			   break;
		}

		// When set, the class and method name are appended to the titles of validation message
		// boxes.
		debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,"
					 + "DesignContext_Debug");

		TableColumn tc = clauseTable.getColumnModel().getColumn(0);
		setUpAttributeNameColumn(tc);

		//The operator column(s) have comboboxes for eg. =, !=, <, >.etc. Same combobox for all columns
		// For string attributes, the combobox items are different from integer or date.
		// get the strings for combobox items
		intOperatorsVector = getVectorFromOperatorsArray(intOperatorsArray);
		// One combo box per operator kind is shared by every editor created for the operator
		// column.
		intOperatorsComboBox = new JComboBox(intOperatorsVector);
		strOperatorsVector = getVectorFromOperatorsArray(strOperatorsArray);
		strOperatorsComboBox = new JComboBox(strOperatorsVector);
		intOperatorsEditor = new DefaultCellEditor(intOperatorsComboBox);
		strOperatorsEditor = new DefaultCellEditor(strOperatorsComboBox);

		//Ensure cells in the "Value" column are editable - assign default editors
		DefaultCellEditor cellEditor = new DefaultCellEditor(new iTextField());
		// Set up the editor for the "Value" cells.
		clauseTable.getColumnModel().getColumn(2).setCellEditor(cellEditor);

		// Set the proper preferred column widths
		initColumnSizes(clauseTable);

		// Handle mouse movement over the table to find the row and column moved over
		clauseTable.addMouseMotionListener(new MouseMotionAdapter () {
				public void mouseMoved (MouseEvent me) {
					clauseTableMouseMovedEvent(me);
				}
		});
	} // end AttributeFilterPanel() constructor

	/**
	 * Swaps the operator column's editor to string or integer operators to match the hovered row's
	 * attribute, so the next edit offers the right list. Work is done only when the hovered cell
	 * changes.
	 */
	private void clauseTableMouseMovedEvent(MouseEvent me)
	{
		// check if over a row or column
		Point p = me.getPoint();
		rowNumber = clauseTable.rowAtPoint(p);
		colNumber = clauseTable.columnAtPoint(p);

		if(colNumber !=colLastNumber || rowNumber !=rowLastNumber)
		{
			String strTemp = clauseTable.getColumnModel().getColumn(colNumber).getHeaderValue().toString();
			strTemp.trim();

			if (strTemp.equals(appReg.getString("attributeFilterOperatorColumnHeading", "Operator")))
			{
				int i = clauseTable.getColumnModel().getColumnIndex(appReg.getString("attributeFilterAttributeColumnHeading", "Attribute"));
				String attributeName = (String)clauseTable.getValueAt(rowNumber, i);
				if (attributeName != null && attributeName.length() > 0)
				{
					attributeName.trim();
					String strType = getAttributeType(attributeName);
					// Any type other than "string", including an unknown attribute, gets the
					// integer operators.
					if (strType != null && strType.equalsIgnoreCase("string"))
						clauseTable.getColumnModel().getColumn(colNumber).setCellEditor(strOperatorsEditor);
					else
						clauseTable.getColumnModel().getColumn(colNumber).setCellEditor(intOperatorsEditor);
				}
			}
		}
		rowLastNumber = rowNumber;
		colLastNumber = colNumber;
	}

	/**
	 * Sets up the attribute name column with a sorted combo box of all
	 * attributes that are not suppressed by preference.
	 */
	private void setUpAttributeNameColumn(TableColumn column)
	{
		String SuppressedAttributes[] = rdvUtil.getPreferenceStringArray("PortalDesignContextAttributeSchemaSuppressedAttributes");
		Vector suppressedAttributesVect = new Vector();
		for(int j=0; j < SuppressedAttributes.length; j++)
			suppressedAttributesVect.add(SuppressedAttributes[j]);

		// building a vector so that it can be sorted
		Vector controlAttributesVector = new Vector();
		// Step by 3 to visit only the name of each triple; the shown text is the name's ".TITLE"
		// entry, or the name itself if there is none.
		for (int i = 0; i < attributeStrings.length; i += 3)
		{
			if (! suppressedAttributesVect.contains(attributeStrings[i]))
			{
				controlAttributesVector.add(appReg.getString(attributeStrings[i] + ".TITLE", attributeStrings[i]));
			}
		}

		// Set up the editor for the attribute name cells.
		JComboBox nameComboBox = new JComboBox();

		String smallest=null, candidate=null;
		// In-place selection sort: each pass moves the smallest remaining title to position i
		// before adding it, e.g. "b","a","c" gives "a","b","c". compareTo is case-sensitive, so
		// "Z" sorts before "a".
		for (int i = 0; i < controlAttributesVector.size(); i++)
		{
			smallest = (String)controlAttributesVector.get(i);
			for (int j = i + 1; j < controlAttributesVector.size(); j++)
			{
				candidate = (String)controlAttributesVector.get(j);
				if (smallest.compareTo(candidate) > 0)
				{
					controlAttributesVector.setElementAt(candidate, i);
					controlAttributesVector.setElementAt(smallest, j);
					smallest = candidate;
				}
			}
			nameComboBox.addItem(smallest);
		}
		// rowNumber comes from mouse tracking and stands for the row being edited.
		nameComboBox.addActionListener( new ActionListener()
		{
			   public void actionPerformed(ActionEvent e)
			   {
					// keep the current operator only if it is valid for the chosen attribute's type

					TableColumnModel clTableColModel = clauseTable.getColumnModel();
					int i = clTableColModel.getColumnIndex(appReg.getString("attributeFilterOperatorColumnHeading", "Operator"));
					int j = clTableColModel.getColumnIndex(appReg.getString("attributeFilterAttributeColumnHeading"));

					// if the cell's value in Attribute column is null or empty then just
					// clear the operator column as well
					Object attrValue = clauseTable.getValueAt(rowNumber, j);
					// With no attribute there is no type to check an operator against, so the
					// operator is cleared.
					if (attrValue == null || attrValue.toString().length() <= 0)
					{
						clauseTable.setValueAt("", rowNumber, i);
						return;
					}

					String attribute = (String)clauseTable.getValueAt(rowNumber, j);
					String oper = (String)clauseTable.getValueAt(rowNumber, i);
					String strType = getAttributeType(attribute);
					if (strType != null && strType.equalsIgnoreCase("string"))
					{
							if(strOperatorsVector != null && strOperatorsVector.contains(oper))
								clauseTable.setValueAt(oper, rowNumber, i);
							else
								clauseTable.setValueAt("", rowNumber, i);
					}
					else
					{
							if(intOperatorsVector != null && intOperatorsVector.contains(oper))
								clauseTable.setValueAt(oper, rowNumber, i);
							else
								clauseTable.setValueAt("", rowNumber, i);
					}
				}
		});

		column.setCellEditor(new DefaultCellEditor(nameComboBox));

		// Set up tool tips for the attribute name cells.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(appReg.getString("combo.TIP"));
		column.setCellRenderer(renderer);

		// Set up tool tip for the attribute name column header.
		TableCellRenderer headerRenderer = column.getHeaderRenderer();
		if (headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)headerRenderer).setToolTipText(appReg.getString("choice.TIP"));
   } // end setUpAttributeNameColumn()

	/**
	 * Gets the list of all the operations from the GUI which should be done on the
	 * attribute(s) such as like, not like, = , <, > etc.
	 * On an invalid row an error is shown and all three vectors are cleared.
	 */
	public void getAttributeTableValues(Vector attributes, Vector oper, Vector values)
	{
		int k;

		TableColumnModel clTableColModel = clauseTable.getColumnModel();
		int attributeNameIndex = clTableColModel.getColumnIndex(appReg.getString("attributeFilterAttributeColumnHeading", "Attribute"));
		int operatorIndex = clTableColModel.getColumnIndex(appReg.getString("attributeFilterOperatorColumnHeading", "Operator"));
		int valueIndex = clTableColModel.getColumnIndex(appReg.getString("attributeFilterValueColumnHeading", "Value"));

		int clauseCount = clauseTableModel.getRowCount();
		if (clauseCount <= 0)
			return;

		String attribute = null;
		String operator = null;
		String value = null;
		for(int row = 0; row < clauseCount; row++)
		{
			// Null cells are read as empty text.
			attribute = getCellText(row, attributeNameIndex);
			operator = getCellText(row, operatorIndex);
			value = getCellText(row, valueIndex);

			Frame parentFrame = Utilities.getCurrentFrame();

			if (attribute == null || attribute.length() < 1)
			{
				MessageBox.post(  parentFrame,
										appReg.getString("chooseAValidAttribute") + (row + 1),
										appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
										+ ":" + appReg.getString("attributeFilterTable.TITLE")
										+ (! debug ? "" : "[" + getClass() + ".getAttributeTableValues" + "()]"),
										MessageBox.WARNING);
				attributes.removeAllElements();
				oper.removeAllElements();
				values.removeAllElements();
				return;			// no valid Attribute specified hence return!!!
			}
			else
			{
				if (operator == null || operator.length() < 1)
				{
					MessageBox.post(parentFrame,
												appReg.getString("chooseAValidOperator") + (row + 1),
												appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
													+ ":" + appReg.getString("attributeFilterTable.TITLE")
													+ (! debug ? "" : "[" + getClass() + ".getAttributeTableValues" + "()]"),
												MessageBox.WARNING);
					attributes.removeAllElements();
					oper.removeAllElements();
					values.removeAllElements();
					return;		// no valid Operator specified hence return!!!
				}
				else
				{
					// "NOT NULL" needs no value; any other operator needs a value that is not
					// blank after trimming.
					if( (operator.equalsIgnoreCase("NOT NULL")) ||
						 (value !=null && value.toString().trim().length() >= 1) )
					{
							// Maps the displayed title back to the attribute name that the filter
							// uses.
							for(k=0; k < attributeStrings.length; k +=3)
							{
								if (attribute.equals(appReg.getString(attributeStrings[k] + ".TITLE", attributeStrings[k])) )
								{
									attributes.add(attributeStrings[k]);
									break;
								}
							}
							oper.add(operator);
							values.add(value);
					}
					else
					{
							MessageBox.post(parentFrame,
											appReg.getString("enterAValidValue") + (row + 1),
											appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
												+ ":" + appReg.getString("attributeFilterTable.TITLE")
												+ (! debug ? "" : "[" + getClass() + ".getAttributeTableValues" + "()]"),
											MessageBox.WARNING);
							attributes.removeAllElements();
							oper.removeAllElements();
							values.removeAllElements();
							return;												// no valid Value specified hence return!!!
					}
				}
			}
		} // for(int row = 0; ...
	}	// getAttributeTableValues()

	private String getCellText(int row, int col)
	{
		Object cell = clauseTable.getValueAt(row, col);
		return cell == null ? "" : cell.toString();
	}

	/**
	 * Widths are percentages of the panel's preferred width, rounded down; with a width of 401 the
	 * defaults give 200, 100 and 100.
	 */
	private void initColumnSizes(JTable columnSizeTable)
	{
		TableColumn column = null;
		Dimension dim = getPreferredSize();

		// column widths are given as percentages of the panel width
		int FirstPercent = appReg.getInt("designContextAttributeFirstColumnWidth", 50);
		int SecondPercent = appReg.getInt("designContextAttributeSecondColumnWidth", 25);
		int ThirdPercent = appReg.getInt("designContextAttributeThirdColumnWidth", 25);
		int First = (FirstPercent * dim.width)/100;
		int Second = (SecondPercent * dim.width)/100;
		int Third = (ThirdPercent * dim.width)/100;
		for (int i = 0; i < 3; i++)
		{
			column = columnSizeTable.getColumnModel().getColumn(i);

			switch(i)
			{
				case 0:
					column.setPreferredWidth(First);
					break;
				case 1:
					column.setPreferredWidth(Second);
					break;
				case 2:
					column.setPreferredWidth(Third);
					break;
				default:
					column.setPreferredWidth(20);
					break;
			}
		}
	} // end initColumnSizes()

	/**
	 * Looks for the given attribute title among the attribute strings, and if found returns the type
	 * of the attribute, eg. String, date, integer etc., taken from the entry following the attribute name.
	 * @param attribute the displayed attribute title
	 * @return the attribute type, or null if not found
	 */
	protected String getAttributeType(String attribute)
	{
		if (attribute == null || attribute.length() == 0)
			return null;
		String strRetVal = null;
		for (int i = 0; i < attributeStrings.length; i += 3)
		{
			if (attribute.equals(appReg.getString(attributeStrings[i] + ".TITLE", attributeStrings[i])))
			{
				strRetVal = attributeStrings[i + 1];
				strRetVal.trim();
				break;
			}
		}
		return strRetVal;
	}
}
