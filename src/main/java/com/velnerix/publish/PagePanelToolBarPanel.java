/*
 * Builds the page panel's toolbar strip, one JToolBar per group, in the order the constructor
 * calls the add methods: asset actions, formatting, order, stencil, drawing, shape actions,
 * picture, view, select and 3D geometry. Each button is registered with the command manager,
 * either by a named TCE action or by a viewer command id with a resource key, so the manager owns
 * the action wiring. The shapes popup menu is the one piece of state kept here. It is created
 * disabled in the stencil group, enabled later through updateMenus, and filled by a
 * PagePanelMenuBar through populateShapeMenus.
 */
package com.velnerix.publish;

import com.velnerix.publish.commandmgt.AbstractToolBarPanel;
import com.velnerix.publish.commandmgt.VisPublishCommandManager;
import com.velnerix.util.MessageBox;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Tool bars of the page panel. The numeric arguments are viewer command ids.
 */
public class PagePanelToolBarPanel extends AbstractToolBarPanel
{

    /**
     * Popup menu behind the stencil toolbar's shapes button; it is assigned in addStencilButtons
     * while the constructor runs.
     */
    private JPopupMenu shapeMenu;

    /**
     * The call order here sets the order in which the toolbar groups are added.
     */
    public PagePanelToolBarPanel(VisPublishCommandManager manager)
    {
        super(manager, "Page");
        addTCEButtons();
        addFormattingButtons();
        addOrderButtons();
        addStencilButtons();
        addDrawingButtons();
        addShapeActionsButtons();
        addPictureButtons();
        addViewButtons();
        addSelectButtons();
        add3DGeometryButtons();
    }

