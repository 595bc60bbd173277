package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.sql.SQLException;
import java.sql.Types;
import java.util.regex.Pattern;

/**
 * The object representing the results to a query executed against a database,
 * either locally or remotely.
 */
public class ExternalDsQueryResultSet {
    /**
     * The maximun rows that will be retrieved to the client at a time.  This
     * is a preference.
     */
    public static int loadLimit = 30;

    /**
     * Ensures that the first instance of this class will trigger the init.
     */
    private static boolean inited = false;

    /**
     * The special delimeter that will \"never\" exist in any data.
     */
    private static final String delimiter = "!@#";

    /**
     * The statement object that will execute the query.
     */
    private ExternalDsStatement stm = null;

    /**
     * The handle to the Eint service.
     */
    private IMANEintService es = null;

    /**
     * The row data.
     */
    private String[] data = null;

    /**
     * The pointer index into the row data.
     */
    private int counter = 0;

    /**
     * The amount of data already retrieved to this object.
     */
    private int currentCount = 0;

    /**
     * The metadata for the query result set.
     */
    private ExternalDsQrsMetaData edmd = null;

  /**
     * Representation for a single-space column value.  Space or " ".
     */
    private static final String spa = "|S|";

    /**
     * Representation for an empty column value.  Empty or "".
     */
     private static final String emp = "|N|";

    /**
     * Empty constructor.
     */
    public ExternalDsQueryResultSet(){}

    /**
     * Constructor that takes the statement that will perform the query.
     *
     * @param  stm The procedural statement.
     */
    public ExternalDsQueryResultSet(ExternalDsStatement stm){
        this.stm = stm;

        try{
            //Obtain the Eint service through the adapter's session.
            ExternalDsConnection conn = this.stm.getConnection();
            es = conn.getAdapter().getSession().getEintService();

            // loadLimit is static, so the preference is read once for all instances. inited is set
            // only after a successful read, so a failed lookup or parse is retried by the next
            // instance, and loadLimit keeps its previous value meanwhile.
            if(!inited){
                String maxRowsValue =
                        conn.getAdapter().getSession().getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
                                                                 "EINT_max_num_rows");
                // A missing or empty preference falls back to 30. A non-numeric value throws here
                // and is only logged.
                if(maxRowsValue != null && maxRowsValue.length() > 0)
                    loadLimit = (new Integer(maxRowsValue)).intValue();
                else
                    loadLimit = 30;

                inited = true;
            }
        } catch (Exception exc) {
            Debug.printStackTrace(exc);
        }

