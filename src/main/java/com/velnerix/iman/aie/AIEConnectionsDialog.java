package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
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
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * DirOps Connections is the dialog presented which allows users to manage connections.
 * It allows the user to create, delete, opened a connection's log, export, or import
 * based on selected created or failed connections.
 *
 */
public class AIEConnectionsDialog extends AbstractAIFDialog {

    private String titleText = null;

    private String exportToolTipText = null;
    private String importToolTipText = null;
    private String deleteToolTipText = null;
    private String reportToolTipText = null;
    private String createToolTipText = null;
    private String refreshToolTipText = null;
    private String resendToolTipText = null;

    private String connectionNameText = null;
    private String typeText = null;
    private String exportOnlyText = null;
    private String exportDirectoryText = null;

    private String yesText = null;
    private String noText = null;
    private String closeText = null;

    private String mustSelectAFailedConnectionMessage = null;
    private String mustSelectAnActiveConnectionMessage = null;
    private String mustSelectAConnectionMessage = null;
    private String mustSelectAPersistentConnMessage = null;
    private String confirmDeleteTitle = null;
    private String confirmDeleteMessage = null;
    private String confirmDeleteAfterIncompleteImportMessage = null;

    private String activeText = null;
    private String failedText = null;
    private String persistentText = null;
    private String noExportImportText = null;
    private String importOnlyText = null;

    private DefaultTableColumnModel tcm;

    private ImageIcon openConnectionIcon = null;
    private ImageIcon exportConnectionIcon = null;
    private ImageIcon importConnectionIcon = null;
    private ImageIcon deleteConnectionIcon = null;
    private ImageIcon generateReportIcon = null;
    private ImageIcon createConnectionIcon = null;
    private ImageIcon refreshConnectionIcon = null;
    private ImageIcon resendConnectionIcon = null;

    private String informationTitle = null;
    private Frame parent = null;
    private Registry appReg = null;
    private String operation = null;

    private IMANComponentConnection[] connections = null;
    private AIFComponentContext[] targets = null;
    private IMANSession session = null;
    /**
     * This field is static, so it is shared by every instance of this dialog. Each constructor
     * resets it to its own connection count, and the create and delete handlers adjust it.
     */
    private static int numConnections = 0;

    private int exportRule = 0;

    private JComboBox exportOnlyCombo;

    private JTable connectionTable;
    private JScrollPane connectionScrollPane;
    private ConnectionTableModel tableModel;

    private JButton createButton;
    private JButton exportButton;
    private JButton importButton;
    private JButton deleteButton;
    private JButton reportButton;
    private JButton refreshButton;
    private JButton resendButton;
    /**
     * An array of the display names of the columns
     */
    private String columnDisplayNames[];

    // constants representing the columns in the connection table
    private static final int NAME = 0;
    private static final int TYPE = 1;
    private static final int EXPORT = 2;
    private static final int DIRECTORY = 3;

    private static final int COLUMNS = 4;
    /**
     * The ascending sort Icon for table columns
     */
    private ImageIcon ascendingIcon;
    /**
     * The descending sort Icon for table columns
     */
    private ImageIcon descendingIcon;

    /**
     * Creates a IMANAIE dialog with the given parameters
     *
     * @param parent The Frame which will is the parent window
     * @param session The session object
     * @param connections The connections to display in this dialog
     * @param targets The targets the user was working with on display this dialog
     */
    public AIEConnectionsDialog(Frame parent, IMANSession session, IMANComponentConnection[] connections, AIFComponentContext[] targets) {
        super(parent, true);
        this.parent = parent;
        this.session = session;
        this.appReg = Registry.getRegistry(this);
        // Registry strings and icons must be read before initializeDialog, because the table model
        // copies columnDisplayNames and the rows use the icons and labels.
        initializeRegistryStuff();

        // Use the connections passed into this dialog to create the dialog
        numConnections = connections.length;
        this.connections = connections;
        this.targets = targets;

        // initializeDialog ends by showing the dialog.
        initializeDialog();
    }
    /**
     * Creates a IMANAIE dialog with the given parameters
     *
     * @param parent The Frame which will is the parent window
     * @param session The session object
     * @param targets The targets the user was working with on display this dialog
     */
    public AIEConnectionsDialog(Frame parent, IMANSession session, AIFComponentContext[] targets, String operation) {
        super(parent, true);
        this.parent = parent;
        this.operation = operation;
        this.session = session;
        this.targets = targets;
        this.appReg = Registry.getRegistry(this);
        initializeRegistryStuff();

        // The connections have not been set so we need to get all connections for this user
        try {
            IMANComponentConnection[] aieConn = null;
            // Encapsulation connections are fetched only when isEMInstalled reports true, while
            // persistent connections are always fetched. In the list, encapsulations come first
            // and persistent connections follow.
            boolean isEMInstalled = IMANComponentEncapsulation.isEMInstalled(this.session);
            if (isEMInstalled)
                aieConn = IMANComponentConnection.getAllUserConnections(this.session, "AIEEncapsulation");
            IMANComponentConnection[] persistent = IMANComponentConnection.getAllUserConnections(this.session, "AIEPersistentConnection");

            ArrayList list = new ArrayList();
            if (aieConn != null)
            {
                for (int i = 0, length = aieConn.length; i < length; i++)
                {
                  list.add(aieConn[i]);
                }
            }
            if (persistent != null)
            {
                for (IMANComponentConnection connection : persistent) {
                    list.add(connection);
                }
            }
            // create a final array from the array list.
            this.connections =  (IMANComponentConnection[]) (list.toArray(new IMANComponentConnection[] {}));
            numConnections = this.connections.length;

        } catch (Exception e) {
            // The error is posted and the dialog is still built.
            MessageBox.post(e);
        }
        initializeDialog();
    }

