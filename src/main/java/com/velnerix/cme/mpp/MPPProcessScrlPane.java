/*
 * Puts an MPPProcessFlowPanel inside a scroll pane and forwards each sub-panel call to it. The
 * constructor creates the panel, makes it the viewport view and tunes scrolling.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceCMESubPanel;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class MPPProcessScrlPane extends JScrollPane implements InterfaceCMESubPanel {
    private MPPProcessFlowPanel processFlowPanel = null;

    public MPPProcessScrlPane(AbstractCMEApplication app, String title, IMANComponentBOMWindow bw) {
        processFlowPanel = new MPPProcessFlowPanel(app, title, bw);
        setViewportView(processFlowPanel);
        getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        // Turns on the viewport's window blit client property, with simple scroll mode set on the
        // line before.
        getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        adjustScrolling();
    }

    public void processMainPanelRootChange(AIFComponentContext newRoot)
    {
        processFlowPanel.update(newRoot);
    }

    public void processMainPanelSelectionChange(AIFComponentContext[] selections)
    {
        processFlowPanel.update(selections[0]);
    }

    public void updateOnVisibilityChange(AIFComponentContext root, AIFComponentContext[] selection, boolean visible)
    {
        // Unlike the flow panel's own handler, this reloads from the first selection rather than
        // the root, and it throws on an empty array.
        if (visible)
            processFlowPanel.update(selection[0]);
    }

    public void adjustScrolling()
    {
        JScrollBar vert = getVerticalScrollBar();
        // Makes one arrow click scroll as far as one block.
        vert.setUnitIncrement(vert.getBlockIncrement());
        JScrollBar horz = getHorizontalScrollBar();
        horz.setUnitIncrement(horz.getBlockIncrement());
    }

    public void closePanel()
    {
        processFlowPanel.closePanel();
    }

    /**
     * A method that returns the InterfaceAIFComponent that is of interest to the panel
     *
     * @param root AIFComponentContext
     * @return InterfaceAIFComponent
     */
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext root) {
        return processFlowPanel.getSubjectComponent(root);
    }

}
