/*
 * Builds the monitor's main view: a tabbed pane holding two queue panels and three report panels,
 * each given its tab index as its type. Each ReportPanel turns that index into its report kind by
 * subtracting 2, so the constants below and the addTab order must stay in step. A change listener
 * keeps the application header's secondary label matched to the selected tab by looking up
 * title[index] in the registry. Once all tabs are built, the desktop is set idle.
 */
package com.velnerix.iman.subscriptionmonitor;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the main view for the IMAN Subscription Monitor application.
 */
public class SubscriptionMonitorApplicationPanel extends JPanel
{
	SubscriptionMonitorApplication application;
	Registry r;
		
	JTabbedPane tabbedPane = null;

	// main tabs
	EventActionQueuePanel eventQueuePanel = null;
	EventActionQueuePanel actionQueuePanel = null;
	ReportPanel subscriptionReportPanel = null;
	ReportPanel eventReportPanel = null;
	ReportPanel actionReportPanel = null;

	/**
	 * Registry keys for the header label, indexed by tab position, so their order must match the
	 * addTab calls below.
	 */
	String[] title =
	{
		"eventQueue","actionQueue","subscriptionReport","eventReport","actionReport"
	};  

	// tab indices, also passed to the panels as their type
	public static final int EVENTQUEUE = 0;
	public static final int ACTIONQUEUE = 1;
	public static final int SUBSCRIPTIONREPORT = 2;
	public static final int EVENTREPORT = 3;
	public static final int ACTIONREPORT = 4;

	/**
	 * Creates a new instance of SubscriptionMonitorApplicationPanel.
	 */
	public SubscriptionMonitorApplicationPanel(final AbstractAIFUIApplication app) throws Exception
	{
		super(new BorderLayout());
		
		application = (SubscriptionMonitorApplication)app;
		r = Registry.getRegistry(this);
		
		tabbedPane = new JTabbedPane();
		eventQueuePanel = new EventActionQueuePanel(app,EVENTQUEUE);
		actionQueuePanel = new EventActionQueuePanel(app,ACTIONQUEUE);
		subscriptionReportPanel = new ReportPanel(app,SUBSCRIPTIONREPORT);
		eventReportPanel = new ReportPanel(app,EVENTREPORT);
		actionReportPanel = new ReportPanel(app,ACTIONREPORT);
		
		tabbedPane.addTab(r.getString("eventQueue"), r.getImageIcon("eventQueue.ICON"), 
					eventQueuePanel,r.getString("eventQueue.TIP"));
		tabbedPane.addTab(r.getString("actionQueue"), r.getImageIcon("actionQueue.ICON"),
					actionQueuePanel,r.getString("actionQueue.TIP"));
		tabbedPane.addTab(r.getString("subscriptionReport"), r.getImageIcon("subscriptionReport.ICON"), 
					subscriptionReportPanel,r.getString("subscriptionReport.TIP"));
		tabbedPane.addTab(r.getString("eventReport"), r.getImageIcon("eventReport.ICON"),
					eventReportPanel,r.getString("eventReport.TIP"));
		tabbedPane.addTab(r.getString("actionReport"), r.getImageIcon("actionReport.ICON"), 
					actionReportPanel,r.getString("actionReport.TIP"));
		
		// The selected index is used directly into title, so every tab needs a matching entry
		// there.
		tabbedPane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(final ChangeEvent event)
			{
				// index of the selected tab
				int index = ((JTabbedPane)event.getSource()).getSelectedIndex();
				application.getApplicationHeader().setSecondaryLabel(r.getString(title[index]));
			}
		});
		
		tabbedPane.setSelectedIndex(0);
		add(BorderLayout.CENTER, tabbedPane);
	 
		// Called last, after all five panels have been constructed.
		application.getDesktop().setIdle(null);
	}
}
