/*
 * Lists matches from LIST_URL and keeps those whose credit is "0" exactly when ucretsiz is true.
 * Tapping a row not yet bought opens a dialog, and Yes posts the purchase to BUY_URL. A purchase
 * that the server accepts stores the new credit, writes it into the menu and reloads the list.
 * onCreateView must set lang, the client and the views before the first request, because every
 * request uses them. Requests block the calling thread, and IO or JSON errors are only printed.
 */
package com.tordemex.kupon.Fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordemex.kupon.Adapter.MacAdapter;
import com.tordemex.kupon.Adapter.RecyclerTouchListener;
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
 * Lists the VIP matches (nonzero credit; with ucretsiz set, the free ones), lets the user buy one
 * not yet bought from a dialog, and shows the user's credit in the options menu.
 */
public class UcretliMaclarFragment extends Fragment {

    /**
     * A subclass sets this in its constructor, before onCreateView, to show the free matches
     * instead.
     */
    protected boolean ucretsiz = false;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new list on each load and handed to the adapter, so a tapped position indexes
     * the same items that are on screen.
     */
    private ArrayList<MacModel> macModelArrayList = new ArrayList<>();
    private TextView txtYeniTahmin;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String lang = "";
    private OkHttpClient client;
    /**
     * Static and shared by all instances; updateMenuCredit needs onCreateOptionsMenu to have
     * stored it first.
     */
    private static Menu menu;

    /**
     * Connect times out after 30 s, and reads and writes after 60 s; with no cache, every request
     * reaches the server.
     */
    private OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .cache(null)
                .build();
    }

    private String post(String path, MultipartBody formBody) throws IOException {
        Request request = new Request.Builder()
                .url(Constants.BASE_URL + path)
                .post(formBody)
                .build();
        // execute blocks until the whole answer is read; try-with-resources then closes the
        // response.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Sends the user id, "match" as type, the match's item id and the language.
     */
    public void buyItem(String id, String type, String macId) {
        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", id)
                .addFormDataPart("type", type)
                .addFormDataPart("id", macId)
                .addFormDataPart("lang", lang)
                .build();
        try {
            JSONObject jsonObject = new JSONObject(post(Constants.BUY_URL, formBody));
            // Only two exact statusText values lead to an action: the first stores data.credit,
            // updates the menu, reloads the list and shows a toast, and the second shows a toast
            // only. Any other text shows nothing, and a missing statusText throws JSONException,
            // which is caught.
            if (jsonObject.getString("statusText").equals("Maç satın alındı.")) {
                // The reloaded list carries the match as bought.
                UserModel.getInstance().setCredit(jsonObject.getJSONObject("data").getString("credit"));
                updateMenuCredit(UserModel.getInstance().getCredit());
                getTahminler(UserModel.getInstance().getId(), "match");
                Toast.makeText(getActivity().getApplicationContext(), "Bol şanslar.", Toast.LENGTH_SHORT).show();
            } else if (jsonObject.getString("statusText").equals("Krediniz yetersiz.")) {
                Toast.makeText(getActivity().getApplicationContext(), "Yetersiz bakiye.", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public void getTahminler(String id, String type) {
        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", id)
                .addFormDataPart("type", type)
                .addFormDataPart("lang", lang)
                .build();
        try {
            // The list is asked from LIST_URL whatever ucretsiz is; the split into free and VIP
            // happens below.
            JSONArray jsonArray = new JSONArray(post(Constants.LIST_URL, formBody));
            macModelArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Compares strings, so with ucretsiz false a credit of "5" gives false == false
                // and is kept, while "0" gives true == false and is dropped; with ucretsiz true it
                // is the other way round.
                if (jsonArray.getJSONObject(i).getString("credit").equals("0") == ucretsiz) {
                    macModelArrayList.add(MacModel.fromJson(jsonArray.getJSONObject(i)));
                }
            }
            // As on the coupon pages, the notice counts the items listed on this page.
            txtYeniTahmin.setVisibility(macModelArrayList.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerView.setAdapter(new MacAdapter(macModelArrayList, getActivity().getApplicationContext()));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the current credit and writes it into the menu title; refresh calls it
     * after reloading.
     */
    public void login(String id) {
        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", id)
                .addFormDataPart("lang", lang)
                .build();
        try {
            UserModel.getInstance().setCredit(new JSONObject(post(Constants.LOGIN_URL, formBody)).getJSONObject("data").getString("credit"));
            updateMenuCredit(UserModel.getInstance().getCredit());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Keeps the menu so that later credit updates can change its title.
        UcretliMaclarFragment.menu = menu;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout the played-items page uses, with the list, the notice text and the
        // refresh spinner.
        View view = inflater.inflate(R.layout.fragment_ucretsiz_mac, container, false);

        if (Locale.getDefault().getDisplayLanguage().equals("Türkçe")) {
            lang = "tr";
        } else if (Locale.getDefault().getDisplayLanguage().equals("English")) {
            lang = "en";
        }

        setHasOptionsMenu(true);

        // Must come before the first getTahminler below, because post uses this client.
        client = createOkHttpClient();

        // Needed before the first load, which shows or hides this notice.
        txtYeniTahmin = view.findViewById(R.id.txt_yeni_tahmin);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // getPurchased is compared with the string "true", so rows already bought open no
                // dialog when tapped.
                if (!macModelArrayList.get(position).getPurchased().equals("true"))
                    showDialog(macModelArrayList.get(position));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The first load fills macModelArrayList before any tap can index into it.
        getTahminler(UserModel.getInstance().getId(), "match");

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTahminler(UserModel.getInstance().getId(), "match");
                // The reload has already finished, because the request blocks, so the spinner can
                // stop before the credit is fetched.
                mSwipeRefreshLayout.setRefreshing(false);
                login(UserModel.getInstance().getId());
            }
        });

        return view;
    }

    public void showDialog(final MacModel macModel) {
        AlertDialog.Builder alert;
        // From Lollipop on, the dialog uses the Material alert theme; older versions use the
        // default one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alert = new AlertDialog.Builder(getActivity());
        }

        // For a paid match, the credit string is parsed and put into the message, for example "5"
        // becomes 5; a credit that is not an integer throws NumberFormatException here.
        String message = ucretsiz ? getActivity().getString(R.string.free_dialog_message) : getActivity()
                .getString(R.string.paid_dialog_message, Integer.parseInt(macModel.getCredit()));

        // The title reads "home - away"; Yes buys the match, and No, with no listener, only closes
        // the dialog.
        alert.setTitle(macModel.getHomeTeam() + " - " + macModel.getAwayTeam())
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        buyItem(UserModel.getInstance().getId(), "match", macModel.getItemId());
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void updateMenuCredit(String newCredit) {
        // The title is the credit label followed by the value, for example the label then "7".
        menu.findItem(R.id.action_kredi).setTitle(getString(R.string.credit) + newCredit);
    }
}
