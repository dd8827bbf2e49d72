/*
 * A settings screen with one row, for the popup player's size. onViewCreated builds that row
 * through initMenu, with the stored SETTING_POUP_WIDTH and SETTING_POUP_HEIGHT values as its
 * subtitle, and hands it to the SettingView. Tapping the row opens a dialog with four sizes. The
 * choice is saved through getSetting(), written into that row's subtitle and, when PlayBackService
 * is running, sent to it as ACTION_CHANGE.
 */
package com.peltatia.player.stream.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.peltatia.player.stream.base.AbsMainFragment;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.util.Developer;

import java.util.ArrayList;
import java.util.List;

public class MoreOptionFragment extends AbsMainFragment {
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

    @Override
    public int getContentLayout() {
        return R.layout.view_fragment_more_option;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbarMenu(toolbar);
        // The list must exist before initMenu adds to it and before setAdapter receives it.
        mSettingList = new ArrayList<>();
        initMenu();
        settingView.setOnSettingViewItemClickListener(new SettingView.OnSettingViewItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The clicked index is passed on so that the dialog's choice updates the same row.
                showPopupSizeDialog(index);
            }
        });
        settingView.setAdapter(mSettingList);
    }

    /**
     * Offers popup widths of 1/3, 1/2, 2/3 and 3/4 of the screen width (height 9/16 of it),
     * stores the picked one, shows it in row index and has a running player apply it.
     */
    private void showPopupSizeDialog(final int index) {
        int screenWidth = Developer.getWidthScreen(getContext());
        // For a screen width of 1080 these are 360, 540, 720 and 810, with heights 202, 303, 405
        // and 455 after integer division.
        final int[] widths = {screenWidth / 3, screenWidth / 2, screenWidth * 2 / 3, screenWidth * 3 / 4};
        // The array needs at least four names, one per width, or the loop below fails.
        String[] names = getResources().getStringArray(R.array.settings_popup_size_names);
        String[] items = new String[widths.length];
        for (int i = 0; i < widths.length; i++) {
            items[i] = getString(R.string.settings_popup_size_item, names[i], widths[i], widths[i] * 9 / 16);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.setting_poup_player_size)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int width = widths[which];
                        // Uses the same 9/16 integer formula as the labels, so the stored height
                        // matches the one offered.
                        int height = width * 9 / 16;
                        getSetting().edit()
                                .putInt("SETTING_POUP_WIDTH", width)
                                .putInt("SETTING_POUP_HEIGHT", height)
                                .apply();
                        settingView.modifySubTitle(getString(R.string.settings_popup_size_value, width, height), index);
                        // Only a service that is already running gets ACTION_CHANGE, so picking a
                        // size never starts PlayBackService.
                        if (Developer.isRunningService(getContext(), PlayBackService.class)) {
                            Intent intent = new Intent(getContext(), PlayBackService.class);
                            intent.setAction(PlayBackService.ACTION_CHANGE);
                            getContext().startService(intent);
                        }
                    }
                })
                .show();
    }

    /**
     * Builds one horizontal basic row with the popup player size title and the stored size as subtitle, then
     * adds it to mSettingList.
     */
    private void initMenu() {
        mItemData = new SettingData();
        mItemData.setTitle(getString(R.string.setting_poup_player_size));
        // With nothing stored, both values default to 0, so the subtitle formats 0 and 0 until a
        // size is picked.
        mItemData.setSubTitle(getString(R.string.settings_popup_size_value,
                getSetting().getInt("SETTING_POUP_WIDTH", 0), getSetting().getInt("SETTING_POUP_HEIGHT", 0)));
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
