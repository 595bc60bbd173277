/*
 * Lets a component get and set its current IMANComponentRevisionRule.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.iman.kernel.IMANComponentRevisionRule;

public interface InterfaceConfigurable
{
    IMANComponentRevisionRule getRevisionRule();

    void setRevisionRule(IMANComponentRevisionRule r);
}
