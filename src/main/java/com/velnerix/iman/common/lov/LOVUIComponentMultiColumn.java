/*
 * Wraps a LOV in a panel that always shows one multi-column popup button, never a combo. The LOV
 * is given directly, looked up by name, or taken from a named property of a component. Every
 * constructor sets isRequired before calling setLovComponent, because that flag decides whether
 * the button is built as a subclass that paints the required marker. The remaining methods forward
 * to the button after an instanceof check, returning null or doing nothing otherwise.
 */
package com.velnerix.iman.common.lov;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Painter;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LOVUIComponentMultiColumn extends JPanel
{


    protected JComponent multiColUIComp = null;
    protected IMANSession userSession = null;
    protected boolean isRequired = false;
    protected IMANComponentListOfValues lovComponent = null;
    protected String typeName = null;
    protected String propertyName = null;

    public MultiColumnLOVPopupButton multiColumnButton;

    public LOVUIComponentMultiColumn (IMANComponent component, String prop)
    {
        this (component, prop, false);
    }


    /**
     * A null component, or a failed property read, gives a null LOV, which is still handed to the
     * button.
     */
    public LOVUIComponentMultiColumn (IMANComponent component, String prop, boolean isRequired)
    {
        this.isRequired = isRequired;
        setLovComponent (findLovByProperty (component, prop));
    }


    public LOVUIComponentMultiColumn (IMANComponentListOfValues lov, boolean isRequired)
    {

        this.isRequired = isRequired;
        setLovComponent (lov);
    }


    public LOVUIComponentMultiColumn (IMANComponentListOfValues lov)
    {
        this (lov, false);
    }


    public LOVUIComponentMultiColumn (IMANSession sess, String lovName, boolean isRequired)
    {
        this.isRequired = isRequired;
        // An unknown name, or a failed lookup, passes a null LOV to the button.
        setLovComponent (findLOVByName (sess, lovName));
    }


    public LOVUIComponentMultiColumn (IMANSession sess, String lovName)
    {
        this (sess, lovName, false);
    }


    public boolean isMandatory ()
    {
        // Every constructor calls setLovComponent, so the field always holds this button type and
        // the cast needs no check.
        return ( (MultiColumnLOVPopupButton) multiColUIComp).isMandatory ();
    }


    public Object getSelectedObject ()
    {

        if (multiColUIComp instanceof MultiColumnLOVPopupButton)
        {
            return ( (MultiColumnLOVPopupButton) multiColUIComp).getSelectedObject ();
        }

        return null;
    }


    public String getText ()
    {
        if (multiColUIComp instanceof MultiColumnLOVPopupButton)
        {
            return ( (MultiColumnLOVPopupButton) multiColUIComp).getText ();
        }

        return null;
    }


    /**Gets only the selected dependent prop values
     * @return   The propValues value
     */
    public Map getDependentPropValues ()
    {

        if (multiColUIComp instanceof MultiColumnLOVPopupButton)
        {
            // These are only the values of the selected row's dependent props, not the full row.
            return ( (MultiColumnLOVPopupButton) multiColUIComp).getPropValues ();
        }
        return null;
    }


    public IMANComponentListOfValues getLovComponent ()
    {
        return lovComponent;
    }


    public void setMandatory (boolean value)
    {
        if (multiColUIComp instanceof MultiColumnLOVPopupButton)
        {
            ( (MultiColumnLOVPopupButton) multiColUIComp).setMandatory (value);
        }
    }


    /**
     * Multi column POPUP ONLY! No combo.
     */
    public void setLovComponent (IMANComponentListOfValues lov)
    {

        // The button is built whatever the LOV's size, unlike the size-based choice in
        // LOVUIComponent.
        this.lovComponent = lov;
        this.setLayout (new BorderLayout ());

        if (isRequired)
        {
            // When required, an anonymous subclass paints the required marker over the button.
            multiColUIComp = new MultiColumnLOVPopupButton (lovComponent)
            {
                public void paint (Graphics g)
                {
                    super.paint (g);
                    Painter.paintIsRequired (this, g);
                }


            };
        }
        else
        {
            multiColUIComp = new MultiColumnLOVPopupButton (lovComponent);
        }
        // CENTER makes the button fill the panel.
        add (multiColUIComp, BorderLayout.CENTER);
    }


    public void addActionListener (ActionListener listener)
    {
        if (multiColUIComp instanceof MultiColumnLOVPopupButton)
        {
            ( (MultiColumnLOVPopupButton) multiColUIComp).addActionListener (listener);
        }
    }


    public void setToolTipText (String text)
    {
        if (multiColUIComp instanceof MultiColumnLOVPopupButton)
        {
            ( (MultiColumnLOVPopupButton) multiColUIComp).setToolTipText (text);
        }
    }


    public void setSelectedValue (Object value)
    {

    }


    public void removeActionListener (ActionListener listener)
    {
        if (multiColUIComp instanceof MultiColumnLOVPopupButton)
        {
            ( (MultiColumnLOVPopupButton) multiColUIComp).removeActionListener (listener);
        }
    }


    public void setEnabled (boolean enabled)
    {
        // The panel is switched first, then the button, so the two stay in step.
        super.setEnabled (enabled);

        if (multiColUIComp instanceof MultiColumnLOVPopupButton)
        {
            ( (MultiColumnLOVPopupButton) multiColUIComp).setEnabled (enabled);
        }
    }


    /**
     * This is a way of getting the LOV when only its name is available.
     * Returns the first LOV found with that name, or null.
     */
    public static IMANComponentListOfValues findLOVByName (IMANSession sess, String navName)
    {
        // Returns the first of possibly several matches. An IMANException gives null, while a null
        // session throws a NullPointerException out of this method.
        IMANComponentListOfValues lov = null;

        IMANComponentListOfValues[] lovs = null;

        try
        {
            IMANComponentListOfValuesType lovNType =
                    (IMANComponentListOfValuesType) sess.getTypeComponent ("ListOfValues");
            lovs = lovNType.find (navName);

            if ( (lovs != null) && (lovs.length > 0))
            {
                lov = lovs[0];
            }

        }
        catch (IMANException e)
        {
            lov = null;
        }

        return lov;

    }


    public void setText (String navName)
    {
        if (multiColUIComp instanceof MultiColumnLOVPopupButton)
        {
            ( (MultiColumnLOVPopupButton) multiColUIComp).setText (navName);
        }

    }


    private IMANComponentListOfValues findLovByProperty (IMANComponent component, String property)
    {
        IMANComponentListOfValues lov = null;
        if (component == null)
        {
            return lov;
        }

        try
        {
            // A failure to read the property or its LOV is caught, and null is returned in that
            // case.
            lov = component.getIMANProperty (property).getLOV ();
        }
        catch (IMANException imEx)
        {
            lov = null;
        }

        return lov;

    }

}
