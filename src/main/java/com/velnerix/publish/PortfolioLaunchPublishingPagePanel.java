/*
 * Page panel opened from a portfolio, either as an embedded page backed by a state file or as a
 * page dataset. It picks the embedded or the standard menu bar. When editing ends, it decides
 * whether to prompt to save and how to report the finished edit back to the owning portfolio
 * panel.
 */
package com.velnerix.publish;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.commandmgt.VisPublishCommandManager;
import com.velnerix.publish.dialogs.PostLaunchedEmbeddedPageDialog;
import com.velnerix.publish.dialogs.SavePageChangesDialog;

public class PortfolioLaunchPublishingPagePanel extends PublishingPagePanel
{
    private String theStateFileName = null;
    private PublishingPortfolioPanel thePortfolioPanel = null;
    /**
     * Chooses PortfolioLaunchPagePanelMenuBar over PagePanelMenuBar in createMenuBarAndToolBar.
     */
    private boolean isPageEmbedded;

    public PortfolioLaunchPublishingPagePanel(IMANSession session, PublishingPortfolioPanel portfolioPanel,
            boolean isPageEmbedded)
    {
        super(session);
        thePortfolioPanel = portfolioPanel;
        this.isPageEmbedded = isPageEmbedded;
    }

    public void createMenuBarAndToolBar(VisPublishCommandManager manager)
    {
        if (this.isPageEmbedded)
        {
            menuBar = new PortfolioLaunchPagePanelMenuBar(manager, this);
        }
        else
        {
            menuBar = new PagePanelMenuBar(manager, this);
        }
        menuBar.createMenuBar();
        toolBar = new PagePanelToolBarPanel(commandManager);
    }

    /**
     * If the page was modified and has a dataset, this asks to save and then reports the page by
     * its object string. If it was modified with no dataset and the portfolio was deleted, it
     * reports the state file, when one is set, with false. Otherwise it offers the
     * post-embedded-page dialog, and this method reports nothing further. If the page was not
     * modified, the state file name takes precedence over the dataset.
     */
    public void checkToSavePage()
    {
        IMANComponentDataset page = getPageDataset();
        boolean modified = pageModified();

        if (modified)
        {
            if (page != null)
            {
                SavePageChangesDialog savePageDialog = new SavePageChangesDialog(page, this);
                savePageDialog.run();
                thePortfolioPanel.pageEditComplete(page.getObjectString(), this);
            }
            else if (thePortfolioPanel.getPortfolioDeleted() == true)
            {
                if (theStateFileName != null)
                {
                    thePortfolioPanel.embeddedPageEditComplete(theStateFileName, false, this);
                }
            }
            else
            {
                PostLaunchedEmbeddedPageDialog saveAnEmbeddedPage = new PostLaunchedEmbeddedPageDialog(this);
                saveAnEmbeddedPage.run();
            }
        }
        else
        {
            if (theStateFileName != null)
            {
                thePortfolioPanel.embeddedPageEditComplete(theStateFileName, false, this);
            }
            else if (page != null)
            {
                thePortfolioPanel.pageEditComplete(page.getObjectString(), this);
            }
        }
    }

    public PublishingPortfolioPanel getPortfolioPanel()
    {
        return thePortfolioPanel;
    }

    /**
     * The name is stored before setPageDataset is called with a null dataset, so checkToSavePage
     * later reports this name to the portfolio panel.
     */
    public void setStateFileName(String theStateFileName)
    {
        this.theStateFileName = theStateFileName;
        this.setPageDataset(null, this.theStateFileName);
    }

    public String getStateFileName()
    {
        return this.theStateFileName;
    }

}
