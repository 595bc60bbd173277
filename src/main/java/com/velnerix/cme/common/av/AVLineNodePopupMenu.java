/*
 * Builds the right-click menu for one AV line node. Copy, paste and properties items get their
 * actions from the current application's registry by key, each built with the application and the
 * key. If an action fails to build, the error is printed and shown, and the item stays in the menu
 * with no action. Orphan nodes also get an add-parent item. Appearance-group lines get a
 * new-appearance-group item and an access item. A send-to submenu, set between separators, comes
 * before the properties item.
 */
package com.velnerix.cme.common.av;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.commands.NewAppGroupCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class AVLineNodePopupMenu extends AbstractIMANComponentPopupMenu {

    /**
     * Menu item for calling the paste command, a paste paste command.
     */
    public JMenuItem pasteMenuItem;
    /**
     * Menu item for invoking the new App Grp potpup item.
     */
    public JMenuItem newAppGrpMenuItem;
    /**
     * Menu item for gathering information on an item in the line tree.
     */
    public JMenuItem propertiesMenuItem;
    /**
     * Menu item for the copy action.
     */
    public JMenuItem copyMenuItem;
    /**
     * The node this menu was built for; the appearance-group checks and the access action read its
     * line.
     */
    final AVLineNode node;

    public AVLineNodePopupMenu(AVLineNode node) {
        super();
        this.node = node;

        // Captured once and passed to each action built from the registry.
        AbstractAIFUIApplication app = node.getSession().getCurrentApplication();

        // Setup the menu actions
        registry = Registry.getRegistry(app);

        // One key names both the menu item and the registry action, and it is also passed to the
        // action's constructor.
        String key = "copyAction";
        copyMenuItem = addMenuItem(this, key);
        // Shows Ctrl+C as the shortcut.
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));

        try {
            // Built with (application, key). On failure the copy item remains without a listener.
            AbstractAIFAction action = (AbstractAIFAction) registry.newInstanceForEx(key,
                    new Object[]{app, key});
            copyMenuItem.addActionListener(action);
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e, "Error creating " + key);

        }


        key = "pasteMPPAction";
        pasteMenuItem = addMenuItem(this, key);
        // Shows Ctrl+V as the shortcut.
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));

        try {
            AbstractAIFAction action = (AbstractAIFAction) registry.newInstanceForEx(key,
                    new Object[]{app, key});
            pasteMenuItem.addActionListener(action);
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e, "Error creating " + key);

        }

        // Unlike the other items, this action's class name is read with getString and created
        // through Instancer, outside any try/catch here.
        if (node.isOrphan()) {
            key = "AVOrphanAddParentAction";
            JMenuItem item = addMenuItem(this, key);
            item.addActionListener((AbstractAIFAction) Instancer.newInstance(
                    registry.getString(key), new Object[]{
                        node.getSession().getCurrentApplication(),
                        key
                    }));

        }
        // Check on whether this is a line with appearance group so we can display the 
        // AppGrp actions.
        if (node.getAVLine() instanceof IMANComponentMEAppearanceGroupLine) {
            // This separator appears only for appearance-group lines.
            addSeparator();
            
            key = "newAppGroupAction";             
            newAppGrpMenuItem = addMenuItem(this, key);
            // Shows Ctrl+G as the shortcut.
            newAppGrpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK));
            newAppGrpMenuItem.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {
                    // Contexts of the current selection, read when the item is clicked.
                    AIFComponentContext ctx[] = getComponentContexts();
                    // Array of the selected components
                    InterfaceAIFComponent[] aComps = new InterfaceAIFComponent[ctx.length];
                    // Only the first selected component is handled
                    int x = 0;
                    // x is fixed at 0, so only the first context is handled; with an empty
                    // selection nothing happens, and the other slots of aComps stay null.
                    if (x < ctx.length) {
                        aComps[x] = ctx[x].getComponent();
                        // Example: if the first selected component is an appearance-group line,
                        // NewAppGroupCommand runs modeless on it. Anything else shows an error
                        // message built from registry strings.
                        if (aComps[x] != null && aComps[x] instanceof IMANComponentMEAppearanceGroupLine) {
                            NewAppGroupCommand command = new NewAppGroupCommand(
                                    getAIFDesktop(),
                                    (IMANComponent) aComps[x], null);
                            command.executeModeless();
                        } else {
                            MessageBox.post(
                                    registry.getString("noAppGroupSelected.MESSAGE"),
                                    registry.getString("newAppGroupActionFaild.MESSAGE"),
                                    MessageBox.ERROR);
                        }
                    }
                }
            });
        }// end if check for IMANComponentMEAppearanceGroupLine
                
        addSeparator();
        // The send-to submenu, set between two separators.
        this.add(constructSendToMenuItem());
        addSeparator();
        
        key = "propertiesAction";
        propertiesMenuItem = addMenuItem(this, key);
        
        try {
            AbstractAIFAction action = (AbstractAIFAction) registry.newInstanceForEx(key,
                    new Object[]{app, key});
            propertiesMenuItem.addActionListener(action);
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e, "Error creating " + key);

        }
        
        // Appends the access item last, only for appearance-group lines.
        if (this.node.getAVLine() instanceof IMANComponentMEAppearanceGroupLine) {                  
            addMenuItem(this, "accessAction").addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    
                    // Get the Appearance for the Appearance Group
                    IMANComponent amA=null;
                    
                    try {   
                        // Reads the line's "me_cl_source" related component. On failure a message
                        // is shown and amA stays null, so no command runs.
                        amA = AVLineNodePopupMenu.this.node.getAVLine().getRelatedComponent("me_cl_source");
                    } catch (Exception ex) {
                        amA=null;
                        MessageBox.post(ex,"Error getting appearance group of line");
                    } 
                    
                    if (amA!=null) {
                        // Built through the registry from the invoker's parent frame and the
                        // related component, then run modeless.
                        AbstractAIFCommand accessCommand = (AbstractAIFCommand) registry.newInstanceFor("accessCommand", 
                                new Object[]{
                                    AbstractAIFDialog.getParentFrame(invoker),
                                    amA } );
                        accessCommand.executeModeless();
                    }
                }
            });
        }

    }
}
