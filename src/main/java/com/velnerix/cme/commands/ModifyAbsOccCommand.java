package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.AbstractButton;

/**
 * The command associated with Modify Context. This command toggles the
 * absolute occurrence edit mode of the BOM window, using the selected BOM
 * line as the context line.
 */
public class ModifyAbsOccCommand extends AbstractAIFCommand {

    private AbstractBOMLineViewerApplication theApp;

    private AbstractButton                   menuButton;

    private AbstractButton                   toolBarButton;

    private Registry                         registry;

    private BOMTreeTable                     treeTable;

    private IMANComponentBOMWindow           bomWindow;

    /**
     * Stays false unless a valid context line was selected; false switches edit mode off.
     */
    private boolean                     contextMode  = false;

    private IMANComponentBOMLine             bomLine;

    /**
     * The constructor for this class.
     * 
     * @param app
     *            The application that contains this command.
     * @param commandID
     *            The ID used to get the menu item or tool bar item associated
     *            with this command.
     */
    public ModifyAbsOccCommand(AbstractBOMLineViewerApplication app, String commandID) {
        super();
        theApp = app;
        registry = theApp.getRegistry();
        menuButton = theApp.getMenuItem(commandID);
        toolBarButton = theApp.getToolBarItem(commandID);

        // Without a tree table or BOM window, the getter has already posted a message. The buttons
        // are then deselected and the window is left unchanged.
        treeTable = getTreeTable();
        if (treeTable == null) {
            setButtonMode();
            return;
        }

        bomWindow = getBOMWindow();
        if (bomWindow == null) {
            setButtonMode();
            return;
        }

        // When not in edit mode, the selected BOM line becomes the context.
        if (!bomWindow.getAbsoccEditMode()) {
            bomLine = getSelectedBOMLine();
            if (bomLine != null)
                contextMode = true;
        }

        // If edit mode was already on, or the selection was rejected, contextMode is false and
        // bomLine null here, so edit mode goes off and the context line is cleared.
        setBOMWindowProperties();
        setButtonMode();
    }

    /**
     * This method sets the menu and tool bar buttons to the correct state.
     */
    private void setButtonMode() {
        // Either button may be absent. Being selected shows whether context mode is now on.
        if (menuButton != null)
            menuButton.setSelected(contextMode);
        if (toolBarButton != null)
            toolBarButton.setSelected(contextMode);
    }

    /**
     * Retrieves a handle to the BOMTreeTable. Returns null if user does not
     * have a viewable tree table.
     */
    private BOMTreeTable getTreeTable() {
        BOMTreeTable table = theApp.getViewableTreeTable();
        if (table == null) {
            MessageBox.post(registry.getString("absOccNoTree.MESSAGE"), registry.getString("absOccNoTree.TITLE"),
                    MessageBox.ERROR);
            return null;
        }
        return table;
    }

    /**
     * Returns the BOM window of the tree table, or null if there is none.
     */
    private IMANComponentBOMWindow getBOMWindow() {
        IMANComponentBOMWindow window = null;
        try {
            // Any exception from the lookup is treated the same as having no window.
            window = treeTable.getBOMWindow();
        }catch (Exception e) {
            window = null;
        }

        if (window == null) {
            MessageBox.post(registry.getString("absOccNoTree.MESSAGE"), registry.getString("absOccNoTree.TITLE"),
                    MessageBox.ERROR);
            return null;
        }
        return window;
    }

    /**
     * Returns the selected BOMLine. Error messages will be displayed if
     * selection criteria are not satisfied.
     */
    private IMANComponentBOMLine getSelectedBOMLine() {
        IMANComponentBOMLine[] lines = treeTable.getSelectedBOMLines();
        // Exactly one line must be selected; zero or several lines give the illegal-selection
        // message.
        if (lines.length != 1) {
            MessageBox.post(registry.getString("absOccIllegalSelection.MESSAGE"),
                    registry.getString("absOccIllegalSelection.TITLE"), MessageBox.ERROR);
            return null;
        }

        try {
            // A line without children cannot be the context; the message names the line. A failure
            // while reading the children is posted, and the line is rejected.
            if (!lines[0].hasChildren()) {
                MessageBox.post(registry.getString("absOccBadSelection.MESSAGE"), lines[0].toString() + "  "
                        + registry.getString("absOccBadSelection.TITLE"), MessageBox.ERROR);
                return null;
            }
        }catch (Exception e) {
            MessageBox.post(e);
            return null;
        }

        return lines[0];
    }

    /**
     * Sets the absolute occurrence properties for the BOM window.
     */
    private void setBOMWindowProperties() {
        try {
            // Mode is set before the context line. If setting the mode fails, the context line is
            // not set either.
            bomWindow.setAbsoccEditMode(contextMode);
            bomWindow.setAbsoccContextBOMLine(bomLine);
        }catch (Exception e) {
            MessageBox.post(e);
        }
    }
}
