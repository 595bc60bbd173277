package com.velnerix.publish.operations;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This class is the operation which will update the currently selected assets.  First it
 * makes sure that the assets are updatable, and if so it calls the generic asset update
 * method in the superclass.  After updating (or not) the assets it also makes sure that
 * the shape IDs get released.
 *
 */

public class UpdateAssetOperation extends AbstractAssetUpdateOperation
{

    public UpdateAssetOperation(IMANSession session, PublishingPagePanel pagePanel)
    {
        super(session, pagePanel);
    }

    public void executeOperation() throws Exception
    {
        // An empty selection counts as having nothing updatable and posts the message below.
        long[] selectedAssetShapeIDs = panel.getSelectedAssets();
        boolean elegibleAssetSelected = false;
        // One updatable shape is enough; the whole selection, including shapes not ready for
        // update, is then passed on.
        for(int i = 0; i < selectedAssetShapeIDs.length; i++)
        {
            if(panel.isShapeReadyForUpdate(selectedAssetShapeIDs[i]) == true)
            {
                elegibleAssetSelected = true;
                break;
            }
        }
        if(elegibleAssetSelected == false)
        {
            Registry reg = Registry.getRegistry(this);
            MessageBox.post(reg.getString("noAssetsUpdatable.MESSAGE"), reg.getString("noAssetsUpdatable.TITLE"), MessageBox.WARNING);
        }
        else
        { 
            updateAssets(selectedAssetShapeIDs);
        }

        // Shape IDs are released whether or not the update ran.
        for(int j = 0; j < selectedAssetShapeIDs.length; j++)
            panel.releaseShapeID(selectedAssetShapeIDs[j]);

        session.setReadyStatus();
    }
}
