/*
 * Queues a SaveBOMOperation for the BOM editing application on that application's session; the
 * work is done in the constructor, and no runnable is set.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.iman.pse.operations.SaveBOMOperation;

public class SaveBOMCommand extends AbstractAIFCommand
{
 public SaveBOMCommand( InterfaceBOMEditingApplication bomApp )
  {
    SaveBOMOperation baIf = new SaveBOMOperation( bomApp );

    // queue operation
    bomApp.getSession().queueOperation( baIf );
  }  
}
