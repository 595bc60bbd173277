/*
 * Base for one field of the classification form. It holds the property description, a working
 * ICSProperty for the value and the labels shown beside the field. getNewFormElement chooses the
 * concrete subclass, looking at the reference type first and then the format. The constructor
 * creates one optional user-defined button for each slot of the description's VLA length, building
 * each by reflection from a class name. That name comes from preference-selected user data or,
 * failing that, from registry keys tried from most to least specific. The constructor also adds a
 * list-values button, and setMode passes the form mode to all of these buttons. Labels and the
 * tooltip are built on first request and then cached.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.util.Instancer;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractG4MFormElement 
{
    /**
     * Shared by every element. It is created from the first label that asks for it, so all
     * propagated labels use that label's font size.
     */
    static private Font                          s_m_propagatedLabelFont = null;

    protected G4MForm                     m_form                  = null;
    protected ICSPropertyDescription             m_propertyDescription   = null;
    protected ICSPropertyDescription            m_unit                  = null;
    protected JLabel                             m_unitLabel             = null;
    protected ICSProperty                        m_property              = null;
    protected ICSFormat                          m_icsFormat             = null;
    private JLabel                               m_AttributeLabel        = null;
    private JLabel                               m_annotationLabel       = null;
    private String                               m_tooltip               = null;
    protected JComponent                         m_component             = null;
    protected JComponent[]                       m_compList              = null;
    protected Color                              m_defaultBackground;

    /**
     * One slot for each user button. Slots are indexed from 0, while callers use indexes from 1,
     * and a slot stays null when no button could be made.
     */
    private InterfaceG4MFormUserButton[]         m_userButtons           = null;

    private G4MListValuesButton           m_autoFilterButton      = null;

	public AbstractG4MFormElement(G4MForm form, ICSPropertyDescription propertyDescription)
    {
        m_form = form;
        m_propertyDescription = propertyDescription;
        Debug.println("G4M"," AbstractG4MFormElement(, " + m_propertyDescription + " )"+m_propertyDescription.getVLALength());
        
        // Starts from an ICSProperty built from the description's id alone; setProperty or clear
        // change it later.
        m_property = new ICSProperty(m_propertyDescription.getId());
        m_icsFormat = m_propertyDescription.getFormat();
        
        // User buttons are created before the list-values button, and both are handed this element
        // while its constructor is still running.
        loadUserButton();

        m_autoFilterButton = new G4MListValuesButton(m_form, this);
    }

    public JComponent getComponent()
    {
        return m_component;
    }

    public void clear()
    {
        // Only the value is reset; the same property object stays in place.
        m_property.setValue(null);
    }

    public void setProperty(ICSProperty property)
    {
        // Stores a new ICSProperty built from the argument rather than the argument itself;
        // getProperty below likewise hands out a new object.
        m_property = new ICSProperty(property);
    }

    public ICSProperty getProperty()
    {
        return new ICSProperty(m_property);
    }

    public void setMode(int mode)
    {
        if (m_autoFilterButton != null)
            m_autoFilterButton.setMode(mode);

        // The null test sits in the loop condition, so no buttons means no iterations. An
        // exception from one button is reported and the remaining buttons still get the mode.
        for(int i = 0; m_userButtons != null && i < m_userButtons.length; i++)
        {
            if (m_userButtons[i] == null)
                continue;
            try
            {
                m_userButtons[i].setMode(mode);
            }
            catch(Exception ex)
            {
                System.err.println("Exception while setting mode of user-defined button " + (i+1) + " for " + m_propertyDescription.getId() + "\n[" + ex + "]");
            }
        }
    }

    public G4MForm getForm()
    {
        return m_form;
    }

	public ICSPropertyDescription getPropertyDescription()
    {
    	return(m_propertyDescription);
    }

    public G4MListValuesButton getAutoFilterButton()
    {
        return m_autoFilterButton;
    }

    private void loadUserButton()
    {
        // The description's VLA length fixes the number of slots. A length of 3 asks for buttons
        // 1, 2 and 3 and fills slots 0 to 2, and a length of 0 gives an empty array and no
        // buttons.
        int userButtonIndex = m_propertyDescription.getVLALength();
        m_userButtons = new InterfaceG4MFormUserButton[userButtonIndex];

        for(int i = 0; i < userButtonIndex; i++)
            setUserButton(getUserButton(m_propertyDescription, (i+1)), (i+1));
    }

    protected InterfaceG4MFormUserButton getUserButton(ICSPropertyDescription propertyDescription, int userButtonIndex)
    {
        // This test condition is properly done for avoiding creation of
        // unnecessary user button.
        
        if(propertyDescription.hasUserButton())
        {
            try
            {
                Object userButton;
                // The class name does not depend on the index, so all buttons of one element share
                // a class and differ only in the index passed to them.
                String className = getUserButtonClassName();
                if(className == null || className.length() == 0)
                    return null;
                
                // Builds the object from the class name, passing this element and the 1-based
                // index as constructor arguments.
                userButton = Instancer.newInstanceEx(className,
                                                            new Object[]
                                                           {
                                                                AbstractG4MFormElement.this,
                                                                new Integer(userButtonIndex)
                                                            });
                // An object of the wrong type is dropped without a message, leaving the slot null.
                if( !(userButton instanceof InterfaceG4MFormUserButton) )
                    return null;
                
                return (InterfaceG4MFormUserButton) userButton;
            }
            catch(Exception ex)
            {
                // No user button
                System.err.println("Exeption while creating user-defined " + "button for " + propertyDescription.getId() + "\n[" + ex + "]");
            }
        }

        return null;
    }

    public InterfaceG4MFormUserButton getUserButton(int userButtonIndex)
    {
        // The index is 1-based: index 1 reads slot 0, and an index above the length returns null.
        if(m_userButtons == null || userButtonIndex > m_userButtons.length)
            return null;
        else                           
            return m_userButtons[userButtonIndex-1];
    }

    public void setUserButton(InterfaceG4MFormUserButton userButton, int userButtonIndex)
    {
        // Indexes outside 1 to length are ignored, so nothing is stored for them.
        if(userButtonIndex <= 0 || userButtonIndex > m_userButtons.length)
            return;

        m_userButtons[userButtonIndex-1] = userButton;
    }

