/*
 * Model behind the element quality sub panel. On a main-panel selection it stores the first
 * selected component. When that component is a BOP line, the model refreshes the sub panel if the
 * line's item revision is of type MEPADElementRevision, and clears the panel otherwise.
 * getSelectedElement hands back whatever was stored last.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class PADElementQualitySubPanelModel extends AbstractPADTabSubPanelModel
{
	/**
	 * Last selected component; it is replaced on every non-null selection, even one that is not a
	 * BOP line.
	 */
	private IMANComponent mElementComponent = null;

	// ------------------------------------------------------------
	public PADElementQualitySubPanelModel( AbstractCMEApplication app )
	// ------------------------------------------------------------
	{
		super( app );
	}
	
	// ------------------------------------------------------------
	public void processMainPanelSelectionChange(AIFComponentContext[] context)
	// ------------------------------------------------------------
	{			
		try
		{
			super.processMainPanelSelectionChange( context );

			// A null context returns early and keeps the previous selection and panel contents.
			if( context == null )
			{
				return;
			}

			
			// Only the first context is used, so the array needs at least one element.
			InterfaceAIFComponent component= getSubjectComponent( context [ 0 ] );
 			mElementComponent = (IMANComponent)component;

 			if( mElementComponent instanceof IMANComponentBOPLine ){
 				IMANComponentBOPLine elementComponent =( IMANComponentBOPLine ) component;
 				
				IMANComponent elementItemRevision = elementComponent.getItemRevision();
				if (elementItemRevision != null && elementItemRevision.isTypeOf("MEPADElementRevision"))
				{
					PADEvent event = new PADEvent( elementComponent );
					mSubPanel.refreshAll( event );
	 			}else{
	 				// A BOP line without an element revision empties the panel; a selection that
	 				// is not a BOP line leaves the panel untouched.
	 				mSubPanel.clear();
	 			}
 			}
		}
		catch( IMANException e )
		{
			e.printStackTrace();
			// Only IMANException is caught here; it is printed and shown on the current
			// application's desktop.
			MessageBox.post( mSession.getCurrentApplication().getDesktop(), e );
		}
	}
	
	// ------------------------------------------------------------
	public IMANComponent getSelectedElement()
	// ------------------------------------------------------------
	{
		return mElementComponent;
	}
}
