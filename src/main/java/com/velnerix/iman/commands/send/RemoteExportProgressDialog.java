/*
 * Shows one shared window with a table of per-object export progress, fed by stage events.
 * fireExportProgressEvent passes a uid, a stage from Op, a percentage and a string array to the
 * table model. The REGISTER stage adds a row; later stages find the row by uid and replace its
 * status and progress, and COMPLETE or ERROR mark the row finished by setting its uid to -1. The
 * window is reached through getRemoteExportProgressDialog, which creates it on first use; closing
 * it disposes the window and clears the static reference so the next call builds a new one.
 */
package com.velnerix.iman.commands.send;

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
import javax.swing.table.AbstractTableModel;

/**
 *  <B>Description: </B><I>Displays the remote export progress.</I>
 */
public class RemoteExportProgressDialog extends JFrame
{

    //Interface to define the operations that are done during an export
    private interface Op
    {
        /**
         * Stage codes passed as the stage argument of update; REGISTER is the value 0 tested in
         * fireExportProgressEvent.
         */
        static final int REGISTER = 0;
        static final int EXPORT = 1;
        static final int TRANSFER = 2;
        static final int IMPORT = 3;
        static final int CHECKOUT = 4;
        static final int COMPLETE = 5;
        static final int ERROR = 6;
    };

    //////////////////////////////////////////////
    //  ProgressLine
    /////////////////////////////////////////////
    class ProgressLine
    {
        private String status;
        private String name;
        /**
         * Holds an Integer percentage while a stage is running, then the success or failure text
         * once the line is finished.
         */
        private Object progress = null;
        /**
         * Key used by updateLine to find this row; invalidateLine sets it to -1 so later events
         * with the old uid no longer reach it.
         */
        private int progressUID;
        private String [] finalOutput;

        public ProgressLine ( int uid, String name )
        {
            this.progressUID = uid;
            this.name = name;
        }

        /**
         * Maps a table column index to a field; any index outside NAME, STATUS and PROGRESS
         * returns null.
         */
        public Object getData ( int columnID )
        {
            switch ( columnID ) {
                case ColumnID.NAME :
                    return getName();
                case ColumnID.STATUS:
                    return getStatus();
                case ColumnID.PROGRESS:
                    return getProgress();
                default:
                    return null;
            }
        }

        public void setProgressStatus( String status, Object progValue )
        {
            this.status = status;
            this.progress = progValue;
        }

        public void setFinalOutput( String [] output )
        {
            finalOutput = output;
        }

        public String [] getFinalOutput()
        {
            return finalOutput;
        }

        public String getStatus()
        {
            return status;
        }

        public void setStatus( String status )
        {
            this.status = status ;
        }

        public String getName()
        {
            return name;
        }

        public void setName( String name )
        {
            this.name = name ;
        }

        public Object getProgress()
        {
            return progress;
        }

        public void setProgress( Object o )
        {
            this.progress = o;
        }

        public int getID()
        {
            return progressUID;
        }
        public void invalidateLine()
        {
            progressUID = -1;
        }
    }

    //End class................


    //Interface to define column ID constants.
    private interface ColumnID
    {
        /**
         * Column indices matched by ProgressLine.getData; they follow the order of colNames in the
         * table model.
         */
        static final int NAME = 0;
        static final int STATUS = 1;
        static final int PROGRESS = 2;
        static final int FINALSTATUS = 3;
        static final int END_OF_LIST = 4;
    };


    //Class RemoteExportProgressTableModel///////////////////////////////
    class RemoteExportProgressTableModel extends AbstractTableModel
    {
        //Data structure to hold all of the progress information
        private Vector dataVector = new Vector();
        
        /**
         * Initialized when the model is built, reading the outer reg field, so the dialog
         * constructor must set reg before creating the model.
         */
        final String exportStr = reg.getString("progressStat.EXPORT");

        //Table column names
        private Vector columnNames = new Vector();

        //Internal names for the table columns.
        protected String colNames[] =
        {
            "Name",
            "Status",
            "Progress"
        };

        /**
         * Rebuilds the header names, looking each up under progressTableCol.<name> and passing the
         * internal name as the second argument. getColumnCount follows the size of this list, so
         * the table shows three columns.
         */
        public void setColumnNames()
        {
            columnNames.clear();
            for (int i = 0; i < colNames.length; i++)
            {
                String localizedColName =
                    reg.getString("progressTableCol." + colNames[i],
                                    colNames[i] );
                columnNames.add( localizedColName );
            }
        }

        public RemoteExportProgressTableModel()
        {
            super();
            setColumnNames();
        }

        public int getColumnCount()
        {
            return columnNames.size();
        }

        public int getRowCount()
        {
            return dataVector.size();
        }

        public String getColumnName( int column )
        {
            return ( String )columnNames.get( column );
        }

        public Object getValueAt( int row, int column )
        {
            // Rows are kept in the order they were registered, so the row index is the index in
            // dataVector.
            ProgressLine progressLine = (ProgressLine)dataVector.get( row );
            return progressLine.getData( column );
        }

