/*
 * Viewer panel that shows a dataset in a single PublishingPagePanel, created on first use and
 * reused for later datasets. setComponent builds the panel and then loads the dataset. The load
 * runs at once when already on the session's operation thread, and is queued as an operation
 * otherwise. If the page panel cannot be created, the viewer falls back to the generic view panel.
 * The loaded panel is swapped into the centre of this component on the Swing event thread.
 */
package com.velnerix.publish;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.actions.DetachViewerAction;
import com.velnerix.publish.common.InterfaceHasCustomDetachAction;
import com.velnerix.publish.common.InterfaceHideableDetachedWindowManager;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

public class PublishingPageViewer extends AbstractViewPanel implements InterfaceHasCustomDetachAction
{
    private Registry reg;
    private IMANSession session;
    private IMANViewerPanel viewerPanel;
    private IMANComponentDataset dataset;
    private boolean licensed;
    /**
     * The flag is set before the page panel is built, so a failed first build is not retried and
     * pagePanel stays null.
     */
    private boolean panelInitialized = false;

    private PublishingPagePanel pagePanel;
    
    public PublishingPageViewer(IMANViewerPanel app)
    {
        super(app);
        viewerPanel = app;
        reg = Registry.getRegistry(this);
        session = (IMANSession) app.getApplication().getSession();
        licensed = true;

        this.setLayout(new BorderLayout());
    }

    /**
     * Later calls reuse the same page panel. If construction threw or left pagePanel null, the
     * viewer shows its generic panel instead. A null dataset passes through, and the operation
     * then does nothing.
     */
    public void setComponent(Object component)
    {
        if (!licensed)
            return;

        dataset = (IMANComponentDataset) component;

        if (reg == null && dataset != null)
            reg = dataset.getSession().getRegistry();

        try
        {
            initializePanel();
        }
        catch (Throwable t)
        {
            getViewer().setGenericViewPanel();            
            return;
        }

        if (pagePanel == null)
        {
            getViewer().setGenericViewPanel();
            return;
        }
       
        DisplayPagePanelOperation op = new DisplayPagePanelOperation(dataset);
        if (session.isOperationThread(Thread.currentThread()))
            op.executeOperation();
        else
            session.queueOperation(op);
    }

    /**
     * Delegates the save prompt to the page panel; setComponent must have built it first, since
     * pagePanel is null until then.
     */
    public void checkForSave(Object obj)
    {
        pagePanel.checkToSavePage();        
    }

    private void initializePanel()
    {
        if (panelInitialized)
            return;

        panelInitialized = true;

        pagePanel = new PublishingPagePanel(viewerPanel);
    }

    private class DisplayPagePanelOperation extends AbstractAIFOperation 
    {
        private IMANComponentDataset datasetComp;

        public DisplayPagePanelOperation(IMANComponentDataset datasetComp)
        {
            this.datasetComp = datasetComp;
        }

        public void executeOperation()
        {
            if (datasetComp != null)
            {
                datasetComp.getSession().setStatus(reg.getString("downloadingViewData"));
                getViewer().setLoadingDisplay();

                // The dataset is loaded on the operation thread; only the component swap below
                // goes to the event thread.
                pagePanel.setPageDataset(datasetComp);

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if (getComponentCount() > 0)
                            removeAll();

                        PublishingPageViewer.this.add(BorderLayout.CENTER, pagePanel);
                        PublishingPageViewer.this.revalidate();
                        PublishingPageViewer.this.repaint();
                    }
                });

                // These two calls run right after the swap is queued, without waiting for it to
                // run.
                datasetComp.getSession().setStatus(null);
                getViewer().setViewPanel(PublishingPageViewer.this);
            }
        }
    }

    public AbstractAIFAction getDetachAction(InterfaceHideableDetachedWindowManager manager)
    {
        return new DetachViewerAction(((IMANViewerPanel)getViewer()).getApplication(), reg, "detachViewerAction", pagePanel, manager);
    }

    public boolean isDetachableByReparent()
    {
        return false;
    }
}
