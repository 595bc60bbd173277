/*
 * Builds the Swing menu bar for a page panel and keeps its asset actions in step with the current
 * shape selection. createMenuBar appends File, Edit, Insert, View, Format, Actions, Tools and
 * Shape menus in that order. Every menu and item comes from the command manager, and command IDs
 * are either literals or looked up in the registry under "<key>.COMMAND_ID". The shape menus are
 * built recursively from a stencil tree supplied by the page managee. The addToolBarMenu,
 * populateShapeMenus and updateMenus calls depend on fields that createMenuBar assigns, so it must
 * run first. Selected shape IDs read from the managee are handed back through releaseShapeID once
 * they have been used.
 */
package com.velnerix.publish;

import com.eai.visweb.components.ShapeSelectedEvent;
import com.eai.visweb.components.ShapeSelectionListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.publish.commandmgt.VisPublishCommandManager;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Registered as a shape selection listener so that shapeSelected can turn asset actions on or off
 * as the user picks shapes in the page viewer.
 */
public class PagePanelMenuBar extends JMenuBar 
    implements ShapeSelectionListener 
{

    /**
     * Creates every menu and item by key and owns the named actions that setAssetButtonsEnabled
     * switches on and off.
     */
    private VisPublishCommandManager manager;
    /**
     * Supplies the stencil tree, the selected asset IDs, per-shape readiness checks and the viewer
     * identity used to filter selection events.
     */
    private InterfaceVisPublishPageManagee managee;

    /**
     * Resolves command IDs under "<key>.COMMAND_ID" and icons under "<key>.ICON" for the keys
     * passed in below.
     */
    private Registry reg;

    /**
     * Assigned in addFileMenu or replaced through setSaveMenu. updateMenus dereferences it on the
     * event thread with no null check, so it must be set first; any exception there is caught and
     * posted.
     */
    private JMenuItem saveMenu;
    /**
     * Starts disabled in addFileMenu; the setter checks for null because the item exists only
     * after the file menu is built.
     */
    private JMenuItem attachPageFileMenu;
    /**
     * Assigned in addViewMenu and later used by addToolBarMenu as the parent for extra toolbar
     * menus.
     */
    private JMenu viewMenu;
    /**
     * Assigned only in getShapeMenus. addShapeMenu declares a local of the same name, so this
     * field keeps referring to the "shapes" submenu inside the File menu.
     */
    private JMenu shapeMenu;
    private JMenu fileMenu;

    private static final int SHAPES_MENU_COMMAND_ID = 0;

    /**
     * Stores collaborators only; no menus exist until createMenuBar is called.
     */
    public PagePanelMenuBar(VisPublishCommandManager mgr, 
        InterfaceVisPublishPageManagee man)
    {
        super();
        this.manager = mgr;
        this.managee = man;
        this.reg = Registry.getRegistry(this);
    }

    /**
     * Each add method appends its top-level menu with add(), so the order of these calls fixes the
     * left-to-right order of the menus.
     */
    protected void createMenuBar() 
    {
        addFileMenu();
        addEditMenu();
        addInsertMenu();
        addViewMenu();
        addFormatMenu();
        addActionsMenu();
        addToolsMenu();
        addShapeMenu();
    }

    /**
     * viewMenu is null until addViewMenu has run through createMenuBar, so this is only usable
     * afterwards.
     */
    public void addToolBarMenu(JMenu newMenu)
    {
        viewMenu.add(newMenu);
    }


    /**
     * Fills the "shapes" submenu created while the File menu was built. It is separate from
     * createMenuBar so it can be called once the stencils are available.
     */
    public void populateShapeMenus()
    {
        populateShapeMenu(shapeMenu);
    }

    /**
     * Creates a fresh menu and overwrites the shapeMenu field on every call, so a second call
     * orphans the earlier reference.
     */
    protected JMenuItem getShapeMenus()
    {
        shapeMenu = manager.createMenu("shapes");
        return shapeMenu;
    }

    /**
     * The asset submenu is inserted at index 0, which places it above anything already in the
     * menu. A separator and the stencil tree follow, starting from root ID 0 with no name, so
     * top-level stencils go directly into this menu.
     */
    protected void populateShapeMenu(JMenu menu) 
    {
        JMenu assetMenu = manager.createMenu("TCEAsset");
        menu.add(assetMenu, 0);
        // If the registry has no entry for the key, -999 is passed to the manager as the command
        // ID.
        manager.addVPMenuItem(assetMenu, reg.getInt("newTextAsset" 
            + ".COMMAND_ID", -999), "newTextAsset");
        manager.addVPMenuItem(assetMenu, reg.getInt("newTableAsset" 
            + ".COMMAND_ID", -999), "newTableAsset");
        manager.addVPMenuItem(assetMenu, reg.getInt("new2DAsset" 
            + ".COMMAND_ID", -999), "new2DAsset");
        manager.addVPMenuItem(assetMenu, reg.getInt("new3DAsset" 
            + ".COMMAND_ID", -999), "new3DAsset");
        menu.addSeparator();
        addViewerShapeMenus(menu, null, 0, null);
    }

    public void setAttachPageFileMenuEnabled(boolean enabled)
    {
        if(attachPageFileMenu != null)
        {
            attachPageFileMenu.setEnabled(enabled);
        }
    }

    /**
     * Mirrors the JMenu overload for a popup. Passing a null menu makes addViewerShapeMenus attach
     * top-level stencil entries to the popup instead.
     */
    public void populateShapeMenu(JPopupMenu popupMenu)
    {
        JMenu assetMenu = manager.createMenu("TCEAsset");
        popupMenu.add(assetMenu, 0);
        manager.addVPMenuItem(assetMenu, reg.getInt("newTextAsset" + ".COMMAND_ID", -999), "newTextAsset");
        manager.addVPMenuItem(assetMenu, reg.getInt("newTableAsset" + ".COMMAND_ID", -999), "newTableAsset");
        manager.addVPMenuItem(assetMenu, reg.getInt("new2DAsset" + ".COMMAND_ID", -999), "new2DAsset");
        manager.addVPMenuItem(assetMenu, reg.getInt("new3DAsset" + ".COMMAND_ID", -999), "new3DAsset");
        popupMenu.addSeparator();
        addViewerShapeMenus(null, popupMenu, 0, null);
    }

    /**
     * Recursively expands one stencil node. A node with no children becomes a single item.
     * Otherwise a submenu named stenName is created, unless stenName is null at the root, and each
     * child is expanded into it. Example: if root 0 has children A(5) and B(7), and A has one leaf
     * child 9, the result is a submenu "A" holding item 9, followed by a top-level item for B.
     */
    protected void addViewerShapeMenus(JMenu menu, JPopupMenu popupMenu, int stenId, String stenName)
    {
        Vector<Integer> stenIdVec = new Vector<Integer>();
        Vector<String> stenNameVec = new Vector<String>();
        // Fills both vectors in parallel, so the name at index i belongs to the ID at index i.
        managee.queryStencils(stenId, stenIdVec, stenNameVec);
        if(stenIdVec.size() == 0)
        {
            // Both targets are passed through; in popup mode menu is null at the top level, and
            // deeper levels always carry a non-null submenu.
            manager.addTranslatedVPMenuItem(menu, popupMenu, stenId, stenName);
        }
        else
        {
            JMenu parentMenu;
            if(stenName == null)
            {
                // At the root no wrapper submenu is made; for a popup this leaves parentMenu null,
                // so the recursive calls still fall back to popupMenu.
                parentMenu = menu;
            }
            else
            {
                // The name from queryStencils is used as the label without another translation
                // lookup.
                parentMenu = manager.createMenuAlreadyTranslated(stenName);
                if(menu != null)
                {
                    menu.add(parentMenu);
                }
                else
                {
                    // A null menu means this is the top level of a popup build.
                    popupMenu.add(parentMenu);
                }
            }
            for(int i=0;i<stenIdVec.size();i++)
            {
                int newStenId = stenIdVec.elementAt(i).intValue();
                String newStenName = stenNameVec.elementAt(i);
                addViewerShapeMenus(parentMenu, popupMenu, newStenId, newStenName);
            }
        }
    }

    /**
     * attachPageFileMenu stays disabled until a caller invokes setAttachPageFileMenuEnabled(true).
     */
    protected void addFileMenu()
    {
        fileMenu = manager.createMenu("file");
        add(fileMenu);
        attachPageFileMenu = manager.addTCEMenuItem(fileMenu, "attachPageFileAction");
        attachPageFileMenu.setEnabled(false);
        saveMenu = manager.addTCEMenuItem(fileMenu, "savePageAction");
        manager.addTCEMenuItem(fileMenu, "refreshPageAction");
        addFileMenu2(fileMenu);
    }

    /**
     * Reassigns the fileMenu field to the menu passed in. It also adds the shapes submenu via
     * getShapeMenus, which is where the shapeMenu field is set.
     */
    protected void addFileMenu2(JMenu fileMenu) 
    {
        this.fileMenu = fileMenu;
        // Uses the icon that the type renderer gives the "TCPublishingAliases" dataset type, so
        // the item matches how that type appears elsewhere.
        manager.addTCEMenuItem(fileMenu, "loadAliasFileAction").
            setIcon(IMANTypeRenderer.getTypeIcon("TCPublishingAliases", "Dataset"));
        fileMenu.addSeparator();
        fileMenu.add(getShapeMenus());
        fileMenu.addSeparator();
        // Unlike printPreview and print below, this command ID is a literal rather than a registry
        // lookup.
        manager.addVPMenuItem(fileMenu, 32783, 
                "saveAsWebPage");
        fileMenu.addSeparator();
        manager.addVPMenuItem(fileMenu, reg.getInt("printPreview" + ".COMMAND_ID", -999), 
            "printPreview");
        manager.addVPMenuItem(fileMenu, reg.getInt("print" + ".COMMAND_ID", -999), 
            "print");
    }

    
    /**
     * The asset actions added with the extra false argument are the same names that
     * setAssetButtonsEnabled later toggles by selection.
     */
    protected void addEditMenu()
    {
        JMenu editMenu = manager.createMenu("edit");
        add(editMenu);
        manager.addTCEMenuItem(editMenu, "populateAssetAction", false);
        manager.addTCEMenuItem(editMenu, "updateAssetAction", false);
        manager.addTCEMenuItem(editMenu, "updatePageAction");
        JMenu assetComponentMenu = manager.createMenu("assetComponent");
        // Both icons are requested from the registry at a fixed 16 by 16 size to match menu item
        // height.
        assetComponentMenu.setIcon(reg.getImageIcon("defaultApplication" + ".ICON", 16, 16));
        editMenu.add(assetComponentMenu);
        manager.addTCEMenuItem(assetComponentMenu, "launchAssetAction", false);
        manager.addTCEMenuItem(assetComponentMenu, "sendToNavigatorAction", false).
            setIcon(reg.getImageIcon("com.velnerix.iman.explorer.ExplorerApplication" + ".ICON", 16, 16));
        manager.addTCEMenuItem(assetComponentMenu, "apply3DAssetAction", false);
        editMenu.addSeparator();
        // These four data-comparison commands take their IDs from the registry, with -999 when a
        // key is absent.
        manager.addVPMenuItem(editMenu, reg.getInt("showNewData" + ".COMMAND_ID", -999),
            "showNewData");
        manager.addVPMenuItem(editMenu, reg.getInt("showOriginalData" + ".COMMAND_ID", -999),
            "showOriginalData");
        manager.addVPMenuItem(editMenu, reg.getInt("acceptNewData" + ".COMMAND_ID", -999),
            "acceptNewData");
        manager.addVPMenuItem(editMenu, reg.getInt("acceptOriginalData" + ".COMMAND_ID", -999),
            "acceptOriginalData");
        editMenu.addSeparator();
        manager.addVPMenuItem(editMenu, 57643, "undo");
        manager.addVPMenuItem(editMenu, 57644, "redo");
        editMenu.addSeparator();
        manager.addVPMenuItem(editMenu, 57635, "cut");
        manager.addVPMenuItem(editMenu, 57634, "copy");
        manager.addVPMenuItem(editMenu, 57637, "paste");
        manager.addVPMenuItem(editMenu, 57639, "pasteSpecial");
        manager.addVPMenuItem(editMenu, 32789, "duplicate");
        manager.addVPMenuItem(editMenu, 57636, "find");
        manager.addVPMenuItem(editMenu, 57641, "replace");
        editMenu.addSeparator();
        manager.addVPMenuItem(editMenu, 57632, "delete");
        manager.addVPMenuItem(editMenu, 57642, "selectAll");
        editMenu.addSeparator();
        manager.addVPMenuItem(editMenu, 32794, "deletePages");
    }

    protected void addInsertMenu()
    {
        JMenu menu = manager.createMenu("insert");
        add(menu);
        manager.addVPMenuItem(menu, 32829, "newPage");
        menu.addSeparator();
        manager.addVPMenuItem(menu, 32830, "comment");
        menu.addSeparator();
        manager.addVPMenuItem(menu, 32831, "insertPicture");
        manager.addVPMenuItem(menu, 32832, "CADDrawing");
        menu.addSeparator();
        manager.addVPMenuItem(menu, 33016, "object");
        manager.addVPMenuItem(menu, 32833, "hyperlink");
        JMenu portfolioExportTagMenu = manager.createMenu("portfolioExportTag");
        menu.add(portfolioExportTagMenu);
        manager.addVPMenuItem(portfolioExportTagMenu, 33033, "date");
        manager.addVPMenuItem(portfolioExportTagMenu, 33042, "longDate");
        manager.addVPMenuItem(portfolioExportTagMenu, 33035, "documentName");
        manager.addVPMenuItem(portfolioExportTagMenu, 33036, "portfolioFileName");
        manager.addVPMenuItem(portfolioExportTagMenu, 33037, "pageNumber");
        manager.addVPMenuItem(portfolioExportTagMenu, 33038, "subPageNumber");
        manager.addVPMenuItem(portfolioExportTagMenu, 33039, "subPageDash");
        manager.addVPMenuItem(portfolioExportTagMenu, 33034, "longPageNumber");
        manager.addVPMenuItem(portfolioExportTagMenu, 33040, "subPageProvisional");
        manager.addVPMenuItem(portfolioExportTagMenu, 33041, "numberOfSubPages");
    }

    /**
     * Builds zoom and page submenus first, then plain and checkbox display toggles; the view menu
     * is also the parent used by addToolBarMenu.
     */
    protected void addViewMenu()
    {
        viewMenu = manager.createMenu("view");
        add(viewMenu);
        JMenu zoomMenu = manager.createMenu("zoom");
        viewMenu.add(zoomMenu);
        manager.addVPMenuItem(zoomMenu, 32796, "lastZoom");
        manager.addVPMenuItem(zoomMenu, 32797, "pageWidth");
        manager.addVPMenuItem(zoomMenu, 32798, "wholePage");
        zoomMenu.addSeparator();
        // Zoom levels are checkbox items, so the manager can show which one is current.
        manager.addVPCheckBoxMenuItem(zoomMenu, 32799, "400percent");
        manager.addVPCheckBoxMenuItem(zoomMenu, 32800, "200percent");
        manager.addVPCheckBoxMenuItem(zoomMenu, 32801, "150percent");
        manager.addVPCheckBoxMenuItem(zoomMenu, 32802, "100percent");
        manager.addVPCheckBoxMenuItem(zoomMenu, 32803, "75percent");
        manager.addVPCheckBoxMenuItem(zoomMenu, 32804, "50percent");
        zoomMenu.addSeparator();
        manager.addVPMenuItem(zoomMenu, 32805, "zoomTo");

        JMenu pageMenu = manager.createMenu("page");
        viewMenu.add(pageMenu);
        manager.addVPCheckBoxMenuItem(pageMenu, 32806, "firstPage");
        manager.addVPMenuItem(pageMenu, 32807, "previousPage");
        manager.addVPMenuItem(pageMenu, 32808, "nextPage");
        manager.addVPCheckBoxMenuItem(pageMenu, 32809, "lastPage");
        manager.addVPMenuItem(pageMenu, 32810, "goToPage");
        viewMenu.addSeparator();
        manager.addVPCheckBoxMenuItem(viewMenu, 32812, "shapesWindow");
        manager.addVPCheckBoxMenuItem(viewMenu, 32813, "panZoomWindow");
        viewMenu.addSeparator();
        manager.addVPCheckBoxMenuItem(viewMenu, 32815, "rulers");
        manager.addVPCheckBoxMenuItem(viewMenu, 32816, "grid");
        manager.addVPCheckBoxMenuItem(viewMenu, 32817, "guides");
        manager.addVPCheckBoxMenuItem(viewMenu, 32818, "connectionPoints");
        manager.addVPCheckBoxMenuItem(viewMenu, 32956, "pageMargins");
        viewMenu.addSeparator();
        manager.addVPMenuItem(viewMenu, 32811, "markup");
        manager.addVPMenuItem(viewMenu, 33013, "layerProperties");
    }

    protected void addFormatMenu()
    {
        JMenu formatMenu = manager.createMenu("format");
        add(formatMenu);
        manager.addVPMenuItem(formatMenu, 32819, "text");
        manager.addVPMenuItem(formatMenu, 32820, "line");
        manager.addVPMenuItem(formatMenu, 32821, "fill");
        manager.addVPMenuItem(formatMenu, 32822, "shadow");
        manager.addVPMenuItem(formatMenu, 32823, "cornerRounding");
        formatMenu.addSeparator();
        manager.addVPMenuItem(formatMenu, 32824, "formatPicture");
        formatMenu.addSeparator();
        manager.addVPMenuItem(formatMenu, 32825, "protection");
        manager.addVPMenuItem(formatMenu, 32826, "behavior");
        formatMenu.addSeparator();
        manager.addVPMenuItem(formatMenu, 33017, "special");
        manager.addVPMenuItem(formatMenu, 32827, "style");
        manager.addVPMenuItem(formatMenu, 32828, "defineStyles");
        manager.addVPMenuItem(formatMenu, 33018, "layer");
    }
    
    /**
     * Holds only the 3D geometry display submenu, whose three modes are checkbox items.
     */
    protected void addActionsMenu()
    {
        JMenu actionsMenu = manager.createMenu("actions");
        add(actionsMenu);
        JMenu viewGeometryAssetsMenu = manager.createMenu("view3DGeometryAsset");
        actionsMenu.add(viewGeometryAssetsMenu);
        manager.addVPCheckBoxMenuItem(viewGeometryAssetsMenu, 32778, "asShaded");
        manager.addVPCheckBoxMenuItem(viewGeometryAssetsMenu, 32780, "asOutline");
        manager.addVPCheckBoxMenuItem(viewGeometryAssetsMenu, 32788, "asShadedWithOutline");
    }

    protected void addToolsMenu()
    {
        JMenu menu = manager.createMenu("tools");
        add(menu);
        manager.addVPMenuItem(menu, 32837, "spelling");
        menu.addSeparator();
        manager.addVPMenuItem(menu, 32839, "snapAndGlue");
        manager.addVPMenuItem(menu, 32866, "rulerAndGrid");
        manager.addVPMenuItem(menu, 32841, "colorPalette");
        menu.addSeparator();
        manager.addVPMenuItem(menu, 33019, "customPropertySets");
        manager.addVPMenuItem(menu, 33021, "runAddOn");
        manager.addVPMenuItem(menu, 32842, "autoCorrectOptions");
        manager.addVPMenuItem(menu, 32843, "options");
    }

    /**
     * The local shapeMenu here shadows the field; this top-level "shape" menu is never reachable
     * through populateShapeMenus.
     */
    protected void addShapeMenu()
    {
        JMenu shapeMenu = manager.createMenu("shape");
        add(shapeMenu);
        manager.addVPMenuItem(shapeMenu, 32844, "customProperties");
        shapeMenu.addSeparator();
        JMenu groupingMenu = manager.createMenu("grouping");
        shapeMenu.add(groupingMenu);
        manager.addVPMenuItem(groupingMenu, 32845, "group");
        manager.addVPMenuItem(groupingMenu, 32846, "ungroup");
        groupingMenu.addSeparator();
        manager.addVPMenuItem(groupingMenu, 32847, "addToGroup");
        manager.addVPMenuItem(groupingMenu, 32848, "removeFromGroup");
        manager.addVPMenuItem(groupingMenu, 32849, "convertToGroup");
        JMenu orderMenu = manager.createMenu("order");
        shapeMenu.add(orderMenu);
        manager.addVPMenuItem(orderMenu, 32850, "bringToFront");
        manager.addVPMenuItem(orderMenu, 32851, "sendToBack");
        manager.addVPMenuItem(orderMenu, 32852, "bringForward");
        manager.addVPMenuItem(orderMenu, 32853, "sendBackward");
        JMenu rotateOrFlipMenu = manager.createMenu("rotateOrFlip");
        shapeMenu.add(rotateOrFlipMenu);
        manager.addVPMenuItem(rotateOrFlipMenu, 32854, "rotateLeft");
        manager.addVPMenuItem(rotateOrFlipMenu, 32855, "rotateRight");
        manager.addVPMenuItem(rotateOrFlipMenu, 32856, "rotateText");
        rotateOrFlipMenu.addSeparator();
        manager.addVPMenuItem(rotateOrFlipMenu, 32857, "flipHorizontal");
        manager.addVPMenuItem(rotateOrFlipMenu, 32858, "flipVertical");
        shapeMenu.addSeparator();
        manager.addVPMenuItem(shapeMenu, 32859, "alignShapes");
        manager.addVPMenuItem(shapeMenu, 32860, "distributeShapes");
        manager.addVPMenuItem(shapeMenu, 32990, "connectShapes");
        manager.addVPMenuItem(shapeMenu, 32991, "layOutShapes");
        manager.addVPMenuItem(shapeMenu, 32867, "centerDrawing");
    }

    /**
     * Exposes the command manager so callers can add further items or toggle actions on the same
     * instance.
     */
    public VisPublishCommandManager getManager() {
        return manager;
    }

    public void setSaveMenu(JMenuItem saveMenu) {
        this.saveMenu = saveMenu;
    }

    public JMenuItem getSaveMenuItem() {
        return saveMenu;
    }

    public JMenu getFileMenu() {
        return fileMenu;
    }

    /**
     * Reads the selection on the calling thread and releases the IDs there at once. The Swing
     * changes are deferred to the event thread. Asset actions are only ever disabled here when
     * nothing is selected; with a selection, they keep whatever shapeSelected last set.
     */
    public void updateMenus(boolean modified)
    {
        // Final copies let the anonymous Runnable capture these values.
        final boolean _modified = modified;
        final long[] assets = managee.getSelectedAssets();
        // A null array and an empty array are both treated as no selection.
        final boolean assetsSelected = (assets != null && assets.length > 0);
        // release each selected shape ID
        if (assets != null)
        {
            for (int i = 0; i < assets.length; i++)
            {
                managee.releaseShapeID(assets[i]);
            }
        }
        // Component updates are queued with invokeLater so they run on the event dispatch thread
        // whichever thread called updateMenus.
        SwingUtilities.invokeLater(new Runnable() 
        {
            public void run() 
            {
                try
                {
                    // Enables saving only while the page reports unsaved changes.
                    saveMenu.setEnabled(_modified);
                    if (!assetsSelected) 
                    {
                        // disable all possible asset related buttons since no assets are selected
                        setAssetButtonsEnabled(false, false, false);
                    }
                }
                catch(Exception ex)
                {
                    // Errors are printed and shown to the user instead of escaping the queued
                    // task.
                    ex.printStackTrace();
                    MessageBox.post(ex);
                }
            }
        });
    }

    /**
     * Spreads three flags over five actions: the update flag also drives launch and
     * send-to-navigator, so those follow the same readiness check as update.
     */
    private void setAssetButtonsEnabled(boolean enableUpdateButton, boolean enablePopulateButton, boolean enableApply3DButton)
    {
        manager.setTCEActionEnabled("updateAssetAction", enableUpdateButton);
        manager.setTCEActionEnabled("populateAssetAction", enablePopulateButton);
        manager.setTCEActionEnabled("launchAssetAction", enableUpdateButton);
        manager.setTCEActionEnabled("sendToNavigatorAction", enableUpdateButton);
        manager.setTCEActionEnabled("apply3DAssetAction", enableApply3DButton);
    }

    /**
     * Unlike updateMenus, this changes actions directly on whatever thread delivers the event.
     */
    public void shapeSelected(ShapeSelectedEvent evt)
    {
        // do not process events for viewers other than the page viewer
        if(!managee.isSameViewer(evt.getSource()))
        {
            // Events whose source is some other viewer leave the current enablement untouched.
            return;
        }

        // set the action button enablement based on the currently
        // selected assets
        long setShapeIDs[] = managee.getSelectedAssets();
        // All three start false, so a null selection ends up disabling every asset action.
        boolean populateButtonEnable = false;
        boolean updateButtonEnable = false;
        boolean apply3DButtonEnable = false;
        if(setShapeIDs != null) 
        {
            // if any shapes are selected enable the populate buttons
            populateButtonEnable = setShapeIDs.length > 0;

            // enable the update and apply3D buttons if any selected shape is ready for them
            if(populateButtonEnable)
            {
                for(int i=0;i<setShapeIDs.length;i++)
                {
                    // The loop has no break, so each selected shape is checked for both
                    // conditions. Example: with shapes {11, 12} where only 12 is ready for update
                    // and neither for 3D, populate and update become true while apply3D stays
                    // false.
                    if(managee.isShapeReadyForUpdate(setShapeIDs[i]))
                    {
                        updateButtonEnable = true;
                    }
                    if(managee.isShapeReadyForApply3D(setShapeIDs[i]))
                    {
                        apply3DButtonEnable = true;
                    }
                }
            }

            // release each selected shape ID
            for(int i=0;i<setShapeIDs.length;i++)
            {
                // Release happens after the readiness loop because those checks still need the
                // IDs.
                managee.releaseShapeID(setShapeIDs[i]);
            }
        }

        // reflect updates to the actions
        setAssetButtonsEnabled(updateButtonEnable, populateButtonEnable, apply3DButtonEnable);
    }

}
