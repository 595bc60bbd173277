package com.velnerix.iman.classification.common.table;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Table model used by the classification table views.
 */
public class G4MTableModel extends DefaultTableModel
{
  // default model doesn't have column model!
  private  DefaultTableColumnModel  m_columnModel = new DefaultTableColumnModel();

  private AbstractG4MContext        m_context;
  private ICSView                   m_tableView;

  private int                       m_columnCount;

  private int                       m_showHeaderAs;       // preference
  private int                       m_showKeyLovAs;       // preference

  private int []                    m_formatSizes;

  /** Index of item icon column */
  public final static int ITEMICON_COLUMN_NO = 0;
  /** Index of item id column */
  public final static int OBJECTID_COLUMN_NO = 1;
  /** Index of item name column */
  public final static int OBJECTNAME_COLUMN_NO = 2;
  /** number of non-property-columns */
  public final static int NO_EXTRA_COLUMNS = 3;

  /** number of hidden columns */
  public final static int NO_HIDDEN_COLUMNS = 5;

  /** use keys in display of key lovs */
  public final static int KEYLOV_KEY = 0;

  /** use text in display of key lovs */
  public final static int KEYLOV_TEXT = 1;

  /** use keys/text in display of key lovs */
  public final static int KEYLOV_BOTH = 2;


  /** use technical name in column headers */
  public final static int HEADER_UNCT = 0;

  /** use name in column headers */
  public final static int HEADER_NAME = 1;

  /** use short name in column headers */
  public final static int HEADER_SHORTNAME = 2;

  /** use  annotation name in column headers */
  public final static int HEADER_ANNOTATION = 3;


  public
  G4MTableModel()
  {
    super();
  }


  public
  G4MTableModel( AbstractG4MContext   context,
                 ICSView              tableView )
  {
    super();

    m_context         = context;
    m_tableView       = tableView;

    // Needs m_context and m_tableView set first, because it reads the preferences, the registry
    // and the property descriptions.
    addHeader();
  }


  public int
  getColumnCount()
  {
    // This is the count set by addHeader, not the superclass count. It is zero with the
    // no-argument constructor until addHeader runs.
    return  m_columnCount;
  }

  public int
  getUIDColumnNo()
  {
    // Class uid column index, two past the sort index. With 4 properties m_columnCount is 3 + 4 +
    // 5 = 12, so this returns 9.
    return  m_columnCount - NO_HIDDEN_COLUMNS +2;
  }

  public int
  getWSOColumnNo()
  {
    // Wso uid column index, one past the sort index. With 4 properties this returns 8.
    return  m_columnCount - NO_HIDDEN_COLUMNS +1; 
  }

  public int
  getSortIndexColumnNo()
  {
    // The sort index column comes right after the last property column. With 4 properties this
    // returns 3 + 4 = 7.
    return  m_columnCount - NO_HIDDEN_COLUMNS;  
  }


  /**
   * Gets column name (which is used in header).
   * 
   * The name of a property column depends on the header preference setting:
   *
   *   HEADER_UNCT                      --> ICSPropertyDescription.getId()
   *   HEADER_SHORTNAME                 --> ICSPropertyDescription.getShortName()
   *   HEADER_ANNOTATION                --> ICSPropertyDescription.getAId()
   *   otherwise or if empty            --> ICSPropertyDescription.getName()
   */
  public String
  getColumnName( int column )
  {
    return  getColumnName( column, m_showHeaderAs );
  }


  public String
  getColumnName( int   column,
                 int   showAs )
  {
    String        ret = null;

    if( ITEMICON_COLUMN_NO == column )
    {
      ret = m_context.getRegistry().getString( "item.textTableHeader", "classifying" );
    }
    else
    {
      // addColumn was given TableColumn objects, so columnIdentifiers holds those rather than
      // plain names. Any other entry leaves ret null.
      Object         columnIds = columnIdentifiers.elementAt( column );
      if( columnIds instanceof TableColumn )
      {
        TableColumn columnIdentifier = (TableColumn)columnIds;
        Object columnId = columnIdentifier.getIdentifier();
        if( columnId instanceof ICSPropertyDescription )
        {
          switch( showAs )
          {
            case G4MTableModel.HEADER_UNCT:
              ret = String.valueOf ( ((ICSPropertyDescription)columnId).getId() );
              break;
              
            case G4MTableModel.HEADER_SHORTNAME:
              ret = ((ICSPropertyDescription)columnId).getShortName();
              break;
              
            case G4MTableModel.HEADER_ANNOTATION:
              ret = ((ICSPropertyDescription)columnId).getAId();
              break;
              
            case G4MTableModel.HEADER_NAME:
              // intentionally empty !
              break;
          }
          
          // HEADER_NAME, an unknown style, or a missing or empty short or annotation name all fall
          // back to the property name.
          if( null == ret || 0 == ret.length() )
          ret = ((ICSPropertyDescription)columnId).getName();
        }
        else
        if( null != columnId )
        {
          ret =  columnId.toString();
        }
        else
        {
          ret = "";
        }
        
      }

    }

    return ret;
  }


