/*
 * Builds the right-click menu shown when several objects are selected, all in the constructor.
 * Most entries read the current component contexts when clicked and hand them, sometimes converted
 * to components, to a command created by name from the shared actions registry and run modelessly.
 * Some entries depend on state read once during construction: whether the session enables refresh
 * notification, and which application is current on the desktop. When that application is a BOM
 * line viewer, its current selection decides whether connect and disconnect entries are added.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELinkLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.actions.DisconnectAction;
import com.velnerix.iman.pse.actions.PSConnectAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.mechatronics.actions.SetPVariableAction;
import com.velnerix.mechatronics.ese.ESEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MultipleIMANComponentPopupMenu extends AbstractIMANComponentPopupMenu {

    /**
     * Created only when refresh notification is enabled; otherwise it stays null.
     */
    private JMenuItem subRefreshNotifyMenuItem;
        /**
         * Stays false when no session is available or the query throws, and in that case the
         * refresh-notify subscription item is not added.
         */
        private boolean refreshNotifyEnabled = false;


     public MultipleIMANComponentPopupMenu() {
          super();
          Registry registry = Registry.getRegistry(this);
        Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
          addPopupHeader(registry.getString("multiple.POPUP_TITLE"));
          try {
             IMANSession session = CommandSuppressionSuppressor.getImanSession();
             if (null != session) {
                refreshNotifyEnabled = session.isRefreshNotifyEnabled(false);
             }
          }
          catch (Exception e) {
             //don't care
             refreshNotifyEnabled = false;
          }

          JMenuItem refreshMenuItem = this.addMenuItem(this, "refreshAction");
          refreshMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              AIFComponentContext[] aifComponentContexts = getComponentContexts();

              InterfaceAIFComponent[] aifComponents = null;
              // Null contexts give a null component array; otherwise there is one component per
              // context, in order.
              if (aifComponentContexts != null) {
                aifComponents = new InterfaceAIFComponent[aifComponentContexts.length];
                for (int i = 0; i < aifComponentContexts.length; i++) {
                  aifComponents[i] = aifComponentContexts[i].getComponent();
                }
              }
              AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("refreshCommand", new Object[] { aifComponents });
              command.executeModeless();
            }
          });
          JMenuItem copyMenuItem = this.addMenuItem(this, "copyAction");
      // Ctrl+C is shown as the copy shortcut; the copy command receives the contexts themselves
      // rather than components.
      copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));

      copyMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
            AbstractAIFCommand command  = (AbstractAIFCommand)comdReg.newInstanceFor("copyCommand", new Object[] {getComponentContexts()  });
            command.executeModeless();
            }
      });

      addPropertiesMenu(comdReg);
          JMenuItem subscribeMenuItem = this.addMenuItem(this, "subscribeAction");
          subscribeMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              AIFComponentContext[] aifComponentContexts = getComponentContexts();
              InterfaceAIFComponent[] aifComponents = null;
              if (aifComponentContexts != null) {
                aifComponents = new InterfaceAIFComponent[aifComponentContexts.length];
                for (int i = 0; i < aifComponentContexts.length; i++) {
                  aifComponents[i] = aifComponentContexts[i].getComponent();
                }
              }
              // The third argument is null for a plain subscription, while the refresh-notify item
              // below passes its action name in that slot.
              AbstractAIFCommand command  = (AbstractAIFCommand)comdReg.newInstanceFor("subscribeCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), aifComponents ,null });
              command.executeModeless();
            }
          });
          if (true == refreshNotifyEnabled) {
             subRefreshNotifyMenuItem = this.addMenuItem(this,
                   "subscribeRefreshNotifyAction");
             subRefreshNotifyMenuItem.addActionListener(new
                   ActionListener() {
                public void actionPerformed(ActionEvent e) {
                   AIFComponentContext[] aifComponentContexts = getComponentContexts();
                   InterfaceAIFComponent[] aifComponents = null;
                   if (aifComponentContexts != null) {
                      aifComponents = new InterfaceAIFComponent[
                            aifComponentContexts.length];
                      for (int i = 0; i < aifComponentContexts.length; i++) {
                         aifComponents[i] = aifComponentContexts[i].
                               getComponent();
                      }
                   }
                    AbstractAIFCommand command  = (AbstractAIFCommand)comdReg.newInstanceFor("subscribeRefreshNotifyCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), aifComponents,"subscribeRefreshNotifyAction" });
                    command.executeModeless();
                }
             });
          }

      // Add project menu
                addProjectMenu(comdReg);

              this.addSeparator();
		// this.registry is the inherited registry, not the local one used for the header; the
		// mnemonic falls back to S.
		JMenu syncMenu = new JMenu(this.registry.getString("multisiteSyncPopMenu.NAME"));
		syncMenu.setMnemonic(this.registry.getChar("multisiteSyncPopMenu.MNEMONIC", 'S'));

		// Add the Sync menu option
		JMenuItem syncObjectMenuItem = this.addMenuItem(syncMenu, "multisiteSyncObjectAction");
		syncObjectMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
			AIFComponentContext[] aifComponentContexts = getComponentContexts();
			// Object sync passes only the frame and contexts, with no panel, unlike the component
			// and assembly entries below.
			AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("multisiteSyncObjectCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker),aifComponentContexts });
			command.executeModeless();
			}
		});            

		// Add the Sync menu option for sync component.
		JMenuItem syncComponentMenuItem = this.addMenuItem(syncMenu, "multisiteSyncComponentAction");
		syncComponentMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
		  		ExplorerApplicationPanel exPanel = null;
		  		AIFDesktop desktop = getAIFDesktop();
		  		// The Explorer panel is passed only when Explorer is the current application at
		  		// click time; in any other case the command gets null.
		  		if(desktop!=null && desktop.getCurrentApplication() instanceof ExplorerApplication)
		  			exPanel = (ExplorerApplicationPanel)desktop.getCurrentApplication().getApplicationPanel();
		  		AIFComponentContext[] aifComponentContexts = getComponentContexts();
				AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("multisiteSyncComponentCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker),aifComponentContexts,exPanel });
				command.executeModeless();
			}
		});            
		
		// Add the Sync menu option for sync assembly.
		JMenuItem syncAssyMenuItem = this.addMenuItem(syncMenu, "multisiteSyncAssemblyAction");
		syncAssyMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
		  		ExplorerApplicationPanel exPanel = null;
		  		PSEApplicationPanel psePanel = null;
		  		AIFDesktop desktop = getAIFDesktop();
		  		// Picks the panel of the application current at click time, checking Explorer
		  		// first and then PSE; with neither, or with no desktop, the command's third
		  		// argument is null.
		  		if(desktop!=null && desktop.getCurrentApplication() instanceof ExplorerApplication)
		  		{
		  			psePanel = null;
		  			exPanel = (ExplorerApplicationPanel)desktop.getCurrentApplication().getApplicationPanel();
		  		}
		  		else if(desktop!=null && desktop.getCurrentApplication() instanceof PSEApplication)
		  		{
		  			exPanel = null;
		  			psePanel = (PSEApplicationPanel)desktop.getCurrentApplication().getApplicationPanel();
		  		}
		  		AIFComponentContext[] aifComponentContexts = getComponentContexts();

				AbstractAIFCommand command  = (AbstractAIFCommand)comdReg.newInstanceFor("multisiteSyncAssemblyCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker),aifComponentContexts,exPanel != null ? exPanel : psePanel });
				command.executeModeless();
			}
		});
		this.add(syncMenu);
		
		AIFDesktop aifDesktop = getAIFDesktop();
		// Whether this item exists is decided once, from the application current while the menu is
		// built.
		if(aifDesktop!=null && aifDesktop.getCurrentApplication() instanceof ESEApplication)
		{
			JMenuItem setPVarMenuItem = addMenuItem(this,"setPVariableAction");
			setPVarMenuItem.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					AIFDesktop desktop = getAIFDesktop();
	            	SetPVariableAction setPVar = new  SetPVariableAction((AbstractBOMLineViewerApplication)(desktop.getCurrentApplication()),"setPVariableAction");
	            	setPVar.run();
				 
				}
			});
		}
		// Connection menu items for BOM line viewers
		AbstractAIFUIApplication aifUIApp = aifDesktop != null ? aifDesktop.getCurrentApplication() : null;
		AbstractBOMLineViewerApplication bomApp = null;
		// A null desktop gives a null application, which fails the instanceof test, so the
		// constructor ends here and no connection items are added.
		if (!( aifUIApp instanceof AbstractBOMLineViewerApplication ))
			return;
		bomApp = (AbstractBOMLineViewerApplication)aifUIApp;
		IMANComponentBOMLine selbomLines[] = null;    	
		IMANComponentBOMLine rootLine = null;    	
		// The selection is taken from the viewer's tree table at construction time, so the
		// connection items reflect what was selected when this menu was built.
		selbomLines = bomApp.getViewableTreeTable().getSelectedBOMLines();  
		boolean isRootSelected = false;
		try{
			// Only the first selected line is tested: if it has no parent it counts as the root,
			// and the connection items are left out.
			if(null !=selbomLines && 0!=selbomLines.length){
				IMANComponentBOMLine lineEnt = selbomLines[0];
				rootLine = lineEnt.parent();
				if(null==rootLine)
					isRootSelected = true;
			}
		}catch(Exception e){
			MessageBox.post(e);
		}
		// Needs at least two selected lines with a non-root first line; for example, one line, or
		// two lines whose first is the root, skip this block.
		if(null!=selbomLines && selbomLines.length>1 && false==isRootSelected)
		{
    		boolean isSelConnectable = false;
			IMANComponentItem item = null;
			// Stops at the first line whose item is a connection or which is itself a GDE link
			// line; a failed item lookup is reported and the loop goes on.
			for(int count=0; count<selbomLines.length; count++)
			{
				try {
					item = selbomLines[count].getItem();
				} catch (Exception e) {
					MessageBox.post(e);
				}
				if((item instanceof IMANComponentPSConnection) || (selbomLines[count] instanceof IMANComponentGDELinkLine) )
				{
					isSelConnectable = true;
					break;
				}
			} 
			if(true == isSelConnectable)
			{	
				// The connect and disconnect items each build their action from the application
				// current at click time and run it directly, not through the registry.
				JMenuItem connectMenuItem = addMenuItem(this,"connectAction");
				connectMenuItem.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{
						AIFDesktop desktop = getAIFDesktop();
		            	PSConnectAction connAction = new  PSConnectAction((AbstractBOMLineViewerApplication)(desktop.getCurrentApplication()),"connectAction");
		            	connAction.run();
					 
					}
				});
				
				JMenuItem disconnectMenuItem = addMenuItem(this,"disconnectAction");
				disconnectMenuItem.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{
						AIFDesktop desktop = getAIFDesktop();
		            	DisconnectAction pdcAction = new  DisconnectAction((AbstractBOMLineViewerApplication)(desktop.getCurrentApplication()),"disconnectAction");
		            	pdcAction.run();
					 
					}
				});
	     
		    }
    	}

    }

}
