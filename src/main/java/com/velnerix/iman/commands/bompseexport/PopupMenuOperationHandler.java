/*
 * Shows the given popup menu at the mouse position over the container when a press or click is the
 * platform's popup trigger or uses the right button. Both events are checked because platforms
 * differ on which one reports the trigger.
 */
package com.velnerix.iman.commands.bompseexport;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

class PopupMenuOperationHandler extends MouseAdapter {
	
	private JComponent myContainer;
	private JPopupMenu popupOperationsMenu;
	
	public PopupMenuOperationHandler(JComponent container, JPopupMenu popupMenu) {
		myContainer = container;
		popupOperationsMenu = popupMenu;
	}
	
	public void mouseClicked(MouseEvent e) {
		if(e.isPopupTrigger() || e.isMetaDown()) {
			popupOperationsMenu.show(myContainer,e.getX(),e.getY());
		}
    }
    public void mousePressed(MouseEvent e) {
    	if(e.isPopupTrigger() || e.isMetaDown()) {
			popupOperationsMenu.show(myContainer,e.getX(),e.getY());
		}
    }

}
