package com.velnerix.publish.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.publish.operations.PortfolioInsertTIPageOperation;
import com.velnerix.util.Registry;

import java.awt.Cursor;
import java.awt.Frame;

/**
 * Dialog that finds a page dataset (TCPublishingPage) by name and inserts it into the portfolio
 * with a PortfolioInsertTIPageOperation, as the page type the panel holds. When the insert has
 * run, "iMAN Stop Operation" is fired to the dialog's listeners (the command relays it) and the
 * dialog closes.
 */
public class PortfolioInsertTIPageDialog extends AbstractAIFDialog
	implements SelectComponentListener, InterfaceAIFOperationListener
{
	private IMANSession session;
	private AbstractAIFCommand command;
	private PublishingPortfolioPanel portfolioPanel;
	private OpenByNamePanel selectionPanel;

	public PortfolioInsertTIPageDialog(Frame frame, IMANSession session,
			AbstractAIFCommand command, PublishingPortfolioPanel portfolioPanel)
	{
		super(frame, true);
		this.session = session;
		this.command = command;
		this.portfolioPanel = portfolioPanel;

		Registry reg = Registry.getRegistry(this);
		setTitle(reg.getString("portfolioInsertTIPage.TITLE"));
		selectionPanel = new OpenByNamePanel(session, "TCPublishingPage");
		selectionPanel.addSelectComponentListener(this);
		getContentPane().add(selectionPanel);
		pack();
		centerToScreen();
	}

	/**
	 * Inserts the chosen page dataset; other selections are ignored.
	 */
	public void processSelectComponent(SelectComponentEvent e)
	{
		if (e.getComponent() instanceof IMANComponentDataset)
		{
			PortfolioInsertTIPageOperation op = new PortfolioInsertTIPageOperation(
					portfolioPanel, (IMANComponentDataset) e.getComponent());
			op.addOperationListener(this);
			session.queueOperation(op);
		}
	}

	public void startOperation(String operationName)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void endOperation()
	{
		setCursor(Cursor.getDefaultCursor());
		firePropertyChange("iMAN Stop Operation", null, null);
		setVisible(false);
		dispose();
	}
}
