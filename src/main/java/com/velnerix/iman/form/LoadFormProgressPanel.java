/*
 * Shows a percentage bar that a background thread advances on a timer while a form loads, and
 * switches the bar's caption through three registry strings as the value rises. The constructor
 * builds the bar, creates the thread and starts it at once. stopUpdateThread only raises a
 * volatile flag, and the thread checks that flag once per tick, so it ends after its current
 * sleep.
 */
package com.velnerix.iman.form;

import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LoadFormProgressPanel extends JPanel 
{
	protected JProgressBar progressBar;
	protected Thread updateTread;
	/**
	 * Declared volatile so a stop requested from another thread is seen by the updater's loop.
	 */
	protected volatile boolean stopFlag = false;
	
	public LoadFormProgressPanel(long interval)
	{
		super();
		setLayout(new VerticalLayout(10,50,50,10,50));	
		setOpaque(false);
		
		final Registry registry =  Registry.getRegistry(this);
				
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL,0,100);
		progressBar.setBorderPainted(true);
		progressBar.setValue(5);
		progressBar.setString(registry.getString("formProgressStep1"));
		progressBar.setStringPainted(true);
		
		add("bottom.bind.left.center", progressBar);
					
		updateTread = new Thread()
							{
								public void run() 
								{				
									try
									{												
										while(true)
										{
											if(stopFlag)
												break;
												
											// An interrupt during this sleep leaves the loop
											// through the empty catch below and ends the thread.
											Thread.sleep(interval);
											
											// update the progress value.
											int value = progressBar.getValue();
											// The caption follows the value read before 10 is
											// added. From the start value of 5 the reads are 5,
											// 15, 25, 35, 45, 55, 65, so step 2 shows from read 35
											// and step 3 from read 65. The exact values 30 and 60
											// are never read.
											if(value<60 && value>30)
												progressBar.setString(registry.getString("formProgressStep2"));
												
											else if(value>60)
												progressBar.setString(registry.getString("formProgressStep3"));
											
											// Past 95 the bar's range model caps the value at its
											// maximum of 100, so the loop keeps ticking without
											// moving the bar until it is stopped.
											if(value<=100)	
												progressBar.setValue(progressBar.getValue()+10);									
										}// end of while.
									}//end of try.
									catch(Exception e)
									{
									}								
								}
							};
							
		startUpdateThread();							
	}
	
	public void startUpdateThread()
	{
		stopFlag = false;
		// A Thread can be started only once, and the constructor already starts this one, so a
		// second call throws IllegalThreadStateException.
		updateTread.start();
	}
	
	public void stopUpdateThread()
	{
		stopFlag = true;
	}
	
	public Thread getUpdateThread()
	{
		return updateTread;
	}
	
	public JProgressBar getProgressBar()
	{
		return progressBar;
	}
	
	/**
	 * @see JPanel#paint(Graphics)
	 */
	public void paint(Graphics g)
	{
		// The dithered background is drawn first because the panel is not opaque, and the children
		// that super.paint draws then appear on top of it.
		Utilities.paintDitheredBackground(g,this);
		super.paint(g);
	}
}
