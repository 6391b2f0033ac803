/*
 * Shows the country list in the login flow and, once a country is picked, switches the app to it
 * and leaves the page. The adapter calls back into onCountrySelected, which stores the country,
 * records in the arguments whether it is supported, restarts the SDK behind a loading dialog and
 * waits for the DNS callback. That callback moves to the UI task runner. It then either pops this
 * page or, when the arguments mark the page as opened from signup, replaces it with the register
 * page, which is given the same argument bundle.
 */
package com.privarex.industry.ui.login.country;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.media.SdkHelper;
import com.privarex.common.task.TaskRunner;
import com.privarex.industry.R;
import com.privarex.industry.base.BaseFragment;
import com.privarex.industry.module.country.CountryManager;
import com.privarex.industry.module.country.CountryModel;
import com.privarex.industry.ui.h5.AppUrls;
import com.privarex.industry.ui.login.register2.RegisterFragment;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.FragmentNavigator;
import com.privarex.industry.util2.ScreenUtils;
import com.v2.clsdk.ClSdk;
import com.v2.clsdk.DnsCallback;
import com.v2.clsdk.model.DnsDomain;

import java.util.List;

public class CountryFragment extends BaseFragment implements CountryPicker.OnCountrySelectedListener {
  private ConstraintLayout rootLayout;
  /**
   * Read from the arguments once the views are built; decides where the page goes after the DNS
   * callback.
   */
  private boolean fromSignup;

  public CountryFragment() {
    super();
  }

  private void setupBackButton() {
    ImageView backButton = (ImageView) rootLayout.findViewById(R.id.iv_back);
    backButton.setOnClickListener(this::onBackClicked);
  }

  private void setupCountryList() {
    RecyclerView countryList = (RecyclerView) rootLayout.findViewById(R.id.rv_country_list);
    // A fixed size lets the list skip re-measuring itself when its contents change.
    countryList.setHasFixedSize(true);
    countryList.setLayoutManager(new LinearLayoutManager(getActivity()));
    //get countries
    CountryAdapter adapter = new CountryAdapter(CountryManager.getInstance().getCountries(), this);
    countryList.setAdapter(adapter);
    countryList.addItemDecoration(new SpacingDecoration());
  }

  private void initViews(View rootView) {
    rootLayout = (ConstraintLayout) rootView.findViewById(R.id.layParent);
    // Top padding equal to the status bar height keeps the content below the status bar.
    rootLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);

    setupBackButton();
    setupCountryList();

    // getArguments must not be null here, so the page has to be created with an argument bundle,
    // as newInstance does.
    fromSignup = getArguments().getBoolean(".fromSignup");
  }

  private void onBackClicked(View view) {
    getActivity().getSupportFragmentManager().popBackStack();
  }

  public static CountryFragment newInstance(Bundle args) {
    CountryFragment fragment = new CountryFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCountrySelected(CountryModel country) {
    CountryManager.getInstance().setCurrentCountry(country);
    // Stores 0 if the country is supported and 1 if not, in this page's own arguments, the same
    // bundle later handed to the register page.
    getArguments().putInt(".currentType", CountryManager.getInstance().isSupported(country.getCountryCode()) ? 0 : 1);

    DialogUtils.showLoading(getActivity(), getString(R.string.common_connecting_msg));
    SdkHelper.initSdkAndUpdate(true);
    // The loading dialog stays until the DNS callback arrives. Success and failure take the same
    // path. The callback is set straight after the restart, before the servers can answer.
    ClSdk.setDnsCallback(new DnsCallback() {
      private void onDnsReady() {
        DialogUtils.dismissLoading();
        // This runs before the isAdded check, so the URLs are reset even when the page is no
        // longer attached.
        AppUrls.reset();
        // A page detached meanwhile (the screen turned) has no activity to move on from.
        if (!isAdded()) return;
        if (fromSignup) {
          // Popping this page detaches it, so the activity's fragment manager is taken first.
          FragmentManager fragments = getActivity().getSupportFragmentManager();
          fragments.popBackStackImmediate();
          FragmentNavigator.replaceFragment(fragments,
              RegisterFragment.newInstance(getArguments()), R.id.content_fl, "TAG_REGISTER_INPUT_ACCOUNT");
        } else {
          getActivity().getSupportFragmentManager().popBackStack();
        }
      }

      @Override
      public void onDnsResult(final boolean success, List<DnsDomain> domains) {
        // The success flag and the domain list are not read; the work goes through
        // TaskRunner.runUiTask because it touches the dialog and the fragment manager.
        TaskRunner.runUiTask(() -> onDnsReady());
      }
    }, 3);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_country, container, false);
    initViews(rootView);
    return rootView;
  }

  /**
   * Adds a gap the size of divider_medium below every row and no other offset; the rect from the
   * super call is overwritten.
   */
  class SpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.divider_medium));
    }
  }
}
