/*
 * Shows ShiNLS strings 86 and 87 with a button labelled by string 3. The button and the back key
 * both clear GameView.PauseTimer and close the screen.
 */
package fr.ixrotor.dvalot.shisena;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Solvable extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solvable);
        ((TextView) findViewById(R.id.Succeed1)).setText(
                ShiNLS.getString(86, ShiNLS.curLanguage));
        ((TextView) findViewById(R.id.Succeed2)).setText(
                ShiNLS.getString(87, ShiNLS.curLanguage));
        Button b = (Button) findViewById(R.id.GoOn);
        b.setText(ShiNLS.getString(3, ShiNLS.curLanguage));
        b.setOnClickListener(succeedOkClicked);
    }

    // Here when solvable position dialog terminated.
    private View.OnClickListener succeedOkClicked = new
            View.OnClickListener() {
                public void onClick(View v) {
                    GameView.PauseTimer = false;
                    finish ();        // kill the dialog
                }
            };
    /**
     * Unlike the other dialogs, this one clears the flag after the default back handling rather
     * than before; both steps happen within this one call.
     */
    public void onBackPressed() { // kill the dialog when key back
        super.onBackPressed();
        GameView.PauseTimer = false;
    }
}
