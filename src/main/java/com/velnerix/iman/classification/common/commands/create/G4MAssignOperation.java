/*
 * Asks the session's type service for the Item type and stores the new id it generates as the
 * operation result, where G4MAssignButton.endOperation reads it.
 */
package com.velnerix.iman.classification.common.commands.create;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.kernel.IMANComponentItemType;

public class G4MAssignOperation extends AbstractAIFOperation
{

	public G4MAssignOperation(AbstractG4MContext context)
	{
		m_context = context;
	}

	public void executeOperation()
		throws Exception
	{
		IMANComponentItemType itemType = (IMANComponentItemType)m_context.getSession().getTypeService().getTypeComponent("Item");
		String newID = itemType.getNewID();
		storeOperationResult(newID);
	}

	private AbstractG4MContext m_context;
}
