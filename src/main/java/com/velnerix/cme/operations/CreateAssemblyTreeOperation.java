/*
 * Builds an assembly tree for a BOP line. From the line's window it reaches the linked product
 * window and its top line, then finds or creates the appearance path root for that line's item and
 * BOM view. It creates an appearance group of the given type, name and description under that
 * root, relates the group to the item under IMAN_MEView, and asks the BOP line to build the tree
 * into the group. An IMANException clears successFlag, which callers read afterwards through
 * getSuccessFlag. Property change events are relayed to listeners, and a stop request sets the
 * inherited abort flag.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroupType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRoot;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRootType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class CreateAssemblyTreeOperation extends AbstractAIFOperation
        implements PropertyChangeListener {
    // fields
    protected String assyTreeName = null;
    protected String description = null;
    protected String grpType = null;
    protected IMANComponentBOPLine bopLineTarget = null;
    protected IMANSession session = null;
    private PropertyChangeSupport propertySupport;
    /**
     * Starts true and is cleared only when executeOperation catches an IMANException, so it also
     * reads true before the operation has run.
     */
    private boolean successFlag = true;
	/**
	 * Passed unchanged as the first argument of createAssemblyTree on the target BOP line.
	 */
	private boolean onOperationFlag = true;
	

	// constructors
    public CreateAssemblyTreeOperation(IMANSession session, AIFDesktop desktop,
			String grpType, String name, String description,
			IMANComponentBOPLine bopLineTarget, boolean onOperationFlag) {
        super();
        this.session = session;
        this.assyTreeName = name;
        this.description = description;
        this.grpType = grpType;
        this.bopLineTarget = bopLineTarget;
        this.onOperationFlag = onOperationFlag;
        
        // Names this operation as the event source, so events relayed through propertyChange reach
        // listeners added with addPropertyChangeListener.
        propertySupport = new PropertyChangeSupport(this);
    }
    
    /**
     * Return if the operation was successful.
     * Call getSuccessFlag() after the operation execution completes.
     */
    public boolean getSuccessFlag()
    {
        return successFlag;
    }
    
    /**
     * Create an appearance group under the appearance path root of the
     * product's top line and build the assembly tree for the target BOP line.
     * 
     * @exception Exception
     */
    public void executeOperation() throws Exception {
        Registry reg = Registry.getRegistry(this);
        String s = null;
        IMANComponentMEAppearancePathRoot opmeAPR = null;
        IMANComponentMEAppearancePathRootType opMEAPRType = null;
        IMANComponentBOMView appObj = null;
        IMANComponentItem pitem = null;
	       
        // The status reads the registry text, a space, the tree name, then " ...".
        session.setStatus(new StringBuffer().append(reg.getString("creatingAssemblyTree")).append(" ").append(assyTreeName).append(" ...").toString());
        try {
        	// creating assembly tree of product structure
        	if(bopLineTarget!=null) {
        		IMANComponentBOPWindow opWindow = (IMANComponentBOPWindow)bopLineTarget.window();
        		// The BOP window holds the product structure window in its product_window
        		// reference, and the tree is built against that window's top line.
        		IMANComponentBOMWindow bomWindow = (IMANComponentBOMWindow)opWindow.getReferenceProperty("product_window");
        		if(bomWindow!=null) {
	        		IMANComponentBOMLine topLine = bomWindow.getTopBOMLine();
	        		if(topLine!= null) {
		        		pitem = topLine.getItem();
		        		appObj = (IMANComponentBOMView) topLine.getRelatedComponent("bl_bomview");
		        		// The path root needs both the item and its BOM view; if either is
		        		// missing, opmeAPR stays null and the whole creation block below is
		        		// skipped.
		        		if(pitem!=null && appObj!=null) {
		        		opMEAPRType = (IMANComponentMEAppearancePathRootType) session.getTypeComponent("MEAppearancePathRoot");
		                opmeAPR = opMEAPRType.findOrCreateMEAppearancePathRoot(pitem, appObj);
		                
		        		}
		        		if(opmeAPR !=null) {
		                IMANComponentAppearanceGroupType appTypeComponent = (IMANComponentAppearanceGroupType) session.getTypeComponent("AppearanceGroup");
		                IMANComponentAppearanceGroup appearanceGrp = null;
		            
		                appearanceGrp = appTypeComponent.createAppearanceGroup(opmeAPR, grpType, assyTreeName, description);
		        		
		        		// Relates the new group to the product item under IMAN_MEView before the
		        		// tree is built into it.
		        		pitem.add("IMAN_MEView", appearanceGrp);
		        		
		        		bopLineTarget.createAssemblyTree(onOperationFlag, false, appearanceGrp);
		        		
		        		}
		            }
        		}
            }
        }
        catch (IMANException e) {
            // The failure is recorded for getSuccessFlag and shown to the user instead of being
            // rethrown.
            successFlag = false;
            MessageBox.post(e);
        }
        // Reached both after success and after a caught IMANException, so the session returns to
        // ready status in either case.
        session.setReadyStatus();   
        } 

    /**
     * If the property change was a request to abort then set
     * the abort indicator.  Also, pass through property change events.
     */
    public void propertyChange(PropertyChangeEvent e) {
        // Every event is relayed below, whether or not it is a stop request.
        if (e.getPropertyName().equals("iMAN Stop Operation")) {
            abortRequested = true;
        }
        
        propertySupport.firePropertyChange(e);
    }
    
    /**
     * Add a property change listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }
    
    /**
     * Remove a property change listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }
}
