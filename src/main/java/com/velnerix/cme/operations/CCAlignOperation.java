/*
 * Links the selected child design occurrences to the selected parent usages through
 * TcPartBOMService.linkDesignOccToUsage. The selection is checked first. Empty arrays, any parent
 * that is an IMANComponentQuery, or any child that IMANComponentPartProxy.isLinkable rejects stop
 * the operation with an error dialog. When the active comparable is a CCSearchResultsPanel with
 * unconfigured variants hidden, each LOU proxy parent is expanded into its configured subusages;
 * otherwise both arrays are passed unchanged. After linking, the target components get a
 * child-count event and are refreshed, the frame is repainted and the status is reset.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.cme.cc.CCSearchResultsPanel;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentLOUProxy;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.ArrayList;

/** Operation that aligns the selected design occurrences
 * to the selected usages.
 */
public class CCAlignOperation extends AbstractAIFOperation
{
	private Registry theReg;
	/**
	 * Owner of the error dialogs, and the frame repainted at the end of a successful run.
	 */
	protected Frame parent			= null;
	private IMANComponent[] childComps = null;
	private IMANComponent[] parentComps = null;
	/** Active IMANSession */
	private AbstractAIFSession	session;
	/** Reference to parent comparable. */
	private InterfaceComparable		comparable					= null;
	/**
	 * Constructs an align
	 * operation from the application, the child and parent components and the parent frame.
	 */
	public CCAlignOperation(AbstractAIFUIApplication app, 
								IMANComponent[] childs,
									IMANComponent[] parents, Frame _parent)
									
