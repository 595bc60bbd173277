package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.iPopupMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
    Example extentions of iPopupMenu. This defines and handles a popup menu
    which can be attached to a BOMLineViewer to display a context sensitive
    menu or information tip.
*/

public class BOMLineViewerPopupMenu extends iPopupMenu
{
    private AbstractAIFUIApplication application = null;

    private JMenuItem       partNMenuItem           = null;
    private JMenuItem       fitAllMenuItem          = null;
    private JCheckBoxMenuItem   flytoSelMenuItem    = null;
    private JMenuItem       showSelMenuItem         = null;
    private JMenuItem       blankSelMenuItem        = null;
    private JMenuItem       blankAllMenuItem        = null;
    private JMenuItem       unblankAllMenuItem      = null;
    private JMenuItem       revBlankMenuItem        = null;
    private JMenuItem       unloadSelMenuItem       = null;
    private JMenuItem       selAllMenuItem          = null;
    private JMenuItem       deselAllMenuItem        = null;
    private JMenuItem       imanPropMenuItem        = null;
    private JMenuItem       prefMenuItem            = null;
    private JMenuItem       performanceItem         = null;

    private Viewable            viewable        = null;
    private BOMLineViewer       bomViewer       = null;
    private Registry            registry        = null;
    
    public static final int EMPTY_AREA_TYPE         = 0;
    public static final int PART_TYPE               = 1;

    /**
     * Built when the instance is created, before the constructor body runs; showIMANProperties
     * uses it to create the "propertiesCommand" command.
     */
    final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

    /**
     * Cnstructor for this component. Populate it's items, and initialize
     * enable and visible state.
     */
    public BOMLineViewerPopupMenu(int mouseReferenceType, BOMLineViewer viewer, AbstractAIFUIApplication app)
    {
        // This must be set before initPopupMenu, because initializeMenuItem looks up every item's
        // text in this registry.
        registry = Registry.getRegistry(this);

        application = app;

        bomViewer       = viewer;

        // Forces a heavyweight popup window, so the menu is not painted underneath heavyweight
        // components.
        setLightWeightPopupEnabled(false);

        // The items must exist before setPopupMenuItemState runs, because it dereferences them.
        // Which items exist is fixed here by the type given at construction.
        initPopupMenu(mouseReferenceType);
        
        setPopupMenuItemState(app, viewer, mouseReferenceType);
    }

    
    /**
     * Sets up the popup menu for the specified parent viewer and
     * application. The mouseReferenceType indicates whether the current right
     * mouse underlying element is part of the assembly or not. This
     * results in a modified menu display.
     * 
     */
    public void setContext(AbstractAIFUIApplication app, BOMLineViewer viewer, int mouseReferenceType)
    {
        application = app;

        bomViewer = viewer;
                
        // Only the enabled and check state is refreshed. The items are not rebuilt, so a type
        // other than the construction type does not add or remove the part-only or empty-area-only
        // entries.
        setPopupMenuItemState(app, viewer, mouseReferenceType);
    }


    /**
     * Knows how to take an instance of viewable and get it's name.
     * This displays the names by using a xxxMenuItem.setText(). The name
     * could be an empty string.
     *
     */
    public void setPopupViewable(Viewable pView)
    {
        // pView must not be null. It is kept for showIMANProperties, which fails if this was never
        // called.
        viewable = pView;
        
        String name = pView.getName();

        // partNMenuItem and imanPropMenuItem exist only when the menu was built for PART_TYPE.
        if (partNMenuItem != null)
        {
            partNMenuItem.setText(name);
        }

        if (imanPropMenuItem != null)
        {
            IMANComponent c = pView.getComponent();

            imanPropMenuItem.setEnabled(c != null);
        }
    }
    

//-----------------------------------------------------------------------------
// Shows the popup at the location x, y of the given component.
//-----------------------------------------------------------------------------
    public void showPopupMenuAtPoint(Component jtViewerComponent, int x, int y)
    {
        show(jtViewerComponent, x, y);
        setVisible(true);
    }



//-----------------------------------------------------------------------------
// Shows IMANProperties Dialog
//-----------------------------------------------------------------------------
    
    void showIMANProperties()
    {
        // viewable is only set by setPopupViewable, so that must have been called first.
        IMANComponent c = viewable.getComponent();


        ((AbstractAIFCommand)comdReg.newInstanceFor("propertiesCommand", new Object[]{ c, Utilities.getCurrentWindow() })).executeModeless();
    }
   


//-----------------------------------------------------------------------------
// Initializes the popup menu.
//-----------------------------------------------------------------------------
    
