package com.velnerix.iman.pse.variants.modularvariants.presents;

import com.velnerix.iman.kernel.IMANException;

import javax.swing.AbstractListModel;

/**
 * Encapsulates module list box data for use
 *
 */
class ModuleListModel
        extends AbstractListModel {
    /**
     * Fixed at construction; no change events are fired.
     */
    private ModulePresentation[] moduleList;

    ModuleListModel(
            PresentsDialog presentsDialog)
            throws IMANException
    {
        // One entry per module, in the order the dialog returns them.
        ModuleAndPaths[] moduleAndPathsArray = presentsDialog.getModulesAndPaths();

        moduleList = new ModulePresentation[moduleAndPathsArray.length];

        for (int i = 0; i < moduleAndPathsArray.length; i++)
            moduleList[i] = new ModulePresentation(moduleAndPathsArray[i]);
    }

    public int getSize()
    {
        return moduleList.length;
    }

    public Object getElementAt(
            int index)
    {
        return moduleList[index];
    }

    //
    // A nested class to handle the ModuleAndPaths is one
    // element in the list. Its "toString" representation
    // is for the list to work. It contains the
    // ModuleAndPaths object as well. This could be
    // unassociated with the list.
    //
    static class ModulePresentation {
        private ModuleAndPaths moduleAndPaths;
        private String blString;

        public String toString()
        {
            return blString;
        }

        ModulePresentation(
                ModuleAndPaths modulePaths)
                throws IMANException
        {
            this.moduleAndPaths = modulePaths;
            // display the item revision of the module
            this.blString = modulePaths.getModule().getItemRevision().toString();
        }

        ModuleAndPaths getModuleAndPaths()
        {
            return moduleAndPaths;
        }
    }
}
