/*
 * Base for G4M applications that hands component opening, closing and initialization to one
 * AbstractG4MContext and lets another application jump into it and back. A subclass must call
 * setG4MContext once before open, initialize, close or initializeDisplay run, since each
 * dereferences m_context. initializeDisplay passes that same context to the toolbar and panel on
 * its first call only. The application registers itself for session suspension events and always
 * accepts suspension.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIApplicationHeader;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public abstract class AbstractG4MApplication extends AbstractIMANApplication
    implements InterfaceJumpTarget, InterfaceAIFSessionSuspensionListener {

	protected InterfaceJumpSource m_jumpSource;
	protected AbstractG4MContext  m_context = null;
	
	protected boolean m_initialized = false;
	
	/**
	 * If listener registration fails the error is shown and swallowed, so construction still
	 * completes.
	 */
	public AbstractG4MApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);
		try
		{
			Debug.println("G4M","AbstractG4MApplication() ...");
			getSession().addAIFSessionSuspensionListener(this);
			Debug.println("G4M","AbstractG4MApplication() done.");
		} 
		catch(Exception e)
		{
			MessageBox.post("Exception", e, "AbstractG4MApplication()", MessageBox.ERROR);
		}
	}
	
	
	/**
	 * A second call posts an error and throws, keeping the first context.
	 */
	protected void setG4MContext(AbstractG4MContext context)
		throws Exception
	{
		if(m_context == null)
			m_context = context;
		else
		{
			MessageBox.post("Context already set", "AbstractG4MApplication.setG4MContext()", MessageBox.ERROR);
			throw new Exception("Context already set");
		}
	}

	
	public synchronized void sessionChanged(SessionChangedEvent event)
	{
		// validate runs before repaint so the header lays out again for the new label text before
		// it is redrawn.
		AIFUIApplicationHeader header = this.getApplicationHeader();
		header.setSecondaryLabel(getSession().getDescription());
		header.validate();
		header.repaint();
	}
	
	
	public AbstractG4MContext getG4MContext()
	{
		return m_context;
	}
	
	public boolean open(InterfaceAIFComponent comp)
	{
		return m_context.openComponent(comp);
	}
	
	
	public boolean close() throws Exception
	{
		// The context can veto closing; the superclass closes only after the context agrees.
		if (!m_context.close()) return false;
		return super.close();
	}
	
	public void initialize(InterfaceAIFComponent comp)
	{
		m_context.openComponent(comp);
	}
	
	
	public void initializeDisplay()
	{
		if(!m_initialized)
		{
			getSession().setStatus(getRegistry().getString("g4mApplicationLoadingStatus.MSG") + " " + getTitle() + "...");
			((G4MApplicationToolBar)getApplicationToolBar()).initialize(m_context);
			((G4MApplicationPanel)getApplicationPanel()).initialize(m_context);
			m_initialized = true;
			getSession().setReadyStatus();
		}
	}

	/**
	 * A non-null array needs at least one element: the first is printed as the command and a
	 * second, if present, as the option.
	 */
	public void jumpTarget(InterfaceJumpSource source, Object o[]) 
	{
	    m_jumpSource = source;
	    if (o != null)
	    {
	    	System.out.println("AbstractG4MApplication.jumpTarget()");
	    	System.out.println("  command: " + o[0]);
	    	if(o.length > 1)
	    		System.out.println("  option : " + o[1]);
	    }
	}

	public void setJumpSource(InterfaceJumpSource src)
	{
		m_jumpSource = src;
	}

	public String askJumpTargetProperty(String s)
	{
	    return "";
	}

	public void setJumpTargetProperty(String key, String value)
	{
	}

	public void jumpBack()
	{
		// Without a recorded source the call does nothing.
		if(m_jumpSource != null)
			m_jumpSource.jumpSource(this, null);
	}

	public boolean isSessionSuspendable()
	{
		return true;
	}
	
	public void sessionBeingSuspended() 
	{
	}

	public void sessionSuspended() 
	{
	}

	public void sessionResumed() 
	{

	}

}
