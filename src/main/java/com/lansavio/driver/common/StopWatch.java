package com.lansavio.driver.common;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;

import com.lansavio.driver.R;

/**
 * Chronometer screen with start and stop buttons; timeWhenStopped holds the base's offset from now,
 * which the next start turns back into a base.
 */
public class StopWatch extends ActionBarActivity {
    Chronometer chronometer;
    Button startButton,stopButton;
    long timeWhenStopped=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_watch);

        chronometer = (Chronometer) findViewById(R.id.chronometer);
        startButton = (Button) findViewById(R.id.start);
        stopButton = (Button) findViewById(R.id.stop);

        // An offset of 25 seconds in the past, so the first start shows 25 seconds already elapsed.
        timeWhenStopped = -25000;

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero is treated as never started; any other value is the offset saved at the
                // last stop, so the watch resumes from the paused time.
                if(timeWhenStopped==0){
                    //Means watch started for the first time.
                    chronometer.setBase(SystemClock.elapsedRealtime());
                }else{
                    Log.e("Resume time ","Resume Time="+SystemClock.elapsedRealtime()+timeWhenStopped);
                    //Start the chronometer from the saved offset.
                    chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                }
                // start() only resumes display updates; the elapsed time shown always counts from
                // the base set above.
                chronometer.start();

            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Base time", "Base Time=" + chronometer.getBase());
                //Save the time when stop button was clicked.
                timeWhenStopped = chronometer.getBase() - SystemClock.elapsedRealtime();
                Log.e("Stop time","Stop Time="+chronometer.getBase());
                //Stop the chronometer.
                chronometer.stop();
            }
        });
    }
}
