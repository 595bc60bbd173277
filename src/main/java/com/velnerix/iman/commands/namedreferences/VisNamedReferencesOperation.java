package com.velnerix.iman.commands.namedreferences;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.pse.operations.OpenSessionOperation;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Shows a file and a dataset in the navigator viewer from two worker threads, which take turns
 * through one lock.
 */
public class VisNamedReferencesOperation extends AbstractAIFOperation 
{
	private AbstractAIFUIApplication application = null;
	private IMANComponentImanFile file;
	private IMANComponentDataset dataset;
	/**
	 * Static, so every instance and both worker threads of every instance share this one lock.
	 */
	private static OpenSessionOperation.LoadSessionLock readyLock = null;

	public VisNamedReferencesOperation(AbstractAIFUIApplication app,
									   IMANComponentDataset ds,
									   IMANComponentImanFile ntf)
	{
		application = app;
		dataset = ds;
		file = ntf;

		// Setup a lock to execute things in a proper order.
		// The lock will only execute one thread at 
		// a time. Threads look for the lock and wait to
		// acquire it. When it is released a thread can
		// continue.
		// This is so you can control the order in which the
		// operations are performed. For example
		// making one setSomething command execute before another.
		// The two methods acquire lock; release lock
		// are found in the OpenSessionOperation.LoadSessionLock
		// class.
		if(readyLock == null)
			readyLock = new OpenSessionOperation.LoadSessionLock();
	}

	public void executeOperation()
		throws Exception
	{
		ExplorerApplicationPanel explorPanel = (ExplorerApplicationPanel)application.getApplicationPanel();
		Tab ourTab = explorPanel.getTabPane().getCurrentSelectedTab();

		// Lets get the correct panel to work with
		// because there may be multiple tabs
		final NavigatorPanel ourPanel = (NavigatorPanel)iTabbedPane.getTabComponent(ourTab);

		// Bring the viewer to the front.

		JTabbedPane tabPane = ourPanel.getTabbedPane();
		// The viewer tab is selected first so that both threads write into the visible viewer.
		tabPane.setSelectedIndex(tabPane.indexOfComponent(ourPanel.getViewerPanel()));

		// This is to get familiar with the operations and locking scheme.
		// This is a pretty dumb view operation but it should illustrate
		// how to do things and you can fill in some real step logic.
		
		// We will pretend we want to view the file in thread one.
		// We will pretend we want to view the dataset in thread two.
		// We will wait 2 seconds in thread two so you can see how the waiting thread
		// happens all sequential like.

		final IMANComponentImanFile ourFile = file;

		Thread t = new Thread()
		{
			public void run()
			{
				// Both threads start together. Whichever takes the lock first runs its step while
				// the other waits here.
				readyLock.acquire();

				try
				{
					// A failure is printed and caught so that the release below still runs.
					// Otherwise the other thread would wait forever.
					ourPanel.getViewerPanel().setComponent(ourFile.getFile(null));
				}
				catch(Exception e) 
				{
					e.printStackTrace();
				}

				// The release is posted to the event thread, so the waiting thread continues only
				// after UI events already queued have run.
				SwingUtilities.invokeLater( new Runnable() {
					public void run()
					{
						readyLock.release();
					}});
			}
		};
		t.start();

		final IMANComponentDataset ourDS = dataset;

		t = new Thread()
		{
			public void run()
			{
				readyLock.acquire();

				try
				{
					// 2000 ms is 2 seconds, spent holding the lock, so the other thread is held up
					// for at least that long.
					sleep(2000);
					ourPanel.getViewerPanel().setDummyDisplayedComponent(ourDS);
				}
				catch(Exception e) 
				{
					e.printStackTrace();
				}

				SwingUtilities.invokeLater( new Runnable() {
					public void run()
					{
						readyLock.release();
					}});
			}
		};
		t.start();
	}

}
