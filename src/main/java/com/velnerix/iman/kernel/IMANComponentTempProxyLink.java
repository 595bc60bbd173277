/*
 * Temporary proxy link whose getIMANSession returns the inherited session cast to IMANSession, or
 * null when that session is of another kind or null.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentTempProxyLink;
import com.velnerix.aif.kernel.AbstractAIFSession;

public class IMANComponentTempProxyLink extends AIFComponentTempProxyLink {
	
	public IMANComponentTempProxyLink(AbstractAIFSession session, String reference, String relation)
	{
		super(session, reference, relation);
	}

	
	public IMANSession getIMANSession()
	{
		IMANSession converted = null;
		if(session instanceof IMANSession) {
			converted = (IMANSession) session;
		}

		return converted;
	}
}
