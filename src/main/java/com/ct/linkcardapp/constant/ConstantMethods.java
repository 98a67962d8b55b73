/*
 * Static helpers for addresses and text input. checkUrl completes a bare path into an address
 * under a fixed profile host, routed through host so a system property can send it elsewhere.
 * isValidEmail accepts an empty string or a well-formed address. Three validators reject text
 * holding chosen substrings by setting an error on the EditText and showing a toast. The
 * constructor only stores a context; none of the static methods read it, and each validator takes
 * the context it uses.
 */
package com.ct.linkcardapp.constant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import com.ct.linkcardapp.R;

public class ConstantMethods {

    public ConstantMethods(Context context) {
        this.context = context;
    }

    Context context;

    /**
     * With the system property "linkcard.host" set (e.g. "http://127.0.0.1:8080/"), an outside
     * address goes to that host instead, its own host kept as the first path segment; unset, the
     * address stays as it is.
     */
    public static String host(String url) {
        String host = System.getProperty("linkcard.host");
        return host == null ? url : host + url.replaceFirst("^https?://", "");
    }

    public static String checkUrl(String linkurl) {
        String checkurl = "";
        // Null or empty input becomes an empty string, which then yields the bare host prefix
        // alone.
        if (TextUtils.isEmpty(linkurl)) {
            linkurl = checkurl;
        }
        // This is a plain substring test, so jdoe becomes the prefix followed by jdoe, while text
        // containing http anywhere, such as myhttpname, is returned unchanged.
        if (!linkurl.toLowerCase().contains("http") && !linkurl.toLowerCase().contains("https")) {
            checkurl = host("https://www.profile-host.example/aaaaaaaaaa/bbbbbbbbbb/") + linkurl;

        } else {
            checkurl = linkurl;
        }

        return checkurl;
    }

    public static boolean isValidEmail(CharSequence vEmail) {
        // An empty string returns true before the pattern runs; any other text must fully match
        // Patterns.EMAIL_ADDRESS.
        if (vEmail.toString().equals("")) {
            return true;
        }
        return !TextUtils.isEmpty(vEmail) && Patterns.EMAIL_ADDRESS
                .matcher(vEmail)
                .matches();
    }

    public static boolean validedatedata(EditText email, Context context) {
        // Any one of the listed substrings, including a dot or a hyphen, fails the field, so a.b
        // is rejected; the message shown is the invalid-email string.
        if (email.getText().toString().contains(";") || email.getText().toString().contains("(")
                || email.getText().toString().contains(")") || email.getText().toString().contains("--")
                || email.getText().toString().contains("/") || email.getText().toString().contains("*")
                || email.getText().toString().contains("#") || email.getText().toString().contains(".")
                || email.getText().toString().contains("-")) {


            email.setError(context.getString(R.string.error_invalid_email));
            Toast.makeText(context, context.getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean validusername(EditText email, Context context) {
        // Checks only a semicolon, both parentheses and a double hyphen, so a.b and x-y pass while
        // x--y fails.
        if (email.getText().toString().contains(";") || email.getText().toString().contains("(")
                || email.getText().toString().contains(")") || email.getText().toString().contains("--")) {

            email.setError(context.getString(R.string.error_invalid_email));
            Toast.makeText(context, context.getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean validposition(EditText email, Context context) {
        // Checks the same four substrings with the same error handling as validusername, so both
        // return the same result for the same text.
        if (email.getText().toString().contains(";") || email.getText().toString().contains("(")
                || email.getText().toString().contains(")") || email.getText().toString().contains("--")) {

            email.setError(context.getString(R.string.error_invalid_email));
            Toast.makeText(context, context.getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


}
