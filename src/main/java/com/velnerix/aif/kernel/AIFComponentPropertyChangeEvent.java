/*
 * Component change event that also records, for each property name, the value before and the value
 * after the change. These values live in two tables that are created only when first needed. The
 * five-argument constructor stores one property's old and new values. combine merges another
 * property change event's tables into this one, but only after the superclass agrees to the merge,
 * so a later event's value replaces an earlier one for the same property name. getFromValue and
 * getToValue return null both for a property never recorded and for a property whose value was
 * null, because a null value removes the entry instead of storing it.
 */
package com.velnerix.aif.kernel;

import java.util.Enumeration;
import java.util.Hashtable;

public class AIFComponentPropertyChangeEvent extends AIFComponentChangeEvent 
{
    /**
     * Old values keyed by property name; stays null until the first addFromValue call, so readers
     * must check for null.
     */
    private Hashtable fromValue = null;

    /**
     * New values keyed by property name; stays null until the first addToValue call.
     */
    private Hashtable toValue = null;

    /**
     * @param source
     * @param component
     */
    public AIFComponentPropertyChangeEvent( 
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
    public AIFComponentPropertyChangeEvent( 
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
    public AIFComponentPropertyChangeEvent( 
            Object                 source, 
            InterfaceAIFComponent component, 
            String[]               eventStrings) 
    {
        super( source, component, eventStrings );
    }
    
    /**
     * 
     * @param source
     * @param component
     * @param eventStrings
     * @param saveFlag
     */
    public AIFComponentPropertyChangeEvent( 
            Object                 source, 
            InterfaceAIFComponent component, 
            String[]               eventStrings,
            boolean                saveFlag ) 
    {
        super( source, component, eventStrings );
        
        this.setRTSaveFlag( saveFlag );
    }

    /**
     * 
     * @param source
     * @param component
     * @param property
     * @param fromValue
     * @param toValue
     */
    public AIFComponentPropertyChangeEvent( 
            Object                 source,
            InterfaceAIFComponent component,
            String                 property, 
            Object                 fromValue,
            Object                 toValue )
    {
        super( source, component, property );

        // Hashtable rejects null keys, so property must be non-null here; null values are not stored.
        addFromValue( property, fromValue );
        addToValue( property, toValue );
    }

    /**
     * 
     * @return array of property names that represent properties changed in this
     * event.
     */
    public String[] getChangedProperties()
    {
        // Returns the event string array held by the superclass itself, not a copy.
        return eventStrings;
    }

    /**
     * 
     * @param property
     * @return true if property is one of the changed properties
     */
    public boolean isChangedProperty( String property )
    {
        // Linear scan with property.equals; returns false when no entry matches.
        for ( int i = 0; i < eventStrings.length; i++ )
        {
            if ( property.equals( eventStrings[i] ) )
            {
                return true;
            }
        }
        
        return false;
    }
    
    public Object getFromValue( String property )
    {
        if ( ( fromValue != null ) && ( fromValue.containsKey( property ) ) )
        {
            return fromValue.get( property );
        }
        
        return null;
    }

    /**
     * Package-private access to the live table, which may be null; combine uses it to read another
     * event's old values.
     */
    Hashtable getFromValue(  )
    {
        return fromValue;
    }

    Hashtable getToValue()
    {
        return toValue;
    }    
    
    public Object getToValue( String property )
    {
        if ( ( toValue != null ) && ( toValue.containsKey( property ) ) )
        {
            return toValue.get( property );
        }
        
        return null;
    }

    /**
     * Setting a null value removes any earlier entry. For example, adding "name" with "A" and then
     * "name" with null leaves no entry, so getFromValue("name") returns null.
     */
    void addFromValue( String property , Object value )
    {
        if ( fromValue == null )
        {
            fromValue = new Hashtable( 2 );
        }
        
        if ( value == null )
        {
            fromValue.remove( property );
        }
        else
        {
            fromValue.put( property, value );
        }
    }
    
    void addToValue( String property , Object value )
    {
        if ( toValue == null )
        {
            toValue = new Hashtable( 2 );
        }
        
        if ( value == null )
        {
            toValue.remove( property );
        }
        else
        {
            toValue.put( property, value );
        }
    }
    
    public boolean combine( AIFComponentEvent aifEvent )
    {
        // The superclass decides whether the two events can merge; property values are merged only
        // when it agrees and the other event is also a property change event.
        boolean combined = super.combine( aifEvent );
        
        if ( combined && ( aifEvent instanceof AIFComponentPropertyChangeEvent ) )
        {
            AIFComponentPropertyChangeEvent propertyEvent = (AIFComponentPropertyChangeEvent) aifEvent;

            Hashtable eventFromValue = propertyEvent.getFromValue();
            Hashtable eventToValue   = propertyEvent.getToValue();
            
            if ( eventFromValue != null )
            {
                // Values read from a Hashtable are never null, so each entry is put, replacing any
                // value this event already held for that property name.
                for ( Enumeration enumeration = eventFromValue.keys(); enumeration.hasMoreElements(); ) 
                {
                    String       propertyName = (String) enumeration.nextElement();
                    Object       fromValue    = eventFromValue.get(propertyName);
                    
                    addFromValue( propertyName, fromValue );
                }
            }
            
            if ( eventToValue != null )
            {
                for ( Enumeration enumeration = eventToValue.keys(); enumeration.hasMoreElements(); ) 
                {
                    String       propertyName = (String) enumeration.nextElement();
                    Object       toValue      = eventToValue.get(propertyName);
                    
                    addToValue( propertyName, toValue );
                }
            }
        }
        
        return combined;
    }
    
    public boolean equals( Object aifEvent )
    {
        // When the superclass reports equal, the result also depends on combine, which merges the
        // other event's old and new values into this one as a side effect.
        boolean equals = super.equals( aifEvent );
        
        if ( equals )
        {
            equals = combine( (AIFComponentPropertyChangeEvent) aifEvent );
        }
        
        return equals;
    }
}
