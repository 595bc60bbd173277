/*
 * Saves the portfolio shown in the viewer. executeOperation does nothing unless the panel has a
 * portfolio dataset. Otherwise it sets a status message, copies the viewer state into the dataset,
 * saves the portfolio, shows any failure in a message box and resets the status. Property events
 * it receives are forwarded to its own listeners, and a stop event sets the inherited abort flag.
 */
package com.velnerix.publish.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This operation syncs the contents of the portfolio viewer to the portfolio
 * dataset and saves the portfolio.
 */
 
public class SavePortfolioOperation extends AbstractAIFOperation implements PropertyChangeListener
{
    protected IMANSession              session;
    protected PublishingPortfolioPanel panel;
    private PropertyChangeSupport      propertySupport;
    /**
     * Starts true and is only read by getSuccessFlag in this class.
     */
    private boolean                    successFlag = true;
    private Registry                   reg;

    public SavePortfolioOperation(PublishingPortfolioPanel panel)
    {
        this.panel = panel;
        this.session    = panel.getSession();
      	this.reg = Registry.getRegistry(this);
   		propertySupport = new PropertyChangeSupport(this);
    }

    public boolean getSuccessFlag()
    {
        return successFlag;
    }

    /**
     * Every event is re-fired to this operation's listeners; only the stop event also sets
     * abortRequested.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("iMAN Stop Operation"))
            abortRequested = true;
        propertySupport.firePropertyChange(evt);
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
        propertySupport.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
        propertySupport.removePropertyChangeListener(pcl);
    }

    public void executeOperation() throws java.lang.Exception
    {
        IMANComponentDataset portfolioDataset = panel.getPortfolioDataset();

        if(portfolioDataset != null)
        {
            session.setStatus(reg.getString("savingPortfolioFile"));
            try
            {
                // The viewer is synced first so that the save writes what the viewer currently
                // shows; if the sync throws, the save is skipped.
                panel.syncViewerToDataset();
                panel.savePortfolio(null);
            }
            catch(Exception _e)
            {
                MessageBox.post(_e);
            }
            // Runs whether or not the save failed, but only when a portfolio dataset exists.
            session.setReadyStatus();
        }

    }
}
