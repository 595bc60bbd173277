package com.velnerix.iman.classification.common.table;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.common.tree.G4MTreeModel;
import com.velnerix.iman.classification.common.tree.G4MTreeNode;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.classification.ics.ICSSearchResult;
import com.velnerix.iman.kernel.IMANClassificationService;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.tree.TreePath;

/**
 * Bridges drags that start on the G4MTable to drops on the classification tree; only move actions
 * are offered on either side.
 */
public class G4MTableDragAndDrop implements DragGestureListener, DragSourceListener, DropTargetListener
{
    private G4MTable m_table;
    private int[] m_positionOfSelectedRows;
    private AbstractG4MContext m_context;
    private G4MTree m_g4mTree;
    private G4MTreeNode m_targetG4MTreeNode;
    private IMANClassificationService m_iccsService;

    private G4MMoveICODialog m_moveIcoDialog;
    private DragSource m_dragSource;

    public final static DataFlavor ICO_UID_STRING_ARRAY_FLAVOR = new DataFlavor(
            ICOUidStringArray.class, "G4M Tree Node");

    /**
     * Leaves every field null, so none of the drag or drop callbacks can be used on an instance
     * built this way.
     */
    public G4MTableDragAndDrop()
    {
    }

    public G4MTableDragAndDrop(G4MTable table, AbstractG4MContext context)
    {
        this.m_table = table;
        this.m_context = context;
        this.m_g4mTree = context.getTree();
        this.m_g4mTree.getTree().enableAutoScrolling(true);

        m_dragSource = new DragSource();
        // Gestures on the table start only move drags, and this object receives both the gesture
        // and the drag source events.
        m_dragSource.createDefaultDragGestureRecognizer(m_table,
                DnDConstants.ACTION_MOVE, this);

        // g4mTree should act as drop target
        new DropTarget(context.getTree().getTree(), DnDConstants.ACTION_MOVE, this);
    }

    /**
     * gets called when somebody starts a drag operation on the G4MTable
     */
    public void dragGestureRecognized(DragGestureEvent dge)
    {
        // Get selected rows
        m_positionOfSelectedRows = m_table.getSelectedRows();

        // getting the selected icoUids and the corresponding class names
        String icoUids[] = new String[m_positionOfSelectedRows.length];
        String sourceClassNames[] = new String[m_positionOfSelectedRows.length];
        String sourceClassIDs[] = new String[m_positionOfSelectedRows.length];
        String objectIds[] = new String[m_positionOfSelectedRows.length];

        int iClassNameColumnIndexOfModel;
        int iColumnIndex;
        // Columns are found by header identifier and converted to model indices, so the lookup
        // still works after the user reorders columns. Swing's getColumnIndex throws
        // IllegalArgumentException if a header is missing.
        iColumnIndex = m_table.getColumnModel().getColumnIndex("Class Name");
        iClassNameColumnIndexOfModel = m_table.convertColumnIndexToModel(iColumnIndex);

        int iClassIDColumnIndexOfModel;
        iColumnIndex = m_table.getColumnModel().getColumnIndex("Class ID");
        iClassIDColumnIndexOfModel = m_table.convertColumnIndexToModel(iColumnIndex);

        int iObjectIDColumnIndexOfModel;
        iColumnIndex = m_table.getColumnModel().getColumnIndex("Object ID");
        iObjectIDColumnIndexOfModel = m_table.convertColumnIndexToModel(iColumnIndex);

        // Element i of all four arrays describes the same selected row, in selection order.
        for (int i = 0; i < icoUids.length; i++)
        {
            icoUids[i] = getICOUid(m_positionOfSelectedRows[i]);
            sourceClassNames[i] = m_table.getModel().getValueAt(m_positionOfSelectedRows[i],
                    iClassNameColumnIndexOfModel).toString();
            sourceClassIDs[i] = m_table.getModel().getValueAt(m_positionOfSelectedRows[i],
                    iClassIDColumnIndexOfModel).toString();
            objectIds[i] = m_table.getModel().getValueAt(m_positionOfSelectedRows[i],
                    iObjectIDColumnIndexOfModel).toString();
        }

        // The transferable carries four parallel arrays; the dialog receives them as separate
        // arrays, so their order must stay aligned.
        ICOUidStringArray icoUidStringArray = new ICOUidStringArray(icoUids, objectIds,
                sourceClassNames, sourceClassIDs);

        // start the drag operation with the given ICOUidStringArray
        m_dragSource.startDrag(dge, null, icoUidStringArray, this);
    }

