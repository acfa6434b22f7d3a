/*
 * Adapts a list of call records into rows that show the contact name, date and time, duration, a
 * coloured letter avatar and a call-type icon. getView reuses recycled row views through a
 * ViewHolder kept in the view's tag. For each row it fills in the text, then starts an AvatarTask
 * whose onPreExecute draws the avatar into the same holder. Last, it styles the row by call type.
 * The currentWord and holder fields are shared between getView and AvatarTask, so the task must be
 * started after both are set for the row.
 */
package com.example.tanweer.smartlog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import java.text.DateFormat;
import java.util.ArrayList;

public class Adapterlist  extends ArrayAdapter<words>  {
    /**
     * Stored as the row view's tag, so a recycled row skips the five findViewById lookups and
     * reuses these references.
     */
    public static class ViewHolder {
        TextView contactName;
        TextView dateText;
        TextView durationText;

        ImageView contactImage;
        ImageView typeImage;
    }
    /**
     * currentWord and holder are fields so that AvatarTask.onPreExecute can read the row being
     * bound; execute() runs onPreExecute synchronously on the calling thread, before getView goes
     * on.
     */
    private words currentWord;
    private DateFormat dateFormat;
    ViewHolder holder;
    /**
     * Colour of the most recently drawn avatar, overwritten by each row's AvatarTask.
     */
    public int getcolor;
        public Adapterlist(Activity context, ArrayList<words> calls) {
        // Resource 0 is never inflated, because getView is overridden and inflates its own layout.
        // The adapter keeps the given list object, so rows MainActivity later adds to that list
        // are the rows it shows.
        super(context, 0, calls);

            this.context = context;
        }

    @NonNull
    @Override
    public Context getContext() {
        // Returns the Activity given to the constructor; getView casts it back to Activity to
        // reach its LayoutInflater, and that cast holds because the constructor accepts only an
        // Activity.
        return context;
    }

