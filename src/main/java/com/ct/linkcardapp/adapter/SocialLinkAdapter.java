/*
 * Shows social links in a RecyclerView, each row showing the last path segment of the link's URL
 * and an icon loaded with Picasso, and opens the link when the row is tapped. A tap goes from the
 * view holder's click handler to openLink, which picks an opener by the link's social type string;
 * unknown types go to openUrl, a plain ACTION_VIEW intent. openTwitter and getFBIntent first look
 * up the service's app package and build an app-specific URI, falling back to the web URL when the
 * lookup throws. Every intent is started from the context given to the constructor.
 */
package com.ct.linkcardapp.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.SocialLink;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SocialLinkAdapter extends RecyclerView.Adapter<SocialLinkAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; a null list shows no rows, but binding and clicks read it
     * directly.
     */
    private ArrayList<SocialLink> items;
    /**
     * Used to load icons, look up packages, show toasts and start every intent.
     */
    private final Context context;

    public SocialLinkAdapter(ArrayList<SocialLink> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_link, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SocialLink item = items.get(position);
        // Example: a URL ending "/name/abc" shows "abc". Since split drops trailing empty strings,
        // a URL ending "/abc/" also shows "abc", and a URL with no slash shows in full.
        String[] segments = item.getUrl().split("/");
        holder.ctLink.setText(segments[segments.length - 1]);
        Picasso.with(context)
                .load(item.getIcon())
                .into(holder.ivLogo);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ctLink;
        ImageView ivLogo;

        public MyViewHolder(View itemView) {
            super(itemView);
            ctLink = (TextView) itemView.findViewById(R.id.ct_link);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tapped row's position is read at click time, so the link opened matches the list
            // as it is bound now.
            if (v == itemView) {
                openLink(items.get(getAdapterPosition()).getSocialType(), items.get(getAdapterPosition()).getUrl());
            }
        }
    }

    /**
     * Matching is exact and case-sensitive, so a value such as "LinkedIn" or "skype" takes the
     * default openUrl path; "Youtube" shares the handling of "Google".
     */
    public void openLink(String socialType, String url) {
        switch (socialType) {
            case "Skype":
                openSkype(url);
                break;
            case "Twitter":
                openTwitter(url);
                break;
            case "Facebook":
                openFacebook(url);
                break;
            case "Google":
                openGoogle(url);
                break;
            case "Linkedin":
                openLinkedin(url);
                break;
            case "Youtube":
                openGoogle(url);
                break;
            default:
                openUrl(url);
        }
    }

    private void openTwitter(String value) {
        Intent intent;
        try {
            // Keeps only what follows the first '@', so "@abc" becomes "abc"; a value without '@'
            // is used unchanged.
            if (value.contains("@")) {
                value = value.substring(value.indexOf("@") + 1);
            }
            // The result is unused: a missing package throws NameNotFoundException, which moves
            // control to the catch and the web profile URL.
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + value)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + value));
        }
        context.startActivity(intent);
    }

    private void openLinkedin(String link) {
        // Null or empty shows the toast; a non-empty link without "http" is silently ignored.
        if (link != null && !link.isEmpty()) {
            if (link.contains("http")) {
                Intent jobIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString()));
                context.getApplicationContext().getPackageManager().queryIntentActivities(jobIntent, PackageManager.MATCH_DEFAULT_ONLY);
                context.startActivity(jobIntent);
            }
        } else {
            Toast.makeText(context, "Please Enter the correct profile url", Toast.LENGTH_LONG).show();
        }
    }

    private void openGoogle(String profile) {
        try {
            // A profile URL P opens P + "/posts"; anything not starting with "http" only shows the
            // toast.
            if (profile != null && !profile.isEmpty() && profile.startsWith("http")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(profile + "/posts")));
            } else {
                Toast.makeText(context, "This is not a valid url", Toast.LENGTH_LONG).show();
            }
        } catch (ActivityNotFoundException e) {
            // Falls back to the profile link as given; openUrl ignores a link that nothing opens.
            openUrl(profile);
        }

    }

    private void openSkype(String value) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The intent targets an explicit component in the Skype package, so if that app is
            // absent, startActivity throws; the catch only logs it and nothing visible happens.
            intent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
            intent.setData(Uri.parse("skype:" + value + "?chat"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openYoutube(String link) {
        context.startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
    }

    private void openFacebook(String value) {
        // The Facebook SDK's application context is used only for the package check inside
        // getFBIntent; the intent itself is started with this adapter's context.
        Intent intent = getFBIntent(FacebookSdk.getApplicationContext(), value);
        if (intent != null)
            context.startActivity(intent);
    }

    /**
     * A value without "http" is treated as a profile id and appended to the web profile base;
     * otherwise it is used as the URL. With the app installed, the URL is wrapped in the app's
     * facewebmodal href scheme. NameNotFoundException returns the plain web URL, and any other
     * exception toasts its message and also returns a web intent for the URL built so far.
     */
    public Intent getFBIntent(Context context, String value) {
        String FACEBOOK_URL = "";
        try {
            if (!value.contains("http"))   //value = fb id
                FACEBOOK_URL = "https://www.facebook.com/" + value;
            else
                FACEBOOK_URL = value;  //value = fb url

            // Throws NameNotFoundException when the Facebook app is not installed
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_URL));
        } catch (PackageManager.NameNotFoundException e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
        }
    }

    public void openUrl(String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A null link, or one that no activity can handle, ends in the catch below and is only
            // logged.
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
