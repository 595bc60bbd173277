/*
 * Builds a ValidateXMLOperation from the application, item revision and node info and queues it on
 * the session inside the constructor. Validation is therefore scheduled when the command is
 * created, ahead of any later execute call.
 */
package com.velnerix.iman.smb.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.iman.smb.operations.ValidateXMLOperation;

public class ValidateXMLCommand extends AbstractAIFCommand {

  public ValidateXMLCommand(AbstractAIFUIApplication application, IMANComponentStructureMapItemRevision component, SMBTreeNodeInfo nodeInfo) 
  {
    ValidateXMLOperation operation = new ValidateXMLOperation(application, component, nodeInfo);
    application.getSession().queueOperation(operation);
  }
}
