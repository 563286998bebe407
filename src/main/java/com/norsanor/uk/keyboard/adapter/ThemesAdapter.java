/*
 * Fills a RecyclerView grid with theme swatches. Each cell loads the drawable at its position
 * through Picasso. It shows a check mark when the background color stored in SessionManager
 * matches colorValues at that position, ignoring case. drawables and colorValues are parallel, and
 * the item count comes from colorValues. The host fragment stores a tapped theme and then calls
 * notifyDataSetChanged, which rebinds every cell so the check mark moves to the new choice.
 */
package com.norsanor.uk.keyboard.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.MyViewHolder> {

    /**
     * Indexed by the same position as colorValues, so it must hold at least colorValues.size()
     * entries.
     */
    public Integer[] drawables ;
    public ArrayList<String> colorValues;
    public Context context;
    public SessionManager sessionManager;

    public ThemesAdapter(Context context, ArrayList<String> color_code, Integer[] drawables) {
        this.drawables = drawables;
        this.colorValues = color_code;
        this.context = context;
        sessionManager = new SessionManager(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView colorView, checkedView;

        public MyViewHolder(View view) {
            super(view);
            colorView =  view.findViewById(R.id.color);
            checkedView = view.findViewById(R.id.checked);

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the grid while
        // leaving attachment to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowlayout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The drawables are resource ids, so Picasso loads the swatch image from the app's
        // resources into the cell.
        Picasso.with(context).load(drawables[position]).into(holder.colorView);

        // Both sides are upper-cased, so a stored "#ff0000" still matches a resource value
        // "#FF0000". The else branch hides the mark so a recycled cell doesn't keep an earlier
        // check.
        if ((sessionManager.getBackgroundColor().toUpperCase().equals(colorValues.get(position).toUpperCase()))
                || sessionManager.getBackgroundColor().toUpperCase() == colorValues.get(position).toUpperCase()){
            holder.checkedView.setVisibility(View.VISIBLE);

        }else{
            holder.checkedView.setVisibility(View.GONE);
        }

        // The listener re-reads the stored color on tap and updates only this cell's mark; it
        // stores nothing itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((sessionManager.getBackgroundColor().toUpperCase().equals(colorValues.get(position).toUpperCase()))
                        || sessionManager.getBackgroundColor().toUpperCase() == colorValues.get(position).toUpperCase())
                {
                    holder.checkedView.setVisibility(View.VISIBLE);
                }else{
                    holder.checkedView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return colorValues.size();
    }
}
