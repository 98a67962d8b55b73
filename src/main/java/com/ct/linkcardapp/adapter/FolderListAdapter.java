/*
 * Shows business cards in a RecyclerView, where item type 0 rows draw a card and item type 1 rows
 * draw an auto-forward switch, and lets the user search the cards by person name through a Filter.
 * Two lists drive it: cardList is the full set that searches run over and that removals and click
 * positions refer to, while filteredList is what the rows show; both begin as the same list
 * object. Row taps go to an ItemClickListener, and the share, email and phone views open share,
 * email and call or SMS dialogs. A long press builds a menu for the card whose choices start
 * Retrofit calls to move it to another folder, make it primary or delete it; each call needs a
 * stored access token and userID, and the lists change only when the server answers with status 1.
 */
package com.ct.linkcardapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.CardResponse;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.SharedUrl;
import com.ct.linkcardapp.Util.Successfully;
import com.ct.linkcardapp.Util.WalletData;
import com.ct.linkcardapp.Util.WalletResponse;
import com.ct.linkcardapp.activity.FolderActivity;
import com.ct.linkcardapp.activity.ProfileActivity;
import com.ct.linkcardapp.constant.ApplicationData;
import com.ct.linkcardapp.constant.ConstantMethods;
import com.ct.linkcardapp.fragment.CardShareBottomDialog;
import com.ct.linkcardapp.fragment.EmailAddressBottomSheet;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.BottomSheetListView;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.Viewholder> implements Filterable {
    CardData userDetails;
    String cardUrl = "";
    String shareLocation = "";
    /**
     * Written by callWebServiceGetCardUrl: shareUrl only when the server sends a non-empty URL
     * with status 1, shareId with status 1 and cleared to empty on a failed call or no network.
     */
    String shareUrl = "";
    String shareId = "";
    /**
     * Folder choices for the move sheet; getAllFolderList replaces them on each response, and the
     * sheet's tap handler reads a folder by its position in gridViewList.
     */
    MoveFolderAdapter moveFolderAdapter;
    List<WalletData> gridViewList = new ArrayList<>();
    /**
     * Each new Viewholder assigns its own cardView here, so the field points at the row view
     * created most recently, not at any particular card.
     */
    public CardView cardView;
    /**
     * cardList is the full set the filter searches and the list that listener positions index;
     * filteredList is what getItemCount, binding and every row action use. The constructors store
     * the same list object in both.
     */
    List<CardData> cardList, filteredList;
    Context context;
    private Filter friendFilter;
    AutoForwardCardOptionListener autoForwardListener;
    /**
     * When set, share dialogs use its child fragment manager, and a delete that empties the list
     * reveals the create-card frame in its activity.
     */
    Fragment fragment;
    FolderActivity folderActivity;
    /**
     * The fragment constructors fill this by casting context, and getAllFolderList, moveToCard and
     * displayShareDialog use it as the host activity.
     */
    AppCompatActivity activity;
    /**
     * Supplies the access token and userID sent with every API call, plus the values that decide
     * tags, menu options and the auto-forward switch.
     */
    PreferenceManager preferenceManager;
    /**
     * isCardVerified is set on each share tap from the tapped card; isVerified and canAddCard come
     * from the third constructor, and canAddCard "1" is what lets binding show the primary or
     * company tag.
     */
    public String isCardVerified, isVerified, canAddCard;
    /**
     * The long-press menu always offers Delete when this is "0"; the fragment constructors leave
     * it empty, so there Delete depends on the card's restrict and official flags.
     */
    public String isCompany = "";
    /**
     * Set once any options-row holder has been created; primaryCard reads it to put an options row
     * back at index 1 after reloading the list.
     */
    boolean hasAutoShareLabel = false;
    /**
     * Hides the share frame and the move, make-primary and view-profile menu entries. The share
     * frame reads it only when a holder is created, so set it before the rows are built.
     */
    private boolean isInNearby = false;
    /**
     * When true, the share button composes an SMS with the card's share link instead of opening
     * the share dialog.
     */
    private boolean isOffline = false;
    boolean scannedFolder;
    /**
     * In the wallet, cards show no primary tag and the menu never offers make-primary.
     */
    private boolean isInWallet = false;

    /**
     * Constructor for use from an activity: fragment stays null, so share dialogs go through the
     * activity's fragment manager, and isCompany is set for the Delete rule in the long-press
     * menu.
     */
    public FolderListAdapter(List<CardData> cardList, Context context, PreferenceManager preferenceManager, AppCompatActivity activity, boolean scannedFolder, String isCompany) {
        this.cardList = cardList;
        this.context = context;
        this.preferenceManager = preferenceManager;
        this.activity = activity;
        this.scannedFolder = scannedFolder;
        this.filteredList = cardList;
        this.isCompany = isCompany;
        // Creates the single FriendFilter up front; later getFilter calls return the same
        // instance.
        getFilter();

    }
     /**
      * The list primaryCard puts a fresh adapter on; onAttachedToRecyclerView replaces the
      * constructor's value with the view this adapter is actually attached to.
      */
     public RecyclerView mRecyclerView;
    /**
     * Fragment constructor with no auto-forward listener and no canAddCard, so binding treats
     * canAddCard as "0" and shows no primary or company tag.
     */
    public FolderListAdapter(List<CardData> cardList, Context context, PreferenceManager preferenceManager, Fragment fragment, RecyclerView mRecyclerView) {
        this.cardList = cardList;
        this.context = context;
        this.preferenceManager = preferenceManager;
        this.fragment = fragment;
        // The cast means these constructors need an AppCompatActivity as context; any other
        // Context throws ClassCastException here.
        this.activity = (AppCompatActivity) context;
        this.filteredList = cardList;
        this.mRecyclerView=mRecyclerView;
    }

    /**
     * Full fragment constructor; primaryCard builds its replacement adapter through this one,
     * passing along the current listener, flags and RecyclerView.
     */
    public FolderListAdapter(List<CardData> cardList, Context context, PreferenceManager preferenceManager, Fragment fragment, AutoForwardCardOptionListener autoForwardListener, String isVerified, String canAddCard,RecyclerView mRecyclerView) {
        this.cardList = cardList;
        this.context = context;
        this.preferenceManager = preferenceManager;
        this.fragment = fragment;
        this.activity = (AppCompatActivity) context;
        this.filteredList = cardList;
        this.autoForwardListener = autoForwardListener;
        this.isVerified = isVerified;
        this.canAddCard = canAddCard;
        this.mRecyclerView=mRecyclerView;
  }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @Override
    public Filter getFilter() {
        if (friendFilter == null) {
            friendFilter = new FriendFilter();
        }
        return friendFilter;
    }

    /**
     * Takes effect on the share frame only for holders created after the call; the long-press menu
     * reads it at the time of each press.
     */
    public void setInNearby(boolean inNearby) {
        this.isInNearby = inNearby;
    }

    public boolean getInNearby() {
        return isInNearby;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the shown item's own itemType: 0 selects the card layout and 1 selects
        // the options row.
        return filteredList.get(position).getItemType();
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        this.isOffline = offline;
    }

    public boolean isInWallet() {
        return isInWallet;
    }

    public void setInWallet(boolean inWallet) {
        this.isInWallet = inWallet;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visiting_card_v2, parent, false);
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visiting_card_v2, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_options, parent, false);
                hasAutoShareLabel = true;
                break;
        }
        return new Viewholder(view);
    }

    /*
     * method to handle item click event
     * */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(Viewholder viewholder, int position) {
        // This field holds the most recently bound card; resendCardVerificationEmail and sendEmail
        // read the tapped row's card instead.
        userDetails = filteredList.get(position);
        // A null or empty canAddCard counts as "0", which hides both tag kinds below.
        String canAddCardStatus = "0";
        if (!TextUtils.isEmpty(canAddCard)) {
            canAddCardStatus = canAddCard;
        }
        // An empty string instead of a null ID lets the owner comparison below run without a null
        // check.
        String UserID = "";
        if (!TextUtils.isEmpty(userDetails.getUserID())) {
            UserID = userDetails.getUserID();
        }

        // Type 0 binds every card field, type 1 binds only the switch, and any other type binds
        // nothing.
        if (userDetails.getItemType() == 0) {
            // The placeholder goes in first so a recycled row does not keep the previous card's
            // picture while Picasso loads the new logo.
            viewholder.cardProfilePic.setImageResource(R.drawable.user_plcaeholder);
            if (userDetails.getLogo() != null && !userDetails.getLogo().isEmpty()) {
                if (!userDetails.getLogo().isEmpty()) {
                    // The stored logo value passes through ConstantMethods.checkUrl before Picasso
                    // loads it into the picture view.
                    Picasso.with(context)
                            .load(ConstantMethods.checkUrl(userDetails.getLogo()))
                            .into(viewholder.cardProfilePic);
                } else {
                    viewholder.cardProfilePic.setImageResource(R.drawable.user_plcaeholder);
                }
                viewholder.cardProfilePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                Picasso.with(context)
                        .load(R.drawable.user_plcaeholder)
                        .into(viewholder.cardProfilePic);
                viewholder.cardProfilePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }


            if (userDetails.getPersonName() != null) {
                viewholder.username.setText(userDetails.getPersonName());
            } else {
                viewholder.username.setText("");
            }

            if (userDetails.getDesignation() != null && !userDetails.getDesignation().equals("")) {
                viewholder.userRole.setText(userDetails.getDesignation());
            } else {
                viewholder.userRole.setText(context.getResources().getString(R.string.Designation));
            }


            // Example: a card with isPrimary "1" and cardType "1" whose userID matches the
            // logged-in user, shown outside the wallet while canAddCard is "1", shows the primary
            // tag; the same card in the wallet falls through to the official check below.
            if (userDetails.getIsPrimary() != null
                    && !userDetails.getIsPrimary().isEmpty()
                    && userDetails.getIsPrimary().equals("1")
                    && userDetails.getCardType().equals("1")
                    && !isInWallet &&
                    UserID.equals(preferenceManager.getPreferenceValues(
                            "userID"))
                    && canAddCardStatus.equals("1")) {
                viewholder.ivPrimaryTag.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(canAddCardStatus) && canAddCardStatus.equals("1")) {
                if (!TextUtils.isEmpty(userDetails.getIsOfficial()) && userDetails.getIsOfficial().equals("1")) {
                    viewholder.ivPrimaryTag.setVisibility(View.VISIBLE);
                    viewholder.ivPrimaryTag.setImageDrawable(context.getResources().getDrawable(R.drawable.company_tag));
                } else {
                    viewholder.ivPrimaryTag.setVisibility(View.GONE);
                }
            } else {
                viewholder.ivPrimaryTag.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userDetails.getIsVerified())) {
                if (userDetails.getIsVerified().equals("1")) {

                }
            }
            if (userDetails.getCompanyName() != null && !userDetails.getCompanyName().equals("")) {
                viewholder.ctCompanyName.setText(userDetails.getCompanyName());
            } else {
                viewholder.ctCompanyName.setText(context.getResources().getString(R.string.Company_name));
            }
            if (userDetails.getMobNo() != null && !userDetails.getMobNo().equals("")) {
                // Several numbers are stored comma-separated, and the row shows only the first:
                // "111,222" shows "111". Tapping the number still lists all of them through
                // mobileCall.
                if (userDetails.getMobNo().contains(",")) {
                    String[] mobileNo = userDetails.getMobNo().split(",");
                    viewholder.ctMobile.setText(mobileNo[0]);
                } else viewholder.ctMobile.setText(userDetails.getMobNo());
            } else viewholder.ctMobile.setText("- -");
            if (userDetails.getEmailID() != null)
                viewholder.ctEmail.setText(userDetails.getEmailID());
            else viewholder.ctEmail.setText("");
            // A missing or empty colour is replaced by the default colour string and written back
            // into the card object, so later binds and anything else holding the card see the
            // default.
            if (userDetails.getColorCode() == null || userDetails.getColorCode() != null && userDetails.getColorCode().isEmpty()) {
                userDetails.setColorCode(context.getResources().getString(R.string.defaultCardColor));
            }
            // Color.parseColor throws IllegalArgumentException on text it cannot read; the header
            // then takes the default colour resource, while the stored code stays unchanged.
            try {
                viewholder.llCardHeader.setBackgroundColor(Color.parseColor(userDetails.getColorCode()));
            } catch (Exception e) {
                e.printStackTrace();
                viewholder.llCardHeader.setBackgroundColor(context.getResources().getColor(R.color.defaultCardColor));
            }
        } else if (userDetails.getItemType() == 1) {
            // The switch follows the "autoForwardCard" preference, "1" meaning checked; with the
            // preference missing or empty the switch keeps whatever state the recycled view had. A
            // setChecked call that changes the state also runs the listener set in the holder.
            if (preferenceManager.getPreferenceValues("autoForwardCard") != null
                    && !preferenceManager.getPreferenceValues("autoForwardCard").isEmpty()) {
                if (preferenceManager.getPreferenceValues("autoForwardCard").equals("1")) {
                    viewholder.swAutoForward.setChecked(true);
                } else {
                    viewholder.swAutoForward.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown rows, so during a search only the matching cards and no options row
        // unless it matches.
        return filteredList.size();
    }

    /**
     * One holder type serves both layouts: views absent from the inflated layout come back null
     * from findViewById, so each listener is attached only when its view exists.
     */
    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView cardProfilePic;
        public TextView username, userRole, ctCompanyName, ctEmail, ctMobile;
        ImageView ivPrimaryTag;
        ImageView optionMenu;
        RelativeLayout rlOptionMenu;
        LinearLayout main_business_card_layout, llCardHeader;
        Switch swAutoForward;
        ImageView cardShare;
        private FrameLayout flShare;

        public Viewholder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            ivPrimaryTag = itemView.findViewById(R.id.iv_primary_tag);
            cardProfilePic = itemView.findViewById(R.id.cardProfilePic);
            username = itemView.findViewById(R.id.cardUserName);
            userRole = itemView.findViewById(R.id.cardUserProfession);
            optionMenu = itemView.findViewById(R.id.cardOptionMenu);
            rlOptionMenu = itemView.findViewById(R.id.rlOptionMenu);
            llCardHeader = itemView.findViewById(R.id.ll_card_header);
            ctCompanyName = itemView.findViewById(R.id.ct_company_name);
            ctEmail = itemView.findViewById(R.id.ct_email);
            ctMobile = itemView.findViewById(R.id.ct_mobile);
            swAutoForward = itemView.findViewById(R.id.sw_auto_forward);
            cardShare = itemView.findViewById(R.id.iv_cardShare);
            flShare = itemView.findViewById(R.id.fl_share);
            // Decided once, when the holder is built, from isInNearby at that moment.
            if (flShare != null) {
                if (FolderListAdapter.this.isInNearby) {
                    flShare.setVisibility(View.GONE);
                } else {
                    flShare.setVisibility(View.VISIBLE);
                }
            }

            if (cardShare != null) {
                cardShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Offline sharing builds the message from the tapped card's share link and
                        // the stored "personName"; the SMS goes out with no address, after a
                        // confirmation dialog.
                        if (FolderListAdapter.this.isOffline) {
                            String message = "Hello," +
                                    "\nThanks for connecting!" +
                                    "\n\nI would like to share my business card using Linkcards. Open the link below." +
                                    "\n\n" + filteredList.get(getAdapterPosition()).getShareLink() +
                                    "\n\nRegards," +
                                    "\n" + preferenceManager.getPreferenceValues("personName") +
                                    "\nHave a nice day!";
                            sendSmsAlert("", message);
                        } else {
                            // cards shown from FolderActivity are not treated as the user's own
                            boolean isMyCard = true;
                            if (activity instanceof FolderActivity) {
                                isMyCard = false;
                            }
                            // A card with no verification value counts as verified ("1"); a value
                            // other than "1" or "0" makes the tap do nothing.
                            isCardVerified = (!TextUtils.isEmpty(filteredList.get(getAdapterPosition()).getIsVerified())) ? filteredList.get(getAdapterPosition()).getIsVerified() : "1";
                            switch (isCardVerified) {
                                case "1":
                                    displayShareDialog(filteredList.get(getAdapterPosition()), isMyCard);
                                    break;
                                case "0":
                                    showAlertDialog(context, context.getString(R.string.cardverifytitletext), context.getString(R.string.cardverifytext), context.getString(R.string.alertPositiveBtn), context.getString(R.string.alertNegativeBtn));
                                    break;
                            }
                        }

                    }
                });
            }

            // The switch reports changes only when an auto-forward listener was given, which only
            // the third constructor does.
            if (swAutoForward != null && autoForwardListener != null) {
                swAutoForward.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        autoForwardListener.onAutoForwardSelected(isChecked);
                    }
                });
            }
            if (ctEmail != null) {
                ctEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendEmail(filteredList.get(getAdapterPosition()).getEmailID());
                    }
                });
            }
            if (ctMobile != null) {
                ctMobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mobileCall(filteredList.get(getAdapterPosition()).getMobNo());
                    }
                });
            }
            // The whole row handles both taps and long presses through this holder's onClick and
            // onLongClick.
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Confirms a delete and then calls deleteFolder with the position captured when the dialog
         * was built. The long-press menu uses the Context overload.
         */
        public void createDeleteAlert(final Activity activity, final int pos) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String message = context.getResources().getString(R.string.card_delete_alert);
            builder.setMessage(message);
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteFolder(pos);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        /*
         * method to show alert to verify the card.
         * */
        public void showAlertDialog(Context context, String title, String message, String positiveBtnText, String negativeBtenText) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    resendCardVerificationEmail();
                }
            });
            alertDialog.setNegativeButton(negativeBtenText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }

        /**
         * Same confirmation as the other overloads, but with button labels taken from string
         * resources; this is the one the long-press menu calls.
         */
        public void createDeleteAlert(Context context, final int pos) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String message = context.getResources().getString(R.string.card_delete_alert);
            builder.setMessage(message);
            builder.setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteFolder(pos);
                    dialog.dismiss();
                }
            });


            builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        /**
         * Builds the dialog on the fragment's activity, so the fragment must still be attached
         * when called.
         */
        public void createDeleteAlert(Fragment fragment, final int pos) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            String message = context.getResources().getString(R.string.card_delete_alert);
            builder.setMessage(message);
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteFolder(pos);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        // Get All Folder List
        public void getAllFolderList(final String cardId, final int pos, final String directoryID) {
            try {
                if (NetworkInfo.isNetworkAvailable(activity)) {
                    if (null != preferenceManager.getPreferenceValues("userID") && !preferenceManager.getPreferenceValues("userID").isEmpty()
                            && null != preferenceManager.getPreferenceValues("accesstoken")
                            && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                        Call<WalletResponse> organizerCall = ApiClientMain.getApiClient().getWallet(preferenceManager
                                .getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"));

                        organizerCall.enqueue(new Callback<WalletResponse>() {
                            @Override
                            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                                if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                    WalletResponse folderModel = response.body();
                                    if (folderModel != null) {
                                        final BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
                                        sheetDialog.setContentView(R.layout.bottom_sheet_dialog_folder);
                                        BottomSheetListView listView = sheetDialog.findViewById(R.id.bottomSheetDialog);
                                        // The server's folder list replaces the previous one; the
                                        // removal that follows edits this same list.
                                        gridViewList = folderModel.getWalletData();
                                        // In an open folder, the card's own folder (directoryID) is left
                                        // out of the choices.
                                        if (activity instanceof FolderActivity)
                                            for (int i = gridViewList.size() - 1; i >= 0; i--)
                                                if (gridViewList.get(i).getWalletID().equals(directoryID))
                                                    gridViewList.remove(i);
                                        moveFolderAdapter = new MoveFolderAdapter(activity, gridViewList);
                                        listView.setAdapter(moveFolderAdapter);
                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int movePos, long id) {
                                                // movePos is read against gridViewList, the list
                                                // handed to MoveFolderAdapter; pos is the card's
                                                // position from when the menu was used, and
                                                // directoryID is the card's current folder.
                                                moveToCard(gridViewList.get(movePos).getWalletID(),
                                                        cardId, sheetDialog, pos, directoryID);
                                            }
                                        });
                                        sheetDialog.show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<WalletResponse> call, Throwable t) {
                                if (activity != null) {
                                    Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                } else {
                    SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*
        * method to send card verification email to email id.
        * */
        public void resendCardVerificationEmail() {
            // Reads the card at this holder's current position, not the adapter's userDetails
            // field.
            CardData userDetails = filteredList.get(getAdapterPosition());
            if (NetworkInfo.isNetworkAvailable(context)) {
                String accessToken, userID, cardID, email;
                // The token, userID and card ID must all be present; the email alone may be
                // missing and is then sent as an empty string.
                if (!TextUtils.isEmpty(preferenceManager.getPreferenceValues("accesstoken")) && !TextUtils.isEmpty(preferenceManager.getPreferenceValues("userID"))
                        && !TextUtils.isEmpty(userDetails.getCardID())) {
                    accessToken = (!TextUtils.isEmpty(preferenceManager.getPreferenceValues("accesstoken"))) ? preferenceManager.getPreferenceValues("accesstoken") : "";
                    userID = (!TextUtils.isEmpty(preferenceManager.getPreferenceValues("userID"))) ? preferenceManager.getPreferenceValues("userID") : "";
                    cardID = (!TextUtils.isEmpty(userDetails.getCardID())) ? userDetails.getCardID() : "";
                    email = (!TextUtils.isEmpty(userDetails.getEmailID())) ? userDetails.getEmailID() : "";

                    Call<Successfully> CardVerifyEmailCall = ApiClientMain.getApiClient().resendCardVerificationEmail(accessToken, userID, email, cardID);
                    CardVerifyEmailCall.enqueue(new Callback<Successfully>() {
                        @Override
                        public void onResponse(Call<Successfully> call, Response<Successfully> response) {
                            // Only an HTTP 200 shows a toast, with the server's message or an
                            // empty text when it has none; any other code or a failed call shows
                            // nothing.
                            if (response.code() == 200) {
                                String msg = "";
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    msg = response.body().getMessage();
                                }
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Successfully> call, Throwable t) {
                        }
                    });
                }
            }
        }

        /**
         * Sends the move with id as the target folder and directoryID as the source. All five
         * values must be non-empty, or nothing happens. On status 1 the row leaves both lists, a
         * toast confirms and the sheet closes; any other answer leaves the sheet open.
         */
        public void moveToCard(String id, String cardId, BottomSheetDialog bottomSheet, int pos, String directoryID) {
            try {
                if (NetworkInfo.isNetworkAvailable(activity)) {
                    if (null != preferenceManager.getPreferenceValues("userID") && !preferenceManager.getPreferenceValues("userID").isEmpty()
                            && null != preferenceManager.getPreferenceValues("accesstoken") && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                            && cardId != null && !cardId.isEmpty()
                            && id != null && !id.isEmpty()
                            && directoryID != null && !directoryID.isEmpty()) {
                        Call<NormalResponse> organizerCall = ApiClientMain.getApiClient().moveCard(preferenceManager
                                .getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), cardId, id, directoryID);

                        organizerCall.enqueue(new Callback<NormalResponse>() {
                            @Override
                            public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                                if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                    // pos is the adapter position captured when the menu was
                                    // opened; the card also leaves the full list.
                                    cardList.remove(filteredList.remove(pos));
                                    notifyItemRemoved(pos);
                                    if (activity != null) {
                                        Toast.makeText(activity, "Card Moved Successfully", Toast.LENGTH_LONG).show();
                                    }
                                    bottomSheet.dismiss();

                                }
                            }

                            @Override
                            public void onFailure(Call<NormalResponse> call, Throwable t) {
                                Log.d("Folder Failure", "Folder Service Failed");
                            }
                        });
                    }
                } else {
                    SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void sendEmail(String email) {
            // A card without an email shows an empty line; tapping it opens nothing.
            if (TextUtils.isEmpty(email))
                return;
            // All whitespace is removed before splitting on commas, so "one , two" gives the two
            // entries "one" and "two", handed with the card to the email bottom sheet.
            email = email.replaceAll("\\s+", "");
            String[] emails = email.split(",");
            EmailAddressBottomSheet emailBottomSheet = EmailAddressBottomSheet.getNewInstance(new ArrayList<>(Arrays.asList(emails)), filteredList.get(getAdapterPosition()));
            // The cast requires the context to be a FragmentActivity, which holds for the
            // AppCompatActivity contexts the constructors take.
            emailBottomSheet.show(((FragmentActivity) context).getSupportFragmentManager(), "CardBottomDialog");
        }

        /**
         * Intent.setData clears the type set just before, so the chooser matches apps on the
         * mailto: scheme alone; the subject and body are the fixed texts shown.
         */
        public void sendEmail(String[] emails) {
            Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
            intent.setType("*/*");
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, emails);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, "Body");
            context.startActivity(Intent.createChooser(intent, "Send email..."));
        }

        /**
         * Opens an SMS composer through the "address" and "sms_body" extras; with an empty address
         * the user picks the recipient there.
         */
        public void sendSms(String mobileNo, String message) {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", mobileNo);
            sendIntent.putExtra("sms_body", message);
            context.startActivity(sendIntent);
        }

        /**
         * Asks before sending so a share tap does not open the SMS app at once; sendSms runs only
         * on SHARE.
         */
        public void sendSmsAlert(String mobileNo, String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Share");
            builder.setMessage("Share card link via SMS?");
            builder.setPositiveButton("SHARE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendSms(mobileNo, message);
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        private void mobileCall(String mob) {
            // A card without a number shows the "- -" placeholder; tapping it opens nothing.
            if (TextUtils.isEmpty(mob))
                return;
            // Lists two rows per number, a call row and then an SMS row, built from the same split
            // array the tap handler indexes.
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_simple_custom_textview_medium);
            // Example: "111, 222" becomes "111,222" and splits into ["111","222"], giving rows
            // call 111, SMS 111, call 222, SMS 222.
            mob = mob.replaceAll("\\s+", "");
            String[] mobiles = mob.split(",");

            for (String mobile : mobiles) {
                adapter.add(context.getResources().getString(R.string.call_str) + mobile);
                adapter.add(context.getResources().getString(R.string.sms_str) + mobile);
            }
            ListView listView = new ListView(context);
            listView.setDivider(context.getResources().getDrawable(R.drawable.divider));
            listView.setAdapter(adapter);
            // The list sits in a bottom sheet; blocking the parent from stealing touches while a
            // finger is down lets the list scroll, and returning true marks every event handled
            // after forwarding it.
            listView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow ScrollView to intercept touch events.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_UP:
                            // Allow ScrollView to intercept touch events.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    // Handle ListView touch events.
                    v.onTouchEvent(event);
                    return true;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int which, long id) {
                    // which / 2 picks the number and the parity picks the action. Example: which 3
                    // gives mobiles[1] and, being odd, an sms: view; which 2 gives mobiles[1] and
                    // ACTION_DIAL, which opens the dialer without placing the call.
                    String number = mobiles[which / 2];
                    Intent intent;
                    if ((which % 2) == 0) {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("sms:" + number));
                    }
                    context.startActivity(intent);
                }
            });

            dialog.setContentView(listView);
            dialog.show();
        }

        @Override
        public void onClick(View v) {

            // Only card rows (type 0) are reported to the click listener, by their place in the
            // full list, which the listeners index. The options row is ignored.
            if (itemClickListener != null && filteredList.get(getAdapterPosition()).getItemType() == 0) {
                // Example: with a search showing only the card at full index 4, tapping the first
                // row reports 4. Without a search, the index equals the row position, since both
                // lists are the same object.
                itemClickListener.onclick(v, cardList.indexOf(filteredList.get(getAdapterPosition())));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only card rows (type 0) have a menu; a long press on the options row does nothing.
            if (filteredList.get(getAdapterPosition()).getItemType() == 0)
                showLongClickDialog();
            // Consumes the long press, so the normal click does not also fire.
            return true;
        }

        /**
         * Builds the long-press menu from the card's state, then routes the chosen label to the
         * matching action. In Nearby only Delete can appear; if no option applies, no sheet is
         * shown.
         */
        public void showLongClickDialog() {
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_simple_custom_textview_medium);
            CardData card = filteredList.get(getAdapterPosition());
            if (card != null && !isInNearby) {
                // Example: an unrestricted card whose cardType is not "1" gets Move. The user's
                // own unrestricted type "1" card with walletID "0", outside the wallet, gets Make
                // primary instead; any other unrestricted card gets Move.
                if (!card.getCardType().equals("1") && card.getIsRestrict().equals("0")) {
                    adapter.add(context.getResources().getString(R.string.move_card_str));
                } else if (card.getCardType().equals("1") && card.getWalletID().equals("0") && !isInWallet
                        && card.getUserID().equals(preferenceManager.getPreferenceValues("userID")) && card.getIsRestrict().equals("0")) {
                    adapter.add(context.getResources().getString(R.string.make_primary_card_str));
                } else if (card.getIsRestrict().equals("0")) {
                    adapter.add(context.getResources().getString(R.string.move_card_str));
                }

                // View profile appears only for cards whose userID differs from the logged-in
                // user's.
                if (!card.getUserID().equals(preferenceManager.getPreferenceValues("userID"))) {
                    adapter.add(context.getResources().getString(R.string.view_profile_str));
                }
            }

            // With isCompany "0" Delete is always offered; otherwise only when the card is neither
            // restricted nor official, and a null card then gets no Delete.
            if (isCompany.equals("0")) {
                adapter.add(context.getResources().getString(R.string.delete));
            } else if (card != null && card.getIsRestrict().equals("0") && card.getIsOfficial().equals("0")) {
                adapter.add(context.getResources().getString(R.string.delete));
            }

            if (adapter.getCount() > (0)) {
                ListView listView = new ListView(context);
                listView.setDivider(context.getResources().getDrawable(R.drawable.divider));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                        // Choices are told apart by their label text, so each option's string
                        // resource must differ from the others.
                        if (adapter.getItem(which).equals(context.getResources().getString(R.string.delete))) {
                            // The user's own primary card cannot be deleted; a toast explains
                            // instead of the confirmation dialog.
                            if (card.getIsPrimary() != null && !card.getIsPrimary().isEmpty()
                                    && card.getIsPrimary().equals("1")
                                    && card.getCardType().equals("1")
                                    && card.getUserID().equals(preferenceManager.getPreferenceValues("userID"))) {
                                Toast.makeText(context, context.getResources().getString(R.string.primary_card_alert), Toast.LENGTH_SHORT).show();
                            } else {
                                // Positions are read at tap time with getAdapterPosition, so they
                                // match the row as it stands when the choice is made.
                                createDeleteAlert(context, getAdapterPosition());
                            }
                        } else if (adapter.getItem(which).equals(context.getResources().getString(R.string.make_primary_card_str))) {
                            primaryCard(getAdapterPosition());
                        } else if (adapter.getItem(which).equals(context.getResources().getString(R.string.move_card_str))) {
                            getAllFolderList(card.getCardID(), getAdapterPosition(), card.getDirectoryID());
                        } else if (adapter.getItem(which).equals(context.getResources().getString(R.string.view_profile_str))) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra("profile_view", "yes");
                            intent.putExtra("Friend_Id", card.getUserID());
                            context.startActivity(intent);
                        }
                        // The sheet closes after any choice, including the refused delete.
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(listView);
                dialog.show();
            }
        }
    }

    /**
     * Hands the card and the isMyCard flag to the share sheet as arguments, using the fragment's
     * child fragment manager when a fragment was given and the activity's manager otherwise.
     */
    public void displayShareDialog(CardData cardData, boolean isMyCard) {
        BottomSheetDialogFragment cardShareBottomDialog = CardShareBottomDialog.getInstance();
        Bundle extras = new Bundle();
        extras.putParcelable("card_data", cardData);
        extras.putBoolean("isMyCard", isMyCard);
        cardShareBottomDialog.setArguments(extras);
        if (fragment != null) {
            cardShareBottomDialog.show(fragment.getChildFragmentManager(), "CardShareBottomDialog");
        } else {
            cardShareBottomDialog.show(activity.getSupportFragmentManager(), "CardShareBottomDialog");
        }
    }

    /**
     * Removes the card at pos in the shown list from the server. A card with a share ID sends that
     * ID and needs it non-empty; a card whose share ID is null sends "0" and needs a card ID. A
     * card with an empty share ID sends nothing. No network shows a toast, and a failed call is
     * silent.
     */
    public void deleteFolder(int pos) {
        try {
            CardData cardData = filteredList.get(pos);
            if (NetworkInfo.isNetworkAvailable(context)) {
                if (cardData.getShareID() != null) {
                    if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                            !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                            && preferenceManager.getPreferenceValues("userID") != null
                            && !preferenceManager.getPreferenceValues("userID").isEmpty()
                            && cardData.getShareID() != null
                            && !cardData.getShareID().isEmpty()) {
                        ApiClientMain.getApiClient().removeCard(preferenceManager.getPreferenceValues("accesstoken")
                                , preferenceManager.getPreferenceValues("userID"),
                                cardData.getCardID(), cardData.getShareID()).enqueue(new Callback<NormalResponse>() {
                            @Override
                            public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                                if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                    // Removes the shown row, and the same card from the full list
                                    // when a filter has made them two lists.
                                    cardList.remove(filteredList.remove(pos));
                                    notifyItemRemoved(pos);
                                    // Rebinds the rows after the removed one so their positions
                                    // are refreshed.
                                    notifyItemRangeChanged(pos, cardList.size());
                                    // Once a delete from a fragment empties the full list, the
                                    // create-card frame in the fragment's activity becomes
                                    // visible.
                                    if (fragment != null) {
                                        if (cardList.size() == 0) {
                                            FrameLayout frameLayout = (FrameLayout) fragment.getActivity().findViewById(R.id.createCardFrame);
                                            frameLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<NormalResponse> call, Throwable t) {
                            }
                        });
                    }
                } else {
                    if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                            !preferenceManager.getPreferenceValues("accesstoken").isEmpty() &&
                            preferenceManager.getPreferenceValues("userID") != null
                            && !preferenceManager.getPreferenceValues("userID").isEmpty()
                            && cardData.getCardID() != null
                            && !cardData.getCardID().isEmpty()) {
                        ApiClientMain.getApiClient().removeCard(preferenceManager.getPreferenceValues("accesstoken")
                                , preferenceManager.getPreferenceValues("userID"),
                                cardData.getCardID(), "0").enqueue(new Callback<NormalResponse>() {
                            @Override
                            public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {

                                if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                    cardList.remove(filteredList.remove(pos));
                                    notifyItemRemoved(pos);
                                    notifyItemRangeChanged(pos, cardList.size());
                                    if (fragment != null) {
                                        if (cardList.size() == 0) {
                                            FrameLayout frameLayout = (FrameLayout) fragment.getActivity().findViewById(R.id.createCardFrame);
                                            frameLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<NormalResponse> call, Throwable t) {
                            }
                        });
                    }
                }
            } else {
                if (context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_str), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to make the card at pos primary. On status 1 the reply's cards replace
     * cardList's contents in place, the first returned card is saved as "primaryCardData" and its
     * ID stored as "primary_card_id", and a fresh adapter over the same list, with the same click
     * listener, is set on mRecyclerView.
     */
    public void primaryCard(int pos) {
        try {
            CardData cardData = filteredList.get(pos);
            if (NetworkInfo.isNetworkAvailable(context)) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null
                        && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                        && preferenceManager.getPreferenceValues("userID") != null
                        && !preferenceManager.getPreferenceValues("userID").isEmpty()
                        && cardData.getCardID() != null
                        && !cardData.getCardID().isEmpty()) {
                    ApiClientMain.getApiClient().changeToPrimCard(preferenceManager.getPreferenceValues("accesstoken")
                            , preferenceManager.getPreferenceValues("userID"),
                            cardData.getCardID()).enqueue(new Callback<CardResponse>() {
                        @Override
                        public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                cardList.clear();
                                cardList.addAll(response.body().getCardData());
                                if (cardList != null && cardList.size() > 0) {
                                    savePrimaryCardData(cardList.get(0), "primaryCardData");
                                    FolderListAdapter folderListAdapter = new FolderListAdapter(cardList, context, preferenceManager, fragment, autoForwardListener, isVerified, canAddCard,mRecyclerView);
                                    folderListAdapter.setItemClickListener(itemClickListener);
                                    mRecyclerView.setAdapter(folderListAdapter);
                                    notifyDataSetChanged();
                                    preferenceManager.putPreferenceValues("primary_card_id"
                                            , cardList.get(0).getCardID());
                                }
                                // If an options row was created before, a blank type 1 item goes
                                // back in at index 1 of the same list the new adapter shows, after
                                // that adapter has been set.
                                if (hasAutoShareLabel) {
                                    CardData data = new CardData();
                                    data.setItemType(1);
                                    cardList.add(1,data);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CardResponse> call, Throwable t) {
                        }
                    });
                }
            } else {
                if (context != null) {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the card with Gson and hands the JSON to ApplicationData.mCreateAndSaveFile under
     * the given file name.
     */
    public void savePrimaryCardData(CardData cardData, String fileName) {
        Gson gson = new Gson();
        String json = gson.toJson(cardData);
        ApplicationData.mCreateAndSaveFile(fileName, json);
    }


    /**
     * Any activity result just rebinds every row; the request and result codes and the data are
     * not read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        notifyDataSetChanged();
    }

    /**
     * Custom filter for friend list
     * Filter content in friend list according to the search text
     */
    private class FriendFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // The match is a case-insensitive substring test on the person name: the constraint
            // "ab" matches names containing "AB", "Ab" or "ab". Cards with no name never match,
            // and order follows cardList.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<CardData> tempList = new ArrayList<CardData>();
                // search content in friend list
                for (CardData card : cardList) {
                    if (card.getPersonName() != null && card.getPersonName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(card);
                    }
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                // An empty or null constraint returns cardList itself, so the shown list becomes
                // the same object as the full list again.
                filterResults.count = cardList.size();
                filterResults.values = cardList;
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Swaps the shown list for the result and rebinds everything; positions held by open
            // dialogs may then refer to different cards.
            filteredList = (ArrayList<CardData>) results.values;
            notifyDataSetChanged();
        }
    }

   /*
    *  Method to get the Shared card URl
    */

    public void callWebServiceGetCardUrl(final String cardId) {

        try {
            if (NetworkInfo.isNetworkAvailable(this.context)) {
                if ((null != preferenceManager.getPreferenceValues("accesstoken")) && (!preferenceManager.getPreferenceValues("accesstoken").isEmpty())
                        && (null != preferenceManager.getPreferenceValues("userID")) && (!preferenceManager.getPreferenceValues("userID").isEmpty())
                        && (null != cardId) && (!cardId.isEmpty())) {
                    Call<SharedUrl> getCardUrlCall = ApiClientMain.getApiClient().getShareCardUrl(preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"),
                            cardId);
                    getCardUrlCall.enqueue(new Callback<SharedUrl>() {
                        @Override
                        public void onResponse(Call<SharedUrl> call, Response<SharedUrl> response) {

                            if(response!=null && response.body()!=null && response.body().getStatus().equals(1))
                            {
                                if((null!=response.body().getUrl()) && (!response.body().getUrl().isEmpty()))
                                {
                                    shareUrl = response.body().getUrl();
                                }
                                // String concatenation turns the server's share ID into text
                                // whatever its type.
                                shareId = "" + response.body().getShareID();
                            }
                            if (response != null && response.body() != null && response.body().getStatus().equals(0)) {
                            }
                        }

                        @Override
                        public void onFailure(Call<SharedUrl> call, Throwable t) {
                            shareId = "";
                        }
                    });
                }
            } else {
                shareId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *  Method to handle Item Click Event
     * */
    ItemClickListener itemClickListener;

    /**
     * Receives the tapped row view and the card's index in cardList.
     */
    public interface ItemClickListener {
        void onclick(View view, int position);
    }

    /**
     * Receives the auto-forward switch's new checked state each time the switch changes, including
     * changes made while binding.
     */
    public interface AutoForwardCardOptionListener {
        void onAutoForwardSelected(boolean isEnable);
    }

}
