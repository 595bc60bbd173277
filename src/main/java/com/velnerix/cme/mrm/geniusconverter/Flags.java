/*
 * Holds bit-mask constants for class, attribute and subclass flags and sets or clears them in a
 * decimal FLAGS attribute. The instance methods read FLAGS from the wrapped SmlDefinition, OR in
 * or AND-NOT out the mask, write the result back as text and commit. The static methods do the
 * same arithmetic on a string the caller passes and return the new string.
 */
package com.velnerix.cme.mrm.geniusconverter;

public class Flags {

   /**
    * Masks of one group are OR-ed into a single int. The groups reuse the same bit values, so a
    * mask has meaning only with the group it is applied to.
    */
   public static final int SML_FLAG_CLASS_IS_INCH                       = 0x0000001;
   public static final int SML_FLAG_CLASS_IS_GROUP                      = 0x0000002;
   public static final int SML_FLAG_CLASS_UNIT_SYSTEM                  = 0x0000004;
   public static final int SML_FLAG_CLASS_IS_ABSTRACT                   = 0x0000010;
   public static final int SML_FLAG_CLASS_IS_INSTANTIABLE               = 0x0000010;
   public static final int SML_FLAG_CLASS_IS_ASSEMBLY                   = 0x0000020;
   public static final int SML_FLAG_CLASS_FLAG1                         = 0x0000001;
   public static final int SML_FLAG_CLASS_FLAG2                         = 0x0000002;
   public static final int SML_FLAG_CLASS_FLAG3                         = 0x0000004;
   public static final int SML_FLAG_CLASS_FLAG4                         = 0x0000008;

   public static final int SML_FLAG_ATTR_IS_VLA                         = 0x0000001;
   public static final int SML_FLAG_ATTR_IS_EVLA                        = 0x0000002;
   public static final int SML_FLAG_ATTR_IS_MANDATORY                   = 0x0000004;
   public static final int SML_FLAG_ATTR_IS_PROTECTED                   = 0x0000008;
   public static final int SML_FLAG_ATTR_IS_UNIQUE                      = 0x0000010;
   public static final int SML_FLAG_ATTR_IS_PROPAGATED                  = 0x0000020;
   public static final int SML_FLAG_ATTR_IS_LOCAL_VALUE                 = 0x0000040;
   public static final int SML_FLAG_ATTR_IS_REFERENCE                   = 0x0000080;

   public static final int SML_FLAG_SUBCLASS_IS_VIEW                    = 0x0000001;
   public static final int SML_FLAG_SUBCLASS_FLAG2                      = 0x0000002;
   public static final int SML_FLAG_SUBCLASS_FLAG3                      = 0x0000004;
   public static final int SML_FLAG_SUBCLASS_FLAG4                      = 0x0000008;

   /**
    * Set by the constructor; every instance method reads and writes FLAGS on it.
    */
   protected SmlDefinition definition = null;

   public Flags( SmlDefinition definition ) {
      if ( SmlReaderWriter.getTraceLevel() > 8 ) SmlReaderWriter.println( "Trace", this.toString() + ".Flags( >" + definition.getID() + "< )" );
      this.definition = definition;
   }

   public void addFlag( int flag ) {
      if ( SmlReaderWriter.getTraceLevel() > 8 ) SmlReaderWriter.println( "Trace", this.toString() + ".addFlag( >" + flag + "< )" );

      // The stored text must be a decimal integer, otherwise Integer throws NumberFormatException
      // before anything is written.
      Integer flags = new Integer( definition.getAttributeValue( "FLAGS" ) );
      Integer realFlags = new Integer( flags.intValue() | flag );

      definition.setAttribute( "FLAGS", realFlags.toString() );
      definition.commit();
   }

   public void removeFlag( int flag ) {
      if ( SmlReaderWriter.getTraceLevel() > 8 ) SmlReaderWriter.println( "Trace", this.toString() + ".removeFlag( >" + flag + "< )" );

      Integer flags = new Integer( definition.getAttributeValue( "FLAGS" ) );
      // Example: FLAGS "7" with flag 4 gives 7 & ~4 = 3, written back as "3"; clearing a bit that
      // is already clear leaves the value unchanged.
      Integer realFlags = new Integer( flags.intValue() & (~flag) );

      definition.setAttribute( "FLAGS", realFlags.toString() );
      definition.commit();
   }

   public static String addFlag( String flags, int flag ) {
      if ( SmlReaderWriter.getTraceLevel() > 8 ) SmlReaderWriter.println( "Trace", "Flags.addFlag( >" + flags + "<, >" + flag + "< )" );

      Integer flagsValue = new Integer( flags );
      // Example: addFlag("5", 2) gives 5 | 2 = 7 and returns "7"; adding a bit that is already set
      // returns the same number.
      Integer realFlags = new Integer( flagsValue.intValue() | flag );

      return realFlags.toString();
   }

   public static String removeFlag( String flags, int flag ) {
      if ( SmlReaderWriter.getTraceLevel() > 8 ) SmlReaderWriter.println( "Trace", "Flags.removeFlag( >" + flags + "<, >" + flag + "< )" );

      Integer flagsValue = new Integer( flags );
      Integer realFlags = new Integer( flagsValue.intValue() & (~flag) );

      return realFlags.toString();
   }

   public static void main(String[] args) {
   }
}
