package com.velnerix.publish.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;

import javax.swing.JPanel;

/**
 * A viewer panel (a panel that displays items for viewing) may be detachable.
 * This abstract class, which such panels extend, requires detached panels
 * to provide the session, the viewed component and a clone of themselves.
 */
public abstract class AbstractDetachableViewerPanel
extends JPanel
implements InterfaceSignalOnClose {

	/**
	 * Title for the detached window: the viewed component's string form, or the registry text
	 * "detachedPanelNoComponent.TITLE" when nothing is viewed. getViewedComponent is called twice,
	 * so it should return the same value both times.
	 */
	public String getDetachedWindowTitle() {
		if (getViewedComponent() == null)
			return Registry.getRegistry(this).getString(
					"detachedPanelNoComponent.TITLE");		
		return getViewedComponent().toString();
	}
	
	
	/**
	 * Deriving classes should override this to return clones of themselves
	 */
	public abstract AbstractDetachableViewerPanel createDetachClone();

	
	/**
	 * Returns the session the panel works in
	 */
	public abstract IMANSession getSession();


	/**
	 * Returns the component being viewed, or null if there is none
	 */
	public abstract IMANComponent getViewedComponent();

}
