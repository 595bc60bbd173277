/*
 * Shows a list of values in a panel, using exactly one of four child widgets: a LOVPopupButton, a
 * LOVComboBox, a KeyLOVPopupButton or a HierarchicalLOVComponent. The private setLovComponent
 * picks the widget and rebuilds it. The choice depends on the popup and combo flags, the
 * threshold, the LOV length, the LOV's lov_usage property, whether the LOV is hierarchical,
 * whether dependency props exist, and keyLOVId. The constructors therefore set threshold, session,
 * key id, required flag and props before they call it. Nearly every other public method checks the
 * current widget with instanceof and forwards to it. A widget type a method does not handle gets
 * null, false or nothing. The label is kept apart from the widget and is used for toString,
 * isEquals and setEnabled.
 */
package com.velnerix.iman.common.lov;

import com.velnerix.iman.classification.common.KeyLOVPopupButton;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Panel showing a list of values either as a popup button, a combo box, a key LOV button
 * or a hierarchical component. Anyone wishing to invoke some action on selection
 * should add the listener through the addActionListener interface.
 *
 * NOTE: If the constructors with LOV name are used, the LOV is looked up by that name.
 */

public class LOVUIComponent extends JPanel
{

    //Indicates if the UI component should be combo box. If this is set true, then comboBox is displayed
    // even if size is greater than max display size.
    protected boolean bComboBox = false;

    //Indicates if the UI component should be a popup button. If this is set true, then popup button is displayed
    // even if size is less than max display size.
    protected boolean bPopupButton = false;

    //Gives the maximum size for which the combo box should be displayed
    protected int threshHold = -1;

    //Values of all the above are not relevant if the keyLOVId is set!

    protected JComponent lovUIComp = null;
    /**
     * The LOV last passed to setLovComponent, read again there by the length, lov_usage and
     * hierarchy checks; it may be null.
     */
    protected IMANComponentListOfValues lovComponent = null;
    /**
     * A nonzero id forces the combo flags in the constructors and setters, and makes
     * setLovComponent build a KeyLOVPopupButton where it would otherwise build a LOVComboBox.
     */
    private int keyLOVId = 0;
    protected IMANSession session = null;
    protected boolean isRequired = false;
    protected JLabel fieldLabel = null;
    /**
     * A non-empty array here makes setLovComponent build a HierarchicalLOVComponent, whatever the
     * flags say.
     */
    protected Object[] dependencyProps = null;
    protected Object attachedProp = null;


    /** No args - MUST use the setter methods */
    public LOVUIComponent ()
    {
        // The chain reaches setLovComponent(null, null) with the default threshold and no session,
        // which builds an empty LOVPopupButton.
        this (null);
    }


    /**
     * Size is used to determine if to be used as combo box or options
     */
    public LOVUIComponent (IMANComponentListOfValues lov, String lovLabel, int size)
    {
        // Any size of zero or less is replaced by the registry combo limit in setThreshHold.
        this (lov, lovLabel, size, null, null);
    }


    public LOVUIComponent (IMANComponentListOfValues lov, String lovLabel, int size,
                           Object attachedProp, Object[] hostProps)
    {
        this (lov, lovLabel, size, false, attachedProp, hostProps);
    }


    public LOVUIComponent (IMANSession session, IMANComponentListOfValues lov, int keyLOVId, int size)
    {
        this (session, lov, keyLOVId, size, null, null);
    }


    /**
     * The threshold, key id and props are stored before setLovComponent, because its widget choice
     * reads all of them.
     */
    public LOVUIComponent (IMANSession session, IMANComponentListOfValues lov, int keyLOVId, int size,
                           Object attachedProp, Object[] hostProps)
    {

        setThreshHold (size);

        this.session = session;
        this.keyLOVId = keyLOVId;

        //ENSURE that its always drop down combo box!
        if (this.keyLOVId != 0)
        {
            // With a key id, the combo branch is taken, so a KeyLOVPopupButton is built, unless
            // lov_usage is 3, the LOV is hierarchical or props are given.
            bPopupButton = false;
            bComboBox = true;
        }

        this.attachedProp = attachedProp;
        this.dependencyProps = hostProps;

        // This overload always runs the hierarchy check.
        setLovComponent (lov, null);

    }


