/*
 * Fills a viewer panel with a preview of the current selection: one dataset is shown as an HTML
 * page, and several components are shown as a grid of preview cells. Both paths queue an operation
 * on the selected component's session. The operation sets a loading display, builds the panel,
 * replaces the viewer's contents and hands this panel back to the viewer. The HTML page comes from
 * an XSL transform of the dataset's session file, written to session.html in an export directory.
 * Grid cells hold an image from a related dataset, a read-only form, or a faint "no image"
 * placeholder.
 */
package com.velnerix.cme.adaptor;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.CellLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageObject;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;

/**
 * The <CODE>SessionViewer</CODE> class shows session datasets as HTML
 * and several selected components as a grid of preview cells.
 */
public class SessionViewer extends AbstractViewPanel
{
	private Registry registry;
	/**
	 * Taken from the last component passed in and used to queue the display operation.
	 */
	private AbstractAIFSession session = null;

	private String noImageString = null;
	private Font noImageStringFont = null;

	public SessionViewer(IMANViewerPanel imanviewer)
	{
		super(imanviewer);
		setLayout(new BorderLayout());

		registry = Registry.getRegistry("com.velnerix.cme.adaptor.adaptor");
	}

	/**
	 * Only datasets are displayed. Any other object, including folders, leaves the current view
	 * unchanged.
	 */
	public void setComponent(Object object)
	{
		if (object instanceof IMANComponentDataset)
		{
			IMANComponent comp = (IMANComponent)object;
			session = comp.getSession();
			DisplaySessionPanelOperation op = new DisplaySessionPanelOperation(comp);
			session.queueOperation(op);
		}
	}

	public void setComponents(Object[] objs)
	{
		// A single object or an all-folder selection goes through setComponent, which ignores
		// folders. Any other selection is cast element by element to IMANComponent.
		if (objs.length == 1 || allFolders(objs))
		{
			setComponent(objs[0]);
		}
		else
		{
			IMANComponent comps[]  = new IMANComponent[objs.length];
			for (int ii = 0; ii < objs.length; ii ++)
			{
				comps[ii] = (IMANComponent)objs[ii];
			}
			session = comps[0].getSession();
			DisplayCellPanelOperation op = new DisplayCellPanelOperation(comps);
			session.queueOperation(op);
		}
	}


	private JPanel getSessionPanel(IMANComponent theComp)
	{
		JPanel sessionPanel = new JPanel(new VerticalLayout());
		sessionPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

		if (theComp != null)
		{
			JPanel labelPanel = new JPanel(new HorizontalLayout());
			labelPanel.add("left.nobind.center.center", new JLabel(theComp.toString(), IMANTypeRenderer.getIcon(theComp, false), SwingConstants.LEFT));

			JEditorPane theHtml = getSessionInfoPane(theComp);

			sessionPanel.add("top.bind.center.center", labelPanel);
			sessionPanel.add("top.bind.center.center", new Separator());
			sessionPanel.add("top.bind.center.center", theHtml);			
		}

		return sessionPanel;

	}

	/**
	 * Any exception is swallowed, so the pane may come back blank or showing a session.html from
	 * an earlier run.
	 */
	private JEditorPane getSessionInfoPane(IMANComponent sessionComp)
	{
		File outputFile = null;

		JEditorPane theHtml = new JEditorPane();		
		theHtml.setContentType("text/html");
		theHtml.setEditable(false);

		Transformer transformer = null;

		try
		{
			String outputDir = registry.getString("IMANExportDir");
			outputFile = new File(outputDir,"session.html");
			// session.html is deleted and recreated on every call. When no session file exists, an
			// empty file is shown.
			outputFile.delete();
			outputFile.createNewFile();
			File inputFile = getSessionFile(sessionComp);
			if(inputFile != null && inputFile.exists())
			{
				TransformerFactory tFactory = TransformerFactory.newInstance();
				// The XSL stylesheet location and the export directory both come from the adaptor
				// registry.
				String xslLoc = registry.getString("SessionXSL.location");
				Source xmlSource = new StreamSource(xslLoc);
				transformer = tFactory.newTransformer(xmlSource);
				DOMParser parser = new DOMParser();
				// the session file comes from a dataset; do not resolve external entities
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				String xmlfile = inputFile.toString();
				parser.parse(xmlfile);
				Document doc = parser.getDocument();
				
				FileOutputStream outStream = new FileOutputStream(outputFile);
				try
				{
					transformer.transform(new DOMSource(doc),
						new StreamResult(outStream));
				}
				finally
				{
					outStream.close();
				}
			}

			// load an empty page first so the editor pane reloads session.html
			File tempfile = File.createTempFile("empty","html");			
			tempfile.deleteOnExit();
			URL tempUrl = tempfile.toURL();						
			theHtml.setPage(tempUrl);	
			theHtml.setPage(outputFile.toURL());	
			
		}
		catch(Exception exp)
		{		
		}

		return theHtml;
	}
	

