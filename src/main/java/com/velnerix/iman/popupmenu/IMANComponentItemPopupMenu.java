/*
 * Builds the right-click popup menu for item components and wires each entry to a command. The
 * constructor reads the session's audit-manager preference and refresh-notify flag, and these
 * decide whether the checkout-history and subscribe-with-refresh entries exist. It then adds, in
 * order: edit items, an optional viz-print entry, a send-to item, a check-in/check-out submenu,
 * refresh, properties, access, subscription, project, trace-report, add-to-product and a multisite
 * sync submenu. Each listener reads the selection at click time, creates its command through a
 * registry's newInstanceFor and runs it with executeModeless, mostly with the invoker's parent
 * frame as owner. setComponents, given a new selection, enables the check-out group by reservation
 * state and can drop the subscription items.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Popup menu for item components. Labels come from this class's registry; most commands are built
 * from the common actions registry and run modeless against the popup's current selection.
 */
public class IMANComponentItemPopupMenu extends AbstractIMANComponentPopupMenu
{
  /**
   * Check-out, check-in and transfer are kept in fields so setComponents can change their enabled
   * state on each new selection.
   */
  private JMenuItem checkOutMenuItem;
  private JMenuItem checkInMenuItem;
  private JMenuItem transferCheckOutMenuItem;
  private JMenuItem notificationListMenuItem;
  private JMenuItem checkOutHistoryMenuItem;
  private JMenuItem subscribeMenuItem;
  private JMenuItem submanMenuItem;
  /**
   * Holds the site value of the audit-manager preference, or "OFF" as a fallback; it is compared
   * to "OFF" ignoring case, so "off" and "Off" also keep the history item.
   */
  private String auditManagerSwitch;
  public JMenuItem traceRptMenuItem;
  private JMenuItem objSyncMenuItem;
  private JMenuItem compSyncMenuItem;
  private JMenuItem assySyncMenuItem;
  /**
   * Stays null when refreshNotifyEnabled is false, because the item is then never created.
   */
  private JMenuItem subRefreshNotifyMenuItem;
  /**
   * Decides only once, in the constructor, whether the subscribe-with-refresh entry is built;
   * changing it later has no effect on the menu.
   */
  private boolean refreshNotifyEnabled = false;
 

  /**
   * Which items exist is decided once, here. Each listener re-reads the selection when it fires,
   * so one instance can serve many selections.
   */
  public IMANComponentItemPopupMenu()
  {
    // With no session, or if reading the preference or the refresh-notify flag throws, the audit
    // switch falls back to "OFF" and refresh-notify to false. The menu then shows checkout history
    // and omits the subscribe-with-refresh item.
    try {
    	// The session comes from a static accessor here; setComponents instead asks each selected
    	// component for its own session.
    	IMANSession siss = CommandSuppressionSuppressor.getImanSession();
    	if (siss != null) {
          // Any value other than "OFF", in any letter case, causes the checkout-history item to be
          // left out further down.
          auditManagerSwitch = siss.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"IMAN_audit_manager");
          refreshNotifyEnabled = siss.isRefreshNotifyEnabled(false);
      } 
      
      else {
          auditManagerSwitch = "OFF";
          refreshNotifyEnabled = false;          
      }
    }
    catch ( Exception e ) {
      auditManagerSwitch = "OFF";
      refreshNotifyEnabled = false;
    }
      
    
    // This local registry shadows the registry field inherited from the base class. It supplies
    // only the popup title and the viz-print menu, while submenu labels use this.registry and the
    // listeners reach the field as IMANComponentItemPopupMenu.this.registry.
    final Registry registry = Registry.getRegistry(this);
    // Declared final so the anonymous listeners can capture it; every command below except
    // addDesignToProduct and addPartToProduct is created from it.
    final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