    public LOVUIComponent (IMANSession session, IMANComponentListOfValues lov, int keyLOVId, int size,
                           Object attachedProp, Object[] hostProps, boolean checkHierarchal)
    {

        setThreshHold (size);

        this.session = session;
        this.keyLOVId = keyLOVId;

        //ENSURE that its always drop down combo box!
        if (this.keyLOVId != 0)
        {
            bPopupButton = false;
            bComboBox = true;
        }

        this.attachedProp = attachedProp;
        this.dependencyProps = hostProps;

        // A false flag skips the hierarchy query only when the LOV was measured at 800 or more
        // entries. With a key id the flags skip measuring, lovLength stays -1, and the query runs
        // anyway.
        setLovComponent (lov, null, checkHierarchal);

    }


    /**
     * keyLOVId stays 0 here, so this path never builds a KeyLOVPopupButton.
     */
    public LOVUIComponent (IMANComponentListOfValues lov, String navName, int size, boolean isRequired)
    {
        this.isRequired = isRequired;
        setThreshHold (size);
        setLovComponent (lov, navName);
    }


    public LOVUIComponent (IMANComponentListOfValues lov, String navName)
    {
        this (lov, navName, -1);
    }


    public LOVUIComponent (IMANComponentListOfValues lov)
    {
        this (lov, null);
    }


    public LOVUIComponent (IMANSession sess, String lovName, String navName)
    {
        this (sess, lovName, navName, -1);
    }


    public LOVUIComponent (IMANSession sess, String lovName)
    {
        this (sess, lovName, -1);
    }


    public LOVUIComponent (IMANSession sess, String lovName, String navName, int size)
    {
        this (sess, lovName, navName, size, false);
    }


    public LOVUIComponent (IMANSession sess, String lovName, String navName, int size, boolean isRequired,
                           Object attachedProp, Object[] hostProps)
    {
        // The lookup happens first; an unknown name gives a null LOV, which setLovComponent still
        // handles. The session argument is used only for the lookup.
        IMANComponentListOfValues lov = findLOVByName (sess, lovName);
        this.attachedProp = attachedProp;
        this.dependencyProps = hostProps;

        this.isRequired = isRequired;
        setThreshHold (size);
        setLovComponent (lov, navName);

    }


    /**
     * Size is used to determine if to be used as combo box or options
     */
    public LOVUIComponent (IMANComponentListOfValues lov, String lovLabel, int size, boolean required,
                           Object attachedProp, Object[] hostProps)
    {

        // The session comes from the LOV when there is one; with a null LOV it stays null.
        if (lov != null)
        {
            this.session = lov.getIMANSession ();
        }

        this.attachedProp = attachedProp;
        this.dependencyProps = hostProps;

        this.isRequired = required;
        setThreshHold (size);
        setLovComponent (lov, lovLabel);
    }


    public LOVUIComponent (IMANSession sess, String lovName, String navName, int size, boolean isRequired)
    {

        this (sess, lovName, navName, size, isRequired, null, null);

    }


    public LOVUIComponent (IMANSession sess, String lovName, int size)
    {
        this (sess, lovName, null, size);
    }


    public JLabel getLabel ()
    {
        return this.fieldLabel;
    }


    /**
     * Set the label
     */
    public void setLabel (JLabel nLabel)
    {
        fieldLabel = nLabel;

    }


    /**
     * constructs a label with input string as text
     */
    public JLabel createLabel (String labelText)
    {

        fieldLabel = new JLabel (labelText);
        return fieldLabel;
    }


