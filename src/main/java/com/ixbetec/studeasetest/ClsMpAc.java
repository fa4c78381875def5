/*
 * Shows one vehicle's live position, speed, odometer, address and ignition state, and refreshes
 * them every five seconds. When the map is ready, a marker is drawn from the first record in
 * ClsGlb.eBses and the first SOAP request is sent; the text of each response is pulled apart by
 * parseXMLAndStoreIt. When a record's uid matches the intent extra "uid", that record replaces the
 * list contents, and sameMeth then redraws the screen and schedules the next request. The loop
 * runs only while ClsGlb.MAP_ACTIVITY_CHECK is 1; onPause clears it, and onResume restarts the
 * loop if it has stopped.
 */
package com.ixbetec.studeasetest;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.StringReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ClsMpAc extends AppCompatActivity implements OnMapReadyCallback {

    TextView tvodo, tvspeed, tvaddr, tvgps;
    ImageView iv_eng, iv_sound;
    Context ctx;

    Marker mark = null;
    GoogleMap mMap;
    MediaPlayer mediaPlayer1, mediaPlayer2, mediaPlayer3;
    /**
     * Set to 1 or 2 by the sound toggle to record which clip player it paused.
     */
    int pausedPlayerIndex = 0;
    ClsSpdVw speedometer;
    /**
     * soundState 1 means sound on and 2 means muted; refreshPhase alternates between 1 and 2 while
     * polling and is reset to 0 once the loop stops; previousSpeed holds the last positive rounded
     * speed, or -1 after a negative reading.
     */
    int soundState = 1, refreshPhase = 0, previousSpeed = 0;
    /**
     * Used only by getTrack.
     */
    ParentJs jsonParser;

    // Values of the last parsed position record
    private String vehicle = "vehicle";
    private String uid = "uid";
    private String vehicleinfo = "vehicleinfo";
    private String latitude = "latitude";
    private String longitude = "longitude";
    private String location = "location";
    private String speed = "speed";
    /**
     * Holds the text of the "stp" element; "1" here later becomes ignition "false".
     */
    private String stop = "stp";
    private String gpsupdatedtime = "gpsupdatedtime";
    private String odometer = "odometer";

    public ClsMpAc() {
        jsonParser = new ParentJs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 1 lets the delayed runnable in sameMeth keep scheduling requests.
        ctx = this; ClsGlb.MAP_ACTIVITY_CHECK = 1;
        setContentView(R.layout.act_mps);
        tvodo = (TextView) findViewById(R.id.tvodo);
        tvspeed = (TextView) findViewById(R.id.tvspeed);
        tvaddr = (TextView) findViewById(R.id.tvaddr);
        tvgps = (TextView) findViewById(R.id.tvgps);
        iv_eng = (ImageView) findViewById(R.id.iv_eng);
        iv_sound = (ImageView) findViewById(R.id.iv_sound);
        // stt is played first by startBusMusic, rpt loops after it finishes, and stp is played by
        // stopBusMusic.
        mediaPlayer1 = MediaPlayer.create(ctx, R.raw.stt);
        mediaPlayer2 = MediaPlayer.create(ctx, R.raw.rpt);
        mediaPlayer3 = MediaPlayer.create(ctx, R.raw.stp);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later and is what starts the polling loop.
        mapFragment.getMapAsync(this);

        speedometer = (ClsSpdVw) findViewById(R.id.speed);
        speedometer.setMaxSpeed(100.0);
        // Reads ClsGlb.eBses.get(0), so the shared list must already hold a record when this
        // activity opens; 13 and 1 reach setSpeed as 13000 and 1000.
        updateSpeedandAddr(13, 1);

        iv_eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignition is stored as the string "true" or "false", not as a boolean.
                if(ClsGlb.eBses.get(0).get("ignition").equals("true"))
                Toast.makeText(ctx, "Engine is ON", Toast.LENGTH_LONG).show();
                else Toast.makeText(ctx, "Engine is OFF", Toast.LENGTH_LONG).show();
            }
        });

        iv_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Muting pauses whichever of the first two clips is playing; unmuting changes only
                // the flag and the icon, and resumes nothing.
                if(soundState ==1) {
                    soundState = 2;
                    if (mediaPlayer1.isPlaying()) {
                        pausedPlayerIndex = 1;
                        mediaPlayer1.pause();
                    } else if (mediaPlayer2.isPlaying()) {
                        pausedPlayerIndex = 2;
                        mediaPlayer2.pause();
                    }
                    iv_sound.setImageResource(R.mipmap.fl_snd);
                } else {
                    soundState = 1;
                    iv_sound.setImageResource(R.mipmap.n_snd);
                }
            }
        });
    }

    /**
     * Sends a SOAP 1.1 call with each names[i]/values[i] pair as a string property, so values
     * needs at least as many entries as names. The response text, or the exception text, is handed
     * to parseXMLAndStoreIt on the UI thread.
     */
    public void parseXmlMeth(final String methName, final String[] names, final String[] values) {

        class parseXml extends AsyncTask<Void, String, String> {

            protected String doInBackground(Void... voids) {

                String soapAction = "http://tempuri.org/"+methName;
                String namespace = "http://tempuri.org/";
                SoapObject object = new SoapObject(namespace, methName);
                int i=0;
                for(i=0; i<names.length; i++) {
                    PropertyInfo p = new PropertyInfo();
                    p.setName(names[i]);
                    p.setValue(values[i]);
                    p.setType(String.class);
                    object.addProperty(p);
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(object);

                HttpTransportSE obj =null;
                obj = new HttpTransportSE(ClsGlb.SOAP_DOMAIN);
                Object response=null;
                try {
                    obj.call(soapAction, envelope);
                    response = envelope.getResponse();
                }
                catch (Exception e) {
                    // On failure the exception's text becomes the response, so it still goes on to
                    // parsing instead of being dropped.
                    response=e.toString();
                }
                return response.toString();
            }


            public void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // Keeps the text from 14 characters past the start of "tempuri.org" up to
                    // "</string"; if "</string" is absent its index is -1, substring throws, and
                    // the catch leaves s whole.
                    s = s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
                }catch(Exception e){    }

                parseXMLAndStoreIt(s);
            }
        }

        parseXml sendSoap = new parseXml();
        sendSoap.execute();
    }

    /**
     * Rounds the first record's speed: a positive value moves the needle and updates
     * previousSpeed, a negative value sets the needle to 1.0 only once until a positive value
     * returns, and zero stops all three clips. The labels and the engine icon are then refreshed
     * from the same record.
     */
    public void updateSpeedandAddr(int aStartPFSpeed, int aStartNFSpeed) {
        int tempCSpeed = 0;
            try {
                tempCSpeed = Math.round( Float.parseFloat(ClsGlb.eBses.get(0).get("speed")));
            }
            catch(IndexOutOfBoundsException e) {e.printStackTrace();}

        if(tempCSpeed != 0) {
            if(tempCSpeed > 0) {
                previousSpeed = tempCSpeed;
                speedometer.setSpeed(Math.round(Float.parseFloat(ClsGlb.eBses.get(0).get("speed"))), aStartPFSpeed * 1000, aStartNFSpeed * 1000);
            }
            else if(previousSpeed != -1){ // that means currentSpeed == -1
                previousSpeed = -1;
                speedometer.setSpeed(1.0, aStartPFSpeed * 1000, aStartNFSpeed * 1000);
            }
        }
        else {
            if (mediaPlayer1.isPlaying()) mediaPlayer1.stop();
            if (mediaPlayer2.isPlaying()) mediaPlayer2.stop();
            if (mediaPlayer3.isPlaying()) mediaPlayer3.stop();
        }

        try {
            String sp = ClsGlb.eBses.get(0).get("speed");
            // Keeps one digit after the decimal point, so "42.567" shows as "42.5 Km / Hr"; "42."
            // overruns the string, throws, and shows as raw text.
            tvspeed.setText((sp.indexOf(".") < 0 ? sp : sp.substring(0, sp.indexOf(".")+2))+" Km / Hr");
        }
        catch(Exception e) {
            tvspeed.setText(ClsGlb.eBses.get(0).get("speed")+" Km / Hr");
        }

        tvaddr.setText("Address: "+ClsGlb.eBses.get(0).get("address")+".");
        // Drops the first 11 characters of gpsupdatedtime, so the time of day must begin at index
        // 11.
        tvgps.setText("Time: "+ClsGlb.formatDateStr(ClsGlb.eBses.get(0).get("gpsupdatedtime").substring(11), "hh:mm:ss", "hh:mm:ss a"));

        if(ClsGlb.eBses.get(0).get("ignition").equals("true"))
            iv_eng.setImageResource(R.mipmap.engon);
        else iv_eng.setImageResource(R.mipmap.engof);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mark = mMap.addMarker(new MarkerOptions().position(new LatLng(Float.valueOf(ClsGlb.eBses.get(0).get("latitude")), Float.valueOf(ClsGlb.eBses.get(0).get("longitude")))).title("Campus Ride").icon(BitmapDescriptorFactory
                .fromResource(R.drawable.bs)));

        mark.setRotation(Float.valueOf(ClsGlb.eBses.get(0).get("course")));

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.valueOf(ClsGlb.eBses.get(0).get("latitude")), Float.valueOf(ClsGlb.eBses.get(0).get("longitude"))), 17.0f));
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        keepLoading1();
    }

    /**
     * Sets phase 2 so that the delayed runnable next calls keepLoading2; the two methods alternate
     * but send the same request with ClsGlb.SOAP_TOKEN.
     */
    public void keepLoading1() {
        refreshPhase = 2;
        String[] names = {"Token"}, values = {ClsGlb.SOAP_TOKEN};
        parseXmlMeth("GetDetailedLastPositionData", names, values);
    }
    public void keepLoading2() {
        refreshPhase = 1;
        String[] names = {"Token"}, values = {ClsGlb.SOAP_TOKEN};
        parseXmlMeth("GetDetailedLastPositionData", names, values);
    }

    /**
     * TEXT events store the latest text, and END_TAG copies it into the field named by the closing
     * tag. value is not cleared between elements, and the fields persist between records, so a
     * missing or empty element takes text seen earlier.
     */
    public void parseXMLAndStoreIt(String recText) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(recText));
            int eventType = xpp.getEventType();
            String value = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;

                    case XmlPullParser.TEXT:
                        value = xpp.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equals("vehicle")) {
                            vehicle = value;
                        } else if (name.equals("uid")) {
                            uid = value;
                        } else if (name.equals("vehicleinfo")) {
                            vehicleinfo = value;
                        } else if (name.equals("gpsupdatedtime")) {
                            gpsupdatedtime = value;
                        } else if (name.equals("latitude")) {
                            latitude = value;
                        } else if (name.equals("longitude")) {
                            longitude = value;
                        } else if (name.equals("location")) {
                            location = value;
                        } else if (name.equals("speed")) {
                            speed = value;
                        } else if (name.equals("stp")) {
                            stop = value;
                        } else if (name.equals("odometer")) {
                            odometer = value;
                        } else if (name.equals("postiondata")) {
                            // Only the record whose uid equals the intent's "uid" is stored, and
                            // it replaces the whole list with one map; records for other vehicles
                            // leave the list as it was.
                            if(getIntent().getStringExtra("uid").equals(uid)) {
                                ClsGlb.eBses.clear();
                                HashMap<String, String> reg = new HashMap<String, String>();
                                reg.put("ignition", (stop.equals("1"))?"false":"true");
                                reg.put("odometer", odometer);
                                reg.put("latitude", latitude);
                                reg.put("longitude", longitude);
                                reg.put("speed", speed);
                                // course is fixed at "80" for every record parsed from XML.
                                reg.put("course", "80");
                                reg.put("address", location);
                                reg.put("gpsupdatedtime",gpsupdatedtime);

                                ClsGlb.eBses.add(reg);
                            }
                        } else if (name.equals("DetailedPositions")) {
                        }
                        break;

                    case XmlPullParser.START_TAG:
                        break;
                }
                try {
                    eventType = xpp.next();
                }
                catch (XmlPullParserException e) {
                    e.printStackTrace();
                    // A parse error ends the loop, but sameMeth still runs below.
                    break;
                }

            }
            // sameMeth runs whether or not a match was found; an exception thrown earlier skips
            // it, and no further request is then scheduled.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sameMeth();
                }
            });
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Redraws everything from eBses.get(0) and needs mMap, which is set only once onMapReady has
     * run.
     */
    public void sameMeth() {
        try {
            // Groups the odometer as 1, 2, then the remaining digits, so "123456" shows as
            // "1,23,456 Km"; fewer than 3 characters throws and shows the raw value.
            tvodo.setText(ClsGlb.eBses.get(0).get("odometer").substring(0, 1)+","+ClsGlb.eBses.get(0).get("odometer").substring(1, 3)+","+ClsGlb.eBses.get(0).get("odometer").substring(3)+" Km");
        } catch(StringIndexOutOfBoundsException e) {    tvodo.setText(ClsGlb.eBses.get(0).get("odometer")+" Km");    }

        // Clearing removes the old marker before the new one is added.
        mMap.clear();
        updateSpeedandAddr(1, 0);

        // flat(true) makes the marker lie on the map, so its rotation follows the map's bearing.
        mark = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(Float.valueOf(ClsGlb.eBses.get(0).get("latitude")), Float.valueOf(ClsGlb.eBses.get(0).get("longitude"))))
                .title("Campus Ride")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bs)).flat(true));

        mark.setRotation(Float.valueOf(ClsGlb.eBses.get(0).get("course")));

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.valueOf(ClsGlb.eBses.get(0).get("latitude")), Float.valueOf(ClsGlb.eBses.get(0).get("longitude"))), 19.0f));
        mMap.getUiSettings().setZoomGesturesEnabled(true);

        // This delayed runnable schedules the next poll. If the activity paused meanwhile,
        // refreshPhase becomes 0, which tells onResume that the loop must be restarted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ClsGlb.MAP_ACTIVITY_CHECK == 1) {
                    if (refreshPhase == 1) {    keepLoading1();    }
                    else if (refreshPhase == 2) {    keepLoading2();    }
                }
                else refreshPhase = 0;
            }
        }, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ClsGlb.MAP_ACTIVITY_CHECK = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClsGlb.MAP_ACTIVITY_CHECK = 1;
        // Restarts only when the map exists and the loop has stopped, so two loops never run at
        // once.
        if (mMap != null && refreshPhase == 0) keepLoading1();
    }

    /**
     * Plays the first clip, then loops the second one once the first completes.
     */
    public void startBusMusic() {
        try {
                    mediaPlayer1.start();
                    mediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer2.setLooping(true);
                            mediaPlayer2.start();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopBusMusic() {
        try {
            if (mediaPlayer1.isPlaying())    {
                mediaPlayer1.stop();
            }
            if (mediaPlayer2.isPlaying()) {
                mediaPlayer2.stop();
            }
            // The closing clip plays only while sound is on.
            if(soundState == 1)
                mediaPlayer3.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a JSON array and fills eBses with one map per element, including "charging".
     * sameMeth runs after each element, and every call redraws from index 0 and schedules its own
     * poll.
     */
    public class getTrack extends AsyncTask<Void, String, String> {

        protected String doInBackground(Void... args) {
            return jsonParser.getJSONFromUrl("http://203.0.113.10/fleet/tracking/studentvehicletracking.aspx?studentid=positions", null);
        }

        public void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {
                file_url = file_url.substring(file_url.indexOf("tempuri.org")+14, file_url.indexOf("</string"));
            }catch(Exception e){    }

            JSONArray areacodearr = null;

            try {

                areacodearr = new JSONArray(file_url);
                ClsGlb.eBses.clear();

                for (int i = 0; i < areacodearr.length(); i++) {
                    JSONObject data = areacodearr.getJSONObject(i);

                    HashMap<String, String> reg = new HashMap<String, String>();

                    reg.put("ignition", data.getJSONObject("attributes").getString("ignition"));
                    reg.put("charging", data.getJSONObject("attributes").getString("charge"));
                    reg.put("odometer", data.getJSONObject("attributes").getString("odometer"));
                    reg.put("latitude", data.getString("latitude"));
                    reg.put("longitude", data.getString("longitude"));
                    reg.put("speed", data.getString("speed"));
                    reg.put("course", data.getString("course"));
                    // A JSON address of "null" is shown as "Not available".
                    reg.put("address", data.getString("address").equals("null") ? "Not available" : data.getString("address"));

                    ClsGlb.eBses.add(reg);
                    sameMeth();
                }
            }
            catch (JSONException e) {    e.printStackTrace();    }
        }
    }
}
