/*
 * Event carrying a newly chosen root: the selection context and, optionally, the item revision
 * behind it, both fixed at construction. The three string constants name the root contexts;
 * ProductAppSubPanel passes the Product and WorkArea ones to MPPApplication.getRoot.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentItemRevision;

import java.util.EventObject;

public class RootComponentEvent extends EventObject
{
    private AIFComponentContext newSelection;
    private IMANComponentItemRevision newItemRev = null;

    public static final String ROOT_PRODUCT_CONTEXT = "Product";
    public static final String ROOT_PROCESS_CONTEXT = "Process";
    public static final String ROOT_WORKAREA_CONTEXT = "WorkArea";
    
    public RootComponentEvent( Object source, AIFComponentContext context, IMANComponentItemRevision itemRev)
    {
        super( source );
        newSelection = context;
        newItemRev = itemRev;
    }
    
    public AIFComponentContext getNewSelection()
    {
        return newSelection;
    }
    public IMANComponentItemRevision getNewItemRev()
    {
        return newItemRev;
    }
}
