package com.velnerix.publish.operations;

import com.velnerix.aif.AIFApplicationCloseEvent;
import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.common.ComponentDisplayWindow;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Operation that queues the work of firing up the viewing of a IMANComponent
 * into the event queue, so that we get out of the middle of an operation and
 * let the main interface repaint itself.
 */
public class LaunchIMANViewerOperation extends AbstractAIFOperation
{
	IMANSession session;
	AbstractIMANApplication application;
	IMANComponent[] componentsToView;
	String[] uidsOfComponentsToView;
	String context;
	boolean displayHideButton;
	boolean useModal;

	/**
	 * Constructor
	 */
	public LaunchIMANViewerOperation(AbstractIMANApplication 	appToParentFrameFrom,
							   		 IMANSession 				session,
							   		 String[] 					uidsOfComponentsToView,
							   		 String 					context,
							   		 Boolean 					useModal)
	{
		application = appToParentFrameFrom;
		this.session = session;
		this.uidsOfComponentsToView = uidsOfComponentsToView;
		this.context = context;
		this.useModal = useModal.booleanValue();
		displayHideButton = false;
	}

	/**
	 * Constructor
	 */
	public LaunchIMANViewerOperation(AbstractIMANApplication 	appToParentFrameFrom,
									 IMANSession 				session,
									 IMANComponent 				componentToView,
									 String 					context,
									 Boolean 					useModal)
	{
		application = appToParentFrameFrom;
		this.session = session;
		this.componentsToView = new IMANComponent[] {componentToView};
		this.context = context;
		this.useModal = useModal.booleanValue();
		displayHideButton = false;
	}

	/**
	 * Constructor
	 */
	public LaunchIMANViewerOperation(AbstractIMANApplication 	appToParentFrameFrom,
									 IMANSession 				session,
									 IMANComponent[] 			componentsToView,
									 String 					context,
									 Boolean 					useModal)
	{
		application = appToParentFrameFrom;
		this.session = session;
		this.componentsToView = componentsToView;
		this.context = context;
		this.useModal = useModal.booleanValue();
		displayHideButton = false;
	}

	/**
	 * Launch IMAN Viewer to show the component's content
	 */
	public void executeOperation() throws Exception
	{
		// Check if UID list supplied. If so, convert each UID to an actual IMAN Component object.
		if ( uidsOfComponentsToView!=null && uidsOfComponentsToView.length>0 )
		{
			// A non-empty UID list takes precedence: it replaces any components given, resolving
			// each UID through the session in the same order.
			componentsToView = new IMANComponent[uidsOfComponentsToView.length];

			for ( int i=0 ; i<uidsOfComponentsToView.length ; i++ )
			{
				componentsToView[i] = (IMANComponent)session.stringToComponent( uidsOfComponentsToView[i] );
			}
		}
		// Nothing to show when neither UIDs nor components were supplied.
		if (componentsToView == null || componentsToView.length == 0)
		{
			return;
		}

		//Create the dialog that will house the viewer
		ComponentDisplayWindow dialog = new ComponentDisplayWindow(session, componentsToView[0], context, displayHideButton, useModal);

		//Build out a vector of the components that are left (if any)
		Vector remainder = new Vector();
		// Starts at 1 because element 0 is shown in the dialog built above; the rest are handed to
		// the runner to chain.
		for (int ii=1;ii<componentsToView.length;ii++)
		{
			remainder.add(componentsToView[ii]);
		}

		//Invoke the wrapper that handles external modality and displaying of component
		SwingUtilities.invokeLater(new LaunchRunner(new IMANViewerPanel(application), dialog, componentsToView[0], remainder));
	}

	/*
	 * Makes the IMANViewer component a canvas component for a dialog
	 */
	class LaunchRunner implements Runnable, AIFApplicationCloseListener
	{
		IMANViewerPanel panel;
		ComponentDisplayWindow dialog;
		IMANComponent componentToView;
		Vector remainingComponents;
		boolean abort = false;

		public LaunchRunner(IMANViewerPanel panel, ComponentDisplayWindow dialog, IMANComponent componentToView, Vector remainingComponents)
		{
			// Registered so that closing the application sets abort; run removes it again once it
			// has queued any follow-on.
			session.getCurrentDestkop().addCloseListener(this);
			this.panel = panel;
			this.dialog = dialog;
			this.componentToView = componentToView;
			this.remainingComponents = remainingComponents;
		}

		public void run()
		{
			dialog.setContents(componentToView.toString(), panel);
			// Setting the viewer component is posted to the event queue and then queued as a
			// session operation, so the dialog comes up first and the load runs later. The abort
			// flag is read only when that operation executes.
			SwingUtilities.invokeLater(new Runnable()
								       {
							       			public void run()
							       			{
							       				session.queueOperation(new AbstractAIFOperation()
							       										{ public void executeOperation() {if (!abort) panel.setComponent(componentToView);} });
							       			}
								       });
			dialog.run();

			//Put up the rest of the elements if there are any
			if (remainingComponents!= null && remainingComponents.size() > 0)
			{
				IMANComponent[] remainingComponentsArray = new IMANComponent[remainingComponents.size()];
				remainingComponents.toArray(remainingComponentsArray);
				// Follow-on launches are always modal, whatever the original flag was. Each one
				// shows its own first component and chains the rest the same way.
				LaunchIMANViewerOperation launchOperation = new LaunchIMANViewerOperation(application, session, remainingComponentsArray, context, new Boolean(true));
				// Once the application has closed, the remaining components are not shown.
				if (!abort) session.queueOperation(launchOperation);
			}
			session.getCurrentDestkop().removeCloseListener(this);
		}

		//Stop showing further components once the application has been closed
		public void applicationClosed(AIFApplicationCloseEvent acevt)
		{
			// Only sets a flag; the deferred setComponent and the queuing of the remainder both
			// check it.
			abort = true;
		}
	}
}
