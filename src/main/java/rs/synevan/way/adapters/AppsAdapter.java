/*
 * Binds ContactModel entries to two-line platform rows, name above number, and hands a tapped
 * row's contact and current position to the listener given at construction. The list is stored as
 * passed, not copied, so later changes to it show only after the adapter is notified.
 */
package rs.synevan.way.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import rs.synevan.way.ContactModel;

/**
 * One row a contact, its name and number; a tap hands the contact to the listener.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {
    private final Context context;
    private final List<ContactModel> contacts;
    private final OnItemClickListener listener;

    /**
     * Gets the contact bound to the tapped row and that row's position at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(ContactModel contact, int position);
    }

    public AppsAdapter(Context context, List<ContactModel> contacts, OnItemClickListener listener) {
        this.context = context;
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 supplies the text1 and text2 views the holder looks up.
        return new MyViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ContactModel contact = contacts.get(position);
        holder.name.setText(contact.name);
        holder.number.setText(contact.mobileNumber);
        // Set again on each bind because a recycled row may now show another contact; the captured
        // contact is the one bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION, -1, while a row is being removed, so the
                // position can be -1 with a valid contact.
                listener.onItemClick(contact, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView number;

        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            number = view.findViewById(android.R.id.text2);
        }
    }
}
