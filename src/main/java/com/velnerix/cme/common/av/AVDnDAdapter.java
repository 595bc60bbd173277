/*
 * Handles drag and drop of AIF components on an AV component. The static add methods create one
 * adapter per component and register it as a drag gesture listener or a drop target listener, but
 * only when isDragDropEnabled returns true. On drop, the adapter looks for the AIF component
 * flavor, completes the drop, reads the dragged component and finds the component under the drop
 * point. If both are configuration lines in the same window it reparents the dragged line;
 * otherwise it runs the application's registered paste command.
 */
package com.velnerix.cme.common.av;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANDnDAdapter;
import com.velnerix.iman.common.InterfaceIMANDnD;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMECfgWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

public class AVDnDAdapter extends IMANDnDAdapter {

    /**
     * Cached InterfaceAIFComponent class, loaded on the first drop through classForName and reused
     * afterward.
     */
    static Class interfaceAIFComponentClass;

    /** Creates a new instance of AVDnDAdapter */
    protected AVDnDAdapter(InterfaceIMANDnD dndComp) {
        super(dndComp);
    }

    public void drop(DropTargetDropEvent event) {
        Transferable transferable = null;
        IMANComponent draggedComp = null;
        int index = -1;

        DataFlavor dataFlavor[] = event.getCurrentDataFlavors();

        // Built on each drop; equality with one of the event's flavors decides whether the drop is
        // handled at all.
        DataFlavor IMANCompFlavor = new DataFlavor(interfaceAIFComponentClass == null ? interfaceAIFComponentClass = classForName("com.velnerix.aif.kernel.InterfaceAIFComponent") : interfaceAIFComponentClass, "AIF Component");

        // Stops at the first matching flavor. With no flavors or no match, index stays -1.
        for (int j = 0; j < dataFlavor.length; j++) {
            index = -1;


            if (dataFlavor[j].equals(IMANCompFlavor)) {

                index = j;
                break;
            }
        }

        // Drops that carry no AIF component flavor are ignored.
        if (index == -1) {
            return;
        } else {
            transferable = event.getTransferable();
        }

        DropTarget drop = (DropTarget) event.getSource();
        // Reported as successful before the data is read or any action is taken.
        event.dropComplete(true);

        try {
            // Pauses the calling thread for half a second before reading the data; an interruption
            // is ignored.
            Thread.sleep(500);
        } catch (Exception e1) {
        }

        try {
            // A failure here leaves draggedComp null, which skips the action below without a
            // message.
            draggedComp = (IMANComponent) transferable.getTransferData(IMANCompFlavor);
        } catch (Exception e) {
        }

        // Acts only when the drop landed on the component this adapter was built for.
        if (drop.getComponent() == dndComp) {

            InterfaceAIFComponent selected = null;
            Point p = event.getLocation();

            // The dnd component's own hit test for the drop point.
            selected = dndComp.getComponentForLocation(p);

            if (draggedComp != null && selected != null) {
                try {

                    // Example: a line dropped on another line of the same configuration window is
                    // reparented. A drop on a line in another window, or where either side is not
                    // a configuration line, is pasted instead.
                    if (shouldDoReparent(draggedComp, selected)) {
                        // Drag/Drop within the same window.
                        ReparentFromSource((IMANComponentMECfgLine) draggedComp, (IMANComponentMECfgLine) selected);

                    } else {
                        // The command class is looked up as "pasteMPPCommand" in the current
                        // application's registry. It is built from the dragged component, a
                        // context for the target and the parent frame.
                        AbstractAIFCommand pasteCommand = (AbstractAIFCommand) Registry.getRegistry(((IMANSession) selected.getSession()).getCurrentApplication()).newInstanceForEx("pasteMPPCommand", 
                                new Object[]{
                                    new IMANComponent[]{draggedComp},
                                    new AIFComponentContext[]{new AIFComponentContext(null, selected, null)},
                                    Utilities.getParentFrame((Component) dndComp)});
                        pasteCommand.executeModal();
                    }


                } catch (Exception e) {
                    // Any failure from the reparent or the paste is printed and shown in a message
                    // box.
                    e.printStackTrace();
                    MessageBox.post(e);
                }
            }

        }

    }

    /**
     * True only when both are configuration lines and window() returns the same object for each;
     * the windows are compared by reference.
     */
    private boolean shouldDoReparent(IMANComponent source, InterfaceAIFComponent target)  throws IMANException {

        boolean shouldDoReparent = false;

        // Can only reparent IMANComponentMECfgLine components.
        if (source instanceof IMANComponentMECfgLine) {
            if ((target instanceof IMANComponentMECfgLine)) {
                IMANComponentMECfgWindow sourceWindowLine = ((IMANComponentMECfgLine) source).window();
                IMANComponentMECfgWindow targetWindowLine = ((IMANComponentMECfgLine) target).window();

                if (sourceWindowLine == targetWindowLine) {
                    shouldDoReparent = true;
                }
            }
        }

        return shouldDoReparent;
    }

    private void ReparentFromSource(IMANComponentMECfgLine source, IMANComponentMECfgLine target) throws Exception {

        // A null source does nothing.
        if (source != null) {
            source.reparent(target);
        }
    }

    /**
     * Does nothing when the argument is not a Component or drag and drop is disabled.
     */
    public static void addAVDragListener(InterfaceIMANDnD dragComp) {
        if (dragComp instanceof Component) {


            if (isDragDropEnabled()) {
                DragSource dragSource = null;
                /*
                 * Create the drag listener AFTER we determine dnd flag.
                 */
                AVDnDAdapter listener = new AVDnDAdapter(dragComp);
                dragSource = new DragSource();
                // A new DragSource is created for each call, and the adapter becomes the gesture
                // listener for copy or move.
                dragSource.createDefaultDragGestureRecognizer((Component) dragComp, DnDConstants.ACTION_COPY_OR_MOVE, listener);
            }
        }
    }

    public static void addAVDropListener(InterfaceIMANDnD dropComp) {
        if (dropComp instanceof Component) {

            if (isDragDropEnabled()) {
                DropTarget dt = null;
                /*
                 * Create the drop target listener AFTER we determine dnd flag.
                 */
                AVDnDAdapter listener = new AVDnDAdapter(dropComp);
                // Constructing the DropTarget binds it to the component, so the local reference is
                // not needed afterward.
                dt = new DropTarget((Component) dropComp, DnDConstants.ACTION_COPY_OR_MOVE, listener);
            }
        }
    }
    static Class classForName(String type) {
        try {
            return Class.forName(type);
        } catch (ClassNotFoundException ex) {
            // Turns a missing class into an error that keeps the original exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
