/*
 * Lets the user pick a child module of a parent BOM line, one or more of its variant options and
 * optional paths, then defines on the parent a public option that presents each choice. The
 * constructor gathers the child modules and paths, builds the selection panel and preselects its
 * first entries. apply reads the panel's selection and builds one MVL statement per option, or per
 * option and path. It hands each statement to the variant service for the parent line. Keys the
 * panel already lists are skipped and reported together in one message.
 */
package com.velnerix.iman.pse.variants.modularvariants.presents;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.pse.variants.modularvariants.MVLLexer;
import com.velnerix.iman.pse.variants.modularvariants.MVPanel;
import com.velnerix.iman.pse.variants.modularvariants.ModularOptionModel;
import com.velnerix.util.DialogIconPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.Vector;

public class PresentsDialog extends AbstractAIFDialog {

    private MVPanel owningPanel;
    private IMANComponentBOMLine module;
    private ModuleAndPaths[] modulesAndPaths;
    private IMANVariantService variantService;
    private ChildOptionSelectionPanel wipSelectionPanel;

    public PresentsDialog(Frame parent, MVPanel owningPanel, ModularOptionModel optionModel,
            IMANComponentBOMLine parentModule)
    throws IMANException {
        super(parent);
        this.owningPanel = owningPanel;
        this.module = parentModule;
        Registry reg = Registry.getRegistry(this);
        // The variant service comes from the parent line's session and is used for every option
        // definition this dialog makes.
        variantService = ((IMANSession) parentModule.getSession()).getVariantService();
        modulesAndPaths = ModuleAndPaths.getChildModulesAndPaths(parentModule, optionModel);
        String title = reg.getString("presentsDialog.titleLeader");
        title += " " + parentModule.getItemRevision().toString();
        this.setTitle(title);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(new DialogIconPanel(reg.getImageIcon("presents.ICON")), BorderLayout.NORTH);
        // The selection panel receives this dialog only after modulesAndPaths and variantService
        // have been set.
        wipSelectionPanel = new ChildOptionSelectionPanel(this);
        // Make sure the first module, variant option and path are selected:
        wipSelectionPanel.selectFirstModule();
        wipSelectionPanel.selectFirstOption();
        wipSelectionPanel.clickPathSelectionCheckBox();
        contentPane.add(wipSelectionPanel, BorderLayout.CENTER);
    }

    ModuleAndPaths[] getModulesAndPaths() {
        return modulesAndPaths;
    }

    IMANComponentBOMLine getSelectedModule() {
        return wipSelectionPanel.getSelectedModuleAndPaths().getModule();
    }

    String[] getPathsForSelectedModule() {
        return wipSelectionPanel.getSelectedModuleAndPaths().getPaths();
    }

    IMANVariantService getVariantService() {
        return variantService;
    }

    IMANComponentBOMLine getModule() {
        return module;
    }

    void apply()
    throws IMANException {
        Registry reg = Registry.getRegistry(this);
        Vector newlyAddedOptions = new Vector();
        //Options already presented, as held by the selection panel
        Vector alreadyAddedOptions = wipSelectionPanel.getPresentedOptions();

        String duplicatedOptions = "";

        // The selected child module, as distinct from the module field, which holds the parent
        // that receives the definitions.
        IMANComponentBOMLine module = getSelectedModule();
        Object[] options = wipSelectionPanel.getSelectedOptions();
        Object[] paths = wipSelectionPanel.getSelectedPaths();
        String itemId = module.getItem().getStringProperty("item_id").toString();
        try {
        for (int optionCounter = 0; optionCounter < options.length; optionCounter++) {
            String option = options[optionCounter].toString();
            // With no path selected, each option is defined once without a path; otherwise it is
            // defined once per path, so 2 options and 3 paths make 6 definitions.
            if (paths == null || paths.length == 0) {

                //Add the option once if no path is selected.

                String combinedoption = itemId.trim() + " " + option.trim();
                // The key is the trimmed item id, path and option joined by single spaces, such as
                // M1 a.b Colour. A key the panel already lists is not defined again but is
                // collected for the message.
                if (true == alreadyAddedOptions.contains(combinedoption.trim())) {
                    duplicatedOptions += combinedoption.trim() + "\n";
                } else {
                    presentOption(module, option, null);
                    newlyAddedOptions.add(combinedoption.trim());
                    wipSelectionPanel.updatePathsCountTarcker(option.trim());
                }

            } else {
                for (int pathCounter = 0; pathCounter < paths.length; pathCounter++) {

                    //Add duplicated options to the message dialog.
                    String path = paths[pathCounter].toString();
                    String combinedoption = itemId.trim() + " " + path.trim() + " " + option.trim();

                    if (true == alreadyAddedOptions.contains(combinedoption.trim())) {
                        duplicatedOptions += combinedoption.trim() + "\n";
                    } else {
                        presentOption(module, option, path);
                        newlyAddedOptions.add(combinedoption.trim());
                        wipSelectionPanel.updatePathsCountTarcker(option.trim());
                    }

                }

            }

        }
        } finally {
            // Runs even if a definition fails partway, so the owner is still marked modified and
            // the options defined before the failure are recorded; the exception then reaches the
            // caller.
            owningPanel.setModified(true);

            //Update list with only unique added options
            wipSelectionPanel.updatePresentedOptionsList(newlyAddedOptions);
        }

        //If there are any duplicates, a message dialog to inform the user about the same.
        if (duplicatedOptions != "") {
            // Duplicates are reported only after a complete pass, because an exception skips this
            // message.
            MessageBox.post(
                    reg.getString("duplicatePresentOptionsMSGDialog.INFO"),
                    duplicatedOptions,
                    reg.getString("duplicatePresentOptionsMSGDialog.TITLE"),
                    MessageBox.INFORMATION);
        }
    }

    private void presentOption(IMANComponentBOMLine module, String option, String path)
    throws IMANException {
        // Defines the option on the parent line held in the module field; the child passed in only
        // supplies the item id and option for the statement.
        variantService.lineDefineOption(this.module, getMvl(module, option, path));
    }

    /**
     * Builds public <name> presents <item id>:<option>, with [<path>] appended when a path is
     * given. Each part goes through MVLLexer.mvlQuoteId, the item id with true and the others with
     * false. For item id M1, option Colour and path a.b, the name is M1 a b Colour.
     */
    private String getMvl(IMANComponentBOMLine module, String option, String path)
    throws IMANException {
        String moduleItemId = module.getItem().getStringProperty("item_id");
        String optionName = getDefaultOptionName(moduleItemId, path, option);
        String mvl = "public " + MVLLexer.mvlQuoteId(optionName, false);
        mvl += " presents " + MVLLexer.mvlQuoteId(moduleItemId, true);
        mvl += ":" + MVLLexer.mvlQuoteId(option, false);
        if (path != null) {
            mvl += "[" + MVLLexer.mvlQuoteId(path, false) + "]";
        }
        return mvl;
    }

    /**
     * Joins item id, path and option with spaces and turns dots in the path into spaces: M1, null,
     * Colour gives M1 Colour, and M1, a.b, Colour gives M1 a b Colour.
     */
    private static String getDefaultOptionName(String moduleItemId, String path, String option) {
        String newOptionName = moduleItemId + " ";
        if (path == null) {
            path = "";
        } else {
            path = path.replace('.', ' ') + " ";
        }
        newOptionName += path + option;
        return newOptionName;
    }

}