    void initPopupMenu(int mouseReferenceType)
    {
        if (mouseReferenceType == PART_TYPE)
        {
            // The header comes first and starts with empty text; setPopupViewable later fills in
            // the part name.
            partNMenuItem = addPopupHeader("");

        }
        
        fitAllMenuItem = addMenuItem(this, "fitAll");
        
        addSeparator();
        
        
        // add the flytosel / flytopart menu item.
        if(mouseReferenceType == PART_TYPE)
        {
            // Both keys share one field and one listener branch. Only the label differs, and
            // either one calls flyToSelected.
            flytoSelMenuItem = addCheckBoxMenuItem(this, "flytoPart");
        }
        else
        {
            flytoSelMenuItem = addCheckBoxMenuItem(this, "flytoSel");
        }
        // Puts the label before the check box.
        flytoSelMenuItem.setHorizontalTextPosition(SwingConstants.LEADING);

        addSeparator();
        
        showSelMenuItem = addMenuItem(this, "showSelectedAction");
        blankSelMenuItem = addMenuItem(this, "blankSelectedAction");
        blankAllMenuItem = addMenuItem(this, "blankAllAction");
        
        unblankAllMenuItem = addMenuItem(this, "unblankAllAction");
        
        revBlankMenuItem = addMenuItem(this, "reverseBlankAllAction");
        
        unloadSelMenuItem = addMenuItem(this, "unloadSelectedAction");
        
        addSeparator();
        
        selAllMenuItem = addMenuItem(this, "selectAllAction");
        
        deselAllMenuItem = addMenuItem(this, "selectNoneAction");
                
          
        // if this is part of an assembly, we'll add the IMAN Properties
        // menu item to the end of the menu.

        if (mouseReferenceType == PART_TYPE)
        {
            // A type other than PART_TYPE or EMPTY_AREA_TYPE gets neither trailing group.
            addSeparator();
            imanPropMenuItem = addMenuItem(this, "imanProp");
        }
        else if (mouseReferenceType == EMPTY_AREA_TYPE)
        {
            addSeparator();
            
            prefMenuItem = addMenuItem(this, "preferences");
            performanceItem = addMenuItem(this, "performance");
            
        }
            
    }


//-----------------------------------------------------------------------------
// Menu item creation helpers.
//-----------------------------------------------------------------------------
    
    /**
     * Creates and adds a menu item to the specified popup menu. The name
     * parameter is the key value pair used to reference the localized text
     * string used by the menuItem.setText().
     * This menu item uses a "name". The actual menu Item's name is the
     * original 'name' parameter.
     *
     */
    JMenuItem addMenuItem(JPopupMenu popup, String name)
    {
        // An index of -1 means the item is appended at the end of the popup.
        return addMenuItem(popup, name, -1);
    }

    /**
     * Creates and adds a checkbox menu item to the specified popup menu. The name
     * parameter is the key value pair used to reference the localized text
     * string used by the menuItem.setText().
     * This menu item uses a "name". The actual menu Item's name is the
     * original 'name' parameter.
     *
     */
    JCheckBoxMenuItem addCheckBoxMenuItem(JPopupMenu popup, String name)
    {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
        
        initializeMenuItem(true, popup, name, -1, menuItem);

        menuItem.addActionListener(new itemActionListener());
        return menuItem;
    }
    
    /**
     * Creates and adds a menu item to the specified popup menu. The name
     * parameter is the key value pair used to reference the localized text
     * string used by the menuItem.setText().
     * The menu item is inserted at the specified index of the popup menu.
     * This menu item uses a "name". The actual menu Item's name is the
     * original 'name' parameter.
     *
     */
    JMenuItem addMenuItem(JPopupMenu popup, String name, int index)
    {
        JMenuItem menuItem = new JMenuItem();
        
        initializeMenuItem(true, popup, name, index, menuItem);

        menuItem.addActionListener(new itemActionListener());

        return menuItem;
    }

    /**
     * Creates and adds a menu item to the specified popup menu. The text
     * parameter is used both as the setText value and as the action command.
     * The menu item is inserted at the specified index of the popup menu.
     * This menu item does not have an ActionListener.
     *
     */
    JMenuItem addMenuItemTextOnly(JPopupMenu popup, String text, int index)
    {
        JMenuItem menuItem = new JMenuItem();

        String name = text;

        initializeMenuItem(false, popup, name, index, menuItem);

        return menuItem;
    }

    /**
     * Sets the item's text (looked up in the registry as "name.NAME" when
     * useNS is set), adds it to the popup (at index when not negative) and
     * uses name as its action command.
     */
    void initializeMenuItem(boolean useNS, JPopupMenu popup, String name, int index, JMenuItem menuItem)
    {
        String text;

        if (useNS)
        {
            StringBuffer keyBuff = new StringBuffer();

            keyBuff.append(name);
            keyBuff.append(".");
            keyBuff.append("NAME");

            // The text is looked up under "name.NAME". For example, "fitAll" is looked up as
            // "fitAll.NAME".
            text = registry.getString(keyBuff.toString());
        }
        else
        {
            text = name;

        }
        menuItem.setText(text);

        if (index < 0)
        {
            popup.add(menuItem);
        }
        else
        {
            popup.insert(menuItem, index);
        }

        menuItem.setVerticalAlignment(SwingConstants.CENTER);
        menuItem.setVerticalTextPosition(SwingConstants.CENTER);

        // The action command is always the raw name, never the localized text. The listener passes
        // it to application.performAction, so these names also serve as action keys.
        menuItem.setActionCommand(name);
    }

//-----------------------------------------------------------------------------
// Sets the popup item's enable and visible state.
//-----------------------------------------------------------------------------
    
