/*
 * Keeps a Swing tree selection as an unordered HashSet of TreePath objects, so any mix of paths
 * can be selected at once. Each method that changes the set also updates the lead path, then calls
 * resetRowSelection to mirror the selection by row number into a ListSelectionModel, then calls
 * fireEvent to tell TreeSelectionListeners which paths changed and their new selected flags. Row
 * queries depend on a RowMapper set through setRowMapper; without one the list model is kept
 * empty. The set has no order, so the path getSelectionPath returns, which is also used as a
 * fallback lead, is whichever one hash iteration yields first.
 */
package com.velnerix.util;

import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.RowMapper;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
* A simple TreeSelectionModel that is backed by a hash set.
*
* Permits discontiguous tree selection.
*/

public class HashTreeSelectionModel implements TreeSelectionModel
{
    /**
     * Currently selected paths; membership relies on TreePath equals and hashCode, so equal paths
     * are stored once.
     */
    protected HashSet selected;
    /**
     * Row-index mirror of selected, rebuilt by resetRowSelection and read by the min, max and
     * isRowSelected queries.
     */
    protected ListSelectionModel listSelectionModel;
    protected RowMapper rowMapper;
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * Lead path reported in events; set to the first newly added path when none exists, and
     * cleared or replaced when it is deselected.
     */
    protected TreePath leadPath;
    /**
     * Filled lazily through classForName on first listener registration or removal, then reused as
     * the listener-list key.
     */
    static Class treeSelectionListenerClass;

    public HashTreeSelectionModel()
    {
        selected = new HashSet();
        leadPath = null;
        listSelectionModel = createListSelectionModel();
    }

    /**
    * Only supports mode DISCONTIGUOUS_TREE_SELECTION
    */
    public void setSelectionMode ( int mode )
    {
        // Any other mode throws IllegalArgumentException, which is why getSelectionMode can return
        // the constant unconditionally.
        if ( mode != DISCONTIGUOUS_TREE_SELECTION )
        {
            throw new IllegalArgumentException ( "HashTreeSelectionModel only supports mode DISCONTIGUOUS_TREE_SELECTION" );
        }
    }

    public int getSelectionMode()
    {
        return DISCONTIGUOUS_TREE_SELECTION;
    }

    public void setSelectionPath ( TreePath path )
    {
        if ( path == null )
        {
            clearSelection();
            return;
        }

        TreePath prevLead = leadPath;
        int n = selected.size();
        int newCount;

        // newCount sizes the event arrays: every other selected path is removed, and path is added
        // only if absent. Example: with {A,B,C} selected, path B gives 2 entries (A and C
        // removed); path D gives 3 removals plus 1 addition, so 4 entries.
        if ( selected.contains(path) )
        {
            // Path is already the only selection, so nothing changes and no event is fired.
            if ( n == 1 )
            {
                return;
            }

            newCount = n - 1;
        }
        else
        {
            newCount = n + 1;
        }

        TreePath[] paths = new TreePath[newCount];
        boolean[] selects = new boolean[newCount];
        int i = 0;

        for ( Iterator it = selected.iterator(); it.hasNext(); )
        {
            TreePath tp = (TreePath) it.next();

            if ( !tp.equals(path) )
            {
                paths[i] = tp;
                selects[i] = false;
                i++;
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // set is being walked.
                it.remove();
            }
        }

        // add returns false when path was already selected, so only removal entries are recorded
        // and i already equals newCount.
        if ( selected.add(path) )
        {
            paths[i] = path;
            selects[i] = true;
        }

        // The given path becomes the lead even when it was already selected.
        leadPath = path;
        resetRowSelection();
        fireEvent ( paths, selects, prevLead );
    }

    public void setSelectionPaths ( TreePath[] paths )
    {
        // Starts as a copy of the current selection and loses each requested path, which leaves
        // exactly the paths to deselect.
        HashSet pathsToRemove = (HashSet) selected.clone();
        HashSet pathsToSelect = new HashSet();

        for ( int i = 0; i < paths.length; i++ )
        {
            TreePath tp = paths[i];

            pathsToSelect.add(tp);
            pathsToRemove.remove(tp);
        }

        // removed paths plus newly added paths
        int newCount = 2 * pathsToRemove.size() + pathsToSelect.size() - selected.size();

        // selected.size() equals the removals plus the kept paths, and pathsToSelect holds the
        // kept plus the new paths, so newCount reduces to removals plus new paths. Example:
        // selected {A,B} and paths {B,C} give 2*1 + 2 - 2 = 2 (A out, C in). Zero means the
        // request matches the current selection, so nothing is fired.
        if ( newCount > 0 )
        {
            TreePath prevLead = leadPath;
            TreePath[] newPaths = new TreePath[newCount];
            boolean[] selects = new boolean[newCount];
            int n = 0;

            for ( Iterator it = pathsToRemove.iterator(); it.hasNext(); )
            {
                TreePath tp = (TreePath) it.next();

                selected.remove(tp);

                // A removed lead is cleared here so that the first newly added path below can take
                // over.
                if ( leadPath != null && leadPath.equals(tp) )
                {
                    leadPath = null;
                }

                newPaths[n] = tp;
                selects[n] = false;
                n++;
            }

            for ( int i = 0; i < paths.length; i++ )
            {
                // add returns false for kept paths and for repeats within the array, which keeps
                // the fill in step with the count above.
                if ( selected.add(paths[i]) )
                {
                    if ( leadPath == null )
                    {
                        leadPath = paths[i];
                    }

                    newPaths[n] = paths[i];
                    selects[n] = true;
                    n++;
                }
            }

            resetRowSelection();
            fireEvent ( newPaths, selects, prevLead );
        }
    }

