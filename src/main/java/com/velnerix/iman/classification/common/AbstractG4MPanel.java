/*
 * Swing panel base that keeps the G4M context it was constructed with and returns it to callers.
 */
package com.velnerix.iman.classification.common;

import javax.swing.JPanel;

public abstract class AbstractG4MPanel extends JPanel
{

	protected AbstractG4MContext m_context;
	
    public AbstractG4MPanel(AbstractG4MContext context)
	{
		super();
		m_context = context;
	}
	
	
	public AbstractG4MContext getG4MContext()
	{
		return m_context;
	}
}
