/*
 * Tracks which Viewable objects are selected in a viewer and keeps that set in step with a
 * JTreeTable's row selection in both directions. Changes made through add, remove, the clear
 * methods or the returned iterator notify ViewerSelectionListeners one object at a time.
 * startGroup and endGroup bracket bulk changes, and only the outermost bracket sends a start and
 * an end notice. The propagating flag is raised while listeners run and while rows are deselected
 * on collapse, so tree events caused by that work are not fed back into the set. During a
 * collapse, selected descendants are parked in hold and put back afterwards.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.iman.pse.common.BOMTreeTableTreeSelectionModel;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.pse.treetable.TreeTableTreeSelectionModel;
import com.velnerix.util.log.Debug;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ViewerSelectionModel implements TreeSelectionListener, TreeWillExpandListener, TreeExpansionListener
{
    /**
     * The selected Viewable objects. add and remove act only on a real change, so adding an object
     * that is already selected fires nothing.
     */
    protected HashSet set;
    protected EventListenerList listenerList;
    /**
     * Re-entry guard, true while fireEvent notifies listeners or treeWillCollapse deselects rows;
     * valueChanged, selectPathFromTree and the group notices all check it.
     */
    protected boolean propagating = false;
    protected JTreeTable treeTable;
    /**
     * Selected descendants taken out of set by treeWillCollapse and put back by treeCollapsed,
     * which then sets it to null.
     */
    protected HashSet hold;
    /**
     * Nesting depth of startGroup calls; only the moves from 0 to 1 and from 1 to 0 notify
     * listeners.
     */
    protected int groupLevel = 0;

    public ViewerSelectionModel(JTreeTable treeTable)
    {
        super();
        this.treeTable = treeTable;
        set = new HashSet();
        listenerList = new EventListenerList();
    }

    public void addViewerSelectionListener(ViewerSelectionListener listener)
    {
        listenerList.add(ViewerSelectionListener.class, listener);
    }

    public void removeViewerSelectionListener(ViewerSelectionListener listener)
    {
        listenerList.remove(ViewerSelectionListener.class, listener);
    }

    public int getSelectedObjectCount()
    {
        return set.size();
    }
    public void add(Viewable viewable)
    {
        if (!isSelected(viewable))
        {
            set.add(viewable);
            fireEvent(viewable, true);
        }
    }

    public boolean isSelected(Viewable ci)
    {
        return set.contains(ci);
    }

    public void remove(Viewable viewable)
    {
        if (isSelected(viewable))
        {
            set.remove(viewable);
            fireEvent(viewable, false);
        }
    }

    public boolean isSelectionEmpty()
    {
        return set.isEmpty();
    }

    public void clearSelection()
    {
        Viewable viewable;

        // The iterator's own remove lets the set shrink during the walk. The group bracket makes
        // listeners see one start before the deselect events and one end after them, and finally
        // closes the bracket even if a listener throws.
        Iterator iter = set.iterator();
        try
        {
            startGroup();
            while (iter.hasNext())
            {
                viewable = (Viewable)iter.next();
                iter.remove();
                fireEvent(viewable, false);
            }
        }
        finally
        {
            endGroup();
        }
    }

    protected void dump()
    {
        System.out.print("Selection set: ");
        if (set.isEmpty())
            System.out.println("empty");
        else
        {
            Iterator iter = set.iterator();
            while (iter.hasNext())
                System.out.print(" " + iter.next());
            System.out.println();
        }
    }

    /**
     * The wrapper's remove also fires a deselect event for the object last returned by next, so
     * removing through it is announced like remove(Viewable).
     */
    public Iterator iterator()
    {
        final Iterator it = set.iterator();

        return new Iterator()
        {
            private Object last = null;
            public boolean hasNext()
            {
                return it.hasNext();
            }

            public Object next()
            {
                last = it.next();
                return last;
            }
            public void remove()
            {
                it.remove();
                fireEvent((Viewable)last, false);
            }

        };
    }

    public Set getSelectedObjects()
    {
        // HashSet.clone makes a shallow copy, so callers may change the returned set without
        // touching the selection, though the objects themselves are shared.
        return (Set)set.clone();
    }

    private void fireEvent(Viewable viewable, boolean sel)
    {
        // A call made while listeners are already being notified prints a stack trace and sends no
        // event.
        if (propagating)
        {
            (new Exception("fireEvent with propagating == true - should not happen")).printStackTrace();
            return;
        }
        // Uses the same lock as startGroup, endGroup and treeWillCollapse.
        synchronized(this)
        {
            try
            {
                propagating = true;

                ViewSelectionEvent event = new ViewSelectionEvent(this, viewable, sel);
                Object[] listeners = listenerList.getListenerList();
                // Process the listeners last to first, notifying
                // those that are interested in this event
                for (int i = listeners.length-2; i>=0; i-=2)
                {
                    // EventListenerList stores pairs of listener class then listener, so the walk
                    // steps by two from the last pair; with one listener the array has length 2
                    // and i starts at 0.
                    if (listeners[i]==ViewerSelectionListener.class)
                    {
                        ViewerSelectionListener l = (ViewerSelectionListener)listeners[i+1];
                        l.selectionChanged(event);
                    }
                }
            }
            finally
            {
                // Reset in finally so a throwing listener does not leave the model ignoring all
                // later tree events.
                propagating = false;
            }
        }
    }

    private void fireGroupEvent()
    {
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==ViewerSelectionListener.class)
            {
                ViewerSelectionListener l = (ViewerSelectionListener)listeners[i+1];
                // Called right after groupLevel changed: 1 means the outer group just opened, 0
                // means it just closed.
                if (groupLevel > 0)
                    l.groupSelectionStart();
                else
                    l.groupSelectionEnd();

            }
        }
    }

    public void setPropagating(boolean b)
    {
        if (b)
            if (propagating) (new Exception("???")).printStackTrace();
        // The flag is set even when it is already true; the stack trace only reports the double
        // set.
        propagating = b;
    }

    public boolean isPropagating()
    {
        return propagating;
    }

    public synchronized void startGroup()
    {
        if (Debug.isOn("BOMLineViewer"))
            Debug.println("ViewerSelectionModel.startGroup: " + (groupLevel + 1));
        groupLevel++;
        // Example: clearSelection called inside an outer group moves the level from 1 to 2 and
        // back, firing nothing, so listeners see only the outer start and end.
        if ((groupLevel == 1) && !propagating)
            fireGroupEvent();
    }

    public synchronized void endGroup()
    {
        if (Debug.isOn("BOMLineViewer"))
            Debug.println("ViewerSelectionModel.endGroup: " + groupLevel);
        if (groupLevel == 0)
            throw new RuntimeException("End group when not in group");

        groupLevel--;
        if ((groupLevel == 0) && !propagating)
            fireGroupEvent();
    }


    public void clearSelectionNotInTree()
    {
        Viewable viewable;

        Iterator iter = set.iterator();
        try
        {
            startGroup();
            while (iter.hasNext())
            {
                viewable = (Viewable)iter.next();
                // Each selected object is cast to TreeTableNode. Those with no visible node in the
                // table are deselected, with events, inside one group.
                if (treeTable.getVisibleNode((TreeTableNode)viewable) == null)
                {
                    iter.remove();
                    fireEvent(viewable, false);
                }
            }
        }
        finally
        {
            endGroup();
        }
    }

    public void selectPathFromTree(TreePath path, boolean selected)
    {
        if (!propagating)
            selectNodeFromTree(path.getLastPathComponent(), selected);
    }

    private void selectNodeFromTree(Object node, boolean selected)
    {
        if (!(node instanceof Viewable))
            return;

        Viewable viewable = (Viewable)node;
        if (selected)
            add(viewable);
        else
            remove(viewable);
    }

    public void valueChanged(TreeSelectionEvent event)
    {
        if (propagating) return;

        // getPaths lists the paths whose state changed. The current state of each path is read
        // from the table's selection model rather than from the event, and paths are handled last
        // to first.
        TreePath[] paths = event.getPaths();
        TreePath path;
        TreeSelectionModel tsm = treeTable.getTreeSelectionModel();
        boolean selected;
        for (int i = paths.length - 1; i >= 0; i--)
        {
            path = paths[i];
            selected = tsm.isPathSelected(path);
            selectNodeFromTree(path.getLastPathComponent(), selected);
        }
    }

    public void treeExpanded(TreeExpansionEvent event)
    {
        TreeTableTreeSelectionModel tsm = treeTable.getTreeSelectionModel();
        // Only a BOMTreeTableTreeSelectionModel gets a row reset; with any other model, expanding
        // does nothing here.
        if (tsm instanceof BOMTreeTableTreeSelectionModel)
        {
            Object node;
            TreeTableNode root = (TreeTableNode)event.getPath().getLastPathComponent();

            // Walks the expanded node and its descendants and gathers those still in the
            // selection, including ones put back from hold by treeCollapsed. The local set below
            // shadows the field and is handed to resetRowSelection.
            Iterator iter = root.depthFirstIterator();

            // Collect the selected nodes of the expanded subtree
            // and reset the row selection from them
            HashSet set = new HashSet();
            while (iter.hasNext())
            {
                node = iter.next();
                if (node instanceof Viewable)
                {
                    Viewable viewable = (Viewable)node;
                    if (isSelected(viewable))
                        set.add(viewable);
                }
            }
            ((BOMTreeTableTreeSelectionModel)tsm).resetRowSelection(set);
        }
    }

    public void treeCollapsed(TreeExpansionEvent event)
    {
        // Runs after treeWillCollapse and puts the parked descendants back without firing events,
        // so listeners never see them leave, while their rows stay deselected.
        set.addAll(hold);
        hold = null;
    }

    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
    {
    }

    /**
     * Moves the selected descendants of the collapsing node out of the
     * selection set into the hold set and deselects their rows.
     */
    public synchronized void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
    {
        try
        {
            // Raised so the table selection changes caused by removeSelectionInterval below are
            // ignored by valueChanged.
            propagating = true;
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
            Enumeration enumeration = root.depthFirstEnumeration();

            int rowNumber;
            Object node;

            hold = new HashSet();

            while (enumeration.hasMoreElements())
            {
                node = enumeration.nextElement();
                if (node instanceof Viewable
                    && node != root)
                {
                    Viewable viewable = (Viewable)node;
                    if (isSelected(viewable))
                    {
                        // Moved from set to hold without fireEvent. Then only that node's own row
                        // is deselected.
                        set.remove(viewable);
                        hold.add(viewable);
                        rowNumber = treeTable.getRowForNode((TreeTableNode)viewable);
                        treeTable.getSelectionModel().removeSelectionInterval(rowNumber, rowNumber);
                    }
                }
            }
        }
        finally
        {
            propagating = false;
        }
    }
}
