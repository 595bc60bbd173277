/*
 * Command that saves the context's attribute once the dictionary panel has written its values,
 * then returns the context to mode 2.
 */
package com.velnerix.iman.classification.icadmin.dictionary.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryContext;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class ICADictionarySaveCommand extends AbstractAIFCommand

{
  private ICADictionaryContext m_context;


  //----------------------------------------------------------------------
  //                          ICADictionarySaveCommand
  //----------------------------------------------------------------------
  public ICADictionarySaveCommand (ICADictionaryContext context) {
     super();
     m_context = context;
  }


  //----------------------------------------------------------------------
  //                               executeCommand       
  //----------------------------------------------------------------------
  public void executeCommand () {
     Debug.println ("ICA", "ICADictionarySaveCommand start ...");

     try {
       Debug.println ("ICA", "save()");

       // The save runs only when saveAttributeValues returns false; when it returns true nothing
       // is saved and the mode stays.
       if (!m_context.getDictionaryPanel().saveAttributeValues()) {
	    ICSAdminAttribute attr = m_context.getICSAdminAttribute();
	    // The mode is tested before being set to 2: only in mode 8, set by the create command, is
	    // the attribute reloaded by its own id after saving.
	    attr.save();

	    // reloads a newly created attribute
	    if (8 == m_context.getMode ()) attr.load(attr.getId());
            
	    // sets mode for ICADictionaryPanel
	    m_context.setMode (2);
       }
     } catch (Exception ex) {
	// Errors are shown in a message box; a failing save skips the reload and the mode change.
	MessageBox.post ("save()", "" +  ex, "ICADictionarySaveCommand", MessageBox.ERROR);
     }
          
     Debug.println ("ICA", "ICADictionarySaveCommand done.");
  }

} // class ICADictionarySaveCommand
