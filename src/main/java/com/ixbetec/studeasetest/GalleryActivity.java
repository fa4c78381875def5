/*
 * Shows a fixed list of gallery drawables and opens the tapped one in FullImageViewActivity.
 * onCreate must call initialize before loadImages, because initialize creates the map that
 * loadImages fills, and the adapter is attached only once the map holds its entries. The adapter
 * reads the activity's map directly and picks values by position. Each row's click passes that
 * row's resource id on as an Integer extra.
 */
package com.ixbetec.studeasetest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GalleryActivity extends BasicActivity {

    /**
     * The map keeps insertion order, so the position-th value matches the order of the put calls
     * in loadImages.
     */
    private LinkedHashMap<String, Integer> imagesList;
    private Context ctx;
    private ListView lvGalleryList;
    private GalleryAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setStitle("Gallery");
            initialize();
            loadImages();
            galleryAdapter=new GalleryAdapter(ctx);
            lvGalleryList.setAdapter(galleryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadImages() {
        // Clearing first makes the map hold exactly these 23 entries, whatever it held before.
        imagesList.clear();
        imagesList.put("g1", R.drawable.gallery_1);
        imagesList.put("g2", R.drawable.gallery_2);
        imagesList.put("g3", R.drawable.gallery_3);
        imagesList.put("g4", R.drawable.gallery_4);
        imagesList.put("g5", R.drawable.gallery_5);
        imagesList.put("g6", R.drawable.gallery_6);
        imagesList.put("g7", R.drawable.gallery_7);
        imagesList.put("g8", R.drawable.gallery_8);
        imagesList.put("g9", R.drawable.gallery_9);
        imagesList.put("g10", R.drawable.gallery_10);
        imagesList.put("g11", R.drawable.gallery_11);
        imagesList.put("g12", R.drawable.gallery_12);
        imagesList.put("g13", R.drawable.gallery_13);
        imagesList.put("g14", R.drawable.gallery_14);
        imagesList.put("g15", R.drawable.gallery_15);
        imagesList.put("g16", R.drawable.gallery_16);
        imagesList.put("g17", R.drawable.gallery_17);
        imagesList.put("g18", R.drawable.gallery_18);
        imagesList.put("g19", R.drawable.gallery_19);
        imagesList.put("g20", R.drawable.gallery_20);
        imagesList.put("g21", R.drawable.gallery_21);
        imagesList.put("g22", R.drawable.gallery_22);
        imagesList.put("g23", R.drawable.gallery_23);
    }

    private void initialize() {
        imagesList = new LinkedHashMap<>();
        ctx = GalleryActivity.this;
        lvGalleryList = (ListView) findViewById(R.id.lvGalleryList);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_gallery;
    }

    class GalleryAdapter extends BaseAdapter {

        TextView notifBody;
        TextView notifDate;
        Context context;
        LayoutInflater li;

        GalleryAdapter(Context c) {
            this.li = LayoutInflater.from(c);
            this.context = c;
        }

        @Override
        public int getCount() {
            return imagesList.size();
        }

        @Override
        public Object getItem(int position) {
            return imagesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder viewHolder;
                // A recycled row already carries its ViewHolder in its tag, so only a freshly
                // inflated row needs its image view looked up.
                if (convertView == null) {
                    li = (LayoutInflater) context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    convertView = li.inflate(R.layout.layout_gallery_list_item, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.ivImageItem = (ImageView) convertView.findViewById(R.id.ivImageItem);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                Integer finalImageResourceId = 0;
                // The values are copied into a list on each call so the map can be indexed by
                // position; in insertion order, position 4 gives gallery_5.
                finalImageResourceId = new ArrayList<Integer>(imagesList.values()).get(position);
                viewHolder.ivImageItem.setImageResource(finalImageResourceId);

                // The click listener needs a final copy of the id to capture.
                final Integer finalImageResourceId1 = finalImageResourceId;
                // Setting a new listener replaces the earlier one, so a recycled row opens the
                // image it now shows, not the one it showed before.
                viewHolder.ivImageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // obligatorio usar el elemento de contexto: en este caso la actividad. Porque estamos dentro del qdaptador
                        Intent intent=new Intent(ctx,FullImageViewActivity.class);
                        intent.putExtra("imageResourceID",finalImageResourceId1);
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Holds the row's image view in the row's tag so recycled rows skip the lookup; only
         * ivImageItem is assigned.
         */
        class ViewHolder {
            TextView marca;
            ImageView ivImageItem;
            TextView quant;
            TextView vendidos;
            TextView preco;
            TextView desc;
        }
    }
}
