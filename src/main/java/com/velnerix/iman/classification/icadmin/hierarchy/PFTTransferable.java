/*
 * Carries one data object for a transfer under one or two flavors fixed at construction; the
 * payload is supplied afterwards through setData and returned by getTransferData for whichever
 * flavor is asked.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class PFTTransferable implements Transferable
{
    /**
     * Returned to callers as is, in constructor order.
     */
    protected DataFlavor []  m_dataFlavors = null;
    protected Object m_data = null;

    public PFTTransferable(DataFlavor flavor)
    {
        m_dataFlavors = new DataFlavor[1];
        m_dataFlavors[0] = flavor;
    }
    public PFTTransferable(DataFlavor flavor1, DataFlavor flavor2)
    {
        m_dataFlavors = new DataFlavor[2];
        m_dataFlavors[0] = flavor1;
        m_dataFlavors[1] = flavor2;
    }
    public DataFlavor [] getTransferDataFlavors()
    {
        return m_dataFlavors;
    }
    void setData(Object data)
    {
        m_data = data;
    }
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return false;
    }
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
        return m_data;
    }
}
