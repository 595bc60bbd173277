/*
 * Component event carrying the child removed from a component and the relation name it was held
 * under. The relation is never null after construction, because a null relation is replaced by the
 * empty string. These events never combine with others. Two are equal only when the superclass
 * finds them equal and the removed child and the relation also match.
 */
package com.velnerix.aif.kernel;

import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

/**
 * Event signalling that a child has been removed from a component.
 */
public class AIFComponentRemoveChildEvent extends AIFComponentEvent
{
    protected InterfaceAIFComponent childRemoved;
    protected String relation = "";
    
    /**
     * 
     * @param source
     * @param component
     * @param childRemoved
     * @param relation
     */
    public AIFComponentRemoveChildEvent( 
                   Object                 source, 
                   InterfaceAIFComponent component,
                   InterfaceAIFComponent childRemoved,
                   String                 relation )
    {
        super( source, component );
        this.childRemoved = childRemoved;
        
        if ( relation != null )
        {
            this.relation = relation;
        }
    }
    
    /**
     * 
     * @param source
     * @param component
     * @param childRemoved
     */
    public AIFComponentRemoveChildEvent(
                   Object                 source,
                   InterfaceAIFComponent component,
                   InterfaceAIFComponent childRemoved )
    {
        this( source, component, childRemoved, "" );
    }

    /**
     * 
     * @param source
     * @param childProperty
     */
    public AIFComponentRemoveChildEvent( 
                   Object              source, 
                   AIFComponentContext childProperty )
    {
        // Takes the parent, child and context from the context object. The context must be a
        // String or null, or the cast throws ClassCastException.
        this( source, 
              childProperty.getParentComponent(), 
              childProperty.getComponent(), 
              (String) childProperty.getContext() );
    }
    
    /**
     * 
     * @return InterfaceAIFComponent
     */
    public InterfaceAIFComponent getRemovedChild()
    {
        return childRemoved;
    }
    
    public boolean combine( AIFComponentEvent aifSubjectEvent )
    {
        // Always false, so each removal event stays separate instead of being merged with another.
        return false;
    }
    
    public String toString()
    {
        String  className = this.getClass().getName();       
        // Strips the package prefix, so "com.velnerix.aif.kernel.AIFComponentRemoveChildEvent"
        // becomes "AIFComponentRemoveChildEvent"; a name without a dot is kept whole.
        int     index     = className.lastIndexOf( '.' );

        if ( index > 0 )
        {
            className = className.substring( index + 1 );
        }

        return className +
                "[component = " + component +
                ", removed child =" + childRemoved + "]"; 
    }
    
    public void dump()
    {
        // Prints only when the "eventdump" debug flag is on.
        if ( Debug.isOn( "eventdump" ) )
        {
            Debug.println( this.toString() );
        }
    }

    public boolean equals( Object aifRemoveEvent )
    {
        boolean equals = super.equals( aifRemoveEvent );
       
        if ( equals )
        {
            AIFComponentRemoveChildEvent rmvEvent     = (AIFComponentRemoveChildEvent) aifRemoveEvent;
            
            InterfaceAIFComponent rmvChild = rmvEvent.childRemoved;
            
            // The relation takes part in equality even though toString does not show it.
            equals = Utilities.isEqual(childRemoved,rmvChild) &&
                     Utilities.isEqual(relation,rmvEvent.relation);
        }
        
        return equals;        
    }
}
