/*
 * Binds a list of MediaData items to rows that show an icon or thumbnail and a file name. Tapping
 * the image or the name opens WebviewActivity with the item's file link in the "links" extra,
 * started for result with WEB_RESULT. It goes through the fragment when one was given, otherwise
 * through the activity. Which constructor ran decides which of fragment and activity is set. The
 * fragment form also shows a delete icon that, after a confirmation dialog, asks MediaFragment to
 * delete the item at that position. Binding can rewrite a PDF item's link in the list, so a later
 * tap opens the rewritten link.
 */
package com.ct.linkcardapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.MediaData;
import com.ct.linkcardapp.activity.WebviewActivity;
import com.ct.linkcardapp.constant.ConstantMethods;
import com.ct.linkcardapp.fragment.MediaFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    /**
     * Kept by reference, so the adapter reads and writes the caller's own MediaData objects.
     */
    List<MediaData> mediaDataList;
    Context context;
    /**
     * Only one of fragment and activity is set, by whichever constructor ran, and the other stays
     * null. Click routing and the delete icon's visibility both branch on fragment.
     */
    Fragment fragment;
    Activity activity;
    String userId;
    /**
     * Request code passed to startActivityForResult, so the caller's onActivityResult receives 1
     * for results from the web view.
     */
    final int WEB_RESULT = 1;




    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mediaTextview;
        ImageView mediaImageview;
        ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            mediaTextview = itemView.findViewById(R.id.mediaTextview);
            mediaImageview = itemView.findViewById(R.id.mediaImageview);
            mediaImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it points at the item the holder shows
                    // now, not the one it was created for.
                    MediaData mediaData = mediaDataList.get(getAdapterPosition());
                    Intent viewMedia = new Intent(context, WebviewActivity.class);
                    // The link is read at tap time, so a PDF item already carries the viewer
                    // prefix added in onBindViewHolder.
                    viewMedia.putExtra("links", mediaData.getFileLink());
                    // Starting through the fragment sends the result to the fragment's
                    // onActivityResult rather than the activity's.
                    if(fragment!=null) {
                        fragment.startActivityForResult(viewMedia, WEB_RESULT);
                    }
                    else
                    {
                        activity.startActivityForResult(viewMedia,WEB_RESULT);
                    }
                }
            });

            mediaTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same route as the image tap, so either view opens the same link.
                    MediaData mediaData = mediaDataList.get(getAdapterPosition());
                    Intent viewMedia = new Intent(context, WebviewActivity.class);
                    viewMedia.putExtra("links", mediaData.getFileLink());
                    if(fragment!=null) {
                        fragment.startActivityForResult(viewMedia, WEB_RESULT);
                    }
                    else
                    {
                        activity.startActivityForResult(viewMedia,WEB_RESULT);
                    }
                }
            });

            // The icon is visible only in the fragment form (see onBindViewHolder), so this
            // handler runs only when fragment is set, which it needs for getActivity and the
            // MediaFragment cast.
            ivDelete = itemView.findViewById(R.id.iv_delete);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
                    alert.setMessage("Are you sure you want to delete it?");
                    // The position is read when Delete is pressed, not when the icon was tapped.
                    alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((MediaFragment)fragment).deleteFolder(getAdapterPosition());
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Activity form: fragment stays null, so rows hide the delete icon and taps start the viewer
     * from the activity.
     */
    public MediaAdapter(List<MediaData> mediaDataList, Context context,Activity activity) {
        this.mediaDataList = mediaDataList;
        this.context = context;
        this.activity=activity;
    }
    /**
     * Fragment form: deletion casts fragment to MediaFragment, so it must be one for the delete
     * paths to work.
     */
    public MediaAdapter(List<MediaData> mediaDataList, Context context,Fragment fragment) {
        this.mediaDataList = mediaDataList;
        this.context = context;
        this.fragment=fragment;
    }

    @Override
    public MediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take the parent's layout
        // params, while RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MediaAdapter.ViewHolder holder, int position) {
        MediaData mediaData = mediaDataList.get(position);
        String fileType = mediaData.getFileType();
        // A load still pending for the recycled holder's last item must not land on this one.
        Picasso.with(context).cancelRequest(holder.mediaImageview);
        // Only the types "1" to "4" are handled. Any other value sets neither image nor text, so
        // the holder keeps what it showed before.
        switch (fileType) {
            case "1":
                // The check is case-sensitive: "a.pdf" gets the PDF icon and prefix, while "a.PDF"
                // gets the doc icon and keeps its link.
                if (mediaData.getFileName().contains(".pdf")) {
                    holder.mediaImageview.setImageResource(R.drawable.pdf);
                    // prefix the viewer only once, the item may be bound again
                    if (!String.valueOf(mediaData.getFileLink()).startsWith("https://docs.google.com/viewer?url=")) {
                        // This changes the shared MediaData, so the new link stays in the list.
                        // For example, link L becomes the prefix plus L, and a second bind finds
                        // the prefix and leaves it. String.valueOf turns a null link into "null",
                        // so the check does not throw.
                        mediaData.setFileLink("https://docs.google.com/viewer?url=" + mediaData.getFileLink());
                    }
                } else {
                    holder.mediaImageview.setImageResource(R.drawable.doc);
                }
                holder.mediaTextview.setText(mediaData.getFileName());
                break;
            case "2":
                // When there is no thumbnail, the layout's placeholder is shown, so a recycled
                // holder does not keep its previous picture.
                if(mediaData.getThumbnail()!=null && !mediaData.getThumbnail().isEmpty()){
                    Picasso.with(context).load(ConstantMethods.checkUrl(mediaData.getThumbnail())).into(holder.mediaImageview);
                } else {
                    holder.mediaImageview.setImageResource(R.drawable.placeholder_image);
                }
                holder.mediaTextview.setText(mediaData.getFileName());
                break;
            // Type "3" is handled exactly like "2": thumbnail if present, otherwise the
            // placeholder.
            case "3":
                if(mediaData.getThumbnail()!=null && !mediaData.getThumbnail().isEmpty()) {
                    Picasso.with(context).load(ConstantMethods.checkUrl(mediaData.getThumbnail())).into(holder.mediaImageview);
                } else {
                    holder.mediaImageview.setImageResource(R.drawable.placeholder_image);
                }
                holder.mediaTextview.setText(mediaData.getFileName());
                break;
            // Type "4" is handled exactly like "1".
            case "4":
                if (mediaData.getFileName().contains(".pdf")) {
                    holder.mediaImageview.setImageResource(R.drawable.pdf);
                    // prefix the viewer only once, the item may be bound again
                    if (!String.valueOf(mediaData.getFileLink()).startsWith("https://docs.google.com/viewer?url=")) {
                        mediaData.setFileLink("https://docs.google.com/viewer?url=" + mediaData.getFileLink());
                    }
                } else {
                    holder.mediaImageview.setImageResource(R.drawable.doc);
                }
                holder.mediaTextview.setText(mediaData.getFileName());
                break;
        }

        // The delete icon appears only when a fragment was given, since its handler depends on
        // one.
        if(fragment!=null){
            holder.ivDelete.setVisibility(View.VISIBLE);
        }else{
            holder.ivDelete.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mediaDataList.size();
    }

    /**
     * For type "1", returns shareLink appended to an embedded-viewer prefix. Any other type
     * returns it as given, so type "2" with "x" returns "x".
     */
    public String getLink(String fileType,String shareLink){
            if(fileType.equals("1")){
                return "http://docs.google.com/gview?embedded=true&url="+shareLink;
            }
            return shareLink;
    }

    /**
     * Shows media_menu anchored on v. Delete asks for confirmation and then calls
     * deleteFolder(pos), and View opens the item's link in WebviewActivity. Both items go through
     * fragment, so this needs the fragment form. pos is fixed when the popup is shown.
     */
    public void showPopUP(View v , int pos){
        PopupMenu popupMenu = new PopupMenu(context, v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.media_menu, popupMenu.getMenu());
        popupMenu.show();
        // The listener is attached after show, but menu clicks come later, so it is in place for
        // them.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.mediaDelete:

                        AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
                                alert.setMessage("Are you sure you want to delete it?");
                        alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MediaFragment)fragment).deleteFolder(pos);
                                dialog.dismiss();
                            }
                        });
                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        break;

                    case R.id.mediaView:
                            MediaData mediaData = mediaDataList.get(pos);
                            Intent viewMedia = new Intent(context, WebviewActivity.class);
                            viewMedia.putExtra("links", mediaData.getFileLink());
                            fragment.startActivityForResult(viewMedia, WEB_RESULT);
                        break;
                }
                // Returning false reports the click as not consumed, after the chosen action has
                // already run.
                return false;
            }
        });
    }


}
