/*
 * Keeps a user's list of named URLs in the user-scope preference "MyLinksEntries", each stored as
 * a "name:url" string, and lets the user add, rename, delete, reorder and open them. The raw
 * strings live in vecContents, while contentsName and contentsURL hold the same entries split at
 * the first colon, in the same order. Because of that, an index found by name in contentsName
 * addresses the same entry in vecContents. Every edit changes vecContents and writes the whole
 * array back through saveToPreferences, which then rebuilds the list by reading the preference
 * again. Double-clicking a row loads its URL into a viewer in the explorer's navigator panel, and
 * the nested dialogs add or rename entries through the same save path.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIApplicationManager;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.imanviewer.ExpressURLViewer;
import com.velnerix.iman.explorer.ExpressExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ExpressHyperLink;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.border.EtchedBorder;

public class ExpressMyLinksDialog extends AbstractAIFDialog
{
	/**
	 * The frame passed in; when it is an AIFDesktop it is also held as desktop.
	 */
	public Frame parentFrame;
	/**
	 * Parent of the add and rename dialogs and of their warnings; getExplorerApplicationPanel
	 * replaces it with the session's current desktop.
	 */
	public AIFDesktop desktop;
	public AbstractAIFUIApplication app=null;
	private IMANSession session;
	private Registry registry;

	public JPanel parentPanel;
	private String dialogName;
	/**
	 * Filled only by the mouse listener, which reads the clicked row from it; the JList itself is
	 * built from a Vector, not from this model.
	 */
	protected DefaultListModel listModel;
	/**
	 * Recreated on every updateMyLinksPanel, so the selection does not survive a save.
	 */
	protected JList jlist;
	private JPanel quickPanel;
	private JToolBar toolbar;
	private ExpressHyperLink listLink;
	private JScrollPane myLinksScrollPane;
	private JPanel buttonPanel;
	/**
	 * Preference name that every read and write uses; setPreferenceStr sets it before the first
	 * read.
	 */
	private String myLinksEntryKey;
	/**
	 * Raw "name:url" strings in display order; this is exactly what saveToPreferences writes.
	 */
	private Vector vecContents;
	/**
	 * Set when the entries are read, and used later to write them back.
	 */
	private IMANPreferenceService prefs;

	// Entries Read from the Pref Service.
	private String[] contentsName;
	/**
	 * URL part of each entry, at the same index as its name in contentsName.
	 */
	private String[] contentsURL;

	private ExpressExplorerApplicationPanel appPanel;

	public ExpressMyLinksDialog(Frame frame, boolean model)
	{
		// Without a name this is the My links dialog, as the quick links open it.
		this(frame, "myLinks", model);
	}

	/**
	 * Order matters: setPreferenceStr must run before initUI, because initUI reads the entries
	 * through updateMyLinksPanel.
	 */
	public ExpressMyLinksDialog(Frame frame, String dialogName, boolean model)
	{
		super(frame, model);
		parentFrame = frame;

		this.dialogName = dialogName;

		centerToScreen();

		if (parentFrame instanceof AIFDesktop)
		{
			desktop = (AIFDesktop) parentFrame;
		}

		// The current application and its session come from the desktop, so the frame must be an
		// AIFDesktop here.
		this.app = desktop.getCurrentApplication();
		this.session = (IMANSession) this.app.getSession();

		setPreferenceStr();

		this.initUI();
	}

	public void initUI()
	{

		// Labels and icons below are looked up by key in this class's registry; the title key is
		// the dialog name plus ".TITLE", e.g. "myLinks.TITLE".
		this.registry = Registry.getRegistry(this);

		setTitle(registry.getString(this.dialogName + ".TITLE"));

		quickPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		toolbar = new JToolBar();

		toolbar.setRollover(true);
		toolbar.setOpaque(true);
		toolbar.setFloatable(false);

		JButton add = new JButton(registry.getString("addLink.NAME"), registry.getImageIcon("mylinks.ICON"));
		JButton delete = new JButton(registry.getString("remove.NAME"), registry.getImageIcon("deleteAccess.ICON"));
		JButton rename = new JButton(registry.getString("rename.TITLE"), registry.getImageIcon("writeAccess.ICON"));
		JButton moveUp = new JButton(registry.getString("moveUp.NAME"), registry.getImageIcon("moveUp.ICON"));
		JButton moveDown = new JButton(registry.getString("moveDown.NAME"), registry.getImageIcon("moveDown.ICON"));

		add.setForeground(Color.blue);
		delete.setForeground(Color.blue);
		rename.setForeground(Color.blue);
		moveUp.setForeground(Color.blue);
		moveDown.setForeground(Color.blue);

		toolbar.add(add);
		toolbar.add(delete);
		toolbar.add(rename);
		toolbar.add(moveUp);
		toolbar.add(moveDown);

		myLinksScrollPane = new JScrollPane();

		myLinksScrollPane.getVerticalScrollBar().setUnitIncrement(15);
		myLinksScrollPane.getHorizontalScrollBar().setUnitIncrement(15);
		myLinksScrollPane.getViewport().setBackground(Color.WHITE);
		// This preferred size sets the list area to 400 by 300 when pack sizes the dialog.
		myLinksScrollPane.getViewport().setPreferredSize(new Dimension(400, 300));

		buttonPanel = new JPanel(new ButtonLayout());

		JButton close = new JButton(registry.getString("closeButton"));

		close.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		buttonPanel.add(close);

		// Builds the list and lays out the panel; the button panel must already hold Close because
		// it is placed here.
		updateMyLinksPanel();

		add.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// On OK the add dialog saves and rebuilds the list itself.
				new AddNewURLDialog(desktop).setVisible(true);
			}
		});

		delete.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// With no selection this is null and getText below throws; the catch prints it
					// and nothing is saved.
					ExpressHyperLink listItem = (ExpressHyperLink) jlist.getSelectedValue();
					String link;

					// The match is by displayed name, and the same index is removed from
					// vecContents, which lines up with contentsName.
					int nSize = contentsName.length;

					for (int i = 0; i < nSize; i++)
					{
						link = contentsName[i];

						if (link.equals(listItem.getText()))
						{
							vecContents.removeElementAt(i);
							jlist.remove(listItem);
							break;
						}
					}

					// Runs even when no name matched, rewriting the unchanged entries and
					// rebuilding the list.
					saveToPreferences();

				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}

			}
		});

		rename.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				renameURLAction();
			}
		});

		moveUp.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					String link;
					ExpressHyperLink listItem = (ExpressHyperLink) jlist.getSelectedValue();
					int nSize = vecContents.size();
					// Starts at 1, so the first entry never moves up and selecting it changes
					// nothing.
					for (int nIndex = 1; nIndex < nSize; nIndex++)
					{
						link = contentsName[nIndex];
						if (link.equals(listItem.getText()))
						{
							// Inserting a copy one place earlier shifts the original to nIndex +
							// 1, which is then removed: with A, B, C and B selected, add gives B,
							// A, B, C and remove(2) leaves B, A, C.
							vecContents.add(nIndex - 1, vecContents.elementAt(nIndex));
							vecContents.remove(nIndex + 1);
							saveToPreferences();
							return;
						}
					}
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}
			}

		});

		moveDown.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					String link;
					ExpressHyperLink listItem = (ExpressHyperLink) jlist.getSelectedValue();

					int nSize = vecContents.size();

					// Stops before the last index, so the last entry never moves down.
					for (int nIndex = 0; nIndex < nSize - 1; nIndex++)
					{
						link = contentsName[nIndex];

						if (link.equals(listItem.getText()))
						{
							// A copy goes two places later, past its neighbour, then the original
							// is removed: with A, B, C and A selected, add(2) gives A, B, A, C and
							// remove(0) leaves B, A, C.
							vecContents.add(nIndex + 2, vecContents.elementAt(nIndex));
							vecContents.remove(nIndex);

							saveToPreferences();
							return;
						}
					}
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}
			}
		});

		pack();
		centerToScreen();
	}

	/**
	 * Reads the "name:url" entries from the user preferences and splits them into names and URLs.
	 */
	private void setMyLiksData()
	{

		try
		{
			vecContents = new Vector();
			prefs = session.getPreferenceService();
			// Reads the user-scope string array under myLinksEntryKey; a null or empty result
			// leaves vecContents empty.
			String[] strArrs = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, this.myLinksEntryKey);

			if (strArrs != null && strArrs.length > 0)
			{
				for (int i = 0; i < strArrs.length; i++)
				{
					vecContents.addElement(strArrs[i]);
				} // for
			} // if
		}
		catch (Exception exc)
		{
			// A failed read is only printed; the arrays below are still built from whatever
			// vecContents holds.
			exc.printStackTrace();
		}

		// Both arrays are resized to vecContents' size, which keeps the three index-aligned after
		// every read.
		this.contentsName = new String[vecContents.size()];
		this.contentsURL = new String[vecContents.size()];

		for (int i = 0; i < vecContents.size(); i++)
		{
			String propName = vecContents.elementAt(i).toString();
			int seperatorIndex = propName.indexOf(":");
			this.contentsName[i] = vecContents.elementAt(i).toString().substring(0, seperatorIndex);
			this.contentsURL[i] = vecContents.elementAt(i).toString().substring(seperatorIndex + 1);
		}

	}

	/**
	 * Case-sensitive exact match of linkName against the loaded names; both dialogs use it to
	 * refuse a name already in the list.
	 */
	private boolean isMember(String linkName)
	{
		boolean isDuplicate = false;
		try
		{
			for (int i = 0; i < this.contentsName.length; i++)
			{
				if (this.contentsName[i].equals(linkName))
					return true;
			}
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		return isDuplicate;
	}

	/**
	 * Rebuilds the whole panel: it re-reads the preference, creates a new JList with its renderer
	 * and listener, and puts the list in the scroll pane. initUI calls it once and each save calls
	 * it again, so the view reflects what was last stored.
	 */
	public void updateMyLinksPanel()
	{
		// Cleared first because each call adds the same toolbar, scroll pane and button panel
		// again.
		quickPanel.removeAll();
		quickPanel.add("top", toolbar);
		quickPanel.add("top", new Separator());

		setMyLiksData();

		listModel = new DefaultListModel();

		// Rows are ExpressHyperLink objects rather than strings, so the custom renderer is needed
		// to draw them.
		jlist = new JList(getMyLinksList());
		jlist.setCellRenderer(new MyChildCellRenderer());
		jlist.setLayout(new VerticalLayout(1, 0, 0, 0, 0));

		myLinksScrollPane.getViewport().removeAll();
		myLinksScrollPane.getViewport().add(jlist);

		quickPanel.add("unbound.bind.left.top", myLinksScrollPane);
		quickPanel.add("bottom.bind.center.top", buttonPanel);
		quickPanel.add("bottom.bind", new Separator());

		// quickPanel is the same object on every call; re-adding it moves it rather than adding a
		// second copy.
		getContentPane().add(quickPanel);

		jlist.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				JList theList = (JList) e.getSource();

				// Index of the row nearest the click, or -1 when the list is empty.
				int index = theList.locationToIndex(e.getPoint());

				// The clicked row is read back from listModel, and each click appends a fresh set
				// of links to it; the first set added matches the current rows by index.
				Vector listItems = getMyLinksList();

				for (int k = 0; k < listItems.size(); k++)
				{
					listModel.addElement(listItems.elementAt(k));
				}

				listLink = (ExpressHyperLink) listModel.getElementAt(index);

				// A single click only records the link; a double click opens it.
				if (e.getClickCount() == 2)
				{
					invokeAction(listLink);
				}
			}
		});

		myLinksScrollPane.getViewport().revalidate();
		myLinksScrollPane.getViewport().repaint();

	}

	/**
	 * Opens the link's URL in the viewer of the explorer's navigator panel.
	 * 
	 * @param link
	 */
	public void invokeAction(ExpressHyperLink link)
	{

		try
		{
			// The URL travels as the link's action command, set in getMyLinksList.
			String URLName = link.getActionCommand();
			this.appPanel = this.getExplorerApplicationPanel();
			// The first tab of the explorer panel is taken as the navigator; any other panel there
			// makes the cast throw, and the outer catch shows the error.
			NavigatorPanel navPanel = (NavigatorPanel) this.appPanel.getTabPane().getTabAt(0).getPanel();

			if (navPanel != null)
			{
				try
				{
					// The viewer panel is emptied and brought to the front before a new viewer is
					// built in it.
					navPanel.getViewerPanel().removeAll();
					navPanel.getTabbedPane().setSelectedComponent(navPanel.getViewerPanel());
					ExpressURLViewer viewer = new ExpressURLViewer(navPanel.getViewerPanel());
					viewer.loadURL(URLName);
				}
				catch (Exception exc)
				{
					// Failures while loading are only printed, while failures in finding the panel
					// are shown to the user.
					exc.printStackTrace();
				}
			}
		}
		catch (Exception exc)
		{
			MessageBox.post(exc);
		}
	}

	/**
	 * 
	 * @return vector of hyperlinks built from the stored entries
	 */

	public Vector getMyLinksList()
	{
		ExpressHyperLink lnk;
		Vector vecLinks = new Vector();

		// Loops over vecContents but reads the parallel arrays, relying on setMyLiksData having
		// sized them from the same vector.
		for (int i = 0; i < this.vecContents.size(); i++)
		{
			// Each row shows the name with the shared mylinks icon, without underline.
			lnk = new ExpressHyperLink(this.contentsName[i], registry.getImageIcon("mylinks.ICON"));
			lnk.setUnderLine(false);
			lnk.setActionCommand(this.contentsURL[i]);
			vecLinks.addElement(lnk);
		}

		return vecLinks;

	}

	/**
	 * Replaces the whole preference array with vecContents, then rebuilds the panel from what was
	 * just written. If writing throws, the panel is not rebuilt and the change stays only in
	 * vecContents.
	 */
	private void saveToPreferences()
	{
		try
		{
			// save to properties
			String[] strArrs = new String[vecContents.size()];

			strArrs = (String[]) vecContents.toArray(strArrs);
			prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, this.myLinksEntryKey, strArrs);

			// update mylink panel
			updateMyLinksPanel();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}

	/**
	 * Sets the key every read and write uses; the constructor calls it before initUI.
	 */
	public void setPreferenceStr()
	{
		this.myLinksEntryKey = "MyLinksEntries";
	}

	/**
	 * Looks up the selected link's URL by its name and opens the rename dialog filled with both;
	 * the dialog does the replacing and saving.
	 */
	protected void renameURLAction()
	{
		String linkURL = null;
		try
		{
			ExpressHyperLink selectedLink = (ExpressHyperLink) this.jlist.getSelectedValue();
			// Without a selection a warning is shown and no dialog opens.
			if (selectedLink == null)
			{
				MessageBox.post(this.desktop, registry.getString("selectToRename"), registry.getString("error.TITLE"),
						MessageBox.WARNING);
				return;
			}
			else
			{
				String newLink = selectedLink.getText();
				// First match wins; isMember keeps names unique, so at most one can match.
				for (int nIndex = 0; nIndex < this.contentsName.length; nIndex++)
				{
					String name = this.contentsName[nIndex];
					if (name.equals(newLink))
					{
						linkURL = this.contentsURL[nIndex];
						break;
					}
				}
				RenameURLDialog dialog = new RenameURLDialog(this.desktop, newLink);
				dialog.setTitle(registry.getString("rename.TITLE"));
				dialog.getURLName().setText(newLink);
				dialog.getURL().setText(linkURL);
				dialog.setVisible(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Edits one entry's name and URL. compLinkName is the name the entry had when the dialog
	 * opened, and it is used both to find the entry and to allow keeping that name.
	 */
	public class RenameURLDialog extends AbstractAIFDialog
	{

		private JTextField urlName;
		private JTextField url;
		private JButton okButton;
		private JButton cancelButton;
		private String compLinkName;
		private String renURLName;
		private String renURL;

		public RenameURLDialog(Frame parentFrame, String compLinkName)
		{
			super(parentFrame, true);
			this.compLinkName = compLinkName;
			initializeDialog();
		}

		private void initializeDialog()
		{

			// This local registry belongs to the nested dialog; the duplicate warning reads the
			// outer dialog's registry instead.
			Registry registry = Registry.getRegistry(this);
			this.setTitle("RenameURLDialog");

			JPanel top = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
			this.getContentPane().add(top);

			JPanel panel1 = new JPanel(new PropertyLayout());
			JPanel panel2 = new JPanel(new ButtonLayout());

			JLabel iconLabel = new JLabel(registry.getImageIcon("newURL.ICON"), JLabel.CENTER);
			JLabel nameLabel = new JLabel(registry.getString("name"));

			// The name field's document is a FilterDocument given 20 and the session's server
			// encoding; the URL field's is given 240.
			FilterDocument filter1 = new FilterDocument(20, IMANSession.getServerEncodingName(session));
			urlName = new JTextField(filter1, "", 20)
			{
				@Override
				public void paint(Graphics g)
				{
					super.paint(g);
					// paintIsRequired runs after the normal paint, so whatever it draws lies over
					// the field.
					Painter.paintIsRequired(this, g);
				}
			};

			urlName.setBorder(new EtchedBorder());

			JLabel urlLabel = new JLabel(registry.getString("url"));

			FilterDocument filter2 = new FilterDocument(240, IMANSession.getServerEncodingName(session));

			url = new JTextField(filter2, "", 30)
			{
				@Override
				public void paint(Graphics g)
				{
					super.paint(g);
					Painter.paintIsRequired(this, g);
				}
			};

			url.setBorder(new EtchedBorder());

			okButton = new JButton(registry.getString("ok"));
			okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));

			okButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					try
					{

						renURLName = urlName.getText();
						renURL = url.getText();

						if (renURLName == null || renURL == null)
						{
							return;
						}
						else
						{
							// Keeping the link's own name is not a duplicate.
							if (renURLName.equals(compLinkName) || !isMember(renURLName))
							{
								String newEntry = "";
								// Find the index of selected component.
								int nSize = contentsName.length;
								// Finds the entry by its old name and puts the new string at the
								// same index, so the link keeps its place: renaming "Home" at
								// index 2 to "Start" with URL u stores "Start:u" at index 2.
								for (int nIndex = 0; nIndex < nSize; nIndex++)
								{
									String name = contentsName[nIndex];
									if (name.equals(compLinkName))
									{
										newEntry = renURLName + ":" + renURL;
										// Replace with the user entries.
										vecContents.removeElementAt(nIndex);
										vecContents.insertElementAt(newEntry, nIndex);
										// save preferences
										saveToPreferences();
										break;
									}
								}
								// The dialog closes whether or not the old name was found; it
								// stays open only on the duplicate warning.
								dispose();
							}
							else
							{
								MessageBox.post(desktop, ExpressMyLinksDialog.this.registry.getString("linkExists"),
										ExpressMyLinksDialog.this.registry.getString("error.TITLE"), MessageBox.WARNING);
								return;
							}
						}
					}
					catch (Exception exc)
					{
						exc.printStackTrace();
					}
				}
			});

			cancelButton = new JButton(registry.getString("cancel"));
			cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));

			cancelButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
					dispose();
				}
			});

			// The window's close control does nothing, so only OK or Cancel dismisses the dialog.
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

			top.add("top.nobind.left", iconLabel);
			top.add("top.bind", new Separator());

			panel1.add("1.1.right.top.preferred.preferred", nameLabel);
			panel1.add("1.2.center.center.preferred.preferred", urlName);
			panel1.add("2.1.right.top.preferred.preferred", urlLabel);
			panel1.add("2.2.center.center.preferred.preferred", url);

			panel2.add(okButton);
			panel2.add(cancelButton);

			top.add("unbound.bind.center.top", panel1);
			top.add("bottom.bind.center.top", panel2);
			top.add("bottom.bind", new Separator());

			pack();
			centerToScreen(1.5, 1.0);
			urlName.requestFocus();
		}

		public JTextField getURLName()
		{
			return this.urlName;
		}

		public JTextField getURL()
		{
			return this.url;
		}
	}

	/**
	 * Asks for a name and URL and appends them as the new last entry.
	 */
	public class AddNewURLDialog extends AbstractAIFDialog
	{

		private JTextField newURLName;
		private JTextField newURL;
		private JButton okButton;
		private JButton cancelButton;

		public AddNewURLDialog(Frame parentFrame)
		{
			super(parentFrame, true);
			initializeDialog();
		}

		private void initializeDialog()
		{

			Registry registry = Registry.getRegistry(this);
			this.setTitle("NewURLDialog");

			JPanel top = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
			this.getContentPane().add(top);

			JPanel panel1 = new JPanel(new PropertyLayout());
			JPanel panel2 = new JPanel(new ButtonLayout());

			JLabel iconLabel = new JLabel(registry.getImageIcon("newURL.ICON"), JLabel.CENTER);
			JLabel nameLabel = new JLabel(registry.getString("name"));

			FilterDocument filter1 = new FilterDocument(20, IMANSession.getServerEncodingName(session));
			newURLName = new JTextField(filter1, "", 20)
			{
				@Override
				public void paint(Graphics g)
				{
					super.paint(g);
					Painter.paintIsRequired(this, g);
				}
			};

			newURLName.setBorder(new EtchedBorder());

			JLabel urlLabel = new JLabel(registry.getString("url"));

			FilterDocument filter2 = new FilterDocument(240, IMANSession.getServerEncodingName(session));
			newURL = new JTextField(filter2, "", 30)
			{
				@Override
				public void paint(Graphics g)
				{
					super.paint(g);
					Painter.paintIsRequired(this, g);
				}
			};

			newURL.setBorder(new EtchedBorder());

			okButton = new JButton(registry.getString("ok"));
			okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));

			okButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					try
					{

						// should check for existing names
						if (isMember(newURLName.getText()))
						{
							MessageBox.post(desktop, ExpressMyLinksDialog.this.registry.getString("linkExists"),
									ExpressMyLinksDialog.this.registry.getString("error.TITLE"), MessageBox.WARNING);
							return;
						}

						// Reading splits at the first colon, so a name "a:b" with URL "u" is
						// stored as "a:b:u" and read back as name "a" with URL "b:u".
						String newEntry = newURLName.getText() + ":" + newURL.getText();
						// Only vecContents grows here; saveToPreferences re-reads the preference,
						// which brings the name and URL arrays back in line.
						vecContents.addElement(newEntry);

						// save preferences
						saveToPreferences();

						// dismiss and close
						setVisible(false);
						dispose();
					}
					catch (Exception exc)
					{
						exc.printStackTrace();
					}
				}
			});

			cancelButton = new JButton(registry.getString("cancel"));
			cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));

			cancelButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
					dispose();
				}
			});

			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

			top.add("top.nobind.left", iconLabel);
			top.add("top.bind", new Separator());

			panel1.add("1.1.right.top.preferred.preferred", nameLabel);
			panel1.add("1.2.center.center.preferred.preferred", newURLName);
			panel1.add("2.1.right.top.preferred.preferred", urlLabel);
			panel1.add("2.2.center.center.preferred.preferred", newURL);

			panel2.add(okButton);
			panel2.add(cancelButton);

			top.add("unbound.bind.center.top", panel1);
			top.add("bottom.bind.center.top", panel2);
			top.add("bottom.bind", new Separator());

			pack();
			centerToScreen(1.5, 1.0);
			newURLName.requestFocus();
		}

	}

	/**
	 * Returns the explorer application's panel, starting the explorer first when it is not the
	 * current application. Both desktop and app are replaced here with the session's current
	 * desktop and that application.
	 */
	private ExpressExplorerApplicationPanel getExplorerApplicationPanel()
	{
		String appName = "com.velnerix.iman.explorer.ExplorerApplication";

		this.desktop = this.session.getCurrentDestkop();
		AIFUIApplicationManager appMgr = this.desktop.getApplicationManager();

		// The class-name compare checks whether the explorer is already current; otherwise
		// postApplication runs before the manager is asked for it.
		if (this.desktop.getCurrentApplication() != null
				&& this.desktop.getCurrentApplication().getClass().getName().equals(appName))
		{
			this.app = appMgr.askApplication(appName);
		}
		else
		{
			desktop.postApplication(appName);
			this.app = appMgr.askApplication(appName);
		}
		this.appPanel = (ExpressExplorerApplicationPanel) this.app.getApplicationPanel();

		return this.appPanel;
	}

	/**
	 * My Links list cell renderer.
	 */
	private class MyChildCellRenderer extends JLabel implements ListCellRenderer
	{

		/**
		 * Draws an ExpressHyperLink row as this label with its text and icon, in the list's
		 * selection or normal colours.
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			try
			{
				ExpressHyperLink hyperLink = (ExpressHyperLink) value;

				setText(hyperLink.getText());
				setIcon(hyperLink.getIcon());

				if (isSelected)
				{
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else
				{
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}

				setEnabled(list.isEnabled());
				setFont(list.getFont());
				// A JLabel is not opaque by default, so without this the selection background
				// would not show.
				setOpaque(true);
			}
			catch (Exception exc)
			{
			}
			// Any failure, such as a value that is not an ExpressHyperLink, is ignored and the
			// label is returned as last set.
			return this;
		}

	}

}
