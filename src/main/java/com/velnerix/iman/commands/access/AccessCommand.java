/*
 * Opens an access dialog for a selected component. Configured attachment lines are first resolved
 * to their underlying component; null, pseudo-folder and inbox selections are rejected with an
 * error box, and any other selection gets an AccessDialog set as its runnable.
 * getPersistentPublishTargets resolves a target array in the same way and appends NX part family
 * items chosen by three preferences, found through item revision relations or by walking a BOM
 * window. Found items collect in a shared vector that is reset on each call; session and prefs are
 * assigned from the first target before any preference is read. Errors in these helpers are posted
 * in a message box instead of being thrown.
 */
package com.velnerix.iman.commands.access;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentTaskInBox;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

/**
 * Needed because the raw Vector is used without type parameters.
 */
@SuppressWarnings("unchecked")
public class AccessCommand extends AbstractAIFCommand
{
    /**
     * Owner window for message boxes; stays null with the component-only constructor.
     */
    private Window parent=null;
    /**
     * Assigned in getPartFamilyPublishTargets; traverseBOMForNXPFMComponents reads it to create
     * BOM windows.
     */
    private IMANSession session=null;
    /**
     * Assigned from the session in getPartFamilyPublishTargets; the three preference readers
     * depend on it.
     */
    private IMANPreferenceService prefs;
    /**
     * Holds the extra publish targets found in one pass; addNXPFMTarget keeps it free of
     * duplicates.
     */
    private Vector nxPFMTargets=null;


    /**
     * If resolution fails, the error is posted and the constructor returns with no runnable set,
     * as it also does for a rejected selection.
     */
    public AccessCommand(Frame frame, InterfaceAIFComponent icomponent)
    {
        parent=frame;
        InterfaceAIFComponent icomponent1=null;
        try
        {
            icomponent1 = getPersistentTarget(icomponent);
        }
        catch(Exception e)
        {
            MessageBox.post(e);
            return;
        }
        if(this.isValidComponent(icomponent1))
            setRunnable(new AccessDialog((Frame)parent,icomponent1));
    }

    /**
     * Same flow as the Frame constructor, with the dialog as owner and passed to AccessDialog.
     */
    public AccessCommand(Dialog dialog, InterfaceAIFComponent icomponent)
    {
        parent=dialog;
        InterfaceAIFComponent icomponent1 =null;
        try
        {
            icomponent1 = getPersistentTarget(icomponent);
        }
        catch(Exception e)
        {
            MessageBox.post(e);
            return;
        }
        if(this.isValidComponent(icomponent1))
            setRunnable(new AccessDialog((Dialog)parent,icomponent1));
    }

    /**
     * With no owner window, error boxes are posted with a null parent.
     */
    public AccessCommand(InterfaceAIFComponent icomponent)
    {
        InterfaceAIFComponent icomponent1 =null;
        try
        {
            icomponent1 = getPersistentTarget(icomponent);
        }
        catch(Exception e)
        {
            MessageBox.post(e);
            return;
        }
        if(this.isValidComponent(icomponent1))
            setRunnable(new AccessDialog(icomponent1));
    }

    /**
     * Posts one of two error messages and returns false for a null selection or for a
     * pseudo-folder or task inbox; any other component is accepted.
     */
    private boolean isValidComponent(InterfaceAIFComponent icomponent)
    {
        boolean check = false;
        Registry registry=Registry.getRegistry(this);
        if(icomponent == null)
            MessageBox.post(parent,registry.getString("noObjectsSelected"),registry.getString("accessNoSelection.TITLE"),MessageBox.ERROR);
        else
        if((icomponent instanceof IMANComponentPseudoFolder)||(icomponent instanceof IMANComponentTaskInBox))
           MessageBox.post(parent,registry.getString("notValidObjectsSelected"),registry.getString("accessNoSelection.TITLE"),MessageBox.ERROR);
        else
            check = true;
        return check;
    }

