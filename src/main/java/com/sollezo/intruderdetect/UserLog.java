/*
 * Each time the screen resumes, reads the log file that AUService writes, one millisecond time per
 * line. It sorts the times newest first, formats them in the locale's medium date and time style
 * and shows them in a list, with a separate view shown when there are no rows.
 */
package com.sollezo.intruderdetect;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Lists the unlocks that AUService recorded, newest first, or says that there are none.
 */
public class UserLog extends Activity {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_log);
        list = findViewById(R.id.user_log_list);
        // The list shows user_log_empty whenever the adapter has no rows, which includes the case
        // where the file does not exist yet.
        list.setEmptyView(findViewById(R.id.user_log_empty));
    }

    /** Reads the log again each time, since unlocks happen while this screen is away. */
    @Override
    protected void onResume() {
        super.onResume();
        List<Long> times = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(openFileInput(AUService.LOG_FILE), StandardCharsets.US_ASCII))) {
            String line;
            while ((line = in.readLine()) != null) {
                times.add(Long.parseLong(line));
            }
        } catch (FileNotFoundException e) {
            // Nothing recorded yet.
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With reverse order the largest and newest time comes first, e.g. 1700000000000 before
        // 1600000000000.
        Collections.sort(times, Collections.reverseOrder());
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        List<String> rows = new ArrayList<>();
        for (long time : times) {
            rows.add(format.format(new Date(time)));
        }
        // A new adapter on each resume replaces the rows read last time, so unlocks recorded since
        // then appear.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
