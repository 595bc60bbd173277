package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This panel provides information for Revision Rules of all types.
 */


public class RevisionRuleViewer extends AbstractViewPanel 
{     

	/**
	 * constructs an empty RevisionRuleViewer.
	 *
	 * @param viewer reference to ViewPanel that creates this viewer.
	 */
	public RevisionRuleViewer(ViewerPanel viewer)  
	{
		super(viewer);
		// Children are placed by the VerticalLayout constraint strings given in add().
		setLayout(new VerticalLayout());
	}


	/**
	 * queues an operation that loads the given revision rule into this viewer.
	 *
	 * @param object revision rule to display.
	 */
	public void setComponent(Object object) 
	{         
		IMANComponentRevisionRule revRule = (IMANComponentRevisionRule)object;
		RevisionRuleLoadOperation uulo = new RevisionRuleLoadOperation(revRule);
		((IMANSession)revRule.getSession()).queueOperation(uulo);
	}

	/**
	 * loads revision rules viewer.  should be called from SwingWorker thread
	 *
	 */
	public class RevisionRuleLoadOperation extends AbstractAIFOperation
	{
		private IMANComponentRevisionRule m_revRule;
		
		public RevisionRuleLoadOperation(IMANComponentRevisionRule revRule)
		{
			m_revRule = revRule;
		}
		
		/**
		 * Shows a heading, then one label per rule entry in the order getEntries returns them. A
		 * rule with no entries shows only the heading and an empty scroll area.
		 */
		public void executeOperation()
		{
			Registry reg = Registry.getRegistry(this);
			IMANSession session = m_revRule.getIMANSession();
			session.setStatus(reg.getString("downloadingViewData"));

			try
			{
				RevisionRuleViewer.this.getViewer().setLoadingDisplay();

				JPanel panel = new JPanel(new VerticalLayout());
				// The entry list is wrapped in a scroller so long rules stay inside the viewer.
				JScrollPane detailsScroller = new JScrollPane(panel);

				RevisionRuleEntry[] entries = m_revRule.getEntries();
				for (int i = 0; i < entries.length; i++)
				{
					panel.add("top.left", new JLabel(entries[i].toString()));
				}
				RevisionRuleViewer.this.removeAll();
				RevisionRuleViewer.this.add("top.left", new JLabel(reg.getString("RevisionRuleViewer.details")));
				RevisionRuleViewer.this.add("unbound.center", detailsScroller);

				RevisionRuleViewer.this.getViewer().setViewPanel(RevisionRuleViewer.this);
			}
			catch (Exception e)
			{
				// Any failure, including one from getEntries, replaces the view with "no view
				// data". The status is cleared afterwards in both cases.
				RevisionRuleViewer.this.getViewer().setNoViewDataFound();
			}
			session.setStatus(null);
		}	
	}
}
