package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * The class is a JTree displays Properties and Reference Type of specified root. 
 */
public class AttributeTree extends JTree 
                           implements InterfaceSignalOnClose, PropertyChangeListener
{           
	/** whether nodes show display names instead of real property names */
    public static boolean showDisplaybleName = true;

    private IMANSession session;
    protected DefaultTreeModel model;
    private Registry appReg;

    /**
     * Constructor without a root type.
     * @param	session the current session
     */
    public AttributeTree(AbstractAIFSession session) 
    {
        this(session, null);        
    }
    
    /**
     * Constructor with a string literal as root of the tree.
     * @param	session     the current session
     * @param	compTypeTxt root of the tree
     */
    public AttributeTree(AbstractAIFSession session, String compTypeTxt) 
    {
    	this.session = (IMANSession) session;

        // Set new tree model to this tree
        model = new DefaultTreeModel(new AttributeTreeNode(compTypeTxt, this.session));
        this.setModel(model);
        
        // Get preference setting, to show display name or real name of property
        IMANPreferenceService prefService = null;
        try {
            prefService = ((IMANSession)session).getPreferenceService();
        } catch (Exception ex) {}

        showDisplaybleName = (prefService != null ? !prefService.isTrue(
            IMANPreferenceService.IMAN_preference_all, "IMAN_display_real_prop_names", "0") : false);
        
        try {
            // Add as PropertyChangeListener to preference service
            if(session != null)
                ((IMANSession) session).getPreferenceService().addPropertyChangeListener(this);
        }catch(Exception ex) {	}

        appReg = Registry.getRegistry(this);
        
        // Set specifly cell renderer ...
        setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) 
            {
                super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

                if(value != null && value instanceof AttributeTreeNode) {
                	AttributeTreeNode nd = (AttributeTreeNode) value;
                    setIcon(nd.getIcon());
                }
                return this;
            }
        });
        this.setRootVisible(true);
        
        /**
         * Add WillExpandListener to expand the node when needed 
         */
        this.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand (TreeExpansionEvent event) throws ExpandVetoException 
            {
                Object selObj = event.getPath().getLastPathComponent();
                if(selObj != null && selObj instanceof AttributeTreeNode) {
                    final AttributeTreeNode node = (AttributeTreeNode) selObj;
                    if(node.getLevel() >= 0) {
                        AttributeTree.this.session.queueOperation( new AbstractAIFOperation(appReg.getString("loadingAttribute.MESSAGE") + " " + node) {
                        	public void executeOperation () throws Exception {
                                expandingNode(node);}
                        });
                    }
                }
            }

            public void treeWillCollapse (TreeExpansionEvent event) throws ExpandVetoException {}
        });
    }
    
    /**
     * Set the tree root to the given type name and load its children.
     * @param 	compTypeTxt root name for setting
     */
    public void setRoot(String compTypeTxt)
    {
    	if (compTypeTxt != null && compTypeTxt.trim().length() > 0) {
            String currRootName = model.getRoot().toString();
            if(currRootName != null && currRootName.equals(compTypeTxt))
                return;

            // Set new root
            final AttributeTreeNode rootNode = new AttributeTreeNode(compTypeTxt, session);
            model.setRoot(rootNode);
            
            session.queueOperation(new AbstractAIFOperation(appReg.getString("loadingAttribute.MESSAGE") + " " + rootNode) {
            	public void executeOperation () throws Exception {
                	expandingNode(rootNode);
                }
            });
	    }
    }

    public void setRoot(final IMANComponentType rootNodeCompType)
    {
        if (rootNodeCompType != null) {
            String currRootName = model.getRoot().toString();
            if (currRootName != null && currRootName.equals(rootNodeCompType.toString()))
                return;
                
            final AttributeTreeNode rootNode = new AttributeTreeNode(rootNodeCompType, session);
            model.setRoot(rootNode);
            session.queueOperation(new AbstractAIFOperation(appReg.getString("loadingAttribute.MESSAGE") + " " + rootNode) {

                public void executeOperation() throws Exception
                {
                    expandingNode(rootNode);
                }
            });
        }
    }

    /**
     * Get current root type of the tree    
     * @return 	the current root type
     */
    public String getCurrentType()
    {
    	return (((AttributeTreeNode)model.getRoot()).toString());    	
    }
    

    public AttributeTreeNode getSelectedNode()
    {
        AttributeTreeNode result = null;
        
        TreePath path = getSelectionPath();
        if (path != null) result = (AttributeTreeNode) path.getLastPathComponent(); 
        return result;
    }
    
    public String getAttributeTypeName(AttributeTreeNode pathNode)
    {
        String result =null;
                
        if (pathNode.isSourceCPEnabled()) {
            Object o = pathNode.getUserObject();
            if ((o != null) && (o instanceof IMANAttribute)) {
                IMANAttribute attr = (IMANAttribute) o;
                try {
                    result = attr.getAttributeClass().getClassName();
                } catch (IMANException e) {
                }
            } else {
                result = pathNode.getTypeComponent().toString();
            }
        }        
        return result;            
    }
    
    /**
     * Expanding one path in the tree
     * @param	node	the selected node to expand
     */
    public void expandingNode(AttributeTreeNode node)
    {
    	if (node.isLeaf())
            return;  // no need to expand next levels    

        if (node.getChildCount() > 0) 
            return;  // already expanded

        Object[] objs = node.getChildrenObject();
        if(objs != null) {
            for (int i = 0; i < objs.length; i++)
                node.add(new AttributeTreeNode(objs[i], session));
            node.sortChildren();
            model.nodeStructureChanged(node);
        }        
    }
    
    /**
     * Called when tree closed. Stop listening to preference changes
     */
    public void closeSignaled()
    {
        try {
            if (session != null)
             session.getPreferenceService().removePropertyChangeListener(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Called when "IMAN_display_real_prop_names" property is changed
     */
    public void propertyChange (PropertyChangeEvent evt)
    {
    	if (evt.getPropertyName() != null && evt.getPropertyName().length() > 0) {
            if(evt.getPropertyName().equals("IMAN_display_real_prop_names")) {
                String newValue = (String) evt.getNewValue();
                if(newValue == null)
                    newValue = "";
                
                showDisplaybleName = newValue.equals("0")? true : false;

                // Reload the node display name
                AttributeTreeNode rootNode = (AttributeTreeNode) model.getRoot();
                Utilities.nodesChange(model, rootNode, true);
            }
        }
    }
}
