package com.ralrelin.eventmanagement.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrelin.eventmanagement.R;
import com.ralrelin.eventmanagement.VendorInfoSpeakerActivity;

/**
 * Navigation drawer for speakers: the delegate's rows plus the list of every vendor.
 */
public class SpeakerFragment extends FragmentDrawer {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        Intent intent = new Intent(getActivity(), VendorInfoSpeakerActivity.class);
        // VendorInfoSpeakerActivity asks for every vendor when the type is "speaker".
        intent.putExtra("type", "speaker");
        openOnClick(layout.findViewById(R.id.drawerVendors), intent);
        return layout;
    }
}
