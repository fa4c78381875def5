/*
 * Lists the font files in the app's "fonts" asset folder and shows each as a row with its name and
 * a sample line drawn in that typeface. Tapping a row saves that file name under the "fontName"
 * preference and shows a confirmation. onCreate attaches the adapter before listAssetFiles fills
 * fontList. The inner adapter reads the activity's fontList field directly, so it shows no rows
 * while that field is still null.
 */
package com.ixbetec.studeasetest;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class ChangeFuntn extends BasicActivity {
    Context ctx;
    ListView list;
    FontAdapter adapter;
    String[] fontList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ctx = this;
            setStitle("Change Font");
            list = (ListView) findViewById(R.id.list);
            adapter = new FontAdapter(ctx);
            list.setAdapter(adapter);
            listAssetFiles("fonts");
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces fontList with the asset names under path and returns true. On IOException it
     * returns false and leaves fontList as it was.
     */
    private boolean listAssetFiles(String path) {
        try {
            fontList = getAssets().list(path);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.chnfnt;
    }

    class FontAdapter extends BaseAdapter {
        TextView fontTitle, fontDemo;
        RelativeLayout fontLay;
        LayoutInflater li;
        Context c;

        FontAdapter(Context c) {
            li = LayoutInflater.from(c);
            this.c = c;
        }

        @Override
        public int getCount() {
            // fontList is null until the asset listing succeeds, so the NullPointerException is
            // caught and the list reports 0 rows.
            try{
                return fontList.length;}
            catch(NullPointerException ne){
                ne.printStackTrace();
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the font file name.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Each call inflates a new row, and the three view fields are overwritten, so they
            // only refer to the most recently built row.
            View v = li.inflate(R.layout.lst_fns, null);
            fontLay = (RelativeLayout) v.findViewById(R.id.fontLay);
            fontTitle = (TextView) v.findViewById(R.id.fontTitle);
            fontDemo = (TextView) v.findViewById(R.id.fontDemo);
            fontLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is final, so each row's listener saves its own file name; tapping
                    // row 0 saves fontList[0].
                    ClsGlb.savePref(ctx,"fontName",fontList[position]);
                    ClsGlb.showAlert(ctx,"Success !","Font changed to "+ClsGlb.loadPref(ctx,"fontName"));
                }
            });

            if (position != fontList.length) {
                // The title is the 1-based number plus the file name cut at its first dot;
                // "Roboto.ttf" at position 0 becomes "1. Roboto".
                fontTitle.setText(position + 1 + ". " + fontList[position].substring(0, fontList[position].indexOf(".")));
                fontDemo.setText("Demo ABC abc");
                // Loads the typeface from the same "fonts/" folder that listAssetFiles scanned,
                // again each time a row is built.
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + fontList[position]);
                fontDemo.setTypeface(tf);
            } else {
                Toast.makeText(ctx,"last line",Toast.LENGTH_LONG).show();
            }
            return v;
        }
    }

}
