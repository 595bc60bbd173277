/*
 * Shows a FindNVEPanel for a BOM window above an OK button that closes the dialog. The constructor
 * first checks that the window's top line item is an IMANComponentArchitecture; if it is not, an
 * error is posted and the contents are never built. Each time FindNVEPanel creates an XO chart
 * table, the TableCreating listener replaces that table's mouse handling: motion tracks the row, a
 * single click selects it, and a double click maps the row to an expression. That expression then
 * opens in EditNamedVariantDialog in legacy mode, with this dialog as parent.
 */
package com.velnerix.iman.architecturemodeler.variants;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.architecturemodeler.FindNVEPanel;
import com.velnerix.iman.common.architecturemodeler.TableCreationEvent;
import com.velnerix.iman.common.architecturemodeler.TableCreationListener;
import com.velnerix.iman.common.architecturemodeler.VariantXOChartDataPanel;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Implements the BrowseNamedVariantDialog box to browse Named Variant Expressions
 */
public class BrowseNamedVariantDialog extends AbstractAIFDialog
{
	protected ArchitectureModelerApplication app;
	private Registry reg;
    private IMANSession session;
    private BOMPanel bomPanel = null;
    private IMANComponentBOMWindow bomWindow = null;
    private FindNVEPanel pan = null;
    private VariantXOChartDataPanel xoPan = null;
    /**
     * Public flag that this class neither reads nor writes.
     */
    public boolean xoChartRefreshNeeded = false;

