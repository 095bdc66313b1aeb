/*
 * Base for the Robolectric tests: before each test it starts the server with its data file, points
 * Constants.BASE_URL at it, sets ANDROID_ID, clears the credit and builds MainActivity. The
 * activity and the helpers share two statics, BASE_URL and the UserModel singleton. Helpers find
 * views by class depth first, find pages by exact class through nested fragment managers, read the
 * shown texts of a row, pull a list to refresh it, and buy by tapping a row and answering Yes.
 */
package com.tordemex.kupon;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;
import com.tordemex.kupon.Model.UserModel;
import com.tordemex.kupon.Utils.Constants;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens MainActivity, as a user opens the app, against the server stand-in on 127.0.0.1 with its
 * sample data (10 credits to start with), and waits for the start's answer from the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {

    /**
     * Used as ANDROID_ID, so every request the app sends carries this as the user id.
     */
    static final String DEVICE = "device-1";

    ApiServer server;
    MainActivity activity;

    @Before
    public void openApp() throws Exception {
        server = new ApiServer("stubs/apiserver/data.json");
        // The URL that start returns becomes the base that every app request and post below join
        // their path to.
        Constants.BASE_URL = server.start(0);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
        // Clears any credit left in the singleton, so the wait below ends only on this start's
        // answer.
        UserModel.getInstance().setCredit(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits at most 100 rounds of 50 ms, about 5 s; each idle runs the main-looper callback
        // that stores the credit. The loop ends early once the credit is set and does not fail if
        // it never is.
        for (int i = 0; i < 100 && UserModel.getInstance().getCredit() == null; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the tasks waiting on the main looper, such as the login callback and layout passes.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts form fields to the server as another client would. */
    static String post(String path, String... fields) throws IOException {
        // Fields come as name and value pairs: post(p, "a", "1", "b", "2") sends a=1 and b=2; an
        // odd count fails at fields[i + 1].
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(Constants.BASE_URL + path).post(form.build()).build();
        // A new client for each call; try-with-resources closes the response after the body is
        // read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    Menu menu() {
        // The first ActionMenuView in the window holds the options menu with the credit item.
        return find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu();
    }

    String credit() {
        // The whole title, that is the credit label followed by the value.
        return menu().findItem(R.id.action_kredi).getTitle().toString();
    }

    /**
     * Preorder, depth first: the view itself comes first, then each child in order; the first
     * match wins, and null means none was found.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page of exactly this class, wherever it is in the pagers. */
    <T extends Fragment> T page(Class<T> type) {
        return page(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        // The class must match exactly, so searching for UcretliMaclarFragment does not return an
        // UcretsizMaclarFragment. Each fragment's child manager is searched too, which reaches
        // pages inside a page's own pager.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
            T child = page(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    RecyclerView list(Class<? extends Fragment> type) {
        return page(type).getView().findViewById(R.id.recycler_view);
    }

    /** The shown texts of the list's row, scrolled on screen, joined with '|'. */
    String row(Class<? extends Fragment> type, int position) {
        StringBuilder row = new StringBuilder();
        shownTexts(rowView(type, position), row);
        return row.toString();
    }

    private View rowView(Class<? extends Fragment> type, int position) {
        // Scrolls first and lets layout run, because findViewHolderForAdapterPosition returns null
        // for a row that has not been laid out.
        list(type).scrollToPosition(position);
        idle();
        return list(type).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void shownTexts(View view, StringBuilder texts) {
        // Invisible and gone views and their subtrees are skipped; each text is followed by '|',
        // so texts "A" and "B" give "A|B|".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Pulls the page's list down to refresh it, as a user does, and returns its spinner. */
    SwipeRefreshLayout refresh(Class<? extends Fragment> type) throws Exception {
        // The private listener field is read by reflection so that the page's own refresh listener
        // runs without a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout swipe = page(type).getView().findViewById(R.id.swipeRefreshLayout);
        // Shows the spinner first, as a pull does; the page's listener turns it off, so the caller
        // can check isRefreshing on the returned view.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        return swipe;
    }

    /** Taps the row, then answers Yes in the dialog it opens and returns the dialog's message. */
    String buy(Class<? extends Fragment> type, int position) {
        View row = rowView(type, position);
        // The middle of the row in the list's coordinates; for example left 0 and width 400 give x
        // = 200.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart, make the tap that opens the dialog.
        list(type).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list(type).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The row must be one that is not yet bought; otherwise the tap opens no new dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Yes calls buyItem, which posts right away; idle then runs whatever it left on the main
        // looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }
}
