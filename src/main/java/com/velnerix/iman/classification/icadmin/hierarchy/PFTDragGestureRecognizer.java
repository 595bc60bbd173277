package com.velnerix.iman.classification.icadmin.hierarchy;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Starts a copy drag once a left-button press on an exportable point moves farther than the
 * desktop's motion threshold.
 */
class PFTDragGestureRecognizer extends MouseAdapter
    implements MouseMotionListener
{
    protected MouseEvent m_startEvent = null;
    /**
     * Stays 5 pixels when the toolkit property is missing or is not an Integer.
     */
    protected int m_motionThreshold = 5;
    public PFTDragGestureRecognizer()
    {
        // Get the motion threshold.
        try
        {
            m_motionThreshold =
                ((Integer)Toolkit.getDefaultToolkit().
                 getDesktopProperty("DnD.gestureMotionThreshold")).intValue();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Mouse pressed. 
     * 
     */
    public void mousePressed(MouseEvent e)
    {
        // If it is a drag gesture... Exporting something?
        if (SwingUtilities.isLeftMouseButton(e))
        {
            m_startEvent = e;
            PFTTransferSource src =
                (PFTTransferSource)e.getSource();
            // The cast assumes this listener is attached only to PFTTransferSource components.
            if (src.isSelected(e.getPoint()))
            {
                // Consume the event if the point is over a selected item.
                e.consume();
                // isSelected check will not consume events on "blank" areas
                // allowing selection.
            }
        }
    }
    /**
     * Mouse released
     */
    public void mouseReleased(MouseEvent e)
    {
        m_startEvent = null;
    }
    /**
     * Mouse moved.  Not implemented.
     */
    public void mouseMoved(MouseEvent e)
    {
    }
    /**
     * Mouse dragged.  Check for dragging
     */
    public void mouseDragged(MouseEvent e)
    {
        // A move counts only while button 1 is held and a press has been recorded.
        if (null != m_startEvent &&
            InputEvent.BUTTON1_DOWN_MASK ==
            (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK))
        {
            int dx = Math.abs(e.getX() - m_startEvent.getX());
            int dy = Math.abs(e.getY() - m_startEvent.getY());
            // If this is a drag gesture recognition, activate the transfer.
            if (dx > m_motionThreshold ||
                dy > m_motionThreshold)
            {
                Object src = e.getSource(); 
                if (src instanceof PFTTransferSource)
                {
                    PFTTransferSource transferSource = 
                        (PFTTransferSource)src;
                    if (transferSource.canExport(m_startEvent.getPoint()))
                    {
                        // The drag starts from the press event, not the current one. The cast
                        // assumes the source is a JComponent.
                        transferSource.getTransferHandler().
                            exportAsDrag((JComponent)transferSource, m_startEvent,
                                         TransferHandler.COPY);
                    }
                }
                // Prevent further drag recognition.
                m_startEvent = null;
            }
        }
        e.consume();
    }
}
