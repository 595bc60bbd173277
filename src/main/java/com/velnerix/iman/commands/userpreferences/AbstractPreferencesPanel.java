package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * Provides an abstract base for user preferences panels.
 * Read the detailed note for each of the abstract methods.
 * Also include a method for implementing panel specific
 * validations and save
 *
 */
public abstract class AbstractPreferencesPanel extends JPanel
{
  //-- session in which preferences are read and saved
  protected IMANSession session;
  //-- preference service
  protected IMANPreferenceService prefs;
  //-- to take care of resources
  protected Registry r;

  //-- this is a vector of Preferences
  //-- which need to be
  //-- applied to the database
  protected Vector vectorToSave;

  /**
   * this is a vector of initial preference values.
   */
  protected Vector initialPreferences;
  
  //-- utility constants to access the keys in an element of a vector
  //-- to prevent indexing numeric values which are vulnerable in case
  //-- of modification
  protected static final int KEY  = 0;
  /**
   * Indices into each Object[] preference entry.
   */
  protected static final int VALUE = 1;
  protected static final int SCOPE = 2;

  //-- button code for Apply
  private static final int APPLY_PRESSED = 2;

  protected boolean isUserDBA = false;
  //-- Constructor
  public AbstractPreferencesPanel(IMANSession session)
  {
    // true requests double buffering from JPanel.
    super(true);
    this.session = session;
    this.vectorToSave = new Vector();
    this.initialPreferences = new Vector();
    this.r = Registry.getRegistry(this);
    try {
      this.prefs = this.session.getPreferenceService();
      isUserDBA = this.session.isUserSystemAdmin();
    } catch (Exception e) {
      // The error is posted and construction completes; prefs may stay null and isUserDBA stays
      // false.
      MessageBox.post(e);
    }
  }

  /**
   * Reads the preferences from the database to init the panel.
   */
  public abstract void readPreferences();

  /**
   * This method will be called when a vector containing preference elements
   * like
   * object[0] --> key
   * object [1] --> value
   * is being searched for a key of interest.
   * @return -- variable : returns the element at which key match was found
   *            null : if key could not be matched.
   */
  public Object [] findPreferenceByKey(Vector p,Object key)
  {
    Object [] preference;
    int size = p.size();
    for (int i = 0; i < size; i ++) {
      preference = (Object[]) p.elementAt(i);
      // Every entry needs a non-null key. Returns the stored array itself, so changing it changes
      // the vector's entry.
      if (preference[KEY].equals(key)) {
        return preference;
      }
    }
    return null;
  }
  /**
   * Removes every element with the given key from a vector containing
   * preference elements like
   * object[0] --> key
   * object [1] --> value
   */
  public void removePreferenceByKey(Vector p,Object key)
  {
    Object [] preference;
    int size = 0;
    boolean repeat = true;
    int i = 0;
    // Each removal shifts later elements down, so the scan restarts from the start and stops after
    // a full pass with no match.
    while (repeat) {
      size = p.size();
      // assuming there was no match for the key
      repeat = false;
      for (i = 0; i < size; i ++) {
        preference = (Object[]) p.elementAt(i);
        if (preference[KEY].equals(key)) {
          p.removeElementAt(i);
           repeat = true;
          break;
        }
      }
    }
  }
  /**
   * This method will be called when 'Ok' or 'Apply' button is being pressed.
   * Here implementing class must validate the user input shown in the panel
   * and update vector <code> vectorToSave </code> with the changes/values
   * to be applied to the database.
   */
  public abstract Vector savePreferences();

  /**
   * Called after the preferences have been saved. When the save succeeded
   * and Apply was pressed, the saved values become the initial values.
   */
  public void afterSavePreferences(boolean savedSuccessfully,int pressedButton)
  {
    // Afterwards each queued entry replaces the initial entry with the same key, sharing the same
    // arrays as vectorToSave.
    if (savedSuccessfully) {
      //-- means changes are committed to database
      if (pressedButton == APPLY_PRESSED) {
        //replace initials of the saved keys
        for (int i = 0; i < vectorToSave.size(); i ++) {
          Object [] saved = (Object[]) vectorToSave.elementAt(i);
          removePreferenceByKey(initialPreferences, saved[KEY]);
          initialPreferences.addElement(saved);
        }
      }
    }
  }
  /**
   * validate the preference set by user against value saved in the database.
   * note : that the p is the Preference pair which has been set by USER
   * using UI.
   * @return if User's Preference really needs to be saved to Database.
   *
   * Such cases may arise where user selects AIE Import Setting as Applications only
   * but prefence has already been set to applications only in database itself.
   */
  public boolean validateSavePreferences(Vector initalvalues,Object[] preferenceSetByUser)
  {
    // Returns true only when an entry with the same key exists and Utilities.isSame reports its
    // value different. A key with no initial entry is never reported as changed.
    Object [] initialPreference;
    for (int i = 0 ; i < initalvalues.size(); i ++) {
      initialPreference = (Object[]) initalvalues.elementAt(i);
      if ((initialPreference[KEY].equals(preferenceSetByUser[KEY])) &&
          (!Utilities.isSame(initialPreference[VALUE],preferenceSetByUser[VALUE]))) {
        return true;
      }
    }
    return false;
  }

  /**
   * The names of the database's other sites, which the multi-site panels offer to pick from.
   */
  protected String[] siteNames() throws com.velnerix.iman.kernel.IMANException
  {
    com.velnerix.iman.kernel.IMANComponent[] sites = session.getTypeComponent("POM_imc").extent();
    String[] names = new String[sites.length];
    for (int i = 0; i < sites.length; i++) {
      names[i] = sites[i].toString();
    }
    return names;
  }
}
