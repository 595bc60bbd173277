/*
 * Searchable combo box filled, on the Swing event thread, with a blank first item followed by the
 * display values of the key LOV for the given code. getSelectedObject maps the chosen or typed
 * display text back to its entry's key, and setSelectedRealValue maps a key to its display text.
 * Text that matches no entry passes through unchanged in both directions.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSKeyLov;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.scombobox.SearchableComboBox;

import javax.swing.SwingUtilities;

/** 
A searchable combo box listing the display values of a key LOV; 
the selected object is the key of the chosen entry.  
*/  
public class KeyLOVPopupButton extends SearchableComboBox
{ 
    /**
     * Single space used as the blank first item; getSelectedObject compares against this instance
     * by identity.
     */
    private final String EMPTY = " ";
    private static IMANClassificationService m_icsService=null;
    /**
     * Zero means no LOV, so initialize leaves the list empty.
     */
    private int m_UNCT=0;
    private ICSKeyLov.KeyLov[] m_keyLOVEntries = null;
     
	public KeyLOVPopupButton(ICAdminContext context, String propPrefix, int UNCT)
	{
		if (m_icsService==null)
		{
			
			m_icsService    = context.getActiveSubContext().getClassificationService();
		}
		m_UNCT = UNCT;
		initialize();
	}


	public KeyLOVPopupButton(IMANSession session, int UNCT) 
	{
		m_UNCT = UNCT;

		if (m_icsService==null)
		{
			try
			{
				m_icsService = session.getClassificationService();
			}
			catch (Exception ex)
			{
			}
		}
		initialize();
	} 

	private void initialize()
	{
		// Runs later on the event thread, so items and m_keyLOVEntries are not there yet when the
		// constructor returns; until then the entries stay null.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
                if (m_UNCT!=0) 
                { 
                    removeAllItems(); 
                    addItem(EMPTY);
                     
                    try 
                    { 
                        // If the lookup throws, the list keeps only the blank item.
                        m_keyLOVEntries  = ICSKeyLov.getICSKeyLov(m_UNCT).getEntries(false); 
                        for (int ii=0; ii < m_keyLOVEntries.length; ++ii) 
                        { 
                            addItem(m_keyLOVEntries[ii].getDisplayValue()); 
                        } 						
                    } 
                    catch (Exception ex) 
                    { 
                         
                    } 
                }
			}
			});
	}
	
	public String getSelectedString()
	{
		// Returns the editor's text, which may be typed text not yet committed to the model.
		return (String)getEditor().getItem(); 
	}
	
	public void setSelectedString(final String text)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Null or whitespace-only text selects the blank item.
				if(text!=null && text.trim().length()>0)
                {
                    setSelectedItem(text);
                
                }
                else
                {
                    setSelectedItem(EMPTY);
                }
			}
		});
		
	}
	
    public Object getSelectedObject()
    {
        Object item = getEditor().getItem();
        // Pushes uncommitted typed text into the model first and fires a comboBoxEdited action so
        // listeners see the edit.
        if (!item.equals(super.getSelectedItem())) 
        { 
            updateSelectedObject(item); 
        }
        
        if(item==EMPTY)
        {
            return null;
        }
        
            
        String selected = (String)item;
        // With repeated display values the first matching entry's key wins; unmatched text is
        // returned as typed.
        for (int ii=0; m_keyLOVEntries != null && ii < m_keyLOVEntries.length; ++ii) 
        { 
            if (selected.equals(m_keyLOVEntries[ii].getDisplayValue())) 
            { 
                item = m_keyLOVEntries[ii].getKey(); 
                break; 
            } 
        }
        return item;
    } 

     
    public void  setSelectedRealValue(Object value) 
    { 
        // Values that are not strings are ignored; a key with no entry, such as "A1", is shown as
        // the text "A1".
        if (value instanceof String) 
        { 
            boolean found=false; 
            for (int ii=0; m_keyLOVEntries != null && ii < m_keyLOVEntries.length; ++ii) 
            { 
                if (m_keyLOVEntries[ii].getKey().equals(value)) 
                { 
                    setSelectedString(m_keyLOVEntries[ii].getDisplayValue()); 
                    found=true; 
                    break; 
                } 
            } 
            if (!found)
            { 
                setSelectedString((String)value); 
            } 
        } 
        return; 
    } 

    private void updateSelectedObject(Object item) 
    { 
        setPopupVisible(false); 
        getModel().setSelectedItem(item); 
        // The action command is swapped for this single event and then restored.
        String oldCommand = getActionCommand(); 
        setActionCommand("comboBoxEdited"); 
        fireActionEvent(); 
        setActionCommand(oldCommand); 
    } 

}
