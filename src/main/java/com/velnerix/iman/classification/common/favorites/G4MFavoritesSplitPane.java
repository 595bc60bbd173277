/*
 * Stacks the classification tree above a favorites panel that can be shown or hidden; the panel is
 * built once and starts hidden, with no bottom component. The pane registers itself with the
 * context, and m_visibilityState records whether the panel is attached.
 */
package com.velnerix.iman.classification.common.favorites;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.tree.G4MTree;

import javax.swing.JSplitPane;

/**
 * Favorites split pane for the upper portion of the classify tree with the favorites
 */
public class G4MFavoritesSplitPane extends JSplitPane {
    private AbstractG4MContext 	m_context;
    private G4MFavoritesPanel 	m_g4mFavoritesPanel;
    private boolean	   	m_visibilityState; 
    
    public G4MFavoritesSplitPane(AbstractG4MContext context) {
        m_context = context;
        setOrientation(JSplitPane.VERTICAL_SPLIT);
        setTopComponent(new G4MTree(m_context));
        m_g4mFavoritesPanel = new G4MFavoritesPanel(m_context);
        setBottomComponent(null);
        m_context.setFavoritesSplitPane(this);
    }
    
    /**
     * Attaches or detaches the panel according to the recorded state, then flips it.
     */
    public void toggleVisibility() {
        if (m_visibilityState) {
            remove(m_g4mFavoritesPanel );
        }
        else {
            setBottomComponent(m_g4mFavoritesPanel);
        }
        m_visibilityState = !m_visibilityState;
    }
    
    /**
     * Acts only when the requested state differs from the recorded one, so repeated calls with the
     * same value change nothing.
     */
    public void showFavorites(boolean showFavorites) {
        if (showFavorites) {
            if (!m_visibilityState) {
                setBottomComponent(m_g4mFavoritesPanel);
            }
        }
        else {
            if (m_visibilityState) {
                remove(m_g4mFavoritesPanel );
            }
        } 
        m_visibilityState = showFavorites;        
    }
}
