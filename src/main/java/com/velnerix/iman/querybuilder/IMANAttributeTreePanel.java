/*
 * Shows a class's attributes as a tree for building queries, turns the selected node into a dotted
 * path string and a query clause, and lets reference nodes be expanded through class-picking
 * dialogs. buildTree sets the root synchronously, then queues specializeAttributeTree on the
 * session, which adds relation-type, referenced-by and optional extra child nodes. The
 * path-restoring methods walk the tree by node names, either on the calling thread (the ...2
 * variants) or inside a queued operation whose listener then reloads, expands and selects the
 * result. Almost every method reads or writes the shared field selectedTreeNode, which the
 * selection listener keeps in step with the tree selection. Most tree changes are followed by a
 * model reload, because nodes are appended straight to tree nodes rather than through the model.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.pomclassattributetree.POMAttributeTree;
import com.velnerix.iman.common.pomclassattributetree.POMClassAttributeTreeNode;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The three dialog fields are created lazily and kept for reuse; each is set to hide, not dispose,
 * on close, so the same instance reappears on the next double-click. Work that needs the server
 * runs as AbstractAIFOperation objects queued on the session, and the UI follow-up is done in
 * their endOperation listeners.
 */
public class IMANAttributeTreePanel extends IMANTreePanel {
    
    /**
     * Shared "current node": set by the selection listener, by every path walk (the matched node,
     * or the root when a walk fails) and by setReferencedClass. It is read by
     * getSelectedAttrClause, expandTypedReferenceClass, mouseClicked and the endOperation
     * listeners.
     */
    private POMClassAttributeTreeNode selectedTreeNode;
    private IMANClassTreeDialog classTreeDialog = null;
    private IMANClassAttributeTreeDialog classAttrTreeDialog = null;
    /**
     * Set by displaySettingsChanged and passed to the referenced-by dialog the next time it is
     * reused. ClassTreeThread clears it after every open.
     */
    private boolean classAttrDisplaySettingsChanged = false;
    private IMANClassTreeDialog inClassTreeDialog = null;
    /**
     * Source of the desktop passed to the dialogs and of the query clause panel that receives
     * clauses and add-button state.
     */
    private QueryBuilderApplicationPanel qAppPanel = null;
    
    public IMANAttributeTreePanel(
            AbstractAIFUIApplication application,
            JTable ijtap, 
            QueryBuilderApplicationPanel qab )
    {
        super(application, ijtap);
        qAppPanel = qab;
    }
    
    public IMANAttributeTreePanel(
            IMANSession Session,
            JTable ijtap, 
            QueryBuilderApplicationPanel qab,
            Registry appRegistry)
    {
        super(Session, ijtap, appRegistry);
        qAppPanel = qab;
    }
    
    /**
     * Builds the tree once per session. Single selection makes getSelectionPath the only selected
     * path, which getSelectedNode and setReferencedClass rely on. A row height of -1 lets the
     * renderer size each row. The tree must be registered with ToolTipManager, or the tooltips set
     * in TipCellRenderer never show.
     */
    public JTree createTree(IMANSession Session)
    {
        JTree tree = new POMAttributeTree(Session, 132096);
        tree.getSelectionModel().setSelectionMode(   
            TreeSelectionModel.SINGLE_TREE_SELECTION );
        tree.setRowHeight(-1);
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new TipCellRenderer());
        // One handler serves as both the selection listener and the mouse listener. mouseClicked
        // reads selectedTreeNode, which valueChanged has just set for the clicked row.
        IMANAttributeTreePanel.AttributeTreeEventHandler eventHander = 
            new AttributeTreeEventHandler();
        
        tree.addTreeSelectionListener(
                    eventHander);
        tree.addMouseListener(      
                    eventHander);
       
