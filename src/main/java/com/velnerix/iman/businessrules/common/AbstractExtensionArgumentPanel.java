/*
 * Swing panel base whose subclasses are handed a table panel, an assign panel and a session
 * through setters, and must build and clear their own contents.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANSession;

import javax.swing.JPanel;

public abstract class  AbstractExtensionArgumentPanel extends JPanel {    
   
    public abstract void setExtTablePanel(ExtensionTablePanel panel);
    public abstract void setExtAssignPanel(ExtensionAssignPanel panel);
    public abstract void setImanSession(IMANSession session);
    public abstract void initializePanel();
    public abstract void clearAll();
    
}
