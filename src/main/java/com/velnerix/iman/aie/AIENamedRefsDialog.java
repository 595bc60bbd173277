/*
 * Shows a dialog that lists the files attached to a dataset and lets the user mark which ones to
 * export. The constructor reads labels and icons from the registry and builds the layout. It then
 * fills the table from the dataset and shows the dialog. The OK and Cancel listeners record the
 * outcome and dispose the dialog. The caller then reads isOK and getNamedRefsToExport. The inner
 * table model keeps each file and its display row at the same index. The file type shown in each
 * row comes from the dataset's ref_list and ref_names arrays, which are read before any row is
 * added.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class AIENamedRefsDialog extends AbstractAIFDialog
{
    private Frame parent = null;

    private String titleText = null;
    private String fileNameText = null;
    private String typeText = null;
    private String exportFileText = null;
    private String dummyConnectionText = null;
    private String connectionNameText = null;
    private String dummyDatasetText = null;
    private String optionallySelectText = null;
    private String clickOKToText = null;
    private String yesText = null;
    private String noText = null;
    private String okText = null;
    private String cancelText = null;
    private String warningTitle = null;
    private String noNamedRefsFoundText = null;

    private ImageIcon openConnectionIcon = null;
    private ImageIcon floppyIcon = null;

    /**
     * Dataset whose files are listed and the connection whose name heads the dialog; both are
     * given to the constructor and must be non-null, because their properties are read without
     * null checks.
     */
    private IMANComponentDataset datasetComponent = null;
    private IMANComponentConnection connectionComponent = null;
    private IMANComponentImanFile[] imanFiles = null;

    /**
     * Cached ref_list and ref_names properties and their values. They are read once in
     * loadNamedReferences and then used by getNamedRefType for every row; the two arrays are
     * paired by index.
     */
    private IMANProperty refListProp = null;
    private IMANProperty refNameProp = null;
    private IMANComponent[] refList = null;
    private String[] refNames = null;

    private String datasetName = null;

    private JTable datasetTable;
    private JScrollPane datasetScrollPane;
    private DatasetTableModel tableModel;

    /**
     * Result of the dialog: set only by the OK listener, so it stays null if the user cancels.
     */
    private IMANComponentImanFile[] namedRefsToExport = null;
    private boolean okToProceed = false;

    /**
     * Column headers indexed by the FILENAME, TYPE and EXPORT constants. They must be filled
     * before DatasetTableModel is built, because its constructor copies them.
     */
    private String[] columnDisplayNames;
    private final static int FILENAME = 0;

    private final static int TYPE = 1;
    private final static int EXPORT = 2;

    private final static int COLUMNS = 3;

    /**
     * The registry must be read first, because initializeDialog uses every label it loads;
     * initializeDialog also fills the table and shows the dialog.
     */
    public AIENamedRefsDialog( Frame parent, 
                               IMANComponentConnection connectionComponent,
                               IMANComponentDataset datasetComponent )
    {
        super( parent, true );

        this.parent = parent;
        this.datasetComponent = datasetComponent;
        this.connectionComponent = connectionComponent;

        initializeRegistryStuff();
        initializeDialog();
    }

    /**
     * Loads every label and icon from the aie registry, then builds the header array from three of
     * them in column order.
     */
    private void initializeRegistryStuff()
    {
        Registry reg = Registry.getRegistry( "com.velnerix.iman.aie.aie" );

        titleText = reg.getString( "namedRefs.TITLE" );

        fileNameText = reg.getString( "namedRefsFileName.TEXT" );
        typeText = reg.getString( "namedRefsType.TEXT" );
        exportFileText = reg.getString( "namedRefsExportFile.TEXT" );

        dummyConnectionText = reg.getString( "dummyConnection.TEXT" );
        connectionNameText = reg.getString( "connectionName.TEXT" );
        dummyDatasetText = reg.getString( "dummyDataset.TEXT" );

        optionallySelectText = reg.getString( "namedRefsOptionallySelect.TEXT" );
        clickOKToText = reg.getString( "namedRefsClickOKTo.TEXT" );

        yesText = reg.getString( "yes.TEXT" );
        noText = reg.getString( "no.TEXT" );

        okText = reg.getString( "ok.TEXT" );
        cancelText = reg.getString( "cancel.TEXT" );

        openConnectionIcon = reg.getImageIcon( "openConnection.ICON" );
        floppyIcon = reg.getImageIcon( "floppy.ICON" );

        warningTitle = reg.getString( "warning.TITLE" );

        noNamedRefsFoundText = reg.getString( "noNamedRefFound" );

        // setup the dataset table column names
        columnDisplayNames = new String[ COLUMNS ];

        columnDisplayNames[ FILENAME ] = fileNameText;
        columnDisplayNames[ TYPE ] = typeText;
        columnDisplayNames[ EXPORT ] = exportFileText;
 
    }

    /**
     * Builds the layout, fills the table through loadNamedReferences, and shows the dialog as its
     * last step.
     */
    private void initializeDialog()
    {
        setTitle( titleText );

        JPanel dialogBody = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );

        getContentPane().add( dialogBody );

        // get the dataset name
        datasetName = dummyDatasetText;

        try
        {
            // If reading object_name fails, the error is posted and the placeholder dataset name
            // set just above stays in use.
            datasetName = datasetComponent.getProperty( "object_name" );
        }
        catch ( Exception xx )
        {
            MessageBox.post( parent, xx );
        }

        // build the table of named references 
        JLabel optionallyText = new JLabel( new StringBuffer().
            append( optionallySelectText ).append( "  \"" ).
            append( datasetName ).append( "\"" ).toString() );

        JLabel clickOKText = new JLabel( clickOKToText );

        // The renderer goes only on the file name column, whose cells hold JLabels; the other two
        // columns hold plain strings.
        MyConnectionTableRenderer tcr = new MyConnectionTableRenderer();
        tableModel = new DatasetTableModel();
        datasetTable = new JTable( tableModel );
        // The viewport width of 450 equals the column widths set below (300 + 75 + 75), so with
        // auto-resize off all three columns fit without scrolling sideways.
        datasetTable.setPreferredScrollableViewportSize( new Dimension( 450, 70 ) );

        String[] choices = { yesText, noText };
        // The Export column is edited through this combo box, so a cell can only hold yesText or
        // noText, the same strings addRow puts there and the OK listener compares against.
        final JComboBox exportField = new JComboBox( choices );

        TableColumn empty = null;
        TableColumn column = datasetTable.getColumnModel().getColumn( FILENAME );
        column.setCellRenderer( tcr );
        column.setPreferredWidth( 300 );

        column = datasetTable.getColumnModel().getColumn( TYPE );
        column.setPreferredWidth( 75 );

        column = datasetTable.getColumnModel().getColumn( EXPORT );
        column.setCellEditor( new DefaultCellEditor( exportField ) );
        column.setPreferredWidth( 75 );

        // turn off column resizing
        datasetTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

        datasetScrollPane = new JScrollPane( datasetTable );
        datasetScrollPane.setMinimumSize( new Dimension( 0, 0 ) );

        JPanel scrollPane = new JPanel();
        scrollPane.setMinimumSize( new Dimension( 0, 0 ) );
        scrollPane.setLayout( new BorderLayout() );
        scrollPane.add( datasetScrollPane, BorderLayout.CENTER );

        String connectionName = dummyConnectionText;

        try
        {
            // If reading the connection name fails, the error is posted and the placeholder
            // connection name stays in use.
            connectionName = connectionComponent.getProperty( "name" );  
        }
        catch ( Exception xx )
        {
            MessageBox.post( parent, xx );
        }

        JLabel connectionLabel = new JLabel( new StringBuffer().
                                               append( connectionNameText ).
                                               append( "\"" ).
                                               append( connectionName ).
                                               append( "\"" ).toString(),
                                               openConnectionIcon, JLabel.LEFT );

        // build the buttons
        JPanel buttonPanel = new JPanel( new ButtonLayout() );

        JButton okButton = new JButton( okText );
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                // Collects the file of every row whose Export cell equals yesText, in row order,
                // and copies them into namedRefsToExport. For example, rows marked Yes, No, Yes
                // give an array of two files: those of rows 0 and 2. The cast holds because addRow
                // only accepts IMANComponentImanFile. If no row is marked Yes, the array is empty,
                // not null.
                Vector vExportFiles = new Vector();

                int rowCount = tableModel.getRowCount();
                for ( int i = 0; i < rowCount; ++i )
                {
                    String yesOrNo = tableModel.getValueAt( i, EXPORT ).toString();
                    if ( yesOrNo.equals( yesText ) )
                    {
                        // get the named reference
                        IMANComponent namedRef = tableModel.getNamedRefAt( i );
                        vExportFiles.addElement( namedRef );
                    }
                }


                int exportFileCount = vExportFiles.size();
                namedRefsToExport = new IMANComponentImanFile[ exportFileCount ];
                for ( int i = 0; i < exportFileCount; ++i )
                {
                    namedRefsToExport[ i ] = (IMANComponentImanFile)vExportFiles.elementAt( i );
                }

                okToProceed = true;
    
                disposeDialog();
            }
        } );

        JButton cancelButton = new JButton( cancelText );
        cancelButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                // Cancel leaves namedRefsToExport untouched, so the caller gets null from
                // getNamedRefsToExport.
                okToProceed = false;
                disposeDialog();
            }
        } );

        buttonPanel.add( okButton );
        buttonPanel.add( cancelButton );

        dialogBody.add( "top.bind.left", connectionLabel );
        dialogBody.add( "top.bind" , new Separator() );
        dialogBody.add( "top.nobind", optionallyText );
        dialogBody.add( "top.nobind", clickOKText );
        dialogBody.add( "top.bind" , new Separator() );
        dialogBody.add( "top.bind" , new Separator() );
        dialogBody.add( "bottom.bind.center.top", buttonPanel );
        dialogBody.add( "unbound.bind.center.top", scrollPane );

        pack();
        centerToScreen( 3.0 / 2.0, 1 );

        // Rows are added after pack. The table's viewport size is fixed at 450 by 70, so the
        // number of rows does not change the packed dialog size.
        loadNamedReferences();

        okButton.requestFocus();

        setVisible( true );  
    }

    /**
     * Fills the table and shows a wait cursor over it while the dataset is read. Every early
     * return resets the cursor first. If the file list cannot be read, or is empty, a message is
     * posted and the table stays empty.
     */
    private void loadNamedReferences()
    {
        datasetScrollPane.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

        try
        {
            imanFiles = datasetComponent.getImanFiles();       
        }
        catch ( IMANException imx )
        {
            datasetScrollPane.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            MessageBox.post( parent, imx );
            return;
        }

        if ( imanFiles == null || imanFiles.length == 0 )
        {
            datasetScrollPane.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            MessageBox.post( parent, new StringBuffer().
                                     append( noNamedRefsFoundText ).
                                     append( " \"" ).
                                     append( datasetName ).
                                     append( "\"" ).toString(),
                                     warningTitle, MessageBox.WARNING );
            return;
        }

        // The primary file decides which row starts with Export set to Yes. If finding it fails,
        // the error is posted and the value stays null, so every row starts at No.
        IMANComponentImanFile primaryNamedRef = null;

        try
        {
            IMANComponentTool application = (IMANComponentTool)datasetComponent.getReferenceProperty( "tool_used" );

            primaryNamedRef = IMANComponentEncapsulation.getAIEPrimaryFile( datasetComponent, application, 3, null );
        }
        catch ( Exception xx )
        {
            MessageBox.post( parent, xx );
        }

        // Failures here are ignored. The arrays then stay null and getNamedRefType returns an
        // empty type, so the Type column is blank but the rows are still listed. This step has to
        // run before the rows are added below.
        try
        {
            refListProp = datasetComponent.getIMANProperty( "ref_list" );
            refNameProp = datasetComponent.getIMANProperty( "ref_names" );            

            refList = refListProp.getReferenceValueArray();
            refNames = refNameProp.getStringValueArray();
        }
        catch ( IMANException imx ) {}

        for ( int i = 0; i < imanFiles.length; ++i )
        {
            // addRow skips null entries and entries whose properties cannot be read, so the table
            // can end up with fewer rows than imanFiles.
            tableModel.addRow( imanFiles[ i ], primaryNamedRef );            
        }

        datasetScrollPane.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        datasetScrollPane.validate();
        datasetScrollPane.repaint();
        datasetTable.validate();
        datasetTable.repaint();
    }