	{	
		childComps = childs;
		parentComps = parents;
		parent = _parent;
		theReg = Registry.getRegistry(this);
		session = app.getSession ( );
		comparable = ( (AbstractCMEApplication) app ).getActiveComparable();
	}
	/**
	 * Implementation of operation execution.
	 * Validate the selection and link the design occurrences to the usages.
	 */
	public void executeOperation() throws Exception
	{
			
		try
		{	
			// Both arrays must be non-null. An empty one shows a modal error and returns before
			// any status text is set.
			if( ( parentComps.length == 0) || ( childComps.length == 0 ))
			{
				MessageBox mBox = new MessageBox( parent, theReg.getString("alignNoSource.MESSAGE"), theReg.getString( "alignNoSource.TITLE" ), MessageBox.ERROR );
				mBox.setModal( true );
				mBox.setVisible( true );
				return;
			}
			else
			{	
				for( int i = 0; i < parentComps.length; i++ )
				{
					if( parentComps[i] instanceof IMANComponentQuery )
					{
						MessageBox.post( theReg.getString("invalidUsageObject.MSG") ,
						theReg.getString("invalidSourceObject.TITLE"), MessageBox.ERROR);
						return;
					}	// end if
				}	// end for
				for( int i = 0; i < childComps.length; i++ )
				{
					
					int index = 0;
					// Every child must pass this check; the first child that fails ends the
					// operation.
					if( IMANComponentPartProxy.isLinkable( childComps[i], true ) )
					{
						continue;
					}
					else
					{
						// The error text depends on whether the USAGE_AlignableDesignTypes
						// preference lists any types.
						if( childComps[i].getIMANSession().getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "USAGE_AlignableDesignTypes").length > 0 )
						{
							MessageBox.post( theReg.getString("invalidDesignTypes.MSG") ,
								theReg.getString("invalidSourceObject.TITLE"), MessageBox.ERROR);
							return;
						}	// end if
						else
						{
							MessageBox.post( theReg.getString("noDesignTypes.MSG") ,
								theReg.getString("invalidSourceObject.TITLE"), MessageBox.ERROR);
							return;
						}	// end else
					}	// end else
				}	// end for
				if( parentComps.length == 1 && childComps.length == 1 )
					session.setStatus( theReg.getString("aligning") + " " + childComps[0].toString() +
									" "+theReg.getString("to") +" "+parentComps[0].toString());
				else
					session.setStatus(theReg.getString("aligningMultiple"));
				// Starts as true, so the unchanged-array path is used unless the comparable is a
				// CCSearchResultsPanel.
				boolean		showUnconfiguredFlag	= true;
				if( comparable instanceof CCSearchResultsPanel )
					showUnconfiguredFlag = ( (CCSearchResultsPanel) comparable ).getShowUnconfiguredVariantState();
			
				if( !showUnconfiguredFlag && comparable instanceof CCSearchResultsPanel )
				{
					CCSearchResultsPanel	ccSearchResultsPanel	= (CCSearchResultsPanel) comparable;

					ArrayList				lineList				= new ArrayList();
					ArrayList				likeComponentList		= new ArrayList();
					
					// Children and parents are paired by position. Take parents [P0, P1], where P0
					// is a proxy with subusages S1 and S2, and children [C0, C1]: the lists become
					// [C0, C0, C1] and [S1, S2, P1].
					for( int i = 0; i < parentComps.length; i++ )
					{
						IMANComponent component = parentComps[i];
						if( component instanceof IMANComponentLOUProxy )
						{

								IMANComponent[]	subusages		= ccSearchResultsPanel.getConfiguredSubusages( component );
								if( subusages != null )
								{
									// This return comes after the status text was set, so it
									// restores the ready status itself.
									if( subusages.length == 0 )
									{
										MessageBox mBox = new MessageBox( parent, theReg.getString("noSubusages.MSG"), theReg.getString( "alignNoSource.TITLE" ), MessageBox.ERROR );
										mBox.setModal( true );
										mBox.setVisible( true );
										session.setReadyStatus();
										return;
									}
									for( int j = 0; j < subusages.length; j++ )
									{
										lineList.add( childComps[i] );
										likeComponentList.add( subusages[j] );
									}	// end for
								}	// end if
						}
						else
						{
							lineList.add( childComps[i] );
							likeComponentList.add( parentComps[i] );
						}
					}	// end for

					if( lineList.size() > 0 && likeComponentList.size() > 0 )
					{
						// Both lists grow together, so they have the same size and one index
						// serves both.
						IMANComponent[] latestComponent		= new IMANComponent[lineList.size()];
						IMANComponent[] likeComponent		= new IMANComponent[likeComponentList.size()];
						for( int i = 0; i < lineList.size(); i++ )
						{
							latestComponent[i] = (IMANComponent) lineList.get( i );
							likeComponent[i] = (IMANComponent) likeComponentList.get( i );
						}
						try
						{
							TcPartBOMService.linkDesignOccToUsage((IMANSession) session, latestComponent , likeComponent);
						}
						catch(Exception e ) 
						{
							// A failed link is shown in a dialog and logged when the journal is
							// active, but not rethrown, so the refresh and ready status below
							// still run.
							MessageBox mBox = new MessageBox( parent, e);
							mBox.setModal( true );
							mBox.setVisible( true );
							if (Journal.assertActive())
								Journal.printStackTrace(e);
						}
						// Refreshes the components that were linked, so for proxies these are the
						// subusages and not the selected proxy.
						for( int i = 0; i < likeComponent.length; i++ )
						{
							likeComponent[i].fireChildCountChange( AIFComponentEvent.UPDATE_ALL );
							likeComponent[i].refresh();
						}
					}
				}
				else
				{
					try
					{
					TcPartBOMService.linkDesignOccToUsage((IMANSession) session, childComps , parentComps);
					}
					catch(Exception e ) 
					{
						MessageBox mBox = new MessageBox( parent, e);
						mBox.setModal( true );
						mBox.setVisible( true );
						if (Journal.assertActive())
							Journal.printStackTrace(e);
					}
					
					for( int i = 0; i < parentComps.length; i++ )
					{
						// Each parent gets an UPDATE_ALL child-count event and is refreshed, even
						// when linking failed.
						parentComps[i].fireChildCountChange( AIFComponentEvent.UPDATE_ALL );
						parentComps[i].refresh();
					}

				}
				// Ends the journal method entry only when journaling is active.
				if (Journal.assertActive())
					Journal.endMethod();
				parent.repaint();
			
				session.setReadyStatus();
			}	// end else
		}	// end try
		catch( Exception ex )
		{
			// Any exception from the checks or the dialogs resets the status before it is
			// rethrown.
			session.setReadyStatus();
			throw ex;
		}	// end catch
	}	// end method executeOperation
}	// end class CCAlignOperation
