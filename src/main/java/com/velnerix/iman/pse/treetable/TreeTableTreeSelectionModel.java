package com.velnerix.iman.pse.treetable;

import com.velnerix.util.HashTreeSelectionModel;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

// A specialized HashTreeSelectionModel, which is used with a JTreeTable.
public class TreeTableTreeSelectionModel
       extends HashTreeSelectionModel
{
   
   // Is set to true when changing the selection from the ListSelectionModel
   protected boolean updatingListSelectionModel;
   /** The tree */
   private JTree tree;

   /**
    * Maps list rows back to paths; must be set before list selection events arrive.
    */
   public void setTree(JTree tree)
   {
      this.tree = tree;
   }

   /**
    * Each call attaches another handler, to the new model only.
    */
   public void setListSelectionModel(DefaultListSelectionModel newModel )
   {
      listSelectionModel = newModel;
      getListSelectionModel().addListSelectionListener(
                                 createListSelectionListener());
   }
   
   ListSelectionModel getListSelectionModel()
   {
      return listSelectionModel; 
   }
   
   /**
    * Overridden to message super and then bring the lead row of the
    * list selection model in line.
    *
    */
   @Override
   public void resetRowSelection()
   {
      // The flag breaks the loop between the two models: changes made here re-enter through the
      // list listener and must be ignored.
      if (!updatingListSelectionModel) {
         updatingListSelectionModel = true;
         try {
            super.resetRowSelection();

            int leadIndex = getLeadSelectionRow();

            if(leadIndex >= 0) {
               // The lead row's own list state is reapplied so the list's lead index follows the
               // tree's lead row.
               if (listSelectionModel.isSelectedIndex(leadIndex)) 
                  listSelectionModel.addSelectionInterval(leadIndex, leadIndex);
               else
                  listSelectionModel.removeSelectionInterval(leadIndex, leadIndex);
            }
         }
         finally {
            updatingListSelectionModel = false;
         }
      } // End of if (!updatingListSelectionModel)
   }

   /** Creates an instance of ListSelectionHandler. */
   protected ListSelectionListener createListSelectionListener() {
                return new ListSelectionHandler();
        }

   /**
    * If <code>updatingListSelectionModel</code> is false, this will
    * reset the selected paths from the selected rows in the list
    * selection model.
    */
   protected void updateSelectedPathsFromSelectedRows(ListSelectionEvent 
                                                     event)
   {
      if (!updatingListSelectionModel) {
         updatingListSelectionModel = true;
         try {

            // Only rows in the event's changed range are compared; rows with no path are ignored.
            int min = event.getFirstIndex(); 
            int max = event.getLastIndex();

            Vector deselectionPaths = new Vector();
            Vector selectionPaths   = new Vector();

            for (int counter = min; counter <= max; counter++) {
               TreePath path = tree.getPathForRow(counter);

               if (path != null) {
                  boolean treeSelected = isPathSelected(path);
                  boolean listSelected = listSelectionModel.isSelectedIndex
                                            (counter);

                  if (treeSelected) {
                     if (!listSelected)
                        deselectionPaths.add(path);
                  }
                  else if (listSelected) 
                     selectionPaths.add(path);
               }
            } // End of for (int counter = min; counter <= max; counter++)

            // Selections are added before deselections are removed; removal runs even when there
            // is nothing to remove.
            if (!selectionPaths.isEmpty())
               addSelectionPaths((TreePath[]) selectionPaths.toArray
                                    (new TreePath[selectionPaths.size()]));
            removeSelectionPaths((TreePath[]) deselectionPaths.toArray
                                    (new TreePath[deselectionPaths.size()]));
         }
         finally {
            updatingListSelectionModel = false;
         }
      } // End of if (!updatingListSelectionModel)
   }

   /**
    * <code>ListSelectionListener</code> as added to the
    * <code>ListSelectionModel</code> of the tree table.
    */
   class ListSelectionHandler implements ListSelectionListener
   {
      /**
       * Runs on every list change, including those made by resetRowSelection, which the flag turns
       * into no-ops.
       */
      public void valueChanged(ListSelectionEvent event) {
         updateSelectedPathsFromSelectedRows(event);
      }
   }
   
}
