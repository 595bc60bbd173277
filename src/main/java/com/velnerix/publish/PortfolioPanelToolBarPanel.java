/*
 * Portfolio toolbars made of a create group and an insert group, mixing one named TCE action with
 * viewer command ids. updateMenus is a no-op, so the save state is not reflected here.
 */
package com.velnerix.publish;

import com.velnerix.publish.commandmgt.AbstractToolBarPanel;
import com.velnerix.publish.commandmgt.VisPublishCommandManager;

import javax.swing.JToolBar;

public class PortfolioPanelToolBarPanel extends AbstractToolBarPanel
{
    public PortfolioPanelToolBarPanel(VisPublishCommandManager manager)
    {
        super(manager, "Portfolio");
        addActionButtons();
    }

    public void updateMenus(boolean enableSave)
    {
    }

    /**
     * Adds the Action buttons; the numeric arguments are viewer command ids.
     */
    private void addActionButtons()
    {
        JToolBar tb = addToolBar("createAction");
        manager.addVPButton(tb, 32815, "containerNode");
        manager.addTCEButton(tb, "portfolioInsertTIPageAction");

        // Reassigning tb starts a second toolbar, so the later buttons go to insertAction and not
        // to createAction.
        tb = addToolBar("insertAction");
        manager.addVPButton(tb, 32814, "genericPage");
        manager.addVPButton(tb, 32817, "TOCPlaceholder");
        manager.addVPButton(tb, 32818, "headerFooterDefinitionPage");
        manager.addVPButton(tb, 32816, "structurePlaceholder");

    }

}
