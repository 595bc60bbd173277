/*
 * Creates a classification object through the context's ICS application object, using either an
 * explicit ICO id or an id derived from a workspace object.
 */
package com.velnerix.iman.classification.common.commands.create;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;

public class G4MCreateOperation extends AbstractAIFOperation
{

	public G4MCreateOperation(AbstractG4MContext context, String id, Boolean copyOption)
	{
		m_context = context;
		m_wso = null;
		m_icoId = id;
		m_copyOption = copyOption;
	}

	public G4MCreateOperation(AbstractG4MContext context, IMANComponent wso, Boolean copyOption)
	{
		m_context = context;
		m_wso = wso;
		m_icoId = null;
		m_copyOption = copyOption;
	}

	public void executeOperation()
		throws Exception
	{
		// Stays empty when creating from an id alone, so create receives an empty uid.
		String wsoUid = "";
		if(m_wso != null)
		{
			// With a workspace object, the classification service derives the id from it,
			// replacing any stored id, and the object's uid is passed along.
			m_icoId = m_context.getClassificationService().getIMANComponentId(m_wso);
			wsoUid = m_wso.getUid();
		} else
		if(m_icoId == null || m_icoId.equals(""))
			throw new IMANException("Missing Object Id");
		// Without a workspace object, a null or empty id has already raised "Missing Object Id",
		// so create is not reached from that path with a blank id.
		ICSApplicationObject appObject = m_context.getICSApplicationObject();
		appObject.create(m_icoId, wsoUid);
	}

	private AbstractG4MContext m_context;
	private String m_icoId;
	private IMANComponent m_wso;
	private Boolean m_copyOption;
}
