package com.velnerix.cme.cmereport;

import com.eai.visweb.components.Measure2D;
import com.eai.visweb.components.PrimaryViewer;
import com.eai.visweb.components.Toolbar2D;
import com.eai.visweb.components.ToolbarPrint;
import com.eai.visweb.components.Viewer2D;

import java.applet.Applet;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import symantec.itools.lang.Context;

public class CMEReportMarkupViewerApplet extends Applet
{
	Toolbar2D toolbar2D1 = new Toolbar2D();
	Measure2D measure2D1 = new Measure2D();
	Viewer2D viewer2D1 = new Viewer2D();
	ToolbarPrint toolbarPrint1 = new ToolbarPrint();

	public void init()
	{
		Context.setApplet(this);
		// init and destroy both lock PrimaryViewer.appletMutex, so building these components and
		// shutting them down cannot overlap.
		synchronized(PrimaryViewer.appletMutex)
		{
			int viewerStartX=0, viewerStartY=0;
			int toolbarStartX=0, toolbarStartY=0, toolbarHeight=33;
			int toolbar2DEndX=123, measure2DEndX=265;
			int viewerEndX=564, viewerEndY=300;
			int minVWidth=130,  minVHeight=100;
			String showToolbars="yes", toolbarInsideViewer="no";


			// Each size parameter is optional and a missing one keeps its default. The parse sits
			// outside any try, so a non-numeric value throws NumberFormatException out of init.
			if (getParameter("viewerSizeX") != null)
			{
				viewerEndX = Integer.parseInt(getParameter("viewerSizeX"));
				// Widths below the minimum are raised to it, e.g. viewerSizeX=80 gives 130.
				if (viewerEndX < minVWidth)
					viewerEndX = minVWidth;
			}
			if (getParameter("viewerSizeY") != null)
			{
				// viewerStartY is still 0 here, so this is the raw height, clamped to at least
				// 100.
				viewerEndY = viewerStartY + Integer.parseInt(getParameter("viewerSizeY"));
				if (viewerEndY < minVHeight)
					viewerEndY = minVHeight;
			}
			if (getParameter("showToolbars") != null)
				showToolbars = getParameter("showToolbars");
			if (getParameter("toolbarInsideViewer") != null)
				toolbarInsideViewer = getParameter("toolbarInsideViewer");

			setLayout (null);
			setBackground (Color.white);

			// Any value other than "yes" (case ignored) leaves out all three toolbars and keeps
			// the viewer at the top.
			if (showToolbars.equalsIgnoreCase("yes"))
			{
				try
				{
					// Attach Toolbar Print to Markup Viewer Container Applet

					add (toolbarPrint1);
					toolbarPrint1.setBounds(toolbarStartX, toolbarStartY, 35, toolbarStartY+toolbarHeight);
					toolbarPrint1.setBackground(new Color(25,230,25));

					// Attach Toolbar2D to Markup Viewer Container Applet

					toolbar2D1.setVisibleButtonMask(-268435462);
					add (toolbar2D1);
					toolbar2D1.setBounds(toolbarStartX+40, toolbarStartY, toolbarStartX+toolbar2DEndX, toolbarStartY+toolbarHeight);
					toolbar2D1.setBackground(new Color(25,230,25));

					// Attach Measure2D to Markup Viewer Container Applet

					add (measure2D1);
					measure2D1.setBounds(toolbarStartX+toolbar2DEndX+50, toolbarStartY, toolbarStartX+toolbar2DEndX+measure2DEndX, toolbarStartY+toolbarHeight);
					measure2D1.setBackground(new Color(25,230,25));

					// Add Action Listener for Print, Toolbar2D and Measure Events

					SymAction lSymAction = new SymAction();
					toolbar2D1.addActionListener(lSymAction);
					measure2D1.addActionListener(lSymAction);
					toolbarPrint1.addActionListener(lSymAction);

					// The viewer is pushed down by the 33-pixel toolbar height only if every
					// toolbar was added without an exception, since this is inside the try.
					if ((toolbarInsideViewer != null) && toolbarInsideViewer.equalsIgnoreCase("no"))
					{
						// Make enough space for the toolbars to stay in
						viewerStartY=toolbarHeight;
					} //End: If loop depends on the Value of "toolbarInsideViewer"
				} //End:Try loop
				catch(Exception e) {}
			}//end: If loop depending on showToolbars

			// Attach Viewer2D to Markup Viewer Container Applet

			add (viewer2D1);
			viewer2D1.setBackground(new Color(66, 150, 123));
			viewer2D1.setForeground(Color.black);
			viewer2D1.setBounds (viewerStartX, viewerStartY, viewerEndX, viewerEndY-viewerStartY);

			// Load the file in the markup viewer applet

			try
			{
				String localMarkupFile		= getParameter("fileName");

				// The file name is resolved against the directory of the page that holds the
				// applet.
				String insightLocalFile = getDirFromPath(getDocumentBase().toString())+localMarkupFile;
				viewer2D1.setFile(insightLocalFile);
				viewer2D1.validate();
				viewer2D1.repaint();
			}
			catch (Exception e){}

		} //end: Synchronized Block
	} //end: Init() method

	// Function to retrieve the last index position for
	// a file Separator (/ or \ )

	private int getLastFileSeparatorIndex(String tname)
	{
		// Returns the index of the last '/' or '\', or -1 when there is none. A separator found
		// only at index 0 also gives -1.
		int pt=0;

		for (int count=0; count < tname.length(); ++count)
		{
			if (tname.charAt(count) == '/' || tname.charAt(count) == '\\')
				pt = count;
		}

		if (pt == 0)
		{
			pt = -1;
		}
		return(pt);
	}

	private String getDirFromPath(String path)
	{
		// Worked example: "file:/C:/r/page.html" gives "C:/r/". When pt is below 6 the loop never
		// runs and the result is empty.
		int pt = getLastFileSeparatorIndex(path);
		StringBuffer sb = new StringBuffer();

		// Skip the first six characters of the path (a "file:/" prefix)
		// and keep everything up to and including the last separator

		for (int i=6; i <= pt; i++) sb.append(path.charAt(i));
			return (sb.toString());
	}

	// Destroy is called when the applet page is unloaded
	// Clean up here to make sure that we don't have
	// any resources left behind

	public void destroy()
	{
		synchronized(PrimaryViewer.appletMutex)
		{
			toolbar2D1.shutdown();
			measure2D1.shutdown();
			viewer2D1.shutdown();
			toolbarPrint1.shutdown();
			super.destroy();
		}
	}	

	public static boolean isWindowsPlatform()
	{
		String os = System.getProperty("os.name");
		if (os != null && os.startsWith("Windows"))
			return true;
		else
			return false;
	}

	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			// Toolbar and measure events go to the viewer unchanged, and the print button prints
			// the current view.
			if (object == toolbar2D1)
				viewer2D1.performAction(event);
			else if (object == measure2D1)
				viewer2D1.performAction(event);
			else if (object == toolbarPrint1)
				viewer2D1.printCurrentView();
		}
	}
}
