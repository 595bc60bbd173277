package com.velnerix.iman.workflow.common.condition;

import com.velnerix.iman.kernel.IMANComponentRule;
import com.velnerix.iman.kernel.IMANComponentRuleHandler;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Shows the check-condition handlers of one task template as a two-column table, predecessor and
 * condition. In runtime mode the template comes from the task and edits are never written back.
 */
public class ConditionPanel {

  private Registry registry = Registry.getRegistry( this);
  IMANComponentTaskTemplate taskDef = null;
  IMANComponentTask task = null;
  boolean runtime = true;
  boolean editable = false;

  SearchableComboBox comboBox;
  Object[][] conditions;
  private static final String checkConditionHandler = "check-condition";
  private final String trueCondition = registry.getString( "pathChoiceTrue.TEXT");
  private final String falseCondition = registry.getString( "pathChoiceFalse.TEXT");
  private final String predecessorTaskHeader = registry.getString( "predecessorTaskHeader.TIP");
  private final String predecessorTask = registry.getString( "predecessorTask.TIP");
  private final String conditionHeader = registry.getString( "conditionHeader.TIP");
  private final String conditionBoolean = registry.getString( "condition.TIP");
  private final String conditionTablePredecessor = registry.getString( "conditionTablePredecessor.LABEL");
  private final String conditionTableCondition = registry.getString( "conditionTableCondition.LABEL");

  private final int[] EPMActions = new int[] { 1, 2, 4, 5, 6, 7, 8, 9, 100 };

  /**
   * Constructor
   */
  public ConditionPanel( IMANComponentTaskTemplate taskDef, boolean runtime, boolean editable) {

    this.taskDef = taskDef;
    this.runtime = runtime;
    this.editable = editable;
  }

  /**
   * Constructor
   */
  public ConditionPanel( IMANComponentTask task, boolean runtime, boolean editable) {

    this.task = task;
    this.runtime = runtime;
    this.editable = editable;
  }

  /**
   * getConditionHandlers
   * This method gets the handlers for check-condition.
   *
   * @return Object[][] - path names and conditions
   */
  public Object[][] getConditionHandlers() {

    // In runtime mode taskDef is fetched again from the task on every call, replacing any earlier
    // value.
    if( runtime) {

      if( this.task == null) {

        return null;
      }
      try {
				this.taskDef = task.getTaskDefinition();
			} catch( IMANException ex) {

        MessageBox err = new MessageBox(ex);

				err.setVisible(true);
				return null;
			}
    }
    else {

      if( this.taskDef == null) {

        return null;
      }
    }

    // temporary variables
    Vector conditionPaths = new Vector();
    String predecessor = null;
    Boolean condition = null;
    int numOfCond = 1;

    IMANComponentRuleHandler[] handlers = null;
    IMANComponentRule[] rules = null;
    String[] arguments = null;

    // contains all the attributes that have the value of <check-condition>
    // and adds the corresponding true/false values
    // assumes all relations (<ptr>s) exist
    try {

      // Only the rules of action 2 are read here, while updateHandler searches every action code
      // listed in EPMActions.
      rules = taskDef.getRules( 2);

        // PROPERTY NAME: getRuleHandlers
        // DESCRIPTION: Gets the rule handlers for the action defined for this rule.
        // RETURN TYPE: IMANComponentRuleHandler[] - the rule handlers.
        // THROWS EXCEPTIONS: IMANException - an error has occurred getting the rule handlers.
      for( int j = 0; j < rules.length; j++) {

        IMANComponentRule rule = rules[j];

        handlers = rule.getRuleHandlers();

        for( int k = 0; k < handlers.length; k++) {

          predecessor = null;

          IMANComponentRuleHandler handler = handlers[k];
          arguments = handler.getArguments();
          // see if we have the handler we are looking for
          boolean sourceEqual = handler.toString().equals( checkConditionHandler);
          if( sourceEqual) {

            // we have the handler, now we have the arguments,
            // for all the arguments, get the string before the '=' sign
            // we will have the predecessor
            if( arguments.length == 0) {

              // handler is empty
              predecessor = "";
              condition = Boolean.FALSE;
            }
            else {

              predecessor = extractTaskName( arguments[ 0]);
              condition = extractCondition( arguments[ 0]) ? Boolean.TRUE : Boolean.FALSE;
            }

            // One row per check-condition handler, in rule order and then handler order.
            conditionPaths.addElement( new ConditionPath( predecessor, condition.toString()));
          }
        }
      }
    }
    catch( IMANException ex) {

      MessageBox err = new MessageBox(ex);

      err.setVisible(true);
      return null;
    }

    int count = conditionPaths.size();
    // nothing found, do nothing
    if( count < 1) {

      // Callers get null for no rows. getConditionPanel needs at least one row, because the table
      // model reads row 0.
      return null;
    }

    // Kept in a field because setValueAt reads predecessor names from it. getConditionHandlers
    // must therefore run before any cell is edited.
    conditions = new Object[ count][ 2];

    // make our cells that can hold data here
    Enumeration everything = conditionPaths.elements();
    int index = 0;
    while (everything.hasMoreElements()) {

      ConditionPath cpath = (ConditionPath)everything.nextElement();
      conditions[ index][ 0] = cpath.taskName;

      // Stored "true" or "false" text is swapped for the localized labels shown in the table.
      if( cpath.condition.equalsIgnoreCase( "true")) {

        conditions[ index++][ 1] = trueCondition;
      }
      else {

        // We know it's false so...
        conditions[ index++][ 1] = falseCondition;
      }
    }
    return conditions;
  }


