/*
 * Binds the KuponMacModel matches of one coupon to rows of the row_kupon_mac layout. It is created
 * by OynadiklarimKuponAdapter for each coupon row's nested list. Each bind reformats the match
 * date, fills the code and team names, and switches the row to its played layout with the bet and
 * an optional half-time / full-time result. It then loads both team logos through the Universal
 * Image Loader, with a placeholder on failure, and colors the odd label and played block from the
 * match status. A BillingProcessor is created and initialized on each bind with this adapter as
 * the handler, and its callbacks are empty.
 */
package com.tordemex.kupon.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.tordemex.kupon.Model.KuponMacModel;
import com.tordemex.kupon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

public class OynadiklarimKuponMacAdapter extends RecyclerView.Adapter<OynadiklarimKuponMacAdapter.MyViewHolder> implements BillingProcessor.IBillingHandler{

    private List<KuponMacModel> macModelList;
    private Context mContext;
    private BillingProcessor bp;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * txtBahis and txtTahmin are both looked up from txt_tahmin, so they refer to the same
         * view.
         */
        public TextView txtMacKodu,txtSatinAl,txtOdd,txtBahis,txtHomeTeam,txtAwayTeam,txtIy,txtMs,txtTahmin,txtIyMs,txtTahminOran,txtMacTarihi,txtMacSaati;

        public ImageView imgHomeLogo,imgAwayLogo;
        public LinearLayout layoutOynadiklarim,layoutTahmin;

        public MyViewHolder(View view) {
            super(view);

            txtMacKodu = view.findViewById(R.id.txt_mac_kodu);
            txtMacTarihi = view.findViewById(R.id.txt_mac_tarihi);
            txtMacSaati = view.findViewById(R.id.txt_mac_saati);
            txtOdd = view.findViewById(R.id.txt_oran);
            txtBahis = view.findViewById(R.id.txt_tahmin);
            txtHomeTeam = view.findViewById(R.id.txt_home_team);
            txtAwayTeam = view.findViewById(R.id.txt_away_team);
            layoutTahmin = view.findViewById(R.id.layout_tahmin);
            layoutOynadiklarim = view.findViewById(R.id.layout_oynadiklarim);
            imgHomeLogo = view.findViewById(R.id.img_home_logo);
            imgAwayLogo = view.findViewById(R.id.img_away_logo);

            txtIy = view.findViewById(R.id.txt_iy);
            txtMs = view.findViewById(R.id.txt_ms);
            txtTahmin = view.findViewById(R.id.txt_tahmin);
            txtIyMs = view.findViewById(R.id.txt_iy_ms);
            txtTahminOran = view.findViewById(R.id.txt_tahmin_oran);

        }
    }


    public OynadiklarimKuponMacAdapter(List<KuponMacModel> macModelList, Context context) {
        mContext = context;
        this.macModelList = macModelList;


    }

    /**
     * Inflates row_kupon_mac without attaching it, because RecyclerView attaches the row itself.
     */
    @Override
    public OynadiklarimKuponMacAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_kupon_mac, parent, false);
        return new OynadiklarimKuponMacAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OynadiklarimKuponMacAdapter.MyViewHolder holder, int position) {
        final KuponMacModel kuponMacModel = macModelList.get(position);

        bp = new BillingProcessor(mContext,mContext.getString(R.string.google_play_api), mContext.getString(R.string.merchant_id),this);
        bp.initialize();

        // For example, "YYYY-MM-DD hh:mm:ss" is shown as "DD/MM/YYYY" and "hh:mm". Input that
        // lacks the space, two time parts or three date parts throws
        // ArrayIndexOutOfBoundsException.
        String[] dateHour = kuponMacModel.getDate().split(" ");
        String[] hour = dateHour[1].split(":");
        String[] date = dateHour[0].split("-");
        holder.txtMacTarihi.setText(date[2] + "/" + date[1] + "/" + date[0]);
        holder.txtMacSaati.setText(hour[0]+":"+hour[1]);
        holder.txtMacKodu.setText(kuponMacModel.getCode());
        holder.txtHomeTeam.setText(kuponMacModel.getHomeTeam());
        holder.txtAwayTeam.setText(kuponMacModel.getAwayTeam());

        // Every row hides the prediction block and shows the played block, and nothing here
        // chooses the other layout.
        holder.layoutTahmin.setVisibility(View.GONE);
        holder.layoutOynadiklarim.setVisibility(View.VISIBLE);
        // Writes the bet into txt_tahmin through txtTahmin, which is the same view txtBahis refers
        // to.
        holder.txtTahmin.setText(kuponMacModel.getBet());
        // Iy and ms are compared with the four-letter text "null", not with a Java null. If either
        // one is that text, the result line is hidden; otherwise it reads, for example, "1-0 /
        // 2-1". A Java null from either getter would throw a NullPointerException here instead.
        if (kuponMacModel.getMs().equals("null") || kuponMacModel.getIy().equals("null")) {
            holder.txtIyMs.setVisibility(View.GONE);
        } else {
            holder.txtIyMs.setVisibility(View.VISIBLE);
            holder.txtIyMs.setText(kuponMacModel.getIy() + " / " + kuponMacModel.getMs());
        }




        ImageLoader imageLoader = ImageLoader.getInstance();
        // Both logos use memory and disk caching, EXIF-aware orientation, and RGB_565 decoding at
        // two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Loads the home logo asynchronously. Only a failure does any work, setting the
        // unkown_team drawable.
        imageLoader.displayImage(kuponMacModel.getHomeLogo(), holder.imgHomeLogo, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.imgHomeLogo.setImageResource(R.drawable.unkown_team);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                },new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current,
                                                 int total) {
                    }
                });
        // Same load and fallback for the away logo.
        imageLoader.displayImage(kuponMacModel.getAwayLogo(), holder.imgAwayLogo, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.imgAwayLogo.setImageResource(R.drawable.unkown_team);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                },new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current,
                                                 int total) {
                    }
                });



        // The status text picks one color for both the odd label and the played block. Texts other
        // than these three leave both backgrounds as they were.
        if (kuponMacModel.getStatus().equals("Beklemede")){
            holder.txtTahminOran.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bekliyor));
            holder.layoutOynadiklarim.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bekliyor));
        } else if (kuponMacModel.getStatus().equals("Kazandı")){
            holder.txtTahminOran.setBackgroundColor(ContextCompat.getColor(mContext,R.color.kazandi));
            holder.layoutOynadiklarim.setBackgroundColor(ContextCompat.getColor(mContext,R.color.kazandi));
        } else if (kuponMacModel.getStatus().equals("Kaybetti")){
            holder.txtTahminOran.setBackgroundColor(ContextCompat.getColor(mContext,R.color.kaybetti));
            holder.layoutOynadiklarim.setBackgroundColor(ContextCompat.getColor(mContext,R.color.kaybetti));
        }




    }

    /**
     * Row count is the coupon's match list size, read on each call.
     */
    @Override
    public int getItemCount() {
        return macModelList.size();
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }
}
