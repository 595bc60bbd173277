/*
 * Shows the desktop clipboard's contents as a button whose label is the entry count, with a popup
 * panel of flat buttons (one per component) and an optional torn-off dialog holding a list with
 * remove, clear and open buttons. The portal clipboard calls propertyChange when its contents
 * change. That method reads the vector flavor, merges it with the current entries when append mode
 * is on (writing the merged vector back to the clipboard), and rebuilds the entries through
 * addClipboardComponents, which also registers once for session component events. Session change
 * events go through processComponentEvents to componentChanged, which re-adds each changed entry
 * so it is rendered again. The append setting is kept in step across appendFlag, the menu item,
 * the dialog check box and the button icon, and is stored with the dialog bounds in the
 * "ClipboardParameters" cookie.
 */
package com.velnerix.aif.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Popup dialog for viewing the contents of the Desktop Clipboard
 */
public class AIFClipboardButton extends AbstractPopupButton
        implements PropertyChangeListener,
        InterfaceAIFComponentEventListener,
        InterfaceSignalOnClose,
        ClipboardOwner {
    /**
     * Components shown on the button, in the same order as the entry buttons in mainPanel; click
     * handlers and removeClipboardComponent both rely on a position here matching the same
     * position in mainPanel.
     */
    protected Vector AIFComponents;
    private JPanel mainPanel;
    private JScrollPane scrollPanel;
    protected AIFDesktop desktop;
    /**
     * Set once addClipboardComponents has registered this object as a session component event
     * listener, so it registers only once and closeSignaled knows whether to unregister.
     */
    private boolean changeListenerFlag = false;
    private iPopupMenu popupMenu;
    /**
     * list, listModel and the dialog buttons stay null until constructDialog runs on the first
     * tear-off, which is why updateButton checks list first.
     */
    protected ListWithDnD list;
    protected DefaultListModel listModel;
    protected JPanel listButtonPanel;
    protected JButton removeButton;
    protected JButton clearButton;
    protected JButton openButton;
    protected JButton closeButton;
    protected JCheckBox appendCheckBox;
    protected JCheckBoxMenuItem appendButton;
    /**
     * When true, new clipboard contents are merged into the current entries instead of replacing
     * them; appendButton and appendCheckBox mirror it.
     */
    protected boolean appendFlag = false;
    /**
     * Swapped whenever the append setting changes, so the button shows which mode is active.
     */
    protected ImageIcon clipboardIcon;
    protected ImageIcon clipboardAppendIcon;

    /**
     * Constructor.  Buttons to the popup panel are added as AIFComponents are added
     * to the Desktop Clipboard.
     */
    public AIFClipboardButton(AIFDesktop desktop) {
        super();
        this.desktop = desktop;
        Registry registry = Registry.getRegistry(desktop);
        clipboardIcon = registry.getImageIcon("clipboardButton.ICON");
        clipboardAppendIcon = registry.getImageIcon("clipboardAppendButton.ICON");
        // The count starts at zero; propertyChange later replaces the text with the size of
        // AIFComponents.
        setIcon(clipboardIcon);
        setText(" 0");
        setMargin(new Insets(0, 0, 0, 2));
        setToolTipText(registry.getString("clipboardButton.TIP"));
        mainPanel = new JPanel(true);
        mainPanel.setLayout(new VerticalLayout(1, 0, 0, 0, 0));
        scrollPanel = new JScrollPane(mainPanel);
        AIFComponents = new Vector();
        setTearoffModality(false);
        // Registers with the clipboard and may replace the icon set above with the append icon,
        // depending on the stored cookie value.
        initialize();
    }

    /**
     * Constructor that can place initial contents onto the clipboard button.
     * @param desktop   parent desktop----required---
     * @param icon      overrides standard clipboard icon (may be null)
     * @param vector    vector of AIFComponents to display in button
     */
    public AIFClipboardButton(AIFDesktop desktop, ImageIcon icon, Vector vector) {
        super(icon);
        this.desktop = desktop;
        Registry registry = Registry.getRegistry(desktop);
        setMargin(new Insets(0, 0, 0, 0));
        setToolTipText(registry.getString("clipboardButton.TIP"));
        mainPanel = new JPanel(true);
        mainPanel.setLayout(new VerticalLayout(1, 0, 0, 0, 0));
        scrollPanel = new JScrollPane(mainPanel);
        AIFComponents = new Vector();
        setTearoffModality(false);
        initialize();
        // Adds directly without clearing or registering with the session, unlike
        // addClipboardComponents; vector must not be null, while null elements are skipped by
        // addClipboardComponent.
        for (int i = 0; i < vector.size(); i++) {
            addClipboardComponent((InterfaceAIFComponent) vector.elementAt(i));
        }
    }

    /**
     * Puts the shared scroll panel in the centre of the popup panel, so entry buttons added to
     * mainPanel show up there.
     */
    public void initPopupWindow() {
        Registry registry = Registry.getRegistry(desktop);
        JPanel panel = getPanel();
        setPopupTitle(registry.getString("clipboardButton.TITLE"));
        panel.add("Center", scrollPanel);
    }

    /**
     * Sizes the scroll pane to its content before showing: width is content width plus 10, but 250
     * once content is wider than 250; height is content height plus 5, capped at 500 the same way.
     * Content of 180 by 620 gives 190 by 500, so the list scrolls vertically.
     */
    public void postUp() {
        Dimension preferredSize = mainPanel.getPreferredSize();
        int width = (preferredSize.getWidth() > 250) ? 250
                : (int) preferredSize.getWidth() + 10;
        int height = (preferredSize.getHeight() > 500) ? 500
                : (int) preferredSize.getHeight() + 5;
        scrollPanel.setPreferredSize(new Dimension(width, height));
        super.postUp();
    }

    /**
     * Null input is ignored, and so is a component already present by equals, so each component
     * gets exactly one entry button.
     */
    public void addClipboardComponent(InterfaceAIFComponent iAIFComponent) {
        JButton button;
        if (iAIFComponent == null) {
            return;
        }
        if (AIFComponents == null) {
            AIFComponents = new Vector();
        }
        if (!AIFComponents.contains(iAIFComponent)) {
            button = new JButton();
            // Label and icon come from renderClipboardEntry, which subclasses can override to
            // change how entries look.
            renderClipboardEntry(iAIFComponent, button);
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBorderPainted(false);
            button.setFocusPainted(false);
            button.setHorizontalAlignment(SwingConstants.LEFT);
            // The click handler uses the button's current position in mainPanel as the index
            // into AIFComponents, since removals shift later entries. It relies on AIFComponents
            // and mainPanel holding one entry per component in the same order.
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    JButton button = (JButton) actionEvent.getSource();
                    // Resets the hover colours set by mouseEntered so the entry does not stay
                    // highlighted after the popup closes.
                    button.setForeground(getForeground());
                    button.setBackground(getBackground());
                    button.repaint();
                    // Closes the popup before opening the component.
                    postDown();
                    int index = mainPanel.getComponentZOrder(button);
                    InterfaceAIFComponent iAIFComponent =
                            (InterfaceAIFComponent) AIFComponents.elementAt(index);
                    invokeAction(iAIFComponent);
                }
            });
            button.addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent mouseEvent) {
                    JButton button = (JButton) mouseEvent.getSource();
                    button.setForeground(SystemColor.activeCaptionText);
                    button.setBackground(SystemColor.activeCaption);
                    button.repaint();
                }

                public void mouseExited(MouseEvent mouseEvent) {
                    JButton button = (JButton) mouseEvent.getSource();
                    button.setForeground(getForeground());
                    button.setBackground(getBackground());
                    button.repaint();
                }
            });
            // The button and its component are appended together, keeping mainPanel children and
            // AIFComponents parallel.
            mainPanel.add("top.bind.left", button);
            AIFComponents.addElement(iAIFComponent);
        }
    }

    /**
     * Replaces every entry with the given components. It does nothing, not even clearing, when
     * there is no desktop or current application, and it registers with the current session the
     * first time a session is found.
     */
    public void addClipboardComponents(Vector components) {
        if ((desktop == null) || (desktop.getCurrentApplication() == null)) {
            return;
        }
        AbstractAIFSession session = desktop.getCurrentApplication().getSession();
        if ((session != null) && (changeListenerFlag == false)) {
            changeListenerFlag = true;
            session.addAIFComponentEventListener(this);
        }
        removeAllClipboardComponents();
        for (int i = 0; i < components.size(); i++) {
            addClipboardComponent((InterfaceAIFComponent) components.elementAt(i));
        }
    }

    /* Signals the panel when the Button gets closed */
    public void closeSignaled() {
        // Undoes the clipboard registration made in initialize.
        AIFPortal.getClipboard().removeChangeListener(this);
        // Unregisters from the session only if addClipboardComponents registered earlier. The
        // flag stays set afterwards.
        if (changeListenerFlag == false) {
            return;
        }
        if (desktop.getCurrentApplication() == null) {
            return;
        }
        AbstractAIFSession session =
                desktop.getCurrentApplication().getSession();
        if (session != null) {
            session.removeAIFComponentEventListener(this);
        }
    }

    /**
     * Matches by identity, not equals, and removes the same position from AIFComponents and
     * mainPanel so the two stay parallel; a component that is not found changes nothing.
     */
    public void removeClipboardComponent(InterfaceAIFComponent component) {
        int index = -1;
        for (int i = 0; i < AIFComponents.size(); i++) {
            if (component == AIFComponents.elementAt(i)) {
                index = i;
            }
        }
        if (index >= 0) {
            AIFComponents.removeElementAt(index);
            mainPanel.remove(index);
        }
    }

    /**
     * Clears both collections together so their positions stay in step.
     */
    public void removeAllClipboardComponents() {
        AIFComponents.removeAllElements();
        mainPanel.removeAll();
    }

    public void setDisplayPropertyName(String propertyName) {
    }

    /**
     * Labels the entry with the component's toString and the registry's default object icon.
     */
    public void renderClipboardEntry(InterfaceAIFComponent component,
                                     JButton button) {
        button.setText(component.toString());                      // set the label
        button.setIcon(
                Registry.getRegistry(this).getImageIcon("defaultObject.ICON"));
    }

    /**
     * Command pattern...calls the application to open the component.
     * Class extensions should override this method if they need to implement their
     * own command pattern.
     */
    public void invokeAction(InterfaceAIFComponent component) {
        // Nothing happens without a current application or component; otherwise the application
        // opens the component.
        if ((desktop.getCurrentApplication() == null) || (component == null)) {
            return;
        }
        desktop.getCurrentApplication().open(component);
    }

    /**
     * Linear search by equals; component must not be null because equals is called on it.
     */
    protected boolean isMember(InterfaceAIFComponent component) {
        boolean memberFlag = false;
        for (int i = 0; i < AIFComponents.size(); i++) {
            if (component.equals(AIFComponents.elementAt(i))) {
                memberFlag = true;
                break;
            }
        }
        return memberFlag;
    }

    /**
     * Only the clipboard content change and delete notifications are handled; other property names
     * are ignored.
     */
    public void propertyChange(PropertyChangeEvent pce) {
        String propertyName = pce.getPropertyName();
        if (propertyName.equals("ClipboardContentChange") || propertyName.equals("ClipboardContentDelete")) {
            // The new value is expected to be an AIFTransferable; its vector flavor is read below.
            AIFTransferable ts = (AIFTransferable) pce.getNewValue();
            DataFlavor vectorFlavor = null;
            Vector components = null;
            if (ts != null) {
                try {
                    // Builds a flavor for java.util.Vector named "AIF Vector", caching the Class
                    // in vectorClass. A failure is printed and treated as an empty clipboard.
                    vectorFlavor =
                            new DataFlavor(vectorClass != null ? vectorClass
                                    : (vectorClass = loadClass("java.util.Vector")),
                                    "AIF Vector");
                    components = (Vector) ts.getTransferData(vectorFlavor);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            if (components == null) {
                components = new Vector();
            }
            // A copy is needed because addClipboardComponents empties AIFComponents before
            // re-adding from local; passing the same vector would empty the source being copied.
            Vector local = (Vector) AIFComponents.clone();
            // Delete notifications always replace the entries; appendFlag is restored from
            // appendButton at the end of this method.
            if (propertyName.equals("ClipboardContentDelete")) {
                appendFlag = false;
            }
            // With append on, current entries [A, B] and clipboard contents [B, C] give [A, B, C];
            // with it off the result is just [B, C].
            if (appendFlag == true) {
                if (components != null && !components.isEmpty()) {
                    for (int i = 0; i < components.size(); i++) {
                        if (!local.contains(components.elementAt(i))) {
                            local.addElement(components.elementAt(i));
                        }
                    }
                }
            } else {
                local = components;
            }
            // In the open dialog the selected indices are saved and reapplied after the list model
            // is refilled, and contents already in the model are not added twice.
            if (dialogPanel != null) {  // tearoff is open?
                int[] selectedIndices = list.getSelectedIndices();
                if (appendFlag == false) {
                    listModel.removeAllElements();
                }
                if (components != null && !components.isEmpty()) {
                    for (int i = 0; i < components.size(); i++) {
                        if (!listModel.contains(components.elementAt(i))) {
                            listModel.addElement(components.elementAt(i));
                        }
                    }
                }
                if ((selectedIndices != null) && (selectedIndices.length > 0)) {
                    list.setSelectedIndices(selectedIndices);
                }
                updateButton();
            }
            // In append mode the merged vector is written back as the clipboard contents. The
            // listener is removed around the call so this write is not delivered back to this
            // method.
            if (appendFlag == true) {
                AIFPortal.getClipboard().removeChangeListener(this);
                AIFPortal.getClipboard().setContents(new AIFTransferable(local), this, false);
                AIFPortal.getClipboard().addChangeListener(this);
            }
            // If there is no current application this returns early and the entries and count stay
            // as they were.
            addClipboardComponents(local);
            setText((new Integer(AIFComponents.size())).toString());
            // The button must sit in a JPanel; the parent is laid out again because the label
            // width can change with the count.
            JPanel parent = (JPanel) this.getParent();
            parent.doLayout();
            parent.validate();
            parent.repaint();
            // Restores the flag from the menu item, undoing the forced false set for delete
            // notifications.
            appendFlag = appendButton.isSelected();
        }
    }

    /**
     * Only change events are passed on; other component events are ignored.
     */
    public void processComponentEvents(AIFComponentEvent events[]) {
        Vector componentsChanged = new Vector();
        for (int i = 0; i < events.length; i++) {
            if (events[i] instanceof AIFComponentChangeEvent) {
                componentsChanged.addElement(events[i]);
            }
        }
        if (!componentsChanged.isEmpty()) {
            componentChanged(componentsChanged);
        }
    }

    /**
     * Replaces any components that were changed in a datamanagement transaction with
     * updated images.
     */
    public void componentChanged(Vector changedComponents) {
        // Each changed component already shown is removed and added again, so it is rendered with
        // its current text and moves to the end: entries [A, B, C] with B changed become [A, C,
        // B]. The open dialog's list gets the same treatment.
        if (changedComponents == null || changedComponents.isEmpty()) {
            return;
        }
        for (int i = 0; i < changedComponents.size(); i++) {
            if (changedComponents.elementAt(i) instanceof AIFComponentChangeEvent) {
                InterfaceAIFComponent aifComp =
                        ((AIFComponentChangeEvent) changedComponents.elementAt(i)).getComponent();
                if (AIFComponents.contains(aifComp)) {
                    removeClipboardComponent(aifComp);
                    addClipboardComponent(aifComp);
                    if (dialogPanel != null) {      // tearoff is open?
                        listModel.removeElement(aifComp);
                        listModel.addElement(aifComp);
                    }
                }
            }
        }
    }

    /**
     * Registers with the clipboard, builds the right-click menu (append and clear)
     * and restores the append setting from the cookie.
     */
    protected void initialize() {
        // Registers for clipboard change notifications; closeSignaled removes this registration.
        AIFPortal.getClipboard().addChangeListener(this);
        Registry registry = Registry.getRegistry(this);
        popupMenu = new iPopupMenu();
        appendButton =
                new JCheckBoxMenuItem(registry.getString("append"),
                        registry.getImageIcon("clipboardAppendButton.ICON"));
        popupMenu.add(appendButton);
        appendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                appendFlag = appendButton.isSelected();
                if (appendFlag == true) {
                    setIcon(clipboardAppendIcon);
                } else {
                    setIcon(clipboardIcon);
                }
                if (appendCheckBox != null) {
                    appendCheckBox.setSelected(appendFlag);
                }
                try {
                    // Stores the new setting immediately; a cookie failure is ignored and the
                    // in-memory flag stays as set.
                    Cookie cookie = Cookie.getCookie("ClipboardParameters", true);
                    cookie.setString("appendFlag", Boolean.toString(appendFlag));
                    cookie.close();
                } catch (Exception e) {
                }
            }
        });
        popupMenu.add(new JPopupMenu.Separator());
        JMenuItem clearItem =
                new JMenuItem(registry.getString("clear.TEXT"),
                        registry.getImageIcon("clear.ICON"));
        popupMenu.add(clearItem);
        clearItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Append is switched off so that a resulting change notification replaces the
                // entries instead of merging; propertyChange then restores the flag from
                // appendButton.
                appendFlag = false;
                AIFPortal.getClipboard().clearClipboard();
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent mouseEvent) {
                // The right-click menu appears only when the clipboard returns a non-null vector.
                if (SwingUtilities.isRightMouseButton(mouseEvent) &&
                        AIFPortal.getClipboard().toVector() != null) {
                    popupMenu.show(AIFClipboardButton.this, mouseEvent.getX(), mouseEvent.getY());
                }
            }
        });
        // Restores the stored append setting and shows the matching icon.
        appendButton.setSelected(getAppendFlagFromCookie());
        appendFlag = appendButton.isSelected();
        if (appendFlag == true) {
            setIcon(clipboardAppendIcon);
        } else {
            setIcon(clipboardIcon);
        }
    }

    /**
     * A missing key, unreadable cookie or any value other than "true" gives false, since
     * Boolean.valueOf returns false for null and for other text.
     */
    protected boolean getAppendFlagFromCookie() {
        Boolean appendFlag = Boolean.FALSE;
        try {
            Cookie cookie = Cookie.getCookie("ClipboardParameters", true);
            appendFlag = Boolean.valueOf(cookie.getString("appendFlag"));
        } catch (Exception e) {
        }
        return appendFlag.booleanValue();
    }

    protected JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Each call builds new buttons, a new list model and a new list inside the reused dialogPanel,
     * then fills the list from AIFComponents.
     */
    protected void constructDialog() {
        if (dialogPanel == null) {
            dialogPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        } else {
            dialogPanel.removeAll();
        }
        Registry registry = Registry.getRegistry(this);
        removeButton =
                new JButton(registry.getImageIcon("removeButton.ICON"));
        removeButton.setToolTipText(registry.getString("removeButton.TIP"));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        // Remove and open need a selection, so they start disabled; updateButton enables them when
        // the selection changes.
        removeButton.setEnabled(false);
        clearButton =
                new JButton(registry.getImageIcon("clear.ICON"));
        clearButton.setToolTipText(registry.getString("clearClipboardButton.TIP"));
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        openButton =
                new JButton(registry.getImageIcon("open.ICON"));
        openButton.setToolTipText(registry.getString("openButton.TIP"));
        openButton.setMargin(new Insets(0, 0, 0, 0));
        openButton.setEnabled(false);
        listButtonPanel = new JPanel(new VerticalLayout());
        listButtonPanel.add("top.nobind.center.center", removeButton);
        listButtonPanel.add("top.nobind.center.center", clearButton);
        listButtonPanel.add("top.nobind.center.center", openButton);
        listModel = new DefaultListModel();
        list = new ListWithDnD(listModel);
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(120, 100));
        JPanel aPanel = new JPanel(new HorizontalLayout());
        aPanel.add("unbound.bind.left.top", scrollPane);
        aPanel.add("right.bind.left.top", listButtonPanel);
        appendCheckBox = new JCheckBox(registry.getString("append"));
        appendCheckBox.setToolTipText(registry.getString("appendCheckBox.TIP"));
        closeButton = new JButton(registry.getString("close"));
        JLabel pogosticker = new JLabel(registry.getImageIcon("pinned.ICON"));
        dialogPanel.add("top.nobind.left.top", pogosticker);
        dialogPanel.add("top.bind",
                new com.velnerix.util.Separator());
        dialogPanel.add("unbound.bind.left.top", aPanel);
        dialogPanel.add("bottom.nobind.center.center", closeButton);
        dialogPanel.add("bottom.bind",
                new com.velnerix.util.Separator());
        dialogPanel.add("bottom.nobind.right.top", appendCheckBox);
        Vector components = AIFComponents;
        if (components != null && !components.isEmpty()) {
            for (int i = 0; i < components.size(); i++) {
                listModel.addElement(components.elementAt(i));
            }
        }
        // Removes the selected values from the list, then writes what remains in the list model to
        // the clipboard as its new contents, with append off so the update replaces rather than
        // merges. Nothing is written when nothing was selected.
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                Object objs[] = list.getSelectedValues();
                Utilities.removeElements(list, objs, true);
                if (objs == null || objs.length == 0) {
                    return;
                }
                appendFlag = false;
                Vector components = new Vector();
                Utilities.addElements(components, listModel.toArray());
                AIFPortal.getClipboard().setContents(
                        new AIFTransferable(components), AIFClipboardButton.this, false);
                updateButton();
            }
        });
        // Empties the dialog list and the clipboard, with append off so the clear is not merged
        // away.
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                listModel.removeAllElements();
                appendFlag = false;
                AIFPortal.getClipboard().clearClipboard();
                updateButton();
            }
        });
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Opens every selected component in turn through invokeAction.
                Object objs[] = list.getSelectedValues();
                if (objs == null || objs.length == 0) {
                    return;
                }
                for (int i = 0; i < objs.length; i++) {
                    invokeAction((InterfaceAIFComponent) objs[i]);
                }
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                closeDialog();
            }
        });
        // A double click acts like the open button.
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseEvent) {
                if (mouseEvent.getClickCount() == 2) {
                    openButton.doClick();
                }
            }
        });
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent ev) {
                updateButton();
            }
        });
        // The check box updates the flag, icon and menu item, but not the cookie;
        // beforeDialogClosed saves its state when the dialog closes.
        appendCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                appendFlag = appendCheckBox.isSelected();
                if (appendFlag == true) {
                    setIcon(clipboardAppendIcon);
                } else {
                    setIcon(clipboardIcon);
                }
                appendButton.setSelected(appendFlag);
            }
        });
        // The check box starts from the menu item's state so both controls agree.
        appendCheckBox.setSelected(appendButton.isSelected());
        if (listModel.isEmpty()) {
            clearButton.setEnabled(false);
        }
    }

    /**
     * Does nothing before the dialog exists. Clear is enabled whenever the list has entries, while
     * open and remove also need at least one selected row.
     */
    protected void updateButton() {
        if (list == null) {
            return;
        }
        if (listModel.isEmpty()) {
            openButton.setEnabled(false);
            removeButton.setEnabled(false);
            clearButton.setEnabled(false);
        } else {
            clearButton.setEnabled(true);
            int[] selectedIndices = list.getSelectedIndices();
            boolean isSelected = false;
            if ((selectedIndices != null) && (selectedIndices.length > 0)) {
                isSelected = true;
            }
            openButton.setEnabled(isSelected);
            removeButton.setEnabled(isSelected);
        }
    }

    /**
     * Each tear-off builds a new list, so a renderer set through setListCellRenderer applies only
     * until the next tear-off.
     */
    public void tearoff() {
        // first construct the dialog...
        constructDialog();
        // let the parent do what the parent does...
        super.tearoff();
    }

    /**
     * Method can be used by subclasses to render the list of objects appearing in the
     * Dialog.
     *
     * The renderer should be identical to the one used to render the
     *  components in the clipboard button's popup panel.
     */
    public void setListCellRenderer(ListCellRenderer renderer) {
        // The list exists only after constructDialog, so this must be called after the dialog has
        // been torn off.
        list.setCellRenderer(renderer);
    }

    /**
     * Returns selected InterfaceAIFComponents from the Dialog.  May return null.
     */
    public Vector getSelectionFromList() {
        // Gives null when the dialog has never been built or nothing is selected, never an empty
        // vector.
        if (dialogPanel == null) {
            return null;
        }
        Object objs[] = list.getSelectedValues();
        if (objs == null || objs.length == 0) {
            return null;
        }
        return Utilities.convertArrayToVector(objs);
    }

    /**
     * Restores the torn-off dialog to the bounds saved in the cookie when they
     * fit on the screen; otherwise uses the parent's placement.
     */
    protected void setWindowLocation(Container c) {
        // Saved bounds are used only if the cookie section exists, x and y are at least -15, width
        // and height are positive, and each size exceeds the screen by at most 15. On a 1920 by
        // 1080 screen, x = -10, y = 20, w = 800, h = 600 is restored, while x = -20 falls back to
        // the parent's placement.
        if (dialogPanel != null) {
            int xPadding = -15;
            int yPadding = -15;
            int wPadding = 15;
            int hPadding = 15;
            Dimension us = Toolkit.getDefaultToolkit().getScreenSize();
            // only use stored bounds if the cookie section exists
            if (Cookie.exists("ClipboardParameters", true)) {
                Cookie cookie = Cookie.getCookie("ClipboardParameters", true);
                int x = cookie.getNumber("x");
                int y = cookie.getNumber("y");
                int w = cookie.getNumber("w");
                int h = cookie.getNumber("h");
                if (x < xPadding || y < yPadding || w - wPadding > us.width ||
                        h - hPadding > us.height || w <= 0 || h <= 0) {
                    super.setWindowLocation(c);
                } else {
                    c.setBounds(x, y, w, h);
                }
            } else {
                super.setWindowLocation(c);
            }
        } else {
            super.setWindowLocation(c);
        }
    }

    /**
     * Saves the dialog bounds and the append setting in the cookie.
     */
    protected void beforeDialogClosed() {
        // Saves the dialog's bounds and the check box state for setWindowLocation and
        // getAppendFlagFromCookie to read later; cookie failures are ignored.
        super.beforeDialogClosed();
        Rectangle r = getDialog().getBounds();
        try {
            Cookie cookie = Cookie.getCookie("ClipboardParameters", true);
            cookie.setString("x", r.x);
            cookie.setString("y", r.y);
            cookie.setString("w", r.width);
            cookie.setString("h", r.height);
            cookie.setString("appendFlag", Boolean.toString(appendCheckBox.isSelected()));
            cookie.close();
        } catch (Exception e) {
        }
    }

    public void lostOwnership(Clipboard clipboard, Transferable transferable) {
        // Do nothing.
    }

    /**
     * JList that is always a drop target, and a drag source only when the registry's
     * enableDragAndDrop value is "true" (default "false"). Dragging sends the selected components
     * as an AIFTransferable with a move action. Dropping hands a vector of components to the
     * registry's copy command.
     */
    private class ListWithDnD extends JList
            implements DragGestureListener, DragSourceListener, DropTargetListener {
        DropTarget dropTarget = null;
        DragSource dragSource = null;

        public ListWithDnD() {
            super();
            dropTarget = new DropTarget(this, this);
            dragSource = new DragSource();
            // enable dragging only if the registry allows it
            if (Boolean.valueOf(Registry.getRegistry(this).getString("enableDragAndDrop", "false")).booleanValue() == true) {
                dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
            }
        }

        public ListWithDnD(ListModel model) {
            super(model);
            dropTarget = new DropTarget(this, this);
            dragSource = new DragSource();
            // enable dragging only if the registry allows it
            if (Boolean.valueOf(Registry.getRegistry(this).getString("enableDragAndDrop", "false")).booleanValue() == true) {
                dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
            }
        }

        /**
         * Starts a drag only when something is selected, carrying the selected values as a vector.
         */
        public void dragGestureRecognized(DragGestureEvent event) {
            Object[] selected = getSelectedValues();
            if (selected != null && selected.length > 0) {
                AIFTransferable transferable =
                        new AIFTransferable(Utilities.convertArrayToVector(selected));
                dragSource.startDrag(event, DragSource.DefaultMoveDrop, transferable, this);
            }
        }

        /**
         * Detects a drag gesture made of only two mouse events at the same
         * x-y position, a press followed by an exit, so that such a gesture
         * can be ignored.
         */
        protected boolean ignoreDragGesture(DragGestureEvent event) {
            // Example: a press at (5, 5) followed by an exit at (5, 5) returns true; any other
            // count, position or event order returns false.
            MouseEvent[] mouseEvents = (MouseEvent[]) event.toArray(new MouseEvent[0]);
            if (mouseEvents.length == 2) {
                if (mouseEvents[0].getX() == mouseEvents[1].getX() &&
                        mouseEvents[0].getY() == mouseEvents[1].getY()) {
                    if (mouseEvents[0].getID() == MouseEvent.MOUSE_PRESSED &&
                            mouseEvents[1].getID() == MouseEvent.MOUSE_EXITED) {
                        System.out.println("ignoring bad drag gesture");
                        return true;
                    }
                }
            }
            return false;
        }

        public void dragDropEnd(DragSourceDropEvent dsde) {
        }

        public void dragEnter(DragSourceDragEvent dsde) {
        }

        public void dragExit(DragSourceEvent dse) {
        }

        public void dragOver(DragSourceDragEvent dsde) {
        }

        public void dropActionChanged(DragSourceDragEvent dsde) {
        }

        /**
         * Accepts only drops that offer the AIF vector flavor. The components are passed as an
         * array to the "copyCommand" command built from the actions registry, and the drop is
         * reported complete only after that command returns. An empty vector or any exception
         * reports failure.
         */
        public void drop(DropTargetDropEvent event) {
            Transferable transferable = null;
            Object transferData = null;
            DataFlavor[] available = event.getCurrentDataFlavors();
            DataFlavor vectorFlavor = AIFTransferable.VECTOR_FLAVOR;
            for (int i = 0; i < available.length; i++) {
                if (available[i].equals(vectorFlavor)) {
                    transferable = event.getTransferable();
                    break;
                }
            }
            if (transferable == null) {
                return;
            }
            event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
            try {
                Vector components = (Vector) transferable.getTransferData(vectorFlavor);
                if (components != null && !components.isEmpty()) {
                    InterfaceAIFComponent[] array = (InterfaceAIFComponent[])
                            components.toArray(new InterfaceAIFComponent[components.size()]);
                    // add to application clipboard (changeListener will pick it up)
                    AbstractAIFCommand aifCommand = (AbstractAIFCommand)
                            Registry.getRegistry("com.velnerix.iman.common.actions.actions")
                                    .newInstanceFor("copyCommand", new Object[]{array});
                    aifCommand.executeModal();
                    event.dropComplete(true);
                } else {
                    event.dropComplete(false);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                event.dropComplete(false);
                return;
            }
        }

        /**
         * Every drag is accepted on entry; the flavor check happens only in drop.
         */
        public void dragEnter(DropTargetDragEvent event) {
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }

        public void dragOver(DropTargetDragEvent event) {
        }

        public void dropActionChanged(DropTargetDragEvent event) {
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }

        public void dragExit(DropTargetEvent event) {
        }
    }

    /**
     * Class of java.util.Vector, loaded on first use by propertyChange and kept for later flavor
     * construction.
     */
    static Class vectorClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the cause,
     * so callers need no catch block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
        }
    }
}
