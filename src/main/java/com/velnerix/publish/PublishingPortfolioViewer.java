/*
 * Viewer panel that shows a portfolio dataset in one PublishingPortfolioPanel, created on the
 * first setComponent call and reused afterwards. Loading runs directly when on the session's
 * operation thread, or is queued as an operation from any other thread. The portfolio panel is
 * then added to the centre of this component on the Swing event thread.
 */
package com.velnerix.publish;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

public class PublishingPortfolioViewer extends AbstractViewPanel 
{
    private Registry reg;
    private IMANSession session;
    private IMANViewerPanel viewerPanel;
    private IMANComponentDataset dataset;
    private boolean licensed;
    private boolean panelInitialized = false;

    private PublishingPortfolioPanel portfolioPanel;
    
    public PublishingPortfolioViewer(IMANViewerPanel app)
    {
        super(app);
        viewerPanel = app;
        reg = Registry.getRegistry(this);
        session = (IMANSession) app.getApplication().getSession();
        licensed = true;

        this.setLayout(new BorderLayout());
    }

    public void setComponent(Object component)
    {
        if (!licensed)
            return;

        dataset = (IMANComponentDataset) component;

        if (reg == null && dataset != null)
            reg = dataset.getSession().getRegistry();

        // Unlike the page viewer, this does not catch exceptions from building the panel; they
        // reach the caller.
        initializePanel();

        // A null dataset still creates the operation, which then does nothing.
        DisplayportfolioPanelOperation op = new DisplayportfolioPanelOperation(dataset);
        if (session.isOperationThread(Thread.currentThread()))
            op.executeOperation();
        else
            session.queueOperation(op);
    }

    /**
     * Requires a prior setComponent call, since portfolioPanel is only created there.
     */
    public void checkForSave(Object obj)
    {
        portfolioPanel.checkToSavePortfolio();        
    }

    public boolean isDetachableByReparent()
    {
        return false;
    }

    private void initializePanel()
    {
        if (panelInitialized)
            return;

        // The flag is set before construction, so a constructor that throws is not retried on
        // later calls.
        panelInitialized = true;

        portfolioPanel = new PublishingPortfolioPanel(viewerPanel);
    }

    private class DisplayportfolioPanelOperation extends AbstractAIFOperation 
    {
        private IMANComponentDataset datasetComp;

        public DisplayportfolioPanelOperation(IMANComponentDataset datasetComp)
        {
            this.datasetComp = datasetComp;
        }

        public void executeOperation()
        {
            if (datasetComp != null)
            {
                datasetComp.getSession().setStatus(reg.getString("downloadingViewData"));
                getViewer().setLoadingDisplay();

                portfolioPanel.setPortfolioDataset(datasetComp);

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Clears any earlier content before adding, so the centre holds a single
                        // child.
                        if (getComponentCount() > 0)
                            removeAll();

                        PublishingPortfolioViewer.this.add(BorderLayout.CENTER, portfolioPanel);
                    }
                });

                // The status reset and setViewPanel run on the operation thread right after the
                // swap is queued.
                datasetComp.getSession().setStatus(null);
                getViewer().setViewPanel(PublishingPortfolioViewer.this);
            }
        }
    }

}
