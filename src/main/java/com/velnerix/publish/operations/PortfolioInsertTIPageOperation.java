/*
 * Wraps one page insertion as an operation: the constructor stores the portfolio panel and the
 * dataset, and running it hands that dataset to the panel's insertTIPage, passing any
 * IMANException on to the caller.
 */
package com.velnerix.publish.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.publish.PublishingPortfolioPanel;

/**
 * This operation inserts the given TI dataset as a page into the portfolio.
 */
 
public class PortfolioInsertTIPageOperation extends AbstractAIFOperation
{
    private PublishingPortfolioPanel panel;
    private IMANComponentDataset      dataset;

    public PortfolioInsertTIPageOperation(PublishingPortfolioPanel panel, IMANComponentDataset dataset)
    {
        this.panel = panel;
        this.dataset = dataset;
    }

    public void executeOperation() throws IMANException
    {
        panel.insertTIPage(dataset);         
    }
}
