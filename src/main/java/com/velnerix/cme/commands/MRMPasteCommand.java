package com.velnerix.cme.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteDialog;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * This class provides a command for paste. Paste related messages are
 * retrieved from the registry of this class. Without a parent frame the
 * paste runs without a dialog.
 */
public class MRMPasteCommand extends AbstractAIFCommand
    implements PropertyChangeListener
{
	/**
	 * Also read by PasteRunnable, which takes the current application from it when it is an
	 * AIFDesktop.
	 */
	private Frame parent = null;
	private java.beans.PropertyChangeSupport propertySupport;
	private com.velnerix.iman.commands.paste.PasteDialog dlg;

	// Preference names and their values.
	public final static String INSERTSELECTIONSPREF = "WsoInsertSelectionsPref";
	public final static String INSERTNOSELECTIONSPREF = "WsoInsertNoSelectionsPref";

	/**
	 * Values compared, as strings with equals, to the WsoInsertSelectionsPref preference. When
	 * objects are selected, any other value means no paste.
	 */
	public final static String SELECTION_ALL_SELECTED_FOLDER = "1";
	public final static String SELECTION_FIRST_SELECTED_FOLDER = "2";
	public final static String SELECTION_NEWSTUFF_FOLDER = "3";
	public final static String SELECTION_NONE = "4";

	/**
	 * Values compared to the WsoInsertNoSelectionsPref preference. When nothing is selected, any
	 * other value, NOSELECTION_NONE included, means no paste.
	 */
	public final static String NOSELECTION_NEWSTUFF_FOLDER = "1";
	public final static String NOSELECTION_ROOT_FOLDER = "2";
	public final static String NOSELECTION_NONE = "3";

	public final static String DEFAULT_CONTEXT = "contents";
	public final static String SUBTASK_DEFINITION_CONTEXT = "child_taskdefinition";

	/**
	 * Cached Class object for java.util.Vector, filled by class$ on first use when the clipboard
	 * flavor is built.
	 */
	static Class class$java$util$Vector;

	/**
	 * Creates a new MRMPasteCommand that will paste from the system clipboard.
	 * Paste operation is started inside the dialog when a parent is given.
	 */
	public MRMPasteCommand( InterfaceAIFComponent cmps[], Frame parent,
	        Boolean relation )
	{
		Debug.println("MRM", "MRMPasteCommand constructor ...");
		this.parent = parent;
		AIFComponentContext[] compContextArray =
		    buildComponentContextFromClipboard( cmps, null );
		// A dialog is built only when a parent frame is given; otherwise the paste runs directly.
		// If no contexts could be built, no runnable is set at all.
		if( compContextArray != null && this.parent != null )
		{
			  dlg = new PasteDialog( compContextArray, this.parent, relation.booleanValue() );
			  // Dialog events reach this command's own listeners through propertyChange.
			  dlg.addPropertyChangeListener(this);
			setRunnable( dlg );
		}
		else if( compContextArray != null )
		{
			setRunnable( new PasteRunnable( compContextArray ) );
		}
		propertySupport = new java.beans.PropertyChangeSupport(this);
		Debug.println("MRM", "MRMPasteCommand constructor (END) ...");
	}

	/**
	 * Creates a new MRMPasteCommand that will paste from the system clipboard.
	 * Paste operation is started inside the dialog when modeless is set.
	 */
	public MRMPasteCommand( InterfaceAIFComponent cmps[], Boolean modeless,
	        Boolean relation )
	{
		Debug.println("MRM", "MRMPasteCommand constructor ...");
		AIFComponentContext[] compContextArray =
		    buildComponentContextFromClipboard( cmps, null );
		// Here the modeless flag, not a parent frame, decides whether a dialog is shown.
		if( compContextArray != null && modeless.booleanValue() )
		{
			dlg = new PasteDialog(compContextArray, relation.booleanValue() );
			dlg.addPropertyChangeListener(this);
			setRunnable( dlg );
		}
		else if( compContextArray != null )
		{
			setRunnable( new PasteRunnable( compContextArray ) );
		}
		propertySupport = new java.beans.PropertyChangeSupport(this);
		Debug.println("MRM", "MRMPasteCommand constructor (END) ...");
	}


	/**
	 * Creates a new MRMPasteCommand that will paste from the system clipboard.
	 */
	public MRMPasteCommand( InterfaceAIFComponent cmps[], String relationType, Boolean modeless, Frame parent )
	{
		Debug.println("MRM", "MRMPasteCommand constructor ...");
		this.parent = parent;
		// An explicit relationType overrides each target's default paste relation.
		AIFComponentContext[] compContextArray =
		    buildComponentContextFromClipboard( cmps, relationType  );
		if( compContextArray != null && this.parent != null )
		{
			dlg = new PasteDialog(compContextArray, parent, modeless.booleanValue());
			dlg.addPropertyChangeListener(this);
			setRunnable( dlg );
		}
		else if( compContextArray != null )
		{
			setRunnable( new PasteRunnable( compContextArray ) );
		}
		propertySupport = new java.beans.PropertyChangeSupport(this);
		Debug.println("MRM", "MRMPasteCommand constructor (END) ...");
	}

	/**
	 * Creates a new MRMPasteCommand that will paste from the system clipboard.
	 */
	public MRMPasteCommand( InterfaceAIFComponent cmps[], String relationType, Boolean modeless, Boolean display )
	{
		Debug.println("MRM", "MRMPasteCommand constructor ...");
		AIFComponentContext[] compContextArray =
		    buildComponentContextFromClipboard( cmps, relationType  );
		// The display flag decides whether a dialog is shown; modeless is only passed on to it.
		if( compContextArray != null && display.booleanValue() )
		{
			dlg = new PasteDialog( compContextArray, modeless.booleanValue() );
			dlg.addPropertyChangeListener(this);
			setRunnable( dlg );
		}
		else if( compContextArray != null )
		{
			setRunnable( new PasteRunnable(compContextArray) );
		}
		propertySupport = new java.beans.PropertyChangeSupport(this);
		Debug.println("MRM", "MRMPasteCommand constructor (END) ...");
	}



	/**
	 * Creates a new MRMPasteCommand that will paste the specified components.
	 */
    public MRMPasteCommand( IMANComponent cmps[], InterfaceAIFComponent moreCmps[], Frame parent )
	{
		Debug.println("MRM", "MRMPasteCommand constructor ...");
		this.parent = parent;

		// Targets come from the user's insert preferences, not from the clipboard. Here cmps are
		// the objects being pasted.
		AIFComponentContext [] compContextArray =
		    buildComponentContextFromPreference( cmps, moreCmps );

		if( compContextArray != null && this.parent != null )
		{
			dlg = new PasteDialog( compContextArray, parent, false );
			dlg.addPropertyChangeListener( this );
			setRunnable( dlg );
		}
		else if( compContextArray != null )
		{
			setRunnable( new PasteRunnable( compContextArray ) );
		}
		propertySupport = new java.beans.PropertyChangeSupport(this);
		Debug.println("MRM", "MRMPasteCommand constructor (END) ...");
	}

	/**
	 * Creates a new MRMPasteCommand that will paste the specified components.
	 */
	public MRMPasteCommand( IMANComponent cmps[],
	        InterfaceAIFComponent moreCmps[], Boolean display )
	{
		Debug.println("MRM", "MRMPasteCommand constructor ...");
		AIFComponentContext[] compContextArray =
		    buildComponentContextFromPreference( cmps, moreCmps  );
		if( compContextArray != null && display.booleanValue() )
		{
			dlg = new PasteDialog( compContextArray, false );
			dlg.addPropertyChangeListener(this);
			setRunnable(dlg);
		}
		else if( compContextArray != null )
		{
			setRunnable( new PasteRunnable(compContextArray) );
		}
		propertySupport = new java.beans.PropertyChangeSupport(this);
		Debug.println("MRM", "MRMPasteCommand constructor (END) ...");
	}

	/**
	 * Passes the failure state of the drop operation to the dialog.
	 * @param failed (true) failure. (false) success.
	 */
	public void setFailBackFlag( boolean failed )
	{
		// Does nothing when the command runs without a dialog.
		if ( dlg != null )
			dlg.setFailBackFlag( failed );
	}

	public void propertyChange(java.beans.PropertyChangeEvent evt){

		Debug.println("MRM", "MRMPasteCommand propertyChange ...");
		// Re-fires the dialog's event object unchanged, so listeners see the dialog as its source.
		propertySupport.firePropertyChange(evt);
	}

	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener){
	  propertySupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
	  propertySupport.removePropertyChangeListener( listener );
	}


	/**
	 * This method is used by constructor to build the component contexts from the system clipboard.
	 *
	 * @param cmps Array of InterfaceAIFComponent [] - target components, where the paste
	 * operation has to take place.
	 *
	 * @param type type of relationship.
	 *
	 * @return array of AIFComponentContext elements (number of 'contents' of the
	 * clipboard X number of cmps[]), or null if nothing can be pasted.
	 */
	private  AIFComponentContext[] buildComponentContextFromClipboard( InterfaceAIFComponent cmps[], String type )
	{
		Debug.println("MRM", "MRMPasteCommand buildComponentContextFromClipboard ...");
		Registry registry = Registry.getRegistry( this );

		// A null target array and any null element each stop the paste with a message. An empty
		// array passes and yields an empty context array, not null.
		if( cmps == null )
		{
			MessageBox msgBox = new MessageBox(
			    parent,
			    registry.getString("noPasteTarget"),
			    null,
			    registry.getString("error.TITLE"),
			    MessageBox.ERROR,
			    true );
			msgBox.setVisible( true );
			return null;
		}
		for( int z = 0; z < cmps.length ; z++ )
		{
			if( cmps[z] == null  )
			{
				MessageBox msgBox = new MessageBox(
				    parent,
				    registry.getString("invalidPasteTarget"),
				    null,
			        registry.getString("error.TITLE"),
			        MessageBox.ERROR,
			        true);
			    msgBox.setVisible( true );
				return null;
			}
		}

		// Get AIF clipboard
		Transferable transferable =
		    AIFPortal.getClipboard().getContents( this );
		int numCmps = 0;

		// check for empty clipboard
		if( transferable == null )
		{
			MessageBox msgBox = new MessageBox( parent,
			    registry.getString("clipboardEmpty"),
			    null,
			    registry.getString("error.TITLE"),
			    MessageBox.ERROR,
			    true );
			msgBox.setVisible( true );
			return null;
		}

		// Get AIF Vector that has components to paste
		Vector cmpsToAdd = new Vector();
		try
		{
			 // Reads the clipboard as a Vector whose flavor has the presentation name "AIF
			 // Vector". Any failure, such as an unsupported flavor, is shown and ends the paste.
			 cmpsToAdd = (Vector) transferable.getTransferData(
				 new DataFlavor((class$java$util$Vector == null) ? (class$java$util$Vector =
					 class$("java.util.Vector")) : class$java$util$Vector, "AIF Vector") );
		}
		catch( Exception ex )
		{
			MessageBox msgBox = new MessageBox( parent, ex );
			msgBox.setModal(true);
			msgBox.setVisible(true);
			return null;
		}

		// check that clipboard has components to paste
		numCmps = cmpsToAdd.size();
		if( numCmps <= 0 )
		{
			MessageBox msgBox = new MessageBox(
			    parent,
			    registry.getString("clipboardEmpty"),
			    null,
			    registry.getString("error.TITLE"),
			    MessageBox.ERROR,
			    true);
			msgBox.setVisible( true );
			return null;
		}

		// Create a regular array of components
		InterfaceAIFComponent [] moreCmps = new InterfaceAIFComponent[numCmps];
		// Populate array with values from the vector
		for( int k = 0; k < numCmps; k ++ )
		{
			// Every clipboard element must be an InterfaceAIFComponent; processPasteComponents
			// further casts them to IMANComponent.
			moreCmps[k] = (InterfaceAIFComponent) cmpsToAdd.elementAt(k);
		}

		AIFComponentContext [] compContextArray = null;
		try
		{
			// Only IMANException is reported here; other exceptions propagate to the caller.
			compContextArray = processPasteComponents( cmps, moreCmps, type );
		}
		catch( IMANException ex )
		{
			MessageBox msgBox =  new MessageBox( parent, ex );
			msgBox.setModal(true);
			msgBox.setVisible(true);
			return null;
		}

		return compContextArray;
	}


	/**
	 * This method is called by other two similar methods to build the component contexts.
	 *
	 * @param cmps Array of InterfaceAIFComponent [] - target components, where the paste
	 * operation has to take place. In general, these components serve as parent components
	 * for the new components.
	 *
	 * @param moreCmps InterfaceAIFComponent [] - array of components to paste. These
	 * components will be added to cmps[] by the end of paste operation.
	 *
	 * @param type type of relationship.
	 *
	 * @return array of AIFComponentContext elements, sized number of children
	 * (moreCmps[]) X number of parents (cmps[]).
	 */
	protected AIFComponentContext[]
	    processPasteComponents( InterfaceAIFComponent[] cmps,
			InterfaceAIFComponent [] moreCmps, String type )
	            throws IMANException
	{
		Debug.println("MRM", "MRMPasteCommand processPasteComponents ...");
		// The type specified as a parameter to this method determines the
		// type of relationship that will be used to add moreCmps to each of
		// the cmps.
		String context = null;

		// Array AIFComponentContext will hold cmps.length *
		// moreCmps.length elements. This arrays contains
		// AIFComponentsContext objects, which will be returned by
		// this method.
		AIFComponentContext [] compContextArray =
		    new AIFComponentContext[ cmps.length *
		    moreCmps.length ];
		// Every child of every parent fills exactly one slot, parent-major, so k ends at
		// cmps.length * moreCmps.length. For example, 2 targets and 3 children give 6 contexts,
		// with child j of target i at index i*3+j.
		int k =0;
		// Loop through all the cmps
		for( int i = 0; i < cmps.length; i++ )
		{
			// Compute context used by all the moreCmps added to the current parent
			if( type != null )
			{
				// The same context applies to all children of this parent. Without a type, the
				// target must be an IMANComponent.
				context = type;
			}
			else
			{
				// If no type is specified, the current parent's default paste
				// relation type is used.
				context =
				    ((IMANComponent)cmps[i]).getDefaultPasteRelation();
			}
			Debug.println("MRM", "MRMPasteCommand Pasting " + moreCmps.length +
			        " children to parent, uid " + cmps[i].getKey( ) +
			        ", name [" + cmps[i].toString( ) + "], type name [" +
			        cmps[i].getType( ) + "], using default context [" + context + "]");

		    // Loop through all the new children (moreCmps)
			for( int j=0; j < moreCmps.length; j++ )
			{
				// Get component from which to get the 'real' underlying
				// component (e.g., aif component from a bomline)
				IMANComponent cmp = (IMANComponent) moreCmps[j];

				// If it's a bomline, we link the item and not the bomline
				if ( cmp instanceof IMANComponentBOMLine &&
						!(cmps[i] instanceof IMANComponentBOMLine ) )
				{
					// A BOM line pasted onto a non-BOM target is replaced by its item revision.
					// When the revision is null or cannot be read, its item is used instead; an
					// exception from getItem propagates.
					IMANComponentBOMLine bl = (IMANComponentBOMLine)cmp;
					IMANComponent actual = null;
					try {
						actual = bl.getItemRevision();
					} catch (IMANException ex) {
						actual = null;
					}
					if( actual == null ) // no revision, fall back to the item
					{
						actual = bl.getItem();
					}
                                        compContextArray[k++] = new AIFComponentContext(cmps[i],
                                            (InterfaceAIFComponent)actual, context );
				}
				else
				{
					// Pseudo folders take no relation themselves; the context is attached to their
					// owning component.
					if( cmps[i] instanceof IMANComponentPseudoFolder )
					{
                                        compContextArray[k++] = new AIFComponentContext(
                                            ((IMANComponentPseudoFolder )cmps[i]).getOwningComponent(),
                                            (InterfaceAIFComponent)cmp, context );
					}
					else
					{
                                    IMANComponent rootCmp = ( IMANComponent ) cmps[i];
                                    // A BOM line target is replaced by the topmost line of its
                                    // structure. If parent() throws part way, rootCmp keeps the
                                    // highest line reached.
                                    if (rootCmp instanceof IMANComponentBOMLine)
                                    {
                                        // climb up to the top bomline
                                        try {
      										IMANComponentBOMLine rootBomLineCmp = (IMANComponentBOMLine)rootCmp;
      										for (IMANComponentBOMLine rootBomLineCmpParent = rootBomLineCmp.parent(); (rootBomLineCmpParent != null); rootBomLineCmpParent = rootBomLineCmpParent.parent())
      										{
      											rootCmp = rootBomLineCmpParent;
      										}
      									} catch (Exception e) {
      										e.printStackTrace();
      									}
                                    }

                                    // Reference comparison: true when the target is not a BOM line
                                    // or is already the top line.
                                    if( rootCmp ==  cmps[i] )
                                    {
                                    		compContextArray[k++] = new AIFComponentContext (
                                                                    cmps[i],
                                                                    moreCmps[j],
                                                                    context);
            		}
            	            		else
            		{
            			Debug.println("MRM", "MRMPasteCommand compContextArray[k] = new AIFComponentContext( rootCmp, childCmp, context )");
        		        Debug.println("MRM", "MRMPasteCommand compContextArray[k] = new AIFComponentContext( " +
        		        											rootCmp.toString() + ", " +
        		        											moreCmps[j].toString() + ", " +
        		        											context + ")" );
						compContextArray [k] =
										new AIFComponentContext (rootCmp,
																		 moreCmps[j],
																		 context);
						k++;
         		}
					}
					// Logged only for children that were not replaced as BOM lines.
					Debug.println("MRM", "MRMPasteCommand Pasted children[" + j + "], tag " +
					        moreCmps[j].getKey( ) + ", name [" + moreCmps[j].toString( ) +
					        "], type [" + moreCmps[j].getType( ) + "]");
				}
			}
		}
		return compContextArray;
	}

    	/**
    	 * Here cmps are the objects to paste and moreCmps the current selection. Targets are
    	 * picked from the two insert preferences, and the two arrays swap roles at
    	 * processPasteComponents.
    	 */
    	private  AIFComponentContext[] buildComponentContextFromPreference( IMANComponent cmps[],
		InterfaceAIFComponent moreCmps[] )
	{
		Debug.println("MRM", "MRMPasteCommand buildComponentContextFromPreference ...");
		String prefVal1 = "";
		String prefVal2 = "";
		InterfaceAIFComponent [] insertComps = null;
		Registry registry = Registry.getRegistry( this );

		if( cmps == null )
		{
			MessageBox msgBox = new MessageBox(
			    parent,
			    registry.getString("noPastingObject"),
			    null,
			    registry.getString("error.TITLE"),
			    MessageBox.ERROR,
			    true );
			msgBox.setVisible( true );
			return null;
		}

		for( int z = 0; z < cmps.length ; z++ )
		{
			if( cmps[z] == null  )
			{
				MessageBox msgBox = new MessageBox(
				    parent,
				    registry.getString("invalidPastingObject"),
				    null,
			        registry.getString("error.TITLE"),
			        MessageBox.ERROR,
			        true );
			    msgBox.setVisible( true );
				return null;
			}
		}

		// cmps[0] supplies the session, so cmps must hold at least one element.
		IMANSession session = cmps[0].getIMANSession( );

		try
		{
			IMANPreferenceService prefSvc = session.getPreferenceService( );
			prefVal1 = prefSvc.getString( IMANPreferenceService.IMAN_preference_all, INSERTSELECTIONSPREF );
			prefVal2 = prefSvc.getString( IMANPreferenceService.IMAN_preference_all, INSERTNOSELECTIONSPREF );

		    // A null or empty selection is handled by the no-selection preference.
		    if( moreCmps == null || moreCmps.length == 0 )
		    {
				// there are no objects selected, so we figure out
				// what to do based on the preference the user has set

				if( prefVal2.equals( this.NOSELECTION_NEWSTUFF_FOLDER ) )
				{
					// we try to place the new object into the
					// new stuff folder
					IMANComponentUser user = session.getUser( );
					IMANComponentFolder nsf =  ( user.getNewStuffFolder( ) );
					insertComps =  new InterfaceAIFComponent[1];
					insertComps[0] = nsf;
				}
				else if( prefVal2.equals( this.NOSELECTION_ROOT_FOLDER ) )
				{
					// we try to place the new object into the
					// user's root folder
					IMANComponentUser user = session.getUser( );
					IMANComponentFolder hf =  ( user.getHomeFolder( ) );
					insertComps = new InterfaceAIFComponent[1];
					insertComps[0] = hf;
				}
				else
				{
					// the user doesn't want us to put the object
					// anywhere so we return.
					return null;
				}
			}
			else
			{
				// there are objects selected, so we first check the
				// preference
				if( prefVal1.equals( this.SELECTION_ALL_SELECTED_FOLDER ) )
				{
					// we put the object into all of the selected folders
					insertComps = moreCmps;
				}
				else if( prefVal1.equals( this.SELECTION_FIRST_SELECTED_FOLDER ) )
				{
					// we put the object into the first folder
					// selected
					insertComps = new InterfaceAIFComponent[1];
					// moreCmps is non-empty in this branch, so index 0 exists. Only the first
					// selected component becomes a target.
					insertComps[0] = moreCmps[0];
				}
				else if( prefVal1.equals( this.SELECTION_NEWSTUFF_FOLDER ) )
				{
					// we put the object into the new stuff
					// folder
					IMANComponentUser user = session.getUser( );
					IMANComponentFolder nsf =  ( user.getNewStuffFolder( ) );
					insertComps = new InterfaceAIFComponent[1];
					insertComps[0] = nsf;
				}
				else
				{
					// The user doesn't want to put the object anywhere,
					// so we return.
					return null;
				}
			}
		}
		catch( IMANException ex )
		{
			MessageBox msgBox =  new MessageBox( parent, ex );
			msgBox.setModal(true);
			msgBox.setVisible(true);
			return null;
		}

		AIFComponentContext [] compContextArray = null;
		try
		{
			// Targets become the parents and the pasted objects the children. A null type makes
			// each target's default paste relation apply. For example, 2 objects with
			// SELECTION_ALL_SELECTED_FOLDER and 3 selected folders give 6 contexts.
			compContextArray = processPasteComponents( insertComps, cmps, null );
		}
		catch( IMANException ex )
		{
			MessageBox.post( parent, ex );
			return null;
		}

		return compContextArray;
	}


	/**
	 * Resolves a class by name, rethrowing a missing class as NoClassDefFoundError with the
	 * original cause.
	 */
	static Class class$(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException classNotFoundException)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFoundException);
		}
	}


	/**
	 * Runs the paste without a dialog. The PasteOperation is built at construction and executed
	 * modeless on run.
	 */
	private class PasteRunnable implements Runnable
	{
		private PasteOperation op = null;

		public PasteRunnable( AIFComponentContext[] components)
		{
			Debug.println("MRM", "MRMPasteCommand PasteRunnable constructor ...");
			// Without an AIFDesktop parent the operation has no application, as in PasteCommand.
			op = new PasteOperation(parent instanceof AIFDesktop ? ((AIFDesktop) parent).getCurrentApplication() : null, components );
		}

		public void run()
		{
			Debug.println("MRM", "MRMPasteCommand PasteRunnable run ...");
			op.executeModeless();
		}
	}
}
