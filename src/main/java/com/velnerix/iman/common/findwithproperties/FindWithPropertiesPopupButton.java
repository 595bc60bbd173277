/*
 * Provides a popup button that searches the attributes of an InterfaceFindWithProperties source.
 * The panel is created on the first postUp and is pointed at the current source on each later one,
 * and its search properties are refreshed before the popup is shown.
 */
package com.velnerix.iman.common.findwithproperties;

import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * A button for activating a popup panel to search using the
 * InterfaceFindWithProperties details
 *
 */

public class FindWithPropertiesPopupButton extends AbstractPopupButton
{
    /** Panel for multi-class find. */
    protected FindWithPropertiesPanel findPanel;

    /** The default Registry */
    protected Registry registry;

    /**
     * The search source; a change made through setInterfaceComponent reaches the panel only at the
     * next postUp.
     */
    private InterfaceFindWithProperties  comp;

    public FindWithPropertiesPopupButton(InterfaceFindWithProperties component)
    {
        super();
        comp = component;
        
        registry = Registry.getRegistry(this);

        ImageIcon icon = registry.getImageIcon("findWithProperties.ICON");
        setIcon(icon);
        setToolTipText(registry.getString("findWithProperties.TIP"));
        setMargin(new Insets(0, 0, 0, 0));

        setFocusPainted(false);
        setSuggestedVerticalAlignment(SwingConstants.TOP);
    }

    public void setInterfaceComponent(InterfaceFindWithProperties component)
    {
        comp = component;
    }

    @Override
    public void postUp()
    {    
        // The first post creates the panel; later posts reuse it and hand it the current source.
        if(findPanel == null)
        {
            findPanel = new FindWithPropertiesPanel(comp);
        }
        else
        {
            findPanel.setInterfaceComponent(comp);
        }
        // Refreshes the searchable properties before the base class shows the popup, so each
        // opening reflects the current source.
        findPanel.setSearchProperties();
        super.postUp();
        setPinnedUp(true);
    }

    @Override
    public void initPopupWindow()
    {
        // findPanel is null until postUp has run, so this relies on postUp creating the panel
        // before it calls super.postUp.
        getPanel().add("Center", findPanel);
        setPopupTitle( registry.getString("findWithProperties.TITLE"));
    }
}
