package com.velnerix.cme.mpp;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AbstractCMEApplicationToolBar;
import com.velnerix.cme.common.customactions.InterfaceCustomActionCollection;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;

import javax.swing.JButton;

/**
 * Builds the MPP toolbar. Most buttons are always added; the four version-browse buttons and the
 * GBC invoker are added only when the PV module level is above 2.
 */
public class MPPApplicationToolBar extends AbstractCMEApplicationToolBar implements InterfaceCustomActionCollection,
        InterfaceSignalOnClose {
    MPPApplication theApp;

    MPPOpenProductOrWorkAreaButton openProductButton = null;
    MPPOpenProductOrWorkAreaButton openWorkAreaButton = null;

    JButton latestButton;
    JButton nextButton;
    JButton previousButton;
    JButton firstButton;

    private final static String openInUgButton = "openInUGAction";
    private final static String openInPVButton = "openInPVAction";
    private final static String openInVMUButton = "openInVMUAction";

    public MPPApplicationToolBar(AbstractAIFUIApplication abstractaifuiapplication) {
        super(abstractaifuiapplication);
        // The cast requires the application to be an MPPApplication; any other type throws
        // ClassCastException here.
        theApp = (MPPApplication) abstractaifuiapplication;
        addFileGroup();
        addToolBarButton("visPrintAction");
        addEditGroup();
        addToolBarButton("assignToggle", "assignModeToggle", true);
        addToolBarButton("", "modifyAbsOccToggle", true);
        addToolBarButton("SaveActionGrp", "saveAction", false);
        addToolBarButton("DeleteRemoveGrp", "removeAction", false);
        addToolBarButton("NewItemGrp", "newMEActivityAction", false);
        addToolBarButton("NewItemGrp", "newAVAction", false);
        addToolBarButton("NewItemGrp", "newMEWorkareaAction", false);
        addToolBarButton("NewItemGrp", "newMEOperationAction", false);
        addToolBarButton("NewItemGrp", "newMEProcessAction", false);
        addToolBarButton("NewItemGrp", "newItemMPPAction", false);
        addToolBarButton("PackGrp", "packAction", false);
        addToolBarButton("PackGrp", "unpackAction", false);
        addToolBarButton("NotesGrp", "notesAction", false);
        addToolBarButton("variantGrp", "varConditionAction", false);
        addToolBarButton("ConfigurationGrp", "varRuleAction", false);
        addToolBarButton("AssignResourceGrp", "AssignResourceAction", false);
        addToolBarButton("AssignResourceGrp", "editResourceAction", false);
        addExpandGroup();
        addToolBarButton("dataPanelToggleGrp", "dataPanelToggle", true);
        addToolBarButton("dataPanelToggleGrp", "secondStructurePanelToggle", true);

        // If the PV module level is > 2, add some PV buttons for the GBC
        int modLevel = 0;
        // If the level lookup throws, modLevel stays 0 and none of the browse buttons are created.
        try {
            modLevel = ((IMANSession)theApp.getSession()).getPVViewerService().getPVModuleLevel();
        } catch (IMANException e) {
            e.printStackTrace();
        }

        // When this check fails, latestButton, nextButton, previousButton and firstButton stay
        // null, so their getters return null.
        if ( modLevel > 2 ) {
            // add a button for the latest version
            latestButton = (JButton)addToolBarButton("gbc", "latestBrowseAction", false);
            // Each browse button starts hidden; other code reaches it through the getters to
            // change that.
            latestButton.setVisible(false);

            // add a button for the next version
            nextButton = (JButton)addToolBarButton("gbc", "nextBrowseAction", false);
            nextButton.setVisible(false);

            // add a button for the previous version
            previousButton = (JButton)addToolBarButton("gbc", "previousBrowseAction", false);
            previousButton.setVisible(false);

            // add a button for the first version
            firstButton = (JButton)addToolBarButton("gbc", "firstBrowseAction", false);
            firstButton.setVisible(false);

            // add the GBC invoker button.
            addToolBarButton("gbc", "MSEInvokeGBCButton", false);
        }
    }

    /**
     * Get the First button added to the toolbar by the constructor..
     * 
     * @return JButton
     */
    public JButton getFirstButton() {
        // Null unless the PV module level read in the constructor was above 2.
        return firstButton;
    }

    /**
     * Get the previous button added to the toolbar by the constructor..
     * 
     * @return JButton
     */
    public JButton getPreviousButton() {
        // Null unless the PV module level read in the constructor was above 2.
        return previousButton;
    }

    /**
     * Get the next button added to the toolbar by the constructor..
     * 
     * @return JButton
     */
    public JButton getNextButton() {
        // Null unless the PV module level read in the constructor was above 2.
        return nextButton;
    }

    /**
     * Get the latest button added to the toolbar by the constructor..
     * 
     * @return JButton
     */
    public JButton getLatestButton() {
        // Null unless the PV module level read in the constructor was above 2.
        return latestButton;
    }

    private void addExpandGroup() {
    }

    private void addFileGroup() {
        addToolBarButton("FileActionGrp", "openAction", false);
    }

    private void addEditGroup() {
        addToolBarButton("CutCopyPasteGrp", "pasteMPPAction", false);
        addToolBarButton("CutCopyPasteGrp", "copyAction", false);
        addToolBarButton("CutCopyPasteGrp", "cutAction", false);
    }

    /**
     * On close, detaches the open-product and open-workarea buttons from the application's root
     * component events.
     */
    public void closeSignaled() {
        theApp.removeRootComponentEventListener(openProductButton);
        theApp.removeRootComponentEventListener(openWorkAreaButton);
    }
}
