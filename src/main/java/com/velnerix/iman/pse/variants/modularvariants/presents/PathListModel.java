/*
 * Holds the path names for the path list. refresh clears the model, asks the dialog for the
 * selected module's paths, sorts that array in place and adds each name in order; a null array
 * leaves the model empty.
 */
package com.velnerix.iman.pse.variants.modularvariants.presents;

import java.util.Arrays;

import javax.swing.DefaultListModel;

/**
 * Encapsulates path name list box data for use
 *
 */
class PathListModel
        extends DefaultListModel
{
    private PresentsDialog presentsDialog;

    PathListModel(PresentsDialog presentsDialog)
    {
        this.presentsDialog = presentsDialog;
    }

    void refresh()
    {
        clear();

        String pathList[] = presentsDialog.getPathsForSelectedModule();

        if (pathList != null)
        {
            Arrays.sort(pathList);

            for (int index = 0; index < pathList.length; ++index)
                addElement(pathList[index]);
        }
    }
}
