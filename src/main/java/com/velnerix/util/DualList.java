package com.velnerix.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Dual list component.
 * <p>
 */
public class DualList extends JPanel {
	/**
     * Indicates whether it is editable.
     */
	protected boolean m_editable = true;
	/**
     * Contains lists.
     */
	protected ToggleList m_toggleList;
	/**
     * Mark button.
     */
	protected JButton m_addOne;
	/**
     * Mark all button.
     */
	protected JButton m_addAll;
	/**
     * Unmark button.
     */
	protected JButton m_removeOne;
	/**
     * Unmark all button.
     */
	protected JButton m_removeAll;
	/**
     * Label width.
     */
	protected int m_labelWidth;
	

	/**
	 * Constructor for DualList.
	 * @param str_source String
	 * @param str_target String
	 */
	public DualList(String str_source, String str_target) {
		// No data is loaded here, so the four buttons keep their default enabled state until a
		// data change, reset or setEditable updates them.
		create(str_source, str_target);
	}

	/**
	 * Constructor for DualList.
	 * @param v_source Vector
	 * @param v_target Vector
	 * @param str_source String
	 * @param str_target String
	 */
	public DualList(Vector v_source, Vector v_target, String str_source,
			String str_target) {
		create(v_source, v_target, str_source, str_target);

	}

	/**
	 * Creates the panel.
	 * @param v_source Vector
	 * @param v_target Vector
	 * @param str_source String
	 * @param str_target String
	 */
	public void create(Vector v_source, Vector v_target, String str_source,
			String str_target) {
		// The lists and buttons must exist before reset, which toggles the buttons and selects
		// rows in the lists created here.
		create(str_source, str_target);

		// Put the data in the lists
		reset(v_source, v_target);
	}

	/**
	 * Creates the panel.
	 * @param str_source String
	 * @param str_target String
	 */
	public void create(String str_source, String str_target) {
		// Buttons and the toggle list must both exist before initializeDisplay, which lays out the
		// buttons and asks the toggle list for its two JLists.
		initializeButtons();
		initializeToggleList();
		initializeDisplay(new JLabel(str_source, JLabel.LEFT), new JLabel(
				str_target, JLabel.LEFT));
	}

	/**
	 * Adds a change listener.
	 * @param listener ChangeListener
	 */
	public void addChangeListener(ChangeListener listener) {
		m_toggleList.addChangeListener(listener);
	}

	/**
	 * Removes a change listener.
	 * @param listener ChangeListener
	 */
	public void removeChangeListener(ChangeListener listener) {
		m_toggleList.removeChangeListener(listener);
	}

	/**
	 * Sets whether it is editable.
	 * @param editable boolean
	 */
	public void setEditable(boolean editable) {
		m_editable = editable;
		
		// Add buttons need a non-empty source list and editable mode; remove buttons need a
		// non-empty target list and editable mode.
		boolean empty = ( 0 == m_toggleList.getSourceList().getModel().getSize() );
		boolean enabled = (!empty && m_editable);
		m_addOne.setEnabled( enabled );
		m_addAll.setEnabled( m_editable && !empty );

		empty = ( 0 == m_toggleList.getSize(true) );
		enabled = (!empty && m_editable);
		m_removeOne.setEnabled( enabled );
		m_removeAll.setEnabled( m_editable &&  !empty );
	}

