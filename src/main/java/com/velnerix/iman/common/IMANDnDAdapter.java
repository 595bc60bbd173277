package com.velnerix.iman.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.AIFXMLTransferable;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newdataset.NewDatasetForFileDialog;
import com.velnerix.iman.commands.newproxylink.NewProxyLinkCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.variants.modularvariants.MVComponent;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Class    : IMANDnDAdapter
 * Purpose  : This adapter class provides implementations for Drag and Drop
 *            Events for the IMAN component specialisation type.
 */
public class IMANDnDAdapter implements DragGestureListener,
                                       DragSourceListener,
                                       DropTargetListener
{

    /**
     * Instance Data
     */
    protected static Registry r = null;

    /**
     * The component this adapter serves. The constructor casts it to JComponent, so it must be a
     * Swing component or construction throws ClassCastException.
     */
    protected InterfaceIMANDnD dndComp = null;
    protected final int dragThreshHold = 2;
    private java.awt.Cursor def = DragSource.DefaultCopyDrop;

    /**
     * Constructor.
     */
    protected IMANDnDAdapter(InterfaceIMANDnD dndComp)
    {
        this.dndComp = dndComp;

        // Get the related JComponent that implements InterfaceIMANDnD.
        JComponent jComponent = (JComponent)dndComp;

        // get an ActionMap with non-localized Actions
        ActionMap actionMap = SwingUtilities.getUIActionMap(jComponent);

        // Removing the Swing cut/copy/paste keys means the look-and-feel's TransferHandler
        // keyboard actions no longer fire on this component. The null check covers components
        // whose UI supplies no action map.
        if (actionMap != null)
        {
            // remove the key for 'CUT'
            actionMap.remove(
                    TransferHandler.getCutAction().getValue(Action.NAME));

            // remove the key for 'COPY'
            actionMap.remove(
                    TransferHandler.getCopyAction().getValue(Action.NAME));

            // remove the key for 'PASTE'
            actionMap.remove(
                    TransferHandler.getPasteAction().getValue(Action.NAME));
        }
    }

    /**
     * Add the dragListener to a desired InterfaceIMANDnD.
     */
    public static void addDragListener(InterfaceIMANDnD dndComp)
    {
        // The component must be an AWT Component because it is cast for the recognizer. Each call
        // builds a fresh adapter and DragSource, so calling twice for one component registers two
        // recognizers.
        if (dndComp instanceof java.awt.Component && isDragDropEnabled())
        {
           IMANDnDAdapter dndAdapter = new IMANDnDAdapter(dndComp);
           DragSource ds = new DragSource();
           ds.createDefaultDragGestureRecognizer(
                   (java.awt.Component)dndComp,
                   DnDConstants.ACTION_COPY_OR_MOVE, dndAdapter);
        }
    }

    /**
     * Add the dropTargetListener to a desired InterfaceIMANDnD.
     */
    public static void addDropListener(InterfaceIMANDnD dndComp)
    {
        if (dndComp instanceof java.awt.Component && isDragDropEnabled())
        {
           IMANDnDAdapter dndAdapter = new IMANDnDAdapter(dndComp);
           // The DropTarget constructor attaches itself to the component. The target keeps working
           // even though the local variable is never read.
           DropTarget dt = new DropTarget((java.awt.Component)dndComp,
                                      DnDConstants.ACTION_COPY_OR_MOVE,
                                      dndAdapter);
        }
    }

    /**
     * A property from the registrys common properties file of
     * enableDragAndDrop tells us if we should be listening for drag N drop
     * events at all. We load it here
     */
    public static boolean isDragDropEnabled()
    {
        // The registry is loaded once and cached in the static field for all later calls.
        if (r == null)
        {
            r = Registry.getRegistry("com.velnerix.iman.common.common");
        }

        // A missing key counts as "false". The match ignores case, so "TRUE" also enables drag and
        // drop; any other value disables it.
        return r.getString("enableDragAndDrop", "false").equalsIgnoreCase("true");
    }

    // ********************************************************************
    // *********************    DRAG SOURCE    *****************************
    // ********************************************************************

    /**
     * A DragGestureRecognizer has detected a platform-dependent
     * drag initiating gesture and is notifying this interface
     * in order to initiate the drag.
     *
     * @param dge The DragGestureEvent describing the drag gesture
     * @see java.awt.dnd.DragGestureEvent
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent dge)
    {
       Iterator iterator;
       int i = 0;

       iterator = dge.iterator();

       // At most 4 gesture events are counted. The drag starts only when the gesture holds at
       // least dragThreshHold (2) events. For example, a single recorded mouse event gives i = 1,
       // which is below 2, so the drag is ignored.
       while (i<4 && iterator.hasNext())
       {
          i++;
          iterator.next();
       }
       if (i < dragThreshHold || ignoreDragGesture(dge))
       {   // Did not move the mouse enough to start a drag
          return;
       }

       java.awt.Cursor dragAndDropCursor = null;

       InterfaceAIFComponent[] selectedComponents =
               dndComp.getSelectedComponents();
       java.awt.Point origin = dge.getDragOrigin();
       IMANComponent sourceComponent = dndComp.getComponentForLocation(origin);

       // A drag starts only when the press lies over a component and something is selected. The
       // whole selection is transferred, not just the component under the drag origin.
       if (sourceComponent != null && selectedComponents != null && selectedComponents.length > 0)
       {
           try
           {
               dragAndDropCursor = def;
               // On HP-UX a wait cursor replaces the default copy cursor.
               if (System.getProperty("os.name").startsWith("HP-UX"))
               {
                  dragAndDropCursor = new Cursor(Cursor.WAIT_CURSOR);
               }
               dge.startDrag(dragAndDropCursor,
                       new AIFTransferable(Utilities.convertArrayToVector(
                                            selectedComponents)), this);
           }
           catch (Exception ex)
           {
               // If the drag is not permitted an
               // InvalidDnDOperationException is thrown from startDrag();
               // it is silently ignored.
           }
       }
    }

    /**
     * This is used to reject a drag event where the user is doing something
     * else with the mouse other than dragging such as editing.
     *
     * @param evt - The drag gesture event holding the mouse events
     *
     * @return boolean - true for reject the drag, false to accept it.
     */
    private boolean ignoreDragGesture(DragGestureEvent evt)
    {
        Object[] inputEvent = evt.toArray();
        MouseEvent mEvent = null;

        if (inputEvent != null)
        {
            // Every mouse event in the gesture is checked. One editing or non-left-button event is
            // enough to reject the whole drag.
            for (int i=0; i<inputEvent.length; i++)
            {
                if (inputEvent[i] instanceof MouseEvent)
                {
                    mEvent = (MouseEvent)inputEvent[i];

                    // If we have a cell editor for a table then forget
                    // about dragging the object as we are editing it.
                    if (mEvent.getSource() instanceof BOMTreeTable &&
                        ((BOMTreeTable)mEvent.getSource()).isEditing())
                    {
                        return true;
                    }

                    // This is to allow dragging of only the left mouse button
                    if (mEvent.getModifiers() != InputEvent.BUTTON1_MASK)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Invoked on drop completion.
     */
    @Override
    public void dragDropEnd(DragSourceDropEvent dsde)
    {
    }

    /**
     * Invoked when the <code>Transferable</code> is just entering
     */
    @Override
    public void dragEnter(DragSourceDragEvent dsde)
    {
    }

    /**
     * Invoked when the <code>Transferable</code> is just leaving
     *
     */
    @Override
    public void dragExit(DragSourceEvent dsde)
    {
    }

    /**
     * Invoked repeatedly from e.g. the <code>DragSource</code>
     * notifying of the current target's drop action
     * <code>DnDConstants</code> that best reflect the
     * current state of the modifier keys on the keyboard.
     *
     */
    @Override
    public void dragOver(DragSourceDragEvent dsde)
    {
    }

    /**
     * Invoked if the current <code>Transferable</code>'s drop action
     * <code>DnDConstants</code> has been changed.
     *
     */
    @Override
    public void dropActionChanged(DragSourceDragEvent dsde)
    {
    }

    // ********************************************************************
    // **********************    DROP TARGET    ***************************
    // ********************************************************************

    /**
     * Method called whenever an item(s) is dropped onto an InterfaceIMANDnD
     * that has been registered with the IMANDnDAdaptor in the
     * addDropListener() method.
     *
     * We are expecting to handle file or AIFXMLTransferrable items. This method
     * determines itself whether we are extracting from the same JVM or another
     * and deals accordingly.
     *
     * @param dtde the drop event
     */
    @Override
    public void drop(DropTargetDropEvent dtde)
    {
        DataFlavor[] flavors;
        Transferable transferable = null;
        boolean flavorMatches;
        DropTarget dt;
        IMANComponent[] dragObjects = null;

        // Transfers from another JVM or a native application are handled here by flavor. Only
        // local transfers reach the vector-flavor path below.
        if (!dtde.isLocalTransfer())
        {
            try
            {
                transferable = dtde.getTransferable();

                if (transferable.isDataFlavorSupported(
                        DataFlavor.javaFileListFlavor))
                {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                    List fileList = (List)transferable.getTransferData
                            (DataFlavor.javaFileListFlavor);

                    // A safety net in case the file list only contains
                    // directories.
                    File file = null;
                    // Picks the first regular file in the list. If every entry is a directory,
                    // file stays null and null is passed to the dialog.
                    Iterator it = fileList.iterator();
                    while (file == null && it.hasNext())
                    {
                        File fileTest = (File)it.next();
                        if (fileTest.isFile())
                        {
                                file = fileTest;
                        }
                    }

                     // Signal that the drop has been completed.
                     dtde.getDropTargetContext().dropComplete(true);
                     DropTarget dropTarget = (DropTarget)dtde.getSource();
                     // Only drops onto the component this adapter was registered for create a
                     // dataset.
                     if (dropTarget.getComponent() == dndComp)
                     {
                          Point location = dtde.getLocation();
                          IMANComponent dropComponent = null;
                          dropComponent = dndComp.
                                  getComponentForLocation(location);

                          if (dropComponent != null)
                          {
                              final NewDatasetForFileDialog newDataset =
                                   new NewDatasetForFileDialog(getFrame(dropComponent),
                                                               null,
                                                               file, // This is the file
                                                               dropComponent);

                              // The dialog runs on its own thread, so the drop handler returns
                              // without waiting for it.
                              new Thread(newDataset).start();
                          }
                     }
                 }
                 else if (transferable.isDataFlavorSupported(
                         AIFXMLTransferable.XML_Flavor))
                 {
                     dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                     String xmlString = (String)transferable.getTransferData(
                             AIFXMLTransferable.XML_Flavor);

                     // Signal that the drop has been completed.
                     dtde.getDropTargetContext().dropComplete(true);

                     DropTarget dropTarget = (DropTarget)dtde.getSource();
                     if (dropTarget.getComponent() == dndComp)
                     {
                          Point location = dtde.getLocation();
                          IMANComponent dropComponent = null;
                          dropComponent = dndComp.
                                  getComponentForLocation(location);

                          if (dropComponent != null)
                          {
                              AbstractAIFCommand newProxy = null;

                              /**
                               * If the dropComponent is a pseudofolder then
                               * we would like to find the owning component
                               * and drop onto that.
                               */
                              if (dropComponent instanceof IMANComponentPseudoFolder)
                              {
                                  IMANComponentPseudoFolder folder =
                                          (IMANComponentPseudoFolder)dropComponent;
                                  IMANComponent owningComponent =
                                          folder.getOwningComponent();

                                  newProxy = new NewProxyLinkCommand(
                                      getFrame(owningComponent),
                                      new
                                      InterfaceAIFComponent[]{owningComponent},xmlString);
                              }
                              else
                              {
                                  newProxy = new NewProxyLinkCommand(
                                      getFrame(dropComponent),
                                      new
                                      InterfaceAIFComponent[]{dropComponent},xmlString);
                              }

                              // Runs without blocking the drop handler.
                              newProxy.executeModeless();
                          }
                     }
                 }
                 else
                 {
                    {
                        System.err.println(
                                "Rejected");
                        dtde.rejectDrop();
                    }
                }
            }
            catch(java.io.IOException io)
            {
                io.printStackTrace();
                dtde.rejectDrop();
            }
            catch(java.awt.datatransfer.UnsupportedFlavorException ufe)
            {
                ufe.printStackTrace();
                dtde.rejectDrop();
            }
            // Ends the non-local path so the vector-flavor handling below never sees foreign data.
            return;
        }

        flavors = dtde.getCurrentDataFlavors();
        DataFlavor dataFlavor = AIFTransferable.VECTOR_FLAVOR;

        // Only AIFTransferable.VECTOR_FLAVOR is read for local drops. Without it, transferable
        // stays null and the method returns.
        for (int i = 0; i < flavors.length; i++)
        {
            flavorMatches = flavors[i].equals(dataFlavor);
            if (flavorMatches)
            {
                transferable = dtde.getTransferable();
                break;
            }
        }

        if (transferable == null)
        {
            return;
        }

        dt = (DropTarget)dtde.getSource();

        // Indicate that we've accepted the drop
        dtde.dropComplete(true);

        // Short pause before reading the transferred data.
        try
        {
            Thread.sleep(500);
        }
        catch (Exception ex) {}

        // Extract the dragged components.
        try
        {
            // if we have a vector
            Vector tempVector = (Vector)transferable.getTransferData(
                    dataFlavor);

            if (tempVector != null && !tempVector.isEmpty())
            {
                // If any element is not an IMANComponent, toArray throws ArrayStoreException. The
                // catch swallows it and leaves dragObjects null, so nothing is pasted.
                dragObjects = (IMANComponent[])tempVector.toArray(
                        new IMANComponent[tempVector.size()]);
            }
        }
        catch(Exception ex) {}

        // ensure we've dropped on the component we are registered with!
        if (dt.getComponent() == dndComp)
        {
            Point location = dtde.getLocation();
            IMANComponent dropComponent = null;
            dropComponent = dndComp.getComponentForLocation(
                    location);
            if (dropComponent != null)
            {
               // Dropping onto the first dragged item itself is skipped. Only element 0 is
               // compared with the target.
               if ((dragObjects != null) &&
                   (dragObjects[0] != dropComponent))
               {
                   Frame parent = Utilities.getParentFrame((java.awt.Component)dndComp);

                   executeDrop(dtde, dragObjects, dropComponent, parent);
               }
            }
        }

    }

    /**
     * Method that actually executes the paste command that must be run in
     * order to drop the component into the desired location.
     */
    protected void executeDrop(DropTargetDropEvent dtde,
                               IMANComponent[] dragObjects,
                               InterfaceAIFComponent dropComponent,
                               Frame parent)
    {
        try
        {
            Registry tempRegistry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

            // The default actions registry supplies the paste command. Modular-variant and
            // task-template targets instead use their own registries' "pasteCommand".
            if (dropComponent instanceof MVComponent)
            {
                tempRegistry = Registry.getRegistry("com.velnerix.iman.pse.variants.modularvariants.modularvariants");
            }
            else if (dropComponent instanceof IMANComponentTaskTemplate)
            {
                tempRegistry = Registry.getRegistry("com.velnerix.iman.workflow.processdesigner.commands.paste.paste");
            }

            // The registry builds the command from three constructor arguments: the dragged
            // components, a one-element target array and the parent frame.
            AbstractAIFCommand pasteCommand = (AbstractAIFCommand)tempRegistry.newInstanceFor("pasteCommand",
                                                  new Object[] {dragObjects,
                                                                new InterfaceAIFComponent[] {dropComponent},
                                                                parent });

            // Blocks until the paste finishes. Any failure, including a missing "pasteCommand"
            // entry, is printed and not rethrown.
            pasteCommand.executeModal();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * is invoked when the object being dragged by another app is in the panel
     *
     * @param dtde the drag event
     */
    @Override
    public void dragEnter(DropTargetDragEvent dtde)
    {
        // Any flavor is accepted while dragging. Unsupported data is filtered out only in drop().
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    /**
     * is called continuously whilst the object is in the panel.
     */
    @Override
   public void dragOver(DropTargetDragEvent dtde)
   {
   }

    /**
     * is called when the object is still in the panel but the action performed
     * on the object changes.
     *
     * @param dtde the drag event
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    /**
     * is called when the object decides to leave the panel.
     *
     * @param dte the drop target event
     */
    @Override
    public void dragExit(DropTargetEvent dte)
    {
    }

    /**
     * Returns null when the node or its session is null. Callers then pass a null owner frame to
     * the dialog or command.
     */
    private Frame getFrame(InterfaceAIFComponent topNode)
    {
        AIFDesktop parent = null;

        if (topNode != null)
        {
            AbstractAIFSession session = topNode.getSession();
            if (session != null)
            {
                parent = session.getCurrentDestkop();
            }
        }

        return parent;
    }

}
