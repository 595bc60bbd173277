package com.velnerix.iman.workflow.processdesigner;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;

import javax.swing.JButton;

/**
 * Tool bar of the process designer: copy, cut, paste and delete of templates. Like the menu bar,
 * it enables cut, paste and delete only outside browse mode.
 */
public class ProcessDesignerApplicationToolBar extends AbstractIMANApplicationToolBar
{
    private JButton cutButton;
    private JButton pasteButton;
    private JButton deleteButton;

    public ProcessDesignerApplicationToolBar(AbstractAIFUIApplication app)
    {
        super(app);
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
    }
}
