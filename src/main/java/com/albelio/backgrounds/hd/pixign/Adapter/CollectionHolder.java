/*
 * Holds a RecyclerView row's grid and title views, looked up once by id in the constructor so
 * binding code can reach them without repeating findViewById.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.R;

public class CollectionHolder extends RecyclerView.ViewHolder {
    GridView gvCollection;
    TextView tvTitle;
    public CollectionHolder(View itemView) {
        super(itemView);
        gvCollection = (GridView) itemView.findViewById(R.id.gvCollection);
        tvTitle = (TextView) itemView.findViewById(R.id.tvCollectionTitle);

    }
}
