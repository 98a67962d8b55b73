/*
 * Binds Notification items to rows with a profile picture, a message with the sender's name in
 * bold, a share label styled by share type, and a time string from CommonMethod.getTime. Each bind
 * resets the share label to its share-back look before applying the type, so recycled rows start
 * from the same state. Clicks go to an optional ItemClickListener: a tap on the share label calls
 * onShareClicked, and any other tap on the row calls onclick, both with the adapter position. When
 * no listener is set, taps do nothing.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.Notification;
import com.ct.linkcardapp.constant.ConstantMethods;
import com.ct.linkcardapp.widget.CommonMethod;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Viewholder> {

    List<Notification> notificationList;
    Context context;
    /**
     * Set through setItemClickListener; while it is null, row and share taps are ignored.
     */
    ItemClickListener itemClickListener;


    /**
     * Leaves context and notificationList null, but binding and getItemCount read both, so rows
     * can only be shown through the two-argument constructor.
     */
    public NotificationAdapter() {

    }

    public NotificationAdapter(Context context, List<Notification> notificationList) {
        this.context = context;
        this.notificationList = notificationList;

    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_layout, parent, false);
        return new Viewholder(itemView);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        Notification notification = notificationList.get(position);
        // The picture URL goes through checkUrl, and the placeholder shows while it loads. With no
        // picture, the placeholder itself is loaded.
        if (notification.getProfilePic() != null && !notification.getProfilePic().isEmpty()) {
            Picasso.with(context).load(ConstantMethods.checkUrl(notification.getProfilePic())).placeholder(R.drawable.user_plcaeholder).into(holder.profilePic);
        } else {
            Picasso.with(context).load(R.drawable.user_plcaeholder).into(holder.profilePic);
        }


        // Bolds only the name part. For example, name "Ann" with text "shared" gives "Ann shared"
        // with the span covering characters 0 to 3. If either field is empty, the text is cleared
        // so that a recycled row does not keep its old text.
        if (notification.getName() != null && !notification.getName().isEmpty() && notification.getNotification() != null && !notification.getNotification().isEmpty()) {
            String text = notification.getName() + " " + notification.getNotification();
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, notification.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.notificationUserName.setText(spannableString);
        } else {
            holder.notificationUserName.setText("");
        }

        // These three lines set the share-back look that type "0", empty and unknown types keep,
        // and that types "1" and "2" then override.
        holder.ctCardShare.setText(R.string.share_back_str);
        holder.ctCardShare.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        holder.ctCardShare.setTextColor(context.getResources().getColor(R.color.white));
        if (notification.getShareType() != null && !notification.getShareType().isEmpty()) {
            switch (notification.getShareType()) {
                // Type "0", empty and unknown values keep the layout's "Share back" label set
                // above, whatever the recycled holder had.
                case "0":

                    break;
                // Types "1" and "2" differ only in their label text; both use a white background
                // with accent-coloured text.
                case "1":
                    holder.ctCardShare.setText("Auto Shared");
                    holder.ctCardShare.setBackgroundColor(Color.WHITE);
                    holder.ctCardShare.setTextColor(context.getResources().getColor(R.color.colorAccent));

                    break;
                case "2":
                    holder.ctCardShare.setText("Shared");
                    holder.ctCardShare.setBackgroundColor(Color.WHITE);
                    holder.ctCardShare.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    break;
            }
        }


        // If getTime returns null or empty, the time view is left as it was. Only a missing
        // created value clears it.
        if (notification.getCreated() != null && !notification.getCreated().isEmpty()) {
            String time = CommonMethod.getTime(notification.getCreated());
            if (time != null && !time.isEmpty()) {
                holder.notificationTime.setText(time);
            }
        } else {
            holder.notificationTime.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView profilePic;
        TextView notificationUserName, notificationTime, ctCardShare;


        public Viewholder(View itemView) {
            super(itemView);
            profilePic = itemView.findViewById(R.id.profileImageView);
            notificationUserName = itemView.findViewById(R.id.notificationProfileName);
            notificationTime = itemView.findViewById(R.id.notificationTime);
            ctCardShare = itemView.findViewById(R.id.ct_card_share);
            // The row is tagged with itself as its own tag.
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            // The row and the share label share one handler, and onClick tells them apart by view
            // id.
            ctCardShare.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Matching on the share label's id sends share taps to their own callback, and
                // taps anywhere else on the row take the general path.
                if (view.getId() == R.id.ct_card_share) {
                    itemClickListener.onShareClicked(getAdapterPosition());
                } else {
                    itemClickListener.onclick(view, getAdapterPosition());
                }
            }


        }
    }

    /**
     * Both callbacks receive the holder's adapter position at tap time, and onclick also gets the
     * tapped view, which is the row.
     */
    public interface ItemClickListener {
        void onShareClicked(int pos);

        void onclick(View v, int pos);
    }
}
