/*
 * Shows one component as a clickable row with the component's name and icon. A click opens it: the
 * user's home folder and inbox go through the session's open command, run with executeModeless,
 * and any other component goes through the application's open method. After opening, the popup
 * passed to hideViewAllPopupMenu is closed if it is showing. postPopupMenu posts the component
 * popup menu for the row, and failures while opening are shown in a message box.
 */
package com.velnerix.iman.common.taskpane;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.SectionComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class TCSectionComponent extends SectionComponent {

	private InterfaceAIFComponent tcComponent = null;
	private ApplicationTaskPane appTaskPane = null;
	private Registry currentRegistry = null;
	private JPopupMenu viewAllPopupMenu;

	public TCSectionComponent(ApplicationTaskPane appTaskPane,
			InterfaceAIFComponent tcComponent) {
		// The row text is the component's display string, taken once at construction.
		super(tcComponent.toString(), null);
		this.tcComponent = tcComponent;
		this.appTaskPane = appTaskPane;

		this.setUnderLine(false);

		this.setActionCommand("openAction");

		currentRegistry = Registry
				.getRegistry("com.velnerix.iman.common.taskpane.taskpane");
		this.setIcon(getComponentIcon());

	}

	public void actionPerformed(ActionEvent actionEvent) {

		try {

			IMANSession session = (IMANSession) appTaskPane.getApplication().getSession();

			// Home folder and inbox are recognised by display string, not by identity.
			if (tcComponent.toString().equals(session.getUser().getHomeFolder().toString())
					|| tcComponent.toString().equals(session.getUser().getUserInBox().toString())) {
				session.getOpenCommand(
						new Object[] { session.getCurrentApplication().getDesktop(), tcComponent })
						.executeModeless();

			} else {
				appTaskPane.getApplication().open(tcComponent);
			}

			if (viewAllPopupMenu != null && viewAllPopupMenu.isVisible()) {
				viewAllPopupMenu.setVisible(false);
			}
		} catch (Exception exception) {
			MessageBox.post(exception);
		}

	}

	public ImageIcon getComponentIcon() {

		ImageIcon icon = null;

		// A folder whose display name is "Home" gets the registry's home icon; every other
		// component gets its type icon from IMANTypeRenderer.
		if (tcComponent instanceof IMANComponentFolder && tcComponent.toString().equals("Home")) {
			icon = currentRegistry.getImageIcon("openHomeAction.ICON");

		} else {
			icon = IMANTypeRenderer.getIcon(tcComponent,false);

		}

		return icon;
	}

	protected void postPopupMenu(Component component, Point point) {
		IMANComponentPopupMenuManager.post(component, point,
				new AIFComponentContext(null, tcComponent, null));
	}

	/**
	 * Stores the popup so that actionPerformed can close it; while this is null, no popup is
	 * touched.
	 */
	public void hideViewAllPopupMenu(JPopupMenu popupMenu) {
		viewAllPopupMenu = popupMenu;
	}

}
