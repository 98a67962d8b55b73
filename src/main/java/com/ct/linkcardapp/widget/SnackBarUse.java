/*
 * Shows uniformly styled Snackbar messages for a lost connection and for form-field validation
 * errors. Every method follows the same steps: it creates a long-duration Snackbar anchored at the
 * given view, tints the action text red, paints the bar dark gray, recolors the message text
 * yellow and shows the bar. The methods differ only in their text, except for one overload that
 * takes its text from the caller. Nothing is stored between calls, so they can run in any order,
 * and each call builds a new Snackbar.
 */
package com.ct.linkcardapp.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ct.linkcardapp.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Holds only static helpers, so callers never create an instance.
 */
public class SnackBarUse {

    /**
     * Shows a fixed connection message; the overload below with the same name shows any text.
     * Snackbar.make searches upward from view for a parent to attach to, so view must already sit
     * in a laid-out hierarchy with such an ancestor, or make throws.
     */
    public static void showLoginSnackBar(Activity activity, View view) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, "No Internet Connection", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        // getView returns the Snackbar's own layout, not the anchor view, so this color fills the
        // whole bar.
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        // snackbar_text is the id the material library gives the message TextView inside that
        // layout; the cast depends on that view being a TextView.
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        // show hands the bar to the Snackbar manager, and LENGTH_LONG lets it dismiss itself, so
        // no caller has to hide it.
        snackbar.show();
    }

    /**
     * Same styling as the overload above, with msg used unchanged as the text.
     */
    public static void showLoginSnackBar(Activity activity, String msg, View view) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Only displays the message; deciding that a name holds special characters is left to the
     * caller.
     */
    public static void nameValiditySnackBar(Activity activity, View view) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, "Special characters is not allowed in name", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public static void designationValiditySnackBar(Activity activity, View view) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, "No special characters allowed in designation", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * No URL is checked here; the caller decides validity and only asks for the message.
     */
    public static void showInvalidUrlSnackBar(Activity activity, View view) {
        Snackbar snackbar = Snackbar.make(view, "Given url is not valid", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Like the URL helper, this shows text only and does no check of a number.
     */
    public static void showInvalidMobNoSnackBar(Activity activity, View view) {
        Snackbar snackbar = Snackbar.make(view, "Please Enter a valid mobile no", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * For a blank name field; the special-character case uses nameValiditySnackBar.
     */
    public static void nameEmptySnackBar(Activity activity, View view) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, "Your name cannot be empty", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public static void designationEmptySnackBar(Activity activity, View view) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, "Your designation cannot be empty", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public static void invalidDesignationSnackBar(Activity activity, View view) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, "No special characters allowed in designation", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Shows text only; email validation happens wherever this is called from.
     */
    public static void invalidEmailSnackBar(Activity activity, View view) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, "Entered email address is invalid", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public static void invalidCompanySnackBar(Activity activity, View view) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, "No special characters allowed in company name", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Pairs with invalidCompanySnackBar: this one covers an empty company name, that one covers
     * bad characters.
     */
    public static void companyEmptySnackBar(Activity activity, View view) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, "Your company name cannot be empty", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        TextView snackTxtView = (TextView) view1.findViewById(R.id.snackbar_text);
        snackTxtView.setTextColor(Color.YELLOW);
        snackbar.show();
    }


}
