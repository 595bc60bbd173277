/*
 * Creates the person panel whose class is named in the "com.velnerix.iman.person.person" registry,
 * so callers get an AbstractPersonPanel without naming the subclass. Each overload resolves the
 * class name, prefixes this package when the name has no dot, and builds the panel through
 * Instancer. The argument is passed only when it is non-null.
 */
package com.velnerix.iman.person;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

public class PersonLoader {

    /**
     * load
     *
     * @param component
     */
    public static AbstractPersonPanel loadPerson(IMANComponent component) throws Exception {

        AbstractPersonPanel panel = null;

        // @registry
        Registry r = Registry.getRegistry("com.velnerix.iman.person.person");

        // @class
        String className = "";
        // "personPanelClassName" takes precedence, falling back to the value of
        // "defaultPersonPanel.DEFINITION".
        className = r.getString("personPanelClassName", r.getString("defaultPersonPanel.DEFINITION"));
        // A name without a dot is taken from this package, e.g. "IMANPersonPanel" becomes
        // "com.velnerix.iman.person.IMANPersonPanel".
        if (className.lastIndexOf(".") < 0) {
            className = "com.velnerix.iman.person.".concat(className);
        }

        // @panel
        try {
            if (component != null) {
                // A non-null component is passed as the single constructor argument. A null one
                // leads to an empty argument array instead.
                panel = (AbstractPersonPanel) Instancer.newInstanceEx(className, new Object[]{component});
            } else {
                panel = (AbstractPersonPanel) Instancer.newInstanceEx(className, new Object[]{});
            }
        } catch (Exception e) {
            // Instantiation failures reach the caller unchanged.
            throw e;
        }
        return panel;
    }

    public static AbstractPersonPanel loadPerson(IMANSession session) throws Exception {

        AbstractPersonPanel panel = null;

        // @registry
        Registry r = Registry.getRegistry("com.velnerix.iman.person.person");

        // @class
        String className = "";
        className = r.getString("personPanelClassName", r.getString("defaultPersonPanel.DEFINITION"));
        // Same package-prefix rule as the component overload.
        if (className.lastIndexOf(".") < 0) {
            className = "com.velnerix.iman.person.".concat(className);
        }

        // @panel
        try {
            if (session != null) {
                // A session-only panel starts with no person. A null session also leads to the
                // empty argument array.
                panel = (AbstractPersonPanel) Instancer.newInstanceEx(className, new Object[]{session});
            } else {
                panel = (AbstractPersonPanel) Instancer.newInstanceEx(className, new Object[]{});
            }
        } catch (Exception e) {
            throw e;
        }
        return panel;
    }
}
