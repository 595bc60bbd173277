package com.velnerix.iman.commands.report;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentReportDesign;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Provides the dialog that handles processes to create a new report.
 * Allows users to select the design, formatter, and requires criteria.
 */
public class NewReportDialog extends AbstractAIFDialog 
	implements InterfaceAIFOperationListener 
{	
	// variables
	protected Frame parent = null;
	protected IMANSession session = null;	

	private NewReportPanel newReportPanel;

	private Registry reg = null;

	private PropertyChangeSupport propertySupport = null;

	protected InterfaceAIFComponent[] pasteTargets = null;

	/**
	 * Creates a new report dialog object with the parent frame and session
	 * specified.
	 *
	 * @param parent    The parent frame.
	 * @param session   The session of this parent frame.
	 */
	public NewReportDialog(Frame parent, IMANSession session) 
	{
		super(parent, true);
		this.parent   = parent;
		this.session  = session;

		initializeDialog();
	}

	/**
	 * Builds the dialog from paste targets. The session is taken from the first target, so the
	 * array must hold at least one component. The targets are kept so the operation can paste a
	 * created dataset into them.
	 */
	public NewReportDialog(Frame parent, InterfaceAIFComponent[] pasteTargets)
	{
		super(parent, true);
		this.parent = parent;
		this.pasteTargets = pasteTargets;
		this.session = (IMANSession)pasteTargets[0].getSession();

		initializeDialog();
	}

	/**
	 * Both constructors set parent and session before this call, because the report panel is built
	 * with them. The registry is fetched first because the title, icon and panel all come from it.
	 */
	protected void initializeDialog() 
	{
		reg = Registry.getRegistry(this);

		// Until this line runs, propertySupport is null, and the listener methods below drop any
		// add or remove request.
		propertySupport = new PropertyChangeSupport(this);

		setTitle(reg.getString("dialog.TITLE"));

		JPanel dialogPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(dialogPanel);

		// The panel receives this dialog as well, so it can call back into it.
		newReportPanel = (NewReportPanel) reg.newInstanceFor("newReportPanel",
															 new Object[] { parent, session, this });

		JLabel reportIcon = new JLabel(reg.getImageIcon("reportDialog.ICON"));
		dialogPanel.add("top.nobind.left.top", reportIcon);

		Separator S1 = new Separator();
		dialogPanel.add("top.bind", S1);

		dialogPanel.add("unbound.bind", newReportPanel);

		// The size is set before pack() so that pack() lays the dialog out at 500 by 300.
		dialogPanel.setPreferredSize(new Dimension(500, 300));

		pack();
		centerToScreen(1.0, 0.75);
	}

	/**
	 * Passes the start of an operation with the specified msg on to the
	 * report panel.
	 *
	 * @param msg    Message describing the operation.
	 */
	public void startOperation(String msg) 
	{
		newReportPanel.startOperation(msg);
	}

	/**
	 * Passes the end of an operation on to the report panel.
	 */
	public void endOperation() 
	{
		newReportPanel.endOperation();
	}

	/**
	 * Display the dialog.
	 */
	public void run() 
	{
		setVisible(true);
	}

	/**
	 * Registers the PropertyChangeListener as an observer on this dialog.
	 *
	 * @param listener  <code>PropertyChangeListener</code> to be added.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		if (propertySupport != null)
			propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes the PropertyChangeListener as an observer on this dialog.
	 *
	 * @param listener  <code>PropertyChangeListener</code> to be removed.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
		if (propertySupport != null)
			propertySupport.removePropertyChangeListener(listener);
	}

	/**
	 * Creates a <code>NewReportOperation</code> and starts it on the session's
	 * queue.
	 */
	public void startCommandOperation() 
	{
		// This dialog is registered as the operation's listener, so start and end notices reach
		// the report panel. The operation reads the design, formatter and criteria from this
		// dialog when it runs.
		NewReportOperation op = new NewReportOperation(this, session);
		op.addOperationListener(this);
		session.queueOperation(op);
	}

	/**
	 * Gets the criteria panel associated with this dialog.
	 */
	public SearchCriteriaPanel getCriteriaPanel()
	{
		return newReportPanel.getCriteriaPanel();
	}

	/**
	 * Returns the selected <code>IMANComponentReportDesign</code> for this
	 * dialog.
	 */
	public IMANComponentReportDesign getSelectedDesign() 
	{
		return newReportPanel.getSelectedDesign();
	}

	/**
	 * Returns the selected <code>IMANComponentDataset</code> for this dialog.
	 */
	public IMANComponentDataset getSelectedFormatter() 
	{
		return newReportPanel.getSelectedFormatter();
	}

	/**
	 * The operation treats 2 as Excel and 1 as HTML, and skips formatting for any other value.
	 */
	public int getSelectedFormatterType()
	{
		return newReportPanel.getSelectedFormatterType();
	}

	/**
	 * Gets the flag that determines if the query must be run again.
	 */
	public boolean getCriteriaModifyFlag() 
	{
		// When this is false, the operation reuses the XML file path stored in the cookie by an
		// earlier run.
		return newReportPanel.getCriteriaModifyFlag();
	}

	/**
	 * This is passed to the Excel formatter as "-firstCell=".
	 */
	public String getExcelPos()
	{
		return newReportPanel.getExcelPos();
	}

	/**
	 * When true, the formatted output is stored in a new dataset.
	 */
	public boolean createDataset()
	{
		return newReportPanel.createDataset();
	}

	public String getDatasetName()
	{
		return newReportPanel.getDatasetName();
	}

}
