/*
 * Walks a container tree depth first and calls closeSignaled on each component that implements
 * InterfaceSignalOnClose, parents before their children.
 */
package com.velnerix.util;

import java.awt.Component;
import java.awt.Container;

public class SignalOnClose
{
  public static void close(Container c)
  {
    Component[] children = c.getComponents();
    if (c instanceof InterfaceSignalOnClose)
      ((InterfaceSignalOnClose)c).closeSignaled();
    
    if (children == null) return;
    for (int i = 0; i < children.length; i++)
    {
      // Containers recurse, so their own signal comes from that call rather than from here.
      if (children[i] instanceof Container)
        close((Container)children[i]);
      else if (children[i] instanceof InterfaceSignalOnClose)
        ((InterfaceSignalOnClose)children[i]).closeSignaled();
    }
  }
}
