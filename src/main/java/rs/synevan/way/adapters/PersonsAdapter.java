/*
 * Shows names as single activatable rows and keeps at most one chosen name in choosenName, which
 * is null until the first tap. A tap records the name and rebinds every row, so each row whose
 * text equals it shows as activated.
 */
package rs.synevan.way.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row a name; a tap chooses that name and marks its row.
 */
public class PersonsAdapter extends RecyclerView.Adapter<PersonsAdapter.MyViewHolder> {
    private final Context context;
    private final ArrayList<String> names;
    public String choosenName;

    public PersonsAdapter(Context context, ArrayList<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final String name = names.get(position);
        holder.name.setText(name);
        // Matched by text, so duplicate names in the list activate together.
        holder.itemView.setActivated(choosenName != null && choosenName.equals(name));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosenName = name;
                // Redraws all rows because the position of the previously activated row is not
                // kept.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        MyViewHolder(View view) {
            super(view);
            name = (TextView) view;
        }
    }
}
