package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

/**
 * Component for MVLTree
 */

public class MVComponent extends IMANComponent {
    /**
     * Display text. It is returned by toString and may be null if it was constructed that way.
     */
    String comp=null;
    Object node=null;

    /**
     * Constructor from String without a node.
     *
     * @param s Session for component to be attached to
     * @param theObj text of the component
     */
    public MVComponent(IMANSession s, String theObj) {
    	// No node is associated until setNode is called.
    	this(s, theObj, null);
    } 

    /**
     * Constructor from String.
     *
     * @param s Session for component to be attached to
     * @param theObj text of the component
     * @param theNode node associated with this component
     */
    public MVComponent(IMANSession s, String theObj, Object theNode) {
    	comp = theObj;
    	node = theNode;
        // The inherited session field is set directly rather than through the superclass
        // constructor.
        session = s;
    }

    public String toString() {
    	return comp;
    }
    
    /**
     * Fixed type name, the same for every instance.
     */
    public String getType() {
        return "MVComponent";
    }
    
    /**
     * Setter for the associated node.
     * @param newNode node to associate with this component
     */
    public void setNode(Object newNode) {
    	node = newNode;
    }

    /**
     * Getter for the associated node.
     * @return the node associated
     */
    public Object getNode() {
    	return node;
    }
    
}
