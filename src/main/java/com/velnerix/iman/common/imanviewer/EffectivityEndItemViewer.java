/*
 * Shows the end item effectivity of a release status. setComponent queues a load on the session.
 * The load sets a loading status, then adds a title-and-name header and a ViewEndItemEffectPanel
 * with its buttons hidden, and hands this panel to the viewer. Any exception is posted and no view
 * data is shown, and the status text is cleared after either outcome. The header panels draw their
 * text by hand, centered horizontally.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.effectivity.ViewEndItemEffectPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 Effectivity end item viewer
 */

public class EffectivityEndItemViewer extends AbstractViewPanel
{
	public EffectivityEndItemViewer( ViewerPanel viewer )
	{
		super( viewer );
		setLayout(new BorderLayout());
	}

	public void setComponent(Object object)
	{
		IMANComponent releaseStatus = (IMANComponent) object; 
		//setup the operation to load the metadata
		EffectivityLoadOperation operation=new EffectivityLoadOperation(
																releaseStatus);
		IMANSession session = releaseStatus.getIMANSession();
		session.queueOperation(operation);
	}
	
	private class EffectivityLoadOperation extends AbstractAIFOperation
	{
		private IMANComponent m_releaseStatus = null;

		EffectivityLoadOperation(IMANComponent releaseStatus)
		{
			m_releaseStatus = releaseStatus;
		}
		
		public void executeOperation()
		{
			IMANSession session = m_releaseStatus.getIMANSession();
			session.setStatus( Registry.getRegistry( this ).getString( 
			                                                "downloadingViewData" ) );
			try
			{
			    getViewer().setLoadingDisplay();

				IMANComponentReleaseStatus[] rels 
							= new IMANComponentReleaseStatus[1];
				// A component that is not a release status fails this cast, and the catch below
				// reports no view data.
				rels[0] = (IMANComponentReleaseStatus) m_releaseStatus;
				add ("North", new TitleAndNamePanel(m_releaseStatus));
				ViewEndItemEffectPanel viep = new ViewEndItemEffectPanel(
												new Frame(), null, 
							(AbstractIMANApplication)getSession().getCurrentApplication(),
							rels, false);
				viep.hideButtons();
				add ("Center", viep);
				getViewer().setViewPanel(EffectivityEndItemViewer.this);
			}
			catch(Exception ex)
			{
				MessageBox.post(ex);
				getViewer().setNoViewDataFound();
			}
			session.setStatus( null );
		}
	}
	
	private static class TitleAndNamePanel extends JPanel
	{
		TitleAndNamePanel(IMANComponent component) throws IMANException
		{
			super (new BorderLayout());
			add ("North", new EffectivityViewerTitle());
			add ("Center", new EffectivityNamePanel(component));
		}

		private static class EffectivityNamePanel extends JPanel
		{
			private String name = null;

			EffectivityNamePanel(IMANComponent component) throws IMANException
			{
				super (new GridLayout(1,1));
				name = component.getStringProperty("object_name");
				Dimension d = getPreferredSize();
				// Only the height is fixed; the width keeps the layout's preferred value.
				d.height = 30;
				setPreferredSize( d );
			}

			public void paintComponent(Graphics g)
			{
				g.setFont(new Font("Serif", Font.ITALIC, 18));
				FontMetrics tm = g.getFontMetrics();
				int desc = tm.getMaxDescent();
				int ascent = tm.getMaxAscent();
				int w = tm.stringWidth( name );
				Dimension d = getSize();
				// Centers the text; for a width of 200 and text 80 wide, left is 100 - 40 = 60.
				int left = (d.width / 2) - (w / 2);
				// Baseline near the upper third; for height 30, descent 4 and ascent 16, bot is 10
				// - 2 + 8 = 16.
				int bot = (d.height / 3) - (desc / 2) + (ascent/2);
				g.drawString(name, left, bot);

			}
		}

		private static class EffectivityViewerTitle extends JPanel
		{
			EffectivityViewerTitle()
			{
				super(new GridLayout(1,1));
				Dimension d = getPreferredSize();
				d.height = 50;
				setPreferredSize(d);
			}

			public void paintComponent(Graphics g)
			{
				g.setFont( new Font( "SansSerif", Font.BOLD, 24 ) );
				FontMetrics tm = g.getFontMetrics();
				int desc = tm.getMaxDescent();
				String title = Registry.getRegistry(this).getString(
														"effectivityViewer.title" );
				int w = tm.stringWidth( title );
				Dimension d = getSize();
				int left = (d.width / 2) - (w / 2);
				// Baseline sits one descent above the bottom; a height of 50 with descent 5 gives
				// 45.
				int bot = d.height - desc;
				g.drawString( title, left, bot );
			}
		}
	}
}
