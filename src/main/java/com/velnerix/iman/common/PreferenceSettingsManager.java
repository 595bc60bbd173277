/*
 * Keeps the preference editors for one session, both in list order and by key, and loads or saves
 * them all in one background operation. Each renderer built here gets the session's preference
 * service; if fetching that service fails, the error is shown and the service stays null.
 * readPreferences and savePreferences walk the renderers by index, calling loadValue or saveValue
 * on each and reporting failures without stopping. When registered as a listener, preference
 * changes are routed by property name to the renderer with that key.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JLabel;

public class PreferenceSettingsManager extends ArrayList implements PropertyChangeListener
{

	protected IMANSession session = null;
	/**
	 * Maps each key to its renderer, kept in step with the list by addRenderer.
	 */
	protected Hashtable renderersTable;

	protected IMANPreferenceService prefService = null;
	
	public PreferenceSettingsManager(IMANSession session)
	{
	    this.session = session;
	    try
	    {
	        prefService = session.getPreferenceService();
	    }
	    catch(Exception exc)
	    {
	        MessageBox.post(exc);
	    }
	    
		renderersTable = new Hashtable(); 
	}
	
	public void changeListenerEnable(boolean enable)
	{
	    // Does nothing when the service could not be obtained.
	    if ( prefService == null )
	        return;

	    // Passing false removes any earlier registration.
	    if (enable)
	        prefService.addPropertyChangeListener(this);
	    else
	        prefService.removePropertyChangeListener(this);
	}
	
	/**
	 *
	 * @return PreferenceSettingRenderer
	 */
	public PreferenceSettingRenderer addRenderer(PreferenceSettingRenderer renderer)
	{
		// A renderer with the same key replaces the old one in both the table and the list; the
		// new one goes to the end, so its position changes. The key must not be null, since
		// Hashtable rejects null keys.
		if ( renderer == null )
			return null;
			
		Object o = renderersTable.get( renderer.getKey() );
		if ( o != null )
			remove( o );
			
		add( renderer );			
		renderersTable.put(renderer.getKey(), renderer);
		
		return renderer;
	}	

	/**
	 *
	 * @return PreferenceSettingRenderer
	 */
	public PreferenceSettingRenderer addRenderer(String key, String name, int scope, int type, boolean readOnly)
	{
		// Uses prefService as it stands, which is null if the constructor could not get it.
		PreferenceSettingRenderer renderer = new PreferenceSettingRenderer(prefService, key, name, scope, type, readOnly);
		addRenderer(renderer);
		
		return renderer;
	}
	
	public PreferenceSettingRenderer getRendererAt(int index)
	{
	    return (PreferenceSettingRenderer) get(index);
	}
	
	/**
	 *
	 * @return PreferenceSettingRenderer
	 */
	public PreferenceSettingRenderer getRenderer(String key)
	{
		// Null is checked here because Hashtable.get throws on a null key; propertyChange relies
		// on this for events without a property name.
		if (key == null)
			return null;
		return (PreferenceSettingRenderer) renderersTable.get(key);
	}
	
	/**
	 *
	 * @return JLabel
	 */
	public JLabel getLable(String key)
	{
	    PreferenceSettingRenderer renderer = getRenderer(key);
		if (renderer != null)
			return renderer.getLabelComponent();
		
		return null;
	}

	/**
	 *
	 * @return Component
	 */
	public Component getValueComponent(String key)
	{
	    PreferenceSettingRenderer renderer = getRenderer(key);
		if (renderer != null)
			return renderer.getValueComponent();
		
		return null;
	}
	
	/**
	 *
	 * @return Object
	 */
	public Object getValue(String key)
	{
	    PreferenceSettingRenderer renderer = getRenderer(key);
		if (renderer != null)
			return renderer.getValue();
		
		return null;
	}	

	/**
	 *
	 * @param key String
	 * @param value Object
	 */
	public void setValue(String key, Object value)
	{
	    PreferenceSettingRenderer renderer = getRenderer(key);
		if (renderer != null)
			renderer.setValue(value);
	}	
	
	public void readPreferences()
	{
	    AbstractAIFOperation operation = new AbstractAIFOperation()
	    {
	        public void executeOperation() throws Exception
	        {
	            IMANSession session = PreferenceSettingsManager.this.session;
	            // The renderer count is read once when the operation runs, so renderers added
	            // during the run are not loaded.
	            int size = PreferenceSettingsManager.this.size();
	            for (int i = 0; i < size; i++)
	            {
	                PreferenceSettingRenderer r = PreferenceSettingsManager.this.getRendererAt(i);
	                if (session != null)
	                    session.setStatus("Loading preference ... " + r);
	                try
	                {
	                    r.loadValue();	                    
	                }
	                catch(Exception exc)
	                {
	                    // One failing preference is reported and the loop moves on to the next.
	                    MessageBox.post(exc);
	                }
	            }
	            if (session != null)
	                session.setReadyStatus();
	        }
	    };
	    // With a session the work goes to its operation queue; without one it runs on a new
	    // thread.
	    if (session != null)
	        session.queueOperation( operation );
	    else
	        (new Thread(operation)).start();
	}

	/**
	 *
	 * @return ArrayList
	 */
	public ArrayList savePreferences()
	{
	    // Returned at once and filled by the operation when it runs, which may be after this
	    // method returns; it collects the renderers whose save threw.
	    final ArrayList failedList = new ArrayList();
	    AbstractAIFOperation operation = new AbstractAIFOperation()
	    {
	        public void executeOperation() throws Exception
	        {
	            IMANSession session = PreferenceSettingsManager.this.session;
	            int size = PreferenceSettingsManager.this.size();
	            for (int i = 0; i < size; i++)
	            {
	                PreferenceSettingRenderer r = PreferenceSettingsManager.this.getRendererAt(i);
	                if (session != null)
	                    session.setStatus("Saving preference ... " + r);
	                try
	                {
	                    r.saveValue();	                    
	                }
	                catch(Exception exc)
	                {
	                    failedList.add( PreferenceSettingsManager.this.get(i) );
	                    MessageBox.post(exc);
	                }
	            }
	            if (session != null)
	                session.setReadyStatus();
	        }	        
	    };
	    
	    if (session != null)
	        session.queueOperation( operation );
	    else
	        (new Thread(operation)).start();
	    
	    return failedList;
	}
	
	/**
	 *
	 * @param evt PropertyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
	    // The value goes through setValue, which also records it as initialValue, so a following
	    // save does not write it back unchanged.
	    setValue(evt.getPropertyName(), evt.getNewValue());
	}
}
