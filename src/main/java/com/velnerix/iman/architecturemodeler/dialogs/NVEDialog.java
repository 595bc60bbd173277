/*
 * Shows, in a modal dialog, the named variant expressions that a BOM line references through its
 * "bl_all_nves" property. They appear in an XO chart panel inside a scroll pane, and the OK button
 * closes the dialog. When the current application is the Architecture Modeler, addListeners
 * replaces the chart table's mouse handling: mouse motion records the row under the pointer in
 * rowNum, a single click selects that row, and a double click maps the row to an expression and
 * opens EditNamedVariantDialog with this dialog as owner. refreshXOChartTable rebuilds the chart
 * from the cached nves array and attaches the listeners again.
 */
package com.velnerix.iman.architecturemodeler.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.variants.EditNamedVariantDialog;
import com.velnerix.iman.common.architecturemodeler.VariantXOChartDataPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog listing the Named Variant Expressions of a BOM line; a double click
 * opens the selected expression for editing.
 *
 */
public class NVEDialog extends AbstractAIFDialog
{
   /**
    * Stays null unless the session's current application is an ArchitectureModelerApplication;
    * while it is null, addListeners does nothing, so the table keeps its default mouse handling
    * and double clicks open no editor.
    */
   private ArchitectureModelerApplication archApp = null;

   private IMANSession session;
   private IMANComponentBOMLine line;
   private JButton okButt;
   private Registry reg;
   /**
    * Filled once in createDialog and reused by refreshXOChartTable, so a refresh redraws the same
    * expressions without reading the line again.
    */
   private IMANComponentNamedVariantExpression[] nves = null;
   private IMANComponentNamedVariantExpression selectedNVE = null;
   
   public boolean xoChartRefreshNeeded = false;

   /**
    * Row last under the pointer, written by the motion listener; rowAtPoint yields -1 when the
    * pointer is over no row, and it starts at 0 before any motion.
    */
   private int rowNum = 0;

   private VariantXOChartDataPanel xoChartTablePanel = null;

   private JPanel buttPanel = null;
   private JPanel mainPanel = null;

   /**
    * Constructor  
    * @param    frame The parent frame
    * @param    line the selected line
    */
   public NVEDialog(Frame frame, IMANComponentBOMLine line)
   {
       // The second argument makes the dialog modal.
       super(frame, true);
       this.line = line;
       this.session = this.line.getIMANSession();       
       // archApp has to be resolved before createDialog runs, because addListeners, called from
       // there, checks it.
       if(session.getCurrentApplication() instanceof ArchitectureModelerApplication)
       {
       		archApp = (ArchitectureModelerApplication)session.getCurrentApplication();
       }
       createDialog();
   }

   /**
    * Builds the dialog contents
    */
   private void createDialog()
   {
      reg = Registry.getRegistry(this);
      String strTitle = reg.getString("nve.title", "Named Variant Expressions for");
      try
      {
          // The space is appended before the property read, so if getItemRevision or the property
          // lookup throws, the title keeps only the prefix and a trailing space.
          strTitle += (" ");
          strTitle += line.getItemRevision().getStringProperty("object_string");
      }
      catch(IMANException ime)
      {
          
      }
      setTitle(strTitle);

      IMANComponent compArray[] = null;
      
      Vector nveVec = new Vector(1,1);            
      try
      {
          // Only IMANComponentNamedVariantExpression entries are kept; a null or empty array, or a
          // thrown IMANException, leaves the vector empty, and the chart then gets a zero-length
          // array.
          compArray = line.getIMANProperty("bl_all_nves").getReferenceValueArray();
          if(compArray != null && compArray.length > 0)
          {
              int mySize = compArray.length;
              for(int k=0; k<mySize; k++)
              {
                  if (compArray[k] instanceof IMANComponentNamedVariantExpression)
                  {
                      nveVec.addElement(compArray[k]);
                  }
              }
          }
      }
      catch(IMANException ime)
      {
          
      }
      // The typed array is sized to the vector, so nves has exactly as many entries as were kept.
      nves = (IMANComponentNamedVariantExpression[])nveVec.toArray(new IMANComponentNamedVariantExpression[nveVec.size()]);
      xoChartTablePanel = new VariantXOChartDataPanel(nves,session);
      // Must run after the panel is built, since addListeners reads xoChartTablePanel and its
      // table.
      addListeners();

      buttPanel = new JPanel(new ButtonLayout());
      
	  okButt = new JButton(reg.getString("ok"));
      okButt.addActionListener( new IC_DisposeActionListener() );
      buttPanel.add("horizonal.center", okButt);

      // Bottom-bound items stack upward in add order: buttons lowest, then the separator. The
      // scrolled chart fills the remaining space and the label is bound to the top.
      mainPanel = new JPanel(new VerticalLayout(4, 4, 4, 4, 4));
      mainPanel.add("bottom.bind.center.center", buttPanel);
      mainPanel.add("bottom.bind.center.center", new Separator());
      mainPanel.add("unbound.bind", new JScrollPane(xoChartTablePanel));

      String nveLabel = reg.getString("availableNVEs", "Available Named Variant Expressions");
      mainPanel.add("top.bind.center.center", new JLabel(nveLabel));

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add("Center", mainPanel);
   }

