package com.velnerix.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * A splashscreen class you can display a splash screen during loading of 
 * your project. 
 * You must set the icon of your choice before you display your screen.
 * @see JWindow
*/
public class FlashScreen extends JWindow implements Runnable{

    /** default display time in Milliseconds */
	private static final int DEFAULT_DURATION = 3000;
    /** display time in Milliseconds for the SpalshScreen */
    private int displayTime;
    /** The splash screen icon */
    private ImageIcon image;
    /**
    * This runs a splash screen for default time
    * @param image the splash screen icon
    */
    public static void post(ImageIcon image){
            
            FlashScreen.post(image, DEFAULT_DURATION);
    }
    /** This runs a splash screen
    * @param image the splash screen icon
    * @param displayTime the display time in Miliiseconds
    */    
    public static void post(ImageIcon image, int displayTime){
            
            (new Thread(new FlashScreen(image,displayTime),"FlashScreen")).start();
    }
    /** Creates a new instance of FlashScreen
    * @param image the splash screen icon
    * @param displayTime the display time in Miliiseconds
    */    
    private FlashScreen( ImageIcon image, int displayTime){
        
            this.displayTime=displayTime;
            this.image=image;
            
            // pack() calls getPreferredSize, which reads the icon size, so the image must be
            // non-null. paint draws nothing when it is null.
            JPanel pane= new JPanel(){
                public void paint (Graphics g){
                    
                    if (FlashScreen.this.image!=null){
                        super.paint(g);
                        g.drawImage(FlashScreen.this.image.getImage(),0,0, this);
                    }
                }
                public Dimension getPreferredSize(){
                    Insets offset= this.getInsets();
                    return new Dimension(offset.left+offset.right + 
                        FlashScreen.this.image.getIconWidth(), offset.top+offset.bottom +
                        FlashScreen.this.image.getIconHeight());
                }
            };
            // A click only hides the window early. The run thread still waits out displayTime
            // before disposing it.
            this.addMouseListener(new MouseAdapter(){
                public void mouseClicked (MouseEvent e){
                FlashScreen.this.setVisible(false);
            }
            });
            this.setContentPane(pane);
            // Packing first gives the window its size, which centering needs.
            this.pack();
            UIUtilities.centerToScreen(this);
        
            this.validate();
    }
    /** Displays the window for the duration of display time
    *and terminates thread.
    **/
    public void run(){
        
            this.setVisible(true);
        
            // wait() needs this monitor. Nothing here calls notify, so it returns after
            // displayTime or on interrupt.
            synchronized (this){
                try{
                    this.wait(displayTime);
                } catch (InterruptedException e){}
            }
        
            this.setVisible(false);
            this.dispose();
    }
}
