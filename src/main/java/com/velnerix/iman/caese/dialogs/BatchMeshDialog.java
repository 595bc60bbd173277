/*
 * Builds a non-modal batch meshing dialog from the application's selected BOM lines, shows each
 * unique leaf item revision in a tree and in a job table, and hands the table rows to the CAE
 * model type's batch meshing call. The constructor runs initUI to build the widgets from
 * preferences, then updatePanel to walk the targets, then updateBatchMeshTable to turn each
 * "itemId/revId" string in itemRevVector into one or more job rows for the chosen tool. Changing
 * the tool rebuilds the table from the same itemRevVector. Deleting or moving rows renumbers the
 * job column through updateJobID. Execute reads the rows back into parallel arrays for
 * executeBatchMeshing.
 */
package com.velnerix.iman.caese.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.commands.BatchMeshCommand;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DirectoryChooser;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.Serializable;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeModel;

/**
 * Non-modal dialog: the constructor passes false as the modal flag to the superclass.
 */
public class BatchMeshDialog extends AbstractAIFDialog
{
    //Main Panel variables
    private CAESEApplication theApp;
    /**
     * Cast from the application's session; it supplies the preference service and the "CAEModel"
     * type component used when meshing is executed.
     */
    private IMANSession session;
    /**
     * Parent frame taken from the command; used as the owner of the no-selection warning.
     */
    private Frame frame;

    // Components of the panel...
    protected IMANPreferenceService prefs; 
    /**
     * Starts with the CAE_batch_meshing_root_dir preference, can be replaced through the browse
     * button, and is read once when Execute runs.
     */
    protected JTextField meshingDirectory;
    /**
     * Holds the CAE_batch_meshing_tools entries; each selection change clears and rebuilds the job
     * table for the new tool.
     */
    protected JComboBox  currentMeshingToolBox;
    /**
     * Starts selected only when CAE_always_remesh is exactly "true"; its state is passed to the
     * meshing call as a boolean.
     */
    protected JCheckBox  alwaysReMesh;
    

    protected JLabel currentMeshingToolLabel;
    protected JLabel meshingDirLabel;
    protected JLabel meshingPropLabel;
    protected JButton dirButton;
    protected JButton deleteButton;
    protected JButton upButton;
    protected JButton downButton;
    protected JButton executeButton;
    protected JButton cancelButton;
 
    /**
     * Table model whose cells are all read-only. Column 0 holds the job number, column 1 the
     * "itemId/revId" component string, columns 2-4 the parameter item, revision and dataset, and
     * columns 5-7 the same for the criteria.
     */
    protected DefaultTableModel meshPropModel;
    protected JTable            meshPropTable;
    /**
     * Column order fixes the indexes executeBatchMeshing uses: it reads columns 1 to 7 into
     * dataItem[0..6].
     */
    protected String[]          meshPropCols = new String[]
    {"Job ID", "Component", "Param Item ID", "Param Rev ID", "Parameter Dataset", "Criteria Item ID", "Criteria Rev ID", "Criteria Dataset"};
    protected JScrollPane       meshPropScrollPane;
    /**
     * Stays null until the table's selection listener first fires. processMoveRequest reads it,
     * and the move buttons are only enabled from inside that listener, so it has been set before
     * any move runs.
     */
    private ListSelectionModel rowSelectionModel = null;

    protected InterfaceAIFComponent[] comps;
    protected Vector vecSelectedIDs;
    protected Vector vecSelectedRevIDs;
    
    protected JPanel meshPropPanel;
    protected JPanel meshPropTablePanel;
    protected JPanel meshPropButtonPanel;
    
    protected JPanel      treePanel;
    protected JList       listBox;
    protected DefaultListModel listModel;

    protected Registry r;
    /**
     * Leaf item revisions collected from the BOM walk, in depth-first order. The same revision can
     * appear more than once here.
     */
    private Vector vecSelectedComps;
    /**
     * Unique "itemId/revId" strings in discovery order. The job table gets one row per entry for
     * each preference entry that matches the tool.
     */
    private Vector itemRevVector;
    
    /**
     * Tree under a "Target Components" root, with one leaf node added per unique component string.
     */
    private IMANTree typesTree;
    private IMANTreeNode topNode;

    
    /**
     * Uses the application given here rather than the one carried by the command, and passes false
     * as the flag.
     */
    public BatchMeshDialog(BatchMeshCommand command, CAESEApplication theApp)
    {
        this(command, theApp, new Boolean(false));

    }