    /*
     * Constructor
     */
    public BrowseNamedVariantDialog(ArchitectureModelerApplication app, BOMPanel bomPanel, IMANComponentBOMWindow bomWindow)
    {
        // The dialog is parented to the application's desktop.
        super(app.getDesktop());
        this.app = app;
        this.session = (IMANSession)this.app.getSession();
        this.bomPanel = bomPanel;
        this.bomWindow = bomWindow;

        IMANComponentItem archItem = null;

        try
        {
            IMANComponentBOMLine archLine = this.bomWindow.getTopBOMLine();
            archItem = archLine.getItem();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // On this path the constructor returns before createDialog, so pan stays null and the
        // dialog has no content.
        if((archItem == null) || (!(archItem instanceof IMANComponentArchitecture)))
        {
            reg = Registry.getRegistry("com.velnerix.iman.architecturemodeler.architecturemodeler");
            String msg = reg.getString("noTopArchitectureItemFound", "No Top Level Architecture Item Found");
            MessageBox.post(this.app.getDesktop(),msg, reg.getString("com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication.TITLE", "ArchitectureModeler Application")+":"+reg.getString("editNamedVariantExpressionDialogLabel.TITLE", "Create Named Variant Condition Template Dialog"), MessageBox.ERROR);
            return;                
        }
        else
        {
            session = (IMANSession)this.app.getSession();
            createDialog();
        }
    }

    /*
       * Create the Dialog 
       */
    private void createDialog()
    {
    	reg = Registry.getRegistry("com.velnerix.iman.architecturemodeler.architecturemodeler");
        // The panel fills the unbound space, and the separator and the button row are bound to the
        // bottom.
        getContentPane().setLayout(new VerticalLayout(3,3,3,3,3));
		setTitle(reg.getString("browseNamedVariantExprs"));
        pan = new FindNVEPanel(session, bomWindow);
		// The search panel asks for 400 by 500 pixels, which sets the dialog's initial size when
		// it is packed.
		java.awt.Dimension defSize = new java.awt.Dimension(400,500);
		pan.setPreferredSize(defSize);
		// Registered once; the panel calls createdTable each time it builds a chart table, so
		// every new table gets the handlers below.
		BrowseNamedVariantDialog.TableCreating listener = new BrowseNamedVariantDialog.TableCreating();
		pan.addTableCreationListener(listener);

		JPanel buttonPanel = new JPanel(new ButtonLayout(1));
		JButton okb = new JButton(reg.getString("okButton.NAME"));
		buttonPanel.add(okb);
		okb.addActionListener(new IC_DisposeActionListener());
            
        getContentPane().add("unbound", pan);
        getContentPane().add("bottom", new Separator());
        getContentPane().add("bottom.bind", buttonPanel);
	}

    /*
       * Get the FindNVEPanel for calling access methods on this panel
       */
	public FindNVEPanel getFindNVEPanel()
	{
        // Returns null if the constructor stopped at the architecture check.
        return(pan);
	}

    /**
     * Installs the mouse handling on each XO chart table the panel creates.
     */
	class TableCreating implements TableCreationListener
	{
		/**
		 * Starts at -1, so a double click before any mouse motion opens nothing. One listener
		 * instance serves every table, so this row is shared across them.
		 */
		private int rowNum = -1;
		private IMANComponentNamedVariantExpression selectedNVE = null;

		public void createdTable(TableCreationEvent ev)
		{
			// Points the dialog's xoPan field at the panel holding the newly created table; the
			// handlers and selectRowsInXOChartTable below always read this latest value.
			xoPan = pan.getXOChartTablePanel();
			
			if (xoPan.getxoChartTable() == null)
	           {
	               return;
	           }    
	           
	           // Removes every plain mouse listener, including Swing's own selection handling, so
	           // row selection depends on selectRowsInXOChartTable; motion listeners stay.
	           MouseListener[] xoList = xoPan.getxoChartTable().getMouseListeners();
	           if(xoList != null && xoList.length > 0)
	           {
	               for(int kk=0; kk<xoList.length; kk++)
	               {
	                   xoPan.getxoChartTable().removeMouseListener(xoList[kk]);
	               }
	           }              
	           xoPan.getxoChartTable().addMouseMotionListener(new MouseMotionListener()
	           {
	       	        public void mouseMoved(MouseEvent mMvnt)
	       	        {
	       	        	rowNum = xoPan.getxoChartTable().rowAtPoint(mMvnt.getPoint());
	       	        }
	       	        
	       	        public void mouseDragged(MouseEvent dragEvent)
	       	        {
	
	       	        }
	           });
			
	           xoPan.getxoChartTable().addMouseListener(new MouseAdapter()
	           {
	        	   public void mouseClicked( MouseEvent evt )
	        	   {
	        		   if(evt.getClickCount() == 1 && (pan != null) && (xoPan != null))
	        		   {
	        			   selectRowsInXOChartTable();
	        		   }	        		   
				
	        		   // A double click needs the search panel, the chart panel, and the BOM panel
	        		   // and window that the editor is opened with.
	        		   if ((evt.getClickCount() == 2) && 
	        			   pan != null && xoPan != null && bomPanel != null && bomWindow != null) 
	        		   {
	        			   if(pan != null && xoPan != null)
	        			   {
	        				   selectRowsInXOChartTable();	        				   
	        			   }	        			   
	        			   
	        			   selectedNVE = null;
	        			   if(rowNum != -1)
		        		   {
	        				   // rows with an empty first column continue the previous expression
	        				   int adjustedNumInteger = 0;
	        				   int curRow = rowNum;
	        				   int idx = rowNum;
	        				   // Row 0 is never checked. Example: rowNum 4 with empty first cells
	        				   // at rows 2 and 3 gives 4 - 2 = 2, the third expression.
	        				   while(idx > 0)
	                           {
	        					   String curValStr = (String)xoPan.getxoChartTable().getValueAt(idx, 0);
	        					   
	        					   if(curValStr.equals(""))
	        						   adjustedNumInteger++;
	        					   idx--;
	        				   }
	        				   int trueRow = curRow - adjustedNumInteger;
	        				   // A null result makes the handler return without opening an editor.
	        				   selectedNVE = xoPan.getNVE(trueRow);
		        		   }
	
	        			   if((selectedNVE == null) || (selectedNVE == null))
	        			   {
	        				   return;
	        			   }
	        			   
	        			   // Unlike NVEDialog, the editor call is not wrapped here, so an
	        			   // exception from it leaves this handler.
	        			   VariantsMode mode = VariantsMode.LEGACY;
	        				  (new EditNamedVariantDialog(app, session,
	        			                   selectedNVE, bomPanel,
	        			                   bomWindow, mode, true,BrowseNamedVariantDialog.this)).run();						
	        		   }
	        	   }
	        	   
	           });
    	  
	       }

		   
	       /**
	        * Leaves an already selected row alone; otherwise it clears rows 0 to rowCount - 1,
	        * selects only rowNum and calls the panel's selectRows.
	        */
	       private void selectRowsInXOChartTable()
	       {
			  if (!(xoPan.getxoChartTable().isRowSelected(rowNum)))
		      {
		         int selRow = xoPan.getxoChartTable().getRowCount()-1;
		         xoPan.getxoChartTable().getSelectionModel().removeSelectionInterval(0,selRow);
		         xoPan.getxoChartTable().getSelectionModel().addSelectionInterval(rowNum,rowNum);
		         xoPan.selectRows();         
		      }  
	       }
    	    	  
			
	    }

  
}
