/*
 * Shows the CAE result objects held by one dataset in an editable table and lets the user view,
 * compare, export, import, create and delete them. Setup reads localized strings into the static
 * column and property names, builds the table model (which restores the column order and widths
 * saved by the last close), lays out the buttons and queues a session operation that fills the
 * table from the dataset. Button handlers read the selected rows through the model and either
 * queue a session operation or open another dialog, while edits to the name, type and description
 * cells are written back to the result object. The dialog listens for session change events on its
 * dataset to reload the rows, and closing removes that listener and saves the column layout.
 */
package com.velnerix.iman.cae.commands.results;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCAEResultData;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ViewResultsDialog extends AbstractAIFDialog implements InterfaceAIFComponentEventListener
{
    /**
     * Column header texts, read from the registry each time a dialog is initialized and shared by
     * every instance; the table model matches columns and picks editable cells by these texts.
     */
    public static String   NAME_COLUMN_ID         = null;
    public static String   TYPE_COLUMN_ID         = null;
    public static String   DESC_COLUMN_ID         = null;
    public static String   LASTMODIFIED_COLUMN_ID = null;
    public static String   EXTERNAL_COLUMN_ID     = null;
    public static String   EXTDIR_COLUMN_ID       = null;

    /**
     * Property names passed to getProperty and setStringAttr on the result objects; like the
     * column ids they are overwritten by every initializeDialog call.
     */
    public static String   NAME_PROP_NAME        = null;
    public static String   TYPE_PROP_NAME        = null;
    public static String   DESC_PROP_NAME        = null;
    public static String   LASTMODDATE_PROP_NAME = null;
    public static String   EXTERNAL_PROP_NAME    = null;
    public static String   DATAFILES_PROP_NAME   = null;

    private JTable         table;
    private JScrollPane    tableScrollPane;
    /**
     * Inner model that holds one result component per row; it reads the selection from the
     * enclosing table, so getSelectedResults needs the table to exist.
     */
    private ViewResultsTableModel model;

    private JButton        viewButton;
    private JButton        compareButton;
    private JButton        exportButton;
    private JButton        importButton;
    private JButton        newButton;
    private JButton        deleteButton;

    /**
     * Owner window for message boxes, file choosers and child dialogs; the parentless constructor
     * leaves it null.
     */
    private Window         parent                 = null;
    /**
     * Session that every load, view, export and import operation is queued on, and the source of
     * the change events that trigger reloads.
     */
    private AbstractAIFSession  session                = null;
    private Registry       appReg;
    /**
     * Dataset whose non-IMAN file objects are listed; change events are matched against this exact
     * reference.
     */
    private IMANComponentDataset  datasetComponent       = null;

    /**
     * Results from the most recent load, rebuilt on each load and used only to feed rows into the
     * model.
     */
    private IMANComponentCAEResultData[] resultObjects = null;

    // Components for the selection of the import/export path
    protected JFileChooser exportFc = null;


    /**
     * Creates new ViewResultsDialog
     */
    public ViewResultsDialog (IMANComponentDataset datasetComponent, Frame parent)
    {
        // Call the superclass with this dialog's parent
        super (parent, true);

        this.parent = parent;
        this.session = datasetComponent.getSession ();
        this.datasetComponent = datasetComponent;

        // initializeDialog reads both session and datasetComponent, so they must be assigned
        // before it runs.
        initializeDialog ();
    }

    /**
     * Creates new ViewResultsDialog
     */
    public ViewResultsDialog (IMANComponentDataset datasetComponent, Dialog parent)
    {
        // Call the superclass with this dialog's parent
        super (parent, true);

        this.parent = parent;
        this.session = datasetComponent.getSession ();
        this.datasetComponent = datasetComponent;

        initializeDialog ();
    }

    /**
     * Creates new ViewResultsDialog centered to the screen
     */
    public ViewResultsDialog (IMANComponentDataset datasetComponent)
    {
        // Call the superclass without a parent so it will be centered on the
        // screen
        super (true);

        // Save the constructor arguments for use in the class
        this.session = datasetComponent.getSession ();
        // parent is not assigned here, so it stays null and newPressed and deletePressed take the
        // parentless dialog constructors.
        this.datasetComponent = datasetComponent;

        initializeDialog ();
    }

    /**
     * Initialize the dialog
     */
    private void initializeDialog ()
    {
        // Get the localized string resource object
        appReg = Registry.getRegistry (this);

        // Set the title
        setTitle (appReg.getString ("command.TITLE"));
        // The dialog is modal whichever constructor was used, so run blocks its caller until the
        // dialog closes.
        setModal (true);

        // Initialize all of the column identifier strings
        NAME_COLUMN_ID = appReg.getString ("viewResultsDialog.NAME");
        // These ids must be set before the model is created below, because its constructor builds
        // the default columns and pairs them with property names from these statics.
        TYPE_COLUMN_ID = appReg.getString ("viewResultsDialog.TYPE");
        DESC_COLUMN_ID = appReg.getString ("viewResultsDialog.DESCRIPTION");
        LASTMODIFIED_COLUMN_ID = appReg.getString ("viewResultsDialog.LASTMODIFIED");
        EXTERNAL_COLUMN_ID = appReg.getString ("viewResultsDialog.EXTERNAL");
        EXTDIR_COLUMN_ID = appReg.getString ("viewResultsDialog.EXTERNALDIR");

        // Initialize all of the result properties names
        NAME_PROP_NAME = appReg.getString ("resultPropNames.NAME");
        TYPE_PROP_NAME = appReg.getString ("resultPropNames.TYPE");
        DESC_PROP_NAME = appReg.getString ("resultPropNames.DESC");
        LASTMODDATE_PROP_NAME = appReg.getString ("resultPropNames.LASTMODDATE");
        EXTERNAL_PROP_NAME = appReg.getString ("resultPropNames.EXTERNAL");
        DATAFILES_PROP_NAME = appReg.getString ("resultPropNames.DATAFILES");

        // Create the main dialog panel
        JPanel panel = new JPanel (new VerticalLayout (5, 2, 2, 2, 2));
        getContentPane ().add (panel);

        JPanel listPanel = new JPanel (new HorizontalLayout (2, 2, 2, 2, 2));
        JPanel buttonPanel = new JPanel (new ButtonLayout ());

        // Create a table to view the result objects
        model = new ViewResultsTableModel ();
        table = new JTable (model);
        // A preferred viewport of 550 by 100 pixels gives pack its size for the table area.
        table.setPreferredScrollableViewportSize (new Dimension (550, 100));

        // With auto-resize off each column keeps the width restored from the cookie, and the
        // scroll pane scrolls sideways when the columns are wider than the view.
        table.setAutoResizeMode (table.AUTO_RESIZE_OFF);

        tableScrollPane = new JScrollPane (table);

        // Set the column widths
        AIFIdentifier[] identifiers = model.getColumnIdentifiers ();
        // Each identifier carries its saved width as client data; a null width leaves that column
        // at the table's default width.
        for (int i = 0; i < identifiers.length; i++)
        {
            // The identifier's id is the lookup key, and getTableColumnByName compares against the
            // same ids, so each identifier finds its own column.
            TableColumn aColumn = getTableColumnByName ((String)identifiers[i].getColumnId ());
            if (identifiers[i].getClientData () != null)
            {
                aColumn.setPreferredWidth (((Integer)identifiers[i].getClientData ()).intValue ());
            }
        }

        // Create the buttons
        JPanel buttonCluster = new JPanel (new ButtonLayout ());
        // Each mnemonic takes the first character of its registry string, so those strings must
        // not be empty.
        viewButton = new JButton (appReg.getString ("viewbutton"));
        viewButton.setMnemonic (appReg.getString ("view.MNEMONIC").charAt (0));
        viewButton.setToolTipText (appReg.getString ("view.TOOLTIP"));
        compareButton = new JButton (appReg.getString ("comparebutton"));
        compareButton.setMnemonic (appReg.getString ("compare.MNEMONIC").charAt (0));
        compareButton.setToolTipText (appReg.getString ("compare.TOOLTIP"));

        exportButton = new JButton (appReg.getString ("exportbutton"));
        exportButton.setMnemonic (appReg.getString ("export.MNEMONIC").charAt (0));
        exportButton.setToolTipText (appReg.getString ("export.TOOLTIP"));
        importButton = new JButton (appReg.getString ("importbutton"));
        importButton.setMnemonic (appReg.getString ("import.MNEMONIC").charAt (0));
        importButton.setToolTipText (appReg.getString ("import.TOOLTIP"));

        newButton = new JButton (appReg.getString ("newbutton"));
        newButton.setMnemonic (appReg.getString ("new.MNEMONIC").charAt (0));
        newButton.setToolTipText (appReg.getString ("new.TOOLTIP"));

        deleteButton = new JButton (appReg.getString ("deletebutton"));
        deleteButton.setMnemonic (appReg.getString ("delete.MNEMONIC").charAt (0));
        deleteButton.setToolTipText (appReg.getString ("delete.TOOLTIP"));


        // Add the buttons to the panel
        buttonCluster.add (viewButton);
        buttonCluster.add (compareButton);
        buttonCluster.add (exportButton);
        buttonCluster.add (importButton);
        buttonCluster.add (newButton);
        buttonCluster.add (deleteButton);

        // buttonCluster2 receives no buttons; it only fills the right side of the list panel.
        JPanel buttonCluster2 = new JPanel (new HorizontalLayout ());

        // Place the button panels on the list panel
        listPanel.add ("left.nobind.left.center", buttonCluster);
        listPanel.add ("right.nobind.right.center", buttonCluster2);

        // Create a button for signaling we are finished
        JButton closeButton = new JButton (appReg.getString ("close"));
        closeButton.setMnemonic (appReg.getString ("close.MNEMONIC").charAt (0));
        buttonPanel.add (closeButton);

        JLabel iconLabel = new JLabel (appReg.getImageIcon ("namedreferences.ICON"), SwingConstants.CENTER);
        JLabel modeLabel = new JLabel (appReg.getImageIcon ("modeless.ICON"));
        modeLabel.setToolTipText (appReg.getString ("modeless.TOOLTIP"));

        JPanel iconContainer = new JPanel (new HorizontalLayout (2, 0, 0, 0, 0));

        iconContainer.add ("left", iconLabel);
        iconContainer.add ("right", modeLabel);

        // Add the widgets to the dialog panel
        panel.add ("top", iconContainer);
        panel.add ("top.bind", new Separator ());
        panel.add ("bottom.bind.center.top", buttonPanel);
        panel.add ("bottom.bind", new Separator ());
        panel.add ("bottom.bind", listPanel);
        panel.add ("unbound.bind.center.top", tableScrollPane);

        // Set the listeners for the buttons
        viewButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                viewPressed ();
            }
        });

        // View and compare call the same handler, which acts on the number of selected results
        // rather than on which button was pressed.
        compareButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                comparePressed ();
            }
        });

        exportButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                exportPressed ();
            }
        });

        importButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                importPressed ();
            }
        });

        newButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                newPressed ();
            }
        });

        deleteButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                deletePressed ();
            }
        });

        closeButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                closePressed ();
            }
        });

        // Perform the dialog layout
        pack ();

        // Center to the main screen
        centerToScreen (1.5, 1.0);

        // Set the default focus
        closeButton.requestFocus ();

        // The load is queued after the layout, so the dialog is built around an empty table that
        // the operation fills.
        loadNamedReferences ();

        // Registered so processComponentEvents can reload on dataset changes; closePressed removes
        // it.
        session.addAIFComponentEventListener (this);

        // Adjust button states
        validateButtons ();
        // The call above runs with no selection, so only New starts enabled; this listener repeats
        // the check on every selection change.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                validateButtons();
            }
        });
    }

    /**
     * Run the dialog
     */
    public void run ()
    {
        // Shows the modal dialog; setVisible blocks the caller until the dialog is hidden or
        // disposed.
        setVisible (true);
    }

    public void closePressed ()
    {
        // The listener is removed first so no reload is queued for a dialog that is being
        // disposed.
        session.removeAIFComponentEventListener (this);

        // Save the column widths.
        TableColumnModel widths = table.getColumnModel();
        // Names and widths are stored in the current column-model order, and the model constructor
        // reads them back in that order, each name paired with its property by its text. The
        // cookie name must stay the same as the one the model constructor opens.
        int nwidths = widths.getColumnCount ();
        String[] colWidth = new String[ nwidths ];
        String[] colName = new String[ nwidths ];
        for (int i = 0; i < nwidths; i++)
        {
            TableColumn width = widths.getColumn (i);
            // Widths are stored as decimal strings, for example a 120-pixel column as "120", and
            // the model constructor parses them back with new Integer.
            colWidth[i] = new Integer (width.getWidth ()).toString ();
            colName[i] = table.getColumnName (i);
        }

        // Any failure opening or writing the cookie is ignored, so the dialog still closes and the
        // next dialog reads whatever the cookie held before, or uses the defaults.
        try
        {
            Cookie cookie = Cookie.getCookie ("ResultsDialog", true);
            cookie.setStringArray ("columnname", colName);
            cookie.setStringArray ("columnwidth", colWidth);
            cookie.close ();
        }
        catch (Exception e)
        {
        }

        disposeDialog ();
    }


    /**
     * Gets the table column object from the table based on the name of
     * the column.
     */
    private TableColumn getTableColumnByName (String columnName)
    {
        // Falls back to column 0 when no identifier has the given id.
        int colIndex = 0;
        AIFIdentifier[] identifiers = model.getColumnIdentifiers ();
        for (int i = 0; i < identifiers.length; i++)
        {
            if (columnName.equals (identifiers[i].getColumnId ()))
            {
                colIndex = i;
                break;
            }
        }

        // The index is found in model order and used on the column model, which agree while no
        // column has been moved; initializeDialog, the caller here, runs before the user can move
        // any.
        return (table.getColumnModel ().getColumn (colIndex));
    }

    private void viewPressed ()
    {
        doViewCompareResults ();
    }

    private void comparePressed ()
    {
        doViewCompareResults ();
    }

    private void exportPressed ()
    {
        // Export works on exactly one selected result, read from the table when the button is
        // pressed.
        IMANComponentCAEResultData[] selObjs = model.getSelectedResults ();
        if ((selObjs == null) || (selObjs.length != 1))
        {
            MessageBox.post (parent,
                             appReg.getString ("genericInvalidSelection.MESSAGE"),
                             appReg.getString ("genericInvalidSelection.TITLE"),
                             MessageBox.ERROR);
            return;
        }

        String operationDesc = appReg.getString ("exportResult.MESSAGE");
        // The chooser starts in the folder named by the registry string IMANExportDir, or in its
        // own default folder when there is none.
        String defaultDir = appReg.getString ("IMANExportDir");
        JFileChooser fc = null;
        if (defaultDir != null)
            fc = new JFileChooser (defaultDir);
        else
            fc = new JFileChooser ();

        // Only one directory can be picked; its absolute path goes to the export operation.
        fc.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled (false);

        int returnVal = fc.showDialog (parent,
                                       appReg.getString ("exportChooserButton.TEXT"));
        // Cancel ends the export, and a null selected file is treated as no choice.
        if (returnVal == JFileChooser.CANCEL_OPTION)
            return;

        File exportDir = fc.getSelectedFile ();
        if (exportDir == null)
            return;

        String exportDirPath = exportDir.getAbsolutePath ();

        // Create export files file transfer operation object
        ExportResultFilesOperation exportOp = new ExportResultFilesOperation (selObjs[0],
                                                                              exportDirPath,
                                                                              parent,
                                                                              operationDesc);

        // The export goes onto the session queue, the same route the load, view, compare and
        // import operations take.
        session.queueOperation (exportOp);
    }

    /**
     * This method will import all external files of the column selected.
     */
    private void importPressed ()
    {
        // Get the result objects to be imported
        IMANComponentCAEResultData[] selObjs = model.getSelectedResults ();
        // Import takes any number of selected results, but at least one.
        if ((selObjs == null) || (selObjs.length == 0))
        {
            MessageBox.post (parent,
                             appReg.getString ("genericInvalidSelection.MESSAGE"),
                             appReg.getString ("genericInvalidSelection.TITLE"),
                             MessageBox.ERROR);
            return;
        }

        // Determine if any of the selected results contain external files.
        boolean noExternal = true;
        try
        {
            // Stops at the first external result; an error from any isExternal check posts the
            // exception and abandons the import.
            for (int i = 0; i < selObjs.length; i++)
            {
                if (selObjs[i].isExternal () == true)
                {
                    noExternal = false;
                    break;
                }
            }
        }
        catch (IMANException ex)
        {
            MessageBox.post (ex);
            return;
        }

        // If none of the result objects have external files, tell the
        // user and do not proceed
        if (noExternal == true)
        {
            // Reached only when every selected result reported isExternal false, so there is
            // nothing to import.
            MessageBox.post (parent,
                             appReg.getString ("noExternalFiles.TEXT"),
                             appReg.getString ("importResultFiles.TITLE"),
                             MessageBox.INFORMATION);
            return;
        }

        // Status window operations description
        String operationDesc = appReg.getString ("importingResults.MESSAGE");

        // Create import files file transfer operation object
        ImportResultFilesOperation importOp
                = new ImportResultFilesOperation ((IMANSession)session,
                                                  selObjs,
                                                  datasetComponent,
                                                  false,
                                                  table, parent,
                                                  operationDesc);

        // Initiate the import operation
        session.queueOperation (importOp);
    }


    private void newPressed ()
    {
        // A Dialog parent, or the null parent left by the parentless constructor, is not a Frame
        // and so gets the parentless NewResultDialog.
        if (parent instanceof Frame)
        {
            new NewResultDialog (datasetComponent, (Frame)parent);
        }
        else
        {
            new NewResultDialog (datasetComponent);
        }
    }


    private void deletePressed ()
    {
        // Get the result objects to be deleted
        IMANComponentCAEResultData[] selObjs = model.getSelectedResults ();
        // Delete takes one or more selected results and hands all of them to the confirmation
        // dialog.
        if ((selObjs == null) || (selObjs.length == 0))
        {
            MessageBox.post (parent,
                             appReg.getString ("genericInvalidSelection.MESSAGE"),
                             appReg.getString ("genericInvalidSelection.TITLE"),
                             MessageBox.ERROR);
            return;
        }

        // Create the dialog for deleting the result objects
        DeleteResultsDialog dlg = null;
        // As in newPressed, only a Frame parent is passed on; any other parent gives the
        // parentless DeleteResultsDialog.
        if (parent instanceof Frame)
        {
            dlg = new DeleteResultsDialog (selObjs,
                                           datasetComponent,
                                           (Frame)parent);
        }
        else
        {
            dlg = new DeleteResultsDialog (selObjs,
                                           datasetComponent);
        }

        // Start the delete results dialog
        dlg.run ();
    }


    private void doViewCompareResults ()
    {
        // Get the result objects to be viewed or compared and verify that
        // either one or two are selected.
        IMANComponentCAEResultData[] selObjs = model.getSelectedResults ();
        // Past this check count is 1 or 2; for example three selected rows, or none, post the
        // invalid-selection message and queue nothing.
        int count = (selObjs == null) ? 0 : selObjs.length;
        if ((count == 0) || (count > 2))
        {
            MessageBox.post (parent,
                             appReg.getString ("genericInvalidSelection.MESSAGE"),
                             appReg.getString ("genericInvalidSelection.TITLE"),
                             MessageBox.ERROR);
            return;
        }

        // Status window operations description
        String operationDesc = null;

        // Create an operation object to view or compare the designated
        // number of result objects
        if (count == 1)
        {
            // One result is viewed and two are compared; the same operation class handles both
            // cases and receives the whole selection, while only the status text differs.
            operationDesc = appReg.getString ("viewResult.MESSAGE");
        }
        else
        {
            operationDesc = appReg.getString ("compareResults.MESSAGE");
        }
        ViewCompareResultsOperation viewCompareOp
                = new ViewCompareResultsOperation (selObjs,
                                                   parent,
                                                   operationDesc);

        // Initiate the view or compare operation
        session.queueOperation (viewCompareOp);
    }

    private void loadNamedReferences ()
    {
        // Status window operations description
        String operationDesc = appReg.getString ("loadingResults.MESSAGE")
                               + datasetComponent.toString ();

        // Create a load result object operation and add it to the queue
        session.queueOperation (new AbstractAIFOperation (operationDesc)
        {
            public void executeOperation ()
            {
                // The wait cursor is set when the queued operation runs, and each return path
                // below restores the default cursor.
                tableScrollPane.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));

                IMANComponent[] nonImanDSObjects = null;
                try
                {
                    // Every non-IMAN file object of the dataset is cast to a CAE result, and the
                    // array is rebuilt from scratch on each load.
                    nonImanDSObjects = datasetComponent.getNonImanFileObjects ();

                    // Convert the loaded objects to result data objects
                    resultObjects = new IMANComponentCAEResultData[nonImanDSObjects.length];
                    int i;
                    for (i = 0; i < nonImanDSObjects.length; i++)
                    {
                        resultObjects[i] = (IMANComponentCAEResultData)nonImanDSObjects[i];
                    }
                }
                catch (IMANException ex)
                {
                    // A load error is shown to the user and leaves the table as it was, which is
                    // empty after a reload cleared it.
                    MessageBox.post (parent, ex);
                    tableScrollPane.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
                    return;
                }

                // After a successful try block resultObjects has been assigned, so count is simply
                // its length.
                int count = (resultObjects == null) ? 0 : resultObjects.length;

                // Check to see if any results were found
                if (count == 0)
                {
                    // A dataset with no results only informs the user; the table stays empty.
                    MessageBox.post (parent,
                                     appReg.getString ("noResultsFound.MESSAGE"),
                                     appReg.getString ("command.TITLE"),
                                     MessageBox.INFORMATION);
                    tableScrollPane.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
                    return;
                }

                // Add Result objects to the edit Result objects table
                try
                {
                    // An exception while adding rows stops at that row, leaving the rows added
                    // before it in the table.
                    for (int i = 0; i < count; i++)
                    {
                        model.addRow (resultObjects[i]);
                    }
                }
                catch (Exception ex)
                {
                    MessageBox.post (parent, ex);
                }


                tableScrollPane.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));

                // Both the scroll pane and the table are validated and repainted so the newly
                // added rows appear.
                tableScrollPane.validate ();
                tableScrollPane.repaint ();
                table.validate ();
                table.repaint ();
            }
        });
    }


    public void processComponentEvents (AIFComponentEvent[] events)
    {
        // Scans the batch for a change event whose component is this dialog's dataset, compared by
        // reference rather than by equals.
        int i;
        for (i = 0; i < events.length; i++)
        {
            if (events[i] instanceof AIFComponentChangeEvent)
            {
                IMANComponent component = (IMANComponent)events[i].getComponent ();
                if (component instanceof IMANComponentDataset)
                {
                    if ((IMANComponentDataset)component == datasetComponent)
                    {
                        // Reload the resultObjects
                        model.removeAllRows ();
                        // The rows are cleared before the reload is queued so the loaded results
                        // are not added after the old ones; returning here means a batch with
                        // several matching events reloads only once.
                        loadNamedReferences ();
                        return;
                    }
                }
            }
        }
    }


    /**
     * Reads the CAE_master_results_dir preference and falls back to CAE_backup_results_dir when
     * the first is null or empty; an IMANException keeps whatever value was read before it.
     */
    public static String getDefaultExportDirectory (IMANSession session,
                                                    Registry appReg)
    {
        String defaultDir = null;

        // Get the Preference Service
        try
        {
            IMANPreferenceService prefService = session.getPreferenceService ();
            defaultDir = prefService.getString (IMANPreferenceService.IMAN_preference_all,
                                                        "CAE_master_results_dir");
            if ((defaultDir == null) || (defaultDir.length () <= 0))
                defaultDir = prefService.getString (IMANPreferenceService.IMAN_preference_all,
                                                            "CAE_backup_results_dir");
        }
        catch (IMANException ex)
        {
            // Use whatever was read from the preferences so far
        }

        // A blank preference value counts as no directory
        if (defaultDir != null)
        {
            // For example a master value of "" and a backup of "  results  " gives "results",
            // while a master value of only spaces is not empty, so the backup is never read and
            // the trimmed blank gives null.
            defaultDir = defaultDir.trim ();
            if (defaultDir.length () == 0)
                defaultDir = null;
        }

        return defaultDir;
    }


    /**
     * This method will attempt to modify the name of the result
     * object.
     */
    private boolean modifyResultName (IMANComponentCAEResultData resultObj, String newName)
    {
        // Returns true only when the new name was written; null arguments, an unchanged name or a
        // failure in reading or writing return false.
        boolean modified = false;

        if ((resultObj == null) || (newName == null))
            return (modified);  //  false

        try
        {
            String existingName = resultObj.getProperty (NAME_PROP_NAME);
            // Comparing first skips the write when an edit leaves the text unchanged; the name is
            // written with true as the last setStringAttr argument, where type and description
            // pass false.
            if (existingName.equals (newName) == true)
                return (false);

            // Set the string attribute
            resultObj.setStringAttr (datasetComponent,
                                     NAME_PROP_NAME,
                                     newName,
                                     true);
            // Set before the refresh, so the method still returns true if the refresh or the event
            // below throws after a successful write.
            modified = true;

            // Refresh the Object and then fire property change event
            resultObj.refresh ();
            // The event carries the column header text rather than the property name.
            resultObj.firePropertyChangeEvent (NAME_COLUMN_ID);
        }
        catch (IMANException ex)
        {
            MessageBox.post (parent, ex);
        }

        return (modified);
    }

    /**
     * This method will attempt to modify the result type of the
     * result object.
     */
    private boolean modifyResultType (IMANComponentCAEResultData resultObj, String newType)
    {
        // Same steps as modifyResultName applied to the type property: null or unchanged input
        // returns false, and true is returned once the write succeeds.
        boolean modified = false;

        if ((resultObj == null) || (newType == null))
            return (modified);  //  false

        try
        {
            String existingType = resultObj.getProperty (TYPE_PROP_NAME);
            if (existingType.equals (newType) == true)
                return (false);

            // Set the string attribute
            resultObj.setStringAttr (datasetComponent,
                                     TYPE_PROP_NAME,
                                     newType,
                                     false);
            modified = true;

            // Refresh the Object and then fire property change event
            resultObj.refresh ();
            resultObj.firePropertyChangeEvent (TYPE_COLUMN_ID);
        }
        catch (IMANException ex)
        {
            MessageBox.post (parent, ex);
        }

        return (modified);
    }

    /**
     * This method will attempt to modify the description of the result
     * object.
     */
    private boolean modifyResultDesc (IMANComponentCAEResultData resultObj, String newDesc)
    {
        // Same steps as modifyResultName applied to the description property, with the same rules
        // for null, unchanged and failing input.
        boolean modified = false;

        if ((resultObj == null) || (newDesc == null))
            return (modified);  //  false

        try
        {
            String existingDesc = resultObj.getProperty (DESC_PROP_NAME);
            if (existingDesc.equals (newDesc) == true)
                return (false);

            // Set the string attribute
            resultObj.setStringAttr (datasetComponent,
                                     DESC_PROP_NAME,
                                     newDesc,
                                     false);
            modified = true;

            // Refresh the Object and then fire property change event
            resultObj.refresh ();
            resultObj.firePropertyChangeEvent (DESC_COLUMN_ID);
        }
        catch (IMANException ex)
        {
            MessageBox.post (parent, ex);
        }

        return (modified);
    }


    private void validateButtons ()
    {
        // For example no selection enables only New; one row enables View, Export, Import and
        // Delete; two rows enable Compare, Import and Delete; three or more enable Import and
        // Delete.
        int count = table.getSelectedRowCount();
        boolean selectNone = (count == 0);
        boolean viewState = (count == 1);
        boolean compareState = (count == 2);
        viewButton.setEnabled (viewState);
        compareButton.setEnabled(compareState);
        exportButton.setEnabled(viewState);
        importButton.setEnabled(!selectNone);
        deleteButton.setEnabled(!selectNone);
        newButton.setEnabled(true);
    }


    /***********************************************************************
     ***********************************************************************
     **                                                                   **
     **                      Table Model subclass                         **
     **                                                                   **
     ***********************************************************************
     ***********************************************************************/
    private class ViewResultsTableModel extends DefaultTableModel
    {
        /**
         * Row store holding one IMANComponent per row in insertion order; the overridden row,
         * value and count methods work on this vector rather than on the superclass data.
         */
        private Vector compVector = new Vector ();
        /**
         * One identifier per column in model order; the code reads getColumnName as the header
         * text and getColumnId as the result property name.
         */
        private AIFIdentifier[] identifiers = null;

        public ViewResultsTableModel ()
        {
            String[] columnNames = null;
            String[] columnWidths = null;
            try
            {
                // Reads the layout closePressed saved under the same cookie and keys; any
                // exception leaves both arrays null.
                Cookie cookie = Cookie.getCookie ("ResultsDialog", true);
                columnNames = cookie.getStringArray ("columnname");
                columnWidths = cookie.getStringArray ("columnwidth");
                cookie.close ();
            }
            catch (Exception e)
            {
            }

            // Without saved names the six default columns are used in their default order.
            if ((columnNames == null) || (columnNames.length == 0))
            {
                columnNames = new String[6];
                columnNames[0] = NAME_COLUMN_ID;
                columnNames[1] = TYPE_COLUMN_ID;
                columnNames[2] = DESC_COLUMN_ID;
                columnNames[3] = LASTMODIFIED_COLUMN_ID;
                columnNames[4] = EXTERNAL_COLUMN_ID;
                columnNames[5] = EXTDIR_COLUMN_ID;
            }
            int numColumns = columnNames.length;

            // Property names are listed in the default column order name, type, description, last
            // modified, external, data files. A saved column name takes the property of the default
            // column of the same text, so a moved column keeps its own property; a name no default
            // column carries takes the property of its position.
            java.util.List defaultNames = java.util.Arrays.asList (new String[] {NAME_COLUMN_ID, TYPE_COLUMN_ID,
                    DESC_COLUMN_ID, LASTMODIFIED_COLUMN_ID, EXTERNAL_COLUMN_ID, EXTDIR_COLUMN_ID});
            String[] propNames = new String[numColumns];
            propNames[0] = NAME_PROP_NAME;
            propNames[1] = TYPE_PROP_NAME;
            propNames[2] = DESC_PROP_NAME;
            propNames[3] = LASTMODDATE_PROP_NAME;
            propNames[4] = EXTERNAL_PROP_NAME;
            propNames[5] = DATAFILES_PROP_NAME;

            //  column sizes.
            Integer[] widths  = new Integer[ numColumns ];
            // Widths pair with names by position, so a name with no saved width gets null, which
            // initializeDialog treats as keeping the default width.
            if ((columnWidths == null) || (columnWidths.length == 0))
            {
                for (int i = 0; i < numColumns; i++)
                {
                    widths[i] = null;
                }
            }
            else
            {
                for (int i = 0; i < numColumns; i++)
                {
                    if (i < columnWidths.length)
                    {
                        // Each saved width string is parsed back into an Integer, for example
                        // "120" into 120.
                        widths[i]  = new Integer (columnWidths[i]);
                    }
                    else
                    {
                        widths[i] = null;
                    }
                }
            }

            // Create an array to hold the column identifiers
            identifiers = new AIFIdentifier[numColumns];

            // Make our own identifiers for each column so we can pass
            // along column specific data to the table column model
            for (int i = 0; i < numColumns; i++)
            {
                // For example saved names DESC, NAME give indexOf results 2 and 0, so the first
                // column reads DESC_PROP_NAME and the second NAME_PROP_NAME; a saved name that
                // matches no current default header, such as after the registry text changed,
                // takes the property at its own position.
                int propIndex = defaultNames.indexOf (columnNames[i]);
                identifiers[i] = new AIFIdentifier (columnNames[i], propNames[(propIndex >= 0) ? propIndex : i]);
                if (i < widths.length)
                {
                    identifiers[i].setClientData (widths[i]);
                }
            }

            // Set the column identifiers for the table
            setColumnIdentifiers (identifiers);
        }

        /**
         * Gets the column identifiers used for the table model
         */
        public AIFIdentifier[] getColumnIdentifiers ()
        {
            return (identifiers);
        }


        public int getColumnCount ()
        {
            // The column count follows the identifiers, so it is the saved column count or six.
            return (identifiers.length);
        }


        public int getRowCount ()
        {
            // compVector is null only before its field initializer has run, which is the case for
            // any call made while the superclass constructor is still running.
            if (compVector == null)
                return 0;
            return (compVector.size());
        }


        public String getColumnName (int columnIndex)
        {
            // The header text comes from the identifier, not from the superclass column names.
            return ((String)identifiers[columnIndex].getColumnName ());
        }


        /**
         * Reads one property by name from the row's component; a lookup error posts the exception
         * and the cell shows an empty string.
         */
        public Object getValueAt (int rowIndex, String propertyName)
        {
            String returnValue = "";
            IMANComponent imanComp = getComponentAt (rowIndex);

            try
            {
                returnValue = imanComp.getProperty (propertyName);
            }
            catch(IMANException ex)
            {
                MessageBox.post(ex);
            }
            return returnValue;
        }

        public Object getExternalDir (int rowIndex)
        {
            // The external flag is read as property text and only "Y" counts; any other value, or
            // an exception while reading the directory, shows an empty cell.
            String isExternal = getValueAt (rowIndex, EXTERNAL_PROP_NAME).toString ();
            if (isExternal.equals ("Y"))
            {
                IMANComponentCAEResultData imanComp = (IMANComponentCAEResultData) getComponentAt (rowIndex);

               try
               {
                    return (imanComp.getExternalDir ());
               }
               catch (Exception ex)
               {
               }
            }
            return "";
        }

        public Object getValueAt (int rowIndex, int columnIndex)
        {
            // The external-directory column is found by its header text and answered by
            // getExternalDir; every other column reads the property its identifier names.
            String propertyName = (String)identifiers[columnIndex].getColumnId ();
            if (this.getColumnName (columnIndex).equals (EXTDIR_COLUMN_ID))
                return (getExternalDir (rowIndex));
            return (getValueAt (rowIndex, propertyName));
        }


        public IMANComponent getComponentAt (int row)
        {
            IMANComponent imanComp = null;
            try
            {
                // An index outside the vector gives null instead of throwing.
                imanComp = (IMANComponent)compVector.elementAt (row);
            }
            catch(Exception ex)
            {
                return (null);
            }

            return (imanComp);
        }

        public IMANComponentCAEResultData[] getSelectedResults ()
        {
            // Selected view rows are used directly as model rows, which holds because no sorter is
            // set on the table here; with nothing selected the array is empty, not null.
            int[] selectedRows = table.getSelectedRows ();
            IMANComponentCAEResultData[] resultComps
                    = new IMANComponentCAEResultData [selectedRows.length];

            for (int i = 0; i < selectedRows.length; i++)
            {
                resultComps[i] = (IMANComponentCAEResultData)getComponentAt (selectedRows[i]);
            }

            return (resultComps);
        }
        
        public Class getColumnClass (int columnIndex)
        {
            // JTable chooses renderers and editors by this class, taken from the value in row 0.
            return getValueAt (0, columnIndex).getClass ();
        }


        public boolean isCellEditable (int rowIndex, int columnIndex)
        {
            // Editability is decided by header text: only the name, type and description columns
            // can be edited.
            String propertyName = (String)identifiers[columnIndex].getColumnName ();
            if (!propertyName.equals (NAME_COLUMN_ID) &&
                !propertyName.equals (TYPE_COLUMN_ID) &&
                !propertyName.equals (DESC_COLUMN_ID))
            {
                return (false);
            }
            return (true);
        }


        public void setValueAt (Object value, int rowIndex, int columnIndex)
        {
            IMANComponentCAEResultData resultObj = (IMANComponentCAEResultData)getComponentAt (rowIndex);
            // The header text, not the property name, selects which modify method runs; a column
            // with another header changes nothing.
            String propertyName = this.getColumnName (columnIndex);

            boolean modified = false;
            if (propertyName.equals (NAME_COLUMN_ID) == true)
                modified = modifyResultName (resultObj, (String)value);
            else if (propertyName.equals (TYPE_COLUMN_ID) == true)
                modified = modifyResultType (resultObj, (String)value);
            else if (propertyName.equals (DESC_COLUMN_ID) == true)
                modified = modifyResultDesc (resultObj, (String)value);

            if (modified == true)
            {
                // Only a write that actually changed the value fires a cell update, so unchanged
                // or failed edits leave the view as it was.
                fireTableCellUpdated (rowIndex, columnIndex);
            }
        }

        public void removeRow (int row)
        {
            compVector.removeElementAt (row);
            // Fires one deletion event for the single row just removed from the vector.
            fireTableRowsDeleted (row, row);
        }

        public void removeRows (int[] rows)
        {
            for (int i = 0; i < rows.length; i++)
                removeRow (rows[i]);
        }

        public void removeAllRows ()
        {
            // Removes row 0 once for each row counted at the start, firing one deletion event per
            // row, so a table of three rows fires three events.
            int size = this.getRowCount ();
            for (int i = 0; i < size; i++)
            {
                removeRow (0);
            }
        }


        public void addRow (IMANComponent imanComp)
        {
            // A null component is ignored and adds no row.
            if (imanComp == null)
            {
                return;
            }
            // The event index is the size before the append, for example a component added to
            // three rows is reported at index 3.
            int lastRow = compVector.size ();
            compVector.addElement (imanComp);
            fireTableRowsInserted (lastRow, lastRow);
        }
    }
}
