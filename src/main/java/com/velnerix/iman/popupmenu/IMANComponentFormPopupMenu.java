/*
 * Builds the right-click menu for a form component. The constructor first reads two settings from
 * the session, then adds the items in display order: edit, send-to, copy, a check-in/check-out
 * submenu, refresh, properties, access, subscription, project, external-application and multisite
 * synchronization. Most listeners defined here read the popup's component contexts at click time
 * and ask the shared actions registry to build a command, which they run modelessly. setComponents
 * stores each new selection through the superclass and drops the two subscription items when the
 * selected object's session has the subscription manager disabled. The audit and refresh-notify
 * settings are read only once, so the items they gate stay fixed for the menu's lifetime.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class IMANComponentFormPopupMenu extends AbstractIMANComponentPopupMenu
{
	public JMenuItem editMenuItem;
	public JMenuItem propertiesMenuItem;
	public JMenuItem auditMenuItem;
	public JMenuItem accessMenuItem;
	private JMenuItem subscribeMenuItem;
	private JMenuItem submanMenuItem;
	public JMenuItem refreshMenuItem;
	private JMenuItem checkOutMenuItem;
	private JMenuItem checkInMenuItem;
	private JMenuItem transferCheckOutMenuItem;
	private JMenuItem notificationListMenuItem;
	private JMenuItem checkOutHistoryMenuItem;
	/**
	 * Site preference read at construction: null when no session was available and "OFF" when
	 * reading failed. A null value or "OFF" in any case adds the Check Out History item.
	 */
	private String auditManagerSwitch;
	private JMenuItem objSyncMenuItem;
	private JMenuItem compSyncMenuItem;
	private JMenuItem assySyncMenuItem;
	
	/** subscribe/RefreshNotify menu */
	private JMenuItem subRefreshNotifyMenuItem;
	/** whether or not the RefreshNotify feature is available */
	private boolean refreshNotifyEnabled = false;
	
	
	public IMANComponentFormPopupMenu()
	{
		super();
		IMANSession session;
		
		try
		{
			// A null session leaves both settings at their defaults: a null switch, which still
			// shows Check Out History, and refresh notify disabled.
			session = CommandSuppressionSuppressor.getImanSession();
			
			// The session may be null, so be careful not to throw a null pointer exception.
			if(session!=null)
			{			
				this.auditManagerSwitch = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "IMAN_audit_manager");
				//Check if the RefreshNotify feature is enabled in the preferences
				this.refreshNotifyEnabled = session.isRefreshNotifyEnabled(false);
			}
		}
		catch(Exception ex)
		{
			// If reading either setting fails, both fall back to off so the menu can still be
			// built, and "OFF" means the Check Out History item is added.
			this.auditManagerSwitch = "OFF";
			this.refreshNotifyEnabled = false;
		}
		
		final Registry registry = Registry.getRegistry(this);
		// Registry that builds the command objects (openCommand, copyCommand, reserveCommand and
		// others) by key. It is final so the anonymous listeners below can capture it.
		final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
		
		addPopupHeader(registry.getString("form.POPUP_TITLE"));
		
		//----------------------------------------------------------    
		// "Edit ..."
		//----------------------------------------------------------    
		editMenuItem = addMenuItem(this, "editAction");
		editMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{
					// Only the first selected context is used, and any others are ignored. The
					// cast expects that component to be an IMANComponentForm.
					final IMANComponentForm form = (IMANComponentForm)(IMANComponentFormPopupMenu.this.getComponentContexts())[0].getComponent();
					
					// If it's a web link, open it in the form dialog.
					if(form.getType().equals("Web Link"))
					{
						// "Web Link" forms open in the form dialog from the open registry. Any
						// exception while creating or showing it is posted to the user.
						AbstractAIFDialog openFormDialog;
						
						try
						{
							openFormDialog = (AbstractAIFDialog) Registry.getRegistry("com.velnerix.iman.commands.open.open").newInstanceFor("openFormDialog", new Object[] {Utilities.getCurrentWindow(), form});
							openFormDialog.setVisible(true);
						}
						catch (Exception exception)
						{
							MessageBox.post(exception);
						}
					}
					else
					{
					    AbstractAIFCommand command = null;
						// When the active window is a dialog it is passed to openCommand as the
						// parent window. Otherwise that argument is null.
						if (Utilities.getCurrentWindow() instanceof Dialog)
						    command = (AbstractAIFCommand) comdReg.newInstanceFor("openCommand", new Object[] {getAIFDesktop(), Utilities.getCurrentWindow(), form});
						else
						    command = (AbstractAIFCommand) comdReg.newInstanceFor("openCommand", new Object[] {getAIFDesktop(), null, form});
							
						// Nothing runs if no command was created.
						if (command != null)
						    command.executeModeless();
					}
				}
			}
		);
		
		//----------------------------------------------------------    
		addSeparator();
		//----------------------------------------------------------    
		
		// "Send To"
		add(constructSendToMenuItem());
		
		//----------------------------------------------------------    
		addSeparator();
		//----------------------------------------------------------    
		
		// "Copy"
		JMenuItem copyMenuItem = addMenuItem(this, "copyAction");
	    copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(
	    KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		// The copy command receives the raw context array, not extracted components, so it needs
		// no conversion loop.
		copyMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{
					((AbstractAIFCommand)comdReg.newInstanceFor("copyCommand", new Object[] {IMANComponentFormPopupMenu.this.getComponentContexts()})).executeModeless();
				}
			}
		);
		
		//----------------------------------------------------------
		JMenu cicoMenu = new JMenu(this.registry.getString("cicoMenu.NAME"));
		// Falls back to 'E' as the mnemonic when the registry has no entry for the key.
		cicoMenu.setMnemonic(this.registry.getChar("cicoMenu.MNEMONIC", 'E'));
		cicoMenu.setActionCommand("cicoMenu");
		add(cicoMenu);
		
		//----------------------------------------------------------
    // "Check Out"
		checkOutMenuItem = addMenuItem(cicoMenu, "checkOutAction");
		// reserveCommand takes the components first and the parent frame second. The check-in,
		// transfer and notification commands below take the frame first.
		checkOutMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{
          // Converts each context to its component in the same order, so two selected contexts
          // give a two-element array. A null or empty selection leaves inv_comps null, and that
          // null is still handed to reserveCommand.
          AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();
          
          InterfaceAIFComponent[] inv_comps = null;
          if ( (comps != null) && (comps.length > 0) )
          {
            inv_comps = new InterfaceAIFComponent[comps.length];
            
            for (int idx = 0; idx < comps.length; idx++)
              inv_comps[idx] = comps[idx].getComponent();
          }         
					((AbstractAIFCommand)comdReg.newInstanceFor("reserveCommand", new Object[] {inv_comps, AbstractAIFDialog.getParentFrame(invoker)})).executeModeless();
				}
			}
		);
		
		//----------------------------------------------------------
    // "Check In"
		checkInMenuItem = addMenuItem(cicoMenu, "checkInAction");
		checkInMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{
          // Same conversion as Check Out: an empty or null selection reaches unreserveCommand as a
          // null array, after the parent frame.
          AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();
          
          InterfaceAIFComponent[] inv_comps = null;
          if ( (comps != null) && (comps.length > 0) )
          {
            inv_comps = new InterfaceAIFComponent[comps.length];
            
            for (int idx = 0; idx < comps.length; idx++)
              inv_comps[idx] = comps[idx].getComponent();
          }
          
					((AbstractAIFCommand)comdReg.newInstanceFor("unreserveCommand", new Object[] {AbstractAIFDialog.getParentFrame(invoker),inv_comps})).executeModeless();
				}
			}
		);		
		
		//----------------------------------------------------------
		cicoMenu.addSeparator();
		//----------------------------------------------------------

		// "Transfer CheckOut"
		transferCheckOutMenuItem = addMenuItem(cicoMenu, "transferCheckOutAction");
		transferCheckOutMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{                    
					// Builds the component array in the same way and passes it, after the parent
					// frame, to transfercheckoutCommand. An empty selection again gives null.
					AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();
                    
					InterfaceAIFComponent[] inv_comps = null;
					if ( (comps != null) && (comps.length > 0) )
					{
						inv_comps = new InterfaceAIFComponent[comps.length];
						
						for (int idx = 0; idx < comps.length; idx++)
							inv_comps[idx] = comps[idx].getComponent();
					}         
					
					((AbstractAIFCommand)comdReg.newInstanceFor("transfercheckoutCommand", new Object[] {AbstractAIFDialog.getParentFrame(invoker),inv_comps})).executeModeless();
				}
			}
		);	
		
		//----------------------------------------------------------
    // "Notification List"
		notificationListMenuItem = addMenuItem(cicoMenu, "notifyListAction");
		notificationListMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{
          AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();
          
          InterfaceAIFComponent[] inv_comps = null;
          if ( (comps != null) && (comps.length > 0) )
          {
            inv_comps = new InterfaceAIFComponent[comps.length];
            
            for (int idx = 0; idx < comps.length; idx++)
              inv_comps[idx] = comps[idx].getComponent();
          }         
          // The notification list works on a single object. An empty selection returns without
          // creating a command, and with three selected only inv_comps[0] is passed.
          if (inv_comps == null)
            return;
          
					((AbstractAIFCommand)comdReg.newInstanceFor("checkoutnotificationCommand", new Object[] {AbstractAIFDialog.getParentFrame(invoker),inv_comps[0]})).executeModeless();
				}
			}
		);
    
		//----------------------------------------------------------
		cicoMenu.addSeparator();
		//----------------------------------------------------------
		
		// "Check Out History"
		if (auditManagerSwitch == null || auditManagerSwitch.equalsIgnoreCase("OFF"))
		{
			// Added only when the audit manager switch is unset or equals "OFF", ignoring case.
			// This includes the fallback used when reading the preference failed.
			checkOutHistoryMenuItem = addMenuItem(cicoMenu, "checkOutHistoryAction");
			checkOutHistoryMenuItem.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev)
					{                    
						AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();
						
						InterfaceAIFComponent[] inv_comps = null;
						if ( (comps != null) && (comps.length > 0) )
						{
							inv_comps = new InterfaceAIFComponent[comps.length];
							
							for (int idx = 0; idx < comps.length; idx++)
								inv_comps[idx] = comps[idx].getComponent();
						}         
						// As with the notification list, an empty selection creates no command,
						// and only the first selected component's history is requested.
						if (inv_comps == null)
							return;
						
						((AbstractAIFCommand)comdReg.newInstanceFor("checkOutHistoryCommand", new Object[] {AbstractAIFDialog.getParentFrame(invoker),inv_comps[0]})).executeModeless();
					}
				}
			);
		}
		
		//----------------------------------------------------------    
		addSeparator();
		//----------------------------------------------------------    
		
		// "Refresh"
		refreshMenuItem = addMenuItem(this, "refreshAction");
		refreshMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{
					// Grab the array of ComponentContext objects. If it isn't null, extract the
					// individual components from it; otherwise inv_comps stays null.
					AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();
					InterfaceAIFComponent[] inv_comps = null;
					
					// This tests only for null, unlike the check-in/out items, so an empty
					// selection gives refreshCommand a zero-length array instead of null.
					if(comps != null)
                    {
						inv_comps = new InterfaceAIFComponent[comps.length];
                        
						for(int i = 0; i < comps.length; i++)
							inv_comps[i] = comps[i].getComponent();
                    }
                                        
					//----------------------------------------------------------
                    ((AbstractAIFCommand)comdReg.newInstanceFor("refreshCommand", new Object[] {inv_comps})).executeModeless();
				}
			}
		);
		
		//------------------------------------------------------------
		// "Properties..."
		//------------------------------------------------------------
		propertiesMenuItem = addPropertiesMenu(comdReg);
		
		//------------------------------------------------------------
		// "Access Manager..."
		//------------------------------------------------------------
		accessMenuItem = addAccessMenu(comdReg);
		
		//------------------------------------------------------------
    // "Subscribe..."
		//------------------------------------------------------------
		subscribeMenuItem = addMenuItem(this, "subscribeAction");
		subscribeMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{
          // subscribeCommand receives the parent frame, the selected components and a null third
          // argument. The refresh-notify variant below passes its action key in that slot instead.
          AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();
          InterfaceAIFComponent[] inv_comps = null;
                    
          if (comps != null)
          {
            inv_comps = new InterfaceAIFComponent[comps.length];
            
            for (int i = 0; i < comps.length; i++)
              inv_comps[i] = comps[i].getComponent();
          }         
          
          ((AbstractAIFCommand)comdReg.newInstanceFor("subscribeCommand", new Object[] {AbstractAIFDialog.getParentFrame(invoker),inv_comps,null})).executeModeless();
				}
			}
		);
		
		//------------------------------------------------------------
    // "Subscribe - Refresh Notify..."
		// Only added if the feature is enabled for the user.
		//------------------------------------------------------------
		if(refreshNotifyEnabled)
		{
			// Exists only when refreshNotifyEnabled was true at construction. Otherwise the field
			// stays null.
			subRefreshNotifyMenuItem = addMenuItem(this, "subscribeRefreshNotifyAction");
			subRefreshNotifyMenuItem.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev)
					{
						// Same conversion as Subscribe, but the third argument is the action key
						// "subscribeRefreshNotifyAction" rather than null.
						AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();
	          InterfaceAIFComponent[] inv_comps = null;
	                    
	          if (comps != null)
	          {
	          	inv_comps = new InterfaceAIFComponent[comps.length];
	            
	            for (int i = 0; i < comps.length; i++)
	              inv_comps[i] = comps[i].getComponent();
	          }         
	          
	          ((AbstractAIFCommand)comdReg.newInstanceFor("subscribeRefreshNotifyCommand", new Object[] {AbstractAIFDialog.getParentFrame(invoker),inv_comps,"subscribeRefreshNotifyAction"})).executeModeless();
					}
				}
			);
		}

		//------------------------------------------------------------
		// "Subscribe Manager..."
		//------------------------------------------------------------
		submanMenuItem = addMenuItem(this, "submanAction");
		submanMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{
					// submanCommand takes the same three arguments as subscribeCommand: frame,
					// components (null when nothing is selected) and a null third value.
					AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();
					InterfaceAIFComponent[] inv_comps = null;
					
					if (comps != null)
					{
						inv_comps = new InterfaceAIFComponent[comps.length];
						
						for (int i = 0; i < comps.length; i++)
							inv_comps[i] = comps[i].getComponent();
					}         
					
					((AbstractAIFCommand)comdReg.newInstanceFor("submanCommand", new Object[] {AbstractAIFDialog.getParentFrame(invoker),inv_comps,null})).executeModeless();
				}
			}
		);
		
		//------------------------------------------------------------
		// Adds "Manage Project" menu if applicable
		addProjectMenu(comdReg);
		
		//----------------------------------------------------------
    // External applications
		//----------------------------------------------------------
    NewObjectLinkCommand.addPopupMenuExtApplications(this);    
	
		// Separates the external-application entries from the multisite synchronization submenu
		// that follows.
		addSeparator(); 	
            
		//------------------------------------------------------- 
		JMenu multisiteSyncPopupMenu= new JMenu(this.registry.getString("multisiteSyncPopMenu.NAME"));
		// Falls back to 'S' as the mnemonic when the registry key is missing.
		multisiteSyncPopupMenu.setMnemonic(this.registry.getChar("multisiteSyncPopMenu.MNEMONIC", 'S'));
		objSyncMenuItem = addMenuItem(multisiteSyncPopupMenu, "multisiteSyncObjectAction");
		objSyncMenuItem.addActionListener( new ActionListener()
        {
			// Object synchronization passes the context array as is, without extracting
			// components, together with the parent frame.
			public void actionPerformed( ActionEvent ev)
			{
				// Grab the array of ComponentContexts out of the popup menu.
				AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();

				// Create the multisiteSyncObjectCommand with the parent frame and the selected component contexts.
				AbstractAIFCommand thisCommand = (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncObjectCommand", new Object[] {AbstractAIFDialog.getParentFrame(invoker), comps});
				
				thisCommand.executeModeless();
			}
        }
		);
		//Component Synchronization
		compSyncMenuItem = addMenuItem(multisiteSyncPopupMenu, "multisiteSyncComponentAction");
		compSyncMenuItem.addActionListener( new ActionListener()
        {
			public void actionPerformed( ActionEvent ev)
			{
				AIFDesktop aifDesktop = getAIFDesktop();
				
				ExplorerApplicationPanel _explorerApplicationPanel = null;
				// The explorer panel is passed only when a desktop exists and its current
				// application is the Explorer. In any other application the command receives null
				// for it.
				if((aifDesktop != null) && (aifDesktop.getCurrentApplication() instanceof ExplorerApplication))
					_explorerApplicationPanel = (ExplorerApplicationPanel) aifDesktop.getCurrentApplication().getApplicationPanel();
				
        	
				// Grab the array of ComponentContexts out of the popup menu.
				AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();

				// Create the multisiteSyncComponentCommand with the parent frame, the selected component
				// contexts and the explorer panel, if any.
				AbstractAIFCommand thisCommand = (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncComponentCommand", new Object[] {AbstractAIFDialog.getParentFrame(invoker), comps, _explorerApplicationPanel});

				thisCommand.executeModeless();
			}
        }
		);

		//Complete Sub Assemblies
		assySyncMenuItem = addMenuItem(multisiteSyncPopupMenu,"multisiteSyncAssemblyAction");
		assySyncMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					AIFDesktop aifDesktop = getAIFDesktop();
					
					ExplorerApplicationPanel _explorerApplicationPanel = null;
					// Same rule as component synchronization: the explorer panel is passed only
					// when the Explorer is the desktop's current application, and null otherwise.
					if((aifDesktop != null) && (aifDesktop.getCurrentApplication() instanceof ExplorerApplication))
						_explorerApplicationPanel = (ExplorerApplicationPanel) aifDesktop.getCurrentApplication().getApplicationPanel();
					
					
					// Grab the array of ComponentContexts out of the popup menu.
					AIFComponentContext[] comps = IMANComponentFormPopupMenu.this.getComponentContexts();

					// Create the multisiteSyncAssemblyCommand with the parent frame, the selected component
					// contexts and the explorer panel, if any.
					AbstractAIFCommand thisCommand = (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncAssemblyCommand", new Object[] {AbstractAIFDialog.getParentFrame(invoker), comps, _explorerApplicationPanel});

					thisCommand.executeModeless();
				}
			}
		);
		// The submenu is added after its three items are attached, so it is the last entry in the
		// popup.
		add(multisiteSyncPopupMenu);
	}
	
	
	
	/**
     * Sets the AIFComponentContexts.
     * @param components An array of AIFComponentContexts.
     */
	 public void setComponents(AIFComponentContext[] components)
	 {
	 	// The superclass stores the contexts first, so the listeners, which call
	 	// getComponentContexts at click time, see this selection.
	 	super.setComponents(components);
	 	
	 	InterfaceAIFComponent inv_comp = null;
	 	
    	try
    	{
    		// Only the first component's session is checked. A null or empty selection leaves the
    		// menu unchanged.
    		if((components != null) && (components.length >= 1))
    		{
    			inv_comp = components[0].getComponent();
   		
    			IMANSession session = (IMANSession)inv_comp.getSession();
    			
    			// When subscription management is disabled, the Subscribe and Subscription Manager
    			// items are removed; the refresh-notify item is left alone. Nothing in this method
    			// adds them back, so they stay removed for later selections.
    			if(!session.getSubscriptionManagerService().isEnabled())
    			{
    				this.remove(subscribeMenuItem);
    				this.remove(submanMenuItem);
    				
					// Updates the appearance of the popup.
					this.pack();
					this.validate();
					this.repaint();
    			}
    		}
    	} 
    	catch (Exception ex)
    	{
    		// A failure here, for example a session that is not an IMANSession so the cast throws,
    		// is shown and printed. The method then returns with the superclass still holding the
    		// new selection.
    		MessageBox.post(ex);
    		ex.printStackTrace();
    		
    		return;
    	}
	 }

}
