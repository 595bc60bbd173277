/*
 * A Swing panel lets the user move projects between an available list and a selected list, and
 * reports which projects were chosen. Loading runs as a queued session operation: it fetches the
 * user's assignable projects, sorts them by upper-cased name and passes them to addProjectsToList,
 * which fills both list models, placing defaultProjects in the selected list. The arrow buttons
 * and double-clicks move entries through moveElements, which keeps the destination sorted and
 * re-evaluates every button against projectsToDisable. Each binary search here assumes its array
 * is sorted by the same upper-cased name order that sortProjectsByName produces. A
 * "ProjectSelectionChanged" property change fires when the selected list goes from empty to
 * non-empty or back.
 */
package com.velnerix.iman.project;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ProjectSelectionPanel extends JPanel
{
	private IMANSession session;
	private JList candidateList;
	private JList selectedList;
	private JButton addButton, addAll, removeButton, removeAll;
	private Registry reg;
	/**
	 * Guards against loading twice; set by the constructor when start is true, by loadProjects and
	 * by addProjectsToList.
	 */
	private boolean loaded = false;
	/**
	 * Projects shown as already selected on load and excluded from getSelectedProjects; sorted in
	 * place by name before use.
	 */
	private IMANComponentProject[] defaultProjects = null;
	/**
	 * Projects whose presence among a button's values disables that button; sorted in place so
	 * enableButton can binary-search it.
	 */
	private IMANComponentProject[] projectsToDisable = null;

	/**
	 * When start is false nothing is loaded here and the caller must call loadProjects later. A
	 * null title falls back to the registry text.
	 */
	public ProjectSelectionPanel(IMANSession session, String title,
		IMANComponentProject[] defaultProjects, 
		IMANComponentProject[] projectsToDisable,
		boolean start)
	{
		this.session = session;
		this.defaultProjects = defaultProjects;		
		this.projectsToDisable = projectsToDisable;
		// The registry supplies the titles, tooltips and status text used by this panel and its
		// load operation.
		reg = Registry.getRegistry(this);

		setLayout(new BorderLayout());		
		SplitPane content = buildSelectionPanel(start);		

		if(title == null)
			title = reg.getString("selectProject.TITLE", "Select Projects to Assign Object to");
				
		setBorder(BorderFactory.createTitledBorder(title));
		add(content, BorderLayout.CENTER);		
	}	

	public ProjectSelectionPanel(IMANSession session, String title, IMANComponentProject[] assignedProjects,
		IMANComponentProject[] projectsToDisable)
	{
		this(session, title, assignedProjects, projectsToDisable, true);
	}

	public ProjectSelectionPanel(IMANSession session, String title, IMANComponentProject[] assignedProjects)
	{
		this(session, title, assignedProjects, null, true);
	}

	public ProjectSelectionPanel(IMANSession session, String title, IMANComponentProject[] assignedProjects, boolean start)
	{
		this(session, title, assignedProjects, null, start);
	}

	public ProjectSelectionPanel(IMANSession session)
	{
		this(session, null, null, null, true);
	}

	public ProjectSelectionPanel(IMANSession session, boolean start)
	{
		this(session, null, null, null, start);
	}

	private SplitPane buildSelectionPanel(boolean start)
	{		
		// Available Projects list
		DefaultListModel candidateModel = new DefaultListModel();
		candidateList = new JList(candidateModel);
		candidateList.setVisibleRowCount(10);
		

		candidateList.addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					validateButtons();
				}
			}
		);
		
		// Double-click goes through the button's doClick, which fires no action while the button
		// is disabled, so the enable rules also apply to double-clicks.
		candidateList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				int clickCount = e.getClickCount();
				if( clickCount == 2)
				{
					addButton.doClick();
				}			
			}
		});		

		JPanel availableProjectPanel = new JPanel(new BorderLayout());		
		availableProjectPanel.setBorder(new TitledBorder(
			BorderFactory.createEtchedBorder(),
			reg.getString("projectList.TITLE", "Projects for Selection")));
		availableProjectPanel.add(new JScrollPane(candidateList), BorderLayout.CENTER);

		// Buttons panel
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new ButtonLayout(ButtonLayout.VERTICAL));

		addButton = createButton(">", reg.getString("addButton.TIP"));
		addButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					DefaultListModel dl = (DefaultListModel)selectedList.getModel();
					// The size is recorded before the move so that only an empty-to-non-empty
					// transition triggers the event below.
					int selectedListOldSize = dl.getSize();

					moveElements(candidateList.getSelectedValues(),
						candidateList, selectedList);

					// push out a message to listener to indicate that the "Selected Projects"
					// list has received some items.
					if((selectedListOldSize <= 0) && (dl.getSize() > 0))
					{
						// The event carries a null old value and the first selected project as the
						// new value.
						firePropertyChange("ProjectSelectionChanged", null, dl.getElementAt(0));								
					}
				}
			}
		);
		buttonsPanel.add(addButton);
		
		addAll = createButton(">>", reg.getString("addAllButton.TIP"));
		addAll.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					DefaultListModel dl = (DefaultListModel)selectedList.getModel();
					int selectedListOldSize = dl.getSize();

					DefaultListModel dm = (DefaultListModel)candidateList.getModel();
					moveElements(dm.toArray(), candidateList, selectedList);
					// With a single candidate, moveElements goes through addElement, which selects
					// the inserted row; clearing here leaves no row selected after ">>" whatever
					// the count.
					selectedList.clearSelection();

					// push out a message to listener to indicate that the "Selected Projects"
					// list has received some items.
					if((selectedListOldSize <= 0) && (dl.getSize() > 0))
						firePropertyChange("ProjectSelectionChanged", null, dl.getElementAt(0));								

				}
			}
		);
		buttonsPanel.add(addAll);

		removeButton = createButton("<", reg.getString("removeButton.TIP"));
		removeButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					DefaultListModel dl = (DefaultListModel)selectedList.getModel();
					int selectedListOldSize = dl.getSize();

					moveElements(selectedList.getSelectedValues(),
						selectedList, candidateList);

					// push out a message to listener to indicate that the "Selected Projects"
					// list is now empty.
					if((selectedListOldSize > 0) && (dl.getSize() <= 0))
						firePropertyChange("ProjectSelectionChanged", null, null);								
				}
			}
		);
		buttonsPanel.add(removeButton);	

		removeAll = createButton("<<", reg.getString("removeAllButton.TIP"));
		removeAll.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					DefaultListModel dl = (DefaultListModel)selectedList.getModel();
					int selectedListOldSize = dl.getSize();

					DefaultListModel dm = (DefaultListModel)selectedList.getModel();
					moveElements(dm.toArray(), selectedList, candidateList);
					// Mirrors the ">>" handler: a single moved entry would otherwise stay selected
					// in the candidate list.
					candidateList.clearSelection();

					// push out a message to listener to indicate that the "Selected Projects"
					// list is now empty.
					if((selectedListOldSize > 0) && (dl.getSize() <= 0))
						firePropertyChange("ProjectSelectionChanged", null, null);								
				}
			}
		);
		buttonsPanel.add(removeAll);	

		// 'Selected Projects' list.		
		DefaultListModel dl = new DefaultListModel();
		selectedList = new JList(dl);
		selectedList.setVisibleRowCount(10);

		selectedList.addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					validateButtons();
				}
			}
		);
		selectedList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				int clickCount = e.getClickCount();
				if( clickCount == 2)
				{
					removeButton.doClick();
				}			
			}
		});		

		JPanel selectedProjectPanel = new JPanel(new BorderLayout());		
		selectedProjectPanel.setBorder(new TitledBorder(
			BorderFactory.createEtchedBorder(),
			reg.getString("selectedProject.TITLE", "Selected Projects")));
		selectedProjectPanel.add(new JScrollPane(selectedList), BorderLayout.CENTER);

		// Both list panels get the same preferred size: four fifths of the larger width and
		// height. For example, 200x180 and 150x190 give max 200x190, then 160x152 after integer
		// division.
		Dimension availSize = availableProjectPanel.getPreferredSize();
		Dimension selectedSize = selectedProjectPanel.getPreferredSize();
		Dimension prefSize = new Dimension(
			(((availSize.width > selectedSize.width) ? availSize.width : selectedSize.width) * 4) / 5,
			(((availSize.height > selectedSize.height) ? availSize.height: selectedSize.height) * 4) / 5);

		availableProjectPanel.setPreferredSize(prefSize);
		selectedProjectPanel.setPreferredSize(prefSize);
		
		JPanel selectionPanel = new JPanel(new HorizontalLayout(3, 3, 3, 3, 3));
		selectionPanel.add("unbound.bind", availableProjectPanel);
		selectionPanel.add("right.bind.center.center", buttonsPanel);
		
		SplitPane splitPanel = new SplitPane(SplitPane.HORIZONTAL);
		splitPanel.setLeftComponent(selectionPanel);
		splitPanel.setRightComponent(selectedProjectPanel);
		splitPanel.setDividerLocation(.5);

		// Loading here happens after the lists exist, because the queued operation fills their
		// models.
		if(start)
		{
			startLoadProjectOperation();
			loaded = true;
		}
				
		return splitPanel;
	}
	
	/**
	 * Zero margins keep the short arrow labels from producing wide buttons.
	 */
	private JButton createButton(String text, String tt)
	{
		JButton b = new JButton(text);
		b.setMargin(new Insets(0, 0, 0, 0));
		b.setFocusPainted(false);
		b.setEnabled(true);
		b.setToolTipText(tt);
		return b;
	}

	/**
	 * Sorts the array in place by upper-cased toString, so "beta", "Alpha" becomes "Alpha",
	 * "beta". binaryFindProjIndexByName and addElement use this same key, so every array they
	 * search must be ordered by it.
	 */
	private void sortProjectsByName(Object[] proj)
	{
		Arrays.sort(proj, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				String firstName = ((IMANComponentProject)o1).toString();
				String secondName = ((IMANComponentProject)o2).toString();
				firstName = firstName.toUpperCase();
				secondName = secondName.toUpperCase();
				return firstName.compareTo(secondName);
			}
		});
	}

	private void validateButtons()
	{
		enableButton(addButton);
		enableButton(addAll);
		enableButton(removeButton);
		enableButton(removeAll);
	}

	/**
	 * Values are inserted into dest before they are removed from src, then button states are
	 * recomputed. With several values, dest's contents and the values are merged, sorted and
	 * rebuilt. For example, dest [A, C] plus [B, D] becomes [A, B, C, D], and no row is left
	 * selected.
	 */
	private void moveElements(Object[] values, JList src, JList dest)
	{
		if(values == null || values.length <= 0)
			return;
			
		// Clearing first means that, in the single-value path, only the newly inserted row ends up
		// selected.
		dest.clearSelection();

		if(values.length == 1)
		{	
			// speedy version to handle only single object add.
			addElement(values[0], dest);
		}
		else
		{
			// non-optimal, but safe version to handle multiple object add.
			DefaultListModel dm = (DefaultListModel)dest.getModel();						
				
			int destSize = dm.getSize();
			int srcSize = values.length;
			int combineSize = destSize + srcSize;
			
			Object combine[] = new Object[combineSize];
			
			dm.copyInto(combine);
			
			for(int i = 0; i < srcSize; i++)			
				combine[destSize + i] = values[i];			
								
			sortProjectsByName(combine);
			
			// The model is emptied and refilled from the sorted array so dest stays in name order
			// for later binary searches in addElement.
			dm.removeAllElements();

			for(int i = 0; i < combine.length; i++)
				dm.addElement(combine[i]);
		}

		removeElements(values, src);

		validateButtons();
	}

	/**
	 * DefaultListModel.removeElement removes the first equal entry and does nothing when the value
	 * is absent.
	 */
	private void removeElements(Object[] values, JList src)
	{
		if(values == null || values.length <= 0)
			return;
			
		DefaultListModel dm = (DefaultListModel)src.getModel();
		for(int i = 0; i < values.length; i++)
			dm.removeElement(values[i]);
		src.validate();
	}

	/**
	 * Keeps dest sorted by inserting at the name's position. If the binary search finds an equal
	 * name, the new entry goes in front of it. Otherwise a linear scan stops at the first name not
	 * less than the new one. For example, inserting "beta" into [ALPHA, GAMMA] scans past ALPHA
	 * and inserts at index 1. The inserted row is then selected and scrolled into view.
	 */
	private void addElement(Object o, JList dest)
	{
		DefaultListModel listModel= (DefaultListModel)dest.getModel();			
		Object[] listElements = listModel.toArray();										

		String desiredObjStr = ((IMANComponentProject)o).toString().toUpperCase();

		// default insertIndex to '0'.
		int insertIndex = 0;
		if(listElements != null)
		{
			// find the insert index if we have items in the list.  if not
			// then simply use '0' which is already set.
			insertIndex = binaryFindProjIndexByName(listElements, desiredObjStr);
			if(insertIndex < 0)
			{
				insertIndex = 0;
				while(insertIndex < listElements.length && ((IMANComponentProject)listElements[insertIndex]).toString().toUpperCase().compareTo(desiredObjStr) < 0)
					insertIndex++;
			}
		}
		listModel.insertElementAt(o, insertIndex);
		dest.addSelectionInterval(insertIndex, insertIndex);
		dest.ensureIndexIsVisible(insertIndex);
		dest.repaint();	
	}

	/**
	 * Sets loaded immediately, although the models are filled later. Candidates keep the order of
	 * availableProjects. A candidate is hidden only when the very same object reference appears in
	 * assignedProjects, since the comparison is ==.
	 */
	private void addProjectsToList(final IMANComponent[] availableProjects,
		final IMANComponentProject[] assignedProjects)
	{
		loaded = true;
		// Fill the lists on the event dispatch thread.
		Runnable updateTask = new Runnable()
		{
			public void run()
			{
				if(availableProjects!=null)
				{					
					DefaultListModel dl = (DefaultListModel)candidateList.getModel();
											
					for(int i = 0; i < availableProjects.length; i++)
					{
						boolean addProj = true;						
						
						if(assignedProjects != null)
						{
							// check if this project is in the passed in "Assigned Project" list.
							for(int j = 0; j < assignedProjects.length; j++)
							{
								if(availableProjects[i]==assignedProjects[j])
								{									
									addProj = false;
									break;
								}
							}
						}					
						// Add unassigned projects to the 'Available' list
						if(addProj)
							dl.addElement(availableProjects[i]);
					}
				}
	
				if(assignedProjects!=null)
				{
					DefaultListModel dl = (DefaultListModel)selectedList.getModel();
					// Assigned projects are appended in the order given; the load operation sorts
					// them beforehand.
					for(int i = 0; i < assignedProjects.length; i++)
						dl.addElement(assignedProjects[i]);
				}
		
				validateButtons();
			}
		};
		SwingUtilities.invokeLater(updateTask);
	}
	

	/**
	 * The result array is sized for every entry and then trimmed to the n kept. For example, a
	 * selected list of [A, B, C] with defaultProjects [B] returns [A, C].
	 */
	public IMANComponentProject[] getSelectedProjects()
	{
		DefaultListModel listModel= (DefaultListModel)selectedList.getModel();
		Object[] listElements = listModel.toArray();			
		IMANComponentProject[] projObjs = new IMANComponentProject[listElements.length];

		// Only listed entries whose names are not in defaultProjects are returned. The name
		// lookup needs defaultProjects sorted, which setSelectedProjects and the load do.
		int n = 0;
		for(int i = 0; i < listElements.length; i++)
		{
			if(defaultProjects == null || binaryFindProjIndexByName(defaultProjects, ((IMANComponentProject)listElements[i]).toString().toUpperCase())==-1)
				projObjs[n++] = (IMANComponentProject)listElements[i];
		}

		return Arrays.copyOf(projObjs, n);
	}

	public boolean getProjectSelected()
	{
		// True only when the selected list holds an entry that is not in defaultProjects.
		return getSelectedProjects().length > 0;
	}

	/**
	 * Shows a wait cursor and status while it fetches the user's "assignable_projects" relation
	 * and casts each entry to a project. With no user or no relation, the candidate list stays
	 * empty, but defaultProjects still fill the selected list. An IMANException is posted in a
	 * message box. The status and cursor are reset on both paths because they follow the catch.
	 */
	private void startLoadProjectOperation()
	{				
		session.queueOperation(new AbstractAIFOperation()
		{
			public void executeOperation()
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				session.setStatus(reg.getString("loadingProjects.MESSAGE",  "loading projects"));
				try
				{
					IMANComponentProject[] projs=null;

					if(session.getUser() != null)
					{
						IMANComponent[] assgnProj = session.getUser().getRelatedComponents("assignable_projects");
						if(assgnProj != null)
						{
							projs = new IMANComponentProject[assgnProj.length];
							for(int i = 0; i < assgnProj.length; i++)
							{
								projs[i] = (IMANComponentProject)assgnProj[i];
							}										
						}
					}
					
					String propNames[] = new String[1];					
					propNames[0] = "object_string";
					
					// Let's cache the "object_string" to make string operation happen only once.
					if((projs != null) && projs.length > 0)
					{						
						// Fetching "object_string" for all projects in one call comes before the
						// sort, whose comparator calls toString repeatedly.
						IMANComponentType.getIMANPropertiesSet(projs, propNames);
						sortProjectsByName(projs);							
					}
					// The caller's arrays are sorted in place, which getSelectedProjects and
					// enableButton rely on for their binary searches.
					if(defaultProjects != null && defaultProjects.length > 0)
						sortProjectsByName(defaultProjects);
					if(projectsToDisable != null)
						sortProjectsByName(projectsToDisable);											

					addProjectsToList(projs, defaultProjects);
				}
				catch(IMANException ime)
				{
					MessageBox.post(ime);
				}
				session.setReadyStatus();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	/**
	 * A binary search on upper-cased names that returns the index of a matching entry, or -1. An
	 * empty array gives high = -1, so the loop never runs and -1 is returned. The result is
	 * meaningful only if proj is sorted by the same key.
	 */
	private int binaryFindProjIndexByName(Object[] proj,
		String objName)
	{
		int low = 0;
		int high = proj.length - 1;
		int mid = -1;

		while(low <= high)
		{
			mid = (low + high) / 2;				
			String compName = ((IMANComponentProject)proj[mid]).toString().toUpperCase();
			int ret = compName.compareTo(objName);
			if(ret < 0)
				low = mid + 1;
			else if(ret > 0)
				high = mid - 1;
			else
				return mid;  // key found				
		}		
		return -1;  // key not found.
	}
	
	/**
	 * Acts through the "<<" button, so the property-change event and button updates happen exactly
	 * as for a user click.
	 */
	public void clearSelection()
	{
		if(removeAll != null)
		{
			removeAll.doClick();
		}
	}

	/**
	 * Sorts the given array in place. Button states are not recomputed until the next
	 * validateButtons call, for example after a selection change or a move.
	 */
	public void disableProjectSelection(IMANComponentProject[] projectsToDisable)
	{
		this.projectsToDisable = projectsToDisable;
		sortProjectsByName(this.projectsToDisable);
	}

	/**
	 * Picks the values that the button would move: the selection for the single-arrow buttons and
	 * the whole model for the double-arrow ones. The button is disabled when there is nothing to
	 * move, or when any of those values has a name in projectsToDisable. For example, one
	 * protected project in the selected list disables "<<" even while other entries remain
	 * removable one by one.
	 */
	private void enableButton(JButton button)
	{
		Object[] values = null;

		if(button == addButton)
			values = candidateList.getSelectedValues();
		else if(button == addAll)
			values = ((DefaultListModel)candidateList.getModel()).toArray();
		else if(button == removeButton)
			values = selectedList.getSelectedValues();
		else if(button == removeAll)
			values = ((DefaultListModel)selectedList.getModel()).toArray();

		boolean enableButton = true;	
		if(values == null || values.length <= 0)
		{
			enableButton = false;
		}
		
		if(values != null && projectsToDisable != null)
		{
			for(int i = 0; i < values.length; i++)
			{
				if(binaryFindProjIndexByName(projectsToDisable, values[i].toString().toUpperCase()) >= 0)
				{
					enableButton = false;
					break;
				}
			}
		}

		button.setEnabled(enableButton);
	}

	/**
	 * Replaces and sorts the default set in place. Called before loading, it decides the initial
	 * selected list; at any time, it changes what getSelectedProjects filters out.
	 */
	public void setSelectedProjects(IMANComponentProject[] defaultProjects)
	{
		this.defaultProjects = defaultProjects;
		sortProjectsByName(this.defaultProjects);
	}

	/**
	 * Runs the load only if neither the constructor nor an earlier call has started it.
	 */
	public void loadProjects()
	{
		if(!loaded)
		{
			startLoadProjectOperation();
			loaded = true;
		}
	}	
}
