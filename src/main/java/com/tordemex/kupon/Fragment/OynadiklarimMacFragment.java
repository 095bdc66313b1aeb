/*
 * Shows, in a list, the items the server returns for the device's user from `path`; a subclass
 * sets another path in its constructor. onCreateView sets the language, builds the HTTP client and
 * the list, then loads the list at once; a pull to refresh reloads it and then asks the server
 * again for the credit, which goes into the menu title. Each request blocks the thread that calls
 * it until the answer is read, and an IO or JSON error is only printed, leaving the list and title
 * as they were.
 */
package com.tordemex.kupon.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordemex.kupon.Adapter.OynadiklarimMacAdapter;
import com.tordemex.kupon.Model.MacModel;
import com.tordemex.kupon.Model.UserModel;
import com.tordemex.kupon.R;
import com.tordemex.kupon.Utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The matches the user bought (buy/list), shown whole; KazananlarMacFragment asks another path.
 */
public class OynadiklarimMacFragment extends Fragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Static, so every instance shares the last menu handed to onCreateOptionsMenu; login writes
     * into it and needs that call to have happened first.
     */
    private static Menu menu;
    private OkHttpClient client;
    /**
     * Stays empty for languages other than the two checked below, and is then sent as an empty
     * "lang" field.
     */
    private String lang = "";

    /**
     * Protected so a subclass constructor can replace it before onCreateView sends the first
     * request.
     */
    protected String path = Constants.BUY_LIST_URL;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        OynadiklarimMacFragment.menu = menu;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ucretsiz_mac, container, false);

        // getDisplayLanguage names the language in the default locale's own language, so a Turkish
        // locale gives "Türkçe" and an English one "English".
        if (Locale.getDefault().getDisplayLanguage().equals("Türkçe")) {
            lang = "tr";
        } else if (Locale.getDefault().getDisplayLanguage().equals("English")) {
            lang = "en";
        }

        // Without this, onCreateOptionsMenu is not called for this fragment and the menu field is
        // never set.
        setHasOptionsMenu(true);

        // With no response cache, every load and refresh goes to the server.
        client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .cache(null)
                .build();

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Loads once before the refresh listener exists, with "match" as type.
        getTahminler(UserModel.getInstance().getId(), "match");

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTahminler(UserModel.getInstance().getId(), "match");
                // The load above has already finished, because post is synchronous, so the spinner
                // can stop here; the credit is then fetched and written to the menu.
                mSwipeRefreshLayout.setRefreshing(false);
                login(UserModel.getInstance().getId());
            }
        });

        return view;
    }

    /**
     * Joins BASE_URL and the given path, sends the form and reads the whole body as a string; the
     * try-with-resources closes the response afterwards.
     */
    private String post(String urlPost, MultipartBody postData) throws IOException {
        Request request = new Request.Builder()
                .url(Constants.BASE_URL + urlPost)
                .post(postData)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    public void getTahminler(String userId, String type) {
        MultipartBody postData = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userId)
                .addFormDataPart("type", type)
                .addFormDataPart("lang", lang)
                .build();
        try {
            // The answer must be a top-level JSON array; anything else throws JSONException, which
            // is caught, so the old adapter stays.
            JSONArray jsonArray = new JSONArray(post(path, postData));
            ArrayList<MacModel> macModelArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                macModelArrayList.add(MacModel.fromJson(jsonArray.getJSONObject(i)));
            }
            // A new adapter is set on each load, so the rows are replaced, not added to; an empty
            // array gives an empty list.
            recyclerView.setAdapter(new OynadiklarimMacAdapter(macModelArrayList, getActivity().getApplicationContext()));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public void login(String userId) {
        MultipartBody postData = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", userId)
                .addFormDataPart("lang", lang)
                .build();
        try {
            // The credit is read as a string from data.credit in the login answer.
            UserModel.getInstance().setCredit(new JSONObject(post(Constants.LOGIN_URL, postData)).getJSONObject("data").getString("credit"));
            menu.findItem(R.id.action_kredi).setTitle(getString(R.string.credit) + UserModel.getInstance().getCredit());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
