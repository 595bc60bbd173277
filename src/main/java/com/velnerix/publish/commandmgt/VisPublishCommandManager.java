package com.velnerix.publish.commandmgt;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.publish.commandmgt.common.InterfaceVisViewerCommandManager;
import com.velnerix.publish.commandmgt.common.VisCommandState;
import com.velnerix.publish.commandmgt.common.VisCommandToggleState;
import com.velnerix.publish.commandmgt.common.VisViewerUIUpdateTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.iButton;
import com.velnerix.util.iToggleButton;
import com.velnerix.util.viewer.HeavyViewerManager;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/* Description:
 *   Used by the managee class to setup state of the UI for the viewers.
 */
public class VisPublishCommandManager implements InterfaceVisViewerCommandManager {
    //the containing component is used to create the correct contextual menu
    private JComponent containingComp;
    private InterfaceVisPublishCommandManagee managee;
    private AbstractAIFUIApplication application;
    //indicates if managing a viewer
    private boolean viewerReady = true;//true by default
    private Hashtable actionTable;
    private Vector vpCommandStates;
    //hashtable of AbstractButton to manage state for VisPublishCommand's
    // the items will be vectors of AbstractButtons
    private Hashtable actionButtonsVP;
    //hashtable of AbstractButton to manage state for TceCommand's
    // the key item will be the string that is the key to change the state
    private Hashtable actionMenusTCE;
    private Hashtable actionButtonsTCE;
    static final private int NO_COMMAND_ID = -1;
    /**
     * These registries belong to each manager, so every instance reads resources from its own
     * manager and its own containing component.
     */
    private Registry mgtReg;
    private Registry ownerReg;
    /**
     * Whether the containing component was last reported as showing
     * to the com.velnerix.util.viewer.HeavyViewerManager.
     */
    private boolean oldHeavyweightContainerShowing = false;
    
    private ViewerHierarchyListener hierarchyListener;
    
    public VisPublishCommandManager(InterfaceVisPublishCommandManagee managee, JComponent containingComp,
                                       AbstractAIFUIApplication application) {
        this.managee = managee;
        this.application = application;
        this.containingComp = containingComp;

        //we will manage the state of UI elements, such as: toggle buttons for tc commands, enabled for things that
        //requre tc selection
        mgtReg = Registry.getRegistry(this);
        ownerReg = Registry.getRegistry(containingComp);
        actionButtonsVP = new Hashtable();
        
        // The update task holds this manager until close() unregisters it.
        VisViewerUIUpdateTask.getInstance().registerManager(this);
        manageToolTipsAndPopups();
    }
    
    /**
     * Cleanup for the contained task objects.
     */
    public void close() {
        // unregister with VisViewerUIUpdateTask
        VisViewerUIUpdateTask.getInstance().unregisterManager(this);
        // The listener is removed before the final update, so no later hierarchy event can count
        // the component as showing again after close.
        containingComp.removeHierarchyListener(hierarchyListener);
        updateVisibilityOfViewer(false);
    }
    
    public JMenu createMenu(String keyRoot) {
        String menuName = mgtReg.getString(keyRoot + ".NAME");
        return createMenuAlreadyTranslated(menuName);
    }
    
    /**
     * Create a JMenu that will have items added using addMenuItem.
     * @param menuName The text for the created menu.
     * @return The menu that is created.
     */
    public JMenu createMenuAlreadyTranslated(String menuName) {
        JMenu menu = new JMenu(menuName);
        // Heavyweight popups are used so the menu is not hidden behind heavyweight viewer
        // components.
        menu.getPopupMenu().setLightWeightPopupEnabled(false);
        return menu;
    }
    
    public JMenuItem addVPMenuItem(JMenu menu, int commandID, String cmdKey) {
        JMenuItem item = null;
        VisPublishAction visPublishAction = getAction(commandID, cmdKey);
        if (visPublishAction != null) {
            item = menu.add(visPublishAction);
            item.setIcon(null);// no icon for menu items
            addVPAction(item, visPublishAction);
        }
        return item;
    }
    
