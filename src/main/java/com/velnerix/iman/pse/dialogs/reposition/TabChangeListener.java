package com.velnerix.iman.pse.dialogs.reposition;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Remembers the tab shown before each change. The previous argument must be the tab selected at
 * construction.
 */
class TabChangeListener implements ChangeListener
{
    TabPanel previous;
    JTabbedPane tabbedPane;
    
    TabChangeListener(JTabbedPane tabbedPane, TabPanel previous)
    {
	this.tabbedPane = tabbedPane;
	this.previous = previous;
    }
    
    /**
     * Method called when tab state changes.  
     *
     * This is simply used to call the TabPanel.leaving() method,
     * and the TabPanel.entering() method.
     */
    
    public void stateChanged(ChangeEvent evt)
    {
	// Every exception is swallowed, including a failed cast. If leaving throws, the new tab is
	// neither recorded nor entered.
	try
       {
	   previous.leaving();
	   previous = (TabPanel)tabbedPane.getSelectedComponent();
	   previous.entering();
	}
	catch (Exception e)
	{
	}
    }
    
    
    /**
     * Method called when the dialog is closed.  
     *
     * This calls TabPanel.leaving() on the current TabPanel and
     * TabPanel.closeSignaled() on all TabPanels, in case there is
     * cleanup to be done.
     */
    
    void closeSignaled()
    {
	// The current tab leaves before every tab is told the dialog is closing.
	if (previous != null)
	    previous.leaving();
	
	try
       {
	   int nt = tabbedPane.getTabCount();
	   for (int i=0; i<nt; i++)
	  {
	      ((TabPanel)tabbedPane.getComponentAt(i)).closeSignaled();
	  }
	}
	catch (Exception e) 
       {
	}
    }
    
    /**
     * This simply calls the TabPanel.update() method on all
     * TabPanels, allowing each panel to do whatever updating
     * it needs to do.
     */
    
    void update()
    {
	// Every tab must be a TabPanel. The cast here is unguarded, so a failure propagates.
	int nt = tabbedPane.getTabCount();
	for (int i=0; i<nt; i++)
	   ((TabPanel)tabbedPane.getComponentAt(i)).update();
    }
    
    
    /**
     * This simply calls the TabPanel.initializeDialog() method on 
     * each of the TabPanels, then enters the current one.
     */
    
    void initializeDialog() 
    {
	int nt = tabbedPane.getTabCount();
	for (int i=0; i<nt; i++)
	   ((TabPanel)tabbedPane.getComponentAt(i)).
               initializeDialog();	    

	if (previous != null)
	    previous.entering();
    }
}
