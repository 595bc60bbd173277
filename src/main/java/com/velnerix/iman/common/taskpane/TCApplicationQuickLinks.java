/*
 * Builds the quick-links section of an application task pane from the user preference array
 * "QuickLinkEntries", adding one row per entry with a clickable label and a right-arrow link.
 * Entries that match the registry titles for the worklist, my links or saved searches get their
 * own handlers. Any other entry that resolves to a component becomes a TCSectionComponent row.
 * Each arrow opens a resizable popup built when clicked, holding a banner with a close button plus
 * a tree or a list of links. Fields let the nested listeners share these popups, the drag label
 * and the parsed link arrays. Nothing is loaded until load runs with a logged-in session.
 */
package com.velnerix.iman.common.taskpane;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIApplicationManager;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.aif.navigationpane.SectionComponent;
import com.velnerix.iman.common.ExpressHeaderBanner;
import com.velnerix.iman.common.ExpressResizeJPopupMenu;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.ExpressURLViewer;
import com.velnerix.iman.explorer.ExpressExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.ExpressMyLinksDialog;
import com.velnerix.iman.explorer.common.ExpressSearchDialog;
import com.velnerix.iman.explorer.common.ExpressSearchTree;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressHyperLink;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TCApplicationQuickLinks extends ApplicationTaskPaneSection 
{
	/**
	 * Set by the three-argument constructor or by load; the anonymous listeners below read it when
	 * they fire.
	 */
	private IMANSession theSession;
	IMANPreferenceService prefService ; 
	/**
	 * Recreated on every click of the my-links arrow; the row and "view all" listeners use
	 * whichever instance was built last.
	 */
	ExpressResizeJPopupMenu myLinkChildren ; 
	private ExpressResizeJPopupMenu searchChildren;
	ExpressExplorerApplicationPanel appPanel ;
	private AbstractAIFUIApplication app ; 
	/**
	 * One label shared by all popups. A Swing component has a single parent, so adding it to one
	 * popup removes it from the popup that held it before.
	 */
	JLabel dragLabel = null;
	/**
	 * Parallel to contentsURL: index i holds the name and the URL of the same my-links entry. Both
	 * are filled on each my-links arrow click and read again by "view all".
	 */
	String[] contentsName ; 
	String[] contentsURL ;
	/**
	 * Assigned only in getExplorerApplicationPanel; the tree listeners pass it to MessageBox.post
	 * as the parent.
	 */
	private AIFDesktop desktop;
	/**
	 * Replaced each time loadSavedSearches runs, so a listener must be attached after that call.
	 */
	private ExpressSearchTree searchTree;
	private ExpressResizeJPopupMenu homeChildren;
	private ExpressResizeJPopupMenu inboxChildren;
	int Width;

	/**
	 * Leaves theSession unset; load assigns it once the session is an IMANSession that is logged
	 * in.
	 */
	public TCApplicationQuickLinks(final ApplicationTaskPane appTaskPane) 
	{
		super(appTaskPane);
	}

	public TCApplicationQuickLinks(final ApplicationTaskPane appTaskPane, final String title) 
	{
		super(appTaskPane, title);
	}

	/**
	 * Stores the session only when it is an IMANSession; otherwise the field stays as it was.
	 */
	public TCApplicationQuickLinks(final ApplicationTaskPane appTaskPane,final String title, final HyperLink titleLink) 
	{
		super(appTaskPane, title, titleLink);
		if(appTaskPane.getSession() instanceof IMANSession)
			theSession = (IMANSession) appTaskPane.getSession();
	}

	/**
	 * Fixes the section height at 70 pixels and uses the current pane width. Rows are built only
	 * for a logged-in IMANSession.
	 */
	public void load() 
	{
		taskPaneSectionContents.setPreferredSize(new Dimension(appTaskPane.getWidth(),70));

		if(appTaskPane.getSession() instanceof IMANSession && ((IMANSession)appTaskPane.getSession()).isLoggedIn())
		{
			theSession = (IMANSession) appTaskPane.getSession();
			loadQuickLinkContainers(theSession);
		}

	}
	
	/**
	 * Stores a four-entry default list (home folder, worklist title, my-links title, saved-search
	 * title) and then rebuilds the rows. It needs prefService, which loadQuickLinkContainers
	 * assigns before calling here.
	 */
	protected void createDefaultQuickLinks(IMANSession theSession)
	{
		String MYQUICKLINKS="QuickLinkEntries";
		String theMyLinks[] = new String[4];
		IMANComponentFolder homeFolder = null;

		try
		{
			if(theSession!= null)
				homeFolder = theSession.getUser().getHomeFolder();
			// The home folder is stored as its string form, and stringToComponent turns it back
			// when the list is loaded.
			theMyLinks[0] = theSession.componentToString(homeFolder);
			theMyLinks[1] = registry.getString("myworkList");
			theMyLinks[2] = registry.getString("myLinks.TITLE");
			theMyLinks[3] = registry.getString("searchfolder.TITLE");
			prefService.setStringArray(IMANPreferenceService.IMAN_preference_user, MYQUICKLINKS, theMyLinks);

		}
		catch(Exception exception) 
		{
			exception.printStackTrace();
			// Returns before reloading, so a failed write cannot start another load and default
			// write.
			return;
		}
		loadQuickLinkContainers(theSession);
	}

	/**
	 * Reads the preference list and turns each entry into a row. The first three checks compare
	 * the entry with registry titles, ignoring case, so a title match wins over a component
	 * lookup.
	 */
	@SuppressWarnings({"unchecked" })
	protected void loadQuickLinkContainers(IMANSession theSession)
	{ 
		JPanel outerpane =  null;
		String QUICKLINKS="QuickLinkEntries";
		Registry r=Registry.getRegistry(this);
		
		// When the icon is missing, dragLabel keeps whatever value it already had.
		ImageIcon ic=this.registry.getImageIcon("resize.ICON");

		if(theSession != null)
		{
			try 
			{
				if(ic!=null)
					dragLabel = new JLabel(ic);

				prefService =theSession.getPreferenceService();
				String[] sarray= prefService.getStringArray(IMANPreferenceService.IMAN_preference_user, QUICKLINKS);
				// With no stored list, defaults are written and this method runs again inside that
				// call to build the rows. Back here, sarray is still null or empty, so the loop
				// below adds nothing.
				if(sarray==null || sarray.length==0)
				{
					createDefaultQuickLinks(theSession);
				}

				for(int i=0; sarray!=null && i<sarray.length; i++)
				{
					// Reset for each entry, so an entry that matches no branch leaves it null and
					// is skipped at the add step.
					outerpane = null;


					if(sarray[i].equalsIgnoreCase(registry.getString("myworkList")))
					{
						outerpane =  new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
						outerpane.setOpaque(false);
						outerpane.setBackground(Color.WHITE);
						// Final so the anonymous link and listeners below can use the inbox.
						final IMANComponent inBox = theSession.getUser().getUserInBox();
						final SectionComponent myworklistLink = new SectionComponent(sarray[i], 
								IMANTypeRenderer.getIcon(inBox, false)) 
						{
							public void actionPerformed(java.awt.event.ActionEvent e) 
							{
								try
								{
									// Opens the inbox through the session's open command on the
									// current application's desktop.
									theSession.getOpenCommand(new Object[] {theSession.getCurrentApplication().getDesktop(), 
											inBox}).executeModeless();
								}
								catch(Exception exception) 
								{
									exception.printStackTrace();
								}
							}           
						};	

						myworklistLink.setUnderLine(false);

						HyperLink imageLink = new HyperLink("",r.getImageIcon("rightArrow.ICON"));
						imageLink.addActionListener(new ActionListener() 
						{
							public void actionPerformed(ActionEvent e) 
							{
								// Each click builds a new popup and replaces the inboxChildren
								// field, so only the newest popup is reachable later.
								JPanel child2 =  new JPanel(new VerticalLayout(2, 0, 0, 0, 0));
								child2.setOpaque(false);
								child2.setBackground(Color.WHITE);
								inboxChildren = new ExpressResizeJPopupMenu(theSession);
								ExpressHeaderBanner bannerpane=null;
								ImageIcon icon = registry.getImageIcon("myworklist.ICON");
								bannerpane=getBanner(icon, registry.getString("myworkList"),inboxChildren);

								inboxChildren.setPreferredSize(new Dimension(200,250));
								inboxChildren.setBorder(null);
								inboxChildren.setOpaque(false);
								inboxChildren.setLayout(new VerticalLayout(2, 0, 0, 0, 0));

								if(dragLabel!=null)
									inboxChildren.add("bottom.nobind.right.right",dragLabel);

								inboxChildren.add("top",bannerpane);

								JScrollPane sp = null;
								child2.removeAll();

								
								final IMANTree inBoxTree = new IMANTree();
								try 
								{
									// The root is the user's inbox, reached again through the
									// inbox's own session.
									inBoxTree.setRoot(theSession.getUser().getUserInBox().getIMANSession().getUser().getUserInBox());
								} 
								catch (Exception exception)
								{
									exception.printStackTrace();
								}
								
								inBoxTree.expandToLevel(2);
								inBoxTree.setRootVisible(false);
								sp = new JScrollPane(inBoxTree,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
								sp.setPreferredSize(new Dimension(200,200));
								sp.setBorder(BorderFactory.createLineBorder(Color.WHITE));
								child2.add("unbound",sp);

								JComponent compo=null;
								compo = (JComponent)e.getSource();

								inboxChildren.add("unbound", child2);

								// Places the popup against the arrow's right edge: x is the width
								// of the source, y is 0.
								inboxChildren.show(compo, compo.getWidth(), 0);

								// Added after show. Picking a node opens its component and hides
								// the popup.
								inBoxTree.addTreeSelectionListener(new TreeSelectionListener() 
								{
									public void valueChanged(TreeSelectionEvent e) 
									{
										final AIFTreeNode wft =  ((AIFTreeNode) inBoxTree.getLastSelectedPathComponent());
										// The root is hidden but can still be selected this way,
										// so it is skipped.
										if(wft != null && !wft.isRoot())
										{  
											// ignore nodes backed by local files
											if(!(wft.getUserObject() instanceof File))
											{
												IMANComponent com=(IMANComponent) wft.getComponent();
												try {
													theSession.getOpenCommand(new Object[] {theSession.getCurrentApplication().getDesktop(), com}).executeModeless();
													inboxChildren.setVisible(false);

												} catch (Exception e2) {
													MessageBox.post(desktop, e2);
												}
											}
										}
									}
								});
							}
						});

						outerpane.add("left",myworklistLink);
						outerpane.add("right.unbound", imageLink);


					}	

					else if(sarray[i].equalsIgnoreCase(registry.getString("myLinks.TITLE")))
					{
						outerpane =  new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
						outerpane.setBackground(Color.WHITE);

						SectionComponent myLinksLink = new SectionComponent(sarray[i], 
								registry.getImageIcon("mylinks.ICON"))
						{
							public void actionPerformed(java.awt.event.ActionEvent e) 
							{ 
								ExpressMyLinksDialog  expmylinks  = new ExpressMyLinksDialog(appTaskPane.getApplication().getDesktop(), "myLinks", false);
								expmylinks.setSize(500, 400);
								expmylinks.setVisible(true);

							}              
						};

						myLinksLink.setUnderLine(false);

						HyperLink myLinks = new HyperLink("",r.getImageIcon("rightArrow.ICON"));
						myLinks.addActionListener(new ActionListener() 
						{
							public void actionPerformed(ActionEvent e) 
							{
								// Rebuilt on each arrow click, and the link list is read from
								// preferences again each time.
								myLinkChildren = new ExpressResizeJPopupMenu(theSession);
								myLinkChildren.setBorder(null);
								myLinkChildren.setOpaque(false);
								myLinkChildren.setLayout(new VerticalLayout(2, 0, 0, 0, 0));

								final String MYLINKS="MyLinksEntries";
								final ExpressHyperLink viewAllLink = new ExpressHyperLink(registry.getString("viewAll.TITLE"));
								viewAllLink.setUnderLine(false);

								try
								{
									Vector<String> entries = new Vector<String>();
									prefService =theSession.getPreferenceService();
									String[] jarray= prefService.getStringArray(IMANPreferenceService.IMAN_preference_user, MYLINKS);
									String name , URL;


									if(jarray!=null && jarray.length>0)
									{
										for(int i=0; i<jarray.length; i++)
										{
											entries.addElement(jarray[i]);
										}
									}

									contentsName  = new String[entries.size()];
									contentsURL   = new String[entries.size()];

									// entries are stored as "name:url"
									for (int i=0; i<entries.size(); i++)  
									{
										// Splits at the first colon only. For example, "Wiki:a:b"
										// gives the name "Wiki" and the URL "a:b". An entry with
										// no colon gives -1, substring throws, and the empty catch
										// below leaves the popup unshown.
										int j = (entries.elementAt(i).toString()).indexOf(":");
										name  = entries.elementAt(i).toString().substring(0,j);
										URL   = entries.elementAt(i).toString().substring(j+1);

										contentsName[i] = name;
										contentsURL[i] = URL;

									}
									myLinkChildren.removeAll();
									myLinkChildren.setPreferredSize(new Dimension(200,250));
									myLinkChildren.add("top",getBanner(registry.getImageIcon("mylinks.ICON"), registry.getString("myLinks.TITLE"),myLinkChildren));
									myLinkChildren.add("bottom.nobind.right.right",viewAllLink);
									// Only the first five links go into the compact popup; "view
									// all" lists every parsed entry.
									for (int q=0; q<contentsName.length; q++)
									{
										if(q<5)
										{
											SectionComponent sc= new SectionComponent(contentsName[q],registry.getImageIcon("mylinks.ICON"));
											sc.setUnderLine(false);
											// The action command carries the URL, so one listener
											// shape serves every row.
											sc.setActionCommand(contentsURL[q]);
											sc.addActionListener(new ActionListener()
											{
												public void actionPerformed(ActionEvent e)
												{
													myLinkChildren.setVisible(false);
													String url=((SectionComponent)e.getSource()).getActionCommand();

													appPanel=getExplorerApplicationPanel();
													// Takes the explorer's first tab as a
													// NavigatorPanel; getExplorerApplicationPanel may
													// switch the desktop to the explorer first.
													final NavigatorPanel navPanel=(NavigatorPanel)(appPanel.getTabPane().getTabAt(0).getPanel());

													if(navPanel!=null)
													{
														try 
														{
															// Clears the viewer, brings its tab to the front,
															// then loads the URL into a new ExpressURLViewer in
															// that panel.
															navPanel.getViewerPanel().removeAll();
															navPanel.getTabbedPane().setSelectedComponent(navPanel.getViewerPanel());
															ExpressURLViewer viewer  = new ExpressURLViewer(navPanel.getViewerPanel());
															viewer.loadURL(url);
														} 
														catch (Exception e1)
														{
															e1.printStackTrace();
														}
													}
												}
											});
											myLinkChildren.add("top",sc);
										}
									}

									JComponent compo1=null;
									compo1 = (JComponent)e.getSource();
									// Shown only when parsing and building reach this point
									// without an exception.
									myLinkChildren.show(compo1, compo1.getWidth(), 0);
								}

								catch(Exception x){}

								// Registered after the try, so it is attached even when parsing
								// failed. It then relies on the arrays left by an earlier
								// successful click.
								viewAllLink.addActionListener(new ActionListener(){
									public void actionPerformed(ActionEvent e)
									{
										// Hides and empties the same popup, refills it with every
										// entry plus the drag label, and makes it visible again.
										myLinkChildren.removeAll();
										myLinkChildren.setVisible(false);

										myLinkChildren.setPreferredSize(new Dimension(200,250));
										if(dragLabel!=null)
											myLinkChildren.add("bottom.nobind.right.right",dragLabel);
										myLinkChildren.add("top",getBanner(registry.getImageIcon("mylinks.ICON"), registry.getString("myLinks.TITLE"),myLinkChildren));

										for (int s=0; s<contentsName.length; s++)
										{
											SectionComponent sectComp= new SectionComponent(contentsName[s],registry.getImageIcon("mylinks.ICON"));
											sectComp.setUnderLine(false);
											sectComp.setActionCommand(contentsURL[s]);
											sectComp.addActionListener(new ActionListener()
											{
												public void actionPerformed(ActionEvent e)
												{
													myLinkChildren.setVisible(false);
													String url=((SectionComponent)e.getSource()).getActionCommand();
													
													appPanel=getExplorerApplicationPanel();
													final NavigatorPanel navPanel=(NavigatorPanel)(appPanel.getTabPane().getTabAt(0).getPanel());
													
													if(navPanel!=null)
													{
														try 
														{
															navPanel.getViewerPanel().removeAll();
															navPanel.getTabbedPane().setSelectedComponent(navPanel.getViewerPanel());
															ExpressURLViewer viewer  = new ExpressURLViewer(navPanel.getViewerPanel());
															viewer.loadURL(url);
														} 
														catch (Exception e1)
														{
															e1.printStackTrace();
														}
													}
												}
											});

											myLinkChildren.add("top",sectComp);
										}
										myLinkChildren.revalidate();
										myLinkChildren.repaint();
										myLinkChildren.setVisible(true);
									}
								});	
							}
						});
						outerpane.add("left",myLinksLink);
						outerpane.add("right.unbound", myLinks);

					}
					else if(sarray[i].equalsIgnoreCase(registry.getString("searchfolder.TITLE")))
					{
						outerpane =  new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
						outerpane.setBackground(Color.WHITE);

						SectionComponent searchFolderLink = new SectionComponent(sarray[i],
								registry.getImageIcon("searchfolder.ICON"))
						{
							public void actionPerformed(java.awt.event.ActionEvent e) 
							{
								ExpressSearchDialog  expsearchdialog  = new ExpressSearchDialog(appTaskPane.getApplication().getDesktop(), "searchfolder", false, appTaskPane.getApplication());
								expsearchdialog.setSize(500, 400);
								expsearchdialog.setVisible(true);
							}              
						};
						searchFolderLink.setUnderLine(false);

						// Unlike the other popups, this one is created once per load and emptied
						// on each click instead of being replaced.
						searchChildren = new ExpressResizeJPopupMenu(theSession);
						searchChildren.setBackground(Color.WHITE);
						searchChildren.setBorder(null);
						searchChildren.setOpaque(false);
						searchChildren.setLayout(new VerticalLayout(2, 0, 0, 0, 0)); 

						HyperLink searchImageLink = new HyperLink("",r.getImageIcon("rightArrow.ICON"));
						searchImageLink.addActionListener(new ActionListener() {

							public void actionPerformed(ActionEvent e)
							{ 
								searchChildren.removeAll();
								searchChildren.setPreferredSize(new Dimension(200,250));

								if(dragLabel!=null)
									searchChildren.add("bottom.nobind.right.right",dragLabel);

								//Header banner for saved searches

								ExpressHeaderBanner bannerPanel = getBanner(registry.getImageIcon("searchfolder.ICON"), 
										registry.getString("searchfolder.TITLE"),searchChildren);
								searchChildren.add("top",bannerPanel);

								// Must come before the listener below, because loadSavedSearches
								// replaces searchTree.
								searchChildren.add("unbound",loadSavedSearches(theSession));

								searchTree.addTreeSelectionListener(new TreeSelectionListener() 
								{
									public void valueChanged(final TreeSelectionEvent e) {

										try {
											String nodeValue = searchTree.getSelectedNode().getUserObject().toString();

											// Only nodes that the tree reports as search types
											// run. Criteria are built before the query is
											// executed, then the popup closes.
											if(searchTree.isSearchType(nodeValue))
											{
												searchTree.buildQueryCriteria(nodeValue);
												searchTree.executeQuery(nodeValue);
												searchChildren.setVisible(false);

											}
										} catch (Exception f) {							
											f.printStackTrace();
										}	
									}
								});

								JComponent comp1 = (JComponent)e.getSource();

								searchChildren.show(comp1, comp1.getWidth(),0);
							}	
						});



						outerpane.add("left",searchFolderLink);
						outerpane.add("right.unbound", searchImageLink);
					}
					else if((IMANComponent)theSession.stringToComponent(sarray[i]) != null)
					{
						final IMANComponent linkAttached = (IMANComponent)theSession.stringToComponent(sarray[i]);
						outerpane =  new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
						outerpane.setBackground(Color.WHITE);

						final IMANComponent component = linkAttached;
						// The link must be a TCSectionComponent, because the "view all" handler in
						// loadFolderPopUp casts it back.
						final SectionComponent topComponentLink = new TCSectionComponent(appTaskPane,linkAttached);
						topComponentLink.setUnderLine(false);	


						HyperLink imageLink = new HyperLink("",r.getImageIcon("rightArrow.ICON"));
						imageLink.addActionListener(new ActionListener() {

							public void actionPerformed(final ActionEvent e) 
							{	final JComponent com= (JComponent)e.getSource();	

							loadFolderPopUp(theSession,component,topComponentLink,com);
							}

						});
						outerpane.add("left", topComponentLink);
						outerpane.add("right.unbound", imageLink);
					}


					// Only indexes 0 to 4 are added. The index counts every entry, including
					// unmatched ones, so with entries [unknown, A, B, C, D, E] only A to D appear.
					if(i<=4 && outerpane != null)
					{
						taskPaneSectionContents.add("top.unbound",outerpane);
						taskPaneSectionContents.revalidate();
					}
					// Runs on every pass, whether or not a row was added.
					taskPaneSectionContents.revalidate();
					taskPaneSectionContents.repaint();
				} 		

			} 
			catch (Exception exception) 
			{
				exception.printStackTrace();
			}	
		}
	}


	/**
	 * Makes a header whose close action hides the given popup, so each popup can be dismissed from
	 * its own banner.
	 */
	public ExpressHeaderBanner getBanner(ImageIcon icon, String title, final JPopupMenu parent)
	{
		ExpressHeaderBanner bannerpane=null;
		bannerpane = new ExpressHeaderBanner(icon, title);
		bannerpane.setCloseListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				parent.setVisible(false);

			}
		});
		return bannerpane;
	}

	/**
	 * Returns the explorer's panel and records desktop, app and appPanel in fields. When another
	 * application is current, the explorer is posted to the desktop before the manager is asked
	 * for it.
	 */
	final ExpressExplorerApplicationPanel getExplorerApplicationPanel() 
	{	

		String appClass = "com.velnerix.iman.explorer.ExplorerApplication";
		desktop = theSession.getCurrentDestkop();
		AIFUIApplicationManager appManager = desktop.getApplicationManager();
		// The current application is compared with the explorer by its class name.
		if ((desktop.getCurrentApplication() != null) && (desktop.getCurrentApplication().getClass().getName().equals(appClass)))
		{
			app = appManager.askApplication(appClass);
		}
		else
		{
			desktop.postApplication(appClass);
			app = appManager.askApplication(appClass);
		}
		// Assumes the explorer's panel is an ExpressExplorerApplicationPanel.
		appPanel = (ExpressExplorerApplicationPanel) app.getApplicationPanel();
		return appPanel;
	}

	/**
	 * Wraps a new saved-search tree in a 160 by 150 scroll pane inside a panel. The tree gets the
	 * app value last set by getExplorerApplicationPanel.
	 */
	private JPanel loadSavedSearches(IMANSession theSession)
	{
		JPanel searchMainPanel = new JPanel(new VerticalLayout(4,0,0,0,0));
		searchMainPanel.setBackground(Color.WHITE);
		searchMainPanel.setOpaque(false);

		searchTree = new ExpressSearchTree(theSession, app, false);


		JPanel sPanel1 = new JPanel(new VerticalLayout(2,0,0,0,0));
		sPanel1.setOpaque(false);
		sPanel1.setBackground(Color.WHITE);
		JScrollPane jsp  = new JScrollPane(searchTree,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setBorder(BorderFactory.createLineBorder(Color.WHITE));
		jsp.setPreferredSize(new Dimension(160,150));
		sPanel1.add("unbound",jsp);
		searchMainPanel.add("top", sPanel1);

		return searchMainPanel;
	}
	/**
	 * Shows a compact popup for a folder-like component: a tree without scrolling, 150 by 82,
	 * beside the arrow. "view all" rebuilds it at 150 by 400 with a scroll pane and the drag
	 * label. topComponentLink must be a TCSectionComponent.
	 */
	private void loadFolderPopUp(final IMANSession theSession,final InterfaceAIFComponent  component, 
			final SectionComponent topComponentLink,	final JComponent com) 
	{

		final JPanel child =  new JPanel(new VerticalLayout(2, 0, 0, 0, 0));
		child.setOpaque(false);
		child.setBackground(Color.WHITE);
		homeChildren = new ExpressResizeJPopupMenu(theSession);
		homeChildren.setBorder(null);
		homeChildren.setOpaque(false);
		homeChildren.setLayout(new VerticalLayout(2, 0, 0, 0, 0));

		HyperLink viewall=new HyperLink(registry.getString("viewAll.TITLE"));
		viewall.setBackground(Color.WHITE);
		viewall.setUnderLine(false);
		final IMANTree homeTree = new IMANTree();
		homeChildren.removeAll();
		// Reuses the row's own icon for the banner; it must be an ImageIcon.
		final ImageIcon icon =(ImageIcon)topComponentLink.getIcon();
		ExpressHeaderBanner bannerpane=null;
		bannerpane=getBanner(icon, component.toString(), homeChildren);
		homeChildren.add("top",bannerpane);
		homeChildren.add("bottom.nobind.right.right",viewall);

		child.removeAll();

		child.setPreferredSize(new Dimension(150,82));
		// Only the component's children are shown, because the root is hidden.
		homeTree.setRoot(component);
		homeTree.setRootVisible(false);
		child.add("unbound",homeTree);

		homeChildren.add("unbound", child);

		homeChildren.show(com, com.getWidth(), 0);

		final JPanel child1 =  new JPanel(new VerticalLayout(2, 0, 0, 0, 0));
		child1.setOpaque(false);
		child1.setBackground(Color.WHITE);

		// Picking a non-root node that is not a local File opens it and closes the popup.
		homeTree.addTreeSelectionListener(new TreeSelectionListener() 
		{
			public void valueChanged(TreeSelectionEvent e) 
			{
				final AIFTreeNode wft =  ((AIFTreeNode) homeTree.getLastSelectedPathComponent());
				if(wft != null && !wft.isRoot())
				{  
					// ignore nodes backed by local files
					if(!(wft.getUserObject() instanceof File))
					{
						IMANComponent com=(IMANComponent) wft.getComponent();

						try {
							theSession.getOpenCommand(new Object[] {theSession.getCurrentApplication().getDesktop(), com}).executeModeless();
							homeChildren.setVisible(false);

						} catch (Exception e1) {
							MessageBox.post(desktop, e1);
						}
					}
				}
			}
		});
		viewall.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{

				// Hides the popup before rebuilding it and shows it again at the end, so the
				// layout is recomputed with the larger size.
				homeChildren.setVisible(false);

				homeChildren.removeAll();

				if(dragLabel!=null)
					homeChildren.add("bottom.nobind.right.right",dragLabel);

				// Uses the component icon from the TCSectionComponent for the banner here, while
				// the compact view used the row's display icon.
				TCSectionComponent sectComp=(TCSectionComponent)topComponentLink;


				homeChildren.add("top",getBanner(sectComp.getComponentIcon(), component.toString(), homeChildren));
				child.setPreferredSize(new Dimension(150,400));

				child.removeAll();
				// The same tree is moved into a scroll pane, after child.removeAll has taken it
				// out of the compact layout.
				homeTree.setRoot(component);
				homeTree.setRootVisible(false);
				JScrollPane sp = new JScrollPane(homeTree,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				sp.setBorder(BorderFactory.createLineBorder(Color.WHITE));
				child.add("unbound",sp);
				homeChildren.add("unbound", child);
				homeChildren.revalidate();
				homeChildren.repaint();
				homeChildren.setVisible(true);
			}
		});
	}
}
