/*
 * Builds the right-click menu for folder components, covering clipboard actions, an optional print
 * submenu, send-to, a check-in/check-out submenu, refresh, properties, access, subscriptions, a
 * SUBMAN entry, project entries and external application links. Each item's listener reads the
 * current component contexts, usually turns them into a component array, then creates a named
 * command from the common actions registry and runs it modeless. The constructor reads the session
 * settings once to decide which optional items exist. setComponents then adjusts enablement for
 * each new selection and can remove the subscription items, so it depends on the constructor
 * having created them first.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class IMANComponentFolderPopupMenu extends AbstractIMANComponentPopupMenu {
	public JMenuItem copyMenuItem;
	public JMenuItem propertiesMenuItem;
	public JMenuItem auditMenuItem;
    public JMenuItem accessMenuItem;
	private JMenuItem checkOutMenuItem;
	private JMenuItem checkInMenuItem;
	private JMenuItem transferCheckOutMenuItem;
	private JMenuItem notificationListMenuItem;
	private JMenuItem checkOutHistoryMenuItem;
	private JMenuItem subscribeMenuItem;
	private JMenuItem submanMenuItem;
	/**
	 * Site value of the audit manager preference; the check-out history item is added only when it
	 * equals OFF ignoring case, and it falls back to OFF when there is no session or the lookup
	 * throws.
	 */
	private String auditManagerSwitch;

        // Menu Item for the "Refresh" context menu operation
        private JMenuItem refreshMenuItem;
    private JMenuItem subRefreshNotifyMenuItem;
    /**
     * When true, the constructor adds the refresh-notify subscription item; it is false unless the
     * session reports the feature enabled.
     */
    private boolean refreshNotifyEnabled = false;
	public IMANComponentFolderPopupMenu() {
		
        // Any exception while reading the session settings is swallowed and replaced by the
        // defaults below, so the menu is still built without a session.
        try
        {
        	IMANSession imanSession = CommandSuppressionSuppressor.getImanSession();
        	if (imanSession != null)
        	{
        		auditManagerSwitch = imanSession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"IMAN_audit_manager" );
                refreshNotifyEnabled = imanSession.isRefreshNotifyEnabled(false);
        	}
        	else
        	{
        		auditManagerSwitch = "OFF";
        		refreshNotifyEnabled = false;
        	}
        }
        catch (Exception e)
        {
        	auditManagerSwitch = "OFF";
            refreshNotifyEnabled = false;
        }

		// Two registries are used: the local one supplies this menu's title, while comdReg creates
		// the command objects and is final because every listener below captures it.
		Registry registry = Registry.getRegistry(this);
		final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
		addPopupHeader(registry.getString("folder.POPUP_TITLE"));
		// cutMenuItem and pasteMenuItem are not declared in this class but inherited; cut is bound
		// to Ctrl+X.
		cutMenuItem = addMenuItem(this, "cutAction");
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		cutMenuItem.addActionListener(
			new ActionListener() {
				// Cut passes the raw contexts rather than their components, plus the parent frame
				// and two false flags.
				public void actionPerformed(ActionEvent evt) {
					((AbstractAIFCommand) comdReg.newInstanceFor("cutCommand",
						new Object[] { getComponentContexts(), AbstractAIFDialog.getParentFrame(invoker), Boolean.FALSE, Boolean.FALSE })).executeModeless();
				}
			});

		copyMenuItem = addMenuItem(this, "copyAction");
		copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		copyMenuItem.addActionListener(
			new ActionListener() {
				// Copy needs no frame, so it passes only the contexts.
				public void actionPerformed(ActionEvent evt) {					
					((AbstractAIFCommand) comdReg.newInstanceFor("copyCommand",
						new Object[] {getComponentContexts()}	)).executeModeless();
				}
		});

		pasteMenuItem = addMenuItem(this, "pasteAction");
		pasteMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
			pasteMenuItem.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {					
	            // The contexts are unwrapped into components; with no selection or an empty array
	            // comp stays null and the paste command receives null.
	            AIFComponentContext [] context = getComponentContexts();
	            InterfaceAIFComponent [] comp = null;
	            if (context != null && context.length > 0)
	            {
	               comp = new InterfaceAIFComponent[context.length];
	               for (int x = 0; x < context.length; x++)
	               {
	                  comp[x] = context[x].getComponent();
	               }
	            }
						((AbstractAIFCommand) comdReg.newInstanceFor(
                                "pasteCommand",
                                    new Object[] {comp, AbstractAIFDialog.getParentFrame(invoker), Boolean.FALSE})).executeModeless();
					}
				});

		String s = "";
		// The print submenu is added only when the LAUNCH_EXPRESS system property equals true in
		// any letter case.
		String property = System.getProperty("LAUNCH_EXPRESS");
		if(property!=null && property.equalsIgnoreCase("true"))
		{
			addVisPrintMenu(registry);
		}

		
		addSeparator();
		add(constructSendToMenuItem());
		addSeparator();
		
		//Check In/Check Out Menu
		JMenu cicoMenu = new JMenu(this.registry.getString("cicoMenu.NAME"));
                cicoMenu.setMnemonic(this.registry.getChar("cicoMenu.MNEMONIC", 'E'));
                cicoMenu.setActionCommand("cicoMenu");
		add(cicoMenu);

		checkOutMenuItem = addMenuItem(cicoMenu, "checkOutAction");
		checkOutMenuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// Argument order differs between commands: reserve takes components then
					// frame, whereas the check-in, transfer and notification commands take the
					// frame first.
					AIFComponentContext [] context = getComponentContexts();
					InterfaceAIFComponent [] comp = null;
					if (context != null && context.length > 0)
					{
						comp = new InterfaceAIFComponent[context.length];
						for (int x = 0; x < context.length; x++)
						{
							comp[x] = context[x].getComponent();
						}
					}
					((AbstractAIFCommand) comdReg.newInstanceFor(
						"reserveCommand",
							new Object[] {comp, AbstractAIFDialog.getParentFrame(invoker)})).executeModeless();
				}
			});

		checkInMenuItem = addMenuItem(cicoMenu, "checkInAction");
		checkInMenuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {					
					AIFComponentContext [] context = getComponentContexts();
					InterfaceAIFComponent [] comp = null;
					if (context != null && context.length > 0)
					{
						comp = new InterfaceAIFComponent[context.length];
						for (int x = 0; x < context.length; x++)
						{
							comp[x] = context[x].getComponent();
						}
					}

					((AbstractAIFCommand) comdReg.newInstanceFor(
						"unreserveCommand",
							new Object[] {AbstractAIFDialog.getParentFrame(invoker), comp})).executeModeless();
				}
			});

		cicoMenu.addSeparator();

		transferCheckOutMenuItem = addMenuItem(cicoMenu,"transferCheckOutAction");
		transferCheckOutMenuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {					
					AIFComponentContext [] context = getComponentContexts();
					InterfaceAIFComponent [] comp = null;
					if (context != null && context.length > 0)
					{
						comp = new InterfaceAIFComponent[context.length];
						for (int x = 0; x < context.length; x++)
						{
							comp[x] = context[x].getComponent();
						}
					}
					((AbstractAIFCommand) comdReg.newInstanceFor(
						"transfercheckoutCommand",
							new Object[] {AbstractAIFDialog.getParentFrame(invoker),comp})).executeModeless();
				}
			});

		notificationListMenuItem = addMenuItem(cicoMenu, "notifyListAction");
		notificationListMenuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {					
					AIFComponentContext [] context = getComponentContexts();
					InterfaceAIFComponent [] comp = null;
					if (context != null && context.length > 0)
					{
						comp = new InterfaceAIFComponent[context.length];
						for (int x = 0; x < context.length; x++)
						{
							comp[x] = context[x].getComponent();
						}
					}
					// The notification command is given only the first selected component, so an
					// empty selection returns here instead of indexing comp[0].
					if (comp == null) {
						return;
					}
					((AbstractAIFCommand) comdReg.newInstanceFor(
						"checkoutnotificationCommand",
							new Object[] {AbstractAIFDialog.getParentFrame(invoker), comp[0]})).executeModeless();
				}
			});
                
            cicoMenu.addSeparator();

		// Because this item is created conditionally, checkOutHistoryMenuItem stays null when the
		// audit manager preference is anything other than OFF.
		if(auditManagerSwitch.equalsIgnoreCase("OFF")){
			 checkOutHistoryMenuItem = addMenuItem(cicoMenu, "checkOutHistoryAction");
			checkOutHistoryMenuItem.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {					
						AIFComponentContext [] context = getComponentContexts();
						InterfaceAIFComponent [] comp = null;
						if (context != null && context.length > 0)
						{
							comp = new InterfaceAIFComponent[context.length];
							for (int x = 0; x < context.length; x++)
							{
								comp[x] = context[x].getComponent();
							}
						}
						// As with notification lists, only comp[0] is used, so the null check
						// guards against an empty selection.
						if (comp == null) {
							return;
						}
						((AbstractAIFCommand) comdReg.newInstanceFor(
							"checkOutHistoryCommand",
								new Object[] {AbstractAIFDialog.getParentFrame(invoker), comp[0]})).executeModeless();
					}
				});
		}
		addSeparator();

                // Refresh the selected components
                refreshMenuItem = addMenuItem(this, "refreshAction");
                refreshMenuItem.addActionListener(
                        new ActionListener() {
                                public void actionPerformed(ActionEvent evt) {
                                        AIFComponentContext [] cntx = getComponentContexts();
                                        InterfaceAIFComponent [] comps = null;
                                        // Unlike the check-out items, an empty context array here
                                        // yields an empty component array rather than null.
                                        if (cntx != null) {
                                                comps = new InterfaceAIFComponent[cntx.length];
                                                for (int i=0;i<cntx.length;i++) {
                                                        comps[i] = cntx[i].getComponent();
                                                }
                                        }
                                        ((AbstractAIFCommand) comdReg.newInstanceFor(
                                                "refreshCommand",
                                                        new Object[] { comps })
                                        ).executeModeless();
                                }
                        }
                );


		// The properties and access items are built by helper methods that wire their own
		// listeners from comdReg.
		propertiesMenuItem = addPropertiesMenu(comdReg);
        accessMenuItem = addAccessMenu(comdReg);

        subscribeMenuItem = addMenuItem(this, "subscribeAction");
        subscribeMenuItem.addActionListener(
                new ActionListener() {
                        // Subscribe passes the frame, the components, and a null third argument;
                        // the refresh-notify item below uses the same command shape but passes its
                        // action name as that argument.
                        public void actionPerformed(ActionEvent evt) {
                                AIFComponentContext [] context = getComponentContexts();
                                InterfaceAIFComponent [] comp = null;
                                if (context != null)
                                {
                                        comp = new InterfaceAIFComponent[context.length];
                                for(int x = 0; x < context.length; x++)
                                {
                                        comp[x] = context[x].getComponent();
                                }
                                }
                                ((AbstractAIFCommand) comdReg.newInstanceFor(
                                        "subscribeCommand",
                                  new Object[] {AbstractAIFDialog.getParentFrame(invoker), comp, null}
                                        )
                                ).executeModeless();
                        }
                }
        );

        // Subscribe Refresh Notification item
        if(refreshNotifyEnabled)
        {
            // Exists only when refreshNotifyEnabled was true at construction; later selections
            // never add or remove it.
            subRefreshNotifyMenuItem = addMenuItem( this, "subscribeRefreshNotifyAction" );
            subRefreshNotifyMenuItem.addActionListener(
                new ActionListener()
                    {
                    public void actionPerformed( ActionEvent evt )
                    {
                        AIFComponentContext [] context = getComponentContexts();
                        InterfaceAIFComponent [] comp = null;
                        if (context != null)
                        {
                            comp = new InterfaceAIFComponent[context.length];
                            for(int x = 0; x < context.length; x++)
                            {
                                comp[x] = context[x].getComponent();
                            }
                        }
                        ((AbstractAIFCommand)comdReg.newInstanceFor(
                                "subscribeRefreshNotifyCommand",
                                new Object[]{AbstractAIFDialog.getParentFrame(invoker), comp, "subscribeRefreshNotifyAction"}
                                )
                        ).executeModeless( );
                    }
                    }
            );
        }

        // SUBMAN item
        submanMenuItem = addMenuItem(this, "submanAction");
        // SUBMAN mirrors the subscribe item's arguments, including the trailing null, and is
        // removed together with it in setComponents when the subscription service is off.
        submanMenuItem.addActionListener(
                new ActionListener()
                {
                        public void actionPerformed(ActionEvent evt)
                        {
                                AIFComponentContext [] context = getComponentContexts();
                                InterfaceAIFComponent [] comp = null;
                                if (context != null)
                                {
                                        comp = new InterfaceAIFComponent[context.length];
                                for(int x = 0; x < context.length; x++)
                                {
                                        comp[x] = context[x].getComponent();
                                }
                                }
                                ((AbstractAIFCommand) comdReg.newInstanceFor(
                                        "submanCommand",
                                        new Object[] {AbstractAIFDialog.getParentFrame(invoker), comp, null}
                                        )
                                ).executeModeless();
                        }
                }
        );

        // Project entries and external application links go last, after all fixed items.
        addProjectMenu(comdReg);
		NewObjectLinkCommand.addPopupMenuExtApplications(this);
        
    }

	/**
	* Specify the target of the command.
	*/
	public void setComponents (AIFComponentContext[] comps) {
		// The superclass stores the contexts first, so the listeners' getComponentContexts calls
		// see this selection; a null array leaves enablement unchanged.
		super.setComponents(comps);
		if (comps == null) {
			return;
		}
		IMANSession session;
		// The enabled flags combine over the components: check out stays enabled only while none
		// is reserved, check in and transfer are enabled if any is.
		for (int i = 0; i < comps.length; i ++) {
			// An exception for one component is shown in a message box and the loop moves on, so
			// the items keep the state computed from earlier components.
			try {
				session = (IMANSession)comps[i].getComponent().getSession();
                boolean reserved = session.getReservationService().isReserved((IMANComponent)comps[i].getComponent());
				// Example with an unreserved then a reserved component: at i=0 check out becomes
				// enabled while check in and transfer are disabled; at i=1 check out turns off
				// because that component is reserved, and check in and transfer turn on.
				checkOutMenuItem.setEnabled(!reserved && (i == 0 || checkOutMenuItem.isEnabled()));
				checkInMenuItem.setEnabled (reserved || (i > 0 && checkInMenuItem.isEnabled()));
				transferCheckOutMenuItem.setEnabled(reserved || (i > 0 && transferCheckOutMenuItem.isEnabled()));
				// The check repeats for every component, but removing an item that is already gone
				// from this container has no effect, so repeated removal is harmless.
				if(!session.getSubscriptionManagerService().isEnabled())
				{
					this.remove(subscribeMenuItem);
					this.remove(submanMenuItem);
					// pack, validate and repaint resize and redraw the popup after the two items
					// are removed, so no gap is left where they were.
					this.pack();
					this.validate();
					this.repaint();
				}
			} catch (Exception e) {
				MessageBox.post(e);
			}
		}
	}

}
