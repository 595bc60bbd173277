package com.velnerix.iman.architecturemodeler;

import com.velnerix.iman.common.architecturemodeler.FindProductPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Responds to the find toggle by creating the find panel on first use, then refreshing which
 * left-hand panel is visible.
 */
class FindButtonListener implements ActionListener {

    private final JToggleButton findButton;

    private final JToggleButton showProductsButton;

    private final JToggleButton showAttachmentButton;

    final ArchitectureModelerApplicationPanel panel;

    /**
     * <pre>
     * Find button listener constructor
     * </pre>
     */
    FindButtonListener(ArchitectureModelerApplicationPanel paramPanel, JToggleButton findButton,
            JToggleButton showPrdsButton, JToggleButton showAttaButton) throws Exception {
        this.panel = paramPanel;
        this.findButton = findButton;
        this.showProductsButton = showPrdsButton;
        this.showAttachmentButton = showAttaButton;
    }

    /**
     * <pre>
     * the find button was clicked, show product panel
     * </pre>
     * 
     * @see LoadFindProductPanelOperation
     */
    public void actionPerformed(ActionEvent evt) {
        // The find panel is created and its loading queued only on the first click; later clicks
        // reuse it.
        try {
            // first we need to show the Find Panel, let's create one
            if (panel.findProductPanel == null) {
                // new Panel
                panel.findProductPanel = new FindProductPanel(panel.session, null);

                // show the search panel
                panel.splitPane.setLeftComponent(panel.findProductPanel);

                // load the panel
                LoadFindProductPanelOperation loadPnlOperation = new LoadFindProductPanelOperation(this,
                        "Loading searching panel");

                // add the operation
                panel.session.queueOperation(loadPnlOperation);
            }

            // queue up an operation to validate the showing page
            SwingUtilities.invokeLater(new Runnable() {
                // Runs after Swing has finished the click, so the toggle states read are the
                // updated ones; the products toggle counts only while it is enabled.
                public void run() {
                    panel.validateVisiblePanel(findButton.isSelected(), showProductsButton.isEnabled()
                            && showProductsButton.isSelected(), showAttachmentButton.isSelected());
                }
            });
        } catch (Throwable thrown) {
            // pass checked exceptions on unchanged
            throw rethrow(thrown);
        }
    }

    /**
     * Because of erasure the cast is not checked, so the original Throwable, checked or not, is
     * thrown unchanged and unwrapped; T is inferred as RuntimeException, so no throws clause is
     * needed.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
