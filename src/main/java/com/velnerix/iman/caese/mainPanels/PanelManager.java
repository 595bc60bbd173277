/*
 * Owns the three main holder panels and the tab pane that shows them, creating each panel on first
 * request by its title. Tab changes reach stateChanged, which, like both setActive overloads,
 * deactivates the previous panel, activates the new one and records it on the tab holder.
 */
package com.velnerix.iman.caese.mainPanels;

import com.velnerix.iman.common.AbstractIMANApplication;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelManager implements InterfacePanelsManager,ChangeListener
{

	private AbstractHolderPanel modelPanel;
	private AbstractHolderPanel productPanel;
	private AbstractHolderPanel analysisPanel;
	private AbstractIMANApplication theApp;
	private AllTabHolder allTabHolder;

	public PanelManager(AbstractIMANApplication app)
	{
		theApp = app;
		// The tab holder is built with this manager and then reports its selection changes back to
		// stateChanged.
		allTabHolder = new AllTabHolder(this);
		allTabHolder.addChangeListener(this);
	}

	/**
	 * The titles "Model", "Product" and "Analysis" each map to one panel that is built on the
	 * first call and reused afterwards. Any other title yields null.
	 */
	public AbstractHolderPanel getHolderPanel(String sPanelTitle)
	{
		if (sPanelTitle.equals("Model"))
		{
			if (modelPanel == null)
			{
				modelPanel = new ModelPanel(sPanelTitle,theApp);
			}
			return modelPanel;
		}
		else if (sPanelTitle.equals("Product"))
		{
			if (productPanel == null)
			{
				productPanel = new ProductPanel(sPanelTitle,theApp);
			}
			return productPanel;
		}
		else if (sPanelTitle.equals("Analysis"))
		{
			if (analysisPanel == null)
			{
				analysisPanel = new AnalysisPanel(sPanelTitle,theApp);
			}
			return analysisPanel;
		}

		return null;
	}

	/**
	 * Selecting the panel that is already active does nothing. Otherwise the old panel, if any, is
	 * made inactive before the new one is activated.
	 */
	public void setActive(AbstractHolderPanel newActivePanel)
	{
		AbstractHolderPanel panelHolder = allTabHolder.getActivePanel();
		if (panelHolder != null && panelHolder.equals(newActivePanel))
		{
			return;
		}
		if (panelHolder != null)
		{
			panelHolder.setPanelInActive();
		}
		newActivePanel.setPanelActive();
		allTabHolder.setActivePanel(newActivePanel);
	}

	public void setActive(String sPanelTitle)
	{
		setActive(getHolderPanel(sPanelTitle));
	}

	public void stateChanged(ChangeEvent event)
	{
		AllTabHolder source = (AllTabHolder)event.getSource();
		AbstractHolderPanel newPanelHolder = (AbstractHolderPanel)source.getSelectedComponent();
		setActive(newPanelHolder);
	}

	public JTabbedPane getTabbedPane()
	{
		return allTabHolder;
	}

	public AbstractHolderPanel getActivePanel()
	{
		return allTabHolder.getActivePanel();
	}

	/**
	 * Only the model panel is closed, after it is made active. Its close result is returned, or
	 * true when it was never created.
	 */
	public boolean closeAllPanels()
	{
		if (modelPanel != null)
		{
			ModelPanel modelP = (ModelPanel)modelPanel;
			setActive(modelP);
			return modelP.close();
		}
		return true;
	}
}
