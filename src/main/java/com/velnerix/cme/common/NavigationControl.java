package com.velnerix.cme.common;

import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MDefaultToolBar;
import com.velnerix.iman.classification.common.G4MIDRevButton;
import com.velnerix.iman.classification.common.G4MIDTextField;
import com.velnerix.iman.classification.common.InterfaceG4MToolBarEntry;

import javax.swing.JTextField;

/**
 * A class to store and display a textfield and back and forward buttons along
 * with the current selection. Use of this control will not change the selection.
 * <br><br>
 * It is to be used by panels that reset their root and need a control to show where in the
 * hierarchy they are.
 * <br><br>
 */
public class NavigationControl extends G4MDefaultToolBar
{
    //------------------------------------------------------------------------------------------
    // Constructor with a prepared context
    //------------------------------------------------------------------------------------------
    public NavigationControl(AbstractG4MContext context)
    {
        // Uses a context the caller has already built; no context is created here.
        super(context);
    }

    /**
     *---------------------------------------------------------------------------------
     *  NavigationControl - Constructor with application and argument token
     *
     *---------------------------------------------------------------------------------
     */
    public NavigationControl(AbstractG4MApplication application, String token) throws Exception
    {
        // Wraps the application and token in a NavigationControlContext; any exception from
        // building it is passed on to the caller.
        super(new NavigationControlContext(application, token));
    }

    /**
     *---------------------------------------------------------------------------------
     *  setID - enters the id string in all textboxes
     *---------------------------------------------------------------------------------
     */
    public void setID(String a_id)
    {
        // Every non-null entry of the two ID types gets the same id; entries of any other type are
        // left unchanged.
        InterfaceG4MToolBarEntry entry[] = m_components;

        for(int loop=0;loop<entry.length;loop++)
        {
            if(entry[loop] != null)
            {
                // A text field entry is updated through its Swing component, a revision button
                // through its own setText.
                if(entry[loop] instanceof G4MIDTextField)
                {
                    ((JTextField)entry[loop].getComponent()).setText(a_id);
                }
                else if(entry[loop] instanceof G4MIDRevButton)
                {
                    ((G4MIDRevButton)entry[loop]).setText(a_id);
                }
            }
        }
    }
}
