/*
 * A button tied to one form element; it exposes its Swing component and takes the form's mode.
 */
package com.velnerix.iman.classification.common.form;

import javax.swing.JComponent;

public interface InterfaceG4MFormUserButton
{
    public JComponent getJComponent();
    
    public AbstractG4MFormElement getFormElement();
    
    public void setMode(int mode);
    
    
}
