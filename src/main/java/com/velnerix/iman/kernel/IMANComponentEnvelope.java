/*
 * IMANComponentEnvelope is an envelope component whose attachment, receiver, send, save-as and
 * reorder operations each hand the work to the IMANComponentEnvelopeType that backs it. Each
 * public method wraps that call in Journal logging, which runs only while Journal.assertActive()
 * is true. Single-component move methods wrap their argument in a one-element Vector and reuse the
 * Vector overload, which copies the elements into an array before delegating. moveTo works
 * differently: it locates the moved block among the envelope's children by key, clamps the target
 * so the block stays inside the child range, and then calls move. The two protected helpers report
 * child positions by key and test whether those positions form an unbroken run.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;

import java.util.Vector;

/**
 * This class represents an envelope.
 *  
 */
public class IMANComponentEnvelope extends IMANComponent
{

	/**
	 * Adds the references to specified attachment components.
	 * 
	 * @param iMANComponents
	 *            The attachment component references to add.
	 */
	public void addAttachments(IMANComponent[] iMANComponents) throws IMANException
	{
		// Logging is opt-in: startMethod, the parameter entries and endParameter are written only
		// when the journal is active, and the matching endMethod below closes the entry after the
		// type call returns.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.addAttachments");
			Journal.parameterArrayIn(iMANComponents);
			Journal.endParameter();
		}
		((IMANComponentEnvelopeType) componentType).addAttachments(this,
				iMANComponents);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Removes the references to specified attachment components.
	 * 
	 * @param iMANComponents
	 *            The attachment component references to remove.
	 */
	public void removeAttachments(IMANComponent[] iMANComponents) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.removeAttachments");
			Journal.parameterArrayIn(iMANComponents);
			Journal.endParameter();
		}
		((IMANComponentEnvelopeType) componentType).removeAttachments(this,
				iMANComponents);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Adds references to specified recipient components.
	 * 
	 * @param iMANComponents
	 *            The recipient component references to add.
	 */
	public void addReceivers(IMANComponent[] iMANComponents) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.addReceivers");
			Journal.parameterArrayIn(iMANComponents);
			Journal.endParameter();
		}
		((IMANComponentEnvelopeType) componentType).addReceivers(this,
				iMANComponents);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Adds references to specified external recipient components.
	 * 
	 * @param externalEnvelopes
	 *            An array of booleans which if true mark the recipient
	 *            components as external.
	 * @param refUids
	 *            The array of UIDs pointing to the recipient components.
	 */
	public void addExternalReceivers(boolean[] externalEnvelopes, String[] refUids)
			throws IMANException
	{
		// Both arrays are passed to the type unchanged; this method does not check that
		// externalEnvelopes and refUids have the same length.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.addExternalReceivers");
			Journal.parameterArrayIn(externalEnvelopes);
			Journal.parameterArrayIn(refUids);
			Journal.endParameter();
		}
		((IMANComponentEnvelopeType) componentType)
				.addExternalReceivers(this,
						externalEnvelopes, refUids);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Sends the envelope.
	 */
	public void send() throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.send");
			Journal.endParameter();
		}
		((IMANComponentEnvelopeType) componentType).send(this);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	public void moveUp(IMANComponent part) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.moveUp");
			Journal.parameterIn(part);
			Journal.endParameter();
		}
		// The single part is wrapped in a Vector so that the Vector overload does the work; its
		// own journal entry nests inside this one.
		Vector v = new Vector(1);
		v.addElement(part);
		moveUp(v);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	public void moveUp(Vector parts) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.moveUp");
			Journal.parameterIn(parts);
			Journal.endParameter();
		}
		// Each element is cast to IMANComponent, so a Vector holding any other type throws
		// ClassCastException before the type is called.
		int size = parts.size();
		IMANComponent[] comps = new IMANComponent[size];
		for (int i = 0; i < size; i++)
		{
			comps[i] = (IMANComponent) parts.elementAt(i);
		}
		((IMANComponentEnvelopeType) getTypeComponent()).moveUp(this, comps);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	public void moveDown(IMANComponent part) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.moveDown");
			Journal.parameterIn(part);
			Journal.endParameter();
		}
		Vector v = new Vector(1);
		v.addElement(part);
		moveDown(v);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	public void moveDown(Vector parts) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.moveDown");
			Journal.parameterIn(parts);
			Journal.endParameter();
		}
		int size = parts.size();
		IMANComponent[] comps = new IMANComponent[size];
		for (int i = 0; i < size; i++)
		{
			comps[i] = (IMANComponent) parts.elementAt(i);
		}
		((IMANComponentEnvelopeType) getTypeComponent()).moveDown(this, comps);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	public void moveTop(IMANComponent part) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.moveTop");
			Journal.parameterIn(part);
			Journal.endParameter();
		}
		Vector v = new Vector(1);
		v.addElement(part);
		moveTop(v);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	public void moveTop(Vector parts) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentFolder.moveTop");
			Journal.parameterIn(parts);
			Journal.endParameter();
		}
		int size = parts.size();
		IMANComponent[] comps = new IMANComponent[size];
		for (int i = 0; i < size; i++)
		{
			comps[i] = (IMANComponent) parts.elementAt(i);
		}
		((IMANComponentEnvelopeType) getTypeComponent()).moveTop(this, comps);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	public void moveBottom(IMANComponent part) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.moveBottom");
			Journal.parameterIn(part);
			Journal.endParameter();
		}
		Vector v = new Vector(1);
		v.addElement(part);
		moveBottom(v);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	public void moveBottom(Vector parts) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentFolder.moveBottom");
			Journal.parameterIn(parts);
			Journal.endParameter();
		}
		int size = parts.size();
		IMANComponent[] comps = new IMANComponent[size];
		for (int i = 0; i < size; i++)
		{
			comps[i] = (IMANComponent) parts.elementAt(i);
		}
		((IMANComponentEnvelopeType) getTypeComponent()).moveBottom(this, comps);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * The span of the block is read from the first and last elements of parts, so parts should be
	 * listed in child order and cover one contiguous run.
	 */
	public void moveTo(Vector parts, int position) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.find");
			Journal.parameterIn(parts);
			Journal.parameterIn(position);
			Journal.endParameter();
		}
		if (parts.isEmpty())
		{
			// The early return still closes the journal entry so that every startMethod is paired
			// with an endMethod.
			if (Journal.assertActive())
			{
				Journal.endMethod();
			}
			return;
		}
			
		int firstMoved = getPositionIndex((IMANComponent) parts.firstElement());
		int lastMoved = getPositionIndex((IMANComponent) parts.lastElement());
		// maxPos is the last valid child index; with no children it is -1.
		int maxPos = this.getChildrenCount() - 1;

		// offset is how far the block shifts toward the front. For example, with firstMoved 5,
		// lastMoved 7 and position 2, offset is 3 and the block would end at lastPos 4.
		int offset = firstMoved - position;
		int lastPos = lastMoved - offset;
		int destination = position;
		// Keep the moved block within the range of the children.
		if (offset > 0 && destination < 0)
		{
			// When moving toward the front past index 0, the block is pinned to index 0. For
			// example, with firstMoved 1 and position -2, the destination becomes 0 and the offset
			// becomes 1.
			destination = 0;
			offset = firstMoved;
			lastPos = lastMoved - offset;
		} else if (offset < 0 && lastPos > maxPos)
		{
			// When moving toward the back past the end, the block is pinned so that its last
			// element lands on maxPos. For example, with 10 children (maxPos 9), firstMoved 6,
			// lastMoved 8 and position 8, offset becomes -1 and the destination becomes 7.
			offset = lastMoved - maxPos;
			destination = firstMoved - offset;
		}
		
		// A zero offset means the block is already in place, so no move call is made.
		if (offset==0)
		{
			if (Journal.assertActive())
			{
				Journal.endMethod();
			}
			return;
		}
		try
		{
			move(parts, destination);
		}
		catch (IMANException e)
		{
			// The stack trace is logged and the same exception is rethrown; on this path endMethod
			// is not written.
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			throw e;			
		}

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	public IMANComponentEnvelope saveAs(String fileName) throws IMANException
	{

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.saveAs");
			Journal.parameterIn(fileName);
			Journal.endParameter();
		}

		// The envelope returned here is the one built by the type's saveAs; this method returns it
		// as received.
		IMANComponentEnvelope newComponent = ((IMANComponentEnvelopeType) componentType)
				.saveAs(this, fileName);

		if (Journal.assertActive())
		{
			Journal.returnValue("IMANComponentEnvelope", newComponent);
			Journal.endMethod();
		}

		return newComponent;

	}

	private int getPositionIndex(IMANComponent imanComp)
		throws IMANException 
	
	{

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.getPositionIndex");
			Journal.parameterIn(imanComp);
			Journal.endParameter();
		}

		// Children are compared by getKey() equality rather than object identity. When nothing
		// matches, the result stays 0, the same value as a match at the first child.
		int positionInfo = 0;
		int i;
		// getChildren() is called on every lookup, so each position query scans the children from
		// the start.
		AIFComponentContext childArray[] = getChildren();
		for (i = 0; i < childArray.length; i++)
		{
			if (((IMANComponent)childArray[i].getComponent()).getKey().equals(imanComp.getKey()))
			{
				positionInfo = i;
				break;
			}

		}

		if (Journal.assertActive())
		{
			Journal.returnValue("PositionIndex", positionInfo);
			Journal.endMethod();
		}

		return positionInfo;
	}
	protected int[] getPositionIndexs(Vector imanComponents)
	throws IMANException 

	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.getPositionIndexs");
			Journal.parameterIn(imanComponents);
			Journal.endParameter();
		}
		int[] info;
		AIFComponentContext aifContexts[];
		IMANComponent imanComponent;
		aifContexts = getChildren();
		// Each result slot i holds the child index of the i-th component, and it stays 0 when no
		// child key matches.
		info = new int[imanComponents.size()];
		for(int i= 0; i < imanComponents.size(); i++)
		{
			imanComponent =(IMANComponent)imanComponents.elementAt(i);
			info[i] = 0;
			// The inner loop stops at the first matching child, so a key that occurs more than
			// once reports its earliest index.
			for(int j=0; j < aifContexts.length; j++ )
			{
				if (((IMANComponent)aifContexts[j].getComponent()).getKey().equals(imanComponent.getKey()))
				{
					info[i] = j;
					break;
				}
			}
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValueArray("positions", info);
			Journal.endMethod();
		}
		return info;
	}
	protected boolean isConsecutive(int[] info)
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentEnvelope.isConsecutive");
			Journal.parameterArrayIn(info);
			Journal.endParameter();
		}
		// info must hold at least one entry, because info[0] is read before the loop and an empty
		// array throws ArrayIndexOutOfBoundsException.
		int initialPos = info[0];
		boolean consecutive= true;
		for( int i=1; i< info.length; i++)
		{			
			// Each entry must equal the first entry plus its offset. For example, {3, 4, 5}
			// passes, while {3, 5} fails at i = 1 because 5 is not 4.
			if ( info[i] != initialPos+i)
			{
				consecutive = false;
				break;
			}
		}		
		if (Journal.assertActive())
		{
			Journal.returnValue("isConsecutive", consecutive);
			Journal.endMethod();
		}
		return consecutive;			
	}
}
