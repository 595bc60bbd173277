/*
 * A section type that adds only one thing: its constructor sets the inherited sectionType to 1.
 */
package com.velnerix.cme.mrm.geniusconverter;

public class SmlComment extends SmlSection {

   public SmlComment() {
      if ( SmlReaderWriter.getTraceLevel() > 6 ) SmlReaderWriter.println( "Trace", this.toString() + ".SmlComment()" );

      sectionType = 1;
   }

   public static void main(String[] args) {
   }
}
