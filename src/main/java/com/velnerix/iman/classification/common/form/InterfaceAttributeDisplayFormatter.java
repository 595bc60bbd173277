/*
 * Converts an attribute value between its stored and displayed text, guided by the property
 * description; only the store direction may throw IMANException.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.kernel.IMANException;

public interface InterfaceAttributeDisplayFormatter
{
    public String format2Display(ICSPropertyDescription propDesc, String value);
    
    public String format2Store(ICSPropertyDescription propDesc, String value) throws IMANException;

}
