/*
 * Saves edited properties as a queued session operation. executeOperation writes back either the
 * property panel's values or the style-sheet rendering, whichever constructor was used. A failure
 * is shown through MessageBox, and the session is set back to ready.
 */
package com.velnerix.iman.commands.properties;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.MessageBox;

import javax.swing.SwingUtilities;

public class PropertiesOperation extends AbstractAIFOperation
{
    AbstractAIFSession session = null;
    /**
     * Each constructor sets exactly one of panel and rendering; the panel is tried first.
     */
    PropertyPanelRenderer panel = null;
    AbstractRendering rendering = null;
    
    public PropertiesOperation(AbstractAIFSession session, PropertyPanelRenderer panel,String desc)
    {
        super(desc);
        this.session = session;
        this.panel = panel;
    }

    public PropertiesOperation(AbstractAIFSession session, AbstractRendering rendering,String desc)
    {
        super(desc);
        this.session = session;
        this.rendering = rendering;
    }
    
    @Override
	public void executeOperation()
    {
        try
        {
	        if (panel != null)
    	        panel.setPropertiesValues();
    	    else if (rendering != null)
    	        rendering.saveRendering();
        }
        catch ( final Exception ex)
        {
           // The error is handed to the Swing event thread via invokeLater; setReadyStatus is
           // called only on this failure path.
           SwingUtilities.invokeLater(new Runnable()
                {
                   
                    public void run()
                    {
			                MessageBox.post(ex);
                    }//end of run
                });
	    
	        session.setReadyStatus();
        }
    }
}

//end class PropertiesOperation
