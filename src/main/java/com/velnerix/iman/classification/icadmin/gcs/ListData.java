/*
 * Pairs a display name with an integer id for use in list entries.
 */
package com.velnerix.iman.classification.icadmin.gcs;

class ListData
{
   protected String		m_name;		// Name
   protected int		m_id;	// Id


   public ListData(String name, int id)
   {
      m_name = name;
      m_id = id;
   }

   public String getName()
   {
      return m_name;
   }

   public int getId()
   {
      return m_id;
   }

   /**
    * For example, the name "Length" with id 12 gives "12  Length", with two spaces between them.
    */
   public String toString()
   {
      return (""+m_id)+"  "+m_name;
   }
} // ListData

//end of source file
