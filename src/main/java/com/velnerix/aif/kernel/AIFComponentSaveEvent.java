/*
 * Component event announcing that a component was saved, along with its event strings; dump prints
 * them when the "eventdump" debug flag is on.
 */
package com.velnerix.aif.kernel;

import com.velnerix.util.log.Debug;

public class AIFComponentSaveEvent extends AIFComponentEvent 
{

	/**
	 * @param source
	 * @param component
	 */
	public AIFComponentSaveEvent( 
            Object                 source, 
            InterfaceAIFComponent component) 
	{
		super( source, component );
	}

	/**
	 * @param source
	 * @param component
	 * @param eventStrings
	 */
	public AIFComponentSaveEvent( 
            Object                 source, 
            InterfaceAIFComponent component, 
            String                 eventStrings) 
	{
		super( source, component, eventStrings );
	}

	/**
	 * @param source
	 * @param component
	 * @param eventStrings
	 */
	public AIFComponentSaveEvent( 
            Object                 source, 
            InterfaceAIFComponent component, 
            String[]               eventStrings) 
	{
		super( source, component, eventStrings );
	}

	public void dump()
    {
        if ( Debug.isOn( "eventdump" ) )
        {
            String attrStr = "";
            // Each string gets a leading separator, so the strings {"a", "b"} give ", a, b" and an
            // empty array gives an empty string.
            for ( int i = 0; i < eventStrings.length; i++ )
            {
                attrStr = attrStr + ", " + eventStrings[i];           
            }

            // The component must be non-null here, since its key is read for the message.
            Debug.println( 
                    "Dumping Event [" + 
                    this.getClass().getName() + "] for saved component (key [" +
                    component.getKey() + 
                    "]) with eventStrings = [" + attrStr + "]." );
        }
    }

}
