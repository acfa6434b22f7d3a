/*
 * Lists the device call log and, when auto-delete is switched on, removes entries more than two
 * days old unless the user has marked them to keep. onCreate restores the kept ids and the on/off
 * flag from preferences, builds the adapter, and starts the loader once the runtime permissions
 * are granted. onLoadFinished rebuilds the rows and, when the flag is 1, starts one DeleteTask per
 * row on a background thread. Tapping a row toggles its id in the kept list. The menu saves the
 * flag and restarts the activity so the new setting applies from onCreate.
 */
package com.example.tanweer.smartlog;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to this
     * activity's request.
     */
    private static final int READ_LOGS = 725;
    ListView callListView;

    private AdView mAdView;
    RelativeLayout rootLayout;
    ArrayList<words> callList = new ArrayList<>();
    /**
     * Call log _id values kept from deletion. The list is static, so it is shared across instances
     * and survives the menu's restart, and it is reloaded from preferences in onCreate.
     */
    static ArrayList<String> selectedid=new ArrayList<String>();
    private Runnable logsRunnable;
    /**
     * Order matters: onRequestPermissionsResult reads index 0 as READ_CALL_LOG and index 1 as
     * READ_CONTACTS.
     */
    private String[] requiredPermissions=new String[]{Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CALL_LOG};
    // 1 = automatic deletion of old call log entries is on, 0 = off
    public static int autoDelete;
    static Adapterlist arrayAdapter;
    words word;
    Uri CALL_LOG_URI = Uri.parse("content://call_log/calls");
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // getArrayList returns null until the list has first been saved, in which case the empty
        // list stays. The preferences are read twice when the list exists.
        if(getArrayList("Selected")!=null){
            selectedid=getArrayList("Selected");}
            // -1 on first launch. Deletion runs only when autoDelete is 1.
            autoDelete=getAutoDelete();

            setContentView(R.layout.activity_main);
            callListView = (ListView) findViewById(R.id.list);
            rootLayout = (RelativeLayout) findViewById(R.id.rl);

            // The adapter wraps callList, which stays empty until onLoadFinished fills it.
            arrayAdapter= new Adapterlist(MainActivity.this,callList);

            logsRunnable=new Runnable() {
                @Override
                public void run() {
                    // Loader id 1 reports to this activity's LoaderCallbacks; initLoader reuses an
                    // existing loader with the same id instead of creating another.
                    getSupportLoaderManager().initLoader(1, null, MainActivity.this);
                }
            };
            // Below Android M, permissions are granted at install, so the loader starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissionToExecute(requiredPermissions, READ_LOGS,logsRunnable);
            }else {
                logsRunnable.run();
            }

        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.popup, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items persist the flag and the kept ids, then restart the activity: finish followed
        // by startActivity(getIntent()), with transitions of 0 so no animation shows. The new
        // instance reads the saved flag in onCreate, and apply has already updated the in-memory
        // preferences by then.
        if (item.getItemId() == R.id.backtofront){
            autoDelete=1;
            Toast.makeText(this, "Started", Toast.LENGTH_SHORT).show();
            saveArrayList(selectedid,"Selected");
            saveAutoDelete();
            finish();
            overridePendingTransition( 0, 0);
            startActivity(getIntent());
            overridePendingTransition( 0, 0);
        }else if(item.getItemId()==R.id.stop   ){
            autoDelete=0;
            Toast.makeText(this, "Stopped", Toast.LENGTH_SHORT).show();
            saveArrayList(selectedid,"Selected");
            saveAutoDelete();
            finish();
            overridePendingTransition( 0, 0);
            startActivity(getIntent());
            overridePendingTransition( 0, 0);
        }


        return super.onOptionsItemSelected(item);
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionToExecute(String[] requiredPermissions , int requestCode,Runnable codes) {
        // Set to true if even one of the permissions is missing.
        boolean need = false;
        for(String s : requiredPermissions){
            if (ContextCompat.checkSelfPermission(this,s)!= PackageManager.PERMISSION_GRANTED){
                need = true;
            }
        }
        if (!need)
        { codes.run(); }
        else{
            // Asks for the whole array even when only one permission is missing; the answer
            // arrives in onRequestPermissionsResult.
            requestPermissions(requiredPermissions,requestCode);}
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays mean the request was cancelled, as when the screen is recreated while it
        // is pending; its answer comes later.
        if(requestCode == READ_LOGS && permissions.length > 1){
            // Only the first two results are checked, so the loader starts whether or not
            // WRITE_CALL_LOG, the third entry, was granted.
            if ((permissions[0].equals(Manifest.permission.READ_CALL_LOG) ) && (permissions[1].equals(Manifest.permission.READ_CONTACTS)) ){
                if((grantResults[0]==PackageManager.PERMISSION_GRANTED) && (grantResults[1]==PackageManager.PERMISSION_GRANTED)){
                   logsRunnable.run();
                }else {
                    new AlertDialog.Builder(this).setMessage("The app needs these permissions to work, Exit?").setTitle("Permission Denied").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                            // Asks again; if everything was granted in the meantime,
                            // checkPermissionToExecute runs the loader at once.
                            checkPermissionToExecute(requiredPermissions,READ_LOGS,logsRunnable);
                        }
                    }).setNegativeButton("Exit App", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();

                }
            }
        }
    }
    /**
     * Splits a count of seconds into text by way of the decimal string of a float. Example: 125
     * gives 125/60 = 2.0833333, which splits into "2" and "0.0833333"; 0.0833333 * 60 is about
     * 4.999998, which formats to "5", so the result is "2m5s". An input of 45 gives "45s".
     */
    public String getCoolDuration(float duration) {

        String dur="";
        String videoDuration=null;
        String minString=null;
        if(duration >= 0 && duration < 3600){
            float min = duration / 60;
            videoDuration = String.valueOf(min);
            // Everything before the last '.' is the whole number of minutes; the remainder gets a
            // leading "0" and is parsed as a fraction, for example "0.75".
            minString = videoDuration.substring(0, videoDuration.lastIndexOf(".")); //mins
            String secString ="0"+ videoDuration.substring(videoDuration.lastIndexOf(".")); //fraction of a minute
            int minutes=Integer.parseInt(minString);
            float sec =Float.parseFloat(secString);
            float seconds=sec*60;
            // The "#" pattern prints no decimals and rounds half-even, so 4.999998 becomes "5".
            DecimalFormat df=new DecimalFormat("#");
            if(minutes==0) {
                dur =  df.format(seconds) + "s";
            }else{
                dur =  minutes + "m" + df.format(seconds) + "s";
            }

        }

        else if(duration >= 60 * 60){

            // The hour form drops seconds: 3900 gives 1.0833334 hours, which becomes "1 hrs 5
            // min".
            float hours = duration / (60*60);
            videoDuration = String.valueOf(hours);
            String hrString = videoDuration.substring(0, videoDuration.lastIndexOf("."));//hrs
            String minSec =  "0"+videoDuration.substring(videoDuration.lastIndexOf("."));
            int hr=Integer.parseInt(hrString);

            float min =Float.parseFloat(minSec);

           float minutes=60*min;
            DecimalFormat df=new DecimalFormat("#");
            dur = hr + " hrs " + df.format(minutes) + " min";
        }
        // A negative duration matches neither branch and returns "".
        return  dur;

    }

    /**
     * Deletes the call log row whose _id is contactID when its date, endDate in epoch
     * milliseconds, is at least two whole days from now and the id is not in selectedid. It runs
     * on DeleteTask's background thread.
     */
    public Void delete(String contactID,Long endDate) {
        Uri allContacts = Uri.parse("content://call_log/calls");
        Cursor cursor = getContentResolver().query(allContacts, null,
                null, null, null);

        while (cursor.moveToNext()) {

            // Formatting and then parsing both times with this minute pattern drops seconds and
            // milliseconds, so the difference is measured in whole minutes.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm ");
            try {
                Date currentDateTime = Calendar.getInstance().getTime();
                String currentDate = formatter.format(currentDateTime);
                String callDate = formatter.format(endDate);
                Date date1 = formatter.parse(currentDate);
                Date date2 = formatter.parse(callDate);

                // Math.abs makes a date in the future count the same as one in the past.
                long different = Math.abs(date1.getTime() - date2.getTime());

                long secondsInMilli = 1000;
                long minutesInMilli = secondsInMilli * 60;
                long hoursInMilli = minutesInMilli * 60;
                long daysInMilli = hoursInMilli * 24;

                // Integer division gives whole days. A call 49 hours ago gives 1 day remainder 1
                // hour, so elapsedDays is 2 and the entry qualifies; a call 47 hours ago gives 1
                // and is kept.
                long elapsedDays = different / daysInMilli;
                different = different % daysInMilli;

                long elapsedHours = different / hoursInMilli;
                different = different % hoursInMilli;

                long elapsedMinutes = different / minutesInMilli;
                different = different % minutesInMilli;

                long elapsedSeconds = different / secondsInMilli;

                // Delete entries older than two days unless the user kept them
                if(elapsedDays>=2&&!selectedid.contains(contactID) ) {
                    // Deletes by _id, which needs the WRITE_CALL_LOG permission.
                    getContentResolver().delete(allContacts, "_id=?",new String[]{ contactID });
                }
            } catch (Exception e) {
                // A failure is logged, and the loop goes on to its next pass.
                Log.w("MainActivity", "Could not delete call log entry " + contactID, e);
            }
        }

        cursor.close();

        return null;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveArrayList(selectedid,"Selected");

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Persists both the kept ids and the flag whenever the activity leaves the screen, which
        // also covers additions that the row click does not save at once.
        saveArrayList(selectedid,"Selected");
        saveAutoDelete();
    }

    /**
     * Stored as a JSON string in the default preferences, a different file from the one
     * saveAutoDelete uses.
     */
    public void saveArrayList(ArrayList<String> list, String key){
        // Both the key and the JSON text are chosen by the caller; getArrayList reads the same key
        // back with Gson.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (getAutoDelete() == 1) {
            MenuItem myitem = menu.findItem(R.id.backtofront);
            myitem.setEnabled(false);
        }
        if (getAutoDelete() == 0) {
            MenuItem myitem = menu.findItem(R.id.stop);
            myitem.setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Saves the on/off flag autoDelete.
     */
    public void saveAutoDelete(){
        // Stored apart from the kept ids, in its own private preferences file under a fixed key,
        // which getAutoDelete reads back.
        SharedPreferences prefs  = getSharedPreferences("yours_prefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("your_int_key",autoDelete);
        edit.apply();
    }
    public  ArrayList<String> getArrayList(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // Missing key gives null, and Gson.fromJson returns null for null input, so the method
        // returns null before the first save.
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }
    public  int getAutoDelete(){
        SharedPreferences prefs  = getSharedPreferences("yours_prefs",
                Context.MODE_PRIVATE);


        // -1 means never saved. onPrepareOptionsMenu then leaves both menu items enabled, and no
        // deletion runs.
        return prefs.getInt("your_int_key", -1);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        // Asks for all columns of every call, newest first.
        return new CursorLoader(
                this,
                CALL_LOG_URI,
                null,
                null,
                null,
                CallLog.Calls.DATE + " DESC");
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each load rebuilds the rows from scratch, so the list is cleared first to avoid
        // duplicates.
        callList.clear();
        data.moveToFirst();

        // Rows are read from this second query, not from data. The data cursor belongs to the
        // loader and is not closed here.
        Cursor cursor = getContentResolver().query(CALL_LOG_URI, null,
                null, null, CallLog.Calls.DATE + " DESC");
        int number = cursor.getColumnIndex( CallLog.Calls.NUMBER );
        int type = cursor.getColumnIndex( CallLog.Calls.TYPE );
        int date = cursor.getColumnIndex( CallLog.Calls.DATE);
        int duration = cursor.getColumnIndex( CallLog.Calls.DURATION );
        int contactID = cursor.getColumnIndex( CallLog.Calls._ID );

        // A fresh cursor starts before the first row, so moveToNext visits every row, newest
        // first.
        while (cursor.moveToNext())
        {
            String phNumber = cursor.getString( number );

            String callType = cursor.getString( type );
            // DURATION holds whole seconds as text; it is parsed as a float for getCoolDuration.
            float durationInSeconds = Float.parseFloat(cursor.getString(duration));
            String dateofcall =String.valueOf(cursor.getLong(date));
            String contactid =String.valueOf(cursor.getString(contactID));
            if(autoDelete==1){
                // While the flag is 1, every row loaded starts its own DeleteTask, and delete
                // decides whether to remove it.
                new DeleteTask(contactid,Long.parseLong(dateofcall)).execute();
            }
            // callList is the list arrayAdapter wraps, so setAdapter below shows these rows.
            callList.add(new words(phNumber,callType,dateofcall,MainActivity.this,getCoolDuration(durationInSeconds),contactid));

            // Set again on every pass with the same behaviour, so the last one set is the one
            // attached. A tap toggles the row's _id in selectedid.
            callListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    word = callList.get( position );
                    if (selectedid.contains( word.getid() )) {
                        selectedid.remove( word.getid() );

                        // Only removal is saved right away; an addition is saved later by onStop,
                        // onDestroy or a menu choice.
                        saveArrayList( selectedid, "Selected" );
                            Toast.makeText( MainActivity.this, "Unselected", Toast.LENGTH_SHORT ).show();


                    } else {
                       selectedid.add( word.getid() );


                            Toast.makeText( MainActivity.this, "Selected", Toast.LENGTH_SHORT ).show();
                    }

                }
            } );

        }
        cursor.close();
        // Set after callList is filled, so the ListView draws the fresh rows.
        callListView.setAdapter(arrayAdapter);



    }

    @Override
    public void onLoaderReset(Loader loader) {
        loader.reset();
    }
    /**
     * id is a call log _id.
     */
    public class DeleteTask extends AsyncTask<Void,Void ,Void> {
        String id;
        Long date;
        public DeleteTask(String id,Long date) {
            this.id =id;
            this.date=date;
        }


        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the main thread, so delete's call log query and deletes don't block the UI.
            delete(id,date);


            return null;
        }
    }
}
