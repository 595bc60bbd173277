package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mpp.AttachmentsSubPanel;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.common.CAEDataPanelEvent;
import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.SignalOnClose;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The attachments sub panel.
 */
@SuppressWarnings("unchecked")
public class CAEAttachmentsSubPanel extends AbstractDataPanelSubPanel
{
    private AttachmentsSubPanel attachmentsPanel = null;
    /**
     * updateSelection does nothing until setActive has set this flag.
     */
    private boolean isActive = false;

    // variables
    private CAESEApplication app;
    IMANComponent oldComponent = null;
    private IMANComponentBOMWindow bomWindow;

    public CAEAttachmentsSubPanel(String subPanelName,
            AbstractIMANApplication application)
    {
        super(subPanelName, application);

        bomWindow = ((CAESEApplication) application).getBOMWindow();
        app = (CAESEApplication) application;
        // The listener registers itself on this panel and all its descendants in its constructor,
        // so no reference to it is kept.
        new AttachmentsPanelSelectionListener();

    }

    /**
     * Overidden method. This method is responsble for cleaning up the sub panel
     * when it is closed.
     */
    public void closePanel()
    {
        if (attachmentsPanel != null)
            SignalOnClose.close(attachmentsPanel);
    }

    public void updateSelection(AIFComponentContext[] targets)
    {
        if (!isActive)
            return;

        // The attachments panel is created on the first active selection. clear, update,
        // enablePanel and the menu item methods use attachmentsPanel without a null check, so they
        // depend on this having run.
        if (attachmentsPanel == null)
        {
            attachmentsPanel = new CAEAttachmentsPanel((AbstractBOMLineViewerApplication)theApp,
                    "Attachments", bomWindow);
            // Adding the panel fires componentAdded, which hooks the click listener onto the new
            // panel and all its children.
            add(attachmentsPanel);
        }

        attachmentsPanel.processMainPanelSelectionChange(targets);

        attachmentsPanel.validate();
        attachmentsPanel.repaint();
        app.getDesktop().refreshApplicationDisplay();
    }

    public void setActive()
    {
        isActive = true;
        // Becoming active loads the current selection of the active main panel at once.
        updateSelection(((CAESEApplication) theApp).getActivePanel()
                .getTargetContexts());
        // Activation and inactivation events are fired only while the active main panel is a
        // ModelPanel.
        if(app.getActivePanel() instanceof ModelPanel)
            fireEvent(new CAEDataPanelEvent(this, "Attachments Panel Activated"));
    }

    public void setInActive()
    {
        isActive = false;
        if(app.getActivePanel() instanceof ModelPanel)
            fireEvent(new CAEDataPanelEvent(this, "Attachments Panel Inactivated"));
    }
    
    /**
     * Creates the custom menu elements for the AttachmentsSubPanel
     */
    public CAESEMenuBarToolBarElement[] getCustomMenuAndToolBarElements()
    {
         CAESEMenuBarToolBarElement[] customMenuAndToolBarElements = new CAESEMenuBarToolBarElement[]{
                 new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newFolderAction", false, false),
                 new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newDatasetAction", false, false),
                 new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newFormAction", false, false),
                 new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newURLAction", false, false),
         };
         return customMenuAndToolBarElements;
    }
    
	/**
     * Return a collection of the action identifiers for the menu and toolbar items that 
     * need to be activated when this Subpanel becomes active in the DataPanelEvent Handler.
     * The list should exclude those items that are activated when the MainPanel becomes active. 
	 * 
	 * @param event - The DataPanelEvent causing this subpanel to become active
	 * @return Collection of the action identifiers for the menu and toolbar items to be activated
	 */
    public Collection getActivatingMenuAndToolBarItems(CAEDataPanelEvent event)
    {
        // When there is a selection, editRefAction is added. With no selection, the node XML,
        // variant and clear-context actions are activated instead.
        AIFComponentContext[] targetContexts = attachmentsPanel.getTargetContexts();        
        Collection actionIDs = new ArrayList();
        actionIDs.add("newFolderAction");
        actionIDs.add("newDatasetAction");
        actionIDs.add("newFormAction");
        actionIDs.add("newURLAction");
        if(targetContexts != null) 
        {
            actionIDs.add("editRefAction");
        }  
        else if(targetContexts == null)
        {
            actionIDs.add("GenerateNodeXMLAction");
            actionIDs.add("configureVariantAction");
            actionIDs.add("clearContextAction");
        }
        
        return actionIDs;
    }
    
