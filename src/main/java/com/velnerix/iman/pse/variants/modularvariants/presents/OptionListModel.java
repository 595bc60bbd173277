package com.velnerix.iman.pse.variants.modularvariants.presents;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * Encapsulates option list box data for use
 *
 */
class OptionListModel extends DefaultListModel {

    private PresentsDialog presentsDialog;

    OptionListModel(
            final PresentsDialog presentsDialog) {
        this.presentsDialog = presentsDialog;
    }

    /**
     * Rebuilds from the dialog's selected module, sorted by name; if the service throws, the model
     * is left cleared.
     */
    void refresh() throws IMANException {
        // clear the model
        clear();
        // for all the options
        final IMANComponentBOMLine selectedBOMLine = presentsDialog.getSelectedModule();
        final String blItem = selectedBOMLine.getItem().getStringProperty("item_id");
        final IMANComponentBOMWindow imanComponentBOMWindow = selectedBOMLine.window();
        final int optionList[] = presentsDialog.getVariantService().listModuleOptions(imanComponentBOMWindow, blItem);

        final Vector list = new Vector();
        for (int index = 0; index < optionList.length; ++index) {
            final IMANVariantService.OveOption oveOption = presentsDialog.getVariantService().describeOption(optionList[index]);
            if ((oveOption.visibility == 0)) {
                // if it is a reference option and it refers to the same
                // module then do not allow it get set on that module
                boolean isSelfReferenceVar = false;
                // A type 3 option whose basedOn option belongs to the dialog's own module item is
                // left out.
                if ((oveOption.optionType == 3)
                        && presentsDialog.getVariantService().describeOption(oveOption.basedOn).item.equals(presentsDialog.getModule()
                                .getProperty("bl_item_item_id")))
                    isSelfReferenceVar = true;

                if (isSelfReferenceVar != true) {
                    list.add(new OptionString(optionList[index], oveOption.name));
                }
            }
        }
        Object simpleArray[] = list.toArray();
        // Sorted by option name through OptionString.compareTo; every element is an OptionString.
        Arrays.sort(simpleArray);
        for (int index = 0; index < simpleArray.length; ++index) {
            addElement(simpleArray[index]);
        }
    }

    //
    // A nested class to handle the Option name and tag together
    // is for the list to work,One
    // element in the list. Its "toString" representation
    // is for the list to work. It contains the
    // optionString object as well. This could be
    // unassociated with the list.
    //
    static class OptionString implements Comparable
    {

        private int optionTag;
        private String optionName;

        /**
         * The name is what the list shows and what renderers and the count tracker key on.
         */
        public String toString() {
            return optionName;
        }

        OptionString(
                int optionTag,
                String optionName)
        {
            this.optionTag = optionTag;
            this.optionName = optionName;

        }

        int getOptionTag()
        {
            return optionTag;
        }

        public int compareTo(Object other)
        {
            // Case-sensitive String ordering of names.
            return (this.optionName.compareTo(((OptionString) other).optionName));
        }
    }
}
