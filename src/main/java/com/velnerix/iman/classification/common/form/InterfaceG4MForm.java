/*
 * Contract for a form that lays out the properties of a classification view. It takes a view or a
 * named set of property descriptions, optionally with a mode. It fills, clears and reads back
 * property values, optionally marking them editable or reading with a forReindex flag. It also
 * exposes its mode, registry, context and a protected background color.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import java.awt.Color;

public interface InterfaceG4MForm
{
    
    public void setView(ICSView icsView);
    
    public void setView(ICSView icsView, int mode);
    
    public void setView(String viewName, ICSPropertyDescription[] propertyDescriptions, int mode);
    
    public void clear();
    
    public void setProperty(ICSProperty property);
    
    public void setProperty(ICSProperty property, boolean editable);
    
    public void setProperties(ICSProperty[] propertiesToSet);
    
    public void setProperties(ICSProperty[] propertiesToSet, boolean editable);
    
    public ICSProperty getProperty(int Index) throws IMANException;
    
    public ICSProperty[] getProperties();
    
    public ICSProperty[] getProperties(boolean forReindex);
    
    
    public void setMode(int mode);
    
    public int getMode();
    
    public Registry getRegistry();
    
    public AbstractG4MContext getContext();
    
    public Color getProtectedBackground();
}
