package com.velnerix.cme.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.CCAlignOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

/**
 * Aligns the source components onto the target components. It always runs the operation and never
 * a dialog.
 */
public class CCAlignCommand extends AbstractAIFCommand
{
	protected Frame parent = null;
	/**
	 * Every source and target must be an IMANComponent. The constructors cast each element, so any
	 * other type throws ClassCastException.
	 */
	IMANComponent sources[] = null;
	IMANComponent targets[] = null;
	/**
	 * Uses the clipboard content as the sources and the components
	 * of the given contexts as the targets.
	 */	
	public CCAlignCommand( AIFComponentContext [ ] contexts, Frame parent )
	{
		this.parent = parent;
		//first check for objects on the clipper
		Vector vClipboard = this.getClipboardContent( );
		if ( vClipboard == null )
		{
			return;
		}
			
		//save the source objects
		sources = new IMANComponent [ vClipboard.size( ) ];
		// Storing into an IMANComponent array throws ArrayStoreException if a clipboard element is
		// of another type.
		vClipboard.toArray( sources );
		
		//save the target objects
		targets = new IMANComponent[ contexts.length ];
		for ( int i = 0; i < targets.length; i++ )
		{
			targets[i] = (IMANComponent) contexts[ i ].getComponent( );
		}
		//finished, set the runnable
		this.setRunnable( new OperationRunnable( ) );
	}
	
	public CCAlignCommand( 
		InterfaceAIFComponent [ ] source,
		AIFComponentContext [ ] contexts, Frame parent)
	{
		this.parent = parent;
		//save the source objects
		sources = new IMANComponent [ source.length ];
		for ( int i = 0; i < source.length; i++ )
		{
			sources[ i ] = (IMANComponent) source[ i ];
		}
		
		//save the target objects
		targets = new IMANComponent [ contexts.length ];
		for ( int i = 0; i < targets.length; i++ )
		{
			targets[i] = (IMANComponent) contexts[ i ].getComponent( );
		}
		//finished, set the runnable
		this.setRunnable( new OperationRunnable( ) );		
	}
	
	/**
	 * Creates the runnable that represents the align operation
	 * for the given sources and targets.
	 */	
	public CCAlignCommand( 
		InterfaceAIFComponent [ ] source,
		InterfaceAIFComponent [ ] target,
		Frame parent)
	{
		this.parent = parent;
		//save the source objects
		sources = new IMANComponent [ source.length ];
		for ( int i = 0; i < source.length; i++ )
		{
			sources[ i ] = (IMANComponent) source[ i ];
		}
		
		//save the target objects
		targets = new IMANComponent [ target.length ];
		for ( int i = 0; i < target.length; i++ )
		{
			targets[ i ] = (IMANComponent) target[ i ];
		}
		//finished, set the runnable
		this.setRunnable( new OperationRunnable( ) );		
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
					// A read failure is shown modally and gives null, as an empty clipboard does.
					MessageBox mb = new MessageBox( parent, e );
					mb.setModal( true );
					mb.setVisible( true );
					return null;
				}
			}
			return transferredData;
		}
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
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * OperationRunnable represents the actual align operation
	 * of the sources onto the targets.
	 */
	protected class OperationRunnable implements Runnable
	{		
		private CCAlignOperation alignOp = null;	
	
		public OperationRunnable( )
		{
			
			// Every constructor needs an AIFDesktop parent. The operation is built as soon as the
			// command is created, not when it runs.
			AbstractAIFUIApplication app = ((AIFDesktop) parent).getCurrentApplication( );
				alignOp =
					new CCAlignOperation( app, sources, targets, parent );			
		}		
		public void run( )
		{
			if ( this.alignOp != null )
			{
				this.alignOp.executeModeless( );
			}
		}		
	}

}
