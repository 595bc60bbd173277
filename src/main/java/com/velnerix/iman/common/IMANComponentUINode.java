/*
 * Renders one IMANComponent as a UI node. Its text is the component's string form or the value of
 * a named property, and its icon comes from IMANTypeRenderer. A right-button press posts the
 * component popup menu with a single context that holds only this component. Dragging is wired up
 * only when the common registry's "enableDragAndDrop" value is "true" (any case). In that case a
 * drag carries the component as an AIFTransferable.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.util.AbstractUINode;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The IMAN class for a UINode
 */

public class IMANComponentUINode extends AbstractUINode {

	private IMANComponent component;

	public IMANComponentUINode(IMANComponent imanComponent) {
		this(imanComponent, null);
	}

	public IMANComponentUINode(IMANComponent imanComponent, String displayProperty) {
		component = imanComponent;
		// The component must be assigned before this call, because setDisplayProperty reads it.
		setDisplayProperty(displayProperty);
		setIcon(IMANTypeRenderer.getIcon((Object) component, false));

		if (Registry.getRegistry("com.velnerix.iman.common.common").getString("enableDragAndDrop", "false").equalsIgnoreCase("true")) {
			DragHandler dragHandler = new DragHandler();
			DragSource dragSource = new DragSource();
			// The recognizer accepts copy or move gestures, while startDrag always uses the
			// default copy cursor.
			dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, dragHandler);
		}

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				int button = evt.getModifiers();
				// The modifiers must equal the right-button mask exactly, so a right press with
				// Shift or Ctrl held does not post the menu.
				if (button == MouseEvent.BUTTON3_MASK) {
					AIFComponentContext context[] = new AIFComponentContext[1];
					context[0] = new AIFComponentContext(null, component, null);
					java.awt.Point pnt = new Point(evt.getX(), evt.getY());
					IMANComponentPopupMenuManager.post((Component) evt.getSource(), pnt, context);
				}
			}

		});
	}

	/**
	 * Gets the IMANComponent
	 *
	 * @return the IMANComponent of this node
	 */
	public IMANComponent getIMANComponent() {
		return component;
	}

	/**
	 * Sets  the display property
	 *
	 * @param displayPropName java.lang.String
	 */
	public void setDisplayProperty(String displayPropName) {
		// A null property name falls back to toString; a failed property lookup leaves the text
		// empty.
		if (displayPropName == null) {
			setText(component.toString());
		} else {
			try {
				setText(component.getProperty(displayPropName));
			} catch (IMANException excp) {
				setText("");
			}
		}
	}

	/**
	 * Sets the display property on all nodes
	 *
	 * @param displayPropName java.lang.String
	 */
	public void setDisplayPropertyOnAllNodes(String displayPropName) {
		// Each node returned by getAllNodes is cast to IMANComponentUINode, so that list must
		// contain only these nodes.
		Vector nodes = getAllNodes();
		if (nodes != null) {
			for (int i = 0; i < nodes.size(); i++) {
				((IMANComponentUINode) nodes.elementAt(i)).setDisplayProperty(displayPropName);
			}
		}
	}

	private class DragHandler implements DragGestureListener, DragSourceListener {
		public void dragGestureRecognized(DragGestureEvent event) {
			Object cursor = null;
			IMANComponent comp = getIMANComponent();

			// A drag is only started when the node has a component.
			if (comp != null) {
				event.startDrag(DragSource.DefaultCopyDrop, new AIFTransferable(comp), this);
			}
		}

		/**
		 * The drag-source callbacks are empty, so nothing happens on this side when a drag ends or
		 * changes.
		 */
		public void dragDropEnd(DragSourceDropEvent event) {
		}

		public void dragEnter(DragSourceDragEvent event) {
		}

		public void dragExit(DragSourceEvent event) {
		}

		public void dragOver(DragSourceDragEvent event) {
		}

		public void dropActionChanged(DragSourceDragEvent event) {
		}
	}
}
