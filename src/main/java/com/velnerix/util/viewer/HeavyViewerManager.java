package com.velnerix.util.viewer;

import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * The HeavyViewerManager switches popups between heavyweight and
 * lightweight depending on whether any viewers are visible.  We enforce
 * this by manipulating the lightweight popup settings globally in the
 * JPopupMenu, Tooltip and JMenu classes
 *
 */

public class HeavyViewerManager
{

// need to keep track of the number of visible viewers so we can
// control use of heavyweight components
private static int visibleViewerCount = 0;

/**
 * Delta is added under the class lock. A positive delta that brings the count to 1 makes popups
 * heavyweight, and any call that leaves it at 0 makes them lightweight again.
 */
public static synchronized void adjustCount(final Component c, final int delta)
{
    visibleViewerCount += delta;
    final int count = visibleViewerCount;

	if (Debug.isOn("JTViewer,TwoDViewer"))
		Debug.println("HeavyViewerManager: "+
							 "There are now "+visibleViewerCount+
							 " visible viewers");

    // Popup settings touch Swing state, so the switch is queued on the event dispatch thread. The
    // run checks the count as it was set just above, taken under the class lock.
    SwingUtilities.invokeLater(new Runnable()
	{
	public void run()
		{

 			// the first visible viewer was just added
			if (delta>0 && count == 1) {
				adjustPopupWeight(c, false);
			}

			// set light weight popups back to true there are no more
			// visible viewers in the app
			else if (count == 0) {
				adjustPopupWeight(c, true);
 			}
		}
	});
}

// "recursively" set the lightweight popup setting on all menus
private static void adjustMenus(Container c, int level, boolean lightWeight)
{

	Component menus[] = (c instanceof JMenu ?
						 ((JMenu)c).getMenuComponents() :
						 c.getComponents());
	for (int i=0; i<menus.length; i++) {

		// Non-menu containers deepen the level by one per step.
		int newLevel = level+1;

		// menus restart the level count
		if (menus[i] instanceof JMenu) {
			((JMenu)menus[i]).getPopupMenu().
				setLightWeightPopupEnabled(lightWeight);
			// Each JMenu restarts the depth at 0, so chains of submenus are always followed. Other
			// containers stop descending once the level reaches 4.
			newLevel = 0;
		}

		// descend into containers while below the depth limit
		if (menus[i] instanceof Container && level<4)
			adjustMenus((Container)menus[i], newLevel, lightWeight);
	}
}

// whether to use lightWeight popups or not
public static void adjustPopupWeight(Component c, boolean lightWeight)
{

	if (Debug.isOn("JTViewer,TwoDViewer"))
		Debug.println("HeavyViewerManager: "+
							 "making all popups "+
							 (lightWeight?"light":"heavy"));

	// apply the lightweight setting globally
	JPopupMenu.setDefaultLightWeightPopupEnabled(lightWeight);
    ToolTipManager.sharedInstance().
		setLightWeightPopupEnabled(lightWeight);

    // get a handle on the rootPane of the main window
    Component rootPane = c;
    // This walks up to the enclosing JRootPane. If c is in none, only the global defaults above
    // change.
    while (rootPane != null && !(rootPane instanceof JRootPane))
        rootPane = rootPane.getParent();

    if (rootPane != null)
		adjustMenus((JRootPane)rootPane, 0, lightWeight);
}
}