  public String
  getTableValueAt( int   row,
                   int   col )
  {
    String   tableValue = "";

    Object  value = getValueAt( row, col );

    // Column 0 holds the icon, so it always yields an empty string, as do null cells.
    if( (value != null)  &&  (col != 0) )
    {
      tableValue = value.toString();
    }

    return  tableValue;
  }

  public boolean
  isCellEditable( int row,
                  int column )
  {
    // Every cell is read-only.
    boolean ret = false;

    return ret;
  }


  /**
   * Setup the column header for a class. This Table consists
   * of the following parts:
   *
   * 1. Icon column (Icon/Bitmap).<br>
   * 2. Object id column.<br>
   * 3. Object name column.<br>
   * 4. Property column for each property of class.<br>
   * 5. Sort index, wso uid and class uid columns (not in the column model).<br>
   * 6. Class name and class id columns.<br>
   */
  public void
  addHeader()
  {
    Debug.println( "G4M", "G4MTableModel.addHeader()..." );

    m_showHeaderAs  = G4MTableModel.getHeaderPreference( m_context.getSession(), "ICS_Table_HeaderLabel_Style"  );

    m_showKeyLovAs  = G4MTableModel.getKeyLovPreference( m_context.getRegistry(), "g4mTable.showKeyLovAs" );

    int                      noProperties     = m_tableView.getPropertyDescriptions().length;

    m_formatSizes = new int[noProperties];

    // icon column
    TableColumn      iconColumn      = new TableColumn( ITEMICON_COLUMN_NO );
    // The icon column header is an image, not text.
    iconColumn.setHeaderValue( m_context.getRegistry().getImageIcon( "g4mDragIcon.searchTypes.anyType.ICON" ) );
    iconColumn.setIdentifier( "Item Icon" );
    addColumn( iconColumn );
    m_columnModel.addColumn( iconColumn );
    // end icon column

    // object id column
    TableColumn      objectIdColumn      = new TableColumn( OBJECTID_COLUMN_NO );
    objectIdColumn.setHeaderValue( m_context.getRegistry().getString( "g4mTable.objectIDHeader", "!!!Object ID" ) );
    objectIdColumn.setIdentifier( "Object ID" );
    addColumn( objectIdColumn );
    m_columnModel.addColumn( objectIdColumn );
    // end object id column

    // object name column
    TableColumn      objectNameColumn      = new TableColumn( OBJECTNAME_COLUMN_NO );
    objectNameColumn.setHeaderValue( m_context.getRegistry().getString( "g4mTable.objectNameHeader", "!!!Object Name" ) );
    objectNameColumn.setIdentifier( "Object Name" );
    addColumn( objectNameColumn );
    m_columnModel.addColumn( objectNameColumn );
    // end object name column

    // property column for each property of class
    int      col = 0;
    for( int find = 0 ; find < noProperties; find++ )
    {
      int index = find;

      ICSPropertyDescription    pd = m_tableView.getPropertyDescriptions()[index];
      if( (m_tableView.getPropertyDescriptions()[ index ].getFormat().isString())  ||
          (m_tableView.getPropertyDescriptions()[ index ].getFormat().isList()) )
      {
        // String and list formats record size 0; other formats use their format size. The array is
        // indexed by property, so property i sits at column i + NO_EXTRA_COLUMNS.
        m_formatSizes[index] = 0;
      }
      else
      {
        m_formatSizes[index] = m_tableView.getPropertyDescriptions()[ index ].getFormat().getSize();
      }

      // The header value stays the ICSPropertyDescription and is turned into text on every call.
      // The label therefore follows m_showHeaderAs as it is when the header is painted.
      TableColumn      col_prop = new TableColumn( col + NO_EXTRA_COLUMNS )
      {
        /**
         * @return Object
         */
        public Object
        getHeaderValue()
        {
          Object      headerValue   = super.getHeaderValue();
          String       tmpValue;

          if( headerValue instanceof ICSPropertyDescription )
          {
            switch( m_showHeaderAs )
            {
              case G4MTableModel.HEADER_UNCT:
                tmpValue = String.valueOf ( ((ICSPropertyDescription) headerValue).getId() );
                break;

              case G4MTableModel.HEADER_SHORTNAME:
                tmpValue = ((ICSPropertyDescription)headerValue).getShortName();
                break;

              case G4MTableModel.HEADER_ANNOTATION:
                tmpValue = ((ICSPropertyDescription)headerValue).getAId();
                break;

              case G4MTableModel.HEADER_NAME:
              default:
                tmpValue = null;
            }

            if( null == tmpValue || 0 == tmpValue.length() )
            tmpValue = ((ICSPropertyDescription)headerValue).getName();

            headerValue = tmpValue;
          }

          return  headerValue;
        } //~


      };

      col_prop.setHeaderValue( pd );
      col_prop.setIdentifier( pd );

      addColumn( col_prop );
      m_columnModel.addColumn( col_prop );

      col++;
    } 
    // end property column for each property of class

    // sort index column
    TableColumn      sortIndexColumn      = new TableColumn( col + NO_EXTRA_COLUMNS );
    sortIndexColumn.setIdentifier( "Sorting" );
    addColumn( sortIndexColumn );
    // end sort index column

    col++;

    // wso uid
    TableColumn      wsoUidColumn      = new TableColumn( col + NO_EXTRA_COLUMNS );
    wsoUidColumn.setIdentifier( "WsoUid" );
    addColumn( wsoUidColumn );
    // end wso uid

    col++;

    // class uid
    TableColumn      classUidColumn      = new TableColumn( col + NO_EXTRA_COLUMNS );
    classUidColumn.setIdentifier( "ICOUid" );
    addColumn( classUidColumn );
    // end class uid

    col++;

    // class name column
    TableColumn      classNameColumn      = new TableColumn( col + NO_EXTRA_COLUMNS );
    classNameColumn.setHeaderValue( m_context.getRegistry().getString( "g4mTable.classNameHeader", "!!!Class Name" ) );
    classNameColumn.setIdentifier( "Class Name" );
    addColumn( classNameColumn );
    m_columnModel.addColumn( classNameColumn );
    // end class name column

    // class id column
    TableColumn      classIdColumn      = new TableColumn( col + NO_EXTRA_COLUMNS +1 );
    classIdColumn.setHeaderValue( m_context.getRegistry().getString( "g4mTable.classIDHeader", "!!!Class ID" ) );
    classIdColumn.setIdentifier( "Class ID" );
    addColumn( classIdColumn );
    m_columnModel.addColumn( classIdColumn );
    // end class id column

    m_columnCount = NO_EXTRA_COLUMNS + noProperties + NO_HIDDEN_COLUMNS;

    Debug.println( "G4M", "G4MTableModel.addHeader() done." );
  } // end addHeader

