package com.velnerix.cme.common;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.InterfaceIMANSessionClose;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Class to maintain a named group of favorite objects.
 */
public class FavoriteObjects {
  
  /**
   * Favorite object groups by preference key.
   */
  private static Hashtable keyedObjects = null;

  /**
   * List of objects that want notification of favorite changes.
   */
  private static Vector favoritesListeners = null;

  /**
   * Session associated with the user favorites.
   */
  IMANSession session;

  /**
   * Name of the favorite objects group.
   */
  String preferenceKey;

  /**
   * Favorite objects.
   */
  private Vector faves;

  /**
   * Create a FavoriteObjects instance for the kit or user favorites group defined by key.
   *
   * @param sess the session to which the favorite objects belong.
   * @param key the name for the group of favorite objects.
   */
  public FavoriteObjects(IMANSession sess, String key) {

    // Loads a favorites group from the user preference "FavoriteObjects.<key>"; for key "Parts"
    // that is "FavoriteObjects.Parts". With a null key nothing is loaded or saved, and the group
    // lives only in memory.
    IMANPreferenceService pService = null;
    
    this.session = sess;
    this.preferenceKey = key;
    if (keyedObjects == null) {
      keyedObjects = new Hashtable();
      // The shared groups hold the logged-in user's favorites, so they are dropped at logout.
      sess.registerCloseOnLogout(new InterfaceIMANSessionClose() {
        public void sessionClose() {
          keyedObjects = null;
        }
      });
    }
    faves = (key == null) ? null : (Vector)keyedObjects.get(key);
    // If a faves group for this name already exists, reuse it
    
    String[] holder = null;
    if (faves == null) {
      // Construct the group
      faves = new Vector();
      if (key != null) {
        keyedObjects.put(key, faves);
      }
      try {
        pService = sess.getPreferenceService();
        if (key != null && pService != null) {
          // If the key supports private favorites, get any the user may have
          holder = pService.getStringArray(IMANPreferenceService.IMAN_preference_user,
                  "FavoriteObjects."+key);
        }
      } catch (IMANException uhoh) {
        // Maybe the preference key is not in a kit, ignore it 
        holder = null;
      }
      // If we found some favorites, add them to the group
      if (pService != null && holder != null && holder.length > 0) {
        for (int i=0; i < holder.length; i++) {
          try {
            // Every addFave notifies listeners and rewrites the whole preference, so loading n
            // favorites writes n times. Strings that no longer resolve are skipped and are dropped
            // from the preference on the next save.
            addFave( (IMANComponent)sess.stringToComponent(holder[i]));
          } catch (IMANException addErr) {
            // Maybe this one is deleted, ignore it
          }
        }
      }
    }
  }

  /**
   * Return the preferenceKey this FavoriteObjects group is associated with.
   * 
   * @return the preference key
   */
  public String getPrefKey() {
    return this.preferenceKey;
  }

  /**
   * Get the list of favorite objects this object is holding.
   *
   * @return a Vector of FavoriteObjects containing IMAN components
   */
  public Vector getFaves() {
    return faves;
  }

  /**
   * Add a component to the list of user favorites.
   *
   * @param comp the component
   */
  public void addFave(IMANComponent comp) {
    if (comp != null) {
      // Duplicates are not checked; the same component can be added twice.
      faves.add(new FavoriteObject(comp) );
      notifyFavoritesListeners();
      saveFavorites();
    }
  }

  /**
   * Remove an object from the favorites list.
   *
   * @param comp the component to remove
   */
  public void removeFave(IMANComponent comp) {
    // Linear search comparing component references

    FavoriteObject fav;
    for (int i=0; i < faves.size(); i++) {
      fav = (FavoriteObject)faves.get(i);
      // Matches by reference only, and removes only the first match.
      if ( fav.getComponent() == comp ) {
        faves.remove(i);
        notifyFavoritesListeners();
        saveFavorites();
        break;
      }
    }
  }

  /**
   * Holds a favorite component; its icon is looked up from the type renderer.
   */
  public class FavoriteObject {
    private IMANComponent component;
    public FavoriteObject(IMANComponent comp) {
      this.component = comp;
    }
    public IMANComponent getComponent() {
      return this.component;
    }
    public ImageIcon getIcon() {
      return IMANTypeRenderer.getIcon(this.component);
    }
  }

  /**
   * Register a panel containing favorites. The panel will be
   * given a call back whenever a favorite is added or removed.
   *
   * @param listener the FavoritesListener object that can be notified of changes 
   */
  public void addFavoritesListener(InterfaceFavoriteObjectsListener listener) {
    // The listener list is static and shared by all groups. Each notification passes the
    // preference key so listeners can tell which group changed.
    if ( favoritesListeners == null) {
      favoritesListeners = new Vector();
    }

    if ( !favoritesListeners.contains(listener)) {
      favoritesListeners.add(listener);
    }
  }

  /**
   * Remove a panel from the list of listeners that want to see favorites changes.
   *
   * @param listener the InterfaceFavoritesListener being removed
   */
  public void removeFavoritesListener(InterfaceFavoriteObjectsListener listener) {
    if (favoritesListeners != null) {
      favoritesListeners.remove(listener);
    }
  }

  /**
   * Tell any panels listening that the user favorites have changed.
   */
  private void notifyFavoritesListeners() {
    if (favoritesListeners != null) {
      for (int i=0; i < favoritesListeners.size(); i++) {
        ((InterfaceFavoriteObjectsListener)favoritesListeners.get(i)).objectsChanged(preferenceKey);
      }
    }
  }

  /**
   * Write the user fav's group to the preferences service.
   */
  private void saveFavorites() {
    // Rewrites the full list in order. If the write fails, a message is posted, but the in-memory
    // list keeps the change.
    String[] holder = new String[faves.size()];
    for (int i=0; i < faves.size(); i++) {
      holder[i] = ((FavoriteObject)faves.get(i)).getComponent().getObjectString();
    }
    try {
      IMANPreferenceService pService =session.getPreferenceService();
      if (preferenceKey != null && pService != null) {
        pService.setStringArray(IMANPreferenceService.IMAN_preference_user,
                "FavoriteObjects."+preferenceKey, holder);
      }
    } catch (IMANException clipErr) {
        MessageBox.post("Cant save favorites", clipErr, "Save failed", MessageBox.ERROR);
    }
  }
  
}
