/*
 * Thin wrapper over the Tapstream SDK. The constructor creates the global Tapstream instance with
 * the application context, and both log methods fire events through Tapstream.getInstance(), so a
 * handler must be constructed before any event is logged.
 */
package com.pelvovex.tapstream;

import android.app.Activity;
import android.app.Application;

import com.tapstream.sdk.Config;
import com.tapstream.sdk.Event;
import com.tapstream.sdk.Tapstream;

public class TapstreamHandler {

    public TapstreamHandler(Activity context, String accountName,String secretKey) {
        Config cfg = new Config();
        Tapstream.create(
            (Application)context.getApplicationContext(), accountName, secretKey, cfg);
    }
    
    public void LogEvent(String eventname, boolean onetimeonly){
    	 Event e = new Event(eventname, onetimeonly);
    	 Tapstream.getInstance().fireEvent(e);
   }
    
    /**
     * Parameters arrive as "name_type:value" pairs joined by '|'; e.g.
     * "score_int:42|player_name_string:Bob" splits its second key at the last underscore into name
     * "player_name" and type "string". A pair without ':' throws ArrayIndexOutOfBoundsException.
     */
    public void LogEventWithParams(String eventname, boolean onetimeonly, String parameters){
   	 	Event e = new Event(eventname, onetimeonly);
        String[] paramArray = parameters.split("\\|");
        for(int i=0;i<paramArray.length;i++)
        {
        	 String[]  paramDetails = paramArray[i].split(":");
         	 String[] keyDetail = paramDetails[0].split("_(?=[^_]*$)"); 
         	 logParameters(e,keyDetail[0],keyDetail[1],paramDetails[1]);
        }
        
   	 	Tapstream.getInstance().fireEvent(e);
    }
    
    /**
     * Unknown types are skipped silently; unparsable int or double values throw
     * NumberFormatException, and bool is true only for the exact text "true".
     */
    private void logParameters(Event e, String paramName, String paramType, String paramValue){
    	if(paramType.equals("int"))
    		e.addPair(paramName, Integer.parseInt(paramValue));
    	else if(paramType.equals("string"))
    		e.addPair(paramName, paramValue);
    	else if(paramType.equals("bool"))
    		e.addPair(paramName, paramValue.equals("true") ? true:false);
    	else if(paramType.equals("double"))
    		e.addPair(paramName, Double.parseDouble(paramValue));   
    }    
}
