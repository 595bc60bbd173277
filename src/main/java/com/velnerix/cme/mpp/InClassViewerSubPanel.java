/*
 * Shows the classification of the component the main panel points at, in a classification instance
 * viewer placed in this sub panel. init builds a G4MUserAppContext with the single view "ICM",
 * registers the panel as its view, cursor and instance listener, and adds a G4MInstanceViewer over
 * that context. Root, selection and visibility events pass through getSubjectComponent, which
 * turns a BOM line into its item. They then reach updatePanel, which opens the component only when
 * the classification service reports it as classified. If init fails, the context stays null and
 * every later update is skipped.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.G4MInstanceViewer;
import com.velnerix.iman.classification.common.InterfaceG4MCursorListener;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;

import javax.swing.JTable;

/**
 * Sub panel showing the classification of the selected component.
 */

// ------------------------------------------------------------------------
public class InClassViewerSubPanel extends AbstractSubPanel implements
        InterfaceG4MViewListener, InterfaceG4MCursorListener, InterfaceG4MInstanceListener {

    /**
     * Set by the constructor before init runs, because the user application context is built from
     * it.
     */
    private AbstractCMEApplication app;

    /**
     * Null when init failed; updatePanel checks for this before any use.
     */
    private G4MUserAppContext m_context;

    // ========================================================================
    /**
     * Constructor with no table.
     */

    public InClassViewerSubPanel(AbstractCMEApplication appIn, String panelIDIn, IMANComponentBOMWindow bomWindowIn) {
        super(appIn, panelIDIn, bomWindowIn);
        app = appIn;
        init();
    }

    /**
     * The table argument is not passed on, so this builds exactly the same panel as the
     * three-argument constructor.
     */
    public InClassViewerSubPanel(AbstractCMEApplication app,
            JTable tmpTable, String panelIDIn, IMANComponentBOMWindow bomWindowIn) {
        this(app, panelIDIn, bomWindowIn);
    }

    // ========================================================================
    /**
     * Init the variable.
     */

    private void init() {
        // Any exception while building the context or the viewer lands in the catch below, which
        // leaves m_context null and prints a message.
        try {
            // Create a user application context with one view: ICM
            m_context = new G4MUserAppContext(app, "ICM");

            // Attach listener to context
            m_context.addG4MViewListener(this);
            m_context.addG4MCursorListener(this);
            m_context.addG4MInstanceListener(this);

            // The viewer is the context's instance viewer, which the context that updatePanel
            // opens components through hands each instance it reads.
            add(new G4MInstanceViewer(m_context, null));

        } catch (Exception e) {
            m_context = null;
            System.out.println("Exception in getting subject component");
        }

    }

    /**
     * A null component, a null context or an unclassified component leaves the viewer as it was.
     * An IMANException from the check or from opening is caught and dropped, with the same result.
     */
    private void updatePanel(IMANComponent currentBomline) {
        // Open the item in the G4MViewer if it is classified.
        try {
            if (currentBomline != null && m_context != null) {
                if (m_context.getClassificationService().isObjectClassified(currentBomline)) {
                    m_context.openComponent(currentBomline);
                }
            }
        }
        catch (IMANException ie) {
        }
    }

    // ========================================================================
    /**
     * Handle root change event.
     */

    // ------------------------------------------------------------------------
    public void processMainPanelRootChange(AIFComponentContext event) {
        updatePanel((IMANComponent) getSubjectComponent(event));
    }

    // ========================================================================
    /**
     * Handle selection change event.
     */
    // ------------------------------------------------------------------------

    public void processMainPanelSelectionChange(AIFComponentContext[] event) {
        // Only the first selected context is shown; the array must hold at least one element,
        // since event[0] is read without a check.
        updatePanel((IMANComponent) getSubjectComponent(event[0]));
    }

    // ========================================================================
    /**
     * Handle visibility change event.
     */
    // ------------------------------------------------------------------------

    public void updateOnVisibilityChange(AIFComponentContext event, AIFComponentContext[] selectionEvent, boolean visibility) {
        // Updates only when the panel becomes visible with a selection; hiding it leaves the
        // viewer's content in place.
        if (visibility && selectionEvent != null) {
            updatePanel((IMANComponent) getSubjectComponent(selectionEvent[0]));
        }
    }

    // ========================================================================
    /**
     * Close the main panel.
     */
    // ------------------------------------------------------------------------

    public void closePanel() {
        super.closePanel();
    }

    /**
     * Returns null for a null context, a null component or any exception, the owning item for a
     * BOM line, and the component itself otherwise. Callers cast the result to IMANComponent.
     */
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext componentContext) {
        if (componentContext == null) {
            return null;
        }

        try {
            InterfaceAIFComponent component = componentContext.getComponent();

            if (component == null) {
                return null;
            }
            else if (!(component instanceof IMANComponentBOMLine)) {
                return component;
            }
            else {
                return ((IMANComponentBOMLine)componentContext.getComponent()).getItem();
            }
        }
        catch (Exception e) {
            System.out.println("Exception in getting subject component");
            return null;
        }
    }

    /**
     * These three listener callbacks are registered in init but react to nothing.
     */
    public void viewChanged(String string) {
    }

    public void cursorChanged() {
    }

    public void instanceChanged(boolean b) {
    }
}
