/*
 * Shows the attachment lines of a composite as a tree table backed by CompositeTreeTableModel,
 * with rows built for the "CfgAttachmentLine" type. A row takes its node's own color only while
 * the active main panel is a ModelPanel and the "Composite" data sub panel is in "Inspect Product"
 * mode; otherwise it uses the selection or default background. The shown columns and their widths
 * are read from session preferences, with built-in preference names used when the caller passes
 * none.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.cme.common.AttachmentTreeTableModel;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.awt.Color;

public class CompositeTreeTable extends AttachmentsTreeTable 
{
    public CompositeTreeTable (IMANSession session)
    {
        super (session, new CompositeTreeTableModel (), "CfgAttachmentLine");
    }

    /**
     * Gets background color for row.
     *
     * @param    comp  The tree table node for the row to get the background color.
     * @param    isSelected  The selected state of the tree table node.
     *
     * @return    java.awt.Color  The background color for the row.
     */
    public Color getBackground (TreeTableNode comp, boolean isSelected)
    {
        if (isSelected)
            return getSelectionBackground ();

        AbstractHolderPanel panel = ((CAESEApplication)session.getCurrentApplication()).getActivePanel ();    
        if(((CAESEApplication)session.getCurrentApplication()).getActivePanel().getDataPanel() == null)
        {
            return getBackground ();
        }
        AbstractDataPanelSubPanel subPanel = ((CAESEApplication)session.getCurrentApplication()).getActivePanel().getDataPanel().getPanelManager().getDataPanel("Composite");
        // The row color is used only when all four checks pass, in order; the casts assume the
        // "Composite" sub panel is a CAECompositePanel and every row node is a CompositeLineNode.
        if((panel instanceof ModelPanel) && subPanel != null && ((CAECompositePanel)subPanel).getViewInspect().equalsIgnoreCase("Inspect Product") && ((CompositeLineNode)comp).getColor () != null)  
            return ((CompositeLineNode)comp).getColor ();
        
        return getBackground ();
    }

    /**
     * A null argument falls back to the default preference name, and both chosen names are kept in
     * the inherited key fields. Any exception is printed and swallowed, so the table keeps
     * whatever columns were added before the failure.
     */
    protected void loadColumnPreferenceValue (String newPreference, String newWidthPreference)
    {
      try
        {
          IMANPreferenceService preferenceService = session.getPreferenceService ();
          
          if (newPreference == null)
              prefNameKey = "AnalysisEditorColumnsShownPref";
          else
              prefNameKey = newPreference;
          
          if (newWidthPreference == null)
              prefWidthKey = "AnalysisEditorShownColumnWidthsPref";
          else
              prefWidthKey = newWidthPreference;                  
          
          // Both arrays are read at the all-locations preference scope; the name array gives the
          // column order and the width array gives the matching widths.
          storedColumns = preferenceService.getStringArray (IMANPreferenceService.IMAN_preference_all, prefNameKey);
          storedColumnWidths = preferenceService.getStringArray (IMANPreferenceService.IMAN_preference_all, prefWidthKey);
          // Columns are added before the model's display properties are initialized from the same
          // column names, so the model sees the columns that now exist.
          addColumns(storedColumns, storedColumnWidths);
          ((AttachmentTreeTableModel)this.getTreeTableModel()).initCustomDisplayProperties(reg, storedColumns);
    
        } 
      catch (Exception e)
      {
          e.printStackTrace();
      }
    }  // end loadColumnPreferenceValue()
}
