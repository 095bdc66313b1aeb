/*
 * Binds a list of MacModel match entries to rows of the row_mac layout in a RecyclerView. Each
 * bind reformats the stored date and fills the team and code texts. It then asks a
 * BillingProcessor for owned subscriptions and either reveals the bet and odd or hides them behind
 * a lock icon with a credit price. Team logos load asynchronously through the Universal Image
 * Loader singleton, with a placeholder on failure, and the status strip is colored from the match
 * status text. The IBillingHandler callbacks have empty bodies.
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
import com.tordemex.kupon.Model.MacModel;
import com.tordemex.kupon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

public class MacAdapter extends RecyclerView.Adapter<MacAdapter.MyViewHolder> implements BillingProcessor.IBillingHandler{

    private List<MacModel> macModelList;
    private Context mContext;
    /**
     * Set to true as soon as any bind finds at least one owned subscription. Nothing in this class
     * sets it back to false, so every row bound afterwards is shown unlocked as well.
     */
    private boolean isSub = false;
    /**
     * Replaced with a new processor on every bind, so only the latest one is held here.
     */
    private BillingProcessor bp;

    /**
     * Caches the row's child views, looked up once by id when the row is inflated, so that binding
     * does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtHomeScore,txtAwayScore,txtMacKodu,txtOdd,txtBahis,txtHomeTeam,txtAwayTeam,txtGuven,
                txtDurum,txtMacTarihi,txtKredi,txtSatinAl,txtAnaliz,txtMacSaati;
        public ImageView imgHomeLogo,imgAwayLogo;
        public LinearLayout layoutStatus,layoutSatinAl,layoutAnaliz;

        public MyViewHolder(View view) {
            super(view);

            txtMacKodu = view.findViewById(R.id.txt_mac_kodu);
            txtMacTarihi = view.findViewById(R.id.txt_mac_tarihi);
            txtMacSaati = view.findViewById(R.id.txt_mac_saati);
            txtOdd = view.findViewById(R.id.txt_oran);
            txtBahis = view.findViewById(R.id.txt_tahmin);
            txtGuven = view.findViewById(R.id.txt_guven);
            txtHomeTeam = view.findViewById(R.id.txt_home_team);
            txtAwayTeam = view.findViewById(R.id.txt_away_team);
            txtDurum = view.findViewById(R.id.txt_durum);
            layoutStatus = view.findViewById(R.id.layout_status);

            imgHomeLogo = view.findViewById(R.id.img_home_logo);
            imgAwayLogo = view.findViewById(R.id.img_away_logo);

            layoutSatinAl = view.findViewById(R.id.layout_satinal);
            layoutAnaliz = view.findViewById(R.id.layout_analiz);
            txtKredi = view.findViewById(R.id.txt_kredi);
            txtSatinAl = view.findViewById(R.id.txt_satin_al);
            txtAnaliz = view.findViewById(R.id.txt_analiz);

        }
    }


    /**
     * Stores the caller's list reference as is, so later changes to that list appear only after
     * the adapter is notified.
     */
    public MacAdapter(List<MacModel> macModelList,Context context) {
        mContext = context;
        this.macModelList = macModelList;


    }

    /**
     * Inflates row_mac against the parent for its layout params without attaching it, because
     * RecyclerView attaches the row itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mac, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final MacModel macModel = macModelList.get(position);

        // Built from the Play API key and merchant id string resources, with this adapter as the
        // handler. initialize is called before listOwnedSubscriptions is read below.
        bp = new BillingProcessor(mContext,mContext.getString(R.string.google_play_api), mContext.getString(R.string.merchant_id),this);
        bp.initialize();

        // Expects "year-month-day hour:minute:second" text. For example, "YYYY-MM-DD hh:mm:ss" is
        // split on the space and then on '-' and ':', and is shown as "DD/MM/YYYY" and "hh:mm",
        // dropping the seconds. A value without the space, or with fewer parts, throws
        // ArrayIndexOutOfBoundsException.
        String[] dateHour = macModel.getDate().split(" ");
        String[] hour = dateHour[1].split(":");
        String[] date = dateHour[0].split("-");
        holder.txtMacTarihi.setText(date[2] + "/" + date[1] + "/" + date[0]);
        holder.txtMacSaati.setText(hour[0]+":"+hour[1]);
        holder.txtMacKodu.setText(macModel.getCode());
        holder.txtHomeTeam.setText(macModel.getHomeTeam());
        holder.txtAwayTeam.setText(macModel.getAwayTeam());
        holder.txtGuven.setText(mContext.getString(R.string.guven)+macModel.getTrust());
        holder.txtAnaliz.setText(macModel.getAnaliz());

        // An owned subscription of any product unlocks all rows through isSub.
        if (bp.listOwnedSubscriptions().size() != 0) {
            isSub = true;
        }

        // Purchased is compared as the text "true", so a row unlocks when that text matches or a
        // subscription was found. Unlocked rows show the bet after the oran label, the odd, and
        // the analysis block, and they hide the buy text and the credit price. INVISIBLE keeps the
        // credit's space in the layout.
        if (macModel.getPurchased().equals("true") || isSub) {
            holder.txtBahis.setText(mContext.getString(R.string.oran)+macModel.getBet());
            holder.txtOdd.setText(macModel.getOdd());
            holder.txtSatinAl.setVisibility(View.GONE);
            holder.txtKredi.setVisibility(View.INVISIBLE);
            holder.layoutAnaliz.setVisibility(View.VISIBLE);
        } else {
            // Locked rows replace both values with the hidden string, put the lock icon at their
            // start, and then show the buy block.
            holder.txtOdd.setText(mContext.getString(R.string.hidden));
            holder.txtOdd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lock,0,0,0);
            holder.txtBahis.setText(mContext.getString(R.string.hidden));
            holder.txtBahis.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lock,0,0,0);
            holder.layoutSatinAl.setVisibility(View.VISIBLE);

            // A credit of exactly "0" shows the ucretsiz string. Any other value, for example "5",
            // shows "5" followed by the kredi_ile string.
            if (macModel.getCredit().equals("0")){
                holder.txtKredi.setText(mContext.getString(R.string.ucretsiz));

            } else {
                holder.txtKredi.setText(macModel.getCredit() + mContext.getString(R.string.kredi_ile));

            }
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        // These options are shared by both logo loads: cache in memory and on disk, honour EXIF
        // orientation, and decode as RGB_565, which uses two bytes per pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Loads the home logo asynchronously. Only the failure callback does any work, swapping in
        // the unkown_team drawable.
        imageLoader.displayImage(macModel.getHomeLogo(), holder.imgHomeLogo, options, new ImageLoadingListener() {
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

                },new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current,
                                                 int total) {
                    }
                });

        // Three exact status texts choose the strip color. Any other text sets no color here, so
        // the strip keeps whatever background it already has.
        if (macModel.getStatus().equals("Beklemede")){
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bekliyor));
        } else if (macModel.getStatus().equals("Kazandı")){
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.kazandi));
        } else if (macModel.getStatus().equals("Kaybetti")){
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.kaybetti));
        }




    }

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
