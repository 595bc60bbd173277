/*
 * Builds a toolbar of markup, image capture and snapshot dialog buttons around a Viewer3D. After
 * construction, addMiscellaneousToolbar must run once: it sets the flags, creates the
 * ImageCapture3D and the shared button listener, then calls createToolbar, which adds the buttons
 * only at the standard level. A press on the capture button reaches fireImageCaptureEvent, which
 * notifies each listener registered through addImageCaptureListener. The snapshot dialog button
 * starts hidden and disabled, and callers reveal, enable and drop it through the snapshot methods.
 */
package com.velnerix.util.viewer;

import com.eai.visweb.components.ImageCapture3D;
import com.eai.visweb.components.Viewer3D;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class JTViewerToolBar extends TCEBaseToolbar {

    /**
     * Stays null unless addMiscellaneousToolbar ran with captureImage true, and the add, remove
     * and fire methods use it without a null check, so they need that call first.
     */
    private Vector captureImageEventListeners = null;
    private static final int IMAGE_CAPTURE_EVENT = 1;

    private JButton imageCapBnt = null;
    private JButton snapshotDialogBnt = null;
    private boolean enableSnapshotBnt = false;
    private Viewer3D viewer3D1 = null;


    private ImageCapture3D imageCapture3D1 = null;

    /**
     * Configured state of the capture button; createToolbar and setEnableStandardButtons set the
     * button back to it.
     */
    private boolean isImageCapEnable = false;

    private toolBtnAction toolActionListener;
    
    /**
     * Constructs the toolbar.
     * @param container main panel that houses the toolbar.
     * @param viewer reference to the viewer.
     */
    public JTViewerToolBar (JPanel container, Viewer3D viewer, int user) {
        super(user,viewer);
        viewer3D1 = viewer;
    }

    /**
     * The flags are assigned before createToolbar because it reads them, and the listener is
     * created before it because createToolbar attaches it to the capture button.
     */
    public void addMiscellaneousToolbar (boolean captureImage , boolean markupBoolean ){

        isImageCapEnable = captureImage;
        mkButtonEnable = markupBoolean;

        if (isImageCapEnable) {
            captureImageEventListeners = new Vector();
        }

        toolActionListener = new toolBtnAction();

        imageCapture3D1 = new ImageCapture3D();
        imageCapture3D1.setPrimaryViewer(viewer3D1);
        imageCapture3D1.addActionListener(toolActionListener);

        createToolbar();
        repaint();
    }

    public void addImageCaptureListener (ActionListener listener) {
        if (listener != null) {
            captureImageEventListeners.addElement(listener);
        }
    }

    public void shutdown() {
        if(imageCapture3D1 != null){
            imageCapture3D1.shutdown();
            remove(imageCapture3D1);
            imageCapture3D1 = null;
        }

        super.shutdown();
    }
    public ImageCapture3D getImageCapture3D1() {
        return imageCapture3D1;
    }
    public void removeImageCaptureListener(ActionListener  listener) {
        if (listener != null) {
            captureImageEventListeners.removeElement(listener);
        }
    }

    public void captureImage (String name, int type) {
        viewer3D1.captureImage(name,type);
    }

    public Vector getCaptureImageEventListeners(){
        return this.captureImageEventListeners;
    }


    /**
     * Listeners are called in registration order on the calling thread, each with its own event
     * whose source is imageCapture3D1, not the button, and whose id is IMAGE_CAPTURE_EVENT.
     */
    private void fireImageCaptureEvent(){
        ActionListener actionListener;
        Enumeration listeners = captureImageEventListeners.elements();
        ActionEvent event = null;

        while (listeners.hasMoreElements()) {
            actionListener = (ActionListener)listeners.nextElement();

            actionListener.actionPerformed(new ActionEvent(
                imageCapture3D1, IMAGE_CAPTURE_EVENT, "Image Capture"));
        }
    }

    protected JToggleButton addToolBarToggleButtonWithMenu(String buttonName) {
        JToggleButton button =  addToolBarToggleButton(buttonName);
        button.addMouseListener(menuMouseAdapter);
        return button;
    }

    class toolBtnAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // Events from any other source do nothing, although this same listener is also
            // registered on imageCapture3D1.
            if (ae.getSource()==imageCapBnt) imageCapBnt_actionPerformed(ae);

        }
    }
    void createToolbar() {

        // At other levels no capture or snapshot button is built, so imageCapBnt stays null;
        // initializeToolbar checks the level for that reason.
        if(isStandardLevel){
            if (mkButtonEnable) {
                addMarkupButtons();
                addSeparator();

            }
           
            addSeparator();

            imageCapBnt = addToolBarButtonWithMenu("bntimagecap");
            imageCapBnt.addActionListener(toolActionListener);
            imageCapBnt.setEnabled(isImageCapEnable);

            // Built hidden and disabled; addSnapshotDialogButton reveals it.
            snapshotDialogBnt = addToolBarButtonWithMenu("bntSnapshotDialog");   
            enableSnapshotBnt = false ;
            snapshotDialogBnt.setEnabled(enableSnapshotBnt);
            snapshotDialogBnt.setVisible(enableSnapshotBnt);

            addSeparator();
        }

        addSeparator();
        initializeToolbar();
        validate();
    }

    void initializeToolbar() {
        if(isStandardLevel){
            setEnableStandardButtons(true);
        }
    }

    /**
     * Internal method to reset the image capture button to its configured state
     */
    void setEnableStandardButtons(boolean canUse) {
        // canUse has no effect here; the button always returns to isImageCapEnable.
        imageCapBnt.setEnabled(isImageCapEnable);                       
    }
    
    /**
     * To remove actionListeners under this object 
     * 
     */
    public void removeListeners(){
        // Needs addMiscellaneousToolbar first and must run before shutdown, which clears
        // imageCapture3D1.
        imageCapture3D1.removeActionListener(toolActionListener);        
        super.removeListeners();
    }

    public boolean addSnapshotDialogButton(ActionListener l) {
        if (isStandardLevel) {
            // Reuses the button built by createToolbar or, after removeSnapshotDialogButton
            // dropped it, builds another; either way it ends visible but disabled until
            // enableSnapshotDialogButton.
            if (snapshotDialogBnt == null) {
                snapshotDialogBnt = addToolBarButtonWithMenu("bntSnapshotDialog");
            }
            snapshotDialogBnt.addActionListener(l);
            snapshotDialogBnt.setVisible(true);
            snapshotDialogBnt.setEnabled(false);
            enableSnapshotBnt = false;

            return true;
        } else {
            return false;
        }
    }

    public void removeSnapshotDialogButton(ActionListener l) {
        if (isStandardLevel) {
            if (snapshotDialogBnt != null) {
                snapshotDialogBnt.setVisible(false);
                snapshotDialogBnt.removeActionListener(l);
                snapshotDialogBnt.setEnabled(false);
                enableSnapshotBnt = false;
                // The hidden button stays in the toolbar; only the reference is dropped, so the
                // next addSnapshotDialogButton builds a new one.
                snapshotDialogBnt = null;
            }
        }
    }

    public void enableSnapshotDialogButton(boolean enableBnt){
        if(isStandardLevel){
            if (snapshotDialogBnt != null) {
                snapshotDialogBnt.setEnabled(enableBnt);
                enableSnapshotBnt = enableBnt;
            }
        }
    }


    void imageCapBnt_actionPerformed(ActionEvent e) {
        fireImageCaptureEvent();
    }

  /**
   * Enables and shows, or disables and hides, together; does nothing before createToolbar or at
   * non-standard levels.
   */
  public void enableImageCaptureButton(boolean b) {
      if(imageCapBnt != null){
          imageCapBnt.setEnabled(b);
          imageCapBnt.setVisible(b);
          repaint();
      }

  }
    
    
}
