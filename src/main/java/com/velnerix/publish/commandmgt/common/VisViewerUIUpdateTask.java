package com.velnerix.publish.commandmgt.common;

import com.velnerix.publish.viscomponents.InterfaceFocusableVisViewer;
import com.velnerix.publish.viscomponents.InterfaceVisViewerFocusListener;
import com.velnerix.publish.viscomponents.VisFocusManager;
import com.velnerix.util.MessageBox;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Process-wide singleton that polls the focused viewer's command manager every 2000 ms and pushes
 * the refreshed command states to the UI. Only the manager of the focused viewer is updated.
 */
public class VisViewerUIUpdateTask implements InterfaceVisViewerFocusListener
{
	private static VisViewerUIUpdateTask singleton = new VisViewerUIUpdateTask();

	private boolean menuUpdateThreadRunning = false;
	private Vector  managers                = new Vector();
	private InterfaceVisViewerCommandManager activeManager;
	private Timer buttonUpdateTimer;
	private UIUpdateTimerTask timerTask;

	private Object syncObj = new Object();

	private VisViewerUIUpdateTask()
	{
		VisFocusManager.getInstance().addVisViewFocusListener( this );
	}

	public static VisViewerUIUpdateTask getInstance()
	{ return singleton; }

	public void registerManager( InterfaceVisViewerCommandManager mgr )
	{
		// Registering the same manager twice changes nothing.
		if ( !this.managers.contains( mgr ) )
		{
			this.managers.add( mgr );
			this.checkToInitializeTimer();
		}
	}

	public void unregisterManager( InterfaceVisViewerCommandManager mgr )
	{
		this.managers.remove( mgr );

		// The timer runs only while at least one manager is registered. Removing the last one also
		// clears the active manager.
		if ( this.managers.isEmpty() )
			this.killTimer();
	}

	public void goingToSetFocus( InterfaceFocusableVisViewer viewer )
	{
		// When the current viewer is no longer in focus or
		// there is no manager corresponding to the active viewer,
		// disable the updates

		InterfaceVisViewerCommandManager manager = this.getViewerManager( viewer );
		// Clearing the active manager before focus moves makes an update in progress stop at its
		// next check.
		if ( (this.activeManager != manager) )
			this.disableUpdates();
	}

	public void doneSettingFocus( InterfaceFocusableVisViewer viewer )
	{
		// Only use the focused manager if we're not reacting
		// to the active manager going out-of-focus ...

		InterfaceVisViewerCommandManager manager = this.getViewerManager( viewer );
		// A viewer with no registered manager leaves updates disabled, since the manager found is
		// null.
		if ( manager != this.activeManager )
			this.enableUpdates( manager );
	}

	private InterfaceVisViewerCommandManager getViewerManager( InterfaceFocusableVisViewer viewer )
	{
		// Find the command manager corresponding to the given viewer ...

		Vector clone = (Vector)this.managers.clone();
		for ( int i = 0; i < clone.size(); i++ )
		{
			InterfaceVisViewerCommandManager manager
				= (InterfaceVisViewerCommandManager)clone.elementAt( i );

			// Matches the viewer by identity, not by equals.
			if ( manager.getManagee().getViewer() == viewer )
				return manager;
		}

		return null;
	}

