package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTableLine;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;

import java.io.File;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is the data table used to display data on the application panel
 * for a display definition.
 *
 */

public class DisplayDataTable extends IMANTable {

	/**
	 * Column data is held in parallel arrays; colOrder, rtb and colName share an index, and only
	 * the first numCols slots are filled.
	 */
	int      numCols      = 0;
	String[] colOrder     = null;
	String[] rtb          = null;
	String[] colName      = null;

	int      numRows      = 0;
	/**
	 * rowList slot i holds row i of the table; slots past the loaded rows stay null because the
	 * array is sized to the raw child-node count.
	 */
	pffRow[] rowList      = null;
	int      numNewRows   = 0;
	pffRow[] newRowList   = null;

	private IMANSession session;
	private IMANComponentManager componentManager = null;   // used to look up components when editing cells
	/**
	 * Parallel to rowList: contexts[i] wraps the component for rowList[i], and both arrays always
	 * have the same length.
	 */
	private AIFComponentContext[] contexts = null;          // one context per table row

	public DisplayDataTable(IMANSession session) {
		this.session = session;
	}

	/*
	 *   add the columns from the internal data structure to the table, set the
	 *   column identifiers and the column widths.
	 */
	public void createColumns() {
		// Each column identifier is a triple of display name, name again, and relation to base;
		// every width is "20". With no columns loaded the existing model is left untouched.
		String[][] columnNames = null;
		String[]   widths = null;
		try {
			if (numCols!=0) {
				widths = new String[numCols];
				columnNames = new String[numCols][3];
				for (int i = 0; i<numCols; i++) {
					columnNames[i][0] = colName[i];
					columnNames[i][1] = colName[i];
					columnNames[i][2] = rtb[i];
					widths[i]         = "20";
				}
				dataModel.setColumnIdentifiers(columnNames);
				setModel(dataModel);
				dataModel.fireTableStructureChanged();
				setColumnWidths(widths);
			}
		 }	catch (Exception e)	{e.printStackTrace();}
	}

	/**
	 * Resets only the loaded table and row data; colOrder, rtb, colName and newRowList keep their
	 * old arrays until the next read replaces them.
	 */
	public void clearAllData() {
		removeAllRows();
		rowList = null;
		numCols = 0;
		numRows = 0;

		componentManager = null;
		contexts = null;
	}



	/*
	 *   read the data inside a definition file and load it into internal
	 *   data structures and display the data on the table.
	 */
	public int loadTable(IMANComponentManager manager, String fileName) {
		try {
			return loadTable(manager, new File(fileName));
		}
		catch (Exception e) { return 1; }
	}


	/*
	 *   read the data inside a definition file and load it into internal
	 *   data structures and display the data on the table.
	 */
	public int loadTable(IMANComponentManager manager, File theFile) {

		// Clears first so nothing from a previous definition survives. Columns and rows are still
		// built when the read returns 1, from whatever it managed to load. Returns 0 on success
		// and 1 on failure.
		int stat = 0;
		try {
			clearAllData();
			stat = readPffXMLUtil(theFile);

			setCompManager(manager);

			createColumns();
			createRows();

			return stat;

		} catch(Exception ex) {return 1;}

	}


	/*
	 *   read the data inside a xml rows file and add rows to an existing display table.
	 */
	public int addToTable(IMANComponentManager manager, File theFile) {

		// Appends to the rows from an earlier loadTable. Without one, rowList and contexts are
		// null, addRows stops at its first array access, and nothing is appended.
		int stat = 0;
		try {
			stat = readRowsPffXMLUtil(theFile);

			if (stat==0) addRows();

			return stat;

		} catch(Exception ex) {return 1;}

	}



	public void createRows() {

		// Clear all rows first...
		//
		removeAllRows();

		if(rowList==null) return;

		try {

			// contexts[row] is left null for null rowList slots, matching the rows that get no
			// table line.
			contexts = new AIFComponentContext[rowList.length];

			for (int row=0;row<rowList.length;row++) {
				if (rowList[row]!=null) {
					IMANPffComponent comp = new IMANPffComponent(row, session, colName, rowList[row].value);
					contexts[row] = new AIFComponentContext(comp,comp,"query_result");
					addRow(new AIFTableLine(contexts[row], colName));
				}
			}
		}
		catch (Exception ex) {}
	}


