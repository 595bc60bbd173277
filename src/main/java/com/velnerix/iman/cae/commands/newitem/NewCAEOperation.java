/*
 * Creates the new CAE item inside the operation that NewCAEDialog queues on the session. When no
 * variant dialog is involved, createComponent takes the item master and item revision master forms
 * from either the form panel or the stylesheet panel. It then asks the CAETypePanel which group
 * the chosen itemType was loaded under and calls the matching type component's create. Load and BC
 * items in "File" vault mode then get their link path attached as a named reference through
 * attachNamedRef. Analysis items go through createAnalysisItem, which uses the default-tool
 * preferences to set a generated file on the matching dataset. The variant path instead creates
 * the item through createVi on the BOM line. An IMANException is reported, successFlag is cleared,
 * and the exception is rethrown.
 */
package com.velnerix.iman.cae.commands.newitem;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisType;
import com.velnerix.iman.kernel.IMANComponentCAEBCItemType;
import com.velnerix.iman.kernel.IMANComponentCAEConnItemType;
import com.velnerix.iman.kernel.IMANComponentCAELoadItemType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;

/**
 * The Item Operation class is used to create new items
 */
public class NewCAEOperation extends NewItemOperation
{

   // Various constants used as ref names for CAE items:
   private static final String	LOAD_NR	= "LoadData";
   /**
    * LOAD_NR and BC_NR are passed to attachNamedRef as the relation name for load and BC items.
    */
   private static final String	BC_NR	= "BCData";

	public NewCAEOperation(NewCAEDialog d)
	{
		super(d);
	} // NewCAEOperation

 
   /**
    * Reads the inherited fields itemId, revId, itemType, itemName, itemDesc and uomComp, and
    * leaves the created item in newComp.
    */
   public void createComponent(Object target) throws Exception
   {
      if (Debug.isOn("NewCAE"))
         System.out.println("NewCAEOperation::createComponent()");

      Registry regs = Registry.getRegistry(this);

      session.setStatus(regs.getString("creatingNewComponent") + " " +
                                 itemName + " ...");

      try
      {
         IMANComponentForm ifc=null, ifcrev=null;

         // A null viDialog means a plain new item; otherwise the item is created as a variant on
         // the dialog's BOM line.
         if ( dialog.viDialog == null )
         {
            // Item master form, from the form panel or the stylesheet panel
            AbstractIMANForm imForm	= dialog.getItemMasterFormPanel();
            AbstractRendering rendering	= dialog.getItemMasterFormStyleSheetPanel();
                 
            // The form panel takes precedence over the stylesheet panel; if neither exists, a null
            // form is passed to create.
            if (imForm != null)
            {
               ifc = imForm.getFormComponent();         
            }
            else
            if (rendering != null)
            {
               ifc	= (IMANComponentForm)rendering.getComponent();
            }

            // Item revision master form, from the form panel or the stylesheet panel
            imForm	= dialog.getItemRevMasterFormPanel();
            rendering	= dialog.getItemRevMasterFormStyleSheetPanel();
                 
            if (imForm != null)
            {
               ifcrev = imForm.getFormComponent();         
            }
            else
            if (rendering != null)
            {
               ifcrev	= (IMANComponentForm)rendering.getComponent();
            }

            // The groups are tested in the order load, BC, connection, analysis, so a name loaded
            // under both load and BC is created as a load item.
            CAETypePanel ct =
                       (CAETypePanel)dialog.dialogPanel.itemTypePanel;
            if(ct != null)
            {
               if(ct.isALoadItemType(itemType))
               {
                  // The info panel is cast to the load panel, so the dialog must have shown the
                  // load info panel for this type.
                  CAELoadInfoPanel cLIP =
                          (CAELoadInfoPanel)(dialog.dialogPanel).itemInfoPanel;
                  newComp = ((IMANComponentCAELoadItemType)session.getTypeComponent(itemType)).create(itemId,
                                     revId,
                                     itemType,
                                     itemName, 
                                     itemDesc, 
                                     uomComp,
                                     cLIP.getVaultModeComp(), 
                                     cLIP.getEintFormType(), 
                                     cLIP.getEintCriteriaNames(), 
                                     cLIP.getEintCriteriaValues(), 
                                     cLIP.getLinkPath(),
                                     ifc, ifcrev);
                  // Only the "File" vault mode, compared case-insensitively, attaches the link
                  // path under the "LoadData" relation.
                  if(cLIP.getVaultModeComp().equalsIgnoreCase("File") && (newComp != null))
                  {
                     String lp = cLIP.getLinkPath();
                     attachNamedRef(newComp, lp, LOAD_NR);
                  }
               }
               else if(ct.isABCItemType(itemType))
               {
                  // Same steps as the load branch, but with the BC info panel and the "BCData"
                  // relation.
                  CAEBCInfoPanel cBIP =
                        (CAEBCInfoPanel)(dialog.dialogPanel).itemInfoPanel;
                  newComp = ((IMANComponentCAEBCItemType)session.getTypeComponent(itemType)).create(itemId,
                                     revId,
                                     itemType,
                                     itemName, 
                                     itemDesc, 
                                     uomComp,
                                     cBIP.getVaultModeComp(), 
                                     cBIP.getEintFormType(), 
                                     cBIP.getEintCriteriaNames(), 
                                     cBIP.getEintCriteriaValues(), 
                                     cBIP.getLinkPath(),
                                     ifc, ifcrev);
                  if(cBIP.getVaultModeComp().equalsIgnoreCase("File") && (newComp != null))
                  {
                     String lp = cBIP.getLinkPath();
                     attachNamedRef(newComp, lp, BC_NR);
                  }
               }
               else if(ct.isAConnItemType(itemType))
               {
                  // Connection items get no vault mode, criteria or link path, and no named
                  // reference is attached.
                  newComp = ((IMANComponentCAEConnItemType)session.getTypeComponent(itemType)).create(itemId,
                                                                    revId,
                                                                    itemType,
                                                                    itemName, 
                                                                    itemDesc, 
                                                                    uomComp,
                                                                    ifc, ifcrev);
               }
               else if(ct.isACAEAnalysisItemType(itemType))
              {
                // createAnalysisItem sets newComp itself and reports its own preference problems
                // without throwing.
                createAnalysisItem(ifc, ifcrev);
              }
               else
               {
                  // A type in none of the loaded groups is rejected; the catch below reports it
                  // and rethrows.
                  throw new IMANException(regs.getString("invalidAnalysisType"));
               }
            }
            else
            {
              // With no type panel, the item is created through the variant call on viDialog's BOM
              // line.
              newComp = dialog.viDialog.getBOMLine().createVi(true, itemId, itemName, itemType, revId).getItem();
            }
         }
         else
         {
           newComp = dialog.viDialog.getBOMLine().createVi(true, itemId, itemName, itemType, revId).getItem();
         }
      }
      catch (IMANException e)
      {
         // The message joins the item id, name and exception text, and the exception's details
         // become the label. Only IMANException is handled here; other exceptions propagate
         // without a message and without clearing successFlag.
         String baseMsg = regs.getString("failToCreate") + " " +
                          itemId + "/" + itemName + " - " + e.toString();
         String labelMsg = e.getDetailsMessage();
         if (desktop != null)
         {
            MessageBox.post(desktop, baseMsg, labelMsg, regs.getString("error.TITLE"), MessageBox.ERROR, true);
         }
         else
         {
            System.out.println(baseMsg);
         }
         successFlag = false;
         // The exception is rethrown so the caller sees the failure after the message has been
         // shown.
         throw e;
      }
   } // createComponent

