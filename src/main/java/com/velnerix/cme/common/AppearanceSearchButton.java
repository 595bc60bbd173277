/*
 * Popup button that shows a PSE search criteria panel for the application's viewable tree table.
 * The panel is created on the first initPopupWindow call that finds a tree table. Search result
 * listeners added before then are queued and attached to the panel at that point.
 */
package com.velnerix.cme.common;

import com.velnerix.iman.pse.search.PSESearchCriteriaPanel;
import com.velnerix.iman.pse.search.PSESearchResultListener;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.AbstractPopupButton;

import java.util.Vector;

public class AppearanceSearchButton extends AbstractPopupButton {
    AbstractBOMLineViewerApplication theApp;
    PSESearchCriteriaPanel searchCriteria = null;
    
    /**
     * Listeners waiting for the panel; once the panel exists, new listeners go straight to it.
     */
    Vector searchListeners;
    
    public AppearanceSearchButton(AbstractBOMLineViewerApplication theApp){
        this.theApp = theApp;
        setPinnableButtonVisible(true);
        searchListeners = new Vector();
    }
    
    /**
     * Does nothing when the application has no viewable tree table, so the panel stays unbuilt.
     */
    public void initPopupWindow(){
        if (theApp.getViewableTreeTable() == null)
            return;
    
        if (searchCriteria == null){
            searchCriteria = new PSESearchCriteriaPanel(theApp);
            for (int i = 0; i < searchListeners.size(); i++){
                searchCriteria.addPSESearchResultListener( (PSESearchResultListener)searchListeners.get(i));
            }
        }
        
         getPanel().add( searchCriteria);
        
    }

    public void addSearchResultListener(PSESearchResultListener searchResultListener){
        if (searchCriteria != null)
            searchCriteria.addPSESearchResultListener(searchResultListener);
        else
            searchListeners.add(searchResultListener);
    }

    /**
     * Removes the listener from the panel if it has been built, and from the queue in every case.
     */
    public void removeSearchResultListener(PSESearchResultListener searchResultListener){
        if (searchCriteria != null)
            searchCriteria.removePSESearchResultListener(searchResultListener);
        
        searchListeners.remove(searchResultListener);
    }
    
}
