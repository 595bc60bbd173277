/*
 * Abstract wrapper around one model object for the chart. Subclasses supply its children,
 * predecessors, name, properties, bounds, icon and type, and edit its predecessor links; this base
 * class only stores the object.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.util.Registry;

import java.awt.Rectangle;

import javax.swing.ImageIcon;

public abstract class TXPModelServices
{
    /**
     * Marked transient, so it is skipped by Java serialization and reads back as null after
     * deserialization.
     */
    private transient Object modelObject;

    public TXPModelServices(Object pModelObject)
    {
        this.modelObject = pModelObject;
    }

    abstract public Object[] getChildren();

    abstract public boolean isValidLine();

    abstract public String getLineName();

    abstract public String getProperty(String property);

    abstract public Object[] getPredecessors();

    abstract public java.awt.Rectangle getBounds();

    abstract public ImageIcon getIconForFlowNode(Registry r);

    abstract public String getLineType();

    abstract public void saveBounds(Rectangle bounds);

    abstract public void addNodeAsPredecessor(Object node);

    abstract public void removeNodeAsPredecessor(Object node);

    public Object getModelObject()
    {
       return modelObject;
    }
}
