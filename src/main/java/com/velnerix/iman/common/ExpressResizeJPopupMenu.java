/*
 * Popup menu that the user can resize by dragging its bottom-right corner. The motion listener
 * maps each pointer position to an edge code with toEdge. Moving the pointer sets the cursor, and
 * dragging with button 1 passes a rectangle to setClippedBounds. That method clips the rectangle
 * to the current desktop frame's insets and applies it as both bounds and preferred size. The
 * mouse listener then hides and reshows the popup on release, so it comes back at the new size.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

public class ExpressResizeJPopupMenu extends JPopupMenu
{
    private final Point startPoint = new Point();
    
    private static final int MW = 8; // width of the resize margin
    private static final int BR = 7; // edge code for the bottom-right corner
    private AIFDesktop desktop;
    private Frame parentFrame;
    private IMANSession session;

    public ExpressResizeJPopupMenu(IMANSession session) 
    {
        super();
        
        this.session = session;
        
        addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent e)
            {
            }
            public void mouseEntered(MouseEvent e)
            {
            }
            public void mousePressed(MouseEvent e)
            {
            }
            public void mouseExited(MouseEvent e)
            {
            }            
            public void mouseReleased(MouseEvent e)
            {
                
                // Reshowing the popup makes it lay out again from the preferred size set while
                // dragging.
                setVisible(false);                
                setVisible(true);
            }
        });
        addMouseMotionListener(new MouseMotionListener()
        {

            public void mouseDragged(MouseEvent me) 
            {
                // The extended-modifier mask test lets the drag act only while button 1 is held.
                // Drags with other buttons are ignored.
                int startMask=MouseEvent.BUTTON1_DOWN_MASK;
                if((me.getModifiersEx() & startMask) != startMask){
                    return;
                }
      
                int x = me.getX()-startPoint.x;
                int y = me.getY()-startPoint.y;
                // Only the bottom-right corner zone resizes. toEdge returns -1 anywhere else,
                // which matches no case, so nothing changes.
                switch(toEdge(me)){
                    case BR:
                        int x0=Math.min(startPoint.x,me.getX());
                        int y0=Math.min(startPoint.y,me.getY());
                        int w0=Math.abs(x);
                        int h0=Math.abs(y);
                        setClippedBounds(x0, y0, w0, h0);
                        break;
                    
                }
            }

            public void mouseMoved(MouseEvent me) 
             {
        // The cursor falls back to default outside the corner. It is replaced only when its type
        // differs, which avoids repeated setCursor calls on every move.
        int cursorType = Cursor.DEFAULT_CURSOR;
        switch(toEdge(me)){
        	
            case BR:
                cursorType = Cursor.SE_RESIZE_CURSOR;
                break;
            
        }
        if( getCursor().getType() != cursorType ){
            setCursor( Cursor.getPredefinedCursor(cursorType) );
        }

            }
        });
    }
    private int toEdge(MouseEvent me){
        int x       = me.getX();
        int y       = me.getY();
        // The corner zone is the last MW pixels on both axes. On a 200x100 popup, w=192 and h=92.
        // So (195,95) gives BR, while (195,50) gives -1 because it lies only on the right margin.
        int w       = me.getComponent().getWidth()  - MW;
        int h       = me.getComponent().getHeight() - MW;
        int edge    = -1;
        boolean isE = x>w;
        boolean isS = y>h;
        
         if(isS && isE) {
           
           edge = BR;
        }
        
        return edge;
    }
    
    
    private void setClippedBounds(int x, int y, int w, int h) {
        // The desktop is looked up on every call, so the clip always uses the desktop current at
        // that moment.
        desktop = session.getCurrentDestkop();
        parentFrame = desktop;
        Container parent = parentFrame;
        
        Insets ins = parent.getInsets();
        // Pulls the origin inside the insets and shrinks the size by the same amount. With x=-5
        // and ins.left=4, x0 is 4 and w loses 9. The width is then capped so the right side stays
        // within the right inset.
        int x0 = Math.max(x, ins.left);
        int y0 = Math.max(y, ins.top);
        int mx = parent.getWidth() -ins.right;
        int my = parent.getHeight()-ins.bottom;
        w = Math.min(w-(x0-x), mx-x0);
        h = Math.min(h-(y0-y), my-y0);
        // When clipping leaves no positive width or height, the bounds and preferred size stay as
        // they were.
        if(w>0 && h>0){
        	setVisible(true);
            this.setBounds(x0,y0,w,h);
            setPreferredSize(new Dimension(w,h));
        }
    }
}
