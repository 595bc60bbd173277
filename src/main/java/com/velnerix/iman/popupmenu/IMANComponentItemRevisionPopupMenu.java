/*
 * Builds the right-click menu shown for item revisions and keeps its check-out entries in step
 * with the current selection. The constructor reads the site audit preference and the
 * refresh-notify flag from the session, then adds the entries in display order: clipboard,
 * check-out submenu, refresh, properties and access, subscriptions, project, trace report,
 * external applications, add-to-product and the multisite sync submenu. Each listener reads the
 * selection through getComponentContexts only when clicked and creates a fresh command by key from
 * a registry, then runs it with executeModeless. setComponents, called after construction with
 * each new selection, enables or disables the check-out entries and can remove the subscription
 * entries.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class IMANComponentItemRevisionPopupMenu extends AbstractIMANComponentPopupMenu
{
	/**
	 * Kept as fields, not locals, so that setComponents can enable, disable or remove these
	 * entries after the constructor has built them.
	 */
	private JMenuItem checkOutMenuItem, checkInMenuItem, transferCheckOutMenuItem, notificationListMenuItem;
    
    // Check Out History Menuitem
    private JMenuItem checkOutHistoryMenuItem;

    //sub Menuitem
    private JMenuItem subscribeMenuItem;

    // sbman popup
	private JMenuItem submanMenuItem;

    // for IMAN_audit_manager
    private String auditManagerSwitch;

	//synchostats popup
	private JMenuItem objSyncMenuItem;
	/**
	 * Component sync passes the Explorer panel to its command, unlike object sync.
	 */
	private JMenuItem compSyncMenuItem;
	private JMenuItem assySyncMenuItem;
    
    // refresh notification
    private JMenuItem subRefreshNotifyMenuItem;
    /**
     * Defaults to false, so the refresh-notify entry stays out whenever there is no session or
     * reading the flag throws; it is read only once, in the constructor.
     */
    private boolean refreshNotifyEnabled = false;
	
    /**
     * The preference reads must come first, because the audit switch and the notify flag decide
     * whether two entries are added at all.
     */
    public IMANComponentItemRevisionPopupMenu()
    {
        // Any exception from the session or the preference service falls back to "OFF" and false,
        // which shows the history entry and hides refresh notify.
        try 
        {   
            // local audit
            IMANSession session = CommandSuppressionSuppressor.getImanSession();
            // With no session, auditManagerSwitch stays null, and the history check below treats
            // null the same as "OFF".
            if (session != null) 
			{
                // Read at site level, so a user or group setting is not consulted here.
                auditManagerSwitch = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "IMAN_audit_manager");
                // refresh notification
                refreshNotifyEnabled = session.isRefreshNotifyEnabled(false);
            }
		} 
        catch (Exception e) 
		{
			// Same effect as a null switch: the check-out history entry is offered.
			auditManagerSwitch = "OFF";
            refreshNotifyEnabled = false;
		}

        // r supplies only the popup title and the Express print entries; comdReg supplies every
        // command created below except the two add-to-product commands, which come from the
        // inherited registry.
        Registry r = Registry.getRegistry(this);
        final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

        addPopupHeader(r.getString("itemrevision.POPUP_TITLE"));

        // Stored in the inherited field rather than a local, unlike the copy entry.
        cutMenuItem = addMenuItem(this, "cutAction");
        
        // add a keyboard shortcut
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_MASK));
		// Cut passes the selected contexts themselves, not their unwrapped components, followed by
		// the parent frame and two flags.
		cutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The command is created on each click, so it always sees the selection at that
				// moment, not the one at construction.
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
		// Copy needs only the contexts and no frame.
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractAIFCommand commromCmd = (AbstractAIFCommand) comdReg
						.newInstanceFor("copyCommand",new Object[] {getComponentContexts()});
				commromCmd.executeModeless();
			}
		});//end of keyboard shortcut

		pasteMenuItem = addMenuItem(this, "pasteAction");
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
		
		pasteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Paste unwraps each context to its component; an empty or missing selection
				// leaves targetComps null, and null is passed on as the target.
				AIFComponentContext[] components = getComponentContexts();
				
				InterfaceAIFComponent[] targetComps = null;
				if (components != null && components.length > 0) {
					targetComps = new InterfaceAIFComponent[components.length];
					for (int i = 0; i < components.length; i++) {
						targetComps[i] = components[i].getComponent();
					}
				}
				// Argument order here is targets, frame, flag; each command key expects its own
				// order, so copying a block to another key needs checking.
				AbstractAIFCommand commromCmd = (AbstractAIFCommand) comdReg
					.newInstanceFor("pasteCommand", new Object[] 
					                                           		{targetComps,
					                                           		 AbstractAIFDialog.getParentFrame(invoker), Boolean.FALSE});
				commromCmd.executeModeless();
				
			}
		});//end of keyboard shortcut
        
        //check if the application is Express
        String appRoot = System.getProperty("LAUNCH_EXPRESS");
        // Only a property value of "true", in any case, adds the print entries; an absent property
        // or any other value skips them.
        if (appRoot != null && appRoot.equalsIgnoreCase("true")) {
            addVisPrintMenu(r);
        }
		addSeparator();
		add(constructSendToMenuItem());

        
		// check-out / check-in menu
		addSeparator();
		// Label and mnemonic come from the inherited registry; the mnemonic falls back to 'E' when
		// the key has no value.
		JMenu CEI_Menu = new JMenu(registry.getString("cicoMenu.NAME"));
		CEI_Menu.setMnemonic(registry.getChar("cicoMenu.MNEMONIC", 'E'));
        CEI_Menu.setActionCommand("cicoMenu");
        this.add(CEI_Menu);

		// Check-out runs the reserve command with targets first and then the frame.
		checkOutMenuItem = addMenuItem(CEI_Menu, "checkOutAction");
        checkOutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AIFComponentContext[] components = getComponentContexts();
				InterfaceAIFComponent[] targetComps = null;
				if (components != null && components.length > 0) {
					targetComps = new InterfaceAIFComponent[components.length];
					for (int i = 0; i < components.length; i++) {
						targetComps[i] = components[i].getComponent();
					}
				}
				AbstractAIFCommand commromCmd = (AbstractAIFCommand) comdReg
					.newInstanceFor("reserveCommand", new Object[] 
					                                           		{targetComps,
					                                           	AbstractAIFDialog.getParentFrame(invoker)});
				commromCmd.executeModeless();
            }
		});

		// Check-in is enabled by setComponents when any selected component is reserved.
		checkInMenuItem = addMenuItem(CEI_Menu, "checkInAction");
        checkInMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AIFComponentContext[] components = getComponentContexts();
				InterfaceAIFComponent[] targetComps = null;
				if (components != null && components.length > 0) {
					targetComps = new InterfaceAIFComponent[components.length];
					for (int i = 0; i < components.length; i++) {
						targetComps[i] = components[i].getComponent();
					}
				}
				// Unlike check-out, this command takes the frame first and the targets second.
				AbstractAIFCommand commromCmd = (AbstractAIFCommand) comdReg
					.newInstanceFor("unreserveCommand", new Object[] 
					                                           		{AbstractAIFDialog.getParentFrame(invoker), 
					                                           		 targetComps});
				commromCmd.executeModeless();
            }
		});
        
        CEI_Menu.addSeparator();
        // transfer checkout item
        transferCheckOutMenuItem = addMenuItem(CEI_Menu, "transferCheckOutAction");
		// Same argument order as check-in: frame, then targets.
		transferCheckOutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AIFComponentContext[] components = getComponentContexts();
				InterfaceAIFComponent[] targetComps = null;
				if (components != null && components.length > 0) {
					targetComps = new InterfaceAIFComponent[components.length];
					for (int i = 0; i < components.length; i++) {
						targetComps[i] = components[i].getComponent();
					}
				}
				AbstractAIFCommand commromCmd = (AbstractAIFCommand) comdReg
					.newInstanceFor("transfercheckoutCommand", new Object[] 
					                                           		{AbstractAIFDialog.getParentFrame(invoker), 
					                                           		 targetComps});
				commromCmd.executeModeless();
            }
		});
        // notification item
        notificationListMenuItem = addMenuItem(CEI_Menu, "notifyListAction");
		notificationListMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                AIFComponentContext[] components = getComponentContexts();
				InterfaceAIFComponent[] targetComps = null;
				if (components != null && components.length > 0) {
					targetComps = new InterfaceAIFComponent[components.length];
					for (int i = 0; i < components.length; i++) {
						targetComps[i] = components[i].getComponent();
					}
				}
				// With nothing selected the click does nothing, and only the first selected
				// component is passed, so any further selection is ignored.
				if (targetComps == null)
					return;
                
				AbstractAIFCommand commromCmd = (AbstractAIFCommand) comdReg.newInstanceFor("checkoutnotificationCommand",
                                                                                            new Object[] { 
                                                                                                AbstractAIFDialog.getParentFrame(invoker),
                                                                                                targetComps[0] 
                                                                                            });
				commromCmd.executeModeless();                    
            }
		});
        
        // Whether this separator ends up followed by the history entry depends on the audit switch
        // tested next.
        CEI_Menu.addSeparator();
        // local audit: the history item is only offered when the audit manager is off
        if ( auditManagerSwitch == null || auditManagerSwitch.equalsIgnoreCase("OFF") )
        {
            // Reached only when the switch is null or "OFF" in any case; a value such as "ON"
            // leaves the field null and the entry absent.
            checkOutHistoryMenuItem = addMenuItem(CEI_Menu, "checkOutHistoryAction");
            checkOutHistoryMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AIFComponentContext[] components = getComponentContexts();
                    InterfaceAIFComponent[] targetComps = null;
                    if (components != null && components.length > 0) {
                        targetComps = new InterfaceAIFComponent[components.length];
                        for (int i = 0; i < components.length; i++) {
                            targetComps[i] = components[i].getComponent();
                        }
                    }
                    // As with notification, an empty selection is ignored and only the first
                    // component reaches the command.
                    if (targetComps == null)
                        return;
                    AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("checkOutHistoryCommand",
                                                                                             new Object[] { AbstractAIFDialog.getParentFrame(invoker),
                                                                                             targetComps[0] });
                    command.executeModeless();
                }
            });
        }
        
        addSeparator();
		// Unlike paste, only null is tested, so an empty selection sends a zero-length array
		// rather than null.
		addMenuItem(this, "refreshAction").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AIFComponentContext[] components = getComponentContexts();
				InterfaceAIFComponent[] tempComps = null;
				if (components != null) {
					tempComps = new InterfaceAIFComponent[components.length];
					for (int i = 0; i < components.length; i++) {
						tempComps[i] = components[i].getComponent();
					}
				}
				AbstractAIFCommand reloadCmd = (AbstractAIFCommand) comdReg.newInstanceFor("refreshCommand", 
						new Object[] {tempComps});
				reloadCmd.executeModeless();
			}
		});
        // Properties and access entries are built by inherited helpers from the same actions
        // registry.
        addPropertiesMenu(comdReg);
        addAccessMenu(comdReg);
        // Can later be removed by setComponents when the session's subscription manager is
        // disabled.
        subscribeMenuItem = addMenuItem(this, "subscribeAction");
        subscribeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AIFComponentContext[] components = getComponentContexts();
				InterfaceAIFComponent[] tempComps = null;
				if (components != null) {
					tempComps = new InterfaceAIFComponent[components.length];
					for (int i = 0; i < components.length; i++) {
						tempComps[i] = components[i].getComponent();
					}
				}
				AbstractAIFCommand subscribeCmd = (AbstractAIFCommand) comdReg.newInstanceFor("subscribeCommand",
                                                                                              new Object[] { 
                                                                                                    AbstractAIFDialog.getParentFrame(invoker),
                                                                                                    tempComps, null});
				subscribeCmd.executeModeless();
            }
		});
        
        // refresh notification
        if ( refreshNotifyEnabled )
        {
            // Added only when the flag was true at construction; otherwise the field stays null,
            // and setComponents never touches it.
            subRefreshNotifyMenuItem = addMenuItem(this, "subscribeRefreshNotifyAction");
            subRefreshNotifyMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AIFComponentContext[] components = getComponentContexts();
                    InterfaceAIFComponent[] tempComps = null;
                    if ( components != null )
                    {
                        tempComps = new InterfaceAIFComponent[components.length];
                        for (int i = 0; i < components.length; i++) {
                            tempComps[i] = components[i].getComponent();
                        }
                    }

                    // Passes its own action key as the third argument, where subscribe and subman
                    // pass null.
                    AbstractAIFCommand subscribeCmd = (AbstractAIFCommand)comdReg.newInstanceFor("subscribeRefreshNotifyCommand",
                                                                                                 new Object[] { 
                                                                                                    AbstractAIFDialog.getParentFrame(invoker),
                                                                                                    tempComps,
                                                                                                    "subscribeRefreshNotifyAction" });
                    subscribeCmd.executeModeless();
                }
            });
       }
        
        // Removed together with the subscribe entry by setComponents when the subscription manager
        // is disabled.
        submanMenuItem = addMenuItem(this, "submanAction");
        submanMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AIFComponentContext[] components = getComponentContexts();
				InterfaceAIFComponent[] tempComps = null;
				if (components != null) {
					tempComps = new InterfaceAIFComponent[components.length];
					for (int i = 0; i < components.length; i++) {
						tempComps[i] = components[i].getComponent();
					}
				}
				AbstractAIFCommand submanCmd = (AbstractAIFCommand) comdReg.newInstanceFor("submanCommand", 
                                                                                            new Object[] {
                                                                                                AbstractAIFDialog.getParentFrame(invoker),
                                                                                                tempComps, null });                                                                                                                                                                                     
				submanCmd.executeModeless();
            }
		});
        
        // The project and trace report entries are built by inherited helpers and sit between
        // separators.
        addProjectMenu(comdReg);

		addSeparator();
  
        addTraceReportMenu(comdReg, "Internal");
        
        // add external application placeholder menus
        NewObjectLinkCommand.addPopupMenuExtApplications(this);
        
        // This test uses the Express preference check, not the LAUNCH_EXPRESS system property
        // tested earlier, so the two can disagree.
        if (!ExpressPreferenceCheck.getInstance().isExpressUser())
        {
            addMenuItem(this, "addComponentAction").addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    final AIFComponentContext[] components = getComponentContexts();
                    // Acts only when at least one context is selected; the session is taken from
                    // the first selected component.
                    if (components.length > 0)
                    {
                        final IMANSession session = 
                            (IMANSession) components[0].getComponent().getSession();

                        // The command receives the active application's target contexts, not the
                        // popup selection, so the two may differ.
                        final AbstractAIFApplication activeApp = session.getCurrentApplication();
                        final AIFComponentContext[] context = activeApp.getTargetContexts();

                        // Built from the inherited registry, not comdReg, and assumes the active
                        // application is an AbstractAIFUIApplication so that it can supply the
                        // desktop.
                        final AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor("addDesignToProduct", new Object[] {
                                ((AbstractAIFUIApplication)activeApp).getDesktop(),
                                session,
                                context
                            }
                        );
                        command.executeModeless();

                    }
                }
            });
        }

        // Same pattern as add-component, but added for every user, Express or not.
        addMenuItem(this, "addPartToProductAction").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                final AIFComponentContext[] components = getComponentContexts();
                if (components.length > 0)
                {
                    final IMANSession session = 
                        (IMANSession) components[0].getComponent().getSession();

                    final AbstractAIFApplication activeApp = session.getCurrentApplication();
                    final AIFComponentContext[] context = activeApp.getTargetContexts();

                    final AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor("addPartToProduct", new Object[] {
                            ((AbstractAIFUIApplication)activeApp).getDesktop(),
                            session,
                            context
                        }
                    );
                    command.executeModeless();

                }
            }
        });

        addSeparator();
        // The submenu is filled first and added to the popup at the end of the constructor.
        JMenu synchostats = new JMenu(registry.getString("multisiteSyncPopMenu.NAME"));
        synchostats.setMnemonic(registry.getChar("multisiteSyncPopMenu.MNEMONIC", 'S'));

		objSyncMenuItem = addMenuItem(synchostats, "multisiteSyncObjectAction");
		objSyncMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AIFComponentContext[] components = getComponentContexts();
				// Object sync passes the contexts as they are, without unwrapping them to
				// components.
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncObjectCommand",
                                                                                         new Object[] { AbstractAIFDialog.getParentFrame(invoker),
                                                                                                        components });
				command.executeModeless();
            }
		});

		compSyncMenuItem = addMenuItem(synchostats, "multisiteSyncComponentAction");
		compSyncMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The panel stays null unless the desktop exists and its current application is
				// the Explorer; the command then receives null.
				final AIFDesktop desktop = getAIFDesktop();
				ExplorerApplicationPanel panel = null;
				
                if (desktop != null &&
                    desktop.getCurrentApplication() instanceof ExplorerApplication) {
					panel = (ExplorerApplicationPanel) 
						desktop.getCurrentApplication().getApplicationPanel();
                }
                AIFComponentContext[] components = getComponentContexts();
				AbstractAIFCommand command = (AbstractAIFCommand)
						comdReg.newInstanceFor("multisiteSyncComponentCommand",
                                               new Object[] { 
                                                    AbstractAIFDialog.getParentFrame(invoker),
                                                    components, panel});
				command.executeModeless();
            }
		});

		// Assembly sync gathers the panel the same way as component sync and differs only in its
		// command key.
		assySyncMenuItem = addMenuItem(synchostats, "multisiteSyncAssemblyAction");
		assySyncMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				final AIFDesktop desktop = getAIFDesktop();
				ExplorerApplicationPanel panel = null;
				
                if (desktop != null &&
                    desktop.getCurrentApplication() instanceof ExplorerApplication) {
					panel = (ExplorerApplicationPanel) 
						desktop.getCurrentApplication().getApplicationPanel();
                }
                AIFComponentContext[] components = getComponentContexts();
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncAssemblyCommand", 
                                                                                         new Object[] { 
                                                                                            AbstractAIFDialog.getParentFrame(invoker),
                                                                                            components, panel});
				command.executeModeless();
            }
		});
		// Added last, so the sync submenu is the bottom entry of the popup.
		add(synchostats);
    }
    
    /**
     * Recomputes entry states for each new selection; the constructor must have run, since the
     * check-out fields are used without a null test.
     */
    public void setComponents(AIFComponentContext[] components)
    {
		// The base class is updated first, even for a null selection.
		super.setComponents(components);
		// nothing selected
		if (components == null)	return;

        // The enabled states fold across the selection: check-out ends enabled only if no
        // component is reserved, and check-in and transfer only if at least one is. For a
        // selection of reserved then free, i=0 gives check-out false and check-in true; i=1 gives
        // check-out true && false = false and check-in false || true = true. An empty array leaves
        // the previous states unchanged.
        for (int i = 0; i < components.length; i++)
        {
            try  
            {
                final IMANSession session = (IMANSession) components[i].getComponent().getSession();
                boolean isCheckedOut = session.getReservationService().isReserved((IMANComponent)components[i].getComponent());
                // The i == 0 term restarts the fold, so a state left by an earlier selection does
                // not carry over.
                checkOutMenuItem.setEnabled( !isCheckedOut && (i == 0 || checkOutMenuItem.isEnabled()) );
                checkInMenuItem.setEnabled( isCheckedOut || (i > 0 && checkInMenuItem.isEnabled()) );
                transferCheckOutMenuItem.setEnabled( isCheckedOut || (i > 0 && transferCheckOutMenuItem.isEnabled()) );
			
                // This test runs for every selected component, and repeated removal does nothing
                // once the entries are gone. Nothing in this class adds them back, so they stay
                // absent for later selections.
                if (!session.getSubscriptionManagerService().isEnabled())
                {
                    remove(subscribeMenuItem); 
                    remove(submanMenuItem); 
                    // Repacks and repaints so the popup shrinks to fit once the entries are
                    // removed.
                    pack();
                    validate();
                    repaint();
                }
			} 
            catch(Exception e)
            {
			    // The error is shown and the loop goes on with the next component, leaving that
			    // component out of the enabled-state fold.
			    MessageBox.post(e);
		    }
		}
    }
    
}