    public BatchMeshDialog(BatchMeshCommand command, Boolean xyz)
    {
        // The command carries the application the registry, preferences and targets come from.
        this(command, command.application, xyz);
    }

    
    /**
     * The order of steps matters. The session and registry must exist before initUI reads labels
     * and preferences. initUI must create the tree and table model before updatePanel fills them.
     * Any exception is printed and posted in a message box, and the dialog object is still
     * constructed.
     */
    public BatchMeshDialog(BatchMeshCommand command, CAESEApplication theApp, Boolean xyz)
    {
        super(command.parentFrame, false);

        this.frame = command.parentFrame;
        this.theApp = theApp;
        session = (IMANSession)theApp.getSession();
        r = Registry.getRegistry(this);

        try
        {
            // initUI reads prefs directly, so this assignment has to come first.
            prefs = session.getPreferenceService();
            initUI();
            updatePanel();            
            theApp.getDesktop().refreshApplicationDisplay();
      
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
        }
    }


    /**
     * Creates every widget and lays them out: a split pane with the target tree on the left and
     * the settings and job table on the right, above centred Execute and Cancel buttons. If
     * reading the preferences throws, the defaults stay in place: an empty tool list, an empty
     * directory and an unselected checkbox.
     */
    private void initUI()
    {
        setPersistentDisplay(true);
        setOptimalDisplay(true);

        JPanel tempPanel = new JPanel();
        tempPanel.setLayout(new PropertyLayout(5, 10, 5, 2, 5, 5));
        setTitle("Batch Meshing");

        // labels...
        currentMeshingToolLabel    = new JLabel(r.getString("currentMeshingTool.LABEL"));
        meshingDirLabel  = new JLabel(r.getString("meshDir.LABEL"));
        meshingPropLabel = new JLabel(r.getString("meshProp.LABEL"));
        String[] MeshingTools = new String[0];
        String initializedTool = "";
        String meshingDir = "";
        String initAlwaysRemesh = ""; 
        
        try
        {
            // All four reads share one try block. If an earlier read throws, the later ones are
            // skipped and keep their empty defaults.
            MeshingTools = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, "CAE_batch_meshing_tools");
            initializedTool = prefs.getString(IMANPreferenceService.IMAN_preference_all, "CAE_default_batch_meshing_tool");
            meshingDir = prefs.getString(IMANPreferenceService.IMAN_preference_all, "CAE_batch_meshing_root_dir");
            initAlwaysRemesh = prefs.getString(IMANPreferenceService.IMAN_preference_all, "CAE_always_remesh");
                
        }
        catch (IMANException ex)
        {
            MessageBox.post(ex);
        }
              