    private Context context;
    @Override
    @RequiresPermission(Manifest.permission.READ_CONTACTS)
    public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView==null){
            // Passing parent with false sizes the row from the parent's layout params without
            // attaching it; the ListView attaches the returned view itself.
            convertView =  (( Activity ) getContext() ).getLayoutInflater().inflate(R.layout.activity_listitem, parent, false);
                holder=new ViewHolder();
                holder.contactName=convertView.findViewById(R.id.txt1);
                holder.dateText=convertView.findViewById(R.id.date);
                holder.durationText=convertView.findViewById(R.id.Duration);
                holder.contactImage= convertView.findViewById(R.id.img);
                holder.typeImage= convertView.findViewById(R.id.img2);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }

            // Get the object located at this position in the list
            currentWord = getItem(position);
            // The duration is already formatted by MainActivity.getCoolDuration, so a 125-second
            // call shows as "(2m5s)".
            holder.durationText.setText("(" + currentWord.getDuration() + ")");
            // Medium-length date with a short time, in the device's default locale.
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            holder.contactName.setText(currentWord.getContactName());
            // getDate is a Long of epoch milliseconds, and DateFormat.format(Object) accepts a
            // Number as milliseconds.
            holder.dateText.setText(dateFormat.format(currentWord.getDate()));

            // Only onPreExecute does work, because doInBackground returns null and onPostExecute
            // adds nothing; the avatar is therefore already set when execute returns.
            new AvatarTask().execute();

            // Every branch sets colour and visibility again because a recycled view keeps the last
            // row's styling; any other type shows no icon.
            if (currentWord.getType() == CallLog.Calls.MISSED_TYPE) {

                holder.contactName.setTextColor(Color.RED);
                holder.dateText.setTextColor(Color.RED);
                // INVISIBLE keeps the duration's layout space, so missed rows line up with the
                // others.
                holder.durationText.setVisibility(View.INVISIBLE);

                holder.typeImage.setImageResource(R.drawable.ic_call_missed_black_24dp);
                holder.typeImage.setColorFilter(Color.RED);
            }else if(currentWord.getType()==CallLog.Calls.INCOMING_TYPE)
            {
                holder.contactName.setTextColor(Color.BLACK);holder.typeImage.setColorFilter(Color.BLACK);
                holder.dateText.setTextColor(Color.BLACK);
                holder.durationText.setVisibility(View.VISIBLE);
                holder.typeImage.setImageResource(R.drawable.ic_call_received_black_24dp);

            }else if(currentWord.getType()==CallLog.Calls.OUTGOING_TYPE) {
                holder.contactName.setTextColor(Color.BLACK);
                holder.typeImage.setImageResource(R.drawable.ic_call_made_black_24dp);
                holder.typeImage.setColorFilter(Color.BLACK);
                holder.dateText.setTextColor(Color.BLACK);
                holder.durationText.setVisibility(View.VISIBLE);
            }else {
                holder.contactName.setTextColor(Color.BLACK);
                // Clears any icon left on a recycled row by an earlier call type.
                holder.typeImage.setImageDrawable(null);
                holder.dateText.setTextColor(Color.BLACK);
                holder.durationText.setVisibility(View.VISIBLE);
            }

            // Return the completed view to render on screen
        return convertView;
        }
    /**
     * Draws the round letter avatar for the row getView is binding. All of its work happens in
     * onPreExecute on the thread that calls execute, so it reads and writes the adapter's shared
     * fields.
     */
    public class AvatarTask extends AsyncTask<TextDrawable,Void ,TextDrawable>{
        @Override
        protected void onPreExecute() {
            // Unknown numbers come back as the number itself, so a leading digit or '+' takes the
            // white default, as does the empty number of a private call.
            super.onPreExecute();
            String name = currentWord.getContactName();
            // substring(0, 1) takes the first character as it is written, so "bob" gives "b".
            String letter = name.isEmpty() ? "" : name.substring(0, 1);

            // Pick a color from the first letter of the contact name
            switch (letter.toUpperCase()){
                case "A":
                    getcolor = Color.RED;
                    break;
                case "B":
                    getcolor = Color.BLUE;
                    break;
                case  "C":
                    getcolor = Color.GREEN;
                    break;
                case "D":
                    getcolor = Color.GRAY;
                    break;
                case "E":
                    getcolor = Color.parseColor("#3a9687");
                    break;
                case "F":
                    getcolor = Color.MAGENTA;
                    break;
                case "G":
                    getcolor = Color.parseColor("#033b96");
                    break;
                case  "H":
                    getcolor = Color.parseColor("#4286f4");
                    break;
                case "I":
                    getcolor = Color.parseColor("#1ebcac");
                    break;
                case "J":
                    getcolor = Color.parseColor("#0c6058");
                    break;
                case  "K":
                    getcolor = Color.parseColor("#e2aab6");
                    break;
                case "L":
                    getcolor = Color.parseColor("#776e70");
                    break;
                case "M":
                    getcolor = Color.parseColor("#f2436a");
                    break;
                case  "N":
                    getcolor = Color.parseColor("#e8e15c");
                    break;
                case "O":
                    getcolor = Color.parseColor("#ff8a16");
                    break;
                case "P":
                    getcolor = Color.parseColor("#c1bab2");
                    break;
                case "Q":
                    getcolor = Color.parseColor("#80ba8c");
                    break;
                case  "R":
                    getcolor = Color.parseColor("#f7b654");
                    break;
                case "S":
                    getcolor = Color.parseColor("#983de2");
                    break;
                case "T":
                    getcolor = Color.parseColor("#f904d1");
                    break;
                case "U":
                    getcolor = Color.parseColor("#e88da1");
                    break;
                case "V":
                    getcolor = Color.parseColor("#3e6484");
                    break;
                case "W":
                    getcolor = Color.parseColor("#4a9186");
                    break;
                case  "X":
                    getcolor = Color.parseColor("#045956");
                    break;
                case "Y":
                    getcolor = Color.parseColor("#000f0e");
                    break;
                case "Z":
                    getcolor = Color.parseColor("#428224");
                    break;
                default:
                    getcolor = Color.WHITE;
                    break;
            }
            // Create a TextDrawable.
            TextDrawable round = TextDrawable.builder().buildRound(letter, getcolor);
            holder.contactImage.setImageDrawable(round);

        }

        @Override
        protected void onPostExecute(TextDrawable textDrawable) {
            super.onPostExecute(textDrawable);

        }

        @Override
        protected TextDrawable doInBackground(TextDrawable... voids) {

            return null;
        }
    }
}