    /**
     * This method gets the information from the registry
     */
    private void initializeRegistryStuff() {
        titleText = appReg.getString("connections.TITLE");

        exportToolTipText = appReg.getString("connectionsExportToolTip.TEXT");
        importToolTipText = appReg.getString("connectionsImportToolTip.TEXT");
        refreshToolTipText = appReg.getString("connectionsRefreshToolTip.TEXT");
        resendToolTipText = appReg.getString("connectionsResendToolTip.TEXT");
        deleteToolTipText = appReg.getString("connectionsDeleteToolTip.TEXT");
        reportToolTipText = appReg.getString("connectionsReportToolTip.TEXT");
        createToolTipText = appReg.getString("connectionsCreateToolTip.TEXT");

        connectionNameText = appReg.getString("connectionsConnectionName.TEXT");
        typeText = appReg.getString("connectionsType.TEXT");
        exportOnlyText = appReg.getString("connectionsExportOnly.TEXT");
        exportDirectoryText = appReg.getString("connectionsExportDirectory.TEXT");
        noExportImportText = appReg.getString("connectionsNoExportImport.TEXT");
        importOnlyText = appReg.getString("connectionsImportOnly.TEXT");

        yesText = appReg.getString("yes.TEXT");
        noText = appReg.getString("no.TEXT");

        activeText = appReg.getString("active.TEXT");
        failedText = appReg.getString("failed.TEXT");
        persistentText = appReg.getString("persistent.TEXT");

        closeText = appReg.getString("close.TEXT");

        openConnectionIcon = appReg.getImageIcon("openConnection.ICON");
        exportConnectionIcon = appReg.getImageIcon("exportConnection.ICON");
        importConnectionIcon = appReg.getImageIcon("importConnection.ICON");
        deleteConnectionIcon = appReg.getImageIcon("deleteConnection.ICON");
        generateReportIcon = appReg.getImageIcon("generateReport.ICON");
        createConnectionIcon = appReg.getImageIcon("createConnection.ICON");
        refreshConnectionIcon = appReg.getImageIcon("refreshConnection.ICON");
        resendConnectionIcon = appReg.getImageIcon("resendConnection.ICON");

        mustSelectAFailedConnectionMessage = appReg.getString("mustSelectAFailedConnection.MESSAGE");
        mustSelectAnActiveConnectionMessage = appReg.getString("mustSelectAnActiveConnection.MESSAGE");
        mustSelectAConnectionMessage = appReg.getString("mustSelectAConnection.MESSAGE");
        mustSelectAPersistentConnMessage = appReg.getString("mustSelectAPersistentConn.MESSAGE");
        confirmDeleteTitle = appReg.getString("confirmDelete.TITLE");
        confirmDeleteMessage = appReg.getString("confirmDelete.MESSAGE");
        confirmDeleteAfterIncompleteImportMessage = appReg.getString("confirmDeleteAfterIncompleteImport.MESSAGE");

        informationTitle = appReg.getString("information.TITLE");

        columnDisplayNames = new String[COLUMNS];
        columnDisplayNames[NAME] = connectionNameText;
        columnDisplayNames[TYPE] = typeText;
        columnDisplayNames[EXPORT] = exportOnlyText;
        columnDisplayNames[DIRECTORY] = exportDirectoryText;

        ascendingIcon = appReg.getImageIcon("ascending.ICON", 12, 7);
        descendingIcon = appReg.getImageIcon("descending.ICON", 12, 7);
    }