        currentMeshingToolBox = new JComboBox(MeshingTools);
        // For this non-editable combo, a tool name that is not in the list leaves the selection
        // unchanged. Swing selects the first tool by default when the array is not empty.
        currentMeshingToolBox.setSelectedItem(initializedTool);
        // The listener is added after the initial selection, and it calls updateBatchMeshTable,
        // which uses meshPropModel. That model is only created further down in this method, so the
        // initial selection must not trigger a rebuild.
        currentMeshingToolBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Swing fires this for both the deselect and the select event of one change. Each
                // call clears and refills the table, so the last call leaves rows for the newly
                // selected tool.
                updateBatchMeshTable();
            }
        });
        
       
        // other text fields...
        meshingDirectory = new JTextField(20);
        meshingDirectory.setText(meshingDir);
        
        //Always Re-Mesh option
        alwaysReMesh = new JCheckBox ("Always Re-Mesh");
        // A null or empty value leaves the checkbox at its unselected default. Any other value
        // except the exact string "true" also gives an unselected box.
        if (initAlwaysRemesh != null && initAlwaysRemesh.length() > 0)
            {
            if ( (initAlwaysRemesh).equals("true") )
            {
                alwaysReMesh.setSelected(true);  
            }   
            else 
            {
                alwaysReMesh.setSelected(false);  
            }
             
        }
        
        // setup the directory button...
        dirButton = new JButton(r.getImageIcon("browseButton.ICON"));
        dirButton.setFocusPainted(false);
        dirButton.setMargin(new Insets(0, 0, 0, 0));
        dirButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                DirectoryChooser dc = new DirectoryChooser();
                dc.setDialogTitle(r.getString("outputDir.LABEL"));
                dc.setApproveButtonText(r.getString("ok"));

                File fileSelection = dc.showDialog(null, null);

                // A null result, such as when the chooser is cancelled, leaves the directory text
                // as it was.
                if(fileSelection != null)
                {
                    meshingDirectory.setText(fileSelection.getAbsolutePath());
                }
            }
        });
        
        
        // delete button
        deleteButton = new JButton(r.getImageIcon("delete.ICON"));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setToolTipText(r.getString("delete.TOOLTIP"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent de)
            {
                // Rows are only removed when one is selected. Renumbering afterwards keeps the job
                // IDs as 1..n with no gaps.
                if(meshPropTable.getSelectedRow() >= 0)
                {
                    Utilities.deleteRows(meshPropTable, null, true);
                    updateJobID();
                }
                // With fewer than two rows there is nothing to reorder, so both move buttons are
                // switched off.
                if (meshPropModel.getRowCount() < 2)
                {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                }
                 
            }
        });
        
        upButton = new JButton(r.getImageIcon("upButton.ICON"));
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.setToolTipText(r.getString("upButton.TOOLTIP"));
        upButton.setEnabled(false);        
        upButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent de)
            {
                   // moveRow carries a row's old job ID with it, so the IDs are rewritten
                   // afterwards. Example: with rows 1,2,3, moving the second row up shows 2,1,3
                   // until updateJobID rewrites them to 1,2,3.
                   processMoveRequest(-1);
                   updateJobID();
            }
        });
  
        downButton = new JButton(r.getImageIcon("downButton.ICON"));
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setToolTipText(r.getString("downButton.TOOLTIP"));
        downButton.setEnabled(false);   
        downButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent de)
            {
                   processMoveRequest(1);
                   updateJobID();
            }
        });
        
        ///////////////////////////////////////////////////////////
        //Properties Table Panel                                 //
        ///////////////////////////////////////////////////////////

        meshPropPanel = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));
        meshPropTablePanel = new JPanel(new VerticalLayout());
        meshPropButtonPanel = new JPanel(new VerticalLayout(3, 3, 3, 3, 3));
        meshPropButtonPanel.add("top.bind.center.center", deleteButton);
        meshPropButtonPanel.add("top", upButton);
        meshPropButtonPanel.add("top", downButton);
        
        
        // creates instance of modified DefaultTableModel to avoid editing all cells
        meshPropModel = new DefaultTableModel(meshPropCols, 0)
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        meshPropTable = new JTable(meshPropModel);

        // Text cell editor used for all columns
        TableRender cellRenderer = new TableRender() {
            public Component getTableCellEditorComponent(JTable table, Object
                    value, boolean isSelected, int row, int column) {
                textDelegate.setValue(value);
                textField.setEditable(true);
                isText = true;
                return textField;
            }
        };
        

        // Columns are fetched by index, so this code follows the order of meshPropCols.
        TableColumn tcMEshPointer = meshPropTable.getColumnModel().getColumn(0);
        TableColumn tcMeshProp = meshPropTable.getColumnModel().getColumn(1);
        TableColumn tcParamItemId = meshPropTable.getColumnModel().getColumn(2);
        TableColumn tcParamRevId = meshPropTable.getColumnModel().getColumn(3);
        TableColumn tcParmDataset = meshPropTable.getColumnModel().getColumn(4);
        TableColumn tcCrieriaItemId = meshPropTable.getColumnModel().getColumn(5);
        TableColumn tcCriteriaRevId = meshPropTable.getColumnModel().getColumn(6);
        TableColumn tcCriteriaDataset = meshPropTable.getColumnModel().getColumn(7);
        
        // Set the cell editor to be used with these TableColumns
        tcMEshPointer.setCellEditor(cellRenderer);
        tcMeshProp.setCellEditor(cellRenderer);
        tcParamItemId.setCellEditor(cellRenderer);
        tcParamRevId.setCellEditor(cellRenderer);
        tcParmDataset.setCellEditor(cellRenderer);
        tcCrieriaItemId.setCellEditor(cellRenderer);
        tcCriteriaRevId.setCellEditor(cellRenderer);
        tcCriteriaDataset.setCellEditor(cellRenderer);

        // Single selection, so the move loops only ever act on one index.
        meshPropTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
        // Enables the delete and move buttons from the selected row's position. Example with 3
        // rows: selecting index 2 turns up on and down off, index 1 turns both on, and index 0
        // turns up off and down on. With a single row, the block guarded by linked_rows > 1 is
        // skipped, but processMoveRequest's bounds checks still stop any move.
        meshPropTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    deleteButton.setEnabled(meshPropTable.getSelectedRowCount() > 0);
                    upButton.setEnabled(meshPropTable.getSelectedRowCount() > 0);
                    downButton.setEnabled(meshPropTable.getSelectedRowCount() > 0);
                    // Stores the source selection model so that processMoveRequest can read the
                    // anchor and lead indexes.
                    rowSelectionModel = (ListSelectionModel) e.getSource();
                    
                                        
                    // A maximum index of -1 means nothing is selected, for example after a delete
                    // clears the selection.
                    if (rowSelectionModel.getMaxSelectionIndex() == -1)
                    {
                        upButton.setEnabled(false);
                        downButton.setEnabled(false);
                    }

                    int linked_rows = meshPropTable.getRowCount();

                    rowSelectionModel = (ListSelectionModel) e.getSource();
                    if (rowSelectionModel.getMaxSelectionIndex() == -1)
                    {
                        upButton.setEnabled(false);
                        downButton.setEnabled(false);
                    }
                    
                    
                    if (linked_rows > 1)
                    {
                        int mRowIndex = meshPropTable.getSelectedRow();                              
                       
                        if(mRowIndex > 0 && mRowIndex == linked_rows - 1)
                        {
                            upButton.setEnabled(true);
                            downButton.setEnabled(false);
                        }
                        else if(mRowIndex > 0 && mRowIndex < linked_rows - 1)
                        {
                            upButton.setEnabled(true);   
                            downButton.setEnabled(true);
                        }
                        else if(mRowIndex == 0 )
                        {
                            upButton.setEnabled(false);   
                            downButton.setEnabled(true);
                        } 
                    }
                    
                }

            }

        );
        meshPropScrollPane = new JScrollPane(meshPropTable);
        meshPropTable.setPreferredScrollableViewportSize(new Dimension(600, 200));
        meshPropTablePanel.add("top.bind.center.left", meshPropScrollPane);
        meshPropPanel.add("1.1.right.center.preferred.preferred", meshPropTablePanel);
        meshPropPanel.add("1.2.left.center.preferred.preferred", meshPropButtonPanel);
        
        //////////////////////////////////////////////////////////////
        
        
         executeButton = new JButton("Execute");
        executeButton.setEnabled(true);
        executeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                executeBatchMeshing();
                setVisible(false);
                dispose();
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.setEnabled(true);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
                dispose();
            }
        });

        // layout of the panel...
        JPanel mainPanel = new JPanel(new VerticalLayout(10, 5, 2, 5, 5));
        JPanel topPanel = new JPanel(new VerticalLayout(10, 3, 2, 5, 5));
        JPanel buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 20));
        
        treePanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        treePanel.setOpaque(true);
        treePanel.setBackground(Color.WHITE);
        
        typesTree = new IMANTree();
        topNode = new IMANTreeNode("Target Components");
        typesTree.setRoot(topNode);
        topNode.setNodeIcon(r.getImageIcon("ItemRevision.ICON"));
        
        JScrollPane scrollPane2 = new JScrollPane(typesTree);
        treePanel.add("unbound.bind.left.top", scrollPane2);
        
        SplitPane splitPaneMain = new SplitPane(SplitPane.HORIZONTAL);      

      
        tempPanel.add("1.1.right.center.preferred.preferred", currentMeshingToolLabel);
        tempPanel.add("1.2.left.center.preferred.preferred", currentMeshingToolBox);
        tempPanel.add("2.1.right.center.preferred.preferred", meshingDirLabel);
        tempPanel.add("2.2.left.center.preferred.preferred", meshingDirectory);
        tempPanel.add("2.3.right.center.preferred.preferred", dirButton);
        tempPanel.add("3.1.right.center.preferred.preferred", alwaysReMesh);
        mainPanel.add("top.bind.center.center", tempPanel);
        
        
        mainPanel.add("top", meshingPropLabel);
        mainPanel.add("top", meshPropPanel);
        
        splitPaneMain.setLeftComponent(treePanel);
        splitPaneMain.setRightComponent(mainPanel);
        splitPaneMain.setDividerLocation(0.2);
        
        
        buttonPanel.add(executeButton);
        buttonPanel.add(cancelButton);

        topPanel.add("unbound.bind.center.center", splitPaneMain);
        topPanel.add("bottom.bind", buttonPanel);
        topPanel.add("bottom", new Separator());

        getContentPane().add(topPanel);
    }
    
    
    /**
     * Moves the selected rows by inc positions: -1 moves up, +1 moves down. Rows are visited in
     * ascending order when moving up and descending order when moving down, so a row that has just
     * moved is not visited again. The checks i > 0 and i < rowCount - 1 keep the first row from
     * moving up and the last row from moving down. Example: with 4 rows and index 2 selected, inc
     * +1 calls moveRow(2,2,3) and moves the selection to 3.
     */
    public void processMoveRequest(int inc)
    {
        int anchor = this.rowSelectionModel.getMinSelectionIndex();
        int lead = this.rowSelectionModel.getMaxSelectionIndex();
        int rowCount = meshPropModel.getRowCount();
        
        // Any active edit is stopped before rows shift, so its value is committed to the row it
        // was started on.
        if (meshPropTable.isEditing())
            {
            meshPropTable.getCellEditor().stopCellEditing();
        }

        if (inc == -1)
            {
                for (int i = anchor; i <= lead; ++i)
                {
                    int mRowIndexPlusone = i + inc;
                    
                    
                    if (this.rowSelectionModel.isSelectedIndex(i) && i > 0)
                    {
                        this.meshPropModel.moveRow(i, i, mRowIndexPlusone);
                        this.rowSelectionModel.removeSelectionInterval(i, i);
                        this.rowSelectionModel.addSelectionInterval(mRowIndexPlusone, mRowIndexPlusone);
                        
                        // this makes the selected row visible
                        meshPropTable.scrollRectToVisible(meshPropTable.getCellRect(mRowIndexPlusone, 0, true));
                    }
                    
                }
            } 
        
            else 
            {
                for (int i = lead; i >= anchor; --i)
                {
                    int mRowIndexPlusone = i + inc;
                    
                    
                    if (this.rowSelectionModel.isSelectedIndex(i) && i < rowCount - 1)
                    {
                        this.meshPropModel.moveRow(i, i, mRowIndexPlusone);
                        this.rowSelectionModel.removeSelectionInterval(i, i);
                        this.rowSelectionModel.addSelectionInterval(mRowIndexPlusone, mRowIndexPlusone);
                        // this makes the selected row visible
                        meshPropTable.scrollRectToVisible(meshPropTable.getCellRect(mRowIndexPlusone, 0, true));
                    }
                }                
            }
        
    }
        
    /**
     * Resets both collections, then reads the application's targets. Each BOM line contributes
     * every leaf item revision under it, including itself when it has no children. Each distinct
     * "itemId/revId" string becomes one tree leaf. The job table is then rebuilt from that list.
     */
    private void updatePanel()
    {
                
        vecSelectedComps = new Vector();
        itemRevVector = new Vector();
        
        
        try
        {
            comps = theApp.getTargetComponents();
            
            //get a list of selected item/rev targets
            if (comps == null )
            {
                Runnable runnable = new Runnable()
                {
                    public void run()
                    {
                         MessageBox.post(frame,
                         r.getString("noObjectsSelected"),
                         "No Selection",
                         MessageBox.WARNING);
                    }
                };

                try
                {
                    SwingUtilities.invokeAndWait(runnable);
                }
                catch (Exception ee) 
                {
                    ee.printStackTrace();
                }
                return;
            }
            
            if (comps != null && comps.length >= 1)
            {
                for(int i = 0; i < comps.length ; i++)
                {
                    // Only BOM lines are handled; any other kind of target is skipped.
                    if (comps[i] instanceof IMANComponentBOMLine)
                    {
                        IMANComponentItemRevision itemRev = ((IMANComponentBOMLine)comps[i]).getItemRevision();
                        // A line with no children is itself a leaf. addSubChildren is still called
                        // and does nothing for such a line, because its loop runs zero times.
                        if(((IMANComponentBOMLine)comps[i]).getChildrenCount() < 1)
                        {
                            vecSelectedComps.add(itemRev);
                        } 
                        addSubChildren((IMANComponentBOMLine)comps[i]);
                    }
                }
            }
            
            String xLabel = "";
            
            // Deduplicates by ID string. Example: two BOM lines that both resolve to revision
            // A100/B add "A100/B" only once, and only the first node built for it is inserted.
            for(int vCount = 0; vCount < vecSelectedComps.size(); vCount++ )
            {
                IMANComponentItemRevision ItemRevXxx = (IMANComponentItemRevision)vecSelectedComps.get(vCount);
                String mItemId = ItemRevXxx.getProperty("item_id");  
                String mItemRevId = ItemRevXxx.getProperty("item_revision_id");
                String listObjectStr = (mItemId + "/" + mItemRevId);
                IMANTreeNode itemRevNode = createNodes(ItemRevXxx);
               
                if(!itemRevVector.contains(listObjectStr))
                {
                    ((DefaultTreeModel)typesTree.getModel()).insertNodeInto(itemRevNode, topNode, typesTree.getModel().getChildCount(topNode));
                    itemRevVector.add(listObjectStr);
                }
                
            } 
                              
        }
        catch (IMANException err)
            {
                MessageBox.post(err);
            }

        // This runs even after an IMANException, so the table reflects whatever itemRevVector
        // holds at that point.
        updateBatchMeshTable();
        
    }

    
    /**
     * Rebuilds the whole job table for the selected tool. The user-level preference
     * CAE_meshing_params_criteria_source is used first, with entries of the form
     * "tool::params::criteria" and each part written as "item:rev:dataset". For each component
     * there is one row per matching entry. If no user entry matches, site-level entries are used.
     * If neither level matches, each component gets one row with empty parameter cells. Example:
     * the entry "ToolA::P1:A:ds1::C1:B:ds2" with components X/A and Y/B gives row 1 "X/A P1 A ds1
     * C1 B ds2" and row 2 "Y/B" with the same values.
     */
    private void updateBatchMeshTable()
    {
        
        //Table Batch Meshing
        String toolInUse = selectedTool();
        Integer  jobId = new Integer(0);
        int rc = meshPropModel.getRowCount();
        
        // An open edit is cancelled rather than committed, because its row is about to be removed.
        if(meshPropTable.getCellEditor() != null)
        {
            meshPropTable.getCellEditor().cancelCellEditing();
        }
        
        if ( rc > 0)
            {
            // Rows are removed from the last to the first, so the remaining indexes stay valid
            // while removing.
            for (int k = rc - 1; k >= 0; k--)
                meshPropModel.removeRow(k);
        }
        
        
        try
        {
            //populate a list of mesh parameters/criteria based on the current batch meshing tool chosen
            prefs = session.getPreferenceService();
            String[] meshingPropSource = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, "CAE_meshing_params_criteria_source");            
            String[] meshingProp = new String[3];
            String[] crieriaProp = new String[3];
            // _inUse is only set by a user-level match and decides whether site entries are
            // consulted. meshOnly is cleared by a match at either level.
            boolean _inUse = false;
            boolean meshOnly = true;
            
            if(meshingPropSource != null && meshingPropSource.length > 0) 
            {
                
                for(int u = 0; u < itemRevVector.size(); u++ )
                {
                    
                    for(int i = 0; i < meshingPropSource.length; i++)
                    {
                        // entries are "tool::params::criteria"
                        String[] prefLinkedParms = meshingPropSource[i].split("::");
                        if(prefLinkedParms[0].equals(toolInUse)) 
                            {
                                meshOnly = false;
                                _inUse = true;
                                
                                // A two-part entry fills only the parameters, leaving the criteria
                                // cells null. A four-part entry takes the criteria from the fourth
                                // part, and the parameters stay null. An entry that is only the
                                // tool name adds a row of nulls.
                                if(prefLinkedParms.length == 3)
                                {
                                    meshingProp = prefLinkedParms[1].split(":");
                                    crieriaProp = prefLinkedParms[2].split(":");
                                }
                                
                                if(prefLinkedParms.length == 2)
                                {
                                    meshingProp = prefLinkedParms[1].split(":");
                                }
                                
                                if(prefLinkedParms.length == 4)
                                {
                                    crieriaProp = prefLinkedParms[3].split(":");
                                }
                                
                                // The counter runs across all components and entries, so rows are
                                // numbered 1..n in table order. Rows are grouped by component
                                // because components form the outer loop.
                                jobId = new Integer( jobId.intValue() + 1);
                                final Object[] newRow = new Object[] {jobId, itemRevVector.get(u), meshingProp[0], meshingProp[1], meshingProp[2], crieriaProp[0], crieriaProp[1], crieriaProp[2]};
                                
                                meshPropModel.addRow(newRow);

                                // Fresh null arrays stop a later entry with fewer parts from
                                // inheriting the previous entry's values.
                                meshingProp = new String[3];
                                crieriaProp = new String[3];
                            }
                    }
                    
                }
    
            }
            
            // Site entries are used only when no user entry named the tool, which includes the
            // case where the user preference is empty.
            if(_inUse == false)
            {
                String[] defaultMeshingProp = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site, "CAE_meshing_params_criteria_source");
                
                if(defaultMeshingProp != null && defaultMeshingProp.length > 0) 
            {
                    for(int u = 0; u < itemRevVector.size(); u++ )
                { 
                    for(int i = 0; i < defaultMeshingProp.length; i++)
                    {
                        
                        String[] prefLinkedParms = defaultMeshingProp[i].split("::");
                        if(prefLinkedParms[0].equals(toolInUse) )
                        {
                            meshOnly = false;
                             
                            if(prefLinkedParms.length == 3)
                            {
                                 meshingProp = prefLinkedParms[1].split(":");
                                 crieriaProp = prefLinkedParms[2].split(":");
                            }
                             
                             if(prefLinkedParms.length == 2)
                            {
                                 meshingProp = prefLinkedParms[1].split(":");
                            }
                                
                             if(prefLinkedParms.length == 4)
                                 {
                                     crieriaProp = prefLinkedParms[3].split(":");
                            }                         
                             
                                jobId = new Integer( jobId.intValue() + 1);
                                final Object[] xNewRow = new Object[] {jobId, itemRevVector.get(u), meshingProp[0], meshingProp[1], meshingProp[2], crieriaProp[0], crieriaProp[1], crieriaProp[2]};
                                meshPropModel.addRow(xNewRow);
                                
                                meshingProp = new String[3];
                                crieriaProp = new String[3];
                        }   
                    }
                    
                }
            }
            }
            
            // At this point meshingProp and crieriaProp are still the initial null arrays, so
            // these rows carry null parameter and criteria cells; executeBatchMeshing turns those
            // into empty strings.
            if (meshOnly)
                {
                
                    for(int u = 0; u < itemRevVector.size(); u++ )
                  {
                        jobId = new Integer( jobId.intValue() + 1);
                        final Object[] xNewRow = new Object[] {jobId, itemRevVector.get(u), meshingProp[0], meshingProp[1], meshingProp[2], crieriaProp[0], crieriaProp[1], crieriaProp[2]};
                    meshPropModel.addRow(xNewRow);
                  }
                 
                }
        }
        catch (IMANException err)
            {
                MessageBox.post(err);
            }

    }
    
    /**
     * Rewrites column 0 as 1, 2, 3 and so on from top to bottom. Delete and both move actions call
     * it after changing the row order.
     */
    public void updateJobID()
    {
        Integer  jobId = new Integer(0);
        for(int p = 0; p < meshPropModel.getRowCount(); p++)
        {
            jobId = new Integer( jobId.intValue() + 1);
            meshPropModel.setValueAt(jobId, p, 0);
        }
    }

    /**
     * Returns "" when the combo has no selection, for example when the tool preference list is
     * empty.
     */
    private String selectedTool()
    {
        Object tool = currentMeshingToolBox.getSelectedItem();
        return tool != null ? tool.toString() : "";
    }
    
    /**
     * Walks the BOM depth first and adds the item revision of every childless descendant in
     * pre-order. An IMANException ends only the current call, so the caller's loop goes on with
     * its next child.
     */
    private void addSubChildren(IMANComponentBOMLine bomContext)
    {
        try
        {
        for(int i = 0; i < bomContext.getChildrenCount(); i++)
        {
            
            // The children array is fetched again on every pass and indexed by i.
            AIFComponentContext[] child = bomContext.getChildren();
            if(((IMANComponentBOMLine)child[i].getComponent()).getChildrenCount() < 1)
            {   
                vecSelectedComps.add(((IMANComponentBOMLine)child[i].getComponent()).getItemRevision()); 
            }
            
            addSubChildren((IMANComponentBOMLine)child[i].getComponent());           
            
        }
        }
        catch (IMANException err)
            {
                err.printStackTrace();
            }
    }

     /**
      * Wraps the revision in a node forced to be a leaf, so the tree shows no expand handle for
      * it.
      */
     public IMANTreeNode createNodes(final IMANComponentItemRevision mObject)
    {
        IMANTreeNode root = new IMANTreeNode(mObject){
            public boolean isLeaf()
            {
                return true;
            }
        };                
        
         return root;
        
    }
    
    
    /**
     * Reads every table row into parallel arrays and makes one meshing call with the row count, so
     * the table order is the order the jobs are passed in. Column 0 is skipped, and null cells
     * become "". The component string "itemId/revId" is split into separate item and revision
     * arrays. Any exception from the call is posted in a message box.
     */
    private void executeBatchMeshing()
    { 
        
        String selectedItemId = "";
        String selectedItemRevId = "";
        String meshItemId = "";
        String meshItemRevId = ""; 
        int rowIndex = 0;


        String currentBatchMeshingTool = selectedTool();
        String meshingDir = meshingDirectory.getText();
        // Both values are looked up per tool with getPrefValues, user level first and then site
        // level.
        String startupScriptsValues = getPrefValues(currentBatchMeshingTool, "CAE_startup_scripts");
        String importFileExtensionsValues = getPrefValues(currentBatchMeshingTool, "CAE_batch_meshing_import_file_extensions");
        boolean boalwaysReMesh;
        if (alwaysReMesh.isSelected())
        {
            boalwaysReMesh = true;
        }
        else {
            boalwaysReMesh = false;
        }
        
        int nRows = meshPropModel.getRowCount();
        int nCols = meshPropModel.getColumnCount();

        // Reused for every row, sized to the seven columns after the job ID.
        String[] dataItem = new String[nCols -1];
        String[] strId = new String[nRows];
        String[] strRevId = new String[nRows];
        String[] editLinkedObj = new String[nRows];
        
        String[] meshItemIds = new String[nRows];
        String[] meshRevIds = new String[nRows];
        String[] meshDsetName = new String[nRows];
        String[] crietriaItemId = new String[nRows];
        String[] crietriaRevId = new String[nRows];
        String[] crietriaDsetName = new String[nRows];
        
        
        for( int i = 0; i < nRows; i++ )
            {      
       
            for( int j = 1; j < nCols; j++ )
            {
                dataItem[j-1] = "";
                if (meshPropModel.getValueAt(i, j)!= null)
                {
                    // Every cell from column 1 onward is cast to String. Column 1 holds the ID
                    // string, and the parameter columns hold split strings or null.
                    dataItem[j-1] = (String)meshPropModel.getValueAt(i, j);
                }                
            }
                
            editLinkedObj[i] = dataItem[0];
            meshItemIds[i] = dataItem[1];
            meshRevIds[i] = dataItem[2];
            meshDsetName[i] = dataItem[3];
            crietriaItemId[i] = dataItem[4];
            crietriaRevId[i] = dataItem[5];
            crietriaDsetName[i] = dataItem[6];
            }
                // component column holds "itemId/revId"
                for(int i = 0; i < editLinkedObj.length; i++)
                {
                    
                    // Example: "A100/B" gives strId "A100" and strRevId "B".
                    String[] filterItemIDs = editLinkedObj[i].split("/");
                    strId[i] = filterItemIDs[0];
                    strRevId[i] = filterItemIDs[1];
                    
                } 
     
                try
                {    
                    
                    
                Object caeModel = null;
                // The "CAEModel" type component is looked up from the session and cast, and the
                // batch meshing work is delegated to it.
                IMANComponentCAEModelItemType caeModelType = (IMANComponentCAEModelItemType)session.getTypeComponent("CAEModel");
                caeModelType.executeBatchMeshing(startupScriptsValues, importFileExtensionsValues, meshingDir, nRows, strId, strRevId, meshItemIds, meshRevIds, meshDsetName, crietriaItemId, crietriaRevId, crietriaDsetName, boalwaysReMesh);
                }
                catch (Exception err)
                {
                    MessageBox.post(err);
                }
                
            

    }
    
    
    /**
     * Looks up a "tool::value" entry in the named preference. It returns the value of the last
     * matching user-level entry, or if none matches, the last matching site-level entry. It
     * returns "" when nothing matches or a read fails. Example: user entries
     * ["ToolA::a.tcl","ToolB::b.tcl"] and tool ToolB give "b.tcl". Any parts after the second
     * "::"-separated one are ignored.
     */
    public String getPrefValues(String currentBatchMeshingTool, String preferenceName)
    {  
        
        String prefValue;
        String[] editLinkedObj = new String[0];
        prefValue = "";
        int isValab = 0;
        
        try
        {
            prefs = session.getPreferenceService();
            editLinkedObj = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, preferenceName);
            
            
            if (editLinkedObj != null && editLinkedObj.length > 0)
            {
                for (int i = 0; i < editLinkedObj.length; i++)
                {
                    String[] prefLinkedParms = editLinkedObj[i].split("::");
                    if(prefLinkedParms[0].equals(currentBatchMeshingTool)) 
                    {
                        isValab = 1;
                        prefValue = prefLinkedParms[1];
                       
                    }
                    
                }
                
            }
                    
            // The site level is only consulted when no user entry matched.
            if (isValab == 0)
            {
                    editLinkedObj = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site, preferenceName);
                    if (editLinkedObj != null && editLinkedObj.length > 0)
                    {
                        for (int i = 0; i < editLinkedObj.length; i++)
                        {
                            String[] prefLinkedParms = editLinkedObj[i].split("::");
                            if(prefLinkedParms[0].equals(currentBatchMeshingTool)) 
                            {
                                prefValue = prefLinkedParms[1];
                            }
                        }
                    }
            }
            
        }
        catch (IMANException ex)
            {
                MessageBox.post(ex);
            }
  
        
        return prefValue;
    }
    
    
    /**
     * Cell editor that can work through a text field or a combo box. isText chooses which delegate
     * supplies the value and handles stopping. The base version always hands back the text field.
     */
    private class TableRender extends AbstractCellEditor implements TableCellEditor 
    {
        protected EditorDelegate textDelegate;
        protected EditorDelegate comboBoxDelegate;
        protected JTextField textField;
        protected JComboBox comboBox;
        /**
         * Number of mouse clicks EditorDelegate.isCellEditable requires before editing starts.
         */
        protected int clickCountToStart = 1;
        protected boolean isText = true;

        public TableRender() {
          textField = new JTextField();
          textDelegate = new EditorDelegate() {
                     public void setValue(Object value) {
                             textField.setText((value != null) ? value.toString() : "");
                         }

                     public Object getCellEditorValue() {
                             return textField.getText();
                         }
              };
          // Pressing Enter in the field reaches the delegate's actionPerformed, which stops
          // editing so the table commits the text.
          textField.addActionListener(textDelegate);

          resetCombo();
          isText = true;
        }

        public Component getComponent() {
          return isText ? textField : comboBox;
        }

        /**
         * Each call replaces the combo with a new one and a new delegate. That delegate reports
         * the selected item as a string.
         */
        public void resetCombo() {
          comboBox = new JComboBox();
          comboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
          comboBoxDelegate = new EditorDelegate() {
            public Object getCellEditorValue() {
              return comboBox.getSelectedItem().toString();
            }
          
            // A mouse drag does not select the cell, but any other event does.
            public boolean shouldSelectCell(EventObject anEvent) {
              if (anEvent instanceof MouseEvent) {
                MouseEvent e = (MouseEvent) anEvent;
                return e.getID() != MouseEvent.MOUSE_DRAGGED;
              }
              return true;
            }
          };
          comboBox.addActionListener(comboBoxDelegate);
        }

        public Component getTableCellEditorComponent(JTable table, Object
          value, boolean isSelected, int row, int column) {
          return textField;
        }

        public Object getCellEditorValue() {
          return isText ? textDelegate.getCellEditorValue() :
            comboBoxDelegate.getCellEditorValue();
        }
        
        public boolean stopCellEditing() 
        {
            return isText ? textDelegate.stopCellEditing() :
              comboBoxDelegate.stopCellEditing();

        }

        /**
         * Holds a value and doubles as an action and item listener. Its stopCellEditing calls the
         * outer editor's fireEditingStopped so the table ends the edit.
         */
        protected class EditorDelegate implements ActionListener, ItemListener,
          Serializable {
          protected Object value;
        
          public Object getCellEditorValue() {
            return value;
          }

          public void setValue(Object value) {
            this.value = value;
          }

          /**
           * Mouse events start editing only once the click count reaches clickCountToStart; any
           * other event is accepted.
           */
          public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
              return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
            }
            return true;
          }

          public boolean stopCellEditing() {
            fireEditingStopped();
            return true;
          }

          public void actionPerformed(ActionEvent e) {
            stopCellEditing();
          }

          /**
           * Item changes end the edit only in text mode.
           */
          public void itemStateChanged(ItemEvent e) {
            if (isText) {
              stopCellEditing();
            }
          }
        }
    }

}
