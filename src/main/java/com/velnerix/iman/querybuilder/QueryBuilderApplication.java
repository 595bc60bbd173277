/*
 * Presents a QueryBuilderApplicationPanel to the desktop and forwards root, selection, event,
 * refresh and display requests to it.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.InterfaceUIViewManager;

public class QueryBuilderApplication  extends AbstractIMANApplication implements InterfaceUIViewManager {

    /**
     * The field initializer runs after super(desk) returns and casts the base class's application
     * panel, which must be a QueryBuilderApplicationPanel.
     */
    QueryBuilderApplicationPanel appPanel = (QueryBuilderApplicationPanel)getApplicationPanel();

    public QueryBuilderApplication(AIFDesktop desk) throws Exception {
        super(desk);
    }

    public void setRoot(IMANTreeNode root) {
        appPanel.setRoot(root);
    }

    public AIFComponentContext[] getTargetContexts()
    {
        return appPanel.getSelectedComponents();
    }

    public void receive(AIFUIEvent aifuievent) {
        appPanel.receive(aifuievent);
    }

    public void refresh() {
        appPanel.refresh();
    }

    public void initializeDisplay() {
    	appPanel.initializeDisplay();
    }

}
