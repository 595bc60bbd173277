package com.velnerix.iman.common.lov;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*
 * The SqlPanel contains a table of query clauses.
 *
 * Each row in the table represents one condition to use when doing the search;
 * spinner and text field cell editors make it fairly easy to edit the
 * search parameters. Buttons beside the table move rows up and down.
 */
public class SqlPanel extends JPanel
{

  // Selection model to which to add our listener
  // We keep a reference to it in an instance variable so we can retrieve later
  // the selected rows.
  private ListSelectionModel rowSelectionModel = null;

  private DefaultTableModel clauseTableModel;

  private JTable clauseTable;

  // The application environment
  private IMANSession userSession;

  // Resource Bundle
  private Registry r =
    Registry.getRegistry("com.velnerix.iman.common.lov.lov");

  // Clauses that should be presented if available
  private IMANQueryClause[] currentClauses;

  private JButton upButton, downButton;

  // to get user specific defaults.
  private IMANPreferenceService prefs;

  private String queryName;

  // Attribute names of the rows, used to place stored user values.
  private Vector attributeNames;

  /*
   *  The constructor sets up the UI.
   */
  public SqlPanel(IMANSession session, String name,
                  IMANQueryClause[] clauses)
  {

    userSession = session;
    queryName = name;
    currentClauses = clauses;
    attributeNames = new Vector();
    constructPanel();

  }