        return tree;
    }
    
    /**
     * Builds the dotted attribute path from the selected node up from the root, skipping the root
     * itself. It returns null after posting a message when nothing, or only the root, is selected.
     * Example: root, then a relation node IMAN_master_form whose referenced class prints as Form,
     * then attribute name, gives "Form:IMAN_master_form.name".
     */
    public String getSelectedNode() 
    {
        
        if (containerTree.getSelectionCount() <= 0)
        {
            MessageBox.post(appReg.getString("nothingSelected.MESSAGE"), appReg.getString("nothingSelected.MESSAGE.TITLE"),
                                MessageBox.INFORMATION);
            return null;
        }     
        
        TreePath path = containerTree.getSelectionPath();
        Object[] nodes = path.getPath();
        
        // A path of length 1 is just the root, which names no attribute.
        if (nodes.length <= 1)
        {
            MessageBox.post(appReg.getString("nothingSelected.MESSAGE"), appReg.getString("nothingSelected.MESSAGE.TITLE"),
                                MessageBox.INFORMATION);
            return null;
        }      
       
        String specifiedPath = "";             
               
        // Index 0 is the root and is skipped. The dot is written before every element after the
        // first real one, so the result has no leading or trailing dot.
        for ( int i = 0; i < nodes.length; i++)
        {         
            if ( i == 0)
            {
                continue;
            }
            
            if ( i != 1) specifiedPath += ".";
                        
            // Every non-root node is assumed to be a POMClassAttributeTreeNode with an attribute.
            POMClassAttributeTreeNode classNode = (POMClassAttributeTreeNode) nodes[ i];
            IMANAttribute Attr = classNode.getIMANAttribute();
                        
            int attrType = Attr.getAttributeType();
            
            // These six type codes are the reference-like kinds. A class prefix is added only when
            // the switch condition below holds; every other code contributes the bare attribute
            // name.
            switch (attrType)
            {
                case 2009:
                case 2010:
                case 2011:
                case 2014:
                case 2015:
                case 32767:
                     IMANClass refClass = classNode.getReferencedClass();   
                    // Java evaluates && before ||, so the 2009 test reads as one group. A
                    // referenced class is required in all cases. Codes 2014, 2015 and 32767 are
                    // always prefixed. Codes 2010 and 2011 are prefixed only when another element
                    // follows. Code 2009 is prefixed only when another element follows and the
                    // node's class differs from the attribute's logical referenced class.
                    if ( refClass != null  && ( (attrType == 2014 ||
                                                 attrType == 2015 ||
                                                 attrType == 32767) ||
                                               (( attrType == 2010 ||
                                                  attrType == 2011) && i+1 < nodes.length) ||
                                          attrType == 2009 && 
                                               refClass != Attr.getAttributeLogicalReferencedClass() && i+1 < nodes.length ))
                    {
                        String refClassStr = refClass.toString();
                        // ICS classes are written as their class name in angle brackets, for
                        // example "<C>:attr". If getClassName fails, the error is posted and the
                        // toString value is bracketed instead.
                        if ( refClass instanceof  IMANICSClass)
                        {
                            try
                            {
                                refClassStr = refClass.getClassName();
                            }
                            catch (IMANException e)
                            {  
                                MessageBox.post(e);
                            }
                            refClassStr = "<" + refClassStr + ">";
                        }
                        
                        // Referenced-by nodes (code 32767) join class and name with "<-" instead
                        // of ":", for example "Item<-owning_item".
                        if ( attrType != 32767)
                        {
                            specifiedPath += refClassStr + ":" + Attr.getAttributeName();
                        }
                        else
                        {
                            specifiedPath += refClassStr + "<-" + Attr.getAttributeName();
                        }
                    }
                    else
                    {
                        specifiedPath += Attr.getAttributeName();
                    }
                    break;
                default:
                    specifiedPath += Attr.getAttributeName();
            }            
        }
                
        return specifiedPath;
    }
    
    /**
     * Queues the path restore as an operation and returns at once; the tree changes only once that
     * operation has run. The three arrays are parallel by depth: nodeNames[i] is matched at depth
     * i+1. When a node matches and classes[i] is non-null, refByAttrs[i] is read, so it must be
     * non-null.
     */
    public void setSpecifiedPath( final String[] nodeNames, 
      final IMANClass[] classes,final String[] refByAttrs) 
    {
        setSpecifiedPathOp op = new setSpecifiedPathOp( nodeNames, 
                classes, refByAttrs );
        op.addOperationListener( new InterfaceAIFOperationListener()
        {
            public void startOperation(String opName){}
            public void endOperation()
            {
                POMAttributeTree tree = (POMAttributeTree) containerTree;
                // With this on, setSelectionPath also expands the ancestors of the chosen node.
                tree.setExpandsSelectedPaths(true);
                ((DefaultTreeModel)tree.getModel()).reload();
                tree.validate();
                tree.repaint();
                
                // After the operation, selectedTreeNode is the deepest node reached on a full
                // match, or the root when any name failed to match.
                if (selectedTreeNode != null)
                {
                    TreeNode[] treeNodes = ((DefaultMutableTreeNode) selectedTreeNode).getPath();
                    TreePath selectedPath = new TreePath(treeNodes);      
                    if ( tree.isCollapsed(selectedPath))
                    {
                        tree.expandPath(selectedPath);
                        tree.validate();
                        tree.repaint();
                    }
                    // An existing selection is kept. The restored path is selected only when the
                    // tree has no selection after the reload.
                    if (tree.getSelectionCount() <= 0)
                    {
                        tree.setSelectionPath(selectedPath);
                    }
                    tree.validate();
                    tree.repaint();
                    tree.scrollPathToVisible(selectedPath);
                    tree.repaint();
                }
                
                session.setReadyStatus();
            }
        });
        
        // The listener above is attached before queuing, so it is in place when the operation
        // ends.
        session.queueOperation(op);
    }
    
    /**
     * Synchronous form of setSpecifiedPathOp. The loop counter starts at 1 when class attribute
     * mode is already on, which allows a single pass. Otherwise the first pass runs in the current
     * mode, and if any name fails to match, the root is rebuilt with class attribute mode
     * requested and the walk is retried once.
     */
    public void setSpecifiedPath2( String[] nodeNames, 
            IMANClass[] classes,String[] refByAttrs) 
    {        
        POMAttributeTree tree = (POMAttributeTree) containerTree;
        selectedTreeNode = (POMClassAttributeTreeNode) tree.getModel().getRoot();        
        // first pass without class attribute mode, second pass with it
        int classAttrMode = ( getClassAttributeMode() ) ? 1 : 0;
        
        // classAttrMode counts passes. It is incremented first, so it is 1 during a first pass
        // that started from 0, and 2 during the last pass.
        for ( ; classAttrMode < 2; )
        {
            classAttrMode++;            
            // Each name is compared case-insensitively with the children of the current node, by
            // attribute name or by class name. The first matching child wins.
            for ( int i = 0; i < nodeNames.length; i++)
            {
                POMClassAttributeTreeNode selectNode = null;
                DefaultTreeModel model = (DefaultTreeModel) containerTree.getModel();              
                int total = model.getChildCount(selectedTreeNode);

                for ( int j = 0; j < total; j++)
                {
                    selectNode = (POMClassAttributeTreeNode) model.getChild(selectedTreeNode,j);  
                    IMANAttribute attr = selectNode.getIMANAttribute();
                    IMANClass refClass = selectNode.getIMANClass();
                    // An exception from either name lookup is swallowed, and that child simply
                    // counts as not matching.
                    try
                    {
                        if ( attr != null && attr.getAttributeName().compareToIgnoreCase(nodeNames[i]) == 0 || 
                                refClass != null && refClass.getClassName().compareToIgnoreCase(nodeNames[i]) == 0)
                        {                    
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                       
                    }
                    // Resetting here means selectNode is still null after the loop when no child
                    // matched, and does not keep the last child checked.
                    selectNode = null;
                }                
                // A supplied class makes the matched node a typed reference. The node is then
                // expanded one level and specialized, so the next name in the path can match the
                // new relation or referenced-by children.
                if ( selectNode != null && classes[i] != null)
                {
                    selectNode.setReferencedClass(classes[i]);       
                    IMANAttribute attr = selectNode.getIMANAttribute();       
                    String refBy = refByAttrs[i];
                    // An empty refBy entry leaves the attribute's names as they were.
                    if ( refBy.length() > 0)
                    {
                        attr.setAttributeName( refBy );
                        attr.setAttributeDisplayName( refBy );
                        
                    }
                    
                    tree.expandSingleNode( selectNode, getClassAttributeMode(), getAttributeNameMode());
                    specializeAttributeTree( selectNode, selectNode.getReferencedClass());
                }
                // A failed match leaves selectedTreeNode null and ends this pass early.
                selectedTreeNode = selectNode;                
                if ( selectedTreeNode == null)
                {
                    break;                    
                }
            }
            
            if ( selectedTreeNode != null)
            {
                break;
            }
            else
            {
                // Runs only after a failed first pass that started with class attribute mode off.
                // setClassAttributeModeNoOp(true) is called, the root is rebuilt from currentClass
                // with the mode values then returned, and the root is specialized before the
                // second pass.
                if ( classAttrMode == 1)
                {
                    setClassAttributeModeNoOp(true);
                    tree.setRootDirectly( (IMANClass) currentClass, getClassAttributeMode(), getAttributeNameMode());
                    selectedTreeNode = (POMClassAttributeTreeNode) tree.getModel().getRoot();
                    specializeAttributeTree( selectedTreeNode, (IMANClass) currentClass);
                }
            }
        }
        
        // After a failed final pass, the root is selected instead. A partial match does not leave
        // the deepest matched node selected.
        if ( selectedTreeNode == null)
        {
            selectedTreeNode = (POMClassAttributeTreeNode) tree.getModel().getRoot();
        }
        
        tree = (POMAttributeTree) containerTree;
        tree.setExpandsSelectedPaths(true);
        ((DefaultTreeModel)tree.getModel()).reload();
        tree.validate();
        tree.repaint();
        
        
        if (selectedTreeNode != null)
        {
            TreeNode[] treeNodes = ((DefaultMutableTreeNode) selectedTreeNode).getPath();
            TreePath selectedPath = new TreePath(treeNodes);      
            
            if ( tree.isCollapsed(selectedPath))
            {
                tree.expandPath(selectedPath);
                tree.validate();
                tree.repaint();
            }
            if (tree.getSelectionCount() <= 0)
            {
                tree.setSelectionPath(selectedPath);
            }
            tree.validate();
            tree.repaint();
            tree.scrollPathToVisible(selectedPath);
            tree.repaint();
        }
    }
    
    /**
     * Reloads the model on the calling thread, then queues a name walk that adds nothing to the
     * tree. Unlike setSpecifiedPath, the listener always replaces the selection with the node
     * found. It sets ready status only when a node is present.
     */
    public void selectSpecifiedPath( final String[] nodeNames ) 
    {
        ((DefaultTreeModel)((POMAttributeTree)containerTree).getModel()).reload();
        selectSpecifiedPathOp op = new selectSpecifiedPathOp( nodeNames );
        op.addOperationListener( new InterfaceAIFOperationListener()
        {
            public void startOperation(String opName){}
            public void endOperation()
            {
                POMAttributeTree tree = (POMAttributeTree) containerTree;
                tree.setExpandsSelectedPaths(true);
                tree.validate();
                tree.repaint();
                
                if (selectedTreeNode != null)
                {
                    TreeNode[] treeNodes = ((DefaultMutableTreeNode) selectedTreeNode).getPath();
                    TreePath selectedPath = new TreePath(treeNodes);      
                    tree.expandPath(selectedPath);
                    tree.validate();
                    tree.repaint();
                    tree.setSelectionPath(selectedPath);
                    tree.validate();
                    tree.repaint();
                    tree.scrollPathToVisible(selectedPath);
                    tree.validate();
                    tree.repaint();      
                    
                    session.setReadyStatus();
                }
            }
        });
        
        session.queueOperation(op);
    }
    
    /**
     * Synchronous, read-only walk. It does no expansion, no specialization and no mode retry, so
     * every name must match a node that is already loaded. If any name fails, the root is
     * selected, as in setSpecifiedPath2.
     */
    public void selectSpecifiedPath2( String[] nodeNames ) 
    {        
        POMAttributeTree tree = (POMAttributeTree) containerTree;
        selectedTreeNode = (POMClassAttributeTreeNode) tree.getModel().getRoot();
        
        for ( int i = 0; i < nodeNames.length; i++)
        {
            POMClassAttributeTreeNode selectNode = null;
            DefaultTreeModel model = (DefaultTreeModel) containerTree.getModel();              
            int total = model.getChildCount(selectedTreeNode);

            for ( int j = 0; j < total; j++)
            {
                selectNode = (POMClassAttributeTreeNode) model.getChild(selectedTreeNode,j);  
                IMANAttribute attr = selectNode.getIMANAttribute();
                IMANClass refClass = selectNode.getIMANClass();
                try
                {
                    if ( attr != null && attr.getAttributeName().compareToIgnoreCase(nodeNames[i]) == 0 || 
                            refClass != null && refClass.getClassName().compareToIgnoreCase(nodeNames[i]) == 0)
                    {                    
                        break;
                    }
                }
                catch (Exception e)
                {
                   
                }
                selectNode = null;
            }
            // With the root fallback below, a mismatch at any depth selects the root. For example,
            // {"a","missing"} selects the root, not "a".
            selectedTreeNode = selectNode;
            if ( selectedTreeNode == null)
            {
                break;               
            }
        }
        
        if ( selectedTreeNode == null)
        {
            selectedTreeNode = (POMClassAttributeTreeNode) tree.getModel().getRoot();
        }
        
        tree = (POMAttributeTree) containerTree;
        tree.setExpandsSelectedPaths(true);        
        tree.validate();
        tree.repaint();
        
        if (selectedTreeNode != null)
        {
            TreeNode[] treeNodes = ((DefaultMutableTreeNode) selectedTreeNode).getPath();
            TreePath selectedPath = new TreePath(treeNodes);      
            tree.expandPath(selectedPath);
            tree.validate();
            tree.repaint();
            tree.setSelectionPath(selectedPath);
            tree.validate();
            tree.repaint();
            tree.scrollPathToVisible(selectedPath);
            tree.validate();
            tree.repaint();
            
            session.setReadyStatus();
        }
    }
    
    /**
     * Requires a selected node, because it reads getSelectionPath directly. The node's children
     * are expanded at once on this thread; the relation and referenced-by nodes are added later by
     * the queued operation. executeOperation reads the field selectedTreeNode when it runs, so it
     * works on whatever node the field holds at that moment.
     */
    public void setReferencedClass(IMANClass InputClass)
    { 
        POMAttributeTree tree = (POMAttributeTree) containerTree;
        selectedTreeNode = (POMClassAttributeTreeNode) 
            tree.getSelectionPath().getLastPathComponent();
        selectedTreeNode.setReferencedClass(InputClass);      
        
        tree.expandUntypedReferencedNode( selectedTreeNode, getClassAttributeMode(), getAttributeNameMode());
                      
        // The message is the registry text followed by the class's toString. It appears to be the
        // status shown while the operation runs.
        String messageStr = appReg.getString("builTree.MESSAGE") + InputClass.toString();      
        AbstractAIFOperation op = new AbstractAIFOperation(messageStr)                          
        {                         
            public void executeOperation() throws Exception
            {                               
                specializeAttributeTree(
                        selectedTreeNode, selectedTreeNode.getReferencedClass());
                session.setReadyStatus();
            }       
        };        
        op.addOperationListener( new InterfaceAIFOperationListener()
        {
            public void startOperation(String opName){}
            public void endOperation()
            {
                POMAttributeTree tree = (POMAttributeTree) containerTree;
                ((DefaultTreeModel)tree.getModel()).reload();  
                TreeNode[] treeNodes = ((DefaultMutableTreeNode) selectedTreeNode).getPath();
                TreePath selectedPath = new TreePath(treeNodes);      
                if ( tree.isCollapsed(selectedPath))
                {
                    tree.expandPath(selectedPath);
                }
                if (tree.getSelectionCount() <= 0)
                {
                    tree.setSelectionPath(selectedPath);
                }
                tree.validate();
                tree.repaint();
                session.setReadyStatus();
            }
         });       
        session.queueOperation( op );
    }
    
    /**
     * Copies the picked attribute's name and display name onto the selected node's attribute, then
     * makes the class owning the picked attribute the node's referenced class. If the selected
     * node has code 32767, getSelectedNode then renders it as that class, "<-", and the copied
     * name.
     */
    public void setReferencedByAttribute( IMANAttribute inputAttr )
    { 
        IMANClass refClass = inputAttr.getAttributeClass();
        POMAttributeTree tree = (POMAttributeTree) containerTree;             
        selectedTreeNode = (POMClassAttributeTreeNode) 
            tree.getSelectionPath().getLastPathComponent();
        
        IMANAttribute tnAttr = (IMANAttribute) selectedTreeNode.getUserObject();
        String tNameStr = inputAttr.getAttributeDisplayName();
        tnAttr.setAttributeDisplayName(tNameStr );
        tnAttr.setAttributeName(inputAttr.getAttributeName());
        setReferencedClass( refClass );          
    }
    
    /**
     * Prepares the children of treeNode for classCmp in two steps. First, every existing child's
     * referenced class is reset to its attribute's logical referenced class. Then, for non-ICS
     * classes, extra nodes are appended: one per relation type (code 2015), an optional puid node,
     * always a referenced_by node (code 32767), and tc_fts_keyword at the root for Dataset
     * classes. Each call appends; nodes from an earlier call stay.
     */
    public void specializeAttributeTree(POMClassAttributeTreeNode treeNode, IMANClass classCmp) 
    {      
        try
        {
            DefaultTreeModel model = (DefaultTreeModel) containerTree.getModel();  
            int total = model.getChildCount(treeNode);
            
            // Every existing child must carry an attribute, because getIMANAttribute is used here
            // without a null check.
            for ( int i = 0; i < total; i++)
            {              
                POMClassAttributeTreeNode cur = (POMClassAttributeTreeNode) 
                        model.getChild( treeNode, i );
                IMANAttribute attrCmp = (cur.getIMANAttribute());  
                cur.setReferencedClass( attrCmp.getAttributeLogicalReferencedClass() );
            }
            
            // ICS classes get only the reset above and no extra nodes.
            if (!(classCmp instanceof IMANICSClass))
            {
                IMANComponentType compType = session.getTypeService().getTypeComponent(classCmp.getClassName());
                IMANComponentType relTypes[] = compType.getRelationTypes();            
                IMANTextService textService = session.getTextService();
            
                int i;           
                for( i = 0; i < relTypes.length; i++)
                {  
                    String typeName = relTypes[i].getTypeName();
                    // For the class ItemRevision, IMAN_master_form is replaced by
                    // IMAN_master_form_rev. That new string is then used both as the node's name
                    // and as the text-service key.
                    if (typeName.equals("IMAN_master_form") &&
                            classCmp.getClassName().equals("ItemRevision") )
                    {
                        typeName = "IMAN_master_form_rev";
                    }                   
                    // The node's name is the relation type name, its display text comes from the
                    // text service, and its type code is 2015. So getSelectedNode gives it a class
                    // prefix once a referenced class is set.
                    IMANAttribute attr = new IMANAttribute(
                        classCmp, 
                        typeName, 
                        textService.getTextValue(typeName), 
                        2015,
                        0, null, null, -1, 0 ); 
                    POMClassAttributeTreeNode child = 
                        new POMClassAttributeTreeNode(  attr );
                    // When real names are off, a relation node is switched out of real-name mode
                    // only if its display text is non-empty. A node with blank text keeps showing
                    // its type name.
                    if ( ! realNameFlag )
                    {
                        String dispName = attr.getAttributeDisplayName(); 
                        if ( dispName != null && dispName.length() > 0 )
                        {                  
                            child.setRealNameMode( false );
                        }    
                    }
                    treeNode.add( child );
                }
                if ( Debug.isOn("puid_in") )                
                {                   
                    // add a PUID attribute node when the puid_in debug flag is on
                    IMANAttribute attr = new IMANAttribute(
                        classCmp, 
                        "puid", 
                        textService.getTextValue("puid"), 
                        2005,
                        0, null, null, 1, 0 );
                    POMClassAttributeTreeNode child = 
                        new POMClassAttributeTreeNode(  attr );
                    treeNode.add( child );        
                }
                // The label comes from the registry and falls back to "Referenced By". The node
                // has type code 32767, which double-click sends to the class-attribute dialog.
                String referencedByStr = 
                    appReg.getString("referencedByNode.NAME", "Referenced By");
                IMANAttribute attr = new IMANAttribute(
                    classCmp, 
                    "referenced_by", 
                    referencedByStr, 
                    32767,
                    0, null, null, 1, 0 );        
                POMClassAttributeTreeNode  child =  new POMClassAttributeTreeNode(  attr );
                treeNode.add(child);
                // Only the top level of a Dataset-descendant class gets this node. Nested Dataset
                // references do not.
                if ( treeNode.isRoot() && 
                    classCmp.isDescendant( session.getClassService().
                    find("Dataset") ) )
                {                          
                    attr = new IMANAttribute(
                        classCmp, 
                        "tc_fts_keyword", 
                        textService.getTextValue("tc_fts_keyword"), 
                        2008,
                        0, null, null, 1, 0 );
                    child =  new POMClassAttributeTreeNode(  attr );
                    // Unlike relation nodes, this node leaves real-name mode whenever real names
                    // are off, without checking its display text.
                    if ( ! realNameFlag )
                    {                  
                        child.setRealNameMode( false );
                    }                
                    treeNode.add(child);                
                }
            }       
            // Children were added with treeNode.add, which fires no model events, so the model
            // must be reloaded for the JTree to show them.
            model.reload();
            containerTree.validate(); 
            containerTree.repaint();
        }
        catch (IMANException Exc)
        {              
            // On failure the error is posted. Nodes added before the failure stay in the tree, but
            // no reload runs, so they may not appear until a later reload.
            MessageBox.post(Exc);  
        }
    }
    
    /**
     * A null class gives an empty tree with a blank root. Otherwise the root is built at once, and
     * its relation and referenced-by children are added by a queued operation, so they appear only
     * after the session runs it.
     */
    void buildTree( Object componentClass ) 
    {        
        if ( componentClass == null )
        {                
            POMClassAttributeTreeNode rootNode = new POMClassAttributeTreeNode("");
            containerTree.setModel(new DefaultTreeModel(rootNode));
        }
        else
        {
            final IMANClass classCmp = (IMANClass) componentClass; 
            ((POMAttributeTree)containerTree).setRoot(
                    classCmp, allAttrsFlag, realNameFlag );
            
            // The root is read into a final local so that the anonymous operation specializes this
            // root even if the model changes before it runs.
            final POMClassAttributeTreeNode rootNode = 
                (POMClassAttributeTreeNode)
                ((DefaultTreeModel) containerTree.getModel()).getRoot();
            String messageStr = appReg.getString("builTree.MESSAGE") + classCmp.toString();    
            session.queueOperation(
                    new AbstractAIFOperation(messageStr)              
                    {                         
                        public void executeOperation() throws Exception
                        {                
                            specializeAttributeTree(
                                rootNode, classCmp);
                            session.setReadyStatus();
                        }
                    }
                );
        }
    }
    
    /**
     * Returns null when getSelectedNode does, because nothing or only the root is selected.
     * Otherwise it returns six values: "AND", the dotted path, the attribute name, a label, an
     * operator string and "". It reads the attribute from selectedTreeNode, so that node must be
     * the selected one.
     */
    public Object[] getSelectedAttrClause( )
    { 
        String attrStr = getSelectedNode();  
        if ( attrStr == null)
        {
            return null;           
        }        
        IMANAttribute Attr = (IMANAttribute) selectedTreeNode.getUserObject();
        int attrType = Attr.getAttributeType();
        String tnAttrName = Attr.getAttributeDisplayName();    
        // ICS attributes get the ICS class's toString and a space in front of the label, for
        // example "C weight".
        if ( Attr.getAttributeClass() instanceof IMANICSClass )
        {
            IMANICSClass classInst = (IMANICSClass) Attr.getAttributeClass();
            tnAttrName = classInst.toString() + " " + tnAttrName;
        }
                
        Object[] cluse = null;
        // Reference-like codes give an IS_NULL clause with empty name and label. Other codes give
        // an "=" clause with an empty value, for example {"AND", "Form:IMAN_master_form.name",
        // "name", "Name", "=", ""}.
        switch (attrType)
        {
            case 2009:
            case 2010:
            case 2011:
            case 2014:
            case 2015:
            case 32767:
                cluse = new Object[]{ "AND", attrStr, "", "", "IS_NULL", ""};                
                break;
            default:         
                cluse = new Object[]{ "AND", attrStr,Attr.getAttributeName(),tnAttrName, "=", ""};                
                    
        }                              
        return cluse;        
    }
    
    /**
     * Takes selectedTreeNode into refNode when called, so the queued work acts on that node even
     * if the selection changes first. When the logical referenced class has no subclasses, the
     * node is expanded in place and specialized in a further queued operation. Otherwise a dialog
     * is opened on a separate thread so the user can pick a class.
     */
    private void expandTypedReferenceClass() 
    {
        String messageStr = appReg.getString( "expandTypeRefMsg");      
        final POMClassAttributeTreeNode refNode = selectedTreeNode;
        session.queueOperation(
                new AbstractAIFOperation(messageStr)               
                {                        
                    public void executeOperation() throws Exception
                    {
                        IMANAttribute refAttr = (IMANAttribute) refNode.getUserObject();
                        final IMANClass classCmp = refAttr.getAttributeLogicalReferencedClass();
                        IMANClass subClasses[] = classCmp.getSubClasses();
                        if ( subClasses == null || subClasses.length <= 0)
                        {
                            //if there are no sub class, go directly down the component path
                            ((POMAttributeTree)containerTree).expandUntypedReferencedNode( 
                                    refNode, allAttrsFlag, realNameFlag );
                            
                            String messageStr = appReg.getString("builTree.MESSAGE") + classCmp.toString();      
                             
                            // The nested operation specializes refNode against the logical class,
                            // which adds its relation and referenced-by children.
                            AbstractAIFOperation op = new AbstractAIFOperation(messageStr)              
                            {                         
                                public void executeOperation() throws Exception
                                {                               
                                    specializeAttributeTree(
                                            refNode, classCmp);
                                    session.setReadyStatus();
                                }       
                            };
                            
                            session.queueOperation( op );
                            op.addOperationListener( new InterfaceAIFOperationListener()
                            {
                                public void startOperation(String opName){}
                                public void endOperation()
                                {
                                    // Reloads and expands refNode. The selection is changed only
                                    // when the tree has none.
                                    POMAttributeTree tree = (POMAttributeTree) containerTree;
                                    ((DefaultTreeModel)tree.getModel()).reload();  
                                    TreeNode[] treeNodes = ((DefaultMutableTreeNode) refNode).getPath();
                                    TreePath selectedPath = new TreePath(treeNodes);                                    
                                    if (tree.getSelectionCount() <= 0)
                                    {
                                        tree.setSelectionPath(selectedPath);
                                    }
                                    if ( tree.isCollapsed(selectedPath))
                                    {
                                        tree.expandPath(selectedPath);
                                    }                  
                                    tree.validate();
                                    tree.repaint();
                                    session.setReadyStatus();
                                }
                            });                  
                            session.setReadyStatus();
                        }
                        else
                        {                            
                            // The dialog is shown from its own thread, so the queued operation
                            // ends without waiting for it.
                            new ClassTreeThread(refAttr).start();                          
                        }                        
                    } 
              });
    }
    
    /**
     * Picks the dialog by attribute, with the name test first. An attribute named
     * IMAN_classification always uses inClassTreeDialog, whatever its type code. Code 2009 gets a
     * new dialog each time, built on the logical referenced class. Code 32767 reuses
     * classAttrTreeDialog and points it at the attribute's class. Any other code reuses
     * classTreeDialog.
     */
    private class ClassTreeThread extends Thread
    {
        private IMANAttribute attr = null;
        public ClassTreeThread( IMANAttribute inpAttr )
        {
            attr = inpAttr;
        }
        public void run()
        {            
            JDialog treeDialog = null;
            if ( attr != null && attr.getAttributeName().compareTo("IMAN_classification") ==0)
            {
                // The cached dialog is built with the first attribute that reaches this branch.
                // Later attributes are not passed to it on reuse.
                if (inClassTreeDialog == null)
                {
                    inClassTreeDialog = new IMANClassTreeDialog(
                            session, qAppPanel.getDesktop(), appReg,
                            IMANAttributeTreePanel.this, attr );
                    inClassTreeDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                }
                
                treeDialog =  inClassTreeDialog;
            }
            else if ( attr != null && (attr.getAttributeType() == 2009))
            {
                IMANClass classCmp = attr.getAttributeLogicalReferencedClass();                
                treeDialog = new IMANClassTreeDialog(
                    session, qAppPanel.getDesktop(), appReg,
                    IMANAttributeTreePanel.this, classCmp,attr ); 
            }
            else if ( attr != null && 
                attr.getAttributeType() == 32767)
            {
                // On first use, the dialog is built for the attribute's class. On reuse, it is
                // pointed at the current attribute's class along with the pending settings flag.
                if (classAttrTreeDialog == null)
                {
                    classAttrTreeDialog = new IMANClassAttributeTreeDialog(
                            session, appReg, 
                            IMANAttributeTreePanel.this, attr.getAttributeClass() );
                    classAttrTreeDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                }
                else
                {
                    classAttrTreeDialog.setReferencedClass(
                            attr.getAttributeClass(), classAttrDisplaySettingsChanged);
                }
                // Cleared after every open, including the first, so a settings change is applied
                // once.
                classAttrDisplaySettingsChanged = false;
                
                treeDialog = classAttrTreeDialog;
            }
            else
            {                 
                if (classTreeDialog == null)
                {
                    classTreeDialog = new IMANClassTreeDialog(
                            session, qAppPanel.getDesktop(), appReg,
                            IMANAttributeTreePanel.this, attr );
                    classTreeDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                }
                
                treeDialog =  classTreeDialog;
            }
            if (treeDialog != null )
            {
                treeDialog.setVisible( true );  
            }
        }
    }  
    
    /**
     * Only records the change. The referenced-by dialog receives it the next time it is reused.
     */
    public void displaySettingsChanged()
    {
        classAttrDisplaySettingsChanged = true;
    }
    
    /**
     * The root's tip is its own text followed by an expand or collapse hint, chosen by its current
     * state. Attribute nodes get a tip by type code. Any other node gets null, which shows no
     * tooltip. Code 2009 is kept apart from the other reference codes because double-click expands
     * it in place instead of opening a dialog.
     */
    protected String getTooTipText( JTree tree, DefaultMutableTreeNode node)
    {
        String tipStr = null;
        TreePath treePath = new TreePath(node.getPath());

        if (node.getLevel() == 0)
        {
           String nodeName;
           if ( tree.isCollapsed(treePath))
           {
               nodeName = appReg.getString("rootExpand"+".TIP");  
           }
           else
           {
              nodeName = appReg.getString("rootCollapse"+".TIP");  
           }
           tipStr = node + " " + nodeName;
        }
        else if (node.getUserObject() instanceof IMANAttribute)
        {
          IMANAttribute attr = (IMANAttribute) node.getUserObject();
          int attrType = attr.getAttributeType();

          switch( attrType )
          {
            case 2009:
               if ( tree.isCollapsed(treePath))
                   tipStr = appReg.getString("expand.TIP");  
               else
                 tipStr = appReg.getString("collapse.TIP");  
               break;
            case 2010:
            case 2011:
            case 2014:
            case 2015:
              tipStr = appReg.getString("untypeRef.TIP");  
              break;
            case 32767:
               tipStr = appReg.getString("refBy.TIP");  
               break;
            default:
               tipStr = appReg.getString("addClause.TIP");  
               break;
          }
        }
        return tipStr;
    }
    
    /**
     * Runs for every visible row on each paint, so each tooltip reflects the row's current
     * expanded state.
     */
    private class TipCellRenderer extends DefaultTreeCellRenderer 
    {
        public TipCellRenderer()
        {                  
        }
        
        public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus)  
        { 
            // The superclass sets text, colours and selection state first. Only the tooltip and
            // icon are overridden afterwards.
            super.getTreeCellRendererComponent(tree, value, sel,
                            expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node  = (DefaultMutableTreeNode) value;            
            
            setToolTipText( getTooTipText( tree, node ));
            Object userObj =  node.getUserObject();
            // Attribute nodes take their icon from IMANTypeRenderer. All other nodes, including
            // the root, take the shared class icon.
            if ( userObj instanceof IMANAttribute )
            {
                setIcon( IMANTypeRenderer.getIcon(userObj));
            }
            else
            {
                setIcon( IMANTypeRenderer.classIcon );
            }
             
            return this;
        }
    }
    
    /**
     * Keeps selectedTreeNode in step with the selection and acts on double-clicks. The add button
     * is disabled for the root, for a null node, for nodes without an attribute, and for
     * referenced-by nodes (code 32767) that have no referenced class yet. It is enabled for
     * everything else.
     */
    private class AttributeTreeEventHandler
        extends    MouseAdapter
        implements TreeSelectionListener     
    {  
        private TreePath currentPath;
        public void valueChanged(TreeSelectionEvent tse)
        { 
            currentPath = tse.getPath();
            selectedTreeNode = (POMClassAttributeTreeNode) currentPath.getLastPathComponent();    
            QueryClausePanel panel = qAppPanel.getQueryClausePanel();
            if ( panel != null)
            {
                POMClassAttributeTreeNode rootNode = (POMClassAttributeTreeNode)
                ((DefaultTreeModel) containerTree.getModel()).getRoot();
                if (rootNode == selectedTreeNode || selectedTreeNode == null || 
                    !(selectedTreeNode.getUserObject() instanceof IMANAttribute ))
                {
                    panel.enableAddButton(false);
                }
                else if ( ((IMANAttribute) selectedTreeNode.getUserObject()).getAttributeType() == 
                    32767 && selectedTreeNode.getReferencedClass() == null)
                {
                   panel.enableAddButton(false); 
                }
                else
                {
                    panel.enableAddButton(true); 
                }
            }
        }
        /**
         * Reacts only to double-clicks with a selection present, and ignores the root. Code 2009
         * expands in place. The other reference codes open a dialog. Any other code inserts an "="
         * clause built like the default branch of getSelectedAttrClause, then refreshes the app
         * panel's buttons.
         */
        public void mouseClicked(MouseEvent me)
        {
            if (me.getClickCount() < 2)
            {
                return;
            }
            if (containerTree.getSelectionPath() == null)
            {
                return;
            }  
            POMClassAttributeTreeNode rootNode = (POMClassAttributeTreeNode)
                            ((DefaultTreeModel) containerTree.getModel()).getRoot();
            if ( rootNode == selectedTreeNode)
            {
                return;
            }
            // A non-root node is assumed to carry an IMANAttribute.
            IMANAttribute refAttr = (IMANAttribute) selectedTreeNode.getUserObject();
            int attrType = refAttr.getAttributeType();
            switch( attrType )
            {
                case 2009:
                    expandTypedReferenceClass(); 
                    break;
                case 2010:
                case 2011:
                case 2014:
                case 2015:
                case 32767:
                    new ClassTreeThread(refAttr).start();
                    break;
                default:           
                {
                    // Without a clause panel there is nowhere to insert, so the double-click does
                    // nothing.
                    if (qAppPanel.getQueryClausePanel() == null)
                    {
                        return;
                    }
                    
                    String attrStr = getSelectedNode();   
                    if ( attrStr == null)
                    {
                        return;           
                    } 
                    String tnAttrName = refAttr.getAttributeDisplayName();
                    if ( refAttr.getAttributeClass() instanceof IMANICSClass )
                    {
                        IMANICSClass classInst = (IMANICSClass) refAttr.getAttributeClass();
                        tnAttrName = classInst.toString() + " " + tnAttrName;
                    }
                                
                    Object[] cluse = new Object[]{ "AND", attrStr, 
                        refAttr.getAttributeName(),tnAttrName, "=", ""};               
                    qAppPanel.getQueryClausePanel().insertClause( cluse );                            
                    qAppPanel.validateButtons();
                }
            }
        }        
    }
    
    /**
     * Runs the same two-pass walk as setSpecifiedPath2 inside a queued operation. Here the name
     * comparison has no try/catch, so an exception from getClassName ends the operation.
     */
    class setSpecifiedPathOp extends AbstractAIFOperation 
    {
        private String[] nodeNames = null; 
        private IMANClass[] classes = null;
        private String[] refByCodes = null;
        
        setSpecifiedPathOp( final String[] nodeNames, 
                final IMANClass[] classes, final String[] refByCodes )
        {
            super();      
            this.nodeNames = nodeNames;
            this.classes = classes;
            this.refByCodes = refByCodes;
        }
        
        public void executeOperation() throws Exception 
        {          
            // Sets the session status from the key "buildingHintTree" before the walk starts.
            session.setStatus( "buildingHintTree");  
            POMAttributeTree tree = (POMAttributeTree) containerTree;
            selectedTreeNode = (POMClassAttributeTreeNode) tree.getModel().getRoot();        
            // first pass without class attribute mode, second pass with it
            int classAttrMode = ( getClassAttributeMode() ) ? 1 : 0;
            
            for ( ; classAttrMode < 2; )
            {
                classAttrMode++;             
                for ( int i = 0; i < nodeNames.length; i++)
                {
                    POMClassAttributeTreeNode selectNode = null;
                    DefaultTreeModel model = (DefaultTreeModel) containerTree.getModel();
                     
                    int total = model.getChildCount(selectedTreeNode);
                    
                    for ( int j = 0; j < total; j++)
                    {
                       selectNode = (POMClassAttributeTreeNode) model.getChild(selectedTreeNode,j);  
                       IMANAttribute attr = selectNode.getIMANAttribute();
                       IMANClass refClass = selectNode.getIMANClass();
                       if ( attr != null && attr.getAttributeName().compareToIgnoreCase(nodeNames[i]) == 0 || 
                               refClass != null && refClass.getClassName().compareToIgnoreCase(nodeNames[i]) == 0)
                       {                    
                           break;
                       }
                       selectNode = null;
                    }
                    
                    if ( selectNode != null && classes[i] != null)
                    {
                        selectNode.setReferencedClass(classes[i]);       
                        IMANAttribute attr = selectNode.getIMANAttribute();       
                        String refBy = refByCodes[i];
                        if ( refBy.length() > 0)
                        {
                            attr.setAttributeName( refBy );
                            attr.setAttributeDisplayName( refBy );
                            
                        }
                        tree.expandSingleNode( selectNode, getClassAttributeMode(), getAttributeNameMode());
                        specializeAttributeTree( selectNode, selectNode.getReferencedClass());
                    }
                    
                    selectedTreeNode = selectNode;             
                    if ( selectedTreeNode == null)
                    {
                        break;
                        
                    }
                }
                
                if ( selectedTreeNode != null)
                {
                    break;
                }
                else
                {
                    // Reached only when the first pass started with class attribute mode off. The
                    // root is rebuilt and specialized so the second pass can match the nodes that
                    // only appear in that mode.
                    if ( classAttrMode == 1)
                    {
                        setClassAttributeModeNoOp(true);
                        tree.setRootDirectly( (IMANClass) currentClass, getClassAttributeMode(), getAttributeNameMode());
                        selectedTreeNode = (POMClassAttributeTreeNode) tree.getModel().getRoot();
                        specializeAttributeTree( selectedTreeNode, (IMANClass) currentClass);
                    }
                }
            }
     
            // The root fallback ensures the endOperation listener always has a node to select
            // after a completed walk.
            if ( selectedTreeNode == null)
            {
                selectedTreeNode = (POMClassAttributeTreeNode) tree.getModel().getRoot();
            }
        }    
    }
    
    /**
     * Walks only the nodes already loaded, without expanding, specializing or retrying. The
     * refresh that follows, including the reload, is done by selectSpecifiedPath.
     */
    class selectSpecifiedPathOp extends AbstractAIFOperation 
    {
        private String[] nodeNames = null; 
        
        selectSpecifiedPathOp( final String[] nodeNames )
        {
            super();      
            this.nodeNames = nodeNames;
        }
        
        public void executeOperation() throws Exception {          
            session.setStatus( "buildingHintTree");  
            POMAttributeTree tree = (POMAttributeTree) containerTree;
            selectedTreeNode = (POMClassAttributeTreeNode) tree.getModel().getRoot();
            for ( int i = 0; i < nodeNames.length; i++)
            {
                POMClassAttributeTreeNode selectNode = null;
                DefaultTreeModel model = (DefaultTreeModel) containerTree.getModel();
                 
                int total = model.getChildCount(selectedTreeNode);
                
                for ( int j = 0; j < total; j++)
                {
                   selectNode = (POMClassAttributeTreeNode) model.getChild(selectedTreeNode,j);  
                   IMANAttribute attr = selectNode.getIMANAttribute();
                   IMANClass refClass = selectNode.getIMANClass();
                   if ( attr != null && attr.getAttributeName().compareToIgnoreCase(nodeNames[i]) == 0 || 
                           refClass != null && refClass.getClassName().compareToIgnoreCase(nodeNames[i]) == 0)
                   {                    
                       break;
                   }
                   selectNode = null;
                }
                // A mismatch leaves null and stops the walk, and the root fallback below then
                // applies.
                selectedTreeNode = selectNode;             
                if ( selectedTreeNode == null)
                {
                    break;
                    
                }
            }
     
            if ( selectedTreeNode == null)
            {
                selectedTreeNode = (POMClassAttributeTreeNode) tree.getModel().getRoot();
            }
        }
    }

}
