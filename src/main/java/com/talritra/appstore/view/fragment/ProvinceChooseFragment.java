/*
 * Lets the user pick a region, either by tapping a province in a full list or by searching. When
 * the view is created it requests the province list through ApiService.getBankCards and fills that
 * list when a MyBankCardResponse arrives on the main thread over EventBus; typed text calls
 * ApiService.getProvinceData, and the resulting ProvinceResponse fills a results list or shows an
 * empty view. Picking a province hands its cities to CityChooseFragment in a sticky event and
 * waits for that page's result, while picking a city-level search result returns at once. The
 * chosen name goes back to the host activity as the "regionName" extra. Tapped search results are
 * kept in preferences as a comma-joined history.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.ListHolder;
import com.talritra.appstore.api.event.MyBankCardResponse;
import com.talritra.appstore.api.event.ProvinceResponse;
import com.talritra.appstore.bean.ProvinceData;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.BankLinkAdapter;
import com.talritra.appstore.view.adapter.ProvinceLinkAdapter;
import com.talritra.appstore.view.adapter.ProvinceNameAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.recycler.CustomLinearLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import com.talritra.appstore.view.widget.SimpleTextWatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for its own views and for three adapters: the full province names,
 * the search results, and the history entries (shown through BankLinkAdapter).
 */
