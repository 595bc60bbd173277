/*
 * A tabbed pane with one tab per given key, where each tab holds the sub panel that a
 * DataPanelManager creates for that key. The manager listens for tab changes and handles
 * activation, while this pane only records which sub panel is active.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataPanel extends JTabbedPane implements ChangeListener
{

	private String[] dataPanelKeys;
	private AbstractDataPanelSubPanel activePanel;
	private AbstractIMANApplication theApp;
	private DataPanelManager dataPanelManager;


	public DataPanel(AbstractIMANApplication app, String[] panelKeys)
	{
		
		// The keys are copied, so later changes to the caller's array do not change the tabs.
		int size = panelKeys.length;
		dataPanelKeys = new String[size]; 
		for( int i = 0; i<panelKeys.length; i++)
			dataPanelKeys[i] = panelKeys[i];
		

		theApp = app;
		dataPanelManager = new DataPanelManager(app, panelKeys, this);
		initialize();
	}

	private void initialize()
	{
		
		for(int i=0; i<dataPanelKeys.length; i++)
		{
			AbstractDataPanelSubPanel panel = dataPanelManager.getDataPanel(dataPanelKeys[i]);
			addTab(dataPanelKeys[i], panel);
		}
			
		// The first key's panel is made active here, so an empty key array fails with an index
		// error. The manager is added as a listener only after this, so this first selection does
		// not call it back.
		dataPanelManager.getPanelAndSetActive(dataPanelKeys[0]);
		addChangeListener(dataPanelManager);
	}

	public void setActive()
	{
		dataPanelManager.setAllPanelActive();
	}

	public void setInActive()
	{
		dataPanelManager.setAllPanelInActive();
	}

	public void updateView(InterfaceAIFComponent comp)
	{
	}

	public AbstractDataPanelSubPanel getActiveDataSubPanel()
	{
		return activePanel;

	}

	public void stateChanged(ChangeEvent e)
	{

	}

	public DataPanelManager getPanelManager()
	{
		return dataPanelManager;
	}

	/**
	 * The field is set before the tab is selected. When the selection change reaches the manager,
	 * it sees that this panel is already active and returns at once.
	 */
	public void setActivePanel(AbstractDataPanelSubPanel newActivePanel)
	{
		activePanel = newActivePanel;
		setSelectedComponent(activePanel);
	}
	
	
}
