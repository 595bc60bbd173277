/*
 * Popup panel that adds dictionary attributes to the GCS connection type panel. On OK, it reads
 * the attribute ids selected in the inherited dictionary table and hands each one, in selection
 * order, to the panel held by the GCS context.
 */
package com.velnerix.iman.classification.icadmin.gcs;

import com.velnerix.iman.classification.icadmin.AbstractAddAttributePopupPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class ICAGCSAddAttributePopupPanel extends AbstractAddAttributePopupPanel {

    private ICAGCSCTPanel m_gcs_panel;
    
    
    /** Creates the popup panel that adds dictionary attributes to the GCS connection type panel */
    public ICAGCSAddAttributePopupPanel(ICAGCSContext context) 
    {
        super(context);
        this.m_gcs_context = context;
        
        // The panel is looked up only once, here, so the context must already be linked to it
        // through setICAGCSCTPanel before this popup is built.
        m_gcs_panel = context.getICAGCSCTPanel();
    }

    
    public void OkCommand() 
    { 
        // If any add throws, the loop stops and an error box is shown, but the attributes added
        // before the failure stay in the list.
        try
        {
            Debug.println("ICA","ICAGCSAddAttributePopupPanel - OkCommand");
            
            int[] ids =  m_dictionaryTable.getSelectedAttributeIds();
            for (int i = 0; i < ids.length; i++)
            {
                Debug.println("ICA","add " + ids[i] + "to attribute list");
                m_gcs_panel.addAttributeToList(ids[i]);
            }
        }
        catch (Exception e)
        {
            MessageBox.post("OkCommand  Unexpected Exception", ""+e, "Add Attribute", MessageBox.ERROR);
        }
    }
    
}
