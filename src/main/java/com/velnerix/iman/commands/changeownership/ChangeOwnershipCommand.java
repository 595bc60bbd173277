/*
 * Validates the selected contexts and, when they pass, installs a ChangeOwnershipDialog as the
 * command's runnable. Each of the four constructors sends its selection through checkInput, which
 * posts a warning and returns null on bad input, so a failed check leaves the command without a
 * runnable. The single-context constructors wrap the context in a one-element array first.
 */
package com.velnerix.iman.commands.changeownership;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ChangeOwnershipCommand extends AbstractAIFCommand
{
    private Frame parent = null;


    public ChangeOwnershipCommand(AIFComponentContext[] targetArray,Frame parent)
    {
        this.parent = parent;

        AIFComponentContext[] targetContextArray = checkInput(parent,targetArray);

        if (targetContextArray != null)
        {
            setRunnable(new ChangeOwnershipDialog(targetContextArray,this.parent));
        }
    }


    public ChangeOwnershipCommand(AIFComponentContext[] targetArray)
    {
        AIFComponentContext[] targetContextArray = checkInput(null,targetArray);

        if (targetContextArray != null)
        {
            setRunnable(new ChangeOwnershipDialog(targetContextArray));
        }
    }


    public ChangeOwnershipCommand(AIFComponentContext context,Frame parent)
    {
        this.parent = parent;

        AIFComponentContext[] context_array = {context};

        context_array = checkInput(parent,context_array);

        if (context_array != null)
        {
            setRunnable(new ChangeOwnershipDialog(context_array,this.parent));
        }
    }


    public ChangeOwnershipCommand(AIFComponentContext context)
    {
        AIFComponentContext context_array[] = {context};

        context_array = checkInput(null,context_array);

        if (context_array != null)
        {
            // parent is never assigned in this constructor, so the dialog receives a null frame.
            setRunnable(new ChangeOwnershipDialog(context_array,parent));
        }
    }


    /**
     * Returns the same array it was given after checking it: null or empty input posts
     * noSelection, and a context without a component posts invalidSelection before any context is
     * changed; both cases return null.
     */
    private AIFComponentContext[] checkInput(Frame parent,AIFComponentContext[] contextInput)
    {
        Registry r = Registry.getRegistry(this);

        if (contextInput == null || contextInput.length == 0)
        {
            MessageBox.post(parent,r.getString("noSelection"),r.getString("error.TITLE"),MessageBox.WARNING);
            return null;
        }

        for (AIFComponentContext aifComponentContext : contextInput)
        {
            if (aifComponentContext.getComponent() == null)
            {
                MessageBox.post(parent,r.getString("invalidSelection"),r.getString("error.TITLE"),MessageBox.WARNING);
                return null;
            }
        }

        try 
        {
            // Configured attachment lines are replaced by the components they wrap.
            for (int i=0; i < contextInput.length; i++)
            {
                InterfaceAIFComponent comp = contextInput[i].getComponent();

                if(comp instanceof IMANComponentCfgAttachmentLine)
                {
                    // setComponent changes the context objects themselves, so the array returned
                    // and the caller's array both hold the underlying component.
                    contextInput[i].setComponent(((IMANComponentCfgAttachmentLine)comp).getUnderlyingComponent());
                }
            }

            return contextInput;
        }
        catch(Exception e)
        {
            // Any exception while unwrapping is posted and rejects the whole selection with null.
            MessageBox.post(e);
            return null;
        }
    }

}
