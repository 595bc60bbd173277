package com.velnerix.iman.workflow.processdesigner;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * Tool bar of the process designer: the browse and edit mode buttons, for the users the menu bar
 * gives its mode menu to, then copy, cut, paste and delete of templates. Like the menu bar, it
 * enables cut, paste and delete only outside browse mode.
 */
public class ProcessDesignerApplicationToolBar extends AbstractIMANApplicationToolBar
{
    private JButton cutButton;
    private JButton pasteButton;
    private JButton deleteButton;
    private JToggleButton browseButton;
    private JToggleButton editButton;

    public ProcessDesignerApplicationToolBar(AbstractAIFUIApplication app)
    {
        super(app);
        if (((ProcessDesignerApplicationMenuBar) app.getApplicationMenuBar()).isSA) {
            ButtonGroup modes = new ButtonGroup();
            modes.add(browseButton = addToolBarToggleButton(ProcessDesignerApplicationMenuBar.BROWSE_ACTION));
            modes.add(editButton = addToolBarToggleButton(ProcessDesignerApplicationMenuBar.EDIT_ACTION));
            addSeparator();
        }
        addToolBarButton(ProcessDesignerApplicationMenuBar.COPY_ACTION);
        cutButton = addToolBarButton(ProcessDesignerApplicationMenuBar.CUT_ACTION);
        pasteButton = addToolBarButton(ProcessDesignerApplicationMenuBar.PASTE_ACTION);
        deleteButton = addToolBarButton(ProcessDesignerApplicationMenuBar.DELETE_ACTION);
        setMode(ProcessDesignerApplication.BROWSE_MODE);
    }

    public void setMode(int mode)
    {
        boolean enabled = mode != ProcessDesignerApplication.BROWSE_MODE;
        cutButton.setEnabled(enabled);
        pasteButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        if (browseButton != null) {
            (enabled ? editButton : browseButton).setSelected(true);
        }
    }
}
