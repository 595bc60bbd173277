/*
 * Builds the right-click menu for IDC lines: an optional property-compare item, then refresh and
 * properties. Whether property compare appears is decided once in the constructor. It depends on
 * the desktop's current application and that application's target component, not on the selection
 * passed in later. Refresh collects the selected components at click time and runs the actions
 * registry's refreshCommand.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.actions.PropertyCompareAction;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A popup menu for an IDCLine.
 */
public class IMANComponentIDCLinePopupMenu extends AbstractIMANComponentPopupMenu
{
	public JMenuItem refreshMenuItem;
    public JMenuItem propertyCompareMenuItem;
    
    /**
     * Constructor.
     */    
    public IMANComponentIDCLinePopupMenu()
    {
    	super();
    	
        Registry registry =	Registry.getRegistry( this);
        final Registry comdReg = Registry.getRegistry( "com.velnerix.iman.common.actions.actions");
        
        addPopupHeader( registry.getString( "bomline.POPUP_TITLE"));
        
        // The desktop may be null, or its application may not be a CCApplication. In either case
        // the property-compare item is skipped.
        final AIFDesktop dt =	getAIFDesktop();
        		
		if (dt != null && dt.getCurrentApplication() instanceof CCApplication)
		{
		    CCApplication cc = (CCApplication) dt.getCurrentApplication();
		    InterfaceAIFComponent comp = cc.getTargetComponent();
		    
	        if (comp instanceof IMANComponentIDCLine)
	        {
	            try
	            {
                    // The property is read as a string and parsed as an integer, and the item is
                    // added only when the value is 1024 or 2048. A null value skips it, while
                    // non-numeric text throws NumberFormatException, which is handled below.
                    String strJumpDirection = ((IMANComponentIDCLine) comp).getProperty("idcline_bg_colour_int_as_str");
                    
                    if (strJumpDirection != null &&
                            (Integer.parseInt(strJumpDirection) == 1024 || Integer.parseInt(strJumpDirection) == 2048))
                    {
                        propertyCompareMenuItem = addMenuItem(this, "propertyCompareAction");
                        propertyCompareMenuItem.addActionListener( new ActionListener()
                            {
                                public void actionPerformed( ActionEvent ev)
                                {
                                    // The listener captures dt and asks for the current
                                    // application when clicked, so the action runs in whatever
                                    // application is current at that time.
                                    new PropertyCompareAction(dt.getCurrentApplication(), "propertyCompareAction").run();
                                }
                            }
                        );
                        
                        addSeparator();
                    }
	            }
	            catch (Exception ex)
	            {
	                // A failure reading or parsing the property is printed and posted. The
	                // constructor then continues, building the menu without the compare item.
	                ex.printStackTrace();
	                MessageBox.post(ex);
	            }
	        }
		}  
		
		//----------------------------------------------------------    
		refreshMenuItem = addMenuItem(this, "refreshAction");
		refreshMenuItem.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{
					// Grab the array of ComponentContext objects. If it isn't null, extract the
					// individual components from it; otherwise inv_comps stays null.
					AIFComponentContext[] comps = IMANComponentIDCLinePopupMenu.this.getComponentContexts();
					InterfaceAIFComponent[] inv_comps = null;
					
					// Only null is tested, so an empty selection gives refreshCommand a
					// zero-length array. A null selection passes null.
					if(comps != null)
                    {
						inv_comps = new InterfaceAIFComponent[comps.length];
						
						for(int i = 0; i < comps.length; i++)
							inv_comps[i] = comps[i].getComponent();
                    }
					
					//----------------------------------------------------------
                    ((AbstractAIFCommand)comdReg.newInstanceFor("refreshCommand", new Object[] {inv_comps})).executeModeless();
				}
			}
		);
        
        // The properties item, added by the superclass helper with the same actions registry,
        // comes last.
        addPropertiesMenu(comdReg);
    }
}
