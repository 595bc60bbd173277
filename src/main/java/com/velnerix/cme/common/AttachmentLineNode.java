/*
 * Wraps one configured attachment line as a lazily expanding node of an attachment tree table, and
 * supplies its icon, its column values and its children to the model. Children are fetched only on
 * expansion, either as the line's direct child lines or as its descendant lines depending on the
 * parenting state, and nodes are reused through the model's line-to-node map. Column values are
 * pre-fetched in batches and tracked per node by a cached flag. The icon is a compound image that
 * is rebuilt whenever it has been cleared or the incremental-change display settings of the
 * current application have changed. Structural changes are reported to the model as tree events.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Node for the AttachmentTreeTableModel. Represents an IMANComponentCfgAttachmentLine
 * object in the tree.
 */
public class AttachmentLineNode extends TreeTableNode
{
    /**
     * True once a child fetch has been attempted; it is cleared again when the last child is
     * removed or the parenting state changes, so that the next expansion fetches again.
     */
    protected boolean childrenLoaded = false;
    /**
     * Cached compound icon built by getIcon(); any code that changes what the icon shows sets it
     * to null so that it is rebuilt on the next paint.
     */
    protected Icon icon = null;
    private IMANComponentCfgAttachmentLine attachmentLine = null;
    /**
     * Shared by all nodes and created by the first node built with a model; the static icons below
     * are loaded from it at that same moment.
     */
    protected static Registry reg = null;

    /**
     * Flag which indicates whether this attachment line object reports
     * children that may not have been loaded yet.
     */
    private boolean haschildren_not_loaded = false;

    /**
     * Flag which indicates whether this attachment line object is child in the
     * context of a Descendant Relationship or not. In Descendant Relationship
     * all children are also childs of the parent.
     */
    private boolean is_descendant_child = false;
    /**
     * Whether the model's column properties have been fetched for this line, either by
     * cacheProperties() or by a parent's batch fetch in loadChildProperties().
     */
    private boolean cached = false;

    /**
     * The two parenting states; only PARENT_DESCENDANT_CHILDREN changes behaviour, selecting the
     * descendant-lines relation and adding the expansion marker to the icon.
     */
    public static final int PARENT_DESCENDANT_CHILDREN = 2;
    public static final int PARENT_DIRECT_CHILDREN = 3;
    
    /**
     * State of parent in relation to "descendant" relationshipness. A Parent in 
     * a descendant relatinship can be descendant_parent or direct_parent.
     */
    private int parentingState = PARENT_DIRECT_CHILDREN;
    
    protected static Icon unreadableChildrenIcon = null;
    protected static Icon overrideChildrenIcon = null;
    /**
     * Type icon of the underlying component; it is per node, unlike the shared marker icons.
     */
    protected Icon attachmentLineIcon = null;
    protected static Icon directChildrenExpansionIcon = null;
    protected static Icon descendantChildIcon = null;
    
    /**
     * Overlay icons for incremental changes: add/remove describe the relation to the parent, and
     * create/delete describe the child itself; the combined icons are used when both flags of a
     * pair apply.
     */
    protected static Icon isICAddIcon = null;
    protected static Icon isICRemoveIcon = null;
    protected static Icon isICAddRemoveIcon = null;
    protected static Icon isICCreateIcon = null;
    protected static Icon isICDeleteIcon = null;
    protected static Icon isICCreateDeleteIcon = null;
    /**
     * Flags decoded from the line's ice-type bit masks by updateIcProps(); they are only shown at
     * icon level 2.
     */
    private boolean isAddIncrementalChange = false;
    private boolean isRemoveIncrementalChange = false;
    private boolean isCreateIncrementalChange = false;
    private boolean isDeleteIncrementalChange = false;

    /**
     * Static, so it is shared by every node; once any node reads the site preference as true it
     * stays true, because nothing in this class resets it.
     */
    private static boolean icmFlag = false;

    /*
     * For detecting whether or not we need to check for changes and then
     * reDraw() to reflect those changes, we need to keep track of the
     * lastIcIconLevel and hideIcRemoveIcon flag.
     */
    private int lastIcIconLevel = -1;
    private boolean lastHideIcRemoveIcon = false;
    
