package com.velnerix.iman.common.referencers;

import com.velnerix.iman.common.IMANComponentUINode;
import com.velnerix.iman.kernel.IMANComponent;

import java.util.Vector;

/**
 * A node of the referencers graph. It remembers the mode it was expanded with (one of the
 * ReferencersPanel modes, 3 being where-used) and whether an expansion of it is queued.
 */
public class ReferencerUINode extends IMANComponentUINode
{
    private int type = 0;
    private boolean operationFlag = false;

    public ReferencerUINode(IMANComponent component)
    {
        this(component, null);
    }

    public ReferencerUINode(IMANComponent component, String displayProperty)
    {
        super(component, displayProperty);
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean getOperationFlag()
    {
        return operationFlag;
    }

    public void setOperationFlag(boolean flag)
    {
        operationFlag = flag;
    }

    /**
     * The nodes of the whole graph that show the component, or null when none does.
     */
    public ReferencerUINode[] findNodes(IMANComponent component)
    {
        Vector found = new Vector();
        Vector nodes = getAllNodes();
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            Object node = nodes.elementAt(i);
            if (node instanceof ReferencerUINode && ((ReferencerUINode) node).getIMANComponent() == component)
                found.add(node);
        }
        return found.isEmpty() ? null : (ReferencerUINode[]) found.toArray(new ReferencerUINode[found.size()]);
    }
}
