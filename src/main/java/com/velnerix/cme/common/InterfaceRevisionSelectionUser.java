package com.velnerix.cme.common;

import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;

/**
 *
 * Generic interface used by anything needing to use the
 * ICRevisionSelectThread to provide a user-friendly way
 * to select a revision from the valid revisions of one
 * or more items or revisions.
 *
 */
public interface InterfaceRevisionSelectionUser
{
    /**
     * Returns the subject of generic query but really could be either an Item or a
     * Revision.
     * @return IMANComponentItem
     */
    public IMANComponentItem getRevisionSelectionItem();

    /**
     * Notifies implementor that a revision has been selected
     * @param rev IMANComponentItemRevision
     */
    public void revisionSelected( IMANComponentItemRevision rev );
}
