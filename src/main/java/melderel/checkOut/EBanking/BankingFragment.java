/*
 * Shows the banks in a three-column grid with a search box, a progress bar, a message line and a
 * try-again button, and hands user input to the presenter as RxJava streams. onCreateView finds
 * every widget, then creates BankingPresenterImpl and calls start, which drives the display
 * methods; onDestroy stops the presenter. The adapter only exists after showBanks, so
 * bankSelections and getBankIndex depend on it having run. Search filtering runs on the UI thread
 * through BankSearchRunnable, and its count comes back through a ReplaySubject.
 */
package melderel.checkOut.EBanking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;

import melderel.carbonX.widget.Button;
import melderel.carbonX.widget.FrameLayout;
import melderel.carbonX.widget.ProgressBar;
import melderel.checkOut.EBanking.dialog.BankingDialog;
import melderel.checkOut.EBanking.helper.BankItem;
import melderel.checkOut.EBanking.helper.BankListAdapter;
import melderel.checkOut.EBanking.helper.BankingData;
import melderel.utils.EmptyUtil;
import melderel.utils.NetworkUtil;
import melderel.utils.ResourceUtil;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class BankingFragment extends Fragment
  implements BankingContract.BankingView
{
  private FragmentActivity activity;
  private BankingContract.BankingPresenter presenter;
  private LinearLayout indentedLayout;
  private ProgressBar progressBar;
  private AppCompatTextView messageView;
  private FrameLayout tryAgainLayout;
  private Button tryAgainButton;
  private android.support.v7.widget.RecyclerView recyclerView;
  private android.support.design.widget.AppBarLayout appBar;
  private SearchView searchView;
  private FrameLayout searchContainer;
  /**
   * Package-visible so that BankSearchRunnable can call filter on it; null until showBanks runs.
   */
  BankListAdapter adapter;

  /**
   * Relies on onCreateView having set presenter. Its stop unsubscribes every stream the presenter
   * collected and disposes its repository.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.presenter.stop();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(melderel.R.layout.banking, container, false);
    this.activity = getActivity();
    // The presenter's constructor calls setPresenter on this fragment, which stores the same
    // instance that this line assigns.
    this.presenter = new BankingPresenterImpl(this);
    this.recyclerView = ((android.support.v7.widget.RecyclerView)view.findViewById(melderel.R.id.rvList));
    this.indentedLayout = ((LinearLayout)view.findViewById(melderel.R.id.llIndented));
    this.progressBar = ((ProgressBar)view.findViewById(melderel.R.id.pdLoad));
    this.messageView = ((AppCompatTextView)view.findViewById(melderel.R.id.tvMessage));
    this.tryAgainLayout = ((FrameLayout)view.findViewById(melderel.R.id.flTryAgain));
    this.tryAgainButton = ((Button)view.findViewById(melderel.R.id.btnTryAgain));
    this.appBar = ((android.support.design.widget.AppBarLayout)view.findViewById(melderel.R.id.appBar));
    this.searchView = ((SearchView)view.findViewById(melderel.R.id.svBank));
    this.searchContainer = ((FrameLayout)view.findViewById(melderel.R.id.flSearchBank));
    // Started only after every findViewById, because start calls showLoading at once and may call
    // showNetworkError, both of which use these widgets.
    this.presenter.start();
    return view;
  }

  @Override
  public void showBanks(List<BankItem> banks)
  {
    this.appBar.setVisibility(View.VISIBLE);
    this.recyclerView.setVisibility(View.VISIBLE);
    // A new adapter is built for each list passed in, and the grid is set to three columns.
    this.adapter = new BankListAdapter(this.activity, banks);
    this.recyclerView.setAdapter(this.adapter);
    this.recyclerView.setHasFixedSize(false);
    this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 3));
  }

  @Override
  public void setPresenter(BankingContract.BankingPresenter presenter)
  {
    this.presenter = presenter;
  }

  @Override
  public void showBankDialog(BankingData bankingData)
  {
    BankingDialog dialog = new BankingDialog();
    Bundle arguments = new Bundle();
    arguments.putSerializable("data", bankingData);
    dialog.setArguments(arguments);
    // The dialog is shown only when getFragmentManager() returns non-null; otherwise no dialog appears.
    if (EmptyUtil.isNotNull(getFragmentManager()))
      dialog.show(getFragmentManager(), dialog.getTag());
  }

  @Override
  public void showLoading(boolean loading)
  {
    // The indented layout and the progress bar follow loading together. The bar uses INVISIBLE
    // rather than GONE, so its space in the layout stays reserved.
    this.indentedLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    this.progressBar.setVisibility(!loading ? View.INVISIBLE : View.VISIBLE);
  }

  @Override
  public Observable<CharSequence> onSearchTextChanged()
  {
    // RxBinding emits the current query on subscribe and again on each change; the presenter
    // debounces these by 500 ms.
    return com.jakewharton.rxbinding.support.v7.widget.RxSearchView.queryTextChanges(this.searchView);
  }

  @Override
  public boolean isNetworkAvailable()
  {
    return NetworkUtil.isNetworkAvailable(this.activity);
  }

  @Override
  public void setSearchVisible(boolean visible)
  {
    this.searchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showNetworkError()
  {
    // Unlike showError, the try-again layout stays hidden here, so only the network error text
    // appears.
    this.progressBar.setVisibility(View.INVISIBLE);
    this.tryAgainLayout.setVisibility(View.INVISIBLE);
    this.messageView.setVisibility(View.VISIBLE);
    this.messageView.setText(ResourceUtil.getString(this.activity, melderel.R.string.network_error_body));
  }

  @Override
  public void showError(String message)
  {
    this.progressBar.setVisibility(View.INVISIBLE);
    // Makes the try-again layout visible so its button, the source of getTryAgainClicks, can be
    // pressed. The message is shown exactly as passed in.
    this.tryAgainLayout.setVisibility(View.VISIBLE);
    this.messageView.setVisibility(View.VISIBLE);
    this.messageView.setText(message);
  }

  @Override
  public Observable<HashMap<String, String>> bankSelections()
  {
    // Needs the adapter from showBanks. The presenter subscribes here only inside onBanksLoaded,
    // after showBanks has been called.
    return this.adapter.getItemClicks();
  }

  @Override
  public Observable<Integer> getBankIndex(String query)
  {
    // The filter result arrives through this subject after the search runs on the UI thread. It is
    // replayed, so a subscriber that comes after the search still gets it.
    ReplaySubject<Integer> subject = ReplaySubject.create();
    // Single-slot holder that the runnable writes the filter count into.
    Integer[] result = new Integer[1];
    // On the UI thread, runOnUiThread runs the filter immediately, so the subject already holds
    // the count when it is returned. From another thread, the count arrives later through the
    // replay.
    this.activity.runOnUiThread(BankSearchRunnable.create(this, result, query, subject));
    return subject;
  }

  @Override
  public HashMap<String, Observable<Void>> getTryAgainClicks()
  {
    // A fresh anonymous HashMap with one "try_again" entry is built on each call, each entry
    // holding a new click stream for the same button.
    return new HashMap<String, Observable<Void>>()
    {
      {
        put("try_again", com.jakewharton.rxbinding.view.RxView.clicks(BankingFragment.this.tryAgainButton));
      }
    };
  }

  @Override
  public void showEmptyState(boolean empty)
  {
    // BankCountAction calls this with true when a search matches zero banks and with false
    // otherwise.
    this.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    this.indentedLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    this.messageView.setVisibility(View.VISIBLE);
    this.messageView.setText(ResourceUtil.getString(this.activity, melderel.R.string.no_banks));
  }
}