    /**
     * Session of the attachment line, used to queue the background expansion operation in
     * willExpand().
     */
    private IMANSession session = null;
    /**
     * Component the line points at; it is re-read by updateUnderlyingComponent() when the line may
     * now refer to a different object.
     */
    private IMANComponent underlyingComp = null;

    /**
     * Create a generic node.
     *
     * @param   attachmentLine   the attachmentLine represented by this node
     */
    public AttachmentLineNode(IMANComponentCfgAttachmentLine attachmentLine)
    {
        super();
        // The line must be stored before the try block, because getComponent() returns this field.
        this.attachmentLine = attachmentLine;
        try
        {
            // Any failure here is reported to the user and the node is still created, with session
            // and underlyingComp left null.
            session = (IMANSession)getComponent().getSession();
            underlyingComp = attachmentLine.getUnderlyingComponent();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            MessageBox.post(exc);
        }
    }

    /**
     * Create a generic node.
     *
     * @param   model   AttachmentTreeTableModel that owns this node
     * @param   attachmentLine  item in node
     */
    public AttachmentLineNode(AttachmentTreeTableModel model, IMANComponentCfgAttachmentLine attachmentLine)
    {
        // Runs the single-argument constructor first, so the line, session and underlying
        // component are set before the node is registered.
        this(attachmentLine);
        // Registers this node under its line, so that loadChildren() in any parent finds and
        // reuses it instead of creating a second node for the same line.
        model.putNode(attachmentLine, this);
        setModel(model);
        
        try
        {
            session = (IMANSession)getComponent().getSession();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            MessageBox.post(exc);
        }
        
        /*
         * If registry was not initialized before, it is now
         */
        if (reg == null)
        {
            // Only the first node created with a model loads the registry and the marker icons;
            // later nodes reuse these static values.
            reg = Registry.getRegistry(this);
            
            // Not yet, get on them now
            directChildrenExpansionIcon = reg.getImageIcon("directChildrenExpansion.ICON");
            descendantChildIcon = reg.getImageIcon("descendantChild.ICON");
            
            isICAddIcon = reg.getImageIcon("incrementalChangeAdd.ICON");
            isICRemoveIcon = reg.getImageIcon("incrementalChangeRemove.ICON");
            isICAddRemoveIcon = reg.getImageIcon("incrementalChangeAddRemove.ICON");
            isICCreateIcon = reg.getImageIcon("incrementalChangeCreate.ICON");
            isICDeleteIcon = reg.getImageIcon("incrementalChangeDelete.ICON");
            isICCreateDeleteIcon = reg.getImageIcon("incrementalChangeCreateDelete.ICON");
        }

        try
        {
            if (attachmentLine != null)
            {
                // Type icon is resolved once here; updateIcons() fills it later if it is still
                // null.
                IMANComponent comp = attachmentLine.getUnderlyingComponent();
                if (comp != null)
                    attachmentLineIcon = IMANTypeRenderer.getIcon(comp, false);
            }
            // Reads the site preference for incremental change management; when it is true the
            // static flag is set and this node's incremental-change flags are decoded right away.
            if (getSession().getPreferenceService().getString(
                    IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management")
                    .equalsIgnoreCase("true"))
            {
                icmFlag = true;
                updateIcProps();
            }
            // If any earlier step in this try block throws, these two flags keep their default
            // false, and the node then looks like a leaf that is not a descendant.
            haschildren_not_loaded = attachmentLine.getLogicalProperty("me_cl_has_children");
            is_descendant_child = attachmentLine.getLogicalProperty("me_cl_is_descendant");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     *
     * @return Boolean
     */
    public boolean isLeaf()
    {
        // A node counts as a leaf only when it has no loaded children and the server did not
        // report unloaded ones, so an unexpanded node that has children still shows an expand
        // handle.
        return (getChildCount() == 0 && !hasChildren());
    }

    /**
     * Get the attachmentLine object represented by this node.
     *
     * @return  attachment line
     */
    public IMANComponentCfgAttachmentLine getAttachmentLine()
    {
        return attachmentLine;
    }

    /**
     *
     * @return IMANComponent
     * @override
     */
    public IMANComponent getComponent()
    {
        // The line itself serves as the node's component; this is the object used for property
        // access and session lookup.
        return (IMANComponent)attachmentLine;
    }
    
    public IMANComponent getUnderlyingComponent()
    {
        return underlyingComp;
    }
    
    public void updateUnderlyingComponent()
    {
        try
        {
            IMANComponent currentComp = underlyingComp;
            // The reference is compared before and after the re-read; only an identity change
            // triggers re-decoding of the child flags.
            underlyingComp = attachmentLine.getUnderlyingComponent();
            if (icmFlag && currentComp != underlyingComp)
            {
                // Bit 0x0001 means create and bit 0x0002 means delete; for example a value of 3
                // sets both flags, 2 sets only delete, and 0 clears both. The relation add/remove
                // flags are left unchanged here.
                int iceOpts = getAttachmentLine().getIntProperty("child_has_ice_types");
                boolean isCreateIce = (iceOpts & 0x0001) != 0;
                boolean isDeleteIce = (iceOpts & 0x0002) != 0;
                setCreateIncrementalChangeStatus(isCreateIce);
                setDeleteIncrementalChangeStatus(isDeleteIce);
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            MessageBox.post(exc);
        }
        // Cleared even after a failure, so that the next paint rebuilds the icon from the current
        // state.
        icon = null;
    }

    /**
     *
     * @return boolean
     */
    public boolean hasUnreadableChildren()
    {
        return false;
    }

    private void updateIcons()
    {
        try
        {
            // Looks up the type icon only when it is still missing, so repeated refreshes keep the
            // icon already resolved.
            if (attachmentLineIcon == null && attachmentLine != null)
            {
                IMANComponent comp = null;
                comp = attachmentLine.getUnderlyingComponent();
                if (comp != null)
                    attachmentLineIcon = IMANTypeRenderer.getIcon(comp, false);
            }
        }
        catch (IMANException exc)
        {
            exc.printStackTrace();
        }
        icon = null;
    }

    /**
     *
     * @return Icon
     * @override
     */
    public Icon getIcon()
    {
        // When icon is null the check on the right is skipped, so the remembered level is not
        // updated on that call. For example, the first paint builds the icon while the remembered
        // level is still -1; the next paint then sees level 2 against -1, reports a change and
        // builds the icon once more.
        if (icon == null || icIconChanged())
        {
            if (hasUnreadableChildren())
                icon = unreadableChildrenIcon;
            else
            {
                // Layers are stacked in a fixed order: descendant marker, direct-children
                // expansion marker, type icon, then the relation overlay and finally the child
                // overlay. Missing layers are simply skipped.
                CompoundIcon cIcon = new CompoundIcon();
                if (isDescendantChild())
                    cIcon.add(descendantChildIcon);
                if (getParentingState() == PARENT_DESCENDANT_CHILDREN)
                    cIcon.add(directChildrenExpansionIcon);
                if (attachmentLineIcon != null)
                    cIcon.add(attachmentLineIcon);

                // check the level of icons the user has specified
                if (showAddIncrementalChange() && showRemoveIncrementalChange())
                    cIcon.add(isICAddRemoveIcon);
                else if (showAddIncrementalChange())
                    cIcon.add(isICAddIcon);
                else if (showRemoveIncrementalChange())
                    cIcon.add(isICRemoveIcon);

                // Same choice as for the relation overlay: the combined icon when both apply,
                // otherwise the single one, otherwise nothing.
                if (showCreateIncrementalChange() && showDeleteIncrementalChange())
                    cIcon.add(isICCreateDeleteIcon);
                else if (showCreateIncrementalChange())
                    cIcon.add(isICCreateIcon);
                else if (showDeleteIncrementalChange())
                    cIcon.add(isICDeleteIcon);

                icon = cIcon;
            }
        }
        return icon;
    }

    /**
     * Marks this node as having children. If it had none before, a tree
     * structure change is posted to the event dispatch thread.
     */
    public void childWasAdded()
    {
        // An event is only posted on the change from no children to having children; later calls
        // just keep the flag set.
        boolean doDispatch = !haschildren_not_loaded;
        haschildren_not_loaded = true;
        // The structure-change event is posted to the event dispatch thread, so callers on any
        // thread can report an added child.
        if (doDispatch)
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        ((AttachmentTreeTableModel)getModel()).fireTreeStructureChanged(getModel(), getPath(), null, null);
                    }
                });
    }

    /**
     * Test if this node has children.
     */
    public boolean hasChildren()
    {
        // Either the server reported children that are not loaded yet, or some are already
        // attached.
        return haschildren_not_loaded || getChildCount() > 0;
    }

    /**
     *
     * @return boolean
     * @throws IMANException
     */
    public boolean refresh() throws IMANException
    {
        // The finally block clears the icon and the property cache and notifies the model even
        // when the server refresh throws; the exception still reaches the caller, so true is
        // returned only on success.
        try
        {
            attachmentLine.refresh();
        }
        finally
        {
            icon = null;
            cached = false;
            updateIcons();
            getModel().fireNodeUpdated(this);
        }
        return true;
    }

    /**
     *
     */
    public void refreshNode()
    {
        // Resets the same local state as refresh() but does not refresh the line on the server; it
        // also re-reads the incremental-change flags.
        icon = null;
        cached = false;
        updateIcons();
        updateIcProps();
        getModel().fireNodeUpdated(this);
    }

    /**
     * Get all children, retrieving the Child Lines as needed.
     *
     * @param promptUser boolean
     * @return Iterator
     */
    public Iterator allChildrenIterator(boolean promptUser)
    {
        // When promptUser is true nothing is fetched, so the iterator covers only the children
        // that are already attached.
        if (!promptUser)
            loadChildren();
        return childIterator();
    }

    /**
     * Load children, either the descendant lines or the direct child lines.
     */
    public void loadChildren()
    {
        // Skipped once an attempt has been made or the node is a leaf, so repeated expansions do
        // not fetch again.
        if (!childrenLoaded && !isLeaf())
        {
            try
            {
                // All fetching and attaching happens inside this runnable, so the children are
                // attached by the time the call returns or throws.
                Utilities.invokeNow(
                    new Runnable()
                    {
                        public void run()
                        {
                            AttachmentTreeTableModel aModel = (AttachmentTreeTableModel)getModel();
                            IMANComponent[] children;
                            try
                            {
                                // The parenting state selects the relation: descendant lines for a
                                // descendant parent, direct child lines otherwise.
                                if (getParentingState() == PARENT_DESCENDANT_CHILDREN)
                                    children = attachmentLine.getRelatedComponents("me_cl_descendant_lines");
                                else
                                    children = attachmentLine.getRelatedComponents("me_cl_child_lines");
                                // A fetch failure prints the trace and leaves this node without
                                // the new children.
                                attachmentLine.window().fireComponentChangeEvent();
                            }
                            catch (IMANException exc)
                            {
                                exc.printStackTrace();
                                return;
                            }

                            // Each fetched line is matched to its registered node; a new node is
                            // created only for lines the model does not know, and creating it
                            // registers it.
                            for (int i = 0; i < children.length; i++)
                            {
                                IMANComponentCfgAttachmentLine attLine = (IMANComponentCfgAttachmentLine)children[i];
                                AttachmentLineNode aNode = (AttachmentLineNode)aModel.getNode(attLine);
                                if (aNode == null)
                                    aNode = new AttachmentLineNode(aModel, attLine);

                                // set the flag saying whether this is a descendant child thing or not
                                aNode.setAsDescendantChild(getParentingState() == PARENT_DESCENDANT_CHILDREN);
                                // Nodes already under this parent are skipped, which keeps
                                // children unique across reloads. The call goes to the superclass
                                // insert, so the parenting-state check and event firing of this
                                // class's insert() are not run for these children.
                                if (aNode.getParent() != AttachmentLineNode.this)
                                    AttachmentLineNode.super.insert(aNode, getInsertLocation(aNode));
                            }
                        }
                    });
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
                icon = null;
                MessageBox.post(Utilities.getCurrentFrame(), exc);
            }
            // Set after the attempt whether or not it succeeded, so a failed fetch is not repeated
            // until remove() empties the node or the parenting state changes.
            childrenLoaded = true;
        }
    }

    /**
     * Appearance lines go to the front and all other lines to the end; for example with three
     * children, an appearance line is inserted at 0 and any other line at 3.
     */
    public int getInsertLocation(AttachmentLineNode newChild)
    {
        if (newChild.getComponent() instanceof IMANComponentMEAppearanceLine)
            return 0;
        else
            return getChildCount();
    }

    /**
     * Pull the remote properties for available children.
     */
    public void loadChildProperties()
    {
        // With no column names there is nothing to fetch, and the children keep their cached flags
        // unchanged.
        String[] pNames = getModel().getPropertyNames();
        if (pNames == null)
            return;

        List compList = new ArrayList();
        List nodeList = new ArrayList();
        // Gathers the line of every child that is an attachment line node, walking from the last
        // child to the first.
        for (int i = getChildCount() - 1; i >= 0; --i)
        {
            TreeTableNode node = (TreeTableNode)getChildAt(i);
            if (node instanceof AttachmentLineNode)
            {
                AttachmentLineNode attliNode = (AttachmentLineNode)node;
                nodeList.add(attliNode);
                compList.add(attliNode.getComponent());
            }
        }

        try
        {
            // Fetches all columns for all gathered lines in one call rather than one call per
            // child.
            IMANComponent[] comps = (IMANComponent[])compList.toArray(new IMANComponent[compList.size()]);
            if (comps.length > 0)
                IMANComponentType.getPropertiesSet(comps, pNames);
        }
        catch (IMANException exc)
        {
            // A failed batch fetch is shown to the user, but the children below are still marked
            // as cached.
            MessageBox.post(Utilities.getCurrentFrame(), exc);
        }

        Iterator iter = nodeList.iterator();
        while (iter.hasNext())
        {
            AttachmentLineNode node = (AttachmentLineNode)iter.next();
            // Marking each child as cached makes its later cacheProperties() call return at once,
            // with no fetch of its own.
            node.cached = true;
        }
    }

    /**
     * @override (JTree).
     * Do lazy loading.
     *
     * @throws ExpandVetoException
     */
    public void willExpand() throws ExpandVetoException
    {
        // Leaves and nodes whose children were already attempted expand at once without any fetch.
        if (!isLeaf())
        {
            if (!childrenLoaded)
            {
                // On the event dispatch thread the fetch is moved to a queued session operation,
                // so the user interface does not block while children load.
                if (SwingUtilities.isEventDispatchThread())
                {
                    // The operation's title is the registry's expansion text followed by this
                    // node's tree property value.
                    session.queueOperation(
                        new AbstractAIFOperation(reg.getString("expansionString")
                            + " " + getTreeProperty())
                        {
                            public void executeOperation()
                            {
                                TreeTableNode root = (TreeTableNode)((AttachmentTreeTableModel)getModel()).getRoot();
                                // Loading is skipped if the node is no longer under the model's
                                // current root by the time the operation runs.
                                if (isNodeAncestor(root))
                                {
                                    loadChildren();
                                    loadChildProperties();
                                    // Completion is reported on the event dispatch thread so the
                                    // model can finish the expansion that was vetoed below.
                                    SwingUtilities.invokeLater(
                                        new Runnable()
                                        {
                                            public void run()
                                            {
                                                getModel().fireExpansionComplete(AttachmentLineNode.this);
                                            }
                                        });
                                }
                            }
                        });
                    // Vetoes this expansion attempt; the tree expands later, when the queued
                    // operation reports completion.
                    throw new ExpandVetoException(null);
                }
                else
                {
                    // Off the event dispatch thread the children and their properties are loaded
                    // synchronously, and the expansion goes ahead.
                    loadChildren();
                    loadChildProperties();
                    return;
                }
            }
        }
    }

    /**
     * Get the named property of this node.
     *
     * @param   propName Property name
     * @return  property value
     */
    public String getProperty(String propName)
    {
        // Defaults to preferring the model's custom value.
        return getProperty(propName, true);
    }

    /**
     * Get property value from the attachment line with preference to custom value.
     *
     * @param   propName Property name
     * @param   preferCustom Get customized property value first.
     * @return  property value
     */
    public String getProperty(String propName, boolean preferCustom)
    {
        if (preferCustom)
        {
            /*
             * Try custom property first then default to attachmentLine property.
             */
            String customProp = ((AttachmentTreeTableModel)getModel()).getCustomNodeProperty(this, propName);
            // A non-null custom value from the model wins; null falls through to the line's own
            // property.
            if (customProp != null)
                return customProp;
        }

        String value = null;
        try
        {
            // Ensures all model columns were fetched for this line first, so reading one column
            // does not need a fetch of its own.
            cacheProperties();
            // doesnt take custom props into account
            value = attachmentLine.getProperty(propName);
        }
        catch (IMANException exc)
        {
            // On failure the exception message is returned as the value, so it appears in the cell
            // instead of a value.
            value = exc.getMessage();
        }
        return value;
    }

    /**
     * Set the named property of this node.
     *
     * @param   propName    name
     * @param   value   object to convert to string
     */
    public void setProperty(String propName, Object value)
    {
        try
        {
            // The value is stored in its string form; a failure is shown to the user and not
            // passed on to the caller.
            attachmentLine.setProperty(propName, value.toString());
        }
        catch (IMANException exc)
        {
            MessageBox.post(Utilities.getCurrentFrame(), exc);
            exc.printStackTrace();
        }
    }

    public void cacheProperties()
    {
        // Already cached by an earlier call or by a parent's batch fetch.
        if (cached)
            return;
        try
        {
            String[] propNames = getModel().getPropertyNames();
            // Returns without setting the flag when there are no column names, so a later call
            // tries again.
            if (propNames == null)
                return;

            attachmentLine.getProperties(propNames);
        }
        catch (IMANException exc)
        {
            MessageBox.post(Utilities.getCurrentFrame(), exc);
        }
        // Set even after a failed fetch, so the failure is reported once and not on every property
        // read.
        cached = true;
    }

    /**
     * @override
     */
    public void insert(MutableTreeNode child, int index)
    {
        // Only prints a stack trace as a warning when called off the event dispatch thread; the
        // insert still proceeds.
        if (!SwingUtilities.isEventDispatchThread())
            new Exception("Called on wrong thread?").printStackTrace();
        
        // Need to determine the parentingState of this node.
        if (parentingState != PARENT_DESCENDANT_CHILDREN)
        {
            // A node that is already a descendant parent skips this check; otherwise the inserted
            // child decides the state, and a read failure counts as not a descendant. The child
            // must be an attachment line node, or the cast fails.
            boolean isDescendant = false;
            try
            {
                isDescendant = ((AttachmentLineNode)child).getAttachmentLine().getLogicalProperty("me_cl_is_descendant");
            }
            catch (IMANException exc)
            {
                // do nothing
            }
            if (isDescendant)
            {
                // Switching to the descendant state detaches every current child through
                // parentingStateChanged(), so the requested index may now be past the end.
                setParentingState(PARENT_DESCENDANT_CHILDREN);
                // Clamps the index to the new child count; for example, index 5 with five children
                // becomes 0 once all of them have been detached.
                index = Math.min(index, getChildCount());
            }
            else
                setParentingState(PARENT_DIRECT_CHILDREN);
        }
        // The event below reports the index used for this insert, after any clamping.
        super.insert(child, index);
        TreeTableModel model =  getModel();
        // The event reports the index used for the insert.
        model.fireTreeNodesInserted(model, getPath(), new int[] {index}, new Object[] {child});
    }

    /**
     * @override
     */
    public void remove(int index)
    {
        // The child is looked up first so that the removal event can carry it.
        TreeNode child = getChildAt(index);
        super.remove(super.getIndex(child));
        TreeTableModel model = getModel();
        model.fireTreeNodesRemoved(model, getPath(), new int[] {index}, new Object[] {child});
        // When the last child is removed the node is marked as not loaded, so the next expansion
        // fetches the children again.
        if (super.getChildCount() == 0)
            childrenLoaded = false;
    }
    
    /**
     * Get whether children have been loaded or not
     *
     * @return boolean
     */
    public boolean areChildrenLoaded()
    {
        return childrenLoaded;
    }
    
    /**
     * Used to set/reset parent child relationship attribute
     */
    public void setAsDescendantChild(boolean descendantChild)
    {
        // Only the flag changes; nothing else is updated here.
        if (is_descendant_child != descendantChild)
        {
            is_descendant_child = descendantChild;
            // this is sort of a "childStateChanged" event
        }
    }

    /**
     * Checks if attachment line is actually a descendant in the context of a
     * descendant relationship or not.
     *
     * @return Boolean
     */
    public boolean isDescendantChild()
    {
        return is_descendant_child;
    }
    
    /**
     * Checks if parent is in a descendant relationship and what relationship.
     *
     * @return int
     */
    public int getParentingState()
    {
        return parentingState;
    }
    
    /**
     * Sets the parentingState.
     *
     * @param parentingState int
     */
    public void setParentingState(int parentingState)
    {
        // Same-state calls do nothing, so the children are detached only on a real change.
        if (this.parentingState != parentingState)
        {
            this.parentingState = parentingState;
            parentingStateChanged();
            // this is sort of a "parentingStateChanged" event
        }
    }

    /**
     * Called when parentingState changes.
     */
    protected void parentingStateChanged()
    {
        // this will force the node to reload its children
        childrenLoaded = false;
        // detach every current child
        Enumeration enumKid = children();
        // The enumeration is requested again after each removal, so each pass takes the first
        // remaining child until none are left. Every child must be an attachment line node for the
        // cast to succeed.
        while (enumKid.hasMoreElements())
        {
            AttachmentLineNode kid = (AttachmentLineNode)enumKid.nextElement();
            super.remove(kid);
            enumKid = children();
        }
    }
    
    public void setAddIncrementalChangeStatus(boolean comp)
    {
        // Each of these setters clears the cached icon so that the new flag shows on the next
        // paint.
        isAddIncrementalChange = comp;
        icon = null;
    }
    
    public void setRemoveIncrementalChangeStatus(boolean comp)
    {
        isRemoveIncrementalChange = comp;
        icon = null;
    }
    
    public void setCreateIncrementalChangeStatus(boolean comp)
    {
        isCreateIncrementalChange = comp;
        icon = null;
    }
    
    public void setDeleteIncrementalChangeStatus(boolean comp)
    {
        isDeleteIncrementalChange = comp;
        icon = null;
    }

    /**
     * Set the background color for this line.
     * @param color Color
     */
    public void setBackgroundColor(Color color)
    {
        // A node without a line ignores the color and reports null when asked for it.
        if (attachmentLine != null)
            attachmentLine.setDefaultBackgroundColor(color);
    }

    /**
     * Get the background color for this line.
     * @return Color
     */
    public Color getBackgroundColor()
    {
        /*
         * Check whether the node is not dummy node
         */
        if (attachmentLine != null)
        {
            return attachmentLine.getDefaultBackgroundColor();
        }
        else
        {
            return null;
        }
    }

    public IMANSession getSession()
    {
        // Looked up again from the line on each call rather than taken from the field; after a
        // failure, which is also shown to the user, it returns null.
        IMANSession session = null;
        try
        {
            session = (IMANSession)getComponent().getSession();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            MessageBox.post(exc);
        }
        return session;
    }
    
    private boolean showAddIncrementalChange()
    {
        // Overlays appear only when the current application is a BOM line viewer with an
        // effectivity change control and the ICM flag is on; in every other case this returns
        // false.
        AbstractAIFUIApplication currentApp = getSession().getCurrentApplication();

        // incremental change icons are only shown in BOM line viewers with ICM enabled
        if (currentApp instanceof AbstractBOMLineViewerApplication && icmFlag)
        {
            EffectivityChangeControl control = ((AbstractBOMLineViewerApplication)currentApp).getEffectivityChangeControl();
            if (control != null)
            {
                // Level 0 hides the overlay, level 1 reads the live per-line property, and level 2
                // uses the flag decoded by updateIcProps(); any other level falls through to
                // false.
                switch (control.getIconLevel())
                {
                    case 0:
                        return false;
                    case 1:
                        boolean added;
                        try
                        {
                            // A failed property read counts as not added.
                            added = attachmentLine.getLogicalProperty("reln_added_by_current_ic");
                        }
                        catch (IMANException exc)
                        {
                            added = false;
                        }
                        return added;
                    case 2:
                        return isAddIncrementalChange;
                }
            }
        }
        
        return false;
    }

    private boolean showRemoveIncrementalChange()
    {
        AbstractAIFUIApplication currentApp = getSession().getCurrentApplication();
        if (currentApp instanceof AbstractBOMLineViewerApplication && icmFlag)
        {
            EffectivityChangeControl control = ((AbstractBOMLineViewerApplication)currentApp).getEffectivityChangeControl();
            if (control != null)
            {
                int level = control.getIconLevel();
                // Remove overlays are suppressed entirely while the control hides remove icons,
                // whatever the level.
                if (!control.hideRemoveIcons())
                {
                    switch (level)
                    {
                        case 0:
                            return false;
                        case 1:
                            boolean removed;
                            try
                            {
                                removed = attachmentLine.getLogicalProperty("reln_removed_by_current_ic");
                            }
                            catch (IMANException exc)
                            {
                                removed = false;
                            }
                            return removed;
                        case 2:
                            return isRemoveIncrementalChange;
                    }
                }
            }
        }
        
        return false;
    }
    
    private boolean showCreateIncrementalChange()
    {
        AbstractAIFUIApplication currentApp = getSession().getCurrentApplication();

        // incremental change icons are only shown in BOM line viewers with ICM enabled
        if (currentApp instanceof AbstractBOMLineViewerApplication && icmFlag)
        {
            EffectivityChangeControl control = ((AbstractBOMLineViewerApplication)currentApp).getEffectivityChangeControl();
            if (control != null)
            {
                // Same level rules as for the add overlay, but reading the child-side property and
                // flag.
                switch (control.getIconLevel())
                {
                    case 0:
                        return false;
                    case 1:
                        boolean added;
                        try
                        {
                            added = attachmentLine.getLogicalProperty("child_added_by_current_ic");
                        }
                        catch (IMANException exc)
                        {
                            added = false;
                        }
                        return added;
                    case 2:
                        return isCreateIncrementalChange;
                }
            }
        }
        
        return false;
    }
    
    private boolean showDeleteIncrementalChange()
    {
        AbstractAIFUIApplication currentApp = getSession().getCurrentApplication();
        if (currentApp instanceof AbstractBOMLineViewerApplication && icmFlag)
        {
            EffectivityChangeControl control = ((AbstractBOMLineViewerApplication)currentApp).getEffectivityChangeControl();
            if (control != null)
            {
                int level = control.getIconLevel();
                // Delete overlays follow the same hide setting as remove overlays.
                if (!control.hideRemoveIcons())
                {
                    switch (level)
                    {
                        case 0:
                            return false;
                        case 1:
                            boolean removed;
                            try
                            {
                                removed = attachmentLine.getLogicalProperty("child_removed_by_current_ic");
                            }
                            catch (IMANException exc)
                            {
                                removed = false;
                            }
                            return removed;
                        case 2:
                            return isDeleteIncrementalChange;
                    }
                }
            }
        }
        
        return false;
    }
    
    private boolean icIconChanged()
    {
        // Records the control's current level and hide setting and reports whether either differs
        // from the values recorded last time; outside a BOM line viewer, or without a control, it
        // reports no change.
        boolean icIconChangedFlag = false;
        AbstractAIFUIApplication currentApp = getSession().getCurrentApplication();
        if (currentApp instanceof AbstractBOMLineViewerApplication)
        {
            boolean levelChanged = false;
            boolean hideChanged = false;
            
            EffectivityChangeControl control = ((AbstractBOMLineViewerApplication)currentApp).getEffectivityChangeControl();
            if (control != null)
            {
                int level = control.getIconLevel();
                // lastIcIconLevel starts at -1, so the first check sees any actual level as a
                // change.
                if (lastIcIconLevel != level)
                {
                    levelChanged = true;
                    lastIcIconLevel = level;
                }
                if (lastHideIcRemoveIcon != control.hideRemoveIcons())
                {
                    hideChanged = true;
                    lastHideIcRemoveIcon = control.hideRemoveIcons();
                }
                // Either change is enough to force a rebuild of the icon in getIcon().
                icIconChangedFlag = levelChanged || hideChanged;
            }
        }

        return icIconChangedFlag;
    }

    /*
     * Reads the incremental change type flags of the relation and of the
     * child and stores them in the isAdd/isRemove/isCreate/isDelete flags.
     */
    private void updateIcProps()
    {
        // Does nothing unless ICM is enabled; a failed read prints the trace and leaves all four
        // flags unchanged.
        if (icmFlag)
        {
            try
            {
                int relationIceOpts = attachmentLine.getIntProperty("reln_has_ice_types");
                int childIceOpts = attachmentLine.getIntProperty("child_has_ice_types");
                // In both masks bit 0x0001 is the add or create flag and bit 0x0002 is the remove
                // or delete flag; for example a relation mask of 1 with a child mask of 2 gives
                // add and delete set, and remove and create cleared.
                isAddIncrementalChange = (relationIceOpts & 0x0001) != 0;
                isRemoveIncrementalChange = (relationIceOpts & 0x0002) != 0;
                isCreateIncrementalChange = (childIceOpts & 0x0001) != 0;
                isDeleteIncrementalChange = (childIceOpts & 0x0002) != 0;
            }
            catch (IMANException exc)
            {
                exc.printStackTrace();
            }
        }
    }
}
