/*
 * Cancels the MRM sub-panels by running one cancel action for each of three contexts when the
 * command executes. The constructor only stores the application and loads the MRM registry.
 * executeCommand casts the application to MRMApplication, reads the action class name from the
 * registry and creates that class three times by reflection.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
* This class is a command to cancel sub-panels.
*
*/
public class MRMCancelCommand extends AbstractAIFCommand
{
    /**
    * Construct a new <code>MRMCancelCommand</code> object.
    *
    * @param   p_app            The application invoking this command.
    */
    public MRMCancelCommand(AbstractAIFApplication  p_app)
    {
    	this.m_app      = p_app;
        this.m_mrmReg = Registry.getRegistry ("com.velnerix.cme.mrm.mrm");
    }
    
    
    /**
     * The root context, the selected context and the G4M context of the classification sub-panel
     * each get their own instance, and these run in that order; an exception at any step stops the
     * remaining steps and is posted instead of propagating.
     */
    protected void executeCommand() throws Exception
    {    	
        try
        {
            MRMApplication mrmApp      = ((MRMApplication)m_app);
            MRMContext     mrmContext = mrmApp.getRootContext();
            MRMContext     mrmSelContext = mrmApp.getSelectedContext();
            G4MUserAppContext     g4mContext   = ((MRMApplicationPanel)mrmApp.getApplicationPanel()).getMainPanel().getInClassSubPanel().getG4MContext();
            // The g4mCancel.ACTION key has a null default, and each instance is built from a
            // context, the name g4mCancel and an empty string.
            String  g4mCancelAction = m_mrmReg.getString("g4mCancel.ACTION",null);
            AbstractG4MAction g4mCancelActionInstance0            = (AbstractG4MAction)Instancer.newInstanceEx(g4mCancelAction,new Object[] {mrmContext     , "g4mCancel",""} );
            AbstractG4MAction g4mCancelActionInstance1     = (AbstractG4MAction)Instancer.newInstanceEx(g4mCancelAction,new Object[] {mrmSelContext, "g4mCancel",""} );
            AbstractG4MAction g4mCancelActionInstance2   = (AbstractG4MAction)Instancer.newInstanceEx(g4mCancelAction,new Object[] {g4mContext  , "g4mCancel",""} );
            g4mCancelActionInstance0.run();
            g4mCancelActionInstance1.run();
            g4mCancelActionInstance2.run();
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }
    
    
    /**
    * Protected reference to the application invoking this command.
    */
    protected  AbstractAIFApplication  m_app;
    protected      Registry                 m_mrmReg      ;
}
