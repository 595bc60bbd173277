/*
 * Adds one custom item to the BOM line popup menu and runs a registry-built command when that item
 * is chosen. On each selection the listener collects the components behind the menu's current
 * contexts. If the first component is a BOP line, it creates the "reSequenceCommand" from the
 * actions registry with the desktop and that line, then runs it modeless.
 */
package com.velnerix.cme.mpp.pertchart.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.popupmenu.IMANComponentBOMLinePopupMenu;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class IMANComponentBOPCustPopupMenu
    extends IMANComponentBOMLinePopupMenu
{
    public JMenuItem custMenuItem;
    
    public IMANComponentBOPCustPopupMenu()
    {
    	// Looked up once per menu instance; the listener below reuses this registry on every
    	// selection.
    	Registry comdReg = Registry.getRegistry("com.velnerix.cme.actions.actions");
    			    	
        custMenuItem = addMenuItem( this, "YadaYada" );// add custom items here
                
        // add action listeners here. actionPerformed is called every time the user
        // selects the menu item
        custMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionevent)
            {
                AIFComponentContext aaifcomponentcontext[] = getComponentContexts();
                InterfaceAIFComponent aifcomp[] = null;
                AIFDesktop desktop = getAIFDesktop();
                // With no contexts, aifcomp stays null, so the check below skips the command.
                if(aaifcomponentcontext != null)
                {
                    aifcomp = new InterfaceAIFComponent[aaifcomponentcontext.length];
                    for(int i = 0; i < aaifcomponentcontext.length; i++)
                    {
                        aifcomp[i] = aaifcomponentcontext[i].getComponent();
                    }

                }
                // Only the first selected component is examined; any further selections are
                // ignored.
                if(aifcomp != null && aifcomp.length > 0 && aifcomp[0] instanceof IMANComponentBOPLine)// re-sequencing
                {
                	// create the re-sequence command from the registry and run it
                	IMANComponentBOPLine bopLine = (IMANComponentBOPLine)aifcomp[0];
                	// The registry entry must produce an AbstractAIFCommand, or this cast fails at
                	// selection time.
                	AbstractAIFCommand rSeqCmd = (AbstractAIFCommand) comdReg.newInstanceFor("reSequenceCommand", 
                			new Object[] { desktop,  bopLine });
                	rSeqCmd.executeModeless();
                }                
            }

        });
    }

}
