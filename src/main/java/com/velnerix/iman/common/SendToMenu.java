/*
 * Lists the session's Application Interface types as menu items, keeps each item's enabled state
 * in step with the application's targets, and runs the send-to steps when an item is chosen.
 * refresh fills the name-keyed map and builds one item per entry. The first opening of the menu
 * calls refresh, and every opening queues updateSensitivity. The checks and the item actions both
 * run as operations on the session queue, and updateSensitivity hands its results back to the
 * Swing event thread. performSendTo checks compatibility again before it creates anything.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Shell;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu listing the Application Interface types that the application's targets can be sent to.
 * Selecting a type creates an Application Interface instance of it, exports the targets to the
 * instance and launches the type's tool. The list is read when the menu first opens and again on
 * refresh(); an item is enabled only when the targets suit its type.
 */
public class SendToMenu extends JMenu
{
    private AbstractAIFUIApplication application;
    private Registry registry;
    /**
     * Maps each type name to its type, so items appear in sorted name order; a later type with the
     * same name replaces an earlier one, and item actions and updateSensitivity look types up by
     * the item's action command.
     */
    private TreeMap items = new TreeMap();
    /**
     * Set on the first opening so the types are read only once; later openings only update
     * sensitivity, and reading them again needs an explicit refresh.
     */
    private boolean menuinit = false;

