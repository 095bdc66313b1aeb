/*
 * Puts the device's ANDROID_ID into the UserModel singleton that every fragment's request reads,
 * and sends a login message through NetworkManager. A callback on the main looper stores the
 * credit from the answer and rebuilds the options menu, so onCreateOptionsMenu writes that credit
 * into the title. The pager starts with TabAdapter; two menu items put other adapters in its
 * place, and Back puts a new TabAdapter back.
 */
package com.tordemex.kupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tordemex.kupon.Adapter.KazananlarTabAdapter;
import com.tordemex.kupon.Adapter.OynadiklarimTabAdapter;
import com.tordemex.kupon.Adapter.TabAdapter;
import com.tordemex.kupon.Manager.NetworkManager;
import com.tordemex.kupon.Model.UserModel;
import com.tordemex.kupon.Utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Start: registers the device's id with the server and shows the credit it answers with, then shows
 * matches and coupons in a pager; the menu switches the pager to the winners or to the user's played
 * items, and Back switches it back.
 */
public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The fragments send their requests from the UI thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // This id becomes the user id the fragments send as "user_id" or "id".
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        UserModel.getInstance().setId(id);

        // Picked the same way the fragments pick it; other languages send an empty value.
        String lang = "";
        if (Locale.getDefault().getDisplayLanguage().equals("Türkçe")) {
            lang = "tr";
        } else if (Locale.getDefault().getDisplayLanguage().equals("English")) {
            lang = "en";
        }
        try {
            Message message = Message.obtain();
            message.what = Constants.LOGIN;
            // A URL-encoded form body: id "device-1" with lang "en" gives "id=device-1&lang=en".
            message.obj = "id=" + URLEncoder.encode(id, "UTF-8") + "&lang=" + URLEncoder.encode(lang, "UTF-8");
            NetworkManager networkManager = new NetworkManager();
            // The callback is registered before the message is sent, and runs on the main looper,
            // so it may rebuild the menu.
            networkManager.RegisterUiMessageHandler(new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message answer) {
                    try {
                        // Expects answer.obj to be the JSON text of the answer, with the credit at
                        // data.credit; any other shape is caught and only printed.
                        UserModel.getInstance().setCredit(new JSONObject((String) answer.obj).getJSONObject("data").getString("credit"));
                        // Makes the activity call onCreateOptionsMenu again, which now finds a
                        // credit to show.
                        supportInvalidateOptionsMenu();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }));
            networkManager.GetMessageHandler().sendMessage(message);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Universal Image Loader must be initialised before its singleton is used; this happens
        // once, before the pager's pages are created.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Until the answer arrives the credit is null, and the title stays as the menu resource
        // sets it.
        if (null != UserModel.getInstance().getCredit()) {
            menu.findItem(R.id.action_kredi).setTitle(getString(R.string.credit) + UserModel.getInstance().getCredit());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each choice sets a new adapter, so the pager's pages are built again; returning true
        // marks the item as handled.
        if (item.getItemId() == R.id.action_kazananlar) {
            viewPager.setAdapter(new KazananlarTabAdapter(getSupportFragmentManager()));
            return true;
        } else if (item.getItemId() == R.id.action_oynadiklarim) {
            viewPager.setAdapter(new OynadiklarimTabAdapter(getSupportFragmentManager()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With the start pages shown, Back works as usual; on any other adapter it returns to the
        // start pages instead.
        if (viewPager.getAdapter() instanceof TabAdapter) {
            super.onBackPressed();
        } else {
            viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        }
    }
}
