package com.velnerix.iman.cae.commands.newitem;

import com.velnerix.iman.commands.newitem.ItemTypePanel;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.awt.Frame;
import java.util.HashMap;

/** Based off a ItemTypePanel with the addition of CAE item types, and is also used as a subpanel
 * of the New CAE dialog
 */
public class CAETypePanel extends ItemTypePanel
{

   /**
    * These four maps are static, so every panel shares the last loaded set, and the is...Type
    * checks below read them. Each maps a type name to itself and is only used as a set.
    */
   static HashMap analysisTypeMap = null;
   static HashMap loadTypeMap = null;
   static HashMap bcTypeMap = null;
   static HashMap connTypeMap = null;

    /** Creates a new CAETypePanel
    * @param parent The parent AWT frame
    * @param session The user session
    * @param itemPanel The owning new item panel
    */

   public CAETypePanel(Frame parent, IMANSession session, NewItemPanel itemPanel)
   {
      // The base constructor is expected to call loadItemTypes, which this class overrides to fill
      // the list with CAE types.
      super(parent, session, itemPanel);
   }

    /** Initialize the panel so that the UI can be rendered
    */
   public void initPanel()
   {
      super.initPanel();
      // Start with no type selected.
      typeListBox.clearSelection();
   }

    /** Override to load the CAE Types into the list
    * @see com.velnerix.iman.commands.newitem.ItemTypePanel
    */

   public void loadItemTypes()
   {
      // Names are loaded in four groups: analysis, load, BC and connection. Each group is added to
      // the list and recorded in its own map so createComponent can tell which create call to use.
      String[] typeNames = null;

      // On failure the error is posted and loading goes on with the next group.
      try
      {
         typeNames = IMANUtilities.getDisplayableTypeNames(session,
                                                           "CAEAnalysis");
      }
      catch (IMANException ex)
      {
         MessageBox.post(Utilities.getParentFrame(this), ex);
      }

      // A group's map is replaced only when that group returns at least one name. Otherwise the
      // map keeps its earlier contents, or stays null.
      if ((typeNames != null) && (typeNames.length > 0))
         analysisTypeMap = new HashMap();	
      if (typeNames != null)
      for (int i = 0; i < typeNames.length; i++)
      {
         typeListModel.addElement(typeNames[i]);
         analysisTypeMap.put(typeNames[i], typeNames[i]);
      }

      try
      {
         typeNames = IMANUtilities.getDisplayableTypeNames(session,
                                                           "CAELoadItem");
      }
      catch (IMANException ex)
      {
         typeNames = null;
         MessageBox.post(Utilities.getParentFrame(this), ex);
      }

      if ((typeNames != null) && (typeNames.length > 0))
         loadTypeMap = new HashMap();	
      if (typeNames != null)
      for (int i = 0; i < typeNames.length; i++)
      {
         typeListModel.addElement(typeNames[i]);
         loadTypeMap.put(typeNames[i], typeNames[i]);
      }

      try
      {
         typeNames = IMANUtilities.getDisplayableTypeNames(session, 
                                                           "CAEBCItem");
      }
      catch (IMANException ex)
      {
         typeNames = null;
         MessageBox.post(Utilities.getParentFrame(this), ex);
      }

      if ((typeNames != null) && (typeNames.length > 0))
         bcTypeMap = new HashMap();	
      if (typeNames != null)
      for (int i = 0; i < typeNames.length; i++)
      {
         typeListModel.addElement(typeNames[i]);
         bcTypeMap.put(typeNames[i], typeNames[i]);
      }

      try
      {
         typeNames = IMANUtilities.getDisplayableTypeNames(session, 
                                                           "CAEConnItem");
      }
      catch (IMANException ex)
      {
         typeNames = null;
         MessageBox.post(Utilities.getParentFrame(this), ex);
      }

      if ((typeNames != null) && (typeNames.length > 0))
         connTypeMap = new HashMap();	
      if (typeNames != null)
      for (int i = 0; i < typeNames.length; i++)
      {
         typeListModel.addElement(typeNames[i]);
         connTypeMap.put(typeNames[i], typeNames[i]);
      }

      // The list model was changed directly, so the list box is refreshed.
      typeListBox.revalidate();
      typeListBox.repaint();
   } // loadItemTypes

   // True if the type name was loaded as a CAE analysis type
   public boolean isACAEAnalysisItemType(String typeName)
   {
	boolean retFlag = false;
	
	// A null name, or a map that was never filled, gives false rather than an exception.
	if((analysisTypeMap != null) && (typeName != null) && (analysisTypeMap.get(typeName) != null))
		retFlag = true;

	return retFlag;
   }
   // True if the type name was loaded as a CAE load item type
   public boolean isALoadItemType(String typeName)
   {
	boolean retFlag = false;
	
	if((loadTypeMap != null) && (typeName != null) && (loadTypeMap.get(typeName) != null))
		retFlag = true;

	return retFlag;
   }
   // True if the type name was loaded as a CAE BC item type
   public boolean isABCItemType(String typeName)
   {
	boolean retFlag = false;
	
	if((bcTypeMap != null) && (typeName != null) && (bcTypeMap.get(typeName) != null))
		retFlag = true;

	return retFlag;
   }
   // True if the type name was loaded as a CAE connection item type
   public boolean isAConnItemType(String typeName)
   {
	boolean retFlag = false;
	
	if((connTypeMap != null) && (typeName != null) && (connTypeMap.get(typeName) != null))
		retFlag = true;

	return retFlag;
   }

} // CAETypePanel