    /**
     * Add a menu item to a JPopupMenu.
     * @param popupMenu The menu to add to.
     * @param deprecatedCommandID The VisPublish command ID.
     * @param cmdKey The command key that is used as the root name for getting and setting
     * its attributes in the resource file.
     */
    public void addVPMenuItem(JPopupMenu popupMenu, int deprecatedCommandID, String cmdKey) {
        JMenuItem item = null;
        VisPublishAction visPublishAction = getAction(deprecatedCommandID, cmdKey);
        if (visPublishAction != null) {
            item = popupMenu.add(visPublishAction);
            item.setIcon(null);// no icon for menu items
            addVPAction(item, visPublishAction);
        }
    }
    
    public void addVPCheckBoxMenuItem(JMenu menu, int commandID, String cmdKey) {
        VisPublishAction visPublishAction = getAction(commandID, cmdKey);
        JCheckBoxMenuItem chkBoxItem = new JCheckBoxMenuItem(visPublishAction);
        chkBoxItem.setIcon(null);// no icon for menu items
        menu.add(chkBoxItem);
        addVPAction(chkBoxItem, visPublishAction);
    }
    
    public JMenuItem addTranslatedVPMenuItem(JMenu menu, JPopupMenu popupMenu, int commandID,
                                             String commandBlurb) {
        VisPublishAction visPublishAction = new VisPublishAction(commandID, commandBlurb);
        JMenuItem item = null;
        // When both a menu and a popup menu are given, only the menu gets the item. With neither,
        // the item is created but not registered, so setVisCommands never updates it.
        if (menu != null || popupMenu != null) {
            if (menu != null) {
                item = menu.add(visPublishAction);
            }
            else {
                item = popupMenu.add(visPublishAction);
            }
            item.setIcon(null);// no icon for menu items
            addVPAction(item, visPublishAction);
        }
        else {
            item = new JMenuItem(visPublishAction);
        }
        return item;
    }
    
    /** This method will map the action's command ID to the button that was added.
     * For positive command ID's a matching VisCommandState is kept as well.
     * @param button The button that was created for the action.
     * @param action The action the button was created from.
     */
    private void addVPAction(AbstractButton button, VisPublishAction action) {
         if(button == null) {
            System.out.println("error in addVPAction");
        }
        //now the button needs to be added with it's commandID in a table
        Integer commandID = (Integer) action.getValue(VisPublishAction.ID);
        // One command ID can map to several buttons, for example a menu item and a toolbar button,
        // so setVisCommands updates all of them together.
        if (actionButtonsVP.containsKey(commandID)) {//then we have a vector of buttons
            //just add the current button to this vector
            Vector actionsVector = (Vector) actionButtonsVP.get(commandID);
            actionsVector.add(button);
        }
        else //we will have to create a new vector a button in it to this vector and put it in the table
        {
            Vector actionsVector = new Vector();
            actionsVector.add(button);
            actionButtonsVP.put(commandID, actionsVector);
        }
        // Only positive IDs get a VisCommandState. Zero and negative IDs are still mapped to
        // buttons, but getVisCommands never reports them, and it returns null if no positive ID
        // was ever added.
        if ((commandID.intValue() > 0)) {
            // then we need to set the VisCommandState's
            //first see if there is already a VisCommandState matching
            if (vpCommandStates == null)//then it hasn't been inalized yet
            {
                vpCommandStates = new Vector();
            }
            VisCommandState commandStt = null;
            boolean needsToAdd = true;
            for (int ii = 0; ii < vpCommandStates.size(); ii++) {
                commandStt = (VisCommandState)vpCommandStates.elementAt(ii);
                if (commandStt.getCommandID() == commandID.intValue()) {
                    needsToAdd = false;//we don't need to add a new one
                    break;
                }
            }
            //now if need to see if we need to add a new one or if needed create one
            if (needsToAdd) {
                // The kind of the first button added for an ID decides whether its state is a
                // toggle state. A later button of the other kind only prints the mismatch message;
                // a toggle button in that case gets no listener.
                if ((button instanceof JToggleButton) || (button instanceof JCheckBoxMenuItem))
                { commandStt = new VisCommandToggleState(commandID);
                }
                else
                { commandStt = new VisCommandState(commandID);
                }
                vpCommandStates.add(commandStt);
            }
            // now if the button is a toggle button, add a listener to change selected state
            if ((button instanceof JToggleButton) || (button instanceof JCheckBoxMenuItem))
            {
                if (commandStt instanceof VisCommandToggleState)
                {
                    button.addActionListener((VisCommandToggleState)commandStt);
                }
                else
                {//error
                    System.out.println("Toggle mismatch in VisPublishCommandManager.addVPAction");
                }
            }
            else
            {
                if (commandStt instanceof VisCommandToggleState)
                {// error
                    System.out.println("Toggle mismatch in VisPublishCommandManager.addVPAction");
                }
            }
        }
    }
    
