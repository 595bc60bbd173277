/*
 * Checks that the application is a CME application and reads the selections of the active
 * structure and its companion. It then passes both to the Align command registered under this
 * action's command key. Each missing structure or empty selection posts its own registry message
 * and returns before any command is built. The active structure normally gives the target and the
 * companion gives the source; they swap when the companion's first selected component is an
 * occurrence. Any exception, including a wrong application, is caught and shown.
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

/**
 * Runs the registered Align command between the selection in the active structure and the
 * selection in its companion.
 */
public class CCAlignAction extends AbstractAIFAction
{
    public CCAlignAction(AbstractAIFApplication theAIFApplication, Frame parent, String action)
    {
        super(theAIFApplication, parent, action);
    }

    public CCAlignAction(AbstractAIFUIApplication app, String action)
    {
        super(app, action);
    }

    /**
     * The occType argument is discarded, so no occurrence type reaches the command.
     */
    public CCAlignAction(AbstractAIFUIApplication app, String action, String occType)
    {
        super(app, action);
    }

    /*
     * Executes an Align command if one is found.
     */
    public void run() 
    {
        try
        {
            // This check must come first because the cast to AbstractCMEApplication below relies
            // on it. A failure goes to the catch block instead of posting a registry message.
            if( !(application instanceof AbstractCMEApplication) )
                throw new IMANException("CCAlignAction: Wrong application for CCAlignAction.");
            InterfaceComparable targetComparable = null;
            InterfaceComparable sourceComparable = null;
            InterfaceAIFComponent target[] = null;
            InterfaceAIFComponent source[] = null;
            // By default the active structure supplies the target and its companion supplies the
            // source.
            targetComparable = ((AbstractCMEApplication)application).getActiveComparable();
            if( targetComparable == null )
            {
                MessageBox.post(registry.getString("CCAlignAction.noTargetStructure"),
                                registry.getString("CCAlignAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            sourceComparable = targetComparable.getCompanion();
            if( sourceComparable == null )
            {
                MessageBox.post(registry.getString("CCAlignAction.noSourceStructure"),
                                registry.getString("CCAlignAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            target = targetComparable.getSelectedComponents();
            // A null selection and an empty selection are treated alike. Both post the same
            // message.
            if( target == null || target.length == 0 )
            {
                MessageBox.post(registry.getString("CCAlignAction.noTarget"),
                                registry.getString("CCAlignAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            source = sourceComparable.getSelectedComponents();
            if( source == null || source.length == 0 )
            {
                MessageBox.post(registry.getString("CCAlignAction.noSource"),
                                registry.getString("CCAlignAction.NAME"),
                                MessageBox.ERROR);
                return;
            }
            
            // If the source is an occurrence, swap source and target;
            // an occurrence on both sides is invalid.
            if( source[0] instanceof IMANComponentPartOcc ||
                source[0] instanceof IMANComponentSubUsageProxy ||
                source[0] instanceof IMANComponentLOUProxy )
            {
                // The selections are fetched again instead of exchanging the local arrays. Only
                // element 0 of each side is tested. For example, if the companion's selection
                // starts with an IMANComponentPartOcc and the active selection starts with a
                // non-occurrence, the companion's whole array becomes the target and the active
                // array becomes the source.
                target = sourceComparable.getSelectedComponents();
                source = targetComparable.getSelectedComponents();
                // The source now comes from the active structure. If it is also an occurrence,
                // both sides hold occurrences and nothing is run.
                if( source[0] instanceof IMANComponentPartOcc ||
                    source[0] instanceof IMANComponentSubUsageProxy ||
                    source[0] instanceof IMANComponentLOUProxy )
                {
                    MessageBox.post(registry.getString("CCAlignAction.invalidSourceOrTarget"),
                                    registry.getString("CCAlignAction.NAME"),
                                    MessageBox.ERROR);
                    return;
                }
            }

            String cmdStr = getCommandKey();
            // Only three arguments are passed, so the command class needs a matching
            // three-argument constructor.
            AbstractAIFCommand cmd = (AbstractAIFCommand) registry.newInstanceForEx(cmdStr, new Object[] {
                                                   source, target, parent });
            // A null result from the registry is turned into an IMANException, so it reaches the
            // same catch block as other failures.
            if( cmd == null )
                throw new IMANException("CCAlignAction: No command found to perform Alignment.");

            // This line is reached only after the application check, both structures and both
            // non-empty selections have passed.
            cmd.executeModal();
        }
        catch (Exception ee)
        {
            // Exceptions thrown by the command during executeModal are also caught here and
            // posted.
            MessageBox.post(ee);
        }
    }
}
