/*
 * Builds the popup menu for selected datasets and wires each item to a command that is created by
 * name from a shared actions registry and run modeless. The constructor first reads two session
 * settings, an audit manager preference and a refresh-notify flag, because they decide whether the
 * check-out history item and the refresh-notify subscription item are built at all. Most handlers
 * turn the current component contexts into an array of components and pass it to the command with
 * a parent frame. After construction, setComponents receives the selection. It sets the enable
 * states of the four reservation items from each component's reservation, and it removes the
 * subscription items when the session's subscription manager is off.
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
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** A popup menu for Datasets.
 */
public class IMANComponentDatasetPopupMenu
    extends AbstractIMANComponentPopupMenu
{
    /**
     * Stays false unless the session reports refresh notify as enabled. It is read only in the
     * constructor, where it decides whether the refresh-notify subscription item exists.
     */
    private boolean refreshNotifyEnabled = false;

    /**
     * These items are kept as fields, unlike most items here, because setComponents toggles the
     * first four once the selection is known.
     */
    private JMenuItem checkOutMenuItem;
    private JMenuItem checkInMenuItem;
    private JMenuItem cancelCheckOutMenuItem;
    private JMenuItem transferCheckOutMenuItem;
    private JMenuItem notificationListMenuItem;
    private JMenuItem checkOutHistoryMenuItem;
    /**
     * setComponents removes both this item and submanMenuItem from the menu when the session's
     * subscription manager service reports disabled.
     */
    private JMenuItem subscribeMenuItem;
    private JMenuItem submanMenuItem;
    /**
     * Holds the site value of the audit manager preference. It stays null when no session is found
     * and becomes "OFF" when reading fails, and either case lets the check-out history item be
     * built.
     */
    private String auditManagerSwitch = null;
    
    private JMenuItem refreshMenuItem;
	private JMenuItem objSyncMenuItem;
	private JMenuItem compSyncMenuItem;
	private JMenuItem assySyncMenuItem;
	/**
	 * Stays null unless refreshNotifyEnabled is true during construction.
	 */
	private JMenuItem subRefreshNotifyMenuItem;
    
    /** Constructs the popup menu and initializes its items.
     */
    public IMANComponentDatasetPopupMenu()
    {
        // The settings are read before any item is built because the history and refresh-notify
        // branches below test them.
        try
        {
            // A null session skips both reads, which leaves the switch null and the flag false.
            IMANSession session = CommandSuppressionSuppressor.getImanSession();
            if (session != null){
            	// Read the audit manager preference
            	auditManagerSwitch = session.getPreferenceService().
            						   getString(IMANPreferenceService.IMAN_preference_site,"IMAN_audit_manager");
            	// Whether the refresh-notify subscription item is offered
            	 refreshNotifyEnabled = session.isRefreshNotifyEnabled(false);
            }
             
        }
        catch (Exception e1)
        {
        	// A failure while reading ends the same way as a missing preference: the history item
        	// is shown and the refresh-notify item is hidden.
        	auditManagerSwitch = "OFF";
        	refreshNotifyEnabled = false;
        }

        // REG supplies texts for this class, such as the popup title. COMD is the actions registry
        // from which every command below is created by its key.
        final Registry REG = Registry.getRegistry(this);

        final Registry COMD = Registry
            .getRegistry("com.velnerix.iman.common.actions.actions");

        addPopupHeader(REG.getString("dataset.POPUP_TITLE"));

        cutMenuItem = addMenuItem(this, "cutAction");
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
            InputEvent.CTRL_MASK));

        // Each handler creates a new command on every click and keeps nothing between clicks, so
        // the selection is read at the moment the item is chosen.
        cutMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // The argument array goes as it stands to the command created for the key, so its
                // order and types must match that command. The two trailing flags are fixed for
                // this menu.
                AbstractAIFCommand comd = (AbstractAIFCommand) COMD.newInstanceFor("cutCommand",
                    new Object[] {
                        getComponentContexts(),
                        AbstractAIFDialog.getParentFrame(invoker),
                        Boolean.TRUE, Boolean.FALSE });

                comd.executeModeless();
            }
        });

        JMenuItem copyMenuItem = addMenuItem(this, "copyAction");
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
            InputEvent.CTRL_MASK));

        copyMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // Copy needs only the selected contexts and no frame.
                AbstractAIFCommand comd = (AbstractAIFCommand) COMD.newInstanceFor("copyCommand",
                    new Object[] { getComponentContexts() });

                comd.executeModeless();
            }
        });

        pasteMenuItem = addMenuItem(this, "pasteAction");
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
            InputEvent.CTRL_MASK));

        pasteMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                AbstractAIFCommand comd = null;
                // When the contexts are null or empty, targetComponents stays null and the paste
                // command receives null as its target list.
                AIFComponentContext contexts[] = getComponentContexts();

                InterfaceAIFComponent targetComponents[] = null;
                if ((contexts != null) && (contexts.length > 0))
                {
                    // We turn the possibly legacy array of
                    // InterfaceAIFComponentContexts into an array of targets.
                    targetComponents = new InterfaceAIFComponent[contexts.length];

                    for (int i = 0; i < contexts.length; i++)
                    {
                        targetComponents[i] = contexts[i].getComponent();
                    }
                }

                comd = (AbstractAIFCommand) COMD.newInstanceFor("pasteCommand",
                    new Object[] {
                        targetComponents,
                        AbstractAIFDialog.getParentFrame(invoker), Boolean.FALSE });

                comd.executeModeless();
            }
        });



        String isExpressLaunch= "";

        // The property value replaces the initial empty string and is null when the property is
        // unset. The print menu is added only for the value "true", in any letter case.
        isExpressLaunch = System.getProperty("LAUNCH_EXPRESS");
        if (isExpressLaunch != null && isExpressLaunch.equalsIgnoreCase("true"))
        {
            addVisPrintMenu(REG);
        }

        // Send to
        addSeparator();
        // Send-to and the reservation submenu each sit in their own group between separators.
        add(constructSendToMenuItem());

        // Reserve and unreserve basic operations
        addSeparator();

        // This reads through the registry field rather than REG, and 'E' is the default passed for
        // the mnemonic.
        JMenu cicoMenu = new JMenu(registry.getString("cicoMenu.NAME"));
        cicoMenu.setMnemonic(registry.getChar("cicoMenu.MNEMONIC", 'E'));
        cicoMenu.setActionCommand("cicoMenu");

        add(cicoMenu);

        // Check-out, check-in, cancel and transfer all go into this submenu, and setComponents
        // resets their enable states for each selection.
        checkOutMenuItem = addMenuItem(cicoMenu, "checkOutAction");

        checkOutMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                AbstractAIFCommand comd = null;
                AIFComponentContext contexts[] = getComponentContexts();

                InterfaceAIFComponent targetComponents[] = null;
                if ((contexts != null) && (contexts.length > 0))
                {
                    // We turn the possibly legacy array of
                    // InterfaceAIFComponentContexts into an array of targets.
                    targetComponents = new InterfaceAIFComponent[contexts.length];

                    for (int i = 0; i < contexts.length; i++)
                    {
                        targetComponents[i] = contexts[i].getComponent();
                    }
                }

                // Here the components come before the frame, while check-in, cancel and transfer
                // pass the frame first. Each order belongs to its own command, so they must not be
                // made uniform.
                comd = (AbstractAIFCommand) COMD.newInstanceFor("reserveCommand",
                    new Object[] {
                        targetComponents,
                        AbstractAIFDialog.getParentFrame(invoker) });

                comd.executeModeless();
            }
        });

        checkInMenuItem = addMenuItem(cicoMenu, "checkInAction");

        checkInMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                AbstractAIFCommand comd = null;
                AIFComponentContext contexts[] = getComponentContexts();

                InterfaceAIFComponent targetComponents[] = null;
                if ((contexts != null) && (contexts.length > 0))
                {
                    // We turn the possibly legacy array of
                    // InterfaceAIFComponentContexts into an array of targets.
                    targetComponents = new InterfaceAIFComponent[contexts.length];

                    for (int i = 0; i < contexts.length; i++)
                    {
                        targetComponents[i] = contexts[i].getComponent();
                    }
                }

                // This uses the same conversion as check-out, with null targets when nothing is
                // selected. There is no early return, so an empty selection still reaches the
                // command.
                comd = (AbstractAIFCommand) COMD.newInstanceFor("unreserveCommand",
                    new Object[] {
                        AbstractAIFDialog.getParentFrame(invoker),
                        targetComponents });

                comd.executeModeless();
            }
        });

        cancelCheckOutMenuItem = addMenuItem(cicoMenu, "cancelCheckOutAction");

        cancelCheckOutMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                AbstractAIFCommand comd = null;
                AIFComponentContext contexts[] = getComponentContexts();

                InterfaceAIFComponent targetComponents[] = null;
                if ((contexts != null) && (contexts.length > 0))
                {
                    // We turn the possibly legacy array of
                    // InterfaceAIFComponentContexts into an array of targets.
                    targetComponents = new InterfaceAIFComponent[contexts.length];

                    for (int i = 0; i < contexts.length; i++)
                    {
                        targetComponents[i] = contexts[i].getComponent();
                    }
                }

                comd = (AbstractAIFCommand) COMD.newInstanceFor("cancelcheckoutCommand",
                    new Object[] {
                        AbstractAIFDialog.getParentFrame(invoker),
                        targetComponents });

                comd.executeModeless();
            }
        });

        cicoMenu.addSeparator();

        transferCheckOutMenuItem = addMenuItem(cicoMenu,
            "transferCheckOutAction");

        transferCheckOutMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                AbstractAIFCommand comd = null;
                AIFComponentContext contexts[] = getComponentContexts();

                InterfaceAIFComponent targetComponents[] = null;
                if ((contexts != null) && (contexts.length > 0))
                {
                    // We turn the possibly legacy array of
                    // InterfaceAIFComponentContexts into an array of targets.
                    targetComponents = new InterfaceAIFComponent[contexts.length];

                    for (int i = 0; i < contexts.length; i++)
                    {
                        targetComponents[i] = contexts[i].getComponent();
                    }
                }

                comd = (AbstractAIFCommand) COMD.newInstanceFor("transfercheckoutCommand",
                    new Object[] {
                        AbstractAIFDialog.getParentFrame(invoker),
                        targetComponents });

                comd.executeModeless();
            }
        });

        notificationListMenuItem = addMenuItem(cicoMenu, "notifyListAction");
        notificationListMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                AbstractAIFCommand comd = null;
                AIFComponentContext contexts[] = getComponentContexts();

                InterfaceAIFComponent targetComponents[] = null;
                if ((contexts != null) && (contexts.length > 0))
                {
                    // We turn the possibly legacy array of
                    // InterfaceAIFComponentContexts into an array of targets.
                    targetComponents = new InterfaceAIFComponent[contexts.length];

                    for (int i = 0; i < contexts.length; i++)
                    {
                        targetComponents[i] = contexts[i].getComponent();
                    }
                }
                // Unlike the reservation items, this handler returns without creating a command
                // when nothing is selected, because the next step reads targetComponents[0]. Only
                // the first selected component is used.
                if (targetComponents == null)
                {
                    return;
                }
                comd = (AbstractAIFCommand) COMD.newInstanceFor("checkoutnotificationCommand",
                    new Object[] {
                        AbstractAIFDialog.getParentFrame(invoker),
                        targetComponents[0] });

                comd.executeModeless();
            }
        });

        cicoMenu.addSeparator();

        // The check-out history item is built only when the audit manager preference reads "OFF",
        // ignoring case, or is unset. Otherwise the history field stays null.
        if (auditManagerSwitch == null || auditManagerSwitch.equalsIgnoreCase("OFF"))
        {
        checkOutHistoryMenuItem = addMenuItem(cicoMenu, "checkOutHistoryAction");
        checkOutHistoryMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                AbstractAIFCommand comd = null;
                AIFComponentContext contexts[] = getComponentContexts();
                InterfaceAIFComponent targetComponents[] = null;
                if ((contexts != null) && (contexts.length > 0))
                {
                    // We turn the possibly legacy array of
                    // InterfaceAIFComponentContexts into an array of targets.
                    targetComponents = new InterfaceAIFComponent[contexts.length];

                    for (int i = 0; i < contexts.length; i++)
                    {
                        targetComponents[i] = contexts[i].getComponent();
                    }
                }
                // Same guard as the notification list: an empty or null selection returns before
                // the first element is read.
                if (targetComponents == null)
                {
                    return;
                }

               // Check-out history of the first selected object
				comd = (AbstractAIFCommand) COMD.newInstanceFor("checkOutHistoryCommand",
					new Object[] {
						AbstractAIFDialog.getParentFrame(invoker),
						targetComponents[0] });

                comd.executeModeless();
            }
        });
     }



        // Refresh, properties, access and the subscription items form the next group after this
        // separator.
        addSeparator();
		refreshMenuItem = addMenuItem(this, "refreshAction");

		refreshMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				 AbstractAIFCommand comd = null;
				 AIFComponentContext contexts[] = getComponentContexts();
				 InterfaceAIFComponent targetComponents[] = null;
				 // Only null is tested here, so an empty context array yields a zero-length target
				 // array rather than null, unlike in the paste and reservation handlers.
				 if (contexts != null)
				 {
					 // Turn the array of InterfaceAIFComponentContext into an array of targets.
					 targetComponents = new InterfaceAIFComponent[contexts.length];
					 for(int i=0; i<contexts.length; i++)
						 targetComponents[i] = contexts[i].getComponent();
				 }
				comd = (AbstractAIFCommand) COMD.newInstanceFor("refreshCommand",
					new Object[] { targetComponents});
				comd.executeModeless();

			}
		});

		// Both helpers receive COMD, so their commands come from the same registry as the items
		// built here.
		addPropertiesMenu(COMD);
		addAccessMenu(COMD);


		// Subscribe and notify
		subscribeMenuItem = addMenuItem(this, "subscribeAction");
		subscribeMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				AbstractAIFCommand comd = null;
				AIFComponentContext contexts[] = getComponentContexts();

				InterfaceAIFComponent targetComponents[] = null;
				if (contexts != null)
				{
					// We turn the possibly legacy array of
					// InterfaceAIFComponentContexts into an array of targets.
					targetComponents = new InterfaceAIFComponent[contexts.length];

					for (int i = 0; i < contexts.length; i++)
					{
						targetComponents[i] = contexts[i].getComponent();
					}
				}

				// The trailing null fills the command's third argument. The refresh-notify handler
				// below passes its action key string in that position instead.
				comd = (AbstractAIFCommand) COMD.newInstanceFor("subscribeCommand",
						new Object[] {
								AbstractAIFDialog.getParentFrame(invoker),
								targetComponents, null});
				comd.executeModeless();
			}
		});
		
		// The item exists only when the session reported refresh notify as on. Otherwise the field
		// stays null and nothing below refers to it.
		if (refreshNotifyEnabled) {
			
			subRefreshNotifyMenuItem =	addMenuItem(this, "subscribeRefreshNotifyAction");
	        subRefreshNotifyMenuItem.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(final ActionEvent evt)
	            {
	            	AbstractAIFCommand comd = null;
	                AIFComponentContext targets[] = getComponentContexts();

	                InterfaceAIFComponent targetComponents[] = null;
	                if (targets != null)
	                {
	                    targetComponents = new InterfaceAIFComponent[targets.length];

	                    for (int i = 0; i < targets.length; i++)
	                    {
	                        targetComponents[i] = targets[i].getComponent();
	                    }
	                }
	                
	                // The third argument is the same key that named the menu item.
	                comd = (AbstractAIFCommand) COMD
	                        .newInstanceFor("subscribeRefreshNotifyCommand",new Object[] {
	    								AbstractAIFDialog.getParentFrame(invoker),
	    								targetComponents,
	    								"subscribeRefreshNotifyAction"});
	                
	                comd.executeModeless();

	            }
	        });
		}

		// Its command gets the same frame, targets and trailing null as subscribe, and
		// setComponents may remove it along with subscribe.
		submanMenuItem = addMenuItem(this, "submanAction");

		submanMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				AbstractAIFCommand comd = null;
				AIFComponentContext contexts[] = getComponentContexts();

				InterfaceAIFComponent targetComponents[] = null;
				if (contexts != null)
				{
					// We turn the possibly legacy array of
					// InterfaceAIFComponentContexts into an array of targets.
					targetComponents = new InterfaceAIFComponent[contexts.length];

					for (int i = 0; i < contexts.length; i++)
					{
						targetComponents[i] = contexts[i].getComponent();
					}
				}

				comd = (AbstractAIFCommand) COMD.newInstanceFor("submanCommand",
						new Object[] {
								AbstractAIFDialog.getParentFrame(invoker),
								targetComponents, null});
				comd.executeModeless();
			}
		});

		addProjectMenu(COMD);

		// The static helper receives this menu so it can add its items for external applications.
		NewObjectLinkCommand.addPopupMenuExtApplications(this);


		JMenuItem namedRefMenuItem = addMenuItem(
			this, "namedReferencesAction");

		namedRefMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e){
				AIFComponentContext contexts[] = getComponentContexts();
				IMANComponentDataset dataset = null;
				// The loop condition stops at the first context whose component is a dataset, so
				// with a mixed selection only that one dataset goes to the command. When no
				// component is a dataset, no command is created.
				for (int i = 0; (dataset == null) && (i < contexts.length); i++)
				{
					if (contexts[i].getComponent() instanceof IMANComponentDataset)
					{
						dataset = (IMANComponentDataset)contexts[i].getComponent();
					}
				}
				if (dataset != null)
				{
					// This command gets the current window from Utilities instead of the invoker's
					// parent frame.
					AbstractAIFCommand comd = (AbstractAIFCommand)
						COMD.newInstanceFor(
							"namedReferencesCommand",
							new Object[] {dataset,Utilities.getCurrentWindow()});
					comd.executeModeless();
				}
			}
		});

		addSeparator();


		// Multisite synchronization submenu for object, component and assembly.
		JMenu multisiteSyncPopupMenu = new JMenu(registry.getString("multisiteSyncPopMenu.NAME"));
		multisiteSyncPopupMenu.setMnemonic(registry.getChar("multisiteSyncPopMenu.MNEMONIC", 'S'));

		objSyncMenuItem = addMenuItem(multisiteSyncPopupMenu, "multisiteSyncObjectAction");

		objSyncMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				AbstractAIFCommand comd = null;
				// Object sync passes the raw contexts rather than converted components, and it
				// passes no explorer panel.
				AIFComponentContext targets[] = getComponentContexts();
				comd = (AbstractAIFCommand) COMD.newInstanceFor("multisiteSyncObjectCommand",
						new Object[] {
								AbstractAIFDialog.getParentFrame(invoker),
								targets});
				comd.executeModeless();
			}
		});

		compSyncMenuItem = addMenuItem(multisiteSyncPopupMenu, "multisiteSyncComponentAction");

		compSyncMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				AbstractAIFCommand comd = null;
				ExplorerApplicationPanel explorerPanel = null;
				// The explorer panel is passed only when the desktop's current application is an
				// ExplorerApplication. Otherwise the command receives null in that slot, and the
				// cast relies on that application's panel being an ExplorerApplicationPanel.
				AIFDesktop desktop = getAIFDesktop();
				if (desktop != null
					 && desktop.getCurrentApplication() instanceof ExplorerApplication)
				{
					explorerPanel = (ExplorerApplicationPanel)
									desktop.getCurrentApplication().getApplicationPanel();
				}
				AIFComponentContext targets[] = getComponentContexts();

				comd = (AbstractAIFCommand) COMD.newInstanceFor("multisiteSyncComponentCommand",
						new Object[] {
								AbstractAIFDialog.getParentFrame(invoker),
								targets, explorerPanel});
				
				comd.executeModeless();
			}
		});

		assySyncMenuItem = addMenuItem(multisiteSyncPopupMenu, "multisiteSyncAssemblyAction");

		assySyncMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				AbstractAIFCommand comd = null;
				ExplorerApplicationPanel explorerPanel = null;
				// This is the same lookup as component sync, so assembly sync also gets null
				// outside the explorer.
				AIFDesktop desktop = getAIFDesktop();
				if (desktop != null
					 && desktop.getCurrentApplication() instanceof ExplorerApplication)
				{
					explorerPanel = (ExplorerApplicationPanel)
									desktop.getCurrentApplication().getApplicationPanel();
				}
				AIFComponentContext targets[] = getComponentContexts();
				
				comd = (AbstractAIFCommand) COMD.newInstanceFor("multisiteSyncAssemblyCommand",
						new Object[] {
								AbstractAIFDialog.getParentFrame(invoker),
								targets, explorerPanel});
				comd.executeModeless();
			}
		});

		add(multisiteSyncPopupMenu);
    }

    /**
     * Passes the selection to the superclass first and then derives item states from the new
     * components. A null array leaves every item as it was.
     */
    public void setComponents(AIFComponentContext[] components)
    {
        super.setComponents(components);

        if (components == null)
        {
            return;
        }

        // The enable states combine over the components: check-out stays enabled only while no
        // dataset is reserved, and check-in, cancel and transfer are enabled if any one is.
        for (int i = 0; i < components.length; i++)
        {
            try
            {
                // Each component's own session is asked, and each component is cast to
                // IMANComponent. A component of another kind throws, and the catch below reports
                // it.
                IMANSession session =
                    (IMANSession) components[i].getComponent().getSession();

                boolean isReserved = session.getReservationService().isReserved(
                    (IMANComponent) components[i].getComponent());

                // Example with two components where only the first is reserved. At i = 0,
                // check-out becomes false and check-in becomes true. At i = 1, check-out = !false
                // && (false || false) = false and check-in = false || (true && true) = true. The i
                // == 0 and i > 0 terms also make the first component discard any states left by an
                // earlier call.
                checkOutMenuItem.setEnabled(!isReserved && (i == 0 || checkOutMenuItem.isEnabled()));
                checkInMenuItem.setEnabled(isReserved || (i > 0 && checkInMenuItem.isEnabled()));
                cancelCheckOutMenuItem.setEnabled(isReserved || (i > 0 && cancelCheckOutMenuItem.isEnabled()));
                transferCheckOutMenuItem.setEnabled(isReserved || (i > 0 && transferCheckOutMenuItem.isEnabled()));

                // This check runs again for each component. The pack, validate and repaint calls
                // resize and redraw the popup after the removals.
                if (!session.getSubscriptionManagerService().isEnabled())
                {
                    remove(subscribeMenuItem);
                    remove(submanMenuItem);

                    this.pack();
                    this.validate();
                    this.repaint();
                }
            }
            catch (Exception e)
            {
                // The failure is posted to the user and the loop moves on, so that component
                // leaves the enable states as the earlier components set them.
                MessageBox.post(e);
            }
        }
    }
}
