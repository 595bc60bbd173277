/*
 * Runs an assignment command from the selection in the companion of the active comparable (source)
 * to the selection in the active comparable itself (target) in a CME application. Each missing
 * structure or empty selection is reported in its own error box and stops the run. Unlike the
 * add-to-layout action, source and target are never swapped. The command is created from the
 * registry under the action's command key and gets source, target, parent frame and an occurrence
 * type taken from the constructor or from the action name.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class CCAssignAction extends AbstractAIFAction
{
    /**
     * Cached occurrence type; a non-null value from the three-argument constructor means
     * actionName is never parsed.
     */
    private String occType = null;
    private static String actionNamePrefix = "CCAssign";
    private static String actionNamePostfix = "Action";
    /*
     * Return the occurrence type parameter - always the part of the action name between the
     * Prefix and the postfix.
     */
    private String getOccType()
    {
        if( occType == null )        
            occType = actionName.substring( actionNamePrefix.length(), actionName.lastIndexOf( actionNamePostfix ) );
        // An empty type is reported as null rather than as an empty string.
        if( occType == null || occType.length() == 0 )
            return null;
        
        return occType;
    }

    public CCAssignAction(AbstractAIFApplication theAIFApplication, Frame parent, String action)
    {
        super(theAIFApplication, parent, action);
    }

    public CCAssignAction(AbstractAIFUIApplication app, String action)
    {
        super(app, action);
    }

    public CCAssignAction(AbstractAIFUIApplication app, String action, String occType)
    {
        super(app, action);
        this.occType = occType;
    }

    /*
     * Executes an assignment command if one is found.
     */
    public void run() 
    {
        try
        {
            // Any application that is not a CME application is reported through the exception
            // posted in the catch.
            if( !(application instanceof AbstractCMEApplication) )
                throw new IMANException("CCAssignAction: Wrong application for CCAssignAction.");
            InterfaceComparable targetComparable = null;
            InterfaceComparable sourceComparable = null;
            InterfaceAIFComponent target[] = null;
            InterfaceAIFComponent source[] = null;
            targetComparable = ((AbstractCMEApplication)application).getActiveComparable();
            if( targetComparable == null )
            {
                MessageBox.post(registry.getString("CCAssignAction.noTargetStructure"),
                                registry.getString("CCAssignAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            // The companion of the active structure supplies the source side of the assignment.
            sourceComparable = targetComparable.getCompanion();
            if( sourceComparable == null )
            {
                MessageBox.post(registry.getString("CCAssignAction.noSourceStructure"),
                                registry.getString("CCAssignAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            target = targetComparable.getSelectedComponents();
            if( target == null || target.length == 0 )
            {
                MessageBox.post(registry.getString("CCAssignAction.noTarget"),
                                registry.getString("CCAssignAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            source = sourceComparable.getSelectedComponents();
            if( source == null || source.length == 0 )
            {
                MessageBox.post(registry.getString("CCAssignAction.noSource"),
                                registry.getString("CCAssignAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            String cmdStr = getCommandKey();
            String occType = getOccType();
            // The command class registered for the key must accept source, target, parent and
            // occType in this order.
            AbstractAIFCommand cmd = (AbstractAIFCommand) registry.newInstanceForEx(cmdStr, new Object[] {
                                                   source, target, parent, occType });
            // A missing command becomes an exception so that it reaches the user through the
            // catch.
            if( cmd == null )
                throw new IMANException("CCAssignAction: No command found to perform assignment.");

            cmd.executeModal();
        }
        catch (Exception ee)
        {
            MessageBox.post(ee);
        }
    }

}
