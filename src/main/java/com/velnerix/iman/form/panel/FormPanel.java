/*
 * A panel that takes part in the form component contract but loads and saves nothing. Its only
 * state is the mandatory flag, which paint reads after normal painting so that Painter can draw a
 * required marker over the panel's content.
 */
package com.velnerix.iman.form.panel;

import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.util.Painter;

import java.awt.Graphics;

import javax.swing.JPanel;

public class FormPanel
    extends JPanel
    implements InterfaceIMANFormComponent
{
    private boolean mandatory;

    public FormPanel()
    {
        mandatory = false;
    }

    public boolean getMandatory()
    {
        return mandatory;
    }

    public void setMandatory(boolean m)
    {
        mandatory = m;
    }

    public boolean isMandatory()
    {
        return mandatory;
    }


    public void load(IMANComponentForm form) throws Exception
    {
    }

    public void save(IMANComponentForm form)  throws Exception
    {
    }

    public void paint( Graphics g )
    {
        super.paint(g);
        // setMandatory does not repaint, so a change to the flag shows only on the next paint.
        if (mandatory) {
            Painter.paintIsRequired( this, g );
        }
    }

}
