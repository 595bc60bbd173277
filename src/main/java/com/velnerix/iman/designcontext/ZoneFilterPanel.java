/*
 * Builds the filter panel for zone clauses, a table in which each row pairs a zone title with an
 * operator. The name column offers the zone titles in a sorted combo box and leaves out any zone
 * listed in a preference. The operator column's editor is swapped between the plane and box
 * operator lists as the mouse moves over rows. The mouse-motion handler records the hovered row in
 * rowNumber, and the name combo's listener later reads that field to check or clear the operator
 * of that row. getZoneTableValues validates every row and turns each title back into its attribute
 * name. The constructor must create rdvUtil before it calls setUpNameColumn.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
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

//-----------------------------------------------------------------------------
// Class: ZoneFilterPanel
// Description: A specialized Filter Panel class that handles the conditions
//              of a zone-type (i.e. Plane, Box) filter clause(s).
//              Operator choices are provided based on the type of zone 
//              (i.e. Plane, Box).
//-----------------------------------------------------------------------------
public class ZoneFilterPanel extends FilterPanel 
{
  /**
   * rowNumber and colNumber hold the cell under the pointer from the latest motion event; the name
   * combo's listener also edits row rowNumber, so a name change applies to the row the pointer
   * last moved over.
   */
  private int               rowNumber;
  private int               colNumber;
  /**
   * The previously hovered cell, used to skip editor swapping while the pointer stays in one cell;
   * as int fields both start at 0.
   */
  private int               rowLastNumber;
  private int               colLastNumber;
  /**
   * One operator editor per zone type; clauseTableMouseMovedEvent installs one of them on the
   * operator column.
   */
  private JComboBox         planeOperatorsComboBox;
  private JComboBox         boxOperatorsComboBox;
  private DefaultCellEditor planeOperatorsEditor;
  private DefaultCellEditor boxOperatorsEditor;
  private boolean           debug;
  /**
   * Operator lists the name combo's listener checks to decide whether a row's current operator
   * still fits its zone type.
   */
  private Vector            planeOperatorsVector;
  private Vector            boxOperatorsVector;
  private RDVUtilities      rdvUtil               = null;

  /***
   * constructor 
   *   ZoneFilterPanel(FilterConfigurationPanel filterPanelArg,
   *                   String[] schemaAttributesArg,
   *                   String[] schemaAttributeTitlesArg)
   *
   **/
  public ZoneFilterPanel(FilterConfigurationPanel filterPanelArg,
                         String[] schemaAttributesArg,
                         String[] schemaAttributeTitlesArg)
  {
    super(filterPanelArg, schemaAttributesArg, schemaAttributeTitlesArg);

    //--- use the local registry to switch on debug categories
    //
    switch( appReg.getInt("designContextDebug", 0))
    {
      case 1:
      case -1:
        Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
        break;         
      case 2:
      case -2:
        Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
        break;         
      case 3:
      case -3:
        Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn," +
                 "DesignContext_Info,DesignContext_Debug");
        break;         
      default:
        break;
    }
    // In this class debug only changes the warning titles in getZoneTableValues, which then carry
    // the class and method name.
    debug = Debug.isOn("DesignContext_Error,DesignContext," +
                       "DesignContext_Warn,DesignContext_Info,DesignContext_Debug");              

    DesignContextApplication app = filterPanelArg.app;
    // Must exist before setUpNameColumn runs, because that method reads the suppressed-zone
    // preference through it.
    rdvUtil = new RDVUtilities(app, (IMANSession)app.getSession());    
 
    TableColumn nameColumn = clauseTable.getColumnModel().getColumn(0);
    setUpNameColumn(nameColumn);
    String planeTypeOperatorsArg[] = ZoneFilterPanel.planeTypeOperatorsArray;
    String boxTypeOperatorsArg[] = ZoneFilterPanel.boxTypeOperatorsArray;
    
    planeOperatorsVector = getVectorFromOperatorsArray(planeTypeOperatorsArg);
    planeOperatorsComboBox = new JComboBox(planeOperatorsVector);
    boxOperatorsVector = getVectorFromOperatorsArray(boxTypeOperatorsArg);
    boxOperatorsComboBox = new  JComboBox(boxTypeOperatorsArg);
    planeOperatorsEditor = new DefaultCellEditor(planeOperatorsComboBox);
    boxOperatorsEditor = new DefaultCellEditor(boxOperatorsComboBox);
    
    // Runs after the editors are built and sizes columns from this panel's preferred width.
    initColumnSizes(clauseTable);
    // The operator editor is chosen on hover, so the right combo box is already in place when the
    // user clicks the cell.
    clauseTable.addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        clauseTableMouseMovedEvent(e);
      }
    }
    );
  }
