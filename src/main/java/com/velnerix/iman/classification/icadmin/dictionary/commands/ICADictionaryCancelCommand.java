/*
 * Command that abandons the attribute being created or edited in the dictionary panel: it resets
 * the panel, sets the context mode to 1 if it was 8, the mode ICADictionaryCreateCommand sets, and
 * to 2 for any other mode, then cancels the context's attribute.
 */
package com.velnerix.iman.classification.icadmin.dictionary.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class ICADictionaryCancelCommand extends AbstractAIFCommand

{
  private ICADictionaryContext m_context;


  //----------------------------------------------------------------------
  //                          ICADictionaryCancelCommand
  //----------------------------------------------------------------------
  public ICADictionaryCancelCommand (ICADictionaryContext context) {
     super();
     m_context = context;
  }


  //----------------------------------------------------------------------
  //                               executeCommand       
  //----------------------------------------------------------------------
  public void executeCommand () {
     Debug.println ("ICA", "ICADictionaryCancelCommand start ...");

     // The steps run in order inside one try, so a failing reset leaves the mode and the attribute
     // as they were; the error is shown in a message box instead of being thrown.
     try {
       Debug.println ("ICA", "cancel()");
       m_context.getDictionaryPanel ().reset ();

       // sets mode for ICADictionaryPanel
       m_context.setMode (8 == m_context.getMode() ? 1 :
                                                     2);
       m_context.getICSAdminAttribute ().cancel ();

     } catch (Exception ex) {
         MessageBox.post ("cancel()", "" +  ex, "ICADictionaryCancelCommand", MessageBox.ERROR);
     }

     Debug.println ("ICA", "ICADictionaryCancelCommand done.");
  }

} // class ICADictionaryCancelCommand
