/*
 * Table model for activity lines. Only the start-time and time columns are editable, and numeric
 * activity and PAD time values are shown rounded to two decimals. Each sort change is stored in
 * user preferences, where ActivityTreeTable.setSortingStatus reads it back.
 */
package com.velnerix.cme.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.SortOrderEvent;
import com.velnerix.util.MessageBox;

import java.text.NumberFormat;

public class ActivityTreeTableModel extends AttachmentTreeTableModel
{
    /**
     * Session used only to reach the preference service when the sort order is saved.
     */
    private IMANSession session = null;
    public ActivityTreeTableModel(IMANSession imansession)
    {
      session = imansession;
    }
    
    /**
     * Returns true only for the al_activity_start_time and al_activity_time columns; rowIndex is
     * not consulted.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
	    if((getPropertyForIndex(columnIndex)).toString().compareTo("al_activity_start_time") != 0 && (getPropertyForIndex(columnIndex)).toString().compareTo("al_activity_time") != 0)
	        return false;
	    return true;
    }
    
    /**
     * Formats non-empty values with the default locale's number format, keeping at most two
     * fraction digits. This applies to any al_activity property of an activity except
     * al_activity_long_description, and to form properties starting with al_constant_time or
     * al_variable_time. For example, 12.3456 shows as 12.35 and 1234.5 as 1,234.5 in an English
     * locale; other values pass through unchanged.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object value = super.getValueAt(rowIndex, columnIndex);
        AttachmentLineNode attachmentlinenode = (AttachmentLineNode)nodeForRow(rowIndex);
        IMANComponent imancomponent = null;
        if(attachmentlinenode != null)
            imancomponent = attachmentlinenode.getUnderlyingComponent();
        String propName = getPropertyForIndex(columnIndex).toString();
        
        if(imancomponent != null && imancomponent instanceof IMANComponentMEActivity && propName.compareTo("al_activity_long_description") != 0 && isActivityParameter(propName) && ((String)value).length()>0)
        {
        	double dObj = Double.parseDouble((String)value);
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(2);
            value = format.format(dObj);
        }
        if(imancomponent != null && imancomponent instanceof IMANComponentForm && isPADActivityParameter(propName) && ((String)value).length()>0)
        {
        	double dObj = Double.parseDouble((String)value);
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(2);
            value = format.format(dObj);
        }
        
        return value;
    }
    
    /**
     * Called when the sort order changes; stores the sorted column and
     * direction in the user preferences.
     * @param esevent the sort order event
     */
    public void sortOrderChanged(SortOrderEvent esevent)
    {
      super.sortOrderChanged(esevent);
      
      // The sorted column's property name is stored under ActivitySortedString, and the direction
      // as the text true or false under ActivitySortedAscending. A save failure is shown in a
      // message box.
      int column = esevent.getColumn();
      boolean ascending = esevent.isAscending();
      
      String propertyName = getPropertyForIndex(column).toString();
      
      try
      {
        IMANPreferenceService  mppPreferenceService = session.getPreferenceService();
        
        if (mppPreferenceService != null)
        {
          mppPreferenceService.setString(IMANPreferenceService.IMAN_preference_user,"ActivitySortedString",
              propertyName);
          
          String isPrefAscending="true";
          if(!ascending)
          {
            isPrefAscending="false";
          }
          mppPreferenceService.setString(IMANPreferenceService.IMAN_preference_user,"ActivitySortedString",
              propertyName);
          mppPreferenceService.setString(IMANPreferenceService.IMAN_preference_user,"ActivitySortedAscending",
              isPrefAscending);
        }
        
      }
      catch (IMANException imanException)
      {
        
        MessageBox.post("Cannot save activity sorted string",imanException,"Save failed",MessageBox.ERROR);
      }
      
    }
    
    /**
     * Matches any property starting with al_activity; null gives false.
     */
    private boolean isActivityParameter(String fieldName)
    {
      if(fieldName != null && fieldName.startsWith("al_activity"))
        return true;
      return false;
    }
    
    /**
     * Matches PAD form time properties by the prefixes al_constant_time and al_variable_time; null
     * gives false.
     */
    private boolean isPADActivityParameter(String fieldName)
    {
      if(fieldName != null && fieldName.startsWith("al_constant_time"))
        return true;
      if(fieldName != null && fieldName.startsWith("al_variable_time"))
        return true;
      return false;
    }
}
