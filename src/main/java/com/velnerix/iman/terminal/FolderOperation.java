package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Vector;

/**
 * Terminal command that reorders components inside a folder: MoveUp, MoveDown or MoveTo.
 */
public class FolderOperation extends AbstractTerminalOperation {
	private IMANTerminal terminal		= null;
	private IMANSession iMANSession		= null;
	private String[] args				= null;
	
	public FolderOperation( IMANTerminal invoker ) {
		terminal	= invoker;
		iMANSession	= terminal.getSession();
	}
	
	public void setArguments( String[] arguments ) {
		args = arguments;
	}
	
	public String getName() { return "Folder"; }
	public String getDescription() { return "Performs Folder capabilities, i.e. FOLDER MoveUp [parent componentKey] [componentKey] or FOLDER MoveDown [parent componentKey] [componentKey]"; }
	public void executeOperation() throws Exception {
		String errorMessage = null;
		iMANSession.setStatus( "Processing " + getName() + "... Operation.");

		if(( args == null ))
			errorMessage = getName() + " requires MoveUp [parent componentKey] [componentKey] or MoveDown [parent componentKey] [componentKey]";
		else {
			// args[1] is the folder's variable key. Each later argument, except the MoveTo position,
			// is looked up as a variable and collected as a component to move.
			String operation = args[0].toLowerCase();
			String folderKey = args[1];
			Object uVariable = terminal.getVariable( folderKey );
			Vector componentToMove = new Vector<>();
			int lastComponent = operation.equalsIgnoreCase( "MoveTo" ) ? args.length - 1 : args.length;
			for( int i = 2; i < lastComponent; i++ )
				componentToMove.addElement( terminal.getVariable( args[i] ));

			//	This is our MoveUp call...
			if( operation.equalsIgnoreCase( "MoveUp" ))
				errorMessage = performFolderMoveUp( uVariable, componentToMove );
				
			//	This is our MoveDown call...
			if( operation.equalsIgnoreCase( "MoveDown" ))
				errorMessage = performFolderMoveDown( uVariable, componentToMove );
			
			//	This is our MoveTo call...
			if( operation.equalsIgnoreCase( "MoveTo" ))
				errorMessage = performFolderMoveTo( uVariable, componentToMove, new Integer( args[3] ));
			else if( args.length < 1 )
				errorMessage = "Useage: " + getName() + " ... MoveUp [parent componentKey] [componentKey] or MoveDown [parent componentKey] [componentKey]";
		}
		// The message stays null for an unrecognised operation or a failed move.
		terminal.println( errorMessage );
		iMANSession.setStatus( "Finished Processing " + getName() + " Operation.");
	}
	
	/**
	 *	The following will perform a Folder MoveUp.  We expect as arguments three
	 *	or more items...a Folder, and the variables which will be moved up.
	 */
	public String performFolderMoveUp( 
		Object uVariable, 
		Vector moveUpVector ) {
			
		String errorMessage = null;
		
		if( uVariable instanceof IMANComponentFolder ) {
			try {
				// A single component uses the single-item call; any other count, including none,
				// passes the whole vector.
				if( moveUpVector.size() == 1 ) {
					IMANComponent itemToMoveUp = (IMANComponent)moveUpVector.elementAt( 0 );
					((IMANComponentFolder)uVariable).moveUp( itemToMoveUp );
				}
				else
					((IMANComponentFolder)uVariable).moveUp( moveUpVector );
					
				// This is set only when the move succeeds. On IMANException the error is printed
				// directly and null is returned.
				errorMessage = "Completed MoveUp";
			} catch ( IMANException iMANEx ) {
				terminal.println( iMANEx.toString() );
			}
		}
		
		return errorMessage;
	}
	
	/**
	 *	The following will perform a Folder MoveDown.  We expect as arguments three
	 *	or more items...a Folder, and the variables which will be moved down.
	 */
	public String performFolderMoveDown( 
		Object uVariable, 
		Vector moveDownVector ) {
			
		String errorMessage = null;
		
		if( uVariable instanceof IMANComponentFolder ) {
			try {
				if( moveDownVector.size() == 1 ) {
					IMANComponent itemToMoveDown = (IMANComponent)moveDownVector.elementAt( 0 );
					((IMANComponentFolder)uVariable).moveDown( itemToMoveDown );
				}
				else
					((IMANComponentFolder)uVariable).moveDown( moveDownVector );
					
				errorMessage = "Completed MoveDown";
			} catch ( IMANException iMANEx ) {
				terminal.println( iMANEx.toString() );
			}
		}
		
		return errorMessage;
	}
	
	/**
	 *	The following will perform a Folder MoveTo.  We expect as arguments a Folder,
	 *	the variables which will be moved, and the position.
	 */
	public String performFolderMoveTo( 
		Object uVariable, 
		Vector moveToVector,
		Integer position ) {
			
		String errorMessage = null;
		
		// MoveTo acts only when the variable is a folder; anything else returns null with no
		// message.
		if( uVariable instanceof IMANComponentFolder ) {
			try {
				((IMANComponentFolder)uVariable).moveTo( moveToVector, position );
				errorMessage = "Completed MoveTo";
			} catch ( IMANException iMANEx ) {
				terminal.println( iMANEx.toString() );
			}
		}
		
		return errorMessage;
	}
}
