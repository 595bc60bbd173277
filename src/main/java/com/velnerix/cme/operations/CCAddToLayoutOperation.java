/*
 * Adds the components of the selected contexts under the parent BOM line of the first context
 * through TcPartBOMService.addDesignOccToComposition, then saves that line's window. When the
 * active comparable is a CCSearchResultsPanel with unconfigured variants hidden, each LOU proxy is
 * replaced by its configured subusages before the call. Otherwise the components are passed as
 * they are. The status bar shows each paste and is set back to ready both on success and on
 * failure, where the exception is rethrown.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.cme.cc.CCSearchResultsPanel;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentLOUProxy;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.util.Registry;

import java.util.ArrayList;

public class CCAddToLayoutOperation extends AbstractAIFOperation
{
	private Registry theReg;
	private AIFComponentContext[] assignContext = null;

	private AbstractAIFSession session;
	/** Reference to parent comparable. */
	private InterfaceComparable		comparable					= null;

	
	/**
	 * Constructs an Add to Layout Operation from the application and the context.
	 */
	public CCAddToLayoutOperation( AbstractAIFUIApplication app,
								  AIFComponentContext[] contxt, String alternateID )
	{
		// Supplies the "pasting" and "into" strings used in the status text.
		theReg = Registry.getRegistry(this);
		session = app.getSession ();
		assignContext = contxt;
		// The application must be an AbstractCMEApplication, or this cast throws
		// ClassCastException.
		comparable = ( (AbstractCMEApplication) app ).getActiveComparable();
	}
	
	public CCAddToLayoutOperation( AbstractAIFUIApplication app, AIFComponentContext[] contxt )
	{
		this( app, contxt, null );
	}	// end constructor()

	/**
	 * 	Implementation of operation execution.
	 *  Perform validations.
	 *  Add a list of components to the parent.
	 */
	public void executeOperation() throws Exception
	{
		try
		{	
			if( assignContext == null || assignContext.length == 0 )
			{
				throw new IMANException( "CCAssignOperation: Empty context for assignment" );
			}

			if( assignContext.length > 0 )
			{
				// Starts as true, so when the comparable is not a CCSearchResultsPanel the plain
				// path below is taken.
				boolean		showUnconfiguredFlag	= true;
				if( comparable instanceof CCSearchResultsPanel )
					showUnconfiguredFlag = ( (CCSearchResultsPanel) comparable ).getShowUnconfiguredVariantState();
			
				if( !showUnconfiguredFlag && comparable instanceof CCSearchResultsPanel )
				{
					CCSearchResultsPanel	ccSearchResultsPanel	= (CCSearchResultsPanel) comparable;

					ArrayList				likeComponentList		= new ArrayList();
					// Only the first context's parent is read, so every component is added under
					// that one line. It must be an IMANComponentBOMLine for the window() cast.
					IMANComponent				parent					= (IMANComponent) assignContext[0].getParentComponent();
					IMANComponent 				assemblyWindow 			= new IMANComponent(); 
					for( int i = 0; i < assignContext.length; i++ )
					{
						IMANComponent component  = (IMANComponent)assignContext[i].getComponent();
						assemblyWindow = ( (IMANComponentBOMLine) parent ).window();
						if( component != null && parent != null )
						{
							session.setStatus(theReg.getString("pasting") + " " + component.toString() + 
											" " +theReg.getString("into") + " " + parent.toString());
							
							// A proxy adds all of its configured subusages, or none when
							// getConfiguredSubusages returns null. For example, two proxies with 3
							// and 2 subusages give 5 entries.
							if( component instanceof IMANComponentLOUProxy )
							{
								IMANComponent[]	subusages		= ccSearchResultsPanel.getConfiguredSubusages( component );
								if( subusages != null )
								{
									for( int j = 0; j < subusages.length; j++ )
									{
										likeComponentList.add( subusages[j] );
									}	// end for
								}	// end if
							}
							else
							{
								likeComponentList.add( component );
							}	// end else
						}	// end if
					}	// end for

					if( likeComponentList.size() > 0 )
					{
						// Copies the list into the typed array the service call takes.
						IMANComponent[] likeComponent		= new IMANComponent[likeComponentList.size()];					
						for( int i = 0; i < likeComponentList.size(); i++ )
						{
							likeComponent[i]		= (IMANComponent) likeComponentList.get( i );
						}	
						
						TcPartBOMService.addDesignOccToComposition((IMANSession) session, likeComponent , assemblyWindow, parent);					
					}
				}
				else  // showUnconfiguredFlag true
				{ 
					IMANComponent	parent		= (IMANComponent) assignContext[0].getParentComponent();
					// Holds one slot per context entry; a slot stays null when that entry has no
					// component.
					IMANComponent[] linesToAdd  = new IMANComponent[assignContext.length];
					IMANComponent	 			assemblyWindow = new IMANComponent(); 
					for( int i = 0; i < assignContext.length; i++ )
					{
						IMANComponent component  = (IMANComponent)assignContext[i].getComponent();
						assemblyWindow = ( (IMANComponentBOMLine) parent ).window();
						if( component != null && parent != null )
						{
							session.setStatus(theReg.getString("pasting") + " " + component.toString() + 
											" " +theReg.getString("into") + " " + parent.toString());
							linesToAdd[i] = component;
						}	// end if
					}	// end for
					TcPartBOMService.addDesignOccToComposition((IMANSession) session, linesToAdd, assemblyWindow, parent);					
				}	// end else
			}
			// Saves the window of the first context's parent after either path has added its
			// lines.
			if( assignContext.length > 0 )
				((IMANComponentBOMLine) assignContext[0].getParentComponent()).window().save();
			session.setReadyStatus();
		}   // end try
		catch( Exception e )
		{
			// Resets the ready status before rethrowing, so a failure does not leave the paste
			// message showing.
			session.setReadyStatus();
			throw e;
		}   // end catch
	}	// end method executeOperation
	
	
}	// end class CCAddToLayoutOperation
