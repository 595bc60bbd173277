/*
 * Builds the right-click menu for configured attachment lines and wires each item to a command
 * object created by key from a shared actions registry. Each listener reads the current selection
 * through getComponentContexts only when clicked, usually unwraps every context to its component,
 * and runs the command modeless; the Send To entries run modal instead. setComponents runs for
 * each new selection: it sets the check-in and check-out enable states from the reservation
 * service and removes items that do not suit the attachments' underlying objects. The site audit
 * manager preference, read once in the constructor, decides whether the Check Out History item
 * exists at all.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFAuthenticator;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class IMANComponentAttachmentLinePopupMenu extends AbstractIMANComponentPopupMenu
{
	// File menu
	public JMenuItem copyMenuItem;
	public JMenuItem editMenuItem;

	// Edit menu
	public JMenuItem propertiesMenuItem;
	public JMenuItem auditMenuItem;
	public JMenuItem accessMenuItem;

	/**
	 * Removed together with submanMenuItem by setComponents when the session's subscription
	 * manager service is disabled.
	 */
	private JMenuItem subscribeMenuItem;

	private JMenuItem submanMenuItem;
	
	public JMenuItem refreshMenuItem;

	/**
	 * Check Out, Check In and Transfer are switched on or off per selection by setComponents from
	 * the reservation state; the notification item is not touched there.
	 */
	private JMenuItem checkOutMenuItem;
	private JMenuItem checkInMenuItem;
	private JMenuItem transferCheckOutMenuItem;
	private JMenuItem notificationListMenuItem;

	/**
	 * Stays null unless auditManagerSwitch is OFF, since only then is the item created and added.
	 */
	private JMenuItem checkOutHistoryMenuItem;
	/**
	 * Holds the site preference value read in the constructor, or OFF when reading it throws; it
	 * is compared case-insensitively.
	 */
	private String auditManagerSwitch;

    /**
     * Removed by setComponents as soon as any selected line's underlying object is not a dataset.
     */
    private JMenuItem namedReferenceMenuItem;
	
	public IMANComponentAttachmentLinePopupMenu()
	{
		//Initialize the AuditManagerSwitch
		try
		{
			// Read before any item is built because the Check Out History block further down tests
			// it.
			auditManagerSwitch = CommandSuppressionSuppressor.getImanSession().
				getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "IMAN_audit_manager");
		} 
		catch (Exception any_e)
		{
			//IF we could'nt resolve or determine the setting assume it to be off
			auditManagerSwitch = "OFF";
		}		
		// Used here only for the popup title, while comdReg supplies most of the commands created
		// by key below.
		Registry reg = Registry.getRegistry(this);

		final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
		/*
		 * Add title
		 */
		addPopupHeader(reg.getString("attachmentLine.POPUP_TITLE"));

		/* 
		 * File menu
		 */
		// Cut
		cutMenuItem = addMenuItem(this, "cutAction");
		// Unlike paste, cut hands its command the raw contexts, together with the parent frame and
		// two fixed flags, true then false.
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		cutMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("cutCommand", new Object[]
				{
					getComponentContexts(),
					AbstractAIFDialog.getParentFrame(invoker),
					Boolean.valueOf(true),
					Boolean.valueOf(false)
				});
				command.executeModeless();
			}
		});
		// Copy		 
		copyMenuItem = addMenuItem(this, "copyAction");
		copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		copyMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Copy needs only the selected contexts; no parent frame is passed.
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("copyCommand", new Object[]
				{
					getComponentContexts()
				});
				command.executeModeless();
			}
		});

		// Paste		 
		pasteMenuItem = addMenuItem(this, "pasteAction");
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		pasteMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Paste works on components, so the contexts are unwrapped first; with no
				// selection components stays null and the command receives null rather than an
				// empty array.
				AIFComponentContext containers[] = getComponentContexts();
				InterfaceAIFComponent components[] = null;
				if (containers != null && containers.length > 0)
				{
					components = new InterfaceAIFComponent[containers.length];
					for (int i = 0; i < containers.length; i++)
					{
						components[i] = containers[i].getComponent();
					}
				}
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("pasteCommand", new Object[]
				{
					components,
					AbstractAIFDialog.getParentFrame(invoker),
					Boolean.valueOf(false)
				});
				command.executeModeless();
			}
		});


		//Edit menu item
		editMenuItem = addMenuItem(this, "editAction");					
		editMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AIFComponentContext containers[] = getComponentContexts();
				IMANComponentCfgAttachmentLine targetRevPart;
				try
				{
					// Only the first selected line is used, and it must wrap a form. Any cast or
					// lookup failure lands in the catch, which reports it to the user.
					targetRevPart = (IMANComponentCfgAttachmentLine) containers[0].getComponent();      
					IMANComponentForm form = (IMANComponentForm) targetRevPart.getUnderlyingComponent();
					// A Web Link form opens in the form dialog from the open-command registry and
					// is shown at once; any other form goes through the general open command.
					if (form.getType().equals("Web Link"))
					{

						AbstractAIFDialog dialog = (AbstractAIFDialog) Registry.getRegistry("com.velnerix.iman.commands.open.open").
							newInstanceFor("openFormDialog", new Object[]
							{
								getAIFDesktop(),
								form
							});
						dialog.setVisible(true);
					}
					else
					{
						AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("openCommand", new Object[]
						{
							getAIFDesktop(),
							form,
						});
						command.executeModeless();
					}
				}
				catch (Exception ex)
				{
					MessageBox.post(ex);
				}	
			}
		});


		addSeparator();
		// constructSendToMenuItem also adds the submenu to this popup itself before returning it.
		add(constructSendToMenuItem());

		addSeparator();

		// CI/CO menu
		JMenu cicoMenu = new JMenu(registry.getString("cicoMenu.NAME"));
		cicoMenu.setMnemonic(registry.getChar("cicoMenu.MNEMONIC", 'E'));
		cicoMenu.setActionCommand("cicoMenu");
		add(cicoMenu);

		// Check Out     
		checkOutMenuItem = addMenuItem(cicoMenu, "checkOutAction");				 
		checkOutMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Check Out maps to the reserve command, built with the components first and the
				// frame second; Check In below takes the frame first.
				AIFComponentContext containers[] = getComponentContexts();
				InterfaceAIFComponent components[] = null;
				

				if (containers != null && containers.length > 0) 
				{					
					components = new InterfaceAIFComponent[containers.length];
					for (int i = 0; i < containers.length; i++)
					{
						components[i] = containers[i].getComponent();
					}
				}						
				//Call the Reserve
				final AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("reserveCommand", new Object[]{
						components,						
						AbstractAIFDialog.getParentFrame(invoker)});
				command.executeModeless();
			}
		}
		);

		// Check In     
		checkInMenuItem = addMenuItem(cicoMenu, "checkInAction");				 
		checkInMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AIFComponentContext containers[] = getComponentContexts();
				InterfaceAIFComponent components[] = null;

				if (containers != null && containers.length > 0) 
				{					
					components = new InterfaceAIFComponent[containers.length];
					for (int i = 0; i < containers.length; i++)
					{
						components[i] = containers[i].getComponent();
					}
				}
				// Check In maps to the unreserve command, with the frame first and then the
				// components.
				final AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("unreserveCommand", new Object[]{
						AbstractAIFDialog.getParentFrame(invoker),
						components});
				command.executeModeless();
				
			}
		}
		);
		
		cicoMenu.addSeparator();

		// Transfer Check Out...     
		transferCheckOutMenuItem = addMenuItem(cicoMenu, "transferCheckOutAction");
		transferCheckOutMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AIFComponentContext containers[] = getComponentContexts();
				InterfaceAIFComponent components[] = null;

				if (containers != null && containers.length > 0) 
				{					
					components = new InterfaceAIFComponent[containers.length];
					for (int i = 0; i < containers.length; i++)
					{
						components[i] = containers[i].getComponent();
					}
				}					
				
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("transfercheckoutCommand", new Object[]
				{
					AbstractAIFDialog.getParentFrame(invoker),
					components
				});
				command.executeModeless();
			}
		});

		// Create Check Out notification
		notificationListMenuItem = addMenuItem(cicoMenu, "notifyListAction");				 
		notificationListMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AIFComponentContext containers[] = getComponentContexts();
				InterfaceAIFComponent components[] = null;

				if (containers != null && containers.length > 0) 
				{					
					components = new InterfaceAIFComponent[containers.length];
					for (int i = 0; i < containers.length; i++)
					{
						components[i] = containers[i].getComponent();
					}
				}				
				// Only the first selected component is passed on, so with no selection the handler
				// returns before indexing components[0].
				if (components == null)
					return;
				final AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("checkoutnotificationCommand", new Object[]{
						AbstractAIFDialog.getParentFrame(invoker),
						components[0]});
				command.executeModeless();
			}
		}
		);

		cicoMenu.addSeparator();

		// Check Out History
		if (auditManagerSwitch.equalsIgnoreCase("OFF"))
		{
			checkOutHistoryMenuItem = addMenuItem(cicoMenu, "checkOutHistoryAction");				 
			checkOutHistoryMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					AIFComponentContext containers[] = getComponentContexts();
					InterfaceAIFComponent components[] = null;

					if (containers != null && containers.length > 0) 
					{					
						components = new InterfaceAIFComponent[containers.length];
						for (int i = 0; i < containers.length; i++)
						{
							components[i] = containers[i].getComponent();
						}
					}
					if (components == null)
						return;
					final AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("checkOutHistoryCommand", new Object[]{
							AbstractAIFDialog.getParentFrame(invoker),
							components[0]});
					command.executeModeless();
				}
			}
			);
		}

		/* 
		 * Edit Menu 
		 */

		addSeparator();


		// Refresh
		refreshMenuItem = addMenuItem(this, "refreshAction");
		refreshMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AIFComponentContext containers[] = getComponentContexts();
				InterfaceAIFComponent components[] = null;
				// Unlike the CI/CO handlers, an empty selection yields a zero-length array here,
				// and only a null selection gives null.
				if (containers != null)
				{
					components = new InterfaceAIFComponent[containers.length];
					for (int i = 0; i < containers.length; i++)
					{
						components[i] = containers[i].getComponent();
					}
				}
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("refreshCommand", new Object[]
				{
					components
				});
				command.executeModeless();
			}
		}
		);

		// Properties
		propertiesMenuItem = addMenuItem(this, "propertiesAction");
		propertiesMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AIFComponentContext containers[] = getComponentContexts();
				IMANComponent components[] = null;
				if (containers != null)
				{
					components = new IMANComponent[containers.length];
					for (int i = 0; i < containers.length; i++)
					{
						// Each component is cast to IMANComponent; a component of another type
						// throws ClassCastException, and no catch surrounds it here.
						components[i] = (IMANComponent) containers[i].getComponent();
					}
				}
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("propertiesCommand", new Object[]
				{
					components,
					getAIFDesktop()
				});
				command.executeModeless();
			}
		}
		);

		// Access
		accessMenuItem = addMenuItem(this, "accessAction");
		accessMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AIFComponentContext containers[] = getComponentContexts();
				// Access works on one object: the first selected component, or null when nothing
				// is selected.
				InterfaceAIFComponent components = null;
				if (containers != null && containers.length > 0)
				{
					components = containers[0].getComponent();
				}
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("accessCommand", new Object[]
				{
					AbstractAIFDialog.getParentFrame(invoker),
					components}
				);
				command.executeModeless();
			}
		}
		);

		// Subscribe...         
		subscribeMenuItem = addMenuItem(this, "subscribeAction");
		subscribeMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AIFComponentContext containers[] = getComponentContexts();
				InterfaceAIFComponent components[] = null;
				if (containers != null)
				{
					components = new InterfaceAIFComponent[containers.length];
					for (int i = 0; i < containers.length; i++)
						components[i] = containers[i].getComponent();
				}
				// Subscribe and Submit to manager build their commands the same way: frame,
				// components, then a null third argument.
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("subscribeCommand", new Object[]
				{
					AbstractAIFDialog.getParentFrame(invoker),
					components, null
				});
				command.executeModeless();
			}
		}
		);

		// Submit to manager..         
		submanMenuItem = addMenuItem(this, "submanAction");
		submanMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AIFComponentContext containers[] = getComponentContexts();
				InterfaceAIFComponent components[] = null;
				if (containers != null)
				{
					components = new InterfaceAIFComponent[containers.length];
					for (int i = 0; i < containers.length; i++)
						components[i] = containers[i].getComponent();
				}
				AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("submanCommand", new Object[]
				{
					AbstractAIFDialog.getParentFrame(invoker),
					components, null
				});
				command.executeModeless();
			}
		}
		);

		// Project items come from an inherited helper and use the same actions registry as the
		// items above.
		addProjectMenu(comdReg);
		
		// Named References...
        namedReferenceMenuItem = addMenuItem(this, "namedReferencesAction");
        namedReferenceMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AIFComponentContext[]			containers;
                IMANComponentCfgAttachmentLine	cfgAttachmentLine;
                IMANComponent					component;
                IMANComponentDataset			dataset;

                //  Obtain the containers.
                containers = getComponentContexts();
                component = null;
                dataset = null;

                // The loop stops at the first line whose underlying object is a dataset, so with
                // several datasets selected only the earliest is used. A failure to get the
                // underlying object is ignored and that line is skipped.
                for (int index = 0; dataset == null && index < containers.length; index++)
                {
                    if (containers[index].getComponent() instanceof IMANComponentCfgAttachmentLine)
                    {
                        cfgAttachmentLine = (IMANComponentCfgAttachmentLine)containers[index].getComponent();

                        try
                        {
                            component = cfgAttachmentLine.getUnderlyingComponent();
                        }
                        catch (Exception exception)
                        {
                        }

                        if (component instanceof IMANComponentDataset)
                            dataset = (IMANComponentDataset)component;
                    }
                }
                // With no dataset anywhere in the selection the click does nothing.
                if (dataset != null)
                {
                    // The current window, not the invoker's frame, becomes the command's parent.
                    AbstractAIFCommand command;

                    //  Construct the command.
                    command = (AbstractAIFCommand)comdReg.newInstanceFor("namedReferencesCommand", new Object[]
                    {
                        dataset,
                        Utilities.getCurrentWindow()
                    }
                    );

                    //  Execute it.
                    command.executeModeless();
                }
            }
        }
        );
        
		// Extension application items are appended last, after all built-in items.
		NewObjectLinkCommand.addPopupMenuExtApplications(this);
	}

	/**
	 * Constructs a menu item's listener and the menu item.
	 */
	public JMenu constructSendToMenuItem()
	{
		// The submenu is attached to this popup here, before it is filled and returned.
		JMenu sendToMenu = new JMenu(registry.getString("sendto.NAME"));
		sendToMenu.setActionCommand("sendtoMenu");
		add(sendToMenu);

		// sendTo.COMMANDS lists keys; each key K is looked up as K.NAME, K.ICON and K.COMMAND, and
		// the K.COMMAND value is what a click later instantiates.
		String[] commands = registry.getStringArray("sendTo.COMMANDS");
		if (commands != null)
		{
			AIFAuthenticator authenticator = getAIFDesktop().getAuthenticator();
			for (int i = 0; i < commands.length; i++)
			{
				// In restricted mode a command is listed only if the authenticator authorizes its
				// key; outside restricted mode every listed key appears.
				if (authenticator.isRestrictedMode() && !authenticator.isActionAuthorized(commands[i]))
					continue;

				JMenuItem menuItem = new JMenuItem(
						registry.getString(commands[i] + ".NAME"),
						registry.getImageIcon(commands[i] + ".ICON")
				);
				menuItem.setActionCommand(registry.getString(commands[i] + ".COMMAND"));
				menuItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							AIFComponentContext containers[] = getComponentContexts();
							// Every selected context must be an attachment line and is unwrapped
							// to its underlying object; the session comes from the first one, so
							// an empty selection fails at components[0] and the exception is only
							// printed.
							int size = containers.length;
							InterfaceAIFComponent components[] = new InterfaceAIFComponent[size];
							for (int i = 0; i < size; i++)
							{
								components[i] = ((IMANComponentCfgAttachmentLine) containers[i].getComponent()).getUnderlyingComponent();
							}
							JMenuItem menuItem = (JMenuItem) e.getSource();
							// The action command set at build time is read back from the clicked
							// item, so one listener shape serves every configured command; the
							// command runs modal, unlike the other entries in this menu.
							AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(menuItem.getActionCommand(),new Object[]
							{
								getAIFDesktop(),
								(IMANSession) components[0].getSession(),
								components
							});
							command.executeModal();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				});
				sendToMenu.add(menuItem);
			}
		}

		String[] applications = registry.getStringArray("sendTo.APPLICATIONS");
		// The separator appears whenever both lists are present, even if restricted mode later
		// filters one of them down to nothing.
		if (commands != null && applications != null)
			sendToMenu.addSeparator();
		if (applications != null)
		{
			boolean restricted = getAIFDesktop().getAuthenticator().isRestrictedMode();
			for (int i = 0; i < applications.length; i++)
			{
				// In restricted mode only the explorer application is offered.
				if (restricted && !applications[i].equals("com.velnerix.iman.explorer.ExplorerApplication"))
					continue;

				JMenuItem menuItem = new JMenuItem(
						registry.getString(applications[i] + ".TITLE"),
						registry.getImageIcon(applications[i] + ".ICON", 16, 16)
				);
				menuItem.setActionCommand(applications[i]);
				menuItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							AIFComponentContext containers[] = getComponentContexts();
							JMenuItem menuItem = (JMenuItem) e.getSource();
							// Only the first selected line is sent; its underlying object goes to
							// the application named by the item's action command.
							IMANComponentCfgAttachmentLine cfgAttachmentLine = (IMANComponentCfgAttachmentLine) containers[0].getComponent();
							getAIFDesktop().sendToApplication(
									cfgAttachmentLine.getUnderlyingComponent(), 
									menuItem.getActionCommand()
							);
						}
						catch (Exception ex)
						{
							MessageBox.post(ex);
						}
					}
				});
				sendToMenu.add(menuItem);
			}
		}

		return sendToMenu;
	}


	/**
	 * Adjusts the items for the given selection. Each context is checked in turn. Enable states
	 * combine over the passes: Check Out stays enabled only while no context is reserved, Check In
	 * and Transfer are enabled if any context is reserved. An item is removed as soon
	 * as any one context fails its test.
	 */
	public void setComponents(AIFComponentContext[] containers)
	{
		// The base class is updated first, even when the selection is null.
		super.setComponents(containers);
		if (containers == null)
			return;

		for (int i = 0; i < containers.length; i++)
		{
			try
			{
				IMANComponentCfgAttachmentLine	cfgAttachmentLine;
				IMANComponent					component;
				IMANSession						imanSession;
				boolean							reserved;

				// A context that is not an attachment line throws here; the catch below reports it
				// and the loop moves on.
				cfgAttachmentLine = (IMANComponentCfgAttachmentLine)containers[i].getComponent();
				imanSession = (IMANSession)cfgAttachmentLine.getSession();
				component = cfgAttachmentLine.getUnderlyingComponent();

				reserved = imanSession.getReservationService().isReserved(component);
				// Check Out is enabled only when no component is reserved. Check In and
				// Transfer are enabled when any component is reserved.
				checkOutMenuItem.setEnabled(!reserved && (i == 0 || checkOutMenuItem.isEnabled()));
				checkInMenuItem.setEnabled(reserved || (i > 0 && checkInMenuItem.isEnabled()));
				transferCheckOutMenuItem.setEnabled(reserved || (i > 0 && transferCheckOutMenuItem.isEnabled()));

	            // After each removal pack, validate and repaint re-lay out the popup so it shrinks
	            // to the remaining items.
	            if (!(component instanceof IMANComponentDataset))
	            {
	                remove(namedReferenceMenuItem);
	                pack();
	                validate();
	                repaint();
	            }
	            
				if (!(component instanceof IMANComponentForm))
				{
					remove(editMenuItem);
					pack();
					validate();
					repaint();
				}

				// The subscription check depends only on the session, so it is repeated for every
				// selected line.
				if (!imanSession.getSubscriptionManagerService().isEnabled())
				{
					remove(subscribeMenuItem);
					remove(submanMenuItem);
					pack();
					validate();
					repaint();
				}
			}
			catch (Exception anyException)
			{
				MessageBox.post(anyException);
				anyException.printStackTrace();
			}
		}
	}

}