  public DefaultTableColumnModel
  getColumnModel()
  {
    // Differs from the data model by leaving out the three hidden columns.
    return  m_columnModel;
  }

  public int [] getFormatSizes(){return m_formatSizes;};

  public Object
  getValueAt( int row,
    int col )
  {
    return  getValueAt( row,
                        col,
                        m_showKeyLovAs );
  }



  public Object
  getValueAt( int row,
    int col,
    int showAs )
  {
    return  super.getValueAt( row, col );
  }


  /**
   * Removes the row at the given index.
   **/
  public void
  clearData( int             rowCount )
  {
    // The argument is a row index, and only that one row is removed.
    removeRow( rowCount );
  }

  public void
  removeAllRows( int             rowCount )
  {
    // Removes rows from the last one down, so the remaining row indices do not shift during the
    // loop. Rows at index rowCount and above are kept.
    for( int i = rowCount - 1; i >= 0; i-- )
    {
      removeRow( i );
    }
  }


  /**
   * @return Object[]
   */
  public Object []
  getRow( int               row )
  {
    // The array has one slot per column, including the hidden ones.
    Object []    values = new Object[m_columnCount];

    for( int col=0;  col < m_columnCount;  col++ )
    {
      values[col] = getValueAt( row, col );
    } // end for( int col=0; ...

    return  values;
  } // end getRow


  /**
   * Get key/lov preference value from resource.
   *
   * @param        registry      registry
   * @param        preferenceName key id of value
   * @return int                 Possible preference values are:
   *
   *                             KEYLOV_KEY  - Display values:  lov keys
   *                             KEYLOV_TEXT - Display values:  lov values (default)
   *                             KEYLOV_BOTH - Display values:  lov keys & values
   */
  public static int
  getKeyLovPreference( Registry           registry,
                       String             preferenceName )
  {
    int                  showAs;
    // A missing entry gives "", which like any unmatched text yields KEYLOV_TEXT. Matching is
    // exact and case-sensitive.
    String                keyLovString  = registry.getString( preferenceName, "" );

    if( keyLovString.equals( "KEYLOV_BOTH" ) )
    {
      showAs = KEYLOV_BOTH ;
    }
    else
    if( keyLovString.equals( "KEYLOV_KEY" ) )
    {
      showAs = KEYLOV_KEY  ;
    }
    else
    {
      showAs = KEYLOV_TEXT;  // default
    }

    return   showAs;
  } //~


