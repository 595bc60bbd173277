/*
 * Shows named variant expressions as an XO chart in a Swing table. The RDV service returns a
 * packed byte table for a set of expressions, getXOChartDataVector decodes it into row groups per
 * expression, and availableNVEsPanel flattens those groups into a non-editable model with Unique
 * Name and Description columns followed by one column per header string. An expression can span
 * several rows, and each follow-on row has an empty name and "OR" in the description column, so
 * selection, sorting and lookups keep nves in row-group order and extend selections across whole
 * groups. Header clicks re-sort by name or description, header drags resize the header, and a
 * right-click popup switches between vertical and horizontal header text, rebuilding the table and
 * restoring the selected expressions. Layout preferences are read from the static cookie and kept
 * current in the public width and height fields.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * Every constructor ends in createDialog, which reads preferences and then builds the whole table,
 * so nves and session must be set before that call.
 */
public class VariantXOChartDataPanel extends JPanel
{
	

	private Registry reg;
	private IMANComponentArchitecture architectureItem;
	private IMANSession session;
	private FindNVEPanel findNVEPanel = null;
	/**
	 * Expressions in the same order as the row groups in the table; it is replaced after each sort
	 * so that nves[g] is the expression that owns row group g.
	 */
	private IMANComponentNamedVariantExpression[] nves;
	private JPanel availableNVEPanel = null;
	private JTable xoChartTable = null;
	private JScrollPane xoScrollPane = null;
	/**
	 * Distinct expressions behind the currently selected rows, rebuilt by the selection listener
	 * on every selection change.
	 */
	private IMANComponentNamedVariantExpression[] selectedNVEs = null;
	/**
	 * Whether the row under the pointer was selected at the last mouse move, which is before a
	 * click changes the selection; mouseClicked uses it to decide between deselecting and
	 * extending.
	 */
	private boolean currentRowSelected = false;
	/**
	 * Set by the key listener on each key press from whether Control was down; only keyPressed
	 * updates it, so it reflects the most recent key press.
	 */
	private boolean ctrKeyPressed = false;
	/**
	 * Row under the pointer from the last mouse move, or -1 when the pointer is not over a row.
	 */
	private int rowNumInFocus = -1;
	/**
	 * Decoded chart data whose array of row groups is sorted in place and re-flattened into the
	 * table model on each sort.
	 */
	protected ConsolidatedNVEXOData completeNVEdata = null;
	DefaultTableModel xoTableModel = null;
	/**
	 * Column titles in model order: the two name columns, then one per XO header string.
	 */
	Vector columnNamesVec = null;
	/**
	 * Flat list of row vectors cloned from the row groups, used as the table model's data.
	 */
	Vector totalRowVec = null;
	/**
	 * Selected expressions as a Vector; getUnSelectedNVEs filters against this, not against
	 * selectedNVEs.
	 */
	Vector selectedNVEsVec = null;

	private int counter=0;
	/**
	 * Pointer y positions at header press and release; their difference is added to the header
	 * height when the header is dragged.
	 */
	int headerStart=0;
	int headerEnd=0;

	/**
	 * Pointer x positions at header press and release, used to tell a header resize from a column
	 * drag.
	 */
	private int columnNameStart =0;
	private int columnNameEnd = 0;
	/**
	 * Header height in pixels; zero means it is computed from the widest header string when the
	 * panel is built.
	 */
	public int xotableHeaderHeight=0;

	private MouseListener listMouseListener ;
	/**
	 * True draws XO header text vertically; the cookie's HEADERMODE value "HORIZONTAL" or the
	 * popup menu sets it to false.
	 */
	private boolean verticalTableHeader = true;
	/**
	 * Expressions saved by copySelection before the table is rebuilt, so
	 * selectRowsForNVEsInXOChartTable can reselect them afterwards.
	 */
	private Vector prevSelectedNVEs = null;
	


	// Preference names
	public static String NAMEWIDTH = "NameWidth";
	/**
	 * Preference keys read from the cookie in createDialog.
	 */
	public static String DESCWIDTH = "DescWidth";
	public static String HEADERHEIGHT = "HeaderHeight";
	public static String HEADERMODE = "HeaderMode";

	/**
	 * Shared by all instances because it is static; when it is null, fixed defaults of 100 pixels
	 * are used for the name and description columns.
	 */
	public static Cookie cookie = null;
	public int nameWidth=0;
	public int descWidth=0;
	/**
	 * Direction flags for the two sortable columns; false means the next sort is ascending, and
	 * each header click sorts and then flips the flag.
	 */
	private boolean sortedByCode = false;
	private boolean sortedByDesc = false;