// ///////////////////////////////////////////////////////////////////// //
// public methods
// ///////////////////////////////////////////////////////////////////// //
    public IMANComponentImanFile[] getNamedRefsToExport()
    {
        return namedRefsToExport;
    }

    /**
     * True only after OK was pressed; false after Cancel or before either button is used.
     */
    public boolean isOK()
    {
        return okToProceed;
    }

// ///////////////////////////////////////////////////////////////////// //
// Inner class for creating cell renderer
// ///////////////////////////////////////////////////////////////////// //
    private class MyConnectionTableRenderer extends DefaultTableCellRenderer
    {
        /**
         * Left-aligns the rendered text and icon.
         */
        public MyConnectionTableRenderer()
        {
            super();
            setHorizontalAlignment( JLabel.LEFT );
        }

        /**
         * Copies the icon and text from the JLabel stored in the cell instead of showing the label
         * itself. It uses the table's selection colours, with white text, for selected cells.
         */
        public Component getTableCellRendererComponent( JTable table, 
                                                        Object value, 
                                                        boolean isSelected, 
                                                        boolean hasFocus, 
                                                        int row, int column)
        {
            JLabel label = (JLabel)value;

            setIcon( label.getIcon() );
            setText( label.getText() );

            if ( table.isCellSelected( row, column ) )
            {
                setBackground( table.getSelectionBackground() );
                setForeground( Color.white );
            }
            else
            {
                setBackground( table.getBackground() );
                setForeground( table.getForeground() );
            }

            return this;
        }
    }

