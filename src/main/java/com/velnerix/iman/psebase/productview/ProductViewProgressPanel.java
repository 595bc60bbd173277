package com.velnerix.iman.psebase.productview;

import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Modal dialog showing the progress of the product view creation.
 * @see com.velnerix.util.MLabel
 */
public class ProductViewProgressPanel extends JDialog
{
	protected JProgressBar progressBar;
	protected Thread updateTread;
	protected boolean stopFlag = false;
    /**
     * Static, so every new dialog overwrites the values the others see.
     */
    static int pMaxValue=0;
    static int bMaxValue=0;
	public int answer; //1--yes, 0--No
	public static final int CANCEL = 0;
	public static final int OK = 1;

	protected JButton cancelButton;
	
	private MLabel info = null;
	/**
	 * Bar units per progress step, so the bar's range is maxValue times 40.
	 */
	private int SCALE = 40;
	
	/**
	 * construction method with the specified Frame, timer inteval, and maximun progress value
	 * @param frame the frame this dialog belongs to
	 * @param interval the time in millisecons between events
	 * @param maxValue the maximum progress value
	 */
	public ProductViewProgressPanel(Frame frame, long interval, int maxValue)   
    {
       		super(frame);
       		setModal(true);
       		initializeDialog(frame, interval, maxValue);
	}

    /**
     * This method create the dialog and actions
     * @param frame the frame this dialog belongs to
	 * @param interval time in milliseconds between events
	 * @param maxValue the maximum value
     */
    private void initializeDialog(Frame frame, long interval, int maxValue)   
    {
		pMaxValue = maxValue;
		// For example, maxValue 4 gives a bar range of 0..160.
		bMaxValue = maxValue*SCALE;
        answer=OK;
	    Registry reg = Registry.getRegistry( this );
		setTitle( reg.getString("ProductViewProgress.CreatingProductView") );
    	final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// panelSize (defaults 260x100) sizes the label and the bar. The panel's preferred size
		// reads the same keys with 360x125 defaults, so the two match only when the keys are set.
		Dimension panelSize = new Dimension(  reg.getInt( "ProductViewProgress.panelWidth",  260), 
					                          reg.getInt( "ProductViewProgress.panelHeight", 100));
		panel.setPreferredSize( new Dimension(  reg.getInt( "ProductViewProgress.panelWidth",  360), 
	          							   		reg.getInt( "ProductViewProgress.panelHeight", 125)));

		JPanel topInfoPanel = new JPanel(new BorderLayout());
		topInfoPanel.add( new JLabel( reg.getImageIcon( "prompt.ICON" ), JLabel.LEFT ), BorderLayout.LINE_START );
		
		info = new MLabel( reg.getString("ProductViewProgress.CreatingProductView"), JLabel.CENTER );
		info.setPreferredSize( new Dimension(panelSize.width/2, panelSize.height/8) );
		topInfoPanel.add( info, BorderLayout.CENTER );	
		
		panel.add( topInfoPanel );

		progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, bMaxValue);
		progressBar.setBorderPainted(true);
		progressBar.setValue(5);
		progressBar.setStringPainted(true);
		progressBar.setPreferredSize( new Dimension(panelSize.width*3/4, panelSize.height/4) );
		
		JPanel progressPanel = new JPanel(new BorderLayout());
		progressPanel.add(progressBar,BorderLayout.LINE_START);

		panel.add(progressPanel);
		final JPanel buttonsPanel = new JPanel(new BorderLayout());
		cancelButton = new JButton(reg.getString("ProductViewProgress.Cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{ 
				answer = CANCEL;
				stopUpdateThread();
				// Setting the shared counter to the maximum is the same condition that makes
				// updateProgressBarStatus close the dialog.
				ProductViewDatasetHelper.m_ProgressCnt = pMaxValue;
				setVisible(false);
				dispose();
			}
		});
		
		buttonsPanel.add(cancelButton, BorderLayout.LINE_END);
		updateTread = new Thread()
		{
			public void run()
			{
				try
				{
					// Loops until cancel or completion sets stopFlag. An interrupt ends it
					// silently.
					while(!stopFlag)
					{
						Thread.sleep(interval);
						updateProgressBarStatus();
					}                             
				}
				catch (Exception e) 
				{                
		 		}
			}
		};

		panel.add (new Separator ());
		panel.add(buttonsPanel);
		getContentPane().add("Center", panel);
		pack();
		UIUtilities.centerToScreen( this );
		startUpdateThread();
		cancelButton.requestFocus();
    }

	/**
	 * Updates the progress bar
	 */
	private void updateProgressBarStatus()
	{
	    // The counter is shared through ProductViewDatasetHelper. Values 0 to 3 pick the label
	    // text, and any other value keeps the current text.
	    int pCnt = ProductViewDatasetHelper.m_ProgressCnt;
	    int bCnt = progressBar.getValue();
	    Registry reg = Registry.getRegistry( this );
	    if(info != null){
	    	if (pCnt==0)
	    		info.setText(reg.getString("ProductViewProgress.CreatingThumbnail"));
	    	else if (pCnt==1)
	    		info.setText(reg.getString("ProductViewProgress.CreatingViewFile"));
	    	else if (pCnt==2)
	    		info.setText(reg.getString("ProductViewProgress.CreatingStructureFile"));
	    	else if (pCnt==3)
	    		info.setText(reg.getString("ProductViewProgress.CreatingGeoAssetFile"));
	    }
		if (pCnt < pMaxValue){
			int newCnt = bCnt + 5;//increase the progress bar value by 5
			// The bar stays one step short of full until the counter reaches the maximum. With
			// maxValue 4 it stops at 120 of 160.
			int cnt = Math.min(newCnt, (pMaxValue-1)*SCALE);//just made sure the progress bar not totaly filled.
			progressBar.setValue(cnt);
			this.repaint();
		} else {
			stopFlag = true;
			answer = OK;
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * To create and show this dialog and execute any actions after hide
	 * @param frame the frame this dialog belongs to
	 * @param interval time in milliseconds between events
	 * @param maxValue the maximum value
	 * @return 0 for cancel, 1 for ok
	 */
	public static int post(Frame frame, long interval, int maxValue)
	{
		final ProductViewProgressPanel dialog = new ProductViewProgressPanel(frame,interval,maxValue);
		// The dialog is modal, so this blocks and answer is read only after it closes.
		dialog.setVisible(true);
    	return dialog.answer;
	}
	
	/**
	 * start the thread when the dialog is created
	 */
	public void startUpdateThread()
	{
		// A Thread can start only once, so a second call throws IllegalThreadStateException.
		stopFlag = false;
		updateTread.start();
	}

	/**
	 * stop the thread when the dialog hides
	 */
	public void stopUpdateThread()
	{
		// Only sets the flag, so the thread exits after its current sleep.
		stopFlag = true;
	}
}//end class ProductViewProgressPanel
