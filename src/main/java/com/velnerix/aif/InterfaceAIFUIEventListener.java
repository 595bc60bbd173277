/*
 * Event listener that receives AIFUIEvent notifications when a component is selected, opened or
 * expanded.
 */
package com.velnerix.aif;

import java.util.EventListener;

public interface InterfaceAIFUIEventListener
    extends EventListener
{
    public abstract void changeComponentSelected(AIFUIEvent aifuievent);
    public abstract void openComponent(AIFUIEvent aifuievent);
    public abstract void expandComponent(AIFUIEvent aifuievent);
}
