/*
 * Creates an IC baseline of an item revision by calling createICBaseline with the BOM window, copy
 * rule key, name, description, baseline id and revision id given to the constructor.
 * executeOperation first sets a status message. An IMANException is posted, clears successFlag and
 * is rethrown, so the ready status is restored only on success.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class ICBaselineOperation extends AbstractAIFOperation {
    // fields
    private String name = null;
    private String description = null;
    private IMANComponentItemRevision baseItemRevision = null;
    
    private IMANComponentBOMWindow bomWindow = null;
    private String baselineRevId = null;
    private String baselineId = null;
    private IMANSession session = null;
    /**
     * Cleared before the exception is rethrown, so a caller that catches it can still read false
     * from getSuccessFlag.
     */
    private boolean successFlag = true;
    private String copyRuleKey = null;

    public ICBaselineOperation(IMANSession session, AIFDesktop desktop,
			IMANComponentItemRevision iBaseItemRevision, IMANComponentBOMWindow iBomWindow, 
			String iBaselineId, String iBaselineRevId, String iName, String iDescription, String ICopyRuleKey) {
    	
        super();
        this.session = session;
        this.baseItemRevision = iBaseItemRevision;
        this.name = iName;
        this.description = iDescription;
        this.baselineId = iBaselineId;
        this.baselineRevId = iBaselineRevId;
        this.copyRuleKey = ICopyRuleKey;
        this.bomWindow = iBomWindow;
       
    }
    
    /**
     * Return if the operation was successful.
     * Call getSuccessFlag() after the operation execution completes.
     */
    public boolean getSuccessFlag() {
        return successFlag;
    }
    
    /**
     * Create an IC baseline of the base item revision.
     *
     *
     * @exception Exception
     */
    public void executeOperation() throws Exception {
        Registry reg = Registry.getRegistry(this);
        
        session.setStatus(new StringBuffer().append(reg.getString("creatingbaseline")).append(" ...").toString());
        try {
        	// The argument order differs from the constructor's order: the constructor takes the
        	// ids before the name and description, while this call passes the copy rule key, name
        	// and description first and the ids last.
        	baseItemRevision.createICBaseline ( bomWindow, copyRuleKey, name, description,
        			baselineId, baselineRevId);
        } catch (IMANException e) {
            MessageBox.post(e);
            successFlag = false;
            throw e;
        }
        session.setReadyStatus();   
        } 
}
