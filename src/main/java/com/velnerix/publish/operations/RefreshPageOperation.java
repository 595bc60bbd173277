package com.velnerix.publish.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.publish.PublishingPagePanel;

/**
 * This class refreshes the current page in the viewer pane.
 *
 */
public class RefreshPageOperation extends AbstractAIFOperation
{
    private PublishingPagePanel pagePanel;

    public RefreshPageOperation(PublishingPagePanel ppp)
    {
        pagePanel = ppp;
    }

    /**
     * Refreshes only the page the panel currently shows; any failure propagates to the caller.
     */
    public void executeOperation() throws Exception
    {
        pagePanel.refreshPage();
    }
}
