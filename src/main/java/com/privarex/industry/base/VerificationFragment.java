/*
 * Abstract fragment for an account verification screen. It inflates the layout, fills the account
 * field, enables the next button only while that field has text, and wires the back, next and
 * countdown clicks to abstract hooks. Subclasses supply the presenter through createCodeSender,
 * which is created and started on every view creation, along with the hint texts and the account
 * source. newInstance always returns a ForgetPasswordFragment carrying the given arguments.
 */
package com.privarex.industry.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privarex.industry.R;
import com.privarex.industry.module.country.CountryManager;
import com.privarex.industry.module.country.CountryModel;
import com.privarex.industry.ui.login.forgetpassword.ForgetPasswordContract;
import com.privarex.industry.ui.login.forgetpassword.ForgetPasswordFragment;
import com.privarex.industry.view.CountDownTextView;

public abstract class VerificationFragment extends ActivityAwareFragment {
    private ImageView backButton;
    protected EditText accountInput;
    private Button  nextButton;
    private TextView forgetPasswordLink;
    private ImageView clearButton;
    private TextView forgetTip;
    protected CountDownTextView countDownView;
    private int verifyType;
    protected String account;
    private String phoneNumber;
    private CountryModel country;
    protected ForgetPasswordContract.Presenter codeSender;

    public static ForgetPasswordFragment newInstance(Bundle args) {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verification_activate, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // A missing extra leaves account null, which shows an empty field and keeps the next
        // button disabled.
        account = getActivity().getIntent().getStringExtra(".account");
        // Runs after the intent read and before the field is filled, so a subclass can replace
        // account here.
        loadAccount();
        backButton = view.findViewById(R.id.iv_back);
        accountInput = view.findViewById(R.id.et_input_account);
        nextButton = view.findViewById(R.id.btn_next);
        country = CountryManager.getInstance()
                .getCurrentCountry();
        accountInput.setText(account);
        // The watcher is added after setText, so the initial text does not trigger it; the next
        // line sets the starting button state instead.
        accountInput.addTextChangedListener(textWatcher);
        nextButton.setEnabled(!TextUtils.isEmpty(account));
        backButton.setOnClickListener(this::onBackClick);
        nextButton.setOnClickListener(this::onNextClick);
        forgetPasswordLink = view.findViewById(R.id.tv_forget_password);
        countDownView = view.findViewById(R.id.iv_clear_account);
        // The countdown click sends the view's current label and whatever is typed at that moment,
        // which can differ from the account loaded at start.
        countDownView.setOnStartClickListener(new CountDownTextView.OnStartClickListener() {
            @Override
            public void onClick() {
                Log.d("TAG77","perform click");
                // Passes the text currently in the account input.
                onCountDownClick(countDownView.getText().toString(),accountInput.getText().toString());
            }
        });
        forgetTip = view.findViewById(R.id.tv_forget_tip);
        codeSender = createCodeSender();
        codeSender.start();
        forgetPasswordLink.setText(getForgetPasswordHint());
        // The tip is shown only when the subclass returns non-empty text; otherwise the view keeps
        // its layout visibility.
        if(!TextUtils.isEmpty(getForgetTip())){
            forgetTip.setVisibility(View.VISIBLE);
            forgetTip.setText(getForgetTip());
        }

    }

    /**
     * Only afterTextChanged acts, keeping the next button in step with whether the input is empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            nextButton.setEnabled(!TextUtils.isEmpty(s.toString()));
        }
    };

    protected abstract ForgetPasswordContract.Presenter createCodeSender();

    protected abstract SpannableString getForgetTip();
    protected abstract String getForgetPasswordHint();
    protected abstract void loadAccount();
    private void onBackClick(View v) {
        onBack();
    }
    /**
     * buttonTxet receives the countdown view's text at the moment of the click.
     */
    protected abstract void onCountDownClick(String buttonTxet,String account);
    protected abstract void onBack();

    private void onNextClick(View v) {
        onNext();
    }
    protected abstract void onNext();

}
