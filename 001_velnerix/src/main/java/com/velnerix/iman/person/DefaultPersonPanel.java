package com.velnerix.iman.person;

import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;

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
            // Exceptions while writing values back are discarded, so the caller gets no failure
            // signal.
            panelRenderer.setPropertiesValues();
        } catch (Exception e) {
        }
    }
}
