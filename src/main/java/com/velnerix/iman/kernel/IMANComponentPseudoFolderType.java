/*
 * Type handler for pseudo folders that wraps the base type's remove, insert, delete and refresh.
 * After each of these succeeds it fires a change event on the component that owns the pseudo
 * folder, so the owner is signalled whenever the folder's contents change. Both children reads and
 * refreshes clear the component's children cache, so the next read goes back to the server.
 * Journal entries bracket the two remove overloads when the journal is active.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentPseudoFolderType extends IMANComponentType
{

	public IMANComponentPseudoFolderType()
	{
		super();
	}

	void remove(IMANComponent remover, String property,
				IMANComponent removee)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod(
				"IMANComponentPseudoFolderType.remove");
			Journal.parameterIn(remover);
			Journal.parameterIn(property);
			Journal.parameterIn(removee);
			Journal.endParameter();
		}
		// The base removal runs first, so the owner event fires only after it returns; if it
		// throws, no event is fired and the journal method is never ended.
		super.remove(remover, property, removee);
		fireOwningComponentChangeEvent(remover);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Acts only when the argument is an IMANComponentPseudoFolder with a non-null owning
	 * component; any other component is ignored, so callers may pass whatever they hold.
	 */
	void fireOwningComponentChangeEvent(IMANComponent remover)
	{
		if (remover instanceof IMANComponentPseudoFolder)
		{
			IMANComponent own = (
				(IMANComponentPseudoFolder) remover ).
					getOwningComponent();
			if (own != null)
			{
				own.fireComponentChangeEvent();
			}
		}
	}
	void remove(IMANComponent remover, String property,
				IMANComponent[] removee)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod(
				"IMANComponentPseudoFolderType.remove");
			Journal.parameterIn(remover);
			Journal.parameterIn(property);
			Journal.parameterIn(removee);
			Journal.endParameter();
		}
		super.remove(remover, property, removee);
		fireOwningComponentChangeEvent(remover);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	void insertRelated(IMANComponent owner, String property, IMANComponent[] toAssign,
					int start_pos)
		throws IMANException
	{
		super.insertRelated(owner, property, toAssign, start_pos);
		fireOwningComponentChangeEvent(owner);
	}

	protected void refresh(IMANComponent comp, int level)
		throws IMANException
	{
		// The cache is cleared before the base refresh at every level, not only at level 0.
		comp.clearChildrenCache();
		if ( Debug.isOn("pseudofolder,inbox,cache") )
		{
			String msg =
				"Cleared children cache for IMANComponentPseudoFolder " +
				comp.getKey() + " [" + comp.toString() + "]";
			Debug.println(msg);
		}

		super.refresh(comp, level);
		// Only a level-0 refresh notifies the owner; deeper levels leave it alone.
		if (level == 0)
		{
			fireOwningComponentChangeEvent(comp);
		}
	}

	protected void delete(IMANComponent comp1)
		throws IMANException
	{
		// The owning component is still held in the folder's field, so the event reaches the owner
		// even after the delete.
		super.delete(comp1);
		fireOwningComponentChangeEvent(comp1);
	}


	/** Get the children from the server, and then clear
	* the cache on the pseudo folder so that the next
	* time we go for it we get the list as updated.
	*/
	AIFComponentContext[] getChildren(IMANComponent comp)
		throws IMANException
	{
		AIFComponentContext[] answer =
			super.getChildren(comp);
		// Clearing right after the read gives the caller the snapshot just fetched, while forcing
		// the next call to go to the server again.
		comp.clearChildrenCache();
		if ( Debug.isOn("pseudofolder,inbox,cache") )
		{
			String msg =
				"Cleared children cache for IMANComponentPseudoFolder " +
				comp.getKey() + " [" + comp.toString() + "]";
			Debug.println(msg);
		}
		return answer;
	}
}
