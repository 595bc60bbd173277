/*
 * Wraps a colon-separated extension string: toString returns a copy with localized labels, and
 * getActualString returns the stored text unchanged. Four-part strings keep the first two parts,
 * then look up the third as a registry key and the fourth under an operation prefix. Five-part
 * strings keep the first three parts and treat the fourth and fifth in the same way. Any other
 * part count, or a null string, gives "Error".
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.util.Registry;

/**
 * Helper class to display the extension in user's language.
 */
public class ExtensionValidityHelper
{
    private String actualString;
    private Registry reg = Registry.getRegistry("com.velnerix.iman.businessrules.common.common");

    public ExtensionValidityHelper(String s)
    {
         actualString = s;
    }

    /**
     * Returns the raw, unlocalized string
     */
    public String getActualString()
    {
        return actualString;
    }

    public void setActualString(String actualString)
    {
        this.actualString = actualString;
    }

    /**
     * Takes the actual string and localizes it to use display labels
     */
    public String toString()
    {
        StringBuffer sb = null;
        String rest = null;
        String classTypeOperation = null;
        if (actualString == null)
        {
            return "Error";
        }

        // split drops trailing empty parts, so "a:b:c:" yields three parts and returns "Error".
        String[] parsedActualString = actualString.split(":");
        if (parsedActualString.length == 4)
        {
            rest = parsedActualString[0];
            rest += ":" + parsedActualString[1];
            // The part itself is the key and also the default, so a missing entry leaves the raw
            // text.
            classTypeOperation = reg.getString(parsedActualString[2], parsedActualString[2]);
            // A blank registry value also falls back to the raw part.
            if (classTypeOperation.trim().length()==0){
                classTypeOperation = parsedActualString[2];
            }
            rest += ":" + classTypeOperation;
            // For "a:b:C:D" the result is "a:b:" plus the label for key C, then ":" plus the label
            // for key EXT.Operation.D.
            classTypeOperation = reg.getString("EXT.Operation." + parsedActualString[3]);
            if (classTypeOperation.trim().length()==0){
                classTypeOperation = parsedActualString[3];
            }
            rest += ":" + classTypeOperation;
        }
        else if (parsedActualString.length == 5)
        {
            rest = parsedActualString[0];
            rest += ":" + parsedActualString[1];
            rest += ":" + parsedActualString[2];
            // No default is passed here, so the blank check below is the only fallback to the raw
            // part.
            classTypeOperation = reg.getString(parsedActualString[3]);
            if (classTypeOperation.trim().length()==0){
                classTypeOperation = parsedActualString[3];
            }
            rest += ":" + classTypeOperation;
            classTypeOperation = reg.getString("EXT.Operation." + parsedActualString[4]);
            if (classTypeOperation.trim().length()==0){
                classTypeOperation = parsedActualString[4];
            }
            rest += ":" + classTypeOperation;
        }
        else
        {
            return "Error";
        }

        // Copies rest unchanged; the returned text is the same as rest.
        sb = new StringBuffer(rest);

        return sb.toString();
    }
}
