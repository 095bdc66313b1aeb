/*
 * Fetches a coupon list from the server, keeps either the free or the paid coupons depending on
 * ucretsiz, and shows them in a RecyclerView, with a text view shown in place of an empty list.
 * Tapping a coupon not yet purchased opens showDialog, whose positive button calls buyItem. A
 * successful purchase stores the returned credit in the UserModel singleton, writes it into the
 * options menu and reloads the list through getTahminler. A swipe refresh reloads the list and
 * calls login to refresh the credit. Every request is a multipart POST sent with execute() on the
 * one OkHttpClient built in onCreateView, carrying the lang value set there, so client, lang and
 * the views must be set up before any request method runs.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordemex.kupon.Adapter.KuponAdapter;
import com.tordemex.kupon.Adapter.RecyclerTouchListener;
import com.tordemex.kupon.Model.KuponMacModel;
import com.tordemex.kupon.Model.KuponModel;
import com.tordemex.kupon.Model.UserModel;
import com.tordemex.kupon.R;
import com.tordemex.kupon.Utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists coupons with nonzero credit (with ucretsiz set, the free ones), lets the user buy an
 * unpurchased one from a dialog, and shows the user's credit in the options menu.
 */
public class UcretliKuponlarFragment extends Fragment {

    /**
     * Chooses which coupons getTahminler keeps and which message showDialog shows: false keeps
     * coupons whose credit is not "0", true keeps only those whose credit is "0".
     */
    protected boolean ucretsiz = false;

    private RecyclerView recyclerView;
    private KuponAdapter kuponAdapter;
    /**
     * Replaced by a new list on each getTahminler call; tap positions and buyItem's position index
     * into whichever list is current, and the adapter is rebuilt over it.
     */
    private ArrayList<KuponModel> kuponModelArrayList = new ArrayList<>();
    /**
     * Scratch list for the coupon being parsed; getTahminler gives each coupon its own new list,
     * so coupons never share match lists.
     */
    private ArrayList<KuponMacModel> kuponMacModelArrayList = new ArrayList<>();
    private TextView txtYeniTahmin;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Sent as the lang form field of every request; stays empty when the device display language
     * is neither Türkçe nor English.
     */
    private String lang = "";
    private OkHttpClient client;
    /**
     * Static, so it holds the menu from the most recent onCreateOptionsMenu of any instance;
     * updateMenuCredit reads it.
     */
    private static Menu menu;

    /**
     * Default OkHttpClient
     */
    private OkHttpClient createOkHttpClient() {
        // Timeouts of 30 s to connect and 60 s per read or write bound how long a blocking
        // execute() call can wait, and with no cache every request goes to the server.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .cache(null);
        return builder.build();
    }