	/**
	 * Initializes the buttons.
	 */
	protected void initializeButtons() {
		m_addOne = new JButton(">");
		m_addAll = new JButton(">>");
		m_removeOne = new JButton("<");
		m_removeAll = new JButton("<<");

		m_addOne.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_toggleList.mark();
			}
		});

		m_removeOne.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_toggleList.unmark();
			}
		});

		m_addAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_toggleList.allInOneList(true);
			}
		});

		m_removeAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_toggleList.allInOneList(false);
			}
		});
	}

	/**
	 * Sets the toggle list.
	 */
	protected void setToggleList(){
		m_toggleList = new ToggleList();
	}

	/**
	 * Initializes the toggle list.
	 */
	protected void initializeToggleList() {
	  setToggleList();
		// Target side (true): the remove buttons follow whether the target list has items. These
		// listeners also keep the buttons disabled while not editable.
		m_toggleList.addListDataListener(new ListDataListener() {
			public void contentsChanged(ListDataEvent e) {
				enable();
			}

			public void intervalAdded(ListDataEvent e) {
				enable();
			};

			public void intervalRemoved(ListDataEvent e) {
				enable();
			};

			public void enable() {
				boolean empty = (0 == m_toggleList.getSize(true));
				m_removeOne.setEnabled(!empty && m_editable);
				m_removeAll.setEnabled(!empty && m_editable);
			}
		}, true);

		// Source side (false): the add buttons follow whether the source list has items.
		m_toggleList.addListDataListener(new ListDataListener() {
			public void contentsChanged(ListDataEvent e) {
				enable();
			}

			public void intervalAdded(ListDataEvent e) {
				enable();
			};

			public void intervalRemoved(ListDataEvent e) {
				enable();
			};

			public void enable() {
				boolean empty = (0 == m_toggleList.getSize(false));
				m_addOne.setEnabled(!empty && m_editable);
				m_addAll.setEnabled(!empty && m_editable);
			}
		}, false);
	}

	/**
	 * Initializes the display.
	 * @param lb_source JLabel
	 * @param lb_target JLabel
	 */
	protected void initializeDisplay(JLabel lb_source, JLabel lb_target) {
		MouseAdapter oneClick = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent ev)
			{
				// A double-click moves an item only while editable; a click count above 2 also
				// counts, so a triple click does too.
				if (m_editable && ev.getClickCount() >= 2)
					m_toggleList.handleDoubleClick(ev);
			}
		};

		// The wider of the two header labels' preferred widths, e.g. 60 and 85 gives 85.
		m_labelWidth = Math.max(lb_source.getPreferredSize().width,
				lb_target.getPreferredSize().width);

		setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(5,
				5, 5, 5)));

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0;
		gbc.weighty = 0;
		add(lb_source, gbc);

		gbc.gridx = 2;
		add(lb_target, gbc);

		JList source = m_toggleList.createList(false);
		source.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		source.addMouseListener(oneClick);
		// A fixed prototype sizes every cell to 19 'M' characters, so list width does not follow
		// the contents and both lists match.
		source.setPrototypeCellValue("MMMMMMMMMMMMMMMMMMM");
		source.setVisibleRowCount(10);

		JList target = m_toggleList.createList(true);
		target.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		target.addMouseListener(oneClick);
		target.setPrototypeCellValue("MMMMMMMMMMMMMMMMMMM");
		target.setVisibleRowCount(10);

		// Both lists span rows 1 to 6 and take all spare space; the button column keeps weight 0
		// and stays at its preferred width.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 6;
		gbc.weightx = 1;
		gbc.weighty = 1;
		add(new JScrollPane(source), gbc);

		gbc.gridx = 2;
		add(new JScrollPane(target), gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(m_addOne, gbc);

		gbc.gridy = 2;
		add(m_addAll, gbc);

		// GridBagLayout copies the constraints on add, so raising insets.top afterwards affects
		// only removeOne, giving a 15-pixel gap above the remove group while removeAll keeps its
		// 5-pixel top inset.
		gbc.gridy = 4;
		add(m_removeAll, gbc);

		gbc.insets.top = 15;
		gbc.gridy = 3;
		add(m_removeOne, gbc);
	}

	/**
	 * Add given objects to the target list.
	 * @param values Vector
	 * @return int 
	 */
	public int addTargets(Vector values) {
		return m_toggleList.addTargets(values);
	}

	/**
	 * Resets the source and target lists.
	 * @param v_source Vector
	 * @param v_target Vector
	 */
	public void reset(Vector v_source, Vector v_target) {
		m_toggleList.reset(v_source, v_target);

		JList list = m_toggleList.getSourceList();
		// The button states are set by setEditable, so they also require m_editable and a
		// read-only panel keeps its buttons disabled after a reset.
		setEditable( m_editable );

		// Each non-empty list gets its first row selected; an empty list gets its selection
		// cleared.
		if ( 0 == m_toggleList.getSize(false) ){
			list.clearSelection();
		} else {
			list.setSelectedIndex(0);
		}

		if ( 0 == m_toggleList.getSize(true) ){
			JList tgtList = m_toggleList.getTargetList();
			tgtList.clearSelection();
		} else {
			m_toggleList.getTargetList().setSelectedIndex(0);
		}
	}

}
