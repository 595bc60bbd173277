/*
 * Provides a toolbar text field that looks up an object by ID through the context and reads it
 * when found. The short constructor sets size, label, margins, tooltip, enabled state, active
 * mask, action listener and font from registry keys under the "g4m" tab and the given id. The long
 * constructor passes its settings straight to the superclass and sets only the tooltip. Every
 * enable change swaps the background between a label colour and the field's original colour.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;

public class G4MIDTextField extends G4MTextField implements InterfaceG4MToolBarEntry, InterfaceG4MTextFieldUser
{

	protected AbstractG4MContext	m_context;
	protected G4MRegistry m_registry;

	/**
	 * Bit mask parsed from the ACTIVE key; setMode(int) and setActive enable the field when the
	 * mask shares a bit with the given mode.
	 */
	protected int m_active;
	protected Color m_disabledBackground = new JLabel().getBackground();
	/**
	 * Field initializers run after super(), so this holds the field's original background before
	 * any change.
	 */
	protected Color m_enabledBackground = getBackground();
	
	
    public G4MIDTextField(AbstractG4MContext context, String id) {
        super();
            m_context = context;
            m_registry = new G4MRegistry(context);
	    // showname is true here, so configure skips the branch that shows the NAME text.
	    configure(m_registry, id, true, null );
	    
    }	
	
    /**
     * Sets m_context as the other constructor does.
     */
    public G4MIDTextField(AbstractG4MContext context, String name, Font font,
					  int maxLength, int displayLength,
					  boolean inputOnly, boolean highlightText,
					  InterfaceG4MTextFieldUser listener, boolean caseSense, boolean removeWhiteSpaces) {
	    super(name, font, maxLength, displayLength, inputOnly, highlightText, listener, caseSense, removeWhiteSpaces);
        m_context = context;
        m_registry = new G4MRegistry(context);

		Registry registry = m_registry.getRegistry();
		setToolTipText(registry.getString(name + ".TIP"));
    }
    
	/**
	 * Reads all settings through m_registry, so m_registry must be set before calling. When no
	 * listener is given, one is built from the ACTION and ACTIONSPEC keys, or from a default test
	 * action if ACTION is missing. Finishes by calling the superclass configure with the font,
	 * lengths and flags, then forces the field editable.
	 */
	public void configure(G4MRegistry reg, String id, boolean showname, G4MActionListener actionListener ) {
	    String tabKey = "g4m";
			
		// With no keys set, the field gets 14 columns, a 14-point DialogInput font, a maximum
		// length of 32 and a display length of 14.
		setColumns(m_registry.getRegistryInt(tabKey, id, ".SIZE", 14 ));

		if(!showname && m_registry.getRegistryBoolean(tabKey, id, ".SHOWLABEL", false)) {
			String name = m_registry.getRegistryString(tabKey, id, ".NAME", null);
			Debug.println("G4M", ">>> TextField " + tabKey + "." + id + ".NAME = " + name);
			if( name != null )
				setText(name);
		}
			
		boolean isMinimized = m_registry.getRegistryBoolean(tabKey, id, ".MINIMIZE", false);
		Debug.println("G4M", ">>> Button( " + tabKey + ", " + id + " ).MINIMIZE = " + isMinimized);
		if(isMinimized) 
			setMargin(new Insets(0,0,0,0));
		else 
			setMargin(new Insets(2,2,2,2));
		
		String tip = m_registry.getRegistryString(tabKey, id, ".TIP", null);
		if( tip != null && tip.length() > 0 ) 
			setToolTipText( tip );
							
		// This calls the overriding setEnabled, so the ENABLED key also sets the background
		// colour.
		setEnabled( m_registry.getRegistryBoolean(tabKey, id, ".ENABLED", true));
		// ACTIVE is split on commas, and "always" is the default value.
		m_active = m_registry.parseActiveSettings(tabKey, id, ".ACTIVE", ",", "always");

		// Set Action
		if (actionListener == null) {
			String action = m_registry.getRegistryString(tabKey, id, ".ACTION", null);
			String actionSpec = m_registry.getRegistryString(tabKey, id, ".ACTIONSPEC", "");

			if (action != null)
				addActionListener(new G4MActionListener(m_registry.getContext(), action, actionSpec));
			else
				addActionListener(new G4MActionListener(m_registry.getContext(), "com.velnerix.iman.classification.common.actions.G4MTestAction", "Just a default action for the G4MIDTextField"));
		}
                
		String fontName 	= m_registry.getRegistryString(tabKey, id, ".FONTNAME", "DialogInput");
		int    fontSize 	= m_registry.getRegistryInt(tabKey, id, ".FONTSIZE", 14);

		configure(id, new Font(fontName, Font.PLAIN, fontSize),
						   m_registry.getRegistryInt    (tabKey, id, ".MAXLENGTH", 32),
						   m_registry.getRegistryInt    (tabKey, id, ".DISPLAYLENGTH", 14),
						   m_registry.getRegistryBoolean(tabKey, id, ".PROTECTED", false), 
						   m_registry.getRegistryBoolean(tabKey, id, ".MANDATORY", true), this, true, false);
		setEditable(true);

	}
					  
	public Component getComponent() {
		return this;
	}

    public void setMode(int contextMode) {
		setEnabled( (m_active & contextMode) != 0 );
    }

    public void setActive(int contextMode) {
		if ((m_active & contextMode) != 0) setEnabled(true);
		else setEnabled(false);	
    }

    /**
     * Overrides the component method so that every enable change, including those from setMode and
     * setActive, also swaps the background.
     */
    public void setEnabled(boolean isMod){
	     if (isMod)
	        	setBackground(m_enabledBackground);
	     else{
				setBackground(m_disabledBackground);
		 }
		
    	super.setEnabled(isMod);
	}    

    /**
     * Acts only when the mode matches the mask; otherwise the field keeps its current state.
     */
    public void setActive(int contextMode, boolean isMod) {
		if ((m_active & contextMode) != 0) setEnabled(isMod);
    }
    
    /**
     * An exact mask of -491521 always enables the field. Otherwise bit 0x10 takes precedence and
     * enables only when maxSelected exceeds 1. Bit 0x20 enables only when minSelected is positive
     * and maxSelected is below it: min 2, max 1 enables, while min 2, max 3 disables. With neither
     * bit set, the state is unchanged.
     */
    public void setMode(int minSelected, int maxSelected) {
		boolean update;
		if (m_active == -491521){ setEnabled(true); return;}
		
		update = (m_active & 0x10) != 0;		
		if (update)
			setEnabled(maxSelected > 1);
		else if ((m_active & 0x20) != 0) {
			if (minSelected > 0 && maxSelected < minSelected)
				setEnabled( true );
			else
				setEnabled( false );
		}
    }
    
    /**
     * Searches with id and an empty second argument, and reads on a match. It returns false only
     * when the search or the read throws an exception; a no-match result still returns true after
     * showing its message.
     */
    public boolean setTextFieldProperty(String input, String id) {
		boolean isParsed = true;
		int status = 0;

		try {
			status = m_context.search(id, "");
			
			if (status == 0) {
				Registry registry = m_context.getRegistry();
				
				MessageBox.post(registry.getString("g4mHeader.findIdMessage.MESSAGE", "Nothing found") + " " + id,
								registry.getString("g4mHeader.findIdMessage.TITLE", "Find by ID"),
								MessageBox.INFORMATION);
			}
            		else
				m_context.read(1);
			
					
		}
		catch (IMANException e) {
		MessageBox.post("G4MIDTextField::setTextFieldProperty(..):  " + e.toString(),
						"G4MIDTextField",
						MessageBox.ERROR);

			isParsed = false;
		}

		return isParsed;
	}
}
