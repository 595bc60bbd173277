package com.velnerix.iman.commands.reserve;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Each constructor first maps the targets to persistent components. It then sets either a
 * ReserveDialog, which asks the user, or a ReserveRunnable, which reserves directly with the given
 * values, as the runnable.
 */
public class ReserveCommand extends AbstractAIFCommand
{
    /**
     * Only the Frame constructor assigns this. Message boxes posted from the other constructors
     * get a null owner.
     */
    private Frame                  parent                 = null;
    private AIFComponentContext[]  aifComponentContext;


    public ReserveCommand(InterfaceAIFComponent[] targets, Frame frame)
    {
        Registry registry;

		parent = frame;

        // A null array posts a message and returns before setRunnable, so no runnable is set. An
        // empty array is not caught here.
        if (targets == null)   //  if there are no targets
        {
			registry = Registry.getRegistry(this);
            MessageBox.post(parent, registry.getString("noObjectsSelected"),
                             registry.getString("reserveNoSelection.TITLE"), MessageBox.WARNING);
            return;
        }

		try
		{
			// If any one target cannot be mapped, the whole command is abandoned and no runnable
			// is set.
			targets = ReserveCommand.getPersistentTargets( targets );
		}
        catch (Exception e)  //  there are no valid items to reserve
        {
            MessageBox.post(parent, e);
            return;
        }

        // The dialog receives the persistent targets and builds its own contexts from them.
        setRunnable(new ReserveDialog(parent, targets));
	}


    public ReserveCommand(InterfaceAIFComponent[] targets, String changeID,
                           String comments, short reservationType, String componentExportPath)
    {
        Registry registry;

        if (targets == null)   //  if there are no targets
        {
			registry = Registry.getRegistry(this);
            MessageBox.post(parent, registry.getString("noObjectsSelected"),
                             registry.getString("reserveNoSelection.TITLE"), MessageBox.WARNING);
            return;
        }

		try
		{
			targets = ReserveCommand.getPersistentTargets( targets );
		}
        catch (Exception e)  //  there are no valid items to reserve
        {
            MessageBox.post(parent, e);
            return;
        }

        // Each context names the same component as both parent and component, under the fixed
        // label "context".
        aifComponentContext = new AIFComponentContext[targets.length];
        for (int i = 0; i < targets.length; i++)
        {
            aifComponentContext[i] = new AIFComponentContext(targets[i],
                                                              targets[i],
                                                              "context");
        }

        // The reservation values are passed through unchanged, with no dialog.
        setRunnable(new ReserveRunnable(aifComponentContext, changeID, comments,
                                         reservationType, componentExportPath));
    }


	public ReserveCommand(InterfaceAIFComponent[] targets, String changeID,
                           String comments, short reservationType,
                           String componentExportPath, boolean overwrite)
    {
        Registry registry;

        if (targets == null)   //  if there are no targets
        {
			registry = Registry.getRegistry(this);
            MessageBox.post(parent, registry.getString("noObjectsSelected"),
                             registry.getString("reserveNoSelection.TITLE"),
							 MessageBox.WARNING);
            return;
        }

		try
		{
			targets = ReserveCommand.getPersistentTargets( targets );
		}
        catch (Exception e)  //  there are no valid items to reserve
        {
            MessageBox.post(parent, e);
            return;
        }

        aifComponentContext = new AIFComponentContext[targets.length];
        for (int i = 0; i < targets.length; i++)
        {
            aifComponentContext[i] = new AIFComponentContext(targets[i],
                                                              targets[i],
                                                              "context");
        }

		// Same as above, but the overwrite flag is also passed to the operation.
		setRunnable(new ReserveRunnable(aifComponentContext, changeID, comments,
		                                 reservationType, componentExportPath,
		                                 overwrite));
	}


	public ReserveCommand(InterfaceAIFComponent[] targets, String changeID,
	                       String comments, short reservationType)
    {
        Registry registry;

        if (targets == null)   //  if there are no targets
        {
			registry = Registry.getRegistry(this);
            MessageBox.post(parent, registry.getString("noObjectsSelected"),
                             registry.getString("reserveNoSelection.TITLE"),
							 MessageBox.WARNING);
            return;
        }

		try
		{
			targets = ReserveCommand.getPersistentTargets( targets );
		}
        catch (Exception e)  //  there are no valid items to reserve
        {
            MessageBox.post(parent, e);
            return;
        }

        aifComponentContext = new AIFComponentContext[targets.length];
        for (int i = 0; i < targets.length; i++)
        {
            aifComponentContext[i] = new AIFComponentContext(targets[i],
                                                              targets[i],
                                                              "context");
        }

        setRunnable(new ReserveRunnable(aifComponentContext, changeID, comments,
                                         reservationType));
    }


    /**
     * This constructor still opens the dialog, but parent is null here, so the dialog has no owner
     * frame.
     */
    public ReserveCommand(InterfaceAIFComponent[] targets)
    {
        Registry registry;

        if (targets == null)   //  if there are no targets
        {
			registry = Registry.getRegistry(this);
            MessageBox.post(registry.getString("noObjectsSelected"),
                             registry.getString("reserveNoSelection.TITLE"), MessageBox.WARNING);
            return;
        }

		try
		{
			targets = ReserveCommand.getPersistentTargets( targets );
		}
        catch (Exception e)  //  there are no valid items to reserve
        {
            MessageBox.post(parent, e);
            return;
        }

        aifComponentContext = new AIFComponentContext[targets.length];
        for (int i = 0; i < targets.length; i++)
        {
            aifComponentContext[i] = new AIFComponentContext(targets[i],
                                                              targets[i],
                                                              "context");
        }
        // The dialog gets the targets, not the contexts built just above.
        setRunnable(new ReserveDialog(parent, targets));
    }


