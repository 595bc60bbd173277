/*
 * Pastes each component in an assignment context under that context's parent BOM line, then saves
 * one BOM window. executeOperation walks the contexts in order and shows progress on the session
 * status bar. It returns the status to ready whether it succeeds or throws.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

public class CCAssignOperation extends AbstractAIFOperation   
{

	private AIFComponentContext[] assignContext = null;
	private Registry theReg;
    private AbstractAIFSession  session;
	/**
	 * This is the occurrence type passed to assignAsChild. It is null when the two-argument
	 * constructor is used.
	 */
	private String occType;

		public CCAssignOperation(AbstractAIFUIApplication app, AIFComponentContext[] context)
		{        
			this(app, context, null);
		}

		public CCAssignOperation(AbstractAIFUIApplication app, AIFComponentContext[] context, 
										 String modifyStr)
		{   
			this.theReg = Registry.getRegistry(this);
			this.session = app.getSession();
			this.assignContext = context;
			this.occType = modifyStr;
		}
		
		
		public void executeOperation() throws Exception
		{
			try
			{
				if ( (this.assignContext==null) || (this.assignContext.length==0) )
					throw new IMANException("CCAssignOperation: Empty context for assignment"); 
				IMANComponentBOMLine saveParent = null;
				for ( int i=0; i<this.assignContext.length; i++ )
				{
					IMANComponentBOMLine parent = (IMANComponentBOMLine)this.assignContext[i].getParentComponent();
					// The first non-null parent is kept because its window is the only one saved
					// after the loop.
					if ( (saveParent==null) && (parent!=null) )
						saveParent = parent;
					IMANComponent clipboardComponent = (IMANComponent)this.assignContext[i].getComponent();
					
					// An entry that lacks either a parent or a component is skipped without any
					// message.
					if ( (parent!=null) && (clipboardComponent!=null) )
					{	
						session.setStatus(theReg.getString("pasting")+ " " +clipboardComponent.toString() +
		                		 " " + theReg.getString("into") + " " + parent.toString());
						parent.assignAsChild(clipboardComponent, this.occType);						
						
						// The pending cut of the component is completed only after the component
						// has been assigned.
						clipboardComponent.processPendingCut();
					}
				}	
				// The save happens once, after all assignments. It is skipped when no entry had a
				// parent.
				if ( saveParent!=null )
					saveParent.window().save();		
				session.setReadyStatus();
			}
			catch(Exception e)
			{
				// The status is reset before rethrowing, so a failure does not leave the pasting
				// message showing.
				session.setReadyStatus();
				throw e;				
			}
		}
}