  /**
   * getConditionPanel
   * Builds the panel holding the table of condition paths.
   *
   * @param Object[][] a fully set condition paths that needs to be printed
   * @return JPanel  the panel that represents the JTable with all the condition paths
   */
  public JPanel getConditionPanel( Object[][] conditions) {

    // let in the passed in data
    Object[][] data = conditions;

    JPanel retPanel  = new JPanel( new BorderLayout());

    ConditionPathTableModel model = new ConditionPathTableModel( data);

    JTable table = new JTable( model);
    table.setPreferredScrollableViewportSize(new Dimension( 350, 100));

    // Create the scroll pane and add the table to it.
    JScrollPane scrollPane = new JScrollPane(table);

    // Set up column sizes.
    initColumnSizes( table, model);

    // Fiddle with the Predecessor column's cell editors/renderers.
    initTaskName( table);

    // Fiddle with the Condition column's cell editors/renderers.
    initConditionComboBox( table);

    // Add the scroll pane to this panel.
    retPanel.add( scrollPane, "Center");
    return retPanel;
  }


  /*
   * This method picks good column sizes.
   * If all column heads are wider than the column's cells'
   * contents, then you can just use column.sizeWidthToFit().
   */
  private void initColumnSizes( JTable table, ConditionPathTableModel model) {

    TableColumn column = null;
    Component comp = null;
    int headerWidth = 0;
    int cellWidth = 0;
    
    Object[] longValues = model.longValues;

    for( int i = 0; i < 2; i++) {

      column = table.getColumnModel().getColumn( i);

      // A TableColumn has no header renderer of its own by default. In that case headerWidth keeps
      // its previous value (0 for the first column), and the cell width decides.
      if( column.getHeaderRenderer() != null) {

        comp = column.getHeaderRenderer().getTableCellRendererComponent( null, column.getHeaderValue(), false, false, 0, 0);

        headerWidth = comp.getPreferredSize().width;
      }

      // Measures the longest value with the renderer for the column's class, which is the class of
      // row 0's value.
      comp = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(
                         table, longValues[i], false, false, 0, i);
      cellWidth = comp.getPreferredSize().width;

      column.setPreferredWidth(Math.max(headerWidth, cellWidth));
    }
  }

