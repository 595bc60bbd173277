/*
 * Collects raw lines, groups consecutive ones into sections and processes them. addLine fills the
 * line list. process runs linesToDefinitions, which offers each line to the current section and
 * starts a new section with SmlSection.create when the current one refuses. Each finished section
 * is processed and kept only if processing throws nothing. The dump methods then print or write
 * the kept sections, some filtered to those whose class is exactly SmlDefinition. linesToSections
 * and sectionsToAttributes split grouping and definition parsing into two passes.
 */
package com.velnerix.cme.mrm.geniusconverter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Vector;

public class SmlFile {

   Vector lines = null;
   Vector sections = null;

   public SmlFile() {

      if ( SmlReaderWriter.getTraceLevel() > 4 ) SmlReaderWriter.println( "Trace", "SmlFile.SmlFile()" );

      // Both lists start with room for 1000 elements and grow by 1000 at a time.
      lines = new Vector( 1000, 1000 );
      sections = new Vector( 1000, 1000 );

   }

   public void addLine( String line ) {

      if ( SmlReaderWriter.getTraceLevel() > 5 ) SmlReaderWriter.println( "Trace", this.toString() + ".addLine( >" + line + "< )" );

      lines.add( line );

   }

   /**
    * The int is passed unchanged to each section's dumpToScreen.
    */
   public void dumpToScreen( int type ) {

      for ( Iterator e = sections.iterator(); e.hasNext(); ) {
         SmlSection section = ( SmlSection  ) e.next();
         section.dumpToScreen( type );
      }

   }

   public void dumpLinesToScreen() {

      for ( Iterator e = lines.iterator(); e.hasNext(); ) {
         String line = ( String  ) e.next();
         System.out.println( line );
      }

   }

   public void dumpSectionLinesToScreen() {

      for ( Iterator e = sections.iterator(); e.hasNext(); ) {
         SmlSection section = ( SmlSection  ) e.next();
         section.dumpToScreen();
      }

   }

   public void dumpSectionsToScreen() {

      for ( Iterator e = sections.iterator(); e.hasNext(); ) {
         SmlSection section = ( SmlSection  ) e.next();
         System.out.println( "------------------------------------------------------------------------------" );
         section.dumpToScreen();
      }

   }

   /**
    * SmlDefinition's Class, looked up by name on first use and cached for the class filters below.
    */
   static Class smlDefinitionClass;

   public void dumpDefinitionsToScreen() {

      for ( Iterator e = sections.iterator(); e.hasNext(); ) {
         SmlSection section = ( SmlSection  ) e.next();

         Class c = section.getClass();
         // Exact class comparison, so instances of subclasses of SmlDefinition are not matched.
         if ( c == ((smlDefinitionClass == null)  ? (smlDefinitionClass = classForName("com.velnerix.cme.mrm.geniusconverter.SmlDefinition")) : smlDefinitionClass)  ) {
            System.out.println( "------------------------------------------------------------------------------" );
            section.dumpToScreen();
         }

      }

   }

public void process() {
      if ( SmlReaderWriter.getTraceLevel() > 3 ) SmlReaderWriter.println( "Trace", this.toString() + ".process()" );

      linesToDefinitions();
   }

