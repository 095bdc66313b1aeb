/*
 * Shows the user's bought coupons in a pull-to-refresh list and lets them buy a coupon through a
 * confirmation dialog. getTahminler posts the user id to the list endpoint, builds KuponModel
 * objects with their KuponMacModel matches from the JSON array, and puts a new adapter on the
 * RecyclerView. buyItem posts the purchase, updates the credit in the UserModel singleton and the
 * options menu, then calls getTahminler again. login re-reads the credit on refresh. Every request
 * uses the blocking OkHttp execute() on the calling thread, and these methods share the fragment's
 * lists, adapter and static menu.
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
import android.widget.Toast;

import com.tordemex.kupon.Adapter.OynadiklarimKuponAdapter;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses R.layout.fragment_ucretsiz_mac as its layout and posts "coupon" as the type in each list
 * and purchase request.
 */
public class OynadiklarimKuponFragment extends Fragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView recyclerView;
    private OynadiklarimKuponAdapter kuponAdapter;
    /**
     * Reassigned, not cleared, by each getTahminler call, so click positions index whichever list
     * the current adapter was built from.
     */
    private ArrayList<KuponModel>kuponModelArrayList=new ArrayList<>();
    /**
     * Reassigned once per coupon while parsing, so after a parse it holds only the last coupon's
     * matches.
     */
    private ArrayList<KuponMacModel> kuponMacModelArrayList=new ArrayList<>();

    /**
     * Static and set only in onCreateOptionsMenu; updateMenuCredit dereferences it, so the options
     * menu must exist before any credit update.
     */
    private static Menu menu;

    private OkHttpClient client;

    /**
     * Set once in onCreateView to "tr" or "en" and sent as the lang form field on every request;
     * for any other display language it stays empty.
     */
    private String lang="";

    /**
     * Appended to Constants.BASE_URL to form the list request URL; protected, so a subclass can
     * point the same screen at another endpoint.
     */
    protected String path = Constants.BUY_LIST_URL;

    /**
     * Builds one client per view creation, with no response cache, so each list or credit request
     * goes to the server.
     */
    private OkHttpClient createOkHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .cache(null);
        return builder.build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Assigns the static field through the instance, so the last fragment to create its menu
        // owns it.
        this.menu = menu;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_ucretsiz_mac, container, false);


        // getDisplayLanguage() returns the language name in the default locale's own language, so
        // a Turkish locale gives "Türkçe" and an English one gives "English".
        if (Locale.getDefault().getDisplayLanguage().equals("Türkçe")){
            lang="tr";
        }else if(Locale.getDefault().getDisplayLanguage().equals("English")){
            lang="en";
        }

        // Without this the fragment's onCreateOptionsMenu is never called and menu stays unset.
        setHasOptionsMenu(true);

        client= createOkHttpClient();

        recyclerView=view.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A tap opens the buy dialog only for a coupon whose purchased value is not the string
        // "true"; long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if(!kuponModelArrayList.get(position).getPurchased().equals("true")){
                    showDialog(kuponModelArrayList.get(position).getCredit(),kuponModelArrayList.get(position).getTotal(), kuponModelArrayList.get(position).getCouponId(),position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Loads the list during view creation, blocking until the response is parsed and the
        // adapter is set.
        getTahminler(UserModel.getInstance().getId(),"coupon",Constants.BASE_URL,path);

        mSwipeRefreshLayout=view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the list first, then refreshes the user's credit in the menu through
                // login.
                reloadCoupons();
                login(UserModel.getInstance().getId());

            }

            void reloadCoupons() {
                // onRefresh runs on the UI thread, and runOnUiThread then runs the Runnable at
                // once, so the reload finishes before finishRefresh runs.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getTahminler(UserModel.getInstance().getId(),"coupon",Constants.BASE_URL,path);
                    }
                });
                finishRefresh();
            }

            // Hides the spinner and redraws the adapter, which getTahminler has usually just
            // replaced.
            void finishRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
                if (kuponAdapter != null) {
                    kuponAdapter.notifyDataSetChanged();
                }
            }
        });

        return view;

    }
    /**
     * Builds the title from total plus a space and the title string; for example, total "4.50"
     * gives "4.50 " followed by that text. The Yes button buys the coupon by its couponId, passing
     * position on to buyItem.
     */
    public void showDialog(String credit, String total, final String couponId, final int position){

        AlertDialog.Builder builder;
        // The Material alert theme exists only from API 21, so older devices get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        String totalOdds=total+" ";
       String message= getActivity().getString(R.string.free_dialog_message);
        String dialogTitle= getActivity().getString(R.string.dialog_title_kupon);
        builder.setTitle(totalOdds+dialogTitle)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        buyItem(UserModel.getInstance().getId(),"coupon",couponId,position);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();


    }
   /**
    * Sends user_id, type, the coupon id (as "id") and lang as a multipart form to the buy
    * endpoint. Position must still index the coupon the user tapped in kuponModelArrayList.
    */
   public void buyItem(String userId,String type,String liveId,final int position){
        RequestBody postData = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id",userId)
                .addFormDataPart("type",type)
                .addFormDataPart("id",liveId)
                .addFormDataPart("lang",lang)
                .build();
        Request request = new Request.Builder()
                .url(Constants.BASE_URL+Constants.BUY_URL)
                .post(postData)
                .build();
        try (Response response = client.newCall(request).execute()) {
            // An unsuccessful response is only logged; the body is still parsed
            if (!response.isSuccessful()) new IOException("Unexpected code " + response).printStackTrace();

            Headers responseHeaders = response.headers();
            for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
            }

            try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Two fixed statusText strings are handled; any other value shows no
                        // toast, and a missing key raises JSONException, which is caught below.
                        if (jsonObject.getString("statusText").equals("Kupon satın alındı.")){

                            // Marks each match of the tapped coupon as purchased in the current
                            // list before the reload below replaces the list with fresh objects.
                            for (int i = 0; i < kuponModelArrayList.get(position).getKuponMacModelArrayList().size(); i++) {
                                kuponModelArrayList.get(position).getKuponMacModelArrayList().get(i).setPurchased("true");
                            }
                            // The new balance comes from data.credit in the response and is stored
                            // in the singleton before the menu title is rewritten from it.
                            UserModel.getInstance().setCredit(jsonObject.getJSONObject("data").getString("credit"));
                            updateMenuCredit(UserModel.getInstance().getCredit());


                            // When buyItem runs from the dialog click on the UI thread, this
                            // reload runs immediately, so the toast shows after the list is
                            // rebuilt.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getTahminler(UserModel.getInstance().getId(),"coupon",Constants.BASE_URL,path);
                                }
                            });
                            Toast.makeText(getActivity().getApplicationContext(),"Bol şanslar.",Toast.LENGTH_SHORT).show();
                        }else if(jsonObject.getString("statusText").equals("Krediniz yetersiz.")){
                            Toast.makeText(getActivity().getApplicationContext(),"Yetersiz bakiye.",Toast.LENGTH_SHORT).show();
                        }
                    // Runs for every statusText value, so after a purchase it replaces the adapter
                    // getTahminler just set with another one over the same reloaded list.
                    kuponAdapter=new OynadiklarimKuponAdapter(kuponModelArrayList,getActivity().getApplicationContext());
                    recyclerView.setAdapter(kuponAdapter);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }catch (IOException e){
            e.printStackTrace();
        }
    }
   /**
    * Posts user_id, type and lang to url+urlPost and expects a JSON array of coupons, each with a
    * "matches" array. For example, two coupons with 3 and 1 matches give two KuponModel entries
    * holding 3 and 1 KuponMacModel entries. Any missing key throws JSONException and stops
    * parsing, leaving the adapter unchanged.
    */
   public void getTahminler(String userId, String type, String url, String urlPost){
        try {
            RequestBody postData = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("user_id",userId)
                    .addFormDataPart("type",type)
                    .addFormDataPart("lang",lang)
                    .build();
            Request request = new Request.Builder()
                    .url(url+urlPost)
                    .post(postData)
                    .build();
            try (Response response = client.newCall(request).execute()) {
                // An unsuccessful response is only logged; the body is still parsed
                if (!response.isSuccessful()) new IOException("Unexpected code " + response).printStackTrace();

                Headers responseHeaders = response.headers();
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }

                try {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // A new list rather than clear(), so the adapter shown until the new one is
                    // set keeps its own list.
                    kuponModelArrayList=new ArrayList<KuponModel>();
                    for (int i=0;i<jsonArray.length();i++){
                        // A fresh list per coupon keeps each KuponModel's matches separate;
                        // reusing one list would give every coupon all the matches.
                        kuponMacModelArrayList=new ArrayList<>();
                        for (int j=0;j<jsonArray.getJSONObject(i).getJSONArray("matches").length();j++){
                            kuponMacModelArrayList.add(new KuponMacModel(jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("home"),
                                    jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("away"),
                                    jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("home_logo"),
                                    jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("away_logo"),
                                    jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("date"),
                                    jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("code"),
                                    jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("odd"),
                                    jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("bet"),
                                    jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("iy"),
                                    jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("ms"),
                                    jsonArray.getJSONObject(i).getJSONArray("matches").getJSONObject(j).getString("status"),
                                    "true"));
                        }
                        kuponModelArrayList.add(new KuponModel(
                                jsonArray.getJSONObject(i).getString("coupon_id"),
                                jsonArray.getJSONObject(i).getString("name"),
                                jsonArray.getJSONObject(i).getString("text"),
                                jsonArray.getJSONObject(i).getString("status"),
                                jsonArray.getJSONObject(i).getString("trust"),
                                "0",
                                "true",
                                jsonArray.getJSONObject(i).getString("total"),
                                "date",
                                kuponMacModelArrayList));
                    }

                    // A new adapter is attached after each parse rather than notifying the old
                    // one, because the list reference has changed.
                    kuponAdapter=new OynadiklarimKuponAdapter(kuponModelArrayList,getActivity().getApplicationContext());
                    recyclerView.setAdapter(kuponAdapter);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }
    /**
     * Posts the user id as "id" with lang to the login endpoint and reads only data.credit,
     * storing it in the singleton and showing it in the menu.
     */
    public void login(String userId){
        RequestBody postData = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", userId)
                .addFormDataPart("lang" , lang)
                .build();
        Request request = new Request.Builder()
                .url(Constants.BASE_URL+Constants.LOGIN_URL)
                .post(postData)
                .build();
            try (Response response = client.newCall(request).execute()) {
                // An unsuccessful response is only logged; the body is still parsed
                if (!response.isSuccessful()) new IOException("Unexpected code " + response).printStackTrace();

                Headers responseHeaders = response.headers();
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }

                try {
                    JSONObject jsonObject=new JSONObject(response.body().string());

                    UserModel.getInstance().setCredit(jsonObject.getJSONObject("data").getString("credit"));
                    updateMenuCredit(UserModel.getInstance().getCredit());


                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * The title is the credit label and the credit joined with no separator, so the label string
     * supplies any spacing.
     */
    public void updateMenuCredit(String credit){
       menu.findItem(R.id.action_kredi).setTitle(getString(R.string.credit)+credit);
    }
}