  /**
   * Fiddle with Condition column's cell editors/renderers
   */
  public void initConditionComboBox( JTable table) {

    //Fiddle with the Condition column's cell editors/renderers
    TableColumn conditionColumn = table.getColumnModel().getColumn( 1);
    // The editor offers exactly the two localized labels, so setValueAt receives one of them.
    comboBox = new SearchableComboBox();
    comboBox.addItem( trueCondition);
    comboBox.addItem( falseCondition);

    conditionColumn.setCellEditor( new DefaultCellEditor( comboBox));

    //Set up tool tips for the condition cells.
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setToolTipText( conditionHeader);
    conditionColumn.setCellRenderer( renderer);

    //Set up tool tip for the condition column header.
    TableCellRenderer headerRenderer = conditionColumn.getHeaderRenderer();
    // Only takes effect when the column has its own DefaultTableCellRenderer header; otherwise no
    // header tooltip is set.
    if (headerRenderer instanceof DefaultTableCellRenderer)
        ((DefaultTableCellRenderer)headerRenderer).setToolTipText(conditionBoolean);
  }
  
  /**
   * Fiddle with Predecessor column's cell editors/renderers
   */
  public void initTaskName( JTable table) {

    //Fiddle with the Predecessor column's cell editors/renderers.
    TableColumn taskColumn = table.getColumnModel().getColumn( 0);

    //Add tool tip for the predecessor column.
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setToolTipText( predecessorTask);
    taskColumn.setCellRenderer( renderer);

    //Set up tool tip for the predecessor column header.
    TableCellRenderer headerRenderer = taskColumn.getHeaderRenderer();
    if (headerRenderer instanceof DefaultTableCellRenderer)
        ((DefaultTableCellRenderer)headerRenderer).setToolTipText( predecessorTaskHeader);
  }


   /**
   * Sets whether or not the condition values can be edited at all
   *
   * @param boolean editable determines if the editing is allowed
   */
  public void setEditable( boolean editable) {

    this.editable = editable;
  }

   /**
   * Updates the check-condition handler argument for the given predecessor
   * and the cached path value
   */
  private void updateHandler( String pred, boolean cond) {

    // Edits made at runtime change only the table, never the template or the path cache.
    if( runtime) {

      return;
    }
    if( taskDef == null) {

      return;
    }

    IMANComponentRuleHandler[] handlers = null;
    IMANComponentRule[] rules = null;
    String[] arguments = null;
    IMANComponentRuleHandler handler = null;
    boolean foundHandler = false;

    try {
      for (int i = 0; i < EPMActions.length; i++) {
        rules = taskDef.getRules( EPMActions[ i]);
        for (int j = 0; j < rules.length; j++) {
          IMANComponentRule rule = rules[j];
          handlers = rule.getRuleHandlers();
          for (int k = 0; k < handlers.length; k++) {
            handler = handlers[k];
            arguments = handler.getArguments();
            if (handler.toString().equals( checkConditionHandler)) {
              // Matches the first check-condition handler whose first argument names this
              // predecessor; if none matches, nothing is written.
              if( arguments.length > 0 && extractTaskName( arguments[ 0]).equals( pred)) {
                foundHandler = true;
                break;
              }
            }
          }
          if( foundHandler) {
            break;
          }
        }
        if( foundHandler) {
          break;
        }
      }

      if( !foundHandler) {
        return;
      }
      Boolean tmpnum = cond ? Boolean.TRUE : Boolean.FALSE;
      // Replaces the whole argument list with a single "pred=true" or "pred=false" entry; any
      // other arguments are dropped.
      handler.setArguments( new String[]{ pred.trim() + "=" + tmpnum.toString().trim()});

      // A fresh instance works because ConditionFlowLine's tables are static. The key is the
      // predecessor name joined to the template's name, in the same joined form ConditionFlowLine
      // uses.
      ConditionFlowLine cLine = new ConditionFlowLine();
      cLine.updateCachedPathObject( pred + taskDef.getName(), cond);
    }
    catch( IMANException ex) {

      MessageBox err = new MessageBox(ex);

      err.setVisible(true);
    }
  }

  /**
   * Extracts true or false from "<task|N>=false" or "<task|N>=true".<br>
   * Parsing is assumed to never fail.
   *
   * @param String attribute the string in the form of "<task|N>=false" or "<task|N>=true"
   * @return boolean
   */
  private boolean extractCondition(String attribute) {

    // The argument must contain '=': the scan walks back from the end to the last '='. Example:
    // "task|1=false" stops at ip 7 and gives "false".
    int ip      = attribute.trim().length();   //To avoid trailing spaces causing an index issue

    int length = ip;

    while( ip >= 0) {

      String character = attribute.substring( ip-1, ip);

      if( character.equals( "=")) {

        break;
      }
      ip--;
    }
    String bol = attribute.substring( ip, length);
    // if it is the false text then return false
    return !( bol.equalsIgnoreCase( "false") || bol.equalsIgnoreCase( falseCondition));
  }

