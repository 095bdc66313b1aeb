/*
 * Binds KuponModel coupons to rows of the row_kupon layout. Each row holds a nested RecyclerView
 * that lists the coupon's matches through an OynadiklarimKuponMacAdapter. Binding fills the coupon
 * name, trust, total odd and analysis text, labels the credit price, unlocks the analysis block
 * for purchased coupons, and colors two status strips from the coupon status. A BillingProcessor
 * is created on each bind with this adapter as the handler, and the handler callbacks are empty.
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

public class OynadiklarimKuponAdapter extends RecyclerView.Adapter<OynadiklarimKuponAdapter.MyViewHolder> implements BillingProcessor.IBillingHandler{

    private List<KuponModel> kuponModelList;
    private Context mContext;
    /**
     * Holds the inner adapter created for the most recently bound row only.
     */
    private OynadiklarimKuponMacAdapter kuponMacAdapter;
    private BillingProcessor bp;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtOdd,txtGuven,txtDurum,txtKuponAdi,txtKredi,txtSatinAl,txtAnaliz;

        public ImageView imgHomeLogo,imgAwayLogo;
        public LinearLayout layoutOynadiklarim,layoutTahmin,layoutStatus,layoutStatus2,layoutSatinAl,layoutAnaliz;

        /**
         * Nested list of the coupon's matches, which gets a fresh layout manager, animator and
         * adapter on each bind.
         */
        private RecyclerView recyclerView;

        public MyViewHolder(View view) {
            super(view);

            txtOdd = view.findViewById(R.id.txt_oran);
            txtGuven = view.findViewById(R.id.txt_guven);
            txtDurum = view.findViewById(R.id.txt_durum);
            layoutStatus = view.findViewById(R.id.layout_status);
            layoutStatus2 = view.findViewById(R.id.layout_status2);
            txtKuponAdi = view.findViewById(R.id.txt_kupon_adi);
            layoutSatinAl = view.findViewById(R.id.layout_satinal);
            layoutAnaliz = view.findViewById(R.id.layout_analiz);
            txtKredi = view.findViewById(R.id.txt_kredi);
            txtSatinAl = view.findViewById(R.id.txt_satin_al);
            txtAnaliz = view.findViewById(R.id.txt_analiz);

            recyclerView = view.findViewById(R.id.recycler_view);

        }
    }


    public OynadiklarimKuponAdapter(List<KuponModel> kuponModelList, Context context) {
        mContext = context;
        this.kuponModelList = kuponModelList;


    }

    /**
     * Inflates row_kupon without attaching it, because RecyclerView attaches the row itself.
     */
    @Override
    public OynadiklarimKuponAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_kupon, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final KuponModel kuponModel = kuponModelList.get(position);

        bp = new BillingProcessor(mContext,mContext.getString(R.string.google_play_api), mContext.getString(R.string.merchant_id),this);
        bp.initialize();

        // The layout manager uses the application context. A new inner adapter then wraps this
        // coupon's match list, so a recycled row switches to the new coupon's matches.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
        kuponMacAdapter = new OynadiklarimKuponMacAdapter(kuponModel.getKuponMacModelArrayList(), mContext);
        holder.recyclerView.setAdapter(kuponMacAdapter);

        holder.txtGuven.setText(mContext.getString(R.string.guven)+kuponModel.getTrust());
        holder.txtKuponAdi.setText(kuponModel.getName());
        // The total odd is appended directly after the oran label.
        holder.txtOdd.setText(mContext.getString(R.string.oran)+kuponModel.getTotal());
        holder.txtAnaliz.setText(kuponModel.getAnaliz());
        // Credit "0" shows the ucretsiz string, and any other value, for example "3", shows "3"
        // followed by kredi_ile. The price is set even for purchased coupons and is then hidden
        // below.
        if (kuponModel.getCredit().equals("0")){
            holder.txtKredi.setText(mContext.getString(R.string.ucretsiz));

        } else {
            holder.txtKredi.setText(kuponModel.getCredit() + mContext.getString(R.string.kredi_ile));

        }

        // Only the exact text "true" counts as purchased, and no subscription check is made here.
        // Purchased rows hide the buy text and price while keeping their space, show the analysis,
        // and refresh the inner list.
        if (kuponModel.getPurchased().equals("true")){
            holder.txtSatinAl.setVisibility(View.INVISIBLE);
            holder.txtKredi.setVisibility(View.INVISIBLE);
            holder.layoutAnaliz.setVisibility(View.VISIBLE);
            kuponMacAdapter.notifyDataSetChanged();
        }

        // Each of the three status texts colors both strips alike. Other texts leave both
        // backgrounds unchanged.
        if (kuponModel.getStatus().equals("Beklemede")){
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bekliyor));
            holder.layoutStatus2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bekliyor));
        } else if (kuponModel.getStatus().equals("Kazandı")){
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.kazandi));
            holder.layoutStatus2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.kazandi));
        } else if (kuponModel.getStatus().equals("Kaybetti")){
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.kaybetti));
            holder.layoutStatus2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.kaybetti));
        }



    }

    @Override
    public int getItemCount() {
        return kuponModelList.size();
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
