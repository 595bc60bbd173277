/*
 * Offers static lookups that walk IMAN component relations: referencing components, children,
 * primary objects, master-form relations and an item's revisions. Lookups that check for a null
 * input return null for it. Most return the first match and yield null when nothing matches or an
 * IMANException occurs; the exception is dumped rather than rethrown. The dataset and
 * item-revision lookups match on the Java class name of referencing components, while the others
 * compare IMAN type strings. getNamedRefForm alone lets IMANExceptions reach the caller.
 */
package com.velnerix.express.tools;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

public class ExpressGetComp{

    public static IMANComponent getRef(IMANComponent comp,String strType){
	if(comp==null){
	    return null;
	}
	IMANComponent c_rtn = null;
	try{
	    // Scans the components that reference comp, in the order whereReferenced returns them, and
	    // stops at the first whose type string equals strType exactly.
	    AIFComponentContext [] refs = comp.whereReferenced();
	    for( int i=0 ; i < refs.length ; i++ ){
		if( ((refs[i].getComponent())).getType().equals(strType) ){
		    c_rtn=(IMANComponent) refs[i].getComponent();
		    return c_rtn;
		}
	    }
	} catch ( IMANException ime) {
	    ime.dump();
	}
	return c_rtn;
    }

    public static IMANComponent getChild(IMANComponent comp,String strType,String alt){
	if(comp==null){
	    return null;
	}
        IMANComponent c_rtn = null;
        try{
	    AIFComponentContext [] refs = comp.getChildren();
	    for( int i=0 ; i < refs.length ; i++ ){
		// alt lets one call accept two type names; the two-argument overload passes strType twice,
		// so only one name matches.
		if( ((refs[i].getComponent())).getType().equals(strType)
		   || ((refs[i].getComponent())).getType().equals(alt)){
	    	    c_rtn = (IMANComponent) refs[i].getComponent();
		    return c_rtn;
		}
	    }
        } catch ( IMANException ime) {
	    ime.dump();
	}	
	return c_rtn;
    }

    public static IMANComponent getChildByTypeAndName(IMANComponent comp, String argType,String argName){
	if(comp==null){
	    return null;
	}
        IMANComponent c_rtn = null;
        try{
	    AIFComponentContext [] refs = comp.getChildren();
	    for( int i=0 ; i < refs.length ; i++ ){
		if( ((refs[i].getComponent())).getType().equals(argType)
		   && ((refs[i].getComponent().getProperty("object_name"))).equals(argName)){
	    	    c_rtn = (IMANComponent) refs[i].getComponent();
		    return c_rtn;
		}
	    }
        } catch ( IMANException ime) {
	    ime.dump();
        } catch (Exception e) {
            ExpressDebug.error(e.toString());
        }
	return c_rtn;
    }

    public static IMANComponent getChild(IMANComponent comp,String strType){
	return getChild( comp, strType, strType);
    }

    public static IMANComponentItem getRefItem(IMANComponent comp){
        IMANComponentItem item_rtn=null;
        try{
        	// Takes the first primary object and casts it to an item. An empty primary array or a
        	// non-item component raises an unchecked exception that is not caught here.
        	item_rtn = (IMANComponentItem)(comp.getPrimary()[0].getComponent());
        } catch ( IMANException ime) { 
                ime.dump();
        }
        return item_rtn;
    }

    public static IMANComponentForm getMasterForm(IMANComponent comp){
        IMANComponentForm form_rtn=null;
        try{
        	// Takes the first component related through the IMAN_master_form relation and casts it
        	// to a form.
        	form_rtn = (IMANComponentForm)(comp.getRelatedList("IMAN_master_form").get(0)).getComponent();
        } catch ( IMANException ime) { 
                ime.dump();
        }
        return form_rtn;
    }

    public static IMANComponentForm getMasterFormRev(IMANComponent comp){
        IMANComponentForm formrev_rtn=null;
        try{
        	// Same as getMasterForm, but over the IMAN_master_form_rev relation.
        	formrev_rtn = (IMANComponentForm)(comp.getRelatedList("IMAN_master_form_rev").get(0)).getComponent();
        } catch ( IMANException ime) { 
                ime.dump();
        }
        return formrev_rtn;
    }

    public static IMANComponent getRefByClass(IMANComponent comp,String classNameSuffix){
	IMANComponent c_rtn = null;
	if(comp==null){
	    return null;
	}
        try{
        AIFComponentContext [] comps=comp.whereReferenced();
        	for( int i=0 ; i<comps.length ; i++ ){
        	IMANComponent c = (IMANComponent)(comps[i].getComponent());
        	    // Matches on the runtime Java class name, not the IMAN type: the suffix
        	    // ItemRevision matches any class whose fully qualified name ends in ItemRevision.
        	    if(c.getClass().getName().endsWith(classNameSuffix)){
        	    return c;
        	    }
        	}
        } catch ( IMANException ime) {
                ime.dump();
        }
	return c_rtn;
    }

    public static IMANComponentItemRevision getRefItemRev(IMANComponent comp){
    return (IMANComponentItemRevision) getRefByClass(comp,"ItemRevision");
    }

    public static IMANComponentItemRevision[] getAllItemRevs(IMANComponentItem item){
        IMANComponentItemRevision[] irevs_rtn=null;
        try{
            IMANComponentItemRevision[] workingItemRevisions = item.getWorkingItemRevisions();
            IMANComponentItemRevision[] releasedItemRevisions = item.getReleasedItemRevisions();
            IMANComponentItemRevision[] pendingItemRevisions = item.getInProcessItemRevisions();
            // The result holds working, then released, then in-process revisions. For example,
            // lengths 2, 1 and 0 give a 3-slot array with the two working revisions at 0 and 1. On
            // IMANException the result is null, not a partial array, because allocation happens
            // only after all three getters succeed.
            irevs_rtn = new IMANComponentItemRevision[workingItemRevisions.length + releasedItemRevisions.length + pendingItemRevisions.length];
            int iIndex=0;
            for (int l = 0; l < workingItemRevisions.length; l++)
                irevs_rtn[iIndex++] = workingItemRevisions[l];

            for (int k = 0; k < releasedItemRevisions.length; k++)
                irevs_rtn[iIndex++] = releasedItemRevisions[k];

            for (int j = 0; j < pendingItemRevisions.length; j++)
                irevs_rtn[iIndex++] = pendingItemRevisions[j];
        } catch ( IMANException ime) {
            ime.dump();
        }
        return irevs_rtn;
    }
   
    public static IMANComponentDataset getRefDataset(IMANComponent comp){
        return (IMANComponentDataset) getRefByClass(comp,"Dataset");
    }
  
    /**
     * Reuses the first non-file named reference of type strType; otherwise it creates a form, passing
     * strType for all three create arguments, and attaches it under reference name strType. IMANExceptions
     * reach the caller.
     */
    public static IMANComponentForm getNamedRefForm(IMANComponentDataset dset,String strType) throws IMANException{
	IMANComponentForm rtn=null;
        IMANComponent[] comps = dset.getNonImanFileObjects();
	
	for(int i=0;i<comps.length;i++){
	    if(comps[i].getType().equals(strType)) return (IMANComponentForm)comps[i];
	}
		IMANSession session =dset.getIMANSession(); 
		IMANComponentFormType typeComponent = (IMANComponentFormType)session.getTypeComponent(strType);
		rtn = typeComponent.create(strType,strType,strType);
		dset.addNamedReference(rtn,strType);

	return rtn;
    }
}
