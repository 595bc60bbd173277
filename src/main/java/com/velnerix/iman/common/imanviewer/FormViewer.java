/*
 * Shows a form component inside a viewer panel and asks the user whether to save edits.
 * setComponent hands the form to an operation queued on the session, which replaces the panel's
 * content with a new OpenFormPanel. checkForSave later reads that panel, so it relies on a load
 * having completed. The portal registry's useStyleSheet flag decides which form objects it
 * inspects.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.open.OpenFormPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.iman.stylesheet.AutomaticRendering;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SignalOnClose;
import com.velnerix.util.Utilities;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
*
*   This class displays the form viewer
*
*
*/
public class FormViewer extends AbstractViewPanel {

    /**
     * Current OpenFormPanel, null until the first load; on each load it is closed and replaced.
     */
    private JPanel displayPanel;
    /**
     * Last component given to setComponent; checkForSave passes it on to the form or rendering.
     */
    private IMANComponentForm formComponent;

    /* this is constructor of Form viewer which sets the layout for the panel
    *
    * @param view : This is the viewer panel
    */
    public FormViewer(ViewerPanel view) {
        super(view);
        displayPanel = null;
        formComponent = null;
        setLayout(new BorderLayout());
    }

    /* this is overloaded constructor of Form viewer which sets the layout for the panel
    *
    * @param view : This is the viewer panel
    * @param JT : This boolean variable is not used
    */
    public FormViewer(ViewerPanel view, Boolean JT) {
        this(view);
    }

    /**
     * This method sets the component and queues the FormLoadOperation
     * @param comp : set the form component and load it
     * @see FormLoadOperation
     */
    public void setComponent(Object comp) {
        // The cast expects an IMANComponentForm; loading runs later, when the session executes the
        // queued operation, so this method returns before the panel changes.
        formComponent = (IMANComponentForm) comp;
        FormLoadOperation FormLoadOperation = new FormLoadOperation(formComponent);
        ((IMANSession) formComponent.getSession()).queueOperation(FormLoadOperation);
    }

    public class FormLoadOperation extends AbstractAIFOperation {

        private IMANComponentForm form;

        public FormLoadOperation(IMANComponentForm mform) {
            form = mform;
        }

        /**
         * Status text is set first and cleared at the end whether or not loading failed, since the
         * catch does not rethrow.
         */
        public void executeOperation() {
            Registry viewerRegistry;
            viewerRegistry = Registry.getRegistry(this);
            form.getSession().setStatus(viewerRegistry.getString("downloadingViewData"));
            try {
                FormViewer.this.getViewer().setLoadingDisplay();
                // The previous panel is closed before its reference is overwritten, so each
                // replaced OpenFormPanel gets its close signal.
                if (displayPanel != null) {
                    SignalOnClose.close(displayPanel);
                }
                displayPanel = new OpenFormPanel(form);
                // Clearing first leaves one child, placed in the center of the BorderLayout.
                FormViewer.this.removeAll();
                FormViewer.this.add("Center", displayPanel);
                FormViewer.this.getViewer().setViewPanel(FormViewer.this);
            } catch (Exception e) {
                // A failure while building the panel switches the viewer to its no-data display.
                FormViewer.this.getViewer().setNoViewDataFound();
            }
            form.getSession().setStatus(null);
        }
    }

    /**
     * This method checks for modifications in the Property Panel and
     * if there are modifications in the property panel, it asks whether to save them
     */
    public void checkForSave(Object saveComp) {
        Registry TempRegistry = Registry.getRegistry("com.velnerix.iman.common.imanviewer.imanviewer");

        try {
            // With the flag set, both the old-style form and the stylesheet rendering are read
            // from the panel; without it, only getFormPanel is used.
            if (Registry.getRegistry("portal").getBoolean("useStyleSheet", false)) {
                AbstractIMANForm form = ((OpenFormPanel) displayPanel).getOldFormPanel();
                AbstractRendering style = ((OpenFormPanel) displayPanel).getStyleSheetPanel();
                // For an AutomaticIMANForm the rendering is cast to AutomaticRendering to reach
                // its property renderer; a type that does not match throws, and the catch at the
                // end reports it.
                if (form != null && form instanceof AutomaticIMANForm)
                {
                    PropertyPanelRenderer propertyRenderer = ((AutomaticRendering) style).getPropertyPanelRenderer();
                    if (propertyRenderer != null) {
                        PropertyRendererComponent rendererArray[] = propertyRenderer.getPropertyRendererArray();
                        // The loop stops at the first renderer holding an editable value, so the
                        // user is asked at most once and a Yes saves all properties through
                        // setPropertiesValues; for example, values null, set, set give one prompt
                        // at index 1.
                        for (int i = 0; ((rendererArray != null) && i < rendererArray.length); i++) {
                            if (rendererArray[i].getEditableValue(true) != null) {
                                if (ConfirmationDialog.post((JFrame) Utilities.getCurrentFrame(), TempRegistry.getString("saveChanges.TITLE"), TempRegistry.getString("saveChanges.TEXT")) == ConfirmationDialog.YES) {
                                    propertyRenderer.setPropertiesValues();
                                }
                                break;
                            }
                        }
                    }
                } else if (form != null) {
                    form.checkForSave(formComponent);
                } else if (style != null) {
                    // With no old-style form, the rendering saves only when it reports a change
                    // and the user answers Yes.
                    if (style.isRenderingModified() && ConfirmationDialog.post((JFrame) Utilities.getCurrentFrame(), TempRegistry.getString("saveChanges.TITLE"), TempRegistry.getString("saveChanges.TEXT")) == ConfirmationDialog.YES) {
                        style.saveRendering();
                    }
                } else if (style != null) {
                    style.checkForSave(formComponent);
                }
            } else {
                AbstractIMANForm form = ((OpenFormPanel) displayPanel).getFormPanel();
                // Same single-prompt loop as above, but the renderer comes from the form itself.
                if (form instanceof AutomaticIMANForm) {
                    PropertyPanelRenderer propertyRenderer = ((AutomaticIMANForm) form).getPropertyPanelRenderer();
                    if (propertyRenderer != null) {
                        PropertyRendererComponent rendererArray[] = propertyRenderer.getPropertyRendererArray();
                        for (int i = 0; ((rendererArray != null) && i < rendererArray.length); i++) {
                            if (rendererArray[i].getEditableValue(true) != null) {
                                if (ConfirmationDialog.post((JFrame) Utilities.getCurrentFrame(), TempRegistry.getString("saveChanges.TITLE"), TempRegistry.getString("saveChanges.TEXT")) == ConfirmationDialog.YES) {
                                    propertyRenderer.setPropertiesValues();
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // Other form types decide on saving themselves, given the current component.
                    form.checkForSave(formComponent);
                }
            }
        } catch (Exception e) {
            // Exceptions from any branch, including a null panel or form, are shown to the user
            // instead of propagating.
            MessageBox.post(e);
        }
    }

    /**
     * Printing is reported as supported for every form.
     */
    public boolean isPrintSupported() {
        return true;
    }
}
