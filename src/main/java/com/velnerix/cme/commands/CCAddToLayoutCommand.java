package com.velnerix.cme.commands;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.CCAddToLayoutDialog;
import com.velnerix.cme.operations.CCAddToLayoutOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentLOUProxy;
import com.velnerix.iman.kernel.IMANComponentPartOcc;
import com.velnerix.iman.kernel.IMANComponentSubUsageProxy;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

/**
 * Pairs every target BOM line with every source and runs either the add-to-layout dialog or the
 * add-to-layout operation on those pairs.
 */
public class CCAddToLayoutCommand extends AbstractAIFCommand
{
	protected Frame parent;
	/**
	 * Only index 0 is used. It stays null when no pairs were stored, and the runnables then build
	 * no dialog or operation.
	 */
	protected AIFComponentContext [ ][ ] contextLists =
		new AIFComponentContext [ 1 ][ ];	
	/**
	 * Only the constructor that takes occType sets this. The other constructors leave it null when
	 * it reaches OperationRunnable.
	 */
	private String occType;
	/**
	 * Uses the clipboard content as the sources and the components
	 * of the given contexts as the targets.
	 */	
	public CCAddToLayoutCommand( AIFComponentContext [ ] contexts, Frame parent, Boolean dummyFlag)
	{
		Vector vClipboard = this.getClipboardContent( );
		if ( vClipboard == null )
		{
			vClipboard = new Vector( );
		}
		InterfaceAIFComponent [ ] source =
			new InterfaceAIFComponent[ vClipboard.size( ) ];
		vClipboard.toArray( source );
		
		this.parent = parent;
		InterfaceAIFComponent [ ] target =
			new InterfaceAIFComponent [ contexts.length ];
		for ( int i = 0; i < target.length; i++ )
		{
			target[ i ] = contexts[ i ].getComponent( );
		}
		// The result is ignored here. After a rejected input contextLists[0] is null, so the
		// runnable does nothing.
		this.contextAnalysis( target, source );
		// Must follow contextAnalysis, because both runnables read contextLists[0] in their
		// constructors.
		this.setRunnables( );
	}
	
	public CCAddToLayoutCommand( 
		InterfaceAIFComponent [ ] source,
		AIFComponentContext [ ] contexts, Frame parent)
	{
		this.parent = parent;
		InterfaceAIFComponent [ ] target =
			new InterfaceAIFComponent [ contexts.length ];
		for ( int i = 0; i < target.length; i++ )
		{
			target[ i ] = contexts[ i ].getComponent( );
		}
		this.contextAnalysis( target, source );
		this.setRunnables( );
	}
	
	/**
	 * Creates a runnable for the add-to-layout dialog, or for the
	 * add-to-layout operation when there is no parent frame.  Shows
	 * an error if the given objects are not valid.
	 */	
	public CCAddToLayoutCommand( 
		InterfaceAIFComponent [ ] source,
		InterfaceAIFComponent [ ] target,
		Frame parent, String occType )
	{
		this.parent = parent;
		this.occType = occType;

		// This is the only constructor that reports invalid objects. No runnable is set in that
		// case.
		if( this.contextAnalysis( target, source ) )
		{
			this.setRunnables( );
		}
		else
		{
			Registry registry = Registry.getRegistry( this );
			MessageBox mb = new MessageBox( this.parent,
											registry.getString( "invalidObjects" ),
											null,
											registry.getString( "error.TITLE" ),
											MessageBox.ERROR,
											true );
			mb.setVisible( true );
		}
	}
	
	private void setRunnables( )
	{
		if ( parent != null )
		{
			this.setRunnable( new DialogRunnable( parent, occType ) );
		}
		else
		{
			this.setRunnable( new OperationRunnable( occType ) );
		}
	}
	
	/**
	 * @return the Vector representation of the contents of the clipboard.
	 */
	protected Vector getClipboardContent( )
	{
		Transferable contents = AIFPortal.getClipboard( ).getContents( this );
		if ( contents == null )
		{
			Registry registry = Registry.getRegistry( this );
			MessageBox mb = new MessageBox( parent,
											registry.getString( "clipboardEmpty" ),
											null, registry.getString( "error.TITLE" ), 
											MessageBox.ERROR, true );
			mb.setVisible( true );
			return null;
		}
		else
		{
			Vector transferredData = new Vector( );

			{
				try
				{
					// The flavor's representation class is java.util.Vector, loaded once and
					// cached in vectorClass. It reports itself as not a serialized-object flavor.
					DataFlavor flavorClass = new DataFlavor(vectorClass == null ? (vectorClass = loadClass("java.util.Vector")) : vectorClass, "AIF Components") {public boolean isFlavorSerializedObjectType() {return false;}};
					transferredData = (Vector) contents.getTransferData(flavorClass);
				}
				catch ( Exception e )
				{
					// A failure while reading the clipboard data is shown in a modal box and gives
					// null, as an empty clipboard does.
					MessageBox mb = new MessageBox( parent, e );
					mb.setModal( true );
					mb.setVisible( true );
					return null;
				}
			}
			return transferredData;
		}
	}
	
