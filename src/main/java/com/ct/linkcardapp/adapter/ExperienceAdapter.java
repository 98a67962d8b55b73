/*
 * Shows a user's work-experience entries in a RecyclerView, one card per ExtraLinks item with
 * company, job profile, a month-year date range and a computed tenure. Each card's edit icon opens
 * a popup menu. Edit starts ExperienceCard through the hosting AboutUsFragment with request code
 * 1. Delete asks for confirmation, then calls the removeExperience API. The shared position field
 * carries the chosen row from the menu handlers to the later network callback and to
 * onActivityResult, which runs only when the fragment passes its result on to this adapter.
 */
package com.ct.linkcardapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.ExtraLinks;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.activity.ExperienceCard;
import com.ct.linkcardapp.fragment.AboutUsFragment;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExperienceAdapter extends RecyclerView.Adapter<ExperienceAdapter.ViewHolder>{
    Context context;

     /**
      * Held by reference, not copied, so removals and additions here also change the caller's
      * list.
      */
     List<ExtraLinks> experienceUtilList;
    PreferenceManager preferenceManager;
    Fragment fragment;
    /**
     * Index of the row last chosen for edit or delete. The delete callback and onActivityResult
     * read it later, so it must still match the row when they run.
     */
    int position;
    /**
     * Indexed by month number minus one, so a month of "03" maps to index 2, "Mar".
     */
    String[] month={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    String tenure;

    /**
     * The fragment must be an AboutUsFragment, because Edit casts it. The context must be an
     * Activity for the no-network snackbar.
     */
    public ExperienceAdapter(List<ExtraLinks> extraLinks,final Context context,PreferenceManager preferenceManager,Fragment fragment){
        this.context = context;
        this.experienceUtilList = extraLinks;
        this.preferenceManager = preferenceManager;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.experience_card, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final ExtraLinks experience = experienceUtilList.get(position);
        viewHolder.workingCompanyName.setText(experience.getCompanyName());
        viewHolder.workingCompanyPosition.setText(experience.getJobProfile());
        // A null result means a date failed to parse, and an empty label is shown instead.
        if(getWorkingExp(experience)!=null){
            viewHolder.workingCompanyTenure.setText(getWorkingExp(experience));
        }else{
            viewHolder.workingCompanyTenure.setText("");
        }
        if(getTenure(experience)!=null){
            viewHolder.workingCompanyTotalExpreience.setText(getTenure(experience));
        }else{
            viewHolder.workingCompanyTotalExpreience.setText("");
        }

    }

    /**
     * Builds a label such as "Mar 2019 - Jul 2021" from yyyy-MM-dd strings, for example
     * "2019-03-15" and "2021-07-01". It returns "" when either date is missing or empty. It
     * returns null when a date is shorter than 9 characters, or when parsing throws, such as a
     * month "00" giving index -1.
     */
    public String  getWorkingExp(ExtraLinks experience){
        String startDate="";
        try{
            if((experience.getStartDate()!=null&&!experience.getStartDate().isEmpty())&&(experience.getEndDate()!=null&&!experience.getEndDate().isEmpty())){
                // The length check keeps substring(0,4) for the year and substring(5,7) for the
                // month within bounds.
                if((experience.getStartDate().length()>=9&&experience.getEndDate().length()>=9)){

                     startDate = month[Integer.parseInt(experience.getStartDate().substring(5,7))-1] + " " + experience.getStartDate().substring(0,4);
                    // An end date of 0000-00-00 marks the current job
                    if(experience.getEndDate().equals("0000-00-00")){
                        startDate = startDate + " - " +"Present";
                        return startDate;
                    }else{
                        // The end month is parsed only after the "0000-00-00" check, so that
                        // marker never reaches the month table.
                        startDate = startDate + " - " + month[Integer.parseInt(experience.getEndDate().substring(5,7))-1] + " " + experience.getEndDate().substring(0,4);
                        return startDate;
                    }
                }}
            else{
                return "";
            }}

        catch (Exception e){
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Returns the length of a finished job as years and months, for example "2Yrs 3Months" or "1Yr
     * 0Month". It returns "" for the current job or a missing start or end date, and null when a
     * date fails to parse.
     */
    public String  getTenure(ExtraLinks experience){
        String months = "";
        String years="";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
       try{
            if (experience.getStartDate() != null && !experience.getStartDate().isEmpty()) {
                Date d1 = null;
                // The start date is parsed before the end date is checked, so an unparseable start
                // gives null even for the current job.
                d1 = formatter.parse(experience.getStartDate());
              // A missing end date, like 0000-00-00, gives no tenure.
              if(experience.getEndDate()==null||experience.getEndDate().equals("0000-00-00")){
                    return "";
               }
              else{

                   Date d2 = null;
                    d2 = formatter.parse(experience.getEndDate());
                   DateTime dt1 = new DateTime(d1);
                   DateTime dt2 = new DateTime(d2);
                   // Only the years and months of the period are used, and leftover weeks and days
                   // are dropped. From 2019-03-15 to 2021-07-01 gives 2 years, 3 months and 16
                   // days, shown as "2Yrs 3Months".
                   Period p = new Period(dt1, dt2);
                   // Zero and one both take the singular form, giving "0Yr" or "1Yr".
                   if(p.getYears()>1){
                        years = String.valueOf(p.getYears())+"Yrs";
                   }else{
                        years = String.valueOf(p.getYears())+"Yr";
                   }
                   if(p.getMonths()>1){
                        months = String.valueOf(p.getMonths())+"Months";
                   }else{
                        months = String.valueOf(p.getMonths())+"Month";
                   }

                   return years + " "+months;
               }

           }
            else{
                return "";
            }

        }
        catch (ParseException e) {
           e.printStackTrace();

       }
       catch (java.text.ParseException e) {
           e.printStackTrace();
       }
        return null;
    }


    @Override
    public int getItemCount() {
        return experienceUtilList.size();
    }


    /**
     * The listener is attached once per holder and outlives rebinding, so it asks
     * getAdapterPosition at click time for the row it now shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView workingCompanyCard;
        TextView workingCompanyPosition;
        TextView workingCompanyTenure;
        TextView workingCompanyTotalExpreience;
        TextView workingCompanyName;
        ImageView experienceCardEdit;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            workingCompanyCard = itemView.findViewById(R.id.companyProfilePic);
            workingCompanyPosition = itemView.findViewById(R.id.workingPosition);
            workingCompanyName = itemView.findViewById(R.id.workingCompanyName);
            workingCompanyTenure = itemView.findViewById(R.id.companyTenure);
            workingCompanyTotalExpreience = itemView.findViewById(R.id.companyWorkingExperience);
            experienceCardEdit = itemView.findViewById(R.id.experienceEdit);
            experienceCardEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context,v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.grid_menu, popup.getMenu());
                    popup.show();

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch(item.getItemId()) {
                                case R.id.gridMenuEdit:
                                    // Remembered so onActivityResult knows which entry the edited
                                    // result replaces.
                                    position = getAdapterPosition();
                                    ExtraLinks experienceUtil = experienceUtilList.get(getAdapterPosition());
                                    Intent intent = new Intent(context, ExperienceCard.class);
                                    intent.putExtra("experiencecard",experienceUtil);
                                    AboutUsFragment aboutUsFragment = (AboutUsFragment) fragment;
                                    // Started from the fragment so the result goes to the
                                    // fragment. Request code 1 must match the check in
                                    // onActivityResult.
                                    aboutUsFragment.startActivityForResult(intent,1);

                                    break;
                                case R.id.gridMenuDelete:
                                   // The dialog uses the fragment's activity rather than the
                                   // adapter's context.
                                   AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.getActivity());
                                    alertBuilder.setMessage("Are you sure you want to delete it?");
                                    alertBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Read again on confirmation, because rows may have
                                            // shifted while the dialog was open.
                                            position = getAdapterPosition();
                                            ExtraLinks experience = experienceUtilList.get(getAdapterPosition());
                                            callDeleteService(experience);
                                           dialog.dismiss();

                                        }
                                    });
                                    alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alertDialog = alertBuilder.create();
                                    alertDialog.show();
                                    break;

                            }
                            // Returning false reports the menu click as not consumed.
                            return false;
                        }
                    });
                }
            });
        }
    }
    /**
     * Sends the delete only when the network is up and both the userID and accesstoken preferences
     * are non-empty. With the network up but no credentials, nothing happens. With no network, a
     * login snackbar is shown instead.
     */
    public void callDeleteService(final ExtraLinks experience){
        {
            try{
                if(NetworkInfo.isNetworkAvailable(context)){
                    if (preferenceManager.getPreferenceValues("userID")!=null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") !=null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()){
                        // The access token and user ID come from preferences at call time. The
                        // request identifies the entry by its experience ID.
                        ApiClientMain.getApiClient().removeExperience(preferenceManager.getPreferenceValues("accesstoken"),preferenceManager.getPreferenceValues("userID"),experience.getExperienceID()).enqueue(new Callback<NormalResponse>() {
                            @Override
                            public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                                // Only a body status of 1 counts as success. Any other status
                                // leaves the list unchanged without a message.
                                if(response!=null&&response.body()!=null&&response.body().getStatus().equals(1)){
                                    // Removes by the shared index rather than by the experience
                                    // passed in, so it relies on position still pointing at that
                                    // row.
                                    experienceUtilList.remove(position);
                                    // Redraws every row, because the removal shifts the indexes of
                                    // all later items.
                                    notifyDataSetChanged();
                                }
                            }
                            @Override
                            public void onFailure(Call<NormalResponse> call, Throwable t) {
                                if(context!=null){
                                    // Only transport failures reach here. A non-success status is
                                    // handled silently in onResponse.
                                    Toast.makeText(context,"Please Try Again",Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }}
                else {
                    // Casts the context to Activity to find its root content view for the
                    // snackbar.
                    SnackBarUse.showLoginSnackBar((Activity) context, ((Activity) context).findViewById(android.R.id.content));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Not an override of the adapter, so the fragment has to call it. It acts only on request code
     * 1 with result code 1 and an "experiencecard" Parcelable in the extras.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MyAdapter", "onActivityResult");
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (data != null)
                    if (data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle.getParcelable("experiencecard") != null) {
                            ExtraLinks experienceUtils = bundle.getParcelable("experiencecard");
                            // The old entry is removed at position and the edited one is appended,
                            // so the edited item moves to the end. For example, editing B in
                            // [A,B,C] gives [A,C,B'].
                            experienceUtilList.remove(position);
                            experienceUtilList.add(experienceUtils);
                            notifyDataSetChanged();
                        }
                    }
            }
    }}
}
