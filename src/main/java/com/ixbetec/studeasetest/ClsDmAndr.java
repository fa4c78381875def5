/*
 * Fetches vehicle position data from a SOAP service when the activity starts and stores it as a
 * list of maps in ClsGlb.eBses. onCreate requests a token on a background thread and passes the
 * reply text to parseXMLAndStoreIt. When that parse reaches a Token element, it saves the token in
 * ClsGlb.SOAP_TOKEN and calls itself on a second request made with that token. The position reply
 * is walked tag by tag, with each field's text held in the instance fields, and each postiondata
 * element becomes one map. The nested parse shares those fields and the global list with the outer
 * parse.
 */
package com.ixbetec.studeasetest;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import java.io.StringReader;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ClsDmAndr extends Activity {

    /**
     * Field values of the record being built. They start as their own tag names, are set to empty
     * at each postiondata start tag, and are then filled from the matching end tags.
     */
    private String vehicle = "vehicle";
    private String uid = "uid";
    private String vehicleinfo = "vehicleinfo";
    private String ditancetoday = "ditancetoday";
    private String latitude = "latitude";
    private String longitude = "longitude";
    private String location = "location";
    private String speed = "speed";
    private String stop = "stp";
    private String gpsupdatedtime = "gpsupdatedtime";
    private String geofencelocation = "geofencelocation";
    private String geofenceinout = "geofenceinout";
    private String geofencedatetime = "geofencedatetime";
    private String transporter = "transporter";
    private String odometer = "odometer";
    /** The error of the last call that failed, or null while every call has answered. */
    protected String failure;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Runs both SOAP calls and the parsing off the main thread, since Android does not allow
        // network access on it. The results are left in the ClsGlb fields.
        AsyncTask.execute ( new Runnable() {
            @Override
            public void run() {
                parseXMLAndStoreIt ( makeReq ( "GetToken", new String[] {"UserName","Password"}, new String[] {"demo_user","YOUR_PASSWORD"} ) );
            }
        } );

    }

    public void parseXMLAndStoreIt(String myXML)
    {

        // Each call, including the nested one for position data, empties the list before parsing,
        // so records from an earlier parse do not remain.
        ClsGlb.eBses.clear();

        int event;
        String text=null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName returns the local name without any prefix, so the tag
            // names below match whatever prefix the reply uses.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput( new StringReader ( myXML ) );
            event = xpp.getEventType();

            while (event != XmlPullParser.END_DOCUMENT)
            {
                // The name is null for text events. It is only dereferenced in the START_TAG and
                // END_TAG cases, where it is set.
                String name=xpp.getName();

                switch (event){
                    case XmlPullParser.START_TAG:
                        text = "";
                        if(name.equals("postiondata")){
                            resetFields();
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // Only the most recent text event is kept. The text is cleared at each
                        // start tag, so an empty element ends with an empty value.
                        text = xpp.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        // Once the token arrives, request the position data with it
                        if(name.equals("Token")){
                            ClsGlb.SOAP_TOKEN=text;
                            // The nested call runs to its end before this parse resumes. It
                            // overwrites the shared field values and the record list.
                            parseXMLAndStoreIt ( makeReq ( "GetDetailedLastPositionData", new String[] {"Token"}, new String[] {ClsGlb.SOAP_TOKEN} ) );
                        }

                        else if(name.equals("vehicle")){
                            vehicle = text;
                        }
                        else if(name.equals("uid")){
                            uid = text;
                        }
                        else if(name.equals("vehicleinfo")){
                            vehicleinfo = text;
                        }
                        else if(name.equals("gpsupdatedtime")){
                            gpsupdatedtime = text;
                        }
                        else if(name.equals("latitude")){
                            latitude = text;
                        }
                        else if(name.equals("longitude")){
                            longitude = text;
                        }
                        else if(name.equals("location")){
                            location = text;
                        }
                        else if(name.equals("speed")){
                            speed = text;
                        }
                        else if(name.equals("stp")){
                            stop = text;
                        }
                        else if(name.equals("gpsupdatedtime")){
                            gpsupdatedtime = text;
                        }
                        else if(name.equals("geofencelocation")){
                            geofencelocation = text;
                        }
                        else if(name.equals("geofenceinout")){
                            geofenceinout = text;
                        }
                        else if(name.equals("geofencedatetime")){
                            geofencedatetime = text;
                        }
                        else if(name.equals("transporter")){
                            transporter = text;
                        }
                        else if(name.equals("odometer")){
                            odometer = text;
                        }


                        else if(name.equals("postiondata")){
                            // Each "postiondata" end tag turns the current field values into one
                            // record. Fields are reset at each "postiondata" start tag, so a field
                            // missing from one record is empty.
                            HashMap<String,String> lHM = new HashMap<String,String>();
                            lHM.put ( "vehicle", vehicle);
                            lHM.put ( "uid", uid );
                            lHM.put ( "vehicleinfo", vehicleinfo);
                            lHM.put ( "gpsupdatedtime", gpsupdatedtime);
                            lHM.put ( "latitude", latitude);
                            lHM.put ( "longitude", longitude);
                            lHM.put ( "location", location);
                            lHM.put ( "speed", speed);
                            lHM.put ( "stp", stop);
                            lHM.put ( "gpsupdatedtime", gpsupdatedtime);
                            lHM.put ( "geofencelocation", geofencelocation);
                            lHM.put ( "geofenceinout", geofenceinout);
                            lHM.put ( "geofencedatetime", geofencedatetime);
                            lHM.put ( "transporter", transporter);
                            lHM.put ( "odometer", odometer);
                            // For input <postiondata><uid>7</uid><speed></speed></postiondata>,
                            // the map gets uid "7", speed "" and every other key "", because the
                            // start tag reset them all.
                            ClsGlb.eBses.add(lHM);
                        }



                        break;
                }

                try {
                    // A malformed part stops the walk here without reaching the outer catch, so
                    // records added before it stay in the list.
                    event = xpp.next();
                } catch (XmlPullParserException e1) {
                    break;
                }
            }
        }
        catch (Exception e) {
            // Any other exception, such as one from a null reply string, ends the parse and is
            // only printed. The list keeps whatever was added before it.
            e.printStackTrace();
        }

    }

    /**
     * Empties every field so that a record missing a tag does not carry over the previous record's
     * value.
     */
    private void resetFields()
    {
        vehicle = "";
        uid = "";
        vehicleinfo = "";
        ditancetoday = "";
        latitude = "";
        longitude = "";
        location = "";
        speed = "";
        stop = "";
        gpsupdatedtime = "";
        geofencelocation = "";
        geofenceinout = "";
        geofencedatetime = "";
        transporter = "";
        odometer = "";
    }

    /**
     * pN and pV are parallel name and value arrays. pV needs at least as many entries as pN, or
     * the loop throws outside the try. Returns the response text, or the exception text when the
     * call fails.
     */
    public String makeReq(String pRN,String[] pN,String[] pV)
    {
        // The SOAP action is the namespace with the method name appended, so GetToken gives the
        // namespace followed by "GetToken".
        String lSOAP_ACTION = "http://tempuri.org/"+pRN;
        String lMETHOD_NAME = pRN;
        String lNAMESPACE = "http://tempuri.org/";
        SoapObject lRequest = new SoapObject(lNAMESPACE, lMETHOD_NAME);

        for(int i=0;i<pN.length;i++)
        {
            PropertyInfo unameProp = new PropertyInfo();
            unameProp.setName(pN[i]);
            unameProp.setValue(pV[i]);
            // Each parameter is sent typed as a string.
            unameProp.setType(String.class);
            lRequest.addProperty(unameProp);
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet mode makes ksoap2 shape the SOAP 1.1 envelope the way .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(lRequest);
        // The endpoint comes from ClsGlb.SOAP_DOMAIN, so the token request and the position
        // request go to the same address.
        HttpTransportSE transport = new HttpTransportSE(ClsGlb.SOAP_DOMAIN);
        Object lResponse;
        try {
            transport.call(lSOAP_ACTION, envelope);
            lResponse = envelope.getResponse();
        }
        catch (Exception e) {
            // On a failed call the exception text becomes the result, and parsing it as XML
            // usually yields no records. failure keeps it, so the caller can tell the two apart.
            lResponse = e.toString();
            failure = e.toString();
        }
        return lResponse.toString();
    }
}
