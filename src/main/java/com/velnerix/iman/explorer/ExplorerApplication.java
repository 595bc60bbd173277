package com.velnerix.iman.explorer;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.Registry;

public class ExplorerApplication extends com.velnerix.iman.common.AbstractIMANApplication 
{
    protected ExplorerApplicationPanel appPanel;
    public ExplorerApplication(AIFDesktop desktop) throws Exception {
        super(desktop);
        // The cast requires the application panel to be an ExplorerApplicationPanel.
        appPanel = (ExplorerApplicationPanel) this.getApplicationPanel();
    }

    public boolean open(final InterfaceAIFComponent component)
    {
        // The open runs later as a queued session operation, so the true returned here only means
        // the request was queued, not that the component is already open.
        getSession().queueOperation(
            new AbstractAIFOperation() {
                public void executeOperation()
                {
                    Registry registry = Registry.getRegistry(this);
                    // The status reads the registry "openString" text followed by the component's
                    // text, and returns to ready once the panel has opened it.
                    getSession().setStatus(registry.getString("openString") + " " + component.toString());
                    appPanel.open(component);
                    getSession().setReadyStatus();
                }
            });

        return true;
    }

    /**
     * Gets the last selected node
     */
    public AIFTreeNode getSelectedNode()
    {
        return appPanel.getSelectedNode();
    }

    /**
     * Gets the target contexts of the panel. The context which was selected
     * <P>
     * @return The contexts.
     */
    public AIFComponentContext[] getTargetContexts()
    {
        return appPanel.getTargetContexts();
    }

    public boolean close() throws Exception
    {
        // The panel is closed before the superclass close.
        appPanel.close();
        return super.close();
    }

    /**
     * Expands the current node.
     */
    public void expand()
    {
        appPanel.expand();
    }

    /**
     * Expands the nodes below the current node.
     */
    public void expandBelow()
    {
        appPanel.expandBelow();
    }

    /**
     * Refreshes the current node, and if expanded recurses and refreshes the children.
     */
    public void refresh()
    {
            appPanel.refresh();
    }

    /**
     * Sets up the display. This method is part of the application life cycle
     */
    public void initializeDisplay()
    {
        // The object is created only for what its constructor does and is not kept; this runs
        // before the panel builds its display.
        new com.velnerix.iman.mgc.ImanMgcInitialize((com.velnerix.iman.kernel.IMANSession)getSession());
        appPanel.initializeDisplay();
    }

    /**
     * Initializes the panel from the children information in the registry of this
     * panel. This method is part of the application life cycle
     */
    public void initialize()
    {
        // A null component means no component is given to the panel.
        appPanel.initialize(null);
    }

    public void initialize(InterfaceAIFComponent comp)
    {
        appPanel.initialize(comp);
    }

    public void print(boolean browseMode)
    {
        appPanel.print(browseMode, getDesktop());
    }

    public boolean isPrintSupported()
    {
        return true;
    }

    /**
     * Selects the list of given components in the explorer tree
     */
    public void selectComponents(InterfaceAIFComponent components[]) throws Exception
    {
        appPanel.selectComponents(components);
    }

    public boolean needsServerDuringClose() {
        return true;
    }
}
