package com.peltatia.player.stream.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.lib.widget.SettingView;
import com.solviza.lib.widget.entity.SettingData;
import com.solviza.lib.widget.entity.SettingViewItemData;
import com.solviza.lib.widget.item.BasicItemViewH;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Options screen that builds a single basic setting row for the popup player size.
 */
public class MoreOptionFragment extends AbsFragment {
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.sv_more_option)
    protected SettingView settingView;
    private SettingViewItemData mSettingViewItemData;
    private List<SettingViewItemData> mSettingList;
    private SettingData mItemData;

    public static MoreOptionFragment newInstance() {
        MoreOptionFragment fragment = new MoreOptionFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_more_option, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Returns the same layout that onCreateView inflates, so keep the two in step.
     */
    @Override
    public int getContentLayout() {
        return R.layout.view_fragment_more_option;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbarMenu(toolbar);
        // The list is recreated on each view creation, so rows do not pile up when the view is
        // rebuilt.
        mSettingList = new ArrayList<>();
        initMenu();
    }

    /**
     * Builds one horizontal basic row with the popup player size title and an empty subtitle, then
     * adds it to mSettingList.
     */
    private void initMenu() {
        mItemData = new SettingData();
        mItemData.setTitle(getString(R.string.setting_poup_player_size));
        mItemData.setSubTitle("");
        mSettingViewItemData = new SettingViewItemData();
        mSettingViewItemData.setData(mItemData);
        mSettingViewItemData.setItemView(new BasicItemViewH(getContext()));
        mSettingList.add(mSettingViewItemData);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
