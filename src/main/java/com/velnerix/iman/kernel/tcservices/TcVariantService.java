/*
 * Wraps four variant calls to the server. Each builds a request naming the service and method,
 * adds its arguments in parameter order, converts it to a string, sends it through the session's
 * service gateway, parses the reply, passes it to the session's response handler and returns it
 * wrapped with the session. Components are sent as their uid, or as an empty string when the
 * component or its uid is null; strings go as given, and numbers and booleans go as their text.
 * Arrays of Criterion_S and DeepCopyInfo_S become array arguments whose entries are structs with
 * one named argument per field.
 */
package com.velnerix.iman.kernel.tcservices;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TcResponseHandler;
import com.velnerix.iman.kernel.icctstubs.TcUtilityBase;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.ArrayType;
import com.ugsplm.tc.codegen.parser.newreqresp.EntryType;
import com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory;
import com.ugsplm.tc.codegen.parser.newreqresp.StructType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

/**
    Class that contains static method that reflect the
    operations supported by the Teamcenter services: TcVariantService
*/
public class TcVariantService
{
  /**
   * One search criterion, sent as a struct of six named arguments; item is sent by uid and the two
   * ints as decimal text.
   */
  public static class Criterion_S
  {
    public String        highValue;
    public IMANComponent item;
    public String        lowValue;
    public int           opetor;
    public String        option;
    public int           valueType;
  }

  /**
   * One deep-copy entry, sent as a struct of four named arguments; both components are sent by
   * uid.
   */
  public static class DeepCopyInfo_S
  {
    public IMANComponent noCopyComp;
    public String        objName;
    public IMANComponent objectComp;
    public String        relation;
  }

  /**
   * Shared by all four methods and by the anonymous builders, which reach it as a static field.
   */
  private static ObjectFactory objFactory = new ObjectFactory();

  /**
   * Sends a single argument, the variant revision's uid.
   */
  public static TcResponseHelper getGenericRevComponent( IMANSession session, IMANComponent variantItemRevComponent ) throws Exception
  {
    TcRequest request = objFactory.createTcRequest();
    request.setService( "TcVariantService" );

    // ########### Set request Context ######
    request.setMethod( "getGenericRevComponent" );
    ArgType arg = null;

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "variantItemRevComponent" );
    // A null component and a null uid both give "", so the server receives an empty value rather
    // than a missing argument.
    arg.setVal( (variantItemRevComponent != null && variantItemRevComponent.getUid() != null) ? variantItemRevComponent.getUid() : "" );
    request.getArg().add( arg );

    // ############# Submit the request ####
    String req_str = TcUtilityBase.ObjectToString(request);
    String resp_str = session.getServiceGateway().invokeMethod("TcVariantService", "getGenericRevComponent", req_str);
    
    TcResponse response = TcUtilityBase.StringToObject( resp_str );
    TcResponseHandler.instance(session).handleThis(response);