public class ProvinceChooseFragment extends BaseFragment implements View.OnClickListener,
    ProvinceNameAdapter.OnNameClickListener, ProvinceLinkAdapter.OnProvinceClickListener,
    BankLinkAdapter.OnBankClickListener {
  /**
   * Request code for CityChooseFragment; onActivityResult acts only on this code.
   */
  private static final int REQUEST_CHOOSE_REGION = 1;
  /**
   * Used both to recognise a choice coming back from CityChooseFragment and to report one to the
   * host activity; the value 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK.
   */
  private static final int RESULT_REGION_SELECTED = 1;
  private RelativeLayout titleBar, searchContainer;
  private ImageButton backButton;
  private TextView chooseCityText;
  private TextView cityNameText;
  private EditText searchInput;
  private RecyclerView provinceLinkList;
  private LinearLayout searchHistoryLayout;
  private TextView emptyView;
  private RecyclerView searchHistoryList;
  private TextView clearHistoryButton;
  /**
   * Whether the search container is shown; the text watcher only ever sets it, while tapping the
   * input field toggles it.
   */
  private boolean searchExpanded = false;
  /**
   * Region chosen earlier, passed in the arguments; when present it is shown as the current
   * selection.
   */
  private String regionName;
  private RecyclerView provinceList;
  private ProvinceNameAdapter provinceAdapter;
  private ProvinceLinkAdapter provinceLinkAdapter;
  private BankLinkAdapter searchHistoryAdapter;
  /**
   * Filled from the same response as cityGroups, which is indexed in step with it; onNameClick
   * relies on that pairing.
   */
  private ArrayList<String> provinceNames;
  private ArrayList<ArrayList<String>> cityGroups;
  /**
   * City list of the last tapped province; it keeps its previous value if the tapped name is not
   * found.
   */
  private ArrayList<String> cityNames;
  /**
   * Sent with the province list request; a new id is made on every onCreateView, even when the
   * cached root view is returned.
   */
  private String deviceId;

  @Override
  public void onCreate(Bundle saveBundle) {
    // Registers before any request is made so that responses reach the onEventMainThread handlers;
    // onDestroy unregisters. The fragment must be created with an arguments bundle.
    EventBus.getDefault().register(this);
    regionName = getArguments().getString("regionName");
    super.onCreate(saveBundle);
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    deviceId = AppUtils.generateUuid();
    // Inflated once and reused when the fragment's view is recreated.
    if (rootView == null) {
      rootView = layoutInflater.inflate(R.layout.fragment_province_choose, null);
      initViews();
      super.onCreateView(layoutInflater, viewGroup, bundle);
    }
    return rootView;
  }

  private void initViews() {
    titleBar = (RelativeLayout) rootView.findViewById(R.id.bg_title_bar);
    backButton = (ImageButton) rootView.findViewById(R.id.ib_back);
    backButton.setOnClickListener(this);
    chooseCityText = (TextView) rootView.findViewById(R.id.tv_chose_city);
    cityNameText = (TextView) rootView.findViewById(R.id.tv_city_name);
    searchInput = (EditText) rootView.findViewById(R.id.et_city_name);
    searchInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = searchInput.getText().toString();
        // The first edit opens the search panel; later edits never close it.
        if (!searchExpanded) {
          searchExpanded = true;
          searchContainer.setVisibility(View.VISIBLE);
        }
        if (!content.isEmpty()) {
          // Each query uses a fresh id, and its results come back as a ProvinceResponse.
          ApiService.getProvinceData(AccountInfo.sessionToken, content, AppUtils.generateUuid());
        }else {
          // Clearing the text swaps the results for the history panel.
          provinceLinkList.setVisibility(View.GONE);
          searchHistoryLayout.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);
          updateHistoryVisibility();
        }
      }
    });
    searchInput.setOnClickListener(this);
    searchContainer = (RelativeLayout) rootView.findViewById(R.id.rl_search_view);
    searchContainer.setOnClickListener(this);
    searchHistoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_history);
    emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
    provinceLinkList = (RecyclerView) rootView.findViewById(R.id.ryl_link_province);
    searchHistoryList = (RecyclerView) rootView.findViewById(R.id.ryl_search_history);
    clearHistoryButton = (TextView) rootView.findViewById(R.id.tv_delete_search_history);
    clearHistoryButton.setOnClickListener(this);
    // Both lists use a divider with orientation 0, which is DividerItemDecoration.HORIZONTAL.
    provinceLinkList.setLayoutManager(new CustomLinearLayoutManager(activity));
    provinceLinkList.addItemDecoration(new DividerItemDecoration(activity, 0));
    searchHistoryList.setLayoutManager(new CustomLinearLayoutManager(activity));
    searchHistoryList.addItemDecoration(new DividerItemDecoration(activity, 0));
    if (TextUtils.isEmpty(regionName)) {
      chooseCityText.setText(R.string.not_select);
    } else {
      chooseCityText.setText(R.string.selected_region);
      cityNameText.setText(regionName);
    }
    provinceList = (RecyclerView) rootView.findViewById(R.id.rv_province_name);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getHostActivity());
    provinceList.setLayoutManager(mLayoutManager);
  }

  @Override
  public void onViewCreated(View view, Bundle saveBundle) {
    super.onViewCreated(view, saveBundle);
    SystemHelper.setToolbarHeight(titleBar, getHostActivity());
    // The loading dialog stays up until a MyBankCardResponse hides it.
    ApiService.getBankCards(deviceId, AccountInfo.sessionToken);
    activity.showLoading("\u6b63\u5728\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u2026\u2026");
  }

  @Override
  public void onNameClick(String provinceName) {
    // Linear scan; if a name appears twice, the last match wins.
    for (int i = 0; i < provinceNames.size(); i++) {
      if (provinceName.equals(provinceNames.get(i))) {
        cityNames = cityGroups.get(i);
      }
    }
    // Posted sticky so that it is still delivered to a subscriber that registers after this call.
    EventBus.getDefault().postSticky(new ListHolder(provinceName, cityNames));
    IntentNavigator.openSubPageForResult(this, CityChooseFragment.class.getName(), null,
        REQUEST_CHOOSE_REGION);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ib_back: {
        getHostActivity().onBackPressed();
        break;
      }
      case R.id.et_city_name:
        // A tap toggles the panel, so a second tap hides it, unlike typing, which keeps it open.
        searchExpanded = !searchExpanded;
        searchContainer.setVisibility(searchExpanded ? View.VISIBLE : View.GONE);
        // History is reread from preferences on each tap, so it reflects entries saved since the
        // last tap.
        if (searchHistoryAdapter == null) {
          searchHistoryAdapter = new BankLinkAdapter(activity, getSearchHistory());
        } else {
          searchHistoryAdapter.setItems(getSearchHistory());
        }
        searchHistoryList.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setOnBankClickListener(this);
        updateHistoryVisibility();
        break;
      case R.id.tv_delete_search_history:
        // Stores an empty string, which updateHistoryVisibility treats as having no history.
        PrefsHelper.setString(getHostActivity(), "search_porvince_history", "");
        // searchHistoryAdapter exists only once the field has been tapped.
        if (searchHistoryAdapter != null) {
          searchHistoryAdapter.clearItems();
        }
        clearHistoryButton.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  public void onEventMainThread(MyBankCardResponse result) {
    activity.hideLoading();
    // State 1 is success and 3 is an error; any other state only hides the loading dialog.
    switch (result.state) {
      case 1: {
        provinceNames = result.myBankCard.getData().getProvince();
        cityGroups = result.myBankCard.getData().getCity();
        // Built only on the first successful response; later responses reuse the same adapter.
        if (provinceAdapter == null) {
          provinceAdapter = new ProvinceNameAdapter(getHostActivity(), provinceNames);
        }
        provinceAdapter.setOnNameClickListener(this);
        provinceList.setAdapter(provinceAdapter);
        break;
      }
      case 3:
        ToastUtils.showConnectionError(result.error);
        // After the toast, an error closes the page.
        activity.onBackPressed();
    }
  }

  public void onEventMainThread(ProvinceResponse result) {
    // Any response first switches to the results list; states other than 1 leave it showing.
    provinceLinkList.setVisibility(View.VISIBLE);
    searchHistoryLayout.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    switch (result.state) {
      case 1: {
        provinceLinkList.setVisibility(View.VISIBLE);
        List<ProvinceData.DataEntity.ProvinceDataEntity> data =
            result.province.data.data;
        // A null or empty match list shows the empty view instead of the results.
        if (data != null && data.size() > 0) {
          provinceLinkList.setVisibility(View.VISIBLE);
          searchHistoryLayout.setVisibility(View.GONE);
          emptyView.setVisibility(View.GONE);
          // Created on the first non-empty result, then refilled through setProvinces.
          if (provinceLinkAdapter == null) {
            provinceLinkAdapter = new ProvinceLinkAdapter(activity, data);
            provinceLinkList.setAdapter(provinceLinkAdapter);
          } else {
            provinceLinkAdapter.setProvinces(data);
          }
          provinceLinkAdapter.setOnProvinceClickListener(this);
        } else {
          provinceLinkList.setVisibility(View.GONE);
          searchHistoryLayout.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
        }
        break;
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_CHOOSE_REGION: {
        // Relays the region picked in CityChooseFragment to the host activity under the same extra
        // key, then closes this page too; data is expected to carry extras whenever this result
        // code arrives.
        if (resultCode == RESULT_REGION_SELECTED) {
          String regionName = data.getExtras().getString("regionName");
          Intent intent = new Intent();
          Bundle bundle = new Bundle();
          bundle.putString("regionName", regionName);
          intent.putExtras(bundle);
          getHostActivity().setResult(RESULT_REGION_SELECTED, intent);
          getHostActivity().onBackPressed();
        }
      }
      break;
    }
  }


  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onProvinceClick(ProvinceData.DataEntity.ProvinceDataEntity provinceData) {
    // Every tapped search result is saved to history first, whether it is a province or a city.
    saveSearchHistory(provinceData.key);
    // An empty parent marks a province, which opens the city list; onNameClick needs provinceNames
    // to have been loaded by a MyBankCardResponse.
    if (TextUtils.isEmpty(provinceData.parent)) {
      onNameClick(provinceData.key);
    } else {
      // Otherwise the parent and key are joined with no separator, so parent "P" and key "C" give
      // "PC".
      String regionName = provinceData.parent + provinceData.key;
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putString("regionName", regionName);
      intent.putExtras(bundle);
      getHostActivity().setResult(RESULT_REGION_SELECTED, intent);
      getHostActivity().onBackPressed();
    }
  }

  /**
   * Keeps a most-recent-first list in one preference string, with each entry followed by a comma,
   * such as "A,B,"; empty names are ignored.
   */
  private void saveSearchHistory(String province) {
    if (!TextUtils.isEmpty(province)) {
      String histroy = PrefsHelper.getString(getHostActivity(), "search_porvince_history");
      StringBuilder builder = new StringBuilder();
      // split drops the trailing empty piece, so "A,B," gives [A, B].
      String[] array = histroy.split(",");
      ArrayList<String> list = new ArrayList<>(Arrays.asList(array));
      if (list.size() > 0) {
        // Move the selected entry to the front and drop the entry past the limit
        for (int i = 0; i < list.size(); i++) {
          // Only the first duplicate is removed.
          if (province.equals(list.get(i))) {
            list.remove(i);
            break;
          }
        }
        for (int j = 0; j < list.size(); j++) {
          // Removes at most one entry, the one at index 10, before the new name is prepended. With
          // 11 stored names and a new one, the 11th is dropped and the list stays at 11.
          if (j >= 10) {
            list.remove(j);
            break;
          }
        }
        list.add(0, province);
        for (int i = 0; i < list.size(); i++) {
          String date = list.get(i);
          builder.append(date + ",");
        }
        PrefsHelper.setString(getHostActivity(), "search_porvince_history",
            builder.toString());
      } else {
        PrefsHelper.setString(getHostActivity(), "search_porvince_history", province + ",");
      }
    }
  }

  /**
   * Reads the same comma-joined string and skips empty pieces, so entries come back most recent
   * first.
   */
  public ArrayList<String> getSearchHistory() {
    ArrayList<String> histroy = new ArrayList<>();
    String data = PrefsHelper.getString(activity, "search_porvince_history");
    String[] array = data.split(",");
    for (int i = 0; i < array.length; i++) {
      if (!TextUtils.isEmpty(array[i])) {
        histroy.add(array[i]);
      }
    }
    return histroy;
  }

  /**
   * Shows the clear button whenever the stored history string is non-empty.
   */
  private void updateHistoryVisibility() {
    String content = PrefsHelper.getString(getHostActivity(), "search_porvince_history");
    if (TextUtils.isEmpty(content)) {
      clearHistoryButton.setVisibility(View.GONE);
    } else {
      clearHistoryButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onBankClick(String content) {
    // Tapping a history entry reruns the search with that text, as typing it would, but leaves the
    // input field unchanged.
    ApiService.getProvinceData(AccountInfo.sessionToken, content, AppUtils.generateUuid());
  }
}
