package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.iman.eintegrator.eintom.dialogs.DataSourceConnectDialog;
import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.ExternalDsColumnResultSet;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentObjectMapping;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANEintService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Panel for the eIntegrator administration application, holding a tree of eIntegrator form types
 * and a tree of external data sources.
 */
public class eIntegratorApplicationPanel extends JPanel implements PropertyChangeListener,
        InterfaceAIFComponentEventListener {
    private EintAdminApplication application;
	private IMANSession session = null;
	private IMANEintService eIntService;
    private Registry registry = null;
    AIFDesktop desktop = null;
    /**
     * Read by setIsDBA in the form type tree to decide whether rename is enabled.
     */
    private eIntFormTypeNode theSelectedFormNode = null;

    /*
     * The eIntFormTypeTree class displays a JTree of the eIntegrator form types.
     * Each form type node holds its object mapping and query sub-nodes.
    */
    private class eIntFormTypeTree extends JTree implements
            InterfaceAIFOperationListener
    {
    	private IMANSession session;
        private Registry registry;

        /* Popup menu items */
        private JMenu newFormTypeMenu = null;
        private JMenuItem popupRenameMenuItem = null;

        private DefaultTreeModel treeModel = null;
        private DefaultMutableTreeNode selectedNode = null;

        /* The icons we use for various elements in our Tree */
        private ImageIcon formRootIcon = null;
        private ImageIcon[] formTypeIcons = null;
        private ImageIcon[] objectMappingIcons = null;
        private ImageIcon queryIcon = null;

        /* Cached names of the eIntegrator form types */
        private String[] eIntFormTypes = null;

        //*********************************************************
        public void deleteSelectedObjectMappingNode()
        {
            DefaultMutableTreeNode parentNode;

            // Does nothing unless the selected node holds an object mapping; form type and query
            // nodes are left alone.
            if ( selectedNode != null  )
            {
                Object userObject = selectedNode.getUserObject();
                if ( userObject instanceof  IMANComponentObjectMapping )
                {
                    // The parent must be read before the removal below, because
                    // removeNodeFromParent detaches the node and its getParent() then returns
                    // null. The cast to eIntFormTypeNode holds only because object mapping nodes
                    // sit directly under a form type node.
                    parentNode = (DefaultMutableTreeNode)selectedNode.getParent();
                    treeModel.removeNodeFromParent(selectedNode);
                    ( (eIntFormTypeNode)parentNode).removeObjectMapping(
                            (IMANComponentObjectMapping) userObject );
                    
                    // The removed node is dropped as the selection, and the selection moves to its
                    // parent form type, a node still in the tree.
                    selectedNode = null;
                    setSelectionPath( new TreePath(parentNode.getPath()) );
                    this.invalidate();
                    this.repaint();
                }
            }
        }

        //***********************************************
        private class eIntFormTypeTreeCellRenderer
                extends DefaultTreeCellRenderer
        {
            public eIntFormTypeTreeCellRenderer()
            {
                super();
            }

            //****************************************************
            public Component getTreeCellRendererComponent(JTree tree,
                    Object value,
                    boolean sel,
                    boolean expanded,
                    boolean leaf,
                    int row,
                    boolean hasFocus)
            {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
                // Level 1 nodes are cast to eIntFormTypeNode, so only such nodes may sit directly
                // under the root. Level 0, and anything below level 2, gets the root icon.
                int nodeLevel = treeNode.getLevel();
                if (nodeLevel == 1)
                {
                    eIntFormTypeNode formNode;
                    formNode = (eIntFormTypeNode)treeNode;

                    if ( formNode.mappingObjects != null &&
                            formNode.mappingObjects.length > 0 )
                    {
                        // Index 0 is for a persistent type with mappings, 1 for a non-persistent
                        // type with mappings, and 2 for a type with none. formTypeIcons therefore
                        // needs at least three entries.
                        if (formNode.isPersistent)
                            setIcon(formTypeIcons[0]);
                        else
                            setIcon(formTypeIcons[1]);
                    }
                    else
                        setIcon(formTypeIcons[2]);
                }
                else if (nodeLevel == 2)
                {
                    // Second-level children are either object mappings or queries. A mapping's
                    // icon follows its parent form type's isPersistent flag, so objectMappingIcons
                    // needs two entries.
                    if ( treeNode.getUserObject() instanceof IMANComponentObjectMapping)
                    {
                        if ( ((eIntFormTypeNode) treeNode.getParent()).isPersistent )
                            this.setIcon(objectMappingIcons[0]);
                        else
                            this.setIcon( objectMappingIcons[1]);
                    }
                    else
                        this.setIcon( queryIcon );
                }
                else
                    setIcon(formRootIcon);

                return this;
            }
        } // end of eIntFormTypeTreeCellRenderer


        //***********************************************
        public void setIsDBA( boolean isDBA )
        {
            if ( newFormTypeMenu != null )
                newFormTypeMenu.setEnabled( isDBA );

            if ( popupRenameMenuItem != null )
            {
                // Rename is enabled only for a DBA with a form type node selected whose comp is
                // null, while the new-form-type menu needs only the DBA flag. A menu that is still
                // null is skipped.
                popupRenameMenuItem.setEnabled( isDBA &&
                        eIntegratorApplicationPanel.this.theSelectedFormNode != null &&
                        eIntegratorApplicationPanel.this.theSelectedFormNode.comp == null );
            }
        }

        //***************************************
        protected String[] geteIntFormTypeNames()
        {
            // The result is cached for the life of the tree, including an empty array, so form
            // types added later are not picked up here.
            if (eIntFormTypes != null)
                return eIntFormTypes;

            Vector formTypesVector = new Vector();

            IMANComponentType compTypes[];

            try
            {
                compTypes = session.getTypeService().getTypes("Form");
                
                String className;
                IMANComponentFormType formType;

                for (int i=0; i < compTypes.length; i++)
                {
                    formType = (IMANComponentFormType)compTypes[i];

                    String typeName = formType.toString();

                    // Skips the base "Form" type itself, compared without case.
                    if (!typeName.equalsIgnoreCase("Form"))
                    {
                        try
                        {
                            className = formType.getFormDefinitionInfo(formType).getDefinitionClassName();

                            // A form type counts only when its definition class is a direct
                            // subclass of ForeignData. ForeignData itself and deeper descendants
                            // are left out. An IMANException while resolving one class drops just
                            // that type.
                            if (className != null &&
                                    className.length() > 0 &&
                                    !className.equalsIgnoreCase("ForeignData") &&
                                    session.getClassService().find(className).getSuperClass().getClassName()
                                            .equalsIgnoreCase("ForeignData"))
                                formTypesVector.addElement(typeName);
                        }
                        catch( IMANException ex )
                        {
                            // Not an eIntegrator Form - ignore it.
                        }
                    }
                }
            }
            catch(IMANException IMANex )
            {
                // Only failures before the loop reach here, so an empty array is cached and
                // returned afterwards.
                MessageBox.post( desktop, IMANex.getDetailsMessage(),
                        registry.getString("messageBox.TITLE"), 2);
            }

            int nSize = formTypesVector.size();
            if (nSize > 0)
            {
                eIntFormTypes = new String[nSize];
                eIntFormTypes = (String[])formTypesVector.toArray(eIntFormTypes);
            }
            else
                eIntFormTypes = new String[0];
            
            return eIntFormTypes;
        }

        //********************************************
        private IMANComponentFormType[] geteIntFormType()
        {
            // Get all of the existing eIntegrator form types from
            // the database, then sort them by component name,
            // ignoring case

            IMANComponentFormType compTypes[] = null; // array of "Form" Types

            try
            {
                compTypes = eIntService.getEintFormTypes();
            }
            catch( IMANException IMANex )
            {
                MessageBox.post( desktop, IMANex.getDetailsMessage(),
                        registry.getString("messageBox.TITLE"), 2);

                // Both a failure and a null result yield an empty array, so callers never receive
                // null.
                return new IMANComponentFormType[0];
            }

            if (compTypes != null)
            {
                // Upper-casing makes the order case-insensitive. Arrays.sort on objects is stable,
                // so names differing only in case keep the relative order the service gave them.
                Arrays.sort(compTypes, new Comparator(){

                    public int compare(Object o1, Object o2) {
                        IMANComponentFormType comp1 = (IMANComponentFormType)o1;
                        IMANComponentFormType comp2 = (IMANComponentFormType)o2;

                        return comp1.toString().toUpperCase().compareTo(comp2.toString().toUpperCase());
                    }
                });
            }
            else
                compTypes = new IMANComponentFormType[0];

            return compTypes;
        }

    } // end of eIntFormTypeTree
    
    /**
     * The root is level 0, data sources holding an EintDataSource are level 1, tables holding the
     * table name are level 2, and columns are level 3. The path counts used by the listeners are
     * one more than these levels.
     */
    class DataSourceTree extends JTree
    {
        private IMANSession session;
        private Registry registry;

        private DefaultMutableTreeNode root = null;
        private DefaultTreeModel treeModel = null;
        private DefaultMutableTreeNode selectedDataSourceNode = null;

        /* The icons we use for various elements in our Tree */
        private ImageIcon dataSourceRootIcon;
        private ImageIcon dataSourceIcon;
        private ImageIcon dataSourceTableIcon;
        private ImageIcon dataSourceColumnIcon;

        /**
         * Created on first need by the double-click or expansion handlers, then reused.
         */
        private DataSourceConnectDialog connectDialog = null;

        /** Current adapter for this data source. */
        private ExternalDsAdapter adapter;

        /** Currect connection to this data source. */
        private ExternalDsConnection connect;

        /** Meta-data for the data source. */
        private ExternalDsMetaData metaData;

        /** Has tree been populated yet? */
        private boolean isPopulated = false;

        private String tablePattern = null;

        /**
         * Empty here; a subclass overrides these to react. notifySelection gets null for the root,
         * and true as its second argument when a table or column was chosen.
         */
        public void notifySelection( EintDataSource dataSourceSelected,
            boolean isColumnNodeSelected )
        {
        }

        /**
         * treeLevel is the selection path count, 3 for a table and 4 for a column, not the node
         * level.
         */
        public void notifyDoubleClick( DefaultMutableTreeNode selectedNode, int treeLevel )
        {
        }

        //***************************************************
        public DataSourceTree(IMANSession session, Registry registry)
        {
            this.session = session;
            this.registry = registry;

            setRootVisible(true);
            // The tree starts with only its root. Data sources appear after populateTree is
            // called.
            initializeTree();
        }
        
        //***************************************************
        public EintDataSource selectDataSource(String aDataSourceName)
        {
            // Select the specified data source in the tree and
            // return its EintDataSource.
            
            int rootNodeCount = root.getChildCount();
            DefaultMutableTreeNode rootChild = null;
            DefaultMutableTreeNode dataSourceTreeNode = null;
            EintDataSource eintDataSource = null;
            
            // The first child whose isDataSource accepts the name wins. When none matches, the
            // current selection is kept.
            for (int r=0; r < rootNodeCount; r++) 
            {
                // Get each child and its EintDataSource...
                rootChild = (DefaultMutableTreeNode)root.getChildAt(r);
                eintDataSource = (EintDataSource)rootChild.getUserObject();

                if ( eintDataSource.isDataSource(aDataSourceName) )
                {
                    dataSourceTreeNode = rootChild;
                    break;
                }
            }
            
            if (dataSourceTreeNode != null) 
            {
                selectedDataSourceNode = dataSourceTreeNode;
                TreePath path = new TreePath(selectedDataSourceNode.getPath());
                this.setSelectionPath(path);
                this.scrollPathToVisible(path);
            }

            return eintDataSource;
        }
        
        //***************************************************
        public void populateTree()
        {
            if (!isPopulated)
            {
                // The flag is set before queuing so a second call never queues a second load. It
                // stays set even if the queued load fails, so nothing retries.
                isPopulated = true;
                String loadingDataSources = registry.getString("loadingDataSources.MSG", "Loading Data Sources ...");

                session.queueOperation (
                        new AbstractAIFOperation(loadingDataSources)
                        {
                            /** Get and load the data sources. */
                            public void executeOperation() throws Exception
                            {
                                List dataSources = eIntService.getEintDataSources();
                                IMANComponentExternalDataSource comp;

                                for (Iterator i = dataSources.iterator(); i.hasNext();)
                                {
                                    comp = (IMANComponentExternalDataSource)i.next();

                                    // Nodes are appended in the order the service returns them.
                                    // Create events later insert by case-insensitive name, which
                                    // places them correctly only if this order is already sorted
                                    // that way.
                                    DefaultMutableTreeNode node =
                                            new DefaultMutableTreeNode( new EintDataSource(comp) );

                                    // Insert the data source name
                                    treeModel.insertNodeInto( node, root, root.getChildCount() );
                                }
                            }
                        }
                );
            }
        }

        //**************************************************
        public void processComponentEvent(AIFComponentEvent event)
        {
            // Until the first load is queued there are no nodes to update, and the queued load
            // reads the current list from the service when it runs.
            if (!isPopulated)
                return;

            IMANComponent comp = (IMANComponent) event.getComponent();

            if (comp instanceof IMANComponentExternalDataSource)
            {
                // Handle events for external data sources

                IMANComponentExternalDataSource formTypeComponent = (IMANComponentExternalDataSource)comp;
                int indexNode = -1;

                if (event instanceof AIFComponentDeleteEvent)
                {
                    // Delete this node from the tree
                    indexNode = getTypeIndex(formTypeComponent);
                    // Events for data sources not in the tree are ignored.
                    if (indexNode >= 0)
                    {
                        DefaultMutableTreeNode formTypeNode;
                        formTypeNode = (DefaultMutableTreeNode) root.getChildAt(indexNode);
                        treeModel.removeNodeFromParent(formTypeNode);
                    }
                }
                else if (event instanceof AIFComponentCreateEvent)
                {
                    String schemaName = null;
                    try
                    {
                        schemaName = ((IMANComponentExternalDataSource) formTypeComponent).getName();
                    }
                    catch (IMANException IMANex)
                    {
                    }

                    // A name that cannot be read leaves schemaName null, and the event is dropped
                    // without a message.
                    if (schemaName == null)
                        return;

                    // A new data source was created, so add
                    // this node to the tree in the proper child
                    // position (sorted ignoring case)

                    indexNode = getNewTypeIndex(schemaName);
                    // A result of -1 means the name is blank or a data source with that name,
                    // compared without case, is already listed, so no duplicate node is added.
                    if ( indexNode >= 0)
                    {
                        DefaultMutableTreeNode newTypeNode;
                        newTypeNode = new DefaultMutableTreeNode( new EintDataSource(formTypeComponent) );
                        treeModel.insertNodeInto(newTypeNode, (DefaultMutableTreeNode) root, indexNode);
                    }
                }
                else if (event instanceof AIFComponentChangeEvent)
                {
                    // Let the changed data source update itself

                    indexNode = getTypeIndex(formTypeComponent);
                    if (indexNode >= 0)
                    {
                        DefaultMutableTreeNode formTypeNode;
                        formTypeNode = (DefaultMutableTreeNode) root.getChildAt(indexNode);
                        EintDataSource eintDataSource = (EintDataSource)formTypeNode.getUserObject();
                        // The node is updated in place and keeps its position even if the name
                        // changes.
                        eintDataSource.update();
                    }
                }
            }
        }

        //**************************************************
        private int getTypeIndex(IMANComponentExternalDataSource component )
        {
            // Find the index of the node holding the passed data source

            int retIndex = -1;
            int rootNodeCount = 0;
            EintDataSource eintFormType;
            IMANComponentExternalDataSource tmpComponent;

            if (component != null)
            {
                rootNodeCount = root.getChildCount();
                for (int r = 0; r < rootNodeCount; r++)
                {
                    // Get each child and its EintDataSource...
                    eintFormType = (EintDataSource) ((DefaultMutableTreeNode) root.getChildAt(r)).getUserObject();
                    tmpComponent = eintFormType.getExternalDataSource();

                    // Matching is by reference, so the event must carry the same component
                    // instance the EintDataSource holds. An equal but distinct object is not
                    // found, and -1 is returned.
                    if (component == tmpComponent)
                    {
                        retIndex = r;
                        break;
                    }
                }
            }

            return retIndex;
        }

        //*********************************************************
        private int getNewTypeIndex(String newSchemaName)
        {
            // Using the passed name, find the sorted insertion
            // index under the root node; -1 if it already exists
            int retIndex = -1;

            if (newSchemaName == null || newSchemaName.trim().length() <= 0)
                return retIndex;

            retIndex = 0;
            int rootChildCount = root.getChildCount();
            String testString = newSchemaName.toUpperCase();

            for (int i = 0; i < rootChildCount; i++)
            {
                String nodeSchemaName =
                        ((EintDataSource) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).
                        toString().toUpperCase();

                int temp = testString.compareTo(nodeSchemaName);
                if (temp > 0)
                    retIndex++;
                else
                {
                    if (temp == 0)
                        retIndex = -1;

                    break;
                }
            }

            return retIndex;
        }

        //*******************************************
        private void initializeTree()
        {
            dataSourceRootIcon = registry.getImageIcon("dataSourceRoot.ICON");
            dataSourceIcon = registry.getImageIcon("dataSource.ICON");
            dataSourceTableIcon = registry.getImageIcon("dataSourceTable.ICON");
            dataSourceColumnIcon = registry.getImageIcon("dataSourceColumn.ICON");
            setCellRenderer(new DataSourceTreeCellRenderer());

            // Setup the tree's root node.
            String str = registry.getString("dataSourceRoot.TITLE", "Data Sources");
            root = new DefaultMutableTreeNode(str);
            // Passing true makes the model ask getAllowsChildren() instead of counting children. A
            // data source node with no tables loaded yet therefore still shows an expand handle,
            // and that is what lets treeExpanded below offer the connect dialog before anything is
            // loaded.
            treeModel = new DefaultTreeModel(root, true);
            setModel(treeModel);
            isPopulated = false;

            addDataSourceTreeListeners();
        }

        //*****************************************
        private class DataSourceTreeCellRenderer extends DefaultTreeCellRenderer
        {
            public DataSourceTreeCellRenderer()
            {
                super();
            }

            //***********************************************
            public Component getTreeCellRendererComponent(JTree tree,
                    Object value,
                    boolean sel,
                    boolean expanded,
                    boolean leaf,
                    int row,
                    boolean hasFocus)
            {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
                int nodeLevel = treeNode.getLevel();
                // Icons go by depth: root, data source, table, and a column icon for level 3 or
                // deeper.
                if (nodeLevel == 0)
                    this.setIcon(dataSourceRootIcon);
                else if (nodeLevel == 1)
                    this.setIcon(dataSourceIcon);
                else if (nodeLevel == 2)
                    this.setIcon(dataSourceTableIcon);
                else
                    this.setIcon(dataSourceColumnIcon);

                return this;
            }
        } // end of DataSourceTreeCellRenderer class

        /**
         * connectOpened is called when a new connection has been opened.
         */
        public void connectOpened( ExternalDsAdapter adapter,
                ExternalDsConnection connect,
                ExternalDsMetaData metaData )
        {
            // Adapter successfully created and connection opened.
            this.adapter = adapter;
            // The fields are set before the load is queued, because adding tables reads metaData
            // through addTableEntry.
            this.connect = connect;
            this.metaData = metaData;

            try
            {
                // Loading tables and columns can be lengthy, so it's pushed onto
                // the AIF Operation Queue. Results are returned by adding
                // the metaData items to the tree.

                LoadTablesOperation loadTables = new LoadTablesOperation( selectedDataSourceNode );

                // The operation is bound to the node selected at this moment, so later selection
                // changes do not redirect it.
                session.queueOperation(loadTables);
            }
            catch (Exception ex)
            {
                String errorMessage = ex.getMessage();
                MessageBox.post(desktop, (errorMessage != null ? errorMessage : ex.toString()),
                        registry.getString("messageBox.TITLE"), 2);
            }
        }

        /**
         * connectReopened is called when an earlier connection has been reopened.
         */
        public void connectReopened( ExternalDsAdapter adapter,
                ExternalDsConnection connect,
                ExternalDsMetaData metaData )
        {
            // Adapter successfully created and connection opened.
            this.adapter = adapter;
            // Same order as connectOpened: the fields are stored first, because adding tables
            // reads metaData.
            this.connect = connect;
            this.metaData = metaData;

            try
            {
                // Loading tables and columns can be lengthy, so it's pushed onto
                // the AIF Operation Queue. Results are returned by adding
                // the metaData items to the tree.

                LoadTablesOperation loadTables = new LoadTablesOperation( selectedDataSourceNode );

                // Bound to the node selected now, as in connectOpened.
                session.queueOperation(loadTables);
            }
            catch (Exception ex)
            {
                String errorMessage = ex.getMessage();
                MessageBox.post(desktop, (errorMessage != null ? errorMessage : ex.toString()),
                        registry.getString("messageBox.TITLE"), 2);
            }
        }


        //*******************************************************
        // More general method to return the EintDataSource that
        // is currently selected in the tree.
        public EintDataSource askSelectedDataSource()
        {
            // Also set when a table or column under a data source is selected. Null only when
            // nothing under a data source is selected.
            if (selectedDataSourceNode != null)
                return (EintDataSource) selectedDataSourceNode.getUserObject();
            
            return null;
        }

        /**
         * This method adds listeners to various events on the Tree, including double-click,
         * tree expansion, and node selection.
        */
        private void addDataSourceTreeListeners()
        {
            // Allow double-clicking for item selection/dblclick action...
            this.addMouseListener(new MouseAdapter()
            {
                //***************************************
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2)
                    {
                        DataSourceTree dataSourcetree = (DataSourceTree) e.getSource();
                        // Acts on the current selection, not on the clicked location.
                        TreePath selPath = dataSourcetree.getSelectionPath();
                        // Cleared first, so a double-click on the root, or with nothing selected,
                        // leaves no data source selected.
                        selectedDataSourceNode = null;
                        if (selPath != null) 
                        {
                            // Check the tree depth at which user
                            // double-clicked
                            int selPathCount = selPath.getPathCount();
                            // Path count 2 is a data source node.
                            if ( selPathCount == 2 )
                            {
                                // A double-click on a data source opens
                                // a connection to it.
                                selectedDataSourceNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                                EintDataSource selectedDataSource = (EintDataSource)selectedDataSourceNode.getUserObject();
                                // The connect dialog is shown only when the source is not
                                // currently connected. Otherwise the previous connection is
                                // reopened without prompting.
                                if ( ! selectedDataSource.isCurrentlyConnected() )
                                {
                                    try
                                    {
                                        // The dialog is built once and reused. Hiding on close
                                        // keeps it for the next data source.
                                        if ( connectDialog == null )
                                        {
                                            // Initial creation of the dialog to manage connecting to a
                                            // data source.
                                            connectDialog = new DataSourceConnectDialog(
                                                    application,
                                                    desktop );
                                            connectDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                                        }
                                        else
                                            connectDialog.setDataSource(
                                                    selectedDataSource.getDataSourceName(),
                                                    selectedDataSource.getAdapters() );
                                    }
                                    catch(IMANException ex )
                                    {
                                        // Couldn't create the ConnectDialog ... so leave
                                        MessageBox.post(ex);
                                        return;
                                    }

                                    connectDialog.run();
                                }
                                else
                                {
                                    // reopen the same connection that was used before
                                    connect = selectedDataSource.reopenConnection();
                                    adapter = selectedDataSource.askCurrentAdapter();
                                    metaData = selectedDataSource.getMetaData();
                                    eIntegratorApplicationPanel.this.connectReopened(adapter, connect, metaData );
                                }
                            }
                            else if (selPathCount > 2)
                            {
                                // Allow child node to be passed to child class's
                                // notifyDoubleClick() method.

                                DefaultMutableTreeNode child =
                                    (DefaultMutableTreeNode) selPath.getLastPathComponent();

                                // A table's data source is its parent and a column's is its
                                // grandparent. Deeper paths leave no data source selected.
                                if (selPathCount == 3)
                                    selectedDataSourceNode = (DefaultMutableTreeNode)child.getParent();
                                else if ( selPathCount == 4 )
                                {
                                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)child.getParent();
                                    selectedDataSourceNode = (DefaultMutableTreeNode)parent.getParent();
                                }

                                notifyDoubleClick( child, selPathCount );
                            }
                        }
                        
                    } // end of double-click event(s)
                }
            });


            // Allow single-clicking for item selection...
            this.addTreeSelectionListener(new TreeSelectionListener()
            {
                //****************************************
                public void valueChanged(TreeSelectionEvent e)
                {
                    // Null when the selection is cleared. selectedDataSourceNode then keeps its
                    // previous value, and no notification is sent.
                    TreePath selPath = e.getNewLeadSelectionPath();
                    if (selPath != null) 
                    {
                        // Check the tree depth at which user
                        // made the click.
                        int selPathCount = selPath.getPathCount();

                        // Reset first, so selecting the root (path count 1) reports a null data
                        // source.
                        selectedDataSourceNode = null;
                        boolean notifyChild = false;
                        if (selPathCount > 2)
                        {
                            // A table or column node was selected
                            notifyChild = true;
                            DefaultMutableTreeNode child = (DefaultMutableTreeNode) selPath.getLastPathComponent();

                            if (selPathCount == 3)
                                selectedDataSourceNode = (DefaultMutableTreeNode) child.getParent();
                            else if (selPathCount == 4)
                            {
                                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) child.getParent();
                                selectedDataSourceNode = (DefaultMutableTreeNode) parent.getParent();
                            }
                        }
                        else if (selPathCount == 2)
                            selectedDataSourceNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();

                        EintDataSource eintFormType = null;
                        if (selectedDataSourceNode != null)
                            eintFormType = (EintDataSource)selectedDataSourceNode.getUserObject();

                        // Notify that an item was selected.
                        notifySelection( eintFormType, notifyChild );
                    }
                }
            });


            // Watch for tree expansion events...
            this.addTreeExpansionListener(new TreeExpansionListener()
            {
                //*********************************************
                public void treeExpanded(TreeExpansionEvent event)
                {
                    TreePath path = event.getPath();
                    if ( path == null) return;

                    int selPathCount = path.getPathCount();
                    if ( selPathCount != 2 )
                        return; // We only handle top-level children

                    // We're expanding a data source top-level child, so
                    // show the connect dialog if it was never connected
                    selectedDataSourceNode = (DefaultMutableTreeNode) path.getLastPathComponent();

                    // Expanding makes this node the target of a later table load even if it is not
                    // the selected row.
                    EintDataSource selectedDataSource = (EintDataSource)selectedDataSourceNode.getUserObject();
                    // Expansion prompts only for a source that was never connected. A source that
                    // was connected once and later closed is not prompted here; a double-click
                    // handles that case.
                    if ( ! selectedDataSource.wasConnected() )
                    {
                        try
                        {
                            if ( connectDialog == null )
                            {
                                // Initial creation of the dialog to manage connecting to a
                                // data source.
                                connectDialog = new DataSourceConnectDialog(
                                        application,
                                        desktop );
                                connectDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                            }
                            else
                                connectDialog.setDataSource(
                                        selectedDataSource.getDataSourceName(),
                                        selectedDataSource.getAdapters() );
                        }
                        catch(IMANException ex )
                        {
                            // Couldn't create the ConnectDialog ... so leave
                             MessageBox.post(desktop, ex.getDetailsMessage(),
                                     registry.getString("messageBox.TITLE"), 2);

                            return;
                        }
                        
                         connectDialog.run();
                    }
                }

                //****************************************************
                public void treeCollapsed(TreeExpansionEvent event)
                {
                }
            });

        } // end of addDataSourceTreeListeners()

        //*******************************************
        // Add a new tree entry for the passed in Table name,
        // and include its primary key information.
        protected void addTableEntry( DefaultMutableTreeNode dataSourceTreeNode,
                String tableName)
        {
            try
            {
                DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode( tableName );

                // Tables are appended, so they appear in the order this method is called.
                int nNodeIndex = dataSourceTreeNode.getChildCount(); // default is to add to end
                treeModel.insertNodeInto(tableNode, dataSourceTreeNode, nNodeIndex);

                // The table node is already in the tree at this point. A SQLException from here on
                // leaves it with whatever columns were added before the failure.
                Vector primaryKeyColumns = getTablePrimaryKey(tableName);
                ExternalDsColumnResultSet columnResultSet = metaData.getColumns(null, null, tableName, null);
                addColumnNamesToTree(null, 0, tableNode, primaryKeyColumns, columnResultSet);

                columnResultSet.close();
            }
            catch(SQLException sqlEx )
            {
                MessageBox.post(desktop, sqlEx.getMessage(),
                     registry.getString("messageBox.TITLE"), 2);
            }

            // Runs whether or not loading the columns failed.
            this.revalidate();
            this.repaint();
        }
    } // end of DataSourceTree class

}
