package com.velnerix.publish.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.common.AbstractDetachableViewerPanel;
import com.velnerix.publish.common.ComponentDisplayWindow;
import com.velnerix.publish.common.InterfaceHideableDetachedWindowManager;

import javax.swing.SwingUtilities;

/**
 * This operation will detach a view from the technical interface.
 */
public class DetachViewerOperation
	extends AbstractAIFOperation
{

	private AbstractDetachableViewerPanel parentPanel;
    InterfaceHideableDetachedWindowManager manager;
    private IMANSession session;
	

    /**
     * Constructs a DetachViewerOperation. 
     *
     * @param a_parentPanel The panel that is viewing the publishing component.
     * @param manager The manager that is managing all the detached windows
     */
	public DetachViewerOperation( AbstractDetachableViewerPanel a_parentPanel, InterfaceHideableDetachedWindowManager manager)
	{
		this.parentPanel = a_parentPanel;
        this.manager = manager;
        // The panel must be non-null at construction, because its session is read here.
        session = parentPanel.getSession();
	}


	/**
	 * Implements this operation's function: detaching the viewer panel.
	 */
	public void executeOperation()
		throws Exception
	{
		if (parentPanel == null)
		{
			return;
		}
		
		IMANComponent originalComponent = parentPanel.getViewedComponent();

		AbstractDetachableViewerPanel detachedViewer = parentPanel.createDetachClone();			
			
		String windowNameSuffix = null;
		// The window name suffix is the viewed component's object_type, or "Generic" when nothing
		// is viewed. For example, a type of "Dataset" gives "Dataset.DetachViewer".
		if (originalComponent == null)
		{
			windowNameSuffix = "Generic";
		}
		else
		{
			windowNameSuffix = originalComponent.getStringProperty("object_type");
		}
		
		windowNameSuffix = windowNameSuffix + ".DetachViewer";

		
		// The fourth argument tells the window whether a manager exists. The manager is told of
		// the window before its contents are set.
		ComponentDisplayWindow win =
			new ComponentDisplayWindow(session, originalComponent, windowNameSuffix, manager != null, false);
        if (manager != null) {
            manager.hideableDetachedWindowCreated(win);
        }
		win.setContents(detachedViewer.getDetachedWindowTitle(), detachedViewer);
		
		// The window is run as a Runnable on the Swing event thread, after this method returns.
		SwingUtilities.invokeLater(win);			
	}
}
