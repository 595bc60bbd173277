package com.velnerix.iman.commands.sync;

import com.velnerix.iman.kernel.IMANImportExportService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

/**
 *  This class provides a dialog for displaying the progress of multi-site
 *  sync operations.
 */
public class MultisiteSyncProgressDialog extends JFrame
{
    protected Registry reg = null;
    protected IMANSession session = null;
    protected Frame frame = null;
    private Timer progressTimer;
    private JTable progressTable;
    private JScrollPane scrollPane;
    private ImportRemoteProgressTableModel progressTableModel;
    private MultisiteSyncDialog msyncDlg;

    /**
     * These hold the latest reports from polling, handed to the sync dialog when a COMPLETE
     * arrives.
     */
    private String report = null;
    private String errReport = null;

    private String compName = null;
    /**
     * After this many COMPLETE or ERROR events the polling timer stops.
     */
    private int numComps = 0;
    private int compCounter = 0;

    /**
     *  Constructor.
     *  
     *  @param session - An IMANSession
     *  @param numComps - An Integer
     */
    public MultisiteSyncProgressDialog(IMANSession session, int numComps)
    {
        this.session = session;

        this.numComps = numComps;

        frame = Utilities.getCurrentFrame();
        reg = Registry.getRegistry(this);
        setTitle( reg.getString("IRProgress.DialogTitle") );

        // create pseudo table/spreadsheet for read-only data
        progressTableModel = new ImportRemoteProgressTableModel();
        progressTable = new JTable(progressTableModel);
        // The preferred viewport is 450 by 50 pixels and grows as rows are added.
        progressTable.setPreferredScrollableViewportSize(new Dimension(450, 50));
        progressTable.setAutoResizeMode (JTable.AUTO_RESIZE_ALL_COLUMNS);
        
        scrollPane = new JScrollPane();
        scrollPane.getViewport().setView(progressTable);

        // Tie into UI
        getContentPane().add( scrollPane, BorderLayout.CENTER);
        scrollPane.setVisible(true);

        // Create close button
        JButton hideButton = new JButton(reg.getString("close"));
        hideButton.setToolTipText( reg.getString("IRProgress.CloseTooltip") );
        hideButton.setMargin(new Insets(1, 1, 1, 1));
        hideButton.setMnemonic(reg.getString("close.MNEMONIC").charAt(0));

        // Create button placeholder
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(hideButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        hideButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Closing the dialog stops polling and clears the shared reference, so the
                    // next sync operation creates a new dialog rather than reusing this one.
                    dispose();
                    if (progressTimer != null) progressTimer.stop();
                    MultisiteSyncOperation.syncProgressDlg = null;
                }
            }
        );

        // Add listeners
        addWindowListener(
            new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    // JFrame's default close operation only hides the frame, so it is disposed here.
                    // Clearing the shared reference keeps a later sync from reusing this dialog.
                    dispose();
                    if (progressTimer != null) progressTimer.stop();
                    MultisiteSyncOperation.syncProgressDlg = null;
                }
            }
          );
    }

    /**
     *  This is called to start the progress dialog.
     *  
     */
    public void run(String progRecUID, MultisiteSyncDialog dlg)
    {
        msyncDlg = dlg;

        // Create timer
        int interval = 1000;
        String intervalStr = reg.getString("progressData.pullingInterval");
        // The interval is in milliseconds and read from the registry. A non-numeric value throws
        // NumberFormatException. Anything below 1000 is raised to 1000: "500" becomes 1000, while
        // "2500" stays 2500.
        interval = new Integer(intervalStr).intValue();
        // Always set to minimum 1 second
        if (interval < 1000)
        {
            interval = 1000;
        }

        try
        {
            // The service is fetched once and captured by the timer. If fetching it fails, the
            // exception is printed, no timer starts and the sync dialog is notified.
            final IMANImportExportService ieService = session.getImportExportService();
            final String progRecUid = progRecUID;
            // A Swing Timer fires on the event dispatch thread, so the table model is only updated
            // on that thread.
            progressTimer = new Timer( interval, new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        IMANImportExportService.ReturnedProgressData prd = ieService.getProgressData(progRecUid);

                        // Polls with empty userData leave the reports and the table unchanged.
                        if (prd.userData.length() > 0)
                        {
                            report = prd.compReport;
                            errReport = prd.errReport;
                           
                            // The component name travels as the first and only element, which
                            // update() and addLine() read as userData[0].
                            String[] uAry = {prd.userData};
                            progressTableModel.update(prd.pid, prd.oper, prd.counter, uAry);
                            if (prd.oper == Op.REGISTER)
                            {
                                // After a new process registers, the view scrolls to the bottom so
                                // its row is visible.
                                scrollPane.getViewport().setViewPosition(new java.awt.Point(0, progressTable.getHeight()));
                            }
                        }
                    }
                    catch (Exception ime)
                    {
                    }
                }
            } );
            progressTimer.start();
        }
        catch (Exception e)
        {
            System.out.println(e);
            msyncDlg.completeBackgroundOperation(report, e.toString());
        }


    }

    /**
     * This pushes an event straight into the table, bypassing the timer, with the same scrolling
     * behaviour as a polled REGISTER.
     */
    public void fireImportProgressEvent(int pid, int oper, int counter, String[] userData)
    {
        progressTableModel.update(pid, oper, counter, userData);
        if (oper == Op.REGISTER)
        {
            scrollPane.getViewport().setViewPosition(new java.awt.Point(0, progressTable.getHeight()));
        }
    }



    /**
     *  The dialog's data model.
     */
    class ImportRemoteProgressTableModel extends AbstractTableModel
    {
        /**
         * Each ProgressLine in this vector is one row, in the order it was added. Rows are found
         * by pid.
         */
        private Vector dataVector = new Vector();
        final String exportStr = reg.getString("progressStat.EXPORT");
        private Vector columnNames = new Vector();
        /**
         * These are the default headings, used as registry key suffixes and as fallbacks when a
         * key is missing.
         */
        protected String[] colNames = { "Name", "Status", "Progress" };

        /**
         *  Constructor.
         */
        public ImportRemoteProgressTableModel()
        {
            super();
            // Set resource bundle strings for column headings.
            setColumnNames();
        }

        /**
         * Set the column names. Retrieve name from resource bundle using the default
         * column names. If string not found in resource bundle, use default string.
         */
        public void setColumnNames()
        {
            columnNames.clear();
            for (int ii = 0; ii < colNames.length; ii++)
            {
                // For example, "Status" looks up "progressTableCol.Status" and falls back to
                // "Status".
                String nn = "progressTableCol." + colNames[ii];
                columnNames.add(reg.getString(nn, colNames[ii]));
            }
        }

        /**
         *  Get the number of columns.
         * 
         *  @return An Integer
         */
        public int getColumnCount()
        {
            return columnNames.size();
        }

        /**
         *  Get the number of rows.
         * 
         *  @return An Integer
         */
        public int getRowCount()
        {
            return dataVector.size();
        }

        /**
         *  Get the name of a column.
         * 
         *  @param column - An Integer
         * 
         *  @return A String
         */
        public String getColumnName(int column)
        {
            return (String)columnNames.get(column);
        }

        /**
         *  Get a value for a specifc cell.
         * 
         *  @param row - An Integer
         *  @param column - An Integer
         * 
         *  @return An Object
         */
        public Object getValueAt(int row, int column)
        {
            return ((ProgressLine) dataVector.get(row) ).getData(column);
        }

        /**
         *  Update the model.
         * 
         *  @param pid - An Integer
         *  @param oper - An Integer
         *  @param counter - An Integer
         *  @param userData - An Array of String
         */
        public void update(int pid, int oper, int counter, String userData[])
        {
            Integer counterObj = new Integer( counter );
            boolean foundIt = false;

            // Determine if we already have this in the list
            Enumeration ee = dataVector.elements();
            while ( ee.hasMoreElements() )
            {
                ProgressLine line = (ProgressLine)ee.nextElement();
                // Finished lines carry ID -1. A later event for a pid whose line is finished
                // therefore adds a new row.
                if ( line.getID() == pid)
                {
                    foundIt = true;
                    break;
                }
            }

            // check for a new component
            if (compName != null && !userData[0].equals(compName))
            {
                // add a new line for the new component
                addLine(pid, userData);
                compName = userData[0];
            }

            if (!foundIt)
            {
                // The row is added before the switch so that updateLine finds it.
                addLine(pid, userData);
            }

            switch (oper)
            {
                case Op.REGISTER:
                    // Initial registration of the process
                    updateLine(pid, null, null, userData, false, false);
                    fireTableStructureChanged();
                    break;

                case Op.EXPORT:
                    updateLine(pid, exportStr, counterObj, userData, false, true);
                    break;

                case Op.TRANSFER:
                    updateLine(pid, reg.getString("progressStat.TRANSFER"), counterObj, userData, false, false);
                    break;

                case Op.IMPORT:
                    updateLine(pid, reg.getString("progressStat.IMPORT"), counterObj, userData, false, true);
                    break;

                case Op.COMPLETE:
                    // COMPLETE and ERROR both count toward numComps. With numComps 3, the third
                    // such event stops the timer, whichever mix of the two it is.
                    compCounter ++;
                    if (compCounter == numComps)
                    {
                        progressTimer.stop();
                    }

                    // This marks the line finished, sets the Success text in the progress column
                    // and resets its file count.
                    updateLine( pid, reg.getString("progressStat.COMPLETE"), reg.getString("progress.Success"), userData, true, true);

                    // Post closing dlg 
                    msyncDlg.completeBackgroundOperation(report, errReport);
                    
                    break;

                case Op.ERROR:
                    compCounter ++;
                    if (compCounter == numComps)
                    {
                        progressTimer.stop();
                    }
                    // Unlike COMPLETE, an ERROR does not notify the sync dialog.
                    updateLine( pid, reg.getString("progressStat.ERROR"), reg.getString("progress.Failure"), userData, true, true);
                    break;

                case Op.N_FILES_TO_TRANSFER:
                    // This only records the file count; no status changes and no table event is
                    // fired.
                    setLineNumFilesToTransfer(pid, counter);
            }
        }

        /**
         *  Add a line to progress monitor.
         * 
         *  @param pid - An Integer
         *  @param userData - An Array of String
         */
        public void addLine(int pid, String userData[])
        {
            ProgressLine pl;

            // Empty user data gives the row the registry's NAME_UNKNOWN text as its name.
            if ( userData.length > 0 )
            {
                if ( userData[0].equalsIgnoreCase("???") )
                {
                    pl = new ProgressLine( pid, userData[0] );
                }
                else
                {
                    pl = new ProgressLine( pid, userData[0] );
                }
            }
            else
            {
                pl = new ProgressLine( pid, reg.getString("progress.NAME_UNKNOWN") );
            }
            dataVector.add(pl);

            // A structure change is fired on every new row so that the JTable picks up the new row
            // count.
            fireTableStructureChanged();
        }

        /**
         *  Update a line.
         * 
         *  @param pid - An Integer
         *  @param status - A String
         *  @param progress - An Object
         *  @param userData - An Array of String
         *  @param finished - Whether the line is finished
         *  @param clear - Whether to reset the file count
         */
        public void updateLine(int pid, String status, Object progress, String userData[], boolean finished, boolean clear)
        {
            Enumeration ee = dataVector.elements();
            while ( ee.hasMoreElements() )
            {
                ProgressLine line = (ProgressLine) ee.nextElement();
                if ( line.getID() == pid)
                {
                    line.setProgressStatus(status, progress);
                    // Empty user data keeps the line's previous final output.
                    if (userData.length > 0)
                    {
                        line.setFinalOutput(userData);
                    }
                    if (finished)
                    {
                        // Once finished, the line no longer matches its pid in any later lookup.
                        line.invalidateLine(); // FINISHED
                    }
                    if (clear)
                    {
                        // Reset the number of files to transfer
                        line.setNumberFilesToTransfer(0);
                    }
                    fireTableDataChanged();
                    break;
                }
            }
        }


        /**
         *  Set number of files to expect (so that we can count).
         * 
         *  @param pid - An Integer
         *  @param numFiles - An Integer
         */
        public void setLineNumFilesToTransfer(int pid, int numFiles)
        {
            Enumeration ee = dataVector.elements();
            while ( ee.hasMoreElements() )
            {
                ProgressLine line = (ProgressLine) ee.nextElement();
                if ( line.getID() == pid)
                {
                    line.setNumberFilesToTransfer(numFiles);
                    break;
                }
            }
        }
    }

    // Convenience enum
    private interface ColumnID
    {
         /**
          * These are the column indexes used by getData. The model reports only three columns, so
          * FINALSTATUS is never requested by the table.
          */
         public static final int NAME        = 0;
         public static final int STATUS      = 1;
         public static final int PROGRESS    = 2;
         public static final int FINALSTATUS = 3;
         // End marker
         public static final int END_OF_LIST = 4;
    }

    // Convenience enum
    private interface Op
    {
         /**
          * These values must match the oper codes in the progress data polled from the service.
          */
         public static final int REGISTER            = 0;
         public static final int EXPORT              = 1;
         public static final int TRANSFER            = 2;
         public static final int IMPORT              = 3;
         public static final int COMPLETE            = 4;
         public static final int ERROR               = 5;
         public static final int N_FILES_TO_TRANSFER = 6;
    }

    // Helper class
    class ProgressLine
    {
         private String status;
         private String name;
         private Object progress = null;
         private int progressUID;
         private String[] finalOutput;
         private int numberFilesToTransfer;

         public ProgressLine(int id, String name)
         {
             progressUID = id;
             this.name = name;
             numberFilesToTransfer = 0;
         }

         public Object getData(int column)
         {
             switch (column)
             {
                 case ColumnID.NAME:
                     return getName();

                 case ColumnID.STATUS:
                     return getStatus();

                 case ColumnID.PROGRESS:
                     if (numberFilesToTransfer > 0)
                     {
                         return getProgress();
                     }
                     else
                     {
                         return getProgress();
                     }
             }
             // Any column other than NAME, STATUS or PROGRESS gives null.
             return null;
         }

         public void setProgressStatus(String status, Object progress)
         {
             this.status = status;
             this.progress = progress;
         }

         public void setFinalOutput(String[] output)
         {
             finalOutput = output;
         }

         public String[] getFinalOutput()
         {
             return finalOutput;
         }

         /**
          * @return Returns the status.
          */
          public String getStatus()
          {
              return status;
          }

          /**
          * @param status The status to set.
          */
          public void setStatus(String status)
          {
              this.status = status;
          }

          /**
          * @return Returns the name.
          */
          public String getName()
          {
              return name;
          }

          /**
          * @param name The name to set.
          */
          public void setName(String name)
          {
              this.name = name;
          }

          /**
          * @return Returns the progress.
          */
          public Object getProgress()
          {
              return progress;
          }

          /**
          * @param progress The progress to set.
          */
          public void setProgress(Object progress)
          {
              this.progress = progress;
          }

          /**
          * @return Returns the ID.
          */
          public int getID()
          {
              return progressUID;
          }

          /**
          * Marks the line as finished.
          */
          public void invalidateLine()
          {
              // IDs of -1 never match a pid, so later updates and file counts pass this line by.
              progressUID = -1;
          }

          public void setNumberFilesToTransfer(int ii)
          {
              numberFilesToTransfer = ii;
          }
    }    
}
