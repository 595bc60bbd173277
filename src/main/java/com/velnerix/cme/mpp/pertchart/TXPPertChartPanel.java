/*
 * Swing panel that shows the children of a BOM line as PERT chart nodes, with predecessor links
 * drawn as flows. LoadDataPerRootNode clears the graph and decides process or resource mode from
 * the root's item type. It then adds valid children as nodes, wires dependency edges, reloads the
 * layout and repaints on the event thread. The constructor creates a TXPModelEventHandler that
 * calls update on this panel when events touch shown lines, and closePanel unregisters it. Most
 * InterfaceCMEActivePanel methods here do nothing or return null.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.util.MessageBox;

import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 *  An MPP view in the form of a (pert) chart...
 *
 */
public class TXPPertChartPanel extends TXPBasePertCharPanel implements InterfaceCMEActivePanel
{
  /**
   * Stays null if creating the handler threw; closePanel checks for that before unregistering.
   */
  private TXPModelEventHandler    bomEventHandle = null;
  public int hgap, vgap;
  public boolean isActivityPanel = false;
  public boolean isResourcePanel = false;
  private boolean activeStatus = false;
  IMANComponentBOMViewRevision bvr;

  public TXPPertChartPanel(final AbstractCMEApplication parent, final String title, final IMANComponentBOMWindow bomWindow)
  {
    super(parent, title, bomWindow);
    try
    {
        // Throwable is caught so the panel is still built even when event registration cannot
        // start.
        bomEventHandle = new TXPModelEventHandler(TXPPertChartWrapper.the().getSession(), this);
    }
    catch (Throwable exc)
    {
        exc.printStackTrace();
    }
  }

  public void closePanel()
  {
    // Unregisters only when both a session and a handler exist.
    if (TXPPertChartWrapper.the().getSession() != null && bomEventHandle != null)
    {
        this.cleanObservers();
    }
  }

  protected void cleanObservers()
  {
    bomEventHandle.unRegisterFromBOMEvents(TXPPertChartWrapper.the().getSession());
    bomEventHandle.unRegisterFromAIFComponentEvents(TXPPertChartWrapper.the().getSession());
  }
  public CustomMenuElement[] getCustomMenuBarElements()
  {  return null; }
  /*
   * @see com.velnerix.cme.common.InterfaceCMEActivePanel#getTreeTable()
   */
  public IMANTreeTable getTreeTable()
  { return null; }
  public CustomToolBarElement[] getCustomToolBarElements()
  {
    return null;

  }
  /**
   * @return	Returns our context as the target context
   */
  public AIFComponentContext[] getTargetContexts()
   {
      // Always a one-element array, whose element is null until a context has been set.
      AIFComponentContext[] contexts = new AIFComponentContext[1];
      contexts[0] = context;
      return contexts;
   }

  /**
   * Expand objects/ does nothing for chart panel
   */
  public void expandBelow()
  {}

  /**
   * Returns the constant 3 for every command alias.
   */
  public int getActionStatus(String vcmdAlias)
  { return 3;}

   public void enablePanel(boolean enabled)
   {}
   public void setPanelActiveStatus(boolean activeStatus)
   { this.activeStatus = activeStatus; }
   public boolean getPanelActiveStatus()
   { return this.activeStatus; }
   public void refresh()
   {}
  /** Component currently displayed */
   public JComponent getComponentToListenTo()
   {
      return this;
   }
   public boolean isResourcePanel()
   { return this.isResourcePanel; }

   /**
    * Sets resource mode from the root item. An item that is neither process, OP nor workarea, or a
    * null item, leaves the flag from the previous load unchanged.
    */
   private void checkForPertType(IMANComponentBOMLine line)
   {
       IMANComponentItem item;
       item = TXPTCModelServices.getItem(line);
       if (item != null)
       {
          if (item instanceof IMANComponentMEProcess || item instanceof IMANComponentMEOP)
          {
             this.isResourcePanel = false;
          }
          else if (item instanceof IMANComponentMEWorkarea)
          {
             this.isResourcePanel = true;
          }
       }
   }

