package com.velnerix.iman.stylesheet;

import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A progress panel indicating the renderer loading progress while a long time
 * is waited to load a renderer into the viewer panel.
 * 
 *  
 */
public class LoadRendererProgressPanel extends JPanel
{
    protected JLabel progress;
	protected JProgressBar progressBar;
    protected Thread updateTread;
    protected  boolean stopFlag = false;
	
	/**
	 * interval is the sleep between updates in milliseconds. The update thread starts before the
	 * constructor returns.
	 */
	public LoadRendererProgressPanel(final long interval)
	{
        setLayout(new VerticalLayout(2, 50, 50, 10, 50));
		setOpaque(false);
		
		final Registry registry = Registry.getRegistry(this);
            
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		progressBar.setBorderPainted(true);
		progressBar.setValue(5);
		progressBar.setStringPainted(true);
		progress =  new JLabel(registry.getString("step1"));
		add("bottom.bind.left.center", progressBar);
        add("bottom.nobind.left.bottom", progress);
        
        //Thread to control updation of the Progress Bar in the UI.
        updateTread = new Thread() 
        {
			public void run()
			{
				try
				{
					// Worked run: from 5 the bar climbs by 10 per tick and is clamped at 100 on
					// the tenth tick. The eleventh tick sees 100 and stops, so a full run takes 11
					// intervals.
					while(!stopFlag)
					{
						//Tune update interval for what is comfortable.
						Thread.sleep(interval);    
                        
						// Labels follow the value read before this tick's increment, so they trail
						// the bar by one step.
						int percent = progressBar.getValue();	
						
						if (percent < 50 && percent >= 25) 
							progress.setText(registry.getString("step2"));
						else if (percent < 75 && percent >= 50) 
                            progress.setText(registry.getString("step3")); 
                        else if (percent >= 75) 
                            progress.setText(registry.getString("step4"));
                            
						if (percent < 100) 
							progressBar.setValue(progressBar.getValue() + 10);
                            
						if (percent >= 100)     // Percent completed = 100, stop
							stopFlag = true;
					}
				}
				catch (Exception e) 
				{ }
			}
		};
        
		startUpdateThread();
	}
    
    /**
     * Start the progress update thread.
     */
     
    public void startUpdateThread()
    {
    	// A Thread can be started only once. Calling this again, even after stopUpdateThread,
    	// throws IllegalThreadStateException.
    	stopFlag = false;
    	updateTread.start();
    	return;
    }
    
    /**
     *  Stop the progress update thread.
     */
    public void stopUpdateThread()
    {
    	// The thread notices the flag only after its current sleep ends. An interrupt ends it at
    	// once through the empty catch.
    	stopFlag = true;
    	return;
    }
    
    /**
     *  Get the progress update thread instance.
     */
    public Thread getUpdateThread()
    {
    	return updateTread;
    }
    
     /**
      *  Get the progress bar instance.
      */
    public JProgressBar getProgressBar()
    {
    	return progressBar;
    }
     
    /* (non-Javadoc)
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    public void paint(Graphics g)
    {
		// The background is painted first so that super.paint draws the bar and label over it.
		Utilities.paintDitheredBackground(g, this);
		super.paint(g);
	}
}
