/*
 * Shows a bottom sheet with two ways to add users to a store, batch one-click import and local
 * import, plus cancel. The store bean given to newInstance is read back in onCreateView. On any
 * click it becomes CurrentStore's store model before the chosen common screen opens, and the sheet
 * then dismisses.
 */
package com.privarex.industry.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.privarex.industry.R;
import com.privarex.industry.business.data.StoreModelBasicBean;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.ui.organization.v2.CurrentStore;
import com.privarex.industry.util2.Navigator;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class UserManagerSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private static final String PARAM_BEAN_KEY = "param_bean";
    View rootView;
    private StoreModelBasicBean bean;

    private void initViews(View view) {

        TextView mBatchLoadBottomSheetAutoLoad = view.findViewById(R.id.tv_usermanager_load_auto);
        TextView mBatchLoadBottomSheetPhoneLoad = view.findViewById(R.id.tv_usermanager_load_phone);
        TextView mBatchLoadBottomSheetCancel = view.findViewById(R.id.tv_org_cancel);
        mBatchLoadBottomSheetCancel.setOnClickListener(this);
        mBatchLoadBottomSheetAutoLoad.setOnClickListener(this);
        mBatchLoadBottomSheetPhoneLoad.setOnClickListener(this);
        // Local import is offered only when AppConfig.isDomestic is set; otherwise its option is
        // hidden.
        if (!AppConfig.isDomestic) {
            mBatchLoadBottomSheetPhoneLoad.setVisibility(View.GONE);
        }
    }

    /**
     * The bean travels as a parcelable argument, so it is restored with the fragment and read in
     * onCreateView.
     */
    public static UserManagerSheet newInstance(StoreModelBasicBean storeModelBasicBean) {
        UserManagerSheet fragment = new UserManagerSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_BEAN_KEY, storeModelBasicBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Makes the sheet's container behind rootView transparent, leaving only the layout's own
     * background visible.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Runs before the switch, so even cancel sets the current store; a null bean leaves
        // CurrentStore unchanged.
        if (bean != null)
            CurrentStore.getInstance().setStoreModel(bean);

        switch (id) {
            case R.id.tv_org_cancel:
                dismiss();
                break;
            case R.id.tv_usermanager_load_auto:
                //打开批量一键导入
                Navigator.openCommonScreen(getContext(), "createOrEditUserInfoPage");
                break;
            case R.id.tv_usermanager_load_phone:
                //打开本地导入
                Navigator.openCommonScreen(getContext(), "addContactInfoPage");
                break;
            default:
                break;
        }
        // Every click ends here, so each option closes the sheet after opening its screen.
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_user_manager, null);
        initViews(rootView);
        // Read after initViews; no listener can fire before onCreateView returns, so the bean is
        // in place for onClick.
        bean = getArguments().getParcelable(PARAM_BEAN_KEY);
        return rootView;
    }
}
