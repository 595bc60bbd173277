package com.velnerix.iman.designcontext;

import com.velnerix.aif.common.AIFTableLine;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTableModel;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class checks whether a given property is a date property and creates
 * table line objects using the IMAN composite property table line.
 * 
 */

public class IMANCompositePropertyTableModel extends IMANTableModel {

    /**
     * Looks through the rows of the table and returns whether the given
     * composite property is a date property or not
     * 
     * @param propertyName property to analyzed
     */
    protected boolean isDateProperty(String propertyName) {
        // Scans rows in order and uses the first row whose defining component's type has a
        // descriptor for the property. Later rows are not consulted.
        IMANComponent imanComponent = null;
        IMANComponentType typeComp = null;
        int type = -1;
        int rows = getRowCount();
        // no properties
        if (rows <= 0) {
            return false;
        }

        // extract the property part at the end
        int idx = -1;
        String propertyPart = null;
        try {
            for (int i = 0; i < rows; ++i) {
                imanComponent = getIMANComponent(i);
                if (imanComponent != null) {
                    // See if this property is available on this object
                    // find the type and get property info
                    typeComp = null;
                    propertyPart = propertyName;
                    // Only the last colon segment is looked up on the type, e.g.
                    // "owning_user:user_name" becomes "user_name". The RDV service still receives
                    // the full composite name.
                    idx = propertyPart.lastIndexOf(':');
                    if (idx >= 0) {
                        propertyPart = propertyPart.substring(idx + 1);
                    }
                    // get the components that define the composite property
                    Vector definerCompositeComponentVector =  null;
                    definerCompositeComponentVector = imanComponent.getIMANSession().getRDVService().askCompositePropertyComponents(
                            imanComponent, new String[] { propertyName });
                    if ((definerCompositeComponentVector != null)
                            && (definerCompositeComponentVector.size() > 0)
                            && (definerCompositeComponentVector.elementAt(0) != null)) {
                        IMANComponent comp = null;
                        // The first vector element is expected to be an array of components, and
                        // only its first component supplies the type.
                        IMANComponent comps[] = (IMANComponent[]) definerCompositeComponentVector.elementAt(0);
                        if ((null != comps) && (0 < comps.length)){
                            comp = comps[0];
                        }
                        if (comp != null) {
                            typeComp = comp.getTypeComponent();
                        }
                    }
                    if (typeComp != null) {
                        IMANPropertyDescriptor descriptor = typeComp.getPropertyDescriptor(propertyPart);
                        if (descriptor != null) {
                            type = descriptor.getType();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan with type still at -1, so the result is false.
            RDVUtilities.dumpObject(e);
        }

        // property type 2 is the date type
        return (type == 2);
    }

    /**
     * Given an input object, this method creates and returns the matching
     * AIFTableLine
     * 
     * @param data input object to be converted
     */
    public AIFTableLine createLine(Object data) {
        AIFTableLine line = null;
        Object values[] = null;

        // Collections and arrays become plain lines whose values are mapped to columns by
        // position.
        if (data instanceof Collection) {
            values = ((Collection) data).toArray();
        } else if (data instanceof Object[]) {
            values = (Object[]) data;
        } else if (data instanceof AIFComponentContext) {
            // Contexts and components become composite lines that prefetch every column id at
            // construction.
            line = new IMANCompositePropertyTableLine((AIFComponentContext) data,
                    getColumnIdentifiers());
        } else if (data instanceof InterfaceAIFComponent) {
            InterfaceAIFComponent comp = (InterfaceAIFComponent) data;
            // A bare component is wrapped in a context with a null parent and an empty string.
            line = new IMANCompositePropertyTableLine(new AIFComponentContext(null, comp,
                    ""), getColumnIdentifiers());
        } else if (data instanceof AIFTableLine) {
            // An existing line is returned unchanged.
            line = (AIFTableLine) data;
        } else if (data == null) {
            // Null gives an empty line, and any other type returns null.
            line = new AIFTableLine();
        }

        if (values != null) {
            int valueLength = values.length;
            int columnCount = getColumnCount();
            Hashtable table = new Hashtable();
            // Extra values are ignored, and columns without a value get no entry. With 5 columns
            // and 3 values, only the first 3 columns are filled.
            for (int i = 0; (i < columnCount) && (i < valueLength); ++i) {
                table.put(getColumnIdentifier(i), values[i]);
            }
            line = new AIFTableLine(table);
        }
        return line;
    }
}
