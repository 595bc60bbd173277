/*
 * Runs an add-to-layout command between the selections of two linked comparable structures in a
 * CME application: the active comparable gives the target and its companion gives the source. A
 * missing structure or an empty selection is reported in an error box and ends the run. The
 * command class is created from the registry under the action's command key, with source, target,
 * parent frame and an occurrence type. That type comes from a constructor argument or is cut out
 * of the action name. Any exception, including one thrown on purpose for a wrong application or a
 * missing command, is posted in a message box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.iman.kernel.IMANComponentLOUProxy;
import com.velnerix.iman.kernel.IMANComponentPartOcc;
import com.velnerix.iman.kernel.IMANComponentSubUsageProxy;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class CCAddToLayoutAction extends AbstractAIFAction
{
    /**
     * Cached occurrence type; when the three-argument constructor sets it to a non-null value, the
     * action name is never parsed.
     */
    private String occType = null;
    private static String actionNamePrefix = "CCAddToLayout";
    private static String actionNamePostfix = "Action";
    /*
     * Return the occurrence type parameter - always the part of the action name between the
     * Prefix and the postfix.
     */
    private String getOccType()
    {
        if( occType == null )        
            occType = actionName.substring( actionNamePrefix.length(), actionName.lastIndexOf( actionNamePostfix ) );
        // An empty type, parsed or passed in, is returned as null, so the command then gets no
        // occurrence type.
        if( occType == null || occType.length() == 0 )
            return null;
        
        return occType;
    }

    public CCAddToLayoutAction(AbstractAIFApplication theAIFApplication, Frame parent, String action)
    {
        super(theAIFApplication, parent, action);
    }

    public CCAddToLayoutAction(AbstractAIFUIApplication app, String action)
    {
        super(app, action);
    }

    public CCAddToLayoutAction(AbstractAIFUIApplication app, String action, String occType)
    {
        super(app, action);
        this.occType = occType;
    }

    /*
     * Executes an AddToLayout command if one is found.
     */
    public void run() 
    {
        try
        {
            // Only a CME application offers getActiveComparable; any other application ends in the
            // error box posted by the catch below.
            if( !(application instanceof AbstractCMEApplication) )
                throw new IMANException("CCAddToLayoutAction: Wrong application for CCAddToLayoutAction.");
            InterfaceComparable targetComparable = null;
            InterfaceComparable sourceComparable = null;
            InterfaceAIFComponent target[] = null;
            InterfaceAIFComponent source[] = null;
            targetComparable = ((AbstractCMEApplication)application).getActiveComparable();
            if( targetComparable == null )
            {
                MessageBox.post(registry.getString("CCAddToLayoutAction.noTargetStructure"),
                                registry.getString("CCAddToLayoutAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            sourceComparable = targetComparable.getCompanion();
            if( sourceComparable == null )
            {
                MessageBox.post(registry.getString("CCAddToLayoutAction.noSourceStructure"),
                                registry.getString("CCAddToLayoutAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            target = targetComparable.getSelectedComponents();
            if( target == null || target.length == 0 )
            {
                MessageBox.post(registry.getString("CCAddToLayoutAction.noTarget"),
                                registry.getString("CCAddToLayoutAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            source = sourceComparable.getSelectedComponents();
            if( source == null || source.length == 0 )
            {
                MessageBox.post(registry.getString("CCAddToLayoutAction.noSource"),
                                registry.getString("CCAddToLayoutAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            
            // If the target is an occurrence, swap source and target.
            if( target[0] instanceof IMANComponentPartOcc ||
                target[0] instanceof IMANComponentSubUsageProxy ||
                target[0] instanceof IMANComponentLOUProxy )
            {
                // Only the first target element decides the swap; both selections are fetched
                // again from the opposite comparable, and both were already checked to be
                // non-empty above.
                target = sourceComparable.getSelectedComponents();
                source = targetComparable.getSelectedComponents();
            }

            String cmdStr = getCommandKey();

            String occType = getOccType();
            // The argument order source, target, parent, occType must match a constructor of the
            // command class registered under this key.
            AbstractAIFCommand cmd = (AbstractAIFCommand) registry.newInstanceForEx(cmdStr, new Object[] {
                                                   source, target, parent, occType });
            // A null command is turned into an exception so that the user sees it through the
            // catch.
            if( cmd == null )
                throw new IMANException("CCAddToLayoutAction: No command found to perform AddToLayout.");

            cmd.executeModal();
        }
        catch (Exception ee)
        {
            MessageBox.post(ee);
        }
    }

}
