/*
 * Builds the explorer toolbar from fixed action buttons, optional open-in buttons chosen by
 * session preferences and the interop service, a search toggle and a favorite toggle, add-on
 * buttons, and a final group that depends on whether the user is an express user. Buttons for
 * workflow actions are collected in workflowButtons, so setWorkflowEnabled can show or hide them
 * together. When the application's own toolbar is an explorer toolbar, this one takes that
 * toolbar's search and favorite buttons and its workflow visibility.
 */
package com.velnerix.iman.explorer;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.UIAddonHelper;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.iToggleButton;

import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolBar;

public class ExplorerApplicationToolBar extends AbstractIMANApplicationToolBar
{
    protected AbstractAIFUIApplication application;
    /**
     * Toggle taken from the application toolbar when that is an explorer toolbar; otherwise it is
     * created here from registry strings and an icon.
     */
    protected javax.swing.JToggleButton searchButton;
    protected JComponent openUGComps[];
    protected JComponent openPVComps[];

    // reference to buttons operating on workflow objects that are hidden if workflow
    // is disabled.
    protected Vector workflowButtons;
    protected com.velnerix.util.iToggleButton favoriteButton;

    public ExplorerApplicationToolBar(AbstractAIFUIApplication application)
    {
        super(application);
        this.application = application;
        workflowButtons = new Vector();

        addSeparator();
        addToolBarButton("refreshAction");
        addToolBarButton("openHomeAction");
        // do not add anything here from Restricted mode.
        if (!application.getAIFPortal().getAuthenticator().isRestrictedMode())
            addToolBarButton("openInboxAction");
        addToolBarButton("openAction");
        addToolBarButton("propertiesAction");
        // The task-properties button is registered first, so its visibility is what
        // isWorkflowEnabed reports for the group.
        workflowButtons.add(addToolBarButton("taskPropertiesAction"));
        addSeparator();
        addToolBarButton("visPrintAction");

        addToolBarButton("cutAction");
        addToolBarButton("copyAction");
        addToolBarButton("pasteAction");

        addSeparator();
        addToolBarButton("deleteAction");
        addToolBarButton("accessAction");
        workflowButtons.add(addToolBarButton("performAction"));

        // If the preference service cannot be obtained, pfs stays null and all three open-in
        // buttons are left out.
        IMANPreferenceService pfs = null;
        try
        {
            pfs = ((IMANSession)this.application.getSession()).getPreferenceService();
        }
        catch (Exception ex)
        { }

        boolean showPV = pfs == null ? false : pfs.isTrue(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button", "true");
        boolean showUG = pfs == null ? false : pfs.isTrue(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button", "true");
        boolean showVMU = pfs == null ? false : pfs.isTrue(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button", "true");
        boolean validVMU = false;

        // Any interop failure leaves validVMU false, so the VMU button needs both its preference
        // and a valid interop version.
        try
        {
            validVMU = ((IMANSession)this.application.getSession()).getInteropService().isValidInteropVersion("VMU");
        }
        catch (Exception e)
        {
        }

        openUGComps = new JComponent[2];
        // Each optional open-in button gets its own preceding separator.
        if (showUG)
        {
            addSeparator();
            addToolBarButton("openInUGAction");
        }

        if (showPV)
        {
            addSeparator();
            addToolBarButton("openInPVAction");
        }

        if( showVMU && validVMU) {
            addSeparator();
            addToolBarButton("openInVMUAction");
        }

        UIAddonHelper.addOn(this, application, "com.velnerix.iman.explorer.ExplorerApplicationToolBar.ADDON");

        // Reuse the search and favorite buttons of the application toolbar.
        JToolBar appToolbar = this.application.getApplicationToolBar();
        if (appToolbar instanceof ExplorerApplicationToolBar)
        {
            ExplorerApplicationToolBar toolBar = (ExplorerApplicationToolBar)appToolbar;
            this.searchButton = toolBar.getSearchButton();
            this.favoriteButton = (iToggleButton)toolBar.getFavoriteButton();
        }

        // Built only when no button was taken from the application toolbar; the mnemonic is the
        // first character of the registry string, 'S' by default.
        if (searchButton == null)
        {
            searchButton = new iToggleButton(application.getRegistry().getString("searchButton"),
                    application.getRegistry().getImageIcon("searchButton.ICON"));
            searchButton.setToolTipText(application.getRegistry().getString("searchButton.TIP"));
            searchButton.setMnemonic(application.getRegistry().getString("search.MNEMONIC", "S").charAt(0));
            searchButton.setMargin(new Insets(2, 2, 2, 2));
        }

        addSeparator();
        this.add(searchButton);

        // Built the same way as the search button, with a 16 by 16 icon and 'r' as the default
        // mnemonic.
        if (favoriteButton == null)
        {
            favoriteButton = new iToggleButton(application.getRegistry().getString("favoriteButton"),
                    application.getRegistry().getImageIcon("favorite.ICON", 16, 16));

            favoriteButton.setToolTipText(application.getRegistry().getString("favoriteButton.TIP"));
            favoriteButton.setMnemonic(application.getRegistry().getString("Favorite.MNEMONIC", "r").charAt(0));
            favoriteButton.setMargin(new Insets(2, 2, 2, 2));
        }
        this.add(favoriteButton);

        JToolBar appToolBar = application.getApplicationToolBar();
        // Copies the workflow visibility from the application toolbar when it is an explorer
        // toolbar; otherwise every workflow button is hidden.
        if (appToolBar instanceof ExplorerApplicationToolBar)
        {
            setWorkflowEnabled(((ExplorerApplicationToolBar)appToolBar).isWorkflowEnabed());
        }
        else
        {
            // Workflow is set disabled if the application toolbar is not an explorer toolbar.
            setWorkflowEnabled(false);
        }

        addSeparator();
        // Express users get no add-component button; the add-part-to-product button is added in
        // every case.
        if (!com.velnerix.util.ExpressPreferenceCheck.getInstance().isExpressUser())
        {
            addToolBarButton("addComponentAction");
        }
        addToolBarButton("addPartToProductAction");
    }

    public javax.swing.JToggleButton getSearchButton()
    {
        return searchButton;
    }

    public javax.swing.JToggleButton getFavoriteButton()
    {
        return favoriteButton;
    }

    /**
     * Shows or hides every registered workflow button together.
     */
    public void setWorkflowEnabled(boolean status)
    {
        for (int i = workflowButtons.size() - 1; i >= 0; --i)
        {
            ((JComponent)workflowButtons.elementAt(i)).setVisible(status);
        }
    }

    /**
     * Returns the visibility of the first registered button, the task-properties button, or false
     * when none is registered.
     */
    public boolean isWorkflowEnabed()
    {
        boolean ret = false;
        if (workflowButtons != null && !workflowButtons.isEmpty())
        {
            ret = ((JComponent)workflowButtons.elementAt(0)).isVisible();
        }

        return ret;
    }

} // ExplorerApplicationToolBar