    public void dragEnter(DragSourceDragEvent dsde)
    {
    }

    public void dragOver(DragSourceDragEvent dsde)
    {
    }

    public void dropActionChanged(DragSourceDragEvent dsde)
    {
    }

    public void dragDropEnd(DragSourceDropEvent dsde)
    {

    }

    public void dragExit(DragSourceEvent dse)
    {
    }

    /*-----------------------------------------------------------------------------------------------*
     *        // Implementation of the DropTargetListener Interface
     *-----------------------------------------------------------------------------------------------*/
    /**
     * is called when the dragging cursor enters the drop site
     */
    public void dragEnter(DropTargetDragEvent dtde)
    {
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
        // accept the drag only over storage classes and sub classes
        Point location = dtde.getLocation();
        // The result is null when the cursor is not over a tree row, and the drag is then
        // rejected.
        TreePath targetPath = m_g4mTree.getTree().getPathForLocation(location.x, location.y);
        if (null != targetPath)
        {
            G4MTreeNode targetG4MTreeNode = (G4MTreeNode) targetPath.getLastPathComponent();

            String nodeType = targetG4MTreeNode.getNodeType();
            // Only storage classes and sub classes accept a drop. Each node must report a non-null
            // node type.
            if (nodeType.equals("StorageClass")
                    || nodeType.equals("SubClass"))
            {
                dtde.acceptDrag(DnDConstants.ACTION_MOVE);
            }
            else
            {
                dtde.rejectDrag();
            }
        }
        else
        {
            dtde.rejectDrag();
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    public void dragExit(DropTargetEvent dte)
    {
    }

    /**
     * is called when the drag of something ends on this drop target
     */
    public void drop(DropTargetDropEvent dtde)
    {
        try
        {
            Transferable tr = dtde.getTransferable();

            // Anything that does not offer the ICO flavor is refused before any dialog is shown.
            if (tr.isDataFlavorSupported(ICO_UID_STRING_ARRAY_FLAVOR))
            {
                dtde.acceptDrop(DnDConstants.ACTION_MOVE);
                // The returned object is the ICOUidStringArray instance itself, not a copy.
                ICOUidStringArray icoUidStringArray = (ICOUidStringArray) tr
                        .getTransferData(ICO_UID_STRING_ARRAY_FLAVOR);

                // getting the target class
                askTargetTreeNode(dtde);

                // showing up the confirmation dialog
                showConfirmationDialog(icoUidStringArray);

                // The confirmation dialog is modal, so the drop is reported complete only after
                // the user closes it.
                dtde.getDropTargetContext().dropComplete(true);
            }
            else
            {
                dtde.rejectDrop();
            }
        }
        catch (UnsupportedFlavorException ufe)
        {
            dtde.rejectDrop();
        }
        catch (IOException ioe)
        {
            dtde.rejectDrop();
        }
    }

    /**
     * gets the selected Target G4MTreeNode and saves it in m_targetG4MTreeNode
     * 
     * @param e
     */
    public void askTargetTreeNode(DropTargetDropEvent e)
    {

        Point location = e.getLocation();
        TreePath targetPath = m_g4mTree.getTree().getPathForLocation(location.x, location.y);
        // If the drop point is not over a row, the target from the previous drop is kept.
        if (null != targetPath)
        {
            m_targetG4MTreeNode = (G4MTreeNode) targetPath.getLastPathComponent();
        }
    }

    /**
     * returns the class id of the target node if this is not null
     * 
     * @return class id of selected target node or null
     */
    public String getTargetClassId()
    {
        // Returns null when there is no target node or when the node has no ICS descriptor.
        String classID = null;
        if (null != m_targetG4MTreeNode)
        {
            ICSHierarchyNodeDescriptor iCSHierarchyNodeDescriptor = m_targetG4MTreeNode
                    .getICSDescriptor();
            if (null != iCSHierarchyNodeDescriptor)
            {
                classID = iCSHierarchyNodeDescriptor.getId();
            }
        }
        return classID;
    }

    /**
     * returns the class name of the target node if this is not null
     * 
     * @return class name of selected target node or null
     */
    public String getTargetClassName()
    {
        String className = null;
        if (null != m_targetG4MTreeNode)
        {
            ICSHierarchyNodeDescriptor iCSHierarchyNodeDescriptor = m_targetG4MTreeNode
                    .getICSDescriptor();
            if (null != iCSHierarchyNodeDescriptor)
            {
                className = iCSHierarchyNodeDescriptor.getName();
            }
        }
        return className;
    }

    /**
     * returns the ICOUid of the item which is represented by the selectedRow
     * 
     * @param selectedRow
     * @return ICOUid
     */
    public String getICOUid(int selectedRow)
    {
        String icoUid = "";
        try
        {
            // The ICO UID is read from the third column from the end of the model. For example,
            // with 10 model columns it comes from index 7.
            int iColumnIndex = m_table.getModel().getColumnCount() - 3;
            icoUid = m_table.getModel().getValueAt(selectedRow, iColumnIndex).toString();
        }
        catch (Exception e)
        {
            // Any failure is printed and yields an empty UID instead of aborting the drag.
            e.printStackTrace();
        }
        return icoUid;
    }

    public void removeRowFromTable()
    {

    }

    /**
     * transferable wrapping the ICO UIDs, object ids and source classes of the dragged rows.
     */
    class ICOUidStringArray implements Transferable
    {
        private String[] m_icoUIDs;
        private String[] m_objectIds;
        private String[] m_sourceClassNames;
        private String[] m_sourceClassIDs;

        public ICOUidStringArray(String[] icoUIDs, String[] objectIds, String[] sourceClassNames,
                String[] sourceClassIDs)
        {
            this.m_icoUIDs = icoUIDs;
            this.m_objectIds = objectIds;
            this.m_sourceClassNames = sourceClassNames;
            this.m_sourceClassIDs = sourceClassIDs;
        }

        public String[] getICOUids()
        {
            return m_icoUIDs;
        }

        public String[] getObjectIds()
        {
            return m_objectIds;
        }

        public String[] getSourceClassNames()
        {
            return m_sourceClassNames;
        }

        public String[] getSourceClassIDs()
        {
            return m_sourceClassIDs;
        }

        public DataFlavor[] getTransferDataFlavors()
        {
            return new DataFlavor[] { ICO_UID_STRING_ARRAY_FLAVOR };
        }

        public boolean isDataFlavorSupported(DataFlavor df)
        {
            return df.equals(ICO_UID_STRING_ARRAY_FLAVOR);
        }

        public Object getTransferData(DataFlavor df)
                throws UnsupportedFlavorException, IOException
        {
            if (df.equals(ICO_UID_STRING_ARRAY_FLAVOR))
                return this;
            else
                throw new UnsupportedFlavorException(df);
        }
    }

    /**
     * returns the IMANClassificationService for the current context
     * 
     * @return IMANClassificationService for the current context
     */
    public IMANClassificationService getClassificationService()
    {
        // Fetched from the context on first use and cached; later calls return the same service.
        if (null == m_iccsService)
        {
            m_iccsService = m_context.getClassificationService();
        }
        return m_iccsService;
    }

    /**
     * updates the hierarchical tree and the table.
     * 
     * @param classIdsToBeUpdated
     *            the id's of all source classes which have to be refreshed
     * @param instanceCount
     *            the number of the added and so increasing instances of the target-class
     * @param icoUids
     *            the ICO UIDs of all objects to be removed from the table.
     */
    public void updateTreeAndTable(String[] classIdsToBeUpdated, int instanceCount,
            String[] icoUids)
    {
        // Any exception, such as having no selected tree node, is printed, and the remaining
        // update steps are skipped.
        try
        {
            // remember the currently selected class before updating the tree
            String currentG4MTreeNode = m_g4mTree.getSelectedNode().getICSDescriptor().getId();

            // updating the instance count of the target class and its path
            updateInstanceCountOfTargetClassTreePath(m_targetG4MTreeNode, instanceCount);

            // updating the tree at all its paths which belong to a removed source-class
            updateTreePathsForSourceClasses(classIdsToBeUpdated);

            // searching and expanding the start node
            m_g4mTree.expandToClass(m_targetG4MTreeNode.getICSDescriptor().getId());
            // The previously selected class is expanded after the target, so it is the last class
            // the tree is expanded to.
            m_g4mTree.expandToClass(currentG4MTreeNode);

            // updating the search result
            updateSearchResults(icoUids);

            // updating the table
            updateTable();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * updates the instance count of the target class and its path
     * 
     * @param node
     * @param instanceCount
     */
    private void updateInstanceCountOfTargetClassTreePath(G4MTreeNode node, int instanceCount)
    {
        // Climbs from the target toward the root. It adds instanceCount to every node except Root
        // and stops early at a node without a descriptor. Example: counts 5 and 12 with
        // instanceCount 3 become 8 and 15.
        G4MTreeNode lastNode = node;
        ICSHierarchyNodeDescriptor icsDesc;
        while (null != node && null != (icsDesc = node.getICSDescriptor())
                && !node.getNodeType().equals("Root"))
        {
            icsDesc.setInstanceCount(icsDesc.getInstanceCount() + instanceCount);
            node.setNodeLabel();
            lastNode = node;
            node = (G4MTreeNode) node.getParent();
        }
        ((G4MTreeModel) m_g4mTree.getTree().getModel()).reload(lastNode);
    }

    /**
     * refreshes the tree from the root node above each of the given classes
     * 
     * @param classIdsToBeUpdated
     */
    private void updateTreePathsForSourceClasses(String[] classIdsToBeUpdated)
    {
        // updating the tree at all its paths which belong to the removed source-class
        G4MTreeNode selectedNode;
        for (int i = 0; i < classIdsToBeUpdated.length; i++)
        {
            // Each source class is traced up to its Root node, and the refresh runs from that
            // root. Duplicate ids refresh the same root again.
            selectedNode = m_g4mTree.findNode(classIdsToBeUpdated[i]);
            if (null == selectedNode)
                selectedNode = m_g4mTree.getRootNode();
            while (null != selectedNode
                    && !selectedNode.getNodeType().equals("Root"))
            {

                selectedNode = (G4MTreeNode) selectedNode.getParent();
            }
            selectedNode.refresh(true);
        }
    }

    private void updateSearchResults(String[] icoUids)
    {
        ICSSearchResult[] arr = m_context.getICSApplicationObject().getSearchResult();
        int objectsOnTable = arr.length;
        // Sized for all current results, then trimmed to the number of kept results.
        ICSSearchResult[] stayingResult = new ICSSearchResult[objectsOnTable];
        int counter = 0;
        // goes through the arr of the search result, copies all uids which are not in the array to
        // be removed to the arr stayingResult
        for (int i = 0; i < arr.length; i++)
        {
            boolean stay = true;
            String icoUid = arr[i].getIcoUid();
            for (int j = 0; j < icoUids.length; j++)
            {
                if (icoUid.equals(icoUids[j]))
                {
                    stay = false;
                    break;
                }
            }
            if (stay)
            {
                // Kept results stay in their original order.
                System.arraycopy(arr, i, stayingResult, counter, 1);
                counter++;
            }
        }

        // set the new searchResult to the remaining items
        ICSSearchResult[] remainingResult = new ICSSearchResult[counter];
        System.arraycopy(stayingResult, 0, remainingResult, 0, counter);
        m_context.getICSApplicationObject().setSearchResult(remainingResult);
    }

    /**
     * fires cursor changed and updates the table
     */
    private void updateTable()
    {
        m_context.fireCursorChanged();
        m_context.getTablePane().updateTable();
    }

    /**
     * shows the confirmation dialog (move sth to ...) to the user
     * 
     * @param icoUidStringArray
     *            wraps the icoUids to move
     */
    public void showConfirmationDialog(ICOUidStringArray icoUidStringArray)
    {
        if (null == m_moveIcoDialog)
        {
            // creates the move ICO dialog
            m_moveIcoDialog = new G4MMoveICODialog(null, m_context, this);
            // The dialog is built once, made modal and reused. Each drop only replaces its values.
            m_moveIcoDialog.setDialogValues(icoUidStringArray.getSourceClassNames(),
                    icoUidStringArray.getSourceClassIDs(), icoUidStringArray.getObjectIds(),
                    icoUidStringArray.getICOUids(), getTargetClassId());

            m_moveIcoDialog.setModal(true);
        }
        else
        {
            m_moveIcoDialog.setDialogValues(icoUidStringArray.getSourceClassNames(),
                    icoUidStringArray.getSourceClassIDs(), icoUidStringArray.getObjectIds(),
                    icoUidStringArray.getICOUids(), getTargetClassId());
        }
        m_moveIcoDialog.pack();
        // force a fixed height of the dialog after packing
        m_moveIcoDialog.setSize(m_moveIcoDialog.getWidth(), 350);
        m_moveIcoDialog.show();
    }
}