/**
 * Takes the first non-empty value in this order: user data selected by the preference, then the
 * registry keys g4mform.userbutton.<formId>.<id>, g4mform.userbutton.<id>,
 * g4mform.userbutton.<formId> and finally g4mform.userbutton. For form ABC and property 1000 the
 * first registry key tried is g4mform.userbutton.ABC.1000.
 */
private String getUserButtonClassName()
    {
        String className = null;
        String propValue = null;
        String formId = m_form.getClassId();
        int id = m_propertyDescription.getId();
        String keyUserData = "";
        String m_value = "";

        try {
           // If the preference lookup fails, the value stays the empty default, so no user data is
           // used.
           m_value = m_form.getSession().getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,
                   "ICS_user_defined_button_class", "");
         }
         catch(IMANException iman)
         {
            Debug.println("AbstractG4MFormElement:getUserButtonClassName() throws "+iman);
         }
        
        // The match ignores case: USER1 uses the description's first extension value, USER2 the
        // second, and any other value neither.
        if (m_value.toUpperCase().equals("USER1"))
        	keyUserData = m_propertyDescription.getExt1();
        else if (m_value.toUpperCase().equals("USER2"))
        	keyUserData = m_propertyDescription.getExt2();
  
        {
          if (!keyUserData.equals(""))
        	  propValue = keyUserData;
        }

        className = propValue;
          if(className == null || className.length() == 0)
	         {
	            keyUserData = "g4mform.userbutton." + formId + "." + id;
	            className = m_form.getRegistry().getString(keyUserData, null);
	        }
        
        if(className == null || className.length() == 0)
        {
            keyUserData = "g4mform.userbutton." + id;
            className = m_form.getRegistry().getString(keyUserData, null);
        }
        
        if(className == null || className.length() == 0)
        {
            keyUserData = "g4mform.userbutton." + formId;
            className = m_form.getRegistry().getString(keyUserData, null);
        }
        
        if(className == null || className.length() == 0)
        {
            keyUserData = "g4mform.userbutton";
            className = m_form.getRegistry().getString(keyUserData, null);
        }
        
        return className;
    }

    private String getToolTipText()
    {
        if (m_tooltip == null)
        {
            // Built once and cached, so later changes to the description do not show in the
            // tooltip.
            m_tooltip = 
            "<html><body>" +
            "<center>" + m_propertyDescription.getName() + "</center>" +
            "<HR>" +

            "&nbsp; <b>Id :</b> &nbsp;" + 
            m_propertyDescription.getId() +"&nbsp;<br>" +

            "&nbsp; <b>Description :</b> &nbsp;" + 
            m_propertyDescription.getDescription() + "&nbsp;<br>" +

            "&nbsp; <b>Annotation :</b>  &nbsp;" +
            m_propertyDescription.getAnnotation() + "&nbsp;<br>" +

            "&nbsp; <b>Format :</b> &nbsp;" + 
            m_propertyDescription.getFormat().getDisplayString() + "&nbsp;<br>" +

            "&nbsp; <b>UserData 1 :</b>  &nbsp;" +
            m_propertyDescription.getExt1() + "&nbsp;<br>" +

            "&nbsp; <b>UserData 2 :</b>  &nbsp;" +
            m_propertyDescription.getExt2() + "&nbsp;" +

            "</body></html>";
        }

        return m_tooltip;
    }

    public JLabel getAttributeLabel()
    {
        if (m_AttributeLabel == null)
        {
        	String label = null;
        	label = m_propertyDescription.getDisplayName().replaceAll("\\\\n","<p>"); // literal "\n" in the name becomes a line break
        	// line break support in the label
        	if (label.indexOf('<') != -1 && label.indexOf('>') != -1)
        	{
        		// A name that now contains both < and > is wrapped as HTML so the label renders
        		// the tags. "Outer<p>Diameter" therefore shows on two lines.
        		label = "<HTML><BODY>" + label + "</HTML></BODY>";
        		Debug.println("G4M", "Label 3 = " + label);
        	}
            m_AttributeLabel = new JLabel (label, JLabel.LEFT);
            m_AttributeLabel.setToolTipText(getToolTipText());
            // Propagated properties get the shared italic DialogInput font; the annotation and
            // unit labels follow the same rule.
            if (m_propertyDescription.isPropagated())
            {
                m_AttributeLabel.setFont(getPropagatedLabelFont(m_AttributeLabel));
            }
        }

        return m_AttributeLabel;
    }

    public JLabel getAnnotationLabel()
    {
        if (m_annotationLabel == null)
        {
            // Right-aligned label showing the description's AId, with the same tooltip as the
            // attribute label.
            m_annotationLabel = new JLabel(m_propertyDescription.getAId(), JLabel.RIGHT);
            m_annotationLabel.setToolTipText(getToolTipText());
            if (m_propertyDescription.isPropagated())
            {
                m_annotationLabel.setFont(getPropagatedLabelFont(m_annotationLabel));
            }
        }

        return m_annotationLabel;
    }
        
    public JLabel getUnitLabel()
        {
        // Stays null when the description has no unit, so callers must allow for a missing unit
        // label; in that case the test runs again on every call.
        if (m_unitLabel == null && m_propertyDescription.getUnit().length() > 0)
            {
            m_unitLabel = new JLabel(m_propertyDescription.getUnit(), JLabel.LEFT);

            if (m_propertyDescription.isPropagated())
                m_unitLabel.setFont(getPropagatedLabelFont(m_unitLabel));

            }

        return m_unitLabel;
        }
       

    static protected Font getPropagatedLabelFont(JLabel label)
    {
        if (s_m_propagatedLabelFont == null)
        {
            Font originalFont = label.getFont();
            // DialogInput is a logical Java font, and its size is copied from the first label that
            // reaches this point.
            s_m_propagatedLabelFont = new Font("DialogInput", Font.ITALIC, originalFont.getSize());
        }

        return s_m_propagatedLabelFont;
    }

    public static AbstractG4MFormElement getNewFormElement(G4MForm form, JPanel button ,ICSPropertyDescription propertyDescription)
    {
        AbstractG4MFormElement element = null;

        ICSFormat format = propertyDescription.getFormat();

        // References are decided first: an IcoObject reference gets an ICO element and any other
        // reference a text element, whatever the format.
        if(propertyDescription.isReference())
		{
			//The property value is an object pointer
			if(propertyDescription.getRefType().compareTo("IcoObject") == 0)
            {
				element = new G4MFormICOElement(form, propertyDescription);
			}
			else //Process as string...
            {
				element = new G4MFormTextElement(form, button, propertyDescription);
            }
		}
        else
        {
            // Otherwise the format decides, tested in this order: string, integer, real, date or
            // time range, list. Any other format falls back to a text element, and only some
            // subclasses receive the button panel.
            if(format.isString())
            {
                element = new G4MFormTextElement(form, button, propertyDescription);
            }
            else if(format.isInteger())
            {
                element = new G4MFormIntegerElement(form, button, propertyDescription);
            }
            else if(format.isReal())
            {
                element = new G4MFormFloatElement(form, button, propertyDescription);
            }
            else if(format.isDate() || format.isTimeRange())
            {
                element = new G4MFormDateElement(form, propertyDescription);
            }
            else if(format.isList())
            {
                // Lists whose key LOV has submenus use the menu combo; flat lists use the plain
                // combo.
                if(propertyDescription.getFormat().getKeyLov().hasSubMenus())
                    element = new G4MFormComboMenuElement(form, propertyDescription);
                else
                    element = new G4MFormComboElement(form, button, propertyDescription);
            }
            else
            {
                element = new G4MFormTextElement(form, button, propertyDescription);
            }
        }
        
        return element;
    }
}
