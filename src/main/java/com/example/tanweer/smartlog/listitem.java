/*
 * Activity that only shows the activity_listitem layout, the same layout Adapterlist inflates for
 * each call row.
 */
package com.example.tanweer.smartlog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Set;

public class listitem  extends AppCompatActivity {
    Set setA;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_listitem);}

    }