	/**
	 *Constructor.
	 *@param newArchitectureItem - IMANComponentArchitecture Object.
	 *@param newSession - IMANSession Object.
	 *@return Nothing
	 *@exception Nothing
	 *@see None.
	 */
	public VariantXOChartDataPanel(IMANComponentArchitecture newArchitectureItem, IMANSession newSession) 
	{
		// Used when the expressions must be fetched for an architecture rather than passed in.
		architectureItem = newArchitectureItem;
		session = newSession;
		try
		{
		// If the fetch throws, nves stays null and the panel shows only the "no expressions"
		// label.
		nves = session.getRDVService().getNamedVariantExpressions(architectureItem);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		createDialog();
	}

	/**
	 * Used when the caller already holds the expressions; findNVEPanel stays null, so no remove
	 * button is updated.
	 */
	public VariantXOChartDataPanel(IMANComponentNamedVariantExpression[] newNVEs, IMANSession newSession) 
	{
		nves = newNVEs;
		session = newSession;
		createDialog();
	}
	/**
	 *Constructor.
	 *@param newNVEs - IMANComponentNamedVariantExpression[] Object.
	 *@param newSession - IMANSession Object.
	 *@param theFindNVEPanel - FindNVEPanel Object.
	 *@return Nothing
	 *@exception Nothing
	 *@see None.
	 */

	public VariantXOChartDataPanel(IMANComponentNamedVariantExpression[] newNVEs, IMANSession newSession, FindNVEPanel theFindNVEPanel) 
	{
		nves = newNVEs;
		session = newSession;
		// Lets selection changes enable or disable the find panel's remove button and signals it
		// after the table is rebuilt in a new header mode.
		findNVEPanel = theFindNVEPanel;
		createDialog();
	}

	/**
	 *This is the method is used to create the gui Components for the class.
	 *The style for the xo chart table is retrieved from the cookie.
	 *@return void.
	 *@exception Nothing
	 *@see None.
	 */
	
	 	 

	private void createDialog()  
	{
		// The registry supplies the column titles and the empty-state message used by
		// availableNVEsPanel.
		reg = Registry.getRegistry("com.velnerix.iman.common.architecturemodeler.architecturemodeler");
		setLayout(new VerticalLayout(3,3,3,3,3));

		try 
		{
			// Preferences must be read before availableNVEsPanel runs, because createTable sizes
			// columns and the header from these fields.
			if(cookie!=null)
			{
				String headermode = cookie.getString(HEADERMODE);
				// Any header mode other than exactly "HORIZONTAL", including a missing one, keeps
				// vertical headers.
				if (headermode != null && headermode.equals(new String("HORIZONTAL")))
				{
					verticalTableHeader = false;
				}
				// A stored width of zero is treated as unset and replaced with 100; a header
				// height of zero is left for availableNVEsPanel to compute.
				nameWidth=cookie.getNumber(NAMEWIDTH);
				descWidth=cookie.getNumber(DESCWIDTH);
				xotableHeaderHeight=cookie.getNumber(HEADERHEIGHT);
				if(nameWidth==0)
					nameWidth=100;
				if(descWidth==0)
					descWidth=100;
			}
			else
			{
				nameWidth=100;
				descWidth=100;
			}
		}
		catch(Exception e)
		{
		}
		// The built panel is kept in availableNVEPanel so that buildTableInNewMode can clear and
		// refill it later.
		availableNVEPanel = availableNVEsPanel();
		add("unbound.bind", availableNVEPanel);
	}

	/**
	 * This function is used to sort the table based on Unique Name.
	 */
	private void sortNVEs()
	{
		// A single expression needs no ordering, so sorting is skipped.
		if(nves == null || nves.length == 1)
			return;

		// Sorts the array of row groups returned by getNVEData in place by code, so the OR rows of
		// a group move with it; callers must then re-flatten the rows and rebuild nves.
		Arrays.sort(completeNVEdata.getNVEData(), new Comparator()
				{
					@Override
					public int compare(Object arg1, Object arg2)
					{
						try
						{
							String code1 = ((NVEXOData)arg1).getNVE().getCode();
							String code2 = ((NVEXOData)arg2).getNVE().getCode();
							// Null codes compare as empty strings and therefore sort first in
							// ascending order.
							if(code1==null)
							{
								code1 = "";
							}
							if(code2==null)
								code2 = "";
							// With sortedByCode false the order is ascending; availableNVEsPanel
							// sets the flag to true after its initial ascending sort, so the first
							// click on the name header sorts descending.
							if(sortedByCode==false)
								return code1.compareTo(code2);
							else
								return code2.compareTo(code1);

						}
						catch (IMANException e)
						{

							e.printStackTrace();
						}
						// Reached only when reading a code throws; the pair is then treated as
						// equal.
						return 0;
					}
				});
	}

	/**
	 * This function is used to sort the table based on description.
	 */
	private void sortNVEByDesc()
	{
		// Same in-place sort as sortNVEs, but keyed on the description and the sortedByDesc flag.
		if(nves == null || nves.length == 1)
			return;
		Arrays.sort(completeNVEdata.getNVEData(), new Comparator()
				{
					@Override
					public int compare(Object arg1, Object arg2)
					{
						try
						{
							String desc1 = ((NVEXOData)arg1).getNVE().getDescription();
							String desc2 = ((NVEXOData)arg2).getNVE().getDescription();
							// Descriptions are compared as returned, without the null substitution
							// that sortNVEs applies to codes.
							if(sortedByDesc==false)
								return desc1.compareTo(desc2);
							else
								return desc2.compareTo(desc1);

						}
						catch (IMANException e)
						{

							e.printStackTrace();
						}
						return 0;
					}
				});
	}

	@SuppressWarnings("unchecked")
	private JPanel availableNVEsPanel() 
	{

		JPanel availablePanel = new JPanel(new VerticalLayout(3, 3, 3, 3, 3));

		// createDialog has normally set reg already; this falls back to the registry for this
		// class.
		if(reg==null)
			reg = Registry.getRegistry(this);
		try 
		{
			columnNamesVec = new Vector(30,100);

			// With no expressions, only a centred message is shown, and no table, model or
			// completeNVEdata is created.
			if(nves == null || nves.length <= 0 ) 
			{
				JLabel noAvailableNVELabel = new JLabel(reg.getString("noAvailableNVE","No Named Variant Expressions available to show"));				
				availablePanel.add("unbound.nobind.center.center", noAvailableNVELabel);
				return availablePanel;
			}

			if(nves != null && nves.length > 0 ) 
			{
				// The returned Vector is read as: element 0 is the packed byte table, 1 the header
				// components, 2 the header strings, and 3 to 6 the counts of headers, rows,
				// columns and table characters.
				Vector xoData = session.getRDVService().askVariantExpressionXOChartData(nves);

				// Decodes the byte table into one row group per expression before the totals are
				// stored on the same object.
				completeNVEdata = getXOChartDataVector("",nves,
						(Object[]) xoData.elementAt(2),
						((Integer)xoData.elementAt(4)).intValue(),
						((Integer)xoData.elementAt(5)).intValue(),
						((Integer)xoData.elementAt(6)).intValue(),
						(byte[]) xoData.elementAt(0));
				completeNVEdata.setTotalColumnHeaderComponents((IMANComponent[]) xoData.elementAt(1));
				completeNVEdata.setTotalColumnHeaderStrings((String[]) xoData.elementAt(2));
				completeNVEdata.setTotalNumberOfColumnHeaders(((Integer)xoData.elementAt(3)).intValue());
				completeNVEdata.setTotalNumberOfRows(((Integer)xoData.elementAt(4)).intValue());
				completeNVEdata.setTotalNumberOfColumns(((Integer)xoData.elementAt(5)).intValue());
				completeNVEdata.setTotalNumberOfTableChars(((Integer)xoData.elementAt(6)).intValue());
				// Initial ascending sort by code, after which the flag is set so that the next
				// click on that header sorts descending.
				sortNVEs();
				sortedByCode = true;
			}

			columnNamesVec.addElement(reg.getString("code","Unique Name"));
			columnNamesVec.addElement(reg.getString("description","Description"));
			boolean getHeightOfHeader = false;

			// Only a height not supplied by the cookie is measured, so a saved height is not
			// overwritten.
			if(xotableHeaderHeight==0)
				getHeightOfHeader = true;

			String[] totalColumnHeaderStrings = completeNVEdata.getTotalColumnHeaderStrings();
			if(totalColumnHeaderStrings != null && totalColumnHeaderStrings.length > 0)
			{
				for( int i= 0; i < totalColumnHeaderStrings.length; i++ )
				{
					columnNamesVec.addElement(totalColumnHeaderStrings[i]);
					JLabel label = new JLabel(totalColumnHeaderStrings[i]);
					FontMetrics fm = label.getFontMetrics(label.getFont());
					if(getHeightOfHeader)
					{
						// The header height is set to the widest header string's pixel width plus
						// 5, because vertical headers need room for the full text.
						if(fm.stringWidth(totalColumnHeaderStrings[i]) > xotableHeaderHeight)
							xotableHeaderHeight = fm.stringWidth(totalColumnHeaderStrings[i])+5;
					}

				}
				// A 25-pixel margin is added in either case; for example a widest string of 120
				// pixels gives 125, then 150.
				xotableHeaderHeight = xotableHeaderHeight+25;

			}
			totalRowVec = new Vector(30,100);
			// After sorting, the expressions are reordered to match the row groups, so that
			// nves[g] owns group g.
			IMANComponentNamedVariantExpression nveArray[] = new IMANComponentNamedVariantExpression[nves.length];
			NVEXOData[] data = completeNVEdata.getNVEData();
			if(data != null && data.length > 0)
			{
				for(int j = 0 ; j < data.length; j++ )
				{
					Vector rowVec = data[j].getRowData();
					if(rowVec != null && rowVec.size() >0)
					{
						for ( int k = 0 ; k < rowVec.size(); k++ )
						{
							// Rows are cloned so the table model does not share row vectors with
							// completeNVEdata, which is re-flattened after each sort.
							totalRowVec.add(((Vector)rowVec.elementAt(k)).clone());
						}
					}
					nveArray[j] = data[j].getNVE();
				}
				nves = nveArray;
			}

			// The model is read-only because every cell comes from the decoded chart data.
			xoTableModel = new DefaultTableModel(totalRowVec,columnNamesVec)
			{
				public boolean isCellEditable(int rowIndex, int columnIndex) 
				{
					return false;
				}	
			};

			// createTable reads xoTableModel, columnNamesVec and the width fields, so it must run
			// after they are set.
			createTable();
			xoScrollPane = new JScrollPane(xoChartTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			availablePanel.add("unbound.bind",xoScrollPane);


		} catch (Exception e) {
			e.printStackTrace();
		}
				
		return availablePanel;
	}

	/**
	 *This function creates the table.
	 *@return void.
	 *@exceptions Nothing
	 */
	private void createTable()
	{
		// Builds the table and wires all listeners; buildTableInNewMode calls it again with the
		// existing model to switch header mode.
		xoChartTable = new JTable();
		xoChartTable.setModel(xoTableModel);
		
		// JTable updates its own selection on mouse press, and this handler then widens or narrows
		// it so that whole row groups (a name row plus its OR rows) stay selected together.
		xoChartTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Single and double clicks are handled the same way; the row state comes from
				// currentRowSelected, which was captured before the click.
				if(e.getClickCount() == 1 || e.getClickCount() == 2)
				{
					// With Control held, clicking a row that was already selected drops its whole
					// group; otherwise the new selection is extended to full groups.
					if(ctrKeyPressed)
					{
						if(currentRowSelected)
						{
							removeRowSelection(rowNumInFocus);
						}
						else
						{
							selectRows();
						}
						return;
					}

					boolean rowRemoved=false;
					// Without Control, clicking an already selected row while more than one
					// expression is selected removes that row's group instead of extending it.
					if(currentRowSelected && rowNumInFocus>-1 && selectedNVEs != null && selectedNVEs.length > 1)
					{
						removeRowSelection(rowNumInFocus);
						rowRemoved=true;
					}

					if(!rowRemoved)
					{
						selectRows();
					}
				}
				else if (e.getClickCount() > 2)
				{
					// Triple and later clicks only extend the selection to full groups.
					selectRows();
				}
			}
		});

