/*
 * Provides the base Swing panel for sub panels that follow a main panel: it stores the viewer
 * application, a context string and the main panel's BOM window, and leaves root, selection and
 * visibility handling to subclasses. The two application constructors use a BorderLayout and fill
 * those fields. The LayoutManager constructor leaves all three null. Panels compare equal by
 * context string, and closing a panel removes all its child components.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.InterfaceCMESubPanel;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * This abstract subclass of JPanel and implements InterfaceCMESubPanel It is
 * intended the processing of the InterfaceCMESubPanel interface methods are
 * delegated to subclass types.
 */
public abstract class AbstractSubPanel extends JPanel implements InterfaceCMESubPanel {
    protected AbstractBOMLineViewerApplication theApp;
    protected String context;
    protected IMANComponentBOMWindow mainPanelBomWindow;
    public AbstractSubPanel(AbstractBOMLineViewerApplication app, String context, IMANComponentBOMWindow curWindow) {
	    super(new BorderLayout());
	    theApp=app;
	    this.context=context;
	    this.mainPanelBomWindow = curWindow;
    }
	/**
	 * The tree table is ignored; delegates to the three argument constructor.
	 */
    public AbstractSubPanel(AbstractBOMLineViewerApplication app, BOMTreeTable table, String context, IMANComponentBOMWindow curWindow) {
		this(app,context,curWindow);
    }
    /**
     * Leaves theApp, context and mainPanelBomWindow null, so equals on such a panel throws
     * NullPointerException.
     */
    public AbstractSubPanel (LayoutManager mgr){
	    super (mgr);
    }
    public abstract void processMainPanelRootChange(AIFComponentContext newRoot);
    public abstract void processMainPanelSelectionChange(AIFComponentContext [] targets);
    public abstract void updateOnVisibilityChange(AIFComponentContext newRoot, AIFComponentContext [] targets,boolean panelIsVisible);
    /**
     * Compares context strings only; it overloads rather than overrides Object.equals, so it is
     * chosen only when the argument's static type is AbstractSubPanel.
     */
    public boolean equals(AbstractSubPanel sub){
	    if (sub.context.equals(context))return true;
	    return false;
    }

    public void closePanel() {
    	removeAll();
    }
}
