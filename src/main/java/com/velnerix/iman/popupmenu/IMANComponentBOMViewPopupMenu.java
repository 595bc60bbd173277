/*
 * Builds the right-click menu for BOM view objects and keeps its reservation items in step with
 * the current selection. The constructor reads two session settings and uses them to decide which
 * optional items to build. It then adds the entries in display order, from the header and
 * check-in/check-out submenu down to the multisite sync submenu. Each item's listener turns the
 * current component contexts into constructor arguments, asks the shared command registry for a
 * new command by key and runs it modeless. setComponents receives each new selection and enables
 * check-out, check-in and transfer by each object's reservation state, dropping the subscription
 * items when the subscription service is off; the menu item fields are what link the two parts.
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
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The <CODE>IMANComponentBOMViewPopupMenu</CODE> provides the menu items that
 * are supported for BOM views.
 */
public
class IMANComponentBOMViewPopupMenu extends AbstractIMANComponentPopupMenu
{
    // Menu items
    private JMenuItem checkOutMenuItem;
    private JMenuItem checkInMenuItem;
    private JMenuItem transferCheckOutMenuItem;
    private JMenuItem notificationListMenuItem;
    private JMenuItem checkOutHistoryMenuItem;
    private JMenuItem subscribeMenuItem;
    private JMenuItem submanMenuItem;
    /**
     * Site value of the IMAN_audit_manager preference: null when no session was found, "OFF" when
     * the lookup threw. It is read only during construction, to decide whether the check-out
     * history item is built.
     */
    private String auditManagerSwitch;
    private JMenuItem refreshMenuItem;
    private JMenuItem subRefreshNotifyMenuItem;
    /**
     * Stays false unless the session reports refresh notification enabled; it decides whether the
     * refresh/notification subscribe item is built.
     */
    private boolean refreshNotifyEnabled = false;
    private JMenuItem objSyncMenuItem;
    private JMenuItem compSyncMenuItem;
    private JMenuItem assySyncMenuItem;
	
/** 
 * Creates a new instance of IMANComponentBOMViewPopupMenu.
 */ 
public
IMANComponentBOMViewPopupMenu()
{
	super();
	try
	{
		IMANSession session = CommandSuppressionSuppressor.getImanSession();
		// With no session neither setting is read, so the audit switch stays null (treated like
		// OFF below) and refresh notification stays off.
		if( session != null )
		{
            auditManagerSwitch = session.getPreferenceService().getString(
				                      IMANPreferenceService.IMAN_preference_site,
					                  "IMAN_audit_manager");
            refreshNotifyEnabled = session.isRefreshNotifyEnabled(false);
		}
	}
	catch( Exception ee )
	{
		// Any exception from the session lookup or the preference read lands here and sets both
		// settings to their off values.
		auditManagerSwitch = "OFF";
        refreshNotifyEnabled = false;
	} 
    
    final Registry registry = Registry.getRegistry(this);
    // Command registry shared by every listener: each click asks it for a fresh command by key,
    // with an Object array as the constructor arguments. It is final so the anonymous listeners
    // can capture it.
    final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common." +
            "actions.actions");
    
    addPopupHeader(registry.getString("bomview.POPUP_TITLE"));
    add(constructSendToMenuItem());
    addSeparator();
    
    JMenu cico = new JMenu(this.registry.getString("cicoMenu.NAME"));
    // 'E' is the fallback character passed with the mnemonic key.
    cico.setMnemonic(this.registry.getChar("cicoMenu.MNEMONIC", 'E'));
    cico.setActionCommand("cicoMenu");
    add(cico);   
    
    // Kept in a field because setComponents switches this item on and off with the reservation
    // state of the selection.
    checkOutMenuItem = addMenuItem(cico,"checkOutAction");
    checkOutMenuItem.addActionListener( new ActionListener()
    {
        public void 
        actionPerformed(ActionEvent event)
        {
            AIFComponentContext[] contexts = getComponentContexts();
            InterfaceAIFComponent[] components = null;
            // A null or empty selection leaves components null, and the reserve command is still
            // created and run with that null array.
            if(contexts != null && contexts.length > 0)
            {
            	components = new InterfaceAIFComponent[contexts.length];
            
            	for(int ii = 0; ii < contexts.length; ii++)
            		components[ii] = contexts[ii].getComponent();
            }
            AbstractAIFCommand reseverCommand = (AbstractAIFCommand) comdReg.newInstanceFor("reserveCommand", new Object[]{components});
            reseverCommand.executeModeless();
        }
    });
    
