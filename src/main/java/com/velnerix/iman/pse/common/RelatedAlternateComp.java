/*
 * Holds one alternate-item relationship: the alternate item, its occurrence thread, the parent BOM
 * view revision, a sequence number and the preferred item's id. One constructor fills these fields
 * from structure-panel BOM lines, and the other fills them from properties of an existing
 * component. In both constructors, an exception prints its stack trace and leaves the fields not
 * yet assigned as null. The object supports display strings, identity comparison and a
 * modify-permission check on its BOM line's parent.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentItem;

public class RelatedAlternateComp
{
    IMANComponent occurrenceThread = null;
    IMANComponentItem alternateItem = null;
    IMANComponent parent = null;
    /**
     * Set only by the first constructor. It stays null when an instance is built from a component.
     */
    IMANComponentBOMLine bomLine = null;
    String seqNo = null;
    String prefAlt = null;

    public RelatedAlternateComp(IMANComponent occurrenceThread, IMANComponent occurrence,
                                IMANComponentBOMLine pseBlPanelParentBomLine, IMANComponentBOMLine pseBlPanelBomLine)
    {
        this.occurrenceThread = occurrenceThread;
        // This cast is outside the try block, so a non-item occurrence makes the constructor
        // throw.
        this.alternateItem = (IMANComponentItem)occurrence;

        //Generate from the BomLine data.
        try
        {
            this.bomLine = pseBlPanelParentBomLine;

            // The parent is the BOM view revision of the parent line's own parent, read from
            // bl_bomview_rev.
            this.parent = bomLine.parent().getIMANProperty("bl_bomview_rev").getReferenceValue();

            this.seqNo = pseBlPanelBomLine.getProperty("bl_sequence_no");

            // prefAlt is the item id of the panel line's item.
            this.prefAlt = pseBlPanelBomLine.getItem().getIMANProperty("item_id").toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public RelatedAlternateComp(IMANComponent iman_Component, IMANComponentItem item)
    {
        this.alternateItem = item;

        //Generate from the component's properties.
        try
        {
            // The properties are read in order, so an exception at any step leaves that field and
            // all later fields null.
            this.occurrenceThread = iman_Component.getIMANProperty("occ_thread").getReferenceValue();

            this.parent = iman_Component.getIMANProperty("parent_bvr").getReferenceValue();

            this.seqNo = iman_Component.getIMANProperty("seq_no").getStringValue();

            IMANComponent peRev =
               iman_Component.getIMANProperty("alternate_etc_ref").getReferenceValue();

            // The preferred item is reached through the alternate_etc_ref reference.
            IMANComponentItem pa =
               (IMANComponentItem)peRev.getIMANProperty("preferred_item").getReferenceValue();
            
            this.prefAlt = pa.getIMANProperty("item_id").toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String toDisplayString()
    {
        // For example, with parent "P", prefAlt "A1", seqNo "10" and alternate "B2", the result is
        // "P:A1:10-->B2". A null parent, prefAlt or seqNo prints as "null".
        return String.valueOf(parent) + ":" + prefAlt + ":" + seqNo + "-->" + alternateItem.toString();
    }

    public String toString()
    {
        return this.alternateItem.toString();
    }

    public IMANComponentItem getChildItem()
    {
        return this.alternateItem;
    }

    public IMANComponent getOccurrenceThread()
    {
        return this.occurrenceThread;
    }

    public IMANComponentBOMLine getBOMLine()
    {
        return this.bomLine;
    }

    /**
     * Reads parent_bvr from bomLine and asks that BOM view revision whether it may be modified.
     * The result is false if the value is not a BOM view revision, if bomLine is null, or if any
     * call throws, because the exception is swallowed.
     */
    public boolean okToRelate()
    {
        boolean rc = false;
        try
        {
            IMANComponent parentBvr = null;
            IMANComponent bomLineToCheck = bomLine;

            parentBvr =
               bomLineToCheck.getIMANProperty("parent_bvr").getReferenceValue();
            if ((parentBvr != null) && (parentBvr instanceof IMANComponentBOMViewRevision))
            {
                rc = ((IMANComponentBOMViewRevision)parentBvr).okToModify();
            }
        }
        catch (Exception e)
        {
        }

        return rc;
    }

    /**
     * Returns a boolean, not an ordering. It compares the child item and the occurrence thread by
     * reference identity.
     */
    public boolean compareTo(RelatedAlternateComp comp)
    {
        if ((this.getChildItem() == comp.getChildItem()) &&
               (this.getOccurrenceThread() == comp.getOccurrenceThread()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
