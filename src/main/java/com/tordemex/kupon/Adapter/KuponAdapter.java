/*
 * Binds each coupon to a row_kupon card with its name, trust, total odds, analysis text, price
 * label and a status-colored frame, plus the coupon's matches in a nested list run by
 * KuponMacAdapter. On every bind it creates and initializes a BillingProcessor with this adapter
 * as handler, then reads its owned subscriptions. A coupon marked purchased, or any owned
 * subscription, reveals the analysis area and hides the buy and price labels. The isSub flag
 * carries across binds of the same adapter.
 */
package com.tordemex.kupon.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.tordemex.kupon.Model.KuponModel;
import com.tordemex.kupon.R;

import java.util.List;

public class KuponAdapter extends RecyclerView.Adapter<KuponAdapter.MyViewHolder> implements BillingProcessor.IBillingHandler {

    private Context mContext;
    private List<KuponModel> kuponModelList;
    private KuponMacAdapter kuponMacAdapter;
    private BillingProcessor bp;
    /**
     * Only ever set to true, in onBindViewHolder. Once one bind finds an owned subscription, every
     * later bind treats its coupon as unlocked.
     */
    private boolean isSub=false;

    public KuponAdapter(List<KuponModel> kuponModelList, Context mContext) {
        this.mContext = mContext;
        this.kuponModelList = kuponModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_kupon, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        KuponModel KuponModel = kuponModelList.get(position);
        // Only this per-bind processor's owned-subscription list is read, further down.
        bp = new BillingProcessor(mContext, mContext.getString(R.string.google_play_api), mContext.getString(R.string.merchant_id), this);
        bp.initialize();

        // The coupon's matches go into the row's inner RecyclerView, with a vertical
        // LinearLayoutManager and a fresh KuponMacAdapter over this coupon's match list, rebuilt
        // on every bind.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        holder.recyclerView.setLayoutManager(mLayoutManager);
        holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
        kuponMacAdapter = new KuponMacAdapter(KuponModel.getKuponMacModelArrayList(), mContext);
        holder.recyclerView.setAdapter(kuponMacAdapter);


        String dateHour[]=KuponModel.getFirstMatch().split(" ");
        String hour[]=dateHour[1].split(":");
        String date[] = dateHour[0].split("-");


        holder.txtGuven.setText(mContext.getString(R.string.guven) + KuponModel.getTrust());
        holder.txtKuponAdi.setText(KuponModel.getName());
        holder.txtOdd.setText(mContext.getString(R.string.oran) + KuponModel.getTotal());
        holder.txtAnaliz.setText(KuponModel.getAnaliz());

        // Credit is a string. Exactly "0" shows the ucretsiz text; any other value, such as "5",
        // shows "5" followed by the kredi_ile text.
        if(KuponModel.getCredit().equals("0")){
            holder.txtKredi.setText(mContext.getString(R.string.ucretsiz));
        }
        else{
            holder.txtKredi.setText(KuponModel.getCredit()+mContext.getString(R.string.kredi_ile));
        }

        // Any non-empty subscription list unlocks the row. An empty list leaves isSub as it was
        // rather than clearing it.
        if(bp.listOwnedSubscriptions().size() !=0){
            isSub=true;
        }
        // Purchased is compared as the text "true". INVISIBLE keeps the hidden labels' layout
        // space. The inner adapter is refreshed so its rows re-run their own unlock check.
        if (KuponModel.getPurchased().equals("true") || isSub){
            holder.txtSatinAl.setVisibility(View.INVISIBLE);
            holder.txtKredi.setVisibility(View.INVISIBLE);
            holder.layoutAnaliz.setVisibility(View.VISIBLE);
            kuponMacAdapter.notifyDataSetChanged();
        }

        // Status strings are matched exactly. Both status strips get the same color, and any other
        // value leaves their background as it is.
        if (KuponModel.getStatus().equals("Beklemede")){
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bekliyor));
            holder.layoutStatus2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bekliyor));
        }else if (KuponModel.getStatus().equals("Kazandı")){
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kazandi));
            holder.layoutStatus2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kazandi));
        }else if (KuponModel.getStatus().equals("Kaybetti")){
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kaybetti));
            holder.layoutStatus2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kaybetti));
        }
    }

    @Override
    public int getItemCount() {
        return kuponModelList.size();
    }

    /**
     * These callbacks are empty; the adapter implements the interface only to act as the handler
     * each BillingProcessor needs.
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


    /**
     * Looks up the row's views once per inflated row so later binds can reuse them. recyclerView
     * holds the nested match list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtOdd, txtGuven, txtDurum, txtKuponAdi, txtKredi, txtSatinAl, txtAnaliz;
        public LinearLayout layoutStatus, layoutStatus2, layoutSatinAl, layoutAnaliz;
        public ImageView imgHomeLogo, imgAwayLogo;
        private RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtOdd = itemView.findViewById(R.id.txt_oran);
            txtGuven = itemView.findViewById(R.id.txt_guven);
            txtDurum = itemView.findViewById(R.id.txt_durum);
            layoutStatus = itemView.findViewById(R.id.layout_status);
            layoutStatus2 = itemView.findViewById(R.id.layout_status2);
            txtKuponAdi = itemView.findViewById(R.id.txt_kupon_adi);
            layoutSatinAl = itemView.findViewById(R.id.layout_satinal);
            layoutAnaliz = itemView.findViewById(R.id.layout_analiz);
            txtKredi = itemView.findViewById(R.id.txt_kredi);
            txtSatinAl = itemView.findViewById(R.id.txt_satin_al);
            txtAnaliz = itemView.findViewById(R.id.txt_analiz);

            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

}
