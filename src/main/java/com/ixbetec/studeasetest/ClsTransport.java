/*
 * Lists the vehicles left in the shared ClsGlb.eBses list after the ClsDmAndr parse, and opens
 * ClsMpAc for the one tapped. parseXMLAndStoreIt copies that list and the failure field, then
 * rebuilds the rows and the status line on the UI thread. The click listener reads the same
 * vehicles list by position, so a tap maps to the row built from that entry.
 */
package com.ixbetec.studeasetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The parent's transport screen: the vehicles ClsDmAndr reads from the tracking service, listed; a tap opens the bus
 * map for that vehicle.
 */
public class ClsTransport extends ClsDmAndr {
    /**
     * Holds the same order as the adapter rows, so a clicked position indexes it directly. It is
     * only refilled inside the UI-thread runnable.
     */
    private final ArrayList<HashMap<String, String>> vehicles = new ArrayList<HashMap<String, String>>();
    private ListView list;
    private TextView tvStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trnsprt);
        list = (ListView) findViewById(R.id.list);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> v = vehicles.get(position);
                HashMap<String, String> reg = new HashMap<String, String>();
                // Only a stp value of exactly "1" gives ignition false; any other value, null
                // included, gives true.
                reg.put("ignition", "1".equals(v.get("stp")) ? "false" : "true");
                reg.put("odometer", v.get("odometer"));
                reg.put("latitude", v.get("latitude"));
                reg.put("longitude", v.get("longitude"));
                reg.put("speed", v.get("speed"));
                reg.put("course", "80");
                reg.put("address", v.get("location"));
                reg.put("gpsupdatedtime", v.get("gpsupdatedtime"));
                // The shared list is emptied and given just this vehicle before ClsMpAc starts.
                // The parsed entries then survive only in vehicles.
                ClsGlb.eBses.clear();
                ClsGlb.eBses.add(reg);
                startActivity(new Intent(ClsTransport.this, ClsMpAc.class).putExtra("uid", v.get("uid")));
            }
        });
    }

    @Override
    public void parseXMLAndStoreIt(String myXML) {
        super.parseXMLAndStoreIt(myXML);
        // The copy is taken before posting, so the runnable shows this parse's result even if
        // eBses or failure change before it runs.
        final ArrayList<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>(ClsGlb.eBses);
        final String failed = failure;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vehicles.clear();
                vehicles.addAll(found);
                ArrayList<String> rows = new ArrayList<String>();
                for (HashMap<String, String> v : vehicles) {
                    rows.add(v.get("vehicle") + "\n" + v.get("location") + "\nSpeed: " + v.get("speed") + " Km / Hr");
                }
                list.setAdapter(new ArrayAdapter<String>(ClsTransport.this, android.R.layout.simple_list_item_1, rows));
                // A non-null failure is checked first, so a failed read never shows "No vehicles
                // found.".
                tvStatus.setText(failed != null ? "The vehicles could not be read." : vehicles.isEmpty() ? "No vehicles found." : "Tap a vehicle to see it on the map.");
            }
        });
    }
}
