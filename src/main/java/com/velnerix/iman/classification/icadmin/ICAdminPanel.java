/*
 * Hosts the admin application's tabbed pane. initialize stores the context and places a
 * G4MTabbedPane for four view ids in the center. addNotify later reports the parent's size to that
 * context. For this to work, initialize must run before the panel is added to a container.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MApplicationPanel;
import com.velnerix.iman.classification.common.G4MTabbedPane;
import com.velnerix.util.MessageBox;

public class ICAdminPanel extends G4MApplicationPanel {

	private G4MTabbedPane m_tabbedPane;
	
	public ICAdminPanel(AbstractG4MApplication app)
	{
		super(app);
		System.out.println("ICAdminPanel().");
	}
	
	public void initialize(AbstractG4MContext context) 
	{
		try
		{
		    System.out.println("ICAdminPanel.initialise() ...");
	        m_context = context;
	        // View ids handed to G4MTabbedPane; their order is the order passed to it.
	        String viewIds[] = { "class", "unct", "stxt", "gcs"};
	        m_tabbedPane = new G4MTabbedPane(m_context, "icaTabbedPane", viewIds);
	        add("Center", m_tabbedPane);
	        System.out.println("ICAdminPanel.initialise() done");
		}
		catch (Exception e)
		{
			// A failure is printed and posted, and the panel is left without a tabbed pane.
			System.out.println("ICAdminPanel() "+e);
			MessageBox.post("Exception", "" + e, "ICAdminPanel()", MessageBox.ERROR);
		}        
	}
	/**
	 * Runs once the panel has a parent, so getParent() is non-null here. It relies on m_context
	 * already having been set by initialize.
	 */
	public void addNotify()
	{
		super.addNotify();
		m_context.fireInitSizeEvent(getParent().getWidth(), getParent().getHeight());
	}
}
