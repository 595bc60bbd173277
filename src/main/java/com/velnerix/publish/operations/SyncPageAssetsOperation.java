/*
 * Removes stale asset relations from a page dataset. In abandoned mode, it wraps each unsaved
 * asset component from the panel in a context with the page asset relation and cuts them all.
 * Otherwise it collects the related structure-context assets, keeps those whose UID appears among
 * the component UIDs of any shape ready for update, and cuts the rest. Both paths stop early when
 * there is no page dataset or nothing to cut, and the cutting is run inline through CutOperation.
 */
package com.velnerix.publish.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.cut.CutOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.publish.PublishingPagePanel;

import java.util.Vector;

/**
 * This class synchronizes the asset relations of a page dataset with the shapes
 * on the page. When the page is abandoned, the unsaved asset components are cut
 * from the page dataset. Otherwise every related asset that is not referenced by
 * an updatable shape is cut from the page dataset using the "CutOperation" class.
 */
 
public class SyncPageAssetsOperation extends AbstractAIFOperation
{
    private PublishingPagePanel panel;
    /**
     * Chooses the branch in executeOperation; the one-argument constructor sets it to false.
     */
    private boolean             pageAbandoned;
    
    public SyncPageAssetsOperation(PublishingPagePanel panel)
    {
        this.panel    = panel;
        pageAbandoned = false;
    }
    
    public SyncPageAssetsOperation(PublishingPagePanel panel, boolean pageAbandoned)
    {
        this.panel        = panel;
        this.pageAbandoned = pageAbandoned;
    }

    public void executeOperation() throws Exception
    {
        AIFComponentContext[] relatedShapeAssets = null;
        IMANComponentDataset  updatedPage        = null;

        updatedPage = panel.getPageDataset();
        if(updatedPage != null)
        {
            if(pageAbandoned == true)
            {
                IMANComponent[] createdComponents = panel.getUnsavedAssetComponents();
                // A null or empty list of unsaved components leads to no cut.
                if(createdComponents != null && createdComponents.length > 0)
                {
                    relatedShapeAssets = new AIFComponentContext[createdComponents.length];
                    for(int i = 0; i < createdComponents.length; i++)
                        relatedShapeAssets[i] = new AIFComponentContext(updatedPage,
                             createdComponents[i], "IMAN_PublishingPageAssetContext");

                    CutOperation cutOp = new CutOperation(updatedPage, relatedShapeAssets, false);
                    cutOp.executeOperation();
                }
            }
            else
            {
                // Only assets under the page asset relation are considered, and with none the
                // method returns at once.
                relatedShapeAssets = updatedPage.getRelated("IMAN_PublishingPageAssetContext");
                if(relatedShapeAssets == null || relatedShapeAssets.length < 1)
                    return;

                Vector referencedAssets = new Vector();
                for(int i = 0; i < relatedShapeAssets.length; i++)
                {
                    // Related components that are not structure contexts are never cut, since they
                    // are not added to the candidate list.
                    if(relatedShapeAssets[i].getComponent() instanceof IMANComponentStructureContext)
                        referencedAssets.add(relatedShapeAssets[i].getComponent());
                }
                // Starts as a copy of every candidate; assets matched by an updatable shape are
                // then removed from it, so whatever remains is cut.
                Vector cutAssets = new Vector(referencedAssets);

                long[] currentAssets = panel.getAllAssets();
                if(currentAssets != null)
                {
                    for(int i = 0; i < currentAssets.length; i++)
                    {
                        long csVal = currentAssets[i];
                        // Shapes that are not ready for update keep no asset. For example, with
                        // related assets of UID "a" and "b" and one updatable shape whose UIDs are
                        // {"a"}, only "b" is cut.
                        if(panel.isShapeReadyForUpdate(csVal))
                        {
                            String[] shapeCUIDs = panel.getShapeComponentUIDs(currentAssets[i]);
                            //Figure out if this object is J.I.T. or not
                            for(int j = 0; j < referencedAssets.size(); j++)
                            { 
                                IMANComponent jitObj = (IMANComponent)referencedAssets.elementAt(j);
                                for(int k = 0; k < shapeCUIDs.length; k++)
                                {
                                    // An asset matched by several shapes is removed by the first
                                    // match; later calls to remove find nothing and change
                                    // nothing.
                                    if(((IMANComponent)referencedAssets.elementAt(j)).getUid().equals(shapeCUIDs[k]))
                                         cutAssets.remove(jitObj);
                                }
                            }
                        }
                    }
                } 
                // When every candidate is still referenced, no cut operation is created.
                if(!cutAssets.isEmpty())
                {
                    relatedShapeAssets = new AIFComponentContext[cutAssets.size()];
                    for(int i = 0; i < cutAssets.size(); i++)
                        relatedShapeAssets[i] = new AIFComponentContext(updatedPage,
                                                (IMANComponent)cutAssets.elementAt(i),
                                                "IMAN_PublishingPageAssetContext");        
                    CutOperation cutOp = new CutOperation(updatedPage, relatedShapeAssets, false);
                    cutOp.executeOperation();
                }
            } 
        }
    }
}