   /**
    * Looks up the default tool's position in CAE_analysis_tools and uses the same position in
    * CAE_analysis_tools_extension to choose the file extension. For each analysis revision of the
    * item, it gives the first dataset of the default tool's type one file named
    * itemid_revid_SIMULAT.ext in that dataset's working directory. For example, item "A1" at
    * revision "B" with extension "dat" gives workingDir/A1_B_SIMULAT.dat.
    */
   private void attachAnalysisNamedRef(IMANComponent icomp)
   {
      try
      {
         String filename = null;
         IMANComponentDataset dataset = null;
         AIFComponentContext[] clist = icomp.getChildren();
         IMANPreferenceService pref_service = ((IMANSession)icomp.getSession()).getPreferenceService();
         String[] toolsList = pref_service.getStringArray(IMANPreferenceService.IMAN_preference_all, "CAE_analysis_tools");
         String defTool = pref_service.getString(IMANPreferenceService.IMAN_preference_all, "CAE_default_analysis_tool");
         int index = 0;
         // The loop does not break, so the last case-insensitive match wins. With tools {X, Y, Y}
         // and default "y", index becomes 2; if nothing matches, index stays 0.
         for(int i=0; i < toolsList.length; i++)
         {
           if (toolsList[i].equalsIgnoreCase(defTool))
             index = i;
         }
         if (clist != null)
         {
           for (int i=0; i < clist.length; i++)
           {
             Object c = clist[i].getComponent();
             if(c instanceof IMANComponentCAEAnalysisRevision)
             {
                IMANComponentItemRevision iaRev = (IMANComponentCAEAnalysisRevision)c;
                AIFComponentContext[] revList = iaRev.getChildren();
				String rev_id = iaRev.getProperty("item_revision_id");
	            String item_id = iaRev.getItem().getProperty("item_id");
			    String tmpstr = item_id + "_" + rev_id;
                if (revList != null)
                {
                  for (int j=0; j < revList.length; j++)
                  {
                    c = revList[j].getComponent();
                    if(c instanceof IMANComponentDataset)
                    {
                      dataset = ((IMANComponentDataset)c);
                      // The break below stops after the first matching dataset in each revision;
                      // other revisions are still scanned.
                      if((dataset != null) && (dataset.getType().equalsIgnoreCase(defTool)))
                      {
						 String dirStr = dataset.getWorkingDir();
                         String[] exttoolsList = pref_service.getStringArray(IMANPreferenceService.IMAN_preference_all, "CAE_analysis_tools_extension");
                         // "txt" is used only when the extension preference has no entry at index.
                         String defAnalExt = "txt";
                         if (exttoolsList.length > index)
                         {
           	              defAnalExt = exttoolsList[index];
				         }
						 filename = dirStr + File.separator + tmpstr + "_SIMULAT" + "." + defAnalExt;
                         // Passes defTool alongside the generated file name in the second array.
                         dataset.setFiles(new String[] {filename}, new String[] {defTool});
                        break;
                      }
                    }
                  }
                }
             }
           }
         }
      }
      catch(IMANException x)
      {
        // Failures are only logged to the journal, so item creation still counts as successful.
        Journal.printStackTrace(x);
      }
   }	

