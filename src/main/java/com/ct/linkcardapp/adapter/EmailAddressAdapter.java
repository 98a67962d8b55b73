/*
 * Shows email address strings one per row and reports each tap by position to the callback given
 * at construction. The constructor keeps the caller's list reference, so the caller owns the list
 * and must notify the adapter after changing it.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.widget.CustomTextView;

import java.util.ArrayList;

public class EmailAddressAdapter extends RecyclerView.Adapter<EmailAddressAdapter.EmailAddressViewholder> {

    /**
     * The empty initializer is always replaced by the constructor argument.
     */
    ArrayList <String> email = new ArrayList<>();
    private OnEmailClickListener onEmailClickListener;
    Context context;

    public interface OnEmailClickListener {
        void onEmailClick(int position);
    }

    public EmailAddressAdapter(Context context,ArrayList<String> email, OnEmailClickListener onEmailClickListener) {
        this.context = context;
        this.email = email;
        this.onEmailClickListener = onEmailClickListener;
    }

    @NonNull
    @Override
    public EmailAddressAdapter.EmailAddressViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.email_data_layout, parent, false);
        return new EmailAddressAdapter.EmailAddressViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmailAddressAdapter.EmailAddressViewholder holder, final int position) {
        final String item = email.get(position);

        holder.email_text.setText(item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder at tap time, not from the bound position
                // parameter, so it stays correct after items before it are inserted or removed.
                // The callback is called without a null check, so one must be given.
                onEmailClickListener.onEmailClick(holder.getAdapterPosition());
            }
        });
    }


    @Override
    public int getItemCount() {
        return email.size();
    }

    public static class EmailAddressViewholder extends RecyclerView.ViewHolder {
        CustomTextView email_text;

        public EmailAddressViewholder(@NonNull View itemView) {
            super(itemView);
            email_text = (CustomTextView) itemView.findViewById(R.id.email_text);
        }
    }
}
