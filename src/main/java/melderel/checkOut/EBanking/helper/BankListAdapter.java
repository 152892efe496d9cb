/*
 * Feeds a RecyclerView with bank rows. It keeps the caller's full bank list and a second list of
 * the banks now shown, so filtering never loses the source. filter rebuilds the second list and
 * redraws, and binding reads from it. Each row's tap pushes a new map of that bank's fields to
 * whoever subscribed through getItemClicks. The shared image loader is set up once with default
 * settings if it has not been set up yet.
 */
package melderel.checkOut.EBanking.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import melderel.R;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Bank cells with logo and name. filter keeps the banks whose name holds the query; a tap emits the
 * bank's idx, name, logo and icon.
 */
public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied, so filter always scans the caller's current list.
     */
    private final List<BankItem> banks;
    /**
     * Starts as a copy of all banks; every count, bind and tap reads its positions from this list.
     */
    private final List<BankItem> shown;
    /**
     * A PublishSubject, so only subscribers present at the moment of a tap receive it; nothing is
     * replayed later.
     */
    private final PublishSubject<HashMap<String, String>> itemClicks = PublishSubject.create();
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    public BankListAdapter(Context context, List<BankItem> banks) {
        this.context = context;
        this.banks = banks;
        this.shown = new ArrayList<>(banks);
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    /** Shows only the banks whose name contains the query, ignoring case, and returns their count. */
    public int filter(String query) {
        shown.clear();
        for (BankItem bank : banks) {
            // The query is trimmed and both sides are lowered in the same locale, so " AL " keeps
            // "Alpha Bank"; an empty query keeps every bank.
            if (bank.getName().toLowerCase(Locale.getDefault()).contains(query.trim().toLowerCase(Locale.getDefault()))) {
                shown.add(bank);
            }
        }
        notifyDataSetChanged();
        return shown.size();
    }

    public Observable<HashMap<String, String>> getItemClicks() {
        return itemClicks;
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankViewHolder(LayoutInflater.from(context).inflate(R.layout.row_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        // The position indexes the filtered list, so after filter("be") row 0 is the first
        // matching bank, not the first bank.
        final BankItem bank = shown.get(position);
        holder.nameView.setText(bank.getName());
        imageLoader.displayImage(bank.getLogo(), holder.logoView);
        // Setting the listener on every bind replaces the listener of the row's earlier bank, so a
        // recycled row always emits the bank it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> item = new HashMap<>();
                item.put("idx", bank.getIdx());
                item.put("name", bank.getName());
                item.put("logo", bank.getLogo());
                item.put("icon", bank.getIcon());
                itemClicks.onNext(item);
            }
        });
    }

    static class BankViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logoView;
        private final TextView nameView;

        BankViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.ivBankLogo);
            nameView = (TextView) itemView.findViewById(R.id.tvBankName);
        }
    }
}
