/*
 * Builds a smaller right-click menu for part proxies: a title header, cut, copy and paste with
 * Ctrl+X, Ctrl+C and Ctrl+V, then a separator, refresh and the inherited properties entries. Each
 * listener reads the current selection only when clicked and creates a fresh command by key from
 * the shared actions registry, then runs it with executeModeless. No check-out or subscription
 * entries are built, so there is no state for a later selection to update.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class IMANComponentPartProxyPopupMenu extends AbstractIMANComponentPopupMenu {
	public IMANComponentPartProxyPopupMenu() {
       
		
		// r is used only for the popup title; every command comes from comdReg.
		Registry r = Registry.getRegistry(this);
		final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

		addPopupHeader(r.getString("partProxy.POPUP_TITLE"));
		
		cutMenuItem = addMenuItem(this, "cutAction");
        
        // add a keyboard shortcut
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_MASK));
		cutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cut passes the contexts unwrapped, followed by the parent frame and two flags.
				AbstractAIFCommand commromCmd = (AbstractAIFCommand) 
					comdReg.newInstanceFor("cutCommand", new Object[] 
						{getComponentContexts(),
					    AbstractAIFDialog.getParentFrame(invoker), Boolean.TRUE, Boolean.FALSE});
				commromCmd.executeModeless();
				
			}
		});//end of keyboard shortcut
		
		JMenuItem item;
		item = addMenuItem(this, "copyAction");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
		// Copy needs only the selected contexts.
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractAIFCommand commromCmd = (AbstractAIFCommand) comdReg.newInstanceFor("copyCommand",
                        new Object[]{getComponentContexts()});
				commromCmd.executeModeless();
			}
		});

		pasteMenuItem = addMenuItem(this, "pasteAction");
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
		
		pasteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unwraps each context to its component; an empty or missing selection passes null
				// as the target.
				AIFComponentContext[] components = getComponentContexts();
				
				InterfaceAIFComponent[] targetComps = null;
				if (components != null && components.length > 0) {
					targetComps = new InterfaceAIFComponent[components.length];
					for (int i = 0; i < components.length; i++) {
						targetComps[i] = components[i].getComponent();
					}
				}
				AbstractAIFCommand commromCmd = (AbstractAIFCommand) comdReg
					.newInstanceFor("pasteCommand", new Object[] 
					                                           		{targetComps,
					                                           		 AbstractAIFDialog.getParentFrame(invoker), Boolean.FALSE});
				commromCmd.executeModeless();
				
			}
		});//end of keyboard shortcut
        
		addSeparator();
		addMenuItem(this, "refreshAction").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AIFComponentContext[] components = getComponentContexts();
				InterfaceAIFComponent[] targetComps = null;
				// Only null is tested here, so an empty selection sends a zero-length array to
				// refresh.
				if (components != null) {
					targetComps = new InterfaceAIFComponent[components.length];
					for (int i = 0; i < components.length; i++) {
						targetComps[i] = components[i].getComponent();
					}
				}
				AbstractAIFCommand reloadCmd = (AbstractAIFCommand) comdReg.newInstanceFor("refreshCommand", 
						new Object[] {targetComps});
				reloadCmd.executeModeless();
			}
		});
		
		// The properties entries come last and are built by the inherited helper from the same
		// registry.
		addPropertiesMenu(comdReg);
    }  
}
