/*
 * Command that creates the context's ICSAdminAttribute under the id kept as text in the context,
 * flags the dictionary panel as holding a new attribute id and switches the context to mode 8,
 * which the cancel and save commands test for.
 */
package com.velnerix.iman.classification.icadmin.dictionary.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryContext;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.log.Debug;

public class ICADictionaryCreateCommand extends AbstractAIFCommand {

   private ICADictionaryContext m_context;
   private ICSAdminAttribute m_attr;

  //----------------------------------------------------------------------
  //                          ICADictionaryCreateCommand
  //----------------------------------------------------------------------
  public ICADictionaryCreateCommand (ICADictionaryContext context) {
     super();
     m_context = context;
  }


  //----------------------------------------------------------------------
  //                               executeCommand       
  //----------------------------------------------------------------------
  public void executeCommand () throws IMANException{
     Debug.println ("ICA", "ICADictionaryCreateCommand start ...");

     // The attribute is fetched from the context afresh on each run and kept in a field.
     m_attr = m_context.getICSAdminAttribute();
     // Any failure, a non-numeric id string included, is rethrown as an IMANException and skips
     // both the panel flag and the mode change.
     try {
       // creates the attribute with the new id
       m_attr.create (Integer.parseInt (m_context.m_newAttributeId));
       m_context.getDictionaryPanel ().setNewAttributeID (true);

       // sets mode for ICADictionaryPanel
       m_context.setMode (8);

     } catch (Exception ex) {
	throw new IMANException ("ICADictionaryCreateCommand.executeCommand()\n---\n" +  ex);
     }

     Debug.println ("ICA", "ICADictionaryCreateCommand done.");
  }

} // class ICADictionaryCreateCommand
