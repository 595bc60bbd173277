package com.velnerix.iman.pse.treetable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Header of a JTreeTable. A left click on a column sorts the rows on it (a second click reverses
 * the order), the sort state being held by the SortingTableColumnModel; a right click posts the
 * column customization menu, and the end of a column drag calls moveFinished. Subclasses give
 * the menu and what follows a move.
 */
public class JTreeTableHeader extends JTableHeader
{
   private boolean dragged = false;

   public JTreeTableHeader(TableColumnModel columnModel)
   {
      super(columnModel);
      addMouseMotionListener(new MouseAdapter() {
         public void mouseDragged(MouseEvent e)
         {
            dragged = true;
         }
      });
      addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent e)
         {
            if (dragged) {
               dragged = false;
               moveFinished();
            }
            else if (SwingUtilities.isRightMouseButton(e)) {
               postCustomizationMenu(columnAtPoint(e.getPoint()), e.getX(), e.getY());
            }
         }

         public void mouseClicked(MouseEvent e)
         {
            int viewColumn = columnAtPoint(e.getPoint());
            if (!SwingUtilities.isLeftMouseButton(e) || viewColumn < 0
                || !(getColumnModel() instanceof SortingTableColumnModel))
               return;
            SortingTableColumnModel model = (SortingTableColumnModel) getColumnModel();
            int column = model.getColumn(viewColumn).getModelIndex();
            if (model.getSortColumn() == column)
               model.setSortAscending(!model.isSortAscending());
            else
               model.setSortOrder(column, true);
         }
      });
   }

   /** Sets the sorted column (a model index, -1 for the tree's own order) and direction. */
   public void setSortOrder(int column, boolean ascending)
   {
      ((SortingTableColumnModel) getColumnModel()).setSortOrder(column, ascending);
   }

   public void addSortOrderListener(SortOrderListener listener)
   {
      ((SortingTableColumnModel) getColumnModel()).addSortOrderListener(listener);
   }

   /** Posts the column customization menu for the view column clicked, at (x, y); none by default. */
   protected void postCustomizationMenu(int column, int x, int y)
   {
   }

   /** Called when a column drag ends. */
   protected void moveFinished()
   {
   }
}
