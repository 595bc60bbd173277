package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.eintegrator.eintom.dialogs.SQLDialog;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsQrsMetaData;
import com.velnerix.iman.kernel.ExternalDsQueryResultSet;
import com.velnerix.iman.kernel.ExternalDsStatement;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentObjectMapping;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Panel that runs SQL against an external data source connection. It shows SELECT results page by
 * page in a table and imports the selected or all rows.
 */
public class eIntegratorApplicationPanel extends JPanel
implements PropertyChangeListener,
               InterfaceAIFComponentEventListener
{

    private ExternalDsConnection currentConnection = null;

    private String processedSQL = null;

    private JTable dataTable = null;
    private DefaultTableModel tableModel;
    private JScrollPane scrollpane = null;

    private JButton pageLoadButton = null;
    private JButton pageLoadAllButton = null;

    private ExternalDsQueryResultSet queryRs = null;
    private ExternalDsStatement stmt = null;

    /**
     * Number of rows added per page when loadAllRows is false.
     */
    private int loadLimit = 30;
    /**
     * One-shot flag; every path that honours it resets it to false.
     */
    private boolean loadAllRows = false;

    private IMANSession session = null;
    private Registry registry = null;
    /**
     * Parallel to queryColTableNames: entry col-1 holds the name of result column col.
     */
    private String queryColNames[];
    private String queryColTableNames[];

    AIFDesktop desktop = null;

    private eIntFormTypeNode theSelectedFormNode = null;
    private IMANComponentObjectMapping theSelectedObjectMapping = null;
    private boolean theCreateNewType = false;
    private boolean processAllFlag = false;
    /**
     * When true, forms go to the clipboard through copyCommand; otherwise they are pasted into the
     * Newstuff folder.
     */
    private boolean copyToClipboard = true;
    private AbstractAIFOperation importOperation;


        private void queryOperation(String query)
        {
            if(currentConnection == null)
            {
                String msg = registry.getString("needConnection.MSG",
                                "No DataSource connection has been made");
                MessageBox.post(desktop,
                     msg,
                     registry.getString("messageBox.TITLE"),
                     2);
                return;
            }

            String newQuery = query.trim();

            StringTokenizer st = new StringTokenizer(newQuery);
            // Called before stmt and queryRs are reassigned for the new query.
            clearQueryConnection();
            int queryType=0; // unknown type
            // The query must contain at least one token; for a blank string nextToken throws
            // NoSuchElementException.
            String cmd = st.nextToken();
            final int SELECT_QRY = 1;
            final int CREATE_VIEW_QRY = 2;
            final int DROP_VIEW_QRY = 3;
            //TODO: Do we/should we support all sort of queries

            if(cmd.equalsIgnoreCase("SELECT")) {
                queryType = SELECT_QRY;
            } else if(cmd.equalsIgnoreCase("CREATE")) {
                queryType = CREATE_VIEW_QRY;
                while(st.hasMoreTokens()) {
                    cmd = st.nextToken();
                    if (cmd.equalsIgnoreCase("VIEW"))
                        break;
                }
            } else if(cmd.equalsIgnoreCase("DROP")) {
                queryType = DROP_VIEW_QRY;
                while(st.hasMoreTokens()) {
                    cmd = st.nextToken();
                    if (cmd.equalsIgnoreCase("TABLE") ||
                        cmd.equalsIgnoreCase("VIEW") )
                        break;
                }
            }

            try
            {
                // create the statement object
                stmt = currentConnection.createStatement();
                if(Debug.isOn("eint"))
                    Debug.println("Created statement [" + stmt + "] for query [" + query + "]");

                // execute the query and retrieve results
                queryRs = stmt.executeQuery(query);
                if (Debug.isOn("eint"))
                    Debug.println("Executed query ["+ query + "]");

                boolean data_loaded = false;
                if (queryType == SELECT_QRY) {
                    //remove all data from the table
                    for (int i=dataTable.getRowCount()-1; i>=0; i--)
                        tableModel.removeRow(i);

                    try {
                        setResultTableColumnIdentifiers(queryRs);
                    } catch (Exception e) {
                        Debug.printStackTrace(e);
                        String str = e.getMessage();
                        // Converts any failure while reading column metadata into SQLException, so
                        // the outer handler shows it in a message box.
                        throw new SQLException(str);
                    }

                    if(loadAllRows)
                    {
                        if (Debug.isOn("eint"))
                            Debug.println("Loading all rows ["+ query + "]");
                        printAllData();
                        // The load-all request is one-shot. After it, both paging buttons are
                        // disabled because no rows remain.
                        loadAllRows = false;
                        pageLoadAllButton.setEnabled(false);
                        pageLoadButton.setEnabled(false);
                    }
                    else
                    {
                        if (Debug.isOn("eint"))
                            Debug.println("Loading " + loadLimit + " rows ["+ query + "]");
                        data_loaded = printData();
                        if (data_loaded) {
                            pageLoadAllButton.setEnabled(true);
                            pageLoadButton.setEnabled(true);
                        }
                    }
                }

                // The statement and result set are kept only while a paged SELECT may still have
                // rows. Non-SELECT statements, empty pages and load-all runs leave data_loaded
                // false and are cleared here.
                if (!data_loaded)
                    clearQueryConnection();
            }

            catch(SQLException ex)
            {
                String msg = ex.getMessage();
                // This message is ignored without a dialog, so statements such as CREATE or DROP
                // sent through executeQuery do not report an error.
                if (msg != null && msg.equalsIgnoreCase("No ResultSet was produced"))
                    return;

                msg = ex.getMessage();
                MessageBox.post(desktop,
                        msg == null ? ex.toString() : msg,
                        registry.getString("messageBox.TITLE"),
                        3);
            }
        }

        /**
         * Sets the table headers from the result metadata. Where the driver gives no table name
         * for some column, table names are taken from the parsed SQL instead.
         */
        private void setResultTableColumnIdentifiers(ExternalDsQueryResultSet qrs)
                throws SQLException
        {
            if (Debug.isOn("eint"))
                Debug.println("setResultTableColumnIdentifiers("+ qrs +")");

            // retrieve metadata from the ResultSet
            ExternalDsQrsMetaData rsMetaData = qrs.getMetaData();
            int cols = rsMetaData.getColumnCount();

            if (Debug.isOn("eint"))
                Debug.println("  got ExternalDsQrsMetaData ["+ rsMetaData +"], "+ cols +" columns");

            queryColNames = new String[cols];
            queryColTableNames = new String[cols];

            boolean valid_table_names = true;

            for (int col=1; col<=cols; col++) {
                queryColNames[col-1] = rsMetaData.getColumnName(col);
                if (Debug.isOn("eint"))
                        Debug.println("  queryColNames["+(col-1)+"] "+queryColNames[col-1]);

                queryColTableNames[col-1] = rsMetaData.getTableName(col);
                // check table name
                if (valid_table_names && (queryColTableNames[col-1] == null ||
                                          queryColTableNames[col-1].length() == 0))
                        valid_table_names = false;
            }

            // process sql statement
            if (!valid_table_names) {
                if (Debug.isOn("eint"))
                    Debug.println("Figuring out table name");
                Vector attrs = new Vector();
                Vector tables = new Vector();
                // Table names are parsed from processedSQL, not from the query passed to
                // queryOperation, so processedSQL must hold the same statement.
                SQLDialog.extractAttrsAndTables(processedSQL, attrs, tables);
                String oneTable = null;

                // A bare "*" select list puts every result column in the first parsed table.
                if (attrs.size() == 1 && ((String)attrs.elementAt(0)).equals("*"))
                    oneTable = (String)tables.elementAt(0);

           CHK_COL:
                if (oneTable != null || (attrs.size() == cols && attrs.size() == tables.size())) {
                    for (int c=0; c<cols; c++) {
                        if (oneTable != null || queryColNames[c].equalsIgnoreCase((String)attrs.elementAt(c))) {
                            if (oneTable != null)
                                queryColTableNames[c] = oneTable;
                            else
                                queryColTableNames[c] = (String)tables.elementAt(c);
                        } else {
                            if (Debug.isOn("eint"))
                                Debug.printStackTrace("Results from External source does not match the query");
                            String msg = registry.getString("queryDataMismatch.MSG",
                                    "Results from External source does not match the query");
                            MessageBox.post(desktop,
                                    msg,
                                    registry.getString("messageBox.TITLE"),
                                    3);

                            // Columns before the mismatch keep their parsed table names, and later
                            // ones keep the metadata values. The column headers are still set
                            // below.
                            break CHK_COL;
                        }
                    }
                } else {
                    if (Debug.isOn("eint"))
                            Debug.printStackTrace("Results from External source does not match the query");
                    String msg = registry.getString("queryDataMismatch.MSG",
                            "Results from External source does not match the query");
                    MessageBox.post(desktop,
                            msg,
                            registry.getString("messageBox.TITLE"),
                            3);
                }
            }

            tableModel.setColumnIdentifiers(queryColNames);
            this.dataTable.validate();
            this.dataTable.repaint();
        }

        /**
         * Execute a command to load more data rows
         * from the query results
         */

        private void loadMoreDataRows(boolean loadAll)
        {
            // Set before queuing so that printData, run later on the session queue, ignores
            // loadLimit for this load.
            loadAllRows = loadAll;

            AbstractAIFOperation loadMoreOperation = new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    try
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        String msg = registry.getString("fetchingData.MSG", "Fetching More Data...");
                        session.setStatus(msg);
                        boolean data_loaded = printData();
                        if (!loadAllRows) {
                            if (!data_loaded) {
                                clearQueryConnection();
                                pageLoadAllButton.setEnabled(false);
                                pageLoadButton.setEnabled(false);
                            } else {
                                pageLoadAllButton.setEnabled(true);
                                pageLoadButton.setEnabled(true);
                            }
                        } else {
                            // A load-all consumes every remaining row, so the flag is reset to its
                            // one-shot default and the query state is cleared.
                            loadAllRows = false;
                            clearQueryConnection();
                            pageLoadAllButton.setEnabled(false);
                            pageLoadButton.setEnabled(false);
                        }
                    }
                    catch(Exception e)
                    {
                        String msg = e.getMessage();
                        MessageBox.post(desktop,
                                msg == null ? e.toString() : msg,
                                registry.getString("messageBox.TITLE"),
                                3);
                    }
                    // Reached after the catch as well, so the cursor and status are restored when
                    // a fetch fails.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    session.setReadyStatus();
                }
            };

            session.queueOperation(loadMoreOperation);
        }

        /**
         * Populate the data table rows
         * from the ResultSet
         */

        private void printAllData()
                    throws SQLException
        {
            // get the result set
            ExternalDsQueryResultSet rs = queryRs;

            // retrieve metadata from the ResultSet
            ExternalDsQrsMetaData rsMetaData = rs.getMetaData();
            int cols = rsMetaData.getColumnCount();

            // Rows are read until getNextRow returns false, with no page limit.
            boolean loadNextRow = rs.getNextRow(); // loads the first row

            SimpleDateFormat sdf = new SimpleDateFormat("yy:MM:dd:HH:mm:ss");

            String[] row;

            // retrieve data
            while(loadNextRow)
            {
                row = new String[cols];
                for(int i=1; i<=cols; i++)
                {
                    row[i-1] = rs.getColumnDataAsString(i);

                    int colType = rsMetaData.getColumnType(i);

                    // date and time column types (JDBC and ODBC codes)
                    if(colType == 91 ||
                       colType == 92 ||
                       colType == 93 ||
                       colType == 9  ||
                       colType == 11 )
                    {
                            // The driver string must be in Timestamp format, yyyy-mm-dd hh:mm:ss
                            // with optional fractional seconds; otherwise valueOf throws
                            // IllegalArgumentException. The shown text uses a two-digit year,
                            // colon separators and no fractional seconds.
                            long millis = Timestamp.valueOf(row[i-1]).getTime();
                            row[i-1] = sdf.format(new Date(millis));
                    }
                }

                tableModel.addRow(row);

                loadNextRow = rs.getNextRow();
            }

            if (tableModel.getRowCount() > 0) {
                ListSelectionModel lsm = dataTable.getSelectionModel();
                lsm.setSelectionInterval (0 , 0);
                Rectangle cellRect = dataTable.getCellRect (0, 0,true);
                dataTable.scrollRectToVisible(cellRect);
            }

            dataTable.validate();
            dataTable.repaint();

            scrollpane.revalidate();
            scrollpane.repaint();
        }

        /**
         * Appends up to loadLimit rows, or all remaining rows when loadAllRows is set, after the
         * rows already in the table.
         */
        private boolean printData()
                    throws SQLException
        {
            // get the result set
            ExternalDsQueryResultSet rs = queryRs;

            // retrieve metadata from the ResultSet
            ExternalDsQrsMetaData rsMetaData = rs.getMetaData();
            int cols = rsMetaData.getColumnCount();

            boolean loadNextRow = rs.getNextRow(); // loads the first row
            boolean reached_data_limit = false;
            int rowCnt = 0;

            // Index that the first new row will take.
            int first_row = tableModel.getRowCount();

            SimpleDateFormat sdf = new SimpleDateFormat("yy:MM:dd:HH:mm:ss");
            String[] row;

            // retrieve data
            while(loadNextRow)
            {
                row = new String[cols];
                for(int i=1; i<=cols; i++)
                {
                    row[i-1] = rs.getColumnDataAsString(i);

                    int colType = rsMetaData.getColumnType(i);

                    // date and time column types (JDBC and ODBC codes)
                    if(colType == 91 ||
                       colType == 92 ||
                       colType == 93 ||
                       colType == 9  ||
                       colType == 11 )
                    {
                            long millis = Timestamp.valueOf(row[i-1]).getTime();
                            row[i-1] = sdf.format(new Date(millis));
                    }
                }

                tableModel.addRow(row);
                rowCnt++;

                // Breaks before calling getNextRow, so the result set stays on the last row added
                // and the next call's first getNextRow moves to the first unread row. The check is
                // skipped when loadAllRows is set.
                if(!loadAllRows && rowCnt == loadLimit)
                {
                    reached_data_limit = true;
                    break;
                }

                loadNextRow = rs.getNextRow();
            }

            if (rowCnt > 0) {
                ListSelectionModel lsm = dataTable.getSelectionModel();
                // Selects and scrolls to the first row added by this page. With 30 rows already
                // shown, the next page adds rows 30 to 59 and row 30 is selected.
                lsm.setSelectionInterval (first_row , first_row);
                Rectangle cellRect = dataTable.getCellRect (first_row, 0,true);
                dataTable.scrollRectToVisible(cellRect);
            }

            dataTable.validate();
            dataTable.repaint();

            scrollpane.revalidate();
            scrollpane.repaint();

            // True only when a full page of loadLimit rows was read, meaning more rows may remain.
            // With exactly 30 rows left this still returns true, and the following page adds
            // nothing and returns false.
            return reached_data_limit;
        }

        /**
         * Process the import request
         */

        private void processImport()
        {
            // Kept in a field so copyPasteForms can suspend and resume this operation around its
            // modal paste.
            importOperation =  new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    try
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        if (theSelectedFormNode == null && theSelectedObjectMapping == null)
                        {
                            String msg = registry.getString("noFormTypeSelection.MSG");
                            String title = registry.getString("messageBox.TITLE");
                            MessageBox.post(desktop,
                                    msg,
                                    title,
                                    3);
                            return;
                        }

                        // Mapping information is saved only when the selected form node has no
                        // component or no mapping objects. A selected object mapping alone skips
                        // this step.
                        if ((theSelectedFormNode != null) &&
                            (theSelectedFormNode.comp == null ||
                             theSelectedFormNode.mappingObjects == null ||
                             theSelectedFormNode.mappingObjects.length == 0))
                        {
                            String msg = registry.getString("saveMapping.MSG", "Save Mapping info...");
                            session.setStatus(msg);

                            if(theCreateNewType)
                            {
                                try
                                {
                                    // A new form type is defined before saveMappingInfo runs, and
                                    // only when theCreateNewType is set.
                                    defineNewFormType();
                                }
                                catch (Exception e)
                                {
                                    if (Debug.isOn("eint")) {
                                        Debug.println("Caught exception from defineNewFormType()");
                                        Debug.printStackTrace(e);
                                    }
                                    // Rethrown after logging so the outer catch posts the message
                                    // to the user.
                                    throw e;
                                }
                            }
                            try
                            {
                                saveMappingInfo();
                            }
                            catch (Exception e)
                            {
                                if (Debug.isOn("eint")) {
                                    Debug.println("Caught exception from saveMappingInfo()");
                                    Debug.printStackTrace(e);
                                }
                                throw e;
                            }
                        }

                        // When processAllFlag is set, no row selection is required before
                        // importing.
                        if (!processAllFlag)
                        {
                            Debug.println("eint", "processAllFlag is " + processAllFlag);
                            int[] selectedRows = dataTable.getSelectedRows();

                            if(selectedRows.length <= 0)
                            {
                                String msg = registry.getString("noDataSelection.MSG",
                                                "No data row has been selected");
                                String title = registry.getString("messageBox.TITLE");
                                MessageBox.post(desktop,
                                     msg,
                                     title,
                                     2);

                                session.setReadyStatus();
                                return;
                            }

                            if (Debug.isOn("eint"))
                                Debug.println("Selected " + selectedRows.length + " rows");
                        }

                        String msg = registry.getString("importData.MSG", "Importing data...");
                        session.setStatus(msg);

                        try {
                            importData();
                        } catch (Exception e) {
                            if (Debug.isOn("eint")) {
                                Debug.println("Caught exception from importData()");
                                Debug.printStackTrace(e);
                            }
                            throw e;
                        }
                    }
                    catch(Exception e)
                    {
                        String msg = e.getMessage();
                        MessageBox.post(desktop,
                             msg == null ? e.toString() : msg,
                             registry.getString("messageBox.TITLE"),
                             3);
                        session.setReadyStatus();
                    }
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            };

            session.queueOperation(importOperation);
        }
        /**
         * Copy the given forms to the clipboard, or paste those not yet
         * in the user's Newstuff folder into it
         * @param comps List of forms
         */
        private void copyPasteForms(IMANComponent [] comps) throws Exception
        {
            if (!copyToClipboard)
            {
                // Forms are pasted into the user's Newstuff folder only if they are not already
                // related to it, keyed by getKey.
                IMANComponentFolder folder = session.getUser().getNewStuffFolder();
                InterfaceAIFComponent targetObjs[] = {folder};
                IMANComponent items[] = folder.getRelatedComponents(folder.getDefaultPasteRelation());
                Hashtable oldStuff = new Hashtable();
                for(int ii=0; ii<items.length; ii++)
                   oldStuff.put(items[ii].getKey(), items[ii]);
                int openIdx = -1;
                for (int ii=0; ii<comps.length; ii++)
                {
                    Object obj = oldStuff.get(comps[ii].getKey());
                    if (obj == null)
                        comps[++openIdx] = comps[ii];
                }
                if (openIdx >= 0)
                {
                    IMANComponent cplist[] = new IMANComponent[openIdx+1];
                    for (int ii=0; ii<=openIdx; ii++)
                         cplist[ii] = comps[ii];

                    Registry myMenuRegistry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
                    AbstractAIFCommand command = (AbstractAIFCommand)myMenuRegistry.newInstanceForEx("pasteCommand", new Object[]{cplist, targetObjs, desktop});
                    // The modal paste runs from inside the queued import operation, so that
                    // operation is suspended for the duration of the command and resumed
                    // afterwards.
                    session.suspendOperation(importOperation);
                    command.executeModal();
                    session.resumeOperation(importOperation);
                }
            }
            else
            {
                Registry myMenuRegistry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
                AbstractAIFCommand command = (AbstractAIFCommand)myMenuRegistry.newInstanceForEx("copyCommand", new Object[]{comps});
                command.executeModal();
            }
        }

}