    // Same collection as check-out; the array goes to the unreserve command, and a missing
    // selection again passes null.
    checkInMenuItem = addMenuItem(cico,"checkInAction");
    checkInMenuItem.addActionListener( new ActionListener()
    {
        public void 
        actionPerformed(ActionEvent event)
        {
            AIFComponentContext[] contexts = getComponentContexts();
            InterfaceAIFComponent[] components = null;
            if(contexts != null && contexts.length > 0)
            {
            	components = new InterfaceAIFComponent[contexts.length];
            
            	for(int ii = 0; ii < contexts.length; ii++)
            		components[ii] = contexts[ii].getComponent();
            }
            AbstractAIFCommand unreseverCommand = (AbstractAIFCommand) comdReg.newInstanceFor("unreserveCommand", new Object[]{components});
            unreseverCommand.executeModeless();
        }
    });
    
    cico.addSeparator();
    
    // Enabled by setComponents whenever any selected object is reserved, like check-in.
    transferCheckOutMenuItem = addMenuItem(cico,"transferCheckOutAction");
    transferCheckOutMenuItem.addActionListener( new ActionListener()
    {
        public void 
        actionPerformed(ActionEvent event)
        {
            AIFComponentContext[] contexts = getComponentContexts();
            InterfaceAIFComponent[] components = null;
            if(contexts != null && contexts.length > 0)
            {
            	components = new InterfaceAIFComponent[contexts.length];
            
            	for(int ii = 0; ii < contexts.length; ii++)
            		components[ii] = contexts[ii].getComponent();
            }
            AbstractAIFCommand transferCheckoutCommand = (AbstractAIFCommand) comdReg.newInstanceFor("transfercheckoutCommand", new Object[]{components});
            transferCheckoutCommand.executeModeless();
        }
    });
    
    notificationListMenuItem = addMenuItem(cico,"notifyListAction");
    notificationListMenuItem.addActionListener(new ActionListener()
    {
        public void 
        actionPerformed(ActionEvent event)
        {
            AIFComponentContext[] contexts = getComponentContexts();
            InterfaceAIFComponent[] components = null;
            if(contexts != null && contexts.length > 0)
            {
            	components = new InterfaceAIFComponent[contexts.length];
            
            	for(int ii = 0; ii < contexts.length; ii++)
            		components[ii] = contexts[ii].getComponent();
            }
            // Only the first component is passed: with three objects selected the notification
            // list opens for contexts[0] alone. With nothing selected the handler returns and no
            // command is made.
            if (components == null)
                return;
            AbstractAIFCommand notificationCommand = (AbstractAIFCommand) comdReg.newInstanceFor("checkoutnotificationCommand", new Object[]{components[0]});
            notificationCommand.executeModeless();
        }
    });
    
    cico.addSeparator();

    // The history item is built only when the audit manager preference reads OFF, compared
    // ignoring case, or is unset. The catch fallback sets OFF, so a failed session lookup still shows the item.
    if (auditManagerSwitch == null || auditManagerSwitch.equalsIgnoreCase("OFF"))
    {
        checkOutHistoryMenuItem = addMenuItem(cico,"checkOutHistoryAction");
        checkOutHistoryMenuItem.addActionListener( new ActionListener()
        {
            public void 
            actionPerformed(ActionEvent event)
            {
                AIFComponentContext[] contexts = getComponentContexts();
                InterfaceAIFComponent[] components = null;
                if(contexts != null && contexts.length > 0)
                {
                	components = new InterfaceAIFComponent[contexts.length];
                
                	for(int ii = 0; ii < contexts.length; ii++)
                		components[ii] = contexts[ii].getComponent();
                }
                if (components == null)
                    return;
                // As with notification, only the first selected component reaches the history
                // command.
                AbstractAIFCommand checkoutHistoryCommand = (AbstractAIFCommand) comdReg.newInstanceFor("checkOutHistoryCommand", new Object[]{components[0]});
                checkoutHistoryCommand.executeModeless();
            }
        });
    }
   
    addSeparator();
    