	public void addRows() {

		if(newRowList==null) return;

		try {
			// Both arrays grow by concatenation, and the new rows are placed straight after the
			// numRows loaded rows. Example: 3 loaded rows in 5 old slots and 4 new give 9 slots,
			// with the new rows in slots 3 to 6.
			AIFComponentContext[] new_contexts = new AIFComponentContext[rowList.length + newRowList.length];

			// copy the old stuff
			//
			for (int i=0;i<contexts.length;i++) {
				new_contexts[i] = contexts[i];
			}

			// now add more
			//
			for (int row=0;row<newRowList.length;row++) {
				if (newRowList[row]!=null) {
					IMANPffComponent comp = new IMANPffComponent(row+numRows, session, colName, newRowList[row].value);
					new_contexts[row + numRows] = new AIFComponentContext(comp,comp,"query_result");
					addRow(new AIFTableLine(new_contexts[row + numRows], colName));
				}
			}

			//
			// Lastly, assign new contents to old contents
			//
			contexts = new_contexts;


			pffRow[] new_rowList = new pffRow[rowList.length + newRowList.length];

			// copy the old stuff
			//
			for (int i=0;i<rowList.length;i++) {
				new_rowList[i] = rowList[i];
			}

			// now add more
			//
			for (int row=0;row<newRowList.length;row++) {
				new_rowList[row + numRows] = newRowList[row];
			}

			//
			// Lastly, assign new contents to old contents
			//
			numRows = numRows + numNewRows;
			rowList = new_rowList;
		}
		catch (Exception ex) {}
	}


	public void setCompManager(IMANComponentManager manager) {
		componentManager = manager;
	}

	/**
	 *
	 * Determines whether a cell is editable.
	 *
	 * @param row  An int giving the row value of the cell
	 * @param col  An int giving the column value of the cell
	 *
	 * returns true if the give cell is editable, false otherwise
	 */
	public boolean isCellEditable(int row, int col) {
		boolean retvalue = false;
		try {
			// Entries are indexed here by table column, not through entryColNum. Any failure, such
			// as no manager, an index out of range or a null row, reports the cell as not
			// editable.
			IMANComponent theComp = componentManager.getIMANComponent(rowList[row].componentTag[col]);
			if (theComp == null) return false;
			IMANProperty theProp = theComp.getIMANProperty(rowList[row].prop_name[col]);
			if (theProp != null) {
				retvalue = theProp.isEnabled();
			}
		}
		catch (Exception e) {}

		return retvalue;
	}

	/*
	 *   override of this method - we need to modify the value of the property in the
	 *   IMANPffComponent.
	 */
	public void setValueAt(final Object value, final int row, final int col) {

		if (value==null)  return;

		final String newValue = value.toString().trim();	 // It could be a string or number we want to set

		final int rowIndex = row;   // Need final version of row and column to used in anonomous
		final int colIndex = col;

		try {
			// All lookups are made now, against the current arrays; only the write itself is
			// queued on the session.
			final IMANComponent comp = componentManager.getIMANComponent(rowList[row].componentTag[col]);
			final String   propIntName = rowList[row].prop_name[col];
			final String   propDispName = colName[col];
			final InterfaceAIFComponent rowComponent = contexts[row].getComponent();
			final pffRow rowData = rowList[row];

			if (comp!=null) {
				session.queueOperation(new AbstractAIFOperation(propDispName+"...") {
					public void executeOperation() throws Exception {
						// The cached cell value and the row component are updated only after the
						// server-side set returns. If it throws, they keep the old value.
						comp.setProperty(propIntName,newValue);
						rowData.value[colIndex] = newValue;
						if (rowComponent instanceof IMANPffComponent) {
							((IMANPffComponent)rowComponent).setProperty(propDispName,newValue);
							DisplayDataTable.this.update(rowComponent);
						}
					}
				});
			}
		}
		catch (Exception ex) {}
	}


