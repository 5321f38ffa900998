package candle.fw.pres.dialogs;

import candle.fw.pres.CNPClientMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.util.FixMessageFormat;

import com.ibm.tivoli.monitoring.deployment.config.XmlDomParseUtil;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;
import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;
import com.objectspace.jgl.Array;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ParseConfigXMLFile {

    public static final String COPYRIGHT =
            "Licensed Materials - Property of Sample Vendor"
                    + "5724-C04"
                    + "Copyright Sample Vendor 2005 All Rights Reserved"
                    + "US Government Users Restricted Rights - Use, duplication or"
                    + "disclosure restricted by GSA ADP Schedule Contract with"
                    + "Sample Vendor.";
    private boolean isVersion2 = false;	
    private static ResourceBundle _msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle"); 
    private static Bundle _bundle = KfwBundle.getBundle();
    
    
    
    public boolean isNewVersion(){
    	return isVersion2;
    }
    
    static Unit unit = UnitFactory.getUnit("ParseConfigXMLFile", "candle.fw.pres.dialogs", "Revision 1.2");

    public ParseConfigXMLFile(){
    }
    
    public void parse(String productCode, String configVersion)
            throws AgentManagementHelper.SchemaNotFoundException, DeploymentDescriptorException{
        Function tr = unit.entry(512, "parse(String productId, String version)");
        
        URL xmlUrl = null;

        String product = productCode.toLowerCase();

        String xmlFilePattern = product+"_dd_*.xml";
        String strContext  = "classes/candle/k" + product + "/resources/config";

        Array xmlFiles = ResourceFileManager.getFileList(new String[] { xmlFilePattern }, strContext, false);

        String schemaVersion=null;
        // the version string follows the 'xx_dd_' prefix of the file name
        for (int i=0; i < xmlFiles.size(); i++){
        	// File names are expected to start with a two-character product code and "_dd_", so
        	// the version is the nine characters from index 6 to 14; a shorter name makes
        	// substring throw.
        	String fileVersion = ((String)xmlFiles.at(i)).substring(6,15);
        	
        	// maximum version we may use must be less than or equal to specified version. 
        	if(fileVersion.substring(0,4).equals(configVersion.substring(0, 4)) &&
        			fileVersion.compareTo(configVersion) <= 0){
        		
        		// We have to again make sure that we are getting maximum version less than or equal to specified version.  
        		if(schemaVersion == null || fileVersion.compareTo(schemaVersion) > 0)
        			schemaVersion = fileVersion;
        	}        	
        }
        
        // Null here means no file name passed the filter, including when the file list is empty.
        if (schemaVersion == null){
        	// No schema found with a matching version: either there is no schema
        	// file in the config directory or its major version differs from the
        	// specified one.
            throw new AgentManagementHelper.SchemaNotFoundException();
        }
        
        try{
        	// The URL is rebuilt from the resource base rather than taken from the listed file
        	// name, so it must follow the same
        	// "k<product>/resources/config/<product>_dd_<version>.xml" layout that the file search
        	// used.
        	xmlUrl = new URL(CNPClientMgr.getResourceBaseURL(), "candle/k" + product +
        			"/resources/config/" + product + "_dd_" + schemaVersion + ".xml");
        	
        	tr.print("--xmlUrl.getPath() --" + xmlUrl.getPath() );
        		
        	HttpURLConnection xml_connection = (HttpURLConnection)xmlUrl.openConnection();
        	xml_connection.connect(); //throws UnknownHostException if you pass in a bad hostname
        		
        	// A response other than HTTP 200 is not treated as an error: isVersion2 simply keeps
        	// its previous value.
        	if (HttpURLConnection.HTTP_OK == xml_connection.getResponseCode()){
        		InputStream  is  = xml_connection.getInputStream();
        		XmlDomParseUtil xmlDom = new XmlDomParseUtil(is, null);
        		Document root = xmlDom.getDocument();
        		NodeList  list = root.getElementsByTagName("version");
        		Element version = (Element)list.item(0);
        		String val=null;
        		if(version != null){
        			val = getElementText(version);
        			tr.print("--val --" + val);
        			// Only the exact text "2.0" in the first "version" element sets the flag; any
        			// other value, or no such element, leaves it unchanged, and nothing here ever
        			// resets it to false.
        			if("2.0".equals(val)){
        				isVersion2 = true;
        			}
        		}
        		is.close();
        	}                        	
        	xml_connection.disconnect();
        }catch(AgentManagementHelper.SchemaNotFoundException e){
        	throw e;
        }catch (Exception e){
            String text = e.getLocalizedMessage();
            if (e instanceof SAXParseException)
            {
                // xerces scanner and parser will print line numbers
                // if we do not prepend our string it is just part of 
                // the text, if we do, then we are limiting to only 
                // throwing SAXParseExceptions from the parser.
                String preText = _bundle.getString("KFWam_c025", 
                                        ((SAXParseException)e).getLineNumber() + "",
                                        ((SAXParseException)e).getColumnNumber() + "");
                text = preText+": " + text;
            }
            // The message is filled with the URL and the text; the URL is null if building it
            // failed.
            Object repl[] = {xmlUrl, text};
            String msg = FixMessageFormat.format(
                                _msgBundle.getString("AGENT_MGMT_PARSE_SCHEMA"), 
                                        repl);
            throw new DeploymentDescriptorException(msg, null);
        }                
    }

    /**
     * Unlike the overload above, parse and I/O failures here are only printed, so callers see
     * isVersion2 left unchanged.
     */
    public void parse(String configfile) {
    	Function tr = unit.entry(512, "parse(String configfile)");
        XmlDomParseUtil xmlparse;
        try{
        	tr.print("xmlfile: " + configfile);
            xmlparse = new XmlDomParseUtil(configfile);
            Document doc = xmlparse.getDocument();
            
    		NodeList  list = doc.getElementsByTagName("version");
    		Element version = (Element)list.item(0);
    		String val=null;
    		if(version != null){
    			val = getElementText(version);
    			tr.print("--val --" + val);
    			if("2.0".equals(val)){
    				isVersion2 = true;
    			}
    		}
    		
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Throws if the element has no child or the first child has a null node value, such as an
     * element child.
     */
    private String getElementText(Element element){
        String text = "";
        // the first child of the element is expected to be its text node
        text = element.getFirstChild().getNodeValue().trim();
        return text;
    }
}
