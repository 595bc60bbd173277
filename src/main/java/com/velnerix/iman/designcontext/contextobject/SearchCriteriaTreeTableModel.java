/*
 * Tree table model whose root node wraps the given search criteria component; the constructor
 * binds the root to this model, installs it, and loads the root's children right away.
 */
package com.velnerix.iman.designcontext.contextobject;

import com.velnerix.iman.kernel.IMANComponentSearchCriteria;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableModel;

public class SearchCriteriaTreeTableModel extends TreeTableModel
{
    private IMANSession session = null;

    public SearchCriteriaTreeTableModel(IMANComponentSearchCriteria aimancomponent, IMANSession session)
    {
        this.session = session;

        SearchCriteriaTreeTableNode criteriatreetablenode = new SearchCriteriaTreeTableNode(this, aimancomponent);
        
        criteriatreetablenode.setModel(this);
        setRoot(criteriatreetablenode);
        try
        {
            // A failure while loading children is only printed, and the model still keeps its
            // root.
            criteriatreetablenode.loadChildren();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Factory that binds each new node to this model, as is done for the root.
     */
    public SearchCriteriaTreeTableNode createNode(IMANComponentSearchCriteria aimancomponent)
    {
        return new SearchCriteriaTreeTableNode(this, aimancomponent);
    }

    public IMANSession getSession()
    {
        return session;
    }
}