	/**
	 * Builds a near-square grid: rows are the rounded square root and columns the rounded
	 * quotient, widened when too small. For 7 components, rows = round(2.65) = 3 and columns =
	 * round(2.33) = 2; since 3*2 < 7, columns becomes 3.
	 */
	private JPanel getCellPanel(IMANComponent [] comps)
	{
		JPanel cellPanel = null;

		int nComps = comps.length;
		double nRows_dbl = Math.round(Math.sqrt(nComps));
		double nColumns_dbl = Math.round(nComps / nRows_dbl);
		if(nRows_dbl * nColumns_dbl < nComps)
		{
			nColumns_dbl++;
		}

		int nRows = (int)nRows_dbl;
		int nColumns = (int)nColumns_dbl;

		int master_height = getViewer().getHeight();
		int master_width = getViewer().getWidth();
		// Each cell gets an equal share of the viewer's current size by integer division, so a
		// viewer that is not laid out yet gives zero-sized cells.
		int height = Math.round(master_height / nRows);
		int width = Math.round(master_width / nColumns);

		CellLayout cCl = new CellLayout(0,0,0,0,0,0);
		cellPanel = new JPanel(cCl);		

		JPanel tempPanel = null;
		JLabel tempLabel = null;
		String constraints = null;
		int kk = 1;
		int jj = 1;
		for (int ll = 0; ll < comps.length; ll++)
		{
			tempPanel = new JPanel(new VerticalLayout());
			tempPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			tempPanel.setPreferredSize(new Dimension(width,height));
			// If the preview fails, the result is null and the cell shows only its bold name
			// label.
			JPanel compPanel = getPanelForComponent(comps[ll]);
			if (compPanel != null)
			{
				tempPanel.add("unbound.bind.center.center",compPanel);
			}
			tempLabel = new JLabel(comps[ll].toString(), IMANTypeRenderer.getIcon(comps[ll], false), SwingConstants.LEFT);
			tempLabel.setFont(new Font(getFont().getName(),Font.BOLD,getFont().getSize()));
			tempPanel.add("top.bind.center.center",tempLabel);
			// Row kk and column jj both start at 1. jj wraps to 1 and kk advances after nColumns
			// cells, filling the grid row by row.
			constraints = kk + "." + jj + ".left.top";
			cellPanel.add(constraints, tempPanel);
			jj++;
			if(jj > nColumns)
			{
				jj = 1;
				kk++;
			}
		}


		return cellPanel;

	}