        //Updates the progress of the line with the given uid for the given stage.
        public void update( int progressUID, int stage, int percent, String [] line )
        {
            // The percentage is boxed once and shown as the progress value for the running stages.
            // COMPLETE and ERROR ignore it and show a success or failure string instead.
            Integer percentDone = new Integer( percent );
            switch ( stage)
            {
                case Op.REGISTER:
                    // Example: update(7, Op.REGISTER, 0, {"part"}) adds a row named part with uid
                    // 7; a later update(7, Op.EXPORT, 40, {}) sets its status to the export text
                    // and its progress to 40.
                    addLine( progressUID, line );
                    fireTableStructureChanged();
                    break;
                case Op.EXPORT:
                    // Running stages pass false, so the row keeps its uid and can take further
                    // updates.
                    updateLine( progressUID, exportStr, (Object)percentDone, line, false );
                    break;
                case Op.TRANSFER:
                    updateLine( progressUID, reg.getString( "progressStat.TRANSFER"), (Object)percentDone, line, false );
                    break;
                case Op.IMPORT:
                    updateLine( progressUID, reg.getString( "progressStat.IMPORT"), (Object)percentDone, line, false );
                    break;
                case Op.CHECKOUT:
                    updateLine( progressUID, reg.getString( "progressStat.CHECKOUT"), (Object)percentDone, line, false );
                    break;
                case Op.COMPLETE:
                    // Passing true invalidates the row, so a finished line is frozen against later
                    // events with the same uid.
                    updateLine( progressUID, reg.getString( "progressStat.COMPLETE"), reg.getString( "progress.Success" ), line, true );
                    break;
                case Op.ERROR:
                    updateLine( progressUID, reg.getString( "progressStat.ERROR"), reg.getString( "progress.Failure" ), line, true );
                    break;
            }
            
        }

        //Add a new line to the progress table. And make a record of the uid for subsequent updates
        public void addLine( int uid, String [] line )
        {
            ProgressLine pl;
            // The name comes from the first string. If it equals "???" ignoring case, the name of
            // the object currently being exported is taken from RemoteExportDialog, and an empty
            // array gives the registry's unknown-name text. line must not be null.
            if (( line.length > 0 ) &&
                ( line[ 0 ]).equalsIgnoreCase( "???" ))
                pl = new ProgressLine( uid, RemoteExportDialog.getCurrentExportingName() );
            else
            if ( line.length > 0 )
                 pl = new ProgressLine(uid, line[ 0 ] );
            else
                 pl = new ProgressLine( uid, reg.getString( "progress.NAME_UNKNOWN" ));
                 
            dataVector.add( pl );
            // Notifies a structure change rather than just a row insert; update then fires it a
            // second time for REGISTER.
            fireTableStructureChanged();
        }

        //Update the first line whose uid matches the given number.
        public void updateLine( int number, String status, Object percentDone, String [] line, boolean invalidate )
        {
            // Linear search from the oldest row. Only the first row with a matching uid is
            // changed, and an unknown uid changes nothing and fires no event.
            Enumeration dataList = dataVector.elements();
            while ( dataList.hasMoreElements())
            {
                ProgressLine pl = (ProgressLine)dataList.nextElement();
                if ( pl.getID() == number )
                {
                    pl.setProgressStatus( status, percentDone );
                    // An empty array leaves any earlier final output in place.
                    if ( line.length > 0 )
                         pl.setFinalOutput( line );
                    if ( invalidate )
                         pl.invalidateLine();

                    fireTableDataChanged();
                    return;
                }
            }
        }

    };

    //local variables.
    private static RemoteExportProgressDialog progressDialog = null;
    /**
     * Creates the window on the first call and packs and shows it on every call, so callers use
     * this both to obtain and to bring up the dialog.
     */
    public static RemoteExportProgressDialog getRemoteExportProgressDialog()
    {
        if ( progressDialog == null )
             progressDialog = new RemoteExportProgressDialog();
        progressDialog.pack();
        progressDialog.setVisible( true );
        return progressDialog;
    }


    protected Registry reg = null;
    protected IMANSession session = null;
    protected Frame frame = null;
    
    private JTable progressTable;
    private JScrollPane scrollPane;
    private RemoteExportProgressTableModel progressTableModel;

    private RemoteExportProgressDialog()
    {
        super();

        frame = Utilities.getCurrentFrame();
        
        reg = Registry.getRegistry( this );

        setTitle( reg.getString("REProgress.DialogTitle") );

        progressTableModel = new RemoteExportProgressTableModel();

        progressTable = new JTable( progressTableModel );
        // Keeps the visible area small, 450 by 50 pixels, so only a few rows show before
        // scrolling.
        progressTable.setPreferredScrollableViewportSize( new Dimension( 450, 50 ));
        progressTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );

        scrollPane = new JScrollPane();
        scrollPane.getViewport().setView( progressTable );
        getContentPane().add( scrollPane, BorderLayout.CENTER );
        scrollPane.setVisible(true);

        // Make the close button for the dialog
        JButton cancel =
            new JButton(reg.getString("close"));
        cancel.setToolTipText( reg.getString("REProgress.CloseTooltip") );
        cancel.setMargin(new Insets(1, 1, 1, 1));
        // Takes the first character of the mnemonic string, so that entry must not be empty.
        cancel.setMnemonic( reg.getString("close.MNEMONIC").charAt(0) );
  
        JPanel botPanel = new JPanel();
        botPanel.add( cancel );

        getContentPane().add(botPanel, BorderLayout.SOUTH);

        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Disposes through the static reference, then clears it so the next
                // getRemoteExportProgressDialog call builds a new window.
                progressDialog.dispose();
                progressDialog = null;
            }
        });
        
        addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent evt )
            {
                // JFrame's default close operation hides the window rather than disposing it,
                // so it is disposed here. Dropping the reference ensures a new window is built next time.
                RemoteExportProgressDialog.this.dispose();
                progressDialog = null;
            }
        });
    }
    
    public void fireExportProgressEvent( int progressUID, int stage, int percent, String [] line )
    {
        progressTableModel.update( progressUID, stage, percent, line );
        // Stage 0 is Op.REGISTER: after a new row is added, the view is scrolled down by the
        // table's current height to bring the newest rows into view.
        if ( stage == 0 )
        {
             scrollPane.getViewport().setViewPosition( new Point(0, progressTable.getHeight() ));
        }
    }
}