    /**
     * Buys coupon couponId for user id. position must index that coupon in kuponModelArrayList
     * when the response arrives, since its matches are marked purchased there before the list is
     * reloaded.
     */
    public void buyItem(String id ,String type, String couponId, int position) {

        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", id)
                .addFormDataPart("type", type)
                .addFormDataPart("id", couponId)
                .addFormDataPart("lang", lang)
                .build();

        Request request = new Request.Builder()
                .url(Constants.BASE_URL + Constants.BUY_URL)
                .post(formBody)
                .build();

        // execute() blocks the calling thread until the response or a timeout, and
        // try-with-resources closes the response afterwards. A network failure lands in the outer
        // catch and leaves the list and the credit untouched.
        try (Response response = client.newCall(request).execute()) {
            // An unsuccessful response is only logged; the body is still parsed
            if (!response.isSuccessful()) new IOException("Unexpected code " + response).printStackTrace();

            Headers responseHeaders = response.headers();
            for (int i = 0; i < responseHeaders.size(); i++) {
                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response.body().string());
                // Only these exact status texts are matched; any other statusText shows no toast
                // and changes no state, but the adapter is still rebuilt below.
                if (jsonObject.getString("statusText").equals("Kupon satın alındı.")) {
                    for (int i = 0; i < kuponModelArrayList.get(position).getKuponMacModelArrayList().size(); i++) {
                        kuponModelArrayList.get(position).getKuponMacModelArrayList().get(i).setPurchased("true");
                    }
                    // The reply carries the remaining credit under data.credit; it is stored first
                    // because updateMenuCredit reads it back from UserModel.
                    UserModel.getInstance().setCredit(jsonObject.getJSONObject("data").getString("credit"));
                    updateMenuCredit(UserModel.getInstance().getCredit());
                    // The reload replaces kuponModelArrayList with the server's copy, so the
                    // purchased flags set just above last only until then, and the server's
                    // purchased values are what the tap listener checks next.
                    getTahminler(UserModel.getInstance().getId(), "coupon", Constants.BASE_URL, Constants.LIST_URL);
                    Toast.makeText(getActivity().getApplicationContext(), "Bol şanslar.", Toast.LENGTH_SHORT).show();
                } else if (jsonObject.getString("statusText").equals("Krediniz yetersiz.")) {
                    Toast.makeText(getActivity().getApplicationContext(), "Yetersiz bakiye.", Toast.LENGTH_SHORT).show();
                }

                // On success this rebuilds the adapter a second time over the list getTahminler
                // just set; on other statuses it redraws the unchanged list.
                kuponAdapter = new KuponAdapter(kuponModelArrayList, getActivity().getApplicationContext());
                recyclerView.setAdapter(kuponAdapter);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches all coupons for the user and rebuilds kuponModelArrayList from them; every caller
     * passes "coupon", BASE_URL and LIST_URL.
     */
    public void getTahminler(String id, String type, String baseUrl, String path) {
        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", id)
                .addFormDataPart("type", type)
                .addFormDataPart("lang", lang)
                .build();

        Request request = new Request.Builder()
                .url(baseUrl + path)
                .post(formBody)
                .build();

        try (Response response = client.newCall(request).execute()) {
            // An unsuccessful response is only logged; the body is still parsed
            if (!response.isSuccessful()) new IOException("Unexpected code " + response).printStackTrace();

            Headers responseHeaders = response.headers();
            for (int i = 0; i < responseHeaders.size(); i++) {
                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
            }
            try {
                // The body must be a JSON array of coupon objects; if it is not, the JSONException
                // catch leaves the previous list and adapter in place.
                JSONArray jsonArray = new JSONArray(response.body().string());

                // Coupons from the previous load are dropped. A JSONException part way through
                // leaves only the coupons parsed so far and skips the adapter and empty-text
                // update.
                kuponModelArrayList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Free coupons (credit "0") are listed only with ucretsiz, paid ones only without
                    if (jsonArray.getJSONObject(j).getString("credit").equals("0") == ucretsiz) {
                        // Example: with ucretsiz false, a coupon with credit "5" gives false ==
                        // false and is kept, while one with credit "0" gives true == false and is
                        // skipped.
                        kuponMacModelArrayList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.getJSONObject(j).getJSONArray("matches").length(); i++) {
                            // Each match reads twelve string fields; a missing key throws
                            // JSONException and stops the whole load.
                            kuponMacModelArrayList.add(new KuponMacModel(jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("home"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("away"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("home_logo"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("away_logo"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("date"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("code"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("odd"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("bet"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("iy"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("ms"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("status"),
                                    jsonArray.getJSONObject(j).getJSONArray("matches").getJSONObject(i).getString("purchased")));
                        }
                        // Nine string fields of the coupon come first, then its match list.
                        kuponModelArrayList.add(new KuponModel(jsonArray.getJSONObject(j).getString("coupon_id"),
                                jsonArray.getJSONObject(j).getString("name"),
                                jsonArray.getJSONObject(j).getString("text"),
                                jsonArray.getJSONObject(j).getString("status"),
                                jsonArray.getJSONObject(j).getString("trust"),
                                jsonArray.getJSONObject(j).getString("credit"),
                                jsonArray.getJSONObject(j).getString("purchased"),
                                jsonArray.getJSONObject(j).getString("total"),
                                jsonArray.getJSONObject(j).getString("first_match"),
                                kuponMacModelArrayList));
                    }
                }
                // This counts the coupons listed on this page.
                if (kuponModelArrayList.size() == 0) {
                    txtYeniTahmin.setVisibility(View.VISIBLE);
                } else {
                    txtYeniTahmin.setVisibility(View.GONE);
                }
                kuponAdapter = new KuponAdapter(kuponModelArrayList, getActivity().getApplicationContext());
                recyclerView.setAdapter(kuponAdapter);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the user id to the login endpoint only to read back data.credit and refresh the menu
     * title; nothing else in the reply is used.
     */
    public void login(String id) {

        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", id)
                .addFormDataPart("lang", lang)
                .build();

        Request request = new Request.Builder()
                .url(Constants.BASE_URL + Constants.LOGIN_URL)
                .post(formBody)
                .build();

        try (Response response = client.newCall(request).execute()) {
            // An unsuccessful response is only logged; the body is still parsed
            if (!response.isSuccessful()) new IOException("Unexpected code " + response).printStackTrace();

            Headers responseHeaders = response.headers();
            for (int i = 0; i < responseHeaders.size(); i++) {
                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response.body().string());
                UserModel.getInstance().setCredit(jsonObject.getJSONObject("data").getString("credit"));
                updateMenuCredit(UserModel.getInstance().getCredit());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // updateMenuCredit needs this to have run first, since it looks the credit item up in this
        // stored menu.
        UcretliKuponlarFragment.menu = menu;
    }

    public UcretliKuponlarFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ucretsiz_mac, container, false);

        // getDisplayLanguage names the language in the default locale itself, so a Turkish device
        // yields "Türkçe"; any other language leaves lang empty.
        if (Locale.getDefault().getDisplayLanguage().equals("Türkçe")) {
            lang = "tr";
        } else if (Locale.getDefault().getDisplayLanguage().equals("English")) {
            lang = "en";
        }

        // Without this, onCreateOptionsMenu is not called for the fragment and menu stays unset.
        setHasOptionsMenu(true);

        // The client is built here, before the first getTahminler below, which needs it.
        client = createOkHttpClient();

        txtYeniTahmin = view.findViewById(R.id.txt_yeni_tahmin);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Only the coupon-level purchased string is checked; any value other than "true"
                // opens the purchase dialog for that position.
                if (!kuponModelArrayList.get(position).getPurchased().equals("true"))
                    showDialog(kuponModelArrayList.get(position).getCredit(), kuponModelArrayList.get(position).getTotal(),
                            kuponModelArrayList.get(position).getCouponId(), position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // onCreateView runs on the UI thread, so runOnUiThread runs the load at once; the list is
        // fetched before the view is returned, after recyclerView and txtYeniTahmin are found.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTahminler(UserModel.getInstance().getId(), "coupon", Constants.BASE_URL, Constants.LIST_URL);
            }
        });

        //Swipe Refresh
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        //Swipe Refresh listener
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    void refreshCoupons() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getTahminler(UserModel.getInstance().getId(), "coupon", Constants.BASE_URL, Constants.LIST_URL);
                            }
                        });
                        // onRefresh runs on the UI thread, so the load above has already finished
                        // when the spinner is stopped here.
                        finishRefresh();
                    }

                    void finishRefresh() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (kuponAdapter != null) {
                            kuponAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onRefresh() {
                        refreshCoupons();
                        // login runs after the list reload and updates only the credit shown in
                        // the menu.
                        login(UserModel.getInstance().getId());
                    }
                }
        );

        return view;
    }

    /**
     * Builds the purchase confirmation. credit, total and couponId are the tapped coupon's
     * strings, and position is passed through to buyItem unchanged.
     */
    public void showDialog(String credit, String total, String couponId, int position) {

        AlertDialog.Builder alert;

        // From API 21 the Material alert theme is applied; older versions use the activity's
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alert = new AlertDialog.Builder(getActivity());
        }

        // The coupon's total odds start the title, followed by a space.
        String title = total + " ";

        // A paid coupon's credit must parse as an int. A value like "2.5" throws
        // NumberFormatException before the dialog is shown.
        String message = ucretsiz ? getActivity().getString(R.string.free_dialog_message) : getActivity()
                .getString(R.string.paid_dialog_message, Integer.parseInt(credit));

        // Example: total "3.45" gives a title of "3.45 " followed by the dialog_title_kupon
        // string.
        alert.setTitle(title + getActivity().getString(R.string.dialog_title_kupon))
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The purchase request runs inside this click callback, on the UI thread,
                        // and blocks until it completes.
                        buyItem(UserModel.getInstance().getId(), "coupon", couponId, position);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Declining only closes the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    /**
     * Writes the credit label followed by newCredit into the action_kredi item. It needs menu to
     * have been set by onCreateOptionsMenu and the fragment to be attached for getString.
     */
    public void updateMenuCredit(String newCredit) {
        MenuItem credit = menu.findItem(R.id.action_kredi);
        credit.setTitle(getString(R.string.credit) + newCredit);
    }

}