	/**
	 * Builds a context for each target/source pair and stores them in
	 * the contextLists member variable.
	 * 
	 * @return false if a target is not a BOM line or a source is not
	 *         a part occurrence, LOU proxy or sub-usage proxy.
	 */
	protected boolean contextAnalysis( 
		InterfaceAIFComponent [ ] target,
		InterfaceAIFComponent [ ] source )
	{
		// Cleared first so a rejected input leaves no list from an earlier call.
		this.contextLists[ 0 ] = null;
		Vector occContexts = new Vector( );		
		// Pairs are built target by target. For targets T1 and T2 with sources S1, S2 and S3 this
		// gives six contexts: T1S1, T1S2, T1S3, T2S1, T2S2, T2S3.
		for ( int i = 0; i < target.length; i++ )
		{
			// If the target is not a BOMLine, return false;
			if( target[i] instanceof IMANComponentBOMLine)
			{
				IMANComponentBOMLine line = ( (IMANComponentBOMLine) target[i] );
				for(int j = 0; j < source.length; j++)
				{
					InterfaceAIFComponent src = source[j];
					occContexts.addElement(
						new AIFComponentContext( line, src, null ) );				
				}	
			}
			else
			{
				return false;
			}
		}		
		// If any sources are not partOccs, LOU proxies or sub-usage proxies return false;
		for( int i = 0; i < source.length; i++ )
		{
			// This check runs after the pairs are built but before they are stored, so one bad
			// source discards every pair.
			if( !(
				source[i] instanceof IMANComponentPartOcc || 
				source[i] instanceof IMANComponentLOUProxy || 
				source[i] instanceof IMANComponentSubUsageProxy) )
			{
				return false;
			}			
		}
		
		// With no targets or no sources the list stays null and true is still returned.
		if ( !occContexts.isEmpty( ) )
		{
			this.contextLists[ 0 ] =
				new AIFComponentContext[ occContexts.size( ) ];
			occContexts.toArray( this.contextLists[ 0 ] );			
		}
		return true;
	}	
	
	static Class vectorClass;


	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class is rethrown as an Error whose cause is the original exception.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * DialogRunnable represents the CCAddToLayoutDialog.  It is used
	 * when the command has a parent frame.
	 */
	protected class DialogRunnable implements Runnable
	{		
		private CCAddToLayoutDialog pasteDlg = null;
	
		public DialogRunnable( Frame parent, String occType )
		{
			if ( CCAddToLayoutCommand.this.contextLists[ 0 ] != null )
			{
				this.pasteDlg = new CCAddToLayoutDialog(
					CCAddToLayoutCommand.this.contextLists[ 0 ], null );
			}
		}		
		public void run( )
		{
			// Without contexts no dialog was built, and running does nothing.
			if ( this.pasteDlg != null )
			{
				this.pasteDlg.run( );
			}
		}		
	}	
	
	/**
	 * OperationRunnable represents the actual add-to-layout operation
	 * on the collected contexts.
	 */
	protected class OperationRunnable implements Runnable
	{		
		private CCAddToLayoutOperation addToLayoutOp = null;	
	
		public OperationRunnable(String occType)
		{
			if ( CCAddToLayoutCommand.this.contextLists[ 0 ] != null )
			{
				// There is no parent frame here, so the current application comes from the session.
				AbstractAIFUIApplication app =
					CCAddToLayoutCommand.this.contextLists[ 0 ][ 0 ].getComponent( ).getSession( ).getCurrentApplication( );
				this.addToLayoutOp =
					new CCAddToLayoutOperation( app, CCAddToLayoutCommand.this.contextLists[ 0 ], occType );
			}
		}		
		public void run( )
		{
			if ( this.addToLayoutOp != null )
			{
				this.addToLayoutOp.executeModeless( );
			}
		}		
	}
}
