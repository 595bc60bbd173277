package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Client component for an ME assembly window. Each operation delegates to
 * IMANComponentMEAssemblyWindowType, then refreshes cached state or notifies listeners.
 */
public class IMANComponentMEAssemblyWindow extends IMANComponentMECfgWindow
{ 

 /**
  * Sets whether unconfigured variants are shown in this window.
  *
  * @param show_unconfigured - true to show unconfigured variants
  *
  * @exception IMANException
  */
public void showUnconfiguredVariants(boolean show_unconfigured)
 throws IMANException
{
    if (Journal.assertActive())
    {
        Journal.startMethod("IMANComponentMEAssemblyWindowType.showUnconfiguredchanges");
        Journal.endParameter();
    }
    
    ((IMANComponentMEAssemblyWindowType)componentType).showUnconfiguredVariants(this, show_unconfigured);

    // Drops the cached "me_assy_show_variant_unconfigured" property so that the next read reflects
    // the setting just sent to the server.
    clearCache("me_assy_show_variant_unconfigured");
    
    if (Journal.assertActive()) Journal.endMethod();
    // Listeners are notified only after the server call and the cache clear, so they observe the
    // new setting.
    fireComponentChangeEvent();
}


  /**
   * Setup MEAssemblyWindow for specified MECfgLine(Change Object).
   *
   * @param me_cfg_line  - MECfgLine (Change Object)
   *
   * @param load_all_subcs - boolean: true = load all subcs; false=
   * load only outermost subc.
   *
   * @return the loaded lines.
   *
   * @exception IMANException
   */
    public IMANComponentMECfgLine[] loadAllObjectsToWindow( IMANComponent me_cfg_line,
                                                      boolean load_all_subcs
                                                      ) 
        throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentMECfgWindow.loadAllObjectsToWindow");
            Journal.parameterIn( me_cfg_line );
            Journal.endParameter();
        }

        IMANComponentMECfgLine[] loaded_objects =
            ((IMANComponentMEAssemblyWindowType) componentType).
            loadAllObjectsToWindow( this, me_cfg_line,load_all_subcs );

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

        // If objects have been loaded, notify listeners.
        if (loaded_objects != null) {
            // Fires whenever the type returns an array, even an empty one with zero loaded lines.
            // An exception from the load skips notification.
            fireComponentChangeEvent();
        }

        return loaded_objects;
    }


  /**
   * Setup MEAssemblyWindow for specified AbsOccID (Change Objects).
   *
   * @param absoc_uid  - AbsOccUID (String) or AbsOccID of change objects
   *
   * @return the loaded lines.
   *
   * @exception IMANException
   */
    public IMANComponentMECfgLine[] loadAllObjectsToWindowForAbsOccID(String absoc_uid) 
        throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentMECfgWindow.loadAllObjectsToWindowForAbsOccID");
            Journal.parameterIn( absoc_uid );
            Journal.endParameter();
        }

        IMANComponentMECfgLine[] loaded_objects =
            ((IMANComponentMEAssemblyWindowType) componentType).
            loadAllObjectsToWindowForAbsOccID( this, absoc_uid );

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

        // If objects have been loaded, notify listeners.
        if (loaded_objects != null) {
            fireComponentChangeEvent();
        }

        return loaded_objects;
    }


    public IMANComponentBOMWindow getSourceWindow() throws IMANException{
        IMANComponentBOMWindow sourceWin = null;
        if( Journal.assertActive() )
        	Journal.startMethod( "IMANComponentMEAssemblyWindow.getSourceWindow" );
		 
		// Read from the "me_assy_source_bom_win" relation. The cast requires a BOM window there,
		// and a missing relation returns whatever getRelatedComponent yields for it.
		sourceWin = (IMANComponentBOMWindow) this.getRelatedComponent("me_assy_source_bom_win");
		
		if( Journal.assertActive() )
			Journal.endMethod();
		return sourceWin;
		 
	 }

} // end of class IMANComponentMEAssemblyWindow
