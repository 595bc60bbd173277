/*
 * Splits one ordered list of strings into two Swing list views, the marked entries and the
 * unmarked ones, and moves single entries or all entries between them. Each string is stored once,
 * in order, in m_strings with a marked flag, and m_markedSize counts the set flags; MarkedList and
 * UnmarkedList are ListModels that map a view position to a store position by counting flags.
 * reset fills the store, createList builds a JList on each model, and toggle, mark, unmark,
 * handleDoubleClick and allInOneList flip flags, then send ListDataEvents to each view, move
 * selection and focus, and notify ChangeListeners. The toggling paths reach into both JLists, so
 * both must be created first.
 */
package com.velnerix.util;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ToggleList
{
  /**
   * Side selectors passed as targetOrSelection: TARGET means the marked view, SELECTION the
   * unmarked view.
   */
  public static final boolean TARGET = true;
  public static final boolean SELECTION = false;

  /**
   * Count of entries whose flag is set; sizes and index mapping read it instead of recounting, so
   * it must change together with every flag.
   */
  protected int m_markedSize;
  protected Vector m_strings;
  /**
   * Listeners of the marked view (M) and of the unmarked view (U), filled through the models'
   * addListDataListener.
   */
  protected EventListenerList m_eventListenerListM;
  protected EventListenerList m_eventListenerListU;
  protected EventListenerList m_changeListenerList;
  protected MarkedList m_markedList;
  protected UnmarkedList m_unmarkedList;
  /**
   * Each is created at most once by createList and stays null until then.
   */
  protected JList m_sourceList;
  protected JList m_targetList;

  /**
   * Listener class keys for EventListenerList, resolved by name on first use and then cached.
   */
  static Class listDataListenerClass;
  static Class changeListenerClass;

  public ToggleList()
  {
    initialize();
  }

  public ToggleList(Vector all, Vector marked)
  {
    initialize();
    reset(all, marked);
  }

  /**
   * The marked model is built last through initializeMarkedList, which a subclass may override to
   * supply another model.
   */
  public void initialize()
  {
    // Create ListListenerLists
    m_eventListenerListM = new EventListenerList();
    m_eventListenerListU = new EventListenerList();

    // Create ChangeListener list
    m_changeListenerList = new EventListenerList();

    // Create ListModels
    m_unmarkedList = new UnmarkedList();

    m_sourceList = null;
    m_targetList = null;

    // Elements are MarkedStrings, so equality is checked from the element's side
    m_strings = new Vector() {
      // With a String argument this finds an entry whose text equals it; Vector's own search calls
      // the argument's equals, and a String never equals a MarkedString. Vector's indexOf(Object)
      // searches from 0 through this method, so reset's lookups use it.
      public synchronized int indexOf(Object elem, int index) {
      	if (elem == null) {
      		for (int i = index ; i < elementCount ; i++)
      			if (elementData[i]==null)
      				return i;
      	} else {
      		for (int i = index ; i < elementCount ; i++)
      			if (elementData[i].equals(elem))
      				return i;
      	}
      	return -1;
      }
    };
    m_markedSize = 0;

    initializeMarkedList();
  }

  protected void initializeMarkedList()
  {
    m_markedList = new MarkedList();
  }

  /**
   * Builds an unmarked entry from each element of all via toString, then sets the flag on the
   * first entry whose text matches each element of marked; unmatched elements are skipped and
   * duplicates count once, since a set flag is left alone. Example: all [a, b, c] and marked [c,
   * a, c, x] give flags [M, U, M] and m_markedSize 2. A null or empty all leaves the store empty
   * and sends no fill events.
   */
  protected void reset(Vector all, Vector marked)
  {
    int unMarkedSize;
    int markedSize;

    // Now and only now the list changes not along a single string
    if (0 < m_strings.size()) {
      // Old sizes are taken before clearing because the removal events must cover the views as
      // they were.
      unMarkedSize = m_strings.size()-m_markedSize;
      markedSize = m_markedSize;
      m_markedSize = 0;
      m_strings.removeAllElements();
      fireEmptiedLists(unMarkedSize, markedSize);
    }

    // Now the list changes along a single string
    if (null != all && 0 < all.size()) {

      m_strings.removeAllElements();
      m_markedSize = 0;

      for (int i=0; i<all.size(); i++)
      	m_strings.addElement(new MarkedString(all.get(i).toString()));

      int index;
      if (null != marked && 0 < marked.size())
        for (int i=0; i<marked.size(); i++)
          if (-1 != (index = m_strings.indexOf(marked.get(i).toString())))
          	if (!((MarkedString)m_strings.elementAt(index)).m_marked) {
          	  ((MarkedString)m_strings.elementAt(index)).m_marked = true;
              m_markedSize++;
            }
      fireFilledLists();
    }

  } // reset

  public int getSize(boolean targetOrSelection)
  {
    int size;
    if (TARGET == targetOrSelection)
      size = m_markedSize;
    else // SELECTION == targetOrSelection
      size = m_strings.size()-m_markedSize;

    return size;
  }

  /**
   * Returns a new JList on that side's model the first time for each side, and null on any later
   * call for the same side.
   */
  public JList createList(boolean targetOrSelection)
  {
    JList list = null;
    if (SELECTION == targetOrSelection) {
      if (null == m_sourceList)
        list = m_sourceList = new JList(m_unmarkedList);
    }
    else { // TARGET == targetOrSelection
      if (null == m_targetList)
        list = m_targetList = new JList(m_markedList);
    }
      return list;
  } // createList(boolean)

  /**
   * index is a position in the view chosen by targetOrSelection; an out-of-range value, including
   * -1 from an empty selection, does nothing.
   */
  public void toggle(int index, boolean targetOrSelection)
  {
    int global;
    if (-1 != (global=getBasicIndex(index, targetOrSelection))) {
      MarkedString ms = (MarkedString)m_strings.elementAt(global);
      ms.m_marked = !ms.m_marked;

      // A flip from the marked view lowers the count and one from the unmarked view raises it;
      // this happens before fireToggleEvent because its selection and focus steps read the count.
      m_markedSize += (TARGET == targetOrSelection) ? -1 : 1;

      fireToggleEvent(global);
    }
  }

  /**
   * Returns the global index of the entry nearest to index whose flag is the opposite of its own,
   * or -1 if index is out of range or no such entry exists.
   */
  protected int getAdvancedIndex(int index) {
    int result = -1;

    if (0 <= index && m_strings.size() > index) {

      boolean searchForMarkedElement = !((MarkedString)m_strings.elementAt(index)).m_marked;

      // Seeking a marked entry needs at least one marked; seeking an unmarked one needs fewer
      // marked than entries, so the loop below always finds a match and never returns index
      // itself.
      if (!searchForMarkedElement || 0 != m_markedSize) {
        if (m_strings.size()!=m_markedSize || searchForMarkedElement) {

          /*
           * Searches the nearest element of the other state, first towards
           * the end of the list, then backwards from the start index.
           */

          int advancingStepSize = 1;
          int startIndex = index;
          result = index; // dummy - checking starts with index = index + stepSize
          boolean found = false;
          do {
            result += advancingStepSize;

            // Past the end the search restarts just before the start and walks backward. Example:
            // flags [M, U, M, U] and index 3 seek M: 4 equals the size, so it turns to 2, which is
            // M.
            if (m_strings.size()==result) {
              result = startIndex - 1;
              advancingStepSize = -1;
            }

            if (searchForMarkedElement == ((MarkedString)m_strings.elementAt(result)).m_marked)
              found = true;

          } while (false == found);
        }
      }
    }

    return result;
  } // getAdvancedIndex(index)

  /**
   * Counts entries before globalIndex whose flag equals compareValue: with SELECTION that is the
   * entry's own state, giving its position in its current view, with TARGET the opposite state,
   * giving its position in the other view. -1 passes through unchanged. Example: flags [M, U, M,
   * U], globalIndex 3: SELECTION gives 1, TARGET gives 2.
   */
  protected int getSubIndex(int globalIndex, boolean listNoTarget)
  {
    int subIndex;

    if (-1 == globalIndex)
      subIndex = -1;
    else {
      subIndex = 0;
      boolean compareValue = listNoTarget? !((MarkedString)m_strings.elementAt(globalIndex)).m_marked: ((MarkedString)m_strings.elementAt(globalIndex)).m_marked;
      for (int i=0; i<globalIndex; i++)
        if (((MarkedString)m_strings.elementAt(i)).m_marked == compareValue )
          subIndex++;
    }

    return subIndex;
  } // getSubIndex(int, boolean)

  /**
   * Runs after the flag at globalIndex was flipped, so selectionSubIndex is the entry's new
   * position and targetSubIndex its old position in the view it left. The joined view gets an add
   * event and the left view a remove event; then the joined list selects the moved entry and the
   * other list selects the nearest entry still in it, or nothing if it is now empty.
   */
  protected void fireToggleEvent(int globalIndex)
  {
  	int targetSubIndex = getSubIndex(globalIndex, TARGET);  // TARGET's subindex
  	int selectionSubIndex = getSubIndex(globalIndex, SELECTION);  // SELECTION's subindex
  	if (((MarkedString)m_strings.elementAt(globalIndex)).m_marked) { // marked

  	  // Example: flags [M, U, M, U] with entry 3 turned to M: the marked view adds at 2, the
  	  // unmarked view removes at 1, the source list selects row 0 (entry 1) and the target list
  	  // row 2.
  	  fireMarkEvent(targetSubIndex, selectionSubIndex);

      setNewSelection(m_sourceList.getSelectionModel(), getSubIndex(getAdvancedIndex(globalIndex), SELECTION), m_targetList.getSelectionModel(), selectionSubIndex);

    }
  	else { // not marked

  	  fireUnmarkEvent(targetSubIndex, selectionSubIndex);

      setNewSelection(m_targetList.getSelectionModel(), getSubIndex(getAdvancedIndex(globalIndex), SELECTION), m_sourceList.getSelectionModel(), selectionSubIndex);

    }

  	/* Sets the focus if one of the lists is empty.
  	 */
  	if (0 == m_markedSize)
      m_sourceList.requestFocus();
    else if (m_strings.size() == m_markedSize) // empty SELECTION
	  m_targetList.requestFocus();

    if (0 < m_changeListenerList.getListenerCount()) {
      Object[] listeners = m_changeListenerList.getListenerList();

      // Sent marked changed to all listeners
      ChangeEvent e = new ChangeEvent(this);
      // getListenerList holds class and listener in pairs, so listeners sit at the odd positions.
      for (int i = 1; i < listeners.length; i += 2)
        ((ChangeListener)listeners[i]).stateChanged(e);
    }

  }

  /**
   * Reports each old view as removed in full, 0 to size-1, skipping a side that was empty or has
   * no listeners.
   */
  protected void fireEmptiedLists(int unMarkedSize, int markedSize)
  {
    ListDataEvent ev;
    if (0 < markedSize && 0 < m_eventListenerListM.getListenerCount()) {
      Object[] listeners = m_eventListenerListM.getListenerList();

      ev = new ListDataEvent(m_markedList,
                             ListDataEvent.INTERVAL_REMOVED,
                             0, markedSize-1);

      for (int i = 1; i < listeners.length; i += 2)
        ((ListDataListener)listeners[i]).intervalRemoved(ev);
    }

    if (0 < unMarkedSize && 0 < m_eventListenerListU.getListenerCount()) {
      Object[] listeners = m_eventListenerListU.getListenerList();

      ev = new ListDataEvent(m_unmarkedList,
                             ListDataEvent.INTERVAL_REMOVED,
                             0, unMarkedSize-1);
      for (int i = 1; i < listeners.length; i += 2)
        ((ListDataListener)listeners[i]).intervalRemoved(ev);
    }
  }

  protected JList getSourceList()
  {
    return m_sourceList;
  }

  protected JList getTargetList()
  {
    return m_targetList;
  }

  /**
   * Like fireEmptiedLists but adding, with current sizes; index is the last marked position and -1
   * when nothing is marked.
   */
  protected void fireFilledLists()
  {
    ListDataEvent ev;
    int index;
    if (0 <= (index=m_markedSize-1)
    && 0 < m_eventListenerListM.getListenerCount()) {
      Object[] listeners = m_eventListenerListM.getListenerList();

      ev = new ListDataEvent(m_markedList,
                             ListDataEvent.INTERVAL_ADDED,
                             0, index);

      for (int i = 1; i < listeners.length; i += 2)
        ((ListDataListener)listeners[i]).intervalAdded(ev);
    }

    if (0 < m_strings.size()-m_markedSize
    && 0 < m_eventListenerListU.getListenerCount()) {
      Object[] listeners = m_eventListenerListU.getListenerList();

      ev = new ListDataEvent(m_unmarkedList,
                             ListDataEvent.INTERVAL_ADDED,
                             0, m_strings.size()-m_markedSize-1);
      for (int i = 1; i < listeners.length; i += 2)
        ((ListDataListener)listeners[i]).intervalAdded(ev);
    }
  }

  /**
   * The second argument is the add position in the marked view and the first the removal position
   * in the unmarked view, in the order fireToggleEvent passes them.
   */
  protected void fireMarkEvent(int noTargetSubIndex, int targetSubIndex)
  {
    if (0 < m_eventListenerListM.getListenerCount()) {
      Object[] listeners = m_eventListenerListM.getListenerList();

      ListDataEvent ev = new ListDataEvent(m_markedList,
                             ListDataEvent.INTERVAL_ADDED,
                             targetSubIndex, targetSubIndex);
      for (int i = 1; i < listeners.length; i += 2)
        ((ListDataListener)listeners[i]).intervalAdded(ev);
    }

    if (0 < m_eventListenerListU.getListenerCount()) {
      Object[] listeners = m_eventListenerListU.getListenerList();

      ListDataEvent ev = new ListDataEvent(m_unmarkedList,
                             ListDataEvent.INTERVAL_REMOVED,
                             noTargetSubIndex, noTargetSubIndex);
      for (int i = 1; i < listeners.length; i += 2)
        ((ListDataListener)listeners[i]).intervalRemoved(ev);
    }
  }

  /**
   * selectionSubIndex is where the entry joins the unmarked view and targetSubIndex where it left
   * the marked view.
   */
  protected void fireUnmarkEvent(int targetSubIndex, int selectionSubIndex)
  {
    if (0 < m_eventListenerListU.getListenerCount()) {
      Object[] listeners = m_eventListenerListU.getListenerList();

      ListDataEvent ev = new ListDataEvent(m_unmarkedList,
                             ListDataEvent.INTERVAL_ADDED,
                             selectionSubIndex, selectionSubIndex);
      for (int i = 1; i < listeners.length; i += 2)
        ((ListDataListener)listeners[i]).intervalAdded(ev);
    }

    if (0 < m_eventListenerListM.getListenerCount()) {
      Object[] listeners = m_eventListenerListM.getListenerList();

      ListDataEvent ev = new ListDataEvent(m_markedList,
                             ListDataEvent.INTERVAL_REMOVED,
                             targetSubIndex, targetSubIndex);
      for (int i = 1; i < listeners.length; i += 2)
        ((ListDataListener)listeners[i]).intervalRemoved(ev);
    }
  }

  /**
   * Replaces each model's selection with one row; selectionIndex -1 leaves the first model empty,
   * while targetIndex is always set.
   */
  protected void setNewSelection(ListSelectionModel listSelectionModel1, int selectionIndex,
                                 ListSelectionModel listSelectionModel2, int targetIndex) {
    listSelectionModel1.clearSelection();
    if (-1 != selectionIndex)
      listSelectionModel1.setSelectionInterval(selectionIndex, selectionIndex);
    listSelectionModel2.clearSelection();
    listSelectionModel2.setSelectionInterval(targetIndex, targetIndex);
  }

  /**
   * Called from allInOneList once every flag holds one value: both views report a contents change
   * over their current range, change listeners hear of it, and selection and focus go to row 0 of
   * whichever list holds entries.
   */
  protected void fireEverythingChanged()
  {
    if (m_eventListenerListM.getListenerCount()>0) {
      Object[] listeners = m_eventListenerListM.getListenerList();
      ListDataEvent ev = new ListDataEvent(m_markedList,
                             ListDataEvent.CONTENTS_CHANGED,
                             0, m_markedSize-1);
      for (int i = 1; i < listeners.length; i += 2)
        ((ListDataListener)listeners[i]).contentsChanged(ev);
    }

    if (m_eventListenerListU.getListenerCount()>0) {
      Object[] listeners = m_eventListenerListU.getListenerList();
      ListDataEvent ev = new ListDataEvent(m_unmarkedList,
                             ListDataEvent.CONTENTS_CHANGED,
                             0, m_strings.size()-m_markedSize-1);
      for (int i = 1; i < listeners.length; i += 2)
        ((ListDataListener)listeners[i]).contentsChanged(ev);
    }

    if (0 < m_changeListenerList.getListenerCount()) {
      Object[] listeners = m_changeListenerList.getListenerList();

      // Sent marked changed to all listeners
      ChangeEvent e = new ChangeEvent(this);
      for (int i = 1; i < listeners.length; i += 2)
        ((ChangeListener)listeners[i]).stateChanged(e);
    }

    m_targetList.clearSelection();
    m_sourceList.clearSelection();

    if (0 < m_markedSize) {

      m_targetList.setSelectedIndex(0);

      m_targetList.requestFocus();
    }
    else if (m_markedSize < m_strings.size()) {

      m_sourceList.setSelectedIndex(0);

      m_sourceList.requestFocus();
    }
  }

  /**
   * With nothing selected getSelectedIndex is -1, which toggle ignores; unmark works the same on
   * the target list.
   */
  public void mark()
  {
    toggle(m_sourceList.getSelectedIndex(), SELECTION);
  }

  public void unmark()
  {
    toggle(m_targetList.getSelectedIndex(), TARGET);
  }

  /**
   * The row under the pointer is a position in the clicked list, and the model picks the side: a
   * MarkedList or subclass means TARGET, an UnmarkedList SELECTION; other sources and models are
   * ignored. An empty list yields -1, which toggle ignores.
   */
  public void handleDoubleClick(MouseEvent me)
  {
    Object source = me.getSource();

    if (source instanceof JList) {
      int global = ((JList)source).locationToIndex(me.getPoint());

      ListModel lm = ((JList)source).getModel();

      boolean tos;
      if (true == (tos=(lm instanceof MarkedList))
         || lm instanceof UnmarkedList) {
        toggle(global, tos);
      }
    }
  }

  /**
   * Scans until index+1 entries with the matching flag are seen and returns the last one passed.
   * Out-of-range positions skip the loop and give -1. Example: flags [U, M, U, M] with TARGET
   * position 1 stops after entry 3 and returns 3.
   */
  protected int getBasicIndex(int index, boolean targetOrSelection)
  {
    boolean checkValue;
    int count = 0;
    int i = 0;

    checkValue = (TARGET == targetOrSelection);

    if (0 <= index && index < (checkValue?m_markedSize:m_strings.size()-m_markedSize)) {
      while (count <= index) {
        if (((MarkedString)m_strings.elementAt(i)).m_marked == checkValue)
          count++;
        i++;
      }

    }
    return (i-1); // -1 for an index out of range
  } // getBasicIndex(int, boolean)

  /**
   * Appends the marked texts in store order, stopping once m_markedSize were found, and returns
   * that count.
   */
  protected int addTargets(Vector o_Strings) {
    int i;
    int markedCount = 0;

    for (i = 0; markedCount < m_markedSize && i < m_strings.size(); i++) {
      if (((MarkedString)m_strings.elementAt(i)).m_marked) {
        o_Strings.add(((MarkedString)m_strings.elementAt(i)).m_string);
        markedCount++;
      }
    }

    return m_markedSize;
  }

  /**
   * TARGET marks every entry and SELECTION unmarks every one; when nothing would change, no flag
   * moves and no event is sent. The count and flags are set before fireEverythingChanged, which
   * reads them.
   */
  public void allInOneList(boolean targetOrSelection) {
    boolean markAll = (TARGET == targetOrSelection);
    boolean resetNeeded = false;

    if (markAll) {
      if (resetNeeded = (m_markedSize<m_strings.size())) {
        m_markedSize = m_strings.size();
      }
    }
    else {
      if (resetNeeded = (m_markedSize>0)) {
        m_markedSize = 0;
      }
    }

    if (resetNeeded) {
        for (int i = 0; i < m_strings.size(); i++)
          ((MarkedString)m_strings.elementAt(i)).m_marked = markAll;

        fireEverythingChanged();
    }
  }

  /**
   * TARGET listeners hear the marked view and SELECTION listeners the unmarked one; both share one
   * lazily resolved class key.
   */
  public void addListDataListener(ListDataListener l, boolean targetOrSelection)
  {
    if (TARGET == targetOrSelection) {
      m_eventListenerListM.add((listDataListenerClass==null?
        listDataListenerClass = loadClass("javax.swing.event.ListDataListener"):
        listDataListenerClass), l);
    }
    else {
      m_eventListenerListU.add((listDataListenerClass==null?
        listDataListenerClass = loadClass("javax.swing.event.ListDataListener"):
        listDataListenerClass), l);
    }
  }

  public void removeListDataListener(ListDataListener l, boolean targetOrSelection)
  {
    if (TARGET == targetOrSelection) {
      m_eventListenerListM.remove((listDataListenerClass==null?
        listDataListenerClass = loadClass("javax.swing.event.ListDataListener"):
        listDataListenerClass), l);
    }
    else {
      m_eventListenerListU.remove((listDataListenerClass==null?
        listDataListenerClass = loadClass("javax.swing.event.ListDataListener"):
        listDataListenerClass), l);
    }
  }

  public void addChangeListener(ChangeListener l)
  {
    m_changeListenerList.add((changeListenerClass==null?
      changeListenerClass = loadClass("javax.swing.event.ChangeListener"):
      changeListenerClass), l);
  }

  public void removeChangeListener(ChangeListener l)
  {
    m_changeListenerList.remove((changeListenerClass==null?
      changeListenerClass = loadClass("javax.swing.event.ChangeListener"):
      changeListenerClass), l);
  }

  /**
   * Text at a view position, or null when the position is out of range.
   */
  protected Object getElementAt(int index, boolean targetOrSelection) {
    String text = null;
    int iIndex;
    if (-1 != (iIndex=getBasicIndex(index, targetOrSelection)))
      text = ((MarkedString)m_strings.elementAt(iIndex)).m_string;
    return (Object)text;
  }

  /**
   * A missing class surfaces as NoClassDefFoundError carrying the ClassNotFoundException as its
   * cause.
   */
  static Class loadClass(String className)
  {
    try { return Class.forName(className); }
    catch(ClassNotFoundException ClassNotFoundException) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ClassNotFoundException);
    }
  }

  /**
   * View of the marked entries: its size is m_markedSize and each lookup scans the store through
   * getBasicIndex.
   */
  class MarkedList implements ListModel
  {
    public int getSize()
    {
      return m_markedSize;
    }

    public Object getElementAt(int index)
    {
      return ToggleList.this.getElementAt(index, TARGET);
    }

    public void addListDataListener(ListDataListener l)
    {
      ToggleList.this.addListDataListener(l, TARGET);
    }

    public void removeListDataListener(ListDataListener l)
    {
      ToggleList.this.removeListDataListener(l, TARGET);
    }
  } // MarkedList

  /**
   * View of the unmarked entries, sized as the total minus the marked count.
   */
  class UnmarkedList implements ListModel
  {
    public int getSize()
    {
      return m_strings.size()-m_markedSize;
    }

    public Object getElementAt(int index)
    {
      return ToggleList.this.getElementAt(index, SELECTION);
    }

    public void addListDataListener(ListDataListener l)
    {
      ToggleList.this.addListDataListener(l, SELECTION);
    }

    public void removeListDataListener(ListDataListener l)
    {
      ToggleList.this.removeListDataListener(l, SELECTION);
    }

  } // UnmarkedList

  /**
   * Store entry holding its text and whether it is in the marked view; new entries start unmarked.
   */
  class MarkedString
  {
    protected boolean m_marked;
    protected String m_string;

    protected MarkedString(String text)
    {
      m_string = text;
      m_marked = false;
    }

    /**
     * True when the argument equals this entry's text, so a String with the same text matches; a
     * null argument throws NullPointerException because the call is made on it.
     */
    public boolean equals(Object b)
    {
    	return b.equals(m_string);
    }

  } // MarkedString
} // ToggleList