	private void updateMenus()
	{
		// This runs on the timer's own thread, so that thread is the one renamed.
		Thread.currentThread().setName( "TCVisUIUpdateTask" );

		try
		{
			// Pull the first values !

			UIUpdateRunnable uiUpdater = null;
			InterfaceVisViewerCommandManager manager = null;
			// The active manager is read once under the lock. Later checks compare against this
			// snapshot to detect a focus change.
			synchronized ( this.syncObj )
			{
				manager = this.activeManager;
			}
			if ( manager == null )
				return;

			// Determine the command manager who needs updating ...

			InterfaceVisViewerCommandManagee managee = manager.getManagee();
			if ( managee == null )
				return;

			// Only update the commands if the viewer is showing ...

			JPanel jPanel = VisFocusManager.getInstance().getContainingPanel( managee.getViewer() );
			// Skips this round of queries while the viewer's panel is off screen.
			if ( (jPanel == null) || !jPanel.isShowing() )
				return;

			// Get the available commands ...

			Vector cmdColl = manager.getVisCommands();
			if ( cmdColl == null )
				return;

			// Clone the collection (since we're not in the UI thread) and
			// update each command ...

			  cmdColl    = (Vector)cmdColl.clone();
			boolean ready = manager.isViewerReady();
			for ( int i = 0; i < cmdColl.size(); i++ )
			{
				VisCommandState state = (VisCommandState)cmdColl.elementAt(i);

				// Perform the remote operations here on the background thread ...

				if ( !ready )
				{ state.setEnabled( ready ); }
				else
				{
					// Each query runs under the lock, so a focus change cannot clear the active
					// manager during the call. Returning here drops the round without posting
					// anything to the UI.
					synchronized ( this.syncObj )
					{
						// If the active manager has changed ...
						// then stop the updates ...

						if ( this.activeManager != manager )
							return;

						// Otherwise, update the command state ...

						state.setEnabled( managee.isOperationEnabled( state.getCommandID() ) );
					}

					if ( state instanceof VisCommandToggleState )
					{
						VisCommandToggleState toggleState = (VisCommandToggleState)state;
						synchronized ( this.syncObj )
						{
							// If the active manager has changed ...
							// then stop the updates ...

							if ( this.activeManager != manager )
								return;

							// Otherwise, update the command's state ...

							toggleState.setSelected( managee.isOperationPressed( toggleState.getCommandID() ) );
						}
					}
				}
			}

			// Update the UI .. complete this step of the repetitive process ...

			uiUpdater = new UIUpdateRunnable( manager, cmdColl );
			// The states reach Swing components only through the event thread.
			SwingUtilities.invokeLater( uiUpdater );

			synchronized ( this.syncObj )
			{
				// If the active manager has changed ...
				// then stop the updates ...

				if ( this.activeManager != manager )
					return;

				// Otherwise, update the non-Vis operations ...

				managee.updateNonVisMenus();
			}
		} catch ( Exception ex )
		{
			// The failure is reported and the timer keeps running, so the next tick tries again.
			ex.printStackTrace();
			MessageBox.post( ex );
		}
	}

	private void disableUpdates()
	{
		// Disable the active manager ...

		synchronized ( this.syncObj )
		{ this.activeManager = null; }
	}

	private void enableUpdates( InterfaceVisViewerCommandManager mgr )
	{ synchronized ( this.syncObj )
		{ this.activeManager = mgr; } }

	private void checkToInitializeTimer()
	{
		if ( this.buttonUpdateTimer == null )
		{
			this.buttonUpdateTimer = new Timer();
			this.timerTask = new UIUpdateTimerTask();
			// The first run is immediate, then one every 2000 ms. A java.util.Timer runs its tasks
			// one after another on a single thread.
			this.buttonUpdateTimer.schedule( timerTask, 0, 2000 );
		}
	}

	private void killTimer()
	{
		if ( this.buttonUpdateTimer != null )
		{
			// A cancelled Timer cannot be rescheduled, so the next registration creates a new one.
			this.buttonUpdateTimer.cancel();
			this.buttonUpdateTimer = null;
			this.timerTask         = null;
		}

		this.disableUpdates();
	}

	private class UIUpdateTimerTask extends TimerTask
	{
		public void run()
		{
			// Perform the update operation on a background thread ...
			// Prevent overlapping threads !

			if ( menuUpdateThreadRunning )
				return;

			menuUpdateThreadRunning = true;
			updateMenus();
			menuUpdateThreadRunning = false;
		}
	}

	private class UIUpdateRunnable implements Runnable
	{
		private InterfaceVisViewerCommandManager manager;
		private VisCommandState[] states;

		public UIUpdateRunnable( InterfaceVisViewerCommandManager manager, Vector cmdColl )
		{
			this.manager = manager;
			// Copies the cloned vector into an array, so the Swing-side call gets a fixed
			// snapshot.
			this.states = new VisCommandState[cmdColl.size()];
			cmdColl.toArray( this.states );
		}

		public void run()
		{
			if ( this.states != null )
			{ this.manager.setVisCommands( this.states ); }
		}
	}
}
