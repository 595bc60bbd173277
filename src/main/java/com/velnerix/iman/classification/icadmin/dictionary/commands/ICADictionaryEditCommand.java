/*
 * Command that puts the context's attribute into edit mode and then sets the context mode to 4; if
 * edit throws, the error is shown in a message box and the mode is left as it was.
 */
package com.velnerix.iman.classification.icadmin.dictionary.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class ICADictionaryEditCommand extends AbstractAIFCommand

{
  private ICADictionaryContext m_context;


  //----------------------------------------------------------------------
  //                          ICADictionaryEditCommand
  //----------------------------------------------------------------------
  public ICADictionaryEditCommand (ICADictionaryContext context) {
     super();
     m_context = context;
  }


  //----------------------------------------------------------------------
  //                               executeCommand       
  //----------------------------------------------------------------------
  public void executeCommand () {
     Debug.println ("ICA", "ICADictionaryEditCommand start ...");

     // Mode 4 is set only after edit returns, so the mode never changes for an attribute whose
     // edit call failed.
     try {
       Debug.println ("ICA", "edit()");
       m_context.getICSAdminAttribute().edit ();

       // sets mode for ICADictionaryPanel
       m_context.setMode (4);

     } catch (Exception ex) {
	MessageBox.post ("edit()", "" +  ex, "ICADictionaryEditCommand", MessageBox.ERROR);
     }

     Debug.println ("ICA", "ICADictionaryEditCommand done.");
  }

} // class ICADictionaryEditCommand