    /**
     * Exact, case-sensitive match against the label text; false when there is no label, the label
     * text is null or the identifier is null.
     */
    public boolean isEquals (String identifier)
    {

        if ( (fieldLabel != null)
            && (fieldLabel.getText () != null)
            && (identifier != null)
           )
        {
            return identifier.equals (fieldLabel.getText ());
        }
        else
        {
            return false;
        }

    }


    /**
     * Uses the label text when it is non-empty, so the component reads well in lists; otherwise
     * JPanel's default string.
     */
    public String toString ()
    {
        if ( (fieldLabel != null)
            && (fieldLabel.getText () != null)
            && (fieldLabel.getText ().length () > 0)
           )
        {
            return fieldLabel.getText ();
        }
        else
        {
            return super.toString ();
        }
    }


    /**
     * checks if the threshhold value if valid, if not sets default
     * @param threshHold
     */
    public void setThreshHold (int threshHold)
    {
        // For example, 0 or -5 becomes the registry limit (500 unless configured), while 200 is
        // kept as is.
        this.threshHold = (threshHold <= 0) ? getDefaultComboLimit () : threshHold;
    }


    public void setComboBox (boolean value)
    {
        // Only the flags change; the shown widget is not rebuilt until setLovComponent runs again.
        // Passing false leaves bPopupButton untouched. With a key id, the value is ignored and
        // combo mode is forced.
        if (keyLOVId == 0)
        {
            bComboBox = value;

            // If its combo box then no point in showing popup button!

            if (bComboBox == true)
            {
                bPopupButton = false;
            }
        }
        else
        {
            bPopupButton = false;
            bComboBox = true;
        }
    }


    /**
     * Mirrors setComboBox: true clears the combo flag, false leaves it as it was, and a key id
     * forces combo mode regardless.
     */
    public void setPopupButton (boolean value)
    {
        if (keyLOVId == 0)
        {
            bPopupButton = value;

            // If its button then no point in showing combo box!

            if (bPopupButton == true)
            {
                bComboBox = false;
            }

        }
        else
        {
            bPopupButton = false;
            bComboBox = true;
        }
    }


