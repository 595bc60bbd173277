/*
 * Represents a GDE form whose where-used answer is read from its gde_where_used relation instead
 * of a general where-used query. Both overloads return that relation's components, and the flag
 * and class arguments are only logged.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Represents a GDE component, which is a kind of Form.
 */
public class IMANComponentGDE extends IMANComponentForm {

    /** Return true. */
    public boolean isWhereUsedValid() {
        // Where-used is always reported as available for GDE components.
        return true;
    }

    public IMANComponent[] whereUsed(short flag) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentGDE.whereUsed");
            Journal.parameterIn(flag);
            Journal.endParameter();
        }

        // Delegates to the two-argument overload with no class filter.
        IMANComponent[] whereUsedComponents = this.whereUsed(flag, null);

        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponents", whereUsedComponents);
            Journal.endMethod();
        }

        return whereUsedComponents;
    }

    public IMANComponent[] whereUsed(short flag, IMANComponent classId) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentGDE.whereUsed");
            Journal.parameterIn(flag);
            Journal.parameterIn(classId);
            Journal.endParameter();
        }

        IMANComponent[] whereUsedComponents;

        try {

            // The result comes only from the gde_where_used relation, regardless of flag or
            // classId.
            whereUsedComponents = this.getRelatedComponents("gde_where_used");

        } catch (Exception e) {
            // Any failure reaches the caller as an IMANException, without the journal stack trace
            // the other methods print.
            throw new IMANException(e);
        }

        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponents", whereUsedComponents);
            Journal.endMethod();
        }

        return whereUsedComponents;
    }
}