	/**
	 * Registry values fall back to "No-Image" and a bold TimesRoman font of size 28. They are
	 * stored in fields that the painter reads.
	 */
	private JPanel getEmptyImagePanel()
	{
		noImageString = registry.getString("noImage", "No-Image");
		noImageStringFont =
			Utilities.validateFont(registry.getString("NoImageStringFont.NAME", "TimesRoman"),
				Font.BOLD, registry.getInt("NoImageStringFont.SIZE", 28), noImageString);
		return
		new JPanel(new VerticalLayout())
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Graphics2D g2 = (Graphics2D)g;
				if (noImageStringFont != null)
				{
					g2.setFont(noImageStringFont);
				}
				Font theFont = g2.getFont();
				Dimension theDim = this.getSize();
				// Moves the origin to the panel's centre and rotates by -0.78 radians. The text is
				// then drawn horizontally centred on that origin at 8% opacity over the normal
				// painting.
				AffineTransform xForm = AffineTransform.getTranslateInstance(theDim.getWidth() / 2.0
						, theDim.getHeight() / 2.0);
				xForm.rotate(-0.78);
				LineMetrics lMetrics = theFont.getLineMetrics(noImageString
						, g2.getFontRenderContext());
				Rectangle2D rect2D = theFont.getStringBounds(noImageString, g2.getFontRenderContext());
				g2.transform(xForm);
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.08f));
				g2.drawString(noImageString, (float)(-rect2D.getWidth() / 2.0)
					, (float)((lMetrics.getHeight() - lMetrics.getDescent()) * 0.3));
			}
		};
	}

	/**
	 * A dataset is previewed from its own file. An item uses its latest revision, and a BOMView
	 * Revision uses the first item revision that references it. Any exception yields null.
	 */
	private JPanel getPanelForComponent(IMANComponent comp)
	{
		JPanel returnPanel = null;
		ImageObject theImage = null;
		AbstractIMANForm theComponent = null;
		File imageFile = null;
		IMANComponentItemRevision theRev = null;

		try
		{
			String compType = comp.getType();

			if (comp instanceof IMANComponentDataset ||
				comp instanceof IMANComponentItem ||
				comp instanceof IMANComponentItemRevision ||
				compType.equals("BOMView Revision"))
			{
				if (comp instanceof IMANComponentDataset)
				{
					imageFile = getFile ((IMANComponentDataset)comp);
				}
				else if (comp instanceof IMANComponentItem)
				{
					theRev = ((IMANComponentItem)comp).getLatestItemRevision();
				}
				else if (comp instanceof IMANComponentItemRevision)
				{
					theRev = (IMANComponentItemRevision)comp;
				}
				else if (compType.equals("BOMView Revision"))
				{
					AIFComponentContext [] context =  comp.whereReferenced();
					for(int ii = 0; ii < context.length; ii++)
					{
						if(context[ii].getComponent() instanceof IMANComponentItemRevision)
						{
							theRev = (IMANComponentItemRevision)context[ii].getComponent();
							break;
						}
					}
				}

				if(theRev != null)
				{

					// Relations are tried in registry order. The first related dataset that yields
					// a file wins. Non-dataset relations and datasets without a matching file are
					// skipped.
					String [] searchOrder =
						registry.getStringArray("DatasetViewer.RELATIONSEARCHORDER");
					IMANComponent targetComp = null;

					for (int ii = 0; ii < searchOrder.length; ii++)
					{
						targetComp = theRev.getRelatedComponent(searchOrder[ii]);
						if (targetComp != null)
						{
							if (targetComp instanceof IMANComponentDataset)
							{
								imageFile = getFile((IMANComponentDataset)targetComp);
								if (imageFile != null)
								{
									break;
								}
							}
						}
					}
				}

				if (imageFile != null)
				{
					theImage = new ImageObject(imageFile);
					returnPanel = new JPanel(new BorderLayout());
					returnPanel.add("Center", theImage);
				}
				else
				{
					returnPanel =  getEmptyImagePanel();
				}
			}
			else if (comp instanceof IMANComponentForm)
			{
				// Forms are loaded read-only and wrapped in a scroll pane instead of showing an
				// image.
				theComponent =  FormLoader.load((IMANComponentForm)comp);
				theComponent.setFormReadOnly();
				JPanel tPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
				JScrollPane tScrollPane = new JScrollPane(theComponent);
				tPanel.add("unbound.bind.center.center", tScrollPane);
				returnPanel = tPanel;
			}
			else
			{
				returnPanel =  getEmptyImagePanel();
			}
		}
		catch (Exception exp)
		{
			returnPanel = null;
		}

		return returnPanel;
	}


	/**
	 * Picks the first reference name in the registry search order that the dataset type defines.
	 * For an order of A then B, if A exists but has no files, the search moves on to B. Only the
	 * first file name of the chosen reference is fetched.
	 */
	private File getFile(IMANComponentDataset dataset)
	{
		File theFile = null;
		try
		{
			String [] searchOrder =
				registry.getStringArray("SessionViewer.VIEWSEARCHORDER");

			String [] datasetRef
				= dataset.getDatasetDefinitionComponent().getNamedReferences();

			String fileRef = null;
			String fileName = null;
			for (int ii = 0; ii < searchOrder.length; ii++)
			{
				for(int jj = 0; jj < datasetRef.length; jj++)
				{
					if (searchOrder[ii].equals(datasetRef[jj]))
					{
						String [] fileNames = dataset.getFileNames(datasetRef[jj]);
						if (fileNames.length > 0)
						{
							fileRef = datasetRef[jj];
							fileName = fileNames[0];
						}
						// The matching reference was found, so the inner loop stops whether or not
						// it had files.
						break;
					}
				}
				if (fileName != null)
				{
					break;
				}
			}

			if(fileRef != null)
			{
				theFile = dataset.getFile(fileRef, fileName, null);
			}
		}
		catch (Exception exp)
		{
		}
		return theFile;
	}


	/**
	 * Returns the first file under the "WPPSessionFile" reference, or null for a non-dataset or on
	 * any exception.
	 */
	private File getSessionFile(IMANComponent comp)
	{
		File theFile = null;

		if (!(comp instanceof IMANComponentDataset))
		{
			return theFile;
		}

		IMANComponentDataset theDataset = (IMANComponentDataset)comp;

		try
		{
			String fileRef = "WPPSessionFile";
			File [] theFiles = theDataset.getFiles(fileRef);
			if(theFiles != null)
			{
				theFile = theFiles[0];
			}
		}
		catch(Exception exp)
		{
		}

		return theFile;
	}


	/**
	 * Returns true when every element is a folder or has the type "PseudoFolder". Any other
	 * element ends the scan with false.
	 */
	private boolean allFolders(Object [] comps)
	{
		boolean test = true;
		for (int ii = 0; ii < comps.length; ii++)
		{
			if (!(comps[ii] instanceof IMANComponentFolder)
			&& (!((IMANComponent)comps[ii]).getType().equals("PseudoFolder")))
			{
				test = false;
				break;
			}
		}
		return test;
	}

	private class DisplaySessionPanelOperation extends AbstractAIFOperation
	{
		private IMANComponent component;

		public DisplaySessionPanelOperation(IMANComponent theComp)
		{
			component = theComp;
		}

		/**
		 * Sets the status and loading display first, then replaces any existing content with a
		 * scrolled session panel. Finally it clears the status and returns this panel to the
		 * viewer.
		 */
		public void executeOperation()
		{
			if (component != null)
			{
				component.getSession().setStatus(registry.getString("downloadingViewData"));
				getViewer().setLoadingDisplay();
				JPanel theSessionPanel = getSessionPanel(component);
				if (theSessionPanel != null)
				{
					if(getComponentCount() > 0)
					{
						removeAll();
					}
					JScrollPane sPane = new JScrollPane(theSessionPanel);
					add("Center", sPane);
				}
				component.getSession().setStatus(null);
				getViewer().setViewPanel(SessionViewer.this);
			}
		}
	}

	private class DisplayCellPanelOperation extends AbstractAIFOperation
	{
		private IMANComponent [] components;

		public DisplayCellPanelOperation(IMANComponent[] comps)
		{
			components = comps;
		}

		/**
		 * Follows the same sequence as the session operation but builds the grid. The status is
		 * set and cleared through the first component's session.
		 */
		public void executeOperation()
		{
			if (components != null)
			{
				components[0].getSession().setStatus(registry.getString("downloadingViewData"));
				getViewer().setLoadingDisplay();
				JPanel theCellPanel = getCellPanel(components);
				if (theCellPanel != null)
				{
					if(getComponentCount() > 0)
					{
						removeAll();
					}
					JScrollPane sPane = new JScrollPane(theCellPanel);
					add("Center", sPane);
				}
				components[0].getSession().setStatus(null);
				getViewer().setViewPanel(SessionViewer.this);
			}
		}

	}
}
