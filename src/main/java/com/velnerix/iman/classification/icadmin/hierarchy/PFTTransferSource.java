package com.velnerix.iman.classification.icadmin.hierarchy;

import java.awt.Point;

import javax.swing.TransferHandler;

/**
 * Component that PFTDragGestureRecognizer drags from. Points are in the component's own
 * coordinates.
 */
interface PFTTransferSource
{
    public TransferHandler getTransferHandler();
    /**is item selected for drag/drop
     */
    public boolean canExport(Point pt);
    /**is item selected
     */
    public boolean isSelected(Point pt);
}
