package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.genericselection.GenericSelectionButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
 * Default implementation of an object that manages the popup button of a GenericSelectPanel instance.
 */

public class MPPOpenProcessButton extends GenericSelectionButton implements InterfaceRootComponentEventListener {
    private String prefix; // For registry
    private Registry registry;

    private MPPOpenProcessPanel subjectPanel = null;

    /**
     * MPPOpenProcessButton constructor.
     * 
     * @param appFrame the owning application.
     * @param panel The subject panel
     * @param prefix The registry key prefix
     */
    public MPPOpenProcessButton(MPPApplication appFrame, MPPOpenProcessPanel panel, String prefix) {
        super(appFrame, panel);
        initialize(appFrame, prefix);
    }

    /**
     * Builds its own process panel and uses the "ProcessOpen" prefix, so the registry keys read
     * are ProcessOpen.ICON, ProcessOpen.TOOLTIP and ProcessOpen.TITLE.
     */
    public MPPOpenProcessButton(MPPApplication app) {
        super(app, new MPPOpenProcessPanel((IMANSession) app.getSession()));
        initialize(app, "ProcessOpen");
    }

    private void initialize(MPPApplication app, String prefix) {
        // Uses a heavyweight popup so it is not drawn behind heavyweight components.
        setLightWeightPopupEnabled(false);

        // This cast holds because both constructors pass an MPPOpenProcessPanel to the superclass.
        subjectPanel = (MPPOpenProcessPanel) super.getSelectionPanel();

        registry = app.getRegistry();
        this.prefix = prefix;

        // registry and prefix must be set before this call, because initializeButton reads both.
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
     * Process root changed events; depending on the context of the new selection ("Product" or "WorkArea"), passes
     * the selected item revision to the subject panel as its root product or root workarea.
     * 
     * @param rce the event to process
     * 
     */

    public void rootComponentChanged(RootComponentEvent rce) {
        IMANComponentItemRevision irev = null;
        AIFComponentContext acc = rce.getNewSelection();
        IMANComponent ic = (IMANComponent) acc.getComponent();
        // If the new selection is not an item revision, the event's own item revision is used
        // instead.
        if (ic instanceof IMANComponentItemRevision)
            irev = (IMANComponentItemRevision) ic;
        else
            irev = rce.getNewItemRev();
        // A null context throws here. Contexts other than "Product" and "WorkArea" are ignored.
        if (acc.getContext().equals("Product"))
            subjectPanel.setRootProduct(irev);
        else if (acc.getContext().equals("WorkArea"))
            subjectPanel.setRootWorkarea(irev);
    }

}
