package com.velnerix.iman.commands.paste;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.util.Registry;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Pastes components onto their parents. Each context holds the target as parent, the component
 * to paste and the relation name as context. Contexts that share a parent and a relation are
 * pasted in one call; its failures, keyed by uid, become the operation's result.
 */
public class PasteOperation extends AbstractAIFOperation
{
    private AbstractAIFApplication app = null;
    private AIFComponentContext[] contexts = null;

    public PasteOperation(AbstractAIFApplication app, AIFComponentContext context)
    {
        this(app, new AIFComponentContext[] { context });
    }

    public PasteOperation(AbstractAIFApplication app, AIFComponentContext[] contexts)
    {
        this.app = app;
        this.contexts = contexts;
        if (contexts != null && contexts.length > 0)
            setSession(contexts[0].getComponent().getSession());
    }

    public PasteOperation(AbstractAIFApplication app, IMANComponent target, IMANComponent child, String context)
    {
        this(app, target, new IMANComponent[] { child }, context);
    }

    public PasteOperation(AbstractAIFApplication app, IMANComponent target, IMANComponent[] children, String context)
    {
        this(app, AIFComponentContext.getContexts(target, children, context));
    }

    public AbstractAIFApplication getApplication()
    {
        return app;
    }

    public void executeOperation() throws IMANException
    {
        if (contexts == null || contexts.length == 0)
            return;
        AbstractAIFSession session = contexts[0].getComponent().getSession();
        Registry r = Registry.getRegistry(this);
        Hashtable failures = new Hashtable();
        Vector done = new Vector();
        for (int i = 0; i < contexts.length; i++)
        {
            if (done.contains(contexts[i]))
                continue;
            // Gather the contexts with the same parent and relation as this one.
            Vector group = new Vector();
            for (int j = i; j < contexts.length; j++)
            {
                if (contexts[j].getParentComponent() == contexts[i].getParentComponent()
                        && String.valueOf(contexts[j].getContext()).equals(String.valueOf(contexts[i].getContext())))
                {
                    group.add(contexts[j]);
                    done.add(contexts[j]);
                }
            }
            IMANComponent target = (IMANComponent) contexts[i].getParentComponent();
            // A pseudo folder holds no relation of its own: its owner takes the pasted objects, and
            // the folder, whose children they are, is told so after the paste.
            IMANComponent folder = target instanceof IMANComponentPseudoFolder ? target : null;
            if (folder != null)
                target = ((IMANComponentPseudoFolder) target).getOwningComponent();
            session.setStatus(r.getString("pasting", "Pasting") + " " + contexts[i].getComponent() + " -> " + target);
            if (group.size() == 1)
            {
                AIFComponentContext one = (AIFComponentContext) group.get(0);
                target.pasteOperation(new AIFComponentContext(target, one.getComponent(), one.getContext()));
            }
            else
            {
                AIFComponentContext[] chunk = new AIFComponentContext[group.size()];
                for (int k = 0; k < chunk.length; k++)
                {
                    AIFComponentContext c = (AIFComponentContext) group.get(k);
                    chunk[k] = new AIFComponentContext(target, c.getComponent(), c.getContext());
                }
                Object result = target.pasteOperation(chunk);
                if (result instanceof Hashtable)
                    failures.putAll((Hashtable) result);
            }
            if (folder != null)
                folder.fireChildCountChange(String.valueOf(contexts[i].getContext()));
        }
        session.setReadyStatus();
        storeOperationResult(failures);
    }
}
