/*
 * Listener contract with one callback that takes a SelectReferencerNodeEvent.
 */
package com.velnerix.iman.common.referencers;

import java.util.EventListener;

public interface SelectReferencerNodeListener extends EventListener {

    void processSelectReferencerNode(SelectReferencerNodeEvent e);
}
