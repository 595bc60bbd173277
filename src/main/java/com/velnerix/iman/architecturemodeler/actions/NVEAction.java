package com.velnerix.iman.architecturemodeler.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.fse.FSEApplication;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.dialogs.NVEDialog;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The NVEAction invokes the NVEDialog to display the Named Variant Expressions.
 */
public class NVEAction extends AbstractAIFAction
{
	/**
	 * Reference to the application providing the selected BOM lines
	 */
	private AbstractIMANApplication theApp = null;
	/**
	 * Reference to Architecture Modeler
	 */
	private ArchitectureModelerApplication vApp = null;
	/**
	 * Reference to the selected BOM line
	 */
	private IMANComponentBOMLine bl = null;
	
	/**
	 * Constructs an NVEAction with the given application, and name.
	 *
	 * @param cma thin client application.
	 * @param name the name of the action
	 */
	public NVEAction( AbstractIMANApplication cma, String name )
	{
		super( cma, cma.getDesktop(), name );
		theApp = cma;
	}	

	/**
	 * Constructs an NVEAction with the given Architecture Modeler application, and name.
	 *
	 * @param cma Architecture Modeler application.
	 * @param name the name of the action
	 */
	public NVEAction( ArchitectureModelerApplication cma, String name )
	{
		super( cma, cma.getDesktop(), name );
		vApp = cma;
		theApp = vApp.getPSEApplication();
	}
	
	
	/**
	 * Performs the Named Variant Editor (NVE).
	 */
	public void run( )
	{
		try
		{
			if ( vApp != null )
			{
				// The PSE application is read again on each run rather than kept from
				// construction; a null result ends the action with an error.
				theApp = vApp.getPSEApplication();
			}
			if( theApp == null )
			{
				Registry reg = Registry.getRegistry( "com.velnerix.iman.architecturemodeler.architecturemodeler" );
				MessageBox.post( reg.getString( "noPSEAppPanelFound",
										"No PSEApplicationPanel Found" ),
						reg.getString( "error.TITLE" ),
						MessageBox.ERROR );
				return;
			}
			try
			{
				// Getting the selected bomlines according to the kind of application:
				// the BOMPanel for PSE, the BOMTreeTable for MPP and FSE
				IMANComponentBOMLine[] bls = null;
				// The three checks are independent; if none matches, bls stays null and the action
				// ends with an error below.
				if ( theApp instanceof PSEApplication )
					bls = ((PSEApplication)theApp).getBOMPanel().getSelectedBOMLinesx();
				if ( theApp instanceof MPPApplication )
					bls =( (MPPApplication)theApp).getBOMTreeTable().getSelectedBOMLines();
				if ( theApp instanceof FSEApplication )
					bls =( (FSEApplication)theApp).getBOMTreeTable().getSelectedBOMLines();
				
				if ( bls != null && bls.length > 0 )
				{
					// Several selected lines are allowed: the user is warned, then only the first
					// line is used.
					if ( bls.length > 1 )
					{
						Registry reg = Registry.getRegistry( this );
						MessageBox.post( reg.getString( "manyLinesNVEWarning",
								"Named Variant Expressions can be displayed only for the first of the selected lines" ),
								reg.getString( "warning.TITLE" ),
								MessageBox.WARNING );				
					}
					// bl is a field; it is set only when a line is selected, otherwise the action ends.
					bl = bls[ 0 ];
				}
				else
				{
					Registry reg = Registry.getRegistry( this );
					MessageBox.post( reg.getString( "notABOMLine" ), reg.getString( "error.TITLE" ), MessageBox.ERROR );
					return;
				}
			}
			catch ( Exception e )
			{
				// Any failure while reading the selection is reported as not a BOM line and ends
				// the action.
				Registry reg = Registry.getRegistry( this );
				MessageBox.post( reg.getString( "notABOMLine" ), reg.getString( "error.TITLE" ), MessageBox.ERROR );
				return;
			}

			// NVE for top line is not supported
			boolean isTopLine = bl == bl.window().getTopBOMLine();
			// isTopLine uses ==, so only the very object returned by getTopBOMLine matches.
			if ( isTopLine )
			{
				Registry reg = Registry.getRegistry( this );
				MessageBox.post( reg.getString( "topBomLineNVEError" ,				                               
						"Named Variant Expressions can't be displayed for the top line of the structure."),
						reg.getString( "nveError.TITLE", "Named Variant Expressions Error" ),
						MessageBox.ERROR );
				return;
			}
	
			NVEDialog d = new NVEDialog( parent, bl );	
			d.run();
		}
		catch(Exception e)
		{
			// Any other failure, including one from the dialog, is shown to the user.
			MessageBox.post(e);
		}
	}
}