/**
 * @param (e) MouseEvent 
 **/
  public void clauseTableMouseMovedEvent(MouseEvent e)
  {
  /**
   * Intercepts mouse motin events on the clause table.
   * Enables the actual operator cell editor to be changed
   * to a combo-box based on whether the type of zone in the 
   * attribute cell is "Plane" or "Box".
   * 
   **/
    Point p = e.getPoint();
    rowNumber = clauseTable.rowAtPoint(p);
    colNumber = clauseTable.columnAtPoint(p);

    // Work is done only when the pointer enters a different cell, not on every pixel of movement.
    if ((colNumber != colLastNumber) || (rowNumber != rowLastNumber))
    {
      TableColumn col = null;
      col = clauseTable.getColumnModel().getColumn(colNumber);
      Object headerObject = col.getHeaderValue();
      String headerTitleString = headerObject.toString();
      headerTitleString.trim();
      String operatorColumnHeading = appReg.getString("zoneFilterOperatorColumnHeading","Operator"); 
      // Only the operator column is affected; its header text is matched against the registry
      // heading, which defaults to "Operator".
      if (headerTitleString.equals(operatorColumnHeading))
      {
        // get name field
        String nameColumnHeading = appReg.getString("zoneFilterNameColumnHeading","Name");
        int nameColnumber = clauseTable.getColumnModel().getColumnIndex(nameColumnHeading);
        String zoneName = (String)clauseTable.getValueAt(rowNumber,nameColnumber);
        if (zoneName != null && zoneName.length()>0)
        {
          zoneName.trim();
          String zoneType = getZoneType(zoneName);
          // The editor is set on the whole column, so it serves every row until the pointer passes
          // a row of the other zone type; a null or unknown type leaves the current editor in
          // place.
          if (zoneType!=null && zoneType.equalsIgnoreCase("PZONE"))
            clauseTable.getColumnModel().getColumn(colNumber).setCellEditor(
                        planeOperatorsEditor);
          else if (zoneType!=null && zoneType.equalsIgnoreCase("BZONE"))
            clauseTable.getColumnModel().getColumn(colNumber).setCellEditor(
                           boxOperatorsEditor);
        }
      }
    }
    // Recorded after the check so the next event compares against this cell.
    rowLastNumber = rowNumber;
    colLastNumber = colNumber;
  }

  private void setUpNameColumn(TableColumn nameColumn)
  /**
   * Sets-Up the attribute column and the combo-box cell editor
   * for use with the "zone" filter panel.  Zone attributes listed
   * in the suppressed-zone preference are left out; the remaining
   * titles are offered in sorted order.
   * 
   **/
  { 
    // Each entry of this preference is an attribute name that the name combo must not offer.
    String[] suppressedZones = rdvUtil.getPreferenceStringArray("PortalDesignContextAttributeSchemaSuppressedZoneAttributes");            
    Vector<String> firstSuppressedVec = new Vector<String>();

    for (int i = 0; i < suppressedZones.length; i++)    
      firstSuppressedVec.add(suppressedZones[i]);
    
    JComboBox comboBox = new JComboBox();

    Vector<String> titles = new Vector<String>(attributeStrings.length / 2);

    // attributeStrings holds pairs of attribute name and zone type, so stepping by 2 reads names
    // only; each title is the registry value "<name>.TITLE", or the name itself when none is set.
    for ( int i=0; i < attributeStrings.length; i+=2 )
      if (!firstSuppressedVec.contains(attributeStrings[i] ))
        titles.add (appReg.getString (attributeStrings[i] + ".TITLE"
                    , attributeStrings[i]));

    // Selection sort by String.compareTo, which is case-sensitive; duplicates are kept. For titles
    // [C, A, B]: at i=0 A swaps in, so A is added; at i=1 B swaps with C, so B and then C are
    // added.
    for (int i = 0; i < titles.size(); i++)
    {
        String min = titles.get(i);
        for (int j = i + 1; j < titles.size(); j++)
        {
            String add = titles.get(j);
            if (min.compareTo(add) > 0)
            {
                titles.setElementAt(add, i);
                titles.setElementAt(min, j);
                min = add;
            }
        }
        comboBox.addItem(min);
    }

    // Fires when a zone is picked and keeps the operator of row rowNumber consistent with that
    // zone's type.
    comboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int operatorColumnNumber = 
            clauseTable.getColumnModel().getColumnIndex(appReg.getString(
                                         "zoneFilterOperatorColumnHeading",
                                         "Operator"));
        int nameColumnNumber = 
            clauseTable.getColumnModel().getColumnIndex(appReg.getString(
                                         "zoneFilterNameColumnHeading",
                                         "Name"));
        Object nameColumnValue = clauseTable.getValueAt(rowNumber,nameColumnNumber);
        String zoneName=null;

        // An empty name leaves no zone to match, so the operator is cleared.
        if (nameColumnValue!=null && nameColumnValue.toString().length()>0)
        {
          zoneName = (clauseTable.getValueAt(rowNumber,nameColumnNumber)).toString();        
          String operatorFieldString = 
                      (clauseTable.getValueAt(rowNumber,operatorColumnNumber)).toString();
          String zoneType = getZoneType(zoneName);
          // An operator found in the plane or box list for the zone's type is written back
          // unchanged, and any other operator is cleared; a zone of any other type leaves the
          // operator alone.
          if (zoneType!=null && zoneType.equalsIgnoreCase("PZONE"))
          {
            if (planeOperatorsVector != null && 
                planeOperatorsVector.contains(operatorFieldString))
                clauseTable.setValueAt(operatorFieldString, rowNumber, operatorColumnNumber);
            else
              clauseTable.setValueAt("", rowNumber, operatorColumnNumber);
          }
          else if (zoneType!=null && zoneType.equalsIgnoreCase("BZONE"))
          {
            if (boxOperatorsVector != null && 
                boxOperatorsVector.contains(operatorFieldString))
                clauseTable.setValueAt(operatorFieldString, rowNumber, operatorColumnNumber);
            else
              clauseTable.setValueAt("", rowNumber, operatorColumnNumber);
          }
        }
        else
        {
           clauseTable.setValueAt("", rowNumber, operatorColumnNumber);
        }
      }
     }
    );
    nameColumn.setCellEditor(new DefaultCellEditor(comboBox));
    DefaultTableCellRenderer renderer =
          new DefaultTableCellRenderer();
    renderer.setToolTipText(appReg.getString("zoneCombo.TIP"));
    nameColumn.setCellRenderer(renderer);
    TableCellRenderer headerRenderer = nameColumn.getHeaderRenderer();
    // getHeaderRenderer is null unless one was set on the column, and instanceof is false for
    // null, so the tip is applied only to a column with its own header renderer.
    if (headerRenderer instanceof DefaultTableCellRenderer)
    {
        ((DefaultTableCellRenderer)headerRenderer)
            .setToolTipText(appReg.getString("choice.TIP"));
    }
  }
