/*
 * Adds setRevisionRuleNotify, a rule setter that returns a boolean result.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.iman.kernel.IMANComponentRevisionRule;

public interface InterfaceConfigurable2 extends InterfaceConfigurable
{
    boolean setRevisionRuleNotify(IMANComponentRevisionRule r);
}
