package com.ct.linkcardapp.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Target of the home-screen shortcut that CardFragment pins: opens MainActivity.
 */
public class WidgetReceiverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finished at once so this screen never stays in the back stack behind MainActivity.
        finish();
    }
}