// ///////////////////////////////////////////////////////////////////// //
// table model
// ///////////////////////////////////////////////////////////////////// //
    private class DatasetTableModel extends AbstractTableModel
    {
        /**
         * Parallel vectors: vNamedRefs[i] is the file shown in row i, and data[i] is that row's
         * Object array of COLUMNS cells. Every add and remove touches both at the same index, and
         * the row count is taken from vNamedRefs.
         */
        private Vector columnNames;
        private Vector vNamedRefs;
        private Vector data;

        public DatasetTableModel()
        {
            vNamedRefs = new Vector();
            columnNames = new Vector( COLUMNS );
            data = new Vector();

            // initialize column names
            int i = 0;
            while ( i < COLUMNS )
            {
                columnNames.addElement( columnDisplayNames[ i ] );
                ++i;
            }
        }

        public int getColumnCount() { return columnNames.size(); }
        public int getRowCount() { return vNamedRefs.size(); }
        public String getColumnName( int column ) { return (String)columnNames.elementAt( column ); }
        /**
         * Returns the stored cell, a JLabel for FILENAME and a String for TYPE and EXPORT.
         */
        public Object getValueAt( int row, int column ) { return ((Object[])data.elementAt( row ))[ column ]; }

        public IMANComponent getNamedRefAt( int row ) { return (IMANComponent)vNamedRefs.elementAt( row ); }

        /**
         * Uses row 0's value for a column's class, so the answer depends on at least one row
         * existing.
         */
        public Class getColumnClass( int column ) { return getValueAt( 0, column ).getClass(); }

        /**
         * Only the Export column can be edited; the file name and type are read-only.
         */
        public boolean isCellEditable( int row, int column ) 
        {
            if ( column == EXPORT ) return true;

            return false;
        }

        /**
         * Changes the row array in place. Writing it back with set leaves the same array in the
         * vector, and the fired event repaints the cell.
         */
        public void setValueAt( Object value, int row, int column )
        {
            Object[] rowData = (Object[])data.elementAt( row );
            rowData[ column ] = value;

            data.set( row, rowData );
            fireTableCellUpdated( row, column );      
        }

        /**
         * Removes from both vectors at the same index, keeping them aligned, then notifies the
         * table.
         */
        public void removeRow( int row )
        {
            vNamedRefs.removeElementAt( row );
            data.removeElementAt( row );          
            fireTableRowsDeleted( row, row );
        }

        public void removeRows( int[] rows )
        {
            int rowCount = rows.length;
            for ( int i = 0; i < rowCount; ++i )
            {
                removeRow( rows[ i ] );
            }
        }

        /**
         * Goes from the last row to the first, so each index passed to removeRow is still in
         * range.
         */
        public void removeAllRows()
        {
            int rowCount = getRowCount();
            // remove from the end so the remaining indices stay valid
            for ( int i = rowCount - 1; i >= 0; --i )
            {
                removeRow( i );
            }
        }

        /**
         * Builds one row: the original file name with the floppy icon, the type from the ref_names
         * array, and Export set to Yes only for the primary file. Because equals is called on
         * namedRef, a null primaryNamedRef simply gives No. The row is appended to both vectors
         * only after all cells are built.
         */
        public void addRow( IMANComponentImanFile namedRef, 
                            IMANComponentImanFile primaryNamedRef )
        {
            if ( namedRef == null ) return;

            Object[] rowData = new Object[ COLUMNS ];

            // If a property read throws, the error is posted and no row is added.
            try
            {
                rowData[ FILENAME ] = new JLabel( namedRef.getStringProperty( "original_file_name" ),
                                                   floppyIcon, JLabel.LEFT );

                rowData[ TYPE ] = getNamedRefType( namedRef );

                if ( namedRef.equals( primaryNamedRef ) )
                {
                    rowData[ EXPORT ] = yesText;
                }
                else
                {
                    rowData[ EXPORT ] = noText;
                }
            }
            catch ( IMANException imx )
            {
                MessageBox.post( parent, imx );
                return;
            }

            vNamedRefs.addElement( namedRef );
            data.addElement( rowData );

            // The new row is the last index. For example, after two rows exist, the third is
            // inserted at index 2.
            int row = vNamedRefs.size() - 1;
            fireTableRowsInserted( row, row );   
        }

        /**
         * Finds the index of namedRef in refList and returns the name at the same index in
         * refNames. It returns an empty string if either property or array is missing, if the
         * arrays differ in length, or if there is no match.
         */
        private String getNamedRefType( IMANComponent namedRef )
        {
            String namedRefType = "";

            if ( refListProp == null || refNameProp == null ) return namedRefType;

            if ( refList == null || refNames == null ) return namedRefType;

            if ( refList.length != refNames.length ) return namedRefType;

            int myrow = -1;

            for ( int i = 0; i < refList.length; ++i )
            {
                // Matching uses object identity, so only the very same object that is in refList
                // counts; an equal but distinct instance gives an empty type.
                if ( namedRef == refList[ i ] )
                {
                    myrow = i;
                    break;
                }
            }

            if ( myrow != -1 ) namedRefType = refNames[ myrow ];

            return namedRefType;
        }    
    }

}
