/*
 * Builds a command around a DoTaskDialog for the target, with or without a parent frame, and hands
 * the dialog to setRunnable.
 */
package com.velnerix.iman.workflow.commands.dotask;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.Frame;

public class DoTaskCommand extends AbstractAIFCommand
{
   public DoTaskCommand( Frame parent,  InterfaceAIFComponent target )
   {
      DoTaskDialog dialog = new DoTaskDialog( parent, target );

      setRunnable( dialog );
   }

   public DoTaskCommand( InterfaceAIFComponent target )
   {
      DoTaskDialog dialog = new DoTaskDialog( target );

      setRunnable( dialog );
   }
 }
