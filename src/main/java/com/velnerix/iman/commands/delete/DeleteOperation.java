package com.velnerix.iman.commands.delete;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.util.Registry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Removes components from their parent and destroys them: one context, or the children of one
 * parent grouped by relation. For a group, the failures keyed by uid become the result.
 */
public class DeleteOperation extends AbstractAIFOperation
{
    private AIFComponentContext context = null;
    private IMANComponent parent = null;
    private Hashtable relations = null;

    public DeleteOperation(AIFComponentContext context)
    {
        this.context = context;
    }

    /**
     * @param relations relation to the Vector of the children held under it
     */
    public DeleteOperation(IMANComponent parent, Hashtable relations)
    {
        this.parent = parent;
        this.relations = relations;
    }

    public void executeOperation() throws Exception
    {
        Registry r = Registry.getRegistry(this);
        if (context != null)
        {
            IMANComponent child = (IMANComponent) context.getComponent();
            child.getSession().setStatus(r.getString("deleting", "Deleting") + " " + child);
            Object relation = context.getContext();
            child.removeAndDestroy(relation == null ? null : relation.toString(), (IMANComponent) context.getParentComponent());
            child.getSession().setReadyStatus();
            return;
        }
        Hashtable failures = new Hashtable();
        for (Enumeration e = relations.keys(); e.hasMoreElements(); )
        {
            Object relation = e.nextElement();
            Vector children = (Vector) relations.get(relation);
            IMANComponent[] comps = (IMANComponent[]) children.toArray(new IMANComponent[children.size()]);
            parent.getSession().setStatus(r.getString("deleting", "Deleting") + " " + children);
            // As for one child: the child's type destroys it, and a pseudo folder's owner holds it.
            IMANComponent holder = parent instanceof IMANComponentPseudoFolder
                    ? ((IMANComponentPseudoFolder) parent).getOwningComponent() : parent;
            Hashtable result = comps[0].getTypeComponent().removeAndDestroy(holder, relation.toString(), comps);
            if (result != null)
                failures.putAll(result);
        }
        parent.getSession().setReadyStatus();
        storeOperationResult(failures);
    }
}
