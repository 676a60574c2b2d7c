/*
 * Shows two ShiNLS messages (ids 72 and 73) and a button labelled with string 2 in the current
 * language. Both the button and the back key clear GameView.PauseTimer before the screen closes,
 * so the flag is cleared whichever way the user leaves.
 */
package fr.ixrotor.dvalot.shisena;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NotSolvable extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_solvable);

        ((TextView) findViewById(R.id.nSucceed1)).setText(
                ShiNLS.getString(72, ShiNLS.curLanguage));
        ((TextView) findViewById(R.id.nSucceed2)).setText(
                ShiNLS.getString(73, ShiNLS.curLanguage));
        Button b = (Button) findViewById(R.id.nGoOn);
        b.setText(ShiNLS.getString(2, ShiNLS.curLanguage));
        b.setOnClickListener(notOKclicked);
    }

    // Here when not solvable position dialog terminated.
    private View.OnClickListener notOKclicked = new
            View.OnClickListener() {
                public void onClick(View v) {
                    GameView.PauseTimer = false;
                    finish ();  // mandatory to kill the dialog
                }
            };
    /**
     * Back does not pass through the button listener, so it clears the flag itself before the
     * default handling closes the activity.
     */
    public void onBackPressed() {
        GameView.PauseTimer = false;
        super.onBackPressed();
    }

}
