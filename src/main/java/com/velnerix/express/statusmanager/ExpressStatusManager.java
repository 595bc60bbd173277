/*
 * Implements a menu action that sets a status on each component the application has selected,
 * using the action's command key as the status value through the session's EXPR service. After
 * each status change, the component is refreshed. Its children are refreshed too, with a modal
 * RefreshCommand, when it has any. A final modal refresh covers the whole selection. With no
 * selection, a registry-driven error box is shown. Any exception ends the loop and is reported in
 * a modal box and on the console.
 */
package com.velnerix.express.statusmanager;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.refresh.RefreshCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ExpressStatusManager extends AbstractAIFAction
{

    public ExpressStatusManager( AbstractAIFUIApplication explorer, Frame   parent, String   key )
    {
        super(explorer, parent, key);
    }
    public ExpressStatusManager( AbstractAIFUIApplication explorer, String   key )
    {
        super(explorer, key);
    }
    public void run(                               ) 
	{
        try
        {
            InterfaceAIFComponent[] selectedComps = application.getTargetComponents();
            String commandKey = getCommandKey();
            // A null array means nothing is selected. An empty array skips the loop but still runs
            // the final refresh.
            if(selectedComps != null)
            {
                for(int i = 0; i < selectedComps.length; i++)
                {
                    Object args[] = new Object[3];


                    args[0] = new String(commandKey);
                    args[1] = new String(selectedComps[i].getType());
                    args[2] = selectedComps[i];


        	    ((IMANSession) application.getSession()).getEXPRService().setStatus((IMANComponent)selectedComps[i],(String)args[0]);

	            ((IMANComponent)(selectedComps[i])).refresh();
        	  
	            // Children are refreshed only when the list is non-empty, so no RefreshCommand is
	            // built for a component without children.
	            IMANComponentContextList list=((IMANComponent)(selectedComps[i])).getChildrenList();
        	    if(list.getListCount()>0){
            		RefreshCommand rc = new RefreshCommand(list.toComponentArray());
	            	rc.executeModal();
        	    }		
	        }


        new RefreshCommand(selectedComps).executeModal();
    }
    else
    {
        Registry registry = Registry.getRegistry(this);
        MessageBox msgBox = new MessageBox(registry.getString("noneSelected.MSG"), registry.getString("noneSelected.TITLE"), MessageBox.ERROR);
        msgBox.setModal(true);
        msgBox.setVisible(true);
    }
}
catch(Exception e)
{
    MessageBox msgBox = new MessageBox(parent, e);
    msgBox.setModal(true);
    msgBox.setVisible(true);
    e.printStackTrace();
}




    }

}
