package com.velnerix.iman.architecturemodeler;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.architecturemodeler.GOIOptionValueData;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.mgc.ImanMgcInitialize;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

/**
 * Application whose tree lives in appPanel; it also holds the current selection and the GOI option
 * data read when the display is initialized.
 */
public class ArchitectureModelerApplication extends AbstractIMANApplication {
    protected ArchitectureModelerApplicationPanel appPanel;

    protected Registry r;

    private IMANComponent[] selectedComponents;

    private GOIOptionValueData goiVariantData = null;

    /**
     * getApplicationPanel must return an ArchitectureModelerApplicationPanel, or the cast throws
     * and the application is not created.
     */
    public ArchitectureModelerApplication(AIFDesktop desktop)
            throws Exception {

        // call the super constructor
        super(desktop);

        // set the registry
        this.r = Registry.getRegistry(this);

        // get the application panel
        appPanel = (ArchitectureModelerApplicationPanel) getApplicationPanel();

    }

    /**
     * <pre>
     * Opens an architecture modeler with the given component.
     * </pre>
     */
    public boolean open(InterfaceAIFComponent comp) {
        // form an one element array
        InterfaceAIFComponent[] comps = new InterfaceAIFComponent[1];

        // set the element
        comps[0] = comp;

        // call the other open to do the work
        return open(comps);
    }

    /**
     * <pre>
     * Opens an architecture modeler with the given component array.
     * </pre>
     */
    public boolean open(InterfaceAIFComponent[] comps) {
        // check input
        if (comps != null && comps.length > 0) {
            // validate the data
            InterfaceAIFComponent[] validData = validateData(comps);

            // add the valid products to the tree
            appPanel.addProductToTree(validData);
        }

        // success
        return true;
    }

    /**
     * <pre>
     * Returns the target contexts of the tree.
     * </pre>
     * 
     * @see com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel#getTargetContexts()
     */
    public AIFComponentContext[] getTargetContexts() {
        return appPanel.getTargetContexts();
    }

    /**
     * The panel is asked first; if it refuses, false is returned and super.close() is never
     * called, so the application stays open.
     */
    public boolean close() throws Exception {

        /*
         * if the papel is not null try to close it
         */
        if (null != appPanel) {
            /*
             * try to close the application panel
             */
            if (!appPanel.close()) {
                // return the value
                return false;
            }
        }
        // call on the super class and return the value
        return super.close();
    }

    /**
     * <pre>
     * Initializes the display.
     * </pre>
     */
    public void initializeDisplay() {
        /*
         * Initialize the MGC settings for the session.
         */
        new ImanMgcInitialize(((IMANSession) getSession()));

        // populate GOI OptionData
        populateGOIOptionData();

        // initialize the panel display
        appPanel.initializeDisplay();
    }

    /**
     * <pre>
     * Initializes the application; does nothing here.
     * </pre>
     */
    public void initialize() {
    }

    /**
     * <pre>
     * initializes the application manager with target component.
     * </pre>
     */
    public void initialize(InterfaceAIFComponent targetComponent) {
        // Call initialize()
        initialize();

        // if the target component was specified then open it
        if (targetComponent != null) {
            // The result is ignored here; open currently always returns true.
            open(targetComponent);
        }
    }

    /**
     * <pre>
     * initializes the application manager with target components.
     * </pre>
     */
    public void initialize(InterfaceAIFComponent targetComponents[]) {
        // Call initialize()
        initialize();

        // if the target components were specified then open them
        if (targetComponents != null && targetComponents.length > 0 && targetComponents[0] != null) {
            // Only the first element is checked for null; a later null fails both instanceof tests
            // in validateData and gets the invalid-type message.
            open(targetComponents);
        }
    }

    public boolean needsServerDuringClose() {
        return true;
    }

    /**
     * The array is stored as given, not copied, so the caller and this object share it.
     */
    public void setSelectedComponents(IMANComponent[] comp) {
        selectedComponents = comp;
    }

    public IMANComponent[] getSelectedComponents() {
        return selectedComponents;
    }

    /**
     * <pre>
     * Expands the panel's tree below the selection.
     * </pre>
     */
    public void expandBelow() {
        appPanel.expandBelow();
    }

    /**
     * <pre>
     * Expands the panel's tree.
     * </pre>
     */
    public void expand() {
        appPanel.expand();
    }

    /**
     * <pre>
     * Handles tab show/hide as a special case, if a BOM Panel is found, otherwise just let the base class handle the
     * action
     * </pre>
     */
    public void performAction(java.lang.String actionName) {
        // if we have a toggle tab action
        if (actionName.equals("tabToggle")) {
            // get the bom panel
            BOMPanel bomPanel = getBOMPanel();

            // if a bom panel was found then handle the toggle
            if (bomPanel != null) {
                // if the tab panel is visible set it to false
                if (bomPanel.getTabPanelShown()) {
                    // Hiding takes effect at once; showing is queued on the session instead.
                    bomPanel.setTabPanelShown(false);
                }

                // otherwise
                else {
                    // queue up an operation to turn the tab panel on
                    getSession().queueOperation(
                            new AbstractAIFOperation() {
                                // The BOM panel is looked up again when the operation runs rather
                                // than reusing bomPanel, so it reflects whatever PSE panel exists
                                // at that time.
                                public void executeOperation() {
                                    // set the tab panel shown
                                    getBOMPanel().setTabPanelShown(true);
                                }
                            });
                }
            }
        }

        // otherwise include code from base class
        else {
            // Every action other than "tabToggle" is handled by the base class unchanged.
            super.performAction(actionName);
        }
    }

