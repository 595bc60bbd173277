/*
 * Turns a set of sources (the clipboard contents or a given array) and a set of targets into paste
 * contexts, then runs them either as dialogs or directly as operations. Each constructor fills
 * contextLists through contextAnalysis and then calls setRunnables, which reads the parent and
 * occType fields, so those fields must be set first. Sources carrying BOM data that land on a BOM
 * line target go to the assign-to-BOM list, and every other pair goes to the standard paste list.
 * A non-null parent selects DialogRunnable and a null one selects OperationRunnable; both handle
 * the standard paste before the assign.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.CCAssignDialog;
import com.velnerix.cme.operations.CCAssignOperation;
import com.velnerix.iman.commands.paste.PasteDialog;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class CCAssignCommand extends AbstractAIFCommand
{
	protected Frame parent = null;
	protected CCAssignDialog dlg;
	private String occType = null;
	/**
	 * These index into contextLists, and NUM_CAT is the number of lists, which is also the outer
	 * array length.
	 */
	protected static final int ASSIGN_TO_BOM = 0;
	protected static final int STANDARD_PASTE = 1;
	protected static final int NUM_CAT = 2;

	/**
	 * Each slot is either null or a non-empty array, because contextAnalysis fills a slot only
	 * when its vector holds at least one context; the runnables rely on this when they read
	 * element 0.
	 */
	protected AIFComponentContext [ ][ ] contextLists =
		new AIFComponentContext [ NUM_CAT ][ ];	


	/**
	 * Uses the clipboard content as the sources and the components
	 * of the given contexts as the targets.
	 */	
	public CCAssignCommand( AIFComponentContext [ ] contexts, Frame parent, Boolean dummyFlag)
	{
		// If the clipboard is empty or unreadable, an error box has already been shown; the empty
		// source array then yields no contexts, both lists stay null, and the runnable does
		// nothing.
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
		this.contextAnalysis( target, source );
		this.setRunnables( );
	}
	
	public CCAssignCommand( 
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
	 * Creates runnables that represent the paste and assign dialogs.
	 * If there is no parent frame, then the runnables represent the
	 * paste and assign operation(s).
	 */	
	public CCAssignCommand( 
		InterfaceAIFComponent [ ] source,
		InterfaceAIFComponent [ ] target,
		Frame parent, String occType )
	{
		this.parent = parent;
		this.occType = occType;
		
		this.contextAnalysis( target, source );
		this.setRunnables( );
	}
	/**
	 * Must run after contextAnalysis, since both runnables build their dialogs or operations from
	 * contextLists in their constructors rather than in run.
	 */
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
					// The flavor pairs the Vector class with the name "AIF Components", and
					// vectorClass is loaded once and then cached; the override makes the flavor
					// report that it is not a serialized-object flavor. Any failure here shows the
					// exception in a modal box and yields null.
					DataFlavor flavorClass = new DataFlavor(vectorClass == null ? (vectorClass = loadClass("java.util.Vector")) : vectorClass, "AIF Components") {public boolean isFlavorSerializedObjectType() {return false;}};
					transferredData = (Vector) contents.getTransferData(flavorClass);
				}
				catch ( Exception e )
				{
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
	 * Splits the target/source pairs into assign-to-BOM contexts and
	 * standard paste contexts and stores them in the contextLists
	 * member variable.  Standard pastes onto non-BOM targets use the
	 * target's preferred paste relation.
	 */
	protected void contextAnalysis( 
		InterfaceAIFComponent [ ] target,
		InterfaceAIFComponent [ ] source )
	{
		// Clears the results of any earlier call so that stale contexts are never reused.
		for ( int i = 0; i < NUM_CAT; i++ )
		{
			this.contextLists[ i ] = null;
		}
		Vector vecWithBOMInfo = new Vector( );
		Vector vecWithoutBOMInfo = new Vector( );
		
		// Every target is paired with every source; for example, targets [BOM line L, folder F]
		// and sources [BOM line B, item I] give assign-to-BOM (L,B) and standard paste (L,I),
		// (F,B), (F,I), in that order.
		for ( int i = 0; i < target.length; i++ )
		{
			InterfaceAIFComponent comp = target[i];
			if(comp instanceof IMANComponentBOMLine)
			{
				IMANComponentBOMLine line = (IMANComponentBOMLine) comp;
				for(int j = 0; j < source.length; j++)
				{
					InterfaceAIFComponent src = source[j];
					if ( this.carryBOMInfo( src ) )
					{
						vecWithBOMInfo.addElement(
							new AIFComponentContext( line, src, null ) );
					}
					else
					{
						vecWithoutBOMInfo.addElement(
							new AIFComponentContext( line, src, null ) );
					}				
				}
			}
			else
			{
				for(int j = 0; j < source.length; j++)
				{
					String relation = null;
					if (comp instanceof IMANComponent)
					{
						try
						{
							// If the lookup throws, relation stays null and the pair is still
							// added without a relation.
							relation = ((IMANComponent) comp).getPreferredPasteRelation(source[j]);
						}catch(IMANException e){}
					}
					vecWithoutBOMInfo.addElement(new AIFComponentContext(comp, source[j],relation));
				}
			}
		}
		// A list is stored only when it is non-empty, so callers test for null instead of for
		// length zero.
		if ( !vecWithBOMInfo.isEmpty() )
		{
			this.contextLists[ ASSIGN_TO_BOM ] =
				new AIFComponentContext[ vecWithBOMInfo.size( ) ];
			vecWithBOMInfo.toArray( this.contextLists[ ASSIGN_TO_BOM ] );			
		}
		
		if ( !vecWithoutBOMInfo.isEmpty() )
		{
			this.contextLists[ STANDARD_PASTE ] =
				new AIFComponentContext[ vecWithoutBOMInfo.size( ) ];
			vecWithoutBOMInfo.toArray( this.contextLists[ STANDARD_PASTE ] );			
		}
	}	
	/**
	 * True only for BOM lines, appearance lines and appearance group lines; these sources go to
	 * the assign-to-BOM list only when the target is also a BOM line.
	 */
	private boolean carryBOMInfo( InterfaceAIFComponent src )
	{
		if( src instanceof IMANComponentBOMLine ||
			src instanceof IMANComponentMEAppearanceLine ||
			src instanceof IMANComponentMEAppearanceGroupLine )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	static Class vectorClass;


	/**
	 * Wraps a missing class as NoClassDefFoundError, an unchecked error, so callers need no
	 * checked-exception handling.
	 */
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
	 * DialogRunnable represents the PasteDialog for the standard paste
	 * contexts and the CCAssignDialog for the assign-to-BOM contexts.
	 * It is used when the command has a parent frame.
	 */
	protected class DialogRunnable implements Runnable
	{		
		private PasteDialog pasteDlg = null;
		private CCAssignDialog assignDlg = null;
	
		/**
		 * Uses its own parameters rather than the outer fields, and builds a dialog only for a
		 * list that is non-null.
		 */
		public DialogRunnable( Frame parent, String occType )
		{
			if ( CCAssignCommand.this.contextLists[ STANDARD_PASTE ] != null )
			{
				this.pasteDlg = new PasteDialog( 
					CCAssignCommand.this.contextLists[ STANDARD_PASTE ], 
					parent, false );
			}
			if ( CCAssignCommand.this.contextLists[ ASSIGN_TO_BOM ] != null )
			{
				this.assignDlg = new CCAssignDialog(
					CCAssignCommand.this.contextLists[ ASSIGN_TO_BOM ], occType );
			}
		}		
		/**
		 * The paste dialog runs before the assign dialog, and either one is skipped when its list
		 * was null.
		 */
		public void run( )
		{
			if ( this.pasteDlg != null )
			{
				this.pasteDlg.run( );
			}
			if ( this.assignDlg != null )
			{
				this.assignDlg.run( );
			}
		}		
	}	
	
	/**
	 * OperationRunnable represents the actual paste and assign
	 * operations on the collected contexts.
	 */
	protected class OperationRunnable implements Runnable
	{		
		private PasteOperation op = null;
		private CCAssignOperation assignOp = null;	
	
		public OperationRunnable(String occType)
		{
			// Without a frame, each operation takes its application from the session of the first
			// context's component; a non-null list is never empty, so index 0 exists.
			if ( CCAssignCommand.this.contextLists[ STANDARD_PASTE ] != null )
			{
				
				// There is no parent frame here, so the current application comes from the session.
				this.op = new PasteOperation( CCAssignCommand.this.contextLists[ STANDARD_PASTE ][ 0 ].getComponent( ).getSession( ).getCurrentApplication( ),
											   CCAssignCommand.this.contextLists[ STANDARD_PASTE ] );
			}
			if ( CCAssignCommand.this.contextLists[ ASSIGN_TO_BOM ] != null )
			{
				AbstractAIFUIApplication app = CCAssignCommand.this.contextLists[ ASSIGN_TO_BOM ][ 0 ].getComponent( ).getSession( ).getCurrentApplication( );
				this.assignOp =
					new CCAssignOperation( app,
											   CCAssignCommand.this.contextLists[ ASSIGN_TO_BOM ], occType );
			}
		}		
		public void run( )
		{
			// Both operations are started modeless, with the standard paste first.
			if ( this.op != null )
			{
				this.op.executeModeless( );
			}
			if ( this.assignOp != null )
			{
				this.assignOp.executeModeless( );
			}
		}		
	}

}
