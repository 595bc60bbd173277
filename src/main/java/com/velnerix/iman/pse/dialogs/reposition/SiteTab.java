/*
 * A tab that lists predefined coordinate systems in a table backed by the coordinate system
 * manager's model, one row per system with a visibility flag (model column 0), the system (column
 * 1) and its owner (column 2). Buttons add and delete rows, move the selected system onto the
 * current one held by csTab (relocate), or copy the selected system's matrix onto that current one
 * (activate). Clicking a visibility cell shows or hides its system, and leaving the tab hides
 * every shown system. The column index fields follow the on-screen column order, which they track
 * by matching header button text after a drag.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.util.Registry;
import com.velnerix.util.vecmath.Matrix4d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

class SiteTab extends TabPanel
{
   JTable csTable;
   CoordinateSystemManager csm;
   /**
    * Supplies the current coordinate system that relocate and makeActive read or write.
    */
   SetCSTab csTab;

   JButton addButton, delButton, activateButton, relocateButton;
   Registry reg;
   /**
    * View positions of the three columns, which can differ from their model positions after the
    * user drags a column; updateColumnIndexes keeps them current.
    */
   int visibleIndex;
   int csNameIndex;
   int ownerIndex;
   
   SiteTab(NewBOMxformMatrixDialog bmd, SetCSTab csTab)
   {
      super(bmd);
      this.csTab = csTab;
      
      // reg must be set before initialize runs, because initialize reads every header and button
      // label from it.
      reg = bmd.reg;
    
      initialize();
   }

   String panelName()
   {
      // Reads the registry key "site.name" through prop.
      return prop("name");
   }

   public void initialize()
   {
      setLayout(new BorderLayout());
      csm = bmd.getCSManager();
      
      TableModel tableModel = csm.getTableModel();
      
      csTable = new JTable(tableModel);
      csTable.setPreferredScrollableViewportSize
      (csTable.getPreferredSize());
      csTable.setShowVerticalLines(false);
      csTable.setShowHorizontalLines(false);
    
      // With auto-resize off, the preferred widths below are kept as set, and the scroll pane
      // shows a horizontal bar when their total exceeds the viewport.
      csTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      csTable.setBackground(Color.white);
      
      // Header renderer that shows the header value
      // (a button) as the header component itself.
      
      TableCellRenderer headerRenderer = new TableCellRenderer()
      {
	 public Component getTableCellRendererComponent
	    (JTable table, Object value, boolean isSelected,
	     boolean hasFocus, int row, int column)
	 {
            // Header values are set to JButtons below, so the header cell paints the button
            // itself; updateColumnIndexes depends on every header value being a JButton.
            return (JComponent)value;
	 }
      };
    
      csTable.addMouseListener(new CheckBoxSelectionListener());
      
      // set up Visible column (and configure initial state)
      
      visibleIndex = 0;
      TableColumn tc =
         csTable.getColumnModel().getColumn(visibleIndex);
      
      // These header texts come from the same registry keys that updateColumnIndexes compares
      // against, so the keys must stay matched in both places.
      JButton jb = new JButton(reg.getString("pickcs.Visible"));
      jb.setMargin(new Insets(0,0,0,0));

      tc.setHeaderRenderer(headerRenderer);
      tc.setHeaderValue(jb);
      tc.setCellRenderer(new CheckBoxCellRenderer());
      tc.setPreferredWidth(50);
    
      // Set up CS Name column
      
      csNameIndex = 1;
      tc =
	 csTable.getColumnModel().getColumn(csNameIndex);

      tc.setHeaderRenderer(headerRenderer);
      
      jb = new JButton(reg.getString("cstable.nameHeader"));
      jb.setMargin(new Insets(0,0,0,0));
      tc.setHeaderValue(jb);
      
      tc.setCellEditor(new CSCellEditor(csm));

      tc.setPreferredWidth(200);

      // Set up Owner column
      
      ownerIndex = 2;
      tc =
         csTable.getColumnModel().getColumn(ownerIndex);
      
      jb = new JButton(reg.getString("cstable.ownerHeader"));
      jb.setMargin(new Insets(0,0,0,0));

      tc.setHeaderRenderer(headerRenderer);
      tc.setHeaderValue(jb);
      // Renders the owner string with an icon looked up from the registry.
      tc.setCellRenderer(new CSPermissionCellRenderer());
      tc.setPreferredWidth(50);

      // If the user moves a column, make
      // sure we keep track of where the
      // columns have gone
      
      csTable.getColumnModel().addColumnModelListener(new TableColumnModelListener()
      {
	 // Once we get this event, we know
	 // that the columns have already
	 // been moved, and we can now query
	 // the locations of various columns.
	 
	 public void 
	    columnMoved(TableColumnModelEvent e)
         {
            // Column indexes are recomputed from header text rather than shifted by the event's
            // from and to positions.
            updateColumnIndexes();
         }
      
	 // default implementation (required by API)
	 
	 public void columnMarginChanged(ChangeEvent e)
	 { }
	 public void columnAdded(TableColumnModelEvent e)
	 { }
	 public void columnRemoved(TableColumnModelEvent e)
	 { }
	 public void 
	    columnSelectionChanged(ListSelectionEvent e)
	 { }
	 
      });

      // Delete, relocate, activate and the editability check all act only when exactly one row is
      // selected.
      csTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      JScrollPane csSP = new JScrollPane(csTable);
      csSP.setPreferredSize(new Dimension(300, 100));
      csSP.setVerticalScrollBarPolicy(
	 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      csSP.setHorizontalScrollBarPolicy(
	 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      // Painting the viewport in the table's color keeps the area below the last row white.
      csSP.getViewport().setBackground(csTable.getBackground());
      csSP.setBackground(csTable.getBackground());
      
    
      add(csSP, BorderLayout.CENTER);

      JPanel csButtonPane = new JPanel();
      addButton = new JButton(reg.getString("cs.ADD"));
      addButton.addActionListener(new ActionListener()
      {
	 public void actionPerformed(ActionEvent e)
	 {
	    CoordinateSystem cs = csm.generate();
            
	    CSTableModel model =
	       (CSTableModel)csTable.getModel();
	    // Element order must match the model columns: visibility flag, system, owner. A new system
	    // starts unshown.
	    Vector rowVector = new Vector(0);
	    rowVector.add(Boolean.FALSE);
	    rowVector.add(cs);
	    rowVector.add(cs.getOwner());
	    model.addRow(rowVector);
	    fireTableChanged();
	 }
      });
    
      delButton = new JButton(reg.getString("cs.DELETE"));
      delButton.addActionListener(new ActionListener()
      {
	 public void actionPerformed(ActionEvent e)
	 {
	    CSTableModel model =
	       (CSTableModel)csTable.getModel();
	    
	    int[] rows = csTable.getSelectedRows();
            
	    // Only a single selection is acted on, so the loop below runs at most once.
	    if (rows.length != 1) return;
         
	    for (int i=0; i<rows.length; i++)
	    {
	       // deleteRow returns the removed row, whose element 1 is the system.
	       Vector v = (Vector)model.deleteRow(rows[i]);
	       CoordinateSystem cs = (CoordinateSystem)v.elementAt(1);
               
               // The undo entry is recorded before the system is hidden and removed.
               bmd.updatePredefinedCoordinateSystemUndoStack( cs );
               
               // A shown system is hidden first so it does not stay drawn once the manager drops
               // it.
               if (cs.isVisible())
               {
                  cs.show(false);
               }
               csm.remove(cs);
	    }
	    
	    fireTableChanged();
	 }
      });

      relocateButton = new JButton(reg.getString("cs.RELOCATE"));
      relocateButton.addActionListener(new ActionListener()
      {
	 public void actionPerformed(ActionEvent e)
	 {
	    relocate();
	 }
      });
      
      activateButton = new JButton(reg.getString("cs.ACTIVATE"));
      activateButton.addActionListener(new ActionListener()
      {
	 public void actionPerformed(ActionEvent e)
	 {
	    makeActive();
	 }
      });

      csButtonPane.add(addButton);
      csButtonPane.add(delButton);
      csButtonPane.add(relocateButton);
      csButtonPane.add(activateButton);
      
      add(csButtonPane, BorderLayout.SOUTH);

      // Nothing is selected yet, so the buttons that need a row start disabled.
      delButton.setEnabled(false);
      relocateButton.setEnabled(false);
      activateButton.setEnabled(false);
      
      // enable/disable the buttons according to the selection
      csTable.getSelectionModel().addListSelectionListener(
	 new ListSelectionListener()
      {
	 public void valueChanged(ListSelectionEvent e)
	 {
	    // Intermediate events during a drag selection are skipped; only the settled selection
	    // updates the buttons.
	    if (e.getValueIsAdjusting())
	       return;
	    ListSelectionModel lsm =
	       (ListSelectionModel)e.getSource();
	    if (lsm.isSelectionEmpty()) 
            {
               delButton.setEnabled(false);
               relocateButton.setEnabled(false);
               activateButton.setEnabled(false);
	    } 
            else 
            {
               // Delete and relocate change the selected system, so they need it to be editable;
               // activate only reads its matrix and is enabled for any selection.
               delButton.setEnabled(isSelectedCSEditable());
               relocateButton.setEnabled(isSelectedCSEditable());
               activateButton.setEnabled(true);
	    }
	 }
      });
   }

   /**
    * Toggles visibility when the user clicks in the visibility column.
    */
   class CheckBoxSelectionListener extends MouseAdapter
   {
      public void mouseClicked(MouseEvent e)
      {
	 // The modifiers must equal the left-button mask exactly, so clicks with Shift, Ctrl or
	 // another button are ignored.
	 if (e.getModifiers() != InputEvent.BUTTON1_MASK)
	    return;
	 if (e.getClickCount() != 1) return;
	 
	 int xPos = e.getX();
	 
	 // The click's view column is compared with visibleIndex, which keeps the toggle working after
	 // that column is moved.
	 if (csTable.getColumnModel().
	     getColumnIndexAtX(xPos) != visibleIndex) return;
	 
	 // The row is taken from the current selection, not from the click point.
	 int row = csTable.getSelectedRows()[0];
	 // Clearing the selection disables the row buttons after a toggle.
	 csTable.clearSelection();
	 Object b = csTable.getModel().getValueAt(row, 0);
	 if (b instanceof Boolean)
	 {
	    b = ((Boolean)b).equals(Boolean.TRUE) ? Boolean.FALSE : Boolean.TRUE;
	    
	    csTable.getModel().setValueAt(b, row, 0);
            
            Object cs = csTable.getModel().getValueAt(row, 1);
            if (cs instanceof CoordinateSystem)
            {
               CoordinateSystem coordinateSystem = (CoordinateSystem)cs;
               // A system is activated only when it is being turned on; show then applies the new
               // flag either way.
               if (b.equals(Boolean.TRUE) )
                  coordinateSystem.activate();
               coordinateSystem.show((Boolean)b);
            }
	 }
		    	    
	 csTable.repaint();		
      }
   }

   public void leaving()
   {
      // Any edit in progress is stopped first so a pending value is finished before the tab is
      // left; the cast assumes the editor is a CSCellEditor.
      if (csTable.isEditing())
      {
	 int rn = csTable.getEditingRow();
	 int cn = csTable.getEditingColumn();
	 CSCellEditor ce = (CSCellEditor)csTable.getCellEditor(rn,cn);
	 ce.stopCellEditing();
      }
      
      // shut off any visible CS's
      
      int nr = csTable.getModel().getRowCount();
      Object o;
      // Hides every checked system and clears its flag, so each one is shown again only if the
      // user checks it after returning.
      for (int i=0; i<nr; i++)
      {
	 o = csTable.getModel().getValueAt(i,0);
	 if (o instanceof Boolean &&
	     (((Boolean)o).booleanValue() == true))
	 {
	    o = csTable.getModel().getValueAt(i, 1);
	    if (o instanceof CoordinateSystem)
	    {
	       CoordinateSystem cs = (CoordinateSystem)o;
	       cs.show(false);
	    }
	    
	    Boolean b = Boolean.FALSE;
	    csTable.getModel().setValueAt(b, i, 0);
	 }
      }
   }
   
   /**
    * Copies the selected system's matrix onto the current system from csTab. The selected system
    * itself is unchanged, and the current system's prior state is pushed for undo before the
    * matrix is set.
    */
   private void makeActive()
   {
      CSTableModel model =
	 (CSTableModel)csTable.getModel();
      
      int[] rows = csTable.getSelectedRows();
      if (rows.length != 1) return;
      
      // Make the selected CS the active one by
      // giving the current CS the selected CS's matrix.
      
      CoordinateSystem cs =
	 (CoordinateSystem)model.getValueAt(rows[0], 1);
      Matrix4d newCSMatrix = cs.getMatrix();
      
      bmd.updateCoordinateSystemUndoStack(csTab.getCS(), true);
      
      bmd.setCSMatrix( csTab.getCS(), newCSMatrix);
            
      bmd.viewer.draw();
   }
   
   /**
    * Moves the selected system to the current system's matrix, the opposite direction from
    * makeActive. The undo entry is taken before setMatrix, and dirtyBit marks the manager as
    * changed.
    */
   private void relocate()
   {
      CSTableModel model = (CSTableModel)csTable.getModel();
      int[] rows = csTable.getSelectedRows();
      if (rows.length != 1) return;
      
      CoordinateSystem cs =
         (CoordinateSystem)model.getValueAt(rows[0], 1);
       
      bmd.updatePredefinedCoordinateSystemUndoStack( cs );
      
      // Move the selected CS to the
      // location of the current CS.
      
      Matrix4d csMatrix = bmd.getCSMatrix(csTab.getCS());
      
      cs.setMatrix(csMatrix);
      
      bmd.viewer.draw();

      csm.dirtyBit = true;
   }
   
   public void fireTableChanged()
   {
      CSTableModel tableModel = 
	 (CSTableModel)csTable.getModel();
      // A TableModelEvent built from the model alone covers the whole table, so JTable re-reads
      // every row after a row is added or removed.
      TableModelEvent tme =
	 new TableModelEvent(tableModel);
      csTable.tableChanged(tme);
      csTable.repaint();
   }

   /**
    * Scans each header button's text to find where each column now sits. For example, if Owner is
    * dragged to the front, the headers read Owner, Visible, Name, giving ownerIndex 0,
    * visibleIndex 1 and csNameIndex 2. A header matching none of the titles leaves the indexes
    * unchanged.
    */
   void updateColumnIndexes()
   {
      int nColumns = csTable.getColumnCount();
      int i;
      
      String nameTitle = reg.getString("cstable.nameHeader");
      String ownerTitle = reg.getString("cstable.ownerHeader");
      String visibleTitle = reg.getString("pickcs.Visible");

      String headerText;
      for (i=0; i<nColumns; i++)
      {
         headerText = 
            ((JButton)csTable.getColumnModel().getColumn(i).
             getHeaderValue()).getText();
         
         if (headerText.equals(nameTitle))
            csNameIndex = i;
         else if (headerText.equals(ownerTitle))
            ownerIndex = i;
         else if (headerText.equals(visibleTitle))
            visibleIndex = i;
      }
   }

   private boolean isSelectedCSEditable()
   {
      int[] rows = csTable.getSelectedRows();
      if (rows.length != 1) return false;
      
      CSTableModel model = 
	    (CSTableModel)csTable.getModel();
      CoordinateSystem cs = 
	    (CoordinateSystem)model.getValueAt(rows[0], 1);
	    
      // A null system is treated as not editable.
      if (cs == null) return false;
      else return cs.isEditable();
   }


   /**
    * A single check box instance is reused for every cell, with its background set to the table's
    * color.
    */
   class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer
   {
      CheckBoxCellRenderer() 
      {
         setBackground(csTable.getBackground());
      }

      public Component getTableCellRendererComponent
         (JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) 
      {                
         // The cell value is cast to Boolean, so this column must hold Boolean values.
         setSelected(((Boolean)value).booleanValue());
         
       
         // Painting a checked cell also activates and shows its system, so every repaint
         // re-displays all checked systems. The system is read from the view column csNameIndex.
         if (((Boolean)value).equals(Boolean.TRUE))
         {
            Object o =
               csTable.getValueAt(row, csNameIndex);

            if (o instanceof CoordinateSystem)
            {
               CoordinateSystem cs = (CoordinateSystem)o;
               cs.activate();
               cs.show(true);
            }
         }
         
         repaint();
         return this;
      }
   }
   
   class CSPermissionCellRenderer extends JLabel
                             implements TableCellRenderer  
   {
      
   
      public Component getTableCellRendererComponent

         (JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) 
      {
         // The icon path is read from the registry key formed by the owner text plus ".ICON", and
         // a new ImageIcon is built on each render.
         String iconPath  = reg.getString(((String)value)+".ICON");
         ImageIcon icon = new ImageIcon(iconPath);
         
         setText((String)value);
         setIcon(icon);
         
         repaint();
         return this;
       
      }
   }
   /**
    * Prefixes "site." to the key, so prop("name") reads "site.name".
    */
   String prop(String key)
   {
      return bmd.reg.getString("site."+key);
   }
}