  /**
   * Extracts <task|N> from "<task|N>=false" or "<task|N>=true".<br>
   * Parsing is assumed to never fail.
   *
   * @param String attribute the string in the form of "<task|N>=false" or "<task|N>=true"
   */
  private String extractTaskName( String attribute) {

    // return an empty string if the string passed is null
    if (attribute == null) return "";

    String result = "";

    // Same rule as in ConditionFlowLine: text before the first '=', trimmed, or empty if there is
    // none.
    for( int index = 0; index < attribute.length(); index++) {

      String character = attribute.substring( index, index + 1);

      if( character.equals( "=")) {

        result = attribute.substring( 0, index);

        break;
      }
    }
    return result.trim();
  }

  private class ConditionPath {

    String taskName;

    /**
     * Holds the text of Boolean.toString, "true" or "false".
     */
    String condition;

    public ConditionPath( String task, String cond) {

      taskName = task;
      condition = cond;
    }
  }

  class ConditionPathTableModel extends AbstractTableModel {

     //    The column headers
    final String[] columnNames = { conditionTablePredecessor,
                                   conditionTableCondition };

    final Object[][] data;
    /**
     * Replaced in the constructor by each column's longest text; initColumnSizes uses it to size
     * the columns.
     */
    final Object[] longValues = {" ", " "};

    public ConditionPathTableModel( Object[][] tableData) {

      data = tableData;

      // used to determine which preferred column size
      int maxOne = 0;
      int maxTwo = 0;
      int longOne = 0;
      int longTwo = 0;

      // The first row with the greatest length wins ties. An empty array fails at the
      // data[longOne] reads below.
      for( int i = 0; i < data.length; i++) {

        if( data[ i][ 0].toString().length() > maxOne) {

          maxOne = data[ i][ 0].toString().length();

          longOne = i;
        }

        if( data[ i][ 1].toString().length() > maxTwo) {

          maxTwo = data[ i][ 1].toString().length();

          longTwo = i;
        }
      }

      longValues[ 0] = data[ longOne][ 0].toString();
      longValues[ 1] = data[ longTwo][ 1].toString();
    }

    public int getColumnCount() {

        return columnNames.length;
    }

    public int getRowCount() {

        return data.length;
    }

    public String getColumnName( int col) {

        return columnNames[ col];
    }

    public Object getValueAt(int row, int col) {

        return data[ row][ col];
    }

    /*
     * JTable uses this method to determine the default renderer/
     * editor for each cell.
     */
    public Class getColumnClass( int c) {

        // The whole column gets the class of row 0, so the table must have at least one row.
        return getValueAt( 0, c).getClass();
    }

    /*
     * Don't need to implement this method unless your table's
     * editable.
     */
    public boolean isCellEditable( int row, int col) {

        //Note that the data/cell address is constant,
        //no matter where the cell appears onscreen.
        if( (col != 0) && editable) {

          return true;
        }
        else {

          return false;
        }
    }

    /*
     * Don't need to implement this method unless your table's
     * data can change.
     */
    public void setValueAt(Object value, int row, int col) {

        if( data[ 0][ col] instanceof Integer
            && !(value instanceof Integer)) {

            //With JFC/Swing, the editor will hopefully never
            //return a non-Integer, so the following should not
            //be needed.
            try {

                data[ row][ col] = new Integer(value.toString());
                fireTableCellUpdated( row, col);
            } catch(NumberFormatException e) {
            }
        } else {

            data[ row][ col] = value;
            fireTableCellUpdated( row, col);
        }

      /* Update the handler argument for this predecessor. */
      boolean tmpnum = value.toString().equals( trueCondition) || Boolean.valueOf( value.toString()).booleanValue();
      // The predecessor name comes from the conditions field, not from this model's data.
      updateHandler( conditions[ row][ 0].toString(), tmpnum);
    }
  }

}
