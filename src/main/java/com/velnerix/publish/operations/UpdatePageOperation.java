package com.velnerix.publish.operations;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This class updates all assets of the current page.  First it makes sure that at
 * least one asset is updatable, and if so it calls the generic asset update method in
 * the superclass.  Afterwards the shape IDs of all assets get released.
 *
 */
public class UpdatePageOperation extends AbstractAssetUpdateOperation
{
    public UpdatePageOperation(IMANSession session, PublishingPagePanel pagePanel)
    {
        super(session, pagePanel);
    }

    public void executeOperation() throws Exception
    {
        // A null asset list is treated like a page with nothing updatable.
        long[] assetShapeIDs = panel.getAllAssets();
        boolean elegibleAssetSelected = false;
        if(assetShapeIDs != null)
        {
            // One updatable shape is enough; all shapes on the page are then handed to
            // updateAssets.
            for(int i = 0; i < assetShapeIDs.length; i++)
            {
                if(panel.isShapeReadyForUpdate(assetShapeIDs[i]) == true)
                {
                    elegibleAssetSelected = true;
                    break;
                }
            }
        }

        if(elegibleAssetSelected == false)
        {
            Registry reg = Registry.getRegistry(this);
            MessageBox.post(reg.getString("noAssetsUpdatable.MESSAGE"), reg.getString("noAssetsUpdatable.TITLE"), MessageBox.WARNING);
        }
        else
        { 
            updateAssets(assetShapeIDs);
        }

        // Every shape ID is released whether or not the update ran.
        if(assetShapeIDs != null)
        {
            for(int j = 0; j < assetShapeIDs.length; j++)
                panel.releaseShapeID(assetShapeIDs[j]);
        }

        session.setReadyStatus();
    }
}