    return new TcResponseHelper(response, session);
  }

  /**
   * Sends the generic revision by uid, followed by the criteria array.
   */
  public static TcResponseHelper findVIRevisions( IMANSession session, IMANComponent generic_item_rev, Criterion_S[] search_criteria ) throws Exception
  {
    TcRequest request = objFactory.createTcRequest();
    request.setService( "TcVariantService" );

    // ########### Set request Context ######
    request.setMethod( "findVIRevisions" );
    ArgType arg = null;

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "generic_item_rev" );
    arg.setVal( (generic_item_rev != null && generic_item_rev.getUid() != null) ? generic_item_rev.getUid() : "" );
    request.getArg().add( arg );

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName("search_criteria" );
    // search_criteria must not be null; each element becomes one array entry holding a struct, in
    // array order.
    arg.setArray( new Object() 
    {
      ArrayType eval(Criterion_S[] param) throws Exception
      {
        ArrayType arrayT = objFactory.createArrayType();
        for(int i=0; i<param.length; i++)
        {
          EntryType entry = objFactory.createEntryType();
          // A second anonymous object turns one Criterion_S into a struct; its parameter shadows
          // the outer array of the same name.
          entry.setStruct( new Object() 
          {
            StructType eval(Criterion_S param) throws Exception
            {
              StructType structT = objFactory.createStructType();

              ArgType argGen = objFactory.createArgType();
              argGen.setName("highValue");
              // String fields go as given; unlike components, they are not replaced by "" when
              // null.
              argGen.setVal( param.highValue );
              structT.getArg().add(argGen);

              argGen = objFactory.createArgType();
              argGen.setName("item");
              argGen.setVal( (param.item != null && param.item.getUid() != null) ? param.item.getUid() : "" );
              structT.getArg().add(argGen);

              argGen = objFactory.createArgType();
              argGen.setName("lowValue");
              argGen.setVal( param.lowValue );
              structT.getArg().add(argGen);

              argGen = objFactory.createArgType();
              argGen.setName("opetor");
              // opetor goes as decimal text, so 3 becomes "3"; valueType below is sent the same
              // way.
              argGen.setVal( String.valueOf(param.opetor) );
              structT.getArg().add(argGen);

              argGen = objFactory.createArgType();
              argGen.setName("option");
              argGen.setVal( param.option );
              structT.getArg().add(argGen);

              argGen = objFactory.createArgType();
              argGen.setName("valueType");
              argGen.setVal( String.valueOf(param.valueType) );
              structT.getArg().add(argGen);
              // Arguments stay in field order: highValue, item, lowValue, opetor, option,
              // valueType.
              return structT;
            }
          }.eval(param[i]) );
          // Entries are added in array order, so criterion i lands at entry i.
          arrayT.getEntry().add(entry);
        }
        return arrayT;
      }
    }.eval(search_criteria) );
    request.getArg().add(arg);

    // ############# Submit the request ####
    String req_str = TcUtilityBase.ObjectToString(request);
    String resp_str = session.getServiceGateway().invokeMethod("TcVariantService", "findVIRevisions", req_str);
    
    TcResponse response = TcUtilityBase.StringToObject( resp_str );
    TcResponseHandler.instance(session).handleThis(response);

    return new TcResponseHelper(response, session);
  }

  /**
   * Sends eight arguments in parameter order: four components by uid, three strings as given, and
   * CopyInfo as an array, which sits between oldVIRevTag and itemRevMasterForm.
   */
  public static TcResponseHelper reviseAndUpdateVariantItemRevision( IMANSession session, IMANComponent generic_item_rev, IMANComponent bomLine, String revisionId, String name, String description, IMANComponent oldVIRevTag, DeepCopyInfo_S[] CopyInfo, IMANComponent itemRevMasterForm ) throws Exception
  {
    TcRequest request = objFactory.createTcRequest();
    request.setService( "TcVariantService" );

    // ########### Set request Context ######
    request.setMethod( "reviseAndUpdateVariantItemRevision" );
    ArgType arg = null;

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "generic_item_rev" );
    arg.setVal( (generic_item_rev != null && generic_item_rev.getUid() != null) ? generic_item_rev.getUid() : "" );
    request.getArg().add( arg );

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "bomLine" );
    arg.setVal( (bomLine != null && bomLine.getUid() != null) ? bomLine.getUid() : "" );
    request.getArg().add( arg );

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "revisionId" );
    // revisionId, name and description are sent as given, with no null or empty check.
    arg.setVal( revisionId );
    request.getArg().add( arg );

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "name" );
    arg.setVal( name );
    request.getArg().add( arg );

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "description" );
    arg.setVal( description );
    request.getArg().add( arg );

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "oldVIRevTag" );
    arg.setVal( (oldVIRevTag != null && oldVIRevTag.getUid() != null) ? oldVIRevTag.getUid() : "" );
    request.getArg().add( arg );

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName("CopyInfo" );
    // CopyInfo must not be null; an empty array sends an array argument with no entries.
    arg.setArray( new Object() 
    {
      ArrayType eval(DeepCopyInfo_S[] param) throws Exception
      {
        ArrayType arrayT = objFactory.createArrayType();
        for(int i=0; i<param.length; i++)
        {
          EntryType entry = objFactory.createEntryType();
          entry.setStruct( new Object() 
          {
            StructType eval(DeepCopyInfo_S param) throws Exception
            {
              StructType structT = objFactory.createStructType();

              ArgType argGen = objFactory.createArgType();
              argGen.setName("noCopyComp");
              // noCopyComp and objectComp each go by uid, or as "" when the component or its uid
              // is null.
              argGen.setVal( (param.noCopyComp != null && param.noCopyComp.getUid() != null) ? param.noCopyComp.getUid() : "" );
              structT.getArg().add(argGen);

              argGen = objFactory.createArgType();
              argGen.setName("objName");
              argGen.setVal( param.objName );
              structT.getArg().add(argGen);

              argGen = objFactory.createArgType();
              argGen.setName("objectComp");
              argGen.setVal( (param.objectComp != null && param.objectComp.getUid() != null) ? param.objectComp.getUid() : "" );
              structT.getArg().add(argGen);

              argGen = objFactory.createArgType();
              argGen.setName("relation");
              argGen.setVal( param.relation );
              structT.getArg().add(argGen);
              // Struct order matches the field order: noCopyComp, objName, objectComp, relation.
              return structT;
            }
          }.eval(param[i]) );
          arrayT.getEntry().add(entry);
        }
        return arrayT;
      }
    }.eval(CopyInfo) );
    request.getArg().add(arg);

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "itemRevMasterForm" );
    arg.setVal( (itemRevMasterForm != null && itemRevMasterForm.getUid() != null) ? itemRevMasterForm.getUid() : "" );
    request.getArg().add( arg );

    // ############# Submit the request ####
    String req_str = TcUtilityBase.ObjectToString(request);
    String resp_str = session.getServiceGateway().invokeMethod("TcVariantService", "reviseAndUpdateVariantItemRevision", req_str);
    
    TcResponse response = TcUtilityBase.StringToObject( resp_str );
    TcResponseHandler.instance(session).handleThis(response);

    return new TcResponseHelper(response, session);
  }

  /**
   * Sends the BOM window by uid, followed by the flag as "true" or "false".
   */
  public static TcResponseHelper setAutoVIContextFlag( IMANSession session, IMANComponent bomWindow, boolean enableAutoVIFlag ) throws Exception
  {
    TcRequest request = objFactory.createTcRequest();
    request.setService( "TcVariantService" );

    // ########### Set request Context ######
    request.setMethod( "setAutoVIContextFlag" );
    ArgType arg = null;

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "bomWindow" );
    // A null window, or one with a null uid, sends "" as its uid.
    arg.setVal( (bomWindow != null && bomWindow.getUid() != null) ? bomWindow.getUid() : "" );
    request.getArg().add( arg );

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "enableAutoVIFlag" );
    arg.setVal( String.valueOf( enableAutoVIFlag ) );
    request.getArg().add( arg );

    // ############# Submit the request ####
    String req_str = TcUtilityBase.ObjectToString(request);
    String resp_str = session.getServiceGateway().invokeMethod("TcVariantService", "setAutoVIContextFlag", req_str);
    
    TcResponse response = TcUtilityBase.StringToObject( resp_str );
    TcResponseHandler.instance(session).handleThis(response);

    return new TcResponseHelper(response, session);
  }

}