	/*
	 *   keep the parser from resolving external entities and DTDs.
	 */
	private void disableExternalEntities(DOMParser parser) {
		// All three features are set in one try, so if one is rejected the ones after it are not
		// set and parsing goes on regardless.
		try {
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (Exception ex) {}
	}


	/*
	 *   Read the given file (a local copy has been made).
	 */
	public int readRowsPffXMLUtil(File theFile) {

		// Returns 0 or 1. A columns element must be present, but its contents are ignored here;
		// only the rows are read into newRowList.
		int   stat;
		try {
			// get a parser to read the xml file.
			//
			DOMParser parser = new DOMParser();
			disableExternalEntities(parser);
			parser.parse(theFile.getCanonicalPath());
			Document doc = parser.getDocument();
			NodeList nodes = doc.getChildNodes();
			Node child;
			int   len;


			// Check that there is something to process
			//
			if (nodes==null) return 1;

			//
			// Find the first element after the "<?xml...>".  The format is
			// <DisplayDefinitionTable>
			//
			child = findDisplayDefinitionTableElement(nodes);
			if (child==null) return 1;
			nodes = child.getChildNodes();
			if (nodes==null) return 1;

			// Now have children of the DisplayDefinitionTable element.
			// The format is
			// 		<columns>
			//		<rows>
			//
			// Here, we want to ignore columns
			//
			child = findColumnsElement(nodes);
			if (child==null) return 1;   // Lloks like no colums info so, we stop

			//
			//
			//  Here, we want to process the rows
			//
			child = findRowsElement(nodes);
			if (child==null) return 1;  // Now, we have to stop
			nodes = child.getChildNodes();
			if (nodes==null) return 1;  // then, we stop
			len = nodes.getLength();
			// Sized to the raw child count, text nodes included, which is an upper bound on the
			// number of row elements.
			newRowList = new pffRow[len];
			numNewRows = loadRowData(nodes,newRowList);   // Now load the row information into an internal data structure
			// A negative count comes from an exception or a failed row inside loadRowData.
			if (numNewRows>=0) stat = 0;
			else               stat = 1;
			return stat;
		}
		catch(Exception ex) {return 1;}
	}


	/*
	 *   Read the given file (a local copy has been made).
	 */
	public int readPffXMLUtil(String theFile) {

		try {
			return readPffXMLUtil(new File(theFile));
		}
		catch(Exception ex) {return 1;}
	}


	public int readPffXMLUtil(File theFile) {

		int   stat;
		try {

			DOMParser parser = new DOMParser();
			disableExternalEntities(parser);
			parser.parse(theFile.getCanonicalPath());
			Document doc = parser.getDocument();
			NodeList nodes = doc.getChildNodes();
			Node child;
			int   len;

			// Check that there is something to process
			//
			if (nodes==null) return 1;
			// Here, we have to check the first element after the
			// "<?xml...>" to find a the first legitimate element.
			//
			// The format is
			// <DisplayDefinitionTable>
			//

			child = findDisplayDefinitionTableElement(nodes);
			if (child==null) return 1;
			nodes = child.getChildNodes();
			if (nodes==null) return 1;

			//
			// The format is
			//      <columns>
			//   	<rows>
			//
			// 		<column> list
			//		<row> list
			child = findColumnsElement(nodes);
			// Both columns and rows must exist before anything is loaded, so a file missing either
			// one leaves the column arrays unchanged.
			if (child == null) return 1;
			Node child2 = findRowsElement(nodes);
			if (child2 == null) return 1;

			NodeList nodes2 = child.getChildNodes();
			if (nodes2 == null) return 1;
			len = nodes2.getLength();
			// Sized to the raw child count; numCols then counts only the column_entry elements
			// found.
			colOrder = new String[len];
			rtb      = new String[len];
			colName  = new String[len];
			numCols  = loadColumnData(nodes2,colOrder,rtb,colName);   // Now load the column information into an internal data structure

			// A definition with no columns fails before any rows are read.
			if (numCols<=0) return 1;

			// Now we have to do the rows
			//
			nodes2 = child2.getChildNodes();
			if (nodes2 == null) return 1;
			len = nodes2.getLength();
			rowList = new pffRow[len];
			numRows = loadRowData(nodes2,rowList);   // Now load the row information into an internal data structure
			if (numRows>=0) stat = 0;
			else            stat = 1;

			return stat;
		}
		catch(Exception ex) {return 1;}
	}


	/*
	 *   Search for the DisplayDefinitionTable element.
	 */
	private Node findDisplayDefinitionTableElement(NodeList nodes) {
		int   len;
		Node  child = null;
		try {
			len = nodes.getLength();
			for (int i=0;i<len;i++) {
				child = nodes.item(i);
				if (child.getNodeType()==Node.ELEMENT_NODE) {
					if (child.getNodeName().compareTo("DisplayDefinitionTable")==0) {
						break;
					}
				}
				// Reset after every non-matching node, so that a list with no match leaves null.
				// The match is the first direct child with exactly this name, compared
				// case-sensitively.
				child = null;
			}
			if (child==null) return null;
			return child;
		}
		catch(Exception ex) {return null;}
	}





	/*
	 *   Search for the columns element.
	 */
	private Node findColumnsElement(NodeList nodes) {
		int   len;
		Node  child = null;
		try {
			len = nodes.getLength();
			for (int i=0;i<len;i++) {
				child = nodes.item(i);
				if (child.getNodeType()==Node.ELEMENT_NODE) {
					if (child.getNodeName().compareTo("columns")==0) {
						break;
					}
				}
				child = null;
			}
			if (child==null) return null;
			return child;
		}
		catch(Exception ex) {return null;}
	}

	/*
	 *   Search for the rows element.
	 */
	private Node findRowsElement(NodeList nodes) {
		Node  child = null;
		try {
			for (int i=0;i<nodes.getLength();i++) {
				child = nodes.item(i);
				if (child.getNodeType()==Node.ELEMENT_NODE) {
					if (child.getNodeName().compareTo("rows")==0) {
						break;
					}
				}
				child = null;
			}
			if (child==null) return null;
			return child;
		}
		catch(Exception ex) {return null;}
	}


	/*
	 *   get the column order, relation to base, and the column name.
	 */
	private int loadColumnData(NodeList nodes, String[] colOrder, String[] rtb, String[] colName) {
		int   numCols;
		Node  child = null;

		try {
			numCols = 0;
			//
			// for each column ...
			//
			for (int i=0;i<nodes.getLength();i++) {
				child = nodes.item(i);
				if (child.getNodeType()==Node.ELEMENT_NODE) {
					if (child.getNodeName().compareTo("column_entry")==0) {

						//
						// found a visible child of the column_entry node, place the relavant data
						// in the structures.
						//
						NamedNodeMap attr = child.getAttributes();

						//
						// Now get the column infornmation
						//

						colOrder[numCols] = attr.getNamedItem("order_num").getNodeValue();
						// A missing order_num or relation_to_base attribute, or an empty
						// column_entry with no text child, throws here and the whole column load
						// returns -1.
						rtb[numCols] = attr.getNamedItem("relation_to_base").getNodeValue();
						colName[numCols] = child.getFirstChild().getNodeValue();
						numCols++;
					}
				}
			}

		}
		catch (Exception e)	{return -1; }
		return numCols;
	}

	/*
	 *   get the rows information
	 */
	private int loadRowData(NodeList nodes, pffRow[] rowList) {
		int   numRows;
		Node  child = null;
		pffRow       item;
		int stat;

		try {
			numRows = 0;

			//
			// for each row ...
			//
			for (int i=0;i<nodes.getLength();i++) {
				child = nodes.item(i);
				if (child.getNodeType()==Node.ELEMENT_NODE) {
					if (child.getNodeName().compareTo("row")==0) {

						// found a row - now get the elements.
						item = new pffRow();
						// The slot is filled before the row is parsed, so a row that fails to
						// parse still occupies rowList[numRows], and -1 is returned without
						// it being counted.
						rowList[numRows] = item;
						stat = loadOneRow(child,item);
						if (stat!=0) return -1;
						numRows++;
					}
				}
			}

		}
		catch (Exception e)	{return -1; }
		return numRows;
	}


	/*
	 *   get an individual row of data
	 */
	private int loadOneRow(Node row,pffRow oneRow) {
		Node child;
		NamedNodeMap attr;
		int  elm;
		int  tuple;
		Node t;

		try {
			// Get all of the entries
			//
			NodeList nodes = row.getChildNodes();
			if (nodes==null) return 1;

			elm = 0;
			tuple = 0;
			// Both arrays are sized to the total child count, the most either kind can need; the
			// counts are narrowed to the real totals at the end. Example: 2 object_tag, 3
			// row_element and 6 text nodes give 11 slots each, then numTuples is 2 and numEntries
			// is 3.
			oneRow.setNumEntries(nodes.getLength());
			oneRow.setNumTuples(nodes.getLength());

			// Step through the children restricting to the elements called
			// "object_tag" and "row_element"
			//
			for (int i=0;i<nodes.getLength();i++) {
				child = nodes.item(i);
				if (child.getNodeType()==Node.ELEMENT_NODE) {
					if (child.getNodeName().compareTo("object_tag")==0) {
						attr = child.getAttributes();   // get the attributes in the element
						t = attr.getNamedItem("tag");
						if (t==null) {return 1;}
						// A non-numeric tag, column or component_tag throws NumberFormatException,
						// and the row returns 1.
						oneRow.tupleTags[tuple]   = Integer.parseInt(t.getNodeValue());

						t = attr.getNamedItem("uid");
						if (t==null) {return 1;}
						oneRow.tupleUids[tuple]   = t.getNodeValue();

						tuple++;
					}
					else if (child.getNodeType()==Node.ELEMENT_NODE) {
						if (child.getNodeName().compareTo("row_element")==0) {
							attr = child.getAttributes();   // get the attributes in the element
							t = attr.getNamedItem("column");
							if (t==null) {return 1;}
							oneRow.entryColNum[elm]   = Integer.parseInt(t.getNodeValue());

							t = attr.getNamedItem("component_tag");
							if (t==null) {return 1;}
							oneRow.componentTag[elm]   = Integer.parseInt(t.getNodeValue());

							t = attr.getNamedItem("property_name");
							if (t==null) {return 1;}
							oneRow.prop_name[elm]   = t.getNodeValue();


							t = child.getFirstChild();
							if (t==null) {
								// An empty row_element gets a single space rather than null.
								oneRow.value[elm]   = " ";
							} else {
								oneRow.value[elm]   = t.getNodeValue();
							}

							elm++;
						}
					}
				}
			}

			oneRow.numEntries = elm;
			oneRow.numTuples = tuple;
			return 0;
		}
		catch (Exception e)	{return 1; }
	}


	/**
	 * Prints to standard output for debugging and returns 1 if any access throws, for example on a
	 * null row slot.
	 */
	protected int dumpPffData() {

		try {
			System.out.println("The table column data...");
			System.out.print("    Number of Columns...");
			System.out.println(numCols);

			for (int i=0;i<numCols;i++) {
				System.out.print("    Column ");
				System.out.print(i);
				System.out.print("  order=");
				System.out.print(colOrder[i]);
				System.out.print("  rtb=");
				System.out.print(rtb[i]);
				System.out.print("  column name=");
				System.out.println(colName[i]);
			}

			System.out.println("                        ");

			System.out.println("The table row data...");
			System.out.print("     Number of Rows..");
			System.out.println(numRows);

			for (int i=0;i<numRows;i++) {
				pffRow row = rowList[i];
				System.out.print("     row number ..");
				System.out.println(i);
				System.out.print("        Number of tuples..");
				System.out.println(row.numTuples);
				for (int tuple=0;tuple<row.numTuples;tuple++) {
					System.out.print("        tuple ");
					System.out.print(tuple);
					System.out.print(" tag =");
					System.out.print(row.tupleTags[tuple]);
					System.out.print(" uid =");
					System.out.println(row.tupleUids[tuple]);
				}
				System.out.print("        Number of entries..");
				System.out.println(row.numEntries);
				for (int entry=0;entry<row.numEntries;entry++) {
					System.out.print("        entry ");
					System.out.print(entry);
					System.out.print(" column =");
					System.out.print(row.entryColNum[entry]);
					System.out.print(" component tag =");
					System.out.print(row.componentTag[entry]);
					System.out.print(" property name =");
					System.out.print(row.prop_name[entry]);
					System.out.print("  Value=");
					System.out.println(row.value[entry]);
				}
			}

			return 0;
		}
		catch (Exception e)	{return 1; }
	}




	/**
	 * Inner class, so it can only be created through a DisplayDataTable instance.
	 */
	public class pffRow {

		public int     numTuples;
		public int     numEntries;
		public int[]   tupleTags = null;
		public String[] tupleUids = null;
		public int[]    entryColNum = null;
		public int[]    componentTag = null;
		public String[] prop_name = null;
		public String[] value = null;

		public pffRow() {
			numTuples = 0;
			numEntries = 0;
		}
		/**
		 * Reallocates the arrays and sets the count to their capacity; loadOneRow later overwrites
		 * the count with the real number of entries.
		 */
		public void setNumTuples(int num) {
			numTuples  = num;
			tupleTags  = new int[num];
			tupleUids  = new String[num];
		}
		public void setNumEntries(int num) {
			numEntries  = num;
			entryColNum = new int[num];
			componentTag = new int[num];
			prop_name = new String[num];
			value = new String[num];
		}
	}
}
