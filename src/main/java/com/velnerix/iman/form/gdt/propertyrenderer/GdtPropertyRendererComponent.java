/*
 * Builds the Swing widget that shows one property and reads the user's edits back from it.
 * buildPropertyRenderer stores its choice in the inherited propertyRenderer field, testing cases
 * in a fixed order: no property, a GDT property, an owning group or user link, an array, then
 * either an editable widget chosen by property type or a read-only one. getEditableValue and
 * setUIFValue branch on the concrete class of that same field, so they do nothing useful before it
 * is built. A widget type added to the build step needs a matching branch in both of them.
 */
package com.velnerix.iman.form.gdt.propertyrenderer;

import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.common.propertyrenderer.ArrayPropertyRendererComponent;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.form.GdtPropertyUtil;
import com.velnerix.iman.form.gdt.GdtPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public  class GdtPropertyRendererComponent  extends  PropertyRendererComponent 
{

    public GdtPropertyRendererComponent(IMANComponent imancomponent, String languageCode)
    {
        super(imancomponent, languageCode);
    }

    public GdtPropertyRendererComponent(IMANComponent imancomponent, String languageCode, boolean mandatory, boolean enabled)
    {
        super(imancomponent, languageCode, mandatory, enabled);
    }

    public GdtPropertyRendererComponent(IMANProperty imanproperty)
    {
        super(imanproperty);
    }

    public GdtPropertyRendererComponent(IMANProperty imanproperty, boolean mandatory, boolean enabled)
    {
        super(imanproperty, mandatory, enabled);
    }

    /**
     * Each case assigns propertyRenderer and then returns or breaks, so the first test that
     * matches decides the widget. The enabled flag never turns a widget on: arrays get it ANDed
     * with the property's own flag, and editable widgets are disabled after they are built.
     */
    protected void buildPropertyRenderer(boolean mandatory, boolean enabled)
    {
        if (property == null)
        {
            // A red question mark stands in for a missing property, and the early return keeps the
            // code below from dereferencing null.
            propertyRenderer = new JLabel("?");
            ((JLabel)propertyRenderer).setForeground(Color.red);
            return;
        }
        String uifValue = property.getUIFValue();
        propType = property.getPropertyType();
        try
        {
            // The GDT test runs before the reference, LOV and array tests, so a GDT property
            // always gets a GdtPanel. If the test throws, the trace is printed and the normal
            // choice goes on.
            if (GdtPropertyUtil.getInstance((IMANSession)session).isGdtProperty(property))
            {
                propertyRenderer = new GdtPanel();
                ((GdtPanel)propertyRenderer).setValue(uifValue);
                ((GdtPanel)propertyRenderer).setEnabled(enabled);
                return;
            }
        }
        catch (IMANException e)
        {
            e.printStackTrace();
        }
        try
        {
            // referenceObject is set only for single-valued reference properties. Any exception
            // leaves the field as it was.
            if (property != null && property.isNotArray() && property.isReferenceType())
                referenceObject = property.getReferenceValue();
        }
        catch (IMANException imanexception) { }
        IMANComponentListOfValues lov = null;
        try
        {
            // Any failure to get the list of values is ignored, and lov stays null, so no LOV
            // widget is built.
            lov = property.getLOV();
        }
        catch (Exception ex) { }
        if (Debug.isOn("propertyrender"))
            System.out.println((new StringBuffer()).append("Name=").append(property.getPropertyName()).append(" Value=").append(uifValue).append(" isEnabled=").append(property.isEnabled()).append("  referenceObject=").append(referenceObject).append("  Lov=").append(lov).toString());
        // Only non-form properties named owning_group or owning_user that hold a reference get
        // this read-only link, whatever the enabled flag or LOV. Form properties with those names
        // go on down the normal path.
        if (referenceObject != null && !(property instanceof IMANFormProperty) && (property.getPropertyName().equals("owning_group") || property.getPropertyName().equals("owning_user")))
        {
            propertyRenderer = new PropertyRendererComponent.ReferenceLink(referenceObject, false);
            Registry reg = Registry.getRegistry("com.velnerix.iman.common.propertyrenderer.propertyrenderer");
            if (property.getPropertyName().equals("owning_group"))
                ((PropertyRendererComponent.ReferenceLink)propertyRenderer).setIcon(reg.getImageIcon("Group.ICON"));
            else
                ((PropertyRendererComponent.ReferenceLink)propertyRenderer).setIcon(reg.getImageIcon("User.ICON"));
            ((PropertyRendererComponent.ReferenceLink)propertyRenderer).setToolTipText(reg.getString("owningGroupUser.TIP"));
            return;
        }
        // Array properties are handed whole to ArrayPropertyRendererComponent, which is editable
        // only if both the caller and the property allow it.
        if (property.getPropertyDescriptor().isArray())
        {
            propertyRenderer = new ArrayPropertyRendererComponent(property, mandatory, enabled && property.isEnabled());
            return;
        }
        // Editable widgets are built only for enabled properties on components other than release
        // status objects. Everything else takes the read-only branch further down.
        if (property.isEnabled() && !(component instanceof IMANComponentReleaseStatus))
        {
            if (lov != null)
            {
                // A list of values wins over the type switch. When the property also holds a
                // reference, a link is kept in additionalPropertyRenderer beside the LOV widget.
                propertyRenderer = new LOVUIComponent(lov, uifValue, -1, mandatory);
                if (!enabled)
                    propertyRenderer.setEnabled(enabled);
                if (referenceObject != null)
                    additionalPropertyRenderer = new PropertyRendererComponent.ReferenceLink(referenceObject, false);
                return;
            }
            // A maxLength of zero tells the default branch that no length has been worked out yet.
            // Only case 12 reaches it with a length already set.
            int maxLength = 0;
            switch (propType)
            {
            // If the date cannot be read, the formatted button is swapped for a plain DateButton.
            // The mandatory flag, date and text are then set on whichever button is current, and
            // date stays null, so the raw UIF text is shown.
            case 2: // '\002'
                IMANDateFormat sdf = new IMANDateFormat((IMANSession)property.getIMANComponent().getSession());
                propertyRenderer = new DateButton(sdf);
                Date date = null;
                try
                {
                    date = property.getDateValue();
                }
                catch (IMANException ex)
                {
                    propertyRenderer = new DateButton();
                    ((DateButton)propertyRenderer).setText(uifValue);
                }
                if (mandatory)
                    ((DateButton)propertyRenderer).setMandatory(true);
                ((DateButton)propertyRenderer).setDate(date);
                if (date == null)
                    ((DateButton)propertyRenderer).setText(uifValue);
                break;

            case 3: // '\003'
            case 4: // '\004'
                // The numeric fields accept digits, '.', 'e' and 'E', and setNegativeAccepted also
                // allows a negative sign.
                FilterDocument doc = new FilterDocument(-1, IMANSession.getServerEncodingName(component.getIMANSession()));
                doc.setAcceptedChars("0123456789.eE");
                doc.setNegativeAccepted(true);
                propertyRenderer = new iTextField(doc, uifValue, 20, -1, mandatory, null);
                break;

            case 5: // '\005'
            case 7: // '\007'
                FilterDocument ddoc = new FilterDocument(-1, IMANSession.getServerEncodingName(component.getIMANSession()));
                // Both strings hold exactly the ten digits, so types 5 and 7 accept the same
                // characters, with no sign or decimal point.
                ddoc.setAcceptedChars(propType != 5 ? "1023456789" : "9876543210");
                propertyRenderer = new iTextField(ddoc, uifValue, 20, -1, mandatory, null);
                break;

            case 8: // '\b'
                // A length of zero or less becomes 32. For example, 40 gives a single-line field,
                // 80 a wrapping 3 by 30 text area, and 3000 that text area inside a LongTextPanel.
                maxLength = property.getDescriptor().getMaxStringLength();
                if (maxLength <= 0)
                    maxLength = 32;
                FilterDocument sdoc = new FilterDocument(maxLength, IMANSession.getServerEncodingName(component.getIMANSession()));
                if (maxLength > 60)
                {
                    iTextArea textArea = new iTextArea(sdoc, uifValue, 3, 30, maxLength, mandatory, null);
                    textArea.setLineWrap(true);
                    textArea.setWrapStyleWord(true);
                    textArea.setBorder(new EtchedBorder());
                    if (maxLength > 2500)
                        propertyRenderer = new PropertyRendererComponent.LongTextPanel(textArea);
                    else
                        propertyRenderer = textArea;
                } else
                {
                    propertyRenderer = new iTextField(sdoc, uifValue, 20, maxLength, mandatory, null);
                }
                break;

            case 6: // '\006'
                propertyRenderer = new PropertyRendererComponent.LogicalPanel();
                boolean value = false;
                try
                {
                    // If the value cannot be read, the panel shows false.
                    value = property.getLogicalValue();
                }
                catch (IMANException ex) { }
                ((PropertyRendererComponent.LogicalPanel)propertyRenderer).setValue(value);
                break;

            case 1: // '\001'
                // The document caps input at one character.
                FilterDocument fdoc = new FilterDocument(1, IMANSession.getServerEncodingName(component.getIMANSession()));
                propertyRenderer = new iTextField(fdoc, uifValue, 5, 1, mandatory, null);
                break;

            case 13: // '\r'
            case 14: // '\016'
            case 11: // '\013'
            case 9: // '\t'
            case 10: // '\n'
                // These types show an editable link over referenceObject, which keeps whatever the
                // lookup above left in it.
                propertyRenderer = new PropertyRendererComponent.ReferenceLink(referenceObject, true);
                break;

            case 12: // '\f'
                // Falls through to default carrying its own length, 1950 when the descriptor gives
                // none. The debug print appears only when the descriptor gave a positive length.
                maxLength = property.getDescriptor().getMaxStringLength();
                if (maxLength <= 0)
                    maxLength = 1950;
                else
                if (Debug.isOn("PROP_note"))
                    Debug.println((new StringBuffer()).append("Max PROP_note length is ").append(maxLength).toString());
                // fall through

            default:
                // Types other than 12 arrive here with zero and get 32. Above 60 a wrapping text
                // area is used, but unlike case 8 it is never wrapped in a LongTextPanel: case 12
                // with no length gives 1950, a plain text area.
                if (maxLength == 0)
                    maxLength = 32;
                FilterDocument noteDoc = new FilterDocument(maxLength, IMANSession.getServerEncodingName(component.getIMANSession()));
                if (maxLength > 60)
                {
                    propertyRenderer = new iTextArea(noteDoc, uifValue, 3, 30, maxLength, mandatory, null);
                    ((iTextArea)propertyRenderer).setLineWrap(true);
                    ((iTextArea)propertyRenderer).setWrapStyleWord(true);
                    ((iTextArea)propertyRenderer).setBorder(new EtchedBorder());
                } else
                {
                    propertyRenderer = new iTextField(noteDoc, uifValue, 20, maxLength, mandatory, null);
                }
                break;
            }
            // Disabling the widget after it is built keeps its class, so getEditableValue and
            // setUIFValue still match it.
            if (!enabled)
                propertyRenderer.setEnabled(enabled);
        } else
        {
            // An empty or null value is shown as a single space.
            if (uifValue == null || uifValue.length() == 0)
                uifValue = new String(" ");
            if (referenceObject != null)
            {
                propertyRenderer = new PropertyRendererComponent.ReferenceLink(referenceObject, false);
            } else
            {
                // No default length applies here, so a length of zero or less counts as at most
                // 2500 and gives a label. Above 2500, the text goes in a non-editable wrapped area
                // inside a LongTextPanel.
                int maxLength = property.getDescriptor().getMaxStringLength();
                if (maxLength > 2500)
                {
                    FilterDocument doc = new FilterDocument(maxLength, IMANSession.getServerEncodingName(component.getIMANSession()));
                    iTextArea textArea = new iTextArea(doc, uifValue, 3, 30, maxLength, mandatory, null);
                    textArea.setLineWrap(true);
                    textArea.setWrapStyleWord(true);
                    textArea.setBorder(new EtchedBorder());
                    textArea.setEditable(false);
                    propertyRenderer = new PropertyRendererComponent.LongTextPanel(textArea);
                } else
                if (mandatory)
                    propertyRenderer = new JLabel(uifValue) {

                        // Paints the label as usual, then draws the required-field marker on top.
                        public void paint(Graphics g)
                        {
                            super.paint(g);
                            Painter.paintIsRequired(this, g);
                        }

                    }
;
                else
                    propertyRenderer = new JLabel(uifValue);
            }
        }
    }

    /**
     * With changesOnly false, returns the widget's current value. With it true, returns null when
     * nothing changed. Dates, logicals and arrays compare and return on their own; every other
     * widget falls through to the shared string comparison at the end.
     */
    public Object getEditableValue(boolean changesOnly)
    {
        if (Debug.isOn("propertyrender"))
            System.out.print((new StringBuffer()).append("---getEditableValue() for ").append(property.getPropertyName()).append(": ").toString());
        // Nothing can be read before buildPropertyRenderer has run.
        if (propertyRenderer == null)
            return null;
        Object value = null;
        if (propertyRenderer instanceof JTextField)
        {
            value = ((JTextField)propertyRenderer).getText();
            if (Debug.isOn("propertyrender"))
                System.out.println((new StringBuffer()).append("(JTextField) ^^^").append(value).append("^^^").toString());
        } else
        if (propertyRenderer instanceof JTextArea)
        {
            value = ((JTextArea)propertyRenderer).getText();
            if (Debug.isOn("propertyrender"))
                System.out.println((new StringBuffer()).append("(JTextArea) ^^^").append(value).append("^^^").toString());
        } else
        if (propertyRenderer instanceof PropertyRendererComponent.LongTextPanel)
        {
            value = ((PropertyRendererComponent.LongTextPanel)propertyRenderer).getValue();
            if (Debug.isOn("propertyrender"))
                System.out.println((new StringBuffer()).append("(LongTextPanel) ^^^").append(value).append("^^^").toString());
        } else
        if (propertyRenderer instanceof DateButton)
        {
            Date newDate = ((DateButton)propertyRenderer).getDate();
            Date oldDate;
            if (Debug.isOn("propertyrender"))
                System.out.println((new StringBuffer()).append("(DateButton) ^^^").append(newDate).append("^^^").toString());
            // A full read returns the new date, even when it is null.
            if (!changesOnly)
                return newDate;
            oldDate = null;
            try
            {
                oldDate = property.getDateValue();
            }
            catch (IMANException iex)
            {
                oldDate = null;
            }
            // Both dates null, or equal, means no change and returns null. A cleared date that
            // used to be set returns an empty String rather than null: new null and old set gives
            // "". A failed read of the old date counts as null.
            if (newDate == null && oldDate == null)
                return null;
            if (newDate != null)
                if (newDate.equals(oldDate))
                    return null;
                else
                    return newDate;
            return new String("");
        } else
        if (propertyRenderer instanceof LOVUIComponent)
        {
            value = ((LOVUIComponent)propertyRenderer).getValue();
            if (Debug.isOn("propertyrender"))
                System.out.println((new StringBuffer()).append("(LOVUIComponent) ^^^").append(value).append("^^^").toString());
            // If the LOV has no matching value, the typed text is used.
            if (value == null)
                value = ((LOVUIComponent)propertyRenderer).getText();
        } else
        if (propertyRenderer instanceof ArrayPropertyRendererComponent)
        {
            // Arrays return a flag rather than their values: TRUE for a full read or when the
            // array reports a change, otherwise null.
            Boolean changes = null;
            if (changesOnly)
            {
                boolean tmpChanges = ((ArrayPropertyRendererComponent)propertyRenderer).isValueModified();
                if (tmpChanges)
                    changes = new Boolean(tmpChanges);
            } else
            {
                changes = new Boolean(true);
            }
            if (Debug.isOn("propertyrender"))
                System.out.println((new StringBuffer()).append("(ArrayPropertyRendererComponent) ^^^").append(changes).append("^^^").toString());
            return changes;
        } else
        if (propertyRenderer instanceof PropertyRendererComponent.LogicalPanel)
        {
            boolean logicalValue = ((PropertyRendererComponent.LogicalPanel)propertyRenderer).getValue();
            Boolean returnValue = new Boolean(logicalValue);
            if (Debug.isOn("propertyrender"))
                System.out.println((new StringBuffer()).append("(LogicalPanel) ^^^").append(returnValue).append("^^^").toString());
            if (!changesOnly)
                return returnValue;
            // If the stored value cannot be read, false is assumed, so a ticked panel then counts
            // as a change.
            boolean oldValue = false;
            try
            {
                oldValue = property.getLogicalValue();
            }
            catch (IMANException ex) { }
            if (logicalValue != oldValue)
                return returnValue;
            if (Debug.isOn("propertyrender"))
                System.out.println("   getEditableValue(): no changes, return null");
            return null;
        } else
        if (propertyRenderer instanceof PropertyRendererComponent.ReferenceLink)
        {
            value = ((PropertyRendererComponent.ReferenceLink)propertyRenderer).getRefComp();
            if (Debug.isOn("propertyrender"))
                System.out.println((new StringBuffer()).append("(ReferenceLink) ^^^").append(value).append("^^^").toString());
            // An empty link becomes an empty string so that it compares as blank text below.
            if (value == null)
                value = "";
        } else
        if (propertyRenderer instanceof GdtPanel)
        {
            value = ((GdtPanel)propertyRenderer).getValue();
        }
        // Widgets matched by no branch above leave value null, so they return null in both modes.
        if (!changesOnly)
            return value;
        // Values are compared by their toString against the property's UIF string. For a reference
        // value, the current referenced component's toString is used instead when it can be read.
        // For example, a field reading "abc" with UIF "abc" returns null.
        String currVal = property.getUIFValue();
        if (value instanceof IMANComponent)
            if (property.isReferenceType())
            {
                IMANComponent ic = null;
                try
                {
                    ic = property.getReferenceValue();
                }
                catch (IMANException ex) { }
                if (ic != null)
                    currVal = ic.toString();
            }
        if (value != null && !value.toString().equals(currVal))
            return value;
        if (Debug.isOn("propertyrender"))
            System.out.println("   getEditableValue(): no changes, return null");
        return null;
    }

    /**
     * Writes a value into whatever widget was built. A null value, or no widget yet, is ignored,
     * and every value except a Date for a DateButton goes in through its toString.
     */
    public void setUIFValue(Object value)
    {
        if (propertyRenderer == null)
            return;
        if (value == null)
            return;
        if (propertyRenderer instanceof JTextField)
            ((JTextField)propertyRenderer).setText(value.toString());
        else
        if (propertyRenderer instanceof JTextArea)
            ((JTextArea)propertyRenderer).setText(value.toString());
        else
        if (propertyRenderer instanceof PropertyRendererComponent.LongTextPanel)
            ((PropertyRendererComponent.LongTextPanel)propertyRenderer).setValue(value.toString());
        else
        if (propertyRenderer instanceof LOVUIComponent)
            ((LOVUIComponent)propertyRenderer).setText(value.toString());
        else
        if (propertyRenderer instanceof DateButton)
        {
            // DateButton takes a String or a Date; values of any other type are dropped.
            if (value instanceof String)
                ((DateButton)propertyRenderer).setDate((String)value);
            else
            if (value instanceof Date)
                ((DateButton)propertyRenderer).setDate((Date)value);
        } else
        if (propertyRenderer instanceof PropertyRendererComponent.LogicalPanel)
        {
            boolean bval = false;
            // Only "true", "y" or "1", ignoring case, tick the panel; anything else, such as "yes"
            // or "0", clears it.
            if (value.toString().equalsIgnoreCase("true") || value.toString().equalsIgnoreCase("y") || value.toString().equalsIgnoreCase("1"))
                bval = true;
            ((PropertyRendererComponent.LogicalPanel)propertyRenderer).setValue(bval);
        } else
        if (propertyRenderer instanceof JLabel)
            ((JLabel)propertyRenderer).setText(value.toString());
        else
        if (propertyRenderer instanceof GdtPanel)
            ((GdtPanel)propertyRenderer).setValue(value.toString());
    }


}