    /**
     * Return a collection of the action identifiers for the menu and toolbar items that 
     * need to be inactivated when this Subpanel becomes inactive in the DataPanelEvent Handler.
     * The list should exclude those items that are inactivated when the MainPanel becomes inactive. 
     * 
     * @param event - The DataPanelEvent causing this subpanel to become in active
     * @return Collection of the action identifiers for the menu and toolbar items to be inactivated
     */
    public Collection getInactivatingMenuAndToolBarItems(CAEDataPanelEvent event)
    {
        // This mirrors the activating list: editRefAction is added with no selection, and the
        // other three actions are added when there is one.
        AIFComponentContext[] targetContexts = attachmentsPanel.getTargetContexts();        
        Collection actionIDs = new ArrayList();
        actionIDs.add("newCAEItemAction");

        if(targetContexts == null)
        {
            actionIDs.add("editRefAction");
        }  
        else if(targetContexts != null)
        {
            actionIDs.add("GenerateNodeXMLAction");
            actionIDs.add("configureVariantAction");
            actionIDs.add("clearContextAction");
        }

        return actionIDs;
    }

	public AIFComponentContext[] getTargetContexts()
	{
		if(attachmentsPanel != null){
			return attachmentsPanel.getTargetContexts();
		}
		return null;
	}

    /**
     * Enables or disables the panel.
     * 
     * @param isEnabled
     *            If <code>true</code> then the Panel Will be enabled,
     *            otherwise it will be disabled.
     */
    public void enablePanel(boolean isEnabled)
    {
        attachmentsPanel.enablePanel(isEnabled);
    }

    public void setScope(boolean scoped)
    {
        this.isInScope = scoped;
    }
    
    public boolean isInScope() {
    	return this.isInScope;
    }

    public void clear()
    {
        ((CAEAttachmentsPanel) attachmentsPanel).clear();
    }

    /**
     * rootComp is passed as null; updatePanel builds the top line from line alone.
     */
    public void update(IMANComponentBOMLine line)
    {
        ((CAEAttachmentsPanel) attachmentsPanel).updatePanel(line, null);
    }

    // ------------------------------------------------------------------------------
    // Private Class AttachmentsPanelSelectionListener
    // ------------------------------------------------------------------------------

    private class AttachmentsPanelSelectionListener extends MouseAdapter
            implements ContainerListener
    {
        /**
         * Hooks this listener onto the whole component subtree and keeps following components that
         * are added or removed later.
         */
        public AttachmentsPanelSelectionListener()
        {
            recursivelyAddListeners(CAEAttachmentsSubPanel.this);
        }

        public void remove()
        {
            recursivelyRemoveListeners(CAEAttachmentsSubPanel.this);
        }

        public void componentAdded(ContainerEvent event)
        {
            recursivelyAddListeners(event.getChild());
        }

        public void componentRemoved(ContainerEvent event)
        {
            recursivelyRemoveListeners(event.getChild());
        }

        public void mouseClicked(MouseEvent event)
        {
            // A click anywhere inside the sub panel marks it as in scope.
            CAEDataPanelEvent panelEvent = new CAEDataPanelEvent(
                    CAEAttachmentsSubPanel.this, "Attachments Panel In Scope");
            int i = 5;
            fireEvent(panelEvent);

        }

        public void mousePressed(MouseEvent event)
        {
        }

        private final void recursivelyAddListeners(Component comp)
        {
            comp.addMouseListener(this);
            if (comp instanceof Container)
            {
                ((Container) comp).addContainerListener(this);
                Component[] children = ((Container) comp).getComponents();
                // Each container also gets this listener as a container listener, so children
                // added later at any depth are tracked too.
                for (int i = 0; i < children.length; recursivelyAddListeners(children[i++]))
                    ;
            }
        }

        private final void recursivelyRemoveListeners(Component comp)
        {
            comp.removeMouseListener(this);
            if (comp instanceof Container)
            {
                ((Container) comp).removeContainerListener(this);
                Component[] children = ((Container) comp).getComponents();
                for (int i = 0; i < children.length; recursivelyRemoveListeners(children[i++]))
                    ;
            }
        }
    }

}
