/*
 * Builds a fixed right-click menu for one kind of object, entirely in the constructor: a header,
 * refresh, properties and access entries, a trace report submenu and a Send To entry. Each
 * listener reads the menu's component contexts when clicked, so the same menu serves whatever
 * selection was last set. The refresh and trace report listeners turn those contexts into an array
 * of components. They hand that array to a command created by name from the shared actions
 * registry, which then runs modelessly.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class IMANComponentWolfObjectPopupMenu extends AbstractIMANComponentPopupMenu {

  public JMenuItem propertiesMenuItem;
  public JMenuItem accessMenuItem;
  public JMenuItem refreshMenuItem;
  public JMenuItem traceRptMenuItem;

  public IMANComponentWolfObjectPopupMenu() {
    super();
    // The local registry supplies only the header title; comdReg supplies the action definitions
    // and commands for every item below.
    Registry registry = Registry.getRegistry(this);
    Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
    addPopupHeader(registry.getString("wolfObject.POPUP_TITLE"));
    refreshMenuItem = this.addMenuItem(this, "refreshAction");
    refreshMenuItem.addActionListener(new ActionListener() 
	{
	  public void actionPerformed(ActionEvent e) 
	  {
		AIFComponentContext[] aifComponentContexts = getComponentContexts();

		InterfaceAIFComponent[] aifComponents = null;
		// With no contexts the array stays null and is passed to the command as is; otherwise it
		// holds one component per context, in the same order.
		if(aifComponentContexts != null){
			aifComponents = new InterfaceAIFComponent[aifComponentContexts.length];
			for(int i=0; i<aifComponentContexts.length; i++){
				aifComponents[i] = aifComponentContexts[i].getComponent();
			}
		}

		AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("refreshCommand", new Object[] { aifComponents });
		command.executeModeless();
	  }
	}); 
	propertiesMenuItem=addPropertiesMenu(comdReg);
    accessMenuItem=addAccessMenu(comdReg);
    addSeparator();
    // adds Trace Report Popup Menu Item
    JMenu traceReportPopupMenu = new JMenu(comdReg.getString(
        "traceReport.NAME"));
    // Falls back to P as the mnemonic when the registry has no entry for it.
    traceReportPopupMenu.setMnemonic(comdReg.getChar("traceReport.MNEMONIC", 'P'));
    traceReportPopupMenu.setActionCommand("traceRptMenuItem");
    JMenuItem internalTraceRptMenuItem = addMenuItem(traceReportPopupMenu,
        "internalTraceRptAction");
    internalTraceRptMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AIFComponentContext[] aifComponentContexts = getComponentContexts();
        InterfaceAIFComponent[] aifComponents = null;
        if (aifComponentContexts != null) {
          aifComponents = new InterfaceAIFComponent[aifComponentContexts.length];
          for (int i = 0; i < aifComponentContexts.length; i++) {
            aifComponents[i] = aifComponentContexts[i].getComponent();
          }
        }

        // The internal and external items build the same command and differ only in the last
        // argument, Internal here and External below; the dialog parent is the frame that holds
        // invoker.
        AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("traceReportActionCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), aifComponents, "Internal" });
        command.executeModeless();

      }
    });
    JMenuItem externalTraceRptMenuItem = addMenuItem(traceReportPopupMenu,
        "externalTraceRptAction");
    externalTraceRptMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AIFComponentContext[] aifComponentContexts = getComponentContexts();
        InterfaceAIFComponent[] aifComponents = null;
        if (aifComponentContexts != null) {
          aifComponents = new InterfaceAIFComponent[aifComponentContexts.length];
          for (int i = 0; i < aifComponentContexts.length; i++) {
            aifComponents[i] = aifComponentContexts[i].getComponent();
          }
        }

        AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("traceReportActionCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), aifComponents, "External" });
        command.executeModeless();
      }
    });
    // Added after both items are attached, so the submenu sits between the two separators.
    this.add(traceReportPopupMenu);
    addSeparator();
    // Add the Send To menu item
	add(this.constructSendToMenuItem());
  }

}