    addPopupHeader(registry.getString("item.POPUP_TITLE"));
    //add cut menu
    cutMenuItem = addMenuItem(this, "cutAction");
    // Ctrl+X, and Ctrl+C and Ctrl+V below, match the usual edit shortcuts, so the keys fire these
    // items while the popup has focus.
    cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
    cutMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt) {
          	// Cut takes the cuttable contexts, not every selected context as copy does.
          	AIFComponentContext[] contexts = getCuttableContexts();
            ((AbstractAIFCommand)comdReg.newInstanceFor("cutCommand", new Object[] { contexts, AbstractAIFDialog.getParentFrame(invoker), Boolean.TRUE,Boolean.FALSE })).executeModeless();
          }
        });

    //add copy menu
    JMenuItem mi = addMenuItem(this, "copyAction");
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
    mi.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt) {
            ((AbstractAIFCommand)comdReg.newInstanceFor("copyCommand", new Object[] { getComponentContexts() })).executeModeless();
          }
        });

    //add paste menu
    pasteMenuItem = addMenuItem(this, "pasteAction");
    pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
    pasteMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt) {
            // if items cut from different application may not contain components
            AIFComponentContext[] cs = getComponentContexts();
            InterfaceAIFComponent[] comps = null;
            // comps stays null when the selection is null or empty, and the command receives null
            // rather than an empty array.
            if (cs != null && cs.length > 0) {
              comps = new InterfaceAIFComponent[cs.length];
              for (int i = 0; i < cs.length; i++)
                comps[i] = cs[i].getComponent();
            }
            ((AbstractAIFCommand)comdReg.newInstanceFor("pasteCommand", new Object[] { comps, AbstractAIFDialog.getParentFrame(invoker), Boolean.FALSE })).executeModeless();
          }
        });
     
    //Add Viz-Print Menu if LAUNCH_EXPRESS property is true
    String cut_deleted_flg = "";
	// The viz-print item appears only when the LAUNCH_EXPRESS system property equals "true",
	// ignoring case. If the property is unset, it is skipped.
	String launchExpress = System.getProperty("LAUNCH_EXPRESS");
	if ((launchExpress != null) && (launchExpress.equalsIgnoreCase("true")))  {
	    // Gets the local registry, not this.registry, so viz-print labels come from this class's
	    // own resources.
	    addVisPrintMenu(registry);
	}

    addSeparator();

    // The send-to entry sits between two separators, apart from the edit group.
    add(constructSendToMenuItem());

    addSeparator();
    // The check-in/check-out submenu takes its label from the inherited registry, with 'E' passed
    // as the fallback mnemonic on the next line.
    JMenu menu = new JMenu(this.registry.getString("cicoMenu.NAME"));
    menu.setMnemonic(this.registry.getChar("cicoMenu.MNEMONIC", 'E'));
    menu.setActionCommand("cicoMenu");
    add(menu);

    // Items added to the submenu here, and not to the popup, appear only when the submenu opens.
    checkOutMenuItem = addMenuItem(menu, "checkOutAction");
    checkOutMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt) {
            AIFComponentContext[] cs = getComponentContexts();
            // As in paste, a null or empty selection leaves comps null, and the command is still
            // built and run with null.
            InterfaceAIFComponent[] comps = null;
            if (cs != null && cs.length > 0) {
              comps = new InterfaceAIFComponent[cs.length];
              for (int i = 0; i < cs.length; i++)
                comps[i] = cs[i].getComponent();
            }
            ((AbstractAIFCommand)comdReg.newInstanceFor("reserveCommand", new Object[] { comps, AbstractAIFDialog.getParentFrame(invoker) })).executeModeless();
          }
        });
    checkInMenuItem = addMenuItem(menu, "checkInAction");
    checkInMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt) {
            AIFComponentContext[] cs = getComponentContexts();
            InterfaceAIFComponent[] comps = null;
            if (cs != null && cs.length > 0) {
              comps = new InterfaceAIFComponent[cs.length];
              for (int i = 0; i < cs.length; i++)
                comps[i] = cs[i].getComponent();
            }
            ((AbstractAIFCommand)comdReg.newInstanceFor("unreserveCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker),comps })).executeModeless();
          }
        });
        
    menu.addSeparator();
      
    // Transfer is enabled together with check-in in setComponents, so it is usable only on a
    // reserved component.
    transferCheckOutMenuItem = addMenuItem(menu, "transferCheckOutAction");
    transferCheckOutMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt) {
            AIFComponentContext[] cs = getComponentContexts();
            InterfaceAIFComponent[] comps = null;
            if (cs != null && cs.length > 0) {
              comps = new InterfaceAIFComponent[cs.length];
              for (int i = 0; i < cs.length; i++)
                comps[i] = cs[i].getComponent();
            }
            ((AbstractAIFCommand)comdReg.newInstanceFor("transfercheckoutCommand", new Object[] {  AbstractAIFDialog.getParentFrame(invoker), comps })).executeModeless();
            
          }
        });
    notificationListMenuItem = addMenuItem(menu, "notifyListAction");
    notificationListMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt) {
            AIFComponentContext[] cs = getComponentContexts();
            InterfaceAIFComponent[] comps = null;
            if (cs != null && cs.length > 0) {
              comps = new InterfaceAIFComponent[cs.length];
              for (int i = 0; i < cs.length; i++)
                comps[i] = cs[i].getComponent();
            }
            // The null guard keeps comps[0] from being read on an empty selection, where the click
            // then does nothing. With three components selected, only the first goes to the
            // command.
            if (comps != null)
              ((AbstractAIFCommand)comdReg.newInstanceFor("checkoutnotificationCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), comps[0] })).executeModeless();
          }
        });
        

    menu.addSeparator();
    // checkout history is only offered when the audit manager is off
    if ( auditManagerSwitch.equalsIgnoreCase("OFF")) {
      // The history item exists only under this condition, so checkOutHistoryMenuItem stays null
      // when the audit manager is on.
      checkOutHistoryMenuItem = addMenuItem(menu, "checkOutHistoryAction");
      checkOutHistoryMenuItem.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent evt) {
              AIFComponentContext[] cs = getComponentContexts();
              InterfaceAIFComponent[] comps = null;
              if (cs != null && cs.length > 0) {
                comps = new InterfaceAIFComponent[cs.length];
                for (int i = 0; i < cs.length; i++)
                  comps[i] = cs[i].getComponent();
              }
              // Like the notification list, history is shown for the first selected component
              // only.
              if (comps != null)
                ((AbstractAIFCommand)comdReg.newInstanceFor("checkOutHistoryCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), comps[0]})).executeModeless();
            }
          });
    }

    addSeparator();

    // The refresh item is not stored, since nothing in this class changes it after creation.
    addMenuItem(this, "refreshAction").addActionListener(new ActionListener()
                     {
                         public void actionPerformed(ActionEvent evt)
                         {
                             AIFComponentContext[] cs = getComponentContexts();
                             InterfaceAIFComponent[] comps = null;
                             // Unlike the check-out group, an empty selection here yields a
                             // zero-length array, not null.
                             if (cs != null)
                             {
                                 comps = new InterfaceAIFComponent[cs.length];
                                 for (int i = 0; i < cs.length; i++)
                                 {
                                     comps[i] = cs[i].getComponent();
                                 }
                             }
                             ((AbstractAIFCommand)comdReg.newInstanceFor("refreshCommand", 
                                        new Object[] { comps }))
                                 .executeModeless();
                         }
                     });

        // The properties and access menus are built from the common actions registry, like the
        // commands above.
        addPropertiesMenu(comdReg);

        // Properties and access come before subscription, so they sit directly under refresh.
        addAccessMenu(comdReg);

        // The subscribe item is stored so setComponents can remove it when the subscription
        // manager is off.
        subscribeMenuItem = addMenuItem(this, "subscribeAction");
        subscribeMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            AIFComponentContext[] cs = getComponentContexts();
            InterfaceAIFComponent[] comps = null;
            if (cs != null) {
              comps = new InterfaceAIFComponent[cs.length];
              for (int i=0; i<cs.length; i++)
              {
                comps[i] =
                cs[i].getComponent();
              }
            }
            ((AbstractAIFCommand)comdReg.newInstanceFor("subscribeCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), comps,null})).executeModeless();
          }
        });

        // add Subscribe with Refresh option menu  
        if (refreshNotifyEnabled) {
        // Added just after subscribe, so when it exists it sits between subscribe and the
        // subscription manager item.
        subRefreshNotifyMenuItem = addMenuItem(this, "subscribeRefreshNotifyAction");
        subRefreshNotifyMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                AIFComponentContext[] cs = getComponentContexts();
                InterfaceAIFComponent[] comps = null;
                if (cs != null)
                {
                    comps =
                        new InterfaceAIFComponent[cs.length];
                    for (int i=0; i<cs.length; i++)
                    {
                        comps[i] =
                            cs[i].getComponent();
                    }
                }
                ((AbstractAIFCommand)comdReg.newInstanceFor(
                        "subscribeRefreshNotifyCommand", 
                        new Object[] {
                            AbstractAIFDialog.getParentFrame(invoker),
                            comps, "subscribeRefreshNotifyAction"}))
                    .executeModeless();
            }
        });
        }
                                             
        // Kept in a field for the same reason as subscribeMenuItem; setComponents removes both
        // together.
        submanMenuItem = addMenuItem(this, "submanAction");
        submanMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            AIFComponentContext[] cs = getComponentContexts();
            InterfaceAIFComponent[] comps = null;
            if (cs != null) {
              comps = new InterfaceAIFComponent[cs.length];
              for (int i=0; i<cs.length; i++)
              {
                comps[i] =
                cs[i].getComponent();
              }
            }
            ((AbstractAIFCommand)comdReg.newInstanceFor("submanCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), comps, null})).executeModeless();
          }
        });
        addProjectMenu(comdReg);
        addSeparator();
        // The trace-report entries are built from the common registry with the "Internal"
        // argument, after a separator.
        addTraceReportMenu(comdReg, "Internal");
        
        // Lets the new-object-link command add its own application entries to this popup, at this
        // position in the order.
        NewObjectLinkCommand.addPopupMenuExtApplications(this);
        
        //Only add to full client
        if (!ExpressPreferenceCheck.getInstance().isExpressUser()) {

          //add add component menu
          addMenuItem(this, "addComponentAction").addActionListener(new ActionListener()
                                                                    {
                                                                      public void actionPerformed(ActionEvent evt)
                                                                      {
                                                                        AIFComponentContext[] cs = getComponentContexts();
                                                                        // The selection is used only to reach a session; a
                                                                        // zero-length selection makes the click do nothing.
                                                                        if (cs.length > 0)
                                                                        {
                                                             // Casting the generic session to IMANSession assumes
                                                             // the first component belongs to this client's
                                                             // kernel.
                                                             IMANSession session = (IMANSession)((cs[0]).getComponent()).getSession();                                                             
                                                             // These commands act on the target contexts of the
                                                             // session's current application, not on the popup's
                                                             // selection. That application must be an
                                                             // AbstractAIFUIApplication, or the cast throws. The
                                                             // session comes from the first selected component.
                                                             AbstractAIFApplication app = session.getCurrentApplication();
                                                             AIFComponentContext [] contexts = app.getTargetContexts();
                                                             ((AbstractAIFCommand)IMANComponentItemPopupMenu.this.registry.newInstanceFor("addDesignToProduct",
                                                                        new Object [] {((AbstractAIFUIApplication) app).getDesktop(),
                                                                                        session, contexts})).executeModeless();
                                                                        }
                                                                      }
                                                                    });
        }
        //add add part  to product menu
        addMenuItem(this, "addPartToProductAction").addActionListener(new ActionListener()
                                                                   {
                                                                      public void actionPerformed(ActionEvent evt)
                                                                      {
                                                                        AIFComponentContext[] cs = getComponentContexts();
                                                                        if (cs.length > 0)
                                                                        {
                                                             // Follows the same steps as add-component: first
                                                             // component, its session, the current application's
                                                             // target contexts, then the desktop from the cast
                                                             // application.
                                                             IMANSession session = (IMANSession)((cs[0]).getComponent()).getSession();                                                             
                                                             AbstractAIFApplication app = session.getCurrentApplication();
                                                             AIFComponentContext [] contexts = app.getTargetContexts();
                                                             ((AbstractAIFCommand)IMANComponentItemPopupMenu.this.registry.newInstanceFor("addPartToProduct",
                                                                         new Object [] {((AbstractAIFUIApplication) app).getDesktop(),
                                                                                         session, contexts})).executeModeless(); 
                                                                        }
                                                                      }
                                                                    });

    
    //add multisite sync menu
    addSeparator();
    // Label and mnemonic come from the inherited registry, with 'S' passed as the fallback
    // mnemonic.
    JMenu multisiteSyncMenu = new JMenu( this.registry.getString("multisiteSyncPopMenu.NAME"));
    multisiteSyncMenu.setMnemonic(this.registry.getChar("multisiteSyncPopMenu.MNEMONIC",'S'));
    objSyncMenuItem = addMenuItem( multisiteSyncMenu,  "multisiteSyncObjectAction");
    objSyncMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt) {
            // Object sync needs no application panel, unlike the component and assembly sync items
            // below.
            AIFComponentContext[] contexts = getComponentContexts();            
            ((AbstractAIFCommand)comdReg.newInstanceFor("multisiteSyncObjectCommand", new Object[] { 
                AbstractAIFDialog.getParentFrame(invoker), contexts})).executeModeless();
          }
        });    
    
    compSyncMenuItem = addMenuItem( multisiteSyncMenu, "multisiteSyncComponentAction"); 
    compSyncMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt) {            
            // The desktop is looked up at click time, so the Explorer check reflects the
            // application that is current when the item is chosen.
            AIFDesktop desktop = getAIFDesktop();
            ExplorerApplicationPanel appPanel = null;
            // The application panel is passed only when the desktop's current application is the
            // Explorer. Otherwise the command gets null.
            if ( desktop != null && desktop.getCurrentApplication() instanceof ExplorerApplication)            
              appPanel = (ExplorerApplicationPanel) desktop.getCurrentApplication().getApplicationPanel();            
            AIFComponentContext[] contexts = getComponentContexts();
            ((AbstractAIFCommand)comdReg.newInstanceFor("multisiteSyncComponentCommand", new Object[] { 
                AbstractAIFDialog.getParentFrame(invoker), contexts,appPanel})).executeModeless();
          }
        });
    
    assySyncMenuItem = addMenuItem( multisiteSyncMenu, "multisiteSyncAssemblyAction"); 
    assySyncMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt) {            
            AIFDesktop desktop = getAIFDesktop();
            ExplorerApplicationPanel appPanel = null;
            // Repeats the component-sync check, so assembly sync also gets null outside the
            // Explorer.
            if ( desktop != null && desktop.getCurrentApplication() instanceof ExplorerApplication)            
              appPanel = (ExplorerApplicationPanel) desktop.getCurrentApplication().getApplicationPanel();            
            AIFComponentContext[] contexts = getComponentContexts();
            ((AbstractAIFCommand)comdReg.newInstanceFor("multisiteSyncAssemblyCommand", new Object[] { 
                AbstractAIFDialog.getParentFrame(invoker), contexts,appPanel})).executeModeless();
          }
        });
    
    // The multisite submenu is attached last, after its three items are in place, so it ends the
    // popup.
    add(multisiteSyncMenu);
    
 }

    /**
     * Overriding the setComponents method from base class
     */
    public void setComponents(AIFComponentContext[] comps)
    {
        // The base class gets the selection first, including null, before the early return skips
        // the reservation checks.
        super.setComponents(comps);
        // Only a null array stops here; a zero-length array skips the loop, and the items keep the
        // states set by the previous selection.
        if (comps == null)
            return;

        // Each pass overwrites the same three enabled states, so the last component whose checks
        // succeed decides them. For example, with the first component reserved and the second not,
        // check-out ends enabled and check-in and transfer end disabled.
        for (int i = 0; i < comps.length; i++)
        {
            try {
          // The session is taken from each component, not from the one read in the constructor.
          IMANSession siss = (IMANSession)comps[i].getComponent().getSession();
          // Casts each selected component to IMANComponent; a component of another kind makes the
          // cast throw, and the catch below posts it.
          boolean reserved =  siss.getReservationService().isReserved((IMANComponent)comps[i].getComponent());
          // enable check out / check in according to the component's reservation state
          checkOutMenuItem.setEnabled(!reserved);
          checkInMenuItem.setEnabled(reserved);
		  transferCheckOutMenuItem.setEnabled(reserved);
          // if the subscription manager is disabled, remove subscription related items
          if (!siss.getSubscriptionManagerService().isEnabled())
          {
                // Container.remove does nothing when the item is no longer a child, so a later
                // selection can repeat this without harm. Nothing in this class adds the items
                // back, even when a later selection's subscription manager is enabled.
                this.remove(subscribeMenuItem);
                this.remove(submanMenuItem);                
                // Pack, validate and repaint let the open popup shrink to the remaining items
                // rather than keep the removed items' space.
                this.pack();
                this.validate();
                this.repaint();
          }
            } catch (Exception ex) {
                // A failure on one component is reported and the loop goes on with the next, so
                // later components can still set the item states.
                MessageBox.post(ex);
            }
        }
    }
}