    /**
     * The result has the same length and order as the input, and the first resolution failure
     * propagates to the caller.
     */
    public static InterfaceAIFComponent[] getPersistentTargets(InterfaceAIFComponent aicomponent[])
        throws Exception
    {
        InterfaceAIFComponent aicomponent1[] = new InterfaceAIFComponent[aicomponent.length];
        for(int i = 0; i < aicomponent1.length; i++)
            try
            {
                aicomponent1[i] = getPersistentTarget(aicomponent[i]);
            }
            catch(Exception e)
            {
                throw e;
            }

        return aicomponent1;
    }

    /**
     * Components that are not attachment lines come back unchanged. An attachment line is replaced
     * by its underlying component, and a null underlying component raises an IMANException with
     * the registry's error text.
     */
    public static InterfaceAIFComponent getPersistentTarget(InterfaceAIFComponent icomponent)
        throws Exception
    {
        Object attachmentLine = null;
        if(icomponent instanceof IMANComponentCfgAttachmentLine)
        {
            attachmentLine = (IMANComponentCfgAttachmentLine)icomponent;
            try
            {
                icomponent=((IMANComponentCfgAttachmentLine) (attachmentLine)).getUnderlyingComponent();
                if(icomponent == null)
                    throw new IMANException(Registry.getRegistry("com.velnerix.iman.commands.access.access").getString("inValidAttachmentLineError.MESSAGE"));
            }
            catch(Exception e)
            {
                throw e;
            }
        }
        return icomponent;
    }
     /**
      * True only when the site-wide value equals "TRUE", ignoring case; any failure while reading
      * it is posted and treated as false.
      */
     private boolean publishPFTwithPFM()
    {
         try {
                        String Publish = prefs.getString(IMANPreferenceService.IMAN_preference_all, "Tc_publish_pftemplate_with_pfmember");
                        if(Publish.equalsIgnoreCase("TRUE"))
                                return true;
                        else
                            return false;
                     
         } catch (Exception ex) {
             MessageBox.post(this.parent,ex);
             return false;
         }
    }
    
    /**
     * Same rule as publishPFTwithPFM, for the preference that publishes members together with a
     * template.
     */
    private boolean publishPFMwithPFT()
    {
          try {
                         String Publish = prefs.getString(IMANPreferenceService.IMAN_preference_all, "Tc_publish_pfmembers_with_pftemplate");
                        if(Publish.equalsIgnoreCase("TRUE"))
                                return true;
                        else
                            return false;
                     
         } catch (Exception ex) {
             MessageBox.post(this.parent,ex);
             return false;
         }
    }
    
    /**
     * Returns the raw preference value; callers compare it to "None", "Members", "Templates" and
     * "Both". A failure is posted and yields null.
     */
    private String publishPFMwithAssy()
    {
          try {
                       String Publish = prefs.getString(IMANPreferenceService.IMAN_preference_all, "Tc_publish_pfdata_with_assemblies");
                        if(Publish == null)
                                return null;
                        else
                            return Publish;
                     
         } catch (Exception ex) {
             MessageBox.post(this.parent,ex);
             return null;
         }
    }