  /**
   * Get preference setting for showing column headers
   */
  public static int
  getHeaderPreference( IMANSession   session,
                       String        preferenceName )
  {
    Debug.print( "G4M", "G4MTableModel::getHeaderPreference( " + preferenceName + " )" );

    try
    {
      String preference = getPreference( session.getPreferenceService(), preferenceName);

      // An empty preference from the service falls back to the property file.
      if( preference.equals( "" )  )
      {
        preference = getPreferenceFromPropertyFile( preferenceName );
      }

      // From here on the preference value replaces the name, so the comparisons below test the
      // value. On an IMANException the name itself is compared, and for the names used here it
      // matches no style, giving HEADER_NAME.
      preferenceName = preference;
    }
    catch( IMANException   e )
    {
      Debug.println( "G4M", "G4MTableModel.getHeaderPreference:      IMANException: " + e );
      e.printStackTrace();
    }

    int         showAs;

    if( preferenceName.equals ( "HEADER_UNCT" ) )
    {
      showAs = HEADER_UNCT ;
    }
    else
    if( preferenceName.equals ( "HEADER_SHORTNAME" ) )
    {
      showAs = HEADER_SHORTNAME ;
    }
    else
    if( preferenceName.equals ( "HEADER_ANNOTATION" ) )
    {
      showAs = HEADER_ANNOTATION ;
    }
    else
    {
      showAs = HEADER_NAME ;
    }

    Debug.println( "G4M", " returns  >" + showAs + "<" );

    return   showAs;
  } //~ getHeaderPreference


  /**
  * Removes the property columns from the column model.
  */

  public void
  adjustTableAfterClassChange()
  {
    Debug.println( "G4M", "G4MTableModel.adjustTableAfterClassChange()..." );

    int col_id=NO_EXTRA_COLUMNS;

    // Only the property columns lie between the extra columns and the hidden tail, so this loop
    // runs once per property. Each pass takes index NO_EXTRA_COLUMNS again because removals shift
    // later columns down. Only the column model changes; the data model and m_columnCount are left
    // as they are.
    int col_id_to=m_columnCount-NO_HIDDEN_COLUMNS;

    for( col_id=NO_EXTRA_COLUMNS;  col_id < col_id_to;  col_id++ )
    {
      // the following columns shift down after each removal
      TableColumn  column = getColumnModel().getColumn( NO_EXTRA_COLUMNS );
      Debug.println( "G4M",  "removeColumn " + col_id + " - " + column.getHeaderValue() );
      getColumnModel().removeColumn( column );
    }
  } // ~ adjustTableAfterClassChange


  private static String
  getPreference( IMANPreferenceService      preferenceService,
                 String                     preferenceName  )
  {
    String           value = "";

    // When the print and system-copy styles are empty, they fall back to the table header style.
    if( (true == preferenceName.equals( "ICS_SysCopy_HeaderLabel_Style" ))  ||
        (true == preferenceName.equals( "ICS_Print_HeaderLabel_Style" ))  ) 
    {
      value = preferenceService.getString( IMANPreferenceService.IMAN_preference_site,
                                           preferenceName,
                                           "" );
      if( value.equals("") )
      {
        // then use default   ICS_Table_HeaderLabel_Style
        value = preferenceService.getString( IMANPreferenceService.IMAN_preference_site,
                                             "ICS_Table_HeaderLabel_Style",
                                             "" );
      }
    }
    else
    {
      value = preferenceService.getString( IMANPreferenceService.IMAN_preference_site,
                                           preferenceName,
                                           "" );
    } 

    return   value;
  } // ~ getPreference


  private static String
  getPreferenceFromPropertyFile( String    preferenceName )
  {
    String            value = "";

    Registry registry = Registry.getRegistry( "com.velnerix.iman.classification.common.common" );

    // The property-file lookup uses the same fallback, with print and system-copy keys defaulting
    // to g4mTable.showHeaderAs.
    if( preferenceName.equals( "ICS_Print_HeaderLabel_Style" ) )
    {
      value = registry.getString( "g4mPrint.showHeaderAs", "" );
      if( value.equals("") )
      {
        // then use default g4mTable.showHeaderAs
        value = registry.getString( "g4mTable.showHeaderAs", "" );
      }
    }
    else
    if( preferenceName.equals( "ICS_SysCopy_HeaderLabel_Style" ) )
    {
      value = registry.getString( "g4mSysCopy.showHeaderAs", "" );
      if( value.equals("") )
      {
        // then use default g4mTable.showHeaderAs
        value = registry.getString( "g4mTable.showHeaderAs", "" );
      }

    }
    else
    {
      value  = registry.getString( "g4mTable.showHeaderAs", "" );
    }

    return   value;
  } // ~ getPreferenceFromPropertyFile
} // ~ class G4MTableModel
