/*
 * Builds the right-click menu for a BOM view revision selection, where almost every item creates a
 * command by name from the shared actions registry and runs it modeless. Listeners read the
 * current selection through getComponentContexts() at click time, so the menu can be built once
 * and reused. Two session values read in the constructor decide whether the check-out history and
 * refresh-notify items exist at all. setComponents must be called with each new selection: it
 * enables check out, check in and transfer by reservation state, and drops the subscription items
 * when the session's subscription manager is off.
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
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class IMANComponentBOMViewRevisionPopupMenu extends AbstractIMANComponentPopupMenu {
    /**
     * Kept as fields so that setComponents can flip their enabled state for each new selection.
     */
    private JMenuItem checkOutMenuItem;
    private JMenuItem checkInMenuItem;
    private JMenuItem transferCheckOutMenuItem;
    private JMenuItem notificationListMenuItem;
    private JMenuItem checkOutHistoryMenuItem;
    /**
     * Subscribe and subscription-manager items are kept so that setComponents can remove them from
     * the menu.
     */
    private JMenuItem subscribeMenuItem;
    private JMenuItem submanMenuItem;
    /**
     * Site preference value read once in the constructor; a null value or "OFF" in any letter case
     * makes the check-out history item appear, and any other value leaves it out.
     */
    private String auditManagerSwitch;
    private JMenuItem refreshMenuItem;
    private JMenuItem subRefreshNotifyMenuItem;
    /**
     * Stays false unless the session reports true, and decides whether the refresh-notify
     * subscribe item is added.
     */
    private boolean refreshNotifyEnabled = false;
    /**
     * The three sync items are only assigned in the constructor; nothing else in this class reads
     * them.
     */
    private JMenuItem objSyncMenuItem;
    private JMenuItem compSyncMenuItem;
    private JMenuItem assySyncMenuItem;

    /**
     * Adds every item in display order, so the order of the calls below is the order users see.
     */
    public IMANComponentBOMViewRevisionPopupMenu() {
        IMANSession imanSession = null;

        try {
            // When no session is returned, both fields keep their defaults (null switch, false
            // flag), which gives the same menu as the exception fallback.
            imanSession = CommandSuppressionSuppressor.getImanSession();
            if (imanSession != null) {
                // Read from the site scope only, so a user-level value for the same key has no
                // effect here.
                this.auditManagerSwitch = imanSession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "IMAN_audit_manager");

                this.refreshNotifyEnabled = imanSession.isRefreshNotifyEnabled(false);
            }
        } catch (Exception e) {
            // Fall back to defaults when the session preferences cannot be read.
            this.auditManagerSwitch = "OFF";
            this.refreshNotifyEnabled = false;
        }

        // Two registries are in use: this class's own for the popup title, and comdReg, which maps
        // command names to command classes; comdReg is final because every listener below captures
        // it.
        Registry registry = Registry.getRegistry(this);
        final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

        addPopupHeader(registry.getString("bomviewrevision.POPUP_TITLE"));

        // Ctrl+X shortcut; cut hands the command the raw contexts, not the extracted components,
        // followed by two flags.
        JMenuItem cutItem = addMenuItem(this, "cutAction");
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        cutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Like every listener here, the cast assumes the registry entry names an
                // AbstractAIFCommand subclass whose constructor matches these arguments.
                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor(
                    "cutCommand", new Object[] { IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts(),
                    Boolean.TRUE, Boolean.FALSE });

                command.executeModeless();
            }
        });
        // Copy takes only the raw contexts array, with no flags.
        JMenuItem copyItem = addMenuItem(this, "copyAction");
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor("copyCommand",
                    new Object[] { IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts() });
                command.executeModeless();
            }
        });
        JMenuItem pasteItem = addMenuItem(this, "pasteAction");
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Paste works on components: a null or empty selection leaves the array null, and
                // that null is passed on to the command.
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                InterfaceAIFComponent[] components = null;
                if ((componentContexts != null)
                    && (componentContexts.length > 0)) {
                    components = new InterfaceAIFComponent[componentContexts.length];

                    for (int i = 0; i < componentContexts.length; ++i) {
                        components[i] = componentContexts[i].getComponent();
                    }
                }

                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor("pasteCommand",
                    new Object[] { components, Boolean.TRUE, Boolean.FALSE });
                command.executeModeless();
            }
        });
        addSeparator();

        // Send To is a submenu built by the base class helper and added between two separators.
        JMenuItem sendToItem = constructSendToMenuItem();
        add(sendToItem);

        addSeparator();

        // this.registry is the inherited field, not the local registry declared above; the
        // mnemonic falls back to 'E' when the key has no value.
        JMenu cicoMenu = new JMenu(this.registry.getString("cicoMenu.NAME"));
        cicoMenu.setMnemonic(this.registry.getChar("cicoMenu.MNEMONIC", 'E'));
        cicoMenu.setActionCommand("cicoMenu");
        add(cicoMenu);

        // Check out creates reserveCommand with the selected components; its enabled state is
        // later set by setComponents.
        this.checkOutMenuItem = addMenuItem(cicoMenu, "checkOutAction");
        this.checkOutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                InterfaceAIFComponent[] components = null;
                if ((componentContexts != null)
                    && (componentContexts.length > 0)) {
                    components = new InterfaceAIFComponent[componentContexts.length];

                    for (int i = 0; i < componentContexts.length; ++i) {
                        components[i] = componentContexts[i].getComponent();
                    }
                }

                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor(
                    "reserveCommand", new Object[] { components });
                command.executeModeless();
            }
        });
        // Check in creates unreserveCommand with the same component array built from the current
        // selection.
        this.checkInMenuItem = addMenuItem(cicoMenu, "checkInAction");
        this.checkInMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                InterfaceAIFComponent[] components = null;
                if ((componentContexts != null)
                    && (componentContexts.length > 0)) {
                    components = new InterfaceAIFComponent[componentContexts.length];

                    for (int i = 0; i < componentContexts.length; ++i) {
                        components[i] = componentContexts[i].getComponent();
                    }
                }

                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor(
                    "unreserveCommand", new Object[] { components });
                command.executeModeless();
            }
        });
        cicoMenu.addSeparator();

        // Transfer passes every selected component, whereas the notification list below uses only
        // the first one.
        this.transferCheckOutMenuItem = addMenuItem(cicoMenu, "transferCheckOutAction");
        this.transferCheckOutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                InterfaceAIFComponent[] components = null;
                if ((componentContexts != null)
                    && (componentContexts.length > 0)) {
                    components = new InterfaceAIFComponent[componentContexts.length];

                    for (int i = 0; i < componentContexts.length; ++i) {
                        components[i] = componentContexts[i].getComponent();
                    }
                }

                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor(
                    "transfercheckoutCommand", new Object[] { components });
                command.executeModeless();
            }
        });
        // Uses just components[0]; with a null or empty selection the listener returns before a
        // command is created.
        this.notificationListMenuItem = addMenuItem(cicoMenu, "notifyListAction");
        this.notificationListMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                InterfaceAIFComponent[] components = null;
                if ((componentContexts != null)
                    && (componentContexts.length > 0)) {
                    components = new InterfaceAIFComponent[componentContexts.length];

                    for (int i = 0; i < componentContexts.length; ++i) {
                        components[i] = componentContexts[i].getComponent();
                    }
                }
                if (components == null) {
                    return;
                }

                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor(
                    "checkoutnotificationCommand", new Object[] { components[0] });
                command.executeModeless();
            }
        });
        cicoMenu.addSeparator();

        // A missing preference is treated like the "OFF" fallback.
        if (this.auditManagerSwitch == null || this.auditManagerSwitch.equalsIgnoreCase("OFF")) {
            // Only added when auditing is off; otherwise the field stays null and no other code in
            // this class touches it.
            this.checkOutHistoryMenuItem = addMenuItem(cicoMenu, "checkOutHistoryAction");
            this.checkOutHistoryMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    AIFComponentContext[] componentContexts =
                        IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                    InterfaceAIFComponent[] components = null;
                    if ((componentContexts != null)
                        && (componentContexts.length > 0)) {
                        components = new InterfaceAIFComponent[componentContexts.length];

                        for (int i = 0; i < componentContexts.length; ++i) {
                            components[i] = componentContexts[i].getComponent();
                        }
                    }
                    if (components == null) {
                        return;
                    }

                    AbstractAIFCommand command =
                        (AbstractAIFCommand) comdReg.newInstanceFor(
                        "checkOutHistoryCommand", new Object[] { components[0] });
                    command.executeModeless();
                }
            });
        }
        addSeparator();
        // Unlike the check-in/out items, an empty selection here yields a zero-length array rather
        // than null; only null contexts give null.
        this.refreshMenuItem = addMenuItem(this, "refreshAction");
        this.refreshMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                InterfaceAIFComponent[] components = null;
                if (componentContexts != null) {
                    components = new InterfaceAIFComponent[componentContexts.length];
                    for (int i = 0; i < componentContexts.length; ++i)
                        components[i] = componentContexts[i].getComponent();
                }
                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor("refreshCommand",
                    new Object[] { components });
                command.executeModeless();
            }
        });
        // The properties and access menus come from base class helpers that are given the same
        // command registry.
        addPropertiesMenu(comdReg);
        addAccessMenu(comdReg);

        // Subscribe passes null, the components and null; the subscription-manager item below uses
        // the same argument shape.
        this.subscribeMenuItem = addMenuItem(this, "subscribeAction");
        this.subscribeMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                InterfaceAIFComponent[] components = null;
                if (componentContexts != null) {
                    components = new InterfaceAIFComponent[componentContexts.length];
                    for (int i = 0; i < componentContexts.length; ++i)
                        components[i] = componentContexts[i].getComponent();
                }
                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor("subscribeCommand",
                    new Object[] { null, components, null });
                command.executeModeless();
            }
        });
        // When refresh notify is disabled this item is never created and its field stays null.
        if (this.refreshNotifyEnabled) {
            this.subRefreshNotifyMenuItem = addMenuItem(this, "subscribeRefreshNotifyAction");
            this.subRefreshNotifyMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    AIFComponentContext[] componentContexts =
                        IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                    InterfaceAIFComponent[] components = null;

                    if (componentContexts != null) {
                        components = new InterfaceAIFComponent[componentContexts.length];
                        for (int i = 0; i < componentContexts.length; ++i)
                            components[i] = componentContexts[i].getComponent();
                    }

                    // The parent frame is looked up from the invoker at click time, and the action
                    // key is passed as the command's third argument.
                    AbstractAIFCommand command =
                        (AbstractAIFCommand) comdReg.newInstanceFor("subscribeRefreshNotifyCommand",
                        new Object[] { AbstractAIFDialog.getParentFrame(IMANComponentBOMViewRevisionPopupMenu.this.invoker),
                        components, "subscribeRefreshNotifyAction" });
                    command.executeModeless();
                }
            });
        }
        // May be removed again by setComponents when the session has no subscription manager.
        this.submanMenuItem = addMenuItem(this, "submanAction");
        this.submanMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                InterfaceAIFComponent[] components = null;
                if (componentContexts != null) {
                    components = new InterfaceAIFComponent[componentContexts.length];
                    for (int i = 0; i < componentContexts.length; ++i)
                        components[i] = componentContexts[i].getComponent();
                }
                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor("submanCommand",
                    new Object[] { null, components, null });
                command.executeModeless();
            }
        });
        // Project menu and extension-application entries follow, appended by helpers outside this
        // class.
        addProjectMenu(comdReg);

        // NewObjectLinkCommand appends its own entries directly to this menu.
        NewObjectLinkCommand.addPopupMenuExtApplications(this);
        addSeparator();
        // The sync submenu is filled first and only added to the popup at the end; its mnemonic
        // defaults to 'S'.
        JMenu syncMenu = new JMenu(this.registry.getString("multisiteSyncPopMenu.NAME"));
        syncMenu.setMnemonic(this.registry.getChar("multisiteSyncPopMenu.MNEMONIC", 'S'));

        this.objSyncMenuItem = addMenuItem(syncMenu, "multisiteSyncObjectAction");
        this.objSyncMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Object sync sends the raw contexts, not components, along with the invoker's
                // parent frame.
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncObjectCommand",
                    new Object[] { AbstractAIFDialog.getParentFrame(IMANComponentBOMViewRevisionPopupMenu.this.invoker),
                    componentContexts });
                command.executeModeless();
            }
        });
        this.compSyncMenuItem = addMenuItem(syncMenu, "multisiteSyncComponentAction");
        this.compSyncMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // A panel is only found when the current application is an ExplorerApplication; in
                // every other case, including no desktop, null is sent to the command.
                AIFDesktop aifDesktop = IMANComponentBOMViewRevisionPopupMenu.this.getAIFDesktop();
                ExplorerApplicationPanel panel = null;

                if ((aifDesktop != null) && (aifDesktop.getCurrentApplication() instanceof ExplorerApplication)) {
                    panel =
                        (ExplorerApplicationPanel) aifDesktop.getCurrentApplication().getApplicationPanel();
                }
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncComponentCommand",
                    new Object[] { AbstractAIFDialog.getParentFrame(IMANComponentBOMViewRevisionPopupMenu.this.invoker),
                    componentContexts, panel });
                command.executeModeless();
            }
        });
        // Same as component sync apart from the command name.
        this.assySyncMenuItem = addMenuItem(syncMenu, "multisiteSyncAssemblyAction");
        this.assySyncMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AIFDesktop aifDesktop = IMANComponentBOMViewRevisionPopupMenu.this.getAIFDesktop();
                ExplorerApplicationPanel panel = null;

                if ((aifDesktop != null) && (aifDesktop.getCurrentApplication() instanceof ExplorerApplication)) {
                    panel =
                        (ExplorerApplicationPanel) aifDesktop.getCurrentApplication().getApplicationPanel();
                }
                AIFComponentContext[] componentContexts =
                    IMANComponentBOMViewRevisionPopupMenu.this.getComponentContexts();
                AbstractAIFCommand command =
                    (AbstractAIFCommand) comdReg.newInstanceFor("multisiteSyncAssemblyCommand",
                    new Object[] { AbstractAIFDialog.getParentFrame(IMANComponentBOMViewRevisionPopupMenu.this.invoker),
                    componentContexts, panel });
                command.executeModeless();
            }
        });
        // Added last, so the sync submenu sits below every other item.
        add(syncMenu);
    }

    /**
     * The base class records the selection first; a null array then returns at once, and an empty
     * array skips the loop, so both leave the enabled states from the previous selection as they
     * were.
     */
    public void setComponents(AIFComponentContext[] contexts) {
        super.setComponents(contexts);
        if (contexts == null) {
            return;
        }
        // Each pass combines with the earlier ones, so check out stays enabled only while no
        // context is reserved, and check in and transfer are enabled if any context is reserved.
        for (int i = 0; i < contexts.length; ++i)
            try {
                // Each context is checked against its own component's session, and the component
                // is cast to IMANComponent; a failing cast or lookup is caught below.
                IMANSession session = (IMANSession) contexts[i].getComponent().getSession();

                boolean reserved = session.getReservationService().isReserved((IMANComponent) contexts[i].getComponent());

                // Trace for two contexts, the first unreserved and the second reserved: pass 0
                // turns check out on and check in and transfer off; pass 1 turns check out off
                // (reserved) and check in and transfer on, so a mixed selection allows check in
                // but not check out.
                this.checkOutMenuItem.setEnabled(!reserved && (i == 0 || this.checkOutMenuItem.isEnabled()));
                this.checkInMenuItem.setEnabled(reserved || (i > 0 && this.checkInMenuItem.isEnabled()));
                this.transferCheckOutMenuItem.setEnabled(reserved || (i > 0 && this.transferCheckOutMenuItem.isEnabled()));

                // The items are removed, not disabled, and nothing in this class adds them back,
                // so they stay out of this menu instance for later selections.
                if (!session.getSubscriptionManagerService().isEnabled()) {
                    remove(this.subscribeMenuItem);
                    remove(this.submanMenuItem);
                    // Repacking resizes the popup after the removal so no blank rows remain.
                    pack();
                    validate();
                    repaint();
                }
            } catch (Exception e) {
                // An error on one context is shown to the user and the loop goes on to the next
                // context; enabled states from earlier passes stay as they were.
                MessageBox.post(e);
            }
    }
}
