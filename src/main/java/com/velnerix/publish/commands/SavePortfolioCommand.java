/*
 * Builds a save operation for a portfolio panel; a null panel, or an exception from the
 * operation's constructor, leaves op null so executing does nothing, and the exception is posted.
 */
package com.velnerix.publish.commands;

import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.publish.operations.SavePortfolioOperation;
import com.velnerix.util.MessageBox;

public class SavePortfolioCommand extends AbstractTCEPublishCommand
{
	public SavePortfolioCommand( PublishingPortfolioPanel portfolioPanel )
	{
		if ( portfolioPanel == null )
			return;

		try
		{
			this.op = new SavePortfolioOperation( portfolioPanel );
			this.session = portfolioPanel.getSession();
		} catch ( Exception ex )
		{ MessageBox.post(ex); }
	}
}