    public void setText (String navName)
    {
        // Each widget type has its own setter; a hierarchical widget treats the string as the
        // selected object.
        if (lovUIComp instanceof LOVPopupButton)
        {
            ( (LOVPopupButton) lovUIComp).setText (navName);
        }
        else if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).setSelectedString (navName);

        }
        else if (lovUIComp instanceof HierarchicalLOVComponent)
        {
            ( (HierarchicalLOVComponent) lovUIComp).setSelectedObject (navName);

        }
        else if (lovUIComp instanceof KeyLOVPopupButton){
        	( (KeyLOVPopupButton) lovUIComp).setSelectedString(navName);
        }

    }


    public String getText ()
    {
        // The branches are tried in order, and the first type that matches decides which getter is
        // used.
        if (lovUIComp instanceof JToggleButton)
        {
            return ( (JToggleButton) lovUIComp).getText ();
        }
        else if (lovUIComp instanceof LOVComboBox)
        {
            return ( (LOVComboBox) lovUIComp).getSelectedString ();
        }
        else if (lovUIComp instanceof HierarchicalLOVComponent)
        {
            return ( (HierarchicalLOVComponent) lovUIComp).getSelectedString ();
        }
        else if (lovUIComp instanceof KeyLOVPopupButton){
        	return ( (KeyLOVPopupButton) lovUIComp).getSelectedString();
        }
        else
        {
            return null;
        }
    }


    public Object getValue ()
    {

        // The real selected value is preferred, and the displayed text is the fallback.
        Object value = getSelectedObject ();

        // Logging runs only when the "lov" debug channel is on.
        if (Debug.isOn("lov")){
        	Debug.println("getValue object=" + (value!=null?value.toString():"selected object is null"));
        }

        // Both a null object and one whose toString is empty fall back to getText. For example, an
        // empty selection on a button showing "Steel" returns "Steel".
        if ( (value == null) || "".equals (value.toString ()))
        {
            value = getText ();
        }

        return value;
    }


    /**
     * An unknown name gives a null LOV, which still goes through the same widget selection.
     */
    public void setLovComponent (IMANSession sess, String lovName)
    {
        IMANComponentListOfValues lov = findLOVByName (sess, lovName);
        setLovComponent (lov, null);
    }


    public void setMultipleDelimeter (String delimeter)
    {
        // Only a combo box supports a delimiter; the other widgets ignore it.
        if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).setMultipleDelimeter (delimeter);
        }
    }


    public boolean isMultipleSelectEnabled ()
    {
        if (lovUIComp instanceof LOVComboBox)
        {
            return ( (LOVComboBox) lovUIComp).isMultipleSelectEnabled ();
        }
        return false;
    }


    public void setLovComponent (IMANComponentListOfValues lov, String navName)
    {
        setLovComponent (lov, navName, true);
    }


    /**
     * Builds the widget through several overrides. A popup flag wins over a combo flag, and a
     * combo flag wins over size. Without either flag, a null LOV gets a popup; otherwise a LOV
     * shorter than the threshold gets a combo and a longer one gets a popup. lov_usage 3 then
     * forces a popup. Being hierarchical, or having props, overrides all of this.
     */
    private void setLovComponent (IMANComponentListOfValues lov, String navName, boolean checkHierarchalLOV)
    {

        this.lovComponent = lov;
        // Calling this again resets the layout, so it can rebuild the widget in place.
        this.setLayout (new BorderLayout ());

        boolean attachToPopup = false;

        int lovLength = -1;

        if (bPopupButton)
        {
            attachToPopup = true;
        }
        else if (bComboBox)
        {
            attachToPopup = false;
        }
        else
        {
            if (lov == null)
            {
                attachToPopup = true;
            }
            else
            {
                try
                {
                    // If the length query fails, lovLength stays -1, which is below any positive
                    // threshold, so a combo is chosen. With a threshold of 500, a LOV of 120
                    // values gets a combo and one of 700 gets a popup.
                    lovLength = (lovComponent != null) ? lovComponent.askLovLength () : -1;
                }
                catch (Exception e) {}

                if (lovLength < threshHold)
                {
                    attachToPopup = false;
                }
                else
                {
                    attachToPopup = true;
                }

            }

        }

        try
        {
            // lov_usage 3 forces a popup, overriding the flags and key id. If the property cannot
            // be read, the earlier choice stands.
            if ( (lovComponent != null)
                && (lovComponent.getIntProperty ("lov_usage") == 3)
               )
            {
                attachToPopup = true;
            }
        }
        catch (IMANException ex) {}

        boolean isHierarchicalLov = false;


        // lovLength is -1 unless the size path ran, so a false flag only skips the query for LOVs
        // of 800 or more entries.
        if (checkHierarchalLOV || lovLength < 800)
        {

            try
            {
                // Any failure while asking is treated as not hierarchical.
                isHierarchicalLov = (lov != null) && (lov.isHierarchicalLOV ());
            }
            catch (Exception e)
            {
                //assume its not hierachical
            }
        }

        // The old widget is removed first, so repeated calls leave a single child in the panel.
        if (lovUIComp != null)
        {
            remove (lovUIComp);
        }

        if ( (!isHierarchicalLov) && ( (dependencyProps == null)
                                      || (dependencyProps.length <= 0))
           )
        {
            if (attachToPopup)
            {
                if (lov == null)
                {
                    if (isRequired)
                    {
                        // When required, an anonymous subclass paints the required marker over the
                        // button.
                        lovUIComp = new LOVPopupButton ()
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
                        lovUIComp = new LOVPopupButton ();
                    }
                }
                else
                {
                    if (isRequired)
                    {
                        lovUIComp = new LOVPopupButton (lov, navName)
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
                        lovUIComp = new LOVPopupButton (lov, navName);
                    }
                }

            }
            else
            {
                // With a key id, the widget is built from the session and id alone; the LOV is not
                // passed to it.
                if (keyLOVId == 0)
                {
                    // The required flag is carried into the combo through setMandatory, not
                    // through painting.
                    lovUIComp = new LOVComboBox (lov, navName);
                    ( (LOVComboBox) lovUIComp).setMandatory (isRequired);
                }
                else
                {
                	lovUIComp = new KeyLOVPopupButton(session, keyLOVId);
                }
            }
        }
        else
        {
        	// The dependency props and attached prop are handed to this widget. setText then
        	// routes navName to setSelectedObject as the initial selection.
        	lovUIComp = new HierarchicalLOVComponent (lovComponent, attachedProp, dependencyProps, isRequired);
            setText (navName);
        }
        // CENTER makes the widget fill the whole panel.
        add (lovUIComp, BorderLayout.CENTER);
    }


    public IMANComponentListOfValues getLovComponent ()
    {
        return lovComponent;
    }


    /**
     * Only a popup button keeps a default value; the other widgets ignore the call.
     */
    public void setDefaultValue (String val)
    {

        if (lovUIComp instanceof LOVPopupButton)
        {
            ( (LOVPopupButton) lovUIComp).setDefaultValue (val);
        }
        else if (lovUIComp instanceof HierarchicalLOVComponent)
        {}

    }


    /**
     * Non-popup widgets always return null.
     */
    public String getDefaultValue ()
    {
        if (lovUIComp instanceof LOVPopupButton)
        {
            return ( (LOVPopupButton) lovUIComp).getDefaultValue ();
        }
        else if (lovUIComp instanceof HierarchicalLOVComponent)
        {
        }
        else if (lovUIComp instanceof LOVComboBox)
        {
        }
        return null;
    }


    /**
     * Gets the selected object - only returns real value
     * @return   an Object value
     */
    public Object getSelectedObject ()
    {

        // Returns the widget's real value rather than its label text.
        if (lovUIComp instanceof LOVPopupButton)
        {
            return ( (LOVPopupButton) lovUIComp).getSelectedObject ();
        }
        else if (lovUIComp instanceof LOVComboBox)
        {
        	LOVComboBox comboBox = ((LOVComboBox) lovUIComp);
        	
        	// In multi-select mode, the joined selection string is returned instead of a single
        	// item.
        	if (comboBox.isMultipleSelectEnabled()){
        		return comboBox.getMultiSelectionString();
        	}
        	
        	 return comboBox.getSelectedObject();
        }
        else if (lovUIComp instanceof HierarchicalLOVComponent)
        {
            return ( (HierarchicalLOVComponent) lovUIComp).getSelectedObject ();
        }
        else if (lovUIComp instanceof KeyLOVPopupButton){
        	return ( (KeyLOVPopupButton) lovUIComp).getSelectedObject();
        }
        else
        {
            return null;
        }
    }


    public void setSelectedValue (Object val)
    {

        if (lovUIComp instanceof LOVPopupButton)
        {
            LOVPopupButton popupButton = ( (LOVPopupButton) lovUIComp);
            // The value is set as the real value first. If it matches no entry and is a String,
            // the raw string is shown on the button.
            popupButton.setRealValue (val);

            if ( (getSelectedObject () == null) && (val instanceof String))
            {
                popupButton.setText ( (String) val); //fall back to showing the string on the button
            }

        }
        else if (lovUIComp instanceof LOVComboBox)
        {

        	LOVComboBox comboBox =  ((LOVComboBox) lovUIComp);
        	
        	// Any String goes through setMultiSelection, even when multi-select is off; other
        	// objects are selected as items.
        	if (val instanceof String){
        		comboBox.setMultiSelection((String)val);
        	}
        	else{
            comboBox.setSelectedItem (val);
        	}
        	
        	
        }
        else if (lovUIComp instanceof HierarchicalLOVComponent)
        {

            ( (HierarchicalLOVComponent) lovUIComp).setSelectedObject (val);

        }
        else if (lovUIComp instanceof KeyLOVPopupButton){
        	((KeyLOVPopupButton) lovUIComp).setSelectedRealValue(val);
        }

    }


    /**
     * This is a way of getting the LOV when only its name is available.
     * Returns the first LOV found with that name, or null.
     */
    public static IMANComponentListOfValues findLOVByName (IMANSession sess, String navName)
    {
        // Returns the first of possibly several LOVs with that name. An IMANException gives null,
        // while a null session throws a NullPointerException out of this method.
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


    /**
     * Listeners go to the widget present now. A hierarchical widget gets none, and a later
     * setLovComponent call builds a new widget without the listeners added earlier.
     */
    public void addActionListener (ActionListener listener)
    {
        if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).addActionListener (listener);
        }
        else if (lovUIComp instanceof LOVPopupButton)
        {
            ( (LOVPopupButton) lovUIComp).addActionListener (listener);
        }
        else if (lovUIComp instanceof KeyLOVPopupButton)
        {
            ( (KeyLOVPopupButton) lovUIComp).addActionListener (listener);
        }
    }


    public void removeActionListener (ActionListener listener)
    {
        if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).removeActionListener (listener);
        }
        else if (lovUIComp instanceof LOVPopupButton)
        {
            ( (LOVPopupButton) lovUIComp).removeActionListener (listener);
        }
        else if (lovUIComp instanceof KeyLOVPopupButton)
        {
            ( (KeyLOVPopupButton) lovUIComp).removeActionListener (listener);
        }
    }


    /**
     * Replaces the panel's own key listener handling: listeners reach only the child widget, never
     * the panel itself.
     */
    public void addKeyListener (KeyListener listener)
    {
        if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).addKeyListener (listener);
        }
        else if (lovUIComp instanceof LOVPopupButton)
        {
            ( (LOVPopupButton) lovUIComp).addKeyListener (listener);
        }
        else if (lovUIComp instanceof KeyLOVPopupButton)
        {
            ( (KeyLOVPopupButton) lovUIComp).addKeyListener (listener);
        }
    }


    public void removeKeyListener (KeyListener listener)
    {
        if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).removeKeyListener (listener);
        }
        else if (lovUIComp instanceof LOVPopupButton)
        {
            ( (LOVPopupButton) lovUIComp).removeKeyListener (listener);
        }
        else if (lovUIComp instanceof KeyLOVPopupButton)
        {
            ( (KeyLOVPopupButton) lovUIComp).removeKeyListener (listener);
        }
    }


    /**
     * The panel's own tooltip is never set, because the text goes only to the child widget.
     * KeyLOVPopupButton is checked before LOVPopupButton.
     */
    public void setToolTipText (String text)
    {
        if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).setToolTipText (text);
        }
        else if (lovUIComp instanceof KeyLOVPopupButton)
        {
            ( (KeyLOVPopupButton) lovUIComp).setToolTipText (text);
        }
        else if (lovUIComp instanceof LOVPopupButton)
        {
            ( (LOVPopupButton) lovUIComp).setToolTipText (text);
        }

    }


    /**
     * Only combo and key widgets support editing; popups and hierarchical widgets ignore the call.
     */
    public void setEditable (boolean value)
    {
        if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).setEditable (value);
        }
        else if (lovUIComp instanceof KeyLOVPopupButton)
        {
            ( (KeyLOVPopupButton) lovUIComp).setEditable (value);
        }

    }


    /**
     * The panel, its label and the widget are switched together. A hierarchical widget changes
     * only through the panel's own enabled state.
     */
    public void setEnabled (boolean value)
    {
        super.setEnabled (value);

        if (fieldLabel != null)
        {
            fieldLabel.setEnabled (value);
        }

        if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).setEnabled (value);
        }
        else if (lovUIComp instanceof LOVPopupButton)
        {
            ( (LOVPopupButton) lovUIComp).setEnabled (value);
        }
        else if (lovUIComp instanceof KeyLOVPopupButton)
        {
            ( (KeyLOVPopupButton) lovUIComp).setEnabled (value);
        }

    }


    /**
     * Limits the visible rows of the dropdown; other widget types ignore it.
     */
    public void setMaximumRowCount (int count)
    {
        if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).setMaximumRowCount (count);
        }
        else if (lovUIComp instanceof KeyLOVPopupButton)
        {
            ( (KeyLOVPopupButton) lovUIComp).setMaximumRowCount (count);
        }

    }


    /**
     * Changes only the widget's mandatory state; isRequired, which drives the painted marker, is
     * left as it is.
     */
    public void setMandatory (boolean value)
    {
        if (lovUIComp instanceof LOVComboBox)
        {
            ( (LOVComboBox) lovUIComp).setMandatory (value);
        }
        else if (lovUIComp instanceof LOVPopupButton)
        {
            ( (LOVPopupButton) lovUIComp).setMandatory (value);
        }
        else if (lovUIComp instanceof HierarchicalLOVComponent)
        {
            ( (HierarchicalLOVComponent) lovUIComp).setMandatory (value);
        }
    }


    /**
     * Reads the widget's state, which can differ from isRequired after setMandatory.
     */
    public boolean isMandatory ()
    {

        if (lovUIComp instanceof LOVComboBox)
        {
            return ( (LOVComboBox) lovUIComp).isMandatory ();
        }
        else if (lovUIComp instanceof LOVPopupButton)
        {
            return ( (LOVPopupButton) lovUIComp).isMandatory ();
        }
        else if (lovUIComp instanceof HierarchicalLOVComponent)
        {
            return ( (HierarchicalLOVComponent) lovUIComp).isMandatory ();
        }
        else
        {
            return false;
        }

    }


    private int getDefaultComboLimit ()
    {

        // The threshold comes from the lovComboLimit key. A missing key or an unparsable value
        // such as "abc" gives 500. A parsed "0" is returned as is, and a measured LOV then never
        // falls below it, so it always gets a popup.
        Registry registry = Registry.getRegistry ("com.velnerix.iman.common.lov.lov");
        int lovLimit = 500;

        String lovLimitValue = registry.getString ("lovComboLimit", "500");

        try
        {
            lovLimit = Integer.parseInt (lovLimitValue);
        }
        catch (Exception e)
        {
            lovLimit = 500;
        }

        return lovLimit;

    }


    /**
     * Only a popup button has a length limit.
     */
    public void setLengthLimit (int lengthLimit)
    {

        if (lovUIComp instanceof LOVPopupButton)
        {
            ( (LOVPopupButton) lovUIComp).setLengthLimit (lengthLimit);
        }
    }


    public boolean isRequired ()
    {
        return isRequired;
    }


    /**
     * Only the flag changes. The panel marker follows on the next repaint, but the widget is not
     * rebuilt, so a popup built without the painting subclass keeps it.
     */
    public void setRequired (boolean nisRequired)
    {
        isRequired = nisRequired;
    }


    /**
     * Takes effect only at the next setLovComponent call, where a non-empty array selects the
     * hierarchical widget.
     */
    public void setDependencyProps (Object[] dependencyProps)
    {
        this.dependencyProps = dependencyProps;
    }


    public Object[] getDependencyProps ()
    {
        return dependencyProps;
    }


    public void setAttachedProp (Object attachedProp)
    {
        this.attachedProp = attachedProp;
    }


    public Object getAttachedProp ()
    {
        return attachedProp;
    }


    /**
     * The required marker is painted on the panel itself; a popup built as required paints its own
     * marker as well.
     */
    public void paint (Graphics g)
    {
        super.paint (g);

        if (isRequired)
        {
            Painter.paintIsRequired (this, g);
        }
    }

}
