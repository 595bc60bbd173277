package com.velnerix.iman.commands.openas;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Implementation of a dialog, that allows opening a Dataset, version by
 * version, with different Tools
 */
public class OpenDatasetAsDialog 
	extends AbstractAIFDialog
	implements InterfaceAIFOperationListener 
{
    /**
     * Items are the version objects themselves; the combo box labels each with its toString(), and
     * getDatasetVersion() casts the selection back.
     */
    private JComboBox<IMANComponentDataset> datasetVersions;
    private IMANTree tree;
    private IMANTreeNode rootNode;
    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
  
    /**
     * Instance variable used for associating the current version to the 
     * operation to perform when "OK" is pressed 
     */ 
    private IMANComponentDataset component = null;

    /**
     * Instance variable used for associating the session to the 
     * operation to perform when "OK" is pressed 
     */ 
    private IMANSession session = null;

    //
    // The following fields are used for Alert Messages and as Parent
    // for Modal Dialogs (ConfirmationDialog)
    //
    private Frame parent = null;
    /**
     * Read only by run(). It is cleared when the dataset type or the version list cannot be read.
     * It hides the dialog only if it is cleared before run() is called.
     */
    private boolean showDlgFlag = true;

    /**
     * Variables that indicates whether user has click OK or Apply button.
     */
    private static final short OK_BUTTON_CLICKED = (short)0;
    private static final short APPLY_BUTTON_CLICKED = (short)1;
    /**
     * Set by the OK or Apply listener before the open thread starts. The thread reads it after the
     * open finishes to decide whether to dispose the dialog.
     */
    private short okOrApplyClicked = OK_BUTTON_CLICKED;
    
    /** 
     * Instance variables containing the lists to READ OUT of Teamcenter 
     */ 
    private IMANComponent [] toolList = null;
    /**
     * Both arrays are filled by LoadDataOperation. toolList stays null until then, or if reading
     * the tools fails, and getToolComponent() and the tree rebuild then find no tools.
     */
    private IMANComponentDataset [] verList = null;
    private String typeProp = "";

    /**
     * For re-layouting the Tree's ScrollPane
     */
    private JScrollPane scrollerForTree;

    /*
     * Icon releated attributes.
     */
    protected static ImageIcon typeIcon;
    /**
     * These icons are static, so every instance shares them. Each constructor reloads them from
     * the registry.
     */
    protected static ImageIcon toolIcon;
    protected static ImageIcon fileIcon;


    /**
     * Constructor
     * 
     * @param parent Parent Frame
     * @param component Dataset 
     */
    public OpenDatasetAsDialog(Frame parent, IMANComponentDataset component) {
        // component must not be null: its session is read here and every dialog operation is
        // queued on that session.
        super(parent, true);
        this.parent = parent;
        this.component = component;
        this.session = this.component.getIMANSession();
        this.initializeDialog(this.component);
    }
    
	/**
	 * Constructor that attempts to determine the parent for the view
	 * @param component the component that will be opened
	 */
	public OpenDatasetAsDialog(IMANComponentDataset component) {
        // No parent frame is set, so message boxes and confirmations get a null parent.
        super(true);
        this.component = component;
        this.session = this.component.getIMANSession();
        this.initializeDialog(this.component);
	}
    
	/**
	 * Builds the widgets, wires the listeners and finally queues the data load. The load is queued
	 * last so that the combo box listener already exists when the first version is added.
	 */
	private void initializeDialog(IMANComponentDataset component) {
		// Pull out dialog title and icons
        Registry registry = Registry.getRegistry(this);
        setTitle(registry.getString("command.TITLE"));
        OpenDatasetAsDialog.typeIcon = registry.getImageIcon("type.ICON");
        OpenDatasetAsDialog.toolIcon = registry.getImageIcon("tool.ICON");
        OpenDatasetAsDialog.fileIcon = registry.getImageIcon("file.ICON");

        // Load Dataset Type Property
        try {
            // If this fails, the method returns before any widget is built. run() then only hides
            // the dialog.
            this.typeProp = component.getProperty("dataset_type");
        }
        catch (IMANException ex) {
            MessageBox msgBox = new MessageBox(this.parent,  ex);
            msgBox.setModal(true);
            msgBox.setVisible(true);
            this.showDlgFlag = false;
            return;
        }
    
        // Setup dialog layout
        JPanel main = new JPanel(new VerticalLayout(5, 2,2,2,2));
        getContentPane().add(main);
        JPanel toolPanel = new JPanel(new HorizontalLayout());
        JPanel buttons = new JPanel(new ButtonLayout());

        //
        // top panel dataset versions combo box
        //
        JLabel  dsVCBoxLabel = new JLabel(registry.getString("version"));
        this.datasetVersions = 
        	new JComboBox<IMANComponentDataset>();
        toolPanel.add("left.nobind.left.center", dsVCBoxLabel);
        toolPanel.add("left.bind.left.center", this.datasetVersions);

        //
        // tree panel
        //
        constructTree();
        // Kept as a field so that LoadNewVersionOperation can swap a freshly built tree into the
        // same scroll pane.
        this.scrollerForTree = 
        	new JScrollPane(this.tree);
        
        // Construct ok, apply & cancel buttons
        this.okButton = new JButton(registry.getString("ok"));
        // Each mnemonic registry string must be non-empty, because charAt(0) throws on an empty
        // string.
        this.okButton.setMnemonic(
        		(registry.getString("ok.MNEMONIC")).charAt(0));
        // OK and Apply stay disabled until a tool or file node is selected in the tree.
        this.okButton.setEnabled(false);
        
        // Apply button
        this.applyButton = new JButton(registry.getString("apply"));
        this.applyButton.setMnemonic(
        		(registry.getString("apply.MNEMONIC")).charAt(0));
        this.applyButton.setEnabled(false);
        
        // Cancel button
        this.cancelButton = new JButton(registry.getString("cancel"));
        this.cancelButton.setMnemonic(
        		(registry.getString("cancel.MNEMONIC")).charAt(0));

        // Add buttons on button bar
        buttons.add(this.okButton);
        buttons.add(this.applyButton);
        buttons.add(this.cancelButton);

        // Main dialog assemly
        main.add(
        		"top.nobind.left", 
        		new JLabel(registry.getImageIcon("openDataset.ICON"),
        		JLabel.CENTER));
        main.add("top.bind", new Separator());
        main.add("top.bind", toolPanel);
        main.add("top.nobind.left",	new JLabel(registry.getString("select")));
        main.add("bottom.nobind.center.top", buttons);
        main.add("bottom.bind", new Separator());
        main.add("unbound.bind.center.top", this.scrollerForTree);

        pack();
        centerToScreen(1.5, 1.0, 0.4);
        
        // Set focus on default component
        this.datasetVersions.requestFocus();	
        
        //
        // IC's
        //
        this.datasetVersions.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent ev) {
                // JComboBox also fires DESELECTED for the previous item, so only SELECTED starts a
                // reload. Adding the first item to the empty combo box selects it, and that is
                // what first fills the tree.
                if (ev.getStateChange() == ItemEvent.SELECTED)
                {
                    IMANComponentDataset selItem =  
                    	(IMANComponentDataset)ev.getItem();
                    LoadNewVersionOperation op = 
                        new LoadNewVersionOperation( selItem);
                    // The reload runs as a session operation, in order with the other queued
                    // operations, rather than inside this listener.
                    OpenDatasetAsDialog.this.session.queueOperation(op);
                }
            }
        });

        this.okButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Must be assigned before startOpenAsOperation(), because the open thread reads it
				// once the open completes.
				OpenDatasetAsDialog.this.okOrApplyClicked = 
					OK_BUTTON_CLICKED;
				startOpenAsOperation();
			}
		} );
        this.applyButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OpenDatasetAsDialog.this.okOrApplyClicked = 
					APPLY_BUTTON_CLICKED;
				startOpenAsOperation();
			}
		} );
        this.cancelButton.addActionListener(new IC_DisposeActionListener() );
        //--------------------------------------------------------
        // Launch operation for loading versions and tools
        //--------------------------------------------------------
        LoadDataOperation loadOp = new LoadDataOperation();
        this.session.queueOperation(loadOp);
    }

    /**
     * @see com.velnerix.aif.AbstractAIFDialog#run()
     */
    public void run() {
        // Shows the dialog unless initialization or version loading has already failed.
        setVisible(this.showDlgFlag);
    }
    
    ///////////////////////////////////////////////////////////////////
    // Implementation of interface InterfaceAIFOperationListener     //
	///////////////////////////////////////////////////////////////////
    /**
     * Indicates the object that the job is starting on.
     * @param operationDesc Description of the object being acted on.
     */
    public void startOperation(final String operationDesc) {
        // Cancel is disabled as well, so the dialog cannot be disposed while the operation runs.
        this.okButton.setEnabled(false);
        this.applyButton.setEnabled(false);
        this.cancelButton.setEnabled(false);
        this.datasetVersions.setEnabled(false);
        this.tree.setEnabled(false);

        this.tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        this.validate();
    }

    /**
     * Indicates the job has ended.
     */
    public void endOperation() {
        // OK and Apply are re-enabled whatever is selected. If nothing usable is selected,
        // startOpenAsOperation() simply finds no tool and does nothing.
        this.okButton.setEnabled(true);
        this.applyButton.setEnabled(true);
        this.cancelButton.setEnabled(true);
        this.datasetVersions.setEnabled(true);
        this.tree.setEnabled(true);
        
        this.tree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        // Set focus on default component
        this.datasetVersions.requestFocus();
        this.validate();
    }

    ///////////////////////////////////////////////////////////////////
    // Internal helper methods                                       //
    ///////////////////////////////////////////////////////////////////

    /**
     * Constructe the Tree
     */
    private void constructTree()
    {
        // The root is labelled with the dataset type. Tool nodes become its children and file
        // nodes their children.
        this.rootNode = new IMANTreeNode(this.typeProp);

        // Setup the Tree
        this.tree = new IMANTree();

        this.tree.setCellRenderer(new OpenAsTreeCellRenderer());

        this.tree.setRoot(this.rootNode);

        DefaultTreeSelectionModel stm = new DefaultTreeSelectionModel();
        // With single selection, getSelectionPath() is the only selection, and the node helpers
        // below rely on that.
        stm.setSelectionMode(
        		DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        this.tree.setSelectionModel(stm);

        // IC
        this.tree.addMouseListener( new MouseAdapter() {
            public void mousePressed(MouseEvent ev) {
                TreePath selPath = 
                	OpenDatasetAsDialog.this.tree.getSelectionPath();
                if (selPath == null)
                {
                    return;
                }
                // Path count 2 is root plus tool, and 3 is root, tool and file. Selecting the root
                // (count 1) disables OK and Apply.
                if (selPath.getPathCount() == 3 || 
                	selPath.getPathCount() == 2) 
                {
                    OpenDatasetAsDialog.this.okButton.setEnabled(true);
                    OpenDatasetAsDialog.this.applyButton.setEnabled(true);
                    if (
                    	(selPath.getPathCount() == 3)
                    		&&
                    	(ev.getClickCount() >= 2)
                       )
                    {
                        // A double click on a file node acts as OK. A double click on a tool node
                        // only enables the buttons.
                        OpenDatasetAsDialog.this.okButton.doClick();
                    }
                    
                } else {
                    OpenDatasetAsDialog.this.okButton.setEnabled(false);
                    OpenDatasetAsDialog.this.applyButton.setEnabled(false);
                }
            }
        } );
    }

    ///////////////////////////////////////////////////////////////////
    // Communication with the internal OpenDatasetAsOperation        //
	///////////////////////////////////////////////////////////////////
    /**
     * Use this method to get the dataset in order to open the selected 
     * version.
     * 
     * @return  The selected version to use as a representation for the 
     *          IMAN file to open.
     */
    public IMANComponentDataset getDatasetVersion()
    {
    	// Returns null while the combo box is still empty.
    	return (IMANComponentDataset)this.datasetVersions.getSelectedItem();
    }
    
    /**
     * Use this method to get the Tool with which to open the file.
     * 
     * @return Tool to use for the IMAN file to open.
     */
    public IMANComponent getToolUsed()
    {
        IMANComponent toolUsed = null;
        
        //--------------------------------------------------
        // Check if the user has selected a specific file, if
        // not we will allow default option, i.e. only if a 
        // tool is selected in the tree allow the dataset to 
        // use the default data file for the tool and the dataset.
        //--------------------------------------------------
        IMANTreeNode selectedFileNode = getSelectedFileNode();
        // A selected file takes priority, and its tool is the file node's parent. With only a tool
        // selected, the tool's default file is used.
        if (selectedFileNode != null)
        {
            IMANTreeNode selectedToolNode = 
            	(IMANTreeNode)selectedFileNode.getParent();
            // Tools are found by the same label their nodes were created with, tool.toString().
            toolUsed = getToolComponent(selectedToolNode.toString());
        }
        else
        {
            IMANTreeNode selectedToolNode = getSelectedToolNode();
            if (selectedToolNode != null)
                toolUsed = getToolComponent(selectedToolNode.toString());
        }
        
        return toolUsed;
    }
    
    /**
     * Use this method to get the name of the file, (e.g. in 
     * case of a series of files generated by the Tool).
     * 
     * @return Name of the file to open
     */
    public String getSelectedFilename()
    {
        String filename = null;
        IMANTreeNode fileNode = getSelectedFileNode();
        if (fileNode != null)
        {
            filename = fileNode.toString();
        }
        
        return filename;
    }

    /**
     * Start the operation that opens the selected version with the
     * selected tool.
     */
    private void startOpenAsOperation() {
        //---------------------------------------------------------
        // Try to find the Tool selected, if no Tool is selected
        // there is nothing to open.
        //---------------------------------------------------------
        IMANComponent toolUsed = getToolUsed();
        // Nothing usable is selected (no selection, or the root), so the call returns without any
        // message.
        if (toolUsed == null)
        {
            return;
        }
        
        IMANComponentDataset currVersion = getDatasetVersion();
        
        String filename = getSelectedFilename();    // May be NULL !
        if (filename == null)
        {
            //---------------------------------------------------------
            // Only a Tool is selected: look at the Files below it and
            // ask the user for confirmation.
            //---------------------------------------------------------
            IMANTreeNode selectedToolNode = getSelectedToolNode();
            if (selectedToolNode != null)
            {
                Registry registry = Registry.getRegistry(this);
                // Expands the tool so that the user sees its files while answering the
                // confirmation.
                this.tree.expandPath(selectedToolNode.getTreePath());
                
                int noOfFiles = selectedToolNode.getChildCount();
                // A tool without files is opened with a null file name, which means its default
                // file.
                if (noOfFiles == 0)
                {
                    filename = null;
                }
                else if (noOfFiles == 1)
                {
                    //-----------------------------------------------
                    // One file found, the answer decides whether the
                    // default file or that file is opened
                    //-----------------------------------------------
                    if (ConfirmationDialog.post(
                            (JFrame)this.parent,
                            registry.getString("command.TITLE"), 
                            registry.getString("oneFileFound"),
                            false)
                         == ConfirmationDialog.YES )
                    {
                        // An answer of 2 keeps the default file (null name). Any other answer
                        // opens the tool's only file, child 0.
                        filename = null;
                    }
                    else
                    {
                        filename = selectedToolNode.getChildAt(0).toString();
                    }
                }
                else 
                {
                    //-----------------------------------------------
                    // More than one file found, so it is ambiguous
                    // which one to open. Continue without a file name
                    // only if confirmed, escape otherwise.
                    //-----------------------------------------------
                    if (ConfirmationDialog.post(
                            (JFrame)this.parent,
                            registry.getString("command.TITLE"), 
                            registry.getString("moreThanOneFileFound"),
                            false)
                         != ConfirmationDialog.YES )
                    {
                        // With two or more files, any answer other than 2 cancels the open. Answer
                        // 2 continues with the default file.
                        return;
                    }
                    filename = null;
                }
            }
        }
        
        //---------------------------------------------------------
        // Open the dataset in a separate thread
        //---------------------------------------------------------
        OpenDatasetAsOperationThread openDatasetAsThread = 
            new OpenDatasetAsOperationThread(
            		currVersion, toolUsed, filename);
        // The open runs on its own thread. Through the operation listener, startOperation() and
        // endOperation() lock and unlock the controls around it.
        openDatasetAsThread.start();
    }

    ///////////////////////////////////////////////////////////////////
    // Helper methods                                                //
	///////////////////////////////////////////////////////////////////
    /**
     * Access the list of Tools
     * @param toolName  Name of the tool that we will query out
     *          to retrive the Tool as a ProductComponent
     *  
     * @return  The identified Tool if found, null if the Tools 
     *          list is null or if the Tool is not found.
     */
    private IMANComponent getToolComponent(final String toolName)
    {
        // Null until LoadDataOperation has read the tools, or when reading them failed.
        if (this.toolList == null)
        {
            return null;
        }
        
        for (int cnt = 0; cnt < this.toolList.length; cnt++)
        {
            // Matching is by display string, so the first tool with an equal label wins. Tools
            // sharing a label cannot be told apart.
            if (toolName.equals((this.toolList[cnt]).toString()))
            {
                return this.toolList[cnt];
            }
        }
        return null;
    }

    /**
     * Build a list of names for the Files that can be attached to 
     * the given tool, the files are added as children to the 
     * corresponding Tool Node.
     * 
     * @param component     The Dataset version component that is loaded 
     *                      in the tree.
     * @param tool          The tool in which we will find out files
     * @param toolNode      The tool node to which we shall add the files
     */
    private void addFilesForToolNode(
    		final IMANComponentDataset component,
    		final IMANComponent tool, 
    		final IMANTreeNode toolNode)
    {
        //---------------------------------------------------------
        // Now access the primary files and build up
        // the tree model.
        //---------------------------------------------------------
        try {
            // Any failure is reported here and leaves this tool node without file children. The
            // caller's loop then continues with the next tool.
            String [] fileNames = component.getPrimaryFileNames(
            		tool,
					3);
            DefaultTreeModel model = (DefaultTreeModel)this.tree.getModel();
            if (fileNames != null && fileNames.length > 0)
            {
                for (int k = 0; k < fileNames.length; k++)
                {
                    IMANTreeNode node = new IMANTreeNode(fileNames[k]);
                    // Index k equals the current child count, so file nodes are appended in the
                    // order returned.
                    model.insertNodeInto(node, toolNode, k);
                }
            }
        }
        catch (Exception ex) {
        	MessageBox msgBox = new MessageBox(this.parent,  ex);
        	msgBox.setModal(true);
        	msgBox.setVisible(true);
        }
    }
    
    /**
     * Identify the selected Tool node, null if no Tool has 
     * benn selected or one File
     * @return  The selected ToolNode or null if none is 
     *          selected.
     */
    private IMANTreeNode getSelectedToolNode()
    {
        // Only a path of count 2 (root, tool) is a tool node. Files (count 3) and the root yield
        // null.
        TreePath path = this.tree.getSelectionPath();
        if (path == null)
        {
            return null;
        }
        else if (path.getPathCount() != 2)
        {
            return null;
        }
        else
            return (IMANTreeNode)path.getLastPathComponent();
    }
    
    /**
     * Identify the selected File node, null if no File has 
     * been selected
     * @return  The selected FileNode or null if none is 
     *          selected.
     */
    private IMANTreeNode getSelectedFileNode()
    {
        //---------------------------------------------------------
        // A File node is a node on the third level of the Tree
        // (root, Tool, File).
        //---------------------------------------------------------
        TreePath path = this.tree.getSelectionPath();
        if (path == null)
        {
            return null;
        }
        else if (path.getPathCount() != 3)
        {
            return null;
        }
        else
            return (IMANTreeNode)path.getLastPathComponent();
    }

    /**
     * Tree cell renderer.
     */
    private class OpenAsTreeCellRenderer extends DefaultTreeCellRenderer
    {

        /**
         * Initializing constructor.
         */
        public OpenAsTreeCellRenderer()
        {
            super();
        }

        /**
         * Returns the component used to draw the cell.
         * @param tree The <code>JTree</code> that is asking the renderer to
         *        draw; can be <code>null</code>.
         * @param value The value of the cell to be rendered.  It is up to the
         *        specific renderer to interpret and draw the value. For
         *        example, if <code>value</code> is the string
         *        <code>"true"</code>, it could be rendered as a string or it
         *        could be rendered as a check box that is checked.
         *        <code>null</code> is a valid value.
         * @param selected <code>true</code> if the cell is to be rendered with
         *        the selection highlighted; otherwise <code>false</code>.
         * @param expanded if <code>true</code> the node is currently expanded;
         *        <code>false</code> if the node is collapsed.
         * @param leaf <code>true</code> if the node is representing a leaf;
         *        <code>false</code> if it is not. The appearance of a node
         *        often changes depending upon whether it is a leaf or not.
         * @param row The row that contains the cell to be drawn.
         *        Row numbers are 0-based.
         * @param hasFocus <code>true</code> if the cell has focus; otherwise
         *        <code>false</code>.
         * @return the component used to draw the cell.  This is not a new
         *      component; rather it is an existing component that has been
         *      initialized with the value of the node and whether or not the
         *      node is selected.
         */
        public Component getTreeCellRendererComponent(
        			JTree tree, 
        			Object value, 
        			boolean selected, 
        			boolean expanded, 
        			boolean leaf, 
        			int row, 
        			boolean hasFocus)
        {
            super.getTreeCellRendererComponent(
            		tree, 
					value, 
					selected, 
					expanded,
					leaf, 
					row, 
					hasFocus);
            
            // Depth 0 is the root (dataset type), 1 is a tool, and any deeper level gets the file
            // icon. The cast requires every tree value to be a DefaultMutableTreeNode.
            int level = ((DefaultMutableTreeNode)value).getLevel();

            if (level == 0)
            {
                // This is the root element, dataset components
                setIcon(OpenDatasetAsDialog.typeIcon);
            }
            else if (level == 1)
            {
                // This is a tool
                setIcon(OpenDatasetAsDialog.toolIcon);
            }
            else
            {
                // This is a file
                setIcon(OpenDatasetAsDialog.fileIcon);
            }

            return this;
        }
    }

    /**
     * Worker thread, that will encapsulate the OpenDatasetAsOperation
     */
    private class OpenDatasetAsOperationThread extends Thread {
        private OpenDatasetAsOperation operation = null;

        /**
         * @param version   The version that we are opening
         * @param toolUsed  Tool used for opening version
         * @param filename  (optional, may be null) 
         *                  The name of the file that is to be loaded
         */
        public OpenDatasetAsOperationThread(
        		final IMANComponentDataset version,
        		final IMANComponent toolUsed,
        		final String filename) {
            
            // Instantiate internal IOP
            this.operation = 
            	new OpenDatasetAsOperation(
            			version, 
						toolUsed, 
						null,
						filename,
						OpenDatasetAsDialog.this.parent);
        }
        
        public void run() {
            // Registering the dialog as listener is what disables and re-enables its controls
            // around the open. It is removed again on both the success and the failure path.
            this.operation.addOperationListener(OpenDatasetAsDialog.this);

            try {                
                OpenDatasetAsDialog.this.session.performOperation(this.operation);
                this.operation.removeOperationListener(OpenDatasetAsDialog.this);
                
                // After a successful open, OK closes the dialog. Apply keeps it open so that
                // another version or tool can be opened.
                if (OpenDatasetAsDialog.this.okOrApplyClicked ==
                	OK_BUTTON_CLICKED)
                {
                    disposeDialog();
                }

            } catch(Exception e) {
           	    // A failed open leaves the dialog open whichever button was pressed.
           	    MessageBox msgBox = 
           	    	new MessageBox(OpenDatasetAsDialog.this.parent,  e);
           	    msgBox.setModal(true);
           	    msgBox.setVisible(true);
                this.operation.removeOperationListener(OpenDatasetAsDialog.this);
            }
        }
    }

    
    /**
     * Operation that rebuilds the Tree with the Tools and the Files of a
     * selected Dataset version
     */
    private class LoadNewVersionOperation extends AbstractAIFOperation {
    	/** Instance variable for the new version */
    	private IMANComponentDataset ver = null;
    	
        /**
         * Constructor that instantiates an operation to load the files for a
         * selected Dataset version.
         * 
         *  @param version The new version of the dataset to be loaded.
         */
        public LoadNewVersionOperation(
        		final IMANComponentDataset version) {
        	
        	this.ver = version;
        }

        /**
         * Rebuilds the Tree for the new version
         */
        public void executeOperation() {
            // Rebuilds the whole tree for the newly selected version, using the tool list already
            // read by LoadDataOperation.
            Registry registry = Registry.getRegistry(this);
            OpenDatasetAsDialog.this.session.setStatus(
            		registry.getString("loadingFiles"));

            // constructTree() replaces both tree and rootNode, so the old selection is lost. OK
            // and Apply are therefore disabled until a new node is picked.
            OpenDatasetAsDialog.this.scrollerForTree.remove(
            		OpenDatasetAsDialog.this.tree);
            OpenDatasetAsDialog.this.okButton.setEnabled(false);
            OpenDatasetAsDialog.this.applyButton.setEnabled(false);
            
            constructTree();
            OpenDatasetAsDialog.this.scrollerForTree.getViewport().add(
            		OpenDatasetAsDialog.this.tree);
            OpenDatasetAsDialog.this.scrollerForTree.validate();            
            OpenDatasetAsDialog.this.scrollerForTree.repaint();
            
            DefaultTreeModel model = 
            	(DefaultTreeModel)OpenDatasetAsDialog.this.tree.getModel();

            // Setting tree cursor to "Busy"
            OpenDatasetAsDialog.this.tree.setCursor(
            		Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Rebuild the new Tree model
            if (OpenDatasetAsDialog.this.toolList != null 
            		&& OpenDatasetAsDialog.this.toolList.length > 0) {

                for (int i = 0; i < OpenDatasetAsDialog.this.toolList.length; i++)
                {
                    IMANComponent tool = OpenDatasetAsDialog.this.toolList[i];

                    // Add Tool Node as a child to the RootNode (DatasetType)
                    IMANTreeNode toolNode = new IMANTreeNode(tool.toString());
                    // Index i equals the root's current child count, so tools keep their list
                    // order.
                    model.insertNodeInto(
                    		toolNode, 
							OpenDatasetAsDialog.this.rootNode, 
							i);

                    // Now access the primary files and build up
                    // the tree model.
                    if (this.ver != null)
                    {
                        addFilesForToolNode(this.ver, tool, toolNode);
                    }
                }
            }

            // Setting tree cursor back to "Default"
            OpenDatasetAsDialog.this.tree.setCursor(
            		Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            OpenDatasetAsDialog.this.tree.validate();
            OpenDatasetAsDialog.this.tree.repaint();
            
            //--------------------------------------------------
            // Now sets the status of the Session back to Ready.
            //--------------------------------------------------
            OpenDatasetAsDialog.this.session.setReadyStatus();
        }
    }

    /**
     * Operation that reads from Teamcenter the dataset versions and the
     * tools available
     */
    private class LoadDataOperation extends AbstractAIFOperation {

        public void executeOperation() {
            Registry registry = Registry.getRegistry(this);
            OpenDatasetAsDialog.this.session.setStatus(
            		registry.getString("loadingVersions"));
            
            OpenDatasetAsDialog.this.datasetVersions.setCursor(
            		Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // A failure here returns at once and skips reading the tools, so the combo box stays
            // empty and the tree keeps only its root.
            try {
                OpenDatasetAsDialog.this.verList = 
                	OpenDatasetAsDialog.this.component.getAllVersions();

            } catch (IMANException ex) {
                MessageBox msgBox = 
                	new MessageBox(OpenDatasetAsDialog.this.parent,  ex);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                // Hides the dialog only if run() has not yet been called.
                OpenDatasetAsDialog.this.showDlgFlag = false;
                OpenDatasetAsDialog.this.datasetVersions.setCursor(
                		Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
                //--------------------------------------------------
                // Now sets the status of the Session back to Ready.
                //--------------------------------------------------
                OpenDatasetAsDialog.this.session.setReadyStatus();
                return;
            }

            // Combo items are added on the Swing event thread. Adding the first version selects
            // it, and the item listener then queues LoadNewVersionOperation to fill the tree.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (OpenDatasetAsDialog.this.verList != null
							        	&&
					OpenDatasetAsDialog.this.verList.length > 0) {

                        for (int i = 0; i < OpenDatasetAsDialog.this.verList.length; i++) {
                            OpenDatasetAsDialog.this.datasetVersions.
                            	addItem(OpenDatasetAsDialog.this.verList[i]);
                        }
                    }
                    OpenDatasetAsDialog.this.datasetVersions.setCursor(
                    		Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    
                    //--------------------------------------------------
                    // Now sets the status of the Session back to Ready.
                    //--------------------------------------------------
                    OpenDatasetAsDialog.this.session.setReadyStatus();
                }
            });

            OpenDatasetAsDialog.this.session.setStatus(
            		registry.getString("loadingTools"));
            OpenDatasetAsDialog.this.tree.setCursor(
            		Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // On failure there is no return: toolList keeps its previous value (null at first),
            // and the cursor and status are reset a second time below.
            try {
                OpenDatasetAsDialog.this.toolList = 
                	OpenDatasetAsDialog.this.component.getDatasetDefinitionComponent()
                		.getTools();
            } catch (IMANException ex) {
                MessageBox msgBox = 
                	new MessageBox(OpenDatasetAsDialog.this.parent,  ex);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                OpenDatasetAsDialog.this.tree.setCursor(
                		Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                //--------------------------------------------------
                // Now sets the status of the Session back to Ready.
                //--------------------------------------------------
                OpenDatasetAsDialog.this.session.setReadyStatus();
            }

            OpenDatasetAsDialog.this.tree.setCursor(
            		Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            
            //--------------------------------------------------
            // Now sets the status of the Session back to Ready.
            //--------------------------------------------------
            OpenDatasetAsDialog.this.session.setReadyStatus();
        }
    }
}
