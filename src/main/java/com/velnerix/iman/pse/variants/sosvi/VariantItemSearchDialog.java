/*
 * Builds the dialog that finds variant items for a BOM line. It combines a requirement table, a
 * search-and-select area and a button column in a VariantItemSearchPanel. A single
 * VariantItemRequirement is created here, and the child panels reach it through
 * getVIRequirement(). Two site preferences decide whether legacy variant items may be created and
 * whether searching is forced. The constructor throws IMANException instead of building the dialog
 * when the line cannot be searched under those rules. Later calls to refresh, search or clear are
 * forwarded to the panel. When the dialog is pointed at another BOM line, the requirement is
 * rebuilt and the title is updated.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.DialogIconPanel;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

public class VariantItemSearchDialog extends DialogForBOMLine {
    private VariantItemRequirement viRequirement;
    private VariantItemSearchPanel viSearchPanel;
    private String moduleIdAndName;
    /**
     * Set to true by the search button after a search succeeds, and reset to false by
     * enableSearch, so callers can tell whether the current requirement has been searched.
     */
    private boolean searchPerformed;
    private boolean canCreateLegVIs;
    /**
     * This is the inverse of the PSEBypassVISearch site preference.
     */
    private boolean searchingForced;

    public VariantItemSearchDialog(Frame frame, AbstractAIFUIApplication application, IMANComponentBOMLine ibl)
            throws IMANException {
        super(frame, application, ibl);
        Registry registry = Registry.getRegistry(this);
        moduleIdAndName = ibl.getItemRevision().toString();
        // These are the defaults: no legacy creation, and searching forced. They stay in force if
        // reading either preference throws below.
        canCreateLegVIs = false;
        searchingForced = true;
        try {
            final IMANPreferenceService pref = ((IMANSession) application.getSession()).getPreferenceService();
            canCreateLegVIs = pref.isTrue(IMANPreferenceService.IMAN_preference_site, "PSEAllowLegacyVICreation");
            searchingForced = !pref.isTrue(IMANPreferenceService.IMAN_preference_site, "PSEBypassVISearch");
        } catch (IMANException e) {
        }
        // A line without a module can only be handled when legacy creation is allowed; otherwise
        // the dialog refuses, naming the item revision in the message.
        if (!ibl.hasModule() && !canCreateLegVIs) {
            throw new IMANException(moduleIdAndName + " " + registry.getString("virDialog.cannotDoVISearch"));
        }
        // When legacy creation is not allowed, a window whose variant rule already holds any
        // options is also refused.
        if (!canCreateLegVIs && ibl.window().askVariantRule().askOptions().length != 0) {
            throw new IMANException(moduleIdAndName + " " + registry.getString("virDialog.hasLegacyOptions"));
        }
        final Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        final String titleLeader = registry.getString("virDialog.titleLeader");
        this.setTitle(titleLeader + " " + moduleIdAndName);
        contentPane.add(new DialogIconPanel(registry.getImageIcon("sos.ICON")), BorderLayout.NORTH);
        // The requirement must exist before the panel is built, because the results combo inside
        // the panel reads getVIRequirement() while it is being constructed.
        this.viRequirement = new VariantItemRequirement(this, canCreateLegVIs);
        this.viSearchPanel = new VariantItemSearchPanel(this);
        contentPane.add(this.viSearchPanel, BorderLayout.CENTER);
    }

    public VariantItemRequirement getVIRequirement() {
        return this.viRequirement;
    }

    /**
     * Opens the search dialog from a SelectedOptionSetDialog. It seeds the requirement from that
     * dialog's SOS and then refreshes the buttons so that they reflect the seeded values.
     */
    VariantItemSearchDialog(final SelectedOptionSetDialog option) throws IMANException {
        this(option.getFrame(), option.getApplication(), option.getBOMLine());
        this.viRequirement.setRequirementFromConfiguration(option.getSOS());
        this.refreshButtons();
    }

    String getModuleIdAndName() {
        return this.moduleIdAndName;
    }

    void refreshTable() {
        this.viSearchPanel.refreshTable();
    }

    void refreshButtons() {
        this.viSearchPanel.refreshButtons();
    }

    void enableSearch() {
        this.viSearchPanel.enableSearch();
        // Resets the flag so that the dialog again counts as not searched until the search button
        // succeeds.
        this.setSearchPerformed(false);
    }

    void clearSearch() {
        this.viSearchPanel.clearSearch();
    }

    IMANComponentItem getSelectedVI() {
        return this.viSearchPanel.getSelectedVI();
    }

    ComponentModule identifyReuse() throws IMANException {
        return new ComponentModule(this);
    }

    void clickSearch() {
        this.viSearchPanel.clickSearch();
    }

    boolean wasSearchPerformed() {
        return this.searchPerformed;
    }

    void setSearchPerformed(final boolean searchPerformed) {
        this.searchPerformed = searchPerformed;
    }

    boolean canCreateLegacyVIs() {
        return this.canCreateLegVIs;
    }

    boolean isSearchingForced() {
        return this.searchingForced;
    }

    @Override
    protected void refreshForNewBOMLine() throws IMANException {
        this.setBOMLine(this.getTreeTableBOMLine());
        this.moduleIdAndName = this.getBOMLine().getItemRevision().toString();
        final Registry registry = Registry.getRegistry(this);
        this.clearSearch();
        final String titleLeader = registry.getString("virDialog.titleLeader");
        this.setTitle(titleLeader + " " + this.moduleIdAndName);
        this.viRequirement = new VariantItemRequirement(this, this.canCreateLegVIs);
        this.viSearchPanel.refreshForNewBOMLine();
    }

    @Override
    protected void refreshForGivenBOMLine(IMANComponentBOMLine applyoption) throws IMANException {
        this.setBOMLine(applyoption);
        this.moduleIdAndName = this.getBOMLine().getItemRevision().toString();
        final Registry registry = Registry.getRegistry(this);
        this.clearSearch();
        final String titleLeader = registry.getString("virDialog.titleLeader");
        this.setTitle(titleLeader + " " + this.moduleIdAndName);
        this.viRequirement = new VariantItemRequirement(this);
        this.viSearchPanel.refreshForNewBOMLine();
    }
}
