/*
 * Wraps one IDC line as a tree-table node whose children are loaded lazily, on expansion or
 * through an explicit loadChildren call. Each child node is looked up in, or registered with, the
 * shared IDCAttachmentTreeTableModel, so a given line is matched to the node already stored for
 * it. When expansion starts on the event thread, the expansion is vetoed and a session operation
 * is queued instead. That operation loads the children, batch-fetches their column properties, and
 * then fires expansion-complete back on the event thread. Property reads go through a per-node
 * cached flag that refresh clears, and the insert and remove overrides fire matching model events.
 */
package com.velnerix.cme.idc;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.HiddenSiblingNode;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class IDCAttachmentLineNode extends TreeTableNode {
    
    /**
     * Set once loadChildren has run, even if listing the children failed; reset when the last
     * child is removed.
     */
    protected boolean                             childrenLoaded = false;
    protected Icon                                   icon = null ;
    private IMANComponentIDCLine                    idcLine;
    /**
     * The registry and the two expansion icons are static: the first node constructed loads them
     * and every later node shares them.
     */
    protected static Registry                        reg = null;
    
    /**
     * Starts as the line's own hasChildren answer and is set true by childWasAdded; isLeaf does
     * not read it.
     */
    private boolean                               haschildren_not_loaded = true;
    /**
     * True once column properties have been fetched, either by cacheProperties or by the parent's
     * batch in loadChildProperties.
     */
    private boolean                               cached = false;

    protected Icon                                   IDCAttachmentLineIcon = null;
    protected static   Icon                          directChildrenExpansionIcon = null;
    protected static         Icon                          descendantChildIcon = null;
    protected static        Icon                          hiddenParentIcon = null;
    
    /**
     * When set and parented to this node, this hidden sibling is left out of getChildCount(false).
     */
    private HiddenSiblingNode                     hsn = null;
    private IMANSession                           session;

    public IMANComponentIDCLine getIDCLine() {
        return idcLine;
    }

    public IDCAttachmentLineNode(IDCAttachmentTreeTableModel model,
            IMANComponentIDCLine                 idcLine) {
        
        super();
        this.idcLine = idcLine;
        // Registering with the model first lets a parent's loadChildren find this node by its line
        // and reuse it.
        model.putNode(idcLine, this);
        setModel(model);
        session = (IMANSession)idcLine.getSession();
        
        if ( reg == null )
        {
            reg = Registry.getRegistry(this);
            directChildrenExpansionIcon = reg.getImageIcon("directChildrenExpansion.ICON");
            descendantChildIcon =  reg.getImageIcon("descendantChild.ICON");
        }
	    
        try {
            
            String objectType = this.idcLine.getProperty("me_cl_object_type");
            
            IDCAttachmentLineIcon = IMANTypeRenderer.getIcon(objectType);
            
            // If looking up the type name gives no icon, the icon is resolved from the type
            // component instead. An empty type name skips this fallback.
            if ((IDCAttachmentLineIcon == null) && (objectType.length() > 0))
            {
                IDCAttachmentLineIcon = IMANTypeRenderer.getIcon(((IMANSession)this.idcLine.getSession()).getTypeComponent(objectType));
            }
            
            // An exception here or above is only printed, leaving the node without an icon or with
            // the default flag.
            haschildren_not_loaded = this.idcLine.hasChildren();
            
        } 
        catch ( Exception e ) 
        {
	   e.printStackTrace();
        }
        
    }

    /**
     * Returns a new CompoundIcon on each call. It holds the line's type icon if one was found and
     * is empty otherwise.
     */
    public Icon getIcon() {
        Object o = null;
            
        CompoundIcon ic = new  CompoundIcon();
        
        
          
        if( IDCAttachmentLineIcon != null ) 
           ic.add(IDCAttachmentLineIcon);

        return ic;
    }

    public void childWasAdded() {
        // Fires a structure change only when the flag goes from false to true; a second call finds
        // it already true and does nothing.
        boolean needToNotify = haschildren_not_loaded != true;
	haschildren_not_loaded = true;
        if (needToNotify) {
            getModel().fireTreeStructureChanged( getModel(),getPath(),
                                                 null, 
                                                 null);  
            
        }
    }
    
    public boolean hasChildren() {
        return idcLine.hasChildren();
    }

    /**
     * The finally block clears the icon and the cache and repaints the node even if the line's
     * refresh throws. That exception still propagates to the caller.
     */
    public boolean refresh() throws IMANException {
        try {
            idcLine.refresh();
        } finally {
            icon = null;
            cached = false;
            // fire node changed
            getModel().fireNodeUpdated(this);
        }
        return true;
    }

    /**
     * With doNotLoad true, only the children already present are iterated.
     */
    public Iterator allChildrenIterator(boolean doNotLoad) {
        if (!doNotLoad)
        {
            loadChildren();
        }
        return childIterator();
    }

    public IMANComponent getComponent() {
        return idcLine;
    }

    public void loadChildren() {
        // The childrenLoaded guard makes loading one-time, and isLeaf asks the line itself, so a
        // line reporting no children is never listed.
        if (!childrenLoaded && !isLeaf()) {
           
            try {
		// A listing failure returns early from the Runnable, adding no children, yet
		// childrenLoaded is still set below.
		com.velnerix.util.Utilities.invokeNow(
		    new Runnable() {
			public void run(){
			    IDCAttachmentTreeTableModel model 
                                        = (IDCAttachmentTreeTableModel)getModel();
		    
                          IMANComponentIDCLine[] lineList = null;
                
                          try {
                              lineList = idcLine.listChildren();
                          } catch (IMANException e1) {
                              e1.printStackTrace();
                              return;
                          } 
                           
				
                          for(int i=0; i < lineList.length; i++) {
    
                            IMANComponentIDCLine pLine = lineList[i];
                            
                            IDCAttachmentLineNode node
                                = (IDCAttachmentLineNode)model.getNode( pLine);
                            
                            // Reuses the model's existing node for a line already seen; a new node
                            // registers itself in its constructor.
                            if(node == null)
                              node = new IDCAttachmentLineNode( model, pLine );
                            
                             // The parent check keeps repeated loads from inserting a child twice.
                             // Calling TreeTableNode.insert directly skips this class's insert
                             // override and therefore its inserted event.
                             if ( node.getParent() != IDCAttachmentLineNode.this )
                             IDCAttachmentLineNode.super.insert( node,
				  		getInsertLocation(node) );
                            
                            
                          }
                          
			}
		    }
		);
            } catch (Exception e) {
                e.printStackTrace();
                com.velnerix.util.MessageBox.post(
                    Utilities.getCurrentFrame(), e);
            }
	    childrenLoaded = true;
        }
    }

    /**
     * Appends after the visible children. For example, three children plus a parented hidden
     * sibling gives index 3.
     */
    public int getInsertLocation(IDCAttachmentLineNode node) {
        // this method can be overridden to have an ordered collection
        return getChildCount(false);
    }

    public boolean isLeaf() {

        // An unloaded line that still reports children is not a leaf, so the tree shows it as
        // expandable.
        return (getChildCount() == 0) && !hasChildren();
    }
    
    public void loadChildProperties() {
	String[] properties
	    = getModel().getPropertyNames();
        if (properties == null)
            return;
        ArrayList componentVector = new ArrayList();
        ArrayList propsNodeVector = new ArrayList();
	// Walks the children from the last index to the first and gathers each IDC-line child with its
	// component into parallel lists.
	for (int i = getChildCount() - 1; i >= 0; i--) {
	    TreeTableNode ttn = (TreeTableNode)getChildAt(i);
	    if (ttn instanceof IDCAttachmentLineNode) {
		IDCAttachmentLineNode treeNode
		    = (IDCAttachmentLineNode)ttn;
		propsNodeVector.add(treeNode);
		componentVector.add((IMANComponentIDCLine)treeNode.getComponent());
	    }
	}
	try {
	    IMANComponent[] components
		= new IMANComponent[componentVector.size()];
	    components = (IMANComponent[])componentVector.toArray(components);
	    // With no IDC-line children, nothing is fetched and no child is marked cached.
	    if (components.length <= 0)
		return;
	    // One batch call fetches every column property for all gathered children instead of one
	    // call per child.
	    IMANComponentType.getPropertiesSet(components, properties);
	} catch (IMANException e) {
            MessageBox.post(
                Utilities.getCurrentFrame(), e);
        }
        Iterator pnIter = propsNodeVector.iterator();
        // Children are marked cached even when the batch failed and was reported.
        while (pnIter.hasNext()) {
            ((IDCAttachmentLineNode)pnIter.next()).cached = true;
        }
    }
    
    /**
     * On the event thread, expansion is vetoed and the loading is queued on the session. Off the
     * event thread, children load inline and the expansion proceeds.
     */
    public void willExpand() throws ExpandVetoException {
	// lets see if the children are loaded yet
	if (!isLeaf() && !childrenLoaded) {
            // are we on the event thread?
            if (SwingUtilities.isEventDispatchThread()) {
                // yes, load children asyncronously
                session.queueOperation(new AbstractAIFOperation(
                    reg.getString("expansionString")+" "
                    +getTreeProperty()) {
                    public void executeOperation() {
                        // check for reparenting
                        if(!isNodeAncestor((TreeTableNode)((IDCAttachmentTreeTableModel)
                                                           getModel()).getRoot()))
                            return;
                            loadChildren();
                            loadChildProperties();
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    getModel().fireExpansionComplete(IDCAttachmentLineNode.this);
                                }
                            });
                    }
                });
		// The veto stops Swing from expanding the node now; fireExpansionComplete, fired after
		// loading, signals the model once the children are in.
		throw new ExpandVetoException(null);
	    } else {
		// no, load children syncronously
		loadChildren();
                loadChildProperties();
	    }
	}
    }
    
    public String getProperty(String name) {
	return getProperty(name, true);
    }

    /**
     * dontCache is ignored: properties are always cached first, and on failure the exception
     * message is returned as the cell text.
     */
    public String getProperty(String name, boolean dontCache) {
	try {
            cacheProperties();
	    return idcLine.getProperty(name);
	} catch (IMANException e) {
	    return e.getMessage();
	}
    }
  
    /**
     * Fetches every column property for this line in one call the first time it is needed. cached
     * is set even after a failure, so the error is posted once rather than on every read until
     * refresh.
     */
    public void cacheProperties() {
        if(cached)
            return;
        try {
            String[] columnNames
                = getModel().getPropertyNames();
            if (columnNames == null)
                return;
            idcLine.getProperties(columnNames);
        } catch (IMANException e) {
            MessageBox.post(
                Utilities.getCurrentFrame(), e);
        }
        cached = true;
    }
    
    public void insert(final MutableTreeNode newChild, final int childIndex) {
        // Off the event thread this only prints a warning stack trace; the insert still goes
        // ahead.
        if (!SwingUtilities.isEventDispatchThread()) {
            new Exception("Called on wrong thread?").printStackTrace();
        }
        
        super.insert(newChild, childIndex);
        
        final TreeTableModel model = getModel();
        model.fireTreeNodesInserted(
            model, getPath(), new int[] { childIndex },
            new Object[] { newChild });
    }

    public void remove(final int index) {
	final TreeNode removedNode = getChildAt(index);
	// Removes the child by looking up its index through super.getIndex, but the removed event
	// reports the index passed in.
	super.remove(super.getIndex(removedNode));

        final TreeTableModel model = getModel();
        model.fireTreeNodesRemoved(
            model, getPath(), new int[] { index }, new Object[] { removedNode });
	// Once the last child is removed, the next expansion lists the children from the line again.
	if (super.getChildCount() == 0) childrenLoaded = false;
    }
    
     public boolean areChildrenLoaded() {
	return childrenLoaded;
    }

    public int getChildCount(boolean includeHiddenNodes)
    {
	// Subtracts one only when hidden nodes are excluded and the hidden sibling is a child here.
	// For example, five children including it gives 4.
	return ((!includeHiddenNodes && hsn != null
		 && hsn.getParent() == this)
		? super.getChildCount() - 1
		: super.getChildCount());
    }
    
    
    public boolean doAncestorsHaveUnits() {
        return true;
    }


    /**
     * The colour is stored on the line; with a null line the call does nothing and
     * getBackgroundColor returns null.
     */
    public void setBackgroundColor( Color rgb) {
        
        if (idcLine != null) {
               idcLine.setDefaultBackgroundColor( rgb );
        }
    }

    public Color getBackgroundColor() {
        Color rgb =  null ;
        if (idcLine != null) {
               rgb = idcLine.getDefaultBackgroundColor( );
        }
        return rgb;
    }
    
    public Iterator jtLines() {
        // The filter returns no node, descends into no child and adds no extra siblings.
        return (new TreeTableNode.FilteredChildrenIterator(this) {
            protected boolean traverseChildren(TreeTableNode node) {
                return false;
            }
            
            protected boolean returnThis(TreeTableNode node) {
                return false;
            }
            
            protected Iterator addExtraSiblings(TreeTableNode node) {
                // no extra sibling traversal
                return null;
            }
        });
    }

    

    
    public String[] getJTRefsets() {
        return null;
    }
    
    public void replaceJTFile(String newJTFile) {
    }
    
    
    protected void getJTProperties() {
    }
    
   
    public boolean hasUnreadableChildren() {
	    return false;
    }
}
