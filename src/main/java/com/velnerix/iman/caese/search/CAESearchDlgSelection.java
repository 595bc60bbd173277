/*
 * Callback the search dialog calls on OK with the model of chosen entries.
 */
package com.velnerix.iman.caese.search;

import javax.swing.DefaultListModel;

public interface CAESearchDlgSelection {  
    public void updateSelectedIRsList(DefaultListModel listModel);  

}
