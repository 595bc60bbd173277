/*
 * Listener contract whose only callback receives a PopupEvent for a chosen item.
 */
package com.velnerix.iman.pse.common;

import java.util.EventListener;

public interface PopupListener extends java.util.EventListener
{
   public void itemSelected(PopupEvent pe);
}