        if(Debug.isOn("EINT"))
            Debug.println("Constructed ["+this+"] for["+
                          this.stm+"]");
    }

    /**
     * Closes the query result set.
     *
     * @throws SQLException The procedural exception.
     */
    public void close()throws SQLException {
        try{
            es.closeQueryResultSet(stm);
        } catch (Exception exc) {
            Debug.printStackTrace(exc);
            throw new SQLException(exc.getMessage());
        }

        data = null;

        if(Debug.isOn("EINT"))
            Debug.println("Closed ["+this+"]");
    }

    /**
     * Checks to see if there is another row of data in this result set
     * and advances the reference pointer to the next column of data
     * if one is available.  If no more data is left.  Then load/re-load
     * the temporary buffer.
     *
     * @return boolean The stop condition.
     * @throws SQLException The procedural exception.
     */
    public boolean getNextRow()throws SQLException{
        boolean bRet = true;

        try{
            if(data == null || counter >= data.length){
                // A batch shorter than loadLimit is taken as the last one, so no further call is
                // made. For example, with a limit of 30, a batch of 12 rows ends the iteration
                // after the 12th row.
                if(data != null && data.length < loadLimit){
                    if(Debug.isOn("EINT"))
                        Debug.println("No more data ["+ this +"]");
                    return false;
                }

                data = es.getRowDataAsString(stm);

                if(data == null || data.length == 0){
                    if(Debug.isOn("EINT"))
                        Debug.println("No more data ["+this+"]");
                    return false;
                }

                if(Debug.isOn("EINT"))
                    for(int i=0; i<data.length; i++)
                        Debug.println("  row["+i+"] ["+data[i]+
                                      "]");

                // currentCount is a running total across batches, and counter restarts at 0 for
                // each new batch.
                currentCount += data.length;
                counter = 0;

                if(Debug.isOn("EINT"))
                    Debug.println("Retrieved " + data.length +
                                  " rows, currentTotal " + currentCount);
            }

            if(Debug.isOn("EINT"))
                Debug.println("row["+counter+"] ["+data[counter]+
                              "]");

            // counter is left one past the current row. getColumnDataAsString reads
            // data[counter-1], so it needs a prior getNextRow that returned true.
            counter++;
        } catch (Exception exc) {
            Debug.printStackTrace(exc);
            throw new SQLException(exc.getMessage());
        }

        return bRet;
    }

    /**
     * Returns the data for a particular column in the current row.
     *
     * @param  column The column index (relative).
     * @return String The data.
     * @throws SQLException The procedural exception.
     */
    public String getColumnDataAsString(int column)throws SQLException {
        String value = null;
        String row = data[counter-1];

        try{
            // The row is split on the whole delimiter string and empty tokens are skipped.
            // That is why an empty value travels as |N| and a single space as |S|.
            String[] tokens = row.split(Pattern.quote(delimiter));
            // Columns are numbered from 1. A column past the last token leaves value null.
            int i = 1;
            String token = null;

            for (int t = 0; t < tokens.length; t++) {
                token = tokens[t];
                if (token.length() == 0)
                    continue;

                if(i == column) {
                    // edmd is only set by getMetaData, which must run first; otherwise this lookup
                    // fails and is rethrown as SQLException.
                    if(edmd.getColumnType(column) == Types.TIMESTAMP) {
                        // The separator positions follow the yyyy-mm-dd hh:mm:ss layout. A value
                        // with no '.' from index 18 on gets nine zero fraction digits, giving the
                        // yyyy-mm-dd hh:mm:ss.fffffffff form of java.sql.Timestamp.
                        if(token.indexOf("-",3) != -1 &&
                           token.indexOf("-",6) != -1 &&
                           token.indexOf(":",12) != -1 &&
                           token.indexOf(":",15) != -1 &&
                           token.indexOf(".",18) == -1)
                            token = token + ".000000000"; //append nanos to datetime
                    }
                    else if(edmd.getColumnType(column) == Types.DATE) {
                        // A date with a time part but no fraction gets the fraction. A date-only
                        // value gets a midnight time and a zero fraction, so both end in full
                        // timestamp form.
                        if(token.indexOf("-",3) != -1 &&
                           token.indexOf("-",6) != -1) {
                            if(token.indexOf(":",6) != -1 &&
                               token.indexOf(":",token.indexOf(":",6)+1) != -1 ) {
                                if(token.indexOf(".",18) == -1)
                                    token = token + ".000000000"; //append nanos to datetimez
                            }
                            else
                                token = token + " 00:00:00.000000000"; //create nanos to datetimez
                        }
                    }

                   //Check if they are the same in ignored case
                    if(token.equalsIgnoreCase(spa)){
                        value = " ";
                    }
                    else if(token.equalsIgnoreCase(emp)){
                        value = "";
                    }
                    else{
                        value = token;
                    }

                    break;
                }

                i++;
            }
        } catch (Exception exc) {
            Debug.printStackTrace(exc);
            throw new SQLException(exc.getMessage());
        }

        if(Debug.isOn("EINT"))
            Debug.println("Column["+column+"] ["+value+"]");
        return value;
    }

    /**
     * Gets the metadata for this resultSet.
     *
     * @return ExternalDsQrsMetaData The data.
     * @throws SQLException The procedural exception.
     */
    public ExternalDsQrsMetaData getMetaData()throws SQLException {
        try{
            if(edmd == null) {

                edmd = new ExternalDsQrsMetaData(stm);
                edmd.getQrsMetaData();
            }
        } catch (Exception exc) {
            Debug.printStackTrace(exc);
            throw new SQLException(exc.getMessage());
        }

        return edmd;
    }
}
