/*
 * Presents three choices labelled from ShiNLS in the current language. The pick is reported
 * through the static GameView.DlgResult before the screen closes: 1 for New, 2 for Retry, 3 for
 * Stop. Retry and Stop also clear GameView.PauseTimer, while the New handler leaves that flag as
 * it is. Retry additionally asks the shared main view to redraw.
 */
package fr.ixrotor.dvalot.shisena;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LostDialog extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.lost_dialog);
            ((TextView) findViewById(R.id.lostYoulost)).setText(
                    ShiNLS.getString(95, ShiNLS.curLanguage));
            Button b = (Button) findViewById(R.id.lostNewGame) ;

            b.setText(ShiNLS.getString(220, ShiNLS.curLanguage));
            b.setOnClickListener(btnNewClicked);

            ((TextView) findViewById(R.id.lostgetnew)).setText
                    (ShiNLS.getString(19, ShiNLS.curLanguage));

            b = (Button) findViewById(R.id.lostRetry) ;
            b.setText(ShiNLS.getString(221, ShiNLS.curLanguage));
            b.setOnClickListener(btnRetryClicked);

            ((TextView) findViewById(R.id.lostRestart)).setText(
                    ShiNLS.getString(95, ShiNLS.curLanguage));

            b = (Button) findViewById(R.id.lostStop) ;
            b.setText(ShiNLS.getString(219, ShiNLS.curLanguage));
            b.setOnClickListener(btnStopClicked);

            ((TextView) findViewById(R.id.lostiwant)).setText(
                    ShiNLS.getString(92, ShiNLS.curLanguage));
        }

        // Here when lost dialog terminated.
            private View.OnClickListener btnNewClicked = new View.OnClickListener() {
                public void onClick(View v) {
                    GameView.DlgResult = 1; // 1 =  Start a new game
                    finish ();  // Kill the dialog
                }
            };
    private View.OnClickListener btnRetryClicked = new View.OnClickListener() {
        public void onClick(View v) {
            // 2 marks Retry; like Stop, and unlike New, it also clears the pause flag.
            GameView.DlgResult = 2;
            GameView.PauseTimer = false;
            // postInvalidate queues a redraw of the shared main view instead of drawing during
            // this handler.
            MainActivity.myView.postInvalidate();
            finish ();  // Kill the dialog
        }
    };
    private View.OnClickListener btnStopClicked = new View.OnClickListener() {
        public void onClick(View v) {
            // 3 marks Stop.
            GameView.DlgResult = 3;
            GameView.PauseTimer = false;
            finish ();  // Kill the dialog
        }
    };

}
