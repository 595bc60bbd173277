package com.velnerix.iman.pse.variants.modularvariants.presents;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.variants.modularvariants.ModularOptionModel;

import java.util.HashSet;
import java.util.Vector;

/**
 * Pairs a module node with the path names of its first option.
 */
class ModuleAndPaths {
    private BOMLineNode module;
    private String[] pathList; // String list of the path names.

    /**
     * 
     * Given the variance model for the window, extract the unique modules that have options,
     * together with the paths of the first option of each module.
     * 
     * Return array will not be null; its length may be 0.
     * 
     * @param imanComponentBOMLine
     *        The BOM Line
     * @param variantModel
     *        The variance model for the BOM Window
     * @return The modules and their paths
     * @throws IMANException
     */
    static ModuleAndPaths[] getChildModulesAndPaths(
            IMANComponentBOMLine imanComponentBOMLine,
            ModularOptionModel variantModel) throws IMANException {
        //
        // for each child node, check if we have seen it before. If not,
        // get the modular Options. If it has any, add it with the paths
        // of its first option.
        //
        BOMLineNode[] variantModelChildNodes = variantModel.getChildNodes();
        // No child nodes gives an empty array, never null.
        if (variantModelChildNodes.length == 0) {
            return new ModuleAndPaths[0];
        }

        //
        // Keep track of the unique modules.
        //
        HashSet hashSet = new HashSet();
        Vector moduleAndPathsVector = new Vector();

        for (int i = 0; i < variantModelChildNodes.length; i++) {
            //
            // Add the unique module
            //
            if (true == hashSet.add(variantModelChildNodes[i].getProperty("bl_item_item_id"))) {
                ModuleAndPaths childModuleAndPaths = new ModuleAndPaths(variantModelChildNodes[i]);
                int optionList[] = variantModel.getOptionsForModule(variantModelChildNodes[i]);

                // Modules without options are left out.
                if (optionList.length != 0) {
                    if (childModuleAndPaths != null) {
                        // Only the first option's paths are used.
                        HashSet pathList = variantModel.getOption(optionList[0]).paths;

                        // With no path set, pathList stays null, so getPaths can return null.
                        if (pathList != null) {
                            // Both must be Strings, otherwise will get
                            // ArrayStoreException
                            childModuleAndPaths.pathList = (String[]) pathList.toArray(new String[0]);
                        }

                        moduleAndPathsVector.add(childModuleAndPaths);
                    }
                }
            }
        }

        return (ModuleAndPaths[]) moduleAndPathsVector.toArray(new ModuleAndPaths[0]);
    }

    IMANComponentBOMLine getModule() {
        return module.getBOMLine();
    }

    String[] getPaths() {
        return pathList;
    }

    /**
     * E.g. "line: [p1],[p2]", or "line: no paths defined" for none.
     */
    public String toString() {
        String moduleAndPathsString = module.getBOMLine().toString() + ": ";

        if (pathList != null && pathList.length > 0) {
            for (int i = 0; i < pathList.length; i++) {
                moduleAndPathsString += "[" + pathList[i] + "]";

                if (i < pathList.length - 1) {
                    moduleAndPathsString += ",";
                }
            }
        } else {
            moduleAndPathsString += "no paths defined";
        }

        return moduleAndPathsString;
    }

    /**
     * Private: instances come only from getChildModulesAndPaths.
     */
    private ModuleAndPaths(BOMLineNode component) {
        module = component;
    }

}
