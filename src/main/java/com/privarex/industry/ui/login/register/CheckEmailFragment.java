/*
 * Shows a page with two exits. The back icon pops only this page, while the finish button unwinds
 * the back stack to the entry tagged TAG_LOGIN.
 */
package com.privarex.industry.ui.login.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.privarex.industry.R;
import com.privarex.industry.base.ActivityAwareFragment;

/**
 * 类描述：checkEmail
 */

public class CheckEmailFragment extends ActivityAwareFragment {
  public CheckEmailFragment() {
    super();
  }

  private void onBackClicked(View view) {
    getActivity().getSupportFragmentManager().popBackStack();
  }

  private void onLoginClicked(View view) {
    // Flag 0 keeps the TAG_LOGIN entry itself and removes every entry above it; if no entry has
    // that name, nothing is popped.
    getActivity().getSupportFragmentManager().popBackStack("TAG_LOGIN", 0);
  }

  public static CheckEmailFragment newInstance(Bundle args) {
    CheckEmailFragment fragment = new CheckEmailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_forget_password_check_email, container, false);

    Button btnFinish = (Button) rootView.findViewById(R.id.btn_finish_forget_password);

    ImageView backBtnView = (ImageView) rootView.findViewById(R.id.iv_back);
    backBtnView.setOnClickListener(v -> onBackClicked(v));
    btnFinish.setOnClickListener(v -> onLoginClicked(v));

    return rootView;
  }
}
