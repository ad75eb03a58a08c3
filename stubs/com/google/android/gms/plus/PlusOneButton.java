// Stand-in for Google Play services' +1 button (play-services-plus is not served): once
// initialized, a click opens the url with startActivityForResult and the request code.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlusOneButton extends FrameLayout {
    public PlusOneButton(Context context) {
        super(context);
        // A plain placeholder that shows: white "+1" on a solid red square.
        TextView label = new TextView(context);
        label.setText("+1");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.RED);
        addView(label);
    }

    public void initialize(final String url, final int activityRequestCode) {
        // In this stub a click only starts ACTION_VIEW on the url, whereas the real Google Play
        // services button runs its own +1 flow.
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((Activity) getContext()).startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)), activityRequestCode);
            }
        });
    }
}
