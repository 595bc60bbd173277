/*
 * Subclasses PropertyPanelRenderer so that every property row the panel builds uses a
 * GdtPropertyRendererComponent instead of the base component. The constructors pass each argument
 * set unchanged to the matching superclass constructor. The two factory overrides below are the
 * only behaviour this class adds, so all per-property widget choice happens in
 * GdtPropertyRendererComponent.
 */
package com.velnerix.iman.form.gdt.propertyrenderer;

import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANProperty;

public  class GdtPropertyPanelRenderer  extends  PropertyPanelRenderer 
{

    public GdtPropertyPanelRenderer(IMANComponent imancomponent, boolean showForm)
    {
        super(imancomponent, showForm);
    }

    public GdtPropertyPanelRenderer(IMANComponent imancomponent, String props[])
    {
        super(imancomponent, props);
    }

    public GdtPropertyPanelRenderer(IMANComponent aimancomponent[], boolean showForm)
    {
        super(aimancomponent, showForm);
    }

    public GdtPropertyPanelRenderer(IMANComponent aimancomponent[], String props[], boolean showForm)
    {
        super(aimancomponent, props, showForm);
    }

    public GdtPropertyPanelRenderer(IMANProperty aimanproperty[], boolean showForm)
    {
        super(aimanproperty, showForm);
    }

    /**
     * aflag and aflag1 are handed to the superclass as given; this class never reads them.
     */
    public GdtPropertyPanelRenderer(IMANProperty aimanproperty[], boolean aflag[], boolean aflag1[])
    {
        super(aimanproperty, aflag, aflag1);
    }

    public GdtPropertyPanelRenderer(IMANProperty aimanproperty[], boolean aflag[], boolean aflag1[], IMANComponent imancomponent)
    {
        super(aimanproperty, aflag, aflag1, imancomponent);
    }

    /**
     * mandatory and enabled reach the component in that order, so swapping them changes which rows
     * are required and which are editable.
     */
    protected PropertyRendererComponent createPropertyRendererComponent(IMANProperty imanproperty, boolean mandatory, boolean enabled)
    {
        return new GdtPropertyRendererComponent(imanproperty, mandatory, enabled);
    }

    protected PropertyRendererComponent createPropertyRendererComponent(IMANProperty imanproperty)
    {
        // The single-argument form passes only the property on, leaving mandatory and enabled to
        // whatever the superclass constructor sets.
        return new GdtPropertyRendererComponent(imanproperty);
    }
}
