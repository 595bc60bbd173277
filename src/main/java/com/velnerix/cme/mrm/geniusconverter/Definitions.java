/*
 * Stores key/value pairs in insertion order, backed by a key Vector and a value Vector kept
 * index-aligned plus a HashMap for lookup by key. Each mutator updates all three together, so
 * index i of both vectors and the map entry for the key at i describe the same pair; isConsistent
 * checks that. Lookups by key go through the map, while positional, ordered and value-based
 * operations go through the vectors. SmlDefinition objects are stored under their getID().
 */
package com.velnerix.cme.mrm.geniusconverter;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class Definitions {

   /**
    * Keys in insertion order; index i here pairs with index i of valueVector.
    */
   protected Vector keyVector   = new Vector();
             Vector valueVector = new Vector();

   /**
    * Holds the same pairs as the vectors, so a key lookup needs no scan.
    */
   protected HashMap valueMap   = new HashMap();

   public Definitions() {
   }

   public boolean add( Object key, Object value ) {
      put( key, value );
      return true;
   }

   public boolean add( SmlDefinition smlObject ) {
      put( smlObject.getID(), smlObject );
      return true;
   }

   /**
    * Check to see that the internal data structures are good and not corrupt.
    * 
    * @return true if the key vector, value vector and value map agree
    */
   public boolean isConsistent() {

      if ( keyVector.size() != valueVector.size() ) {
         SmlReaderWriter.println( "Error", "Inconsistent definitions used (1)" );
         return false;
      }

      if ( keyVector.size() != valueMap.size() ) {
         SmlReaderWriter.println( "Error", "Inconsistent definitions used (2)" );
         return false;
      }

      // After the size checks, these two containment checks together require the vectors and the
      // map to hold the same keys.
      if ( !keyVector.containsAll( valueMap.keySet() ) ) {
         SmlReaderWriter.println( "Error", "Inconsistent definitions used (3)" );
         return false;
      }

      if ( !valueMap.keySet().containsAll( keyVector ) ) {
         SmlReaderWriter.println( "Error", "Inconsistent definitions used (4)" );
         return false;
      }

      return true;
   }

   /**
    * Removes all of the elements from this Definitions. 
    * This Definitions will be empty after this call returns (unless it throws an exception). 
    */
   public void clear() {

      keyVector.clear();
      valueVector.clear();
      valueMap.clear();
   }

   /**
    * Clones the Definitions, without cloning the contained objects.
    *
    * @return a copy of the Definitions
    */
   public Object clone() {

      Definitions newDefs = new Definitions();

      // Shallow copies: the clone gets its own vectors but shares the key and value objects with
      // this one.
      newDefs.setKeyVector( (Vector) keyVector.clone() );
      newDefs.setValueVector( (Vector) valueVector.clone() );

      // The map is rebuilt from the cloned vectors. put finds each key already present and
      // rewrites the value at its own index, so order is unchanged. For example, keys [a,b] give a
      // map with a and b mapped to the same values.
      for ( int j = 0, len = size(); j < len; ++j ) {
         newDefs.put( newDefs.getKey( j ), newDefs.getValue( j ) );
      }

      return newDefs;
   }

   public boolean containsKey( Object key ) {
      return valueMap.containsKey( key );
   }

   public boolean containsValue( Object value ) {
      return valueMap.containsValue( value );
   }

   public boolean containsAllKeys( Collection keysCollection ) {
      return keyVector.containsAll( keysCollection );
   }

   public boolean containsAllValues( Collection valuesCollection ) {
      return valueVector.containsAll( valuesCollection );
   }

   public void copyInto( String[] keysArray, String[] valuesArray ) {
      copyIntoKeys( keysArray );
      copyIntoValues( valuesArray );
   }

   /**
    * The array needs at least size() slots, and a key that is not a String causes an
    * ArrayStoreException.
    */
   public void copyIntoKeys( String[] keysArray ) {
      keyVector.copyInto( keysArray );
   }

   public void copyIntoValues( Object[] valuesArray ) {
      valueVector.copyInto( valuesArray );
   }

   /**
    * Keys are cast to String, so a non-String key throws ClassCastException here.
    */
   public String keyAt( int index ) {
      return (String) keyVector.elementAt( index );
   }

   public Object valueAt( int index ) {
      return valueVector.elementAt( index );
   }

   public Enumeration keyElements() {
      return keyVector.elements();
   }

   public Enumeration valueElements() {
      return valueVector.elements();
   }

   public void ensureCapacity( int minCapacity ) {
      keyVector.ensureCapacity( minCapacity );
      valueVector.ensureCapacity( minCapacity );
   }

   /**
    * Ordered comparisons use Vector.equals, so the same pairs in another order are unequal;
    * equalsContent compares the maps and ignores order.
    */
   public boolean equalsOrdered( Definitions vals ) {
      return( ( getKeyVector().equals( vals.getKeyVector() ) && ( getValueVector().equals( vals.getValueVector() ) ) ) );
   }

   public boolean equalsKeysOrdered( Definitions vals ) {
      return( ( getKeyVector().equals( vals.getKeyVector() ) ) );
   }

   public boolean equalsValuesOrdered( Definitions vals ) {
      return( ( getValueVector().equals( vals.getValueVector() ) ) );
   }

   public boolean equalsKeySet( Definitions vals ) {
      return( ( keySet().equals( vals.keySet() ) ) );
   }

   public boolean equalsContent( Definitions vals ) {
      return( getValueMap().equals( vals.getValueMap() ) );
   }

   public void export( String filename, int options ) {
      return;
   }

   /**
    * Throws NoSuchElementException when empty, as firstValue, lastKey and lastValue also do.
    */
   public String firstKey() {
      return (String) keyVector.firstElement();
   }

   public Object firstValue() {
      return valueVector.firstElement();
   }

   public String getKey( int index ) {
      return (String) keyVector.get( index );
   }

   public Object getValue( int index ) {
      return valueVector.get( index );
   }

   public Object get( Object key ) {
      return valueMap.get( key );
   }

   /**
    * These accessors hand out the live structures, so a change made through one of them alone
    * breaks its alignment with the other two.
    */
   protected Vector getKeyVector() {
      return keyVector;
   }

   protected void setKeyVector( Vector keyVector ) {
      this.keyVector = keyVector;
   }

   protected Vector getValueVector() {
      return valueVector;
   }

   protected void setValueVector( Vector valueVector ) {
      this.valueVector = valueVector;
   }

   protected HashMap getValueMap() {
      return valueMap;
   }

   protected void setValueMap( HashMap valueMap ) {
      this.valueMap = valueMap;
   }

   /**
    * The iterators walk the live vectors, so adding or removing through them changes one side
    * only.
    */
   public ListIterator getKeyIterator() {
      return getKeyVector().listIterator();
   }

   public ListIterator getValueIterator() {
      return getValueVector().listIterator();
   }

   public ListIterator getKeyIterator( int i ) {
      return getKeyVector().listIterator( i );
   }

   public ListIterator getValueIterator( int i ) {
      return getValueVector().listIterator( i );
   }

   public int indexOfKey( Object o ) {
      return keyVector.indexOf( o );
   }

   public int indexOfValue( Object o ) {
      return valueVector.indexOf( o );
   }

   public int indexOfKey( Object o, int index ) {
      return keyVector.indexOf( o, index );
   }

   public int indexOfValue( Object o, int index ) {
      return valueVector.indexOf( o, index );
   }

   public boolean isEmpty() {
      return keyVector.isEmpty();
   }

   /**
    * The map's own key set view, in hash order rather than insertion order.
    */
   public Set keySet() {
      return valueMap.keySet();
   }

   public Object lastKey() {
      return keyVector.lastElement();
   }

   public Object lastValue() {
      return valueVector.lastElement();
   }

   /**
    * An existing key keeps its position and gets the new value; otherwise the pair is appended.
    * Returns the map's previous value, null for a new key. Example: put(a,1), put(b,2), put(a,3)
    * leaves keys [a,b] and values [3,2] and returns 1.
    */
   public Object put( Object key, Object value ) {
      int index;
      if ( keyVector.contains( key ) ) {
         index = keyVector.indexOf( key );
         valueVector.setElementAt( value, index );
      } else {
         keyVector.add( key );
         valueVector.add( value  );
      }
      return valueMap.put( key, value  );
   }

   public Object put( SmlDefinition smlObject ) {
      return put( smlObject.getID(), smlObject );
   }

   public void putAll( Definitions vals ) {
      // Copies in the order of vals; keys already present here keep their position and take the
      // value from vals.
      for ( int j = 0, len = vals.size(); j < len; ++j ) {
         put( vals.getKeyVector().get( j ), vals.getValueVector().get( j ) );
      }
   }

   public void putAll( Map m ) {
   }

   /**
    * An index out of range makes Vector.remove throw before anything changes; the removed key then
    * selects the map entry to drop.
    */
   public Object remove( int index ) {
      Object key = keyVector.remove( index );
      Object value = valueVector.remove( index );
      valueMap.remove( key );
      return value;
   }

   /**
    * Removes by value, not by key: the first pair whose value is equal goes.
    */
   public boolean remove( Object o ) {
      return ( removeValue( o ) != null );
   }

   public Object remove( SmlDefinition smlObject ) {
      Object key = null;
      return removeKey( smlObject.getID() );
   }

   /**
    * Returns null both when the key is absent and when its stored value was null.
    */
   public Object removeKey( Object key ) {
      int index = keyVector.indexOf( key );
      Object value = null;
      if ( index == -1 ) {
         return value;
      }
      keyVector.remove( index );
      value = valueVector.remove( index );
      valueMap.remove( key );
      return value;
   }

   /**
    * Only the first pair with an equal value is removed. The return is that stored value, or null
    * when nothing matched.
    */
   public Object removeValue( Object value ) {
      int index = valueVector.indexOf( value );
      Object key = null;
      if ( index == -1 ) {
         return key;
      }
      key = keyVector.remove( index );
      value = valueVector.remove( index );
      valueMap.remove( key );
      return value;
   }

   /**
    * True if at least one removal returned a non-null value; keys not present here are skipped.
    */
   public boolean removeAllKeys( Collection keysCollection ) {
      boolean returnValue = false;
      Object key = null;
      Object value = null;
      Iterator iterator = keysCollection.iterator();
      while ( iterator.hasNext() ) {
         key = iterator.next();
         if ( removeKey( key ) != null ) returnValue = true;
      }
      return returnValue;
   }

   public boolean removeAllValues( Collection valuesCollection ) {
      boolean returnValue = false;
      Object key = null;
      Object value = null;
      Iterator iterator = valuesCollection.iterator();
      while ( iterator.hasNext() ) {
         value = iterator.next();
         if (removeValue( value ) != null ) returnValue = true;
      }
      return returnValue;
   }

   public void removeAllElements() {
      clear();
   }

   public boolean removeElement( Object o ) {
      return ( removeValue( o ) != null );
   }

   public void removeElementAt( int index ) {
      remove( index );
   }

   public boolean retainAllKeys( Collection keysCollection ) {
      boolean returnValue = false;
      // Works on a copy so that removeKey can shrink keyVector while the loop runs. Example: keys
      // [a,b,c] kept as {b} leave a copy of [a,c], both are removed, and true is returned.
      Vector keyVectorCopy = new Vector( keyVector );
      keyVectorCopy.removeAll( keysCollection );
      Object key = null;
      Object value = null;
      Iterator iterator = keyVectorCopy.iterator();
      while ( iterator.hasNext() ) {
         key = iterator.next();
         if ( removeKey( key ) != null ) returnValue = true;
      }
      return returnValue;
  }

   public boolean retainAllValues( Collection valuesCollection ) {
      boolean returnValue = false;
      // Each leftover value goes through removeValue, which drops the first pair holding an equal
      // value.
      Vector valueVectorCopy = new Vector( valueVector );
      valueVectorCopy.removeAll( valuesCollection );
      Object key = null;
      Object value = null;
      Iterator iterator = valueVectorCopy.iterator();
      while ( iterator.hasNext() ) {
         value = iterator.next();
         if ( removeValue( value ) != null ) returnValue = true;
      }
      return returnValue;
  }

   /**
    * Three cases. If the key already sits at index, only the value changes. If the key is new, the
    * old key's map entry is dropped and the new key and value are written. If the key sits at
    * another index, nothing changes and null is returned. The index must be below size(), or
    * Vector.set throws.
    */
   public Object set( int index, Object key, Object value ) {
      Object oldValue = null;
      if ( keyVector.contains( key ) ) {
         if ( keyVector.indexOf( key ) == index ) {
            keyVector.set( index, key );
            oldValue = valueVector.set( index, value );
            valueMap.put( key, value );
         }
      } else {
         valueMap.remove( keyVector.set( index, key ) );
         oldValue = valueVector.set( index, value );
         valueMap.put( key, value );
      }
      return oldValue;
   }

   public Object set( int index, SmlDefinition smlObject ) {
      return set( index, smlObject.getID(), (Object) smlObject );
   }

   public void setElementAt( SmlDefinition smlObject, int index ) {
      set( index, smlObject.getID(), (Object) smlObject );
   }

   public int size() {
      return keyVector.size();
   }

   /**
    * Returns a copy of the values in the range, not a view, so changes to it never reach this
    * Definitions.
    */
   public List subList( int fromIndex, int toIndex ) {
      return new Vector( valueVector.subList(fromIndex, toIndex) );
   }

   public Object[] toArray() {
      return valueVector.toArray();
   }

   public Object[] toArray( Object[] a ) {
      return valueVector.toArray( a );
   }

   /**
    * Only the keys are printed.
    */
   public String toString() {
      return keyVector.toString();
   }

   public void trimToSize() {
      keyVector.trimToSize();
      valueVector.trimToSize();
   }

   public static void main(String[] args) {

      Definitions defs = new Definitions();
      String blah = "blah";
      defs.add( blah, "blah");
      defs.indexOfKey( blah );

   }

}
