/*
 * Row data for the end item view table, holding a tracked item, its BOM view, their display IDs
 * and the appearance roots grouped by configuration context. The first constructor loads all of
 * this from tracked item info and an array of roots. The second builds a row marked modified from
 * an item and view given directly. Rows sort by itemID through compareTo.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.iman.kernel.IMANComponentAppearanceConfigContext;
import com.velnerix.iman.kernel.IMANComponentAppearanceRoot;
import com.velnerix.iman.kernel.IMANComponentAppearanceTrackedItemInfo;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.util.Arrays;
import java.util.Vector;

//
// Class to contain data for the end item view table
//
class EndItemViewData implements Comparable
{
    /**
     * Display IDs, used for sorting as well; either one stays null when its component is missing.
     */
    public String itemID;
    public String viewID;
    /**
     * One ContextData per run of roots sharing a context; null when there are no roots or the row
     * was built from an item and view.
     */
    public Vector contextDatas = null;
    public IMANComponentAppearanceTrackedItemInfo info = null;
    public IMANComponentItem item;
    public IMANComponentBOMView view;
    /**
     * Set true by the item and view constructor; false for rows loaded from tracked item info.
     */
    boolean modified = false;
    public EndItemViewData(IMANComponentAppearanceTrackedItemInfo info, IMANComponentAppearanceRoot roots[])
        {
            try
            {
                this.info = info;
                view =  (IMANComponentBOMView)this.info.getRelatedComponent("bom_view");
                item = (IMANComponentItem)this.info.getRelatedComponent("tracked_item");
                if (item!=null) itemID = item.toString();
                if (view!=null)
                {
                   try 
                   {
                       viewID = view.getRelatedComponent("view_type").getProperty("name");
                   } catch (IMANException e)
                   {
                       MessageBox.post(e);
                   }
                }
                // Without roots, contextDatas stays null and no grouping is done.
                if (roots==null || roots.length==0) return;
                contextDatas = new Vector(roots.length,2);
                // The grouping loop relies on this sort placing roots that share a context next to
                // each other; the sort also reorders the caller's array.
                Arrays.sort(roots);
                IMANComponentAppearanceConfigContext prevContext = null;
                Vector aContextDatas = new Vector();
                for (int ii=0;ii<roots.length;ii++)
                {

                    IMANComponentAppearanceConfigContext context = roots[ii].configContext();
                    // A new group starts whenever the context differs from the previous root's.
                    // Example: contexts A, A, B give a ContextData for the two A roots inside the
                    // loop and one for B after it.
                    if (ii>0 && !context.equals(prevContext))
                    {
                        contextDatas.add(new ContextData(aContextDatas));
                        aContextDatas.clear();
                    }
                    aContextDatas.add(roots[ii]);
                    prevContext = context;
                }
                // Adds the last group, which the loop itself never closes.
                if (aContextDatas.size()>0)
                    contextDatas.add(new ContextData(aContextDatas));
            } catch (IMANException e)
            {
                MessageBox.post(e);
            }
            
        }
        public EndItemViewData(IMANComponentItem item, IMANComponentBOMView view)
        {
            modified = true;
            this.item = item;
            this.view = view;
            if (this.item!=null) itemID = this.item.toString();
            if (this.view!=null)
            {
                try
                {
                   viewID = this.view.getRelatedComponent("view_type").getProperty("name");
                } catch (IMANException e)
                {
                   MessageBox.post(e);
                }
            }

        }
        public int compareTo(Object obj)
        {
            EndItemViewData idArray = (EndItemViewData)obj;
            // Plain string order on itemID, so both rows need a non-null itemID to compare.
            return itemID.compareTo(idArray.itemID);
        }
}