   /**
    * Wraps the link path, the format "Binary", the application "Plain", the relation name and the
    * value 512 into single-element arguments. It then gives that file to the first dataset of
    * every item revision under the item; the break leaves only the inner loop.
    */
   private void attachNamedRef(IMANComponent itemComp,
                               String lp, String refname)
   {       
      String[] vfileFormat = new String[1];
      vfileFormat[0] = "Binary";
      String[] vfileApp = new String[1];
      vfileApp[0] = "Plain";
      String[] vallfiles = new String[1];
      vallfiles[0] = lp;
      int refs = 512;
      String[] vrelation = new String[1];
      vrelation[0] = refname;

      try
      {               
         IMANComponentDataset dataset = null;
         AIFComponentContext[] clist 
             = itemComp.getChildren();
                        
         if(clist != null)
         {
            for (int i=0; i < clist.length; i++)
            {
               Object c = clist[i].getComponent();
               if(c instanceof IMANComponentItemRevision)
               {
                  IMANComponentItemRevision iaRev = (IMANComponentItemRevision)c;
                  AIFComponentContext[] revList = iaRev.getChildren();
                  if (revList != null)
                  {
                     for (int j=0; j < revList.length; j++)
                     {
                        c = revList[j].getComponent();
                        if(c instanceof IMANComponentDataset)
                        {
                           dataset = ((IMANComponentDataset)c);
                           if(dataset != null)
                           {
                              dataset.setFiles(vallfiles, vfileFormat,
                                               vfileApp, vrelation, refs);
                              break;
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      catch(IMANException x)
      {
        // Errors are logged and swallowed, so the item stays created without its file.
        Journal.printStackTrace(x);
      }
   }	

   /**
    * Analysis items are created without a unit of measure. Afterwards the
    * CAE_default_analysis_tool preference decides whether a generated file is attached; problems
    * set errorFlag instead of throwing.
    */
   public void createAnalysisItem(IMANComponentForm ifc, IMANComponentForm ifcrev)
     throws Exception
   {
     boolean errorFlag = false;
     Registry registry = Registry.getRegistry(this);


     newComp = ((IMANComponentCAEAnalysisType)session.getTypeComponent(itemType)).create(itemId,
                                                                   revId,
                                                                   itemType,
                                                                   itemName,
                                                                   itemDesc,
                                                                   ifc,
                                                                   ifcrev);
    
     IMANPreferenceService pref_service = session.getPreferenceService();
     String defaultTool = pref_service.getString(IMANPreferenceService.IMAN_preference_all, "CAE_default_analysis_tool");

     // A missing or empty preference counts as an error, and the item is kept without a file.
     if ((defaultTool != null) && (defaultTool.length() > 0))
     {
       try
       {
         IMANComponentDatasetType typeComp = null;
         // A default tool of "None", in any case, skips the attachment without raising an error.
         if (! defaultTool.equalsIgnoreCase("None"))
           typeComp = (IMANComponentDatasetType)session.getTypeComponent(defaultTool);
         if (typeComp != null)
         {
           // attach the file
           if (newComp != null)
           {
              attachAnalysisNamedRef(newComp);
           }
         }
         else if (! defaultTool.equalsIgnoreCase("None"))
           errorFlag = true;
       }
       catch (IMANException e)
       {
         // attachAnalysisNamedRef catches its own IMANException, so this handler covers exceptions
         // raised by the type lookup.
         errorFlag = true;
       }
     }
     else
     {
       errorFlag = true;
     }

     // Only a warning is shown; newComp and successFlag are left as they are.
     if (errorFlag)
     {
       String baseMsg = registry.getString("failToCreate") + " " +
                        itemId + "/" + itemName + " - ";
       String labelMsg = registry.getString("invalidAnalysisType.LABEL");
       if (desktop != null)
       {
         MessageBox.post(desktop, baseMsg, labelMsg, registry.getString("error.TITLE"), MessageBox.WARNING, true);
       }
       else
       {
         System.out.println(baseMsg);
       }
     }
   }	


} // EOF NewCAEOperation
