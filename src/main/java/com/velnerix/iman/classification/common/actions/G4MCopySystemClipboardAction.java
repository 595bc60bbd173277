package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.table.G4MTable;
import com.velnerix.iman.classification.common.table.G4MTableModel;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * G4MCopySystemClipboardAction class copies the rows of the table into the system clipboard.
 */
public class G4MCopySystemClipboardAction extends AbstractG4MAction
{
/**
 * Constructor for class G4MCopySystemClipboardAction.
 * @param context reference to AbstractG4MContext.
 * @param actionName name of the action.
 * @param actionSpec spec of the action type.
 */
public G4MCopySystemClipboardAction( AbstractG4MContext context, String actionName, String actionSpec)
{
  super( context, actionName, actionSpec);
}
/*
 * Run implementation of the interface operation:
 * Run the action which is associated with the command (= actionName).
 */
public void run()
{
  application.getSession().setStatus( m_context.getRegistry().getString(
	  "g4mSysCopy.STATUSTEXT", "Copying Selection into System Clipboard"));
  String separator = m_context.getRegistry().getString( "g4mSysCopy.SEPARATOR", "TAB");
  // The registry words "TAB" and "SPACE" map to the real characters; any other value is used
  // literally as the separator.
  if (separator.equals("TAB"))
      separator = "\t";
  else if (separator.equals("SPACE"))
      separator = " ";
  String toClip = getRowsAsString(separator);
  // A null result means there is no table or it has no rows, and the clipboard is then left
  // untouched.
  if (toClip != null)
  {
      StringSelection selection = new StringSelection(toClip);
      Toolkit tk = Toolkit.getDefaultToolkit();
      tk.getSystemClipboard().setContents( selection, null);
  }
  application.getSession().setReadyStatus();
}
/**
Copy the rows of the G4MTable into a given separator
separated string representation and return it for further use.
<br>
The first line holds the column headers.
<br>
Key LOV columns are showed as configured.
@param separator substitute for a column seperator
@return String separator separated row/column information,
        null in case of no table or no rows
*/
public String getRowsAsString(String separator)
{
  String s = null;
  G4MTable table = m_context.getTablePane().getG4MTable();
  if( null != table)
  {
    int rowCount = table.getRowCount();
    if (0 < rowCount)
    {
      // The capacity is only a starting size; the buffer grows as needed.
      StringBuffer buf = new StringBuffer(500); // Arbitrary size!
      String[][] items = table.getRowsAsText( G4MTableModel.getKeyLovPreference(registry, "g4mSysCopy.showKeyLovAs"), false);
      int rows = items.length;
      String statusFmt = m_context.getRegistry().getString( "g4mSysCopy.STATUSTEXT_WITH_COLUMN_COUNT", "Copying %i records into System Clipboard");
      // The count is spliced in where "%i" stands. The default with 12 rows gives "Copying 12
      // records into System Clipboard".
      String first = statusFmt.substring(0, statusFmt.indexOf("%i"));
      String last = statusFmt.substring(statusFmt.indexOf("%i") + 2);
      application.getSession().setStatus( first + rows + last);
      String[] headers = table.getColumnHeadersAsText(G4MTableModel.getHeaderPreference(m_context.getSession(), "ICS_SysCopy_HeaderLabel_Style"));
      int columns = headers.length;
      // The header line has no leading separator. With headers A,B and one row x,y the result is
      // "A\tB\nx\ty", with no trailing newline.
      buf.append(headers[0]);
      int j;
      for (j = 1; j < columns; j++)
      {
          buf.append(separator);
          buf.append(headers[j]);
      }
      // The row counter starts at 1, so items are read at row-1.
      for( int row = 1; row <= rows; row++)
      {
        buf.append("\n");
        buf.append(items[row-1][0]);
        for (j = 1; j < columns; j++)
        {
          buf.append(separator);
          buf.append(items[row-1][j]);
        }
      }
      s = buf.toString();
    }
  }
  return s;
}
}
