package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeLine;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcIcService;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeNode;

/**
 * This viewer is used to display the Incremental Change State in MPP application.
 *
 */
public class IncrementalChangeViewer extends JPanel
    implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener
{
    protected ICTreeTable         treeTable = null;
    protected IMANComponent       root = null;
    protected IMANSession         session;
    private int                   CXPOM_no_load_remote = 7028; // hardcoded from errorcodes

    public IncrementalChangeViewer(AbstractAIFUIApplication app)
    {
        super(new BorderLayout());
        session = (IMANSession) app.getSession();
        setMinimumSize(new Dimension(0, 0));

        //Prepare the spreadsheet panel
        JScrollPane spreadSheetScrollViewPort = new JScrollPane();

        treeTable = new ICTreeTable(session);
        spreadSheetScrollViewPort.getViewport().add(treeTable);
        spreadSheetScrollViewPort.getViewport().setBackground(treeTable.getBackground());
        spreadSheetScrollViewPort.setBackground(treeTable.getBackground());

        add(spreadSheetScrollViewPort,BorderLayout.CENTER);
    }



     /**
     * Sets the new root for the spreadsheet
     */
    public void setRoot(IMANComponent component)
    {
        // This is an identity check, so passing the current root again does nothing. updatePanel
        // clears root first to force a rebuild.
        if (component == root)
        {
            return;
        }

        try
        {
            String[]       columnsShown        = treeTable.getShownColumns();

            ICTreeLine     rootTreeLine        = new ICTreeLine(new AIFComponentContext(null,
                                                              component, ""), columnsShown, null);

            // Every element of the revision is placed either under a grouping line for its parent
            // component or directly under the root line.
            IMANComponent[] incrementalChanges = TcIcService.listIcesOfIcRev( session, component ).getReturnedObjects();

            for(int i = 0 ; i < incrementalChanges.length ; i++)
            {
              try
              {
                IMANComponentIncrementalChangeElement ice = (IMANComponentIncrementalChangeElement)incrementalChanges[i];

                // Create a changecontext
                AIFComponentContext iceCC = ice.getParentAndChildComponents();
                IMANComponent       parentComponent = (IMANComponent) iceCC.getParentComponent();

                // Elements that share a parent component are collected under one line. The match
                // is found by identity among the root's direct children, so the search is linear
                // per element.
                if (parentComponent != null)
                {
                    // First look for parent component under root
                    ICTreeLine parentTreeLine = null;

                    for (int j = 0; j < rootTreeLine.getChildCount(); j++)
                    {
                        TreeNode node = rootTreeLine.getChildAt(j);

                        if (((AIFTreeLine)node).getComponent() == parentComponent)
                        {
                            parentTreeLine = (ICTreeLine) node;
                            break;
                        }
                    }

                    // If no parent tree line found, create new and ...
                    if (parentTreeLine == null)
                        {
                        // This grouping line carries no change element itself. Its children come
                        // only from addToChildChangesList.
                        parentTreeLine = new ICTreeLine( parentComponent, columnsShown);
                        rootTreeLine.add(parentTreeLine);
                        }

                    // Then add the ChangeContext to the parent tree line
                    parentTreeLine.addToChildChangesList( ice, iceCC );
                }
                else
                {
                  // An element without a parent becomes a direct child of the root and carries its
                  // own change element and context.
                  ICTreeLine childTreeLine = new ICTreeLine( iceCC.getComponent(), ice, iceCC, columnsShown );
                  rootTreeLine.add(childTreeLine);
                }
                }
                catch ( IMANException ex )
                {
                  // For error code 7028 the element is still listed, with no component and no
                  // context, so its change and relation columns are empty. Other errors are shown,
                  // and the loop goes on with the next element.
                  int errorCode = ex.getErrorCode();
                  if ( errorCode == CXPOM_no_load_remote )
                  {
                    // component previously deleted (POM error code 7028).
                    // display element with '-' since we don't have a load remote.
                    ICTreeLine rootTreeLine2 = new ICTreeLine( null, (IMANComponentIncrementalChangeElement)incrementalChanges[i],
                                                               null, columnsShown );
                    rootTreeLine.add( rootTreeLine2 );
                  }
                  else
                    new MessageBox(ex).setVisible(true);
                }
            }
            // Now a complete tree is structured from the ICE's and their ICsContext.
            // Next lines add this top tree line as the treeTable root. rootline will
            // have all ICE's existing for the main changeorder built. And all their same ChangeContextes
            // built as children.
            treeTable.setRoot(rootTreeLine);
            treeTable.validate();
            treeTable.repaint();

            // Updated only after the tree is installed. After a failure the old root remains, so a
            // later call with the same component will try again.
            root = component;
        }
        catch ( IMANException ex )
        {
          new MessageBox(ex).setVisible(true);
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }

        // Registered on every call that gets past the identity check, including failed builds.
        // closeSignaled removes it.
        session.addAIFComponentEventListener( this );
    }

    /**
     * Rebuilds the tree for the current root by clearing root so that setRoot does not return
     * early.
     */
    private void updatePanel()
    {
        // setRoot(root) doesn't work, because root is not different!
        // Can't set root to null, since that is checked by setRoot method
        if ( root != null )
        {
            AIFTreeLine oldRootNode = treeTable.getRoot();
            IMANComponent cachedRoot = root;
            // The old root node is removed only when it has a component.
            if ( (oldRootNode).getComponent() != null )
            { // remove old root node, so setroot will rebuild the tree
              treeTable.removeNode( oldRootNode );
            }
            root = null;
            setRoot( cachedRoot );
        }
    }

    /**
     * cmeSession events listener
     * @param events AIFComponentEvent[]
     */
    public void processComponentEvents(AIFComponentEvent[] events)
    {
        // Each incremental change event in the batch triggers a full rebuild, so three such events
        // rebuild the tree three times.
        for (int i = 0; i < events.length; ++i)
        {
            if (events[i] instanceof AIFComponentIncrementalChangeEvent)
            {
                updatePanel();
            }
        }
    }

    /** Stops listening for session component events. */
    public void closeSignaled()
    {
          // Undoes the registration made in setRoot.
          session.removeAIFComponentEventListener( this );
    }


    /** Get the ICTreeTable
     * @return ICTreeTable
     */
    public ICTreeTable getICTreeTable()
    {
        return treeTable;
    }

}