    void setPopupMenuItemState(AbstractAIFUIApplication app, BOMLineViewer viewer, int mouseReferenceType)
    {
        // With no viewer, the items keep whatever state they already had.
        if (viewer == null)
        {
            return;
        }
        
        boolean isPartSelected = viewer.isPartSelectedInViewer();
        boolean isAnyParts = viewer.isAnyViewableInViewer();
        boolean isAnyPartsVisible = viewer.getJtViewer().isAnyPartVisible();
        boolean isAnySubSolidsSelected = viewer.isAnySubSolidsSelected();
        boolean isRightMousePopupItemsEnable = viewer.isRightMousePopupItemsEnable();
        

        if (mouseReferenceType == EMPTY_AREA_TYPE)
        {
            // In an empty area, fly-to is usable only when a part is selected, and its check mark
            // is cleared when nothing is. On a part, only the check mark is synced, and the
            // enabled state is left untouched.
            flytoSelMenuItem.setEnabled(isPartSelected);

            if (!isPartSelected)
            {
                flytoSelMenuItem.setState(false);
            }
            else
            {
                flytoSelMenuItem.setState(viewer.getJtViewer().getFlyToState());
            }
        }
        else if (mouseReferenceType == PART_TYPE)
        {
            flytoSelMenuItem.setState(viewer.getJtViewer().getFlyToState());
        }


        // isRightMousePopupItemsEnable gates every viewer action except fitAll and fly-to.
        showSelMenuItem.setEnabled(isPartSelected && isRightMousePopupItemsEnable);
        blankSelMenuItem.setEnabled(isPartSelected && isAnyPartsVisible && isRightMousePopupItemsEnable);
        blankAllMenuItem.setEnabled(isAnyParts && isAnyPartsVisible && isRightMousePopupItemsEnable);
        unblankAllMenuItem.setEnabled(isAnyParts && isRightMousePopupItemsEnable);

        revBlankMenuItem.setEnabled(isAnyParts && isRightMousePopupItemsEnable);

        // app must implement InterfaceBOMLineViewerApplication or this cast throws. Unload is also
        // refused while sub-solids are selected or while getBOMXformDlgState is true.
        unloadSelMenuItem.setEnabled(isAnyParts && isPartSelected && !isAnySubSolidsSelected && isRightMousePopupItemsEnable
                                                && ! ((InterfaceBOMLineViewerApplication )app).getBOMXformDlgState() );

        selAllMenuItem.setEnabled(isAnyParts && isAnyPartsVisible && isRightMousePopupItemsEnable);

        deselAllMenuItem.setEnabled(isPartSelected && isRightMousePopupItemsEnable);
    }


//-----------------------------------------------------------------------------
// Popup menu listeners.
//-----------------------------------------------------------------------------
    
    /**
     * A local version of an ActionListener. in this case, we use the
     * actionCommand because it contains the name of the menuItem.
     */
    class itemActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Items are matched by identity, not by action command. The checkbox has already
            // toggled its own state by the time flyToSelected is called.
            JMenuItem src = (JMenuItem)e.getSource();

            if (src == fitAllMenuItem)
            {
                bomViewer.getJtViewer().fitAll();
            }
            else if ( (src == blankAllMenuItem) || 
                         (src == showSelMenuItem) || (src == blankSelMenuItem) ||
                        (src == unblankAllMenuItem) || (src == revBlankMenuItem) || 
                        (src == unloadSelMenuItem) || (src == selAllMenuItem) ||
                        (src == deselAllMenuItem) )
            {
                // Forwards the item's registry key, for example "blankAllAction", as the action
                // name.
                application.performAction(((JMenuItem)e.getSource()).getActionCommand());
            }
            else if(src == flytoSelMenuItem)
            {
                bomViewer.flyToSelected();
            }
            else if ( (imanPropMenuItem != null) && (src == imanPropMenuItem) )
            {
                showIMANProperties();
            }
            else if ( (prefMenuItem != null) && (src == prefMenuItem) )
            {
                bomViewer.showPropertiesDialog();
            }
            else if ( (performanceItem != null) && (src == performanceItem) )
            {
                bomViewer.showPerformanceDialog();
            }

            // Every item hides the menu after its action, including items that match no branch.
            setVisible(false);
        }
    }

}
