/*
 * Delete action for quality forms that turns the rows selected in the table into deletion targets
 * for the inherited delete action. getTargetContexts builds an attachment top line for mParent
 * through getParent, then keeps each of that line's child contexts whose UID equals the UID of a
 * selected form. getParent creates a new attachment window from the CfgAttachmentWindow type,
 * using the main BOM window's revision rule. The three constructors differ only in the super
 * constructor they call, and each stores the same table, BOM window and parent.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.actions.MPPDeleteAction;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.ArrayList;

public class PADQualityDeleteFormAction extends MPPDeleteAction {
	
	private int  IMANFS_RDONLY_MODE = 29;		
	private IMANTable mTable= null;
	
	private IMANComponentBOMWindow mMainPanelBomWindow;
	private IMANComponent mParent;
	
	public PADQualityDeleteFormAction(AbstractAIFApplication application, Frame frame, String name,
			IMANTable  pTable, IMANComponentBOMWindow pMainPanelBomWindow, IMANComponent pParent){
		super(application, frame, name);		 
		mTable = pTable;
		mMainPanelBomWindow = pMainPanelBomWindow;
		mParent = pParent;		
	}
	
	public PADQualityDeleteFormAction(AbstractAIFUIApplication application, String name,
			PADQualityFormsTable  pTable, IMANComponentBOMWindow pMainPanelBomWindow, IMANComponent pParent){
		super(application, name);		 
		mTable = pTable;
		mMainPanelBomWindow = pMainPanelBomWindow;
		mParent = pParent;		
	}
	
	public PADQualityDeleteFormAction(AbstractAIFUIApplication application, Registry registry, String name, 
			PADQualityFormsTable  pTable, IMANComponentBOMWindow pMainPanelBomWindow, IMANComponent pParent){
		super(application, registry, name);	
		mTable = pTable;
		mMainPanelBomWindow = pMainPanelBomWindow;
		mParent = pParent;		
	}
	
	//Maps the forms selected in the table onto the matching children of the
	//attachment parent line, so these are passed for deletion
	protected AIFComponentContext[] getTargetContexts()
	{
		// Collects matching child contexts, in the order of the selected forms.
		ArrayList ret = new ArrayList(10);
		
		try
		{
			AIFComponentContext[] formContexts = null;
			if( null != mTable)
			{
				formContexts = mTable.getSelectedContextObjects();
			}	
			
			// No table or no selection returns null, while selections that match no child give an
			// empty array.
			if(null == formContexts){
				return null;
			}
			
			// A new attachment window and top line are created on every call.
			IMANComponent cfgLine = getParent().getUnderlyingComponent();	
			AIFComponentContext[] tempContexts = cfgLine.getChildren();			
			IMANComponent formComp = null;
			IMANComponent childComp = null;
			String targetOID = "";
			String childOID = "";
			//Iterate every row in the selected table
			for(int i=0; i< formContexts.length; i++){
				formComp = (IMANComponent)formContexts[i].getComponent();	
				// Each selected row is cast to a form to read its UID.
				targetOID = ((IMANComponentForm)formComp).getUid();
				
				//Iterate every child in the selected parent
				for(int j=0; j<tempContexts.length; j++){					
					childComp= (IMANComponent)tempContexts[j].getComponent();
					childOID = childComp.getUid();
					// Selected forms F1 and F2 against children F1, F2 and X give two contexts; a
					// form matching several children adds each of them.
					if(targetOID.equals(childOID)){
						ret.add(tempContexts[j]);  
					}
				}
			}					
		}catch (Exception ex){
			ex.printStackTrace();					
			// After an exception, the matches collected so far are still returned.
			MessageBox.post(application.getSession().getCurrentDestkop(), ex);				
		}
		
		AIFComponentContext[] ret1= new AIFComponentContext[ret.size()];
		for(int i=0; i< ret.size(); i++)
			ret1[i]= (AIFComponentContext)ret.get(i);
		return ret1;
	}

	/**
	 * Returns null when creating the window or top line throws an IMANException.
	 */
	private IMANComponentCfgAttachmentLine getParent(){
		IMANComponentCfgAttachmentLine rCfgLine = null;	
		try
		{
			IMANComponentCfgAttachmentWindowType attachmentWindowType = (IMANComponentCfgAttachmentWindowType)((IMANSession)application.getSession()).getTypeComponent("CfgAttachmentWindow"); 			
			IMANComponentRevisionRule defaultRevRule  =  null;
			if (null !=mMainPanelBomWindow)
			{
				// With no main BOM window the revision rule stays null and is passed on as null.
				defaultRevRule = (IMANComponentRevisionRule)mMainPanelBomWindow.getReferenceProperty("revision_rule");				
			}			
			IMANComponent topLine= null;
						
			// The top line is created for mParent and cast to an attachment line for
			// getTargetContexts.
			topLine =  attachmentWindowType.createAttachmentWindow(defaultRevRule, mMainPanelBomWindow).createTopLine(mParent);						
			rCfgLine= (IMANComponentCfgAttachmentLine)topLine;			
		}
		catch (IMANException ex)
		{
			ex.printStackTrace();				
			MessageBox.post(application.getSession().getCurrentDestkop(), ex);						
		}
		
		return rCfgLine;		
	}
			
}
