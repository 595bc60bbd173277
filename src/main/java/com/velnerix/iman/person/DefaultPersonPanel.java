package com.velnerix.iman.person;

import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel that renders the person's properties through a PropertyPanelRenderer.
 */
public class DefaultPersonPanel extends AbstractPersonPanel {

    protected PropertyPanelRenderer panelRenderer;

    /**
     * Constructor.
     */
    public DefaultPersonPanel(IMANComponent component) throws Exception {
        super(component);
    }

    /**
     * Constructor for a panel with no person yet (Administration > Organization's person panel).
     */
    public DefaultPersonPanel(IMANSession session) throws Exception {
        super(session);
    }

    /**
     * Loads the person's properties into the panel.
     */
    public void loadPerson() throws IMANException {

        // The previous person's renderer goes, so a cleared panel writes nothing back to it.
        if (panelRenderer != null) {
            remove(panelRenderer);
            panelRenderer = null;
            revalidate();
        }

        // @person
        if (person == null) {
            // This is the case while the superclass constructor runs, before person is set, and
            // for a panel cleared of its person.
            return;
        }

        // @properties
        IMANProperty[] properties = null;

        try {
            // A non-empty propertyNames list from the registry limits the panel to those
            // properties; otherwise every property is shown.
            if (propertyNames != null && propertyNames.length > 0) {
                properties = person.getIMANProperties(propertyNames);
            } else {
                properties = person.getAllIMANProperties();
            }
        } catch (IMANException e) {
            throw e;
        }
        if (properties == null) {

            // @exception
            throw new IMANException(r.getString("failedLoadingProperties"));

        }
        panelRenderer = new PropertyPanelRenderer(properties, true);
        add("Center", panelRenderer);
        revalidate();
    }

    /**
     * Applies the changed properties to the person.
     */
    public void savePerson() {
        if (person == null || panelRenderer == null) {
            return;
        }
        try {
            // Exceptions while writing values back are passed on to the caller as unchecked
            // exceptions.
            PropertyRendererComponent[] shown = panelRenderer.getPropertyRendererArray();
            if (shown != null && shown.length > 0 && shown[0] != null && shown[0].getIMANComponent() != person) {
                // The person was set without loading it (Organization's Create): what was typed over the
                // person shown before is the new person's, property by property.
                List<IMANProperty> typed = new ArrayList<IMANProperty>();
                for (PropertyRendererComponent shownProperty : shown) {
                    Object value = shownProperty != null && shownProperty.isPropertyModifiable() ? shownProperty.getEditableValue(true) : null;
                    if (value != null) {
                        IMANProperty property = person.getIMANProperty(shownProperty.getIMANProperty().getPropertyName());
                        setStringToPropertyValue(property, value.toString());
                        typed.add(property);
                    }
                }
                if (!typed.isEmpty()) {
                    person.setIMANProperties(typed.toArray(new IMANProperty[typed.size()]));
                }
                return;
            }
            panelRenderer.setPropertiesValues();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