    public void addSelectionPath ( TreePath tp )
    {
        if ( tp == null )
        {
            return;
        }

        // An event fires only for a path that was not yet selected; the lead moves only when there
        // is none.
        if ( selected.add(tp) )
        {
            TreePath prevLead = leadPath;

            if ( leadPath == null )
            {
                leadPath = tp;
            }

            TreePath[] paths = { tp };
            boolean[] selects = { true };

            resetRowSelection();
            fireEvent ( paths, selects, prevLead );
        }
    }

    public void addSelectionPaths ( TreePath[] paths )
    {
        int n = 0;
        HashSet pathsToSelect = new HashSet();

        for ( int i = 0; i < paths.length; i++ )
        {
            TreePath tp = paths[i];

            // The first pass counts distinct, non-null, unselected paths so the event arrays can
            // be sized exactly. The second pass relies on selected.add failing for repeats to fill
            // them in array order.
            if ( tp != null && !selected.contains(tp) && !pathsToSelect.contains(tp) )
            {
                pathsToSelect.add(tp);
                n++;
            }
        }

        if ( n > 0 )
        {
            TreePath prevLead = leadPath;
            TreePath[] newPaths = new TreePath[n];
            boolean[] selects = new boolean[n];

            n = 0;

            for ( int i = 0; i < paths.length; i++ )
            {
                TreePath tp = paths[i];

                if ( tp != null && selected.add(tp) )
                {
                    if ( leadPath == null )
                    {
                        leadPath = tp;
                    }

                    newPaths[n] = tp;
                    selects[n] = true;
                    n++;
                }
            }

            resetRowSelection();
            fireEvent ( newPaths, selects, prevLead );
        }
    }

    public void removeSelectionPath ( TreePath path )
    {
        if ( selected.remove(path) )
        {
            TreePath prevLead = leadPath;

            // When the lead is deselected, an arbitrary remaining path from the hash set becomes
            // the lead, or null when none remain.
            if ( leadPath != null && leadPath.equals(path) )
            {
                leadPath = getSelectionPath();
            }

            TreePath[] paths = { path };
            boolean[] selects = { false };

            resetRowSelection();
            fireEvent ( paths, selects, prevLead );
        }
    }

    public void removeSelectionPaths ( TreePath[] paths )
    {
        int n = 0;
        HashSet pathsToRemove = new HashSet();

        for ( int i = 0; i < paths.length; i++ )
        {
            TreePath tp = paths[i];

            // Counts each distinct selected path once so the event arrays match the removals made
            // in the second pass.
            if ( tp != null && selected.contains(tp) && !pathsToRemove.contains(tp) )
            {
                pathsToRemove.add(tp);
                n++;
            }
        }

        if ( n > 0 )
        {
            TreePath prevLead = leadPath;
            TreePath[] newPaths = new TreePath[n];
            boolean[] selects = new boolean[n];
            int i = 0;

            n = 0;

            for ( i = 0; i < paths.length; i++ )
            {
                TreePath tp = paths[i];

                if ( selected.remove(tp) )
                {
                    if ( leadPath != null && leadPath.equals(tp) )
                    {
                        leadPath = null;
                    }

                    newPaths[n] = tp;
                    selects[n] = false;
                    n++;
                }
            }

            // The fallback lead is chosen only after all removals, so it cannot be a path that is
            // being removed.
            if ( leadPath == null )
            {
                leadPath = getSelectionPath();
            }

            resetRowSelection();
            fireEvent ( newPaths, selects, prevLead );
        }
    }

    public TreePath getSelectionPath()
    {
        if ( selected.size() == 0 )
        {
            return null;
        }

        // Returns whichever path hash iteration yields first; callers get no ordering guarantee.
        return (TreePath) selected.iterator().next();
    }

    public TreePath[] getSelectionPaths()
    {
        return (TreePath[]) selected.toArray(new TreePath[selected.size()]);
    }

    public int getSelectionCount()
    {
        return selected.size();
    }

    public boolean isPathSelected(TreePath path)
    {
        return selected.contains(path);
    }

    public boolean isSelectionEmpty()
    {
        return selected.size() == 0;
    }