    public SendToMenu(String title, AbstractAIFUIApplication application)
    {
        super(title);
        this.application = application;
        this.registry = application.getRegistry();
        addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                if (!menuinit) {
                    menuinit = true;
                    refresh();
                }
                updateSensitivity();
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /** Reads the Application Interface types again and lists them. */
    public void refresh()
    {
        // Items and map entries are cleared first, so if the read below fails the menu is left
        // empty as well as disabled.
        removeAll();
        items.clear();
        try {
            IMANSession session = (IMANSession) application.getSession();
            IMANComponent[] aiTypes = session.getTypeComponent("AppInterfaceType").extent();
            if (aiTypes != null) {
                // Loads name and isUsedForIDC for all types in one batch before the loop reads
                // them type by type.
                IMANComponentType.getIMANPropertiesSet(aiTypes, new String[] { "name", "isUsedForIDC" });
                for (int i = 0; i < aiTypes.length; i++) {
                    IMANComponentAIType aiType = (IMANComponentAIType) aiTypes[i];
                    // Types used for IDC are left out of the menu.
                    if (!aiType.getLogicalProperty("isUsedForIDC"))
                        items.put(aiType.getName(), aiType);
                }
            }
        } catch (IMANException e) {
            // The early return skips the visibility update below.
            setEnabled(false);
            return;
        }
        java.util.Iterator it = items.keySet().iterator();
        while (it.hasNext()) {
            final String name = (String) it.next();
            // Label and icon come from the registry under name.NAME and name.ICON, and the label
            // falls back to the raw type name.
            JMenuItem mi = new JMenuItem(registry.getString(name + ".NAME", name), registry.getImageIcon(name + ".ICON"));
            mi.setActionCommand(name);
            mi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The type is looked up by name when the queued operation runs, so if a
                    // refresh has since removed it, performSendTo gets null and shows the
                    // incompatibility message.
                    application.getSession().queueOperation(new AbstractAIFOperation() {
                        public void executeOperation() throws Exception {
                            performSendTo((IMANComponentAIType) items.get(name));
                        }
                    });
                }
            });
            add(mi);
        }
        // The menu hides itself when no type is listed.
        setVisible(getItemCount() > 0);
    }

    /** Enables each item whose type suits the current targets, off the event thread. */
    private void updateSensitivity()
    {
        application.getSession().queueOperation(new AbstractAIFOperation() {
            public void executeOperation() {
                // Sized from the item count when the operation runs; the event-thread loop also
                // stops at the count current then, so items removed in between are skipped.
                final boolean[] enabled = new boolean[getItemCount()];
                for (int i = 0; i < enabled.length; i++) {
                    JMenuItem mi = getItem(i);
                    try {
                        enabled[i] = mi != null && isApplicationTargetsAITypeCompatible(
                            (IMANComponentAIType) items.get(mi.getActionCommand()), application);
                    } catch (IMANException e) {
                        // A failed check only disables this item and the loop goes on.
                        enabled[i] = false;
                    }
                }
                // The enabled states are applied on the event thread, where Swing components are
                // meant to be changed.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        for (int i = 0; i < enabled.length && i < getItemCount(); i++) {
                            if (getItem(i) != null)
                                getItem(i).setEnabled(enabled[i]);
                        }
                    }
                });
            }
        });
    }

    /**
     * True when the application has targets and every target is of an object type the
     * Application Interface type accepts (any type when it names none) and, for BOM lines, of a
     * view type it accepts (any view when it names none).
     */
    public static boolean isApplicationTargetsAITypeCompatible(IMANComponentAIType aiType,
                                                              AbstractAIFUIApplication application)
        throws IMANException
    {
        InterfaceAIFComponent[] targets = application.getTargetComponents();
        // A null type, or no targets at all, counts as incompatible.
        if (aiType == null || targets == null || targets.length == 0)
            return false;
        IMANComponentType[] objectTypes = aiType.getValidObjectTypes();
        IMANComponentViewType[] viewTypes = aiType.getValidViewTypes();
        for (int i = 0; i < targets.length; i++) {
            // One target that is not an IMANComponent makes the whole selection incompatible.
            if (!(targets[i] instanceof IMANComponent))
                return false;
            IMANComponent target = (IMANComponent) targets[i];
            // A null object-type list accepts any type; otherwise each target must pass isTypeOf
            // for at least one listed type name.
            if (objectTypes != null) {
                boolean found = false;
                for (int j = 0; j < objectTypes.length && !found; j++)
                    found = target.getTypeComponent().isTypeOf(objectTypes[j].getTypeName());
                if (!found)
                    return false;
            }
            if (viewTypes != null && target instanceof IMANComponentBOMLine) {
                // A null view property matches no listed view, because equals(null) is false.
                String view = target.getProperty("bl_view_type");
                boolean found = false;
                for (int j = 0; j < viewTypes.length && !found; j++)
                    found = viewTypes[j].toString().equals(view);
                if (!found)
                    return false;
            }
        }
        return true;
    }

    /**
     * Creates an instance of the type named after the first target, exports the targets to it
     * and launches the type's tool on it.
     */
    private void performSendTo(IMANComponentAIType aiType) throws Exception
    {
        IMANSession session = (IMANSession) application.getSession();
        // Checked again because the targets may have changed since the item was enabled.
        if (!isApplicationTargetsAITypeCompatible(aiType, application)) {
            MessageBox.post(registry.getString("sendToTypeAndOrViewIncompatible.MSG"),
                            registry.getString("sendToTypeAndOrViewIncompatible.TITLE"), MessageBox.ERROR);
            return;
        }
        InterfaceAIFComponent[] targets = application.getTargetComponents();
        IMANComponent[] components = new IMANComponent[targets.length];
        for (int i = 0; i < targets.length; i++)
            components[i] = (IMANComponent) targets[i];

        IMANComponentAppInterfaceType type = (IMANComponentAppInterfaceType) session.getTypeComponent("AppInterface");
        // The instance takes the type's name and description, and is labelled with the first
        // target's string form.
        IMANComponentAppInterface aiInstance = type.create(aiType.getName(), components[0].toString(),
                                                           aiType.getDescription());
        aiInstance.exportObjects(components, true);

        // The tool's symbol_name comes first, followed by user, group, session cookie and instance
        // UID as -key=value arguments.
        String[] launchArgs = {
            aiType.getTool().getProperty("symbol_name"),
            "-u=" + session.getUser().getUserId(),
            "-g=" + session.getGroup().getFullName(),
            "-cookie=" + SendAdditionalDataMenu.getSessionCookie(session),
            "-aiInstanceUID=" + aiInstance.getUid() };
        new Shell(launchArgs).start();
        // Registered only after the launch has been started.
        session.registerApplicationInterfaceToRefresh(aiInstance);
    }
}
