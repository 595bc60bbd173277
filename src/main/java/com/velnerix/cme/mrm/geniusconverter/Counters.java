/*
 * Keeps named integer counters grouped by tag, in one static two-level table shared by every
 * caller in the process. The outer Definitions maps each tag to an inner Definitions, which maps
 * each key to an Integer. The get and increment methods create a missing tag or key on first use,
 * so callers need no setup. The reset method expects the tag to exist already.
 */
package com.velnerix.cme.mrm.geniusconverter;

public class Counters {

   /**
    * Outer table of tag to inner Definitions of key to Integer; both levels keep insertion order
    * because Definitions does.
    */
   static protected Definitions taggedCounters = new Definitions();

   public static void initialize( String tag, String key ) {

      if ( SmlReaderWriter.getTraceLevel() > 6 ) SmlReaderWriter.println( "Trace", "Counters.initialize( >" + tag + "< , >" + key + "< )" );

      initialize( tag, key, 0 );
   }

   public static void initialize( String tag, String key, int value ) {

      if ( SmlReaderWriter.getTraceLevel() > 7 ) SmlReaderWriter.println( "Trace", "Counters.initialize( >" + tag + "< , >" + key + "<, >" + "< , >" + value + "< )" );

      Integer valueInteger = new Integer(value);

      Definitions taggedDefinitions = (Definitions) taggedCounters.get( tag );
      if ( taggedDefinitions == null ) {
         taggedDefinitions = new Definitions();
         taggedCounters.add( tag, taggedDefinitions );
      }

      // An existing key keeps its position and only has its value replaced, so calling initialize
      // again sets the counter back to the given value.
      taggedDefinitions.add( key, valueInteger );

      return;
   }

   public static int get( String tag, String key, int defValue ) {

      if ( SmlReaderWriter.getTraceLevel() > 6 ) SmlReaderWriter.println( "Trace", "Counters.get( >" + tag + "< , >" + key + "< , >" + defValue + "< )" );

      Definitions taggedDefinitions = (Definitions) taggedCounters.get( tag );
      if ( taggedDefinitions == null ) {
         // On a miss the default is stored, not just returned: get("t","k",5) on an empty table
         // stores and returns 5, and a later get("t","k",9) still returns 5.
         initialize( tag, key, defValue );
         taggedDefinitions = (Definitions) taggedCounters.get( tag );
      }

      Integer valueInteger = (Integer) taggedDefinitions.get( key );
      if ( valueInteger == null ) {
         initialize( tag, key, defValue );
         valueInteger = (Integer) taggedDefinitions.get( key );
      }

      return valueInteger.intValue();

   }

   public static int get( String tag, String key ) {
      if ( SmlReaderWriter.getTraceLevel() > 6 ) SmlReaderWriter.println( "Trace", "Counters.get( >" + tag + "< , >" + key + "< )" );
      return( Counters.get( tag, key, 0 ) );
   }

   public static void increment( String tag, String key ) {
      if ( SmlReaderWriter.getTraceLevel() > 6 ) SmlReaderWriter.println( "Trace", "Counters.increment( >" + tag + "< , >" + key + "< )" );

      Definitions taggedDefinitions = (Definitions) taggedCounters.get( tag );
      if ( taggedDefinitions == null ) {
         initialize( tag, key );
         taggedDefinitions = (Definitions) taggedCounters.get( tag );
      }
      Integer valueInteger = (Integer) taggedDefinitions.get( key );
      if ( valueInteger == null ) {
         initialize( tag, key );
         valueInteger = (Integer) taggedDefinitions.get( key );
      }
      // A counter seen for the first time starts at 0, so the first increment leaves it at 1.
      int value = valueInteger.intValue();
      taggedDefinitions.add( key, new Integer(value+1) );

   }

   public static void reset( String tag, String key ) {
      if ( SmlReaderWriter.getTraceLevel() > 6 ) SmlReaderWriter.println( "Trace", "Counters.reset( >" + tag + "< , >" + key + "< )" );

      // No tag table is created here, so the tag must already exist from an earlier initialize,
      // get or increment.
      Definitions taggedDefinitions = (Definitions) taggedCounters.get( tag );
      taggedDefinitions.add( key, new Integer(0) );

   }

   public static void main(String[] args) {
   }
}