    /**
     * Only Items can qualify. The latest revision's specification datasets are scanned, and the
     * first UGMASTER dataset whose object_application is "NXPartFamilyTemplate" makes the result
     * true. Any failure is posted and gives false.
     */
    private boolean isPartFamilyTemplate(IMANComponent comp)
    {
        boolean isFT=false;
        String propName = "object_application";
        String prop_value = null;
        try {
            if(comp.isTypeOf("Item"))  //is item
            {
                IMANComponent [] children=null;
                IMANComponentItem itemcomp=(IMANComponentItem)comp;
                IMANComponentItemRevision item_rev = itemcomp.getLatestItemRevision();   //get item revision

                children=item_rev.getRelatedComponents("IMAN_specification");

                if (children.length!=0){
                    for(int i = 0; i < children.length; i++){
                        if(children[i] instanceof IMANComponentDataset){
                            IMANComponentDataset ds = (IMANComponentDataset) children[i];
                            if (ds != null){
                                if (ds.getType().equals("UGMASTER")){
                                    prop_value = ds.getProperty(propName).toString();
                                    if ((prop_value.equals("NXPartFamilyTemplate"))){
                                        isFT = true;
                                        break;
                                    }
                                }
                            }
                    
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
                     MessageBox.post(this.parent,ex);                                       
                     return false;
                 }
       return isFT;
    }
    
    /**
     * Same scan as isPartFamilyTemplate, matching "NXPartFamilyMember" instead.
     */
    private boolean isPartFamilyMember(IMANComponent comp)
    {
        boolean isFM=false;
        String propName = "object_application";
        String prop_value = null;
        try {
            if(comp.isTypeOf("Item"))  //is item
            {
                IMANComponent [] children=null;
                IMANComponentItem itemcomp=(IMANComponentItem)comp;

                IMANComponentItemRevision item_rev = itemcomp.getLatestItemRevision();   //get item revision

                children=item_rev.getRelatedComponents("IMAN_specification");
                if (children.length!=0){
                for(int i = 0; i < children.length; i++){
                    if(children[i] instanceof IMANComponentDataset){
                        IMANComponentDataset ds = (IMANComponentDataset) children[i];
                        if (ds != null){
                            if (ds.getType().equals("UGMASTER")){
                                prop_value = ds.getProperty(propName).toString();
                                if ((prop_value.equals("NXPartFamilyMember"))){
                                    isFM = true;
                                    break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    
        catch (Exception ex) {
                     MessageBox.post(this.parent,ex);                 
                     return false;
                 }
       return isFM;
    }

    
    /**
     * Non-Items and items already collected are ignored, so repeated discovery through several
     * paths adds each item once.
     */
    private void addNXPFMTarget(IMANComponent pftComp)
    {
        try {
            if(pftComp.isTypeOf("Item"))
            {
                  if (!nxPFMTargets.contains(pftComp))
                 {
                      String owning_site = pftComp.getProperty("owning_site");
                      // only items without an owning site are added
                      if (owning_site == null || owning_site.equals(""))
                            nxPFMTargets.addElement(pftComp);
                  }
            }
        } catch (Exception ex) {
          MessageBox.post(this.parent,ex);
        }

    }
    
    /**
     * Starts from a member revision and looks at its secondary objects; each item revision whose
     * item is a family template becomes a candidate target.
     */
    private void getNXPFTemplateTargets(IMANComponentItemRevision nxPart_ItemRev)
    {
          try {
                AIFComponentContext[] FMPES=nxPart_ItemRev.getSecondary();  //get all secondary Objects
                for(int i=0;i<FMPES.length;i++)
                {
                    IMANComponent temp_comp=(IMANComponent)FMPES[i].getComponent();
                    if(temp_comp.isTypeOf("ItemRevision"))
                    {
                        IMANComponentItem PESitem=((IMANComponentItemRevision)temp_comp).getItem();  //FM Item
                        if (isPartFamilyTemplate(PESitem))
                              addNXPFMTarget(PESitem);
                    }
                }
            }
             catch (Exception ex) {
                MessageBox.post(this.parent,ex);
            }
    }
    
    /**
     * The reverse direction: the template revision's primary objects are scanned, and revisions
     * whose items are family members become candidates.
     */
    private void getNXPFMemberTargets(IMANComponentItemRevision nxFT_ItemRev)
    {
         try {
                AIFComponentContext[] FMPES=nxFT_ItemRev.getPrimary();  //get all primary Objects
                for(int i=0;i<FMPES.length;i++)
                {
                    IMANComponent temp_comp=(IMANComponent)FMPES[i].getComponent();
                    if(temp_comp.isTypeOf("ItemRevision"))
                    {
                        IMANComponentItem PESitem=((IMANComponentItemRevision)temp_comp).getItem();  //FM Item
                        if (isPartFamilyMember(PESitem))
                              addNXPFMTarget(PESitem);
                    }
                }
            }
             catch (Exception ex) {
                MessageBox.post(this.parent,ex);
            }
    }
    
    /**
     * Depth-first walk over BOM lines. For each member line, "Members" adds the item, "Templates"
     * adds its templates and "Both" does both; any other value adds nothing, but the walk still
     * recurses into every child. An exception stops the walk at that level and is posted.
     */
    private void getNXPFMComponentTargets(IMANComponentBOMLine topBL,String publishType)
    {
        try {
            AIFComponentContext[] children=topBL.getChildren();
            for(int i=0;i<children.length;i++)
            {
                IMANComponent comp=(IMANComponent)children[i].getComponent();
                  
                IMANComponent bl_item=comp.getReferenceProperty("bl_item");
                
                if (isPartFamilyMember(bl_item))
                  {
                      if (publishType.equalsIgnoreCase("Members"))
                            addNXPFMTarget(bl_item);
                      else if (publishType.equalsIgnoreCase("Templates"))
                            getNXPFTemplateTargets(((IMANComponentItem)bl_item).getLatestItemRevision());
                      else if (publishType.equalsIgnoreCase("Both"))
                      {
                             addNXPFMTarget(bl_item);
                             getNXPFTemplateTargets(((IMANComponentItem)bl_item).getLatestItemRevision());
                     }
                  }
                getNXPFMComponentTargets((IMANComponentBOMLine)children[i].getComponent(),publishType);
            }
        } catch (Exception ex) {
           MessageBox.post(this.parent,ex);
        }
    }
    
    /**
     * Opens a BOM window with the default revision rule, sets the given component as the top line
     * and walks it; the finally block closes the window even when the walk fails.
     */
    private void traverseBOMForNXPFMComponents(IMANComponent nxPart,String publishType)
    {
        IMANComponentBOMWindow bcw = null;
        try {
            IMANComponentBOMWindowType bct=(IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
            IMANComponentRevisionRuleType rrt=(IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule");
            bcw =bct.create(rrt.getDefaultRule());
            IMANComponentBOMLine topBL=bcw.setWindowTopLine(null, null, null, nxPart);
            getNXPFMComponentTargets(topBL,publishType);

        } catch (Exception ex) {
         MessageBox.post(this.parent,ex);
        } finally {
            if (bcw != null)
            {
                try {
                    bcw.close();
                } catch (Exception ex) {
                    MessageBox.post(this.parent,ex);
                }
            }
        }
    }
    

    /**
     * Non-Item targets are skipped. A member with its preference enabled contributes its
     * templates. Otherwise a template with its preference enabled contributes the members of all
     * its working and released revisions. Any other Item falls back to the assembly preference and
     * a BOM walk. A failure on one target is posted and the loop moves on.
     */
    private InterfaceAIFComponent[] getPartFamilyPublishTargets(InterfaceAIFComponent[] targets )
    {
        InterfaceAIFComponent[] newTargets= {};
        String publishType="";
        nxPFMTargets=new Vector();
        
        for(int i=0;i<targets.length;i++)
       {
             IMANComponent comp=(IMANComponent)targets[i];
                 
                try {
                    
                    // Reassigned on every pass, always from the first target, so every target
                    // shares that session.
                    session=(IMANSession)targets[0].getSession();
                    this.prefs=session.getPreferenceService();
                    
                    if(comp.isTypeOf("Item"))  //is item
                   {    if (isPartFamilyMember(comp)&& publishPFTwithPFM())
                          {
                              getNXPFTemplateTargets(((IMANComponentItem)comp).getLatestItemRevision());
                          } 
                        else if (isPartFamilyTemplate(comp)&& publishPFMwithPFT())
                         {
                               IMANComponentItemRevision[] list_WrkItem_Revs=((IMANComponentItem)comp).getWorkingItemRevisions();
                                IMANComponentItemRevision[] list_RelItem_Revs=((IMANComponentItem)comp).getReleasedItemRevisions();
                                for (int j=0;j<list_WrkItem_Revs.length;j++)
                                {
                                     getNXPFMemberTargets(list_WrkItem_Revs[j]);
                                 }
                                for (int j=0;j<list_RelItem_Revs.length;j++)
                                {
                                     getNXPFMemberTargets(list_RelItem_Revs[j]);
                                 }
                        } 
                         else 
                         {
                                //its member ,check app_level and traverse
                                publishType=publishPFMwithAssy();
                                // A null value or "None" disables the assembly walk for this
                                // target.
                                if (publishType != null && !publishType.equalsIgnoreCase("None"))
                                 {
                                    IMANComponentBOMViewRevision top_bvr = null;
                                    IMANComponent [] data =((IMANComponentItem)comp).getLatestItemRevision().getRelatedComponents("structure_revisions");
                                    //Before we create the BOM, get structure BOM VIEW
                                    String uncast_bom_view_type = prefs.getString(IMANPreferenceService.IMAN_preference_site, "IMAN_UG_View_Type");
                                    // Takes the first BOM view revision whose view type matches
                                    // the site preference IMAN_UG_View_Type; if none matches, no
                                    // walk happens.
                                    for(int k = 0; k < data.length; k++){
                                        if(data[k] instanceof IMANComponentBOMViewRevision){
                                            String bvt = data[k].getReferenceProperty("bom_view").getProperty("view_type");
                                            if(bvt.equals(uncast_bom_view_type)){
                                                top_bvr = (IMANComponentBOMViewRevision)data[k];
                                                break;
                                            }
                                       }
                                    }
                                    if (top_bvr != null)
                                        traverseBOMForNXPFMComponents(top_bvr,publishType);
                                }
                       }
                  }
            } catch (Exception ex) {
              MessageBox.post(this.parent,ex);
            }
         }
   
      // Sized exactly to the vector, so toArray fills this array in collection order.
      newTargets=new InterfaceAIFComponent[nxPFMTargets.size()];
      return (InterfaceAIFComponent[])nxPFMTargets.toArray(newTargets);
    }
    
  
    /**
     * Resolves every target first, and the first failure propagates. The found family items are
     * then appended after the originals, and the resolved array is returned unchanged when none
     * are found. Appended items are not checked against the originals, so an item can appear
     * twice.
     */
    public InterfaceAIFComponent[] getPersistentPublishTargets(InterfaceAIFComponent aicomponent[])
        throws Exception
    {
        InterfaceAIFComponent aicomponent1[] = new InterfaceAIFComponent[aicomponent.length];
        for(int i = 0; i < aicomponent1.length; i++)
            try
            {
                aicomponent1[i] = getPersistentTarget(aicomponent[i]);
            }
            catch(Exception e)
            {
                throw e;
            }
        
        InterfaceAIFComponent newTargets[]=getPartFamilyPublishTargets(aicomponent1);
        
        if (newTargets.length == 0)
            return aicomponent1;
        else
        {
           //add into the orgTargets

           InterfaceAIFComponent aicomponent2[] = new InterfaceAIFComponent[aicomponent1.length+newTargets.length];

           //add the originalTargets
           for(int i = 0;i<aicomponent1.length;i++)
           {
               aicomponent2[i]=aicomponent1[i];
           }
           //add the newTargets
           for(int j = aicomponent1.length;j<aicomponent2.length;j++)
           {
               // Example: with 2 originals and 3 new targets the result has length 5, and slots 2
               // to 4 take newTargets[0] to newTargets[2].
               aicomponent2[j]=newTargets[j-aicomponent1.length];
           }
           return aicomponent2;
       }
    }

}
