/*
 * Adds no behaviour of its own; each constructor passes its arguments straight to the matching
 * AIFTreeNode constructor.
 */
package com.velnerix.aif.common;

import com.velnerix.aif.kernel.AIFComponentContext;

public class AIFTableLine extends AIFTreeNode {
    public AIFTableLine() {
        super();
    }

    public AIFTableLine(Object idElement) {
        super(idElement);
    }
    
	public AIFTableLine(AIFComponentContext comp) {
		super(comp);
	}
	
	public AIFTableLine(AIFComponentContext comp, String[] properties){
	    super(comp, properties);
	}
	
}
