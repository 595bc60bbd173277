package com.velnerix.util;

/** A layout of UI nodes that also draws the lines between them. */
public interface InterfaceUINodeLayout
{
    public void drawStructure(java.awt.Graphics g, java.awt.Container parent);
}