    // Refresh
    refreshMenuItem = addMenuItem(this,"refreshAction");
    refreshMenuItem.addActionListener(new ActionListener()
    {
        public void 
        actionPerformed(ActionEvent event)
        {
            AIFComponentContext[] contexts = getComponentContexts();
            InterfaceAIFComponent[] components = null;
            
            // Unlike the check-in/check-out handlers this tests only for null, so an empty
            // selection gives a zero-length array rather than null.
            if (contexts != null)
            {
                components = new InterfaceAIFComponent[contexts.length];
            
                for (int ii = 0; ii < contexts.length; ii++)
                {
                    components[ii] = contexts[ii].getComponent();
                }
            }
            AbstractAIFCommand refreshCommand = (AbstractAIFCommand) comdReg.newInstanceFor("refreshCommand", 
                                                     new Object[]{components});
            refreshCommand.executeModeless();   
        }
    });
    
    // Properties
    addPropertiesMenu(comdReg);
   
    // Access Manager
    addAccessMenu(comdReg);
    
    //Subscribe
    subscribeMenuItem = addMenuItem(this,"subscribeAction");
    subscribeMenuItem.addActionListener(new ActionListener()
    {
        public void
        actionPerformed(ActionEvent event)
        {
            AIFComponentContext[] contexts = getComponentContexts();
            InterfaceAIFComponent[] components = null;
            if (contexts != null)
            {
                components = new InterfaceAIFComponent[contexts.length];
            
                for (int ii = 0; ii < contexts.length; ii++)
                {
                    components[ii] = contexts[ii].getComponent();
                }
            }
            // The components travel as the middle of three arguments, with null in the first and
            // last slots.
            AbstractAIFCommand subscribeCommand = (AbstractAIFCommand) comdReg.newInstanceFor("subscribeCommand",
                                                      new Object[]{null, components, null});
            subscribeCommand.executeModeless();
        }
    });
    
    // Subscribe for Refresh/Notification
    if(refreshNotifyEnabled)
    {
    	// Built only when the session reported refresh notification enabled at construction time;
    	// later changes to that setting are not seen.
    	subRefreshNotifyMenuItem = addMenuItem(this,"subscribeRefreshNotifyAction");
    	subRefreshNotifyMenuItem.addActionListener(new ActionListener()
    			{
    		public void
    		actionPerformed(ActionEvent event)
    		{
    			AIFComponentContext[] contexts = getComponentContexts();
    			InterfaceAIFComponent[] components = null;
    			if (contexts != null)
    			{
    				components = new InterfaceAIFComponent[contexts.length];

    				for (int ii = 0; ii < contexts.length; ii++)
    				{
    					components[ii] = contexts[ii].getComponent();
    				}
    			}
    			// Arguments are the frame holding the invoker, the components, and the action key
    			// as a string.
    			AbstractAIFCommand subscribeRefCommand = (AbstractAIFCommand) comdReg.newInstanceFor("subscribeRefreshNotifyCommand",
    					new Object[]{AbstractAIFDialog.getParentFrame(invoker), components, "subscribeRefreshNotifyAction"});
    			subscribeRefCommand.executeModeless();
    		}
    	});
    }
    
    // Together with the subscribe item, this is removed by setComponents when the subscription
    // service is disabled.
    submanMenuItem = addMenuItem(this,"submanAction");
    submanMenuItem.addActionListener(new ActionListener()
    {
        public void
        actionPerformed(ActionEvent event)
        {
            AIFComponentContext[] contexts = getComponentContexts();
            InterfaceAIFComponent[] components = null;
            if (contexts != null)
            {
                components = new InterfaceAIFComponent[contexts.length];
            
                for (int ii = 0; ii < contexts.length; ii++)
                {
                    components[ii] = contexts[ii].getComponent();
                }
            }
            // Same argument shape as the subscribe command: null, components, null.
            AbstractAIFCommand submanCommand = (AbstractAIFCommand) comdReg.newInstanceFor("submanCommand",
                                                    new Object[]{null, components, null});
            submanCommand.executeModeless();
        }
    });

    // Project menu
    addProjectMenu(comdReg);
    
    // Add the extended application commands to the popup menu
    NewObjectLinkCommand.addPopupMenuExtApplications(this);
	
    addSeparator();
	
	// The sync submenu is filled with all three items first and only attached to this menu at the
	// end.
	JMenu sMenu = new JMenu(this.registry.getString("multisiteSyncPopMenu.NAME"));
	sMenu.setMnemonic(this.registry.getChar("multisiteSyncPopMenu.MNEMONIC", 'S'));

	/*
	 * Run Multisite Sync for Objects
	 */
	objSyncMenuItem = addMenuItem(sMenu,"multisiteSyncObjectAction");
	objSyncMenuItem.addActionListener(new ActionListener()
	{
		public void
			actionPerformed(ActionEvent event)
		{
			AIFComponentContext[] comps = getComponentContexts();
			// Object sync is given the raw contexts, not the components taken from them.
			AbstractAIFCommand objSyncCmd = (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncObjectCommand",
					new Object[] {  AbstractAIFDialog.getParentFrame(invoker),
									comps });
			objSyncCmd.executeModeless();
		}
	});