		xoChartTable.addMouseMotionListener(new MouseMotionListener() 
		{

			@Override
			public void mouseDragged(MouseEvent e) 
			{
				if(e.getSource().equals(xoChartTable))
				{                         
					// Dragging moves the selection to the single row under the pointer, then
					// selectRows adds that row's OR rows.
					if(xoChartTable.getSelectedRow() >= 0 && xoChartTable.rowAtPoint(new Point(e.getX(),e.getY())) >= 0)
					{
						xoChartTable.setRowSelectionInterval(xoChartTable.rowAtPoint(new Point(e.getX(),e.getY())),xoChartTable.rowAtPoint(new Point(e.getX(),e.getY()))); //Select the row under the cursor
						selectRows(); //Select the next lines
					}                    
				}
			} 

			@Override
			public void mouseMoved(MouseEvent e)
			{
				// Records which row is under the pointer and whether it is selected, for the click
				// handler to use.
				rowNumInFocus=xoChartTable.rowAtPoint(e.getPoint());
				if(rowNumInFocus>-1)
					currentRowSelected = xoChartTable.isRowSelected(rowNumInFocus);
			}
		});

		xoChartTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
		{			
			public void valueChanged(ListSelectionEvent e) 
			{
				// Maps each selected row to its expression by subtracting the number of OR rows at
				// or above it, excluding row 0 because row 0 always starts a group.
				if (xoChartTable.getSelectedRowCount() > 0)
				{
					selectedNVEsVec = new Vector(30, 100);
					int selectedRows[] = xoChartTable.getSelectedRows();
					for(int i=0; i<selectedRows.length; i++)
					{
						int count = 0;
						int selectedRow = selectedRows[i];
						// Example: row 0 is expression A, row 1 is an OR row, row 2 is expression
						// B; row 2 counts one OR row and maps to nves[1], and row 1 also counts
						// one and maps to nves[0].
						for( int j =selectedRows[i]; j > 0; j--)
						{
							if(((String)xoChartTable.getValueAt(j,1)).equals("OR"))
								count++;
						}
						// Several selected rows of one group map to the same expression, so
						// duplicates are skipped.
						if(!selectedNVEsVec.contains(nves[selectedRow-count]))
							selectedNVEsVec.addElement(nves[selectedRow-count]);
					}
					setSelectedNVEs((IMANComponentNamedVariantExpression[])selectedNVEsVec.toArray(new IMANComponentNamedVariantExpression[selectedNVEsVec.size()]));
				}
				else
				{
					// On an empty selection the stored lists are cleared only once; later empty
					// events find selectedNVEsVec empty and fall through.
					if(selectedNVEsVec != null && selectedNVEsVec.size() > 0)
					{
						selectedNVEsVec.removeAllElements();
						setSelectedNVEs((IMANComponentNamedVariantExpression[])selectedNVEsVec.toArray(new IMANComponentNamedVariantExpression[selectedNVEsVec.size()]));
						if(findNVEPanel != null)
							findNVEPanel.removeNVEButton.setEnabled(!xoChartTable.getSelectionModel().isSelectionEmpty());
						return;
					}
				}
				// The remove button is enabled exactly when some row is selected.
				if(findNVEPanel != null)
					findNVEPanel.removeNVEButton.setEnabled(!xoChartTable.getSelectionModel().isSelectionEmpty());
			}
		}
		);
		// Auto-resize is off so that the saved name and description widths and the 50-pixel XO
		// columns keep their sizes, with horizontal scrolling instead.
		xoChartTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		xoChartTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(nameWidth);
		xoChartTable.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(descWidth);



		// Setting the default header renderer's preferred size sets the header height; the width
		// of 100 is overridden by the column widths.
		Dimension headerDim = new Dimension(100,xotableHeaderHeight);
		((JLabel)xoChartTable.getTableHeader().getDefaultRenderer()).setPreferredSize(headerDim);
		if(verticalTableHeader)
		{
			buildVerticalTableHeader();
		}
		else
		{
			// Columns 0 and 1 keep the default header renderer, and only the XO columns get
			// MyHeaderRenderer.
			for( int i = 2; i < xoChartTable.getTableHeader().getColumnModel().getColumnCount() ; i++)
			{
				xoChartTable.getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(new MyHeaderRenderer(columnNamesVec.elementAt(i).toString(),false));
				xoChartTable.getTableHeader().getColumnModel().getColumn(i).setPreferredWidth(50);
			}			
		}



		// XO columns get the centred renderer; the name columns use the table's default renderer.
		for( int i = 2; i < xoChartTable.getTableHeader().getColumnModel().getColumnCount() ; i++ )
		{
			xoChartTable.getColumnModel().getColumn(i).setCellRenderer(new NewTableCellRenderer());			
		}

		xoChartTable.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if(e.isControlDown()==true)
				{
					ctrKeyPressed = true;
				}
				else
				{
					ctrKeyPressed = false;
				}
			}
		});


		// Attached last, because the header listener reads the columns and renderers configured
		// above.
		addMouseListenerToHeaderInTable();
	}

	private void buildVerticalTableHeader()
	{
		// Sets a vertical-text header renderer on every XO column; also called after a resize and
		// after a sort, because those paths change the header or replace the columns.
		for( int i = 2; i < xoChartTable.getTableHeader().getColumnModel().getColumnCount() ; i++)
		{
			xoChartTable.getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(new MyHeaderRenderer(columnNamesVec.elementAt(i).toString(),true));
			xoChartTable.getTableHeader().getColumnModel().getColumn(i).setPreferredWidth(50);
		}
	}

	/**
	 *This method removes all the rows from the xoTableModel.
	 */
	

	public void removeAllXOChartTableRows()
	{

		// Rows are removed from the last to the first, so the indices of rows not yet removed do
		// not shift.
		if(xoTableModel != null && xoTableModel.getRowCount() > 0)
		{
			for(int j = xoTableModel.getRowCount()-1 ; j >= 0; j--)
			{
				xoTableModel.removeRow(j);
			}
		}
	}
	/**
	 *This method is used to add an array of NVE's to xoChartTable, add its column header strings and data.
	 * @param theNVE - IMANComponent Object Array.
	 * @return void.
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void addValuesToXOChartTable(IMANComponentNamedVariantExpression[] theNVE) 
	{
		try 
		{
			// With no expressions passed, the fetch is skipped and rows are rebuilt from the
			// existing completeNVEdata with the existing columns.
			if(theNVE != null && theNVE.length > 0 ) 
			{
				if(theNVE != null && theNVE.length > 0 ) 
				{
					// Decodes the new expressions' chart data into completeNVEdata, replacing the
					// earlier data; nves is not changed and no sort is applied.
					Vector xoData = session.getRDVService().askVariantExpressionXOChartData(theNVE);
					completeNVEdata = getXOChartDataVector(new String(""),theNVE,
							(Object[]) xoData.elementAt(2),
							((Integer)xoData.elementAt(4)).intValue(),
							((Integer)xoData.elementAt(5)).intValue(),
							((Integer)xoData.elementAt(6)).intValue(),
							(byte[])xoData.elementAt(0));						

					completeNVEdata.setTotalColumnHeaderComponents((IMANComponent[]) xoData.elementAt(1));
					completeNVEdata.setTotalColumnHeaderStrings((String[]) xoData.elementAt(2));
					completeNVEdata.setTotalNumberOfColumnHeaders(((Integer)xoData.elementAt(3)).intValue());
					completeNVEdata.setTotalNumberOfRows(((Integer)xoData.elementAt(4)).intValue());
					completeNVEdata.setTotalNumberOfColumns(((Integer)xoData.elementAt(5)).intValue());
					completeNVEdata.setTotalNumberOfTableChars(((Integer)xoData.elementAt(6)).intValue());
				}


				String[] totalColumnHeaderStrings = completeNVEdata.getTotalColumnHeaderStrings();
				if(totalColumnHeaderStrings != null && totalColumnHeaderStrings.length > 0)
				{
					for( int i= 0; i < totalColumnHeaderStrings.length; i++ )
					{
						// New header strings are appended after the columns already in
						// columnNamesVec.
						columnNamesVec.addElement(totalColumnHeaderStrings[i]);
					}
				}
			}

			totalRowVec = new Vector(30,100);
			NVEXOData[] data = completeNVEdata.getNVEData();
			if(data != null && data.length > 0)
			{
				for(int j = 0 ; j < data.length; j++ )
				{
					Vector rowVec = data[j].getRowData();
					if(rowVec != null && rowVec.size() >0)
					{
						for ( int k = 0 ; k < rowVec.size(); k++ )
						{
							totalRowVec.add(((Vector)rowVec.elementAt(k)).clone());
						}
					}
				}
			}

			xoTableModel = new DefaultTableModel(totalRowVec,columnNamesVec)
			{
				public boolean isCellEditable(int rowIndex, int columnIndex) 
				{
					return false;
				}	
			};
			// A new IMANTable replaces xoChartTable with only the model set; the listeners,
			// renderers and widths that createTable applies are not added here, and the panel is
			// not changed.
			xoChartTable = new IMANTable();
			xoChartTable.setModel(xoTableModel);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *This method always gives back the JTable object
	 *handled in the current class.
	 * 
	 * @return JTable.
	 */
	
	public JTable getxoChartTable()
	{
		return xoChartTable;
	}
	/**
	 *This method is used to set the selectedNVEs Array.
	 * @param theSelectedNVE - IMANComponentNamedVariantExpression Object Array.
	 * 
	 * @return void 
	 */
	public void setSelectedNVEs( IMANComponentNamedVariantExpression[] theSelectedNVE ) 
	{
		selectedNVEs = theSelectedNVE;
	}

	/**
	 *This method is used to set the NVE Array.
	 * @param theNVE - IMANComponentNamedVariantExpression Object Array .
	 * 
	 * @return void 
	 */
	public void setNVEs( IMANComponentNamedVariantExpression[] theNVE )
	{
		nves = theNVE;
	}

	/**
	 *This method always gives back an Array of NVE.
	 * @return IMANComponentNamedVariantExpression - Object Array.
	 */
	
	public IMANComponentNamedVariantExpression[] getNVEs() 
	{
		return nves;

	}

	/**
	 *This method always gives back the NVE handled at the specified row.
	 * @param theRowIndex - Row Index.
	 * @return IMANComponent - Object .
	 */
	public IMANComponentNamedVariantExpression getNVE(int theRowIndex) 
	{
		IMANComponentNamedVariantExpression nve = null;
		// Returns null when theRowIndex is at or beyond the table's row count; otherwise nves is
		// indexed directly by theRowIndex.
		if(xoChartTable.getRowCount() > theRowIndex)
		{
			nve = nves[theRowIndex];
		}
		return nve;
	}

	/**
	 *This method always gives back the selected NVEs 
	 * @return IMANComponentNamedVariantExpression - Object.
	 */

	public IMANComponentNamedVariantExpression[] getSelectedNVEs() 
	{
		return selectedNVEs;

	}

	/**
	 *This method is used to find and return the array of NVEs which are not selected 
	 * @return IMANComponentNamedVariantExpression - Object.
	 */
	public IMANComponentNamedVariantExpression[] getUnSelectedNVEs() 
	{
		// Returns null when there are no expressions, and returns the nves array itself when
		// nothing is selected.
		if(nves == null || nves.length <= 0 )
			return null ;
		else if( selectedNVEsVec == null || selectedNVEsVec.size() <= 0)
			return nves;
		else
		{
			IMANComponentNamedVariantExpression[] unselectedNVEs = null;
			Vector unSelectedVec = new Vector(1,1);
			for( int i = 0; i < nves.length; i++)
			{

				// Membership is tested with Vector.contains, that is with equals against each
				// selected expression.
				if(selectedNVEsVec.contains(nves[i]))
					continue;
				else
					unSelectedVec.addElement(nves[i]);
			}
			unselectedNVEs = (IMANComponentNamedVariantExpression[])unSelectedVec.toArray(new IMANComponentNamedVariantExpression[unSelectedVec.size()]);
			return unselectedNVEs;
		}
	}

	/**
	 * Counts the consecutive OR rows directly below rowNum and adds or removes only those rows,
	 * leaving rowNum itself unchanged.
	 */
	private void processSucceedingLinesSelection(int rowNum,boolean add)
	{
		int itr=1;
		// Example: rowNum 3 with OR rows at 4 and 5 and a name row at 6 stops with itr 3, giving
		// the interval 4 to 5; with no OR rows below, itr stays 1 and nothing changes.
		while(rowNum+itr < xoChartTable.getRowCount())
		{
			if(((String)xoChartTable.getValueAt(rowNum+itr,1)).equals("OR"))
			{
				itr++;
			}
			else
			{
				break;
			}

		}
		if(itr != 1)
		{
			if(add)
				xoChartTable.getSelectionModel().addSelectionInterval(rowNum+1,rowNum+itr-1);
			else
				xoChartTable.getSelectionModel().removeSelectionInterval(rowNum+1,rowNum+itr-1);
		}
	}

	/**
	 * Like processSucceedingLinesSelection, but the interval starts at rowNum itself, so the
	 * group's name row is always selected even when it has no OR rows.
	 */
	private void selectSucceedingLines(int rowNum)
	{
		int itr=1;
		while(rowNum+itr < xoChartTable.getRowCount())
		{
			if(((String)xoChartTable.getValueAt(rowNum+itr,1)).equals("OR"))
			{
				itr++;
			}
			else
			{
				break;
			}

		}
		xoChartTable.getSelectionModel().addSelectionInterval(rowNum,rowNum+itr-1);
	}

	/**
	 * This method is used to select the table rows for an array of NVE's objects passed as Vector object.
	 * @param theSelectedNVEs - IMANComponentNamedVariantExpression Objects Array.
	 * @return void
	 */
	public void selectRowsForNVEsInXOChartTable(Vector theSelectedNVEs)
	{
		if(xoChartTable!=null&&xoChartTable.getRowCount()>0)
		{
			// Restores a selection after the table is rebuilt, by finding each expression's name
			// row and selecting it with its OR rows.
			for(int selectedNVENum=0;selectedNVENum<theSelectedNVEs.size();selectedNVENum++)
			{
				String cursorStr = null;
				IMANComponentNamedVariantExpression selectedObject = (IMANComponentNamedVariantExpression)theSelectedNVEs.elementAt(selectedNVENum);
				IMANComponent cursorObj = null;
				try
				{
					cursorStr = selectedObject.getCode();
					cursorObj = selectedObject.getVariableOne();
					// Counts name rows only, so index follows nves order when matching expressions
					// that have no code.
					int index=0;
					for(int i=0;i<xoChartTable.getRowCount();i++)
					{
						// Expressions with a code are found by the first row whose column 0 equals
						// that code.
						if(cursorStr != null)   //match the NVE by its code
						{
							if(xoChartTable.getValueAt(i,0).equals(cursorStr))
							{

								selectSucceedingLines(i);
								break;
							}									
						}
						else                   //NVEs without a code are matched by their first variable
						{
							// OR rows are skipped so that index advances once per row group.
							if(xoChartTable.getValueAt(i,1).equals("OR"))
							{
								continue;
							}
							else
							{
								if(index<=nves.length && nves[index].getVariableOne().equals(cursorObj))
								{
									selectSucceedingLines(i);
									break;
								}
								index++;
							}
						}

					}
				}
				catch(IMANException e1)
				{
					e1.printStackTrace();
				}
			}
		}
	}
	/**
	 * Called only for an OR row: walks upward over OR rows to the group's name row and adds or
	 * removes the interval from that name row to the row just above rowNum.
	 */
	private void processPreceedingLinesSelection(int rowNum,boolean add)
	{
		int itr=1;
		// Walk up to the first row that is not an OR line
		while(((String)xoChartTable.getValueAt(rowNum-itr,1)).equals("OR"))
		{
			itr++;
		}
		// Example: name row 0 with OR rows 1 and 2; for rowNum 2 the walk stops at itr 2, and the
		// interval is 0 to 1.
		if(add)
			xoChartTable.getSelectionModel().addSelectionInterval(rowNum-itr,rowNum-1);
		else
			xoChartTable.getSelectionModel().removeSelectionInterval(rowNum-itr,rowNum-1);
	}

	/**
	 *This method selects the rows entered in the table.
	 * @return void
	 */
	public void selectRows()
	{
		// Takes a snapshot of the selection before any intervals are added, so rows added in the
		// loop are not revisited.
		int selectedRows[] = xoChartTable.getSelectedRows();
		
		if(null!=selectedRows&&selectedRows.length>0)
		{
			for(int i=0;i<selectedRows.length;i++)
			{
				int rowNum=selectedRows[i];
				// For an OR row, both the rows above up to the name row and the OR rows below are
				// added; a name row only needs the OR rows below it.
				if(((String)xoChartTable.getValueAt(selectedRows[i],1)).equals("OR"))
				{
					processPreceedingLinesSelection(rowNum,true);
					processSucceedingLinesSelection(rowNum,true);
				}
				else
				{
					processSucceedingLinesSelection(rowNum,true);
				}

			}
			xoChartTable.repaint();

		}

	}

	public void removeRowSelection(int theRow) 
	{
		// Removes the group around theRow the same way selectRows adds one.
		if(((String)xoChartTable.getValueAt(theRow,1)).equals("OR"))
		{
			processPreceedingLinesSelection(theRow,false);
			processSucceedingLinesSelection(theRow,false);
		}
		else
		{
			processSucceedingLinesSelection(theRow,false);
		}
		// The click handler passes rowNumInFocus as theRow, so this also deselects the clicked
		// row, which the group helpers leave out.
		xoChartTable.getSelectionModel().removeSelectionInterval(theRow, rowNumInFocus);

	}

	protected void addMouseListenerToHeaderInTable() 
	{
		
			// One listener handles header press, release and click; press records the start
			// position, which release and click then use.
			listMouseListener = new MouseAdapter()
			{
				public void mouseReleased(MouseEvent e) 
				{
					columnNameEnd=e.getX();
					// Only the size of the horizontal movement matters; its direction is ignored.
					int diff=columnNameEnd-columnNameStart;
					int absDiff=0;
					if(diff<0)
						absDiff=(-1)*diff;
					else
						absDiff=diff;
					headerEnd=e.getY();
					Dimension dimTable = xoChartTable.getPreferredSize();

					// The new header height is the current height plus the vertical drag; for
					// example 150 plus a 20-pixel downward drag gives 170.
					Dimension headerNewPrefDim = new Dimension(100,xoChartTable.getTableHeader().getHeight()+headerEnd-headerStart);
					((JLabel)xoChartTable.getTableHeader().getDefaultRenderer()).setPreferredSize(headerNewPrefDim);

					// Width of the first XO column, used as the threshold for telling a resize
					// from a column drag.
					int xoColumnWidth = xoChartTable.getTableHeader().getColumnModel().getColumn(2).getWidth();

					// Titles are re-read for each model index i from the column currently
					// displayed at that index's view position, so the list stays in model order
					// after columns are moved.
					columnNamesVec.removeAllElements();
					for(int i = 0; i < xoChartTable.getTableHeader().getColumnModel().getColumnCount(); i++)
				 		{
				 			columnNamesVec.add(xoChartTable.getTableHeader().getColumnModel().getColumn(xoChartTable.convertColumnIndexToView(i)).getHeaderValue());
				 		}
					if(verticalTableHeader)
					{
						// Vertical renderers are rebuilt only when the pointer moved horizontally
						// less than half the XO column width; with a width of 50 a move under 25
						// pixels rebuilds them.
						if(absDiff<xoColumnWidth/2)
							buildVerticalTableHeader();
					}


					// Firing "height" after the revalidate makes the header and scroll pane take
					// the new renderer height.
					xoChartTable.getTableHeader().revalidate();
					xoChartTable.getTableHeader().repaint(); 
					xoChartTable.getTableHeader().firePropertyChange("height", dimTable.getHeight(), headerNewPrefDim.getHeight());
					xoScrollPane.revalidate();
					xoScrollPane.repaint();  
					// Records the current widths and height in the public fields, where other code
					// can persist them.
					nameWidth = xoChartTable.getTableHeader().getColumnModel().getColumn(0).getWidth();
					descWidth = xoChartTable.getTableHeader().getColumnModel().getColumn(1).getWidth();
					xotableHeaderHeight =  xoChartTable.getTableHeader().getHeight() + headerEnd - headerStart;

				}
				
				public void mouseClicked(MouseEvent e) {
						// The equality test handles only a plain left click; with Shift or Control
						// held the modifiers differ and no sort happens.
						int modifiers = e.getModifiers ();
				
						

						if (modifiers == MouseEvent.BUTTON1_MASK) 
						{
							// Saves the selected expressions first, because replacing the model
							// below clears the table's selection.
							copySelection();

							JTableHeader src = (JTableHeader)e.getSource();
							counter=xoChartTable.getRowCount()-1;
							
							/**
							 * Sort the table when the user clicks on any of the two first Header Columns. 
							 */

							if(src.columnAtPoint(e.getPoint())==0)
							{
								//Sort Table

								sortNVEs();

								// sortNVEs has already used the old flag value, so flipping it now
								// makes the next click reverse the order; the other column's flag
								// is reset so that it sorts ascending next time.
								if(sortedByCode==true)
								{
									sortedByCode = false;
								}
								else
								{
									sortedByCode = true;
								}
								sortedByDesc=false;
							}
							if(src.columnAtPoint(e.getPoint())==1 )
							{
								sortNVEByDesc();

								if(sortedByDesc==true)
									sortedByDesc=false;
								else
									sortedByDesc=true;

								sortedByCode = false;
							}
							// Rebuilds the flat row list and nves from the groups now sorted in
							// place, even when the click was on an XO column and nothing was
							// re-sorted.
							totalRowVec = new Vector(30,100);
							NVEXOData[] data = completeNVEdata.getNVEData();
              				IMANComponentNamedVariantExpression nveArray[] = new IMANComponentNamedVariantExpression[nves.length];
							totalRowVec.removeAllElements();
							if(data != null && data.length > 0)
							{
								for(int j = 0 ; j < data.length; j++ )
								{
									Vector rowVec = data[j].getRowData();
									if(rowVec != null && rowVec.size() >0)
									{
										for ( int k = 0 ; k < rowVec.size(); k++ )
										{
											totalRowVec.add(((Vector)rowVec.elementAt(k)).clone());
										}
									}
									// Each pass re-applies the saved widths and recomputes the
									// header height from the last drag.
									nveArray[j] = data[j].getNVE();
									xoChartTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(nameWidth);
									xoChartTable.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(descWidth);									
									xotableHeaderHeight =  xoChartTable.getTableHeader().getHeight() + headerEnd - headerStart;
								}
								nves = nveArray;
								
							}

							
							// Sets a fresh read-only model built from the new rows; with JTable's
							// default column auto-creation this recreates the columns and drops
							// their widths and renderers.
							for(int k = 0; k < xoChartTable.getRowCount(); k++)
							{
								xoTableModel = new DefaultTableModel(totalRowVec,columnNamesVec)
								{
									public boolean isCellEditable(int rowIndex, int columnIndex) 
									{
										return false;
									}
								};
								xoChartTable.setModel(xoTableModel);
							}
							
							// Widths and vertical header renderers are reapplied because setModel
							// replaced the columns.
							xoChartTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(nameWidth);
							xoChartTable.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(descWidth);
							if(verticalTableHeader)
							{
								buildVerticalTableHeader();
							}

						}

						// Runs for any header click and reapplies the centred cell renderer to
						// every XO column, then reselects the expressions saved by copySelection.
						for( int i = 2; i < xoChartTable.getTableHeader().getColumnModel().getColumnCount() ; i++ )
						{
							xoChartTable.getColumnModel().getColumn(i).setCellRenderer(new NewTableCellRenderer());			
						}
						// Restore the selection made before sorting
						if(prevSelectedNVEs != null && prevSelectedNVEs.size() > 0)
							selectRowsForNVEsInXOChartTable(prevSelectedNVEs);

						// Stores the resulting widths and height in the public fields.
						nameWidth = xoChartTable.getTableHeader().getColumnModel().getColumn(0).getWidth();
						descWidth = xoChartTable.getTableHeader().getColumnModel().getColumn(1).getWidth();
						xotableHeaderHeight =  xoChartTable.getTableHeader().getHeight() + headerEnd - headerStart;
                }

				public void mousePressed(MouseEvent e) {
					// Start positions are recorded on every press so that mouseReleased can
					// measure the drag.
					columnNameStart = e.getX();
					headerStart=e.getY();
					int modifiers = e.getModifiers ();
					// A plain right press opens a new customization popup; the event is consumed
					// so that other listeners skip it.
					if(modifiers == MouseEvent.BUTTON3_MASK)
					{
						e.consume ();
						Component comp = (Component)e.getSource();
						VariantXOTableHeaderCustomizationPopupMenu popup = new VariantXOTableHeaderCustomizationPopupMenu();
						popup.show( comp, e.getX(), e.getY() );
						// Only the mode not currently in use can be chosen from the popup.
						if(verticalTableHeader)
						{
							popup.horizontalHeader.setEnabled(true);
							popup.verticalHeader.setEnabled(false);
						}
						else
						{
							popup.horizontalHeader.setEnabled(false);
							popup.verticalHeader.setEnabled(true);
						}
					}
					nameWidth = xoChartTable.getTableHeader().getColumnModel().getColumn(0).getWidth();
					descWidth = xoChartTable.getTableHeader().getColumnModel().getColumn(1).getWidth();
					xotableHeaderHeight =  xoChartTable.getTableHeader().getHeight() + headerEnd - headerStart;
                }
            };

			xoChartTable.getTableHeader().addMouseListener(listMouseListener);			
		}

	/**
	 * Centres XO cell text and uses the selection background for selected or focused cells, so
	 * highlighted groups read as bands.
	 */
	private class NewTableCellRenderer extends DefaultTableCellRenderer
	{

		public NewTableCellRenderer()
		{
			// Instances are created only in createTable and in the header click handler, after
			// xoChartTable has been assigned, so the text is centred.
			if(xoChartTable != null)
				setHorizontalAlignment(JLabel.CENTER);
		} 

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Sets the background explicitly in each branch, because the renderer component is
			// reused for every cell and a colour would otherwise carry over.
			if(hasFocus) 
			{
				setBackground(table.getSelectionBackground());
			} 
			else if (isSelected) 
			{
				setBackground(table.getSelectionBackground());
			} 
			else 
			{
				setBackground(table.getBackground());
			}
			return this;
		}
	}	

	/**
	 *This function is called for copying the selection from previous table for restoring after sorting is performed.
	 */

	private void copySelection()
	{
		// Copies into a new Vector, so a later change to selectedNVEs does not alter what will be
		// restored.
		IMANComponentNamedVariantExpression[] selectedNVEs = getSelectedNVEs();
		prevSelectedNVEs = null;

		if(selectedNVEs != null && selectedNVEs.length > 0)
		{
			prevSelectedNVEs = new Vector(1,1);
			for(int itr = 0; itr < selectedNVEs.length; itr++)
			{
				prevSelectedNVEs.addElement(selectedNVEs[itr]);
			}
		}
	}

	/**
	 *New JTable created for the new headerStyle selected for NVE.
	 */

	private void buildTableInNewMode(Dimension d)
	{
		// Copy the current selection
		copySelection();

		// Clears the panel, then builds a new table and scroll pane around the existing
		// xoTableModel, so the current row order is kept.
		availableNVEPanel.removeAll();
		xoChartTable = null;
		xoScrollPane = null;
		// createTable reads verticalTableHeader, which the popup action has set before calling
		// this method.
		createTable();
		// The new scroll pane uses the default scroll-bar policies, unlike the panel's first
		// build, which always shows both bars.
		JPanel tablePanel = new JPanel(new HorizontalLayout());
		xoScrollPane = new JScrollPane(xoChartTable);
		tablePanel.add("unbound.bind", xoScrollPane);
		availableNVEPanel.add("unbound.bind",tablePanel);
		availableNVEPanel.repaint();
		availableNVEPanel.revalidate();

		// Reselect the previous selection
		if(prevSelectedNVEs != null && prevSelectedNVEs.size() > 0)
			selectRowsForNVEsInXOChartTable(prevSelectedNVEs);	
		// Lets the find panel refresh after the table object has been replaced.
		if(findNVEPanel != null)
			findNVEPanel.fireTableCreate();

	}



	/**
	 * This inner class represents a popup menu used to customize the Table Header of a JTable.
	 * An instance of this class is created every time the right mouse button is pressed
	 * over the table header
	 *
	 * 
	 * @see AbstractIMANComponentPopupMenu
	 */
	@SuppressWarnings("serial")
	private class VariantXOTableHeaderCustomizationPopupMenu extends AbstractIMANComponentPopupMenu 
	{
		
		private Registry reg    = null;

		/**
		 * The popup's mouse-press handler enables only the item for the mode not in use; each item
		 * sets the mode flag and rebuilds the table.
		 */
		private JMenuItem   horizontalHeader = null;
		private JMenuItem   verticalHeader = null;

		

		public VariantXOTableHeaderCustomizationPopupMenu() 
		{
			reg = Registry.getRegistry(this);

			// Menu texts come from the registry for this popup class, not from the panel's
			// registry.
			addPopupHeader(reg.getString("variantXOTableHeader.POPUP_TITLE"));
			
			horizontalHeader = new JMenuItem(reg.getString("horizontal"));
			
			horizontalHeader.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					// The flag must be set before buildTableInNewMode, because createTable chooses
					// the header renderers from it.
					verticalTableHeader=false;
					buildTableInNewMode(new Dimension(200,80));
					
				}	
			});

			verticalHeader = new JMenuItem(reg.getString("vertical"));
			
			verticalHeader.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				verticalTableHeader=true;
				buildTableInNewMode(new Dimension(200,80));
				
			}	
			});

			add(horizontalHeader);
			addSeparator();
			add(verticalHeader);
		}
	}
	
	/**
	 *Getter function to retreive the current header mode for the NVE table.
	 *@return boolean, for verticalTableHeader
	 */
	public boolean getverticalTableHeader()
	{
		// Callers can read this to persist the header mode.
		return verticalTableHeader;
	}

	/**
	 * Decodes the packed table: for each row, one type byte is read, then numberOfColumns bytes of
	 * cell values; a nonzero type byte starts the next expression's group and a zero type byte
	 * adds an OR row to the current group.
	 */
	public ConsolidatedNVEXOData getXOChartDataVector(String header, IMANComponentNamedVariantExpression[] theNVEs,
			Object[] columnHeaderStrings, int numberOfRows,
			int numberOfColumns, int numberOfTableChars, byte[] tableChars) 
	{
		ConsolidatedNVEXOData consNVEData = new ConsolidatedNVEXOData();
		// One row group per expression, in theNVEs order; each is filled when the next group
		// starts or the loop ends.
		NVEXOData[] nveXOData = new NVEXOData[theNVEs.length];
		for(int i =0; i < theNVEs.length; i++)
		{
			nveXOData[i] = new NVEXOData();
			nveXOData[i].setNVE(theNVEs[i]);
		}
		// elementIndex is the group being filled, and orCount is its row count, starting at 1 for
		// the name row.
		int elementIndex = 0;
		int orCount = 1;

		Vector rowVec = new Vector(1,1);
		Vector colVec = new Vector(1,1);

		String xoValue = new String();
		int intIndex = 0;
		// counter is incremented before each read, so the first byte read is at index 0, and
		// numberOfRows rows consume numberOfRows times (1 + numberOfColumns) bytes in all.
		int counter = -1;
		int fillerBits = 0;
		
		for (int rowDataType = 0; rowDataType < numberOfRows; rowDataType++) 
		{
			counter++;
			byte tableEntry = tableChars[counter];

			// Once every expression has a name row, a nonzero type byte adds no name or
			// description cells.
			if (tableEntry != (byte) 0 && intIndex < theNVEs.length) 
			{
				// The rows gathered so far are stored on the current group before the next group
				// starts; the very first row has nothing to store.
				if(rowDataType > 0)
				{
					// Example: type bytes 1, 0, 1 for two expressions give the first group two
					// rows (orCount 2) and reset the count to 1 for the second group.
					nveXOData[elementIndex].setNumberOfRows(orCount);
					orCount = 1;
					nveXOData[elementIndex].setRowData((Vector)rowVec.clone());
					rowVec = new Vector(1,1);
					elementIndex++;
				}
				try 
				{
					// A failed code or description read leaves an empty cell, so the row still has
					// its two leading columns.
					colVec.addElement(theNVEs[intIndex].getCode());
				} 
				catch (Exception e) 
				{
					colVec.addElement("");
					e.printStackTrace();
				}
				try 
				{
					colVec.addElement(theNVEs[intIndex].getDescription());
				} 
				catch (Exception e) 
				{
					colVec.addElement("");
					e.printStackTrace();
				}
				intIndex++;
			}
			// An OR row has an empty name and "OR" as its description, which the selection code
			// looks for in column 1.
			if (tableEntry == (byte) 0) 
			{							
				colVec.addElement("");
				colVec.addElement("OR");
				orCount++;
			}

			// Each column byte holds four two-bit entries, lowest bits first, so one byte covers
			// four XO columns.
			for (int columnIndex = 0; columnIndex < numberOfColumns; columnIndex++) 
			{
				counter++;
				tableEntry = tableChars[counter];				
				// Each byte holds four two-bit entries
				for(int entryIndex = 0; entryIndex < 4; entryIndex++)
				{
					// Entries beyond the number of header strings are padding in the last byte and
					// produce no cell.
					if((columnIndex*4+entryIndex) < columnHeaderStrings.length)
					{
						// The low bit of the pair alone gives "X", the high bit alone gives "O",
						// and neither gives an empty cell; for example 0x09 gives "X" for entry 0,
						// "O" for entry 1, and empty cells for entries 2 and 3.
						if( 0 != (tableEntry & (1 << entryIndex*2)))
						{
							// When both bits of a pair are set, no cell is added, so the row has
							// fewer cells than there are headers.
							if (0 != (tableEntry & (2 << entryIndex*2)))
							{
								// Both bits set: no cell is added
							}
							else
							{
								colVec.addElement("X");
							}
						}
						else if( 0 != (tableEntry & (2 << entryIndex*2)))
						{
							colVec.addElement("O");
						}
						else
						{
							colVec.addElement("");
						}
					}
				}
			}			
			// A clone is stored, and colVec is then replaced by a new Vector for the next row.
			rowVec.addElement(colVec.clone());
			colVec = new Vector(1,1);
		}
		// The last group is stored after the loop, because no later name row triggers its storage.
		nveXOData[elementIndex].setNumberOfRows(orCount);
		nveXOData[elementIndex].setRowData((Vector)rowVec.clone());
		consNVEData.setNVEData(nveXOData);
		return consNVEData;
	}
}