  /*
   *  Build the table and buttons and fill the table with the clauses.
   */
  private void constructPanel()
  {
    try
	  {
      prefs = userSession.getPreferenceService();
    }
    catch(IMANException ex)
    {
      MessageBox.post(ex);
    }

    String[] columnHeadings = { r.getString("logicalOperatorColumnHeading"),
                                r.getString("userEntryDisplayNameColumnHeading"),
					                      r.getString("mathOperatorColumnHeading"),
					                      r.getString("defaultValueColumnHeading") };

    // Replace missing or empty headings with a blank.
    for( int i = 0; i < columnHeadings.length; i++ )
    {
		// Missing or empty headings become a single blank.
		if( columnHeadings[i] == null || columnHeadings[i].length() <= 0 )
    	        columnHeadings[i] = " ";
    }
    
    clauseTableModel = new DefaultTableModel(columnHeadings, 0) {
          // The attribute name column is read-only because insertUserValues uses it as the key for
          // stored user values.
          public boolean isCellEditable(int row, int col) { if (col == 1)
							     return false;
							          else
						             return true; }
        };



    clauseTable = new JTable(clauseTableModel);
    clauseTable.setRowHeight(0,40);
    packRows(clauseTable,40);
    clauseTable.setRowSelectionAllowed(true);
	
    // Only one row can be selected, so each move shifts a single row.
    clauseTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    clauseTable.setPreferredScrollableViewportSize(new Dimension(400, 100));
    // Column order is fixed because the code addresses columns by index 0 to 3.
    clauseTable.getTableHeader().setReorderingAllowed(false);
    JScrollPane tableScroller = new JScrollPane(clauseTable);
    tableScroller.setVerticalScrollBar(new JScrollBar(JScrollBar.VERTICAL));
    this.initColumnSizes(clauseTable);
    clauseTable.addMouseListener(new MouseListener()
    {
        public void mouseClicked(MouseEvent e)
	{
	    // The move buttons become enabled only once a row is selected.
	    validateButtons(false);
        }


	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
    }
    );
	setUpLogicalOperatorColumn(clauseTable.getColumnModel().getColumn(0));
	setUpMathOperatorColumn(clauseTable.getColumnModel().getColumn(2)); 
    setUpDefaultValueColumn(clauseTable.getColumnModel().getColumn(3));
    JTableHeader header= clauseTable.getTableHeader();
    ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
    for(int i =0; i<clauseTable.getColumnCount();i++)
    {
        TableColumn col =clauseTable.getColumnModel().getColumn(i);
	String tipText = "";
	if(i==0)
            tipText=r.getString("logicalOpTip");
	if(i==1)
            tipText=r.getString("attributeTip");
	if(i==2)
            tipText=r.getString("mathTip");
	if(i==3)
            tipText=r.getString("UserTip");
	tips.setToolTip(col, tipText);
    }
    header.addMouseMotionListener(tips);

    // Adds a listener to the table's selection model that keeps a reference
    // to the rowSelectionModel whenever the selection changes.
    clauseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
        public void valueChanged(ListSelectionEvent e)
	{
            // processMoveRequest reads the selection through this reference. It is set only after
            // the first selection change.
            rowSelectionModel = (ListSelectionModel)e.getSource();
        }
    }
    );


    upButton = new JButton(r.getImageIcon("upButton.ICON"));
    upButton.setMargin(new Insets(0,0,0,0));
    upButton.setFocusPainted(false);
    upButton.setToolTipText(r.getString("upButton.TIP"));
    upButton.setEnabled(false);
    upButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
            processMoveRequest(-1);
            }
        });

    downButton = new JButton(r.getImageIcon("downButton.ICON"));
    downButton.setMargin(new Insets(0,0,0,0));
    downButton.setFocusPainted(false);
    downButton.setToolTipText(r.getString("downButton.TIP"));
    downButton.setEnabled(false);
    downButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
            processMoveRequest(1);
            }
        });
    JPanel toolsPanel = new JPanel(new VerticalLayout(2,2,2,2,2));
    toolsPanel.add("top",upButton);
    toolsPanel.add("top",downButton);
    this.setLayout(new BorderLayout());
    this.add (tableScroller, BorderLayout.CENTER);
    this.add (toolsPanel, BorderLayout.EAST);

    addClauses(currentClauses);
  }

    public void processMoveRequest(int request)
    {
	// First make sure that we actually have selections. If not then print an OK message
   	// box.
        if(rowSelectionModel.isSelectionEmpty())
        {
	    String msg = r.getString("nothingSelected.MESSAGE");
	    String title = r.getString("nothingSelected.MESSAGE.TITLE");
	    MessageBox m = new MessageBox(msg , "" , title , MessageBox.INFORMATION , false);
	    m.setVisible(true);
	    return;
	}
	
	
	int minRow = rowSelectionModel.getMinSelectionIndex();
	int maxRow = rowSelectionModel.getMaxSelectionIndex();
	int totalRows = clauseTableModel.getRowCount();
	// Commit any open edit first, so the typed value stays with its row when the row moves.
	stopEditing();
	if(request ==-1)
	{
            // Moving up runs top to bottom, and moving down runs bottom to top, so a moved row
            // never lands on a row still waiting to move. Row 0 cannot move up. For example, with
            // rows 0 to 3 and row 2 selected, it becomes row 1 and the selection follows it.
            for(int i = minRow; i<=maxRow;i++)
            {
		int newRow = i + request;
		if(rowSelectionModel.isSelectedIndex(i) && i >0) 
		{     
		    clauseTableModel.moveRow(i,i,newRow);
		    rowSelectionModel.removeSelectionInterval(i,i);
		    rowSelectionModel.addSelectionInterval(newRow,newRow);
		    clauseTable.scrollRectToVisible(clauseTable.getCellRect(newRow, 0, true));  
		}
            }
        }  
        else
        {
            for(int i = maxRow; i>=minRow;i--)
            {
		int newRow = i + request;
		// The last row cannot move further down.
		if(rowSelectionModel.isSelectedIndex(i) && i <totalRows-1) 
		{     
		    clauseTableModel.moveRow(i,i,newRow);
		    rowSelectionModel.removeSelectionInterval(i,i);
		    rowSelectionModel.addSelectionInterval(newRow,newRow);
		    clauseTable.scrollRectToVisible(clauseTable.getCellRect(newRow, 0, true));   
		}
            }
        }   
        
    }


  // Use a spinner editor in the math operator column.
  public void setUpMathOperatorColumn(TableColumn MathOperatorColumn)
  {

        // Only the "=" operator is offered.
        Vector clauseOperators = new Vector();

	    // The math operator spinner offers only "=".
	    clauseOperators.add("=");
	    
        String[] actualOperators = new String[clauseOperators.size()];
        for(int i = 0; i < clauseOperators.size(); i++)
            actualOperators[i] = clauseOperators.get(i).toString();

        MathOperatorColumn.setCellEditor(new SpinnerEditor(actualOperators));

        //Set up tool tip for the cells.
        DefaultTableCellRenderer renderer =
        new DefaultTableCellRenderer();
        renderer.setToolTipText(r.getString("combo.TIP"));
        MathOperatorColumn.setCellRenderer(renderer);

        //Set up tool tip for the column header.
        TableCellRenderer headerRenderer = MathOperatorColumn.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer)
            ((DefaultTableCellRenderer)headerRenderer).setToolTipText(
          		r.getString("choice.TIP"));
  }

  // Use a text field editor in the default value column.
  public void setUpDefaultValueColumn(TableColumn DefaultValueColumn)
  {

        //Set up the editor for the default Value cells
        JTextField DefaultValueField = new JTextField();

        DefaultCellEditor defaultValueEditor = new DefaultCellEditor(DefaultValueField);
        // One click opens the text editor, matching the spinner columns.
        defaultValueEditor.setClickCountToStart(1);
        DefaultValueColumn.setCellEditor(defaultValueEditor);

        //Set up tool tip for the LOV cells.
        DefaultTableCellRenderer renderer =
            new DefaultTableCellRenderer();
        DefaultValueColumn.setCellRenderer(renderer);
        renderer.setToolTipText(r.getString("LOV.TIP"));

        //Set up tool tip for the LOV column header.
        TableCellRenderer headerRenderer = DefaultValueColumn.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer)headerRenderer).setToolTipText(
                    r.getString("choice.TIP"));
        }
    }

   public void addClauses(IMANQueryClause[] clauses)
   {
        this.currentClauses = clauses;
        // Rows are appended to any already in the table, and stored user values are then applied
        // to all rows.
        for(int i = 0; i < clauses.length; i++)
        {

           // First element is the logical operator.
           IMANQueryClause tempClause = clauses[i];

          Object[] tmpObject = new Object[4];

          tmpObject[0] = tempClause.getLogicalOperator();
          tmpObject[1] = tempClause.getUserEntryName();
          attributeNames.add(tmpObject[1]);
          tmpObject[2] = tempClause.getMathOperator();
          tmpObject[3] = tempClause.getDefaultValue();

          clauseTableModel.addRow(tmpObject);

        }

        insertUserValues();

     }

   private void insertUserValues()
   {
        // The key is per query, e.g. query "Q" reads "Q_query_clauses".
        String pref_key = queryName+"_query_clauses";

        if(prefs == null)
            return;

        try
	{
            String[] prefValue = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, pref_key);
          
 
            String[] tempArray = null;

            if(prefValue != null)
            {
                //Insert user defined values in the table.
		for(int i =0; i<prefValue.length; i++)
		{
		    tempArray = prefValue[i].split("#");
		    // Entries that do not split into exactly four parts are ignored, including any where a
		    // part itself contains '#'.
		    if(tempArray != null && tempArray.length == 4)
		    {
                        String attributeName = tempArray[1];
			// attributeNames is filled in the same order rows are added, so the first row with
			// this attribute name takes the stored values. Names that match no row are skipped.
			int index = attributeNames.indexOf(attributeName);
			if(index == -1)
			    continue;
			else
			{      
		           for(int j =0; j<tempArray.length; j++)
			   {
			       // Row 0 keeps its own logical operator, since the first clause has no clause
			       // before it to join. Columns 1 to 3 are overwritten, column 1 with the same
			       // name it was matched on.
			       if(index ==0 && j ==0)
			           continue;
			       else
			           clauseTableModel.setValueAt(tempArray[j],index,j);
			   }
		        }
		        
		     }	 
		}
            }
        }
        catch(IMANException ex)
	{
            MessageBox.post(ex);
        }
   
   

   }       


    public JTable getClauseTable()
    {
        return clauseTable;
    }

  private void initColumnSizes(JTable table) {
    TableColumn column = null;
    Component comp = null;
    // Only the first three columns are sized here; column 1 is fitted to its header.
    for (int i = 0; i < 3; i++) {
        column = table.getColumnModel().getColumn(i);
	if(i ==0)
	    column.setMinWidth(8);
	else if(i ==2)
	    column.setMinWidth(2);     
	else column.sizeWidthToFit();  
    }
    }

  public Vector buildQueryClauses()
  {
     int rows = clauseTableModel.getRowCount();

     // Nothing to build if no clauses exist for the query.
     if( rows == 0)
       return new Vector();

     // must stop editing as we are about to process information
     // in the cell editor.
     stopEditing();

     Vector queryClauses = new Vector();

     String lop = null;
     String attr = null;
     String mop = null;
     String defV = null;

     for( int i = 0; i < rows; i++ )
     {
       lop  = (String) clauseTableModel.getValueAt( i, 0 );
       attr = (String) clauseTableModel.getValueAt( i, 1 );
       mop  = (String) clauseTableModel.getValueAt( i, 2 );
       defV = (String) clauseTableModel.getValueAt( i, 3 );
       // Rows with no value or no math operator are left out, so they add no condition to the
       // query.
       if (defV == null || defV.length() == 0 || mop == null || mop.length() == 0)
       continue; 

       if( lop == null || lop.length() == 0 )
         lop = "AND";

       // Each clause is stored as operator#attribute#math operator#value.
       String clause = lop + "#" + attr + "#" + mop + "#"+ defV;
       queryClauses.addElement( clause );
     }

     return queryClauses;
  }

  public void setUpLogicalOperatorColumn(TableColumn logicalOperatorColumn) {
        String[] actualOperators = new String[2];
        actualOperators[0]= r.getString("andCondition");
        actualOperators[1]=r.getString("orCondition");
        logicalOperatorColumn.setCellEditor(new SpinnerEditor(actualOperators));

        //Set up tool tip for the cells.
        DefaultTableCellRenderer renderer =
            new DefaultTableCellRenderer();
        renderer.setToolTipText(r.getString("combo.TIP"));
        logicalOperatorColumn.setCellRenderer(renderer);

        //Set up tool tip for the column header.
        TableCellRenderer headerRenderer = logicalOperatorColumn.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer)headerRenderer).setToolTipText(
                    r.getString("choice.TIP"));
        }
    }


    public void stopEditing() {
      TableCellEditor editor = clauseTable.getCellEditor();
      if (editor != null)
          editor.stopCellEditing();
      }

    // Enables the move buttons when rows are selected, or always when forceEnable is set.
    public void validateButtons(boolean forceEnable) {
        // forceEnable turns both buttons on regardless of selection or row count.
        if ( !forceEnable &&
    		 ( clauseTable == null ||
		     clauseTable.getSelectedRowCount() <= 0  ||
			 clauseTable.getRowCount() <= 0 )
		   )
		  {
		    upButton.setEnabled(false);
            downButton.setEnabled(false);
		  }
		else
		  {
		    upButton.setEnabled(true);
            downButton.setEnabled(true);
		  }
		// Re-layout and repaint so the changed button state shows at once.
		this.validate();
		this.repaint();
      }

    public class SpinnerEditor extends AbstractCellEditor
                                implements TableCellEditor {
        final JSpinner spinner = new JSpinner();

        // Initializes the spinner.
        public SpinnerEditor(String[] options) {
            spinner.setModel(new SpinnerListModel(Arrays.asList(options)));
        }

        // Prepares the spinner component and returns it.
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {

            // Values of one character or less count as empty. An empty logical operator shows the
            // AND choice; other columns keep the spinner's current value. Since "=" is one
            // character, the math column always falls into that branch. SpinnerListModel rejects
            // any value that is not one of the options with IllegalArgumentException.
            if(value != null && value.toString().length()>1)
            spinner.setValue(value);
	    else
	    {
	    if(column ==0)
		spinner.setValue(r.getString("andCondition"));
	    
	    }          
	    return spinner;
        }

        //Enables the editor on single clicks.
        public boolean isCellEditable(EventObject evt) {
            // Editing starts on the first click rather than the default double click.
            if (evt instanceof MouseEvent)
                return ((MouseEvent)evt).getClickCount() >= 1;
            return true;
        }

        // Returns the spinners current value.
        public Object getCellEditorValue() {
            return spinner.getValue();
        }
    }
    
  public int getPreferredRowHeight( JTable table, int rowIndex, int margin )
  {
    // Get the current default height for all rows
    int height = table.getRowHeight();

    // Determine highest cell in the row
    for (int c=0; c<table.getColumnCount(); c++)
    {
      TableCellRenderer renderer = table.getCellRenderer(rowIndex, c);
      Component comp = table.prepareRenderer(renderer, rowIndex, c);
      // The row is as tall as its tallest rendered cell plus the margin above and below, and never
      // less than the table's default row height. For example, a default of 16, a cell of 20 and a
      // margin of 40 give 100.
      int h = comp.getPreferredSize().height + 2*margin;
      height = Math.max(height, h);
    }
    return height;
  }


  private void packRows( JTable table, int margin )
  {
    packRows(table, 0, table.getRowCount(), margin);
  }

  private void packRows( JTable table, int from, int to, int margin )
  {
    for (int r=0; r<table.getRowCount(); r++)
    {
      int h = getPreferredRowHeight(table, r, margin);

      // Now set the row height using the preferred height
      if (table.getRowHeight(r) != h)
        table.setRowHeight(r, h);
    }
  }


    private class ColumnHeaderToolTips extends MouseMotionAdapter {

        // Current column whose tooltip is being displayed.
        // This variable is used to minimize the calls to setToolTipText().
        TableColumn curCol;
        // Maps TableColumn objects to tooltips
        HashMap tips = new HashMap();

        // If tooltip is null, removes any tooltip text.
        public void setToolTip(TableColumn col, String tooltip) {
            // A null tooltip removes the entry, so that column shows no tooltip.
            if (tooltip == null) {
                tips.remove(col);
            } else {
                tips.put(col, tooltip);
            }
        }

      public void mouseMoved(MouseEvent evt) {
	  	TableColumn col = null;
            JTableHeader header = (JTableHeader) evt.getSource();
            JTable table = header.getTable();
            TableColumnModel colModel = table.getColumnModel();
            int vColIndex = colModel.getColumnIndexAtX(evt.getX());

            // Find the column under the pointer, if any
            if (vColIndex >= 0) {
                col = colModel.getColumn(vColIndex);
            }

            // The tooltip is updated only when the pointer moves into another column. Over no
            // column, col is null, and the lookup gives null, which clears the tooltip.
            if (col != curCol) {
                header.setToolTipText((String)tips.get(col));
                curCol = col;
	    }
	}
    }

}
