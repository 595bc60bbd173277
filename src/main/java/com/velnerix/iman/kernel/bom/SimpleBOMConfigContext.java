package com.velnerix.iman.kernel.bom;

import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

/**
 * Holds what is needed to rebuild a BOM window: the session, the revision rule, and the top line's
 * item, item revision, BOM view and BOM view revision. The setters can change any value after
 * construction, and generateBOMWindow uses the values held at the time it is called.
 */
public class SimpleBOMConfigContext {
		
	private IMANSession session=null;
	private IMANComponentRevisionRule revisionRule=null;
	private IMANComponentItem item=null;
	private IMANComponentItemRevision itemRev=null;
	private IMANComponentBOMView bv = null;
	private IMANComponentBOMViewRevision bvr = null;
	
	
	/**
	 * Arguments are stored as given. Nulls are accepted here and only surface when
	 * generateBOMWindow runs.
	 */
	public SimpleBOMConfigContext(
			IMANSession session,
			IMANComponentRevisionRule revisionRule,
			IMANComponentItem item,
			IMANComponentItemRevision itemRev,
			IMANComponentBOMView bv,
			IMANComponentBOMViewRevision bvr
	) {
		this.session = session;
		this.revisionRule = revisionRule;
		this.item = item;
		this.itemRev = itemRev;
		this.bv = bv;
		this.bvr = bvr;
		
	}
	
	
	/**
	 * Creates a new window on every call.
	 */
	public IMANComponentBOMWindow generateBOMWindow() throws IMANException {
		
		IMANComponentBOMWindow bw = null;
		try {
			// The session must be set. A null session causes a NullPointerException inside the
			// try, which reaches the caller wrapped in IMANException.
			IMANComponentBOMWindowType bwt=(IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
			// The window has to be created with the rule before its top line can be set.
			bw = bwt.create(getRevisionRule());
			bw.setWindowTopLine(getItem(), getItemRevision(), getBOMView(), getBOMViewRevision());
			return bw;
		} catch (Exception e) {
			throw new IMANException(e);
		}
		
	}
	

	/**
	 * @return Returns the item.
	 */
	public IMANComponentItem getItem(){
		return item;
	}
	
	
	/**
	 * @return Returns the item revision.
	 */
	public IMANComponentItemRevision getItemRevision(){
		return itemRev;
	}
	
	
	/**
	 * @return Returns the revision rule.
	 */
	public IMANComponentRevisionRule getRevisionRule(){
		return revisionRule;
	}
	
	
	
	/**
	 * @return Returns the session.
	 */
	public IMANSession getSession(){
		return session;
	}
	
    
    /**
     * Set the Item
     * @param item IMANComponentItem
     */
    public void setItem(IMANComponentItem item) {
    	this.item = item;
    }

    /**
     * Set	the ItemRevision
     * @param itemRev IMANComponentItemRevision
     */
    public void setItemRevision(IMANComponentItemRevision itemRev) {
    	this.itemRev = itemRev;
    }

    /**
     * Set	the RevisionRule
     * @param revisionRule IMANComponentRevisionRule
     */
    public void setRevisionRule(IMANComponentRevisionRule revisionRule){
    	this.revisionRule = revisionRule;
    }


    /**
     * Set	the Session
     * @param session IMANSession
     */
    public void setSession(IMANSession session) {
    	this.session = session;
    }



    /**
     * @return Returns the bv.
     */
    public IMANComponentBOMView getBOMView() {
        return bv;
    }
    /**
     * @param bv The bv to set.
     */
    public void setBOMView(IMANComponentBOMView bv) {
        this.bv = bv;
    }
    /**
     * @return Returns the bvr.
     */
    public IMANComponentBOMViewRevision getBOMViewRevision() {
        return bvr;
    }
    /**
     * @param bvr The bvr to set.
     */
    public void setBOMViewRevision(IMANComponentBOMViewRevision bvr) {
        this.bvr = bvr;
    }

}
