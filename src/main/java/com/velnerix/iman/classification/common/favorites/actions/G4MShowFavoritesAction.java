/*
 * Action that toggles the visibility of the context's favorites split pane and then resets its
 * divider. Each run toggles first and then places the divider 350 pixels below the pane's top
 * inset.
 */
package com.velnerix.iman.classification.common.favorites.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.common.favorites.G4MFavoritesSplitPane;

public class G4MShowFavoritesAction extends AbstractG4MAction
{
    AbstractG4MContext m_context = null;

    public G4MShowFavoritesAction(AbstractG4MContext context, String actionName, String actionSpec)
    {
        super(context, actionName, actionSpec);
        m_context = context;
    }
    
    public void run()
    {
        G4MFavoritesSplitPane splitPane = m_context.getFavoritesSplitPane();

        // toggle split pane visibility
        m_context.getFavoritesSplitPane().toggleVisibility();
        // set divider location
        int currentDividerLocation = 350;
        // The divider goes at 350 plus the top inset, so 355 with a 5-pixel inset. It is set on
        // every run, whether the pane was just shown or hidden.
        m_context.getFavoritesSplitPane().setDividerLocation(currentDividerLocation+splitPane.getInsets().top);  
    }
}