/**
 * Gets the values of the "name" and "operator" (clause elements)
 * @param (Vector) clauseNames 
 * @param (Vector) clauseOperatorsArg
 **/
  public void getZoneTableValues (Vector clauseNames, Vector clauseOperatorsArg)
  /***
   * Returns the values of the filter clauses in the
   * specified Vectors (clauseNames and ClauseOperatros)
   *   
   * 
   **/
  {
    int nameColumnNumber = 
            clauseTable.getColumnModel().getColumnIndex(appReg.getString(
                                         "zoneFilterNameColumnHeading","Name"));
    int operatorColumnNumber = 
            clauseTable.getColumnModel().getColumnIndex(appReg.getString(
                                         "zoneFilterOperatorColumnHeading",
                                         "Operator"));

    // Results are appended to whatever the vectors already hold; they are emptied only when a row
    // fails.
    int rowCount = clauseTableModel.getRowCount();
    if (rowCount <= 0) 
       return;

    for (int i = 0; i < rowCount; i++)
    { 
      Frame frame = Utilities.getCurrentFrame();

      Object zoneObject = clauseTable.getValueAt(i,nameColumnNumber);
      String zoneName = zoneObject.toString();
      
      Object operatorObject = clauseTable.getValueAt(i,operatorColumnNumber);
      String operator = operatorObject.toString();
 
      // The warning gives the 1-based row number, for example 3 for the third row, and both
      // vectors are emptied so the caller receives no clauses at all.
      if (zoneName==null || zoneName.length() < 1)
      {
        MessageBox.post(frame
              , appReg.getString("chooseAValidZoneName")  + (i + 1)
              , appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                +":"+appReg.getString("zoneFilterTable.TITLE")+(debug?"[" + 
                this.getClass() + ".getZoneTableValues()]":"")
              , MessageBox.WARNING);
        clauseNames.removeAllElements();
        clauseOperatorsArg.removeAllElements();
        return;
      }

      if (operator==null || operator.length() < 1) 
      {
        MessageBox.post(frame
              , appReg.getString("chooseAValidZoneOperator")  + (i + 1)
              , appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                +":"+appReg.getString("zoneFilterTable.TITLE")+(debug?"[" + 
                this.getClass() + ".getZoneTableValues()]":"")
              , MessageBox.WARNING);
        clauseNames.removeAllElements();
        clauseOperatorsArg.removeAllElements();
        return;
      }
      
      // Turns the displayed title back into its attribute name by taking the first pair whose
      // title equals it, the reverse of the lookup in setUpNameColumn.
      for (int m = 0; m<attributeStrings.length; m+=2)
            if ( zoneName.equals(appReg.getString(attributeStrings[m] + ".TITLE", attributeStrings[m])) )
            {
                clauseNames.add(attributeStrings[m]);
                break;
            }
      clauseOperatorsArg.add(operator);
    } 
  }

 private void initColumnSizes(JTable table)
  {
    TableColumn column = null;
    
    // Percentages of the panel's preferred width, truncated by integer division; a width of 500
    // with the defaults 60 and 40 gives 300 and 200.
    int firstColumnWidthPercent = appReg.getInt("designContextZoneFirstColumnWidth",60);
    int secondColumnWidthPercent = appReg.getInt("designContextZoneSecondColumnWidth",40);

    Dimension tableSize = getPreferredSize();
    int firstColumnWidth  = (firstColumnWidthPercent * tableSize.width) / 100;
    int secondColumnWidth = (secondColumnWidthPercent * tableSize.width) / 100;

    
    //------------------- Set column widths
    for (int i = 0; i < table.getColumnCount(); i++)
    {
      column = table.getColumnModel().getColumn(i);

        // Only the first two columns use the percentages; any further column gets a fixed width of
        // 20.
        switch (i)
        {
        case 0:
          column.setPreferredWidth(firstColumnWidth);
          break;
        case 1:
          column.setPreferredWidth(secondColumnWidth);
          break;
        default:
          column.setPreferredWidth(20);
          break;
        }
    }
  }
  /***
   * Returns the zone-type (PZONE or BZONE) of the specified
   * zone-name.  Null if there is some problem.
   **/
  public String getZoneType(String zoneArg)
  {
      String zoneType = null;
      if (zoneArg==null || zoneArg.length()==0) 
         return zoneType;
      
      // Returns the trimmed type stored beside the first attribute whose title matches; for the
      // pair {"zoneA", "PZONE "} with no registry title, "zoneA" yields "PZONE", and a title with
      // no match returns null.
      for (int i=0; i<attributeStrings.length; i+=2)
               if (zoneArg.equals(appReg.getString(attributeStrings[i] + ".TITLE", 
                                   attributeStrings[i])))
                 {
                     zoneType = attributeStrings[i+1];
                     zoneType = zoneType.trim();
                     break;
                  }
      return zoneType;
  }
}