	//==========================================================================
	/**
	 * Gets the persistent component for each of the targets in the given array.
	 * For information on the getPersistentTarget method see the documentation
	 * for that method.
	 * @param targets the Array of targets from the explorer view.
	 * @exception Exception thrown if the persistent object for the given target
	 * cannot be retrieved.
	 */
	public static InterfaceAIFComponent[] getPersistentTargets(
		InterfaceAIFComponent[] targets )
		throws Exception
	{
		// The result has the same length and order as the input. An empty input gives an empty
		// result.
		InterfaceAIFComponent[] target = new InterfaceAIFComponent[targets.length];

		for( int i = 0; i < target.length; ++i )
		{
			try // to get the persistent target from the selected target
			{
				target[i] = ReserveCommand.getPersistentTarget( targets[i] );
			}
			catch( Exception e )
			{
				// The first failing target ends the loop, so later targets are never looked up.
				throw e;
			}
		}
		return( target );
	}


//==============================================================================
    /**
	 * Gets the persistent component for the given target. The 'persistent'
	 * component is an IMANComponent and has persistent properties and is not a
	 * UI object. For example, the UI object on the Explore Tree of type
	 * IMANComponentBOMLine is not a valid persistent object, but it has an
	 * associated target which is a valid persistent object. See the
	 * IMANComponentBOMLine documentation for further explanation.
     * @param selectedTarget The target from the Exploretree selection.
	 * @return The persistent component representation for the target.
	 */
	public static InterfaceAIFComponent getPersistentTarget(
		InterfaceAIFComponent selectedTarget )
		throws Exception
	{
		IMANComponentGDELine gdeLine;
        InterfaceAIFComponent persistentTarget = null;

        // The checks run in this order, so a component matching more than one line type takes the
        // first matching branch.
        if (selectedTarget instanceof IMANComponentGDELine)
		{
			gdeLine = (IMANComponentGDELine)selectedTarget;   //  get the line object
            try
            {
				persistentTarget = gdeLine.getRelatedComponent(
					"bl_line_object" );    //  do not add a "." to the relation name
				// A line with no related object is reported as an error rather than returned as
				// null.
				if (persistentTarget == null)
				{
					throw new IMANException( Registry.getRegistry(
						"com.velnerix.iman.commands.reserve.reserve" ).getString("noGDEError.MESSAGE") );
				}
			}
			catch (Exception e)
			{
				throw e;
			}
		}
		else if ( selectedTarget instanceof IMANComponentBOMLine )
		{
			IMANComponentBOMLine bomLine =
				(IMANComponentBOMLine)selectedTarget;
			try // to get the item revision from the selected BOM line
			{
				// For a BOM line, the item revision is the object that gets reserved.
				persistentTarget = bomLine.getItemRevision();
				if( persistentTarget == null )
				{
					throw new IMANException( Registry.getRegistry(
						"com.velnerix.iman.commands.reserve.reserve" ).getString("noItemRevError.MESSAGE") );
				}
			}
			catch( Exception e )
			{
				throw e;
			}
		}
		else if ( selectedTarget instanceof IMANComponentCfgAttachmentLine )
		{
			IMANComponentCfgAttachmentLine cfgAttachmentLine =
				(IMANComponentCfgAttachmentLine)selectedTarget;
			try // to get the dataset from the selected line
			{
				// For an attachment line, the underlying component is the object that gets
				// reserved.
				persistentTarget = cfgAttachmentLine.getUnderlyingComponent();
				if( persistentTarget == null )
				{
					throw new IMANException( Registry.getRegistry(
						"com.velnerix.iman.commands.reserve.reserve" ).getString("noAttachmentError.MESSAGE") );
				}
			}
			catch( Exception e )
			{
				throw e;
			}
		}
		else
		{
			// Any other component is returned unchanged, so components that are already persistent
			// pass through.
			persistentTarget = selectedTarget;
		}
		return( persistentTarget );
	}


    /**
     * Builds its ReserveOperation at construction. Each run call executes that same operation
     * modeless.
     */
    private class ReserveRunnable extends Object implements Runnable
    {
        private ReserveOperation op = null;


        public ReserveRunnable(AIFComponentContext aifComponentContext[],
                                String changeID, String comments,
                                short reservationType, String componentReserveExportPath)
        {
            op = new ReserveOperation(aifComponentContext, changeID, comments,
                                       reservationType, componentReserveExportPath);
        }


		public ReserveRunnable(AIFComponentContext aifComponentContext[],
		                        String changeID, String comments,
		                        short reservationType,
		                        String componentReserveExportPath,
		                        boolean overWriteFlag)
        {
			op = new ReserveOperation(aifComponentContext, changeID, comments,
			                           reservationType, componentReserveExportPath,
			                           overWriteFlag);
        }


        public ReserveRunnable(AIFComponentContext aifComponentContext[],
                                String changeID, String comments,
                                short reservationType)
        {
            op = new ReserveOperation(aifComponentContext, changeID, comments,
                                       reservationType);
        }


        public ReserveRunnable(AIFComponentContext aifComponentContext[])
        {
            op = new ReserveOperation(aifComponentContext);
        }


        public void run()
        {
            op.executeModeless();
        }
    }

}