   private void addListeners()
   {
       if(archApp != null && xoChartTablePanel != null && 
          xoChartTablePanel.getxoChartTable() != null)
       {
           if (xoChartTablePanel.getxoChartTable() == null)
           {
               return;
           }           
           // Removes every plain mouse listener on the table, including those the Swing look and
           // feel installs for selection, so clicks no longer select rows by themselves;
           // selectRowsInXOChartTable does that instead. Motion listeners are not returned by
           // getMouseListeners and stay attached.
           MouseListener[] xoList = xoChartTablePanel.getxoChartTable().getMouseListeners();
           if(xoList != null && xoList.length > 0)
           {
               for(int kk=0; kk<xoList.length; kk++)
               {
                   xoChartTablePanel.getxoChartTable().removeMouseListener(xoList[kk]);
               }
           }              
           // The click handler uses the row recorded here rather than the click point, so the row
           // is the one last hovered.
           xoChartTablePanel.getxoChartTable().addMouseMotionListener(new MouseMotionListener()
           {
       	        public void mouseMoved(MouseEvent mMvnt)
       	        {
       	        	rowNum = xoChartTablePanel.getxoChartTable().rowAtPoint(mMvnt.getPoint());
       	        }
       	        
       	        public void mouseDragged(MouseEvent dragEvent)
       	        {

       	        }
           });
           
           xoChartTablePanel.getxoChartTable().addMouseListener(new MouseAdapter()
           {
        	   public void mouseClicked( MouseEvent evt )
        	   {
        		   // A double click also delivers a first event with count 1, so the row is
        		   // already selected when the count-2 event arrives.
        		   if(evt.getClickCount() == 1 && (xoChartTablePanel != null))
        		   {
        			   selectRowsInXOChartTable();
        		   }

        		   if ((evt.getClickCount() == 2) && 
        			   xoChartTablePanel != null && line != null) 
        		   {
        			   selectRowsInXOChartTable();
        			   selectedNVE = null;
        			   if(rowNum != -1)
        			   {
        				   // "OR" rows belong to the preceding expression, so skip them when mapping row to NVE
        				   int adjustedNumInteger = 0;
        				   int curRow = rowNum;
        				   int scanRow = rowNum;
        				   // Row 0 is never checked. Example: rowNum 5 with "OR" in column 1 at
        				   // rows 2 and 4 gives 5 - 2 = 3, so expression 3 is opened.
        				   while(scanRow > 0)
        				   {
        					   String curValStr = (String)xoChartTablePanel.getxoChartTable().getValueAt(scanRow, 1);
        					   if(curValStr.equals("OR"))
        					   {
        					       adjustedNumInteger++;
        					   }
        					   scanRow--;
        				   }
        				   int trueRow = curRow - adjustedNumInteger;
        				   // A null result from getNVE ends the handler below without opening an
        				   // editor.
        				   selectedNVE = xoChartTablePanel.getNVE(trueRow);
        			   }

        			   if((selectedNVE == null) || (selectedNVE == null))
        			   {
        				   return;
        			   }

        			   VariantsMode mode = VariantsMode.LEGACY;
        			   try
        			   {
        				   // The editor gets the line's BOM window, the application's BOM panel,
        				   // legacy variants mode and this dialog as its parent.
        				   IMANComponentBOMWindow win = line.window();
        				   (new EditNamedVariantDialog(archApp, session, 
        						                           selectedNVE, 
        						                           archApp.getBOMPanel(),
        						                           win,
        						                           mode,
        						                           true, 
        						                           NVEDialog.this)).run();
        			   }
        			   catch(Exception notFound)
        			   {
        				   // A failure is printed and reported to the user, and this dialog stays open.
        				   notFound.printStackTrace();
        				   MessageBox.post(NVEDialog.this, notFound);
        			   }
        		   }
        	   }

           });
       }

   }

   /**
    * Does nothing if rowNum is already selected; otherwise it clears rows 0 to rowCount - 1,
    * selects only rowNum, then lets the panel apply its own selection through selectRows.
    */
   private void selectRowsInXOChartTable()
   {
	  if (!(xoChartTablePanel.getxoChartTable().isRowSelected(rowNum)))
      {
         int selRow = xoChartTablePanel.getxoChartTable().getRowCount()-1;
         xoChartTablePanel.getxoChartTable().getSelectionModel().removeSelectionInterval(0,selRow);
         xoChartTablePanel.getxoChartTable().getSelectionModel().addSelectionInterval(rowNum,rowNum);
         xoChartTablePanel.selectRows();         
      }  
   }

   /**
    * Rebuilds the content from the cached nves: it discards the old chart panel, reuses the
    * existing button panel and adds the parts in the same order and with the same constraints as
    * createDialog. revalidate then lays out the new children.
    */
   public void refreshXOChartTable()
   {
       mainPanel.removeAll();
       xoChartTablePanel = new VariantXOChartDataPanel(nves, session);
       addListeners();
	   mainPanel.add("bottom.bind.center.center", buttPanel);
	   mainPanel.add("bottom.bind.center.center", new Separator());
	   mainPanel.add("unbound.bind", new JScrollPane(xoChartTablePanel));
	   String nveLabel = reg.getString("availableNVEs", "Available Named Variant Expressions");
	   mainPanel.add("top.bind.center.center", new JLabel(nveLabel));
	   mainPanel.repaint();
	   mainPanel.revalidate();
   }


}