	/*
	 * Run Multisite Sync for Components
	 */
	compSyncMenuItem = addMenuItem(sMenu,"multisiteSyncComponentAction");
	compSyncMenuItem.addActionListener(new ActionListener()
	{
		public void
			actionPerformed(ActionEvent event)
		{
			// getting the AIFDesktop
			AIFDesktop desktop = getAIFDesktop();
			ExplorerApplicationPanel explorer = null;

			// The explorer panel is passed only when the desktop's current application is an
			// ExplorerApplication; otherwise the command gets null as its third argument.
			if (desktop != null && desktop.getCurrentApplication() instanceof ExplorerApplication)
			{
				explorer = (ExplorerApplicationPanel)desktop.getCurrentApplication().getApplicationPanel();
			}
			AIFComponentContext[] comps = getComponentContexts();
			AbstractAIFCommand compSyncCmd = (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncComponentCommand",
					new Object[] {  AbstractAIFDialog.getParentFrame(invoker),
									comps, explorer });
			compSyncCmd.executeModeless();
		}
	});

	/*
	 * Run Multisite Sync for Assemblies
	 */
	assySyncMenuItem = addMenuItem(sMenu,"multisiteSyncAssemblyAction");
	assySyncMenuItem.addActionListener(new ActionListener()
	{
		public void
			actionPerformed(ActionEvent event)
		{
			// getting the AIFDesktop
			AIFDesktop desktop = getAIFDesktop();
			ExplorerApplicationPanel explorer = null;

			// Same explorer lookup as component sync, so assembly sync also receives null outside
			// the explorer.
			if (desktop != null && desktop.getCurrentApplication() instanceof ExplorerApplication)
			{
				explorer = (ExplorerApplicationPanel)desktop.getCurrentApplication().getApplicationPanel();
			}
			AIFComponentContext[] comps = getComponentContexts();
			AbstractAIFCommand asmSyncCmd = (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncAssemblyCommand",
					new Object[] {  AbstractAIFDialog.getParentFrame(invoker),
									comps, explorer });
			asmSyncCmd.executeModeless();
		}
	});

	add(sMenu);
}

    public void
    setComponents(AIFComponentContext[] contexts)
    {
        // The superclass call comes first and runs even for null, so inherited selection state is
        // updated before the early return.
        super.setComponents(contexts);
        // A null selection returns here and an empty one skips the loop, so either way the items
        // keep the enabled states from the previous selection.
        if (contexts == null)
        {
            return;
        }
        
        boolean reserved;

        for (int ii = 0; ii < contexts.length; ii++)
        {
            try
            {
                IMANSession session = (IMANSession)
                    contexts[ii].getComponent().getSession();
                // Example with two objects, the first free and the second reserved: pass 0 enables
                // check-out and disables check-in and transfer; pass 1 computes check-out as
                // !true, so false, and enables check-in and transfer. The final state allows
                // check-in only.
                reserved =  session.getReservationService().isReserved(
                                        (IMANComponent)contexts[ii].getComponent());
                // The enabled states combine over the passes: check-out stays enabled only while
                // no object is reserved; any reserved object enables check-in and transfer.
                checkOutMenuItem.setEnabled(!reserved && (ii == 0 || checkOutMenuItem.isEnabled()));
                checkInMenuItem.setEnabled(reserved || (ii > 0 && checkInMenuItem.isEnabled()));
                transferCheckOutMenuItem.setEnabled(reserved || (ii > 0 && transferCheckOutMenuItem.isEnabled()));
                // Checked on every pass against that context's session. After the first removal,
                // later remove calls find the items gone and change nothing, since Swing's
                // Container.remove ignores a component that is not a child.
                if(!session.getSubscriptionManagerService().isEnabled())
                {
                    remove(subscribeMenuItem);
                    remove(submanMenuItem);
                    // Pack, validate and repaint resize and redraw the popup so it no longer shows
                    // the gaps of the removed items.
                    pack();
                    validate();
                    repaint();
                }
            }
            catch (Exception ex)
            {
                // A failure for one context posts a message and the loop moves to the next
                // context; the items keep whatever states earlier passes gave them.
                MessageBox.post(ex);
            }
        }
    }
}
