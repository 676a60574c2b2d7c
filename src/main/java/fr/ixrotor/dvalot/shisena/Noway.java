/*
 * Shows ShiNLS strings 88 and 89 with a button labelled by string 207. The button and the back key
 * each clear GameView.PauseTimer and then close the screen.
 */
package fr.ixrotor.dvalot.shisena;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Noway extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noway);
        ((TextView) findViewById(R.id.stopDlgselect)).setText(
                ShiNLS.getString(88, ShiNLS.curLanguage));
        ((TextView) findViewById(R.id.stopDlgnot)).setText(
                ShiNLS.getString(89, ShiNLS.curLanguage));

        Button b = (Button) findViewById(R.id.stopDlgSTOP);
        b.setText(ShiNLS.getString(207, ShiNLS.curLanguage));
        b.setOnClickListener(nowayclick);
    }

    private View.OnClickListener nowayclick = new
    View.OnClickListener() {
    public void onClick(View v) {
        GameView.PauseTimer = false;
        finish();
    }
};
    /**
     * Back bypasses the button listener, so it must clear the flag too.
     */
    public void onBackPressed() {
        GameView.PauseTimer = false;
        super.onBackPressed();
    }

}
