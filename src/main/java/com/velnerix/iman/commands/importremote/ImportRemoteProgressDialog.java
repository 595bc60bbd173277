package com.velnerix.iman.commands.importremote;

import com.velnerix.iman.kernel.IMANImportExportService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * This class creates the progress dialog seen by the user.  It periodically
 * polls the import/export service for the progress of the process records
 * and displays it in the table view.
 *
 **/
public class ImportRemoteProgressDialog
    extends javax.swing.JFrame
{
    protected Registry reg = null;
    protected IMANSession session = null;
    protected Frame frame = null;  // which frame to parent dialog under
    private javax.swing.Timer  progressTimer;

    private JTable progressTable;
    private JScrollPane scrollPane;
    private ImportRemoteProgressTableModel progressTableModel;
    private ImportRemoteDialog importRemoteDialog = null;

    private String compReport = null;
    private String errReport = null;
    private final String ProgressRecordUidDelimiter = ",";

    /**
     * Builds only the table and the Close button; polling starts when run is called.
     */
    public ImportRemoteProgressDialog( IMANSession session )
    {
        this.session = session;

        // find out which would be the parent frame
        frame = Utilities.getCurrentFrame();

        // get registry
        reg = Registry.getRegistry( this );
        setTitle(reg.getString("IRProgress.DialogTitle"));


        // create column Info object
        progressTableModel = new ImportRemoteProgressTableModel();

        // create progressTable with the column info
        progressTable = new JTable(progressTableModel);
        progressTable.setPreferredScrollableViewportSize(new Dimension(450, 50));
        progressTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);


        // create scrollPane AND insert progressTable
        scrollPane = new JScrollPane();
        scrollPane.getViewport().setView(progressTable);

        // add scrollPane AND progressTable to dialog
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        scrollPane.setVisible(true);

        // instatiate required components
        JButton closeButton = new JButton(reg.getString("close"));
        closeButton.setToolTipText(reg.getString("IRProgress.CloseTooltip"));
        closeButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
        closeButton.setMnemonic((reg.getString("close.MNEMONIC")).charAt(0));
        JPanel buttonPanel = new JPanel();

        // add to dialog
        buttonPanel.add(closeButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        closeButton.addActionListener
            (
                new java.awt.event.ActionListener()
                {
                    // Stopping the timer and clearing the shared field makes the next import
                    // create a new dialog rather than post to a disposed one.
                    public void actionPerformed(ActionEvent event)
                    {
                        dispose();
                        if (progressTimer != null)
                            progressTimer.stop();
                        ImportRemoteOperation.impRemPrgDlg = null;
                    }
                }
            );

        addWindowListener
        (
	        new WindowAdapter()
	        {
	        	 // Closing through the window frame also stops polling, clears the shared
	        	 // field and disposes the frame.
	        	 public void windowClosing(WindowEvent e)
	        	 {
	        		 if (progressTimer != null)
	        			 progressTimer.stop();
	        		 ImportRemoteOperation.impRemPrgDlg = null;
	        		 dispose();
	        	 }
	        }
        );
    }

    /**
     * Polls every comma-separated record uid on each tick, so "a,b" gives two service calls per
     * tick. Polling continues until the last uid reports COMPLETE or ERROR, and the reports are
     * then handed to the import dialog.
     */
    public void run( final String progRecUid, ImportRemoteDialog importRemoteDialog )
    {
    	this.importRemoteDialog = importRemoteDialog;
    	String intervalText = reg.getString("progressData.pullingInterval");
    	int pullingInterval = (new Integer(intervalText)).intValue();
    	// The registry interval is in milliseconds and is never allowed below 1000, so a value of
    	// 500 becomes 1000.
    	if(pullingInterval < 1000)
    		pullingInterval = 1000;
    	try
    	{
    		final IMANImportExportService ieService = session.getImportExportService();
    		// javax.swing.Timer fires on the event dispatch thread, so the table and viewport
    		// updates below run on that thread.
    		progressTimer = new javax.swing.Timer(pullingInterval, new ActionListener(){
    			public void actionPerformed(ActionEvent e)
    			{
    				// get progress
    				try
    	        	{
    					String[] progRecUids = progRecUid.split( ProgressRecordUidDelimiter );
    					for( int index=0; index<progRecUids.length; index++ )
    					{
    						IMANImportExportService.ReturnedProgressData progData =
    							ieService.getProgressData( progRecUids[index] );

	    					// A record with empty user data is skipped for this tick and its row
	    					// stays unchanged.
	    					if( progData.userData.length() > 0 )
	    					{
	    						// set reports
	    						compReport = progData.compReport;
	    						// The reports are overwritten by each record that has data, so the
	    						// last such record in the list supplies what is passed on at
	    						// completion.
	    						errReport = progData.errReport;

	    						// update line
	    						String[] tempUserData = new String[1];
	    						tempUserData[0] = progData.userData;
	    						// The row id is the record's pid plus its position in the uid
	    						// list, so pid 7 at index 2 updates row 9.
	    						progressTableModel.update( progData.pid + index, progData.oper, progData.counter, tempUserData );

	    						// scroll to bottom
	    						if( progData.oper == Op.REGISTER )
	    							scrollPane.getViewport().setViewPosition(new Point(0, progressTable.getHeight()));

	    						// stop polling once the last process record has finished
	    						if( ( index == (progRecUids.length - 1) ) &&
	    							( (progData.oper == Op.COMPLETE) || ( progData.oper == Op.ERROR) ) )
	    						{
	    							// Only the last record's state ends polling; earlier records
	    							// finishing leave the timer running.
	    							progressTimer.stop();
	    							ImportRemoteProgressDialog.this.importRemoteDialog.completeBackgroundOperation( compReport, errReport );
	    						}
	    					}
    					}
	        	    }
	            	catch(Exception ex)
	            	{
	            		System.out.println(ex);
	            		progressTimer.stop();
	            		ImportRemoteProgressDialog.this.importRemoteDialog.completeBackgroundOperation( compReport, errReport );
	            	}
	    		}
	         });
    		progressTimer.start();
    	}
    	catch(Exception e)
    	{
    		// If the service cannot be obtained, no timer is created; the error is printed
    		// and the import dialog is told the operation has ended.
    		System.out.println(e);
    		importRemoteDialog.completeBackgroundOperation( compReport, errReport );
    	}
    }

    /**
    *  Fire a progress event to the progress dialog. It creates a new line
    *  for the specified process if the process id doesn't exist in the table.
    *
    *  @param progressId Process id representing this process.
    *  @param operation Operation being progressed such as EXPORT, TRANSFER,
    *                   IMPORT etc.
    *  @param counter Count of data progressed or the total files to be
    *                 transferred
    *  @param userData Any additional data to be presented in the
    *                  progress dialog
    **/
    public void fireImportProgressEvent(int progressId,
                               int operation,
                               int counter,
                               String[] userData)
    {
        // Applies the same update as a polled tick, for callers that push progress directly.
        progressTableModel.update(progressId, operation, counter, userData);
        if ( operation == Op.REGISTER )
		{
			scrollPane.getViewport().setViewPosition(new Point(0, progressTable.getHeight()));
		}
    }

    /**
    *  Inner class ProgressLine.  This class represents each process while the
    *  import progress operation is running.  Contains
    *  the current status of the process and the objects involved.
    **/
    class ProgressLine
    {
        /** Process line currently running **/
        private String status;
        private String name;
        private Object progress = null;
        private int progressUID;
        private String[] finalOutput;
        private int numberFilesToTransfer;

        /**
         * Status and progress start as null, so a new row shows only its name until an operation
         * sets them.
         */
        public ProgressLine(int progressUID, String name)
        {
            // initialize the object
            this.progressUID = progressUID;
            this.name = name;
            this.numberFilesToTransfer = 0;
        }

        public Object getData(int column)
        {
            // Column indexes follow ColumnID and must match the order of colNames in the table
            // model.
            switch(column)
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
                default:
                    return null;
            }
        }

        /**
        *  setProgressStatus - set the new status and/or counter
        *  for progress
        **/
        public void setProgressStatus(String newStatus, Object newProgress)
        {
            status = newStatus;
            progress = newProgress;
        }

        public void setFinalOutput(String[] finalOutput)
        {
            this.finalOutput = finalOutput;
        }

        public String[] getFinalOutput()
        {
            return finalOutput;
        }

        /**
        *  getStatus
        *
        **/
        public String getStatus()
        {
            return status;
        }

        /**
        *  setStatus - set the new status for progress
        **/
        public void setStatus(String newStatus)
        {
            status = newStatus;
        }

        /**
        *  getName - return the object name
        **/
        public String getName()
        {
            return name;
        }

        /**
        *  setName - set the object name
        **/
        public void setName(String newName)
        {
            name = newName;
        }

        /**
        *  getProgress - return the progress counter
        **/
        public Object getProgress()
        {
            return progress;
        }

        /**
        *  setProgress - set the progress counter
        **/
        public void setProgress(Object newProgress)
        {
            progress = newProgress;
        }

        /**
        *  getID - return the progress id
        **/
        public int getID()
        {
            return progressUID;
        }

        public void invalidateLine()
        {
        }

        public void setNumberFilesToTransfer(int numFilesToTransfer)
        {
            numberFilesToTransfer = numFilesToTransfer;
        }

    }
    //end of ProgressLine class

    /**
     * The <code>ImportRemoteProgressTableModel</code> class is a representation of the tabular
     * presentation model used to give textual feedback to the user concerning
     * the current progress of the export, transfer, and import.
     **/
    class ImportRemoteProgressTableModel
        extends AbstractTableModel
    {
    	/**
    	 * Rows are kept in arrival order and looked up by id with a linear scan. update adds a row
    	 * only when no row has that id yet.
    	 */
    	private Vector dataVector = new Vector();
        final String exportStr = reg.getString("progressStat.EXPORT");
    	private Vector columnNames = new Vector();
        protected String[] colNames = {
            "Name",
            "Status",
            "Progress"
        };

        public ImportRemoteProgressTableModel()
        {
            super();
            setColumnNames();
        }

        public void setColumnNames()
        {
            columnNames.clear();
            for (int colCtr = 0; colCtr < colNames.length; colCtr++)
            {
                String headerKey = "progressTableCol." + colNames[colCtr];
                // Header text is read from the registry key progressTableCol.<name>, passing the
                // English name as the default.
                columnNames.add(reg.getString(headerKey, colNames[colCtr]));
            }
        }

        public int getColumnCount()
        {
            return columnNames.size();
        }

        public int getRowCount()
        {
            return dataVector.size();
        }

        public String getColumnName(int columnIndex)
        {
            return (String) columnNames.get(columnIndex);
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            ProgressLine line = (ProgressLine)(dataVector.get(rowIndex));
            return line.getData(columnIndex);
        }

        /**
         * A new id gets its row first, so the updateLine calls below find it. An operation value
         * outside Op adds the row but changes nothing else.
         */
        public void update(int progressId,
                           int operation,
                           int counter,
                           String[] userData)
        {
            Integer num = new Integer(counter);
            boolean found = false;
            Enumeration ev = dataVector.elements();

            // find if the progress id exists in the dataVector
            while (ev.hasMoreElements())
            {
                ProgressLine line = (ProgressLine)ev.nextElement();
                if (line.getID() == progressId)
                {
                    found = true;
                    break;
                }
            }

            // add operation
            if (found == false)
            {
                addLine(progressId, userData);
            }

            // operate
            switch(operation)
            {
                // REGISTER clears status and progress and fires a structure change so the view
                // shows the new row.
                case Op.REGISTER:
                    updateLine(progressId, null, null, userData, false, false);
                    fireTableStructureChanged();
                    break;
                case Op.EXPORT:
                    updateLine(progressId, exportStr, num, userData, false, true);
                    break;
                case Op.TRANSFER:
                    updateLine(progressId,
                               reg.getString("progressStat.TRANSFER"),
                               num,
                               userData,
                               false,
                               false);
                    break;
                case Op.IMPORT:
                    updateLine(progressId,
                               reg.getString("progressStat.IMPORT"),
                               num,
                               userData,
                               false,
                               true);
                    break;
                // On COMPLETE or ERROR the progress column shows a success or failure text instead
                // of a count.
                case Op.COMPLETE:
                    updateLine(progressId,
                               reg.getString("progressStat.COMPLETE"),
                               reg.getString("progress.Success"),
                               userData,
                               true,
                               true);
                    break;
                case Op.ERROR:
                    updateLine(progressId,
                               reg.getString("progressStat.ERROR"),
                               reg.getString("progress.Failure"),
                               userData,
                               true,
                               true);
                    break;
                // This only stores the file count and fires no table event, so the view reflects
                // it on the next update.
                case Op.N_FILES_TO_TRANSFER:
                    setLineNumFilesToTransfer(progressId,counter);
                    break;
            }
        }

        public void addLine(int progressUID, String[] userData)
        {
            ProgressLine line = null;

            // An empty array takes the name from the registry. A "???" name is replaced by the
            // name the import dialog is currently importing.
            if (userData.length > 0)
            {
                if (userData[0].equalsIgnoreCase("???"))
                {
                    line = new ProgressLine(progressUID,ImportRemoteDialog.getCurrentImportingName());
                }
                else
                {
                    line = new ProgressLine(progressUID,userData[0]);
                }
            }
            else
            {
                line = new ProgressLine(progressUID, reg.getString("progress.NAME_UNKNOWN"));
            }

            dataVector.add(line);
            fireTableStructureChanged();
        }

        public void updateLine(int progressUID,
                               String status,
                               Object progress,
                               String[] userData,
                               boolean invalidate,
                               boolean resetFilesToTransfer)
        {
            Enumeration ev = dataVector.elements();

            while (ev.hasMoreElements())
            {
                ProgressLine line = (ProgressLine)ev.nextElement();
                if (line.getID() == progressUID)
                {
                    line.setProgressStatus( status, progress );
                    // An empty userData keeps the previous final output.
                    if (userData.length > 0)
                    {
                        line.setFinalOutput( userData );
                    }
                    if (invalidate)
                    {
                        line.invalidateLine();
                    }
                    // EXPORT, IMPORT, COMPLETE and ERROR pass true and zero the file count;
                    // REGISTER and TRANSFER keep it.
                    if(resetFilesToTransfer)
                    {
                        line.setNumberFilesToTransfer(0);
                    }
                    fireTableDataChanged();
                    break;
                }
            }
        }

        public void setLineNumFilesToTransfer(int progressUID,
                                              int counter)
        {
            Enumeration ev = dataVector.elements();
            while (ev.hasMoreElements())
            {
                ProgressLine line = (ProgressLine)ev.nextElement();
                if (line.getID() == progressUID)
                {
                    line.setNumberFilesToTransfer(counter);
                    break;
                }
            }
        }
    }
    //End of ImportRemoteProgressTableModel inner class

    /**
    *  Operation oriented interface is used to determine the status of individual
    *  ProgressLine objects
    **/
    private interface Op
    {
        /**
         * The service's progData.oper values are compared against these codes, so they must match
         * what it returns.
         */
        int REGISTER         = 0;
        int EXPORT           = 1;
        int TRANSFER         = 2;
        int IMPORT           = 3;
        int COMPLETE         = 4;
        int ERROR            = 5;
        int N_FILES_TO_TRANSFER = 6;
    }

    /**
    *  ColumnID interface is used to relate the column number with it's numeric
    *  value.
    **/
    private interface ColumnID
    {
        /**
         * NAME, STATUS and PROGRESS index the three table columns; getData returns null for any
         * other value.
         */
        int NAME = 0;
        int STATUS = 1;
        int PROGRESS = 2;
        int FINALSTATUS = 3;
        int END_OF_LIST = 4;
    }
}