    /**
     * The work is posted with invokeLater, so this may be called from any thread, but the change
     * takes effect later rather than on return. ready enables the shapes menu and enableSave
     * enables the save-page action. Any exception is printed and shown in a message box instead of
     * being passed to the caller.
     */
    public void updateMenus(final boolean enableSave, final boolean ready)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    shapeMenu.setEnabled(ready);
                    manager.setTCEActionEnabled("saveNewOrOldPageAction", enableSave);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    MessageBox.post(e);
                }
            }
        });

    }

    /**
     * Hands the shapes popup to the given menu bar, which fills in its items.
     */
    public void populateShapeMenus(PagePanelMenuBar menuBar)
    {
        menuBar.populateShapeMenu(shapeMenu);
    }

    private void addTCEButtons()
    {
        JToolBar tb = addToolBar("toolBarTCE");

        manager.addTCEButton(tb, "saveNewOrOldPageAction", false);
        // These four command ids are read from the registry rather than fixed in code; a missing
        // key yields -999, which is passed to the manager unchanged.
        manager.addVPButton(tb, reg.getInt("newTextAsset.COMMAND_ID", -999), "newTextAsset");
        manager.addVPButton(tb, reg.getInt("newTableAsset.COMMAND_ID", -999), "newTableAsset");
        manager.addVPButton(tb, reg.getInt("new2DAsset.COMMAND_ID", -999), "new2DAsset");
        manager.addVPButton(tb, reg.getInt("new3DAsset.COMMAND_ID", -999), "new3DAsset");
        manager.addTCEButton(tb, "populateAssetAction", false);
        manager.addTCEButton(tb, "updateAssetAction", false);
        manager.addTCEButton(tb, "launchAssetAction", false);
        manager.addTCEButton(tb, "apply3DAssetAction", false);
    }

    private void addFormattingButtons()
    {
        JToolBar tb = addToolBar("toolBarFormatting");

        manager.addVPButton(tb, 32819, "text");
        // Bold, italics and underline are separate toggles with no ButtonGroup, so any combination
        // of them can be on at once.
        manager.addVPToggleButton(tb, 32868, "bold");
        manager.addVPToggleButton(tb, 32869, "italics");
        manager.addVPToggleButton(tb, 32870, "underline");

        // The three justify toggles share one ButtonGroup, so selecting one clears the other two.
        ButtonGroup justifyGroup = new ButtonGroup();
        justifyGroup.add(manager.addVPToggleButton(tb, 32871, "leftJustify"));
        justifyGroup.add(manager.addVPToggleButton(tb, 32872, "centerJustify"));
        justifyGroup.add(manager.addVPToggleButton(tb, 32873, "rightJustify"));

        manager.addVPButton(tb, 32874, "textColor");
        manager.addVPButton(tb, 32875, "lineColor");
        manager.addVPButton(tb, 32876, "fillColor");
        manager.addVPButton(tb, 32877, "lineWidth");
        manager.addVPButton(tb, 32878, "linePattern");
        manager.addVPButton(tb, 32879, "lineEnds");

        manager.addVPButton(tb, 32805, "zoomTo");
    }

    private void addOrderButtons()
    {
        JToolBar tb = addToolBar("toolBarOrder");
        manager.addVPButton(tb, 32880, "bringToFront");
        manager.addVPButton(tb, 32881, "sendToBack");

        manager.addVPButton(tb, 32884, "group");
        manager.addVPButton(tb, 32883, "ungroup");
    }

    private void addStencilButtons()
    {
        JToolBar tb = addToolBar("toolBarStencil");
        // The menu is created disabled, so shape choices stay unavailable until updateMenus is
        // called with ready true.
        shapeMenu = manager.addVPPopupMenuButton(tb, "shapes");
        shapeMenu.setEnabled(false);

        manager.addVPButton(tb, 32885, "newStencil");

        manager.addVPButton(tb, 32886, "iconsAndNames");
        manager.addVPButton(tb, 32887, "iconsOnly");
        manager.addVPButton(tb, 32888, "namesOnly");

        manager.addVPButton(tb, 32890, "iconsAndDetails");
    }

    private void addDrawingButtons()
    {
        JToolBar tb = addToolBar("toolBarDrawing");

        // The drawing tools share a ButtonGroup, so at most one tool toggle is selected at a time,
        // and picking another deselects the previous one.
        ButtonGroup drawingGroup = new ButtonGroup();
        drawingGroup.add(manager.addVPToggleButton(tb, 32957, "arrowTool"));
        drawingGroup.add(manager.addVPToggleButton(tb, 32945, "rectangleTool"));
        drawingGroup.add(manager.addVPToggleButton(tb, 32947, "ellipseTool"));
        drawingGroup.add(manager.addVPToggleButton(tb, 32950, "lineTool"));
        drawingGroup.add(manager.addVPToggleButton(tb, 32951, "arcTool"));
        drawingGroup.add(manager.addVPToggleButton(tb, 32952, "freeformLineTool"));
        drawingGroup.add(manager.addVPToggleButton(tb, 32953, "pencilTool"));
        drawingGroup.add(manager.addVPToggleButton(tb, 32954, "textTool"));
    }

    private void addShapeActionsButtons()
    {
        JToolBar tb = addToolBar("toolBarShapeActions");

        manager.addVPButton(tb, 32983, "alignLeft");
        manager.addVPButton(tb, 32984, "alignCenter");
        manager.addVPButton(tb, 32985, "alignRight");
        manager.addVPButton(tb, 32986, "alignTop");
        manager.addVPButton(tb, 32987, "alignMiddle");
        manager.addVPButton(tb, 32988, "alignBottom");

        tb.addSeparator();

        manager.addVPButton(tb, 32860, "distributeShapes");
        manager.addVPButton(tb, 32990, "connectShapes");
        manager.addVPButton(tb, 32991, "layOutShapes");

        tb.addSeparator();

        manager.addVPButton(tb, 32857, "flipHorizontal");
        manager.addVPButton(tb, 32858, "flipVertical");
        manager.addVPButton(tb, 32854, "rotateLeft");
        manager.addVPButton(tb, 32855, "rotateRight");
        manager.addVPButton(tb, 32856, "rotateText");
    }

    private void addPictureButtons()
    {
        JToolBar tb = addToolBar("toolBarPicture");

        manager.addVPButton(tb, 32831, "insertPicture");

        tb.addSeparator();

        manager.addVPToggleButton(tb, 32994, "cropPicture");
        // This reuses the command ids of rotateLeft in the shape-actions bar and lineWidth in the
        // formatting bar, so these buttons issue the same viewer commands as those.
        manager.addVPButton(tb, 32854, "rotateLeft");
        manager.addVPButton(tb, 32877, "lineWidth");
        manager.addVPButton(tb, 32824, "formatPicture");
        manager.addVPButton(tb, 32996, "transparency");
    }

    private void addViewButtons()
    {
        JToolBar tb = addToolBar("toolBarView");

        // The view toggles are not grouped, so each one switches on or off independently.
        manager.addVPToggleButton(tb, 32815, "rulers");
        manager.addVPToggleButton(tb, 32816, "grid");
        manager.addVPToggleButton(tb, 32817, "guides");
        manager.addVPToggleButton(tb, 32818, "connectionPoints");
        manager.addVPToggleButton(tb, 32956, "pageMargins");
        manager.addVPToggleButton(tb, 32812, "shapesWindow");

        tb.addSeparator();

        manager.addVPToggleButton(tb, 32813, "panZoomWindow");
        manager.addVPButton(tb, 33019, "customPropertySets");
        manager.addVPButton(tb, 33009, "sizePosition");
        manager.addVPToggleButton(tb, 33011, "drawingExplorer");

        tb.addSeparator();

        manager.addVPButton(tb, 33013, "layerProperties");
    }

    private void addSelectButtons()
    {
        JToolBar tb = addToolBar("toolBarSelect");
        // The select toggles have no ButtonGroup, so more than one mode can show as selected.
        manager.addVPToggleButton(tb, 33044, "multSelect");

        manager.addVPToggleButton(tb, 33047, "areaSelect");
        manager.addVPToggleButton(tb, 33046, "lassoSelect");
    }

    private void add3DGeometryButtons()
    {
        JToolBar tb = addToolBar("toolBarGeometry");
        // The 3D display toggles likewise have no ButtonGroup.
        manager.addVPToggleButton(tb, 32778, "view3DAsShaded");
        manager.addVPToggleButton(tb, 32780, "view3DAsOutline");
        manager.addVPToggleButton(tb, 32788, "view3DAsShadedWithOutline");
    }

}
