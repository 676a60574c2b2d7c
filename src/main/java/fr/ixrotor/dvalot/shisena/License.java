/*
 * Shows a screen whose title (string 206) and body come from ShiNLS in the current language. The
 * body is twenty consecutive strings, ids 117 to 136, joined in order.
 */
package fr.ixrotor.dvalot.shisena;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class License extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        String theText = "";
        // On API 17 or later the scroll view is laid out right to left when the language setting
        // is AR, and left to right otherwise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // version>=17
            ScrollView sv = (ScrollView) findViewById(R.id.scrollView2);

            if ("AR".equals(MainActivity.set.language)) sv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else sv.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setTitle(ShiNLS.getString(206, ShiNLS.curLanguage));
        for (int i = 0; i < 20; i++ ){
            theText += ShiNLS.getString( 117 +i, ShiNLS.curLanguage);
            // When IsMobile is false, an extra line break follows the ninth string (i == 8).
            if(!MainActivity.set.IsMobile &&  i==8) {
                theText += "\n";
            }
        }

        ( (TextView) findViewById(R.id.textView12) ).setText( theText );
    }

    @Override
    public void onBackPressed() {
        // Going back clears GameView.PauseTimer before the screen closes.
        GameView.PauseTimer = false;
        super.onBackPressed();
    }
}
