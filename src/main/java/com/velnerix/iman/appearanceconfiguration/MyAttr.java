/*
 * Holds one appearance attribute for the attribute list, either as a bare name or as an attribute
 * definition whose name property is read at construction. Entries sort and display by that name
 * and carry a deleted flag.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.iman.kernel.IMANComponentAppearanceAttrDefinition;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

//
// Class to contain data for the attribute list
//
class MyAttr implements Comparable
{
    IMANComponentAppearanceAttrDefinition attr = null;
    String attrName = null;
    boolean deleted = false;
    /**
     * Name-only entry; attr stays null.
     */
    MyAttr(String attrName)
        {
            this.attrName = attrName;
        }
        MyAttr(IMANComponentAppearanceAttrDefinition attr)
        {
            this.attr = attr;
            if (this.attr!=null)
            {
                try
                {
                    // If reading the property fails the error is shown and attrName stays null.
                    attrName = this.attr.getIMANProperty("name").getStringValue();
                } catch (IMANException e)
                {
                    MessageBox.post(e);
                }
            }
            else attrName = ""; // no attribute definition - empty name
        }
        public int compareTo(Object obj)
        {
            String strName = ((MyAttr)obj).attrName;
            // Case-sensitive string order on the names.
            return attrName.compareTo(strName);
        }
        public String toString()
        {
            return attrName;
        }
}
