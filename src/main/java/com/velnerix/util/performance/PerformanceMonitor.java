package com.velnerix.util.performance;

import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

/**
* Display application memory allocations.
*
*/

public class PerformanceMonitor extends JDialog {
    
    /** mega-Bytes represents 2 ^ 20 */
    public final static double megaBytes = 1048576;
    protected Container cont;
    
    private int memoryMachineSize;
    private JLabel statusBar;
    private FreeMemoryMonitorSimulator simulator1;
    private UsedMemoryMonitorSimulator simulator2;
    protected Timer  timer;
    private Registry registry;
    
    /** The RunTime.class represents the Java runtime environment of this application.  */
    protected Runtime runtime;
    
    
    
    public PerformanceMonitor(Frame parent) {
	
	super(parent);
	// Non-modal, so the rest of the application stays usable while monitoring.
	setModal(false);		// so window can stay open.
	registry = Registry.getRegistry(this);
	setTitle(registry.getString("Title"));
	
	runtime = Runtime.getRuntime();
	// The timer starts with no listener. Both simulators attach to it in initializeUI, so one tick
	// samples both monitors.
	timer = new Timer(100, null);	// polls memory every 100 ms
	
	// This figure comes only from the registry, defaulting to 128, and is displayed, not measured.
	memoryMachineSize = registry.getInt("physical_memory", 128);  /// default of 128 mb
	
	cont = getContentPane();
	
	// Stopping the timer here keeps the simulators from sampling after the dialog is disposed.
	addWindowListener(
	    new WindowAdapter() {
		public void windowClosing(WindowEvent e)     {
		    timer.stop();
		    dispose();
		}
	    }
	);
	
	// The UI must be built before timer.start. The first tick calls setStatusBar, which needs
	// statusBar and simulator2.
	cont.add(initializeUI());
	timer.start();
	pack();
	
	UIUtilities.centerToScreen(this);
	
	setVisible(true);
    }
    
    /**
     * Returns the runtime whose memory is monitored.
     *
     * @return a <code>Runtime</code> object representing the Java runtime environment.
     */
    public Runtime getRuntimeData() {
	return runtime;
    }
    
    /**
     * Returns the configured number of megabytes of physical RAM.
     * @return an <code>int</code> megabyte count.
     */
    public int getMem() {
	return memoryMachineSize;
    }   // end getMem
    
    /**
     * Sets the status bar text from the memory used and physical size of memory.
     * @param avgMemory a <code>double</code> value that is the computed average memory used by the application.
     */
    public void setStatusBar(double avgMemory)   {
	
		// This is called on every used-memory tick, every 100 ms, and replaces the whole label
		// text.
		StringBuffer status = new StringBuffer();
		status.append("  RAM: ");
		status.append(memoryMachineSize);
		status.append(" Mb.   Avg Used Mem: ");
		status.append(avgMemory);
		status.append(" Mb.   Current Heap: ");
		status.append(simulator2.getHeap());
		status.append(" Mb.");
		statusBar.setText(status.toString());
		
    } // end setStatusBar
    
    
    /**
    * Creates the monitors used in the performance panel
     */
    private JPanel initializeUI()  {
	
	JPanel masterPanel=new JPanel(new BorderLayout());
	JPanel monitorPanel=new JPanel(new GridLayout(2,1,4,4));
	monitorPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
	
	//  here are the two different Performance Monitors added to GridLayout
	
	monitorPanel.add(createFreeMemSimulatedMonitor(registry.getString("freeMem.TITLE")));
	// The 2x1 grid puts free memory on top and used memory below.
	monitorPanel.add(createUsedMemSimulatedMonitor(registry.getString("usedMem.TITLE")));
	
	// This must be assigned before the timer starts, because setStatusBar writes to it.
	statusBar = getStatusBar();
	
	masterPanel.add(BorderLayout.NORTH, statusBar);
	masterPanel.add(BorderLayout.CENTER, monitorPanel );
	masterPanel.add(BorderLayout.SOUTH, commandsBar());
	
	return masterPanel;
    }
    
    /**
     * Creates a monitor of free memory
     * @param title a <code>String</code> that is the title of the Monitor instance.
     * @return a <code>MonitorPanel</code> of free memory used.
     */
    protected MonitorPanel createFreeMemSimulatedMonitor(String title) {
	
	MonitorPanel monitor = new MonitorPanel();
	monitor.setBorder(BorderFactory.createTitledBorder(title));
	
	// Both simulators read the same Runtime through getRuntimeData.
	simulator1 = new FreeMemoryMonitorSimulator(monitor.getModel(), this);
	timer.addActionListener(simulator1);
	
	return monitor;
    }
    
    /**
     * Create a monitor of used memory.
     * @param title a <code>String</code> that is the title of the monitor.
     * @return a <code>MonitorPanel</code> containing the used memory.
     */
    protected MonitorPanel createUsedMemSimulatedMonitor(String title) {
	
	MonitorPanel monitor = new MonitorPanel();
	monitor.setBorder(BorderFactory.createTitledBorder(title));   
	
	simulator2 = new UsedMemoryMonitorSimulator(monitor.getModel(), this);
	timer.addActionListener(simulator2);
	
	return monitor;
	
    }
    
    private JLabel getStatusBar() {
	
	// The label shows only the RAM figure until the first tick replaces it.
	JLabel status = new JLabel("  RAM: " + new Integer(memoryMachineSize).toString() + " Mb.");
	status.setFont(new Font("Tahoma", Font.BOLD, 12));
	status.setForeground(Color.blue);
	
	return status;
    }
    
    private JPanel commandsBar() {
	
	JPanel cmdBar = new JPanel(new FlowLayout());
	
	JButton rungc = new JButton(registry.getString("rungc.BUTTON"));
	rungc.setMargin(new Insets(0, 5, 0, 5)); 
	rungc.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent ae)
	    {
		// gc is only a request, and its effect shows up in later samples.
		runtime.gc();
	    }
	});
	
	JButton close = new JButton(registry.getString("close.BUTTON"));
	close.setMargin(new Insets(0, 5, 0, 5)); 
	close.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent ae)
	    {
		// Same cleanup as windowClosing, so either way of closing stops sampling.
		timer.stop();
		dispose();
	    }
	});
	    
	cmdBar.add(rungc);
	cmdBar.add(close);
	return cmdBar;
	
    }
    
} // end PerformanceMonitor
