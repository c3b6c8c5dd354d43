/*
 * Shows AppConfig.imagePaths as square thumbnails a third of the screen width wide. A tap opens
 * DownloadImageActivity with the tapped position as the INDEX extra. The adapter wraps the shared
 * list itself, so onResume refreshes that list from disk and then notifies the adapter. The
 * positions passed on therefore index the same shared list.
 */
package com.selnedex.picart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import appdata.AppConfig;

/** The pictures the edit screen saved, in a grid; a tap opens one in DownloadImageActivity. */
public class DownloadGrid extends Activity implements AdapterView.OnItemClickListener {
    AppConfig config = AppConfig.getInstance();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_grid);
        GridView grid = findViewById(R.id.grid);
        // Resource id 0 is passed because getView is overridden and builds its own views.
        adapter = new ArrayAdapter<String>(this, 0, config.imagePaths) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                ImageView image = (ImageView) view;
                // A recycled view keeps its params: new ones would drop GridView's pending attach
                if (image == null) {
                    image = new ImageView(DownloadGrid.this);
                    image.setLayoutParams(new AbsListView.LayoutParams(config.screenWidth / 3, config.screenWidth / 3));
                }
                // fit and centerCrop scale the file to the view's fixed square size and crop the
                // excess.
                Picasso.with(DownloadGrid.this).load(new File(getItem(position))).fit().centerCrop().into(image);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the grid, so pictures saved in the meantime
        // appear.
        config.refreshImagePaths();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, DownloadImageActivity.class).putExtra("INDEX", position));
    }
}
