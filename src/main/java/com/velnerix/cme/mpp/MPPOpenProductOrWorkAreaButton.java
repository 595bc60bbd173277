package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.genericselection.GenericSelectionButton;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
 * Default implementation of an object that manages the popup button of a GenericSelectPanel instance.
 */

public class MPPOpenProductOrWorkAreaButton extends GenericSelectionButton implements
        InterfaceRootComponentEventListener {
    private String ctxt;
    private String prefix; // For registry
    private Registry registry;

    private MPPOpenProductOrWorkAreaPanel subjectPanel = null;
    private MPPApplication app = null;

    /**
     * MPPOpenProductOrWorkAreaButton constructor.
     * 
     * @param app the owning application.
     * @param context The context ("Product", "WorkArea" or a registry prefix)
     */
    public MPPOpenProductOrWorkAreaButton(MPPApplication app, String context) {
        super(app, new MPPOpenProductOrWorkAreaPanel((IMANSession) app.getSession(), context));
        this.app = app;
        // Uses a heavyweight popup so it is not drawn behind heavyweight components.
        setLightWeightPopupEnabled(false);

        subjectPanel = (MPPOpenProductOrWorkAreaPanel) super.getSelectionPanel();

        ctxt = context;
        registry = app.getRegistry();
        // "Product" maps to "ProductOpen", "WorkArea" to "WorkareaOpen", and any other context is
        // used as is. For example, the icon key becomes "ProductOpen.ICON".
        prefix = null;
        if ("Product".equals(ctxt))
            prefix = "ProductOpen";
        else if ("WorkArea".equals(ctxt))
            prefix = "WorkareaOpen";
        else
            prefix = ctxt;

        initializeButton();
    }

    /**
     * Initializes the PopupWindow.
     */
    public void initPopupWindow() {
        super.initPopupWindow();
        setPopupTitle(registry.getString(prefix + ".TITLE"));
    }

    /**
     * Initializes the properties of the GenericSelectPopupComboBox according to the registry.
     */
    private void initializeButton() {
        setIcon(registry.getImageIcon(prefix + ".ICON"));
        setToolTipText(registry.getString(prefix + ".TOOLTIP"));
    }

    /**
     * Process root changed events; if the new selection is in the "Process" context, passes the selected item
     * revision to the subject panel as its root process.
     * 
     * @param rce the event to process
     * 
     */

    public void rootComponentChanged(RootComponentEvent rce) {
        IMANComponentItemRevision irev = null;
        AIFComponentContext acc = rce.getNewSelection();
        // Only roots in the "Process" context are passed on; a null context throws here.
        if (acc.getContext().equals("Process")) {
            IMANComponent ic = (IMANComponent) acc.getComponent();
            // If the new selection is not an item revision, the event's own item revision is used
            // instead.
            if (ic instanceof IMANComponentItemRevision)
                irev = (IMANComponentItemRevision) ic;
            else
                irev = rce.getNewItemRev();
            subjectPanel.setRootProcess(irev);
        }
    }

    /**
     * Opens the selected component in the application panel and closes the popup.
     */
    public void processSelectComponent(SelectComponentEvent e) {
        IMANComponent component = (IMANComponent) e.getComponent();
        // A null selection does nothing, and the popup stays open.
        if (component != null) {
            // ctxt is passed along so the application panel knows which kind of object is being
            // opened.
            if (this.app != null)
                ((MPPApplicationPanel) app.getApplicationPanel()).PopupOpen(component, this.ctxt);
            // The popup is closed only after a non-null selection.
            postDown();
        }
    }
}
