/*
 * Provides a wizard step in which the user searches with a product query, sees the matching items
 * in a list with type icons, and picks one or more of them. The constructor sets the step texts
 * and looks up the query. If there is no query it posts a warning and never creates the list, so
 * the selection methods treat the panel as empty. loadingData builds the search area and result
 * list once, and wires the find action to an operation queued on the session. That operation
 * clears the list and refills it with the search results sorted by item id. Callers then read
 * getSelectedProducts or getProductContexts.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class FindProductPanel extends AbstractStepPanel
{
	/**
	 * Registry bound to this class; it supplies every title, message and icon used here.
	 */
	protected Registry registry = Registry.getRegistry(this);
	protected JList productList = null;;
	protected IMANComponentItem currentSelection;
	protected IMANSession session = null;
	/**
	 * Null when no product query could be obtained; the constructor and loadingData both stop
	 * early in that case.
	 */
	protected IMANComponentQuery query = null;
	/**
	 * Stays null until the first loadingData call that has a query, because only that call creates
	 * the split pane.
	 */
	public	JSplitPane		splitPane = null;

	public FindProductPanel(IMANSession session, IMANComponentItem parent)
	{
		super(new BorderLayout());
		
		setTitle(registry.getString("selectProduct"));
		setInfo(registry.getString("selectProduct.INFO"));
		setToolTip(registry.getString("selectProduct.TIP"));
		currentSelection = parent;
		this.session = session;
		DefaultListModel model = new DefaultListModel();
		query = IMANUtilities.getProductQuery(this.session);

		// Returning here leaves productList null, so isReady gives false, getSelectedProducts
		// gives null and setSelection does nothing.
		if (query == null)
		{
			MessageBox.post(registry.getString("preferenceMsg"), 
								registry.getString("findProductpanel"), 
								MessageBox.WARNING);
			
			return;
		}
		productList = new JList(model);
		// Keeps the default text and selection painting, and replaces only the icon with the type
		// icon of the rendered value.
		productList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value,
														  int index, boolean isSelected,
														  boolean cellHasFocus)

			                                                       
			{


				Component c = super.getListCellRendererComponent(list, value, index,
				                                                 isSelected, cellHasFocus);

				Icon icon = IMANTypeRenderer.getIcon(value);

				setIcon(icon);

				return c;
			}
		});


	}

	/**
	 * Accepts only items, and only once the list exists; an item not yet in the model is appended
	 * first so that it can be selected, and setSelectedValue with true also scrolls it into view.
	 */
	public void setSelection(IMANComponent product)
	{
		if (product instanceof IMANComponentItem && productList != null)
		{
			DefaultListModel    modelList = (DefaultListModel)productList.getModel();
			if (!modelList.contains(product))
			{
				modelList.addElement(product);
			}
			productList.setSelectedValue(product, true);     
		}
	}

	public void loadingData() throws Exception
	{
		// Without a query only the base behaviour runs, which also avoids the splitPane call below
		// while it is still null.
		if (query == null)
		{
			super.loadingData();
			return;
		}
		// The inherited bLoaded flag makes the UI get built on the first call only; later calls
		// just reset the divider.
		if (!bLoaded)
		{
			bLoaded = true;
			final SearchCriteriaPanel criteriaPanel = new SearchCriteriaPanel(query);
			final Registry searchReg = Registry.getRegistry(criteriaPanel);
			JButton findButton = new JButton(registry.getImageIcon("find.ICON"));
			findButton.setMargin(new Insets(0,0,0,0));
			findButton.setFocusPainted(false);
			ActionListener findAction = new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// Each click queues a new operation on the session; all changes to the list
					// model are posted with invokeLater so that they run on the Swing event
					// thread.
					AbstractAIFOperation findProduct = new AbstractAIFOperation(registry.getString("findProduct.MSG"))
					{
						public void executeOperation() throws Exception
						{
							final DefaultListModel modelList = (DefaultListModel)productList.getModel();
							// The clear is posted before the search runs, and posted tasks run in
							// order, so old results are removed before the new ones are added.
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									modelList.removeAllElements();
								}
							});
							IMANComponentContextList list = criteriaPanel.executeSearchTags();

							if (list != null)
							{
								// sortById copes with a null array itself, which is why it can be
								// called before the null check.
								final IMANComponent[] products =  IMANUtilities.getProducts(list.toIMANComponentArray());
								sortById(products);
								// A null product array gives an information message, while a null
								// search result gives no message and leaves the list empty.
								if (products != null)
								{
									SwingUtilities.invokeLater(new Runnable()
									{
										public void run()
										{	
											for (int i=0; i < products.length; i++)
											{
												// The contains test skips duplicates, and it scans
												// the whole model for each product added.
												if (!modelList.contains(products[i]))
												{
													modelList.addElement(products[i]);
												}
											}
											productList.revalidate();
											productList.repaint();
										}
									}
									);
								}
								else
								{
									MessageBox.post(registry.getString("unabletoFindProducts"), 
														registry.getString("addComponent.TITLE", 
														"Add Design ..."),	
		        										MessageBox.INFORMATION);
								}
							}
						}
					};
					session.queueOperation(findProduct);
				}
			};
			// The same listener is used for the criteria panel's own button and for the find
			// button, so both start the same search.
			criteriaPanel.setButtonListener(findAction);
			findButton.addActionListener(findAction);
			JScrollPane tagScrollPane = new JScrollPane(criteriaPanel);

			JPanel bottomPanel = new JPanel(new HorizontalLayout())
			{
				// Tiles the background icon in steps of its width and height before painting the
				// children. For example, a 40x20 icon on a 100x50 panel is drawn at x 0, 40, 80
				// and y 0, 20, 40, which gives nine tiles, with the last ones clipped.
				public void paint(Graphics g)
				{
					ImageIcon backgroundImage = searchReg.getImageIcon("background.ICON");
					Dimension dimensionOfPanel = this.getSize();
					int widthOfPanel = dimensionOfPanel.width;
					int heightOfPanel = dimensionOfPanel.height;
					if (backgroundImage != null)
					{
						for (int i = 0; i < widthOfPanel; i = i + backgroundImage.getIconWidth())
						{
							for (int j = 0; j < heightOfPanel; j = j + backgroundImage.getIconHeight())
							{
								g.drawImage(backgroundImage.getImage(), i, j,
											backgroundImage.getIconWidth(),
											backgroundImage.getIconHeight(),
											this);
							}
						}
					}
					super.paint(g);
				}
			};

			JButton reset = new JButton(registry.getImageIcon("clear.ICON"));
			reset.setMargin(new Insets(0, 0, 0, 0));
			reset.setFocusPainted(false);

			reset.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// Clears only the search criteria; the result list keeps its entries.
					criteriaPanel.clear();
				}
			}
			);

			JPanel panelOfButton = new JPanel(new VerticalLayout(5, 0, 0, 0, 0));
			panelOfButton.add("top.nobind.center.top", findButton);
			panelOfButton.add("top.nobind.center.top", reset);

			bottomPanel.add("unbound.bind", tagScrollPane);
			bottomPanel.add("right.nobind.right.top", panelOfButton);

			JScrollPane viewPane = new JScrollPane(productList);

			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT); 
			
			splitPane.setOneTouchExpandable(true);

			splitPane.setTopComponent(bottomPanel);
			splitPane.setBottomComponent(viewPane);
			add("Center",splitPane);
			validate();
			repaint();

		}
		super.loadingData();
		//to set the divider location
	
		splitPane.setDividerLocation(0.5);
	}

	/**
	 * Sorts the array in place, in ascending order of the item_id property, with each element cast
	 * to IMANComponentItem. If the property cannot be read, the stack trace is printed and the
	 * pair counts as equal.
	 */
	final void sortById(IMANComponent[] components)
	{
		if (components == null || components.length == 0)
		{
			return;
		}
		Arrays.sort(components, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				try
				{
					return ((IMANComponentItem)o1).getProperty("item_id").compareTo(((IMANComponentItem)o2).getProperty("item_id"));
				}
				catch (IMANException e)
				{
					e.printStackTrace();
				}
				return 0;
			}
		});

	}

	public boolean isReady()
	{
		// The step is ready only when the list exists and at least one row is selected.
		return (productList != null && !productList.getSelectionModel().isSelectionEmpty());
	}

	public void performAction(StepPanelManager manager) throws Exception
	{
	}

	/**
	 * Gathers the product context revisions of each selected item into a HashSet, so a revision
	 * shared by two selected products appears only once and the order is unspecified. It returns
	 * null instead of an empty array.
	 */
	public IMANComponentItemRevision[] getProductContexts()
	{

		InterfaceAIFComponent[] selections = getSelectedProducts();
		HashSet set = new HashSet();
		if (selections != null)
		{
			for (int i = 0; i < selections.length; i++)
			{
				if (selections[i] instanceof IMANComponentItem)
				{
					IMANComponentItemRevision[] results = IMANUtilities.getProductContexts((IMANComponentItem)selections[i]);
					if (results != null)
					{
						for (int k = 0; k < results.length; k++)
						{
							set.add(results[k]);
						}
					}
				}
			}
		}

		if (!set.isEmpty())
		{
			return (IMANComponentItemRevision[])set.toArray(new IMANComponentItemRevision[set.size()]);
		}

		return null;

	}

	public JList getProductList()
	{
		return productList;
	}

	public InterfaceAIFComponent[] getSelectedProducts()
	{
		ArrayList list = new ArrayList();
		// A missing list gives null indices, and then the method returns null. Otherwise selected
		// rows map to model entries in index order, and only InterfaceAIFComponent entries are
		// kept.
		int[] selections = productList != null ? productList.getSelectedIndices() : null;
		if (selections != null)
		{
			DefaultListModel model = (DefaultListModel)productList.getModel();
			for (int i = 0; i < selections.length; i++)
			{
				Object o = model.get(selections[i]);
				if (o instanceof InterfaceAIFComponent)
				{
					list.add(o);
				}
			}
		}
		if (!list.isEmpty())
		{
			return (InterfaceAIFComponent[])list.toArray(new InterfaceAIFComponent[list.size()]);
		}
		return null;
	}

}
