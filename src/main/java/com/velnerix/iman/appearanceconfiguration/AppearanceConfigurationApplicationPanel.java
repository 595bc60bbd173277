/*
 * Top-level panel that stacks the appearance-set panel above the attribute panel in a vertical
 * split, both built from the owning application's session and desktop. The application calls
 * initializeDisplay to size the divider and startInitializeOperation to make both panels read-only
 * unless the user has DBA privilege.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.SplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class AppearanceConfigurationApplicationPanel extends JPanel
{
	private AppearanceConfigurationApplication application = null;
	
	private SplitPane mainSplitPane = null;

	/**
	 * Package-visible so that the application can check both tables for changes and save them.
	 */
	protected ApprSetPanel apprSetPanel = null;
	protected ApprAttrPanel apprAttPanel = null;

	public AppearanceConfigurationApplicationPanel(AppearanceConfigurationApplication anApplication)
	{
		super(new BorderLayout());

		this.application = anApplication;

		mainSplitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);
		
		apprSetPanel = new ApprSetPanel((IMANSession)this.application.getSession(),this.application.getDesktop());
		mainSplitPane.setLeftComponent(apprSetPanel);

		apprAttPanel = new ApprAttrPanel((IMANSession)this.application.getSession(),this.application.getDesktop());
		mainSplitPane.setRightComponent(apprAttPanel);
		
		((JComponent) mainSplitPane.getLeftComponent()).setMinimumSize(new Dimension(0, 0));
		((JComponent) mainSplitPane.getRightComponent()).setMinimumSize(new Dimension(0, 0));

		this.add("Center", mainSplitPane);
	}

	public void initializeDisplay()
	{
		mainSplitPane.setDividerSize(5);
		// A value of 0.5 puts the divider halfway, so each panel gets an equal share of the
		// height.
		mainSplitPane.setDividerLocation(0.5);
	}

	public void startInitializeOperation()
	{
		apprSetPanel.setReadOnlyFlag(!this.application.isDBAPrivileged());
		apprAttPanel.setReadOnlyFlag(!this.application.isDBAPrivileged());
	}
}
