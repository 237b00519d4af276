package com.alvatra.commute;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import com.alvatra.commute.activity.MainActivity;
import com.alvatra.commute.dialog.ShowCommuteMemberOptsDialogFragment;
import com.alvatra.commute.gcm.GcmIntentService;

/** Helpers for the tests of the commute screen and of the screens and dialogs that it opens. */
@Config(qualifiers = "h1000dp") // tall enough to lay out every row of the commute list
public abstract class CommuteTest extends AppTest {
    /** Begin of both legs: at any time of day the ride has run for a while, or runs later. */
    protected static final String RIDE_RUNS = "00:00:00.000", RIDE_LATER = "23:59:59.999";

    /** Serves stubs/data.json with both legs of the commute beginning at that time (unless null), changed further by edit. */
    protected void serve(String legBegin, DataChange edit) throws Exception {
        serveData(data -> {
            if (legBegin != null) {
                data.getJSONArray("commutes").getJSONObject(0).put("morningBegin", legBegin).put("eveningBegin", legBegin);
            }
            edit.apply(data);
        });
    }

    /** Ride 77, Bob's ongoing ride, as the data holds it. */
    protected static JSONObject ride77(JSONObject data) throws Exception {
        return data.getJSONArray("rides").getJSONObject(2);
    }

    /** The texts of the commute list. */
    protected static String commute(MainActivity main) {
        return texts(main.findViewById(R.id.main__container));
    }

    /** The row of the commute list with that title. */
    protected static View row(MainActivity main, String title) {
        ListView list = main.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.commute__list_item__textview_title);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in\n" + commute(main));
    }

    /** Taps the options button of a member's row; returns the list of the dialog that opens. */
    protected static ListView options(MainActivity main, String title) {
        row(main, title).findViewById(R.id.commute__list_item__imagebutton_show_opts).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentByTag(ShowCommuteMemberOptsDialogFragment.class.toString()) != null);
        AlertDialog dialog = (AlertDialog) ((ShowCommuteMemberOptsDialogFragment) main.getFragmentManager()
                .findFragmentByTag(ShowCommuteMemberOptsDialogFragment.class.toString())).getDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        assertNotNull(list);
        return list;
    }

    /** Taps the row of an option list that shows that text. */
    protected static void tap(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).equals(text + "\n")) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no option " + text + " in\n" + texts(list));
    }

    /** Delivers a push message (extras as name, value, ...) as the system does: the broadcast, then the service that it starts. */
    protected static void push(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