    public void clearSelection()
    {
        if ( selected.size() > 0 )
        {
            TreePath prevLead = leadPath;
            TreePath[] paths = getSelectionPaths();
            boolean[] selects = new boolean[paths.length];

            // Every entry is marked deselected; paths is a new array, so it keeps its contents
            // after selected.clear().
            for ( int i = 0; i < selects.length; i++ )
            {
                selects[i] = false;
            }

            selected.clear();
            leadPath = null;
            resetRowSelection();
            fireEvent ( paths, selects, prevLead );
        }
    }

    public void setRowMapper(RowMapper mapper)
    {
        rowMapper = mapper;
    }

    public RowMapper getRowMapper()
    {
        return rowMapper;
    }

    public int[] getSelectionRows()
    {
        // Returns null rather than an empty array when no RowMapper is set.
        if (rowMapper != null)
        {
            return rowMapper.getRowsForPaths(getSelectionPaths());
        }

        return null;
    }

    public int getMinSelectionRow()
    {
        return listSelectionModel.getMinSelectionIndex();
    }

    public int getMaxSelectionRow()
    {
        return listSelectionModel.getMaxSelectionIndex();
    }

    public boolean isRowSelected ( int row )
    {
        return listSelectionModel.isSelectedIndex(row);
    }

    public int getLeadSelectionRow()
    {
        // Maps the lead path alone through the RowMapper and returns the single resulting row.
        return rowMapper.getRowsForPaths(new TreePath[] { leadPath })[0];
    }

    public TreePath getLeadSelectionPath()
    {
        return leadPath;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
    }

    public void removePropertyChangeListener ( PropertyChangeListener listener )
    {
    }

    private void fireEvent ( TreePath[] paths, boolean[] selects, TreePath prevLead )
    {
        // The event carries the lead captured before the change together with the current
        // leadPath.
        TreeSelectionEvent evt = new TreeSelectionEvent ( this, paths, selects, prevLead, leadPath );
        Object[] listeners = listenerList.getListenerList();

        // getListenerList alternates class keys and listeners; the instanceof test picks out the
        // listeners, and walking backwards notifies the most recently added listener first.
        for ( int i = listeners.length-1; i >= 0; i-- )
        {
            Object t = listeners[i];

            if ( t instanceof TreeSelectionListener )
            {
                ((TreeSelectionListener) t).valueChanged ( evt );
            }
        }
    }

    public void addTreeSelectionListener(TreeSelectionListener listener)
    {
        listenerList.add(treeSelectionListenerClass == null ? (treeSelectionListenerClass = classForName("javax.swing.event.TreeSelectionListener")) : treeSelectionListenerClass, listener);
    }

    public void removeTreeSelectionListener(TreeSelectionListener listener)
    {
        listenerList.remove(treeSelectionListenerClass == null ? (treeSelectionListenerClass = classForName("javax.swing.event.TreeSelectionListener")) : treeSelectionListenerClass, listener);
    }

    public void resetRowSelection()
    {
        if (rowMapper != null)
        {
            // Rows are sorted so that paths without a row, reported as -1, come first and can be
            // skipped.
            int[] selRows = rowMapper.getRowsForPaths(getSelectionPaths());

            Arrays.sort(selRows);

            int counter = 0;
            int maxCounter = selRows.length;

            // skip paths that have no row
            for (; counter < maxCounter && selRows[counter] == -1; counter++)
            {
            }

            // No selected path has a row, so the list model is just emptied.
            if (counter == maxCounter)
            {
                listSelectionModel.clearSelection();
            }
            else
            {
                // The walk covers both the new rows and the list model's current range, so stale
                // rows outside the new selection are cleared too. Example: rows {-1,3,5} with the
                // list model holding {4}: counter skips to index 1 and the range is 3..5; 3 is
                // added, 4 removed, 5 added.
                int startIndex = Math.min(selRows[counter], listSelectionModel.getMinSelectionIndex());
                int endIndex = Math.max(selRows[maxCounter - 1], listSelectionModel.getMaxSelectionIndex());

                for (int i = startIndex; i <= endIndex; i++)
                {
                    // counter advances only on a match, so the sorted order lets one pass test
                    // each index against the next wanted row.
                    boolean isSelected = (counter < maxCounter) && (i == selRows[counter]);
                    boolean inLSM = listSelectionModel.isSelectedIndex(i);

                    if (isSelected)
                    {
                        if (!inLSM)
                        {
                            listSelectionModel.addSelectionInterval(i, i);
                        }

                        counter++;
                    }
                    else
                    {
                        if (inLSM)
                        {
                            listSelectionModel.removeSelectionInterval(i, i);
                        }
                    }
                }
            }
        }
        else
        {
            // Without a RowMapper no row numbers are known, so the list model is left empty.
            listSelectionModel.clearSelection();
        }
    }

    /**
     * Overridable factory, called once from the constructor.
     */
    protected ListSelectionModel createListSelectionModel()
    {
        return new DefaultListSelectionModel();
    }

    static Class classForName ( String name )
    {
        try
        {
            return Class.forName(name);
        }
        catch ( ClassNotFoundException ex )
        {
            // A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException
            // as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

}
