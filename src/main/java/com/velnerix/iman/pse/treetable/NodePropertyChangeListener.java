package com.velnerix.iman.pse.treetable;

import java.util.EventListener;

/**
 * Receives requests to redisplay a single property of a single node.
 */
public interface NodePropertyChangeListener extends EventListener
{
   /** Called whenever there is a request to update the property being displayed
    *  for the given node */
   void propertyChanged (NodePropertyChangeEvent nataE);
}