    /**
     * Initialize the dialog so it can be displayed
     *
     *
     */
    private void initializeDialog() {
        setTitle(titleText);

        // Create a panel that uses BorderLayout.
        JPanel mainPanel = new JPanel(new BorderLayout());
        getContentPane().add(mainPanel);

        // The MyConnectionTableRenderer is used to make this label look like a JLabel but in
        // reality its is a table looking good.
        MyConnectionTableRenderer connectionTableRenderer = new MyConnectionTableRenderer();

        // creation of the table
        tableModel = new ConnectionTableModel();
        connectionTable = new JTable(tableModel);
        tcm = (DefaultTableColumnModel) connectionTable.getColumnModel();
        // The viewport width of 575 equals the sum of the preferred column widths, 150 + 75 + 150
        // + 200. With AUTO_RESIZE_OFF the columns keep those widths.
        connectionTable.setPreferredScrollableViewportSize(new Dimension(575, 100));

        exportOnlyCombo = new JComboBox();

        TableColumn column = null;
        column = connectionTable.getColumnModel().getColumn(NAME);
        column.setPreferredWidth(150);
        column.setCellRenderer(connectionTableRenderer);

        column = connectionTable.getColumnModel().getColumn(TYPE);
        column.setPreferredWidth(75);

        column = connectionTable.getColumnModel().getColumn(EXPORT);
        column.setPreferredWidth(150);
        // The combo's items are filled per row in isCellEditable, not here.
        column.setCellEditor(new DefaultCellEditor(exportOnlyCombo));

        column = connectionTable.getColumnModel().getColumn(DIRECTORY);
        column.setPreferredWidth(200);

        addMouseListenerToConnectionTableHeader();

        connectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        connectionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        //Create the scroll pane and add the table to it.
        connectionScrollPane = new JScrollPane(connectionTable);
        connectionScrollPane.setMinimumSize(new Dimension(0, 0));

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(connectionScrollPane, "Center");

	    JPanel buttonPanel = new JPanel(new HorizontalLayout());

        // add all the buttons to the panel
        createButton = new JButton(createConnectionIcon);
        createButton.setMargin(new Insets(0,0,0,0));
        createButton.setToolTipText(createToolTipText);
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // run off the event dispatch thread
                Thread t = new Thread() {
                    public void run() {
                        IMANComponentConnection connection = null;

                        // show the connection dialog.
                        connection = AIECommon.displayCreateConnDialog(parent, session);

                        // if the user presses cancel, then the connection stays null
                        if (connection != null) {
                            // Add this new row to the table.
                            numConnections++;
                            // numConnections was incremented just before this call, so
                            // validateAction enables the row actions as soon as the first row is
                            // added. The new row is appended last and selected at index
                            // numConnections - 1, which relies on numConnections matching the row
                            // count.
                            AIEConnectionsDialog.this.validateAction();
                            tableModel.addRow(connection);
                            tableModel.fireTableDataChanged();
                            connectionTable.changeSelection(numConnections - 1, connectionTable.getSelectedColumn(), false, false);
                        }
                    }
                };
                t.start();
            }
        });

        exportButton = new JButton(exportConnectionIcon);
        exportButton.setMargin(new Insets(0,0,0,0));
        exportButton.setToolTipText(exportToolTipText);
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            	// run off the event dispatch thread
            	Thread t = new Thread() {
	                public void run() {

	                    // The connection to export
	                    IMANComponentConnection connection = null;

	                    int row = connectionTable.getSelectedRow();

	                    if (row != -1) {
	                        // A row shown as failed cannot be exported. With no selection, row 0
	                        // is used without this check.
	                        if (((String)tableModel.getValueAt(row, TYPE)).equals(failedText)) {
	                            MessageBox.post(parent,  mustSelectAnActiveConnectionMessage, informationTitle, MessageBox.INFORMATION);
	                            return;
	                        }
	                        connection = tableModel.getConnectionAt(row);
	                    } else {
	                        connection = tableModel.getConnectionAt(0);
	                    }

	                    try {
	                        AIECommon.displayExportDialog(parent, session, targets, connection);
	                    } catch (Exception ex) {
	                        MessageBox.post(parent, ex.toString(), titleText, MessageBox.ERROR);
	                        return;
	                    }

	                }
            	};
            	t.start();
            }
        });

        importButton = new JButton(importConnectionIcon);
        importButton.setMargin(new Insets(0,0,0,0));
        importButton.setToolTipText(importToolTipText);
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// run off the event dispatch thread
            	Thread t = new Thread() {
	                public void run() {

	                    // The connection to import
	                    IMANComponentConnection connection = null;

	                    int row = connectionTable.getSelectedRow();

	                    if (row != -1) {
	                    	// The selected row's export only choice is stored on its connection
	                    	// before the import dialog opens, so the import uses the value shown
	                    	// in the table.
	                    	tableModel.setExportOnly(row);
	                        connection = tableModel.getConnectionAt(row);
	                    } else {
	                        connection = tableModel.getConnectionAt(0);
	                    }

	                    try {
	                        AIECommon.displayImportDialog(parent, session, targets, connection);
	                    } catch (Exception ex) {
	                        MessageBox.post(parent, ex.toString(), titleText, MessageBox.ERROR);
	                        return;
	                    }

	                }
	            };
	            t.start();
            }
        });

        deleteButton = new JButton(deleteConnectionIcon);
        deleteButton.setMargin(new Insets(0,0,0,0));
        deleteButton.setToolTipText(deleteToolTipText);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            	// run off the event dispatch thread
            	Thread t = new Thread() {
	                public void run() {

	                	// if there is only one row in the table
	                	// and the user presses the delete button then we should delete that
	                	// one row by default.
	                	int row = 0;
	                	// With exactly one row, that row is used even when nothing is selected.
	                	if (connectionTable.getRowCount() == 1) {
	                		row = 0;
	                	} else {
	                		row = connectionTable.getSelectedRow();
	                	}

	                    // Only rows shown as active are refused, along with no selection when
	                    // several rows exist. Failed and persistent connections pass.
	                    if (row == -1 || ((String)tableModel.getValueAt(row, TYPE)).equals(activeText)) {
	                        MessageBox.post(parent, mustSelectAFailedConnectionMessage, informationTitle, MessageBox.INFORMATION);
	                        return;
	                    }

	                    String msg = ((JLabel)tableModel.getValueAt(row, NAME)).getText() + "\n" + confirmDeleteMessage;
	                    int response = ConfirmationDialog.post(((JFrame)parent), confirmDeleteTitle, msg);

	                    // user pressed "No"
	                    if (response == ConfirmationDialog.NO) {
	                        return;
	                    }

	                    // This is the connection to delete
	                    IMANComponentConnection connection = tableModel.getConnectionAt(row);
	                    try {
	                        // If preDelete returns false, a second confirmation is shown, and only
	                        // a response of YES from it goes on to delete the connection.
	                        boolean canDelete = AIECommon.preDelete(connection, parent);
	                        if (!canDelete) {
	                            msg = confirmDeleteAfterIncompleteImportMessage;
	                            response = ConfirmationDialog.post(((JFrame)parent), confirmDeleteTitle, msg);

	                            if (response == ConfirmationDialog.YES)
	                                canDelete = true;
	                        }

	                        if (canDelete) {
	                            // The connection is deleted before its row is removed, so if the
	                            // delete throws, the row and its cached value stay in place.
	                            connection.delete();
	                            tableModel.removeRow(row);
	                            // vConnection, vData and alExportOld are parallel lists indexed by
	                            // row, so the cached export only value must be removed at the same
	                            // index as the row.
	                            tableModel.alExportOld.remove(row);
	                            // Decremented before validateAction so that the row actions are
	                            // disabled when the last row goes.
	                            numConnections--;
	                            AIEConnectionsDialog.this.validateAction();
	                        }
	                    } catch (Exception ex) {
	                        MessageBox.post(parent, ex.toString(), titleText, MessageBox.ERROR);
	                        return;
	                    }

	                }
	            };
	            t.start();
            }
        });

        reportButton = new JButton(generateReportIcon);
        reportButton.setMargin(new Insets(0,0,0,0));
        reportButton.setToolTipText(reportToolTipText);
        reportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            	// Unlike the other handlers, the report runs on the event dispatch thread. With
            	// one row, that row is reported even when nothing is selected.
            	int row = 0;
            	if (connectionTable.getRowCount() == 1) {
            		row = 0;
            	} else {
            		row = connectionTable.getSelectedRow();
            	}

                if (row == -1) {
                    MessageBox.post(parent, mustSelectAConnectionMessage, informationTitle, MessageBox.INFORMATION);
                    return;
                }

                IMANComponentConnection connection = tableModel.getConnectionAt(row);
                try {
                    AIECommon.displayConnectionLog(connection, parent, appReg);
                } catch (Exception ex) {
                    MessageBox.post(parent, ex.toString(), titleText, MessageBox.ERROR);
                    return;
                }
            }
        });

        refreshButton = new JButton(refreshConnectionIcon);
        refreshButton.setMargin(new Insets(0,0,0,0));
        refreshButton.setToolTipText(refreshToolTipText);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            	// run off the event dispatch thread
            	Thread t = new Thread() {
	                public void run() {

	                    // The connection to refresh
	                    IMANComponentConnection connection = null;

	                    int row = connectionTable.getSelectedRow();

	                    // With no selection, row 0 is used, and the type check below applies to
	                    // it.
	                    if (row != -1) {
	                        connection = tableModel.getConnectionAt(row);
	                    } else {
	                        connection = tableModel.getConnectionAt(0);
	                    }

	                    // only persistent connections can be refreshed
	                    if (connection.getType().equalsIgnoreCase("AIEEncapsulation")) {
	                    	String msg = mustSelectAPersistentConnMessage;
	                         MessageBox.post(parent, msg, informationTitle, MessageBox.INFORMATION);
	                         return;
	                    }

	                    String title = appReg.getString("confirmExportWithRefresh.TITLE");
	                    String msg = appReg.getString("confirmExportWithRefresh.TEXT");
	                    int response = ConfirmationDialog.post(((JFrame)parent), title, msg);

	                    // user pressed "No"
	                    if (response == ConfirmationDialog.NO) {
	                        return;
	                    }

	                    try {
	                    	// Refresh passes export rule 2 to performUpdate and resend passes 1.
	                    	// exportRule is a field shared by both handlers and is set just before
	                    	// each call.
	                    	exportRule = 2;
	                        AIECommon.performUpdate(parent, session, connection, exportRule);
	                    } catch (Exception ex) {
	                        MessageBox.post(parent, ex.toString(), titleText, MessageBox.ERROR);
	                        return;
	                    }

	                }
            	};
            	t.start();
            }
        });

        resendButton = new JButton(resendConnectionIcon);
        resendButton.setMargin(new Insets(0,0,0,0));
        resendButton.setToolTipText(resendToolTipText);
        resendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                // run off the event dispatch thread
                Thread t = new Thread() {
                    public void run() {

                        // The connection to resend
                        IMANComponentConnection connection = null;

                        int row = connectionTable.getSelectedRow();

                        if (row != -1) {
                            connection = tableModel.getConnectionAt(row);
                        } else {
                            connection = tableModel.getConnectionAt(0);
                        }

                        // only persistent connections can be resent
                        if (connection.getType().equalsIgnoreCase("AIEEncapsulation")) {
                            String msg = mustSelectAPersistentConnMessage;
                            MessageBox.post(parent, msg, informationTitle, MessageBox.INFORMATION);
                            return;
                        }

                        String title = appReg.getString("confirmExportWithResend.TITLE");
                        String msg = appReg.getString("confirmExportWithResend.TEXT");
                        int response = ConfirmationDialog.post(((JFrame)parent), title, msg);

                        // user pressed "No"
                        if (response == ConfirmationDialog.NO) {
                            return;
                        }

                        // Resend uses export rule 1, unlike refresh, which uses 2.
                        exportRule = 1;
                        try {
                            AIECommon.performUpdate(parent, session, connection, exportRule);
                        } catch (Exception ex) {
                            MessageBox.post(parent, ex.toString(), titleText, MessageBox.ERROR);
                            return;
                        }

                    }
                };
                t.start();
            }
        });

        buttonPanel.add("left", createButton);
        buttonPanel.add("left", exportButton);
        buttonPanel.add("left", importButton);
        buttonPanel.add("left", resendButton);
        buttonPanel.add("right", reportButton);
        buttonPanel.add("right", deleteButton);
        buttonPanel.add("right", refreshButton);

        JLabel headerLabel = new JLabel(" ", openConnectionIcon, JLabel.LEFT);

        JPanel closePanel = new JPanel(new ButtonLayout());
        JButton close = new JButton(closeText);
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // store any changed export only values on the connections
                int rows = tableModel.getRowCount();
                // setValueAt only updates the model, so every row's choice is written here before
                // the dialog is disposed.
                for (int i = 0; i < rows; i++)
                   tableModel.setExportOnly(i);
                AIEConnectionsDialog.this.setVisible(false);
                AIEConnectionsDialog.this.dispose();
            }
        });
        closePanel.add(close);

        /////////////////////////////////////
        JPanel northPanel = new JPanel(new VerticalLayout(2,2,2,2,5));
        northPanel.add( "top.bind.center", headerLabel);
        northPanel.add( "top.bind.center", new Separator());

        mainPanel.add(northPanel, "North");

        mainPanel.add(tablePanel, "Center");

        ////////////////////////////////////////
        JPanel southPanel = new JPanel(new VerticalLayout(2,2,2,2,5));
        southPanel.add( "top.bind.center", new Separator());
        southPanel.add( "top.bind.center", buttonPanel);
        southPanel.add( "top.bind.center", new Separator());
        southPanel.add( "top.bind.center", closePanel);

        mainPanel.add(southPanel, "South");

        pack();

        centerToScreen( 1.5d, 1d );

        // This loads in the connections
        loadConnections();

        // This makes sure that all the actions that are allowed are enabled
        AIEConnectionsDialog.this.validateAction();

        // Rows are loaded and the buttons set before the dialog is shown, so the first view
        // already reflects the enabled actions.
        setVisible(true);

    }

    /**
     * This makes buttons clickable in the connection table header. Since the
     * default behavior of table header is reorder columns, we have to add a mouse listener to
     * handle sorting when the button area is clicked.
     */
    private void addMouseListenerToConnectionTableHeader() {
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The modifiers must equal BUTTON1_MASK exactly, so a left click with Shift or
                // Ctrl held does not sort.
                int modifiers = e.getModifiers();
                int viewColumn = connectionTable.columnAtPoint(e.getPoint());

                // sort only on a single left click on a column
                if ((modifiers == MouseEvent.BUTTON1_MASK) && e.getClickCount() == 1) {
                    if (viewColumn != -1) {
                        sortOnColumn(viewColumn);
                    }
                }
            }
        };

        connectionTable.getTableHeader().addMouseListener(listMouseListener);
    }
    /**
     * This sorts the table when a column header of the table is clicked. It sets the button of
     * that column to the ascending sort icon if the column is not already sorted and sets the
     * remaining column buttons to null. If the column clicked already has a ascending sort icon,
     * it sets the column to a descending sort icon.
     *
     * @param viewColumn int the column that was clicked
     */
    public void sortOnColumn(int viewColumn) {
        int columnToSort = viewColumn;
        boolean ascending = true;

        // we must have some rows to sort
        // compare this with the column count
        if (connectionTable.getRowCount() < 0)
            return;
        if (columnToSort > connectionTable.getColumnCount())
            return;

        // do the sort only if the column number is correct
        if (columnToSort >= 0) {
            Object columnHeader = null;
            try {
                columnHeader = tcm.getColumn(columnToSort).getHeaderValue();
            } catch (Exception e) {
            }

            if (columnHeader != null) {
                if (columnHeader instanceof JButton) {
                    // The icon is compared by identity with ascendingIcon. A column already
                    // showing it is sorted descending; any other header, with no icon, the
                    // descending icon or not yet a button, sorts ascending.
                    if (((JButton) columnHeader).getIcon() == ascendingIcon)
                        ascending = false;
                }
            }

            // The view index is mapped to the model index because headers can be dragged to
            // reorder columns; the icon loop below works in view indexes.
            tableModel.sortColumn(connectionTable.convertColumnIndexToModel(columnToSort), ascending);
            int columns = connectionTable.getColumnCount();

            // After the first sort every header is a JButton. The clicked column gets the
            // ascending or descending icon and all other columns lose theirs.
            for (int i = 0; i < columns; i++) {
                try {
                    columnHeader = tcm.getColumn(i).getHeaderValue();

                    // each column should have a button as a header only
                    // the first time we click on the column header.
                    if (!(columnHeader instanceof JButton))
                        setColumnRenderer(tcm.getColumn(i));

                    // Read again because setColumnRenderer may have just replaced the header value
                    // with a JButton.
                    columnHeader = tcm.getColumn(i).getHeaderValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (columnHeader != null) {
                    if (columnHeader instanceof JButton) {
                        JButton sort_image_button = (JButton) columnHeader;
                        if (i == viewColumn)
                            sort_image_button.setIcon(ascending ? ascendingIcon : descendingIcon);
                        else
                            sort_image_button.setIcon(null);
                    }
                }
            }

            connectionTable.getTableHeader().revalidate();
            connectionTable.getTableHeader().repaint();
        }
    }

    /**
     * Replaces the header of the given column with a JButton, rendered as is, so that
     * a sort icon can be shown in it.
     *
     * @param column The TableColumn which needs to have the header value reset
     *
     */
    protected void setColumnRenderer(TableColumn column) {
        // The header value itself is returned as the rendering component, so this renderer needs a
        // JComponent as the header value; setColumnRenderer installs both together.
        TableCellRenderer renderer = new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                return (JComponent) value;
            }
        };
        JButton columnHeaderButton = new JButton(column.getHeaderValue().toString());
        columnHeaderButton.setMargin(new Insets(0, 0, 0, 0));
        // The header text sits to the left of the sort icon.
        columnHeaderButton.setHorizontalTextPosition(JButton.LEFT);

        column.setHeaderRenderer(renderer);
        column.setHeaderValue(columnHeaderButton);
    }

    /**
     * Load the connections into the table
     */
    private void loadConnections() {
        // show a watch cursor while the load process is occurring just to let the user know that something
        // is happening
        connectionScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // get rid of the watch cursor
        connectionScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        connectionScrollPane.validate();
        connectionScrollPane.repaint();

        // load the connections
        int i = 0;
        while (i < connections.length) {
            tableModel.addRow(connections[i++]);
        }
        tableModel.fireTableDataChanged();

        connectionTable.validate();
        connectionTable.repaint();
    }

    /**
     * Validate whether certain actions can be taken based on the number of connections and
     * where the operation came from.
     */
    private void validateAction() {
        if (numConnections > 0) {

            // A null operation enables every action. "import" allows only import and report, and
            // "export" only create, export and report, and each of these also replaces the title.
            // Any other operation value leaves the buttons and title as they were.
            if (operation == null) {
                createButton.setEnabled(true);
                exportButton.setEnabled(true);
                importButton.setEnabled(true);
                deleteButton.setEnabled(true);
                reportButton.setEnabled(true);
                refreshButton.setEnabled(true);
                resendButton.setEnabled(true);
            } else if (operation.equalsIgnoreCase("import")) {
                createButton.setEnabled(false);
                exportButton.setEnabled(false);
                importButton.setEnabled(true);
                deleteButton.setEnabled(false);
                reportButton.setEnabled(true);
                refreshButton.setEnabled(false);
                resendButton.setEnabled(false);
                titleText = appReg.getString("importData.TITLE");
                setTitle(titleText);
            } else if (operation.equalsIgnoreCase("export")) {
                createButton.setEnabled(true);
                exportButton.setEnabled(true);
                importButton.setEnabled(false);
                deleteButton.setEnabled(false);
                reportButton.setEnabled(true);
                refreshButton.setEnabled(false);
                resendButton.setEnabled(false);
                titleText = appReg.getString("exportRoots.TITLE");
                setTitle(titleText);
            }
        }

        else {

            // With no connections every row action is disabled; only create may stay enabled, and
            // not in import mode.
            if (operation == null) {
                createButton.setEnabled(true);

            } else if (operation.equalsIgnoreCase("import")) {
                createButton.setEnabled(false);
                titleText = appReg.getString("importData.TITLE");
                setTitle(titleText);
            } else if (operation.equalsIgnoreCase("export")) {
                createButton.setEnabled(true);
                titleText = appReg.getString("exportRoots.TITLE");
                setTitle(titleText);
            }
            exportButton.setEnabled(false);
            importButton.setEnabled(false);
            deleteButton.setEnabled(false);
            reportButton.setEnabled(false);
            refreshButton.setEnabled(false);
            resendButton.setEnabled(false);
        }
    }

    /**
     * The <code>MyConnectionTableRenderer</code> class is used to render cells of the connection table.
     *
     */
    private class MyConnectionTableRenderer extends DefaultTableCellRenderer {
        public MyConnectionTableRenderer() {
            super();
            this.setHorizontalAlignment(JLabel.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The NAME column stores a JLabel, so its icon and text are copied onto this renderer,
            // which is installed only on that column.
            JLabel label = (JLabel) value;

            setIcon(label.getIcon());
            setText(label.getText());

            if(table.isCellSelected(row,column)) {
                this.setBackground( table.getSelectionBackground() );
                // Selected cells use white text on the table's selection background.
                this.setForeground( Color.white );
            } else {
                this.setBackground( table.getBackground() );
                this.setForeground( table.getForeground() );
            }

            return this;
        }
    }

    /**
     * The <code>TableModel</code> object controls the connection data in this table
     * in an array.
     *
     *
     */
    private class ConnectionTableModel extends AbstractTableModel {

        private Vector columnNames = new Vector(COLUMNS);
        private int[] indexes;
        private Vector sortingColumnData = new Vector();
        private boolean isInteger = false;
        private boolean ascending;

        // Keep track of the connection that this row data corresponds to.
        private Vector vConnection = new Vector();
        private Vector vData = new Vector();

        // last stored export only value of each row
        private ArrayList alExportOld = new ArrayList();

        public ConnectionTableModel() {
             for (int i=0; i<COLUMNS; ++i) {
                columnNames.addElement(columnDisplayNames[i]);
             }
         }

        /**
         * Both yesText and noExportImportText mean export_only is true, while noText and
         * importOnlyText mean false. Failed encapsulations use the second label of each pair and
         * all other connections use the first.
         */
        public boolean getExportOnlyValue(String exportOnlyValue) {
            return ((exportOnlyValue.equals(yesText)) || (exportOnlyValue.equals(noExportImportText)));
        }

        /**
         * Writes the row's export only choice to its connection only when it differs from the
         * value cached in alExportOld. The cache is updated first and restored if setExportOnly or
         * refresh throws. A failed write is therefore tried again on the next call, and the error
         * is posted with the connection name as its title.
         */
        public void setExportOnly(int row) {
            boolean exportOnly;
            String value = (String)getValueAt(row, EXPORT);
            exportOnly = getExportOnlyValue(value);
            Boolean oldValue = (Boolean) alExportOld.get(row);
            if (exportOnly != oldValue.booleanValue()) {
            	alExportOld.set(row, exportOnly);

                IMANComponentConnection connection = getConnectionAt(row);
                try {
                    connection.setExportOnly(exportOnly);
                    connection.refresh();
                } catch(Exception e) {
                	alExportOld.set(row, oldValue);
                	String name = ((JLabel)getValueAt(row, NAME)).getText();
                    MessageBox.post(parent, e.toString(), name, MessageBox.WARNING);
                }
            }
        }
        
        public int getColumnCount() { return columnNames.size(); }
        public int getRowCount() { return vConnection.size(); }
        public String getColumnName(int col) { return (String) columnNames.elementAt(col); }
        public Object getValueAt(int row, int col) {
            Object [] dataRow = (Object []) vData.elementAt(row);
            return dataRow[col];
        }

        public IMANComponentConnection getConnectionAt(int rowIndex) {
            return (IMANComponentConnection) vConnection.elementAt(rowIndex);
        }

        // This is required so the renderer knows
        // how to paint cells.
        public Class getColumnClass(int col) {
            // This reads row 0 to find each column's class, so it is only meaningful while the
            // table holds at least one row.
            return getValueAt(0, col).getClass();
        }

        /**
         * Only the EXPORT column is editable.
         */
        public boolean isCellEditable(int row, int col) {
            if (col != EXPORT)
                return false;

            // The single combo used as the EXPORT editor is refilled every time the table asks
            // whether a cell can be edited, so its choices match the row being edited. Failed rows
            // get the import only pair and all others get no and yes. Column 1 is TYPE.
            exportOnlyCombo.removeAllItems();
            
            if (this.getValueAt(row, 1).toString().equals(failedText)) {
                exportOnlyCombo.addItem(importOnlyText);
                exportOnlyCombo.addItem(noExportImportText); 
            }
            else {
                exportOnlyCombo.addItem(noText);
                exportOnlyCombo.addItem(yesText);
            }
            return true;
        }

        public void setValueAt(Object value, int row, int col) {
            Object [] dataRow = (Object []) vData.elementAt(row);
            dataRow[col] = value;
            vData.set(row, dataRow);
            fireTableCellUpdated(row, col);
        }

        public void removeRow(int i) {
            vConnection.removeElementAt(i);
            vData.removeElementAt(i);
            fireTableRowsDeleted(i, i);
        }

        public void removeRows(int [] rows) {
            // we assume that the rows are sorted by row id
            for (int i=0, length=rows.length; i<length; ++i) {
                removeRow(rows[i]);
            }
        }

        public void removeAllRows() {
            int rowCount = getRowCount();
            for (int i=0; i<rowCount; ++i) {
               // Always removes index 0, because each removal shifts the remaining rows up.
               removeRow(0);
            }
        }

        public void addRow(Object[] data) {
            vData.addElement(data);
            vConnection.addElement(data);
        }

        public void addRow(IMANComponentConnection connection) {
            Object[] row = new Object[COLUMNS];
            String name = null;

            try {
                name = connection.getStringProperty("name");
                row[NAME] = new JLabel(name, openConnectionIcon, JLabel.LEFT);

                boolean failed = false;
                if (connection.isTypeOf("AIEEncapsulation")) {
                    failed = ((IMANComponentEncapsulation) connection).isFailed();
                    if (failed) {
                        row[TYPE] = failedText;
                    } else {
                        row[TYPE] = activeText;
                    }
                } else {
                    row[TYPE] = persistentText;
                }

                // For example, a failed encapsulation with export_only true shows
                // noExportImportText, and an active or persistent one shows yesText. With
                // export_only false they show importOnlyText and noText. failed stays false for
                // persistent connections.
                boolean exportOnly = connection.getLogicalProperty("export_only");

                String exportString = null;
                if (exportOnly) {
                    if (failed)
                        exportString = noExportImportText;
                    else
                        exportString = yesText;
                } else {
                    if (failed)
                        exportString = importOnlyText;
                    else
                        exportString = noText;
                }
                row[EXPORT] = exportString;
                boolean exportOld = getExportOnlyValue(exportString);
                // alExportOld must gain exactly one entry per row, in row order. setExportOnly and
                // the delete handler index it by the same row number as vConnection and vData.
                alExportOld.add(Boolean.valueOf(exportOld));

                String dir = connection.getConnectionDir();
                // The directory is shown with the platform separator; for example "a/b" becomes
                // "a\b" on Windows and stays "a/b" elsewhere.
                dir = dir.replace('/', File.separatorChar);
                row[DIRECTORY] = dir;

            } catch (IMANException e) {
                MessageBox.post(parent, e.toString(), name, MessageBox.ERROR);
                return;
            }
            // Add the connection to the list
            vConnection.addElement(connection);
            vData.addElement(row);
        }

        /**
         * Sorts the table based on the column clicked in ascending order for
         * the first time around and then in the descending order again for the
         * next click and so on.
         */
        public void sortColumn(int col, boolean ascending) {
            // Despite its name, columnCount holds the number of rows. indexes starts as the
            // identity permutation and n2sort reorders it. rows, connections and aSelected are
            // then collected in the new order, so a selected row stays selected after it moves.
            int columnCount = getRowCount();
            this.ascending = ascending;
            reallocateIndexes();

            loadingSortingColumnData(columnCount, col);
            n2sort();
            Vector rows = new Vector();
            Vector connections = new Vector();
            boolean[] aSelected = new boolean[columnCount];
            for (int i = 0; i < columnCount; i++) {
                rows.addElement(getRow(indexes[i]));
                connections.addElement(vConnection.elementAt(indexes[i]));
                aSelected[i] = connectionTable.isRowSelected(indexes[i]);
            }

            // Clear the selections
            int numRows = getRowCount();
            connectionTable.clearSelection();
            // The model is emptied and rebuilt through addRow(connection), which reads every
            // connection's properties again. alExportOld is cleared so that addRow can append one
            // fresh cached value per row in the new order. A choice made in the export only combo
            // but not yet stored through setExportOnly is replaced by the stored property.
            removeAllRows();
            alExportOld.clear();

            // Adds back the rows in the new order
            for (int i = 0; i < numRows; i++) {
                addRow((IMANComponentConnection)connections.elementAt(i));
                if (aSelected[i])
                    connectionTable.getSelectionModel().addSelectionInterval(i, i);
            }

            // Now we can fire the event for sure.
            fireTableRowsUpdated(0, numRows-1);
        }

        public void n2sort() {
            for (int i = 0; i < getRowCount(); i++) {
                for (int j = i + 1; j < getRowCount(); j++) {
                    // This is an exchange sort over the index permutation. Each position is
                    // compared with every later one and swapped when compare returns 1, so the
                    // work is quadratic in the row count and equal keys may change their relative
                    // order.
                    if (compare(indexes[i], indexes[j]) == 1) {
                        swap(i, j);
                    }
                }
            }
        }

        /**
         * This routine creates a new ordering array of initialized to the do
         * nothing condition (0,1,2...)
         */
        private void reallocateIndexes() {
            int rowCount = getRowCount();
            indexes = new int[rowCount];
            for (int i = 0; i < rowCount; i++) {
                indexes[i] = i;
            }
        }

        public Object[] getRow(int row) {
            Object[] rowValues = new Object[connectionTable.getColumnCount()];
            for (int j = 0; j < connectionTable.getColumnCount(); j++) {
                rowValues[j] = getValueAt(row, j);
            }
            return rowValues;
        }

        public void swap(int i, int j) {
            int tmp = indexes[i];
            indexes[i] = indexes[j];
            indexes[j] = tmp;
        }

        private void loadingSortingColumnData(int columnCount, int col) {
            sortingColumnData.removeAllElements();
            isInteger = false;

            for (int i = 0; i < columnCount; i++) {
                sortingColumnData.add(getTableValueAt(i, col));
            }
        }

        /**
         * It is used when the user clicks on a column.
         *
         * Here all the data is converted to strings and then it is sorted
         * based on the string value as strings can be compared in Java very easily.
         */
        public String getTableValueAt(int row, int col) {
            // A null cell becomes the empty string, so every sort key handed to
            // compareRowsByColumn is a String.
            Object cellValue = getValueAt(row, col);
            String value = new String();

            // check is null or not for this
            if (cellValue != null)
               value = cellValue.toString();

            return value;
        }

        private int compare(int row1, int row2) {
            int level = compareRowsByColumn(row1, row2);
            if (level != 0) {
                // Negating the result turns ascending order into descending, so the sort loop only
                // ever needs to swap on a result of 1.
                return ascending ? level : -level;
            }
            return 0;
        }

        /**
         *  It compares the datas of each column with respect to column.
         */
        private int compareRowsByColumn(int row1, int row2) {

            // sortingColumnData is indexed by original row position, which is what the values in
            // indexes refer to.
            Object firstValue = sortingColumnData.elementAt(row1);
            Object secondValue = sortingColumnData.elementAt(row2);

            // nulls sort before any value
            if (firstValue == null && secondValue == null) {
                return 0;
            } else if (firstValue == null) {
                return -1;
            } else if (secondValue == null) {
                return 1;
            }

            // sorting on only strings
            if (!isInteger) {
                String firstString = (String) firstValue;
                String secondString = (String) secondValue;

                // String.compareTo orders by character code, so upper case sorts before lower
                // case; for example "Zeta" comes before "alpha". loadingSortingColumnData always
                // resets isInteger to false, so this branch is the one taken.
                int result = firstString.compareTo(secondString);
                if(result < 0)
                    return -1;
                else if (result > 0)
                    return 1;
                else
                    return 0;

            } else {
                int firstNumber = Integer.parseInt((String) firstValue);
                int secondNumber = Integer.parseInt((String) secondValue);

                if (firstNumber < secondNumber) {
                    return -1;
                } else if (firstNumber > secondNumber) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }
}
