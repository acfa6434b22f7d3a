/*
 * Each line of phone.csv is either contact,name,number or call,number,type,hoursAgo,seconds, and a
 * line with any other first field is skipped. Call lines are counted so the screen can be waited
 * on for that many rows. Each row is printed in fixed-width columns of name, date, visible
 * duration and type word. The window's decor view is then drawn into an ARGB bitmap and saved as
 * PNG.
 */
package com.example.tanweer.smartlog;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start, no test: fills the stand-in phone from stubs/phone.csv, starts MainActivity,
 * prints each row as the screen shows it and writes the screen to target/screen.png.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Indexed by CallLog call type: 1 incoming, 2 outgoing, 3 missed; index 0 holds an empty word,
     * and a type outside 0 to 3 throws.
     */
    private static final String[] TYPES = {"", "incoming", "outgoing", "missed"};

    @Test
    public void start() throws Exception {
        Phone.setUp();
        int calls = 0;
        for (String line : Files.readAllLines(Paths.get("stubs/phone.csv"))) {
            // Splits on every comma with no quoting. A blank line gives one empty field and
            // matches neither branch, while a short call line throws.
            String[] f = line.split(",");
            if (f[0].equals("contact")) {
                Phone.contact(f[1], f[2]);
            } else if (f[0].equals("call")) {
                Phone.call(f[1], Integer.parseInt(f[2]), Double.parseDouble(f[3]), Integer.parseInt(f[4]));
                calls++;
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = Phone.list(activity, calls);
        for (int row = 0; row < list.getChildCount(); row++) {
            View view = list.getChildAt(row);
            TextView duration = (TextView) view.findViewById(R.id.Duration);
            // A hidden duration prints as an empty column.
            System.out.printf("%-10s %-22s %-14s %s%n",
                    ((TextView) view.findViewById(R.id.txt1)).getText(),
                    ((TextView) view.findViewById(R.id.date)).getText(),
                    duration.getVisibility() == View.VISIBLE ? duration.getText() : "",
                    TYPES[((words) list.getItemAtPosition(row)).getType()]);
        }
        View screen = activity.getWindow().getDecorView();
        // Native graphics mode lets the draw produce real pixels in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
