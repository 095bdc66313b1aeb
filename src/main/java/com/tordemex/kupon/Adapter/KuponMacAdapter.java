/*
 * Binds each match of a coupon into a row_kupon_mac row: formatted kickoff date and time, match
 * code, team names, team logos and the predicted bet. The bet is shown only when the match is
 * marked purchased or the BillingProcessor created on that bind reports an owned subscription.
 * Otherwise a hidden text with a lock icon takes its place. Logos load through Universal Image
 * Loader with memory and disk caching and fall back to a placeholder image on failure. The bet
 * field's background is colored by the match status.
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

public class KuponMacAdapter extends RecyclerView.Adapter<KuponMacAdapter.MyViewHolder> implements BillingProcessor.IBillingHandler {

    private Context mContext;
    private List<KuponMacModel> macModelList;
    private BillingProcessor bp;
    /**
     * Only ever set to true. After one bind sees an owned subscription, every later bind in this
     * adapter shows the bet.
     */
    private boolean isSub=false;

    public KuponMacAdapter(List<KuponMacModel> macModelList, Context mContext) {
        this.mContext = mContext;
        this.macModelList = macModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_kupon_mac, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final KuponMacModel macModel = macModelList.get(position);
        // Created and initialized on every bind with this adapter as handler. Only its
        // owned-subscription list is read.
        bp = new BillingProcessor(mContext, mContext.getString(R.string.google_play_api), mContext.getString(R.string.merchant_id), this);
        bp.initialize();

        // getDate must hold "date time", with a three-part dash-separated date and a
        // colon-separated time, or the array reads below throw. For example, "yyyy-MM-dd HH:mm:ss"
        // splits into date [yyyy, MM, dd] and hour [HH, mm, ss].
        String dateHour[]=macModel.getDate().split(" ");
        String hour[]=dateHour[1].split(":");
        String date[] = dateHour[0].split("-");

        // Reverses the date parts into day/month/year and drops any seconds, so "yyyy-MM-dd
        // HH:mm:ss" shows as "dd/MM/yyyy" and "HH:mm".
        holder.txtMacTarihi.setText(date[2]+"/"+date[1]+"/"+date[0]);
        holder.txtMacSaati.setText(hour[0]+":"+hour[1]);
        holder.txtMacKodu.setText(macModel.getCode());
        holder.txtHomeTeam.setText(macModel.getHomeTeam());
        holder.txtAwayTeam.setText(macModel.getAwayTeam());

        if(bp.listOwnedSubscriptions().size() !=0){
            isSub=true;
        }
        // Purchased is compared as the text "true". An owned subscription unlocks every match
        // regardless of that flag.
        if (macModel.getPurchased().equals("true") || isSub){
            holder.txtTahminOran.setText(macModel.getBet());
        }else {
            holder.txtTahminOran.setText(mContext.getString(R.string.hidden));
            // The lock icon goes on the left. Resource id 0 in the other three slots means no top,
            // right or bottom drawable.
            holder.txtTahminOran.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lock_2, 0, 0, 0);
        }


        // ImageLoader is a process-wide singleton. The options are rebuilt on each bind but always
        // carry the same settings.
        ImageLoader imageLoader = ImageLoader.getInstance();
        // RGB_565 decodes logos at two bytes per pixel with no alpha channel, half the memory of
        // ARGB_8888. considerExifParams applies the image's EXIF orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader.displayImage(macModel.getHomeLogo(), holder.imgHomeLogo, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // If the download or decode fails, the home logo falls back to the unkown_team
                // drawable. The other callbacks do nothing, and the away logo below follows the
                // same pattern.
                holder.imgHomeLogo.setImageResource(R.drawable.unkown_team);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });

        imageLoader.displayImage(macModel.getAwayLogo(), holder.imgAwayLogo, options, new ImageLoadingListener() {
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
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });



        // Only the bet field is tinted by status. Statuses other than these three leave its
        // background unchanged.
        if (macModel.getStatus().equals("Beklemede")){
            holder.txtTahminOran.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bekliyor));
        }else if (macModel.getStatus().equals("Kazandı")){
            holder.txtTahminOran.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kazandi));
        }else if (macModel.getStatus().equals("Kaybetti")){
            holder.txtTahminOran.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kaybetti));
        }
    }

    @Override
    public int getItemCount() {
        return macModelList.size();
    }

    /**
     * These billing callbacks are empty; the adapter implements the interface only to be the
     * handler of each BillingProcessor it creates.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtMacKodu, txtMacTarihi, txtMacSaati, txtOdd, txtBahis, txtHomeTeam, txtAwayTeam, txtIy, txtMs, txtTahminOran, txtSatinAl;
        public ImageView imgHomeLogo, imgAwayLogo;
        public LinearLayout layoutStatus, layoutSatinAl;

        /**
         * Looks up the row's views once per inflated row so later binds reuse them.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            txtMacKodu = itemView.findViewById(R.id.txt_mac_kodu);
            txtMacTarihi = itemView.findViewById(R.id.txt_mac_tarihi);
            txtMacSaati = itemView.findViewById(R.id.txt_mac_saati);
            txtOdd = itemView.findViewById(R.id.txt_oran);
            txtBahis = itemView.findViewById(R.id.txt_tahmin);
            txtHomeTeam = itemView.findViewById(R.id.txt_home_team);
            txtAwayTeam = itemView.findViewById(R.id.txt_away_team);
            txtIy = itemView.findViewById(R.id.txt_iy);
            txtMs = itemView.findViewById(R.id.txt_ms);
            txtTahminOran = itemView.findViewById(R.id.txt_tahmin_oran);
            imgHomeLogo = itemView.findViewById(R.id.img_home_logo);
            imgAwayLogo = itemView.findViewById(R.id.img_away_logo);
        }
    }

}
