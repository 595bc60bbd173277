/*
 * Wraps the AbstractUINode given at construction and returns it unchanged from getNode, as the
 * payload handed to SelectReferencerNodeListener.
 */
package com.velnerix.iman.common.referencers;

import com.velnerix.util.AbstractUINode;

public class SelectReferencerNodeEvent {

    protected AbstractUINode node;

    public SelectReferencerNodeEvent(AbstractUINode target) {
        node = target;
    }

    public AbstractUINode getNode() {
        return node;
    }
}
