/*
 * Binds each match in a list to a row_mac row. For each row it reformats the stored date and time
 * and shows the code, teams, trust, odd, bet and analysis. It also localizes and colours the
 * status, and shows the half-time and full-time results when both are present. The RecyclerView
 * calls onCreateViewHolder to inflate a row, MyViewHolder looks up the child views once, and
 * onBindViewHolder writes one MacModel into them. Team logos load asynchronously through the
 * shared ImageLoader instance, with a fallback drawable when loading fails.
 */
package com.tordemex.kupon.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordemex.kupon.Model.MacModel;
import com.tordemex.kupon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;
import java.util.Locale;

public class OynadiklarimMacAdapter extends RecyclerView.Adapter<OynadiklarimMacAdapter.MyViewHolder> {

    /**
     * The list is kept by reference, so getItemCount and each bind read whatever the list holds at
     * that moment.
     */
    private List<MacModel> macModelList;
    /**
     * Used only to resolve string and colour resources during binding.
     */
    private Context mContext;

    /**
     * Holds the row's child views so findViewById runs once per inflated row and not on every
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtMacKodu, txtMacTarihi, txtMacSaati, txtOdd, txtBahis, txtHomeTeam, txtAwayTeam, txtIy,
                txtMs, txtHomeScore, txtAwayScore, txtLig, txtGuven, txtDurum, txtKredi, txtAnaliz;
        public ImageView imgHomeLogo, imgAwayLogo;
        public LinearLayout layoutStatus, layoutSatinAl, layoutOynadiklarim, layoutMacKupon, layoutAnaliz;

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
            txtIy = view.findViewById(R.id.txt_iy);
            txtMs = view.findViewById(R.id.txt_ms);
            layoutStatus = view.findViewById(R.id.layout_status);
            imgHomeLogo = view.findViewById(R.id.img_home_logo);
            imgAwayLogo = view.findViewById(R.id.img_away_logo);
            layoutSatinAl = view.findViewById(R.id.layout_satinal);
            layoutOynadiklarim = view.findViewById(R.id.layout_oynadiklarim);
            layoutMacKupon = view.findViewById(R.id.layout_mac_kupon);
            txtKredi = view.findViewById(R.id.txt_kredi);
            txtAnaliz = view.findViewById(R.id.txt_analiz);
            layoutAnaliz = view.findViewById(R.id.layout_analiz);
        }
    }


    public OynadiklarimMacAdapter(List<MacModel> macModelList, Context mContext) {

        this.mContext = mContext;
        this.macModelList = macModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it yet.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mac, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The position comes from the RecyclerView and indexes straight into the backing list.
        MacModel macModel = macModelList.get(position);

        // date format: "yyyy-MM-dd HH:mm:ss"
        String macTarihi[] = macModel.getDate().split(" ");
        // The time half is split on colons and the date half on dashes. The indexes below assume
        // both halves exist in the format stated above.
        String macSaati[] = macTarihi[1].split(":");
        String macTarih[] = macTarihi[0].split("-");

        // Reorders the date parts so yyyy-MM-dd is shown as dd/MM/yyyy. The time drops its
        // seconds, so HH:mm:ss is shown as HH:mm.
        holder.txtMacTarihi.setText(macTarih[2] + "/" + macTarih[1] + "/" + macTarih[0]);
        holder.txtMacSaati.setText(macSaati[0] + ":" + macSaati[1]);
        holder.txtMacKodu.setText(macModel.getCode());
        holder.txtHomeTeam.setText(macModel.getHomeTeam());
        holder.txtAwayTeam.setText(macModel.getAwayTeam());
        holder.txtGuven.setText(mContext.getString(R.string.guven) + macModel.getTrust());

        holder.txtDurum.setVisibility(View.VISIBLE);
        // The display language name is given in the default locale, so it equals "Türkçe" only on
        // a Turkish locale. Then the raw Turkish status is shown, and otherwise the three known
        // statuses are mapped to English text.
        if (Locale.getDefault().getDisplayLanguage().equals("Türkçe")) {
            holder.txtDurum.setText(macModel.getStatus());
        } else if (macModel.getStatus().equals("Beklemede")) {
            holder.txtDurum.setText("Waiting");
        } else if (macModel.getStatus().equals("Kazandı")) {
            holder.txtDurum.setText("WON");
        } else if (macModel.getStatus().equals("Kaybetti")) {
            holder.txtDurum.setText("Lost");
        }

        holder.txtAnaliz.setText(macModel.getAnaliz());
        holder.layoutAnaliz.setVisibility(View.VISIBLE);

        holder.txtOdd.setText(macModel.getOdd());
        holder.txtBahis.setText(mContext.getString(R.string.oran) + macModel.getBet());
        // The purchase and coupon sections are hidden on every bind, so a recycled row always ends
        // up in the same state here.
        holder.layoutSatinAl.setVisibility(View.GONE);

        holder.layoutMacKupon.setVisibility(View.GONE);


        // The model marks a missing result with the literal text "null". The results section
        // appears only when both the half-time and full-time values are present.
        if (!macModel.getIy().equals("null") && !macModel.getMs().equals("null")) {
            holder.layoutOynadiklarim.setVisibility(View.VISIBLE);
            holder.txtIy.setText(mContext.getString(R.string.iy) + macModel.getIy());
            holder.txtMs.setText(mContext.getString(R.string.ms) + macModel.getMs());
        } else {
            holder.layoutOynadiklarim.setVisibility(View.GONE);
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Bitmaps are cached in memory and on disk, and EXIF orientation is applied. RGB_565 uses
        // 2 bytes per pixel against 4 for ARGB_8888, which halves logo memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        imageLoader.displayImage(macModel.getHomeLogo(), holder.imgHomeLogo, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the home logo is replaced with the unkown_team drawable. The other
                // callbacks do nothing.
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
                // The same fallback drawable is used for the away logo.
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


        // Colours are chosen from the raw Turkish status whatever the display language, so
        // translated rows are coloured the same way. The label and the status strip share the
        // colour.
        if (macModel.getStatus().equals("Beklemede")) {
            holder.txtDurum.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bekliyor));
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bekliyor));

        } else if (macModel.getStatus().equals("Kazandı")) {
            holder.txtDurum.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kazandi));
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kazandi));

        } else if (macModel.getStatus().equals("Kaybetti")) {
            holder.txtDurum.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kaybetti));
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kaybetti));

        }

    }

    @Override
    public int getItemCount() {
        // Reports the current size of the shared list, so it must match what the adapter was last
        // notified about.
        return macModelList.size();
    }
}
