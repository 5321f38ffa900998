/*
 * Writes the attribute catalogue of each installed application to its own JSON file. main sets up
 * the runtime context and calls getInstalledApps, which opens one file per application and calls
 * getGroupsForApp, which in turn calls getAttributesForTable once per group. All three write into
 * the same PrintStream in call order, and each record goes through serializePBased. Failures are
 * printed to standard output and end only the loop whose try caught them.
 */
package candle;

import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.QueryModelMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.JR_AppContext;
import candle.kjr.trace.Client;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.ibm.TEPS.JSON.CTProperty.Property;
import com.ibm.TEPS.JSON.CTProperty.PropertySequenceHelper;
import com.ibm.TEPS.REST.Client.Encoder;
import com.ibm.json.java.JSONObject;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;

import java.io.PrintStream;

/**
 * Dumps out attributes of all resources
 */
public class AttributesToProperties
{

static Unit unit=new Unit("AttributesToProperties","candle","1.1");
private String dummy;
     // Dump a PBased object
     public void serializePBased(PBased attrPB, PrintStream ps)
     {

        // Maps the object to a property sequence, fills a JSON object from it and prints that
        // object as one record.
        Property[] p = Encoder.mapPBasedToPropertySequence(attrPB,false);
        JSONObject ja = new JSONObject();
        PropertySequenceHelper.write(ja, p);
        ps.println(ja);
     }

     //get Attributes for group
     public void getAttributesForTable(String appln, String group, PrintStream ps)
     {
          try
          {
               PBasedRequest attrRequest = new PBasedRequest("ATTRIBUTE_TYPE",0,"-16002",group,QueryModelMgr.make());
               PropertySet ps1 = new PropertySet();
               ps1.putProperty("-16028",true);
               attrRequest.addConstraints(ps1);
               try
               {
                 attrRequest.execute();
                 Array rAttrAy = (Array)attrRequest.getResult();
                 ArrayIterator rai = new ArrayIterator(rAttrAy,0);
                 // This comma separates the group's array from what already precedes it in the
                 // file, either the application block or the previous group's array.
                 ps.println(",");
                 ps.println("[");
                 while ( !rai.atEnd() )
                 {
                      Attribute aPB = (Attribute)rai.get();
                      // Advancing first lets the atEnd test below see whether another record
                      // follows, so commas go only between records: a, b, c print with two commas
                      // and none trailing.
                      rai.advance();
                      this.serializePBased(aPB,ps);
                      if (!rai.atEnd())
                      ps.println(",");
                 }
                 ps.println("]");
             }
               catch(Exception e1)
               {
                    System.out.println("Exception on execute: "+e1+"");
               }
          }
          catch(Exception e)
          {
               System.out.println("Exception on PBasedRequest: "+e+"");
          }
     }

     //get all Groups for App
     public void getGroupsForApp(String appln, PrintStream ps)
     {
          try
          {
               PBasedRequest attrRequest = new PBasedRequest("ATTRIBUTE_TYPE",0,"-16004",appln,QueryModelMgr.make());
               PropertySet ps1 = new PropertySet();
               ps1.putProperty("-1022",false);
               ps1.putProperty("-16028",true);
               ps1.putProperty("-16059",true);
               // One extra constraint is added for every application except the single name tested
               // here.
               if(!appln.equals("&IBM.STATIC000"))
               {
                ps1.putProperty("-16080",true);
               }
               attrRequest.addConstraints(ps1);
               try
               {
                 attrRequest.execute();

                 Array rAttrAy = (Array)attrRequest.getResult();
                 ArrayIterator rai = new ArrayIterator(rAttrAy,0);
                 while ( !rai.atEnd() )
                 {
                      String grp = (String)rai.get();
                      rai.advance();
                      getAttributesForTable(appln, grp,ps);
                 }
             }
               catch(Exception e1)
               {
                    System.out.println("Exception on execute: "+e1+"");
               }
          }
          catch(Exception e)
          {
               System.out.println("Exception on PBasedRequest: "+e+"");
          }
     }
     //get all installed Apps
     public void getInstalledApps()
     {
          try
          {
               PBasedRequest attrRequest = new PBasedRequest("ATTRIBUTE_TYPE",0,"-1032","",QueryModelMgr.make());
               try
               {
                 attrRequest.execute();

                 // Unlike the other two requests, this one returns a PropertySet that holds the
                 // installed-application list under one property.
                 PropertySet rPS = (PropertySet)attrRequest.getResult();
                 Array rAttrAy = (Array)rPS.getProperty("-21500");
                 ArrayIterator rai = new ArrayIterator(rAttrAy,0);
                 while ( !rai.atEnd() )
                 {
                      PropertySet instAppPS1 = (PropertySet)rai.get();
                      rai.advance();
                      String appln =  (String)instAppPS1.getProperty("-21501");
                      String version = (String)instAppPS1.getProperty("-21503");
                      // Version 06:-)20 with application &ABC%1 gives
                      // attributes_06kfw20_ABC_1.json, because ":-)" becomes "kfw" and '%' and '&'
                      // become '_'. A null version or name makes replace throw, which ends the
                      // whole loop.
                      String filename = "attributes_"+version.replace(":-)","kfw")+appln.replace('%','_').replace('&','_')+".json";


                PrintStream ps = new PrintStream(filename);
                System.out.println("Generating: "+filename);
                // File layout is "[[", the application record, "]", one ",[...]" per group, then
                // "]". Element zero is a one-item array holding the application, and each later
                // element holds one group's attributes.
                ps.println("[[");
                this.serializePBased(instAppPS1,ps);
                ps.println("]");
                getGroupsForApp(appln,ps);
                ps.println("]");
                   }

             }
               catch(Exception e1)
               {
                    System.out.println("Exception on execute: "+e1+"");
               }
          }
          catch(Exception e)
          {
               System.out.println("Exception on PBasedRequest: "+e+"");
          }
     }
     public static void main(String args[])
     {
          // Singletons, the application context (no applet, empty USER) and the trace client are
          // set up before the trace entry and the export.
          SingletonManager.make();
          JR_AppContext.setApplet(null);
          CNPGlobalAppContext.make(false,null);
          CNPGlobalAppContext.putProperty("USER","");
          Client.initialize(null);
          unit.entry(entryOf.Public, "main(String)");
          AttributesToProperties ap = new AttributesToProperties();
          ap.getInstalledApps();
          System.exit(0);

     }
}
