/*
 * Component event recording a value entered for one property. The property object must be
 * non-null, since its toString becomes the superclass event string. Equality compares only the
 * property and the value. combine merges any two input events on the same property, whatever their
 * values.
 */
package com.velnerix.aif.kernel;

import com.velnerix.util.Utilities;

public class AIFInputEvent extends AIFComponentEvent
{
    
    private Object inputValue = null;

    private Object property = null;    
    /**
     * @param source
     * @param component
     * @param property
     * @param inputValue
     */
    public AIFInputEvent( 
                    Object                 source, 
                    InterfaceAIFComponent component, 
                    Object                 property, 
                    Object                 inputValue ) 
    {
        super( source, component,property.toString() );
        
        this.inputValue = inputValue;
        
        this.property   = property;    
    }
    
    public Object getProperty()
    {
        return property;
    }
    
    public Object getInputValue()
    {
        return inputValue;
    }
    
    public boolean equals( Object aifInputEvent )
    {
        boolean equals = false;
        
        // The source, the component and the superclass state are not compared, so input to
        // different components with the same property and value counts as equal.
        if ( aifInputEvent instanceof AIFInputEvent )
        {
            AIFInputEvent inputEvent = (AIFInputEvent) aifInputEvent;
            
            equals =  Utilities.isEqual( property, inputEvent.getProperty() ) &&
                      Utilities.isEqual( inputValue, inputEvent.getInputValue() );
        }
        
        return equals;
    }
    
    public boolean combine( AIFComponentEvent aifSubjectEvent )
    {        
        boolean isSameProperty = ( aifSubjectEvent instanceof AIFInputEvent );
         
        if ( isSameProperty )
        {
            AIFInputEvent event = (AIFInputEvent) aifSubjectEvent; 
            
            // Values are ignored here; for example, two inputs to the same property with values 1
            // and 2 still combine.
            isSameProperty = Utilities.isEqual( property, event.getProperty() );        
        }
        
        return isSameProperty;
    }
}
