/*
 * Exports from a structure viewer and needs a loaded BOM window. It drops any GDE lines from the
 * selected BOM lines, warns when some were dropped, and stops with an error when none remain.
 * Otherwise it runs the command for this action's key with the parent frame, the window and the
 * first remaining line. Any exception is posted against the desktop.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class BOMPSEExportAction extends AbstractAIFAction {
   public BOMPSEExportAction( AbstractBOMLineViewerApplication app, String name )
   {
      super( app, name );
   }

   public void run()
   {
      try
      {
         // exit if there is no structure
         Registry registry = Registry.getRegistry( this );
         IMANComponentBOMWindow window = 
            ((AbstractBOMLineViewerApplication)application).getViewableTreeTable().getBOMWindow();        
         // Without a BOM window no structure is loaded, so there is nothing to export.
         if( window == null )
         {
            MessageBox.post( registry.getString( "noStructureLoaded" ),
                             registry.getString( "error.TITLE" ),
                             MessageBox.ERROR );
            return;
         }

         IMANComponentBOMLine[] lines = 
            ((AbstractBOMLineViewerApplication)application).getViewableTreeTable().getSelectedBOMLines();
          
         // keep only the selected lines that are not GDE lines
         int count = 0;
         // __lines is sized for the case of no GDE lines and filled from the front; count tracks
         // how many slots are used.
         IMANComponentBOMLine[] _lines, __lines = new IMANComponentBOMLine[lines.length];
         for( int i = 0; i < lines.length; ++i ) {
             if( !(lines[i] instanceof IMANComponentGDELine) ) {
                 __lines[count] = lines[i];
                 count++;
             }
         }
         
         // The used prefix is copied into an exactly sized array, so its length equals count.
         _lines = new IMANComponentBOMLine[count];
         for( int i = 0; i < count; ++i )              
            _lines[i] = __lines[i];
         
         // Example: three selected lines with one GDE line give count 2, so a warning is posted
         // and export continues with the other two.
         if(count < lines.length) {
            MessageBox.post( ((AbstractBOMLineViewerApplication)application).getDesktop(), registry.getString( "gdeLineObjects" ), registry.getString( "error.TITLE" ), MessageBox.WARNING);
         }  
                  
         if( _lines.length == 0 )
         {
            MessageBox.post( ((AbstractBOMLineViewerApplication)application).getDesktop(), 
                             registry.getString( "noObjectsSelected" ),
                             registry.getString( "error.TITLE" ),
                             MessageBox.ERROR );
            return;
         }
         // Only _lines[0] is passed, so when several lines remain the rest are not given to the
         // command.
         AbstractAIFCommand command =
            (AbstractAIFCommand) this.registry.newInstanceFor( getCommandKey(), new Object [] { parent, window, _lines[0] });
         command.executeModal();         
      }
      catch( Exception e )
      {
         MessageBox.post( ((AbstractBOMLineViewerApplication)application).getDesktop(), e );
      }
   }
}
