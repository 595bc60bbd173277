/*
 * A privilege component that keeps its name in a local field. getName asks the
 * IMANComponentPrivilegeType held in componentType only while that field is null, then reuses the
 * answer. setName writes to the server first and updates the field only after that call succeeds.
 * toString returns an empty string when the lookup throws.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentPrivilege extends IMANComponent {
    private String name = null;

    public String toString() {
        try {
            return getName();
        } catch (IMANException IMANe) {
            Debug.printStackTrace(IMANe);
        }
        return "";
    }

    public String getName() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentPrivilege.getName");
            Journal.endParameter();
        }
        // A null answer from the type is not cached, so a privilege whose name is not a string
        // value is asked for again on every call.
        if (name == null) {
            name = ((IMANComponentPrivilegeType) componentType).getName(this);
        }
        if (Journal.assertActive()) {
            Journal.returnValue("name", name);
            Journal.endMethod();
        }
        return name;
    }

    public void setName(String name) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentPrivilege.setName");
            Journal.parameterIn(name);
            Journal.endParameter();
        }
        ((IMANComponentPrivilegeType) componentType).setName(this, name);
        // The field is set only after the server call returns, so a failed rename leaves the old
        // cached name in place.
        this.name = name;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }
}
