/*
 * Hosts an attachments sub panel and feeds it the selection of the application's main tree table.
 * Each selection change in that table is turned into component contexts and passed on;
 * processMainPanelSelectionChange forwards explicit contexts and also reinstalls a mouse listener
 * over the whole panel tree, so that any press marks the panel selected. The selected flag is set
 * true by that listener or by setSelected. Enabling the panel also updates the application's menu
 * bar for incremental-change selection.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.AttachmentsSubPanel;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.PSEApplicationMenuBar;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

//Attachments tab panel.
public class AttachmentsPanel extends JPanel
{
    private AttachmentsSubPanel attachmentsSubPanel = null;
    private AbstractBOMLineViewerApplication app;
    /**
     * Raised by any mouse press inside the panel once a listener is installed; only setSelected
     * clears it.
     */
    private boolean selected = false;
    /**
     * Null until the first processMainPanelSelectionChange; the constructor installs none.
     */
    private AttachmentsPanelSelectionListener selectionListener = null;

    public AttachmentsPanel(AbstractBOMLineViewerApplication application, IMANComponentBOMWindow bomWindow)
    {
        super();
        this.setLayout(new BorderLayout());
        app           = application;
        attachmentsSubPanel = new AttachmentsSubPanel(app, "Attachments", bomWindow);
        add(attachmentsSubPanel);
        
        // Ties the sub panel to every selection change in the main table.
        app.getViewableTreeTable()
        	.getTreeSelectionModel().addTreeSelectionListener(
					new TreeSelectionListener() {
						public void valueChanged(TreeSelectionEvent evt) {
							valueHasChanged(evt);
						}
					});
    }

    /**
     * Each call replaces the previous listener with one that attaches itself to this panel and all
     * its descendants in its constructor; any mouse press then marks the panel selected.
     */
    public void processMainPanelSelectionChange(AIFComponentContext[] paramAIFComponentContexts)
    {
        attachmentsSubPanel.processMainPanelSelectionChange(paramAIFComponentContexts);

        // track mouse presses on this panel and its components
        if (selectionListener != null)
        {
            // The old listener is detached first so the same components do not collect duplicate
            // mouse and container listeners.
            selectionListener.remove();
        }
        selectionListener = new AttachmentsPanelSelectionListener();
    }

    public AIFComponentContext[] getTargetContexts()
    {
        return attachmentsSubPanel.getTargetContexts();
    }
    
    public AttachmentsSubPanel getAttachmentsSubPanel() { return attachmentsSubPanel; }
    
    private void valueHasChanged(TreeSelectionEvent e)
    {
    	// pass all selected components on to the sub panel
    	AIFComponentContext[] selectedContexts =null;
    	TreePath[] selectedPaths = e.getPaths();
    	// Events with no paths are ignored and the sub panel is not notified.
    	if(selectedPaths!=null && selectedPaths.length>0)
    	{
    		// Contexts come from the table's whole current selection, not only the paths changed
    		// in the event; if nothing remains selected the sub panel receives null.
    		InterfaceAIFComponent[] selectedComponents=app.getViewableTreeTable().getSelectedComponents();
    		if(selectedComponents!=null && selectedComponents.length>0)
    		{
    			AIFComponentContext[] aifComponentContexts=new AIFComponentContext[selectedComponents.length];
    			for(int index=0;index<selectedComponents.length;index++)
    			{
    				// Each context wraps only the component; the other two arguments are null.
    				aifComponentContexts[index]=new AIFComponentContext(null,selectedComponents[index],null); 
    			}
    			selectedContexts = aifComponentContexts;
    		}
    		attachmentsSubPanel.processMainPanelSelectionChange(selectedContexts);	
    	}
	}

    public boolean getSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void enablePanel(boolean edit)
    {
        attachmentsSubPanel.enablePanel(edit);
        manipulateMenus(edit);
    }

    public void showUnconfiguredChanges(boolean show)
    {
        attachmentsSubPanel.showUnconfiguredChanges(show);
    }

    /**
     * The cast needs the application's menu bar to be a PSEApplicationMenuBar, or it throws
     * ClassCastException.
     */
    public void manipulateMenus(boolean edit)
    {
    	((PSEApplicationMenuBar)app.getApplicationMenuBar()).updateForIncrementalChangeSelection(edit);
    }

    /**
     * Listener class used to listen for selections of the panel or any of its constituent components.
     */
    private class AttachmentsPanelSelectionListener extends MouseAdapter implements ContainerListener
        {

		public AttachmentsPanelSelectionListener()
		{
			recursivelyAddListeners(AttachmentsPanel.this);
		}

		public void remove() 
		{
			recursivelyRemoveListeners(AttachmentsPanel.this);
		}

		public void componentAdded(ContainerEvent evt)
		{
			Component subComponent = evt.getChild();

			// Components added later get listeners too, so presses inside them still mark the
			// panel selected.
			recursivelyAddListeners(subComponent);
		}

		public void componentRemoved(ContainerEvent evt)
		{
			Component subComponent = evt.getChild();

			recursivelyRemoveListeners(subComponent);
		}

		public void mouseClicked(MouseEvent me)
		{
		}

		public void mousePressed(MouseEvent me)
		{
			// Pressing anywhere in the covered tree sets the flag; clicks do nothing.
			AttachmentsPanel.this.selected =  true;
		}

		/**
		 * Depth first, adds the mouse listener to every component and the container listener to
		 * every container, so later additions are caught as well.
		 */
		private final void recursivelyAddListeners(Component component)
		{
			component.addMouseListener(this);
			
			if (component instanceof Container) 
			{
				((Container) component).addContainerListener(this);
				
				Component[] subComponents = ((Container) component).getComponents();
				
				for (int ii = 0; ii < subComponents.length; ii++) 
				{
					Component subComponent = subComponents[ii];
					
					recursivelyAddListeners(subComponent);
				}
			}
		}

		private final void recursivelyRemoveListeners(Component component)
		{
			// Mirrors the add walk so both listeners leave every component of the subtree.
			component.removeMouseListener(this);
			
			if (component instanceof Container) 
			{
				((Container) component).removeContainerListener(this);
				
				Component[] subComponents = ((Container) component).getComponents();
				
				for (int ii = 0; ii < subComponents.length; ii++) 
				{
					Component subComponent = subComponents[ii];
					
					recursivelyRemoveListeners(subComponent);
				}
			}
		}
    } // AttachmentsPanelSelectionListener class
}