    public JMenuItem addTCEMenuItem(JMenu menu, String keyRoot) {
        return addTCEMenuItem(menu, keyRoot, -1, true);
    }
    
    public JMenuItem addTCEMenuItem(JMenu menu, String keyRoot, boolean isEnabled) {
        return addTCEMenuItem(menu, keyRoot, -1, isEnabled);
    }
    
    public JMenuItem addTCEMenuItem(JMenu menu, final String keyRoot, int itemPosition) {
        return addTCEMenuItem(menu, keyRoot, itemPosition, true);
    }
    
    public JMenuItem addTCEMenuItem(JMenu menu, final String keyRoot, int itemPosition, boolean isEnabled) {
        //the item will need to be managed, so we keep it around here
        JMenuItem menuItem = new JMenuItem();
        if (actionMenusTCE == null)
        { actionMenusTCE = new Hashtable();
        }
        
        // Keyed by keyRoot, so adding a second item with the same key replaces the first in the
        // table. setTCEActionEnabled then reaches only the latest one.
        actionMenusTCE.put(keyRoot, menuItem);
        String titleStr = ownerReg.getString(keyRoot + "." + "NAME");
        menuItem.setIcon(ownerReg.getImageIcon(keyRoot + "." + "ICON"));
        menuItem.setText(titleStr);
        menuItem.setEnabled(isEnabled);
        // Any negative position becomes -1, which appends the item at the end of the menu.
        menu.add(menuItem, itemPosition < 0 ? -1 : itemPosition);
        menuItem.setActionCommand(keyRoot);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // A new command object is built from the registry on every click, with the
               // application, registry, key and managee as constructor arguments. If the registry
               // yields null, the click does nothing.
               ActionListener tmpTcCmd = (ActionListener) ownerReg.newInstanceFor(keyRoot, new Object[] {
                        application, ownerReg, keyRoot, managee
                    });
                //next we call actionPerformed
               if(tmpTcCmd != null) { tmpTcCmd.actionPerformed(null); }
            }
            });
        return menuItem;
    }
    
    public JButton addVPButton(JToolBar toolBar, int commandID, String cmdKey) {
        VisPublishAction action = getAction(commandID, cmdKey);
        JButton button = createButton(action);
        toolBar.add(button);
        addVPAction(button, action);
        return button;
    }
    
    public JButton addTCEButton(JToolBar toolBar, String keyRoot) {
        return addTCEButton(toolBar, keyRoot, true);
    }
    
    public JButton addTCEButton(JToolBar toolBar, String keyRoot, boolean enabled) {
        JButton button = new iButton();
        button.setIcon(ownerReg.getImageIcon(keyRoot + "." + "ICON"));
        button.setToolTipText(ownerReg.getString(keyRoot + "." + "NAME"));
        button.setEnabled(enabled);
        initButtonAppearance(button);
        toolBar.add(button);
        if (actionButtonsTCE == null)
        { actionButtonsTCE = new Hashtable();
        }
        
        // Same rule as the TCE menu items: a repeated keyRoot replaces the earlier button in the
        // table.
        actionButtonsTCE.put(keyRoot, button);
        button.setActionCommand(keyRoot);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ActionListener tmpTcCmd = (ActionListener) ownerReg.newInstanceFor(keyRoot, new Object[] {
                        application, ownerReg, keyRoot, managee
                    });
                //next we call actionPerformed
               if(tmpTcCmd != null) { tmpTcCmd.actionPerformed(null); }
            }
            });
        
        return button;
    }
    
    // now some helper methods
    protected JButton createButton(Action action) {
        // These strings are the values of Action.NAME, Action.SMALL_ICON and
        // Action.SHORT_DESCRIPTION. A null action gives a button with no text or icon that starts
        // enabled.
        String blurb = action!=null?(String)action.getValue("Name"):null;
        Icon icon = action!=null?(Icon)action.getValue("SmallIcon"):null;
        boolean isEnabled = action!=null?action.isEnabled():true;
        String tip = action!=null?(String)action.getValue("ShortDescription"):null;
        if(tip == null) { tip = blurb; }//use blurb if no short description
        // When there is an icon, the name is kept only as the tooltip, because the short
        // description falls back to the name above.
        if(icon != null) { blurb = null; }// dont use both text and icon, just icon for buttons
        JButton newButton = new iButton(blurb,icon);
        newButton.addActionListener(action);
        newButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newButton.setVerticalTextPosition(SwingConstants.CENTER);
        initButtonAppearance(newButton);
        newButton.setEnabled(isEnabled);
        newButton.setToolTipText(tip);
        return newButton;
    }
    
    protected JButton createButton(String keyRoot) {
        String blurb = mgtReg.getString(keyRoot + ".NAME");
        ImageIcon icon = mgtReg.getImageIcon(keyRoot + ".ICON");
        // The default of "" falls through to the name as the tooltip below.
        String tip = mgtReg.getString(keyRoot + ".TOOLTIP" , "");
        if(tip == null || tip.length() < 1) { tip = blurb; }//use blurb if no tool tip
        if(icon != null) { blurb = null; }// dont use both text and icon, just icon for buttons
        JButton newButton = new iButton(blurb,icon);
        newButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newButton.setVerticalTextPosition(SwingConstants.CENTER);
        initButtonAppearance(newButton);
        newButton.setToolTipText(tip);
        return newButton;
    }
    
    public JToggleButton addVPToggleButton(JToolBar toolBar, int commandID, String cmdKey) {
        VisPublishAction action = getAction(commandID, cmdKey);
        JToggleButton button = new iToggleButton(action);
        // The action's name moves into the tooltip and the text is cleared, so only the icon shows
        // on the toolbar.
        button.setToolTipText(button.getText());
        button.setText("");
        initButtonAppearance(button);
        toolBar.add(button);
        addVPAction(button, action);
        return button;
    }
    
    
    /**
     * Used to add and manage a JPopupMenu for a button.
     * @param toolbar The toolbar the button is added to.
     * @param keyRoot The resource key root for the button.
     * @return The JPopupMenu created.
     */
    public JPopupMenu addVPPopupMenuButton(JToolBar toolbar, String keyRoot) {
        JButton newButton = createButton(keyRoot);
        toolbar.add(newButton);
        JPopupMenu popupmenu = new JPopupMenu();
        // Heavyweight for the same reason as menus from createMenuAlreadyTranslated: a lightweight
        // popup would be hidden behind a heavyweight viewer.
        popupmenu.setLightWeightPopupEnabled(false);
        
        newButton.addMouseListener(new PopupListener(popupmenu));
        return popupmenu;
    }
    
    // this method tells the commandManager manage the GUI when working with a Visualization Viewer
    public void setViewerReady(boolean activeStatus)
    {
        viewerReady = activeStatus;
    }

    public void setTCEActionEnabled(String keyRoot, boolean enabled) {
        // 1. first check in the menu items to see if one was created with the same resource string in teh reg
        // 2. then check in the list of buttons to see if one was created with the same resource string in the reg
        if ((actionMenusTCE != null) && (actionMenusTCE.containsKey(keyRoot))) {
            AbstractButton menuItem = (AbstractButton) actionMenusTCE.get(keyRoot);
            Runnable eAct = new SingleButtonEnableRunnable(menuItem, enabled);
            // Runs at once on the event dispatch thread, otherwise it is queued. A caller on
            // another thread cannot assume the enabled state has changed when this method returns.
            if (SwingUtilities.isEventDispatchThread ()) { eAct.run(); }
            else { SwingUtilities.invokeLater (eAct); }
        }
        if ((actionButtonsTCE != null) && (actionButtonsTCE.containsKey(keyRoot))) {
            AbstractButton toolButton = (AbstractButton) actionButtonsTCE.get(keyRoot);
            Runnable eAct = new SingleButtonEnableRunnable(toolButton, enabled);
            if (SwingUtilities.isEventDispatchThread ()) { eAct.run(); }
            else { SwingUtilities.invokeLater (eAct); }
        }
    }
    
    private void manageToolTipsAndPopups() {
        // follow the showing state of the containing component
        hierarchyListener = new ViewerHierarchyListener();
        containingComp.addHierarchyListener(hierarchyListener);
        // The component is counted as showing at construction whether or not isShowing() is true
        // yet. The hierarchy listener corrects this on the next displayability or showing change.
        updateVisibilityOfViewer(true);
    }
    
    /**
     * Add the component containing a newly
     * active viewer the the HeavyViewerManager or remove it from
     * the manager.
     * If there was a change, inform the manager of it.
     * @param myIsShowing true if the component is showing as determined by
     * a hierarchy listener.
     */
    private void updateVisibilityOfViewer(boolean myIsShowing) {
        // Only a real change of state reaches the manager. The flag starts false, so the
        // constructor's true adds 1, a later false subtracts 1, and repeated equal values do
        // nothing. This keeps the +1/-1 calls for containingComp paired.
        if(oldHeavyweightContainerShowing != myIsShowing)
        {
            oldHeavyweightContainerShowing = myIsShowing;
            // the manager is informed on a separate thread
            Runnable updateHeavyViewerManager = new Runnable() {
                public void run() {
                    try {
                        int adjustCount = myIsShowing? 1: -1;
                        HeavyViewerManager.adjustCount(containingComp, adjustCount);
                    }catch (Exception xcp) {
                        xcp.printStackTrace();
                        MessageBox.post(xcp);
                    }
                }
            };
            // Each real change starts its own short-lived thread to call
            // HeavyViewerManager.adjustCount, so the caller never waits on the manager. A failure
            // there is printed and posted in a MessageBox and does not reach the caller.
            new Thread(updateHeavyViewerManager, "Update HeavyViewerManager").start();
        }
    }
    
    // use helper methods to store and find commandVisPublishActions
    private VisPublishAction getAction(int deprecatedCommandID, String cmdKey) {
        if (actionTable == null)
        { actionTable = new Hashtable();
        }
        
        // Actions are cached by cmdKey alone. The command ID is used only the first time a key is
        // seen, and a later call with the same key but a different ID gets the earlier action.
        // Menu items and buttons for one key share one Action and so share its enabled state.
        if (actionTable.containsKey(cmdKey))
        { return (VisPublishAction)actionTable.get(cmdKey);
        }
        else
        {
            String blurb = mgtReg.getString(cmdKey + ".NAME");
            ImageIcon icon = mgtReg.getImageIcon(cmdKey + ".ICON");
            VisPublishAction action = new VisPublishAction(deprecatedCommandID, blurb, icon);
            actionTable.put(cmdKey, action);
            return action;
        }
    }
    
    private void initButtonAppearance(JButton button) {
        //this makes it look slimmer
        button.setMargin(new Insets(0,0,0,0));
    }
    
    private void initButtonAppearance(JToggleButton button) {
        //this makes it look slimmer
        button.setMargin(new Insets(0,0,0,0));
    }
    
    // other helper classes
    private class VisPublishAction extends AbstractAction {
        static final String ID = "COMMAND_ID";

        public VisPublishAction(int commandID, String blurb, ImageIcon icon)
        {
            super(blurb, icon);
            this.putValue(ID, new Integer(commandID));
        }
        
        public VisPublishAction(int commandID, String blurb)
        {
            super(blurb);
            this.putValue(ID, new Integer(commandID));
        }
        
        public void actionPerformed(ActionEvent event) {
            int commandID = ((Integer) this.getValue(ID)).intValue();
            // Only IDs below NO_COMMAND_ID go to performCustomCommand; -1 itself, zero and
            // positive IDs go to invokeOperation. For example, -5 is a custom command, while -1
            // and 0 are passed to invokeOperation.
            if (commandID < NO_COMMAND_ID)
            {
                if (!managee.performCustomCommand(commandID))
                {
                    MessageBox.post("VisPublish does not have a command ID for this.", "Not Implemented", MessageBox.WARNING);
                }
            }
            else
            {
                 managee.invokeOperation(commandID);
            }// end else
        }
    }
    
    // used to create Popup menu's
    private class PopupListener extends MouseAdapter {
        private JPopupMenu popup;
        
        public PopupListener(JPopupMenu popupmenu)
        {
            super();
            popup = popupmenu;
        }
        
        /**
         * Any click, of any mouse button, opens the popup at the click point on the button.
         */
        public void mouseClicked(MouseEvent mouseevent) {
            popup.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
        }
    }
    
    private class ViewerHierarchyListener implements HierarchyListener {
        public void hierarchyChanged(HierarchyEvent e) {
            long changeFlagMask = e.getChangeFlags();
            // Either flag can change whether the component is showing, so both make it re-read
            // isShowing() instead of using the event's detail.
            if((changeFlagMask & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 ||
                    (changeFlagMask & HierarchyEvent.SHOWING_CHANGED) != 0) {
                // Then something about showing changed.
                updateVisibilityOfViewer(containingComp.isShowing());
            }
        }
        
        public ViewerHierarchyListener() {
        }
    }
    
    private class SingleButtonEnableRunnable implements Runnable {
        private AbstractButton button;
        private boolean enabled;
        public SingleButtonEnableRunnable(AbstractButton button, boolean enabled) {
            this.button = button;
            this.enabled = enabled;
        }
        
        public void run() {
            try{
                button.setEnabled(enabled);
            }catch (Exception xcp) {
                xcp.printStackTrace();
                MessageBox.post(xcp);
            }
        }
    }
    
    public InterfaceVisPublishCommandManagee getManagee()
    {
        return managee;
    }
    
    /**
     * This is the live vector, not a copy; it holds one state per positive command ID added.
     */
    public Vector getVisCommands() {
        return vpCommandStates;
    }
    
    public boolean isViewerReady()
    {
        return viewerReady;
    }
    
    public void setVisCommands(VisCommandState[] commandStt)
    {
        for (int ii = 0; ii < commandStt.length; ii++)
        {
            // we will use the actionButtonsVP hashtable to map command ID's to sets of buttons
            //   first find the actions
            try {
                // An ID with no registered buttons gives null here. The resulting exception is
                // caught below, a message is printed and the loop goes on with the next command.
                Vector buttons = (Vector)actionButtonsVP.get(new Integer(commandStt[ii].getCommandID()));
                // 2. now set enabled and selected status
                // only disable if we have to
                for (int jj= 0; jj < buttons.size(); jj++) {
                    AbstractButton button = (AbstractButton)buttons.elementAt(jj);
                    // Properties are set only when they differ, so unchanged buttons fire no
                    // property change events on each update.
                    if (commandStt[ii].getEnabled() != button.isEnabled())
                    {
                        button.setEnabled(commandStt[ii].getEnabled());
                    }
                    if (commandStt[ii] instanceof VisCommandToggleState) {
                        VisCommandToggleState aState = (VisCommandToggleState)commandStt[ii];
                        if (button.isSelected() != aState.getSelected())
                        {
                            button.setSelected(aState.getSelected());
                        }
                        
                    }// end if toggle
                }// end for each button
            }
            catch (Exception ec1) {
                System.out.println("Error in setCommandsSelected for cmd " + commandStt[ii].getCommandID());
            }
        }// end for each command
    }
    
}// end class