   /**
    * From the given root node generates the whole Graph
    */
   public void LoadDataPerRootNode(AIFComponentContext context)
   {
        try {
            AIFComponentContext[] childrens;
            IMANComponentBOMLine childLine;
            // Set at the start so both event handlers skip update calls while the graph is being
            // rebuilt.
            inUpdate = true;

            if (oEPCBean == null) throw new Exception("Graphical engine was not initialized properly");
            oEPCBean.getCurrentDocument().setModified(false);
            oEPCBean.cleanGraph();

            childLine = TXPTCModelServices.getLineFromContext(context);

            checkForPertType(childLine);

            setFrameSettings(childLine);

            // When the line has no BOM view revision, modifiable keeps its earlier value.
            bvr = TXPTCModelServices.getBVR(childLine);
            if (bvr != null)
            {
               modifiable = bvr.okToModify();
            }

            childrens = TXPTCModelServices.getChildren(childLine);

            // Sized by the count of all children, including those filtered out below.
            resizePanel(childrens.length);

            for (int x = 0; x < childrens.length; x++)
            {
               childLine = TXPTCModelServices.getLineFromContext(childrens[x]);
               // Filtering depends on isResourcePanel, so checkForPertType must run before this
               // loop.
               if (isValidLine(childLine))
                  AddNewPertNode(childLine);
            }

            // Edges are created only after every node exists, because predecessors are matched
            // against the graph's vertices.
            this.createDependencyLines();
            this.updateLocations();
            oEPCBean.getCurrentDocument().setModified(true);
            oEPCBean.getCurrentDocument().initUndoHandler();
            //if we don't have modify privileges, turn off graph editing
            oEPCBean.getCurrentGraph().setEditable(modifiable);
            oEPCBean.getCurrentGraph().getGraphLayoutCache().reload();

            // Revalidate and repaint are deferred to the Swing event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                  public void run()
                  {
                     try
                    {
                        TXPPertChartPanel.this.revalidate();
                        TXPPertChartPanel.this.repaint();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        TXPPertChartPanel.this.setCursor(Cursor.getDefaultCursor());
                    }
                  }

            });
        }
        catch (Exception e)
       {
          e.printStackTrace();
          MessageBox.post(e);
       }
    }

  private void setFrameSettings(IMANComponentBOMLine line)
   {
      String title = TXPTCModelServices.getLineName(line);
      // For example, a line named "Assembly" gives the title "Assembly - PERT Chart".
      this.oEPCBean.getCurrentDocument().setFrameTitle(title + " - PERT Chart");
      this.oEPCBean.getCurrentDocument().setFrameIcon(TXPTCModelServices.getIconForFlowNode(line));

   }


  // Indirection wrappers for Creation via the toolkit.
  // Gives the abillity to override and have different sized or colored
  // visuals without duplicating the code...
  protected int getNodeWidth()
  {
     // Subclasses can override these to change node width and horizontal gap.
     return TXPPertNode.NODEWIDTH;
  }

  protected int getXHGAP()
  {
     return TXPPertNode.XHGAP;
  }


  private void createDependencyLines()
   {
     try{
     // For each node, its predecessor contexts are resolved to lines and matched by identity
     // against every node's model object. Each match adds a flow from predecessor to node and
     // records both ends. A predecessor that is not displayed produces no edge.
     Object[]  dataGVRoots = oEPCBean.getCurrentGraph().getVertices(oEPCBean.getCurrentGraph().getAll());
     AIFComponentContext[] tpred;
     IMANComponentBOMLine line;
     for(int i = 0; i < dataGVRoots.length; i++)
       {
         tpred =TXPTCModelServices.getPredecessors( (IMANComponentBOMLine) ((TXPPertNode)dataGVRoots[i]).getModelObject() );
         if (tpred ==null) continue;

         for(int preds = 0; preds < tpred.length; preds++)
         {
           line = TXPTCModelServices.getLineFromContext(tpred[preds]);
           for(int pl = 0; pl < dataGVRoots.length; pl++)
            if (line == (IMANComponentBOMLine) ((TXPPertNode)dataGVRoots[pl]).getModelObject() )
            {
              oEPCBean.AddFlow((TXPPertNode)dataGVRoots[pl],(TXPPertNode)dataGVRoots[i]);
              ((TXPPertNode)dataGVRoots[pl]).addSuccNode(dataGVRoots[i]);
              ((TXPPertNode)dataGVRoots[i]).addPredNode(dataGVRoots[pl]);
            }
           }
       }
     }
     catch(Exception e)
    { e.printStackTrace();
      MessageBox.post(e); }
   }
  public boolean isModifiable()
  {
     return modifiable;
  }

  public void AddNewPertNode(Object modelObject)
  {
      oEPCBean.AddBox(modelObject);
  }

  /**
   * In process mode, MEProcess and MEOP items pass; in resource mode, only MEWorkarea passes. A
   * line with no item is rejected.
   */
  public boolean isValidLine(IMANComponentBOMLine line)
  {
    Object modelObject = null;
    IMANComponentItem item = TXPTCModelServices.getItem(line);
    if (item != null)
    {
       if (isResourcePanel)
       {
         if ((item instanceof IMANComponentMEWorkarea))
           return true;
         else
           return false;
       }
       else
       {
         if ((item instanceof IMANComponentMEProcess) || (item instanceof IMANComponentMEOP))
           return true;
         else
           return false;
       }
    }
    else
     return false;

    }
  /**
   * Node class that subclasses may override.
   */
  protected Class getPertClass()
  {
     return TXPPertNode.class;
  }

}