   public void linesToSections() {

      String line = null;

      SmlSection section = null;

      for ( Iterator e = lines.iterator(); e.hasNext(); ) {
         line = ( String  ) e.next();

         // A line the current section refuses closes that section. Example: if the section started
         // by L1 accepts L2 but not L3, the sections are {L1,L2} and {L3}.
         if ( ( section == null )
           || ( ! section.addInputLine( line ) ) ) {

            if ( section != null ) {
               sections.add( section );
            }
            // The new section is built from the line and then given that same line; that call's
            // return value is not checked.
            section = SmlSection.create( line );
            section.addInputLine( line );

         }
      }
      // Sections are stored only when a later line closes them, so without this the last group
      // would be lost.
      if ( section != null ) {
         sections.add( section );
      }

   }
   /**
    * Needs the sections list filled first, for example by linesToSections. Only sections whose
    * class is exactly SmlDefinition are parsed.
    */
   public void sectionsToAttributes() {

      SmlSection section = null;
      SmlDefinition definition = null;

      for ( Iterator e = sections.iterator(); e.hasNext(); ) {
         section = ( SmlSection  ) e.next();

         Class c = section.getClass();
         if ( c == ((smlDefinitionClass == null)  ? (smlDefinitionClass = classForName("com.velnerix.cme.mrm.geniusconverter.SmlDefinition")) : smlDefinitionClass)  ) {
            definition = ( SmlDefinition ) section;
            definition.inputLinesToDefinition();
         }

      }

   }

   public void linesToDefinitions() {

      if ( SmlReaderWriter.getTraceLevel() > 4 ) SmlReaderWriter.println( "Trace", this.toString() + ".linesToDefinitions()" );

      String line = null;
      SmlSection section = null;

      for ( Iterator e = lines.iterator(); e.hasNext(); ) {
         line = ( String  ) e.next();

         // If there is no current section or the line cannot be added to it,
         // process the previous section (if any) and create a new section
         // for the line.
         if ( ( section == null )
           || ( ! section.addInputLine( line ) ) ) {

            if ( section != null ) {
               processSection( section );
            }
            section = SmlSection.create( line );
            section.addInputLine( line );
         }
      }
      // The section the last line left open is processed as the others are.
      if ( section != null ) {
         processSection( section );
      }

   }

   /**
    * A section whose process throws any Exception is logged with its input lines and left out of
    * sections, and the remaining lines are still processed.
    */
   private void processSection( SmlSection section ) {
      try {
         section.process();
         sections.add( section );
      } catch ( Exception e1 ) {
         SmlReaderWriter.println( "Error", "Cannot process section >" + section.getInputLines() + "<" );
      }
   }

   public void dumpDefinitionsToFile() {

      SmlSection section = null;
      SmlDefinition definition = null;

      BufferedWriter fileStream     = null;

      Iterator sectionIterator;

      sectionIterator = sections.iterator();
      
      try {
         // FileOutputStream without append truncates the log on each call. If it cannot be opened,
         // the exception is printed and nothing is written.
         fileStream = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( "c:\\tmp\\SmlImport.log" ) ) );
      } catch(Exception e) {
         System.out.println("dumpDefinitionsToFile:  Exception " + e);
         return;
      }

      while ( sectionIterator.hasNext() ) {
         section = (SmlSection) sectionIterator.next();

         Class c = section.getClass();
         if ( c == ((smlDefinitionClass == null)  ? (smlDefinitionClass = classForName("com.velnerix.cme.mrm.geniusconverter.SmlDefinition")) : smlDefinitionClass)  ) {
            writeStringToFile( "------------------------------------------------------------------------------", fileStream );
            section.dumpToFile( fileStream );
         }

      }

      try {
         fileStream.close();
      } catch(Exception e) {
         System.out.println("close:  Exception " + e);
      }


   }

    /**
     * Each text is followed by the platform line separator. Write errors are printed, not thrown,
     * so the caller carries on.
     */
    public static void writeStringToFile( String text, BufferedWriter fOut ) {

       try {
           fOut.write( text );
           fOut.newLine();
        } catch(Exception e) {
           System.out.println( "write:  Exception " + e );
        }

    } 

   public static void main(String[] args) {
      // Builds a file with three lines but processes nothing.
      SmlFile testFile = new SmlFile();
      testFile.addLine( "Line 1" );
      testFile.addLine( "Line 2" );
      testFile.addLine( "Line 3" );
   }

   // Looks up a class by name, turning a missing class into NoClassDefFoundError

    static Class classForName(String className) {
    
       try {
          return Class.forName(className);
       } catch (ClassNotFoundException e) {
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
       }
    
    }

}