    /**
     * <pre>
     * Getting the BOM Panel from the pseApplication. 
     * </pre>
     */
    public BOMPanel getBOMPanel() {
        // Returns null when there is no PSE application panel or no application behind it; callers
        // must check.
        PSEApplication pseApplication = getPSEApplication();
        if (pseApplication != null) {
            return pseApplication.getBOMPanel();
        }
        // return null if not found
        return null;
    }

    /**
     * <pre>
     * returns the pseApplication of the appPanel's pseApplicationPanel.
     * </pre>
     */
    public PSEApplication getPSEApplication() {
        // appPanel is set in the constructor and is not checked here.
        PSEApplicationPanel applPanel = appPanel.getPSEApplicationPanel();
        if (applPanel != null) {
            return applPanel.getApplication();
        }
        return null;
    }

    /**
     * <pre>
     * returns the pseApplicationPanel from the appPanel.
     * </pre>
     */
    public PSEApplicationPanel getPSEApplicationPanel() {
        return appPanel.getPSEApplicationPanel();
    }

    /**
     * <pre>
     * Cuts the selection in the panel.
     * </pre>
     */
    public void cut() {
        appPanel.cut();

    }

    /**
     * <pre>
     * Validates the data. returns only valid data.
     * </pre>
     */
    protected InterfaceAIFComponent[] validateData(InterfaceAIFComponent[] activeComps) {
        // used to store the valid products
        Vector validProducts = new Vector(1, 1);

        // if the active component are not null
        if (activeComps != null && activeComps.length > 0) {
            // loop through all the active component array
            for (int i = 0; i < activeComps.length; i++) {
                // if the active componet is an IMANComponentItem add to list
                if (activeComps[i] instanceof IMANComponentItem) {
                    // Items are kept in input order; duplicates are not removed.
                    validProducts.addElement(activeComps[i]);
                }
                // if the active component is a folder
                else if (activeComps[i] instanceof IMANComponentFolder) {
                    // let's get the children
                    try {
                        // get all the children from the folder
                        AIFComponentContext[] children = ((IMANComponentFolder) activeComps[i]).getChildren();

                        // if the length is ok then loop through all the
                        // children
                        if (children != null && children.length > 0) {
                            // Folders are opened one level only: direct item children are kept,
                            // nested folders are not searched.
                            for (int chIndex = 0; chIndex < children.length; chIndex++) {
                                // if the child is null skip
                                if (children[chIndex] == null) {
                                    // Null contexts are skipped rather than stopping the loop.
                                    continue;
                                }

                                // get the component
                                InterfaceAIFComponent childComp = children[chIndex].getComponent();

                                // if the child is not null and is an
                                // IMANComponentItem add it into the list
                                if (childComp != null && childComp instanceof IMANComponentItem) {
                                    // Non-item children, including subfolders, are dropped without
                                    // a message, unlike top-level components, which get a dialog.
                                    validProducts.addElement(childComp);
                                }
                            }
                        }
                    }
                    // errors reading the folder are reported to the user
                    catch (Exception ex) {
                        MessageBox.post(ex.toString(),
                                r.getString("architectureModelerApplication.TITLE", "Architecture Modeler"), MessageBox.ERROR);
                    }
                }

                // neither a IMANComponentItem type nor a IMANComponentFolder type?
                else {
                    // internationlize the string and get the tile
                    String message = r.getString("invalidComponentType",
                            "This component type cannot be opened in architectureModeler !!");
                    // One dialog is posted per invalid component, so three invalid inputs show
                    // three dialogs.
                    String title = r.getString("architectureModelerApplication.TITLE", "Architecture Modeler");

                    // post message box to inform the user
                    MessageBox.post(message, title, MessageBox.ERROR);
                }
            }
        }

        // if there are any valid products in the list covert it to
        // InteraceAIFComponent array and return
        if (validProducts.size() > 0) {
            // Returns null, not an empty array, when nothing is valid; open passes that null
            // straight to addProductToTree.
            return (InterfaceAIFComponent[]) validProducts.toArray(new InterfaceAIFComponent[validProducts.size()]);
        }

        // nothing is valid .. return null
        return null;
    }

    /**
     * Populates GOI Option data
     */
    public void populateGOIOptionData() {
        // get the Imansession
        IMANSession session = (IMANSession) getSession();

        // get the goi option data and set it to a GOIOptionValueData
        try {
            // On failure goiVariantData keeps its earlier value, which is null until a read has
            // succeeded.
            goiVariantData = session.getRDVService().getGOIOptionData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the goi variantData.
     */
    public GOIOptionValueData getGoiVariantData() {
        // May be null before initializeDisplay has run or if the last read failed.
        return goiVariantData;
    }
}
